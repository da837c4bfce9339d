package com.welrivel.nana.services.exception;

import com.welrivel.nana.util.BaseException;

/**
 * パースできないXPDLを実行しようとした場合発生するException。
 */
public class InvalidXpdlStringException extends BaseException{

	/**
	 * コンストラクタ。
	 */
	public InvalidXpdlStringException() {
		// Every constructor hands its arguments to BaseException unchanged. Unlike
		// InvalidProcessException, nothing is logged or formatted here.
		super();
	}
	/**
	 * コンストラクタ。
	 * 
	 * @param pMessage エラーメッセージ。
	 */
	public InvalidXpdlStringException(String pMessage) {
		super(pMessage);
	}

	/**
	 * コンストラクタ。
	 * 
	 * @param pMessage エラーメッセージ。
	 * @param pCause 原因例外。
	 */
	public InvalidXpdlStringException(String pMessage, Throwable pCause) {
		super(pMessage, pCause);
	}

	/**
	 * コンストラクタ。
	 * 
	 * @param pCause 原因例外。
	 */
	public InvalidXpdlStringException(Throwable pCause) {
		super(pCause);
	}

	/**
	 * コンストラクタ。
	 * 
	 * @param pClassName クラス名。
	 * @param pMethodName メソッド名。
	 * @param pCause 原因例外。
	 */
	public InvalidXpdlStringException(String pClassName, String pMethodName, Throwable pCause) {
		super(pClassName, pMethodName, pCause);
	}
}
