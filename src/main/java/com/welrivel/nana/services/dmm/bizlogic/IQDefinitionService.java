package com.welrivel.nana.services.dmm.bizlogic;

import com.welrivel.nana.domain.dmm.AbsBizModel;
import com.welrivel.nana.domain.dmm.access_control.AbsCmItem;
import com.welrivel.nana.domain.dmm.access_control.AbsEntity;
import com.welrivel.nana.domain.dmm.access_control.CmItemKey;
import com.welrivel.nana.domain.dmm.access_control.DefEntity;
import com.welrivel.nana.domain.dmm.access_control.LayoutEntity;
import com.welrivel.nana.domain.dmm.enumTypes.EntityStatusType;
import com.welrivel.nana.domain.dmm.report.SchemaCheckReport;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.services.dmm.exception.QServiceException;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 提供和定义和布局实体有关的楼块信息查询和维护服务
 */
public interface IQDefinitionService {

    /**
     * A marker stands for a entity which has been removed. It will be available for entities to replace an constraint definition
     * which needs to scan or check their all associated models.
     */
    public static final String REMOVED_ENTITY_OID = "REMOVED_ENTITY_OID";
    
    /**
     * Companion marker to REMOVED_ENTITY_OID for the version slot. Both constants hold their own
     * names as text. An oid or version string equal to one of them cannot be told apart from the
     * marker, so such values must not be used as real identifiers. Fields in an interface are
     * implicitly public static final, so every implementation shares these exact values. Strings
     * read back from storage or a remote call are usually not the same reference, so compare
     * markers with equals rather than ==.
     */
    public static final String REMOVED_ENTITY_VER = "REMOVED_ENTITY_VER";

    /**
     * Check-in the specified entity, but nothing happens if not the current user check out of this entity. Even though the
     * entity is already checkIn, will still update and persist changes anyway. It will throw the last one's {@link DirtyObjectException}
     * exception if Previous user update this entity and save it into DB. So the second modification will not work as usual. To
     * reminds the second user not surprised by the next moving, repair the second one first.
     * 
     * Note: When user check in an entity, will still allow the exception happen anyway, if the predecessor copy of entity in the
     * input argument owns a different updateStamp with the corresponding copy in physical database.
     * 
     * @param entityOID The oid of the target entity, will be using to search through the all entities in current cache.
     * @param previousUpdStamp String. The predecessor updateStamp of the target entity. It is used to prevent clients updated multiple
     * times on the same predecessor. Note, in order to prevent Incompatible dirty state exception, we only check the predecessor of the 
     * target entity but not whole model except if no error-report returns. Initial value should be the checked-out updateStamp.
     * @param updateTimeStamp The udpated date
     * @param newEntity The 'ModifedObject': new entity to check-in
     * @throws QServiceException For other cases, like RDB errors, or {@link DirtyObjectException} or so on... Note: no BizModel or Entity to
     * be wrapped any more in this context, for it'll be loaded at the following stage...
     * @return String The new updateStamp of the input entity.
     */
    public String checkIn(String entityOID, String previousUpdStamp, Date updateTimeStamp, AbsEntity newEntity) throws QBizLogicException, QServiceException;
    
    /**
     * @see #checkIn(String, String, Date, AbsEntity)
     */
    public void checkInClient(String entityOID, String previousUpdStamp, Date updateTimeStamp) throws QServiceException;
  
    /**
     * Non-blocking: only check out if it never be checked out. The updated date of the checked out entity will be changed to the input date
     * anyway. If a user checked out the data and failed to check back in, their work will be kept and accessible by the user who do the
     * checkOut next time.
     * 
     * Restrictions: Client call only!
     * @param entityOID String. The oid of target entity to check out
     * @param previousUpdStamp
     * @param updateTimeStamp The date of executing this operation
     * @throws QBizLogicException if the entity cannot be checkOut due to a different predecessor updateStamp. Please try {@link #loadEntity(String)} first
     * @return AbsEntity the updateStamp of returning entity will be same with the input updateStamp.
     */
    public AbsEntity checkOut(String entityOID, String previousUpdStamp, Date updateTimeStamp) throws QBizLogicException, QServiceException;
    
    /**
     * Always check out the entity pointed-to, no matter whether it is checked out by current user or not. It can also denote previous updater state
     * so that this entity will be updated by current user at first. The ex update stamp will be changed to the input date anyway.
     * Restrictions: Client call only!
     * @param entityOID
     * @param updateTimeStamp The date of executing this operation
     */
    public void checkOutClient(String entityOID, String previousUpdStamp, Date updateTimeStamp) throws QServiceException;

    /**
     * Verify if all tables related with this entity are ready to respond user interaction. By giving an criteria whether
     * to check compatibility for data rows as well, if user force to repair some embedded tables, server will start to read
     * all old data rows and copied and insert them into new version tables to keep all data available.
     * 
     * @param entityDTO AbsEntity
     * @return SchemaCheckReport
     * @throws QServiceException {@link AbsEntityNotFoundException} if given entity is not exist or invalid
     */
    public SchemaCheckReport checkTablesByEntity(AbsEntity entityDTO) throws QBizLogicException, QServiceException;

    /**
     * Verify if all tables related with this entity are ready to respond user interaction. By giving an criteria whether
     * to check compatibility for data rows as well, if user force to repair some embedded tables, server will start to read
     * all old data rows and copied and insert them into new version tables to keep all data available.
     * 
     * @param pEntityOid String the oid of an entity
     * @param pIsCheckData boolean
     * @return SchemaCheckReport
     * @throws QServiceException if given entity is not exist or invalid
     */
    public SchemaCheckReport checkTablesByEntityOID(String pEntityOid, boolean pIsCheckData)
        throws QBizLogicException, QServiceException;

    /**
     * Reset all soft-asked cache objects including: AbsBizModel, AbsEntity
     */
    public void clearCache() throws QServiceException;

    /**
     * Create a new CmItem into RDB, but not into cache until MDDChecked.MDDCHECKED_PASS or MDDChecked.MDDCHHECKED_WARNING
     * got back for isSkipMDDCheck = false.
     * 
     * Remember to flush {@link IQDefinitionService#monitorModelsInCache()} first if not empty during this process.
     * When failed, just throw RuntimeException for Remote caller, but return thrown Exception to JVM runtime caller.
     * 
     * @param cmItemDTO
     * @return String - OID
     */
    public String createCmItem(AbsCmItem cmItemDTO) throws QBizLogicException, QServiceException;

    /**
     * Create and persist a NoCmBizModel properly. Throws exception in following cases:
     *     1. When a same ID has already existed.
     *     2. When the serialized String length is over maximum length of a TEXT data type.
     * 
     * Note: It will remove the same ID's cache so that next time, the newest Model can be read.
     * 
     * @param pNoCmBizModelDTO
     * @return String - OID
     */
    public String createNoCmBizModel(AbsBizModel pNoCmBizModelDTO) throws QBizLogicException, QServiceException;

    /**
     * Export a XML file. The xml string is not compressed, use DMMUtils to compress it if necessary.
     * 
     * @param pEntityOID - If it's Null, just return Empty String
     * @return String - E.g. &lt;?xml version="1.0" encoding="UTF-8"?&gt;
     * &lt;MetaEntity&gt;&lt;RefBizModel&gt;&lt;BizModelId&gt;ID_OF_DEF&lt;/BizModelId&gt;... &lt;/CmItem&gt;&lt;/MetaEntity&gt;
     */
    public String exportEntity(String pEntityOID) throws QBizLogicException, QServiceException;

    /**
     * Export a XML file. The xml string is not compressed, use DMMUtils to compress it if necessary.
     * 
     * @param pNoCmBizModelOID - If it's Null, just return ""
     * @return E.g. &lt;?xml version="1.0" encoding="UTF-8"?&gt;
     * &lt;MetaEntity&gt;&lt;RefBizModel&gt;&lt;BizModelId&gt;ID_OF_DEF&lt;/BizModelId&gt;... &lt;/CmItem&gt;&lt;/MetaEntity&gt;
     */
    public String exportNoCmBizModel(String pNoCmBizModelOID)
        throws QBizLogicException, QServiceException;

    /**
     * Search entity cache, if not found, will hit db to locate it.
     * 
     * @param pEntityOID
     * @return AbsEntity - Note: not that entity in the memory cache!
     */
    public AbsEntity findEntityByPK(String pEntityOID) throws QServiceException;

    /**
     * Find the last version of DefinitionCmItem with given cmItemId, find it in memory first if not found,
     * finds into DB and copy into memory for future use.
     * 
     * @param pCmItemId
     * @param isLoadEntity
     * @return DefinitionCmItem - Null if qCmItemId is null or entity can NOT be found in db.
     */
    public DefEntity findLastVersionOfDefCmItemById(String pCmItemId, boolean isLoadEntity)
        throws QBizLogicException, QServiceException;

    /**
     * Find the last version of DefinitionCmItem with given cmItemId, find it in memory first if not found,
     * finds into DB and copy into memory for future use.
     * 
     * @param pCmItemPK - the oid of CmItem to load the last-version. Can NOT be null or empty.
     * @param pIsLoadEntity
     * @return DefinitionCmItem
     */
    public DefEntity findLastVersionOfDefCmItemByPK(String pCmItemPK, boolean pIsLoadEntity)
        throws QBizLogicException, QServiceException;

    /**
     * Find the last version of LayoutCmItem with given cmItemId, find it in memory first if not found,
     * finds into DB and copy into memory for future use.
     * @param pCmItemId
     * @param isLoadEntity
     * @return LayoutEntity - Return Null if pCmItemId is null or entity can't be found in memory
     * @throws QBizLogicException, QServiceException
     */
    public LayoutEntity findLastVersionOfLayoutCmItemById(String pCmItemId, boolean isLoadEntity)
        throws QBizLogicException, QServiceException;

    /**
     * Find the last version of LayoutCmItem with given cmItemId, find it in memory first if not found,
     * finds into DB and copy into memory for future use.
     * @param pCmItemPK - the oid of CmItem to load the last-version. Can NOT be null or empty.
     * @param pIsLoadDefCmItem - If the DefCmItem should be loaded too, referred by the DefCmItemOid in RefBizModel
     * @return LayoutEntity - If can not find valid last version Entity, just return Null
     * @throws QBizLogicException, QServiceException
     */
    public LayoutEntity findLastVersionOfLayoutCmItemByPK(String pCmItemPK, boolean pIsLoadDefCmItem)
        throws QBizLogicException, QServiceException;

    /**
     * Lookup into memory first, not found, then lookup in db, if found, replace updateStamp and entity version
     * with CmItemId and start version from 1 and put it into memory, and return it anyway.
     * 
     * Group: NO-CM
     * @param pBizModelId
     * @param pModelType - Cast a requirement value of this parameter if target NoCmBizModel can't be found in DB.
     * @return AbsBizModel - If can't find it's value, just return Null
     */
    public AbsBizModel findNoCmBizModelByID(String pBizModelId, Class<? extends AbsBizModel> pModelType)
        throws QServiceException;

    /**
     * Find NoCmBizModel by pk oid. Search DB and put into memory
     * Group: NO-CM
     * @param pPK
     * @return AbsBizModel - If cannot find a valid value, just return Null
     */
    public AbsBizModel findNoCmBizModelByPK(String pPK) throws QServiceException;
    
    /**
     * Simply list all CmItems from RDB, put them in the cache if they are not. It can help later processing if the
     * CmItems are in cache now.
     * 
     * @param cmItemClass - the type of CmItems to list
     * @return List<AbsCmItem>
     */
    public List<AbsCmItem> listAllCmItemsOnly(Class<? extends AbsCmItem> cmItemClass) throws QServiceException;

    /**
     * List all entities associated with the specified CmItem, sort by version desc.
     * 
     * If the CmItem can NOT be found in DB, that will throw an QServiceException.
     * 
     * Note: It will copy validFrom and validTo, status, and BizModel's transient properties, like ERROR REPORT, entity's
     * isMDDCheckFailed, if the Entity object in the cache; otherwise those will be null.
     * 
     * @param pCmItemId - 
     * @param isIncludeDetail - If it is true, will load all properties of the CmItem and Entity. or will load only ID and Version.
     * @return List a list of DTO, return empty if pCmItemId is null or the CmItem can't be found.
     */
    public List<AbsEntity> listMetaDataOfAllVersions(String pCmItemId, boolean isIncludeDetail)
        throws QServiceException;
    
    /**
     * Load CmItem cache from RDB if not found
     * @param cmItemPK String
     * @throws QServiceException
     */
    public void loadCmItem(String cmItemPK) throws QServiceException;
    
    /**
     * Load the entity from DB if not found. Already exist(or found) or entityOid is null will do nothing at all.
     * @param entityOID
     */
    public void loadEntity(String entityOID) throws QServiceException;
    
    /**
     * Refresh the cache object. Won't throw any error. Only used for safety reason. !!! Will return the server-side object,
     * but not a copy of it.
     */
    public Map<CmItemKey, AbsCmItem> monitorCmItemOnlyInCache() throws QServiceException;

    /**
     * Refresh the cache object. Won't throw any error. Only used for safety reason.
     */
    public Map<CmItemKey, Integer> monitorLastUsableVersionInCache() throws QServiceException;

    /**
     * Refresh the cache object. Won't throw any error. Only used for safety reason. !!! Will return the server-side object,
     * but not a copy of it.
     */
    public Map<CmItemKey, TreeMap<Integer, AbsEntity>> monitorModelsInCache() throws QServiceException;

    /**
     * Remove checkOut/checkIn timestamp if these two are equal, and remove all entities associated with this CmItem, remove
     * the CmItem itself finally if no entities left, otherwise throw out the DmmQCEntityReferredByOthersException exception
     * to rebuild your consideration of removing this CmItem anyway.
     * Group: BizModel
     * @param pOid
     * @throws QBizLogicException or QServiceException
     */
    public void removeCmItem(String pOid) throws QBizLogicException, QServiceException;
    
    /**
     * Group: BizModel
     * Client call only. Directly remove CmItem as well as the inside Entity from cache.
     * @param cmItemPK
     */
    public void removeCmItemClient(String cmItemPK) throws QServiceException;
    
    /**
     * Remove last version of an entity pointed by the input val, because of the findAEntity() cache policy here, it would be the
     * newest version of that entity. If clear cause not specifies stop removing operation, will remove all relative self-contained
     * items cascadingly. Restriction: ONLY removing DefinitionEntity support currently
     * Group: BizModel
     * @param entityOID
     * @return Map. mpKeyRemovedOids. For LayoutRelatedMaps: key: parent Entity.OID, value: predecessor Entity.OID;
     * For DefinitionRelatedMaps: key: the Entity.OID, value: DMMConstants.REMOVED_ENTITY indicates a removed entity, or a replaced entity's OID
     */
    public Map removeLastVersion(String entityOID)  throws QBizLogicException, QServiceException;

    /**
     * Group: BizModel
     * Client call only. Clear Entity and related contents in cache by last version.
     * @param cmItemOID
     * @param lastVersion
     */    
    public void removeLastVersionClient(String cmItemOID, int lastVersion) throws QServiceException;

    /**
     * Remove a no-cm BizModel properly.
     * 
     * @param pOid - Nothing happens if it's null.
     * @throws QBizLogicException, QServiceException
     */
    public void removeNoCmBizModel(String pOid) throws QBizLogicException, QServiceException;

    /**
     * Clear checkIn/checkOut stamp if user check the entity out before, also could make this entity to be modified
     * by other users directly if previous user's work is not important.
     * Should it be treated as 'fail to checkIn' if this status stand at entity when user checks in this entity?
     * 
     * @param EntityOid String
     * @param entityUpdStamp String
     */
    public void undoCheckOut(String EntityOid, String entityUpdStamp) throws QBizLogicException, QServiceException;
    
    /**
     * Client call: Always remove the cached value of the input entity
     * @param EntityOid
     * @param entityUpdStamp
     */
    public void undoCheckOutClient(String EntityOid, String entityUpdStamp) throws QServiceException;

    /**
     * Send {@link IUpdateViaAgent#updateCmItem(AbsCmItem)} message to every App Agents. Once an App get enough pool size of agents, that's
     * ok. What happens when some of APPs got failed to update their local objects? Just leave it and don't bother it. Will not affect the
     * ability of DMM core anyway. Rather, if one of the agents failed to update, log it in WARNING message ThreadLocale. It's an asynchronous action.
     *
     * Note: This method MUST be called AFTER updateCmItemOnly() complete, for we will hit DB for the new value.
     * @param pCmItemDTO CmItem to update
     * @throws QBizLogicException, QServiceException
     */
    public void updateCmItem(AbsCmItem pCmItemDTO)
        throws QBizLogicException, QServiceException;

    /**
     * Update a CmItem, will judge the uiSignature and throw OptimisticLockException if in different values. 
     * @param pDTO AbsCmItem
     * @throws QBizLogicException, QServiceException
     */
    public void updateCmItemOnly(AbsCmItem pDTO)
        throws QBizLogicException, QServiceException;

    /**
     * Clear CmItem and related last version cache when user failed to check-in
     * @param cmItemOID String
     */
    public void updateCmItemOnlyClient(String cmItemOID) throws QServiceException;
    
    /**
     * Update Entity's valid duration, should use Date.after() and Date.before() methods to do the calculation only.
     * See update stamp controller easily.
     * @param pOid
     * @param pValidFrom - should be later than pValidTo, always after,
     * or equals if the entity is deleted by user. Validation is done on client side.
     * @param pValidTo
     * @param pStatus
     * @throws QBizLogicException, QServiceException
     */
    public void updateEntityValidDurationAndStatus(String pOid, Date pValidFrom, Date pValidTo, EntityStatusType pStatus)
        throws QBizLogicException, QServiceException;

    /**
     * Client call: Clear cache values of the updated entity.
     * @param entityOID String
     */
    public void updateEntityValidDurationAndStatusClient(String entityOID) throws QServiceException;

    /**
     * Update Model. Nothing happens if pDTO is null.
     * 
     * @param pNoCmBizModelDTO AbsBizModel If it can't be found in db, or can't be found for update stamp that will throw an exception to be considered.
     * @throws QBizLogicException, QServiceException
     */
    public void updateNoCmBizModel(AbsBizModel pNoCmBizModelDTO)
        throws QBizLogicException, QServiceException;

    /**
     * A quick updating for single entity and the related model version information, if entity updateStamp in
     * wrong state, just throw error.
     * 
     * MDD check: Nothing should be considered.
     * 
     * Note: deep copy new entity's object properly, make sure it was the correct original version to update it.
     * Only one version's data is allowed to update from client side, all other versions should be treated as quantity.
     * 
     * Group: BizModel
     * @param pNewEntity - It uses the entity object to assemble all information in the entity. If it's Null, just return; It's a complex operation.
     * BTW, it can NOT process multiple entities at once.
     */
    public void updateVersion(AbsEntity pNewEntity) throws QBizLogicException, QServiceException;

}
