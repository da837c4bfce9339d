/*
 * Carries a process package's listing data: identity, version, description, publication status,
 * category, subject settings and the department and project units allowed to invoke it. The two
 * unit maps are created on first access as TreeMaps keyed by unit name, filled only through the
 * add methods because their setters are private, and keep the first DTO given for each name.
 * Subject and user-definition settings start with fixed defaults.
 */
package com.welrivel.nana.data_transfer;

import com.welrivel.nana.domain.workflow_definition.enumTypes.PublicationStatusType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.UserDefineMode;
import com.welrivel.nana.domain.workflow_definition.enumTypes.UserInputSubjectType;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

public class ProcessPackageForListDTO implements Serializable {
    private static final long serialVersionUID = 1L;

	private String OID;
	
	private String id;
	
	private String name;
	
	/**
	 * Primitive, so an unset version reads as 0.
	 */
	private int version;
	
	private String description;
	
	/**
	 * May be null until setPublicationStatus is called; there is no default, unlike the mode
	 * fields below.
	 */
	private PublicationStatusType publicationStatus;

	/**
	 * Maps department name to OrganizationUnitForInvokingListDTO; iteration follows the TreeMap's
	 * natural String order of names.
	 */
	private Map canInvokeDepartmentUnits;

    private Map canInvokeProjectUnits;
	
    /**
     * Stored as plain values; this class does not look up the category, so the caller sets OID and
     * name separately.
     */
    private String categoryOID;

    private String categoryName;

	public String getOID() {
		return OID;
	}

	public void setOID(String pOID) {
		OID = pOID;
	}

	public String getId() {
		return id;
	}

	public void setId(String pId) {
		id = pId;
	}

	public String getName() {
		return name;
	}

	public void setName(String pName) {
		name = pName;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int pVersion) {
		version = pVersion;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String pDescription) {
		description = pDescription;
	}
	
	/**
	 * @return Returns the publicationStatus.
	 */
	public PublicationStatusType getPublicationStatus() {
		return publicationStatus;
	}

	/**
	 * @param pNewValue The publicationStatus to set.
	 */
	public void setPublicationStatus(PublicationStatusType pNewValue) {
		this.publicationStatus = pNewValue;
	}
    
    /**
     * @return Returns the canInvokeDepartmentUnits.
     */
    public Map getCanInvokeDepartmentUnits() {
    	if (this.canInvokeDepartmentUnits == null) {
    		this.canInvokeDepartmentUnits = new TreeMap();
    	}
        return this.canInvokeDepartmentUnits;
    }
    /**
     * @param pDepartmentUnits The canInvokeDepartmentUnits to set.
     */
    private void setCanInvokeDepartmentUnits(Map pDepartmentUnits) {
        this.canInvokeDepartmentUnits = pDepartmentUnits;
    }
    
    /**
     * Rejects a null or empty name and a null DTO with IllegalArgumentException; adding a name
     * already present leaves the stored DTO unchanged, so adding "Sales" twice keeps the first
     * entry.
     */
    public void addCanInvokeDepartmentUnits(String pDepartmentName, OrganizationUnitForInvokingListDTO pOrganizationUnitForInvokingListDTO) {
    	if (pDepartmentName == null || "".equals(pDepartmentName)) {
    		throw new IllegalArgumentException("The argument 'pDepartmentName' cannot be null or empty");
    	}
    	
    	if (pOrganizationUnitForInvokingListDTO == null) {
    		throw new IllegalArgumentException("The argument 'pOrganizationUnitForInvokingListDTO' cannot be null or empty");
    	}
    	
    	// The containsKey check makes the first entry win, where a plain put would replace it.
    	if (!this.getCanInvokeDepartmentUnits().containsKey(pDepartmentName)) {
    		this.getCanInvokeDepartmentUnits().put(pDepartmentName, pOrganizationUnitForInvokingListDTO);
    	}
    }

    /**
     * @return Returns the canInvokeProjectUnits.
     */
    public Map getCanInvokeProjectUnits() {
    	if (this.canInvokeProjectUnits == null) {
    		this.canInvokeProjectUnits = new TreeMap();
    	}
        return this.canInvokeProjectUnits;
    }
    /**
     * @param pProjectUnits The canInvokeProjectUnits to set.
     */
    private void setCanInvokeProjectUnits(Map pProjectUnits) {
        this.canInvokeProjectUnits = pProjectUnits;
    }

    /**
     * Same rules as addCanInvokeDepartmentUnits, applied to the project-unit map.
     */
    public void addCanInvokeProjectUnits(String pProjectName, OrganizationUnitForInvokingListDTO pOrganizationUnitForInvokingListDTO) {
    	if (pProjectName == null || "".equals(pProjectName)) {
    		throw new IllegalArgumentException("The argument 'pProjectName' cannot be null or empty");
    	}
    	
    	if (pOrganizationUnitForInvokingListDTO == null) {
    		throw new IllegalArgumentException("The argument 'pOrganizationUnitForInvokingListDTO' cannot be null or empty");
    	}
    	
    	if (!this.getCanInvokeProjectUnits().containsKey(pProjectName)) {
    		this.getCanInvokeProjectUnits().put(pProjectName, pOrganizationUnitForInvokingListDTO);
    	}
    }
	
    /**
     * @return Returns the categoryOID.
     */
	public String getCategoryOID() {
		return this.categoryOID;
	}

	/**
	 * @param pCategoryOID The categoryOID to set.
	 */
	public void setCategoryOID(String pCategoryOID) {
		this.categoryOID = pCategoryOID;
	}

	/**
	 * @return Returns the categoryName.
	 */
	public String getCategoryName() {
		return this.categoryName;
	}

	/**
	 * @param pCategoryName The categoryName to set.
	 */
	public void setCategoryName(String pCategoryName) {
		this.categoryName = pCategoryName;
	}

	/**
	 * New instances start with FORBID_DEFINE until a caller sets another mode.
	 */
	private UserDefineMode userDefineMode = UserDefineMode.FORBID_DEFINE;
	public UserDefineMode getUserDefineMode() {
		return userDefineMode;
	}

	public void setUserDefineMode(UserDefineMode pNewValue) {
		this.userDefineMode = pNewValue;
	}
	
	/**
	 * Defaults to ALLOW_DEFINE; the accessors are named getUserInputSubject and
	 * setIsUserInputSubject.
	 */
	private UserInputSubjectType isUserInputSubject = UserInputSubjectType.ALLOW_DEFINE;
	public UserInputSubjectType getUserInputSubject() {
		return isUserInputSubject;
	}

	public void setIsUserInputSubject(UserInputSubjectType pNewValue) {
		this.isUserInputSubject = pNewValue;
	}
	
	/**
	 * Starts as an empty string rather than null, so getSubjectTemplet returns non-null unless a
	 * caller sets null.
	 */
	private String subjectTemplet = "";
	public String getSubjectTemplet() {
		return subjectTemplet;
	}

	public void setSubjectTemplet(String pNewValue) {
		this.subjectTemplet = pNewValue;
	}
	
	/**
	 * False by default and read through getFirstActIsReqstPerform rather than an is-prefixed
	 * getter.
	 */
	private boolean firstActIsReqstPerform = false;
	public boolean getFirstActIsReqstPerform() {
		return firstActIsReqstPerform;
	}
	public void setFirstActIsReqstPerform(boolean pNewValue) {
		this.firstActIsReqstPerform = pNewValue;
	}
}
