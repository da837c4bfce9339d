/*
 * Builds an XML tree of an organization's projects. fetchProjects reads top-level units of type 1
 * that have no parent, looks up each unit's manager, and has fetchSubProjects recursively load the
 * children linked by superUnitOID. One manager PreparedStatement is created up front and passed
 * down the recursion so every lookup reuses it. The resulting ProjectCollection is converted with
 * XmlHelper. PersistenceException and SQLException are wrapped in WSException, and a conversion
 * failure in ServiceException.
 */
package com.welrivel.nana.services.webservice;

import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.exception.WSException;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.XmlHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class OrganizationService {

	private static final NaNaLog log = NaNaLogFactory.getLog(OrganizationService.class);

	/**
	 * fetch项目信息
	 * 
	 * @return 项目信息的XML
	 * @throws WSException 
	 */
	public String fetchProjects(String pOrganizationOID) throws WSException {
		// Root container; it receives only top-level projects, and the sub-projects hang beneath
		// them.
		ProjectCollection tRtn = new ProjectCollection();
		JDBCReadingHelper tJdbcHelper = null;
		// Top level means unit type 1 within the organization whose superUnitOID is either null or
		// an empty string.
		String tQueryFirstLvlProjComd = new StringBuilder()
				.append("select OrganizationUnit.OID as projOID, ")
				.append("OrganizationUnit.id as projId, ")
				.append("organizationUnitName, ") // 项目名称
				.append("       OrganizationUnit.managerOID ") // 项目经理OID
				.append(" from OrganizationUnit ")
				.append(" where OrganizationUnit.organizationOID = ? and ")
				.append("       OrganizationUnit.organizationUnitType = 1 and ")
				.append("       (OrganizationUnit.superUnitOID IS NULL or OrganizationUnit.superUnitOID = '' )")
				.toString();

		// Single reusable lookup of a user's id and name by OID.
		String tQueryManagerComd = "select Users.id, Users.userName from Users where OID = ? ";

		PreparedStatement tFirstLvlProjStmt = null;
		ResultSet tFirstLvlProjRS = null;

		PreparedStatement tManagerPreStmt = null;
		ResultSet tManagerRS = null;
		try {
			tJdbcHelper = new JDBCReadingHelper();
			// fetch 第一級的項目
			tFirstLvlProjStmt = tJdbcHelper.createPrepareStatement(tQueryFirstLvlProjComd);
			tFirstLvlProjStmt.setString(1, pOrganizationOID);
			log.info("Create FirstLvl statement successfully.");
			tFirstLvlProjRS = tFirstLvlProjStmt.executeQuery();
			log.info("Execute query successfully.SQL : " + tQueryFirstLvlProjComd);
			// 创建项目经理的PrepareStatement
			tManagerPreStmt = tJdbcHelper.createPrepareStatement(tQueryManagerComd);
			log.info("Create Manager PrepareStatement successfully.");
			// 初始化fetch項目而必要的参数
			String tManagerOID = null;// 项目经理OID
			// Tracks whether the manager statement has been bound before; later bindings call
			// clearParameters first. Java passes the boolean by value, so changes made inside
			// fetchSubProjects do not flow back here.
			boolean tIsQueriedManager = false;// 是否已經查詢過Manager
			Project tProject = null;// 项目框架类
			String tProjectOID = null;
			while (tFirstLvlProjRS.next()) {
				// 項目個案作成
				tProject = new Project();
				// 当前项目OID
				tProjectOID = tFirstLvlProjRS.getString("projOID");
				// ID
				tProject.setId(tFirstLvlProjRS.getString("projId"));
				// 项目名称
				tProject.setName(tFirstLvlProjRS.getString("organizationUnitName"));
				// Manager
				tManagerOID = tFirstLvlProjRS.getString("managerOID");
				// A null or empty manager OID skips the lookup and leaves the project's manager
				// fields unset.
				if (tManagerOID != null && !"".equals(tManagerOID)) {
					if (!tIsQueriedManager) {
						tIsQueriedManager = true;
					} else {
						// 清理prestatement
						tManagerPreStmt.clearParameters();
					}
					// 查询
					tManagerPreStmt.setString(1, tManagerOID);
					tManagerRS = tManagerPreStmt.executeQuery();
					// Only the first matching row is used; if there is none, a warning is logged
					// and the manager stays unset.
					if (tManagerRS.next()) {
						tProject.setManagerId(tManagerRS.getString("id"));
						tProject.setManagerName(tManagerRS.getString("userName"));
					} else {
						log.warn("Can not find Manager(User class) by OID = "+tManagerOID);
					}
					
					// Closed before the recursive call re-executes the same statement.
					tManagerRS.close();
				}
				// Depth-first: all descendants of this project are loaded before the next
				// top-level row is read, with the outer result set kept open meanwhile.
				tProject.addAllSubProject(fetchSubProjects(tJdbcHelper, tManagerPreStmt,tIsQueriedManager, pOrganizationOID, tProjectOID));
				// 保存到集合
				tRtn.addProject(tProject);
			}
		} catch (PersistenceException e) {
			// Thrown when the helper cannot create a statement; the finally block still releases
			// resources.
			throw new WSException("Cannot find create statement.", e);
		} catch (SQLException e) {
			throw new WSException("Execute query statement failed.", e);
		} finally {
			// 关闭连接，stmt，rs
			tJdbcHelper.releaseResource();
		}

		// 输出
		try {
			// 转换为xml的信息
			return XmlHelper.getInstance().object2Xml(tRtn);
		} catch (SystemException e) {
			// Conversion runs after the finally block has released the helper, and a failure here
			// is raised as ServiceException rather than WSException.
			throw new ServiceException("Can not convert object into XML:"+ tRtn, e);
		}
	}

	/**
	 * 获得子项目的信息（递归）
	 * 
	 * @param pJdbcHelper
	 *            Db连接类
	 * @param pManagerPreStmt
	 *            Manager的PrepareStatement
	 * @param pIsQueriedManager
	 *            是否已經查詢過Manager
	 * @param pOrganizationOID
	 *            组织OID
	 * @param pSuperProjectOID
	 *            父项目的OID
	 * @throws WSException 
	 */
	private List fetchSubProjects(JDBCReadingHelper pJdbcHelper,PreparedStatement pManagerPreStmt, boolean pIsQueriedManager,
			String pOrganizationOID, String pSuperProjectOID) throws WSException {

		// Children of pSuperProjectOID, in the order the query returns them.
		List tRtn = new ArrayList();// 子項目集合
		// Same columns as the top-level query, but it filters on superUnitOID equal to the
		// parent's OID.
		String tQueryProjComd = new StringBuilder()
				.append("select OrganizationUnit.OID as projOID, ")
				.append("OrganizationUnit.id as projId, ")
				.append("organizationUnitName, ") // 项目名称
				.append("       OrganizationUnit.managerOID ") // 项目经理OID
				.append(" from OrganizationUnit ")
				.append(" where OrganizationUnit.organizationOID = ? and ")
				.append("       OrganizationUnit.organizationUnitType = 1 and ")
				.append("       OrganizationUnit.superUnitOID = ?")
				.toString();

		PreparedStatement tProjStmt = null;
		ResultSet tProjRS = null;
		// Manager
		ResultSet tManagerRS = null;

		try {
			// fetch 開始的項目
			tProjStmt = pJdbcHelper.createPrepareStatement(tQueryProjComd);
			tProjStmt.setString(1, pOrganizationOID);
			tProjStmt.setString(2, pSuperProjectOID);
			log.info("Create project statement successfully.");
			tProjRS = tProjStmt.executeQuery();
			log.info("Execute query successfully.SQL : " + tQueryProjComd);

			// 初始化fetch項目而必要的参数
			String tManagerOID = null;// 项目经理OID
			Project tProject = null;// 项目框架类
			String tProjectOID = null;
			while (tProjRS.next()) {
				// 項目個案作成
				tProject = new Project();
				// 当前项目OID
				tProjectOID = tProjRS.getString("projOID");
				// ID
				tProject.setId(tProjRS.getString("projId"));
				// 项目名称
				tProject.setName(tProjRS.getString("organizationUnitName"));
				// Manager
				tManagerOID = tProjRS.getString("managerOID");
				// Same manager lookup as the top level, using the statement passed in.
				if (tManagerOID != null && !"".equals(tManagerOID)) {
					if (!pIsQueriedManager) {
						pIsQueriedManager = true;
					} else {
						// 清理prestatement
						pManagerPreStmt.clearParameters();
					}
					// 查询
					pManagerPreStmt.setString(1, tManagerOID);
					tManagerRS = pManagerPreStmt.executeQuery();
					if (tManagerRS.next()) {
						tProject.setManagerId(tManagerRS.getString("id"));
						tProject.setManagerName(tManagerRS.getString("userName"));
					} else {
						log.warn("Can not find Manager(User class) by OID = "+tManagerOID);
					}
					
					tManagerRS.close();
				}
				
				// Recursion ends at a project whose query returns no child rows.
				tProject.addAllSubProject(fetchSubProjects(pJdbcHelper, pManagerPreStmt,pIsQueriedManager, pOrganizationOID, tProjectOID));
				
				// 保存到集合
				tRtn.add(tProject);
			}
			// 关闭rs,stmt
			tProjRS.close();
			// This level's result set and statement are closed here only on success; an exception
			// skips these lines.
			tProjStmt.close();
		} catch (PersistenceException e) {
			throw new WSException("Cannot find create statement.", e);
		} catch (SQLException e) {
			throw new WSException("Execute query statement failed.", e);
		}

		// Empty when the parent has no child units.
		return tRtn;
	}

}
