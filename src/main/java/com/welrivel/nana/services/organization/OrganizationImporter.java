/*
 * Turns elements of the organization import format into a list of deferred steps and leaves
 * running them to the caller. Reading only parses attributes into captured values and records an
 * Item with a rank for each element; nothing reaches the core until a step's run is called. When
 * it runs, each step resolves organization, unit, user and definition ids to OIDs, changes a copy
 * of what it reads and hands that copy to an update. getItems sorts by rank, so all additions and
 * changes (ranks 0 to 8) run before all removals (20 to 26). Elements that cannot be read become
 * rank-0 steps that only throw.
 */
package com.welrivel.nana.services.organization;

import com.welrivel.nana.data_transfer.UserProfileForManagerDTO;
import com.welrivel.nana.data_transfer.enumTypes.OrgNodeType;
import com.welrivel.nana.domain.organization.AbstractRoleDefinition;
import com.welrivel.nana.domain.organization.DefaultSubstituteDefinition;
import com.welrivel.nana.domain.organization.Employee;
import com.welrivel.nana.domain.organization.Function;
import com.welrivel.nana.domain.organization.FunctionDefinition;
import com.welrivel.nana.domain.organization.FunctionLevel;
import com.welrivel.nana.domain.organization.Group;
import com.welrivel.nana.domain.organization.IApprovalLevel;
import com.welrivel.nana.domain.organization.Organization;
import com.welrivel.nana.domain.organization.OrganizationUnit;
import com.welrivel.nana.domain.organization.OrganizationUnitLevel;
import com.welrivel.nana.domain.organization.OrganizationUnitType;
import com.welrivel.nana.domain.organization.Role;
import com.welrivel.nana.domain.organization.RoleDefinition;
import com.welrivel.nana.domain.organization.Title;
import com.welrivel.nana.domain.organization.TitleDefinition;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.util.DateTimeUtil;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.NotFoundException;

import java.beans.PropertyDescriptor;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.beanutils.PropertyUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads organization data in the import format (root ImportOrganizationData, as the syncorg client
 * writes it; names of ImportConstants) into import steps that call the organization core through
 * OrgIntegrationLocal and OrganizationManagerLocal. Each element of the data is one step. The steps
 * come out in the order their targets depend on: users, organizations, definitions and levels,
 * groups, employees, units, then relations; removals after that, from relations up to users.
 */
class OrganizationImporter {

	/** One import step: what it does to which target, and the call that does it. */
	static class Item {
		/**
		 * Sort key. Users take 0, organizations 1, definitions and levels 2, groups 3, employees
		 * 4, units 5, unit parents 6, unit status 7, and member and substitute changes 8. Removals
		 * run from 20 (members and substitutes) through 21 for employments, 22 units, 23 groups,
		 * 24 definitions and levels and 25 organizations, to 26 for users.
		 */
		final int rank;
		final String type;
		final String operation;
		/**
		 * This is what the failure report shows as the target: an id or a name, or for relations a
		 * slash-joined pair or triple such as user/unit/definition name.
		 */
		final String target;
		/**
		 * Null for users, for substitutes and for unknown top-level elements, since none of these
		 * belongs to an organization.
		 */
		final String organizationId;
		/**
		 * The step is deferred: it runs only when the caller runs the items, inside whatever
		 * transaction the caller has begun.
		 */
		final Step step;

		Item(int pRank, String pType, String pOperation, String pTarget, String pOrganizationId, Step pStep) {
			rank = pRank;
			type = pType;
			operation = pOperation;
			target = pTarget;
			organizationId = pOrganizationId;
			step = pStep;
		}
	}

	interface Step {
		/**
		 * Unlike Runnable, a step may throw checked exceptions, and the caller maps these by class
		 * to an error code.
		 */
		void run() throws Exception;
	}

	/** Section and member element names of the format that ImportConstants does not name. */
	private static final String FUNCTION_DEFINITIONS = "FunctionDefinitions";
	private static final String TITLE_DEFINITIONS = "TitleDefinitions";
	private static final String ROLE_DEFINITIONS = "RoleDefinitions";
	private static final String DEFINITION = "Definition";
	private static final String UNIT_TO_UNIT = "OrganizationUnit-OrganizationUnit";
	private static final String UNIT_TO_USER = "OrganizationUnit-User";
	private static final String MEMBER = "Member";
	private static final String GROUP_TO_USER = "Group-User";
	private static final String GROUP_MEMBER = "GroupMember";
	private static final String UNIT_STATUS = "OrganizationUnits-Status";

	/** Format of leave dates. */
	private static final String DATE_FORMAT = "yyyy/MM/dd";

	/** Languages by their number in the data: 0 English, 1 traditional, 2 simplified Chinese. */
	private static final Locale[] LANGUAGES = { Locale.US, Locale.TRADITIONAL_CHINESE, Locale.SIMPLIFIED_CHINESE };

	private final OrgIntegrationLocal org;
	/**
	 * Used only for updateUserOnly, updateUserOrgRelation and updateGroupUser; every other read
	 * and write goes through org.
	 */
	private final OrganizationManagerLocal manager;
	/**
	 * Kept in reading order. readData and readParts only append, so calling both on one importer
	 * collects the steps of both.
	 */
	private final List<Item> items = new ArrayList<Item>();

	OrganizationImporter(OrgIntegrationLocal pOrg, OrganizationManagerLocal pManager) {
		org = pOrg;
		manager = pManager;
	}

	/** The steps read so far, in the order to run them. */
	List<Item> getItems() {
		// Sorting a copy leaves items in reading order, so getItems can be called again.
		// Collections.sort is stable, so steps of equal rank keep document order; for example, two
		// unit additions at rank 5 run in the order they appear.
		List<Item> tItems = new ArrayList<Item>(items);
		Collections.sort(tItems, new Comparator<Item>() {
			public int compare(Item pA, Item pB) {
				// Ranks lie between 0 and 26, so the subtraction cannot overflow.
				return pA.rank - pB.rank;
			}
		});
		return tItems;
	}

	/**
	 * Reads one Transaction or Normal element: users and substitutes of no organization,
	 * organizations with their parts, and organization relations.
	 */
	void readData(Element pData) {
		// Text and comment nodes are skipped, and only child elements are dispatched by tag.
		for (Element tChild : children(pData, null)) {
			String tTag = tChild.getTagName();
			if (ImportConstants.USERS.equals(tTag)) {
				for (Element tUser : children(tChild, ImportConstants.USER)) {
					readUser(tUser);
				}
			} else if (ImportConstants.USER_SUBS.equals(tTag)) {
				readSubstitutes(tChild);
			} else if (ImportConstants.ORGANIZATION.equals(tTag)) {
				readOrganization(tChild);
			} else if (ImportConstants.ORGANIZATION_RELATIOIN.equals(tTag)) {
				// Here the relations take their organization from their own id attribute, whereas
				// readParts receives it as a parameter.
				readRelations(attr(tChild, ImportConstants.ATTRIBUTE_ID), tChild);
			} else {
				// Reading continues past an unknown element. The failing rank-0 step it records
				// makes a whole Transaction element fail, because its transaction is rolled back.
				invalid(tTag, "", null, "Unknown element " + tTag + ".");
			}
		}
	}

	/** Reads parts of the organization pOrgId given apart (ImportOrganizationLocal.batchProcess). */
	void readParts(String pOrgId, List<Element> pUnits, List<Element> pUsers, Element pLevels, Element pRelations) {
		if (pLevels != null) {
			// descendants accepts pLevels either as a single level element or as a container of
			// them. Function levels are collected before unit levels; both get rank 2, so the
			// stable sort keeps that order.
			for (Element tLevel : descendants(pLevels, ImportConstants.FUNCTION_LEVEL)) {
				readLevel(pOrgId, tLevel, true);
			}
			for (Element tLevel : descendants(pLevels, ImportConstants.ORGANIZATION_UNIT_LEVEL)) {
				readLevel(pOrgId, tLevel, false);
			}
		}
		// A null list is read as empty, just as null pLevels and pRelations are skipped.
		for (Element tUnit : pUnits == null ? new ArrayList<Element>() : pUnits) {
			readUnit(pOrgId, tUnit);
		}
		for (Element tUser : pUsers == null ? new ArrayList<Element>() : pUsers) {
			readEmployee(pOrgId, tUser);
		}
		if (pRelations != null) {
			readRelations(pOrgId, pRelations);
		}
	}

	// ---------------------------------------------------------------- organizations and parts

	private void readOrganization(final Element pOrg) {
		// attr gives "" for an absent attribute, so a missing id or action is read as empty, and
		// an empty action falls through to the unknown-action step.
		final String tOrgId = attr(pOrg, ImportConstants.ATTRIBUTE_ID);
		final String tName = attr(pOrg, ImportConstants.ATTRIBUTE_NAME);
		String tAction = attr(pOrg, ImportConstants.ATTRIBUTE_ACTION);
		if (ImportConstants.ADD_OPERATION.equals(tAction)) {
			add(1, ImportConstants.ORGANIZATION, tAction, tOrgId, tOrgId, () -> {
				Organization tOrg = new Organization();
				tOrg.setId(tOrgId);
				tOrg.setName(tName);
				org.createOrg(tOrg);
			});
		} else if (ImportConstants.MODIFY_OPERATION.equals(tAction)) {
			add(1, ImportConstants.ORGANIZATION, tAction, tOrgId, tOrgId, () -> {
				// An empty name attribute keeps the stored name, and an unchanged name makes no
				// update call, so a modify without a new name does nothing.
				Organization tOrg = copy(org.getOrgDTOById(tOrgId));
				if (tName.length() > 0 && !tName.equals(tOrg.getName())) {
					tOrg.setName(tName);
					org.updateOrg(tOrg);
				}
			});
		} else if (ImportConstants.DELETE_OPERATION.equals(tAction)) {
			// Rank 25 puts the organization's removal after the removal of all its members, units,
			// groups, definitions and levels, and before user removals at 26.
			add(25, ImportConstants.ORGANIZATION, tAction, tOrgId, tOrgId, () -> org.deleteOrg(tOrgId));
		} else {
			// Even with an unknown action the sections below are still read, so the organization's
			// parts get steps of their own.
			invalid(ImportConstants.ORGANIZATION, tOrgId, tOrgId, "Unknown action '" + tAction + "'.");
		}
		// Any section may hold levels, groups, users and units, because only Definition elements
		// depend on the section tag. For example, a Group inside a FunctionDefinitions section is
		// still read as a group.
		for (Element tSection : children(pOrg, null)) {
			String tTag = tSection.getTagName();
			for (Element tElem : children(tSection, null)) {
				if (DEFINITION.equals(tElem.getTagName()) && (FUNCTION_DEFINITIONS.equals(tTag)
						|| TITLE_DEFINITIONS.equals(tTag) || ROLE_DEFINITIONS.equals(tTag))) {
					readDefinition(tOrgId, tTag, tElem);
				} else if (ImportConstants.FUNCTION_LEVEL.equals(tElem.getTagName())) {
					readLevel(tOrgId, tElem, true);
				} else if (ImportConstants.ORGANIZATION_UNIT_LEVEL.equals(tElem.getTagName())) {
					readLevel(tOrgId, tElem, false);
				} else if (ImportConstants.GROUP.equals(tElem.getTagName())) {
					readGroup(tOrgId, tElem);
				} else if (ImportConstants.USER.equals(tElem.getTagName())) {
					readEmployee(tOrgId, tElem);
				} else if (ImportConstants.ORGANIZATION_UNIT.equals(tElem.getTagName())) {
					readUnit(tOrgId, tElem);
				} else {
					// The report names both the section and the element; the target stays empty
					// because the element has no recognized target.
					invalid(tElem.getTagName(), "", tOrgId, "Unknown element " + tTag + "/" + tElem.getTagName() + ".");
				}
			}
		}
	}

	/** A function, title or role definition (newname, oldname, description). */
	private void readDefinition(final String pOrgId, String pSection, Element pDef) {
		final String tNewName = attr(pDef, ImportConstants.ATTRIBUTE_NEWNAME);
		// Without oldname the definition is looked up by newname, so a modify that gives only
		// newname keeps the name and changes just the description.
		final String tOldName = has(pDef, ImportConstants.ATTRIBUTE_OLDNAME) ? attr(pDef, ImportConstants.ATTRIBUTE_OLDNAME) : tNewName;
		final String tDescription = attr(pDef, ImportConstants.ATTRIBUTE_DESCRIPTION);
		// Any section other than the function and title sections falls to kind 2, role;
		// readOrganization calls this only for the three definition sections.
		final int tKind = FUNCTION_DEFINITIONS.equals(pSection) ? 0 : TITLE_DEFINITIONS.equals(pSection) ? 1 : 2;
		String tType = new String[] { ImportConstants.FUNCTION_DEFINITION, ImportConstants.TITLE_DEFINITION,
				ImportConstants.ROLE_DEFINITION }[tKind];
		String tAction = attr(pDef, ImportConstants.ATTRIBUTE_ACTION);
		if (ImportConstants.ADD_OPERATION.equals(tAction)) {
			// Added definitions are reported by their new name, and changed or removed ones by the
			// name they are looked up by.
			add(2, tType, tAction, tNewName, pOrgId, () -> {
				AbstractRoleDefinition tDef = tKind == 0 ? new FunctionDefinition() : tKind == 1 ? new TitleDefinition() : new RoleDefinition();
				tDef.setName(tNewName);
				tDef.setDescription(tDescription);
				// The organization OID is resolved when the step runs, so an organization added at
				// rank 1 earlier in the same run is found.
				String tOrgOID = org.getOrgDTOById(pOrgId).getOID();
				if (tKind == 0) {
					((FunctionDefinition) tDef).setOrganizationOID(tOrgOID);
					org.createFunctionDef((FunctionDefinition) tDef);
				} else if (tKind == 1) {
					((TitleDefinition) tDef).setOrganizationOID(tOrgOID);
					org.createTitleDef((TitleDefinition) tDef);
				} else {
					((RoleDefinition) tDef).setOrganizationOID(tOrgOID);
					org.createRoleDef((RoleDefinition) tDef);
				}
			});
		} else if (ImportConstants.MODIFY_OPERATION.equals(tAction)) {
			add(2, tType, tAction, tOldName, pOrgId, () -> {
				// The description is always replaced, so an absent description attribute sets it
				// to the empty string.
				AbstractRoleDefinition tDef = copy(definition(tKind, tOldName, pOrgId));
				tDef.setName(tNewName);
				tDef.setDescription(tDescription);
				if (tKind == 0) {
					org.updateFunctionDef((FunctionDefinition) tDef);
				} else if (tKind == 1) {
					org.updateTitleDef((TitleDefinition) tDef);
				} else {
					org.updateRoleDef((RoleDefinition) tDef);
				}
			});
		} else if (ImportConstants.DELETE_OPERATION.equals(tAction)) {
			// Rank 24 comes after the member, unit and group removals of the run and before the
			// organization's own removal.
			add(24, tType, tAction, tOldName, pOrgId, () -> {
				String tOID = definition(tKind, tOldName, pOrgId).getOID();
				if (tKind == 0) {
					org.deleteFunctionDef(tOID);
				} else if (tKind == 1) {
					org.deleteTitleDef(tOID);
				} else {
					org.deleteRoleDef(tOID);
				}
			});
		} else {
			invalid(tType, tOldName, pOrgId, "Unknown action '" + tAction + "'.");
		}
	}

	private AbstractRoleDefinition definition(int pKind, String pName, String pOrgId) throws Exception {
		// The lookup is by name within the organization id, and whatever it throws ends the step.
		return pKind == 0 ? org.getFunctionDef(pName, pOrgId) : pKind == 1 ? org.getTitleDef(pName, pOrgId) : org.getRoleDef(pName, pOrgId);
	}

	/** A function level or unit level (name, level, description). */
	private void readLevel(final String pOrgId, Element pLevel, final boolean pIsFunctionLevel) {
		final String tName = attr(pLevel, ImportConstants.ATTRIBUTE_NAME);
		// The level number is parsed only when the step runs. On add, an empty or non-numeric
		// value throws NumberFormatException, an IllegalArgumentException, which fails just that
		// step.
		final String tValue = attr(pLevel, ImportConstants.ATTRIBUTE_LEVEL);
		final String tDescription = attr(pLevel, ImportConstants.ATTRIBUTE_DESCRIPTION);
		String tType = pIsFunctionLevel ? ImportConstants.FUNCTION_LEVEL : ImportConstants.ORGANIZATION_UNIT_LEVEL;
		String tAction = attr(pLevel, ImportConstants.ATTRIBUTE_ACTION);
		if (ImportConstants.ADD_OPERATION.equals(tAction)) {
			add(2, tType, tAction, tName, pOrgId, () -> {
				String tOrgOID = org.getOrgDTOById(pOrgId).getOID();
				if (pIsFunctionLevel) {
					FunctionLevel tLevel = new FunctionLevel();
					tLevel.setName(tName);
					tLevel.setLevel(Integer.parseInt(tValue));
					tLevel.setDescription(tDescription);
					tLevel.setOrganizationOID(tOrgOID);
					org.createFunctionLevel(tLevel);
				} else {
					OrganizationUnitLevel tLevel = new OrganizationUnitLevel();
					tLevel.setName(tName);
					tLevel.setLevel(Integer.parseInt(tValue));
					tLevel.setDescription(tDescription);
					tLevel.setOrganizationOID(tOrgOID);
					org.createOrgUnitLevel(tLevel);
				}
			});
		} else if (ImportConstants.MODIFY_OPERATION.equals(tAction)) {
			add(2, tType, tAction, tName, pOrgId, () -> {
				IApprovalLevel tLevel = copy(level(pOrgId, tName, pIsFunctionLevel));
				// On modify an empty level keeps the stored number. The name cannot change,
				// because it is the lookup key.
				if (tValue.length() > 0) {
					tLevel.setLevel(Integer.parseInt(tValue));
				}
				tLevel.setDescription(tDescription);
				if (pIsFunctionLevel) {
					org.updateFunctionLevel((FunctionLevel) tLevel);
				} else {
					org.updateOrgUnitLevel((OrganizationUnitLevel) tLevel);
				}
			});
		} else if (ImportConstants.DELETE_OPERATION.equals(tAction)) {
			add(24, tType, tAction, tName, pOrgId, () -> {
				String tOID = level(pOrgId, tName, pIsFunctionLevel).getOID();
				if (pIsFunctionLevel) {
					org.deleteFunctionLevel(tOID);
				} else {
					org.deleteOrgUnitLevel(tOID);
				}
			});
		} else {
			invalid(tType, tName, pOrgId, "Unknown action '" + tAction + "'.");
		}
	}

	/** The function level or unit level of the organization with the name. */
	private IApprovalLevel level(String pOrgId, String pName, boolean pIsFunctionLevel) throws NotFoundException {
		// The lists are untyped. The first level whose name equals pName exactly, after attr has
		// trimmed it, is taken.
		List tLevels = pIsFunctionLevel ? org.getFunctionLevels(pOrgId) : org.getOrgUnitLevels(pOrgId);
		for (Iterator tIter = tLevels.iterator(); tIter.hasNext();) {
			IApprovalLevel tLevel = (IApprovalLevel) tIter.next();
			if (pName.equals(tLevel.getName())) {
				return tLevel;
			}
		}
		throw new NotFoundException((pIsFunctionLevel ? "FunctionLevel" : "OrganizationUnitLevel") + " '" + pName
				+ "' cannot be found in Organization(" + pOrgId + ").");
	}

	private void readGroup(final String pOrgId, Element pGroup) {
		final String tId = attr(pGroup, ImportConstants.ATTRIBUTE_ID);
		final String tName = attr(pGroup, ImportConstants.ATTRIBUTE_NAME);
		final String tDescription = attr(pGroup, ImportConstants.ATTRIBUTE_DESCRIPTION);
		String tAction = attr(pGroup, ImportConstants.ATTRIBUTE_ACTION);
		if (ImportConstants.ADD_OPERATION.equals(tAction)) {
			add(3, ImportConstants.GROUP, tAction, tId, pOrgId, () -> {
				Group tGroup = new Group();
				tGroup.setId(tId);
				tGroup.setName(tName);
				tGroup.setDescription(tDescription);
				tGroup.setOrganizationOID(org.getOrgDTOById(pOrgId).getOID());
				org.createGroup(tGroup);
			});
		} else if (ImportConstants.MODIFY_OPERATION.equals(tAction)) {
			add(3, ImportConstants.GROUP, tAction, tId, pOrgId, () -> {
				Group tGroup = copy(group(pOrgId, tId));
				// Membership is read from the database and set on the copy, so the update is
				// handed the members as they are now stored rather than the collection the broker
				// loaded.
				tGroup.setMembers(stored(User.class, "select UserOID from Group_User where GroupOID = ?", tGroup.getOID()));
				tGroup.setName(tName);
				tGroup.setDescription(tDescription);
				org.updateGroup(tGroup);
			});
		} else if (ImportConstants.DELETE_OPERATION.equals(tAction)) {
			// The group is found by id when the step runs; rank 23 comes after the removal of its
			// members at 20.
			add(23, ImportConstants.GROUP, tAction, tId, pOrgId, () -> org.deleteGroup(group(pOrgId, tId).getOID()));
		} else {
			invalid(ImportConstants.GROUP, tId, pOrgId, "Unknown action '" + tAction + "'.");
		}
	}

	/** The group of the organization with the id (read in the running transaction). */
	private Group group(String pOrgId, String pId) throws NotFoundException {
		// This is a linear scan of the organization's first-level groups by id, and the first
		// match wins.
		for (Iterator tIter = org.getFirstLevelChildrenOfOrg(pOrgId, OrgNodeType.GROUP).iterator(); tIter.hasNext();) {
			Group tGroup = (Group) tIter.next();
			if (pId.equals(tGroup.getId())) {
				return tGroup;
			}
		}
		throw new NotFoundException("Group(" + pId + ") cannot be found in Organization(" + pOrgId + ").");
	}

	/**
	 * A unit (type department or project, id, name, managerId, level). An absent managerId or
	 * level keeps the unit's, an empty one clears it.
	 */
	private void readUnit(final String pOrgId, final Element pUnit) {
		final String tId = attr(pUnit, ImportConstants.ATTRIBUTE_ID);
		final String tType = attr(pUnit, ImportConstants.ATTRIBUTE_TYPE);
		String tAction = attr(pUnit, ImportConstants.ATTRIBUTE_ACTION);
		if (ImportConstants.ADD_OPERATION.equals(tAction)) {
			add(5, ImportConstants.ORGANIZATION_UNIT, tAction, tId, pOrgId, () -> {
				OrganizationUnit tUnit = new OrganizationUnit();
				tUnit.setId(tId);
				// An empty type means a department. Otherwise unitType accepts the constant names
				// or 1 and 0, and any other value fails the step.
				tUnit.setType(tType.length() == 0 ? OrganizationUnitType.DEPARTMENT : unitType(tType));
				tUnit.setOrganizationOID(org.getOrgDTOById(pOrgId).getOID());
				// A new unit always starts valid; an OrganizationUnits-Status element can change
				// that later at rank 7.
				tUnit.setValid(true);
				fillUnit(pOrgId, tUnit, pUnit);
				org.createOrgUnit(tUnit);
			});
		} else if (ImportConstants.MODIFY_OPERATION.equals(tAction)) {
			add(5, ImportConstants.ORGANIZATION_UNIT, tAction, tId, pOrgId, () -> {
				// A given type narrows the lookup, while an empty one finds the unit by id alone.
				OrganizationUnit tUnit = copy(unit(pOrgId, tId, tType));
				fillUnit(pOrgId, tUnit, pUnit);
				org.updateOrgUnit(tUnit);
			});
		} else if (ImportConstants.DELETE_OPERATION.equals(tAction)) {
			// Rank 22 comes after member removals at 20 and employment removals at 21; false is
			// passed as the notify flag.
			add(22, ImportConstants.ORGANIZATION_UNIT, tAction, tId, pOrgId,
					() -> org.deleteOrgUnit(unit(pOrgId, tId, tType).getOID(), false));
		} else {
			invalid(ImportConstants.ORGANIZATION_UNIT, tId, pOrgId, "Unknown action '" + tAction + "'.");
		}
	}

	private void fillUnit(String pOrgId, OrganizationUnit pUnit, Element pElem) throws NotFoundException {
		if (has(pElem, ImportConstants.ATTRIBUTE_NAME)) {
			pUnit.setName(attr(pElem, ImportConstants.ATTRIBUTE_NAME));
		}
		if (has(pElem, ImportConstants.ATTRIBUTE_LEVEL)) {
			String tLevel = attr(pElem, ImportConstants.ATTRIBUTE_LEVEL);
			// The object reference is cleared so the copy carries only the OID. For example,
			// level="" clears the level, while level="L2" resolves the unit level named L2 or
			// fails the step.
			pUnit.setLevel(null);
			pUnit.setLevelOID(tLevel.length() == 0 ? null : level(pOrgId, tLevel, false).getOID());
		}
		if (has(pElem, ImportConstants.ATTRIBUTE_MANAGER_ID)) {
			String tManager = attr(pElem, ImportConstants.ATTRIBUTE_MANAGER_ID);
			pUnit.setManager(null);
			// The manager is named by user id, and a failure of that lookup ends the step.
			pUnit.setManagerOID(tManager.length() == 0 ? null : org.getUserDTOById(tManager).getOID());
		}
	}

	private OrganizationUnit unit(String pOrgId, String pId, String pType) throws Exception {
		// An empty type is passed as null rather than parsed, since unitType would reject it.
		return org.getOrgUnitDTO(pId, pOrgId, pType.length() == 0 ? null : unitType(pType));
	}

	private static OrganizationUnitType unitType(String pType) {
		// Both the constant name and its digit are accepted: "1" gives PROJECT and "0" gives
		// DEPARTMENT.
		if (ImportConstants.ATTRIBUTE_PROJECT.equals(pType) || "1".equals(pType)) {
			return OrganizationUnitType.PROJECT;
		}
		if (ImportConstants.ATTRIBUTE_DEPARTMENT.equals(pType) || "0".equals(pType)) {
			return OrganizationUnitType.DEPARTMENT;
		}
		// The exception is an IllegalArgumentException, so the bean reports it under code 5.
		throw new IllegalArgumentException("Unknown unit type '" + pType + "'.");
	}

	// ---------------------------------------------------------------- users

	/** A user of no organization: add, modify, leave, recovery or remove. */
	private void readUser(final Element pUser) {
		final String tId = attr(pUser, ImportConstants.ATTRIBUTE_ID);
		String tAction = attr(pUser, ImportConstants.ATTRIBUTE_ACTION);
		if (ImportConstants.ADD_OPERATION.equals(tAction)) {
			// Rank 0 puts user creation first of all, so later employment, member and substitute
			// steps of the same run find the user.
			add(0, ImportConstants.USER, tAction, tId, null, () -> createUser(tId, pUser));
		} else if (ImportConstants.MODIFY_OPERATION.equals(tAction) || ImportConstants.LEAVE_OPERATION.equals(tAction)
				|| ImportConstants.RECOVERY_OPERATION.equals(tAction)) {
			final String tOperation = tAction;
			add(0, ImportConstants.USER, tAction, tId, null, () -> {
				User tUser = copy(org.getUserDTOById(tId));
				fillUser(tUser, pUser);
				// fillUser runs first, so an explicit leaveDate takes precedence; a leave without
				// one stamps the current GMT time.
				if (ImportConstants.LEAVE_OPERATION.equals(tOperation) && !has(pUser, ImportConstants.ATTRIBUTE_LEAVE_DATE)) {
					tUser.setLeaveDate(DateTimeUtil.getGMTNow());
				} else if (ImportConstants.RECOVERY_OPERATION.equals(tOperation)) {
					// Recovery clears the leave date even when the element gives one, because this
					// runs after fillUser.
					tUser.setLeaveDate(null);
				}
				manager.updateUserOnly(tUser);
			});
		} else if (ImportConstants.DELETE_OPERATION.equals(tAction)) {
			// Rank 26 is the very last, after every employment, membership and substitute removal
			// of the run.
			add(26, ImportConstants.USER, tAction, tId, null, () -> org.deleteUser(tId));
		} else {
			invalid(ImportConstants.USER, tId, null, "Unknown action '" + tAction + "'.");
		}
	}

	/**
	 * A user as employee of an organization (employeeId): add makes the user (created first when
	 * unknown) an employee, modify changes the employee id, remove ends the employment; leave and
	 * recovery act on the user.
	 */
	private void readEmployee(final String pOrgId, final Element pUser) {
		final String tId = attr(pUser, ImportConstants.ATTRIBUTE_ID);
		// Without an employeeId attribute the user id serves as the employee id; an empty
		// employeeId attribute stays empty.
		final String tEmployeeId = has(pUser, ImportConstants.ATTRIBUTE_EMPLOYEE_ID) ? attr(pUser, ImportConstants.ATTRIBUTE_EMPLOYEE_ID) : tId;
		String tAction = attr(pUser, ImportConstants.ATTRIBUTE_ACTION);
		if (ImportConstants.ADD_OPERATION.equals(tAction)) {
			add(4, ImportConstants.USER, tAction, tId, pOrgId, () -> {
				User tUser;
				try {
					// An unknown user is created from this same element's attributes within this
					// one step, so in a Normal element the user and the employment commit or fail
					// together.
					tUser = org.getUserDTOById(tId);
				} catch (NotFoundException e) {
					tUser = createUser(tId, pUser);
				}
				Employee tEmployee = new Employee(tEmployeeId);
				tEmployee.setUserOID(tUser.getOID());
				org.createImportEmpData(tEmployee, pOrgId);
			});
		} else if (ImportConstants.MODIFY_OPERATION.equals(tAction) || ImportConstants.DELETE_OPERATION.equals(tAction)) {
			final boolean tIsRemove = ImportConstants.DELETE_OPERATION.equals(tAction);
			// Removal uses rank 21, after member removals at 20 and before unit removals at 22.
			add(tIsRemove ? 21 : 4, ImportConstants.USER, tAction, tId, pOrgId, () -> {
				User tUser = copy(org.getUserDTOById(tId));
				String tOrgOID = org.getOrgDTOById(pOrgId).getOID();
				// Every employment of the user, in any organization, is read from the database.
				// Only the one in this organization is dropped or replaced, and the whole list
				// goes to updateUserOrgRelation.
				List tEmployees = stored(Employee.class, "select OID from Employee where userOID = ?", tUser.getOID());
				// Groups are also set from the database, so the relation update is handed the
				// user's current groups.
				tUser.setGroups(stored(Group.class, "select GroupOID from Group_User where UserOID = ?", tUser.getOID()));
				Employee tEmployee = null;
				// The loop stops at the first employment in this organization, because its
				// condition also checks tEmployee.
				for (Iterator tIter = tEmployees.iterator(); tIter.hasNext() && tEmployee == null;) {
					Employee tEach = (Employee) tIter.next();
					tEmployee = tOrgOID.equals(tEach.getOrganizationOID()) ? tEach : null;
				}
				if (tEmployee == null) {
					throw new NotFoundException("User " + tId + " is no employee of Organization(" + pOrgId + ").");
				}
				// The found object came from this list, so remove finds it. On modify, a copy
				// carrying the new employee id takes its place at the end.
				tEmployees.remove(tEmployee);
				if (!tIsRemove) {
					tEmployee = copy(tEmployee);
					tEmployee.setId(tEmployeeId);
					tEmployees.add(tEmployee);
				}
				tUser.setEmployees(tEmployees);
				manager.updateUserOrgRelation(tUser);
			});
		} else {
			// Only leave, recovery and unknown actions reach this point. readUser treats the first
			// two as rank-0 actions on the user and turns any other into a failing step.
			readUser(pUser);
		}
	}

	private User createUser(String pId, Element pUser) throws Exception {
		User tUser = new User();
		tUser.setId(pId);
		fillUser(tUser, pUser);
		org.createUser(tUser);
		// The user is read back by id so the caller gets the stored user with its OID.
		return org.getUserDTOById(pId);
	}

	/** Sets the user's fields the element has; a password only when it is not empty. */
	private void fillUser(User pUser, Element pElem) throws ParseException {
		if (has(pElem, ImportConstants.ATTRIBUTE_NAME)) {
			pUser.setName(attr(pElem, ImportConstants.ATTRIBUTE_NAME));
		}
		// attr gives "" both for an absent and for an empty attribute, so neither changes the
		// password; the language below works the same way.
		if (attr(pElem, ImportConstants.ATTRIBUTE_PASSWORD).length() > 0) {
			pUser.setPassword(attr(pElem, ImportConstants.ATTRIBUTE_PASSWORD));
		}
		if (has(pElem, ImportConstants.ATTRIBUTE_MAILADDRESS)) {
			pUser.setMailAddress(attr(pElem, ImportConstants.ATTRIBUTE_MAILADDRESS));
		}
		if (has(pElem, ImportConstants.ATTRIBUTE_PHONE)) {
			pUser.setPhoneNumber(attr(pElem, ImportConstants.ATTRIBUTE_PHONE));
		}
		if (has(pElem, ImportConstants.ATTRIBUTE_LDAP_ID)) {
			String tLdapId = attr(pElem, ImportConstants.ATTRIBUTE_LDAP_ID);
			// An empty ldapId clears the value to null, while an absent one keeps it.
			pUser.setLdapUid(tLdapId.length() == 0 ? null : tLdapId);
		}
		if (attr(pElem, ImportConstants.ATTRIBUTE_LANGUAGE).length() > 0) {
			pUser.setLocale(locale(attr(pElem, ImportConstants.ATTRIBUTE_LANGUAGE)));
		}
		if (has(pElem, ImportConstants.ARRTIBUTE_ENABLE_SUB)) {
			// Boolean.valueOf gives true only for "true" in any letter case; any other value, "1"
			// included, disables substitutes.
			pUser.setEnableSubstitute(Boolean.valueOf(attr(pElem, ImportConstants.ARRTIBUTE_ENABLE_SUB)).booleanValue());
		}
		if (has(pElem, ImportConstants.ATTRIBUTE_LEAVE_DATE)) {
			String tDate = attr(pElem, ImportConstants.ATTRIBUTE_LEAVE_DATE);
			// The date is read in yyyy/MM/dd as midnight in the JVM's default time zone. An empty
			// value clears it, and text that does not parse throws ParseException, which fails the
			// step.
			pUser.setLeaveDate(tDate.length() == 0 ? null : new Timestamp(new SimpleDateFormat(DATE_FORMAT).parse(tDate).getTime()));
		}
	}

	/** A language number of the data, or a locale name such as zh_TW. */
	private static Locale locale(String pLanguage) {
		// Digits index LANGUAGES: "1" gives TRADITIONAL_CHINESE, and "3" or more throws. A number
		// beyond int range throws NumberFormatException from parseInt.
		if (pLanguage.matches("\\d+")) {
			int tIndex = Integer.parseInt(pLanguage);
			if (tIndex >= LANGUAGES.length) {
				throw new IllegalArgumentException("Unknown language " + pLanguage + ".");
			}
			return LANGUAGES[tIndex];
		}
		// Otherwise the text is split at underscores: "zh_TW" gives language zh and country TW,
		// "en" gives an empty country, and any parts after the second are dropped.
		String[] tParts = pLanguage.split("_");
		return new Locale(tParts[0], tParts.length > 1 ? tParts[1] : "");
	}

	// ---------------------------------------------------------------- relations

	private void readRelations(final String pOrgId, Element pRelations) {
		// Substitutes may sit here as well as at the top level; either way they are read with no
		// organization.
		for (Element tSection : children(pRelations, null)) {
			String tTag = tSection.getTagName();
			if (ImportConstants.USER_SUBS.equals(tTag)) {
				readSubstitutes(tSection);
				continue;
			}
			for (final Element tElem : children(tSection, null)) {
				final String tId = attr(tElem, ImportConstants.ATTRIBUTE_ID);
				final String tType = attr(tElem, ImportConstants.ATTRIBUTE_TYPE);
				if (UNIT_TO_UNIT.equals(tTag)) {
					final String tSuperId = attr(tElem, ImportConstants.ATTRIBUTE_SUPER_OUID);
					// Rank 6 runs after units are added at 5. An empty superOUID sets no parent by
					// passing null; otherwise the parent unit is looked up by id without a type.
					add(6, ImportConstants.ORGANIZATION_UNIT_RELATION, ImportConstants.MODIFY_OPERATION, tId, pOrgId,
							() -> org.updateUnitRelation(unit(pOrgId, tId, tType).getOID(),
									tSuperId.length() == 0 ? null : unit(pOrgId, tSuperId, "").getOID()));
				} else if (UNIT_STATUS.equals(tTag)) {
					// Rank 7 runs after parent changes. The isValid number is parsed when the step
					// runs, so a non-number fails only this step.
					add(7, ImportConstants.ORGANIZATION_UNIT, ImportConstants.MODIFY_OPERATION, tId, pOrgId, () -> {
						OrganizationUnit tUnit = copy(unit(pOrgId, tId, tType));
						tUnit.setValidType(Integer.parseInt(attr(tElem, ImportConstants.ATTRIBUTE_IS_VALID)));
						org.updateOrgUnit(tUnit);
					});
				} else if (UNIT_TO_USER.equals(tTag)) {
					// Each Member element here, like each GroupMember element below, becomes a
					// step of its own.
					for (Element tMember : children(tElem, MEMBER)) {
						readMember(pOrgId, tId, tType, tMember);
					}
				} else if (GROUP_TO_USER.equals(tTag)) {
					for (Element tMember : children(tElem, GROUP_MEMBER)) {
						readGroupMember(pOrgId, tId, tMember);
					}
				} else {
					invalid(tElem.getTagName(), tId, pOrgId, "Unknown element " + tTag + "/" + tElem.getTagName() + ".");
				}
			}
		}
	}

	/**
	 * A function, title or role (type) of a user (id) in a unit, named by its definition (name).
	 * A user holds one function a unit, which also has a level, a specified manager and a main
	 * flag.
	 */
	private void readMember(final String pOrgId, final String pUnitId, final String pUnitType, final Element pMember) {
		final String tUserId = attr(pMember, ImportConstants.ATTRIBUTE_ID);
		final String tKind = attr(pMember, ImportConstants.ATTRIBUTE_TYPE);
		final String tAction = attr(pMember, ImportConstants.ATTRIBUTE_ACTION);
		// The target joins user id, unit id and definition name, for example u1/D01/Manager.
		String tTarget = tUserId + "/" + pUnitId + "/" + attr(pMember, ImportConstants.ATTRIBUTE_NAME);
		boolean tIsKnownKind = ImportConstants.FUNCTION.equals(tKind) || ImportConstants.TITLE.equals(tKind) || ImportConstants.ROLE.equals(tKind);
		// Kind and action are checked while reading; an unknown one records a failing step instead
		// of a member step.
		if (!tIsKnownKind || !(ImportConstants.ADD_OPERATION.equals(tAction) || ImportConstants.MODIFY_OPERATION.equals(tAction)
				|| ImportConstants.DELETE_OPERATION.equals(tAction))) {
			invalid(ImportConstants.MEMBERS_OF_ORGANIZATION_UNIT, tTarget, pOrgId, "Unknown member type '" + tKind + "' or action '" + tAction + "'.");
			return;
		}
		// Deletions run at rank 20, before employment removals. Additions and changes run at rank
		// 8, after units, parent relations and status.
		add(ImportConstants.DELETE_OPERATION.equals(tAction) ? 20 : 8, ImportConstants.MEMBERS_OF_ORGANIZATION_UNIT, tAction, tTarget, pOrgId, () -> {
			User tUser = copy(org.getUserDTOById(tUserId));
			String tUnitOID = unit(pOrgId, pUnitId, pUnitType).getOID();
			String tName = attr(pMember, ImportConstants.ATTRIBUTE_NAME);
			// All three held lists are reread and set on the copy, so the update is handed every
			// function, title and role the user holds, not only the kind being changed.
			tUser.setOccupiedFunctions(stored(Function.class, "select OID from Functions where occupantOID = ?", tUser.getOID()));
			tUser.setOccupiedTitles(stored(Title.class, "select OID from Title where occupantOID = ?", tUser.getOID()));
			tUser.setActedRoles(stored(Role.class, "select OID from Role where actorOID = ?", tUser.getOID()));
			Object tFound = null;
			String tDefOID = null;
			List tHeld;
			if (ImportConstants.FUNCTION.equals(tKind)) {
				tHeld = (List) tUser.getOccupiedFunctions();
				// A function's definition name may be empty. The function is then found by unit
				// alone, and on modify it keeps its definition.
				tDefOID = tName.length() == 0 ? null : org.getFunctionDef(tName, pOrgId).getOID();
				for (Iterator tIter = tHeld.iterator(); tIter.hasNext();) {
					Function tEach = (Function) tIter.next();
					// Functions are matched by unit only, and if several match, the last one wins.
					tFound = tUnitOID.equals(tEach.getOrganizationUnitOID()) ? tEach : tFound;
				}
			} else {
				boolean tIsTitle = ImportConstants.TITLE.equals(tKind);
				tHeld = (List) (tIsTitle ? tUser.getOccupiedTitles() : tUser.getActedRoles());
				// Titles and roles always look up a definition by name; an empty name goes to the
				// lookup unchanged.
				tDefOID = tIsTitle ? org.getTitleDef(tName, pOrgId).getOID() : org.getRoleDef(tName, pOrgId).getOID();
				for (Iterator tIter = tHeld.iterator(); tIter.hasNext();) {
					Object tEach = tIter.next();
					String tEachUnit = tIsTitle ? ((Title) tEach).getOrganizationUnitOID() : ((Role) tEach).getOrganizationUnitOID();
					String tEachDef = tIsTitle ? ((Title) tEach).getDefinitionOID() : ((Role) tEach).getDefinitionOID();
					// Titles and roles are matched by both unit and definition, so one user may
					// hold several of them in a unit.
					tFound = tUnitOID.equals(tEachUnit) && tDefOID.equals(tEachDef) ? tEach : tFound;
				}
			}
			if (ImportConstants.ADD_OPERATION.equals(tAction)) {
				if (tFound != null) {
					// Add refuses an existing match with a CannotCreateException, which the bean
					// reports as code 2.
					throw new CannotCreateException("User " + tUserId + " already has this " + tKind + " in unit " + pUnitId + ".");
				}
				tFound = ImportConstants.FUNCTION.equals(tKind) ? new Function() : ImportConstants.TITLE.equals(tKind) ? new Title() : new Role();
			} else if (tFound == null) {
				throw new NotFoundException("User " + tUserId + " has no such " + tKind + " in unit " + pUnitId + ".");
			} else {
				// Modify and delete take the held object out and work on a copy, so the object the
				// broker holds is not changed.
				tHeld.remove(tFound);
				tFound = copy(tFound);
			}
			// A deletion leaves the object out of the list; add and modify put the new or copied
			// object back and fill it.
			if (!ImportConstants.DELETE_OPERATION.equals(tAction)) {
				tHeld.add(tFound);
				if (tFound instanceof Function) {
					fillFunction(pOrgId, (Function) tFound, tUnitOID, tDefOID, pMember);
				} else if (tFound instanceof Title) {
					((Title) tFound).setOrganizationUnitOID(tUnitOID);
					((Title) tFound).setDefinitionOID(tDefOID);
				} else {
					((Role) tFound).setOrganizationUnitOID(tUnitOID);
					((Role) tFound).setDefinitionOID(tDefOID);
				}
			}
			// In every case, deletion included, the whole user with all three lists is handed
			// over.
			org.updateOrgUnitUserRealtion(tUser);
		});
	}

	private void fillFunction(String pOrgId, Function pFunction, String pUnitOID, String pDefOID, Element pMember) throws Exception {
		// References are cleared and OIDs are set, so the function carries only OIDs; a null
		// definition OID keeps whatever the copy already had.
		pFunction.setOrganizationUnit(null);
		pFunction.setOrganizationUnitOID(pUnitOID);
		if (pDefOID != null) {
			pFunction.setDefinition(null);
			pFunction.setDefinitionOID(pDefOID);
		}
		if (has(pMember, ImportConstants.ATTRIBUTE_IS_MAIN)) {
			pFunction.setIsMain(Boolean.valueOf(attr(pMember, ImportConstants.ATTRIBUTE_IS_MAIN)).booleanValue());
		}
		if (has(pMember, ImportConstants.ATTRIBUTE_LEVEL)) {
			String tLevel = attr(pMember, ImportConstants.ATTRIBUTE_LEVEL);
			pFunction.setApprovalLevel(null);
			pFunction.setApprovalLevelOID(tLevel.length() == 0 ? null : level(pOrgId, tLevel, true).getOID());
		}
		if (has(pMember, ImportConstants.ATTRIBUTE_SPECMANAGER_ID)) {
			String tManager = attr(pMember, ImportConstants.ATTRIBUTE_SPECMANAGER_ID);
			pFunction.setSpecifiedManager(null);
			pFunction.setSpecifiedManagerOID(tManager.length() == 0 ? null : org.getUserDTOById(tManager).getOID());
		}
		// This check comes last, after any definition OID that a copy brought along. So an add
		// with an empty name throws, while a modify with an empty name keeps the held definition.
		if (pFunction.getDefinitionOID() == null) {
			throw new IllegalArgumentException("A function needs the name of its definition.");
		}
	}

	private void readGroupMember(final String pOrgId, final String pGroupId, Element pMember) {
		final String tUserId = attr(pMember, ImportConstants.ATTRIBUTE_ID);
		final String tAction = attr(pMember, ImportConstants.ATTRIBUTE_ACTION);
		final boolean tIsAdd = ImportConstants.ADD_OPERATION.equals(tAction);
		if (!tIsAdd && !ImportConstants.DELETE_OPERATION.equals(tAction)) {
			invalid(ImportConstants.MEMBERS_OF_GROUP, tUserId + "/" + pGroupId, pOrgId, "Unknown action '" + tAction + "'.");
			return;
		}
		// Adding runs at rank 8, after groups exist; removing runs at 20, before the group's own
		// removal at 23.
		add(tIsAdd ? 8 : 20, ImportConstants.MEMBERS_OF_GROUP, tAction, tUserId + "/" + pGroupId, pOrgId, () -> {
			String tUserOID = org.getUserDTOById(tUserId).getOID();
			// The user OID goes into either the added set or the removed set, and the other
			// argument is null.
			manager.updateGroupUser(group(pOrgId, pGroupId).getOID(),
					tIsAdd ? Collections.singleton(tUserOID) : null, tIsAdd ? null : Collections.singleton(tUserOID));
		});
	}

	/** MembersOfUser (id of the user) / Substitute (action, id of the substitute, order). */
	private void readSubstitutes(Element pSection) {
		for (Element tOwner : children(pSection, ImportConstants.MEMBERS_OF_USER)) {
			final String tUserId = attr(tOwner, ImportConstants.ATTRIBUTE_ID);
			for (Element tSub : children(tOwner, ImportConstants.SUBSTITUTE)) {
				final String tSubId = attr(tSub, ImportConstants.ATTRIBUTE_ID);
				final String tOrder = attr(tSub, ImportConstants.ATTRIBUTE_ORDER);
				final String tAction = attr(tSub, ImportConstants.ATTRIBUTE_ACTION);
				String tTarget = tUserId + "/" + tSubId;
				if (!ImportConstants.ADD_OPERATION.equals(tAction) && !ImportConstants.MODIFY_OPERATION.equals(tAction)
						&& !ImportConstants.DELETE_OPERATION.equals(tAction)) {
					invalid(ImportConstants.USER_SUBS, tTarget, null, "Unknown action '" + tAction + "'.");
					continue;
				}
				add(ImportConstants.DELETE_OPERATION.equals(tAction) ? 20 : 8, ImportConstants.USER_SUBS, tAction, tTarget, null, () -> {
					UserProfileForManagerDTO tProfile = org.getUserProfileForManagerDTO(tUserId);
					// The substitute definitions are reread from the database and replace the
					// profile's own set.
					tProfile.setDefaultSubstituteDefinitions(new HashSet(stored(DefaultSubstituteDefinition.class,
							"select OID from DefaultSubstituteDefinition where ownerOID = ?", tProfile.getOID())));
					String tSubOID = org.getUserDTOById(tSubId).getOID();
					// Comparing OIDs catches a user who names himself as his own substitute.
					if (tSubOID.equals(tProfile.getOID())) {
						throw new IllegalArgumentException("User " + tUserId + " cannot substitute himself.");
					}
					DefaultSubstituteDefinition tFound = null;
					// tLastOrder ends as the highest order held, or 0 when there is none. For
					// example, held orders 1 and 3 give 3, so a new substitute without an order
					// gets 4.
					int tLastOrder = 0;
					for (Iterator tIter = tProfile.getDefaultSubstituteDefinitions().iterator(); tIter.hasNext();) {
						DefaultSubstituteDefinition tEach = (DefaultSubstituteDefinition) tIter.next();
						tFound = tSubOID.equals(tEach.getSubstituteOID()) ? tEach : tFound;
						tLastOrder = Math.max(tLastOrder, tEach.getOrder());
					}
					if (ImportConstants.ADD_OPERATION.equals(tAction)) {
						if (tFound != null) {
							throw new CannotCreateException("User " + tSubId + " already substitutes " + tUserId + ".");
						}
						tFound = new DefaultSubstituteDefinition();
						tFound.setOwnerOID(tProfile.getOID());
						tFound.setSubstituteOID(tSubOID);
						tFound.setOrder(tLastOrder + 1);
					} else if (tFound == null) {
						throw new NotFoundException("User " + tSubId + " does not substitute " + tUserId + ".");
					}
					// Modify and delete take the found definition out; modify then puts back a
					// copy, and delete puts back nothing.
					if (!ImportConstants.ADD_OPERATION.equals(tAction)) {
						tProfile.getDefaultSubstituteDefinitions().remove(tFound);
						tFound = ImportConstants.DELETE_OPERATION.equals(tAction) ? null : copy(tFound);
					}
					if (tFound != null) {
						// An empty order keeps the order that was found or just assigned; a given
						// order must parse as an integer.
						tFound.setOrder(tOrder.length() > 0 ? Integer.parseInt(tOrder) : tFound.getOrder());
						tProfile.getDefaultSubstituteDefinitions().add(tFound);
					}
					// Every substitute action ends in a single profile update carrying the whole
					// set.
					org.update(tProfile);
				});
			}
		}
	}

	// ---------------------------------------------------------------- helpers

	/**
	 * A copy to change and hand to an update. Reads in the running transaction return the objects
	 * its broker holds, and the update compares the changes with those very objects, so changes
	 * made to them would not be written.
	 */
	private static <T> T copy(T pObject) throws Exception {
		// The class needs an accessible no-argument constructor; otherwise the exception thrown
		// here ends the step.
		T tCopy = (T) pObject.getClass().newInstance();
		PropertyDescriptor[] tProps = PropertyUtils.getPropertyDescriptors(pObject);
		for (int i = 0; i < tProps.length; i++) {
			String tName = tProps[i].getName();
			// Only readable, writable, non-null properties are copied, and the values are shared
			// rather than cloned, so a collection property of the copy is the same object.
			if (PropertyUtils.isReadable(pObject, tName) && PropertyUtils.isWriteable(tCopy, tName)
					&& PropertyUtils.getSimpleProperty(pObject, tName) != null) {
				PropertyUtils.setSimpleProperty(tCopy, tName, PropertyUtils.getSimpleProperty(pObject, tName));
			}
		}
		return tCopy;
	}

	/**
	 * The stored objects whose OIDs the query (one OID parameter) selects. What a user or group
	 * holds is read so, not through its collections: the running transaction hands out the
	 * objects its broker holds, with collections read before earlier steps changed them.
	 */
	private static List stored(Class pClass, String pSql, String pOID) throws Exception {
		List tRtn = new ArrayList();
		PersistentObjectHelper tHelper = new PersistentObjectHelper();
		JDBCReadingHelper tJdbc = new JDBCReadingHelper();
		try {
			// Each selected OID is loaded separately with findByPrimaryKey and no lock.
			PreparedStatement tStmt = tJdbc.createPrepareStatement(pSql);
			tStmt.setString(1, pOID);
			ResultSet tResult = tStmt.executeQuery();
			while (tResult.next()) {
				tRtn.add(tHelper.findByPrimaryKey(pClass, tResult.getString(1), LockType.NOLOCK));
			}
		} finally {
			// releaseResource runs even when the query or a lookup throws.
			tJdbc.releaseResource();
		}
		return tRtn;
	}

	private void add(int pRank, String pType, String pOperation, String pTarget, String pOrgId, Step pStep) {
		items.add(new Item(pRank, pType, pOperation, pTarget, pOrgId, pStep));
	}

	/** An element that cannot be imported: a step that only fails. */
	private void invalid(String pType, String pTarget, String pOrgId, final String pMessage) {
		// The failing step gets rank 0 and an empty operation; the message given here is what the
		// step throws.
		add(0, pType, "", pTarget, pOrgId, () -> {
			throw new IllegalArgumentException(pMessage);
		});
	}

	private static boolean has(Element pElem, String pName) {
		return pElem.hasAttribute(pName);
	}

	/** The trimmed attribute, "" when absent. */
	private static String attr(Element pElem, String pName) {
		// The value is trimmed, so an attribute of only spaces counts as empty even though has
		// still reports it present.
		return pElem.getAttribute(pName).trim();
	}

	/** Child elements, of the tag when one is given. */
	private static List<Element> children(Element pParent, String pTag) {
		List<Element> tRtn = new ArrayList<Element>();
		for (Node tNode = pParent.getFirstChild(); tNode != null; tNode = tNode.getNextSibling()) {
			if (tNode instanceof Element && (pTag == null || pTag.equals(((Element) tNode).getTagName()))) {
				tRtn.add((Element) tNode);
			}
		}
		return tRtn;
	}

	/** The element itself when it has the tag, else its descendants with the tag. */
	private static List<Element> descendants(Element pParent, String pTag) {
		List<Element> tRtn = new ArrayList<Element>();
		// A pParent that matches is returned alone, and its descendants with the tag are not
		// searched.
		if (pTag.equals(pParent.getTagName())) {
			tRtn.add(pParent);
			return tRtn;
		}
		// getElementsByTagName lists descendants in document order, depth first.
		for (int i = 0; i < pParent.getElementsByTagName(pTag).getLength(); i++) {
			tRtn.add((Element) pParent.getElementsByTagName(pTag).item(i));
		}
		return tRtn;
	}
}
