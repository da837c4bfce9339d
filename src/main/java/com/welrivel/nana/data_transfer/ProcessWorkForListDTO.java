package com.welrivel.nana.data_transfer;

import java.io.Serializable;

/**
 * One row of WorkOfProcessListReader: a process package id, its name and how many open work items
 * the user has under it.
 */
public class ProcessWorkForListDTO implements Serializable {

    /**
     * The process package id.
     */
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String pNewValue) {
        id = pNewValue;
    }

    /**
     * The process package name; "" when no package row has the id.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String pNewValue) {
        name = pNewValue;
    }

    /**
     * The number of open work items.
     */
    private int workItemSize;

    public int getWorkItemSize() {
        return workItemSize;
    }

    public void setWorkItemSize(int pNewValue) {
        workItemSize = pNewValue;
    }
}
