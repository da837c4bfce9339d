/*
 * A package-private, mutable name and value pair. The constructor stores both arguments as given,
 * and the setters replace them without checks, so either part may be null.
 */
package com.welrivel.nana.domain.dmm.dataobject;

class Entry {

    private String entryName;

    private Object entryValue;


    protected Entry(String pName, Object pValue) {

        super();

        this.entryName = pName;

        this.entryValue = pValue;
    }

    public String getEntryName() {
        return entryName;
    }

    public void setEntryName(String pEntryName) {
        this.entryName = pEntryName;
    }

    public Object getEntryValue() {
        return entryValue;
    }

    public void setEntryValue(Object pEntryValue) {
        this.entryValue = pEntryValue;
    }
}
