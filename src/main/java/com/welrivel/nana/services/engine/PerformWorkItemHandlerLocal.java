/*
 * Declares the local EJB business interface for acting on work items and activity instances inside
 * the container: accepting, reassigning, forwarding, dispatching onward, re-executing, rolling
 * back, terminating, adding custom activities and labelling. Because it extends EJBLocalObject,
 * callers obtain it through PerformWorkItemHandlerLocalHome.create() and call it in the same JVM,
 * so no method declares RemoteException. Work items arrive either as WorkItemForPerformDTO objects
 * or as OID strings. Most methods whose names end in ForNewTransaction take a receptorData List as
 * an extra argument, though redoInvokeActivityForNewTransaction does not. ServiceException is the
 * general failure, with separate declared types for closed, running or unparseable state.
 */
package com.welrivel.nana.services.engine;

import com.welrivel.nana.data_transfer.WorkItemForPerformDTO;
import com.welrivel.nana.data_transfer.WorkStepForPerformDTO;
import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.workflow_definition.CustomProcessPackage;
import com.welrivel.nana.domain.workflow_engine.NoticeType;
import com.welrivel.nana.domain.workflow_engine.ParticipantActivityInstance;
import com.welrivel.nana.domain.workflow_engine.ReexecuteActivityType;
import com.welrivel.nana.domain.workflow_engine.WorkAssignment;
import com.welrivel.nana.domain.workflow_engine.audit_data.ReassignmentType;
import com.welrivel.nana.services.exception.CannotAddCustomActToMustComeBackActException;
import com.welrivel.nana.services.exception.CannotParserParticipantException;
import com.welrivel.nana.services.exception.CannotParserRelationalManException;
import com.welrivel.nana.services.exception.CannotParserResponsibleException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ProcessAlreadyClosedException;
import com.welrivel.nana.services.exception.ReexecuteLoopException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.exception.WorkItemAlreadyClosedException;
import com.welrivel.nana.services.exception.WorkItemAlreadyRunningException;
import com.welrivel.nana.services.exception.WorkItemIsExecutionException;
import com.welrivel.nana.services.exception.WorkItemNotRunningException;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBLocalObject;

public interface PerformWorkItemHandlerLocal extends EJBLocalObject
{
    /**
     * Takes User and WorkAssignment domain objects rather than OIDs, plus a ReassignmentType and a
     * free-text reason. Only ServiceException is declared here, whereas the OID-based direct and
     * management reassign methods also declare WorkItemAlreadyClosedException.
     */
    public void reassignWorkItem( User user, WorkAssignment workAssignment,
                                  ReassignmentType reassignmentType, String reason )
      throws ServiceException;
    /**
     * The only member of this interface that declares no checked exception, so any failure can
     * reach the caller only as an unchecked exception.
     */
    public void suspendActivity( ParticipantActivityInstance activityInstance );
    /**
     * The item and the accepting user are identified by string OID and id. The two declared
     * exceptions separate an item that is already running from one that is already closed, so
     * callers can handle each case on its own.
     */
    public void acceptWorkItem( String workItemOid, String userId )
      throws WorkItemAlreadyRunningException, WorkItemAlreadyClosedException;

    /**
     * Takes the work item as a DTO and a raw Map of parameters. It declares
     * WorkItemNotRunningException together with the two CannotParser exceptions and
     * ServiceException.
     */
    public void forwardDispatchActivity( WorkItemForPerformDTO workItem, Map parameters )
      throws WorkItemNotRunningException, ServiceException,
             CannotParserRelationalManException,
             CannotParserParticipantException;

    /**
     * Of the item-level calls here, this one declares the widest set of state exceptions: already
     * closed, already running and is-execution, on top of ServiceException.
     */
    public void terminateProcessForNewTransaction(WorkItemForPerformDTO workItem, List receptorData)
      throws WorkItemAlreadyClosedException, WorkItemAlreadyRunningException, WorkItemIsExecutionException, ServiceException;

    /**
     * Differs from forwardDispatchActivity in two ways: it takes an explicit raw List of
     * participants, and it also declares WorkItemAlreadyRunningException.
     */
    public void oneByOneForwardDispatchActivity( WorkItemForPerformDTO workItem, List participants,  Map parameters )
        throws WorkItemNotRunningException, WorkItemAlreadyRunningException, ServiceException,
               CannotParserRelationalManException, CannotParserParticipantException;
    /**
     * Adds a userId and a receptorData List to the forwardDispatchActivity arguments and declares
     * exactly the same four exceptions.
     */
    public void forwardDispatchActivityForNewTransaction( WorkItemForPerformDTO workItem,
                                                          String userId, List receptorData, Map parameters )
      throws WorkItemNotRunningException, ServiceException,
             CannotParserRelationalManException,
             CannotParserParticipantException;
    /**
     * Keyed by processOid rather than by a work item, with a CustomProcessPackage and an oUoid
     * string. It declares no work-item state exceptions.
     */
    public void invokeReferProcessForNewTransaction( String processOid, CustomProcessPackage customPackage,
                                                     String oUoid, List receptorData)
      throws ServiceException, CannotParserRelationalManException,
             CannotParserParticipantException;
    /**
     * Takes a ReexecuteActivityType value. ReexecuteLoopException is declared by no other member
     * of this interface.
     */
    public void reexecuteActivityForNewTransaction(WorkItemForPerformDTO workItem, ReexecuteActivityType reexecuteType, List receptorData)
      throws WorkItemAlreadyClosedException,
             CannotParserRelationalManException, CannotParserParticipantException,
             ServiceException, ReexecuteLoopException;
    /**
     * Both forwardWorkItemForNewTransaction overloads take the item by OID, the recipients as a
     * raw Collection and a NoticeType. This one lacks the trailing comment string that the next
     * overload accepts.
     */
    public void forwardWorkItemForNewTransaction(String workItemOid, Collection users,
                                                 NoticeType noticeType, List receptorData)
      throws ServiceException;
    public void forwardWorkItemForNewTransaction(String workItemOid, Collection users,
                                                 NoticeType noticeType, List receptorData,
                                                 String comment)
      throws ServiceException;
    /**
     * Keyed by activity OID rather than by work item. ProcessAlreadyClosedException is the only
     * state exception it declares.
     */
    public void rollbackActivityForNewTransaction(String activityOid, List receptorData)
      throws ProcessAlreadyClosedException, ServiceException;
	/**
	 * Takes raw Lists of activity definitions and participants.
	 * CannotAddCustomActToMustComeBackActException is declared only by this method.
	 */
	public void addCustomActivityForNewTransaction(String processOid, List activityDefinitions, List participants, String userId, List receptorData)
	  throws ServiceException, CannotParserRelationalManException,CannotParserParticipantException, CannotAddCustomActToMustComeBackActException;
    /**
     * Passes serial as a String rather than a boolean and returns a raw Map. The overload at the
     * end of the interface takes and returns an IFormInstance instead of a participant List.
     */
    public Map addCustomParallelAndSerialActivity(String processOid, String activityDefId, String serial, List participants)
      throws ServiceException;
    /**
     * Takes the item OID, the user id and a reason string. Like the reassign methods below, it
     * declares WorkItemAlreadyClosedException.
     */
    public void directRegetWorkItemForNewTransaction(String workItemOid, String userId, String reason, List receptorData)
      throws WorkItemAlreadyClosedException, ServiceException;
    /**
     * Takes the acting userId and a targetUserId, an oUoid and a boolean notify flag ahead of
     * receptorData.
     */
    public void directReassignWorkItemForNewTransaction(String workItemOid, String userId, String targetUserId, String oUoid, boolean notify, List receptorData)
      throws WorkItemAlreadyClosedException, ServiceException;
    /**
     * Uses the direct reassign arguments with a managerOid inserted before notify. Of the methods
     * here, only this one additionally declares CannotParserResponsibleException.
     */
    public void managementReassignWorkItemForNewTransaction(String workItemOid, String userId,
                                                            String targetUserId, String oUoid, String managerOid, boolean notify, List receptorData)
      throws WorkItemAlreadyClosedException, ServiceException,
    CannotParserResponsibleException;
    /**
     * The only member that takes a WorkStepForPerformDTO. It declares CannotUpdateException
     * alongside ServiceException.
     */
    public void completeWorkStep(WorkStepForPerformDTO workStep)
        throws CannotUpdateException, ServiceException;
    /**
     * All six arguments are plain strings, including the decision value and the activity
     * definition. NotFoundException is declared besides ServiceException.
     */
    public void    addDecisionRuleListAct( String processOid,
                                           String actOid,
                                           String ruleOid,
                                           String decisionVal,
                                           String actDef,
                                           String participant
                                         ) throws ServiceException,
                                                  NotFoundException;
	
	/**
	 * 加入自訂標籤
	 * @param workAssignmentOid 工作事項OID
	 * @param label 自訂標籤文字
	 * @throws ServiceException ServiceException
	 */
	public void addWorkAssignmentLable(String workAssignmentOid, String label) throws ServiceException;
	
	/**
	 * 移除自訂標籤
	 * @param workAssignmentOid 工作事項OID
	 * @param label 自訂標籤文字
	 * @throws ServiceException ServiceException
	 */
	public void removeWorkAssignmentLable(String workAssignmentOid, String label) throws ServiceException;
	
	/**
	 * 再次執行指定作業的流程呼叫
	 * @param activityOid 作業OID
	 * @throws NotFoundException 找不到作業
	 */	
	public void redoInvokeActivityForNewTransaction(String activityOid) throws NotFoundException;
	
	/**
	 * Overloads the Map-returning addCustomParallelAndSerialActivity, taking and returning an
	 * IFormInstance in place of a participant List and the Map result.
	 */
	public IFormInstance addCustomParallelAndSerialActivity(String processOid, String activityDefId, String serial, IFormInstance formInstance) throws ServiceException;
}
