/*
 * Holds the string constants used as node names, attribute names and attribute values for
 * organization import data, and builds two ordered lists from some of them when the class is first
 * loaded. The static block copies each chosen constant's value into mappingDataType or
 * mappingEntityAtt, and the two getters hand those lists out. The lists are filled from the values
 * the fields hold at class initialization, so assigning a new value to a non-final field later
 * does not change what the lists contain.
 */
package com.welrivel.nana.services.sysintegration.syncorg.util;

import java.util.Vector;

/**
 * <pre>
 * The global Const parameters of all
 * the ImportOrg module.
 * 
 * </pre>
 */
public class ImportOrgXML {

    /**
     * Constructs a new instance.
     */
    protected ImportOrgXML() {

    }

    /**
     * Mapping the name of data type to Class name.
     */
    private static Vector<String> mappingDataType = new Vector<String>();

    /**
     * Mapping the name of entity attribute to Class member name.
     */
    private static Vector<String> mappingEntityAtt = new Vector<String>();

    public static String EmptyValue = "";

    public static String ROOT = "ImportOrganizationData";

    /**
     * TRANSACTION_NORMAL and TRANSACTION_TRANSACTION are two alternative mode values; neither is
     * placed in either mapping list.
     */
    public static String TRANSACTION_NORMAL = "Normal";

    public static String TRANSACTION_TRANSACTION = "Transaction";

    /**
     * Holds the same value, "Users", as NODE_ORG_USERS; only NODE_ORG_USERS is added to
     * mappingDataType, but a lookup of "Users" in that list matches either constant.
     */
    public static String NODE_USERS = "Users";

    public static String NODE_ORG = "Organization";

    public static String NODE_ORG_FUNDEF = "FunctionDefinitions";

    public static String NODE_ORG_ROLDEF = "RoleDefinitions";

    public static String NODE_ORG_TTLDEF = "TitleDefinitions";

    public static String NODE_ORG_DEF = "Definition";

    public static String NODE_ORG_UNITS = "OrganizationUnits";

    /**
     * Holds the same value as NODE_ORGREL_UNIT2UNIT_UNIT, so code that compares only by value
     * cannot tell the two contexts apart.
     */
    public static String NODE_ORG_UNITS_UNIT = "OrganizationUnit";

    public static String NODE_ORG_GRPS = "Groups";

    public static String NODE_ORG_GRPS_GRP = "Group";

    public static String NODE_ORG_USERS = "Users";

    public static String NODE_ORG_USERS_USER = "User";

    public static String NODE_ORGREL = "OrganizationRelation";

    /**
     * The relation names keep their hyphens, so they must be matched as whole strings such as
     * "OrganizationUnit-User".
     */
    public static String NODE_ORGREL_UNIT2UNIT = "OrganizationUnit-OrganizationUnit";

    public static String NODE_ORGREL_UNIT2UNIT_UNIT = "OrganizationUnit";

    public static String NODE_ORGREL_UNIT2USER = "OrganizationUnit-User";

    public static String NODE_ORGREL_ORG2USER_MEMBERS = "MembersOfOrganizationUnit";

    public static String NODE_ORGREL_ORG2USER_MEMBERS_MEMBER = "Member";

    public static String NODE_ORGREL_GRP2USER = "Group-User";

    public static String NODE_ORGREL_GRP2USER_MEMBERS = "MembersOfGroup";

    public static String NODE_ORGREL_GRP2USER_MEMBERS_MEMBER = "GroupMember";

    public static String NODE_ORGREL_USER2SUB = "User-Substitute";

    public static String NODE_ORGREL_USER2SUB_MEMBERS = "MembersOfUser";

    public static String NODE_ORGREL_USER2SUB_MEMBERS_MEMBER = "Substitute";

    public static String NODE_ORGREL_UNIT_STATUS = "OrganizationUnits-Status";

    // functionLevels
    public static String NODE_ORG_FUNLVLS = "FunctionLevels";

    public static String NODE_ORG_FUNLVLS_FUNLVL = "FunctionLevel";

    // organizationUnitLevels
    public static String NODE_ORG_UNITLVLS = "OrganizationUnitLevels";

    public static String NODE_ORG_UNITLVLS_UNITLVL = "OrganizationUnitLevel";

    /**
     * The "action" attribute takes one of the three values that follow: "add", "modify" or
     * "remove".
     */
    public static String ATT_ACT = "action";

    public static String ATT_ACT_ADD = "add";

    public static String ATT_ACT_MODIFY = "modify";

    public static String ATT_ACT_REMOVE = "remove";

    public static String ATT_ID = "id";
    
    /**
     * ATT_MGRID and ATT_SOUID use lower camel case, while ATT_ID_MGR and ATT_ID_SPR use
     * underscores; only ATT_ID_MGR and ATT_ID_SPR are added to mappingEntityAtt.
     */
    public static String ATT_MGRID="managerId";
    
    public static String ATT_SOUID="superOUId";

    public static String ATT_ID_GRP = "Group_ID";

    public static String ATT_ID_MGR = "ManagerID";

    public static String ATT_ID_ORG = "Organization_ID";

    public static String ATT_ID_SPR = "Superior_Unit_ID";

    public static String ATT_ID_SUB = "Substitute_ID";

    public static String ATT_ID_UNIT = "Unit_ID";

    public static String ATT_ID_USER = "User_ID";

    public static String ATT_NAME = "name";

    public static String ATT_DES = "description";

    public static String ATT_PWD = "password";

    public static String ATT_MAIL = "mailAddress";

    // relationship
    public static String ATT_NEWNAME = "newname";

    public static String ATT_OLDNAME = "oldname";

    public static String ATT_TYPE = "type";

    /**
     * ATT_TYPE_UNIT and ATT_TYPE_ROL are in mappingEntityAtt; the type values "department",
     * "project", "Function", "Role" and "Title" below are not.
     */
    public static String ATT_TYPE_UNIT = "Unit_Typ";

    public static String ATT_TYPE_ROL = "Role_Typ";

    public static String ATT_TYPE_UNIT_DEP = "department";

    public static String ATT_TYPE_UNIT_PRJ = "project";

    public static String ATT_TYPE_ROL_FUN = "Function";

    public static String ATT_TYPE_ROL_ROL = "Role";

    public static String ATT_TYPE_ROL_TTL = "Title";

    public static String ATT_PHONE = "phone";

    public static String ATT_IS_VALID = "isValid";

    /**
     * From here on the constants are final and cannot be reassigned; the earlier public static
     * fields can be reassigned at run time.
     */
    public static final String ATT_LDAP_ID = "ldapId";

    public static final String ATT_BELONG_DEPT = "belongDepartment";

    public static final String ATT_SPEC_MANAGER_ID = "specManagerID";

    public static final String ATT_EMPLOYEE_ID = "employeeId";

    /**
     * Special attribute for FunctionLevel and OrganizationUnitLevel.
     */
    public static final String ATT_LEVEL = "level";
    
    /**
     * ATT_IS_MAIN, ATT_ORDER, ATT_LANGUAGE, ATT_IS_VALID and ATT_EMPLOYEE_ID are not added to
     * mappingEntityAtt.
     */
    public static final String ATT_IS_MAIN="isMain";

    /**
     * Special attribute for OrganizationUnit.
     */
    public static final String ATT_ORDER = "order";

    public static final String ATT_LANGUAGE = "language";

    public static final String ATTRIBUTE_LEAVE_DATE = "leaveDate";

    /**
     * Referenced as ARRTIBUTE_ENABLE_SUB, spelled as it stands, by the static block below.
     */
    public static final String ARRTIBUTE_ENABLE_SUB = "enableSubstitute";

    static {
        // Mapping the name of data type to Class name.
        mappingDataType.add(NODE_ORG);
        // Insertion order fixes the Vector indexes: NODE_ORG is at index 0, NODE_ORG_UNITS at 1,
        // and so on up to NODE_ORGREL_USER2SUB at 10.
        mappingDataType.add(NODE_ORG_UNITS);
        mappingDataType.add(NODE_ORG_GRPS);
        mappingDataType.add(NODE_ORG_USERS);
        mappingDataType.add(NODE_ORG_FUNDEF);
        mappingDataType.add(NODE_ORG_ROLDEF);
        mappingDataType.add(NODE_ORG_TTLDEF);
        mappingDataType.add(NODE_ORGREL_UNIT2UNIT);
        mappingDataType.add(NODE_ORGREL_UNIT2USER);
        mappingDataType.add(NODE_ORGREL_GRP2USER);
        mappingDataType.add(NODE_ORGREL_USER2SUB);

        // Appended after the relation names, so NODE_ORG_FUNLVLS is at index 11 and
        // NODE_ORG_UNITLVLS is at index 12, the last of the 13 entries.
        mappingDataType.add(NODE_ORG_FUNLVLS);
        mappingDataType.add(NODE_ORG_UNITLVLS);

        // Mapping the name of entity attribute to Class member name.
        mappingEntityAtt.add(ATT_ID);
        // Adds in this order give the entity list 24 entries, from ATT_ID at index 0 to
        // ARRTIBUTE_ENABLE_SUB at index 23.
        mappingEntityAtt.add(ATT_NAME);
        mappingEntityAtt.add(ATT_DES);
        mappingEntityAtt.add(ATT_PWD);
        mappingEntityAtt.add(ATT_MAIL);
        // relationship
        mappingEntityAtt.add(ATT_NEWNAME);
        mappingEntityAtt.add(ATT_OLDNAME);
        mappingEntityAtt.add(ATT_TYPE);
        mappingEntityAtt.add(ATT_PHONE);
        mappingEntityAtt.add(ATT_ID_GRP);
        mappingEntityAtt.add(ATT_ID_MGR);
        mappingEntityAtt.add(ATT_ID_ORG);
        mappingEntityAtt.add(ATT_ID_SPR);
        mappingEntityAtt.add(ATT_ID_SUB);
        mappingEntityAtt.add(ATT_ID_UNIT);
        mappingEntityAtt.add(ATT_ID_USER);
        mappingEntityAtt.add(ATT_TYPE_UNIT);
        mappingEntityAtt.add(ATT_TYPE_ROL);
        mappingEntityAtt.add(ATT_LEVEL);
        mappingEntityAtt.add(ATT_LDAP_ID);
        mappingEntityAtt.add(ATT_BELONG_DEPT);
        mappingEntityAtt.add(ATT_SPEC_MANAGER_ID);
        mappingEntityAtt.add(ATTRIBUTE_LEAVE_DATE);
        mappingEntityAtt.add(ARRTIBUTE_ENABLE_SUB);
    }

    /**
     * Get the mapping name of data type.
     * 
     * @return Vector<String> the name of data type
     */
    public static Vector<String> getMappingDataType() {
        // Returns the shared static Vector itself, so an element a caller adds or removes is seen
        // by every later caller.
        return mappingDataType;
    }

    /**
     * Get the mapping name of entity attribute.
     * 
     * @return Vector<String> the name of entity attribute
     */
    public static Vector<String> getMappingEntityAtt() {
        // Returns the shared Vector in the same way as getMappingDataType, so changes made by one
        // caller are visible to all others.
        return mappingEntityAtt;
    }
}
