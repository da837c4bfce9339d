/*
 * Represents the attribute recovery states used during exception handling as singletons wrapping
 * int codes from -1 to 2, with valueOf mapping a code back to its instance.
 */
package com.welrivel.nana.domain.dmm.enumTypes;

import com.welrivel.nana.domain.AbsEnumType;

import java.util.TreeMap;

/**
 * 异常处理时的 属性异常恢复状态
 */
public class RecoverStatusType extends AbsEnumType {

	private static final long serialVersionUID = 1L;
	
	/** 不可恢复 */
	public static final int UNRECOVERABLE_TYPE = -1;
	/** 本属性不需要恢复 */
	public static final int CFG_DONT_RECOVER_TYPE = 0;
	/** 已经恢复 */
	public static final int RECOVERED_TYPE = 1;
	/** 见详细列表 */
	public static final int SEE_LISTED_DETAIL_TYPE = 2;

	public static final RecoverStatusType UNRECOVERABLE 		= new RecoverStatusType(UNRECOVERABLE_TYPE);
	public static final RecoverStatusType CFG_DONT_RECOVER		= new RecoverStatusType(CFG_DONT_RECOVER_TYPE);
	public static final RecoverStatusType RECOVERED 			= new RecoverStatusType(RECOVERED_TYPE);
	public static final RecoverStatusType SEE_LISTED_DETAIL 	= new RecoverStatusType(SEE_LISTED_DETAIL_TYPE);
	
	/**
	 * The int codes are autoboxed to Integer keys, and TreeMap keeps them sorted from -1 to 2.
	 */
	private static TreeMap<Integer,RecoverStatusType> enumMap = new TreeMap<Integer,RecoverStatusType>();
	static{
		enumMap.put(UNRECOVERABLE_TYPE, UNRECOVERABLE);
		enumMap.put(CFG_DONT_RECOVER_TYPE, CFG_DONT_RECOVER);
		enumMap.put(RECOVERED_TYPE, RECOVERED);
		enumMap.put(SEE_LISTED_DETAIL_TYPE, SEE_LISTED_DETAIL);
	}
	/**
	 * Any code outside -1 to 2, such as 3, has no entry and returns null.
	 */
	public static RecoverStatusType valueOf(int pValue) {
		return enumMap.get(pValue);
	}
	
	/**
	 * Private, so the four constants above are the only instances.
	 */
	private RecoverStatusType(int pValue) {
		super(pValue);
	}
	
}
