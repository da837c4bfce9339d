/*
 * Manages process package categories on behalf of callers of this session bean. create checks the
 * DTO, copies it into a new persisted category and returns the assigned OID on the argument.
 * delete removes, through PrsPKGMgr, each version of each package item in the category and each
 * temporarily saved package in it, then removes the category row. moveProcessPackage rewrites the
 * category OID on the package's item, or on its SaveAsTemp when no stored package has that OID.
 * The private helpers turn persistence errors into service exceptions, and any failure that has
 * already changed data marks the container transaction rollback-only.
 */
package com.welrivel.nana.services.engine;

import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.domain.workflow_definition.ProcessPackageCategory;
import com.welrivel.nana.domain.workflow_definition.ProcessPackageCmItem;
import com.welrivel.nana.domain.workflow_definition.SaveAsTemp;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.commons.lang.LocaleUtils;

/**
 * Session bean for process package categories: create, rename, update, delete (with the packages
 * in it) and move a package from one category to another. A package belongs to a category through
 * its ProcessPackageCmItem (all versions move together), a temporarily saved package through its
 * SaveAsTemp. The root category (ProcessPackageCategory.ROOT_CATEGORY_OID) has no row.
 */
public class ProcessPackageCategoryManagerBean implements SessionBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Given by the container in setSessionContext; used to mark the transaction rollback-only, so
	 * it must be set before a business method fails.
	 */
	private SessionContext ctx;
	/**
	 * Created on first use and kept for the rest of the bean instance's life.
	 */
	private PersistentObjectHelper objectHelper;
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
	 * Stores a new category (its id, names and, if given, OID) and hands the OID back on the
	 * argument. An id or OID already in use is refused.
	 */
	public void create(ProcessPackageCategory pCategory) throws CannotCreateException, ServiceException {
		// A null DTO is caught here, before any getter is called on it.
		if (pCategory == null || pCategory.getName() == null) {
			throw new CannotCreateException("A process package category needs a name.");
		}
		// Three refusals: the root OID, an OID that already loads a row, and an id already matched
		// by the query; a null OID or null id skips its own check.
		if (ProcessPackageCategory.ROOT_CATEGORY_OID.equals(pCategory.getOID())
				|| (pCategory.getOID() != null && exists(ProcessPackageCategory.class, pCategory.getOID()))
				|| (pCategory.getId() != null && !findCollection("select o from " + ProcessPackageCategory.class.getName()
						+ " where id = \"" + pCategory.getId() + "\"").isEmpty())) {
			throw new CannotCreateException("ProcessPackageCategory (OID = " + pCategory.getOID() + ", id = "
					+ pCategory.getId() + ") exists already.");
		}
		ProcessPackageCategory tCategory = new ProcessPackageCategory();
		tCategory.setOID(pCategory.getOID());
		tCategory.setId(pCategory.getId());
		tCategory.setName(pCategory.getName());
		// Copied into a new HashMap so later changes to the DTO's map do not reach the stored
		// category.
		tCategory.setMultiZhMap(new HashMap(pCategory.getMultiZhMap()));
		try {
			getObjectHelper().create(tCategory);
		} catch (PersistenceException e) {
			getLog().error(e);
			// Marks the transaction so the failed create cannot commit, then rethrows as the
			// declared exception.
			ctx.setRollbackOnly();
			throw new CannotCreateException("Fail to create ProcessPackageCategory " + pCategory.getName(), e);
		}
		// Copies back the OID the helper's create left on the new object, which may differ from
		// the DTO's when none was given.
		pCategory.setOID(tCategory.getOID());
	}

	/**
	 * Deletes the category and every version of every package in it (a package that has been
	 * invoked cannot be deleted, and then nothing is), and the temporarily saved packages in it.
	 */
	public void delete(String pCategoryOID) throws CannotDeleteException, NotFoundException, ServiceException {
		if (ProcessPackageCategory.ROOT_CATEGORY_OID.equals(pCategoryOID)) {
			throw new CannotDeleteException("The root ProcessPackageCategory cannot be deleted.");
		}
		// An unknown category throws NotFoundException before anything is deleted.
		ProcessPackageCategory tCategory = findCategory(pCategoryOID);
		try {
			PrsPKGMgr tMgr = PrsPKGMgr.newInstance();
			// Iterates over a copy, so the loop does not walk the category's own collection while
			// items are being removed.
			for (Iterator tItems = new ArrayList(tCategory.getProcessPackageCmItems()).iterator(); tItems.hasNext();) {
				ProcessPackageCmItem tItem = (ProcessPackageCmItem) tItems.next();
				// Version OIDs are gathered first and deleted in a second loop, so the versions
				// collection is not iterated while PrsPKGMgr deletes from it.
				List tOIDs = new ArrayList();
				for (Iterator tVersions = tItem.getVersions().iterator(); tVersions.hasNext();) {
					tOIDs.add(((ProcessPackage) tVersions.next()).getOID());
				}
				for (Iterator tIter = tOIDs.iterator(); tIter.hasNext();) {
					tMgr.delete((String) tIter.next());
				}
				// The item row goes only after all of its versions are deleted.
				getObjectHelper().remove(ProcessPackageCmItem.class, tItem.getOID());
			}
			// Temp saves are found by their categoryOID field, and each one's package is deleted
			// through PrsPKGMgr.
			for (Iterator tTemps = temps("categoryOID", pCategoryOID).iterator(); tTemps.hasNext();) {
				SaveAsTemp tTemp = (SaveAsTemp) tTemps.next();
				tMgr.delete(tTemp.getProcessPackageOID());
			}
			getObjectHelper().remove(ProcessPackageCategory.class, pCategoryOID);
		} catch (CannotDeleteException e) {
			getLog().error(e);
			ctx.setRollbackOnly();
			throw e;
		} catch (PersistenceException e) {
			getLog().error(e);
			ctx.setRollbackOnly();
			throw new CannotDeleteException("Fail to delete ProcessPackageCategory. OID = " + pCategoryOID, e);
		} catch (ServiceException e) {
			ctx.setRollbackOnly();
			throw e;
		}
	}

	/**
	 * Moves a package (all its versions), or a temporarily saved one, out of the source category
	 * (where it must be; no category counts as the root) into the target category.
	 */
	public void moveProcessPackage(String pProcessPackageOID, String pSourceCategoryOID, String pTargetCategoryOID)
			throws NotFoundException, ServiceException {
		// A root target is not looked up; any other target must exist, or NotFoundException is
		// thrown before anything changes.
		if (!ProcessPackageCategory.ROOT_CATEGORY_OID.equals(pTargetCategoryOID)) {
			findCategory(pTargetCategoryOID);
		}
		String tCurrentOID;
		try {
			// The package is read without a lock, but its item is read with a WRITE lock because
			// its category is about to change.
			ProcessPackage tPackage = (ProcessPackage) getObjectHelper().findByPrimaryKey(ProcessPackage.class,
					pProcessPackageOID, LockType.NOLOCK);
			ProcessPackageCmItem tItem = (ProcessPackageCmItem) getObjectHelper().findByPrimaryKey(
					ProcessPackageCmItem.class, tPackage.getContainerOID(), LockType.WRITE);
			// May be null; checkSource treats null as the root category.
			tCurrentOID = tItem.getCategoryOID();
			checkSource(pProcessPackageOID, tCurrentOID, pSourceCategoryOID);
			tItem.setCategoryOID(pTargetCategoryOID);
		} catch (ObjectNotFoundException e) {
			List tTemps = temps("processPackageOID", pProcessPackageOID);
			if (tTemps.isEmpty()) {
				throw new NotFoundException("ProcessPackage cannot be found. OID = " + pProcessPackageOID, e);
			}
			SaveAsTemp tTemp = (SaveAsTemp) tTemps.get(0);
			checkSource(pProcessPackageOID, tTemp.getCategoryOID(), pSourceCategoryOID);
			// The temp save is write-locked after the source check passes and before its category
			// changes.
			lock(tTemp);
			tTemp.setCategoryOID(pTargetCategoryOID);
		} catch (PersistenceException e) {
			getLog().error(e);
			ctx.setRollbackOnly();
			throw new ServiceException(e);
		}
	}

	/**
	 * Example: current null and source equal to the root OID passes; current "A" and source "B"
	 * throws NotFoundException naming both.
	 */
	private void checkSource(String pProcessPackageOID, String pCurrentOID, String pSourceOID) throws NotFoundException {
		String tCurrentOID = (pCurrentOID == null) ? ProcessPackageCategory.ROOT_CATEGORY_OID : pCurrentOID;
		if (!tCurrentOID.equals(pSourceOID)) {
			throw new NotFoundException("ProcessPackage (OID = " + pProcessPackageOID + ") is not in category "
					+ pSourceOID + " but in " + tCurrentOID + ".");
		}
	}

	/**
	 * Copies id, name and per-locale names of the DTO onto the stored category.
	 */
	public void update(ProcessPackageCategory pCategory) throws CannotUpdateException, NotFoundException,
			ServiceException {
		ProcessPackageCategory tCategory = findCategory(pCategory.getOID());
		// Taken before any field is set, so all three changes are made under a write lock.
		lock(tCategory);
		tCategory.setId(pCategory.getId());
		tCategory.setName(pCategory.getName());
		// The whole map is replaced here, unlike updateCategoryName, which merges.
		tCategory.setMultiZhMap(new HashMap(pCategory.getMultiZhMap()));
	}

	/**
	 * Renames the category.
	 * 
	 * @param pProperties names by locale (Locale or locale text such as "zh_TW" as key), or null
	 */
	public void updateCategoryName(String pCategoryOID, String pCategoryName, Map pProperties)
			throws CannotUpdateException, NotFoundException, ServiceException {
		ProcessPackageCategory tCategory = findCategory(pCategoryOID);
		lock(tCategory);
		tCategory.setName(pCategoryName);
		if (pProperties != null) {
			// Merges into a copy of the stored names: a given locale overwrites its entry, and
			// other locales stay. Example: stored {zh_TW: "A", en: "B"} plus {"en": "C"} gives
			// {zh_TW: "A", en: "C"}.
			Map tNames = new HashMap(tCategory.getMultiZhMap());
			for (Iterator tIter = pProperties.entrySet().iterator(); tIter.hasNext();) {
				Map.Entry tEntry = (Map.Entry) tIter.next();
				// Non-Locale keys go through String.valueOf and LocaleUtils.toLocale, which throws
				// IllegalArgumentException for malformed locale text.
				Locale tLocale = (tEntry.getKey() instanceof Locale) ? (Locale) tEntry.getKey()
						: LocaleUtils.toLocale(String.valueOf(tEntry.getKey()));
				tNames.put(tLocale, tEntry.getValue());
			}
			tCategory.setMultiZhMap(tNames);
		}
	}

	/**
	 * Reads without a lock and does not mark rollback; each caller decides what a failure means.
	 */
	private ProcessPackageCategory findCategory(String pOID) throws NotFoundException {
		try {
			return (ProcessPackageCategory) getObjectHelper().findByPrimaryKey(ProcessPackageCategory.class, pOID,
					LockType.NOLOCK);
		} catch (ObjectNotFoundException e) {
			throw new NotFoundException("ProcessPackageCategory cannot be found. OID = " + pOID, e);
		} catch (PersistenceException e) {
			throw new ServiceException(e);
		}
	}

	/**
	 * A plain presence test by primary key: not-found gives false, while other persistence errors
	 * become ServiceException.
	 */
	private boolean exists(Class pClass, String pOID) {
		try {
			getObjectHelper().findByPrimaryKey(pClass, pOID, LockType.NOLOCK);
			return true;
		} catch (ObjectNotFoundException e) {
			return false;
		} catch (PersistenceException e) {
			throw new ServiceException(e);
		}
	}

	/**
	 * Builds an equality query on a SaveAsTemp field with the value in double quotes; only
	 * "categoryOID" and "processPackageOID" are passed as fields in this class.
	 */
	private List temps(String pField, String pValue) {
		return findCollection("select o from " + SaveAsTemp.class.getName() + " where " + pField + " = \"" + pValue
				+ "\"");
	}

	private List findCollection(String pOQL) {
		try {
			// The result is copied into an ArrayList, so callers can use isEmpty and get(0)
			// whatever collection type the helper returns.
			return new ArrayList(getObjectHelper().findCollection(pOQL));
		} catch (PersistenceException e) {
			throw new ServiceException(e);
		}
	}

	/**
	 * Takes a WRITE lock; if that fails, the transaction is marked rollback-only and the error is
	 * rethrown wrapped.
	 */
	private void lock(Object pObject) {
		try {
			getObjectHelper().lock(pObject, LockType.WRITE);
		} catch (PersistenceException e) {
			ctx.setRollbackOnly();
			throw new ServiceException(e);
		}
	}
}
