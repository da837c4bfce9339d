package com.welrivel.nana.services.listreader;

import com.welrivel.nana.data_transfer.ActivityDefinitionForListDTO;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the logic of reading a ActivityDefinition list by query the database directly.
 */
public class ActivityDefListReader extends AbstractListReader {
    private static final long serialVersionUID = 1L;

    private static NaNaLog log = NaNaLogFactory.getLog(ActivityDefListReader.class);
    
    /** String representing an external identifier that uniquely identifies a process definition
     * package. */
    private String processPkgId = null;
    
    /**
     * Returns a list of all of the activity definitions within a process definition package.
     * 
     * @param pProcessPkgId
     *          The package ID of the process definition package to return activity definitions for.
     * @return List of Activity definitions.
     * @throws Exception
     */
    public ListResultsTO getActivityDefList(String pProcessPkgId) throws Exception {
        // The package ID is kept on the instance because readList binds it as its only parameter,
        // so it must be set before reRead() runs; reRead queries again for each call's package.
        processPkgId = pProcessPkgId;
        reRead();
        return makeListResultsTO();
    }
    
    /**
     * Retrieves a list of all activity definitions within a process definition 
     * package with the specified package ID.
     * 
     * @return A list of <code>ActivityDefinitionForListDTO</code> instances 
     * of activity definitions within the specified process definition package.
     * @throws SQLException
     * Any SQL exception occurred while executing the SQL statement. The reasons
     * include: Database Error, Table/Column dose not exist, etc.
     * @throws PersistenceException
     */
    @Override
    @SuppressWarnings("unchecked")
    protected List readList () throws SQLException, PersistenceException {
        List tDTOList = new ArrayList();
                
        // Distinct removes rows that are identical in all four selected columns.
        StringBuilder tBuilder = new StringBuilder("select distinct ActivityDefinition.id, ");
        tBuilder.append("ActivityDefinition.activityDefinitionName, ");
        // This is aliased so that its column label differs from ActivityDefinition.id when
        // readList reads columns by label.
        tBuilder.append("ProcessDefinition.id as processDefinitionId, ");
        tBuilder.append("ProcessDefinition.processDefinitionName ");
        tBuilder.append("from ActivityDefinition, ProcessDefinition ");
        tBuilder.append("where ActivityDefinition.containerOID = ProcessDefinition.OID ");
        // The IN subquery goes through the ProcessPackage_ProcessDef join table. A process
        // definition linked to the package more than once still yields each of its activities only
        // once, because IN does not multiply rows the way a join would.
        tBuilder.append("and  ProcessDefinition.OID in ");
        tBuilder.append("( select ProcessDefinitionOID from ProcessPackage, " +
        		"ProcessPackage_ProcessDef ");
        tBuilder.append("where ProcessPackage.OID = " +
        		"ProcessPackage_ProcessDef.ProcessPackageOID and  ProcessPackage.id = ? )");

        String tSqlCmd = tBuilder.toString();

        JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
        // Get prepareStatement
        PreparedStatement tPstmt = null;
        try {
            try {
                tPstmt = tJdbcHelper.createPrepareStatement(tSqlCmd);
            } catch (PersistenceException e) {
                log.error("Error occurred while invoking JDBCReadingHelper.createPrepareStatement(String)", e);
                throw e;
            }
            // This is the only placeholder. A null package ID binds SQL NULL, which equals no
            // ProcessPackage.id, so the list comes back empty.
            tPstmt.setString(1, processPkgId);
            // Execute query and dump ResultSet into dtoList
            ResultSet rs = tPstmt.executeQuery();
            while (rs.next()) {
                ActivityDefinitionForListDTO tItem = new ActivityDefinitionForListDTO();
                tItem.setId(rs.getString("id"));
                tItem.setActivityDefinitionName(rs.getString("activityDefinitionName"));
                tItem.setProcessDefinitionId(rs.getString("processDefinitionId"));
                tItem.setProcessDefinitionName(rs.getString(
                        "processDefinitionName"));
                tDTOList.add(tItem);
            }
            close(rs);
        } catch (SQLException e) {
            log.error("Read List error. SQL:" + tSqlCmd, e);
            throw e;
        } finally {
            // This runs in finally, so the helper is released whether the query succeeds or
            // throws.
            tJdbcHelper.releaseResource();
        }

        String dbg = "Execute search success, " + 
            "select command is: " + tSqlCmd + ", " +
                "the size of DTO list is: " + tDTOList.size() + ". ";
        log.debug(dbg);
        
        return(tDTOList);
    }           
}
