/*
 * Holds one persistent personal-data record: an id, a type id, a name, masking settings (a symbol,
 * start and end positions kept as text, and an int count), a default flag, and the user and time
 * of the last change. The localized name is read and written through a resource bundle container.
 * That container is built lazily from this class on first use, unless one was injected with
 * setBundleContainer beforehand. Instances order by OID.
 */
package com.welrivel.nana.domain.personalDataProtection;

import com.welrivel.nana.domain.IRsrcBundleContainer;
import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.XMLRsrcBundleContainerImpl;
import com.welrivel.nana.domain.util.CompareStaticHelper;

import java.sql.Timestamp;
import java.util.Locale;

public class PerDataPro extends PersistentObject implements Comparable {
	/**
	 * Stays null until getBundleContainer first runs, so a container passed to setBundleContainer
	 * before then replaces the default one entirely.
	 */
	private IRsrcBundleContainer bundleContainer = null;
	/**
	 * Single key under which the localized name is stored; both getPerDataProName(Locale) and
	 * setPerDataProname use it.
	 */
	public static final String IRSRC_KEY_NAME = "perDataProName";
	private String id;
	private String perDataProName;
	private String typeId;
	private String maskSymbol;
	private String maskStartingPos;
	private String maskEndPos;
	private int maskNum;
	private String modifiedUserOID;
	private Timestamp modifiedTime;
	private boolean isDefault = false;

	public String getMaskStartingPos() {
		return maskStartingPos;
	}
	
	public void setMaskStartingPos(String maskStartingPos) {
		this.maskStartingPos = maskStartingPos;
	}
	
	public String getMaskEndPos() {
		return maskEndPos;
	}

	public void setMaskEndPos(String maskEndPos) {
		this.maskEndPos = maskEndPos;
	}

	public int getMaskNum() {
		return maskNum;
	}

	public void setMaskNum(int maskNum) {
		this.maskNum = maskNum;
	}

	public String getMaskSymbol() {
		return maskSymbol;
	}

	public void setMaskSymbol(String maskSymbol) {
		this.maskSymbol = maskSymbol;
	}
	
	public PerDataPro() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getModifiedUserOID() {
		return modifiedUserOID;
	}

	public void setModifiedUserOID(String updateUserId) {
		this.modifiedUserOID = updateUserId;
	}

	public Timestamp getModifiedTime() {
		return modifiedTime;
	}

	public void setModifiedTime(Timestamp updateDate) {
		this.modifiedTime = updateDate;
	}

	public boolean getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
	public String getPerDataProName() {
		return perDataProName;
	}

	/**
	 * Asks the bundle container for the name in the given locale and falls back to the plain
	 * perDataProName field when the result is null or only whitespace; e.g. a stored "  " for a
	 * locale yields the field value instead.
	 */
	public String getPerDataProName(Locale pLocale) {
		String tName = getBundleContainer().getString(IRSRC_KEY_NAME, pLocale);
		if (tName == null || tName.trim().equals("")) {
			return getPerDataProName();
		}
		return tName;
	}

	public void setPerDataProName(String name) {
		this.perDataProName = name;
	}

	/**
	 * Writes only to the bundle container under the shared key and returns the container's own
	 * boolean result; the perDataProName field is left unchanged.
	 */
	public boolean setPerDataProname(Locale pLocale, String pName) {
		return getBundleContainer().setString(IRSRC_KEY_NAME, pLocale, pName);
	}

	/**
	 * Builds the default container from the runtime class on the first call and returns that same
	 * instance on later calls.
	 */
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
		// Only another PerDataPro is compared, by OID through CompareStaticHelper; any other
		// argument, including null, yields 0 and so counts as equal.
		if (pObj instanceof PerDataPro)
		{
			String tOID = this.getOID();
			String tOOID = ((PerDataPro) pObj).OID;
			return CompareStaticHelper.compareString(tOID, tOOID);
		}
		return 0;
    }
	
}
