/*
 * Declares the remote EJB component interface for maintaining organization data and a
 * TrinityModel. Clients obtain it from TrinityManagerHome.create. Every method declares
 * RemoteException, so each call may fail in transport as well as with its own service exceptions.
 * Create methods add CannotCreateException and update methods CannotUpdateException. Compared with
 * TrinityManagerLocal, it adds query overloads keyed by a code or id string and lacks the
 * finer-grained user update methods.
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

import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.EJBObject;

public interface TrinityManager  extends EJBObject {
  /**
   * Takes and returns a String and declares only RemoteException, no service exception.
   */
  String testEJB(String temp) throws RemoteException ;
  /* Model Modifying Methods */
  public Object getModel() throws RemoteException;
  public void updateModel(TrinityModel pModel )throws RemoteException;
  /**
   * The second overload passes a List alongside the model; its element type is not fixed by the
   * signature.
   */
  public void updateModel(TrinityModel pModel, List pRels ) throws RemoteException;
  /**
   * getModel and reloadModel both return Object, so callers cast the result themselves.
   */
  public Object reloadModel() throws RemoteException;
  
  /* Company Management Methods */
  public void createCompany(CompanyDto pCompany) throws ServiceException, RemoteException , CannotCreateException;
  public void updateCompany(CompanyDto pCompany) throws ServiceException, RemoteException , CannotUpdateException;
  public CompanyDto queryCompany(Organization pOrg) throws ServiceException, RemoteException;
  /**
   * Query methods come in pairs: one takes a domain object, the other a code or id string, and
   * both return the DTO form.
   */
  public CompanyDto queryCompany(String pCompanyCode) throws ServiceException, RemoteException;

  /* Function Management Methods */
  public void createJobFunction(FunctionDefDto pFunction) throws ServiceException, RemoteException, CannotCreateException;
  public void updateJobFunction(FunctionDefDto pFunction) throws ServiceException, RemoteException, CannotUpdateException;
  public FunctionDefDto queryJobFunction(FunctionDefinition pFunction) throws ServiceException, RemoteException;
  public FunctionDefDto queryJobFunction(String pFunctionId) throws ServiceException, RemoteException;
  /**
   * Returns a raw List for a title id; the element type is not declared here.
   */
  public List queryJobFunctions(String pTitleId) throws ServiceException, RemoteException;

  /* Title Management Methods */
  public void createJobTitle(TitleDefDto pTitle) throws ServiceException, RemoteException, CannotCreateException;
  public void updateJobTitle(TitleDefDto pTitle) throws ServiceException, RemoteException, CannotUpdateException;
  public TitleDefDto queryJobTitle(String pTitleId) throws ServiceException, RemoteException;
  public TitleDefDto queryJobTitle(TitleDefinition pTitle) throws ServiceException, RemoteException;
  /**
   * Returns a raw List for a company code; as with queryJobFunctions, callers cast each element.
   */
  public List queryJobTitles(String pCompanyCode) throws ServiceException, RemoteException;

  /* Organization Management Methods */
  public void createDepartment(DepartmentDto pDepartment) throws ServiceException, RemoteException, CannotCreateException;
  public void updateDepartment(DepartmentDto pDepartment) throws ServiceException, RemoteException, CannotUpdateException;
  public DepartmentDto queryDepartment(OrganizationUnit pOrgUnit) throws ServiceException, RemoteException;
  public DepartmentDto queryDepartment(String pDeptCode) throws ServiceException, RemoteException;

  /* User Management Methods */
  public void createUser(UserDto pUser) throws ServiceException, RemoteException, CannotCreateException;
  /**
   * updateUser is the only user update on the remote side; the local interface splits it into
   * further methods.
   */
  public void updateUser(UserDto pUser) throws ServiceException, RemoteException, CannotUpdateException;
  public UserDto queryUser(String pUserCode) throws ServiceException, RemoteException;
  public UserDto queryUser(User pUser) throws ServiceException, RemoteException;
  /**
   * Role query and deletion take an EmployeeDto rather than a UserDto, and the query also returns
   * an EmployeeDto.
   */
  public EmployeeDto queryUserRoleH(EmployeeDto pEmployee) throws ServiceException, RemoteException;
  public void deleteUserRoleH(EmployeeDto pEmployee) throws ServiceException, RemoteException;
}
