/*
 * Reads one page of ProcessMappingKey rows, each left-joined to the ProcessInstance with the same
 * serial number and filtered by optional search conditions, and returns them as PrsMappingKeyDTO
 * objects. getProcessMappingKeyList copies the conditions into fields, then calls the inherited
 * count() and read(). countSize and readList both build their statement with getSQL, so the total
 * and the page use the same filters and bind values. dumpToList reads at most one page of rows.
 * For each row that has a matched instance, it runs a second query to fetch that instance's
 * subject and its locale-specific name.
 */
package com.welrivel.nana.services.listreader.sysintegration;

import com.welrivel.nana.data_transfer.PrsMappingKeyDTO;
import com.welrivel.nana.domain.sysintegration.ProcessMappingKey;
import com.welrivel.nana.domain.workflow_engine.ProcessInstanceStateType;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.listreader.AbstractPageListReader;
import com.welrivel.nana.services.listreader.ListResultsTO;
import com.welrivel.nana.services.listreader.RsrcBundleListHelper;
import com.welrivel.nana.services.listreader.SearchCondictions;
import com.welrivel.nana.services.util.StatementValueHandler;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 
 * @see com.welrivel.nana.domain.sysintegration.ProcessMappingKey
 * 
 */
public class PrsMappingKeyListReader extends AbstractPageListReader {

	private static final long serialVersionUID = 1L;

	private static NaNaLog log = NaNaLogFactory
			.getLog(PrsMappingKeyListReader.class);

	/**
	 * Lower bound on ProcessMappingKey.createdTime (inclusive); endTime is the exclusive upper
	 * bound. Null means no bound.
	 */
	private Timestamp startTime = null;

	private Timestamp endTime = null;

	/**
	 * Source serial number. It drives two conditions: the optional exclusion of that serial
	 * number, and the systemKey subquery.
	 */
	private String fromPrsSNo = null;

	private String fromSystem = null;

	private String fromSysVer = null;

	private String processID = null;

	private String targetSys = null;

	private String targetSysVer = null;
	
	/**
	 * Only the exact string "true" excludes rows whose serial number equals fromPrsSNo. Any other
	 * non-null value writes a condition that is always true but still uses the bound value.
	 */
	private String isPrsSerialFilter ="true";

	public PrsMappingKeyListReader() {

	}

	public ListResultsTO getProcessMappingKeyList(int pPageSize, int pPageNo,
			Map pSearchConditionMap, Locale pLocale) throws Exception {
		try {
			// Paging and locale are set before querying; readList and getProcessInstanceName read
			// them back.
			this.setPageSize(pPageSize);
			this.setPageNo(pPageNo);
			this.setLocale(pLocale);
			// With a null map, the filter fields keep whatever values an earlier call on this
			// instance left.
			if (pSearchConditionMap != null) {
				SearchCondictions tSearchCondictions = new SearchCondictions(
						pSearchConditionMap);
				processID = tSearchCondictions.getProcessId();
				fromPrsSNo = tSearchCondictions.getSerialNo();
				startTime = tSearchCondictions.getStartTime();
				endTime = tSearchCondictions.getEndTime();
				fromSystem = tSearchCondictions.getFromSystem();
				fromSysVer = tSearchCondictions.getFromSystemVersion();
				targetSys = tSearchCondictions.getTargetSystem();
				targetSysVer = tSearchCondictions.getTargetSystemVersion();
				isPrsSerialFilter = tSearchCondictions.getIsPrsSerialFilter();
			}
			// The count runs before the page read, and the result object is built from both.
			count();
			read();
			return makeListResultsTO();
		} finally {
			// Releases the helper's JDBC resources even when counting or reading throws.
			this.getJdbcHelper().releaseResource();
		}
	}

	/**
	 * @see com.welrivel.nana.services.listreader.AbstractPageListReader#countSize()
	 */
	@Override
    protected int countSize() throws Exception {

		// Each query gets a fresh handler, so its bind values start at the first placeholder
		// again.
		StatementValueHandler tHandler = new StatementValueHandler();
		StringBuilder tSQL = this.getSQL(true, tHandler);
		PreparedStatement tPStmt = null;
		ResultSet tRS = null;
		try {
			tPStmt = this.getJdbcHelper()
					.createPrepareStatement(tSQL.toString());
			tHandler.setIndexValuesForStatement(tPStmt);
			tRS = tPStmt.executeQuery();
			int tCount = 0;
			// COUNT(*) yields one row. If no row comes back, the count stays 0.
			while (tRS.next()) {
				tCount = tRS.getInt(1);
			}
			this.close(tRS);
			this.close(tPStmt);
			return tCount;
		} catch (Exception e) {
			String tErr = "Error while counting for getProcessMappingKeyList, SQL:"
					+ tSQL.toString();
			log.error(tErr, e);
			throw e;
		} finally {
			// Closes the statement and result set on the exception path as well.
			this.close(tRS);
			this.close(tPStmt);
		}

	}

	/**
	 * @see com.welrivel.nana.services.listreader.AbstractPageListReader#readList()
	 */
	@Override
    protected List readList() throws Exception {

		StatementValueHandler tHandler = new StatementValueHandler();
		StringBuilder tSQL = this.getSQL(false, tHandler);

		PreparedStatement tPStmt = null;
		ResultSet tRS = null;
		try {
			// A scrollable result set lets absolute() move the cursor to the first row of the
			// requested page.
			tPStmt = this.getJdbcHelper().createPrepareStatement(
					tSQL.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			tHandler.setIndexValuesForStatement(tPStmt);
			tRS = tPStmt.executeQuery();
			this.absolute(tRS);
			List tResults = this.dumpToList(tRS);
			this.close(tRS);
			this.close(tPStmt);
			return tResults;
		} catch (Exception e) {
			String tErr = "Error while getProcessMappingKeyList, SQL: "
					+ tSQL.toString();
			if (log.isErrorEnabled()) {
				log.error(tErr, e);
			}
			throw e;
		} finally {
			this.close(tRS);
			this.close(tPStmt);
		}

	}

	/**
	 * 
	 * @param pRS
	 * @return List with ProcessMappingKey DTO. @see
	 *         {@link com.welrivel.nana.data_transfer.PrsMappingKeyDTO}
	 * @throws Exception
	 */
	private List dumpToList(ResultSet pRS) throws Exception {
		List tResult = new ArrayList();

		// Prepared once and reused for every row; the parameters are cleared before each run.
		String tSelectPrsSubStat = "SELECT subject, processInstanceName, bundleContainer "
				+ "FROM ProcessInstance WHERE ProcessInstance.OID = ? ";

		PreparedStatement tClobPStmt = this.getJdbcHelper()
				.createPrepareStatement(tSelectPrsSubStat);

		int tCount = 0;
		// The page-size check comes before next(), so the cursor never moves past the last row of
		// the page.
		while (tCount < this.getPageSize() && pRS.next()) {
			String tOID = pRS.getString("OID");
			Timestamp tCreatedTime = pRS.getTimestamp("createdTime");
			String tPrsSNO = pRS.getString("processSerialNumber");
			String tWROID = pRS.getString("wfRuntimeValueOID");
			String tSysKey = pRS.getString("systemKey");
			String tTargetSys = pRS.getString("targetSystem");
			String tTargetSysVer = pRS.getString("targetSystemVersion");
			int tCurrentState = pRS.getInt("currentState");

			String tPrsInsID = pRS.getString("processDefinitionId");

			tCount++;

			PrsMappingKeyDTO tDTO = new PrsMappingKeyDTO();

			// Null when the left join found no ProcessInstance for this serial number.
			String pPrsInsOID = pRS.getString("PRSINSOID");
			if (pPrsInsOID != null) {
				// read subject and name of the mapped process instance
				tClobPStmt.clearParameters();
				tClobPStmt.setString(1, pPrsInsOID);

				ResultSet tRS = tClobPStmt.executeQuery();
				if (tRS.next()) {
					String tProcessSubject = getClob(tRS, "subject");
					String tProcessInstanceName = this
							.getProcessInstanceName(tRS);
					tDTO.setSubject(tProcessSubject);
					tDTO.setProcessName(tProcessInstanceName);
				} else {
					String tMsg = "Can not find ProcessInstance by OID:"
							+ pPrsInsOID + ", SQL:" + tSelectPrsSubStat;
					if (log.isErrorEnabled()) {
						log.error(tMsg);
					}
					// A key whose joined instance cannot be re-read aborts the whole page.
					throw new ServiceException(tMsg);
				}
			} else {
				// An unmapped key is only logged. Its DTO is still added, with subject and process
				// name left unset.
				if (log.isWarnEnabled()) {
					log
							.warn(ProcessMappingKey.class.getName()
									+ " can not be mapping to ProcessInstance, please check it, OID:"
									+ tOID + " in Table 'ProcessMappingKey'.");
				}
			}

			tDTO.setOID(tOID);
			tDTO.setCreatedTime(tCreatedTime);
			tDTO.setProcessSerialNumber(tPrsSNO);
			tDTO.setWfRuntimeValueOID(tWROID);
			tDTO.setSystemKey(tSysKey);
			tDTO.setTargetSystem(tTargetSys);
			tDTO.setTargetSystemVersion(tTargetSysVer);
			tDTO.setProcessId(tPrsInsID);
			tDTO.setProcessInsOID(pPrsInsOID);
			// For an unmapped row, getInt returns 0 for the SQL NULL state, so valueOf receives 0.
			tDTO.setCurrentState(ProcessInstanceStateType.valueOf(tCurrentState));

			tResult.add(tDTO);
		}
		return tResult;
	}

	/**
	 * 
	 * @param isForCount
	 * @param pHandler
	 * @return if isForCount == true, the select is for counting, will only
	 *         select count(*); else will select all the columns which we wanted
	 *         because @link #readList() will call this method to get the column
	 *         of the result, as @link #dumpToList(ResultSet) will need them.
	 */
	private StringBuilder getSQL(boolean isForCount,
			StatementValueHandler pHandler) {
		// isForCount picks only the select list and the ordering; the joins and filters are the
		// same for both queries.
		StringBuilder tSQL = new StringBuilder("SELECT ");
		if (isForCount) {
			tSQL.append("COUNT(*) ");
		} else {
			tSQL
					.append(
							"ProcessMappingKey.OID, ProcessMappingKey.createdTime, ProcessMappingKey.processSerialNumber, ")
					.append(
							"ProcessMappingKey.wfRuntimeValueOID, ProcessMappingKey.systemKey, ProcessMappingKey.targetSystem, ")
					.append(
							"ProcessMappingKey.targetSystemVersion, ProcessInstance.processDefinitionId, ProcessInstance.currentState, ProcessInstance.OID AS PRSINSOID ");
		}

		tSQL.append("FROM ProcessMappingKey ");

		tSQL
				.append("LEFT OUTER JOIN ProcessInstance ON ProcessMappingKey.processSerialNumber = ProcessInstance.serialNumber ");
		
		// This filter sits in the join's ON clause, so it never removes mapping keys. A key whose
		// instance does not match keeps a row with null instance columns. For example, processID
		// "abc" is bound as "%abc%".
		if (processID != null) {
			tSQL.append("AND ProcessInstance.processDefinitionId LIKE ? ");
			pHandler.addIndexValue("%" + processID + "%");
		}

		// Values are added in placeholder order. With processID, fromPrsSNo and targetSys set, the
		// binds are "%id%", serial, serial, targetSys.
		boolean tHasWhereExisted = false;
		if (fromPrsSNo != null) {
			tHasWhereExisted = appendWhereAnd(tHasWhereExisted, tSQL);
			if(isPrsSerialFilter!=null){
				if(isPrsSerialFilter.equals("true")){
					tSQL.append("ProcessMappingKey.processSerialNumber <> ? ");
				}else{
					tSQL.append("(1=1 or processSerialNumber = ?) ");
				}
			}
			pHandler.addIndexValue(fromPrsSNo);
		}

		// Limits results to keys whose systemKey equals the one selected by the subquery from the
		// source serial number, system and version. The subquery tracks its own WHERE flag.
		if (fromPrsSNo != null || fromSystem != null || fromSysVer != null) {
			tHasWhereExisted = appendWhereAnd(tHasWhereExisted, tSQL);
			tSQL.append("ProcessMappingKey.systemKey = ")//
					.append("(SELECT systemKey FROM ProcessMappingKey ");
			boolean isWhereExisted = false;
			if (fromPrsSNo != null) {
				isWhereExisted = appendWhereAnd(isWhereExisted, tSQL);
				tSQL.append(" processSerialNumber = ? ");
				pHandler.addIndexValue(fromPrsSNo);
			}

			if (fromSystem != null) {
				isWhereExisted = appendWhereAnd(isWhereExisted, tSQL);
				tSQL.append("targetSystem = ? ");
				pHandler.addIndexValue(fromSystem);
			}

			if (fromSysVer != null) {
				isWhereExisted = appendWhereAnd(isWhereExisted, tSQL);
				tSQL.append("targetSystemVersion = ? ");
				pHandler.addIndexValue(fromSysVer);
			}
			tSQL.append(")");
		}

		if (targetSys != null) {
			tHasWhereExisted = appendWhereAnd(tHasWhereExisted, tSQL);
			tSQL.append("ProcessMappingKey.targetSystem = ? ");
			pHandler.addIndexValue(targetSys);
		}

		if (targetSysVer != null) {
			tHasWhereExisted = appendWhereAnd(tHasWhereExisted, tSQL);
			tSQL.append("ProcessMappingKey.targetSystemVersion = ? ");
			pHandler.addIndexValue(targetSysVer);
		}

		// The two bounds form a half-open range: start <= createdTime < end.
		if (startTime != null) {
			tHasWhereExisted = appendWhereAnd(tHasWhereExisted, tSQL);
			tSQL.append("ProcessMappingKey.createdTime >= ? ");
			pHandler.addIndexValue(startTime);
		}

		if (endTime != null) {
			tHasWhereExisted = appendWhereAnd(tHasWhereExisted, tSQL);
			tSQL.append("ProcessMappingKey.createdTime < ? ");
			pHandler.addIndexValue(endTime);
		}

		// Newest keys first. Only the list query needs an order.
		if (!isForCount) {
			tSQL.append("order by ProcessMappingKey.createdTime desc ");
		}

		if (log.isDebugEnabled()) {
			log.debug("SQL for getProcessMappingKeyList is:" + tSQL);
		}
		return tSQL;
	}

	/**
	 * 
	 * @param isWhereExisted
	 * @param pSQL
	 * @return true, represents that WHERE exist in the SQL clause; false
	 *         represents that WHERE not exist in the SQL clause right now.
	 */
	private boolean appendWhereAnd(boolean isWhereExisted, StringBuilder pSQL) {
		// Writes WHERE for the first condition and AND for later ones. It always returns true, so
		// the caller's flag is set after the first call.
		if (isWhereExisted) {
			pSQL.append("AND ");
		} else {
			pSQL.append("WHERE ");
		}
		return true;
	}

	/**
	 * Resolves the name for the current locale from the processInstanceName and bundleContainer
	 * columns of the second query.
	 */
	private String getProcessInstanceName(ResultSet pRs) throws SQLException {
		return RsrcBundleListHelper.getInstance().getValueByLocale(
				this.getLocale(), pRs, "processInstanceName",
				"bundleContainer", "name");
	}

}
