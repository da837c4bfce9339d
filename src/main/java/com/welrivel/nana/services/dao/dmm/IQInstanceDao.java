package com.welrivel.nana.services.dao.dmm;

import com.welrivel.nana.data_transfer.dmm.DataObjectForListDTO;
import com.welrivel.nana.data_transfer.dmm.QueryCondition;
import com.welrivel.nana.domain.dmm.AbsBizModel;
import com.welrivel.nana.domain.dmm.access_control.AbsCmItem;
import com.welrivel.nana.domain.dmm.dao.IRDBSchema;
import com.welrivel.nana.domain.dmm.data_source.IQDataSource;
import com.welrivel.nana.domain.dmm.dataobject.AbsDataObject;
import com.welrivel.nana.domain.dmm.dataobject.QDataGraph;
import com.welrivel.nana.domain.dmm.report.ObjectCheckReport;
import com.welrivel.nana.domain.dmm.report.ReferencedRecord;
import com.welrivel.nana.domain.dmm.report.SchemaCheckReport;
import com.welrivel.nana.services.listreader.ListResultsTO;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IQInstanceDao {

    /**
     * This method is to perform the comprehensive multi-datasource
     * FK conformant of pQModel.<br>
     * Requirements:<br>
     * - datasource metaprovisioning must be enabled for all pQModel,
     * and its belonging enabled reference models.<br>
     * - if below data model exists, it must map to the same datasource.
     * - if below model references above model, all oid-references must
     * have the same value.
     * - if above model references below model, the below must already
     * be saved before test by pessimistic lock..
     * - the root model pointed by pQModelOnTest must exist in datasource
     * and correct its metaprovisioning status. Its belonged refrenced
     * models must also exists.
     */
    public SchemaCheckReport<IRDBSchema> checkTables(AbsBizModel pQModelOnTest, IQDataSource pDatasource,
                                                     boolean pIsCheckData, boolean pIsIncludeChildren) throws QDaoException;

    /**
     * CmItem-level variant of checkTables that yields one schema report per data source. The
     * result is keyed by IQDataSource, so the key class's equals and hashCode decide whether two
     * data sources share an entry. Iteration order follows whatever Map implementation is
     * returned, so callers should not rely on it. pIsAutoCreate is passed through with no further
     * contract stated here.
     */
    public Map<IQDataSource, SchemaCheckReport<IRDBSchema>> checkTables(AbsCmItem pCmItem, boolean pIsAutoCreate)
                    throws QDaoException;

    /**
     * This method is used to create a DataObject into persistent layer,<br>
     * to meet the SQL requirement, the mother table corresponding to the
     * lowest-level EntitySchema must be created first.<br>
     *
     * @param pDataGraph The logical layer representation of an EntityObject
     * @param pDatasource The DataSource to be resort
     * @param pIsContextExists if false, then will create one new
     *                           context everytime when finishing insert the
     *                           whole dataGraph; otherwise a persistence
     *                           context is already prepared for holding
     *                           all datagraph under instantiation.
     * @return The oid of created dataObject
     * @throws QDaoException if anything wrong happens when executing the
     *                    insertion query.
     */
    public String createDataObject(QDataGraph pDataGraph, IQDataSource pDatasource, boolean
                    pIsContextExists) throws
                    QDaoException;

    /**
     * This method removes the form data object with those record
     * referencing it in a numeric relationship.<br>
     *
     * @param pOID                The query keyword, which can be of
     *                            DatabaseValue type only.
     * @param pBizModel           pOID's schema object's model
     * @param pIgnoreException    Set if ignore exception
     * @param pDatasource         The mother datasource belonged by the dataObject
     *                            to be opeated
     * @param pIsRemoveUnderModel The switch for removing the records under the model
     * @return The number of deleted record(s)
     * @throws QDaoException On record not found
     */
    public int deleteDataObject(Serializable pOID, AbsBizModel pBizModel, boolean
                                pIgnoreException, IQDataSource pDatasource, boolean pIsRemoveUnderModel) throws QDaoException;

    /**
     * This method retrieves the AbsDataObject instance by PK, while
     * returns null if no record found.<br>
     *
     * @param pOID            The query keyword, which can be of type
     *                        String, Long, CompositePK,
     *                        or DatabaseValue.
     * @param pModel          pOID's schema object's model
     * @param pIsIncludeSub   The switch to indicate whether
     *                        subclasses of AbsDataObject are included for creation
     *                        if possible
     * @param pIsProcessFile  The switch to indicate whether or not to
     *                        build path for each individual file type ResourceObject given
     *                        pIsIncludeSub == true.
     * @param pDatasource     The target datasource to be operated
     * @param pIsLazyLoadFile to load FileObject or not
     * @return The target AbsDataObject record, it is of exact type
     * if pIsIncludeSub == true
     * @throws QDaoException when more than one record found
     */
    public AbsDataObject findDataObjectByPK(Serializable pOID, AbsBizModel pModel, boolean
                    pIsIncludeSub, boolean pIsProcessFile, IQDataSource pDatasource, boolean
                                                    pIsLazyLoadFile)
                    throws
                    QDaoException;

    /**
     * This method retrieves a collection of IRecordDisplayItem instance
     * from persistent layer. The returned result is depressed, which
     * means if there is complex object relationship then the embedded
     * objects are all addressed as string only.
     *
     * @param pModel             The target model with corresponding provision
     *                           flag to be quired. The returned wouldn't
     *                           be AbsDataObject since it is shallow load.
     * @param pNameOrIdListToLoad Used to specify which fields are the
     *                           values are desired to be in the returned.
     *                           For example, there is no any idListToLoad
     *                           specified, then all possible fields including
     *                           OID will be returned; if the idListToLoad
     *                           is "id", "name" then the value of "id", "name"
     *                           and "oid" will be returned only. If not given
     *                           then the value of all IAttributes are
     *                           returned.
     * @param pQueryMap          The query map of the query, the first
     *                           item is the
     *                           column prefix, the second part is the query
     *                           value, and the last Integer reflects the
     *                           operator rule
     * @param pSortQueryMap      An LinkedHashMap to define the sort priority.
     *                           The Boolean value represents if sort is done
     *                           in ascending way.
     * @param pViewDatasource    The {@link IQDataSource} instance of
     *                           designated datasource to be viewed. QDatasource
     *                           can have different type, and each viewer can
     *                           only view its compatible QDatasources.
     * @param pOffset            The offset value which will be used in
     *                           the generated pagination SQL
     * @param pNum               The maximum number of data to be shown
     * @param pIsCount           The switch to indicate inner query is
     *                           for counting only or for the actual list
     *                           query.
     * @param pIsSkipEagerETM    if true, the {@code eagerCreate} flagged
     *                           {@link com.welrivel.nana.domain.dmm.dataobject
     *                           .QEntitySchema} will be still shown in the result list;<br>
     *                           otherwise such {@link com
     *                           .dsc.nana.domain.dmm.dataobject.QEntitySchema}
     *                           will be excluded.
     * @param pIsToExecuteSQL    if true, the test criteria is executed
     *                           as the mapped SQL, this provides the test with highest performance
     *                           and accuracy
     * @return The Qitem Collection
     * @throws QDaoException if anything goes wrong<br>
     */
    public ListResultsTO<AbsDataObject> findDataObjectsShallow(AbsBizModel pModel,
                                                               Collection<String> pNameOrIdListToLoad,
                                                               Collection<QueryCondition> pQueryMap,
                                                               Map<String, Boolean> pSortQueryMap,
                                                               IQDataSource pViewDatasource,
                                                               int pOffset, int pNum,
                                                               boolean pIsCount, boolean pIsSkipEagerETM, boolean pIsToExecuteSQL, boolean pIsIncContentItem)
                    throws
                    QDaoException;

    /**
     * This method retrieves a collection of IRecordDisplayItem instance
     * from persistent layer. The returned result is depressed, which
     * means if there is complex object relationship then the embedded
     * objects are all addressed as string only.<br>
     *
     * @param pModel             The target model with corresponding provision
     *                           flag to be quired. The returned wouldn't
     *                           be AbsDataObject since it is shallow load.
     * @param pNameOrIdListToLoad Used to specify which fields are the
     *                           values are desired to be in the returned.
     *                           For example, there is no any idListToLoad
     *                           specified, then all possible fields including
     *                           OID will be returned; if the idListToLoad
     *                           is "id", "name" then the value of "id", "name"
     *                           and "oid" will be returned only. If not given
     *                           then the value of all IAttributes are
     *                           returned.
     * @param pQueryMap          The query map of the query, the first
     *                           item is the
     *                           column prefix, the second part is the query
     *                           value, and the last Integer reflects the
     *                           operator rule
     * @param pSortQueryMap      An LinkedHashMap to define the sort priority.
     *                           The Boolean value represents if sort is done
     *                           in ascending way.
     * @param pViewDatasource    The {@link IQDataSource} instance of
     *                           designated datasource to be viewed. QDatasource
     *                           can have different type, and each viewer can
     *                           only view its compatible QDatasources.
     * @param pOffset            The offset value which will be used in
     *                           the generated pagination SQL
     * @param pNum               The maximum number of data to be shown
     * @param pIsCount           The switch to indicate inner query is
     *                           for counting only or for the actual list
     *                           query.
     * @param pIsSkipEagerETM    if true, the {@code eagerCreate} flagged
     *                           {@link com.welrivel.nana.domain.dmm.dataobject
     *                           .QEntitySchema} will be still shown in the result list;<br>
     *                           otherwise such {@link com
     *                           .dsc.nana.domain.dmm.dataobject.QEntitySchema}
     *                           will be excluded.
     * @param pIsToExecuteSQL    if true, the test criteria is executed
     *                           as the mapped SQL, this provides the test with highest performance
     *                           and accuracy
     * @param pHasReference      true to find only ObjectReference objects
     *                           which are depended by some other reference,
     *                           thus deleting those objects are not allowed.<br>
     *                           false to find ObjectReference objects regardless
     *                           the property of dependency.
     * @return The Qitem Collection
     * @throws QDaoException if anything goes wrong, or the pHasReference
     *                    is true when pModel is not an entityModel
     */
    public ListResultsTO<DataObjectForListDTO> findDataObjects(AbsBizModel pModel,
                                                               Collection<String> pNameOrIdListToLoad,
                                                               Collection<QueryCondition> pQueryMap,
                                                               Map<String, Boolean> pSortQueryMap,
                                                               IQDataSource pViewDatasource, int pOffset,
                                                               int pNum,
                                                               boolean pIsCount, boolean pIsSkipEagerETM, boolean pIsToExecuteSQL, Map<String,
                                                               Object> mapProperties, boolean pHasReference)
                    throws QDaoException;

    /**
     * This method find out the unsynced form - page - instances, to
     * make sure there is no duplicated entries in lookup tables.
     *
     * @param pModel          The target model to check, which must
     *                        be EntityModel or ServiceModel
     * @param pDatasource     The target datasource to be operated
     * @return The map of unsynced form instance OIDs
     * @throws QDaoException When Model.isRuntimeProvisionable==false
     */
    public Map<String, String> findUnsyncFormInstanceOID(AbsBizModel pModel, IQDataSource pDatasource,
                                                         boolean pIsSkipEagerETM) throws QDaoException;

    /**
     * This method test whether the DataObject pointed by pDataGraph
     * is duplicated with any exiting record in pDatasource.<br>
     *
     * @param pDataGraph          The corresponding minimum business object
     *                            for duplication test
     * @param pDatasource         The datasource to test on
     * @param pIgnoreEmptyMapping The switch to indicate whether or not
     *                            to image EmptyMapping
     * @param pIsTriggerPostHandler value to indicate whether PostHandler
     *                            should be triggered.
     * @return The duplicated data objects
     * @throws QDaoException if most necessary data not satisfied in pDataGraph
     *                    to be located a certain view.
     */
    public List<AbsDataObject> isDuplicate(QDataGraph pDataGraph, IQDataSource pDatasource,
                                           boolean pIgnoreEmptyMapping , boolean pIsTriggerPostHandler) throws
                    QDaoException;

    /**
     * Find and record content of an dataObject that reference pPK.<br>
     * Following is the process:<br>
     * 1. to locate mapped table of each models,<br>
     * 2. for each such table, prepare the query statements<br>
     * 2.1 complex query, such as the "forItem:", "forEntity:"<br>
     * 2.2 to check each column on if referencing pPK<br>
     * 3. if any found, return it<br>
     * 4. repeat step 2 to find out if there is any qReferece references
     * that AbsDataObject
     *
     * @param pPK                 The OID to find out its referred places
     * @param pFilterTableNameCSV The filtered table name in CSV, set
     *                            to "" for full-scan.
     * @param pDefiningModel      multiple AbsDataObject(?); note the
     *                            pOID will be also tested if it is a recursive relationship
     * @param pAddtionalModelView The map to add additional IDisplayItem
     *                            info for better display
     * @return The list of records referencing pPK
     * @throws QDaoException When pDefiningModel is null,
     *                    or cannot find AbsDataObject by pPK
     */
    public List<ReferencedRecord> isReferencedByDataObject(String pPK, String
                                                                   pFilterTableNameCSV,
                                                           AbsBizModel pDefiningModel,
                                                           List<AbsBizModel> pAddtionalModelView, boolean
                                                                   pFindReference) throws
                    QDaoException;

    /**
     * Find whether an model is referred by any BiZ process instance or
     * BizProcessTasks.
     *
     * @param pPK           The model PK to find out its referred places
     * @param pDefiningModel The model identified by pPK
     * @return The list of referencing records
     * @throws QDaoException The QDaoException eventually thrown by persistent
     * layer.
     */
    public List<ReferencedRecord> isReferencedByProcess(String pPK, String pTableName, AbsBizModel pDefiningModel,
                                                        boolean pFindReference) throws
                    QDaoException;

    /**
     * This method test whether pRDBTable is valid.<br>
     *
     * @param pRDBTable           The schema to be checked
     * @return The check report.
     */
    public ObjectCheckReport isValid(IRDBSchema pRDBTable, boolean pIsCheckData);

    /**
     * This method test whether the DataObject pointed by pDataGraph
     * is a valid record before manipulation.<br>
     *
     * @param pDataGraph          The reference to the DataObject to
     *                            to be inspected.
     * @param pDatasource         The datasource containing the record.
     * @param pIgnoreException    The switch to indicate whether a
     *                            AbsExtensionException (if encountered) can be ignored in
     *                            following operation (such as create). Set false if the
     *                            exception is processed in unit testing only.
     * @return The report details each item to be inspected.
     * @throws QDaoException if the means to test record existence is
     *                    not provided, while CmItem structure not defined.
     */
    public ObjectCheckReport isValid(QDataGraph pDataGraph, IQDataSource pDatasource,
                                     boolean pIgnoreException) throws QDaoException;

    /**
     * Find the records by the given SQL. The returned maps contain the
     * same data as SQL-query thus no:<br>
     * - wild match to embedded object.<br>
     * To solve the problem of ambiguous issue, the table prefix is
     * forced to be added for each column.
     *
     * @param pTopModelID The top model ID of the dataObject to be
     *                    returned
     * @param pSQL        The query statement; the parameter placeholder
     *                    must be ?Entitymodel.property? style, and no white space allowed
     *                    in this style of parameter.<br>
     * @param pDatasource The target datasource to be operated
     * @param pOffset     The offset value which will be used in the
     *                    generated pagination SQL
     * @param pNum        The maximum number of data to be shown
     * @param pIsCount    The switch to indicate inner query is for
     *                    counting only or for the actual list query.
     * @return The list of property value maps
     * @throws QDaoException if nothing found, or anything wrong happens
     *                    during the parsing and converting process of the
     *                    statement.
     */
    public ListResultsTO<HashMap<String, Object>> queryBySQL(String pTopModelID, String pSQL,
                                                             String sFilterSQL, IQDataSource pDatasource, int pOffset, int pNum,
                                                             boolean pIsCount) throws
                    QDaoException;

    /**
     * This method is used to update a DataObject into persistent layer,<br>
     * to meet the SQL requirement, the mother table corresponding to the
     * lowest-level EntitySchema must be created first.<br>
     *
     * @param pDataGraph        The logic layer representation of an
     *                          AbsDataObject
     * @param pDatasource       The DataSource to be resort
     * @param pIsContextExists  if false, then will create one new
     *                               persistence context everytime when finishing
     *                               insert the whole dataGraph; otherwise a persistence
     *                               context is already prepared for holding all
     *                               datagraph under instantiation.
     * @return The number of updated DataObjects
     * @throws QDaoException @see {@link #createDataObject(QDataGraph,
     *                    IQDataSource, boolean)}, or the oid specified doesn't
     * match with a persistent record.<br>
     */
    public int updateDataObject(QDataGraph pDataGraph, IQDataSource pDatasource, boolean
                    pIsContextExists) throws
                    QDaoException;

}
