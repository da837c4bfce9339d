/*
 * Holds the conformance class type of a block, reporting DEFAULT_CONFORMANCE_CLASS_TYPE
 * (NON_BLOCK) until a type is set.
 */
package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ConformanceClassType;

/**
 * ConformanceClass 類別設置執行與表現層面之相關行為與功能，
 * 適用於 BlockActivity 内部之所有內容，不包含巢狀BlockActivity在巢狀内的部分。
 */
public class ConformanceClass extends PersistentObject {
	/**
	 * 表示預設的 conformance class type
	 */
	public static final ConformanceClassType DEFAULT_CONFORMANCE_CLASS_TYPE = ConformanceClassType.NON_BLOCK;
	
	private ConformanceClassType type;
	
	public ConformanceClassType getType() {
		if (this.type == null) {
			return DEFAULT_CONFORMANCE_CLASS_TYPE;
		}
		return this.type;
	}
	
	/**
	 * Null throws, so a type once set can be changed but can never go back to the getter's
	 * default.
	 */
	public void setType(ConformanceClassType pNewValue) {
		if (pNewValue == null) {
			throw new IllegalArgumentException("The attribute 'type' cannot be null.");
		}
		this.type = pNewValue;
	}
}
