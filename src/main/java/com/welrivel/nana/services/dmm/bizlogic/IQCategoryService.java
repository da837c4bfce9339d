package com.welrivel.nana.services.dmm.bizlogic;

import com.welrivel.nana.domain.dmm.access_control.AbsCmItem;
import com.welrivel.nana.domain.dmm.access_control.CmItemCategory;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.services.dmm.exception.QServiceException;

import java.util.List;

/**
 * Implemented by QCategoryService. There, a null oid in listCmItemsInCategory, moveCmItem and
 * removeCategory returns before any database call. The item list comes back sorted by cmItemId.
 * Every data-access failure surfaces as a QServiceException, and a failed validation on create or
 * update surfaces as a QBizLogicException that carries the report.
 */
public interface IQCategoryService {

    /**
     * Create a CmItemCategory. Note: only 1 layer categories are supported.
     * It will throw QBizLogicException If CateId already exists, or CategoryName is null.
     * @param pCategoryDTO CmItemCategory
     * @return String - Category OID
     */
    public String createCategory(CmItemCategory pCategoryDTO)
            throws QBizLogicException, QServiceException;

    /**
     * Retrieve all categories from RDB, and cache them in cache if they are not cached yet. It can help improve the
     * performance later.
     * @param IsIncludeCmItems - Will populate all child CmItems into the Category if it is True.
     * @return List<CmItemCategory>
     */
    public List<CmItemCategory> listAllCategories(boolean IsIncludeCmItems)
            throws QServiceException;

    /**
     * List all CmItems within a category. Note: It will NOT load the all CmItems of the Category if the all CmItems of
     * the Category are in the cache already.
     * @param pCateOid - If the parameter is null, will return empty result
     * @param pIsWithVersions - Will hit RDB, and query all entities in each CmItem when the flag is true
     * @return List a list of DTO (<AbsCmItem>), sorted by cmItemId
     */
    public List<AbsCmItem> listCmItemsInCategory(String pCateOid, boolean pIsWithVersions)
            throws QServiceException;

    /**
     * Move a target CmItem from original category into a new category. Nothing happens if CmItemOID = null
     * @param pCmItemOID
     * @param pTargetCategoryOid
     */
    public void moveCmItem(String pCmItemOID, String pTargetCategoryOid)
            throws QServiceException;

    /**
     * Remove a global category from RDB. Do nothing when it met move errors, like connect error, access error and so on.
     * But if it runs failed because of logic errors, like was referred by...
     * @param pCateOid
     */
    public void removeCategory(String pCateOid)
            throws QServiceException;

    /**
     * Update CmItemCategory; can not persist its CmItems inside; throw VERSION conflict error if current
     * CmItemCategory holds different updateStamp with its predecessor object in database...
     * @param pCategoryDTO - the predecessor object to update
     * @param pIsUpdateAcsRight
     */
    public void updateCategoryOnly(CmItemCategory pCategoryDTO, boolean pIsUpdateAcsRight)
            throws QBizLogicException, QServiceException;

}
