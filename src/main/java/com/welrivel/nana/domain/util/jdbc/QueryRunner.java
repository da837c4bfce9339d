/*
 * Runs a SELECT statement against the data source described by a DataAccessDefinition and returns
 * the rows in one of four shapes: a QueryResultSet with column names, type names and string rows;
 * the first row joined with '&'; one '&'-joined string per row; or a map of per-row label and
 * value strings picked by column name. Each public method borrows a ConnectionImpl from the
 * ConnectionFactory singleton, checks the connection and the statement text, runs the query
 * through a plain Statement and reads every column with getString. In a finally block it releases
 * the statement and result set through ConnectionProvider, then hands the connection back. The
 * only state is the lazily created single instance.
 */
package com.welrivel.nana.domain.util.jdbc;

import com.welrivel.nana.domain.form.DataAccessDefinition;
import com.welrivel.nana.domain.form.ItemLabelValueConfig;
import com.welrivel.nana.domain.form.SqlCommand;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryRunner {
	
	// 实例
	private static QueryRunner instance;
	
	private QueryRunner() {
	}
	
	/**
	 * 取得实例
	 * 
	 * @return 实例
	 */
	public static synchronized QueryRunner getInstance() {
		// The method is synchronized, so two threads making the first call at once cannot create
		// two instances.
		if (instance == null) {
			instance = new QueryRunner();
		}
		return instance;
	}
	
	/**
	 * 执行SqlStatment
	 *
	 * @param pDataAccessDef 连接资讯
	 * @param pSqlCommand SQL命令物件
	 * @return 执行结果值
	 */
	public QueryResultSet query(DataAccessDefinition pDataAccessDef, SqlCommand pSqlCommand)
			throws Exception {
		// 回传值
		QueryResultSet tQueryResultSet = new QueryResultSet();

		// 取得Connection
		ConnectionImpl tConnectionImpl = ConnectionFactory.getInstance().acquireConnection(pDataAccessDef);
		Connection tConnection = tConnectionImpl.getConnection();
		// When no JDBC connection could be obtained, the caller gets an empty QueryResultSet
		// rather than an exception.
		if (tConnection == null) {
			return tQueryResultSet;
		}

		// SQL command字串
		String tSqlStatement = pSqlCommand.getStatement();
		// A null or empty statement is never sent to the database; the connection is handed back
		// first and the empty result is returned.
		if ((tSqlStatement == null) || ("".equals(tSqlStatement))) {
			ConnectionFactory.getInstance().releaseConnection(tConnectionImpl);
			return tQueryResultSet;
		}

		// 储存Statement object
		Statement tStatement = null;

		// 储存ResultSet object
		ResultSet tResultSet = null;

		try {
			tStatement = tConnection.createStatement();
			tResultSet = tStatement.executeQuery(tSqlStatement);

			// 栏位资讯
			ResultSetMetaData tResultSetMetaData = tResultSet.getMetaData();

			// 计算Column数
			int tColumnCount = tResultSetMetaData.getColumnCount();
			// Column names and type names are set only when the query reports at least one column;
			// with zero columns no rows are read either.
			if (tColumnCount > 0) {
				String[] tColumnNames = new String[tColumnCount];
				String[] tColumnTypes = new String[tColumnCount];
				for (int i = 0; i < tColumnCount; i++) {
					// JDBC numbers columns from 1, so array slot i holds column i + 1.
					tColumnNames[i] = tResultSetMetaData.getColumnName(i + 1);
					tColumnTypes[i] = tResultSetMetaData.getColumnTypeName(i + 1);
				}
				tQueryResultSet.setColumnNames(tColumnNames);
				tQueryResultSet.setColumnTypes(tColumnTypes);

				while (tResultSet.next()) {
					String[] tRecordValue = new String[tColumnCount];
					for (int tColumnIndex = 0; tColumnIndex < tColumnCount; tColumnIndex++) {
						// getString returns null for SQL NULL, and that null is stored as it is in
						// the row array.
						tRecordValue[tColumnIndex] = tResultSet.getString(tColumnIndex + 1);
					}
					tQueryResultSet.addRecordValue(tRecordValue);
				}
			}
		} finally {
			// Runs on success and on failure alike; the statement and result set are released
			// before the connection goes back to the factory.
			ConnectionProvider.releaseResource(tStatement, tResultSet);
			ConnectionFactory.getInstance().releaseConnection(tConnectionImpl);
		}
		return tQueryResultSet;
	}

	/**
	 * query of select & return single data
	 * 
	 * @param pDataAccessDef 连接资讯
	 * @param pSqlCommand SQL命令物件
	 * @return 第一笔资料各栏位值, 以'&'串接
	 * @throws Exception 查询失败时
	 */
	public String querySingleData(DataAccessDefinition pDataAccessDef,
			SqlCommand pSqlCommand) throws Exception {
		// 取得Connection
		ConnectionImpl tConnectionImpl = ConnectionFactory.getInstance().acquireConnection(pDataAccessDef);
		Connection tConnection = tConnectionImpl.getConnection();

		// 储存回传值
		StringBuffer tQueryResultBuf = new StringBuffer();
		if (tConnection != null) {
			// 储存Statement object
			Statement tStatement = null;

			// 储存ResultSet object
			ResultSet tResultSet = null;
			String tSqlStatment = pSqlCommand.getStatement();
			if ((tSqlStatment == null) || ("".equals(tSqlStatment))) {
				ConnectionFactory.getInstance().releaseConnection(tConnectionImpl);
				return tQueryResultBuf.toString();
			}

			try {
				tStatement = tConnection.createStatement();
				tResultSet = tStatement.executeQuery(tSqlStatment);

				// 栏位资讯
				ResultSetMetaData tResultSetMetaData = tResultSet.getMetaData();

				// 计算Column数
				int tColumnCount = tResultSetMetaData.getColumnCount();

				// Only the first row is read; with no rows the result stays an empty string.
				if (tResultSet.next()) {
					for (int i = 0; i < tColumnCount; i++) {
						String tResultValue = tResultSet.getString(i + 1);
						// StringBuffer appends a SQL NULL as the text null, so a row (7, NULL,
						// 'A') yields "7&null&A".
						tQueryResultBuf.append(tResultValue).append('&');
					}
				}
				// Drops the trailing '&'; the length check keeps an empty buffer (no rows, or zero
				// columns) from failing.
				if (tQueryResultBuf.length() > 0) {
					tQueryResultBuf.deleteCharAt(tQueryResultBuf.length() - 1);
				}
			} finally {
				ConnectionProvider.releaseResource(tStatement, tResultSet);
				ConnectionFactory.getInstance().releaseConnection(tConnectionImpl);
			}
		}
		return tQueryResultBuf.toString();
	}

	/**
	 * query of select & return multi data
	 * 
	 * @param pDataAccessDef 连接资讯
	 * @param pSqlCommand SQL命令物件
	 * @return 每笔资料各栏位值以'&'串接的阵列
	 * @throws Exception 查询失败时
	 */
	public String[] queryMultiData(DataAccessDefinition pDataAccessDef,
			SqlCommand pSqlCommand) throws Exception {
		// 取得Connection
		ConnectionImpl tConnectionImpl = ConnectionFactory.getInstance().acquireConnection(pDataAccessDef);
		Connection tConnection = tConnectionImpl.getConnection();

		// 储存回传值
		List tQueryResultList = new ArrayList();
		if (tConnection != null) {
			// 储存Statement object
			Statement tStatement = null;

			// 储存ResultSet object
			ResultSet tResultSet = null;
			String tSqlStatement = pSqlCommand.getStatement();
			if ((tSqlStatement == null) || ("".equals(tSqlStatement))) {
				ConnectionFactory.getInstance().releaseConnection(tConnectionImpl);
				// Returns a zero-length array, the same result as a query that finds no rows.
				return list2StrArray(tQueryResultList);
			}

			try {
				tStatement = tConnection.createStatement();
				tResultSet = tStatement.executeQuery(tSqlStatement);

				// 栏位资讯
				ResultSetMetaData tResultSetMetaData = tResultSet.getMetaData();

				// 计算Column数
				int tColumnCount = tResultSetMetaData.getColumnCount();

				while (tResultSet.next()) {
					// A fresh buffer per row gives one joined string per row, e.g. rows (1,'A')
					// and (2,'B') become {"1&A", "2&B"}.
					StringBuffer tQueryResultBuf = new StringBuffer();
					for (int i = 0; i < tColumnCount; i++) {
						String tResultValue = tResultSet.getString(i + 1);
						tQueryResultBuf.append(tResultValue).append('&');
					}
					if (tQueryResultBuf.length() > 0) {
						tQueryResultBuf.deleteCharAt(tQueryResultBuf.length() - 1);
					}
					tQueryResultList.add(tQueryResultBuf.toString());
				}
			} finally {
				ConnectionProvider.releaseResource(tStatement, tResultSet);
				ConnectionFactory.getInstance().releaseConnection(tConnectionImpl);
			}
		}
		return list2StrArray(tQueryResultList);
	}
	
	/**
	 * query of select & return multi data
	 * 
	 * @param pDataAccessDef 连接资讯
	 * @param pSqlCommand SQL命令物件
	 * @param pItemLabelValueConf Item Label & Value Config, 为null时Label与Value皆取所有栏位
	 * @return 含"itemLabels"与"itemValues"的Map
	 * @throws Exception 查询失败时
	 */
	@SuppressWarnings("unchecked")
	public Map queryMultiData(DataAccessDefinition pDataAccessDef,
			SqlCommand pSqlCommand, ItemLabelValueConfig pItemLabelValueConf) throws Exception {
		// 取得Connection
		ConnectionImpl tConnectionImpl = ConnectionFactory.getInstance().acquireConnection(pDataAccessDef);
		Connection tConnection = tConnectionImpl.getConnection();

		// 储存回传值(ItemLabels & ItemValue)
		Map tQueryResultMap = new HashMap();
		if (tConnection != null) {
			// 储存Statement object
			Statement tStatement = null;

			// 储存ResultSet object
			ResultSet tResultSet = null;
			String tSqlStatement = pSqlCommand.getStatement();
			if ((tSqlStatement == null) || ("".equals(tSqlStatement))) {
				ConnectionFactory.getInstance().releaseConnection(tConnectionImpl);
				return tQueryResultMap;
			}

			// 针对Item Label & Value Config
			List tLabelsBySqlCmd = null;
			List tValuesBySqlCmd = null;
			// Without a config both lists stay null, and every column goes into both the label
			// string and the value string.
			if (pItemLabelValueConf != null) {
				tLabelsBySqlCmd = Arrays.asList(pItemLabelValueConf.getLabelsBySqlCmd());
				tValuesBySqlCmd = Arrays.asList(pItemLabelValueConf.getValuesBySqlCmd());
			}

			List tItemLabels = new ArrayList();
			List tItemValues = new ArrayList();
			try {
				tStatement = tConnection.createStatement();
				tResultSet = tStatement.executeQuery(tSqlStatement);

				// 栏位资讯
				ResultSetMetaData tResultSetMetaData = tResultSet.getMetaData();

				// 计算Column数
				int tColumnCount = tResultSetMetaData.getColumnCount();

				while (tResultSet.next()) {
					StringBuffer tResultLabelBuf = new StringBuffer();
					StringBuffer tResultValueBuf = new StringBuffer();
					for (int i = 0; i < tColumnCount; i++) {
						String tColumnName = tResultSetMetaData.getColumnName(i + 1);
						String tResultValue = tResultSet.getString(i + 1);
						if (pItemLabelValueConf == null) {
							tResultLabelBuf.append(tResultValue).append('&');
							tResultValueBuf.append(tResultValue).append('&');
						} else {
							// binarySearch gives a defined result only when the list is sorted in
							// ascending natural order, so the configured names must come in that
							// order; matching is case-sensitive against the column name the driver
							// reports.
							int tLabelKeyIndex = Collections.binarySearch(tLabelsBySqlCmd, tColumnName);
							if (tLabelKeyIndex >= 0) {
								tResultLabelBuf.append(tResultValue).append('&');
							}
							int tValueKeyIndex = Collections.binarySearch(tValuesBySqlCmd, tColumnName);
							if (tValueKeyIndex >= 0) {
								tResultValueBuf.append(tResultValue).append('&');
							}
						}
					}
					// A row whose columns match no configured name still adds an empty string,
					// which keeps itemLabels and itemValues the same length as the row count and
					// aligned index by index. Example: labels {"NAME"}, values {"ID"} and a row
					// ID=7, NAME='Bob' give the label "Bob" and the value "7".
					if (tResultLabelBuf.length() > 0) {
						tResultLabelBuf.deleteCharAt(tResultLabelBuf.length() - 1);
					}
					if (tResultValueBuf.length() > 0) {
						tResultValueBuf.deleteCharAt(tResultValueBuf.length() - 1);
					}
					tItemLabels.add(tResultLabelBuf.toString());
					tItemValues.add(tResultValueBuf.toString());
				}
			} finally {
				ConnectionProvider.releaseResource(tStatement, tResultSet);
				ConnectionFactory.getInstance().releaseConnection(tConnectionImpl);
			}
			// Both keys are present only when the query ran; an unavailable connection or an empty
			// statement returns an empty map.
			tQueryResultMap.put("itemLabels", list2StrArray(tItemLabels));
			tQueryResultMap.put("itemValues", list2StrArray(tItemValues));
		}
		return tQueryResultMap;
	}

	/**
	 * 将List转成String[]
	 * 
	 * @param pSourceList 来源List
	 * @return String[]
	 */
	@SuppressWarnings("unchecked")
	private String[] list2StrArray(List pSourceList) {
		// Starts as a zero-length array, so an empty list gives an empty, non-null result; each
		// element is converted with toString.
		String[] tTargetStrings = new String[0];
		if (!pSourceList.isEmpty()) {
			tTargetStrings = new String[pSourceList.size()];
			for (int i = 0; i < pSourceList.size(); i++) {
				tTargetStrings[i] = pSourceList.get(i).toString();
			}
		}
		return tTargetStrings;
	}
}
