/*
 * Reads rows from the RsrcBundleValue, RsrcBundle and SysLanguage tables by turning condition maps
 * into a parameterized SQL statement and mapping each row to a domain object. Each public query
 * stores its table and conditions in instance fields, resets the SQL buffers and parameter list,
 * and builds the SELECT and condition text. It then calls the inherited reRead and
 * makeListResultsTO; the readList override executes the statement and hands the rows to
 * dumpToList. SQL, parameters and table all live in fields, so an instance runs one query at a
 * time. Language lists read without conditions are cached in a static field.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.domain.RsrcBundle;
import com.welrivel.nana.domain.RsrcBundleValue;
import com.welrivel.nana.domain.SysLanguage;
import com.welrivel.nana.domain.SysResourceBundle;
import com.welrivel.nana.domain.field_handler.database.Locale2StringFieldConversion;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * Reads lists of DTOs from query conditions. It builds a prepared SQL statement from the conditions,
 * then maps each row of the result into an object. This reader supports 3 tables: RsrcBundle, RsrcBundleValue, SysLanguage.
 * </p>
 * <p>
 * use conditions(Collection type and element of Map), contents maybe:<br/>
 * <ul>
 * <li>(Map)element.get("fieldName") => key string for condition.</li>
 * <li>(Map)element.get("operator") => operation for condition, his valid range is <code>java.util.Set</code> type [like,=,>=,>,<=,<,<>].</li>
 * <li>(Map)element.get("value") => value to compare with.</li>
 * <li>(Map)element.get("tableName") => optional table of the field, default is the queried table.</li>
 * </ul>
 * </p>
 */

public class RsrcListReader extends AbstractListReader {
	
	private static final long serialVersionUID = 1L;
	private static NaNaLog log = NaNaLogFactory.getLog(RsrcListReader.class);
	/**
	 * Static, so one cached unconditioned language list serves every instance; only
	 * getLanguageList sets it, and nothing here clears it.
	 */
	private static ListResultsTO LanguageCache = null;
	private Collection conditions=null;
	private StringBuffer sqlCmd = null;
	private StringBuffer sqlConditionCmd = null;
	private String queryTable = null;
	private List parametersOfPrepareStm=null;
	/**
	 * The same set object that RsrcBundleListHelper.getOperatorSet returns; conditions whose
	 * operator is not in it are skipped.
	 */
	public static Set OPERATOR_SET = RsrcBundleListHelper.getOperatorSet();
	
	/**
	 * The locale is used only when it appears in the cached language list; otherwise the code
	 * DEFAULT is queried. An empty result under a real locale resets the read flag and retries
	 * once with a null locale, which maps to DEFAULT. An empty DEFAULT result throws
	 * NotFoundException.
	 */
	public SysResourceBundle getRsrcValueList(String pProgramCond, String pOperator, Locale pLocale) throws Exception {		
		// A HashSet, so the two conditions have no fixed order; placeholders and parameters are
		// built together in one pass, so they stay matched.
		Collection tCol = new HashSet();
		Map tCondMap = null;
		String tNaNaCountryCode = null;
		
		//Checking if the pLocale exist in NaNa system or not. If exist, we will use the pLocale. If not, we use default.
		if(checkLocale(pLocale)) {
		    tNaNaCountryCode = pLocale.toString();
		} else {
		    tNaNaCountryCode = "DEFAULT";
		}
		// The condition of programID
		tCondMap = new HashMap();
		tCondMap.put("fieldName", "programId");
		tCondMap.put("operator", pOperator);
		tCondMap.put("value", pProgramCond);
		tCol.add(tCondMap);
		// The condition of language
		tCondMap = new HashMap();
		tCondMap.put("fieldName", "localeString");
		tCondMap.put("operator", "=");
		tCondMap.put("value", tNaNaCountryCode);
		// localeString lives in SysLanguage, so the table is named here instead of defaulting to
		// RsrcBundleValue.
		tCondMap.put("tableName", "SysLanguage");
		tCol.add(tCondMap);		
		ListResultsTO tResult = getRsrcValueList(tCol);
		if (tResult.getTotalSize() <= 0) {
			if(!tNaNaCountryCode.equals("DEFAULT")) {
				if(log.isInfoEnabled()){
					log.info("Could not find RsrcbundleValue in DB for ProgramID:" + pProgramCond + ", Operator:" + pOperator + ", Locale:" + pLocale + ", try default locale.");
				}
				setHasRead(false);
				return getRsrcValueList(pProgramCond, pOperator, null);
			} else {
			    throw new NotFoundException("Could not find RsrcbundleValue in DB for ProgramID:" + pProgramCond + ", Operator:" + pOperator + ", Locale:" + pLocale);	
			}
		}
		return SysResourceBundle.toSysRsrcBundle(tResult.getResults());
	}
	
	private boolean checkLocale(Locale pLocale) throws Exception {
	    if (pLocale == null) {
	    	return false;
	    }
	    // Goes through the cached language list, so a language added after the cache was filled is
	    // not found here.
	    ListResultsTO tLangs = getAllLanguageDTOList(false);
	    List tList = tLangs.getResults();
	    for (int i = 0; i < tList.size(); i++) {
	    	// Locales match when their string forms are equal ignoring case.
	    	if (tList.get(i) instanceof SysLanguage && ((SysLanguage)tList.get(i)).getLocale().toString().equalsIgnoreCase(pLocale.toString())) {
	    	    return true;
	    	}
	    }
		return false;
	}
	
	public  ListResultsTO getRsrcValueList(Collection pConditions) throws Exception{
		return getResult("RsrcBundleValue", pConditions);
	}
	public  ListResultsTO getRsrcList(Collection pConditions) throws Exception{
		return getResult("RsrcBundle", pConditions);
	}
	public  ListResultsTO getLanguageList(Collection pConditions) throws Exception{
	    // Only a call without conditions uses the static cache; conditioned queries always hit the
	    // database and never update it.
	    if (pConditions != null && pConditions.size() > 0) {
	        return getResult("SysLanguage", pConditions);
	    }
		if (getLanguageCache() == null) {
		    setLanguageCache(getResult("SysLanguage", pConditions));
		}
		return getLanguageCache();
	}

	public ListResultsTO getAllLanguageDTOList(boolean isForceReadFromDB) throws Exception {
	    if (isForceReadFromDB) {
	        // A forced read queries the database but does not replace the cached list.
	        return getResult("SysLanguage", null);
	    } else {
	        return getLanguageList(null);
	    }
	}
	
	/**
	 * Table and conditions must be set before iniVariable and prepareCmd, because condition checks
	 * and the SELECT text depend on the queried table. iniVariable gives fresh buffers and a fresh
	 * parameter list, so nothing from an earlier query on this instance carries over.
	 */
	private ListResultsTO getResult(String pTable, Collection pConditions) throws Exception {
		setConditions(pConditions);
		setQueryTable(pTable);
		iniVariable();
		prepareCmd();
		// each call is a new query, so results of an earlier one on this reader are not reused
		reRead();
		return makeListResultsTO();
	}
	private void iniVariable() {		
		setSqlCmd(new StringBuffer());
		setSqlConditionCmd(new StringBuffer());
		setParametersOfPrepareStm(new ArrayList());
	}
	private void prepareCmd() {	
		createSqlCmd(createConditionCmd());
	}
	/**
	 * Writes one "table.field operator ?" clause per valid condition, joining with AND only
	 * between accepted ones, and skips invalid entries without error. For example, programId = P1
	 * and then SysLanguage.localeString = DEFAULT against RsrcBundleValue give "
	 * RsrcBundleValue.programId = ?  AND SysLanguage.localeString = ? " with parameters [P1,
	 * DEFAULT]. Returns whether any clause was written, which decides the connector createSqlCmd
	 * adds.
	 */
	private boolean createConditionCmd() {
		Iterator tIterConditions = getConditions().iterator();
		Map tConditionMap = null;
		String tFieldName = "";
		Object tCondObj = null;
		int tIndexOfParameter = 0;

		while (tIterConditions.hasNext()) {
		    tCondObj = tIterConditions.next();
		    if (!(tCondObj instanceof Map) || !checkInputConditionMap((Map)tCondObj)) {
			continue;
		    }
		    if (tIndexOfParameter > 0) {
			getSqlConditionCmd().append(" AND");
		    }
		    tConditionMap = (Map) tCondObj;
		    tFieldName = (String) tConditionMap.get("fieldName");
		    String tTableName = (String)tConditionMap.get("tableName");
		    if(tTableName == null) {
		        getSqlConditionCmd().append(" " + getQueryTable() + "." + tFieldName);
		    } else {
		    	getSqlConditionCmd().append(" " + tTableName + "." + tFieldName);
		    }
		    getSqlConditionCmd().append(" " + tConditionMap.get("operator") + " ? ");
		    // tIndexOfParameter equals the list size at this point, so the insert appends, and
		    // value i binds to placeholder i + 1.
		    getParametersOfPrepareStm().add(tIndexOfParameter, tConditionMap.get("value"));
		    tIndexOfParameter++;
		}

		return tIndexOfParameter > 0;
	}
	
	/**
	 * Returns false, so the condition is skipped, when a given tableName is not one of the three
	 * tables, the operator is missing or not in OPERATOR_SET, the value is null, or the field is
	 * not allowed for the queried table. A like value is used exactly as given, with no wildcards
	 * added.
	 */
	private boolean checkInputConditionMap(Map pCondMap) {
		Object tFieldName = pCondMap.get("fieldName");
		Object tOperation = pCondMap.get("operator");
		Object tValue = pCondMap.get("value");
		Object tTableName = pCondMap.get("tableName");
		if(tTableName != null && !("RsrcBundleValue".equals(tTableName)
				|| "RsrcBundle".equals(tTableName) || "SysLanguage".equals(tTableName))) {
			if(log.isDebugEnabled()) {
				log.debug("tableName must be RsrcBundleValue, RsrcBundle, SysLanguage, we skip it.");
			}
			return false;
		}
		if(tOperation == null || !OPERATOR_SET.contains(tOperation)) {
			if(log.isDebugEnabled()) {
				log.debug("operator can not be " + tOperation + ", we skip it.");
			}
			return false;
		}
		if(tValue == null) {
			if(log.isDebugEnabled()) {
				log.debug("value can not be " + tValue + ", we skip it.");
			}
			return false;
		}
		// Verify the fieldname according to the queried table.
		if("RsrcBundleValue".equals(getQueryTable())) {
			if(tFieldName == null || !("localeString".equals(tFieldName)
					|| "labelKey".equals(tFieldName) || "programId".equals(tFieldName))) {
				if(log.isDebugEnabled()) {
					log.debug("fieldName must be localeString, labelKey ,programId, we skip it.");
				}
				return false;
			}
		} else  if("RsrcBundle".equals(getQueryTable())) {
			if(tFieldName == null || !("labelKey".equals(tFieldName) || "programId".equals(tFieldName))) {
				if(log.isDebugEnabled()) {
					log.debug("fieldName must be labelKey ,programId, we skip it.");
				}
				return false;
			}
		}else  if("SysLanguage".equals(getQueryTable())) {
			if(tFieldName == null || !"localeString".equals(tFieldName)) {
				if(log.isDebugEnabled()) {
					log.debug("fieldName must be localeString, we skip it.");
				}
				return false;
			}
		}
		return true;
	}
	/**
	 * RsrcBundleValue already has a WHERE for its join with SysLanguage, so its conditions follow
	 * AND. The other tables get WHERE only when a condition was accepted, so an empty condition
	 * list yields a plain SELECT.
	 */
	private void createSqlCmd(boolean isConditionExisted) {
		if ("RsrcBundleValue".equals(getQueryTable())) {
		    getSqlCmd().append("SELECT ");
		    getSqlCmd().append("RsrcBundleValue.OID, ");
		    getSqlCmd().append("RsrcBundleValue.programId, ");
		    getSqlCmd().append("RsrcBundleValue.labelKey, ");
		    getSqlCmd().append("RsrcBundleValue.labelValue, ");
		    getSqlCmd().append("RsrcBundleValue.description, ");
		    getSqlCmd().append("RsrcBundleValue.labelHint, ");
		    getSqlCmd().append("SysLanguage.localeString");
		    getSqlCmd().append(" FROM RsrcBundleValue, SysLanguage");
		    getSqlCmd().append(" WHERE RsrcBundleValue.languageOID = SysLanguage.OID");
		    if(isConditionExisted) {
		    	getSqlCmd().append(" AND ");
		    }
		} else if("RsrcBundle".equals(getQueryTable())) {
		    getSqlCmd().append("SELECT ");
		    getSqlCmd().append("RsrcBundle.OID, ");
		    getSqlCmd().append("RsrcBundle.programId, ");
		    getSqlCmd().append("RsrcBundle.labelKey");
		    getSqlCmd().append(" FROM RsrcBundle");
		    if(isConditionExisted) {
		    	getSqlCmd().append(" WHERE ");
		    }
		} else if ("SysLanguage".equals(getQueryTable())) {
		    getSqlCmd().append("SELECT ");
		    getSqlCmd().append("SysLanguage.OID, ");
		    getSqlCmd().append("SysLanguage.localeString, ");
		    getSqlCmd().append("SysLanguage.description, ");
		    getSqlCmd().append("SysLanguage.displayName");
		    getSqlCmd().append(" FROM SysLanguage");
		    if(isConditionExisted) {
		    	getSqlCmd().append(" WHERE ");
		    }
		}else{//Won't know how many fields will be returned.
		    getSqlCmd().append("SELECT  * FROM " + getQueryTable());
		    if(isConditionExisted) {
		    	getSqlCmd().append(" WHERE ");
		    }
		}
	}
	
	protected List readList() throws Exception {		
		PreparedStatement tPstmt = null;
		List tResult;
		try {
			ResultSet tRs;
			Object tTempObject = null;
			
		    // The statement text is the table's SELECT followed by the condition fragment; a
		    // forward-only, read-only cursor fits the single pass in dumpToList.
		    tPstmt = getJdbcHelper().createPrepareStatement(getSqlCmd().toString() + getSqlConditionCmd().toString(),
		    		ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			tTempObject = null;
			// setObject binds each value with its own Java type, unlike the string-only binding in
			// RoleDefinitionListReader.
			for (int i = 0; i < getParametersOfPrepareStm().size(); i++) {
			    tTempObject = getParametersOfPrepareStm().get(i);
				tPstmt.setObject(i + 1, tTempObject);
			}
			
			tRs = tPstmt.executeQuery();
			tResult = dumpToList(tRs);	
			close(tRs);
		} catch (SQLException e) {
		    // Logged at error level with the full SQL and rethrown; the finally block releases
		    // JDBC resources either way.
		    if(log.isErrorEnabled()) {
		        log.error(e.getMessage() + ",SQL = '" + getSqlCmd().toString() + getSqlConditionCmd().toString() + "'");
		    }
			throw e;
		} finally {
		    getJdbcHelper().releaseResource();
		}
	    if(log.isDebugEnabled()) {			
			log.debug("Conditions(Size: " + getConditions().size() + ")" +	tResult.size() + getQueryTable() + " value(s).");
		}
		return tResult;
	}
	
	/**
	 * Rows become RsrcBundleValue, RsrcBundle or SysLanguage objects according to the queried
	 * table, each marked as a DTO; any other table yields one Map per row from column name to
	 * value.
	 */
	private List dumpToList(ResultSet pRs) throws SQLException {
		ArrayList tResult = new ArrayList();
		if ("RsrcBundleValue".equals(getQueryTable())) {
			while (pRs.next()) {
				RsrcBundleValue tRsrcValue = new RsrcBundleValue();
				tRsrcValue.markDto();
				tRsrcValue.setOID(pRs.getString("OID"));
				tRsrcValue.setLabelKey(pRs.getString("labelKey"));
				tRsrcValue.setProgramId(pRs.getString("programId"));
				tRsrcValue.setLabelValue(pRs.getString("labelValue"));
				tRsrcValue.setDescription(pRs.getString("description"));
				tRsrcValue.setLabelHint(pRs.getString("labelHint"));
				tResult.add(tRsrcValue);
			}
		} else if ("RsrcBundle".equals(getQueryTable())) {
			while (pRs.next()) {
				RsrcBundle tRsrcBundle = new RsrcBundle();
				tRsrcBundle.markDto();
				tRsrcBundle.setOID(pRs.getString("OID"));
				tRsrcBundle.setLabelKey(pRs.getString("labelKey"));
				tRsrcBundle.setProgramId(pRs.getString("programId"));
				tResult.add(tRsrcBundle);
			}
		}else if ("SysLanguage".equals(getQueryTable())) {
			while (pRs.next()) {
				SysLanguage tLanguage = new SysLanguage();
				tLanguage.markDto();
				tLanguage.setOID(pRs.getString("OID"));

//				Use converter to generate new Locale object from its string rep.
				Locale2StringFieldConversion tLocale2StringFieldConversion = new Locale2StringFieldConversion();
				// localeString is stored as text, so the conversion class rebuilds a Locale from
				// it.
				tLanguage.setLocale((Locale)tLocale2StringFieldConversion.sqlToJava(pRs.getString("localeString")));

				tLanguage.setDescription(pRs.getString("description"));
				tLanguage.setDisplayName(pRs.getString("displayName"));
				tResult.add(tLanguage);
			}
		} else{
                        //Won't know how many fields will be returned.			
			ResultSetMetaData tMData = pRs.getMetaData();
			while (pRs.next()) {
				Map tValue = new HashMap();
				// JDBC column indexes start at 1, so the loop runs up to getColumnCount inclusive.
				for(int i = 1; i <= tMData.getColumnCount(); i++){					
					tValue.put(tMData.getColumnName(i), pRs.getObject(i));
				}
				tResult.add(tValue);
			}
		}
		return tResult;
	}
	protected Collection getConditions() {
		// A null conditions field, as getLanguageList passes when no conditions are given, becomes
		// an empty list, so createConditionCmd adds no clauses.
		if (conditions == null) {
			conditions = new ArrayList();
		}
		return conditions;
	}
	protected void setConditions(Collection pConditions) {
		conditions = pConditions;
	}


	protected List getParametersOfPrepareStm() {
		return parametersOfPrepareStm;
	}


	protected void setParametersOfPrepareStm(List pParametersOfPrepareStm) {
		parametersOfPrepareStm = pParametersOfPrepareStm;
	}


	protected StringBuffer getSqlCmd() {
		return sqlCmd;
	}


	protected void setSqlCmd(StringBuffer pSqlCmd) {
		sqlCmd = pSqlCmd;
	}


	protected StringBuffer getSqlConditionCmd() {
		return sqlConditionCmd;
	}


	protected void setSqlConditionCmd(StringBuffer pSqlConditionCmd) {
		sqlConditionCmd = pSqlConditionCmd;
	}


	protected String getQueryTable() {
		return queryTable;
	}


	protected void setQueryTable(String pUseTable) {
		queryTable = pUseTable;
	}

	/**
	 * Returns null until the first unconditioned language read fills the cache.
	 */
	public static ListResultsTO getLanguageCache() {
		return LanguageCache;
	}

	private static void setLanguageCache(ListResultsTO pLanguageCache) {
		LanguageCache = pLanguageCache;
	}
}
