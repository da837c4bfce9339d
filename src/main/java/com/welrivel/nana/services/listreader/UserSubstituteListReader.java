/*
 * Builds the list of users who are default substitutes of the user with a given login id, with the
 * names of the organization units they work in. getResultList checks the id and stores it and the
 * order-by names in fields, then calls read() and makeListResultsTO(); readList uses those fields
 * to build and run one SQL query. Rows for the same substitute are merged into one DTO whose
 * organization unit names are joined with ", ".
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.data_transfer.UserForListDTO;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * <p>Description: A <code>ListReader</code> implementation for reading
 * the List for <code>UserForListDTO</code> that are substitutes of input user.</p>
 * 
 */
public class UserSubstituteListReader extends AbstractListReader{
    private static NaNaLog log = NaNaLogFactory.getLog(UserSubstituteListReader.class);
    
    /**
     * Matched against Users.id through the subquery, not against an OID; set by getResultList
     * before read().
     */
    private String userId;
    /**
     * Strings naming sort fields; only "userId" and "userName" have an effect, and any other value
     * is skipped.
     */
    private Collection orderbys;     
   
    /**
     * Get the list according to the input user id:
     * the list of UserForListDTO including 
     * all the users that are substitutes of the input user.
     * If the input user has not substitutes, then return an empty list.
     * @param pUserId the id of the input user
     * @param pOrderbys the fields to order by ("userId", "userName")
     * @return a <code>ListResultsTO</code> wrapped the results
     * @throws Exception
     */
    public ListResultsTO getResultList(String pUserId, Collection pOrderbys) throws Exception {
        // Whitespace-only ids pass this check and simply match no owner.
        if (pUserId == null || "".equals(pUserId)) {
            throw new IllegalArgumentException("The argument 'pUserId' cannot be null or empty.");
        }
        this.userId = pUserId;
        this.orderbys = pOrderbys;
        read();
        return makeListResultsTO();
    }
        
    /**
     * Read users from the DataSource according <code>userId</code>
     * @see com.welrivel.nana.services.listreader.AbstractListReader#readList()
     * @return the List of UserForListDTO
     * @throws Exception
     */
    @Override
    protected List readList() throws Exception {
        JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
        List tValueListBuf = new ArrayList();
        StringBuffer tSqlCmd = new StringBuffer();
        String tSqlOrderByCmd=""; 
        ResultSet tRetSet = null;
        PreparedStatement tPrepStmt = null;
        
        // orderbys must not be null, because it is iterated here without a check; an empty
        // collection leaves the query without an order clause.
        Iterator tIterOrderbys = orderbys.iterator();
        String tCmdTmp = "";
        String tOrderbyField = "";
        //根据所放的字段生成OdrerBy子句
        while (tIterOrderbys.hasNext()) {
            // The prefix depends on whether anything has been added yet, not on the loop position;
            // for ["x", "userName", "userId"] the unknown "x" adds nothing, so the result is
            // "order by Users.userName , Users.id ".
            if ("".equals(tSqlOrderByCmd)) {
                tCmdTmp = "order by ";
            } else {
                tCmdTmp = ", ";
            }
            tOrderbyField = (String)tIterOrderbys.next();
            if ("userId".equals(tOrderbyField)) {
                tSqlOrderByCmd += tCmdTmp + "Users.id ";
            } else if("userName".equals(tOrderbyField)) {
                tSqlOrderByCmd += tCmdTmp + "Users.userName ";
            }
        }
        
        // The join with Functions gives one row for each function a substitute holds, so a user
        // can come back several times; the subquery turns the owner's login id into OIDs.
        tSqlCmd.append("select Users.OID, Users.id, Users.userName, OrganizationUnit.organizationUnitName as OUName ")
               .append(" from Users, DefaultSubstituteDefinition, Functions, OrganizationUnit ")
               .append(" where Users.OID = Functions.occupantOID and ")
               .append("       Functions.organizationUnitOID = OrganizationUnit.OID and ")
               .append("       Users.OID = DefaultSubstituteDefinition.substituteOID and ")
               .append("       DefaultSubstituteDefinition.ownerOID in ")
               .append("       (select OwnerUsers.OID from Users OwnerUsers where OwnerUsers.id = ?) ");
        tSqlCmd.append(tSqlOrderByCmd);
        
        try {
            
            try {
                // A PersistenceException is wrapped in a ServiceException that carries the full
                // SQL text.
                tPrepStmt = tJdbcHelper.createPrepareStatement(tSqlCmd.toString());
            } catch (PersistenceException e) {
                throw new ServiceException("Error occurred while invoking " +
                        "JDBCReadingHelper.createPrepareStatement(), SQL =\"" +
                        tSqlCmd.toString() + "\"", e);
            }
            // The owner id is the only placeholder, inside the subquery.
            tPrepStmt.setString(1, userId);
            tRetSet = tPrepStmt.executeQuery();
            UserForListDTO tListDTOBuf = null;
            //map user OID to its index in the result list
            Map tListMap = new HashMap();
            String tMapKey = "";
            Integer tIndex = null;
            while (tRetSet.next()){
                
                //以用户OID为Key，去重复
                tMapKey = tRetSet.getString("OID");
                // The map goes from OID to list position, so each substitute keeps the place of
                // its first row and later rows only add unit names.
                if (tListMap.containsKey(tMapKey)) {
                    //如果已经读过此用户，则只更新其所在组织的名称即可
                    tIndex = (Integer)tListMap.get(tMapKey);
                    tListDTOBuf = (UserForListDTO)tValueListBuf.get(tIndex.intValue());
                    // For a user seen in units "A" and then "B", the stored name becomes "A, B",
                    // in the order the rows arrive.
                    StringBuffer tOUName = new StringBuffer(tListDTOBuf.getOrganizationUnitName()).append(", ");
                    tOUName.append(tRetSet.getString("OUName"));
                    tListDTOBuf.setOrganizationUnitName(tOUName.toString());
                    tValueListBuf.set(tIndex.intValue(), tListDTOBuf);
                } else {
                    //SQL 返回结果记录赋值给DTO
                    tListDTOBuf = new UserForListDTO();
                    tListDTOBuf.setOID(tRetSet.getString("OID"));
                    tListDTOBuf.setName(tRetSet.getString("userName"));
                    tListDTOBuf.setId(tRetSet.getString("id"));
                    //current occupant has no OU
                    if (tRetSet.getString("OUName") == null) {
                        tListDTOBuf.setOrganizationUnitName("");
                    } else {
                        tListDTOBuf.setOrganizationUnitName(tRetSet.getString("OUName"));
                    }            
                    tValueListBuf.add(tListDTOBuf);
                    // The new DTO is the last element, so its index is size() - 1.
                    tListMap.put(tMapKey, new Integer(tValueListBuf.size()-1));
                }
            }
            //clean
            close(tRetSet);
            //debug
            String dbg = "Execute search success, select command is: " + tSqlCmd 
                       + ", " + "the size of DTO list is: " + tValueListBuf.size() + ". ";
            log.debug(dbg);
        } catch (SQLException e) {
            log.error(e);
            throw e;
        }finally{
            // Runs on every exit, including failures, after the result set was closed on the
            // success path.
            tJdbcHelper.releaseResource();
        }
        return tValueListBuf;
    }

}
