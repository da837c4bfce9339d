/*
 * Contract for persisted business model types. Besides the SDO Type view, each has an OID, an
 * object version, a type id, an optional base type, a serialized XSD and a link to its container
 * by OID.
 */
package com.welrivel.nana.domain.dmm.datamodel_definition;

import com.welrivel.nana.domain.dmm.AbsType;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;

import commonj.sdo.Type;

import java.io.Serializable;
import java.util.Collection;

/**
 * Interface for persistent business models.
 *
 */
public interface IPersistentBizModel extends Type,Serializable{
	public String getSerializedXSD();
	public void setSerializedXSD(String pSerializedXSD);
	public void setContainerOID(String containerOID);
	public String getContainerOID();
	public String getCmItemId();
	public void setCmItemId(String pCmItemId) ;
	public IPersistentBizModel findSubModelByOID(String pOID);
	public void setTypeId(String pTypeId);
	public String getTypeId();
	public AbsType getBaseType();
	public void setBaseType(AbsType pBaseType) ;
	/**
	 * Sub-models are held in the collection from getSubModels, changed through add and remove, and
	 * looked up by OID.
	 */
	public void addSubModel(IPersistentBizModel pModel) ;
	public void removeSubModel(IPersistentBizModel pModel) throws QIllegalArgumentException;
	public Collection getSubModels();
	public String getOID();
	public int getObjectVersion();
}
