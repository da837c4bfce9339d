/*
 * Holds one row of a list of data objects tied to process instances. The row carries the process
 * instance OID, id and name, the requester's name, the creation time, subject, serial number and
 * current state, together with the AbsDataObject itself. Every field is a plain property with no
 * checks, and all start null. Java serialization of a row also serializes dataDTO and
 * currentState, so it fails with NotSerializableException unless their runtime types are
 * serializable.
 */
package com.welrivel.nana.data_transfer.dmm;

import com.welrivel.nana.domain.dmm.dataobject.AbsDataObject;
import com.welrivel.nana.domain.workflow_engine.ProcessInstanceStateType;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Data Object for display list (VO)
 */
public class DataObjectForListDTO implements Serializable{ 
	
    private static final long serialVersionUID = 1L;
    //流程OID
	private String processInsOID;
	//流程實例ID
	private String processInsId;
	//流程實例名稱
	private String processInsName;
	//申請人姓名
	private String  requesterName ;
	//建立時間
	private java.sql.Timestamp createdTime;
	//主旨
	private String  subject;
	//流水號
	private String  serialNumber;
	
	/**
	 * Keeps the whole data object rather than selected columns, so each row carries that object's
	 * full content.
	 */
	private AbsDataObject dataDTO;
	//流程實例當前狀態
	private ProcessInstanceStateType currentState;
    /**
     * Uses java.sql.Timestamp rather than java.util.Date, matching the type passed to
     * setCreatedTime.
     */
    public Timestamp getCreatedTime() {
		return createdTime;
	}
	public ProcessInstanceStateType getCurrentState() {
		return currentState;
	}
	public AbsDataObject getDataDTO() {
		return dataDTO;
	}
	public String getProcessInsId() {
		return processInsId;
	}
	public String getProcessInsName() {
		return processInsName;
	}
	public String getProcessInsOID() {
		return processInsOID;
	}
	public String getRequesterName() {
		return requesterName;
	}
	public String getSerialNumber() {
		return serialNumber;
	}
	public String getSubject() {
		return subject;
	}
	public void setCreatedTime(Timestamp createdTime) {
		this.createdTime = createdTime;
	}
	public void setCurrentState(ProcessInstanceStateType currentState) {
		this.currentState = currentState;
	}
	public void setDataDTO(AbsDataObject dataDTO) {
		this.dataDTO = dataDTO;
	}
	public void setProcessInsId(String processInsId) {
		this.processInsId = processInsId;
	}
	public void setProcessInsName(String processInsName) {
		this.processInsName = processInsName;
	}
	public void setProcessInsOID(String processInsOID) {
		this.processInsOID = processInsOID;
	}
	public void setRequesterName(String requesterName) {
		this.requesterName = requesterName;
	}
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
}
