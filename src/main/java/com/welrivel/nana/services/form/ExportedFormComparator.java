/*
 * Orders result rows for sorting, where each row is a List of ListReaderResultEntry items
 * identified by column name. compare walks the column names in orderByList in priority order and
 * looks up each column's value in both rows through getValueByName. It returns the first non-zero
 * comparison, negated when descending order is set. Arguments that are not Lists, or rows that tie
 * on every column, compare as equal.
 */
package com.welrivel.nana.services.form;

import com.welrivel.nana.data_transfer.ListReaderResultEntry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * <p>Title: Sorting list for ListReaderResultEntry</p>
 * <p>Description: Sorting list for ListReaderResultEntry</p>
 */

public class ExportedFormComparator implements Comparator {

    /**
     * Column names in priority order; getOrderByList never returns null.
     */
    private List orderByList = null;
    /**
     * True keeps compareTo's sign; false flips it, but null placement is not flipped.
     */
    private boolean orderIsAsc = true;

    public ExportedFormComparator(List pOrderByList, boolean isAsc) {
        super();
        setOrderByList(pOrderByList);
        setOrderIsAsc(isAsc);
    }

    /**
     * Example with orderByList ["NAME","AGE"] and ascending order: the NAME values "Ann" and "Ann"
     * tie, then the AGE values 30 and 25 give a positive compareTo, so the result is positive. In
     * descending order the result turns negative.
     */
    public int compare(Object pO1, Object pO2) {
        int tResult = 0;
        if (pO1 instanceof List && pO2 instanceof List) {
            Object tValue1 = null;
            Object tValue2 = null;

            for (int i = 0; i < getOrderByList().size(); i++) {
                tValue1 = getValueByName( (List) pO1, getOrderByList().get(i).toString());
                tValue2 = getValueByName( (List) pO2, getOrderByList().get(i).toString());

                // Requires the second value to be non-null, so compareTo is never handed null. A
                // Comparable first value with a null second value falls through to the null
                // handling below.
                if (tValue1 instanceof Comparable && tValue2 != null) {
                    int tCom = ( (Comparable) tValue1).compareTo(tValue2);
                    if (tCom != 0) {
                        if (isOrderIsAsc()) {
                            tResult = tCom;
                        }
                        else {
                            tResult = tCom * -1;
                        }
                        break;
                    }
                }
                else if (tValue2 instanceof Comparable && tValue1 != null) {
                    // Used when only the second value is Comparable; comparing in reverse and then
                    // negating keeps the sign meaning "first relative to second".
                    int tCom = ( (Comparable) tValue2).compareTo(tValue1) * -1;
                    if (tCom != 0) {
                        if (isOrderIsAsc()) {
                            tResult = tCom;
                        }
                        else {
                            tResult = tCom * -1;
                        }
                        break;
                    }
                }
                else {
                    // This branch is reached when a value is null or neither is Comparable. A null then
                    // sorts after a non-null value in both directions. Two nulls tie, and the next
                    // column is tried.
                    if (tValue1 == null && tValue2 != null) {
                        tResult = 1;
                        break;
                    }
                    else if (tValue2 == null && tValue1 != null) {
                        tResult = -1;
                        break;
                    }
                }
            }
        }
        return tResult;
    }

    /**
     * Scans the row linearly and returns the value of the first entry whose column name matches.
     * Items that are not ListReaderResultEntry are skipped, and the method returns null when
     * nothing matches, which compare then treats as a null value.
     */
    private Object getValueByName(List pRowData, String pColName) {
        for (int i = 0; i < pRowData.size(); i++) {
            Object tObj = pRowData.get(i);
            if (tObj instanceof ListReaderResultEntry) {
                if (pColName.equals( ( (ListReaderResultEntry) tObj).getColName())) {
                    return ( (ListReaderResultEntry) tObj).getValue();
                }
            }
        }
        return null;
    }

    /**
     * 回傳名稱
     * @return 回傳名稱物件
     */
    public List getOrderByList() {
        // Creates an empty list lazily, so a comparator with no columns makes compare return 0 for
        // every pair.
        if (orderByList == null) {
            orderByList = new ArrayList();
        }
        return orderByList;
    }

    /**
     * 設定名稱
     * @param pOrderByList 名稱物件
     */
    public void setOrderByList(List pOrderByList) {
        // Replaces non-String items, including nulls, inside the caller's own list, so the later
        // toString calls in compare never meet null.
        if (pOrderByList != null) {
            for (int i = 0; i < pOrderByList.size(); i++) {
                if (! (pOrderByList.get(i) instanceof String)) {
                    pOrderByList.set(i, "");
                }
            }
        }
        // Keeps the caller's list reference, not a copy, so later changes to that list alter the
        // sort keys.
        orderByList = pOrderByList;
    }

    /**
     * 判斷排序是否ASC
     * @return 排序是否ASC
     */
    public boolean isOrderIsAsc() {
        return orderIsAsc;
    }

    /**
     * 設定排序是否ASC
     * @param pOrderIsAsc 排序是否ASC
     */
    public void setOrderIsAsc(boolean pOrderIsAsc) {
        orderIsAsc = pOrderIsAsc;
    }


}
