/*
 * Base for list readers. read() calls the subclass's readList() once and caches the list, reRead()
 * forces another call, and makeListResultsTO() wraps the cached list as a single page. It also
 * creates persistence and JDBC helpers on first use, reads CLOB columns as strings and offers
 * close helpers that skip null arguments.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.PersistentObjectHelper;

import java.io.Serializable;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Locale;

/**
* 此類別會要求子類別設計者實作(願夠)，若父類別需要物件，
* 則會由此類別來取得物件，以降低子類別設計的負擔。
*/
public abstract class AbstractListReader implements Serializable {
    private Locale locale = null;
    private List results;
    private PersistentObjectHelper objectHelper = null;
    private JDBCReadingHelper jdbcHelper = null;

    /** 這個屬性由此父類別設定，表示是否已讀取過資料 */
    private boolean hasRead;

    public AbstractListReader() {
    }

    /**
     * 讓子類別實作，子類別會把結果放在這個方法中，然後會被此父類別透過read()方法呼叫
     * 並將結果收集起來。
     * @return 傳回子類別所查詢的結果。
     */
    protected abstract List readList() throws Exception;

    /**
     * 此方法會呼叫子類別的readList()方法，並將之所查詢出來的結果留存到results屬性。
     */
    public void read() throws Exception {
        // Guarded, so repeated calls keep the first results; reRead() clears the flag to query
        // again.
        if (!isHasRead()) {
            setResults(readList());
            setHasRead(true);
        }
    }

    /**
     * 重新讀取資料，不管是否有讀取過。<br />
     * 注意：此方法會同時設定 <code>hasRead</code> 屬性為 true。
     */
    public void reRead() throws Exception {
        setHasRead(false);
        read();
    }

    public void setResults(List results) {
        this.results = results;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    /**
     * Calls size() on the cached list, so read() must have stored a non-null list first.
     */
    public int getTotalSize() {
        return getResults().size();
    }

    public List getResults() {
        return results;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public ListResultsTO makeListResultsTO() {
        ListResultsTO tResults = new ListResultsTO();

        tResults.setTotalSize(getTotalSize());
        // All results are reported as page 1 with a page size equal to the total; for example, 7
        // results give page 1 of size 7.
        tResults.setPageNo(1);
        tResults.setPageSize(getTotalSize());
        tResults.setResults(getResults());

        return tResults;
    }

    protected String getClob(ResultSet rs, String columnId) throws SQLException {
        Clob tClob = rs.getClob(columnId);

        // A null CLOB becomes an empty string. The text is read from position 1 because CLOB
        // positions start at 1, and the length is cast to int.
        return ((tClob == null) ? "" : tClob.getSubString(1, (int)tClob.length()));
    }

    protected PersistentObjectHelper getObjectHelper() {
        // Created on first use and reused afterwards, so one helper serves the whole reader.
        if (this.objectHelper == null) {
            this.objectHelper = new PersistentObjectHelper();
        }
        return this.objectHelper;
    }

    protected JDBCReadingHelper getJdbcHelper() {
    if(this.jdbcHelper == null){
      this.jdbcHelper = new JDBCReadingHelper();
    }
        return this.jdbcHelper;
    }
    protected void setJdbcHelper(JDBCReadingHelper pNewValue) {
        this.jdbcHelper = pNewValue;
    }
    public static void close(Connection conn) throws SQLException {
        if(conn != null) {conn.close();}
    }

  public static void close(ResultSet rs) throws SQLException {
    if(rs != null) {rs.close();}
  }

  public static void close(Statement stmt) throws SQLException {
    if(stmt != null) {stmt.close();}
  }

  public static void close(Connection conn, Statement stmt)
  throws SQLException {
    // The statement is closed before its connection.
    close(stmt);
    close(conn);
  }

  /**
   * Closes a <code>Connection</code>, avoiding closing if null and hide
   * any SQLExceptions that occur.
   *
   * @param conn the Connection to close
   */
  public static void closeQuietly(Connection conn) {
      // Any SQLException raised while closing is discarded.
      try { close(conn); } catch(SQLException sqle) { }
  }

  public static void closeQuietly(Connection conn, Statement stmt, ResultSet rs) {
      // Closes in dependent order: the result set, then the statement, then the connection.
      closeQuietly(rs);
      closeQuietly(stmt);
      closeQuietly(conn);
  }

  public static void closeQuietly(ResultSet rs) {
      try { close(rs);}catch(SQLException sqle) {}
  }

  public static void closeQuietly(Statement stmt) {
      try { close(stmt); }catch(SQLException sqle) {}
  }

    protected Locale getLocale() {
        return locale;
    }

    protected void setLocale(Locale pLocale) {
        this.locale = pLocale;
    }
}
