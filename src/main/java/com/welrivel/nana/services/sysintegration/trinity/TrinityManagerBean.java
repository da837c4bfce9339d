/*
 * Maps Trinity's company, department, job title, job function, user and employee requests onto
 * NaNa's organization services. Writes go through OrgIntegrationLocal, and lookups go through
 * OrganizationManagerLocal; both are fetched from ServiceLocator on each call. An incoming DTO is
 * first reduced to its domain class by TrinintyDtoHelper, then completed with the id, name, owning
 * organization and parent unit, which are found by code. Updates borrow the stored object's OID
 * and version through keepIdentity, so the lookup must come before the write. Queries turn domain
 * objects back into DTOs, and lookup failures become ServiceException or a rolled-back
 * CannotUpdateException.
 */
package com.welrivel.nana.services.sysintegration.trinity;

import com.welrivel.nana.data_transfer.triNa.CompanyDto;
import com.welrivel.nana.data_transfer.triNa.DepartmentDto;
import com.welrivel.nana.data_transfer.triNa.EmployeeDto;
import com.welrivel.nana.data_transfer.triNa.FunctionDefDto;
import com.welrivel.nana.data_transfer.triNa.TitleDefDto;
import com.welrivel.nana.data_transfer.triNa.UserDto;
import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.organization.Employee;
import com.welrivel.nana.domain.organization.FunctionDefinition;
import com.welrivel.nana.domain.organization.Organization;
import com.welrivel.nana.domain.organization.OrganizationUnit;
import com.welrivel.nana.domain.organization.OrganizationUnitType;
import com.welrivel.nana.domain.organization.TitleDefinition;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.sysintegration.trinity.model.TrinityModel;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.organization.OrgIntegrationLocal;
import com.welrivel.nana.services.organization.OrganizationManagerLocal;
import com.welrivel.nana.services.sysintegration.AbstractSysIntBean;
import com.welrivel.nana.util.SystemException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Session bean of TrinityManager (remote and local view): the Trinity integration model
 * (TrinityModelManager, $nana.home/conf/Trinity.property) and Trinity's view of the organization.
 * A company is an organization (company code = id), a department a department unit of it (dept
 * code = id, parent dept = id of the super unit), job titles and job functions the title and
 * function definitions of the company (title id = name), a user a user (user code = id). Created
 * and updated objects are the DTOs stripped to their domain class (TrinintyDtoHelper); an update
 * whose DTO carries no OID takes the stored object's OID and version.
 */
public class TrinityManagerBean extends AbstractSysIntBean {

	private static final long serialVersionUID = 1L;

	private OrgIntegrationLocal getOrg() {
		return ServiceLocator.getInstance().getOrgIntegrationLocal();
	}

	private OrganizationManagerLocal getOrgManager() {
		return ServiceLocator.getInstance().getOrgManagerLocal();
	}

	private TrinintyDtoHelper getHelper() {
		return TrinintyDtoHelper.getInstance();
	}

	// ------------------------------------------------------------------ model

	public Object getModel() {
		try {
			// Any failure of the model manager, checked or unchecked, becomes a ServiceException.
			return TrinityModelManager.getInstance().getThisModel();
		} catch (Exception e) {
			throw new ServiceException("Can not read the Trinity model.", e);
		}
	}

	public void updateModel(TrinityModel pModel) {
		// Delegates with a null list of OIDs to remove.
		updateModel(pModel, null);
	}

	/** Stores the model and removes the application definitions whose OIDs pRels lists. */
	public void updateModel(TrinityModel pModel, List pRels) {
		try {
			TrinityModelManager.getInstance().updateModel(pModel, pRels);
		} catch (Exception e) {
			throw new ServiceException("Can not store the Trinity model.", e);
		}
	}

	public Object reloadModel() {
		try {
			TrinityModelManager.getInstance().reloadModel();
		} catch (Exception e) {
			throw new ServiceException("Can not read the Trinity model.", e);
		}
		// The model is read again after the reload so the caller gets what was just loaded. A
		// failure in that read is reported by getModel on its own.
		return getModel();
	}

	// ------------------------------------------------------------------ companies

	public void createCompany(CompanyDto pCompany) throws ServiceException, CannotCreateException {
		// The company code becomes the id only when the DTO carries none or a blank one, so an
		// explicit id in the DTO wins.
		Organization tOrg = (Organization) pure(pCompany, pCompany.getCompanyCode());
		getOrg().createOrg(tOrg);
	}

	public void updateCompany(CompanyDto pCompany) throws ServiceException, CannotUpdateException {
		try {
			Organization tOrg = (Organization) pure(pCompany, pCompany.getCompanyCode());
			// A NotFoundException from the lookup of the stored company becomes the rolled-back
			// CannotUpdateException below, so nothing is written for an unknown code.
			keepIdentity(tOrg, getOrgManager().getOrgDTOById(tOrg.getId()));
			getOrg().updateOrg(tOrg);
		} catch (NotFoundException e) {
			throw rollback("Company " + pCompany.getCompanyCode() + " not updated.", new CannotUpdateException(e.getMessage(), e));
		}
	}

	public CompanyDto queryCompany(Organization pOrg) throws ServiceException {
		// An organization's id is the company code, so queries by object and queries by code both
		// end in the String overload.
		return queryCompany(pOrg.getId());
	}

	public CompanyDto queryCompany(String pCompanyCode) throws ServiceException {
		CompanyDto tDto = new CompanyDto();
		// findOrg reports an unknown code as a ServiceException saying the company does not exist.
		tDto.cloneFromOrg(findOrg(pCompanyCode));
		return tDto;
	}

	// ------------------------------------------------------------------ departments

	public void createDepartment(DepartmentDto pDepartment) throws ServiceException, CannotCreateException {
		// toUnit resolves the company and the parent department first, so an unknown company or
		// parent fails with ServiceException before anything is created.
		getOrg().createOrgUnit(toUnit(pDepartment));
	}

	public void updateDepartment(DepartmentDto pDepartment) throws ServiceException, CannotUpdateException {
		try {
			OrganizationUnit tUnit = toUnit(pDepartment);
			// The stored department is looked up by its code within the same company. Its OID and
			// version go to the new unit only when the DTO has no OID.
			keepIdentity(tUnit, findUnit(tUnit.getId(), pDepartment.getCompanyCode()));
			getOrg().updateOrgUnit(tUnit);
		} catch (NotFoundException e) {
			throw rollback("Department " + pDepartment.getDeptCode() + " not updated.", new CannotUpdateException(e.getMessage(), e));
		}
	}

	public DepartmentDto queryDepartment(OrganizationUnit pOrgUnit) throws ServiceException {
		return queryDepartment(pOrgUnit.getOID());
	}

	/** The department with that OID or code. */
	public DepartmentDto queryDepartment(String pDeptCode) throws ServiceException {
		try {
			DepartmentDto tDto = new DepartmentDto();
			OrganizationUnit tUnit = getOrgManager().getOrgUnitDTO(pDeptCode);
			tDto.cloneFromOrgUnit(tUnit);
			// Only a unit with a super unit gets a parent department. The parent is fetched by
			// OID, and its id, which is the parent's department code, is what the DTO carries.
			if (tUnit.getSuperUnitOID() != null) {
				tDto.setParentDept(getOrgManager().getOrgUnitDTO(tUnit.getSuperUnitOID()).getId());
			}
			return tDto;
		} catch (NotFoundException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	// ------------------------------------------------------------------ job titles and functions

	public void createJobTitle(TitleDefDto pTitle) throws ServiceException, CannotCreateException {
		try {
			TitleDefinition tDef = getHelper().getPureTitleDef(pTitle);
			// The title id names the definition only when the helper left the name empty or blank.
			// The company code then fixes the organization OID, and an unknown company ends as
			// ServiceException from findOrg.
			named(tDef, pTitle.getTitleId());
			tDef.setOrganizationOID(findOrg(pTitle.getCompanyCode()).getOID());
			getOrg().createTitleDef(tDef);
		} catch (SystemException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	public void updateJobTitle(TitleDefDto pTitle) throws ServiceException, CannotUpdateException {
		try {
			TitleDefinition tDef = getHelper().getPureTitleDef(pTitle);
			named(tDef, pTitle.getTitleId());
			// With an OID in the DTO, the stored title is fetched by OID alone, with a null
			// company. Without one, it is fetched by name within the company, for example name
			// Manager in company C01.
			TitleDefinition tStored = getOrgManager().getTitleDef(pTitle.getOID() != null ? pTitle.getOID() : tDef.getName(),
					pTitle.getOID() != null ? null : pTitle.getCompanyCode());
			keepIdentity(tDef, tStored);
			// The organization comes from the stored title, so the DTO's company code cannot move
			// a title to another company.
			tDef.setOrganizationOID(tStored.getOrganizationOID());
			getOrg().updateTitleDef(tDef);
		} catch (NotFoundException e) {
			throw rollback("Job title " + pTitle.getTitleId() + " not updated.", new CannotUpdateException(e.getMessage(), e));
		} catch (SystemException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	public TitleDefDto queryJobTitle(TitleDefinition pTitle) throws ServiceException {
		return queryJobTitle(pTitle.getOID());
	}

	/** The job title with that OID or title id. */
	public TitleDefDto queryJobTitle(String pTitleId) throws ServiceException {
		try {
			return toDto(getOrgManager().getTitleDef(pTitleId));
		} catch (NotFoundException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/** The job titles of the company. */
	public List queryJobTitles(String pCompanyCode) throws ServiceException {
		List tList = new ArrayList();
		// Each definition's company code is looked up again, one by one, through toDto.
		for (Iterator tIter = getOrgManager().getTitleDefs(pCompanyCode).iterator(); tIter.hasNext();) {
			tList.add(toDto((TitleDefinition) tIter.next()));
		}
		return tList;
	}

	public void createJobFunction(FunctionDefDto pFunction) throws ServiceException, CannotCreateException {
		try {
			FunctionDefinition tDef = getHelper().getPureFunctionDef(pFunction);
			// Function definitions are named from the DTO's title id, the same field that job
			// titles use.
			named(tDef, pFunction.getTitleId());
			tDef.setOrganizationOID(findOrg(pFunction.getCompanyCode()).getOID());
			getOrg().createFunctionDef(tDef);
		} catch (SystemException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	public void updateJobFunction(FunctionDefDto pFunction) throws ServiceException, CannotUpdateException {
		try {
			FunctionDefinition tDef = getHelper().getPureFunctionDef(pFunction);
			named(tDef, pFunction.getTitleId());
			// Same lookup rule as for titles: by OID alone when the DTO has one, otherwise by name
			// within the company.
			FunctionDefinition tStored = getOrgManager().getFunctionDef(
					pFunction.getOID() != null ? pFunction.getOID() : tDef.getName(),
					pFunction.getOID() != null ? null : pFunction.getCompanyCode());
			keepIdentity(tDef, tStored);
			tDef.setOrganizationOID(tStored.getOrganizationOID());
			getOrg().updateFunctionDef(tDef);
		} catch (NotFoundException e) {
			throw rollback("Job function " + pFunction.getTitleId() + " not updated.", new CannotUpdateException(e.getMessage(), e));
		} catch (SystemException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	public FunctionDefDto queryJobFunction(FunctionDefinition pFunction) throws ServiceException {
		return queryJobFunction(pFunction.getOID());
	}

	/** The job function with that OID or name. */
	public FunctionDefDto queryJobFunction(String pFunctionId) throws ServiceException {
		try {
			return toDto(getOrgManager().getFunctionDef(pFunctionId));
		} catch (NotFoundException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/** The job functions (of every company) whose title id is pTitleId. */
	public List queryJobFunctions(String pTitleId) throws ServiceException {
		// The title id goes between double quotes in the query text, so null, or an id containing
		// a double quote, is refused before any query runs.
		if (pTitleId == null || pTitleId.indexOf('"') >= 0) {
			throw new ServiceException("Not a title id: " + pTitleId);
		}
		try {
			// The query is not limited to one company, so functions with this name in several
			// companies all come back, each with its own company code.
			Collection tDefs = new PersistentObjectHelper().findCollection("select o from "
					+ FunctionDefinition.class.getName() + " where ( name = \"" + pTitleId + "\" )");
			List tList = new ArrayList();
			for (Iterator tIter = tDefs.iterator(); tIter.hasNext();) {
				tList.add(toDto((FunctionDefinition) tIter.next()));
			}
			return tList;
		} catch (PersistenceException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	// ------------------------------------------------------------------ users

	public void createUser(UserDto pUser) throws ServiceException, CannotCreateException {
		// The user code becomes the id only when the DTO has none, and no existing user is looked
		// up first.
		getOrg().createUser((User) pure(pUser, pUser.getUserCode()));
	}

	/** Updates the user's own fields (name, password, mail...) from the DTO. */
	public void updateUser(UserDto pUser) throws ServiceException, CannotUpdateException {
		// Only the user's own fields change here; employee relations and functions have their own
		// update methods.
		updateUserOnly(pUser);
	}

	public void updateUserOnly(UserDto pUser) throws ServiceException, CannotUpdateException {
		try {
			// storedUser supplies the OID and version. The three user updates differ only in which
			// OrganizationManager call they reach.
			getOrgManager().updateUserOnly(storedUser(pUser));
		} catch (NotFoundException e) {
			throw rollback("User " + pUser.getUserCode() + " not updated.", new CannotUpdateException(e.getMessage(), e));
		}
	}

	/** Makes the user's employee ids and groups those of the DTO. */
	public void updateUserEmployee(UserDto pUser) throws ServiceException, CannotUpdateException {
		try {
			getOrgManager().updateUserOrgRelation(storedUser(pUser));
		} catch (NotFoundException e) {
			throw rollback("User " + pUser.getUserCode() + " not updated.", new CannotUpdateException(e.getMessage(), e));
		}
	}

	/** Makes the user's functions, titles and roles those of the DTO. */
	public void updateUserFunction(UserDto pUser) throws ServiceException, CannotUpdateException {
		try {
			getOrgManager().updateUserUnitRelation(storedUser(pUser));
		} catch (NotFoundException e) {
			throw rollback("User " + pUser.getUserCode() + " not updated.", new CannotUpdateException(e.getMessage(), e));
		}
	}

	public UserDto queryUser(User pUser) throws ServiceException {
		return queryUser(pUser.getId());
	}

	public UserDto queryUser(String pUserCode) throws ServiceException {
		try {
			UserDto tDto = new UserDto();
			// Users are looked up by id, and the id is the user code.
			tDto.cloneFromUser(getOrgManager().getUserDTOById(pUserCode));
			return tDto;
		} catch (NotFoundException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * The employee (employee code in the company) as Trinity's role history names it: employee,
	 * company and user codes. NaNa keeps no history of its own beyond the employee.
	 */
	public EmployeeDto queryUserRoleH(EmployeeDto pEmployee) throws ServiceException {
		// findEmployee uses the employee code, or the DTO's id when the code is empty, within the
		// DTO's company.
		return EmployeeDto.createUserRoleHDto(findEmployee(pEmployee));
	}

	/**
	 * Trinity drops the role history of an employee: NaNa keeps none beyond the employee itself,
	 * which stays; an unknown employee is refused.
	 */
	public void deleteUserRoleH(EmployeeDto pEmployee) throws ServiceException {
		// The lookup serves only to refuse an unknown employee; nothing is deleted, and the call
		// is only logged.
		Employee tEmployee = findEmployee(pEmployee);
		getLog().info("Role history of employee " + tEmployee.getId() + " dropped by Trinity.");
	}

	// ------------------------------------------------------------------ helpers

	/** The DTO as its domain class, with pId as id when the DTO has none. */
	private PersistentObject pure(PersistentObject pDto, String pId) {
		try {
			PersistentObject tPure;
			// CompanyDto and UserDto are passed as Organization and User themselves. Any DTO that
			// is not an Organization is cast to User.
			if (pDto instanceof Organization) {
				tPure = getHelper().getPureOrg((Organization) pDto);
				// Blank counts as empty, so an id of spaces is also replaced by pId.
				if (isEmpty(((Organization) tPure).getId())) {
					((Organization) tPure).setId(pId);
				}
			} else {
				tPure = getHelper().getPureUser((User) pDto);
				if (isEmpty(((User) tPure).getId())) {
					((User) tPure).setId(pId);
				}
			}
			return tPure;
		} catch (SystemException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/** A department DTO as a department unit of its company, under its parent department. */
	private OrganizationUnit toUnit(DepartmentDto pDepartment) {
		try {
			OrganizationUnit tUnit = getHelper().getPureOrgUnit(pDepartment);
			if (isEmpty(tUnit.getId())) {
				tUnit.setId(pDepartment.getDeptCode());
			}
			// The type is set to DEPARTMENT whatever the DTO held, since findUnit only looks up
			// departments.
			tUnit.setType(OrganizationUnitType.DEPARTMENT);
			tUnit.setOrganizationOID(findOrg(pDepartment.getCompanyCode()).getOID());
			// A blank parent department makes the unit top-level, with a null super unit.
			// Otherwise the parent must exist as a department of the same company.
			tUnit.setSuperUnitOID(isEmpty(pDepartment.getParentDept()) ? null
					: findUnit(pDepartment.getParentDept(), pDepartment.getCompanyCode()).getOID());
			return tUnit;
		} catch (SystemException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/** The user of the DTO with the stored user's OID and version when the DTO has none. */
	private User storedUser(UserDto pUser) throws NotFoundException {
		// The id used for the lookup is the one pure produced, so a DTO id takes precedence over
		// the user code.
		User tUser = (User) pure(pUser, pUser.getUserCode());
		keepIdentity(tUser, getOrgManager().getUserDTOById(tUser.getId()));
		return tUser;
	}

	private static void keepIdentity(PersistentObject pObject, PersistentObject pStored) {
		// A DTO that already carries an OID keeps it together with its own version. The stored
		// object's OID and version are copied only when the OID is null.
		if (pObject.getOID() == null) {
			pObject.setOID(pStored.getOID());
			pObject.setObjectVersion(pStored.getObjectVersion());
		}
	}

	private static void named(Object pDef, String pTitleId) {
		// Only an empty or blank name is filled. Objects that are neither titles nor functions are
		// left untouched.
		if (pDef instanceof TitleDefinition && isEmpty(((TitleDefinition) pDef).getName())) {
			((TitleDefinition) pDef).setName(pTitleId);
		} else if (pDef instanceof FunctionDefinition && isEmpty(((FunctionDefinition) pDef).getName())) {
			((FunctionDefinition) pDef).setName(pTitleId);
		}
	}

	private TitleDefDto toDto(TitleDefinition pDef) {
		TitleDefDto tDto = TitleDefDto.createDto(pDef);
		tDto.setOrganizationOID(pDef.getOrganizationOID());
		tDto.setCompanyCode(companyCode(pDef.getOrganizationOID()));
		return tDto;
	}

	private FunctionDefDto toDto(FunctionDefinition pDef) {
		FunctionDefDto tDto = FunctionDefDto.createDto(pDef);
		tDto.setOrganizationOID(pDef.getOrganizationOID());
		tDto.setCompanyCode(companyCode(pDef.getOrganizationOID()));
		return tDto;
	}

	private String companyCode(String pOrgOID) {
		// A definition without an organization gets an empty company code, and no lookup is made.
		return pOrgOID == null ? "" : getOrgManager().getOrganizationIdByOID(pOrgOID);
	}

	private Organization findOrg(String pCompanyCode) {
		try {
			return getOrgManager().getOrgDTOById(pCompanyCode);
		} catch (NotFoundException e) {
			throw new ServiceException("Company " + pCompanyCode + " does not exist.", e);
		}
	}

	private OrganizationUnit findUnit(String pDeptCode, String pCompanyCode) {
		try {
			return getOrgManager().getOrgUnitDTO(pDeptCode, pCompanyCode, OrganizationUnitType.DEPARTMENT);
		} catch (NotFoundException e) {
			throw new ServiceException("Department " + pDeptCode + " does not exist in company " + pCompanyCode + ".", e);
		}
	}

	/** The employee with the DTO's employee code in its company. */
	private Employee findEmployee(EmployeeDto pEmployee) {
		// An empty employee code falls back to the DTO's id: for example, a blank code with id E01
		// gives E01.
		String tCode = isEmpty(pEmployee.getEmployeeCode()) ? pEmployee.getId() : pEmployee.getEmployeeCode();
		// The company is resolved before the code is checked, so an unknown company fails first,
		// even when the code is null.
		String tOrgOID = findOrg(pEmployee.getCompanyCode()).getOID();
		// The code goes between double quotes in the query text, hence the null and quote check.
		if (tCode == null || tCode.indexOf('"') >= 0) {
			throw new ServiceException("Not an employee code: " + tCode);
		}
		try {
			// Read without a lock. Any exception from the query is reported as the employee not
			// existing in the company.
			return (Employee) new PersistentObjectHelper().findSingleton("select o from " + Employee.class.getName()
					+ " where ( id = \"" + tCode + "\" and organizationOID = \"" + tOrgOID + "\" )",
					com.welrivel.nana.persistence.LockType.NOLOCK);
		} catch (Exception e) {
			throw new ServiceException("Employee " + tCode + " does not exist in company " + pEmployee.getCompanyCode() + ".", e);
		}
	}

	private static boolean isEmpty(String pValue) {
		// Whitespace-only strings count as empty: "  " is empty, but " a " is not.
		return pValue == null || pValue.trim().length() == 0;
	}
}
