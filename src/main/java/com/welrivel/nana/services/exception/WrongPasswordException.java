package com.welrivel.nana.services.exception;

import com.welrivel.nana.util.BaseException;

/**
 * パスワードが間違っている場合に発生するException
 */
public class WrongPasswordException extends BaseException{

	/**
 * コンストラクタ。
 */
public WrongPasswordException() {
	super();
}

	/**
 * コンストラクタ。
 */
public WrongPasswordException(String pMessage) {
	super(pMessage);
}

	/**
 * 
 * @param pMessage
 * @param pCause
 */
public WrongPasswordException(String pMessage, Throwable pCause) {
	// Delegates to BaseException unchanged; the message is kept as given and nothing is logged
	// here.
	super(pMessage, pCause);
}

	/**
 * 
 * @param pCause
 */
public WrongPasswordException(Throwable pCause) {
	super(pCause);
}

	/**
 * 
 * @param pClassName
 * @param pMethodName
 * @param pCause
 */
public WrongPasswordException(String pClassName, String pMethodName, Throwable pCause) {
	super(pClassName, pMethodName, pCause);
}
}
