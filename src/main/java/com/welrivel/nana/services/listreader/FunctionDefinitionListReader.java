/*
 * Searches FunctionDefinition rows joined to their owning Organization and returns
 * FunctionDefinition objects named "[organization]definition". getFunctionDefinitionList stores
 * the condition and order collections in fields, then calls read(). readList() turns each
 * condition map, with keys fieldName, operator and value, into an AND clause with a ? placeholder.
 * It then binds the collected values in the same order. Operators other than the three like forms
 * go through toComparisonOperator, so only listed operators reach the SQL text.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.domain.organization.FunctionDefinition;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * FunctionDefinition List Reader.
 * GUI: FunctionDefinition list when choosing commission FunctionDefinition.
 */
public class FunctionDefinitionListReader extends AbstractListReader {

    private static NaNaLog log
            = NaNaLogFactory.getLog(FunctionDefinitionListReader.class);

    private Collection conditions = null;
    private Collection orderbys = null;

    /**
     * Execute list reading.
     *
     * @param pConditions Search condition
     * @param pOrderbys   Order field
     * @return ListResultsTO List
     * @throws Exception failed to read
     */
    public ListResultsTO getFunctionDefinitionList(Collection pConditions, Collection pOrderbys) throws Exception {
        // Both collections must be non-null before read(), because readList() iterates them
        // without checks.
        this.conditions = pConditions;
        this.orderbys = pOrderbys;

        read();

        return makeListResultsTO();
    }

    /**
     * Implementation of the super class.
     * Generate SQL creation for list reading,
     * Execute SQL, generate List
     *
     * @return List read list demand entity
     * @throws Exception failed to read
     */
    @Override
    protected List readList() throws Exception {
        // List
        List tValueListBuf = new ArrayList();

        String tSqlCmd = "";
        String tSqlConditionCmd = "";
        // bound values for the condition placeholders, in order
        List tParams = new ArrayList();

        // SQL for Condition
        Iterator tIterConditions = this.conditions.iterator();
        Map tConditionMap = null;
        String tFieldName = "";
        while (tIterConditions.hasNext()) {
            tSqlConditionCmd += " and ";

            tConditionMap = (Map) tIterConditions.next();
            tFieldName = (String) tConditionMap.get("fieldName");
            // fieldName only selects a fixed column expression; the value itself never enters the
            // SQL text.
            if ("functionDefinitionName".equals(tFieldName)) {
                tSqlConditionCmd += "FunctionDefinition.functionDefinitionName ";
            } else if ("orgId".equals(tFieldName)) {
                tSqlConditionCmd += "Organization.id ";
            } else if ("orgName".equals(tFieldName)) {
                tSqlConditionCmd += "Organization.OrganizationName ";
            }

            // The like variants differ only in where % is added. For value abc, like binds %abc%,
            // like1 binds %abc and like2 binds abc%.
            if ("like".equals((String) tConditionMap.get("operator"))) {
                tSqlConditionCmd += "like ? ";
                tParams.add("%" + tConditionMap.get("value") + "%");
            } else if ("like1".equals((String) tConditionMap.get("operator"))) {
                tSqlConditionCmd += "like ? ";
                tParams.add("%" + tConditionMap.get("value"));
            } else if ("like2".equals((String) tConditionMap.get("operator"))) {
                tSqlConditionCmd += "like ? ";
                tParams.add(tConditionMap.get("value") + "%");
            } else {
                // Any other operator is normalized and checked first. The value is bound through
                // String.valueOf, so a null value binds the text null.
                tSqlConditionCmd += toComparisonOperator(tConditionMap.get("operator")) + " ? ";
                tParams.add(String.valueOf(tConditionMap.get("value")));
            }
        }

        // SQL for ORDER BY
        Iterator tIterOrderbys = this.orderbys.iterator();
        // Ordering always starts with organization name. Listed fields only add tie-breakers, and
        // unrecognized names add nothing.
        String tSqlOrderByCmd = " order by Organization.organizationName ";
        String tOrderbyField = "";
        while (tIterOrderbys.hasNext()) {
            tOrderbyField = (String) tIterOrderbys.next();
            if ("functionDefinitionName".equals(tOrderbyField)) {
                tSqlOrderByCmd += ", FunctionDefinition.functionDefinitionName ";
            } else if ("functionDefinitionOid".equals(tOrderbyField)) {
                tSqlOrderByCmd += ", FunctionDefinition.OID ";
            }
        }

        tSqlCmd = "select FunctionDefinition.OID, FunctionDefinition.functionDefinitionName, Organization.organizationName" +
                " from   FunctionDefinition, Organization" +
                " where  FunctionDefinition.organizationOID = Organization.OID ";

        tSqlCmd += tSqlConditionCmd + tSqlOrderByCmd;

        JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
        PreparedStatement tPrepStmt = null;
        try {
            tPrepStmt = tJdbcHelper.createPrepareStatement(tSqlCmd);
            // JDBC parameter indexes start at 1, so tParams entry i binds to placeholder i+1, in
            // the order the clauses were appended.
            for (int i = 0; i < tParams.size(); i++) {
                tPrepStmt.setString(i + 1, (String) tParams.get(i));
            }
            ResultSet tRetSet = tPrepStmt.executeQuery();
            while (tRetSet.next()) {
                FunctionDefinition tListDTOBuf = new FunctionDefinition();
                tListDTOBuf.setOID(tRetSet.getString("OID"));
                // [organizationName]functionDefinitionName
                tListDTOBuf.setName("[" + tRetSet.getString("organizationName") + "]" + tRetSet.getString("functionDefinitionName"));
                tValueListBuf.add(tListDTOBuf);
            }

        	close(tRetSet);
        }
        catch (SQLException e) {
            String err = "SQL Exception error, Select command is: " + tSqlCmd + ". ";
            log.debug(err, e);
            throw e;
        } finally {
            tJdbcHelper.releaseResource();
        }

        String dbg = "Execute search success, select command is: " + tSqlCmd + ", "
                + "the size of DTO list is: " + tValueListBuf.size() + ". ";
        log.debug(dbg);

        return tValueListBuf;

    }

    /**
     * Trims the operator, collapses inner whitespace and lower-cases it, so "  NOT   LIKE" becomes
     * "not like", then returns the array's own constant. A null operator becomes "" and, like any
     * unlisted text, throws IllegalArgumentException before any statement is created.
     */
    private static String toComparisonOperator(Object pOperator) {
        String[] tOperators = {"=", "<>", "!=", "<", ">", "<=", ">=", "like", "not like"};
        String tOperator = pOperator == null ? ""
                : String.valueOf(pOperator).trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
        for (int i = 0; i < tOperators.length; i++) {
            if (tOperators[i].equals(tOperator)) {
                return tOperators[i];
            }
        }
        throw new IllegalArgumentException("Unsupported operator: " + pOperator);
    }

}
