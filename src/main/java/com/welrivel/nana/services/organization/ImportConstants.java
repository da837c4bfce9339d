/*
 * Holds the fixed strings of the organization import: element names, then element attribute names,
 * then operation values, then map keys, followed by a few more attribute names. Each is a public
 * static final String initialised with a literal, so it is a compile-time constant that other
 * classes copy into their own code when compiled. Changing a value therefore takes effect only
 * after every class that uses it is recompiled.
 */
package com.welrivel.nana.services.organization;

/**
 * The class has only static constants and no instance state or methods, though its implicit public
 * constructor still allows instances.
 */
public class ImportConstants { 
    	public static final String TRANSACTION_TYPE = "Transaction";
    
    	public static final String NORMAL_TYPE = "Normal";
    	//element 
    	public static final String FUNCTION_DEFINITION = "FunctionDefinition";
    	public static final String ROLE_DEFINITION = "RoleDefinition";
    	public static final String TITLE_DEFINITION = "TitleDefinitioin";
    	public static final String GROUP = "Group";
    	public static final String USERS = "Users";
    	public static final String USER = "User";
    	public static final String ORGANIZATION_UNIT = "OrganizationUnit";
    	public static final String ORGANIZATION_UNIT_RELATION = "OrganizationUnitRelation";
    	public static final String ORGANIZATION_RELATIOIN = "OrganizationRelation";
    	public static final String MEMBERS_OF_ORGANIZATION_UNIT = "MembersOfOrganizationUnit";
    	public static final String MEMBERS_OF_GROUP = "MembersOfGroup";
    	public static final String MEMBERS_OF_USER= "MembersOfUser";
    	/**
    	 * Unlike the other element values, this one contains a hyphen, so it only matches the full
    	 * literal "User-Substitute".
    	 */
    	public static final String USER_SUBS= "User-Substitute";
    	public static final String SUBSTITUTE= "Substitute";
    	public static final String ORGANIZATION = "Organization";
    	public static final String FUNCTION = "Function";
    	public static final String ROLE = "Role";
    	public static final String TITLE = "Title";
    	public static final String FUNCTION_LEVEL = "FunctionLevel";
    	public static final String ORGANIZATION_UNIT_LEVEL = "OrganizationUnitLevel";
    	public static final String SOURCE = "Source";
		// element attribute 
		public static final String ATTRIBUTE_SYS = "sys";
		public static final String ATTRIBUTE_ID = "id";
		public static final String ATTRIBUTE_ACTION = "action";
		public static final String ATTRIBUTE_TYPE = "type";
		public static final String ATTRIBUTE_NAME = "name";
		public static final String ATTRIBUTE_DESCRIPTION = "description";
		public static final String ATTRIBUTE_MAILADDRESS = "mailAddress";
		public static final String ATTRIBUTE_LDAP_ID = "ldapId";
		public static final String ATTRIBUTE_PASSWORD = "password";
		public static final String ATTRIBUTE_PHONE = "phone";
		public static final String ATTRIBUTE_EMPLOYEE_ID = "employeeId";
        public static final String ATTRIBUTE_SPECMANAGER_ID= "specManagerID";		
		public static final String ATTRIBUTE_LEAVE_DATE = "leaveDate";
		public static final String ATTRIBUTE_DEPARTMENT = "department";
		public static final String ATTRIBUTE_PROJECT = "project";
		public static final String ATTRIBUTE_ORDER = "order";
		public static final String ATTRIBUTE_IS_VALID = "isValid";
		public static final String ATTRIBUTE_LANGUAGE = "language";
		public static final String ATTRIBUTE_MANAGER_ID = "managerId";
		public static final String ATTRIBUTE_SUPER_OUID = "superOUId";
		public static final String ATTRIBUTE_IS_MAIN = "isMain";
		public static final String ATTRIBUTE_NEWNAME = "newname";
		public static final String ATTRIBUTE_OLDNAME = "oldname";
		public static final String ATTRIBUTE_LEVEL = "level";
		public static final String ARRTIBUTE_ENABLE_SUB = "enableSubstitute";
    	/**
    	 * Operation values; DELETE_OPERATION carries the text "remove", not "delete", so input
    	 * must use that word.
    	 */
    	public static final String ADD_OPERATION = "add";
    	public static final String DELETE_OPERATION = "remove";
    	public static final String MODIFY_OPERATION = "modify"; 
    	public static final String LEAVE_OPERATION = "leave";
    	public static final String RECOVERY_OPERATION = "recovery";
    	/**
    	 * Keys for map entries; MAP_KEY_TYPE has the same text as ATTRIBUTE_TYPE ("type"), so at
    	 * run time the two constants cannot be told apart.
    	 */
    	public static final String MAP_KEY_ERROR_CODE = "code";
    	public static final String MAP_KEY_TYPE = "type";
    	public static final String MAP_KEY_OPERATION = "operation";
    	public static final String MAP_KEY_TARGET = "target";
    	public static final String MAP_KEY_MSG = "message";
    	public static final String MAP_KEY_ORGANIZATION_ID = "organizationId";
		public static final String MAP_KEY_CHTMSG = "chtMessage";
		/**
		 * These carry the ATTRIBUTE_ prefix although they follow the map keys rather than the
		 * attribute group above.
		 */
		public static final String ATTRIBUTE_BELONG_DEPARTMENT = "belongDepartment";
		public static final String ATTRIBUTE_COUNTRY_CODE = "countryCode";
		public static final String ATTRIBUTE_IS_ACCOUNT_DEPT= "isAccDept";
		public static final String ATTRIBUTE_IS_ENTERPRISE_DEPT= "isEntDept";
		public static final String ATTRIBUTE_EXPENSE_CLASS= "expenseClass";
		public static final String ATTRIBUTE_DEPT_CLASS= "deptClass";
		public static final String ATTRIBUTE_BELONG_FLAG= "belongFlag";
		public static final String ATTRIBUTE_JOB_FUNCTION_ID= "jobFunId";
		public static final String ATTRIBUTE_ORGUNIT_ID= "orgUnitId";
		
}
