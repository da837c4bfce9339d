/*
 * Pages through participants of one kind (groups, organization units, users or function
 * definitions) by building a count query and a select query side by side from a search-condition
 * map, binding identical parameters to both, and mapping the selected rows to
 * ParticipantForListDTO objects. getParticipantList stores the participant type and condition in
 * fields and sets paging before calling the inherited read(). readList and dumpToList work only
 * from those fields, so they must be set first. The count is run before the select and its result
 * is written to the debug log.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.data_transfer.ParticipantForListDTO;
import com.welrivel.nana.domain.organization.OrganizationUnitType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ParticipantType;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.listreader.enumTypes.SearchParameterType;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ParticipantListReader extends AbstractPageListReader{
    private static NaNaLog log = NaNaLogFactory.getLog(ParticipantListReader.class);
    /**
     * Set on each getParticipantList call. readList chooses its SQL from it, and dumpToList uses
     * it to decide whether a theId column exists.
     */
    private ParticipantType participantType = null;//participant type
    /**
     * Must be non-null once read() runs, since readList calls containsKey on it without a null
     * check. Keys are SearchParameterType constants.
     */
    private Map condition = null;//查询条件

    /**
     * A null type is rejected before any state changes. Otherwise the fields and paging are
     * overwritten, so one instance serves one query at a time.
     */
    public ListResultsTO getParticipantList(int pPageSize, int pPageNo, ParticipantType pParticipantType, Map pCondition) throws Exception {
        if(pParticipantType == null){
            log.error("The argument 'pParticipantType' cannot be null.");
            throw new IllegalArgumentException("The argument 'pParticipantType' cannot be null.");
        }else{
            participantType = pParticipantType;
            condition = pCondition;
            this.setPageSize(pPageSize);
            this.setPageNo(pPageNo);
            read();
            return this.makeListResultsTO();
        }
    }

    /**
     * Gives 0 whatever the query matches. The count computed inside readList is not returned from
     * here.
     */
    protected int countSize() throws Exception {
        return 0;
    }

    protected List readList() throws Exception {
        String tOrganizationOID = null;
        boolean tQueryWithOrganizationOID = false;
        // The organization filter is used only when the value is exactly 32 characters long. A
        // 31-character string, an empty string or null drops the filter silently rather than
        // failing.
        if(condition.containsKey(SearchParameterType.ORGANIZATION_OID)){
            tOrganizationOID = (String)condition.get(SearchParameterType.ORGANIZATION_OID);
            if(tOrganizationOID != null && tOrganizationOID.length() == 32){
                tQueryWithOrganizationOID = true;
            }
        }       
        StringBuffer tSqlCountCmd = new StringBuffer();
        StringBuffer tSQL = new StringBuffer();
        boolean tQueryById = false;
        boolean tQueryByName = false;
        String tId = null;
        String tName = null;
        
        //查询group
        if(participantType.equals(ParticipantType.GROUP)){
            // "WHERE 1=1" lets every optional filter be appended the same way as " AND ...",
            // whether or not an earlier filter was added.
            tSqlCountCmd.append("SELECT count(Groups.OID) AS Numbers ")
                        .append(" FROM Groups WHERE 1=1");
            tSQL.append("SELECT Groups.OID AS theOID, Groups.id As theId, Groups.groupName As theName")
                    .append(" FROM Groups WHERE 1=1");
            // Placeholders are always appended in the order organization OID, id, name. The
            // binding code further down relies on that order to number its parameters.
            if(tQueryWithOrganizationOID){
                tSqlCountCmd.append(" AND organizationOID = ?");
                tSQL.append(" AND organizationOID = ?");
            }
            if(condition.containsKey(SearchParameterType.ID)){
                tId = (String)condition.get(SearchParameterType.ID);
                if(tId != null && tId.trim().length() != 0){
                    tQueryById = true;
                    tSqlCountCmd.append(" AND Groups.id like ?");
                    tSQL.append(" AND Groups.id like ?");
                }
            }
            if(condition.containsKey(SearchParameterType.NAME)){
                tName = (String)condition.get(SearchParameterType.NAME);
                if(tName != null && tName.trim().length() != 0){
                    tQueryByName = true;
                    tSqlCountCmd.append(" AND Groups.groupName like ?");
                    tSQL.append(" AND Groups.groupName like ?");
                }
            }
        }
        //查询organization unit
        else if(participantType.equals(ParticipantType.ORGANIZATION_UNIT)){
            tSqlCountCmd.append("SELECT count(OrganizationUnit.OID) AS Numbers ")
                        .append(" FROM OrganizationUnit WHERE 1=1");
           tSQL.append("SELECT OrganizationUnit.OID AS theOID, OrganizationUnit.id As theId, OrganizationUnit.organizationUnitName As theName")
                   .append(" FROM OrganizationUnit WHERE 1=1");
            if(tQueryWithOrganizationOID){
                tSqlCountCmd.append(" AND organizationOID = ?");
                tSQL.append(" AND organizationOID = ?");
            }
            if(condition.containsKey(SearchParameterType.ORGANIZATION_UNIT)){
               // The unit-type filter is inlined as a literal value, not a placeholder, so it does
               // not shift the indices of the id and name parameters bound later.
               Integer tTemp = (Integer)condition.get(SearchParameterType.ORGANIZATION_UNIT);
               OrganizationUnitType tOrganizationUnitType = OrganizationUnitType.valueOf(tTemp);
               tSqlCountCmd.append(" AND organizationUnitType = " + tOrganizationUnitType.getValue());
               tSQL.append(" AND organizationUnitType = " + tOrganizationUnitType.getValue());
           }            
            if(condition.containsKey(SearchParameterType.ID)){
                tId = (String)condition.get(SearchParameterType.ID);
                if(tId != null && tId.trim().length() != 0){
                    tQueryById = true;
                    tSqlCountCmd.append(" AND OrganizationUnit.id like ?");
                    tSQL.append(" AND OrganizationUnit.id like ?");
                }
            }
            if(condition.containsKey(SearchParameterType.NAME)){
                tName = (String)condition.get(SearchParameterType.NAME);
                if(tName != null && tName.trim().length() != 0){
                    tQueryByName = true;
                    tSqlCountCmd.append(" AND OrganizationUnit.organizationUnitName like ?");
                    tSQL.append(" AND OrganizationUnit.organizationUnitName like ?");
                }
            }
        }
        //查询user
        else if(participantType.equals(ParticipantType.USER)){
            // The organization filter here joins through Employee on userOID. Its placeholder
            // still comes first in the WHERE clause, so the shared binding logic keeps index 1 for
            // the organization OID.
            if(tQueryWithOrganizationOID){
               tSqlCountCmd.append("SELECT count(Users.OID) AS Numbers ")
                             .append(" FROM Employee,Users WHERE Employee.userOID = Users.OID AND Employee.organizationOID = ?");
               tSQL.append("SELECT Users.OID AS theOID, Users.id AS theId, Users.userName AS theName")
                    .append(" FROM Employee,Users WHERE Employee.userOID = Users.OID AND Employee.organizationOID = ?");
            }else{
                tSqlCountCmd.append("SELECT count(Users.OID) AS Numbers ")
                             .append(" FROM Users WHERE 1=1");
               tSQL.append("SELECT Users.OID AS theOID, Users.id AS theId, Users.userName AS theName")
                    .append(" FROM Users WHERE 1=1");
            }
            if(condition.containsKey(SearchParameterType.ID)){
                tId = (String)condition.get(SearchParameterType.ID);
                if(tId != null && tId.trim().length() != 0){
                    tQueryById = true;
                    tSqlCountCmd.append(" AND Users.id like ?");
                    tSQL.append(" AND Users.id like ?");
                }
            }
            if(condition.containsKey(SearchParameterType.NAME)){
                tName = (String)condition.get(SearchParameterType.NAME);
                if(tName != null && tName.trim().length() != 0){
                    tQueryByName = true;
                    tSqlCountCmd.append(" AND Users.userName like ?");
                    tSQL.append(" AND Users.userName like ?");
                }
            }
        }
        //查询function definition
        else if(participantType.equals(ParticipantType.FUNCTIONDEFINITION)){
            // Function definitions are filtered only by organization and name; an ID condition in
            // the map is ignored for this type.
            tSqlCountCmd.append("SELECT count(FunctionDefinition.OID) AS Numbers ")
                         .append(" FROM FunctionDefinition WHERE 1=1");
           // No theId column is selected here, which is why dumpToList skips theId for
           // FUNCTIONDEFINITION.
           tSQL.append("SELECT FunctionDefinition.OID AS theOID, FunctionDefinition.functionDefinitionName As theName") 
                .append(" FROM FunctionDefinition WHERE 1=1");
            if(tQueryWithOrganizationOID){
                tSqlCountCmd.append(" AND organizationOID = ?");
                tSQL.append(" AND organizationOID = ?");
            } 
            if(condition.containsKey(SearchParameterType.NAME)){
                tName = (String)condition.get(SearchParameterType.NAME);
                if(tName != null && tName.trim().length() != 0){
                    tQueryByName = true;
                    tSqlCountCmd.append(" AND FunctionDefinition.functionDefinitionName like ?");
                    tSQL.append(" AND FunctionDefinition.functionDefinitionName like ?");
                }
            }
        }else{
            // Any participant type not handled above fails here, before any database work.
            log.error("ParticipantType("+participantType.getValue()+") has not been handle.");
            throw new IllegalArgumentException("ParticipantType("+participantType.getValue()+") has not been handle.");
        }
              
        String dbg = "Before executing search , select command is: "+tSQL;
        log.debug(dbg);
        int tCount = 0;
        List tResults = null;
        JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
        PreparedStatement pCountStmt = null;
        PreparedStatement pStmt = null;
        try{
            pCountStmt =  tJdbcHelper.createPrepareStatement(tSqlCountCmd.toString()); 
            pStmt = tJdbcHelper.createPrepareStatement(tSQL.toString());
            // Indices follow the placeholder order. For example, with an organization and a name
            // but no id, the name is bound at index 2; with all three, it is bound at index 3.
            if(tQueryWithOrganizationOID){
                pCountStmt.setString(1,tOrganizationOID);
                if(tQueryById){
                    // The value is wrapped as %value% for a substring LIKE match. The untrimmed
                    // text is bound even though the check above trims it, and any % or _ typed by
                    // the user also acts as a wildcard.
                    pCountStmt.setString(2,"%"+tId+"%");
                }
                if(tQueryByName){
                    pCountStmt.setString(tQueryById ? 3 : 2, "%"+tName+"%");   
                }
            }else{
                if(tQueryById){
                    pCountStmt.setString(1,"%"+tId+"%");
                }
                if(tQueryByName){
                    pCountStmt.setString(tQueryById ? 2 : 1, "%"+tName+"%");
                }
            }    
            // The count query yields a single row. tCount stays 0 if no row comes back.
            ResultSet tRS = pCountStmt.executeQuery();
            if(tRS.next())
                tCount = tRS.getInt(1);
            close(tRS);
            
            // Binds the select statement exactly as the count statement was bound, because both
            // SQL strings received the same placeholders in the same order.
            if(tQueryWithOrganizationOID){
                pStmt.setString(1,tOrganizationOID);
                if(tQueryById){
                    pStmt.setString(2,"%"+tId+"%");
                }
                if(tQueryByName){
                    pStmt.setString(tQueryById ? 3 : 2, "%"+tName+"%");   
                }
            }else{
                if(tQueryById){
                    pStmt.setString(1,"%"+tId+"%");
                }
                if(tQueryByName){
                    pStmt.setString(tQueryById ? 2 : 1, "%"+tName+"%");
                }
            }    
            tRS = pStmt.executeQuery();
            // dumpToList reads onward from wherever absolute(tRS) leaves the cursor.
            absolute(tRS);
            tResults = dumpToList(tRS);
            close(tRS);
        }catch(SQLException ex){
            log.error("executeSearch error:"+ex);
            throw new ServiceException(ex);
        }finally{
            tJdbcHelper.releaseResource();
        }
        dbg = "Execute search success, select command is: "+tSQL+", "+"the size of DTO list is: "+tCount+". ";
        log.debug(dbg);            
        return tResults;
    }
    
    private List dumpToList(ResultSet pResultSet) throws SQLException{
        ArrayList tResults = new ArrayList();
        // Stops after getPageSize() rows or at the end of the result set, whichever comes first. A
        // page size of 0 yields an empty list.
        for(int i=0;i<getPageSize() && pResultSet.next();i++){
            ParticipantForListDTO tListDTOBuf = new ParticipantForListDTO();
            tListDTOBuf.setOID(pResultSet.getString("theOID"));
            tListDTOBuf.setName(pResultSet.getString("theName"));
            if(!participantType.equals(ParticipantType.FUNCTIONDEFINITION)){
                tListDTOBuf.setId(pResultSet.getString("theId"));
            }
            tResults.add(tListDTOBuf);
        }
        return tResults;
    }  
}
