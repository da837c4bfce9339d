/*
 * Holds the string constants used to describe a list search condition: the comparison operators
 * and the names of a condition's four parts. The interface declares no methods, so implementers
 * only inherit the constants.
 */
package com.welrivel.nana.data_transfer;

/**
 * 查詢使用的條件
 */
public interface IListReaderSearch {
    public final static String SEARCH_OPERATIOR_LIKE = "like";
    public final static String SEARCH_OPERATIOR_LIKE1 = "like1";
    public final static String SEARCH_OPERATIOR_LIKE2 = "like2";
    public final static String SEARCH_OPERATIOR_LARGER_THEN = ">";
    public final static String SEARCH_OPERATIOR_LESS_THEN = "<";
    public final static String SEARCH_OPERATIOR_EQUAL = "=";
    public final static String SEARCH_OPERATIOR_NOT_EQUAL = "<>";
    public final static String SEARCH_OPERATIOR_LARGER_OR_EQUAL = ">=";
    public final static String SEARCH_OPERATIOR_LESS_OR_EQUAL = "<=";
    
    // table name
    public final static String SEARCH_TABLE_NAME = "tableName";
    // field in table
    public final static String SEARCH_FIELD_NAME = "fieldName";
    // search operator
    public final static String SEARCH_OPERATOR = "operator";
    // search value
    public final static String SEARCH_VALUE = "value";
}
