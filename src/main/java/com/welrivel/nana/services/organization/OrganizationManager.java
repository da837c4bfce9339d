/*
 * Declares a remote EJB component interface through which clients read and change an organization
 * model: organizations, units, groups, users, function, title and role definitions, function and
 * unit levels, unit properties, plus user absence, substitutes, passwords and working-time
 * queries. Because it extends EJBObject, every method is called on a container-supplied stub and
 * declares RemoteException, which carries transport or container failures apart from the service
 * exceptions. Lookups report a missing record with NotFoundException, while writes use
 * CannotCreateException, CannotUpdateException or CannotDeleteException beside the general
 * ServiceException. Many results are raw List, Set or Map, so callers cast the elements
 * themselves.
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
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJBObject;

/**
 * Besides the methods below, EJBObject contributes getEJBHome, getPrimaryKey, getHandle,
 * isIdentical and remove to the stub.
 */
public interface OrganizationManager extends EJBObject {

	/**
	 * The id lookup and the code lookup both take a single String, so they cannot be overloads of
	 * one name and are split into getOrgDTOById and getOrgDTO.
	 */
	public Organization getOrgDTOById(String id)  throws NotFoundException, RemoteException; 
  
	public Organization getOrgDTO(String orgCode)
	throws NotFoundException, RemoteException;

	/**
	 * Overloads add a Set<String> named fieldsToBeFetched, and the compiler picks the variant by
	 * argument count.
	 */
	public Organization getOrgDTO(String orgCode, Set<String> fieldsToBeFetched)
	throws NotFoundException, RemoteException;

	public Organization getOrgDTOById(String id, Set<String> fieldsToBeFetched) 
	throws NotFoundException, RemoteException ;
	public void create(Organization org)
	throws ServiceException, CannotCreateException, RemoteException;

	/**
	 * update is overloaded on many entity types, and the compiler chooses the target from the
	 * argument's static type. An argument typed as Object, or a bare null literal, therefore fails
	 * to compile instead of reaching the server.
	 */
	public void update(Organization org)
	throws ServiceException, CannotUpdateException, NotFoundException, RemoteException ;

	/**
	 * Takes the list-view DTO instead of a full Organization and, unlike the Organization
	 * overload, declares no CannotUpdateException.
	 */
	public void update(com.welrivel.nana.data_transfer.OrganizationForListDTO orgInList)
	throws ServiceException, NotFoundException, RemoteException ;
	
	/**
	 * Deletes are named per entity because each takes only a String id, and same-typed parameters
	 * rule out overloading one delete name.
	 */
	public void deleteOrg(String orgId)
	throws ServiceException, CannotDeleteException, NotFoundException, RemoteException ;

	public OrganizationUnit getOrgUnitDTO(String orgUnitId)
	throws NotFoundException, RemoteException;

	/**
	 * This two-argument form also declares ServiceException, which the one-argument form does not.
	 */
	public OrganizationUnit getOrgUnitDTO(String orgUnitId,
			Set<String> fieldsToBeFetched) throws NotFoundException, ServiceException, RemoteException;

	public void create(OrganizationUnit orgUnit)
	throws ServiceException, CannotCreateException, RemoteException;

	public void update(OrganizationUnit orgUnit)
	throws ServiceException, CannotUpdateException, NotFoundException, RemoteException;

	/**
	 * deleteOrgUnit is the only delete in this interface that carries an extra flag.
	 */
	public void deleteOrgUnit(String orgUnitId, boolean cascade)
	throws ServiceException, CannotDeleteException, NotFoundException, RemoteException ;

	public Group getGroupDTO(String groupId) 
	throws NotFoundException, RemoteException;

	public void create(Group group)
	throws ServiceException, CannotCreateException, RemoteException;

	public void update(Group group)
	throws ServiceException, CannotUpdateException, NotFoundException, RemoteException;

	public void deleteGroup(String groupId)
	throws ServiceException, CannotDeleteException, NotFoundException, RemoteException ;



	
	public User getUserDTO(String userId) 
	throws NotFoundException, RemoteException;

	public void create(User user)
	throws ServiceException, CannotCreateException, RemoteException;


	public void update(User user)
	throws ServiceException, CannotUpdateException, NotFoundException, RemoteException;

	/**
	 * Same parameter and exceptions as update(User), so it needs its own name to coexist with that
	 * overload.
	 */
	public void updateUserWithOriginalRoles(User user)
	throws ServiceException, CannotUpdateException, NotFoundException, RemoteException;
	public void deleteUser(String userId)
	throws ServiceException, CannotDeleteException, NotFoundException, RemoteException ;


	/**
	 * Returns a raw Set; the element type is not declared in the signature.
	 */
	public Set getOrgNodes(String currentUserId)
	throws ServiceException, RemoteException ;

	/**
	 * Returns a List and declares NotFoundException, while getFirstLevelChildrenOfOrg below
	 * returns a Set and does not.
	 */
	public List getSubNodesOfOrgNode(String orgId, OrgNodeType nodeType)
	throws ServiceException, NotFoundException, RemoteException ;

	public Set getFirstLevelChildrenOfOrg(String orgId, OrgNodeType nodeType)
	throws ServiceException, RemoteException ;
	public List getFunctionDefs(String orgId) 
	throws ServiceException, RemoteException ;
	public FunctionDefinition getFunctionDef(String functionDefId)
	throws NotFoundException,ServiceException, RemoteException;

	/**
	 * The result is a primitive int, so it can never be null; an absent value has to come back as
	 * some int or as a ServiceException.
	 */
	public int getApprovalLevelValue(String roleDefId, String orgUnitId, ApprovalLevelType levelType)
	throws ServiceException, RemoteException;

	public void update(FunctionDefinition functionDef)
	throws ServiceException, CannotUpdateException, NotFoundException, RemoteException;
	public void create(FunctionDefinition functionDef)  
	throws ServiceException, CannotCreateException, RemoteException;


	public void deleteFunctionDef(String functionDefId)
	throws ServiceException, CannotDeleteException, NotFoundException, RemoteException;

	public List getTitleDefs(String orgId)
	throws ServiceException, RemoteException;

	public TitleDefinition getTitleDef(String titleDefId)
	throws NotFoundException, ServiceException, RemoteException;

	/**
	 * This one-argument parameter is named titleDefId even though the method returns a
	 * RoleDefinition; the two-argument overload further down names it roleDefId.
	 */
	public RoleDefinition getRoleDef(String titleDefId)
	throws NotFoundException, ServiceException, RemoteException;
	public void update(TitleDefinition titleDef)
	throws ServiceException, CannotUpdateException, NotFoundException, RemoteException;

	public void update(RoleDefinition roleDef)
	throws ServiceException, CannotUpdateException, NotFoundException, RemoteException;
	public void create(TitleDefinition titleDef)
	throws ServiceException, CannotCreateException, RemoteException;

	public void create(RoleDefinition roleDef)
	throws ServiceException, CannotCreateException, RemoteException;
	public void deleteTitleDef(String titleDefId)
	throws ServiceException, CannotDeleteException, NotFoundException, RemoteException ;

	public void deleteRoleDef(String roleDefId)
	throws ServiceException, CannotDeleteException, NotFoundException, RemoteException ;


	public List getFunctionLevels(String orgId)
	throws ServiceException, RemoteException;

	public void update(FunctionLevel functionLevel)
	throws ServiceException, CannotUpdateException, NotFoundException, RemoteException;

	public void create(FunctionLevel functionLevel)
	throws ServiceException, CannotCreateException, RemoteException;

	public void deleteFunctionLevel(String functionLevelId)
	throws ServiceException, CannotDeleteException, NotFoundException, RemoteException;

	public List getOrgUnitLevels(String orgId) 
	throws ServiceException, RemoteException ;

	public void update(OrganizationUnitLevel orgUnitLevel)
	throws ServiceException, CannotUpdateException, NotFoundException, RemoteException ;

	public void create(OrganizationUnitLevel orgUnitLevel)
	throws ServiceException, CannotCreateException, RemoteException ;

	public void deleteOrgUnitLevel(String orgUnitLevelId)
	throws ServiceException, CannotDeleteException, NotFoundException, RemoteException ;
	public String exportUserXml() 
	throws ServiceException, RemoteException;

	public OrganizationUnitProperty getOrgUnitPropertyDTO(String propertyId)
	throws NotFoundException, RemoteException;

	public void update(OrganizationUnitProperty orgUnitProperty)
	throws ServiceException, CannotUpdateException, NotFoundException, RemoteException;


	public void deleteOrgUnitProperty(String propertyId)
	throws ServiceException, CannotDeleteException, NotFoundException, RemoteException ;
	public void create(OrganizationUnitProperty orgUnitProperty)
	throws ServiceException, CannotCreateException, RemoteException;

	public UserProfileForManagerDTO getUserProfileForManagerDTO(String userId)
	throws NotFoundException, ServiceException, RemoteException;

	/**
	 * Unlike the other update overloads, this one declares no CannotUpdateException.
	 */
	public void update(UserProfileForManagerDTO profileForManager)
	throws NotFoundException, ServiceException, RemoteException;

	public List getOrgUnitProperties(String orgUnitId) 
	throws ServiceException, RemoteException;


	/**
	 * WrongPasswordException and CannotUpdateLDAPPWException are declared separately, so callers
	 * can catch those two cases apart from a general ServiceException.
	 */
	public void updateUserPassword(String userId,
			String oldPassword,
			String newPassword
	) 
	throws ServiceException, NotFoundException, WrongPasswordException, CannotUpdateLDAPPWException, RemoteException;

	public User getUserDTOById(String userId)
	throws NotFoundException, RemoteException;
	
	public User getUserDTOByLdapId(String ldapId)
	throws NotFoundException, RemoteException;

	/**
	 * removeAbsenceRecord further down takes the same userId, start and end shape.
	 */
	public void setUserAbsence(String userId, Timestamp start, Timestamp end)
	throws NotFoundException, RemoteException;

	/**
	 * Declares only RemoteException, so no service exception reaches the caller as a checked
	 * exception from this call.
	 */
	public String fetchDefaultSubstituteInfo(String userId, int startIndex, int orgElemId)
	throws RemoteException;
	
	public Map fetchEmployeeIdByUserId(String userId)
	throws ServiceException, RemoteException;
	
	public String fetchOrgUnitOfUserId(String userId)
	throws ServiceException, RemoteException;
	
	/**
	 * The org-scoped overloads from here on put orgId first and differ from their one-argument
	 * forms only by arity, so swapping two String ids still compiles.
	 */
	public FunctionDefinition getFunctionDef(String orgId, String functionDefId)
	throws NotFoundException, ServiceException, RemoteException;
	
	public Group getGroupDTO(String orgId, String groupId)
	throws NotFoundException, ServiceException, RemoteException;
	
	public OrganizationUnit getOrgUnitDTO(String orgId, String orgUnitId, OrganizationUnitType orgUnitType)
	throws NotFoundException, ServiceException, RemoteException;
	
	public OrganizationUnitProperty getOrgUnitPropertyDTO(String orgId, String propertyId)
	throws NotFoundException, ServiceException, RemoteException;
	
	public RoleDefinition getRoleDef(String orgId, String roleDefId)
	throws NotFoundException, ServiceException, RemoteException;
	
	public List getRoleDefs(String orgId) 
	throws ServiceException, RemoteException;

	public TitleDefinition getTitleDef(String orgId, String titleDefId)
	throws NotFoundException, ServiceException, RemoteException;
	
	public User getUserDTO(String orgId, String userId)
	throws NotFoundException, ServiceException, RemoteException;
	
	public String getProjectsWithOrganizationId(String orgId)
	throws ServiceException, RemoteException;
	
	public Map fetchUserAndOrgUnitOID(String roleDefId, String orgUnitId)
	throws ServiceException, RemoteException;

	/**
	 * All three parameters are Strings named roleDefId, orgId and orgId1, so the compiler does not
	 * check their order.
	 */
	public Map fetchUserAndOrgUnitOIDByOrgId(String orgId, String roleDefId, String orgId1)
	throws ServiceException, RemoteException;
	
	/**
	 * The int parameter is named days here, while the same method in OrganizationManagerAPI names
	 * it hours.
	 */
	public java.sql.Timestamp fetchDueDate(String userId, java.sql.Timestamp startDate, int days)
	throws NotFoundException, RemoteException;
	
	/**
	 * Returns a long, while countWorkingDays below returns an int.
	 */
	public long countWorkingTime(String recordOwner, Timestamp start, Timestamp end)
	throws NotFoundException, RemoteException;
	
	/**
	 * Parameters here are (orgId, roleDefId, includeSubUnit). OrganizationManagerAPI declares
	 * (roleDefId, organizationUnitTypeCode, includeSubUnit), and both accept any two Strings, so
	 * check the order against the interface actually in use.
	 */
	public Set fetchActorsOfRoleDef(String orgId, String roleDefId, boolean includeSubUnit)
	throws NotFoundException, RemoteException;
	
	public OrganizationUnitTreeDTO getOrgUnitTree(String orgUnitId)
    throws ServiceException, RemoteException;
	
	public String getSubstituteState(String userId, Timestamp dateTime)
	throws NotFoundException, RemoteException;
	
	public void removeAbsenceRecord(String userId, Timestamp start, Timestamp end) 
	throws NotFoundException, RemoteException;
	
	public void updateDefaultSubstitute(String userId, String substituteId)
	throws NotFoundException, ServiceException, RemoteException;
	
	public int countWorkingDays(String userId, java.sql.Timestamp start, java.sql.Timestamp end)
	throws NotFoundException, RemoteException;
	
	public OrganizationForListDTO getOrganizationForListDTO(String orgId)
	throws NotFoundException, RemoteException;
	
	public boolean isPresence(String userId)
	throws ServiceException, NotFoundException, RemoteException;
	
	public void validOrganizationUnit(String orgId, boolean isValid) 
	throws ServiceException, CannotUpdateException, NotFoundException, RemoteException;

	/**
	 * Despite the is prefix, this returns a raw List rather than a boolean.
	 */
	public List isSpecifiedManager(String userId)
	throws RemoteException;
}
