/*
 * Defines an entity whose model is a QBizModel and which may point to a data source. For XSD it
 * describes itself with two properties: entityModel, which is contained, and dataSource, which is
 * a nullable reference. It rebuilds them in two steps: setPropertiesByChild maps each expected
 * class to its child element, and setPropertiesAfterDefine then receives the resolved type for
 * each class. The model passes through serialization and deserialization maps under the key
 * "serializedXSD". The entity can also wrap itself in a new published DefCmItem, and it decides
 * which cm items and entities may be added as references.
 */
package com.welrivel.nana.domain.dmm.access_control;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.dmm.AbsType;
import com.welrivel.nana.domain.dmm.data_source.IQDataSource;
import com.welrivel.nana.domain.dmm.datamodel_definition.QBizModel;
import com.welrivel.nana.domain.dmm.datamodel_definition.QProperty;
import com.welrivel.nana.domain.dmm.enumTypes.DomainExceptionCode;
import com.welrivel.nana.domain.dmm.enumTypes.PublicationStatusType;
import com.welrivel.nana.domain.dmm.enumTypes.XSDAndXMLExceptionCode;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.dmm.helper.DomainFieldName;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;
import com.welrivel.nana.domain.exhandler.ExceptionHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class DefEntity extends AbsEntity {

	private static NaNaLog log = NaNaLogFactory.getLog(DefEntity.class);

	public DefEntity() {
		// The type id is set at construction, so every instance carries TYP_DEF_ETY before any
		// other setter runs.
		setTypeId(DomainFieldName.TYP_DEF_ETY);
	}

	/***
	 * <br>
	 * 字段/类型: dataSource
	 */
	private String dsOID;
	/**
	 * The object reference and dsOID are kept apart: setDataSource refreshes dsOID only for a
	 * PersistentObject, and setDsOID changes the id without touching this reference, so the two
	 * can disagree.
	 */
	private IQDataSource dataSource;

	public String getURI() {
		return StaticHelper.getURI(DefEntity.class);
	}

	public IQDataSource getDataSource() {
		return dataSource;
	}

	/**
	 * When the source is not a PersistentObject, including null, dsOID keeps whatever value it had
	 * before.
	 */
	public void setDataSource(IQDataSource pDataSource) {
		this.dataSource = pDataSource;
		if (pDataSource instanceof PersistentObject) {
			dsOID = ((PersistentObject) pDataSource).getOID();
		}
	}

	public String getDsOID() {
		return dsOID;
	}

	public void setDsOID(String pDataSourceOID) {
		dsOID = pDataSourceOID;
	}

	/***
	 * 返回本Entity额外定义的Property：entityModel，以及可序列化的dataSource
	 * 
	 * @return List<QProperty>
	 */
	protected List defineAdditionalProperties() {
		List tList = new ArrayList();
		QProperty tBizType;

		tBizType = new QProperty();
		tBizType.setPropertyId("entityModel");

		// The current entity model becomes the property type and is marked as containment, unlike
		// the dataSource property below, which is a non-containment, nullable reference.
		tBizType.setType(getEntityModel());
		tBizType.setContainment(true);
		tList.add(tBizType);

		QProperty tDSProp;
		// A null data source, or one that is not an AbsType, is only logged at warn level and left
		// out, so the list then holds just the entityModel property.
		if (getDataSource() == null) {
			if (log.isWarnEnabled()) {
				log.warn(
						"DataSource of Entity"
								+ this.toString()
								+ " is null, it will not appear in XSD.");
			}
		} else {
			if (getDataSource() instanceof AbsType) {
				tDSProp = new QProperty();
				tDSProp.setPropertyId("dataSource");

				tDSProp.setType((AbsType) getDataSource());
				tDSProp.setContainment(false);
				tDSProp.setNullable(true);
				tList.add(tDSProp);
			} else {
				if (log.isWarnEnabled()) {
					log.warn("DataSource of Entity"
							+ this.toString()
							+ " is not an instanceof AbsType, we skip it while serializing to XSD.");
				}

			}
		}

		return tList;
	}

	/**
	 * The returned map is keyed by the same two classes that setPropertiesAfterDefine checks, each
	 * mapped to its child element of the given XSD element.
	 */
	public Map setPropertiesByChild(Element pXSDElementOfORMType)
			throws QDomainException {
		if (pXSDElementOfORMType != null) {
			Map tMap = new HashMap();
			Element tDsEle = this.findSingleElementInXSDElement(
					"dataSource", pXSDElementOfORMType);
			// The dataSource element is stored without a check, so a missing dataSource child does
			// not fail here, while a missing entityModel child throws DM_XSD_ELEMENT_NOT_EXIST
			// below.
			tMap.put(IQDataSource.class, tDsEle);

			Element tModelEle = this.findSingleElementInXSDElement(
					"entityModel", pXSDElementOfORMType);
			if (tModelEle != null) {
				tMap.put(QBizModel.class, tModelEle);
				return tMap;
			} else {
				String tMsg = "Necessary element named:sequence"
						+ " doesn't exists in AbsEntity XSD:"
						+ pXSDElementOfORMType.asXML();
				if (log.isErrorEnabled()) {
					log.error(tMsg);
				}
				throw new QDomainException(pXSDElementOfORMType.asXML(),
						XSDAndXMLExceptionCode.DM_XSD_ELEMENT_NOT_EXIST,
						"entityModel", null, tMsg);

			}
		} else {
			// A null element yields the immutable empty map, not an error.
			return Collections.EMPTY_MAP;
		}
	}

	public void setPropertiesAfterDefine(Class pInstanceClass, AbsType pType)
			throws QDomainException {
		// Dispatches on the requested class. A type of the wrong kind is logged and raises
		// DM_OBJ_DATAOBJECT_TYPE_ILLEGAL, and any other class is ignored.
		if (QBizModel.class.equals(pInstanceClass)) {
			if (QBizModel.class.isInstance(pType)) {
				setEntityModel((QBizModel) pType);
			} else {
				String tMsg = "Illegal Type:" + pType + " for property:"
						+ "entityModel" + " of " + this.getClass();
				if (log.isErrorEnabled()) {
					log.error(tMsg);
				}

				throw new QDomainException(this,
						DomainExceptionCode.DM_OBJ_DATAOBJECT_TYPE_ILLEGAL,
						QBizModel.class, pType, tMsg);
			}
		}
		else if (IQDataSource.class.equals(pInstanceClass)) {
			if (IQDataSource.class.isInstance(pType)) {
				setDataSource((IQDataSource) pType);
			} else {
				String tMsg = "Illegal Type:" + pType + " for property:"
						+ "dataSource" + " of " + this.getClass();
				if (log.isErrorEnabled()) {
					log.error(tMsg);
				}

				throw new QDomainException(this,
						DomainExceptionCode.DM_OBJ_DATAOBJECT_TYPE_ILLEGAL,
						IQDataSource.class, pType, tMsg);
			}
		}
	}

	public Map getFieldsAndObjectsNeedToSerialized() {
		Map tMap = new HashMap();
		// "serializedXSD" is the only key, and setSerializedXML reads the same key back.
		tMap.put("serializedXSD", getEntityModel());

		return tMap;
	}

	public void setSerializedXML(Map pMapAfterSerialized)
			throws QDomainException {
		Object tObj = pMapAfterSerialized
				.get("serializedXSD");
		// A QBizModel replaces the whole model, while a String is stored as XSD text on the
		// existing model. Anything else, including a missing key (null), throws DM_DMD_SERIALIZE.
		if (tObj instanceof QBizModel) {
			setEntityModel((QBizModel) tObj);
		} else if (tObj instanceof String) {
			((QBizModel) this.getEntityModel()).setSerializedXSD(tObj
					.toString());
		} else {
			String tMsg = "Invalid Object:" + tObj
					+ " for serialized EntityModel in AbsEntity:" + this
					+ ", it should be an instanceof " + String.class
					+ " with key:" + "serializedXSD"
					+ " in input Map.";
			if (log.isErrorEnabled()) {
				log.error(tMsg);
			}
			Serializable tObjToThrow = ExceptionHelper
					.toSerializableForThrow(tObj);

			throw new QDomainException(this,
					DomainExceptionCode.DM_DMD_SERIALIZE, String.class,
					tObjToThrow, tMsg);
		}

	}

	public Map getFieldsAndObjectNeedToDeserialized() {
		Map tMap = new HashMap();

		tMap.put("serializedXSD", getEntityModel());

		return tMap;
	}

	public void setDeserializedObject(Map pMapAfterSerialized)
			throws QDomainException {
		Object tObj = pMapAfterSerialized
				.get("serializedXSD");
		// getEntityModel() is dereferenced before the input is examined, so a model must already
		// be set; its name is used to choose a match from List input.
		String tName = this.getEntityModel().getName();
		boolean isOK = false;
		// For Map input, the root stored under "RootOfDeserializedType" becomes the model, and
		// that entry is removed from the caller's map. Any remaining entries go to
		// setRefModelsAndProperties even when the root was not a QBizModel and the method then
		// throws.
		if(tObj instanceof Map){
			Map tResult = (Map) tObj;
			Object tRoot = tResult.get("RootOfDeserializedType");
			if(tRoot instanceof QBizModel){
				setEntityModel((QBizModel)tRoot);
				isOK = true;
			}
			tResult.remove("RootOfDeserializedType");
			if(tResult.size()>0){
				setRefModelsAndProperties(tResult);
			}
		} else if (tObj instanceof QBizModel) {
			setEntityModel((QBizModel) tObj);
			isOK = true;
		} else if(tObj instanceof List){
			// The first QBizModel whose name equals the current model's name wins. For example,
			// with a list [A, B] and a current name "B", B is chosen and the loop stops.
			for(int i = 0 ; i < ((List)tObj).size() ; i++){
				Object tListObj = ((List)tObj).get(i);
				if(tListObj instanceof QBizModel && ((QBizModel)tListObj).getName().equals(tName)){
					setEntityModel((QBizModel)tListObj);
					isOK=true;
					break;
				}
			}
		}
		// Reached for null, for unsupported types, for a Map whose root is not a QBizModel, and
		// for a List with no matching name; all of these raise DM_DMD_DESERIALIZE.
		if(!isOK){
			String tMsg = "Invalid Object:" + tObj
					+ " for serialized EntityModel in AbsEntity:" + this
					+ ", it should be an instanceof " + QBizModel.class
					+ " with key:" + "serializedXSD"
					+ " in input Map.";
			if (log.isErrorEnabled()) {
				log.error(tMsg);
			}
			Serializable tObjToThrow = ExceptionHelper
					.toSerializableForThrow(tObj);

			throw new QDomainException(this,
					DomainExceptionCode.DM_DMD_DESERIALIZE, QBizModel.class,
					tObjToThrow, tMsg);
		}
	}

	public DefCmItem createCmItemAndApppendByThis() throws QDomainException {

		// The new item is a DTO that copies this entity's id and name, is set to PUBLISHED, and
		// receives this entity as a version.
		DefCmItem tCmItem = new DefCmItem();
		tCmItem.markDto();
		tCmItem.setCmItemId(this.getCmItemId());
		tCmItem.setCmItemName(this.getCmItemName());

		tCmItem.setPubStatus(PublicationStatusType.PUBLISHED);
		tCmItem.addVersion(this);
		return tCmItem;
	}

	/**
	 * 判断能否增加pCmItem为外键，需满足的条件： <br>
	 * 1）pCmItem为DefCmItem <br>
	 * 2）pCmItem的CmItemId、OID必须已经存在 <br>
	 */
	public boolean isAddableAsRefModel(AbsCmItem pCmItem) {

		// Only a DefCmItem that already has both a cmItemId and an OID is accepted.
		if (!(pCmItem instanceof DefCmItem))
			return false;
		if (pCmItem.getCmItemId() == null)
			return false;
		if (pCmItem.getOID()==null)
			return false;

		return true;
	}

	/**
	 * 判断能否增加pEntity为外键，不能增加的条件： <br>
	 * 1）pEntity为此对象 <br>
	 * 2）pEntity不是DefEntity <br>
	 * 3）pEntity的CmItemId、OID、version尚未存在 <br>
	 */
	public boolean isAddableAsRefModel(AbsEntity pEntity) {
		// The entity itself is rejected first. A candidate must then be a DefEntity with an id, an
		// OID and a version above zero, so version 0 fails.
		if (this.equals(pEntity))
			return false;

		if (!(pEntity instanceof DefEntity))
			return false;

		if (pEntity.getCmItemId() == null)
			return false;
		if (pEntity.getOID()==null)
			return false;
		if(pEntity.getVersion()<=0){
			return false;
		}
		return true;
	}

	public Collection getPlatforms() {
		// Platforms are not kept: the getter returns the immutable empty set, and the setter below
		// discards its argument.
		return Collections.EMPTY_SET;
	}

	public void setPlatforms(Collection pPlatforms) {
	}


	public boolean hasInstance() {
		// Returns true, whereas LayoutEntity returns false.
		return true;
	}
}
