package com.welrivel.nana.domain.sysintegration.crm.model;

import com.welrivel.nana.domain.sysintegration.AbstractMappingTags;

import java.io.Serializable;

/***************************************************************************
 * Mapping elements between crm and nana:
 * 1. key: ProgramID
 * 2. value: TargetSheetNo
 * 3. one Entity: Program.
 * */
public class CrmMappingTags extends AbstractMappingTags implements Serializable {
    /**
     * These names must match the attribute names used by CrmMappingTransfer and CrmProcessMapping.
     */
    public void iniMappingKey() {
        addKey("ProgramID");
        addValue("TargetSheetNo");
    }

    /**
     * Shared tag set used by every CRM mapping class.
     */
    public static CrmMappingTags CRM_TAGS = new CrmMappingTags();
}
