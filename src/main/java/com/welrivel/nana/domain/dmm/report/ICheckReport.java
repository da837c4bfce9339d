/*
 * Contract for a check report: its target, start and end times, time zone, exception code,
 * recovery status and a sorted set of records. It also covers error totals split into found,
 * recovered and unrecoverable, pass and error flags, and merging another report. It is
 * Serializable and Comparable against any object, so reports can sit in sorted record sets. The
 * string constants come in three groups: RSRC_ names, status names and target-state messages.
 */
package com.welrivel.nana.domain.dmm.report;

import com.welrivel.nana.domain.dmm.enumTypes.RecoverStatusType;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.exhandler.AbsExceptionCode;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Set;
import java.util.SortedSet;
import java.util.TimeZone;

public interface ICheckReport extends Serializable,
        java.lang.Comparable<Object> {
    final String NO_NEED_TO_CHECK = "NO Need TO CHECK";

    final String RSRC_PROGRAM_ID = "SYS.REPORT";

    final String RSRC_PRT_TARGET = "RPT_TARGET";

    final String RSRC_RPT_SUMMARY = "RPT_SUMMARY";

    final String RSRC_STATUS = "STATUS";

    final String RSRC_STATUS_DONT_RECOVER = "STATUS_DONT_RECOVER";

    final String RSRC_STATUS_LISTED_DETAIL = "STATUS_LISTED_DETAIL";

    final String RSRC_STATUS_RECOVERED = "STATUS_RECOVERED";

    final String RSRC_STATUS_UNRECOVERABLE = "STATUS_UNRECOVERABLE";

    final String TARGET_EVERY_THING_IS_OK = "EVERYTHING IS OK";

    final String TARGET_HAS_BEEN_CHECKED = "HAS BEEN CHECKED";

    final String TARGET_NOTHING_TO_CHECK = "NOTHING TO CHECK";

    Set<AbsExceptionCode> fetchAllCodeInReport();

    Calendar getEndTime();

    AbsExceptionCode getExceptionCode();

    SortedSet<ICheckRecord> getRecords();

    Calendar getStartTime();

    RecoverStatusType getStatus();

    Serializable getTarget();

    TimeZone getTimezone();

    int getTotalErrorFound();

    int getTotalErrorRecovered();

    int getTotalErrorUnrecoverable();

    boolean isErrorFound();

    boolean isPassed();

    void mergeReport(ICheckReport pReport) throws QDomainException;
}
