package com.welrivel.nana.domain.dmm;

import com.welrivel.nana.domain.dmm.enumTypes.DomainExceptionCode;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.dmm.helper.DomainDataHelper;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * This is the super class of domain Model
 * 
 * <p>
 * <b>Main functions:</b>
 * <ul>
 * <li>Support all Business Model's functions.</li>
 * <li>All properties are owned by this object.</li>
 * <li>All methods are not synchronized.</li>
 * </ul>
 * </p>
 */
public abstract class AbsBizModel extends AbsType {
	
	private static final NaNaLog log =
		NaNaLogFactory.getLog(AbsBizModel.class);
	
	/**
	 * The application information keywords of the CM ITEM ID property.
	 */
	public static final String CMITEM_ID_APPINFO_NAME = "CmItemId";
	
	/**
	 * The application information keywords of the Custom Table Name property.
	 */
	public static final String CUSTOM_TABLE_APPINFO_NAME = "CustomTableName";
	
	/**
	 * The application information keywords of the Entity Version property.
	 */
	public static final String ENTITY_VERSION = "EntityVersion";
	
	private boolean sequenced;
	
	private List declaredProperties;
	
	private SortedSet alNames;
	
	private String typeURI = null;
	
	private Map appInfo;
	
	private String serializedXSD;
	
	private String containerOID;
	
	protected AbsBizModel() {}
	
	
	
	/**
	 * Creates a business model with the given type id.
	 * 
	 * @param pTypeId
	 *            The type id of this object.
	 * 
	 * @throws QDomainException
	 *             The exception was occurred when the type ID was null or an
	 *             illegal String.
	 */
	public AbsBizModel(String pTypeId) throws QDomainException {
		super(pTypeId);
	}
	
	@Override
	public String getName() {
		return getTypeId();
	}
	
	@Override
	public List getAliasNames() {
		// A copy is returned so callers cannot change the alias set through it.
		List tList = new ArrayList();
		tList.addAll(getAlNames());
		return tList;
	}
	
	/**
	 * Does this aliasName exist in this business model?
	 * 
	 * @param pAliasName
	 * 
	 * @return TRUE if this aliasName already exists, otherwise FALSE.
	 * 
	 */
	public boolean containsAliasName(String pAliasName) {
		return getAlNames().contains(pAliasName);
	}
	
	/**
	 * Add a aliasName to this business model.
	 * 
	 * @param pAliasName
	 * 
	 * @throws QDomainException
	 *             The aliasName was rejected by the alias name check.
	 */
	public void addAlName(String pAliasName) throws QDomainException {
		DomainDataHelper.getInstance().checkAliasName(pAliasName);
		getAlNames().add(pAliasName);
	}
	
	/**
	 * Remove a aliasName from this business model.
	 * 
	 * @param pAliasName
	 *            The aliasName will be removed.
	 * 
	 * @return TRUE if this aliasName exists will be removed, otherwise FALSE.
	 */
	public boolean removeAlName(String pAliasName) {
		return getAlNames().remove(pAliasName);
	}
	
	/**
	 * Clear this object's aliasNames.
	 */
	public void clearAliasName() {
		// getAlNames recreates an empty set on next use.
		this.alNames = null;
	}
	
	/**
	 * Get the aliasName list
	 * 
	 * @return The aliasName list, it's a SortedSet
	 * 
	 */
	public SortedSet getAlNames() {
		if (this.alNames == null) {
			this.alNames = new TreeSet();
		}
		return this.alNames;
	}
	
	/**
	 * Set aliasName list
	 * 
	 * @param pAliasNames
	 * 
	 */
	public void setAlNames(SortedSet pAliasNames) {
		this.alNames = null;
		if (pAliasNames != null) {
			Iterator it = pAliasNames.iterator();
			while (it.hasNext()) {
				Object tObj = it.next();
				// Entries are trimmed, and null or blank ones are dropped. Unlike addAlName, they
				// do not go through checkAliasName. Being a TreeSet, the result drops duplicates,
				// such as "a" and " a ".
				if (tObj != null && tObj.toString().trim().length() > 0) {
					getAlNames().add(tObj.toString().trim());
				}
			}
		}
	}
	
	/**
	 * Find the specified pModel in this type, its base types and the types of
	 * its declared properties.
	 * <p>
	 * It's a recursive searching; the base type is searched before the
	 * property types.
	 * </p>
	 * 
	 * @param pModel
	 *            The type will be compared with the current type.
	 * 
	 * @return The current type or the base type or the property type which
	 *         equals to pModel. Null will be returned if no existed Type.
	 */
	public AbsBizModel findModelRecrusive(Type pModel) {
		// A null pModel gives null without searching.
		if (pModel == null) {
			return null;
		}
		return findModelRecrusiveInner(pModel, new HashSet());
	}
	
	private AbsBizModel findModelRecrusiveInner(Type pModel, Set pSearchedObjKey) {
		// Recursive protector
		Integer tThisHashCode = System.identityHashCode(this);
		if (pSearchedObjKey.contains(tThisHashCode)) {
			return null;
		}
		pSearchedObjKey.add(tThisHashCode);
		// self
		int tResult = super.compareTo(pModel);
		if (tResult == 0 && pModel instanceof AbsBizModel) {
			tResult = StaticHelper.compareString(getCmItemId(), ((AbsBizModel) pModel).getCmItemId());
		}
		if (tResult == 0) {
			return this;
		}
		// super type
		AbsBizModel tModel = null;
		// The base type chain is searched before the property types, and the first match found is
		// returned.
		if (this.getBaseType() instanceof AbsBizModel) {
			tModel = ((AbsBizModel) this.getBaseType()).findModelRecrusiveInner(pModel, pSearchedObjKey);
			if (tModel != null) {
				return tModel;
			}
		}
		// sub type
		Iterator it = getDeclaredProperties().iterator();
		while (it.hasNext()) {
			Object tObj = it.next();
			// Only properties whose type is an AbsBizModel are descended into; other property
			// types are skipped.
			if (tObj instanceof Property && ((Property) tObj).getType() instanceof AbsBizModel) {
				tModel = ((AbsBizModel) ((Property) tObj).getType()).findModelRecrusiveInner(pModel, pSearchedObjKey);
				if (tModel != null) {
					return tModel;
				}
			}
		}
		// no found.
		return null;
	}
	
	/**
	 * Find the specified pProp in this object
	 * 
	 * @param pProp
	 *            That property will be searched.
	 * 
	 * @return The property which equals pProp in this class, including
	 *         property's strict containment.
	 */
	public AbsProperty findPropertyRecursive(Property pProp) {
		if (pProp == null) {
			return null;
		}
		return findPropertyRecursiveInner(pProp, new HashSet());
	}
	
	/**
	 * Find the properties whose related property id is the name of the
	 * property found by pPropId.
	 */
	public List findRelatedProperties(String pPropId) throws QIllegalArgumentException{
		List tResult = new ArrayList();
		
		Property tProp = this.getProperty(pPropId);
		if (tProp != null){
			// getProperties includes inherited properties, and tProp may have been found by an
			// alias. The comparison uses its real name.
			for(Object tObj : this.getProperties()){
				if (tObj instanceof AbsProperty) {
					if (tProp.getName().equals(((AbsProperty) tObj).getRelatedPropertyId())) { 
						tResult.add(tObj);		
					}
				} 
			}
		}
		
		return tResult;
	}
	
	private AbsProperty findPropertyRecursiveInner(Property pProp, Set pSearchedObjKey) {
		// Recursive protector
		Integer tThisHashCode = System.identityHashCode(this);
		if (pSearchedObjKey.contains(tThisHashCode)) {
			return null;
		}
		pSearchedObjKey.add(tThisHashCode);
		// self
		boolean tHasContainer = false;
		// tResult starts at 0, so a property with no containing type goes straight to the name
		// scan of this model.
		int tResult = 0;
		AbsProperty tResultProp = null;
		{
			
			if (pProp.getContainingType() != null) {
				tHasContainer = true;
				Type tContainer = pProp.getContainingType();
				tResult = super.compareTo(tContainer);
				if (tResult == 0 && tContainer instanceof AbsBizModel) {
					tResult = StaticHelper.compareString(getCmItemId(), ((AbsBizModel) tContainer).getCmItemId());
				}
			}
		}
		// Since && binds tighter than ||, the declared properties are scanned when pProp has no
		// containing type, or when its containing type matches this model by type and CmItem id.
		if (tResult == 0 && tHasContainer || !tHasContainer) {
			// Has a same type and same property-name.
			Iterator it = getDeclaredProperties().iterator();
			while (it.hasNext()) {
				Object tObj = it.next();
				if (tObj instanceof AbsProperty) {
					tResult = StaticHelper.compareString(pProp.getName(), ((Property) tObj).getName());
					if (tResult == 0) {
						return (AbsProperty) tObj;
					}
				}
			}
		}
		// tResult here is the result of the last comparison made. It is still 0 only when the
		// container matched and no declared AbsProperty was compared. In that case the search
		// stops without visiting base or property types.
		if (tResult == 0 && tHasContainer) {
			return null;
		}
		
		// super type
		if (this.getBaseType() instanceof AbsBizModel) {
			tResultProp = ((AbsBizModel) this.getBaseType()).findPropertyRecursiveInner(pProp, pSearchedObjKey);
			if (tResultProp != null) {
				return tResultProp;
			}
		}
		// sub property
		Iterator it = getDeclaredProperties().iterator();
		while (it.hasNext()) {
			Object tObj = it.next();
			if (tObj instanceof Property && ((Property) tObj).getType() instanceof AbsBizModel) {
				tResultProp =
					((AbsBizModel) ((Property) tObj).getType()).findPropertyRecursiveInner(pProp, pSearchedObjKey);
				if (tResultProp != null) {
					return tResultProp;
				}
			}
		}
		// no found.
		return null;
	}
	
	/**
	 * Add all properties to this object. Properties which are not
	 * AbsProperty or can not be added are skipped.
	 * 
	 * @param pProperties
	 *            The property collection will be added to this object.
	 * @return How many was real added?
	 */
	public int addPorperties(Collection pProperties) {
		if (pProperties != null) {
			int tCount = 0;
			// The loop runs over an array snapshot because addDeclaredProperty removes each
			// property from its former container. If pProperties is that container's own list,
			// this keeps the removals from disturbing the iteration.
			Object[] tAry = pProperties.toArray();
			for (int i = 0; i < tAry.length; i++) {
				Object tObj = tAry[i];
				if (tObj instanceof AbsProperty) {
					try {
						addDeclaredProperty((AbsProperty) tObj);
						tCount++;
					} catch (QDomainException e) {
						if (log.isWarnEnabled()) {
							log.warn("Can not add property '"
								+ ((AbsProperty) tObj).getName() + "' into Type:"
								+ getName() + ":" + getURI() + ", we skip it.", e);
						}
					}
				}
				
			}
			return tCount;
		}
		return 0;
	}
	
	/**
	 * Add a property to the object. If its name or one of its alias names is
	 * already used, or a property with the same name is declared, an exception
	 * will be thrown. The property is moved from its former container.
	 * 
	 * @param pProperty
	 *            The property will be added to this object.
	 * @throws QDomainException
	 */
	public void addDeclaredProperty(AbsProperty pProperty) throws QDomainException {
		DomainDataHelper.getInstance().checkProperty(pProperty);
		// getProperty covers inherited properties and alias names. A name or alias that clashes
		// with any property reachable from this model, including base types, is rejected.
		if (this.isNameOrAliasNameExisted(pProperty)) {
			throw new QDomainException(
				this,
				DomainExceptionCode.DM_DMD_NAME_OR_ALIASNAME_ALREADY_EXIST,
				null,
				pProperty);
		}
		int index = this.getIndexOfProperty(pProperty);
		if (index >= 0) {
			throw new QDomainException(this, DomainExceptionCode.DM_DMD_PORPERTY_ALREADY_EXIST, null, pProperty);
		}
		// Removing the property from its former container detaches it, so attach must come last or
		// the property would end up detached.
		getDeclaredProperties().add(pProperty);
		if (pProperty.getContainer() != null && pProperty.getContainer() instanceof AbsBizModel) {
			((AbsBizModel) pProperty.getContainer()).removeDeclaredProperty(pProperty);
		} else {
			pProperty.detach();
		}

		pProperty.attach(this);
		
	}
	
	/**
	 * Set a property in this object. If a declared property has the same name,
	 * then it will be replaced, otherwise exception will be thrown.
	 * 
	 * @param pProperty
	 *            The property will be set to this object.
	 * 
	 * @throws QDomainException
	 */
	public void setDeclaredProperty(AbsProperty pProperty) throws QDomainException {
		DomainDataHelper.getInstance().checkProperty(pProperty);
		int index = this.getIndexOfProperty(pProperty);
		if (index >= 0) {
			// The replaced property keeps its list position. Unlike addDeclaredProperty, no name
			// or alias clash check is made here.
			AbsProperty tOldOne = (AbsProperty) getDeclaredProperties().get(index);
			tOldOne.detach();
			getDeclaredProperties().set(index, pProperty);
			if (pProperty.getContainer() != null && pProperty.getContainer() instanceof AbsBizModel) {
				((AbsBizModel) pProperty.getContainer()).removeDeclaredProperty(pProperty);
			} else {
				pProperty.detach();
			}

			pProperty.attach(this);
		} else {
			throw new QDomainException(this, DomainExceptionCode.DM_DMD_PORPERTY_NOT_EXIST, null, pProperty);
		}
	}
	
	/**
	 * Delete the declared property with the same name in this model.
	 * 
	 * @param pProperty
	 *            The property will be removed.
	 * 
	 * @return TRUE if this property was removed; FALSE if this property did not
	 *         existed.
	 */
	public boolean removeDeclaredProperty(AbsProperty pProperty) {
		// A property with a null name is never matched and gives false.
		if (pProperty != null && pProperty.getName() != null) {
			int index = getIndexOfProperty(pProperty);
			if (index >= 0) {
				AbsProperty tProp = (AbsProperty) getDeclaredProperties().get(index);
				tProp.detach();
				getDeclaredProperties().remove(index);
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Checks if the specified property exists in this object.
	 * 
	 * @param pProperty
	 *            The property will be checked.
	 * 
	 * @return TRUE if a declared property has the same name; otherwise FALSE.
	 */
	public boolean containsDeclaredProperty(Property pProperty) {
		try {
			DomainDataHelper.getInstance().checkProperty(pProperty);
			int index = this.getIndexOfProperty(pProperty);
			return index >= 0;
		} catch (QDomainException e) {
			return false;
		}
	}
	
	/**
	 * Find the index of the declared property with the same name.
	 * 
	 * @param pProperty
	 *            The property will be searched.
	 * 
	 * @return -1 means no such property. Any other means name of the property
	 *         equal.
	 */
	private int getIndexOfProperty(Property pProperty) {
		int tIndex = -1;
		// Matching is by name only, not by identity, and the first declared property with that
		// name wins.
		if (pProperty == null || pProperty.getName() == null) {
			return tIndex;
		}
		for (int i = 0; i < getDeclaredProperties().size(); i++) {
			Property tProp = (Property) getDeclaredProperties().get(i);

			if (pProperty.getName().equals(tProp.getName())) {
				tIndex = i;
				break;
			}
		}

		return tIndex;
	}
	
	/**
	 * Checks if the specified property name or alias names existed in this model
	 * 
	 * @param pProperty
	 *            The property will be checked.
	 * 
	 * @return TRUE if the name or one of the alias names is already used by a
	 *         property of this model; otherwise FALSE.
	 */
	private boolean isNameOrAliasNameExisted(Property pProperty) {
		if (pProperty != null) {
			//check property names
			Property tProp = this.getProperty(pProperty.getName());
			if (tProp != null) {
				return true;
			}
			//check alias names
			if (pProperty.getAliasNames() != null && pProperty.getAliasNames().size() > 0) {
				for (int i = 0; i < pProperty.getAliasNames().size(); i++) {
					Object tAName = pProperty.getAliasNames().get(i);
					// A null alias entry is looked up as null, and getProperty returns null for
					// it.
					tProp = this.getProperty(tAName == null ? null : tAName.toString());
					if (tProp != null) {
						return true;
					}
				}
			}

		}
		return false;
	}
	
	public void clearProperties() {
		for (int i = 0; i < getDeclaredProperties().size(); i++) {
			Property tProp = (Property) getDeclaredProperties().get(i);
			if (tProp instanceof AbsProperty) {
				((AbsProperty) tProp).detach();
			}
		}
		// The list is recreated lazily by getDeclaredProperties.
		this.declaredProperties = null;
	}
	
	/**
	 * Checks if the specified property name whether exists in this model.
	 * 
	 * @param pPropName
	 *            The property name will be searched.
	 * @return return the property or null;
	 */
	public AbsProperty findDeclaredProperty(String pPropName) {
		if (pPropName == null || pPropName.trim().length() <= 0) {
			return null;
		}
		for (int i = 0; i < getDeclaredProperties().size(); i++) {
			Property tProp = (Property) getDeclaredProperties().get(i);
			if (pPropName.equals(tProp.getName())) {
				if (tProp instanceof AbsProperty) {
					return (AbsProperty) tProp;
				}
			}
		}
		return null;
	}
	
	/**
	 * Get the list of properties declared by this
	 * type.<br>
	 * 
	 * @return The list of property object instances.
	 */
	@Override
	public List getDeclaredProperties() {
		if (declaredProperties == null) {
			declaredProperties = new ArrayList();
		}
		return declaredProperties;
	}
	
	/**
	 * Set the properties
	 * 
	 * @param pProperties
	 */
	public void setDeclaredProperties(List pProperties) {
		// A non-empty list goes through addPorperties, so invalid entries are skipped and each
		// property is moved and attached to this model. A null or empty list is stored as given,
		// and an empty list stays the caller's own instance.
		if (pProperties != null && pProperties.size() > 0) {
			this.clearProperties();
			addPorperties(pProperties);
		} else {
			this.clearProperties();
			this.declaredProperties = pProperties;
		}
	}
	
	@Override
	public Property getProperty(String pPropertyOrAliasName) {
		if (pPropertyOrAliasName == null) {
			return null;
		}
		Property tProp = null;
		List tAllPropList = getProperties();
		for (int i = 0; i < tAllPropList.size(); i++) {
			// Base type properties come first in this list, so a base property wins over a
			// declared one with the same name or alias.
			Object tObj = tAllPropList.get(i);
			if (tObj instanceof Property) {
				if (((Property) tObj).getName().equals(pPropertyOrAliasName)
					|| ((Property) tObj).getAliasNames().contains(pPropertyOrAliasName)) {
					tProp = (Property) tObj;
					break;
				}
			}
		}
		return tProp;
	}
	
	/**
	 * Get the properties including base properties.
	 * 
	 * @return The properties including base properties.
	 */
	@Override
	public List getProperties() {
		// The base properties come before the declared ones. The result is an unmodifiable wrapper
		// over a fresh list, so later changes to the models are not reflected in it.
		List tList = new ArrayList();
		AbsType tType = getBaseType();
		if (tType != null) {
			tList.addAll(tType.getProperties());
		}
		tList.addAll(getDeclaredProperties());
		return Collections.unmodifiableList(tList);
	}
	
	/**
	 * The business model is a complex type, not data type. Always return the
	 * FALSE for this method.
	 * 
	 * @return FALSE.
	 */
	@Override
	public boolean isDataType() {
		return false;
	}
	
	/**
	 * Checks whether the object is a data object of this type or of a type
	 * derived from it.
	 * 
	 * @param pObj
	 * @return TRUE if the object's type or one of its base types has the same
	 *         name and URI as this type; otherwise FALSE.
	 */
	@Override
	public boolean isInstance(Object pObj) {
		if (pObj != null) {
			// The instance class must fit first. After that, only the first base type of each
			// level is followed while looking for the same name and URI.
			if (pObj instanceof DataObject
				&& (this.getInstanceClass().isAssignableFrom(pObj.getClass()))) {
				Type tObjType = ((DataObject) pObj).getType();
				while (tObjType != null) {
					if (this.getName().equals(tObjType.getName())
						&& this.getURI().equals(tObjType.getURI())) {
						return true;
					}
					if (tObjType.getBaseTypes() != null
						&& tObjType.getBaseTypes().size() > 0
						&& tObjType.getBaseTypes().get(0) instanceof Type) {
						tObjType = (Type) tObjType.getBaseTypes().get(0);
					} else {
						tObjType = null;
					}
				}
			}
		}
		return false;
	}
	
	@Override
	public boolean isSequenced() {
		return sequenced;
	}
	
	@Override
	public List getBaseTypes() {
		List tList = new ArrayList();
		if (this.getBaseType() != null) {
			tList.add(this.getBaseType());
		}
		return tList;
	}
	
	public void setSequenced(boolean pSequenced) {
		this.sequenced = pSequenced;
	}
	
	public void setTypeURI(String pTypeURI) {
		this.typeURI = pTypeURI;
	}
	
	/**
	 * To get the corresponding CM Item(eg: XSD Item) ID for this business
	 * model. This property is a custom property.
	 * 
	 * @return The item ID.
	 */
	public String getCmItemId() {
		Object tObj = getAppInfo().get(CMITEM_ID_APPINFO_NAME);
		if (tObj instanceof String) {
			return tObj.toString();
		}
		return null;
	}
	
	/**
	 * Set the cm item id. The null or "" will be treated as a remove action.
	 * 
	 * @param pCmItemId
	 *            The cm item id
	 */
	public void setCmItemId(String pCmItemId) {
		// A blank or null id removes the entry. A non-blank id is stored untrimmed.
		if (pCmItemId != null && pCmItemId.trim().length() > 0) {
			getAppInfo().put(CMITEM_ID_APPINFO_NAME, pCmItemId);
		} else {
			getAppInfo().remove(CMITEM_ID_APPINFO_NAME);
		}
	}
	
	/**
	 * Get the entity version by the property 'ENTITY_VERSION'. If not found,
	 * return 0
	 * 
	 * @return The entity version number
	 */
	public int getEntityVersion() {
		Object tObj = getAppInfo().get(ENTITY_VERSION);
		if (tObj instanceof Integer) {
			return ((Integer) tObj).intValue();
		}
		return 0;
	}
	
	/**
	 * Set the entity version number. The number <= 0 will be treated as a
	 * remove action.
	 * 
	 * @param pEntityVersion
	 *            The structure version number
	 */
	public void setEntityVersion(int pEntityVersion) {
		// For example, setEntityVersion(0) or setEntityVersion(-3) removes the entry, and
		// getEntityVersion then returns 0.
		if (pEntityVersion > 0) {
			getAppInfo().put(ENTITY_VERSION, Integer.valueOf(pEntityVersion));
		} else {
			getAppInfo().remove(ENTITY_VERSION);
		}
	}
	
	/**
	 * The custom table name for business model. Return the key value with
	 * ''CustomTableName''
	 * 
	 * @return The custom table name.
	 */
	public String getCusInsTableName() {
		Object tObj = getAppInfo().get(CUSTOM_TABLE_APPINFO_NAME);
		if (tObj instanceof String) {
			return tObj.toString();
		}
		return null;
	}
	
	/**
	 * Set the custom table name for business model. The null or "" will be
	 * removed this property. It will use the key value with ''CustomTableName''
	 * as key.
	 * 
	 * @param pCustomTableName
	 *            The custom table name
	 */
	public void setCusInsTableName(String pCustomTableName) {
		if (pCustomTableName != null && pCustomTableName.trim().length() > 0) {
			getAppInfo().put(CUSTOM_TABLE_APPINFO_NAME, pCustomTableName);
		} else {
			// remove this item
			getAppInfo().remove(CUSTOM_TABLE_APPINFO_NAME);
		}
	}
	
	/**
	 * Collects the single-valued properties which have been set as Unique Key
	 * into a SortedMap keyed by property id.
	 * 
	 * @return the unique key map.
	 */
	public SortedMap getUniqueKeys() {
		// Properties are keyed by property id. Inherited properties come first, so a declared
		// property with the same id replaces the inherited one in the map.
		SortedMap tMap = new TreeMap();
		Iterator it = getProperties().iterator();
		while (it.hasNext()) {
			Object tObj = it.next();
			if (tObj instanceof AbsProperty
				&& ((AbsProperty) tObj).isUniqueKey()
				&& !((AbsProperty) tObj).isMany()) {
				tMap.put(((AbsProperty) tObj).getPropertyId(), tObj);
			}
		}
		return tMap;
	}
	
	public String getTypeURI() {
		return this.typeURI;
	}
	
	/**
	 * Get the dsm application information.
	 * 
	 * @return The Map.
	 */
	public Map getAppInfo() {
		if (this.appInfo == null) {
			// A TreeMap keeps the entries ordered by key, so keys must be mutually comparable.
			this.appInfo = new TreeMap();
		}
		return this.appInfo;
	}
	
	/**
	 * Set the dsm application information.
	 * 
	 * @param pAppInfo
	 *            The map of dsm application information.
	 */
	public void setAppInfo(Map pAppInfo) {
		this.appInfo = null;
		if (pAppInfo != null) {
			// The entries are copied into a new map, so the caller's map is not kept. Null keys
			// and null values are dropped.
			Object[] tAry = pAppInfo.keySet().toArray();
			for (int i = 0; i < tAry.length; i++) {
				Object tKey = tAry[i];
				Object tValue = pAppInfo.get(tKey);
				if (tKey != null && tValue != null) {
					getAppInfo().put(tKey, tValue);
				}
			}
		}
	}
	
	public String getSerializedXSD() {
		return serializedXSD;
	}
	
	public void setSerializedXSD(String pSerializedXSD) {
		this.serializedXSD = pSerializedXSD;
	}
	
	public String getContainerOID() {
		return containerOID;
	}
	
	public void setContainerOID(String pContainerOID) {
		this.containerOID = pContainerOID;
	}
	
	/**
	 * If the custom property has been set, we'll show the CmItem ID.
	 * 
	 * @return The string that represents the type.
	 */
	@Override
	public String toString() {
		// The CmItem id is read twice. Both reads come from the same appInfo entry.
		if (getCmItemId() != null) {
			return super.toString() + "(CmItem:" + getCmItemId() + ")";
		}

		return super.toString() + "(No CmItem)";
	}
}
