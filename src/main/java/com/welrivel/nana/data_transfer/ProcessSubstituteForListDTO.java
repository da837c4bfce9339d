/*
 * Extends ProcessSubstituteDefinition for list display, adding one string field, processPkgName,
 * with plain accessors that store and return it unchecked.
 */
package com.welrivel.nana.data_transfer;

import com.welrivel.nana.domain.organization.ProcessSubstituteDefinition;

import java.io.Serializable;

/**
 * ProcessSubstituteForListDTO 代理设置Bean的数据传送对象
 * @see com.welrivel.nana.domain.organization.ProcessSubstituteDefinition
 *
 */
public class ProcessSubstituteForListDTO extends ProcessSubstituteDefinition implements Serializable {

    static private final int OID_LENGTH = 32;

    public ProcessSubstituteForListDTO() {
    }

    /**
     * Not set by the inherited part; it stays null until setProcessPkgName is called.
     */
    private String processPkgName;

    public String getProcessPkgName() {
        return this.processPkgName;
    }

    public void setProcessPkgName(String pProcessPkgName) {
        this.processPkgName = pProcessPkgName;
    }

}
