package com.welrivel.nana.domain.workflow_engine;

import com.welrivel.nana.domain.workflow_definition.IDataType;

/**
 * Data type and value are read and written through the referenced relevant data. After the no-arg
 * constructor those calls throw NullPointerException until setRelevantData is called.
 */
public class ByReferenceParameter extends Parameter {

	// relevantData -> ByReferenceParameter
	private IRelevantData relevantData;

	private String relevantDataOID;

	public ByReferenceParameter() {
	}

	public ByReferenceParameter(String pParameterId, IRelevantData pRelevantData) {
		this.setId( pParameterId );
		this.setRelevantData( pRelevantData );
	}

	public IDataType getDataType() {
		return this.relevantData.getDataType();
	}

	public IRelevantData getRelevantData() {
		return relevantData;
	}

	public String getRelevantDataOID() {
		return relevantDataOID;
	}

	public IWorkflowRuntimeValue getValue() {
		return this.getRelevantData().getValue();
	}

	public void setDataType(IDataType pNewValue) {
		this.relevantData.setDataType( pNewValue );
	}

	/**
	 * Null is rejected, so once set the delegation never sees a null target.
	 */
	public void setRelevantData(IRelevantData pNewValue) {
		if ( pNewValue == null ) {
			throw new IllegalArgumentException( "The attribute 'relevantData' cannot be null." );
		}

		this.relevantData = pNewValue;
	}

	/**
	 * Must be exactly 32 characters. Null and empty are rejected.
	 */
	public void setRelevantDataOID(String pNewValue) {
		if ( pNewValue == null ||
		 	 "".equals( pNewValue ) ) {
			 	 throw new IllegalArgumentException( "The attribute 'relevantDataOID' cannot be null or empty." );
		 }

		if ( pNewValue.length() != 32 ) {
			throw new IllegalArgumentException( "The length of attribute 'relevantDataOID' must be 32." );
		}

		this.relevantDataOID = pNewValue;
	}

	public void setValue(IWorkflowRuntimeValue pNewValue) {
		this.relevantData.setValue( pNewValue );
	}

	public void setValueOID(String pNewValue) {
		this.relevantData.setValueOID( pNewValue );
	}
}
