package com.welrivel.nana.domain.attachment;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.document.DocCmItem;
import com.welrivel.nana.domain.workflow_engine.IWorkflowRuntimeValue;

/**
 * This is the representation of an actual attachment. It links the DocCmItem to its AttachmentDefinition.<br>
 * 
 */
public class AttachmentInstance extends PersistentObject implements IWorkflowRuntimeValue {
    /**
     * The <code>AttachmentDefinition</code> used to create this instance.
     */
    private AttachmentDefinition definition;

    /**
     * Kept separately from definition; setDefinition does not update it.
     */
    private String definitionOID;

    public AttachmentDefinition getDefinition() {
        return this.definition;
    }

    public void setDefinition(AttachmentDefinition pNewValue) {
        // A null definition is rejected.
        if (pNewValue == null) {
            throw new IllegalArgumentException("Attribute 'definition' cannot be null.");
        }

        this.definition = pNewValue;
    }

    public String getDefinitionOID() {
        return this.definitionOID;
    }

    public void setDefinitionOID(String pNewValue) {
        this.definitionOID = pNewValue;
    }

    /**
     * The document this attachment represents.
     */
    private DocCmItem docCmItem;

    private String docCmItemOID;

    public DocCmItem getDocCmItem() {
        return this.docCmItem;
    }

    public void setDocCmItem(DocCmItem pNewValue) {
        // A null document is rejected.
        if (pNewValue == null) {
            throw new IllegalArgumentException("Attribute 'DocCmItem' cannot be null.");
        }
        this.docCmItem = pNewValue;
    }

    public String getDocCmItemOID() {
        return this.docCmItemOID;
    }

    public void setDocCmItemOID(String pNewValue) {
        this.docCmItemOID = pNewValue;
    }

    /**
     * Leaves definition and docCmItem null, bypassing the setters' null checks.
     */
    public AttachmentInstance() {
        super();
    }

    /**
     * Creates an attachment for the given definition and document.
     * 
     * @param pAttachmentDefinition
     * @param pDocCmItem
     */
    public AttachmentInstance(AttachmentDefinition pAttachmentDefinition, DocCmItem pDocCmItem) {
        // The definition is checked first. Either argument being null throws
        // IllegalArgumentException.
        setDefinition(pAttachmentDefinition);
        setDocCmItem(pDocCmItem);
    }
}
