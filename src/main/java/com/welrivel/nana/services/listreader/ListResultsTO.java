package com.welrivel.nana.services.listreader;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a list reader's results: the rows of the page, the total count, the page number and
 * size, and a second list some readers fill. In absolute mode pageSize holds the start index and
 * pageNo the end index.
 */
public class ListResultsTO<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    private int totalSize;
    private int pageNo;
    private int pageSize;
    private List<T> results;
    private List otherList;
    private boolean pageAbsolute;

    public int getTotalSize() {
        return this.totalSize;
    }

    public void setTotalSize(int pTotalSize) {
        this.totalSize = pTotalSize;
    }

    public int getPageNo() {
        return this.pageNo;
    }

    public void setPageNo(int pPageNo) {
        this.pageNo = pPageNo;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public void setPageSize(int pPageSize) {
        this.pageSize = pPageSize;
    }

    public List<T> getResults() {
        return this.results;
    }

    public void setResults(List<T> pResults) {
        this.results = pResults;
    }

    public List getOtherList() {
        return this.otherList;
    }

    public void setOtherList(List pOtherList) {
        this.otherList = pOtherList;
    }

    public boolean isPageAbsolute() {
        return this.pageAbsolute;
    }

    public void setPageAbsolute(boolean pPageAbsolute) {
        this.pageAbsolute = pPageAbsolute;
    }
}
