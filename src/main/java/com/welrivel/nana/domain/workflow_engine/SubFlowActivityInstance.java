/*
 * Holds the process instances run as sub-flows of one activity and answers the requester queries
 * by merging what those children report. The child collection is created on first access by
 * getProcessInstances, and every add, remove, count, iterate and fetch method goes through it, so
 * none of them sees a null collection. Adding a child also points the child's requester back at
 * this instance. Each fetch method builds a fresh set, so callers get a union in which duplicates
 * across children are merged, and an empty result when there are no children.
 */
package com.welrivel.nana.domain.workflow_engine;

import com.welrivel.nana.domain.workflow_definition.ActivityDefinition;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * <h5>概述</h5>
 * <p>子流程活动实例，管理其下的子流程实例。
 * 
 */
@SuppressWarnings("unchecked")
public class SubFlowActivityInstance extends ActivityInstance implements IRequester {

	private static final NaNaLog log = NaNaLogFactory.getLog(SubFlowActivityInstance.class);

	/**
	 * Null until first read; go through getProcessInstances rather than the field, since that
	 * method creates the collection lazily.
	 */
	private Collection processInstances;
	public Collection getProcessInstances() {
		if (this.processInstances == null) {
			// DTO instances get a plain HashSet. Otherwise the collection class is loaded by name
			// and created through its no-argument constructor, and any failure there, such as a
			// missing class, is rethrown unchecked with the cause attached.
			if(super.isDto()){
				this.processInstances = new HashSet();
			}else{
				try {
					this.processInstances = (Collection<ProcessInstance>) Class.forName("com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
				} catch (Exception e) {
					throw new RuntimeException("Fail to initialize collection-attribute.", e);
				}
			}
		}
		return this.processInstances;
	}
	/**
	 * Stores the collection as given; a null value makes the next getProcessInstances call build a
	 * new empty one.
	 */
	public void setProcessInstances(Collection pNewValue) {
		this.processInstances = pNewValue;
	}
	/**
	 * 添加一个新的<tt>ProcessInstance</tt>对象
	 * 
	 * @param pMember 新对象实例
	 */
	public void addProcessInstance(ProcessInstance pMember) {
		if(pMember == null) {
			throw new IllegalArgumentException("The argument 'pMember' cannot be null.");
		}

		// A member already present is only logged at debug level, so it is not added twice and its
		// requester is not set again.
		if(this.getProcessInstances().contains(pMember)) {
			String tKeyValue = pMember.getOID();
			log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is " + tKeyValue);
		}else{
			this.getProcessInstances().add(pMember);
			// Links the child back to this activity instance as its requester.
			pMember.setRequester(this);
		}
	}
	/**
	 * 删除<tt>ProcessInstance</tt>对象
	 * 
	 * @param pMember 需要被删除的对象实例
	 */
	public void removeProcessInstance(ProcessInstance pMember) {
		if(pMember == null) {
			throw new IllegalArgumentException("The argument 'pMember' cannot be null");
		}

		// Removing a member that is not in the collection is not an error: remove returns false
		// and the miss is only logged. Only the collection changes; the requester set by
		// addProcessInstance stays on the member.
		boolean tResult = this.getProcessInstances().remove(pMember);
		if(!tResult) {
			String tKeyValue = pMember.getOID();
			log.debug("The argument 'pMember' does not exist. The key of the 'pMember' is " + tKeyValue);
		}
	}

	// --------- Constructors ---------
	public SubFlowActivityInstance(){
		super();
	}
	/**
	 * 创建子流程活动实例
	 * 
	 * @param pContainer 活动实例的容器
	 * @param pDefinition 活动实例定义
	 * @param pContext 流程实例上下文
	 */
	public SubFlowActivityInstance(IActivityInstanceContainer pContainer, ActivityDefinition pDefinition,
					ProcessContext pContext){
        super(pContainer, pDefinition, pContext);
    }

	public int howManyProcesseInstances() {
		return this.getProcessInstances().size();
	}
	public Iterator iteratorProcessInstances() {
		return this.getProcessInstances().iterator();
	}
	/**
	 * <h4>说明</h4>
	 * <p>汇总所有子流程实例的潜在执行者
	 * @return 潜在执行者的集合 <br>
	 *      	如果无子流程实例为空的集合
	 * @see com.welrivel.nana.domain.workflow_engine.IRequester#fetchPerformers()
	 */
	@Override
	public Collection fetchPerformers() {
		// Collects performers from every child whatever its state; a performer reported by two
		// children ends up as one entry.
		Set tRtn = new HashSet();
		
		ProcessInstance tProcessInstance = null;
		for(Iterator tIterProcessInstances = this.iteratorProcessInstances(); tIterProcessInstances.hasNext();) {
			tProcessInstance = (ProcessInstance)tIterProcessInstances.next();
			tRtn.addAll(tProcessInstance.fetchPerformers());
		}

		return tRtn;
	}

	/**
	 * <h4>说明</h4>
	 * <p>汇总所有子流程实例的通知对象
	 * @return 一个集合. <br>
	 *      	Map <br>
	 *      		|-"Performers"  ：Set<IUser> 或者 空的Set<IUser> <br>
	 *      		|-"OwnersOID"   ：Set<String> 或者 空的Set<String><br>
	 * @see com.welrivel.nana.domain.workflow_engine.IRequester#fetchNoticePersions()
	 */
	@Override
	public Map fetchNoticePersions() {
		// Both keys are put in before the loop, so callers always find both sets even with no
		// children; the loop then fills these same set objects.
		Map tRtn = new HashMap();
		Set tPerformers = new HashSet();
		Set tOwnersOID = new HashSet();
		tRtn.put("Performers",tPerformers);
		tRtn.put("OwnersOID",tOwnersOID);
		
		ProcessInstance tProcessInstance = null;
		for(Iterator tIterProcessInstances = this.iteratorProcessInstances(); tIterProcessInstances.hasNext();) {
			tProcessInstance = (ProcessInstance)tIterProcessInstances.next();
			Map tActivityInstanceNotice = tProcessInstance.fetchNoticePersions();
			Set tActivityInstancePerformers = (Set)tActivityInstanceNotice.get("Performers");
			// A child's map may lack either key; a null entry is skipped rather than passed to
			// addAll, which would throw.
			if(tActivityInstancePerformers != null){
				tPerformers.addAll(tActivityInstancePerformers);
			}
			Set tActivityInstanceOwners = (Set)tActivityInstanceNotice.get("OwnersOID");
			if(tActivityInstanceOwners!= null){
				tOwnersOID.addAll(tActivityInstanceOwners);
			}
		}
		return tRtn;
	}

	/**
	 * <h4>说明</h4>
	 * 获取运行中的子流程实例的当前行动者的集合
	 * 
	 * @return 当前行动者的集合 <br>
	 *      	如果无当前行动者为空的集合
	 * @see com.welrivel.nana.domain.workflow_engine.IRequester#fetchAssignees()
	 */
	@Override
	public Collection fetchAssignees() {
		Set tRtn = new HashSet();
		
		ProcessInstance tProcessInstance = null;
		for(Iterator tIterProcessInstances = this.iteratorProcessInstances(); tIterProcessInstances.hasNext();) {
			tProcessInstance = (ProcessInstance)tIterProcessInstances.next();
			// Only children whose current state equals RUNNING_STATE contribute; children in any
			// other state add nothing.
			if(tProcessInstance.getCurrentState().equals(ProcessInstanceStateType.RUNNING_STATE)){
				tRtn.addAll(tProcessInstance.fetchAssignees());
			}
		}

		return tRtn;
	}

	/**
	 * <h4>说明</h4>
	 * 获取运行中的子流程实例中正在执行的工作项对象。
	 * 
	 * @return 多个工作项的集合 <br>
	 *      	如果无此类工作项为空的集合
	 * @see com.welrivel.nana.domain.workflow_engine.IRequester#fetchRunningWorkItems()
	 */
	@Override
	public Collection fetchRunningWorkItems() {
		Set tRtn = new HashSet();
		
		ProcessInstance tProcessInstance = null;
		for(Iterator tIterProcessInstances = this.iteratorProcessInstances(); tIterProcessInstances.hasNext();) {
			tProcessInstance = (ProcessInstance)tIterProcessInstances.next();
			if(tProcessInstance.getCurrentState().equals(ProcessInstanceStateType.RUNNING_STATE)){
				tRtn.addAll(tProcessInstance.fetchRunningWorkItems());
			}
		}

		return tRtn;
	}

	/**
	 * <h4>说明</h4>
	 * 获取该子流程活动实例中工作项的集合。
	 * 
	 * @return 多个工作项的集合 <br>
	 *      	如果无子流程实例为空的集合
	 * @see com.welrivel.nana.domain.workflow_engine.IRequester#fetchWorkItems()
	 */
	@Override
	public Collection fetchWorkItems() {
		Set tRtn = new HashSet();
		
		ProcessInstance tProcessInstance = null;
		// Unlike fetchRunningWorkItems, this takes work items from every child regardless of
		// state.
		for(Iterator tIterProcessInstances = this.iteratorProcessInstances(); tIterProcessInstances.hasNext();) {
			tProcessInstance = (ProcessInstance)tIterProcessInstances.next();
			tRtn.addAll(tProcessInstance.fetchWorkItems());
		}

		return tRtn;
	}

	/**
	 * 返回活动定义的名称
	 */
	@Override
    public String getName() {
        // Name and id come from the activity definition, so getDefinition must return non-null
        // before these are called.
        return this.getDefinition().getName();
    }
	
	/**
	 * 返回活动定义的Id
	 */
	@Override
    public String getId() {
        return this.getDefinition().getId();
    }
}
