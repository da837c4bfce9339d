/*
 * Declares a second remote EJB interface over the same organization entities, built around batch
 * writes. Each of the ten entity types has create, update and delete methods that take a typed
 * Collection, and each also has a delete that takes a single String id. Around these writes it
 * repeats many single-record lookups and working-time queries, some with parameter lists or
 * declared exceptions that differ from OrganizationManager's. Clients obtain an instance through
 * OrganizationManagerAPIHome.create(). The batch writes carry entity-specific names such as
 * createOrg or updateUser, because overloads on Collection types that differ only in their type
 * argument would share one erasure and could not coexist.
 */
package com.welrivel.nana.services.organization;

import com.welrivel.nana.data_transfer.OrganizationForListDTO;
import com.welrivel.nana.data_transfer.OrganizationUnitTreeDTO;
import com.welrivel.nana.data_transfer.UserProfileForManagerDTO;
import com.welrivel.nana.data_transfer.enumTypes.OrgNodeType;
import com.welrivel.nana.domain.organization.ApprovalLevelType;
import com.welrivel.nana.domain.organization.FunctionDefinition;
import com.welrivel.nana.domain.organization.FunctionLevel;
import com.welrivel.nana.domain.organization.Group;
import com.welrivel.nana.domain.organization.IApprovalLevel;
import com.welrivel.nana.domain.organization.Organization;
import com.welrivel.nana.domain.organization.OrganizationUnit;
import com.welrivel.nana.domain.organization.OrganizationUnitLevel;
import com.welrivel.nana.domain.organization.OrganizationUnitProperty;
import com.welrivel.nana.domain.organization.OrganizationUnitType;
import com.welrivel.nana.domain.organization.RoleDefinition;
import com.welrivel.nana.domain.organization.TitleDefinition;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.CannotUpdateLDAPPWException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.exception.WrongPasswordException;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJBObject;

/**
 * As an EJBObject, its stub also exposes getHandle, isIdentical and remove, and every method below
 * declares RemoteException.
 */
public interface OrganizationManagerAPI extends EJBObject {

	/**
	 * The whole collection travels in one remote call, and the declared exceptions carry no
	 * argument that says which element failed.
	 */
	public void createOrg(Collection<Organization> organizationDTOList)
	throws ServiceException, CannotCreateException, RemoteException;
	
	public void updateOrg(Collection<Organization> organizationDTOList)
	throws ServiceException, CannotUpdateException, NotFoundException, RemoteException;
	
	/**
	 * This is the only Collection-based write named plain update. It can share the name with
	 * update(UserProfileForManagerDTO) because the erased parameter types differ, and it declares
	 * no CannotUpdateException.
	 */
	public void update(Collection<OrganizationForListDTO> orgInList)
	throws ServiceException, NotFoundException, RemoteException;
	
	/**
	 * Takes Organization objects, not id strings, despite the parameter name Ids. Every
	 * Collection-based delete below is likewise typed with its entity class, which is what lets it
	 * overload the String-id delete of the same name.
	 */
	public void deleteOrg(Collection<Organization> Ids)
	throws ServiceException, CannotDeleteException, NotFoundException, RemoteException;
	
	public void deleteOrg(String orgId)
	throws ServiceException, CannotDeleteException, NotFoundException, RemoteException;
	
	
	public void createOrgUnit(Collection<OrganizationUnit> organizationUnitDTOList)
	throws ServiceException, CannotCreateException, RemoteException;
	
	public void updateOrgUnit(Collection<OrganizationUnit> organizationUnitDTOList)
	throws ServiceException, CannotUpdateException, NotFoundException, RemoteException;
	
	/**
	 * A single onCascade flag applies to the whole collection, so units needing different cascade
	 * settings must be sent in separate calls.
	 */
	public void deleteOrgUnit(Collection<OrganizationUnit> organizationUnitIdList, boolean onCascade)
	throws ServiceException, CannotDeleteException, NotFoundException, RemoteException;
	
	public void deleteOrgUnit(String orgUnitId, boolean onCascade)
	throws ServiceException, CannotDeleteException, NotFoundException, RemoteException;
	
	
	public void createGroup(Collection<Group> groupDTOList)
	throws ServiceException, CannotCreateException, RemoteException;
	
	public void updateGroup(Collection<Group> groupDTOList)
	throws ServiceException, CannotUpdateException, NotFoundException, RemoteException;
	
	public void deleteGroup(Collection<Group> groupIdList)
	throws ServiceException, CannotDeleteException, NotFoundException, RemoteException;
	
	public void deleteGroup(String groupId)
	throws ServiceException, CannotDeleteException, NotFoundException, RemoteException;
	
	
	public void createUser(Collection<User> userDTOList)
	throws ServiceException, CannotCreateException, RemoteException;
	
	public void updateUser(Collection<User> userDTOList)
	throws ServiceException, CannotUpdateException, NotFoundException, RemoteException;
	
	/**
	 * Takes the same Collection<User> shape as updateUser and updateOrgUnitUserRealtion, so only
	 * the method name selects the operation.
	 */
	public void updateUserWithOriginalRoles(Collection<User> userDTOList)
	throws ServiceException, CannotUpdateException, NotFoundException, RemoteException;
	public void updateOrgUnitUserRealtion(Collection<User> userDTOList)
	throws ServiceException, CannotUpdateException, NotFoundException, RemoteException;
	
	public void deleteUser(Collection<User> userIdList)
	throws ServiceException, CannotDeleteException, NotFoundException, RemoteException;
	
	public void deleteUser(String userId)
	throws ServiceException, CannotDeleteException, NotFoundException, RemoteException;
	
	public void createFunctionDef(Collection<FunctionDefinition> functionDefDTOList)
	throws ServiceException, CannotCreateException, RemoteException;
	
	public void updateFunctionDef(Collection<FunctionDefinition> functionDefDTOList)
	throws ServiceException, CannotUpdateException, NotFoundException, RemoteException;
	
	public void deleteFunctionDef(Collection<FunctionDefinition> functionDefIdList)
	throws ServiceException, CannotDeleteException, NotFoundException, RemoteException;
	
	public void deleteFunctionDef(String functionDefId)
	throws ServiceException, CannotDeleteException, NotFoundException, RemoteException;
	
	public void createTitleDef(Collection<TitleDefinition> titleDefDTOList)
	throws ServiceException, CannotCreateException, RemoteException;
	
	public void updateTitleDef(Collection<TitleDefinition> titleDefDTOList)
	throws ServiceException, CannotUpdateException, NotFoundException, RemoteException;
	
	public void deleteTitleDef(Collection<TitleDefinition> titleDefIdList)
	throws ServiceException, CannotDeleteException, NotFoundException, RemoteException;

	
	public void createRoleDef(Collection<RoleDefinition> roleDefDTOList)
	throws ServiceException, CannotCreateException, RemoteException;
	
	public void updateRoleDef(Collection<RoleDefinition> roleDefDTOList)
	throws ServiceException, CannotUpdateException, NotFoundException, RemoteException;
	
	public void deleteRoleDef(Collection<RoleDefinition> roleDefIdList)
	throws ServiceException, CannotDeleteException, NotFoundException, RemoteException;
	
	public void deleteRoleDef(String roleDefId)
	throws ServiceException, CannotDeleteException, NotFoundException, RemoteException;

	public void createFunctionLevel(Collection<FunctionLevel> functionLevelDTOList)
	throws ServiceException, CannotCreateException, RemoteException;
	
	/**
	 * The exceptions are listed in a different order from the other updates; Java gives throws
	 * order no meaning.
	 */
	public void updateFunctionLevel(Collection<FunctionLevel> functionLevelDTOList)
	throws NotFoundException, CannotUpdateException, ServiceException, RemoteException;

	
	public void deleteFunctionLevel(Collection<FunctionLevel> functionLevelIdList)
	throws NotFoundException, ServiceException, CannotDeleteException, RemoteException;
	
	public void deleteFunctionLevel(String functionLevelId)
	throws NotFoundException, ServiceException, CannotDeleteException, RemoteException;
	
	public void createOrgUnitLevel(Collection<OrganizationUnitLevel> organizationUnitLevelDTOList)
	throws CannotCreateException, ServiceException, RemoteException;

	public void updateOrgUnitLevel(Collection<OrganizationUnitLevel> organizationUnitLevelDTOList)
	throws NotFoundException, CannotUpdateException, ServiceException, RemoteException;
	
	public void deleteOrgUnitLevel(Collection<OrganizationUnitLevel> organizationUnitLevelIdList)
	throws NotFoundException, ServiceException, CannotDeleteException, RemoteException ;
	
	public void deleteOrgUnitLevel(String orgUnitLevelId)
	throws NotFoundException, ServiceException, CannotDeleteException, RemoteException ;

	
	public void createOrgUnitProperty(Collection<OrganizationUnitProperty> orgUnitPropertyDTOList)
	throws ServiceException, CannotCreateException, RemoteException;
	
	public void updateOrgUnitProperty(Collection<OrganizationUnitProperty> orgUnitPropertyDTOList)
	throws ServiceException, CannotUpdateException, NotFoundException, RemoteException;
	
	public void deleteOrgUnitProperty(Collection<OrganizationUnitProperty> orgUnitPropertyIdList)
	throws ServiceException, CannotDeleteException, NotFoundException, RemoteException;
	
	public void deleteOrgUnitProperty(String propertyId)
	throws ServiceException, CannotDeleteException, NotFoundException, RemoteException;


	public String exportUserXml() 
	throws ServiceException, RemoteException;



	public UserProfileForManagerDTO getUserProfileForManagerDTO(String userId)
	throws NotFoundException, ServiceException, RemoteException;


	public void update(UserProfileForManagerDTO profileForManager)
	throws NotFoundException, ServiceException, RemoteException;


	public List getOrgUnitProperties(String orgUnitId) 
	throws ServiceException, RemoteException;
	
	/**
	 * The first parameter is named orgId here, while OrganizationManager names it userId; in both
	 * it is a plain String in first position.
	 */
	public void updateUserPassword(String orgId,	String oldPassword,	String newPassword
	) 
	throws ServiceException, NotFoundException, WrongPasswordException, CannotUpdateLDAPPWException, RemoteException;
	
	public RoleDefinition getRoleDef(String id)
	throws NotFoundException, ServiceException, RemoteException;

	public RoleDefinition getRoleDef(String orgId, String roleDefId)
	throws NotFoundException, ServiceException, RemoteException;

	/**
	 * The three getOrgUnitDTO overloads differ in return type by arity: one id returns an
	 * OrganizationUnit, id plus OrganizationUnitType returns a List, and orgId, orgUnitId plus
	 * type returns an OrganizationUnit again.
	 */
	public OrganizationUnit getOrgUnitDTO(String id) 
	throws NotFoundException, RemoteException;
	public List getOrgUnitDTO(String id, OrganizationUnitType orgUnitType)
	throws NotFoundException, ServiceException, RemoteException;
	public OrganizationUnit getOrgUnitDTO(String orgId, String orgUnitId, OrganizationUnitType orgUnitType)
	throws NotFoundException, ServiceException, RemoteException;

	/**
	 * The parameter is named id here, while OrganizationManager calls it orgId.
	 */
	public List getRoleDefs(String id) 
	throws ServiceException, RemoteException;
	public TitleDefinition getTitleDef(String id)
	throws NotFoundException, ServiceException, RemoteException;
	public TitleDefinition getTitleDef(String orgId, String titleDefId)
	throws NotFoundException, ServiceException, RemoteException;
	public List getTitleDefs(String orgId)
	throws ServiceException, RemoteException;
	
	public FunctionDefinition getFunctionDef(String id)
	throws NotFoundException, ServiceException, RemoteException;
	public FunctionDefinition getFunctionDef(String orgId, String functionDefId)
	throws NotFoundException, ServiceException, RemoteException;
	public List getFunctionDefs(String orgId)
	throws ServiceException, RemoteException;
	/**
	 * Declares only RemoteException, whereas OrganizationManager's version also declares
	 * ServiceException, so an implementation behind this interface cannot throw ServiceException
	 * as a checked exception from it.
	 */
	public List getFunctionLevels(String orgId)
	throws RemoteException;
	public List getOrgUnitLevels(String orgId)
	throws ServiceException, RemoteException;
	/**
	 * This String-id delete sits apart from deleteTitleDef(Collection) above but overloads it by
	 * parameter type.
	 */
	public void deleteTitleDef(String id)
	throws ServiceException, CannotDeleteException,NotFoundException,RemoteException;
	
	public OrganizationUnitProperty getOrgUnitPropertyDTO(String propertyId)
	throws NotFoundException, RemoteException;
	
	public OrganizationUnitProperty getOrgUnitPropertyDTO(String orgId, String propertyId)
	throws NotFoundException, ServiceException, RemoteException;
	
	public Set getOrgNodes(String currentUserId)
	throws ServiceException, RemoteException;
	
	public List getSubNodesOfOrgNode(String orgId, OrgNodeType nodeType)
	throws ServiceException, NotFoundException, RemoteException;
	
	public Set getFirstLevelChildrenOfOrg(String orgId, OrgNodeType nodeType)
	throws ServiceException, RemoteException;
	
	public Map fetchEmployeeIdByUserId(String userId)
	throws ServiceException, RemoteException;
	
	public String fetchOrgUnitOfUserId(String userId)
	throws ServiceException, RemoteException;
	
	public Map fetchUserAndOrgUnitOID(String roleDefId, String orgUnitId)
	throws ServiceException, RemoteException;
	
	public String getProjectsWithOrganizationId(String orgId)
	throws ServiceException, RemoteException;
	
	/**
	 * Has the same single-String shape as getUserDTO and getUserDTOById, so each needs its own
	 * method name.
	 */
	public User queryUserFromNaNa(String userId)
	throws NotFoundException, RemoteException;
	
	public User queryUserByIdFromNaNa(String id)
	throws NotFoundException, RemoteException;

	
	/**
	 * The second parameter is named subsituteId; both parameters are Strings, so their order is
	 * unchecked.
	 */
	public void updateFirstOrderDefSubstitute(String userId, String subsituteId)
	throws ServiceException, NotFoundException, RemoteException;
	
	/**
	 * Returns the IApprovalLevel interface type rather than a concrete class, and takes three
	 * Strings in the order orgId, orgUnitId, userId.
	 */
	public IApprovalLevel findApprovelLvl(String orgId, String orgUnitId, String userId)
	throws ServiceException, NotFoundException, RemoteException;
	
	/**
	 * These organization lookups repeat OrganizationManager's signatures, so code that uses only
	 * them can target either interface.
	 */
	public Organization getOrgDTOById(String id)  throws NotFoundException, RemoteException; 
	  
	public Organization getOrgDTO(String orgCode)
	throws NotFoundException, RemoteException;

	public Organization getOrgDTO(String orgCode, Set<String> fieldsToBeFetched)
	throws NotFoundException, RemoteException;

	public Organization getOrgDTOById(String id, Set<String> fieldsToBeFetched) 
	throws NotFoundException, RemoteException;
	public Group getGroupDTO(String groupId) 
	throws NotFoundException, RemoteException;
	
	public Group getGroupDTO(String orgId, String groupId)
	throws NotFoundException, ServiceException, RemoteException;
	
	public User getUserDTO(String userId) 
	throws NotFoundException, RemoteException;
	
	public User getUserDTO(String orgId, String userId)
	throws NotFoundException, ServiceException, RemoteException;
	public int getApprovalLevelValue(String roleDefId, String orgUnitId, ApprovalLevelType levelType)
	throws ServiceException, RemoteException;
	
	/**
	 * The int parameter is named hours here, while OrganizationManager names it days.
	 */
	public Timestamp fetchDueDate(String userId, Timestamp startDate, int hours)
	throws NotFoundException, RemoteException;
	
	public long countWorkingTime(String recordOwner, Timestamp start, Timestamp end)
	throws NotFoundException, RemoteException;
	
	/**
	 * Parameters are (roleDefId, organizationUnitTypeCode, includeSubUnit), unlike
	 * OrganizationManager's (orgId, roleDefId, includeSubUnit). Any two Strings compile in either
	 * order.
	 */
	public Set fetchActorsOfRoleDef(String roleDefId, String organizationUnitTypeCode, boolean includeSubUnit)
	throws NotFoundException,RemoteException;
	
	public OrganizationUnitTreeDTO getOrgUnitTree(String orgUnitId)
	throws ServiceException, RemoteException;
	
	public User getUserDTOById(String userId)
	throws NotFoundException, RemoteException;

	public void setUserAbsence(String userId, Timestamp start, Timestamp end)
	throws NotFoundException, RemoteException;
	
	
	/**
	 * Returns an int, while countWorkingTime above returns a long.
	 */
	public int countWorkingDays(String userId, java.sql.Timestamp start, java.sql.Timestamp end)
	throws NotFoundException, RemoteException;
	
	public OrganizationForListDTO getOrganizationForListDTO(String id)
	throws NotFoundException, RemoteException;
	
	public boolean isPresence(String userId)
	throws ServiceException, NotFoundException, RemoteException;
	
	public User getUserDTOByLdapId(String ldapId)
	throws NotFoundException, RemoteException;
}
