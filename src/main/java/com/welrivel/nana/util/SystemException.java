package com.welrivel.nana.util;

/**
 * 系统异常类
 */
public class SystemException extends BaseException {

  /**
   * Each constructor only forwards its arguments to the matching BaseException constructor.
   */
  public SystemException() {
    super();
  }


  public SystemException(String pMessage) {
    super(pMessage);
  }


  public SystemException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }


  public SystemException(Throwable pCause) {
    super(pCause);
  }

  /**
  *   Constructor.
  *   <br>
  *   @param pClassName Name of the class which throws an exception.
  *   @param pMethodName Name of the method which throws an exception.
  *   @param pCause A Throwable which is a cause of the exception.
  */

  public SystemException(String pClassName, String pMethodName,
      Throwable pCause) {
    // This form names the class and method where the failure occurred, along with its cause.
    super(pClassName, pMethodName, pCause);
  }

}
