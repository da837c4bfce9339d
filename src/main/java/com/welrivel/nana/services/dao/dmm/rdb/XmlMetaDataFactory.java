/*
 * Builds and serves per-database SQL type metadata read from an XML configuration file, looked up
 * first on the context class path and otherwise under the directory named by the nana.home system
 * property. Construction and reload run a fixed sequence: the supported SQL type codes with their
 * names and default lengths, then the supported Java classes, then one entry per database name and
 * version, with each non-base version layered over that database's base mapping, and finally the
 * current system database, system table names and transaction manager name. Every query method
 * then reads the shared sets and maps: it turns a property or class into a java.sql.Types code,
 * resolves a database type to its loaded entry, and reads length, scale and type-name data from
 * that entry's sorted map. SQL generators named in the configuration are instantiated lazily and
 * cached per entry until reload.
 */
package com.welrivel.nana.services.dao.dmm.rdb;

import com.welrivel.nana.domain.dmm.AbsProperty;
import com.welrivel.nana.domain.dmm.DataType;
import com.welrivel.nana.domain.dmm.dao.IFieldConverter;
import com.welrivel.nana.domain.dmm.dao.SqlTypeMetaEntry;
import com.welrivel.nana.domain.dmm.enumTypes.DmmDbType;
import com.welrivel.nana.domain.dmm.enumTypes.OtherExceptionCode;
import com.welrivel.nana.domain.dmm.exception.QCfgErrorException;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;
import com.welrivel.nana.domain.exhandler.ExceptionHelper;
import com.welrivel.nana.domain.form.DataBaseType;
import com.welrivel.nana.services.dao.dmm.QDaoException;
import com.welrivel.nana.services.dao.dmm.enumTypes.DaoExceptionCode;
import com.welrivel.nana.util.Dom4jUtil;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import commonj.sdo.Property;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;

/**
 * Loads the database metadata from the dmm_db_metadata.xml configuration file.<br/>
 * It initializes its attributes by its private methods, not using IoC inserting.
 */
public class XmlMetaDataFactory implements IMetaDataFactory {
    private static final NaNaLog log = NaNaLogFactory.getLog(XmlMetaDataFactory.class);

    /** System property holding the home directory */
    private static final String PROPERTY_PATH_KEY_VALUE = "nana.home";
    /**
     * Directory names joined into the two lookup paths: dmm/ on the class path, or conf/dmm below
     * the nana.home directory.
     */
    private static final String DIR_CONF = "conf";
    private static final String DIR_DMM = "dmm";

    public static final int DEFAULT_FLOAT_LENGTH = 15;
    public static final int DEFAULT_VARCHAR_LENGTH = 255;
    public static final int DEFAULT_CHAR_LENGTH = 32;
    public static final int UNSUPPORTED_DATA_TYPE_PRECISION = -1;
    /**
     * Default configuration file name for store all metadata for different databases
     */
    public static final String METADATA_FILE_NAME = "dmm_db_metadata.xml";
    /**
     * Cfg file must be in UTF-8 encode
     */
    public static final String DEFAULT_CFG_FILE_ENCODE = "UTF-8";

    /* Xml element names */
    public static final String XML_CURRENT_SYS_DB = "currentSystemDataBase";
    /**
     * Child of the document root that holds the type, class and database sections;
     * currentSystemDataBase, system_tables and transactionManager are read from the root itself
     * instead.
     */
    public static final String XML_RDB_METADATA = "rdb_metadata";
    public static final String XML_SUPPORTED_JAVA_TYPES = "supported_java_types";
    public static final String XML_SUPPORTED_JAVA_CLAZZES = "supported_java_clazzes";
    public static final String XML_SUPPORTED_DATABASES = "supported_databases";
    public static final String XML_METADATA = "metadata";
    public static final String XML_SQLTYPE = "sqltype";

    /* Xml attribute names */
    public static final String XML_TYPE = "type";
    public static final String XML_NAME = "name";
    public static final String XML_NAME_PATTERN = "namePattern";
    public static final String XML_DEFAULTLENGTH = "defaultLength";
    public static final String XML_DESCRIPTION = "description";
    public static final String XML_CLAZZ = "clazz";
    public static final String XML_DATABASE = "database";
    public static final String XML_VERSION = "version";
    public static final String XML_VERSION_PATTERN = "versionPattern";
    public static final String XML_TYPENAME = "typeName";
    public static final String XML_MAXLENGTH = "maxLength";
    public static final String XML_SCALE = "scale";
    public static final String XML_MAXSCALE = "maxScale";
    public static final String XML_MINSCALE = "minScale";
    public static final String XML_JDBC_TYPE = "jdbcType";
    public static final String XML_VERSION_BASE = "base";
    public static final String XML_PATTERN = "pattern";
    public static final String XML_RESERVE_WORDING = "reserveWording";
    public static final String XML_FIELD_CONVERTOR = "fieldConverter";
    public static final String XML_SQL_GENERATOR = "sqlGenerator";
    public static final String XML_TABLE_NAME_CASE_SENSITIVE = "tableNameCaseSensitive";
    public static final String XML_COLUMN_NAME_CASE_SENSITIVE = "colNameCaseSensitive";
    /**
     * Both are read as element text rather than attributes; system_tables holds a comma-separated
     * list.
     */
    public static final String XML_TX_MGR_JNDI_NAME = "transactionManager";
    public static final String XML_SYSTEM_TABLES = "system_tables";
    public static final String XML_STRING_LEN_MULTIPLIER = "stringLenMultiplier"; //String length multiplier

    /**
     * One generator instance per resolved database entry, filled on first request by
     * getSqlGenerator and emptied by reload so that changed class names take effect.
     */
    private Map<DmmDbType, ISQLGenerator> sqlGeneratorCache
            = new HashMap<DmmDbType, ISQLGenerator>();

    /**
     * Supported {@link com.welrivel.nana.domain.form.DataBaseType DataBaseType}s, each holding
     * the {@link com.welrivel.nana.domain.dmm.dao.SqlTypeMetaEntry SqlTypeMetaEntry} mapping suitable for it.
     */
    private Set<DmmDbType> dbMataData;

    /**
     * Key is sql type, Value is default length of it, like number(*) default value.
     */
    private Map<Integer, Integer> defaultJavaTypeLength;

    /**
     * Supported JAVA Primitive Classes.
     */
    private Set<Class> supportedJavaClazzes;

    /**
     * Key is {@link java.sql.Types java.sql.Type}, Value is Java Type name.
     */
    private Map<Integer, String> supportedJavaTypes;
    /**
     * Entry chosen by iniCurrentDbSchema; null when the configured or derived name and version
     * match no loaded entry. The findDataBaseType overloads return it for null arguments.
     */
    private DmmDbType systemCurrentDbType;

    /**
     * Stays null when the transactionManager element is absent or blank.
     */
    private String txMgrJNDIName;

    /**
     * get system tables(XML_SYSTEM_TABLES), add to this list, this list accessible.
     */
    private List<String> systemTableNames = new ArrayList<String>();

    /**
     * Package-private; the whole configuration is loaded here, so a missing file or invalid
     * content surfaces as a QCfgErrorException from the constructor.
     */
    XmlMetaDataFactory() {
        iniFactory();
    }

    private void iniFactory() throws QCfgErrorException {
        InputStream tStream = null;
        try {
            // The class path copy under dmm/ is used first; the nana.home file is tried only when
            // the resource lookup returns null, and a missing file there raises a configuration
            // error.
            tStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(
                    DIR_DMM + '/' + METADATA_FILE_NAME);
            if (tStream == null) {//Try to retrieve from $nana.home
                tStream = new FileInputStream(System.getProperty(PROPERTY_PATH_KEY_VALUE) + '/' +
                        DIR_CONF + '/' + DIR_DMM + '/' + METADATA_FILE_NAME);
            }
        } catch (FileNotFoundException e) {
            throw new QCfgErrorException(METADATA_FILE_NAME, DaoExceptionCode.DA_CFG_FILE_NOT_FOUND,
                    File.class, null, "Cfg file:" + METADATA_FILE_NAME + " not found!", e);
        }
        if (tStream != null) {
            try {
                Document tDoc = Dom4jUtil.buildXmlDoc(tStream);
                Element tRoot = tDoc.getRootElement().element(XML_RDB_METADATA);
                // Order matters: supportedJavaTypes must be filled before iniDbMetaData, because
                // generateMetaData takes each entry's name from it and drops types it lacks, and
                // dbMataData must be filled before iniCurrentDbSchema, which resolves the current
                // database by scanning it.
                iniSupportedJavaTypesAndDefaultLength(tRoot);
                iniSupportedJavaClazzes(tRoot);
                iniDbMetaData(tRoot);
                iniCurrentDbSchema(tDoc.getRootElement());
                iniSystemTableNames(tDoc.getRootElement());
                iniTxMgr(tDoc.getRootElement());
            } catch (IOException e) {
                throw new QCfgErrorException(METADATA_FILE_NAME, DaoExceptionCode.DA_CFG_FILE_NOT_FOUND,
                        Document.class, null, "Error while reading Cfg file:" + METADATA_FILE_NAME, e);
            } catch (DocumentException e) {
                throw new QCfgErrorException(METADATA_FILE_NAME, DaoExceptionCode.DA_CFG_FILE_NOT_FOUND,
                        Document.class, null, "Cfg file:" + METADATA_FILE_NAME + " must be a legal XML document.", e);
            } finally {
                // The stream is closed whether parsing succeeded or threw; a close failure is only
                // logged, so it never replaces the exception already in flight.
                try {
                    tStream.close();
                } catch (IOException e) {//Log log and goon
                    if (log.isInfoEnabled()) {
                        log.info("Close inputStream for file:" + METADATA_FILE_NAME
                                + "failded, message:" + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Appends to systemTableNames rather than replacing it, which is why reload clears the list
     * first. Text such as ' A, B,,C ' yields A, B and C: pieces are trimmed, blank ones dropped,
     * duplicates kept.
     */
    private void iniSystemTableNames(Element pXMLRoot) {
        Element tEle = pXMLRoot.element(XML_SYSTEM_TABLES);
        if (tEle != null) {
            String tText = tEle.getText();
            if (tText != null) {
                String[] tAry = tText.split(",");
                for (String tString : tAry) {
                    if (tString != null && tString.trim().length() > 0) {
                        systemTableNames.add(tString.trim());
                    }
                }
            }
        }
    }

    /**
     * A present but blank element only logs a warning and leaves txMgrJNDIName unchanged; an
     * absent element is silent. Non-blank text is stored as read, without trimming.
     */
    private void iniTxMgr(Element pXMLRoot) {
        Element tEle = pXMLRoot.element(XML_TX_MGR_JNDI_NAME);
        if (tEle != null) {
            String tText = tEle.getText();
            if (tText != null && tText.trim().length() > 0) {
                if (log.isDebugEnabled()) {
                    log.debug("transactionManager JNDI is:" + tText);
                }
                txMgrJNDIName = tText;
            } else {
                if (log.isWarnEnabled()) {
                    log.warn("transactionManager JNDI is not configured, please correct it to ensure Transaction Control in DMM more reliable.");
                }
            }
        }
    }

    /**
     * Fills two new maps keyed by the integer type attribute: the display name, defaulting to the
     * code's decimal text when the name attribute is missing, and the optional default length.
     */
    private void iniSupportedJavaTypesAndDefaultLength(Element pXMLRoot) {
        Element tEle = pXMLRoot.element(XML_SUPPORTED_JAVA_TYPES);
        // A missing section aborts loading, unlike the per-entry problems below, which are only
        // logged.
        if (tEle == null) {
            throw new QCfgErrorException(XML_SUPPORTED_JAVA_TYPES,
                    DaoExceptionCode.DA_CFG_ILLEGAL_CONFIG_VALUE, Element.class, null,
                    XML_SUPPORTED_JAVA_TYPES + " for SqlTypeMetaEntry in Cfg file:" +
                            METADATA_FILE_NAME + " must exists.");
        }

        List tList = tEle.elements(XML_SQLTYPE);
        defaultJavaTypeLength = new HashMap<Integer, Integer>();
        supportedJavaTypes = new HashMap<Integer, String>();
        for (int i = 0; i < tList.size(); i++) {
            Element tTypeEle = (Element) tList.get(i);
            String tType = tTypeEle.attributeValue(XML_TYPE);
            String tName = tTypeEle.attributeValue(XML_NAME);
            String tDefaultLength = tTypeEle.attributeValue(XML_DEFAULTLENGTH);
            try {
                // A type that is absent or not an integer makes parseInt throw, so the entry is
                // logged and skipped. The name is stored before the length is parsed: type='12'
                // with defaultLength='abc' stays supported but gets no default length.
                Integer tTypeInt = Integer.parseInt(tType);
                supportedJavaTypes.put(tTypeInt, tName == null ? tTypeInt.toString() : tName);
                if (tDefaultLength != null && tDefaultLength.trim().length() > 0) {
                    Integer tLenInt = Integer.parseInt(tDefaultLength);
                    defaultJavaTypeLength.put(tTypeInt, tLenInt);
                }
            } catch (NumberFormatException e) {
                if (log.isDebugEnabled()) {
                    log.warn("Config for SupportedJavaTypesAndDefaultLength error for Type:"
                            + tType + " and/or Length:" + tDefaultLength, e);
                } else if (log.isWarnEnabled()) {
                    log.warn("Config for SupportedJavaTypesAndDefaultLength error for Type:"
                            + tType + " and/or Length:" + tDefaultLength);
                }

            }
        }
    }


    private void iniSupportedJavaClazzes(Element pXMLRoot) {
        Element tEle = pXMLRoot.element(XML_SUPPORTED_JAVA_CLAZZES);
        if (tEle == null) {
            throw new QCfgErrorException(XML_SUPPORTED_JAVA_CLAZZES,
                    DaoExceptionCode.DA_CFG_ILLEGAL_CONFIG_VALUE, Element.class, null,
                    XML_SUPPORTED_JAVA_CLAZZES + " for SqlTypeMetaEntry in Cfg file:" +
                            METADATA_FILE_NAME + " must exists.");
        }

        // Loads each named class with Class.forName into a new set; blank names are ignored and
        // classes that cannot be loaded are logged and left out, so the set may hold fewer classes
        // than there are elements.
        List tList = tEle.elements(XML_CLAZZ);
        supportedJavaClazzes = new HashSet<Class>();
        for (int i = 0; i < tList.size(); i++) {
            Element tClazzEle = (Element) tList.get(i);
            String tName = tClazzEle.attributeValue(XML_NAME);
            if (tName != null && tName.trim().length() > 0) {
                try {
                    supportedJavaClazzes.add(Class.forName(tName));
                } catch (ClassNotFoundException e) {
                    if (log.isDebugEnabled()) {
                        log.warn("Config for SupportedJavaClazzes error for Name:"
                                + tName, e);
                    } else if (log.isWarnEnabled()) {
                        log.warn("Config for SupportedJavaClazzes error for Type:" + tName);
                    }

                }
            }
        }
    }

    /**
     * @param pXMLRoot rdb_metadata element
     */
    private void iniDbMetaData(Element pXMLRoot) {
        // Builds the ordered set of database entries. Each database element gives a name and an
        // optional namePattern; each of its metadata children gives a version and becomes one
        // DmmDbType keyed by that name and version.
        Element tDBEle = pXMLRoot.element(XML_SUPPORTED_DATABASES);
        if (tDBEle == null) {
            throw new QCfgErrorException(XML_SUPPORTED_DATABASES,
                    DaoExceptionCode.DA_CFG_ILLEGAL_CONFIG_VALUE, Element.class, null,
                    XML_SUPPORTED_DATABASES + " for SqlTypeMetaEntry in Cfg file:" +
                            METADATA_FILE_NAME + " must exists.");
        }

        List tDBEleList = tDBEle.elements(XML_DATABASE);
        if (tDBEleList == null) {
            throw new QCfgErrorException(XML_METADATA,
                    DaoExceptionCode.DA_CFG_ILLEGAL_CONFIG_VALUE, Element.class, null,
                    XML_METADATA + " for SqlTypeMetaEntry in Cfg file:" +
                            METADATA_FILE_NAME + " must exists.");
        }
        // LinkedHashSet keeps configuration order, which findDataBaseType(DatabaseMetaData)
        // follows when it stops at the first full match and which the detail output follows.
        dbMataData = new LinkedHashSet<DmmDbType>();
        for (int i = 0; i < tDBEleList.size(); i++) {
            Element tDbEle = (Element) tDBEleList.get(i);
            String tDBTypeName = tDbEle.attributeValue(XML_NAME);
            String tNamePattern = tDbEle.attributeValue(XML_NAME_PATTERN);
            if (log.isDebugEnabled()) {
                log.debug("Start to initialize metadata of DataBase:" + tDBTypeName);
            }
            // Only a non-null result counts as a supported database; otherwise the whole element,
            // all its versions included, is skipped with a warning.
            DataBaseType tDBType = DataBaseType.valueOf(tDBTypeName);
            if (tDBType != null) { //Found a legal DataBaseType
                List tMDataList = tDbEle.elements(XML_METADATA);
                for (int j = 0; j < tMDataList.size(); j++) {
                    Element tMDEle = (Element) tMDataList.get(j);
                    String tVersion = tMDEle.attributeValue(XML_VERSION);
                    String tVersionPattern = tMDEle.attributeValue(XML_VERSION_PATTERN);
                    // A metadata element without a version attribute is skipped; version='base'
                    // marks the full mapping that the other versions of the same database extend.
                    if (tVersion != null) {
                        DmmDbType tKey = null;
                        boolean isBase = false;
                        if (XML_VERSION_BASE.equals(tVersion)) {//Base configuration for current DataBaseType
                            isBase = true;
                        } else {
                            isBase = false;
                        }

                        tKey = new DmmDbType(tDBType, tVersion);
                        // The first element for a given name and version wins; a later element
                        // equal to it is logged and ignored. Generation already applies attributes
                        // and patterns to tKey, and the name and version patterns and the type map
                        // are attached only after it returns.
                        if (!dbMataData.contains(tKey)) {
                            TreeMap<Integer, SqlTypeMetaEntry> tMap = generateMetaDataByDbTypeAndVersion(tDbEle, tKey, tMDEle, isBase);
                            if (tMap != null) {
                                // Every version of one database gets the same name pattern, taken
                                // from the enclosing database element.
                                tKey.setNamePattern(tNamePattern);
                                tKey.setVersionPattern(tVersionPattern);
                                tKey.setDbMataData(tMap);
                                dbMataData.add(tKey);
                            }
                        } else {
                            if (log.isInfoEnabled()) {
                                log.info("Metadata of DataBase:" + tKey + " is defined duplicately, we skip this element:" + tMDEle.asXML());
                            }
                        }
                    } else {
                        if (log.isWarnEnabled()) {
                            log.warn("version of DataBase:" + tDBType + " should not be empty nor null, we skip this element:" + tMDEle.asXML());
                        }
                    }
                }
            } else {
                if (log.isWarnEnabled()) {
                    log.warn("DataBase named:" + tDBTypeName + " is not supported by EasyFlow GP, we skip this element:" + tDbEle.asXML());
                }
            }
        }
    }

    /**
     * Generating different metadata for incremental configurations depend on base Elements.
     *
     * @param pDataBaseRoot Database element, including metadata
     */
    private TreeMap<Integer, SqlTypeMetaEntry> generateMetaDataByDbTypeAndVersion(Element pDataBaseRoot,
                                                                                  DmmDbType pDbType, Element pMetaDataEleToConfig, boolean isBase) throws QCfgErrorException {
        // For a non-base version the map is built in layers on one TreeMap: the base element's
        // sqltype entries first, then this element's entries put over them by type code. Base
        // attributes and patterns are applied to the key before this element's own, so the
        // version's settings win where both set the same thing.
        TreeMap<Integer, SqlTypeMetaEntry> tResult = null;
        if (!isBase) { //Generate a complete meta data from a previous complete metadata
            List tMDataList = pDataBaseRoot.elements(XML_METADATA);
            Element tBaseMetaDataEle = null;
            for (int i = 0; i < tMDataList.size(); i++) {
                Element tMDEle = (Element) tMDataList.get(i);
                String tVersion = tMDEle.attributeValue(XML_VERSION);
                if (XML_VERSION_BASE.equals(tVersion)) {
                    tBaseMetaDataEle = tMDEle;
                    break;
                }
            }

            // Without a version='base' sibling an incremental version has nothing to extend, so
            // loading fails.
            if (tBaseMetaDataEle == null) {
                //throw exception because the Version:base datatype mapping must be configed for every DataBaseType for fallback datatypes
                throw new QCfgErrorException(XML_VERSION_BASE,
                        DaoExceptionCode.DA_CFG_ILLEGAL_CONFIG_VALUE, null, pDbType, "Version='" + XML_VERSION_BASE + "' datatype mapping must be configured for DataBase Type:" + pDbType);
            }
            tResult = generateMetaData(tBaseMetaDataEle, null);
            applyAdditionalCfg(tBaseMetaDataEle, pDbType);
            applyAdditionalPattern(tBaseMetaDataEle, pDbType);
            tResult = generateMetaData(pMetaDataEleToConfig, tResult);
        } else {
            tResult = generateMetaData(pMetaDataEleToConfig, null);
        }
        // Runs for base and non-base keys alike; for a non-base key this is the second, overriding
        // pass after the base element's settings.
        applyAdditionalCfg(pMetaDataEleToConfig, pDbType);
        applyAdditionalPattern(pMetaDataEleToConfig, pDbType);
        return tResult;
    }

    /**
     * Every attribute of every pattern child is handed to the key as a named SQL pattern, in
     * document order, so a version key receives the base element's patterns first and then its
     * own.
     */
    private void applyAdditionalPattern(Element pMetaDataEle, DmmDbType pDbType) {
        List tSQLPatterns = pMetaDataEle.elements(XML_PATTERN);
        for (int i = 0; i < tSQLPatterns.size(); i++) {
            Element tPatternEle = (Element) tSQLPatterns.get(i);
            List tAttList = tPatternEle.attributes();
            for (Object tObj : tAttList) {
                if (tObj instanceof Attribute) {
                    String tName = ((Attribute) tObj).getName();
                    String tValue = ((Attribute) tObj).getValue();
                    pDbType.setSqlPattern(tName, tValue);
                }
            }
        }
    }

    /**
     * Interprets the metadata element's own attributes: reserveWording is split on commas,
     * fieldConverter and sqlGenerator are class names that must load and implement the right
     * interface, the two case flags are parsed as booleans, version is skipped, and every other
     * attribute, versionPattern included, is stored as additional configuration under its name.
     */
    private void applyAdditionalCfg(Element pMetaDataEle, DmmDbType pDbType) {
        List tAttList = pMetaDataEle.attributes();
        for (Object tObj : tAttList) {
            if (tObj instanceof Attribute) {
                String tName = ((Attribute) tObj).getName();
                String tValue = ((Attribute) tObj).getValue();
                if (XML_RESERVE_WORDING.equals(tName)) {
                    // reserveWording='a, b,,c' gives three words; only the blank piece between the
                    // two commas is dropped.
                    String[] tAry = tValue.split(",");
                    for (String tWording : tAry) {
                        if (tWording != null && tWording.trim().length() > 0) {
                            pDbType.addReserveWording(tWording);
                        }
                    }
                } else if (XML_FIELD_CONVERTOR.equals(tName)) {
                    // Cleared before the value is checked, so a blank fieldConverter on a version
                    // element removes a converter set by its base element in the first pass.
                    pDbType.setFieldConverter(null);
                    if (tValue != null && tValue.trim().length() > 0) {
                        try {
                            // newInstance needs an accessible no-argument constructor; the created
                            // instance itself is what the key keeps.
                            Object tConverterObj = Class.forName(tValue).newInstance();
                            if (tConverterObj instanceof IFieldConverter) {
                                pDbType.setFieldConverter((IFieldConverter) tConverterObj);
                            } else {
                                throw new QCfgErrorException(XML_FIELD_CONVERTOR,
                                        DaoExceptionCode.DA_CFG_ILLEGAL_CONFIG_VALUE, IFieldConverter.class, tValue,
                                        XML_FIELD_CONVERTOR + " for DataBase:" + pDbType + " in Cfg file:" +
                                                METADATA_FILE_NAME + " must implements:" + IFieldConverter.class);
                            }
                        } catch (ClassNotFoundException e) {
                            throw new QCfgErrorException(XML_FIELD_CONVERTOR,
                                    DaoExceptionCode.DA_CFG_ILLEGAL_CONFIG_VALUE, IFieldConverter.class, tValue,
                                    XML_FIELD_CONVERTOR + ":" + tValue + " for DataBase:" + pDbType + " in Cfg file:" +
                                            METADATA_FILE_NAME + " can not be found!", e);
                        } catch (InstantiationException e) {
                            throw new QCfgErrorException(XML_FIELD_CONVERTOR,
                                    DaoExceptionCode.DA_CFG_ILLEGAL_CONFIG_VALUE, IFieldConverter.class, tValue,
                                    XML_FIELD_CONVERTOR + ":" + tValue + " for DataBase:" + pDbType + " in Cfg file:" +
                                            METADATA_FILE_NAME + " can not be Instantiated!", e);
                        } catch (IllegalAccessException e) {
                            throw new QCfgErrorException(XML_FIELD_CONVERTOR,
                                    DaoExceptionCode.DA_CFG_ILLEGAL_CONFIG_VALUE, IFieldConverter.class, tValue,
                                    XML_FIELD_CONVERTOR + ":" + tValue + " for DataBase:" + pDbType + " in Cfg file:" +
                                            METADATA_FILE_NAME + " can not be Accessed!", e);
                        }
                    }
                } else if (XML_SQL_GENERATOR.equals(tName)) {
                    if (tValue != null && tValue.trim().length() > 0) {
                        try {
                            // The generator is instantiated here only to check its type; just the
                            // class name is stored, and getSqlGenerator creates the instance used
                            // later.
                            Object tConverterObj = Class.forName(tValue).newInstance();
                            if (tConverterObj instanceof ISQLGenerator) {
                                pDbType.setSqlGeneratorClazzName(tValue);
                            } else {
                                throw new QCfgErrorException(XML_SQL_GENERATOR,
                                        DaoExceptionCode.DA_CFG_ILLEGAL_CONFIG_VALUE, ISQLGenerator.class, tValue,
                                        XML_SQL_GENERATOR + " for DataBase:" + pDbType + " in Cfg file:" +
                                                METADATA_FILE_NAME + " must implemets:" + ISQLGenerator.class);
                            }
                        } catch (ClassNotFoundException e) {
                            throw new QCfgErrorException(XML_SQL_GENERATOR,
                                    DaoExceptionCode.DA_CFG_ILLEGAL_CONFIG_VALUE, ISQLGenerator.class, tValue,
                                    XML_SQL_GENERATOR + ":" + tValue + " for DataBase:" + pDbType + " in Cfg file:" +
                                            METADATA_FILE_NAME + " can not be found!", e);
                        } catch (InstantiationException e) {
                            throw new QCfgErrorException(XML_SQL_GENERATOR,
                                    DaoExceptionCode.DA_CFG_ILLEGAL_CONFIG_VALUE, ISQLGenerator.class, tValue,
                                    XML_SQL_GENERATOR + ":" + tValue + " for DataBase:" + pDbType + " in Cfg file:" +
                                            METADATA_FILE_NAME + " can not be Instantiated!", e);
                        } catch (IllegalAccessException e) {
                            throw new QCfgErrorException(XML_SQL_GENERATOR,
                                    DaoExceptionCode.DA_CFG_ILLEGAL_CONFIG_VALUE, ISQLGenerator.class, tValue,
                                    XML_SQL_GENERATOR + ":" + tValue + " for DataBase:" + pDbType + " in Cfg file:" +
                                            METADATA_FILE_NAME + " can not be Accessed!", e);
                        }
                    }
                    // Reached only when the sqlGenerator attribute is present. A blank value fails
                    // unless a class name is already set on the key, for example by the base
                    // element in the first pass.
                    if (pDbType.getSqlGeneratorClazzName() == null || pDbType.getSqlGeneratorClazzName().trim().length() <= 0) {
                        throw new QCfgErrorException(XML_SQL_GENERATOR,
                                DaoExceptionCode.DA_CFG_ILLEGAL_CONFIG_VALUE, String.class, null,
                                XML_SQL_GENERATOR + ": for DataBase:" + pDbType + " in Cfg file:" +
                                        METADATA_FILE_NAME + " must be specified!");
                    }
                } else if (XML_TABLE_NAME_CASE_SENSITIVE.equals(tName)) {
                    // Boolean.parseBoolean yields true only for 'true' in any letter case; any
                    // other text sets the flag to false.
                    boolean tCase = Boolean.parseBoolean(tValue);
                    pDbType.setTableNameCaseSensitive(tCase);
                } else if (XML_COLUMN_NAME_CASE_SENSITIVE.equals(tName)) {
                    boolean tCase = Boolean.parseBoolean(tValue);
                    pDbType.setColNameCaseSensitive(tCase);
                } else if (XML_VERSION.equals(tName)) {//ignore
                } else {
                    pDbType.setAdditionalCfg(tName, tValue);
                }
            }
        }
    }

    /**
     * Adds one SqlTypeMetaEntry per sqltype child to pBaseMetaData, which is changed in place, or
     * to a new map when it is null. Entries are replaced whole: if base maps type 12 with
     * maxLength 4000 and scale true, a version entry for 12 with only typeName set gets scale
     * false and no configured maxLength, since nothing is merged from the entry it replaces.
     */
    private TreeMap<Integer, SqlTypeMetaEntry> generateMetaData(Element pBaseOrIncrementalEle,
                                                                TreeMap<Integer, SqlTypeMetaEntry> pBaseMetaData) {
        List tSQLTypeList = pBaseOrIncrementalEle.elements(XML_SQLTYPE);
        TreeMap<Integer, SqlTypeMetaEntry> tResult = null;
        if (pBaseMetaData == null) {
            tResult = new TreeMap<Integer, SqlTypeMetaEntry>();
        } else {
            tResult = pBaseMetaData;
        }

        for (int i = 0; i < tSQLTypeList.size(); i++) {
            Element tEntryEle = (Element) tSQLTypeList.get(i);
            String tType = tEntryEle.attributeValue(XML_TYPE);
            String tName = null;
            String tTypeName = tEntryEle.attributeValue(XML_TYPENAME);
            String tMaxLen = tEntryEle.attributeValue(XML_MAXLENGTH);
            String tScale = tEntryEle.attributeValue(XML_SCALE);
            String tMaxScale = tEntryEle.attributeValue(XML_MAXSCALE);
            String tMinScale = tEntryEle.attributeValue(XML_MINSCALE);
            String tJdbcType = tEntryEle.attributeValue(XML_JDBC_TYPE);
            String tStringLenMultiplier = tEntryEle.attributeValue(XML_STRING_LEN_MULTIPLIER);
            Integer tTypeInt = null;
            try {
                // A type that is not an integer is fatal here, unlike in the supported-types
                // section; a valid type missing from supportedJavaTypes is silently skipped, so a
                // database element cannot add types beyond that list.
                tTypeInt = Integer.parseInt(tType);
                tName = supportedJavaTypes.get(tTypeInt);
                if (tName == null || tTypeInt == null) {
                    continue;
                }
            } catch (NumberFormatException e) {
                throw new QCfgErrorException(XML_TYPE, DaoExceptionCode.DA_CFG_ILLEGAL_CONFIG_VALUE,
                        Integer.class, tType, XML_TYPE + " for SqlTypeMetaEntry in Cfg file:" +
                        METADATA_FILE_NAME + " must be an integer formatted string.", e);
            }

            SqlTypeMetaEntry tEntry = new SqlTypeMetaEntry(tName);
            // jdbcType defaults to the type code itself; getSqlEntryBySqlTypeAndDBType matches on
            // it when no entry is keyed by the requested code.
            if (tJdbcType != null) {
                try {
                    Integer tJDBCType = Integer.parseInt(tJdbcType);
                    tEntry.setJdbcType(tJDBCType);
                } catch (NumberFormatException e) {
                    throw new QCfgErrorException(XML_JDBC_TYPE, DaoExceptionCode.DA_CFG_ILLEGAL_CONFIG_VALUE,
                            Integer.class, tType, XML_JDBC_TYPE + " for SqlTypeMetaEntry in Cfg file:" +
                            METADATA_FILE_NAME + " must be an integer formatted string.", e);
                }
            } else {
                tEntry.setJdbcType(tTypeInt);
            }

            if (tMaxLen != null && tMaxLen.trim().length() > 0) {
                try {
                    Integer tMaxLenInt = Integer.parseInt(tMaxLen);
                    tEntry.setMaxLength(tMaxLenInt);
                } catch (NumberFormatException e) {
                    throw new QCfgErrorException(XML_MAXLENGTH, DaoExceptionCode.DA_CFG_ILLEGAL_CONFIG_VALUE,
                            Integer.class, tType, XML_MAXLENGTH + " for SqlTypeMetaEntry in Cfg file:" +
                            METADATA_FILE_NAME + " must be an integer formatted string.", e);
                }
            }

            // typeName must be non-blank in every entry; it becomes the entry's SQL column name.
            if (tTypeName == null || tTypeName.trim().length() <= 0) {
                throw new QCfgErrorException(XML_TYPENAME, DaoExceptionCode.DA_CFG_ILLEGAL_CONFIG_VALUE,
                        String.class, tTypeName, XML_TYPENAME + " for SqlTypeMetaEntry in Cfg file:" +
                        METADATA_FILE_NAME + " must be a string for SQL generation.");
            } else {
                tEntry.setSqlColName(tTypeName);
            }

            // Integer.MIN_VALUE marks an unset bound: a scaled type without maxScale or minScale
            // gets it for that bound, and an unscaled type gets it for both. scale='TRUE' counts
            // as scaled, while a missing attribute does not.
            boolean tIsScale = Boolean.parseBoolean(tScale);
            tEntry.setScale(tIsScale);
            if (tIsScale) {
                if (tMaxScale != null && tMaxScale.trim().length() > 0) {
                    try {
                        Integer tMaxScaleInt = Integer.parseInt(tMaxScale);
                        tEntry.setMaxScale(tMaxScaleInt);
                    } catch (NumberFormatException e) {
                        throw new QCfgErrorException(XML_MAXSCALE, DaoExceptionCode.DA_CFG_ILLEGAL_CONFIG_VALUE,
                                Integer.class, tType, XML_MAXSCALE + " for SqlTypeMetaEntry in Cfg file:" +
                                METADATA_FILE_NAME + " must be an integer formatted string.", e);
                    }
                } else {
                    tEntry.setMaxScale(Integer.MIN_VALUE);
                }

                if (tMinScale != null && tMinScale.trim().length() > 0) {
                    try {
                        Integer tMinScaleInt = Integer.parseInt(tMinScale);
                        tEntry.setMinScale(tMinScaleInt);

                    } catch (NumberFormatException e) {
                        throw new QCfgErrorException(XML_MINSCALE, DaoExceptionCode.DA_CFG_ILLEGAL_CONFIG_VALUE,
                                Integer.class, tType, XML_MINSCALE + " for SqlTypeMetaEntry in Cfg file:" +
                                METADATA_FILE_NAME + " must be an integer formatted string.", e);
                    }
                } else {
                    tEntry.setMinScale(Integer.MIN_VALUE);
                }
            } else {
                tEntry.setMaxScale(Integer.MIN_VALUE);
                tEntry.setMinScale(Integer.MIN_VALUE);
            }

            /* String length multiplier */
            if (tStringLenMultiplier != null && tStringLenMultiplier.trim().length() > 0) {
                try {
                    // Left unset when the attribute is absent or blank; the detail output prints
                    // the multiplier only when it is positive.
                    Integer tMultiplier = Integer.parseInt(tStringLenMultiplier);
                    tEntry.setStringLenMultiplier(tMultiplier);
                } catch (NumberFormatException e) {
                    throw new QCfgErrorException(XML_STRING_LEN_MULTIPLIER, DaoExceptionCode.DA_CFG_ILLEGAL_CONFIG_VALUE,
                            Integer.class, tType, XML_STRING_LEN_MULTIPLIER + " for SqlTypeMetaEntry in Cfg file:" +
                            METADATA_FILE_NAME + " must be an integer formatted string.", e);
                }
            }

            // put overwrites any earlier entry with the same type code, which is how a version
            // element replaces base entries.
            tResult.put(tTypeInt, tEntry);
        }

        return tResult;
    }

    /**
     * Resolves the system database from currentSystemDataBase when that element names a database,
     * otherwise from the platform attribute of a repository descriptor found on the class path or
     * under nana.home/conf.
     */
    private void iniCurrentDbSchema(Element pDocRoot) {
        InputStream tStream = null;
        Element tDBEle = pDocRoot.element(XML_CURRENT_SYS_DB);
        // If not configured, the current schema will be deceided automaticly
        String tDBName = null;
        String tDBVersion = null;
        if (tDBEle != null) {
            tDBName = tDBEle.attributeValue(XML_NAME);
            tDBVersion = tDBEle.attributeValue(XML_VERSION);
        }

        // An element with a version but no name still falls through to the descriptor, and its
        // version is kept unless the platform mapping supplies one.
        if (tDBName == null) {
            String tTargetPath = "jakartaojb/repository_database.xml";
            try {
                tStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(tTargetPath);
                if (tStream == null) {//Try retrieve from $nana.home
                    tStream = new FileInputStream(System.getProperty(PROPERTY_PATH_KEY_VALUE) + '/' +
                            DIR_CONF + '/' + tTargetPath);
                }
            } catch (FileNotFoundException e) {
                throw new QCfgErrorException(tTargetPath, DaoExceptionCode.DA_CFG_FILE_NOT_FOUND,
                        File.class, null, "Default DB Cfg file:" + tTargetPath + " not found!", e);
            }
            if (tStream != null) {
                try {
                    Document tDoc = Dom4jUtil.buildXmlDoc(tStream);
                    // Seven fixed platform values are recognised; each maps to a database name,
                    // and one of them also sets the version to 9i. Any other value, a missing
                    // attribute included, fails with the recognised set attached to the exception.
                    String tPlatform = tDoc.getRootElement().attributeValue("platform");
                    if ("MsSQLServer".equals(tPlatform)) {
                        tDBName = "MSSQL";
                    } else if ("Oracle".equals(tPlatform)) {
                        tDBName = "ORACLE";
                    } else if ("Db2".equals(tPlatform)) {
                        tDBName = "DB2";
                    } else if ("Informix".equals(tPlatform)) {
                        tDBName = "INFORMIX";
                    } else if ("MySQL".equals(tPlatform)) {
                        tDBName = "MYSQL";
                    } else if ("Sybase".equals(tPlatform)) {
                        tDBName = "SYBASE";
                    } else if ("Oracle9i".equals(tPlatform)) {
                        tDBName = "ORACLE";
                        tDBVersion = "9i";
                    } else {
                        TreeSet<String> tSupportedOJBPlatform = new TreeSet<String>();
                        tSupportedOJBPlatform.add("MsSQLServer");
                        tSupportedOJBPlatform.add("Oracle");
                        tSupportedOJBPlatform.add("Db2");
                        tSupportedOJBPlatform.add("Informix");
                        tSupportedOJBPlatform.add("MySQL");
                        tSupportedOJBPlatform.add("Sybase");
                        tSupportedOJBPlatform.add("Oracle9i");

                        throw new QCfgErrorException(tTargetPath, DaoExceptionCode.DA_CFG_ILLEGAL_CONFIG_VALUE,
                                tSupportedOJBPlatform, tPlatform, "Unsupported DataBase Type configuration:" + tPlatform);
                    }

                } catch (IOException e) {
                    throw new QCfgErrorException(tTargetPath, DaoExceptionCode.DA_CFG_FILE_NOT_FOUND,
                            Document.class, null, "Error while reading Cfg file:" + tTargetPath, e);
                } catch (DocumentException e) {
                    throw new QCfgErrorException(tTargetPath, DaoExceptionCode.DA_CFG_FILE_NOT_FOUND,
                            Document.class, null, "Cfg file:" + METADATA_FILE_NAME + " must be a legal XML document.", e);
                } finally {
                    try {
                        tStream.close();
                    } catch (IOException e) {//Log log and goon
                        if (log.isInfoEnabled()) {
                            log.info("Close inputStream for file:" + tTargetPath
                                    + "failded, message:" + e.getMessage());
                        }
                    }
                }
            }
        }
        // A null version means base in findDataBaseType(String, String); if no loaded entry
        // matches, the current type is null rather than an error.
        systemCurrentDbType = findDataBaseType(tDBName, tDBVersion);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public DmmDbType getSystemCurrentDataBaseType() {
        return systemCurrentDbType;
    }

    @Override
    public List<String> getSystemTableNames() {
        // The field itself is returned, so callers see reload clear and refill the same list.
        return systemTableNames;
    }

    @Override
    public String getTxMgrJNDIName() {
        return this.txMgrJNDIName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getDefaultLengthBySqlType(int pJavaSqlType)
            throws QDaoException {
        // Three outcomes: an unsupported type throws with the supported codes attached, a
        // supported type with a configured defaultLength returns it, and a supported one without
        // returns Integer.MIN_VALUE.
        if (supportedJavaTypes.containsKey(pJavaSqlType)) {
            Integer tLen = defaultJavaTypeLength.get(pJavaSqlType);
            if (tLen != null) {
                return tLen;
            } else { //Some 'classic' datatype has undefined length, just like Types.INTEGER etc
                return Integer.MIN_VALUE;
            }
        } else {
            throw new QDaoException("getDefaultLengthBySqlType",
                    DaoExceptionCode.DA_SQL_UNSUPPORTED_DATA_TYPE, getSupportedJavaSqlTypes(),
                    Integer.valueOf(pJavaSqlType), "Unsupported java sql type:" + pJavaSqlType);
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public int getMaxLength(Property pProp, DataBaseType pDbType) throws QDaoException, QIllegalArgumentException {
        // The property's SQL type is derived first, so an unsupported property type fails before
        // any database lookup.
        int tSqlType = getSqlType(pProp);
        SqlTypeMetaEntry tEntry = getSqlEntryBySqlTypeAndDBType(tSqlType, pDbType);
        return tEntry.getMaxLength();
    }

    @Override
    public int getMaxLength(int pJavaSqlType, DataBaseType pDbType) throws QDaoException, QIllegalArgumentException {
        SqlTypeMetaEntry tEntry = getSqlEntryBySqlTypeAndDBType(pJavaSqlType, pDbType);
        return tEntry.getMaxLength();
    }

    @Override
    public int getMaxScale(int pJavaSqlType, DataBaseType pDbType)
            throws QDaoException, QIllegalArgumentException {
        SqlTypeMetaEntry tEntry = getSqlEntryBySqlTypeAndDBType(pJavaSqlType, pDbType);
        return tEntry.getMaxScale();
    }

    @Override
    public int getMinScale(int pJavaSqlType, DataBaseType pDbType)
            throws QDaoException, QIllegalArgumentException {
        SqlTypeMetaEntry tEntry = getSqlEntryBySqlTypeAndDBType(pJavaSqlType, pDbType);
        return tEntry.getMinScale();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getPrecision(Property pProp, DataBaseType pDbType)
            throws QDaoException, QIllegalArgumentException {
        // Precision is chosen in a fixed order. A max length of Integer.MIN_VALUE wins and yields
        // Integer.MIN_VALUE; otherwise a positive length on an AbsProperty is used even if it
        // exceeds the max length; otherwise the configured defaultLength of the SQL type, or
        // Integer.MIN_VALUE. Example: a String property with length 0 maps to VARCHAR, and with
        // defaultLength='255' configured for that code the result is 255.
        int tSqlType = getSqlType(pProp);
        int tPre = Integer.MIN_VALUE;
        int tUserSpecifiedLength = Integer.MIN_VALUE;
        if (pProp instanceof AbsProperty) {
            tUserSpecifiedLength = ((AbsProperty) pProp).getLength();
        }

        int tMaxLen = getMaxLength(pProp, pDbType);
        if (Integer.MIN_VALUE == tMaxLen) { //in case of fallback data types.
            tPre = Integer.MIN_VALUE;
        }
        else if (tUserSpecifiedLength > 0) { //use user-specified length and don't check it
            tPre = tUserSpecifiedLength;
        } else {
            // user did not specify the length, use the default length for the datatype
            Integer tDefault = defaultJavaTypeLength.get(tSqlType);
            if (tDefault == null) {
                tPre = Integer.MIN_VALUE;
            } else {
                tPre = tDefault;
            }
        }

        return tPre;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getScale(Property pProp, DataBaseType pDbType)
            throws QDaoException, QIllegalArgumentException {
        // Unscaled entries return Integer.MIN_VALUE. Scaled entries return the property's own
        // scale, or 0 when that scale is unset (Integer.MIN_VALUE) or the property is not an
        // AbsProperty.
        int tSqlType = getSqlType(pProp);
        SqlTypeMetaEntry tEntry = getSqlEntryBySqlTypeAndDBType(tSqlType, pDbType);
        if (tEntry.isScale()) {//scale can never be null
            if (pProp instanceof AbsProperty) {
                int tScale = ((AbsProperty) pProp).getScale();
                if (Integer.MIN_VALUE == tScale) {
                    return 0;
                } else {
                    return tScale;
                }
            }
            return 0;
        }
        return Integer.MIN_VALUE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getSqlType(Class pClass, int pStringToDBType)
            throws QDaoException, QIllegalArgumentException {
        // Fixed mapping that does not read the configuration: Boolean is stored as INTEGER and
        // java.util.Date as TIMESTAMP. Only String consults pStringToDBType: 1 gives CLOB, 2 gives
        // BLOB, any other value VARCHAR. A class outside these seven throws even if it is listed
        // in supportedJavaClazzes.
        if (Character.class.equals(pClass)) {
            return Types.CHAR;
        } else if (Float.class.equals(pClass)) {
            return Types.REAL;
        } else if (Integer.class.equals(pClass)) {
            return Types.INTEGER;
        } else if (Double.class.equals(pClass)) {
            return Types.DOUBLE;
        } else if (Date.class.equals(pClass)) {
            return Types.TIMESTAMP;
        } else if (Boolean.class.equals(pClass)) {
            return Types.INTEGER;
        } else if (String.class.equals(pClass)) {
            switch (pStringToDBType) {
                case 1:
                    return Types.CLOB;
                case 2:
                    return Types.BLOB;
                default:
                    return Types.VARCHAR;
            }
        }

        throw new QDaoException(pClass, DaoExceptionCode.DA_SQL_UNSUPPORTED_DATA_TYPE,
                getSupportedJavaClazzes(), pClass, "Unsupported Instance Class:" + pClass);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public int getSqlType(Property pProp) throws QDaoException, QIllegalArgumentException {
        // Rejects a null property and a property whose type is missing or not a data type, then
        // maps the instance class. Only an AbsProperty with useText set selects code 1 (CLOB);
        // code 2 (BLOB) is reachable only through the class overload.
        if (pProp == null) {
            throw new QIllegalArgumentException(getClass().getSimpleName() + ".getSqlType()",
                    OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL,
                    Property.class, "pProp", "Property to getSqlType can not be null.");
        }

        if (pProp.getType() == null || !pProp.getType().isDataType()) {
            throw new QDaoException(ExceptionHelper.toSerializableForThrow(pProp),
                    DaoExceptionCode.DA_SQL_UNSUPPORTED_DATA_TYPE,
                    DataType.class, ExceptionHelper.toSerializableForThrow(pProp.getType()),
                    "Unsupported Type of Property:" + pProp.getType());
        }

        Class tInstClass = pProp.getType().getInstanceClass();
        boolean isClob = (pProp instanceof AbsProperty) && ((AbsProperty) pProp).isUseText();
        if (isClob) {
            return getSqlType(tInstClass, 1);
        } else {
            return getSqlType(tInstClass, 0);
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public DataBaseType[] getSupportedDataBaseType() {
        // One element per loaded name and version, in configuration order; the elements are the
        // DmmDbType entries themselves.
        int tSize = dbMataData.size();
        return dbMataData.toArray(new DataBaseType[tSize]);
    }

    @Override
    public String[] getSupportedDataBaseVersions(DataBaseType pDBType) {
        // Versions are sorted as strings, so base sorts after versions that start with digits: 9i,
        // 10g and base come back as 10g, 9i, base.
        if (pDBType == null) {
            return null;
        }
        List<String> tList = new ArrayList<String>();
        for (DmmDbType tType : dbMataData) {
            if (tType.getValue().equals(pDBType.getValue()) && tType instanceof DmmDbType) {
                tList.add(tType.getVersion());
            }
        }
        Collections.sort(tList);//Sort by 9i < 9ii < 9iii etc

        String[] tResult = new String[tList.size()];
        return tList.toArray(tResult);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Class[] getSupportedJavaClazzes() {
        // Order follows the HashSet and is not defined.
        int tSize = supportedJavaClazzes.size();
        return supportedJavaClazzes.toArray(new Class[tSize]);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String getTypeName(Property pProp, DataBaseType pDbType)
            throws QDaoException, QIllegalArgumentException {
        // Both public overloads reduce their input to a SQL type code and share the private lookup
        // below.
        int tSQLType = getSqlType(pProp);
        return getTypeName(tSQLType, pDbType);
    }

    @Override
    public String getTypeName(Class pClass, int pStringToDBType, DataBaseType pDbType)
            throws QDaoException, QIllegalArgumentException {
        int tSQLType = getSqlType(pClass, pStringToDBType);
        return getTypeName(tSQLType, pDbType);
    }


    private String getTypeName(int pSQLType, DataBaseType pDbType)
            throws QDaoException, QIllegalArgumentException {
        // A null pDbType resolves to the system current database; an unknown type, an entry
        // without a map, or a code the entry cannot name each raise a QDaoException.
        DmmDbType tType = findDataBaseType(pDbType);
        if (tType == null) {
            throw new QDaoException(Integer.valueOf(pSQLType),
                    DaoExceptionCode.DA_SQL_UNSUPPORTED_DB_TYPE, getSupportedDataBaseType(),
                    pDbType, "Unsupported DataBaseType:" + pDbType);
        }
        SortedMap<Integer, SqlTypeMetaEntry> tMap = tType.getDbMataData();
        if (tMap == null) {
            throw new QDaoException(Integer.valueOf(pSQLType),
                    DaoExceptionCode.DA_SQL_UNSUPPORTED_DB_TYPE, getSupportedDataBaseType(),
                    pDbType, "Unsupported DataBaseType:" + pDbType);
        }

        String tName = tType.getTypeName(pSQLType);
        if (tName == null) {
            throw new QDaoException(pDbType, DaoExceptionCode.DA_SQL_UNSUPPORTED_DATA_TYPE,
                    ExceptionHelper.toSerializableForThrow(supportedJavaTypes.keySet()),
                    Integer.valueOf(pSQLType), "Unsupported DataType:" + pSQLType);
        }
        return tName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DmmDbType findDataBaseType(DatabaseMetaData pDbMetaData) throws QDaoException {
        // A null argument returns the system current database without querying the driver.
        if (pDbMetaData == null) {
            return systemCurrentDbType;
        }
        String tDBName = null;
        String tDBVersion = null;
        try {
            tDBName = pDbMetaData.getDatabaseProductName();
            tDBVersion = pDbMetaData.getDatabaseProductVersion();
        } catch (SQLException e) {
            throw new QDaoException(ExceptionHelper.toSerializableForThrow(pDbMetaData),
                    DaoExceptionCode.DA_SQL_UNABLE_TO_FOUND_DBTYPE_FOR_DATA_SOURCE,
                    String.class, null, "Unable to fetch DataBase Product Name and Product Version from DatabaseMetaData, Msg:" + e.getMessage(), e);
        }

        Pattern tPattern = null;
        Matcher tMatcher = null;
        DmmDbType tFound = null;
        // Scans entries in configuration order; entries without a namePattern never match. A regex
        // find on the product name that hits a base entry records it as a fallback, and any
        // name-matched entry whose versionPattern also finds a hit in the product version is
        // returned at once. With no full match the last matching base entry seen is returned, or
        // null.
        for (DmmDbType tDbType : dbMataData) {
            boolean isNameMatched = false;
            String tNamePattern = tDbType.getNamePattern();
            if (tNamePattern != null && tNamePattern.trim().length() > 0) {
                tPattern = Pattern.compile(tNamePattern);
                tMatcher = tPattern.matcher(tDBName);
                if (tMatcher.find()) {
                    isNameMatched = true;
                    if (XML_VERSION_BASE.equals(tDbType.getVersion())) {//It matches base DB Name, we should continue to search for restricted Patterns
                        if (log.isDebugEnabled()) {
                            log.debug("Found a matched Base DmmDbType:" + tFound + " for DB:" + tDBName + " and Version:" + tDBVersion);
                        }
                        tFound = tDbType;
                    }
                } else {
                    isNameMatched = false;
                }
            }
            if (!isNameMatched) {
                continue;
            }

            // Example: entries X/base and X/9i share namePattern 'XDB', and X/9i has
            // versionPattern '^9'. Product 'XDB' version '9.2' records X/base, then returns X/9i;
            // version '10.1' fails the version pattern and returns X/base.
            String tVersionPattern = tDbType.getVersionPattern();
            if (tVersionPattern != null && tVersionPattern.trim().length() > 0) {
                tPattern = Pattern.compile(tVersionPattern);
                tMatcher = tPattern.matcher(tDBVersion);
                if (tMatcher.find()) {//Name and Version Pattern are both matched
                    tFound = tDbType;
                    if (log.isDebugEnabled()) {
                        log.debug("Found a fully matched DmmDbType:" + tFound + " for DB:" + tDBName + " and Version:" + tDBVersion);
                    }
                    break;
                }
            }
        }
        return tFound;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DmmDbType findDataBaseType(DataBaseType pDBType) {
        // Null resolves to the system current database. A plain DataBaseType is looked up under
        // version base, a DmmDbType under its own version; name and version must both match
        // exactly, otherwise null.
        if (pDBType == null) {
            return getSystemCurrentDataBaseType();
        }

        String tName = pDBType.getValue();
        String tVersion = XML_VERSION_BASE;
        if (pDBType instanceof DmmDbType) {
            tVersion = ((DmmDbType) pDBType).getVersion();
        }
        for (DmmDbType tType : dbMataData) {
            if (tType.getValue().equals(tName) && tType.getVersion().equals(tVersion)) {
                return tType;
            }
        }
        return null;
    }

    @Override
    public ISQLGenerator getSqlGenerator(DataBaseType pType) throws QDaoException {
        // Unknown types throw before the cache is consulted.
        DmmDbType tType = findDataBaseType(pType);
        if (tType == null) {
            throw new QDaoException(pType,
                    DaoExceptionCode.DA_SQL_UNSUPPORTED_DB_TYPE, DmmDbType.class,
                    pType, "Unsupported DataBaseType:" + pType);
        }

        // Cached per resolved entry, so every caller asking for the same database and version
        // shares one generator instance until reload.
        if (sqlGeneratorCache.containsKey(tType)) {
            return sqlGeneratorCache.get(tType);
        }

        String tClazzName = tType.getSqlGeneratorClazzName();
        if (tClazzName != null && tClazzName.trim().length() > 0) {
            try {
                Object tConverterObj = Class.forName(tClazzName).newInstance();
                if (tConverterObj instanceof ISQLGenerator) {
                    sqlGeneratorCache.put(tType, (ISQLGenerator) tConverterObj);
                    return (ISQLGenerator) tConverterObj;
                } else {
                    throw new QCfgErrorException(tType, DaoExceptionCode.DA_CFG_ILLEGAL_CONFIG_VALUE,
                            ISQLGenerator.class, tClazzName,
                            "SQL Generator for DataBase:" + tType + " must implements:" + ISQLGenerator.class);
                }
            } catch (ClassNotFoundException e) {
                throw new QCfgErrorException(tType, DaoExceptionCode.DA_CFG_ILLEGAL_CONFIG_VALUE,
                        ISQLGenerator.class, tClazzName, "SQL Generator:" + tClazzName + " for DataBase:" + tType + " can not be found!", e);
            } catch (InstantiationException e) {
                throw new QCfgErrorException(tType, DaoExceptionCode.DA_CFG_ILLEGAL_CONFIG_VALUE,
                        ISQLGenerator.class, tClazzName, "SQL Generator:" + tClazzName + " for DataBase:" + tType + " can not be Instantiated!", e);
            } catch (IllegalAccessException e) {
                throw new QCfgErrorException(tType, DaoExceptionCode.DA_CFG_ILLEGAL_CONFIG_VALUE,
                        ISQLGenerator.class, tClazzName, "SQL Generator:" + tClazzName + " for DataBase:" + tType + " in Cfg file can not be Accessed!", e);
            }
        }

        // Reached when the entry has no generator class name, for example when neither its own
        // element nor its base element set sqlGenerator.
        throw new QCfgErrorException(tType, DaoExceptionCode.DA_CFG_ILLEGAL_CONFIG_VALUE,
                String.class, null, "SQL Generator for DataBase:" + tType + " must be specified!");
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public DmmDbType findDataBaseType(String pDBName, String pVersion) {
        // A null version means base; the name must equal the entry's value exactly, so a null name
        // finds nothing.
        if (pVersion == null) {
            pVersion = XML_VERSION_BASE;
        }
        for (DmmDbType tType : dbMataData) {
            if (tType.getValue().equals(pDBName) && tType.getVersion().equals(pVersion)) {
                return tType;
            }
        }
        return null;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isColumnOrderByAble(int pJavaSqlType, DataBaseType pDbType) {
        // Orderable types are a fixed set of numeric, character, date, time and boolean codes;
        // every other code, large objects and binary types included, returns false.
        switch (pJavaSqlType) {
            case Types.DECIMAL:
            case Types.CHAR:
            case Types.BIT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.TINYINT:
            case Types.VARCHAR:
            case Types.DATE:
            case Types.TIMESTAMP:
            case Types.SMALLINT:
            case Types.REAL:
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.TIME:
            case Types.BOOLEAN:
                return true;
            default:
                return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isDataBaseSupported(DataBaseType pDBType) {
        DataBaseType tType = findDataBaseType(pDBType);
        return tType != null;
    }

    @Override
    public boolean isDataBaseSupported(DmmDbType pDBType) {
        // The cast selects the DataBaseType overload; without it this call would resolve to this
        // same method and recurse.
        return isDataBaseSupported((DataBaseType) pDBType);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isPrimitiveJavaClazzSuppoted(Class pClass) {
        return supportedJavaClazzes.contains(pClass);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isScale(int pJavaSqlType, DataBaseType pDbType)
            throws QDaoException, QIllegalArgumentException {
        SqlTypeMetaEntry tEntry = getSqlEntryBySqlTypeAndDBType(pJavaSqlType, pDbType);
        return tEntry.isScale();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSigned(Property pProp, DataBaseType pDbType)
            throws QDaoException, QIllegalArgumentException {
        int tSQLType = getSqlType(pProp);
        // Decided by the SQL type alone: the listed numeric codes are signed and every other code
        // is not.
        switch (tSQLType) {
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.REAL:
            case Types.TINYINT:
                return true;
            default:
                return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSupportedSqlType(int pJavaSqlType) {
        return supportedJavaTypes.containsKey(pJavaSqlType);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Integer[] getSupportedJavaSqlTypes() {
        // Order follows the HashMap key set and is not defined.
        int tSize = supportedJavaTypes.keySet().size();
        return supportedJavaTypes.keySet().toArray(new Integer[tSize]);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void reload() throws QCfgErrorException {
        // Only these two need clearing: systemTableNames is appended to, and the cache would keep
        // instances built from old class names, while iniFactory assigns new maps and sets to the
        // other fields.
        systemTableNames.clear();
        sqlGeneratorCache.clear();
        iniFactory();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public int getNextLevelSpaceCount() {
        // Indent width in spaces for nested detail output, used for the prefix in
        // toStringDetailInner and passed to each entry's toStringDetail.
        return 3;
    }

    private SqlTypeMetaEntry getSqlEntryBySqlTypeAndDBType(int pJavaSqlType, DataBaseType pDbType)
            throws QDaoException, QIllegalArgumentException {
        // Shared lookup behind the length, scale and isScale queries. A direct hit on the type
        // code key wins; otherwise the entries are scanned in ascending key order and the first
        // whose jdbcType equals the code is returned.
        DmmDbType tType = findDataBaseType(pDbType);
        if (tType == null) {
            throw new QDaoException(pDbType,
                    DaoExceptionCode.DA_SQL_UNSUPPORTED_DB_TYPE, getSupportedDataBaseType(),
                    pDbType, "Unsupported DataBaseType:" + pDbType);
        }
        SortedMap<Integer, SqlTypeMetaEntry> tMap = tType.getDbMataData();
        if (tMap == null) {
            throw new QDaoException(pDbType,
                    DaoExceptionCode.DA_SQL_UNSUPPORTED_DB_TYPE, getSupportedDataBaseType(),
                    pDbType, "Unsupported DataBaseType:" + pDbType);
        }

        SqlTypeMetaEntry tEntry = tMap.get(pJavaSqlType);
        // Example: an entry keyed 12 with jdbcType='1' answers a request for 1 when no entry is
        // keyed 1; with no match either way the exception lists the supported codes.
        if (tEntry == null) {//search again according to jdbcType
            for (Integer tKey : tMap.keySet()) {
                SqlTypeMetaEntry tReSearch = tMap.get(tKey);
                if (tReSearch.getJdbcType() == pJavaSqlType) {
                    return tReSearch;
                }
            }

            throw new QDaoException(pDbType,
                    DaoExceptionCode.DA_SQL_UNSUPPORTED_DATA_TYPE,
                    ExceptionHelper.toSerializableForThrow(supportedJavaTypes.keySet()),
                    Integer.valueOf(pJavaSqlType), "Unsupported DataType:" + pJavaSqlType);
        }
        return tEntry;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public StringBuilder toStringDetail(int pPrefixSpaceSize, String pLineWarp) {
        return toStringDetailInner(pPrefixSpaceSize, pLineWarp);
    }

    @Override
    public StringBuilder toStringDetail(int pPrefixSpaceSize) {
        // Same output with the system line separator.
        return toStringDetailInner(pPrefixSpaceSize, StaticHelper.SYS_LINE_SEPARATOR);
    }

    private StringBuilder toStringDetailInner(int pPrefixSpaceSize, String pLineWarp) {
        String tLineSep = pLineWarp;
        // Column widths are computed once across all loaded data, so the Name and SqlName columns
        // line up in every database's table.
        int tMaxNameLen = getMaxNameLen();
        int tMaxSqlColNameLen = getMaxSqlColNameLen();

        StringBuilder tPrefix = new StringBuilder();
        for (int i = 0; i < getNextLevelSpaceCount(); i++) {
            tPrefix.append(' ');
        }
        StringBuilder tBuilder = new StringBuilder("===DataBase MetaData(")
                .append(getClass().getSimpleName()).append("):").append(tLineSep);
        DmmDbType tCurrentType = getSystemCurrentDataBaseType();
        tBuilder.append(tPrefix).append("Current DataBase:").append(tCurrentType == null ? "null" : tCurrentType.toStringSimple().toString()).append(tLineSep);
        tBuilder.append(tPrefix).append("System Tables:").append(tLineSep);
        // System table names are joined by commas and wrapped: tCurrentLen adds each name's length
        // plus one, and a line break follows the comma once it reaches 100. With 30-character
        // names the counter reads 31, 62, 93, 124, so four names fit the first line and the fifth
        // starts the next.
        int tCurrentLen = 0;
        tBuilder.append(tPrefix).append(tPrefix);
        for (int i = 0; i < getSystemTableNames().size(); i++) {
            if (i > 0) {
                tBuilder.append(',');
                if (tCurrentLen >= 100) {
                    tCurrentLen = 0;
                    tBuilder.append(tLineSep).append(tPrefix).append(tPrefix);
                }
            }
            String tName = getSystemTableNames().get(i);
            tCurrentLen = tCurrentLen + tName.length() + 1;

            tBuilder.append(tName);
        }
        tBuilder.append(tLineSep);
        // Header labels are padded with the same widths as the rows below them.
        String tName = "Name";String tSqlName = "SqlName";
        for (DmmDbType tType : dbMataData) {
            tBuilder.append("-----------------------------------------------------------------").append(tLineSep);
            // Each database's own detail precedes its type table.
            tBuilder.append(tType.toStringDetail(getNextLevelSpaceCount()));
            tBuilder.append(tPrefix).append("Type\t ");
            tBuilder.append(tName);
            for (int i = 0; i < tMaxNameLen - tName.length(); i++) {
                tBuilder.append(' ');
            }
            tBuilder.append("\t ").append(tSqlName);
            for (int i = 0; i < tMaxSqlColNameLen - tSqlName.length(); i++) {
                tBuilder.append(' ');
            }
            tBuilder.append("\t MaxLen\t Scale(Max/Min)\t JDBC type\t StrLenMultiper").append(tLineSep);
            SortedMap<Integer, SqlTypeMetaEntry> tEntryMap = tType.getDbMataData();
            for (Integer tSqlType : tEntryMap.keySet()) {
                SqlTypeMetaEntry tEntry = tEntryMap.get(tSqlType);
                tBuilder.append(tPrefix).append(tSqlType).append("\t ");
                tBuilder.append(tEntry.getName());
                for (int i = 0; i < tMaxNameLen - tEntry.getName().length(); i++) {
                    tBuilder.append(' ');
                }
                tBuilder.append("\t ").append(tEntry.getSqlColName());
                for (int i = 0; i < tMaxSqlColNameLen - tEntry.getSqlColName().length(); i++) {
                    tBuilder.append(' ');
                }
                tBuilder.append("\t ");
                // Integer.MIN_VALUE, the unset sentinel, prints as N/A.
                if (Integer.MIN_VALUE == tEntry.getMaxLength()) {
                    tBuilder.append("N/A\t ");
                } else {
                    tBuilder.append(tEntry.getMaxLength()).append("\t ");
                }
                if (tEntry.isScale()) {
                    tBuilder.append('(').append(tEntry.getMaxScale()).append('/').
                            append(tEntry.getMinScale()).append(')');
                } else {
                    tBuilder.append("N/A");
                }
                // The JDBC type and multiplier columns are written only when they add information:
                // a jdbcType that differs from the key, or a positive multiplier.
                if (tEntry.getJdbcType() != tSqlType.intValue()) {
                    tBuilder.append('\t').append(tEntry.getJdbcType());
                }
                if (tEntry.getStringLenMultiplier() > 0) {
                    tBuilder.append('\t').append(tEntry.getStringLenMultiplier());
                }
                tBuilder.append(tLineSep);
            }
        }
        tBuilder.append("===DataBase MetaData END=========================================");

        return tBuilder;
    }

    private int getMaxNameLen() {
        int tLen = 0;
        // Null names are skipped; the result is 0 when no types are loaded.
        for (String tName : supportedJavaTypes.values()) {
            if (tName != null && tLen < tName.length()) {
                tLen = tName.length();
            }
        }
        return tLen;
    }

    private int getMaxSqlColNameLen() {
        int tLen = 0;
        // Widest SQL column name over every entry of every loaded database.
        for (DmmDbType tType : dbMataData) {
            SortedMap<Integer, SqlTypeMetaEntry> tMap = tType.getDbMataData();
            for (SqlTypeMetaEntry tEntry : tMap.values()) {
                String tName = tEntry.getSqlColName();
                if (tName != null && tName.length() > tLen) {
                    tLen = tName.length();
                }
            }
        }
        return tLen;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public StringBuilder toStringSimple() {
        StringBuilder tBuilder = new StringBuilder();
        DataBaseType[] tAry = getSupportedDataBaseType();
        // One line per loaded entry, each ending with the system line separator.
        for (DataBaseType tType : tAry) {
            if (tType instanceof DmmDbType) {
                tBuilder.append(((DmmDbType) tType).toStringSimple());
            } else {
                tBuilder.append(tType);
            }
            tBuilder.append(StaticHelper.SYS_LINE_SEPARATOR);
        }
        return tBuilder;
    }


}
