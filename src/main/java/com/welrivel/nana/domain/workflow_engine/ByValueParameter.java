package com.welrivel.nana.domain.workflow_engine;

import com.welrivel.nana.domain.workflow_definition.IDataType;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

/**
 * Holds its own data type and value, unlike ByReferenceParameter, which delegates to shared
 * relevant data.
 */
public class ByValueParameter extends Parameter {

	private static final NaNaLog theLog = NaNaLogFactory.getLog( ByValueParameter.class );

	private IDataType		dataType;
	private String 			dataTypeOID;
	private IWorkflowRuntimeValue value;
	private String 			valueOID;

	public IDataType getDataType() {
		return dataType;
	}

	public void setDataType(IDataType pNewValue) {
		this.dataType = pNewValue;
	}

	public String getDataTypeOID() {
		return dataTypeOID;
	}

	public void setDataTypeOID(String pNewValue) {
		this.dataTypeOID = pNewValue;
	}

	public IWorkflowRuntimeValue getValue() {
		return value;
	}

	public void setValue(IWorkflowRuntimeValue pNewValue) {
		value = pNewValue;
	}

	public String getValueOID() {
		return valueOID;
	}

	/**
	 * Null is accepted and clears the OID. Any other value must be exactly 32 characters.
	 */
	public void setValueOID(String pNewValue) {
		if ( pNewValue != null &&
			 pNewValue.length() != 32
		) {
				throw new IllegalArgumentException( "The length of attribute 'valueOID' must be 32." );
		}

		this.valueOID = pNewValue;
	}


	public ByValueParameter() {

	}

	public ByValueParameter(String pParameterId, IWorkflowRuntimeValue pValue) {
		this.setId( pParameterId );
		this.setValue( pValue );
	}
}
