/*
 * Tree node for organization units: each node keeps its child nodes in a sorted set created on
 * first access, ordered by the inherited name-then-id comparison.
 */
package com.welrivel.nana.data_transfer;

import java.util.Set;
import java.util.TreeSet;

public class OrganizationUnitTreeDTO extends OrganizationUnitForTreeListDTO {
	
	
	private Set subUnits;

	public Set getSubUnits() {
		if (subUnits == null) {
			subUnits = new TreeSet();
		}
		return subUnits;
	}

	public void setSubUnits(Set pNewValue) {
		this.subUnits = pNewValue;
	}
	
	public void addSubUnit(OrganizationUnitTreeDTO pOrganizationUnitTreeDTO){
		// A TreeSet finds duplicates through compareTo, so a child whose name and id match an
		// existing child is not added.
		if(!getSubUnits().contains(pOrganizationUnitTreeDTO)){
			getSubUnits().add(pOrganizationUnitTreeDTO);
		}
	}
	/**
	 * Override java.lang.Object.hashCode()
	 */
	public int hashCode() {
		int tRetValue = 0;

		try {
			tRetValue = getOID().hashCode();
		} catch(Exception e) {
			tRetValue = super.hashCode();
		}

		return tRetValue;
	}

}
