/*
 * Lists organization units of one type, filtered by a collection of condition maps and ordered by
 * a collection of field names. getOrgUnitList stores its inputs, substituting empty lists for
 * null, and then calls read(). readList turns each known condition into an AND clause with a
 * placeholder and collects the values in a parallel list. It appends the ordering and joins
 * Organization, adding Functions and Users when filtering by user id. Each row is mapped to an
 * OrganizationMemberForListDTO by dumpToList.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.data_transfer.OrganizationMemberForListDTO;
import com.welrivel.nana.domain.organization.OrganizationUnitType;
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

public class OrgUnitListReader extends AbstractListReader {
	
	private static final long serialVersionUID = 1L;
	private static NaNaLog log = NaNaLogFactory.getLog(OrgUnitListReader.class);
	
	/**
	 * Operators outside the like variants are emitted into the SQL only in one of these exact
	 * spellings.
	 */
	private static final String[] COMPARISON_OPERATORS = {
		"=", "<>", "!=", "<", ">", "<=", ">=", "like", "not like"
	};
	
	private Collection conditions = null;
	private Collection orderbys = null;
	private OrganizationUnitType orgUnitType = null;
	
	public ListResultsTO getOrgUnitList(Collection pConditions, Collection pOrderbys, OrganizationUnitType pOrgUnitType) throws Exception {
		if(pConditions == null) {
			conditions = new ArrayList();
		} else {
			conditions = pConditions;
		}
		if (pOrderbys == null) {
			orderbys = new ArrayList();
		} else {
			orderbys = pOrderbys;
		}
		orgUnitType = pOrgUnitType;
		read();
		return makeListResultsTO();
	}
	
	@Override
	protected List readList() throws Exception {
		
		List tResults = null;
		boolean tIsSearchByUser = false;
		List<Object> tParametersOfPrepareStm = new ArrayList <Object> ();
		Iterator tIterConditions = conditions.iterator();
		Map tConditionMap = null;
		String tFieldName = "";
		//从0开始
		int tIndexOfParameter = -1;
		boolean isContainValidType = false;
		
		// Construct select condition commnad
		StringBuffer tSqlConditionCmd = new StringBuffer();
		while (tIterConditions.hasNext()) {
			tConditionMap = (Map) tIterConditions.next();
			tFieldName = (String)tConditionMap.get("fieldName");
			// Each condition map supplies "fieldName", "operator" and "value". An unknown field
			// name is skipped with a warning and consumes no parameter index.
			if ("orgUnitId".equals(tFieldName)) {
				tSqlConditionCmd.append(" and OrganizationUnit.id ");
			} else if ("orgUnitName".equals(tFieldName)) {
				tSqlConditionCmd.append(" and OrganizationUnit.organizationUnitName ");
			} else if ("orgId".equals(tFieldName)) {
				tSqlConditionCmd.append(" and Organization.id ");
			} else if ("orgName".equals(tFieldName)) {
				tSqlConditionCmd.append(" and Organization.OrganizationName ");
			} else if ("userId".equals(tFieldName)) {
				tSqlConditionCmd.append(" and Users.id ");
				tIsSearchByUser = true;
			} else if ("validType".equals(tFieldName)) {
				isContainValidType = true;
				tSqlConditionCmd.append(" and OrganizationUnit.validType ");
			} else {
				log.warn("This field that name is '" + tFieldName + "' can not be handled, we ignore it.");
				continue;
			}
			
			tIndexOfParameter++;
			Object tOperator = tConditionMap.get("operator");
			Object tValue = tConditionMap.get("value");
			// "like" binds "%v%", "like1" binds "v%" and "like2" binds "%v". Any other operator
			// goes through toComparisonOperator, so "LIKE" in capitals is accepted but binds the
			// value with no wildcards.
			if("like".equals(tOperator)) {
				tSqlConditionCmd.append("like ? "); // The percent sign is used as a wildcard in searches.
				tParametersOfPrepareStm.add(tIndexOfParameter, "%" + tValue + "%");
			} else if("like1".equals(tOperator)) {
				tSqlConditionCmd.append("like ? "); // The percent sign is used as a wildcard in searches.
				tParametersOfPrepareStm.add(tIndexOfParameter, tValue + "%");
			} else if("like2".equals(tOperator)) {
				tSqlConditionCmd.append("like ? "); // The percent sign is used as a wildcard in searches.
				tParametersOfPrepareStm.add(tIndexOfParameter, "%" + tValue);
			} else {
				tSqlConditionCmd.append(toComparisonOperator(tOperator)).append(" ? ");
				tParametersOfPrepareStm.add(tIndexOfParameter, tValue);
			}
		}
		// Without an explicit validType condition, only units whose validType is 1 are returned.
		if(!isContainValidType) {
			tIndexOfParameter++;
			tSqlConditionCmd.append(" and OrganizationUnit.validType = ? ");
			tParametersOfPrepareStm.add(tIndexOfParameter, 1);
		}

		// Construct select orderby commnad
		Iterator<?> tIterOrderbys = orderbys.iterator();
		String tSqlOrderByCmd = "";
		String tCmdTmp = "";
		String tOrderbyField = "";
		// The first recognised field gets the "order by " prefix and later ones get ", ". For
		// example, ["orgUnitName","orgUnitId"] yields "order by
		// OrganizationUnit.organizationUnitName , OrganizationUnit.id ".
		while(tIterOrderbys.hasNext()) {
			if("".equals(tSqlOrderByCmd)) {
				tCmdTmp = "order by ";
			} else {
				tCmdTmp = ", ";
			}
			tOrderbyField =(String)tIterOrderbys.next(); 
			if("orgUnitId".equals(tOrderbyField)) {
				tSqlOrderByCmd = tSqlOrderByCmd + tCmdTmp + "OrganizationUnit.id ";
			} else if ("orgUnitName".equals(tOrderbyField)) {
				tSqlOrderByCmd = tSqlOrderByCmd + tCmdTmp + "OrganizationUnit.organizationUnitName ";
			}
		}
		
		// Seach for the Organization
		StringBuffer tSqlCmd = new StringBuffer();			
		
		tSqlCmd.append( "select distinct OrganizationUnit.OID, OrganizationUnit.id, "
				+ " OrganizationUnit.organizationUnitName, OrganizationUnit.organizationOID, "
				+ "OrganizationUnit.validType, Organization.id as organizationId ");
		// A userId filter adds the Functions and Users join. The distinct keyword keeps a unit
		// only once even when several of its functions match.
		if (tIsSearchByUser) {
			tSqlCmd.append( " from OrganizationUnit, Organization, Functions, Users "
					+ " where OrganizationUnit.organizationOID = Organization.OID  "
					+ " and OrganizationUnit.organizationUnitType = " + orgUnitType.toString()
					+ " and OrganizationUnit.OID = Functions.organizationUnitOID and "
					+ " Users.OID =  Functions.occupantOID ");
		} else {
			tSqlCmd.append( " from OrganizationUnit, Organization "
					+ " where  OrganizationUnit.organizationOID = Organization.OID  "
					+ " and OrganizationUnit.organizationUnitType = " + orgUnitType.toString() + " ");
		}
		JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
		PreparedStatement tPStmt = null;
		try {
			tSqlCmd.append(tSqlConditionCmd).append(tSqlOrderByCmd);
			tPStmt = tJdbcHelper.createPrepareStatement(tSqlCmd.toString());
			Object tTempObject = null;
			// Example: orgUnitId like "ab" plus orgName = "X" gives the parameters ["%ab%","X",1]
			// with index 2, bound to positions 1 to 3. Strings use setString and Integers use
			// setInt.
			for (int i = 0; i <= tIndexOfParameter; i++) {
				tTempObject = tParametersOfPrepareStm.get(i);
				if (tTempObject instanceof String) {
					tPStmt.setString(i + 1, (String)tTempObject);
				} else if (tTempObject instanceof Integer) {
					tPStmt.setInt(i + 1, (Integer)tTempObject);
				}
			}				
			ResultSet tResultSet =  tPStmt.executeQuery();
			tResults = dumpToList(tResultSet);
			close(tResultSet);			
		} catch (SQLException e) {
			String tErrMessage = "SQL Exception error, Select command is: " + tSqlCmd + ". ";
			log.error(tErrMessage, e);
			throw e;
		} finally {
			tJdbcHelper.releaseResource();
		}
		log.debug("Select command is: " + tSqlCmd + ". Query " + tResults.size() + " record(s).");
		return tResults;
	}
	
	private static String toComparisonOperator(Object pOperator) {
		// The input is trimmed and matched ignoring case, and the canonical spelling is returned.
		// A null operator becomes the empty text, which matches nothing and throws.
		String tOperator = pOperator == null ? "" : pOperator.toString().trim();
		for (String tAllowed : COMPARISON_OPERATORS) {
			if (tAllowed.equalsIgnoreCase(tOperator)) {
				return tAllowed;
			}
		}
		log.error("The operator '" + pOperator + "' is not supported.");
		throw new IllegalArgumentException("The operator '" + pOperator + "' is not supported.");
	}
	
	private List dumpToList(ResultSet pResultSet) throws SQLException {
		
		List tDTOList = new ArrayList();
		while (pResultSet.next()) {
			OrganizationMemberForListDTO tListDTOBuf = new OrganizationMemberForListDTO();
			// Columns are read by name; organizationId is the alias given to Organization.id in
			// the select list.
			tListDTOBuf.setOID(pResultSet.getString("OID"));
			tListDTOBuf.setId(pResultSet.getString("id"));
			tListDTOBuf.setName(pResultSet.getString("organizationUnitName"));
			tListDTOBuf.setOrganizationOID(pResultSet.getString("organizationOID"));
			tListDTOBuf.setOrganizationId(pResultSet.getString("organizationId"));
			tListDTOBuf.setValidType(pResultSet.getInt("validType"));
			tDTOList.add(tListDTOBuf);
		}
		
		return tDTOList;
	}
}
