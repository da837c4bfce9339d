/*
 * Stand-in for outside code that can't be had (the Cross integration client library, served by no
 * registry): thrown when a Cross request would exceed the size the bus accepts.
 */
package com.digwin.cross.exception;

public class DataOverflowException extends Exception {

    private static final long serialVersionUID = 1L;

    public DataOverflowException(String message) {
        super(message);
    }
}
