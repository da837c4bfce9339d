/*
 * Declares the in-process business contract of the OrganizationManagerAPI enterprise bean. It
 * covers organizations, organization units, groups, users, role, title and function definitions,
 * unit levels and unit properties, along with working-time, due-date and absence queries. Clients
 * obtain an instance from OrganizationManagerAPILocalHome.create(). Because the interface extends
 * EJBLocalObject, its methods declare no RemoteException. Every create and delete method here
 * takes a Collection of domain objects, whereas OrganizationManagerLocal offers the matching
 * operations one object or one id at a time. Failures surface as checked exceptions from the
 * services.exception package, and the set of exceptions differs from method to method.
 */
package com.welrivel.nana.services.organization;

import com.welrivel.nana.data_transfer.OrganizationForListDTO;
import com.welrivel.nana.domain.organization.ApprovalLevelType;
import com.welrivel.nana.domain.organization.FunctionDefinition;
import com.welrivel.nana.domain.organization.FunctionLevel;
import com.welrivel.nana.domain.organization.Group;
import com.welrivel.nana.domain.organization.Organization;
import com.welrivel.nana.domain.organization.OrganizationUnit;
import com.welrivel.nana.domain.organization.OrganizationUnitLevel;
import com.welrivel.nana.domain.organization.OrganizationUnitProperty;
import com.welrivel.nana.domain.organization.RoleDefinition;
import com.welrivel.nana.domain.organization.TitleDefinition;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.ServiceException;

import java.util.Set;

/**
 * Local interface for Enterprise Bean: OrganizationManagerAPI
 */
public interface OrganizationManagerAPILocal extends javax.ejb.EJBLocalObject {
    /**
     * Returns the user's working time between the two timestamps as a long. The same signature in
     * OrganizationManagerLocal is documented as the actual working time with temporary absences
     * removed. NotFoundException is the only checked exception declared, so callers have no
     * ServiceException path to handle here.
     */
    public long countWorkingTime(java.lang.String userId,
        java.sql.Timestamp assignmentTime, java.sql.Timestamp dueDate)
        throws com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Creates every function definition in the collection in one call. The single-item counterpart
     * is OrganizationManagerLocal.create(FunctionDefinition). The declaration does not say whether
     * items created before a failure remain, so callers should not rely on all-or-nothing
     * behaviour.
     */
    public void createFunctionDef(java.util.Collection<FunctionDefinition> arFunctionDefs)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotCreateException;

    /**
     * Batch form of OrganizationManagerLocal.create(FunctionLevel). Failures surface as
     * ServiceException or CannotCreateException.
     */
    public void createFunctionLevel(java.util.Collection<FunctionLevel> arFunctionLevels)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotCreateException;

    /**
     * Batch form of OrganizationManagerLocal.create(Group).
     */
    public void createGroup(java.util.Collection<Group> arGroups)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotCreateException;

    /**
     * Batch form of OrganizationManagerLocal.create(Organization).
     */
    public void createOrg(java.util.Collection<Organization> arOrgs)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotCreateException;

    /**
     * Batch form of OrganizationManagerLocal.create(OrganizationUnit).
     */
    public void createOrgUnit(java.util.Collection<OrganizationUnit> arOrgUnits)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotCreateException;

    /**
     * Batch form of OrganizationManagerLocal.create(OrganizationUnitLevel). It declares the same
     * two exceptions as the other create methods, only listed in another order.
     */
    public void createOrgUnitLevel(java.util.Collection<OrganizationUnitLevel> arOrgUnitLevels)
        throws com.welrivel.nana.services.exception.CannotCreateException,
        com.welrivel.nana.services.exception.ServiceException;

    /**
     * Batch form of OrganizationManagerLocal.create(OrganizationUnitProperty).
     */
    public void createOrgUnitProperty(java.util.Collection<OrganizationUnitProperty> arOrgUnitProperties)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotCreateException;

    /**
     * Batch form of OrganizationManagerLocal.create(RoleDefinition).
     */
    public void createRoleDef(java.util.Collection<RoleDefinition> arRoleDefs)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotCreateException;

    /**
     * Batch form of OrganizationManagerLocal.create(TitleDefinition).
     */
    public void createTitleDef(java.util.Collection<TitleDefinition> arTitleDefs)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotCreateException;

    /**
     * Batch form of OrganizationManagerLocal.create(User).
     */
    public void createUser(java.util.Collection<User> arUsers)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotCreateException;

    /**
     * Deletes function definitions passed as domain objects, while the per-item
     * OrganizationManagerLocal.deleteFunctionDef takes a String id. NotFoundException is declared
     * alongside CannotDeleteException, so a missing item and a refused deletion reach the caller
     * as different exception types.
     */
    public void deleteFunctionDef(java.util.Collection<FunctionDefinition> arFunctionDefs)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotDeleteException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Batch form of OrganizationManagerLocal.deleteFunctionLevel(String), taking the objects
     * instead of their ids.
     */
    public void deleteFunctionLevel(java.util.Collection<FunctionLevel> arFunctionLevels)
        throws com.welrivel.nana.services.exception.NotFoundException,
        com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotDeleteException;

    /**
     * Batch form of OrganizationManagerLocal.deleteGroup(String), taking Group objects.
     */
    public void deleteGroup(java.util.Collection<Group> arGroups)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotDeleteException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Batch form of OrganizationManagerLocal.deleteOrg(String), taking Organization objects.
     */
    public void deleteOrg(java.util.Collection<Organization> arOrgs)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotDeleteException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * This is the only delete method with a cascade flag. One flag applies to the whole
     * collection, so every unit in a single call is deleted with the same cascade choice. To mix
     * choices, split the units into separate calls. It mirrors
     * OrganizationManagerLocal.deleteOrgUnit(String, boolean), which takes one id instead of
     * objects.
     */
    public void deleteOrgUnit(java.util.Collection<OrganizationUnit> arOrgUnits, boolean cascade)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotDeleteException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Batch form of OrganizationManagerLocal.deleteOrgUnitLevel(String).
     */
    public void deleteOrgUnitLevel(java.util.Collection<OrganizationUnitLevel> arOrgUnitLevels)
        throws com.welrivel.nana.services.exception.NotFoundException,
        com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotDeleteException;

    /**
     * Batch form of OrganizationManagerLocal.deleteOrgUnitProperty(String).
     */
    public void deleteOrgUnitProperty(java.util.Collection<OrganizationUnitProperty> arOrgUnitProperties)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotDeleteException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Batch form of OrganizationManagerLocal.deleteRoleDef(String).
     */
    public void deleteRoleDef(java.util.Collection<RoleDefinition> arRoleDefs)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotDeleteException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Batch form of OrganizationManagerLocal.deleteTitleDef(String).
     */
    public void deleteTitleDef(java.util.Collection<TitleDefinition> arTitleDefs)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotDeleteException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Deletes users passed as User objects. The per-item form in OrganizationManagerLocal takes a
     * user id String.
     */
    public void deleteUser(java.util.Collection<User> arUsers)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotDeleteException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Takes no arguments and returns the whole export as one String. ServiceException is the only
     * declared failure.
     */
    public java.lang.String exportUserXml()
        throws com.welrivel.nana.services.exception.ServiceException;

    /**
     * Returns a raw Set, so the compiler does not check element types and callers must cast each
     * element. NotFoundException is the only declared checked exception.
     */
    public java.util.Set fetchActorsOfRoleDef(java.lang.String id,
        java.lang.String orgId, boolean isIncludeSubOrgNode)
        throws com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Takes a start Timestamp and an int span and returns a Timestamp. This is the reverse shape
     * of countWorkingTime, which takes two Timestamps and returns a long. The int is named
     * durationInMinutes here but WorkingTimeInMinutes in OrganizationManagerLocal.
     */
    public java.sql.Timestamp fetchDueDate(java.lang.String userId,
        java.sql.Timestamp assignmentTime, int durationInMinutes)
        throws com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Returns a raw Map, so key and value types are unchecked and callers must cast. The
     * OrganizationManagerLocal version names its parameter userId.
     */
    public java.util.Map fetchEmployeeIdByUserId(java.lang.String userID)
        throws com.welrivel.nana.services.exception.ServiceException;

    /**
     * Returns a single String rather than a collection. ServiceException is the only declared
     * failure.
     */
    public java.lang.String fetchOrgUnitOfUserId(java.lang.String id)
        throws com.welrivel.nana.services.exception.ServiceException;

    /**
     * Shares its name with OrganizationManagerLocal.fetchUserAndOrgUnitOID, whose two String
     * parameters are named unitOID and roleID rather than userID and orgID. Types do not enforce
     * which value goes in which position, so check the implementation before passing values
     * through. The result is a raw Map.
     */
    public java.util.Map fetchUserAndOrgUnitOID(java.lang.String userID,
        java.lang.String orgID)
        throws com.welrivel.nana.services.exception.ServiceException;

    /**
     * Returns an IAssignee from the workflow_engine package, whereas findParticipant returns the
     * organization package's Participant. Both take one String id and declare only
     * NotFoundException.
     */
    public com.welrivel.nana.domain.workflow_engine.IAssignee findIAssignee(
        java.lang.String id)
        throws com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Counterpart of findIAssignee that returns the organization-side Participant type.
     */
    public com.welrivel.nana.domain.organization.Participant findParticipant(
        java.lang.String id)
        throws com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Takes the user, a role definition id and a process package id. The OrganizationManagerLocal
     * method of the same name takes five arguments instead, including an isIncludeFirstLevel flag
     * and a raw Set of users, so the two are not interchangeable.
     */
    public com.welrivel.nana.domain.organization.User findSubstituteOfProcessPackage(
        com.welrivel.nana.domain.organization.User user,
        java.lang.String roleDefId, java.lang.String processPackageId)
        throws com.welrivel.nana.services.exception.NotFoundException;

    /**
     * The lookup key is named namespace here, while OrganizationManagerLocal.findUser names it
     * userId. getUserDTO(String) also takes a namespace-named key but declares only
     * NotFoundException.
     */
    public com.welrivel.nana.domain.organization.User findUser(
        java.lang.String namespace)
        throws com.welrivel.nana.services.exception.NotFoundException,
        com.welrivel.nana.services.exception.ServiceException;

    /**
     * Takes an OrgNodeType value besides orgId and returns a raw Set. getSubNodesOfOrgNode has the
     * same parameter types but returns a raw List and additionally declares NotFoundException.
     */
    public java.util.Set getFirstLevelChildrenOfOrg(java.lang.String orgId,
        com.welrivel.nana.data_transfer.enumTypes.OrgNodeType OrgNodeType)
        throws com.welrivel.nana.services.exception.ServiceException;

    /**
     * One-argument lookup. Its OrganizationManagerLocal counterpart names the parameter
     * functionDefOID, while the two-argument overload there pairs functionDefId with orgId.
     */
    public com.welrivel.nana.domain.organization.FunctionDefinition getFunctionDef(
        java.lang.String id)
        throws com.welrivel.nana.services.exception.NotFoundException,
        com.welrivel.nana.services.exception.ServiceException;

    /**
     * Two-argument overload that narrows the lookup with an orgId. It declares the same exceptions
     * as the one-argument form.
     */
    public com.welrivel.nana.domain.organization.FunctionDefinition getFunctionDef(
        java.lang.String id, java.lang.String orgId)
        throws com.welrivel.nana.services.exception.NotFoundException,
        com.welrivel.nana.services.exception.ServiceException;

    /**
     * Returns a raw List, so the caller must cast its elements.
     */
    public java.util.List getFunctionDefs(java.lang.String orgId)
        throws com.welrivel.nana.services.exception.ServiceException;

    /**
     * Declares no checked exception here, whereas OrganizationManagerLocal.getFunctionLevels
     * declares ServiceException. Any error from this method can therefore only arrive as an
     * unchecked exception.
     */
    public java.util.List getFunctionLevels(java.lang.String id);

    /**
     * The single-argument OrganizationManagerLocal overload names its parameter groupNAME. This
     * overload declares only NotFoundException.
     */
    public com.welrivel.nana.domain.organization.Group getGroupDTO(
        java.lang.String id)
        throws com.welrivel.nana.services.exception.NotFoundException;

    /**
     * The matching OrganizationManagerLocal overload pairs id with unitID, whereas this interface
     * calls the second argument orgID.
     */
    public com.welrivel.nana.domain.organization.Group getGroupDTO(
        java.lang.String id, java.lang.String orgID)
        throws com.welrivel.nana.services.exception.NotFoundException,
        com.welrivel.nana.services.exception.ServiceException;

    /**
     * Returns a String for the given oid. NotFoundException is not declared, so any failure
     * reaches callers as ServiceException or an unchecked exception.
     */
    public java.lang.String getOrganizationIdByOID(java.lang.String oid)
        throws com.welrivel.nana.services.exception.ServiceException;

    /**
     * getOrgDTO and getOrgDTOById both take one String and return an Organization. The
     * OrganizationManagerLocal getOrgDTO overload that takes a Set names its first argument name,
     * so the key each method expects must be checked in the implementation.
     */
    public com.welrivel.nana.domain.organization.Organization getOrgDTO(
        java.lang.String id)
        throws com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Lookup that declares only NotFoundException, like getOrgDTO(String).
     */
    public com.welrivel.nana.domain.organization.Organization getOrgDTOById(
        java.lang.String id)
        throws com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Returns a raw Set for the organization id. ServiceException is the only declared failure.
     */
    public java.util.Set getOrgNodes(java.lang.String orgId)
        throws com.welrivel.nana.services.exception.ServiceException;

    /**
     * The Set<String> argument is typed, unlike the raw collections returned elsewhere in this
     * interface.
     */
    public com.welrivel.nana.domain.organization.Organization getOrgDTO(
        java.lang.String id, java.util.Set<String> orgOgNodeIDs)
        throws com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Its parameters are named orgIdOrProjectId and orgUnitIDs, while the matching
     * OrganizationManagerLocal overload names them id and orgOgNodeIDs.
     */
    public com.welrivel.nana.domain.organization.Organization getOrgDTOById(
        java.lang.String orgIdOrProjectId, java.util.Set<String> orgUnitIDs)
        throws com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Single-key unit lookup that declares only NotFoundException.
     */
    public com.welrivel.nana.domain.organization.OrganizationUnit getOrgUnitDTO(
        java.lang.String id)
        throws com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Looks a unit up by a String, an organization id and an OrganizationUnitType. The
     * OrganizationManagerLocal overload names the first argument name, not id.
     */
    public com.welrivel.nana.domain.organization.OrganizationUnit getOrgUnitDTO(
        java.lang.String id, java.lang.String orgId,
        com.welrivel.nana.domain.organization.OrganizationUnitType orgUnitType)
        throws com.welrivel.nana.services.exception.NotFoundException,
        com.welrivel.nana.services.exception.ServiceException;

    /**
     * Like getFunctionLevels, this declares no checked exception here, though the
     * OrganizationManagerLocal version declares ServiceException.
     */
    public java.util.List getOrgUnitLevels(java.lang.String id);

    /**
     * Returns a raw List. ServiceException is the only declared failure.
     */
    public java.util.List getOrgUnitProperties(java.lang.String id)
        throws com.welrivel.nana.services.exception.ServiceException;

    /**
     * Single-key property lookup that declares only NotFoundException.
     */
    public com.welrivel.nana.domain.organization.OrganizationUnitProperty getOrgUnitPropertyDTO(
        java.lang.String id)
        throws com.welrivel.nana.services.exception.NotFoundException;

    /**
     * The OrganizationManagerLocal overload names these arguments userName and orgId.
     */
    public com.welrivel.nana.domain.organization.OrganizationUnitProperty getOrgUnitPropertyDTO(
        java.lang.String id, java.lang.String orgunitid)
        throws com.welrivel.nana.services.exception.NotFoundException,
        com.welrivel.nana.services.exception.ServiceException;

    /**
     * Returns one String rather than a collection. OrganizationManagerLocal names the parameter
     * userId instead of organizationId.
     */
    public java.lang.String getProjectsWithOrganizationId(
        java.lang.String organizationId)
        throws com.welrivel.nana.services.exception.ServiceException;

    /**
     * One-argument role definition lookup that declares both NotFoundException and
     * ServiceException.
     */
    public com.welrivel.nana.domain.organization.RoleDefinition getRoleDef(
        java.lang.String id)
        throws com.welrivel.nana.services.exception.NotFoundException,
        com.welrivel.nana.services.exception.ServiceException;

    /**
     * Two-argument overload. OrganizationManagerLocal names its arguments roleNAME and orgname.
     */
    public com.welrivel.nana.domain.organization.RoleDefinition getRoleDef(
        java.lang.String id, java.lang.String orgId)
        throws com.welrivel.nana.services.exception.NotFoundException,
        com.welrivel.nana.services.exception.ServiceException;

    /**
     * Returns a raw List. The OrganizationManagerLocal version names its parameter orgName, not
     * orgId.
     */
    public java.util.List getRoleDefs(java.lang.String orgId)
        throws com.welrivel.nana.services.exception.ServiceException;

    /**
     * Raw List result. It declares NotFoundException, which getFirstLevelChildrenOfOrg does not.
     */
    public java.util.List getSubNodesOfOrgNode(java.lang.String orgId,
        com.welrivel.nana.data_transfer.enumTypes.OrgNodeType OrgNodeType)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * One-argument title definition lookup.
     */
    public com.welrivel.nana.domain.organization.TitleDefinition getTitleDef(
        java.lang.String id)
        throws com.welrivel.nana.services.exception.NotFoundException,
        com.welrivel.nana.services.exception.ServiceException;

    /**
     * OrganizationManagerLocal names these arguments titleNAME and orgName.
     */
    public com.welrivel.nana.domain.organization.TitleDefinition getTitleDef(
        java.lang.String id, java.lang.String orgId)
        throws com.welrivel.nana.services.exception.NotFoundException,
        com.welrivel.nana.services.exception.ServiceException;

    /**
     * Raw List result with ServiceException as the only declared failure.
     */
    public java.util.List getTitleDefs(java.lang.String orgId)
        throws com.welrivel.nana.services.exception.ServiceException;

    /**
     * The namespace-named single-key user lookup. It declares only NotFoundException.
     */
    public com.welrivel.nana.domain.organization.User getUserDTO(
        java.lang.String namespace)
        throws com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Two-argument overload. The OrganizationManagerLocal overload of getUserDTO names its second
     * argument ldapID rather than orgName, so check what the implementation passes.
     */
    public com.welrivel.nana.domain.organization.User getUserDTO(
        java.lang.String name, java.lang.String orgName)
        throws com.welrivel.nana.services.exception.NotFoundException,
        com.welrivel.nana.services.exception.ServiceException;

    /**
     * Lookup by id, as opposed to getUserDTO's namespace-named key. OrganizationManagerLocal
     * additionally offers getUserDTOByLdapId.
     */
    public com.welrivel.nana.domain.organization.User getUserDTOById(
        java.lang.String id)
        throws com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Returns the same UserProfileForManagerDTO type that update(UserProfileForManagerDTO)
     * accepts, so a caller can read a profile, change it and pass it back.
     */
    public com.welrivel.nana.data_transfer.UserProfileForManagerDTO getUserProfileForManagerDTO(
        java.lang.String id)
        throws com.welrivel.nana.services.exception.NotFoundException,
        com.welrivel.nana.services.exception.ServiceException;

    /**
     * Sets an absence period between the two timestamps for the user. This interface has no method
     * to withdraw such a period; OrganizationManagerLocal provides that as removeAbsenceRecord.
     */
    public void setUserAbsence(java.lang.String userId,
        java.sql.Timestamp startTime, java.sql.Timestamp endTime)
        throws com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Single-object update, unlike the collection-taking update methods around it. It declares no
     * CannotUpdateException.
     */
    public void update(
        com.welrivel.nana.data_transfer.UserProfileForManagerDTO dto)
        throws com.welrivel.nana.services.exception.NotFoundException,
        com.welrivel.nana.services.exception.ServiceException;

    /**
     * Batch form of OrganizationManagerLocal.update(FunctionDefinition). Besides ServiceException,
     * it reports CannotUpdateException and NotFoundException as distinct types.
     */
    public void updateFunctionDef(java.util.Collection<FunctionDefinition> arFunctionDefs)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotUpdateException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Batch form of OrganizationManagerLocal.update(FunctionLevel).
     */
    public void updateFunctionLevel(java.util.Collection<FunctionLevel> arFunctionLevels)
        throws com.welrivel.nana.services.exception.NotFoundException,
        com.welrivel.nana.services.exception.CannotUpdateException,
        com.welrivel.nana.services.exception.ServiceException;

    /**
     * Batch form of OrganizationManagerLocal.update(Group). Group membership changes go through
     * updateGroupUser instead.
     */
    public void updateGroup(java.util.Collection<Group> arGroups)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotUpdateException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Batch form of OrganizationManagerLocal.update(Organization).
     */
    public void updateOrg(java.util.Collection<Organization> arOrgs)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotUpdateException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Because generics are erased, this overload's erased signature is update(Collection), and no
     * other update(Collection) overload can coexist with it. Unlike updateOrg, it declares no
     * CannotUpdateException.
     */
    public void update(java.util.Collection<OrganizationForListDTO> arDtos)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Batch form of OrganizationManagerLocal.update(OrganizationUnit).
     */
    public void updateOrgUnit(java.util.Collection<OrganizationUnit> arOrgUnits)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotUpdateException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Batch form of OrganizationManagerLocal.update(OrganizationUnitLevel).
     */
    public void updateOrgUnitLevel(java.util.Collection<OrganizationUnitLevel> arOrgUnitLevels)
        throws com.welrivel.nana.services.exception.NotFoundException,
        com.welrivel.nana.services.exception.CannotUpdateException,
        com.welrivel.nana.services.exception.ServiceException;

    /**
     * Batch form of OrganizationManagerLocal.update(OrganizationUnitProperty).
     */
    public void updateOrgUnitProperty(java.util.Collection<OrganizationUnitProperty> arOrgUnitProperties)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotUpdateException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Takes a collection of User objects. OrganizationManagerLocal has the single-user relation
     * methods updateUserUnitRelation and updateUserOrgRelation.
     */
    public void updateOrgUnitUserRealtion(java.util.Collection<User> arUsers)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotUpdateException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Batch form of OrganizationManagerLocal.update(RoleDefinition).
     */
    public void updateRoleDef(java.util.Collection<RoleDefinition> arRoleDefs)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotUpdateException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Batch form of OrganizationManagerLocal.update(TitleDefinition).
     */
    public void updateTitleDef(java.util.Collection<TitleDefinition> arTitleDefs)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotUpdateException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Batch form of OrganizationManagerLocal.updateUserWithOriginalRoles(User). updateUser takes
     * the same collection type, so the method is chosen by name, not by argument type.
     */
    public void updateUserWithOriginalRoles(java.util.Collection<User> arUsers)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotUpdateException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Batch form of OrganizationManagerLocal.update(User).
     */
    public void updateUser(java.util.Collection<User> arUsers)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotUpdateException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Besides ServiceException and NotFoundException, it declares WrongPasswordException and
     * CannotUpdateLDAPPWException, so callers must handle each separately.
     */
    public void updateUserPassword(java.lang.String userID,
        java.lang.String passwordOld, java.lang.String passwordNew)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.NotFoundException,
        com.welrivel.nana.services.exception.WrongPasswordException,
        com.welrivel.nana.services.exception.CannotUpdateLDAPPWException;

    /**
     * 查询指定部门、指定级别的审批针对某种操作的步骤数
     * 
     * @param orgNodeID
     *            java.lang.String
     * @param orgUnitID
     *            java.lang.String
     * @param approvalLevelType
     *            com.welrivel.nana.domain.organization.ApprovalLevelType
     * @return int
     */
    public int getApprovalLevelValue(String orgNodeID,
        String orgUnitID, ApprovalLevelType approvalLevelType)
        throws com.welrivel.nana.services.exception.ServiceException;

    /**
     * Takes two String ids. It declares the same three exceptions as the batch update methods,
     * though it works on a single pair.
     */
    public void updateUnitRelation(String unitId, String unitRelationId)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotUpdateException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * 根据输入的字符串查询NaNa本地系统里的信息，返回一个User对象
     * 
     * @param userKey
     *            java.lang.String
     * @return com.welrivel.nana.domain.organization.User
     * @exception com.welrivel.nana.services.exception.NotFoundException
     */
    public com.welrivel.nana.domain.organization.User queryUserFromNaNa(
        java.lang.String userKey)
        throws com.welrivel.nana.services.exception.NotFoundException;

    /**
     * 根据输入的userNanaId查询NaNa本地系统里的信息，返回一个User对象
     * 
     * @param userNanaId
     *            java.lang.String
     * @return com.welrivel.nana.domain.organization.User
     */
    public com.welrivel.nana.domain.organization.User queryUserByIdFromNaNa(
        java.lang.String userNanaId)
        throws com.welrivel.nana.services.exception.NotFoundException;

    /**
     * 只更新用户信息。
     */
    public void updateUserOnly(java.util.List<User> listOfUses)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotUpdateException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * 更新用户组关系
     * 
     * @param groupId
     * @param addedUserIdsInTheGroup
     * @param removedUserIdsInTheGroup
     * @throws ServiceException
     * @throws CannotUpdateException
     */
    public void updateGroupUser(String groupId,
        Set<String> addedUserIdsInTheGroup, Set<String> removedUserIdsInTheGroup)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotUpdateException,
        com.welrivel.nana.services.exception.NotFoundException;
}
