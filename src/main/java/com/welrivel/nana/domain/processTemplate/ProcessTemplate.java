/*
 * Persistent record of a process template, holding an id, a name, a description, the OID string of
 * its XML entity and the linked ProcessTemplateEntity object. Each accessor stores or returns its
 * field as given, with no checks.
 */
package com.welrivel.nana.domain.processTemplate;

import com.welrivel.nana.domain.PersistentObject;

public class ProcessTemplate extends PersistentObject {

    private String templateId;
    private String templateName;
    private String description;
    /**
     * This is set separately from processTemplateEntity, and no setter keeps the OID and the
     * attached entity in step, so the two can differ unless callers set both.
     */
    private String xmlEntityOID;
    
    private ProcessTemplateEntity processTemplateEntity;
    
    // [Setters]
    public void setTemplateId(final String pId){
        this.templateId = pId;
    }
    // [Getters]
    public String getTemplateId(){
        return this.templateId;
    }
    
    // [Setters]
    public void setTemplateName(final String pName){
        this.templateName = pName;
    }
    // [Getters]
    public String getTemplateName(){
        return this.templateName;
    }
    
    // [Setters]
    public void setDescription(final String pDescription){
        this.description = pDescription;
    }
    // [Getters]
    public String getDescription(){
        return this.description;
    }
    
    // [Setters]
    public void setXmlEntityOID(final String pXmlEntityOID){
        this.xmlEntityOID = pXmlEntityOID;
    }
    // [Getters]
    public String getXmlEntityOID(){
        return this.xmlEntityOID;
    }
    
    // [Setters]
    public void setProcessTemplateEntity(final ProcessTemplateEntity pProcessTemplateEntity){
        this.processTemplateEntity = pProcessTemplateEntity;
    }
    // [Getters]
    public ProcessTemplateEntity getProcessTemplateEntity(){
        return this.processTemplateEntity;
    }
} // end class ProcessTemplate
