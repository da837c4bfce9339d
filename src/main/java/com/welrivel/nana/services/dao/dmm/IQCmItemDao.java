package com.welrivel.nana.services.dao.dmm;

import com.welrivel.nana.domain.dmm.access_control.AbsCmItem;
import com.welrivel.nana.domain.dmm.access_control.AbsEntity;
import com.welrivel.nana.domain.dmm.enumTypes.EntityStatusType;
import com.welrivel.nana.domain.dmm.report.ReferencedRecord;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

/**
 * DAO for CmItems and the versioned entities beneath them. QDaoProvider supplies one QCmItemDao
 * through getCmItemDao(), proxy-wrapped when the ServiceConfig enables proxying. The choice
 * between proxied and plain is made once, when the provider is built, so later config changes do
 * not rewrap it. Every method declares QDaoException. Several finders take a Class argument that
 * narrows the expected AbsCmItem subtype. findLastVersionDTO returns a raw Map whose layout is
 * defined by the constants below, so callers must cast the values they read.
 */
public interface IQCmItemDao {

    /**
     * Map key under which findLastVersionDTO places the last-version DTO. Because this is a
     * compile-time constant, Java copies its value into every class that reads it. Changing the
     * string therefore takes effect only after those callers are recompiled.
     */
    public static final String LAST_VERSION_DTO = "LAST_VERSION_DTO";

    /**
     * pKeyType value for findLastVersionDTO that selects lookup by OID. The interface defines only
     * 0 and 1, so other ints have no meaning declared here. Like every compile-time int constant,
     * this value is inlined into callers. Renumbering it silently breaks callers that were not
     * recompiled.
     */
    public static final int BY_OID = 0;

    /**
     * pKeyType value for findLastVersionDTO that selects lookup by ID. It must stay distinct from
     * BY_OID.
     */
    public static final int BY_ID = 1;

    /**
     * Map key for the previous version number in findLastVersionDTO's result. It is a second key
     * in the same map as LAST_VERSION_DTO, so the two strings must differ or one entry overwrites
     * the other.
     */
    public static final String PREVIOUS_VERSION_NO = "PREVIOUS_VERSION_NO";

    /**
     * This method create the CmItems at the root of the CmItem tree,
     * or under an existing CmItem, which has no children.
     * Phases in which create cover: Draft, Published, and Archived.<br>
     *
     * @param pCmItem The CmItems to be created
     * @return The UUID of the created CmItems returned.
     * @throws QDaoException if pCmItem is null,<br>
     *                    if pCmItem.getRoot() is null or not the
     *                    top-level root of the tree<br>
     *                    if pCmItem.getpOID is not null<br>
     *                    if duplicated CmItem is found
     */
    public String create(AbsCmItem pCmItem) throws QDaoException;

    /**
     * Find out a CmItem based on the id.
     *
     * @param pId         The id of target CmItem to be found
     * @param pReturnType The expected return type of the found object
     * @param isLazyload  The switch of eager loading
     * @throws QDaoException if anything wrong happens, or nothing except
     *                    null is returned.
     */
    public AbsCmItem findById(String pId, Class<? extends AbsCmItem> pReturnType, boolean
                    isLazyload, boolean isIncTitleRoots) throws QDaoException;

    /**
     * This method retrieves the CmItem instance by PK<br>
     *
     * @param pOID              The query key which is the PK
     * @param isIncludeChildren Tells if its belonging CmItems instance are
     *                          quried
     * @param isLazyload        Tells if all attributes of each copy of the
     *                          CmItem are loaded.
     * @return The target CmItems record
     * @throws QDaoException return null if no record found, while throw
     *                    exception only when the persistence layer throws
     *                    exception. NOT a CmItem is always found at the
     *                    pessimistic lock test function.
     */
    public AbsCmItem findByPK(String pOID, boolean isIncludeChildren, boolean isLazyload) throws
                    QDaoException;

    /**
     * Find out the id and version of the CmItems belonging to the given
     * AppliedModel.<br>
     *
     * @param pModelOID The OID of the CmItem's AppliedModel
     * @return The result found. If nothing is found, a singleton empty
     * map will returned.
     * @throws QDaoException if anything wrong happens at persistent layer
     */
    public Map findCmItemIdAndVersionByModelOID(Class<? extends AbsCmItem> pReturnType, String pModelOID) throws QDaoException;

    /**
     * Find out the latest version DTO of the CmItemDTO
     * Result returns a map, need to get NAME or OID. Map stores LAST_VERSION_DTO
     * and PREVIOUS_VERSION_NO. Map key is NAME or OID. Map will store all of the modified versions,
     * key is NAME or OID, if has no its version, key still store in the Map, but its value
     * is null.
     *
     * @param pKeyType     Indicates is the finder is by OID or ID
     * @param isCreateList Flag that indicates if return list
     * @throws QDaoException if anything wrong happens at persistent layer
     */
    public Map findLastVersionDTO(String pKey, Class<? extends AbsCmItem> pReturnType, boolean
                    isLazyload, int pKeyType, boolean isCreateList) throws QDaoException;

    /**
     * Find referenced object for the cmItem of pOID.<br>
     *
     * @param pOID The entity OID to find for all of referencer objects
     * @return The found referencer record list, if any;<br>
     *         EMPTY list if no.
     * @throws QDaoException if such an entity (with pOID) doesn't exist
     */
    public List<ReferencedRecord> findReferencedObjectForCmItem(String pOID) throws QDaoException;

    /**
     * Find referenced object for the ds of pOID.<br>
     *
     * @param pOID The ds OID to find for all of referencer objects
     * @return The found referencer record list, if any;<br>
     *         EMPTY list if no.
     * @throws QDaoException if such an entity (with pOID) doesn't exist
     */
    public List<ReferencedRecord> findReferencedObjectForDS(String pOID) throws QDaoException;

    /**
     * Find referenced object for the entity of pOID.<br>
     *
     * @param pOID The entity OID to find for all of referencer objects
     * @return The found referencer record list, if any;<br>
     *         EMPTY list if no.
     * @throws QDaoException if such an entity (with pOID) doesn't exist
     */
    public List<ReferencedRecord> findReferencedObjectForEntity(String pOID) throws QDaoException;

    /**
     * Find referenced object for the model of pOID.<br>
     *
     * @param pOID The model OID to find for all of referencer objects
     * @return The found referencer record list, if any;<br>
     *         EMPTY list if no.
     * @throws QDaoException if such an entity (with pOID) doesn't exist
     */
    public List<ReferencedRecord> findReferencedObjectForModel(String pOID) throws QDaoException;

    /**
     * Find out the target EntityDTO in a given lifecycle state.<br>
     *
     * @param pID         The ID of the entity to be found
     * @param pReturnType The type of the expected return object.
     * @param pState      The lifecycle state of the entity to be found
     * @throws QDaoException if anything wrong happens at persistent layer
     */
    public AbsEntity findVersionDTO(String pID, Class<? extends AbsCmItem> pReturnType, int pState,
                                    boolean isIncludeChildren) throws QDaoException;

    /**
     * Only find out the first layer of the Entity tree, this importance
     * method provides the quick way to get into the complex tree of
     * Entities.
     *
     * @param pOID       The OID of entity
     * @param isLazyload Tells if all attributes of each copy of the
     *                   appliedModel are loaded.
     * @throws QDaoException if anything wrong happens at persistent layer
     */
    public AbsEntity findVersionDTOByPK(String pOID, boolean isLazyload) throws QDaoException;

    /**
     * This method returns a full list of all existing Entity.<br>
     *
     * @param isDetails              if true, then returns Entity with
     *                               details
     * @param pDesiredEntityTypeCls  Set a filtering of entity type
     * @throws QDaoException if there is no Entity record found, or if<br>
     *                    anything wrong happens at persistent layer
     */
    public List<AbsCmItem> getAllCmItemDTOs(boolean isDetails, Class<? extends AbsCmItem> pDesiredEntityTypeCls)
                    throws
                    QDaoException;

    /**
     * The function figures out the duplicated CmItems fields.
     *
     * @param pCmItem     The pCmItem to be checked
     * @param isLazyload  The switch to indicate whether eager loading
     *                    is necessary
     * @return True if pCmItem is duplicated, false otherwise.
     * @throws QDaoException if pCmItem is null, or anything wrong happens
     *                    at the persistent layer.
     */
    public boolean isDuplicate(AbsCmItem pCmItem, boolean isLazyload) throws QDaoException;

    /**
     * The function figures out the duplicated entity.
     *
     * @param pEntity     The entity to be checked
     * @param isLazyload  The switch to indicate whether eager loading
     *                    is necessary
     * @return True if pEntity is duplicated, false otherwise.
     * @throws QDaoException if pEntity is null, or anything wrong happens
     *                    at the persistent layer.
     */
    public boolean isEntityDuplicate(AbsEntity pEntity, boolean isLazyload) throws QDaoException;

    /**
     * This method physically deletes the CmItems from the system.<br>
     *
     * @param pCmItemOID OID of the CmItems to be removed
     * @return The removed CmItem
     * @throws QDaoException if pCmItemOID is null<br>
     *                    if such a CmItems doesn't exist<br>
     *                    if pendingDeleteCmItem's OID differs from the
     *                    persistent record regarding the OID
     */
    public AbsCmItem removeByPK(String pCmItemOID) throws QDaoException;

    /**
     * Update extension category to a list of newCategories gotten from
     * the passed AbsCmItem.
     *
     * @param pCmItem             The CmItem to be updated into system
     * @param pIsCascadeCreateekm if true, then the embedded Exkendible
     *                            Model will be auto created.
     * @throws QDaoException if pCmItem is null
     */
    public void updateCmItem(AbsCmItem pCmItem, boolean pIsCascadeCreateekm) throws QDaoException;

    /**
     * Update a entity instance which also lock related object as common
     * case.<br>
     *
     * @param pOID       The UUID of entity to be updated
     * @param pStartDate The Start-date field
     * @param pEndDate   The End-date field
     * @param pStatus    The enumeration value of status.
     * @throws QDaoException The QDaoException
     */
    public void updateEntityValidDurationAndStatus(String pOID, Timestamp pStartDate, Timestamp
                    pEndDate, EntityStatusType pStatus) throws QDaoException;

    /**
     * Method updateVersion update the entity version into system.<br>
     * Special note, make sure any on-demand load flags are true.
     *
     * @param pEntityNode The entity to be updated
     * @throws QDaoException anything wrong goes
     */
    public void updateVersion(AbsEntity pEntityNode) throws QDaoException;

}
