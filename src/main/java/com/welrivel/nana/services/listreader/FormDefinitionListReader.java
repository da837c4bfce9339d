/*
 * Lists form definitions that have at least one form instance, one page at a time, as
 * FormDefinitionForListDTO objects. Each query is a UNION of two branches over FormInstance,
 * FormDefinition and FormDefinitionCmItem. One branch joins FormCategory for the category name;
 * the other takes items whose categoryOID is a fixed literal and names them ''. The unfiltered
 * entry sets paging and calls count() then read(), and countSize() and readList() hold that path's
 * SQL. The process-filtered entry runs its own count and page queries and sets the results and
 * total itself.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.data_transfer.FormDefinitionForListDTO;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.engine.ProcessPackageManagerLocal;
import com.welrivel.nana.util.BaseException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * FormDefinitionList Reader.
 * Batch_Admin: List applied FormDefinition of finished and
 * unfinished(tired / suspended) FormInstance.
 */
public class FormDefinitionListReader extends AbstractPageListReader {

    private static NaNaLog log
            = NaNaLogFactory.getLog(FormDefinitionListReader.class);


	/** Category Name map which format is OID -> Category Name*/
	private Map categoryName = new HashMap();

    /**
     * Execute list reading. (Java Client implementation)
     *
     * @param pPageSize Read page size, if -1 no paging
     * @param pPageNo Read page no
     * @return ListResultsTO List read result, Class is FormDefinitionForListDTO
     * @throws Exception failed to read
     */
    public ListResultsTO getFormDefinitionList(int pPageSize, int pPageNo) throws Exception {
    	// Paging is set before count() and read() run, and the count comes first, so the total
    	// already exists when the page is read and logged.
    	setPageSize(pPageSize);
    	setPageNo(pPageNo);
    	count();

        read();

        return makeListResultsTO();
    }
    
    /**
     * 根据流程的id列表取得该流程的表单定义集合。
	 * @param pProcessIdList process id list
     * @param pPageSize Read page size, if -1 no paging
     * @param pPageNo Read page no
	 * @return ListResultsTO List read result, Class is FormDefinitionForListDTO
	 * @throws Exception failed to read
     */
    public ListResultsTO getFormDefinitionList(int pPageSize, int pPageNo, List pProcessIdList) throws Exception {
        // This overload never calls count() or read(). readList(List) computes the total and calls
        // setTotalSize itself, and the page is passed in through setResults before the transfer
        // object is built.
        setPageSize(pPageSize);
        setPageNo(pPageNo);
        List tResultList = readList(pProcessIdList);
        setResults(tResultList);

        return makeListResultsTO();
    }

    /**
     * Implementation of the super class.
     * Generate SQL creation for FormDefinition list reading,
     * Execute SQL, generate FormDefinitionForListDTO
     *
     * @return List read list demand entity object, type is FormDefinitionForListDTO
     * @throws Exception failed to read
     */
    @Override
    protected List readList() throws Exception {
        // begin--여기를 수정할려면 countSize() 부분의 SQL도 반드시 수정해야 한다.
        // SQL Generation
        StringBuffer tSQLBuffer = new StringBuffer();
        // The parenthesis opened here closes at the end of the second branch, so the ORDER BY
        // appended below sits outside the union.
        tSQLBuffer.append("(SELECT DISTINCT FormDefinitionCmItem.id, FormDefinitionCmItem.lastVersion, FormDefinition.formDefinitionName, FormCategory.formCategoryName AS categoryName ");
        tSQLBuffer.append("FROM FormInstance, FormDefinition, FormDefinitionCmItem, FormCategory ");
        // First branch: only container items whose categoryOID matches a FormCategory row, so each
        // row gets its real category name from the join.
        tSQLBuffer.append("WHERE FormInstance.definitionOID = FormDefinition.OID AND FormDefinition.containerOID = FormDefinitionCmItem.OID AND FormDefinitionCmItem.categoryOID = FormCategory.OID ");

        tSQLBuffer.append(" UNION ");
        // Second branch: items whose categoryOID equals the fixed literal below are given '' as
        // categoryName. UNION then drops rows that are identical in all four columns.
        tSQLBuffer.append("SELECT DISTINCT FormDefinitionCmItem.id, FormDefinitionCmItem.lastVersion, FormDefinition.formDefinitionName, '' AS categoryName ");
        tSQLBuffer.append("FROM FormInstance, FormDefinition, FormDefinitionCmItem ");
        tSQLBuffer.append("WHERE FormInstance.definitionOID = FormDefinition.OID AND FormDefinition.containerOID = FormDefinitionCmItem.OID AND FormDefinitionCmItem.categoryOID = '").append("9999999999999999FormCategoryRoot").append("') ");

        // Sorting on the alias categoryName orders the combined rows of both branches in one list.
        tSQLBuffer.append("ORDER BY categoryName ");
        // end--

        List tResults = new ArrayList();

        // CALL DB READ
        JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
        PreparedStatement tStmt = null;
        try {
            // A scrollable, read-only cursor is requested so that absolute(tRS) can move it to an
            // absolute row instead of only stepping forward.
            tStmt = tJdbcHelper.createPrepareStatement(tSQLBuffer.toString(), // SQL
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);

            ResultSet tRS = tStmt.executeQuery();
            absolute(tRS);

            // Reads at most getPageSize() rows from wherever absolute(tRS) left the cursor. For
            // example, with page size 10 and 4 rows left, next() fails on the fifth pass and 4
            // DTOs are returned.
            for (int count = 0; count < getPageSize(); count++) {
                if (!tRS.next()) {
                    break;
                }

                FormDefinitionForListDTO tListDTOBuf = new FormDefinitionForListDTO();
                tListDTOBuf.setId(tRS.getString("id"));
                tListDTOBuf.setLastVersion(tRS.getInt("lastVersion"));
                tListDTOBuf.setFormDefinitionName(tRS.getString("formDefinitionName"));

                // The category name comes straight from the union, so no per-row lookup through
                // getFormCategoryName is made here.
                tListDTOBuf.setFormCategoryName(tRS.getString("categoryName"));

                tResults.add(tListDTOBuf);
            }

        	close(tRS);
        }
        catch (SQLException e) {
            // The full SQL is logged and the SQLException is rethrown unchanged; the finally block
            // still releases the helper's resources.
            String err = "SQL Exception error, Select command is: " + tSQLBuffer.toString() + ".";
            log.error(err, e);
            throw e;
        } finally {
            tJdbcHelper.releaseResource();
        }

        // The logged size is getTotalSize() from the base class, not tResults.size() of this page.
        String dbg = "Execute search success, select command is: " + tSQLBuffer.toString() + ", "
                + "the size of DTO list is: " + getTotalSize() + ". ";
        log.debug(dbg);

        return tResults;
    }
    
    /**
     * Reads one page of form definitions restricted to the forms of the given processes. The
     * process ids are turned into form OIDs by ProcessPackageManagerLocal.fetchFormOIDs, and those
     * OIDs are ANDed into both union branches. The union is then counted, and one page is read
     * with the same scrollable pattern as readList().
     */
    protected List readList(List pProcessIdList) throws Exception {
        List tResults = new ArrayList();
        
        int tCount = 0;

        StringBuffer tSqlCmdWithCategory = new StringBuffer();
        StringBuffer tSqlCmdWithOutCategory = new StringBuffer();
        StringBuffer tSqlCountCmd = new StringBuffer();

        ProcessPackageManagerLocal tProcessPackageManagerLocal = ServiceLocator.getInstance().getProcessPkgManagerLocal();
        
        // A null array means no OID filter: both branches then stay unrestricted, matching what
        // readList() selects.
        String[] tFormOIDs = tProcessPackageManagerLocal.fetchFormOIDs(pProcessIdList);
        log.info("FormOIDs = " + Arrays.toString(tFormOIDs));
        
        tSqlCmdWithCategory.append("SELECT DISTINCT FormDefinitionCmItem.id, FormDefinitionCmItem.lastVersion, FormDefinition.formDefinitionName, FormCategory.formCategoryName AS categoryName ");
        tSqlCmdWithCategory.append("FROM FormInstance, FormDefinition, FormDefinitionCmItem, FormCategory ");
        tSqlCmdWithCategory.append("WHERE FormInstance.definitionOID = FormDefinition.OID AND FormDefinition.containerOID = FormDefinitionCmItem.OID AND FormCategory.OID = FormDefinitionCmItem.categoryOID ");

        tSqlCmdWithOutCategory.append("SELECT DISTINCT FormDefinitionCmItem.id, FormDefinitionCmItem.lastVersion, FormDefinition.formDefinitionName, '' AS categoryName ");
        tSqlCmdWithOutCategory.append("FROM FormInstance, FormDefinition, FormDefinitionCmItem ");
        tSqlCmdWithOutCategory.append("WHERE FormInstance.definitionOID = FormDefinition.OID AND FormDefinition.containerOID = FormDefinitionCmItem.OID AND FormDefinitionCmItem.categoryOID = '").append("9999999999999999FormCategoryRoot").append("' ");
        
        // The same OID filter is added to both branches. For OIDs A and B the result is " AND
        // ( FormDefinition.OID = 'A' OR FormDefinition.OID = 'B' ) ".
        if (tFormOIDs != null) {
            tSqlCmdWithCategory.append(" AND ( ");
            tSqlCmdWithOutCategory.append(" AND ( ");
            for (int i = 0; i < tFormOIDs.length; i++) {
                String tFormDefOID = tFormOIDs[i];

                tSqlCmdWithCategory.append("FormDefinition.OID = '").append(tFormDefOID).append("'");
                    
                tSqlCmdWithOutCategory.append("FormDefinition.OID = '").append(tFormDefOID).append("'");

                if (i + 1 < tFormOIDs.length) {
                    tSqlCmdWithCategory.append(" OR ");
                    tSqlCmdWithOutCategory.append(" OR ");
                }
            }
            tSqlCmdWithCategory.append(" ) ");
            tSqlCmdWithOutCategory.append(" ) ");
        }

        StringBuffer tSqlCmd = new StringBuffer();
        tSqlCmd.append("(").append(tSqlCmdWithCategory).append(" UNION ").append(tSqlCmdWithOutCategory).append(") ");
        // The count is taken over the rows of the union itself, as countSize() does.
        tSqlCountCmd.append("SELECT COUNT(*) AS OID FROM (").append(tSqlCmdWithCategory).append(" UNION ").append(tSqlCmdWithOutCategory).append(") temp");
        // ORDER BY is appended only to the page query. The count SQL was already built from the
        // bare branch buffers and needs no order.
        tSqlCmd.append(" ORDER BY categoryName");

        // CALL DB READ
        JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
        PreparedStatement tStmt = null;
        PreparedStatement tStmt1 = null;
        try {
            // The count runs first on its own statement; if it returns no row, tCount stays 0.
            tStmt = tJdbcHelper.createPrepareStatement(tSqlCountCmd.toString());
            ResultSet tCountRS = tStmt.executeQuery();
            
            if (tCountRS.next()) {
                tCount = tCountRS.getInt(1);
            }
            close(tCountRS);
            
            // The page query runs on a second statement from the same helper, and releaseResource
            // in finally covers both.
            tStmt1 = tJdbcHelper.createPrepareStatement(
            		tSqlCmd.toString(), // SQL
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            
            ResultSet tRS = tStmt1.executeQuery();
            absolute(tRS);
            
            // Same bounded loop as readList(): it stops after getPageSize() rows or at the end of
            // the union, whichever comes first.
            for (int count = 0; count < getPageSize(); count++) {
                if (!tRS.next()) {
                    break;
                }

                FormDefinitionForListDTO tListDTOBuf = new FormDefinitionForListDTO();
                tListDTOBuf.setId(tRS.getString("id"));
                tListDTOBuf.setLastVersion(tRS.getInt("lastVersion"));
                tListDTOBuf.setFormDefinitionName(tRS.getString("formDefinitionName"));
                
                tListDTOBuf.setFormCategoryName(tRS.getString("categoryName"));
                tResults.add(tListDTOBuf);
            }
            
        	close(tRS);
            
        }
        catch (SQLException e) {
            // The page SQL is logged here whichever of the two queries raised the exception.
            String err = "SQL Exception error, Select command is: " + tSqlCmd + ".";
            log.error(err, e);
            throw e;
        } finally {
            tJdbcHelper.releaseResource();
        }

        String dbg = "Execute search success, select command is: " + tSqlCmd + ", "
                + "the size of DTO list is: " + tCount + ". ";
        log.debug(dbg);
        // The total is stored only after both queries succeed; an exception above leaves it
        // unchanged.
        this.setTotalSize(tCount);
        
        return tResults;
    }

    /**
     * Implementation of the super class.
     * Generate SQL creation for Count, Execute SQL, return count
     *
     * @return int Total count
     * @throws Exception failed to read
     */
    @Override
    protected int countSize() throws Exception {
        // Starts at 0 so that a result set with no row reports 0.
        int tCount = 0;

        // SQL Generation
        StringBuffer tSQLBuffer = new StringBuffer();
		// The union is wrapped as derived table temp so that COUNT(*) counts union rows. For
		// example, 3 categorized rows plus 2 literal-category rows count as 5 when no two are
		// identical.
		tSQLBuffer.append("select COUNT(*) AS OID from ( ");
        tSQLBuffer.append("SELECT DISTINCT FormDefinitionCmItem.id, FormDefinitionCmItem.lastVersion, FormDefinition.formDefinitionName, FormCategory.formCategoryName AS categoryName ");
        tSQLBuffer.append("FROM FormInstance, FormDefinition, FormDefinitionCmItem, FormCategory ");
        tSQLBuffer.append("WHERE FormInstance.definitionOID = FormDefinition.OID AND FormDefinition.containerOID = FormDefinitionCmItem.OID AND FormDefinitionCmItem.categoryOID = FormCategory.OID ");

        tSQLBuffer.append(" UNION ");
        tSQLBuffer.append("SELECT DISTINCT FormDefinitionCmItem.id, FormDefinitionCmItem.lastVersion, FormDefinition.formDefinitionName, '' AS categoryName ");
        tSQLBuffer.append("FROM FormInstance, FormDefinition, FormDefinitionCmItem ");
        tSQLBuffer.append("WHERE FormInstance.definitionOID = FormDefinition.OID AND FormDefinition.containerOID = FormDefinitionCmItem.OID AND FormDefinitionCmItem.categoryOID = '").append("9999999999999999FormCategoryRoot").append("' ");
		tSQLBuffer.append(") temp");

        // Call DB READ
        JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
        PreparedStatement tPrepStmt = null;

        try {
            tPrepStmt = tJdbcHelper.createPrepareStatement(tSQLBuffer.toString()); // SQL
            ResultSet tRS = tPrepStmt.executeQuery();
            if (tRS.next()) {
                // Read by index 1; the OID alias only names the count column.
                tCount = tRS.getInt(1);
            }

        	close(tRS);
        }
        catch (SQLException ex) {
            log.error("CountSize error. SQL:" + tSQLBuffer.toString(), ex);
            throw ex;
        } finally {
            tJdbcHelper.releaseResource();
        }

        return tCount;
    }
    
    /**
     * Get FormCategory Name by OID
     * 
     * @param pJdbcHelper JDBC helper object
	 * @param pOID OID
	 * @return FormCategory Name
     * @throws SQLException failed to read
	 */
	private String getFormCategoryName(JDBCReadingHelper pJdbcHelper, String pOID)
			throws SQLException, PersistenceException {
		// A null or empty OID returns '' without running a query and without touching the cache.
		if (pOID == null || "".equals(pOID)) {
			return "";
		}
		// Once an OID has been looked up successfully, later calls on this reader return the
		// cached name without querying, including '' for OIDs that had no category row.
		if (this.categoryName.containsKey(pOID)) {
			return (String) this.categoryName.get(pOID);
		} else {
			PreparedStatement tPrepStmt = null;
			String tSQL = "select formCategoryName from FormCategory where OID = ? ";
			String tFormCategoryName = null;
			try {
				// Statement-creation failures are logged separately, then the PersistenceException
				// is rethrown unchanged.
				try {
					tPrepStmt = pJdbcHelper.createPrepareStatement(tSQL);
				} catch (PersistenceException e) {
					log.error("Error occurred while invoking "
							+ "JDBCReadingHelper.createPrepareStatement(String)", e);
					throw e;
				}
				tPrepStmt.setString(1, pOID);
				ResultSet tFormCategoryNameRS = tPrepStmt.executeQuery();
				tFormCategoryName = null;
				if (tFormCategoryNameRS.next()) {
					tFormCategoryName = tFormCategoryNameRS.getString("formCategoryName");
				} else {
					// A missing category maps to '' rather than null, and that '' is cached like
					// any found name.
					tFormCategoryName = "";
				}

				// The name is cached before the result set is closed; if executeQuery throws,
				// nothing is stored for this OID.
				categoryName.put(pOID, tFormCategoryName);
				
				close(tFormCategoryNameRS);
			} catch (SQLException ex) {
				log.error("executeSearch error. SQL:" + tSQL.toString(), ex);
				throw ex;
			}


			return tFormCategoryName;
		}

	}

	/**
     * DB Layer ResultSet DTO -> Demand List object[FormDefinitionForListDTO]
     *
     * @param pJdbcHelper JDBC Helper object
     * @param pResultSet  List select result
     * @return List       Demand object List(FormDefinitionForListDTO)
     * @throws SQLException failed to read
     * @throws BaseException failed to read
     */
	private List dumpToList(JDBCReadingHelper pJdbcHelper, ResultSet pResultSet) throws SQLException, BaseException {
        // Builds up to getPageSize() DTOs from the current cursor position. Unlike the union
        // queries, it reads each row's name through its categoryOID column and
        // getFormCategoryName, so repeated OIDs cost one query each.
        ArrayList tResult = new ArrayList();

        for (int count = 0; count < getPageSize(); count++) {
            if (!pResultSet.next()) {
                // The result set is closed here only when rows run out before the page fills; a
                // full page returns with it still open.
                close(pResultSet);
                break;
            } 

            FormDefinitionForListDTO tListDTOBuf = new FormDefinitionForListDTO();
            tListDTOBuf.setId(pResultSet.getString("id"));
            tListDTOBuf.setLastVersion(pResultSet.getInt("lastVersion"));
            tListDTOBuf.setFormDefinitionName(pResultSet.getString("formDefinitionName"));

            // Expects the row to carry a categoryOID column; a null or empty value yields ''.
            tListDTOBuf.setFormCategoryName(getFormCategoryName(pJdbcHelper, pResultSet.getString("categoryOID")));

            tResult.add(tListDTOBuf);
        }

        return tResult;
    }

}
