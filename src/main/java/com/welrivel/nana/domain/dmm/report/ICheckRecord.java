/*
 * Contract for a single check entry, giving its recovery status and pass flag; it can be ordered
 * against any object.
 */
package com.welrivel.nana.domain.dmm.report;

import com.welrivel.nana.domain.dmm.enumTypes.RecoverStatusType;
import com.welrivel.nana.domain.exhandler.IExceptionCodeThrowable;

public interface ICheckRecord extends IExceptionCodeThrowable,
        java.lang.Comparable<Object> {
    RecoverStatusType getStatus();

    boolean isPassed();
}
