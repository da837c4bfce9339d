/*
 * Hands out sequential serial numbers for process instances and form instances, backed by rows of
 * the InstanceSerialNumber table. Rows are keyed by definitionId and serialNumberType (0 for
 * process, 1 for form), and form rows also by prefixValue. Each call reads the row's lastNumber,
 * adds one, writes it back and returns the prefix plus the formatted number; when no row matches,
 * it inserts one with lastNumber 1 and returns the prefix plus the formatted 1. Both public
 * methods are synchronized on the single instance, so calls within one JVM run one at a time. Form
 * prefixes are expanded by transTemplet, and database or persistence failures are logged and
 * return null.
 */
package com.welrivel.nana.services;

import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.StringHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tyrex.services.UUID;

/**
 * 產生流程與表單編號的類別
 */
public class SNGenerator {
    /**
     * sole instance of this class.
     */
    private volatile static SNGenerator instance;

    private static NaNaLog log = NaNaLogFactory.getLog(SNGenerator.class);

    /**
     * 改變SerialNumber中的樣版值的表示式
     * 
     * <p>利用樣板去取代某個欄位在該表單的值，格式顯示如<#formField~~欄位id>.</p>
     * <p>Group.1 是取得樣板中的欄位id。</p>
     */
    public static final String FORM_FIELD_PATTERN_FOR_SNO_OF_FORMINSTANCE = "\\<\\#formField~~((\\w+))\\>";

    /*
     * 快取所有已經產生的serialnumer
     * 以definitionId為key，Hastable<Format,Integer>為Value，其中Format為Key，Integer為Value。
     */
    private java.util.Hashtable<String, java.util.Hashtable<Format, Integer>> prsSNOCache = new java.util.Hashtable<String, java.util.Hashtable<Format, Integer>>();

    /**
     * Private so that the only instance is the one created by getInstance.
     */
    private SNGenerator() {
    }

    /**
     * 取得產生流程與表單編號類別的唯一實體的靜態方法
     * 
     * @return 執行期唯一實體的參考值
     */
    public static SNGenerator getInstance() {
        // Double-checked locking: the unsynchronized test avoids locking once the instance exists,
        // and the second test inside the lock stops two threads that both saw null from each
        // creating one; the volatile field makes the fully built instance visible to other
        // threads.
        if (instance == null) {
            synchronized (SNGenerator.class) {
                if (instance == null) {
                    instance = new SNGenerator();
                }
            }
        }
        return instance;
    }

    /**
     * 將字串中的單引號轉義，以便放入SQL字串常值
     */
    private static String escapeSqlLiteral(String pValue) {
        // Null passes through unchanged; otherwise each single quote is doubled, so a'b becomes
        // a''b and stays inside the quoted SQL literal.
        if (pValue == null) {
            return null;
        }
        return pValue.replace("'", "''");
    }

    /**
     * 給予流程定義識別碼與SNO的NumberFormat，獲得流程編號。
     * 
     * @param pDefinitionId 流程定義識別碼
     * @param pBitFormat SNO的NumberFormat
     * @return 流程編號預先加上Prefix字串後的內容
     */
    public synchronized String getProcessSerialNumber(String pDefinitionId, Format pBitFormat) throws ServiceException {
        // The query selects the process-type row (serialNumberType 0) for this definition.
        StringBuilder tQueryString = new StringBuilder();

        // 組出查詢的SQL字串
        tQueryString.append("select lastNumber, prefixValue ").append(" from InstanceSerialNumber ").append(
                " where definitionId = '").append(escapeSqlLiteral(pDefinitionId)).append("' ").append(
                " and serialNumberType = ").append(0);

        if (log.isInfoEnabled()) {
            log.info("The serial number definition QueryString " + tQueryString);
        }

        // The per-definition inner table is created and stored before the query runs, so it exists
        // even if the query later fails.
        Hashtable<Format, Integer> tKeyTable = null;
        if (prsSNOCache.containsKey(pDefinitionId)) {
            tKeyTable = prsSNOCache.get(pDefinitionId);

        } else {
            tKeyTable = new Hashtable<Format, Integer>();
            prsSNOCache.put(pDefinitionId, tKeyTable);
        }

        // 執行SQL查詢
        JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
        Connection tConnection = null;
        Statement tStatement = null;
        ResultSet tResultSet = null;

        // The connection is switched to READ_COMMITTED before the select and the update or insert
        // that follows run on it.
        try {
            // connection的isolation level改為TRANSACTION_READ_COMMITTED
            tConnection = tJdbcHelper.getConnection();

            if (log.isInfoEnabled()) {
                log.info("TransactionIsolation is  " + tConnection.getTransactionIsolation() + " before setting.");
            }

            tConnection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);

            if (log.isInfoEnabled()) {
                log.info("TransactionIsolation is  " + tConnection.getTransactionIsolation() + " after setting.");
            }

            tStatement = tConnection.createStatement();

            if (log.isInfoEnabled()) {
                log.info("Connection call createStatement.");
            }

            tResultSet = tStatement.executeQuery(tQueryString.toString());

            if (log.isInfoEnabled()) {
                log.info("Statement call executeQuery, QueryString = " + tQueryString + ".");
                log.info("ResultSet call next. ");
            }

            // A row exists, so the next number is derived from it; otherwise the else branch
            // creates the row.
            if (tResultSet.next()) {
                if (log.isInfoEnabled()) {
                    log.info("ResultSet call next success. ");
                    log.info("Find a InstanceSerialNumber object of definitionId = " + pDefinitionId + ", type = "
                            + "PROCESS_SERIAL_NUMBER.");
                }

                // For example, a stored lastNumber of 41 gives 42 as the number to hand out.
                int tLastNumberValue = tResultSet.getInt("lastNumber") + 1;
                String tPrefixValue = tResultSet.getString("prefixValue");

                // MIN_VALUE means that when this format has no cached number yet, any database
                // value passes the check below.
                int tExistLargestKey = Integer.MIN_VALUE;

                if (tKeyTable.containsKey(pBitFormat)) {
                    tExistLargestKey = tKeyTable.get(pBitFormat);

                }

                // If the cache already holds 42 for this format and the table still yields 42,
                // then 42 >= 42, so null is returned and the row is left unchanged; a number is
                // handed out only when it is greater than the last one cached for the same
                // definition and format.
                if (tExistLargestKey >= tLastNumberValue) {
                    if (log.isErrorEnabled()) {
                        log.error("Get Prcoess SNO ERROR, got a LastNumber which is smaller or equals to Existed Last Number:"
                                + tLastNumberValue + ", Last NO in Cache:" + tExistLargestKey + " for DefinitionId:"
                                + pDefinitionId + ", format:" + pBitFormat);
                    }

                    return null;
                }

                // The cache is written before the update statement runs, so an SQL failure after
                // this point leaves the cache ahead of the table.
                tKeyTable.put(pBitFormat, tLastNumberValue);
                // With a DecimalFormat of pattern 0000, for instance, 42 becomes 0042.
                String tLastNumber = pBitFormat.format(new Integer(tLastNumberValue));

                StringBuilder tUpdateString = new StringBuilder();
                // The update uses the same definitionId and type condition as the select, so it
                // writes the row that was just read.
                tUpdateString.append("Update InstanceSerialNumber set lastNumber = ").append(tLastNumberValue).append(
                        " where definitionId = '").append(escapeSqlLiteral(pDefinitionId)).append("' ").append(
                        " and  serialNumberType = ").append(0);

                // A second next() checks that only one row matched; if more did, a
                // ServiceException is thrown and the update is skipped, and neither catch clause
                // below intercepts it.
                if (!tResultSet.next()) {
                    // 更新資料表中的序號
                    tStatement.execute(tUpdateString.toString());

                    // 回傳結果
                    if (tPrefixValue == null)
                        return tLastNumber;
                    else
                        return tPrefixValue + tLastNumber;
                } else {
                    // Reached only after the cache has already recorded the new number.
                    throw new ServiceException("InstanceSerialNumber is not unique.");
                }
            } else {
                // No row yet: a new one is inserted, and this call returns number 1.
                if (log.isInfoEnabled()) {
                    log.info("The serial number definition of " + pDefinitionId + " is not exist.So create it.");
                }

                // 產生唯一識別碼
                String tOID = UUID.create().replaceAll("-", "");

                // 產生Insert字串
                StringBuilder tInsertString = new StringBuilder();
                // The new row gets a dash-free UUID as OID, objectVersion 1, lastNumber 1, type 0
                // and the definitionId itself as prefixValue.
                tInsertString.append("Insert into InstanceSerialNumber").append(
                        "(OID, objectVersion, definitionId, lastNumber, prefixValue, serialNumberType)").append(
                        " VALUES ").append("('").append(tOID).append("', ").append(1).append(
                        ", '").append(escapeSqlLiteral(pDefinitionId)).append("', ").append(1).append(", '").append(
                        escapeSqlLiteral(pDefinitionId)).append("', ").append(0).append(")");

                if (log.isInfoEnabled()) {
                    log.info("Insert string: " + tInsertString);
                }

                // 寫回資料庫
                tStatement.execute(tInsertString.toString());

                // The return value matches the stored prefixValue, so later calls that read the
                // row produce the same prefix; the cache is not touched here, so the first cached
                // value appears on the second call.
                return pDefinitionId + pBitFormat.format(new Integer(1));
            }
        } catch (PersistenceException tPersistenceExpetion) {
            // Persistence and SQL failures are logged at warn level and turned into a null result,
            // which callers must handle.
            if (log.isWarnEnabled()) {
                log.warn(tPersistenceExpetion);
            }

            return null;
        } catch (SQLException tSQLException) {
            if (log.isWarnEnabled()) {
                log.warn(tSQLException);
            }

            return null;
        } finally {
            // 釋放資源
            JDBCReadingHelper.releaseResultSet(tResultSet);
            JDBCReadingHelper.releaseStatement(tStatement);
            JDBCReadingHelper.releaseConnection(tConnection);
        }
    }

    /**
     * 給予表單定義識別碼與SNO的Format，獲得表單編號。
     * 
     * <p>若pClassified為false，則利用定義來取得實際存在資料庫的prefixValue值；
     * 若pClassified為true，則先將pPrefixValueTemplete轉換後的值當作prefixValue，去找尋是否有對應值在資料庫(有分類概念)。
     * 如果資料庫沒有對應值，會建立一個新紀錄。</p>
     * 
     * @param pDefinitionId 表單定義識別碼
     * @param pPrefixValueTemplete 模版字串
     * @param pOrganizationUnitId 組織識別碼
     * @param pClassified boolean值表示新的編號是否產生出來是有分類概念(prefixValue)
     * @param pBitFormat Format值
     * @param pFormInstance 表單Instance實體
     * @return 表單編號預先加上Prefix字串後的內容
     */
    public synchronized String getFormSerialNumber(String pDefinitionId, String pPrefixValueTemplete,
            String pOrganizationUnitId, boolean pClassified, Format pBitFormat, IFormInstance pFormInstance)
            throws ServiceException {
        // Holds the template that is finally expanded into the returned prefix.
        String tCurrentPrefixValueTemplete = "";
        String tPrefixValue = null;

        StringBuilder tQueryString = new StringBuilder();
        // Built once and reused by the update statement, so the update hits the same row that the
        // select found.
        StringBuilder tWhereCommand = new StringBuilder();

        // Three cases pick the row: unclassified with a template matches prefixValue to the raw
        // template text; unclassified without one matches prefixValue to the definitionId;
        // classified matches the expanded template, so each distinct expansion gets its own
        // counter row (template <#invokeOUId>- with unit OU1 gives the row for OU1-).
        if (!pClassified) {
            //沒有分類概念
            if (pPrefixValueTemplete != null && !"".equals(pPrefixValueTemplete)) {
                tWhereCommand.append(" where definitionId = '").append(escapeSqlLiteral(pDefinitionId)).append(
                        "' and serialNumberType = ").append(1).append(
                        " and prefixValue = '").append(escapeSqlLiteral(pPrefixValueTemplete)).append("'");

                tQueryString.append("select lastNumber, prefixValue ").append("from InstanceSerialNumber ").append(
                        tWhereCommand);
            } else {
                tWhereCommand.append(" where definitionId = '").append(escapeSqlLiteral(pDefinitionId)).append(
                        "' and serialNumberType = ").append(1).append(
                        " and prefixValue = '").append(escapeSqlLiteral(pDefinitionId)).append("'");

                tQueryString.append("select lastNumber, prefixValue ").append("from InstanceSerialNumber ").append(
                        tWhereCommand);
            }

        } else {
            //有分類概念
            tPrefixValue = transTemplet(pPrefixValueTemplete, pOrganizationUnitId, pFormInstance);

            tWhereCommand.append(" where definitionId = '").append(escapeSqlLiteral(pDefinitionId)).append(
                    "' and serialNumberType = ").append(1).append(" and prefixValue = '").append(
                    escapeSqlLiteral(tPrefixValue)).append("'");

            tQueryString.append("select lastNumber, prefixValue ").append("from InstanceSerialNumber ").append(
                    tWhereCommand);
        }

        if (log.isInfoEnabled()) {
            log.info("The form serial number definition QueryString " + tQueryString);
        }

        // 執行SQL查詢
        JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
        Connection tConnection = null;
        Statement tStatement = null;
        ResultSet tResultSet = null;

        try {
            // connection的isolation level改為TRANSACTION_READ_COMMITTED
            tConnection = tJdbcHelper.getConnection();

            if (log.isInfoEnabled()) {
                log.info("TransactionIsolation is  " + tConnection.getTransactionIsolation() + " before setting.");
            }

            tConnection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);

            if (log.isInfoEnabled()) {
                log.info("TransactionIsolation is  " + tConnection.getTransactionIsolation() + " after setting.");
            }

            tStatement = tConnection.createStatement();

            if (log.isInfoEnabled()) {
                log.info("Connection call createStatement.");
            }

            tResultSet = tStatement.executeQuery(tQueryString.toString());

            if (log.isInfoEnabled()) {
                log.info("Statement call executeQuery, QueryString = " + tQueryString + ".");
                log.info("ResultSet call next. ");
            }

            // A row exists, so its counter is advanced.
            if (tResultSet.next()) {
                if (log.isInfoEnabled()) {
                    log.info("ResultSet call next success. ");
                    log.info("Find a InstanceSerialNumber object of definitionId = " + pDefinitionId + ", type = "
                            + "FORM_SERIAL_NUMBER.");
                }

                // For example, a stored lastNumber of 9 gives 10.
                int tLastNumberValue = tResultSet.getInt("lastNumber") + 1;
                // The formatted text, not the int, is what the update statement writes into
                // lastNumber.
                String tLastNumber = pBitFormat.format(new Integer(tLastNumberValue));

                String tUpdateString = "";
                // In the unclassified case with a template, the row keeps the raw template and it
                // is expanded only at return time, so date placeholders reflect the current day
                // while the same counter row keeps counting; otherwise the stored prefixValue is
                // used as the template.
                if (pPrefixValueTemplete != null && !"".equals(pPrefixValueTemplete) && !pClassified) {
                    //沒有分類概念但有定義pPrefixValueTemplete
                    tUpdateString = "Update InstanceSerialNumber set lastNumber = " + tLastNumber + ", "
                            + " prefixValue = '" + escapeSqlLiteral(pPrefixValueTemplete) + "' " + tWhereCommand;

                    // The raw template is kept, not its expansion, because expansion happens below
                    // for every return.
                    tCurrentPrefixValueTemplete = pPrefixValueTemplete;

                } else {
                    tUpdateString = "Update InstanceSerialNumber set lastNumber = " + tLastNumber + " "
                            + tWhereCommand;

                    // For classified rows this is already expanded text, and expanding it again
                    // changes only placeholders it still contains.
                    tCurrentPrefixValueTemplete = tResultSet.getString("prefixValue");
                }

                // A second matching row means the key is not unique: a ServiceException is thrown
                // and no update is made.
                if (!tResultSet.next()) {
                    // 更新資料表中的序號
                    tStatement.execute(tUpdateString);

                    // 回傳結果
                    if (tCurrentPrefixValueTemplete == null)
                        return tLastNumber;//沒有PrefixValue
                    else {
                        //有PrefixValue
                        tPrefixValue = transTemplet(tCurrentPrefixValueTemplete, pOrganizationUnitId, pFormInstance);

                        return tPrefixValue + tLastNumber;
                    }
                } else {
                    throw new ServiceException("Form InstanceSerialNumber is not unique.");
                }

            } else {
                //沒有在資料庫找到記錄的啟始版
                if (log.isInfoEnabled()) {
                    log.info("The serial number definition of " + pDefinitionId + " is not exist.So create it.");
                }

                // 產生Insert字串
                StringBuilder tInsertString = new StringBuilder();
                // OID is a UUID with its dashes removed.
                String tOID = UUID.create().replaceAll("-", "");

                // The three insert cases mirror the three lookup cases, so that the next call's
                // select finds the row inserted here, always with lastNumber 1 and type 1.
                if (pPrefixValueTemplete != null && !"".equals(pPrefixValueTemplete) && !pClassified) {
                    //沒有分類概念但有定義pPrefixValueTemplete
                    tInsertString.append("Insert into InstanceSerialNumber").append(
                            "(OID, objectVersion, definitionId, lastNumber, prefixValue, serialNumberType)").append(
                            " VALUES ").append("('").append(tOID).append("', ").append(1)
                            .append(", '").append(escapeSqlLiteral(pDefinitionId)).append("', ").append(1).append(
                                    ", '").append(escapeSqlLiteral(pPrefixValueTemplete)).append("', ").append(1)
                            .append(")");

                    //因為資料庫沒有紀錄，所以用模版產生一個初始值當作prefixValue
                    tPrefixValue = transTemplet(pPrefixValueTemplete, pOrganizationUnitId, pFormInstance);

                } else if (pPrefixValueTemplete != null && !"".equals(pPrefixValueTemplete) && pClassified) {
                    //有分類概念，利用轉換後的PrefixValue去建立資料庫紀錄
                    tPrefixValue = transTemplet(pPrefixValueTemplete, pOrganizationUnitId, pFormInstance);
                    tInsertString.append("Insert into InstanceSerialNumber").append(
                            "(OID, objectVersion, definitionId, lastNumber, prefixValue, serialNumberType)").append(
                            " VALUES ").append("('").append(tOID).append("', ").append(1)
                            .append(", '").append(escapeSqlLiteral(pDefinitionId)).append("', ").append(1).append(
                                    ", '").append(escapeSqlLiteral(tPrefixValue)).append("', ").append(1)
                            .append(")");

                } else {
                    //沒有定義pPrefixValueTemplete
                    tInsertString.append("Insert into InstanceSerialNumber").append(
                            "(OID, objectVersion, definitionId, lastNumber, prefixValue, serialNumberType)").append(
                            " VALUES ").append("('").append(tOID).append("', ").append(1)
                            .append(", '").append(escapeSqlLiteral(pDefinitionId)).append("', ").append(1).append(
                                    ", '").append(escapeSqlLiteral(pDefinitionId)).append("', ").append(1)
                            .append(")");
                    // With no template, the definitionId serves as the prefix, matching the stored
                    // prefixValue.
                    tPrefixValue = pDefinitionId;
                }

                if (log.isInfoEnabled()) {
                    log.info("Insert string: " + tInsertString);
                }

                // 寫回資料庫
                tStatement.execute(tInsertString.toString());

                // A new counter row always starts at 1, so the first form number is the prefix
                // plus the formatted 1.
                return tPrefixValue + pBitFormat.format(new Integer(1));
            }
        } catch (PersistenceException tPersistenceExpetion) {
            // As in the process method, database failures are logged and a null result is
            // returned.
            if (log.isWarnEnabled()) {
                log.warn(tPersistenceExpetion);
            }

            return null;
        } catch (SQLException tSQLException) {
            if (log.isWarnEnabled()) {
                log.warn(tSQLException);
            }

            return null;
        } finally {
            // 釋放資源
            JDBCReadingHelper.releaseResultSet(tResultSet);
            JDBCReadingHelper.releaseStatement(tStatement);
            JDBCReadingHelper.releaseConnection(tConnection);
        }
    }

    /**
     * 依pPrefixValue取代特定模板值
     * 
     * @param pPrefixValue 字串模版
     * @param pOrganizationUnitId 組織識別碼
     * @param pInstance 表單Instance實體
     * 
     * @return 將模版中的關鍵字轉成實際值後的字串
     */
    private String transTemplet(String pPrefixValue, String pOrganizationUnitId, IFormInstance pInstance) {
        // A null or empty template yields an empty string, not null.
        String tRtn = "";

        if (pPrefixValue != null && !"".equals(pPrefixValue)) {
            // A single Calendar snapshot makes the year, month and day all come from the same
            // instant.
            Calendar tCalendar = Calendar.getInstance();
            String tADYear = String.valueOf(tCalendar.get(Calendar.YEAR)); // 西元年（Year）
            // 民國年（Year）
            char[] tRocYearPattern = new char[3];
            Arrays.fill(tRocYearPattern, '0');
            NumberFormat tRocYearFormat = new DecimalFormat(new String(tRocYearPattern));
            // The year minus 1911 is padded to three digits, so a difference of 88 prints as 088.
            String tROCYear = tRocYearFormat.format(tCalendar.get(Calendar.YEAR) - 1911);

            char[] tMonthPattern = new char[2];
            Arrays.fill(tMonthPattern, '0');
            NumberFormat tMonthFormat = new DecimalFormat(new String(tMonthPattern));
            // Calendar months count from zero, hence the +1; the result is padded to two digits,
            // so index 2 prints as 03.
            String tMonth = tMonthFormat.format(tCalendar.get(Calendar.MONTH) + 1); // 月份（Month）

            char[] tDayPattern = new char[2];
            Arrays.fill(tDayPattern, '0');
            NumberFormat tDayFormat = new DecimalFormat(new String(tDayPattern));
            // Day of month, padded to two digits, for example 5 becomes 05.
            String tDay = tDayFormat.format(tCalendar.get(Calendar.DAY_OF_MONTH)); // 日（Date）

            // 取代串中的關鍵字 <#adYear> 西元年（Year）
            tRtn = pPrefixValue.replaceAll("<#adYear>", tADYear);

            // 取代串中的關鍵字 <#rocYear> 民國年（Year）
            tRtn = tRtn.replaceAll("<#rocYear>", tROCYear);

            // 取代串中的關鍵字 <#month> 月份（Month）
            tRtn = tRtn.replaceAll("<#month>", tMonth);

            // 取代串中的關鍵字 <#day> 日（Date）
            tRtn = tRtn.replaceAll("<#day>", tDay);

            // 取代串中的關鍵字 <#invokeOUId> 啟動組織識別碼
            tRtn = tRtn.replaceAll("<#invokeOUId>", pOrganizationUnitId);

            // Group 1 captures the word characters after formField~~, so <#formField~~amount>
            // yields amount.
            Pattern tFormFieldPattern = Pattern.compile(FORM_FIELD_PATTERN_FOR_SNO_OF_FORMINSTANCE);
            Matcher tMatcher = tFormFieldPattern.matcher(tRtn);
            // The matcher scans the string as it was when created; reassigning tRtn inside the
            // loop does not change what it finds next.
            while (tMatcher.find()) {
                String tFullStringToReplace = tMatcher.group(0); //全部的字串
                String tFieldId = tMatcher.group(1); //取代字串裡面的關鍵欄位id
                // With no form instance or a blank field id, the placeholder text is left in the
                // result.
                if (pInstance == null || tFieldId == null || tFieldId.trim().length() <= 0) {
                    //不替代字串
                } else {
                    try {
                        // The field value replaces every occurrence of this placeholder.
                        String tFieldValue = pInstance.fetchFieldValue(tFieldId);//取得欄位值
                        tRtn = StringHelper.getInstance().replaceAll(tRtn, tFullStringToReplace, tFieldValue);
                        if (log.isDebugEnabled()) {
                            log.debug("Template:" + tFullStringToReplace + " in SerialNumberDefinition has been replace to:"
                                    + tFieldValue + ", after replace:" + tRtn);
                        }
                    } catch (RuntimeException e) {
                        // A field the instance cannot supply is replaced by an empty string; the
                        // stack trace is added to the warning only when debug logging is on.
                        if (log.isDebugEnabled()) {
                            log.warn("Field:" + tFieldId
                                    + " not existed in FormIsntance, we use empty string for it in SerialNumber, message:"
                                    + e.getMessage(), e);
                        } else if (log.isWarnEnabled()) {
                            log.warn("Field:" + tFieldId
                                    + " not existed in FormIsntance, we use empty string for it in SerialNumber, message:"
                                    + e.getMessage());
                        }
                        tRtn = StringHelper.getInstance().replaceAll(tRtn, tFullStringToReplace, "");
                        if (log.isDebugEnabled()) {
                            log.debug("Template:" + tFullStringToReplace
                                    + " in SerialNumberDefinition has been replace to empty string, after replace:" + tRtn);
                        }
                    }
                }
            }
        }

        // The expanded prefix, or an empty string for a null or empty template.
        return tRtn;
    }
}
