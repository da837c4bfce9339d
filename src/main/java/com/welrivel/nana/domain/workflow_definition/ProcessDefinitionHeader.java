/*
 * Holds the header data of a process definition: creation time, validity window, description,
 * priority, a duration unit with a numeric limit, a limit template and a time estimation. Every
 * timestamp is trimmed with DateTimeUtil.eraseMilliSecond on both write and read. createdTime and
 * durationUnit reject null in their setters, and durationUnit falls back to HOUR when read unset.
 */
package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.util.DateTimeUtil;
import com.welrivel.nana.domain.workflow_definition.enumTypes.DurationUnitType;

import java.sql.Timestamp;

public class ProcessDefinitionHeader extends PersistentObject {

	public static final boolean DEFAULT_MULTI_NOTIFICATION = true;

	public static final DurationUnitType DEFAULT_NOTIFICATION_INTERVAL_TIME_UNIT = DurationUnitType.HOUR;

	private static final DurationUnitType DEFAULT_DURATION_UNIT = DurationUnitType.HOUR;

	private static final float DEFAULT_LIMIT = 0;

	private Timestamp createdTime;

	private String description;

	private DurationUnitType durationUnit;

	/**
	 * Starts at DEFAULT_LIMIT (0) until setLimit is called; no range check is applied.
	 */
	private float limit = DEFAULT_LIMIT;

	private String priority;

	/**
	 * The estimation is held both as an object and as an OID string, and the two setters do not
	 * keep them in step.
	 */
	private TimeEstimation timeEstimation;

	private String timeEstimationOID;

	private Timestamp validFrom;

	private Timestamp validTo;

	private String limitTemplate;

	public Timestamp getCreatedTime() {
		// Trimming on read as well keeps the returned value free of milliseconds whichever path
		// assigned the field.
		return DateTimeUtil.eraseMilliSecond(this.createdTime);
	}

	public String getDescription() {
		return this.description;
	}

	public DurationUnitType getDurationUnit() {
		// The default is stored, not just returned, so later reads see HOUR even without a setter
		// call.
		if (this.durationUnit == null) {
			this.durationUnit = DEFAULT_DURATION_UNIT;
		}

		return this.durationUnit;
	}

	public float getLimit() {
		return this.limit;
	}

	public String getPriority() {
		return this.priority;
	}

	public TimeEstimation getTimeEstimation() {
		return this.timeEstimation;
	}

	public String getTimeEstimationOID() {
		return this.timeEstimationOID;
	}

	public Timestamp getValidFrom() {
		return DateTimeUtil.eraseMilliSecond(this.validFrom);
	}

	public Timestamp getValidTo() {
		return DateTimeUtil.eraseMilliSecond(this.validTo);
	}

	public void setCreatedTime(Timestamp pNewValue) {
		// The check runs before any trimming, so a rejected call leaves the previous value in
		// place.
		if (pNewValue == null) {
			throw new IllegalArgumentException("The attribute 'createdTime' cannot be null.");
		}

		this.createdTime = DateTimeUtil.eraseMilliSecond(pNewValue);
	}

	public void setDescription(String pNewValue) {
		this.description = pNewValue;
	}

	public void setDurationUnit(DurationUnitType pNewValue) {
		if (pNewValue == null) {
			throw new IllegalArgumentException("The attribute 'durationUnit' cannot be null.");
		}

		this.durationUnit = pNewValue;
	}

	public void setLimit(float pNewValue) {
		this.limit = pNewValue;
	}

	public void setPriority(String pNewValue) {
		this.priority = pNewValue;
	}

	public void setTimeEstimation(TimeEstimation pNewValue) {
		this.timeEstimation = pNewValue;
	}

	public void setTimeEstimationOID(String pNewValue) {
		this.timeEstimationOID = pNewValue;
	}

	public void setValidFrom(Timestamp pNewValue) {
		// Unlike setCreatedTime, null is accepted here and passed straight to eraseMilliSecond.
		this.validFrom = DateTimeUtil.eraseMilliSecond(pNewValue);
	}

	public void setValidTo(Timestamp pNewValue) {
		this.validTo = DateTimeUtil.eraseMilliSecond(pNewValue);
	}

	public String getLimitTemplate() {
		return limitTemplate;
	}

	public void setLimitTemplate(String pLimitTemplate) {
		this.limitTemplate = pLimitTemplate;
	}
}
