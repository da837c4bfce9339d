/*
 * Serializable holder for a list element's label and value string arrays, with key constants
 * "itemLabels" and "itemValues". The arrays are stored and returned by reference, without copying.
 */
package com.welrivel.nana.domain.form;

import java.io.Serializable;

/**
 * 非欄位關聯類型-清單類型用到的相關設定欄位
 */
public class ItemLabelValueConfig implements Serializable {

    public static final String ITEM_LABELS = "itemLabels";
    public static final String ITEM_VALUES = "itemValues";
    private String[] labelsBySqlCmd;
    private String[] valuesBySqlCmd;

    public String[] getLabelsBySqlCmd() {
        return labelsBySqlCmd;
    }

    public void setLabelsBySqlCmd(String[] pLabelsBySqlCmd) {
        labelsBySqlCmd = pLabelsBySqlCmd;
    }

    public String[] getValuesBySqlCmd() {
        return valuesBySqlCmd;
    }

    public void setValuesBySqlCmd(String[] pValuesBySqlCmd) {
        valuesBySqlCmd = pValuesBySqlCmd;
    }
}
