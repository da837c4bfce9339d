package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.NotFoundException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

/**
 * Transition.
 */
public class TransitionDefinition extends MajorElement {
	private static final NaNaLog log = NaNaLogFactory.getLog(TransitionDefinition.class);

	/**
	 * Belong to conditon.
	 */
	private ConditionDefinition condition;

	/**
	 * Key of condition.
	 */
	private String conditionOID;

	/**
	 * Description of transition.
	 */
	private String description;

	/**
	 * key of the previous activity.
	 * 
	 * This attribute is a pair of the attribute {@link #fromActivityDefinition}.
	 */
	private String fromActivityDefinitionId;

	/**
	 * Previous activity.
	 * 
	 * This attribute is a pair of the attribute {@link #fromActivityDefinitionId}.
	 */
	private ActivityDefinition fromActivityDefinition;

	/**
	 * Next activity.
	 * 
	 * This attribute is a pair of the attribute {@link #toActivityDefinitionId}.
	 */
	private ActivityDefinition toActivityDefinition;

	/**
	 * Key of next activity.
	 * 
	 * This attribute is a pair of the attribute {@link #toActivityDefinition}.
	 */
	private String toActivityDefinitionId;

	/**
	 * the OID of the ActivityDefContainer.
	 */
	private String containerOID;

	/**
	 * the ActivityDefContainer which contains this Transition,it can be ProcessDefinition or BlockDefinition.
	 */
	private IActivityDefContainer container;

	/**
	 * @return Returns the condition.
	 */
	public ConditionDefinition getCondition() {
		return this.condition;
	}

	/**
	 * @param pNewValue the condition of this transition
	 */
	public void setCondition(ConditionDefinition pNewValue) {
		// The condition and conditionOID are separate attributes. Setting one does not update the
		// other.
		this.condition = pNewValue;
	}

	/**
	 * @return Returns the conditionOID.
	 */
	public String getConditionOID() {
		return this.conditionOID;
	}

	/**
	 * Init. attribute 'conditionOID'.<br>
	 * If assigned, the length of the String must be 32.
	 * 
	 * @param pNewValue
	 *        new value the attribute will be.
	 */
	public void setConditionOID(String pNewValue) {
		// Null is allowed and clears the value. Any other value must be exactly 32 characters: 31
		// or 33 characters throw, and so does the empty string.
		if ( pNewValue != null && pNewValue.length() != 32 ) {
			throw new IllegalArgumentException("The length of attribute 'conditionOID' must be 32.");
		} else {
			this.conditionOID = pNewValue;
		}
	}

	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		return this.description;
	}

	/**
	 * Simple attribute 'description'.
	 * 
	 * @param pNewValue
	 *        new value the attribute will be.
	 */
	public void setDescription(String pNewValue) {
		this.description = pNewValue;
	}

	/**
	 * @return Returns the fromActivityDefinitionId.
	 */
	public String getFromActivityDefinitionId() {
		return this.fromActivityDefinitionId;
	}

	/**
	 * Return an ActivityDefinition which from which this Transition.
	 * 
	 * If not set yet, it is looked up in the container by {@link #fromActivityDefinitionId}.
	 * 
	 * @return the ActivityDefinition which from which this Transition.
	 */
	public ActivityDefinition getFromActivityDefinition() {
		// The definition is resolved lazily from the container by id. The container must already
		// be set, because it is used here without a null check.
		if ( this.fromActivityDefinition == null ) {
			IActivityDefContainer tActivityDefContainer = this.getContainer();
			String tFromActivityDefId = this.getFromActivityDefinitionId();
			try {
				ActivityDefinition tActivityDef = tActivityDefContainer.findActivityDefinition(tFromActivityDefId);
				// Going through the setter also rewrites fromActivityDefinitionId with the id of
				// the definition that was found.
				this.setFromActivityDefinition(tActivityDef);
			} catch (NotFoundException e) {
				// A failed lookup is logged and null is returned. Nothing is cached, so the next
				// call tries the lookup again.
				TransitionDefinition.log.error("Cannot find fromActivityDefinition(id:" + tFromActivityDefId + ") of TransitonDefinition(OID:" + this.getOID() + ") from IActivityDefContainer(OID:" + tActivityDefContainer.getOID() + ")", e);
			}
		}
		return this.fromActivityDefinition;
	}

	/**
	 * Return an ActivityDefinition which to which this Transition.
	 * 
	 * If not set yet, it is looked up in the container by {@link #toActivityDefinitionId}.
	 * 
	 * @return the ActivityDefinition which to which this Transition.
	 */
	public ActivityDefinition getToActivityDefinition() {
		// The definition is resolved lazily from the container by id. The container must already
		// be set, because it is used here without a null check.
		if ( this.toActivityDefinition == null ) {
			IActivityDefContainer tActivityDefContainer = this.getContainer();
			String tToActivityDefId = this.getToActivityDefinitionId();
			try {
				ActivityDefinition tActivityDef = tActivityDefContainer.findActivityDefinition(tToActivityDefId);
				this.setToActivityDefinition(tActivityDef);
			} catch (NotFoundException e) {
				// A failed lookup is logged and null is returned. Nothing is cached, so the next
				// call tries the lookup again.
				TransitionDefinition.log.error("toActivityDefinition(id=" + tToActivityDefId + ") of TransitonDefinition(OID:" + this.getOID() + ") cannot be found from IActivityDefContainer(OID:" + tActivityDefContainer.getOID() + ")", e);
			}
		}
		return this.toActivityDefinition;
	}

	/**
	 * Init. attribute 'fromActivityDefinitionId'.
	 * 
	 * @param pNewValue
	 *        new value the attribute will be.
	 */
	public void setFromActivityDefinitionId(String pNewValue) {
		// Changing only the id does not drop a definition that was already resolved. The getter
		// keeps returning that object until setFromActivityDefinition replaces it.
		this.fromActivityDefinitionId = pNewValue;
	}

	/**
	 * Init. attribute 'fromActivityDefinition'.
	 * 
	 * Also updates {@link #fromActivityDefinitionId} when the new value is not null.
	 * 
	 * @param pNewValue
	 *        new value the attribute will be.
	 */
	public void setFromActivityDefinition(ActivityDefinition pNewValue) {
		this.fromActivityDefinition = pNewValue;
		// Passing null clears the object but keeps the old id, so the next getter call looks the
		// definition up again by that id.
		if ( pNewValue != null ) {
			this.setFromActivityDefinitionId(pNewValue.getId());
		}
	}

	/**
	 * Init. attribute 'toActivityDefinition'.
	 * 
	 * Also updates {@link #toActivityDefinitionId} when the new value is not null.
	 * 
	 * @param pNewValue
	 *        new value the attribute will be.
	 */
	public void setToActivityDefinition(ActivityDefinition pNewValue) {
		this.toActivityDefinition = pNewValue;
		// Passing null clears the object but keeps the old id, so the next getter call looks the
		// definition up again by that id.
		if ( pNewValue != null ) {
			this.setToActivityDefinitionId(pNewValue.getId());
		}
	}

	/**
	 * @return Returns the toActivityDefinitionId.
	 */
	public String getToActivityDefinitionId() {
		return this.toActivityDefinitionId;
	}

	/**
	 * Init. attribute 'toActivityDefinitionId'.
	 * 
	 * @param pNewValue
	 *        new value the attribute will be.
	 */
	public void setToActivityDefinitionId(String pNewValue) {
		// Changing only the id does not drop a definition that was already resolved. The getter
		// keeps returning that object until setToActivityDefinition replaces it.
		this.toActivityDefinitionId = pNewValue;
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
	public void setContainerOID(String pNewValue) {
		this.containerOID = pNewValue;

	}

	/**
	 * @return Returns the container.
	 */
	public IActivityDefContainer getContainer() {
		return this.container;
	}

	
	/**
	 * Init. attribute 'container'.
	 * 
	 * @param pNewValue
	 *        new value the attribute will be.
	 */
	public void setContainer(IActivityDefContainer pNewValue) {
		this.container = pNewValue;
	}

	
}
