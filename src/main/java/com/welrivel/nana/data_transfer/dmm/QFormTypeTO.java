/*
 * Transfer form of a form type, wrapping an optional LayoutEntity together with OID, container
 * OID, object version and generation mode. cmItemId and version are read from the layout entity
 * and fall back to null and 0 when none is set. Equality holds for the same object or for any
 * IQFormType with the same non-null OID.
 */
package com.welrivel.nana.data_transfer.dmm;

import com.welrivel.nana.domain.dmm.access_control.LayoutEntity;
import com.welrivel.nana.domain.dmm.helper.OrmTypeHelper;
import com.welrivel.nana.domain.workflow_definition.IQFormType;

/**
 * Transfer object of IQFormType
 */

public class QFormTypeTO implements IQFormType {

  private static final long serialVersionUID = 1L;
  
  private String containerOID;
  
  /**
   * Starts at 0 and is stored as given, with no range check.
   */
  private int instanceGenerationMode = 0;
  
  private LayoutEntity layoutEntity;
  
  private int objectVersion;
  
  private String OID;
  
  public boolean equals(Object pObject){
  	boolean tRtn = super.equals(pObject);
  	
  	if(tRtn){
  		
	  	return tRtn;
  		
  	}else if(pObject instanceof IQFormType){
  		
  		// An argument with a null OID never equals this one unless it is the same object.
  		if(((IQFormType) pObject).getOID() ==null ){
  			
  	    	return false;
  	    	
        }
  		
        tRtn =((IQFormType) pObject).getOID().equals(this.getOID());
        
        return tRtn;
        
    } else {
      return false;
    }
  }

  /**
   * The class is looked up from LayoutEntity.class rather than the held layoutEntity, so the
   * result is the same whether or not one is set.
   */
  public String getCmItemClassName() {
    
    Class<?> tClass = OrmTypeHelper.findCmItemClassByClass(LayoutEntity.class);
    return tClass.getName();
  }

  public String getCmItemId() {
    if(layoutEntity!=null)
      return layoutEntity.getCmItemId();
    return null;
  }

  public String getContainerOID() {
    return this.containerOID;
  }

  public int getInstanceGenerationMode() {
    return this.instanceGenerationMode;
  }
  
  public LayoutEntity getLayoutEntity(){
    return this.layoutEntity;
  }

  public int getObjectVersion() {
    return this.objectVersion;
  }

  public String getOID() {
    return this.OID;
  }

  /**
   * Returns 0 when no layout entity is set, the same as a layout entity at version 0.
   */
  public int getVersion() {
    if(layoutEntity!=null)
      return layoutEntity.getVersion();
    return 0;
  }

  public void setContainerOID(String pContainerOID) {
    this.containerOID = pContainerOID;
  }

  public void setInstanceGenerationMode(int pInstanceGenerationMode) {
    this.instanceGenerationMode = pInstanceGenerationMode;
  }
  
  public void setLayoutEntity(LayoutEntity pLayoutEntity){
    this.layoutEntity = pLayoutEntity;
  }

  public void setObjectVersion(int pObjectVersion) {
    this.objectVersion = pObjectVersion;
  }

  public void setOID(String pOid) {
    this.OID = pOid;
  }

}
