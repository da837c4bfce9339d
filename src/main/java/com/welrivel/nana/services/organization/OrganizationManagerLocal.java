/*
 * Declares the single-object, in-process contract of the OrganizationManager enterprise bean. It
 * covers per-entity create, update and delete, lookups by id, name or OID, working-time and
 * absence handling, approval-level queries and relation maintenance. Instances come from
 * OrganizationManagerLocalHome.create() and, as an EJBLocalObject, declare no RemoteException.
 * Creates and most updates are overloads of a single name chosen by the argument's static type,
 * whereas deletes take a String id per entity kind. Compared with OrganizationManagerAPILocal, it
 * handles one item per call and adds operations such as removeAbsenceRecord, isPresence,
 * batchUpdateRelation and validOrganizationUnits.
 */
package com.welrivel.nana.services.organization;

import com.welrivel.nana.domain.organization.ApprovalLevelType;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.sql.Timestamp;
import java.util.Set;

/**
 * Local interface for Enterprise Bean: OrganizationManager
 */
public interface OrganizationManagerLocal extends
    javax.ejb.EJBLocalObject {
    /**
     * 查询指定用户在离岗开始和结束日期之间的工作天数
     * 
     * @param userId
     *            java.lang.String
     * @param absenceStartTime
     *            java.sql.Timestamp
     * @param absenceEndTime
     *            java.sql.Timestamp
     * @return int
     * @exception com.welrivel.nana.services.exception.NotFoundException
     */
    public int countWorkingDays(java.lang.String userId,
        java.sql.Timestamp absenceStartTime,
        java.sql.Timestamp absenceEndTime)
        throws com.welrivel.nana.services.exception.NotFoundException;

    /**
     * 查询指定用户从某年某天的某点到某年某天的某点的去除暂离后的实际工作时间
     * 
     * @param userId
     *            java.lang.String
     * @param assignmentTime
     *            java.sql.Timestamp
     * @param dueDate
     *            java.sql.Timestamp
     * @return long
     * @exception com.welrivel.nana.services.exception.NotFoundException
     */
    public long countWorkingTime(java.lang.String userId,
        java.sql.Timestamp assignmentTime, java.sql.Timestamp dueDate)
        throws com.welrivel.nana.services.exception.NotFoundException;

    /**
     * First of ten create overloads, chosen at compile time by the argument's static type. There
     * is no create(Object), so a caller holding an Object reference must cast to the concrete
     * domain type. A bare null literal can also fail to resolve to one overload.
     */
    public void create(com.welrivel.nana.domain.organization.FunctionDefinition dto)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotCreateException;

    /**
     * Single-item create for a FunctionLevel. OrganizationManagerAPILocal.createFunctionLevel
     * takes a collection instead.
     */
    public void create(com.welrivel.nana.domain.organization.FunctionLevel dto)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotCreateException;

    /**
     * Single-item create for a Group. Membership is set separately through updateGroupUser.
     */
    public void create(com.welrivel.nana.domain.organization.Group dto)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotCreateException;

    /**
     * Single-item create for an Organization. Overload selection follows the declared type, not
     * the runtime class.
     */
    public void create(com.welrivel.nana.domain.organization.Organization dto)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotCreateException;

    /**
     * Single-item create for an OrganizationUnit.
     */
    public void create(com.welrivel.nana.domain.organization.OrganizationUnit dto)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotCreateException;

    /**
     * Single-item create for an OrganizationUnitLevel.
     */
    public void create(com.welrivel.nana.domain.organization.OrganizationUnitLevel dto)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotCreateException;

    /**
     * Single-item create for an OrganizationUnitProperty.
     */
    public void create(com.welrivel.nana.domain.organization.OrganizationUnitProperty dto)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotCreateException;

    /**
     * Single-item create for a RoleDefinition.
     */
    public void create(com.welrivel.nana.domain.organization.RoleDefinition dto)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotCreateException;

    /**
     * Single-item create for a TitleDefinition.
     */
    public void create(com.welrivel.nana.domain.organization.TitleDefinition dto)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotCreateException;

    /**
     * Single-item create for a User. Its relations have separate update methods further down.
     */
    public void create(com.welrivel.nana.domain.organization.User dto)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotCreateException;

    /**
     * Deletes by String id rather than by domain object, so callers holding a FunctionDefinition
     * must pass its id. The batch delete in OrganizationManagerAPILocal takes the objects
     * themselves.
     */
    public void deleteFunctionDef(java.lang.String id)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotDeleteException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Id-based delete. Missing and refused deletions arrive as distinct exception types.
     */
    public void deleteFunctionLevel(java.lang.String id)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotDeleteException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Id-based group delete.
     */
    public void deleteGroup(java.lang.String id)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotDeleteException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Id-based organization delete.
     */
    public void deleteOrg(java.lang.String id)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotDeleteException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * The only id-based delete with a cascade flag. The flag applies to this single unit, so the
     * batch version repeats the same choice for every unit it is given.
     */
    public void deleteOrgUnit(java.lang.String id, boolean cascade)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotDeleteException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Id-based delete for a unit level.
     */
    public void deleteOrgUnitLevel(java.lang.String id)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotDeleteException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Id-based delete for a unit property.
     */
    public void deleteOrgUnitProperty(java.lang.String id)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotDeleteException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Id-based delete for a role definition.
     */
    public void deleteRoleDef(java.lang.String id)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotDeleteException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Id-based delete for a title definition.
     */
    public void deleteTitleDef(java.lang.String id)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotDeleteException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Id-based user delete.
     */
    public void deleteUser(java.lang.String id)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotDeleteException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Returns the export as a single String. ServiceException is the only declared failure.
     */
    public java.lang.String exportUserXml()
        throws com.welrivel.nana.services.exception.ServiceException;

    /**
     * Returns a raw Set, so callers must cast elements. Same parameters as the
     * OrganizationManagerAPILocal method of that name.
     */
    public java.util.Set fetchActorsOfRoleDef(java.lang.String id,
        java.lang.String orgId, boolean isIncludeSubOrgNode)
        throws com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Takes a start Timestamp and an int span named WorkingTimeInMinutes and returns a Timestamp.
     * The same-named API method names the int durationInMinutes.
     */
    public java.sql.Timestamp fetchDueDate(java.lang.String userId,
        java.sql.Timestamp assignmentTime, int WorkingTimeInMinutes)
        throws com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Returns a raw Map keyed and valued by unchecked types.
     */
    public java.util.Map fetchEmployeeIdByUserId(java.lang.String userId)
        throws com.welrivel.nana.services.exception.ServiceException;

    /**
     * Returns a single String for the given id.
     */
    public java.lang.String fetchOrgUnitOfUserId(java.lang.String id)
        throws com.welrivel.nana.services.exception.ServiceException;

    /**
     * Takes one unit OID and returns a raw Set. No API counterpart exists for it.
     */
    public java.util.Set fetchSuperOrgUnitOIDs(java.lang.String unitOID)
        throws com.welrivel.nana.services.exception.ServiceException;

    /**
     * Takes parameters named unitOID and roleID. The same-named OrganizationManagerAPILocal method
     * names them userID and orgID, so pair the arguments by position only after checking the
     * implementation.
     */
    public java.util.Map fetchUserAndOrgUnitOID(java.lang.String unitOID,
        java.lang.String roleID)
        throws com.welrivel.nana.services.exception.ServiceException;

    /**
     * Like fetchUserAndOrgUnitOID but with an extra orgId argument. It returns a raw Map.
     */
    public java.util.Map fetchUserAndOrgUnitOIDByOrgId(java.lang.String unitOID,
        java.lang.String roleID, java.lang.String orgId)
        throws com.welrivel.nana.services.exception.ServiceException;

    /**
     * 查询指定部门全部级别的下一个级别审批人
     * 
     * @param orgNodeID
     *            java.lang.String
     * @param orgUnitID
     *            java.lang.String
     * @param caseID
     *            java.lang.String
     * @return com.welrivel.nana.domain.organization.IApprovalLevel
     */
    public com.welrivel.nana.domain.organization.IApprovalLevel findApprovelLvl(
        String orgNodeID, String orgUnitID, String caseID)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Returns the workflow_engine IAssignee type for a String id.
     */
    public com.welrivel.nana.domain.workflow_engine.IAssignee findIAssignee(
        java.lang.String id)
        throws com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Returns the organization-side Participant for a String id.
     */
    public com.welrivel.nana.domain.organization.Participant findParticipant(
        java.lang.String id)
        throws com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Takes five arguments: the user, two process package keys named procPkgID and
     * processPackageOID, an isIncludeFirstLevel flag and a raw Set of users. The API method of
     * this name takes only three, so the two cannot be swapped directly.
     */
    public com.welrivel.nana.domain.organization.User findSubstituteOfProcessPackage(
        User user, java.lang.String procPkgID, String processPackageOID,
        boolean isIncludeFirstLevel, java.util.Set users)
        throws com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Single-key user lookup whose parameter is named userId. It declares NotFoundException and
     * ServiceException.
     */
    public com.welrivel.nana.domain.organization.User findUser(
        java.lang.String userId)
        throws com.welrivel.nana.services.exception.NotFoundException,
        com.welrivel.nana.services.exception.ServiceException;

    /**
     * 查询指定部门指定级别的审批步骤数
     * 
     * @param orgNodeID
     *            java.lang.String
     * @param orgUnitID
     *            java.lang.String
     * @return int
     * @exception com.welrivel.nana.services.exception.ServiceException
     */
    public int getApprovalLevelValue(String orgNodeID, String orgUnitID,
        ApprovalLevelType approvalLevelType)
        throws com.welrivel.nana.services.exception.ServiceException;

    /**
     * Returns a raw Set for orgId and an OrgNodeType value.
     */
    public java.util.Set getFirstLevelChildrenOfOrg(java.lang.String orgId,
        com.welrivel.nana.data_transfer.enumTypes.OrgNodeType OrgNodeType)
        throws com.welrivel.nana.services.exception.ServiceException;

    /**
     * One-argument lookup whose parameter is named functionDefOID.
     */
    public com.welrivel.nana.domain.organization.FunctionDefinition getFunctionDef(
        java.lang.String functionDefOID)
        throws com.welrivel.nana.services.exception.NotFoundException,
        com.welrivel.nana.services.exception.ServiceException;

    /**
     * Two-argument lookup pairing functionDefId with orgId.
     */
    public com.welrivel.nana.domain.organization.FunctionDefinition getFunctionDef(
        java.lang.String functionDefId, java.lang.String orgId)
        throws com.welrivel.nana.services.exception.NotFoundException,
        com.welrivel.nana.services.exception.ServiceException;

    /**
     * Raw List result for the parameter named orgOID.
     */
    public java.util.List getFunctionDefs(java.lang.String orgOID)
        throws com.welrivel.nana.services.exception.ServiceException;

    /**
     * Declares ServiceException, unlike the API version of getFunctionLevels, which declares none.
     */
    public java.util.List getFunctionLevels(java.lang.String orgOID)
        throws com.welrivel.nana.services.exception.ServiceException;

    /**
     * Single-argument group lookup whose parameter is named groupNAME. It declares only
     * NotFoundException.
     */
    public com.welrivel.nana.domain.organization.Group getGroupDTO(
        java.lang.String groupNAME)
        throws com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Two-argument group lookup pairing id with unitID.
     */
    public com.welrivel.nana.domain.organization.Group getGroupDTO(
        java.lang.String id, java.lang.String unitID)
        throws com.welrivel.nana.services.exception.NotFoundException,
        com.welrivel.nana.services.exception.ServiceException;

    /**
     * Separate group lookup keyed by organization name and group name. Unlike getGroupDTO(String),
     * it also declares ServiceException.
     */
    public com.welrivel.nana.domain.organization.Group getGroupDTOviaOJB(java.lang.String orgName,
        java.lang.String groupName)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Returns the OrganizationForListDTO type that update(OrganizationForListDTO) accepts, keyed
     * here by orgName.
     */
    public com.welrivel.nana.data_transfer.OrganizationForListDTO getOrganizationForListDTO(
        java.lang.String orgName)
        throws com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Returns a String for the given key. Only ServiceException is declared.
     */
    public java.lang.String getOrganizationIdByOID(java.lang.String id)
        throws com.welrivel.nana.services.exception.ServiceException;

    /**
     * Single-key organization lookup that declares only NotFoundException.
     */
    public com.welrivel.nana.domain.organization.Organization getOrgDTO(
        java.lang.String id)
        throws com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Its first argument is named name, while getOrgDTO(String) calls its single argument id.
     */
    public com.welrivel.nana.domain.organization.Organization getOrgDTO(
        java.lang.String name, java.util.Set<String> orgOgNodeIDs)
        throws com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Single-key organization lookup by id.
     */
    public com.welrivel.nana.domain.organization.Organization getOrgDTOById(
        java.lang.String id)
        throws com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Adds a Set<String> named orgOgNodeIDs to the id-based lookup.
     */
    public com.welrivel.nana.domain.organization.Organization getOrgDTOById(
        java.lang.String id, java.util.Set<String> orgOgNodeIDs)
        throws com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Returns a raw Set for the organization id.
     */
    public java.util.Set getOrgNodes(java.lang.String orgId)
        throws com.welrivel.nana.services.exception.ServiceException;

    /**
     * Single-key unit lookup that declares only NotFoundException.
     */
    public com.welrivel.nana.domain.organization.OrganizationUnit getOrgUnitDTO(
        java.lang.String id)
        throws com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Looks a unit up by name, organization id and OrganizationUnitType.
     */
    public com.welrivel.nana.domain.organization.OrganizationUnit getOrgUnitDTO(
        java.lang.String name, java.lang.String orgId,
        com.welrivel.nana.domain.organization.OrganizationUnitType orgUnitType)
        throws com.welrivel.nana.services.exception.NotFoundException,
        com.welrivel.nana.services.exception.ServiceException;

    /**
     * Takes four arguments: orgIdOrProjectId, an OrganizationUnitType, orgName and a Set<String>
     * of unit ids. It declares NotFoundException and ServiceException.
     */
    public com.welrivel.nana.domain.organization.OrganizationUnit getOrgUnitDTOById(
        java.lang.String orgIdOrProjectId,
        com.welrivel.nana.domain.organization.OrganizationUnitType organizationUnitType,
        java.lang.String orgName, java.util.Set<String> orgUnitIDs)
        throws com.welrivel.nana.services.exception.NotFoundException,
        com.welrivel.nana.services.exception.ServiceException;

    /**
     * Returns a raw List of units for an organization name and unit type, whereas the overload
     * below returns one OrganizationUnit.
     */
    public java.util.List getOrgUnitDTOviaOJB(java.lang.String orgName,
        com.welrivel.nana.domain.organization.OrganizationUnitType orgUnitType)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Single-result overload of getOrgUnitDTOviaOJB taking name, orgId and unit type, the same
     * parameters as getOrgUnitDTO(String, String, OrganizationUnitType).
     */
    public com.welrivel.nana.domain.organization.OrganizationUnit getOrgUnitDTOviaOJB(
        java.lang.String name, java.lang.String orgId,
        com.welrivel.nana.domain.organization.OrganizationUnitType orgUnitType)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Raw List result with ServiceException declared.
     */
    public java.util.List getOrgUnitLevels(java.lang.String orgId)
        throws com.welrivel.nana.services.exception.ServiceException;

    /**
     * Raw List result with ServiceException declared.
     */
    public java.util.List getOrgUnitProperties(java.lang.String orgId)
        throws com.welrivel.nana.services.exception.ServiceException;

    /**
     * Single-key property lookup.
     */
    public com.welrivel.nana.domain.organization.OrganizationUnitProperty getOrgUnitPropertyDTO(
        java.lang.String id)
        throws com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Two-argument property lookup whose first parameter is named userName.
     */
    public com.welrivel.nana.domain.organization.OrganizationUnitProperty getOrgUnitPropertyDTO(
        java.lang.String userName, java.lang.String orgId)
        throws com.welrivel.nana.services.exception.NotFoundException,
        com.welrivel.nana.services.exception.ServiceException;

    /**
     * 获取指定组织单位的组织树。
     * <p>
     * @param orgName String
     * @exception com.welrivel.nana.services.exception.ServiceException
     * @return com.welrivel.nana.data_transfer.OrganizationUnitTreeDTO
     */
    public com.welrivel.nana.data_transfer.OrganizationUnitTreeDTO getOrgUnitTree(
        String orgName)
        throws com.welrivel.nana.services.exception.ServiceException;

    /**
     * Returns one String, and its parameter is named userId.
     */
    public java.lang.String getProjectsWithOrganizationId(
        java.lang.String userId)
        throws com.welrivel.nana.services.exception.ServiceException;

    /**
     * One-argument role definition lookup.
     */
    public com.welrivel.nana.domain.organization.RoleDefinition getRoleDef(
        java.lang.String id)
        throws com.welrivel.nana.services.exception.NotFoundException,
        com.welrivel.nana.services.exception.ServiceException;

    /**
     * Two-argument lookup with parameters named roleNAME and orgname.
     */
    public com.welrivel.nana.domain.organization.RoleDefinition getRoleDef(
        java.lang.String roleNAME, java.lang.String orgname)
        throws com.welrivel.nana.services.exception.NotFoundException,
        com.welrivel.nana.services.exception.ServiceException;

    /**
     * Raw List result for an organization name.
     */
    public java.util.List getRoleDefs(java.lang.String orgName)
        throws com.welrivel.nana.services.exception.ServiceException;

    /**
     * Raw List result. It declares both ServiceException and NotFoundException.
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
     * Two-argument lookup with parameters named titleNAME and orgName.
     */
    public com.welrivel.nana.domain.organization.TitleDefinition getTitleDef(
        java.lang.String titleNAME, java.lang.String orgName)
        throws com.welrivel.nana.services.exception.NotFoundException,
        com.welrivel.nana.services.exception.ServiceException;

    /**
     * Raw List result.
     */
    public java.util.List getTitleDefs(java.lang.String orgId)
        throws com.welrivel.nana.services.exception.ServiceException;

    /**
     * Single-key user lookup whose parameter is named userNamSpace.
     */
    public com.welrivel.nana.domain.organization.User getUserDTO(
        java.lang.String userNamSpace)
        throws com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Two-argument user lookup whose second parameter is named ldapID.
     */
    public com.welrivel.nana.domain.organization.User getUserDTO(
        java.lang.String userNamSpace, java.lang.String ldapID)
        throws com.welrivel.nana.services.exception.NotFoundException,
        com.welrivel.nana.services.exception.ServiceException;

    /**
     * User lookup by id.
     */
    public com.welrivel.nana.domain.organization.User getUserDTOById(
        java.lang.String userId)
        throws com.welrivel.nana.services.exception.NotFoundException;

    /**
     * User lookup by the value named userLdapId.
     */
    public com.welrivel.nana.domain.organization.User getUserDTOByLdapId(
        java.lang.String userLdapId)
        throws com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Returns the DTO that update(UserProfileForManagerDTO) takes back after editing.
     */
    public com.welrivel.nana.data_transfer.UserProfileForManagerDTO getUserProfileForManagerDTO(
        java.lang.String id)
        throws com.welrivel.nana.services.exception.NotFoundException,
        com.welrivel.nana.services.exception.ServiceException;

    /**
     * Returns a boolean for the user and declares both ServiceException and NotFoundException,
     * whereas the absence methods below declare only NotFoundException.
     */
    public boolean isPresence(java.lang.String userId)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * 销假
     * 
     * @param userId
     *            java.lang.String
     * @param startTimeOfAbsence
     *            java.sql.Timestamp
     * @param endTimeOfAbsence
     *            java.sql.Timestamp
     * @exception com.welrivel.nana.services.exception.NotFoundException
     */
    public void removeAbsenceRecord(java.lang.String userId,
        Timestamp startTimeOfAbsence, Timestamp endTimeOfAbsence)
        throws com.welrivel.nana.services.exception.NotFoundException;

    /**
     * 离岗
     * 
     * @param userId
     *            java.lang.String
     * @param startTimeOfAbsence
     *            java.sql.Timestamp
     * @param endTimeOfAbsence
     *            java.sql.Timestamp
     * @return void
     * @exception com.welrivel.nana.services.exception.NotFoundException
     */
    public void setUserAbsence(java.lang.String userId,
        Timestamp startTimeOfAbsence, Timestamp endTimeOfAbsence)
        throws com.welrivel.nana.services.exception.NotFoundException;

    /**
     * First of twelve update overloads resolved by the argument's static type. There is no
     * update(Object), and a null literal may not resolve to a single overload, so callers should
     * pass a typed reference.
     */
    public void update(com.welrivel.nana.domain.organization.FunctionDefinition dto)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotUpdateException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Single-item update for a FunctionLevel.
     */
    public void update(com.welrivel.nana.domain.organization.FunctionLevel dto)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotUpdateException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Single-item update for a Group. Membership has its own method, updateGroupUser.
     */
    public void update(com.welrivel.nana.domain.organization.Group dto)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotUpdateException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Single-item Organization update whose parameter is named oldDTO.
     */
    public void update(com.welrivel.nana.domain.organization.Organization oldDTO)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotUpdateException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Takes an OrganizationForListDTO named newroot. Unlike update(Organization), it declares no
     * CannotUpdateException.
     */
    public void update(
        com.welrivel.nana.data_transfer.OrganizationForListDTO newroot)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Single-item update for an OrganizationUnit.
     */
    public void update(com.welrivel.nana.domain.organization.OrganizationUnit dto)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotUpdateException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Single-item update for an OrganizationUnitLevel.
     */
    public void update(com.welrivel.nana.domain.organization.OrganizationUnitLevel dto)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotUpdateException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Single-item update for an OrganizationUnitProperty.
     */
    public void update(com.welrivel.nana.domain.organization.OrganizationUnitProperty dto)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotUpdateException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Single-item update for a RoleDefinition.
     */
    public void update(com.welrivel.nana.domain.organization.RoleDefinition dto)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotUpdateException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Single-item update for a TitleDefinition.
     */
    public void update(com.welrivel.nana.domain.organization.TitleDefinition dto)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotUpdateException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Single-user update. updateUserOnly, updateUserOrgRelation, updateUserUnitRelation and
     * updateUserWithOriginalRoles take the same User type, so the method is chosen by name.
     */
    public void update(com.welrivel.nana.domain.organization.User ctxUser)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotUpdateException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Profile update. It declares no CannotUpdateException.
     */
    public void update(
        com.welrivel.nana.data_transfer.UserProfileForManagerDTO dto)
        throws com.welrivel.nana.services.exception.NotFoundException,
        com.welrivel.nana.services.exception.ServiceException;
    
    /**
     * Takes two String ids, one for the first-order definition and one for the current substitute.
     * It declares ServiceException and NotFoundException.
     */
    public void updateFirstOrderDefSubstitute(String firstOrderDefId, String currentSubstituteId) 
    throws com.welrivel.nana.services.exception.ServiceException, 
           com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Takes a raw Map and returns a raw Map, so neither direction has compile-time key or value
     * types.
     */
    public java.util.Map batchUpdateRelation(
        java.util.Map relations)
        throws com.welrivel.nana.services.exception.ServiceException;

    /**
     * @param localUser
     *            com.welrivel.nana.domain.organization.User
     * @return boolean
     * @exception com.welrivel.nana.services.exception.ServiceException
     * @exception com.welrivel.nana.services.exception.CannotUpdateException
     * @exception com.welrivel.nana.services.exception.NotFoundException
     */
    public boolean updateUserOnly(
        com.welrivel.nana.domain.organization.User localUser)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotUpdateException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Single-user relation update that declares CannotUpdateException and NotFoundException.
     */
    public void updateUserOrgRelation(
        com.welrivel.nana.domain.organization.User ctxUser)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotUpdateException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Its parameters after userID are named passwordNew and passwordClear. The API method of this
     * name calls them passwordOld and passwordNew.
     */
    public void updateUserPassword(java.lang.String userID,
        java.lang.String passwordNew, java.lang.String passwordClear)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.NotFoundException,
        com.welrivel.nana.services.exception.WrongPasswordException,
        com.welrivel.nana.services.exception.CannotUpdateLDAPPWException;
	 
    /**
     * Single-user unit relation update. OrganizationManagerAPILocal.updateOrgUnitUserRealtion
     * takes a collection of users instead.
     */
    public void updateUserUnitRelation(
        com.welrivel.nana.domain.organization.User ctxUser)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotUpdateException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Single-user form of OrganizationManagerAPILocal.updateUserWithOriginalRoles.
     */
    public void updateUserWithOriginalRoles(
        com.welrivel.nana.domain.organization.User ctxUser)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotUpdateException,
        com.welrivel.nana.services.exception.NotFoundException;
	 
    /**
     * Takes two String ids named unitID and relationID.
     */
    public void updateUnitRelation(String unitID, String relationID)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.CannotUpdateException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Takes a raw Map named reportingUnitViz and returns a raw Map.
     */
    public java.util.Map validOrganizationUnits(java.util.Map reportingUnitViz)
        throws com.welrivel.nana.services.exception.ServiceException,
        com.welrivel.nana.services.exception.NotFoundException;

    /**
     * Takes the group key, named groupOID here, plus Set<String> collections of user ids to add
     * and to remove.
     */
    public void updateGroupUser(String groupOID,
        Set<String> addedUserIdsInTheGroup, Set<String> removedUserIdsInTheGroup)
        throws ServiceException, CannotUpdateException, NotFoundException;
}
