/*
 * Mapping tags for AppForm with the single key AppFormID and the value FormID; APP_FORM_TAGS is
 * the one instance the other AppForm classes share.
 */
package com.welrivel.nana.domain.sysintegration.appform;

import com.welrivel.nana.domain.sysintegration.AbstractMappingTags;

public class AppFormMappingTags extends AbstractMappingTags {
    private static final long serialVersionUID = 1L;

    public void iniMappingKey() {
        this.addKey("AppFormID");
        this.addValue("FormID");
    }
    
    public static AppFormMappingTags APP_FORM_TAGS = new AppFormMappingTags();

}
