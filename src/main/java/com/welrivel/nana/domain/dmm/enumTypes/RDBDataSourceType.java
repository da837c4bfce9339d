/*
 * Represents the two relational data source kinds as singletons wrapping their strings, with
 * valueOf mapping a string back to its instance.
 */
package com.welrivel.nana.domain.dmm.enumTypes;

import com.welrivel.nana.domain.AbsEnumType;

import java.util.HashMap;

/**
 * 关系数据库数据源类型
 */
public class RDBDataSourceType extends AbsEnumType {

	private static final long serialVersionUID = 1L;
	/** 数据源 */
	public static final String DATA_SOURCE_TYPE = "DATA_SOURCE";
	/** 数据访问定义 */
	public static final String DATA_AACCESS_DEF_TYPE = "DATA_ACCESS_DEF";


	public static final RDBDataSourceType DATA_SOURCE = new RDBDataSourceType(DATA_SOURCE_TYPE);
	/**
	 * The wrapped value is "DATA_ACCESS_DEF", spelled differently from the field name; valueOf
	 * expects the value, not the name.
	 */
	public static final RDBDataSourceType DATA_AACCESS_DEF = new RDBDataSourceType(DATA_AACCESS_DEF_TYPE);
	
	private static HashMap enumMap = new HashMap();
	static{
		enumMap.put(DATA_SOURCE_TYPE, DATA_SOURCE);
		enumMap.put(DATA_AACCESS_DEF_TYPE, DATA_AACCESS_DEF);
	}
	private RDBDataSourceType(String pValue) {
		super(pValue);
	}

	/**
	 * Returns null for any string other than the two wrapped values.
	 */
	public static RDBDataSourceType valueOf(String pString) {
		return (RDBDataSourceType) enumMap.get(pString);
	}
	public String getValue(){
		return (String) getWrappedValue();
	}

	@Override
	public String toString() {
		return this.getWrappedValue().toString();
	}

}
