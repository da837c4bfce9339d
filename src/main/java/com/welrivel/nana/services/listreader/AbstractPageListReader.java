package com.welrivel.nana.services.listreader;

import com.welrivel.nana.domain.organization.WorkCalendar;
import com.welrivel.nana.persistence.LockType;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * <code>AbstractPageListReader</code> 是專門用來處理這個專案所開發出來
 * AbstractPageListReader 類別，為配合畫面上資訊的呈現，通常需要用到分頁功能，
 * 所以會先判斷總量有幾筆，在決定是否要進行下一步的動作，此類別即是要執行這些動作。
 */
public abstract class AbstractPageListReader extends AbstractListReader {

    /**
     * Set by count(). getExpectedIndex reads it, so count() must run before the page offset is
     * computed.
     */
    private int totalSize;
    private int pageSize = 10;
    private int pageNo = 1;

    private boolean hasCounted;

    // 特殊參數
    private int nowSite = 0;
    /**
     * -1 means unset. Any value of 0 or above replaces the page-based start index entirely.
     */
    private int obtainSite = -1;

    // 其它的List結果 (通常用於內部使用)
    private List otherList;

    public AbstractPageListReader() {
    }

    // ------------------------------------------------------------------------
    /**
     * 讓子類別實作，通常是要去資料庫算出他的筆數。
     * @return 回傳算出總數。
     */
    protected abstract int countSize() throws Exception;

    /**
     * 此方法會呼叫子類別的countSize()方法，並將之所查詢出來的結果留存到totalSize屬性。
     */
    public void count() throws Exception {
        // countSize runs once, until reCount() or setHasCounted(false).
        if (!isHasCounted()) {
            setTotalSize(countSize());
            setHasCounted(true);
        }
    }

    /**
     * 重新計算 totalSize 屬性。<br />
     * 注意：此方法會將 <code>hasCounted</code> 設為 true。
     */
    public void reCount() throws Exception {
        setHasCounted(false);
        count();
    }

    // ------------------------------------------------------------------------

    /**
     * 設定頁數的大小。
     * @param pageSize 頁數的大小。
     */
    public void setPageSize(int pageSize) {
        // Values below 1 are rejected and 1 is accepted.
        if(pageSize < 1) {
            throw new IllegalArgumentException(
                "Page size must be greater than 1. Your value: " + pageSize);
        }

        this.pageSize = pageSize;
    }

    /**
     * 設定頁數號碼，例如第3頁。
     * @param pageNo 頁數號碼。
     */
    public void setPageNo(int pageNo) {
        if(pageNo < 1) {
            throw new IllegalArgumentException(
                "Page number must be greater than 1. Your value: " + pageNo);
        }

        this.pageNo = pageNo;
    }

    /**
     * 設定記錄的總筆數。此屬性由子類別的countSize()來呼叫，通常是需要
     * 到資料庫中算出他的筆數。
     * @param totalSize 總筆數。
     */
    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * 設定是否已算過筆數。
     * @param hasCounted 是否已算過。
     */
    public void setHasCounted(boolean hasCounted) {
        this.hasCounted = hasCounted;
    }

    /**
     * 取得記錄的總筆數。
     * @return 傳回記錄的總筆數。
     */
    @Override
    public int getTotalSize() {
        // Overrides the parent, which returns the number of loaded rows. Here it is the full count
        // from countSize, not the size of the current page.
        return this.totalSize;
    }

    /**
     * 取得頁數筆數。
     * @return 傳回頁數的筆數。
     */
    public int getPageSize() {
        return pageSize;
    }

    /**
     * 取得頁面的頁碼數字。
     * @return 傳回目前頁面的頁碼數字。
     */
    public int getPageNo() {
        return this.pageNo;
    }

    /**
     * 取得是否已計算過記錄總數。
     * @return 傳回記錄總數是否已計算過。
     */
    public boolean isHasCounted() {
        return this.hasCounted;
    }

    /**
     * @return 傳回值物件。
     */
    @Override
    public ListResultsTO makeListResultsTO() {
        ListResultsTO tResults = new ListResultsTO();

        tResults.setTotalSize(this.getTotalSize());
        tResults.setPageNo(this.getPageNo());
        tResults.setPageSize(this.getPageSize());
        tResults.setResults(this.getResults());
        tResults.setOtherList(this.getOtherList());

        return tResults;
    }

    /**
     * 計算目前要執行動作的位置。
     * @return 要執行動作的位置。
     */
    private int computeStartIndex() {
        int tExpectedIndex = 0;

        // An explicit obtainSite wins. Otherwise the page offset plus nowSite is used, so pageNo
        // 3, pageSize 10 and nowSite 0 give 20.
        if(this.obtainSite > -1) {
            tExpectedIndex = this.obtainSite;
        } else {
            // 取得期望的index
            tExpectedIndex = getExpectedIndex();
            tExpectedIndex += nowSite;
        }

        return tExpectedIndex;
    }

    /**
     * 透過ResultSet將結果帶到指定的索引上。
     * @param pRs ResultSet
     * @throws SQLException
     */
    protected void absolute(ResultSet pRs) throws SQLException {
        int tIndex = computeStartIndex();

        // absolute(20) puts the cursor on row 20, so the following next() reads row 21, the first
        // row of page 3. At 0 the cursor stays before the first row.
        if(tIndex > 0) {
            pRs.absolute(tIndex);
        }
    }

    /**
     * Reads the work calendar the user refers to, which counts the passed working time of items
     * with a time limit.
     * @param pUserOID the user's OID
     * @return the user's work calendar, or null when the user has none set
     */
    protected WorkCalendar findWorkCalendarOfUser(String pUserOID) throws Exception {
        PreparedStatement tPStmt = getJdbcHelper().createPrepareStatement(
                "select referCalendarOID from Users where OID = ?");
        tPStmt.setString(1, pUserOID);
        ResultSet tRS = tPStmt.executeQuery();
        String tCalendarOID = tRS.next() ? tRS.getString("referCalendarOID") : null;
        close(tRS);
        close(tPStmt);
        if (tCalendarOID == null || "".equals(tCalendarOID)) {
            return null;
        }
        return (WorkCalendar) getObjectHelper().findByPrimaryKey(WorkCalendar.class, tCalendarOID, LockType.NOLOCK);
    }

    /**
     * 取得期望的index
     * @return 傳回期望的index。
     */
    protected int getExpectedIndex() {
        // This has a side effect: pageNo is lowered while the offset is past the last row, and
        // makeListResultsTO then reports the lowered page. With totalSize 25, pageSize 10 and
        // pageNo 5, the offset goes 40, 30, 20, leaving pageNo 3; with totalSize 20 it leaves
        // pageNo 2. pageNo never drops below 1.
        int tExpectedIndex = (this.pageNo - 1) * this.pageSize;

        while(tExpectedIndex >= this.totalSize && this.pageNo > 1) {
            this.pageNo--;
            tExpectedIndex = (pageNo - 1) * this.pageSize;
        }

        return tExpectedIndex;
    }

    /**
     * 設定額外的List。
     * @param pList List。
     */
    public void setOtherList(List pList) {
        this.otherList = pList;
    }

    /**
     * 傳回除了結果外的List。
     * @return 傳回List。
     */
    public List getOtherList() {
        return this.otherList;
    }

    /**
     * 設定目前要執行動作的位置。
     * @param pNowSite 要設定的值。
     */
    protected void setNowSite(int pNowSite) {
        this.nowSite = pNowSite;
    }

    /**
     * 傳回目前要執行動作的位置。
     * @return 目前要執行動作的位置。
     */
    protected int getNowSite() {
        return this.nowSite;
    }

    /**
     * 設定執行動作之列。
     * @param pObtainSite 要執行動作的位置。
     */
    protected void setObtainSite(int pObtainSite) {
        this.obtainSite = pObtainSite;
    }

    /**
     * 傳回執行動作的列。
     * @return 執行動作的列。
     */
    protected int getObatinSite() {
        return this.obtainSite;
    }

}
