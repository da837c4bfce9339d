/*
 * Builds one registry of standard simple data types and answers lookups on it by name. A static
 * block fills two class-level maps when the class loads: type name to Java instance class, and XSD
 * type name to SDO type name. The first getInstance call runs the constructor, which fills three
 * instance maps: a QName for Java, XSD and SDO names; a DataType with facets and a default value
 * for each SDO name; and an integer key for each SDO name. XSD names are lowercase and SDO names
 * capitalized, so both fit in the same maps without clashing. Lookups are exact and
 * case-sensitive. Missing names give null from the map getters and Integer.MIN_VALUE from
 * getKeyByName.
 */
package com.welrivel.nana.domain.dmm;

import com.welrivel.nana.domain.dmm.enumTypes.FacetType;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.dmm.helper.FacetFactory;
import com.welrivel.nana.domain.dmm.xsd.Facet;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.QName;

/**
 * 标准数据类型的集中管理类
 */
public final class StdSimpleTypeTable {
    //单例模式
    private static StdSimpleTypeTable instance = null;

    //Simple Data Object 支持的数据类型和Java对象的映射关系
    private static Map<String, Class> supportedSimpleDataType = new HashMap<String, Class>();

    //Xsd_Standard_SimpleTypeName <=> SDO_Standard_simpleTypeDataTypeName
    private static Map<String, String> xsdSDOTypeMapping = new HashMap<String, String>();
    //SDO_Standard_SimpleDataTypeName <=> SDO_Standard_SimpleTypeDefinition
    private Map<String, DataType> sdoTypes = new HashMap<String, DataType>();
    //Java/SDO/Xsd_Standard_SimpleTypeQname => QName 其中Java/SDO/Xsd_Standard_SimpleTypeName是map的key
    private Map<String, QName> standardTypeQNameMapping = new HashMap<String, QName>();
    //SDO Name <==> 常量key 的映射
    private Map<String, Integer> sdoKey_Name_Mapping = new HashMap<String, Integer>();

    static {
        // These first entries are the lowercase XSD names, and the capitalized SDO names follow,
        // so supportedSimpleDataType and getSimpleDataTypeInstanceClass accept either spelling.
        // For example "int" and "Int" give Integer, while "integer" and "Integer" give BigInteger.
        supportedSimpleDataType.put("anySimpleType", Object.class);
        supportedSimpleDataType.put("anyURI", String.class);
        supportedSimpleDataType.put("boolean", Boolean.class);
        supportedSimpleDataType.put("byte", Byte.class);
        supportedSimpleDataType.put("date", java.util.Date.class);
        supportedSimpleDataType.put("dateTime", String.class);
        supportedSimpleDataType.put("decimal", BigDecimal.class);
        supportedSimpleDataType.put("double", Double.class);
        supportedSimpleDataType.put("duration", String.class);
        supportedSimpleDataType.put("float", Float.class);
        supportedSimpleDataType.put("gDay", String.class);
        supportedSimpleDataType.put("gMonth", String.class);
        supportedSimpleDataType.put("gMonthDay", String.class);
        supportedSimpleDataType.put("gYear", String.class);
        supportedSimpleDataType.put("gYearMonth", String.class);
        // hexBinary, like Bytes below, maps to Object rather than to byte[]. The Bytes DataType is
        // also built with Object.class, and only its default value is a byte array.
        supportedSimpleDataType.put("hexBinary", Object.class);
        supportedSimpleDataType.put("int", Integer.class);
        supportedSimpleDataType.put("integer", BigInteger.class);
        supportedSimpleDataType.put("long", Long.class);
        supportedSimpleDataType.put("short", Short.class);
        supportedSimpleDataType.put("string", String.class);
        supportedSimpleDataType.put("time", String.class);
        // These capitalized SDO names are the same 25 names that get a DataType, an SDO QName and
        // an integer key when the instance is built.
        supportedSimpleDataType.put("Boolean", Boolean.class);
        supportedSimpleDataType.put("Byte", Byte.class);
        supportedSimpleDataType.put("Bytes", Object.class);
        supportedSimpleDataType.put("Character", Character.class);
        supportedSimpleDataType.put("Date", java.util.Date.class);
        supportedSimpleDataType.put("DateTime", String.class);
        supportedSimpleDataType.put("Day", String.class);
        supportedSimpleDataType.put("Decimal", BigDecimal.class);
        supportedSimpleDataType.put("Double", Double.class);
        supportedSimpleDataType.put("Duration", String.class);
        supportedSimpleDataType.put("Float", Float.class);
        supportedSimpleDataType.put("Int", Integer.class);
        supportedSimpleDataType.put("Integer", BigInteger.class);
        supportedSimpleDataType.put("Long", Long.class);
        supportedSimpleDataType.put("Month", String.class);
        supportedSimpleDataType.put("MonthDay", String.class);
        supportedSimpleDataType.put("Object", Object.class);
        supportedSimpleDataType.put("Short", Short.class);
        supportedSimpleDataType.put("String", String.class);
        // Strings is the only name here mapped to a collection class, java.util.List.
        supportedSimpleDataType.put("Strings", List.class);
        supportedSimpleDataType.put("Time", String.class);
        supportedSimpleDataType.put("URI", String.class);
        supportedSimpleDataType.put("Year", String.class);
        supportedSimpleDataType.put("YearMonth", String.class);
        supportedSimpleDataType.put("YearMonthDay", String.class);

        // The 22 XSD names here are the same ones that iniStdXQNames registers. Each maps to an
        // SDO name that iniStdSDODataTypes builds, so getStandardSDOSimpleTypeByName finds a
        // DataType for every one of them.
        xsdSDOTypeMapping.put("anySimpleType", "Object");
        xsdSDOTypeMapping.put("anyURI", "URI");
        xsdSDOTypeMapping.put("boolean", "Boolean");
        xsdSDOTypeMapping.put("byte", "Byte");
        // The XSD date resolves to YearMonthDay, a String-based type, not to the Date type that is
        // backed by java.util.Date.
        xsdSDOTypeMapping.put("date", "YearMonthDay");
        xsdSDOTypeMapping.put("dateTime", "DateTime");
        xsdSDOTypeMapping.put("decimal", "Decimal");
        xsdSDOTypeMapping.put("double", "Double");
        xsdSDOTypeMapping.put("duration", "Duration");
        xsdSDOTypeMapping.put("float", "Float");
        xsdSDOTypeMapping.put("gDay", "Day");
        xsdSDOTypeMapping.put("gMonth", "Month");
        xsdSDOTypeMapping.put("gMonthDay", "MonthDay");
        xsdSDOTypeMapping.put("gYear", "Year");
        xsdSDOTypeMapping.put("gYearMonth", "YearMonth");
        // hexBinary resolves to Bytes, whose default value is an empty byte array.
        xsdSDOTypeMapping.put("hexBinary", "Bytes");
        xsdSDOTypeMapping.put("int", "Int");
        xsdSDOTypeMapping.put("integer", "Integer");
        xsdSDOTypeMapping.put("long", "Long");
        xsdSDOTypeMapping.put("short", "Short");
        xsdSDOTypeMapping.put("string", "String");
        xsdSDOTypeMapping.put("time", "Time");


    }

    /**
     * Builds the table on the first call and returns the same object on later calls. If the
     * constructor throws, the assignment never happens and instance stays null, so the next call
     * builds the whole table again.
     */
    public static StdSimpleTypeTable getInstance() {
        if (instance == null)
            instance = new StdSimpleTypeTable();
        return instance;
    }

    /**
     * 单例模式，初始化SDO到Xsd Standard SimpleType的映射
     */
    private StdSimpleTypeTable() {
        // The three QName fillers write separate key sets: Java class names plus "char", then
        // lowercase XSD names, then capitalized SDO names. None overwrites another's entries, so
        // their order does not change the resulting map.
        iniJavaXSDQNames();
        iniStdXQNames();
        iniStdSDOQNames();
        // A QDomainException raised while the types are built leaves the constructor as a
        // QIllegalArgumentException. iniSDOKey_Name_Mapping then never runs, and getInstance
        // throws instead of returning a table.
        iniStdSDODataTypes();
        iniSDOKey_Name_Mapping();
    }

    /**
     * An exact lookup by SDO name. An XSD spelling such as "boolean" returns null here;
     * getStandardSDOSimpleTypeByName translates those names first.
     */
    public DataType getSdoTypeByName(String pName) {
        return sdoTypes.get(pName);
    }

    /**
     * These shortcuts each pass a fixed SDO name that iniStdSDODataTypes registers, so they return
     * a non-null DataType once the instance exists.
     */
    public DataType getBooleanType() {
        return getSdoTypeByName("Boolean");
    }

    public DataType getCharType() {
        return getSdoTypeByName("Character");
    }

    /**
     * Date is the type backed by java.util.Date, not the XSD date, which resolves to YearMonthDay.
     */
    public DataType getDateType() {
        return getSdoTypeByName("Date");
    }

    public DataType getDoubleType() {
        return getSdoTypeByName("Double");
    }

    public DataType getFloatType() {
        return getSdoTypeByName("Float");
    }

    public DataType getIntType() {
        return getSdoTypeByName("Int");
    }

    public DataType getStringType() {
        return getSdoTypeByName("String");
    }

    public DataType getTimeType() {
        return getSdoTypeByName("Time");
    }

    /**
     * 提供给外部包访问这些标准类型的只读map的方法
     */
    public Map<String, DataType> getAllSdoTypes() {
        // The wrapper is a read-only view over the live map, not a copy. The DataType values it
        // holds are the same objects the table uses, so calling their own mutators affects every
        // caller.
        return Collections.unmodifiableMap(sdoTypes);
    }

    /**
     * Translates an XSD name to its SDO name first, and otherwise treats the argument as an SDO
     * name. For example "date" becomes "YearMonthDay" and yields that type. "Boolean" is not an
     * XSD key, so it is looked up directly, and "boolean" reaches the same Boolean type through
     * the mapping. Unknown names give null.
     */
    public DataType getStandardSDOSimpleTypeByName(String pName) {
        String tSDOName = xsdSDOTypeMapping.get(pName);
        if (tSDOName != null) {
            return getSdoTypeByName(tSDOName);
        }
        // This fallback lets SDO-only names such as Character, Object and Strings resolve, since
        // they have no XSD entry.
        return getSdoTypeByName(pName);
    }

    /**
     * One map serves three spellings. "java.lang.Integer" and "int" both give the int QName in the
     * XSD namespace, while "Int" gives Int in the SDO namespace. Unregistered names such as
     * "java.math.BigInteger" give null.
     */
    public QName getStandardSchemaTypeName(String pName) {
        return standardTypeQNameMapping.get(pName);
    }


    /********************************** SimpleDataType key *****************************************/
    public int getKeyByName(String pDataTypeName) {
        // Keys run from 0 to 24, so Integer.MIN_VALUE cannot be confused with a registered key. A
        // null name, an unknown name or an XSD spelling such as "int" all fall through to it.
        Integer tKey = sdoKey_Name_Mapping.get(pDataTypeName);
        if (tKey != null) {
            return tKey;
        }
        return Integer.MIN_VALUE;
    }

    /**
     * The numbers follow the alphabetical order of the 25 SDO names. That is why URI, though put
     * last, takes 21, between Time (20) and Year (22). Each number is used exactly once.
     */
    private void iniSDOKey_Name_Mapping() {
        sdoKey_Name_Mapping.put("Boolean",0);
        sdoKey_Name_Mapping.put("Byte",1);
        sdoKey_Name_Mapping.put("Bytes",2);
        sdoKey_Name_Mapping.put("Character",3);
        sdoKey_Name_Mapping.put("Date",4);
        sdoKey_Name_Mapping.put("DateTime",5);
        sdoKey_Name_Mapping.put("Day",6);
        sdoKey_Name_Mapping.put("Decimal",7);
        sdoKey_Name_Mapping.put("Double",8);
        sdoKey_Name_Mapping.put("Duration",9);
        sdoKey_Name_Mapping.put("Float",10);
        sdoKey_Name_Mapping.put("Int",11);
        sdoKey_Name_Mapping.put("Integer",12);
        sdoKey_Name_Mapping.put("Long",13);
        sdoKey_Name_Mapping.put("Month",14);
        sdoKey_Name_Mapping.put("MonthDay",15);
        sdoKey_Name_Mapping.put("Object",16);
        sdoKey_Name_Mapping.put("Short",17);
        sdoKey_Name_Mapping.put("String",18);
        sdoKey_Name_Mapping.put("Strings",19);
        sdoKey_Name_Mapping.put("Time",20);
        sdoKey_Name_Mapping.put("Year",22);
        sdoKey_Name_Mapping.put("YearMonth",23);
        sdoKey_Name_Mapping.put("YearMonthDay",24);
        sdoKey_Name_Mapping.put("URI",21);
    }


    /**
     * Each SDO name maps to a QName with the same local name in the SDO namespace. The key set
     * matches sdoTypes and sdoKey_Name_Mapping.
     */
    private void iniStdSDOQNames() {
        standardTypeQNameMapping.put("Boolean", new QName("Boolean", ImplConstants.DEFAULT_NAMESPACE_SDO));
        standardTypeQNameMapping.put("Byte", new QName("Byte", ImplConstants.DEFAULT_NAMESPACE_SDO));
        standardTypeQNameMapping.put("Bytes", new QName("Bytes", ImplConstants.DEFAULT_NAMESPACE_SDO));
        standardTypeQNameMapping.put("Character", new QName("Character", ImplConstants.DEFAULT_NAMESPACE_SDO));
        standardTypeQNameMapping.put("Date", new QName("Date", ImplConstants.DEFAULT_NAMESPACE_SDO));
        standardTypeQNameMapping.put("DateTime", new QName("DateTime", ImplConstants.DEFAULT_NAMESPACE_SDO));
        standardTypeQNameMapping.put("Day", new QName("Day", ImplConstants.DEFAULT_NAMESPACE_SDO));
        standardTypeQNameMapping.put("Decimal", new QName("Decimal", ImplConstants.DEFAULT_NAMESPACE_SDO));
        standardTypeQNameMapping.put("Double", new QName("Double", ImplConstants.DEFAULT_NAMESPACE_SDO));
        standardTypeQNameMapping.put("Duration", new QName("Duration", ImplConstants.DEFAULT_NAMESPACE_SDO));
        standardTypeQNameMapping.put("Float", new QName("Float", ImplConstants.DEFAULT_NAMESPACE_SDO));
        standardTypeQNameMapping.put("Int", new QName("Int", ImplConstants.DEFAULT_NAMESPACE_SDO));
        standardTypeQNameMapping.put("Integer", new QName("Integer", ImplConstants.DEFAULT_NAMESPACE_SDO));
        standardTypeQNameMapping.put("Long", new QName("Long", ImplConstants.DEFAULT_NAMESPACE_SDO));
        standardTypeQNameMapping.put("Month", new QName("Month", ImplConstants.DEFAULT_NAMESPACE_SDO));
        standardTypeQNameMapping.put("MonthDay", new QName("MonthDay", ImplConstants.DEFAULT_NAMESPACE_SDO));
        standardTypeQNameMapping.put("Object", new QName("Object", ImplConstants.DEFAULT_NAMESPACE_SDO));
        standardTypeQNameMapping.put("Short", new QName("Short", ImplConstants.DEFAULT_NAMESPACE_SDO));
        standardTypeQNameMapping.put("String", new QName("String", ImplConstants.DEFAULT_NAMESPACE_SDO));
        standardTypeQNameMapping.put("Strings", new QName("Strings", ImplConstants.DEFAULT_NAMESPACE_SDO));
        standardTypeQNameMapping.put("Time", new QName("Time", ImplConstants.DEFAULT_NAMESPACE_SDO));
        standardTypeQNameMapping.put("Year", new QName("Year", ImplConstants.DEFAULT_NAMESPACE_SDO));
        standardTypeQNameMapping.put("YearMonth", new QName("YearMonth", ImplConstants.DEFAULT_NAMESPACE_SDO));
        standardTypeQNameMapping.put("YearMonthDay", new QName("YearMonthDay", ImplConstants.DEFAULT_NAMESPACE_SDO));
        standardTypeQNameMapping.put("URI", new QName("URI", ImplConstants.DEFAULT_NAMESPACE_SDO));
    }

    /**
     * Each lowercase XSD name maps to a QName with the same local name in the XSD schema
     * namespace. The key set matches xsdSDOTypeMapping.
     */
    private void iniStdXQNames() {
        standardTypeQNameMapping.put("anySimpleType", new QName("anySimpleType", ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA));
        standardTypeQNameMapping.put("anyURI", new QName("anyURI", ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA));
        standardTypeQNameMapping.put("boolean", new QName("boolean", ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA));
        standardTypeQNameMapping.put("byte", new QName("byte", ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA));
        standardTypeQNameMapping.put("date", new QName("date", ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA));
        standardTypeQNameMapping.put("dateTime", new QName("dateTime", ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA));
        standardTypeQNameMapping.put("decimal", new QName("decimal", ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA));
        standardTypeQNameMapping.put("double", new QName("double", ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA));
        standardTypeQNameMapping.put("duration", new QName("duration", ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA));
        standardTypeQNameMapping.put("float", new QName("float", ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA));
        standardTypeQNameMapping.put("gDay", new QName("gDay", ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA));
        standardTypeQNameMapping.put("gMonth", new QName("gMonth", ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA));
        standardTypeQNameMapping.put("gMonthDay", new QName("gMonthDay", ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA));
        standardTypeQNameMapping.put("gYear", new QName("gYear", ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA));
        standardTypeQNameMapping.put("gYearMonth", new QName("gYearMonth", ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA));
        standardTypeQNameMapping.put("hexBinary", new QName("hexBinary", ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA));
        standardTypeQNameMapping.put("int", new QName("int", ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA));
        standardTypeQNameMapping.put("integer", new QName("integer", ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA));
        standardTypeQNameMapping.put("long", new QName("long", ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA));
        standardTypeQNameMapping.put("short", new QName("short", ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA));
        standardTypeQNameMapping.put("string", new QName("string", ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA));
        standardTypeQNameMapping.put("time", new QName("time", ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA));
    }

    /**
     * Java type names map to XSD QNames whose local names differ from the keys. Both "char" and
     * java.lang.Character become string, and java.util.Date and java.util.Calendar both become
     * dateTime. "char" is the only primitive key; the others are fully qualified class names.
     */
    private void iniJavaXSDQNames() {
        standardTypeQNameMapping.put("java.lang.String", new QName("string", ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA));
        standardTypeQNameMapping.put("char", new QName("string", ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA));
        standardTypeQNameMapping.put("java.lang.Integer", new QName("int", ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA));
        standardTypeQNameMapping.put("java.lang.Double", new QName("double", ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA));
        standardTypeQNameMapping.put("java.lang.Float", new QName("float", ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA));
        standardTypeQNameMapping.put("java.lang.Long", new QName("long", ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA));
        standardTypeQNameMapping.put("java.lang.Character", new QName("string", ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA));
        standardTypeQNameMapping.put("java.lang.Boolean", new QName("boolean", ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA));
        standardTypeQNameMapping.put("java.lang.Byte", new QName("byte", ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA));
        standardTypeQNameMapping.put("java.lang.Short", new QName("short", ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA));
        standardTypeQNameMapping.put("java.util.Date", new QName("dateTime", ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA));
        standardTypeQNameMapping.put("java.util.Calendar", new QName("dateTime", ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA));
        // anyType is not itself a key in this map, so a lookup of "anyType" returns null even
        // though this entry produces that local name.
        standardTypeQNameMapping.put("java.lang.Object", new QName("anyType", ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA));
        standardTypeQNameMapping.put("java.math.BigDecimal", new QName("decimal", ImplConstants.DEFAULT_NAMESPACE_XSD_SCHEMA));


    }


    /**
     * Each block repeats the same steps on the reused tType. It builds the DataType with its SDO
     * name and instance class, declares the facet kinds the type admits with addFacetType,
     * attaches concrete facets, sets a default value and stores the result under the same name.
     * The first QDomainException stops the method, so the types after it are never built.
     */
    private void iniStdSDODataTypes() {
        DataType tType = null;
        Facet tFacet = null;
        try {
            tType = new DataType("Boolean", Boolean.class);
            // Boolean admits only pattern and whitespace facets, and it gets a collapse whitespace
            // facet.
            tType.addFacetType(FacetType.PATTERN);
            tType.addFacetType(FacetType.WHITE_SPACE);
            tType.addFacet(FacetFactory.getInstance().createWhiteSpaceFacet("collapse", tType));
            tType.setTypeDefaultValue(Boolean.FALSE);
            sdoTypes.put("Boolean", tType);

            tType = new DataType("Byte", Byte.class);
            tType.addFacetType(FacetType.TOTAL_DIGITS);
            tType.addFacetType(FacetType.FRACTION_DIGITS);
            tType.addFacetType(FacetType.PATTERN);
            tType.addFacetType(FacetType.WHITE_SPACE);
            tType.addFacetType(FacetType.ENUMERATION);
            tType.addFacetType(FacetType.MAX_EXCLUSIVE);
            tType.addFacetType(FacetType.MAX_INCLUSIVE);
            tType.addFacetType(FacetType.MIN_EXCLUSIVE);
            tType.addFacetType(FacetType.MIN_INCLUSIVE);
            // Byte gets inclusive bounds from the byte range, -128 to 127. Unlike Int, Long and
            // Short, it attaches no pattern and no fixed fraction-digits facet, and it has no
            // whitespace facet.
            tType.addFacet(FacetFactory.getInstance().createMinInclusiveFacet(Byte.MIN_VALUE, tType));
            tType.addFacet(FacetFactory.getInstance().createMaxInclusiveFacet(Byte.MAX_VALUE, tType));
            tType.setTypeDefaultValue(new Byte("0"));
            sdoTypes.put("Byte", tType);

            // Bytes admits the length facets like String and URI. Its instance class is Object,
            // while its default below is an empty byte array.
            tType = new DataType("Bytes", Object.class);
            tType.addFacetType(FacetType.LENGTH);
            tType.addFacetType(FacetType.MIN_LENGTH);
            tType.addFacetType(FacetType.MAX_LENGTH);
            tType.addFacetType(FacetType.PATTERN);
            tType.addFacetType(FacetType.ENUMERATION);
            tType.addFacetType(FacetType.WHITE_SPACE);
            tType.addFacet(FacetFactory.getInstance().createWhiteSpaceFacet("collapse", tType));
            tType.setTypeDefaultValue(new byte[0]);
            sdoTypes.put("Bytes", tType);

            // Character declares no facet kinds and attaches no facets. Its default is a single
            // space character.
            tType = new DataType("Character", Character.class);
            tType.setTypeDefaultValue(' ');
            sdoTypes.put("Character", tType);

            tType = new DataType("Date", Date.class);
            tType.addFacetType(FacetType.PATTERN);
            tType.addFacetType(FacetType.ENUMERATION);
            tType.addFacetType(FacetType.WHITE_SPACE);
            tType.addFacetType(FacetType.MAX_EXCLUSIVE);
            tType.addFacetType(FacetType.MAX_INCLUSIVE);
            tType.addFacetType(FacetType.MIN_EXCLUSIVE);
            tType.addFacetType(FacetType.MIN_INCLUSIVE);
            tType.addFacet(FacetFactory.getInstance().createWhiteSpaceFacet("collapse", tType));
            // The default is taken once, when the table is built. Every caller therefore sees that
            // same moment rather than the current time.
            tType.setTypeDefaultValue(new Date(System.currentTimeMillis()));
            sdoTypes.put("Date", tType);

            // DateTime and the other calendar types below (Day, Duration, Month, MonthDay, Time,
            // Year, YearMonth, YearMonthDay) use String as their instance class, with fixed
            // literal defaults, a collapse whitespace facet and the bound facet kinds.
            tType = new DataType("DateTime", String.class);
            tType.addFacetType(FacetType.PATTERN);
            tType.addFacetType(FacetType.ENUMERATION);
            tType.addFacetType(FacetType.WHITE_SPACE);
            tType.addFacetType(FacetType.MAX_EXCLUSIVE);
            tType.addFacetType(FacetType.MAX_INCLUSIVE);
            tType.addFacetType(FacetType.MIN_EXCLUSIVE);
            tType.addFacetType(FacetType.MIN_INCLUSIVE);
            tType.addFacet(FacetFactory.getInstance().createWhiteSpaceFacet("collapse", tType));
            tType.setTypeDefaultValue("2000-12-31T23:59:00.999 +08:00");
            sdoTypes.put("DateTime", tType);

            tType = new DataType("Day", String.class);
            tType.addFacetType(FacetType.PATTERN);
            tType.addFacetType(FacetType.ENUMERATION);
            tType.addFacetType(FacetType.WHITE_SPACE);
            tType.addFacetType(FacetType.MAX_EXCLUSIVE);
            tType.addFacetType(FacetType.MAX_INCLUSIVE);
            tType.addFacetType(FacetType.MIN_EXCLUSIVE);
            tType.addFacetType(FacetType.MIN_INCLUSIVE);
            tType.addFacet(FacetFactory.getInstance().createWhiteSpaceFacet("collapse", tType));
            tType.setTypeDefaultValue("---01");
            sdoTypes.put("Day", tType);

            // Decimal admits the digit and bound facet kinds, but the only facet it attaches is
            // whitespace collapse. No bounds are set for BigDecimal values.
            tType = new DataType("Decimal", BigDecimal.class);
            tType.addFacetType(FacetType.TOTAL_DIGITS);
            tType.addFacetType(FacetType.FRACTION_DIGITS);
            tType.addFacetType(FacetType.PATTERN);
            tType.addFacetType(FacetType.WHITE_SPACE);
            tType.addFacetType(FacetType.ENUMERATION);
            tType.addFacetType(FacetType.MAX_EXCLUSIVE);
            tType.addFacetType(FacetType.MAX_INCLUSIVE);
            tType.addFacetType(FacetType.MIN_EXCLUSIVE);
            tType.addFacetType(FacetType.MIN_INCLUSIVE);
            tType.setTypeDefaultValue(new BigDecimal(0));
            tType.addFacet(FacetFactory.getInstance().createWhiteSpaceFacet("collapse", tType));
            sdoTypes.put("Decimal", tType);

            // Double and Float admit the bound facet kinds but attach no bounds. Whitespace
            // collapse is the only facet they get.
            tType = new DataType("Double", Double.class);
            tType.addFacetType(FacetType.PATTERN);
            tType.addFacetType(FacetType.ENUMERATION);
            tType.addFacetType(FacetType.WHITE_SPACE);
            tType.addFacetType(FacetType.MAX_EXCLUSIVE);
            tType.addFacetType(FacetType.MAX_INCLUSIVE);
            tType.addFacetType(FacetType.MIN_EXCLUSIVE);
            tType.addFacetType(FacetType.MIN_INCLUSIVE);
            tType.setTypeDefaultValue(new Double(0.0));
            tType.addFacet(FacetFactory.getInstance().createWhiteSpaceFacet("collapse", tType));
            sdoTypes.put("Double", tType);

            tType = new DataType("Duration", String.class);
            tType.addFacetType(FacetType.PATTERN);
            tType.addFacetType(FacetType.ENUMERATION);
            tType.addFacetType(FacetType.WHITE_SPACE);
            tType.addFacetType(FacetType.MAX_EXCLUSIVE);
            tType.addFacetType(FacetType.MAX_INCLUSIVE);
            tType.addFacetType(FacetType.MIN_EXCLUSIVE);
            tType.addFacetType(FacetType.MIN_INCLUSIVE);
            tType.setTypeDefaultValue("-P 11M 30DT23H 01M 51S");
            tType.addFacet(FacetFactory.getInstance().createWhiteSpaceFacet("collapse", tType));
            sdoTypes.put("Duration", tType);

            tType = new DataType("Float", Float.class);
            tType.addFacetType(FacetType.PATTERN);
            tType.addFacetType(FacetType.ENUMERATION);
            tType.addFacetType(FacetType.WHITE_SPACE);
            tType.addFacetType(FacetType.MAX_EXCLUSIVE);
            tType.addFacetType(FacetType.MAX_INCLUSIVE);
            tType.addFacetType(FacetType.MIN_EXCLUSIVE);
            tType.addFacetType(FacetType.MIN_INCLUSIVE);
            tType.setTypeDefaultValue(new Float(0.0));
            tType.addFacet(FacetFactory.getInstance().createWhiteSpaceFacet("collapse", tType));
            sdoTypes.put("Float", tType);

            tType = new DataType("Int", Integer.class);
            tType.addFacetType(FacetType.TOTAL_DIGITS);
            tType.addFacetType(FacetType.FRACTION_DIGITS);
            tType.addFacetType(FacetType.PATTERN);
            tType.addFacetType(FacetType.WHITE_SPACE);
            tType.addFacetType(FacetType.ENUMERATION);
            tType.addFacetType(FacetType.MAX_EXCLUSIVE);
            tType.addFacetType(FacetType.MAX_INCLUSIVE);
            tType.addFacetType(FacetType.MIN_EXCLUSIVE);
            tType.addFacetType(FacetType.MIN_INCLUSIVE);
            // A fraction-digits facet of 0 is marked fixed before it is added. Integer, Long and
            // Short repeat the same step.
            tFacet = FacetFactory.getInstance().createFractionDigitsFacet(0, tType);
            tFacet.setFixed(true);
            tType.addFacet(tFacet);
            // The pattern accepts an optional sign followed by one or more digits. For example
            // "-17" and "+42" match, while "4.2" and "1e3" do not. The same pattern is used for
            // Integer, Long and Short.
            tType.addFacet(FacetFactory.getInstance().createPatternFacet("[\\-+]?[0-9]+", tType));
            // Bounds are -2147483648 to 2147483647, the int range.
            tType.addFacet(FacetFactory.getInstance().createMinInclusiveFacet(Integer.MIN_VALUE, tType));
            tType.addFacet(FacetFactory.getInstance().createMaxInclusiveFacet(Integer.MAX_VALUE, tType));
            tType.setTypeDefaultValue(new Integer(0));
            sdoTypes.put("Int", tType);

            // Integer gets the same fixed fraction digits and digit pattern as Int, but it
            // attaches no whitespace facet and no bounds.
            tType = new DataType("Integer", BigInteger.class);
            tType.addFacetType(FacetType.TOTAL_DIGITS);
            tType.addFacetType(FacetType.FRACTION_DIGITS);
            tType.addFacetType(FacetType.PATTERN);
            tType.addFacetType(FacetType.WHITE_SPACE);
            tType.addFacetType(FacetType.ENUMERATION);
            tType.addFacetType(FacetType.MAX_EXCLUSIVE);
            tType.addFacetType(FacetType.MAX_INCLUSIVE);
            tType.addFacetType(FacetType.MIN_EXCLUSIVE);
            tType.addFacetType(FacetType.MIN_INCLUSIVE);
            tFacet = FacetFactory.getInstance().createFractionDigitsFacet(0, tType);
            tFacet.setFixed(true);
            tType.addFacet(tFacet);
            tType.addFacet(FacetFactory.getInstance().createPatternFacet("[\\-+]?[0-9]+", tType));
            // No bounds: the instance class is BigInteger, of any size.
            tType.setTypeDefaultValue(new BigInteger("0"));
            sdoTypes.put("Integer", tType);

            tType = new DataType("Long", Long.class);
            tType.addFacetType(FacetType.TOTAL_DIGITS);
            tType.addFacetType(FacetType.FRACTION_DIGITS);
            tType.addFacetType(FacetType.PATTERN);
            tType.addFacetType(FacetType.WHITE_SPACE);
            tType.addFacetType(FacetType.ENUMERATION);
            tType.addFacetType(FacetType.MAX_EXCLUSIVE);
            tType.addFacetType(FacetType.MAX_INCLUSIVE);
            tType.addFacetType(FacetType.MIN_EXCLUSIVE);
            tType.addFacetType(FacetType.MIN_INCLUSIVE);
            tFacet = FacetFactory.getInstance().createFractionDigitsFacet(0, tType);
            tFacet.setFixed(true);
            tType.addFacet(tFacet);
            tType.addFacet(FacetFactory.getInstance().createPatternFacet("[\\-+]?[0-9]+", tType));
            // The bounds span the long range, from Long.MIN_VALUE to Long.MAX_VALUE.
            tType.addFacet(FacetFactory.getInstance().createMinInclusiveFacet(Long.MIN_VALUE, tType));
            tType.addFacet(FacetFactory.getInstance().createMaxInclusiveFacet(Long.MAX_VALUE, tType));
            tType.setTypeDefaultValue(new Long(0));
            sdoTypes.put("Long", tType);

            tType = new DataType("Month", String.class);
            tType.addFacetType(FacetType.PATTERN);
            tType.addFacetType(FacetType.ENUMERATION);
            tType.addFacetType(FacetType.WHITE_SPACE);
            tType.addFacetType(FacetType.MAX_EXCLUSIVE);
            tType.addFacetType(FacetType.MAX_INCLUSIVE);
            tType.addFacetType(FacetType.MIN_EXCLUSIVE);
            tType.addFacetType(FacetType.MIN_INCLUSIVE);
            tType.addFacet(FacetFactory.getInstance().createWhiteSpaceFacet("collapse", tType));
            tType.setTypeDefaultValue("--01");
            sdoTypes.put("Month", tType);

            tType = new DataType("MonthDay", String.class);
            tType.addFacetType(FacetType.PATTERN);
            tType.addFacetType(FacetType.ENUMERATION);
            tType.addFacetType(FacetType.WHITE_SPACE);
            tType.addFacetType(FacetType.MAX_EXCLUSIVE);
            tType.addFacetType(FacetType.MAX_INCLUSIVE);
            tType.addFacetType(FacetType.MIN_EXCLUSIVE);
            tType.addFacetType(FacetType.MIN_INCLUSIVE);
            tType.addFacet(FacetFactory.getInstance().createWhiteSpaceFacet("collapse", tType));
            tType.setTypeDefaultValue("--01-01");
            sdoTypes.put("MonthDay", tType);

            // Object and Strings are registered bare: no facet kinds, no facets and no default
            // value is set.
            tType = new DataType("Object", Object.class);
            sdoTypes.put("Object", tType);

            tType = new DataType("Short", Short.class);
            tType.addFacetType(FacetType.TOTAL_DIGITS);
            tType.addFacetType(FacetType.FRACTION_DIGITS);
            tType.addFacetType(FacetType.PATTERN);
            tType.addFacetType(FacetType.WHITE_SPACE);
            tType.addFacetType(FacetType.ENUMERATION);
            tType.addFacetType(FacetType.MAX_EXCLUSIVE);
            tType.addFacetType(FacetType.MAX_INCLUSIVE);
            tType.addFacetType(FacetType.MIN_EXCLUSIVE);
            tType.addFacetType(FacetType.MIN_INCLUSIVE);
            tFacet = FacetFactory.getInstance().createFractionDigitsFacet(0, tType);
            tFacet.setFixed(true);
            tType.addFacet(tFacet);
            tType.addFacet(FacetFactory.getInstance().createPatternFacet("[\\-+]?[0-9]+", tType));
            // The bounds span the short range, -32768 to 32767.
            tType.addFacet(FacetFactory.getInstance().createMinInclusiveFacet(Short.MIN_VALUE, tType));
            tType.addFacet(FacetFactory.getInstance().createMaxInclusiveFacet(Short.MAX_VALUE, tType));
            tType.setTypeDefaultValue(new Short("0"));
            sdoTypes.put("Short", tType);

            tType = new DataType("String", String.class);
            tType.addFacetType(FacetType.LENGTH);
            tType.addFacetType(FacetType.MIN_LENGTH);
            tType.addFacetType(FacetType.MAX_LENGTH);
            tType.addFacetType(FacetType.PATTERN);
            tType.addFacetType(FacetType.ENUMERATION);
            tType.addFacetType(FacetType.WHITE_SPACE);
            // String uses the preserve whitespace facet, while every other type here that attaches
            // a whitespace facet uses collapse. Its default is a single space.
            tType.addFacet(FacetFactory.getInstance().createWhiteSpaceFacet("preserve", tType));
            tType.setTypeDefaultValue(" ");
            sdoTypes.put("String", tType);

            tType = new DataType("Strings", List.class);
            sdoTypes.put("Strings", tType);

            tType = new DataType("Time", String.class);
            tType.addFacetType(FacetType.PATTERN);
            tType.addFacetType(FacetType.ENUMERATION);
            tType.addFacetType(FacetType.WHITE_SPACE);
            tType.addFacetType(FacetType.MAX_EXCLUSIVE);
            tType.addFacetType(FacetType.MAX_INCLUSIVE);
            tType.addFacetType(FacetType.MIN_EXCLUSIVE);
            tType.addFacetType(FacetType.MIN_INCLUSIVE);
            tType.addFacet(FacetFactory.getInstance().createWhiteSpaceFacet("collapse", tType));
            tType.setTypeDefaultValue("00:00:00.999");
            sdoTypes.put("Time", tType);

            // URI admits the same facet kinds as String, including the length facets, but it
            // collapses whitespace instead of preserving it.
            tType = new DataType("URI", String.class);
            tType.addFacetType(FacetType.LENGTH);
            tType.addFacetType(FacetType.MIN_LENGTH);
            tType.addFacetType(FacetType.MAX_LENGTH);
            tType.addFacetType(FacetType.PATTERN);
            tType.addFacetType(FacetType.ENUMERATION);
            tType.addFacetType(FacetType.WHITE_SPACE);
            tType.addFacet(FacetFactory.getInstance().createWhiteSpaceFacet("collapse", tType));
            tType.setTypeDefaultValue("uri.com");
            sdoTypes.put("URI", tType);

            tType = new DataType("Year", String.class);
            tType.addFacetType(FacetType.PATTERN);
            tType.addFacetType(FacetType.ENUMERATION);
            tType.addFacetType(FacetType.WHITE_SPACE);
            tType.addFacetType(FacetType.MAX_EXCLUSIVE);
            tType.addFacetType(FacetType.MAX_INCLUSIVE);
            tType.addFacetType(FacetType.MIN_EXCLUSIVE);
            tType.addFacetType(FacetType.MIN_INCLUSIVE);
            tType.addFacet(FacetFactory.getInstance().createWhiteSpaceFacet("collapse", tType));
            tType.setTypeDefaultValue("-2009");
            sdoTypes.put("Year", tType);

            tType = new DataType("YearMonth", String.class);
            tType.addFacetType(FacetType.PATTERN);
            tType.addFacetType(FacetType.ENUMERATION);
            tType.addFacetType(FacetType.WHITE_SPACE);
            tType.addFacetType(FacetType.MAX_EXCLUSIVE);
            tType.addFacetType(FacetType.MAX_INCLUSIVE);
            tType.addFacetType(FacetType.MIN_EXCLUSIVE);
            tType.addFacetType(FacetType.MIN_INCLUSIVE);
            tType.addFacet(FacetFactory.getInstance().createWhiteSpaceFacet("collapse", tType));
            tType.setTypeDefaultValue("-2009-01");
            sdoTypes.put("YearMonth", tType);

            tType = new DataType("YearMonthDay", String.class);
            tType.addFacetType(FacetType.PATTERN);
            tType.addFacetType(FacetType.ENUMERATION);
            tType.addFacetType(FacetType.WHITE_SPACE);
            tType.addFacetType(FacetType.MAX_EXCLUSIVE);
            tType.addFacetType(FacetType.MAX_INCLUSIVE);
            tType.addFacetType(FacetType.MIN_EXCLUSIVE);
            tType.addFacetType(FacetType.MIN_INCLUSIVE);
            tType.addFacet(FacetFactory.getInstance().createWhiteSpaceFacet("collapse", tType));
            tType.setTypeDefaultValue("-2009-01-01");
            sdoTypes.put("YearMonthDay", tType);


        } catch (QDomainException e) {
            // The QDomainException and its message are passed on. The resulting unchecked
            // exception leaves both the constructor and getInstance, and instance stays null.
            throw new QIllegalArgumentException(e, e.getMessage());
        }

    }

    //支持的简单数据类型
    public static boolean supportedSimpleDataType(String pDataTypeName) {
        // Static, so it works without building the singleton. It checks only the map filled at
        // class load, which holds both XSD and SDO spellings. For example "Character" gives true
        // and "char" gives false.
        return supportedSimpleDataType.containsKey(pDataTypeName);
    }


    //返回简单数据类型对应的实现类
    public static Class getSimpleDataTypeInstanceClass(String pDataTypeName) {
        // Returns null for an unknown name. The class comes from the static map and can differ
        // from the DataType for the same name: "date" gives java.util.Date here, while
        // getStandardSDOSimpleTypeByName("date") returns YearMonthDay, which is built with
        // String.class.
        return supportedSimpleDataType.get(pDataTypeName);
    }

}
