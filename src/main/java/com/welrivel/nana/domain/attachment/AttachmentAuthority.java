package com.welrivel.nana.domain.attachment;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.workflow_definition.ActivityDefinition;

/**
 * <code>AttachmentAuthority</code> links an attachment definition to an activity definition.
 * 
 */
public class AttachmentAuthority extends PersistentObject {
    /**
     * OID of the parent container (i.e. AttachmentDefinition) this authority
     * currently belongs to.
     */
    private String containerOID;

    /**
     * The container that this authority currently belongs to.
     */
    private AttachmentDefinition container;

    /**
     * the associated activity definition OID.
     */
    private String activityDefinitionOID;

    /**
     * the associated activity definition.
     */
    private ActivityDefinition activityDefinition;

    /**
     * Returns OID of the parent container (i.e. AttachmentDefinition) this
     * authority currently belongs to.
     * 
     * @return the parent container this authority currently belongs to.
     */
    public String getContainerOID() {
        return this.containerOID;
    }

    /**
     * Sets OID of the parent container (i.e. AttachmentDefinition) this
     * authority currently belongs to.
     * 
     * @param pNewValue
     *            the parent container this authority currently belongs to.
     */
    public void setContainerOID(String pNewValue) {
        // Set independently of the container. setContainer does not update this value, and null is
        // accepted.
        this.containerOID = pNewValue;
    }

    /**
     * Returns the parent container this authority currently belongs to.
     * 
     * @return the parent container this authority currently belongs to.
     */
    public AttachmentDefinition getContainer() {
        return this.container;
    }

    /**
     * Sets the parent container this authority currently belongs to.
     * 
     * @param pNewValue
     *            the parent container this authority currently belongs to.
     */
    public void setContainer(AttachmentDefinition pNewValue) {
        // A null container is rejected. Once set, the back-reference cannot be cleared through
        // this setter.
        if (pNewValue == null) {
            throw new IllegalArgumentException("The attribute 'container' cannot be null.");
        }

        this.container = pNewValue;
    }

    /**
     * Returns the associated activity definition OID.
     * 
     * @return the associated activity definition OID.
     */
    public String getActivityDefinitionOID() {
        return this.activityDefinitionOID;
    }

    /**
     * Sets the associated activity definition OID.
     * 
     * @param pNewValue
     *            the associated activity definition OID.
     */
    public void setActivityDefinitionOID(String pNewValue) {
        this.activityDefinitionOID = pNewValue;
    }

    /**
     * Returns the associated activity definition.
     * 
     * @return the associated activity definition.
     */
    public ActivityDefinition getActivityDefinition() {
        return this.activityDefinition;
    }

    /**
     * Sets the associated activity definition.
     * 
     * @param pNewValue
     *            the associated activity definition.
     */
    public void setActivityDefinition(ActivityDefinition pNewValue) {
        // Independent of activityDefinitionOID: neither setter updates the other, and null is
        // accepted.
        this.activityDefinition = pNewValue;
    }

    /**
     * Whether the attachment instance allow to delete.
     */
    private boolean allowDelete = true;

    /**
     * Returns whether the attachment instance allow to delete.
     * 
     * @return whether the attachment instance allow to delete.
     */
    public boolean getAllowDelete() {
        // Defaults to true, so deletion is allowed until it is switched off.
        return this.allowDelete;
    }

    /**
     * Sets whether the attachment instance allow to delete.
     * 
     * @param pNewValue
     *            whether the attachment instance allow to delete.
     */
    public void setAllowDelete(boolean pNewValue) {
        this.allowDelete = pNewValue;
    }

    /**
     * Whether the attachment instance allow to update its metadata.
     */
    private boolean allowUpdate = true;

    /**
     * Returns whether the attachment instance allow to update its metadata.
     * 
     * @return whether the attachment instance allow to update its metadata.
     */
    public boolean getAllowUpdate() {
        // Defaults to true, so metadata updates are allowed until they are switched off.
        return this.allowUpdate;
    }

    /**
     * Sets whether the attachment instance allow to update its metadata.
     * 
     * @param pNewValue
     *            whether the attachment instance allow to update its metadata.
     */
    public void setAllowUpdate(boolean pNewValue) {
        this.allowUpdate = pNewValue;
    }

}
