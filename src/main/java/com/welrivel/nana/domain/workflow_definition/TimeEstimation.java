package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.PersistentObject;

/**
 * Time estimation: waiting time, working time and duration.
 */
public class TimeEstimation extends PersistentObject {
	/**
	 * Waiting time.
	 */
	private float waitingTime;

	/**
	 * Working time.
	 */
	private float workingTime;

	/**
	 * Duration.
	 */
	private float duration;

	/**
	 * @return Returns the waitingTime.
	 */
	public float getWaitingTime() {
		// Like the other two fields, this holds 0.0 until it is set.
		return this.waitingTime;
	}

	/**
	 * Simple attribute 'waitingTime'.
	 * 
	 * @param pNewValue
	 *        new value the attribute will be.
	 */
	public void setWaitingTime(float pNewValue) {
		this.waitingTime = pNewValue;
	}

	/**
	 * @return Returns the workingTime.
	 */
	public float getWorkingTime() {
		return this.workingTime;
	}

	/**
	 * Simple attribute 'workingTime'.
	 * 
	 * @param pNewValue
	 *        new value the attribute will be.
	 */
	public void setWorkingTime(float pNewValue) {
		this.workingTime = pNewValue;
	}

	/**
	 * @return Returns the duration.
	 */
	public float getDuration() {
		return this.duration;
	}

	/**
	 * Init. attribute 'duration'.
	 * 
	 * @param pNewValue
	 *        new value the attribute will be.
	 */
	public void setDuration(float pNewValue) {
		// Duration is not derived from or checked against waiting and working time. Any float,
		// including a negative value or NaN, is stored as given.
		this.duration = pNewValue;
	}
}
