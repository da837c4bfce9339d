/*
 * Manages shared decision patterns through an EJB session bean: it creates, lists, replaces and
 * removes stored patterns, reports which activities follow a pattern and whether their copies
 * still match, and pushes a changed pattern into the process packages that follow it. Persistence
 * goes through a lazily created PersistentObjectHelper, lookups by id filter full collections in
 * memory, and one JDBC query finds the newest package version. Stored content is rebuilt
 * wholesale: removeContent deletes rules, then conditions, then levels, and copyContent creates
 * levels first so rules can point at their stored copies. In create, update, remove and
 * batchUpdateProcessPackage a failure marks the container transaction for rollback before an
 * exception leaves the bean.
 */
package com.welrivel.nana.services.engine.decision_pattern;

import com.welrivel.nana.data_transfer.DecisionPatternsMappingListDTO;
import com.welrivel.nana.domain.organization.IApprovalLevel;
import com.welrivel.nana.domain.workflow_definition.ActivityDefinition;
import com.welrivel.nana.domain.workflow_definition.DecisionCondition;
import com.welrivel.nana.domain.workflow_definition.DecisionLevel;
import com.welrivel.nana.domain.workflow_definition.DecisionRule;
import com.welrivel.nana.domain.workflow_definition.DecisionRuleList;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinition;
import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.domain.workflow_definition.decision_sharing.DecisionConditionSharing;
import com.welrivel.nana.domain.workflow_definition.decision_sharing.DecisionLevelSharing;
import com.welrivel.nana.domain.workflow_definition.decision_sharing.DecisionPatterns;
import com.welrivel.nana.domain.workflow_definition.decision_sharing.DecisionPatternsMapping;
import com.welrivel.nana.domain.workflow_definition.decision_sharing.DecisionRuleSharing;
import com.welrivel.nana.domain.workflow_definition.enumTypes.PublicationStatusType;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.engine.ProcessPackageDigger;
import com.welrivel.nana.services.engine.PrsPKGMgr;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean for shared decision patterns (決策模式): a pattern is a decision rule list kept on
 * its own; the decision rule list of an activity that follows it carries its id
 * (DecisionRuleList.decisionPatternId) and a copy of its conditions, levels and rules.
 * DecisionPatternsMapping rows, rebuilt by PrsPKGMgr whenever a package is saved, tell which
 * activities follow which pattern. batchUpdateProcessPackage copies a changed pattern into such
 * packages as their next version.
 */
public class DecisionPatternsManagerBean implements SessionBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Container-supplied context; it is used only to mark the current transaction for rollback
	 * before a failure is rethrown.
	 */
	private SessionContext ctx;
	/**
	 * Null until getObjectHelper first runs, so it is read only through that getter.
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

	/**
	 * Empty: the helper and log are recreated by their getters whenever they are null.
	 */
	public void ejbActivate() throws EJBException {
	}

	public void ejbPassivate() throws EJBException {
	}

	public void setSessionContext(SessionContext pContext) throws EJBException {
		this.ctx = pContext;
	}

	/**
	 * Stores a new pattern with its conditions, levels and rules. The id must be unused.
	 */
	public void create(DecisionPatterns pPattern) throws ServiceException, CannotCreateException {
		// A null pattern throws IllegalArgumentException, which is outside the declared
		// exceptions.
		checkArgument(pPattern, "pattern");
		// Both a null id and an id already stored are refused; findById reads every stored pattern
		// to answer this.
		if (pPattern.getId() == null || findById(pPattern.getId()) != null) {
			throw new CannotCreateException("DecisionPatterns id '" + pPattern.getId() + "' is empty or in use.");
		}
		// The argument itself is not stored; only its header goes onto a fresh object before
		// create, and copyContent reads pTo.getOID() for every child's container key, so it must
		// run after the pattern has been created.
		DecisionPatterns tPattern = new DecisionPatterns();
		copyHeader(pPattern, tPattern);
		try {
			getObjectHelper().create(tPattern);
			copyContent(pPattern, tPattern);
		} catch (PersistenceException e) {
			getLog().error(e);
			ctx.setRollbackOnly();
			throw new CannotCreateException("Fail to create DecisionPatterns " + pPattern.getId(), e);
		}
		// The caller's object gets the OID of the stored copy, so a later update or remove finds
		// it by OID, which findStored prefers over the id.
		pPattern.setOID(tPattern.getOID());
	}

	/**
	 * All patterns by id, filled.
	 */
	public List<DecisionPatterns> query() throws ServiceException {
		// The OQL sorts by id; each pattern is then dug so its conditions, levels and their rules
		// are touched before the list leaves the bean.
		List tPatterns = findCollection("select o from " + DecisionPatterns.class.getName() + " order by id");
		for (Iterator tIter = tPatterns.iterator(); tIter.hasNext();) {
			dig((DecisionPatterns) tIter.next());
		}
		return tPatterns;
	}

	/**
	 * Replaces the stored pattern (found by OID, else by id) with the given one: its name,
	 * description, flags and all its conditions, levels and rules.
	 */
	public void update(DecisionPatterns pPattern) throws ServiceException, CannotUpdateException, NotFoundException {
		checkArgument(pPattern, "pattern");
		// findStored throws NotFoundException when neither the OID nor the id matches; a given OID
		// wins over the id, so copyHeader can also change the stored id.
		DecisionPatterns tStored = findStored(pPattern);
		try {
			getObjectHelper().lock(tStored, LockType.WRITE);
			// The old rows must go first: copyContent always creates new rows, so without this
			// step the old conditions, levels and rules would stay attached beside the new ones.
			removeContent(tStored);
			copyHeader(pPattern, tStored);
			copyContent(pPattern, tStored);
		} catch (PersistenceException e) {
			getLog().error(e);
			ctx.setRollbackOnly();
			throw new CannotUpdateException("Fail to update DecisionPatterns " + pPattern.getId(), e);
		}
	}

	/**
	 * Removes the pattern with its content. Activities that followed it keep their copies.
	 */
	public void remove(DecisionPatterns pPattern) throws ServiceException, NotFoundException {
		checkArgument(pPattern, "pattern");
		DecisionPatterns tStored = findStored(pPattern);
		try {
			// Children are removed before the pattern row itself, which is then deleted by its
			// OID.
			removeContent(tStored);
			getObjectHelper().remove(DecisionPatterns.class, tStored.getOID());
		} catch (PersistenceException e) {
			getLog().error(e);
			ctx.setRollbackOnly();
			throw new ServiceException("Fail to remove DecisionPatterns " + tStored.getId(), e);
		}
	}

	/**
	 * The activities following the pattern: one DecisionPatternsMappingListDTO each, with the
	 * state PROCESS_CHECK_OUT when its package is checked out, MODIFIED when its copy differs from
	 * the pattern, else NONE.
	 */
	public List getDecisionPatternsMappingList(String pId) throws ServiceException, NotFoundException {
		checkArgument(pId, "id");
		// The pattern is loaded by id (NotFoundException if missing) and reduced to one signature,
		// compared below against every following activity.
		DecisionPatterns tPattern = findDecisionPatternsbyId(pId);
		String tSignature = signature(tPattern.getIsManagerDecide(), tPattern.getDecisionConditions(),
				tPattern.getDecisionLevels());
		List tRtn = new ArrayList();
		// All mapping rows are read and filtered by pattern id in memory.
		List tMappings = findCollection("select o from " + DecisionPatternsMapping.class.getName());
		for (Iterator tIter = tMappings.iterator(); tIter.hasNext();) {
			DecisionPatternsMapping tMapping = (DecisionPatternsMapping) tIter.next();
			if (!pId.equals(tMapping.getDecisionPatternId())) {
				continue;
			}
			// The mapping's container OID is loaded as a ProcessDefinition; a missing one throws
			// NotFoundException and ends the whole listing.
			ProcessDefinition tDefinition = (ProcessDefinition) load(ProcessDefinition.class, tMapping.getContainerOID());
			DecisionPatternsMappingListDTO tDTO = new DecisionPatternsMappingListDTO();
			tDTO.setProcessDefinitionId(tMapping.getProcessDefinitionId());
			tDTO.setActivityId(tMapping.getActivityId());
			tDTO.setProcessDefinitionOID(tDefinition.getOID());
			tDTO.setProcessDefinitionName(tDefinition.getName());
			// Status starts at NONE; any checked-out package of the definition turns it to
			// PROCESS_CHECK_OUT, which skips the comparison below.
			tDTO.setSatus(DecisionPatternsMappingListDTO.NONE);
			for (Iterator tPackages = tDefinition.getProcessPackages().iterator(); tPackages.hasNext();) {
				if (((ProcessPackage) tPackages.next()).getContainer().isCheckout()) {
					tDTO.setSatus(DecisionPatternsMappingListDTO.PROCESS_CHECK_OUT);
				}
			}
			if (tDTO.getSatus() == DecisionPatternsMappingListDTO.NONE) {
				try {
					// Only the manager flag, level names and condition-to-level links are
					// compared, as built by signature; referActivityId and preActRelationName are
					// not. A missing rule list or activity counts as MODIFIED. Example: a pattern
					// with levels A and B against a copy with only A gives different signatures,
					// so the row is MODIFIED.
					DecisionRuleList tList = tDefinition.findActivityDefinition(tMapping.getActivityId())
							.getDecisionRuleList();
					if (tList == null || !tSignature.equals(signature(tList.getIsManagerDecide(),
							tList.getDecisionConditions(), tList.getDecisionLevels()))) {
						tDTO.setSatus(DecisionPatternsMappingListDTO.MODIFIED);
					}
				} catch (com.welrivel.nana.domain.NotFoundException e) {
					tDTO.setSatus(DecisionPatternsMappingListDTO.MODIFIED);
				}
			}
			tRtn.add(tDTO);
		}
		return tRtn;
	}

	/**
	 * The latest version of the package holding the process definition with the id, filled.
	 */
	public ProcessPackage getProcessPackageByProcessDefId(String pId) throws ServiceException, NotFoundException {
		checkArgument(pId, "id");
		// Every package version holding the definition is joined and sorted by version descending,
		// so the first row is the newest; only that row is read.
		String tSQL = "select ProcessPackage.OID, RedefinableHeader.version from ProcessPackage, ProcessPackage_ProcessDef,"
				+ " ProcessDefinition, RedefinableHeader where ProcessDefinition.id = ?"
				+ " and ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID"
				+ " and ProcessPackage.OID = ProcessPackage_ProcessDef.ProcessPackageOID"
				+ " and RedefinableHeader.OID = ProcessPackage.redefinableHeaderOID order by RedefinableHeader.version desc";
		String tOID = null;
		JDBCReadingHelper tHelper = new JDBCReadingHelper();
		try {
			PreparedStatement tStatement = tHelper.createPrepareStatement(tSQL);
			tStatement.setString(1, pId);
			ResultSet tRS = tStatement.executeQuery();
			if (tRS.next()) {
				tOID = tRS.getString(1);
			}
			tRS.close();
		} catch (SQLException e) {
			throw new ServiceException("Fail to execute SQL: " + tSQL, e);
		} catch (PersistenceException e) {
			throw new ServiceException(e);
		} finally {
			// Runs on every path, including a failed query, so the helper's resources are
			// released.
			tHelper.releaseResource();
		}
		// No row means no package holds a definition with this id.
		if (tOID == null) {
			throw new NotFoundException("No process package holds the process definition " + pId + ".");
		}
		return ProcessPackageDigger.getInstance().getProcessPackageDTO((ProcessPackage) load(ProcessPackage.class, tOID),
				false);
	}

	/**
	 * Copies the pattern into the decision rule lists following it in the given packages (the
	 * versions they were read from; none may be checked out) and stores each as its next version,
	 * which takes over the publication status (a released version goes under revision).
	 * 
	 * @param pPackages the packages, keyed by their process definition id
	 */
	public void batchUpdateProcessPackage(Map<String, ProcessPackage> pPackages, String pDecisionPatternsId)
			throws NotFoundException, CannotUpdateException, ServiceException {
		// Only the map is checked here; a null pattern id matches no stored pattern, so
		// findDecisionPatternsbyId throws NotFoundException.
		checkArgument(pPackages, "packages");
		DecisionPatterns tPattern = findDecisionPatternsbyId(pDecisionPatternsId);
		try {
			for (Iterator tIter = pPackages.entrySet().iterator(); tIter.hasNext();) {
				Map.Entry tEntry = (Map.Entry) tIter.next();
				ProcessPackage tPackage = (ProcessPackage) tEntry.getValue();
				// Checkout state and publication status come from the stored package loaded by the
				// given package's OID, not from the given object.
				ProcessPackage tStored = (ProcessPackage) load(ProcessPackage.class, tPackage.getOID());
				if (tStored.getContainer().isCheckout()) {
					// One checked-out package aborts the whole batch; the handler below marks the
					// transaction for rollback before rethrowing, which covers packages already
					// handled in this call.
					throw new CannotUpdateException("ProcessPackage " + tEntry.getKey() + " is checked out by "
							+ tStored.getContainer().getCheckoutUserOID() + ".");
				}
				// Only activities whose rule list names this pattern are rewritten; other
				// activities in the package keep their lists. The given package objects are
				// changed, not the stored ones.
				for (Iterator tDefs = tPackage.getProcessDefinitions().iterator(); tDefs.hasNext();) {
					for (Iterator tActs = ((ProcessDefinition) tDefs.next()).getActivityDefinitions().iterator(); tActs
							.hasNext();) {
						DecisionRuleList tList = ((ActivityDefinition) tActs.next()).getDecisionRuleList();
						if (tList != null && pDecisionPatternsId.equals(tList.getDecisionPatternId())) {
							applyPattern(tPattern, tList);
						}
					}
				}
				// the new version takes over the publication status; a released one goes under revision
				tPackage.getRedefinableHeader().setPublicationStatus(tStored.getRedefinableHeader().getPublicationStatus());
				// The copy on the previous line must come first: after changeState the stored
				// header no longer reports RELEASED. The stored header is write-locked before its
				// state changes.
				if (PublicationStatusType.RELEASED.equals(tStored.getRedefinableHeader().getPublicationStatus())) {
					getObjectHelper().lock(tStored.getRedefinableHeader(), LockType.WRITE);
					tStored.getRedefinableHeader().changeState(PublicationStatusType.UNDER_REVISION);
				}
				// Called once per package inside the loop, so a failure on a later entry comes
				// after earlier packages were already written in this transaction.
				PrsPKGMgr.newInstance().update(tPackage, null);
			}
		} catch (CannotUpdateException e) {
			// Each handler marks rollback first; service exceptions are rethrown unchanged and
			// persistence failures are wrapped in ServiceException.
			ctx.setRollbackOnly();
			throw e;
		} catch (NotFoundException e) {
			ctx.setRollbackOnly();
			throw e;
		} catch (PersistenceException e) {
			ctx.setRollbackOnly();
			throw new ServiceException(e);
		} catch (ServiceException e) {
			ctx.setRollbackOnly();
			throw e;
		}
	}

	public DecisionPatterns findDecisionPatternsbyId(String pId) throws NotFoundException, ServiceException {
		// A miss becomes NotFoundException; a found pattern is dug so its content travels with it.
		DecisionPatterns tPattern = findById(pId);
		if (tPattern == null) {
			throw new NotFoundException("DecisionPatterns cannot be found. id = " + pId);
		}
		return dig(tPattern);
	}

	private DecisionPatterns findById(String pId) {
		// Returns the first stored pattern whose id equals the argument, or null; patterns without
		// an id are skipped and a null argument never matches.
		List tFound = findCollection("select o from " + DecisionPatterns.class.getName());
		for (Iterator tIter = tFound.iterator(); tIter.hasNext();) {
			DecisionPatterns tPattern = (DecisionPatterns) tIter.next();
			if (tPattern.getId() != null && tPattern.getId().equals(pId)) {
				return tPattern;
			}
		}
		return null;
	}

	private DecisionPatterns findStored(DecisionPatterns pPattern) throws NotFoundException {
		// An OID is loaded directly and throws NotFoundException when gone; only without an OID is
		// the id used, which also digs the result.
		if (pPattern.getOID() != null) {
			return (DecisionPatterns) load(DecisionPatterns.class, pPattern.getOID());
		}
		return findDecisionPatternsbyId(pPattern.getId());
	}

	/**
	 * Touches the content so that it travels with the pattern.
	 */
	private DecisionPatterns dig(DecisionPatterns pPattern) {
		// Each rule is reached from both ends, once under its condition and once under its level;
		// the iterators themselves are discarded.
		for (Iterator tIter = pPattern.getDecisionConditions().iterator(); tIter.hasNext();) {
			((DecisionConditionSharing) tIter.next()).getDecisionRules().iterator();
		}
		for (Iterator tIter = pPattern.getDecisionLevels().iterator(); tIter.hasNext();) {
			((DecisionLevelSharing) tIter.next()).getDecisionRules().iterator();
		}
		return pPattern;
	}

	private void copyHeader(DecisionPatterns pFrom, DecisionPatterns pTo) {
		// Only header fields are copied; the OID and the content collections stay with the caller,
		// so create and update can reuse this on a fresh or a stored object.
		pTo.setId(pFrom.getId());
		pTo.setName(pFrom.getName());
		pTo.setDescription(pFrom.getDescription());
		pTo.setIsManagerDecide(pFrom.getIsManagerDecide());
		pTo.setReferActivityId(pFrom.getReferActivityId());
		pTo.setPreActRelationName(pFrom.getPreActRelationName());
	}

	/**
	 * Stores new copies of the levels, conditions and rules of the pattern under the stored one.
	 * References are set as objects: OJB writes a foreign key from its reference.
	 */
	private void copyContent(DecisionPatterns pFrom, DecisionPatterns pTo) throws PersistenceException {
		// Maps each source level, by identity, to its stored copy; levels are created first so the
		// rules under the conditions below can point at them.
		Map tLevels = new HashMap();
		for (Iterator tIter = pFrom.getDecisionLevels().iterator(); tIter.hasNext();) {
			DecisionLevelSharing tLevel = (DecisionLevelSharing) tIter.next();
			DecisionLevelSharing tCopy = new DecisionLevelSharing();
			tCopy.setContainer(pTo);
			tCopy.setContainerOID(pTo.getOID());
			tCopy.setName(tLevel.getName());
			tCopy.setShowIndex(tLevel.getShowIndex());
			// The approval level is reloaded from storage, taken from the object when set, else
			// from its OID; with neither, the level is stored without approval level and level
			// info.
			IApprovalLevel tApprovalLevel = findApprovalLevel(tLevel.getApprovalLevel(), tLevel.getApprovalLevelOID());
			if (tApprovalLevel != null) {
				tCopy.setApprovalLevel(tApprovalLevel);
				tCopy.setApprovalLevelOID(tApprovalLevel.getOID());
				if (tLevel.getLevelInfo() != null) {
					tCopy.setLevelInfo(tApprovalLevel, tLevel.getOrgIdFromLevelInfo());
				}
			}
			getObjectHelper().create(tCopy);
			tLevels.put(new IdentityKey(tLevel), tCopy);
		}
		for (Iterator tIter = pFrom.getDecisionConditions().iterator(); tIter.hasNext();) {
			DecisionConditionSharing tCondition = (DecisionConditionSharing) tIter.next();
			DecisionConditionSharing tCopy = new DecisionConditionSharing();
			// Unlike a level, the condition copy gets only the container OID, not the container
			// object.
			tCopy.setContainerOID(pTo.getOID());
			tCopy.setContent(tCondition.getContent());
			tCopy.setShowIndex(tCondition.getShowIndex());
			getObjectHelper().create(tCopy);
			for (Iterator tRules = tCondition.getDecisionRules().iterator(); tRules.hasNext();) {
				// A rule whose level object is not among this pattern's levels finds no copy and
				// is dropped. Example: a condition with two rules, one pointing at a separate
				// object equal to a listed level, stores just one rule.
				DecisionLevelSharing tLevel = (DecisionLevelSharing) tLevels.get(new IdentityKey(((DecisionRuleSharing) tRules
						.next()).getDecisionLevel()));
				if (tLevel != null) {
					DecisionRuleSharing tRule = new DecisionRuleSharing();
					tRule.setDecisionCondition(tCopy);
					tRule.setDecisionConditionOID(tCopy.getOID());
					tRule.setDecisionLevel(tLevel);
					tRule.setDecisionLevelOID(tLevel.getOID());
					getObjectHelper().create(tRule);
				}
			}
		}
	}

	/**
	 * The stored approval level a DTO's level points at, or null.
	 */
	private IApprovalLevel findApprovalLevel(IApprovalLevel pLevel, String pOID) {
		// The object's OID wins over the separate OID field; when both are null, null is returned
		// without a load.
		String tOID = (pLevel != null) ? pLevel.getOID() : pOID;
		try {
			return (tOID == null) ? null : (IApprovalLevel) load(IApprovalLevel.class, tOID);
		} catch (NotFoundException e) {
			// ServiceException is thrown here without being declared, so it is unchecked; it stops
			// the whole copy.
			throw new ServiceException("The approval level of a decision level is gone: " + e.getMessage(), e);
		}
	}

	/**
	 * A map key by object identity: the levels of a DTO have no OIDs yet.
	 */
	private static final class IdentityKey {
		/**
		 * Compared with == in equals, so two equal but distinct levels stay separate keys.
		 */
		private final Object object;

		IdentityKey(Object pObject) {
			object = pObject;
		}

		public boolean equals(Object pOther) {
			return (pOther instanceof IdentityKey) && ((IdentityKey) pOther).object == object;
		}

		public int hashCode() {
			// Matches the == in equals, keeping the hash contract even when the wrapped class
			// overrides hashCode.
			return System.identityHashCode(object);
		}
	}

	private void removeContent(DecisionPatterns pPattern) throws PersistenceException {
		// Each collection is copied to a list before its elements are removed, so the loop does
		// not iterate a collection being changed. Rules go before their condition and all
		// conditions before the levels, since a rule holds both a condition OID and a level OID.
		for (Iterator tIter = new ArrayList(pPattern.getDecisionConditions()).iterator(); tIter.hasNext();) {
			DecisionConditionSharing tCondition = (DecisionConditionSharing) tIter.next();
			for (Iterator tRules = new ArrayList(tCondition.getDecisionRules()).iterator(); tRules.hasNext();) {
				getObjectHelper().remove(DecisionRuleSharing.class, ((DecisionRuleSharing) tRules.next()).getOID());
			}
			getObjectHelper().remove(DecisionConditionSharing.class, tCondition.getOID());
		}
		for (Iterator tIter = new ArrayList(pPattern.getDecisionLevels()).iterator(); tIter.hasNext();) {
			getObjectHelper().remove(DecisionLevelSharing.class, ((DecisionLevelSharing) tIter.next()).getOID());
		}
	}

	/**
	 * Gives the activity's decision rule list (a DTO) the pattern's flags, conditions, levels and
	 * rules.
	 */
	private void applyPattern(DecisionPatterns pPattern, DecisionRuleList pList) {
		// Only the DTO changes here; nothing is stored until the package reaches PrsPKGMgr in
		// batchUpdateProcessPackage.
		pList.setIsManagerDecide(pPattern.getIsManagerDecide());
		pList.setReferActivityId(pPattern.getReferActivityId());
		pList.setPreActRelationName(pPattern.getPreActRelationName());
		// Fresh sets drop the activity's previous conditions and levels, so the list ends up with
		// exactly the pattern's content.
		pList.setDecisionConditions(new HashSet());
		pList.setDecisionLevels(new HashSet());
		Map tLevels = new HashMap();
		for (Iterator tIter = pPattern.getDecisionLevels().iterator(); tIter.hasNext();) {
			DecisionLevelSharing tLevel = (DecisionLevelSharing) tIter.next();
			DecisionLevel tCopy = new DecisionLevel();
			tCopy.setName(tLevel.getName());
			tCopy.setShowIndex(tLevel.getShowIndex());
			IApprovalLevel tApprovalLevel = findApprovalLevel(tLevel.getApprovalLevel(), tLevel.getApprovalLevelOID());
			if (tApprovalLevel != null) {
				tCopy.setApprovalLevel(tApprovalLevel);
				tCopy.setApprovalLevelOID(tApprovalLevel.getOID());
				if (tLevel.getLevelInfo() != null) {
					tCopy.setLevelInfo(tApprovalLevel, tLevel.getOrgIdFromLevelInfo());
				}
			}
			tCopy.setContainer(pList);
			pList.addDecisionLevel(tCopy);
			tLevels.put(new IdentityKey(tLevel), tCopy);
		}
		for (Iterator tIter = pPattern.getDecisionConditions().iterator(); tIter.hasNext();) {
			DecisionConditionSharing tCondition = (DecisionConditionSharing) tIter.next();
			DecisionCondition tCopy = new DecisionCondition();
			tCopy.setContent(tCondition.getContent());
			tCopy.setShowIndex(tCondition.getShowIndex());
			pList.addDecisionCondition(tCopy);
			for (Iterator tRules = tCondition.getDecisionRules().iterator(); tRules.hasNext();) {
				// A rule is linked from both ends, added to the condition and to its level's rule
				// set; rules whose level is not among the pattern's levels are dropped, as in
				// copyContent.
				DecisionLevel tLevel = (DecisionLevel) tLevels.get(new IdentityKey(((DecisionRuleSharing) tRules.next())
						.getDecisionLevel()));
				if (tLevel != null) {
					DecisionRule tRule = new DecisionRule();
					tRule.setDecisionLevel(tLevel);
					tCopy.addDecisionRule(tRule);
					tLevel.getDecisionRules().add(tRule);
				}
			}
		}
	}

	/**
	 * What a decision rule list decides, independent of its objects: the manager flag, the level
	 * names, and for each condition its content and the names of the levels it leads to.
	 */
	private String signature(boolean pManagerDecide, Collection pConditions, Collection pLevels) {
		// A TreeSet sorts and drops duplicates, so the result ignores collection order and object
		// identity; two levels both named A count as one.
		TreeSet tParts = new TreeSet();
		for (Iterator tIter = pLevels.iterator(); tIter.hasNext();) {
			Object tLevel = tIter.next();
			// Both kinds are accepted: DecisionLevel from an activity's list, DecisionLevelSharing
			// from a pattern.
			tParts.add("L:" + ((tLevel instanceof DecisionLevel) ? ((DecisionLevel) tLevel).getName()
					: ((DecisionLevelSharing) tLevel).getName()));
		}
		for (Iterator tIter = pConditions.iterator(); tIter.hasNext();) {
			Object tCondition = tIter.next();
			TreeSet tTargets = new TreeSet();
			String tContent;
			if (tCondition instanceof DecisionCondition) {
				tContent = ((DecisionCondition) tCondition).getContent();
				for (Iterator tRules = ((DecisionCondition) tCondition).getDecisionRules().iterator(); tRules.hasNext();) {
					DecisionLevel tLevel = ((DecisionRule) tRules.next()).getDecisionLevel();
					// A rule without a level contributes an empty name.
					tTargets.add(tLevel == null ? "" : tLevel.getName());
				}
			} else {
				tContent = ((DecisionConditionSharing) tCondition).getContent();
				for (Iterator tRules = ((DecisionConditionSharing) tCondition).getDecisionRules().iterator(); tRules
						.hasNext();) {
					DecisionLevelSharing tLevel = ((DecisionRuleSharing) tRules.next()).getDecisionLevel();
					tTargets.add(tLevel == null ? "" : tLevel.getName());
				}
			}
			tParts.add("C:" + tContent + "->" + tTargets);
		}
		// Example: flag true, levels B and A, and condition x leading to A give "true[C:x->[A],
		// L:A, L:B]", the same for a pattern and for a copy.
		return pManagerDecide + tParts.toString();
	}

	private Object load(Class pClass, String pOID) throws NotFoundException {
		try {
			// Reads without a lock; a missing object becomes NotFoundException and other
			// persistence failures an unchecked ServiceException.
			return getObjectHelper().findByPrimaryKey(pClass, pOID, LockType.NOLOCK);
		} catch (ObjectNotFoundException e) {
			throw new NotFoundException(e.getMessage(), e);
		} catch (PersistenceException e) {
			throw new ServiceException(e);
		}
	}

	private List findCollection(String pOQL) {
		try {
			// The result is copied into a new ArrayList, which callers iterate and may return as
			// their own list.
			return new ArrayList(getObjectHelper().findCollection(pOQL));
		} catch (PersistenceException e) {
			throw new ServiceException(e);
		}
	}

	private static void checkArgument(Object pArgument, String pName) {
		// Null becomes IllegalArgumentException naming the argument, for example "The id cannot be
		// null."
		if (pArgument == null) {
			throw new IllegalArgumentException("The " + pName + " cannot be null.");
		}
	}
}
