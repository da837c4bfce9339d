/*
 * Holds the relevant data of one process instance: a set of global items taken from the process
 * package, and a set of local items taken from the process definition and from the parameters the
 * process was invoked with. The full constructor fills these in a fixed order: global first, then
 * local by definition, then local by invoked parameter. The DTO constructor marks the object as a
 * transfer copy before any set is touched, so both sets become plain HashSets. Lookups go through
 * findRelevantData, which searches global before local, and fetchMainProcessInstance climbs the
 * above-instance links to the main process.
 */
package com.welrivel.nana.domain.workflow_engine;

import com.welrivel.nana.domain.DomainException;
import com.welrivel.nana.domain.NotFoundException;
import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.workflow_definition.FormalParameter;
import com.welrivel.nana.domain.workflow_definition.IProcessPackage;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinition;
import com.welrivel.nana.domain.workflow_definition.RelevantDataDefinition;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * Title: ProcessContext
 * </p>
 * <p>
 * Description: This is a place to define all the business rules. A trivial
 * verification is embedded into the set-methods.
 * </p>
 */
public class ProcessContext extends PersistentObject
{
    private static final NaNaLog log = NaNaLogFactory.getLog(ProcessContext.class);

    /**
     * Object link to the calling instance, set independently of aboveProcessInstanceOID; the two
     * setters do not keep each other in step, and fetchMainProcessInstance follows this link, not
     * the OID.
     */
    private ProcessInstance aboveProcessInstance;
    private String aboveProcessInstanceOID;
    /**
     * Owning instance; setContainer rejects null, while containerOID is stored separately and
     * never derived from it.
     */
    private ProcessInstance container;
    private String containerOID;
    /**
     * Both sets start null and are created on first access by their getters, with the kind of set
     * fixed by isDto() at that moment.
     */
    private Collection localRelevantData = null;
    private Collection globalRelevantData = null;
    private IProcessPackage processPackage;
    private String processPackageOID;

    /**
     * Membership is decided by the set's contains, so by the member's equals and hashCode. A
     * duplicate is only logged and keeps its current container; a new member is added and then
     * pointed back at this context.
     */
    public void addLocalRelevantData(ILocalRelevantData pMember)
    {
        if (pMember == null)
        {
            throw new IllegalArgumentException("The argument 'pMember' cannot be null.");
        }
        if (getLocalRelevantData().contains(pMember))
        {
            String tKeyValue = pMember.getOID();
            log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is " + tKeyValue);
        } else
        {
            getLocalRelevantData().add(pMember);
            pMember.setContainer(this);
        }
    }

    /**
     * Removes without touching the member's container link; an absent member is only logged, so
     * the caller gets no signal.
     */
    private void removeLocalRelevantData(ILocalRelevantData pMember)
    {
        if (pMember == null)
        {
            throw new IllegalArgumentException("The argument 'pMember' cannot be null");
        }
        boolean tResult = getLocalRelevantData().remove(pMember);
        if (tResult == false)
        {
            String tKeyValue = pMember.getOID();
            log.debug("The argument 'pMember' does not exist. The key of the 'pMember' is " + tKeyValue);
        }
    }

    public ProcessInstance getAboveProcessInstance()
    {
        return aboveProcessInstance;
    }

    public void setAboveProcessInstance(ProcessInstance pNewValue)
    {
        aboveProcessInstance = pNewValue;
    }

    public String getAboveProcessInstanceOID()
    {
        return aboveProcessInstanceOID;
    }

    public void setAboveProcessInstanceOID(String pNewValue)
    {
        aboveProcessInstanceOID = pNewValue;
    }

    public ProcessInstance getContainer()
    {
        return container;
    }

    /**
     * Null is rejected; both constructors call this before any relevant data is created.
     */
    public void setContainer(ProcessInstance pNewValue)
    {
        if (pNewValue == null)
        {
            throw new IllegalArgumentException("The attribute 'ProcessInstance' cannot be null.");
        }
        container = pNewValue;
    }

    public String getContainerOID()
    {
        return containerOID;
    }

    public void setContainerOID(String pNewValue)
    {
        containerOID = pNewValue;
    }

    public IProcessPackage getProcessPackage()
    {
        return processPackage;
    }

    /**
     * Null is rejected; processPackageOID is a separate field, and the constructors set both.
     */
    public void setProcessPackage(IProcessPackage pNewValue)
    {
        if (pNewValue == null)
        {
            throw new IllegalArgumentException("The attribute 'processPackage' cannot be null.");
        }
        processPackage = pNewValue;
    }

    public String getProcessPackageOID()
    {
        return processPackageOID;
    }

    public void setProcessPackageOID(String pNewValue)
    {
        processPackageOID = pNewValue;
    }

    /**
     * Getter of the property <tt>globalRelevantData</tt>
     * 
     * @return Returns the globalRelevantData.
     * @uml.property name="globalRelevantData"
     */
    public Collection getGlobalRelevantData()
    {
        // Created once: a HashSet for a DTO, otherwise a ManageableSet loaded by class name
        // through reflection. Any failure in loading or instantiating is rethrown as an unchecked
        // RuntimeException.
        if (this.globalRelevantData == null)
        {

            // isDto() is consulted only at first access, so markDto must run before the first call
            // or a DTO ends up with a ManageableSet.
            if (super.isDto())
            {
                this.globalRelevantData = new HashSet();
            } else
            {
                try
                {
                    this.globalRelevantData = (Collection) Class
                            .forName("com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
                } catch (Exception e)
                {
                    throw new RuntimeException("Fail to initialize collection-attribute.", e);
                }
            }
        }
        return this.globalRelevantData;
    }

    /**
     * Setter of the property <tt>globalRelevantData</tt>
     * 
     * @param pNewValue
     *            The globalRelevantData to set.
     * @uml.property name="globalRelevantData"
     */
    public void setGlobalRelevantData(Collection pNewValue)
    {
        // Replaces the set outright; passing null makes the next getter build a fresh empty set.
        this.globalRelevantData = pNewValue;
    }

    /**
     * Getter of the property <tt>localRelevantData</tt>
     * 
     * @return Returns the localRelevantData.
     * @uml.property name="localRelevantData"
     */
    public Collection getLocalRelevantData()
    {
        // Same lazy creation as the global set, with the same dependence on isDto() at first
        // access.
        if (this.localRelevantData == null)
        {

            if (super.isDto())
            {
                this.localRelevantData = new HashSet();
            } else
            {
                try
                {
                    this.localRelevantData = (Collection) Class
                            .forName("com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
                } catch (Exception e)
                {
                    throw new RuntimeException("Fail to initialize collection-attribute.", e);
                }
            }
        }
        return this.localRelevantData;
    }

    /**
     * Setter of the property <tt>localRelevantData</tt>
     * 
     * @param pNewValue
     *            The localRelevantData to set.
     * @uml.property name="localRelevantData"
     */
    public void setLocalRelevantData(Collection pNewValue)
    {
        // Replaces the set without setting the container on its members; null here means a fresh
        // empty set on the next get.
        this.localRelevantData = pNewValue;
    }

    /**
     * Unlike the local add, this sets no back-link on the member; a duplicate by equals/hashCode
     * is logged and skipped.
     */
    public void addGlobalRelevantData(GlobalRelevantData pMember)
    {
        if (pMember == null)
        {
            throw new IllegalArgumentException("Argument 'pMember' cannot be null.");
        }

        String tKey = pMember.getOID();
        if (getGlobalRelevantData().contains(pMember))
        {
            log.debug("Argument 'pMember' is duplicate. 'pMember' key=" + tKey + "collection size="
                    + getGlobalRelevantData().size());
        } else
        {
            log.debug("Adding 'pMember' into GlobalRelevantData. 'pMember' key=" + tKey + "collection size="
                    + getGlobalRelevantData().size());
            getGlobalRelevantData().add(pMember);
            log.debug("Added 'pMember' into GlobalRelevantData. collection size=" + getGlobalRelevantData().size());
        }
    }

    /**
     * Removes the member and then calls removeProcessContext(this) on it; an absent member is only
     * logged.
     */
    public void removeGlobalRelevantData(GlobalRelevantData pMember)
    {
        if (pMember == null)
        {
            throw new IllegalArgumentException("The argument 'pMember' cannot be null");
        }
        if (getGlobalRelevantData().contains(pMember))
        {
            getGlobalRelevantData().remove(pMember);
            pMember.removeProcessContext(this);
        } else
        {
            String tKey = pMember.getOID();
            log.debug("The argument 'pMember' does not exist. The key of the 'pMember' is " + tKey);
        }
    }

    public ProcessContext() {}

    /**
     * Requires non-null invoke parameters and package. The above instance is recorded by OID only,
     * leaving the object link unset. If pGlobalRelevantDatas is null, new global items are built
     * from the package's definitions; otherwise the given objects are added as they are.
     * pNewFormInsatnces is filled by the parameter step.
     */
    public ProcessContext(ProcessInstance pContainer, IProcessPackage pProcessPackage,
            ProcessDefinition pProcessDefinition, List pInvokeParameters, Collection pGlobalRelevantDatas,
            String pAboveProcessInstanceOID, List pNewFormInsatnces) throws DomainException
    {
        if (pInvokeParameters == null)
        {
            throw new IllegalArgumentException("The argument 'pInvokeParameters' cannot be null");
        }
        setAboveProcessInstanceOID(pAboveProcessInstanceOID);
        setContainer(pContainer);
        setProcessPackageOID(pProcessPackage.getOID());
        setProcessPackage(pProcessPackage);
        Iterator tIterRelevantDataDefinitions = null;
        if (pGlobalRelevantDatas == null)
        {
            tIterRelevantDataDefinitions = pProcessPackage.iteratorRelevantDataDefinitions();
            initializeGlobalRelevantData(tIterRelevantDataDefinitions);
        } else
        {
            initializeGlobalRelevantData(pGlobalRelevantDatas);
        }

        //        Initialize the Local RelevantDatas
        log.info("Initializing local RelevantData by definition");
        // Definition-based locals are added before invoked parameters, so a parameter equal to an
        // existing local is treated as a duplicate and dropped.
        tIterRelevantDataDefinitions = pProcessDefinition.iteratorRelevantDataDefinitions();
        initializeLocalRelevantData(tIterRelevantDataDefinitions);

        log.info("Initializing local RelevantData by invoked parameters");
        Iterator tIterFormalParameters = pProcessDefinition.iteratorFormalParameters();
        initializeLocalRelevantData(tIterFormalParameters, pInvokeParameters, pNewFormInsatnces);

    }

    /**
     * Constructor for DTO
     * 
     * @param pContainer
     * @param pProcessPackage
     * @param pProcessDefinition
     */
    public ProcessContext(ProcessInstance pContainer, IProcessPackage pProcessPackage,
            ProcessDefinition pProcessDefinition) throws DomainException
    {

        // Must come first: it makes both lazily created sets plain HashSets. This constructor sets
        // no above instance and takes no invoke parameters, so only definition-based items are
        // created.
        markDto();
        setContainer(pContainer);
        setProcessPackageOID(pProcessPackage.getOID());
        setProcessPackage(pProcessPackage);
        Iterator tIterRelevantDataDefinitions = pProcessPackage.iteratorRelevantDataDefinitions();
        initializeGlobalRelevantData(tIterRelevantDataDefinitions);

        //        Initialize the Local RelevantDatas
        log.info("Initializing local RelevantData by definition");
        tIterRelevantDataDefinitions = pProcessDefinition.iteratorRelevantDataDefinitions();
        initializeLocalRelevantData(tIterRelevantDataDefinitions);

    }

    /**
     * Matches each formal parameter to the actual one by position: formal index 1 reads list
     * element 0, and index 3 reads element 2. An index past the list end raises
     * IndexOutOfBoundsException from the List, and a null element raises DomainException naming
     * the formal parameter.
     */
    private void initializeLocalRelevantData(Iterator pFormalParameters, List pParameters, List pNewFormInsatnces)
            throws DomainException
    {
        FormalParameter tFormalParameter = null;
        int tIndex = 0;
        Parameter tParameter = null;
        while (pFormalParameters.hasNext())
        {
            tFormalParameter = (FormalParameter) pFormalParameters.next();
            //                        FormalParameter indexes are one-based.
            tIndex = tFormalParameter.getIndex() - 1;
            tParameter = (Parameter) pParameters.get(tIndex);
            if (tParameter == null)
            {
                throw new DomainException("Parameter " + tFormalParameter.getId() + " is null.");
            }
            if (tParameter.getValue() == null)
            {
                StringBuffer tMsg = new StringBuffer("Type of parameter(id=");
                tMsg.append(tParameter.getId()).append(") value is null.");
                log.debug(tMsg.toString());
            } else
            {
                StringBuffer tMsg = new StringBuffer("Type of parameter(id=");
                tMsg.append(tParameter.getId()).append(") value is ").append(tParameter.getValue().getClass().getName());
                log.debug(tMsg.toString());
            }

            // Only by-value parameters get the formal data type copied onto them. If such a value
            // is a form instance with a null or empty serial number, its zero-based index goes
            // into the caller's pNewFormInsatnces; for example, formal index 2 adds Integer 1.
            if (tParameter instanceof ByValueParameter)
            {
                ((ByValueParameter) tParameter).setDataType(tFormalParameter.getDataType());
                if (((ByValueParameter) tParameter).getValue() instanceof IFormInstance)
                {
                    IFormInstance tFormInstance = (IFormInstance) ((ByValueParameter) tParameter).getValue();
                    if (tFormInstance.getSerialNumber() == null || "".equals(tFormInstance.getSerialNumber()))
                    {
                        pNewFormInsatnces.add(new Integer(tIndex));
                    }
                }
            }
            log.debug("Adding invoked parameter to localRelevantDatas");
            // Parameters go through the same add as other locals, so each is pointed back at this
            // context unless it is a duplicate.
            addLocalRelevantData(tParameter);
        }
        log.debug("The size of localRelevantData is " + getLocalRelevantData().size());
    }

    /**
     * @param pRelevantDataDefinitions
     */
    private void initializeLocalRelevantData(Iterator pRelevantDataDefinitions)
    {
        // Creates one LocalRelevantData per definition, passing this context to its constructor;
        // addLocalRelevantData then sets its container again.
        RelevantDataDefinition tRelevantDataDefinition = null;
        LocalRelevantData tNewLocalRelevantData = null;
        while (pRelevantDataDefinitions.hasNext())
        {
            tRelevantDataDefinition = (RelevantDataDefinition) pRelevantDataDefinitions.next();
            tNewLocalRelevantData = new LocalRelevantData(this, tRelevantDataDefinition);
            addLocalRelevantData(tNewLocalRelevantData);
        }
    }

    private void initializeGlobalRelevantData(Iterator pRelevantDataDefinitions)
    {
        // Builds a new GlobalRelevantData per package definition and adds it; duplicates by equals
        // are skipped with a debug line.
        RelevantDataDefinition tRelevantDataDefinition = null;
        GlobalRelevantData tNewGlobalRelevantData = null;
        while (pRelevantDataDefinitions.hasNext())
        {
            tRelevantDataDefinition = (RelevantDataDefinition) pRelevantDataDefinitions.next();
            log.debug("Entering GlobalRelevantData.Constructor(). pDefinition id="
                    + tRelevantDataDefinition.getId());
            tNewGlobalRelevantData = new GlobalRelevantData(this, tRelevantDataDefinition);
            log.debug("Exiting GlobalRelevantData.Constructor().");
            addGlobalRelevantData(tNewGlobalRelevantData);
        }
    }

    /**
     * Adds existing items as they are; an element that is not a GlobalRelevantData fails the cast
     * with ClassCastException.
     */
    private void initializeGlobalRelevantData(Collection pGlobalRelevantDatas)
    {
        if (pGlobalRelevantDatas == null)
        {
            throw new IllegalArgumentException("The attribute 'pGlobalRelevantDatas' cannot be null.");
        }

        Iterator tIterGlobalRelevantDatas = pGlobalRelevantDatas.iterator();
        while (tIterGlobalRelevantDatas.hasNext())
        {
            addGlobalRelevantData((GlobalRelevantData) tIterGlobalRelevantDatas.next());
        }
    }

    /**
     * Finds RelevantData by id, searching the global RelevantData first and
     * then the local RelevantData.
     * 
     * @param pId
     * @return
     * @throws NotFoundException
     */
    public IRelevantData findRelevantData(String pId) throws NotFoundException
    {
        // Null and empty ids are rejected outright rather than reported as not found.
        if (pId == null || "".equals(pId))
        {
            throw new IllegalArgumentException("The attribute 'pId' cannot be null or empty.");
        }

        IRelevantData tRelevantData = null;
        // Global items are scanned first, so a global item whose id equals a local item's id hides
        // the local one. Within one set, the first match in iteration order wins.
        Iterator tIterGlobalRelevantData = this.getGlobalRelevantData().iterator();
        GlobalRelevantData tGlobalRelevantData = null;
        while (tIterGlobalRelevantData.hasNext())
        {
            tGlobalRelevantData = (GlobalRelevantData) tIterGlobalRelevantData.next();
            if (pId.equals(tGlobalRelevantData.getId()))
            {
                tRelevantData = tGlobalRelevantData;
                break;
            }
        }
        if (tRelevantData == null)
        {
            // The local scan runs only if no global item matched; tCount just numbers the debug
            // lines.
            Iterator tIterLocalRelevantData = getLocalRelevantData().iterator();
            ILocalRelevantData tILocalRelevantData = null;
            int tCount = 0;
            while (tIterLocalRelevantData.hasNext())
            {
                tCount++;
                tILocalRelevantData = (ILocalRelevantData) tIterLocalRelevantData.next();
                log.debug(tCount + ": RelevantData's id = " + tILocalRelevantData.getId());
                if (pId.equals(tILocalRelevantData.getId()))
                {
                    tRelevantData = tILocalRelevantData;
                    break;
                }
            }
        }
        // The failure is both logged and thrown, with this context's OID in the message.
        if (tRelevantData == null)
        {
            log.debug("Can't find RelevantData for id = " + pId + " from ProcessContext(OID:"
                    + this.getOID() + ")");
            throw new NotFoundException("Can't find RelevantData for id = " + pId
                    + " from ProcessContext(OID:" + this.getOID() + ")");
        }
        return tRelevantData;
    }

    /**
     * 
     * 向上取得最底层的main，因为目前所要执行的起点眼下未必就是mainprocess，
     * 
     */
    public ProcessInstance fetchMainProcessInstance()
    {
        // Starts at this context's container. While the current instance is not main, it moves to
        // the current context's above instance and then to that instance's context. If the
        // container is already main, it returns at once. Every non-main instance on the path needs
        // its above-instance object set, since a null link ends the loop with
        // NullPointerException. For example, sub-of-sub to sub to main takes two steps.
        ProcessInstance tMainProcessInstance = getContainer();
        ProcessContext tMainProcessContext = this;
        while (!tMainProcessInstance.getIsMain())
        {
            tMainProcessInstance = tMainProcessContext.getAboveProcessInstance();
            tMainProcessContext = tMainProcessInstance.getContext();
        }
        return tMainProcessInstance;
    }
}
