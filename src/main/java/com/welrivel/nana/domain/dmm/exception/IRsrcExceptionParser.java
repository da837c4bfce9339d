/*
 * Declares how check reports and code-carrying exceptions are turned into display text drawn from
 * resource bundles. Implementations must themselves be serializable.
 */
package com.welrivel.nana.domain.dmm.exception;

import com.welrivel.nana.domain.dmm.report.ICheckReport;
import com.welrivel.nana.domain.exhandler.IExceptionCodeThrowable;

import java.io.Serializable;
import java.util.Map;
import java.util.ResourceBundle;

public interface IRsrcExceptionParser extends Serializable {

    /**
     * Shared bundle key name for a default message pattern, available to implementations.
     */
    public static final String BUNDLE_KEY_DEFAULT_PATTERN = "DEFAULT_PATTERN";

    String reportToMessage(ICheckReport pReport, ResourceBundle pMessageBundle, ResourceBundle pDefaultBundle,
    String PATTERN_KEY, Map<String, String> pImplictParamsMap, String pDefaultMessage);

    String[] toMessageAry(IExceptionCodeThrowable pException, ResourceBundle pMessageBundle, String pPrefix, String pSuffix,
    String pSeparator, boolean pUseCode);

}
