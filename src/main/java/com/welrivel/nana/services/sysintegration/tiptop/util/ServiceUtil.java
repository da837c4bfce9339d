package com.welrivel.nana.services.sysintegration.tiptop.util;

import com.welrivel.nana.services.engine.PerformWorkItemHandler;
import com.welrivel.nana.services.engine.PerformWorkItemHandlerHome;
import com.welrivel.nana.services.engine.ProcessInstanceDTOFactory;
import com.welrivel.nana.services.engine.ProcessInstanceDTOFactoryHome;
import com.welrivel.nana.services.exception.ServiceException;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * Looks up EJB homes through JNDI and caches them by name. A new EJB object is created on every
 * call.
 */
public class ServiceUtil {
  
  /**
   * The Map stored the cached EJBHomes.
   */
  private static Map cachedHomeMap = Collections.synchronizedMap(new HashMap());
  
  /** 
   * Get the EJBObject implementation of the ejb service with
   * the naming "PerformWorkItemHandler"
   */
  public static PerformWorkItemHandler getPerformWorkItemHandler() throws NamingException {
    return (PerformWorkItemHandler)getEJBObject("PerformWorkItemHandler", PerformWorkItemHandlerHome.class, PerformWorkItemHandler.class);
  }
  
  /** 
   * Get the EJBObject implementation of the ejb service with
   * the naming "ProcessInstanceDTOFactory"
   */
  public static ProcessInstanceDTOFactory getProcessInstanceDTOFactory() throws NamingException {
    return (ProcessInstanceDTOFactory)getEJBObject("ProcessInstanceDTOFactory", ProcessInstanceDTOFactoryHome.class, ProcessInstanceDTOFactory.class);
  }

  /** 
   * The principle method for getting EJBObject
   * @param pJndiName The naming of the ejb service to be called.
   * @param homeClass The EJBHome Class "Home"
   * @param objectClass The EJBObject Class "Object"
   * @return the "Object" of the ejb service.
   * @throws NamingException
   */
  private static EJBObject getEJBObject(String pJndiName, Class homeClass, Class objectClass) throws NamingException {
    
    // Each JNDI name is looked up only once. Later calls reuse the cached home.
    EJBHome cachedHome = (EJBHome)cachedHomeMap.get(pJndiName);

    if (cachedHome == null) {
        // A null environment makes InitialContext fall back to its default settings.
        cachedHome = (EJBHome)lookupHome((Hashtable)null, pJndiName, homeClass);
        cachedHomeMap.put(pJndiName, cachedHome);
    }

    EJBObject  tEJBObject = null;

    Method tMethod;
    Class[] tMethodParams = new Class[0];

    try
    {
        // The no-argument create() is found by reflection, so this works for any home type that
        // has one. Any failure becomes a ServiceException that names pJndiName, and the original
        // exception is not attached.
        tMethod      = cachedHome.getClass().getMethod("create", tMethodParams);
        tEJBObject = (EJBObject)tMethod.invoke(cachedHome,(Object[])null);
    }
    catch(Exception ex)
    {
        String tErrMsg = "An error occurs during creating ejb "+pJndiName;
        throw new ServiceException(tErrMsg);
    }

    return tEJBObject;
  }
  
  /**
   * Look up the Home of the ejb service according to ejb naming.
   * @param environment
   * @param jndiName The naming of the ejb service for looking up the Home
   * @param narrowTo Class of the Home.
   * @return The object of the Home.
   * @throws NamingException
   */
  private static Object lookupHome(Hashtable environment, String jndiName, Class narrowTo) throws NamingException {
    // The context is closed in finally whether or not the lookup succeeds.
    InitialContext initialContext = new InitialContext(environment);
    try {
        Object objRef = initialContext.lookup(jndiName);
        if (!Remote.class.isAssignableFrom(narrowTo)) {
            // Local interface, return it as is
            return objRef;
        } else {
            // Remote interface, narrow it with PortableRemoteObject
            return PortableRemoteObject.narrow(objRef, narrowTo);
        }
    } finally {
        initialContext.close();
    }
}



}
