/*
 * Holds a deadline for an activity: a condition expression, the name of the exception to raise
 * when it holds, how that exception is executed, and the OID of its container. Condition and
 * exception name reject null and empty strings, execution type rejects null, and the container OID
 * is stored unchecked.
 */
package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ExecutionType;

/**
 * Deadline 類別為流程活動執行期間使用之設定。
 * 設定限制活動工作執行之時間條件，並設定當條件為真時，
 * 執行關聯之 ExceptionName 值所屬的動作異常狀況。
 *
 */
public class Deadline extends PersistentObject {
	/**
	 * 日期條件表示式
	 */
	private String condition;
	/**
	 * 異常狀況名稱
	 */
	private String exceptionName;
	/**
	 *  異常狀況的執行類型 
	 */
	private ExecutionType executionType;

	/**
	 * 所屬的 container OID
	 */
	private String  containerOID;
	
	public String getCondition() {
		return condition;
	}

	public void setCondition(String pNewValue) {
		// Null and the empty string both throw and keep the old value, while whitespace-only text
		// passes.
		if (pNewValue != null && !"".equals(pNewValue)) {
			this.condition = pNewValue;
		} else {
			throw new IllegalArgumentException("The attribute 'condition' cannot be null or empty.");
		}	
	}

	public String getExceptionName() {
		return exceptionName;
	}

	public void setExceptionName(String pNewValue) {
		// Same rule as the condition: a failed call throws and leaves the existing name untouched.
		if (pNewValue != null && !"".equals(pNewValue)) {
			this.exceptionName = pNewValue;
		} else {
			throw new IllegalArgumentException("The attribute 'exceptionName' cannot be null or empty.");
		}	
	}

	public ExecutionType getExecutionType() {
		return executionType;
	}

	public void setExecutionType(ExecutionType pNewValue) {
		if (pNewValue != null ) {
			this.executionType = pNewValue;
		} else {
			throw new IllegalArgumentException("The attribute 'executionType' cannot be null.");
		}	
		
	}

	public String getContainerOID() {
		return containerOID;
	}

	public void setContainerOID(String pNewValue) {
		this.containerOID = pNewValue;
	}
	
}
