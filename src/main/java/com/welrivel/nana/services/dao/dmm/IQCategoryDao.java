package com.welrivel.nana.services.dao.dmm;

import com.welrivel.nana.domain.dmm.access_control.CmItemCategory;

import java.util.List;

/**
 * CRUD and CmItem-moving operations on CmItemCategory records. QDaoProvider builds one
 * QCategoryDao per provider instance and exposes it through getIQCategoryDao(). When the
 * ServiceConfig enables proxying, it is wrapped by ProxyFactory. Keep callers typed against this
 * interface rather than the concrete class, because only the interface is guaranteed in both
 * cases. Every method declares the checked QDaoException, so persistence failures reach the caller
 * as that type.
 */
public interface IQCategoryDao {

    /**
     * This method create the CmItems category from client code.<br>
     *
     * @param pCategory The CmItems to be created
     * @return the OID of saved CmCategory
     * @throws QDaoException if pCategory is null,<br>
     *                    if pCategory.getName is null,<br>
     *                    if pCategory.getOid is not null,<br>
     *                    if duplicated CmItem Category is found
     */
    public String create(CmItemCategory pCategory) throws QDaoException;

    /**
     * This method retrieves the CmItemCategory instance by PK
     *
     * @param pOID              The query key which is the PK
     * @param isIncludeChildren Tells if its belonging appliedModel
     *                          records are quried
     * @param isLazyload        Tells if all attributes of each copy of the
     *                          appliedModel are loaded.
     * @return The target CmItemCategory record
     * @throws QDaoException the QDaoException eventually thrown by persistent
     *                    layer
     */
    public CmItemCategory findByPK(String pOID, boolean isIncludeChildren, boolean isLazyload)
                    throws
                    QDaoException;

    /**
     * This method returns a full list of all existing extension categories.<br>
     *
     * @throws QDaoException if there is no CmCategory record found, or if<br>
     *                    anything wrong happens at persistent layer
     */
    public List<CmItemCategory> getAllCategories(boolean isIncludeChildren) throws QDaoException;

    /**
     * This method figure out duplicated CmItems category.
     *
     * @param pCategory   TheCmItems category to be checked
     * @param isLazyload  The switch to indicate whether eager loading
     *                    is necessary
     * @return True if pCategory is duplicated, false otherwise.
     * @throws QDaoException if pCategory is null, or anything wrong happens
     *                    at the persistent layer.
     */
    public boolean isDuplicate(CmItemCategory pCategory, boolean isLazyload) throws QDaoException;

    /**
     * This method move an CmItem to another CmItem category.<br>
     *
     * @param pCmItemOID    TheCmItems to be moved into another category
     * @param pTargetCateID ID of the target catogory the CmItem is moved to
     * @throws QDaoException if anything wrong happens when operating on
     *                    persistent layer
     */
    public void moveCmItem(String pCmItemOID, String pTargetCateID) throws QDaoException;

    /**
     * This method physically deletes the CmItemsCategory from the system.<br>
     *
     * @param pOID OID of the category to be removed
     * @throws QDaoException if pOID is null<br>
     *                    if such a category doesn't exist<br>
     *                    if pendingDeleteCmItem's OID differs from the
     *                    persistent record regarding the OID
     */
    public void removeByPK(String pOID) throws QDaoException;

    /**
     * This method update pCategory only, while associated CmItems is
     * remained the same.<br>
     *
     * @param pCategory The new version of the CmItems category to be
     *                  updated into system
     * @throws QDaoException if pCategory is null
     */
    public void updateCategoryOnly(CmItemCategory pCategory, boolean isUpdateCmItems)
                    throws QDaoException;

}
