/*
 * Mapping sequence tied to the shared CRM tag set; CRM_SEQ is a ready shared instance.
 */
package com.welrivel.nana.domain.sysintegration.crm.model;

import com.welrivel.nana.domain.sysintegration.AbstractMappingSequence;

public class CrmMappingSequence extends AbstractMappingSequence {

    protected void iniTags() {
        setMappingTags(CrmMappingTags.CRM_TAGS);
    }

    public static CrmMappingSequence CRM_SEQ = new CrmMappingSequence();
}
