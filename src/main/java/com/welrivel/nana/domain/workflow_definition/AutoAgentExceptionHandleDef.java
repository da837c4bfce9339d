/*
 * Holds the retry settings for an automatic agent's exception handling: how many times to redo,
 * the interval between attempts, the unit of that interval, and the OID of its container. Every
 * setter assigns its value without checks.
 */
package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.workflow_definition.enumTypes.DurationUnitType;

/**
 * 自動代理人的異常處理邏輯配置檔
 */
public class AutoAgentExceptionHandleDef extends PersistentObject {
	
	/**
	 * 所屬的 container OID
	 */
	private String containerOID;
	
	/**
	 * 重試次數
	 */
	private int numOfRedo ;
	
	/**
	 * 重複間隔時間
	 */
	private float redoIntervalTime;
	
	/**
	 * 時間單位
	 */
	private DurationUnitType redoIntervalTimeUnit;
	

	/**
	 * 取得所屬的 container OID
	 * @return containerOID
	 */
	public String getContainerOID() {
		return containerOID;
	}

	public int getNumOfRedo() {
		return numOfRedo;
	}
	

	public float getRedoIntervalTime() {
		return redoIntervalTime;
	}
	
	public DurationUnitType getRedoIntervalTimeUnit() {
		return redoIntervalTimeUnit;
	}

	/**
	 * 設置所屬的 container OID
	 * @param pNewValue 
	 */
	public void setContainerOID(String pNewValue) {
		this.containerOID = pNewValue;
	}
	

	/**
	 * Zero and negative counts are stored as given, since nothing here limits the range.
	 */
	public void setNumOfRedo(int pNewValue) {
		this.numOfRedo = pNewValue;
	}
	

	/**
	 * The interval is read together with redoIntervalTimeUnit, so the same number stands for a
	 * different span under each unit; change the two together.
	 */
	public void setRedoIntervalTime(float pNewValue) {
		this.redoIntervalTime = pNewValue;
	}
	

	public void setRedoIntervalTimeUnit(DurationUnitType pNewValue) {
		this.redoIntervalTimeUnit = pNewValue;
	}
}
