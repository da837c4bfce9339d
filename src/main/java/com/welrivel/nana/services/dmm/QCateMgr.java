/*
 * Declares the remote contract for item categories: listing categories and the items in one
 * category, creating, updating and removing a category, and moving an item into another category.
 */
package com.welrivel.nana.services.dmm;

import com.welrivel.nana.domain.dmm.access_control.CmItemCategory;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.services.dmm.exception.QEJBException;

import java.util.List;

public interface QCateMgr extends javax.ejb.EJBObject {
	public static final String JNDI_NAME = "QCateMgr";

	public List listAllCategories(boolean pWithSQL)
			throws QEJBException, java.rmi.RemoteException;

	/**
	 * Only create and update declare QBizLogicException; the other operations report just service
	 * and remote failures.
	 */
	public String createCategory(CmItemCategory pNewCategory)
			throws QBizLogicException, QEJBException, java.rmi.RemoteException;

	public void updateCategoryOnly(CmItemCategory pUpdateCategory, boolean pBlock)
			throws QBizLogicException, QEJBException, java.rmi.RemoteException;

	public void moveCmItem(String pCmItemOID, String pTargetCategoryOID)
			throws QEJBException, java.rmi.RemoteException;

	public void removeCategory(String pCategoryOID)
			throws QEJBException, java.rmi.RemoteException;

	public List listCmItemsInCategory(String pCategoryOID,
			boolean pWithSQL) throws QEJBException, java.rmi.RemoteException;
}
