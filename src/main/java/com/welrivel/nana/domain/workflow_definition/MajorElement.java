package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.IRsrcBundleContainer;
import com.welrivel.nana.domain.XMLRsrcBundleContainerImpl;

import java.util.Locale;

abstract public class MajorElement extends com.welrivel.nana.domain.PersistentObject {
	/* 專屬某個屬性值的ResourceBundle Resource key值. */
    public static final String IRSRC_KEY_NAME = "name";

	private java.lang.String id;
	private java.lang.String name;
	private IRsrcBundleContainer bundleContainer = null;


	/** 取得 id 的值
	 * @return id
	 */
	public java.lang.String getId() {
		return id;
	}


	/** 指定 id 的值
	 * @param pNewValue
	 */
	public void setId(java.lang.String pNewValue) {
		// Rejects null and the empty string, but a blank string such as one space is accepted.
		if (pNewValue == null || "".equals(pNewValue)) {
			throw new IllegalArgumentException("The attribute 'id' cannot be null or empty string.");
		}
		this.id = pNewValue;
	}


	/** 取得對應id的名稱值
	 * @return name
	 */
	public java.lang.String getName() {
		return name;
	}


	/** 取得對應id的IRsrcBundle的value, 若該值為null 或 empty, 則傳回屬性值name本身.
	 * @param pLocale
	 * @return {@link String}
	 */
	public String getName(Locale pLocale) {
		String tName = getBundleContainer().getString(IRSRC_KEY_NAME, pLocale);
		// Falls back to the plain name field when the bundle value is null or whitespace only.
		if (tName == null || tName.trim().equals("")) {
			return getName();
		}
		return tName;
	}


	/** getName
	 * @param pLocale
	 * @param pRollBack
	 * @return {@link String}
	 */
	public String getName(Locale pLocale, boolean pRollBack) {
	    String tName = getBundleContainer().getString(IRSRC_KEY_NAME, pLocale);
		// Without rollback the raw bundle value is returned, and it may be null or blank.
		if (!pRollBack) {
			return tName;
	    }
		else {
			if (tName == null || tName.trim().equals("")) {
				return getName();
			}
			return tName;
	    }
	}


	/** setName
	 * @param pLocale
	 * @param pName
	 * @return boolean
	 */
	public boolean setName(Locale pLocale, String pName) {
		// Writes only the locale bundle entry; the plain name field is left unchanged.
		return getBundleContainer().setString(IRSRC_KEY_NAME, pLocale, pName);
	}


	/** 指定對應id的名稱值
	 * @param pNewValue
	 */
	public void setName(java.lang.String pNewValue) {
		this.name = pNewValue;
	}


	/** Constructor.
	 * @param pId
	 * @param pName
	 */
	protected MajorElement(String pId, String pName) {
		setId(pId);
		setName(pName);
	}


	/**
	 * Leaves id null; only the two-argument constructor applies the id rule.
	 */
	public MajorElement() {
	}


	/** 取得 IRsrcBundleContainer的實體
	 * @return {@link IRsrcBundleContainer}
	 */
	public com.welrivel.nana.domain.IRsrcBundleContainer getBundleContainer() {
		if (bundleContainer == null) {
			// Built from the runtime class, so each subclass gets a container for its own class.
			bundleContainer = new XMLRsrcBundleContainerImpl(getClass());
		}
		return bundleContainer;
	}


	/** 指定IRsrcBundleContainer的實體bundleContainer
	 * @param pBundleContainer
	 */
	public void setBundleContainer(com.welrivel.nana.domain.IRsrcBundleContainer pBundleContainer) {
		this.bundleContainer = pBundleContainer;
	}
}
