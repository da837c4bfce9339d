/*
 * Defines the two step states, uncompleted (0) and completed (1), as shared instances that valueOf
 * looks up by code; equality and hash use only the code.
 */
package com.welrivel.nana.domain.workflow_engine;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 步骤状态类型
 * 
 */
public final class WorkStepStateType implements Serializable{


	/** 步骤状态-未完成状态类型 */
	public static final int UNCOMPLETED_STATE_TYPE = 0;
	/** 步骤状态-完成状态类型 */
	public static final int COMPLETED_STATE_TYPE = 1;

	/** 步骤状态-未完成 */
	public static final WorkStepStateType UNCOMPLETED_STATE = new WorkStepStateType(UNCOMPLETED_STATE_TYPE);
	/** 步骤状态-完成 */
	public static final WorkStepStateType COMPLETED_STATE = new WorkStepStateType(COMPLETED_STATE_TYPE);
	
	private static HashMap enumMap = new HashMap();
	
	static {
		// This block must stay after the two constants, because static initializers run in text
		// order.
		enumMap.put(new Integer(UNCOMPLETED_STATE_TYPE), UNCOMPLETED_STATE);
		enumMap.put(new Integer(COMPLETED_STATE_TYPE), COMPLETED_STATE);
	}
	
	private int value;
	
	public int getValue() {
		return this.value;
	}
	
	/**
	 * Any code other than 0 or 1 yields null.
	 */
	public static WorkStepStateType valueOf(int pValue) {
		Integer tKey = new Integer(pValue);
		return (WorkStepStateType) enumMap.get(tKey);
	}
	private WorkStepStateType(int pValue) {
		this.value = pValue;
	}

	/* (非 Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		String tRtn = null;
		switch (getValue()) {
			case UNCOMPLETED_STATE_TYPE:
				tRtn = "uncompleted";
				break;
	
			case COMPLETED_STATE_TYPE:
				tRtn = "completed";
				break;
	
			default :
				break;	
		}
		return tRtn;
	}

	/* (非 Javadoc)
	 * @see java.lang.Object#equals(Object)
	 */
	@Override
	public boolean equals(Object pObject) {
		// instanceof rejects null and other types, so only another WorkStepStateType with the same
		// code is equal.
		return (pObject instanceof WorkStepStateType) && (this.getValue() == ((WorkStepStateType) pObject).getValue());
	}

	/* (非 Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// The hash is the code itself, which matches equals.
		return this.getValue();
	}
}
