/*
 * Converts a check report into REPORT_RETURN_CLASS for a given locale and parameter map, and
 * extends exception parsing with the two remaining type parameters.
 */
package com.welrivel.nana.domain.dmm.report;

import com.welrivel.nana.domain.exhandler.IExceptionParser;

import java.util.Locale;
import java.util.Map;

public interface IReportParser<REPORT_RETURN_CLASS, RECORD_RETURN_CLASS, THROWABLE_RETURN_CLASS, IEX_RETURN_CLASS>
        extends
        IExceptionParser<THROWABLE_RETURN_CLASS, IEX_RETURN_CLASS> {
    /**
     * The constant's value is identical to its own name.
     */
    String ADDITIONAL_INFO_IS_SHOW_ERROR_ONLY = "ADDITIONAL_INFO_IS_SHOW_ERROR_ONLY";
    REPORT_RETURN_CLASS parsingToObject(ICheckReport pReport, Locale pLocale,
                                        Map pParams);
}
