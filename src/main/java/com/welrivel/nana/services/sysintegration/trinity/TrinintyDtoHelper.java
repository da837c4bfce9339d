/*
 * Turns organization data-transfer objects back into their plain domain types. Each getPure method
 * checks whether its argument is the matching DTO subclass. If it is, the method asks
 * BeanUtil.cloneNestObject for a copy that leaves out the listed attribute names and casts that
 * copy to the domain type; otherwise it hands back the argument itself. The helper is reached
 * through getInstance, and its single BeanUtil is shared by every call.
 */
package com.welrivel.nana.services.sysintegration.trinity;

import com.welrivel.nana.data_transfer.triNa.CompanyDto;
import com.welrivel.nana.data_transfer.triNa.DepartmentDto;
import com.welrivel.nana.data_transfer.triNa.EmployeeDto;
import com.welrivel.nana.data_transfer.triNa.FunctionDefDto;
import com.welrivel.nana.data_transfer.triNa.TitleDefDto;
import com.welrivel.nana.data_transfer.triNa.UserDto;
import com.welrivel.nana.domain.organization.Employee;
import com.welrivel.nana.domain.organization.FunctionDefinition;
import com.welrivel.nana.domain.organization.Organization;
import com.welrivel.nana.domain.organization.OrganizationUnit;
import com.welrivel.nana.domain.organization.TitleDefinition;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.util.BeanUtil;
import com.welrivel.nana.util.SystemException;

import java.util.ArrayList;
import java.util.List;

public class TrinintyDtoHelper {
  /**
   * Created on the first getInstance call and reused by every later call.
   */
  private static TrinintyDtoHelper instance = null;
  
  private BeanUtil beanUtil = new BeanUtil();

  public static TrinintyDtoHelper getInstance() {
      if (instance == null) instance = new TrinintyDtoHelper();
      return instance;
  }

  protected TrinintyDtoHelper() {
  }
  
  /**
   * Example: a UserDto comes back as a copy without userCode and companyCode, while a plain User,
   * or null, fails the instanceof test and is returned unchanged, so callers may receive the very
   * object they passed in.
   */
  public User getPureUser(User pUser) throws SystemException{
    if(pUser instanceof UserDto){
      User tUser = new User();
      List tNotCloneAttList = new ArrayList();
      tNotCloneAttList.add("userCode");
      tNotCloneAttList.add("companyCode");
      // Any SystemException from cloneNestObject propagates to the caller, and a clone that is not
      // a User would fail this cast with ClassCastException.
      tUser = (User)beanUtil.cloneNestObject(pUser, tNotCloneAttList);
      return tUser;
    }else{
      return pUser;
    }    
  }
  
  public Organization getPureOrg(Organization pOrg) throws SystemException{
    // A CompanyDto drops fifteen attributes, the longest exclusion list here; "valid" is excluded
    // for every DTO type except UserDto.
    if(pOrg instanceof CompanyDto){
      Organization tOrg = new Organization();
      List tNotCloneAttList = new ArrayList();
      tNotCloneAttList.add("companyCode");
      tNotCloneAttList.add("agentCode");
      tNotCloneAttList.add("hasTextAgent");
      tNotCloneAttList.add("businessREP");
      tNotCloneAttList.add("companyREP");
      tNotCloneAttList.add("countryCode");
      tNotCloneAttList.add("dbName");
      tNotCloneAttList.add("dbType");
      tNotCloneAttList.add("fax");
      tNotCloneAttList.add("listedSecurities");
      tNotCloneAttList.add("memo");
      tNotCloneAttList.add("qcsLevel");
      tNotCloneAttList.add("realEstateCode");
      tNotCloneAttList.add("telephone");
      tNotCloneAttList.add("valid");
      tOrg = (Organization)beanUtil.cloneNestObject(pOrg, tNotCloneAttList);
      return tOrg;
    }else{
      return pOrg;
    }    
  }
  
  /**
   * Department copies omit nine names, among them deptCode and the parentDept reference.
   */
  public OrganizationUnit getPureOrgUnit(OrganizationUnit pOrgUnit) throws SystemException{
    if(pOrgUnit instanceof DepartmentDto){
      OrganizationUnit tOrgUnit = new OrganizationUnit();
      List tNotCloneAttList = new ArrayList();
      tNotCloneAttList.add("companyCode");
      tNotCloneAttList.add("deptCode");
      tNotCloneAttList.add("parentDept");
      tNotCloneAttList.add("accountDept");
      tNotCloneAttList.add("email");
      tNotCloneAttList.add("enterpriseDept");
      tNotCloneAttList.add("expenseClass");
      tNotCloneAttList.add("deptClass");
      tNotCloneAttList.add("valid");
      tOrgUnit = (OrganizationUnit)beanUtil.cloneNestObject(pOrgUnit, tNotCloneAttList);
      return tOrgUnit;
    }else{
      return pOrgUnit;
    }    
  }
  
  /**
   * Employee copies omit eight names, among them belongDept and userCode.
   */
  public Employee getPureEmployee(Employee pEmp) throws SystemException{
    if(pEmp instanceof EmployeeDto){
      Employee tEmp = new Employee();
      List tNotCloneAttList = new ArrayList();
      tNotCloneAttList.add("companyCode");
      tNotCloneAttList.add("employeeCode");
      tNotCloneAttList.add("belongDept");
      tNotCloneAttList.add("employeeName");
      tNotCloneAttList.add("isEnterpirseEmployee");
      tNotCloneAttList.add("ext");
      tNotCloneAttList.add("userCode");
      tNotCloneAttList.add("valid");
      tEmp = (Employee)beanUtil.cloneNestObject(pEmp, tNotCloneAttList);
      return tEmp;
    }else{
      return pEmp;
    }    
  }
  
  /**
   * Function and title definitions use the same three-name exclusion list: companyCode, titleId
   * and valid.
   */
  public FunctionDefinition getPureFunctionDef(FunctionDefinition pFun) throws SystemException{
    if(pFun instanceof FunctionDefDto){
      FunctionDefinition tFunDef = new FunctionDefinition();
      List tNotCloneAttList = new ArrayList();
      tNotCloneAttList.add("companyCode");
      tNotCloneAttList.add("titleId");
      tNotCloneAttList.add("valid");
      tFunDef = (FunctionDefinition)beanUtil.cloneNestObject(pFun, tNotCloneAttList);
      return tFunDef;
    }else{
      return pFun;
    }    
  }
  
  /**
   * Same pattern as getPureFunctionDef, applied to TitleDefDto; a null argument is returned as
   * null.
   */
  public TitleDefinition getPureTitleDef(TitleDefinition pFun) throws SystemException{
    if(pFun instanceof TitleDefDto){
      TitleDefinition tTtlDef = new TitleDefinition();
      List tNotCloneAttList = new ArrayList();
      tNotCloneAttList.add("companyCode");
      tNotCloneAttList.add("titleId");
      tNotCloneAttList.add("valid");
      tTtlDef = (TitleDefinition)beanUtil.cloneNestObject(pFun, tNotCloneAttList);
      return tTtlDef;
    }else{
      return pFun;
    }    
  }
}
