/*
 * Reads and writes key-value service configuration rows in one table through a single lazily
 * created JDBC helper. getServiceConfig selects every key and value, keeps only rows where both
 * are non-null in a TreeMap sorted by key, and releases the helper's resources in a finally block.
 * saveServiceConfig first loads the stored map through getServiceConfig, optionally deletes stored
 * keys that the input map lacks using one DELETE statement, then updates each input key already
 * stored and inserts each one that is not. Every statement runs on its own and the helper is
 * released after each; PersistenceException and SQLException are both rethrown as QDaoException.
 */
package com.welrivel.nana.services.dao.dmm.rdb;

import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.services.dao.dmm.IQServiceConfigDao;
import com.welrivel.nana.services.dao.dmm.QDaoException;
import com.welrivel.nana.services.dao.dmm.enumTypes.DaoExceptionCode;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class QServiceConfigDao implements IQServiceConfigDao {
	private static final NaNaLog log = NaNaLogFactory.getLog(QServiceConfigDao.class);

	// 表名
	public static final String TABLE_NAME = "QServiceConfig";
	// CfgKey列名
	public static final String COL_CFGKEY = "CfgKey";
	// CfgValue列名
	public static final String COL_CFGVALUE = "CfgValue";

	/**
	 * Created on first use by getJdbcHelper and reused for every statement in both methods, which
	 * is why each read or write releases it in a finally block before the next statement runs.
	 */
	private JDBCReadingHelper jdbcHelper = null;

	/**
	 * 从数据库中读取QServiceConfig配置的内容
	 * 
	 * @throws QDaoException
	 */
	@Override
	public Map<String, String> getServiceConfig() throws QDaoException {
		if (log.isInfoEnabled()) {
			log.info("Start to get ServiceConfig from QServiceConfig");
		}
		StringBuffer tSQL = new StringBuffer();
		try {
			// SQL
			// SELECT CfgKey, CfgValue FROM QServiceConfig;
			tSQL.append(" SELECT ").append(COL_CFGKEY).append(" AS ").append("CFG_KEY").append(",")
			        .append(COL_CFGVALUE).append(" AS ").append("CFG_VALUE").append(" FROM ").append(TABLE_NAME);
			// 通过SQL获取PreparedStatement
			PreparedStatement tStat = getJdbcHelper().createPrepareStatement(tSQL.toString());
			if (log.isDebugEnabled()) {
				log.debug("Select QServiceConfig SQL:" + tSQL.toString());
			}
			// 执行查询，获取ResultSet
			ResultSet tSet = tStat.executeQuery();
			// A TreeMap returns keys in sorted order; rows with a null key or null value are
			// skipped, and if a key repeats, the value from the last row read wins.
			Map<String, String> tMap = new TreeMap<String, String>();
			while (tSet.next()) {
				// 获取Key和Value
				String tKey = tSet.getString("CFG_KEY");
				String tValue = tSet.getString("CFG_VALUE");
				// 如果都非空
				if (tKey != null && tValue != null) {
					// 加入到Map中，返回调用
					tMap.put(tKey, tValue);
				}
			}
			if (log.isInfoEnabled()) {
				log.info("Getting ServiceConfig from QServiceConfig completed.");
			}
			return tMap;
		}
		// 数据库处理错误
		catch (PersistenceException e) {
			// PersistenceException arises from the helper while the statement is being built, so
			// the SQL text goes both into the message and into the exception's fourth argument.
			StringBuffer tMsg = new StringBuffer();
			// 定义错误信息
			tMsg.append("Fail to create PrepareStatement for SQL:").append(tSQL)
			        .append(", cause message:").append(e.getMessage());
			// 透出异常
			throw new QDaoException(QServiceConfigDao.class,
			        DaoExceptionCode.DA_CFG_FAIL_TO_LOAD_QSERVICE_CFG,
			        null,
			        tSQL,
			        tMsg.toString(), e);

		}
		// SQL处理错误
		catch (SQLException e) {
			// SQLException arises while executing the query or reading rows; here the SQL appears
			// only inside the message and the fourth argument is null.
			StringBuffer tMsg = new StringBuffer();
			// 定义错误信息
			tMsg.append("Fail to load CfgKey and CfgValue from Table 'QServiceConfig', SQL:" + tSQL
			        + ", cause message:").append(e.getMessage());
			throw new QDaoException(QServiceConfigDao.class,
			        DaoExceptionCode.DA_CFG_FAIL_TO_LOAD_QSERVICE_CFG,
			        null,
			        null,
			        tMsg.toString(), e);

		}
		finally {
			// 释放资源
			getJdbcHelper().releaseResource();
		}
	}

	/**
	 * 将QServiceConfig中的内容全部写入数据库
	 * 
	 * @throws QDaoException
	 */
	@Override
	public void saveServiceConfig(Map<?, ?> pConfig, boolean isDeleteCfgNotInInputConfig) throws QDaoException {
		if (log.isInfoEnabled()) {
			log.info("Start to save ServiceConfig from QServiceConfig");
		}
		JDBCReadingHelper tHelper = getJdbcHelper();

		// 定义SQL语句
		StringBuffer tSQL = null;
		StringBuffer tMsg = null;

		// The stored map is read before anything changes, so every UPDATE-or-INSERT choice below
		// rests on this snapshot; getServiceConfig releases the helper before returning, which
		// leaves it free for the statements that follow.
		Map<String, String> tMap = getServiceConfig();

		// 如果上次记录中存在，但这次又没有提供的key
		if (isDeleteCfgNotInInputConfig) {
			if (log.isInfoEnabled()) {
				log.info("Start to delete ServiceConfig which is not in Param 'pConfig'.");
			}
			// 就在这里删除
			ArrayList<String> tKeyToDeleteList = new ArrayList<String>();
			// Keys to drop are gathered first and removed in a single statement; for stored keys
			// a, b, c and input key b, the SQL becomes DELETE FROM QServiceConfig WHERE CfgKey = ?
			// OR CfgKey = ?, with a and c bound.
			for (String tKey : tMap.keySet()) {
				if (!pConfig.containsKey(tKey)) {
					tKeyToDeleteList.add(tKey);
				}
			}
			// 如果有存在的
			if (tKeyToDeleteList.size() > 0) {
				tSQL = new StringBuffer(" DELETE ").append(" FROM ").append(TABLE_NAME);

				for (int i = 0; i < tKeyToDeleteList.size(); i++) {
					// 第一个前面加Where
					if (i == 0) {
						tSQL.append(" WHERE ");
					}
					else {
						tSQL.append(" OR ");
					}
					// 加上Key
					tSQL.append(COL_CFGKEY).append(" = ").append("?");
				}
				// 要删除的Key
				StringBuffer tDeletedKeys = new StringBuffer(", Key to Delete:");
				// DEL每个删除
				try {
					// 通过SQL获取PreparedStatement
					PreparedStatement tStat = tHelper.createPrepareStatement(tSQL.toString());
					// 批量附值
					for (int i = 0; i < tKeyToDeleteList.size(); i++) {
						String tKey = tKeyToDeleteList.get(i);
						// JDBC parameter indexes start at 1, so list index i binds placeholder i +
						// 1; tDeletedKeys collects the key names only for the error message.
						tStat.setString(i + 1, tKey);
						tDeletedKeys.append(tKey).append(" ");
					}
					if (log.isDebugEnabled()) {
						log.debug("Delete QService SQL:" + tSQL.toString());
					}
					tStat.executeUpdate();
				}
				// 数据库校验层pre check发现，处理出错
				catch (PersistenceException e) {
					tMsg = new StringBuffer();
					tMsg.append("Fail to create PrepareStatement for SQL:").append(tSQL).append(", cause message:")
					        .append(e.getMessage());
					throw new QDaoException(QServiceConfigDao.class,
					        DaoExceptionCode.DA_CFG_FAIL_TO_SAVE_QSERVICE_CFG,
					        null,
					        tSQL,
					        tMsg.toString(), e);
				}
				// 执行时，SQL处理出错
				catch (SQLException e) {
					tMsg = new StringBuffer();
					tMsg.append("Fail to delete QServiceCfg for SQL:").append(tSQL)
					        .append(tDeletedKeys)
					        .append(", cause message:").append(e.getMessage());
					throw new QDaoException(QServiceConfigDao.class,
					        DaoExceptionCode.DA_CFG_FAIL_TO_SAVE_QSERVICE_CFG,
					        null,
					        tSQL,
					        tMsg.toString(), e);

				}
				finally {
					// 使用后，释放资源
					tHelper.releaseResource();
				}
			}

			if (log.isInfoEnabled()) {
				log.info("Deleting ServiceConfig which is not in Param 'pConfig' complete.");
			}
		}

		//Update or Create
		for (Object tKey : pConfig.keySet()) {
			Object tValue = pConfig.get(tKey);

			// 如果数据库中存在准备Update，否则Create
			boolean isUpdate = true;
			if (tMap.containsKey(tKey)) {
				// 使用Update
				tSQL = new StringBuffer(" UPDATE ").append(TABLE_NAME).append(" SET ").append(COL_CFGVALUE)
				        .append(" = ").append("?")
				        .append(" WHERE ").append(COL_CFGKEY).append(" = ").append("?");

				isUpdate = true;
			}
			else {
				// 使用Insert
				tSQL = new StringBuffer(" INSERT INTO ").append(TABLE_NAME)
				        .append("(").append(COL_CFGKEY).append(",").append(COL_CFGVALUE).append(")")
				        .append(" VALUES ").append("(")
				        .append("?").append(",")
				        .append("?")
				        .append(")");

				isUpdate = false;
			}

			try {
				// 通过SQL获取PreparedStatement
				PreparedStatement tStat = tHelper.createPrepareStatement(tSQL.toString());
				// 绑定Key和Value参数
				if (isUpdate) {
					tStat.setString(1, tValue.toString());
					tStat.setString(2, tKey.toString());
				}
				else {
					tStat.setString(1, tKey.toString());
					tStat.setString(2, tValue.toString());
				}
				if (log.isDebugEnabled()) {
					log.debug("Apply QService SQL for Key:" + tKey + ", SQL:" + tSQL.toString());
				}
				tStat.executeUpdate();
			}
			// 数据库校验层pre check发现，处理出错
			catch (PersistenceException e) {
				tMsg = new StringBuffer();
				tMsg.append("Fail to create PrepareStatement for SQL:").append(tSQL).append(", cause message:")
				        .append(e.getMessage());
				throw new QDaoException(QServiceConfigDao.class,
				        DaoExceptionCode.DA_CFG_FAIL_TO_SAVE_QSERVICE_CFG,
				        null,
				        tSQL,
				        tMsg.toString(), e);
			}
			// 执行时，SQL处理出错
			catch (SQLException e) {
				tMsg = new StringBuffer();
				tMsg.append("Fail to ");
				if (isUpdate) {
					tMsg.append(" update ");
				}
				else {
					tMsg.append(" insert ");
				}
				tMsg.append(TABLE_NAME).append(", SQL:").append(tSQL)
				        .append(", cause message:").append(e.getMessage());

				throw new QDaoException(QServiceConfigDao.class,
				        DaoExceptionCode.DA_CFG_FAIL_TO_SAVE_QSERVICE_CFG,
				        null,
				        tSQL,
				        tMsg.toString(), e);

			}
			finally {
				// 使用后，释放资源
				tHelper.releaseResource();
			}
		}
		if (log.isInfoEnabled()) {
			log.info("Saving ServiceConfig from QServiceConfig completed.");
		}
	}

	/**
	 * Creates the helper on the first call and returns the same one afterwards, so all statements
	 * of this DAO instance share one helper.
	 */
	private JDBCReadingHelper getJdbcHelper() {
		if (jdbcHelper == null) {
			jdbcHelper = new JDBCReadingHelper();
		}
		return jdbcHelper;
	}
}
