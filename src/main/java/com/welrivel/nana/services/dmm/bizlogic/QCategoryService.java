/*
 * Maintains item categories by validating input and delegating each operation to an IQCategoryDao
 * fetched lazily from QDaoProvider. Every QDaoException is rethrown as a QServiceException with
 * the same message. Create and update run QObjectValidateHelper first; a failed report is logged
 * and raised as a QBizLogicException that carries the report, and the DAO is never called. A null
 * OID for listing items, moving or removing returns before the DAO is touched. Categories are
 * sorted by their natural ordering, and items are sorted by cmItemId through the inner comparator.
 */
package com.welrivel.nana.services.dmm.bizlogic;

import com.welrivel.nana.domain.dmm.access_control.AbsCmItem;
import com.welrivel.nana.domain.dmm.access_control.CmItemCategory;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;
import com.welrivel.nana.domain.dmm.report.ObjectCheckReport;
import com.welrivel.nana.services.dao.dmm.IQCategoryDao;
import com.welrivel.nana.services.dao.dmm.QDaoException;
import com.welrivel.nana.services.dao.dmm.QDaoProvider;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.services.dmm.exception.QServiceException;
import com.welrivel.nana.services.dmm.helper.QObjectValidateHelper;
import com.welrivel.nana.services.exhandler.ServiceExceptionCode;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class QCategoryService implements IQCategoryService {

    private static final NaNaLog log = NaNaLogFactory.getLog(QCategoryService.class);

    /**
     * Left null by the constructor and set on first use by getQCategoryDao, so code in this class
     * should read it through that getter rather than the field.
     */
    private IQCategoryDao qCategoryDao;

    /**
     * Package-private, so only code in this package can create the service.
     */
    QCategoryService() {}
    
/***********************************************************************************
 *                                Public Methods
 **********************************************************************************/

    synchronized public String createCategory(CmItemCategory pCategoryDTO) throws QBizLogicException, QServiceException {

        // The level check means the builder and the DTO's toString only run when info output is
        // enabled.
        if (log.isInfoEnabled()){
            StringBuilder tBuf = new StringBuilder();
            log.info(tBuf.append("Start to create CmItemCategory:").append(pCategoryDTO));
        }

        // The second argument is true here and false in updateCategoryOnly; the same helper checks
        // both paths.
        ObjectCheckReport tReport = QObjectValidateHelper.getInstance().isValid(pCategoryDTO, true);
        if (tReport.isPassed()) {
            try {
                // The DAO returns the OID of the new category, and that OID is passed straight
                // back to the caller.
                String tOID = getQCategoryDao().create(pCategoryDTO);
                if (log.isInfoEnabled()){
                    StringBuilder tBuf = new StringBuilder();
                    log.info(tBuf.append("CmItemCategory created:").append(pCategoryDTO).append(", OID:").append(tOID));
                }
                return tOID;

            } catch (QDaoException e){

                // The DAO exception is kept as the cause and its message is reused, so callers
                // only see QServiceException for persistence failures.
                throw new QServiceException(e, e.getMessage());
            }
        } else {
            // The message is built whether or not error logging is on, because it also becomes the
            // exception text.
            StringBuilder tBuf = new StringBuilder();
            tBuf.append("CmItemCategory to create:").append(pCategoryDTO).append(" is not valid, we throw a ERROR REPORT:").append(tReport);
            if (log.isErrorEnabled()){
                log.error(tBuf.toString());
            }
            // The report travels inside the exception, so the caller can inspect which checks
            // failed.
            throw new QBizLogicException(pCategoryDTO, ServiceExceptionCode.SV_CMN_ERROR_REPORT, null, tReport, tBuf.toString());
        }

    }

    public List<CmItemCategory> listAllCategories(boolean isIncludeCmItems) throws QServiceException {

        if (log.isInfoEnabled()){
                StringBuilder tBuf = new StringBuilder();
                log.info(tBuf.append("Start to listAllCategories, isIncludeCmItems:").append(isIncludeCmItems));
            }

        try {
            // The flag is forwarded unchanged. The returned list is then sorted in place, so it
            // must accept element updates.
            List<CmItemCategory> tList = getQCategoryDao().getAllCategories(isIncludeCmItems);
            if (log.isInfoEnabled()){
                StringBuilder tBuf = new StringBuilder();
                log.info(tBuf.append("ListAllCategories complete, size:").append(tList.size()));
            }

            Collections.sort(tList);
            return tList;

        } catch (QDaoException e){

            throw new QServiceException(e, e.getMessage());
        }
    }

    public List<AbsCmItem> listCmItemsInCategory(String pCateOid, boolean pIsWithVersions) throws QServiceException {
        if (pCateOid == null) {
            if (log.isInfoEnabled()){
                StringBuilder tBuf = new StringBuilder();
                log.info(tBuf.append("pCateOID to listCmItemsInCategory is null, nothing to do."));
            }
            // A null category OID yields a new empty list instead of a DAO call or an exception.
            return new ArrayList<AbsCmItem>();
            
        } else {
            if (log.isInfoEnabled()) {
                StringBuilder tBuf = new StringBuilder();
                log.info(tBuf.append("Start to listCmItemsInCategory, CateOID:").append(pCateOid).append(", pIsWithVersions:").append(pIsWithVersions));
            }
        }

        try {
            // The second argument is fixed to true, while pIsWithVersions is forwarded; the items
            // are then read from the returned category.
            CmItemCategory tCate = getQCategoryDao().findByPK(pCateOid, true, pIsWithVersions);

            Iterator it = tCate.getCmItems().iterator();
            List<AbsCmItem> tList = new ArrayList<AbsCmItem>();
            while (it.hasNext()){
                Object tObj = it.next();
                // The instanceof filter drops every element that is not an AbsCmItem, null entries
                // included, so the result holds only typed items.
                if (tObj instanceof AbsCmItem){
                    tList.add((AbsCmItem) tObj);
                }
            }
            
            // Orders the filtered items by cmItemId before they are returned.
            Collections.sort(tList, new AbsCmItemIdComparator());
            
            if (log.isInfoEnabled()) {
                StringBuilder tBuf = new StringBuilder();
                log.info(tBuf.append("ListCmItemsInCategory complete, CateOID:").append(pCateOid).append(", size:").append(tList.size()));
            }

            return tList;
            
        } catch (QDaoException e){

            throw new QServiceException(e, e.getMessage());
        }
    }

    public void moveCmItem(String pCmItemOID, String pTargetCategoryOID) throws QServiceException {

        if (pCmItemOID == null) {
            if (log.isInfoEnabled()){
                StringBuilder tBuf = new StringBuilder();
                log.info(tBuf.append("CmItemOID to move is null, nothing to do."));
            }
            // Only the item OID is checked for null; a null target category OID still reaches the
            // DAO.
            return;

        } else {
            if (log.isInfoEnabled()){
                StringBuilder tBuf = new StringBuilder();
                log.info(tBuf.append("Start to moveCmItem, CmItemOID:").append(pCmItemOID)
                .append(", to Category, OID:").append(pTargetCategoryOID));
            }
        }

        try {
            getQCategoryDao().moveCmItem(pCmItemOID, pTargetCategoryOID);

        } catch (QDaoException e){

            throw new QServiceException(e, e.getMessage());
        }

        // Completion is logged only when the DAO call returns without throwing.
        if (log.isInfoEnabled()){
            StringBuilder tBuf = new StringBuilder();
            log.info(tBuf.append("MoveCmItem complete, CmItemOID:").append(pCmItemOID)
            .append(", to Category, OID:").append(pTargetCategoryOID));
        }
    }

    public void removeCategory(String pCateOID) throws QServiceException {
        
        if (pCateOID == null) {
            if (log.isInfoEnabled()){
                StringBuilder tBuf = new StringBuilder();
                log.info(tBuf.append("pCateOID to remove is null, nothing to do."));
            }
            // A null OID returns silently, so removing nothing is not an error.
            return;

        } else {
            if (log.isInfoEnabled()){
                StringBuilder tBuf = new StringBuilder();
                log.info(tBuf.append("Start to removeCategory, pCateOID:").append(pCateOID));
            }
        }

        try {
            getQCategoryDao().removeByPK(pCateOID);

        } catch (QDaoException e){

            throw new QServiceException(e, e.getMessage());
        }

        if (log.isInfoEnabled()){
            StringBuilder tBuf = new StringBuilder();
            log.info(tBuf.append("RemoveCategory complete, pCateOID:").append(pCateOID));
        }
    }

    public void updateCategoryOnly(CmItemCategory pCategoryDTO, boolean pIsUpdateAcsRight) throws QBizLogicException, QServiceException {
        if (log.isInfoEnabled()){

            StringBuilder tBuf = new StringBuilder();
            log.info(tBuf.append("Start to update CmItemCategory:").append(pCategoryDTO).append(", pIsUpdateAcsRight:").append(pIsUpdateAcsRight));
        }

        // A report that fails here stops the update before the DAO is reached, the same as in
        // createCategory.
        ObjectCheckReport tReport = QObjectValidateHelper.getInstance().isValid(pCategoryDTO, false);
        if (tReport.isPassed()) {
            try {
                // pIsUpdateAcsRight is forwarded unchanged. Nothing is returned, so failures reach
                // the caller only as exceptions.
                getQCategoryDao().updateCategoryOnly(pCategoryDTO, pIsUpdateAcsRight);
                if (log.isInfoEnabled()){
                    StringBuilder tBuf = new StringBuilder();
                    log.info(tBuf.append("CmItemCategory updated:").append(pCategoryDTO).append(pCategoryDTO).append(", pIsUpdateAcsRight:").append(pIsUpdateAcsRight));
                }

            } catch (QDaoException e){

                throw new QServiceException(e, e.getMessage());
            }
        } else {
            StringBuilder tBuf = new StringBuilder();
            tBuf.append("CmItemCategory to update:").append(pCategoryDTO).append(" is not valid, we throw a ERROR REPORT:").append(tReport);
            if (log.isErrorEnabled()){
                log.error(tBuf.toString());
            }
            throw new QBizLogicException(pCategoryDTO, ServiceExceptionCode.SV_CMN_ERROR_REPORT, null, tReport, tBuf.toString());
        }
    }

    /***********************************************************************************
     *                                Private common tool methods
     **********************************************************************************/

    private IQCategoryDao getQCategoryDao(){
        // The first call fetches the DAO from the provider singleton and stores it; later calls
        // reuse the stored instance.
        if (qCategoryDao == null){

            QDaoProvider tProvider = QDaoProvider.getInstance();
            qCategoryDao = tProvider.getIQCategoryDao();
        }

        return qCategoryDao;
    }

    /***********************************************************************************
     *                                Inner Helper Class
     **********************************************************************************/

    public class AbsCmItemIdComparator implements Comparator<AbsCmItem> {

        /**
         * Handles nulls: two non-null items compare by cmItemId through
         * StaticHelper.compareString. A non-null item sorts before a null one (-1 or 1), and two
         * nulls compare equal (0).
         */
        public int compare(AbsCmItem pO1, AbsCmItem pO2) {

            if (pO1 != null && pO2 != null){
                return StaticHelper.compareString(pO1.getCmItemId(), pO2.getCmItemId());
            } else if (pO1 != null){
                return -1;
            } else if (pO2 != null){
                return 1;
            } else {
                return 0;
            }
        }
         
    }
}
