/*
 * Local EJB view over the organization model: it creates, updates and deletes function, role and
 * title definitions, function levels, groups, organizations, units, unit levels, unit properties
 * and users, looks them up by id or by name within an organization, and computes working days,
 * working time and due dates per participant. Most methods declare checked service exceptions, so
 * callers handle lookup, create, update and delete failures separately. Views are obtained from
 * OrgIntegrationLocalHome.create, and as an EJBLocalObject it is reachable only by callers running
 * in the same JVM.
 */
package com.welrivel.nana.services.organization;

import com.welrivel.nana.data_transfer.UserProfileForManagerDTO;
import com.welrivel.nana.data_transfer.triNa.EmployeeDto;
import com.welrivel.nana.domain.organization.ApprovalLevelType;
import com.welrivel.nana.domain.organization.Employee;
import com.welrivel.nana.domain.organization.FunctionDefinition;
import com.welrivel.nana.domain.organization.FunctionLevel;
import com.welrivel.nana.domain.organization.Group;
import com.welrivel.nana.domain.organization.Organization;
import com.welrivel.nana.domain.organization.OrganizationUnit;
import com.welrivel.nana.domain.organization.OrganizationUnitLevel;
import com.welrivel.nana.domain.organization.OrganizationUnitProperty;
import com.welrivel.nana.domain.organization.OrganizationUnitType;
import com.welrivel.nana.domain.organization.Participant;
import com.welrivel.nana.domain.organization.RoleDefinition;
import com.welrivel.nana.domain.organization.TitleDefinition;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.workflow_engine.IAssignee;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.CannotUpdateLDAPPWException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.exception.WrongPasswordException;

import java.sql.Timestamp;

public interface OrgIntegrationLocal extends javax.ejb.EJBLocalObject {
    /**
     * Both working-time methods take a participant id plus two timestamps; this one returns an int
     * count, countWorkingTime a long.
     */
    int countWorkingDays(String participantID, java.sql.Timestamp startTime, java.sql.Timestamp endTime) throws NotFoundException;

    long countWorkingTime(String participantID, java.sql.Timestamp startDay, java.sql.Timestamp endDay) throws NotFoundException;

    /**
     * Each create method takes a fully built domain object, returns nothing and reports failure
     * only through its declared exceptions.
     */
    void createFunctionDef(FunctionDefinition func) throws ServiceException, CannotCreateException;

    void createFunctionLevel(FunctionLevel level) throws ServiceException, CannotCreateException;

    void createGroup(Group group) throws ServiceException, CannotCreateException;

    void createOrg(Organization org) throws ServiceException, CannotCreateException;

    void createOrgUnit(OrganizationUnit unit) throws ServiceException, CannotCreateException;

    void createOrgUnitLevel(OrganizationUnitLevel level) throws CannotCreateException, ServiceException;

    void createOrgUnitProperty(OrganizationUnitProperty oup) throws ServiceException, CannotCreateException;

    void createRoleDef(RoleDefinition role) throws ServiceException, CannotCreateException;

    void createTitleDef(TitleDefinition title) throws ServiceException, CannotCreateException;

    void createUser(User user) throws ServiceException, CannotCreateException;

    /**
     * Every delete method from here to deleteUser, except deleteUserRoleH, comes in two overloads,
     * one taking the domain object and one its id string, with the same declared exceptions.
     */
    void deleteFunctionDef(FunctionDefinition function) throws ServiceException, CannotDeleteException, NotFoundException;

    void deleteFunctionDef(String functionDefinitionId) throws ServiceException, CannotDeleteException, NotFoundException;

    void deleteFunctionLevel(FunctionLevel level) throws NotFoundException, ServiceException, CannotDeleteException;

    void deleteFunctionLevel(String levelId) throws NotFoundException, ServiceException, CannotDeleteException;

    void deleteGroup(Group group) throws ServiceException, CannotDeleteException, NotFoundException;

    void deleteGroup(String groupId) throws ServiceException, CannotDeleteException, NotFoundException;

    void deleteOrg(Organization org) throws ServiceException, CannotDeleteException, NotFoundException;

    void deleteOrg(String organizationId) throws ServiceException, CannotDeleteException, NotFoundException;

    /**
     * Unlike the other deletes, both unit deletes also take the isNotifyEnabled flag.
     */
    void deleteOrgUnit(OrganizationUnit unit, boolean isNotifyEnabled) throws ServiceException, CannotDeleteException, NotFoundException;

    void deleteOrgUnit(String organizationUnitId, boolean isNotifyEnabled) throws ServiceException, CannotDeleteException, NotFoundException;

    void deleteOrgUnitLevel(OrganizationUnitLevel oul) throws NotFoundException, ServiceException, CannotDeleteException;

    void deleteOrgUnitLevel(String levelId) throws NotFoundException, ServiceException, CannotDeleteException;

    void deleteOrgUnitProperty(OrganizationUnitProperty oup) throws ServiceException, CannotDeleteException, NotFoundException;

    void deleteOrgUnitProperty(String oupId) throws ServiceException, CannotDeleteException, NotFoundException;

    void deleteRoleDef(RoleDefinition role) throws ServiceException, CannotDeleteException, NotFoundException;

    void deleteRoleDef(String roleDefinitionId) throws ServiceException, CannotDeleteException, NotFoundException;

    void deleteTitleDef(String titleDefinitionId) throws ServiceException, CannotDeleteException, NotFoundException;

    void deleteTitleDef(TitleDefinition title) throws ServiceException, CannotDeleteException, NotFoundException;

    void deleteUser(String userId) throws ServiceException, CannotDeleteException, NotFoundException;

    void deleteUser(User u) throws ServiceException, CannotDeleteException, NotFoundException;

    /**
     * Takes the same EmployeeDto type that queryUserRoleH takes and returns, and declares only
     * ServiceException.
     */
    void deleteUserRoleH(EmployeeDto qudto) throws ServiceException;

    /**
     * Returns the export as one String, so the whole document is built in memory.
     */
    String exportUserXml() throws ServiceException;

    /**
     * The raw Set gives no compile-time element type, so callers must cast each element.
     */
    java.util.Set fetchActorsOfRoleDef(String idRoleDef, String idOrg, boolean isSubFlag) throws NotFoundException;

    /**
     * interval is working time in minutes, as in the other local views.
     */
    Timestamp fetchDueDate(String participantID, java.sql.Timestamp startDate, int interval) throws NotFoundException;

    /**
     * Find UserId, employeeId by employeeId
     *
     * @param empId
     */
    java.util.Map fetchEmployeeIdByUserId(String empId) throws ServiceException;

    /**
     * Returns a unit id as a plain String, not an OrganizationUnit.
     */
    String fetchOrgUnitOfUserId(String userId) throws ServiceException;

    /**
     * Fetch users Id who belong this projectId.
     *
     * @param organizationId the projectId which users belong
     */
    java.util.Map fetchUserAndOrgUnitOID(String empId, String organizationId) throws ServiceException;

    /**
     * These three look up one id but return different types; of the three, only findUser also
     * declares ServiceException.
     */
    IAssignee findIAssignee(String id) throws NotFoundException;

    Participant findParticipant(String id) throws NotFoundException;

    /**
     * Takes the user object itself together with process and package ids and returns a User.
     */
    User findSubstituteOfProcessPackage(User participant, String processId, String packageId) throws NotFoundException;

    User findUser(String participantID) throws NotFoundException, ServiceException;

    /**
     * Takes an OrgNodeType alongside the organization id and returns a raw Set.
     */
    java.util.Set getFirstLevelChildrenOfOrg(String organizationId, com.welrivel.nana.data_transfer.enumTypes.OrgNodeType nodeType) throws ServiceException;

    /**
     * Definition lookups come in two forms, by id or by name together with an organization id;
     * both forms declare the same two exceptions.
     */
    FunctionDefinition getFunctionDef(String id) throws NotFoundException, ServiceException;

    FunctionDefinition getFunctionDef(String functionDefinitionName, String organizationId) throws NotFoundException, ServiceException;

    java.util.List getFunctionDefs(String organizationId) throws ServiceException;

    /**
     * Both level lists take a projectId and, unlike their neighbours, declare no checked
     * exceptions.
     */
    java.util.List getFunctionLevels(String projectId);

    /**
     * For groups, and likewise users, only the name-and-organization form adds ServiceException.
     */
    Group getGroupDTO(String id) throws NotFoundException;

    Group getGroupDTO(String groupName, String organizationId) throws NotFoundException, ServiceException;

    String getOrganizationIdByOID(String empId) throws ServiceException;

    Organization getOrgDTO(String id) throws NotFoundException;

    Organization getOrgDTOById(String organizationId) throws NotFoundException;

    java.util.Set getOrgNodes(String organizationId) throws ServiceException;

    OrganizationUnit getOrgUnitDTO(String id) throws NotFoundException;

    /**
     * The unit lookup has three overloads: one id gives a single unit, topOrgId with a type gives
     * a raw List, and name, organization id and type give a single unit.
     */
    java.util.List getOrgUnitDTO(String topOrgId, OrganizationUnitType type) throws NotFoundException, ServiceException;

    OrganizationUnit getOrgUnitDTO(String organizationUnitName, String organizationId, OrganizationUnitType unitType) throws NotFoundException, ServiceException;

    java.util.List getOrgUnitLevels(String projectId);

    java.util.List getOrgUnitProperties(String organizationUnitID) throws ServiceException;

    OrganizationUnitProperty getOrgUnitPropertyDTO(String id) throws NotFoundException;

    OrganizationUnitProperty getOrgUnitPropertyDTO(String organizationUnitPropertyName, String organizationUnitId) throws NotFoundException, ServiceException;

    com.welrivel.nana.data_transfer.OrganizationUnitTreeDTO getOrgUnitTree(String organizationId) throws ServiceException;

    /**
     * Returns a single String, not a collection.
     */
    String getProjectsWithOrganizationId(String organizationId) throws ServiceException;

    RoleDefinition getRoleDef(String id) throws NotFoundException, ServiceException;

    RoleDefinition getRoleDef(String roleDefinitionName, String organizationId) throws NotFoundException, ServiceException;

    java.util.List getRoleDefs(String organizationId) throws ServiceException;

    /**
     * Declares both ServiceException and NotFoundException, unlike getFirstLevelChildrenOfOrg,
     * which declares only the first.
     */
    java.util.List getSubNodesOfOrgNode(String nodeId, com.welrivel.nana.data_transfer.enumTypes.OrgNodeType nodeType) throws ServiceException, NotFoundException;

    TitleDefinition getTitleDef(String id) throws NotFoundException, ServiceException;

    TitleDefinition getTitleDef(String titleDefinitionName, String organizationId) throws NotFoundException, ServiceException;

    java.util.List getTitleDefs(String organizationId) throws ServiceException;

    User getUserDTO(String id) throws NotFoundException;

    User getUserDTO(String userName, String organizationId) throws NotFoundException, ServiceException;

    User getUserDTOById(String userId) throws NotFoundException;

    /**
     * Pairs with update below, which takes the same UserProfileForManagerDTO type back.
     */
    UserProfileForManagerDTO getUserProfileForManagerDTO(String userId) throws NotFoundException, ServiceException;

    EmployeeDto queryUserRoleH(EmployeeDto dot) throws ServiceException;

    void setUserAbsence(String participantID, java.sql.Timestamp startDate, java.sql.Timestamp endDate) throws NotFoundException;

    void update(UserProfileForManagerDTO userSubDef) throws NotFoundException, ServiceException;

    /**
     * Each update method takes the whole domain object and declares NotFoundException along with
     * the update and service failures.
     */
    void updateFunctionDef(FunctionDefinition function) throws ServiceException, CannotUpdateException, NotFoundException;

    void updateFunctionLevel(FunctionLevel level) throws NotFoundException, CannotUpdateException, ServiceException;

    void updateGroup(Group group) throws ServiceException, CannotUpdateException, NotFoundException;

    void updateOrg(Organization org) throws ServiceException, CannotUpdateException, NotFoundException;

    void updateOrgUnit(OrganizationUnit unit) throws ServiceException, CannotUpdateException, NotFoundException;

    void updateOrgUnitLevel(OrganizationUnitLevel level) throws NotFoundException, CannotUpdateException, ServiceException;

    void updateOrgUnitProperty(OrganizationUnitProperty oup) throws ServiceException, CannotUpdateException, NotFoundException;

    /**
     * Takes a User rather than unit and user ids, so all relation data travels in that object.
     */
    void updateOrgUnitUserRealtion(User user) throws ServiceException, CannotUpdateException, NotFoundException;

    void updateRoleDef(RoleDefinition role) throws ServiceException, CannotUpdateException, NotFoundException;

    void updateTitleDef(TitleDefinition title) throws ServiceException, CannotUpdateException, NotFoundException;

    /**
     * Same parameter and exceptions as updateUser, so the compiler cannot catch a call to the
     * wrong one.
     */
    void updateUserWithOriginalRoles(User userToUpdate) throws ServiceException, CannotUpdateException, NotFoundException;

    void updateUser(User userToUpdate) throws ServiceException, CannotUpdateException, NotFoundException;

    /**
     * Declares four checked exceptions, two of them specific to this method.
     */
    void updateUserPassword(String participantID, String oldPassword, String newPassword)
            throws ServiceException, NotFoundException, WrongPasswordException, CannotUpdateLDAPPWException;

    /**
     * Returns an int for a participant, a user and an ApprovalLevelType.
     */
    int getApprovalLevelValue(String participantId, String userId, ApprovalLevelType approvalLevelType) throws ServiceException;

    /**
     * Takes and returns an Employee and declares no checked exceptions.
     */
    Employee createImportEmpData(Employee empData, String projectId);

    /**
     * Both arguments are unit id strings, not unit objects.
     */
    void updateUnitRelation(String targetUnitId, String approvalTargetUnitId) throws ServiceException, CannotUpdateException, NotFoundException;
}
