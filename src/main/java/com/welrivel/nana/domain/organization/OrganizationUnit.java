/*
 * Models one unit in an organization tree: it holds properties, functions, roles, titles and
 * sub-units, plus a manager, level, type and validity flag. Each collection is created on first
 * read through its getter, as a HashSet for a DTO or a reflectively built persistence set
 * otherwise, and every add, remove, find and iterator method goes through those getters.
 * Properties are linked on both sides by calls into OrganizationUnitProperty that call back here.
 * Roles, titles and functions are first taken from their former unit, and a function may be
 * refused when its occupant already holds one here. Member and sub-unit lookups recurse down the
 * child units, while each child knows its parent only by a 32-character OID.
 */
package com.welrivel.nana.domain.organization;

import com.welrivel.nana.domain.DuplicateException;
import com.welrivel.nana.domain.NotFoundException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 編制單位
 */
public class OrganizationUnit extends Participant {

	/**
	 * Writes only debug messages: duplicate or missing add/remove arguments, and the OID
	 * comparisons in findFunctionByOccupantOID.
	 */
	private static final NaNaLog log = NaNaLogFactory
			.getLog(OrganizationUnit.class);

	/**
	 * Creates the set on the first call: a HashSet when isDto() is true, otherwise an instance of
	 * the persistence set class named below, loaded by name through its no-argument constructor.
	 * The same instance is returned on every later call, so the add, remove, find and iterator
	 * methods all share one set.
	 */
	public Collection getProperties() {
		if (properties == null) {
			if (super.isDto()) {
				properties = new HashSet();
			} else {
				try {
					properties = (Collection) Class.forName(
							"com.welrivel.nana.persistence.collections.ManageableSet")
							.newInstance();
				} catch (Exception e) {
					// Failures in class lookup, instantiation or the cast are rethrown unchecked,
					// so callers need no throws clause, but the unit's set stays null until a
					// later call succeeds.
					throw new RuntimeException(
							"Fail to initialize collection-attribute.", e);
				}
			}
		}
		return properties;
	}

	/**
	 * Replaces the set as a whole with no checks; passing null makes the next getProperties call
	 * build a fresh empty set.
	 */
	public void setProperties(Collection pNewValue) {
		properties = pNewValue;
	}

	/**
	 * Links both sides. When p is not yet held, addProperty(p) adds p, then p.addMember(this) adds
	 * this unit to p and calls addProperty(p) again, which now finds p and only logs. A null
	 * argument throws, and a p that is already held is logged and nothing changes.
	 */
	public void addProperty(OrganizationUnitProperty pMember) {
		if (pMember == null) {
			throw new IllegalArgumentException(
					"The argument 'pMember' cannot be null");
		}

		if (getProperties().contains(pMember)) {
			String tKey = pMember.getOID();
			log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is "
					+ tKey);
		} else {
			// Adding before calling the other side is what lets the call-back stop at the contains
			// check above.
			getProperties().add(pMember);
			pMember.addMember(this);
		}
	}

	/**
	 * Unlinks both sides the same way: after p is removed, p.removeMember(this) calls back here,
	 * finds p gone and logs a does-not-exist line, so each successful removal also writes one
	 * debug message.
	 */
	public void removeProperty(OrganizationUnitProperty pMember) {
		if (pMember == null) {
			throw new IllegalArgumentException(
					"The argument 'pMember' cannot be null");
		}

		if (getProperties().contains(pMember)) {
			getProperties().remove(pMember);
			pMember.removeMember(this);
		} else {
			String tKey = pMember.getOID();
			log.debug("The argument 'pMember' does not exist. The key of the 'pMember' is "
					+ tKey);
		}
	}

	/**
	 * Same lazy creation as getProperties: a HashSet for a DTO, otherwise the named persistence
	 * set.
	 */
	public Collection getFunctions() {
		if (functions == null) {
			if (super.isDto()) {
				functions = new HashSet();
			} else {
				try {
					functions = (Collection) Class.forName(
							"com.welrivel.nana.persistence.collections.ManageableSet")
							.newInstance();
				} catch (Exception e) {
					throw new RuntimeException(
							"Fail to initialize collection-attribute.", e);
				}
			}
		}
		return functions;
	}

	public void setFunctions(Collection pNewValue) {
		functions = pNewValue;
	}
	
	/**
	 *是否有效.有效-1,無效-0.
	 */
	private int validType = 1;

	/**
	 * Each collection below stays null until its getter first runs, and the methods here read them
	 * only through those getters.
	 */
	private Collection properties;

	private Collection functions;

	private Collection roles;

	/**
	 * Set independently of organizationOID; neither setter updates the other.
	 */
	private Organization organization;

	private String organizationOID;

	private Collection subUnits;

	/**
	 * The parent is held only as an OID; the parent's addSubUnit writes it on this unit and its
	 * removeSubUnit clears it.
	 */
	private String superUnitOID;

	private Collection titles;

	private OrganizationUnitType type;

	/**
	 * Held separately from levelOID, just as manager is held separately from managerOID; no setter
	 * keeps either pair in step.
	 */
	private OrganizationUnitLevel level;

	private String levelOID;
	
	private User manager;

	private String managerOID;

	public String getManagerOID() {
		return this.managerOID;
	}

	public void setManagerOID(String pNewValue) {
		this.managerOID = pNewValue;
	}

	public User getManager() {
		return this.manager;
	}

	public void setManager(User pNewValue) {
		this.manager = pNewValue;
	}

	public String getOrganizationOID() {
		return this.organizationOID;
	}

	public void setOrganizationOID(String pNewValue) {

		this.organizationOID = pNewValue;
	}

	public OrganizationUnitType getType() {
		return this.type;
	}

	public void setType(OrganizationUnitType pNewValue) {
		this.type = pNewValue;
	}

	public String getSuperUnitOID() {
		return this.superUnitOID;
	}

	/**
	 * Null is allowed and clears the parent. Any other value must be exactly 32 characters, so a
	 * 31-character string throws and the old value stays.
	 */
	public void setSuperUnitOID(String pNewValue) {
		if (pNewValue != null && pNewValue.length() != 32)
			throw new IllegalArgumentException(
					"The length of attribute 'superUnitOID' must be 32.");

		this.superUnitOID = pNewValue;
	}

	public String getLevelOID() {
		return this.levelOID;
	}

	public void setLevelOID(String pNewValue) {

		this.levelOID = pNewValue;
	}

	/**
	 * A null child throws, and a child already held is only logged. The child is added before its
	 * parent OID is set, so if this unit's OID is neither null nor 32 characters long,
	 * setSuperUnitOID throws after the set has already changed.
	 */
	public void addSubUnit(OrganizationUnit pNewValue) {
		if (pNewValue == null) {
			throw new IllegalArgumentException(
					"The argument 'pNewValue' cannot be null.");
		}
		if (this.getSubUnits().contains(pNewValue)) {
			String tKeyValue = pNewValue.getOID();
			log.debug("The argument 'pNewValue' is duplicate. The key value of 'pNewValue' is "
					+ tKeyValue);
		} else {
			this.getSubUnits().add(pNewValue);
			pNewValue.setSuperUnitOID(this.getOID());
		}
	}

	/**
	 * The child's parent OID is cleared even when the child was not in the set, so after this call
	 * the child always has no parent OID.
	 */
	public void removeSubUnit(OrganizationUnit pNewValue) {
		if (pNewValue == null) {
			throw new IllegalArgumentException(
					"The argument 'pNewValue' cannot be null");
		}

		boolean tResult = this.getSubUnits().remove(pNewValue);
		if (tResult == false) {
			String tKeyValue = pNewValue.getOID();
			log.debug("The argument 'pNewValue' does not exist. The key of the 'pNewValue' is "
					+ tKeyValue);
		}
		pNewValue.setSuperUnitOID(null);
	}

	/**
	 * Collects the occupants of this unit's functions plus the manager, skipping null occupants
	 * and anyone on leave. The HashSet keeps one entry per User as User's equals decides, so a
	 * manager who also occupies a function counts once. Members of sub-units are not included.
	 */
	public Collection fetchMembers() {
		Collection tMembers = new HashSet();
		Function tFunction = null;
		User tUser = null;
		Iterator tIterFunctions = this.iteratorFunctions();
		while (tIterFunctions.hasNext()) {
			tFunction = (Function) tIterFunctions.next();
			tUser = tFunction.getOccupant();

			if (tUser != null && tUser.isLeave() == false) {
				tMembers.add(tUser);
			}
		}

		if (getManager() != null && getManager().isLeave() == false) {
			tMembers.add(getManager());
		}

		return tMembers;
	}

	/**
	 * Works depth-first: each sub-unit's full member set is merged in before this unit's own
	 * members, and the HashSet drops repeats. Example: unit A with members {u1} and child B with
	 * members {u1, u2} gives {u1, u2}. The recursion follows sub-unit links with no visited set,
	 * so those links must form a tree.
	 */
	public Iterator fetchAllMembers() {

		Set tAllMembers = new HashSet();

		if (this.getSubUnits() != null) {
			// Traveling all sub-units.
			Iterator tIterSubUnits = this.getSubUnits().iterator();
			OrganizationUnit tOrganizationUnit = null;
			while (tIterSubUnits.hasNext()) {
				tOrganizationUnit = (OrganizationUnit) tIterSubUnits.next();
				// Invoke sub-unit's fetchAllMembers().
				Iterator tIterAllMembers = tOrganizationUnit.fetchAllMembers();
				while (tIterAllMembers.hasNext()) {
					// Add all members of sub-unit to result.
					tAllMembers.add((User) tIterAllMembers.next());
				}
			}
		}

		// Add members of current organization unit to result.
		Iterator tIterMembers = this.iteratorMembers();
		while (tIterMembers.hasNext()) {
			tAllMembers.add((User) tIterMembers.next());
		}

		return tAllMembers.iterator();
	}

	/**
	 * Returns every unit in the subtree keyed by OID, with children put first and this unit last.
	 * Example: A with children B and C, and D under B, gives keys for A, B, C and D. If two units
	 * share an OID, the one put later replaces the earlier one.
	 */
	public Map fetchAllSubUnitsIncludeSelf() {
		Map tAllSubUnits = new HashMap();
		if (this.getSubUnits() != null) {
			// Traveling all sub-units.
			Iterator tIterSubUnits = this.getSubUnits().iterator();
			OrganizationUnit tOrganizationUnit = null;
			Map tSubUnitsOfCurrentSubUnit = null;
			while (tIterSubUnits.hasNext()) {
				tOrganizationUnit = (OrganizationUnit) tIterSubUnits.next();
				// Invoke sub-unit's fetchAllSubUnitsIncludeSelf().
				tSubUnitsOfCurrentSubUnit = tOrganizationUnit
						.fetchAllSubUnitsIncludeSelf();
				// Add the members of sub-unit to result.
				tAllSubUnits.putAll(tSubUnitsOfCurrentSubUnit);
			}
		}

		// Add current organizaion unit to result.
		tAllSubUnits.put(this.getOID(), this);

		return tAllSubUnits;
	}

	/**
	 * A null OID, or one whose length is not 32, throws IllegalArgumentException before the scan;
	 * the same guard opens every find method here.
	 */
	public Function findFunction(String pOID) throws NotFoundException {
		if (pOID == null || pOID.length() != 32) {
			throw new IllegalArgumentException(
					"The argument 'pOID' cannot be null and its length must be 32.");
		}

		Iterator tIterFunctions = iteratorFunctions();
		Function tFunction = null;
		// The flag is needed because tFunction still holds the last function scanned when nothing
		// matches; without it, that function would be returned.
		boolean isFound = false;
		while (tIterFunctions.hasNext()) {
			tFunction = (Function) tIterFunctions.next();
			if (pOID.equals(tFunction.getOID())) {
				isFound = true;
				break;
			}
		}
		if (!isFound) {
			throw new NotFoundException("Cannot not find Function. OID = "
					+ pOID);
		}
		return tFunction;
	}

	/**
	 * Same linear scan as findOrganizationUnitProperty: both search the properties set by OID and
	 * throw NotFoundException when nothing matches.
	 */
	public OrganizationUnitProperty findProperty(String pOID)
			throws NotFoundException {
		if (pOID == null || pOID.length() != 32) {
			throw new IllegalArgumentException(
					"The argument 'pOID' cannot be null and its length must be 32.");
		}
		Iterator tIterProperties = this.getProperties().iterator();
		OrganizationUnitProperty tProperty = null;
		boolean isFound = false;
		while (tIterProperties.hasNext()) {
			tProperty = (OrganizationUnitProperty) tIterProperties.next();
			if (pOID.equals(tProperty.getOID())) {
				isFound = true;
				break;
			}
		}
		if (!isFound) {
			throw new NotFoundException(
					"Cannot not find OrganizationUnitProperty. OID = " + pOID);
		}
		return tProperty;
	}

	/**
	 * Find Function according to the specified occupant's OID in this
	 * OrganizationUnit. If not find, then return null.
	 */
	public Function findFunctionByOccupantOID(String pOccupantOID) {
		if (pOccupantOID == null || pOccupantOID.length() != 32) {
			throw new IllegalArgumentException(
					"The argument 'pOccupantOID' cannot be null and its length must be 32.");
		}
		Iterator tIterFunctions = iteratorFunctions();
		Function tRtnFunction = null;
		while (tIterFunctions.hasNext()) {
			Function tFunction = (Function) tIterFunctions.next();
			log.debug("Comparing Function, source:" + tFunction.getOccupantOID()
					+ ", target:" + pOccupantOID);
			// Both OIDs are trimmed before they are compared, so a stored occupant OID with
			// surrounding spaces still matches. The first match wins, and null is returned when
			// nothing matches.
			if (pOccupantOID.trim().equals(tFunction.getOccupantOID().trim())) {
				tRtnFunction = tFunction;
				break;
			}
		}
		return tRtnFunction;
	}

	/**
	 * 根據傳入的用戶的OID，獲取此用戶在組織單位中的所有職務
	 * 
	 * @param pOccupantOID：被查詢的用戶的OID
	 */
	public Collection findTitlesByOccupantOID(String pOccupantOID) {
		if (pOccupantOID == null || pOccupantOID.length() != 32) {
			throw new IllegalArgumentException(
					"The argument 'pOccupantOID' cannot be null and its length must be 32.");
		}

		// Always returns a new list, empty when nothing matches. Unlike findFunctionByOccupantOID,
		// titles are compared with exact equals and no trimming.
		ArrayList tRtnTitles = new ArrayList();

		Collection tCollTitles = this.getTitles();
		if (tCollTitles != null && tCollTitles.size() > 0) {
			Iterator tIterles = tCollTitles.iterator();
			while (tIterles.hasNext()) {
				Title tTitle = (Title) tIterles.next();
				if (tTitle.getOccupantOID().equals(pOccupantOID)) {
					tRtnTitles.add(tTitle);
				}
			}
		}
		return tRtnTitles;
	}

	/**
	 * 根據傳入的角色代表人的OID，獲取此角色代表人在組織單位中的所有角色
	 * 
	 * @param pActorOID：被查詢的用戶的OID
	 */
	public Collection findRolesByActorOID(String pActorOID) {
		if (pActorOID == null || pActorOID.length() != 32) {
			throw new IllegalArgumentException(
					"The argument 'pActorOID' cannot be null and its length must be 32.");
		}

		// Same exact-match filter as findTitlesByOccupantOID, applied to each role's actor OID.
		ArrayList tRtnRoles = new ArrayList();

		Collection tCollRoles = this.getRoles();
		if (tCollRoles != null && tCollRoles.size() > 0) {
			Iterator tIterRoles = tCollRoles.iterator();
			while (tIterRoles.hasNext()) {
				Role tRole = (Role) tIterRoles.next();
				if (tRole.getActorOID().equals(pActorOID)) {
					tRtnRoles.add(tRole);
				}
			}
		}
		return tRtnRoles;
	}

	/**
	 * Find Title according to the specified OID in this OrganizationUnit. If
	 * not find, then throws NotFoundException.
	 */
	public Title findTitle(String pOID) throws NotFoundException {
		if (pOID == null || pOID.length() != 32) {
			throw new IllegalArgumentException(
					"The argument 'pOID' cannot be null and its length must be 32.");
		}
		Iterator tIterTitles = iteratorTitles();
		Title tTitle = null;
		boolean isFound = false;
		while (tIterTitles.hasNext()) {
			tTitle = (Title) tIterTitles.next();
			if (pOID.equals(tTitle.getOID())) {
				isFound = true;
				break;
			}
		}
		if (!isFound) {
			throw new NotFoundException("Cannot not find Title. OID = " + pOID);
		}
		return tTitle;
	}

	/**
	 * Find Role according to the specified OID in this OrganizationUnit. If not
	 * find, then throws NotFoundException.
	 */
	public Role findRole(String pOID) throws NotFoundException {
		if (pOID == null || pOID.length() != 32) {
			throw new IllegalArgumentException(
					"The argument 'pOID' cannot be null and its length must be 32.");
		}
		Iterator tIterRoles = iteratorRoles();
		Role tRole = null;
		boolean isFound = false;
		while (tIterRoles.hasNext()) {
			tRole = (Role) tIterRoles.next();
			if (pOID.equals(tRole.getOID())) {
				isFound = true;
				break;
			}
		}
		if (!isFound) {
			throw new NotFoundException("Cannot not find Role. OID = " + pOID);
		}
		return tRole;
	}

	/**
	 * Find OrganizationUnitProperty according to the specified OID in this
	 * OrganizationUnit. If not find, then throws NotFoundException.
	 */
	public OrganizationUnitProperty findOrganizationUnitProperty(String pOID)
			throws NotFoundException {
		if (pOID == null || pOID.length() != 32) {
			throw new IllegalArgumentException(
					"The argument 'pOID' cannot be null and its length must be 32.");
		}
		Iterator tIterProperties = iteratorProperties();
		OrganizationUnitProperty tOrganizationUnitProperty = null;
		boolean isFound = false;
		while (tIterProperties.hasNext()) {
			tOrganizationUnitProperty = (OrganizationUnitProperty) tIterProperties
					.next();
			if (pOID.equals(tOrganizationUnitProperty.getOID())) {
				isFound = true;
				break;
			}
		}
		if (!isFound) {
			throw new NotFoundException(
					"Cannot not find OrganizationUnitProperty. OID = " + pOID);
		}
		return tOrganizationUnitProperty;
	}

	/**
	 * Counts the distinct members of this unit only, not those of its sub-units; the set is
	 * rebuilt on each call.
	 */
	public int howManyMembers() {
		return fetchMembers().size();
	}

	/**
	 * Has the specified OrganizaionUnit in this OrganizationUnit or this
	 * OrganizationUnit's sub-units;
	 */
	public boolean isInSubUnits(String pOrganizationUnitOID) {
		// Returns true for this unit's own OID as well as for any descendant's; the whole subtree
		// map is rebuilt on each call.
		return fetchAllSubUnitsIncludeSelf().containsKey(pOrganizationUnitOID);
	}

	/**
	 * Iterates the unit's own set, not a copy.
	 */
	public Iterator iteratorFunctions() {
		return getFunctions().iterator();
	}

	/**
	 * Iterates the fresh set built by fetchMembers, so changes made through this iterator never
	 * reach the unit's functions or manager.
	 */
	public Iterator iteratorMembers() {
		return fetchMembers().iterator();
	}

	public Iterator iteratorRoles() {
		return getRoles().iterator();
	}

	public Iterator iteratorTitles() {
		return getTitles().iterator();
	}

	public Iterator iteratorSubUnits() {
		return getSubUnits().iterator();
	}

	public Iterator iteratorProperties() {
		return getProperties().iterator();
	}

	/**
	 * Counts only functions for which isDto() is true and isDeleted() is false, matching them by
	 * occupant OID. The loop keeps scanning after a match, which leaves the result unchanged.
	 */
	private boolean hasOccupiedFunction(User pUser) {
		boolean tRtn = false;
		Iterator tIterFunctions = iteratorFunctions();
		Function tFunction = null;
		while (tIterFunctions.hasNext()) {
			tFunction = (Function) tIterFunctions.next();
			if (tFunction.isDto() && !tFunction.isDeleted()) {
				if (tFunction.getOccupant().getOID().equals(pUser.getOID())) {
					tRtn = true;
				}
			}
		}

		return tRtn;
	}

	/**
	 * Detaches the role from its current unit first. A role that already belongs here is removed
	 * in that step, so the contains check then fails and the role is added back instead of being
	 * logged as a duplicate.
	 */
	public void addRole(Role pMember) {
		if (pMember == null) {
			throw new IllegalArgumentException(
					"The argument 'pRole' cannot be null");
		}
		if (pMember.getOrganizationUnit() != null) {
			pMember.getOrganizationUnit().removeRole(pMember);
		}
		if (getRoles().contains(pMember)) {
			log.debug("The argument 'pRole' is duplicate. The OID of 'pRole' is "
					+ pMember.getOID());
		} else {
			getRoles().add(pMember);
			pMember.setOrganizationUnit(this);
		}
	}

	/**
	 * Only this unit's set changes; the role's own unit reference is left as it was.
	 */
	public void removeRole(Role pMember) {
		if (pMember == null) {
			throw new IllegalArgumentException(
					"The argument 'pRole' cannot be null");
		}

		if (getRoles().contains(pMember)) {
			getRoles().remove(pMember);
		} else {
			log.debug("The argument 'pRole' does not exist. The OID of 'pTitle' is "
					+ pMember.getOID());
		}
	}

	/**
	 * Moves the title between units the same way addRole moves a role.
	 */
	public void addTitle(Title pMember) {
		if (pMember == null) {
			throw new IllegalArgumentException(
					"The argument 'pTitle' cannot be null");
		}

		if (pMember.getOrganizationUnit() != null) {
			pMember.getOrganizationUnit().removeTitle(pMember);
		}

		if (getTitles().contains(pMember)) {
			log.debug("The argument 'pTitle' is duplicate. The OID of 'pTitle' is "
					+ pMember.getOID());
		} else {
			getTitles().add(pMember);
			pMember.setOrganizationUnit(this);
		}
	}

	public void removeTitle(Title pMember) {
		if (pMember == null) {
			throw new IllegalArgumentException(
					"The argument 'pTitle' cannot be null");
		}

		if (getTitles().contains(pMember)) {
			getTitles().remove(pMember);
		} else {
			log.debug("The argument 'pTitle' does not exist. The OID of 'pTitle' is "
					+ pMember.getOID());
		}
	}

	/**
	 * Takes the function from its former unit first. For a DTO unit it then throws
	 * DuplicateException if the occupant already holds a live DTO function here, and by that point
	 * the function has already left its former unit.
	 */
	public void addFunction(Function pMember) throws DuplicateException {
		if (pMember == null) {
			throw new IllegalArgumentException(
					"The argument 'pFunction' cannot be null");
		}

		if (pMember.getOrganizationUnit() != null) {
			pMember.getOrganizationUnit().removeFunction(pMember);
		}

		if (getFunctions().contains(pMember)) {
			log.debug("The argument 'pFunction' is duplicate. The OID of 'pFunction' is "
					+ pMember.getOID());
		} else {
			if (isDto() && this.hasOccupiedFunction(pMember.getOccupant())) {
				throw new DuplicateException(
						"The argument 'pFunction' is duplicate.");
			}

			getFunctions().add(pMember);
			pMember.setOrganizationUnit(this);
		}
	}

	public void removeFunction(Function pMember) {
		if (pMember == null) {
			throw new IllegalArgumentException(
					"The argument 'pFunction' cannot be null");
		}

		if (getFunctions().contains(pMember)) {
			getFunctions().remove(pMember);
		} else {
			log.debug("The argument 'pFunction' does not exist. The OID of 'pFunction' is "
					+ pMember.getOID());
		}
	}

	public OrganizationUnitLevel getLevel() {
		return level;
	}

	public void setLevel(OrganizationUnitLevel pNewValue) {
		this.level = pNewValue;
	}

	/**
	 * @return the organization
	 */
	public Organization getOrganization() {
		return organization;
	}

	/**
	 * @param pNewValue
	 *            the organization to set
	 */
	public void setOrganization(Organization pNewValue) {
		// Null is rejected, unlike setOrganizationOID, which accepts any value.
		if (pNewValue == null) {
			throw new IllegalArgumentException(
					"The attribute 'organization' cannot be null.");
		}

		this.organization = pNewValue;
	}

	/**
	 * @return the subUnits
	 */
	public Collection getSubUnits() {
		if (subUnits == null) {
			if (super.isDto()) {
				subUnits = new HashSet();
			} else {
				try {
					subUnits = (Collection) Class.forName(
							"com.welrivel.nana.persistence.collections.ManageableSet")
							.newInstance();
				} catch (Exception e) {
					throw new RuntimeException(
							"Fail to initialize collection-attribute.", e);
				}
			}
		}
		return subUnits;
	}

	/**
	 * @param pNewValue
	 *            the subUnits to set
	 */
	public void setSubUnits(Collection pNewValue) {
		this.subUnits = pNewValue;
	}

	/**
	 * @return the titles
	 */
	public Collection getTitles() {
		if (titles == null) {
			if (super.isDto()) {
				titles = new HashSet();
			} else {
				try {
					titles = (Collection) Class.forName(
							"com.welrivel.nana.persistence.collections.ManageableSet")
							.newInstance();
				} catch (Exception e) {
					throw new RuntimeException(
							"Fail to initialize collection-attribute.", e);
				}
			}
		}
		return titles;
	}

	/**
	 * @param pNewValue
	 *            the titles to set
	 */
	public void setTitles(Collection pNewValue) {
		this.titles = pNewValue;
	}

	/**
	 * @return the roles
	 */
	public Collection getRoles() {
		if (roles == null) {
			if (super.isDto()) {
				roles = new HashSet();
			} else {
				try {
					roles = (Collection) Class.forName(
							"com.welrivel.nana.persistence.collections.ManageableSet")
							.newInstance();
				} catch (Exception e) {
					throw new RuntimeException(
							"Fail to initialize collection-attribute.", e);
				}
			}
		}
		return roles;
	}

	/**
	 * @param pNewValue
	 *            the roles to set
	 */
	public void setRoles(Collection pNewValue) {
		this.roles = pNewValue;
	}

	/**
	 * 判斷功能單位是否有效.
	 */
	public boolean isValid() {
		return validType == 1;
	}

	/**
	 * 設置功能單位是否有效.
	 * 
	 * @param pIsValid
	 */
	public void setValid(boolean pIsValid) {
		if (pIsValid) {
			this.validType = 1;
		} else {
			this.validType = 0;
		}
	}

	/**
	 * 獲取組織單位有效狀態.
	 */
	public int getValidType() {
		return validType;
	}

	/**
	 * 設置組織單位有效狀態.
	 * 
	 * @param pValidType
	 */
	public void setValidType(int pValidType) {
		this.validType = pValidType;
	}

}
