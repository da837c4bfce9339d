/*
 * Walks a process instance's step tree to gather participant activity instances, then picks a
 * completed work item's user performer. findAllParticipantActInstances and
 * findParticipantActInstances call each other: blocks are descended into directly and sub flows
 * recurse through each of their process instances, so nesting of any depth is flattened into one
 * sorted set. getLastPerformerIDFromProcess builds on that set, pooling every work item and
 * scanning them in the order of a completedTime comparator. The class holds no state beyond a
 * lazily created shared instance.
 */
package com.welrivel.nana.services.sysintegration.crm.util;

import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.workflow_engine.ActivityInstance;
import com.welrivel.nana.domain.workflow_engine.BlockActivityInstance;
import com.welrivel.nana.domain.workflow_engine.IAssignee;
import com.welrivel.nana.domain.workflow_engine.ParticipantActivityInstance;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.SubFlowActivityInstance;
import com.welrivel.nana.domain.workflow_engine.WorkItem;
import com.welrivel.nana.domain.workflow_engine.WorkItemStateType;
import com.welrivel.nana.util.comparator.TimeComparator;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class ProcessUtil {
    
    private static NaNaLog    log          = NaNaLogFactory.getLog(ProcessUtil.class);
    
    private static ProcessUtil Instance      = null;
    
    protected ProcessUtil() {
    }
    
    /**
     * Synchronized so concurrent first calls all receive the same lazily created instance.
     */
    public synchronized static ProcessUtil getInstance() {
        if (Instance == null) {
            Instance = new ProcessUtil();
        }
        return Instance;
    }
    
    public SortedSet findAllParticipantActInstances(ProcessInstance pProcessInstance) throws Exception {
        Collection tActivityInstances = pProcessInstance.getSteps();
        // Results from every top-level step are merged here and reordered by this createdTime
        // comparator with flag false; as with any TreeSet, instances the comparator ranks equal
        // are kept only once.
        SortedSet tSortedActivityInstSet = new TreeSet (new TimeComparator("createdTime", false));
        ActivityInstance tActivityInstance = null;
        Iterator tActivityInstIter = tActivityInstances.iterator();
        while (tActivityInstIter.hasNext()) {
            tActivityInstance = (ActivityInstance) tActivityInstIter.next();
            tSortedActivityInstSet.addAll(findParticipantActInstances(tActivityInstance));
        }
        
        return tSortedActivityInstSet;
    }
    
    /**
     * Collects participant activity instances, descending into blocks and sub flows.
     */
    private SortedSet findParticipantActInstances(ActivityInstance pActivityInstance) throws Exception {
        // Per-call set using the createdTime comparator with flag true; its order does not carry
        // over, because the caller re-sorts when merging it into its own set.
        SortedSet tSortedActivityInstSet = new TreeSet (new TimeComparator("createdTime", true));
        // Activity instances that are neither participant, block nor sub flow contribute nothing,
        // so an empty set is returned for them.
        if (pActivityInstance instanceof ParticipantActivityInstance) {
            ParticipantActivityInstance tParticipantActInstance = (ParticipantActivityInstance)pActivityInstance;
            tSortedActivityInstSet.add(tParticipantActInstance);
        } else if (pActivityInstance instanceof BlockActivityInstance) {
            BlockActivityInstance tBlockActInstance = (BlockActivityInstance)pActivityInstance;
            Collection tActivityInstances = tBlockActInstance.getSteps();
            ActivityInstance tActivityInstance = null;
            Iterator tActivityInstIter = tActivityInstances.iterator();
            while (tActivityInstIter.hasNext()) {
                tActivityInstance = (ActivityInstance) tActivityInstIter.next();
                tSortedActivityInstSet.addAll(findParticipantActInstances(tActivityInstance));
            }
        } else if (pActivityInstance instanceof SubFlowActivityInstance) {
            SubFlowActivityInstance tSubFlowActInstance = (SubFlowActivityInstance)pActivityInstance;
            Collection tProcessInstances = tSubFlowActInstance.getProcessInstances();
            ProcessInstance tProcessInstance = null;
            Iterator tProcessInstIter = tProcessInstances.iterator();
            while (tProcessInstIter.hasNext()) {
                tProcessInstance = (ProcessInstance) tProcessInstIter.next();
                tSortedActivityInstSet.addAll(findAllParticipantActInstances(tProcessInstance));
            }
        }       
        
        return tSortedActivityInstSet;
    }
    
    /**
     * Return the id of the last user who performed a work item of the given ProcessInstance
     * 
     * @param pProcessInstance
     * @return the last performer's id, or an empty string if none
     */
    public String getLastPerformerIDFromProcess (ProcessInstance pProcessInstance) throws Exception {
        String tLastPerformerID = "";
        SortedSet tSortedActivityInsts = new TreeSet();
        tSortedActivityInsts = findAllParticipantActInstances(pProcessInstance);
        ParticipantActivityInstance tParticipantActInstance = null;
        // Work items from all participant instances are pooled here under the completedTime
        // comparator with flag true; items it ranks equal collapse to one entry.
        Set tSortedWorkItems = new TreeSet (new TimeComparator("completedTime", true));
        Iterator tSortedActivityInstIter = tSortedActivityInsts.iterator();
        while (tSortedActivityInstIter.hasNext()) {
            tParticipantActInstance = (ParticipantActivityInstance) tSortedActivityInstIter.next();
            tSortedWorkItems.addAll(tParticipantActInstance.getSteps());
        }
        Iterator tSortedWorkItemIter = tSortedWorkItems.iterator();
        WorkItem tWorkItem = null;
        IAssignee pPerformer = null;
        while (tSortedWorkItemIter.hasNext()) {
            tWorkItem = (WorkItem) tSortedWorkItemIter.next();
            // Only work items at COMPLETED_STATE_TYPE or higher count. The first such item in set
            // order with a User performer decides the result. Performers that are not a User are
            // skipped, and "" is returned when no item qualifies.
            if (tWorkItem.getCurrentState().getValue() >= WorkItemStateType.COMPLETED_STATE_TYPE) {
                pPerformer = tWorkItem.getPerformer();
                if (pPerformer instanceof User) {
                    User tUser = (User)pPerformer;
                    tLastPerformerID = tUser.getId();
                    // break keeps the first qualifying item in set order; later items are never
                    // examined.
                    break;
                }
            }
        }
        
        return tLastPerformerID;
    }

}
