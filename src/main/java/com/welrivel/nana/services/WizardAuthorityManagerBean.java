/*
 * Keeps three kinds of authority rows: who may use each wizard type, the organization scopes
 * wizard users may manage, and the access rights on form and package categories. All of them go
 * through one lazily created PersistentObjectHelper. Wizard authorities and scopes are found by
 * loading every row of the class with findAll and filtering in memory. Category rights are queried
 * by categoryOID instead. Updates create a fresh persistent copy of a new DTO, merge an existing
 * DTO with its stored row, or remove a deleted one. Category rights are the exception:
 * replaceRights deletes a category's rights and recreates them. Failures go through cannotUpdate
 * or fail, which log, set the transaction rollback-only and return the exception for the caller to
 * throw.
 */
package com.welrivel.nana.services;

import com.welrivel.nana.domain.organization.AbstractCmCategoryAccessRight;
import com.welrivel.nana.domain.organization.FormCategoryAccessRight;
import com.welrivel.nana.domain.organization.OrgManageableScope;
import com.welrivel.nana.domain.organization.OrgWizardAuthorityScope;
import com.welrivel.nana.domain.organization.PackageCategoryAccessRight;
import com.welrivel.nana.domain.organization.WizardAuthority;
import com.welrivel.nana.domain.organization.WizardType;
import com.welrivel.nana.persistence.DirtyObjectException;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean for who may use each wizard (WizardAuthority, one row per WizardType), the
 * organization scopes wizard users may manage (OrgWizardAuthorityScope) and the access rights on
 * form and package categories (remote WizardAuthorityManager, local WizardAuthorityManagerLocal).
 * The rights of a category are replaced as a whole.
 */
public class WizardAuthorityManagerBean implements SessionBean {

	private static final long serialVersionUID = 1L;

	private SessionContext ctx;
	/**
	 * Built on first use by getObjectHelper; read it only through that method.
	 */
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
		log = null;
	}

	public void ejbActivate() throws EJBException {
	}

	public void ejbPassivate() throws EJBException {
	}

	public void setSessionContext(SessionContext pContext) throws EJBException {
		this.ctx = pContext;
	}

	public WizardAuthority getWizardAuthorityDTO(WizardType pType) throws NotFoundException {
		WizardAuthority tWizard = findWizardAuthority(pType);
		// findWizardAuthority reports a missing type as null; the remote caller gets a
		// NotFoundException instead.
		if (tWizard == null) {
			throw new NotFoundException("No WizardAuthority for " + pType + ".");
		}
		return tWizard;
	}

	/**
	 * Saves the user, group and organization unit lists of the DTO's wizard type; the first save
	 * of a type creates its row.
	 */
	public void update(WizardAuthority pDto) throws CannotUpdateException {
		try {
			WizardAuthority tStored = findWizardAuthority(pDto.getWizardType());
			// The first save of a type copies only the type and its three lists into a new object.
			// Any other field of the DTO is not stored on this path.
			if (tStored == null) {
				WizardAuthority tNew = new WizardAuthority();
				tNew.setWizardType(pDto.getWizardType());
				tNew.setUserList(pDto.getUserList());
				tNew.setGroupList(pDto.getGroupList());
				tNew.setOrganizationUnitList(pDto.getOrganizationUnitList());
				getObjectHelper().create(tNew);
			} else {
				getObjectHelper().mergeObject(pDto, tStored);
			}
		} catch (DirtyObjectException e) {
			// A DirtyObjectException means the stored row was changed by someone else. It becomes
			// a CannotUpdateException so the caller can tell it apart from other storage failures;
			// both roll back.
			throw cannotUpdate("WizardAuthority " + pDto.getWizardType() + " was changed meanwhile.", e);
		} catch (PersistenceException e) {
			throw fail("Fail to update WizardAuthority " + pDto.getWizardType(), e);
		}
	}

	/**
	 * Creates the new scopes, removes the deleted ones and merges the others.
	 */
	public void updateOrgWizardAuthorityScopes(Collection pDtos) throws CannotUpdateException, NotFoundException {
		// Declared outside the loop so that each catch block can name the scope that was being
		// processed when the failure happened.
		OrgWizardAuthorityScope tScope = null;
		try {
			for (Iterator it = pDtos.iterator(); it.hasNext();) {
				tScope = (OrgWizardAuthorityScope) it.next();
				// Deletion is checked first, so a scope flagged both deleted and new is removed,
				// not created.
				if (tScope.isDeleted()) {
					getObjectHelper().remove(OrgWizardAuthorityScope.class, tScope.getOID());
				} else if (tScope.isNew() || tScope.getOID() == null) {
					OrgWizardAuthorityScope tNew = new OrgWizardAuthorityScope();
					tNew.setScopeType(tScope.getScopeType());
					tNew.setOrganizationId(tScope.getOrganizationId());
					tNew.setOwnerId(tScope.getOwnerId());
					tNew.setScopeOID(tScope.getScopeOID());
					tNew.setIsIncludeSubUnit(tScope.getIsIncludeSubUnit());
					getObjectHelper().create(tNew);
				} else {
					// Existing scopes are loaded with a write lock before merging. A missing row
					// raises ObjectNotFoundException, which is reported as NotFoundException.
					getObjectHelper().mergeObject(tScope, getObjectHelper().findByPrimaryKey(
							OrgWizardAuthorityScope.class, tScope.getOID(), LockType.WRITE));
				}
			}
		} catch (ObjectNotFoundException e) {
			// NotFoundException is not built by fail, so rollback is set here. Scopes already
			// handled earlier in the loop are undone with the rest of the transaction.
			ctx.setRollbackOnly();
			throw new NotFoundException("OrgWizardAuthorityScope " + tScope.getOID() + " cannot be found.", e);
		} catch (DirtyObjectException e) {
			throw cannotUpdate("OrgWizardAuthorityScope " + tScope.getOID() + " was changed meanwhile.", e);
		} catch (PersistenceException e) {
			throw fail("Fail to update the OrgWizardAuthorityScopes.", e);
		}
	}

	/**
	 * The scopes of the given kind; with a server id only those whose scopeOID is that id.
	 */
	public Collection getOrgWizardAuthorityScopeDTOs(OrgManageableScope pScope, String pServerId) {
		List tRtn = new ArrayList();
		for (Iterator it = findAll(OrgWizardAuthorityScope.class).iterator(); it.hasNext();) {
			OrgWizardAuthorityScope tScope = (OrgWizardAuthorityScope) it.next();
			// A null argument means no filter on that field. For example, a null kind with server
			// id "S1" returns every scope whose scopeOID is "S1", whatever its kind.
			if ((pScope == null || pScope.equals(tScope.getScopeType()))
					&& (pServerId == null || pServerId.equals(tScope.getScopeOID()))) {
				tRtn.add(tScope);
			}
		}
		return tRtn;
	}

	public Collection updateFormCategoryAccessRights(String pCategoryId, Collection pRights) {
		replaceRights(FormCategoryAccessRight.class, pCategoryId, pRights);
		// Returns the rights read back after the replacement, so the caller sees the stored copies
		// with their new OIDs.
		return getFormCategoryAccessRights(pCategoryId);
	}

	public Collection updatePackageCategoryAccessRights(String pCategoryId, Collection pRights) {
		replaceRights(PackageCategoryAccessRight.class, pCategoryId, pRights);
		return getPackageCategoryAccessRights(pCategoryId);
	}

	/**
	 * Local view: the rights name their categories; the rights of each category named are
	 * replaced.
	 */
	public void updateFormCategoryAccessRights(Collection pRights) {
		// categoriesOf drops duplicates but keeps first-seen order, so each category is replaced
		// once. Rights for A, B, A replace A with both A rights, then B with its one right.
		for (Iterator it = categoriesOf(pRights).iterator(); it.hasNext();) {
			String tCategoryOID = (String) it.next();
			replaceRights(FormCategoryAccessRight.class, tCategoryOID, rightsOf(pRights, tCategoryOID));
		}
	}

	public void updatePackageCategoryAccessRights(Collection pRights) {
		for (Iterator it = categoriesOf(pRights).iterator(); it.hasNext();) {
			String tCategoryOID = (String) it.next();
			replaceRights(PackageCategoryAccessRight.class, tCategoryOID, rightsOf(pRights, tCategoryOID));
		}
	}

	public Collection getFormCategoryAccessRights(String pCategoryId) {
		return findRights(FormCategoryAccessRight.class, pCategoryId);
	}

	public Collection getPackageCategoryAccessRights(String pCategoryId) {
		return findRights(PackageCategoryAccessRight.class, pCategoryId);
	}

	private WizardAuthority findWizardAuthority(WizardType pType) {
		for (Iterator it = findAll(WizardAuthority.class).iterator(); it.hasNext();) {
			WizardAuthority tWizard = (WizardAuthority) it.next();
			// The first row with a matching type is used; rows with no type are skipped.
			if (tWizard.getWizardType() != null && tWizard.getWizardType().equals(pType)) {
				return tWizard;
			}
		}
		return null;
	}

	private Collection findAll(Class pClass) {
		try {
			return getObjectHelper().findCollection("select o from " + pClass.getName());
		} catch (PersistenceException e) {
			getLog().error(e);
			throw new ServiceException(e);
		}
	}

	private Collection findRights(Class pClass, String pCategoryOID) {
		// The id is placed inside a double-quoted literal of the query. A null id, or one
		// containing a quote or a backslash, therefore returns an empty list without querying. In
		// replaceRights this means nothing is removed for such an id.
		if (pCategoryOID == null || pCategoryOID.indexOf('"') >= 0 || pCategoryOID.indexOf('\\') >= 0) {
			return new ArrayList();
		}
		try {
			return getObjectHelper().findCollection("select o from " + pClass.getName() + " where categoryOID = \""
					+ pCategoryOID + "\"");
		} catch (PersistenceException e) {
			getLog().error(e);
			throw new ServiceException(e);
		}
	}

	/**
	 * Removes the category's rights, then stores a copy of each given right not marked deleted.
	 */
	private void replaceRights(Class pClass, String pCategoryOID, Collection pRights) {
		try {
			// All existing rights of the category are removed before the new ones are stored, so
			// the result holds only what this call supplies.
			for (Iterator it = findRights(pClass, pCategoryOID).iterator(); it.hasNext();) {
				getObjectHelper().remove(pClass, ((AbstractCmCategoryAccessRight) it.next()).getOID());
			}
			for (Iterator it = pRights.iterator(); it.hasNext();) {
				AbstractCmCategoryAccessRight tRight = (AbstractCmCategoryAccessRight) it.next();
				// Leaving out a right, or sending it marked deleted, both drop it from the
				// category.
				if (tRight.isDeleted()) {
					continue;
				}
				// Each right is a new object of pClass built by reflection, so the DTO's own OID
				// is never reused. pClass needs a no-argument constructor and must extend
				// AbstractCmCategoryAccessRight.
				AbstractCmCategoryAccessRight tNew = (AbstractCmCategoryAccessRight) pClass.newInstance();
				tNew.setCategoryOID(pCategoryOID);
				tNew.setOrganizationId(tRight.getOrganizationId());
				tNew.setOwnerId(tRight.getOwnerId());
				tNew.setRightType(tRight.getRightType());
				tNew.setIncludeSubCate(tRight.isIncludeSubCate());
				getObjectHelper().create(tNew);
			}
		} catch (Exception e) {
			throw fail("Fail to update the access rights of category " + pCategoryOID, e);
		}
	}

	private Set categoriesOf(Collection pRights) {
		Set tRtn = new LinkedHashSet();
		for (Iterator it = pRights.iterator(); it.hasNext();) {
			tRtn.add(((AbstractCmCategoryAccessRight) it.next()).getCategoryOID());
		}
		return tRtn;
	}

	private List rightsOf(Collection pRights, String pCategoryOID) {
		List tRtn = new ArrayList();
		for (Iterator it = pRights.iterator(); it.hasNext();) {
			AbstractCmCategoryAccessRight tRight = (AbstractCmCategoryAccessRight) it.next();
			if (pCategoryOID.equals(tRight.getCategoryOID())) {
				tRtn.add(tRight);
			}
		}
		return tRtn;
	}

	/**
	 * Like fail, this logs, sets rollback-only and returns the exception rather than throwing it.
	 * The type differs so callers can declare CannotUpdateException for concurrent changes.
	 */
	private CannotUpdateException cannotUpdate(String pMessage, Exception pCause) {
		getLog().error(pMessage, pCause);
		ctx.setRollbackOnly();
		return new CannotUpdateException(pMessage, pCause);
	}

	private ServiceException fail(String pMessage, Exception pCause) {
		getLog().error(pMessage, pCause);
		ctx.setRollbackOnly();
		return new ServiceException(pMessage, pCause);
	}
}
