/*
 * Lets remote callers list, create, update and remove model categories and move CM items between
 * them, each through a single call on the category service. createCategory and updateCategoryOnly
 * mark the transaction for rollback on a business refusal and rethrow it unchanged. Every method
 * turns a service failure into a QEJBException. The bean keeps no state beyond its session context
 * and log.
 */
package com.welrivel.nana.services.dmm;

import com.welrivel.nana.domain.dmm.access_control.CmItemCategory;
import com.welrivel.nana.services.dmm.bizlogic.IQCategoryService;
import com.welrivel.nana.services.dmm.bizlogic.QServiceProvider;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.services.dmm.exception.QEJBException;
import com.welrivel.nana.services.dmm.exception.QServiceException;

import java.util.List;

/**
 * Session bean of the model categories (remote QCateMgr) on IQCategoryService.
 */
public class QCateMgrBean extends AbsQSessionBean {

	private static final long serialVersionUID = 1L;

	private IQCategoryService getService() {
		return QServiceProvider.getInstance().getQCategoryService();
	}

	public List listAllCategories(boolean pWithSQL) throws QEJBException {
		try {
			return getService().listAllCategories(pWithSQL);
		} catch (QServiceException e) {
			throw wrap(e);
		}
	}

	public String createCategory(CmItemCategory pNewCategory) throws QBizLogicException, QEJBException {
		try {
			return getService().createCategory(pNewCategory);
		} catch (QServiceException e) {
			throw wrap(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}

	public void updateCategoryOnly(CmItemCategory pUpdateCategory, boolean pBlock)
			throws QBizLogicException, QEJBException {
		try {
			// pBlock goes to the service untouched; the bean gives it no meaning of its own.
			getService().updateCategoryOnly(pUpdateCategory, pBlock);
		} catch (QServiceException e) {
			throw wrap(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}

	public void moveCmItem(String pCmItemOID, String pTargetCategoryOID) throws QEJBException {
		try {
			// Only a service failure is handled, wrapped for the remote caller with the
			// transaction marked for rollback.
			getService().moveCmItem(pCmItemOID, pTargetCategoryOID);
		} catch (QServiceException e) {
			throw wrap(e);
		}
	}

	public void removeCategory(String pCategoryOID) throws QEJBException {
		try {
			getService().removeCategory(pCategoryOID);
		} catch (QServiceException e) {
			throw wrap(e);
		}
	}

	public List listCmItemsInCategory(String pCategoryOID, boolean pWithSQL) throws QEJBException {
		try {
			return getService().listCmItemsInCategory(pCategoryOID, pWithSQL);
		} catch (QServiceException e) {
			throw wrap(e);
		}
	}
}
