/*
 * Lazily builds one shared holder of the DMM business-logic services and hands them out through
 * plain getters. The first getInstance call runs the constructor, which calls iniMembers.
 * iniMembers asks the configuration service whether proxying is enabled. If it is, each of the
 * seven other services is created, passed through ProxyFactory.packageByProxy and cast back to its
 * interface; otherwise plain instances are stored. The choice is made once, so every later getter
 * returns the same objects for the life of the singleton.
 */
package com.welrivel.nana.services.dmm.bizlogic;

import com.welrivel.nana.services.dao.dmm.helper.ProxyFactory;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

public class QServiceProvider
{
    private final static NaNaLog log = NaNaLogFactory.getLog(QServiceProvider.class);

    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully constructed
     * provider, so another thread reading a non-null value never sees fields that are still unset.
     */
    private static volatile QServiceProvider instance = null;

    public static QServiceProvider getInstance()
    {
        // The outer check skips the lock once the provider exists. The inner check, under the
        // class lock, stops two threads that both saw null from each building a provider.
        if (instance == null)
        {
            synchronized (QServiceProvider.class)
            {
                if (instance == null)
                {
                    instance = new QServiceProvider();
                }
            }
        }
        return instance;
    }

    private IQCategoryService qCategoryService = null;
    private IQDefinitionService qDefinitionService = null;
    private IQInstanceService qInstanceService = null;
    /**
     * This is the only service set in its field initializer. Field initializers run before the
     * constructor body, so it already exists when iniMembers reads isEnableProxy from it. It is
     * never wrapped in a proxy, whatever the flag says.
     */
    private IQServiceCfgService qServiceCfgService = new QServiceCfgService();
    private IRuntimePlatformService runtimePlatformService = null;
    private IQFormService qFormService = null;
    private ICustomQueryService customQueryService = null;
    private IFormInsMaintainService formInsMaintainService = null;

    private QServiceProvider()
    {
        super();
        iniMembers();
    }

    /**
     * evaluate and initialize members of QServiceProvider
     */
    private void iniMembers()
    {
        if (log.isDebugEnabled())
        {
            log.debug("Start to initialize Members of QDaoProvider...");
        }
        // The flag is read only here, during construction, so changing the configuration later
        // does not switch existing services between proxied and plain.
        boolean isEnableProxy = this.qServiceCfgService.isEnableProxy();
        if (isEnableProxy)
        {
            if (log.isDebugEnabled())
            {
                log.debug("Proxy is enabled!");
            }
            // Each cast assumes packageByProxy returns an object implementing the requested
            // interface; if it does not, the cast fails with ClassCastException and construction
            // aborts.
            this.qDefinitionService = (IQDefinitionService) ProxyFactory.getInstance().packageByProxy(new QDefinitionService());
            this.qCategoryService = (IQCategoryService) ProxyFactory.getInstance().packageByProxy(new QCategoryService());
            this.qInstanceService = (IQInstanceService) ProxyFactory.getInstance().packageByProxy(new QInstanceService());
            this.runtimePlatformService = (IRuntimePlatformService) ProxyFactory.getInstance().packageByProxy(new RuntimePlatformService());
            this.qFormService = (IQFormService) ProxyFactory.getInstance().packageByProxy(new DMMQFormService());
            this.customQueryService = (ICustomQueryService) ProxyFactory.getInstance().packageByProxy(new CustomQueryService());
            this.formInsMaintainService = (IFormInsMaintainService) ProxyFactory.getInstance().packageByProxy(new FormInsMaintainService());
        } else
        {
            if (log.isDebugEnabled())
            {
                log.debug("Proxy is disabled!");
            }
            // The same seven services as the proxied branch, stored unwrapped.
            this.qDefinitionService = new QDefinitionService();
            this.qCategoryService = new QCategoryService();
            this.qInstanceService = new QInstanceService();
            this.runtimePlatformService = new RuntimePlatformService();
            this.qFormService = new DMMQFormService();
            this.customQueryService = new CustomQueryService();
            this.formInsMaintainService = new FormInsMaintainService();
        }
        if (log.isDebugEnabled())
        {
            log.debug("Complete initializing Members of QDaoProvider");
        }
    }

    /**
     * 
     * @return IQInstanceService
     */
    public IQInstanceService getInsService()
    {
        return this.qInstanceService;
    }

    /**
     * 
     * @return IQDefinitionService
     */
    public IQDefinitionService getDefService()
    {
        return this.qDefinitionService;
    }

    public IQServiceCfgService getQServiceCfgService()
    {
        return this.qServiceCfgService;
    }

    /**
     * 
     * @return IQCategoryService
     */
    public IQCategoryService getQCategoryService()
    {
        return this.qCategoryService;
    }

    public ICustomQueryService getCustomQueryService()
    {
        return customQueryService;
    }

    public IRuntimePlatformService getRuntimePlatformService()
    {
        return runtimePlatformService;
    }

    public IQFormService getQFormService()
    {
        return qFormService;
    }

    public IFormInsMaintainService getFormInsMaintainService()
    {
        return this.formInsMaintainService;
    }

}
