/*
 * Mapping sequence whose tags are the shared AppFormMappingTags.APP_FORM_TAGS; APP_FORM_SEQ is a
 * public, non-final instance shared by callers.
 */
package com.welrivel.nana.domain.sysintegration.appform;

import com.welrivel.nana.domain.sysintegration.AbstractMappingSequence;

public class AppFormMappingSequence extends AbstractMappingSequence {
    private static final long serialVersionUID = 1L;

    public static AppFormMappingSequence APP_FORM_SEQ = new AppFormMappingSequence();

    protected void iniTags() {
        this.setMappingTags(AppFormMappingTags.APP_FORM_TAGS);
    }
}
