package com.welrivel.nana.data_transfer;

import com.welrivel.nana.domain.workflow_engine.ProcessInstanceStateType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is a list row for one process instance. Its identity is the 32-character OID, which both
 * equals and hashCode use.
 */
public class ProcessInstanceForListDTO implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private static final int OID_LENGTH = 32;
    
    private String OID;
    
    private java.util.Date createdTime;
    
    private java.util.Date closedTime;
    
    private String name;
    
    private String serialNumber;
    
    private String requesterName;
    
    private ProcessInstanceStateType currentState;
    
    private boolean allowBypass;
    
	private String subject;

	private String processPackageId;
	
	private List runningActNames;
	
	private int prsInsLvlValue;
	
	private String prsInsLvlName;
	
	private String status;
	
	

    
	/**
	 * @return Returns the OID.
	 */
	public String getOID() {
		return OID;
	}
	/**
	 * @param pOID The OID to set.
	 */
	public void setOID(String pOID) {
		// The OID must be non-null, non-empty and exactly 32 characters long. The null check comes
		// first, so length() never sees null.
		if (pOID == null || "".equals(pOID)) {
			throw new IllegalArgumentException("The attribute 'OID' cannot be null or empty string.");
		}

		if (pOID.length() != OID_LENGTH) {
			throw new IllegalArgumentException("The length of attribute 'OID' must be " + OID_LENGTH + ".");
		}

		OID = pOID;
	}
	
	/**
	 * @return Returns the createdTime.
	 */
	public java.util.Date getCreatedTime() {
		return createdTime;
	}

	/**
	 * @param pCreatedTime The createdTime to set.
	 */
	public void setCreatedTime(java.util.Date pCreatedTime) {
		createdTime = pCreatedTime;
	}

	/**
	 * @return Returns the closedTime.
	 */
	public java.util.Date getClosedTime() {
		return closedTime;
	}

	/**
	 * @param pClosedTime The closedTime to set.
	 */
	public void setClosedTime(java.util.Date pClosedTime) {
		closedTime = pClosedTime;
	}
	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param pName The name to set.
	 */
	public void setName(String pName) {
		name = pName;
	}
	
	/**
	 * @return Returns the serialNumber.
	 */
	public String getSerialNumber() {
		return serialNumber;
	}

	/**
	 * @param pSerialNumber The serialNumber to set.
	 */
	public void setSerialNumber(String pSerialNumber) {
		serialNumber = pSerialNumber;
	}
	
	/**
	 * @return Returns the requesterName.
	 */
	public String getRequesterName() {
		return requesterName;
	}

	/**
	 * @param pRequesterName The requesterName to set.
	 */
	public void setRequesterName(String pRequesterName) {
		requesterName = pRequesterName;
	}
	
	/**
	 * @return Returns the currentState.
	 */
	public ProcessInstanceStateType getCurrentState() {
		return currentState;
	}
	/**
	 * @param pCurrentState The currentState to set.
	 */
	public void setCurrentState(ProcessInstanceStateType pCurrentState) {
		currentState = pCurrentState;
	}
	
	/**
	 * @return Returns the allowBypass.
	 */
	public boolean canAllowBypass() {
		return allowBypass;
	}

	/**
	 * @param pAllowBypass The allowBypass to set.
	 */
	public void setAllowBypass(boolean pAllowBypass) {
		allowBypass = pAllowBypass;
	}

    public String getSubject() {
    	// This never returns null. A null subject is replaced by "" and stored back, so later
    	// calls return the stored empty string.
    	if(subject == null){
    		subject = "";
    	}
		return subject;
	}


	public void setSubject(String pNewValue) {
		this.subject = pNewValue;
	}
	/**
	 * @return Returns the processPackageId.
	 */
	public String getProcessPackageId() {
		// This follows the same rule as getSubject: a null id becomes "" and is stored back in the
		// field.
		if(processPackageId == null){
			processPackageId = "";
		}
		return processPackageId;
	}

	/**
	 * @param pNewValue The processPackageId to set.
	 */
	public void setProcessPackageId(String pNewValue) {
		this.processPackageId = pNewValue;
	}
	
	
	
	/**
	 * The list is created lazily as an ArrayList. The live field is returned, so changes made by
	 * callers alter this object.
	 */
	public List getRunningActNames() {
	    if(runningActNames == null){
	    	runningActNames = new ArrayList();
	    }
		return runningActNames;
	}
	public void setRunningActNames(List pNewValue) {
		this.runningActNames = pNewValue;
	}
	/**
	 * Names are kept unique by a linear contains scan. A repeated name, including a repeated null,
	 * is not added twice.
	 */
	public void addRunningActName(String pNewValue) {
		if(!getRunningActNames().contains(pNewValue)){
			getRunningActNames().add(pNewValue);
		}
	}
	
	public int getPrsInsLvlValue(){
		return prsInsLvlValue;
	}
	public void setPrsInsLvlValue(int pPrsInsLvlValue){
		prsInsLvlValue = pPrsInsLvlValue;
	}
	public String getPrsInsLvlName(){
		return prsInsLvlName;
	}
	public void setPrsInsLvlName(String pPrsInsLvlName){
		prsInsLvlName = pPrsInsLvlName;
	}
	
	public String getStatus(){
		return status;
	}
	public void setStatus(String pStatus){
		status = pStatus;
	}
	/**
	 * This map is created lazily as a HashMap. The live map is returned, so callers can fill it in
	 * place.
	 */
	private Map<String, String> ownerOIDs = null;
	public Map<String, String> getOwnerOIDs() {
		if(ownerOIDs == null){
			ownerOIDs = new HashMap<String, String>();
		}
		return ownerOIDs;
	}

	public void setOwnerOIDs(Map<String, String> pOwnerOIDs) {
		this.ownerOIDs = pOwnerOIDs;
	}
	/**
	 * authorityLevel starts at 0 until it is set.
	 */
	private int authorityLevel = 0; 
	private Date workItemClosedTime;
	public int getAuthorityLevel() {
		return authorityLevel;
	}
	public void setAuthorityLevel(int pAuthorityLevel) {
		authorityLevel = pAuthorityLevel;
	}
    public Date getWorkItemClosedTime() {
		return workItemClosedTime;
	}
	/**
	 * This is the only setter for workItemClosedTime, even though its name does not match the
	 * getter's.
	 */
	public void setWorkItemTime(Date pWorkItemClosedTime) {
		workItemClosedTime = pWorkItemClosedTime;
	}
	/**
     * Overriding the method 'equals'. 
     * @param pObject An object waiting for comparing.
     * 
     * @return Return 'true' while OID are the same. Otherwise return false.
     */
    public boolean equals(Object pObject) {
        // The same instance is equal at once. Otherwise the objects are equal only when the other
        // OID is set and equals this OID.
        boolean tRtn = super.equals(pObject);
        if (tRtn) {
            return tRtn;
        }

        if (!(pObject instanceof ProcessInstanceForListDTO)) return false;

        if (((ProcessInstanceForListDTO)pObject).getOID() == null) return false;
        tRtn = ((ProcessInstanceForListDTO)pObject).getOID().equals(this.getOID());
        
        return tRtn;
    }

    public int hashCode() {
        int tRetValue = 0;

        try {
            // While OID is null this call throws, so the identity hash is used instead. The hash
            // therefore changes once setOID is called, so an object should not sit in a hashed
            // collection across that call.
            tRetValue = OID.hashCode();
        } catch(Exception e) {
            tRetValue = super.hashCode();
        }

        return tRetValue;
    }
}
