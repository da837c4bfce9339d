package com.welrivel.nana.services.doc_manager;

import com.welrivel.nana.domain.SystemConfig;
import com.welrivel.nana.domain.WorkflowServer;
import com.welrivel.nana.domain.document.DocServer;
import com.welrivel.nana.domain.workflow_definition.app.SessionBeanApplication;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.EJBHomeFactory;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Hashtable;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * Session bean DocManagerFactory (remote and local view): hands out the DocManager of a document
 * server. The DocManager of this server stores the files of the default DocServer of the default
 * WorkflowServer (SystemConfig); any other DocServer is reached through JNDI at its
 * docServerAddress, with the naming factory of its serverType (as SessionBeanApplication builds
 * it) and its properties as further JNDI environment.
 */
public class DocManagerFactoryBean implements SessionBean {

    private static final long serialVersionUID = 1L;

    /** JNDI name of the DocManager's remote home, on this server and on the others. */
    private static final String DOC_MANAGER_JNDI = "DocManager";

    private SessionContext ctx;
    private NaNaLog log;

    private NaNaLog getLog() {
        if (log == null) {
            log = NaNaLogFactory.getLog(getClass());
        }
        return log;
    }

    public void ejbCreate() throws CreateException {
        getLog().info("Session bean " + getClass().getName() + " created.");
    }

    public void ejbRemove() {
        log = null;
    }

    public void ejbActivate() throws EJBException {
    }

    public void ejbPassivate() throws EJBException {
    }

    public void setSessionContext(SessionContext pContext) throws EJBException {
        this.ctx = pContext;
    }

    /**
     * The default DocServer of the default WorkflowServer, with its properties read.
     *
     * @throws NotFoundException when there is no default workflow server or it names no document
     *             server that exists
     */
    public DocServer getDefaultDocServer() throws NotFoundException {
        SystemConfig tConfig = ServiceLocator.getInstance().getSystemCfgManagerLocal().getSystemConfigDTO();
        WorkflowServer tServer;
        try {
            tServer = tConfig.getDefaultWorkflowServer();
        } catch (IllegalArgumentException e) {
            throw new NotFoundException("There is no default workflow server.", e);
        }
        try {
            return tConfig.findDocServer(tServer.getDefaultDocServerOID());
        } catch (com.welrivel.nana.domain.NotFoundException e) {
            throw new NotFoundException("The default document server of workflow server " + tServer.getId()
                + " cannot be found.", e);
        } catch (IllegalArgumentException e) {
            throw new NotFoundException("Workflow server " + tServer.getId() + " names no default document server.",
                e);
        }
    }

    /** The DocManager of this server. */
    public DocManager getSysDefaultDocManager() {
        try {
            return ((DocManagerHome) EJBHomeFactory.getInstance().lookUpHome(DocManagerHome.class, DOC_MANAGER_JNDI))
                .create();
        } catch (Exception e) {
            throw new ServiceException("Fail to create the DocManager of this server.", e);
        }
    }

    /** The DocManager of the default DocServer. */
    public DocManager getDefaultDocManager() throws NotFoundException {
        return getDocManager(getDefaultDocServer());
    }

    /**
     * The DocManager of pServer: this server's for the default DocServer, else the one bound at the
     * server's address.
     */
    public DocManager getDocManager(DocServer pServer) {
        if (pServer == null) {
            throw new IllegalArgumentException("The argument 'pServer' cannot be null.");
        }
        if (isDefault(pServer)) {
            return getSysDefaultDocManager();
        }
        SessionBeanApplication tAddress = new SessionBeanApplication();
        tAddress.setServerType(pServer.getServerType());
        tAddress.setServerIp(pServer.getDocServerAddress());
        if (pServer.getDocServerAddress() != null && pServer.getDocServerAddress().indexOf(':') >= 0) {
            // "host:port": the address names its port itself, instead of the default one
            tAddress.setServerPort(null);
        }
        Hashtable tEnv = new Hashtable();
        InitialContext tContext = null;
        try {
            tEnv.put(Context.INITIAL_CONTEXT_FACTORY, tAddress.getFactoryInitialValue());
            tEnv.put(Context.PROVIDER_URL, tAddress.getProviderUrlValue());
            tEnv.putAll(pServer.getPropSet());
            tContext = new InitialContext(tEnv);
            Object tHome = tContext.lookup(DOC_MANAGER_JNDI);
            return ((DocManagerHome) PortableRemoteObject.narrow(tHome, DocManagerHome.class)).create();
        } catch (Exception e) {
            getLog().error("Fail to reach the DocManager of document server " + pServer.getId() + " at "
                + pServer.getDocServerAddress(), e);
            throw new ServiceException("Fail to reach the DocManager of document server " + pServer.getId() + ".", e);
        } finally {
            if (tContext != null) {
                try {
                    tContext.close();
                } catch (NamingException e) {
                    // the DocManager is already obtained or the failure already reported
                }
            }
        }
    }

    /** The local DocManager; only the default DocServer's is on this server. */
    public DocManagerLocal getDocManagerLocal(DocServer pServer) {
        if (pServer == null || !isDefault(pServer)) {
            throw new ServiceException("Document server " + (pServer == null ? null : pServer.getId())
                + " has no DocManager on this server.");
        }
        try {
            return ((DocManagerLocalHome) EJBHomeFactory.getInstance().lookUpLocalHome("DocManagerLocal")).create();
        } catch (Exception e) {
            throw new ServiceException("Fail to create the local DocManager.", e);
        }
    }

    private boolean isDefault(DocServer pServer) {
        try {
            return getDefaultDocServer().getOID().equals(pServer.getOID());
        } catch (NotFoundException e) {
            return false;
        }
    }
}
