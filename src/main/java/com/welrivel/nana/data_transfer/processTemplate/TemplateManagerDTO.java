/*
 * Carries one process template between layers: its OID, id, name, description and the OID of its
 * XML entity, plus raw text content in xmlContainer and a flag that reports whether a save went
 * through. The class is Serializable, so every field must stay serializable for instances to cross
 * a serialization boundary; all current fields are String or boolean.
 */
package com.welrivel.nana.data_transfer.processTemplate;

import java.io.Serializable;

public class TemplateManagerDTO implements Serializable{
	private String templateOID;
	private String templateId;
	private String templateName;
	private String description;
	private String xmlEntityOID;
	
	//暫存Text檔內容
	private String xmlContainer;
	
	//是否存檔成功
	private boolean isSaveSuccessful = false;
		
	public void setTemplateOID(String pOid) {
		this.templateOID = pOid;
	}
	public String getTemplateOID() {
		return templateOID;
	}
	public void setTemplateId(String pId) {
		this.templateId = pId;
	}
	public String getTemplateId() {
		return templateId;
	}
	public void setTemplateName(String pName) {
		this.templateName = pName;
	}
	public String getTemplateName() {
		return templateName;
	}
	public void setDescription(String pDescription) {
		this.description = pDescription;
	}
	public String getDescription() {
		return description;
	}
	public void setXmlEntityOID(String pXmlEntityOID) {
		this.xmlEntityOID = pXmlEntityOID;
	}
	public String getXmlEntityOID() {
		return xmlEntityOID;
	}
	public void setXmlContainer(String pXmlContainer) {
		this.xmlContainer = pXmlContainer;
	}
	public String getXmlContainer() {
		return xmlContainer;
	}
	/**
	 * The flag starts false, so a DTO reads as unsuccessful until this is called with true.
	 */
	public void setIsSaveSuccessful(boolean pIsSaveSuccessful) {
		this.isSaveSuccessful = pIsSaveSuccessful;
	}
	public boolean getIsSaveSuccessful() {
		return isSaveSuccessful;
	}	
}
