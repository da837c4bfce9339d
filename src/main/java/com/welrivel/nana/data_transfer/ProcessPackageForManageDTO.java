package com.welrivel.nana.data_transfer;

import com.welrivel.nana.data_transfer.enumTypes.CmItemStateType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.PublicationStatusType;

import java.io.Serializable;
import java.util.Date;

/**
 * This uses the raw Comparable and orders by name and then id. ProcessPackageCategoryForListDTO
 * keeps these in a TreeSet under that ordering.
 */
public class ProcessPackageForManageDTO implements Serializable, Comparable {
    private static final int OID_LENGTH = 32;
    
	private String OID;

	private String id;

	private String name;
	
	private int version;
	
	private String authorName;
	
	private java.util.Date createdTime;
	
	private String description;
	
	private CmItemStateType cmItemState;
	
	private String checkoutUserOID;
	
    private String checkoutUserId;
    
    private String checkoutUserName;

    private java.util.Date checkinTime;
    
    private java.util.Date validFrom;
    
    private java.util.Date validTo;
    
    private PublicationStatusType publicationStatus;
    
    private String processPkgCmItemOID;

    /**
     * This returns the name, which stays null unless set or filled with "" by compareTo.
     */
    public String toString() {
        return getName();
    }
    /**
     * Comparing has a side effect: a null name on either object is replaced by "" and stored. When
     * the names tie, the ids decide, and both ids must then be non-null. Any other argument type
     * compares as 0.
     */
    public int compareTo(Object pObj) {
    	if (pObj instanceof ProcessPackageForManageDTO) {
    		if (getName() == null)
    			setName("");
    		if (((ProcessPackageForManageDTO) pObj).getName() == null)
    			((ProcessPackageForManageDTO) pObj).setName("");
    		if (getName().equals(((ProcessPackageForManageDTO) pObj).getName())) {
    			return getId().compareTo(((ProcessPackageForManageDTO)pObj). getId());
    		}
    		return getName().compareTo(((ProcessPackageForManageDTO)pObj). getName());
    	}
    	return 0;
    }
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
		// The OID must be non-null, non-empty and exactly 32 characters long, or this throws
		// before assigning.
		if (pOID == null || "".equals(pOID)) {
			throw new IllegalArgumentException("The attribute 'OID' cannot be null or empty string.");
		}

		if (pOID.length() != OID_LENGTH) {
			throw new IllegalArgumentException("The length of attribute 'OID' must be " + OID_LENGTH + ".");
		}

		OID = pOID;
	}
	/**
	 * @return Returns the id.
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param pId The id to set.
	 */
	public void setId(String pId) {
		id = pId;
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
	 * @return Returns the version.
	 */
	public int getVersion() {
		return version;
	}
	/**
	 * @param pVersion The version to set.
	 */
	public void setVersion(int pVersion) {
		version = pVersion;
	}
	/**
	 * @return Returns the authorName.
	 */
	public String getAuthorName() {
		return authorName;
	}
	/**
	 * @param pAuthorName The authorName to set.
	 */
	public void setAuthorName(String pAuthorName) {
		authorName = pAuthorName;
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
	 * @return Returns the description.
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * @param pDescription The description to set.
	 */
	public void setDescription(String pDescription) {
		description = pDescription;
	}
	
    /**
     * @return Returns the cmItemState.
     */
    public CmItemStateType getCmItemState() {
        return this.cmItemState;
    }
    
    /**
     * @param pCmItemState The cmItemState to set.
     */
    public void setCmItemState(CmItemStateType pCmItemState) {
        this.cmItemState = pCmItemState;
    }
    
    /**
     * @return Returns the checkoutUserOID.
     */
    public String getCheckoutUserOID() {
        return checkoutUserOID;
    }
    /**
     * @param pCheckoutUserOID The checkoutUserOID to set.
     */
    public void setCheckoutUserOID(String pCheckoutUserOID) {
        this.checkoutUserOID = pCheckoutUserOID;
    }
    
    /**
     * @return Returns the checkoutUserId.
     */
    public String getCheckoutUserId() {
        return checkoutUserId;
    }
    /**
     * @param pCheckoutUserId The checkoutUserId to set.
     */
    public void setCheckoutUserId(String pCheckoutUserId) {
        this.checkoutUserId = pCheckoutUserId;
    }

    /**
     * @return Returns the checkoutUserName.
     */
    public String getCheckoutUserName() {
        return checkoutUserName;
    }
    /**
     * @param pCheckoutUserName The checkoutUserName to set.
     */
    public void setCheckoutUserName(String pCheckoutUserName) {
        this.checkoutUserName = pCheckoutUserName;
    }

    /**
     * @return Returns the checkinTime.
     */
    public Date getCheckinTime() {
        return checkinTime;
    }
    /**
     * @param pCheckinTime The checkinTime to set.
     */
    public void setCheckinTime(Date pCheckinTime) {
        this.checkinTime = pCheckinTime;
    }
    /**
     * @return Returns the validFrom.
     */
	public Date getValidFrom() {
		return this.validFrom;
	}
	
	/**
	 * @param pValidDate The validFrom to set.
	 */
	public void setValidFrom(Date pValidDate) {
		this.validFrom = pValidDate;
	}
	
	/**
	 * @return Returns the validTo.
	 */
	public Date getValidTo() {
		return this.validTo;
	}
	
	/**
	 * @param pNewValue The validTo to set.
	 */
	public void setValidTo(Date pNewValue) {
		this.validTo = pNewValue;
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
     * @return Returns the processPkgCmItemOID.
     */
	public String getProcessPkgCmItemOID() {
		return this.processPkgCmItemOID;
	}

	/**
	 * @param pProcessPkgCmItemOID The processPkgCmItemOID to set.
	 */
	public void setProcessPkgCmItemOID(String pProcessPkgCmItemOID) {
		this.processPkgCmItemOID = pProcessPkgCmItemOID;
	}
	
}
