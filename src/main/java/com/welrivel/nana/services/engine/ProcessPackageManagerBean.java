package com.welrivel.nana.services.engine;

import com.welrivel.nana.domain.organization.Employee;
import com.welrivel.nana.domain.organization.Function;
import com.welrivel.nana.domain.organization.Group;
import com.welrivel.nana.domain.organization.OrganizationUnit;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.workflow_definition.PackageInvokeAuthority;
import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.domain.workflow_definition.ProcessPackageCmItem;
import com.welrivel.nana.domain.workflow_definition.enumTypes.PublicationStatusType;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.InvalidProcessException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean for process packages (definitions): create, check out and in, temp saves, release,
 * abolish, delete and the finders. It serves both the remote and the local view and hands each
 * call to a fresh {@link PrsPKGMgr}; only the invoke authority check is its own.
 */
public class ProcessPackageManagerBean implements SessionBean {

	private static final long serialVersionUID = 1L;

	/** The category a package goes to when none is named. */
	private static final String ROOT_CATEGORY_OID = "999999ProcessPackageCategoryRoot";

	private SessionContext ctx;
	private NaNaLog log;

	private NaNaLog getLog() {
		if (log == null) {
			log = NaNaLogFactory.getLog(getClass());
		}
		return log;
	}

	private PrsPKGMgr getMgr() {
		return PrsPKGMgr.newInstance();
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

	/**
	 * Marks the transaction for rollback and hands the exception back for rethrowing.
	 */
	private <T extends Exception> T rollback(T pException) {
		getLog().error(pException.getMessage(), pException);
		ctx.setRollbackOnly();
		return pException;
	}

	public void abolish(String pProcessPackageOID) throws ServiceException, NotFoundException {
		try {
			getMgr().abolish(pProcessPackageOID);
		} catch (NotFoundException e) {
			throw rollback(e);
		} catch (ServiceException e) {
			throw rollback(e);
		}
	}

	/**
	 * @param pProcessPackageCmItemOID the OID of the package's ProcessPackageCmItem
	 */
	public ProcessPackage checkout(String pProcessPackageCmItemOID, String pUserOID)
			throws NotFoundException, ServiceException {
		try {
			return getMgr().checkout(pProcessPackageCmItemOID, pUserOID);
		} catch (NotFoundException e) {
			throw rollback(e);
		} catch (ServiceException e) {
			throw rollback(e);
		}
	}

	/**
	 * Creates the package in the root category.
	 */
	public ProcessPackageCmItem create(ProcessPackage pProcessPackage) throws CannotCreateException,
			InvalidProcessException {
		return create(pProcessPackage, ROOT_CATEGORY_OID);
	}

	/**
	 * @param pCategoryOID the category of the new package; an unknown one means the root category
	 */
	public ProcessPackageCmItem create(ProcessPackage pProcessPackage, String pCategoryOID)
			throws CannotCreateException, InvalidProcessException {
		if (pProcessPackage == null || pProcessPackage.getId() == null) {
			throw new InvalidProcessException("A process package and its id are required.");
		}
		try {
			return getMgr().create(pProcessPackage, (pCategoryOID == null) ? ROOT_CATEGORY_OID : pCategoryOID);
		} catch (CannotCreateException e) {
			throw rollback(e);
		} catch (ServiceException e) {
			throw rollback(e);
		}
	}

	/**
	 * Local create, run in a transaction of its own (RequiresNew).
	 */
	public ProcessPackageCmItem createForNewTransaction(ProcessPackage pProcessPackage, String pCategoryOID)
			throws CannotCreateException {
		try {
			return create(pProcessPackage, pCategoryOID);
		} catch (InvalidProcessException e) {
			throw new CannotCreateException(e.getMessage(), e);
		}
	}

	public void delete(String pProcessPackageOID) throws CannotDeleteException, ServiceException {
		try {
			getMgr().delete(pProcessPackageOID);
		} catch (CannotDeleteException e) {
			throw rollback(e);
		} catch (NotFoundException e) {
			throw rollback(new CannotDeleteException(e.getMessage(), e));
		} catch (ServiceException e) {
			throw rollback(e);
		}
	}

	/**
	 * The OIDs of the form definitions of the valid released versions of the packages whose ids
	 * are listed.
	 */
	public String[] fetchFormOIDs(List pProcessPackageIds) {
		try {
			return getMgr().fetchFormOIDs(pProcessPackageIds);
		} catch (NotFoundException e) {
			throw rollback(new ServiceException(e.getMessage(), e));
		}
	}

	/**
	 * @param pCustomProcessPackageOID a custom (per instance) package OID
	 */
	public String fetchReleasedPackageOID(String pCustomProcessPackageOID) throws ServiceException {
		return getMgr().fetchReleasedPackageOID(pCustomProcessPackageOID);
	}

	public ProcessPackage findProcessPackage(String pProcessPackageOID) throws NotFoundException {
		return getMgr().findProcessPackage(pProcessPackageOID);
	}

	public ProcessPackage findProcessPackageById(String pProcessPackageId) throws NotFoundException {
		return getMgr().findProcessPackageById(pProcessPackageId);
	}

	/**
	 * The OID of the latest valid released version of the package with the id.
	 */
	public String findProcessPackageOID(String pProcessPackageId) throws NotFoundException {
		return getMgr().findLatestReleasedProcessPackageOID(pProcessPackageId);
	}

	public ProcessPackage getTemp(String pProcessPackageOID) {
		return getMgr().getTemp(pProcessPackageOID);
	}

	/**
	 * Whether the user may start the package: a package without an invoke authority, or with an
	 * empty one, is free; otherwise the user must be listed as an employee, be a member of a listed
	 * group, hold a function of a listed function definition, or belong to a listed unit or one of
	 * its sub-units. Entries are "organizationId~~id" (function definitions by name).
	 */
	public boolean isInvokable(String pProcessPackageOID, String pUserOID) throws NotFoundException,
			ServiceException {
		PersistentObjectHelper tHelper = new PersistentObjectHelper();
		ProcessPackage tPackage = (ProcessPackage) load(tHelper, ProcessPackage.class, pProcessPackageOID);
		PackageInvokeAuthority tAuthority = tPackage.getPackageInvokeAuthority();
		if (tAuthority == null && tPackage.getPackageInvokeAuthorityOID() != null) {
			tAuthority = (PackageInvokeAuthority) load(tHelper, PackageInvokeAuthority.class,
					tPackage.getPackageInvokeAuthorityOID());
		}
		if (tAuthority == null || tAuthority.isFree()) {
			return true;
		}
		User tUser = (User) load(tHelper, User.class, pUserOID);

		Set tKeys = new HashSet();
		for (Iterator tIter = tUser.getEmployees().iterator(); tIter.hasNext();) {
			Employee tEmployee = (Employee) tIter.next();
			tKeys.add(tEmployee.getOrganization().getId() + PackageInvokeAuthority.separateString + tEmployee.getId());
		}
		if (tAuthority.inUserList(tKeys)) {
			return true;
		}
		tKeys.clear();
		for (Iterator tIter = tUser.getGroups().iterator(); tIter.hasNext();) {
			Group tGroup = (Group) tIter.next();
			tKeys.add(tGroup.getOrganization().getId() + PackageInvokeAuthority.separateString + tGroup.getId());
		}
		if (tAuthority.inGroupList(tKeys)) {
			return true;
		}
		Set tFunctionDefs = new HashSet();
		tKeys.clear();
		for (Iterator tIter = tUser.getOccupiedFunctions().iterator(); tIter.hasNext();) {
			Function tFunction = (Function) tIter.next();
			OrganizationUnit tUnit = tFunction.getOrganizationUnit();
			String tOrgId = tUnit.getOrganization().getId() + PackageInvokeAuthority.separateString;
			if (tFunction.getDefinition() != null) {
				tFunctionDefs.add(tOrgId + tFunction.getDefinition().getName());
			}
			for (; tUnit != null; tUnit = (tUnit.getSuperUnitOID() == null) ? null
					: (OrganizationUnit) load(tHelper, OrganizationUnit.class, tUnit.getSuperUnitOID())) {
				tKeys.add(tOrgId + tUnit.getId());
			}
		}
		return tAuthority.inFunctionDefList(tFunctionDefs) || tAuthority.inOrganizationUnitList(tKeys);
	}

	private Object load(PersistentObjectHelper pHelper, Class pClass, String pOID) throws NotFoundException {
		try {
			return pHelper.findByPrimaryKey(pClass, pOID, LockType.NOLOCK);
		} catch (ObjectNotFoundException e) {
			throw new NotFoundException(e.getMessage(), e);
		} catch (PersistenceException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * @param pFormDefinitionOID a released form definition's OID
	 */
	public boolean isRelevantDataDef(String pProcessPackageOID, String pFormDefinitionOID) {
		try {
			return getMgr().isRelevantDataDef(pProcessPackageOID, pFormDefinitionOID);
		} catch (NotFoundException e) {
			return false;
		}
	}

	/**
	 * @param pParameterId the id of a relevant data definition of basic type
	 */
	public boolean isRelevantDataDefForParameter(String pProcessPackageOID, String pParameterId) {
		try {
			return getMgr().isRelevantDataDefForParameter(pProcessPackageOID, pParameterId);
		} catch (NotFoundException e) {
			return false;
		}
	}

	public boolean isReqstPerformFirstAct(String pProcessPackageOID) throws ServiceException {
		try {
			return getMgr().isReqstPerformFirstAct(pProcessPackageOID);
		} catch (NotFoundException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * Sets the valid period of the package's main process definition, keeping its status.
	 */
	public void modifyReleasedTime(String pProcessPackageOID, Timestamp pValidFrom, Timestamp pValidTo)
			throws NotFoundException, ServiceException {
		modifyReleasedTime(pProcessPackageOID, pValidFrom, pValidTo, null);
	}

	/**
	 * Sets the valid period of the package's main process definition and, unless null, the
	 * publication status of the package and of that definition.
	 */
	public void modifyReleasedTime(String pProcessPackageOID, Timestamp pValidFrom, Timestamp pValidTo,
			PublicationStatusType pStatus) throws NotFoundException, ServiceException {
		try {
			getMgr().modifyHeader(pProcessPackageOID, pValidFrom, pValidTo, pStatus);
		} catch (NotFoundException e) {
			throw rollback(e);
		} catch (ServiceException e) {
			throw rollback(e);
		}
	}

	/**
	 * Releases the version (the released one before it goes under revision).
	 * 
	 * @param pValidTo the end of the valid period of its main process definition, or null
	 */
	public void release(String pProcessPackageOID, Timestamp pValidTo) throws ServiceException, NotFoundException {
		try {
			getMgr().release(pProcessPackageOID, pValidTo);
		} catch (NotFoundException e) {
			throw rollback(e);
		} catch (ServiceException e) {
			throw rollback(e);
		}
	}

	public void saveAsNew(ProcessPackage pProcessPackage, String pUserOID) throws ServiceException {
		try {
			getMgr().saveAsNew(pProcessPackage, pUserOID);
		} catch (ServiceException e) {
			throw rollback(e);
		}
	}

	/**
	 * @param pCategoryOID the category a not yet created package is to go to, or ""
	 */
	public void saveAsTemp(ProcessPackage pProcessPackage, String pUserOID, String pCategoryOID)
			throws ServiceException, NotFoundException {
		try {
			getMgr().saveAsTemp(pProcessPackage, pUserOID, pCategoryOID);
		} catch (NotFoundException e) {
			throw rollback(e);
		} catch (ServiceException e) {
			throw rollback(e);
		}
	}

	/**
	 * @param pProcessPackageCmItemOID the OID of the package's ProcessPackageCmItem
	 */
	public void undoCheckout(String pProcessPackageCmItemOID, String pUserOID) throws NotFoundException,
			ServiceException {
		try {
			getMgr().undoCheckout(pProcessPackageCmItemOID, pUserOID);
		} catch (NotFoundException e) {
			throw rollback(e);
		} catch (ServiceException e) {
			throw rollback(e);
		}
	}

	/**
	 * Checks in a checked out package as its next version. Only the user holding the checkout may
	 * do so.
	 * 
	 * @param pProcessPackage the checked out version (its OID) with the changes
	 * @param pUserOID the user holding the checkout
	 */
	public void update(ProcessPackage pProcessPackage, String pUserOID) throws ServiceException, NotFoundException,
			CannotUpdateException, InvalidProcessException {
		try {
			ProcessPackage tStored = (ProcessPackage) load(new PersistentObjectHelper(), ProcessPackage.class,
					pProcessPackage.getOID());
			String tHolder = tStored.getContainer().getCheckoutUserOID();
			if (tHolder != null && !tHolder.equals(pUserOID)) {
				throw new CannotUpdateException("ProcessPackage " + pProcessPackage.getId()
						+ " is checked out by another user (OID = " + tHolder + ").");
			}
			getMgr().update(pProcessPackage, pUserOID);
		} catch (NotFoundException e) {
			throw rollback(e);
		} catch (CannotUpdateException e) {
			throw rollback(e);
		} catch (ServiceException e) {
			throw rollback(e);
		}
	}

	/**
	 * Local update, run in a transaction of its own (RequiresNew).
	 */
	public void updateForNewTransaction(ProcessPackage pProcessPackage, String pUserOID) throws ServiceException,
			NotFoundException, CannotUpdateException {
		try {
			update(pProcessPackage, pUserOID);
		} catch (InvalidProcessException e) {
			throw new CannotUpdateException(e.getMessage(), e);
		}
	}
}
