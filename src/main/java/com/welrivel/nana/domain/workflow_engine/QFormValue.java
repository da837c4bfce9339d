package com.welrivel.nana.domain.workflow_engine;

import com.welrivel.nana.domain.PersistentObject;

/**
 * Schema:QFormValue
 */
public class QFormValue extends PersistentObject
                        implements IQFormValue {

    /** FK-reference OID of an instance of QFormInstance */
    private String containerOID;
    
    /** Either 1 or 0; defaults to 1. */
    private int valueMode = 1;
    
    private String cmItemId;
    
    private int cmItemVersion;
    
    private String dataObjectOID;
    
    /**
     * Releases all references, which this object holds
     */
    public void detach()
    {
        // Only the container link is released. cmItemId, dataObjectOID and valueMode keep their
        // values.
        this.containerOID = null;
    }
    
    /** (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object pObject) {
        // A value equals only itself or an IQFormValue with the same non-null OID. Two distinct
        // values that both lack an OID are never equal.
        boolean tRtn;
        tRtn = (this == pObject);
        if (tRtn) {
            return tRtn;
        }
        if (pObject instanceof IQFormValue) {
            if (((IQFormValue) pObject).getOID() == null) {
                return false;
            }
            tRtn = ((IQFormValue) pObject).getOID().equals(this.getOID());
            return tRtn;
        } else {
            return false;
        }
    }

    /**
     * @return the cmItemId
     */
    public String getCmItemId() {
        return cmItemId;
    }

    /**
     * @return the cmItemVersion
     */
    public int getCmItemVersion() {
        return cmItemVersion;
    }

    /**
     * Getter for the property <tt>containerOID</tt>
     *
     * @return Returns the container's oID.
     */
    public String getContainerOID() {
        return containerOID;
    }

    /**
     * @return the dataObjectOID
     */
    public String getDataObjectOID() {
        return dataObjectOID;
    }

    /**
     * @return the valueMode
     */
    public int getValueMode() {
        return valueMode;
    }
    
    /** 
     * Setter for the property <tt>containerOID</tt>
     *
     * @param pContainerOid The container OID to set.
     */
    public void setContainerOID(String pContainerOid) {
        this.containerOID = pContainerOid;
    }

    /**
     * @param pCmItemId the cmItemId to set
     */
    public void setCmItemId(String pCmItemId) {
        this.cmItemId = pCmItemId;
    }

    /**
     * @param pCmItemVersion the cmItemVersion to set
     */
    public void setCmItemVersion(int pCmItemVersion) {
        this.cmItemVersion = pCmItemVersion;
    }

    /**
     * @param pDataObjectOID the dataObjectOID to set
     */
    public void setDataObjectOID(String pDataObjectOID) {
        this.dataObjectOID = pDataObjectOID;
    }

    /**
     *  Exceptions: IllegalArgumentException
     * @param pValueMode
     */
    public void setValueMode(int pValueMode) throws IllegalArgumentException {
        // Only 0 and 1 are accepted. Any other value throws and leaves the current mode unchanged,
        // which defaults to 1.
        if (pValueMode != 1 &&
            pValueMode != 0) {
            throw new IllegalArgumentException("ValueMode of " + this.getClass().getSimpleName() + " should be either " + 1 + " or " + 0);
        }
        this.valueMode = pValueMode;
    }

}
