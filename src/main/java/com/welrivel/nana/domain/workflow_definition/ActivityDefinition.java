package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.NotFoundException;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ActivityStartOrFinishMode;
import com.welrivel.nana.domain.workflow_definition.enumTypes.AskActivityReexecuteType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.DealOvertimeActivityType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.DurationUnitType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ManualReassignType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.MultiUserMode;
import com.welrivel.nana.domain.workflow_definition.enumTypes.PerformType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.UnReexecuteType;
import com.welrivel.nana.domain.workflow_engine.notification.NotificationContent;
import com.welrivel.nana.domain.workflow_engine.notification.NotificationContentType;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * This is the definition of one activity in a process, addressed by its id. Notice, adding and
 * reassign authorities are int bit sets tested with masks. Enum settings are filled lazily from
 * the DEFAULT_ constants on first read. Collections are created lazily, as a HashSet for DTOs and
 * as the persistence ManageableSet otherwise.
 */
public class ActivityDefinition extends MajorElement {

	private static final NaNaLog log = NaNaLogFactory.getLog(ActivityDefinition.class);

	/**
	 * <p>
	 * 节点ID采用分隔符（逗号）分隔
	 * </p>
	 *
	 */
	public static final String SEPARATOR_CHAR = ",";

	/**
	 * <p>
	 * 是否允许加添后续节点(动态增减）。
	 * </p>
	 *
	 */
	public static final int DEFAULT_ADDING_ACTIVITY_AUTHORITY = 0;

	/**
	 * <p>
	 * 是否允许引用流程。
	 * </p>
	 *
	 */
	public static final boolean DEFAULT_ABLE_TO_INVOKE_REF_PROCESS = false;


	/**
	 * <p>
	 * 是否允许自由退回 默认允许自由退回
	 * </p>
	 */
	public static final AskActivityReexecuteType DEFAULT_ABLE_TO_ASK_ACTIVITY_REEXECUTE_TYPE = AskActivityReexecuteType.FREE_REEXECUTE_DEFAULT_DIRECTLY_COMEBACK;

	/**
	 * <p>
	 * 是否允许被跳过。
	 * </p>
	 *
	 */
	public static final boolean DEFAULT_BYPASSABLE = true;

	/**
	 * <p>
	 * 是否允许取回操作，默认为true
	 * </p>
	 *
	 */
	public static final boolean DEFAULT_REGAINABLE = true;

	/**
	 * <p>
	 * 是否允许批量处理。
	 * </p>
	 *
	 */
	public static final boolean DEFAULT_BATCH_PERFORMABLE = false;

	/**
	 * <p>
	 * 是否要求指定部门。
	 * </p>
	 *
	 */
	public static final boolean DEFAULT_REQUIRED_TO_SPECIFY_ORG_UNIT = false;

	/**
	 * <p>
	 * 是否需要进行安全性检测。
	 * </p>
	 *
	 */
	public static final boolean DEFAULT_SECURED = false;

	/**
	 * <p>
	 * 超时处理。
	 * </p>
	 *
	 */
	public static final DealOvertimeActivityType DEFAULT_DEAL_OVERTIME_TYPE = DealOvertimeActivityType.SEND_NOTIFICATION;

	/**
	 * <p>
	 * 是否为首个节点的默认值
	 * </p>
	 */
	public static final boolean DEFAULT_FIRST_ACTIVITY = false;

	/**
	 * <p>
	 * 完成工作比例
	 * </p>
	 *
	 */
	public static final short DEFAULT_FINISH_WORK_PERCENTAGE = 100;

	/**
	 * <p>
	 * 是否多次通知
	 * </p>
	 *
	 */
	public static final boolean DEFAULT_MULTI_NOTIFICATION = true;

	/**
	 * <p>
	 * 多次通知间隔时间
	 * </p>
	 *
	 */
	public static final int DEFAULT_MULTI_NOTIFICATION_INTERVAL_TIME = -1;

	/**
	 * <p>
	 * 通知权限（公开通知）
	 * </p>
	 *
	 */
	public static final int DEFAULT_NOTICE_AUTHORITY = 1;

	/**
	 * <p>
	 * 多人分配一条工作时的模式
	 * </p>
	 *
	 */
	public static final MultiUserMode DEFAULT_MULTI_USER_MODE = MultiUserMode.FIRST_GET_FIRST_WIN;

	/**
	 * <p>
	 * 任务间隔通知时间的默认时间单位
	 * </p>
	 */
	public static final DurationUnitType DEFAULT_NOTIFICATION_INTERVAL_TIME_UNIT = DurationUnitType.HOUR;

	/**
	 * <p>
	 * 执行节点类型
	 * </p>
	 *
	 */
	public static final PerformType DEFAULT_PERFORM_TYPE = PerformType.NORMAL;

	/**
	 *
	 * 公开的通知。
	 *
	 */
	public static final int PUBLIC_NOTICE_AUTHORITY = 0x00000001;//1

	/**
	 *
	 * 私有的通知。
	 *
	 */
	public static final int PRIVATE_NOTICE_AUTHORITY = 0x00000002;//2

	/**
	 * <p>
	 * 是否允许添加前置节点。
	 * </p>
	 *
	 */
	public static final int ADD_PRIOR_ACTIVITY_AUTHORITY = 0x00000001;//1

	/**
	 * <p>
	 * 是否允许添加后置节点。
	 * </p>
	 *
	 */
	public static final int ADD_POSTERIOR_ACTIVITY_AUTHORITY = 0x00000002;//2

	/**
	 * <p>
	 * 完成模式的默认值。
	 * </p>
	 *
	 */
	public static final ActivityStartOrFinishMode FINISH_MODE_DEFAULT_TYPE = ActivityStartOrFinishMode.AUTOMATIC;

	/**
	 * <p>
	 * 启动模式的默认值。
	 * </p>
	 *
	 */
	public static final ActivityStartOrFinishMode START_MODE_DEFAULT_TYPE = ActivityStartOrFinishMode.AUTOMATIC;

	public static final boolean DEFAULT_REQUIRED_TO_TRANS_FORM_DATA = false;

	/**
	 * 增加流程标准节点待办 所属部门负责人 的标记
	 */
	public static final boolean UNIT_MANAGER = false;

	/**
	 * 增加流程标准节点待办 责任人 的标记
	 */
	public static final boolean RESPONSIBLE = false;

	/**
	 * 增加流程实例及节点
	 */
	public static final boolean PRO_INS_LEVEL = false;

	/**
	 * 流程实例节点是否预览
	 */
	public static final boolean PRINT_ACTIVITY = true;

	/**
	 * 人工改派给替代人
	 */
	public static final int MANUAL_REASSIGN_TO_SUBSTITUTE_AUTHORITY = 0x00000001;

	/**
	 * 自动改派
	 */
	public static final int AUTOMATIC_REASSIGN_AUTHORITY = 0x00000002;

	/**
	 * 人工改派并改派人
	 */
	public static final int MANUAL_REASSIGN_AND_CHANGE_OWNER_AUTHORITY = 0x00000004;


	/**
	 * <p>
	 * 判断当前节点获取下一节点时的限制类型
	 * </p>
	 *
	 */
	public static final UnReexecuteType DEFAULT_UNREEXECUTE_TYPE = UnReexecuteType.INCLUDE;

	public static final boolean DISNOTICESEND = false;

	/**
	 * 判断私有通知权限。<br>
	 * 0000 0002 方法中与按位与结果判断 权限
	 *
	 */
	public static boolean isPrivateNoticeAuthority( final int pNoticeAuthority ) {
		// A negative value never counts as having the bit, even when the bit is set. For example,
		// -1 gives false, while 2 and 3 give true.
		return ( pNoticeAuthority >= 0 ) && ( ( pNoticeAuthority & PRIVATE_NOTICE_AUTHORITY ) != 0x00000000 );
	}

	/**
	 * 判断通知权限（公开通知）。<br>
	 * 0000 0001 方法中与按位与结果判断 权限
	 *
	 */
	public static boolean isPublicNoticeAuthority( final int pNoticeAuthority ) {
		// A negative value is rejected before the bit test. For example, -1 gives false, while 1
		// and 3 give true.
		return ( pNoticeAuthority >= 0 ) && ( ( pNoticeAuthority & PUBLIC_NOTICE_AUTHORITY ) != 0x00000000 );
	}

	/**
	 * 判断允许添加前置节点权限。 <br>
	 * 0000 0001 方法中与按位与结果判断 权限
	 *
	 */
	public static boolean isAddingPriorActivityAuthority( final int pAddActivityAuthority ) {
		// This applies the same sign rule as the notice checks. Bit 1 allows adding a prior
		// activity, and the default 0 allows neither kind of addition.
		return ( pAddActivityAuthority >= 0 ) && ( ( pAddActivityAuthority & ADD_PRIOR_ACTIVITY_AUTHORITY ) != 0x00000000 );
	}

	/**
	 * 判断允许添加后置节点权限。<br>
	 * 0000 0002 方法中与按位与结果判断 权限
	 *
	 */
	public static boolean isAddingPosteriorActivityAuthority( final int pAddActivityAuthority ) {
		// Bit 2 allows adding a posterior activity, and negative values give false.
		return ( pAddActivityAuthority >= 0 ) && ( ( pAddActivityAuthority & ADD_POSTERIOR_ACTIVITY_AUTHORITY ) != 0x00000000 );
	}

	/**
	 * 获取人工改派类型，包括手动改派到替代人、手动改派改变责任人
	 */
	public static ManualReassignType getManualReassignType(int pReassignAuthority) {
		int tAllManualReassignValue = MANUAL_REASSIGN_TO_SUBSTITUTE_AUTHORITY | MANUAL_REASSIGN_AND_CHANGE_OWNER_AUTHORITY;
		// Only the two manual bits survive the mask (1 | 4 = 5), so the automatic bit never
		// reaches ManualReassignType.valueOf. For example, the default authority 3 becomes 1, 7
		// becomes 5, and -1 becomes 5. The argument passed on is always 0, 1, 4 or 5.
		return ManualReassignType.valueOf(pReassignAuthority & tAllManualReassignValue);
	}
	/**
	 * <p>
	 * 节点类型，IActivityType 的实例。
	 * </p>
	 *
	 */
	private IActivityType activityType;

	private String activityTypeOID;





	/**
	 * <p>
	 * 是否允许设置流程引用。
	 * </p>
	 *
	 */
	private boolean ableToInvokeRefProcess = DEFAULT_ABLE_TO_INVOKE_REF_PROCESS;

	/**
	 * <p>
	 * 是否要求系统用默认模板填充通知，或者用用户提供的内容填充通知。
	 * </p>
	 *
	 * @see #fetchNotificationContent(Locale)
	 *
	 */
	private boolean applyDefaultNoticeContent = true;



	/**
	 * 是否允许退回操作
	 */
	private AskActivityReexecuteType ableToAskActivityReexecuteType = DEFAULT_ABLE_TO_ASK_ACTIVITY_REEXECUTE_TYPE;


	/**
	 * <p>
	 * 是否允许加添后续节点。
	 * </p>
	 *
	 */
	private int addingActivityAuthority = DEFAULT_ADDING_ACTIVITY_AUTHORITY;
	/**
	 * 所属容器
	 */
	private IActivityDefContainer container;
	/**
	 * 批量处理
	 */
	private boolean batchPerformable = DEFAULT_BATCH_PERFORMABLE;

	/**
	 * 是否允许跳过
	 */
	private boolean bypassable = DEFAULT_BYPASSABLE;

	/**
	 * 是否可以取回(默认可以取回)
	 */
	private boolean regainable = DEFAULT_REGAINABLE;

	/**
	 * This is held separately from container. setContainer does not update it, and neither setter
	 * checks the other.
	 */
	private String containerOID;

	/**
	 *
	 * 期限集合
	 *
	 */
	private Collection deadlines = null;

	/**
	 * 描述
	 */
	private String description = null;

	/**
	 * 描述文档
	 */
	private String documentation = null;

	/**
	 * 完成时模式
	 */
	private ActivityStartOrFinishMode finishMode;

	/**
	 * 图标
	 */
	private String icon = null;

	/**
	 * <p>
	 * 时限，单位见 getLimitDurationUnit()。
	 * </p>
	 *
	 */
	private float limit;

	/**
	 * This is a bit set of PUBLIC_NOTICE_AUTHORITY (1) and PRIVATE_NOTICE_AUTHORITY (2). The
	 * default 1 means public only.
	 */
	private int noticeAuthority = DEFAULT_NOTICE_AUTHORITY;


	/**
	 * 执行者ID
	 */
	private String performerIds = null;

	/**
	 * 优先级
	 */
	private String priority = null;

	/**
	 *
	 * 提交时是否要求指定部门信息。
	 *
	 */
	private boolean requiredToSpecifyOrgUnit = DEFAULT_REQUIRED_TO_SPECIFY_ORG_UNIT;

	/**
	 * 改派权限
	 */
	private int reassignableAuthority = MANUAL_REASSIGN_TO_SUBSTITUTE_AUTHORITY | AUTOMATIC_REASSIGN_AUTHORITY;

	private String simulationInformationOID;

	/**
	 *
	 * 设置有关仿真要求的信息。
	 *
	 * @see com.welrivel.nana.domain.workflow_definition.SimulationInformation
	 *
	 */
	private SimulationInformation simulationInformation = null;

	/**
	 *
	 * 是否需要对成员进行权限性检查。
	 *
	 */
	private boolean secured = DEFAULT_SECURED;

	/**
	 * 启动模式
	 */
	private ActivityStartOrFinishMode startMode;

	/**
	 * 限制
	 */
	private Collection transitionRestrictions = null;

	/**
	 * 配合UnReexecuteType进行判断，首先要与UnReexecuteType连用
	 * 判断:UnReexecuteType.INCLUDE是包含在unReexcuteActIds中，是不允许重返执行的
	 * 	   UnReexecuteType.EXCLUDE是不包含在unReexcuteActIds中，是不允许重返执行的.
	 *
	 */
	private String unReexcuteActIds = null;

	/**
	 *
	 * 不允许重返执行节点的判断类型
	 *
	 */
	private UnReexecuteType unReexecuteType = DEFAULT_UNREEXECUTE_TYPE;

	/**
	 * 决定一条工作是否需要进行流转(转办之后)，默认为false不需要流转
	 */
	private boolean requiredToTransForm = DEFAULT_REQUIRED_TO_TRANS_FORM_DATA;

	/**
	 * 增加待办标准(流程模版)
	 * 所属部门负责人
	 */
	private boolean unitManager = UNIT_MANAGER;

	private boolean printActivity = PRINT_ACTIVITY;

	/**
	 * 增加待办标准(流程模版)
	 * 责任人
	 */
	private boolean responsible = RESPONSIBLE;

	private boolean disNoticeSend = DISNOTICESEND;
	private boolean proInsLevel = PRO_INS_LEVEL;


	/**
	 *
	 * 工作比例。
	 *
	 */
	private float finishWorkPercentage = DEFAULT_FINISH_WORK_PERCENTAGE;

	/**
	 * <p>
	 * 分配多用户的模式.
	 * </p>
	 *
	 */
	private MultiUserMode multiUserMode;

	/**
	 * 角色名称
	 */
	private String processRole;
	/**
	 * <p>
	 * The (optional) set of attached decisions.
	 * </p>
	 *
	 */
	private String decisionRuleListOID;
	/**
	 * <p>
	 * The (optional) set of attached decisions.
	 * </p>
	 *
	 */
	private DecisionRuleList decisionRuleList;

	/**
	 *
	 * Information overridden about the view bound to this activity.
	 *
	 */
	private String boundViewInformationOID;
	/**
	 *
	 * Information overridden about the view bound to this activity.
	 *
	 */
	private BoundViewInformation boundViewInformation;

	/**
	 *
	 * Represents an access definition for a form field.
	 *
	 */
	private String formFieldAccessDefinitionOID;
	/**
	 *
	 * Represents an access definition for a form field.
	 *
	 */
	private FormFieldAccessDefinition formFieldAccessDefinition;


	/**
	 * 超时、超期处理方式
	 */
	private DealOvertimeActivityType dealOvertimeActivityType;

	/**
	 * 节点执行类型
	 */
	private PerformType performType;

	/**
	 * 第一次通知到第N次通知的间隔时间，单位见notificationIntervalTimeUnit
	 * 默认为-1如果不指定下次通知时间则表示延用上次通知时间。
	 * 只有isMultiNotification = true下才有效
	 */
	private int multiNotificationIntervalTime = DEFAULT_MULTI_NOTIFICATION_INTERVAL_TIME;

	/**
	 * 任务间隔通知时间单位
	 */
	private DurationUnitType notificationIntervalTimeUnit;
	/**
	 * 此节点是否多次通知，true是默认的多次通知，如果false则只发送一次通知
	 */
	private boolean multiNotification = DEFAULT_MULTI_NOTIFICATION;
	/**
	 * 通知相关信息
	 */
	private Collection notificationContents;

	private String id;

	private String name;

	private String decisionPattern;

	private boolean isProcessTemplateActivity;//是否是流程模版的节点

	public ActivityDefinition() {
		super();
	}

	public IActivityType getActivityType() {
		return activityType;
	}

	public void setActivityType(final IActivityType pNewValue) {
		// Null is rejected, so once set the type can be replaced but never cleared.
		if (pNewValue == null) {
			throw new IllegalArgumentException("The attribute 'activityType' cannot be null.");
		}
		activityType = pNewValue;
	}

	/**
	 * Get the deadline collection, creating it on first use.
	 *
	 * @return Collection of deadlines.
	 */
	public Collection getDeadlines() {
		if (deadlines == null) {
			// DTO instances get a plain HashSet. Others get the persistence ManageableSet, which
			// is loaded by name at run time, so that class must be on the classpath when a non-DTO
			// instance first reads the collection. Any load or instantiation failure surfaces as a
			// RuntimeException carrying the cause. The getter never returns null, because a null
			// stored through setDeadlines is replaced on the next read.
			if (super.isDto()) {
				deadlines = new HashSet();
			} else {
				try {
					deadlines = (Collection) Class.forName("com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
				} catch (Exception e) {
					throw new RuntimeException("Fail to initialize collection-attribute.", e);
				}
			}
		}
		return deadlines;
	}

	public void setDeadlines(final Collection pNewValue) {
		deadlines = pNewValue;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(final String pNewValue) {
		description = pNewValue;
	}

	public String getDocumentation() {
		return documentation;
	}

	public void setDocumentation(final String pNewValue) {
		documentation = pNewValue;
	}

	public ActivityStartOrFinishMode getFinishMode() {
		// A null finish mode, including one stored by setFinishMode(null), is replaced by
		// AUTOMATIC on the next read, and that value is kept. The other enum getters follow the
		// same pattern with their own DEFAULT_ constants.
		if (finishMode == null) {
			finishMode = FINISH_MODE_DEFAULT_TYPE;
		}
		return finishMode;
	}

	public void setFinishMode(final ActivityStartOrFinishMode pNewValue) {
		finishMode = pNewValue;
	}

	public float getFinishWorkPercentage() {
		return finishWorkPercentage;
	}

	public void setFinishWorkPercentage(final float pNewValue) {
		finishWorkPercentage = pNewValue;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(final String pNewValue) {
		icon = pNewValue;
	}

	public float getLimit() {
		return limit;
	}

	public void setLimit(final float pNewValue) {
		limit = pNewValue;
	}

	public MultiUserMode getMultiUserMode() {
		if (multiUserMode == null) {
			multiUserMode = DEFAULT_MULTI_USER_MODE;
		}
		return multiUserMode;
	}

	public void setMultiUserMode(final MultiUserMode pNewValue) {
		multiUserMode = pNewValue;
	}

	public String getPerformerIds() {
		return performerIds;
	}

	/**
	 * Set the performer ids; an Implementation activity requires a non-empty value.
	 */
	public void setPerformerIds(final String pNewValue) {
		// This check reads the current activity type, so it applies only if setActivityType ran
		// first. In the other order, an empty value is accepted. Whitespace-only ids always pass.
		if (getActivityType() instanceof Implementation && (pNewValue == null || "".equals(pNewValue))) {
			throw new IllegalArgumentException("The attribute 'performerId' cannot be null or empty.");
		}
		performerIds = pNewValue;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(final String pNewValue) {
		priority = pNewValue;
	}

	public String getProcessRole() {
		return processRole;
	}

	public void setProcessRole(final String pNewValue) {
		processRole = pNewValue;
	}

	public String getSimulationInformationOID() {
		return simulationInformationOID;
	}

	public void setSimulationInformationOID(final String pNewValue) {
		simulationInformationOID = pNewValue;
	}

	public SimulationInformation getSimulationInformation() {
		return simulationInformation;
	}

	public void setSimulationInformation(final SimulationInformation pNewValue) {
		simulationInformation = pNewValue;
	}

	public ActivityStartOrFinishMode getStartMode() {
		if (startMode == null) {
			startMode = START_MODE_DEFAULT_TYPE;
		}
		return startMode;
	}

	public void setStartMode(final ActivityStartOrFinishMode pNewValue) {
		startMode = pNewValue;
	}

	/**
	 * Get the transition restriction collection, creating it on first use.
	 *
	 * @return Collection of transition restrictions.
	 */
	public Collection getTransitionRestrictions() {
		if (transitionRestrictions == null) {
			// This uses the same lazy creation as getDeadlines. isDto() at the first read decides
			// which collection kind is used from then on.
			if (super.isDto()) {
				transitionRestrictions = new HashSet();
			} else {
				try {
					transitionRestrictions = (Collection) Class.forName("com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
				} catch (Exception e) {
					throw new RuntimeException("Fail to initialize collection-attribute.", e);
				}
			}
		}
		return transitionRestrictions;
	}

	public void setTransitionRestrictions(final Collection pNewValue) {
		transitionRestrictions = pNewValue;
	}

	public void addTransitionRestriction(final TransitionRestriction pMember) {
		if (pMember == null) {
			throw new IllegalArgumentException("The argument 'pMember' cannot be null.");
		}
		// Duplicates are detected by the collection's add result. Only a newly added restriction
		// is stamped with this activity's OID as its containerOID. A rejected duplicate keeps
		// whatever containerOID it had.
		boolean tResult = getTransitionRestrictions().add(pMember);
		if (tResult == false) {
			String tKeyValue = pMember.getOID();
			log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is " + tKeyValue);
		} else {
			pMember.setContainerOID(getOID());
		}
	}

	public void addDeadline(final Deadline pMember) {
		if (pMember == null) {
			throw new IllegalArgumentException("The argument 'pMember' cannot be null.");
		}
		// The same rule as addTransitionRestriction applies. Only a newly added deadline gets
		// getOID() as it is at that moment, and a later change of this OID is not copied to
		// members already added.
		boolean tResult = getDeadlines().add(pMember);
		if (tResult == false) {
			String tKeyValue = pMember.getOID();
			log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is " + tKeyValue);
		} else {
			pMember.setContainerOID(getOID());
		}
	}

	public String getDecisionRuleListOID() {
		return decisionRuleListOID;
	}

	public void setDecisionRuleListOID(final String pNewValue) {
		decisionRuleListOID = pNewValue;
	}

	public DecisionRuleList getDecisionRuleList() {
		return decisionRuleList;
	}

	public void setDecisionRuleList(final DecisionRuleList pNewValue) {
		decisionRuleList = pNewValue;
	}

	public IActivityDefContainer getContainer() {
		return container;
	}

	public void setContainer(final IActivityDefContainer pNewValue) {
		container = pNewValue;
	}

	public String getContainerOID() {
		return containerOID;
	}

	public void setContainerOID(final String pNewValue) {
		containerOID = pNewValue;
	}

	public String getActivityTypeOID() {
		return activityTypeOID;
	}

	public void setActivityTypeOID(String activityTypeOID) {
		this.activityTypeOID = activityTypeOID;
	}

	public String getBoundViewInformationOID() {
		return boundViewInformationOID;
	}

	public void setBoundViewInformationOID(final String pNewValue) {
		boundViewInformationOID = pNewValue;
	}

	public BoundViewInformation getBoundViewInformation() {
		// This never returns null. A missing BoundViewInformation is created on the first read and
		// kept, so a read alone attaches an empty object.
		if (boundViewInformation == null) {
			boundViewInformation = new BoundViewInformation();
		}
		return boundViewInformation;
	}

	public void setBoundViewInformation(final BoundViewInformation pNewValue) {
		boundViewInformation = pNewValue;
	}

	public String getFormFieldAccessDefinitionOID() {
		return formFieldAccessDefinitionOID;
	}

	public void setFormFieldAccessDefinitionOID(final String pNewValue) {
		formFieldAccessDefinitionOID = pNewValue;
	}

	public FormFieldAccessDefinition getFormFieldAccessDefinition() {
		return formFieldAccessDefinition;
	}

	public void setFormFieldAccessDefinition(final FormFieldAccessDefinition pNewValue) {
		formFieldAccessDefinition = pNewValue;
	}

	public DealOvertimeActivityType getDealOvertimeActivityType() {
		if (dealOvertimeActivityType == null) {
			dealOvertimeActivityType = DEFAULT_DEAL_OVERTIME_TYPE;
		}
		return dealOvertimeActivityType;
	}

	public void setDealOvertimeActivityType(final DealOvertimeActivityType pNewValue) {
		dealOvertimeActivityType = pNewValue;
	}

	public PerformType getPerformType() {
		if (performType == null) {
			performType = DEFAULT_PERFORM_TYPE;
		}
		return performType;
	}

	public void setPerformType(final PerformType pNewValue) {
		performType = pNewValue;
	}

	public int getMultiNotificationIntervalTime(){
		return multiNotificationIntervalTime;
	}

	/**
	 * 第一次通知到第N次通知的间隔时间<br/>
	 * 只有在isMultiNotification = true的情况下
	 * 此参数才有效
	 *
	 * @param pNewValue
	 */
	public void setMultiNotificationIntervalTime( int pNewValue){
		this.multiNotificationIntervalTime = pNewValue;
	}

	/**
	 * 任务间隔通知时间单位
	 *
	 * @return
	 */
	public DurationUnitType getNotificationIntervalTimeUnit() {
		// A null unit reads as HOUR and is stored. The interval only applies when
		// multiNotification is true.
		if(notificationIntervalTimeUnit == null) {
			this.notificationIntervalTimeUnit = DEFAULT_NOTIFICATION_INTERVAL_TIME_UNIT;
		}
		return notificationIntervalTimeUnit;
	}

	public void setNotificationIntervalTimeUnit(DurationUnitType pNewValue) {
		this.notificationIntervalTimeUnit = pNewValue;
	}

	public boolean isMultiNotification() {
		return multiNotification;
	}

	public void setMultiNotification(boolean pNewValue){
		this.multiNotification = pNewValue;
	}

	/**
	 * get  apply default notice template of notiftion.
	 *
	 * @return the apply default notice template of notiftion
	 */
	public boolean getApplyDefaultNoticeContent() {
		return applyDefaultNoticeContent;
	}

	/**
	 * set apply default notice template of notiftion.
	 *
	 * @param pNewValue the apply default notice template of notiftion.
	 */
	public void setApplyDefaultNoticeContent(final boolean pNewValue) {
		applyDefaultNoticeContent = pNewValue;
	}

	/**
	 * Get the Notifiable Collection.
	 *
	 * @return Collection of Notifiables.
	 */
	public Collection getNotificationContents() {
		if (notificationContents == null) {
			// This uses the same lazy creation as getDeadlines and getTransitionRestrictions.
			if (super.isDto()) {
				notificationContents = new java.util.HashSet();
			} else {
				try {
					notificationContents = (Collection) Class.forName("com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
				} catch (Exception e) {
					throw new RuntimeException("Fail to initialize collection-attribute.", e);
				}
			}
		}
		return notificationContents;
	}

	/**
	 * Set the NotificationContent collection.
	 *
	 * @param pNewValue
	 *        The new Notifiable Collection.
	 */
	public void setNotificationContents(final Collection pNewValue) {
		notificationContents = pNewValue;
	}

	/**
	 * Add a Notifiable Member to the collection.
	 *
	 * @param pMember
	 *        The new Notifiable.
	 * @throws IllegalArgumentException
	 *         The argument 'pMember' is null or not of an accepted content type.
	 */
	public void addNotificationContent(final NotificationContent pMember) {
		// Only ACTIVITY_DISTRIBUTE_WORKITEM and BYPASS_BY_AUTOAGENT_EXECUTION_COMMENT contents are
		// accepted. The null test comes first, so a null member gets IllegalArgumentException
		// rather than a NullPointerException.
		if (pMember == null || !( pMember.getContentType().equals(NotificationContentType.ACTIVITY_DISTRIBUTE_WORKITEM) || pMember.getContentType().equals(NotificationContentType.BYPASS_BY_AUTOAGENT_EXECUTION_COMMENT))) {
			throw new IllegalArgumentException("The argument 'pMember' cannot be null or is not ACTIVITY_DISTRIBUTE_WORKITEM/BYPASS_BY_AUTOAGENT_EXECUTION_COMMENT type.");
		}
		boolean isContains = false;
		for(Iterator tIter = this.getNotificationContents().iterator(); tIter.hasNext();){
			NotificationContent tTemp = (NotificationContent)tIter.next();
			// Duplicates are judged by locale plus content type, not by the collection's equality,
			// so at most one content is kept per pair. The loop visits every element and does not
			// stop at the first hit.
			if(tTemp.getLocale().equals(pMember.getLocale())
					&& tTemp.getContentType().equals(pMember.getContentType())){
				isContains = true;
			}
		}


		// A duplicate is only logged. The existing content stays and the new one is dropped, so
		// replacing a content means removing the old one first.
		if (isContains) {
			Object tKey = pMember.getLocale();
			log.debug("The argument 'pMember' is duplicate. The LocaleType of 'pMember' is " + tKey +
					", and ContentTypeof 'pMember' is " + pMember.getContentType());
		} else {
			Collection tHostCollection = this.getNotificationContents();
			tHostCollection.add(pMember);


		}
	}

	/**
	 * Remove a Notification Member as the Argument.
	 *
	 * @param pMember
	 *        The Member to be removed.
	 */
	public void removeNotificationContent(final NotificationContent pMember) {
		if (pMember == null) {
			throw new IllegalArgumentException("The argument 'pMember' cannot be null");
		}
		// Removal relies on the collection's own equality of members, not on the locale and
		// content type pair used when adding. A member that is not found is only logged.
		boolean tResult = getNotificationContents().remove(pMember);
		if (tResult == false) {
			Object tKeyValue = pMember.getOID();
			log.debug("The argument 'pMember' does not exist. The key of the 'pMember' is " + tKeyValue);
		}
	}
	/**
	 * get authority of adding activity node. <br/>
	 * <p>
	 * Binary calculation between bits.<br/>
	 * For example:If the returned value is "00000000 00000000 00000000 00000001", <br/>
	 * Then it has ADD_PRIOR_ACTIVITY_AUTHORITY.
	 * </p>
	 * ADD_PRIOR_ACTIVITY_AUTHORITY = 0x00000001 </br/>
	 * ADD_POSTERIOR_ACTIVITY_AUTHORITY = 0x00000002
	 * <p>
	 *
	 * @return the adding activity authority.
	 *         <ul>
	 *         <li/>0 : has no adding activity authority.
	 *         </ul>
	 * @see #ADD_POSTERIOR_ACTIVITY_AUTHORITY
	 * @see #ADD_PRIOR_ACTIVITY_AUTHORITY
	 *
	 */
	public int getAddingActivityAuthority() {
		return addingActivityAuthority;
	}

	/**
	 * Set authority of adding activity node. <br/>
	 *
	 * @param pNewValue
	 *        authority of adding activity node. It must be a binary calculation bit.
	 * @throws IllegalArgumentException
	 *         It is a binary calculation bit out of range of bits.
	 * @see #ADD_POSTERIOR_ACTIVITY_AUTHORITY
	 * @see #ADD_PRIOR_ACTIVITY_AUTHORITY
	 */
	public void setAddingActivityAuthority(final int pNewValue) {
		// Negative values are rejected first. After that, 0 is accepted, as is any value with bit
		// 1 or 2 set. Unknown bits ride along: 5 is accepted and stored as 5, while 4 is rejected.
		if (pNewValue < 0) {
			throw new IllegalArgumentException("Invalid value " + pNewValue);
		}
		//参数只能是0或者bit值
		if (pNewValue != 0x00000000 && (pNewValue & (ADD_PRIOR_ACTIVITY_AUTHORITY | ADD_POSTERIOR_ACTIVITY_AUTHORITY)) == 0x00000000) {
			throw new IllegalArgumentException("Invalid value " + pNewValue);//表明pNewValue不含任何已知权限位
		}
		addingActivityAuthority = pNewValue;
	}
	/**
	 * get Notification Authority.<br/>
	 * <p>
	 * Bitwise operation.<br/>
	 * For example:If the value is: <br/>
	 * 00000000 00000000 00000000 00000001, it has PUBLIC_NOTICE_AUTHORITY.<br/>
	 * 00000000 00000000 00000000 00000010, it has PRIVATE_NOTICE_AUTHORITY.
	 * </p>
	 * PUBLIC_NOTICE_AUTHORITY = 0x00000001 </br/>
	 * PRIVATE_NOTICE_AUTHORITY = 0x00000002
	 * @return Notification Authority.
	 * @see #PRIVATE_NOTICE_AUTHORITY
	 * @see #PUBLIC_NOTICE_AUTHORITY
	 *
	 */
	public int getNoticeAuthority() {
		return noticeAuthority;
	}
	/**
	 * Set Notification Authority.<br/>
	 *
	 * @param pNewValue
	 *        It must be PUBLIC_NOTICE_AUTHORITY、PRIVATE_NOTICE_AUTHORITY、
	 *        PUBLIC_NOTICE_AUTHORITY|PRIVATE_NOTICE_AUTHORITY、and 0.
	 * @throws IllegalArgumentException
	 *         If enter a illegal authority value.
	 * @see #PRIVATE_NOTICE_AUTHORITY
	 * @see #PUBLIC_NOTICE_AUTHORITY
	 *
	 */
	public void setNoticeAuthority(final int pNewValue) {
		// This follows the same rule as setAddingActivityAuthority, using the notice bits. The
		// values 0, 1, 2 and 3 are accepted, 4 is rejected, and 6 is accepted and stored as 6.
		if (pNewValue < 0) {
			throw new IllegalArgumentException("Invalid value " + pNewValue);
		}
		//参数只能是0或者bit值
		if (pNewValue != 0x00000000 && (pNewValue & (PRIVATE_NOTICE_AUTHORITY | PUBLIC_NOTICE_AUTHORITY)) == 0x00000000) {
			throw new IllegalArgumentException("Invalid value " + pNewValue);
		}
		this.noticeAuthority = pNewValue;
	}

	/**
	 * <p>
	 * 获取是否允许设置流程引用。
	 * </p>
	 *
	 */
	public boolean isAbleToInvokeRefProcess() {
		return ableToInvokeRefProcess;
	}

	/**
	 * <p>
	 * 设置是否允许设置流程引用。
	 * </p>
	 *
	 */
	public void setAbleToInvokeRefProcess(final boolean pNewValue) {
		ableToInvokeRefProcess = pNewValue;
	}

	public AskActivityReexecuteType getAbleToAskActivityReexecuteType() {
		return ableToAskActivityReexecuteType;
	}

	public void setAbleToAskActivityReexecuteType(AskActivityReexecuteType pNewValue) {
		ableToAskActivityReexecuteType = pNewValue;
	}



	/**
	 * <p>
	 * Indicates whether this activitydefinition can be performed batchly.
	 * </p>
	 *
	 */
	public boolean isBatchPerformable() {
		return batchPerformable;
	}

	/**
	 * Set the value indicating whether this activitydefinition can be perform batchly.
	 *
	 * @param pNewValue
	 *        The new value to indicate whether this activitydefinition can be perform batchly..
	 */
	public void setBatchPerformable(final boolean pNewValue) {
		batchPerformable = pNewValue;
	}

	public boolean isBypassable() {
		return bypassable;
	}

	public void setBypassable(boolean pNewValue) {
		bypassable = pNewValue;
	}

	public boolean isRegainable() {
		return regainable;
	}

	/**
	 * <p>
	 * 设置是否允许取回(默认允许取回)。
	 * </p>
	 *
	 */
	public void setRegainable(boolean pNewValue) {
		regainable = pNewValue;
	}

	/**
	 *
	 * Gets the setting based on manual, automatic, etc.
	 *
	 * @return reassignableAuthority
	 * @see #MANUAL_REASSIGN_TO_SUBSTITUTE_AUTHORITY
	 * @see #AUTOMATIC_REASSIGN_AUTHORITY
	 *
	 */
	public int getReassignableAuthority() {
		return reassignableAuthority;
	}

	/**
	 *
	 * Set the settings based on manual, automatic, etc.
	 *
	 * @param pNewValue
	 * @see #MANUAL_REASSIGN_TO_SUBSTITUTE_AUTHORITY
	 * @see #AUTOMATIC_REASSIGN_AUTHORITY
	 * @see #MANUAL_REASSIGN_AND_CHANGE_OWNER_AUTHORITY
	 *
	 */
	public void setReassignableAuthority(final int pNewValue) {
		// Unlike the adding and notice authority setters, this one stores any int as given,
		// including negative values and unknown bits.
		this.reassignableAuthority = pNewValue;
	}

	/**
	 *
	 * Determines whether manual reassignment to an alternate is enabled.
	 *
	 * @return true if manual reassignment to an alternate is enabled; false otherwise.
	 *
	 */
	public boolean isManualReassignToSubstitute() {
		// This tests a single bit. The default 3 includes it, so manual reassignment to a
		// substitute is on until cleared.
		return (this.getReassignableAuthority() & MANUAL_REASSIGN_TO_SUBSTITUTE_AUTHORITY) == MANUAL_REASSIGN_TO_SUBSTITUTE_AUTHORITY;
	}

	/**
	 *
	 * Determines whether manual reassignment to an alternate and change owner is enabled.
	 *
	 * @return true if manual reassignment to an alternate and change owner is enabled; false otherwise.
	 *
	 */
	public boolean isManualReassignAndChangeOwner() {
		// Bit 4 is not part of the default 3, so this is false until it is set.
		return (this.getReassignableAuthority() & MANUAL_REASSIGN_AND_CHANGE_OWNER_AUTHORITY) == MANUAL_REASSIGN_AND_CHANGE_OWNER_AUTHORITY;
	}

	/**
	 * 获取改派类型，包括手动改派到替代人、手动改派改变责任人
	 */
	public ManualReassignType getManualReassignType() {
		return getManualReassignType(this.getReassignableAuthority());
	}

	/**
	 *
	 * Sets whether manual reassignment to an alternate is enabled.
	 * Clearing the flag also clears the sign bit.
	 *
	 * @see #MANUAL_REASSIGN_TO_SUBSTITUTE_AUTHORITY
	 * @see #MANUAL_REASSIGN_AND_CHANGE_OWNER_AUTHORITY
	 *
	 */
	public void setManualAbleReassignToSubstitute(boolean pNewValue) {
		int tNewValue = getReassignableAuthority();
		if (pNewValue) {
			tNewValue = MANUAL_REASSIGN_TO_SUBSTITUTE_AUTHORITY | getReassignableAuthority();
		} else {
			// Clearing uses Integer.MAX_VALUE & ~bit, so the sign bit is dropped along with the
			// substitute bit. For example, 3 (substitute | automatic) becomes 0x7FFFFFFE & 3 = 2,
			// and a negative value such as -1 becomes 0x7FFFFFFE. Setting the flag only ORs the
			// bit in and leaves every other bit as it was, including the sign bit.
			tNewValue = (Integer.MAX_VALUE & ~MANUAL_REASSIGN_TO_SUBSTITUTE_AUTHORITY) & getReassignableAuthority();
		}
		setReassignableAuthority(tNewValue);
	}

	/**
	 *
	 * Sets whether manual reassignment to an alternate and change owner is enabled.
	 * Clearing the flag also clears the sign bit.
	 *
	 * @see #MANUAL_REASSIGN_TO_SUBSTITUTE_AUTHORITY
	 * @see #MANUAL_REASSIGN_AND_CHANGE_OWNER_AUTHORITY
	 *
	 */
	public void setManualAbleReassignAndChangeOwner(boolean pNewValue) {
		int tNewValue = getReassignableAuthority();
		if (pNewValue) {
			tNewValue = MANUAL_REASSIGN_AND_CHANGE_OWNER_AUTHORITY | getReassignableAuthority();
		} else {
			// This uses the same masking as the substitute flag, but for bit 4. With 7 stored,
			// 0x7FFFFFFB & 7 = 3, and the sign bit is cleared as well.
			tNewValue = (Integer.MAX_VALUE & ~MANUAL_REASSIGN_AND_CHANGE_OWNER_AUTHORITY) & getReassignableAuthority();
		}
		setReassignableAuthority(tNewValue);
	}

	/**
	 *
	 * Determines whether automatic reassignment is enabled.
	 *
	 * @return true if automatic reassignment is enabled; false otherwise.
	 *
	 */
	public boolean isAutomaticReassignable() {
		// Bit 2 is part of the default 3, so automatic reassignment is on until cleared.
		return (this.getReassignableAuthority() & AUTOMATIC_REASSIGN_AUTHORITY) == AUTOMATIC_REASSIGN_AUTHORITY;
	}

	/**
	 *
	 * Set whether automatic reassignment is enabled.
	 * Clearing the flag also clears the sign bit.
	 *
	 * @see #AUTOMATIC_REASSIGN_AUTHORITY
	 * @see #MANUAL_REASSIGN_TO_SUBSTITUTE_AUTHORITY
	 * @see #MANUAL_REASSIGN_AND_CHANGE_OWNER_AUTHORITY
	 *
	 */
	public void setAutomaticReassignable(boolean pNewValue) {
		int tNewValue = getReassignableAuthority();
		if (pNewValue) {
			tNewValue = AUTOMATIC_REASSIGN_AUTHORITY | getReassignableAuthority();
		} else {
			// This uses the same masking for bit 2. The default 3 becomes 0x7FFFFFFD & 3 = 1,
			// which leaves only manual reassignment to a substitute.
			tNewValue = (Integer.MAX_VALUE & ~AUTOMATIC_REASSIGN_AUTHORITY) & getReassignableAuthority();
		}
		setReassignableAuthority(tNewValue);
	}

	/**
	 * Whether an organization unit must be specified.
	 *
	 * @return true if an organization unit is required
	 */
	public boolean isRequiredToSpecifyOrgUnit() {
		return requiredToSpecifyOrgUnit;
	}

	/**
	 * Set whether an organization unit must be specified.
	 *
	 * @param pNewValue
	 *        true if an organization unit is required
	 */
	public void setRequiredToSpecifyOrgUnit(final boolean pNewValue) {
		requiredToSpecifyOrgUnit = pNewValue;
	}

	public boolean isRequiredToTransForm() {
		return requiredToTransForm;
	}

	public void setRequiredToTransForm(boolean pNewValue) {
		requiredToTransForm = pNewValue;
	}

	public void setUnitManager(boolean pUnitManager) {
		unitManager = pUnitManager;
	}

	public boolean isUnitManager() {
		return unitManager;
	}

	public void setResponsible(boolean pResponsible) {
		responsible = pResponsible;
	}

	public boolean isResponsible() {
		return responsible;
	}

	/**
	 *
	 * Checks whether the activity represented by this activity definition needs security enforcement.
	 *
	 * @return true if the activity definition needs security enforcement; false otherwise.
	 *
	 */
	public boolean isSecured() {
		return secured;
	}

	/**
	 *
	 * Set whether the activity represented by this activity definition needs security enforcement.
	 *
	 * @param pNewValue
	 *        The new setting indicating whether this activity is required security enforcement.
	 *
	 */
	public void setSecured(boolean pNewValue) {
		secured = pNewValue;
	}

	/**
	 * <p>
	 * 获取所有来到当前ActivityDefinition的TransitionDefinition。
	 * </p>
	 *
	 */
	public Collection fetchIncomingTransitionDefinitions() {
		String tCurrentActivityDefId = getId();
		Collection tIncomingTransitionDefs = new ArrayList();
		// The container must be set before transitions are fetched. A null container fails here.
		Iterator tIterTransitionDefs = this.getContainer().iteratorTransitionDefinitions();
		TransitionDefinition tTransitionDef = null;
		String tToActivityDefinitionId = null;
		while (tIterTransitionDefs.hasNext()) {
			tTransitionDef = (TransitionDefinition) tIterTransitionDefs.next();
			tToActivityDefinitionId = tTransitionDef.getToActivityDefinitionId();
			// Matching is by activity id, so every transition in the container must have a
			// non-null target id. Each transition targeting this id is collected once, in
			// container order.
			if (tToActivityDefinitionId.equals(tCurrentActivityDefId)) {
				tIncomingTransitionDefs.add(tTransitionDef);
			}
		}
		log.debug("The size of tIncomingTransitionDefs is " + tIncomingTransitionDefs.size());
		return tIncomingTransitionDefs;
	}

	/**
	 * <p>
	 * 获取所从ActivityDefinition去到的TransitionDefinition。
	 * </p>
	 *
	 */
	public Collection fetchOutgoingTransitionDefinitions() {
		Collection tOutgoingTransitionDefs = new java.util.HashSet();
		Iterator tIterTransitionRestrictions = iteratorTransitionRestrictions();
		TransitionRestriction tTransitionRestriction = null;
		Iterator tIterTransitionReferences = null;
		TransitionReference tTransitionReference = null;
		String tTransitionDefinitionId = null;
		TransitionDefinition tTransitionDefinition = null;
		while (tIterTransitionRestrictions.hasNext()) {
			log.debug("ActivityDefinition(OID=" + this.getOID() + ") has TransitionRestrictions.");
			tTransitionRestriction = (TransitionRestriction) tIterTransitionRestrictions.next();
			tIterTransitionReferences = tTransitionRestriction.iteratorTransitionReferences();
			while (tIterTransitionReferences.hasNext()) {
				tTransitionReference = (TransitionReference) tIterTransitionReferences.next();
				tTransitionDefinitionId = tTransitionReference.getTransitionDefinitionId();
				try {
					log.debug("Finding out TransitionDefinition from IActivityDefContainer.");
					// An id the container cannot resolve is logged and skipped, so the result can
					// be smaller than the number of references. The HashSet collapses a transition
					// referenced by several restrictions into a single entry.
					tTransitionDefinition = this.getContainer().findTransitionDefinition(tTransitionDefinitionId);
					tOutgoingTransitionDefs.add(tTransitionDefinition);
				} catch (NotFoundException e) {
					log.error("Cannot find the TransitionDefinition (Id: " + tTransitionDefinitionId + ") from IActivityDefContainer (OID:" +
						this.getContainer().getOID() + ")");
				}
			}
		}
		log.debug("The size of tOutgoingTransitionDefs is " + tOutgoingTransitionDefs.size());
		return tOutgoingTransitionDefs;
	}

	/**
	 * <p>
	 * 获取当前ActivityDefinition中limit属性所用模型中的指定时间单位。
	 * </p>
	 *
	 */
	public DurationUnitType getLimitDurationUnit() {
		IProcessDefinition tProcessDefinition = null;
		// Two kinds of container are handled: a ProcessDefinition directly, or an
		// ActivitySetDefinition, whose own container supplies the header. Any other container type
		// throws IllegalArgumentException. A null container also fails, because both instanceof
		// checks are false and getClass() is then called on null.
		if (this.getContainer() instanceof ProcessDefinition) {
			tProcessDefinition = (IProcessDefinition) this.getContainer();
		} else if (this.getContainer() instanceof ActivitySetDefinition) {
			tProcessDefinition = ((ActivitySetDefinition) this.getContainer()).getContainer();
		} else {
			throw new IllegalArgumentException(
					"The container of ActivityDefinition is not handled. Its instance is " + getContainer().getClass());
		}
		// The unit comes from the process header, so all activities of one process read their
		// limit in the same unit.
		ProcessDefinitionHeader tHeader = tProcessDefinition.getHeader();
		return tHeader.getDurationUnit();
	}

	/**
	 * Get an iterator over the transition restrictions.
	 *
	 * @return Iterator of the transition restrictions.
	 */
	public Iterator iteratorTransitionRestrictions() {
		return this.getTransitionRestrictions().iterator();
	}

	/**
	 * Find the NotificationContent matching the locale and content type,
	 * falling back to one in Locale.US.
	 *
	 * @param pLocale
	 *        The locale for the Notification.
	 * @param pNotificationContentType
	 *        the content type on the NotificationContent.
	 * @return The NotificationContent found, or null.
	 */
	public NotificationContent fetchNotificationContent(final Locale pLocale, final NotificationContentType pNotificationContentType) {
		NotificationContent tRtn = null;
		// An empty collection returns null without touching either argument.
		if (getNotificationContents().size() > 0) {
			Iterator tIterNotificationContents = getNotificationContents().iterator();
			NotificationContent tTemp = null;
			while (tIterNotificationContents.hasNext()) {
				tTemp = (NotificationContent) tIterNotificationContents.next();
				// An exact locale and type match returns at once. A Locale.US content of the right
				// type is only remembered as a fallback, and the last one seen wins. If nothing
				// matches, the result is null. pLocale and the type must be non-null whenever the
				// collection is non-empty.
				if (pLocale.equals(tTemp.getLocale()) &&
						pNotificationContentType.equals(tTemp.getContentType())) {
					tRtn = tTemp;
					return tRtn;
				} else if (Locale.US.equals(tTemp.getLocale()) &&
						pNotificationContentType.equals(tTemp.getContentType())) {
					tRtn = tTemp;
				}
			}
		}
		return tRtn;
	}

	public NotificationContent fetchNotificationContent(final Locale pLocale) {
		return fetchNotificationContent(pLocale, NotificationContentType.ACTIVITY_DISTRIBUTE_WORKITEM);
	}

	/**
	 * @see com.welrivel.nana.domain.workflow_definition.XpdlElement#getId()
	 */
	@Override
	public String getId() {
		return this.id;
	}

	/**
	 * @see com.welrivel.nana.domain.workflow_definition.XpdlElement#setId(java.lang.String)
	 */
	@Override
	public void setId(final String pNewValue) {
		// Only null and "" are rejected. A blank string such as " " is accepted.
		if (pNewValue == null || "".equals(pNewValue)) {
			throw new IllegalArgumentException("The attribute 'id' cannot be null or empty string.");
		}
		this.id = pNewValue;
	}

	/**
	 * @see com.welrivel.nana.domain.workflow_definition.MajorElement#getName()
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * @see com.welrivel.nana.domain.workflow_definition.MajorElement#setName(java.lang.String)
	 */
	@Override
	public void setName(final String pNewValue) {
		name = pNewValue;
	}

	/**
	 * Whether this is a block activity with a decision rule list.
	 *
	 * @return boolean
	 */
	public boolean isDecisionActivityDefinition() {
		// This is true only for a BlockActivity that has a decision rule list. Any other activity
		// type gives false even with a list attached.
		if (this.getActivityType() instanceof BlockActivity) {
			if (this.getDecisionRuleList() != null) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * This is a depth-first walk up the incoming transitions that collects every ancestor id into
	 * the caller's list, which is both input and output. Ids are appended in discovery order. Ids
	 * already in the list before the call count as visited, so their ancestors are not walked from
	 * them. This activity's own id is added when a loop leads back to it.
	 */
	public void fetchPreActDefId(List pPreActivityIdsSet) {
		Iterator tIterTransitionDefs = this.getContainer().iteratorTransitionDefinitions();
		TransitionDefinition tTransitionDef = null;
		String tToActivityDefinitionId = null;
		String tFromActivityDefinitionId = null;
		ActivityDefinition tFromActivityDefinition = null;
		while (tIterTransitionDefs.hasNext()) {
			tTransitionDef = (TransitionDefinition) tIterTransitionDefs.next();
			tToActivityDefinitionId = tTransitionDef.getToActivityDefinitionId();
			// Transitions match by id, not OID, so every transition in the container needs a
			// non-null target id.
			if (tToActivityDefinitionId.equals(this.getId())) {
				tFromActivityDefinitionId = tTransitionDef.getFromActivityDefinitionId();
				tFromActivityDefinition = tTransitionDef.getFromActivityDefinition();
				// The contains check before recursing is what stops a loop in the graph from
				// recursing forever. An id already present is neither added again nor walked
				// again.
				if (!pPreActivityIdsSet.contains(tFromActivityDefinitionId)) {
					pPreActivityIdsSet.add(tFromActivityDefinitionId);
				} else {
					continue;
				}
				// Recursion follows the linked from-activity object, which must be non-null for
				// every incoming transition. The next scan uses that activity's own container.
				tFromActivityDefinition.fetchPreActDefId(pPreActivityIdsSet);
			}
		}
	}

	/**
	 *
	 * <p>
	 * return complete <tt>String</tt> of unReexcuteActIds
	 * </p>
	 * For example: <br>
	 * <tt><br>
	 * <br>
	 * actId,actId,actId,actId</tt>
	 * <p>
	 * Here we always set actId ascending since we used TreeSet, and the {@link ActivityDefinition} is not comparable
	 *
	 * @see #setUnReexcuteActIds(Collection)
	 */
	public String getUnReexcuteActIds() {
		return unReexcuteActIds;
	}

	/**
	 *
	 * set complete <tt>String</tt> of unReexcuteActIds
	 * <p>
	 * For example: <br>
	 * <tt><br>
	 * actId,actId,actId,actId</tt>
	 *
	 * @see #setUnReexcuteActIds(Collection)
	 */
	public void setUnReexcuteActIds(String pUnReexcuteActIds) {
		this.unReexcuteActIds = pUnReexcuteActIds;
	}

	public String[] getUnReexecuteActIdArray() {
		if ( unReexcuteActIds != null && unReexcuteActIds.trim().length() > 0) {
			// This splits on SEPARATOR_CHAR without trimming, so "A, B" yields "A" and " B", and
			// only exact ids match. String.split drops trailing empty strings. Null or blank text
			// gives an empty array, never null.
			return unReexcuteActIds.split(SEPARATOR_CHAR);
		} else {
			return new String[0];
		}
	}

	public boolean isInReexecuteActIds(String pActId) {
		boolean isIn = false;
		String[] tIds = this.getUnReexecuteActIdArray();
		for (String tId : tIds) {
			// The comparison is exact and case-sensitive. A null pActId never matches, so the
			// result is false.
			if (tId.equals(pActId)) {
				isIn = true;
				break;
			}
		}
		return isIn;
	}

	/**
	 *
	 * check whether current activity can do re-execution. <br>
	 * 1) if the inputted act id is in the range specified by current activity, and UnReexecuteType set to <li>EXCLUDE</li> <br>
	 * 2) if the inputted act id is NOT in the range specified by current activity, and UnReexecuteType set to <li>INCLUDE</li> <br>
	 * 3) if UnReexecuteType is null <br>
	 * the result is true unless AskActivityReexecuteType is DENIED;
	 * <p>
	 * in all other cases the result is false.
	 * </p>
	 *
	 * @param pActId
	 *        inputted activity id need to check or any other activity id
	 * @return true if can execute reverse execution.
	 *
	 * @see #getUnReexcuteActIds()
	 * @see #getUnReexecuteType()
	 * @see #getAbleToAskActivityReexecuteType()
	 */
	public boolean isReexecutable(final String pActId) {
		// Three cases give permission: EXCLUDE with pActId in the list, INCLUDE with pActId not in
		// the list, or no type at all. DENIED turns each of these into false. Every other
		// combination is false whatever the ask type is. For example, with INCLUDE and "A,B", "C"
		// gives true unless DENIED, and "A" gives false.
		boolean isDenyReexecute = AskActivityReexecuteType.DENIED.equals(ableToAskActivityReexecuteType);
		if (UnReexecuteType.EXCLUDE.equals(unReexecuteType) && isInReexecuteActIds(pActId)) {
			return !isDenyReexecute;
		}
		if (UnReexecuteType.INCLUDE.equals(unReexecuteType) && !isInReexecuteActIds(pActId)) {
			return !isDenyReexecute;
		}
		// This is reached only when neither typed check allowed the id. A null type ignores the
		// list entirely.
		if (unReexecuteType == null) {
			return !isDenyReexecute;
		}
		return false;
	}

	/**
	 *
	 * set Using <tt>Collection</tt> object as parameter.
	 * example:<br>
	 * <tt><br>
	 * List l=new ArrayList(0);<br>
	 * l.add(String)...<br>
	 * l.add(ActivityDefinition)...</tt><br/>
	 * <tt><br>
	 * ActivityDefinition ad = new ActivityDefinition();<br>
	 * ad.setUnReexcuteActIds(l);<br>
	 * </tt>
	 *
	 * @param pUnReexcuteActIds
	 *        if pUnReexcuteActIds is null or empty, then reset
	 */
	public void setUnReexcuteActIds(Collection pUnReexcuteActIds) {
		// Null or empty input clears the stored ids rather than leaving them unchanged.
		if (pUnReexcuteActIds == null || pUnReexcuteActIds.size() <= 0) {
			clearUnReexecuteActIds();
			return;
		}
		// The TreeSet sorts ids in natural String order and drops duplicates, so the stored text
		// is canonical. For example, the input ["B", "A", "B", own id] is stored as "A,B". String
		// entries are kept exactly as given. They are not trimmed or checked for emptiness, unlike
		// ids taken from ActivityDefinition entries.
		TreeSet tResultSet = new TreeSet();
		Object[] tAry = pUnReexcuteActIds.toArray();
		Object tValue = null;
		for (int i = 0; i < tAry.length; i++) {
			tValue = tAry[i];
			if (tValue instanceof String) {
				// An activity is never kept in its own list. While getId() is still null, this
				// check matches nothing.
				if (tValue.equals(getId())) {
					if (log.isWarnEnabled())
						log.warn("UnReexcuteActId:" + tValue + " should not equal to this.getId(), we skip it.");
					continue;
				}
				tResultSet.add(tValue);
				continue;
			}
			if (tValue instanceof ActivityDefinition) {
				String tId = ((ActivityDefinition) tValue).getId();
				// An ActivityDefinition entry contributes its id, and a null or blank id is
				// skipped with a warning. Elements of any other type are also skipped, with a
				// warning.
				if (tId == null || tId.trim().length() <= 0) {
					if (log.isWarnEnabled()) {
						log.warn("UnReexcuteActId of Input ActivityDefinition:" + tValue + " can not be null nor empty, we skip it.");
					}
					continue;
				}
				if (tId.equals(getId())) {
					if (log.isWarnEnabled()) {
						log.warn("UnReexcuteActId:" + tId + " of inputted ActivityDefinition should not equal to this.getId(), we skip it.");
					}
					continue;
				}
				tResultSet.add(tId);
				continue;
			}
			if (log.isWarnEnabled()) {
				log.warn("Input UnReexcuteActId:" + tValue + " is not an legal Object to set, we skip it, it should be String or ActivityDefinition.");
			}
		}
		if (tResultSet.size() > 0) {
			StringBuilder tBuilder = new StringBuilder();
			Object tObj = null;
			//idx to mark whether we need enter SEPARATOR_CHAR.
			int tCount = 0;
			for (Iterator it = tResultSet.iterator(); it.hasNext();) {
				tObj = it.next();
				// A separator goes before every element except the first, so {"A","B","C"} gives
				// "A,B,C" with no trailing comma.
				if (tCount > 0) {
					tBuilder.append(SEPARATOR_CHAR);
				}
				tBuilder.append(tObj);
				tCount++;
			}
			// The text must be joined with SEPARATOR_CHAR because getUnReexecuteActIdArray splits
			// on the same constant. Changing the constant makes strings stored with the old
			// separator read back as one id.
			unReexcuteActIds = tBuilder.toString();

			if (log.isDebugEnabled()) {
				log.debug("Serializing Input UnReexcuteActIds completed, which is:" + unReexcuteActIds);
			}
		} else {
			// If every entry was skipped, the previous value is cleared rather than kept, just as
			// when null or an empty collection is passed.
			clearUnReexecuteActIds();
			if (log.isWarnEnabled()) {
				log.warn("Input UnReexcuteActIds is empty, we skip it.");
			}
		}
	}

	/**
	 * 清除所有记录到unReexcuteActIds中的受限制型重返执行的节点id
	 */
	public void clearUnReexecuteActIds() {
		unReexcuteActIds = null;
	}


	/**
	 * 当前节点获取下一节点时的限制类型
	 *
	 * @return
	 */
	public UnReexecuteType getUnReexecuteType() {
		return unReexecuteType;
	}

	/**
	 * 当前节点获取下一节点时的限制类型
	 *
	 * @param pUnReexecuteType unReexecuteType value object
	 */
	public void setUnReexecuteType(UnReexecuteType pUnReexecuteType) {
		this.unReexecuteType = pUnReexecuteType;
	}

	public String gecisionPattern() {
		return decisionPattern;
	}

	/**
	 * 设置决策模式。
	 *
	 * @param pNewValue
	 *        The decision pattern.
	 */
	public void setDecisionPattern(String pNewValue) {
		decisionPattern = pNewValue;
	}

	/**
	 *设置是否是流程模版节点
	 * @param pIsTemplate
	 */
	public void setIsProcessTemplateActivity(boolean pIsTemplate) {
		this.isProcessTemplateActivity = pIsTemplate;
	}
	public boolean getIsProcessTemplateActivity(){
		return isProcessTemplateActivity;
	}

	public void setDisNoticeSend(boolean pDisNoticeSend) {
		disNoticeSend = pDisNoticeSend;
	}

	public boolean isDisNoticeSend() {
		return disNoticeSend;
	}

	public void setProInsLevel(boolean proInsLevel) {
		this.proInsLevel = proInsLevel;
	}

	public boolean isProInsLevel() {
		return proInsLevel;
	}

	public void setPrintActivity(boolean printActivity) {
		this.printActivity = printActivity;
	}

	public boolean isPrintActivity() {
		return printActivity;
	}
}
