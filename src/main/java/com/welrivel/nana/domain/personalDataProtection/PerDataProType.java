/*
 * Holds one persistent type entry with an id and a description, whose localized text is kept in a
 * lazily created resource bundle container. It orders by OID like PerDataPro.
 */
package com.welrivel.nana.domain.personalDataProtection;

import com.welrivel.nana.domain.IRsrcBundleContainer;
import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.XMLRsrcBundleContainerImpl;
import com.welrivel.nana.domain.util.CompareStaticHelper;

import java.util.Locale;

public class PerDataProType extends PersistentObject implements Comparable {
	private IRsrcBundleContainer bundleContainer = null;
	/**
	 * Bundle key for the localized description, shared by the locale-aware getter and setter.
	 */
	public static final String IRSRC_KEY_DESCRIPTION = "typeDescription";
	private String id;
	private String typeDescription;
	
	
	public PerDataProType() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public String getTypeDescription() {
		return typeDescription;
	}

	public void setTypeDescription(String typeDescription) {
		this.typeDescription = typeDescription;
	}
	
	/**
	 * Falls back to the plain typeDescription field when the container returns null or blank text
	 * for the locale.
	 */
	public String getTypeDescription(Locale pLocale) {
		String tDescription = getBundleContainer().getString(IRSRC_KEY_DESCRIPTION, pLocale);
		if (tDescription == null || tDescription.trim().equals("")) {
			return getTypeDescription();
		}
		return tDescription;
	}

	public boolean setTypeDescription(Locale pLocale, String pTypeDescription) {
		return getBundleContainer().setString(IRSRC_KEY_DESCRIPTION, pLocale, pTypeDescription);
	}

	public IRsrcBundleContainer getBundleContainer() {
		if (bundleContainer == null) {
			bundleContainer = new XMLRsrcBundleContainerImpl(this.getClass());
		}
		return bundleContainer;
	}

	public void setBundleContainer(IRsrcBundleContainer pBundleContainer) {
		this.bundleContainer = pBundleContainer;
	}
	
	@Override
    public int compareTo(Object pObj) {
		// A non-PerDataProType argument, null included, returns 0 rather than throwing.
		if (pObj instanceof PerDataProType)
		{
			String tOID = this.getOID();
			String tOOID = ((PerDataProType) pObj).OID;
			return CompareStaticHelper.compareString(tOID, tOOID);
		}
		return 0;
    }
	

			
}
