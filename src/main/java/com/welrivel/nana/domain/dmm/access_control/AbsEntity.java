package com.welrivel.nana.domain.dmm.access_control;

import com.welrivel.nana.domain.dmm.AbsBizModel;
import com.welrivel.nana.domain.dmm.AbsProperty;
import com.welrivel.nana.domain.dmm.AbsType;
import com.welrivel.nana.domain.dmm.DataType;
import com.welrivel.nana.domain.dmm.ExtDataType;
import com.welrivel.nana.domain.dmm.IORMType;
import com.welrivel.nana.domain.dmm.IXMLSerializedType;
import com.welrivel.nana.domain.dmm.RuntimePlatform;
import com.welrivel.nana.domain.dmm.StdSimpleTypeTable;
import com.welrivel.nana.domain.dmm.data_source.IQDataSource;
import com.welrivel.nana.domain.dmm.datamodel_definition.QProperty;
import com.welrivel.nana.domain.dmm.enumTypes.DomainExceptionCode;
import com.welrivel.nana.domain.dmm.enumTypes.EntityStatusType;
import com.welrivel.nana.domain.dmm.enumTypes.OtherExceptionCode;
import com.welrivel.nana.domain.dmm.enumTypes.XSDAndXMLExceptionCode;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.dmm.exception.QRuntimeExcetpion;
import com.welrivel.nana.domain.dmm.helper.DomainDataHelper;
import com.welrivel.nana.domain.dmm.helper.OrmTypeHelper;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;

import commonj.sdo.Property;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Element;

/**
 * <p>Base type of a data entity in metadata management.</p>
 * <p>An entity is an ORM type that can be serialized to and restored from an XSD element.
 * It keeps common attributes (cmItemId, cmItemName, version, validity, status, description),
 * a set of referenced business models and its runtime platforms.</p>
 */
public abstract class AbsEntity extends AbsType implements IORMType, IXMLSerializedType {
	public static final String REF_BIZ_MODELS_FIELD_NAME = "bizModelIds";
	
	public static final String REF_BIZ_MODELS_DISPLAY_NAME = "Referenced BizModel";
	
	/**
	 * Built once from REF_BIZ_MODELS_FIELD_NAME; its prefix forms the type name that identifies
	 * referenced-model attributes in the XSD.
	 */
	public static final ExtDataType CMITEM_ID_TYPE = AbsEntity.iniCmItemIdType();
	
	/**
	 * This separator is used both between prefix and type name and between the three fields of a
	 * referenced-model value.
	 */
	public static final String SEPARATOR_REF_MODEL = ":";
	
	/********* Collection-type variables declared here ********/
	private Map refModelsAndProperties = null;
	
	/*****  Simple type variables declared here ****/
    private String cmItemId;
    private String cmItemName;
    private String containerOID;
    private String creatorOID;
    private Timestamp createdTime;
	private String description;
	/**
	 * New entities start as RELEASED until a status is set or parsed.
	 */
	private EntityStatusType etyStatus=EntityStatusType.RELEASED;
	private String modelOID;
   
    private Timestamp validFrom;
    private Timestamp validTo;
    private int version;


	/****  PO and OID variables declared here ****/
	private AbsCmItem container;
	private AbsBizModel entityModel;
	/**
	 * Null until first accessed through getRefBizModelIds(), which picks the collection kind.
	 */
	private Set refBizModelIds;
		
		
	/**
	 * Default constructor.
	 */
	protected AbsEntity() {
	}
	
	/**
	 * Define the properties of this entity: the common attributes, one property
	 * per referenced business model and the additional properties of the sub class.
	 */
	public List defineProperties() {
		try{
		List tList = new ArrayList();
		
		//cmItemId
		QProperty tId = new QProperty("cmItemId");
		tId.setType(StdSimpleTypeTable.getInstance().getStringType());
		tId.setContainment(false);
		tId.setDefaultValue(this.getCmItemId());
		tList.add(tId);
		
		//cmItemName
		QProperty tName = new QProperty("cmItemName");
		tName.setType(StdSimpleTypeTable.getInstance().getStringType());
		tName.setContainment(false);
		tName.setDefaultValue(this.getCmItemName());
		tList.add(tName);
		
		//version
		QProperty tVersion = new QProperty("version");
		tVersion.setType(StdSimpleTypeTable.getInstance().getIntType());
		tVersion.setContainment(false);
		tVersion.setDefaultValue(this.getVersion());
		tList.add(tVersion);
		
		//validFrom
		QProperty tValidFrom = new QProperty("validFrom");
		tValidFrom.setType(StdSimpleTypeTable.getInstance().getDateType());
		tValidFrom.setContainment(false);
		tValidFrom.setDefaultValue(this.getValidFrom());
		tList.add(tValidFrom);
		
		//validTo
		QProperty tValidTo = new QProperty("validTo");
		tValidTo.setType(StdSimpleTypeTable.getInstance().getDateType());
		tValidTo.setContainment(false);
		tValidTo.setDefaultValue(this.getValidTo());
		tList.add(tValidTo);
		
		//Entity status
		QProperty tEntityStatus = new QProperty("etyStatus");
		tEntityStatus.setType(EntityStatusType.ENTITY_STATUS_TYPE);
		tEntityStatus.setContainment(false);
		tEntityStatus.setDefaultValue(this.getEtyStatus());
		tList.add(tEntityStatus);
		
		//Entity Description
		QProperty tEntityDes = new QProperty("description");
		tEntityDes.setType(StdSimpleTypeTable.getInstance().getStringType());
		tEntityDes.setContainment(false);
		tEntityDes.setDefaultValue(this.getDescription());
		tList.add(tEntityDes);
		
		//Referenced Models In others
		List tTmpList = new ArrayList();
		// The refs are copied into a list and sorted because the set has no fixed order, and the
		// emitted properties need a stable order across calls. The sort requires the elements to
		// be mutually comparable, or it throws ClassCastException.
		tTmpList.addAll(this.getRefBizModelIds());
		Collections.sort(tTmpList);
		Iterator it = tTmpList.iterator();
		while(it.hasNext()){
			Object tObj = it.next();
			if(tObj instanceof RefBizModel == true){
				RefBizModel tModel = (RefBizModel)tObj;
				
				QProperty tStringProperty = new QProperty();
				// The property ID is the simple class name plus "_" plus the CM item ID, e.g.
				// class Foo with ID "A01" gives "Foo_A01".
				String tID = tModel.getCmItemClass().getSimpleName()+"_"+tModel.getCmItemId();
				tStringProperty.setPropertyId(tID);
				tStringProperty.setNullable(false);
				tStringProperty.setContainment(false);
				tStringProperty.setMany(false);
				tStringProperty.setType(CMITEM_ID_TYPE);
				// This is written as 'className:cmItemId:version' and read back by formXSDValue
				// when the XSD is parsed.
				tStringProperty.setDefaultValue(this.toXSDValue(tModel));
				// A failure to set the display name is only logged; the property is still added.
				try{
					tStringProperty.setDisplayName(AbsEntity.REF_BIZ_MODELS_DISPLAY_NAME);
				}catch(QDomainException e){
					if(log.isWarnEnabled() == true){
						log.warn("Fail to set display name:"+AbsEntity.REF_BIZ_MODELS_DISPLAY_NAME,e);
					}
				}
				tList.add(tStringProperty);
			}
		}
		
		//other Additional Properties
		List tAdditionalList = this.defineAdditionalProperties();
		if(tAdditionalList != null && tAdditionalList.size() > 0){
			tList.addAll(tAdditionalList);
		}

		return tList;
		}catch(QDomainException e){
			// Checked QDomainException from building properties surfaces as an unchecked
			// QIllegalArgumentException.
			throw new QIllegalArgumentException(e,e.getMessage());
		}
	}

	/**
	 * Clear referenced BizModel IDs, they are initialized again on next access.
	 */
	public void clearModelRefs(){
		// The next getRefBizModelIds() call builds a new empty set of the kind that matches
		// isDto().
		this.refBizModelIds = null;
	}
	
	/**
	 * Get Referenced BizModel's IDs 
	 * @return A referenced BizModel set 
	 */
	public Set getRefBizModelIds(){
		if(this.refBizModelIds == null){
			// A DTO gets a plain HashSet, and a persistent object gets a ManageableSet created by
			// class name. If that class cannot be created, this throws QRuntimeExcetpion and the
			// field stays null.
			if(super.isDto() == true){
				this.refBizModelIds = new HashSet();
			}else{//for real model object,need manageable collection of OJB
				try{
					Class tClass = Class.forName("com.welrivel.nana.persistence.collections.ManageableSet");
					this.refBizModelIds = (Set)tClass.newInstance();
				}catch(Exception e){
					String tMsg = "Fail to initialize list-attribute:refBizModelIds in:"+getClass()+":"+this.getOID();
					if(log.isErrorEnabled()){
						log.error(tMsg,e);
					}
					throw new QRuntimeExcetpion(
							"refBizModelIds",
							DomainExceptionCode.DM_OJB_FAIL_TO_INIT_COLLECTION , null, 
							null, "Fail to initialize collection-attribute:subModels",e);
				}
			}
		}
		return this.refBizModelIds;
	}
	
	/**
	 * Set method for <code>refBizModelIds</code>.
	 */
	public void setRefBizModelIds(Set pBizModelIds){
		this.refBizModelIds = pBizModelIds;
	}
	
	/**
	 * Indicate whether a CmItem can be added as referenced model.
	 */
	public abstract boolean isAddableAsRefModel(AbsCmItem pCmItem);	
	
	/**
	 * Indicate whether an entity can be added as referenced model.
	 */
	public abstract boolean isAddableAsRefModel(AbsEntity pEntity);

	
	/**
	 * Add CM item ID as referenced business object 
	 * @param pCmItem
	 * @return
	 */
	public boolean addRefBizModel(AbsCmItem pCmItem){
		if(this.isAddableAsRefModel(pCmItem) == true){
			RefBizModel tNewModel = DomainDataHelper.getInstance().createRefBizModel(pCmItem);
			// The match ignores version, so at most one reference per CM item is kept through this
			// method.
			RefBizModel tExistedModel = this.findRefForCmItem(tNewModel);
			if(tExistedModel == null){
				return this.getRefBizModelIds().add(tNewModel);
			}
			
			// With the same version nothing changes. With a different version, the existing entry
			// is changed and the new model is discarded.
			if(tExistedModel.getVersion() == tNewModel.getVersion()){
				return false;
			}else{
				// set to zero as to indicate that the model is automatically add,
				// not (only) by custom event process
				tExistedModel.setVersion(0);
				// This returns true even though the set size is unchanged, because the existing
				// entry was modified.
				return true;
			}
			
		}else{
			return false;
		}
	}
	
	/**
	 * Add CM item ID as referenced business object 
	 * @param pEntity
	 * @return
	 */
	public boolean addRefBizModel(AbsEntity pEntity){
		if(this.isAddableAsRefModel(pEntity) == true){
			RefBizModel tNewModel = DomainDataHelper.getInstance().createRefBizModel(pEntity);
			RefBizModel tExistedModel = this.findRefForCmItem(tNewModel);
			if(tExistedModel == null){
				// Only this overload stamps the container OID on a newly added reference, and it
				// copies the new version rather than resetting it to 0.
				tNewModel.setContainerOID(this.getOID());
				return this.getRefBizModelIds().add(tNewModel);
			}
			
			if(tExistedModel.getVersion() == tNewModel.getVersion()){
				return false;
			}else{
				tExistedModel.setVersion(tNewModel.getVersion());
				return true;
			}
			
		}else{
			return false;
		}
	}
	
	/**
	 * Find RefBizModel instance in <code>refBizModelIds</code> just by cmitem Id and 
	 * class type. 
	 * @param pModel
	 * @return
	 */
	private RefBizModel findRefForCmItem(RefBizModel pModel){
		// The loop scans a snapshot array, so it works the same for both set kinds.
		Object[] tAry = this.getRefBizModelIds().toArray();
		for(Object tObj:tAry){
			RefBizModel tRef = (RefBizModel)tObj;
			if(tRef.isTheSameCmItem(pModel) == true){
				return tRef;
			}
		}
		return null;
	}

	
	/**
	 * Remove a referenced business model.
	 * @param pCmItemId is cm item ID
	 * @param pClass is cm item class
	 * @return Indicate whether remove is successful
	 */
	public boolean removeBizModelRef(String pCmItemId, Class pClass){
		if(pCmItemId == null || pClass == null){
			return false;
		}
		
		Object[] tAry = this.getRefBizModelIds().toArray();
		// This scans from the end and removes only the first match found. Entries are matched by
		// ID and exact class name, and the removal relies on the set's equality for RefBizModel.
		for(int i=tAry.length;i>0;i--){
			RefBizModel tModel = (RefBizModel)tAry[i-1];
			if(pCmItemId.equals(tModel.getCmItemId()) == true 
					&& pClass.getName().equals(tModel.getCmItemClassName()) == true){
				this.getRefBizModelIds().remove(tModel);
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Add a RefBizModel instance to referenced BizModel IDs.
	 */
	public boolean addRefBizModelId(RefBizModel pRefBizModel){
		if(pRefBizModel != null){
			return this.getRefBizModelIds().add(pRefBizModel);
		}else{
			return false;
		}
	}
	
	/**
	 * Check whether an instance with the argument is added into this entity's referenced BizModel Id list.
	 * @param pAbsCmItem
	 * @return <code>Boolean</code> indicate whether the argument refers to a business model currently.
	 */
	public boolean isRefBizModel(AbsCmItem pAbsCmItem){
		if(pAbsCmItem != null){
			// The runtime class is used, so a subclass instance matches only references stored
			// under that subclass's name.
			return this.isRefBizModel(pAbsCmItem.getCmItemId(), pAbsCmItem.getClass());
		}else{
			return false;
		}
	}
	
	/**
	 * Check whether an instance with the argument is added into this entity's referenced BizModel Id list.
	 * @param pCmItemId
	 * @param pCmItemClass
	 * @return <code>Boolean</code> indicate whether the argument refers to a business model currently.
	 */
	public boolean isRefBizModel(String pCmItemId,Class pCmItemClass){
		if(pCmItemId == null || pCmItemClass == null){
			return false;
		}
		
		Object[] tAry = this.getRefBizModelIds().toArray();
		for(int i=0;i<tAry.length;i++){
			RefBizModel tModel = (RefBizModel)tAry[i];
			if(tModel.getCmItemId().equals(pCmItemId) == true
					&& pCmItemClass.getName().equals(tModel.getCmItemClassName()) == true){
				return true;
			}
		}
		return false;
	}
	

	public List getAliasNames() {
		// This returns a shared immutable empty list, so callers cannot add to it.
		return Collections.EMPTY_LIST;
	}

	public List getBaseTypes() {
		return Collections.EMPTY_LIST;
	}

	/**
	 * Get cmItemId.
	 * 
	 * @return cmItemId.
	 */
	public String getCmItemId() {
		return this.cmItemId;
	}
	/**
	 * Get display name of the CmItem.
	 * 
	 * @return CmItem display name.
	 */
	public String getCmItemName(){
		return this.cmItemName;
	}
	
	/**
	 * Get container object of this entity.
	 * @return
	 */
	public AbsCmItem getContainer(){
		return this.container;
	}

	/**
	 * Get OID of container object of this entity.
	 */
	public String getContainerOID() {
		return containerOID;
	}
	
	/**
	 * Get created time.
	 * 
	 * @return createdTime.
	 */
	public Timestamp getCreatedTime() {
		return this.createdTime;
	}
	
	/**
	 * Set created time.
	 * @param pCreatedTime The createdTime to set.
	 */
	public void setCreatedTime(Timestamp pCreatedTime) {
		this.createdTime = pCreatedTime;
	}

	/**
	 * Get a creator OID.
	 * 
	 * @return creatorOID.
	 */
	public String getCreatorOID() {
		return this.creatorOID;
	}

	/**
	 * Set creator OID.
	 * @param pCreatorOID The creatorOID to set.
	 */
	public void setCreatorOID(String pCreatorOID) {
		this.creatorOID = pCreatorOID;
	}

	public String getCustomToString() {
		// This must call super.toString(), because toString() here delegates to this method and
		// calling it would recurse. The result looks like "<super text>(SubClass ver.3 OID)", with
		// the OID left out when null.
		return super.toString()+"("+this.getClass().getSimpleName()+" ver."+
				this.getVersion()+" "+(this.getOID() != null ? this.getOID() :"")+")";
	}

	public List getDeclaredProperties() {
		// The property list is rebuilt from current field values on every call, so getProperty and
		// getProperties pay that cost each time.
		return this.defineProperties();
	}

	/**
	 * Get description of entity.
	 * 
	 * @return description.
	 */
	public String getDescription() {
		return this.description;
	}

	/**
	 * Get entity model.
	 * @return
	 */
	public AbsBizModel getEntityModel(){
		return this.entityModel;
	}

	/**
	 * Get Entity status.
	 * @return EntityStatusType.
	 */
	public EntityStatusType getEtyStatus() {
		return this.etyStatus;
	}
	
	public Class getInstanceClass() {
		return this.getClass();
	}
	
	/**
	 * Get the OID of business model of this entity.
	 * 
	 * @return model OID
	 */
	public String getModelOID(){
		return modelOID;
	}
	
	/**
	 * Get entity name as the model type name.
	 * 
	 * @return Entity name
	 */
	public String getName() {
		return OrmTypeHelper.getEntityName(this);
	}

	/**
	 * Get all properties of entity. 
	 */
	public List getProperties() {
		// This is a read-only view over a freshly built list; changing it has no effect on the
		// entity.
		return Collections.unmodifiableList(this.getDeclaredProperties());
	}

	public Property getProperty(String pPropertyName) {
		List tList = this.getDeclaredProperties();
		for(int i=0;i<tList.size();i++){
			AbsProperty tProp = (AbsProperty)tList.get(i);
			// The first property with the given name wins, and null is returned when none matches.
			if(tProp.getName().equals(pPropertyName)){
				return tProp;
			}
		}
		return null;
	}

	/**
	 * Get date of entity Used from.
	 * 
	 * @return validFrom.
	 */
	public Timestamp getValidFrom() {
		return this.validFrom;
	}	

	/**
	 * Get date of entity Used to.
	 * 
	 * @return validTo.
	 */
	public Timestamp getValidTo() {
		return this.validTo;
	}
	
	/**
	 * Get version of entity.
	 * 
	 * @return version.
	 */
	public int getVersion() {
		return this.version;
	}
	
	public boolean isDataType() {
		return false;
	}

	public boolean isInstance(Object pObj) {
		return pObj instanceof AbsEntity;
	}

	
	/** @see commonj.sdo.Type#isSequenced() */
	public boolean isSequenced() {
		return false;
	}

	/**
	 * Set CMItemId, also passed to the entity model.
	 * 
	 * @param pCmItemId.
	 */
	public void setCmItemId(String pCmItemId) {
		this.cmItemId = pCmItemId;
		// A null ID is not pushed to the model here. The model's type ID is filled with the entity
		// name only when it is still unset, so an existing type ID is kept.
		if(this.cmItemId != null && this.entityModel != null){
			this.entityModel.setCmItemId(this.cmItemId);
			if(this.entityModel.getTypeId() == null){
				// Set name as type ID only by default
				this.entityModel.setTypeId(this.getName());
			}
		}
	}
	
	/**
	 * Set CmItem Name.
	 * @param pCmItemName display name of the CmItem.
	 */
	public void setCmItemName(String pCmItemName){
		this.cmItemName = pCmItemName;
	}
	
	/**
	 * Set container and container OID.
	 * 
	 * @param pContainer The container to set.
	 */
	public void setContainer(AbsCmItem pContainer) {
		this.container = pContainer;
		// A null container leaves the previous containerOID in place.
		if(this.container != null){
			this.containerOID = container.getOID();
		}
	}
	/**
	 * Set OID of container object.
	 */
	public void setContainerOID(String pContainerOID) {
		this.containerOID = pContainerOID;
	}

	/**
	 * Set description of entity. A description longer than 300 characters
	 * is cut to its first 299 characters.
	 * 
	 * @param pDescription.
	 */
	public void setDescription(String pDescription) {
		if(pDescription != null){
			// Only strings longer than 300 characters are cut, and they are cut to 299. So a
			// 300-character description is kept, and a 350-character one becomes 299.
			if(pDescription.length() > 300){
				pDescription = pDescription.substring(0, 299);
			}
		}
		this.description = pDescription;
	}

	/**
	 * Set entity model.
	 * @param pBizModel
	 */
	public void setEntityModel(AbsBizModel pBizModel) {
		this.entityModel = pBizModel;
		// A null model leaves modelOID and the model link fields unchanged. A non-null model
		// always receives the current cmItemId, even when it is null.
		if(this.entityModel != null){
			this.modelOID = this.entityModel.getOID();
			this.entityModel.setCmItemId(this.cmItemId);
			this.entityModel.setEntityVersion(this.version);
			if(this.entityModel.getTypeId() == null){
				// Set name as type ID only by default
				this.entityModel.setTypeId(this.getName());
			}
		}
	}

	/**
	 * Set Entity status.
	 * @param pEtyStatus.
	 */
	public void setEtyStatus(EntityStatusType pEtyStatus) {
		this.etyStatus = pEtyStatus;
	}
	
	/**
	 * Set OID of business model created with this entity.
	 * 
	 * @param pModelOID
	 */
	public void setModelOID(String pModelOID){
		this.modelOID = pModelOID;
	}
	
	/**
	 * Set OID and common attributes of this entity from its XSD element, read the
	 * referenced business models and let the sub class set its own properties.
	 * @param pXSDElementOfORMType
	 * @return
	 * @throws QDomainException
	 */
	public Map setPropertiesAndReturnForTypeRequireToDefine(Element pXSDElementOfORMType) throws QDomainException{
		// A null element returns the shared immutable empty map, and setPropertiesByChild is not
		// called.
		if(pXSDElementOfORMType == null){
			return Collections.EMPTY_MAP;
		}
		
		// set OID first
		this.setOID(StaticHelper.getOID(pXSDElementOfORMType));
		
		// complete left attributes
		List tAttList = pXSDElementOfORMType.elements("attribute");
		for(int i=0;i<tAttList.size();i++){
			Element tEle = (Element)tAttList.get(i);
			String tName = tEle.attributeValue("name");
			String tDefaultValue = tEle.attributeValue("default");
			if("cmItemId".equals(tName)){
				// The cmItemId and cmItemName attributes must carry a default when present, but
				// the absence of either attribute is not checked.
				if(tDefaultValue == null){
					throw new QDomainException(pXSDElementOfORMType.asXML(),
							DomainExceptionCode.DM_CMI_CMITEM_ID_CAN_NOT_BE_NULL_IN_XSD,
							null,null,
							"CmItemId must exist in default value of XSD document of "+
							AbsEntity.class.getSimpleName()+":"+pXSDElementOfORMType.asXML());
				}
				this.setCmItemId(tDefaultValue);
			}else if("cmItemName".equals(tName)){
				if(tDefaultValue == null){
					throw new QDomainException(pXSDElementOfORMType.asXML(),
							DomainExceptionCode.DM_CMI_CMITEM_NAME_CAN_NOT_BE_NULL_IN_XSD,
							null,null,
							"CmItemName must exist in default value of XSD document of "+
							AbsEntity.class.getSimpleName()+":"+pXSDElementOfORMType.asXML());
				}
				this.setCmItemName(tDefaultValue);				
			}else if("version".equals(tName) == true){
				if(tDefaultValue != null){
					try{
						// A version that is not a number leaves the current version unchanged.
						int tVersion = Integer.parseInt(tDefaultValue);
						this.setVersion(tVersion);
					}catch(Exception e){
						// keep current version when the value is not a number
					}
				}					
			}else if("validFrom".equals(tName) == true){
				if(tDefaultValue != null){
					Date tObj = (Date) DomainDataHelper.getInstance().convert("Date", tDefaultValue);
					// The Timestamp is built from the converted date's milliseconds.
					Timestamp tStamp = new Timestamp(tObj.getTime());
					this.setValidFrom(tStamp);
				}
			}else if("validTo".equals(tName) == true){
				if(tDefaultValue != null){
					Date tObj = (Date) DomainDataHelper.getInstance().convert("Date", tDefaultValue);
					Timestamp tStamp = new Timestamp(tObj.getTime());
					this.setValidTo(tStamp);
				}
			}else if("etyStatus".equals(tName) == true){
				if(tDefaultValue != null){
					EntityStatusType tStatus = EntityStatusType.valueOf(tDefaultValue);
					this.setEtyStatus(tStatus);
				}
			}else if("description".equals(tName) == true){
				if(tDefaultValue != null){
					// This goes through setDescription, so the 300-character cut applies to parsed
					// values too.
					this.setDescription(tDefaultValue);
				}
			}
		}
		
		
		/***********************************************************************
		 * ----------Following is to figure out bizModelIds from XSD--------
		 * Referenced models are attributes typed as '<prefix>:bizModelIds' whose
		 * default value is 'className:cmItemId:version'.
		 **************************************************************************/	
		if(this.log.isDebugEnabled() == true){
			this.log.debug("Start to find Ref CmItemIds from XSD for "+AbsEntity.class.getSimpleName()+"...");
		}
		List tAttEleList = pXSDElementOfORMType.elements("attribute");
		int tCount = 0;
		for(int i=0;i<tAttEleList.size();i++){
			Element tAttEle = (Element)tAttEleList.get(i);
			if(this.log.isDebugEnabled() == true){
				this.log.debug("---Checking Ref CmItemIds in element:"+tAttEle.asXML());
			}
			String tPropertyTypeName = tAttEle.attributeValue("type");
			String tPrifix = StaticHelper.getPrefix(AbsEntity.CMITEM_ID_TYPE);
			// Only attributes whose type is exactly '<prefix of CMITEM_ID_TYPE>:bizModelIds' count
			// as referenced models. This must match the type that defineProperties gives those
			// properties.
			String tPropName = tPrifix+AbsEntity.SEPARATOR_REF_MODEL+AbsEntity.REF_BIZ_MODELS_FIELD_NAME;
			if(this.log.isDebugEnabled() == true){
				this.log.debug("---Value of type is:"+tPropertyTypeName);
			}
			if(tPropName.equals(tPropertyTypeName) == true){
				String tDefault = tAttEle.attributeValue("default");
				if(this.log.isInfoEnabled() == true){
					this.log.info("---Found an CmItemId Element from XSD, Default:"+tDefault);
					// tCount is incremented only when info logging is on, so the debug total
					// reflects only that case.
					tCount++;
				}
				// This relies on the OID being set at the start of this method, because
				// formXSDValue copies getOID() into each parsed reference as its container OID.
				// Parsed references are added to whatever the set already holds; it is not cleared
				// first.
				this.formXSDValue(tDefault);
			}
		}
		if(this.log.isDebugEnabled()){
			StringBuffer tBuf = new StringBuffer();
			Iterator it = this.getRefBizModelIds().iterator();
			while(it.hasNext() == true){
				RefBizModel tModel = (RefBizModel)it.next();
				tBuf.append(", "+tModel.getCmItemId());
			}
			this.log.debug("Total Referenced Model size is "+tCount+", RefBizIds after apply:"+tBuf.toString());
		}

		// The subclass runs last, after the OID, the common attributes and the references are set.
		return this.setPropertiesByChild(pXSDElementOfORMType);
	}
	
	/**
	 * Set date of entity valid from.
	 * 
	 * @param pValidFrom.
	 */
	public void setValidFrom(Timestamp pValidFrom) {
		this.validFrom = pValidFrom;
	}

	/**
	 * Set date of entity valid to.
	 * 
	 * @param pValidTo.
	 */
	public void setValidTo(Timestamp pValidTo) {
		this.validTo = pValidTo;
	}

	/**
	 * Set version of entity.
	 * @param pVersion The version to set.
	 */
	public void setVersion(int pVersion) {
		this.version = pVersion;
		if(this.entityModel != null){
			if(this.entityModel.getTypeId() == null){
				// Set name as type ID only by default
				this.entityModel.setTypeId(this.getName());
			}
			this.entityModel.setEntityVersion(this.version);
		}
	}
	
	/**
	 * Get a <code>Map</code> which keeps <code>RefBizModel</code> and <code>Property</code>
	 * of the entity view. It is created empty on first access.
	 * @return The <code>HashMap</code> Containing <code>RefBizModel</code>.
	 */
	public Map getRefModelsAndProperties(){
		// Created empty on first access; a map passed to the setter is used as given.
		if(this.refModelsAndProperties == null){
			this.refModelsAndProperties = new HashMap();
		}
		return this.refModelsAndProperties;
	}
	
	/**
	 * Set Map containing <code>RefBizModel</code>.
	 * @param pRefModelsAndProperties
	 */
	public void setRefModelsAndProperties(Map pRefModelsAndProperties){
		this.refModelsAndProperties = pRefModelsAndProperties;
	}
	
	/**
	 * To display super object as string.
	 */
	public String toString() {
		return this.getCustomToString();
	}
	
	/****************************************************************
	 * --------------Abstract methods are declared below:----------
	 ***************************************************************/
	/**
	 * Indicate whether this entity has instance data.
	 * @return A boolean indicates whether the entity has instances.
	 */
	public abstract boolean hasInstance();	
	
	/**
	 * Abstract Method : defineAdditionalProperties
	 * @return List
	 */
	protected abstract List defineAdditionalProperties();

	/**
	 * Find a child element of the 'sequence' element whose name attribute is the given value.
	 * @param pAttNameOfElement value of the name attribute
	 * @param pElement
	 * @return Element found, or null
	 */
	protected Element findSingleElementInXSDElement(String pAttNameOfElement,Element pElement) throws QDomainException{
		Element tResultEle = null;
		Element tSeqElement = pElement.element("sequence");
		// A missing 'sequence' child is an error, but a missing named element only returns null.
		if(tSeqElement == null){
			throw new QDomainException(pElement.asXML(),
					XSDAndXMLExceptionCode.DM_XSD_ELEMENT_NOT_EXIST,"sequence",null,
					"Necessary element named:"+"sequence"+" doesn't exists in XSD of "+
					this.getClass()+":"+pElement.asXML());
		}
		List tEleEleList = tSeqElement.elements("element");
		for(int i=0;i<tEleEleList.size();i++){
			Element tEle = (Element)tEleEleList.get(i);
			String tName = tEle.attributeValue("name");
			// The first 'element' child with a matching name attribute wins.
			if(pAttNameOfElement.equals(tName)){
				tResultEle = tEle;
				break;
			}
		}
		if(tResultEle != null){
			if(this.log.isDebugEnabled()){
				this.log.debug("Element of "+pAttNameOfElement+" in "+this.getClass()+" found:"+tResultEle.asXML());
			}else if(this.log.isInfoEnabled()){
				this.log.info("Element of "+pAttNameOfElement+" in "+this.getClass()+" found.");
			}
			
			return tResultEle;
		}else{
			if(this.log.isInfoEnabled()){
				this.log.info("Element of "+pAttNameOfElement+" in "+this.getClass()+" not exist.");
			}
			return null;
		}
	}
	
	
	/**
	 * Abstract Method : setPropertiesByChild
	 * @param element
	 * @return Map
	 */
	protected abstract Map setPropertiesByChild(Element element) throws QDomainException ;
	
	/**
	 * Create a CM Item for this entity and append this entity to it.
	 * @return cm item
	 */		
	public abstract AbsCmItem createCmItemAndApppendByThis() throws QDomainException;
	
	public abstract IQDataSource getDataSource();	
	
	
	/********************************************************************
	 * -------------Layout entity methods of this object------------
	 *******************************************************************/	
	/**
	 * Get all RunTimePlatforms supported by this Layout entity.
	 * @return Collection 
	 */
	public abstract Collection getPlatforms();
	
	/** Set a Collection containing multiple RunTimePlatforms for this Layout entity.*/
	public abstract void setPlatforms(Collection pPlatforms);
	
	/** 
	 * Add a new RunTimePlatform for this Layout Entity.
	 * @throws QIllegalArgumentException pPlatform is null.
	 */
	public void  addPlatform(RuntimePlatform pPlatform) throws QIllegalArgumentException{
		if(pPlatform == null){
			throw new QIllegalArgumentException(
					this.getClass().getSimpleName()+".addPlatform()",
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL,
					RuntimePlatform.class,"pPlatform",
					"RunTimePlatform for layout entity can not be null.");
		}
		// A duplicate is only logged and not added again. Membership depends on RuntimePlatform's
		// equality.
		if(this.getPlatforms().contains(pPlatform)){
			String tKey = pPlatform.getOID();
			this.log.debug("The argument 'pPlatform' is duplicate, OID:"+tKey);
		}else{
			this.getPlatforms().add(pPlatform);
		}
		
	}
	
	/** Remove a RunTimePlatform from this Layout Entity.*/
	public void  removePlatform(RuntimePlatform pPlatform){
		if(pPlatform == null){
			return;
		}
		// Removing a platform that is absent is only logged; it does not throw.
		if(this.getPlatforms().contains(pPlatform)){
			this.getPlatforms().remove(pPlatform);
		}else{
			String tKey = pPlatform.getOID();
			this.log.debug("The argument 'pPlatform' does not exist. OID:"+tKey);
		}
	}	
	
	
	/** Format a referenced model as 'className:cmItemId:version'. */
	private String toXSDValue(RefBizModel pRefModel){
		if(pRefModel != null){
			return pRefModel.getCmItemClassName()+AbsEntity.SEPARATOR_REF_MODEL+
			pRefModel.getCmItemId()+AbsEntity.SEPARATOR_REF_MODEL+pRefModel.getVersion();
		}else{
			return null;
		}
	}
	
	/** Parse 'className:cmItemId:version' and add it as referenced model. */
	private void formXSDValue(String pStringInXSDDefaultValue){
		// Expects 'className:cmItemId:version', e.g. "com.x.Foo:A01:3" gives class "com.x.Foo", ID
		// "A01" and version 3. Fewer than two parts fails with an index error here, outside the
		// try, while a missing third part is caught below and becomes version 0.
		String[] tArt = pStringInXSDDefaultValue.split(AbsEntity.SEPARATOR_REF_MODEL);
		RefBizModel tModel = new RefBizModel();
		tModel.setCmItemClassName(tArt[0]);
		tModel.setCmItemId(tArt[1]);
		int tVer = 0;
		try{
			tVer = Integer.parseInt(tArt[2]);
			// Negative or non-numeric versions are stored as 0, the same value
			// addRefBizModel(AbsCmItem) uses to mark an automatically added reference.
			if(tVer < 0){
				tVer = 0;
			}
			tModel.setVersion(tVer);
		}catch(Exception e){
			tModel.setVersion(0);
		}
		// Parsed references take this entity's OID as their container OID.
		tModel.setContainerOID(this.getOID());
		this.getRefBizModelIds().add(tModel);
	}
	
	/** Create the string based data type used for referenced model properties. */
	private static ExtDataType iniCmItemIdType(){
		// This runs during static initialization, so a failure here makes AbsEntity itself fail to
		// load.
		try{
		DataType tStringType = StdSimpleTypeTable.getInstance().getStringType();
		ExtDataType tDataType = new ExtDataType(AbsEntity.REF_BIZ_MODELS_FIELD_NAME,tStringType);
		// The type is marked as a DTO.
		tDataType.markDto();
		return tDataType;
		}catch(QDomainException e){
			throw new QIllegalArgumentException(e,e.getMessage());
		}
	}
	
	
	
}
