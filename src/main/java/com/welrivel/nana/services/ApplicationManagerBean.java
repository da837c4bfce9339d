/*
 * Manages application definitions and the formal parameters they own: creates, updates, deletes
 * and looks them up through a PersistentObjectHelper, and uses plain JDBC on ProcessPackage_AppDef
 * and ProcessDef_AppDef to find which containers refer to a definition. An update does not merge
 * parameters; it deletes the stored ones by OID and inserts copies of the caller's under the
 * stored definition. A delete is refused while either link table still names the definition.
 * Persistence failures in create, update and delete are logged, mark the transaction rollback-only
 * through the session context, and are rethrown as service exceptions. Lookups read lazy members
 * before returning, so callers get usable objects.
 */
package com.welrivel.nana.services;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.workflow_definition.ApplicationDefinition;
import com.welrivel.nana.domain.workflow_definition.FormalParameter;
import com.welrivel.nana.persistence.DirtyObjectException;
import com.welrivel.nana.persistence.JDBCReadingHelper;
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

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Session bean for application definitions, the tools activities invoke (remote
 * ApplicationManager, local ApplicationManagerLocal). A definition owns its formal parameters; a
 * process package or process definition (its container) refers to definitions through
 * ProcessPackage_AppDef and ProcessDef_AppDef.
 */
public class ApplicationManagerBean implements SessionBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Set by the container before any business method; every rollback goes through it.
	 */
	private SessionContext ctx;
	/**
	 * Created on first use and then kept for the life of this bean instance.
	 */
	private PersistentObjectHelper objectHelper = null;
	private NaNaLog log;

	/**
	 * Recreates the log if it was cleared by ejbRemove and is needed again.
	 */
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

	/**
	 * Stores the definition; its formal parameters (and their new data types) are stored with it,
	 * reached through the definition (ImplicitLocking).
	 */
	public void createAppDefinitioin(ApplicationDefinition pAppDefinition) throws CannotCreateException {
		try {
			getObjectHelper().create(pAppDefinition);
		} catch (PersistenceException e) {
			getLog().error(e);
			ctx.setRollbackOnly();
			throw new CannotCreateException("Fail to create ApplicationDefinition " + pAppDefinition.getId(), e);
		}
	}

	/**
	 * Merges the definition and replaces its formal parameters.
	 */
	public void updateAppDefinitioin(ApplicationDefinition pAppDefinition) throws NotFoundException,
			CannotUpdateException {
		// Fails with NotFoundException, without marking rollback, if no stored definition has the
		// OID.
		ApplicationDefinition tStored = findByOID(pAppDefinition.getOID());
		try {
			// A snapshot of the caller's parameters taken before the merge and removal, so the
			// parameters created afterwards are exactly those that were passed in.
			Collection tParameters = new ArrayList(pAppDefinition.getFormalParameters());
			getObjectHelper().mergeObject(pAppDefinition, tStored);
			// Old parameters are deleted before the new copies are inserted under tStored, so the
			// definition ends with only the caller's set.
			removeParameters(tStored);
			createParameters(tStored, tParameters);
		} catch (DirtyObjectException e) {
			// Caught ahead of the general case so a concurrent change gets its own message.
			throw cannotUpdate("ApplicationDefinition " + pAppDefinition.getId() + " was changed meanwhile.", e);
		} catch (PersistenceException e) {
			throw cannotUpdate("Fail to update ApplicationDefinition " + pAppDefinition.getId(), e);
		}
	}

	/**
	 * Deletes the definition with the id, unless a process package or definition refers to it.
	 */
	public void deleteAppDefinitioin(String pAppDefinitionId) throws NotFoundException, CannotDeleteException {
		// Searches every definition by id, which also loads each one's parameters through
		// findAppDefinitions.
		ApplicationDefinition tStored = findById(findAppDefinitions(), pAppDefinitionId);
		if (tStored == null) {
			ctx.setRollbackOnly();
			throw new NotFoundException("ApplicationDefinition " + pAppDefinitionId + " cannot be found.");
		}
		// Both placeholders take the definition's OID; any row from either table means a container
		// still refers to it.
		if (!readOIDs("SELECT ProcessPackageOID FROM ProcessPackage_AppDef WHERE ApplicationDefinitionOID = ?"
				+ " UNION SELECT ProcessDefinitionOID FROM ProcessDef_AppDef WHERE ApplicationDefinitionOID = ?",
				tStored.getOID()).isEmpty()) {
			ctx.setRollbackOnly();
			throw new CannotDeleteException("ApplicationDefinition " + pAppDefinitionId + " is used by a process.");
		}
		try {
			// The parameters are removed first, while the definition that owns them still exists.
			removeParameters(tStored);
			getObjectHelper().remove(tStored.getClass(), tStored.getOID());
		} catch (PersistenceException e) {
			getLog().error(e);
			ctx.setRollbackOnly();
			throw new CannotDeleteException("Fail to delete ApplicationDefinition " + pAppDefinitionId, e);
		}
	}

	public List findAppDefinitions() {
		try {
			// Copied into a plain ArrayList so the result does not depend on the collection type
			// the helper returns.
			List tRtn = new ArrayList(getObjectHelper().findCollection("select o from "
					+ ApplicationDefinition.class.getName()));
			for (Iterator it = tRtn.iterator(); it.hasNext();) {
				// Reads each definition's lazy members so the list can be used outside the
				// persistence layer.
				getApplicationDefinitionDTO((ApplicationDefinition) it.next());
			}
			return tRtn;
		} catch (PersistenceException e) {
			getLog().error(e);
			throw new ServiceException(e);
		}
	}

	/**
	 * The definition with the id among those the process package or process definition
	 * pContainerOId refers to.
	 */
	public ApplicationDefinition getApplicationDefinitionDTO(String pContainerOId, String pDefinitionId)
			throws NotFoundException {
		List tDefinitions = new ArrayList();
		// The container OID is matched against both tables, so it may be a package OID or a
		// process definition OID; each linked OID is then loaded, and a dangling one fails with
		// NotFoundException.
		for (Iterator it = readOIDs("SELECT ApplicationDefinitionOID FROM ProcessPackage_AppDef WHERE ProcessPackageOID = ?"
				+ " UNION SELECT ApplicationDefinitionOID FROM ProcessDef_AppDef WHERE ProcessDefinitionOID = ?",
				pContainerOId).iterator(); it.hasNext();) {
			tDefinitions.add(findByOID((String) it.next()));
		}
		// A definition that exists but is not linked to this container also ends in
		// NotFoundException.
		ApplicationDefinition tRtn = findById(tDefinitions, pDefinitionId);
		if (tRtn == null) {
			throw new NotFoundException("ApplicationDefinition " + pDefinitionId + " cannot be found in "
					+ pContainerOId);
		}
		getApplicationDefinitionDTO(tRtn);
		return tRtn;
	}

	public ApplicationDefinition getApplicationDefinitionByContainerOIDDTO(String pContainerOID, String pAppId)
			throws NotFoundException {
		return getApplicationDefinitionDTO(pContainerOID, pAppId);
	}

	/**
	 * Loads the formal parameters and external reference of the definition, so it can be used
	 * apart from the persistence layer.
	 */
	public void getApplicationDefinitionDTO(ApplicationDefinition pAppDefinition) {
		// iterating loads a lazy collection (its size alone would not)
		pAppDefinition.getFormalParameters().iterator().hasNext();
		pAppDefinition.getExternalReference();
	}

	/**
	 * Stores a copy of each parameter, owned by pOwner.
	 */
	private void createParameters(ApplicationDefinition pOwner, Collection pParameters) throws PersistenceException {
		for (Iterator it = pParameters.iterator(); it.hasNext();) {
			FormalParameter tParameter = (FormalParameter) it.next();
			if (tParameter.getDataTypeOID() == null) {
				// a new parameter's data type is stored first, as create stores it with the definition
				getObjectHelper().create(tParameter.getDataType());
				tParameter.setDataTypeOID(((PersistentObject) tParameter.getDataType()).getOID());
			}
			// The data is stored through a fresh object rather than the caller's parameter.
			FormalParameter tNew = new FormalParameter();
			try {
				PropertyUtils.copyProperties(tNew, tParameter);
			} catch (Exception e) {
				throw new PersistenceException("Fail to copy FormalParameter " + tParameter.getId(), e);
			}
			// Cleared so the copy is stored as a new object instead of keeping the caller's OID,
			// which may belong to a parameter removeParameters just deleted; version 0 and dto
			// false mark it as a new persistent object.
			tNew.setOID(null);
			tNew.setObjectVersion(0);
			tNew.setDto(false);
			// Ties the copy to the stored definition, not to the caller's instance.
			tNew.setContainerOID(pOwner.getOID());
			getObjectHelper().create(tNew);
		}
	}

	private void removeParameters(ApplicationDefinition pOwner) throws PersistenceException {
		// Iterates over a copy so the loop does not depend on the owner's collection while rows
		// are removed.
		for (Iterator it = new ArrayList(pOwner.getFormalParameters()).iterator(); it.hasNext();) {
			getObjectHelper().remove(FormalParameter.class, ((FormalParameter) it.next()).getOID());
		}
	}

	private ApplicationDefinition findByOID(String pOID) throws NotFoundException {
		try {
			// Read with NOLOCK; an update's merge later checks for concurrent changes.
			return (ApplicationDefinition) getObjectHelper().findByPrimaryKey(ApplicationDefinition.class, pOID,
					LockType.NOLOCK);
		} catch (ObjectNotFoundException e) {
			throw new NotFoundException("ApplicationDefinition " + pOID + " cannot be found.");
		} catch (PersistenceException e) {
			getLog().error(e);
			throw new ServiceException(e);
		}
	}

	/**
	 * Returns the first definition whose id equals pId; definitions with a null id are skipped,
	 * and a null pId never matches, so it yields null.
	 */
	private ApplicationDefinition findById(Collection pDefinitions, String pId) {
		for (Iterator it = pDefinitions.iterator(); it.hasNext();) {
			ApplicationDefinition tDefinition = (ApplicationDefinition) it.next();
			if (tDefinition.getId() != null && tDefinition.getId().equals(pId)) {
				return tDefinition;
			}
		}
		return null;
	}

	/**
	 * The first column of a query whose two parameters both take pOID.
	 */
	private List readOIDs(String pSQL, String pOID) {
		// Stays empty when no row matches, which deleteAppDefinitioin reads as "not referenced".
		List tRtn = new ArrayList();
		JDBCReadingHelper tHelper = new JDBCReadingHelper();
		try {
			PreparedStatement tStmt = tHelper.createPrepareStatement(pSQL);
			// The SQL must have exactly two placeholders; SQL UNION drops duplicate rows, so an
			// OID that appears in both tables is returned once.
			tStmt.setString(1, pOID);
			tStmt.setString(2, pOID);
			ResultSet tRS = tStmt.executeQuery();
			while (tRS.next()) {
				tRtn.add(tRS.getString(1));
			}
			tRS.close();
		} catch (Exception e) {
			getLog().error(e);
			throw new ServiceException("Fail to read the application definitions of " + pOID, e);
		} finally {
			// Runs on success and on failure, so the statement's resources are released either
			// way.
			tHelper.releaseResource();
		}
		return tRtn;
	}

	/**
	 * Returns the exception instead of throwing it, so callers can write throw cannotUpdate(...)
	 * and the compiler sees that the branch ends.
	 */
	private CannotUpdateException cannotUpdate(String pMessage, Exception pCause) {
		getLog().error(pMessage, pCause);
		ctx.setRollbackOnly();
		return new CannotUpdateException(pMessage, pCause);
	}
}
