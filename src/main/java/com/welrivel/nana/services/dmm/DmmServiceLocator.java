/*
 * Hands out local session bean references through one lazily built shared instance.
 * getQDefServiceMgrLocal passes a fixed name to getEJBLocal. getEJBLocal takes the local home from
 * EJBHomeFactory's home map, or looks it up when the map lacks it, and then calls the home's
 * no-argument create() by reflection. Lookup failures and create failures each reach callers as a
 * QEJBException with its own service code.
 */
package com.welrivel.nana.services.dmm;

import com.welrivel.nana.services.dmm.exception.QEJBException;
import com.welrivel.nana.services.exhandler.ServiceExceptionCode;
import com.welrivel.nana.util.EJBHomeFactory;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Singleton
 * 
 * 
 */
public class DmmServiceLocator {
	private static NaNaLog log = NaNaLogFactory
			.getLog(DmmServiceLocator.class);

	/* singleton object */
	private volatile static DmmServiceLocator instance = null;

	public static DmmServiceLocator getInstance() {
		if (instance == null) {
			synchronized (DmmServiceLocator.class) {
				// The second check, made under the lock, stops two threads that both saw null from
				// each building an instance.
				if (instance == null) {
					instance = new DmmServiceLocator();
				}
			}
		}
		return instance;
	}

	public QDefServiceMgrLocal getQDefServiceMgrLocal()
			throws QEJBException {
		QDefServiceMgrLocal tQDefServiceMgrLocal = null;
		// A null result casts to null, so this method returns null when the factory has no home
		// map.
		tQDefServiceMgrLocal = (QDefServiceMgrLocal) this.getEJBLocal("QDefServiceMgrLocal");
		return tQDefServiceMgrLocal;
	}

	/**
	 * This method is to get a local EJB through its local home
	 * 
	 * 
	 * @param pJndiName
	 *            the JNDI name of local home
	 * @return the local EJB object created by the home's <code>create()</code>,
	 *         or <code>null</code> if no EJB homes are available.
	 * @throws QEJBException
	 *             if can not get home,home can't invoke <code>create()</code>
	 *             method.
	 */
	private Object getEJBLocal(String pJndiName) throws QEJBException {
		
		Class[] tMethodParams = new Class[0];
		Object tEJBLocal = null;
		Object tEJBLocalHome = null;
		
		EJBHomeFactory tEJBHomeFactory = EJBHomeFactory.getInstance();
		Map tEJBHomes = tEJBHomeFactory.getEjbHomes();
		// With no home map, both the lookup and the create step are skipped and the method returns
		// null.
		if (tEJBHomes != null) 
		{
			if (tEJBHomes.containsKey(pJndiName))
	        {
	            tEJBLocalHome = tEJBHomes.get(pJndiName);
	        }
	        else
	        {
	            try
	            {
	            	
	                // A home found here is used for this call only; this method does not add it to
	                // the map.
	                tEJBLocalHome = EJBHomeFactory.getInstance().lookUpLocalHome(pJndiName);
	            }
	            catch(SystemException ex)
	            {
	                String tErrMsg = "Fail to lookup ejb:" + pJndiName;
	                if (log.isErrorEnabled()) {
	                	log.error(tErrMsg, ex);
	            	}
	                throw new QEJBException(pJndiName, 
							ServiceExceptionCode.SV_EJB_LOCAL_SERVICE_NOT_FOUND, 
							pJndiName, null, tErrMsg, ex);
	            }	                	            
	        }
			try
	        {
				// Reflection lets one method create a bean from any local home without knowing the
				// home's interface type. Method.invoke treats a null argument array as no
				// arguments.
				Method tMethod = tEJBLocalHome.getClass().getMethod("create", tMethodParams);
	            Object[] tObj = null;
	            tEJBLocal = tMethod.invoke(tEJBLocalHome, tObj);
	        }
		    catch(Exception ex)
		    {
		    	String tErrMsg = "An error occurs during creating ejb " + pJndiName;
		    	if (log.isErrorEnabled()) {
                	log.error(tErrMsg, ex);
            	}
		    	throw new QEJBException(pJndiName, 
	        			ServiceExceptionCode.SV_EJB_INVOKE_SERVICE_ERROR, 
	        			"create", null, tErrMsg, ex);
		    }
		}
		    return tEJBLocal;
	}
}
