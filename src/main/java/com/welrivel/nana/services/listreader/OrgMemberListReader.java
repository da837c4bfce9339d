/*
 * Searches departments, projects, groups or users that match a condition map, and returns them as
 * a list result. getOrgMemberList checks that the map carries an ORGANIZATION_MEMBER type and
 * stores the map in a field. It then calls read(), and readList builds one SQL statement with
 * placeholders for that member type, binds the values in the same order, and maps each row to an
 * OrganizationMemberForListDTO. Results are scoped either to a single organization OID or away
 * from a set of excluded organization OIDs, which are kept in a lazily created field.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.data_transfer.OrganizationMemberForListDTO;
import com.welrivel.nana.domain.util.DateTimeUtil;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.services.listreader.enumTypes.OrganizationMemberType;
import com.welrivel.nana.services.listreader.enumTypes.SearchParameterType;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.configuration.NaNaPropertiesTable;
import com.welrivel.nana.util.configuration.NaNaPropertiesType;
import com.welrivel.nana.util.configuration.PropertyKey;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class OrgMemberListReader extends AbstractListReader {
	
	private static final long serialVersionUID = 1L;
	private static NaNaLog log = NaNaLogFactory.getLog(OrgMemberListReader.class);
	
	/**
	 * Set by getOrgMemberList and read by readList, so it must be stored before read() runs.
	 */
	private Map condition = null;
	private Collection<String> excludeOrgOIDs = null;
	
	/**
	 * Lists organization members (departments, projects, groups or users) by condition.
	 * 
	 * @param pCondition it must include the condition like this: 
	 * "pCondition.get(SearchParameterType.ORGANIZATION_MEMBER)" must not be NULL. 
	 */
	public ListResultsTO getOrgMemberList(Map pCondition) throws Exception {
		// An absent key and a key mapped to null are rejected separately, each with an
		// IllegalArgumentException before any query runs.
		if (pCondition.containsKey(SearchParameterType.ORGANIZATION_MEMBER)) { 
			if (pCondition.get(SearchParameterType.ORGANIZATION_MEMBER) == null) {
				log.error("Input parameter 'pCondition' SearchParameterType.ORGANIZATION_MEMBER cannot be null");
				throw new IllegalArgumentException("Input parameter 'pCondition' SearchParameterType.ORGANIZATION_MEMBER cannot be null");
			} else {
				condition = pCondition;
			}
		} else {
			log.error("Input parameter 'pCondition' must contain key SearchParameterType.ORGANIZATION_MEMBER");
			throw new IllegalArgumentException("Input parameter 'pCondition' must contain key SearchParameterType.ORGANIZATION_MEMBER");
		}		
		read();
		return makeListResultsTO();
	}	
	
	@Override
	protected List readList() throws Exception {
		String tOrganizationOID = null;
		List<OrganizationMemberForListDTO> tOrgMemberDTOList = new ArrayList<OrganizationMemberForListDTO>();
		StringBuffer tSQL = new StringBuffer();
		boolean tQueryWithOrganizationOID = false;
		boolean tQueryWithOrgExcludeOID = false;
		
		// ORGANIZATION_OID takes precedence: when that key is present, EXCLUDE_ORG_OIDS is not
		// read, even if the OID is blank. In that blank case neither scope applies, and at most
		// one of the two flags is ever true.
		if (condition.containsKey(SearchParameterType.ORGANIZATION_OID)) {
			tOrganizationOID = (String) condition.get(SearchParameterType.ORGANIZATION_OID);
			if (tOrganizationOID != null && tOrganizationOID.trim().length() > 0) {
				tQueryWithOrganizationOID = true;
			}
		} else if(condition.containsKey(SearchParameterType.EXCLUDE_ORG_OIDS)) {			
			Object tObj = condition.get(SearchParameterType.EXCLUDE_ORG_OIDS);
			// A single nonblank string excludes one organization. A collection excludes each
			// element as "" + item, so a null element becomes the text "null". An empty collection
			// leaves the flag false, and the HashSet collapses duplicates, so ["A","A","B"] yields
			// two entries.
			if (tObj instanceof String && tObj != null && tObj.toString().trim().length() > 0) {			
				getExcludeOrgOIDs().add((String) tObj);
				tQueryWithOrgExcludeOID = true;
			} else if(tObj instanceof Collection) {
				for (Object tItem : ((Collection) tObj)) {				
					getExcludeOrgOIDs().add("" + tItem);
					tQueryWithOrgExcludeOID = true;
				}
			}
		}
		
		OrganizationMemberType tOrganizationMemberType = (OrganizationMemberType) condition.get(SearchParameterType.ORGANIZATION_MEMBER);
		
		boolean tQueryById = false;
		boolean tQueryByName = false;
		boolean tQueryByEmail = false;
		boolean tQueryByUserOID = false;
		boolean tExcludeLeaveDate = false;
		String tId = null;
		String tName = null;
		String tEmail = null;
		String tUserOID = null;
		
		if (tOrganizationMemberType.equals(OrganizationMemberType.DEPARTMENT)) {
			// Departments and projects share the OrganizationUnit table and differ only by the
			// organizationUnitType literal, '0' here and '1' for projects.
			tSQL.append("SELECT OID AS theOID,id AS theId, organizationUnitName AS theName, ")
					.append("validType AS theType FROM OrganizationUnit ")
					.append("WHERE organizationUnitType = '")
					.append("0")
					.append("'");			
			if (tQueryWithOrganizationOID) {
				tSQL.append(" AND OrganizationUnit.organizationOID = ?");
			}			
			// Adds one "<>" placeholder per excluded OID; the binding loop later sets exactly the
			// same number of values from the same set.
			if (tQueryWithOrgExcludeOID && getExcludeOrgOIDs().size() > 0) {
				for (int i = 0; i < getExcludeOrgOIDs().size(); i++) {
					tSQL.append(" AND OrganizationUnit.organizationOID <> ?");
				}
			}
			// ID is checked before NAME. If the chosen key's value is null or empty, no filter is
			// added, but a map with neither key is rejected.
			if (condition.containsKey(SearchParameterType.ID)) {
				tId = (String) condition.get(SearchParameterType.ID);
				if (tId == null || tId.length() == 0) {
					//Do nothing
				} else {		
					tQueryById = true;
					tSQL.append(" AND OrganizationUnit.id like ?");
				}
			} else if (condition.containsKey(SearchParameterType.NAME)) {
				tName = (String) condition.get(SearchParameterType.NAME);
				if (tName == null || tName.length() == 0) {
					//Do Nothing
				} else {
					tQueryByName = true;
					tSQL.append(" AND OrganizationUnit.organizationUnitName like ?");
				}
			} else {
				log.error("Input parameter 'pCondition' must contain key SearchParameterType.ID or SearchParameterType.NAME");
				throw new IllegalArgumentException("Input parameter 'pCondition' must contain key SearchParameterType.ID or SearchParameterType.NAME");
			}
		} else if (tOrganizationMemberType.equals(OrganizationMemberType.PROJECT)) {
			tSQL.append("SELECT OID AS theOID,id AS theId, organizationUnitName AS theName, ")
					.append("validType AS theType FROM OrganizationUnit ")
					.append("WHERE organizationUnitType = '")
					.append("1")
					.append("'");			
			if (tQueryWithOrganizationOID) {
				tSQL.append(" AND OrganizationUnit.organizationOID = ?");
			}
			if (tQueryWithOrgExcludeOID && getExcludeOrgOIDs().size() > 0) {
				for (int i = 0; i < getExcludeOrgOIDs().size(); i++) {
					tSQL.append(" AND OrganizationUnit.organizationOID <> ?");
				}
			}
			if (condition.containsKey(SearchParameterType.ID)) {
				tId = (String) condition.get(SearchParameterType.ID);
				if (tId == null || tId.length() == 0) {
					//Do Nothing
				} else {
					tQueryById = true;
					tSQL.append(" AND OrganizationUnit.id like ?");
				}
			} else if (condition.containsKey(SearchParameterType.NAME)) {
				tName = (String) condition.get(SearchParameterType.NAME);
				if (tName == null || tName.length() == 0) {
					//Do Nothing
				} else {
					tQueryByName = true;
					tSQL.append(" AND OrganizationUnit.organizationUnitName like ?");
				}
			} else {
				log.error("Input parameter 'pCondition' must contain key SearchParameterType.ID or SearchParameterType.NAME");
				throw new IllegalArgumentException("Input parameter 'pCondition' must contain key SearchParameterType.ID or SearchParameterType.NAME");
			}
		} else if (tOrganizationMemberType.equals(OrganizationMemberType.GROUP)) {
			// Groups report a constant type of 1. "WHERE 1=1" lets every optional filter begin
			// with AND.
			tSQL
					.append("SELECT Groups.OID AS theOID, Groups.id As theId, Groups.groupName As theName, 1 AS theType FROM Groups");			
			tSQL.append(" WHERE 1=1");
			if (tQueryWithOrganizationOID) {
				tSQL.append(" AND Groups.organizationOID = ?");
			}
			if (tQueryWithOrgExcludeOID && getExcludeOrgOIDs().size() > 0) {
				for (int i = 0; i < getExcludeOrgOIDs().size(); i++) {
					tSQL.append(" AND Groups.organizationOID <> ?");
				}
			}
			if (condition.containsKey(SearchParameterType.ID)) {
				tId = (String) condition.get(SearchParameterType.ID);
				if (tId == null || tId.length() == 0) {
					//Do Nothing
				} else {
					tQueryById = true;
					tSQL.append(" AND Groups.id like ?");
				}
			} else if (condition.containsKey(SearchParameterType.NAME)) {
				tName = (String) condition.get(SearchParameterType.NAME);
				if (tName == null || tName.length() == 0) {
					//Do Nothing
				} else {
					tQueryByName = true;
					tSQL.append(" AND Groups.groupName like ?");
				}
			} else {
				log.error("'Input parameter pCondition' must contain key SearchParameterType.ID or SearchParameterType.NAME");
				throw new IllegalArgumentException("Input parameter 'pCondition' must contain key SearchParameterType.ID or SearchParameterType.NAME");
			}
		} else {
			// Every member type not matched above takes this users branch. Without an organization
			// scope, the query runs over all users.
			if (! (tQueryWithOrganizationOID || tQueryWithOrgExcludeOID)) {
				tSQL
						.append("SELECT Users.OID AS theOID, Users.id AS theId, Users.userName AS theName, 1 AS theType")
						.append(" FROM Users WHERE 1=1");
			} else {
				tSQL
						.append("SELECT Users.OID AS theOID, Users.id AS theId, Users.userName AS theName, 1 AS theType");
				if (tQueryWithOrganizationOID && tQueryWithOrgExcludeOID) {
					tSQL
						.append(" FROM Employee,Users WHERE Employee.userOID = Users.OID");
					tSQL
						.append(" AND Employee.organizationOID = ?");
					tSQL
						.append(" AND Users.OID NOT IN ");
					tSQL
						.append("( SELECT Employee.userOID FROM Employee WHERE 1=1");
					// Users employed in any of the excluded organizations
					tSQL.append(" AND (1=0");
					for (int i = 0; i < getExcludeOrgOIDs().size(); i++) {
						tSQL.append(" OR Employee.organizationOID = ?");
					}
					tSQL.append(")");
					tSQL
						.append(" ) ");
				} else if (tQueryWithOrganizationOID) {
					// The Employee join keeps only users with an Employee row in the given
					// organization.
					tSQL
							.append(" FROM Employee,Users WHERE Employee.userOID = Users.OID");
					tSQL
							.append(" AND Employee.organizationOID = ?");
				} else if (tQueryWithOrgExcludeOID) {
					// Drops users who have an Employee row in any excluded organization. The "1=0"
					// seed lets each OR term be appended the same way, so two OIDs give "(1=0 OR
					// ...=? OR ...=?)".
					tSQL.append(" FROM Users WHERE Users.OID NOT IN ");
					tSQL.append("( SELECT Employee.userOID FROM Employee WHERE 1=1");
					// Users employed in any of the excluded organizations
					tSQL.append(" AND (1=0");
					for (int i = 0; i < getExcludeOrgOIDs().size(); i++) {
						tSQL.append(" OR Employee.organizationOID = ?");
					}
					tSQL.append(")");
					tSQL.append(" ) ");
				}			
			}
			// Only the presence of the key matters and its value is never read. The placeholder is
			// bound later to the current GMT time.
			if (condition.containsKey(SearchParameterType.EXCLUDE_USER_LEAVE)) {
				tExcludeLeaveDate = true;
				//离职时间小于当前时间的用户被过滤掉
				//离职时间为NULL的用户有效
				tSQL.append(" AND (Users.leaveDate is Null or Users.leaveDate > ?) ");
			}
			// Users accept four search keys, checked in the order ID, NAME, USER_OID, USER_EMAIL.
			// Only the first key present is applied.
			if (condition.containsKey(SearchParameterType.ID)) {
				tId = (String) condition.get(SearchParameterType.ID);
				if (tId == null || tId.length() == 0) {
					//Do Nothing
				} else {
					tQueryById = true;
					tSQL.append(" AND Users.id like ?");
				}
			} else if (condition.containsKey(SearchParameterType.NAME)) {
				tName = (String) condition.get(SearchParameterType.NAME);
				if (tName == null || tName.length() == 0) {
					//Do Nothing
				} else {
					tQueryByName = true;
					tSQL.append(" AND Users.userName like ?");
				}
			} else if (condition.containsKey(SearchParameterType.USER_OID)) {
				tUserOID = (String) condition.get(SearchParameterType.USER_OID);
				if (tUserOID == null || tUserOID.length() == 0) {
					//Do Nothing
				} else {
					tQueryByUserOID = true;
					tSQL.append(" AND Users.OID = ?");
				}
			} else if (condition.containsKey(SearchParameterType.USER_EMAIL)) {
				tEmail = (String) condition.get(SearchParameterType.USER_EMAIL);
				if (tEmail == null || tEmail.length() == 0) {
					//Do Nothing
				} else {
					tQueryByEmail = true;
					tSQL.append(" AND Users.mailAddress like ?");					
				}
			} else {
				log.error("Input parameter 'pCondition' must contain key SearchParameterType.ID or SearchParameterType.NAME");
				throw new IllegalArgumentException("Input parameter 'pCondition' must contain key SearchParameterType.ID or SearchParameterType.NAME");
			}		
		}
		JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
		PreparedStatement tPstmt = null;
		try {
			// Binding must follow the order in which placeholders were appended: organization OID,
			// excluded OIDs, leave-date timestamp, then at most one search value.
			int tArgIndex = 1;				
			tPstmt = tJdbcHelper.createPrepareStatement(tSQL.toString());
			if (tQueryWithOrganizationOID) {
				tPstmt.setString(tArgIndex, tOrganizationOID);
				tArgIndex++;
			}
			if (tQueryWithOrgExcludeOID && getExcludeOrgOIDs().size() > 0) {
				for(String tOID: getExcludeOrgOIDs()) {
					tPstmt.setString(tArgIndex, tOID);
					tArgIndex++;
				}
			}			
			if (tExcludeLeaveDate) {
				tPstmt.setTimestamp(tArgIndex, DateTimeUtil.getGMTNow());
				tArgIndex++;
			}
			// ID, name and email are bound as substring patterns, so a name of "li" becomes
			// "%li%". A user OID is bound as an exact value.
			if (tQueryById) {
				tPstmt.setString(tArgIndex, "%" + tId + "%");
			} else if (tQueryByName) {
				tPstmt.setString(tArgIndex, "%" + tName + "%");
			} else if (tQueryByEmail) {
				tPstmt.setString(tArgIndex, "%" + tEmail + "%");
			} else if (tQueryByUserOID) {
				tPstmt.setString(tArgIndex, tUserOID);
			}
			ResultSet tResultSet = tPstmt.executeQuery();
			while (tResultSet.next()) {
				OrganizationMemberForListDTO tItem = new OrganizationMemberForListDTO();
				tItem.setOID(tResultSet.getString("theOID"));
				tItem.setId(tResultSet.getString("theId"));
				tItem.setName(tResultSet.getString("theName"));
				// theType is validType for departments and projects, and the constant 1 for groups
				// and users.
				tItem.setValidType(tResultSet.getInt("theType"));
				tOrgMemberDTOList.add(tItem);
			}
			close(tResultSet);
		} catch (SQLException e) {
			// The full SQL text is logged before rethrowing. The finally block releases the
			// helper's resources on both success and failure.
			log.error("executeSearch error. SQL:" + tSQL.toString(), e);
			throw e;
		} finally {
			tJdbcHelper.releaseResource();
		}
		String tDebugMsg = "Execute search success, select command is: " + tSQL + ", the size of DTO list is: " + tOrgMemberDTOList.size() + ".";
		log.debug(tDebugMsg);
		
		return tOrgMemberDTOList;
	}
	
	/**
	 * Returns the organization OIDs to exclude, creating the set on first use.
	 */
	protected Collection<String> getExcludeOrgOIDs() {
		// The same set is returned on every later call, so entries added by one readList remain in
		// it for the next call on this instance.
		if (excludeOrgOIDs == null) {
			excludeOrgOIDs = new HashSet<String>();
		}
		return excludeOrgOIDs;
	}

	protected void setExcludeOrgOIDs(Collection<String> pExcludeOrgOIDs) {
		// Replaces the collection outright; readList then adds excluded OIDs into the collection
		// passed here.
		this.excludeOrgOIDs = pExcludeOrgOIDs;
	}
	
	/**
	 * 在Oracle数据库下该函数会返回true
	 */
	private boolean isOracle() {
		boolean isOracle = false;
		try {
			// Only a DATABASE property equal to "ORACLE", ignoring case, yields true. If the
			// lookup throws SystemException, a warning is logged and false is returned.
			String tDB = NaNaPropertiesTable.getInstance().getPropertyValue(
					NaNaPropertiesType.EJB, PropertyKey.DATABASE);
			//"ORACLE".equalsIgnoreCase(tDB) 可以避免"tDB"为"null"时抛出"NullPointerException"异常
			if ("ORACLE".equalsIgnoreCase(tDB)) {
				if (log.isDebugEnabled()) {
					log.debug("Data Base is ORACLE, we use ' NOT EXISTS ' instead of ' NOT IN '. ");
				}
				isOracle = true;
			} else {
				if (log.isDebugEnabled()) {
					log.debug("Data Base is NOT ORACLE, we use ' NOT IN '. ");
				}
			}
		} catch (SystemException e) {
			if (log.isWarnEnabled()) {
				log.warn("Unable to fetch Configuration Key:" + PropertyKey.DATABASE
						+ " in File:" + NaNaPropertiesType.EJB + ", we assume it is MSSQL.", e);
			}
		}
		return isOracle;
	}

}
