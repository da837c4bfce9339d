/*
 * Adds to the inherited list-search constants the table names and column names that a multilingual
 * resource bundle search can refer to. A condition can then combine one of these names with an
 * operator from IListReaderSearch. Like its parent, it declares no methods.
 */
package com.welrivel.nana.data_transfer;

/**
 * 多語系查詢使用的條件
 */
public interface IRsrcBundleSearch extends IListReaderSearch {
    public final static String SEARCH_TABLE_RSRCBUNDLEVALUE = "RsrcBundleValue";
    public final static String SEARCH_TABLE_RSRCBUNDLE = "RsrcBundle";
    public final static String SEARCH_TABLE_LANGUAGE = "SysLanguage";
    
    public final static String COL_OID = "OID";
    public final static String COL_LANGUAGE_OID = "languageOID";
    public final static String COL_DESCRIPTION = "description";
    public final static String COL_LOCALE = "localeString";
    public final static String COL_PROGRAM_ID = "programId";
    public final static String COL_LABEL_KEY = "labelKey";
    public final static String COL_LABEL_HINT = "labelHint";
    public final static String COL_VALUE = "labelValue";
    public final static String COL_DISPLAY_NAME = "displayName";
    
}
