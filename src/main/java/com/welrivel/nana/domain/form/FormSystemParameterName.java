/*
 * String keys for system-supplied form parameters: the form, the current user with their
 * substitutes and organization units, the current activity and process, and the system date-time.
 * The plural user keys carry single comma-separated strings rather than collections.
 */
package com.welrivel.nana.domain.form;

public class FormSystemParameterName {

    public static String FROM_OID = "formOID"; // 後端控制項所依附之表單

    public static String USER_OID = "userOID"; // User
                                                                // OID

    public static String USER_ID = "userId"; // User Id

    public static String USER_NAME = "userName"; // User Name

    public static String DEFAULT_SUBSTITUTE_ID = "defaultSubstituteId";

    public static String DEFAULT_SUBSTITUTE_NAME = "defaultSubstituteName";

    public static String SUBSTITUTE_IDS = "substituteIds"; // User被代理人IDs字串(用逗號隔開)

    public static String SUBSTITUTE_NAMES = "substituteNames"; // User被代理人姓名字串(用逗號隔開)

    /**
     * Unit IDs and unit names come as two separate comma-separated strings under these two keys.
     */
    public static String ORGANIZATION_UNIT_IDS = "orgUnitIds"; // User隸屬部門IDs字串(用逗號隔開)

    public static String ORGANIZATION_UNIT_NAMES = "orgUnitNames"; // User隸屬部門姓名字串(用逗號隔開)

    public static String ACTIVITY_ID = "activityId"; // Activity
                                                                // Id

    public static String ACTIVITY_NAME = "activityName"; // Activity
                                                                // Name

    public static String ACTIVITY_OID = "activityOID"; // Activity
                                                                // OID

    public static String PROCESS_ID = "processId"; // Process Id

    public static String PROCESS_NAME = "processName"; // Process
                                                                // Name

    public static String PROCESS_OID = "processOID"; // Process OID

    /**
     * Lookups must use this constant or its exact value as written.
     */
    public static String SYSTEM_DATETIME = "sytemDateTime"; // system

}
