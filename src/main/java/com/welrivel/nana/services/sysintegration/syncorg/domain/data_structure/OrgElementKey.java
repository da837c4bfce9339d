/*
 * A composite map key made of an element ID and an organization ID; two keys match only when both
 * parts are equal and non-null. The setters change fields that equals and hashCode depend on.
 */
package com.welrivel.nana.services.sysintegration.syncorg.domain.data_structure;

public class OrgElementKey {
	private String elementId;
	private String orgId;

	public OrgElementKey(String pElementId, String pOrgId) {
		this.elementId = pElementId;
		this.orgId = pOrgId;
	}

	public String getElementId() {
		return elementId;
	}

	public void setElementId(String pGroupId) {
		this.elementId = pGroupId;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String pOrgId) {
		this.orgId = pOrgId;
	}
	
	/**
	 * If orgId and elementId are both equal, return true, otherwise, return false.
	 */
	@Override
	public boolean equals(Object pObj) {
		if (pObj instanceof OrgElementKey) {
			OrgElementKey tUserOrgKey = (OrgElementKey) pObj;
			
			// Only the other key's parts are checked for null, so a key with a null part is not
			// even equal to itself.
			if (tUserOrgKey.getOrgId() != null && tUserOrgKey.getOrgId().equals(this.orgId) && tUserOrgKey.getElementId() != null && tUserOrgKey.getElementId().equals(this.elementId)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Combines the two hashes as 31 times the element hash plus the org hash, with null
		// counting as 0. For example, element "a" (97) and org "b" (98) give 31*97+98 = 3105.
		int tHash = (elementId == null) ? 0 : elementId.hashCode();
		return 31 * tHash + ((orgId == null) ? 0 : orgId.hashCode());
	}
}
