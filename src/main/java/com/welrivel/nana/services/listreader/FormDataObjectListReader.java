/*
 * Searches form data objects by form ID, process definition ID, process serial number and form
 * serial number, and returns one page of list rows. findFormDataObjecs copies the conditions into
 * fields, then runs the inherited count and read, which call back into countSize and readList.
 * Both build their statement through getSQL, which also fills sqlParams, and setSqlParams binds
 * those values, so getSQL must run right before each statement is bound. Each row gets a localized
 * process instance name from a second query and a form name looked up through the form definition
 * manager, cached per definition OID.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.data_transfer.dmm.FormDataObjectForListTO;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FormDataObjectListReader extends AbstractPageListReader {
    private static final long serialVersionUID = 1;
    private static NaNaLog log = NaNaLogFactory.getLog(FormDataObjectListReader.class);
    private String formId = null;
    /**
     * Form names keyed by definition OID, kept for the life of this reader so repeated definitions
     * on a page need only one lookup.
     */
    private Map<String, String> formNameCache = new HashMap();
    private String formSNO = null;
    private String processId = null;
    private String processSNO = null;
    // values bound to the placeholders of the statement last built by getSQL, in order
    private List<String> sqlParams = new ArrayList<>();

    /**
     * All statements come from the shared helper returned by getJdbcHelper, which is released only
     * here, after counting, reading and building the result, whether or not an exception is
     * thrown.
     */
    public ListResultsTO findFormDataObjecs(int pPageSize, int pPageNo, Map pConditions, Locale pLocale)
            throws Exception {
        try {
            SearchCondictions tConds = new SearchCondictions(pConditions);
            this.processSNO = tConds.getSerialNo();
            this.formSNO = tConds.getFormSNO();
            this.formId = tConds.getFormID();
            this.processId = tConds.getProcessId();
            this.setPageSize(pPageSize);
            this.setPageNo(pPageNo);
            this.setLocale(pLocale);
            this.count();
            this.read();
            return this.makeListResultsTO();
        } finally {
            this.getJdbcHelper().releaseResource();
        }
    }

    /**
     * Runs the count form of the search with the same filter values that readList uses, so the
     * total matches the listed rows.
     */
    protected int countSize()
            throws Exception {
        StringBuilder tSqlCountCmd = this.getSQL(true);

        int tCount = 0;
        PreparedStatement tPStmt = null;
        try {
            tPStmt = this.getJdbcHelper().createPrepareStatement(tSqlCountCmd.toString());
            this.setSqlParams(tPStmt);
            ResultSet tRS = tPStmt.executeQuery();
            if (log.isDebugEnabled()) {
                log.debug("Prepare to execute SQL for countSize, SQL Statement : " + tSqlCountCmd.toString());
            }
            // A COUNT(*) query returns exactly one row, so the row is read without checking the
            // result of next().
            tRS.next();
            tCount = tRS.getInt(1);
            close(tRS);
        } catch (SQLException e) {
            String err = "SQL Exception error, Select command is: " +
                    tSqlCountCmd + ". ";
            if (log.isErrorEnabled()) {
                log.error(err, e);
            }
            throw e;
        }
        return tCount;
    }

    /**
     * Runs the listing query on a scrollable cursor, positions it at the requested page, and
     * prepares the process instance query that dumpToList runs once per row.
     */
    protected List readList()
            throws Exception {
        StringBuilder tSelectPrsNameSQL = new StringBuilder("SELECT processInstanceName, subject, bundleContainer FROM ProcessInstance WHERE OID = ? ");
        StringBuilder tSqlCmd = this.getSQL(false);

        List tResults = null;
        PreparedStatement tPStmt = null;

        PreparedStatement tNStmt = null;

        // Tracks which statement is being prepared so an error message names the SQL that actually
        // failed, either the listing query or the process instance query.
        StringBuilder tCurrentSQL = null;
        try {
            tCurrentSQL = tSqlCmd;
            // 1004 and 1007 are the JDBC values of TYPE_SCROLL_INSENSITIVE and CONCUR_READ_ONLY,
            // needed so absolute can reposition the cursor.
            tPStmt = this.getJdbcHelper().createPrepareStatement(tSqlCmd.toString(), 1004, 1007);
            this.setSqlParams(tPStmt);

            ResultSet tRS = tPStmt.executeQuery();
            if (log.isDebugEnabled()) {
                log.debug("Prepare to execute SQL for executeSearch, SQL statement : " + tSqlCmd);
            }
            this.absolute(tRS);
            tCurrentSQL = tSelectPrsNameSQL;
            tNStmt = this.getJdbcHelper().createPrepareStatement(tSelectPrsNameSQL.toString());
            tCurrentSQL = tSqlCmd;
            tResults = this.dumpToList(tRS, tNStmt);
            close(tRS);
        } catch (SQLException e) {
            String err = "SQL Exception error, Select command is: " +
                    tCurrentSQL + ". ";
            if (log.isErrorEnabled()) {
                log.error(err, e);
            }
            throw e;
        } catch (PersistenceException e) {
            String err = "PrepareStatement error, Select command is: " +
                    tCurrentSQL + ". ";
            if (log.isErrorEnabled()) {
                log.error(err, e);
            }
            throw e;
        }
        return tResults;
    }


    /**
     * Reads up to pageSize rows from the current cursor position, re-binding the process instance
     * statement for each row's PRSINSOID.
     */
    private List dumpToList(ResultSet pResultSet, PreparedStatement pNameStmt)
            throws SQLException, NotFoundException, RemoteException {
        List tResult = new ArrayList();
        ResultSet tNameRS = null;
        for (int i = 0; (i < this.getPageSize()) && (pResultSet.next()); i++) {
            String tPrsOID = pResultSet.getString("PRSINSOID");

            pNameStmt.clearParameters();
            pNameStmt.setString(1, tPrsOID);
            tNameRS = pNameStmt.executeQuery();

            String tName = null;
            // When the process instance row is found its localized name is used; otherwise the
            // name from the listing query is used.
            if (tNameRS.next()) {
                tName = getProcessInstanceName(tNameRS);
            } else {
                tName = pResultSet.getString("processInstanceName");
            }
            FormDataObjectForListTO tObj = new FormDataObjectForListTO();
            tObj.setFormDataObjectOID(pResultSet.getString("OID"));
            tObj.setFormID(pResultSet.getString("id"));
            tObj.setFormSerialNumber(pResultSet.getString("FSNO"));
            tObj.setProcessInsId(pResultSet.getString("processDefinitionId"));
            tObj.setProcessInsName(tName);
            tObj.setSerialNumber(pResultSet.getString("PSNO"));
            tObj.setSubject(tNameRS.getString("subject"));
            String tFormDefOID = pResultSet.getString("DEFOID");
            tObj.setFormName(getDefName(tFormDefOID));
            tResult.add(tObj);
        }
        return tResult;
    }

    /**
     * Returns the form name in the reader's locale, fetching the definition only on a cache miss;
     * lookup failures are logged and rethrown, and nothing is cached for them.
     */
    private String getDefName(String pFormDefOID)
            throws NotFoundException, RemoteException {
        String tName = this.formNameCache.get(pFormDefOID);
        if (tName == null) {
            try {
                FormDefinition tDef = ServiceLocator.getInstance().getFormDefinitionManager().findFormDefinition(pFormDefOID);

                tName = tDef.getName(this.getLocale());
                this.formNameCache.put(pFormDefOID, tName);
            } catch (NotFoundException e) {
                if (log.isErrorEnabled()) {
                    log.error(e.getMessage(), e);
                }
                throw e;
            } catch (ServiceException e) {
                if (log.isErrorEnabled()) {
                    log.error(e.getMessage(), e);
                }
                throw e;
            } catch (RemoteException e) {
                if (log.isErrorEnabled()) {
                    log.error(e.getMessage(), e);
                }
                throw e;
            }
        }
        return tName;
    }

    /**
     * Picks the value for the reader's locale from the processInstanceName and bundleContainer
     * columns of the current row of the process instance query.
     */
    private String getProcessInstanceName(ResultSet pRs)
            throws SQLException {
        return RsrcBundleListHelper.getInstance().getValueByLocale(this.getLocale(), pRs, "processInstanceName", "bundleContainer", "name");
    }

    /**
     * Binds every collected value as a string, placeholder i+1 taking sqlParams.get(i), so the
     * list order must match placeholder order.
     */
    private void setSqlParams(PreparedStatement pStmt) throws SQLException {
        for (int i = 0; i < this.sqlParams.size(); i++) {
            pStmt.setString(i + 1, this.sqlParams.get(i));
        }
    }

    /**
     * Clears sqlParams and rebuilds them with the SQL, adding one %value% pattern for each
     * non-null filter in the order its placeholder appears; with no filters the list stays empty.
     */
    private StringBuilder getSQL(boolean isForCount) {
        this.sqlParams.clear();
        StringBuilder tSQL = new StringBuilder("SELECT ");
        if (isForCount) {
            tSQL.append(" COUNT(*) AS CNT ");
        } else {
            tSQL.append(" ProcessInstance.OID AS PRSINSOID, ProcessInstance.processDefinitionId, ProcessInstance.processInstanceName, ").append(" ProcessInstance.serialNumber AS PSNO, FormDataObject.OID, FormDataObject.serialNumber AS FSNO, ").append(" FormDefinition.id, FormDefinition.OID AS DEFOID ");
        }
        tSQL.append(" FROM FormDataObject ").append(" INNER JOIN FormDefinition ON FormDataObject.definitionOID = FormDefinition.OID ");

        // The form ID filter is appended to the FormDefinition join condition rather than to a
        // WHERE clause, so it narrows that inner join.
        if (this.formId != null) {
            tSQL.append(" AND FormDefinition.id LIKE ?");
            this.sqlParams.add("%" + this.formId + "%");
        }
        tSQL.append(" INNER JOIN LocalRelevantData ON LocalRelevantData.valueOID = FormDataObject.OID ").append(" INNER JOIN ProcessInstance ON ProcessInstance.contextOID = LocalRelevantData.containerOID ");

        // Process ID and process serial filters are appended to the ProcessInstance join condition
        // in the same way.
        if (this.processId != null) {
            tSQL.append(" AND ProcessInstance.processDefinitionId LIKE ?");
            this.sqlParams.add("%" + this.processId + "%");
        }
        if (this.processSNO != null) {
            tSQL.append(" AND ProcessInstance.serialNumber LIKE ?");
            this.sqlParams.add("%" + this.processSNO + "%");
        }
        if (this.formSNO != null) {
            // Only the form serial filter uses WHERE, and it is the last clause appended, so the
            // statement contains at most one WHERE.
            tSQL.append(" WHERE FormDataObject.serialNumber LIKE ?");
            this.sqlParams.add("%" + this.formSNO + "%");
        }
        return tSQL;
    }
}
