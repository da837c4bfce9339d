/*
 * Declares an empty class with no members and no declared superclass.
 */
package com.welrivel.nana.services.exception;

public class ConnectedUserRegisterException {}
