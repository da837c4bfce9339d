/*
 * Holds one column value of a list reader result row, together with its column name and position.
 */
package com.welrivel.nana.data_transfer;

import java.io.Serializable;

/**
 * 查詢結果中單一欄位的值
 */

public class ListReaderResultEntry implements Serializable {
    private static final long serialVersionUID = 1L;
    
    public ListReaderResultEntry() {
    }
    
    private String colName = "";
    private Object value = null;
    /**
     * -1 marks an entry whose position was never set; a new entry also starts with an empty column
     * name and a null value.
     */
    private int index = -1;

    public String getColName() {
        return colName;
    }

    public void setColName(String pColName) {
        colName = pColName;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object pValue) {
        value = pValue;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int pIndex) {
        index = pIndex;
    }
}
