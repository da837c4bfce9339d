/*
 * Draft form instance that records its owning DraftHeader both as a key in containerOID and as an
 * object in container; the two setters are independent, so keeping them consistent is up to the
 * caller.
 */
package com.welrivel.nana.domain.form;

/**
 * 草稿檔案
 * 
 * container 欄位是用來指定表單所屬的 DraftHeader.
 *
 */
public class Draft extends absFormInstance {	
	
	private String id; 
	private String containerOID;		// key
	private DraftHeader container;
	
	public String getId() {
		return id;
	}
	public void setId(String pNewValue) {
		this.id = pNewValue;
	}
	public String getContainerOID() {
		return containerOID;
	}
	public void setContainerOID(String pNewValue) {
		this.containerOID = pNewValue;
	}
	public DraftHeader getContainer() {
		return container;
	}
	public void setContainer(DraftHeader pNewValue) {
		this.container = pNewValue;
	}
}
