/*
 * Stores which organization units, groups and employees may use one wizard type, each list kept as
 * a comma-separated string of organizationId~~id entries. The add methods check an entry's format
 * and ask the matching in-list method whether it is already present. They append it only if it is
 * not, so entries added through them are never duplicated. The getters turn a null list into an
 * empty string, which the in-list and add methods rely on. canUseThis builds the same
 * organizationId~~id keys from a user's employees, groups and organization units and checks them
 * against these lists.
 */
package com.welrivel.nana.domain.organization;

import com.welrivel.nana.domain.PersistentObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * 向导的使用权限控制。
 */
public class WizardAuthority extends PersistentObject {

	private WizardType wizardType;

	// 逗号分隔的机构单元列表,每项格式为organizationId~~organizationUnitId
	private String organizationUnitList;

	// 逗号分隔的群组列表,每项格式为organizationId~~groupId
	private String groupList;

	// 逗号分隔的员工列表,每项格式为organizationId~~employeeId
	private String userList;
	
	/**
	 * Changing this changes the key format both for the stored lists and for the keys canUseThis
	 * composes, so entries already stored would stop matching.
	 */
	private static String separateString = "~~"; //连接组织与员工、机构单元或群组的字符串

	public WizardType getWizardType() {
		return wizardType;
	}

	public void setWizardType(WizardType pNewValue) {
		this.wizardType = pNewValue;
	}

	public String getOrganizationUnitList() {
		// Replacing null with an empty string, and storing it, lets callers split and compare
		// without null checks; after any read the field itself is no longer null.
		if (this.organizationUnitList == null){
			organizationUnitList = "";
		}
		return organizationUnitList;
	}

	public void setOrganizationUnitList(String pNewValue) {
		this.organizationUnitList = pNewValue;
	}

	public String getGroupList() {
		if (this.groupList == null){
			groupList = "";
		}
		return groupList;
	}

	public void setGroupList(String pNewValue) {
		this.groupList = pNewValue;
	}

	public String getUserList() {
		if (this.userList == null){
			userList = "";
		}
		return userList;
	}

	public void setUserList(String pNewValue) {
		this.userList = pNewValue;
	}

	/**
	 * 判断此向导的userList中是否包含指定的员工
	 * @param pOrganizationEmployeeId 员工编号,格式为organizationId~~employeeId
	 * @return boolean
	 */
	public boolean inUserList(String pOrganizationEmployeeId) {
		if (pOrganizationEmployeeId == null || "".equals(pOrganizationEmployeeId)){
			throw new IllegalArgumentException("The attribute 'pOrganizationEmployeeId' cannot be null or empty.");
		}
		if(pOrganizationEmployeeId.indexOf(separateString)==-1){
			throw new IllegalArgumentException("The format of parameter 'pOrganizationEmployeeId' is illegal. It should be 'organizationId~~employeeId'");
		}
		// Matching is exact per comma-split entry: with userList "o1~~e1,o2~~e5", the key "o2~~e5"
		// matches but " o2~~e5" or "o2~~e" does not. An empty list splits into a single empty
		// entry, which never equals a key that passed the checks above.
		ArrayList tUserArray = new ArrayList<String>(Arrays.asList(
				this.getUserList().split(",")));
		return (tUserArray.contains(pOrganizationEmployeeId));
	}

	/**
	 * 判断此向导的organizationUnitList中是否包含指定的机构单元
	 * @param pOrganizationOrganizationUnitId 机构单元编号,格式为organizationId~~organizationUnitId
	 * @return boolean
	 */
	public boolean inOrganizationUnitList(String pOrganizationOrganizationUnitId) {
		if (pOrganizationOrganizationUnitId == null || "".equals(pOrganizationOrganizationUnitId)){
			throw new IllegalArgumentException("The attribute 'pOrganizationOrganizationUnitId' cannot be null or empty.");
		}
		// Rejects a key without the separator before any split, so a bare id never reaches the
		// list lookup.
		if(pOrganizationOrganizationUnitId.indexOf(separateString)==-1){
			throw new IllegalArgumentException("The format of parameter 'pOrganizationOrganizationUnitId' is illegal. It should be 'organizationId~~organizationUnitId'");
		}
		ArrayList tOrganizationUnitIdArray = new ArrayList<String>(Arrays
				.asList(this.getOrganizationUnitList().split(",")));
		return (tOrganizationUnitIdArray.contains(pOrganizationOrganizationUnitId));
	}

	/**
	 * 判断此向导的groupList中是否包含指定的群组
	 * @param pOrganizationGroupId 群组编号,格式为organizationId~~groupId
	 * @return boolean
	 */
	public boolean inGroupList(String pOrganizationGroupId) {
		if (pOrganizationGroupId == null || "".equals(pOrganizationGroupId)){
			throw new IllegalArgumentException("The attribute 'pOrganizationGroupId' cannot be null or empty.");
		}
		if(pOrganizationGroupId.indexOf(separateString)==-1){
			throw new IllegalArgumentException("The format of parameter 'pOrganizationGroupId' is illegal. It should be 'organizationId~~groupId'");
		}
		ArrayList tGrpIdAry = new ArrayList<String>(Arrays.asList(
				this.getGroupList().split(",")));
		return (tGrpIdAry.contains(pOrganizationGroupId));
	}

	public void addUser(String pNewValue) {
		if(pNewValue.indexOf(separateString)==-1){
			throw new IllegalArgumentException("The format of parameter 'pOrganizationEmployeeId' is illegal. It should be 'organizationId~~employeeId'");
		}
		// A duplicate is skipped silently. The empty-list branch avoids a leading comma, so adding
		// "o1~~e1" to "" gives "o1~~e1", and then adding "o2~~e5" gives "o1~~e1,o2~~e5".
		if (!this.inUserList(pNewValue)) {
			if ("".equals(this.getUserList())) {
				this.setUserList(pNewValue);
			} else {
				this.setUserList(this.getUserList().concat("," + pNewValue));
			}
		}
	}

	public void addOrganizationUnit(String pNewValue) {
		if(pNewValue.indexOf(separateString)==-1){
			throw new IllegalArgumentException("The format of parameter 'pOrganizationOrganizationUnitId' is illegal. It should be 'organizationId~~organizationUnitId'");
		}
		if (!this.inOrganizationUnitList(pNewValue)) {
			if ("".equals(this.getOrganizationUnitList())) {
				this.setOrganizationUnitList(pNewValue);
			} else {
				this.setOrganizationUnitList(this
						.getOrganizationUnitList().concat(
								"," + pNewValue));
			}
		}
	}

	public void addGroup(String pNewValue) {
		if(pNewValue.indexOf(separateString)==-1){
			throw new IllegalArgumentException("The format of parameter 'pOrganizationGroupId' is illegal. It should be 'organizationId~~groupId'");
		}
		if (!this.inGroupList(pNewValue)) {
			if ("".equals(this.getGroupList())) {
				this.setGroupList(pNewValue);
			} else {
				this.setGroupList(this.getGroupList().concat(
						"," + pNewValue));
			}
		}
	}

	/**
	 * 此向导是否可以使用
	 * @param pUser 要检查的用户
	 * @return boolean
	 */
	public boolean canUseThis(User pUser) {
		// 管理员可以使用所有向导
		if (pUser.getOID().equals("00000000000000000000000Users0001")) {
			return true;
		}
		// Returned only when no employee, group or organization unit matched. Each loop below
		// returns true on its first hit, so checking stops as soon as any one grants access.
		boolean tRtn = false;

		// 如果此人的某个Employee职工对象在向导的UserList中,就让他使用此向导
		Iterator tIterEmployees = pUser.getEmployees().iterator();
		String tOrganizationEmployeeId = null;
		Employee tEmployee = null;
		while (tIterEmployees.hasNext()) {
			tEmployee = (Employee) tIterEmployees.next();
			// The key is built in the same form the lists store, e.g. organization "o1" and
			// employee "e5" give "o1~~e5", so it always passes the separator check in inUserList.
			tOrganizationEmployeeId = tEmployee.getOrganization().getId()
					+ separateString + tEmployee.getId();

			if (this.inUserList(tOrganizationEmployeeId)) {
				return true;
			}
		}

		// 如果此人所在的组中含有向导的GroupList,就让他使用此向导,要检查所有的组
		Iterator tIterGroups = pUser.iteratorGroups();
		Group tGroup = null;
		String tOrganizationGroupId = null;
		while (tIterGroups.hasNext()) {
			tGroup = (Group) tIterGroups.next();
			tOrganizationGroupId = tGroup.getOrganization().getId()
					+ separateString + tGroup.getId();
			if (this.inGroupList(tOrganizationGroupId)) {
				return true;
			}
		}

		// 如果此人所属的机构单元中含有向导的OrganizationUnitList,就让他使用此向导，要检查所有的机构单元
		Iterator tIterOUs = pUser.iteratorOrganizationUnits();
		OrganizationUnit tOrganizationUnit = null;
		String tOrganizationOrganizationUnitId = null;
		while (tIterOUs.hasNext()) {
			tOrganizationUnit = (OrganizationUnit) tIterOUs.next();
			// Organization units are checked last, after every employee and group key has failed
			// to match.
			tOrganizationOrganizationUnitId = tOrganizationUnit.getOrganization()
					.getId()
					+ separateString + tOrganizationUnit.getId();
			if (this
					.inOrganizationUnitList(tOrganizationOrganizationUnitId)) {
				return true;
			}
		}
		return tRtn;
	}

}
