/*
 * Defines a fixed set of database types as shared constant instances, each wrapping its name
 * string, in the typesafe-enum style. valueOf looks a name up in a static map filled once at class
 * load, and getMap exposes that map read-only. Instances compare equal when their value strings
 * match.
 */
package com.welrivel.nana.domain.form;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DataBaseType implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String MSSQL_TYPE = "MSSQL";
	public static final String ORACLE_TYPE = "ORACLE";
	public static final String ORACLE_OCI_TYPE = "ORACLE_OCI";
	public static final String DB2_TYPE = "DB2";
	public static final String INFORMIX_TYPE = "INFORMIX";
	public static final String SYBASE_TYPE = "SYBASE";
	public static final String MYSQL_TYPE = "MYSQL";
	public static final String FOXPRO_TYPE = "FOXPRO";
	public static final String AS400_TYPE = "AS400";

	public static final DataBaseType MSSQL = new DataBaseType(DataBaseType.MSSQL_TYPE);
	public static final DataBaseType ORACLE = new DataBaseType(DataBaseType.ORACLE_TYPE);
	public static final DataBaseType ORACLE_OCI = new DataBaseType(DataBaseType.ORACLE_OCI_TYPE); //Oracle OCI
	public static final DataBaseType DB2 = new DataBaseType(DataBaseType.DB2_TYPE);
	public static final DataBaseType INFORMIX = new DataBaseType(DataBaseType.INFORMIX_TYPE);
	public static final DataBaseType SYBASE = new DataBaseType(DataBaseType.SYBASE_TYPE);
	public static final DataBaseType MYSQL = new DataBaseType(DataBaseType.MYSQL_TYPE);
	public static final DataBaseType FOXPRO = new DataBaseType(DataBaseType.FOXPRO_TYPE);
	public static final DataBaseType AS400 = new DataBaseType(DataBaseType.AS400_TYPE);
	/**
	 * ALL is never put into enumMap, so valueOf("ALL") returns null and getMap does not list it.
	 */
	public static final DataBaseType ALL = new DataBaseType("ALL");
	
	private String value;

	public String getValue() {
		return value;
	}

	public static DataBaseType valueOf(String pValue) {
		String tKey = pValue;
		// Lookup is case-sensitive and returns null for any name not registered below, such as
		// "mssql" or null.
		return (DataBaseType) enumMap.get(tKey);
	}

	/**
	 * Answers an unmodifiable EnumMap
	 */
	public static Map getMap() {
		return Collections.unmodifiableMap(enumMap);
	}

	/**
	 * Static initialisers run in source order, so this map is created after the constants above
	 * and before the static block below, which needs it to exist already.
	 */
	private static HashMap enumMap = new HashMap();
	
	static {
		enumMap.put(DataBaseType.MSSQL_TYPE, MSSQL);
		enumMap.put(DataBaseType.ORACLE_TYPE, ORACLE);
		enumMap.put(DataBaseType.ORACLE_OCI_TYPE, ORACLE_OCI);
		enumMap.put(DataBaseType.DB2_TYPE, DB2);
		enumMap.put(DataBaseType.INFORMIX_TYPE, INFORMIX);
		enumMap.put(DataBaseType.SYBASE_TYPE, SYBASE);
		enumMap.put(DataBaseType.MYSQL_TYPE, MYSQL);
		enumMap.put(DataBaseType.FOXPRO_TYPE, FOXPRO);
		enumMap.put(DataBaseType.AS400_TYPE, AS400);
	}
	
	/**
	 * Enum value for DataBaseType
	 */
	private DataBaseType(String pValue) {
		value = pValue;
	}
	
	/**
	 * This constructor leaves value null until setValue is called.
	 */
	protected DataBaseType() {
	}
	

	protected void setValue(String pValue) {
		value = pValue;
	}

	public String toString() {
		return getValue();
	}

	public boolean equals(Object pObject) {
		return ((pObject instanceof DataBaseType) && (getValue().equals(((DataBaseType) pObject).getValue())));
	}
}
