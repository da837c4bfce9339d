package com.welrivel.nana.services.engine;

import com.welrivel.nana.data_transfer.WorkItemForPerformDTO;
import com.welrivel.nana.data_transfer.WorkStepForPerformDTO;
import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.workflow_definition.CustomProcessPackage;
import com.welrivel.nana.domain.workflow_engine.NoticeType;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.ReexecuteActivityType;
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

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * <p>Title: 履行工作项目的远程接口</p>
 * <p>Description: 履行工作项目</p>
 */

public interface PerformWorkItemHandler extends EJBObject {
	/**
	 * 接受一项工作，增加接受时签收意见<br>
	 * 本方法外部可调用
	 *
	 * @param workItemId
	 *            要接受的WorkItem的ID
	 * @param userId
	 *            接受工作项目的用户ID
	 * @throws WorkItemAlreadyClosedException
	 *             当前工作项目已经结束，不能再接受
	 * @throws WorkItemAlreadyRunningException
	 *             当前工作项目已经为执行中
	 * @throws RemoteException
	 * @param remark
	 *            String
	 */
	public void acceptWorkItem(String workItemId, String userId, String remark)
			throws WorkItemAlreadyRunningException,
			WorkItemAlreadyClosedException, RemoteException;

	/**
	 * 接受一项工作<br>
	 * 本方法外部可调用
	 *
	 * @param workItemId
	 *            要接受的WorkItem的ID
	 * @param userId
	 *            接受工作项目的用户ID
	 * @throws WorkItemAlreadyClosedException
	 *             当前工作项目已经结束，不能再接受
	 * @throws WorkItemAlreadyRunningException
	 *             当前工作项目已经为执行中
	 * @throws RemoteException
	 */
	public void acceptWorkItem(String workItemId, String userId)
			throws WorkItemAlreadyRunningException,
			WorkItemAlreadyClosedException, RemoteException;

	/**
	 * 前加签 <br>
	 * 本方法外部可调用
	 *
	 * @param processId
	 *            流程ID
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public void addCustomActivity(String processId, List parameter,
			List customSqlList, String remark) throws ServiceException,
			CannotParserRelationalManException,
			CannotParserParticipantException,
			CannotAddCustomActToMustComeBackActException, RemoteException;

	/**
	 * 获取调用参数列表<br>
	 * 本方法外部可调用
	 *
	 * @param activityId
	 *            活动ID
	 * @param processId
	 *            流程ID
	 * @throws NotFoundException
	 * @throws RemoteException
	 */
	public List fetchInvokeParameterList(String activityId, String processId)
			throws NotFoundException, RemoteException;

	/**
	 * 完成一个工作项目<br>
	 * 本方法外部可调用
	 *
	 * @param workStepDTO
	 *            要完成的工作步骤的DTO对象
	 * @throws CannotUpdateException
	 *             工作步骤当前状态不是执行中
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public void completeWorkStep(WorkStepForPerformDTO workStepDTO,
			Map submitLabelMap) throws CannotUpdateException, ServiceException,
			RemoteException;

	/**
	 * Same as the overload above but without submitLabelMap, and with the same declared
	 * exceptions.
	 */
	public void completeWorkStep(WorkStepForPerformDTO workStepDTO)
			throws CannotUpdateException, ServiceException, RemoteException;

	/**
	 * 直接重新签收一个工作项目<br>
	 * 本方法外部可调用
	 *
	 * @param workItemId
	 *            要重新接收的WorkItem的ID
	 * @param userId
	 *            重新接收此项目的用户ID
	 * @param remark
	 *            String
	 * @throws WorkItemAlreadyClosedException
	 *             当前工作项目已经结束，不能再接受
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public void directRegetWorkItem(String workItemId, String userId,
			String remark) throws WorkItemAlreadyClosedException,
			ServiceException, RemoteException;

	/**
	 * 管理员重新分配一个工作项目
	 *
	 * @param workItemId
	 *            被重新分配的WorkItem的ID
	 * @param fromUserId
	 *            原先接收工作项目的用户ID
	 * @param toUserId
	 *            重新接收工作项目的用户ID
	 * @param remark
	 *            管理员重新分配工作的原因
	 * @throws WorkItemAlreadyClosedException
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public void directReassignWorkItem(String workItemId, String fromUserId,
			String toUserId, String remark) throws WorkItemAlreadyClosedException,
			ServiceException, RemoteException;

	/**
	 * 管理员变更一个工作项目的工作归属者
	 * @param workItemId
	 * @param fromUserId
	 * @param toUserId
	 * @param remark
	 * @throws WorkItemAlreadyClosedException
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public void directChangeWorkItemOwner(String workItemId, String fromUserId,
			String toUserId, String remark) throws WorkItemAlreadyClosedException,
			ServiceException, RemoteException;

	/**
	 * 终止流程 本方法外部可调用
	 *
	 * @param workItemDTO 要强制终止的WorkItem对象
	 *
	 * @throws WorkItemAlreadyClosedException
	 *             当前WorkItem已经结束
	 * @throws WorkItemAlreadyRunningException
	 * @throws ServiceException
	 * @throws WorkItemIsExecutionException
	 * @throws RemoteException
	 */
	public void terminateProcess(WorkItemForPerformDTO workItemDTO)
			throws WorkItemAlreadyClosedException,
			WorkItemAlreadyRunningException, ServiceException,
			WorkItemIsExecutionException, RemoteException;

	/**
	 * Terminates by process serial number instead of by WorkItemForPerformDTO, and declares the
	 * same checked exceptions as terminateProcess. All three parameters are Strings, in the order
	 * processSN, remark, userId, so swapped arguments still compile.
	 */
	public void terminatedProcessForSerialNo(String processSN, String remark,
			String userId) throws ServiceException,
			WorkItemAlreadyRunningException,
			WorkItemAlreadyClosedException, WorkItemIsExecutionException,
			RemoteException;
	/**
	 * 重新执行一个已结束的工作项目
	 *
	 * @param workItemDTO
	 *            要重新执行的DTO
	 * @param reExecuteCode
	 *            退回类型
	 * @throws WorkItemAlreadyClosedException
	 * @throws ServiceException
	 * @throws CannotParserParticipantException
	 *             如果发现参与者找不到接收人
	 */
	public void reexecuteActivity(WorkItemForPerformDTO workItemDTO,
			ReexecuteActivityType reExecuteCode)
			throws WorkItemAlreadyClosedException, ServiceException,
			CannotParserRelationalManException,
			CannotParserParticipantException, ReexecuteLoopException,
			RemoteException;

	/**
	 * 重新执行一个已结束的工作项目
	 * @param processInstId 流程ID
	 * @param activityDefId 活动定义ID
	 * @param remark 所要退回的原因。
	 * @param reExecuteActivityType 退回类型
	 * @param userId 当前重新执行的用户ID
	 * @param errMessage 退回类型为X退时，填入传回消息
	 * @throws RemoteException
	 */
	public void reexecuteActivity(String processInstId, String activityDefId,String remark,
				ReexecuteActivityType reExecuteActivityType,String userId,String errMessage) throws RemoteException ;

	/**
	 * Same as the overload above but without errMessage. Both String-keyed reexecuteActivity
	 * overloads declare only RemoteException, so unlike the DTO form they cannot throw
	 * ReexecuteLoopException, CannotParserParticipantException or other checked service
	 * exceptions. Failures reach the caller only as RemoteException or unchecked exceptions.
	 */
	public void reexecuteActivity(String processInstId, String activityDefId,
			String remark, ReexecuteActivityType reExecuteActivityType, String userId)
			throws RemoteException;

	/**
	 * 发起一个引用流程
	 *
	 * @param customActInstId
	 *            自定义活动实例ID <br>
	 * @param pkg
	 *            所引用的流程 <br>
	 * @param invokeSql
	 *            调用语句 <br>
	 * @throws ServiceException
	 *             发起一个引用流程时可能出现的异常
	 * @throws CannotParserParticipantException
	 * @throws CannotParserRelationalManException
	 * @throws RemoteException
	 */
	public void invokeReferProcess(String customActInstId,
			CustomProcessPackage pkg, String invokeSql) throws ServiceException,
			CannotParserRelationalManException,
			CannotParserParticipantException, RemoteException;

	/**
	 * 发起一个引用流程
	 *
	 * @param parameter
	 *            参数 <br>
	 * @param customSqlList
	 *            自定义语句列表 <br>
	 * @param remark
	 *            备注 <br>
	 * @throws ServiceException
	 *             发起一个引用流程时可能出现的异常
	 * @throws CannotParserParticipantException
	 * @throws CannotParserRelationalManException
	 * @throws RemoteException
	 * 
	 */
	public void invokeReferProcess(String parameter, List customSqlList,
			String remark) throws ServiceException,
			CannotParserRelationalManException,
			CannotParserParticipantException, RemoteException;

	/**
	 * 将本活动的执行权移交给第三方
	 *
	 * @param workItemDTO
	 *            当前需要分发的工作步骤
	 * @throws CannotParserParticipantException
	 * @throws CannotParserRelationalManException
	 * @throws ServiceException
	 * @throws RemoteException
	 * @throws WorkItemNotRunningException 如果工作项目当前状态不是执行中
	 */
	public void forwardDispatchActivity(WorkItemForPerformDTO workItemDTO,
			Map submitLabelMap) throws WorkItemNotRunningException,
			ServiceException, CannotParserRelationalManException,
			CannotParserParticipantException, RemoteException;

	/**
	 * 将本活动的执行权移交给第三方
	 *
	 * @param workItemDTO
	 *            当前需要分发的工作步骤
	 * @throws CannotParserParticipantException
	 * @throws CannotParserRelationalManException
	 * @throws ServiceException
	 * @throws RemoteException
	 * @throws WorkItemNotRunningException 如果工作项目当前状态不是执行中
	 */
	public void forwardDispatchActivity(WorkItemForPerformDTO workItemDTO,
			String usrId, Map submitLabelMap) throws WorkItemNotRunningException,
			ServiceException, CannotParserRelationalManException,
			CannotParserParticipantException, RemoteException;

	/**
	 * 回滚所有活动的记录
	 *
	 * @param parameter
	 *            回滚活动所在的流程ID
	 * @throws ProcessAlreadyClosedException
	 *             当前工作流程在回滚时已经结束
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public void rollbackActivity(String parameter)
			throws ProcessAlreadyClosedException, ServiceException,
			RemoteException;

	/**
	 * 转发当前活动的工作记录到新的一组用户列表中
	 *
	 * @param workItemDTO
	 *            需要进行转发的工作项目
	 * @param userList
	 *            参与此操作的用户列表
	 * @param noticeType
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public void forwardWorkItem(String workItemDTO, Collection userList,
			NoticeType noticeType) throws ServiceException, RemoteException;

	/**
	 * 转发当前活动的工作记录到新的一组用户列表中
	 *
	 * @param workItemDTO
	 *            需要进行转发的工作项目
	 * @param userList
	 *            参与此操作的用户列表
	 * @param noticeType
	 * @param remark
	 *            String
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public void forwardWorkItem(String workItemDTO, Collection userList,
			NoticeType noticeType, String remark) throws ServiceException,
			RemoteException;

	/**
	 * 强制终止多个正常状态的工作项目 <br>
	 * 本方法外部可调用
	 *
	 * @param workItemDTOs
	 *            要强制终止的WorkItem对象集合
	 * @return Map 不成功强制结束的项目
	 *
	 */
	public Map terminateProcesses(List workItemDTOs) throws RemoteException;

	/**
	 * 变更活动 执行权移交活动
	 *
	 * @param workItemDTOs
	 *            移交的工作项目列表
	 * @return Map 异常项目的集合
	 * @throws RemoteException
	 */
	public Map forwardDispatchActivities(List workItemDTOs) throws RemoteException;

	/**
	 * 变更活动 执行权移交活动
	 *
	 * @param workItemDTOs
	 *            移交的工作项目列表
	 * @return Map 异常项目的集合，key为异常项目和异常原因
	 * @throws RemoteException
	 */
	public Map forwardDispatchActivities(List workItemDTOs, Map submitLabelMap) throws RemoteException;

	/**
	 * 管理者重新分配工作项目或者activity的职责接收人 <br>
	 * 本方法外部可调用
	 *
	 * @param userId
	 *            重新分配的职责接收人ID,可引申为用户群ID
	 * @param workItemAtFrontedDTOs
	 *            要进行管理重新分配的工作项目
	 * @return Map 异常信息
	 * @throws RemoteException
	 */
	public Map managementReassignWorkItems(String userId, List workItemAtFrontedDTOs)
			throws RemoteException;

	/**
	 * Single-item form of managementReassignWorkItems; here workItemDTO is a String. fromUser and
	 * toUser are both Strings, so their order is not checked by the compiler. The batch form
	 * declares only RemoteException and returns a Map, whereas this one throws
	 * WorkItemAlreadyClosedException, CannotParserResponsibleException or ServiceException.
	 */
	public void managementReassignWorkItem(String workItemDTO, String fromUser,
			String toUser, String remark) throws WorkItemAlreadyClosedException,
			ServiceException, CannotParserResponsibleException,
			RemoteException;

	/**
	 * Keyed by processId and activityId, whereas assignRelevantDataBySerialNo below takes
	 * activityInstId and actAssRelid. Declares NotFoundException as well as ServiceException.
	 */
	public void assignRelevantData(String processId, String activityId,
			String propertiesConfigStr) throws NotFoundException,
			ServiceException, RemoteException;

	/**
	 * 恢复暂停的活动
	 *
	 * @param parameter
	 *            被恢复的活动
	 * @throws NotFoundException
	 *             当活动不存在时
	 * @throws ServiceException
	 *             当此活动的状态不为暂停时
	 * @throws RemoteException
	 */
	public void resumeActivity(String parameter)
			throws NotFoundException, ServiceException, RemoteException;

	/**
	 * 重新调用活动
	 *
	 * @param activityInstanceIds
	 *            要重新调用的活动列表
	 * @return Map
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public Map batchRedoInvokeActivity(String[] activityInstanceIds)
			throws ServiceException, RemoteException;

	/**
	 * 重新调用活动
	 *
	 * @param activityInstanceDTO
	 *            要重新调用的活动
	 * @throws NotFoundException
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public void redoInvokeActivity(String activityInstanceDTO)
			throws NotFoundException, ServiceException, RemoteException;

	/**
	 *获得指定表单字段当前活动或其后活动的首个活动的待接收工作项目
	 * @param processId  流程ID
	 * @param activityId 当前活动ID
	 * @return Map 所获得的表单字段对应的Map
	 */
	public Map fetchFormFieldAcessItems(String processId, String activityId)
			throws NotFoundException, RemoteException;

	/**
	 * Takes processDefId and returns a raw Map. putParameterValuesOfProcess below is keyed by
	 * processId, not processDefId.
	 */
	public Map getFormalParametersOfProcess(String processDefId)
			throws ServiceException, RemoteException;

	/**
	 * paramSet is serialized for the remote call, so its keys and values must be Serializable.
	 * Changes the server makes to it do not reach the caller's Map.
	 */
	public void putParameterValuesOfProcess(String processId, Map paramSet)
			throws NotFoundException, ServiceException, RemoteException;

	/**
	 * Unlike addCustomActivity(String, List, List, String), this declares neither
	 * CannotParserRelationalManException nor CannotParserParticipantException. The overload
	 * further down takes remark and toUserId instead of parameter and customSqlList.
	 */
	public void addCustomParallelActivity(String parameter,
			List customSqlList) throws ServiceException,
			CannotAddCustomActToMustComeBackActException, RemoteException;

	/**
	 * 加签<br>
	 * 本方法外部可调用
	 *
	 * @param remark 选择的流程ID或者活动ID，并以:分割 例如：流程ID:活动ID
	 * @param toUserId 加签的接收人ID
	 * @throws ServiceException
	 * @throws CannotAddCustomActToMustComeBackActException
	 * @throws RemoteException
	 */
	public void addCustomActivity(String remark, String toUserId)
			throws ServiceException, CannotAddCustomActToMustComeBackActException,
			RemoteException;

	/**
	 * Parallel counterpart of addCustomActivity(String remark, String toUserId) above, with the
	 * same two String parameters in the same order.
	 */
	public void addCustomParallelActivity(String remark, String toUserId)
			throws ServiceException, CannotAddCustomActToMustComeBackActException,
			CannotAddCustomActToMustComeBackActException, RemoteException;

	/**
	 * Takes activityInstId where assignRelevantData takes activityId. All three parameters are
	 * Strings, so the compiler does not check their order.
	 */
	public void assignRelevantDataBySerialNo(String processId,
			String activityInstId, String actAssRelid) throws
			NotFoundException, ServiceException, RemoteException;
	/**
	 * 并行及串行加签<br>
	 * 本方法外部可调用
	 *
	 * @throws ServiceException
	 * @throws CannotAddCustomActToMustComeBackActException
	 * @throws RemoteException
	 * @param parameter String
	 * @param customSqlList List
	 */
	public void addCustomParallelAndSerialActivity(String parameter,
			List customSqlList) throws ServiceException,
			CannotAddCustomActToMustComeBackActException, RemoteException;


	/**
		 * 并行及串行加签<br>
		 * 本方法外部可调用
		 *
		 * @param parameter
		 *            参数
		 * @param taskAreId
		 *            工作项目ID
		 * @param userId
		 *            用户ID
		 * @param customSqlList
		 *            自定义语句列表
		 * @throws ServiceException
		 * @throws CannotAddCustomActToMustComeBackActException
		 */
		public Map addCustomParallelAndSerialActivity(String parameter, String taskAreId, String userId,
					List customSqlList) throws ServiceException,
					CannotAddCustomActToMustComeBackActException, RemoteException;

		/**
		 * The overload further down adds decisionRuleId as a sixth String. With five String
		 * parameters here, a call with arguments in the wrong order still compiles.
		 */
		public void addDecisionRuleListAct(String currentActId, String processId,
				String remark, String curUserId, String decAssignees) throws ServiceException,
				NotFoundException, RemoteException;

	/**
	 * Takes a remark and a List of taskAreaIds, and declares only ServiceException and
	 * RemoteException.
	 */
	public void addBlockActPosteriorAct(String remark, List taskAreaIds)
		throws ServiceException, RemoteException;

	/**
	 * Takes the same arguments and declares the same exceptions as addBlockActPosteriorAct above.
	 */
	public void addBlockActPosteriorParallelAct(String remark, List taskAreaIds)
		throws ServiceException, RemoteException;

    /**
     * Batch form of managementChangeWorkItemOwner below. It declares only RemoteException, so the
     * checked exceptions of the single-item form cannot propagate from it; its result comes back
     * as a raw Map.
     */
    public Map managementChangeWorkItemsOwner(String bicholShiftObj, List workItemAtFrontedDTO)
        throws RemoteException;

    /**
     * Single-item owner change; workItemDTO is a String. Same argument shape and declared
     * exceptions as managementReassignWorkItem.
     */
    public void managementChangeWorkItemOwner(String workItemDTO, String fromUser, String toUser, String remark)
                                 throws WorkItemAlreadyClosedException, ServiceException, CannotParserResponsibleException, RemoteException;

    /**
     * Returns a String. The three String parameters (parameter, cloneCustomActState,
     * parallelOrSerialType) are positional only, so the compiler does not check their order.
     */
    public String addCloneSerialActivity(String parameter, String cloneCustomActState,String parallelOrSerialType) throws ServiceException, RemoteException;
    
    
	/**
	 * 加签
	 * @param currentActId
	 * @param processId
	 * @param remark
	 * @param curUserId
	 * @throws ServiceException
	 * @throws NotFoundException
	 * @throws RemoteException
	 */
	public void addDecisionRuleListAct(String currentActId, String processId,
			 String remark, String curUserId,String decAssignees,String decisionRuleId) throws ServiceException,
			NotFoundException, RemoteException;
	  /**
	   * Counterpart of removeWorkAssignmentLable below, with the same parameters and exceptions.
	   */
	  public void addWorkAssignmentLable(String workItemId, String label)
		  throws ServiceException, RemoteException;
	  public void removeWorkAssignmentLable(String workItemId, String label)
		  throws ServiceException, RemoteException;
	  
	  
	/**
	 * Fourth addCustomParallelAndSerialActivity overload. It takes and returns an IFormInstance
	 * and, unlike the other overloads, declares no CannotAddCustomActToMustComeBackActException.
	 */
	public IFormInstance addCustomParallelAndSerialActivity(String remark,String taskAreaId, String userId, IFormInstance data)
    throws ServiceException,RemoteException;
	/**
	 * 
	 * @param p Process Instance
	 * @param fromActivityDefId
	 * @param participantlistId
	 * @param customSQLListId
	 * @param userId
	 * @return Process Instance
	 * @throws ServiceException
	 * @throws CannotParserRelationalManException
	 * @throws CannotParserParticipantException
	 * @throws CannotAddCustomActToMustComeBackActException
	 * @throws RemoteException
	 */
	public ProcessInstance addTempCustomActivity(ProcessInstance p,
			String fromActivityDefId, List participantlistId,
			List customSQLListId, String userId) throws ServiceException,
			CannotParserRelationalManException,
			CannotParserParticipantException,
			CannotAddCustomActToMustComeBackActException, RemoteException;
}
