/*
 * Serializable holder of a description and a list of DefaultSubstituteInfo entries.
 */
package com.welrivel.nana.services.webservice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DefaultSubstituteList implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String description = "";
	
	/**
	 * addForm appends, so insertion order is kept and duplicates are allowed.
	 */
	private List defSubs = new ArrayList();
	
	public void addForm(DefaultSubstituteInfo pMember) {
		defSubs.add(pMember);		
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String pDescription) {
		this.description = pDescription;
	}

}
