package com.welrivel.nana.domain.attachment;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;
import java.util.HashSet;

/**
 * <p>
 * AttachmentDefinition 是附件的 meta-data。
 * </p>
 * 
 */

public class AttachmentDefinition extends PersistentObject {
    /**
     * logging handler.
     */
    private static final NaNaLog log = NaNaLogFactory.getLog(AttachmentDefinition.class);

    /**
     * 此AttachmentDefinition所关联的AttachmentAuthority。
     */
    private Collection authorityDefinitions = null;

    /**
     * 附件的描述。
     */
    private String description = null;

    /**
     * 此附件的档案类型。
     */
    private String fileType = "";

    /**
     * 此附件的ID。
     */
    private String id = null;

    /**
     * 此附件的名称。
     */
    private String name = null;

    /**
     * Adds a AttachmentAuthority which is associated to this attachment definition.
     * 
     * @param pMember
     *            a AttachmentAuthority which is associated to this attachment definition, which may not be a
     *            null-value.
     */
    public void addAuthorityDefinition(AttachmentAuthority pMember) {
        // A null member is rejected before the collection is touched.
        if (pMember == null) {
            throw new IllegalArgumentException("The argument 'pMember' cannot be null.");
        }

        // The duplicate check uses the collection's contains. A duplicate is only logged at debug
        // level: there is no exception, and its container is not reassigned.
        if (getAuthorityDefinitions().contains(pMember)) {
            String tKeyValue = pMember.getOID(); // 取出key值。
            log.debug("The argument 'pMember' is duplicate. The key value of 'pWorkItem' is " + tKeyValue);
        } else {
            getAuthorityDefinitions().add(pMember);
            // The back-reference is set after the add, so the authority points to this definition.
            // Its containerOID is left unchanged.
            pMember.setContainer(this);
        }
    }

    /**
     * Removes a AttachmentAuthority which is associated to this attachment definition.
     * 
     * @param pMember
     *            a AttachmentAuthority which is associated to this attachment definition, which may not be a
     *            null-value.
     */
    private void removeAuthorityDefinition(AttachmentAuthority pMember) {
        // A null member is rejected.
        if (pMember == null) {
            throw new IllegalArgumentException("The argument 'pMember' cannot be null");
        }

        // Only the collection changes. The removed authority keeps its container reference.
        boolean tResult = getAuthorityDefinitions().remove(pMember); // 从authorityDefinitions中，移除目标AttachmentAuthority。
        // Removing an absent member is only logged, never thrown.
        if (!tResult) {
            String tKeyValue = pMember.getOID(); // 取出key值。
            log.debug("The argument 'pMember' does not exist. The key of the 'pWorkItem' is " + tKeyValue);
        }
    }

    /**
     * This method returns a String describing the type of the content of what goes through this
     * AttachmentDefinition.<br />
     * (Ex. img/jpeg, application/msword, etc.)
     * 
     * @return This method returns a String describing the type of the content of what goes through this
     *         AttachmentDefinition.
     */
    public String getFileType() {
        return this.fileType;
    }

    /**
     * This method was created to set a String describing the type of the content of what goes through this
     * AttachmentDefinition.<br />
     * (Ex. img/jpeg, application/msword, etc.)
     * 
     * @param pNewValue
     *            a String to describe the type of the content of what goes through this
     *            AttachmentDefinition.
     */
    public void setFileType(String pNewValue) {
        // Defaults to "". Null is accepted and stored.
        this.fileType = pNewValue;
    }

    /**
     * This method returns the identifier for this attachment definition.
     */
    public String getId() {
        return this.id;
    }

    public void setId(String pNewValue) {
        this.id = pNewValue;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String pNewValue) {
        this.name = pNewValue;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String pNewValue) {
        this.description = pNewValue;
    }

    /**
     * Returns the associated AttachmentAuthority objects, creating the collection on first use:
     * a HashSet for a DTO, otherwise a persistence-managed set.
     * 
     * @return the associated AttachmentAuthority objects.
     */
    public Collection getAuthorityDefinitions() {
        if (this.authorityDefinitions == null) {
            // The collection type is fixed on the first call. A DTO gets a HashSet, and any other
            // object gets a ManageableSet loaded by name.
            if (super.isDto()) {
                this.authorityDefinitions = new HashSet();
            } else {
                try {
                    this.authorityDefinitions = (Collection) Class.forName(
                            "com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
                } catch (Exception exception) {
                    // A missing or uninstantiable set class fails here on first access, wrapped in
                    // a RuntimeException.
                    throw new RuntimeException("Fail to initialize collection-attribute.", exception);
                }
            }
        }
        return this.authorityDefinitions;
    }

    /**
     * Sets the collection of AttachmentAuthority objects associated to this AttachmentDefinition.
     * 
     * @param pNewValue
     *            the collection of AttachmentAuthority objects associated to this AttachmentDefinition.
     */
    public void setAuthorityDefinitions(Collection pNewValue) {
        // Back-references are not set on the members. With null, the next getAuthorityDefinitions
        // call creates a new empty collection.
        this.authorityDefinitions = pNewValue;
    }

}
