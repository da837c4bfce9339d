/*
 * Hands out EJB remote objects for the engine's work item handler and process instance DTO
 * factory. Each public getter passes a JNDI name plus home and object classes to getEJBObject,
 * which reuses a cached home per JNDI name, looking it up through lookupHome only on first use. It
 * then calls the home's no-argument create by reflection, so every getter call yields a newly
 * created remote object.
 */
package com.welrivel.nana.services.sysintegration.crm.util;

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

public class ServiceUtil {

    /**
     * Maps each JNDI name to its looked-up home; entries are never removed once put.
     */
    private static Map cachedHomeMap = Collections.synchronizedMap(new HashMap());
    
    public static PerformWorkItemHandler getPerformWorkItemHandler() throws NamingException{
        return (PerformWorkItemHandler)getEJBObject(
                "PerformWorkItemHandler",
                PerformWorkItemHandlerHome.class,
                PerformWorkItemHandler.class);
    }

    public static ProcessInstanceDTOFactory getProcessInstanceDTOFactory() throws NamingException{
        return (ProcessInstanceDTOFactory)getEJBObject(
                "ProcessInstanceDTOFactory",
                ProcessInstanceDTOFactoryHome.class,
                ProcessInstanceDTOFactory.class);
    }

    /**
     * Looks up (and caches) the EJB home and calls its create method by reflection.
     */
    private static EJBObject getEJBObject(String pJndiName, Class homeClass, Class objectClass) throws NamingException{
        EJBHome cachedHome = (EJBHome) cachedHomeMap.get(pJndiName);
        // The check and the put are separate steps, so concurrent first calls may each look the
        // home up, and the later put replaces the earlier one.
        if(cachedHome == null){
            cachedHome = (EJBHome) lookupHome(null, pJndiName, homeClass);
            cachedHomeMap.put(pJndiName, cachedHome);
        }

        EJBObject tEJBObject = null;
        Class[] tMethodParams = new Class[0];

        try{
            // Finds create with no parameters on the home's runtime class; any failure here or in
            // invoke becomes a ServiceException naming the JNDI name.
            Method tMethod = cachedHome.getClass().getMethod("create", tMethodParams);
            tEJBObject = (EJBObject) tMethod.invoke(cachedHome, null);
        }catch(Exception ex){
            String tErrMsg = "An error occurs during creating ejb " + pJndiName;
            throw new ServiceException(tErrMsg);
        }
        return tEJBObject;
    }

    private static Object lookupHome(Hashtable environment, String jndiName, Class narrowTo) throws NamingException{
        // A null environment makes InitialContext use the default JNDI settings from system
        // properties and resource files.
        InitialContext initialContext = new InitialContext(environment);
        try {
            Object objRef = initialContext.lookup(jndiName);
            // Narrowing is applied only when the target type is a java.rmi.Remote subtype; other
            // types are returned exactly as looked up.
            if( !(Remote.class.isAssignableFrom(narrowTo))){
                return objRef;
            } else {
                return PortableRemoteObject.narrow(objRef, narrowTo);
            }
        } finally {
            // Closed in finally, so the context is released whether the lookup succeeds or throws.
            initialContext.close();
        }
    }

}
