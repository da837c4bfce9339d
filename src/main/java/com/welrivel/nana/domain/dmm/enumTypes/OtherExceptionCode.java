package com.welrivel.nana.domain.dmm.enumTypes;

import com.welrivel.nana.domain.exhandler.AbsExceptionCode;

/**
 * 所有的普通异常代码。
 */
public class OtherExceptionCode extends AbsExceptionCode {

	/**
	 * Keep this fixed. If instances are serialized, changing it makes streams written earlier fail
	 * to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	/** DE cast to String error | DE转换成字符串错误 */
	public static final String OT_DOM_STRING_CONVERTION_ERROR_TYPE = "OT_DOM_STRING_CONVERTION_ERROR_TYPE";
	/** DE cast to String error | DE转换成字符串错误 */
	public static final OtherExceptionCode OT_DOM_STRING_CONVERTION_ERROR = new OtherExceptionCode(OT_DOM_STRING_CONVERTION_ERROR_TYPE);

	/** Parameter can not be null | 参数不能为null */
	public static final String OT_CMN_PARAM_CAN_NOT_BE_NULL_TYPE = "OT_CMN_PARAM_CAN_NOT_BE_NULL_TYPE";
	/** Parameter can not be null | 参数不能为null */
	public static final OtherExceptionCode OT_CMN_PARAM_CAN_NOT_BE_NULL = new OtherExceptionCode(OT_CMN_PARAM_CAN_NOT_BE_NULL_TYPE);

	/** Index out of bounds | 访问索引越界 */
	public static final String OT_CMN_INDEX_OUT_OF_BOUND_TYPE = "OT_CMN_INDEX_OUT_OF_BOUND_TYPE";
	/** Index out of bounds | 访问索引越界 */
	public static final OtherExceptionCode OT_CMN_INDEX_OUT_OF_BOUND = new OtherExceptionCode(OT_CMN_INDEX_OUT_OF_BOUND_TYPE);

	/** Unable to create proxy for target object without interfaces | 类没有实现任何接口，无法为其创建Proxy */
	public static final String OT_CMN_UNABLE_TO_PROXY_OBJECT_WITHOUT_INTERFACES_TYPE = "OT_CMN_UNABLE_TO_PROXY_OBJECT_WITHOUT_INTERFACES_TYPE";
	/** Unable to create proxy for target object without interfaces | 类没有实现任何接口，无法为其创建Proxy */
	public static final OtherExceptionCode OT_CMN_UNABLE_TO_PROXY_OBJECT_WITHOUT_INTERFACES = new OtherExceptionCode(OT_CMN_UNABLE_TO_PROXY_OBJECT_WITHOUT_INTERFACES_TYPE);

	/** An unexpected exception was thrown when invoking a method through a proxy | 通过代理调用方法时，发生未知异常 */
	public static final String OT_CMN_PORXY_INVOKE_EXCEPTION_TYPE = "OT_CMN_PORXY_INVOKE_EXCEPTION_TYPE";
	/** An unexpected exception was thrown when invoking a method through a proxy | 通过代理调用方法时，发生未知异常 */
	public static final OtherExceptionCode OT_CMN_PORXY_INVOKE_EXCEPTION = new OtherExceptionCode(OT_CMN_PORXY_INVOKE_EXCEPTION_TYPE);
	
	/** Information only | 仅为信息 */
	public static final String OT_CMN_JUST_INFOMATION_TYPE = "OT_CMN_JUST_INFOMATION_TYPE";
	/** Information only | 仅为信息 */
	public static final OtherExceptionCode OT_CMN_JUST_INFOMATION = new OtherExceptionCode(OT_CMN_JUST_INFOMATION_TYPE);
	
	
	/** Can't find class on the path | 无法在当前路径上找到类 */
	public static final String OT_CMN_CLASS_NOT_FOUND_TYPE = "OT_CMN_CLASS_NOT_FOUND_TYPE";
	/** Can't find class on the path | 无法在当前路径上找到类 */
	public static final OtherExceptionCode OT_CMN_CLASS_NOT_FOUND = new OtherExceptionCode(OT_CMN_CLASS_NOT_FOUND_TYPE);
	
	/** Old exception | 旧异常 */
	public static final String OT_CMN_OLD_EXCEPTION_TYPE = "OT_CMN_OLD_EXCEPTION_TYPE";
	/** Old exception | 旧异常 */
	public static final OtherExceptionCode OT_CMN_OLD_EXCEPTION = new OtherExceptionCode(OT_CMN_OLD_EXCEPTION_TYPE);
	
	/** Unable to connect to app center | 不能连接到应用程序中心 */
	public static final String OT_CMN_WEB_FAIL_CONNECT_APP_TYPE = "OT_CMN_WEB_FAIL_CONNECT_APP_TYPE";
	/** Unable to connect to app center | 不能连接到应用程序中心 */
	public static final OtherExceptionCode OT_CMN_WEB_FAIL_CONNECT_APP = new OtherExceptionCode(OT_CMN_WEB_FAIL_CONNECT_APP_TYPE);

	/** Field cannot be null | 字段不能为 null */
	public static final String OT_CMN_FIELD_CAN_NOT_BE_NULL_TYPE = "OT_CMN_FIELD_CAN_NOT_BE_NULL_TYPE";
	/** Field cannot be null | 字段不能为 null */
	public static final OtherExceptionCode OT_CMN_FIELD_CAN_NOT_BE_NULL = new OtherExceptionCode(OT_CMN_FIELD_CAN_NOT_BE_NULL_TYPE);

	/** Field should be null | 字段应该为空值 */
	public static final String OT_CMN_FIELD_SHOULD_BE_NULL_TYPE = "OT_CMN_FIELD_SHOULD_BE_NULL_TYPE";
	/** Field should be null | 字段应该为空值 */
	public static final OtherExceptionCode OT_CMN_FIELD_SHOULD_BE_NULL = new OtherExceptionCode(OT_CMN_FIELD_SHOULD_BE_NULL_TYPE);


	/**
	 * 单一的构造方法。
	 * 
	 * @param pValue
	 */
	private OtherExceptionCode(String pValue) {
		// Private, so the codes are exactly the static constants in this class and no other class
		// can add one. Each constant passes its own _TYPE string, which repeats the constant's
		// name, e.g. OT_CMN_CLASS_NOT_FOUND carries "OT_CMN_CLASS_NOT_FOUND_TYPE". A new code
		// needs both a string constant and an instance constant in that pattern.
		super(pValue);
	}
}
