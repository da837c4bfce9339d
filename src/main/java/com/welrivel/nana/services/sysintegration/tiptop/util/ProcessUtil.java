package com.welrivel.nana.services.sysintegration.tiptop.util;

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

/**
 * Helpers for walking workflow process instances. A single shared instance is handed out by
 * getInstance.
 */
public class ProcessUtil {

  private static NaNaLog log = NaNaLogFactory.getLog(ProcessUtil.class);
  private static ProcessUtil Instance = null;

  protected ProcessUtil() {};
  
  /**
   * 
   * @return the intance of ProcessUtils
   */
  public synchronized static ProcessUtil getInstance() {
    if(Instance == null) {
        Instance = new ProcessUtil();
    }
    return Instance;
  }


  /**
   * Find all participant activity instances for the given Process Instance
   * including those nested into subflow activity instance and 
   * block activity instance.
   * @param pProcessInstance
   * @throws Exception
   * @return
   */
  public SortedSet findAllParticipantActInstances(ProcessInstance pProcessInstance) throws Exception {

      Collection tActivityInstances = pProcessInstance.getSteps();
      SortedSet tSortedActivityInstSet = new TreeSet(new TimeComparator("createdTime", false));
      ActivityInstance tActivityInstance = null;
      Iterator tActivityInstIter = tActivityInstances.iterator();
      while (tActivityInstIter.hasNext()) {
          tActivityInstance = (ActivityInstance)tActivityInstIter.next();
          // addAll re-sorts each element into this set's ordering. The nested sets use the
          // opposite flag, so their order does not carry over.
          tSortedActivityInstSet.addAll(findParticipantActInstances(tActivityInstance));
      }
      return tSortedActivityInstSet;
  }


  /**
   * Find all nested participant activity instances in the given activity instance. If the activity instance
   * is a block activity instance or a subflow activity instance, find those nested
   * participant activity instances.
   * @param pActivityInstance
   * @return
   * @throws Exception
   */
  private SortedSet findParticipantActInstances(ActivityInstance pActivityInstance) throws Exception {
      SortedSet tSortedActivityInstSet = new TreeSet(new TimeComparator("createdTime", true));
      if (pActivityInstance instanceof ParticipantActivityInstance) {
          ParticipantActivityInstance tParticipantActInstance = (ParticipantActivityInstance)pActivityInstance;
          tSortedActivityInstSet.add(tParticipantActInstance);
      }
      else if (pActivityInstance instanceof BlockActivityInstance) {
          BlockActivityInstance tBlockActInstance = (BlockActivityInstance)pActivityInstance;
          Collection tActivityInstances = tBlockActInstance.getSteps();
          ActivityInstance tActivityInstance = null;
          Iterator tActivityInstIter = tActivityInstances.iterator();
          while (tActivityInstIter.hasNext()) {
              tActivityInstance = (ActivityInstance)tActivityInstIter.next();
              tSortedActivityInstSet.addAll(findParticipantActInstances(tActivityInstance));
          }
      }
      else if (pActivityInstance instanceof SubFlowActivityInstance) {
          SubFlowActivityInstance tSubFlowActInstance = (SubFlowActivityInstance)pActivityInstance;
          Collection tProcessInstances = tSubFlowActInstance.getProcessInstances();
          ProcessInstance tProcessInstance = null;
          Iterator tProcessInstIter = tProcessInstances.iterator();
          while (tProcessInstIter.hasNext()) {
              tProcessInstance = (ProcessInstance)tProcessInstIter.next();
              // Mutual recursion with findAllParticipantActInstances. Its depth follows how deeply
              // blocks and subflows are nested.
              tSortedActivityInstSet.addAll(findAllParticipantActInstances(tProcessInstance));
          }
      }
      return tSortedActivityInstSet;
  }


  /**
   * Get ID of the last performer of the Process
   * @param pProcessInstance
   * @throws Exception
   * @return
   */
  public String getLastPerformerIDFromProcess(ProcessInstance pProcessInstance) throws Exception {

      // Get last perform user
      String tLastPerformerID = "";
      // This empty set is replaced on the next line.
      SortedSet tSortedActivityInsts = new TreeSet();
      tSortedActivityInsts = findAllParticipantActInstances(pProcessInstance);
      ParticipantActivityInstance tParticipantActInstance = null;
      // TimeComparator never reports a tie, so work items with equal completedTime are all kept.
      Set tSortedWorkItems = new TreeSet(new TimeComparator("completedTime", true));
      Iterator tSortedActivityInstIter = tSortedActivityInsts.iterator();
      while (tSortedActivityInstIter.hasNext()) {
          tParticipantActInstance = (ParticipantActivityInstance)tSortedActivityInstIter.next();
          tSortedWorkItems.addAll(tParticipantActInstance.getSteps());
      }
      Iterator tSortedWorkItemIter = tSortedWorkItems.iterator();
      WorkItem tWorkItem = null;
      IAssignee pPerformer = null;
      while (tSortedWorkItemIter.hasNext()) {
          tWorkItem = (WorkItem)tSortedWorkItemIter.next();
          // Skip work items whose state value is below COMPLETED_STATE_TYPE
          if (tWorkItem.getCurrentState().getValue() < WorkItemStateType.COMPLETED_STATE_TYPE) {
              continue;
          }else {
              // Performers that are not a User are passed over, and the search goes on.
              pPerformer = tWorkItem.getPerformer();
              if (pPerformer instanceof User) {
                  User tUser = (User)pPerformer;
                  tLastPerformerID = tUser.getId();
                  // Stops at the first match, so the iteration order of tSortedWorkItems decides
                  // which performer is returned.
                  break;
              }
          }
      }
      return tLastPerformerID;
  }

}
