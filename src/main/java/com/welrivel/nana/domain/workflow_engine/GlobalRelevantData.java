package com.welrivel.nana.domain.workflow_engine;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.workflow_definition.BasicType;
import com.welrivel.nana.domain.workflow_definition.IDataType;
import com.welrivel.nana.domain.workflow_definition.RelevantDataDefinition;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;
import java.util.HashSet;

/**
 * Relevant data that can be shared by several process contexts. The link is kept on both sides
 * through addProcessContext and removeProcessContext.
 */
public class GlobalRelevantData extends PersistentObject implements IRelevantData {

	private static final NaNaLog theLog = NaNaLogFactory.getLog( GlobalRelevantData.class );

	private String id;
	private IDataType 	dataType;
	private String 		dataTypeOID;
    private java.util.Collection processContexts;
	private IWorkflowRuntimeValue 	value;

	private String valueOID;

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

	public String getId() {
		return id;
	}

	/**
	 * Length must be 1 to 50 characters. Exactly 50 is accepted despite the message.
	 */
	public void setId(String pNewValue) {
		if ( pNewValue == null ||
			 "".equals( pNewValue )
		) throw new IllegalArgumentException( "The attribute 'id' cannot be null or empty string." );

		if ( pNewValue.length() > 50 ) {
			throw new IllegalArgumentException( "The length of attribute 'id' must be less than 50." );
		}

		this.id = pNewValue;
	}
    
    /**
     * Same lazy creation as other collection attributes: a HashSet for a DTO, otherwise
     * ManageableSet loaded by name.
     */
    public java.util.Collection getProcessContexts() {
		if (processContexts == null) {
			if (super.isDto()) {
				processContexts = new HashSet();
			} else {
				// ManageableSet of the persistence module, loaded by reflection
				try {
					processContexts = (java.util.Collection) Class.forName("com.welrivel.nana.persistence.collections.ManageableSet")
													    .newInstance();
				} catch(Exception e) {
					throw new RuntimeException("Fail to initialize collection-attribute.", e);
				}
			}
		}
		return processContexts;
	}

	public void setProcessContexts(java.util.Collection pNewValue) {
		processContexts = pNewValue;
	}

	public IWorkflowRuntimeValue getValue() {
		return value;
	}

	public void setValue(IWorkflowRuntimeValue pNewValue) {
		value = pNewValue;
	}

	/**
	 * @return String
	 */
	public String getValueOID() {
		return valueOID;
	}

	public void setValueOID(String pNewValue) {
		valueOID = pNewValue;
	}

	/**
	 * Adds the context here and then registers this data on the context. If the context is already
	 * present, the call is a logged no-op.
	 */
	public void addProcessContext(ProcessContext pMember) {
		if (pMember == null) {
			throw new IllegalArgumentException("The argument 'pMember' cannot be null");
		}

		if (this.getProcessContexts().contains(pMember)) {
			String tKey = pMember.getOID();
			theLog.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is " + tKey);
		} else {
			this.getProcessContexts().add(pMember);
			pMember.addGlobalRelevantData(this);
		}
	}

	/**
	 * Unlinks both sides only when the context is present. Otherwise the call is only logged.
	 */
	public void removeProcessContext(ProcessContext pMember) {
		if (pMember == null) {
			throw new IllegalArgumentException("The argument 'pMember' cannot be null");
		}

		if (this.getProcessContexts().contains(pMember)) {
			this.getProcessContexts().remove(pMember);
			pMember.removeGlobalRelevantData(this);
		} else {
			String tKey = pMember.getOID();
			theLog.debug("The argument 'pMember' does not exist. The key of the 'pMember' is " + tKey);
		}
	}

	public GlobalRelevantData() {
	}

	/**
	 * The definition id must pass setId's rules or construction fails. A value is created only for
	 * a BasicType with a non-null initial value, stored as a string. In every other case the value
	 * stays null.
	 */
	public GlobalRelevantData(ProcessContext pProcessContext, RelevantDataDefinition pDefinition) {
		this.setId( pDefinition.getId() );
		IDataType tDataType = pDefinition.getDataType();
		if ( tDataType instanceof BasicType &&
			 pDefinition.getInitialValue() != null
		) {
			theLog.debug( "Entering StringWorkflowRuntimeValue.Constructor(). pDefinition id=" + pDefinition.getId() +
						  " pStringValue=" + pDefinition.getInitialValue() );
			StringWorkflowRuntimeValue tStringWorkflowRuntimeValue =
				new StringWorkflowRuntimeValue( pDefinition.getInitialValue() );
			theLog.debug( "Exiting StringWorkflowRuntimeValue.Constructor()." );
			this.setValue( tStringWorkflowRuntimeValue );
		}
		this.setDataType( pDefinition.getDataType() );
		this.addProcessContext( pProcessContext );
	}
}
