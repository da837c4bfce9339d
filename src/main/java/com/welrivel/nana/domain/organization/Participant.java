/*
 * Abstract base for organization participants that adds a free-form id and a name to
 * PersistentObject. OrganizationUnit extends it and relies on the inherited isDto() to choose its
 * collection types.
 */
package com.welrivel.nana.domain.organization;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

/**
 * 參與者
 * 
 * 
 */
public abstract class Participant extends PersistentObject {

	public String getId() {
		return id;
	}

	public void setId(String pNewValue) {
		this.id = pNewValue;
	}

	public String getName() {
		return name;
	}

	public void setName(String pNewValue) {
		this.name = pNewValue;
	}

	/**
	 * Logger for this class
	 */
	private static final NaNaLog log = NaNaLogFactory
			.getLog(Participant.class);

	private String id;

	private String name;
}
