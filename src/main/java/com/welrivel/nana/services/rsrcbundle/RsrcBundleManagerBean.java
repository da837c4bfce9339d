package com.welrivel.nana.services.rsrcbundle;

import com.welrivel.nana.domain.RsrcBundle;
import com.welrivel.nana.domain.SysLanguage;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.BaseException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean for the resource bundles (labels a program shows, one value a language) and the
 * system languages: RsrcBundleManager over SysRsrcBundleManager. A failed change rolls the
 * transaction back, so a list update is stored whole or not at all.
 */
public class RsrcBundleManagerBean implements SessionBean {

	private static final long serialVersionUID = 1L;

	private SessionContext ctx;

	private NaNaLog log;

	private NaNaLog getLog() {
		if (log == null) {
			log = NaNaLogFactory.getLog(getClass());
		}
		return log;
	}

	private ISysRsrcBundleManager getManager() {
		return SysRsrcBundleManager.getInstance();
	}

	public void ejbCreate() throws CreateException {
		getLog().info("Session bean " + getClass().getName() + " created.");
	}

	public void ejbRemove() {
		getLog().info("Session bean " + getClass().getName() + " removed.");
	}

	public void ejbActivate() throws EJBException {
	}

	public void ejbPassivate() throws EJBException {
	}

	public void setSessionContext(SessionContext pContext) throws EJBException {
		this.ctx = pContext;
	}

	public Collection getAllRsrcBundle() throws ServiceException {
		return getManager().getAllRsrcBundle();
	}

	public void createRsrcBundle(RsrcBundle pBundle) throws CannotCreateException, ServiceException {
		try {
			getManager().createRsrcBundle(pBundle);
		} catch (BaseException e) {
			ctx.setRollbackOnly();
			throw e;
		}
	}

	public void updateRsrcBundle(RsrcBundle pBundle)
			throws NotFoundException, CannotUpdateException, ServiceException {
		try {
			getManager().updateRsrcBundle(pBundle);
		} catch (BaseException e) {
			ctx.setRollbackOnly();
			throw e;
		}
	}

	/**
	 * Lists the bundles whose values carry another program id or label key than the bundle; with
	 * pAutomatic the values are set to the bundle's.
	 */
	public List fixRsrcbundle(boolean pAutomatic) throws ServiceException {
		return getManager().fixRsrcbundle(pAutomatic);
	}

	public void deleteRsrcBundle(String pRsrcBundleOID) throws NotFoundException, ServiceException {
		getManager().deleteRsrcBundle(pRsrcBundleOID);
	}

	public void updateRsrcBundleList(List pRsrcBundles)
			throws CannotCreateException, CannotUpdateException, NotFoundException, ServiceException {
		try {
			getManager().updateRsrcBundleList(pRsrcBundles);
		} catch (BaseException e) {
			ctx.setRollbackOnly();
			throw e;
		}
	}

	public void createLanguage(SysLanguage pLang) throws CannotCreateException, ServiceException {
		try {
			getManager().createLanguage(pLang);
		} catch (BaseException e) {
			ctx.setRollbackOnly();
			throw e;
		}
	}

	public void updateLanguage(SysLanguage pLang)
			throws NotFoundException, CannotUpdateException, ServiceException {
		try {
			getManager().updateLanguage(pLang);
		} catch (BaseException e) {
			ctx.setRollbackOnly();
			throw e;
		}
	}

	public void deleteLanguage(String pLangOID) throws NotFoundException, ServiceException {
		getManager().deleteLanguage(pLangOID);
	}

	public void updateLangList(List pLanguages)
			throws CannotCreateException, CannotUpdateException, NotFoundException, ServiceException {
		try {
			getManager().updateLangList(pLanguages);
		} catch (BaseException e) {
			ctx.setRollbackOnly();
			throw e;
		}
	}

	public Collection getAllLanguage() throws ServiceException {
		return getManager().getAllLanguage();
	}
}
