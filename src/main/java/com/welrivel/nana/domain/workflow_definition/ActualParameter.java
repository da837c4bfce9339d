/*
 * Holds the value given for one relevant-data definition, referenced by a non-empty id, and stores
 * it as a single string. Array values are kept in that one string, with elements separated by
 * spaces: setArrayValues joins them and getValueAsArray splits them again. It also carries an
 * unchecked container OID.
 */
package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.PersistentObject;

import java.util.StringTokenizer;

/**
 * <code>ActualParameter</code>包含单个流程相关数据定义的值。
 */
public class ActualParameter extends PersistentObject {

	/** 对于流程相关数据定义的引用 */
	private String relevantDataDefinitionId;

	public String getRelevantDataDefinitionId() {
		return relevantDataDefinitionId;
	}

	public void setRelevantDataDefinitionId(String pNewValue) {
		if ((pNewValue == null) || ("".equals(pNewValue))) {
			throw new IllegalArgumentException(
					"The attribute 'relevantDataDefinitionId' cannot be null or empty.");
		}
		relevantDataDefinitionId = pNewValue;
	}

	/**
	 * ID为relevantDataDefinitionId的数据域包含的真实值，使用String进行存取。
	 * 如果是String[]类型，<c1>请使用辅助方法setArrayValues(java.lang.String[])</c1>
	 */
	private String value = null;

	public String getValue() {
		return value;
	}

	/**
	 * 将值按空白分割为字符串数组返回（格式：“value1 value2”），
	 * 使用辅助方法<c1>setArrayValues(String[])</c1>设置这种类型的参数值；
	 * 值为null时返回null。
	 */
	public String[] getValueAsArray() {
		// A null value returns null. Splitting uses StringTokenizer's default whitespace
		// delimiters, so "a  b" gives ["a", "b"] and an empty or all-blank value gives a
		// zero-length array.
		String[] tValues = null;
		if (getValue() != null) {
			StringTokenizer _st = new StringTokenizer(getValue());
			tValues = new String[_st.countTokens()];

			int i = 0;
			while (_st.hasMoreTokens()) {
				tValues[i++] = _st.nextToken();
			}
		}

		return tValues;
	}

	public void setValue(String pNewValue) {
		value = pNewValue;
	}

	/**
	 * 辅助方法，将字符串数组以空格分隔设置为值。
	 */
	public void setArrayValues(String[] pNewValue) {
		// Joins elements with single spaces, so ["a", "b"] becomes "a b" and an empty array
		// becomes "". An element that contains whitespace will come back as several elements from
		// getValueAsArray, and a null element is appended as the text "null".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < pNewValue.length; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(pNewValue[i]);
		}
		String tArrayValues = sb.toString();
		setValue(tArrayValues);
	}

	private String containerOID;

	public String getContainerOID() {
		return containerOID;
	}

	public void setContainerOID(String pNewValue) {
		containerOID = pNewValue;
	}
}
