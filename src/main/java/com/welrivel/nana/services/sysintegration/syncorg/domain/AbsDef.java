/*
 * Base for named definitions scoped to an organization, exposing the name and orgId that
 * subclasses fill in.
 */
package com.welrivel.nana.services.sysintegration.syncorg.domain;

public abstract class AbsDef extends AbsDomainObj {
	protected String name;
	protected String orgId;
	
	public String getName() {
		return name;
	}
	
	public String getOrgId() {
		return orgId;
	}
}
