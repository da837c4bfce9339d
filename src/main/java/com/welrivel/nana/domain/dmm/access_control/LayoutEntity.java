/*
 * Defines an entity for a layout view model. It lazily creates a QViewModel DTO keyed by its cm
 * item id. For XSD it exposes only a serializedModel string property, and it reports no data
 * source. Its platforms collection is built on first access. The XSD and serialization hooks do
 * nothing, and hasInstance is false. The entity can wrap itself in a new published LayoutCmItem.
 */
package com.welrivel.nana.domain.dmm.access_control;

import com.welrivel.nana.domain.dmm.AbsBizModel;
import com.welrivel.nana.domain.dmm.AbsType;
import com.welrivel.nana.domain.dmm.StdSimpleTypeTable;
import com.welrivel.nana.domain.dmm.data_source.IQDataSource;
import com.welrivel.nana.domain.dmm.datamodel_definition.QProperty;
import com.welrivel.nana.domain.dmm.datamodel_layout.QViewModel;
import com.welrivel.nana.domain.dmm.enumTypes.PublicationStatusType;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.dmm.helper.DomainFieldName;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class LayoutEntity extends AbsEntity {

	public LayoutEntity() {
		setTypeId(DomainFieldName.TYP_LYT_ETY);
	}

	public String getURI() {
		return StaticHelper.getURI(LayoutEntity.class);
	}

	public AbsBizModel getEntityModel() {
		// The getter has a side effect: the first call without a model creates one, using the cm
		// item id as both cmItemId and typeId. A later change to the cm item id does not update a
		// model that already exists.
		if (super.getEntityModel() == null) {
			QViewModel tModel = new QViewModel();
			tModel.markDto();
			tModel.setCmItemId(getCmItemId());
			tModel.setTypeId(getCmItemId());

			setEntityModel(tModel);
		}
		return super.getEntityModel();
	}

	private String serializedModel;

	/**
	 * Only one property is produced, and its default value is the current serializedModel string.
	 * A QDomainException from the string type lookup is rethrown as an unchecked
	 * QIllegalArgumentException.
	 */
	protected List defineAdditionalProperties() {
		try {
			List tList = new ArrayList();
			QProperty tId = new QProperty("serializedModel");
			tId.setType(StdSimpleTypeTable.getInstance().getStringType());
			tId.setContainment(false);
			tId.setDefaultValue(this.serializedModel);
			tList.add(tId);

			return tList;
		} catch (QDomainException e) {
			throw new QIllegalArgumentException(e, e.getMessage());
		}
	}

	public LayoutCmItem createCmItemAndApppendByThis() throws QDomainException {
		LayoutCmItem tCmItem = new LayoutCmItem();
		tCmItem.markDto();
		tCmItem.setCmItemId(this.getCmItemId());
		tCmItem.setCmItemName(this.getCmItemName());

		tCmItem.setPubStatus(PublicationStatusType.PUBLISHED);
		tCmItem.addVersion(this);
		return tCmItem;
	}

	/**
	 * 判断能否增加pCmItem为外键 <br>
	 * <br>
	 * 
	 * @see DefEntity#isAddableAsRefModel<br>
	 */
	public boolean isAddableAsRefModel(AbsCmItem pCmItem) {

		/**
		 * 如果是LayoutCmItem则不能增加为外键 <br>
		 */

		if (!(pCmItem instanceof DefCmItem))
			return false;
		// The rules match DefEntity: only a DefCmItem with an id and an OID is accepted, so a
		// LayoutCmItem is always refused.
		if (pCmItem.getCmItemId() == null)
			return false;
		if (pCmItem.getOID() == null)
			return false;

		return true;
	}

	/**
	 * 判断能否增加pEntity为外键，不能增加的条件： <br>
	 * 1）pEntity不是DefEntity <br>
	 * 2）pEntity的CmItemId、OID、version尚未存在 <br>
	 */
	public boolean isAddableAsRefModel(AbsEntity pEntity) {
		/**
		 * 如果是LayoutEntity则不能增加为外键 <br>
		 */

		if (!(pEntity instanceof DefEntity))
			return false;
		// There is no self check here. This entity is already excluded, because it fails the
		// DefEntity test above.
		if (pEntity.getCmItemId() == null)
			return false;
		if (pEntity.getOID() == null)
			return false;
		if (pEntity.getVersion() <= 0) {
			return false;
		}
		return true;
	}

	public IQDataSource getDataSource() {
		// Always null, so a layout entity never has a data source.
		return null;
	}

	private Collection platforms;

	public Collection getPlatforms() {
		// The collection is created once, on demand. A DTO gets a plain HashSet. Otherwise
		// ManageableSet is loaded by its name through reflection, and any failure is wrapped in a
		// RuntimeException.
		if (platforms == null) {
			if (super.isDto()) {
				platforms = new HashSet();
			} else {
				try {
					Class<?> tClz = Class
							.forName("com.welrivel.nana.persistence.collections.ManageableSet");
					platforms = (Collection) tClz.newInstance();
				} catch (Exception e) {
					throw new RuntimeException(
							"Fail to initialize collection-attribute.", e);
				}
			}
		}
		return platforms;
	}

	public void setPlatforms(Collection pPlatforms) {
		this.platforms = pPlatforms;
	}

	public String getSerializedModel() {
		return serializedModel;
	}

	public void setSerializedModel(String pSerializedModel) {
		this.serializedModel = pSerializedModel;
	}


	/**
	 * These XSD and serialization hooks return empty maps or do nothing, so a layout entity adds
	 * nothing beyond defineAdditionalProperties.
	 */
	public Map setPropertiesByChild(Element pXSDElementOfORMType)
			throws QDomainException {
		return Collections.EMPTY_MAP;
	}
	public void setPropertiesAfterDefine(Class pInstanceClass, AbsType pType)
			throws QDomainException {

	}

	public Map getFieldsAndObjectsNeedToSerialized() {
		return Collections.EMPTY_MAP;
	}
	public void setSerializedXML(Map pMapAfterSerialized)
			throws QDomainException {
	}
	public Map getFieldsAndObjectNeedToDeserialized() {
		return Collections.EMPTY_MAP;
	}
	public void setDeserializedObject(Map pMapAfterSerialized)
			throws QDomainException {
	}

	public boolean hasInstance() {
		// Returns false, unlike DefEntity, which returns true.
		return false;
	}
}
