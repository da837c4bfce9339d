/*
 * BaseException subtype that carries a separate text naming the missing data next to the message.
 */
package com.welrivel.nana.services.sysintegration.exception;

import com.welrivel.nana.util.BaseException;

/**
 * 类功能说明 规划EJB接合模块，例外处理类
 */
public class LackofDataException extends BaseException {

	private static final long serialVersionUID = 1L;
	/**
	 * Starts empty, and each constructor then overwrites it with desc, which may be null.
	 */
	private String lackDescription = "";
	public LackofDataException(String pMessage,String desc) {
		super(pMessage);
		this.setLackDescription(desc);
	}
	public LackofDataException(String pMessage, Throwable pCause,String desc) {
		super(pMessage, pCause);
		this.setLackDescription(desc);
	}
	public LackofDataException(Throwable pCause,String desc) {
		super(pCause);
		this.setLackDescription(desc);
	}
	public String getLackDescription() {
		return lackDescription;
	}
	public void setLackDescription(String lackDescription) {
		this.lackDescription = lackDescription;
	}
	
	

}
