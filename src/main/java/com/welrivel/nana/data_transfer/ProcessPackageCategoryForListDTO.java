/*
 * Groups process packages under a category with an OID, a default name, per-locale names and
 * access rights. Packages are kept in a sorted set ordered by
 * ProcessPackageForManageDTO.compareTo, by name then id, and both the package set and the
 * access-right list are created on first access.
 */
package com.welrivel.nana.data_transfer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class ProcessPackageCategoryForListDTO implements java.io.Serializable {

	private String OID;
	
	private String name;
	
	private Set processPkgCmItems;
	
	private Collection accessRights;
	
	private Map multiZhMap;

	public String getOID() {
		return OID;
	}

	public void setOID(String pOID) {
		OID = pOID;
	}

	public String getName() {
		return name;
	}
	
	/**
	 * Returns the map's entry for the locale if there is one, else the default name; the map must
	 * be set beforehand because it is not created on demand.
	 */
	public String getName(Locale pLocale) {
		if (this.multiZhMap.containsKey(pLocale)) {
			return (String) this.multiZhMap.get(pLocale);
		}
		else {
			return this.name;
		}
	}

	public void setName(String pName) {
		this.name = pName;
	}
	
	public Set getProcessPkgCmItems() {
		if (processPkgCmItems == null) {
			processPkgCmItems = new TreeSet();
		}
		return processPkgCmItems;
	}

	public void setProcessPkgCmItems(TreeSet pProcessPkgCmItems) {
		processPkgCmItems = pProcessPkgCmItems;
	}

	/**
	 * The sorted set compares entries with compareTo, which turns a null name into an empty string
	 * on both items before comparing.
	 */
	public void addProcessPkgCmItem(ProcessPackageForManageDTO pProcessPkgCmItems) {
		getProcessPkgCmItems().add(pProcessPkgCmItems);
	}
	
	public void removeProcessPkgCmItem(ProcessPackageForManageDTO pProcessPkgCmItems) {
		getProcessPkgCmItems().remove(pProcessPkgCmItems);
	}
	
	/**
	 * @return Returns the accessRights.
	 */
	public Collection getAccessRights() {
		if (this.accessRights == null) {
			this.accessRights = new ArrayList();
		}
		return this.accessRights;
	}

	/**
	 * @param pNewValue The accessRights to set.
	 */
	public void setAccessRights(Collection pNewValue) {
		this.accessRights = pNewValue;
	}
	
	/**
	 * @return Returns the multiZhMap.
	 */
	public Map getMultiZhMap() {
		return this.multiZhMap;
	}

	/**
	 * @param pMultiZhMap The multiZhMap to set.
	 */
	public void setMultiZhMap(Map pMultiZhMap) {
		this.multiZhMap = pMultiZhMap;
	}
    public String toString() {
        return getName();
    }
}
