/*
 * Batch writes over the organization model, plus a few lookups. Each batch method walks its
 * collection in iteration order and hands every element to the inherited single-object create,
 * update or delete of the same type. Deletes pass only the element's OID. Update and delete
 * batches catch a NotFoundException from any element, pass it to rollback and throw what that
 * returns. Create batches let every exception propagate unchanged. The class declares no state of
 * its own besides its serial version, so calls share nothing here.
 */
package com.welrivel.nana.services.organization;

import com.welrivel.nana.data_transfer.OrganizationForListDTO;
import com.welrivel.nana.domain.organization.Function;
import com.welrivel.nana.domain.organization.FunctionDefinition;
import com.welrivel.nana.domain.organization.FunctionLevel;
import com.welrivel.nana.domain.organization.Group;
import com.welrivel.nana.domain.organization.IApprovalLevel;
import com.welrivel.nana.domain.organization.Organization;
import com.welrivel.nana.domain.organization.OrganizationUnit;
import com.welrivel.nana.domain.organization.OrganizationUnitLevel;
import com.welrivel.nana.domain.organization.OrganizationUnitProperty;
import com.welrivel.nana.domain.organization.RoleDefinition;
import com.welrivel.nana.domain.organization.TitleDefinition;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.List;

/**
 * Session bean of OrganizationManagerAPI (remote and local): the batch view of the organization
 * core. Each write takes a collection and runs the core's single-object operation on every
 * element in one transaction, so the first failure rolls the whole batch back (an unknown object
 * too: its NotFoundException marks the transaction for rollback).
 */
public class OrganizationManagerAPIBean extends OrganizationManagerBean {

	/**
	 * Fixed serial version of this serializable bean; changing it makes previously serialized
	 * instances unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * An empty collection creates nothing, and a null one fails with a NullPointerException at the
	 * loop. If one create throws, the elements before it have already been passed on and the rest
	 * are skipped.
	 */
	public void createOrg(Collection<Organization> pOrgs) throws ServiceException, CannotCreateException {
		for (Organization tOrg : pOrgs) {
			// Resolves to the single-object create for Organization, not to this method, because
			// the argument's static type is not a Collection.
			create(tOrg);
		}
	}

	public void updateOrg(Collection<Organization> pOrgs) throws ServiceException, CannotUpdateException, NotFoundException {
		try {
			for (Organization tOrg : pOrgs) {
				update(tOrg);
			}
		} catch (NotFoundException e) {
			// The catch wraps the whole loop, so the first missing element ends the batch there.
			// CannotUpdateException and ServiceException are not caught and leave the method as
			// thrown.
			throw rollback(e);
		}
	}

	/**
	 * Same batch shape for list DTOs. This overload differs from updateOrg only by its parameter
	 * type.
	 */
	public void update(Collection<OrganizationForListDTO> pOrgs) throws ServiceException, NotFoundException {
		try {
			for (OrganizationForListDTO tOrg : pOrgs) {
				// Compile-time overload resolution on OrganizationForListDTO picks the single-DTO
				// update, so this is not recursion.
				update(tOrg);
			}
		} catch (NotFoundException e) {
			throw rollback(e);
		}
	}

	public void deleteOrg(Collection<Organization> pOrgs) throws ServiceException, CannotDeleteException, NotFoundException {
		try {
			for (Organization tOrg : pOrgs) {
				// Only the OID of each element is read. Its other fields are ignored, and a null
				// element fails with a NullPointerException before any delete.
				deleteOrg(tOrg.getOID());
			}
		} catch (NotFoundException e) {
			throw rollback(e);
		}
	}

	public void createOrgUnit(Collection<OrganizationUnit> pUnits) throws ServiceException, CannotCreateException {
		for (OrganizationUnit tUnit : pUnits) {
			create(tUnit);
		}
	}

	public void updateOrgUnit(Collection<OrganizationUnit> pUnits)
			throws ServiceException, CannotUpdateException, NotFoundException {
		try {
			for (OrganizationUnit tUnit : pUnits) {
				update(tUnit);
			}
		} catch (NotFoundException e) {
			throw rollback(e);
		}
	}

	public void deleteOrgUnit(Collection<OrganizationUnit> pUnits, boolean pCascade)
			throws ServiceException, CannotDeleteException, NotFoundException {
		try {
			for (OrganizationUnit tUnit : pUnits) {
				// The same pCascade flag applies to every unit in the batch.
				deleteOrgUnit(tUnit.getOID(), pCascade);
			}
		} catch (NotFoundException e) {
			throw rollback(e);
		}
	}

	public void createGroup(Collection<Group> pGroups) throws ServiceException, CannotCreateException {
		for (Group tGroup : pGroups) {
			create(tGroup);
		}
	}

	public void updateGroup(Collection<Group> pGroups) throws ServiceException, CannotUpdateException, NotFoundException {
		try {
			for (Group tGroup : pGroups) {
				update(tGroup);
			}
		} catch (NotFoundException e) {
			throw rollback(e);
		}
	}

	public void deleteGroup(Collection<Group> pGroups) throws ServiceException, CannotDeleteException, NotFoundException {
		try {
			for (Group tGroup : pGroups) {
				deleteGroup(tGroup.getOID());
			}
		} catch (NotFoundException e) {
			throw rollback(e);
		}
	}

	public void createUser(Collection<User> pUsers) throws ServiceException, CannotCreateException {
		for (User tUser : pUsers) {
			create(tUser);
		}
	}

	public void updateUser(Collection<User> pUsers) throws ServiceException, CannotUpdateException, NotFoundException {
		try {
			for (User tUser : pUsers) {
				update(tUser);
			}
		} catch (NotFoundException e) {
			throw rollback(e);
		}
	}

	public void updateUserWithOriginalRoles(Collection<User> pUsers)
			throws ServiceException, CannotUpdateException, NotFoundException {
		try {
			for (User tUser : pUsers) {
				// Calls the inherited single-user overload with the same name, chosen by the User
				// argument type.
				updateUserWithOriginalRoles(tUser);
			}
		} catch (NotFoundException e) {
			throw rollback(e);
		}
	}

	/** Makes each user's functions, titles and roles those of its DTO. */
	public void updateOrgUnitUserRealtion(Collection<User> pUsers)
			throws ServiceException, CannotUpdateException, NotFoundException {
		try {
			for (User tUser : pUsers) {
				// Each user goes to the inherited updateUserUnitRelation; the batch name differs
				// from it.
				updateUserUnitRelation(tUser);
			}
		} catch (NotFoundException e) {
			throw rollback(e);
		}
	}

	/**
	 * Takes a List rather than a Collection, so users are updated in index order.
	 */
	public void updateUserOnly(List<User> pUsers) throws ServiceException, CannotUpdateException, NotFoundException {
		try {
			for (User tUser : pUsers) {
				updateUserOnly(tUser);
			}
		} catch (NotFoundException e) {
			throw rollback(e);
		}
	}

	public void deleteUser(Collection<User> pUsers) throws ServiceException, CannotDeleteException, NotFoundException {
		try {
			for (User tUser : pUsers) {
				deleteUser(tUser.getOID());
			}
		} catch (NotFoundException e) {
			throw rollback(e);
		}
	}

	public void createFunctionDef(Collection<FunctionDefinition> pDefs) throws ServiceException, CannotCreateException {
		for (FunctionDefinition tDef : pDefs) {
			create(tDef);
		}
	}

	public void updateFunctionDef(Collection<FunctionDefinition> pDefs)
			throws ServiceException, CannotUpdateException, NotFoundException {
		try {
			for (FunctionDefinition tDef : pDefs) {
				update(tDef);
			}
		} catch (NotFoundException e) {
			throw rollback(e);
		}
	}

	public void deleteFunctionDef(Collection<FunctionDefinition> pDefs)
			throws ServiceException, CannotDeleteException, NotFoundException {
		try {
			for (FunctionDefinition tDef : pDefs) {
				// Like the other delete batches, only each definition's OID reaches the single
				// delete.
				deleteFunctionDef(tDef.getOID());
			}
		} catch (NotFoundException e) {
			throw rollback(e);
		}
	}

	public void createTitleDef(Collection<TitleDefinition> pDefs) throws ServiceException, CannotCreateException {
		for (TitleDefinition tDef : pDefs) {
			create(tDef);
		}
	}

	public void updateTitleDef(Collection<TitleDefinition> pDefs)
			throws ServiceException, CannotUpdateException, NotFoundException {
		try {
			for (TitleDefinition tDef : pDefs) {
				update(tDef);
			}
		} catch (NotFoundException e) {
			throw rollback(e);
		}
	}

	public void deleteTitleDef(Collection<TitleDefinition> pDefs)
			throws ServiceException, CannotDeleteException, NotFoundException {
		try {
			for (TitleDefinition tDef : pDefs) {
				deleteTitleDef(tDef.getOID());
			}
		} catch (NotFoundException e) {
			throw rollback(e);
		}
	}

	public void createRoleDef(Collection<RoleDefinition> pDefs) throws ServiceException, CannotCreateException {
		for (RoleDefinition tDef : pDefs) {
			create(tDef);
		}
	}

	public void updateRoleDef(Collection<RoleDefinition> pDefs)
			throws ServiceException, CannotUpdateException, NotFoundException {
		try {
			for (RoleDefinition tDef : pDefs) {
				update(tDef);
			}
		} catch (NotFoundException e) {
			throw rollback(e);
		}
	}

	public void deleteRoleDef(Collection<RoleDefinition> pDefs)
			throws ServiceException, CannotDeleteException, NotFoundException {
		try {
			for (RoleDefinition tDef : pDefs) {
				deleteRoleDef(tDef.getOID());
			}
		} catch (NotFoundException e) {
			throw rollback(e);
		}
	}

	public void createFunctionLevel(Collection<FunctionLevel> pLevels) throws ServiceException, CannotCreateException {
		for (FunctionLevel tLevel : pLevels) {
			create(tLevel);
		}
	}

	public void updateFunctionLevel(Collection<FunctionLevel> pLevels)
			throws NotFoundException, CannotUpdateException, ServiceException {
		try {
			for (FunctionLevel tLevel : pLevels) {
				update(tLevel);
			}
		} catch (NotFoundException e) {
			throw rollback(e);
		}
	}

	public void deleteFunctionLevel(Collection<FunctionLevel> pLevels)
			throws NotFoundException, ServiceException, CannotDeleteException {
		try {
			for (FunctionLevel tLevel : pLevels) {
				// The throws order differs from the other batches, which has no effect in Java.
				deleteFunctionLevel(tLevel.getOID());
			}
		} catch (NotFoundException e) {
			throw rollback(e);
		}
	}

	public void createOrgUnitLevel(Collection<OrganizationUnitLevel> pLevels) throws CannotCreateException, ServiceException {
		for (OrganizationUnitLevel tLevel : pLevels) {
			create(tLevel);
		}
	}

	public void updateOrgUnitLevel(Collection<OrganizationUnitLevel> pLevels)
			throws NotFoundException, CannotUpdateException, ServiceException {
		try {
			for (OrganizationUnitLevel tLevel : pLevels) {
				update(tLevel);
			}
		} catch (NotFoundException e) {
			throw rollback(e);
		}
	}

	public void deleteOrgUnitLevel(Collection<OrganizationUnitLevel> pLevels)
			throws NotFoundException, ServiceException, CannotDeleteException {
		try {
			for (OrganizationUnitLevel tLevel : pLevels) {
				// A NotFoundException here stops the batch at the first unknown level OID.
				deleteOrgUnitLevel(tLevel.getOID());
			}
		} catch (NotFoundException e) {
			throw rollback(e);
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
		try {
			for (OrganizationUnitProperty tProperty : pProperties) {
				update(tProperty);
			}
		} catch (NotFoundException e) {
			throw rollback(e);
		}
	}

	public void deleteOrgUnitProperty(Collection<OrganizationUnitProperty> pProperties)
			throws ServiceException, CannotDeleteException, NotFoundException {
		try {
			for (OrganizationUnitProperty tProperty : pProperties) {
				// Properties are deleted one by one by OID, in the collection's iteration order.
				deleteOrgUnitProperty(tProperty.getOID());
			}
		} catch (NotFoundException e) {
			throw rollback(e);
		}
	}

	/** The due date after so many working hours (remote view) or minutes (local view). */
	public Timestamp fetchDueDate(String pUserKey, Timestamp pStart, int pWorkingTime) throws NotFoundException {
		// The factor puts hours (3600 s each) and minutes (60 s each) into the same unit before
		// delegating. For example, 8 remote gives 28800 and 8 local gives 480. The long literal
		// makes the product long, so 1,000,000 hours gives 3,600,000,000 without int overflow.
		// Negative input is scaled, not rejected.
		return fetchDueTime(pUserKey, pStart, pWorkingTime * (isRemoteCall() ? 3600L : 60L));
	}

	/**
	 * The approval level of the user's next-level approver in a unit of an organization: the
	 * manager of the unit, or of the nearest unit above whose manager is not the user, at the level
	 * of his function there (else at that unit's level).
	 */
	public IApprovalLevel findApprovelLvl(String pOrgKey, String pUnitKey, String pUserKey)
			throws ServiceException, NotFoundException {
		// Resolves the key to an OID first, because units store their manager as an OID. An
		// unknown user throws before any unit is read.
		String tUserOID = findUserByKey(pUserKey).getOID();
		OrganizationUnit tUnit = getOrgUnitDTO(pUnitKey, pOrgKey, null);
		// Climbs while the unit has no manager or is managed by the user himself. The isEmpty test
		// comes first so equals never runs on a null manager OID. For example, if the user manages
		// A, A's parent B has none, and B's parent C is managed by X, the loop stops at C.
		while (isEmpty(tUnit.getManagerOID()) || tUnit.getManagerOID().equals(tUserOID)) {
			if (isEmpty(tUnit.getSuperUnitOID())) {
				// Reaching a unit with no super unit before finding a qualifying manager ends the
				// search with NotFoundException.
				throw new NotFoundException("No approver above User(" + pUserKey + ") in OrganizationUnit(" + pUnitKey + ").");
			}
			// Parent units are loaded without a lock, since the climb only reads them.
			tUnit = (OrganizationUnit) load(OrganizationUnit.class, tUnit.getSuperUnitOID(), LockType.NOLOCK);
		}
		// Looks up the function the chosen manager occupies in that unit. It may be null if he
		// holds none there.
		Function tFunction = tUnit.findFunctionByOccupantOID(tUnit.getManagerOID());
		// The function's own approval level wins when both the function and its level exist.
		// Otherwise the unit's level is used.
		IApprovalLevel tLevel = tFunction != null && tFunction.getApprovalLevel() != null ? tFunction.getApprovalLevel() : tUnit.getLevel();
		if (tLevel == null) {
			// The message names the unit reached by the climb, by its id, which may differ from
			// pUnitKey.
			throw new NotFoundException("The approver of OrganizationUnit(" + tUnit.getId() + ") has no approval level.");
		}
		return tLevel;
	}

	/** The user with the OID (or id). */
	public User queryUserFromNaNa(String pUserKey) throws NotFoundException {
		// Delegates directly to getUserDTO; its NotFoundException passes through unchanged.
		return getUserDTO(pUserKey);
	}

	/** The user with the id. */
	public User queryUserByIdFromNaNa(String pUserId) throws NotFoundException {
		// Looks the user up by id only, through getUserDTOById.
		return getUserDTOById(pUserId);
	}
}
