/*
 * Records the state of one step of a work item: its owning work item and process context, the id
 * of its tool definition, a position index, and counters for exception handling. The reference and
 * id setters throw IllegalArgumentException on null, empty or wrong-length values, while the
 * exception-handling and index setters accept anything. For non-DTO objects the tool definition is
 * looked up again on every read, by walking from the work item to its activity definition's
 * implementation, so a container must be set before getDefinition is used.
 */
package com.welrivel.nana.domain.workflow_engine;

import com.welrivel.nana.domain.NotFoundException;
import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.workflow_definition.ActivityDefinition;
import com.welrivel.nana.domain.workflow_definition.IActivityType;
import com.welrivel.nana.domain.workflow_definition.Implementation;
import com.welrivel.nana.domain.workflow_definition.Tool;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.Timestamp;

/**
 * <h5>概述</h5>
 * <p>步骤对象持有步骤的当前状态
 */
public class WorkStep extends PersistentObject {

   private static final NaNaLog log = NaNaLogFactory.getLog(WorkStep.class);

    /** 初始化状态-未完成 */
    public static final WorkStepStateType INITIAL_STATE = WorkStepStateType.UNCOMPLETED_STATE;

    /**
     * The OID fields and the object references are stored separately, and no setter fills one from
     * the other.
     */
    private String containerOID;
    private WorkItem container;
    /**
     * 获得Container的OID
     */
    public String getContainerOID() {
        return this.containerOID;
    }
    public void setContainerOID(String pNewValue) {
        if ((pNewValue == null) || ("".equals(pNewValue)))
            throw new IllegalArgumentException("The attribute 'containerOID' cannot be null or empty.");
        // OIDs must be exactly 32 characters, so a 31- or 33-character value is rejected. The
        // empty check above runs first, so an empty string gets the null-or-empty message.
        if (pNewValue.length() != 32)
            throw new IllegalArgumentException("The length of attribute 'containerOID' must be 32.");
        this.containerOID = pNewValue;
    }
    
    public WorkItem getContainer() {
        return this.container;
    }
    
    public void setContainer(WorkItem pNewValue) {
        if (pNewValue == null)
            throw new IllegalArgumentException("The attribute 'container' cannot be null.");
        this.container = pNewValue;
    }
    
    
    private ProcessContext context;
    /**
     * 流程上下文
     */
    public ProcessContext getContext() {
        return this.context;
    }
    
    public void setContext(ProcessContext pNewValue) {
        if (pNewValue == null)
            throw new IllegalArgumentException("The attribute 'context' cannot be null.");
        this.context = pNewValue;
    }
    
    private String contextOID;
    /**
     * 获得Context的OID
     */
    public String getContextOID() {
        return this.contextOID;
    }
    public void setContextOID(String pNewValue) {
        if ((pNewValue == null) || ("".equals(pNewValue)))
            throw new IllegalArgumentException("The attribute 'contextOID' cannot be null or empty.");
        if (pNewValue.length() != 32)
            throw new IllegalArgumentException("The length of attribute 'contextOID' must be 32.");
        this.contextOID = pNewValue;
    }

    /**
     * New steps start uncompleted, and setCurrentState refuses null.
     */
    private WorkStepStateType currentState = WorkStep.INITIAL_STATE;

    /**
     * @return 步骤工作项的当前状态
     */
    public WorkStepStateType getCurrentState() {
        return this.currentState;
    }

    /**
     * @param pNewValue The currentState to set.
     */
    public void setCurrentState(WorkStepStateType pNewValue) {
        if (pNewValue == null)
            throw new IllegalArgumentException("The attribute 'currentState' cannot be null.");
        this.currentState = pNewValue;
    }

    private String definitionId;

    public String getDefinitionId() {
        return this.definitionId;
    }

    /**
     * Only null and empty are rejected; unlike the OID setters, there is no length rule.
     */
    public void setDefinitionId(String pNewValue) {
        if ((pNewValue == null) || ("".equals(pNewValue)))
            throw new IllegalArgumentException("The attribute 'definitionId' cannot be null or empty.");

        this.definitionId = pNewValue;
    }
    
    protected Tool definition;
    /**
     * 查找Tool定义
     * @return Tool
     */
    public Tool getDefinition() {
    	// For DTOs the cached field is returned unchanged. Otherwise the field is cleared and
    	// looked up again on every call, so a value stored by setDefinition is replaced by the
    	// lookup result.
    	if(!super.isDto()){
    		WorkItem tWorkItem = this.getContainer();
            // Each step of the walk assumes the previous one returned non-null; a step without a
            // container or a work item without an activity instance raises NullPointerException
            // here.
            ActivityInstance tActivityInstance = tWorkItem.getContainer();
            ActivityDefinition tActivityDefinition = tActivityInstance.getDefinition();
            IActivityType tActivityType = tActivityDefinition.getActivityType();
            definition = null;
            // Only an Implementation activity type can hold tools. For any other type, or when
            // findTool throws NotFoundException, the error is logged and null is returned instead
            // of an exception.
            if (tActivityType instanceof Implementation) {
                try {
                    Tool tDefinition = ((Implementation) tActivityType).findTool(this.getDefinitionId());
                    definition = tDefinition;
                } catch (NotFoundException e) {
                    log.error("Cannot found Tool(id=" + this.getDefinitionId()+")"
                            + " from Implementation(OID:" + ((Implementation) tActivityType).getOID() + ").");
                }
            } else {
                log.error("ActivityType of ActivityDefinition(OID="+ tActivityDefinition.getOID() +") is invalid type.");
            }
    	}
        return this.definition;
    }
    public void setDefinition(Tool pNewValue) {
        if (pNewValue == null)
            throw new IllegalArgumentException("The attribute 'definition' cannot be null.");

        // Setting the definition also sets definitionId from the tool's id, so the two stay in
        // step; a null or empty tool id makes setDefinitionId throw.
        this.definition = pNewValue;
        this.setDefinitionId(pNewValue.getId());
    }

    /**
     * Exception-handling bookkeeping; these setters store values as given, with no range check.
     */
    private int exceptionHandleDefIndex;
	public int getExceptionHandleDefIndex(){
		return this.exceptionHandleDefIndex;
	}

	private Timestamp nextExceptionHandleTime;
	public Timestamp getNextExceptionHandleTime(){
		return this.nextExceptionHandleTime;
	}

	private int numOfExceptionHandle;
	public int getNumOfExceptionHandle(){
		return this.numOfExceptionHandle;
	}

	public void setExceptionHandleDefIndex(int pNewValue){
		this.exceptionHandleDefIndex = pNewValue;
	}

	public void setNextExceptionHandleTime(Timestamp pNewValue){
		this.nextExceptionHandleTime = pNewValue;
	}

	public void setNumOfExceptionHandle(int pNewValue){
		this.numOfExceptionHandle = pNewValue;
	}
	
	private int index = 0;
	/**
	 * @return Returns the index.
	 */
	public int getIndex() {
		return this.index;
	}
	/**
	 * @param pNewValue The index to set.
	 */
	public void setIndex(int pNewValue) {
		this.index = pNewValue;
	}
	
	public WorkStep(){
		super();
	}
	
	/**
     * 构造workStep
     * @param pContainer
     * @param pDefinition
     * @param pContext
     */
    public WorkStep(WorkItem pContainer, Tool pDefinition, ProcessContext pContext) {
    	// setDefinition runs its null check before getIndex is read, so a null tool fails with
    	// IllegalArgumentException rather than NullPointerException. The final setDefinitionId
    	// call repeats the id that setDefinition already set.
    	this.setContainer(pContainer);
        this.setContext(pContext);
        this.setDefinition(pDefinition);
        this.setIndex(pDefinition.getIndex());
        this.setDefinitionId(pDefinition.getId());
    }
}
