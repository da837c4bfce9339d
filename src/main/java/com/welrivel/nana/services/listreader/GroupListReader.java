/*
 * Builds and runs a SQL query that lists groups with their organization id, filtered and sorted by
 * criteria the caller supplies. getGroupList stores both collections in instance fields and then
 * calls the inherited read() and makeListResultsTO(). readList turns each condition map into an "
 * and <column> <op> ?" clause with a bound parameter and appends an order-by clause. It picks a
 * base query that joins the user tables only when a userId condition is present, and maps each row
 * to a GroupForTreeListDTO. Operators other than the like variants are checked against a fixed
 * list before they are placed in the SQL text.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.data_transfer.GroupForTreeListDTO;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GroupListReader extends AbstractListReader
{
	private static NaNaLog log = NaNaLogFactory.getLog(GroupListReader.class);
	/**
	 * An operator other than the like variants reaches the SQL text only if it matches one of
	 * these nine entries after trimming and lowercasing.
	 */
	private static final List COMPARISON_OPERATORS = Arrays.asList(new String[] {
		"=", "<>", "!=", "<", ">", "<=", ">=", "like", "not like" });
	/**
	 * Each element is a Map read through the keys fieldName, operator and value; readList iterates
	 * it, so it must be set by getGroupList before read() runs.
	 */
	private Collection  	conditions = null;
    private Collection  	orderbys = null;

    public ListResultsTO getGroupList(Collection pConditions, Collection pOrderbys) throws Exception
	{
    	conditions = pConditions;
    	orderbys = pOrderbys;
        read();

        return makeListResultsTO();
    }

    protected List readList() throws Exception
    {   
    	List tValueListBuf = new ArrayList();
    	String tSqlCmd = "";
        String tSqlConditionCmd = "";
        String tSqlOrderByCmd = "";
        
        boolean tIsSearchByUser = false;
        
		List                tParametersOfPrepareStm = new ArrayList();  // Parameters for PrepareStatement
		Iterator            tIterConditions = conditions.iterator();
		Map                 tConditionMap = null;
		String              tFieldName = "";
		// Starts at -1 and is raised once per condition, so after the loop it is the number of
		// conditions minus one, and the binding loop runs from 0 through it.
		int                 tIndexOfParameter = -1;
		while( tIterConditions.hasNext() )
		{
			tIndexOfParameter++;
			// Every condition starts with "and" because both base queries already end in a where
			// clause holding the join conditions.
			tSqlConditionCmd += " and ";
			tConditionMap = (Map) tIterConditions.next();
			tFieldName = (String) tConditionMap.get("fieldName");
			if( "groupId".equals(tFieldName) )
			{			    
				tSqlConditionCmd += "Groups.id ";
			}
			else if( "groupName".equals(tFieldName) )
			{				
				tSqlConditionCmd += "Groups.groupName ";
			}
			else if( "userId".equals(tFieldName) )
			{
				tSqlConditionCmd += "Users.id ";
				// A userId condition needs the Users and Group_User tables, so this flag switches
				// readList to the base query that joins them.
				tIsSearchByUser = true;
			}
			else if( "orgId".equals(tFieldName) )
			{
				tSqlConditionCmd += "Organization.id ";
			}
			
			// The operator match is exact and case-sensitive: for value "dev", "like" binds
			// "%dev%", "like1" binds "%dev" and "like2" binds "dev%". An operator such as " LIKE "
			// goes to the final branch, where it is normalized to "like" and the value is bound
			// with no wildcards.
			if( "like".equals((String) tConditionMap.get("operator")) )
			{
				tSqlConditionCmd += "like ? ";
				tParametersOfPrepareStm.add(tIndexOfParameter, "%"+tConditionMap.get("value")+"%");
			}
			else if( "like1".equals((String) tConditionMap.get("operator")) )
			{
				tSqlConditionCmd += "like ? ";
				tParametersOfPrepareStm.add(tIndexOfParameter, "%"+tConditionMap.get("value"));
			}
			else if( "like2".equals((String) tConditionMap.get("operator")) )
			{
				tSqlConditionCmd += "like ? ";
				tParametersOfPrepareStm.add(tIndexOfParameter, tConditionMap.get("value")+"%");
			}
			else
			{
				// The value is added as given; the binding loop below sets only String and Integer
				// values.
				tSqlConditionCmd += toComparisonOperator(tConditionMap.get("operator")) + " ? ";
				tParametersOfPrepareStm.add(tIndexOfParameter, tConditionMap.get("value"));
			}
		}
		

		Iterator            tIterOrderbys = orderbys.iterator();
		String              tCmdTmp = "";
		String              tOrderbyField = "";
		while( tIterOrderbys.hasNext() )
		{
			// The first recognised field gets "order by " and later ones get ", ". For
			// ["groupName", "groupId"] this gives "order by groupName , groupId ". Unrecognised
			// names add nothing, so the prefix goes to the next recognised field.
			if( "".equals(tSqlOrderByCmd) )
			{
				tCmdTmp = "order by ";
			}
			else
			{
				tCmdTmp = ", ";
			}
			tOrderbyField = (String) tIterOrderbys.next();
			if( "groupId".equals(tOrderbyField) )
			{
				// The order-by clause uses the column aliases from the select list, not
				// table-qualified names.
				tSqlOrderByCmd += tCmdTmp + "groupId ";
			}
			else if( "groupName".equals(tOrderbyField) )
			{	
				tSqlOrderByCmd += tCmdTmp + "groupName ";
			}
		}
		
		if(tIsSearchByUser)
        {
		    // distinct collapses the repeated group rows that the Group_User join yields when
		    // several users of one group match.
		    tSqlCmd = "select distinct Groups.OID, Groups.id as groupId, "
                + "Groups.groupName, Organization.id as organizationId "
                + "from   Groups, Users, Group_User, Organization "
                + "where  Groups.OID = Group_User.GroupOID and "
                + "       Group_User.UserOID = Users.OID and "
                + "       Groups.organizationOID = Organization.OID";
		}
		else
		{
		    tSqlCmd = "select distinct Groups.OID, Groups.id as groupId, "
                + "Groups.groupName, Organization.id as organizationId "
                + "from   Groups, Organization "
                + "where  Groups.organizationOID = Organization.OID ";
		}
		JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
        PreparedStatement tPrepStmt = null;
        try
        {
			// The conditions come before the order-by clause, which must close the statement.
			tSqlCmd += tSqlConditionCmd + tSqlOrderByCmd;
            tPrepStmt = tJdbcHelper.createPrepareStatement(tSqlCmd);
            
            Object tTempObject = null;
            // JDBC parameter indexes are 1-based, so list entry i is bound to position i + 1.
            for( int i = 0; i <= tIndexOfParameter; i++ )
            {
                tTempObject = tParametersOfPrepareStm.get(i);
                if( tTempObject instanceof String )
                {
                    tPrepStmt.setString(i + 1, (String) tTempObject);
                }
                else if( tTempObject instanceof Integer )
                {
                    tPrepStmt.setInt(i + 1, ((Integer) tTempObject).intValue());
                }
            }
			ResultSet tRS = tPrepStmt.executeQuery();

			GroupForTreeListDTO   tListDTOBuf = null;
			for (;tRS.next();)
			{
				tListDTOBuf = new GroupForTreeListDTO();
				tListDTOBuf.setOID(tRS.getString("OID"));
				tListDTOBuf.setId(tRS.getString("groupId"));
				tListDTOBuf.setName(tRS.getString("groupName"));
				tListDTOBuf.setOrganizationId(tRS.getString("organizationId"));
				tValueListBuf.add(tListDTOBuf);
			}
			close(tRS);
        }
        catch (SQLException e)
		{
			String tErrMessage = "SQL Exception error, Select command is: " + tSqlCmd + ". ";
			log.error(tErrMessage, e);
			// The SQL text is logged and the exception is then rethrown to the caller.
			throw e;
        }
        finally
        {
            // Runs on both success and failure, so the helper's JDBC resources are released either
            // way.
            tJdbcHelper.releaseResource();
        }
        log.debug("Select command is: " + tSqlCmd + ". "
                            + "Query " + tValueListBuf.size() + " record(s).");
        return tValueListBuf;
    }

    /**
     * A null operator becomes "", which is not in the list, so it also raises
     * IllegalArgumentException. Locale.ENGLISH keeps lowercasing independent of the default
     * locale, so " LIKE " becomes "like".
     */
    private static String toComparisonOperator(Object pOperator)
    {
        String tOperator = (pOperator == null) ? "" : pOperator.toString().trim().toLowerCase(Locale.ENGLISH);
        if( !COMPARISON_OPERATORS.contains(tOperator) )
        {
            throw new IllegalArgumentException("Unsupported operator: " + pOperator);
        }
        return tOperator;
    }

}
