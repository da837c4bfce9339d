/*
 * Data access for item categories, built on a PersistentObjectHelper that is created on first use
 * and then shared across calls, plus a new JDBCReadingHelper per call for the raw SQL duplicate
 * check. Reads load persistent categories and return DTOs built by DtoDigger. create first checks
 * that no stored row shares the cateId, then stores the DTO without items. moveCmItem keeps a
 * category's item collection and the item's categoryOID in step under write locks, and removeByPK
 * refuses categories that still hold items. updateCategoryOnly merges the category's own fields
 * and then, if asked, applies per-right flags; persistence failures are logged and rethrown as
 * QDaoException with a DaoExceptionCode.
 */
package com.welrivel.nana.services.dao.dmm.ojb;

import com.welrivel.nana.domain.dmm.access_control.AbsCmItem;
import com.welrivel.nana.domain.dmm.access_control.CmItemAcsRight;
import com.welrivel.nana.domain.dmm.access_control.CmItemCategory;
import com.welrivel.nana.persistence.CannotGenerateOIDException;
import com.welrivel.nana.persistence.DirtyObjectException;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.dao.dmm.IQCategoryDao;
import com.welrivel.nana.services.dao.dmm.QDaoException;
import com.welrivel.nana.services.dao.dmm.enumTypes.DaoExceptionCode;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * @see com.welrivel.nana.services.dao.dmm.IQCategoryDao
 */
public class QCategoryDao implements IQCategoryDao {

    /**
     * Error paths log only when the error level is enabled, but the same message text is built and
     * passed into the thrown QDaoException either way.
     */
    private static final NaNaLog log = NaNaLogFactory.getLog(QCategoryDao.class);

    /**
     * Stays null until getObjectHelper first runs, so methods read it through that accessor rather
     * than directly.
     */
    private PersistentObjectHelper objectHelper = null;

    /**
     * Does no setup; the persistence helper is built lazily on first use.
     */
    public QCategoryDao() {
    }

    /**
     * @see com.welrivel.nana.services.dao.dmm.IQCategoryDao#create(com.welrivel.nana.domain.dmm.access_control.CmItemCategory)
     */
    public String create(CmItemCategory pCmItemCategoryDTO) throws QDaoException {
        // One buffer serves whichever error path runs; the duplicate path throws before the later
        // paths append, so each message starts empty.
        StringBuilder tMsg = new StringBuilder();
        // With pIsForCreate true the query matches on cateId alone, so any stored category
        // carrying the same cateId blocks the create before anything is written.
        if (isDuplicate(pCmItemCategoryDTO, true)) {
            tMsg.append("CmItemCategory:").append(pCmItemCategoryDTO.getCategoryName())
                    .append(" is duplicat, can not be updated.");
            // The category name is passed as the clashing value next to the duplicate code; the
            // third argument is left null.
            throw new QDaoException(pCmItemCategoryDTO,
                                    DaoExceptionCode.DA_CMN_DUPLICATE_OBJECT,
                                    null,
                                    pCmItemCategoryDTO.getCategoryName(),
                                    tMsg.toString());
        }

        try {
            // The object is flagged as a DTO and its item collection cleared before storing, so a
            // new category is always saved without members; items join a category later through
            // moveCmItem.
            pCmItemCategoryDTO.setDto(true);
            pCmItemCategoryDTO.setCmItems(null);
            getObjectHelper().create(pCmItemCategoryDTO);
            // The OID is assigned inside create, where a failure surfaces as
            // CannotGenerateOIDException, so reading it afterwards returns the new key.
            return pCmItemCategoryDTO.getOID();

        } catch (CannotGenerateOIDException e) {
            tMsg.append("Can not generate OID for CmItemCategory:").append(pCmItemCategoryDTO);
            if (log.isErrorEnabled()) {
                log.error(tMsg, e);
            }
            // OID generation failure gets its own code, separate from the generic create failure
            // below; both keep the original exception as the cause.
            throw new QDaoException(pCmItemCategoryDTO, DaoExceptionCode.DA_CMN_CAN_NOT_GENERATE_OID,
                                    null, null, tMsg.toString(), e);
        } catch (PersistenceException e) {
            tMsg.append("Error occur while create CmItemCategory")
                .append(pCmItemCategoryDTO).append(", cause message:").append(e.getMessage());
            if (log.isErrorEnabled()) {
                log.error(tMsg, e);
            }
            throw new QDaoException(pCmItemCategoryDTO, DaoExceptionCode.DA_OJB_FAIL_TO_CREATE_OBJECT,
                                    null, null, tMsg.toString(), e);
        }
    }

    /**
     * @see com.welrivel.nana.services.dao.dmm.IQCategoryDao#findByPK(java.lang.String, boolean, boolean)
     */
    public CmItemCategory findByPK(String pCmItemCategoryOID,
                                   boolean pIsIncludeCmItems, boolean pIsWithVersions) throws QDaoException {
        StringBuilder tMsg = new StringBuilder();
        try {
            // NOLOCK is used because the method only reads the object and copies it into a DTO; an
            // unknown OID surfaces as ObjectNotFoundException.
            CmItemCategory tCate = (CmItemCategory) getObjectHelper().
                                  	findByPrimaryKey(CmItemCategory.class, pCmItemCategoryOID, LockType.NOLOCK);
            // As the interface says: a DTO, with its items when asked, and their versions too.
            CmItemCategory tDTO = DtoDigger.getInstance().transCategoryToDTO(tCate, true, false);
            // When pIsIncludeCmItems is false the loop runs over an empty set and adds nothing;
            // otherwise each persistent item is converted with pIsWithVersions passed through.
            // Example: a category holding 2 items, asked with the flag true, returns a DTO with 2
            // added item DTOs.
            for (Object tItem : pIsIncludeCmItems ? tCate.getCmItems() : Collections.EMPTY_SET) {
                tDTO.addCmItem(DtoDigger.getInstance().transAbsCmItemToDTO((AbsCmItem) tItem, true, pIsWithVersions));
            }
            return tDTO;

        } catch (ObjectNotFoundException e) {
            tMsg.append("CmItemCategory not exist, OID:").append(pCmItemCategoryOID)
                .append(", cause message:").append(e.getMessage());
            if (log.isErrorEnabled()) {
                log.error(tMsg, e);
            }
            // Not-found reports the class as subject and the OID as the value; any other
            // persistence failure below falls back to the generic other-exception code.
            throw new QDaoException(CmItemCategory.class, DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND,
                                   null, pCmItemCategoryOID, tMsg.toString(), e);
        } catch (PersistenceException e) {
            tMsg.append("Error occur while find by CmItemCategory OID:").append(pCmItemCategoryOID)
                .append(", cause message:").append(e.getMessage());
            if (log.isErrorEnabled()) {
                log.error(tMsg, e);
            }
            throw new QDaoException(pCmItemCategoryOID, DaoExceptionCode.DA_OTH_OTHER_EXCEPTION,
                                    null, pCmItemCategoryOID, tMsg.toString(), e);
        }
    }

    /**
     * <p>
     * OJB query adatper.
     * </p>
     *
     * @see com.welrivel.nana.services.dao.dmm.IQCategoryDao#getAllCategories(boolean)
     */
    public List<CmItemCategory> getAllCategories(boolean isIncludeCmItems) throws QDaoException {
        // The OQL names the fully qualified class and has no filter or ordering, so every stored
        // category is selected in whatever order the helper returns.
        String tOQL = "select o from " + CmItemCategory.class.getName();
        try {
            Collection<?> tCol = getObjectHelper().findCollection(tOQL);
            List<CmItemCategory> tResult = new ArrayList<CmItemCategory>();
            // A null or empty collection leaves tResult empty, so callers get an empty list, never
            // null.
            if (tCol != null && tCol.size() > 0) {
                Iterator<?> it = tCol.iterator();
                while (it.hasNext()) {
                    Object tObj = it.next();
                    // Objects that are not CmItemCategory are skipped instead of failing a cast.
                    if (tObj instanceof CmItemCategory) {
                        CmItemCategory tCate = (CmItemCategory) tObj;
                        // Unlike findByPK, the include flag goes straight into
                        // transCategoryToDTO's third argument, so item copying here depends
                        // entirely on that method, and item versions are not requested separately.
                        CmItemCategory tTransed = DtoDigger.getInstance().
                                       transCategoryToDTO(tCate, true, isIncludeCmItems);
                        tResult.add(tTransed);
                    }
                }
            }
            return tResult;

        } catch (PersistenceException e) {
            StringBuilder tMsg = new StringBuilder();
            tMsg.append("Error occur while list CmItemCategory, isIncludeCmItems:")
                .append(isIncludeCmItems).append(", cause message:").append(e.getMessage());
            if (log.isErrorEnabled()) {
                log.error(tMsg, e);
            }
            throw new QDaoException(CmItemCategory.class, DaoExceptionCode.DA_OTH_OTHER_EXCEPTION,
                                    null, null, tMsg.toString(), e);
        }
    }

    /**
     * @see com.welrivel.nana.services.dao.dmm.IQCategoryDao#isDuplicate(com.welrivel.nana.domain.dmm.access_control.CmItemCategory, boolean)
     */
    public boolean isDuplicate(CmItemCategory pCmItemCategoryDTO, boolean pIsForCreate) throws QDaoException {
        // A null DTO reports no duplicate without touching the database.
        if (pCmItemCategoryDTO == null) {
            return false;
        }
        StringBuilder tMsg = new StringBuilder();
        StringBuilder tSQL = new StringBuilder();
        // The query is built by string concatenation, with quotes doubled by escapeSqlLiteral.
        // Example: cateId a'1 gives SELECT OID FROM CmItemCategory WHERE cateId = 'a''1'.
        tSQL.append(" SELECT ").append("OID").append(" FROM ")
            .append("CmItemCategory").append(" WHERE ")
            .append("cateId").append(" = ").append("'")
            .append(escapeSqlLiteral(pCmItemCategoryDTO.getCateId())).append("'");

        // For an update of an object that already has an OID, its own row is excluded, so keeping
        // an unchanged cateId is not a duplicate. Example: category X stored with cateId C and
        // updated still as C only matches rows with C whose OID is not X. With pIsForCreate false
        // but a null OID, the query is the same as for create.
        if (!pIsForCreate && pCmItemCategoryDTO.getOID() != null)  {
            tSQL.append(" AND ").append("OID").append(" <> ").append("'")
                      .append(escapeSqlLiteral(pCmItemCategoryDTO.getOID())).append("'");
        }
        Statement tStatement = null;
        ResultSet tRS = null;
        // A fresh helper per call, released in the finally block on every exit, including the
        // early throws.
        JDBCReadingHelper tHelper = new JDBCReadingHelper();
        try {
            try {
                tStatement = tHelper.createStatement();
            } catch (PersistenceException e) {
                tMsg.append("Error occur while create statement by JdbcReadingHelper, cause message:")
                    .append(e.getMessage());
                if (log.isErrorEnabled()) {
                    log.error(tMsg, e);
                }
                // Statement creation happens before any query, so the exception carries no DTO as
                // its subject.
                throw new QDaoException(null,
                                        DaoExceptionCode.DA_SQL_CAN_NOT_CREATE_STATEMENT,
                                        null, null, tMsg.toString(), e);
            }

            try {
                tRS = tStatement.executeQuery(tSQL.toString());
            } catch (SQLException e) {
                tMsg.append("Error occur while check isDuplicate, SQL:").append(tSQL.toString())
                    .append(", cause message:").append(e.getMessage());
                if (log.isErrorEnabled()) {
                    log.error(tMsg, e);
                }
                // The driver's error code and the full SQL text are put into the exception
                // alongside the message.
                throw new QDaoException(pCmItemCategoryDTO,
                                        DaoExceptionCode.DA_SQL_SQL_STATEMENT_ERROR,
                                        e.getErrorCode(), tSQL.toString(), tMsg.toString(), e);
            }

            boolean next;
            try {
                // Only the existence of a first row matters; the returned OID values are never
                // read, so one match or many both give true.
                next = tRS.next();
            } catch (SQLException e) {
                tMsg.append("Error occur while check isDuplicate, CmItemCategory:")
                    .append(pCmItemCategoryDTO).append(", cause message:").append(e.getMessage());
                if (log.isErrorEnabled()) {
                    log.error(tMsg, e);
                }
                throw new QDaoException(pCmItemCategoryDTO,
                                        DaoExceptionCode.DA_SQL_RESULT_SET_ERROR,
                                        e.getErrorCode(), tSQL.toString(), tMsg.toString(), e);
            }
            return next;

        } finally {
            // On the throwing paths tRS may still be null here, because the query never produced a
            // result set.
            JDBCReadingHelper.releaseResultSet(tRS);
            tHelper.releaseResource();
        }
    }

    /**
     * Escapes single quotes so the value can be placed inside a quoted SQL literal.
     */
    private static String escapeSqlLiteral(Object pValue) {
        // String.valueOf turns a null value into the text null, so a missing value is compared
        // with that literal word; each single quote is then doubled. Example: a'b becomes a''b.
        return String.valueOf(pValue).replace("'", "''");
    }

    /**
     * Moves the CmItem out of its current category into the target category;
     * a null target leaves the item without a category.
     */
    public void moveCmItem(String pCmItemOID, String pTargetCategoryOID) throws QDaoException {
        // The item is loaded with a read lock; the origin and target categories are loaded with
        // write locks below because their item collections are modified.
        AbsCmItem tItemToMove = null;
        // Get the item to move.
        try {
            tItemToMove = (AbsCmItem) getObjectHelper().findByPrimaryKey(AbsCmItem.class,
                                                                         pCmItemOID, LockType.READ);
        } catch (ObjectNotFoundException e) {
            StringBuilder tMsg = new StringBuilder();
            tMsg.append("AbsCmItem not exist, OID:").append(pCmItemOID)
                .append(", cause message:").append(e.getMessage());
            if (log.isErrorEnabled()) {
                log.error(tMsg, e);
            }
            throw new QDaoException(CmItemCategory.class, DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND,
                                   null, pCmItemOID, tMsg.toString(), e);
        } catch (PersistenceException e) {
            StringBuilder tMsg = new StringBuilder();
            tMsg.append("Error occur while find by AbsCmItem OID:").append(pCmItemOID)
                .append(", cause message:").append(e.getMessage());
            if (log.isErrorEnabled()) {
                log.error(tMsg, e);
            }
            throw new QDaoException(pCmItemOID, DaoExceptionCode.DA_OTH_OTHER_EXCEPTION,
                                    null, pCmItemOID, tMsg.toString(), e);
        }

        // get original CmItemCategory OID and lock the object;
        String tOriginOID = tItemToMove.getCategoryOID();
        // An item with no category skips the removal step; otherwise its current category is
        // write-locked and loses the item before the target is looked up.
        if (tOriginOID != null) {
            try {
                CmItemCategory tCate = (CmItemCategory) getObjectHelper().findByPrimaryKey(CmItemCategory.class,
                                                                                            tOriginOID, LockType.WRITE);
                // Only the origin's collection changes here; the item's categoryOID is overwritten
                // below on either branch.
                tCate.removeCmItem(tItemToMove);
            } catch (ObjectNotFoundException e) {
                StringBuilder tMsg = new StringBuilder();
                tMsg.append("CmItemCategory not exist, OID:").append(tOriginOID)
                    .append(", cause message:").append(e.getMessage());
                if (log.isErrorEnabled()) {
                    log.error(tMsg, e);
                }
                throw new QDaoException(CmItemCategory.class, DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND,
                                       null, tOriginOID, tMsg.toString(), e);
            } catch (PersistenceException e) {
                StringBuilder tMsg = new StringBuilder();
                tMsg.append("Error occur while find by CmItemCategory OID:").append(tOriginOID)
                    .append(", cause message:").append(e.getMessage());
                if (log.isErrorEnabled()) {
                    log.error(tMsg, e);
                }
                throw new QDaoException(CmItemCategory.class, DaoExceptionCode.DA_OJB_FAIL_TO_LOCK_OBJECT,
                                    	null, tOriginOID, tMsg.toString(), e);
            }
        }
        // A null target detaches the item: it has already left its origin above and now points at
        // no category.
        if (pTargetCategoryOID == null) {
            tItemToMove.setCategoryOID(null);
        } else {
            try {
                CmItemCategory tCate = (CmItemCategory) getObjectHelper().
                		    findByPrimaryKey(CmItemCategory.class, pTargetCategoryOID, LockType.WRITE);
                // Both sides are set, so the target's collection and the item's categoryOID agree.
                // Moving an item to the category it is already in removes and re-adds it and
                // leaves the same categoryOID.
                tCate.addCmItem(tItemToMove);
                tItemToMove.setCategoryOID(tCate.getOID());
            } catch (ObjectNotFoundException e) {
                StringBuilder tMsg = new StringBuilder();
                tMsg.append("CmItemCategory not exist, OID:").append(pTargetCategoryOID)
                    .append(", cause message:").append(e.getMessage());
                if (log.isErrorEnabled()) {
                    log.error(tMsg, e);
                }
                throw new QDaoException(CmItemCategory.class, DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND,
                                       null, pTargetCategoryOID, tMsg.toString(), e);
            } catch (PersistenceException e) {
                StringBuilder tMsg = new StringBuilder();
                tMsg.append("Error occur while find by CmItemCategory OID:").append(pTargetCategoryOID)
                    .append(", cause message:").append(e.getMessage());
                if (log.isErrorEnabled()) {
                    log.error(tMsg, e);
                }
                throw new QDaoException(CmItemCategory.class, DaoExceptionCode.DA_OJB_FAIL_TO_LOCK_OBJECT,
	                                	null, pTargetCategoryOID, tMsg.toString(), e);
            }
        }
    }

    /**
	 * @throws QDaoException when not empty.
     */
    public void removeByPK(String pCmItemCategoryOID) throws QDaoException {
        // Deletion is guarded: the category is loaded without a lock, its items are counted, and
        // removal only proceeds when the count is zero.
        CmItemCategory tCate = null;
        try {
            tCate = (CmItemCategory) getObjectHelper().findByPrimaryKey(CmItemCategory.class,
                                   pCmItemCategoryOID, LockType.NOLOCK);
        } catch (ObjectNotFoundException e) {
            StringBuilder tMsg = new StringBuilder();
            tMsg.append("CmItemCategory not exist, OID:").append(pCmItemCategoryOID)
                .append(", cause message:").append(e.getMessage());
            if (log.isErrorEnabled()) {
                log.error(tMsg, e);
            }
            throw new QDaoException(CmItemCategory.class, DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND,
                                   null, pCmItemCategoryOID, tMsg.toString(), e);

        } catch (PersistenceException e) {
            StringBuilder tMsg = new StringBuilder();
            tMsg.append("Error occur while find by CmItemCategory OID:").append(pCmItemCategoryOID)
                .append(", cause message:").append(e.getMessage());
            if (log.isErrorEnabled()) {
                log.error(tMsg, e);
            }
            throw new QDaoException(pCmItemCategoryOID, DaoExceptionCode.DA_OTH_OTHER_EXCEPTION, null,
                                    pCmItemCategoryOID, tMsg.toString(), e);
        }

        // Example: a category holding 3 items throws DA_CMN_CATEGORY_CAN_NOT_BE_DELETED with the
        // message "has 3 CmItems, can not be removed." and the count as the fourth argument, and
        // nothing is deleted.
        int tSize = tCate.getCmItems().size();
        if (tSize > 0) {
            StringBuilder tMsg = new StringBuilder();
            tMsg.append("CmItemCategory OID:").append(pCmItemCategoryOID)
                .append(" has ").append(tSize).append(" CmItems, can not be removed.");
            if (log.isErrorEnabled()) {
                log.error(tMsg);
            }
            throw new QDaoException(pCmItemCategoryOID,
                                    DaoExceptionCode.DA_CMN_CATEGORY_CAN_NOT_BE_DELETED,
                                    0, tSize, tMsg.toString());
        }

        try {
            // Removal goes by class and OID, not through the object loaded above.
            getObjectHelper().remove(CmItemCategory.class, pCmItemCategoryOID);
        } catch (PersistenceException e) {
            StringBuilder tMsg = new StringBuilder();
            tMsg.append("Error occur while removing CmItemCategory OID:").append(pCmItemCategoryOID)
                .append(", cause message:").append(e.getMessage());
            if (log.isErrorEnabled()) {
                log.error(tMsg, e);
            }
            throw new QDaoException(CmItemCategory.class, DaoExceptionCode.DA_OJB_FAIL_TO_REMOVE_OBJECT,
                                    null, pCmItemCategoryOID, tMsg.toString(), e);
        }
    }

    /**
     * <p>
     * All the referenced CmItems are NOT updated.
     * </p>
     *
     * @see com.welrivel.nana.services.dao.dmm.IQCategoryDao#updateCategoryOnly(com.welrivel.nana.domain.dmm.access_control.CmItemCategory, boolean)
     */
    public void updateCategoryOnly(CmItemCategory pCategoryDTO, boolean pIsUpdateAcsRight) throws QDaoException {
        CmItemCategory tCate = null;
        //find the CmItemCategory
        try {
            // The stored category is write-locked before the merge, so the DTO's fields are copied
            // onto a locked persistent object.
            tCate = (CmItemCategory) getObjectHelper().findByPrimaryKey(CmItemCategory.class,
                                   pCategoryDTO.getOID(), LockType.WRITE);
        } catch (ObjectNotFoundException e) {
            StringBuilder tMsg = new StringBuilder();
            tMsg.append("CmItemCategory not exist, OID:").append(pCategoryDTO.getOID())
                .append(", cause message:").append(e.getMessage());
            if (log.isErrorEnabled()) {
                log.error(tMsg, e);
            }
            throw new QDaoException(CmItemCategory.class, DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND,
                                   null, pCategoryDTO.getOID(), tMsg.toString(), e);

        } catch (PersistenceException e) {
            StringBuilder tMsg = new StringBuilder();
            tMsg.append("Error occur while find by CmItemCategory OID:").append(pCategoryDTO.getOID())
                .append(", cause message:").append(e.getMessage());
            if (log.isErrorEnabled()) {
                log.error(tMsg, e);
            }
            throw new QDaoException(pCategoryDTO,
                                    DaoExceptionCode.DA_OJB_FAIL_TO_LOCK_OBJECT,
                                    null, pCategoryDTO.getOID(), tMsg.toString(), e);
        }
        // update, accessRights and cmItems are excluded from the merge.
        // Modify the category aggregate only.
        try {
            List<String> tNotUpdProps = new ArrayList<String>();
            tNotUpdProps.add("accessRights");
            tNotUpdProps.add("cmItems");
            // Both named properties are left untouched on the stored object, so item membership
            // stays under moveCmItem and rights are handled only by the loop below. A version
            // clash surfaces as DirtyObjectException.
            getObjectHelper().mergeObject(pCategoryDTO, tCate, tNotUpdProps);

        } catch (DirtyObjectException e) {
            StringBuilder tMsg = new StringBuilder();
            tMsg.append("CmItemCategory:").append(pCategoryDTO)
                .append(" is dirty, version:")
                .append(pCategoryDTO.getObjectVersion())
                .append(", expected version is:")
                .append(tCate.getObjectVersion())
                .append(", cause message:")
                .append(e.getMessage());
            if (log.isErrorEnabled()) {
                log.error(tMsg, e);
            }
            // The stored version is passed as the expected value and the DTO's version as the one
            // supplied, in the same order as the message.
            throw new QDaoException(pCategoryDTO, DaoExceptionCode.DA_CMN_DIRTY_OBJECT,
                                    tCate.getObjectVersion(), pCategoryDTO.getObjectVersion(),
                                    tMsg.toString(), e);
        } catch (PersistenceException e) {
            StringBuilder tMsg = new StringBuilder();
            tMsg.append("Error occur while merge AbsCmItem:").append(pCategoryDTO)
                .append(", cause message:").append(e.getMessage());
            if (log.isErrorEnabled()) {
                log.error(tMsg, e);
            }
            throw new QDaoException(pCategoryDTO, DaoExceptionCode.DA_OTH_OTHER_EXCEPTION,
                                    null, pCategoryDTO.getOID(), tMsg.toString(), e);
        }

        // Without the flag the method ends after the category merge, and any flags on the DTO's
        // rights are ignored.
        if (!pIsUpdateAcsRight) {
            return;
        }

        // Update CmItemAcsRight
        Iterator<?> it = pCategoryDTO.getAccessRights().iterator();
        // Only rights carried in the DTO are visited; a stored right missing from the DTO's
        // collection is left as it is.
        while (it.hasNext()) {
            CmItemAcsRight tRht = (CmItemAcsRight) it.next();
            //update
            if (tRht.isAltered()) {
                // The checks run in the order altered, deleted, new, and each handled case
                // continues to the next right. So a right flagged both altered and deleted is
                // merged, not removed, and a right with none of the flags is skipped.
                CmItemAcsRight tDomainRht = null;
                try {
                    tDomainRht = (CmItemAcsRight) getObjectHelper().findByPrimaryKey(
                                        CmItemAcsRight.class, tRht.getOID(), LockType.WRITE);
                    // The empty exclusion list means every property of the DTO right is merged
                    // onto the stored right while it is write-locked.
                    getObjectHelper().mergeObject(tRht, tDomainRht, new ArrayList<String>());

                } catch (ObjectNotFoundException e) {
                    StringBuilder tMsg = new StringBuilder();
                    tMsg.append("CmItemAcsRight not exist, OID:").append(tRht.getOID())
                        .append(", cause message:").append(e.getMessage());
                    if (log.isErrorEnabled()) {
                        log.error(tMsg, e);
                    }
                    throw new QDaoException(CmItemCategory.class, DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND,
                                           null, tRht.getOID(), tMsg.toString(), e);
                } catch (PersistenceException e) {
                    StringBuilder tMsg = new StringBuilder();
                    tMsg.append("Error occur while find by CmItemAcsRight OID:").append(tRht.getOID())
                        .append(", cause message:").append(e.getMessage());
                    if (log.isErrorEnabled()) {
                        log.error(tMsg, e);
                    }
                    throw new QDaoException(tRht, DaoExceptionCode.DA_OJB_FAIL_TO_LOCK_OBJECT,
                    		null, tRht.getOID(), tMsg.toString(), e);
                } catch (DirtyObjectException e) {
                    // Reached only from mergeObject, after findByPrimaryKey has succeeded, so
                    // tDomainRht is set when its version is read here. Java accepts this catch
                    // after PersistenceException only because DirtyObjectException is not a
                    // subclass of it.
                    StringBuilder tMsg = new StringBuilder();
                    tMsg.append("CmItemAcsRight:").append(pCategoryDTO)
                        .append(" is dirty, version:")
                        .append(tRht.getObjectVersion())
                        .append(", expected version is:")
                        .append(tDomainRht.getObjectVersion())
                        .append(", cause message:")
                        .append(e.getMessage());
                    if (log.isErrorEnabled()) {
                        log.error(tMsg, e);
                    }
                    throw new QDaoException(pCategoryDTO, DaoExceptionCode.DA_CMN_DIRTY_OBJECT,
                            				tDomainRht.getObjectVersion(), tRht.getObjectVersion(),
                            				tMsg.toString(), e);
                }
                continue;
            }

            //remove
            if (tRht.isDeleted()) {
                try {
                    // Deleted rights are removed by class and OID; the DTO object itself stays in
                    // the DTO's collection.
                    getObjectHelper().remove(CmItemAcsRight.class, tRht.getOID());
                } catch (PersistenceException e) {
                    StringBuilder tMsg = new StringBuilder();
                    tMsg.append("Error occur while removing CmItemAcsRight OID:").append(tRht.getOID())
                        .append(", cause message:").append(e.getMessage());
                    if (log.isErrorEnabled()) {
                        log.error(tMsg, e);
                    }
                    throw new QDaoException(tRht.getOID(), DaoExceptionCode.DA_OTH_OTHER_EXCEPTION,
                                            null, tRht.getOID(), tMsg.toString(), e);
                }
                continue;
            }

            //create
            if (tRht.isNew()) {
                try {
					// New rights are stored directly from the DTO object; a failure is reported
					// with the create-failure code and the right as subject.
					getObjectHelper().create(tRht);
				} catch (PersistenceException e) {
                    StringBuilder tMsg = new StringBuilder();
                    tMsg.append("Error occur while creating CmItemAcsRight OID:").append(tRht.getOID())
                        .append(", cause message:").append(e.getMessage());
                    if (log.isErrorEnabled()) {
                        log.error(tMsg, e);
                    }
                    throw new QDaoException(tRht, DaoExceptionCode.DA_OJB_FAIL_TO_CREATE_OBJECT,
                                            null, null, tMsg.toString(), e);
				}
            }
        }// end of while loop

    }

    private PersistentObjectHelper getObjectHelper() {
        // The first call creates the helper; later calls from any method of this instance return
        // the same object.
        if (objectHelper == null) {
            objectHelper = new PersistentObjectHelper();
        }
		return objectHelper;
	}

}
