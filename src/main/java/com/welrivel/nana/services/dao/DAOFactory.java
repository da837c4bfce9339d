/*
 * Abstract factory for data access objects. getDAOFactory maps an int type code to a concrete
 * factory subclass, and that factory's getters supply one DAO per interface. Callers choose a
 * code, keep the returned factory, and then ask it for the DAOs they need.
 */
package com.welrivel.nana.services.dao;

import com.welrivel.nana.services.dao.module.IAuthorityGroupDAO;
import com.welrivel.nana.services.dao.module.IAuthorityScopeDAO;
import com.welrivel.nana.services.dao.processTemplate.IProcessTemplateDAO;
import com.welrivel.nana.services.sysintegration.appform.dao.IAppFormActivityRecordDAO;
import com.welrivel.nana.services.sysintegration.appform.dao.ems.IEmsmbDAO;

/**
 * Design Patterns :DAO - Abstract Factory Pattern. 
 * The only way to establish concrete Data Access Objects is to use this Abstract Factory.
 */
public abstract class DAOFactory {
	/**
	 * Type codes accepted by getDAOFactory; any other int yields null rather than an exception.
	 */
	public static final int JDBC_FACTORY = 0;
    public static final int OJB_FACTORY = 1;
    
    public abstract IUserDAO getUserDAO();    
    public abstract ISystemConfigDAO getSystemConfigDAO();    
    public abstract IOrganizationDAO getOrganizationDAO();
    public abstract IFormDefinitionDAO getFormDefinitionDAO();
    public abstract IPrsInsLvlDAO getPrsInsLvlDAO();
    public abstract IAuthorityGroupDAO getAuthorityGroupDAO();
    public abstract IAuthorityScopeDAO getAuthorityScopeDAO();
    public abstract ILabelDAO getLabelDAO();
    public abstract IWorkAssignmentLabeledDAO getWorkAssignmentLabeledDAO();
    public abstract IQFormDAO getQFormDAO();
    public abstract IConnectedUserInfoDAO getConnectedUserInfoDAO();
    public abstract ILicenseRegDAO getLicenseRegDAO();
	public abstract ILicenseStatRcdDAO getLicenseStatRcdDAO();
	public abstract IGuardServiceRegDAO getGuardServiceRegDAO();
	public abstract IGuardServiseServerDAO getGuardServiseServerDAO();
	public abstract IAppFormActivityRecordDAO getAppFormActivityRecordDAO(); 
	public abstract IEmsmbDAO getEmsmbDAO(); 
	public abstract IWFRequestRecordDAO getWFRequestRecordDAO();
	public abstract IPerDataProDAO getPerDataProDAO(); 
	public abstract IPerDataProTypeDAO getPerDataProTypeDAO(); 
	public abstract IFormColumnMaskDAO getFormColumnMaskDAO(); 
	public abstract IProcessTemplateDAO getProcessTemplateDAO();
	
    /**
     * Builds a new factory on every call instead of reusing one. For example, getDAOFactory(1)
     * returns an OJBDAOFactory and getDAOFactory(2) returns null, so callers passing unchecked
     * codes must test for null.
     */
    public static DAOFactory getDAOFactory(int whichFactory) {
        switch(whichFactory) {
        	case JDBC_FACTORY: return new JDBCDAOFactory(); 
            case OJB_FACTORY   : return new OJBDAOFactory();
            default           : return null;
        }
    }
}
