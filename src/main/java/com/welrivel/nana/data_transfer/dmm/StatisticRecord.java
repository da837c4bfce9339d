package com.welrivel.nana.data_transfer.dmm;

import com.welrivel.nana.domain.dmm.enumTypes.OtherExceptionCode;
import com.welrivel.nana.domain.dmm.enumTypes.RecoverStatusType;
import com.welrivel.nana.domain.dmm.report.ICheckRecord;
import com.welrivel.nana.domain.exhandler.AbsExceptionCode;

import java.io.Serializable;

/**
 * One timed call on one thread. It always passes as RECOVERED, with an information-only code.
 */
public class StatisticRecord implements ICheckRecord {

	//-----------------------------------------------------------------------
	// Implementation of java.io.Serializable
	//-----------------------------------------------------------------------

	/** Serial Version UID be used for Serialization */
	private static final long serialVersionUID = 1L;

	//-----------------------------------------------------------------------
	// Constructor
	//-----------------------------------------------------------------------

	public StatisticRecord(long startTime, long endTime, long threadId) {
		super();
		this.startTime = startTime;
		this.endTime = endTime;
		this.threadId = threadId;
	}

	//-----------------------------------------------------------------------
	// Properties Operate
	//-----------------------------------------------------------------------

	/** Clone this {@link StatisticRecord} as a new object */
	public StatisticRecord cloneAsNew() {
		// Copies all four fields, including overhead, into a separate record.
		StatisticRecord rtn = new StatisticRecord(startTime, endTime, threadId);
		rtn.overHead = overHead;
		return rtn;
	}

	/**
	 * <ul>Thread Id:
	 * <li>Used as the Long value of the 'Target' property in {@link StatisticRecord}.</li> 
	 * </ul>
	 * @return Long @see {@link Thread#getId()}
	 */
	public long getThreadId() {
		return threadId;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	/**
	 * over head (time consume) of a statistic point
	 */
	public long getOverHead() {
		return overHead;
	}

	public void setOverHead(long overHead) {
		this.overHead = overHead;
	}

	//-----------------------------------------------------------------------
	// Implementation of IRecord
	//-----------------------------------------------------------------------

	@Override
	public RecoverStatusType getStatus() {
		return RecoverStatusType.RECOVERED;
	}

	@Override
	public boolean isPassed() {
		return true;
	}

	/**
	 * Elapsed time plus the over head
	 * @see {@link #getOverHead()}, {@link #getStartTime()}
	 * @see {@link #getEndTime()}, {@link #getExpectedValue()} 
	 */
	@Override
	public Long getActualValue() {
		// Elapsed time plus overhead. With start 100, end 250 and overhead 20 this gives 170,
		// against an expected value of 150.
		return endTime - startTime + overHead;
	}

	@Override
	public AbsExceptionCode getExceptionCode() {
		return OtherExceptionCode.OT_CMN_JUST_INFOMATION;
	}

	@Override
	public Long getExpectedValue() {
		// elapsed time without over head
		return Long.valueOf(endTime - startTime);
	}

	@Override
	public Serializable getTarget() {
		// The thread id, boxed, is the target.
		return Long.valueOf(threadId);
	}

	//-----------------------------------------------------------------------
	// Implementation of IRecord(Comparable)
	//-----------------------------------------------------------------------

	@Override
	public int compareTo(Object object) {
		// A null argument sorts before this record.
		if (null != object) {
			Class<?> tClass1 = this.getClass();
			Class<?> tClass2 = object.getClass();

			// Records of different classes are ordered by class name first, so mixed record types
			// can share one sorted set.
			int tResult = tClass1.getName().compareTo(tClass2.getName());
			if (tResult == 0) {
				// Ordered by thread, then start, then end, then overhead. The result is 0 only
				// when all four match, so a sorted set keeps just one of two such records.
				StatisticRecord tThat = (StatisticRecord) object;
				if (threadId > tThat.threadId) {
					return 1;
				} else if (threadId < tThat.threadId) {
					return -1;
				} else if (startTime > tThat.startTime) {
					return 1;
				} else if (startTime < tThat.startTime) {
					return -1;
				} else if (endTime > tThat.endTime) {
					return 1;
				} else if (endTime < tThat.endTime) {
					return -1;
				} else if (overHead > tThat.overHead) {
					return 1;
				} else if (overHead < tThat.overHead) {
					return -1;
				} else {
					return 0;
				}
			} else {
				return tResult;
			}
		} else {
			return 1;
		}
	}

	//-----------------------------------------------------------------------
	// Properties Fields
	//-----------------------------------------------------------------------

	private long startTime;
	private long endTime;
	private long threadId;
	/**
	 * Zero by default, so the actual value equals the expected value until overhead is set.
	 */
	private long overHead = 0L;
}
