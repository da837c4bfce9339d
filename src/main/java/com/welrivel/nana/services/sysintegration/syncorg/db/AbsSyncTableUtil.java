/*
 * Loads a whole organization snapshot from a database into in-memory collections while the object
 * is being constructed. The constructor first asks the subclass to set the inherited JdbcConn
 * connection fields. It then runs all sixteen ITableUtil build methods in a fixed order inside one
 * try block and closes the cached connection afterwards, even when a builder throws. Each builder
 * fills or replaces one protected field, and the getters hand those same collections to callers.
 */
package com.welrivel.nana.services.sysintegration.syncorg.db;

import com.welrivel.nana.services.sysintegration.syncorg.domain.Dept;
import com.welrivel.nana.services.sysintegration.syncorg.domain.DeptLvDef;
import com.welrivel.nana.services.sysintegration.syncorg.domain.DeptRelation;
import com.welrivel.nana.services.sysintegration.syncorg.domain.Emp;
import com.welrivel.nana.services.sysintegration.syncorg.domain.Func;
import com.welrivel.nana.services.sysintegration.syncorg.domain.FuncDef;
import com.welrivel.nana.services.sysintegration.syncorg.domain.FuncLvDef;
import com.welrivel.nana.services.sysintegration.syncorg.domain.Group;
import com.welrivel.nana.services.sysintegration.syncorg.domain.GroupUser;
import com.welrivel.nana.services.sysintegration.syncorg.domain.Org;
import com.welrivel.nana.services.sysintegration.syncorg.domain.Role;
import com.welrivel.nana.services.sysintegration.syncorg.domain.RoleDef;
import com.welrivel.nana.services.sysintegration.syncorg.domain.Substitue;
import com.welrivel.nana.services.sysintegration.syncorg.domain.Title;
import com.welrivel.nana.services.sysintegration.syncorg.domain.TitleDef;
import com.welrivel.nana.services.sysintegration.syncorg.domain.User;
import com.welrivel.nana.services.sysintegration.syncorg.domain.data_structure.OrgElementHashtable;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;

public abstract class AbsSyncTableUtil extends JdbcConn implements ITableUtil{
	/**
	 * Field initializers run before the constructor body, so every collection already exists,
	 * empty, when the builders start; a builder may fill it in place or assign a new one.
	 */
	protected ArrayList<Org> orgList = new ArrayList<Org>();
	protected OrgElementHashtable<FuncDef> funcDefList = new OrgElementHashtable<FuncDef>();
	protected ArrayList<TitleDef> titleDefList = new ArrayList<TitleDef>();
	protected ArrayList<RoleDef> roleDefList = new ArrayList<RoleDef>();
	protected ArrayList<FuncLvDef> funcLvDefList = new ArrayList<FuncLvDef>();
	protected ArrayList<DeptLvDef> deptLvDefList = new ArrayList<DeptLvDef>();
	protected OrgElementHashtable<Dept> deptTable = new OrgElementHashtable<Dept>();
	protected OrgElementHashtable<Group> GroupTable = new OrgElementHashtable<Group>();
	protected ArrayList<User> userList = new ArrayList<User>();
	protected OrgElementHashtable<Emp> empTable = new OrgElementHashtable<Emp>();
	protected ArrayList<DeptRelation> deptRelationList = new ArrayList<DeptRelation>();
	protected ArrayList<Func> funcList = new ArrayList<Func>();
	protected ArrayList<Title> titleList = new ArrayList<Title>();
	protected ArrayList<Role> roleList = new ArrayList<Role>();
	protected ArrayList<Substitue> subsList = new ArrayList<Substitue>();
	protected ArrayList<GroupUser> groupUserList = new ArrayList<GroupUser>();

	/**
	 * initConnectionParams and the builders are called from this constructor, so a subclass's own
	 * field initializers and constructor body have not run yet when they execute; they can rely
	 * only on fields of this class and of JdbcConn.
	 */
	public AbsSyncTableUtil() throws IOException, SQLException {
		initConnectionParams();
		this.buildOrgData();
	}

	/**
	 * Must set driverClass, connectionString, userId and passwd, because getConnection reads them
	 * when a builder first asks for a connection.
	 */
	protected abstract void initConnectionParams()
			throws IOException;

	// loads all org data, then closes the connection
	private void buildOrgData()
			throws SQLException {
		// Definitions are loaded before departments, groups, users and the assignments that link
		// them; a builder that reads another collection must stay after the builder that fills it.
		try {
			buildOrgList();
			buildFuncDefList();
			buildTitleDefList();
			buildRoleDefList();
			buildFuncLvDefList();
			buildDeptLvDefList();
			buildDeptTable();
			buildGroupTable();
			buildDeptRelationList();
			buildUserList();
			buildEmpTable();
			buildSubsList();
			buildFuncList();
			buildTitleList();
			buildRoleList();
			buildGroupUserList();
		}finally {
			// If a builder fails, the remaining builders are skipped and the constructor exits
			// with that exception, but the connection is still closed here; getConnection opens a
			// new one if it is asked again later.
			closeConn();
		}
	}
	/**
	 * Getters return the live fields, not copies, so a change one caller makes is seen by every
	 * other caller of the same instance.
	 */
	public ArrayList<Org> getOrgList() {
		return orgList;
	}
	public OrgElementHashtable<FuncDef> getFuncDefTable() {
		return this.funcDefList;
	}
	public ArrayList<TitleDef> getTitleDefList() {
		return titleDefList;
	}
	public ArrayList<FuncLvDef> getFuncLvDefList() {
	      return funcLvDefList;
	   }
	public ArrayList<DeptLvDef> getDeptLvDefList() {
		return deptLvDefList;
	}
	public OrgElementHashtable<Dept> getDeptTable() {
		return deptTable;
	}
	public ArrayList<User> getUserList() {
		return userList;
	}
	public OrgElementHashtable<Emp> getEmpTable() {
		return this.empTable;
	}
	public ArrayList<DeptRelation> getDeptRelationList() {
		return deptRelationList;
	}
	public ArrayList<Func> getFuncList() {
		return this.funcList;
	}
	public ArrayList<Title> getTitleList() {
		return titleList;
	}
	public ArrayList<Role> getRoleList() {
	      return roleList;
	 }
	public ArrayList<Substitue> getSubsList() {
		return subsList;
	}
	public OrgElementHashtable<Group> getGroupTable() {
		return this.GroupTable;
	}
	public ArrayList<GroupUser> getGroupUserList() {
		return this.groupUserList;
	}
	public ArrayList<RoleDef> getRoleDefList() {
		return this.roleDefList;
	}
}
