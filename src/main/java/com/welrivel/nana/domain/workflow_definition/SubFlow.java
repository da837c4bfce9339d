package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ExecutionType;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * SubFlowDefinition.
 */
public class SubFlow extends PersistentObject implements IImplementationType {
	/**
	 * Log library.
	 */
	private static final NaNaLog log = NaNaLogFactory.getLog(SubFlow.class);
	/**
	 * Default excution type.
	 */
	public static final ExecutionType DEFAULT_EXCUTION_TYPE = ExecutionType.SYNCHR;

	/**
	 * Actual parameter.
	 */
	private Collection actualParameters;

	/**
	 * key of Activity Definition.
	 */
	private String containerOID;

	/**
	 * A key of subflow definition ->id of subflow definition
	 */
	private String subFlowDefinitionId;

	/**
	 * Excution Type.
	 */
	private ExecutionType executionType;

	/**
	 * Insert an ActualParameter into this Subflow.<br>
	 * 
	 * 
	 * The argument cannot be null.<br>
	 * 
	 * A parameter already contained is not added again; it is only logged.
	 * 
	 * @param pMember
	 *        the ActualParameter will be added.
	 * 
	 */
	public void addActualParameter(ActualParameter pMember) {
		if ( pMember == null ) {
			throw new IllegalArgumentException("The argument 'pMember' cannot be null.");
		} else {
			// The duplicate check is done with contains because a list would otherwise accept
			// repeated entries. What counts as equal is decided by ActualParameter's equals.
			if ( this.getActualParameters().contains(pMember) ) {
				String tKeyValue = pMember.getOID();
				log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is " + tKeyValue);
			} else {
				// This method does not change the parameter's container OID.
				this.getActualParameters().add(pMember);
			}
		}
	}

	/**
	 * Remove a ActualParameter from this SubFlow.<br>
	 * 
	 * 
	 * The argument 'pMember' cannot be null.<br>
	 * If the argument does not exist, the method takes no effect and only logs it.
	 * 
	 * @param pMember
	 *        the ActualParameter will be removed
	 */
	public void removeActualParameter(ActualParameter pMember) {
		if ( pMember == null ) {
			throw new IllegalArgumentException("The argument 'pMember' cannot be null");
		}
		// Only one matching entry is removed. A member that is absent is logged, not treated as an
		// error.
		boolean tResult = this.getActualParameters().remove(pMember);
		if ( !tResult ) {
			String tKeyValue = pMember.getOID();
			log.debug("The argument 'pMember' does not exist. The key of the 'pMember' is " + tKeyValue);
		}
	}

	/**
	 * Return the collection of actual parameters, creating it if needed.
	 * 
	 * @return the collection which has all ActualParameter instances, or an empty collection.
	 */
	public Collection getActualParameters() {
		if ( this.actualParameters == null ) {
			// DTOs get an ArrayList and persistent objects get the list class loaded by name.
			// Either way, parameters keep their insertion order.
			if ( super.isDto() ) {
				this.actualParameters = new ArrayList();
			} else {
				try {
					this.actualParameters = (Collection)Class.forName("com.welrivel.nana.persistence.collections.ManageableList").newInstance();
				} catch (Exception e) {
					throw new RuntimeException("Fail to initialize collection-attribute.", e);
				}
			}

		}
		return this.actualParameters;
	}

	/**
	 * Compound attribute 'actualParameters'.<br>
	 * 
	 * You can set any new value to this attribute.
	 * 
	 * @param pNewValue
	 *        new value the attribute will be.
	 */
	public void setActualParameters(Collection pNewValue) {
		// Null is accepted. The next getActualParameters call then creates a new empty collection.
		this.actualParameters = pNewValue;
	}

	/**
	 * @return Returns the excutionType, or {@link #DEFAULT_EXCUTION_TYPE} if not set.
	 */
	public ExecutionType getExecutionType() {
		// An unset type reads as SYNCHR, so this getter never returns null.
		if ( this.executionType == null ) {
			return SubFlow.DEFAULT_EXCUTION_TYPE;
		} else {
			return this.executionType;
		}
	}

	/**
	 * Init. attribute 'excutionType'.
	 * 
	 * @param pNewValue
	 *        new value the attribute will be.
	 */
	public void setExecutionType(ExecutionType pNewValue) {
		if ( pNewValue == null ) {
			throw new IllegalArgumentException("The attribute 'excutionType' cannot be null.");
		} else {
			this.executionType = pNewValue;
		}
	}

	/**
	 * @return Returns the containerOID.
	 */
	public String getContainerOID() {
		return this.containerOID;
	}

	/**
	 * Simple attribute 'containerOID'.
	 * 
	 * @param pNewValue
	 *        new value the attribute will be.
	 */
	@Override
	public void setContainerOID(String pNewValue) {
		this.containerOID = pNewValue;
	}

	
	/**
	 * @return Returns the subFlowDefinitionId.
	 */
	public String getSubFlowDefinitionId() {
		return this.subFlowDefinitionId;
	}

	/**
	 * SubFlowDefinition's identifier.<br>
	 * @param pNewValue
	 *        new value the attribute will be.
	 */
	public void setSubFlowDefinitionId(String pNewValue) {
		// Only null and the exact empty string are rejected; a blank id is stored.
		if ( pNewValue == null || "".equals(pNewValue) ) {
			throw new IllegalArgumentException("The attribute 'subFlowDefinitionId' cannot be null or empty.");
		} else {
			this.subFlowDefinitionId = pNewValue;
		}
	}

	/**
	 * the index of this subflow.
	 */
	private int index = 0; 

	/**
	 * @return index of this sub flow.
	 */
	public int getIndex() {
		// The index starts at 0 for a SubFlow and is stored without any range check.
		return this.index;
	}

	/**
	 * set the index of this subflow.
	 * 
	 * @param pNewValue the index which will be set to this subflow.
	 */
	@Override
	public void setIndex( int pNewValue ) {
		this.index = pNewValue;
	}
	

	/**
	 * 
	 * Iterator the actualParameter which are contained by this SubFlow.
	 * 
	 * @return the iterator which iterators all ActualParameter instances in {@link SubFlow#actualParameters}
	 */
	public Iterator iteratorActualParameters() {
		return this.getActualParameters().iterator();
	}

}
