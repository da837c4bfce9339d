/*
 * Names of AppForm web-service methods.
 */
package com.welrivel.nana.domain.sysintegration.appform;

public class AppFormMethod {
    public static final String GET_MENU_DATA="getMenuData";
    public static final String SET_USER_DATA="setUserData";
    /**
     * Its value getTableSchema differs from AppFormKey.METHOD_GET_TABLE_SCHEMA, which is
     * getTableSchemaCustomXml, so the two are not interchangeable.
     */
    public static final String GET_TABLE_SCHEMA="getTableSchema";
    public static final String SET_SAVE_SATAUS="setSaveStatus";
    public static final String GET_SAVE_STATUS="getSaveStatus";
    public static final String GET_FORM_XML="getFormXml";
    public static final String GET_TEMP_FORM_XML="getTempFormXml";
}
