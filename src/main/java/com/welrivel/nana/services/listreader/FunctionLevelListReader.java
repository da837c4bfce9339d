/*
 * Searches FunctionLevel rows joined to their Organization and returns FunctionLevel objects
 * carrying OID, numeric level and name. getFunctionLevelList stores the condition and order
 * collections, then calls read(). readList() builds AND clauses with ? placeholders from the
 * condition maps, binds the values in order, and adds an ORDER BY only when a recognized order
 * field is given. Non-like operators are validated by toComparisonOperator.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.domain.organization.FunctionLevel;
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
 * FunctionLevel List Reader.
 * GUI: FunctionLevel list when choosing commission work flow role.
 */
public class FunctionLevelListReader extends AbstractListReader {

    private static NaNaLog log
            = NaNaLogFactory.getLog(FunctionLevelListReader.class);

    private Collection conditions = null;
    private Collection orderbys = null;

    /**
     * Execute list reading.
     *
     * @param pConditions Search condition
     * @param pOrderbys   Order field
     * @return ListResultsTO: The reading result list
     * @throws Exception failed to read
     */
    public ListResultsTO getFunctionLevelList(Collection pConditions, Collection pOrderbys) throws Exception {
        // readList() iterates both collections without checks, so they must be non-null before
        // read() runs.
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
        String tSqlOrderByCmd = "";
        // bound values for the condition placeholders, in order
        List tParams = new ArrayList();

        // Condition
        Iterator tIterConditions = conditions.iterator();
        Map tConditionMap = null;
        String tFieldName = "";
        while (tIterConditions.hasNext()) {
            tSqlConditionCmd += " and ";

            tConditionMap = (Map) tIterConditions.next();
            tFieldName = (String) tConditionMap.get("fieldName");
            // The Organization columns can be filtered through the join even though the select
            // list does not return them.
            if ("functionLevelValue".equals(tFieldName)) {
                tSqlConditionCmd += "FunctionLevel.levelValue ";
            } else if ("functionLevelName".equals(tFieldName)) {
                tSqlConditionCmd += "FunctionLevel.functionLevelName ";
            } else if ("orgId".equals(tFieldName)) {
                tSqlConditionCmd += "Organization.id ";
            } else if ("orgName".equals(tFieldName)) {
                tSqlConditionCmd += "Organization.OrganizationName ";
            }

            // For value Lev, like binds %Lev%, like1 binds %Lev and like2 binds Lev%; the value is
            // never placed in the SQL text.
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
                // Other operators must normalize to one of the listed comparisons. The value is
                // bound as String.valueOf, so null binds the text null.
                tSqlConditionCmd += toComparisonOperator(tConditionMap.get("operator")) + " ? ";
                tParams.add(String.valueOf(tConditionMap.get("value")));
            }
        }

        // ORDER BY
        Iterator tIterOrderbys = orderbys.iterator();
        String tCmdTmp = "";
        String tOrderbyField = "";

        while (tIterOrderbys.hasNext()) {
            // The prefix depends on whether anything has been appended yet, so an unrecognized
            // field does not use up "order by". For example, [x, functionLevelName,
            // functionLevelOid] gives "order by FunctionLevel.functionLevelName ,
            // FunctionLevel.OID".
            if ("".equals(tSqlOrderByCmd)) {
                tCmdTmp = "order by ";
            } else {
                tCmdTmp = ", ";
            }
            tOrderbyField = (String) tIterOrderbys.next();
            if ("functionLevelValue".equals(tOrderbyField)) {
                tSqlOrderByCmd += tCmdTmp + "FunctionLevel.levelValue ";
            } else if ("functionLevelName".equals(tOrderbyField)) {
                tSqlOrderByCmd += tCmdTmp + "FunctionLevel.functionLevelName ";
            } else if ("functionLevelOid".equals(tOrderbyField)) {
                tSqlOrderByCmd += tCmdTmp + "FunctionLevel.OID ";
            }

        }

        tSqlCmd = "select FunctionLevel.OID, FunctionLevel.levelValue," +
                "        FunctionLevel.functionLevelName" +
                " from   FunctionLevel, Organization" +
                " where  FunctionLevel.organizationOID = Organization.OID ";

        // With an empty or wholly unrecognized order collection there is no ORDER BY, so row order
        // is left to the database.
        tSqlCmd += tSqlConditionCmd + tSqlOrderByCmd;

        PreparedStatement tPrepStmt = null;
        JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
        try {
            tPrepStmt = tJdbcHelper.createPrepareStatement(tSqlCmd);
            // Placeholders are numbered from 1, so tParams entry i binds to position i+1 in clause
            // order.
            for (int i = 0; i < tParams.size(); i++) {
                tPrepStmt.setString(i + 1, (String) tParams.get(i));
            }
            ResultSet tRetSet = tPrepStmt.executeQuery();

            while (tRetSet.next()) {
                FunctionLevel tListDTOBuf = new FunctionLevel();
                tListDTOBuf.setOID(tRetSet.getString("OID"));
                // levelValue is read as a string and parsed. A null or non-numeric value throws
                // NumberFormatException, which the SQLException handler does not catch, though
                // finally still releases the helper.
                tListDTOBuf.setLevel(Integer.parseInt(tRetSet.getString("levelValue")));
                tListDTOBuf.setName(tRetSet.getString("functionLevelName"));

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
     * Trims, collapses whitespace and lower-cases the operator, so " <> " becomes "<>", then
     * returns the array's own constant. A null or unlisted operator throws
     * IllegalArgumentException while the SQL is still being built.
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
