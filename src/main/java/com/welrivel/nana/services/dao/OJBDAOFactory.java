/*
 * Supplies OJB-backed implementations of each DAO interface that DAOFactory declares, one getter
 * per interface. Every getter shown builds a new object on each call and keeps no reference to it,
 * so the factory holds no state and callers never share a DAO instance. DAOs such as the
 * connected-user, form-column-mask and guard ones create their PersistentObjectHelper lazily per
 * instance, so two DAOs fetched separately each use their own helper.
 */
package com.welrivel.nana.services.dao;

import com.welrivel.nana.services.dao.module.IAuthorityGroupDAO;
import com.welrivel.nana.services.dao.module.IAuthorityScopeDAO;
import com.welrivel.nana.services.dao.module.OJBAuthorityGroupDAO;
import com.welrivel.nana.services.dao.module.OJBAuthorityScopeDAO;
import com.welrivel.nana.services.dao.processTemplate.IProcessTemplateDAO;
import com.welrivel.nana.services.dao.processTemplate.OJBProcessTemplateDAO;
import com.welrivel.nana.services.sysintegration.appform.dao.IAppFormActivityRecordDAO;
import com.welrivel.nana.services.sysintegration.appform.dao.OJBAppFormActivityRecordDAO;
import com.welrivel.nana.services.sysintegration.appform.dao.ems.IEmsmbDAO;
import com.welrivel.nana.services.sysintegration.appform.dao.ems.OJBEmsmbDAO;

/**
 * <p/>Persistence DAO Factory
 */
public class OJBDAOFactory extends DAOFactory {

  /**
   * A new OJBUserDAO per call; callers wanting to reuse one must keep the returned reference.
   */
  @Override
  public IUserDAO getUserDAO() {
    return new OJBUserDAO();
  }

  @Override
  public ISystemConfigDAO getSystemConfigDAO() {
    return new OJBSysCfgDAO();
  }

  @Override
  public IOrganizationDAO getOrganizationDAO() {
    return new OJBOrgDAO();
  }

  @Override
  public IFormDefinitionDAO getFormDefinitionDAO() {
    return new OJBFormDefDAO();
  }

  @Override
  public IPrsInsLvlDAO getPrsInsLvlDAO() {
    return new OJBPrsInsLvlDAO();
  }
  
  @Override
  public IAuthorityGroupDAO getAuthorityGroupDAO() {
    return new OJBAuthorityGroupDAO();
  }

  @Override
  public IAuthorityScopeDAO getAuthorityScopeDAO() {
    return new OJBAuthorityScopeDAO();
  }
  
  @Override
  public ILabelDAO getLabelDAO() {
    return new OJBLabelDAO();
  }

  @Override
  public IWorkAssignmentLabeledDAO getWorkAssignmentLabeledDAO() {
    return new OJBWorkAssignmentLabeledDAO();
  }
  
  @Override
  public IQFormDAO getQFormDAO() {
    return new OJBQFormDAO();
  }
  
  @Override
  public IConnectedUserInfoDAO getConnectedUserInfoDAO() {
    // Each returned OJBConnectedUserInfoDAO starts with no helper and creates one on its first
    // persistence call.
    return new OJBConnectedUserInfoDAO();
  }  
  
  @Override
  public ILicenseRegDAO getLicenseRegDAO() {
    return new OJBLicenseRegDAO();
  }
  
  @Override
  public ILicenseStatRcdDAO getLicenseStatRcdDAO() {
    return new OJBLicenseStatRcdDAO();
  }

  @Override
  public IGuardServiceRegDAO getGuardServiceRegDAO() {
    return new OJBGuardServiceRegDAO();
  }

  @Override
  public IGuardServiseServerDAO getGuardServiseServerDAO() {
    // A fresh instance, so locks and lookups made through one returned DAO do not pass through
    // another's helper object.
    return new OJBGuardServiseServerDAO();
  }

  @Override
  public IAppFormActivityRecordDAO getAppFormActivityRecordDAO() {
    return new OJBAppFormActivityRecordDAO();
  }

  @Override
  public IWFRequestRecordDAO getWFRequestRecordDAO() {
    return new OJBWFRequestRecordDAO();
  }
  
  @Override
  public IPerDataProDAO getPerDataProDAO() {
    return new OJBPerDataProDAO();
  }
  
  @Override
  public IPerDataProTypeDAO getPerDataProTypeDAO() {
    return new OJBPerDataProTypeDAO();
  }
  
  @Override
  public IFormColumnMaskDAO getFormColumnMaskDAO() {
    // Like the others, this OJBFormColumnMaskDAO is new on each call, though its lookups all feed
    // the same shared FormColumnMaskCacheSingletonMap.
    return new OJBFormColumnMaskDAO();
  }

  @Override
  public IEmsmbDAO getEmsmbDAO() {
    return new OJBEmsmbDAO();
  }

  @Override
  public IProcessTemplateDAO getProcessTemplateDAO() {
    return new OJBProcessTemplateDAO();
  }
}
