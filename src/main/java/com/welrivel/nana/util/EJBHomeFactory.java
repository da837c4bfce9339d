package com.welrivel.nana.util;

import com.welrivel.nana.util.configuration.NaNaPropertiesTable;
import com.welrivel.nana.util.configuration.NaNaPropertiesType;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public class EJBHomeFactory {
    private final String CLASS_NAME = "[" + getClass().getName() + "] ";
    private static final String PROPERTY_FILE_NAME = "NaNaWeb.properties";

    /** local name prefix. */
    private static final String LOCAL_JNDI_PREFIX = "java:comp/env/ejb/";
    
    private static EJBHomeFactory instance;

    private static NaNaLog log = NaNaLogFactory.getLog(EJBHomeFactory.class);

    private Map ejbHomes;

    private Context clientContext;

    private Context containerContext;
    
    public synchronized Map getEjbHomes() {
        if (ejbHomes == null) {
            ejbHomes = Collections.synchronizedMap(new HashMap());
        }
        return ejbHomes;
    }

    private void setEjbHomes(Map pNewValue) {
        ejbHomes = pNewValue;
    }

    /**
     * @return Context
     * @throws NamingException
     */
    private synchronized Context getClinetContext() throws NamingException, SystemException {
        if (clientContext == null) {
            Properties tProperties = loadProperties();
            Context tContext = new InitialContext(tProperties);
            clientContext = tContext;
        }
        return clientContext;
    }

    /**
     * @return Context
     * @throws NamingException
     */
    private synchronized Context getContainerContext() throws NamingException {
        if (containerContext == null) {
            Context tContext = new InitialContext();
            containerContext = tContext;
        }
        return containerContext;
    }

    /**
     * <p>
     * Create an instance of this factory.
     * </p>
     */
    private EJBHomeFactory() {
    }

    /**
     * Gets instance of this factory
     * 
     * @return the only instance of this class.
     */
    public static synchronized EJBHomeFactory getInstance() {
        if (instance == null) {
            instance = new EJBHomeFactory();
        }
        return instance;
    }

    /**
     * <p>
     * Looks up the EJB home interface of the given class by using the class name as its jndi name.
     * </p>
     * 
     * @param <code>pHomeClass</code> the class of the remote EJB home interface.
     * 
     * @return EJBHome the found or cached EJB home object.
     * 
     * @exception SystemException to wrapper and rethrow the errors that occur during the looking up process.
     * 
     */
    public EJBHome lookUpHome(Class pHomeClass) throws SystemException {
        if (pHomeClass == null) {
            throw new IllegalArgumentException("The argument 'pHomeClass' cannot be null.");
        }
        String tJndiName = pHomeClass.getName();
        try {
            return lookUpHome(pHomeClass, tJndiName);
        } catch (SystemException e) {
            throw e;
        }
    }

    /**
     * <p>
     * Looks up the EJB home interface of the given class by using the given jndi name.
     * </p>
     * 
     * @param <code>pHomeClass</code> the class of the remote EJB home interface.
     * 
     * @param <code>pJndiName</code> - the jndi name of the EJB home interface.
     * @return EJBHome the found or cached EJB home interface.
     * 
     * @throws SystemException to wrapper and rethrow the errors that occur during the looking up process.
     * 
     */
    public EJBHome lookUpHome(Class pHomeClass, String pJndiName) throws SystemException {
        if (pHomeClass == null) {
            throw new IllegalArgumentException("The argument 'pHomeClass' cannot be null.");
        }
        if (pJndiName == null || "".equals(pJndiName)) {
            throw new IllegalArgumentException("The argument 'pJndiName' cannot be null or empty string.");
        }
        EJBHome tEJBHome;
        if (getEjbHomes().containsKey(pJndiName)) {
            tEJBHome = (EJBHome) getEjbHomes().get(pJndiName);
        } else {
            Object tRemoteObject;
            try {
                log.debug("Starting to lookup EJB (" + pJndiName + ").");
                tRemoteObject = getClinetContext().lookup(pJndiName);
                log.debug("Lookup EJB (" + pJndiName + ") successfully.");
            } catch (Exception e) {
                throw new SystemException(e);
            }
            tEJBHome = (EJBHome) PortableRemoteObject.narrow(tRemoteObject, pHomeClass);
            // these two homes are never cached
            if (!pJndiName.equals("ListHandlerFacade") && !pJndiName.equals("StatefulProcessDispatcher")) {
                getEjbHomes().put(pJndiName, tEJBHome);
            }
        }
        return tEJBHome;
    }

    /**
     * <p>
     * load all the properties from the property file, including jndi server, domain and principal.
     * </p>
     * 
     * @return Properties all the properties.
     * 
     * @exception SystemException
     *                to wrapper and rethrow the errors that occur during the process of loading properties.
     * 
     */
    private Properties loadProperties() throws SystemException {

        Properties tProperties = new Properties();
        new ConfigureFileUtility();
        try {
            System.out.println(CLASS_NAME + "Loading property file: " + PROPERTY_FILE_NAME);
            log.debug("Loading property file '" + PROPERTY_FILE_NAME + "'.");
            tProperties = NaNaPropertiesTable.getInstance().getProperties(NaNaPropertiesType.WEB);
            log.debug("Successfully loaded property file. JNDI server url=" + tProperties.toString());
        } catch (SystemException e) {
            throw e;
        }
        return tProperties;
    }

    public EJBLocalHome lookUpLocalHome(String pLocalRefName) throws SystemException {
        if (pLocalRefName == null || "".equals(pLocalRefName)) {
            throw new IllegalArgumentException("The argument 'pLocalRefName' cannot be null or empty string.");
        }

        String tJndiName = LOCAL_JNDI_PREFIX + pLocalRefName;
        EJBLocalHome tEJBLocalHome;
        if (getEjbHomes().containsKey(tJndiName)) {
            tEJBLocalHome = (EJBLocalHome) getEjbHomes().get(tJndiName);
        } else {
            try {
                log.debug("Starting to lookup local EJB (" + pLocalRefName + ").");
                tEJBLocalHome = (EJBLocalHome) getContainerContext().lookup(tJndiName);
                log.debug("Lookup local EJB (" + pLocalRefName + ") successfully.");
            } catch (NamingException e) {
                throw new SystemException(e);
            }
            getEjbHomes().put(tJndiName, tEJBLocalHome);
        }
        return tEJBLocalHome;
    }
}
