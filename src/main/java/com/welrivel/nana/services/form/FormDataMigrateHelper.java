/*
 * Holds constant names used for form data export and builds export and grid table names from a
 * form ID, an optional version and a grid ID. A single instance is created lazily on the first
 * getInstance call and reused afterwards.
 */
package com.welrivel.nana.services.form;

public class FormDataMigrateHelper {

    //Form Field Value XML 屬性: Value
    public static final String ELEMENT_VALUE = "value";
    //Form Field Value XML 屬性: DataType
    public static final String ELEMENT_DATATYPE = "dataType";
    //Grid XML 切割符號
    public static final String SPLIT_TOKEN = "!@#";
    //預設SerialNumberID
    public static final String DEFAULT_SERIALNUMBER_ID =
            "formSerialNumber";
    /**
     * Column name used as the export table's primary key.
     */
    public static final String EXPORT_TABLE_PK_COLUMNNAME = "OID";
    
    /**
     * Null until the first getInstance call creates it.
     */
    private static FormDataMigrateHelper instance = null;

    private FormDataMigrateHelper() {
    }

    public static FormDataMigrateHelper getInstance() {
        // The null check and assignment are not synchronized.
        if (instance == null) {
            instance = new FormDataMigrateHelper();
        } 
        return instance;
    }

    public String getExportTableNameWithVersion(String pFormID, int pVersion) {
    		// Example: form ID "F01" with version 2 gives "F01_2".
    		return pFormID + "_" + pVersion;
    }

    public String getExportTableName(String pFormID) {
    		// Returns the form ID unchanged, so the unversioned table name is the ID itself.
    		return pFormID;
    }
    
    public String getGridTableNameWithVersion(String pFormID, int pVersion, String pGridID) {
    	// The version comes last. Example: "F01", 2 and grid "G1" give "F01_G1_2".
    	return pFormID + "_" + pGridID + "_" + pVersion;
    }
    public String getGridTableName(String pFormID, String pGridID) {
        return pFormID + "_" + pGridID;
    }
    
}
