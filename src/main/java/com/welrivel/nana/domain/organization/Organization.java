/*
 * Models an organization that owns sets of approval levels, function, title and role definitions,
 * groups, units, unit properties, resources, employees and calendars. Each collection getter
 * creates its set on first use. When the inherited isDto() is true it makes a HashSet; otherwise
 * it loads ManageableSet by class name through reflection. The add methods check membership first,
 * then insert the member and usually link it back to this organization by OID or by reference. The
 * find methods do linear scans and return the first match or null. iteratorParticipants merges
 * employees' users, units, groups and resources into one set.
 */
package com.welrivel.nana.domain.organization;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class Organization extends PersistentObject {
    private static final NaNaLog log = NaNaLogFactory.getLog(Organization.class);

    /**
     * Starts null and is filled lazily by getApprovalLevels. The lookups below treat its members
     * as IApprovalLevel and tell FunctionLevel apart from OrganizationUnitLevel with instanceof.
     */
    private Collection approvalLevels;

    private String id;

    private String name;

    private Collection functionDefinitions;

    private Collection groups;

    private Collection roleDefinitions;

    private Collection titleDefinitions;

    private Collection orgUnitProperties;

    private Collection organizationUnits;

    private Collection resources;

    private Collection employees;

    private Collection calendars;

    /**
     * The same lazy pattern is used by every collection getter in this class. A null field is
     * replaced on the first call, so after setApprovalLevels(null) the next call creates a fresh
     * empty set and never returns null. Any reflection failure, such as a missing class or no
     * usable no-argument constructor, is rethrown as a RuntimeException with the cause attached.
     */
    public Collection getApprovalLevels() {
        if (approvalLevels == null) {
            // isDto() decides the collection type. A DTO gets a plain HashSet; otherwise
            // ManageableSet is created by name, so this class has no compile-time dependency on
            // the persistence package.
            if (super.isDto()) {
                approvalLevels = new HashSet<>();
            } else {
                try {
                    approvalLevels = (Collection) Class.forName(
                            "com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("Fail to initialize collection-attribute.", e);
                }
            }
        }
        return approvalLevels;
    }

    public void setApprovalLevels(Collection pNewValue) {
        this.approvalLevels = pNewValue;
    }

    /**
     * A duplicate, decided by the collection's contains (equals), is only logged at debug level
     * and is not added again. Unlike the definition, group and unit adders, this method sets no
     * back-link on the member.
     */
    public void addApprovalLevel(IApprovalLevel pMember) {
        if (pMember == null) {
            throw new java.lang.IllegalArgumentException(
                    "The argument 'pMember' cannot be null");
        }
        if (this.getApprovalLevels().contains(pMember)) {
            String tKey = pMember.getOID();
            log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is "
                    + tKey);
        } else {
            this.getApprovalLevels().add(pMember);
        }
    }

    /**
     * Duplicates are skipped silently. A new member is stamped with this organization's getOID()
     * value at the moment of the add, so a member added before the organization has an OID gets
     * whatever getOID() returns then.
     */
    public void addFunctionDefinition(FunctionDefinition pMember) {
        if (pMember == null) {
            throw new IllegalArgumentException(
                    "The argument 'pMember' cannot be null");
        }
        if (!this.getFunctionDefinitions().contains(pMember)) {
            this.getFunctionDefinitions().add(pMember);
            pMember.setOrganizationOID(this.getOID());
        }
    }

    /**
     * Follows the same rules as addFunctionDefinition: a duplicate is skipped, and a new title is
     * stamped with the current organization OID after it is inserted.
     */
    public void addTitleDefinition(TitleDefinition pMember) {
        if (pMember == null) {
            throw new IllegalArgumentException(
                    "The argument 'pMember' cannot be null");
        }
        if (!this.getTitleDefinitions().contains(pMember)) {
            this.getTitleDefinitions().add(pMember);
            pMember.setOrganizationOID(this.getOID());
        }
    }

    /**
     * Here the organization OID is stamped before the insert rather than after it as in the
     * function and title adders.
     */
    public void addRoleDefinition(RoleDefinition pMember) {
        if (pMember == null) {
            throw new IllegalArgumentException(
                    "The argument 'pMember' cannot be null");
        }
        if (!this.getRoleDefinitions().contains(pMember)) {
            pMember.setOrganizationOID(this.getOID());
            this.getRoleDefinitions().add(pMember);
        }
    }

    /**
     * Links a new group both ways, through the OID and through the object reference, before
     * inserting it. A duplicate is ignored and gets neither link.
     */
    public void addGroup(Group pMember) {
        if (pMember == null) {
            throw new IllegalArgumentException(
                    "The argument 'pMember' cannot be null");
        }
        if (!this.getGroups().contains(pMember)) {
            pMember.setOrganizationOID(this.getOID());
            pMember.setOrganization(this);
            this.getGroups().add(pMember);
        }
    }

    /**
     * Uses the same two-way linking as addGroup, applied to organization units.
     */
    public void addOrganizationUnit(OrganizationUnit pMember) {
        if (pMember == null) {
            throw new IllegalArgumentException(
                    "The argument 'pMember' cannot be null");
        }
        if (!this.getOrganizationUnits().contains(pMember)) {
            pMember.setOrganizationOID(this.getOID());
            pMember.setOrganization(this);
            this.getOrganizationUnits().add(pMember);
        }
    }

    /**
     * A blank name is rejected using trim(), but the match uses exact, case-sensitive equals on
     * the untrimmed argument. For example, " Sales " is accepted but will not match a definition
     * named "Sales". With a HashSet the iteration order is unspecified, so if two definitions
     * share a name, which one is returned is not fixed.
     */
    public FunctionDefinition findFunctionDefinition(String pName) {
        FunctionDefinition tRtn = null;
        if (pName == null || pName.trim().length() == 0) {
            throw new java.lang.IllegalArgumentException(
                    "The argument 'pName' cannot be null or empty.");
        }
        java.util.Iterator tIterFunctionDefinitions = this
                .getFunctionDefinitions().iterator();
        FunctionDefinition tTemp = null;
        while (tIterFunctionDefinitions.hasNext()) {
            tTemp = (FunctionDefinition) tIterFunctionDefinitions.next();
            if (pName.equals(tTemp.getName())) {
                tRtn = tTemp;
                break;
            }
        }
        return tRtn;
    }

    /**
     * Only FunctionLevel members count. For example, with a FunctionLevel at level 1 and an
     * OrganizationUnitLevel at level 2, findFunctionLevel(2) returns null and findFunctionLevel(1)
     * returns the first. The getter never returns null, so an empty set simply yields null.
     */
    public FunctionLevel findFunctionLevel(int pLevelValue) {
        FunctionLevel tFunctionLevel = null;
        Collection tCollApprovalLevels = this.getApprovalLevels();
        if (tCollApprovalLevels != null && tCollApprovalLevels.size() > 0) {
            java.util.Iterator tIterApprovalLevels = tCollApprovalLevels
                    .iterator();
            IApprovalLevel tIApprovalLevel = null;
            while (tIterApprovalLevels.hasNext()) {
                tIApprovalLevel = (IApprovalLevel) tIterApprovalLevels.next();
                if (tIApprovalLevel instanceof FunctionLevel) {
                    if (tIApprovalLevel.getLevel() == pLevelValue) {
                        tFunctionLevel = (FunctionLevel) tIApprovalLevel;
                        break;
                    }
                }
            }
        }
        return tFunctionLevel;
    }

    /**
     * The class test uses equals rather than instanceof, so a level whose class is a subclass of
     * pClass is not matched. A null pName matches nothing and the method returns null.
     */
    public IApprovalLevel getApprovalLvlByName(String pName, Class pClass) {
        Iterator it = this.getApprovalLevels().iterator();
        IApprovalLevel tLvl = null;
        while (it.hasNext()) {
            tLvl = (IApprovalLevel) it.next();
            if (tLvl.getName().equals(pName) && tLvl.getClass().equals(pClass))
                return tLvl;
        }
        return null;
    }

    /**
     * Checks for a name clash only within the same kind of level. Because && binds tighter than
     * ||, the test reads (both FunctionLevel) or (both OrganizationUnitLevel). For example, a new
     * FunctionLevel "Manager" clashes with an existing FunctionLevel "Manager" but not with an
     * OrganizationUnitLevel "Manager". A pAppLvl of any other type always gives false.
     */
    public boolean checkApprovelLevelIsExisted(IApprovalLevel pAppLvl) {
        Iterator it = this.getApprovalLevels().iterator();
        IApprovalLevel tLvl = null;
        while (it.hasNext()) {
            tLvl = (IApprovalLevel) it.next();
            if (tLvl instanceof FunctionLevel && pAppLvl instanceof FunctionLevel
                    || tLvl instanceof OrganizationUnitLevel && pAppLvl instanceof OrganizationUnitLevel) {
                if (tLvl.getName().equals(pAppLvl.getName()))
                    return true;
            }
        }
        return false;
    }

    /**
     * Matches on getId() with exact equals after the same blank-argument check used by the name
     * lookups.
     */
    public Group findGroup(String pId) {
        Group tRtn = null;
        if (pId == null || pId.trim().length() == 0) {
            throw new java.lang.IllegalArgumentException(
                    "The argument 'pId' cannot be null or empty.");
        }
        java.util.Iterator tIterGroups = this.getGroups().iterator();
        Group tTemp = null;
        while (tIterGroups.hasNext()) {
            tTemp = (Group) tIterGroups.next();
            if (pId.equals(tTemp.getId())) {
                tRtn = tTemp;
                break;
            }
        }
        return tRtn;
    }

    /**
     * Searches employees rather than a user collection and compares the id of each employee's
     * User. Each employee is expected to have a user, since getUser() is dereferenced without a
     * null check. Returns null when no employee's user has that id.
     */
    public User findUser(String pId) {
        User tRtn = null;
        if (pId == null || pId.trim().length() == 0) {
            throw new java.lang.IllegalArgumentException(
                    "Argument 'pId' cannot be null or empty string.");
        }
        java.util.Iterator tIterEmployees = this.getEmployees().iterator();
        Employee tEmployee = null;
        User tUser = null;
        while (tIterEmployees.hasNext()) {
            tEmployee = (Employee) tIterEmployees.next();
            User tTempUser = tEmployee.getUser();
            if (pId.equals(tTempUser.getId())) {
                tUser = tTempUser;
                break;
            }
        }
        return tUser;
    }

    /**
     * Looks up a unit by getId() in the same way findGroup looks up a group.
     */
    public OrganizationUnit findOrganizationUnit(String pId) {
        OrganizationUnit tRtn = null;
        if (pId == null || pId.trim().length() == 0) {
            throw new java.lang.IllegalArgumentException(
                    "The argument 'pId' cannot be null or empty.");
        }
        java.util.Iterator tIterOrganizationUnits = this.getOrganizationUnits()
                .iterator();
        OrganizationUnit tTemp = null;
        while (tIterOrganizationUnits.hasNext()) {
            tTemp = (OrganizationUnit) tIterOrganizationUnits.next();
            if (pId.equals(tTemp.getId())) {
                tRtn = tTemp;
                break;
            }
        }
        return tRtn;
    }

    /**
     * Uses the same blank check and exact-name scan as findFunctionDefinition, applied to titles.
     */
    public TitleDefinition findTitleDefinition(String pName) {
        TitleDefinition tRtn = null;
        if (pName == null || pName.trim().length() == 0) {
            throw new java.lang.IllegalArgumentException(
                    "The argument 'pName' cannot be null or empty.");
        }
        java.util.Iterator tIterTitleDefinitions = this
                .getTitleDefinitions().iterator();
        TitleDefinition tTemp = null;
        while (tIterTitleDefinitions.hasNext()) {
            tTemp = (TitleDefinition) tIterTitleDefinitions.next();
            if (pName.equals(tTemp.getName())) {
                tRtn = tTemp;
                break;
            }
        }
        return tRtn;
    }

    /**
     * Uses the same blank check and exact-name scan as findFunctionDefinition, applied to roles.
     */
    public RoleDefinition findRoleDefinition(String pName) {
        RoleDefinition tRtn = null;
        if (pName == null || pName.trim().length() == 0) {
            throw new java.lang.IllegalArgumentException(
                    "The argument 'pName' cannot be null or empty.");
        }
        java.util.Iterator tIterRoleDefinitions = this
                .getRoleDefinitions().iterator();
        RoleDefinition tTemp = null;
        while (tIterRoleDefinitions.hasNext()) {
            tTemp = (RoleDefinition) tIterRoleDefinitions.next();
            if (pName.equals(tTemp.getName())) {
                tRtn = tTemp;
                break;
            }
        }
        return tRtn;
    }

    /**
     * Removing a member that is not present is not an error; it is only logged at debug level with
     * the member's OID.
     */
    public void removeApprovalLevel(IApprovalLevel pMember) {
        if (pMember == null) {
            throw new java.lang.IllegalArgumentException(
                    "The argument 'pMember' cannot be null");
        }
        if (this.getApprovalLevels().contains(pMember)) {
            this.getApprovalLevels().remove(pMember);
        } else {
            String tKey = pMember.getOID();
            log.debug("The argument 'pMember' does not exist. The key of the 'pMember' is "
                    + tKey);
        }
    }

    public Collection getFunctionDefinitions() {
        if (functionDefinitions == null) {
            if (super.isDto()) {
                functionDefinitions = new HashSet<>();
            } else {
                try {
                    functionDefinitions = (Collection) Class.forName(
                            "com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("Fail to initialize collection-attribute.", e);
                }
            }
        }
        return functionDefinitions;
    }

    public void setFunctionDefinitions(Collection pNewValue) {
        this.functionDefinitions = pNewValue;
    }

    public Collection getGroups() {
        if (groups == null) {
            if (super.isDto()) {
                this.groups = new HashSet<>();
            } else {
                try {
                    groups = (Collection) Class.forName(
                            "com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("Fail to initialize collection-attribute.", e);
                }
            }
        }
        return groups;
    }

    public void setGroups(Collection pNewValue) {
        this.groups = pNewValue;
    }

    public Collection getRoleDefinitions() {
        if (roleDefinitions == null) {
            if (super.isDto()) {
                roleDefinitions = new HashSet<>();
            } else {
                try {
                    roleDefinitions = (Collection) Class.forName(
                            "com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("Fail to initialize collection-attribute.", e);
                }
            }
        }
        return roleDefinitions;
    }

    public void setRoleDefinitions(Collection pNewValue) {
        this.roleDefinitions = pNewValue;
    }

    public Collection getTitleDefinitions() {
        if (titleDefinitions == null) {
            if (super.isDto()) {
                titleDefinitions = new java.util.HashSet<>();
            } else {
                try {
                    titleDefinitions = (Collection) Class.forName(
                            "com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("Fail to initialize collection-attribute.", e);
                }
            }
        }
        return titleDefinitions;
    }

    public void setTitleDefinitions(Collection pNewValue) {
        this.titleDefinitions = pNewValue;
    }

    public Collection getOrgUnitProperties() {
        if (orgUnitProperties == null) {
            if (super.isDto()) {
                orgUnitProperties = new java.util.HashSet<>();
            } else {
                try {
                    orgUnitProperties = (Collection) Class.forName(
                            "com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("Fail to initialize collection-attribute.", e);
                }
            }
        }
        return orgUnitProperties;
    }

    public void setOrgUnitProperties(Collection pNewValue) {
        this.orgUnitProperties = pNewValue;
    }

    public Collection getOrganizationUnits() {
        if (organizationUnits == null) {
            if (super.isDto()) {
                organizationUnits = new java.util.HashSet<>();
            } else {
                try {
                    organizationUnits = (Collection) Class.forName(
                            "com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("Fail to initialize collection-attribute.", e);
                }
            }
        }
        return organizationUnits;
    }

    public void setOrganizationUnits(Collection pNewValue) {
        this.organizationUnits = pNewValue;
    }

    public Collection getResources() {
        if (resources == null) {
            if (super.isDto()) {
                resources = new java.util.HashSet<>();
            } else {
                try {
                    resources = (Collection) Class.forName(
                            "com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("Fail to initialize collection-attribute.", e);
                }
            }
        }
        return resources;
    }

    public void setResources(Collection pNewValue) {
        this.resources = pNewValue;
    }

    public Collection getEmployees() {
        if (employees == null) {
            if (super.isDto()) {
                employees = new java.util.HashSet<>();
            } else {
                try {
                    employees = (Collection) Class.forName(
                            "com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("Fail to initialize collection-attribute.", e);
                }
            }
        }
        return employees;
    }

    public void setEmployees(Collection pNewValue) {
        this.employees = pNewValue;
    }

    /**
     * The back-reference is set only after a successful insert. A duplicate is logged and its
     * organization link is left untouched.
     */
    public void addEmployee(Employee pMember) {
        if (pMember == null) {
            throw new java.lang.IllegalArgumentException(
                    "The argument 'pMember' cannot be null");
        }
        if (this.getEmployees().contains(pMember)) {
            String tKey = pMember.getOID();
            log.debug("Argument 'pMember' is duplicate. Key value of 'pMember' is "
                    + tKey);
        } else {
            this.getEmployees().add(pMember);
            pMember.setOrganization(this);
        }
    }

    /**
     * Removal does not clear pMember's organization reference that addEmployee set. An absent
     * member is only logged.
     */
    public void removeEmployee(Employee pMember) {
        if (pMember == null) {
            throw new java.lang.IllegalArgumentException(
                    "Argument 'pMember' cannot be null");
        }
        if (this.getEmployees().contains(pMember)) {
            this.getEmployees().remove(pMember);
        } else {
            String tKey = pMember.getOID();
            log.debug("Argument 'pMember' does not exist. Key of the 'pMember' is "
                    + tKey);
        }

    }

    public String getId() {
        return id;
    }

    public void setId(String pNewValue) {
        this.id = pNewValue;
    }

    public String getName() {
        return name;
    }

    public void setName(String pNewValue) {
        this.name = pNewValue;
    }

    /**
     * Replaces the calendar set wholesale. This class has no per-item add or remove for calendars.
     */
    public void setCalendars(Collection pNewValue) {
        this.calendars = pNewValue;
    }

    /**
     * Uses the same lazy creation as the other collection getters: a HashSet for a DTO, otherwise
     * ManageableSet created by reflection.
     */
    public Collection getCalendars() {
        if (calendars == null) {
            if (super.isDto()) {
                calendars = new java.util.HashSet<>();
            } else {
                try {
                    calendars = (Collection) Class.forName(
                            "com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("Fail to initialize collection-attribute.", e);
                }
            }
        }
        return calendars;
    }

    /**
     * Builds a new HashSet on each call, so removing through the returned iterator does not change
     * this organization's collections. Employees contribute their User rather than themselves. For
     * example, 3 employees, 2 units, 1 group and no resources give at most 6 elements, fewer if
     * any objects are equal.
     */
    public java.util.Iterator iteratorParticipants() {
        Set tTempSet = new HashSet<>();
        java.util.Iterator tIterEmployees = this.getEmployees().iterator();
        Employee tEmployee = null;
        while (tIterEmployees.hasNext()) {
            tEmployee = (Employee) tIterEmployees.next();
            tTempSet.add(tEmployee.getUser());
        }
        // Objects that are equal across the four sources appear only once, and iteration order is
        // not tied to the insertion order.
        tTempSet.addAll(this.getOrganizationUnits());
        tTempSet.addAll(this.getGroups());
        tTempSet.addAll(this.getResources());
        return tTempSet.iterator();
    }

}
