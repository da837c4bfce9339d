package com.welrivel.nana.data_transfer.dmm;

import com.welrivel.nana.domain.dmm.enumTypes.DomainExceptionCode;
import com.welrivel.nana.domain.dmm.enumTypes.OtherExceptionCode;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.dmm.report.AbsCheckReport;
import com.welrivel.nana.domain.dmm.report.ICheckRecord;
import com.welrivel.nana.domain.dmm.report.ICheckReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.SortedSet;

/**
 * Statistic Report<br>
 * ===========================================<br>
 * Inherited Methods:<br>
 * ... ...
 * <ul>As {@link ICheckReport}
 * <li>{@link #getStartTime()}</li>
 * <li>{@link #getEndTime()}</li>
 * </ul>
 */
public class StatisticReport extends AbsCheckReport<Serializable> {

	//-----------------------------------------------------------------------
	// Implementation of java.io.Serializable
	//-----------------------------------------------------------------------

	/** Serial Version UID be used for Serialization */
	private static final long serialVersionUID = 1L;

	//-----------------------------------------------------------------------
	// Static Methods
	//-----------------------------------------------------------------------

	/**
	 * Create Global Statistic Point
	 */
	public static StatisticReport newGlobalStatisticReport() {
		// the first declared method of InvocationHandler serves as the global target
		Method[] tMethods = InvocationHandler.class.getDeclaredMethods();
		return new StatisticReport(tMethods[0]);
	}

	//-----------------------------------------------------------------------
	// Constructor
	//-----------------------------------------------------------------------

	private transient long cacheActualTime = -1L;
	/**
	 * -1 marks a value not yet computed; calculate fills both caches together.
	 */
	private transient long cacheExpectTime = -1L;

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		cacheActualTime = -1L;
		cacheExpectTime = -1L;
	}

	/**
	 * @param callMethod method whose string form becomes the target
	 */
	public StatisticReport(Method callMethod) throws QIllegalArgumentException {
		super();

		// A null method is rejected. The target is the method's string form, so reports are
		// matched by signature text.
		if (callMethod == null) {
			throw new QIllegalArgumentException("StatisticReport()",
				OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL,
				Method.class, "pMethod",
				"Method to create StatisticReport can not be null!"
			);
		}

		// The target is always stored as a String, which cloneAsNew relies on when it casts it
		// back.
		setTarget(callMethod.toString());
	}

	/**
	 * Used by cloneAsNew with a target already in string form, so no null check is made.
	 */
	private StatisticReport(String callMethodToString) throws QIllegalArgumentException {
		super();
		setTarget(callMethodToString);
	}

	//-----------------------------------------------------------------------
	// Properties Operate
	//-----------------------------------------------------------------------

	/**
	 * Add a new record
	 * @param stime start time
	 * @param etime end time
	 * @param threadId specify which thread run this method
	 */
	public StatisticRecord addRecord(long stime, long etime, long threadId) {
		// The new record is returned so the caller can set its overhead.
		StatisticRecord tRecord = new StatisticRecord(stime, etime, threadId);
		addRecord(tRecord);
		cacheActualTime = -1L;
		cacheExpectTime = -1L;
		return tRecord;
	}

	/**
	 * Clone this report and its records as a new {@link StatisticReport}
	 */
	public StatisticReport cloneAsNew() {
		// Both constructors set a String target, so this cast holds for reports built here.
		StatisticReport tRpt = new StatisticReport((String) this.getTarget());
		tRpt.setExceptionCode(this.getExceptionCode());
		tRpt.setRecoverStatusType(this.getStatus());
		tRpt.setTimezone(this.getTimezone());
		
		// Records are copied deeply: nested reports are cloned recursively, and records of any
		// other type are dropped.
		for (ICheckRecord tRcd : this.getRecords()) {
			if (tRcd instanceof StatisticRecord) {
				tRpt.addRecord(((StatisticRecord) tRcd).cloneAsNew());
			} else if (tRcd instanceof StatisticReport) {
				tRpt.addContainedObjRecord(((StatisticReport) tRcd).cloneAsNew());
			}
		}
		
		// Times are copied last, so the clone ends with this report's times whatever adding
		// records may have set.
		tRpt.setStartTime(this.getStartTime().getTimeInMillis());
		tRpt.setEndTime(this.getEndTime().getTimeInMillis());
		
		return tRpt;
	}

	//-----------------------------------------------------------------------
	// Implementation of IReport
	//-----------------------------------------------------------------------

	/**
	 * Duration time of method operate
	 */
	@Override
	public synchronized Long getActualValue() {
		// The total is computed lazily on first request and then served from the cache.
		if (cacheActualTime < 0L) {
			calculate();
		}
		return cacheActualTime;
	}

	@Override
	public synchronized Long getExpectedValue() {
		if (cacheExpectTime < 0L) {
			calculate();
		}
		return cacheExpectTime;
	}

	/**
	 * {@link StatisticReport} have no error
	 */
	@Override
	public int getTotalErrorFound() {
		return 0;
	}

	/**
	 * {@link StatisticReport} have no error
	 */
	@Override
	public int getTotalErrorRecovered() {
		return 0;
	}

	/**
	 * {@link StatisticReport} have no error
	 */
	@Override
	public int getTotalErrorUnrecoverable() {
		return 0;
	}

	/**
	 * {@link StatisticReport} have no error
	 */
	@Override
	public boolean isErrorFound() {
		return false;
	}

	/**
	 * {@link StatisticReport} always passes
	 */
	@Override
	public boolean isPassed() {
		return true;
	}

	/**
	 * @param record the records of the 'record' param will be appended to record of this object<br>
	 * but its target must be the same as the target of this object
	 */
	@Override
	public void mergeReport(ICheckReport record) throws QDomainException {
		// A null or self argument is ignored. A report with no records is accepted whatever its
		// target.
		if (null != record && this != record) {
			if (record.getRecords().size() > 0) {
				if (!getTarget().equals(record.getTarget())) {
					throw new QDomainException(this,
						DomainExceptionCode.DM_RPT_REPORT_TO_MERGE_MUST_HAS_THE_SAME_TARGET,
						getTarget(), record.getTarget()
					);
				}
				Iterator<ICheckRecord> it = record.getRecords().iterator();
				while (it.hasNext()) {
					// Records are added by reference, not cloned, so both reports share them.
					addRecord(it.next());
				}
				cacheActualTime = -1L;
				cacheExpectTime = -1L;
			}
		}
	}

	//-----------------------------------------------------------------------
	// Operator (Operate) methods
	//-----------------------------------------------------------------------

	private synchronized void calculate() {
		// Sums the direct records and each nested report's own totals. Records of 150 and 170 plus
		// a nested report of 50 and 50 give an expected value of 200 and an actual value of 220.
		SortedSet<ICheckRecord> tRecs = this.getRecords();
		cacheActualTime = 0L;
		cacheExpectTime = 0L;
		for (ICheckRecord tRec : tRecs) {
			if (tRec instanceof StatisticRecord) {
				StatisticRecord tSRec = (StatisticRecord) tRec;
				cacheActualTime += tSRec.getActualValue();
				cacheExpectTime += tSRec.getExpectedValue();
			} else if (tRec instanceof StatisticReport) {
				StatisticReport tRep = (StatisticReport) tRec;
				cacheActualTime += tRep.getActualValue();
				cacheExpectTime += tRep.getExpectedValue();
			}
		}
	}

}
