/*
 * Int-backed enumeration of mail body formats: system default with a reference URL (0), system
 * default without it (1), custom (2), and system default with a simple sign-off URL (3). Each code
 * has one shared instance, and a static map lets valueOf turn a stored int back into it.
 */
package com.welrivel.nana.domain.workflow_engine.notification;

import java.io.Serializable;
import java.util.HashMap;

public final class MailFormatType implements Serializable{
	
	private int value;
    
    /**
     * 系统默认，并且邮件中包含引用URL 
     */
	public final static int DEFAULT_AND_APPEND_URL_TYPE = 0;
    
    /**
     * 系统默认，并且邮件中不包含引用URL
     */
	public final static int DEFAULT_NOT_APPEND_URL_TYPE = 1;
    
    /**
     * 自定义格式
     */
	public final static int CUSTOM_TYPE = 2;
	
    /**
     * 系统默认，并且邮件中包含简单签核的URL
     */
    public final static int DEFAULT_AND_APPEND_SIMPLE_SIGN_URL_TYPE = 3;
    
	/**
     * 系统默认，并且邮件中包含引用URL
     */
	public final static MailFormatType DEFAULT_AND_APPEND_URL = new MailFormatType(DEFAULT_AND_APPEND_URL_TYPE);
	
	/**
     * 系统默认，并且邮件中不包含引用URL
     */
	public final static MailFormatType DEFAULT_NOT_APPEND_URL = new MailFormatType(DEFAULT_NOT_APPEND_URL_TYPE);
    
    /**
     * 自定义格式
     */
	public final static MailFormatType CUSTOM = new MailFormatType(CUSTOM_TYPE);
	
    /**
     * 系统默认，并且邮件中包含简单签核URL
     */
    public final static MailFormatType DEFAULT_AND_APPEND_SIMPLE_SIGN_URL = new MailFormatType(DEFAULT_AND_APPEND_SIMPLE_SIGN_URL_TYPE);
    
	/**
	 * Keys are the four codes 0 to 3, put in after the constants exist; any other code makes
	 * valueOf return null, which callers must handle.
	 */
	private static HashMap enumMap = new HashMap();
	static {
		enumMap.put(new Integer(DEFAULT_AND_APPEND_URL_TYPE), DEFAULT_AND_APPEND_URL);
		enumMap.put(new Integer(DEFAULT_NOT_APPEND_URL_TYPE), DEFAULT_NOT_APPEND_URL);
		enumMap.put(new Integer(CUSTOM_TYPE), CUSTOM);
        enumMap.put(new Integer(DEFAULT_AND_APPEND_SIMPLE_SIGN_URL_TYPE), DEFAULT_AND_APPEND_SIMPLE_SIGN_URL);
	}

	public int getValue() {
		return value;
	}
	
	public static MailFormatType valueOf(int pValue) {
		Integer tKey = new Integer(pValue);
		return (MailFormatType)enumMap.get(tKey);
	}
	
	private MailFormatType(int pValue) {value = pValue;}
	
	public String toString(){
		return Integer.toString(getValue());
	}

	/**
	 * Matches on code alone, so a deserialized copy equals its constant; use equals rather than
	 * ==.
	 */
	public boolean equals(Object pObject){
		return (pObject instanceof MailFormatType)
			&& (this.getValue() == ((MailFormatType)pObject).getValue());
	}

}
