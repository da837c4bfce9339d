/*
 * Defines the twelve XML Schema constraining facets as singletons, each wrapping an int code from
 * 0 to 11, and maps between codes, instances and facet names such as "maxLength". The static block
 * creates the instances first and then builds CACHE (code to instance) and CACHE_STRING (name to
 * code and code to name). valueOf(String) chains the two maps, valueOf(int) reads CACHE directly,
 * and toString reads the name back from CACHE_STRING.
 */
package com.welrivel.nana.domain.dmm.enumTypes;

import com.welrivel.nana.domain.AbsEnumType;

import java.util.HashMap;
import java.util.Map;

/**
 * 表示类型 约束的性质。
 */
public class FacetType extends AbsEnumType {

	private static final long serialVersionUID = 1L;

	/** 枚举值列表 | ENUMERATION */
	public static final int ENUMERATION_TYPE = 0;
	/** 小数部分的数字位数 | FRACTION_DIGITS */
	public static final int FRACTION_DIGITS_TYPE = 1;
	/** 值的长度 | LENGTH */
	public static final int LENGTH_TYPE = 2;
	/** 值的上边值（不含） | MAX_EXCLUSIVE */
	public static final int MAX_EXCLUSIVE_TYPE = 3;
	/** 值的上边值（含） | MAX_INCLUSIVE */
	public static final int MAX_INCLUSIVE_TYPE = 4;
	/** 最大长度 | MAX_LENGTH */
	public static final int MAX_LENGTH_TYPE = 5;
	/** 值的下边值（不含） | MIN_EXCLUSIVE */
	public static final int MIN_EXCLUSIVE_TYPE = 6;
	/** 值的下边值（含） | MIN_INCLUSIVE */
	public static final int MIN_INCLUSIVE_TYPE = 7;
	/** 最小长度 | MIN_LENGTH */
	public static final int MIN_LENGTH_TYPE = 8;
	/** 正则表达式 | PATTERN */
	public static final int PATTERN_TYPE = 9;
	/** 值的位数 | TOTAL_DIGITS */
	public static final int TOTAL_DIGITS_TYPE = 10;
	/** 处理空白的方式 | WHITE_SPACE */
	public static final int WHITE_SPACE_TYPE = 11;
	
	/**
	 * Spelled as the XML Schema facet element names; valueOf(String) matches them exactly, so
	 * "MaxLength" finds nothing.
	 */
	public static final String STRING_LENGTH = "length";
	public static final String STRING_MIN_LENGTH = "minLength";
	public static final String STRING_MAX_LENGTH = "maxLength";
	public static final String STRING_PATTERN = "pattern";
	public static final String STRING_ENUMERATION = "enumeration";
	public static final String STRING_WHITE_SPACE = "whiteSpace";
	public static final String STRING_MAX_INCLUSIVE =  "maxInclusive";
	public static final String STRING_MAX_EXCLUSIVE = "maxExclusive";
	public static final String STRING_MIN_INCLUSIVE = "minInclusive";
	public static final String STRING_MIN_EXCLUSIVE = "minExclusive";
	public static final String STRING_TOTAL_DIGITS = "totalDigits";
	public static final String STRING_FRACTION_DIGITS = "fractionDigits";

	/**
	 * Blank finals assigned in the static block below, so they hold their instances before
	 * iniCache reads them.
	 */
	public static final FacetType ENUMERATION;
	public static final FacetType FRACTION_DIGITS;
	public static final FacetType LENGTH;
	public static final FacetType MAX_EXCLUSIVE;
	public static final FacetType MAX_INCLUSIVE;
	public static final FacetType MAX_LENGTH;
	public static final FacetType MIN_EXCLUSIVE;
	public static final FacetType MIN_INCLUSIVE;
	public static final FacetType MIN_LENGTH;
	public static final FacetType PATTERN;
	public static final FacetType TOTAL_DIGITS;
	public static final FacetType WHITE_SPACE;

	/** 整数值到FacetType的映射缓存 */
	public static final Map CACHE;
	/** 名称与整数值的双向映射缓存 */
	public static final Map CACHE_STRING;

	/**
	 * 初始化当前对象映射缓存
	 * @return 对象映射缓存
	 */
	private static Map iniCache() {
		// Keys are Integer codes; a lookup with any other Integer of the same value finds the
		// entry, since Integer compares by value.
		Map tMap = new HashMap();

		tMap.put(new Integer(LENGTH_TYPE), LENGTH);
		tMap.put(new Integer(MIN_LENGTH_TYPE), MIN_LENGTH);
		tMap.put(new Integer(MAX_LENGTH_TYPE), MAX_LENGTH);
		tMap.put(new Integer(PATTERN_TYPE), PATTERN);
		tMap.put(new Integer(ENUMERATION_TYPE), ENUMERATION);
		tMap.put(new Integer(WHITE_SPACE_TYPE), WHITE_SPACE);
		tMap.put(new Integer(MAX_INCLUSIVE_TYPE), MAX_INCLUSIVE);
		tMap.put(new Integer(MAX_EXCLUSIVE_TYPE), MAX_EXCLUSIVE);
		tMap.put(new Integer(MIN_INCLUSIVE_TYPE), MIN_INCLUSIVE);
		tMap.put(new Integer(MIN_EXCLUSIVE_TYPE), MIN_EXCLUSIVE);
		tMap.put(new Integer(TOTAL_DIGITS_TYPE), TOTAL_DIGITS);
		tMap.put(new Integer(FRACTION_DIGITS_TYPE), FRACTION_DIGITS);

		return tMap;
	}

	/**
	 * 初始化名称与整数值的双向映射缓存
	 * @return 名称映射缓存
	 */
	private static Map iniCache_String() {
		Map tMap = new HashMap();

		// One map holds both directions: String keys give the Integer code and Integer keys give
		// the name, and the two key kinds never collide because a String never equals an Integer.
		tMap.put(STRING_LENGTH, new Integer(LENGTH_TYPE));
		tMap.put(STRING_MIN_LENGTH, new Integer(MIN_LENGTH_TYPE));
		tMap.put(STRING_MAX_LENGTH, new Integer(MAX_LENGTH_TYPE));
		tMap.put(STRING_PATTERN, new Integer(PATTERN_TYPE));
		tMap.put(STRING_ENUMERATION, new Integer(ENUMERATION_TYPE));
		tMap.put(STRING_WHITE_SPACE, new Integer(WHITE_SPACE_TYPE));
		tMap.put(STRING_MAX_INCLUSIVE, new Integer(MAX_INCLUSIVE_TYPE));
		tMap.put(STRING_MAX_EXCLUSIVE, new Integer(MAX_EXCLUSIVE_TYPE));
		tMap.put(STRING_MIN_INCLUSIVE, new Integer(MIN_INCLUSIVE_TYPE));
		tMap.put(STRING_MIN_EXCLUSIVE, new Integer(MIN_EXCLUSIVE_TYPE));
		tMap.put(STRING_TOTAL_DIGITS, new Integer(TOTAL_DIGITS_TYPE));
		tMap.put(STRING_FRACTION_DIGITS, new Integer(FRACTION_DIGITS_TYPE));
			
		// Reverse entries, read by toString.
		tMap.put(new Integer(LENGTH_TYPE), STRING_LENGTH);
		tMap.put(new Integer(MIN_LENGTH_TYPE), STRING_MIN_LENGTH);
		tMap.put(new Integer(MAX_LENGTH_TYPE), STRING_MAX_LENGTH);
		tMap.put(new Integer(PATTERN_TYPE), STRING_PATTERN);
		tMap.put(new Integer(ENUMERATION_TYPE), STRING_ENUMERATION);
		tMap.put(new Integer(WHITE_SPACE_TYPE), STRING_WHITE_SPACE);
		tMap.put(new Integer(MAX_INCLUSIVE_TYPE), STRING_MAX_INCLUSIVE);
		tMap.put(new Integer(MAX_EXCLUSIVE_TYPE), STRING_MAX_EXCLUSIVE);
		tMap.put(new Integer(MIN_INCLUSIVE_TYPE), STRING_MIN_INCLUSIVE);
		tMap.put(new Integer(MIN_EXCLUSIVE_TYPE), STRING_MIN_EXCLUSIVE);
		tMap.put(new Integer(TOTAL_DIGITS_TYPE), STRING_TOTAL_DIGITS);
		tMap.put(new Integer(FRACTION_DIGITS_TYPE), STRING_FRACTION_DIGITS);

		return tMap;
	}

	static {
		ENUMERATION = new FacetType(ENUMERATION_TYPE);
		FRACTION_DIGITS = new FacetType(FRACTION_DIGITS_TYPE);
		LENGTH = new FacetType(LENGTH_TYPE);
		MAX_EXCLUSIVE = new FacetType(MAX_EXCLUSIVE_TYPE);
		MAX_INCLUSIVE = new FacetType(MAX_INCLUSIVE_TYPE);
		MAX_LENGTH = new FacetType(MAX_LENGTH_TYPE);
		MIN_EXCLUSIVE = new FacetType(MIN_EXCLUSIVE_TYPE);
		MIN_INCLUSIVE = new FacetType(MIN_INCLUSIVE_TYPE);
		MIN_LENGTH = new FacetType(MIN_LENGTH_TYPE);
		PATTERN = new FacetType(PATTERN_TYPE);
		TOTAL_DIGITS = new FacetType(TOTAL_DIGITS_TYPE);
		WHITE_SPACE = new FacetType(WHITE_SPACE_TYPE);

		// Must run after the twelve constructors above; run earlier, every value in CACHE would be
		// null.
		CACHE = iniCache();
		CACHE_STRING = iniCache_String();
	}

	/**
	 * 单一的构造方法。
	 * 
	 * @param pValue
	 */
	private FacetType(int pValue) {
		// The code is stored as an Integer so that getValue and toString can cast it back.
		super(new Integer(pValue));
	}

	public int getValue() {
		return ((Integer)this.getWrappedValue()).intValue();
	}

	@Override
	public String toString() {
		// For example, LENGTH wraps 2, and CACHE_STRING maps 2 to "length".
		return (String)CACHE_STRING.get((Integer)this.getWrappedValue());
	}
	
	public static FacetType valueOf(String pString) {
		// For "maxLength", CACHE_STRING gives 5 and CACHE gives MAX_LENGTH; an unknown or null
		// name skips to the null return.
		Object tInt = CACHE_STRING.get(pString);
		if (tInt != null) {
			return (FacetType)CACHE.get(tInt);
		}
		else {
			return null;
		}
	}

	public static FacetType valueOf(int pInt) {
		// Codes outside 0 to 11 have no entry and return null.
		return (FacetType)CACHE.get(new Integer(pInt));
	}
}
