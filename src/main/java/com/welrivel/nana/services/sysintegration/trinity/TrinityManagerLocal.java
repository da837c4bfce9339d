/*
 * Declares the local EJB view of the organization-management operations also found in
 * TrinityManager, for callers inside the same container. Methods omit RemoteException because
 * calls are local, and the model methods and testEJB declare no checked exceptions at all. Only
 * the object-keyed query overloads are offered. It adds updateUserOnly, updateUserEmployee and
 * updateUserFunction beside updateUser.
 */
package com.welrivel.nana.services.sysintegration.trinity;

import com.welrivel.nana.data_transfer.triNa.CompanyDto;
import com.welrivel.nana.data_transfer.triNa.DepartmentDto;
import com.welrivel.nana.data_transfer.triNa.EmployeeDto;
import com.welrivel.nana.data_transfer.triNa.FunctionDefDto;
import com.welrivel.nana.data_transfer.triNa.TitleDefDto;
import com.welrivel.nana.data_transfer.triNa.UserDto;
import com.welrivel.nana.domain.organization.FunctionDefinition;
import com.welrivel.nana.domain.organization.Organization;
import com.welrivel.nana.domain.organization.OrganizationUnit;
import com.welrivel.nana.domain.organization.TitleDefinition;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.sysintegration.trinity.model.TrinityModel;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.ServiceException;

import java.util.List;

import javax.ejb.EJBLocalObject;

public interface TrinityManagerLocal extends EJBLocalObject {
  String testEJB(String temp);
  /* Model Modifying Methods */
  public Object getModel();
  /**
   * Same two model update overloads as the remote view, without any checked exception.
   */
  public void updateModel(TrinityModel pModel );
  public void updateModel(TrinityModel pModel, List pRels );
  public Object reloadModel();
   
  /* Company Management Methods */
  public void createCompany(CompanyDto pCompany) throws ServiceException, CannotCreateException;
  public void updateCompany(CompanyDto pCompany) throws ServiceException, CannotUpdateException;
  /**
   * Unlike the remote view, there is no queryCompany(String) overload, so lookups here start from
   * a domain object.
   */
  public CompanyDto queryCompany(Organization pOrg) throws ServiceException;

  /* Function Management Methods */
  public void createJobFunction(FunctionDefDto pFunction) throws ServiceException, CannotCreateException;
  public void updateJobFunction(FunctionDefDto pFunction) throws ServiceException, CannotUpdateException;
  public FunctionDefDto queryJobFunction(FunctionDefinition pFunction) throws ServiceException;
  /**
   * Returns a raw List for a title id; the element type is not declared.
   */
  public List queryJobFunctions(String pTitleId) throws ServiceException;

  /* Title Management Methods */
  public void createJobTitle(TitleDefDto pTitle) throws ServiceException, CannotCreateException;
  public void updateJobTitle(TitleDefDto pTitle) throws ServiceException, CannotUpdateException;
  public TitleDefDto queryJobTitle(TitleDefinition pTitle) throws ServiceException;
  /**
   * Returns a raw List for a company code; the element type is not declared.
   */
  public List queryJobTitles(String pCompanyCode) throws ServiceException;

  /* Organization Management Methods */
  public void createDepartment(DepartmentDto pDepartment) throws ServiceException, CannotCreateException;
  public void updateDepartment(DepartmentDto pDepartment) throws ServiceException, CannotUpdateException;
  public DepartmentDto queryDepartment(OrganizationUnit pOrgUnit) throws ServiceException;

  /* User Management Methods */
  public void createUser(UserDto pUser) throws ServiceException, CannotCreateException;
  public void updateUser(UserDto pUser) throws ServiceException, CannotUpdateException;
  /**
   * These three sit beside updateUser and all take the same UserDto, each declaring
   * CannotUpdateException; the signatures alone do not say which parts of the user each one
   * writes.
   */
  public void updateUserOnly(UserDto pUser) throws ServiceException, CannotUpdateException;
  public void updateUserEmployee(UserDto pUser) throws ServiceException, CannotUpdateException;
  public void updateUserFunction(UserDto pUser) throws ServiceException, CannotUpdateException;
  public UserDto queryUser(User pUser) throws ServiceException;
  public EmployeeDto queryUserRoleH(EmployeeDto pEmployee) throws ServiceException;
  /**
   * Deletion declares only ServiceException, not CannotUpdateException.
   */
  public void deleteUserRoleH(EmployeeDto pEmployee) throws ServiceException;
}
