/*
 * Declares the contract for loading organization data: build methods that each populate one
 * collection, taking no arguments and returning nothing, and getters that expose the results. The
 * build methods declare no checked exceptions, so an implementation must wrap database errors, as
 * NaNaTableUtilV2_4 does with RuntimeException.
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

import java.util.ArrayList;
import java.util.List;

public interface ITableUtil {
	/**
	 * Builders report nothing back; their effect shows only through the matching getter once the
	 * call has finished.
	 */
	public void buildOrgList();
	public void buildFuncDefList();
	public void buildTitleDefList();
	public void buildFuncLvDefList();
	public void buildRoleDefList();
	public void buildDeptLvDefList();
	public void buildDeptTable();
	public void buildDeptRelationList();	
	public void buildUserList();
	public void buildEmpTable();
	public void buildSubsList();
	public void buildFuncList();
	public void buildTitleList();
	public void buildRoleList();
	public void buildGroupTable();
	public void buildGroupUserList();
	

	public ArrayList<Org> getOrgList();
	/**
	 * Function definitions, departments, employees and groups come back as OrgElementHashtable,
	 * filled under OrgElementKey keys; the other collections are plain lists.
	 */
	public OrgElementHashtable<FuncDef> getFuncDefTable();
	public ArrayList<TitleDef> getTitleDefList();
	public ArrayList<FuncLvDef> getFuncLvDefList();
	public ArrayList<DeptLvDef> getDeptLvDefList();
	public OrgElementHashtable<Dept> getDeptTable();
	public ArrayList<User> getUserList();
	public OrgElementHashtable<Emp> getEmpTable();
	public ArrayList<DeptRelation> getDeptRelationList();
	public ArrayList<Func> getFuncList();
	public ArrayList<Title> getTitleList();
	public ArrayList<Substitue> getSubsList();
	public OrgElementHashtable<Group> getGroupTable();
	public ArrayList<GroupUser> getGroupUserList();
	/**
	 * These two declare List, which lets AbsSyncTableUtil narrow the return type to ArrayList;
	 * callers that go through this interface see only List.
	 */
	public List<Role> getRoleList();
	public List<RoleDef> getRoleDefList();
}
