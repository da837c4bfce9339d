/*
 * Gives each object kind of the organization core its own create, update and delete entry point,
 * all reached through methods inherited from OrganizationManagerBean. Creates and updates pass the
 * DTO unchanged to the generic create and update. Deletes by object read only the object's OID and
 * call the inherited delete by key. The unit delete by key is overridden to log and to force the
 * non-cascading call, and the object form of the unit delete goes through it. Trinity role-history
 * calls fetch their manager from ServiceLocator on each call; the bean keeps no reference to it.
 */
package com.welrivel.nana.services.organization;

import com.welrivel.nana.data_transfer.triNa.EmployeeDto;
import com.welrivel.nana.domain.organization.Employee;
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
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

/**
 * Session bean of OrgIntegrationLocal, the organization view of the integration code: the core's
 * operations named per object kind (createX, updateX, deleteX by object or by key). The role
 * history of an employee belongs to Trinity and is passed on to TrinityManagerLocal.
 */
public class OrgIntegrationBean extends OrganizationManagerBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Each createX below hands its argument as it is to the inherited create, so the checked
	 * exceptions they declare come from that one call; the typed signature is the only difference
	 * between them.
	 */
	public void createOrg(Organization pOrg) throws ServiceException, CannotCreateException {
		create(pOrg);
	}

	public void createOrgUnit(OrganizationUnit pUnit) throws ServiceException, CannotCreateException {
		create(pUnit);
	}

	public void createGroup(Group pGroup) throws ServiceException, CannotCreateException {
		create(pGroup);
	}

	public void createUser(User pUser) throws ServiceException, CannotCreateException {
		create(pUser);
	}

	public void createFunctionDef(FunctionDefinition pDef) throws ServiceException, CannotCreateException {
		create(pDef);
	}

	public void createTitleDef(TitleDefinition pDef) throws ServiceException, CannotCreateException {
		create(pDef);
	}

	public void createRoleDef(RoleDefinition pDef) throws ServiceException, CannotCreateException {
		create(pDef);
	}

	public void createFunctionLevel(FunctionLevel pLevel) throws ServiceException, CannotCreateException {
		create(pLevel);
	}

	public void createOrgUnitLevel(OrganizationUnitLevel pLevel) throws CannotCreateException, ServiceException {
		create(pLevel);
	}

	public void createOrgUnitProperty(OrganizationUnitProperty pProperty) throws ServiceException, CannotCreateException {
		create(pProperty);
	}

	/**
	 * updateOrg through updateOrgUnitProperty, except updateOrgUnitUserRealtion, hand their
	 * argument unchanged to the inherited generic update.
	 */
	public void updateOrg(Organization pOrg) throws ServiceException, CannotUpdateException, NotFoundException {
		update(pOrg);
	}

	public void updateOrgUnit(OrganizationUnit pUnit) throws ServiceException, CannotUpdateException, NotFoundException {
		update(pUnit);
	}

	public void updateGroup(Group pGroup) throws ServiceException, CannotUpdateException, NotFoundException {
		update(pGroup);
	}

	public void updateUser(User pUser) throws ServiceException, CannotUpdateException, NotFoundException {
		update(pUser);
	}

	/** Makes the user's functions, titles and roles those of the DTO. */
	public void updateOrgUnitUserRealtion(User pUser) throws ServiceException, CannotUpdateException, NotFoundException {
		// OrganizationImporter calls this after it replaces one Function, Title or Role in the
		// user's held lists, and it hands over the whole user with all three lists.
		updateUserUnitRelation(pUser);
	}

	public void updateFunctionDef(FunctionDefinition pDef) throws ServiceException, CannotUpdateException, NotFoundException {
		update(pDef);
	}

	public void updateTitleDef(TitleDefinition pDef) throws ServiceException, CannotUpdateException, NotFoundException {
		update(pDef);
	}

	public void updateRoleDef(RoleDefinition pDef) throws ServiceException, CannotUpdateException, NotFoundException {
		update(pDef);
	}

	public void updateFunctionLevel(FunctionLevel pLevel) throws NotFoundException, CannotUpdateException, ServiceException {
		update(pLevel);
	}

	public void updateOrgUnitLevel(OrganizationUnitLevel pLevel) throws NotFoundException, CannotUpdateException, ServiceException {
		update(pLevel);
	}

	public void updateOrgUnitProperty(OrganizationUnitProperty pProperty)
			throws ServiceException, CannotUpdateException, NotFoundException {
		update(pProperty);
	}

	public void deleteOrg(Organization pOrg) throws ServiceException, CannotDeleteException, NotFoundException {
		// Only pOrg.getOID() is read, and the other fields are ignored; a null pOrg throws
		// NullPointerException before the core is reached.
		deleteOrg(pOrg.getOID());
	}

	/**
	 * Deletes a unit without members or sub-units; the integration view never cascades, and the
	 * notify flag only shows in the log.
	 */
	public void deleteOrgUnit(String pUnitKey, boolean pIsNotifyEnabled)
			throws ServiceException, CannotDeleteException, NotFoundException {
		getLog().info("Deleting organization unit " + pUnitKey + ", notify: " + pIsNotifyEnabled);
		// The super qualifier is needed here: an unqualified call with these argument types would
		// select this override again and never return.
		super.deleteOrgUnit(pUnitKey, false);
	}

	public void deleteOrgUnit(OrganizationUnit pUnit, boolean pIsNotifyEnabled)
			throws ServiceException, CannotDeleteException, NotFoundException {
		// This goes through the key overload above, so the object form is logged and also kept
		// non-cascading.
		deleteOrgUnit(pUnit.getOID(), pIsNotifyEnabled);
	}

	/**
	 * The object forms from here to deleteOrgUnitProperty read only the OID and call the inherited
	 * delete by key of the same name; the other fields of the argument play no part.
	 */
	public void deleteGroup(Group pGroup) throws ServiceException, CannotDeleteException, NotFoundException {
		deleteGroup(pGroup.getOID());
	}

	public void deleteUser(User pUser) throws ServiceException, CannotDeleteException, NotFoundException {
		deleteUser(pUser.getOID());
	}

	public void deleteFunctionDef(FunctionDefinition pDef) throws ServiceException, CannotDeleteException, NotFoundException {
		deleteFunctionDef(pDef.getOID());
	}

	public void deleteTitleDef(TitleDefinition pDef) throws ServiceException, CannotDeleteException, NotFoundException {
		deleteTitleDef(pDef.getOID());
	}

	public void deleteRoleDef(RoleDefinition pDef) throws ServiceException, CannotDeleteException, NotFoundException {
		deleteRoleDef(pDef.getOID());
	}

	public void deleteFunctionLevel(FunctionLevel pLevel) throws NotFoundException, ServiceException, CannotDeleteException {
		deleteFunctionLevel(pLevel.getOID());
	}

	public void deleteOrgUnitLevel(OrganizationUnitLevel pLevel) throws NotFoundException, ServiceException, CannotDeleteException {
		deleteOrgUnitLevel(pLevel.getOID());
	}

	public void deleteOrgUnitProperty(OrganizationUnitProperty pProperty)
			throws ServiceException, CannotDeleteException, NotFoundException {
		deleteOrgUnitProperty(pProperty.getOID());
	}

	/**
	 * Makes a user an employee of an organization (given by key, or by the employee's own
	 * organization OID when none is given) and returns the stored employee.
	 */
	public Employee createImportEmpData(Employee pEmployee, String pOrgKey) {
		try {
			// The checked NotFoundException and CannotCreateException of createEmployee become a
			// ServiceException with the same message and cause. What the inherited rollback
			// returns for it is then thrown, so this method declares no checked exceptions.
			return createEmployee(pEmployee, pOrgKey);
		} catch (NotFoundException e) {
			throw rollback(new ServiceException(e.getMessage(), e));
		} catch (CannotCreateException e) {
			throw rollback(new ServiceException(e.getMessage(), e));
		}
	}

	/** The employee's role history as Trinity keeps it. */
	public EmployeeDto queryUserRoleH(EmployeeDto pEmployee) throws ServiceException {
		// The Trinity manager is fetched from ServiceLocator on each call, and this bean passes
		// the DTO through without reading it.
		return ServiceLocator.getInstance().getTrinityManagerLocal().queryUserRoleH(pEmployee);
	}

	/** Removes the employee's role history from Trinity. */
	public void deleteUserRoleH(EmployeeDto pEmployee) throws ServiceException {
		ServiceLocator.getInstance().getTrinityManagerLocal().deleteUserRoleH(pEmployee);
	}
}
