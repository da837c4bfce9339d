/*
 * Builds and runs one SQL query that lists role definitions joined to their organization, filtered
 * by caller-supplied condition maps and sorted by organization name. getRoleDefinitionList stores
 * the conditions and sort fields in instance fields and then calls the inherited read(). readList
 * turns those fields into a WHERE fragment with bound parameters and maps each row to a
 * RoleDefinition whose name carries its organization.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.domain.organization.RoleDefinition;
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
import java.util.Map;

public class RoleDefinitionListReader extends AbstractListReader {

	private static NaNaLog log = NaNaLogFactory.getLog(RoleDefinitionListReader.class);
	
	/**
	 * Set by getRoleDefinitionList just before read(); readList calls iterator() on it directly,
	 * so it must be non-null by then.
	 */
	private Collection conditions = null;

	/**
	 * Set alongside conditions and also iterated directly; only the entry roleDefinitionName
	 * changes the ORDER BY.
	 */
	private Collection orderbys = null;
	
	/**
	 * getting the collection of RoleDefinition DTOs matching the conditions user assigned.
	 *
	 * @param pConditions a Collection of condition Maps (fieldName, operator, value)
	 * @param pOrderbys a Collection of field names to order by
	 * @return Returns the List of matched DTOs.
	 */
	public ListResultsTO getRoleDefinitionList(Collection pConditions,Collection pOrderbys)
			throws java.lang.Exception {

		conditions = pConditions;
		orderbys = pOrderbys;
		read();
		return makeListResultsTO();
	}

	/* (non-Javadoc)
	 * @see com.welrivel.nana.services.listreader.AbstractListReader#readList()
	 */
	protected List readList() throws Exception {
		List tValueListBuf = new ArrayList();
		JDBCReadingHelper tJdbcHelper = null;
		ResultSet tRetSet = null;
		PreparedStatement tPrepStmt = null;
		String tSqlCmd = "";
		String tSqlConditionCmd = "";
		List tParameters = new ArrayList();
		Iterator tIterConditions = conditions.iterator();
		Iterator tIterOrderbys;
		Map tConditionMap = null;
		String tFieldName = "";
		
		while (tIterConditions.hasNext()){
			// Every condition starts with and, because the fixed WHERE clause already ends with
			// the join test, so any number of conditions can follow it.
			tSqlConditionCmd += " and ";
			
			tConditionMap = (Map)tIterConditions.next();
			tFieldName = (String)tConditionMap.get("fieldName");
			
			if ("roleDefinitionName".equals(tFieldName)) {
				tSqlConditionCmd += "RoleDefinition.roleDefinitionName ";
			}else if("organizationOID".equals(tFieldName)){
				tSqlConditionCmd += "RoleDefinition.organizationOID ";
			}
			// like wraps the value as %value%, like1 as %value and like2 as value%. For example,
			// operator like2 with value Adm on roleDefinitionName yields "and
			// RoleDefinition.roleDefinitionName like ?" bound to Adm%.
			if ("like".equals((String)tConditionMap.get("operator"))){
				tSqlConditionCmd += "like ? ";
				tParameters.add("%"+ tConditionMap.get("value")+ "%");
			}else if("like1".equals((String)tConditionMap.get("operator"))){
				tSqlConditionCmd += "like ? ";
				tParameters.add("%"+ tConditionMap.get("value"));
			}else if("like2".equals((String)tConditionMap.get("operator"))){
				tSqlConditionCmd += "like ? ";
				tParameters.add(tConditionMap.get("value")+ "%");
			}
			else{
				// Any other operator is written into the SQL text itself, so it is first checked
				// against the shared operator set and rejected with IllegalArgumentException when
				// absent.
				Object tOperator = tConditionMap.get("operator");
				if (!RsrcBundleListHelper.getOperatorSet().contains(tOperator)) {
					throw new IllegalArgumentException("Unsupported operator: " + tOperator);
				}
				tSqlConditionCmd += tOperator + " ? ";
				tParameters.add(String.valueOf(tConditionMap.get("value")));
			}			
		}
		
		tIterOrderbys = orderbys.iterator();
		// Organization name is always the first sort key; roleDefinitionName can only be added
		// after it.
		String tSqlOrderByCmd = " order by Organization.organizationName ";
		
		String tOrderbyField = "";
		while (tIterOrderbys.hasNext()) {		
		    tOrderbyField = (String)tIterOrderbys.next();
		    if ("roleDefinitionName".equals(tOrderbyField)) {				
			tSqlOrderByCmd += ", RoleDefinition.roleDefinitionName ";
		    }
		}
		
		tSqlCmd = "select RoleDefinition.OID, RoleDefinition.roleDefinitionName, Organization.organizationName "
		+ "from   RoleDefinition, Organization "
		+ "where  RoleDefinition.organizationOID = Organization.OID ";
		
		tSqlCmd += tSqlConditionCmd + tSqlOrderByCmd;

		tJdbcHelper = new JDBCReadingHelper();
		
		try {
			tPrepStmt = tJdbcHelper.createPrepareStatement(tSqlCmd);
			// Parameters were collected in the same order as their placeholders, so list index i
			// binds to JDBC position i + 1.
			for (int i = 0; i < tParameters.size(); i++) {
				tPrepStmt.setString(i + 1, (String)tParameters.get(i));
			}

			tRetSet = tPrepStmt.executeQuery();
			while (tRetSet.next()) {
				RoleDefinition tListDTOBuf = new RoleDefinition();
				tListDTOBuf.setOID(tRetSet.getString("OID"));							
				// The display name joins both names, e.g. organization Sales and role Manager give
				// [Sales]Manager.
				tListDTOBuf.setName("["+ tRetSet.getString("organizationName")
						+ "]" + tRetSet.getString("roleDefinitionName"));
				tValueListBuf.add(tListDTOBuf);
			}
	                close(tRetSet);
		} catch (SQLException e) {
			String err = "SQL Exception error, Select command is: " + tSqlCmd
					+ ". ";
			// Logged with the full SQL and rethrown; the finally block still releases the helper's
			// resources.
			log.debug(err, e);
			throw e;
		}
		finally{
			tJdbcHelper.releaseResource();
		}
		
		String dbg = null;
		dbg = "Execute search success, select command is: " + tSqlCmd
				+ ", "
				+ "the size of DTO list is: " + tValueListBuf.size() + ". ";
		log.debug(dbg);

		return tValueListBuf;
	}
	
}
