package com.welrivel.nana.services.organization;

import com.welrivel.nana.data_transfer.OrganizationForListDTO;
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
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.util.Collection;
import java.util.List;

/**
 * Session bean of OrganizationManagerAPI (remote and local): the batch view of the organization
 * core. Each write takes a collection and runs the core's single-object operation on every
 * element in one transaction, so the first failure rolls the whole batch back.
 */
public class OrganizationManagerAPIBean extends OrganizationManagerBean {

	private static final long serialVersionUID = 1L;

	public void createOrg(Collection<Organization> pOrgs) throws ServiceException, CannotCreateException {
		for (Organization tOrg : pOrgs) {
			create(tOrg);
		}
	}

	public void updateOrg(Collection<Organization> pOrgs) throws ServiceException, CannotUpdateException, NotFoundException {
		for (Organization tOrg : pOrgs) {
			update(tOrg);
		}
	}

	public void update(Collection<OrganizationForListDTO> pOrgs) throws ServiceException, NotFoundException {
		for (OrganizationForListDTO tOrg : pOrgs) {
			update(tOrg);
		}
	}

	public void deleteOrg(Collection<Organization> pOrgs) throws ServiceException, CannotDeleteException, NotFoundException {
		for (Organization tOrg : pOrgs) {
			deleteOrg(tOrg.getOID());
		}
	}

	public void createOrgUnit(Collection<OrganizationUnit> pUnits) throws ServiceException, CannotCreateException {
		for (OrganizationUnit tUnit : pUnits) {
			create(tUnit);
		}
	}

	public void updateOrgUnit(Collection<OrganizationUnit> pUnits)
			throws ServiceException, CannotUpdateException, NotFoundException {
		for (OrganizationUnit tUnit : pUnits) {
			update(tUnit);
		}
	}

	public void deleteOrgUnit(Collection<OrganizationUnit> pUnits, boolean pCascade)
			throws ServiceException, CannotDeleteException, NotFoundException {
		for (OrganizationUnit tUnit : pUnits) {
			deleteOrgUnit(tUnit.getOID(), pCascade);
		}
	}

	public void createGroup(Collection<Group> pGroups) throws ServiceException, CannotCreateException {
		for (Group tGroup : pGroups) {
			create(tGroup);
		}
	}

	public void updateGroup(Collection<Group> pGroups) throws ServiceException, CannotUpdateException, NotFoundException {
		for (Group tGroup : pGroups) {
			update(tGroup);
		}
	}

	public void deleteGroup(Collection<Group> pGroups) throws ServiceException, CannotDeleteException, NotFoundException {
		for (Group tGroup : pGroups) {
			deleteGroup(tGroup.getOID());
		}
	}

	public void createUser(Collection<User> pUsers) throws ServiceException, CannotCreateException {
		for (User tUser : pUsers) {
			create(tUser);
		}
	}

	public void updateUser(Collection<User> pUsers) throws ServiceException, CannotUpdateException, NotFoundException {
		for (User tUser : pUsers) {
			update(tUser);
		}
	}

	public void updateUserWithOriginalRoles(Collection<User> pUsers)
			throws ServiceException, CannotUpdateException, NotFoundException {
		for (User tUser : pUsers) {
			updateUserWithOriginalRoles(tUser);
		}
	}

	/** Makes each user's functions, titles and roles those of its DTO. */
	public void updateOrgUnitUserRealtion(Collection<User> pUsers)
			throws ServiceException, CannotUpdateException, NotFoundException {
		for (User tUser : pUsers) {
			updateUserUnitRelation(tUser);
		}
	}

	public void updateUserOnly(List<User> pUsers) throws ServiceException, CannotUpdateException, NotFoundException {
		for (User tUser : pUsers) {
			updateUserOnly(tUser);
		}
	}

	public void deleteUser(Collection<User> pUsers) throws ServiceException, CannotDeleteException, NotFoundException {
		for (User tUser : pUsers) {
			deleteUser(tUser.getOID());
		}
	}

	public void createFunctionDef(Collection<FunctionDefinition> pDefs) throws ServiceException, CannotCreateException {
		for (FunctionDefinition tDef : pDefs) {
			create(tDef);
		}
	}

	public void updateFunctionDef(Collection<FunctionDefinition> pDefs)
			throws ServiceException, CannotUpdateException, NotFoundException {
		for (FunctionDefinition tDef : pDefs) {
			update(tDef);
		}
	}

	public void deleteFunctionDef(Collection<FunctionDefinition> pDefs)
			throws ServiceException, CannotDeleteException, NotFoundException {
		for (FunctionDefinition tDef : pDefs) {
			deleteFunctionDef(tDef.getOID());
		}
	}

	public void createTitleDef(Collection<TitleDefinition> pDefs) throws ServiceException, CannotCreateException {
		for (TitleDefinition tDef : pDefs) {
			create(tDef);
		}
	}

	public void updateTitleDef(Collection<TitleDefinition> pDefs)
			throws ServiceException, CannotUpdateException, NotFoundException {
		for (TitleDefinition tDef : pDefs) {
			update(tDef);
		}
	}

	public void deleteTitleDef(Collection<TitleDefinition> pDefs)
			throws ServiceException, CannotDeleteException, NotFoundException {
		for (TitleDefinition tDef : pDefs) {
			deleteTitleDef(tDef.getOID());
		}
	}

	public void createRoleDef(Collection<RoleDefinition> pDefs) throws ServiceException, CannotCreateException {
		for (RoleDefinition tDef : pDefs) {
			create(tDef);
		}
	}

	public void updateRoleDef(Collection<RoleDefinition> pDefs)
			throws ServiceException, CannotUpdateException, NotFoundException {
		for (RoleDefinition tDef : pDefs) {
			update(tDef);
		}
	}

	public void deleteRoleDef(Collection<RoleDefinition> pDefs)
			throws ServiceException, CannotDeleteException, NotFoundException {
		for (RoleDefinition tDef : pDefs) {
			deleteRoleDef(tDef.getOID());
		}
	}

	public void createFunctionLevel(Collection<FunctionLevel> pLevels) throws ServiceException, CannotCreateException {
		for (FunctionLevel tLevel : pLevels) {
			create(tLevel);
		}
	}

	public void updateFunctionLevel(Collection<FunctionLevel> pLevels)
			throws NotFoundException, CannotUpdateException, ServiceException {
		for (FunctionLevel tLevel : pLevels) {
			update(tLevel);
		}
	}

	public void deleteFunctionLevel(Collection<FunctionLevel> pLevels)
			throws NotFoundException, ServiceException, CannotDeleteException {
		for (FunctionLevel tLevel : pLevels) {
			deleteFunctionLevel(tLevel.getOID());
		}
	}

	public void createOrgUnitLevel(Collection<OrganizationUnitLevel> pLevels) throws CannotCreateException, ServiceException {
		for (OrganizationUnitLevel tLevel : pLevels) {
			create(tLevel);
		}
	}

	public void updateOrgUnitLevel(Collection<OrganizationUnitLevel> pLevels)
			throws NotFoundException, CannotUpdateException, ServiceException {
		for (OrganizationUnitLevel tLevel : pLevels) {
			update(tLevel);
		}
	}

	public void deleteOrgUnitLevel(Collection<OrganizationUnitLevel> pLevels)
			throws NotFoundException, ServiceException, CannotDeleteException {
		for (OrganizationUnitLevel tLevel : pLevels) {
			deleteOrgUnitLevel(tLevel.getOID());
		}
	}

	public void createOrgUnitProperty(Collection<OrganizationUnitProperty> pProperties)
			throws ServiceException, CannotCreateException {
		for (OrganizationUnitProperty tProperty : pProperties) {
			create(tProperty);
		}
	}

	public void updateOrgUnitProperty(Collection<OrganizationUnitProperty> pProperties)
			throws ServiceException, CannotUpdateException, NotFoundException {
		for (OrganizationUnitProperty tProperty : pProperties) {
			update(tProperty);
		}
	}

	public void deleteOrgUnitProperty(Collection<OrganizationUnitProperty> pProperties)
			throws ServiceException, CannotDeleteException, NotFoundException {
		for (OrganizationUnitProperty tProperty : pProperties) {
			deleteOrgUnitProperty(tProperty.getOID());
		}
	}

	/** The user with the OID (or id). */
	public User queryUserFromNaNa(String pUserKey) throws NotFoundException {
		return getUserDTO(pUserKey);
	}

	/** The user with the id. */
	public User queryUserByIdFromNaNa(String pUserId) throws NotFoundException {
		return getUserDTOById(pUserId);
	}
}
