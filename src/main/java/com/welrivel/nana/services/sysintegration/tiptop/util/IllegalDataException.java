/*
 * Checked exception that carries only a detail message, handed straight to Exception.
 */
package com.welrivel.nana.services.sysintegration.tiptop.util;

public class IllegalDataException extends Exception {

  private static final long serialVersionUID = 1L;
    
  public IllegalDataException(String s) {
      super(s);
  }

}
