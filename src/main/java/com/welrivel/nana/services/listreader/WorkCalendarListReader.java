/*
 * Lists work calendars either by organization OID, meaning calendars stored under that
 * organization, or by user OID, meaning the calendar the user refers to, each with its
 * organization's name. getWorkCalendarList checks the OID and the search type, stores them in
 * fields and calls read() and then makeListResultsTO(). readList uses those fields to pick one of
 * two queries. For each row it loads the WorkCalendar by primary key without a lock to fill in the
 * name, short name, description and apply-end of a DTO. Lookup failures are turned into service
 * exceptions.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.data_transfer.WorkCalendarForListDTO;
import com.welrivel.nana.domain.organization.WorkCalendar;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.listreader.enumTypes.SearchParameterType;
import com.welrivel.nana.services.util.StatementValueHandler;
import com.welrivel.nana.util.BaseException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 工作日历的列表读取器
 * 
 */
public class WorkCalendarListReader extends AbstractListReader {
	private static NaNaLog log = NaNaLogFactory
			.getLog(WorkCalendarListReader.class);

	/**
	 * 机构或人员节点的OID
	 */
	private String OID;

	/**
	 * 标识OID为机构OID还是人员OID
	 */
	private SearchParameterType searchParameterType;

	/**
	 * 构造函数
	 */
	public WorkCalendarListReader() {

	}

	/**
	 * 从数据源中读取工作日历列表
	 * 
	 * @param pSearchParameterType -
	 *            搜索条件类型，可以为SearchParameterType.ORGANIZATION_OID和SearchParameterType.USER_OID
	 * @param pOID -
	 *            机构/人员OID
	 * @throws Exception
	 *             如果调用readList方法出错 如果调用ListResultTO.makeListResultsTO(List,
	 *             int, int)出错方法。
	 * @return 返回ListResultTO对象
	 */
	public ListResultsTO getWorkCalendarList(
			SearchParameterType pSearchParameterType, String pOID)
			throws Exception {
		// Only null is rejected here; an empty or blank OID is allowed and, for organization
		// searches, removes the organization filter.
		if (pOID == null) {
			throw new IllegalArgumentException(
					"The argument 'pOID' cannot be null.");
		}
		if (pSearchParameterType == null) {
			throw new IllegalArgumentException(
					"The argument 'pSearchParameterType' cannot be null.");
		}

		// Any other SearchParameterType value is rejected, so readList only ever sees one of these
		// two types.
		if (pSearchParameterType.equals(SearchParameterType.ORGANIZATION_OID)
				|| pSearchParameterType.equals(SearchParameterType.USER_OID)) {
			this.OID = pOID;
			this.searchParameterType = pSearchParameterType;
			read();
		} else {
			throw new IllegalArgumentException(
					"The argument 'pSearchParameterType' should be either"
							+ " ORGANIZATION_OID_TYPE or USER_OID_TYPE, but the"
							+ " input argument is '"
							+ pSearchParameterType.getValue() + "'.");
		}

		return makeListResultsTO();
	}

	/**
	 * 从数据源中读取工作日历列表
	 * 
	 * @throws ServiceException
	 *             调用JDBCReadingHelper.createPrepareStatement()出错
	 * @throws NotFoundException
	 *             数据源中无法找出对应的工作日历
	 * @throws BaseException
	 *             由于其他原因导致数据源读取出错
	 * @throws SQLException
	 *             SQL语句执行过程中出错
	 * @throws Exception
	 *             如果调用JDBCReadingHelper.releaseResource()方法出错
	 * @return 工作日历的List
	 */
	@Override
	protected List readList() throws Exception {
		JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
		PreparedStatement tPstmt = null;
		ResultSet tResultSet = null;
		List tDTOList = new ArrayList();
		StringBuffer tSQL = new StringBuffer();
		StatementValueHandler tStmtHandler = new StatementValueHandler();

		// 组织类型查询
		try {
			if (searchParameterType.equals(SearchParameterType.ORGANIZATION_OID)) {
				tSQL.append("select WorkCalendar.OID as WorkCalendarOID, ");
				// organization 的名称
				tSQL.append("Organization.organizationName as OrgName ");
				tSQL.append("from WorkCalendar, Organization ");
				// 工作日历所属的组织
				tSQL
						.append("where WorkCalendar.containerOID = Organization.OID ");
				// The check uses the trimmed OID but binds the untrimmed value; an OID of "  "
				// adds no filter and lists the calendars of every organization.
				if (!this.OID.trim().equals("")) {
					tSQL.append("and WorkCalendar.containerOID = ? ");

					try {
						tPstmt = tJdbcHelper.createPrepareStatement(tSQL
								.toString());
					} catch (PersistenceException e) {
						throw new ServiceException(
								"Error occurred while invoking "
										+ "JDBCReadingHelper.createPrepareStatement(), SQL =\""
										+ tSQL.toString() + "\"", e);
					}
					// 设置查询参数
					tStmtHandler.addIndexValue(this.OID);
					tStmtHandler.setIndexValuesForStatement(tPstmt);
				} else {
					try {
						tPstmt = tJdbcHelper.createPrepareStatement(tSQL
								.toString());
					} catch (PersistenceException e) {
						throw new ServiceException(
								"Error occurred while invoking "
										+ "JDBCReadingHelper.createPrepareStatement(), SQL =\""
										+ tSQL.toString() + "\"", e);
					}
				}
				// 工作日历属人员类型查询
			} else if (searchParameterType.equals(SearchParameterType.USER_OID)) {

				tSQL.append("select WorkCalendar.OID as WorkCalendarOID, ");
				tSQL.append("Users.referCalendarOID as referCalendarOID, ");
				tSQL.append("Organization.organizationName as OrgName ");
				tSQL.append("from Users, WorkCalendar, Organization ");
				// 和人员有关联
				tSQL.append("where  Users.referCalendarOID = WorkCalendar.OID ");
				// 和组织也有关联
				tSQL
						.append("and WorkCalendar.containerOID = Organization.OID ");
				// The user query always filters on the OID; a blank user OID simply matches no
				// row.
				tSQL.append("and Users.OID = ? ");

				try {
					tPstmt = tJdbcHelper.createPrepareStatement(tSQL.toString());
				} catch (PersistenceException e) {
					throw new ServiceException(
							"Error occurred while invoking "
									+ "JDBCReadingHelper.createPrepareStatement(), SQL =\""
									+ tSQL.toString() + "\"", e);
				}

				tStmtHandler.addIndexValue(this.OID);
				tStmtHandler.setIndexValuesForStatement(tPstmt);

			}
			// dumpSql logs the statement with its bound values.
			log.debug("Prepare to execute SQL, SQL statement : "
					+ tStmtHandler.dumpSql(tSQL.toString()));

			// 执行查询
			tResultSet = tPstmt.executeQuery();

			String tWorkCalendarOID = null;
			WorkCalendar tWorkCalendar = null;
			WorkCalendarForListDTO tItem = null;

			while (tResultSet.next()) {
				tItem = new WorkCalendarForListDTO();
				tWorkCalendarOID = tResultSet.getString("WorkCalendarOID");

				// 通过持久层获取WorkCalendar对象
				tWorkCalendar = (WorkCalendar) getObjectHelper()
						.findByPrimaryKey(WorkCalendar.class, tWorkCalendarOID,
								LockType.NOLOCK);
				tItem.setApplyEnd(tWorkCalendar.fetchApplyEnd());
				tItem.setDescription(tWorkCalendar.getDescription());
				tItem.setName(tWorkCalendar.getName());
				tItem.setOID(tWorkCalendarOID);
				// 放的它的组织名称
				tItem.setOrganzationName(tResultSet.getString("OrgName"));
				tItem.setShortName(tWorkCalendar.getShortName());
				tDTOList.add(tItem);
			}

			close(tResultSet);
		} catch (PersistenceException e) {
			log.error(e);
			throw new BaseException(e);
		} catch (ObjectNotFoundException e) {
			// A calendar OID with no stored object becomes a NotFoundException; the original cause
			// is only logged.
			String tErrMsg = "Fail to find WorkCalendar by OID.";
			log.error(tErrMsg, e);
			throw new NotFoundException(tErrMsg);
		} catch (SQLException e) {

			log.error(e);
			throw e;
		} finally {
			// Resources are released on every exit; the result set is closed only on the success
			// path.
			tJdbcHelper.releaseResource();
		}
		// Logged only after a successful read, since every failure above rethrows.
		String dbg = "Execute search success, select command is: " + tSQL
				+ ", " + "the size of DTO list is: " + tDTOList.size() + ". ";
		log.debug(dbg);

		return tDTOList;
	}
}
