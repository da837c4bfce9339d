package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.workflow_definition.enumTypes.InstantiationType;

/**
 * Simulation information: cost, instantiation type and time estimation.
 */
public class SimulationInformation extends PersistentObject {

	/**
	 * Default instantiation type.
	 */
	public static final InstantiationType DEFAULT_INSTANTIATION_TYPE = InstantiationType.MULTIPLE;

	/**
	 * Cost.
	 */
	private String cost;

	/**
	 * Instantiation type.
	 */
	private InstantiationType instantiationType;

	/**
	 * A key of Time Estimation of this Simulation Information.<br>
	 * 
	 * Kept persistable alongside {@link #timeEstimation}.
	 * 
	 */
	private String timeEstimationOID;

	/**
	 * TimeEstimaton of this SimulationInformation.
	 */
	private TimeEstimation timeEstimation;

	/**
	 * @return Returns the cost.
	 */
	public String getCost() {
		return this.cost;
	}

	/**
	 * Init. attribute 'cost'.
	 * 
	 * @param pNewValue
	 *        new value the attribute will be.
	 */
	public void setCost(String pNewValue) {
		// Only null and the exact empty string are rejected, so a blank value such as " " is
		// accepted as a cost.
		if ( pNewValue == null || "".equals(pNewValue) ) {
			throw new IllegalArgumentException("The attribute 'cost' cannot be null or empty.");
		} else {
			this.cost = pNewValue;
		}
	}

	/**
	 * @return Returns the instantiationType, or {@link #DEFAULT_INSTANTIATION_TYPE} if not set.
	 */
	public InstantiationType getInstantiationType() {
		// An unset type reads as MULTIPLE, so this getter never returns null. Once a type is set,
		// the default cannot be restored because the setter rejects null.
		if ( this.instantiationType == null ) {
			return SimulationInformation.DEFAULT_INSTANTIATION_TYPE;
		} else {
			return this.instantiationType;
		}
	}

	/**
	 * Init. attribute 'instantiationType'.
	 * 
	 * @param pNewValue
	 *        new value the attribute will be.
	 */
	public void setInstantiationType(InstantiationType pNewValue) {
		if ( pNewValue == null ) {
			throw new IllegalArgumentException("The attribute 'instantiationType' cannot be null.");
		} else {
			this.instantiationType = pNewValue;
		}
	}

	/**
	 * @return Returns the timeEstimationOID.
	 */
	public String getTimeEstimationOID() {
		return this.timeEstimationOID;
	}

	/**
	 * Simple attribute 'timeEstimationOID'.<br>
	 * 
	 * You can set any new value to this attribute, because it is simple attribute.
	 * 
	 * @param pNewValue
	 *        new value the attribute will be.
	 */
	public void setTimeEstimationOID(String pNewValue) {
		this.timeEstimationOID = pNewValue;
	}

	/**
	 * @return Returns the timeEstimation.
	 */
	public TimeEstimation getTimeEstimation() {
		return this.timeEstimation;
	}

	/**
	 * Compound attribute 'timeEstimation'.
	 * 
	 * @param pNewValue
	 *        new value the attribute will be.
	 */
	public void setTimeEstimation(TimeEstimation pNewValue) {
		// Only the object is replaced here. timeEstimationOID is a separate attribute and is left
		// as it was.
		if ( pNewValue == null ) {
			throw new IllegalArgumentException("The attribute 'timeEstimation' cannot be null");
		} else {
			this.timeEstimation = pNewValue;
		}
	}
}
