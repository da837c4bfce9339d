/*
 * Models a business object type that owns a set of sub-models and whose instances are QBizObject.
 * The sub-model collection is created on first access. Add and remove keep each child's container
 * OID in step with membership: a child gets this model's OID when added and null when removed.
 * Default-constructed models get a generated type id.
 */
package com.welrivel.nana.domain.dmm.datamodel_definition;

import com.welrivel.nana.domain.dmm.AbsBizModel;
import com.welrivel.nana.domain.dmm.dataobject.QBizObject;
import com.welrivel.nana.domain.dmm.enumTypes.DomainExceptionCode;
import com.welrivel.nana.domain.dmm.enumTypes.OtherExceptionCode;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.dmm.exception.QRuntimeExcetpion;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;
import java.util.HashSet;

/**
 * <pre>
 * Model of a Business Object, which can contain sub models.
 * Instances of this model are {@link QBizObject}s.
 * </pre>
 *
 */
public class QBizModel  extends AbsBizModel implements IPersistentBizModel {
	private static final NaNaLog  log = NaNaLogFactory.getLog(QBizModel.class);
	public  QBizModel(){
		// The generated id is "BizModel_" followed by the helper's stamp.
		this.setTypeId(DEFUALT_BIZMODEL_NAME_PREFIX+"_"+StaticHelper.getStamp());
	}


	public Class getInstanceClass(){
		return QBizObject.class;
	};

	public String getURI(){
		// The URI is computed once and then cached in the inherited type URI.
		if(this.getTypeURI()==null){
			this.setTypeURI(StaticHelper.getURI(QBizModel.class));
		}
		return this.getTypeURI();
	}
	
	



	
	private Collection subModels;
	
	
	

	/**
	 * Lazily creates the collection: a HashSet for DTOs, otherwise the persistence layer's managed set.
	 * @return
	 * @throws QRuntimeExcetpion 
	 */
	public Collection getSubModels() throws QRuntimeExcetpion {
		if(subModels==null){
			// DTO instances use a plain HashSet; others load the persistence collection class by
			// name at run time, and any failure there surfaces as QRuntimeExcetpion.
			if(super.isDto()){
				subModels= new HashSet();
			}else{
				try {
					subModels = (Collection) Class.forName("com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
				} catch (Exception e) {
					throw new QRuntimeExcetpion("subModels",
							DomainExceptionCode.DM_OJB_FAIL_TO_INIT_COLLECTION,
							null,
							null,
							"Fail to initialize collection-attribute:subModels",
							e);
				}
			}
			
		}
		return subModels;
	}
	/**
	 * @param subModels
	 */
	public void setSubModels(Collection subModels) {
		// Replaces the collection directly, so passing null here makes the next getSubModels call
		// create a new one.
		this.subModels = subModels;
		
		
		
	}
	/**
	 * Adds the model unless it is this model itself or already contained.
	 */
	public void addSubModel(IPersistentBizModel pModel) throws QIllegalArgumentException {
		if(pModel==null){
			throw new QIllegalArgumentException(this.getClass().getSimpleName()+".addSubModel()",
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL,
					IPersistentBizModel.class,
					"pModel",
					"IQBizModel to be added into SubModels cannot be null.");
		}
		// The self-reference check uses the inherited equals.
		if(this.equals(pModel)){
			throw new QIllegalArgumentException( "subModels",
					DomainExceptionCode.DM_CMN_CAN_NOT_REF_SELF,
					IPersistentBizModel.class,
					pModel,
					"IQBizModel to be added into itself's RefModels.");
		}
		
		

		
		// Membership uses the collection's contains; a duplicate is only logged, and its container
		// OID is left as it is.
		if(this.getSubModels().contains(pModel)){
			if(log.isDebugEnabled()){
				log.debug("IQBizModel to be Added into SubModels is duplicate, Model is:"+pModel);
			}
		}else{
			this.getSubModels().add(pModel);
			//Dont forget to set its's DParent's OID
			pModel.setContainerOID(this.getOID());
		}
		
				
	}

	
	public void removeSubModel(IPersistentBizModel pModel) throws QIllegalArgumentException {
		if(pModel==null){
			throw new QIllegalArgumentException(this.getClass().getSimpleName()+".removeSubModel()",
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL,
					IPersistentBizModel.class,
					"pModel",
					"IQBizModel to be removed from SubModels cannot be null.");
		}
		
		
		// Only a successful remove clears the child's container OID; a model that is not present
		// is just logged.
		if(!this.getSubModels().remove(pModel)){
			if(log.isDebugEnabled()){
				log.debug("IQBizModel to be removed from SubModels does not exist. model is:"+pModel);
			}
		}else{
			//Dont forget to release the connection to its Parent
			pModel.setContainerOID(null);
		}
			
	}
	
	
	private static final String DEFUALT_BIZMODEL_NAME_PREFIX = "BizModel";
	
	public IPersistentBizModel findSubModelByOID(String pOID){
		// Linear scan that skips models without an OID, so a null pOID always gives null; calling
		// it also creates the collection if needed.
		for(Object tObj : getSubModels()){
			if(tObj instanceof IPersistentBizModel && ((IPersistentBizModel)tObj).getOID()!=null && ((IPersistentBizModel)tObj).getOID().equals(pOID))
				 return (IPersistentBizModel)tObj;
		}
		return null;
	} 
	public QBizModel(String pName) throws QDomainException {
		// This named constructor leaves the type id to the inherited constructor instead of
		// generating one.
		super(pName);
	}
	
	
	
	
}
