package com.welrivel.nana.services.engine;

import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean behind ProcessPackageDTOFactory. Its views declare no business methods: package
 * DTOs for the screens come from ProcessPackageManager (findProcessPackage, checkout, getTemp),
 * which fills them through ProcessPackageDigger. The bean exists so that the component can be
 * looked up and created.
 */
public class ProcessPackageDTOFactoryBean implements SessionBean {

	private static final long serialVersionUID = 1L;

	private static final NaNaLog log = NaNaLogFactory.getLog(ProcessPackageDTOFactoryBean.class);

	public void ejbCreate() throws CreateException {
		log.info("Session bean " + getClass().getName() + " created.");
	}

	public void ejbRemove() {
	}

	public void ejbActivate() throws EJBException {
	}

	public void ejbPassivate() throws EJBException {
	}

	public void setSessionContext(SessionContext pContext) throws EJBException {
	}
}
