/*
 * Holds the versions of one process-package configuration item and the OID of the category it
 * belongs to. Versions are created on first get like the other collection attributes, as a HashSet
 * for a DTO and a reflected ManageableSet otherwise. categoryOID is set when a category adds this
 * item and cleared when the category removes it.
 */
package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.AbstractCmItem;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;
import java.util.HashSet;

public class ProcessPackageCmItem extends AbstractCmItem{
	
    private static final NaNaLog log = NaNaLogFactory.getLog(ProcessPackageCmItem.class);

	private Collection versions;

	private String categoryOID;
	
	public void addVersion(ProcessPackage pMember) {
		// validate the arguments
		if (pMember == null) {
			throw new IllegalArgumentException("The argument 'pMember' cannot be null.");
		}
		// A duplicate version is only logged at debug level, with no exception; no link back to
		// this item is written on the added package.
		if (getVersions().contains(pMember) == true) {
			String tKeyValue = pMember.getOID();
			log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is " + tKeyValue);
		} else {
			getVersions().add(pMember);
		}
	}	
	
	public Collection getVersions() {
		if (this.versions == null) {
			if (super.isDto() == true) {
				this.versions = new HashSet();
			} else {
				try {
					this.versions = (Collection) Class.forName("com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
				} catch (Exception e) {
					throw new RuntimeException("Fail to initialize collection-attribute.", e);
				}
			}
		}
        return this.versions;
	}

	/**
	 * Set method for {@link #versions}.
	 * @param pNewValue @see #versions.
	 */
	public void setVersions(Collection pNewValue) {
		this.versions = pNewValue;
	}
	
	public void setCategoryOID(String pNewValue){
		this.categoryOID = pNewValue;
	}
	
	public String getCategoryOID(){
		return this.categoryOID;
	}
}
