/*
 * Base class for a check report about one target object. It holds a sorted set of records, which
 * may be plain records or nested reports, plus an exception code, a recovery status and start and
 * end times. addRecord is the entry point for children, and it routes a nested report through
 * addContainedObjRecord, which folds the report into an equal one already present instead of
 * storing a duplicate. Reports are equal when they share a class and have equal targets, and the
 * same ordering places them inside the parent's TreeSet. getCount sums matching statuses
 * recursively through nested reports.
 */
package com.welrivel.nana.domain.dmm.report;

import com.welrivel.nana.domain.dmm.enumTypes.DomainExceptionCode;
import com.welrivel.nana.domain.dmm.enumTypes.OtherExceptionCode;
import com.welrivel.nana.domain.dmm.enumTypes.RecoverStatusType;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.exhandler.AbsExceptionCode;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;

public abstract class AbsCheckReport<T extends Serializable> implements
		ICheckReport, ICheckRecord {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient caches built lazily from the millisecond fields and rebuilt after deserialization.
	 * Once built, they do not reflect later setEndTime, addRecord or setTimezone calls.
	 */
	private transient Calendar calEnd, calStart;

	private long endTime;

	private AbsExceptionCode expectionCode = DomainExceptionCode.DM_RPT_LISTED_DETAIL;

	/**
	 * A TreeSet ordered by each record's compareTo, so two records that compare as 0 are stored
	 * only once. It is created lazily by getRecords.
	 */
	private SortedSet<ICheckRecord> records;

	private RecoverStatusType recoverStatusType = RecoverStatusType.SEE_LISTED_DETAIL;

	private long startTime;

	private T target;

	private TimeZone timezone = TimeZone.getDefault();

	/**
	 * Rejects a null target; the start and end times both start at the moment of construction.
	 */
	public AbsCheckReport(T pTarget) {
		super();
		if (pTarget == null) {
			throw new QIllegalArgumentException("AbsCheckReport()",
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL,
					Serializable.class, "pTarget", "Input parameter '"
							+ "pTarget" + "' can not be null!");
		}
		this.target = pTarget;
		this.startTime = System.currentTimeMillis();
		this.endTime = System.currentTimeMillis();
	}

	/**
	 * Leaves the target unset for subclasses to supply through setTarget.
	 */
	protected AbsCheckReport() {
		super();
		this.startTime = System.currentTimeMillis();
		this.endTime = System.currentTimeMillis();
	}

	/**
	 * The target is not null-checked here. The report starts with one ValidateRecord carrying
	 * pStatus, and addRecord sets endTime.
	 */
	protected AbsCheckReport(T pTarget, RecoverStatusType pStatus){
		super();
		this.startTime = System.currentTimeMillis();
		this.target = pTarget;
		ValidateRecord tRecord = new ValidateRecord(pTarget,
				DomainExceptionCode.DM_RPT_LISTED_DETAIL,
				null, null, pStatus);
		addRecord(tRecord);
	}
	/**
	 * Returns null when pReport is null or equal to this report. Otherwise it returns either the
	 * already stored equal report, with pReport's records merged in, or pReport itself once added.
	 */
	public AbsCheckReport addContainedObjRecord(AbsCheckReport pReport) {
		if (null == pReport || this.equals(pReport)) {
			return null;
		}

		AbsCheckReport tExisted = getExistedReport(pReport);
		if (tExisted != null) {
			// Each record is re-added through addRecord, so nested reports inside pReport are
			// merged recursively as well.
			for (Object tRcd : pReport.getRecords()) {
				tExisted.addRecord((ICheckRecord) tRcd);
			}
			tExisted.endTime = System.currentTimeMillis();
			this.endTime = System.currentTimeMillis();
			return tExisted;
		}
		this.getRecords().add(pReport);
		// An end time of 0, never stamped, is set to the current time.
		if (pReport.endTime == 0) {
			pReport.endTime = System.currentTimeMillis();
		}
		this.endTime = System
				.currentTimeMillis();
		return pReport;
	}

	/**
	 * Orders reports by class name first, then by target. For example, same-class reports with
	 * String targets "A" and "B" return "A".compareTo("B"), which is negative.
	 */
	public int compareTo(Object pO) {
		if (pO == null) {
			return 1;
		}
		Class pClass1 = this.getClass();
		Class pClass2 = pO.getClass();
		int tResult = pClass1.getName().compareTo(pClass2.getName());
		if (tResult != 0) {
			return tResult;
		}
		Serializable tTarget1 = this.getTarget();
		Serializable tTarget2 = ((AbsCheckReport) pO).getTarget();

		if (tTarget1 != null && tTarget1.equals(tTarget2)) {
			return 0;
		}
		if (tTarget1 instanceof Comparable && tTarget2 != null) {
			return ((Comparable) tTarget1).compareTo(tTarget2);
		}
		if (tTarget2 instanceof Comparable && tTarget1 != null) {
			// The sign is negated so that the result agrees with comparing the targets the other
			// way round.
			return -Integer.signum(((Comparable) tTarget2).compareTo(tTarget1));
		}

		if (tTarget1 != null && tTarget2 != null) {
			return (tTarget1.toString()).compareTo(tTarget2.toString());
		}
		// A null target sorts before a non-null one; two null targets compare as equal.
		if (tTarget1 != null) {
			return 1;
		}
		if (tTarget2 != null) {
			return -1;
		}
		return 0;
	}

	public boolean equals(Object pObj) {
		int tResult = this.compareTo(pObj);
		return tResult == 0;
	}

	/**
	 * Uses only the class name, which stays consistent with equals because equal reports always
	 * share a class.
	 */
	public int hashCode() {
		return this.getClass().getName().hashCode();
	}

	public Calendar getEndTime() {
		if (calEnd == null) {
			calEnd = Calendar.getInstance();
			calEnd.setTimeInMillis(this.endTime);
			calEnd.setTimeZone(timezone);
		}
		return calEnd;
	}

	public AbsExceptionCode getExceptionCode() {
		return this.expectionCode;
	}

	/**
	 * Returns the live set, so changes made by callers alter this report directly.
	 */
	public SortedSet<ICheckRecord> getRecords() {
		if (this.records == null) {
			this.records = new TreeSet<ICheckRecord>();
		}
		return this.records;
	}

	public Calendar getStartTime() {
		if (calStart == null) {
			calStart = Calendar.getInstance();
			calStart.setTimeInMillis(this.startTime);
			calStart.setTimeZone(timezone);
		}
		return calStart;
	}

	public RecoverStatusType getStatus() {
		return this.recoverStatusType;
	}

	public T getTarget() {
		return this.target;
	}

	public TimeZone getTimezone() {
		return this.timezone;
	}

	public abstract void mergeReport(ICheckReport pReport)
			throws QDomainException;

	public void removeRecord(ICheckRecord pRecord) {
		this.getRecords().remove(pRecord);
	}

	public void setExceptionCode(AbsExceptionCode pExCode)
			throws QIllegalArgumentException {
		if (pExCode == null) {
			throw new QIllegalArgumentException(getClass().getSimpleName()
					+ ".setExceptionCode()",
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL,
					AbsExceptionCode.class, "pExCode", "ExceptionCode for "
							+ this.getClass().getName()
							+ " can not be null!");
		}
		this.expectionCode = pExCode;
		// Any code other than DM_RPT_LISTED_DETAIL forces the status to UNRECOVERABLE, and setting
		// the default code again does not restore the earlier status.
		if (!DomainExceptionCode.DM_RPT_LISTED_DETAIL.equals(pExCode)) {
			this.recoverStatusType = RecoverStatusType.UNRECOVERABLE;
		}
	}

	public void setRecoverStatusType(RecoverStatusType pStatusType)
			throws QIllegalArgumentException {
		if (pStatusType == null) {
			throw new QIllegalArgumentException(getClass().getSimpleName()
					+ ".setRecoverStatusType()",
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL,
					RecoverStatusType.class, "pStatusType",
					"RecoverStatusType for " + this.getClass().getName()
							+ " can not be null!");
		}
		this.recoverStatusType = pStatusType;
	}

	public void setTimezone(TimeZone pTimezone) {
		this.timezone = pTimezone;
	}

	/**
	 * A null record is ignored but still updates endTime. For a nested report, the return value
	 * may be an existing equal report rather than pRecord.
	 */
	protected ICheckRecord addRecord(ICheckRecord pRecord) {
		ICheckRecord tResult = null;
		if (pRecord == null) {
			tResult = null;
		} else if (pRecord instanceof AbsCheckReport) {
			tResult = this.addContainedObjRecord((AbsCheckReport) pRecord);
		} else {
			this.getRecords().add(pRecord);
			tResult = pRecord;
		}
		this.endTime = System.currentTimeMillis();
		return tResult;
	}

	/**
	 * A null pStatus counts everything. For example, with its own status UNRECOVERABLE, one plain
	 * RECOVERED record and a child report with 2 unrecoverable errors, getCount(UNRECOVERABLE) is
	 * 1 + 0 + 2 = 3.
	 */
	protected int getCount(RecoverStatusType pStatus) {
		int tCount = 0;

		// The report's own status counts once unless it is SEE_LISTED_DETAIL.
		if (!RecoverStatusType.SEE_LISTED_DETAIL.equals(this.getStatus())) {
			if (pStatus == null || this.getStatus().equals(pStatus)) {
				tCount++;
			}
		}
		for (ICheckRecord tRecord : this.getRecords()) {

			if (pStatus == null) {
				if (tRecord instanceof ICheckReport) {
					tCount += ((ICheckReport) tRecord).getTotalErrorFound();
				} else {
					tCount++;
				}
			} else if (RecoverStatusType.RECOVERED.equals(pStatus)) {
				if (tRecord instanceof ICheckReport) {
					tCount += ((ICheckReport) tRecord)
							.getTotalErrorRecovered();
				} else if (RecoverStatusType.RECOVERED.equals(tRecord
						.getStatus())) {
					tCount++;
				}

			} else if (RecoverStatusType.UNRECOVERABLE.equals(pStatus)) {
				if (tRecord instanceof ICheckReport) {
					tCount += ((ICheckReport) tRecord)
							.getTotalErrorUnrecoverable();
				} else if (RecoverStatusType.UNRECOVERABLE.equals(tRecord
						.getStatus())
						|| RecoverStatusType.CFG_DONT_RECOVER.equals(tRecord
								.getStatus())) {
					tCount++;
				}
			}
		}
		return tCount;
	}

	public void setStartTime(long pStartTime) {
		this.startTime = pStartTime;
	}

	public void setEndTime(long pEndTime) {
		this.endTime = pEndTime;
	}

	/**
	 * A recursive union of this report's code and the codes of every record and nested report.
	 */
	public Set<AbsExceptionCode> fetchAllCodeInReport() {
		Set<AbsExceptionCode> tResult = new HashSet<AbsExceptionCode>();
		tResult.add(getExceptionCode());
		for (ICheckRecord tRcd : getRecords()) {

			if (tRcd instanceof ICheckReport) {
				Set<AbsExceptionCode> tSub = ((ICheckReport) tRcd)
						.fetchAllCodeInReport();
				tResult.addAll(tSub);
			} else {
				tResult.add(tRcd.getExceptionCode());
			}
		}
		return tResult;
	}

	protected void setTarget(T pTarget) {
		this.target = pTarget;
	}

	/**
	 * Scans linearly with equals, so the match is by class and target.
	 */
	private AbsCheckReport getExistedReport(AbsCheckReport pRecord) {
		for (ICheckRecord tRecord : this.getRecords()) {
			if (tRecord.equals(pRecord)) {
				return (AbsCheckReport) tRecord;
			}
		}
		return null;
	}
}
