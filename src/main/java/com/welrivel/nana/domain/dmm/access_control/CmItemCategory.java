/*
 * Groups content-manager items and access rights under one category that has an id, a plain name
 * and per-locale names kept in a resource bundle container. Both member collections are created on
 * first access: a HashSet when the object is in DTO mode, otherwise a ManageableSet created by
 * class name through reflection. Adding or removing an item also sets or clears that item's
 * category OID, so the item's back-reference follows its membership. Localized names are read from
 * the bundle under the key "categoryName" and can fall back to the plain name.
 */
package com.welrivel.nana.domain.dmm.access_control;

import com.welrivel.nana.domain.IRsrcBundleContainer;
import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.XMLRsrcBundleContainerImpl;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;

import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;

/**
 * Category for carrying out Access Control Item access right.
 * Groups CmItems and the CmItemAcsRights that apply to them.
 */
public class CmItemCategory extends PersistentObject implements Comparable {
	private Collection cmItems;
	private Collection accessRights;

	
	private String categoryName;
	private String cateId;
	
	private IRsrcBundleContainer bundleContainer = null;
	
	
	/**
	 * Returns the collection's add result; with the DTO-mode HashSet, a right already present
	 * gives false and is not stored twice.
	 */
	public boolean addAccessRight(CmItemAcsRight pRight) {
		return getAccessRights().add(pRight); 
	}
	public void addCmItem(AbsCmItem pMember) {
	    if(pMember == null) return;
		// The contains check keeps an item from being added twice. The back-reference is written
		// with this category's OID as it is at call time, which may still be null before the
		// category has one.
		if (! getCmItems().contains(pMember)) {
			getCmItems().add(pMember);
			pMember.setCategoryOID(this.getOID());
	   }
	}
	public int compareTo(Object pO) {

		// If the inherited equality holds, the result is 0. Otherwise instances of this runtime
		// class are ordered by cateId, then categoryName, then OID, each step used only when the
		// one before compared equal. Any other object, null included, gets -1.
		boolean tE = super.equals(pO);
		if(tE) return 0;
		
		if(this.getClass().isInstance(pO)){
			int tResult = StaticHelper.compareString(cateId, ((CmItemCategory)pO).cateId);

			// For example, two categories with the same cateId but different names are ordered by
			// name; only when both match does the OID decide.
			if(tResult == 0 )
					tResult = StaticHelper.compareString(categoryName, ((CmItemCategory)pO).categoryName );
				
			if(tResult == 0)
				tResult = StaticHelper.compareString(this.getOID(), ((CmItemCategory)pO).getOID() );

			return tResult;
		}

		return -1;
	}
	public Collection getAccessRights() {
		 if(accessRights == null){
			// DTO mode gets a plain HashSet; otherwise the set is created by class name. Any
			// failure there, such as the class not being found, not being instantiable or not
			// being a Collection, surfaces as a RuntimeException that names this class.
			if(super.isDto()) {

				this.accessRights = new HashSet();
			} else {
	             try {
	            	 this.accessRights = (Collection)Class.forName("com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
				} catch (Exception e) {
					 throw new RuntimeException("Fail to initialize attribute 'accessRights' of Class:" 
								+ this.getClass(), e);
				}
				
			}
		}
				
		return accessRights;
	}
	/**
	 * @return Returns the bundleContainer.
	 */
	public IRsrcBundleContainer getBundleContainer() {
		// Created once on first use and keyed by this runtime class, unless one was set through
		// setBundleContainer.
		if ( bundleContainer == null )
			bundleContainer = new XMLRsrcBundleContainerImpl(getClass());
		return bundleContainer;
	}

	public String getCategoryName() {
		return categoryName;
	}

	/**
	 * @param pLocale
	 * @return the localized name, or the default name if none is set
	 */
	public String getCategoryName(Locale pLocale) {
		String tName = this.getBundleContainer().getString("categoryName", pLocale);
		// A bundle value that is null or only whitespace, such as "  ", falls back to the plain
		// name.
		if (tName != null && !tName.trim().equals(""))
			return tName;
		return this.getCategoryName();
	}

	 /**
	 * 
	 * @param pLocale
	 * @param isUseDefaultName
	 * @return the localized name; falls back to the default name only if isUseDefaultName
	 */
	public String getCategoryName(Locale pLocale, boolean isUseDefaultName) {
		String tName = this.getBundleContainer().getString("categoryName", pLocale);
		// With the flag false, the bundle value is returned as-is, even when it is null or blank.
		if (isUseDefaultName == false)
			return tName;
		if (tName != null && !tName.trim().equals(""))
			return tName;
		return this.getCategoryName();
	} 

	public String getCateId() {
		return cateId;
	}

	/**
	 * @return  set of CmItem
	 */
	public Collection getCmItems() {
		if(cmItems == null){
			if(super.isDto()) {
				cmItems = new HashSet();
			} else {
	             try {
	 				 cmItems = (Collection)Class.forName("com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
				} catch (Exception e) {
					 throw new RuntimeException("Fail to initialize attribute 'cmItems' of Class:" 
								+ this.getClass(), e);
				}
			}
		}
		return cmItems;
	}

	public boolean removeAccessRight(CmItemAcsRight pRight) {
		return getAccessRights().remove(pRight);
	}

	public void removeCmItem(AbsCmItem pMember) {
		if(pMember == null) return;
		// The item's category OID is cleared only if the item was a member, so removing an item
		// from another category leaves its back-reference untouched.
		if (getCmItems().contains(pMember)){
			getCmItems().remove(pMember);
			pMember.setCategoryOID(null);
		}
	}

	/**
	 * @param pAccessRights
	 */
	public void setAccessRights(Collection pAccessRights) {
		accessRights = pAccessRights;
	}

	/**
	 * @param pBundleContainer
	 *            The bundleContainer to set.
	 */
	public void setBundleContainer(IRsrcBundleContainer pBundleContainer) {
		bundleContainer = pBundleContainer;
	}

	/**
	 * @param pLocale
	 * @param pName
	 * @return
	 */
	public boolean setCategoryName(Locale pLocale, String pName) {
		return this.getBundleContainer().setString(
				"categoryName", pLocale, pName);
	}

	/**
	 * @param pName
	 */
	public void setCategoryName(String pName) {
		this.categoryName = pName;
	}

	/**
	 * @param v
	 */
	public void setCateId(String v) {
		cateId = v;
	}

	/**
	 * @param cmItems
	 */
	public void setCmItems(Collection cmItems) {
		this.cmItems = cmItems;
	}

	/**
	 * @return String
	 */
	public String toString() {
		StringBuilder tBuilder = new StringBuilder();
		// Yields, for example, "CmItemCategory:Admin(42)"; the name and the parenthesised OID are
		// each left out when null.
		tBuilder.append(this.getClass().getSimpleName()).append(":");

		if (this.getCategoryName() != null)
			tBuilder.append(this.getCategoryName());
		if (this.getOID() != null)
			tBuilder.append("(").append(this.getOID()).append(")");
		return tBuilder.toString();
	}

}
