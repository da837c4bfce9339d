/*
 * Builds the list of earlier activity instances that a work item's activity may be sent back to
 * for re-execution. getReexecutableActInstList stores the work item OID and calls read(), and
 * readList starts a recursive backward walk over incoming transition definitions from the work
 * item's activity definition. The walk steps through Route activities without listing them and
 * climbs into an enclosing block instance when a definition has no incoming transitions. For each
 * other predecessor definition it builds a DTO from that definition's latest-created instance in
 * the same container. Entries are kept in a TreeSet ordered by distance from the start, then by
 * newest first-created time, then by definition id. The fields workItemOID and activityOID carry
 * state from the entry method into the walk, so calls on one instance share them.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.data_transfer.ActivityInstanceForListDTO;
import com.welrivel.nana.domain.workflow_definition.ActivityDefinition;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinition;
import com.welrivel.nana.domain.workflow_definition.Route;
import com.welrivel.nana.domain.workflow_definition.TransitionDefinition;
import com.welrivel.nana.domain.workflow_definition.enumTypes.PerformType;
import com.welrivel.nana.domain.workflow_engine.ActivityInstance;
import com.welrivel.nana.domain.workflow_engine.BlockActivityInstance;
import com.welrivel.nana.domain.workflow_engine.IActivityInstanceContainer;
import com.welrivel.nana.domain.workflow_engine.IAssignee;
import com.welrivel.nana.domain.workflow_engine.ParticipantActivityInstance;
import com.welrivel.nana.domain.workflow_engine.ProcessContext;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.WorkItem;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.util.BaseException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 可調用的路程實例清單讀取處理器
 */
public class ReexecutableActInstListReader extends AbstractListReader
{
	private static final long    serialVersionUID = 1L;


	/**
	 * Reporting log.
	 */
	private static            NaNaLog log = NaNaLogFactory.getLog(ReexecutableActInstListReader.class);


	/**
	 * WorkItem OID
	 */
	String workItemOID = null;


	/**
	 * 當前實例ActivityDefinitionOID
	 */
	String activityOID = null;


	/**
	 * 取出可調用清單
	 * 
	 * @param pWorkItemOID
	 * @return ListResultsTO
	 * @throws Exception
	 */
	public ListResultsTO getReexecutableActInstList(String pWorkItemOID)
		throws Exception
	{
		// readList takes no arguments and picks the work item OID up from this field.
		this.workItemOID = pWorkItemOID;

		this.read();

		return this.makeListResultsTO();
	}


	protected List readList()
		throws Exception
	{
        // Loads the work item without a lock; its container is the participant activity instance
        // whose predecessors are searched.
        WorkItem              tWorkItem         = (WorkItem)this.getObjectHelper().findByPrimaryKey(WorkItem.class,this.workItemOID,LockType.NOLOCK);
        ParticipantActivityInstance tActivityInstance = tWorkItem.getContainer();
        // Remembered so the walk can skip transitions whose source is the starting definition
        // itself, which would otherwise list the current activity as its own predecessor.
        this.activityOID = tActivityInstance.getDefinition().getOID();
        System.out.println("Act DefOID = " + activityOID);
        // Because the set is a TreeSet with this comparator, two DTOs with the same level,
        // first-created time and definition id count as equal and only the first one is kept. The
        // set's order is also the final list order.
        Set<ActivityInstanceForListDTO> tCanReexecuteActivityInsts = new TreeSet<ActivityInstanceForListDTO>(new ActivityInstanceForListDTOComparator());
        
        // Collects definition OIDs of predecessors already handled, so another incoming transition
        // from the same definition does not build a second entry.
        List tCanReexecuteActivityOIDs = new ArrayList();
        
        // Starts at level 0 with no explicit definition, so the instance's own definition is used.
        // The same definition is passed as pFirstActDef, and every predecessor's permission is
        // checked against it.
        this.fetchCanReexecuteActivityInsts(tActivityInstance,null,tCanReexecuteActivityInsts,tCanReexecuteActivityOIDs,0,tActivityInstance.getDefinition(),new HashSet<String>());

        // Copied into a List because readList returns a List; the comparator's order is kept.
        List tRtn = new ArrayList();
        tRtn.addAll(tCanReexecuteActivityInsts);
		return tRtn;
	}


	/**
	 * Handles one step of the walk. pActivityDefinition is non-null only when following a Route:
	 * the walk then stays on the same instance and container but continues from the route's
	 * definition. pShowLevel counts non-route steps back, and pUsedActDefOID stops cycles in the
	 * definition graph. Example A → Route R → B, starting at B with level 0: R is a route, so the
	 * call recurses with B's instance and definition R at level 0. R's source A is found among the
	 * container's steps and listed at level 0, and the walk then recurses from A's instance at
	 * level 1.
	 */
	private void fetchCanReexecuteActivityInsts(ActivityInstance pActivityInstance,ActivityDefinition pActivityDefinition,Set<ActivityInstanceForListDTO> pCanReexecuteActivityInsts,List pCanReexecuteActivityOIDs,int pShowLevel,ActivityDefinition pFirstActDef,Set<String> pUsedActDefOID)
		throws com.welrivel.nana.util.BaseException
	{
		log.debug("Fetch CanReexecuteActivityInst, ActivityInstance OID is: "+pActivityInstance.getOID());
		
		ActivityDefinition           tActivityDefinition = null;
		IActivityInstanceContainer   tActivityInstanceContainer = null;
		

		// 找出ActivityInstance的定義檔
		if(pActivityDefinition==null)
		   tActivityDefinition = pActivityInstance.getDefinition();
		else
		  tActivityDefinition = pActivityDefinition;

		// 跳過已處理過的ActivityDefinition
		if(pUsedActDefOID.contains(tActivityDefinition.getOID()))
			return;
		else
			pUsedActDefOID.add(tActivityDefinition.getOID());

		// 取出上層結構
		tActivityInstanceContainer = pActivityInstance.getContainer();
	
		// 取出進入此活動的轉移定義檔Transition
		Collection tIncomingTransitionDefs = tActivityDefinition.fetchIncomingTransitionDefinitions();
		log.debug("Get IncomingTransitionDefs, size is: "+tIncomingTransitionDefs.size());
		if(tIncomingTransitionDefs.size()>0)
		{
		    // 逐一檢查每個進入轉移定義檔Transition的來源活動
			Iterator               tIterIncomingTransitionDefs  = tIncomingTransitionDefs.iterator();
			TransitionDefinition   tTransitionDefinition        = null;
			ActivityDefinition     tPreviousActivityDefinition  = null;
			while (tIterIncomingTransitionDefs.hasNext())
			{
				// This flag only controls listing. A predecessor the starting definition does not
				// allow is still recorded and walked through, so its own predecessors can still be
				// listed.
				boolean isInReexecutableList = true;
				tTransitionDefinition = (TransitionDefinition)tIterIncomingTransitionDefs.next();
				tPreviousActivityDefinition = tTransitionDefinition.getFromActivityDefinition();
				if(!pFirstActDef.isReexecutable(tPreviousActivityDefinition.getId()))
				{
					if (log.isDebugEnabled())
					{
						log.debug("PreviousActivityDefinition:"+tPreviousActivityDefinition.getId()+" is un-reexecutable for this activityDefinition:"+pFirstActDef.getId());
					}
					isInReexecutableList = false;
				}
				
				// 不可包含oriActivityDefinition
				if(tPreviousActivityDefinition.getOID().equals(activityOID))
				{
					if(log.isDebugEnabled())
					   log.debug("PreviousActivityDefinition is the orginal activityDefinition, id is: "+tPreviousActivityDefinition.getId());
					continue;
				}

				// Route類型的活動本身不列入清單，以同一個實例繼續往前追溯
				if (tPreviousActivityDefinition.getActivityType() instanceof Route)
				{
					if(log.isDebugEnabled())
					   log.debug("PreviousActivityDefinition is a route type, id is: "+tPreviousActivityDefinition.getId());
					this.fetchCanReexecuteActivityInsts(pActivityInstance,tPreviousActivityDefinition,pCanReexecuteActivityInsts,pCanReexecuteActivityOIDs,pShowLevel,pFirstActDef,pUsedActDefOID);
				}
				else
				{
					if(log.isDebugEnabled())
					   log.debug("PreviousActivityDefinition is not a route type, id is: "+tPreviousActivityDefinition.getId());
					// A predecessor already recorded through another transition is not looked up
					// again.
					if(!pCanReexecuteActivityOIDs.contains(tPreviousActivityDefinition.getOID()))
					{
                        // Only instances that are steps of the current container with the
                        // predecessor's id are candidates.
                        Iterator    tIterPreviousActivityInstances    = tActivityInstanceContainer.iteratorSteps(tPreviousActivityDefinition.getId());
                        ActivityInstance tPreviousActivityInstance        = null;
                        ActivityInstance tTmpActivityInstance             = null;
                        // This value is replaced by the first instance's time. If there are no
                        // instances, no entry is built and the value is never used.
                        Date        tFirstCreatedTime = Calendar.getInstance().getTime();
                        while(tIterPreviousActivityInstances.hasNext())
                        {
                            tTmpActivityInstance = (ActivityInstance)tIterPreviousActivityInstances.next();
                            // Keeps the latest-created instance and, separately, the earliest
                            // creation time among all instances of the definition. For instances
                            // created at 09:00, 10:00 and 11:00, the DTO points to the 11:00
                            // instance with first-created time 09:00. Because before is strict,
                            // equal times keep the instance iterated first.
                            if(tPreviousActivityInstance==null)
                            {
                                tPreviousActivityInstance = tTmpActivityInstance;
                                tFirstCreatedTime = tTmpActivityInstance.getCreatedTime();
                            }
                            else
                            {
                                if(tPreviousActivityInstance.getCreatedTime().before(tTmpActivityInstance.getCreatedTime()))
                                    tPreviousActivityInstance = tTmpActivityInstance;
                                if(tFirstCreatedTime.after(tTmpActivityInstance.getCreatedTime()))
                                    tFirstCreatedTime = tTmpActivityInstance.getCreatedTime();
                            }
                        }
                        
                        // With no instance of this definition in the container, the predecessor is
                        // neither listed nor walked further.
                        if(tPreviousActivityInstance != null)
                        {
                            ActivityInstanceForListDTO tActivityInstanceForListDTO = new ActivityInstanceForListDTO();
                            tActivityInstanceForListDTO.setActivityDefinitionId(tPreviousActivityDefinition.getId());
                            tActivityInstanceForListDTO.setActivityDefinitionName(tPreviousActivityDefinition.getName());
                            tActivityInstanceForListDTO.setActivityInstanceOID(tPreviousActivityInstance.getOID());
                            tActivityInstanceForListDTO.setFirstCreatedTime(tFirstCreatedTime);
                            // The process definition id and name come from the process instance
                            // that owns the instance's context.
                            ProcessContext tContext = tPreviousActivityInstance.getContext();
                            ProcessInstance  tContextContainer = tContext.getContainer();
                            ProcessDefinition tContextContainerDef = tContextContainer.getProcessDefinition();
                            tActivityInstanceForListDTO.setProcessDefinitionId(tContextContainerDef.getId());
                            tActivityInstanceForListDTO.setProcessDefinitionName(tContextContainerDef.getName());
							// Stays empty for non-participant and notice activities.
							tActivityInstanceForListDTO.setPerformersName("");
                         tActivityInstanceForListDTO.setShowLevel(pShowLevel);
                            
                         // Starts true and stays true only if every work item's performer OID
                         // equals the fixed auto-agent OID. A participant activity with no work
                         // items therefore also counts as auto-agent only and is not listed.
                         boolean tIsOnlyAutoAgentPerform = true;
						 boolean tIsNoticeAct = false;
                            
                         // 如果是人為的流程
                           if(tPreviousActivityInstance instanceof ParticipantActivityInstance)
                           {
							   // A notice activity gets no performer names and is not listed, but
							   // it is still recorded and walked through.
							   if(PerformType.NOTICE.equals(tPreviousActivityDefinition.getPerformType()))
							   {
								   tIsNoticeAct = true;
							   }
							   else
							   {
								   Iterator    tIterWorkItems    = ((ParticipantActivityInstance)tPreviousActivityInstance).iteratorSteps();
								   String tPerformers = "";
								   WorkItem   tWorkItem = null;
								   IAssignee    tPerformer = null;
								   String    tPerformerOID = null;
								   // Names are joined with ", ". A work item with a null performer
								   // adds no name but still takes part in the auto-agent check.
								   while(tIterWorkItems.hasNext())
								   {
									   tWorkItem = (WorkItem)tIterWorkItems.next();
									   tPerformer = tWorkItem.getPerformer();
									   tPerformerOID = tWorkItem.getPerformerOID();
									   if(tPerformer!=null)
									   {
										   if(tPerformers=="")
											   tPerformers = tPerformer.getName();
										   else
											   tPerformers += ", "+tPerformer.getName();
									   }
									   if((tIsOnlyAutoAgentPerform)&&(!"0000000000000000000AutoAgent0001".equals(tPerformerOID)))
										   tIsOnlyAutoAgentPerform = false;
                                
								   }
								   tActivityInstanceForListDTO.setPerformersName(tPerformers);
							   }
                           }
                           else
                           {
                               // Non-participant instances never count as auto-agent only, so they
                               // are recorded and, if allowed, listed.
                               tIsOnlyAutoAgentPerform = false;
                           }

                        
                         // Auto-agent-only definitions are not recorded here, so another path may
                         // look them up again. pUsedActDefOID still keeps them from being walked
                         // twice.
                         if((!pCanReexecuteActivityOIDs.contains(tPreviousActivityDefinition.getOID()))&&(!tIsOnlyAutoAgentPerform))
                         {
                             pCanReexecuteActivityOIDs.add(tPreviousActivityDefinition.getOID());
                         }
                         
                         // An entry is listed only if it was not auto-agent only, is not a notice
                         // activity and is allowed by the starting definition.
                         if((!tIsOnlyAutoAgentPerform)&&(!tIsNoticeAct) && isInReexecutableList)
                         {
							 if(log.isDebugEnabled())
								 log.debug("Add a reexecutable activity instance in set, id:"+tActivityInstanceForListDTO.getActivityDefinitionId()+
								           ", firstCreateTime:"+tActivityInstanceForListDTO.getFirstCreatedTime());
							 pCanReexecuteActivityInsts.add(tActivityInstanceForListDTO);
                         }

                            int tShowLevel = pShowLevel   +  1;
                            
                            // Recurses from the chosen latest instance with its own definition, so
                            // its predecessors are searched in that instance's container. This
                            // runs even when the entry was not listed.
                            fetchCanReexecuteActivityInsts(tPreviousActivityInstance,null,pCanReexecuteActivityInsts,pCanReexecuteActivityOIDs,tShowLevel,pFirstActDef,pUsedActDefOID);                            
                            
						}
					}
				}
			}
		}
		else // 直接向上層取得
		{
			// With no incoming transitions, the walk ends at a top-level process instance. Inside
			// a block it continues from the block instance at the same level, so activities before
			// the block are found.
			if(tActivityInstanceContainer instanceof ProcessInstance)
			{
				// ignore
			}
			else if (tActivityInstanceContainer instanceof BlockActivityInstance)
			{
				this.fetchCanReexecuteActivityInsts((ActivityInstance)tActivityInstanceContainer,null,pCanReexecuteActivityInsts,pCanReexecuteActivityOIDs,pShowLevel,pFirstActDef,pUsedActDefOID);                            
			}
			else
			  throw new BaseException("Unknow ActivityInstanceContainer instance.");
		}
	}
    
    /**
     * 排序器
     */
     public class ActivityInstanceForListDTOComparator implements Comparator<ActivityInstanceForListDTO>
    {
        /**
         * Null DTOs sort last and lower show levels come first. Within a level, later
         * first-created times come first, and a null time sorts after a non-null one. Remaining
         * ties go to definition id in ascending order. Example: at level 0, entries first created
         * at 10:00 and 09:00 compare with compareTo = 1, which is negated to -1, so the 10:00
         * entry comes first. The result is 0 only when level, time and id all match.
         */
        public int compare(ActivityInstanceForListDTO pO1,ActivityInstanceForListDTO pO2)
        {
            if(pO1!=null && pO2!=null)
            {

                int    tShowLvl1  = pO1.getShowLevel();
                int    tShowLvl2  = pO2.getShowLevel();
            
                if(tShowLvl1 > tShowLvl2)
                    return 1;
                else if(tShowLvl1 < tShowLvl2)
                    return -1;
                else
                {
                    
                    Date        tTime1  = pO1.getFirstCreatedTime();
                    Date        tTime2  = pO2.getFirstCreatedTime();
                    
                    if(tTime1!=null && tTime2!=null)
                    {
                        int tResult = tTime1.compareTo(tTime2);
                        if(tResult==0)
                            return this.compareId(pO1.getActivityDefinitionId(),pO2.getActivityDefinitionId());
                        else
                            return tResult * -1;    // 時間的排序應該要反向排序
                    }
                    else if(tTime1!=null)
                        return -1;
                    else if(tTime2!=null)
                        return 1;
                    else
                        return this.compareId(pO1.getActivityDefinitionId(),pO2.getActivityDefinitionId());
                
                    
                }
            }
            else if(pO1!=null)
                return -1;
            else if(pO2!=null)
                return 1;
            else
                return 0;
        }
        
        /**
         * Compares ids in natural string order and places null ids after non-null ones.
         */
        private int compareId(String pId1,String pId2)
        {
            if(pId1!=null && pId2!=null)
                return pId1.compareTo(pId2);
            else if(pId1!=null)
                return -1;
            else if(pId2!=null)
                return 1;
            else
                return 0;
        }
    }
}
