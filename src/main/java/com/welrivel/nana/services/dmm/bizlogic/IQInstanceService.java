package com.welrivel.nana.services.dmm.bizlogic;

import com.welrivel.nana.data_transfer.dmm.QueryCondition;
import com.welrivel.nana.domain.dmm.access_control.AbsCmItem;
import com.welrivel.nana.domain.dmm.data_source.IQDataSource;
import com.welrivel.nana.domain.dmm.dataobject.AbsDataObject;
import com.welrivel.nana.domain.dmm.dataobject.QDataGraph;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.services.dmm.exception.QServiceException;
import com.welrivel.nana.services.listreader.ListResultsTO;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 针对模型和表里的数据处理服务
 * 
 */
public interface IQInstanceService {

    /**
     * 根据指定的CmItem和VO，在RDB中创建一对应的新的数据行。假如新数据的主键没有PK属性，将会创建之。
     * 
     * @param cmItemClass
     * @param dataGraph
     * @return Serializable dataOid
     * @throws QBizLogicException
     *             , QServiceException
     */
    public Serializable createDataObject(Class<? extends AbsCmItem> cmItemClass, QDataGraph dataGraph)
            throws QBizLogicException, QServiceException;

    /**
     * 找到某个版本的数据对象，包含AbsEntity的版本和数据ＯＩＤ　
     * 
     * @param serializable
     *            The PK of the data object to be loaded.
     * @param cmItemClass
     * @param versionOid
     * @param depth
     * @param isLoadOnDemand
     *            - true when we don't know what will be retrieved in advance, like App Client;
     *            otherwise, when known, issue to false, like App Server
     * @param isReverseRelation
     *            whether to build an opposite attribute for one-to-one relations between AbsDataObject and Serializable.Deep.
     * @return QDataGraph
     * @throws QBizLogicException
     *             , QServiceException
     */
    public QDataGraph findByPK(
        Serializable serializable, Class<? extends AbsCmItem> cmItemClass,
        String versionOid, int depth,
        boolean isLoadOnDemand, boolean isReverseRelation)
            throws QBizLogicException, QServiceException;

    /**
     * Use simple query protocol to query shallow data information, which data
     * is copied from Schema-tables. Note: If user already load an object once
     * time, this object will be overwrite. pmOids will return ALL properties if
     * its size is 0.
     * 
     * @param cmItemClass
     * @param cmItemOid
     * @param versionNum
     * @param pmOids
     * @param pmCriterias
     * @param pmOrders
     * @param pageNum
     *          The pageIndex number to retrieve from 0; if it's 0, means retrieve all.
     * @param pageSize
     *          The rows per page; if it's 0, means retrieve all.
     * @param isLoadDeletedModel
     * @param isReverseRelation
     *            whether to build an opposite attribute for one-to-one relations
     *            between AbsDataObject and Serializable.BEWARE to set this flag to true.
     * @param isOnlyCountSize
     *            will return a ListResults with only size indicator
     * @return ListResultsTO
     * @throws QBizLogicException
     *             , QServiceException
     */
    public ListResultsTO<AbsDataObject> findDataObjectsShallow(
        Class<? extends AbsCmItem> cmItemClass, String cmItemOid,
        int versionNum, Collection<String> pmOids,
        Collection<QueryCondition> pmCriterias,
        Map<String, Boolean> pmOrders, int pageNum,
        int pageSize, boolean isLoadDeletedModel,
        boolean isReverseRelation, boolean isOnlyCountSize)
        throws QBizLogicException, QServiceException;

    /**
     * 通过SQL语句查询数据，并将结果以HashMap的形式放入List返回
     * 
     * @param selectSQL
     * @param countSql
     * @param orderBy
     * @param dataSource
     * @param pageNum
     *            从0开始，如果为0，表示查询所有
     * @param pageSize
     *            一页的长度
     * @param isOnlyCountSize
     * @return ListResultsTO<HashMap<String, Object>>
     * @throws QBizLogicException
     *             , QServiceException
     */
    public ListResultsTO<HashMap<String, Object>> queryBySQL(
        String selectSQL, String countSql,
        String orderBy, IQDataSource dataSource,
        int pageNum, int pageSize, boolean isOnlyCountSize)
        throws QBizLogicException, QServiceException;

    /**
     * 根据PK删除相应的记录。无论中间表还是可维护表，只要可确认PK值很容易被删除即可。 如果关键约束表无法被删除，则会抛出异常。
     * Note 1: Will delete ONLY the specified rows in the PRIMARY table. The ONLY way to delete the child rows 
     * is by database FK cascade policy exist while create the data schema. 
     * 
     * But, you can always delete child rows by the way of {@link AbsCmItem} update pathway. This brings you in the attention
     * that they are tightly associated!
     * 
     * @param pk
     *            String
     * @param ownerCmItemClass
     *            Class<? extends AbsCmItem> used to find it's Cmitem Oid
     * @param cmItemId
     *            String
     * @param versionNum
     *            int
     * @param operatorId
     *            String
     * @return int
     * @throws QBizLogicException
     *             , QServiceException
     */
    public int removeByPK(String pk, Class<? extends AbsCmItem> ownerCmItemClass, String cmItemId, int versionNum, String operatorId)
        throws QBizLogicException, QServiceException;

    /**
     * 根据现有的数据布局表内的记录，更新之
     * 
     * @param cmItemClass
     * @param dataGraph
     * @return int
     * @throws QBizLogicException
     *             , QServiceException
     */
    public int updateDataObject(Class<? extends AbsCmItem> cmItemClass, QDataGraph dataGraph)
            throws QBizLogicException, QServiceException;

}
