/*
 * Builds relational table schemas for business models, reflects schemas from JDBC result set
 * metadata, compares and merges schema check reports, and moves values between data objects and
 * table columns. generateSchema hands a model to iniSchema, which adds a fixed set of system
 * columns, then one column per single-valued simple property, and next-level schemas for
 * many-valued simple properties, for contained types (recursively) and, on request, for references
 * (bridge tables). The additionalColumn map turns each system column name into an integer key;
 * getInstanceValueInner switches on it when writing rows and setInstanceValue when reading them
 * back. unUpdateableColumn trims update value maps, and two caches keyed by OID or table name plus
 * database type hold built schemas until clearCache. setMetaFactory must be called before schemas
 * are built or compared, because SQL types, type names, precision, scale, sign and per-database
 * SQL generators all come from metaFactory.
 */
package com.welrivel.nana.services.dao.dmm.rdb;

import com.welrivel.nana.data_transfer.dmm.QueryCondition;
import com.welrivel.nana.domain.dmm.AbsBizModel;
import com.welrivel.nana.domain.dmm.AbsProperty;
import com.welrivel.nana.domain.dmm.DataType;
import com.welrivel.nana.domain.dmm.access_control.AbsCmItem;
import com.welrivel.nana.domain.dmm.dao.DefaultColMetaData;
import com.welrivel.nana.domain.dmm.dao.IColMetaData;
import com.welrivel.nana.domain.dmm.dao.IFieldConverter;
import com.welrivel.nana.domain.dmm.dao.IRDBSchema;
import com.welrivel.nana.domain.dmm.dao.RDBSchema;
import com.welrivel.nana.domain.dmm.dao.SingleLvlRDBSchema;
import com.welrivel.nana.domain.dmm.datamodel_definition.QBizModel;
import com.welrivel.nana.domain.dmm.datamodel_layout.QViewModel;
import com.welrivel.nana.domain.dmm.dataobject.AbsDataObject;
import com.welrivel.nana.domain.dmm.enumTypes.DmmDbType;
import com.welrivel.nana.domain.dmm.enumTypes.DomainExceptionCode;
import com.welrivel.nana.domain.dmm.enumTypes.OtherExceptionCode;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.dmm.exception.QSQLException;
import com.welrivel.nana.domain.dmm.helper.OrmTypeHelper;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;
import com.welrivel.nana.domain.dmm.report.ICheckRecord;
import com.welrivel.nana.domain.dmm.report.SchemaCheckReport;
import com.welrivel.nana.domain.dmm.report.ValidateRecord;
import com.welrivel.nana.domain.exhandler.ExceptionHelper;
import com.welrivel.nana.domain.form.DataBaseType;
import com.welrivel.nana.services.dao.dmm.QDaoException;
import com.welrivel.nana.services.dao.dmm.enumTypes.DaoExceptionCode;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import commonj.sdo.Property;
import commonj.sdo.Type;

import java.io.Serializable;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;

/**
 * An instance carries the lookup tables filled by the constructor and the two schema caches;
 * generateBridgeTableForComplexType stores into the bridge cache, generateSchema reads the model
 * cache, and clearCache swaps both for empty maps. All value and schema work goes through these
 * instance fields, so one factory serves every table type: model tables, bridge tables for
 * references and tables for many-valued simple properties.
 */
public class SchemaFactory implements ISchemaFactory
{
    /**
     * Prefix of the system column names built below, so for example the container column is named
     * "sys_containerOID"; REF_CMITEM_ID and REF_ENTITY_VERSION spell the same prefix literally
     * instead of concatenating it.
     */
    private static final String ADDITION_PREFIX = "sys_";
    
    /**
     * Column for the OID of the data object's type's base type; getInstanceValueInner leaves it
     * null when the type or its base type is missing, and setInstanceValue reads it without
     * storing it on the object.
     */
    private static final String ADDITION_MODEL_COL_BASE_MODEL_OID = ADDITION_PREFIX + "baseModelOID"; //NOSONAR
    
    /**
     * Column for the OID of the data object's own type; getModelRefKey looks a schema's column up
     * by this exact name, and iniSchema makes it non-null except on child tables built with
     * isRootOnly.
     */
    private static final String ADDITION_MODEL_COL_BIZ_MODEL_OID = ADDITION_PREFIX + "bizModelOID";
    
    /**
     * Column for the OID of the object's change summary, null when the object has none.
     */
    private static final String ADDITION_MODEL_COL_CHANGE_SUMMARY_OID = ADDITION_PREFIX + "cZmryOID";//NOSONAR
    
    /**
     * Column linking a row to its owner: the parent object's OID on contained tables, and the
     * owning object's OID on bridge tables and many-valued simple tables.
     */
    private static final String ADDITION_MODEL_COL_CONTAINER_OID = ADDITION_PREFIX + "containerOID";//NOSONAR
    
    /**
     * Column for the creation time; on insert an object without one is stamped with the current
     * time, which is also stored back on the object.
     */
    private static final String ADDITION_MODEL_COL_CREATED_TIME = ADDITION_PREFIX + "createdTime";//NOSONAR
    
    /**
     * Column for the OID of the last user who modified the object, passed through unchanged in
     * both directions.
     */
    private static final String ADDITION_MODEL_COL_LAST_MODIFIED_USER_OID = ADDITION_PREFIX
                                                                            + "lastModifiedUserOID";//NOSONAR
    
    /**
     * Column for the creator's OID, written from and read back into the data object.
     */
    private static final String ADDITION_MODEL_COL_CREATOR_OID = ADDITION_PREFIX + "creatorOID";//NOSONAR;
    
    /**
     * Column for the modification time; on update it is set to the current time and also stored
     * back on the object, on insert the object's own value is written.
     */
    private static final String ADDITION_MODEL_COL_MODIFIED_TIME = ADDITION_PREFIX + "modifiedTime";//NOSONAR
    
    /**
     * Column for the process instance OID; getProcessSNOCellData builds it as a nullable string
     * column of precision 100 rather than the 32-wide OID columns.
     */
    private static final String ADDITION_MODEL_COL_PROCESS_INSTANCE_OID = ADDITION_PREFIX + "prsInsOID";
    
    /**
     * Column for the OID of the object's sequence, null when the object has no sequence.
     */
    final private static String ADDITION_MODEL_COL_SEQ_OID = ADDITION_PREFIX + "seqOID";
    
    /**
     * Column holding the position of a value inside a many-valued simple property:
     * getInstanceValuesForManyValuedSimpleData fills it from pIndex, while
     * setInstanceValuesForManyValuedSimpleData skips it when reading rows back.
     */
    final private static String ADDITION_MODEL_COL_SHOW_INDEX = ADDITION_PREFIX + "showIndex";
    
    /**
     * System predefined column name of the object version.
     */
    public static final String DEFAULT_OBJECT_VERSION_COLUMN_NAME = "objectVersion";
    
    /**
     * System predefined column name of the OID.
     */
    public static final String DEFAULT_OID_COLUMN_NAME = "OID";
    
    /**
     * Bridge-table column for the CmItem id of the referenced object's type;
     * getReferenceKeyFromSQLForBridgeTable reads it into the RefRecord.
     */
    final private static String REF_CMITEM_ID = "sys_cmItemId";
    
    /**
     * Bridge-table column for the referenced type's entity version, an integer that reads back as
     * 0 when absent or SQL NULL.
     */
    final private static String REF_ENTITY_VERSION = "sys_entityVersion";
    
    /**
     * Bridge-table column for the OID of the referenced object's type, distinct from
     * sys_bizModelOID which model tables use for their own type.
     */
    final private static String REF_MODEL_COL_BIZ_MODEL_OID = ADDITION_PREFIX + "refModelOID";
    
    /**
     * Bridge-table column for the OID of the referenced object itself; it is listed as not
     * updateable, so reference rows keep their target once inserted.
     */
    final private static String REF_MODEL_COL_REFERENCED_OID = ADDITION_PREFIX + "refOID";
    
    /**
     * These keys are stored in additionalColumn and switched on when reading and writing values.
     * showIndex (15) has no case in either switch.
     */
    private static final int columnKey_baseModelOID = 1;
    
    /**
     * These numbers are both switch labels and map values, so each must stay distinct; their order
     * has no meaning in the code, only the name-to-key pairs set in iniAdditionalColumns.
     */
    private static final int columnKey_bizModelOID = 0;
    
    private static final int columnKey_containerOID = 3;
    
    private static final int columnKey_createdTime = 2;
    
    private static final int columnKey_cZmryOID = 4;
    
    private static final int columnKey_lastModifiedUserOID = 5;
    
    private static final int columnKey_modifiedTime = 6;
    
    private static final int columnKey_objectVersion = 7;
    
    private static final int columnKey_oid = 8;
    
    private static final int columnKey_processInsOID = 9;
    
    private static final int columnKey_refCmItemId = 10;
    
    private static final int columnKey_refEntityVersion = 11;
    
    private static final int columnKey_refModelOID = 13;
    
    private static final int columnKey_refOID = 12;
    
    private static final int columnKey_seqOID = 14;
    
    private static final int columnKey_showIndex = 15;
    
    /**
     * Numbered after showIndex; both the read and the write switch have a case for it, so creator
     * OIDs round-trip like the other user columns.
     */
    private static final int columnKey_creatorOID = 16;
    
    /**
     * Every debug message in this class is built only after isDebugEnabled, since several of them
     * render whole reports with toStringDetail.
     */
    private static final NaNaLog log = NaNaLogFactory.getLog(SchemaFactory.class);
    
    /**
     * <p>
     * Key is column name, Value is the column key
     */
    private SortedMap<String,Integer> additionalColumn = new TreeMap<String,Integer>();
    
    /**
     * <p>
     * Key is table name plus database type, Value is {@link SingleLvlRDBSchema}
     */
    private java.util.HashMap<String,SingleLvlRDBSchema> bridgeTableCache =
            new java.util.HashMap<String,SingleLvlRDBSchema>();
    
    /**
     * Source of SQL type codes, type names, precision, scale, sign and per-database SQL
     * generators; it stays null until setMetaFactory, and every column builder and comparison
     * dereferences it.
     */
    private IMetaDataFactory metaFactory;
    
    /**
     * <p>
     * Key is model OID plus database type, Value is {@link RDBSchema}
     */
    private HashMap<String,RDBSchema> modelSchemaCache = new HashMap<String,RDBSchema>();
    
    /**
     * <p>
     * all columns exists in this table , can not be updated.
     */
    private HashSet<String> unUpdateableColumn = new HashSet<String>();
    
    /**
     * <p><b>Comments for:</b><br>
     * To ADD Column</p>
     */
    private int MERGE_MODE_ADD = 0;
    
    /**
     * <p><b>Comments for:</b><br>
     * To REMOVE Column</p>
     */
    private int MERGE_MODE_REMOVE = 1;
    
    /**
     * <p><b>Comments for:</b><br>
     * To MODIFY Column</p>
     */
    private int MERGE_MODE_ALTER = 2;
    
    /**
     * Both lookup tables must be filled before any value is read or written: getInstanceValueInner
     * and setInstanceValue throw for a system column whose name is not in additionalColumn, and
     * isColumnUpdateable consults unUpdateableColumn.
     */
    public SchemaFactory()
    {
        super();
        this.iniUnUpdateableColumns();
        this.iniAdditionalColumns();
    }
    
    /**
     * <p>
     * 清除DDL缓存
     * </p>
     * 
     */
    @Override
    public synchronized void clearCache()
    {
        // Fresh maps replace the old ones instead of clearing them, so schemas already handed to
        // callers stay intact; the next bridge-table request rebuilds its schema and stores it
        // again.
        this.bridgeTableCache = null;
        this.modelSchemaCache = null;
        this.bridgeTableCache = new HashMap<String,SingleLvlRDBSchema>();
        this.modelSchemaCache = new HashMap<String,RDBSchema>();
    }
    
    /**
     * pSchema1 plays the desired schema and pSchema2 the existing one: whatever pSchema1 has and
     * pSchema2 lacks is reported to add or create, the reverse to drop. equalShallow compares
     * table name, database type and columns of this level, and unless isShallow is set the
     * next-level schemas of both sides are matched by table name and compared recursively,
     * attaching only sub-reports that found an error.
     */
    @Override
    public SchemaCheckReport<IRDBSchema> equal(
            final IRDBSchema pSchema1,
            final IRDBSchema pSchema2,
            final boolean isShallow,
            final int pAlterMode)
            throws QIllegalArgumentException,
                QDaoException
    {
        // The generator is picked by the first schema's database type and decides, column by
        // column under pAlterMode, whether a difference needs an ALTER.
        ISQLGenerator tSqlGenerator = this.getMetaFactory().getSqlGenerator(pSchema1.getDBType());
        SchemaCheckReport<IRDBSchema> tReport = this.equalShallow(pSchema1,
                pSchema2,
                tSqlGenerator,
                pAlterMode);
        // Next levels are walked from both sides, so a table present on both sides is compared
        // once from each loop.
        if (isShallow == false)
        {
            for (String tPropertyId : pSchema1.getNextLevelSchema().keySet())
            {
                IRDBSchema tNextSchema1 = pSchema1.getNextLevelSchema().get(tPropertyId);
                IRDBSchema tNextSchema2 = pSchema2.findNextLvlSchema(tNextSchema1.getTableName(),
                        false);
                if (tNextSchema2 == null)
                {
                    // A missing table with nested tables is not reported as a single create:
                    // comparing it against a dummy makes equalShallow mark it to add and the
                    // recursion reports each nested table on its own.
                    if (tNextSchema1.getNextLevelSchema().size() > 0)
                    {
                        tNextSchema2 = this.newDummySchema(tNextSchema1.getTableName(),
                                tNextSchema1.getDBType());
                        SchemaCheckReport<IRDBSchema> tSubReport = this.equal(tNextSchema1,
                                tNextSchema2,
                                false,
                                pAlterMode);
                        if (tSubReport.isErrorFound())
                        {
                            tReport.addContainedObjRecord(tSubReport);
                        }
                    }
                    else
                    {
                        // A missing leaf table is recorded whole as a table to create.
                        tReport.addTableToCreate(tNextSchema1);
                    }
                }
                else
                {
                    SchemaCheckReport<IRDBSchema> tSubReport = this.equal(tNextSchema1,
                            tNextSchema2,
                            false,
                            pAlterMode);
                    if (tSubReport.isErrorFound())
                    {
                        tReport.addContainedObjRecord(tSubReport);
                    }
                }
            }
            // The second pass starts from the existing side to find tables that exist only in
            // pSchema2 and therefore have to go.
            for (String tPropertyId : pSchema2.getNextLevelSchema().keySet())
            {
                IRDBSchema tNextSchema2 = pSchema2.getNextLevelSchema().get(tPropertyId);
                IRDBSchema tNextSchema1 = pSchema1.findNextLvlSchema(tNextSchema2.getTableName(),
                        false);
                if (tNextSchema1 == null)
                {
                    if (tNextSchema2.getNextLevelSchema().size() > 0)
                    {
                        tNextSchema1 = this.newDummySchema(tNextSchema2.getTableName(),
                                tNextSchema2.getDBType());
                        SchemaCheckReport<IRDBSchema> tSubReport = this.equal(tNextSchema1,
                                tNextSchema2,
                                false,
                                pAlterMode);
                        if (tSubReport.isErrorFound())
                        {
                            tReport.addContainedObjRecord(tSubReport);
                        }
                    }
                    else
                    {
                        // A leaf table found only in the existing schema is recorded whole as a
                        // table to drop; one with nested tables goes through a dummy as in the
                        // first pass.
                        tReport.addTableToDrop(tNextSchema2);
                    }
                }
                else
                {
                    SchemaCheckReport<IRDBSchema> tSubReport = this.equal(tNextSchema1,
                            tNextSchema2,
                            false,
                            pAlterMode);
                    if (tSubReport.isErrorFound())
                    {
                        tReport.addContainedObjRecord(tSubReport);
                    }
                }
            }
        }
        return tReport;
    }
    
    /**
     * @param pRootModel
     * @param pDBType
     * @param isShallow 是否只生成当前级的Schema，不会递归生成子级
     * @param isReference
     * @param isRootOnly
     * @return
     * @throws QDaoException
     */
    @Override
    public IRDBSchema generateSchema(
            final AbsBizModel pRootModel,
            final DmmDbType pDBType,
            final boolean isShallow,
            final boolean isReference,
            final boolean isRootOnly)
            throws QDaoException
    {
        // Schemas come either from the model cache or from a fresh build; the cache is only
        // consulted when the model has an OID.
        RDBSchema tSchema = null;
        String tOID = pRootModel.getOID();
        String tKey = tOID + pDBType.toString();
        // The key is the OID followed by pDBType.toString(), so the same model gets a separate
        // entry for each database type; for a model without OID the key is built but not used.
        if (tOID != null && this.modelSchemaCache.containsKey(tKey))
        {
            tSchema = this.modelSchemaCache.get(tKey);
        }
        else
        {
            try
            {
                // Passing no property makes getTableType return 0, so the root table is named like
                // any model table: custom instance table name, else CmItemId plus "__" plus model
                // name, else the model name.
                String tTableName = this.getTableName(null, pRootModel, pDBType);
                tSchema = new RDBSchema(pRootModel, pDBType, tTableName);
                // isRoot true gives the root a nullable container column with key type 0 and a
                // non-null biz model OID column; isShallow, isReference and isRootOnly are passed
                // down unchanged to every nested call.
                this.iniSchema(tSchema.getType(),
                        tSchema,
                        true,
                        isShallow,
                        isReference,
                        isRootOnly);
            }
            catch (QDomainException e)
            {
                // Domain errors from naming or building the schema reach the caller as
                // QDaoException, carrying the original as cause.
                throw new QDaoException(e, e.getMessage());
            }
        }
        return tSchema;
    }// ~
    
    /**
     * <p>
     * This is Necessary to REFLECT a table from database
     * </p>
     * 
     * @param pResultSetMetaData
     * @param pTableName
     * @param pDbType
     * @return
     * @throws QSQLException
     */
    @Override
    public IRDBSchema generateSchema(
            final ResultSetMetaData pResultSetMetaData,
            final String pTableName,
            final DmmDbType pDbType)
            throws QSQLException,
                QDaoException
    {
        // The reflected schema has only the columns the result set reports; no system columns are
        // added and no model is attached.
        RDBSchema tSchema = new RDBSchema(pTableName,pDbType);
        try
        {
            // JDBC column indexes start at 1, so the loop runs from 1 up to and including the
            // column count.
            for (int i = 1; i <= pResultSetMetaData.getColumnCount(); i++)
            {
                DefaultColMetaData tData = new DefaultColMetaData();
                tData.setCaseSensitive(pDbType.isColNameCaseSensitive());
                tData.setCatalogName(pResultSetMetaData.getCatalogName(i));
                tData.setColumnClassName(pResultSetMetaData.getColumnClassName(i));
                tData.setColumnDisplaySize(pResultSetMetaData.getColumnDisplaySize(i));
                tData.setColumnLabel(pResultSetMetaData.getColumnLabel(i));
                tData.setColumnName(pResultSetMetaData.getColumnName(i));
                tData.setColumnType(pResultSetMetaData.getColumnType(i));
                tData.setColumnTypeName(pResultSetMetaData.getColumnTypeName(i));
                tData.setPrecision(pResultSetMetaData.getPrecision(i));
                tData.setScale(pResultSetMetaData.getScale(i));
                // Result set metadata carries no key information, so every reflected column is
                // added with its key flags false and no property id; getInstanceValueInner and
                // setInstanceValue will therefore treat each such column as a system column and
                // throw for names outside additionalColumn.
                tData.setForiegnKey(false);
                tData.setLockKey(false);
                tData.setNullable(pResultSetMetaData.isNullable(i));
                tData.setPrimaryKey(false);
                tData.setPropertyId(null);
                tData.setReadOnly(pResultSetMetaData.isReadOnly(i));
                tData.setReverseForiegnKey(false);
                tData.setSchemaName(pResultSetMetaData.getSchemaName(i));
                tData.setSigned(pResultSetMetaData.isSigned(i));
                tData.setTableName(pTableName);
                tData.setUnique(false);
                tSchema.addColumn(tData);
            }
        }
        catch (SQLException e)
        {
            // The SQLException is turned into a QSQLException whose message names the table and
            // repeats the driver's message.
            throw new QSQLException(
                    null,
                    DomainExceptionCode.DM_DAO_UNABLE_TO_INI_SCHEAM_FROM_RESULTSET_METADATA,
                    null,
                    null,
                    "Fail to initialize RDBSchema by ResultSetMetaData, Table:"
                            + pTableName
                            + ", Msg:"
                            + e.getMessage());
        }
        return tSchema;
    }
    
    /**
     * <p>
     * Catalog Name for generate Column, always empty
     * </p>
     * 
     * @param pSchema
     * @return
     * @throws QDaoException
     * @throws QIllegalArgumentException
     */
    @Override
    public String getCatalogName(final IRDBSchema pSchema)
            throws QDaoException,
                QIllegalArgumentException
    {
        return "";
    }
    
    @Override
    public String getColumnLabel(final Property pProp)
            throws QDaoException,
                QIllegalArgumentException
    {
        // Only AbsProperty carries a display name; a plain SDO property and the null passed by the
        // system-column builders both get an empty label, as does an AbsProperty without display
        // name.
        if (pProp instanceof AbsProperty)
        {
            String tDisplayName = ((AbsProperty)pProp).getDisplayName();
            return tDisplayName == null ? "" : tDisplayName;
        }
        else
        {
            return "";
        }
    }
    
    @Override
    public String getColumnName(final Property pProp)
            throws QIllegalArgumentException
    {
        // The column name is the property name as given, so renaming a property renames its column
        // and every comparison sees a drop plus an add.
        if (pProp == null)
        {
            throw new QIllegalArgumentException(
                    this.getClass().getSimpleName() + ".getColumnName()",
                    OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL,
                    Property.class,
                    "pProp",
                    "Property for generate Column Name can not be null.");
        }
        // trim() makes a name of blanks count as empty, yet a valid name is returned untrimmed,
        // spaces included.
        if ((pProp.getName() == null) || (pProp.getName().trim().length() <= 0))
        {
            throw new QIllegalArgumentException(
                    "name",
                    OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL,
                    String.class,
                    ExceptionHelper.toSerializableForThrow(pProp),
                    "Property Name for generate Column Name can not be null.");
        }
        return pProp.getName();
    }
    
    @Override
    public String getColumnName(final QueryCondition pCond)
            throws QIllegalArgumentException
    {
        if (pCond == null)
        {
            throw new QIllegalArgumentException(
                    this.getClass().getSimpleName() + ".getColumnName()",
                    OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL,
                    QueryCondition.class,
                    "pCond",
                    "QueryCondition to get Column Name can not be null!");
        }
        // The target is resolved in order: an SDO property through getColumnName(Property), column
        // metadata through its own name, anything else through toString, so a String target "age"
        // is used as the column name "age".
        String tColumnName = null;
        Object tTarget = pCond.getTarget();
        if (tTarget instanceof Property)
        {
            tColumnName = this.getColumnName((Property)tTarget);
        }
        else if (tTarget instanceof IColMetaData)
        {
            tColumnName = ((IColMetaData)tTarget).getColumnName();
        }
        else
        {
            if (tTarget != null)
            {
                tColumnName = tTarget.toString();
            }
            else
            {
                // The list of accepted target types only feeds the exception raised for a null
                // target.
                ArrayList tList = new ArrayList();
                tList.add(Property.class);
                tList.add(IColMetaData.class);
                tList.add(String.class);
                throw new QIllegalArgumentException(
                        pCond,
                        DaoExceptionCode.DA_CMN_UNSUPPORTED_IMPL_CLASS,
                        tList,
                        null,
                        "Target of QueryCondition can not be null!");
            }
        }
        return tColumnName;
    }
    
    @Override
    public Map<IColMetaData,Object> getForiegnKeyValues(
            final IRDBSchema pSchema,
            final AbsDataObject pDataObject)
    {
        // LinkedHashMap keeps the schema's sorted order of the foreign keys in the result.
        Map<IColMetaData,Object> tResult = new LinkedHashMap<IColMetaData,Object>();
        SortedSet<IColMetaData> tPKs = pSchema.getForiegnKeys();
        for (IColMetaData tMetaData : tPKs)
        {
            // With isForUpdate true and no parent, no OID or created time is generated and a
            // container OID comes from the object's own container; a modified-time key column
            // would still be set to the current time.
            Object tValue = this.getInstanceValueInner(tMetaData, pDataObject, null, true);
            tResult.put(tMetaData, tValue);
        }
        return tResult;
    }
    
    @Override
    public Map<IColMetaData,Object> getInstanceValues(
            final IRDBSchema pSchema,
            final AbsDataObject pDataObject,
            final AbsDataObject pParentObject,
            final boolean isForUpdate)
    {
        // One entry per column in schema order; with isForUpdate true, primary key, lock key and
        // names in unUpdateableColumn are left out, so OID, objectVersion and sys_bizModelOID do
        // not appear in an update value map.
        Map<IColMetaData,Object> tResult = new LinkedHashMap<IColMetaData,Object>();
        for (IColMetaData tMetaData : pSchema.getColumns())
        {
            if (isForUpdate && !this.isColumnUpdateable(tMetaData))
            {
                continue;
            }
            // For inserts (isForUpdate false) this call writes back into pDataObject: a missing
            // OID, container OID or created time is generated and stored, and objectVersion is
            // reset to 1.
            Object tValue = this.getInstanceValueInner(tMetaData,
                    pDataObject,
                    pParentObject,
                    isForUpdate);
            tResult.put(tMetaData, tValue);
        }
        return tResult;
    }
    
    @Override
    public Map<IColMetaData,Object> getInstanceValuesForManyValuedSimpleData(
            final IRDBSchema pSchema,
            final int pIndex,
            final Object pValue,
            final AbsDataObject pParentObject)
    {
        // Builds one row of a many-valued simple-property table: the container column gets the
        // owner's OID, showIndex gets pIndex, and every other column gets pValue. For owner "P1"
        // with list [a, b] and index 1 the row is sys_containerOID "P1", sys_showIndex 1 and the
        // value column b. pParentObject must be non-null when the schema has a container column.
        Map<IColMetaData,Object> tResult = new LinkedHashMap<IColMetaData,Object>();
        for (IColMetaData tMetaData : pSchema.getColumns())
        {
            String pColumnName = tMetaData.getColumnName();
            if (ADDITION_MODEL_COL_CONTAINER_OID.equals(pColumnName))
            {
                tResult.put(tMetaData, pParentObject.getOID());
            }
            else if (ADDITION_MODEL_COL_SHOW_INDEX.equals(pColumnName))
            {
                tResult.put(tMetaData, pIndex);
            }
            else
            {
                tResult.put(tMetaData, pValue);
            }
        }
        return tResult;
    }
    
    @Override
    public Object getLockKeyValue(final IRDBSchema pSchema, final AbsDataObject pDataObject)
    {
        // Returns null both when the schema has no lock key and when its value is null; for
        // schemas from iniSchema the flagged lock column is objectVersion, read here with
        // isForUpdate true so the object's current version is returned unchanged.
        IColMetaData tLK = pSchema.getLockKey();
        if (tLK != null)
        {
            return this.getInstanceValueInner(tLK, pDataObject, null, true);
        }
        else
        {
            return null;
        }
    }
    
    @Override
    public IMetaDataFactory getMetaFactory()
    {
        return this.metaFactory;
    }
    
    @Override
    public Map<IColMetaData,Object> getPrimaryKeyValues(
            final IRDBSchema pSchema,
            final AbsDataObject pDataObject)
    {
        // At most one entry, because the schema exposes a single primary key column; the map is
        // empty when getPrimaryKey returns null.
        Map<IColMetaData,Object> tResult = new LinkedHashMap<IColMetaData,Object>();
        IColMetaData tPK = pSchema.getPrimaryKey();
        if (tPK != null)
        {
            Object tValue = this.getInstanceValueInner(tPK, pDataObject, null, true);
            tResult.put(tPK, tValue);
        }
        return tResult;
    }
    
    /**
     * <p>
     * Finds the column holding the business model OID, or null if the schema has none.
     * 
     * @param pSchema
     * @return
     */
    @Override
    public IColMetaData getModelRefKey(final IRDBSchema pSchema)
    {
        if (pSchema == null)
        {
            return null;
        }
        // The match uses String.equals, so a column whose name differs only in case, as some
        // databases report reflected names, is not found.
        for (IColMetaData tCol : pSchema.getColumns())
        {
            if (ADDITION_MODEL_COL_BIZ_MODEL_OID.equals(tCol.getColumnName()))
            {
                return tCol;
            }
        }
        return null;
    }
    
    /**
     * <p>
     * Finds the column holding the process instance OID, or null if the schema has none.
     * 
     * @param pSchema
     * @return
     */
    @Override
    public IColMetaData getProcessInsRefKey(final IRDBSchema pSchema)
    {
        if (pSchema == null)
        {
            return null;
        }
        for (IColMetaData tCol : pSchema.getColumns())
        {
            if (ADDITION_MODEL_COL_PROCESS_INSTANCE_OID.equals(tCol.getColumnName()))
            {
                return tCol;
            }
        }
        return null;
    }
    
    /**
     * <p>
     * Reads the reference records of a bridge table from the result set.
     * </p>
     * 
     * @param pSchema
     * @return
     */
    @Override
    public List<RefRecord> getReferenceKeyFromSQLForBridgeTable(
            final String pPropertyId,
            final IRDBSchema pSchema,
            final ResultSet pResultSet,
            final Class<? extends AbsBizModel> pRefClazz)
            throws QSQLException
    {
        // Each result row becomes one RefRecord; the schema's columns are walked for every row and
        // only the five known reference names are read, any other column is ignored.
        List<RefRecord> tList = new ArrayList<RefRecord>();
        // Holds the column being read, so a SQLException can report which column failed; it stays
        // null when next() itself fails before any column.
        String pColumnName = null;
        try
        {
            while (pResultSet.next())
            {
                String tCmItemId = null;
                // Stays 0 when the schema has no sys_entityVersion column, and JDBC getInt also
                // returns 0 for SQL NULL, so the two cases look alike in the record.
                int tEntityVersion = 0;
                String tRefOID = null;
                String tRefModelOID = null;
                String tContainerOID = null;
                for (IColMetaData tCol : pSchema.getColumns())
                {
                    pColumnName = tCol.getColumnName();
                    if (REF_CMITEM_ID.equals(pColumnName))
                    {
                        tCmItemId = pResultSet.getString(pColumnName);
                    }
                    else if (REF_ENTITY_VERSION.equals(pColumnName))
                    {
                        tEntityVersion = pResultSet.getInt(pColumnName);
                    }
                    else if (REF_MODEL_COL_BIZ_MODEL_OID.equals(pColumnName))
                    {
                        tRefModelOID = pResultSet.getString(pColumnName);
                    }
                    else if (REF_MODEL_COL_REFERENCED_OID.equals(pColumnName))
                    {
                        tRefOID = pResultSet.getString(pColumnName);
                    }
                    else if (ADDITION_MODEL_COL_CONTAINER_OID.equals(pColumnName))
                    {
                        tContainerOID = pResultSet.getString(pColumnName);
                    }
                }
                // The lookup runs inside the row loop, so an empty result set returns an empty
                // list without checking pRefClazz, while for a class without a CmItem class the
                // first row throws.
                @SuppressWarnings("unchecked")
                Class<? extends AbsCmItem> tClass = OrmTypeHelper.findCmItemClassByClass(pRefClazz);
                if (tClass == null)
                {
                    ArrayList tExpectList = new ArrayList();
                    tExpectList.add(QBizModel.class);
                    tExpectList.add(QViewModel.class);
                    throw new QSQLException(
                            pSchema,
                            DaoExceptionCode.DA_CMN_UNSUPPORTED_IMPL_CLASS,
                            tExpectList,
                            pRefClazz,
                            "Unsupport Class for fetch Reference Keys from SQL for BridgeTable:"
                                    + pRefClazz);
                }
                RefRecord tRecord = new RefRecord(tClass,tCmItemId,tEntityVersion);
                tRecord.setRefModelOID(tRefModelOID);
                tRecord.setContainerOID(tContainerOID);
                tRecord.setRefInstanceOID(tRefOID);
                tList.add(tRecord);
            }
        }
        catch (SQLException e)
        {
            // The SQLException's vendor error code and the last column name are passed along with
            // the schema in the QSQLException.
            throw new QSQLException(
                    pSchema,
                    DaoExceptionCode.DA_SQL_SQL_STATEMENT_ERROR,
                    e.getErrorCode(),
                    pColumnName,
                    "Error while fetch Reference Keys from SQL for BridgeTable:"
                            + pSchema
                            + ", Msg:"
                            + e.getMessage());
        }
        return tList;
    }
    
    /**
     * <p>
     * Reverse Foreign Key values of the data object
     * </p>
     * 
     * @param pSchema
     * @param pDataObject
     * @param pParentObject
     * @return
     */
    @Override
    public Map<IColMetaData,Object> getReverseForiegnKeyValues(
            final IRDBSchema pSchema,
            final AbsDataObject pDataObject,
            final AbsDataObject pParentObject)
    {
        // The parent object is passed on, so when the reverse key is the container-OID column its
        // value is the parent's OID; without a parent it falls back to the OID of the object's own
        // container.
        Map<IColMetaData,Object> tResult = new LinkedHashMap<IColMetaData,Object>();
        IColMetaData tRK = pSchema.getReverseForiegnKey();
        if (tRK != null)
        {
            Object tValue = this.getInstanceValueInner(tRK, pDataObject, pParentObject, true);
            tResult.put(tRK, tValue);
        }
        return tResult;
    }
    
    /**
     * <p>
     * Schema Name for generate Column, always empty
     * </p>
     * 
     * @param pSchema
     * @return
     * @throws QDaoException
     * @throws QIllegalArgumentException
     */
    @Override
    public String getSchemaName(final IRDBSchema pSchema)
            throws QDaoException,
                QIllegalArgumentException
    {
        return "";
    }
    
    /**
     * <p>
     * Table name of the Schema for the Property: <br>
     * a) model table: custom instance table name, or CmItemId and model name, or model name <br>
     * b) bridge table: containing type (or its CmItemId) and property name <br>
     * c) other type, returns NULL
     * </p>
     * 
     * @param pProp
     * @return
     */
    @Override
    public String getTableName(
            final Property pProp,
            final Type pCurrentModel,
            final DataBaseType pDbType)
            throws QIllegalArgumentException
    {
        // With no model given, the property's own type is used, so pProp must then be non-null and
        // typed.
        Type tCurrentModel = pCurrentModel;
        if (tCurrentModel == null)
        {
            if (pProp.getType() == null)
            {
                throw new QIllegalArgumentException(
                        this.getClass().getSimpleName() + ".getTableName()",
                        OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL,
                        Type.class,
                        "pCurrentModel",
                        "Type for generate Table Name can not be null.");
            }
            tCurrentModel = pProp.getType();
        }
        // Table type 0 is a model table, 1 a table for a many-valued simple property, 2 a bridge
        // table for a reference, and -1 means the property lives as a column of its owner.
        int tTableType = this.getTableType(pProp, tCurrentModel);
        switch (tTableType)
        {
            case 0:
            {
                // A custom instance table name wins; otherwise a model named "Order" with CmItemId
                // "C7" gets "C7__Order", and one without CmItemId gets "Order".
                if ((tCurrentModel instanceof AbsBizModel)
                    && ((AbsBizModel)tCurrentModel).getCusInsTableName() != null)
                {
                    return ((AbsBizModel)tCurrentModel).getCusInsTableName();
                }
                else if ((tCurrentModel instanceof AbsBizModel)
                         && ((AbsBizModel)tCurrentModel).getCmItemId() != null)
                {
                    return ((AbsBizModel)tCurrentModel).getCmItemId() + "__"
                           + tCurrentModel.getName();
                }
                else
                {
                    return tCurrentModel.getName();
                }
            }
            // Both kinds are named after the owning type and the property, so property "tags" of
            // type "Order" gives "Order__tags", or "C7__tags" when the owner has CmItemId "C7";
            // without an owning type the call throws.
            case 1:
            case 2:
            {
                if (pProp.getContainingType() != null)
                {
                    if ((pProp.getContainingType() instanceof AbsBizModel)
                        && ((AbsBizModel)pProp.getContainingType()).getCmItemId() != null)
                    {
                        return ((AbsBizModel)pProp.getContainingType()).getCmItemId() + "__"
                               + pProp.getName();
                    }
                    else
                    {
                        return pProp.getContainingType().getName() + "__" + pProp.getName();
                    }
                }
                else
                {
                    throw new QIllegalArgumentException(
                            "Property.getContainingType()",
                            OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL,
                            Type.class,
                            "ContainingType",
                            "ContainingType of Property can not be null.");
                }
            }
            // Reached for type -1, a single-valued non-containment simple property, which has no
            // table of its own.
            default:
            {
                return null;
            }
        }
    }// ~
    
    @Override
    public Map<IColMetaData,Object> getUniqueKeyValues(
            final IRDBSchema pSchema,
            final AbsDataObject pDataObject)
    {
        // Same pattern as the foreign-key values: one entry per unique key in the schema's sorted
        // order, read without generating values.
        Map<IColMetaData,Object> tResult = new LinkedHashMap<IColMetaData,Object>();
        SortedSet<IColMetaData> tUKs = pSchema.getUniqueKeys();
        for (IColMetaData tMetaData : tUKs)
        {
            Object tValue = this.getInstanceValueInner(tMetaData, pDataObject, null, true);
            tResult.put(tMetaData, tValue);
        }
        return tResult;
    }// ~
    
    /**
     * <p>
     * Merges the reports in order into a final report whose target is the last report's target.
     * </p>
     * 
     * @param pReportsToBeMerged
     * @param pTarget
     * @param pAlterMode
     * @return
     * @throws QDaoException
     */
    @Override
    public SchemaCheckReport<IRDBSchema> mergeSchemaCheckReport(
            final List<SchemaCheckReport<IRDBSchema>> pReportsToBeMerged,
            final Serializable pTarget,
            final int pAlterMode)
            throws QDaoException
    {
        // Reports are merged one after another into a fresh report whose target is the last
        // report's target, so later reports act on what earlier ones produced; a table created by
        // the first report and dropped by a later one in remove mode ends up marked to drop.
        if (pReportsToBeMerged != null && pReportsToBeMerged.size() > 0)
        {
            int tSize = pReportsToBeMerged.size();
            SchemaCheckReport<IRDBSchema> tFinalReport =
                    new SchemaCheckReport<IRDBSchema>(
                            pReportsToBeMerged.get(tSize - 1).getTarget());
            // Only built when debug is enabled, because toStringDetail walks the report's target.
            if (log.isDebugEnabled())
            {
                log.debug(" mergeSchema started, final Report:"
                          + tFinalReport.getTarget().toStringDetail(3));
            }
            for (SchemaCheckReport<IRDBSchema> tReport : pReportsToBeMerged)
            {
                this.mergeReport(tFinalReport, tReport, pAlterMode);
            }
            if (log.isDebugEnabled())
            {
                log.debug(" mergeSchema complete, final Report:"
                          + tFinalReport.getTarget().toStringDetail(3));
            }
            return tFinalReport;
        }
        // A null or empty list yields the shared NOTHING_TO_CHECK_REPORT, the same object
        // equalShallow returns for a null schema, not a new report.
        return SchemaCheckReport.NOTHING_TO_CHECK_REPORT;
    }
    
    @Override
    public IRDBSchema newDummySchema(final String pTableName, final DmmDbType pDbType)
    {
        // Dummies stand in for a missing side in equal; equalShallow turns a dummy existing side
        // into markToAdd and a dummy desired side into markToDrop without comparing columns.
        return RDBSchema.newDummy(pTableName, pDbType);
    }
    
    /**
     * <p>
     * Reads the column value from the result set and sets it into the data object.
     * </p>
     * 
     * @param pRS
     * @param pMetaData
     * @param pDataObjectToSet
     * @param pConverter
     * @return false if the additional column is not set into the data object
     * @throws QSQLException
     * @throws QIllegalArgumentException
     */
    @Override
    public boolean setInstanceValue(
            final ResultSet pRS,
            final IColMetaData pMetaData,
            final AbsDataObject pDataObjectToSet,
            final IFieldConverter pConverter)
            throws QSQLException,
                QIllegalArgumentException
    {
        // All four arguments are checked before the result set is touched, each with its own
        // exception naming the parameter.
        Object tValue = null;
        if (pRS == null)
        {
            throw new QIllegalArgumentException(
                    this.getClass().getSimpleName() + ".setInstanceValue()",
                    OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL,
                    ResultSet.class,
                    "pRS",
                    "ResultSet for setInstanceValue can not be null!");
        }
        if (pMetaData == null)
        {
            throw new QIllegalArgumentException(
                    this.getClass().getSimpleName() + ".setInstanceValue()",
                    OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL,
                    IColMetaData.class,
                    "pMetaData",
                    "IColMetaData for setInstanceValue can not be null!");
        }
        if (pConverter == null)
        {
            throw new QIllegalArgumentException(
                    this.getClass().getSimpleName() + ".setInstanceValue()",
                    OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL,
                    IFieldConverter.class,
                    "pConverter",
                    "IFieldConverter for setInstanceValue can not be null!");
        }
        if (pDataObjectToSet == null)
        {
            throw new QIllegalArgumentException(
                    this.getClass().getSimpleName() + ".setInstanceValue()",
                    OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL,
                    AbsDataObject.class,
                    "pDataObjectToSet",
                    "AbsDataObject for setInstanceValue can not be null!");
        }
        try
        {
            // The value is read by column name and passed through the database-specific converter,
            // so the casts below depend on the converter returning String, Date and Integer for
            // these columns; any other type raises ClassCastException.
            tValue = pRS.getObject(pMetaData.getColumnName());
            tValue = pConverter.sqlToJava(tValue, pMetaData);
        }
        catch (SQLException e)
        {
            throw new QSQLException(
                    "ResultSet",
                    DaoExceptionCode.DA_SQL_SQL_STATEMENT_ERROR,
                    null,
                    null,
                    e.getMessage());
        }
        boolean isSetted = true;
        String tColumnName = pMetaData.getColumnName();
        // A null property id marks a system column, which must appear in additionalColumn or the
        // call throws listing the known names.
        if (pMetaData.getPropertyId() == null)
        {
            Integer tKey = this.additionalColumn.get(tColumnName);
            if (tKey == null)
            {
                throw new QIllegalArgumentException(
                        pMetaData,
                        DaoExceptionCode.DA_RDB_ADDITIONAL_COL_NOT_EXIST,
                        ExceptionHelper.toSerializableForThrow(this.additionalColumn.keySet()),
                        tColumnName,
                        "Additional Column:" + tColumnName + " can not be handled!");
            }
            // Only the columns named in the cases below are stored on the data object.
            // Other known system columns, such as the model OIDs, the sequence or the container
            // OID, are read but not stored, and the method returns false for them.
            switch (tKey)
            {
                // Each handled case stores the converted value on the object through the matching
                // setter and leaves isSetted true.
                case columnKey_creatorOID:
                {
                    pDataObjectToSet.setCreatorOID((String)tValue);
                    break;
                }
                case columnKey_createdTime:
                {
                    pDataObjectToSet.setCreatedTime((java.util.Date)tValue);
                    break;
                }
                case columnKey_lastModifiedUserOID:
                {
                    pDataObjectToSet.setLastModifiedUserOID((String)tValue);
                    break;
                }
                case columnKey_modifiedTime:
                {
                    pDataObjectToSet.setModifiedTime((java.util.Date)tValue);
                    break;
                }
                case columnKey_objectVersion:
                {
                    pDataObjectToSet.setObjectVersion((Integer)tValue);
                    break;
                }
                case columnKey_oid:
                {
                    pDataObjectToSet.setOID((String)tValue);
                    break;
                }
                case columnKey_processInsOID:
                {
                    pDataObjectToSet.setProcessInstanceOID((String)tValue);
                    break;
                }
                default:
                {
                    isSetted = false;
                    break;
                }
            }
        }
        else if (!pMetaData.isReadOnly())
        {
            if (log.isDebugEnabled())
            {
                log.debug("-Set Value:"
                          + tValue
                          + " into Property:"
                          + pMetaData.getPropertyId()
                          + ", class:"
                          + (tValue == null ? "null" : tValue.getClass().getName()));
            }
            // The property id is the property name set by the column builders, so the value goes
            // into the property the column was generated from.
            pDataObjectToSet.set(pMetaData.getPropertyId(), tValue);
        }
        return isSetted;
    }// ~
    
    @Override
    public List<Object> setInstanceValuesForManyValuedSimpleData(
            final String pPropertyId,
            final IRDBSchema pSchema,
            final ResultSet pResultSet,
            final AbsDataObject pParentObject)
            throws QSQLException
    {
        // Values are added both to the list returned by pParentObject.getList and to the result;
        // entries already in that list are kept.
        List<Object> tResult = new ArrayList<Object>();
        List tList = pParentObject.getList(pPropertyId);
        int tCount = 0;
        String pColumnName = null;
        try
        {
            while (pResultSet.next())
            {
                for (IColMetaData tCol : pSchema.getColumns())
                {
                    if (log.isDebugEnabled())
                    {
                        log.debug(" setting setInstanceValuesForManyValuedSimpleData, COL:"
                                  + tCol.getColumnName());
                    }
                    pColumnName = tCol.getColumnName();
                    // Container and showIndex columns are skipped, so each row adds one value per
                    // remaining column; values are added in result-set order and showIndex is not
                    // used to place them.
                    if (ADDITION_MODEL_COL_CONTAINER_OID.equals(pColumnName)
                        || ADDITION_MODEL_COL_SHOW_INDEX.equals(pColumnName))
                    {
                        continue;
                    }//~
                    Object tValue = pResultSet.getObject(tCol.getColumnName());
                    if (log.isDebugEnabled())
                    {
                        log.debug(" setting setInstanceValuesForManyValuedSimpleData, value:"
                                  + tValue);
                    }
                    // The converter comes from the schema's own database type rather than from a
                    // parameter.
                    tValue = pSchema.getDBType().getFieldConverter().sqlToJava(tValue, tCol);
                    tList.add(tValue);
                    tResult.add(tValue);
                    tCount++;
                }
            }
        }
        catch (SQLException e)
        {
            throw new QSQLException(
                    pSchema,
                    DaoExceptionCode.DA_SQL_SQL_STATEMENT_ERROR,
                    null,
                    pColumnName,
                    "Error while set Instance Values for ManyValuedSimpleData, Msg:"
                            + e.getMessage());
        }
        return tResult;
    }// ~
    
    @Override
    public void setMetaFactory(final IMetaDataFactory pMetaFactory)
    {
        this.metaFactory = pMetaFactory;
    }
    
    /**
     * <p>
     * 仅进行本层Schema内的比较
     * </p>
     * 
     * @param pSchema1
     * @param pSchema2
     * @param pSQLGenerator
     * @param pAlterMode
     * @return
     * @throws QIllegalArgumentException
     * @throws QDaoException
     */
    private SchemaCheckReport<IRDBSchema> equalShallow(
            final IRDBSchema pSchema1,
            final IRDBSchema pSchema2,
            final ISQLGenerator pSQLGenerator,
            final int pAlterMode)
            throws QIllegalArgumentException,
                QDaoException
    {
        // A null on either side yields the shared NOTHING_TO_CHECK_REPORT, which callers test like
        // any other report.
        if (pSchema1 == null || pSchema2 == null)
        {
            return SchemaCheckReport.NOTHING_TO_CHECK_REPORT;
        }
        SchemaCheckReport<IRDBSchema> tReport = new SchemaCheckReport<IRDBSchema>(pSchema1);
        // A dummy existing side means the whole table is missing and is marked to add; a dummy
        // desired side means the table should go. In both cases the columns are not compared.
        if (pSchema2.isDummy())
        {
            tReport.markToAdd();
            return tReport;
        }
        else if (pSchema1.isDummy())
        {
            tReport.markToDrop();
            return tReport;
        }
        // A different table name or database type ends the comparison with what those checks
        // recorded, so a mismatched pair gets no column records.
        if (!tReport.checkTableName(pSchema2))
        {
            return tReport;
        }
        if (!tReport.checkDbType(pSchema2.getDBType()))
        {
            return tReport;
        }
        for (IColMetaData tCol1 : pSchema1.getColumns())
        {
            String tColName = tCol1.getColumnName();
            IColMetaData tCol2 = pSchema2.findColumn(tColName);
            if (tCol2 == null)
            {
                tReport.addColumnToAdd(tCol1);
            }
            else
            {
                try
                {
                    // The generator decides under pAlterMode whether the difference matters; it
                    // throws QSQLException when the existing column can't be altered to the
                    // desired one, which is recorded as an unmodifiable column instead of failing
                    // the whole comparison.
                    boolean isNeedToAlter = pSQLGenerator.isNeedToAlter(tCol1, tCol2, pAlterMode);
                    if (isNeedToAlter)
                    {
                        SchemaCheckReport<IColMetaData> tSubReport =
                                new SchemaCheckReport<IColMetaData>(tCol1);
                        // Length, scale and nullability are checked only when checkDataType
                        // returns true; a sub-report is attached only if one of its checks found
                        // an error.
                        if (tSubReport.checkDataType(tCol2))
                        {
                            tSubReport.checkLength(tCol2);
                            boolean tHasScale1 =
                                    this.getMetaFactory().isScale(
                                            tCol1.getColumnType(),
                                            pSchema1.getDBType());
                            boolean tHasScale2 =
                                    this.getMetaFactory().isScale(
                                            tCol2.getColumnType(),
                                            pSchema2.getDBType());
                            // scale is only checked when either column type has a scale
                            if (tHasScale1 || tHasScale2)
                            {
                                tSubReport.checkScale(tCol2);
                            }
                            tSubReport.checkNullable(tCol2);
                        }
                        if (tSubReport.isErrorFound())
                        {
                            tReport.addContainedObjRecord(tSubReport);
                        }
                    }
                    else
                    {
                        if (log.isDebugEnabled())
                        {
                            log.debug("Column:"
                                      + tCol2
                                      + " has no need to alter to match column:"
                                      + tCol1
                                      + " in Alter mode:"
                                      + pAlterMode);
                        }
                    }
                }
                catch (QSQLException e)
                {
                    tReport.addUnmodifiableColumn(tCol1, tCol2, e.getExceptionCode());
                }
            }
        }// ~
        // Only columns missing from pSchema1 are of interest here; common columns were handled in
        // the first loop.
        for (IColMetaData tCol2 : pSchema2.getColumns())
        {
            String tColName = tCol2.getColumnName();
            IColMetaData tCol1 = pSchema1.findColumn(tColName);
            if (tCol1 == null)
            {
                tReport.addColumnToDrop(tCol2);
            }
        }
        return tReport;
    }// ~
    
    /**
     * @param pProp
     * @param pRefModel
     * @param pDbType
     * @param isMany
     * @return
     * @throws QDaoException
     * @throws QDomainException
     */
    private IRDBSchema generateBridgeTableForComplexType(
            final Property pProp,
            final Type pRefModel,
            final DmmDbType pDbType,
            final boolean isMany)
            throws QDaoException,
                QDomainException
    {
        // Bridge schemas are cached by table name plus database type, and the name comes from the
        // owner and property, so "Order__customer" on one database type is built once and shared
        // until clearCache.
        String tTableName = this.getTableName(pProp, pRefModel, pDbType);
        String tKey = tTableName + pDbType.toString();
        SingleLvlRDBSchema tSchema = this.bridgeTableCache.get(tKey);
        if (tSchema == null)
        {
            tSchema = new SingleLvlRDBSchema(pRefModel, pDbType, tTableName, true, pProp);
            IColMetaData tContainerOIDProp =
                    this.getOIDMetaData(
                            tSchema,
                            ADDITION_MODEL_COL_CONTAINER_OID,
                            false,
                            8,
                            null);
            tSchema.addColumn(tContainerOIDProp);
            // Key type bits: the referenced OID column starts at 4 and gets 2 added for a
            // single-valued or unique-key reference, giving 6; a plain many-valued reference keeps
            // 4. The container column uses 8 and the ref model OID column 0.
            int tKeyType = 4;
            // single-valued or unique references also get key type 2
            if (!isMany)
            {
                tKeyType |= 2;
            }
            else if (pProp instanceof AbsProperty && ((AbsProperty)pProp).isUniqueKey())
            {
                tKeyType |= 2;
            }
            IColMetaData tRefOIDProp =
                    this.getOIDMetaData(
                            tSchema,
                            REF_MODEL_COL_REFERENCED_OID,
                            false,
                            tKeyType,
                            null);
            tSchema.addColumn(tRefOIDProp);
            IColMetaData tRefmModelOIDProp =
                    this.getOIDMetaData(
                            tSchema,
                            REF_MODEL_COL_BIZ_MODEL_OID,
                            false,
                            0,
                            null);
            tSchema.addColumn(tRefmModelOIDProp);
            // The CmItem id column is a non-null string of precision 100 with no property id, so
            // reads and writes go through its additionalColumn key.
            DefaultColMetaData tCellData = new DefaultColMetaData();
            tCellData.setCatalogName(this.getCatalogName(tSchema));
            tCellData.setColumnClassName(String.class.getName());
            tCellData.setColumnDisplaySize(50);
            tCellData.setColumnLabel(this.getColumnLabel(pProp));
            tCellData.setColumnName(REF_CMITEM_ID);
            tCellData.setColumnType(this.metaFactory.getSqlType(
                    String.class,
                    -1));
            tCellData.setColumnTypeName(this.metaFactory.getTypeName(
                    String.class,
                    -1,
                    tSchema.getDBType()));
            tCellData.setNullable(DatabaseMetaData.columnNoNulls);
            tCellData.setPrecision(100);
            // Integer.MIN_VALUE is the scale every non-numeric column in this class gets, and the
            // precision of the date and integer columns.
            tCellData.setScale(Integer.MIN_VALUE);
            tCellData.setSchemaName(this.getSchemaName(tSchema));
            tCellData.setSigned(false);
            tCellData.setTableName(tTableName);
            tCellData.setPropertyId(null);
            tCellData.setCaseSensitive(pDbType.isColNameCaseSensitive());
            tSchema.addColumn(tCellData);
            // The entity version column is a non-null integer, not a lock key, with order-by key
            // 0.
            IColMetaData tEtyVerProp =
                    this.getIntegerMetaData(
                            tSchema,
                            REF_ENTITY_VERSION,
                            false,
                            0);
            tSchema.addColumn(tEtyVerProp);
            // The schema is cached only after all five columns are in place.
            this.bridgeTableCache.put(tKey, tSchema);
        }
        return tSchema;
    }// ~
    
    /**
     * <p>
     * dataType and many valued should generate a bridge table
     * </p>
     * 
     * @param pProp
     * @param pDataType
     * @param pDbType
     * @return
     * @throws QDaoException
     * @throws QDomainException
     */
    private IRDBSchema generateSchemaForManyValuedSimpleDataType(
            final Property pProp,
            final DataType pDataType,
            final DmmDbType pDbType)
            throws QDaoException,
                QDomainException
    {
        // Unlike bridge tables these schemas are not cached; each call builds a new one with
        // container OID (key type 8), showIndex (order-by key 1) and one value column named after
        // the property.
        String tTableName = this.getTableName(pProp, pDataType, pDbType);
        SingleLvlRDBSchema tSchema =
                new SingleLvlRDBSchema(pDataType, pDbType, tTableName, false, pProp);
        IColMetaData tContainerOIDProp =
                this.getOIDMetaData(
                        tSchema,
                        ADDITION_MODEL_COL_CONTAINER_OID,
                        false,
                        8,
                        null);
        tSchema.addColumn(tContainerOIDProp);
        // showIndex gets order-by key 1, the only column in this class built with a non-zero one.
        IColMetaData tShowIndexProp =
                this.getIntegerMetaData(
                        tSchema,
                        ADDITION_MODEL_COL_SHOW_INDEX,
                        false,
                        1);
        tSchema.addColumn(tShowIndexProp);
        DefaultColMetaData tCellData = new DefaultColMetaData();
        tCellData.setCatalogName(this.getCatalogName(tSchema));
        tCellData.setColumnClassName(pProp.getType().getInstanceClass().getName());
        tCellData.setColumnDisplaySize(50);
        tCellData.setColumnLabel(this.getColumnLabel(pProp));
        tCellData.setColumnName(this.getColumnName(pProp));
        tCellData.setColumnType(this.metaFactory.getSqlType(pProp));
        tCellData.setColumnTypeName(this.metaFactory.getTypeName(pProp, pDbType));
        // The value column is declared non-nullable, and its SQL type, type name, precision, scale
        // and sign come from the property's type through metaFactory.
        tCellData.setNullable(DatabaseMetaData.columnNoNulls);
        tCellData.setPrecision(this.metaFactory.getPrecision(pProp, pDbType));
        tCellData.setScale(this.metaFactory.getScale(pProp, pDbType));
        tCellData.setSchemaName(this.getSchemaName(tSchema));
        tCellData.setSigned(this.metaFactory.isSigned(pProp, pDbType));
        tCellData.setTableName(tTableName);
        tCellData.setPropertyId(pProp.getName());
        tCellData.setCaseSensitive(pDbType.isColNameCaseSensitive());
        // A unique-key property marks the value column unique.
        if (pProp instanceof AbsProperty && ((AbsProperty)pProp).isUniqueKey())
        {
            tCellData.setUnique(true);
        }
        tSchema.addColumn(tCellData);
        return tSchema;
    }// ~
    
    private IColMetaData getColMetaDataByProperty(final Property pProp, final IRDBSchema pSchema)
            throws QIllegalArgumentException,
                QDaoException
    {
        // The column mirrors the property: name and property id are the property name, type
        // details come from metaFactory for the schema's database type, and read-only follows the
        // property.
        DefaultColMetaData tCellData = new DefaultColMetaData();
        tCellData.setCatalogName(this.getCatalogName(pSchema));
        tCellData.setColumnClassName(pProp.getType().getInstanceClass().getName());
        tCellData.setColumnDisplaySize(50);
        tCellData.setColumnLabel(this.getColumnLabel(pProp));
        tCellData.setColumnName(this.getColumnName(pProp));
        tCellData.setColumnType(this.metaFactory.getSqlType(pProp));
        tCellData.setColumnTypeName(this.metaFactory.getTypeName(
                pProp,
                pSchema.getDBType()));
        tCellData.setPrecision(this.metaFactory
                .getPrecision(pProp, pSchema.getDBType()));
        tCellData.setReadOnly(pProp.isReadOnly());
        tCellData.setScale(this.metaFactory.getScale(pProp, pSchema.getDBType()));
        tCellData.setSchemaName(this.getSchemaName(pSchema));
        tCellData.setSigned(this.metaFactory.isSigned(pProp, pSchema
                .getDBType()));
        tCellData.setTableName(pSchema.getTableName());
        tCellData.setCaseSensitive(pSchema.getDBType().isColNameCaseSensitive());
        // Unique-key properties become non-nullable unique columns; all others are nullable,
        // whatever the property's own settings.
        boolean isUnique = (pProp instanceof AbsProperty && ((AbsProperty)pProp).isUniqueKey());
        tCellData.setUnique(isUnique);
        if (isUnique)
        {
            tCellData.setNullable(DatabaseMetaData.columnNoNulls);
        }
        else
        {
            tCellData.setNullable(DatabaseMetaData.columnNullable);
        }
        // The property id is what routes this column through pDataObject.get and set instead of
        // the additionalColumn switch.
        tCellData.setPropertyId(pProp.getName());
        return tCellData;
    }// ~
    
    private IColMetaData getDateCellData(
            final IRDBSchema pSchema,
            final String pColumnName,
            final boolean isNullable)
            throws QIllegalArgumentException,
                QDaoException
    {
        // Date column for created and modified time: class java.util.Date, nullable, precision and
        // scale Integer.MIN_VALUE, type from metaFactory.
        DefaultColMetaData tCellData = new DefaultColMetaData();
        tCellData.setCatalogName(this.getCatalogName(pSchema));
        tCellData.setColumnClassName(java.util.Date.class.getName());
        tCellData.setColumnDisplaySize(50);
        tCellData.setColumnLabel(this.getColumnLabel(null));
        tCellData.setColumnName(pColumnName);
        tCellData.setColumnType(this.metaFactory.getSqlType(Date.class,
                0));
        tCellData.setColumnTypeName(this.metaFactory.getTypeName(Date.class,
                0,
                pSchema.getDBType()));
        tCellData.setNullable(DatabaseMetaData.columnNullable);
        tCellData.setPrecision(Integer.MIN_VALUE);
        tCellData.setScale(Integer.MIN_VALUE);
        tCellData.setSchemaName(this.getSchemaName(pSchema));
        tCellData.setSigned(false);
        tCellData.setTableName(pSchema.getTableName());
        tCellData.setCaseSensitive(pSchema.getDBType().isColNameCaseSensitive());
        return tCellData;
    }// ~
    
    private Object getInstanceValueInner(
            final IColMetaData pMetaData,
            final AbsDataObject pDataObject,
            final AbsDataObject pParentObject,
            final boolean isForUpdate)
            throws QIllegalArgumentException
    {
        // Produces the value written for one column: system columns (no property id) by their
        // additionalColumn key, property columns from the object. On insert some cases generate
        // values and store them back on the object, so a row and its object agree.
        Object tValue = null;
        String tColumnName = pMetaData.getColumnName();
        // Model Special Property
        if (pMetaData.getPropertyId() == null)
        {
            // An unknown system column name throws listing the known names.
            Integer tKey = this.additionalColumn.get(tColumnName);
            if (tKey == null)
            {
                throw new QIllegalArgumentException(
                        pMetaData,
                        DaoExceptionCode.DA_RDB_ADDITIONAL_COL_NOT_EXIST,
                        ExceptionHelper.toSerializableForThrow(this.additionalColumn.keySet()),
                        tColumnName,
                        "Additional Column:" + tColumnName + " can not be handled!");
            }
            switch (tKey)
            {
                case columnKey_bizModelOID:
                {
                    // A data object without type writes null here instead of failing.
                    if (pDataObject.getType() != null)
                    {
                        tValue = pDataObject.getType().getOID();
                    }
                    break;
                }
                case columnKey_baseModelOID:
                {
                    // Null when the object has no type or its type has no base type.
                    if (pDataObject.getType() != null && pDataObject.getType().getBaseType() != null)
                    {
                        tValue = pDataObject.getType().getBaseType().getOID();
                    }
                    break;
                }
                case columnKey_creatorOID:
                {
                    tValue = pDataObject.getCreatorOID();
                    break;
                }
                case columnKey_createdTime:
                {
                    // Insert only: an object without created time gets the current time, also
                    // stored on the object; on update the stored value is sent as is.
                    tValue = pDataObject.getCreatedTime();
                    if (!isForUpdate && tValue == null)
                    {
                        tValue = Calendar.getInstance().getTime();
                        pDataObject.setCreatedTime((java.util.Date)tValue);
                    }
                    break;
                }
                case columnKey_containerOID:
                {
                    // A given parent wins over the object's own container, and with neither an OID
                    // the value stays null. On insert a container without OID gets a new stamp,
                    // written back to the container so later rows of it reuse the same OID.
                    if (pParentObject != null)
                    {
                        tValue = pParentObject.getOID();
                    }
                    else
                    {
                        if (pDataObject.getContainer() != null)
                        {
                            tValue = pDataObject.getContainer().getOID();
                            if (!isForUpdate && tValue == null)
                            {
                                tValue = StaticHelper.getStamp();
                                pDataObject.getContainer().setOID(tValue.toString());
                            }
                        }
                    }
                    break;
                }
                case columnKey_cZmryOID:
                {
                    if (pDataObject.getChangeSummary() != null)
                    {
                        tValue = pDataObject.getChangeSummary().getOID();
                    }
                    break;
                }
                case columnKey_lastModifiedUserOID:
                {
                    tValue = pDataObject.getLastModifiedUserOID();
                    break;
                }
                case columnKey_modifiedTime:
                {
                    // 在Modify时将MODIFY时间设为当前时间。
                    if (isForUpdate)
                    {
                        // Every update stamps the current time and stores it on the object; an
                        // insert writes whatever the object holds, possibly null.
                        tValue = Calendar.getInstance().getTime();
                        pDataObject.setModifiedTime((java.util.Date)tValue);
                    }
                    else
                    {
                        tValue = pDataObject.getModifiedTime();
                    }
                    break;
                }
                case (columnKey_objectVersion):
                {
                    // An insert always writes 1 and resets the object's version to 1, whatever it
                    // held; an update sends the current version unchanged, no increment happens
                    // here.
                    int tVersion = pDataObject.getObjectVersion();
                    if (!isForUpdate)
                    {
                        tVersion = 1;
                        pDataObject.setObjectVersion(tVersion);
                    }
                    tValue = tVersion;
                    break;
                }
                case columnKey_oid:
                {
                    tValue = pDataObject.getOID();
                    // On insert an object without OID gets a new stamp, stored on the object so
                    // later rows, such as children, can refer to it.
                    if (!isForUpdate && tValue == null)
                    {
                        tValue = StaticHelper.getStamp();
                        pDataObject.setOID(tValue.toString());
                    }
                    break;
                }
                case columnKey_processInsOID:
                {
                    tValue = pDataObject.getProcessInstanceOID();
                    break;
                }
                // The three reference cases call getType() without a null check, so the object
                // must have a type when bridge-table values are built.
                case columnKey_refCmItemId:
                {
                    tValue = pDataObject.getType().getCmItemId();
                    break;
                }
                case columnKey_refEntityVersion:
                {
                    tValue = pDataObject.getType().getEntityVersion();
                    break;
                }
                case columnKey_refModelOID:
                {
                    tValue = pDataObject.getType().getOID();
                    break;
                }
                case columnKey_refOID:
                {
                    tValue = pDataObject.getOID();
                    break;
                }
                // Null when the object has no sequence.
                case columnKey_seqOID:
                {
                    if (pDataObject.getSequence() != null)
                    {
                        tValue = pDataObject.getSequence().getOID();
                    }
                    break;
                }
            }
        }
        // Model Property
        else
        {
            // For a foreign-key column holding a nested data object, the row stores the nested
            // object's OID; any other property value is passed as it is.
            Object tObj = pDataObject.get(pMetaData.getPropertyId());
            if (pMetaData.isForiegnKey() && tObj instanceof AbsDataObject)
            {
                tValue = ((AbsDataObject)tObj).getOID();
            }
            else
            {
                tValue = tObj;
            }
        }
        return tValue;
    }// ~
    
    private IColMetaData getIntegerMetaData(
            final IRDBSchema pSchema,
            final String pColumnName,
            final boolean isLock,
            final int pOrderByKey)
            throws QIllegalArgumentException,
                QDaoException
    {
        // Non-null signed Integer column; isLock marks the lock key, as for objectVersion, and
        // pOrderByKey is copied as given.
        DefaultColMetaData tCellData = new DefaultColMetaData();
        tCellData.setCatalogName(this.getCatalogName(pSchema));
        tCellData.setColumnClassName(Integer.class.getName());
        tCellData.setColumnDisplaySize(50);
        tCellData.setColumnLabel(this.getColumnLabel(null));
        tCellData.setColumnName(pColumnName);
        tCellData.setColumnType(this.metaFactory.getSqlType(Integer.class,
                -1));
        tCellData.setColumnTypeName(this.metaFactory.getTypeName(Integer.class,
                -1,
                pSchema.getDBType()));
        tCellData.setNullable(DatabaseMetaData.columnNoNulls);
        tCellData.setPrecision(Integer.MIN_VALUE);
        tCellData.setPropertyId(null);
        tCellData.setScale(Integer.MIN_VALUE);
        tCellData.setSchemaName(this.getSchemaName(pSchema));
        tCellData.setSigned(true);
        tCellData.setLockKey(isLock);
        tCellData.setTableName(pSchema.getTableName());
        tCellData.setOrderByKey(pOrderByKey);
        tCellData.setCaseSensitive(pSchema.getDBType().isColNameCaseSensitive());
        return tCellData;
    }// ~
    
    private IColMetaData getOIDMetaData(
            final IRDBSchema pSchema,
            final String pColumnName,
            final boolean isNullable,
            final int pKeyType,
            final String pPropertyId)
            throws QIllegalArgumentException,
                QDaoException
    {
        // OID columns are Character-based strings of precision 32; nullability follows isNullable
        // and pKeyType is copied as given, for example 1 for OID, 4 for the system OID links, 8
        // for a child's container.
        DefaultColMetaData tCellData = new DefaultColMetaData();
        tCellData.setCatalogName(this.getCatalogName(pSchema));
        tCellData.setColumnClassName(String.class.getName());
        tCellData.setColumnDisplaySize(50);
        tCellData.setColumnLabel(this.getColumnLabel(null));
        tCellData.setPropertyId(pPropertyId);
        tCellData.setColumnName(pColumnName);
        tCellData.setColumnType(this.metaFactory.getSqlType(Character.class,
                -1));
        tCellData.setColumnTypeName(this.metaFactory.getTypeName(
                Character.class,
                -1,
                pSchema.getDBType()));
        
        if (isNullable)
        {
            tCellData.setNullable(DatabaseMetaData.columnNullable);
        }
        else
        {
            tCellData.setNullable(DatabaseMetaData.columnNoNulls);
        }
        // Every OID column, system or reference, gets the same width of 32.
        tCellData.setPrecision(32);
        tCellData.setScale(Integer.MIN_VALUE);
        tCellData.setSchemaName(this.getSchemaName(pSchema));
        tCellData.setSigned(false);
        tCellData.setTableName(pSchema.getTableName());
        tCellData.setKeyType(pKeyType);
        tCellData.setCaseSensitive(pSchema.getDBType().isColNameCaseSensitive());
        return tCellData;
    }// ~
    
    private IColMetaData getProcessSNOCellData(final IRDBSchema pSchema)
            throws QIllegalArgumentException,
                QDaoException
    {
        // The process instance OID column is a nullable String column allowing up to 100
        // characters, unlike the 32-wide OID columns.
        DefaultColMetaData tCellData = new DefaultColMetaData();
        tCellData.setCatalogName(this.getCatalogName(pSchema));
        tCellData.setColumnClassName(String.class.getName());
        tCellData.setColumnDisplaySize(50);
        tCellData.setColumnLabel(this.getColumnLabel(null));
        tCellData.setColumnName(ADDITION_MODEL_COL_PROCESS_INSTANCE_OID);
        tCellData.setColumnType(this.metaFactory.getSqlType(String.class,
                0));
        tCellData.setColumnTypeName(this.metaFactory.getTypeName(String.class,
                0,
                pSchema.getDBType()));
        tCellData.setNullable(DatabaseMetaData.columnNullable);
        tCellData.setPrecision(100);
        tCellData.setScale(Integer.MIN_VALUE);
        tCellData.setSchemaName(this.getSchemaName(pSchema));
        tCellData.setSigned(false);
        tCellData.setTableName(pSchema.getTableName());
        tCellData.setCaseSensitive(pSchema.getDBType().isColNameCaseSensitive());
        return tCellData;
    }// ~
    
    private int getTableType(final Property pProp, final Type pCurrentModel)
    {
        // dataType and many valued should generate a bridge table for storage
        // and the column store the many data.
        int tTableType = -1;
        // Without a property the model itself is meant, which always gets a model table (0).
        if (pProp == null)
        {
            tTableType = 0;
        }
        else
        {
            // Many-valued: a simple type gives 1, a contained complex type 0, a referenced complex
            // type 2; the data-type check comes before containment.
            if (pProp.isMany())
            {
                if (pCurrentModel.isDataType())
                {
                    tTableType = 1;
                }
                else if (pProp.isContainment())
                {
                    tTableType = 0;
                }
                else
                {
                    tTableType = 2;
                }
            }
            else
            {
                // Single-valued: a contained type gives 0, a simple type -1 (a column of the
                // owner) and a referenced complex type 2.
                if (pProp.isContainment())
                {
                    tTableType = 0;
                }
                else
                {
                    if (pCurrentModel.isDataType())
                    {
                        tTableType = -1;
                    }
                    else
                    {
                        tTableType = 2;
                    }
                }
            }
        }
        return tTableType;
    }// ~
    
    private void iniAdditionalColumns()
    {
        // Names are stored exactly as the schemas spell them, and TreeMap's natural String order
        // keeps lookups case-sensitive; each name must be unique or a later put overwrites the key
        // of an earlier one.
        this.additionalColumn.put(DEFAULT_OBJECT_VERSION_COLUMN_NAME, columnKey_objectVersion);
        this.additionalColumn.put(DEFAULT_OID_COLUMN_NAME, columnKey_oid);
        this.additionalColumn.put(REF_MODEL_COL_BIZ_MODEL_OID, columnKey_refModelOID);
        this.additionalColumn.put(REF_MODEL_COL_REFERENCED_OID, columnKey_refOID);
        this.additionalColumn.put(REF_CMITEM_ID, columnKey_refCmItemId);
        this.additionalColumn.put(REF_ENTITY_VERSION, columnKey_refEntityVersion);
        this.additionalColumn.put(ADDITION_MODEL_COL_BASE_MODEL_OID, columnKey_baseModelOID);
        this.additionalColumn.put(ADDITION_MODEL_COL_BIZ_MODEL_OID, columnKey_bizModelOID);
        this.additionalColumn.put(ADDITION_MODEL_COL_CHANGE_SUMMARY_OID, columnKey_cZmryOID);
        this.additionalColumn.put(ADDITION_MODEL_COL_CONTAINER_OID, columnKey_containerOID);
        this.additionalColumn.put(ADDITION_MODEL_COL_CREATED_TIME, columnKey_createdTime);
        this.additionalColumn.put(
                ADDITION_MODEL_COL_LAST_MODIFIED_USER_OID,
                columnKey_lastModifiedUserOID);
        this.additionalColumn.put(ADDITION_MODEL_COL_MODIFIED_TIME, columnKey_modifiedTime);
        this.additionalColumn.put(ADDITION_MODEL_COL_PROCESS_INSTANCE_OID,
                columnKey_processInsOID);
        this.additionalColumn.put(ADDITION_MODEL_COL_SEQ_OID, columnKey_seqOID);
        this.additionalColumn.put(ADDITION_MODEL_COL_SHOW_INDEX, columnKey_showIndex);
        this.additionalColumn.put(ADDITION_MODEL_COL_CREATOR_OID, columnKey_creatorOID);
    }// ~
    
    /**
     * <p>
     * Rebuilds the columns and next level schemas of the schema from the model.
     * </p>
     * 
     * @param pModel
     * @param pSchema
     * @param isRoot
     * @param isShallow
     * @throws QDaoException
     * @throws QDomainException
     */
    private void iniSchema(
            final Type pModel,
            final IRDBSchema pSchema,
            final boolean isRoot,
            final boolean isShallow,
            final boolean isReference,
            final boolean isRootOnly)
            throws QDaoException,
                QDomainException
    {
        // Clearing first means iniSchema rebuilds a schema from scratch, dropping any columns and
        // next-level schemas it held.
        pSchema.clearAllColumns();
        pSchema.clearAllNextLevelSchema();
        // System columns always come first, in this order: OID, objectVersion, biz model, base
        // model, sequence, change summary, container, process instance, created and modified time,
        // last modifying user, creator; property columns follow.
        IColMetaData tOIDProp =
                this.getOIDMetaData(
                        pSchema,
                        DEFAULT_OID_COLUMN_NAME,
                        false,
                        1,
                        null);
        pSchema.addColumn(tOIDProp);
        IColMetaData tObjVerProp =
                this.getIntegerMetaData(
                        pSchema,
                        DEFAULT_OBJECT_VERSION_COLUMN_NAME,
                        true,
                        0);
        pSchema.addColumn(tObjVerProp);
        // The biz model OID column is non-null on the root and on children unless isRootOnly is
        // set, in which case children get it nullable.
        boolean isBizNullable = false;
        if (isRoot)
        {
            isBizNullable = false;
        }
        else if (isRootOnly)
        {
            isBizNullable = true;
        }
        IColMetaData tBizModelOIDProp =
                this.getOIDMetaData(
                        pSchema,
                        ADDITION_MODEL_COL_BIZ_MODEL_OID,
                        isBizNullable,
                        4,
                        null);
        pSchema.addColumn(tBizModelOIDProp);
        IColMetaData tBaseModelOIDProp =
                this.getOIDMetaData(
                        pSchema,
                        ADDITION_MODEL_COL_BASE_MODEL_OID,
                        true,
                        4,
                        null);
        pSchema.addColumn(tBaseModelOIDProp);
        IColMetaData tSeqOIDProp =
                this.getOIDMetaData(
                        pSchema,
                        ADDITION_MODEL_COL_SEQ_OID,
                        true,
                        4,
                        null);
        pSchema.addColumn(tSeqOIDProp);
        IColMetaData tCZmryOIDProp =
                this.getOIDMetaData(
                        pSchema,
                        ADDITION_MODEL_COL_CHANGE_SUMMARY_OID,
                        true,
                        4,
                        null);
        pSchema.addColumn(tCZmryOIDProp);
        // The root's container column is nullable with key type 0; a contained child's is non-null
        // with key type 8, the value bridge and many-valued tables also use for it.
        int tContainerOIDKeyType;
        if (isRoot)
        {
            tContainerOIDKeyType = 0;
        }
        else
        {
            tContainerOIDKeyType = 8;
        }
        // only the root may have no container
        IColMetaData tContainerOIDProp =
                this.getOIDMetaData(
                        pSchema,
                        ADDITION_MODEL_COL_CONTAINER_OID,
                        isRoot,
                        tContainerOIDKeyType,
                        null);
        pSchema.addColumn(tContainerOIDProp);
        IColMetaData tPrsSnoProp = this.getProcessSNOCellData(pSchema);
        pSchema.addColumn(tPrsSnoProp);
        IColMetaData tCreateTimeProp =
                this.getDateCellData(pSchema, ADDITION_MODEL_COL_CREATED_TIME, false);
        pSchema.addColumn(tCreateTimeProp);
        IColMetaData tModifiedTimeProp =
                this.getDateCellData(pSchema, ADDITION_MODEL_COL_MODIFIED_TIME, true);
        pSchema.addColumn(tModifiedTimeProp);
        IColMetaData tLastModifiedUserOIDProp =
                this.getOIDMetaData(
                        pSchema,
                        ADDITION_MODEL_COL_LAST_MODIFIED_USER_OID,
                        true,
                        4,
                        null);
        pSchema.addColumn(tLastModifiedUserOIDProp);
        IColMetaData tCreatorOIDProp =
                this.getOIDMetaData(
                        pSchema,
                        ADDITION_MODEL_COL_CREATOR_OID,
                        true,
                        4,
                        null);
        pSchema.addColumn(tCreatorOIDProp);
        Object[] tAry = null;
        // For example, a root "Order" whose first base type is an abstract "Entity" with property
        // "code" gets a "code" column, while a child table or a root over a concrete base stores
        // only its declared properties.
        List tBaseTypes = pModel.getBaseTypes();
        // a root model whose first base type is abstract takes all properties, otherwise only the declared ones
        if (!isRoot
            || !(tBaseTypes.size() > 0 && ((Type)tBaseTypes.get(0))
                    .isAbstract()))
        {
            tAry = pModel.getDeclaredProperties().toArray();
        }
        else
        {
            tAry = pModel.getProperties().toArray();
        }
        for (int i = 0; i < tAry.length; i++)
        {
            Property tProp = (Property)tAry[i];
            Type tType = tProp.getType();
            // Only simple types that are instances of DataType become columns or many-valued
            // tables; a simple type of another class falls to the complex branch below.
            if (tType != null && tType.isDataType() && tType instanceof DataType)
            {
                // Many
                if (tProp.isMany())
                {
                    IRDBSchema tSubSchema =
                            this.generateSchemaForManyValuedSimpleDataType(
                                    tProp,
                                    (DataType)tType,
                                    pSchema.getDBType());
                    pSchema.getNextLevelSchema().put(tProp.getName(), tSubSchema);
                }// ~
                else
                { // Single Value
                    IColMetaData tData = this.getColMetaDataByProperty(tProp, pSchema);
                    pSchema.addColumn(tData);
                }
            }// ~
            else
            {
                // isShallow skips every complex property, while many-valued simple properties
                // above still get their next-level table.
                if (!isShallow)
                {
                    // Containment
                    if (tProp.isContainment())
                    {
                        // The child schema is registered under the property name before the
                        // recursion fills it, with isRoot false so its container column is
                        // non-null.
                        String tTableName = this.getTableName(tProp, tType, pSchema.getDBType());
                        IRDBSchema tSubSchema =
                                new RDBSchema(tType, pSchema.getDBType(), tTableName, tProp);
                        pSchema.getNextLevelSchema().put(tProp.getName(), tSubSchema);
                        this.iniSchema(
                                tType,
                                tSubSchema,
                                false,
                                isShallow,
                                isReference,
                                isRootOnly);// recursive
                    }// ~
                    else
                    {
                        // Non-containment complex properties become bridge tables only with
                        // isReference; otherwise they leave no trace in the schema.
                        if (isReference)
                        {
                            IRDBSchema tSubSchema =
                                    this.generateBridgeTableForComplexType(
                                            tProp,
                                            tType,
                                            pSchema.getDBType(),
                                            tProp.isMany());
                            pSchema.getNextLevelSchema().put(tProp.getName(), tSubSchema);
                        }
                    }
                }
            }
        }// ~
    }// ~
    
    private void iniUnUpdateableColumns()
    {
        // Names excluded from update value maps by isColumnUpdateable; created time, creator,
        // modified time and the process instance column are not listed and are therefore sent on
        // update.
        this.unUpdateableColumn.add(DEFAULT_OID_COLUMN_NAME);
        this.unUpdateableColumn.add(ADDITION_MODEL_COL_BIZ_MODEL_OID);
        this.unUpdateableColumn.add(ADDITION_MODEL_COL_BASE_MODEL_OID);
        this.unUpdateableColumn.add(ADDITION_MODEL_COL_CONTAINER_OID);
        this.unUpdateableColumn.add(REF_MODEL_COL_REFERENCED_OID);
        this.unUpdateableColumn.add(REF_MODEL_COL_BIZ_MODEL_OID);
        this.unUpdateableColumn.add(REF_CMITEM_ID);
        this.unUpdateableColumn.add(REF_ENTITY_VERSION);
        this.unUpdateableColumn.add(DEFAULT_OBJECT_VERSION_COLUMN_NAME);
    }// ~
    
    private boolean isColumnUpdateable(final IColMetaData pColumn)
    {
        // Primary and lock key columns are excluded whatever their name, so a key column is never
        // in an update value map.
        if (!pColumn.isPrimaryKey() && !pColumn.isLockKey())
        {
            return !this.unUpdateableColumn.contains(pColumn.getColumnName());
        }
        return false;
    }// ~
    
    /**
     * <p>
     * Merges the tables to drop, to create and to alter of a report into the base report.
     * </p>
     * 
     * @param pBaseReport --基线报表数据，将全数被保留下来，并加入modify的报表内容
     * @param pReportToBeMerged --将被处理的modify的报表数据
     * @param pAlterMode
     * @throws QDaoException
     */
    private void mergeReport(
            final SchemaCheckReport<IRDBSchema> pBaseReport,
            final SchemaCheckReport<IRDBSchema> pReportToBeMerged,
            final int pAlterMode)
            throws QDaoException
    {
        // Works in three stages per merged report: table drops (remove mode only), table creates,
        // then the column changes of tables to alter, each applied to pBaseReport in place.
        if (log.isDebugEnabled())
        {
            log.debug(" ---started to merge from Report:"
                      + pBaseReport.toStringDetail(3)
                      + " to "
                      + pReportToBeMerged.toStringDetail(3));
        }
        // Remove mode only: a table the merged report drops cancels a create in the base by
        // turning that create report into a drop.
        if (MERGE_MODE_REMOVE == pAlterMode)
        {
            List<IRDBSchema> tTablesToDrop = pReportToBeMerged.fetchTablesNeedToDrop();
            for (IRDBSchema tSchemaToDrop : tTablesToDrop)
            {
                List<SchemaCheckReport<IRDBSchema>> tCreateReportsInBase =
                        pBaseReport.fetchTableReportsNeedToCreate();
                for (SchemaCheckReport<IRDBSchema> tReportToCreateInBase : tCreateReportsInBase)
                {
                    IRDBSchema tSchemaToDropInBase = tReportToCreateInBase.getTarget();
                    if (tSchemaToDropInBase.isTheSameTable(tSchemaToDrop))
                    {
                        tReportToCreateInBase.markToDrop();
                    }
                }
            }
        }
        // For each table to create: if the base drops it, remove mode keeps the drop and skips the
        // create, other modes turn the base drop into an add. If the base already creates it, the
        // two definitions are compared and the base one is updated.
        List<IRDBSchema> tTablesToCreate = pReportToBeMerged.fetchTablesNeedToCreate();
        for (IRDBSchema tSchemaToCreate : tTablesToCreate)
        {
            boolean isNeedToAdd = true;
            if (log.isDebugEnabled())
            {
                log.debug(" ---checking Create Table from ReportToBeMerged:" + tSchemaToCreate);
            }
            List<SchemaCheckReport<IRDBSchema>> tDropReportsInBase =
                    pBaseReport.fetchTableReportsNeedToDrop();
            for (SchemaCheckReport<IRDBSchema> tReportToDropInBase : tDropReportsInBase)
            {
                IRDBSchema tSchemaToDropInBase = tReportToDropInBase.getTarget();
                if (tSchemaToDropInBase.isTheSameTable(tSchemaToCreate))
                {
                    if (MERGE_MODE_REMOVE == pAlterMode)
                    {
                        isNeedToAdd = false;
                    }
                    else
                    {
                        tReportToDropInBase.markToAdd();
                    }
                }
            }
            List<SchemaCheckReport<IRDBSchema>> tCreateReportsInBase =
                    pBaseReport.fetchTableReportsNeedToCreate();
            for (SchemaCheckReport<IRDBSchema> tReportToCreateInBase : tCreateReportsInBase)
            {
                if (log.isDebugEnabled())
                {
                    log.debug(" ---checking Create Table from ReportToBeMerged:"
                              + tSchemaToCreate
                              + " to created Base:"
                              + tReportToCreateInBase);
                }
                IRDBSchema tSchemaToCreateInBase = tReportToCreateInBase.getTarget();
                if (tSchemaToCreateInBase.isTheSameTable(tSchemaToCreate))
                {
                    ISQLGenerator tSqlGenerator =
                            this.getMetaFactory().getSqlGenerator(
                                    tSchemaToCreateInBase.getDBType());
                    isNeedToAdd = false;
                    // The merged table is passed as the desired side and the base table as the
                    // existing side, so columns only in the merged one come back as to add.
                    SchemaCheckReport<IRDBSchema> tSubRpt =
                            this.equalShallow(
                                    tSchemaToCreate,
                                    tSchemaToCreateInBase,
                                    tSqlGenerator,
                                    pAlterMode);
                    // Alterable differences are copied into the base definition: new columns
                    // added, altered ones replaced, and in remove mode dropped ones removed;
                    // unalterable ones become unmodifiable records on the base create report.
                    if (!tSubRpt.isEqual())
                    {
                        if (tSubRpt.isAbleToAlter())
                        {
                            for (IColMetaData tMData : tSubRpt.fetchColumnsNeedToAddShallow())
                            {
                                tSchemaToCreateInBase.addColumn(tMData);
                            }
                            for (IColMetaData tMData : tSubRpt.fetchColumnsNeedToAlterShallow()
                                    .keySet())
                            {
                                IColMetaData tFound =
                                        tSchemaToCreateInBase.findColumn(tMData.getColumnName());
                                if (tFound != null)
                                {
                                    if (log.isDebugEnabled())
                                    {
                                        log.debug("Found a Col to-Alter in Sub report, we remove old:"
                                                  + tFound
                                                  + " and add new:"
                                                  + tMData);
                                    }
                                    tSchemaToCreateInBase.removeColumn(tFound);
                                    tSchemaToCreateInBase.addColumn(tMData);
                                }
                                else
                                {
                                    if (log.isDebugEnabled())
                                    {
                                        log.debug("NOT Found a Col to-Alter in Sub report, we do nothing...");
                                    }
                                }
                            }
                            if (MERGE_MODE_REMOVE == pAlterMode)
                            {
                                for (IColMetaData tMData : tSubRpt.fetchColumnsNeedToRemoveShallow())
                                {
                                    tSchemaToCreateInBase.removeColumn(tMData);
                                }
                            }
                        }
                        else
                        {
                            List<ICheckRecord> tColsUnmodifiable =
                                    tSubRpt.fetchColumnsUnmodifiableShallow();
                            for (ICheckRecord tRcd : tColsUnmodifiable)
                            {
                                tReportToCreateInBase.addUnmodifiableColumn(
                                        (IColMetaData)tRcd.getExpectedValue(),
                                        (IColMetaData)tRcd.getActualValue(),
                                        tRcd.getExceptionCode());
                            }
                        }
                    }
                    // Only the first matching create in the base is handled.
                    break;
                }
            }
            // A table new to the base: if it is the base's own target the whole base is marked to
            // add, otherwise it is added as a table to create.
            if (isNeedToAdd)
            {
                if (pBaseReport.getTarget().isTheSameTable(tSchemaToCreate))
                {
                    if (log.isDebugEnabled())
                    {
                        log.debug("To Create and final report is the same table, mark to ADD...");
                    }
                    pBaseReport.markToAdd();
                }
                else
                {
                    pBaseReport.addTableToCreate(tSchemaToCreate);
                }
            }
        }
        // For each table to alter, column changes are collected recursively per schema and applied
        // in order: removals (remove mode only), additions, then alterations.
        List<SchemaCheckReport<IRDBSchema>> tReportsToAlter =
                pReportToBeMerged.fetchTableReportsNeedToAlter();
        for (SchemaCheckReport<IRDBSchema> tReportToAlter : tReportsToAlter)
        {
            if (log.isDebugEnabled())
            {
                log.debug(" ---fetchTableReportsNeedToAlter, Schema:" + tReportToAlter.getTarget());
            }
            // Column removals are merged only in remove mode, matching the other remove branches
            // of this class.
            if (MERGE_MODE_REMOVE == pAlterMode)
            {
                Map<IRDBSchema,List<IColMetaData>> tRemoveMapToCheck =
                        tReportToAlter.fetchColumnsNeedToRemoveRecursive();
                this.mergeReportColsInner(tRemoveMapToCheck,
                        pBaseReport,
                        MERGE_MODE_REMOVE,
                        pAlterMode);
            }
            Map<IRDBSchema,List<IColMetaData>> tAddColsMapToCheck =
                    tReportToAlter.fetchColumnsNeedToAddRecursive();
            if (log.isDebugEnabled())
            {
                log.debug(" ---fetchColumnsNeedToAddRecursive, size:" + tAddColsMapToCheck.size());
            }
            this.mergeReportColsInner(tAddColsMapToCheck, pBaseReport, MERGE_MODE_ADD, pAlterMode);
            Map<IRDBSchema,Map<IColMetaData,SchemaCheckReport<IColMetaData>>> tAlterMapToCheck =
                    tReportToAlter.fetchColumnsNeedToAlterRecursive();
            if (log.isDebugEnabled())
            {
                log.debug(" ---fetchColumnsNeedToAlterRecursive, size:"
                          + tAlterMapToCheck.size());
            }
            this.mergeReportColsInner(
                    tAlterMapToCheck,
                    pBaseReport,
                    MERGE_MODE_ALTER,
                    pAlterMode);
        }
    }// ~
    
    @SuppressWarnings("unchecked")
    private void mergeReportColsInner(
            final Map<IRDBSchema,?> pColsMapToCheck,
            final SchemaCheckReport<IRDBSchema> pBaseReport,
            final int pMode,
            final int pAlterMode)
            throws QDaoException
    {
        // For each schema, the place to apply column changes is tried in turn: the base drops the
        // table (changes ignored), the base creates it (edit the new definition), the base alters
        // it (merge into its column records), the base target or one of its next-level schemas
        // (new records); with no match the method throws.
        for (IRDBSchema tSchemaToCheckCol : pColsMapToCheck.keySet())
        {
            boolean isSchemaExisted = false;
            // 在Base中找对应NeedToDrop的Schema，若找到则忽略
            List<IRDBSchema> tBaseReportTableDropped = pBaseReport.fetchTablesNeedToDrop();
            // A table the base drops absorbs the changes: the flag is set and nothing is applied.
            for (IRDBSchema tSchemaToDropInBase : tBaseReportTableDropped)
            {
                if (tSchemaToCheckCol.isTheSameTable(tSchemaToDropInBase))
                {
                    isSchemaExisted = true;
                    break;
                }
            }
            if (log.isDebugEnabled())
            {
                log.debug(">>> mergeReportColsInner, isSchemaExisted:"
                          + isSchemaExisted
                          + " for fetchTablesNeedToDrop.");
            }
            // 在Base需要Create的原表上进行修改
            if (!isSchemaExisted)
            {
                List<IRDBSchema> tTablesInBaseReportToCreate =
                        pBaseReport.fetchTablesNeedToCreate();
                for (IRDBSchema tSchemaToCreateInBase : tTablesInBaseReportToCreate)
                {
                    if (tSchemaToCheckCol.isTheSameTable(tSchemaToCreateInBase))
                    {
                        isSchemaExisted = true;
                        // 在原表上，进行移除或添加
                        Object tObj = pColsMapToCheck.get(tSchemaToCheckCol);
                        // Values are Lists of columns for additions and removals, or Maps keyed by
                        // column for alterations; any other value moves to the next base table
                        // with the flag already set, so nothing else is tried for this schema.
                        Iterator it = null;
                        if (tObj instanceof List)
                        {
                            it = ((List)tObj).iterator();
                        }
                        else if (tObj instanceof Map)
                        {
                            it = ((Map)tObj).keySet().iterator();
                        }
                        else
                        {
                            continue;
                        }
                        while (it.hasNext())
                        {
                            Object tKeyCol = it.next();
                            if (tKeyCol instanceof IColMetaData)
                            {
                                IColMetaData tCol = (IColMetaData)tKeyCol;
                                IColMetaData tFound =
                                        tSchemaToCreateInBase.findColumn(tCol.getColumnName());
                                if (tFound != null)
                                {
                                    if (log.isDebugEnabled())
                                    {
                                        log.debug(">>> found Col:" + tCol + " to:" + pMode
                                                  + " in New Table of Base, Col:" + tFound);
                                    }
                                    // An existing column of the same name is removed first, so add
                                    // and alter replace it and remove just deletes it.
                                    tSchemaToCreateInBase.removeColumn(tFound);
                                }
                                // Additions and alterations put the incoming column into the new
                                // table definition.
                                if (MERGE_MODE_ADD == pMode || MERGE_MODE_ALTER == pMode)
                                {
                                    if (log.isDebugEnabled())
                                    {
                                        log.debug(">>> add Col:" + tCol + " to:" + pMode
                                                  + " in New Table of Base.");
                                    }
                                    tSchemaToCreateInBase.addColumn(tCol);
                                }
                            }
                        }
                        break;
                    }
                }
            }// end Check Create.
            if (log.isDebugEnabled())
            {
                log.debug(">>> mergeReportColsInner, isSchemaExisted:"
                          + isSchemaExisted
                          + " for fetchTablesNeedToCreate.");
            }
            // 往原有的ALTER上叠加
            if (!isSchemaExisted)
            {
                List<SchemaCheckReport<IRDBSchema>> tReportsToalter =
                        pBaseReport.fetchTableReportsNeedToAlter();
                for (SchemaCheckReport<IRDBSchema> tReportToAlterInBase : tReportsToalter)
                {
                    if (tSchemaToCheckCol.isTheSameTable(tReportToAlterInBase.getTarget()))
                    {
                        if (log.isDebugEnabled())
                        {
                            log.debug(">>> finding...To Check Schema:" + tSchemaToCheckCol
                                      + " Base:" + tReportToAlterInBase);
                        }
                        isSchemaExisted = true;
                        Object tObj = pColsMapToCheck.get(tSchemaToCheckCol);
                        Iterator it = null;
                        boolean isMap = false;
                        if (tObj instanceof List)
                        {
                            it = ((List)tObj).iterator();
                        }
                        else if (tObj instanceof Map)
                        {
                            isMap = true;
                            it = ((Map)tObj).keySet().iterator();
                        }
                        else
                        {
                            continue;
                        }
                        while (it.hasNext())
                        {
                            Object tKeyCol = it.next();
                            if (tKeyCol instanceof IColMetaData)
                            {
                                IColMetaData tColToAlterMerge = (IColMetaData)tKeyCol;
                                if (log.isDebugEnabled())
                                {
                                    log.debug(">>> checking Column:" + tKeyCol);
                                }
                                // The column is searched in the base alter report in this order:
                                // columns to alter, columns to add, unmodifiable columns;
                                // isInBaseReport stops the later searches once it is found.
                                boolean isInBaseReport = false;
                                // 先查ColumnsNeedToAlter，若没有，再找fetchColumnsNeedToAdd，再没有，再找fetchColumnsUnmodifiable
                                Map<IColMetaData,SchemaCheckReport<IColMetaData>> tMap =
                                        tReportToAlterInBase
                                                .fetchColumnsNeedToAlterShallow();
                                Set<IColMetaData> tSet = tMap.keySet();
                                // Iterates a copy of the keys, so removeRecord and addColumnToAdd
                                // below do not disturb the loop.
                                IColMetaData[] tKeys = new IColMetaData[tMap.size()];
                                tKeys = tSet.toArray(tKeys);
                                for (IColMetaData tColToAlterInBase : tKeys)
                                {
                                    if (tColToAlterMerge.getColumnName().equals(
                                            tColToAlterInBase.getColumnName()))
                                    {
                                        isInBaseReport = true;
                                        // Add mode: the base's alter record for the column is
                                        // replaced by an add of the incoming column.
                                        if (MERGE_MODE_ADD == pMode)
                                        {
                                            if (log.isDebugEnabled())
                                            {
                                                log.debug(">>> Found a Column:"
                                                          + tColToAlterMerge
                                                          + " to add in Base to ALTER:"
                                                          + tColToAlterInBase);
                                            }
                                            // 若在BaseReport中找到，则消除原记录再直接追加
                                            SchemaCheckReport<IColMetaData> tSubReport =
                                                    tMap.get(tColToAlterInBase);
                                            tReportToAlterInBase.removeRecord(tSubReport);
                                            tReportToAlterInBase
                                                    .addColumnToAdd(tColToAlterMerge);
                                        }
                                        else if (MERGE_MODE_ALTER == pMode)// merge
                                        {
                                            // Alter mode: the base record is merged with the
                                            // incoming one only when the generator says the
                                            // incoming column differs; an unalterable pair
                                            // replaces the base record with an unmodifiable one.
                                            if (isMap)
                                            {
                                                Object tValue = ((Map)tObj).get(tKeyCol);
                                                if (tValue instanceof SchemaCheckReport
                                                    && ((SchemaCheckReport)tValue).getTarget() instanceof IColMetaData)
                                                {
                                                    SchemaCheckReport<IColMetaData> tColReportInBase =
                                                            tMap.get(tColToAlterInBase);
                                                    SchemaCheckReport<IColMetaData> tColReportInCheck =
                                                            (SchemaCheckReport)tValue;
                                                    ISQLGenerator tSqlGenerator =
                                                            this.getMetaFactory()
                                                                    .getSqlGenerator(
                                                                            tReportToAlterInBase
                                                                                    .getTarget()
                                                                                    .getDBType());
                                                    try
                                                    {
                                                        boolean isNeedAlter =
                                                                tSqlGenerator.isNeedToAlter(
                                                                        tColReportInCheck
                                                                                .getTarget(),
                                                                        tColReportInBase
                                                                                .getTarget(),
                                                                        pAlterMode);
                                                        if (isNeedAlter)
                                                        {
                                                            tColReportInBase
                                                                    .mergeColRecord(tColReportInCheck);
                                                        }
                                                    }
                                                    catch (QSQLException e)
                                                    {
                                                        tReportToAlterInBase
                                                                .removeRecord(tColReportInBase);
                                                        tReportToAlterInBase
                                                                .addUnmodifiableColumn(
                                                                        tColReportInCheck
                                                                                .getTarget(),
                                                                        tColReportInBase
                                                                                .getTarget(),
                                                                        e
                                                                                .getExceptionCode());
                                                    }
                                                }
                                            }
                                        }
                                        else
                                        {
                                            // Remove mode: the base alter record gives way to a
                                            // drop of the column.
                                            if (MERGE_MODE_REMOVE == pMode
                                                && MERGE_MODE_REMOVE == pAlterMode)
                                            {
                                                SchemaCheckReport<IColMetaData> tSubReport =
                                                        tMap.get(tColToAlterInBase);
                                                tReportToAlterInBase.removeRecord(tSubReport);
                                                tReportToAlterInBase
                                                        .addColumnToDrop(tColToAlterMerge);
                                            }
                                        }
                                        break;
                                    }
                                }
                                if (log.isDebugEnabled())
                                {
                                    log.debug(">>> after checking ColumnsNeedToAlter in base Column:"
                                              + tKeyCol
                                              + " isInBaseReport:"
                                              + isInBaseReport);
                                }
                                if (!isInBaseReport)
                                {
                                    // Add mode: the incoming column replaces the pending add if
                                    // the generator finds a difference; an unalterable pair turns
                                    // the pending add into an unmodifiable record.
                                    List<IColMetaData> tColsToAddInBase =
                                            tReportToAlterInBase.fetchColumnsNeedToAddShallow();
                                    for (IColMetaData tColToAddInBase : tColsToAddInBase)
                                    {
                                        if (tColToAddInBase.getColumnName().equals(
                                                tColToAlterMerge.getColumnName()))
                                        {
                                            isInBaseReport = true;
                                            if (MERGE_MODE_ADD == pMode)
                                            {
                                                if (log.isDebugEnabled())
                                                {
                                                    log.debug(">>> finding...in schema to new Cols, we check it");
                                                }
                                                ISQLGenerator tSqlGenerator =
                                                        this.getMetaFactory()
                                                                .getSqlGenerator(
                                                                        tReportToAlterInBase
                                                                                .getTarget()
                                                                                .getDBType());
                                                try
                                                {
                                                    boolean isNeedAlter =
                                                            tSqlGenerator.isNeedToAlter(
                                                                    tColToAlterMerge,
                                                                    tColToAddInBase,
                                                                    pAlterMode);
                                                    if (isNeedAlter)
                                                    {
                                                        if (log.isDebugEnabled())
                                                        {
                                                            log.debug(">>> finding...in schema to new Cols, need to alter, we remove original, add new one:"
                                                                      + tColToAlterMerge);
                                                        }
                                                        tReportToAlterInBase
                                                                .removeColumnToAdd(tColToAddInBase);
                                                        tReportToAlterInBase
                                                                .addColumnToAdd(tColToAlterMerge);
                                                    }
                                                    else
                                                    {
                                                        if (log.isDebugEnabled())
                                                        {
                                                            log.debug(">>> finding...in schema to new Cols, no need to alter:"
                                                                      + tColToAlterMerge
                                                                      + " to:"
                                                                      + tColToAddInBase);
                                                        }
                                                    }
                                                }
                                                catch (QSQLException e)
                                                {
                                                    if (log.isDebugEnabled())
                                                    {
                                                        log.debug(">>> finding...in schema to new Cols, unable to alter to newest column, addUnmodifiableColumn:"
                                                                  + tColToAlterMerge
                                                                  + ", code:"
                                                                  + e.getExceptionCode());
                                                    }
                                                    tReportToAlterInBase
                                                            .removeColumnToAdd(tColToAddInBase);
                                                    tReportToAlterInBase
                                                            .addUnmodifiableColumn(
                                                                    tColToAlterMerge,
                                                                    tColToAddInBase,
                                                                    e.getExceptionCode());
                                                }
                                            }
                                            else if (MERGE_MODE_ALTER == pMode)
                                            {
                                                // An alteration for a column the base only adds is
                                                // not applied; it is only logged as a warning.
                                                if (log.isWarnEnabled() && isMap)
                                                {
                                                    log.warn(" Column from To-Merge report appears in Column to-add in Base-report, weird...");
                                                }
                                            }
                                            else if (MERGE_MODE_REMOVE == pMode
                                                     && MERGE_MODE_REMOVE == pAlterMode)
                                            {
                                                // fetchColumnsNeedToAdd中删除，加入ColumnsNeedToDrop中
                                                tReportToAlterInBase
                                                        .removeColumnToAdd(tColToAddInBase);
                                                tReportToAlterInBase
                                                        .addColumnToDrop(tColToAlterMerge);
                                            }
                                            break;
                                        }
                                    }
                                }
                                if (log.isDebugEnabled())
                                {
                                    log.debug(">>> after checking fetchColumnsNeedToAdd in base Column:"
                                              + tKeyCol
                                              + " isInBaseReport:"
                                              + isInBaseReport);
                                }
                                if (!isInBaseReport)
                                {
                                    // Last search in the base: unmodifiable records whose expected
                                    // column has the same name.
                                    List<ICheckRecord> tColsUnmodifyInBase =
                                            tReportToAlterInBase.fetchColumnsUnmodifiableShallow();
                                    for (ICheckRecord tRcdUnModifyInBase : tColsUnmodifyInBase)
                                    {
                                        if (tRcdUnModifyInBase.getExpectedValue() instanceof IColMetaData
                                            && ((IColMetaData)tRcdUnModifyInBase
                                                    .getExpectedValue()).getColumnName().equals(
                                                    tColToAlterMerge.getColumnName()))
                                        {
                                            if (MERGE_MODE_ADD == pMode)
                                            {
                                                // tA is the existing column, tB the one the base
                                                // expected, tC the incoming one. If tC differs from
                                                // tB, tC is checked against tA: when tA can't become
                                                // tC the record now expects tC, when it can the
                                                // record is left as is. If tC and tB can't be
                                                // compared at all, another unmodifiable record is
                                                // added.
                                                IColMetaData tA =
                                                        (IColMetaData)tRcdUnModifyInBase
                                                                .getActualValue();
                                                IColMetaData tB =
                                                        (IColMetaData)tRcdUnModifyInBase
                                                                .getExpectedValue();
                                                IColMetaData tC = tColToAlterMerge;
                                                ISQLGenerator tSqlGenerator =
                                                        this.getMetaFactory()
                                                                .getSqlGenerator(
                                                                        tReportToAlterInBase
                                                                                .getTarget()
                                                                                .getDBType());
                                                try
                                                {
                                                    if (tSqlGenerator.isNeedToAlter(
                                                            tC,
                                                            tB,
                                                            pAlterMode))
                                                    {
                                                        try
                                                        {
                                                            tSqlGenerator.isNeedToAlter(
                                                                    tC,
                                                                    tA,
                                                                    pAlterMode);
                                                        }
                                                        catch (QSQLException e)
                                                        {
                                                            // the actual column can not be altered to the merged one, expect the merged one instead
                                                            if (tRcdUnModifyInBase instanceof ValidateRecord)
                                                            {
                                                                ((ValidateRecord)tRcdUnModifyInBase)
                                                                        .setExpectedValue(tC);
                                                            }
                                                        }
                                                    }
                                                }
                                                catch (QSQLException e)
                                                {
                                                    tReportToAlterInBase
                                                            .addUnmodifiableColumn(
                                                                    tC,
                                                                    tB,
                                                                    e.getExceptionCode());
                                                }
                                            }
                                            else
                                            {
                                                if (MERGE_MODE_ALTER == pMode && isMap)
                                                {
                                                    // 由于Column在Base为不可修改，则在Base上不进行任何处理
                                                }
                                                else
                                                {
                                                    if (MERGE_MODE_REMOVE == pMode
                                                        && MERGE_MODE_REMOVE == pAlterMode)
                                                    {
                                                        // 从fetchColumnsUnmodifiable中删除，加入ColumnsNeedToDrop中
                                                        tReportToAlterInBase
                                                                .removeColumnUnmodifiable((IColMetaData)tRcdUnModifyInBase
                                                                        .getExpectedValue());
                                                        tReportToAlterInBase
                                                                .addColumnToDrop((IColMetaData)tRcdUnModifyInBase
                                                                        .getExpectedValue());
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                                if (log.isDebugEnabled())
                                {
                                    log.debug(">>> after checking fetchColumnsUnmodifiable in base Column:"
                                              + tKeyCol
                                              + " isInBaseReport:"
                                              + isInBaseReport);
                                }
                                // Not found anywhere in the base alter report: add mode adds the
                                // column, alter mode attaches the incoming column report, remove
                                // mode drops the column.
                                if (!isInBaseReport)
                                {
                                    if (MERGE_MODE_ADD == pMode)
                                    {
                                        if (log.isDebugEnabled())
                                        {
                                            log.debug(">>> finding...not in schema to new Cols, we add directly:"
                                                      + tColToAlterMerge
                                                      + " to Base:"
                                                      + tReportToAlterInBase);
                                        }
                                        tReportToAlterInBase.addColumnToAdd(tColToAlterMerge);
                                    }
                                    else
                                    {
                                        if (MERGE_MODE_ALTER == pMode && isMap)
                                        {
                                            Object tValue = ((Map)tObj).get(tKeyCol);
                                            if (tValue instanceof SchemaCheckReport
                                                && ((SchemaCheckReport)tValue).getTarget() instanceof IColMetaData)
                                            {
                                                if (log.isDebugEnabled())
                                                {
                                                    log.debug(">>> finding...not in alter schema, we alter one:"
                                                              + tValue
                                                              + " to Base:"
                                                              + tReportToAlterInBase);
                                                }
                                                tReportToAlterInBase
                                                        .addContainedObjRecord((SchemaCheckReport)tValue);
                                            }
                                        }
                                        else
                                        {
                                            if (MERGE_MODE_REMOVE == pMode
                                                && MERGE_MODE_REMOVE == pAlterMode)
                                            {
                                                tReportToAlterInBase.addColumnToDrop(tColToAlterMerge);
                                            }
                                        }
                                    }
                                }
                            }// ~
                        }// ~
                        break;
                    }// ~
                }// ~
            }// ~
            if (log.isDebugEnabled())
            {
                log.debug(">>> mergeReportColsInner, isSchemaExisted:"
                          + isSchemaExisted
                          + " for fetchTableReportsNeedToAlter.");
            }
            // 在Base的原表或其下层Table上追加操作
            if (!isSchemaExisted)
            {
                // 如果在一级Base中存在，直接做为下级处理，如没有，则在下一级的NextLevel中找。
                boolean isRoot = false;
                // Last resort: the base target itself (isRoot) or a next-level schema found by
                // table name; for a next-level schema each column gets its own new sub-report on
                // that schema.
                IRDBSchema tMatchedSchema = null;
                if (pBaseReport.getTarget().isTheSameTable(tSchemaToCheckCol))
                {
                    tMatchedSchema = pBaseReport.getTarget();
                    isRoot = true;
                }
                if (tMatchedSchema == null)
                {
                    if (log.isDebugEnabled())
                    {
                        log.debug(">>> check Equals schema for:" + tSchemaToCheckCol
                                  + " in base:" + pBaseReport.getTarget());
                    }
                    tMatchedSchema =
                            pBaseReport.getTarget().findNextLvlSchema(
                                    tSchemaToCheckCol.getTableName(),
                                    true);
                    isRoot = false;
                }
                if (log.isDebugEnabled())
                {
                    log.debug(">>> found Equals schema for:"
                              + tMatchedSchema
                              + " isRoot:"
                              + isRoot);
                }
                if (tMatchedSchema != null)
                {
                    if (log.isDebugEnabled())
                    {
                        log.debug(">>> finding...To Check Schema:" + tSchemaToCheckCol
                                  + " in Equals-Base:" + tMatchedSchema);
                    }
                    isSchemaExisted = true;
                    Object tObj = pColsMapToCheck.get(tSchemaToCheckCol);
                    Iterator it = null;
                    boolean isMap = false;
                    if (tObj instanceof List)
                    {
                        it = ((List)tObj).iterator();
                    }
                    else if (tObj instanceof Map)
                    {
                        isMap = true;
                        it = ((Map)tObj).keySet().iterator();
                    }
                    else
                    {
                        continue;
                    }
                    while (it.hasNext())
                    {
                        Object tKeyCol = it.next();
                        if (tKeyCol instanceof IColMetaData)
                        {
                            if (MERGE_MODE_ADD == pMode)
                            {
                                if (log.isDebugEnabled())
                                {
                                    log.debug(">>> Found Equals-Base for to-Add column:"
                                              + tKeyCol
                                              + " mode:"
                                              + MERGE_MODE_ADD);
                                }
                                // On the base target the column change goes straight into the base
                                // report; otherwise it is wrapped in a sub-report.
                                if (isRoot)
                                {
                                    pBaseReport.addColumnToAdd((IColMetaData)tKeyCol);
                                }
                                else
                                {
                                    // 建立下一级的Report
                                    SchemaCheckReport<IRDBSchema> tSub =
                                            new SchemaCheckReport<IRDBSchema>(tMatchedSchema);
                                    tSub.addColumnToAdd((IColMetaData)tKeyCol);
                                    pBaseReport.addContainedObjRecord(tSub);
                                }
                            }
                            else if (MERGE_MODE_ALTER == pMode)
                            {
                                if (isMap)
                                {
                                    Object tSubObj = ((Map)tObj).get(tKeyCol);
                                    if (tSubObj instanceof SchemaCheckReport
                                        && ((SchemaCheckReport)tSubObj).getTarget() instanceof IColMetaData)
                                    {
                                        if (log.isDebugEnabled())
                                        {
                                            log.debug(">>> Found Equals-Base for to-Alter column:"
                                                      + tKeyCol);
                                        }
                                        if (isRoot)
                                        {
                                            pBaseReport
                                                    .addContainedObjRecord((SchemaCheckReport)tSubObj);
                                        }
                                        else
                                        {
                                            SchemaCheckReport<IRDBSchema> tSub =
                                                    new SchemaCheckReport<IRDBSchema>(
                                                            tMatchedSchema);
                                            tSub
                                                    .addContainedObjRecord((SchemaCheckReport)tSubObj);
                                            pBaseReport.addContainedObjRecord(tSub);
                                        }
                                    }
                                }
                            }
                            else
                            {
                                if (MERGE_MODE_REMOVE == pMode && MERGE_MODE_REMOVE == pAlterMode)
                                {
                                    if (log.isDebugEnabled())
                                    {
                                        log.debug(">>> Found Equals-Base for to-Remove column:"
                                                  + tKeyCol);
                                    }
                                    if (isRoot)
                                    {
                                        pBaseReport.addColumnToDrop((IColMetaData)tKeyCol);
                                    }
                                    else
                                    {
                                        SchemaCheckReport<IRDBSchema> tSub =
                                                new SchemaCheckReport<IRDBSchema>(
                                                        tMatchedSchema);
                                        tSub.addColumnToDrop((IColMetaData)tKeyCol);
                                        pBaseReport.addContainedObjRecord(tSub);
                                    }
                                }
                            }
                        }
                    }// ~
                }// ~
            }// ~
            // Reached when no stage matched, for example a table the base neither drops, creates,
            // alters nor contains; the whole merge fails instead of losing the change.
            if (!isSchemaExisted)
            {
                throw new QDaoException(
                        pBaseReport.getTarget(),
                        DaoExceptionCode.DA_RDB_SCHEMA_TO_MERGE_NOT_FOUND_IN_BASE,
                        tSchemaToCheckCol,
                        null,
                        "Fail to find Schema in BaseReport while merge schema.");
            }
        }
    }// ~
}// ~
