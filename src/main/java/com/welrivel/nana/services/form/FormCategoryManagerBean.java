package com.welrivel.nana.services.form;

import com.welrivel.nana.domain.form.FormCategory;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.form.FormDefinitionCmItem;
import com.welrivel.nana.persistence.DirtyObjectException;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collections;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean for form categories (FormCategoryManager): create, rename, update and delete a
 * category, and move a form definition (its FormDefinitionCmItem) from one category to another.
 * The root category (FormCategory.ROOT_CATEGORY_OID) has no row of its own: a form definition in
 * it just carries that OID, as OJBFormDefDAO and the form list readers treat it.
 */
public class FormCategoryManagerBean implements SessionBean {

	private static final long serialVersionUID = 1L;

	private SessionContext ctx;

	private PersistentObjectHelper objectHelper = null;

	private NaNaLog log;

	private NaNaLog getLog() {
		if (log == null) {
			log = NaNaLogFactory.getLog(getClass());
		}
		return log;
	}

	private PersistentObjectHelper getObjectHelper() {
		if (objectHelper == null) {
			objectHelper = new PersistentObjectHelper();
		}
		return objectHelper;
	}

	public void ejbCreate() throws CreateException {
		getLog().info("Session bean " + getClass().getName() + " created.");
	}

	public void ejbRemove() {
		getLog().info("Session bean " + getClass().getName() + " removed.");
	}

	public void ejbActivate() throws EJBException {
	}

	public void ejbPassivate() throws EJBException {
	}

	public void setSessionContext(SessionContext pContext) throws EJBException {
		this.ctx = pContext;
	}

	/**
	 * A caller may give the new category its OID; an OID already in use (or the root's) is
	 * refused. Form definitions join a category only through moveFormDefinition or
	 * FormDefinitionManager.create.
	 */
	public void create(FormCategory pFormCategory) throws CannotCreateException, ServiceException {
		if (pFormCategory == null) {
			throw new IllegalArgumentException("The argument 'pFormCategory' cannot be null.");
		}
		if (pFormCategory.getOID() != null && isOIDDuplicate(pFormCategory.getOID())) {
			String tErrMsg = "FormCategory OID is duplicate. OID = '" + pFormCategory.getOID() + "'";
			getLog().error(tErrMsg);
			throw new CannotCreateException(tErrMsg);
		}
		FormCategory tFormCategory = new FormCategory();
		tFormCategory.setOID(pFormCategory.getOID());
		tFormCategory.setName(pFormCategory.getName());
		try {
			getObjectHelper().create(tFormCategory);
		} catch (PersistenceException e) {
			getLog().error(e);
			ctx.setRollbackOnly();
			throw new CannotCreateException("Fail to create FormCategory '" + pFormCategory.getName() + "'.", e);
		}
		pFormCategory.setOID(tFormCategory.getOID());
	}

	/**
	 * Copies the name of the DTO onto the stored category. The DTO's objectVersion is not
	 * compared: no call of this bean hands a category with its objectVersion out.
	 */
	public void update(FormCategory pFormCategory)
			throws CannotUpdateException, NotFoundException, ServiceException {
		FormCategory tFormCategory = findCategory(pFormCategory.getOID());
		try {
			getObjectHelper().mergeObject(pFormCategory, tFormCategory, Collections.singletonList("objectVersion"));
		} catch (DirtyObjectException e) {
			getLog().error(e);
			ctx.setRollbackOnly();
			throw new CannotUpdateException(e.getMessage(), e);
		} catch (PersistenceException e) {
			getLog().error(e);
			ctx.setRollbackOnly();
			throw new ServiceException(e);
		}
	}

	public void updateCategoryName(String pOID, String pCategoryName)
			throws CannotUpdateException, NotFoundException, ServiceException {
		FormCategory tFormCategory = findCategory(pOID);
		try {
			getObjectHelper().lock(tFormCategory, LockType.WRITE);
		} catch (PersistenceException e) {
			getLog().error(e);
			throw new CannotUpdateException("Fail to lock FormCategory. OID = '" + pOID + "'", e);
		}
		tFormCategory.setName(pCategoryName);
	}

	/**
	 * Only an empty category can be deleted, and never the root.
	 */
	public void delete(String pOID) throws CannotDeleteException, NotFoundException, ServiceException {
		if (FormCategory.ROOT_CATEGORY_OID.equals(pOID)) {
			throw new CannotDeleteException("The root FormCategory cannot be deleted.");
		}
		FormCategory tFormCategory = findCategory(pOID);
		int tSize = tFormCategory.getFormDefinitionCmItems().size();
		if (tSize > 0) {
			String tErrMsg = "FormCategory (OID = " + pOID + ") has " + tSize
					+ " FormDefinitionCmItems, it cannot be deleted.";
			getLog().error(tErrMsg);
			throw new CannotDeleteException(tErrMsg);
		}
		try {
			getObjectHelper().remove(FormCategory.class, pOID);
		} catch (PersistenceException e) {
			getLog().error(e);
			ctx.setRollbackOnly();
			throw new CannotDeleteException("Fail to delete FormCategory. OID = '" + pOID + "'", e);
		}
	}

	/**
	 * Moves every version of the form definition: the category belongs to its FormDefinitionCmItem.
	 * The item must be in the source category (an item without one counts as in the root).
	 */
	public void moveFormDefinition(String pFormDefinitionOID, String pSourceCategoryOID,
			String pTargetCategoryOID) throws NotFoundException, ServiceException {
		if (!FormCategory.ROOT_CATEGORY_OID.equals(pTargetCategoryOID)) {
			findCategory(pTargetCategoryOID);
		}
		try {
			FormDefinition tFormDef = (FormDefinition) getObjectHelper().findByPrimaryKey(
					FormDefinition.class, pFormDefinitionOID, LockType.NOLOCK);
			FormDefinitionCmItem tCmItem = (FormDefinitionCmItem) getObjectHelper().findByPrimaryKey(
					FormDefinitionCmItem.class, tFormDef.getContainerOID(), LockType.WRITE);
			String tCurrentOID = (tCmItem.getCategoryOID() == null)
					? FormCategory.ROOT_CATEGORY_OID : tCmItem.getCategoryOID();
			if (!tCurrentOID.equals(pSourceCategoryOID)) {
				String tErrMsg = "FormDefinition (OID = " + pFormDefinitionOID + ") is not in the FormCategory (OID = "
						+ pSourceCategoryOID + ") but in (OID = " + tCurrentOID + ").";
				getLog().error(tErrMsg);
				throw new NotFoundException(tErrMsg);
			}
			tCmItem.setCategoryOID(pTargetCategoryOID);
		} catch (ObjectNotFoundException e) {
			String tErrMsg = "FormDefinition or its FormDefinitionCmItem cannot be found. OID = '"
					+ pFormDefinitionOID + "'";
			getLog().error(tErrMsg);
			throw new NotFoundException(tErrMsg, e);
		} catch (PersistenceException e) {
			getLog().error(e);
			ctx.setRollbackOnly();
			throw new ServiceException(e);
		}
	}

	/**
	 * The root OID is always taken.
	 */
	public boolean isOIDDuplicate(String pOID) {
		if (FormCategory.ROOT_CATEGORY_OID.equals(pOID)) {
			return true;
		}
		try {
			getObjectHelper().findByPrimaryKey(FormCategory.class, pOID, LockType.NOLOCK);
			return true;
		} catch (ObjectNotFoundException e) {
			return false;
		} catch (PersistenceException e) {
			getLog().error(e);
			throw new ServiceException(e);
		}
	}

	private FormCategory findCategory(String pOID) throws NotFoundException {
		try {
			return (FormCategory) getObjectHelper().findByPrimaryKey(FormCategory.class, pOID, LockType.NOLOCK);
		} catch (ObjectNotFoundException e) {
			String tErrMsg = "FormCategory cannot be found. OID = '" + pOID + "'";
			getLog().error(tErrMsg);
			throw new NotFoundException(tErrMsg, e);
		} catch (PersistenceException e) {
			getLog().error(e);
			throw new ServiceException(e);
		}
	}
}
