/*
 * Describes one relevant data item of a workflow definition: array flag, data type as OID and as
 * object, description, initial value, string length and container OID. isArray reads as FALSE
 * while unset. The data type setters reject null, and the OID must be exactly 32 characters.
 */
package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.workflow_definition.enumTypes.BooleanType;

/**
 * RelevantDataDefinition
 */
public class RelevantDataDefinition extends MajorElement {

	public static final BooleanType DEFAULT_IS_ARRAY = BooleanType.FALSE;
	
	private BooleanType isArray;

	/**
	 * Set separately from dataType; assigning one does not update the other.
	 */
	private String dataTypeOID;

	private IDataType dataType;

	private String description;

	private String initialValue;

	/**
	 * 对于String类型，要求设定string的长度
	 */
	private int length;

	private String containerOID;

	/**
	 * An unset value reads as DEFAULT_IS_ARRAY (FALSE); the setter rejects null, so an explicit
	 * value cannot be cleared again.
	 */
	public BooleanType getIsArray() {
		if (this.isArray == null) {
			return DEFAULT_IS_ARRAY;
		} else {
			return this.isArray;
		}
	}

	public void setIsArray(BooleanType pNewValue) {
		// Validate the parameter: pNewValue
		if (pNewValue == null) {
			throw new IllegalArgumentException("The attribute 'isArray' cannot be null.");
		}

		this.isArray = pNewValue;
	}

	public String getDataTypeOID() {
		return this.dataTypeOID;
	}

	public void setDataTypeOID(String pNewValue) {
		// Validate the parameter: pNewValue
		if (pNewValue == null || "".equals(pNewValue)) {
			throw new IllegalArgumentException("The attribute 'dataTypeOID' cannot be null or empty string.");
		}
		// The length is checked after the null and empty test, so a 31- or 33-character OID throws
		// the length message while null or "" throws the first one.
		if (pNewValue.length() != 32) {
			throw new IllegalArgumentException("The length of attribute 'dataTypeOID' must be 32.");
		}
		this.dataTypeOID = pNewValue;
	}

	public IDataType getDataType() {
		return this.dataType;
	}

	public void setDataType(IDataType pNewValue) {
		// Validate the parameter: pNewValue
		if (pNewValue == null) {
			throw new IllegalArgumentException("The attribute 'dataType' cannot be null.");
		}

		this.dataType = pNewValue;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String pNewValue) {
		this.description = pNewValue;
	}

	public String getInitialValue() {
		return this.initialValue;
	}

	public void setInitialValue(String pNewValue) {
		this.initialValue = pNewValue;
	}
	
	/**
	 * Get method for {@link #length}.
	 * 
	 * @return Return the attribute {@link #length}.
	 */
	public int getLength() {
		return this.length;
	}

	/**
	 * Set method for {@link #length}.
	 * 
	 * @param pNewValue The value assigned to the attribute {@link #length}
	 */
	public void setLength(int pNewValue) {
		// No range check: zero or negative lengths are stored as given, and an unset length reads
		// as 0.
		this.length = pNewValue;
	}

	public String getContainerOID() {
		return this.containerOID;
	}

	public void setContainerOID(String pNewValue) {
		this.containerOID = pNewValue;
	}

}
