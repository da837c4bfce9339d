/*
 * Wraps an ExtDataType as a persistent biz model that never holds sub-models: add and remove do
 * nothing, lookup returns null and the sub-model collection is always empty. Its instance class
 * comes from its base type, which must be a DataType or null. newQExtDataType copies identity
 * fields from the source type and its container.
 */
package com.welrivel.nana.domain.dmm.datamodel_definition;

import com.welrivel.nana.domain.dmm.AbsBizModel;
import com.welrivel.nana.domain.dmm.AbsType;
import com.welrivel.nana.domain.dmm.DataType;
import com.welrivel.nana.domain.dmm.ExtDataType;
import com.welrivel.nana.domain.dmm.enumTypes.DomainExceptionCode;
import com.welrivel.nana.domain.dmm.enumTypes.OtherExceptionCode;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;

import java.util.Collection;
import java.util.Collections;

public class QExtDataType extends AbsBizModel implements IPersistentBizModel{

	
	@Override
	public void addSubModel(IPersistentBizModel pModel) {
		
	}

	@Override
	public IPersistentBizModel findSubModelByOID(String pOID) {

		return null;
	}

	public Class getInstanceClass(){
		// Returns null when no base type is set.
		if(this.getBaseType()!=null)
		return this.getBaseType().getInstanceClass();
		else 
			return null;
	};


	/**
	 * @return empty Set!
	 */
	@Override
	public Collection getSubModels() {

		return Collections.EMPTY_SET;
	}

	public String getURI(){
		
		
		return StaticHelper.getURI(QExtDataType.class);
	}
	
	public void setBaseType(AbsType pBaseType){
		// Null passes through to the inherited setter; any base type that is not a DataType is
		// rejected.
		if(pBaseType!=null &&!(pBaseType instanceof DataType)){
			throw new QIllegalArgumentException(this,
					DomainExceptionCode.DM_DMD_ILLEGAL_BASE_TYPE,
					DataType.class,
					pBaseType,
					"BaseType of "+this.getClass()+" must be an instance of "+DataType.class);
		}else{
			super.setBaseType(pBaseType);
		}
	}
	@Override
	public boolean isDataType() {
		return true;
	}
	
	

	@Override
	public void removeSubModel(IPersistentBizModel pModel)
			throws QIllegalArgumentException {
		
		
	}
	public static QExtDataType newQExtDataType(ExtDataType pExDataType,AbsBizModel pContainer)throws QIllegalArgumentException{
		// A null source yields null without checking the container; a null container throws.
		if(pExDataType==null)
			return null;
		if(pContainer==null){
			throw new QIllegalArgumentException(QExtDataType.class.getSimpleName()+".newQExtDataType()",
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL,
					AbsBizModel.class,
					"pContainer",
					"Container of QExtDataType can not be null.");
		}else{
			QExtDataType tType = new QExtDataType();
			// The base type goes through the DataType check in setBaseType, so a source whose base
			// type is not a DataType makes this call throw.
			tType.setBaseType(pExDataType.getBaseType());
			tType.setOID(pExDataType.getOID());
			tType.setObjectVersion(pExDataType.getObjectVersion());
			tType.setSequenced(false);
			tType.setContainerOID(pContainer.getOID());
			tType.setTypeId(pExDataType.getTypeId());
			// OID and version come from the source type, while the container OID and CM item id
			// come from the container.
			tType.setCmItemId(pContainer.getCmItemId());
			return tType;
		}
	}
	
}
