package com.welrivel.nana.services;

import com.welrivel.nana.services.cuzProgram.CuzProgramDefManager;
import com.welrivel.nana.services.cuzProgram.CuzProgramDefManagerHome;
import com.welrivel.nana.services.doc_manager.DocManagerFactoryLocal;
import com.welrivel.nana.services.engine.AttachmentDTOFactoryLocal;
import com.welrivel.nana.services.engine.ParticipantDefParserLocal;
import com.welrivel.nana.services.engine.PerformWorkItemHandlerLocal;
import com.welrivel.nana.services.engine.ProcessDispatcherLocal;
import com.welrivel.nana.services.engine.ProcessExchangeHandlerLocal;
import com.welrivel.nana.services.engine.ProcessInstanceDTOFactoryLocal;
import com.welrivel.nana.services.engine.ProcessPackageManager;
import com.welrivel.nana.services.engine.ProcessPackageManagerHome;
import com.welrivel.nana.services.engine.ProcessPackageManagerLocal;
import com.welrivel.nana.services.engine.StatefulProcessDispatcherLocal;
import com.welrivel.nana.services.engine.WorkflowEngineLocal;
import com.welrivel.nana.services.engine.notification.NotificationTemplateManagerLocal;
import com.welrivel.nana.services.engine.notification.TemplateTranslatorLocal;
import com.welrivel.nana.services.event.ActivityEventHandlerLocal;
import com.welrivel.nana.services.event.ProcessEventHandlerLocal;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.form.DraftManagerLocal;
import com.welrivel.nana.services.form.FormDTOFactoryLocal;
import com.welrivel.nana.services.form.FormDataMigrateHandlerLocal;
import com.welrivel.nana.services.form.FormDefinitionManager;
import com.welrivel.nana.services.form.FormDefinitionManagerHome;
import com.welrivel.nana.services.form.FormDefinitionManagerLocal;
import com.welrivel.nana.services.listreader.PageListReaderFacadeLocal;
import com.welrivel.nana.services.module.AuthorityManagerLocal;
import com.welrivel.nana.services.organization.ImportOrganizationLocal;
import com.welrivel.nana.services.organization.OrgIntegrationLocal;
import com.welrivel.nana.services.organization.OrganizationManagerAPILocal;
import com.welrivel.nana.services.organization.OrganizationManagerLocal;
import com.welrivel.nana.services.organization.WorkCalendarManager;
import com.welrivel.nana.services.organization.WorkCalendarManagerHome;
import com.welrivel.nana.services.plugin.PlugInManagerLocal;
import com.welrivel.nana.services.program.ProgramDefManagerLocal;
import com.welrivel.nana.services.schedule.TimerWorkHandlerLocal;
import com.welrivel.nana.services.sysintegration.SysGateWayLocal;
import com.welrivel.nana.services.sysintegration.crm.CrmManagerLocal;
import com.welrivel.nana.services.sysintegration.mcloud.McloudManagerLocal;
import com.welrivel.nana.services.sysintegration.portal.PortalManagerLocal;
import com.welrivel.nana.services.sysintegration.tiptop.TiptopManagerLocal;
import com.welrivel.nana.services.sysintegration.trinity.TrinityManagerLocal;
import com.welrivel.nana.util.EJBHomeFactory;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.lang.reflect.Method;
import java.util.Map;

import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 *
 *  The ServiceLocator is responsible for locating a particular service and 
 *  providing it to the caller.
 *
 */

public class ServiceLocator {
	
    /**
     * Created lazily on the first getInstance call. The class keeps no per-caller state apart from
     * the cached manager fields below, so every caller shares them.
     */
    private static ServiceLocator instance = null;

    private static NaNaLog log = NaNaLogFactory.getLog(ServiceLocator.class);
     
    // Holds the most recently created or injected StatefulProcessDispatcherLocal reference.
    private StatefulProcessDispatcherLocal statefulProcessDispatcherLocal;

    private ProcessPackageManager processPackageManager;
    private FormDefinitionManager formDefinitionManager;
    private WorkCalendarManager workCalendarManager;

    private CuzProgramDefManager cuzProgramDefManager;
    
    /**
     * Return the only the ServiceLocator object in the system.
     *
     * @return instance the only ServiceLocator object in the system
     */
    public static synchronized ServiceLocator getInstance() {
    	
        // The constructor is private, so this check is the only place an instance is ever created.
        if (instance == null) {
            instance = new ServiceLocator();
        }
        return instance;
    }
    private ServiceLocator() {}
    
    /**
     * Returns an instance of ProgramDefManagerLocal
     *
     * @return a local reference to a ProgramDefManagerLocal EJB
     */
    public ProgramDefManagerLocal getProgramDefManagerLocal() throws ServiceException {
        ProgramDefManagerLocal tProgramDefManagerLocal = null;
        // Like every getXxxLocal method, this performs the lookup and a create() on each call and
        // keeps nothing in this class. Callers that need the same reference twice must hold on to
        // it themselves.
        tProgramDefManagerLocal = (ProgramDefManagerLocal)getEJBLocal("ProgramDefManagerLocal");
        return tProgramDefManagerLocal;
    }
    
    /**
     * Returns an instance of ActivityEventHandlerLocal
     *
     * @return a local reference to a ActivityEventHandlerLocal EJB
     */
    public ActivityEventHandlerLocal getActivityEventHandlerLocal() throws ServiceException {
        ActivityEventHandlerLocal tActivityEventHandlerLocal = null;
        tActivityEventHandlerLocal = (ActivityEventHandlerLocal)getEJBLocal("ActivityEventHandlerLocal");
        return tActivityEventHandlerLocal;
    }

    /**
     * Returns an instance of AttachmentDTOFactoryLocal
     *
     * @return a local reference to a AttachmentDTOFactoryLocal EJB
     */
    public AttachmentDTOFactoryLocal getAttachmentDTOFactoryLocal() throws ServiceException {
        AttachmentDTOFactoryLocal tAttachmentDTOFactoryLocal = null;
        tAttachmentDTOFactoryLocal = (AttachmentDTOFactoryLocal)getEJBLocal("AttachmentDTOFactoryLocal");
        return tAttachmentDTOFactoryLocal;
    }
    
    /**
     * Returns an instance of ApplicationManagerLocal
     *
     * @return a local reference to a ApplicationManagerLocal EJB
     */
    public ApplicationManagerLocal getApplicationManagerLocal() throws ServiceException {
        ApplicationManagerLocal tApplicationManagerLocal = null;
        tApplicationManagerLocal = (ApplicationManagerLocal)getEJBLocal("ApplicationManagerLocal");
        return tApplicationManagerLocal;
    }
        
    /**
     * Returns an instance of DocManagerFactoryLocal
     *
     * @return a local reference to a DocManagerFactoryLocal EJB
     */
    public DocManagerFactoryLocal getDocManagerFactoryLocal() throws ServiceException {
        DocManagerFactoryLocal tDocManagerFactoryLocal = null;
        tDocManagerFactoryLocal = (DocManagerFactoryLocal)getEJBLocal("DocManagerFactoryLocal");
        return tDocManagerFactoryLocal;
    }    

    /**
     * Returns an instance of DraftManagerLocal
     *
     * @return a local reference to a DraftManagerLocal EJB
     */
    public DraftManagerLocal getDraftManagerLocal() throws ServiceException {
        DraftManagerLocal tDraftManagerLocal = null;
        tDraftManagerLocal = (DraftManagerLocal)getEJBLocal("DraftManagerLocal");
        return tDraftManagerLocal;
    }    

    /**
     * Returns an instance of FormDefinitionManagerLocal
     *
     * @return a local reference to a FormDefinitionManagerLocal EJB
     */
    public FormDefinitionManagerLocal getFormDefManagerLocal() throws ServiceException {
        FormDefinitionManagerLocal tFormDefManagerLocal = null;
        // This uses the same JNDI name as getFormDefinitionManagerLocal, so both methods return
        // equivalent local references.
        tFormDefManagerLocal = (FormDefinitionManagerLocal)
                                    getEJBLocal("FormDefinitionManagerLocal");
        return tFormDefManagerLocal;
    }
   
    /**
     * Returns an instance of FormDTOFactoryLocal
     *
     * @return a local reference to a FormDTOFactoryLocal EJB
     */
    public FormDTOFactoryLocal getFormDTOFactoryLocal() throws ServiceException {
        FormDTOFactoryLocal tFormDTOFactoryLocal = null;
        tFormDTOFactoryLocal = (FormDTOFactoryLocal)getEJBLocal("FormDTOFactoryLocal");
        return tFormDTOFactoryLocal;
    }
    
    /**
     * Returns an instance of ImportOrganizationLocal
     *
     * @return a local reference to a ImportOrganizationLocal EJB
     */
    public ImportOrganizationLocal getImportOrgLocal() throws ServiceException {
        ImportOrganizationLocal tImportOrganizationLocal = null;
        tImportOrganizationLocal = (ImportOrganizationLocal)getEJBLocal("ImportOrganizationLocal");
        return tImportOrganizationLocal;
    }    
    
    /**
     * Returns an instance of NotificationTemplateManagerLocal
     *
     * @return a local reference to a NotificationTemplateManagerLocal EJB
     */
    public NotificationTemplateManagerLocal getNotificationTemplateManagerLocal() 
                throws ServiceException {
        NotificationTemplateManagerLocal tNotificationTemplateManagerLocal = null;
        tNotificationTemplateManagerLocal = (NotificationTemplateManagerLocal)
                                                getEJBLocal("NotificationTemplateManagerLocal");
        return tNotificationTemplateManagerLocal;
    }
    
    /**
     * Returns an instance of OrganizationManagerLocal
     *
     * @return a local reference to a OrganizationManagerLocal EJB
     */
    public OrganizationManagerLocal getOrgManagerLocal() throws ServiceException {
        OrganizationManagerLocal tOrgManagerLocal = null;
        tOrgManagerLocal = (OrganizationManagerLocal)getEJBLocal("OrganizationManagerLocal");
        return tOrgManagerLocal;
    }    
    
    /**
     * Returns an instance of ParticipantDefParserLocal
     *
     * @return a local reference to a ParticipantDefParserLocal EJB
     */
    public ParticipantDefParserLocal getParticipantDefParserLocal() throws ServiceException {
        ParticipantDefParserLocal tParticipantDefParserLocal = null;
        tParticipantDefParserLocal = (ParticipantDefParserLocal)getEJBLocal("ParticipantDefParserLocal");
        return tParticipantDefParserLocal;
    }    
    
    /**
     * Returns an instance of PerformWorkItemHandlerLocal
     *
     * @return a local reference to a PerformWorkItemHandlerLocal EJB
     */
    public PerformWorkItemHandlerLocal getPerformWorkItemHandlerLocal() throws ServiceException {
        PerformWorkItemHandlerLocal tPerformWorkItemHandlerLocal = null;
        tPerformWorkItemHandlerLocal = (PerformWorkItemHandlerLocal)getEJBLocal("PerformWorkItemHandlerLocal");
        return tPerformWorkItemHandlerLocal;
    }    
    
    /**
     * Returns an instance of ProcessDispatcherLocal
     *
     * @return a local reference to a ProcessDispatcherLocal EJB
     */
    public ProcessDispatcherLocal getProcessDispatcherLocal() throws ServiceException {
        ProcessDispatcherLocal tProcessDispatcherLocal = null;
        tProcessDispatcherLocal = (ProcessDispatcherLocal)getEJBLocal("ProcessDispatcherLocal");
        return tProcessDispatcherLocal;
    }    
    
    /**
     * Returns an instance of ProcessEventHandlerLocal
     *
     * @return a local reference to a ProcessEventHandlerLocal EJB
     */
    public ProcessEventHandlerLocal getProcessEventHandlerLocal() throws ServiceException {
        ProcessEventHandlerLocal tProcessEventHandlerLocal = null;
        tProcessEventHandlerLocal = (ProcessEventHandlerLocal)getEJBLocal("ProcessEventHandlerLocal");
        return tProcessEventHandlerLocal;
    }    
    
    /**
     * Returns an instance of ProcessExchangeHandlerLocal
     *
     * @return a local reference to a ProcessExchangeHandlerLocal EJB
     */
    public ProcessExchangeHandlerLocal getProcessExchangeHandlerLocal() 
                                            throws ServiceException {
        ProcessExchangeHandlerLocal tProcessExchangeHandlerLocal = null;
        tProcessExchangeHandlerLocal = (ProcessExchangeHandlerLocal)getEJBLocal
                                            ("ProcessExchangeHandlerLocal");
        return tProcessExchangeHandlerLocal;
    }    
    
    /**
     * Returns an instance of ProcessInstanceDTOFactoryLocal
     *
     * @return a local reference to a ProcessInstanceDTOFactoryLocal EJB
     */
    public ProcessInstanceDTOFactoryLocal getProcessInstanceDTOFactoryLocal() 
                                throws ServiceException {
        ProcessInstanceDTOFactoryLocal tProcessInstanceDTOFactoryLocal = null;
        tProcessInstanceDTOFactoryLocal = (ProcessInstanceDTOFactoryLocal)
                                                getEJBLocal("ProcessInstanceDTOFactoryLocal");
        return tProcessInstanceDTOFactoryLocal;
    }    
    
    /**
     * Returns an instance of ProcessPackageManagerLocal
     *
     * @return a local reference to a ProcessPackageManagerLocal EJB
     */
    public ProcessPackageManagerLocal getProcessPkgManagerLocal() throws ServiceException {
        ProcessPackageManagerLocal tProcessPackageManagerLocal = null;
        tProcessPackageManagerLocal = (ProcessPackageManagerLocal)
                                                getEJBLocal("ProcessPackageManagerLocal");
        return tProcessPackageManagerLocal;
    }    
    
    /**
     * Returns an instance of SecurityHandlerLocal
     *
     * @return a local reference to a SecurityHandlerLocal EJB
     */
    public SecurityHandlerLocal getSecurityHandlerLocal() throws ServiceException {
        SecurityHandlerLocal tSecurityHandlerLocal = null;
        tSecurityHandlerLocal = (SecurityHandlerLocal)getEJBLocal("SecurityHandlerLocal");
        return tSecurityHandlerLocal;
    }    
    
    /**
     * Returns an instance of SNGeneratorLocal
     *
     * @return a local reference to a SNGeneratorLocal EJB
     */
    public SNGeneratorLocal getSNGeneratorLocal() throws ServiceException {
        SNGeneratorLocal tSNGeneratorLocal = null;
        tSNGeneratorLocal = (SNGeneratorLocal)getEJBLocal("SNGeneratorLocal");
        return tSNGeneratorLocal;
    }    
    
    /**
     * Returns an instance of SystemConfigManagerLocal
     *
     * @return a local reference to a SystemConfigManagerLocal EJB
     */
    public SystemConfigManagerLocal getSystemCfgManagerLocal() 
                                        throws ServiceException {
        SystemConfigManagerLocal tSystemCfgManagerLocal = null;
        tSystemCfgManagerLocal = (SystemConfigManagerLocal)getEJBLocal
                                        ("SystemConfigManagerLocal");
        return tSystemCfgManagerLocal;
    }    
    
    /**
     * Returns an instance of TemplateTranslatorLocal
     *
     * @return a local reference to a TemplateTranslatorLocal EJB
     */
    public TemplateTranslatorLocal getTemplateTranslatorLocal() 
                                      throws ServiceException {
        TemplateTranslatorLocal tTemplateTranslatorLocal = null;
        tTemplateTranslatorLocal = (TemplateTranslatorLocal)getEJBLocal
                                      ("TemplateTranslatorLocal");
        return tTemplateTranslatorLocal;
    }    
    
    /**
     * Returns an instance of WorkflowEngineLocal
     *
     * @return a local reference to a WorkflowEngineLocal EJB
     */
    public WorkflowEngineLocal getWorkflowEngineLocal() throws ServiceException {
        WorkflowEngineLocal tWorkflowEngineLocal = null;
        tWorkflowEngineLocal = (WorkflowEngineLocal)getEJBLocal("WorkflowEngineLocal");
        return tWorkflowEngineLocal;
    }    
  
    /**
     * Returns an instance of WizardAuthorityManagerLocal
     *
     * @return a local reference to a WizardAuthorityManagerLocal EJB
     */
    public WizardAuthorityManagerLocal getWizardAuthorityManagerLocal() 
                                    throws ServiceException {
        WizardAuthorityManagerLocal tWizardAuthorityManagerLocal = null;
        tWizardAuthorityManagerLocal = (WizardAuthorityManagerLocal)
                                            getEJBLocal("WizardAuthorityManagerLocal");
        return tWizardAuthorityManagerLocal;
    }            
    
    /**
     * Returns an instance of TimerWorkHandlerLocal
     *
     * @return a local reference to a TimerWorkHandlerLocal EJB
     */
    public TimerWorkHandlerLocal getTimerWorkHandlerLocal() throws ServiceException {
        TimerWorkHandlerLocal tTimerWorkHandlerLocal = null;
        tTimerWorkHandlerLocal = (TimerWorkHandlerLocal)getEJBLocal("TimerWorkHandlerLocal");
        return tTimerWorkHandlerLocal;
    }            
    
    /**
     * Returns an instance of FormDataMigrateHandlerLocal
     *
     * @return a local reference to a FormDataMigrateHandlerLocal EJB
     */
    public FormDataMigrateHandlerLocal getFormDataMigrateHandlerLocal() 
                                    throws ServiceException {
        FormDataMigrateHandlerLocal tFormDataMigrateHandlerLocal = null;
        tFormDataMigrateHandlerLocal = (FormDataMigrateHandlerLocal)
                                            getEJBLocal("FormDataMigrateHandlerLocal");
        return tFormDataMigrateHandlerLocal;
    }
    
     /**
     * Returns an instance of FormDefinitionManagerLocal
     *
     * @return a local reference to a FormDefinitionManagerLocal EJB
     */
    public FormDefinitionManagerLocal getFormDefinitionManagerLocal() 
                                       throws ServiceException {
        FormDefinitionManagerLocal tFormDefinitionManagerLocal = null;
        // This uses the same JNDI name as getFormDefManagerLocal; the two methods behave
        // identically.
        tFormDefinitionManagerLocal = (FormDefinitionManagerLocal)
                                       getEJBLocal("FormDefinitionManagerLocal");
        return tFormDefinitionManagerLocal;
    }

    /**
     * Returns an instance of OrgIntegrationLocal
     *
     * @return a local reference to a OrgIntegrationLocal EJB
     */
    public OrgIntegrationLocal getOrgIntegrationLocal() throws ServiceException {
        OrgIntegrationLocal tOrgIntegrationLocal = null;
        tOrgIntegrationLocal = (OrgIntegrationLocal)getEJBLocal("OrgIntegrationLocal");
        return tOrgIntegrationLocal;
    }
    
    /**
     * This has the same behaviour as the other getXxxLocal methods: a home lookup and a create()
     * on each call, under the name "OrganizationManagerAPILocal".
     */
    public OrganizationManagerAPILocal getOrgManagerAPILocal() throws ServiceException {
        OrganizationManagerAPILocal tOrganizationManagerAPILocal = null;
        tOrganizationManagerAPILocal = (OrganizationManagerAPILocal)getEJBLocal("OrganizationManagerAPILocal");
        return tOrganizationManagerAPILocal;
    }
    
    /**
     * This has the same behaviour as the other getXxxLocal methods, with the JNDI name
     * "TrinityManagerLocal".
     */
    public TrinityManagerLocal getTrinityManagerLocal() throws ServiceException {
        TrinityManagerLocal tTrinityManagerLocal = null;
        tTrinityManagerLocal = (TrinityManagerLocal)getEJBLocal("TrinityManagerLocal");
        return tTrinityManagerLocal;
    }
    public PortalManagerLocal getPortalManagerLocal() throws ServiceException {
        PortalManagerLocal tPortalManagerLocal = null;
        tPortalManagerLocal = (PortalManagerLocal)getEJBLocal("PortalManagerLocal");
        return tPortalManagerLocal;
    }    
    public CrmManagerLocal getCrmManagerLocal() throws ServiceException {
        CrmManagerLocal tCrmManagerLocal = null;
        tCrmManagerLocal = (CrmManagerLocal)getEJBLocal("CrmManagerLocal");
        return tCrmManagerLocal;
    }

    /**
     * This has the same behaviour as the other getXxxLocal methods, with the JNDI name
     * "TiptopManagerLocal".
     */
    public TiptopManagerLocal getTiptopManagerLocal() throws ServiceException {
    	TiptopManagerLocal tTiptopManagerLocal = null;
    	tTiptopManagerLocal = (TiptopManagerLocal)getEJBLocal("TiptopManagerLocal");
        return tTiptopManagerLocal;
    }

    /**
     * This has the same behaviour as the other getXxxLocal methods, with the JNDI name
     * "PageListReaderFacadeLocal".
     */
    public PageListReaderFacadeLocal getPageListReaderFacadeLocal() throws ServiceException {
    	PageListReaderFacadeLocal tPageListReaderFacadeLocal = null;
    	tPageListReaderFacadeLocal = (PageListReaderFacadeLocal)getEJBLocal("PageListReaderFacadeLocal");
        return tPageListReaderFacadeLocal;
    }
    
    /**
     * Returns an instance of StatefulProcessDispatcherLocal
     *
     * @return a local reference to a StatefulProcessDispatcherLocal EJB
     */
    public StatefulProcessDispatcherLocal getStatefulProcessDispatcherLocal() 
        throws ServiceException
    {
        // Clearing the field first means a failed lookup leaves it null rather than holding the
        // previous reference. Each call replaces whatever setStatefulProcessDispatcherLocal
        // stored, so an injected value survives only until the next get.
        statefulProcessDispatcherLocal = null;
        StatefulProcessDispatcherLocal tStatefulProcessDispatcherLocal = (StatefulProcessDispatcherLocal)
            getEJBLocal("StatefulProcessDispatcherLocal");
        statefulProcessDispatcherLocal = tStatefulProcessDispatcherLocal;
        return tStatefulProcessDispatcherLocal;
    }
    /**
     * The stored value is never read by the getter, which always overwrites it. Within this class
     * it is only observable through the field.
     */
    public void setStatefulProcessDispatcherLocal(StatefulProcessDispatcherLocal pNewValue)
    {
        statefulProcessDispatcherLocal = pNewValue;
    }

    /**
     * Returns an instance of SysGateWayLocal
     *
     * @return a local reference to a SysGateWayLocal EJB
     */
    public SysGateWayLocal getSysGateWayLocal() 
                                        throws ServiceException {
        SysGateWayLocal tSysGateWayLocal = null;
        tSysGateWayLocal = (SysGateWayLocal)getEJBLocal(
                "SysGateWayLocal");
        return tSysGateWayLocal;
    }    
    /**
     * Returns an instance of AuthorityManagerLocal
     *
     * @return a local reference to a AuthorityManagerLocal EJB
     */
    public AuthorityManagerLocal getAuthorityManagerLocal() throws ServiceException {
        AuthorityManagerLocal tAuthorityManagerLocal = null;
        tAuthorityManagerLocal = (AuthorityManagerLocal)getEJBLocal("AuthorityManagerLocal");
        return tAuthorityManagerLocal;
    }    
    
    /**
     * Returns an instance of PlugInManagerLocal
     *
     * @return a local reference to a PlugInManagerLocal EJB
     */
    public PlugInManagerLocal getPlugInManagerLocal() throws ServiceException {
        PlugInManagerLocal tPlugInManagerLocal = null;
        tPlugInManagerLocal = (PlugInManagerLocal)getEJBLocal("PlugInManagerLocal");
        return tPlugInManagerLocal;
    }    
    
    /**
     * Create an instance of the corresponded EJB local interface.
     * 
     * @param pJndiName The name of the EJB.
     * @return The EJBLocal instance.
     */
    private Object getEJBLocal(String pJndiName) {
        // An empty parameter-type array makes getMethod select the public no-argument create()
        // overload of the home interface.
        Class[] tMethodParams = new Class[0];
        Object tEJBLocal = null;
        Object tEJBLocalHome = null;
        
        EJBHomeFactory tEJBHomeFactory = EJBHomeFactory.getInstance();
        Map tEJBHomes = tEJBHomeFactory.getEjbHomes();
        // If the factory has no home map, nothing is looked up and this method returns null
        // without throwing. Every public getXxxLocal method then returns that null to its caller.
        if (tEJBHomes != null) {

            // The key must be the exact JNDI name string used by the public getters, for example
            // "WorkflowEngineLocal". A name that differs only by case is treated as a separate
            // entry.
            if (tEJBHomes.containsKey(pJndiName)) {
                tEJBLocalHome = tEJBHomes.get(pJndiName);
            }
            // The EJBLocalHome isn't cached yet, so look it up.
            else {
                try {
                    tEJBLocalHome = EJBHomeFactory.getInstance()
                                    .lookUpLocalHome(pJndiName);
                    
                }
                catch (SystemException ex) {
                    /* Fail to lookup the ejb. */
                    String tErrMsg = "Fail to lookup ejb " + pJndiName;
                    log.error(tErrMsg,ex);
                    // getEJBLocal declares no throws clause, so this only compiles because
                    // ServiceException is unchecked. The same holds for getQueue below.
                    throw new ServiceException(tErrMsg, ex);
                }
            }
            // The home is invoked by reflection, so one helper can serve every local home type. If
            // the home object has no public no-argument create(), this fails at runtime with an
            // exception rather than at compile time.
            try{
                Method tMethod = tEJBLocalHome.getClass().getMethod("create", 
                                                                    tMethodParams);
                // A null argument array is accepted for a method with no parameters. create() runs
                // on every call, so each getXxxLocal call yields a newly created local reference.
                // Only the home may be reused from the map.
                tEJBLocal = tMethod.invoke(tEJBLocalHome, null);
            }
            catch (Exception ex) {
                // Any reflective failure ends up here. That covers a missing create method, an
                // access problem, or an exception thrown inside create(), which arrives wrapped in
                // InvocationTargetException.
                String tErrMsg = "An error occurs during creating ejb " + 
                                 pJndiName;
                log.error(tErrMsg,ex);
                throw new ServiceException(tErrMsg);
            }                            
        }
        // This is null only when the factory's home map was null. Every failure past that point
        // throws instead.
        return tEJBLocal;
    }    

    /**
     * Looks up the home through EJBHomeFactory.lookUpHome with the home class type
     * and caches the created ProcessPackageManager.
     */
    public ProcessPackageManager getProcessPackageManager() throws ServiceException
    {
        EJBHomeFactory tEJBHomeFactory = EJBHomeFactory.getInstance();
        ProcessPackageManager tProcessPackageManager = null;
        ProcessPackageManagerHome tProcessPackageManagerHome = null;
        // The remote manager is created once per ServiceLocator and then reused. The field is
        // assigned only here and is never cleared in this class. If lookUpHome or create() throws,
        // nothing is cached and the next call tries again.
        if (processPackageManager == null)
        {
            try
            {
                // The lookup is by home class and the name "ProcessPackageManager". This is the
                // remote form, distinct from the "ProcessPackageManagerLocal" name used by
                // getProcessPkgManagerLocal.
                tProcessPackageManagerHome = 
                    (ProcessPackageManagerHome)tEJBHomeFactory.lookUpHome(
                    ProcessPackageManagerHome.class, "ProcessPackageManager");
                tProcessPackageManager = tProcessPackageManagerHome.create();
                // The field is assigned only after create() succeeds, so a half-initialised value
                // is never cached.
                processPackageManager = tProcessPackageManager;
            }
            catch(Exception e)
            {
                log.error(e);
                throw new ServiceException("Lookup ProcessPackageManager EJBHome failed:"+e.getMessage());
            }
        }
        return processPackageManager;
    }

    /**
     * Looks up the home through EJBHomeFactory.lookUpHome with the home class type
     * and caches the created FormDefinitionManager.
     */
    public FormDefinitionManager getFormDefinitionManager() throws ServiceException
    {
        EJBHomeFactory tEJBHomeFactory = EJBHomeFactory.getInstance();
        FormDefinitionManager tFormDefinitionManager = null;
        FormDefinitionManagerHome tFormDefinitionManagerHome = null;
        // This uses the same caching rule as getProcessPackageManager. The first successful
        // create() is kept and reused, and a failure leaves the field null so the next call
        // retries.
        if (formDefinitionManager == null)
        {
            try
            {
                tFormDefinitionManagerHome = 
                    (FormDefinitionManagerHome)tEJBHomeFactory.lookUpHome(
                    FormDefinitionManagerHome.class, "FormDefinitionManager");
                tFormDefinitionManager = tFormDefinitionManagerHome.create();
                formDefinitionManager = tFormDefinitionManager;
            }
            catch(Exception e)
            {
                log.error(e);
                throw new ServiceException("Lookup FormDefinitionManager EJBHome failed:"+e.getMessage());
            }
        }
        return formDefinitionManager;
    }

    /**
     * Looks up the home through EJBHomeFactory.lookUpHome with the home class type
     * and caches the created WorkCalendarManager.
     */
    public WorkCalendarManager getWorkCalendarManager() throws ServiceException
    {
        EJBHomeFactory tEJBHomeFactory = EJBHomeFactory.getInstance();
        WorkCalendarManager tWorkCalendarManager = null;
        WorkCalendarManagerHome tWorkCalendarManagerHome = null;
        // This uses the same caching rule as getProcessPackageManager. The first successful
        // create() is kept and reused, and a failure leaves the field null so the next call
        // retries.
        if (workCalendarManager == null)
        {
            try
            {
                tWorkCalendarManagerHome = 
                    (WorkCalendarManagerHome)tEJBHomeFactory.lookUpHome(
                    WorkCalendarManagerHome.class, "WorkCalendarManager");
                tWorkCalendarManager = tWorkCalendarManagerHome.create();
                workCalendarManager = tWorkCalendarManager;
            }
            catch(Exception e)
            {
                log.error(e);
                throw new ServiceException("Lookup WorkCalendarManager EJBHome failed:"+e.getMessage());
            }
        }
        return workCalendarManager;
    }

    /**
     * Return the instance of JMS's QueueConnectionFactory.
     * @param pFactoryName The JNDI name of JMS's QueueConnectionFactory.
     * @return The corresponded instance of QueueConnectionFactory.
     * @throws ServiceException If any exception occurs.
     */
    public QueueConnectionFactory getQueueConnectionFactory(String pFactoryName)
        throws ServiceException{
        QueueConnectionFactory tQcf = null;
        // JMS objects share the same map as the EJB homes, keyed only by JNDI name. A queue, a
        // connection factory and an EJB home must therefore never share a name. Otherwise the cast
        // below fails with a ClassCastException.
        Map tCache = EJBHomeFactory.getInstance().getEjbHomes();
        // Unlike getEJBLocal, this path does not check the map for null before using it.
        if (tCache.containsKey(pFactoryName)) {
            tQcf = (QueueConnectionFactory)tCache.get(pFactoryName);
        }
        else {
            try {
                // A new InitialContext is created only on a cache miss, so after the first
                // successful call a given name never goes back to JNDI.
                Context tContext = new InitialContext();
                tQcf= (QueueConnectionFactory)tContext.lookup(pFactoryName);
                // The factory is cached only after the lookup succeeds. A failed lookup leaves no
                // entry, so the next call retries JNDI.
                tCache.put(pFactoryName, tQcf);
            }
            catch (NamingException ex) {
                String tErrMsg = "Fail to locate QueueConnectionFactory(name:'" + 
                                 pFactoryName + "').";
                log.error(tErrMsg,ex);
                throw new ServiceException(tErrMsg,ex);
            }                                
        }
        return tQcf;
    }

    /**
     * Return the instance of JMS's Queue.
     * @param pQueueName The JNDI name of JMS's Queue.
     * @return The corresponded instance of Queue.
     * @throws ServiceException If any exception occurs.
     */
    public Queue getQueue(String pQueueName) {
        Queue tQueue = null;
        // The queue shares the EJB home map as its cache, with the same naming rule as
        // getQueueConnectionFactory.
        Map tCache = EJBHomeFactory.getInstance().getEjbHomes();
        if (tCache.containsKey(pQueueName)) {
            tQueue = (Queue)tCache.get(pQueueName);
        }
        else {
            try {
                Context tContext = new InitialContext();
                tQueue= (Queue)tContext.lookup(pQueueName);
                // The queue is stored only after a successful lookup, so later calls for the same
                // name return this object without another JNDI call.
                tCache.put(pQueueName, tQueue);
            }
            catch (NamingException ex) {
                String tErrMsg = "Fail to locate Queue(name:'" + 
                                 pQueueName + "').";
                log.error(tErrMsg,ex);
                // This is thrown even though getQueue declares no throws clause, which relies on
                // ServiceException being unchecked.
                throw new ServiceException(tErrMsg,ex);
            }                                
        }
        return tQueue;
    }

    /**
     * Looks up the home through EJBHomeFactory.lookUpHome with the home class type
     * and caches the created CuzProgramDefManager.
     */
    public CuzProgramDefManager getCuzProgramDefManager() throws ServiceException
    {
        EJBHomeFactory tEJBHomeFactory = EJBHomeFactory.getInstance();
        CuzProgramDefManager tCuzProgramDefManager = null;
        CuzProgramDefManagerHome tCuzProgramDefManagerHome = null;
        // This uses the same caching rule as getProcessPackageManager. The first successful
        // create() is kept and reused, and a failure leaves the field null so the next call
        // retries.
        if (cuzProgramDefManager == null)
        {
            try
            {
                tCuzProgramDefManagerHome = 
                    (CuzProgramDefManagerHome)tEJBHomeFactory.lookUpHome(
                    CuzProgramDefManagerHome.class, "CuzProgramDefManager");
                tCuzProgramDefManager = tCuzProgramDefManagerHome.create();
                cuzProgramDefManager = tCuzProgramDefManager;
            }
            catch(Exception e)
            {
                log.error(e);
                throw new ServiceException("Lookup CuzProgramDefManager EJBHome failed:"+e.getMessage());
            }
        }
        return cuzProgramDefManager;
    }
    
    
    /**
     * Returns an instance of McloudManagerLocal
     *
     * @return a local reference to a McloudManagerLocal EJB
     */
    public McloudManagerLocal getMcloudManagerLocal() throws ServiceException {
    	McloudManagerLocal tMcloudManagerLocal = null;
    	tMcloudManagerLocal = (McloudManagerLocal)getEJBLocal("McloudManagerLocal");
        return tMcloudManagerLocal;
    }    
   
   
}
