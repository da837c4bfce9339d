/*
 * Collects shared constants for type and XML handling: separator strings, prefix and URI pairs
 * each wrapped in a dom4j Namespace, local names of XML Schema built-in datatypes, SDO type names,
 * and integer keys numbering those SDO types. Interface fields are implicitly public, static and
 * final, so each member is a constant reachable from any class that implements or refers to the
 * interface.
 */
package com.welrivel.nana.domain.dmm;

import org.dom4j.Namespace;
import org.dom4j.tree.DefaultNamespace;

public interface ImplConstants {

    /**
     * Short separator strings: a single space for alias names, a colon and a hash sign.
     */
    public String ALIASNAME_SPARATOR = " ";
    public String COLON = ":";
    public String DELIMITER = "#";
    public String URI_PREFIX_SDO_JAVA = "sdoJava";
    public String URI_SDO_JAVA = "commonj.sdo/java";
    /**
     * Each Namespace is created once when the interface is initialized and shared by all users;
     * its prefix and URI come from the two strings just above, so editing either string changes
     * the namespace too.
     */
    public Namespace DEFAULT_NAMESPACE_SDO_JAVA = new DefaultNamespace(URI_PREFIX_SDO_JAVA, URI_SDO_JAVA);
    public String URI_PREFIX_XSD = "xsd";
    /**
     * The standard XML Schema namespace URI; the hfp namespace below extends the same base with a
     * suffix.
     */
    public String URI_XSD = "http://www.w3.org/2001/XMLSchema";
    public Namespace DEFAULT_NAMESPACE_XSD_SCHEMA = new DefaultNamespace(URI_PREFIX_XSD, URI_XSD);
    public String URI_PREFIX_HFP = "hfp";
    public String URI_HFP = "http://www.w3.org/2001/XMLSchema-hasFacetAndProperty";
    public Namespace DEFAULT_NAMESPACE_HFP = new DefaultNamespace(URI_PREFIX_HFP, URI_HFP);
    public String URI_PREFIX_SDO = "sdo";
    public String URI_SDO = "commonj.sdo";
    public Namespace DEFAULT_NAMESPACE_SDO = new DefaultNamespace(URI_PREFIX_SDO, URI_SDO);
    public String URI_PREFIX_NANA = "nana";
    public String URI_DEFAULT_NANA = "com.welrivel.nana.dmm";
    public Namespace DEFAULT_NAMESPACE_DEFAULT_NANA = new DefaultNamespace(URI_PREFIX_NANA, URI_DEFAULT_NANA);
    public String URI_PREFIX_RDB_DS = "rdb";
    public String URI_RDB_DATA_SOURCE = "com.welrivel.nana.dmm.data_source.rdb";
    public Namespace DEFAULT_NAMESPACE_RDB_DATA_SOURCE = new DefaultNamespace(URI_PREFIX_RDB_DS, URI_RDB_DATA_SOURCE);
    public String URI_PREFIX_QBIZMODEL = "dmd";
    public String URI_QBIZMODEL = "com.welrivel.nana.dmm.bizmodel";
    public Namespace DEFAULT_NAMESPACE_QBIZMODEL = new DefaultNamespace(URI_PREFIX_QBIZMODEL, URI_QBIZMODEL);
    public String URI_PREFIX_QVIEWMODEL = "dml";
    public String URI_QVIEWMODEL = "com.welrivel.nana.dmm.viewmodel";
    public Namespace DEFAULT_NAMESPACE_QVIEWMODEL = new DefaultNamespace(URI_PREFIX_QVIEWMODEL, URI_QVIEWMODEL);
    public String URI_PREFIX_DEFENTITY = "dty";
    public String URI_DEFENTITY = "com.welrivel.nana.dmm.defentity";
    public Namespace DEFAULT_NAMESPACE_DEFENTITY = new DefaultNamespace(URI_PREFIX_DEFENTITY, URI_DEFENTITY);
    public String URI_PREFIX_LAYOUTENTITY = "lty";
    public String URI_LAYOUTENTITY = "com.welrivel.nana.dmm.layoutentity";
    public Namespace DEFAULT_NAMESPACE_LAYOUTENTITY = new DefaultNamespace(URI_PREFIX_LAYOUTENTITY, URI_LAYOUTENTITY);
    /**
     * Local names of 22 XML Schema built-in datatypes, spelled exactly as in schema documents, so
     * case matters, as in dateTime or gYearMonth.
     */
    public String DEFAULT_XSD_DATATYPE_ANY_SIMPLE_TYPE = "anySimpleType";
    public String DEFAULT_XSD_DATATYPE_ANYURI = "anyURI";
    public String DEFAULT_XSD_DATATYPE_BOOLEAN = "boolean";
    public String DEFAULT_XSD_DATATYPE_BYTE = "byte";
    public String DEFAULT_XSD_DATATYPE_DATE = "date";
    public String DEFAULT_XSD_DATATYPE_DATETIME = "dateTime";
    public String DEFAULT_XSD_DATATYPE_DECIMAL = "decimal";
    public String DEFAULT_XSD_DATATYPE_DOUBLE = "double";
    public String DEFAULT_XSD_DATATYPE_DURATION = "duration";
    public String DEFAULT_XSD_DATATYPE_FLOAT = "float";
    public String DEFAULT_XSD_DATATYPE_GDAY = "gDay";
    public String DEFAULT_XSD_DATATYPE_GMONTH = "gMonth";
    public String DEFAULT_XSD_DATATYPE_GMONTHDAY = "gMonthDay";
    public String DEFAULT_XSD_DATATYPE_GYEAR = "gYear";
    public String DEFAULT_XSD_DATATYPE_GYEARMONTH = "gYearMonth";
    public String DEFAULT_XSD_DATATYPE_HEXBINARY = "hexBinary";
    public String DEFAULT_XSD_DATATYPE_INT = "int";
    public String DEFAULT_XSD_DATATYPE_INTEGER = "integer";
    public String DEFAULT_XSD_DATATYPE_LONG = "long";
    public String DEFAULT_XSD_DATATYPE_SHORT = "short";
    public String DEFAULT_XSD_DATATYPE_STRING = "string";
    public String DEFAULT_XSD_DATATYPE_TIME = "time";
    /**
     * SDO type names, 25 in all and in alphabetical order; each has a KEY constant below at the
     * same position.
     */
    public String SDO_TYPE_BOOLEAN_NAME = "Boolean";
    public String SDO_TYPE_BYTE_NAME = "Byte";
    public String SDO_TYPE_BYTES_NAME = "Bytes";
    public String SDO_TYPE_CHARACTER_NAME = "Character";
    public String SDO_TYPE_DATE_NAME = "Date";
    public String SDO_TYPE_DATETIME_NAME = "DateTime";
    public String SDO_TYPE_DAY_NAME = "Day";
    public String SDO_TYPE_DECIMAL_NAME = "Decimal";
    public String SDO_TYPE_DOUBLE_NAME = "Double";
    public String SDO_TYPE_DURATION_NAME = "Duration";
    public String SDO_TYPE_FLOAT_NAME = "Float";
    public String SDO_TYPE_INT_NAME = "Int";
    public String SDO_TYPE_INTEGER_NAME = "Integer";
    public String SDO_TYPE_LONG_NAME = "Long";
    public String SDO_TYPE_MONTH_NAME = "Month";
    public String SDO_TYPE_MONTHDAY_NAME = "MonthDay";
    public String SDO_TYPE_OBJECT_NAME = "Object";
    public String SDO_TYPE_SHORT_NAME = "Short";
    public String SDO_TYPE_STRING_NAME = "String";
    public String SDO_TYPE_STRINGS_NAME = "Strings";
    public String SDO_TYPE_TIME_NAME = "Time";
    public String SDO_TYPE_URI_NAME = "URI";
    public String SDO_TYPE_YEAR_NAME = "Year";
    public String SDO_TYPE_YEARMONTH_NAME = "YearMonth";
    public String SDO_TYPE_YEARMONTHDAY_NAME = "YearMonthDay";
    /**
     * Each key is the previous one plus one, so keys run from 0 to 24 in name order: Boolean is 0,
     * Byte 1, String 18 and YearMonthDay 24. Inserting a key into the chain shifts every later
     * value.
     */
    public int KEY_SDO_TYPE_BOOLEAN = 0;
    public int KEY_SDO_TYPE_BYTE = KEY_SDO_TYPE_BOOLEAN + 1;
    public int KEY_SDO_TYPE_BYTES = KEY_SDO_TYPE_BYTE + 1;
    public int KEY_SDO_TYPE_CHARACTER = KEY_SDO_TYPE_BYTES + 1;
    public int KEY_SDO_TYPE_DATE = KEY_SDO_TYPE_CHARACTER + 1;
    public int KEY_SDO_TYPE_DATETIME = KEY_SDO_TYPE_DATE + 1;
    public int KEY_SDO_TYPE_DAY = KEY_SDO_TYPE_DATETIME + 1;
    public int KEY_SDO_TYPE_DECIMAL = KEY_SDO_TYPE_DAY + 1;
    public int KEY_SDO_TYPE_DOUBLE = KEY_SDO_TYPE_DECIMAL + 1;
    public int KEY_SDO_TYPE_DURATION = KEY_SDO_TYPE_DOUBLE + 1;
    public int KEY_SDO_TYPE_FLOAT = KEY_SDO_TYPE_DURATION + 1;
    public int KEY_SDO_TYPE_INT = KEY_SDO_TYPE_FLOAT + 1;
    public int KEY_SDO_TYPE_INTEGER = KEY_SDO_TYPE_INT + 1;
    public int KEY_SDO_TYPE_LONG = KEY_SDO_TYPE_INTEGER + 1;
    public int KEY_SDO_TYPE_MONTH = KEY_SDO_TYPE_LONG + 1;
    public int KEY_SDO_TYPE_MONTHDAY = KEY_SDO_TYPE_MONTH + 1;
    public int KEY_SDO_TYPE_OBJECT = KEY_SDO_TYPE_MONTHDAY + 1;
    public int KEY_SDO_TYPE_SHORT = KEY_SDO_TYPE_OBJECT + 1;
    public int KEY_SDO_TYPE_STRING = KEY_SDO_TYPE_SHORT + 1;
    public int KEY_SDO_TYPE_STRINGS = KEY_SDO_TYPE_STRING + 1;
    public int KEY_SDO_TYPE_TIME = KEY_SDO_TYPE_STRINGS + 1;
    public int KEY_SDO_TYPE_URI = KEY_SDO_TYPE_TIME + 1;
    public int KEY_SDO_TYPE_YEAR = KEY_SDO_TYPE_URI + 1;
    public int KEY_SDO_TYPE_YEARMONTH = KEY_SDO_TYPE_YEAR + 1;
    public int KEY_SDO_TYPE_YEARMONTHDAY = KEY_SDO_TYPE_YEARMONTH + 1;
    /**
     * Integer.MIN_VALUE lies far outside 0 to 24, so it never equals a supported type key.
     */
    public int KEY_SDO_TYPE_NO_SUPPORTED = Integer.MIN_VALUE;
}
