/*
 * Turns each participant definition of a workflow into the concrete assignees who get the work.
 * Each entry point builds a Frame once and then resolves every definition against it by its
 * participant type. Lookups go through the organization manager bean, and direct loads go through
 * a lazily made persistence helper. Any failed lookup becomes a NotFoundException, which the loop
 * turns into a CannotParserException naming the definition. Only strategy assignment writes
 * anything: it raises a per-person counter under a write lock, and the transaction is marked
 * rollback-only when storing or locking that counter fails.
 */
package com.welrivel.nana.services.engine;

import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.organization.AutoAgent;
import com.welrivel.nana.domain.organization.Employee;
import com.welrivel.nana.domain.organization.Function;
import com.welrivel.nana.domain.organization.Organization;
import com.welrivel.nana.domain.organization.OrganizationUnit;
import com.welrivel.nana.domain.organization.OrganizationUnitProperty;
import com.welrivel.nana.domain.organization.Relationship;
import com.welrivel.nana.domain.organization.Resource;
import com.welrivel.nana.domain.organization.Title;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.workflow_definition.ActivityDefinition;
import com.welrivel.nana.domain.workflow_definition.ParticipantDefinition;
import com.welrivel.nana.domain.workflow_definition.PercentagePerPerson;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinition;
import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.domain.workflow_definition.StrategyAssignDefinition;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ParticipantType;
import com.welrivel.nana.domain.workflow_engine.ActivityInstance;
import com.welrivel.nana.domain.workflow_engine.AssignmentNoPerPerson;
import com.welrivel.nana.domain.workflow_engine.IActivityInstanceContainer;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.StrategyAssignInstance;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.CannotParserException;
import com.welrivel.nana.services.exception.CannotParserRelationalManException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.organization.OrganizationManagerLocal;
import com.welrivel.nana.services.util.DefinitionStringParser;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean that resolves participant definitions to the assignees (users, resources, auto
 * agents) of a running process, through the organization beans. A participant is resolved in the
 * frame of its process: the requester (for a sub-process the requester of the main process), the
 * unit the process was invoked from (else the requester's main unit) and its organization, which
 * stand in for what a definition leaves open. Managers are "logical": a user managing his own
 * unit reports to the manager of the unit above.
 */
public class ParticipantDefParserBean implements SessionBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Used only by create and lock, to mark the transaction rollback-only before they rethrow a
	 * persistence failure.
	 */
	private SessionContext ctx;
	/**
	 * Made on first use by getObjectHelper and kept for the bean's life; it serves load, create,
	 * lock and the unit-property query.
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

	/**
	 * Looked up through the ServiceLocator on every call rather than cached in a field.
	 */
	private OrganizationManagerLocal getOrg() {
		return ServiceLocator.getInstance().getOrgManagerLocal();
	}

	public void ejbCreate() throws CreateException {
		getLog().info("Session bean " + getClass().getName() + " created.");
	}

	public void ejbRemove() {
	}

	public void ejbActivate() throws EJBException {
	}

	public void ejbPassivate() throws EJBException {
	}

	public void setSessionContext(SessionContext pContext) throws EJBException {
		this.ctx = pContext;
	}

	/**
	 * The frame a participant is resolved in.
	 */
	private static final class Frame {
		/**
		 * Always set by frame(). The requester and unit stay null when they cannot be found, and
		 * activity is set only by the activity-based findAssignees.
		 */
		ProcessInstance process;
		User requester;
		OrganizationUnit unit;
		ActivityInstance activity;
	}

	/**
	 * The assignees of each participant definition, as a List of IAssignee under the definition;
	 * a definition that resolves to nobody is left out.
	 * 
	 * @param pParentRequesterIds the id of the main process's requester, for a sub-process
	 */
	public Map findAssignees(Collection pParticipantDefs, ActivityInstance pActivity, List pParentRequesterIds)
			throws ServiceException, CannotParserException {
		// The process is the container of the activity's own context, so for an activity inside a
		// block the frame still belongs to the enclosing process instance.
		Frame tFrame = frame(pActivity.getContext().getContainer(), pParentRequesterIds);
		tFrame.activity = pActivity;
		return findAssignees(pParticipantDefs, tFrame);
	}

	public Map findAssignees(Collection pParticipantDefs, IActivityInstanceContainer pContainer)
			throws ServiceException, CannotParserException {
		// No parent requester ids are passed here, so a sub-process whose requester is not a User
		// falls back to the requester of its main process.
		return findAssignees(pParticipantDefs, frame(pContainer.getContext().getContainer(), null));
	}

	private Map findAssignees(Collection pParticipantDefs, Frame pFrame) throws CannotParserException {
		// A LinkedHashMap keeps the definitions in the order given. A definition that occurs twice
		// is resolved twice, and its second result replaces the first.
		Map tRtn = new LinkedHashMap();
		for (Iterator tIter = pParticipantDefs.iterator(); tIter.hasNext();) {
			ParticipantDefinition tDefinition = (ParticipantDefinition) tIter.next();
			try {
				List tAssignees = resolve(tDefinition, pFrame);
				// Leaving empty results out means callers see only definitions that yielded
				// somebody; a definition whose lookups fail does not land here but aborts the
				// whole call.
				if (!tAssignees.isEmpty()) {
					tRtn.put(tDefinition, tAssignees);
				}
			} catch (NotFoundException e) {
				// The first failing definition ends the loop, and nothing of the map built so far
				// is returned. A CannotParserException raised by resolve itself passes through
				// unchanged.
				throw new CannotParserException(tDefinition, e.getMessage(), e);
			} catch (CannotParserRelationalManException e) {
				throw new CannotParserException(tDefinition, e.getMessage(), e);
			}
		}
		return tRtn;
	}

	private Frame frame(ProcessInstance pProcess, List pParentRequesterIds) {
		Frame tFrame = new Frame();
		tFrame.process = pProcess;
		try {
			// Order of fallbacks: the process's own requester when it is a User, else the first
			// parent requester id, else, for a sub-process, the requester of the main process. A
			// main process whose requester is not a User leaves the requester null.
			if (pProcess.getRequester() instanceof User) {
				tFrame.requester = (User) pProcess.getRequester();
			} else if (pParentRequesterIds != null && !pParentRequesterIds.isEmpty()) {
				tFrame.requester = getOrg().findUser((String) pParentRequesterIds.get(0));
			} else if (!pProcess.getIsMain()) {
				tFrame.requester = (User) pProcess.getContext().fetchMainProcessInstance().getRequester();
			}
			// The unit the process was invoked from wins over the requester's main unit. When both
			// are missing, the unit stays null and unit() later refuses definitions that name no
			// unit.
			String tUnitOID = pProcess.getInvokeOrganizationUnitOID();
			if (tUnitOID != null) {
				tFrame.unit = getOrg().getOrgUnitDTO(tUnitOID);
			} else if (tFrame.requester != null) {
				tFrame.unit = mainUnit(tFrame.requester);
			}
		} catch (NotFoundException e) {
			getLog().warn("Incomplete frame of process " + pProcess.getSerialNumber() + ": " + e.getMessage());
		}
		return tFrame;
	}

	/**
	 * Resolves one participant definition.
	 */
	private List resolve(ParticipantDefinition pDefinition, Frame pFrame) throws NotFoundException,
			CannotParserException, CannotParserRelationalManException {
		ParticipantType tType = pDefinition.getType();
		// A null type becomes an empty name, which matches no branch below and ends in the
		// unknown-type CannotParserException.
		String tName = (tType == null) ? "" : tType.getValue();
		// The set drops an assignee met twice, for instance a user who is a member of two
		// sub-units, while keeping the first-seen order.
		Set tRtn = new LinkedHashSet();
		if (ParticipantType.USER_TYPE.equals(tName)) {
			tRtn.add(employee(pDefinition.getOrganizationId(), pDefinition.getEmployeeId()));
		} else if (ParticipantType.ORGANIZATION_UNIT_TYPE.equals(tName)) {
			tRtn.addAll(members(unit(pDefinition, pFrame), pDefinition.isIncludeSubUnit()));
		} else if (ParticipantType.GROUP_TYPE.equals(tName)) {
			// The organization is the definition's own, else that of the frame's unit, and it is
			// null when neither is known.
			tRtn.addAll(getOrg().getGroupDTO(pDefinition.getGroupId(), organizationId(pDefinition, pFrame)).getMembers());
		} else if (ParticipantType.ROLEDEFINITION_TYPE.equals(tName)) {
			// Role actors are fetched by the unit's OID, with the definition's sub-unit flag
			// deciding whether units below it count.
			tRtn.addAll(getOrg().fetchActorsOfRoleDef(pDefinition.getRoleDefinitionName(), unit(pDefinition, pFrame)
					.getOID(), pDefinition.isIncludeSubUnit()));
		} else if (ParticipantType.TITLEDEFINITION_TYPE.equals(tName)) {
			for (Iterator tIter = units(unit(pDefinition, pFrame), pDefinition.isIncludeSubUnit()).iterator(); tIter
					.hasNext();) {
				for (Iterator tTitles = ((OrganizationUnit) tIter.next()).iteratorTitles(); tTitles.hasNext();) {
					Title tTitle = (Title) tTitles.next();
					// Titles without a definition or without an occupant are skipped, so vacant
					// titles add nobody.
					if (tTitle.getDefinition() != null && tTitle.getOccupant() != null
							&& pDefinition.getTitleDefinitionName().equals(tTitle.getDefinition().getName())) {
						tRtn.add(tTitle.getOccupant());
					}
				}
			}
		} else if (ParticipantType.FUNCTIONDEFINITION_TYPE.equals(tName)) {
			for (Iterator tIter = units(unit(pDefinition, pFrame), pDefinition.isIncludeSubUnit()).iterator(); tIter
					.hasNext();) {
				for (Iterator tFunctions = ((OrganizationUnit) tIter.next()).iteratorFunctions(); tFunctions.hasNext();) {
					Function tFunction = (Function) tFunctions.next();
					// The same rule as for titles: only occupied functions whose definition name
					// matches are taken.
					if (tFunction.getDefinition() != null && tFunction.getOccupant() != null
							&& pDefinition.getFunctionDefinitionName().equals(tFunction.getDefinition().getName())) {
						tRtn.add(tFunction.getOccupant());
					}
				}
			}
		} else if (ParticipantType.MANAGER_TYPE.equals(tName)) {
			// This yields the logical manager, so a requester who manages the unit himself gets
			// the manager of a unit above. A missing requester fails with NotFoundException.
			tRtn.add(logicManager(requester(pDefinition, pFrame), unit(pDefinition, pFrame)));
		} else if (ParticipantType.UNIT_MANAGER_TYPE.equals(tName)
				|| ParticipantType.MANAGER_OF_ORGANIZATION_UNIT_TYPE.equals(tName)) {
			// Unlike MANAGER_TYPE, this takes the unit's own manager even when that manager is the
			// requester.
			OrganizationUnit tUnit = unit(pDefinition, pFrame);
			if (tUnit.getManager() == null) {
				throw new NotFoundException("Organization unit " + tUnit.getId() + " has no manager.");
			}
			tRtn.add(tUnit.getManager());
		} else if (ParticipantType.ORGANIZATION_UNIT_PROPERTY_TYPE.equals(tName)) {
			// Each unit found through the unit property contributes its members, with sub-units
			// when the definition asks for them.
			for (Iterator tIter = propertyUnits(pDefinition, pFrame).iterator(); tIter.hasNext();) {
				tRtn.addAll(members((OrganizationUnit) tIter.next(), pDefinition.isIncludeSubUnit()));
			}
		} else if (ParticipantType.STRATEGY_ASSIGN_TYPE.equals(tName)) {
			// This is the one branch that changes stored data: the chosen person's assignment
			// count goes up.
			tRtn.add(strategyAssign(pDefinition));
		} else if (ParticipantType.PROCESS_REQUESTER_TYPE.equals(tName)) {
			tRtn.add(requester(pDefinition, pFrame));
		} else if (ParticipantType.PROCESS_RELATIONAL_TYPE.equals(tName)) {
			// The relational man is read straight from the process, and a missing one is a
			// NotFoundException rather than an empty result.
			if (pFrame.process.getRelationalMan() == null) {
				throw new NotFoundException("Process " + pFrame.process.getSerialNumber() + " has no relational man.");
			}
			tRtn.add(pFrame.process.getRelationalMan());
		} else if (ParticipantType.DEFAULT_SUBSTITUTE_TYPE.equals(tName)) {
			try {
				// The domain's own NotFoundException is translated into the service one, so the
				// caller gets a CannotParserException like for every other failed lookup.
				tRtn.add(requester(pDefinition, pFrame).fetchDefaultSubstitute());
			} catch (com.welrivel.nana.domain.NotFoundException e) {
				throw new NotFoundException(e.getMessage(), e);
			}
		} else if (ParticipantType.PERSONAL_RELATION_MAN_TYPE.equals(tName)) {
			// This resolves the relationships of the requester. The
			// CannotParserRelationalManException it may throw is wrapped by findAssignees.
			tRtn.addAll(parsRelationMan(pFrame.process, pDefinition, ParticipantType.PROCESS_REQUESTER_TYPE));
		} else if (ParticipantType.FORM_FIELD_DATA_TYPE.equals(tName)) {
			tRtn.addAll(formFieldData(pDefinition, pFrame));
		} else if (ParticipantType.SYSTEM_TYPE.equals(tName)) {
			String tOID = pDefinition.getAutoAgentId();
			// Only an id of exactly 32 characters is used as an auto agent OID. A null id, or one
			// of any other length, selects the default auto agent instead.
			tRtn.add(load(AutoAgent.class, tOID == null || tOID.length() != 32 ? AutoAgent.DEFAULT_AUTOAGENT_OID : tOID));
		} else if (ParticipantType.RESOURCE_TYPE.equals(tName)) {
			tRtn.add(resource(pDefinition, pFrame));
		} else if (ParticipantType.RESOURCE_SET_TYPE.equals(tName)) {
			// Every resource of the organization is taken, without filtering by id.
			tRtn.addAll(getOrg().getOrgDTOById(organizationId(pDefinition, pFrame)).getResources());
		} else {
			throw new CannotParserException(pDefinition, "Unknown participant type " + tName + ".");
		}
		// Drops any null that a lookup added, so a definition whose only result was null counts as
		// empty and is left out of the map.
		tRtn.remove(null);
		return new ArrayList(tRtn);
	}

	/**
	 * The user with the employee id in the organization (else with that user id).
	 */
	private User employee(String pOrganizationId, String pEmployeeId) throws NotFoundException {
		// With an organization, the employee id is matched against its employees first. When no
		// organization is given or no employee matches, the id is handed to findUser as a user id.
		if (pOrganizationId != null) {
			Organization tOrganization = getOrg().getOrgDTOById(pOrganizationId);
			for (Iterator tIter = tOrganization.getEmployees().iterator(); tIter.hasNext();) {
				Employee tEmployee = (Employee) tIter.next();
				if (pEmployeeId.equals(tEmployee.getId())) {
					return tEmployee.getUser();
				}
			}
		}
		return getOrg().findUser(pEmployeeId);
	}

	/**
	 * The unit the definition names, else the process's unit.
	 */
	private OrganizationUnit unit(ParticipantDefinition pDefinition, Frame pFrame) throws NotFoundException {
		// A unit named by the definition is looked up within the definition's organization, else
		// the frame's. When neither organization is known, the unit is looked up by its id alone.
		if (pDefinition.getOrganizationUnitId() != null) {
			String tOrgId = organizationId(pDefinition, pFrame);
			return (tOrgId == null) ? getOrg().getOrgUnitDTO(pDefinition.getOrganizationUnitId()) : getOrg()
					.getOrgUnitDTO(pDefinition.getOrganizationUnitId(), tOrgId, pDefinition.getOrganizationUnitType());
		}
		if (pFrame.unit == null) {
			throw new NotFoundException("Participant " + pDefinition.getId() + " names no unit and the process has none.");
		}
		return pFrame.unit;
	}

	private String organizationId(ParticipantDefinition pDefinition, Frame pFrame) {
		if (pDefinition.getOrganizationId() != null) {
			return pDefinition.getOrganizationId();
		}
		// A null result tells callers that no organization is known at all.
		return (pFrame.unit == null) ? null : pFrame.unit.getOrganization().getId();
	}

	private User requester(ParticipantDefinition pDefinition, Frame pFrame) throws NotFoundException {
		// Throwing here, instead of returning null, makes every requester-based participant type
		// fail with the process's serial number.
		if (pFrame.requester == null) {
			throw new NotFoundException("Process " + pFrame.process.getSerialNumber() + " has no requesting user.");
		}
		return pFrame.requester;
	}

	/**
	 * The unit and, when asked for, all units below it.
	 */
	private Collection units(OrganizationUnit pUnit, boolean pIncludeSubUnits) {
		// With sub-units, the values of the map from fetchAllSubUnitsIncludeSelf are used, so the
		// unit itself is included; without them, only the unit is used.
		return pIncludeSubUnits ? pUnit.fetchAllSubUnitsIncludeSelf().values() : Collections.singleton(pUnit);
	}

	private Collection members(OrganizationUnit pUnit, boolean pIncludeSubUnits) {
		// Members of several units can repeat in this list; resolve's LinkedHashSet removes the
		// duplicates.
		List tRtn = new ArrayList();
		for (Iterator tIter = units(pUnit, pIncludeSubUnits).iterator(); tIter.hasNext();) {
			tRtn.addAll(((OrganizationUnit) tIter.next()).fetchMembers());
		}
		return tRtn;
	}

	/**
	 * The user's main unit: that of his main function, else of his first one.
	 */
	private OrganizationUnit mainUnit(User pUser) {
		OrganizationUnit tRtn = null;
		for (Iterator tIter = pUser.getOccupiedFunctions().iterator(); tIter.hasNext();) {
			Function tFunction = (Function) tIter.next();
			// For functions A (not main), B (main) and C (not main), A is taken first, B replaces
			// it, and C does not, which gives B's unit. With two main functions the last wins. A
			// user with no functions gives null.
			if (tRtn == null || tFunction.getIsMain()) {
				tRtn = tFunction.getOrganizationUnit();
			}
		}
		return tRtn;
	}

	private OrganizationUnit superUnit(OrganizationUnit pUnit) throws NotFoundException {
		// A null result at the top unit is what ends the upward walks in logicManager and
		// fetchLogicManager.
		return (pUnit.getSuperUnitOID() == null) ? null : getOrg().getOrgUnitDTO(pUnit.getSuperUnitOID());
	}

	/**
	 * The manager the user reports to in the unit: its manager, or when that is the user himself
	 * (or there is none) the first manager above.
	 */
	private User logicManager(User pUser, OrganizationUnit pUnit) throws NotFoundException {
		for (OrganizationUnit tUnit = pUnit; tUnit != null; tUnit = superUnit(tUnit)) {
			User tManager = tUnit.getManager();
			// Example: user U manages unit X, whose super unit Y is managed by M. X's manager is
			// U, so it is skipped, and Y yields M. With a null user the first manager found is
			// taken.
			if (tManager != null && (pUser == null || !tManager.getOID().equals(pUser.getOID()))) {
				return tManager;
			}
		}
		// Reached when the walk passes the top unit without finding another manager.
		throw new NotFoundException("No manager above " + (pUser == null ? "" : pUser.getId() + " in ") + "unit "
				+ pUnit.getId() + ".");
	}

	/**
	 * The managers of the unit and of the units above it, each under its unit, nearest first.
	 */
	public Map fetchLogicManager(OrganizationUnit pUnit) throws NotFoundException {
		Map tRtn = new LinkedHashMap();
		// The start unit is read again by OID through the organization manager. Units without a
		// manager are skipped, so the map can have gaps in the hierarchy.
		for (OrganizationUnit tUnit = getOrg().getOrgUnitDTO(pUnit.getOID()); tUnit != null; tUnit = superUnit(tUnit)) {
			if (tUnit.getManager() != null) {
				tRtn.put(tUnit, tUnit.getManager());
			}
		}
		if (tRtn.isEmpty()) {
			throw new NotFoundException("No unit from " + pUnit.getId() + " up has a manager.");
		}
		return tRtn;
	}

	/**
	 * The manager the user reports to in the unit of the function.
	 */
	public User fetchLogicManager(User pUser, Function pFunction) throws NotFoundException, ServiceException {
		// The function carries only its unit's OID, so the unit is loaded before the upward walk.
		return logicManager(pUser, getOrg().getOrgUnitDTO(pFunction.getOrganizationUnitOID()));
	}

	/**
	 * The units having the definition's unit property.
	 */
	private Collection propertyUnits(ParticipantDefinition pDefinition, Frame pFrame) throws NotFoundException {
		// The property name is concatenated into the OQL text. When an organization is known, the
		// query is narrowed to that organization's OID.
		String tOQL = "select o from " + OrganizationUnitProperty.class.getName() + " where name = \""
				+ pDefinition.getOrganizationUnitPropertyName() + "\"";
		String tOrgId = organizationId(pDefinition, pFrame);
		if (tOrgId != null) {
			tOQL += " and organizationOID = \"" + getOrg().getOrgDTOById(tOrgId).getOID() + "\"";
		}
		Collection tRtn = new ArrayList();
		try {
			for (Iterator tIter = getObjectHelper().findCollection(tOQL).iterator(); tIter.hasNext();) {
				// The members of each matching property are units; resolve casts them to
				// OrganizationUnit when collecting their members.
				tRtn.addAll(((OrganizationUnitProperty) tIter.next()).getMembers());
			}
		} catch (PersistenceException e) {
			// Persistence failures surface as ServiceException instead of a declared exception.
			throw new ServiceException(e);
		}
		return tRtn;
	}

	/**
	 * The person of the strategy who is furthest behind his share (his percentage, or an equal
	 * share for a mean assignment); his count in the strategy's instance goes up by one.
	 */
	private User strategyAssign(ParticipantDefinition pDefinition) throws NotFoundException, CannotParserException {
		StrategyAssignDefinition tStrategy = pDefinition.getStrategyAssignDefinition();
		if (tStrategy == null || tStrategy.getPercentagePerPersons().isEmpty()) {
			throw new CannotParserException(pDefinition, "The strategy assignment names nobody.");
		}
		StrategyAssignInstance tInstance;
		try {
			// The counters are loaded with a write lock. When the stored instance is missing, a
			// new one is created under the OID that the definition names.
			tInstance = (StrategyAssignInstance) getObjectHelper().findByPrimaryKey(StrategyAssignInstance.class,
					tStrategy.getStrategyAssignInstanceOID(), LockType.WRITE);
		} catch (ObjectNotFoundException e) {
			tInstance = new StrategyAssignInstance();
			tInstance.setOID(tStrategy.getStrategyAssignInstanceOID());
			create(tInstance);
		} catch (PersistenceException e) {
			throw new ServiceException(e);
		}
		User tChosen = null;
		AssignmentNoPerPerson tChosenCount = null;
		double tLowest = Double.MAX_VALUE;
		for (Iterator tIter = tStrategy.iteratorPercentagePerPersons(); tIter.hasNext();) {
			PercentagePerPerson tPerson = (PercentagePerPerson) tIter.next();
			User tUser = employee(tPerson.getOrganizationId(), tPerson.getEmployeeId());
			int tShare = tStrategy.getIsMeanAssignment() ? 1 : tPerson.getPercentage();
			AssignmentNoPerPerson tCount = tInstance.getAssignmentNoPerPerson(tUser.getOID());
			// The load is (count + 1) / share. Example: A has 60% and count 2, giving 3/60 = 0.05;
			// B has 40% and count 1, giving 2/40 = 0.05. Because of the strict < below, A, the
			// first listed, wins the tie. Under a mean assignment every share is 1, so the lowest
			// count wins.
			double tLoad = (tCount.getAssignmentNo() + 1) / (double) Math.max(tShare, 1);
			// A person whose share is zero or negative is never chosen.
			if (tShare > 0 && tLoad < tLowest) {
				tLowest = tLoad;
				tChosen = tUser;
				tChosenCount = tCount;
			}
		}
		if (tChosen == null) {
			throw new CannotParserException(pDefinition, "No person of the strategy assignment has a share.");
		}
		// The count is raised before it is stored, so the chosen person's next load already
		// includes this assignment.
		tChosenCount.setAssignmentNo(tChosenCount.getAssignmentNo() + 1);
		// A counter without an OID is new to the instance: it is attached and created. An existing
		// counter is only write-locked.
		if (tChosenCount.getOID() == null) {
			tInstance.addAssignmentNoPerPerson(tChosenCount);
			tChosenCount.setContainer(tInstance);
			create(tChosenCount);
		} else {
			lock(tChosenCount);
		}
		// The instance's totals are recounted after the counter changes.
		tInstance.recountAmount();
		return tChosen;
	}

	/**
	 * The users (or unit members) a form field of the process names: the definition's form field
	 * id is "formId~~fieldId", the value one or more "[organizationId]id_name" or user ids.
	 */
	private Collection formFieldData(ParticipantDefinition pDefinition, Frame pFrame) throws NotFoundException {
		DefinitionStringParser tParser = new DefinitionStringParser();
		Map tIds = tParser.getFormFieldId(pDefinition.getFormFieldId());
		String tFormId = (String) tIds.get("FormId");
		String tFieldId = (String) tIds.get("FieldId");
		IFormInstance tForm = null;
		// The form is matched by its key in the process's map, or else by its form id, and the
		// loop stops at the first match.
		for (Iterator tIter = pFrame.process.fetchFormInstancs().entrySet().iterator(); tIter.hasNext() && tForm == null;) {
			Map.Entry tEntry = (Map.Entry) tIter.next();
			IFormInstance tCandidate = (IFormInstance) tEntry.getValue();
			if (tFormId.equals(tEntry.getKey()) || tFormId.equals(tCandidate.getFormID())) {
				tForm = tCandidate;
			}
		}
		if (tForm == null) {
			throw new NotFoundException("Process " + pFrame.process.getSerialNumber() + " has no form " + tFormId + ".");
		}
		List tRtn = new ArrayList();
		// Values are split at ";" and at ",", and blank pieces are skipped. For example, "a;b,,c"
		// gives "a", "b", "" and "c", and the empty piece adds nobody.
		String[] tValues = tForm.getValueByElementID(tFieldId).split("[;,]");
		for (int i = 0; i < tValues.length; i++) {
			if (tValues[i].trim().length() == 0) {
				continue;
			}
			Map tValue = tParser.getOrganizationTypeFormFieldValue(tValues[i].trim());
			String tOrgId = (String) tValue.get("OrganizationId");
			String tId = (String) tValue.get("ElementId");
			try {
				// Each value is tried as a user first. Only when no user has that id is it read as
				// a unit, whose members are added instead.
				tRtn.add(getOrg().findUser(tId));
			} catch (NotFoundException e) {
				// An empty organization id looks the unit up by its id alone; otherwise the unit
				// is looked up within that organization.
				tRtn.addAll(members("".equals(tOrgId) ? getOrg().getOrgUnitDTO(tId) : getOrg().getOrgUnitDTO(tId, tOrgId,
						null), pDefinition.isIncludeSubUnit()));
			}
		}
		return tRtn;
	}

	private Resource resource(ParticipantDefinition pDefinition, Frame pFrame) throws NotFoundException {
		for (Iterator tIter = getOrg().getOrgDTOById(organizationId(pDefinition, pFrame)).getResources().iterator(); tIter
				.hasNext();) {
			Resource tResource = (Resource) tIter.next();
			// The first resource of the organization whose id matches is returned.
			if (pDefinition.getResourceId().equals(tResource.getId())) {
				return tResource;
			}
		}
		throw new NotFoundException("Resource " + pDefinition.getResourceId() + " cannot be found.");
	}

	/**
	 * The user a human participant of the activity names in the latest valid released version of
	 * the process.
	 */
	public User findOriginalAssignee(String pProcessDefId, String pActivityDefId) throws NotFoundException,
			ServiceException {
		PrsPKGMgr tMgr = PrsPKGMgr.newInstance();
		// Only the latest released package for the process definition id is consulted.
		ProcessPackage tPackage = tMgr.findProcessPackage(tMgr.findLatestReleasedProcessPackageOID(pProcessDefId));
		try {
			ProcessDefinition tProcess = tPackage.findProcessDefinition(pProcessDefId);
			ActivityDefinition tActivity = tProcess.findActivityDefinition(pActivityDefId);
			// Performer ids are split at ActivityDefinition.SEPARATOR_CHAR and trimmed. The first
			// participant of USER type decides, and later ones are not looked at.
			String[] tIds = (tActivity.getPerformerIds() == null) ? new String[0] : tActivity.getPerformerIds().split(
					ActivityDefinition.SEPARATOR_CHAR);
			for (int i = 0; i < tIds.length; i++) {
				ParticipantDefinition tParticipant = tProcess.findParticipantDefinition(tIds[i].trim());
				if (ParticipantType.USER.equals(tParticipant.getType())) {
					return employee(tParticipant.getOrganizationId(), tParticipant.getEmployeeId());
				}
			}
		} catch (com.welrivel.nana.domain.NotFoundException e) {
			throw new NotFoundException(e.getMessage(), e);
		}
		throw new NotFoundException("Activity " + pActivityDefId + " of process " + pProcessDefId
				+ " has no human participant.");
	}

	/**
	 * The users related to a person of the process by the definition's relationship name.
	 * 
	 * @param pFlag whose relations: PROCESS_RELATIONAL for the process's relational man, else the
	 *            requester's
	 */
	public List parsRelationMan(ProcessInstance pProcess, ParticipantDefinition pParticipantDef, String pFlag)
			throws CannotParserRelationalManException {
		try {
			// Only PROCESS_RELATIONAL selects the relational man; any other flag selects the
			// requester, found through a new frame of the process.
			User tOwner = ParticipantType.PROCESS_RELATIONAL_TYPE.equals(pFlag) ? pProcess.getRelationalMan()
					: requester(pParticipantDef, frame(pProcess, null));
			if (tOwner == null) {
				throw new NotFoundException("Process " + pProcess.getSerialNumber() + " has no " + pFlag + ".");
			}
			List tRtn = new ArrayList();
			// The owner is found again through the organization manager by OID, and his
			// relationships are read from that copy.
			for (Iterator tIter = getOrg().findUser(tOwner.getOID()).iteratorRelationships(); tIter.hasNext();) {
				Relationship tRelationship = (Relationship) tIter.next();
				if (pParticipantDef.getRelationshipName().equals(tRelationship.getName())) {
					tRtn.add(tRelationship.getRelationalMan());
				}
			}
			// An empty result counts as failure, so a person without the named relationship gives
			// an exception rather than an empty list.
			if (tRtn.isEmpty()) {
				throw new NotFoundException(tOwner.getId() + " has no relation '" + pParticipantDef.getRelationshipName()
						+ "'.");
			}
			return tRtn;
		} catch (NotFoundException e) {
			// Every NotFoundException of this method leaves it wrapped with the process definition
			// id and the process name.
			throw new CannotParserRelationalManException(pProcess.getProcessDefinitionId(), pProcess.getName(), e);
		}
	}

	private Object load(Class pClass, String pOID) throws NotFoundException {
		try {
			// Loads without a lock. Not found becomes NotFoundException, and any other persistence
			// failure becomes ServiceException.
			return getObjectHelper().findByPrimaryKey(pClass, pOID, LockType.NOLOCK);
		} catch (ObjectNotFoundException e) {
			throw new NotFoundException(e.getMessage(), e);
		} catch (PersistenceException e) {
			throw new ServiceException(e);
		}
	}

	private void create(Object pObject) {
		try {
			getObjectHelper().create(pObject);
		} catch (PersistenceException e) {
			// Marking rollback-only before throwing keeps the strategy counters from committing
			// halfway.
			ctx.setRollbackOnly();
			throw new ServiceException(e);
		}
	}

	private void lock(Object pObject) {
		try {
			// The counter is write-locked before its changed count is stored.
			getObjectHelper().lock(pObject, LockType.WRITE);
		} catch (PersistenceException e) {
			ctx.setRollbackOnly();
			throw new ServiceException(e);
		}
	}
}
