/*
 * Defines a fixed set of work item states as shared instances that wrap the int codes 0 to 10, in
 * the style of a type-safe enum. The static block registers each instance under its code, so
 * valueOf can turn a stored int back into the shared object. equals and hashCode compare only the
 * code, so a separately created or deserialized instance with the same code still matches.
 */
package com.welrivel.nana.domain.workflow_engine;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 工作项状态类型
 * 
 */
public final class WorkItemStateType implements Serializable {

	/* ------ 状态 ------ */
	/** 工作项状态-未启动状态类型 */
	public static final int NOT_STARTED_STATE_TYPE = 0;
	/** 工作项状态-运行状态类型 */
	public static final int RUNNING_STATE_TYPE = 1;
	/** 工作项状态-挂起状态类型 */
	public static final int SUSPENDED_STATE_TYPE = 2;
	/** 工作项状态-完成状态类型 */
	public static final int COMPLETED_STATE_TYPE = 3;
	/** 工作项状态-中断状态类型 */
	public static final int ABORTED_STATE_TYPE = 4;
	/** 工作项状态-终止状态类型 */
	public static final int TERMINATED_STATE_TYPE = 5;
	/** 工作项状态-返工状态类型 */
	public static final int REEXECUTE_STATE_TYPE = 6;
	/** 工作项状态-该工作项相关的自定义活动的状态类型 */
	public static final int ADDCUSTOMACT_STATE_TYPE = 7;
	/** 工作项状态-回退状态类型 */
	public static final int ROLLBAKE_STATE_TYPE = 8;
	/** 工作项状态-工作项为Notice类型或者非主分支的完成项时  */
	public static final int NOTICE_STATE_TYPE = 9;
	
	/** 工作项状态-工作项的执行状态*/
	public static final int EXECUTION_STATE_TYPE = 10;
	/* ------ 状态 ------ */
	/** 工作项状态-未启动 */
	public static final WorkItemStateType NOT_STARTED_STATE = new WorkItemStateType(NOT_STARTED_STATE_TYPE);
	/** 工作项状态-运行 */
	public static final WorkItemStateType RUNNING_STATE = new WorkItemStateType(RUNNING_STATE_TYPE);
	/** 工作项状态-挂起 */
	public static final WorkItemStateType SUSPENDED_STATE = new WorkItemStateType(SUSPENDED_STATE_TYPE);
	/** 工作项状态-完成 */
	public static final WorkItemStateType COMPLETED_STATE = new WorkItemStateType(COMPLETED_STATE_TYPE);
	/** 工作项状态-中断 */
	public static final WorkItemStateType ABORTED_STATE = new WorkItemStateType(ABORTED_STATE_TYPE);
	/** 工作项状态-终止 */
	public static final WorkItemStateType TERMINATED_STATE = new WorkItemStateType(TERMINATED_STATE_TYPE);
	/** 工作项状态-返工 */
	public static final WorkItemStateType REEXECUTE_STATE = new WorkItemStateType(REEXECUTE_STATE_TYPE);
	/** 工作项状态-该工作项相关的自定义活动的状态 */
	public static final WorkItemStateType ADDCUSTOMACT_STATE = new WorkItemStateType(ADDCUSTOMACT_STATE_TYPE);
	/** 工作项状态-回退 */
	public static final WorkItemStateType ROLLBAKE_STATE = new WorkItemStateType(ROLLBAKE_STATE_TYPE);

	/** 工作项状态-工作项为Notice类型或者非主分支的完成项时  */
	public static final WorkItemStateType NOTICE_STATE = new WorkItemStateType(NOTICE_STATE_TYPE);
	/** 工作项状态-工作项的执行状态*/
	public static final WorkItemStateType EXECUTION_STATE = new WorkItemStateType(EXECUTION_STATE_TYPE);
	
	/**
	 * Maps each int code to its instance; it is filled once in the static block below and only
	 * read after that.
	 */
	private static HashMap enumMap = new HashMap();
	
	static {
		// Static initializers run in text order, so the constants above already exist when this
		// block stores them; moving the block above them would store nulls.
		enumMap.put(new Integer(NOT_STARTED_STATE_TYPE), NOT_STARTED_STATE);
		enumMap.put(new Integer(RUNNING_STATE_TYPE), RUNNING_STATE);
		enumMap.put(new Integer(SUSPENDED_STATE_TYPE), SUSPENDED_STATE);
		enumMap.put(new Integer(COMPLETED_STATE_TYPE), COMPLETED_STATE);
		enumMap.put(new Integer(ABORTED_STATE_TYPE), ABORTED_STATE);
		enumMap.put(new Integer(TERMINATED_STATE_TYPE), TERMINATED_STATE);
		enumMap.put(new Integer(REEXECUTE_STATE_TYPE), REEXECUTE_STATE);
		enumMap.put(new Integer(ADDCUSTOMACT_STATE_TYPE), ADDCUSTOMACT_STATE);
		enumMap.put(new Integer(ROLLBAKE_STATE_TYPE), ROLLBAKE_STATE);
		enumMap.put(new Integer(NOTICE_STATE_TYPE), NOTICE_STATE);
		enumMap.put(new Integer(EXECUTION_STATE_TYPE), EXECUTION_STATE);
	}
	
	private int value;
	
	public int getValue() {
		return this.value;
	}
	
	/**
	 * Returns null for a code with no entry, for example valueOf(11) or valueOf(-1), so callers
	 * must handle a missing state.
	 */
	public static WorkItemStateType valueOf(int pValue) {
		Integer tKey = new Integer(pValue);
		return (WorkItemStateType) enumMap.get(tKey);
	}
	private WorkItemStateType(int pValue) {
		this.value = pValue;
	}

	/* (非 Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		String tRtn = null;
		// Only codes 0 to 5 have labels; codes 6 to 10 fall to default, so toString returns null
		// for REEXECUTE_STATE through EXECUTION_STATE.
		switch (getValue()) {
			case NOT_STARTED_STATE_TYPE:
				tRtn = "open.not_running.not_started";
				break;
	
			case RUNNING_STATE_TYPE:
				tRtn = "open.running";
				break;
	
			case SUSPENDED_STATE_TYPE:
				tRtn = "open.not_running.suspended";
				break;
	
			case COMPLETED_STATE_TYPE:
				tRtn = "closed.completed";
				break;
	
			case ABORTED_STATE_TYPE :
				tRtn = "closed.aborted";
				break;
	
			case TERMINATED_STATE_TYPE :
				tRtn = "closed.terminated";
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
		// instanceof is false for null, so equals(null) returns false; equality needs only the
		// same code, not the same object.
		return (pObject instanceof WorkItemStateType) && (this.getValue() == ((WorkItemStateType) pObject).getValue());
	}

	/* (非 Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Using the code as the hash keeps hashCode consistent with equals; for example,
		// RUNNING_STATE hashes to 1.
		return this.getValue();
	}
}
