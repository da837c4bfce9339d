/*
 * Pages through report definitions joined with their upload definition, formulating user, process
 * definition and form definition, optionally filtered on up to four search fields.
 * getReportDefinitionList sets locale, page size and page number, then calls count() and read().
 * countSize and readList supply the total and the rows, and both take their WHERE clause from
 * appendConditions, so the total and the page apply the same filters. Filter values live in fields
 * between the map-based entry point and the queries. The JDBC helper is released in a finally
 * block after both queries.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.data_transfer.ReportDefinitionListDTO;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.util.StatementValueHandler;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 讀取報表定義清單列表
 *
 */
public class ReportDefinitionListReader extends AbstractPageListReader
{

    
    //Reporting log.
    private static NaNaLog log = NaNaLogFactory.getLog(ReportDefinitionListReader.class);
    
    private static final long  serialVersionUID = 1L;
    
    //user OID
    private String  userOID = null;
    
    private String reportUpDefOID = null ;
    
    private String processDefinitionId;
    
    private String formDefinitionOID;
    
    /**
     * Appends one condition for each non-empty filter: the first starts with "where " and later
     * ones with "and ". Each value is bound in the same order as its placeholder. Example: with
     * only reportUpDefOID "R1" and formDefinitionOID "F1" set, the text is "where
     * ReportDefinition.reportUpDefOID = ? and ReportDefinition.formDefinitionOID = ? " with R1
     * bound at index 1 and F1 at index 2. Column names are fixed here; only values go through
     * placeholders.
     */
    private void appendConditions(StringBuffer pSql, StatementValueHandler pStmtHandler)
    {
        String[] tColumns = {"formulateStaffOID", "reportUpDefOID", "processDefinitionId", "formDefinitionOID"};
        String[] tValues = {this.userOID, this.reportUpDefOID, this.processDefinitionId, this.formDefinitionOID};
        String tPrefix = "where ";
        for (int i = 0; i < tColumns.length; i++)
        {
            if (tValues[i] != null && tValues[i].length() > 0)
            {
                pSql.append(tPrefix).append("ReportDefinition.").append(tColumns[i]).append(" = ? ");
                pStmtHandler.addIndexValue(tValues[i]);
                tPrefix = "and ";
            }
        }
    }
    

    /**
     * 提供給使用者清單讀取清單
     * @param pPageSize
     * @param pPageNo
     * @param pSearchConditionMap
     * @param pLocale
     * @return ListResultsTO
     * @throws Exception
     */
    public ListResultsTO getReportDefinitionList(int pPageSize,int pPageNo,Map   pSearchConditionMap,Locale pLocale) 
        throws Exception
    {
        if (log.isDebugEnabled()) 
        {
            log.debug("START to prepare condition PerformableWorkItemList----------------------------------------");
        }
        
        this.setPageSize(pPageSize);
        this.setPageNo(pPageNo);
        
        // 取出查詢條件
        if(pSearchConditionMap != null)
        {
            // The map key processDefinitionID fills the field processDefinitionId. A missing key
            // gives null, which drops that filter. If the map itself is null, the fields keep
            // whatever earlier calls set.
            this.userOID = (String)pSearchConditionMap.get("formulateStaffOID");
            this.reportUpDefOID = (String)pSearchConditionMap.get("reportUpDefOID");
            this.processDefinitionId = (String)pSearchConditionMap.get("processDefinitionID");
            this.formDefinitionOID = (String)pSearchConditionMap.get("formDefinitionOID");
        }

        
        // The overload sets page size and number again along with the locale, then runs both
        // queries.
        return this.getReportDefinitionList(pPageSize,pPageNo,pLocale);
    }


    /**
     * 取回報表定義清單
     * @param pPageSize
     * @param pPageNo
     * @param pLocale
     * @return ListResultsTO
     * @throws Exception
     */
    public ListResultsTO getReportDefinitionList(int pPageSize,int pPageNo,Locale pLocale)
            throws Exception
    {
        try 
        {
            if (log.isDebugEnabled()) 
            {
                log.debug("START to get PerformableWorkItemList----------------------------------------");
            }
            
            this.setLocale(pLocale);
            this.setPageSize(pPageSize);
            this.setPageNo(pPageNo);
            
            // count runs before read, so the total is in place when readList logs it.
            this.count();
            this.read();
        }
        finally
        {
            // Runs even if count or read throws, then drops the helper reference.
            this.getJdbcHelper().releaseResource();
            this.setJdbcHelper(null) ;
        }
        
        if(log.isDebugEnabled())
        {
            log.debug("END get PerformableWorkItemList----------------------------------------");
        }
        
        return this.makeListResultsTO();
    }


    /**
     * 取得總筆數
     * @return int
     * @throws Exception
     */
    protected int countSize()
        throws Exception
    {
        if (log.isDebugEnabled()) 
        {
            log.debug("START to count size for PerformableWorkItemList----------------------------------------");
        }
        
        // 註1.使用StatementValueHandler主要是為了建立PrepareStatement備用
        StatementValueHandler    tStmtHandler = new StatementValueHandler();
        
        StringBuffer    tSqlCountCmd = new StringBuffer();
        // Counts distinct OIDs to match the DISTINCT rows readList returns. Because every join is
        // an inner join, a definition missing any joined row is neither counted nor listed.
        tSqlCountCmd.append("SELECT Count(DISTINCT ReportDefinition.OID) As Numbers ");
        tSqlCountCmd.append("FROM ReportDefinition ");
        tSqlCountCmd.append("inner join ReportUploadDefinition on ReportDefinition.reportUpDefOID = ReportUploadDefinition.OID ");
        tSqlCountCmd.append("inner join Users on ReportDefinition.formulateStaffOID = Users.OID ");
        tSqlCountCmd.append("inner join ProcessDefinition on ReportDefinition.processDefinitionId = ProcessDefinition.id ");
        tSqlCountCmd.append("inner join FormDefinition on ReportDefinition.formDefinitionOID = FormDefinition.OID ");
        this.appendConditions(tSqlCountCmd, tStmtHandler);
        
        int             tCount = 0 ;
        PreparedStatement  tPStmt  = null ;
        try
        {
            // 建立Prepare Statement
            tPStmt = this.getJdbcHelper().createPrepareStatement(tSqlCountCmd.toString()) ;
        
            // Set Dynamic query Value (建立Prepare Statement的參數值)
            tStmtHandler.setIndexValuesForStatement(tPStmt);
        
            ResultSet tRS = tPStmt.executeQuery() ;
            
            log.debug("Prepare to execute SQL for countSize, SQL Statement : "+tStmtHandler.dumpSql(tSqlCountCmd.toString()));
            
            // 執行SQL Command 取得查詢結果
            tRS.next() ;
    
            tCount = tRS.getInt(1) ;
            
            // release resource
            this.close(tRS) ;
            this.close(tPStmt) ;
        }
        catch (SQLException e)
        {
            // 發生錯誤時只記錄Error狀態(log)
            String   err = "SQL Exception error, Select command is: "+tSqlCountCmd+". ";
            log.error(err,e) ;
            throw e ;
        }

        if(log.isDebugEnabled())
        {
            log.debug("END count size for PerformableWorkItemList----------------------------------------");
        }
        
        return tCount ;
    }
    

    /**
     * 取回內容所有資料
     * @return List
     * @throws Exception
     */
    protected List readList()
        throws Exception
    {
        if (log.isDebugEnabled()) 
        {
            log.debug("START to read list for PerformableWorkItemList----------------------------------------");
        }

        StringBuffer    tQueryString = new StringBuffer();
        StatementValueHandler    tStmtHandler   = new StatementValueHandler();
        
        tQueryString.append("select DISTINCT ReportDefinition.OID AS OID, Users.id AS userId, Users.userName AS userName, ");
        tQueryString.append("ReportUploadDefinition.reportID AS reportId, ReportUploadDefinition.reportName AS reportName, ");
        tQueryString.append("ProcessDefinition.processDefinitionName AS processDefinitionName, ");
        tQueryString.append("FormDefinition.formDefinitionName AS formDefinitionName ");
        tQueryString.append("from ReportDefinition ");
        tQueryString.append("inner join ReportUploadDefinition on ReportDefinition.reportUpDefOID = ReportUploadDefinition.OID ");
        tQueryString.append("inner join Users on ReportDefinition.formulateStaffOID = Users.OID ");
        tQueryString.append("inner join ProcessDefinition on ReportDefinition.processDefinitionId = ProcessDefinition.id ");
        tQueryString.append("inner join FormDefinition on ReportDefinition.formDefinitionOID = FormDefinition.OID ");
        this.appendConditions(tQueryString, tStmtHandler);

        List            tResults= null ;
        PreparedStatement   tPStmt  = null;
        try
        {
            // 建立Prepare Statement
            // (1) SQL Command 
            // (2) cursor (scroll insensitive, readOnly)
            tPStmt = this.getJdbcHelper().createPrepareStatement(tQueryString.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY) ;
        
            // Set Dynamic query Value (建立Prepare Statement的參數值)
            tStmtHandler.setIndexValuesForStatement(tPStmt);
        
            ResultSet tRS = tPStmt.executeQuery() ;
            
            log.debug("Prepare to execute SQL for executeSearch, SQL statement : "+tStmtHandler.dumpSql(tQueryString.toString()));
            
            // 將執行後的結果指標(ResultSet)瞄準Offset值
            this.absolute(tRS);
            
            // Copies at most one page of rows, starting from the positioned cursor.
            tResults = this.dumpToList(tRS);
    
            // release resource
            this.close(tRS) ;
            this.close(tPStmt) ;
        }
        catch (SQLException e)
        {
            // 發生錯誤時只記錄Error狀態(log)
            String   err = "SQL Exception error, Select command is: "+tQueryString+". ";
            log.error(err,e) ;
            throw e ;
        }
        
        // The total here is the one countSize produced, not the number of rows on this page.
        log.debug("User(OID: "+this.userOID+") have "+this.getTotalSize()+" workitem(s).");
        
        return tResults ;
    }


    private List dumpToList(ResultSet   pResultSet)
        throws SQLException,NotFoundException
    {
        ArrayList    tResult = new ArrayList();

        if(log.isDebugEnabled())
        {
            log.debug("START to dump list for ReportDefinitionList----------------------------------------");
        }
        
        String tOID = "";
        String tUserId = "";
        String tUserName = "";
        
        String tReportID ="";
        String tReportName = "";
        
        String tProcessDefinitionName = "";
        String tFormDefinitionName = "";
        
        // Stops after pageSize rows or at the end of the result. Example: with page size 10 and 3
        // rows left after the offset, the loop breaks after 3 DTOs.
        for (int i=0; i<this.getPageSize(); i++)
        {
            if (! pResultSet.next())
            {
                break;
            }
    
            tOID = pResultSet.getString("OID");
            tUserId = pResultSet.getString("userId");
            tUserName = pResultSet.getString("userName");
            
            tReportID = pResultSet.getString("reportID");
            tReportName = pResultSet.getString("reportName");
            
            tProcessDefinitionName = pResultSet.getString("processDefinitionName");
            tFormDefinitionName = pResultSet.getString("formDefinitionName");
            
                        

            // Builds one DTO per row from the seven selected columns, in the constructor's
            // argument order.
            ReportDefinitionListDTO tReportDefinitionListDTO = new ReportDefinitionListDTO(tOID,
                    tUserId,
                    tUserName,
                    tReportID,
                    tReportName,
                    tProcessDefinitionName,
                    tFormDefinitionName);
            
            tResult.add(tReportDefinitionListDTO);
        }
        
        return   tResult ;
    }

}
