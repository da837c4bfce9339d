/*
 * A DAOFactory subclass whose every DAO accessor throws UnsupportedOperationException, so asking
 * this class for any DAO fails at the call instead of returning a value. It holds no state.
 * Because the exception is unchecked, no signature declares it and callers compile without
 * handling it.
 */
package com.welrivel.nana.services.dao;

import com.welrivel.nana.services.dao.module.IAuthorityGroupDAO;
import com.welrivel.nana.services.dao.module.IAuthorityScopeDAO;
import com.welrivel.nana.services.dao.processTemplate.IProcessTemplateDAO;
import com.welrivel.nana.services.sysintegration.appform.dao.IAppFormActivityRecordDAO;
import com.welrivel.nana.services.sysintegration.appform.dao.ems.IEmsmbDAO;

public class JDBCDAOFactory extends DAOFactory {

	public JDBCDAOFactory() {
		// Runs DAOFactory's no-argument constructor; nothing else is set up here.
		super();
	}

	/**
	 * Throws with no message, so the stack trace naming this method is the only sign of which DAO
	 * was asked for.
	 */
	public IUserDAO getUserDAO() {
		throw new UnsupportedOperationException();
	}


	public ISystemConfigDAO getSystemConfigDAO() {
		throw new UnsupportedOperationException();
	}

	public IOrganizationDAO getOrganizationDAO() {
		throw new UnsupportedOperationException();
	}

	public IFormDefinitionDAO getFormDefinitionDAO() {
		throw new UnsupportedOperationException();
	}

	public IPrsInsLvlDAO getPrsInsLvlDAO() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Return types from the module, processTemplate and sysintegration packages are imported only
	 * for these signatures.
	 */
	public IAuthorityGroupDAO getAuthorityGroupDAO() {
		throw new UnsupportedOperationException();
	}

	public IAuthorityScopeDAO getAuthorityScopeDAO() {
		throw new UnsupportedOperationException();
	}

	public ILabelDAO getLabelDAO() {
		throw new UnsupportedOperationException();
	}

	public IWorkAssignmentLabeledDAO getWorkAssignmentLabeledDAO() {
		throw new UnsupportedOperationException();
	}

	public IQFormDAO getQFormDAO() {
		throw new UnsupportedOperationException();
	}

	public IConnectedUserInfoDAO getConnectedUserInfoDAO() {
		throw new UnsupportedOperationException();
	}

	public ILicenseRegDAO getLicenseRegDAO() {
		throw new UnsupportedOperationException();
	}

	public ILicenseStatRcdDAO getLicenseStatRcdDAO() {
		throw new UnsupportedOperationException();
	}

	/**
	 * The fully qualified return types name the same same-package interfaces as the unqualified
	 * ones and throw the same way.
	 */
	public com.welrivel.nana.services.dao.IGuardServiceRegDAO getGuardServiceRegDAO() {
		throw new UnsupportedOperationException();
	}

	public com.welrivel.nana.services.dao.IGuardServiseServerDAO getGuardServiseServerDAO() {
		throw new UnsupportedOperationException();
	}
	
	public IAppFormActivityRecordDAO getAppFormActivityRecordDAO() {
		throw new UnsupportedOperationException();
	}
	
	public com.welrivel.nana.services.dao.IWFRequestRecordDAO getWFRequestRecordDAO() {
		throw new UnsupportedOperationException();
	}
	
	public com.welrivel.nana.services.dao.IPerDataProDAO getPerDataProDAO() {
		throw new UnsupportedOperationException();
	}
	
	public com.welrivel.nana.services.dao.IPerDataProTypeDAO getPerDataProTypeDAO() {
		throw new UnsupportedOperationException();
	}
	
	public com.welrivel.nana.services.dao.IFormColumnMaskDAO getFormColumnMaskDAO() {
		throw new UnsupportedOperationException();
	}

	public IEmsmbDAO getEmsmbDAO() {
		throw new UnsupportedOperationException();
	}
	
	public IProcessTemplateDAO getProcessTemplateDAO() {
		throw new UnsupportedOperationException();
	}
	
}
