/*
 * Represents a data type given by a single BasicTypeType value, with a plain getter and a setter
 * that accepts null.
 */
package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.workflow_definition.enumTypes.BasicTypeType;

public class BasicType extends PersistentObject implements IDataType {
	private BasicTypeType type;
	
	public BasicTypeType getType() {
		return this.type;
	}
	
	public void setType(BasicTypeType pNewValue) {
		this.type = pNewValue;
	}
}
