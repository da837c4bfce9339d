package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.workflow_definition.enumTypes.FormFieldAccessType;

/**
 * FormFieldAccess定义作用于指定表单中指定字段的访问权限。
 */
public class FormFieldAccess extends PersistentObject {
    /**
     * formId.
     */
    private String formId;

    /**
     * fieldId.
     */
    private String fieldId;

    /** containerOID. */
    private String containerOID;
    
    
    /**
     * container.
     */
    private FormFieldAccessDefinition container;
    /**
     * accessType.
     */
    private FormFieldAccessType accessType;
    /**
     * Get the formId.
     *
     * @return String
     */
    public String getFormId() {
        return this.formId;
    }

    /**
     * Set the formId.
     *
     * @param pNewValue String
     */
    public void setFormId(String pNewValue) {
        this.formId = pNewValue;
    }

    /**
     * Get the fieldId.
     *
     * @return String
     */
    public String getFieldId() {
        return this.fieldId;
    }

    /**
     * Set the fieldId.
     *
     * @param pNewValue String
     */
    public void setFieldId(String pNewValue) {
        this.fieldId = pNewValue;
    }

    /**
     * Get the containerOID.
     *
     * @return String
     */
    public String getContainerOID() {
        return this.containerOID;
    }

    /**
     * Set the containerOID.
     *
     * @param pNewValue String
     */
    public void setContainerOID(String pNewValue) {
        // Unlike setContainer, this accepts null or empty, and nothing here ties it to the
        // container's OID.
        this.containerOID = pNewValue;
    }

    /**
     * Get the container.
     *
     * @return FormFieldAccessDefinition
     */
    public FormFieldAccessDefinition getContainer() {
        return this.container;
    }

    /**
     * Set the container.
     *
     * @param pNewValue FormFieldAccessDefinition
     */
    public void setContainer(FormFieldAccessDefinition pNewValue) {
        // The container cannot be cleared: null throws IllegalArgumentException and keeps the
        // current container. containerOID is not updated here, so the two can differ.
        if (pNewValue == null) {
            throw new IllegalArgumentException("The attribute 'FormFieldAccessDefinition' cannot be null.");
        }
        this.container = pNewValue;
    }
    /**
     * Get the accessType.
     *
     * @return FormFieldAccessType
     */
    public FormFieldAccessType getAccessType() {
        return this.accessType;
    }

    /**
     * Set the accessType.
     *
     * @param pNewValue FormFieldAccessType
     */
    public void setAccessType(FormFieldAccessType pNewValue) {
        // Accepts null; the field has no default, so it is null until set.
        this.accessType = pNewValue;
    }
 }
