/*
 * Manages the lifecycle of stored process packages: creating them, versioning them inside
 * ProcessPackageCmItem containers, checkout and check-in, temporary saves, publication status
 * changes and deletion, plus read-only lookups. Two data paths are used: a PersistentObjectHelper
 * for object loads, OQL queries and locks, and a JDBCReadingHelper for plain SQL reads, each
 * created lazily per instance; after a persistence failure the object helper is dropped so the
 * next call builds a new one. Every write path (create, saveAsNew, update) first turns the
 * incoming DTO into a fresh domain graph with transDtoToDomain, then runs fillDataIfNone, and then
 * publishProcessPackage or decisionPatternMapping before attaching the result to a container.
 * Temporary saves are kept in two places that must stay in step: a serialized package stored under
 * an OID key through SerializationUtil, and a SaveAsTemp record pointing at that key.
 */
package com.welrivel.nana.services.engine;

import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.util.DateTimeUtil;
import com.welrivel.nana.domain.util.SerializationUtil;
import com.welrivel.nana.domain.workflow_definition.ActivityDefinition;
import com.welrivel.nana.domain.workflow_definition.ApplicationDefinition;
import com.welrivel.nana.domain.workflow_definition.CustomProcessPackage;
import com.welrivel.nana.domain.workflow_definition.DecisionLevel;
import com.welrivel.nana.domain.workflow_definition.DecisionRuleList;
import com.welrivel.nana.domain.workflow_definition.FormType;
import com.welrivel.nana.domain.workflow_definition.FormalParameter;
import com.welrivel.nana.domain.workflow_definition.IDataType;
import com.welrivel.nana.domain.workflow_definition.IProcessPackage;
import com.welrivel.nana.domain.workflow_definition.ParticipantDefinition;
import com.welrivel.nana.domain.workflow_definition.ProcessDefTemplate;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinition;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinitionHeader;
import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.domain.workflow_definition.ProcessPackageCmItem;
import com.welrivel.nana.domain.workflow_definition.ProcessPackageHeader;
import com.welrivel.nana.domain.workflow_definition.RedefinableHeader;
import com.welrivel.nana.domain.workflow_definition.RelevantDataDefinition;
import com.welrivel.nana.domain.workflow_definition.SaveAsTemp;
import com.welrivel.nana.domain.workflow_definition.decision_sharing.DecisionPatternsMapping;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ParticipantType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.PublicationStatusType;
import com.welrivel.nana.domain.workflow_engine.ProcessContext;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.persistence.util.PrintfFormat;
import com.welrivel.nana.services.dao.DAOFactory;
import com.welrivel.nana.services.dao.IFormDefinitionDAO;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.util.StatementValueHandler;
import com.welrivel.nana.util.BeanUtil;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class PrsPKGMgr {
	private static NaNaLog log = NaNaLogFactory.getLog(PrsPKGMgr.class);
	
	/**
	 * Each of these three helpers starts as null and is built on first use by its getter. The
	 * object helper may be reset to null by releaseResource or setObjectHelper after a failure.
	 */
	private IFormDefinitionDAO formDefDAO;
	private JDBCReadingHelper jdbcReadingHelper;
	private PersistentObjectHelper objectHelper;
	
	/**
	 * Instances come only from newInstance, so each caller gets its own helpers and no helper
	 * state is shared between instances.
	 */
	private PrsPKGMgr() {
	}
	
	public static PrsPKGMgr newInstance() {
		return new PrsPKGMgr();
	}

	/**
	 * Abolishes the ProcessPackage by its revision status. Set its PublicationStatus as 'Under Revision'.
	 * 
	 * @param pProcessPackageOID
	 *            Process Package OID
	 * @exception NotFoundException
	 *                Cannot find the specified processPackage definition
	 * @exception ServiceException
	 *                Service layer exception
	 */
	public void abolish(String pProcessPackageOID) throws NotFoundException, ServiceException {
		if (log.isDebugEnabled()) {
			log.debug("Start to abolish ProcessPackage, OID:" + pProcessPackageOID);
		}
		
		// Only the header OID is read with plain SQL, so the whole package graph is not loaded
		// just to change one status field.
		String tSQL = "select redefinableHeaderOID from ProcessPackage where OID = ?";
		PreparedStatement tStatement = null;
		ResultSet tResultSet = null;
		String tRedefinableHeaderOID = null;

		try {
			tStatement = getJDBCReadingHelper().createPrepareStatement(tSQL);
			tStatement.setString(1, pProcessPackageOID);
			tResultSet = tStatement.executeQuery();

			// An unknown OID yields no row and so a NotFoundException; the finally block below
			// still releases the JDBC helper on that path.
			if (!tResultSet.next()) {
				String tMsg = "ProcessPackage cannot be found. OID = " + pProcessPackageOID;

				if (log.isErrorEnabled()) {
					log.error(tMsg);
				}

				throw new NotFoundException(tMsg);
			}

			tRedefinableHeaderOID = tResultSet.getString("redefinableHeaderOID");
			tResultSet.close();
			tStatement.close();
		} catch (SQLException e) {
			throw new ServiceException("Fail to execute Query for SQL:" + tSQL + ", message:" + e.getMessage(), e);
		} catch (PersistenceException e) {
			throw new ServiceException("Fail to create Statement from DataSource, message:" + e.getMessage(), e);
		} finally {
			// The finally block runs on success and on every exception above, so the connection
			// held by the reading helper is always handed back before the object lookup starts.
			getJDBCReadingHelper().releaseResource();
		}

		RedefinableHeader tRedefinableHeader = null;

		try {
			// A WRITE lock is taken because the header's status is changed right after loading;
			// nothing is stored explicitly, the change is made on the locked persistent object.
			tRedefinableHeader = (RedefinableHeader) getObjectHelper().findByPrimaryKey(RedefinableHeader.class,
					tRedefinableHeaderOID, LockType.WRITE);
		} catch (ObjectNotFoundException e) {
			String tMsg = "RedefinableHeader cannot be found. OID = " + tRedefinableHeaderOID;

			if (log.isErrorEnabled()) {
				log.error(tMsg, e);
			}

			throw new NotFoundException(tMsg, e);
		} catch (PersistenceException e) {
			this.releaseResource();
			throw new ServiceException("PersistentObjectHelper", "findByPrimaryKey()", e);
		} 

		// Only the package's own RedefinableHeader changes; the process definitions inside the
		// package keep their status, unlike modifyHeader, which updates both.
		tRedefinableHeader.setPublicationStatus(PublicationStatusType.UNDER_REVISION);
		
		if (log.isDebugEnabled()) {
			log.debug("Abolish ProcessPackage complete, OID:" + pProcessPackageOID);
		}
	}

	/**
	 * Checks out the ProcessPackageCmItem by setting its 'checkoutUserOID' and 'checkoutTime'.
	 * 
	 * @param pProcessPackageCmItemOID
	 *            The Process Package management informations OID.
	 * @param pCheckoutUserOID
	 *            The OID of PDEngineer who wants to do the check out.
	 * @return ProcessPackage who was checked out.
	 * @exception NotFoundException
	 *                Cannot find the specified processPackage definition
	 * @exception ServiceException
	 *                Service layer exception
	 */
	public ProcessPackage checkout(String pProcessPackageCmItemOID, String pCheckoutUserOID)
			throws NotFoundException, ServiceException {
		if (log.isDebugEnabled()) {
			log.debug("Start to checkout ProcessPackage, CmItem OID:" + pProcessPackageCmItemOID + ", user:" + pCheckoutUserOID);
		}
		
		ProcessPackage tRtn = null;

		ProcessPackageCmItem tProcessPackageCmItem = null;

		try {
			// The container is read without a lock so its checkout state can be inspected first;
			// the write lock is taken only after the ownership check passes.
			tProcessPackageCmItem = (ProcessPackageCmItem) getObjectHelper().findByPrimaryKey(
					ProcessPackageCmItem.class, pProcessPackageCmItemOID, LockType.NOLOCK);
		} catch (PersistenceException e) {
			this.releaseResource();
			throw new ServiceException("PersistentObjectHelper", "findByPrimaryKey", e);
		} catch (ObjectNotFoundException e) {
			String tMsg = "Cannot find ProcessPackageCmItem by OID: " + pProcessPackageCmItemOID;

			if (log.isErrorEnabled()) {
				log.error(tMsg, e);
			}

			throw new NotFoundException(tMsg, e);
		}

		boolean tDoubleCheckOut = false;

		// Three cases: not checked out, so this user takes it; checked out by the same user, so it
		// is a repeat checkout and only the time is refreshed; checked out by someone else, so a
		// ServiceException stops the call before any lock is taken.
		if (tProcessPackageCmItem.isCheckout()) {
			String tCheckoutUserOID = tProcessPackageCmItem.getCheckoutUserOID();

			if (!tCheckoutUserOID.equals(pCheckoutUserOID)) {
				throw new ServiceException("The ProcessPackage has been checked out by others!");
			}

			tDoubleCheckOut = true;
		}

		try {
			// The lock comes after the ownership check, so a refused checkout never write-locks
			// the container.
			getObjectHelper().lock(tProcessPackageCmItem, LockType.WRITE);
		} catch (PersistenceException e) {
			this.releaseResource();
			throw new ServiceException("PersistentObjectHelper", "lock", e);
		}

		// The OQL finds the version in this container whose number equals the container's
		// lastVersion and whose id matches, i.e. the newest version; both values are put into the
		// query text between quotes.
		StringBuilder tOQL = new StringBuilder("select o from " + ProcessPackage.class.getName()
				+ " where redefinableHeader.version=\"").append(tProcessPackageCmItem.getLastVersion()).append(
				"\" and id=\"").append(tProcessPackageCmItem.getId()).append("\"");

		try {
			tRtn = (ProcessPackage) getObjectHelper().findSingleton(tOQL.toString(), LockType.NOLOCK);
		} catch (PersistenceException e) {
			this.releaseResource();
			throw new ServiceException("PersistentObjectHelper", "findSingleton", e);
		} catch (ObjectNotFoundException e) {
			String tMsg = "Cannot find ProcessPackage by OQL: " + tOQL.toString();

			if (log.isErrorEnabled()) {
				log.error(tMsg, e);
			}

			throw new NotFoundException(tMsg, e);
		}

		String tProcessPackageOID = tRtn.getOID();

		// On a repeat checkout a SaveAsTemp row for this user and package means work saved
		// earlier; the returned package is then the deserialized temp from getTemp instead of the
		// stored version.
		if (tDoubleCheckOut) {
			StringBuilder tSQL = new StringBuilder("select OID from SaveAsTemp where saveUserOID = ? and processPackageOID = ?");
			
			PreparedStatement tStatement = null;
			ResultSet tResultSet = null;

			try {
				try {
					tStatement = getJDBCReadingHelper().createPrepareStatement(tSQL.toString());
				} catch (PersistenceException e) {
					throw new ServiceException("Connection", "createStatement()", e);
				}

				try {
					tStatement.setString(1, pCheckoutUserOID);
					tStatement.setString(2, tProcessPackageOID);
					tResultSet = tStatement.executeQuery();
				} catch (SQLException e) {
					log.error("SQL command error , command = \"" + tSQL.toString() + "\"");
					throw new ServiceException("Statement", "executeQuery()", e);
				}

				try {
					if (tResultSet.next()) {
						tRtn = this.getTemp(tProcessPackageOID);
					} 
				} catch (SQLException e) {
					throw new ServiceException("ResultSet", "next()", e);
				} 
			} finally {
				// The reading helper is released on every path, including when getTemp or the
				// query throws.
				getJDBCReadingHelper().releaseResource();
			}

			// A repeat checkout keeps the existing checkout user and only refreshes the checkout
			// time; a first checkout sets both fields.
			tProcessPackageCmItem.setCheckoutTime(DateTimeUtil.getGMTNow());
		} else {
			tProcessPackageCmItem.setCheckoutUserOID(pCheckoutUserOID);
			tProcessPackageCmItem.setCheckoutTime(DateTimeUtil.getGMTNow());
		} 
		
		// The stored version or the temp, whichever was chosen, is passed through
		// ProcessPackageDigger before returning, so callers always get the digger's DTO form.
		tRtn = ProcessPackageDigger.getInstance().getProcessPackageDTO(tRtn, false);
		
		if (log.isDebugEnabled()) {
			log.debug("Checkout ProcessPackage complete, CmItem OID:" + pProcessPackageCmItemOID + ", user:" + pCheckoutUserOID);
		}

		return tRtn;
	}

	/**
	 * Creates a new process package that contain one process definition.
	 * @param pProcessPackage
	 *            The ProcessPackage to be created
	 * @param pProcessPkgCategoryOID
	 *            The ProcessPackage category OID
	 * @return The created ProcessPackageCmItem
	 * @exception CannotCreateException
	 *                Cannot create the ProcessPackageCmItem (the ID is duplicate)
	 * @exception ServiceException
	 *                Service layer exception
	 */
	public ProcessPackageCmItem create(ProcessPackage pProcessPackage, String pProcessPkgCategoryOID)
			throws CannotCreateException, ServiceException {
		if (log.isDebugEnabled()) {
			log.debug("Start to create ProcessPackage:" + pProcessPackage + " in Category:" + pProcessPkgCategoryOID);
		}
		
		String tProcessPackageId = pProcessPackage.getId();
		ProcessPackageCmItem tProcessPackageCmItem = null;
		// Ids must be unique across ProcessPackage and CustomProcessPackage together; the check
		// happens before any temp data is removed, so a duplicate id leaves everything untouched.
		boolean isDuplicated = isPrsPKGIdDuplicate(tProcessPackageId);
		
		if (isDuplicated) {
			throw new CannotCreateException("The ProcessPackage's id = '" + tProcessPackageId + "' is duplicate.");
		}

		// A DTO that already has an OID is treated as a temp save, and the temp data keyed by that
		// OID is removed. Without an OID, any SaveAsTemp with the same package id is looked up,
		// and only the first one found has its data removed.
		if (pProcessPackage.getOID() != null) {
			if (log.isDebugEnabled()) {
				log.debug("ProcessPackage is a temp");
			}
			
			this.removeSaveAsTempData(pProcessPackage.getOID());
		} else {
			if (log.isDebugEnabled()) {
				log.debug("ProcessPackage is not a temp");
			}
			
			Collection tSaveAsTemps = null;
			
			try {
				tSaveAsTemps = getObjectHelper().findCollection("select o from "+SaveAsTemp.class.getName()+" where processPackageId = \""+pProcessPackage.getId()+"\"");
			} catch (PersistenceException e) {
				this.releaseResource();
				throw new ServiceException("PersistentObjectHelper", "findCollection", e);
			} 

			if (log.isDebugEnabled()) {
				log.debug("Try to remove temp ProcessPackage");
			}
			
			if (tSaveAsTemps.size() != 0) {
				SaveAsTemp tSaveAsTemp = (SaveAsTemp) tSaveAsTemps.iterator().next();

				this.removeSaveAsTempData(tSaveAsTemp.getProcessPackageOID());
			} 
		} 

		// transDtoToDomain detaches the DTO's process definitions and returns a cloned graph;
		// fillDataIfNone and publishProcessPackage then work on that clone, so the released status
		// depends on the main definition's validity window at this moment.
		ProcessPackage tProcessPackage = transDtoToDomain(pProcessPackage, false);
		this.fillDataIfNone(tProcessPackage);

		this.publishProcessPackage(tProcessPackage);

		tProcessPackageCmItem = new ProcessPackageCmItem();
		tProcessPackageCmItem.setId(tProcessPackage.getId());
		tProcessPackageCmItem.setCheckInTime(DateTimeUtil.getGMTNow());

		// The root category OID is accepted without a lookup; any other OID is checked against
		// ProcessPackageCategory and replaced by the root OID when no row matches.
		if ("999999ProcessPackageCategoryRoot".equals(pProcessPkgCategoryOID)) {
			tProcessPackageCmItem.setCategoryOID(pProcessPkgCategoryOID);
		} else {
			StringBuilder tCategorySQL = new StringBuilder("select OID from ProcessPackageCategory where OID= ?");
			PreparedStatement tCategoryStatement = null;
			ResultSet tCategoryResultSet = null;

			try {
				try {
					tCategoryStatement = getJDBCReadingHelper().createPrepareStatement(tCategorySQL.toString());
				} catch (PersistenceException e) {
					throw new ServiceException("Connection", "createStatement()", e);
				}

				try {
					tCategoryStatement.setString(1, pProcessPkgCategoryOID);
					tCategoryResultSet = tCategoryStatement.executeQuery();
				} catch (SQLException e) {
					if (log.isDebugEnabled()) {
						log.error("SQL command error , command = \"" + tCategorySQL.toString() + "\"");
					}
					throw new ServiceException("Statement", "executeQuery()", e);
				}

				try {
					// For example, a category OID with no matching row makes the container's
					// category the root OID, and the final debug log also shows the root OID
					// because the parameter itself is reassigned.
					if (!tCategoryResultSet.next()) {
						if (log.isDebugEnabled()) {
							log.debug("Specified category(OID=" + pProcessPkgCategoryOID + ") is not exist. "
									+ "New ProcessPackage will be put into Root category.");
						}

						pProcessPkgCategoryOID = "999999ProcessPackageCategoryRoot";
					} 
				} catch (SQLException e) {
					throw new ServiceException("ResultSet", "next()", e);
				}
			} finally {
				getJDBCReadingHelper().releaseResource();
			}

			tProcessPackageCmItem.setCategoryOID(pProcessPkgCategoryOID);
		}

		try {
			// FALSE skips deleting existing mappings, since a new package has none; the mappings
			// are still rebuilt from the activities, and the package's process definitions
			// collection is replaced by decisionPatternMapping.
			this.decisionPatternMapping(tProcessPackage, Boolean.FALSE);
			
			// The container is persisted first; the version number given to the package below is
			// whatever getLastVersion reports on the container after this create call.
			getObjectHelper().create(tProcessPackageCmItem);
		} catch (PersistenceException e) {
			this.releaseResource();
			throw new ServiceException("PersistentObjectHelper", "create", e);
		}

		// The package gets the container's version number, joins its version list and then points
		// back to it, so both sides of the link are set before returning.
		tProcessPackage.getRedefinableHeader().setVersion(tProcessPackageCmItem.getLastVersion());
		tProcessPackageCmItem.addVersion(tProcessPackage);
		tProcessPackage.setContainer(tProcessPackageCmItem);

		if (log.isDebugEnabled()) {
			log.debug("Create ProcessPackage:" + tProcessPackage + " in Category:" + pProcessPkgCategoryOID + " complete.");
		}

		return tProcessPackageCmItem;

	}

	/**
	 * Deletes the ProcessPackage.
	 * 
	 * @param pProcessPackageOID
	 *            Process Package OID
	 * @exception CannotDeleteException
	 *                This ProcessPackage cannot be deleted
	 * @exception NotFoundException
	 *                Cannot find the specified processPackage definition
	 * @exception ServiceException
	 *                Service layer exception
	 */
	public void delete(String pProcessPackageOID) throws CannotDeleteException, NotFoundException, ServiceException {
		if (log.isDebugEnabled()) {
			log.debug("Start to delete ProcessPackage, OID:" + pProcessPackageOID);
		}

		// Deletion is refused while any ProcessContext refers to this package, either directly or
		// through a custom package sharing its header; this check runs before anything is loaded
		// or removed.
		if (this.isInvoked(pProcessPackageOID)) {
			throw new  CannotDeleteException("The processPackage has been invoked, ProcessPackage OID:" + pProcessPackageOID);
		}

		ProcessPackage tProcessPackage = null;

		try {
			tProcessPackage = (ProcessPackage) getObjectHelper().findByPrimaryKey(ProcessPackage.class,
					pProcessPackageOID, LockType.WRITE);
		} catch (PersistenceException e) {
			this.releaseResource();
			throw new ServiceException("PersistentObjectHelper", "findByPrimaryKey", e);
		} catch (ObjectNotFoundException e) {
			// A missing package is not an error here; the call then only clears any temp data
			// under that OID, in the else branch at the end.
			if (log.isInfoEnabled()) {
				log.info("Cannot find ProcessPackage by OID:" + pProcessPackageOID);
			}
		} 

		if (tProcessPackage != null) {
			// Each definition is detached through the iterator; ProcessDefTemplate instances are
			// only detached, while all other definitions are also removed from storage by OID.
			Iterator tIterProcDef = tProcessPackage.iteratorProcessDefinitions();
			ProcessDefinition tProcessDefinition = null;

			while (tIterProcDef.hasNext()) {
				tProcessDefinition = (ProcessDefinition) tIterProcDef.next();

				tIterProcDef.remove();

				if (!(tProcessDefinition instanceof ProcessDefTemplate)) {
					try {
						getObjectHelper().remove(ProcessDefinition.class, tProcessDefinition.getOID());
					} catch (PersistenceException e) {
						this.releaseResource();
						throw new ServiceException("PersistentObjectHelper", "remove", e);
					} 
				}
			} 

			/**
			 * remove saveAsTemp, if exist
			 */
			this.removeSaveAsTempData(pProcessPackageOID);

			// The package is dropped from its container's versions before it is removed, so the
			// version count checked below already excludes it.
			ProcessPackageCmItem tProcessPackageCmItem = tProcessPackage.getContainer();
			tProcessPackageCmItem.getVersions().remove(tProcessPackage);

			try {
				getObjectHelper().remove(ProcessPackage.class, pProcessPackageOID);
			} catch (PersistenceException e) {
				this.releaseResource();
				throw new ServiceException("PersistentObjectHelper", "remove", e);
			} 

			// An empty container is removed as well; otherwise the container's lastVersion is
			// recomputed from the remaining versions.
			if (tProcessPackageCmItem.getVersions().size() == 0) {
				try {
                    getObjectHelper().remove(ProcessPackageCmItem.class, tProcessPackageCmItem.getOID());
                } catch (PersistenceException e) {
					this.releaseResource();
					throw new ServiceException("PersistentObjectHelper", "remove", e);
				} 
			} else {    
                Object tTempProcessPackage = null;
                Object[] tAllVersionProcessPackages = tProcessPackageCmItem.getVersions().toArray();
                // One bubble pass moves the highest version to the last slot. Example: versions
                // [3, 1, 2]; i=0 swaps to [1, 3, 2], i=1 swaps to [1, 2, 3], so the last slot
                // holds 3.
                for (int i = 0; i < (tAllVersionProcessPackages.length - 1); i++) {
                    int tProcessPackageVersion = ((ProcessPackage)tAllVersionProcessPackages[i]).getRedefinableHeader().getVersion();
                    int tNextProcessPackageVersion = ((ProcessPackage)tAllVersionProcessPackages[i+1]).getRedefinableHeader().getVersion();
                    if (tProcessPackageVersion > tNextProcessPackageVersion) {
                        tTempProcessPackage = tAllVersionProcessPackages[i]; 
                        tAllVersionProcessPackages[i] = tAllVersionProcessPackages[i+1];
                        tAllVersionProcessPackages[i+1] = tTempProcessPackage;
                    }
                }
                // The container's lastVersion becomes the highest remaining version; deleting
                // version 3 from versions 1, 2 and 3 leaves lastVersion 2.
                tProcessPackageCmItem.setLastVersion(((ProcessPackage)tAllVersionProcessPackages[tAllVersionProcessPackages.length -1]).getRedefinableHeader().getVersion()); 
			}
		} else {
			this.removeSaveAsTempData(pProcessPackageOID);
		}

		if (log.isDebugEnabled()) {
			log.debug("Delete ProcessPackage complete, OID:" + pProcessPackageOID);
		}
	}

	/**
	 * Fetches the oid list of the form definitions which are included in the released and valid process packages that their IDs included in the given process packages' id list. 
	 * @param pProcessPackageIds
	 *            The id list of process packages.
	 * @return String[] Form Defintion OID List
	 * @exception NotFoundException
	 *                Cannot find the main process definition of a process package.
	 * @exception ServiceException
	 *                Service layer exception
	 */
	public String[] fetchFormOIDs(List pProcessPackageIds) throws NotFoundException, ServiceException {
		if (log.isDebugEnabled()) {
			log.debug("Start to fetchFormOIDs, IDs:" + pProcessPackageIds);
		}
		
		ArrayList tFormOIDList = new ArrayList();
		StringBuilder tOQL = new StringBuilder();
	
		// With a null or empty id list no where clause is added, so every container is examined.
		tOQL.append("select o from " + ProcessPackageCmItem.class.getName());
	
		if ((pProcessPackageIds != null) && (pProcessPackageIds.size() > 0)) {
			tOQL.append(" where ( ");
	
			for (int i = 0; i < pProcessPackageIds.size(); i++) {
				String tProcessId = (String) pProcessPackageIds.get(i);
	
				// Ids are written into the OQL text; for example ["A", "B"] gives where ( id = "A"
				// or id = "B").
				tOQL.append("id = \"").append(tProcessId).append("\"");
	
				if ((i + 1) < pProcessPackageIds.size()) {
					tOQL.append(" or ");
				}
			}
	
			tOQL.append(")");
		}
	
		Collection tProcessCmItems;
	
		try {
			tProcessCmItems = getObjectHelper().findCollection(tOQL.toString());
		} catch (PersistenceException e) {
			if (log.isErrorEnabled()) {
				log.error("Fail to find ProcessPackageCmItem by OQL:" + tOQL, e);
			}
	
			throw new ServiceException(e);
		}
	
		ProcessPackage tLastVersionReleasePP = null;
	
		if (tProcessCmItems != null) {
			Iterator tIterProcessCmItems = tProcessCmItems.iterator();
	
			while (tIterProcessCmItems.hasNext()) {
				ProcessPackageCmItem tProcessPackageCmItem = (ProcessPackageCmItem) tIterProcessCmItems.next();
				// For each container, the highest-numbered version that is RELEASED and whose main
				// definition is valid now is chosen; versions that fail either test are skipped.
				Iterator tIterProcessPkgs = tProcessPackageCmItem.getVersions().iterator();
				tLastVersionReleasePP = null;
	
				while (tIterProcessPkgs.hasNext()) {
					ProcessPackage tProcessPkg = (ProcessPackage) tIterProcessPkgs.next();
					RedefinableHeader tRedefinableHeader = tProcessPkg.getRedefinableHeader();
	
					if (PublicationStatusType.RELEASED.equals(tRedefinableHeader.getPublicationStatus())) {
						boolean tValid = false;
						ProcessDefinition tMainProcessDefinition = null;
		
						try {
							tMainProcessDefinition = tProcessPkg.fetchMainProcessDef();
						} catch (com.welrivel.nana.domain.NotFoundException e) {
							String tMsg = "Can not find MainProcessDefintion of ProcessPackage by id = " 
								+ tProcessPkg.getId() + ", ProcessPackage OID = " + tProcessPkg.getOID();
							if (log.isErrorEnabled()) {
								log.error(tMsg, e);
							}
							// A released version without a main definition aborts the whole call,
							// even if other containers could have supplied forms.
							throw new NotFoundException(tMsg, e);
						}
			
						ProcessDefinitionHeader tHeader = tMainProcessDefinition.getHeader();
						Timestamp tValidFrom = tHeader.getValidFrom();
						Timestamp tValidTo = tHeader.getValidTo();
			
						Timestamp tNow = DateTimeUtil.getGMTNow();
			
						// Both bounds are inclusive and a null bound is open. Example: validFrom
						// null and validTo one hour ago gives invalid; validFrom now and validTo
						// null gives valid.
						if (tValidFrom != null) {
							if (tValidTo != null) {
								tValid = !tNow.after(tValidTo) && !tNow.before(tValidFrom);
							} else {
								tValid = !tNow.before(tValidFrom);
							}
						} else {
							if (tValidTo != null) {
								tValid = !tNow.after(tValidTo);
			                } else {
								tValid = true;
							}
						}
		
						// The comparison is strict, so if two valid released versions share a
						// number, the first one iterated is kept.
						if (tValid 
								&& ((tLastVersionReleasePP == null) 
										|| (tLastVersionReleasePP.getRedefinableHeader().getVersion() 
												< tProcessPkg.getRedefinableHeader().getVersion()))) {
							tLastVersionReleasePP = tProcessPkg;
						}
					}
				}
	
				if (tLastVersionReleasePP != null) {
					List tFormOIDsOfPackage = null;
					// Form OIDs of the chosen version are merged into one list without duplicates,
					// in first-seen order across all containers.
					tFormOIDsOfPackage = this.fetchFormOIDList(tLastVersionReleasePP);
	
					for (int i = 0; i < tFormOIDsOfPackage.size(); i++) {
						String tFormDefOID = (String) tFormOIDsOfPackage.get(i);
	
		                if (!tFormOIDList.contains(tFormDefOID)) {
							tFormOIDList.add(tFormDefOID);
						}
					}
				}
			}
		}
	
		String[] tFormOIDs = new String[tFormOIDList.size()];
		tFormOIDList.toArray(tFormOIDs);
		
		if (log.isDebugEnabled()) {
			log.debug("FetchFormOIDs complete, form def OIDs:" + tFormOIDs);
		}
		
		return tFormOIDs;
	}

	/**
	 * finds the main ProcessDefinition of the ProcessPackage with the given OID.
	 * @param pPrsPKGOID 
	 *            To be finded ProcessDefinition's ProcessPackage OID
	 * @return ProcessDefinition 
	 *      the main ProcessDefinition of the ProcessPackage
	 * @exception NotFoundException
	 *                Cannot find the process package or its main process definition.
	 * @exception ServiceException
	 *                Service layer exception
	 */
	public ProcessDefinition fetchMainPrsDefInPKG(String pPrsPKGOID) throws NotFoundException, ServiceException {
		if (log.isDebugEnabled()) {
			log.debug("Start to  fetchMainPrsDefInPKG, OID:" + pPrsPKGOID);
		}
		
		ProcessDefinition tDef = null;
	
		ProcessPackage tPKG = null;
	
		try {
			// The package is read without a lock; all three lookup failures are mapped to service
			// exceptions with the OID in the message, and a missing main definition becomes
			// NotFoundException.
			tPKG = (ProcessPackage) getObjectHelper().findByPrimaryKey(ProcessPackage.class, pPrsPKGOID,
					LockType.NOLOCK);
			tDef = tPKG.fetchMainProcessDef();
			ProcessPackageDigger.getInstance().getProcessDefinitionDTO(tDef, false);
		} catch (ObjectNotFoundException e) {
			throw new NotFoundException("Could not find ProcessPackage by OID:" + pPrsPKGOID, e);
		} catch (PersistenceException e) {
			throw new ServiceException("Error while fetchMainPrsDefInPKG by OID:" + pPrsPKGOID, e);
		} catch (com.welrivel.nana.domain.NotFoundException e) {
			throw new NotFoundException("Could not find Main ProcessDefinition in Package, ProcessPackage OID:" + pPrsPKGOID, e);
		}
		
		if (log.isDebugEnabled()) {
			log.debug("FetchMainPrsDefInPKG, OID:" + pPrsPKGOID + ", ProcessDefinition:" + tDef);
		}
		
		return tDef;
	}

	/**
	 * Finds the OID of the valid released ProcessPackage of given customProcessPackage's OID by jdbc dao. The valid days = ValidAndRelease.
	 * @param pCustomProcessPackageOID 
	 *            The OID of customProcessPackage which is to be finded.
	 * @return String 
	 *            ProcessPackage's OID which is the valid Release ProcessPackage of given CustomProcessPackage.
	 *            If no valid found, return "".
	 * @exception ServiceException
	 *                Service layer exception
	 */
	public String fetchReleasedPackageOID(String pCustomProcessPackageOID) throws ServiceException {
		if (log.isDebugEnabled()) {
			log.debug("Start to  fetchReleasedPackageOID for CustomProcessPackage, OID:" + pCustomProcessPackageOID);
		}

		// get the new ProcessPackage version by JDBC
		PreparedStatement tProcessPackageOIDStmt = null;
		ResultSet tProcessPackageOIDRS = null;
		// A custom package is linked to a ProcessPackage through the shared headerOID; only the
		// first joined row is used.
		StringBuilder tQueryProcessPackageOID = new StringBuilder(
				"Select ProcessPackage.OID  ");
		tQueryProcessPackageOID.append("from ProcessPackage, CustomProcessPackage ");
		tQueryProcessPackageOID.append(" where CustomProcessPackage.OID = ? ");
		tQueryProcessPackageOID.append("and ProcessPackage.headerOID = CustomProcessPackage.headerOID");

		String tRtn = "";
		String tProcessPackageOID = null;

		try {
			if(log.isDebugEnabled()) {
				log.debug("Statement sql command: \"" + tQueryProcessPackageOID + "\"");
			}

			tProcessPackageOIDStmt = getJDBCReadingHelper().createPrepareStatement(tQueryProcessPackageOID.toString());
			tProcessPackageOIDStmt.setString(1, pCustomProcessPackageOID);
			tProcessPackageOIDRS = tProcessPackageOIDStmt.executeQuery();

			if(log.isDebugEnabled()) {
				log.debug("Execute query success.");
			}

			if (tProcessPackageOIDRS.next()) {
				tProcessPackageOID = tProcessPackageOIDRS.getString("OID");
				ProcessPackage tProcessPackage = (ProcessPackage) getObjectHelper().findByPrimaryKey(
						ProcessPackage.class, tProcessPackageOID, LockType.NOLOCK);

				// The OID is returned only when that package is valid and released; otherwise, or
				// when no row or object is found, the empty-string result stays. SQL and
				// persistence errors become ServiceException.
				if (tProcessPackage.isValidAndRelease()) {
					tRtn = tProcessPackageOID;
				}
			} else {
				if (log.isInfoEnabled()) {
					log.info("Can not find ProcessPackageOID of CustomProcessPackage(OID: "	+ pCustomProcessPackageOID + ").");
				}

				tRtn = "";
			}
		} catch (ObjectNotFoundException e) {
			if (log.isErrorEnabled()) {
				log.error("ProcessPackage cannot be found. OID = " + tProcessPackageOID, e);
			}

			tRtn = "";
		} catch (SQLException e) {
			throw new ServiceException("ResultSet", "next", e);
		} catch (PersistenceException e) {
			throw new ServiceException("ResultSet", "next", e);
		} finally {
			// The result set, the statement and the helper are all released on every path,
			// including the early not-found cases.
			JDBCReadingHelper.releaseResultSet(tProcessPackageOIDRS);
			JDBCReadingHelper.releaseStatement(tProcessPackageOIDStmt);
			getJDBCReadingHelper().releaseResource();
		}

		return tRtn;
	}

	/**
	 * fills ProcessPackage in ProcessContext. 
	 * If the ProcessContext is not null and its ProcessPackage is null, 
	 *     loads the ProcessPackage by the ProcessPackageOID of the ProcessContext.
	 * @param pProcessContext
	 *            ProcessContext which fill.
	 * @exception ServiceException
	 *            Fail to find the ProcessPackage/CustomPrsPackage by OID.
	 */
	public void fillProcessPackage(ProcessContext pProcessContext)
			throws ServiceException {

		// test ProcessContext.
		if (pProcessContext == null) {
			// A null context is ignored without error.
			return;
		}
		
		// get the ProcessPackage from the ProcessContext.
		IProcessPackage tProcessPackage = pProcessContext
				.getProcessPackage();
		// A package already set on the context is kept; only a missing one is loaded by its OID
		// through findProcessPackage, which returns the digger's DTO form.
		if (tProcessPackage == null) {
			// get the ProcessPackageOID from the ProcessContext
			String tProcessPackageOID = pProcessContext.getProcessPackageOID();
			try {
				// set the IProcessPackage to ProcessContext.
				tProcessPackage = findProcessPackage(tProcessPackageOID);
				pProcessContext.setProcessPackage(tProcessPackage);
			} catch (NotFoundException e) {
				String tErr = "Can't find IProcessPackage by OID: " + tProcessPackageOID
						+ ". ";
				// A missing package becomes a ServiceException with only a message; the
				// NotFoundException is not attached as its cause.
				throw new ServiceException(tErr);
			}
		}
	}

	/**
	 * method to find LatestReleasedProcessPackageOID by using the id of the ProcessPackage
	 * @param pProcessPackageId
	 *            To be finded ProcessPackage's id
	 * @return String 
	 *            ProcessPackage's OID which is the latestReleasedProcessPackage of the given id
	 * @exception NotFoundException
	 * @exception ServiceException 
	 * 			if SQLException happens.
	 */
	public String findLatestReleasedProcessPackageOID(String pProcessPackageId) throws NotFoundException, ServiceException{
		String tResult = null;
		PreparedStatement tPstmt = null;
		ResultSet tRs = null;
		TreeMap tMap = new TreeMap();
		StatementValueHandler tStmtValueHandler = new StatementValueHandler();
		// The SQL keeps RELEASED packages with the given id whose linked definition has the same
		// id and whose validity window contains now, through three branches: from-bound met with
		// to open or not passed, to-bound not passed with from open or met, or both bounds null.
		StringBuilder tSQL = new StringBuilder("SELECT ProcessPackage.OID AS ProcessPackageOID, RedefinableHeader.version ").append(
		"FROM  RedefinableHeader, ProcessPackage, ProcessPackage_ProcessDef, ProcessDefinition ,ProcessDefinitionHeader ").append(
		"WHERE RedefinableHeader.OID = ProcessPackage.redefinableHeaderOID ").append(
		"AND RedefinableHeader.publicationStatus = '").append("RELEASED").append(
		"' AND ProcessPackage.id = ? AND ProcessPackage.OID = ProcessPackage_ProcessDef.ProcessPackageOID ").append(
		"AND ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID  ").append(
		"AND ProcessPackage.id = ProcessDefinition.id AND ProcessDefinition.headerOID = ProcessDefinitionHeader.OID ").append(
		"AND ((ProcessDefinitionHeader.validFrom <= ? AND (ProcessDefinitionHeader.validTo is Null OR ProcessDefinitionHeader.validTo >= ?)) ").append(
		"OR (ProcessDefinitionHeader.validTo >= ? AND (ProcessDefinitionHeader.validFrom is Null OR ProcessDefinitionHeader.validFrom <= ?)) ").append(
		"OR (ProcessDefinitionHeader.validTo is Null AND ProcessDefinitionHeader.validFrom is Null))");
		
		// The same instant is bound to all four timestamp placeholders so every comparison uses
		// one moment; values are added in placeholder order, the id first and then the four
		// timestamps.
		Timestamp tNow = new Timestamp(System.currentTimeMillis()); 
		
		tStmtValueHandler.addIndexValue(pProcessPackageId);
		tStmtValueHandler.addIndexValue(tNow);
		tStmtValueHandler.addIndexValue(tNow);
		tStmtValueHandler.addIndexValue(tNow);
		tStmtValueHandler.addIndexValue(tNow);
		
		try {
			tPstmt = getJDBCReadingHelper().createPrepareStatement(tSQL.toString());
			tStmtValueHandler.setIndexValuesForStatement(tPstmt);
			
			tRs = tPstmt.executeQuery();
			while (tRs.next()) {
				
				String tVersion = tRs.getString("version");
				String tPackageOID = tRs.getString("ProcessPackageOID");
				
				// Version text is parsed to an Integer key, so the TreeMap sorts numerically; two
				// rows with the same version keep the later row's OID.
				tMap.put(new Integer(tVersion), tPackageOID);
			}
			
		} catch (Exception e) {
			// Every exception, including a NumberFormatException from a non-numeric version, is
			// wrapped in a ServiceException; the finally block still releases the helper.
			throw new ServiceException(e);
		} finally {
			getJDBCReadingHelper().releaseResource();
		}
		
		if (tMap.size() > 0) {	
			// The highest version wins; rows (2, "P2") and (5, "P5") return "P5". No row at all
			// gives NotFoundException.
			Integer tVersionNo = (Integer) tMap.lastKey();
			tResult = (String) tMap.get(tVersionNo);
		} else {
			String tErrMsg = "Fail to find the processPackage by Id. ProcessPackageId = '" + pProcessPackageId + "'";
			if (log.isErrorEnabled()) {
				log.error(tErrMsg);
			}
			
			throw new NotFoundException(tErrMsg);
		}
		
		return tResult;
	}

	/**
	 * finds ProcessPackage in Business Tier by its OID. 
	 * @param pPKGOID ProcessPackageOID to be found
	 * @return ProcessPackage 
	 *      ProcessPackage which is find by the given OID
	 * @exception NotFoundException
	 * @exception ServiceException
	 */
	public ProcessPackage findProcessPackage(String pPKGOID) throws NotFoundException, ServiceException{
		ProcessPackage tRtn = null;
		
		try {
			// A read without a lock; the loaded object is then converted by ProcessPackageDigger
			// before it is returned.
			tRtn = (ProcessPackage) getObjectHelper().findByPrimaryKey(ProcessPackage.class,
					pPKGOID, LockType.NOLOCK);
		} catch (ObjectNotFoundException e) {
			if (log.isErrorEnabled()) {
				log.error("ProcessPackage cannot be found. OID = " + pPKGOID);
			}
			throw new NotFoundException("ProcessPackage cannot be found. OID = "+pPKGOID);
		} catch (PersistenceException e) {
			this.releaseResource();
			throw new ServiceException("PersistentObjectHelper", "findByPrimaryKey()", e);
		}

		tRtn = ProcessPackageDigger.getInstance().getProcessPackageDTO(tRtn, false);

		return tRtn;
	}

	/**
	 * finds ProcessPackage in Business Tier by its Id. 
	 * @param pPKGId ProcessPackageId to be found
	 * @return ProcessPackage 
	 *      ProcessPackage which is find by the given ProcessPackageId
	 * @exception NotFoundException
	 * @exception ServiceException
	 */
	public ProcessPackage findProcessPackageById(String pPKGId) throws NotFoundException, ServiceException{
		ProcessPackage tRtn = null;
		
		try {
			// Looks up by id alone through findSingleton, with the id put into the OQL text; the
			// result is converted by the digger like findProcessPackage.
			tRtn = (ProcessPackage) getObjectHelper().findSingleton(
			        "select o from "+ProcessPackage.class.getName()+"  where id = \""+pPKGId  + "\"", LockType.NOLOCK);
		} catch (ObjectNotFoundException e) {
			if (log.isErrorEnabled()) {
				log.error("ProcessPackage cannot be found. Id = " + pPKGId);
			}
			throw new NotFoundException("ProcessPackage cannot be found. Id = "+pPKGId);
		} catch (PersistenceException e) {
			this.releaseResource();
			throw new ServiceException("Fail to execute isProcessPackageIdExist whose id='" + pPKGId + "'", e);
		}

		tRtn = ProcessPackageDigger.getInstance().getProcessPackageDTO(tRtn, false);

		return tRtn;
	}

	/**
	 * method to get the Temp saved before by the pProcessPackageOID.
	 * @param pProcessPackageOID 
	 *          the OID of processPackage. 
	 * @return ProcessPackage 
	 *          ProcessPackage which is saved as temp under the given OID
	 * @exception ServiceException
	 */
	public ProcessPackage getTemp(String pProcessPackageOID) throws ServiceException {

		// The key is the package OID, the same key saveAsTemp serializes under and
		// removeSaveAsTempData deletes.
		return (ProcessPackage) SerializationUtil.deserialize(pProcessPackageOID);
	}

	/**
	 * Checks whether the given process package OID is invoked or not. 
	 * When the process package is invoked, 
	 * 	   1. the ProcessPackageOID is related to many ProcessContext.
	 *     2. or the the packageOID-header-customPackage 's packageOID are related to a customProcessPackage, 
	 * 		 and the customProcessPackageOID is related to many ProcessContext.
	 * @param pProcessPackageOID 
	 *            The process package OID which will be checked.
	 * @return boolean
	 *            True indicates that the given process package OID is invoked, otherwise False
	 * @exception NotFoundException
	 *                Cannot find the specified process package
	 * @exception ServiceException
	 *                Service layer exception
	 */
	public boolean isInvoked(String pProcessPackageOID) throws NotFoundException, ServiceException {
		boolean tRtn = false;

		PreparedStatement tStmt = null;
		ResultSet tProcessContextOIDs = null;
		StringBuilder tCountProcessContextOIDs = new StringBuilder();
		// The first count checks ProcessContext rows that name this package directly.
		tCountProcessContextOIDs.append("Select count(OID) AS ");
		tCountProcessContextOIDs.append("Numbers").append(" ");
		tCountProcessContextOIDs.append("from ").append("ProcessContext").append(" ");
		tCountProcessContextOIDs.append("where ").append("processPackageOID").append(" = ?");

		PreparedStatement tCustomStmt = null;
		ResultSet tCustomProcessPackageOIDs = null;
		StringBuilder tCountCustomProcessPackageOIDs = new StringBuilder();
		// The second count joins custom packages sharing this package's headerOID and counts
		// ProcessContext rows naming those custom packages.
		tCountCustomProcessPackageOIDs.append("Select count(").append("ProcessContext").append(".OID) AS ");
		tCountCustomProcessPackageOIDs.append("Numbers").append(" ");
		tCountCustomProcessPackageOIDs.append("from ").append("ProcessPackage ").append("inner join ");
		tCountCustomProcessPackageOIDs.append("CustomProcessPackage on ProcessPackage.headerOID = CustomProcessPackage.headerOID ");
		tCountCustomProcessPackageOIDs.append(" inner join ").append("ProcessContext");
		tCountCustomProcessPackageOIDs.append(" on CustomProcessPackage.OID = ").append("ProcessContext").append(".processPackageOID ");
		tCountCustomProcessPackageOIDs.append(" where ProcessPackage.OID = ?");

		try {
			try {
				if (log.isDebugEnabled()) {
					log.debug("Prepare statement sql command: \"" + tCountProcessContextOIDs + "\"");
				}

				tStmt = getJDBCReadingHelper().createPrepareStatement(tCountProcessContextOIDs.toString());
				tStmt.setString(1, pProcessPackageOID);
				tProcessContextOIDs = tStmt.executeQuery();
                
				if (log.isDebugEnabled()) {
					log.debug("Execute query success.");
				}
			} catch (Exception e) {
				getJDBCReadingHelper().releaseResource();
				throw new ServiceException("PreparedStatement", "executeQuery", e);
			}

			try {
				// A count query without grouping returns one row; a missing row is treated as an
				// error instead of as zero.
				if (tProcessContextOIDs.next()) {
					if (tProcessContextOIDs.getInt("Numbers") > 0) {
						tRtn = true;
					} 
				} else {
					this.releaseResource();
					throw new ServiceException("Cannot count ProcessContextOID belong the processpackage(OID: "
						+ pProcessPackageOID + ").");
				}
			} catch (SQLException e) {
				this.releaseResource();
				throw new ServiceException("ResultSet", "next", e);
			}

			// The second query runs only when the direct count was zero, so one positive count is
			// enough to answer true.
			if (!tRtn) {
				try {
					if (log.isDebugEnabled()) {
						log.debug("Prepare statement sql command: \"" + tCountCustomProcessPackageOIDs + "\"");
					}

					tCustomStmt = getJDBCReadingHelper().createPrepareStatement(tCountCustomProcessPackageOIDs.toString());
					tCustomStmt.setString(1, pProcessPackageOID);
					tCustomProcessPackageOIDs = tCustomStmt.executeQuery();
					
					if (log.isDebugEnabled()) {
						log.debug("Execute query success.");
					}					
				} catch (Exception e) {
                    getJDBCReadingHelper().releaseResource();
                    throw new ServiceException("PreparedStatement", "executeQuery", e);
				}

				try {
					if (tCustomProcessPackageOIDs.next()) { 
						if (tCustomProcessPackageOIDs.getInt("Numbers") > 0) {
							tRtn = true;
						} 
					} else {
						this.releaseResource();
						throw new ServiceException("Cannot count CustomProcessPackage belong the processpackage(OID: "
							+ pProcessPackageOID + ").");
					}
				} catch (SQLException e) {
					this.releaseResource();
					throw new ServiceException("ResultSet", "next", e);
				}
			}
		} finally {
			// The finally block releases the reading helper after both queries, on success and on
			// every exception.
			getJDBCReadingHelper().releaseResource();
		}

		return tRtn;
	}

	/**
	 * Checks whether the given process package id is duplicate or not
	 * 
	 * @param pPKGId
	 *            The process package id
	 * @return boolean True indicates that the given process package name is existed, otherwise False
	 * @exception ServiceException
	 *                Service layer exception
	 */
	public boolean isPrsPKGIdDuplicate(String pPKGId) throws ServiceException {
		if (log.isDebugEnabled()) {
			log.debug("Check the ProcessPackage/CustomProcessPackage id to see if it is duplicate...");
		}
		
		// The UNION covers both tables, so ProcessPackage and CustomProcessPackage share one id
		// space; the same id is bound to both placeholders.
		StringBuilder tSQL = new StringBuilder("select OID from ProcessPackage where id= ?")
		        .append(" union ").append("select OID from CustomProcessPackage where id= ?");
		
		PreparedStatement tStatement = null;
		ResultSet tResultSet = null;

		try {
			try {
				boolean isExisted = false;
				tStatement = getJDBCReadingHelper().createPrepareStatement(tSQL.toString());
				tStatement.setString(1, pPKGId);
				tStatement.setString(2, pPKGId);
				tResultSet = tStatement.executeQuery();
				if (tResultSet.next()) {
					isExisted = true;
				}
				tResultSet.close();
				tStatement.close();

				if (log.isDebugEnabled()) {
					log.debug("ProcessPackage/CustomProcessPackage id is " + (isExisted ? "" : "not") + " duplicate.");
				}
				
				// Any single row means the id is taken; the return inside the try still passes
				// through the finally block that releases the helper.
				return isExisted;
			} catch (PersistenceException e) {
				throw new ServiceException("Fail to create statement by SQL:" + tSQL + ", message:" + e.getMessage(), e);
			} catch (SQLException e) {
				throw new ServiceException("Fail to execute SQL:" + tSQL + ", message:" + e.getMessage(), e);
			}
		} finally {
			getJDBCReadingHelper().releaseResource();
		}
	}

	/**
	 * Checks whether the given form definition OID is a RelevantDataDefinition or not.
	 * 
	 * @param pProcessPackageOID
	 *            The process package OID
	 * @param pFormDefOID
	 *            The form definition OID
	 * @return boolean
	 *            True indicates that the given form definition OID is a RelevantDataDefinition, otherwise False
	 * @exception NotFoundException
	 *                Cannot find the specified process package
	 * @exception ServiceException
	 *                Service layer exception
	 */
	public boolean isRelevantDataDef(String pProcessPackageOID, String pFormDefOID) throws NotFoundException, ServiceException {
		if (log.isDebugEnabled()) {
			log.debug("Start to Check isRelevantDataDef, ProcessPackage OID:" + pProcessPackageOID + ", Form Definition OID:" + pFormDefOID);
		}
		
		PreparedStatement tStmt = null;
		ResultSet tRs = null;
		boolean tResult = false;
			
		StringBuilder tSQL = new StringBuilder();
		// The join runs from the given package's linked definitions, kept only when the definition
		// id equals a ProcessPackage id, through their relevant data of FormType to a
		// FormDefinition matched by formDefinitionId, limited to the given form OID and RELEASED
		// status.
		tSQL.append("SELECT Distinct FormType.OID FROM ")
			.append("ProcessPackage, ProcessPackage_ProcessDef, ProcessDefinition, ")
			.append("RelevantDataDefinition, FormType, FormDefinition ")
			.append(" WHERE ProcessPackage_ProcessDef.ProcessPackageOID = ?")
			.append(" AND ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID")
			.append(" AND ProcessPackage.id = ProcessDefinition.id")
			.append(" AND ProcessDefinition.OID = RelevantDataDefinition.containerOID")
			.append(" AND RelevantDataDefinition.dataTypeOID = FormType.OID")
			.append(" AND FormType.formDefinitionId = FormDefinition.id")
			.append(" AND FormDefinition.OID = ?")
			.append(" AND FormDefinition.publicationStatus = 'RELEASED'");
	
		try {
			if(log.isDebugEnabled()) {
				log.debug("Prepare to execute SQL. SQL statement : " + tSQL.toString());
			}
			
			tStmt = getJDBCReadingHelper().createPrepareStatement(tSQL.toString());
			tStmt.setString(1, pProcessPackageOID);
			tStmt.setString(2, pFormDefOID);
			tRs = tStmt.executeQuery();
			
			// One row is enough; DISTINCT keeps repeated matches from adding rows.
			if (tRs.next()) {
				tResult = true;
			}
		} catch (PersistenceException e) {
			String tErrMsg = "An error occurs during get database connection.";

            if (log.isErrorEnabled()) {
            	log.error(tErrMsg, e);
            }

            throw new ServiceException(tErrMsg, e);
		} catch (SQLException e) {
			String tErrMsg = "An error occurs during executing SQL. SQL statement : " + tSQL.toString();
			
            if (log.isErrorEnabled()) {
            	log.error(tErrMsg, e);
            }

            throw new ServiceException(tErrMsg, e);
        } finally {
            JDBCReadingHelper.releaseResultSet(tRs);
            getJDBCReadingHelper().releaseResource();
        }

		if (log.isDebugEnabled()) {
			log.debug("Check isRelevantDataDef complete:" + tResult + ", ProcessPackage OID:" + pProcessPackageOID + ", Form Definition OID:" + pFormDefOID);
		}		
			
		return tResult;
	}

	/**
	 * Checks whether the given parameter id is a RelevantDataDefinition or not.
	 * 
	 * @param pProcessPackageOID
	 *            The process package OID
	 * @param pParameterId
	 *            The parameter id
	 * @return boolean
	 *            True indicates that the given parameter id is a RelevantDataDefinition, otherwise False
	 * @exception NotFoundException
	 *                Cannot find the specified process package
	 * @exception ServiceException
	 *                Service layer exception
	 */
	public boolean isRelevantDataDefForParameter(String pProcessPackageOID, String pParameterId) throws NotFoundException, ServiceException {
		if (log.isDebugEnabled()) {
			log.debug("Start to Check isRelevantDataDefForParameter, ProcessPackage OID:" + pProcessPackageOID + ", Parameter Id:" + pParameterId);
		}		

		PreparedStatement tStmt = null;
		ResultSet tRs = null;
		boolean tResult = false;
		
		// Same path as isRelevantDataDef, but it matches the relevant data by its id and only when
		// its data type is a BasicType row.
		StringBuilder tSQL = new StringBuilder("SELECT RelevantDataDefinition.OID ")
			.append("FROM ProcessPackage, ProcessPackage_ProcessDef, ProcessDefinition, ")
			.append("RelevantDataDefinition, BasicType");
		tSQL.append(" WHERE ProcessPackage_ProcessDef.ProcessPackageOID = ?");
        tSQL.append(" AND ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID");
        tSQL.append(" AND ProcessPackage.id = ProcessDefinition.id");
        tSQL.append(" AND ProcessDefinition.OID = RelevantDataDefinition.containerOID");
        tSQL.append(" AND RelevantDataDefinition.id = ?");
        tSQL.append(" AND RelevantDataDefinition.dataTypeOID = BasicType.OID");

		try {
			if(log.isDebugEnabled()) {
				log.debug("Prepare to execute SQL. SQL statement : " + tSQL.toString());
			}

			tStmt = getJDBCReadingHelper().createPrepareStatement(tSQL.toString());
			tStmt.setString(1, pProcessPackageOID);
			tStmt.setString(2, pParameterId);
			tRs = tStmt.executeQuery();

			// One matching row gives true; the finally block releases the result set, the
			// statement and the helper.
			if (tRs.next()) {
				tResult = true;
			}
		} catch (PersistenceException e) {
			String tErrMsg = "An error occurs during get database connection.";

			if (log.isErrorEnabled()) {
				log.error(tErrMsg, e);
			}

			throw new ServiceException(tErrMsg, e);
		} catch (SQLException e) {
			String tErrMsg = "An error occurs during executing SQL. SQL statement : " + tSQL.toString();
			
			if (log.isErrorEnabled()) {
				log.error(tErrMsg, e);
			}

			throw new ServiceException(tErrMsg, e);
		} finally {						
			JDBCReadingHelper.releaseResultSet(tRs);
			JDBCReadingHelper.releaseStatement(tStmt);
			getJDBCReadingHelper().releaseResource();			
		}
			
		if (log.isDebugEnabled()) {
			log.debug("Start to Check isRelevantDataDefForParameter complete:" + tResult + ", ProcessPackage OID:" + pProcessPackageOID + ", Parameter Id:" + pParameterId);
		}
			
		return tResult;
	}

	/**
	 * Checks whether the first activity of the given process package is to perform by the requestor or not.
	 * 
	 * @param pProcessPackageOID
	 *            The process package OID
	 * @return boolean
	 *            True indicates that the first activity to perform by the requestor, otherwise False
	 * @exception NotFoundException
	 *                Cannot find the specified process package
	 * @exception ServiceException
	 *                Service layer exception
	 */
	public boolean isReqstPerformFirstAct(String pProcessPackageOID) throws NotFoundException, ServiceException {
		if (log.isDebugEnabled()) {
			log.debug("Start to Check isReqstPerformFirstAct, ProcessPackage OID:" + pProcessPackageOID);
		}		

		PreparedStatement tStmt = null;
		ResultSet tRs = null;
		boolean tResult = false;
		
		StringBuffer tSQL = new StringBuffer("SELECT ");
		tSQL.append("ProcessPackage").append(".firstActIsReqstPerform ");
		tSQL.append("FROM ").append("ProcessPackage").append(" ");
		tSQL.append(" WHERE ").append("ProcessPackage").append(".OID = ?");

		try {
			if (log.isDebugEnabled()) {
				log.debug("Prepare to execute SQL. SQL statement : " + tSQL.toString());
			}
				
			tStmt = getJDBCReadingHelper().createPrepareStatement(tSQL.toString());
			tStmt.setString(1, pProcessPackageOID);
			tRs = tStmt.executeQuery();
			
			if (tRs.next()) {
				// Only the stored integer 1 counts as true; this column holds the flag that
				// fillDataIfNone set on the package.
				if (tRs.getInt("firstActIsReqstPerform") == 1) {
					tResult = true;
				}
			} else {
				String tErrMsg = "Can not find ProcessPackage by OID = (" + pProcessPackageOID + ").";
												
				if (log.isErrorEnabled()) {
					log.error(tErrMsg);
				}
					
				// A missing package gives ServiceException here, not NotFoundException.
				throw new ServiceException(tErrMsg);
			}
		} catch (PersistenceException e) {
			if (log.isErrorEnabled()) {
				log.error(e);
			}
                
            throw new ServiceException(e.getMessage());
        } catch (SQLException e) {
            String tErrMsg = "An error occurs during executing SQL. SQL statement : " + tSQL.toString();
            
            if (log.isErrorEnabled()) {
                log.error(tErrMsg, e);
            }
            
            throw new ServiceException(tErrMsg);
        } finally {            
            JDBCReadingHelper.releaseResultSet(tRs);
            getJDBCReadingHelper().releaseResource();
        }
        
        if (log.isDebugEnabled()) {
            log.debug("Check isReqstPerformFirstAct complete:" + tResult + ", ProcessPackage OID:" + pProcessPackageOID);
        }        
        
        return tResult;	
	}

	/**
	 * modifies the ProcessPackage's validFrom, ValidTo and PublicationStatus.
	 * @param pProcessPackageOID
	 *             the OID of ProcessPackage that need be modified
	 * @param pValidFrom
	 *             a java.sql.Timestamp value 
	 * @param pValidTo
	 *             a java.sql.Timestamp value 
     * @param pPublicationStatusType          
     *             PublicationStatusType value           
     *             when the status is null, pPackageOID's publicationStatus doesn't changed when call this method.
	 * @exception NotFoundException
	 *            the processPackage is not found or the mainPrsDef is not found
	 * @exception ServiceException
	 */
	public void modifyHeader(String pProcessPackageOID, Timestamp pValidFrom, Timestamp pValidTo,
			PublicationStatusType pPublicationStatusType) throws NotFoundException, ServiceException {
		if (log.isDebugEnabled()) {
			log.debug("Start to modifyHeader for ProcessPackage OID:" + pProcessPackageOID
					+ ", Valid from:" + pValidFrom + ", Valid to:" + pValidTo
					+ ", PublicationStatus:" + pPublicationStatusType);
		}
		
		ProcessPackage tProcessPackage = null;

		try {
			// The package itself is read without a lock; write locks are taken one by one on the
			// three objects that are changed.
			tProcessPackage = (ProcessPackage) getObjectHelper().findByPrimaryKey(ProcessPackage.class, pProcessPackageOID,
					LockType.NOLOCK);
		} catch (PersistenceException e) {
			this.releaseResource();
			throw new ServiceException("PersistentObjectHelper", "findByPrimaryKey", e);
		} catch (ObjectNotFoundException e) {
			throw new NotFoundException("Can not find ProcessPackage by OID=[" + pProcessPackageOID + "].");
		}

        RedefinableHeader tPackageRedefinableHeader = tProcessPackage.getRedefinableHeader();
        
        try {
			getObjectHelper().lock(tPackageRedefinableHeader, LockType.WRITE);
		} catch (PersistenceException e) {
			this.releaseResource();
			throw new ServiceException("PersistentObjectHelper", "lock", e);
		}
        
		// A null status leaves the publication status of both the package header and the main
		// definition's header unchanged.
		if (pPublicationStatusType != null) {
            tPackageRedefinableHeader.setPublicationStatus(pPublicationStatusType);
		} 
		
		ProcessDefinition tMainProcessDefinition = null;
		
		try {
			tMainProcessDefinition = tProcessPackage.fetchMainProcessDef();
		} catch (com.welrivel.nana.domain.NotFoundException e) {
			throw new NotFoundException("Can not find Main ProcessDefinition from "
					+ "ProcessPackageby(OID=" + pProcessPackageOID + ").");
		}
		
		ProcessDefinitionHeader tHeader = tMainProcessDefinition.getHeader();
		
		try {
			getObjectHelper().lock(tHeader, LockType.WRITE);
		} catch (PersistenceException e) {
			this.releaseResource();
			throw new ServiceException("PersistentObjectHelper", "lock", e);
		}
		
		// Validity bounds are always written, so passing null clears a bound and leaves that side
		// of the window open.
		tHeader.setValidFrom(pValidFrom);
		tHeader.setValidTo(pValidTo);
		
		RedefinableHeader tProcessDefinitionRedefinableHeader = tMainProcessDefinition.getRedefinableHeader();
		
		try {
			getObjectHelper().lock(tProcessDefinitionRedefinableHeader, LockType.WRITE);
		} catch (PersistenceException e) {
			this.releaseResource();
			throw new ServiceException("PersistentObjectHelper", "lock", e);
		}
		
		if (pPublicationStatusType != null) {
			tProcessDefinitionRedefinableHeader.setPublicationStatus(pPublicationStatusType);
		}

		if (log.isDebugEnabled()) {
			log.debug("ModifyHeader for ProcessPackage complete OID:" + pProcessPackageOID);
		}		
	}

	/**
	 * Publishes the ProcessPackage to release
	 * @param pNewProcessPackage
	 *            The ProcessPackage in which process packages are published to release
	 * @return void
	 * @exception ServiceException
	 *                Service layer exception
	 */
	public void publishProcessPackage(ProcessPackage pNewProcessPackage) throws ServiceException {
		if (log.isDebugEnabled()) {
			log.debug(" Start to publish ProcessPackageId = " + pNewProcessPackage.getId());
		}
		
		ProcessDefinition tNewMainProcDef = null;

		try {
			// The main definition is the one whose id equals the package id.
			tNewMainProcDef = pNewProcessPackage.findProcessDefinition(pNewProcessPackage.getId());
		} catch (com.welrivel.nana.domain.NotFoundException e) {
			this.releaseResource();
			throw new ServiceException("IProcessPackage", "findProcessDefinition", e);
		} 

		ProcessDefinitionHeader tMainProcDefHeader = tNewMainProcDef.getHeader();
		Timestamp tProcessValidFrom = tMainProcDefHeader.getValidFrom();

		Timestamp tNow = DateTimeUtil.getGMTNow();

		// Release needs validFrom null or not after now, and validTo null or strictly after now.
		// Example: validTo equal to now leaves the status unchanged; outside the window no other
		// status is set.
		if ((tProcessValidFrom == null) || !tNow.before(tProcessValidFrom)) {
			Timestamp tProcessValidTo = tMainProcDefHeader.getValidTo();

			if ((tProcessValidTo == null) || tNow.before(tProcessValidTo)) {
				tNewMainProcDef.getRedefinableHeader().setPublicationStatus(PublicationStatusType.RELEASED);
			}

		} 
		
		if (log.isDebugEnabled()) {
			log.debug(" Publish ProcessPackage complete, Id = " + pNewProcessPackage.getId());
		}		
	}

	/**
	 * Releases the ProcessPackage by its main process definition and revision status.
	 * 
	 * @param pProcessPackageOID
	 *            Process Package OID
	 * @param pValidTo
	 *            The valid to of process package definition
	 * @exception NotFoundException
	 *                Cannot find the specified processPackage definition
	 * @exception ServiceException
	 *                Service layer exception
	 */
	public void release(String pProcessPackageOID, Timestamp pValidTo) throws NotFoundException, ServiceException {
		if (log.isDebugEnabled()) {
			log.debug(" Start to release ProcessPackage, OID:" + pProcessPackageOID + ", valid to:" + pValidTo);
		}
		
		ProcessPackage tWantReleaseProcessPkg = null;
		ProcessPackage tReleasedProcessPkg = null;
		String tProcessPkgId = null;

		try {
			// The target is loaded with a WRITE lock because its status is changed below.
			tWantReleaseProcessPkg = (ProcessPackage) getObjectHelper().findByPrimaryKey(
					ProcessPackage.class, pProcessPackageOID, LockType.WRITE);
		} catch (ObjectNotFoundException e) {
			log.error("ProcessPackage cannot be found. OID = " + pProcessPackageOID, e);
			throw new NotFoundException("ProcessPackage cannot be found. OID = " + pProcessPackageOID, e);
		} catch (PersistenceException e) {
			this.releaseResource();
			throw new ServiceException("PersistentObjectHelper", "findByPrimaryKey()", e);
		}

		tProcessPkgId = tWantReleaseProcessPkg.getId();

		boolean tHasReleasePkg = false;

		try {
			// Finds the RELEASED version with the same id. If the target itself is already
			// released it is found here, demoted, and set back to RELEASED two steps later.
			tReleasedProcessPkg = (ProcessPackage) getObjectHelper().findSingleton(
			"select o from " + ProcessPackage.class.getName() + " where id = \"" + tProcessPkgId
					+ "\" and redefinableHeader.publicationStatus = \"" + "RELEASED" + "\"", LockType.WRITE);
			tHasReleasePkg = true;
		} catch (PersistenceException e) {
			this.releaseResource();
			throw new ServiceException("PersistentObjectHelper", "findSingleton", e);
		} catch (ObjectNotFoundException e) {
			if (log.isWarnEnabled()) {
				log.warn("ProcessPackage " + pProcessPackageOID + " doesn't contain RELEASED version.");
			}
		} 

		if (tHasReleasePkg) {
			RedefinableHeader tReleasedRedefinableHeader = tReleasedProcessPkg.getRedefinableHeader();
	        // The previously released version is moved to UNDER_REVISION before the target is
	        // marked, so the two status changes happen in this order.
	        tReleasedRedefinableHeader.changeState(PublicationStatusType.UNDER_REVISION);
		}

		RedefinableHeader tWantReleaseRedefinableHeader = tWantReleaseProcessPkg.getRedefinableHeader();
		tWantReleaseRedefinableHeader.setPublicationStatus(PublicationStatusType.RELEASED);
		ProcessDefinition tMainProcessDef = null;
		
		try {
			// Get main process definition	
			tMainProcessDef = tWantReleaseProcessPkg.fetchMainProcessDef();
		} catch (com.welrivel.nana.domain.NotFoundException e) {
			String tMsg = "Cannot find MainProcessDefinition that its PublicationStatus is release. Id = '" + tProcessPkgId + "'";
			if (log.isErrorEnabled()) {
				log.error(tMsg, e);
			}
			throw new NotFoundException(tMsg, e);
		}
		ProcessDefinitionHeader tHeader = tMainProcessDef.getHeader();	
		// Only the main definition's validTo changes; its validFrom is left as it is.
		tHeader.setValidTo(pValidTo);
		
		if (log.isDebugEnabled()) {
			log.debug(" Start to release ProcessPackage, OID:" + pProcessPackageOID + ", valid to:" + pValidTo);
		}
	}

	/**
	 * Saves the ProcessPackage as a new version process package.
	 * 
	 * @param pProcessPackage
	 *            The ProcessPackage that is to be saved as a new version.
	 * @param pUserOID
	 *            The OID of PDEngineer who wants to save as a new version for the ProcessPackage
	 * @exception ServiceException
	 *                Service layer exception
	 */
	public void saveAsNew(ProcessPackage pProcessPackage, String pUserOID) throws ServiceException {
		if (log.isDebugEnabled()) {
			log.debug(" Start to saveAsNew for ProcessPackage:" + pProcessPackage + " by user:" + pUserOID);
		}
		
		// The DTO must carry an id that exists in neither table, so a new version needs a new id.
		if (this.isPrsPKGIdDuplicate(pProcessPackage.getId())) {
			this.releaseResource();
			throw new ServiceException("Fail to execute saveAsNew because id = '" + pProcessPackage.getId() + "' has existed!!");
		}

		String tProcessPackageOID = pProcessPackage.getOID();

		ProcessPackage tPreVersionProcessPackage = null;
		
		try {
			// The previous version is located by the DTO's OID; a missing one is only logged at
			// debug level and the save continues.
			tPreVersionProcessPackage = (ProcessPackage) getObjectHelper().findByPrimaryKey(ProcessPackage.class, tProcessPackageOID, LockType.WRITE);
		} catch (ObjectNotFoundException e) {
			if (log.isDebugEnabled()) {
				log.debug("IProcessPackage cannot be found. OID = '" + tProcessPackageOID + "'", e);
			}
		} catch (PersistenceException e) {
			this.releaseResource();
			throw new ServiceException("PersistentObjectHelper", "findByPrimaryKey", e);
		} 
		
		if (null != tPreVersionProcessPackage) {
			ProcessPackageCmItem tPreProcessPackageCmItem = tPreVersionProcessPackage.getContainer();
			
			// A previous version checked out by this user is checked in; one checked out by
			// another user stops the call.
			if (tPreProcessPackageCmItem.isCheckout()) {
				if (pUserOID.equals(tPreProcessPackageCmItem.getCheckoutUserOID())) {
					tPreProcessPackageCmItem.setCheckoutUserOID(null);
					tPreProcessPackageCmItem.setCheckInTime(DateTimeUtil.getGMTNow());
				} else {
					throw new ServiceException("The ProcessPackage whose OID ='" + tProcessPackageOID + "' has been checked out!!");
				}
			} 
		} 
		
		this.removeSaveAsTempData(tProcessPackageOID);
		
		ProcessPackage tProcessPackage = transDtoToDomain(pProcessPackage, false);
		this.fillDataIfNone(tProcessPackage);
		ProcessPackageCmItem tNewProcessPackageCmItem = new ProcessPackageCmItem();
		tNewProcessPackageCmItem.setId(tProcessPackage.getId());
		tNewProcessPackageCmItem.setCheckInTime(DateTimeUtil.getGMTNow());
		// The version number comes from the new container before the package joins it.
		tProcessPackage.getRedefinableHeader().setVersion(tNewProcessPackageCmItem.getLastVersion());

		tProcessPackage.setContainer(tNewProcessPackageCmItem);
		// The package is added to the container's versions collection directly, and
		// publishProcessPackage runs only after the link is in place.
		tNewProcessPackageCmItem.getVersions().add(tProcessPackage);
		this.publishProcessPackage(tProcessPackage);
		
		try {
			getObjectHelper().create(tNewProcessPackageCmItem);
		} catch (PersistenceException e) {
			this.releaseResource();
			throw new ServiceException("PersistentObjectHelper", "create", e);
		}
		
		if (log.isDebugEnabled()) {
			log.debug(" SaveAsNew complete for ProcessPackage:" + pProcessPackage + " by user:" + pUserOID);
		}
	}

	/**
	 * Saves the ProcessPackage to a temporary file and stores it to database
	 * in the category specified by the operator
	 * @param pProcessPackage
	 *            The ProcessPackage which will be temporarily saved.
	 * @param pSaveUserOID
	 *            The OID of PDEngineer who wants to temporarily save the ProcessPackage.
	 * @param pCategoryOID
	 *            The OID of the category which is specified by the operator
	 * @exception NotFoundException
	 *                Cannot find the specified processPackage
	 * @exception ServiceException
	 *                Service layer exception
	 */
	public void saveAsTemp(ProcessPackage pProcessPackage, String pSaveUserOID, String pCategoryOID)
			throws NotFoundException, ServiceException {
		if (log.isDebugEnabled()) {
			log.debug("Start to saveAsTemp for ProcessPackage:" + pProcessPackage + " by user:" + pSaveUserOID + " in Category:" + pCategoryOID);
		}
		
		// fillDataIfNone changes the caller's DTO before it is serialized, so the temp already
		// holds the system participant and the first-activity flag.
		this.fillDataIfNone(pProcessPackage);
		String tTempProcessPackageOID = null;

		// An empty category OID is stored as null.
		if ("".equals(pCategoryOID)) {
			pCategoryOID = null;
		}

		// Without an OID the package has never been stored, so its temp is found by package id and
		// kept under a generated OID.
		if (pProcessPackage.getOID() == null) {
			SaveAsTemp tSaveAsTemp = null;
			Collection tSaveAsTemps = null;

			try {
				tSaveAsTemps = getObjectHelper().findCollection("select y from " + SaveAsTemp.class.getName()
						+ " where  processPackageId = \"" + pProcessPackage.getId() + "\"");
			} catch (PersistenceException e) {
				this.releaseResource();
				throw new ServiceException("PersistentObjectHelper", "findCollection", e);
			}

			if (tSaveAsTemps.size() == 0) {
				long tNewTime = DateTimeUtil.getGMTNow().getTime();
				// The generated OID is the current GMT time in milliseconds, zero-padded to 32
				// digits; 1234 becomes 28 zeros followed by 1234.
				PrintfFormat tPrintfFormat = new PrintfFormat("%032d");
				tTempProcessPackageOID = tPrintfFormat.sprintf(tNewTime);
				tSaveAsTemp = new SaveAsTemp(pSaveUserOID, tTempProcessPackageOID);
			} else {
				tSaveAsTemp = (SaveAsTemp) tSaveAsTemps.iterator().next();
				// An existing temp for this id that belongs to another user blocks the save; an
				// own temp is reused and write-locked.
				if (!pSaveUserOID.equals(tSaveAsTemp.getSaveUserOID())) {
					this.releaseResource();
					throw new ServiceException("Temporary file for processPackage has existed!!");
				}
				tTempProcessPackageOID = tSaveAsTemp.getProcessPackageOID();
				try {
					getObjectHelper().lock(tSaveAsTemp, LockType.WRITE);
				} catch (PersistenceException e) {
					this.releaseResource();
					throw new ServiceException("PersistentObjectHelper", "lock", e);
				}
			} 

			tSaveAsTemp.setCategoryOID(pCategoryOID);
			tSaveAsTemp.setCreatedTime(DateTimeUtil.getGMTNow());
			tSaveAsTemp.setProcessPackageOID(tTempProcessPackageOID);
			tSaveAsTemp.setId(pProcessPackage.getId());
			tSaveAsTemp.setName(pProcessPackage.getName());
			// The package is serialized under the temp OID that the SaveAsTemp record points at,
			// the key getTemp reads back.
			SerializationUtil.serialize(pProcessPackage, tTempProcessPackageOID);

			// Only a newly built record is created; a reused record was locked and changed in
			// place.
			if (tSaveAsTemps.size() == 0) {
				try {
					getObjectHelper().create(tSaveAsTemp);
				} catch (PersistenceException e) {
					this.setObjectHelper(null);
					throw new ServiceException("PersistentObjectHelper", "create", e);
				}
			} 
		} else {
			// With an OID the package is a stored one being edited, and its temp is kept under
			// that same OID.
			tTempProcessPackageOID = pProcessPackage.getOID();

			SaveAsTemp tSaveAsTemp = null;
			boolean tIsNewSaveAsTemp = false;
			String tOql = "select o from " + SaveAsTemp.class.getName() + " where ("
					+ "processPackageOID" + " = \"" + tTempProcessPackageOID + "\")";

			try {
				tSaveAsTemp = (SaveAsTemp) getObjectHelper().findSingleton(tOql, LockType.WRITE);
			} catch (PersistenceException e) {
				this.releaseResource();
				throw new ServiceException("PersistentObjectHelper", "findSingleton", e);
			} catch (ObjectNotFoundException e) {
				if (log.isDebugEnabled()) {
					log.debug("SaveAsTemp that its processPackageOID = " + pProcessPackage.getOID()
						+ " is not exist.");
				}
			}

			// An existing temp may only be overwritten by the user who saved it.
			if (tSaveAsTemp != null) {
				if (!pSaveUserOID.equals(tSaveAsTemp.getSaveUserOID())) {
					this.releaseResource();
					throw new ServiceException("Temporary file for processPackage has existed!!");
				}
			} else {
				ProcessPackage tProcessPackage = null;

				try {
					tProcessPackage = (ProcessPackage) getObjectHelper().findByPrimaryKey(ProcessPackage.class,
							pProcessPackage.getOID(), LockType.NOLOCK);
				} catch (PersistenceException e) {
					throw new ServiceException("PersistentObjectHelper", "findByPrimaryKey", e);
				} catch (ObjectNotFoundException e) {
					this.releaseResource();
					throw new NotFoundException("ProcessPackage cannot be found. OID = '" + pProcessPackage.getOID() + "'", e);
				} 

				// Without an existing temp, the saving user must be the checkout user recorded on
				// the package's container.
				if (!pSaveUserOID.equals(tProcessPackage.getContainer().getCheckoutUserOID())) {
					this.releaseResource();
					throw new ServiceException("The processPackage whose OID='" + pProcessPackage.getOID()
						+ "' has been checked out!!");
				} 

				tSaveAsTemp = new SaveAsTemp(pSaveUserOID, pProcessPackage.getOID());
				tIsNewSaveAsTemp = true;

			} 

            tSaveAsTemp.setCategoryOID(pCategoryOID);
            tSaveAsTemp.setCreatedTime(DateTimeUtil.getGMTNow());
            tSaveAsTemp.setProcessPackageOID(tTempProcessPackageOID);
            tSaveAsTemp.setId(pProcessPackage.getId());
            tSaveAsTemp.setName(pProcessPackage.getName());
            // The serialization key here is the package OID, which equals the temp OID set on the
            // record just above.
            SerializationUtil.serialize(pProcessPackage, pProcessPackage.getOID());

            if (tIsNewSaveAsTemp) {
                try {
                    getObjectHelper().create(tSaveAsTemp);
                } catch (PersistenceException e) {
                    this.releaseResource();
                    throw new ServiceException("PersistentObjectHelper", "reate", e);
                }
            }
		} 
		
		if (log.isDebugEnabled()) {
			log.debug("SaveAsTemp for ProcessPackage complete:" + pProcessPackage + " by user:" + pSaveUserOID + " in Category:" + pCategoryOID);
		}
	}

	/**
	 * Undoes the checkout by setting ProcessPackageCmItem's 'checkoutUserOID' and 'checkoutTime' to null.
	 * 
	 * @param pProcessPackageCmItemOID
	 *            The Process Package management informations OID.
	 * @param pCheckoutUserOID
	 *            The OID of PDEngineer who wants to undo the check out.
	 * @exception NotFoundException
	 *                Cannot find the specified processPackage Cm Item
	 * @exception ServiceException
	 *                Service layer exception
	 */
	public void undoCheckout(String pProcessPackageCmItemOID, String pCheckoutUserOID) throws NotFoundException, ServiceException {
		if (log.isDebugEnabled()) {
			log.debug("Start to undoCheckout for ProcessPackageCmItem, OID:" + pProcessPackageCmItemOID
					+ " by user:" + pCheckoutUserOID);
		}
		
		ProcessPackageCmItem tProcessPkgCmItem = null;

		try {
			tProcessPkgCmItem = (ProcessPackageCmItem) getObjectHelper().findByPrimaryKey(ProcessPackageCmItem.class,
					pProcessPackageCmItemOID, LockType.WRITE);
		} catch (PersistenceException e) {
			this.releaseResource();
			throw new ServiceException("PersistentObjectHelper", "findByPrimaryKey", e);
		} catch (ObjectNotFoundException e) {
			this.releaseResource();
			throw new NotFoundException("ProcessPackageCmItem cannot be found. OID =" + pProcessPackageCmItemOID, e);
		}

		// Only the user who checked the package out may undo it; both the user and the time are
		// cleared.
		if (tProcessPkgCmItem.getCheckoutUserOID().equals(pCheckoutUserOID)) {
			tProcessPkgCmItem.setCheckoutUserOID(null);
			tProcessPkgCmItem.setCheckoutTime(null);
			
			if (log.isDebugEnabled()) {
				log.debug("UndoCheckout for ProcessPackageCmItem complete, OID:" + pProcessPackageCmItemOID
						+ " by user:" + pCheckoutUserOID);
			}
		} else {
			this.releaseResource();
			throw new ServiceException("The processPackage has been checkout by the other user (OID = "
				+ tProcessPkgCmItem.getCheckoutUserOID() + ")" 
				+ ". Cannot undoCheckout by the user ( OID = " + pCheckoutUserOID + ")");
		}
	}

	/**
	 * Updates the version of process package.
	 * 
	 * @param pProcessPackage
	 *            The ProcessPackage which is to be updated
	 * @param pUserOID
	 *            The OID of PDEngineer who wants to update the ProcessPackage.
	 * @exception NotFoundException
	 *                Cannot find the specified processPackage
	 * @exception CannotUpdateException
	 *                Cannot update because the ProcessPackage is outdated
	 * @exception ServiceException
	 *                Service layer exception.
	 */
	public void update(ProcessPackage pProcessPackage, String pUserOID)
			throws NotFoundException, CannotUpdateException, ServiceException {
		if (log.isDebugEnabled()) {
			log.debug("Start to update ProcessPackage:" + pProcessPackage + " by user:" + pUserOID);
		}

		ProcessPackage tPreVersionProcessPackage = null;
		String tProcessPackageOID = pProcessPackage.getOID();

		try {
			// The previous version is loaded with a WRITE lock; its container is checked in, and
			// the temp data under the same OID is removed before the new graph is built.
			tPreVersionProcessPackage = (ProcessPackage) getObjectHelper().findByPrimaryKey(ProcessPackage.class,
					tProcessPackageOID, LockType.WRITE);
		} catch (ObjectNotFoundException e) {
			if (log.isErrorEnabled()) {
				log.error("ProcessPackage cannot be found. OID = '" + tProcessPackageOID + "'", e);
			}
            
			throw new NotFoundException("ProcessPackage cannot be found. OID = '" + tProcessPackageOID + "'", e);
		} catch (PersistenceException e) {
			this.releaseResource();
			throw new ServiceException("PersistentObjectHelper", "findByPrimaryKey", e);
		}

		tPreVersionProcessPackage.getContainer().setCheckoutUserOID(null);
		tPreVersionProcessPackage.getContainer().setCheckInTime(DateTimeUtil.getGMTNow());

		this.removeSaveAsTempData(tProcessPackageOID);

		// TRUE is passed for an update; the clone then has mappings rebuilt after the existing
		// ones for this package id are deleted.
		ProcessPackage tProcessPackage = transDtoToDomain(pProcessPackage, true);

		this.fillDataIfNone(tProcessPackage);
		this.decisionPatternMapping(tProcessPackage, Boolean.TRUE);

		// The new version joins the same container as the loaded version and takes its container
		// OID.
		tProcessPackage.setContainer(tPreVersionProcessPackage.getContainer());
		tProcessPackage.setContainerOID(tPreVersionProcessPackage.getContainerOID());
		// propagateVersion is called before the number is read, so the new version gets the
		// container's lastVersion as it stands after that call.
		tPreVersionProcessPackage.getContainer().propagateVersion();
		tProcessPackage.getRedefinableHeader().setVersion(tPreVersionProcessPackage.getContainer().getLastVersion());
		tPreVersionProcessPackage.getContainer().addVersion(tProcessPackage);
	
		if (log.isDebugEnabled()) {
			log.debug("Update ProcessPackage complete:" + pProcessPackage + " by user:" + pUserOID);
		}
	}

	/**
	 * Fetches all of the Form Definition Object's OID include in the specified processPackage.
	 * 
	 * @param pProcessPackage
	 *            The ProcessPackage.
	 * @return List
	 *            List of Form Definition OID.
	 * @exception NotFoundException
	 *          Cannot find the Main Process Definition from ProcessPackage, the id is not found.  
	 * @exception
	 *            ServiceException
	 *            Service layer exception
	 */
	private List fetchFormOIDList(ProcessPackage pProcessPackage) throws NotFoundException, ServiceException {
		List tFormOIDList = new ArrayList();
		ProcessDefinition tProcessDef;
		try {
			// Only the main definition is examined; forms used only by other definitions in the
			// package are not collected.
			tProcessDef = pProcessPackage.fetchMainProcessDef();
		} catch (com.welrivel.nana.domain.NotFoundException e) {
			throw new NotFoundException(e.getMessage(), e);
		}

		try {
			// Collect the form definitions of the formal parameters and relevant data.
			FormType tFormType = null;
			Iterator tIterParameters = tProcessDef.iteratorFormalParameters();

			while (tIterParameters.hasNext()) {
				FormalParameter tFormalParameter = (FormalParameter) tIterParameters.next();
				IDataType tIDataType = tFormalParameter.getDataType();

				if (tIDataType instanceof FormType) {
					tFormType = (FormType) tIDataType;

					String tFormDefinitionId = tFormType.getFormDefinitionId();
					// The OID stored is the latest form definition version for the referenced id,
					// looked up through the DAO, not the instance held by the FormType.
					String tFormDefinitionOID = this.getFormDefDAO().fetchTheLastVersionFormDefOIDById(tFormDefinitionId);

					if (!tFormOIDList.contains(tFormDefinitionOID)) {
						tFormOIDList.add(tFormDefinitionOID);
					}
				}
			}

			Iterator tIterRelevantDataDefs = tProcessDef.iteratorRelevantDataDefinitions();

			while (tIterRelevantDataDefs.hasNext()) {
				RelevantDataDefinition tRelevantDataDef = (RelevantDataDefinition) tIterRelevantDataDefs.next();
				IDataType tIDataType = tRelevantDataDef.getDataType();

				if (tIDataType instanceof FormType) {
					tFormType = (FormType) tIDataType;

					String tFormDefinitionId = tFormType.getFormDefinitionId();
					String tFormDefinitionOID = this.getFormDefDAO().fetchTheLastVersionFormDefOIDById(tFormDefinitionId);

					if (!tFormOIDList.contains(tFormDefinitionOID)) {
						tFormOIDList.add(tFormDefinitionOID);
					}
				}
			}

			return tFormOIDList;
		} catch (DAOException e) {
			throw new ServiceException(e.getMessage(), e);
		} 
	}

	/**
	 * If a process definition of the processPackage does not have the system ParticipantDefinition, 
	 * fill it with one.
	 * And sets the firstActIsReqstPerform flag of the processPackage.
	 * @param pProcessPackage
	 *            The ProcessPackage to fill it with default data.
	 */
	private void fillDataIfNone(ProcessPackage pProcessPackage) {
		Iterator tIterProcessDefs = pProcessPackage.getProcessDefinitions().iterator();
		ProcessDefinition tProcessDefinition = null;

        // add the system ParticipantDefinition to each process definition lacking it
		while (tIterProcessDefs.hasNext()) {
			tProcessDefinition = (ProcessDefinition) tIterProcessDefs.next();

			// The participant is added only when missing, so calling this twice on one package
			// adds it once.
			if (!tProcessDefinition.isExistParticipantDefinition("_SystemParticipantID")) {
				ParticipantDefinition tParticipantDefinition = new ParticipantDefinition();
				tParticipantDefinition.setId("_SystemParticipantID");
				tParticipantDefinition.setType(ParticipantType.SYSTEM);
				tParticipantDefinition.setAutoAgentId("AutoAgent");
				tProcessDefinition.addParticipantDefinition(tParticipantDefinition);
			}
		}
		
		// The flag is computed from the package's own content and stored on it;
		// isReqstPerformFirstAct reads it back from the firstActIsReqstPerform column.
		boolean tFlag = pProcessPackage.isRequesterPerformFirstAct();
		pProcessPackage.setFirstActIsReqstPerform(tFlag);
		
		if (log.isDebugEnabled()) {
			log.debug(pProcessPackage.getName() + " ProcessPackage first activity isRequesterPerformFirstAct:" + tFlag);
		}
	}

	/**
	 * gets FormDefDAO.
	 */
	private IFormDefinitionDAO getFormDefDAO() {
		if (formDefDAO == null) {
			// Built once from the OJB factory and reused by this instance.
			formDefDAO = DAOFactory.getDAOFactory(DAOFactory.OJB_FACTORY).getFormDefinitionDAO();
		}

		return formDefDAO;
	}

	private JDBCReadingHelper getJDBCReadingHelper() {
		if (jdbcReadingHelper == null) {
			jdbcReadingHelper = new JDBCReadingHelper();
		}
        
		return jdbcReadingHelper;
	}

	private PersistentObjectHelper getObjectHelper() {
		if (objectHelper == null) {
			objectHelper = new PersistentObjectHelper();
		}

		return objectHelper;
	}

	/**
	 * release the resources that PrsPKGMgr will be not used.
	 */
	private void releaseResource() {
		// Dropping the helper means the next getObjectHelper call creates a new one.
		this.setObjectHelper(null);
	}

	/**
	 * removes all of the ProcessPackage temp data by the ProcessPackage OID.
	 * 
	 * @param pProcessPackageOID
	 *             the OID of ProcessPackage that will be removed
	 * @exception ServiceException
	 *            Service layer exception
	 */
	private void removeSaveAsTempData(String pProcessPackageOID) throws ServiceException {
		Collection tSaveAsTemps = null;
		Iterator tItertSaveAsTemp = null;

		try {
			// Every SaveAsTemp record pointing at this OID is found, and the serialized data under
			// the same key is removed before the records themselves are deleted; the serialized
			// data is removed even when no record exists.
			tSaveAsTemps = getObjectHelper().findCollection("select y from " + SaveAsTemp.class.getName()
					+ " where " + "processPackageOID" + " = \"" + pProcessPackageOID + "\"");
		} catch (PersistenceException e) {
			this.releaseResource();
			throw new ServiceException("PersistentObjectHelper", "findCollection", e);
		}
		
		SerializationUtil.remove(pProcessPackageOID);
		tItertSaveAsTemp = tSaveAsTemps.iterator();

		SaveAsTemp tSaveAsTemp = null;

		while (tItertSaveAsTemp.hasNext()) {
			tSaveAsTemp = (SaveAsTemp) tItertSaveAsTemp.next();

			try {
				getObjectHelper().remove(SaveAsTemp.class, tSaveAsTemp.getOID());
			} catch (PersistenceException e) {
				this.releaseResource();
				throw new ServiceException("PersistentObjectHelper", "remove", e);
			}
		} 
	}

	private void setObjectHelper(PersistentObjectHelper pNewValue) {
		objectHelper = pNewValue;
	}
	
	/**
	 * Transfers the ProcessPackage DTO to domain object.
	 * 
	 * @param pProcessPackage
	 *            The ProcessPackage DTO which to be transferred
	 * @param pIsUpdateVersion
	 *            This parameter is use to clone ProcessPackage for update or create.
	 * @return ProcessPackage The ProcessPackage domain object
	 * @exception ServiceException
	 *            Service layer exception
	 */
	private ProcessPackage transDtoToDomain(ProcessPackage pProcessPackage, boolean pIsUpdateVersion) throws ServiceException {
		if (log.isDebugEnabled()) {
			log.debug("Start to transform ProcessPackage:" + pProcessPackage + " into domain object, IsUpdateVersion" + pIsUpdateVersion);
		}
		
		ProcessPackage tIProcessPackage = pProcessPackage;

		// The main definition is identified by having the package's id.
		String tMainProcessDefinitionId = tIProcessPackage.getId();
		Iterator tIterProcessDefinitions;
		Object[] tArrayProcessDefinitions = tIProcessPackage.getProcessDefinitions().toArray();
		HashSet tTempProcessDefinitions = new HashSet();

		Timestamp tProcessValidFrom = null;
		Timestamp tProcessValidTo = null;

		// Each definition is detached from the DTO into a temporary set, so the clone below holds
		// none; the caller's DTO is left without process definitions. The main definition's
		// validity is captured along the way.
		for (int i = 0; i < tArrayProcessDefinitions.length; i++) {
			ProcessDefinition tProcessDefinition = (ProcessDefinition) tArrayProcessDefinitions[i];

			if (tProcessDefinition.getId().equals(tMainProcessDefinitionId)) {
				ProcessDefinitionHeader tHeader = tProcessDefinition.getHeader();
				tProcessValidFrom = tHeader.getValidFrom();
				tProcessValidTo = tHeader.getValidTo();
			}

			tIProcessPackage.removeProcessDefinition(tProcessDefinition);
			tTempProcessDefinitions.add(tProcessDefinition);
		}

		// These properties are left out of the deep clone, so the clone gets no OID, object
		// version, application definitions or form definition links.
		List tPropertyNames = new ArrayList();
		tPropertyNames.add("OID");
		tPropertyNames.add("objectVersion");
		tPropertyNames.add("applicationDefinitions");
		tPropertyNames.add("formDefinition");
		
		List tCopyRefPropertyNames = new ArrayList();
		// This name list is passed to BeanUtil as the second list, alongside the exclusions.
		tCopyRefPropertyNames.add(DecisionLevel.class.getName() + ".approvalLevel");

		BeanUtil tBeanUtil = new BeanUtil();

		try {
			tIProcessPackage = (ProcessPackage) tBeanUtil.cloneNestObject(tIProcessPackage, tPropertyNames, tCopyRefPropertyNames);
		} catch (SystemException e) {
			this.releaseResource();
			throw new ServiceException("BeanUtil", "cloneNestObject", e);
		}

		// Relevant data is read from the original DTO; for each one of FormType, the clone's entry
		// with the same id gets the same FormDefinition object back. Only HashSet or List
		// collections are handled.
		Collection tCollRelevantDataDefinitions = pProcessPackage.getRelevantDataDefinitions();

		if (tCollRelevantDataDefinitions instanceof HashSet || tCollRelevantDataDefinitions instanceof List) {
			Object[] tArrayRelevantDataDefinitions = tCollRelevantDataDefinitions.toArray();
			RelevantDataDefinition tRelevantDataDefinition = null;
			RelevantDataDefinition tNeedToUpdateRelevantDataDefinition = null;
			FormType tFormType = null;
			FormDefinition tSharedFormDefinition = null;

			for (int i = 0; i < tArrayRelevantDataDefinitions.length; i++) {
				tRelevantDataDefinition = (RelevantDataDefinition) tArrayRelevantDataDefinitions[i];

				IDataType tDataType = tRelevantDataDefinition.getDataType();

				if (tDataType instanceof FormType) {
					tFormType = (FormType) tDataType;
					tSharedFormDefinition = tFormType.getFormDefinition();

					try {
						tNeedToUpdateRelevantDataDefinition = tIProcessPackage.findRelevantDataDefinition(tRelevantDataDefinition.getId());
					} catch (com.welrivel.nana.domain.NotFoundException e) {
						this.releaseResource();
						throw new ServiceException(e);
					}

					tFormType = (FormType) tNeedToUpdateRelevantDataDefinition.getDataType();
					tFormType.setFormDefinition(tSharedFormDefinition);
				}
			}
		}

		tIterProcessDefinitions = tTempProcessDefinitions.iterator();

		ProcessDefinition tTempProcessDefinition = null;

		while (tIterProcessDefinitions.hasNext()) {
			tTempProcessDefinition = (ProcessDefinition) tIterProcessDefinitions.next();

			tBeanUtil = new BeanUtil();

			boolean isModifiedSubProcessDefinition = true;

			try {
				isModifiedSubProcessDefinition = tBeanUtil.isModified(tTempProcessDefinition);
			} catch (SystemException e) {
				this.releaseResource();
				throw new ServiceException("BeanUtil", "isModified", e);
			}

			// An unmodified ProcessDefTemplate is reused as it is; any other definition is copied
			// into a new ProcessDefinition.
			if (!isModifiedSubProcessDefinition && tTempProcessDefinition instanceof ProcessDefTemplate) {
				tIProcessPackage.addProcessDefinition(tTempProcessDefinition);
			} else {
				ProcessDefinition tProcessDefinition = new ProcessDefinition();
				tBeanUtil = new BeanUtil();
				// processPackages is added to the shared exclusion list, so the copy does not
				// carry back-references to packages.
				tPropertyNames.add("processPackages");

				try {
					tBeanUtil.cloneNestedProperties(tTempProcessDefinition, tProcessDefinition, tPropertyNames, tCopyRefPropertyNames);
				} catch (SystemException e) {
					this.releaseResource();
					throw new ServiceException("BeanUtil", "cloneNestedProperties", e);
				}

				Collection tCollFormalParameters = tTempProcessDefinition.getFormalParameters();

				if (tCollFormalParameters instanceof HashSet || tCollFormalParameters instanceof List) {
					Object[] tArrayFormalParameters = tCollFormalParameters.toArray();

					IDataType tDataType = null;
					FormType tFormType = null;
					FormalParameter tFormalParameter = null;
					FormalParameter tNeedToUpdateFormalParameter = null;
					FormDefinition tSharedFormDefinition = null;

					for (int i = 0; i < tArrayFormalParameters.length; i++) {
						tFormalParameter = (FormalParameter) tArrayFormalParameters[i];
						tDataType = tFormalParameter.getDataType();

						if (tDataType instanceof FormType) {
							tFormType = (FormType) tDataType;

							tSharedFormDefinition = tFormType.getFormDefinition();

							try {
								// As for package-level relevant data, each FormType formal
								// parameter in the copy is matched by id and gets the original
								// FormDefinition object.
								tNeedToUpdateFormalParameter = tProcessDefinition.findFormalParameter(tFormalParameter.getId());
							} catch (com.welrivel.nana.domain.NotFoundException e) {
								this.releaseResource();
								throw new ServiceException(e);
							}

							tFormType = (FormType) tNeedToUpdateFormalParameter.getDataType();
							tFormType.setFormDefinition(tSharedFormDefinition);
						}
					}
				}

				tCollRelevantDataDefinitions = tTempProcessDefinition.getRelevantDataDefinitions();

				if (tCollRelevantDataDefinitions instanceof HashSet || tCollRelevantDataDefinitions instanceof List) {
					Object[] tArrayRelevantDataDefinitions = tCollRelevantDataDefinitions.toArray();

					IDataType tDataType = null;
					FormType tFormType = null;
					RelevantDataDefinition tRelevantDataDefinition = null;
					RelevantDataDefinition tNeedToUpdateRelevantDataDefinition = null;
					FormDefinition tSharedFormDefinition = null;

					for (int i = 0; i < tArrayRelevantDataDefinitions.length; i++) {
						tRelevantDataDefinition = (RelevantDataDefinition) tArrayRelevantDataDefinitions[i];
						tDataType = tRelevantDataDefinition.getDataType();

						if (tDataType instanceof FormType) {
							tFormType = (FormType) tDataType;
							tSharedFormDefinition = tFormType.getFormDefinition();

							try {
								tNeedToUpdateRelevantDataDefinition = tProcessDefinition.findRelevantDataDefinition(tRelevantDataDefinition.getId());
							} catch (com.welrivel.nana.domain.NotFoundException e) {
								this.releaseResource();
								throw new ServiceException(e);
							}

							tFormType = (FormType) tNeedToUpdateRelevantDataDefinition.getDataType();
							tFormType.setFormDefinition(tSharedFormDefinition);
						}
					}
				}

				// Every copied definition gets the main definition's validity window, so all
				// cloned definitions share one window.
				tProcessDefinition.getHeader().setValidFrom(tProcessValidFrom);
				tProcessDefinition.getHeader().setValidTo(tProcessValidTo);

				ApplicationDefinition tApplicationDefinitionInPD = null;
				Object[] tArrayApplicationDefInPD = tTempProcessDefinition.getApplicationDefinitions().toArray();
	            List tNotCloneforAP = new ArrayList();
	            tNotCloneforAP.add("OID");
				
				for (int i = 0; i < tArrayApplicationDefInPD.length; i++) {
					
					tApplicationDefinitionInPD = (ApplicationDefinition) tArrayApplicationDefInPD[i];
					
					// Default application definitions are shared as they are; the others are
					// cloned without their OID.
					if (!tApplicationDefinitionInPD.getIsDefault()) {
                        try {
							tApplicationDefinitionInPD = (ApplicationDefinition) tBeanUtil.cloneNestObject(tApplicationDefinitionInPD, tNotCloneforAP);
						} catch (SystemException e) {
							throw new ServiceException("BeanUtil", "cloneNestObject", e);
						}
					}

					tProcessDefinition.addApplicationDefinition(tApplicationDefinitionInPD);
				}
				
				tIProcessPackage.addProcessDefinition(tProcessDefinition);
			}
		}

		ApplicationDefinition tApplicationDef = null;
		// Package-level application definitions come from the original DTO, since they were
		// excluded from the clone, and follow the same default-or-clone rule.
		Object[] tArrayApplicationDef = pProcessPackage.getApplicationDefinitions().toArray();
        List tNotCloneforAP = new ArrayList();
        tNotCloneforAP.add("OID");		

        for (int i = 0; i < tArrayApplicationDef.length; i++) {
            tApplicationDef = (ApplicationDefinition) tArrayApplicationDef[i];
            if (!tApplicationDef.getIsDefault()) {
            	try {
					tApplicationDef = (ApplicationDefinition) tBeanUtil.cloneNestObject(tApplicationDef, tNotCloneforAP);
				} catch (SystemException e) {
					throw new ServiceException("BeanUtil", "cloneNestObject", e);
				}
            }
            
            tIProcessPackage.addApplicationDefinition(tApplicationDef);
        }

		if (log.isDebugEnabled()) {
			log.debug("Transform ProcessPackage:" + pProcessPackage + " into domain object complete, isUpdateVersion" + pIsUpdateVersion);
		}
		
		return tIProcessPackage;
	}
	
	/** 
	 * findFormInstTypeByPKGOID
	 * @param pPrsPKGOID
	 * @return int
	 * @throws ServiceException
	 */
	public int findFormInstTypeByPKGOID(String pPrsPKGOID) throws ServiceException {
		// The same OID is bound to both halves of the UNION, so one value is found whether the OID
		// names a ProcessPackage or a CustomProcessPackage; the first row wins, and no row gives
		// ServiceException.
		String tSQL = new StringBuilder()
				.append(" SELECT formInstanceType FROM ProcessPackage WHERE ProcessPackage.OID = ?")
				.append(" UNION SELECT formInstanceType FROM CustomProcessPackage WHERE CustomProcessPackage.OID = ?")
				.toString();
		
		if(log.isDebugEnabled()) {
			log.debug("Start to findFormInstTypeByPKGOID:"+pPrsPKGOID+", SQL:"+tSQL);
		}
			
		PreparedStatement tStat = null;
		ResultSet tRS = null;

		try {
			tStat = this.getJDBCReadingHelper().createPrepareStatement(tSQL);
			tStat.setString(1, pPrsPKGOID);
			tStat.setString(2, pPrsPKGOID);
            tRS = tStat.executeQuery();

            if (tRS.next()) {
                int tType = tRS.getInt("formInstanceType");
                if(log.isDebugEnabled()) {
                    log.debug("Found FormInstType ByPKGOID:"+pPrsPKGOID+", Type:"+tType);
                }
                return tType;
            } else {
                throw new ServiceException("Fail to find formInstanceType by PKG OID:"+pPrsPKGOID);
            }
		} catch (PersistenceException e) {
			throw new ServiceException("Error to find formInstanceType by PKG OID:"+pPrsPKGOID, e);
		} catch (SQLException e) {
			throw new ServiceException("SQL Error to find formInstanceType by PKG OID:"+pPrsPKGOID+" SQL:"+tSQL, e);
		} finally {
			JDBCReadingHelper.releaseResultSet(tRS);
			JDBCReadingHelper.releaseStatement(tStat);
			this.getJDBCReadingHelper().releaseResource();
		}
	}
	
	public void deleteCustomProcessPackage(CustomProcessPackage pCustomProcessPackage) throws ServiceException {
		if (log.isDebugEnabled()) {
			log.debug("Start to delete customProcessPackage, OID:" + pCustomProcessPackage.getOID());
		}

		try {
			// The custom package's links to its application definitions, script, headers and their
			// OIDs are cleared before the remove; its header is the one joined by headerOID to a
			// ProcessPackage elsewhere in this class.
			pCustomProcessPackage.setApplicationDefinitions(null);
			pCustomProcessPackage.setRedefinableHeader(new RedefinableHeader());
            pCustomProcessPackage.setRedefinableHeaderOID(null);
            pCustomProcessPackage.setScriptDefinition(null);
            pCustomProcessPackage.setScriptDefinitionOID(null);
            pCustomProcessPackage.setHeader(new ProcessPackageHeader());
            pCustomProcessPackage.setHeaderOID(null);

			getObjectHelper().remove(CustomProcessPackage.class, pCustomProcessPackage.getOID());
		} catch (PersistenceException e) {
			this.releaseResource();
			throw new ServiceException("PersistentObjectHelper", "remove", e);
		}
		
		if (log.isDebugEnabled()) {
			log.debug("Delete customProcessPackage complete, OID:" + pCustomProcessPackage.getOID());
		}
	}
	
    /**
     * Rebuilds the decision pattern mappings of every process definition in the package from its
     * activities. With pRemove true, stored mappings whose processDefinitionId equals the package
     * id are deleted first; update passes TRUE and create passes FALSE. ServiceException is thrown
     * here without a throws clause, so it is unchecked. The package's process definitions
     * collection is replaced by a new HashSet holding the same definitions.
     */
    public void decisionPatternMapping(ProcessPackage pProcessPackage, boolean pRemove) {
    	if (pRemove) {
    		String tOQL = "select o from " + DecisionPatternsMapping.class.getName() + " where processDefinitionId = \"" + pProcessPackage.getId() + "\"";

			Collection tCollDecisionPatterns = null;
			
			try {
				tCollDecisionPatterns = getObjectHelper().findCollection(tOQL);
			} catch (PersistenceException e) {
				this.setObjectHelper(null);
				throw new ServiceException("PersistentObjectHelper", "findCollection()",e);
			}

			Iterator tIterDecisionPatterns = tCollDecisionPatterns.iterator();
			DecisionPatternsMapping tDecisionPatternsMapping = null;

			while (tIterDecisionPatterns.hasNext()) {
				tDecisionPatternsMapping = (DecisionPatternsMapping) tIterDecisionPatterns.next();

				try {
					getObjectHelper().remove(DecisionPatternsMapping.class, tDecisionPatternsMapping.getOID());
				} catch (PersistenceException e) {
					this.releaseResource();
					throw new ServiceException("PersistentObjectHelper", "remove", e);
				}
			}
		}
    	
        Collection processDefinitions = new HashSet();   
        
        Iterator tIterProcessDefs = pProcessPackage.getProcessDefinitions().iterator();
        ProcessDefinition tProcessDefinition = null;

        while (tIterProcessDefs.hasNext()) {
        	Collection decisionPatterns = new HashSet();
        	tProcessDefinition = (ProcessDefinition) tIterProcessDefs.next();

            Iterator tIterActivityDefs = tProcessDefinition.getActivityDefinitions().iterator();
            ActivityDefinition tActivityDefinition = null;
            
            while (tIterActivityDefs.hasNext()) {
            	tActivityDefinition = (ActivityDefinition) tIterActivityDefs.next();
            	DecisionRuleList tDecisionRuleList = tActivityDefinition.getDecisionRuleList();
            
            	// Activities with no rule list, a null pattern id or an empty pattern id get no
            	// mapping.
            	if ((tDecisionRuleList != null) && (tDecisionRuleList.getDecisionPatternId() != null) && (!tDecisionRuleList.getDecisionPatternId().equals(""))) {
            		DecisionPatternsMapping tDecisionPatternsMapping = new DecisionPatternsMapping();
            		tDecisionPatternsMapping.setActivityId(tActivityDefinition.getId());
            		tDecisionPatternsMapping.setDecisionPatternId(tDecisionRuleList.getDecisionPatternId());
            		tDecisionPatternsMapping.setProcessDefinitionId(tProcessDefinition.getId());
            		
            		decisionPatterns.add(tDecisionPatternsMapping);            		
            	}            	
            }
            
            // Each definition's mapping collection is replaced outright, so mappings not rebuilt
            // here are dropped from it.
            tProcessDefinition.setDecisionPatternsMapping(decisionPatterns);
            processDefinitions.add(tProcessDefinition);
        }
        
        pProcessPackage.setProcessDefinitions(processDefinitions);
    }
}
