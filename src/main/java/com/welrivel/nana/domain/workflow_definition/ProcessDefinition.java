/*
 * Holds one workflow process definition as an editable object graph: header data, collections of
 * participant, application, relevant-data, type, formal-parameter, activity-set, package and
 * notification-content definitions, plus packed flag words for notification and dispatch rules.
 * Each collection getter creates its collection lazily, a plain HashSet or ArrayList when the
 * superclass reports a DTO and otherwise a set or list class loaded by name, and every add,
 * remove, find and iterate method goes through those getters rather than the fields. Add methods
 * ignore duplicates with a debug log and link the member back to this definition, while find
 * methods scan linearly by id and throw NotFoundException on a miss. It also issues sequential
 * activity, participant and transition ids, cascades deletion of an activity to its transitions
 * and participants, and checks that activities name existing participants.
 */
package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.IRsrcBundleContainer;
import com.welrivel.nana.domain.NotFoundException;
import com.welrivel.nana.domain.XMLRsrcBundleContainerImpl;
import com.welrivel.nana.domain.util.DateTimeUtil;
import com.welrivel.nana.domain.workflow_definition.decision_sharing.DecisionPatternsMapping;
import com.welrivel.nana.domain.workflow_definition.enumTypes.AccessLevelType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.DurationUnitType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ParticipantType;
import com.welrivel.nana.domain.workflow_engine.notification.NotificationContent;
import com.welrivel.nana.domain.workflow_engine.notification.NotificationContentType;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 流程定義檔.
 */
public class ProcessDefinition extends AbstractActivityDefContainer implements
		IParticipantDefContainer, IRedefinableHeaderContainer, IRelevantDataDefContainer
		, IApplicationDefContainer, IProcessDefinition
{
	/** Constructor #0 */
	public ProcessDefinition()
	{
		super();
	}

	/** Log */
	private static final NaNaLog log =
		NaNaLogFactory.getLog(ProcessDefinition.class);
	/** Property id: name. */
    public static final String IRSRC_KEY_NAME = "name";


    //------------------------------------------
    //  Constant Value
    //------------------------------------------
    /** Default DurationUnitType */
    private static final DurationUnitType DEFAULT_DURATION_UNIT =
    	DurationUnitType.HOUR;
    /** Default MultiNotification */
    private static final boolean DEFAULT_MULTI_NOTIFICATION = false;
    /** Default MultiNotificationIntervalTime */
    private static final int DEFAULT_MULTI_NOTIFICATION_INTERVAL_TIME = 24;
    /** Default AccessLevelType */
    public static final AccessLevelType DEFAULT_ACCESS_LEVEL =
    	AccessLevelType.PUBLIC_ACCESS_LEVEL;
    /** Default AllowCanceled */
    public static final boolean DEFAULT_ALLOW_CANCELED = true;
    /** Default LastIdNumber */
    public static final int DEFAULT_LAST_ID_NUMBER = 0;
    /** Default Abortable */
    public static final boolean DEFAULT_ABORTABLE = true;
    /** Default Noticable */
    public static final boolean DEFAULT_NOTICABLE = true;
    /** Notice authority bit: dispatched */
    public static final int NOTICE_WHEN_DISPATCHED_AUTHORITY = 0x01;
    /** Notice authority bit: completed */
    public static final int NOTICE_WHEN_COMPLETED_AUTHORITY = 0x02;
    /**
     * Flag bits of the NOTICE_WHEN family; the NOTICE_ALL family below reuses the values 0x01 to
     * 0x10 for different events, so the two families only make sense against their own flag words,
     * and the shown accessors test only the NOTICE_ALL bits, against noticeAllAuthority.
     */
    public static final int NOTICE_WHEN_ABORTED_AUTHORITY = 0x04;
    public static final int NOTICE_WHEN_TERMINATED_AUTHORITY = 0x08;
    public static final int NOTICE_WHEN_REEXECUTED_AUTHORITY = 0x10;
    public static final int NOTICE_WHEN_ROLLBACK_AUTHORITY = 0x20;
    /**
     * Bits of noticeAllAuthority, one per end state: completed 1, aborted 2, terminated 4,
     * reexecuted 8, rollback 16; each isNoticeAllWhen and setNoticeAllWhen pair below reads or
     * flips exactly one of them.
     */
    public static final int NOTICE_ALL_PERFORMERS_WHEN_COMPLETED_AUTHORITY = 0x01;
    public static final int NOTICE_ALL_PERFORMERS_WHEN_ABORTED_AUTHORITY = 0x02;
    public static final int NOTICE_ALL_PERFORMERS_WHEN_TERMINATED_AUTHORITY = 0x04;
    public static final int NOTICE_ALL_PERFORMERS_WHEN_REEXECUTED_AUTHORITY = 0x08;
    public static final int NOTICE_ALL_PERFORMERS_WHEN_ROLLBACK_AUTHORITY = 0x10;
    /** 禁止派送給發起人作為子流程的處理者 */
    public static final int ADDITIONAL_RULE_00_FORBID_DISPATCH_TO_REQ_AS_SUB = 0x01;
    /** 禁止派送給關係人作為子流程的處理者 */
    public static final int ADDITIONAL_RULE_01_FORBID_DISPATCH_TO_REL_AS_SUB = 0x02;
    /** Default PersonalDataProtection */
    private static final boolean DEFAULT_PERSONAL_DATA_PROTECTION = false;


	//-----------------------------------------
	//  ProcessDefQ Attributes
	//-----------------------------------------
	/** id */
	private String id;

	/** name */
	private String name;

	/** allowCanceled ;default=true. */
	private boolean allowCanceled = ProcessDefinition.DEFAULT_ALLOW_CANCELED;

	/** redefinableHeaderOID */
	private String redefinableHeaderOID;

	/** headerOID */
	private String headerOID;

	/** applicationDef */
	private Collection applicationDefinitions;

	/** activitySetDefs */
	private Collection activitySetDefinitions;

	/** formalParameters */
	private Collection formalParameters;

	/** participantDefs */
	private Collection participantDefinitions;

	/**
	 * 流程定義檔可包含在多個流程封包之中, 而流程封包可定義兩個以上的流程定義.
	 */
	private Collection processPackages;

	/** redefinableHeader */
	private RedefinableHeader redefinableHeader;

	/** ProcessDefinition Header */
	private ProcessDefinitionHeader header;

	/** 流程資料定義 */
	private Collection relevantDataDefinitions;

	/** 型別定義 */
	private Collection typeDefinitions;

	//---------------------------------------------
	//  advanced fields
	//---------------------------------------------
	/** lastActivityIdNum */
	private int lastActivityIdNum = ProcessDefinition.DEFAULT_LAST_ID_NUMBER;

	/** lastActivitySetIdNum */
	private int lastActivitySetIdNum = ProcessDefinition.DEFAULT_LAST_ID_NUMBER;

	/**
	 * Last number issued for transition ids; generateTransitionId increments it before use, so
	 * from the default 0 the first id is TRN1.
	 */
	private int lastTransitionIdNum = ProcessDefinition.DEFAULT_LAST_ID_NUMBER;

	/**
	 * Last number issued for participant ids, advanced by generateParticipantId; from the default
	 * 0 the first generated id is PTT1.
	 */
	private int lastParticipantIdNum = ProcessDefinition.DEFAULT_LAST_ID_NUMBER;

	/**
	 * Last number for formal parameter ids; generateFormalParameterId changes no state, so this
	 * value moves only through its setter.
	 */
	private int lastFormalParameterIdNum = ProcessDefinition.DEFAULT_LAST_ID_NUMBER;

	/**
	 * 位向量字串長度.<p/>
	 * 但必須大於3.
	 */
	private int bitSize = 8;

    /** 流程檢視資訊 */
    private ProcessViewInformation processViewInformation;

    /** 關係人參與者定義的 id */
    private String relationManDefId;

    /** 對應此流程定義的特定運作流程的通知內容 */
    private Collection notificationContents;

    /** 此流程ABORT後執行的程式 */
    private String actionAfterAbortedOID;
    /**
     * Implementation object stored beside actionAfterAbortedOID; the two fields are independent
     * and neither setter updates the other.
     */
    private Implementation actionAfterAborted;
    /** 此流程TERMINATE後執行的程式 */
    private String actionAfterTerminatedOID;
    /**
     * Paired with actionAfterTerminatedOID in the same independent way.
     */
    private Implementation actionAfterTerminated;
    /** 此流程COMPLETED後執行的程式 */
    private String actionAfterCompletedOID;
    /**
     * Paired with actionAfterCompletedOID in the same independent way.
     */
    private Implementation actionAfterCompleted;
    /** 流程檢視資訊的 OID */
    private String processViewInformationOID;

    /** 是否可中止 */
    private boolean abortable = ProcessDefinition.DEFAULT_ABORTABLE;

    /** 存取權限 */
    private AccessLevelType accessLevel;

    /** 是否通知 */
    private boolean noticable = ProcessDefinition.DEFAULT_NOTICABLE;
    /** 流程結束後通知所有相關執行者的權限(位元):
     * <p><pre>
     * 1 完成時 [completed]
     * 2 中止時 [aborted]
     * 4 終止時 [terminated]
     * 8 重新執行時 [reexecuted]
     * 16 退回時 [rollbacked]
     * </pre>
	 */
    private int noticeAllAuthority = NOTICE_ALL_PERFORMERS_WHEN_ABORTED_AUTHORITY | NOTICE_ALL_PERFORMERS_WHEN_TERMINATED_AUTHORITY;

    //--------------------------------------------
    //  反復通知設定
    //--------------------------------------------
    /**
	 * 多次反復通知間隔的時間單位
	 */
	private DurationUnitType notificationIntervalTimeUnit =
		ProcessDefinition.DEFAULT_DURATION_UNIT;

    /**
	 * 多次反復通知的間隔時間
	 */
	private int multiNotificationIntervalTime =
			ProcessDefinition.DEFAULT_MULTI_NOTIFICATION_INTERVAL_TIME;

	/** 是否反復通知 */
    private boolean multiNotification =
    	ProcessDefinition.DEFAULT_MULTI_NOTIFICATION;

    /** 個資保護 */
    private boolean personalDataProtection =
    	ProcessDefinition.DEFAULT_PERSONAL_DATA_PROTECTION;

    /**
     * Plain flag whose default comes from DEFAULT_PERSONAL_DATA_PROTECTION, which is false.
     */
    public boolean isPersonalDataProtection()
    {
		return this.personalDataProtection;
	}

	public void setPersonalDataProtection( final boolean pNewValue )
	{
		this.personalDataProtection = pNewValue;
	}

	/**
	 * Decision pattern mappings; null until getDecisionPatternsMapping creates the collection or
	 * the setter supplies one.
	 */
	private Collection decisionPatternsMapping;

	/**
	 * Creates the collection on first call: a HashSet when the superclass marks this object as a
	 * DTO, otherwise an instance of the set class loaded by name, which needs that class on the
	 * classpath with a no-argument constructor; any failure there becomes a RuntimeException
	 * carrying the cause. Later calls return the same instance, and setting null just makes the
	 * next call create a fresh empty one.
	 */
	public Collection getDecisionPatternsMapping()
	{
		if(this.decisionPatternsMapping == null )
		{
			if(super.isDto())
			{
				this.decisionPatternsMapping = new HashSet<Object>();
			}else
			{
				try
				{
					this.decisionPatternsMapping = (Collection)
					Class.forName(
						"com.welrivel.nana.persistence.collections.ManageableSet")
							.newInstance();
				}catch(Exception e)
				{
					throw new RuntimeException(
						"Fail to initialize collection-attribute.", e);
				}
			}
		}
		return this.decisionPatternsMapping;
	}

	/**
	 * Replaces the collection by plain assignment, so the caller and this object share the same
	 * collection afterwards.
	 */
	public void setDecisionPatternsMapping( final Collection pNewValue )
	{
		this.decisionPatternsMapping = pNewValue;
	}

	/**
	 * 其他額外設定
	 */
	private int additionalRules = 0;

	/**
	 * Raw flag word for additional dispatch rules: bit 0x01 forbids dispatching to the requester
	 * as a sub-process handler and bit 0x02 forbids dispatching to the related person, as the
	 * constants above define.
	 */
	public int getAdditionalRules()
	{
		return this.additionalRules;
	}

	public void setAdditionalRules( int pAdditionalRules )
	{
		this.additionalRules = pAdditionalRules;
	}

	// 00_禁止派送給發起人作為子流程的處理者
	public boolean isForbidDispatchToRequesterAsSub()
	{ return ( this.getAdditionalRules() & ADDITIONAL_RULE_00_FORBID_DISPATCH_TO_REQ_AS_SUB ) == ADDITIONAL_RULE_00_FORBID_DISPATCH_TO_REQ_AS_SUB; }

	/**
	 * Sets or clears only bit 0x01 and keeps the other bits: from 0, true gives 0 | 1 = 1, and
	 * from 3, false gives 3 & 0x7FFFFFFE = 2. The clearing mask also zeroes the top sign bit.
	 */
	public void setForbidDispatchToRequesterAsSub( final boolean pNewValue )
	{
		int tNewValue = this.getAdditionalRules();
		if( pNewValue )
		{
			tNewValue = (this.getAdditionalRules() | ADDITIONAL_RULE_00_FORBID_DISPATCH_TO_REQ_AS_SUB);
		}else
		{
			tNewValue = (this.getAdditionalRules() & 0x7FFFFFFE);
		}
		this.setAdditionalRules( tNewValue );
	}

	// 01_禁止派送給關係人作為子流程的處理者
	public boolean isForbidDispatchRefManAsSub()
	{ return ( this.getAdditionalRules() & ADDITIONAL_RULE_01_FORBID_DISPATCH_TO_REL_AS_SUB ) == ADDITIONAL_RULE_01_FORBID_DISPATCH_TO_REL_AS_SUB; }

	/**
	 * Same pattern on bit 0x02: from 1, true gives 1 | 2 = 3, and from 3, false gives 3 &
	 * 0x7FFFFFFD = 1.
	 */
	public void setForbidDispatchRefManAsSub( final boolean pNewValue )
	{
		int tNewValue = this.getAdditionalRules();
		if( pNewValue )
		{
			tNewValue = (this.getAdditionalRules() | ADDITIONAL_RULE_01_FORBID_DISPATCH_TO_REL_AS_SUB);
		}else
		{
			tNewValue = (this.getAdditionalRules() & 0x7FFFFFFD);
		}
		this.setAdditionalRules( tNewValue );
	}

	/** 存取權限
	 * @return the accessLevel */
	@Override
	public AccessLevelType getAccessLevel()
	{
		// Stores PUBLIC_ACCESS_LEVEL on the first read when nothing was set, so callers never
		// receive null; the setter refuses null to keep that guarantee.
		if(this.accessLevel == null)
		{
			this.accessLevel = ProcessDefinition.DEFAULT_ACCESS_LEVEL;
		}
		return this.accessLevel;
	}
	/** @param pNewValue the new accessLevel to set */
	@Override
	public void setAccessLevel( final AccessLevelType pNewValue )
	{
		if(pNewValue == null)
		{
			throw new IllegalArgumentException(
				"The attribute 'accessLevelType' cannot be null.");
		}
		this.accessLevel = pNewValue;
	}

	/** @param pNewValue the new abortable to set */
	public void setAbortable( final boolean pNewValue )
	{
		this.abortable = pNewValue;
	}

	public boolean isAbortable()
	{
		return this.abortable;
	}

	public int getBitSize()
	{
		// Resets a stored width of 3 or less, such as one placed directly into the field, back to
		// 8 and keeps the repaired value, so a read can change state.
		if ( this.bitSize <= 3 )
		{
			this.bitSize = 8;
		}
		return this.bitSize;
	}

	public void setBitSize( final int pNewValue )
	{
		// Widths of 3 or less are rejected here, the same minimum the getter enforces.
		if ( pNewValue <= 3 )
		{
			throw new IllegalArgumentException(
				"The size of bit must greater than 3 !");
		}
		this.bitSize = pNewValue;
	}

	public java.text.Format getBitFormat()
	{
		// Reads the field directly rather than through getBitSize. The pattern is bitSize zeros,
		// so the default 8 gives 00000000, and formatting 5 with it yields 00000005.
		char [] tBitPattern = new char[this.bitSize];
		java.util.Arrays.fill( tBitPattern, '0' );
		// Each call builds a new DecimalFormat; nothing is cached on this object.
		java.text.Format tBitFormat =
			new java.text.DecimalFormat( new String( tBitPattern ) );
		return tBitFormat;
	}

	/** @return the lastActivityIdNum */
	public int getLastActivityIdNum()
	{
		return this.lastActivityIdNum;
	}

	/** @param pNewValue the lastActivityIdNum to set */
	public void setLastActivityIdNum( final int pNewValue )
	{this.lastActivityIdNum = pNewValue; }

	/** @return the lastActivitySetIdNum */
	public int getLastActivitySetIdNum()
	{ return this.lastActivitySetIdNum; }

	/** @param pNewValue the lastActivitySetIdNum to set */
	public void setLastActivitySetIdNum( final int pNewValue )
	{ this.lastActivitySetIdNum = pNewValue; }

	/** @return the lastTransitionIdNum */
	public int getLastTransitionIdNum()
	{ return this.lastTransitionIdNum; }
	/** @param pNewValue the lastTransitionIdNum to set */
	public void setLastTransitionIdNum( final int pNewValue )
	{ this.lastTransitionIdNum = pNewValue; }

	/** @return the lastParticipantIdNum */
	public int getLastParticipantIdNum()
	{ return this.lastParticipantIdNum; }
	/** @param pNewValue the lastParticipantIdNum to set */
	public void setLastParticipantIdNum( final int pNewValue )
	{ this.lastParticipantIdNum = pNewValue; }

	/** @return the lastFormalParameterIdNum */
	public int getLastFormalParameterIdNum()
	{ return this.lastFormalParameterIdNum; }
	/** @param pNewValue the lastFormalParameterIdNum to set */
	public void setLastFormalParameterIdNum( final int pNewValue )
	{ this.lastFormalParameterIdNum = pNewValue; }

	/** 活動集合定義清單 */
	@Override
	public Collection getActivitySetDefinitions()
	{
		// Same lazy creation as the other collection getters: a HashSet for a DTO, otherwise the
		// set class loaded by name, with load failures wrapped in RuntimeException.
		if( this.activitySetDefinitions == null )
		{
			if(super.isDto())
			{
				this.activitySetDefinitions = new HashSet<Object>();
			}else
			{
				try
				{
					this.activitySetDefinitions = (Collection)
					Class.forName(
						"com.welrivel.nana.persistence.collections.ManageableSet")
							.newInstance();
				}catch(Exception e)
				{
					throw new RuntimeException(
						"Fail to initialize collection-attribute.", e);
				}
			}
		}
		return this.activitySetDefinitions;
	}

	/** @param pNewValue the new activitySetDefinitions to set */
	@Override
	public void setActivitySetDefinitions( final Collection pNewValue )
	{
		this.activitySetDefinitions = pNewValue;
	}

	/** ApplicationDefinition 清單 */
	@Override
	public Collection getApplicationDefinitions()
	{
		// Created lazily in the same way; findApplicationDefinition searches this collection by
		// id.
		if( this.applicationDefinitions == null )
		{
			if(super.isDto())
			{
				this.applicationDefinitions = new HashSet<Object>();
			}else
			{
				try
				{
					this.applicationDefinitions = (Collection)
					Class.forName(
						"com.welrivel.nana.persistence.collections.ManageableSet")
							.newInstance();
				}catch(Exception e)
				{
					throw new RuntimeException(
						"Fail to initialize collection-attribute.", e);
				}
			}
		}
		return this.applicationDefinitions;
	}

	/** @param pNewValue the new applicationDefinitions to set */
	@Override
	public void setApplicationDefinitions( final Collection pNewValue )
	{
		this.applicationDefinitions = pNewValue;
	}

	/** @return the headerOID */
	@Override
	public String getHeaderOID()
	{ return this.headerOID; }

	/** @param pNewValue the new headerOID to set */
	@Override
	public void setHeaderOID( final String pNewValue )
	{ this.headerOID = pNewValue; }

	/** @return the header */
	@Override
	public ProcessDefinitionHeader getHeader()
	{ return this.header; }

	/** @param pNewValue the new header to set */
	@Override
	public void setHeader( final ProcessDefinitionHeader pNewValue )
	{
		// A null header is refused; isValid reads the validity window through getHeader and needs
		// a header present.
		if( pNewValue == null )
		{
			throw new IllegalArgumentException(
				"The attribute 'header' cannot be null.");
		}
		this.header = pNewValue;
	}

	/** formalParameters 清單 */
	@Override
	public Collection getFormalParameters()
	{
		// Formal parameters use a list rather than a set, an ArrayList for a DTO and otherwise the
		// list class loaded by name, so a DTO iterates them in insertion order.
		if( this.formalParameters == null )
		{
			if(super.isDto())
			{
				this.formalParameters = new ArrayList<Object>();
			}else
			{
				try
				{
					this.formalParameters = (Collection)
					Class.forName(
						"com.welrivel.nana.persistence.collections.ManageableList")
							.newInstance();
				}catch(Exception e)
				{
					throw new RuntimeException(
						"Fail to initialize collection-attribute.", e);
				}
			}
		}
		return this.formalParameters;
	}

	/** @param pNewValue the new formalParameters to set */
	@Override
	public void setFormalParameters( final Collection pNewValue )
	{
		this.formalParameters = pNewValue;
	}

	/** partcipantDefinitions 清單 */
	@Override
	public Collection getParticipantDefinitions()
	{
		// Created lazily; findParticipantDefinition, isExistParticipantDefinition and
		// deleteParticipantDefinition all scan this one collection.
		if( this.participantDefinitions == null )
		{
			if(super.isDto())
			{
				this.participantDefinitions = new HashSet<Object>();
			}else
			{
				try
				{
					this.participantDefinitions = (Collection)
					Class.forName(
						"com.welrivel.nana.persistence.collections.ManageableSet")
							.newInstance();
				}catch(Exception e)
				{
					throw new RuntimeException(
						"Fail to initialize collection-attribute.", e);
				}
			}
		}
		return this.participantDefinitions;
	}

	/** @param pNewValue the new participantDefinitions to set */
	@Override
	public void setParticipantDefinitions( final Collection pNewValue )
	{
		this.participantDefinitions = pNewValue;
	}

	/** @return the redefinableHeaderOID */
	@Override
	public String getRedefinableHeaderOID()
	{ return this.redefinableHeaderOID; }
	/** @param pNewValue the new redefinableHeaderOID to set */
	@Override
	public void setRedefinableHeaderOID( final String pNewValue )
	{ this.redefinableHeaderOID = pNewValue; }

	/** @return the redefinableHeader */
	@Override
	public RedefinableHeader getRedefinableHeader()
	{ return this.redefinableHeader; }
	/** @param pNewValue the new redefinableHeader to set */
	@Override
	public void setRedefinableHeader( final RedefinableHeader pNewValue )
	{ this.redefinableHeader = pNewValue; }

	/** relevantDataDefinitions，流程資料定義 ， RelevantDataDefinitions 清單 */
	@Override
	public Collection getRelevantDataDefinitions()
	{
		// Created lazily and searched by id in findRelevantDataDefinition.
		if( this.relevantDataDefinitions == null )
		{
			if(super.isDto())
			{
				this.relevantDataDefinitions = new HashSet<Object>();
			}else
			{
				try
				{
					this.relevantDataDefinitions = (Collection)
					Class.forName(
						"com.welrivel.nana.persistence.collections.ManageableSet")
							.newInstance();
				}catch(Exception e)
				{
					throw new RuntimeException(
						"Fail to initialize collection-attribute.", e);
				}
			}
		}
		return this.relevantDataDefinitions;
	}

	/** @param pNewValue the new relevantDataDefinitions to set */
	@Override
	public void setRelevantDataDefinitions( final Collection pNewValue )
	{ this.relevantDataDefinitions = pNewValue; }

	/** @return the processPackages */
	@Override
	public Collection getProcessPackages()
	{
		// Holds the packages that contain this definition; addProcessPackage and
		// removeProcessPackage keep each package's own list in step with it.
		if( this.processPackages == null )
		{
			if( super.isDto())
			{
				this.processPackages = new HashSet<Object>();
			}else
			{
				try
				{
					this.processPackages = (Collection)
					Class.forName(
						"com.welrivel.nana.persistence.collections.ManageableSet")
							.newInstance();
				}catch(Exception e)
				{
					throw new RuntimeException(
						"Fail to initialize collection-attribute.", e);
				}
			}
		}
		return this.processPackages;
	}

	/** @param pNewValue the new processPackages to set */
	@Override
	public void setProcessPackages( final Collection pNewValue )
	{
		this.processPackages = pNewValue;
	}

	/** 是否允許被取消 */
	@Override
	public boolean isAllowCanceled()
	{
		return this.allowCanceled;
	}

	/** @param pNewValue the new allowCanceled to set */
	@Override
	public void setAllowCanceled( final boolean pNewValue )
	{
		this.allowCanceled = pNewValue;
	}

	/**
	 * Created lazily like the other sets and searched by id in findTypeDefinition.
	 */
	public Collection getTypeDefinitions()
	{
		if( this.typeDefinitions == null )
		{
			if( super.isDto())
			{
				this.typeDefinitions = new HashSet<Object>();
			}else
			{
				try
				{
					this.typeDefinitions = (Collection)
					Class.forName(
						"com.welrivel.nana.persistence.collections.ManageableSet")
							.newInstance();
				}catch(Exception e)
				{
					throw new RuntimeException(
						"Fail to initialize collection-attribute.", e);
				}
			}
		}
		return this.typeDefinitions;
	}

	public void setTypeDefinitions( final Collection pNewValue )
	{
		this.typeDefinitions = pNewValue;
	}

    public DurationUnitType getNotificationIntervalTimeUnit()
    { return this.notificationIntervalTimeUnit; }

    /**
     * No null check here, unlike setAccessLevel, so a null unit is stored as given.
     */
    public void setNotificationIntervalTimeUnit(
    	final DurationUnitType pNewValue )
    { this.notificationIntervalTimeUnit = pNewValue; }

	public int getMultiNotificationIntervalTime()
	{
		return this.multiNotificationIntervalTime;
	}

	/**
	 * Interval count in units of notificationIntervalTimeUnit; the defaults give 24 HOUR, and no
	 * range check is applied.
	 */
	public void setMultiNotificationIntervalTime( final int pNewValue )
	{
		this.multiNotificationIntervalTime = pNewValue;
	}

    public boolean isMultiNotification()
    { return this.multiNotification; }

    public void setMultiNotification( final boolean pNewValue )
    { this.multiNotification = pNewValue; }

	@Override
	public String getId()
	{ return this.id; }

	@Override
	public void setId( final String pNewValue )
	{
		// Rejects null and the empty string only; an id made of spaces is accepted.
		if( pNewValue == null || "".equals(pNewValue) )
		{
			throw new IllegalArgumentException(
				"The attribute 'id' cannot be null or empty string.");
		}
		this.id = pNewValue;
	}

	@Override
	public String getName()
	{ return this.name; }

	/**
	 * The name may be null; toString and the locale-aware getName fallbacks return it as given.
	 */
	@Override
	public void setName( final String pNewValue )
	{ this.name = pNewValue; }

	/**
	 * A member already in the collection is not added again; its OID is logged at debug level
	 * instead of failing. Unlike most add methods here, no back-link is set on the member.
	 */
	public void addDecisionPatternsMapping(
		final DecisionPatternsMapping pMember )
	{
		if( pMember == null )
		{
			throw new IllegalArgumentException(
				"The argument 'pMember' cannot be null");
		}
		if( this.getDecisionPatternsMapping().contains( pMember ) )
		{
			String tKey = pMember.getOID();
			log.debug("The argument 'pMember' is duplicate."
				+ " The key value of 'pMember' is " + tKey );
		}else
		{
			this.getDecisionPatternsMapping().add( pMember );
		}
	}

	/**
	 * Removes only a member that is present; an absent one is logged, not treated as an error.
	 */
	public void removeDecisionPatternsMapping(
		final DecisionPatternsMapping pMember )
	{
		if( pMember == null )
		{
			throw new IllegalArgumentException(
				"The argument 'pMember' cannot be null");
		}
		if( this.getDecisionPatternsMapping().contains( pMember ) )
		{
			this.getDecisionPatternsMapping().remove( pMember );
		}else
		{
			String tKey = pMember.getOID();
			log.debug("The argument 'pMember' does not exist."
				+ " The key of the 'pMember' is " + tKey );
		}
	}

	/**
	 * After adding, the member's container is set to this object; a duplicate is neither added
	 * again nor relinked.
	 */
	@Override
	public void addActivitySetDefinition(
		final ActivitySetDefinition pMember )
	{
		if( pMember == null )
		{
			throw new IllegalArgumentException(
				"The argument 'pMember' cannot be null");
		}
		if( this.getActivitySetDefinitions().contains( pMember ) )
		{
			String tKey = pMember.getOID();
			log.debug("The argument 'pMember' is duplicate."
				+ " The key value of 'pMember' is " + tKey );
		}else
		{
			this.getActivitySetDefinitions().add( pMember );
			pMember.setContainer( this );
		}
	}

	/**
	 * Removal leaves the member's container link as it was, unlike removeParticipantDefinition,
	 * which clears the container OID.
	 */
	@Override
	public void removeActivitySetDefinition(
		final ActivitySetDefinition pMember )
	{
		if( pMember == null )
		{
			throw new IllegalArgumentException(
				"The argument 'pMember' cannot be null");
		}
		boolean tResult = this.getActivitySetDefinitions().remove( pMember );
		if( tResult == false )
		{
			String tKeyValue = pMember.getOID();
			log.debug("The argument 'pMember' does not exist."
				+ " The key of the 'pMember' is " + tKeyValue );
		}
	}

	/**
	 * Duplicate check, then add; application definitions get no back-link to this object.
	 */
	@Override
	public void addApplicationDefinition(
		final ApplicationDefinition pMember )
	{
		if( pMember == null )
		{
			throw new IllegalArgumentException(
				"The argument 'pMember' cannot be null");
		}
		if( this.getApplicationDefinitions().contains( pMember ) )
		{
			String tKey = pMember.getOID();
			log.debug("The argument 'pMember' is duplicate."
				+ " The key value of 'pMember' is " + tKey );
		}else
		{
			this.getApplicationDefinitions().add( pMember );
		}
	}

	@Override
	public void removeApplicationDefinition(
		final ApplicationDefinition pMember )
	{
		if( pMember == null )
		{
			throw new IllegalArgumentException(
				"The argument 'pMember' cannot be null");
		}
		if( this.getApplicationDefinitions().contains( pMember ) )
		{
			this.getApplicationDefinitions().remove( pMember );
		}else
		{
			String tKey = pMember.getOID();
			log.debug("The argument 'pMember' does not exist."
				+ " The key of the 'pMember' is " + tKey );
		}
	}

	/**
	 * Stores this object's current OID on the member; the value is copied at call time, so an OID
	 * assigned to this object later does not reach members added earlier.
	 */
	@Override
	public void addFormalParameter( final FormalParameter pMember )
	{
		if( pMember == null )
		{
			throw new IllegalArgumentException(
				"The argument 'pMember' cannot be null");
		}
		if( this.getFormalParameters().contains( pMember ) )
		{
			String tKey = pMember.getOID();
			log.debug("The argument 'pMember' is duplicate."
				+ " The key value of 'pMember' is " + tKey );
		}else
		{
			this.getFormalParameters().add( pMember );
			pMember.setContainerOID( this.getOID() );
		}
	}

	@Override
	public void removeFormalParameter( final FormalParameter pMember )
	{
		if( pMember == null )
		{
			throw new IllegalArgumentException(
				"The argument 'pMember' cannot be null");
		}
		// Uses the boolean from remove to detect an absent member instead of a separate contains
		// check.
		boolean tResult = this.getFormalParameters().remove( pMember );
		if( tResult == false )
		{
			String tKeyValue = pMember.getOID();
			log.debug("The argument 'pMember' does not exist."
				+ " The key of the 'pMember' is " + tKeyValue );
		}
	}

	/**
	 * Adds the participant and records this object's OID on it, as addFormalParameter does.
	 */
	@Override
	public void addParticipantDefinition(
		final ParticipantDefinition pMember )
	{
		if( pMember == null )
		{
			throw new IllegalArgumentException(
				"The argument 'pMember' cannot be null");
		}
		if( this.getParticipantDefinitions().contains( pMember ) )
		{
			String tKey = pMember.getOID();
			log.debug("The argument 'pMember' is duplicate."
				+ " The key value of 'pMember' is " + tKey );
		}else
		{
			this.getParticipantDefinitions().add( pMember );
			pMember.setContainerOID( this.getOID() );
		}
	}

	@Override
	public void removeParticipantDefinition(
		final ParticipantDefinition pMember )
	{
		if( pMember == null )
		{
			throw new IllegalArgumentException(
				"The argument 'pMember' cannot be null");
		}
		boolean tResult = this.getParticipantDefinitions().remove( pMember );
		if( tResult == false )
		{
			String tKeyValue = pMember.getOID();
			log.debug("The argument 'pMember' does not exist."
				+ " The key of the 'pMember' is " + tKeyValue );
		}
		// The container OID is cleared even when the member was not in the collection, so passing
		// a participant owned elsewhere detaches it too.
		pMember.setContainerOID( null );
	}

	/**
	 * Same duplicate rule and OID back-link as participants.
	 */
	@Override
	public void addRelevantDataDefinition(
		final RelevantDataDefinition pMember )
	{
		if( pMember == null )
		{
			throw new IllegalArgumentException(
				"The argument 'pMember' cannot be null.");
		}
		if( this.getRelevantDataDefinitions().contains( pMember ) )
		{
			String tKeyValue = pMember.getOID();
			log.debug("The argument 'pMember' is duplicate."
				+ " The key value of 'pMember' is " + tKeyValue );
		}else
		{
			this.getRelevantDataDefinitions().add( pMember );
			pMember.setContainerOID( this.getOID() );
		}
	}

	@Override
	public void removeRelevantDataDefinition(
		final RelevantDataDefinition pMember )
	{
		if( pMember == null )
		{
			throw new IllegalArgumentException(
				"The argument 'pMember' cannot be null");
		}
		boolean tResult = this.getRelevantDataDefinitions().remove( pMember );
		if( tResult == false )
		{
			String tKeyValue = pMember.getOID();
			log.debug("The argument 'pMember' does not exist."
				+ " The key of the 'pMember' is " + tKeyValue );
		}
	}

	/**
	 * Type definitions get the same duplicate rule and OID back-link.
	 */
	public void addTypeDefinition( final TypeDefinition pMember )
	{
		if( pMember == null )
		{
			throw new IllegalArgumentException(
				"Argument 'pMember' cannot be null.");
		}
		if( this.getTypeDefinitions().contains( pMember ) )
		{
			String tKeyValue = pMember.getOID();
			log.debug("Argument 'pMember' is duplicate."
				+ " Key value of 'pMember' is " + tKeyValue );
		}else
		{
			this.getTypeDefinitions().add( pMember );
			pMember.setContainerOID( this.getOID() );
		}
	}

	public void removeTypeDefinition( final TypeDefinition pMember )
	{
		if( pMember == null )
		{
			throw new IllegalArgumentException(
				"Argument 'pMember' cannot be null");
		}
		boolean tResult = this.getTypeDefinitions().remove( pMember );
		if( tResult == false )
		{
			String tKeyValue = pMember.getOID();
			log.debug("Argument 'pMember' does not exist."
				+ " The key of the 'pMember' is " + tKeyValue );
		}
	}

	/**
	 * The package is added to this side before the package is told about this definition, so a
	 * reciprocal call back into this method finds it present and stops after logging.
	 */
	@Override
	public void addProcessPackage( final ProcessPackage pMember )
	{
		if( pMember == null )
		{
			throw new IllegalArgumentException(
				"The argument 'pMember' cannot be null");
		}
		if( this.getProcessPackages().contains( pMember ) )
		{
			String tKey = pMember.getOID();
			log.debug("The argument 'pMember' is duplicate."
				+ " The key value of 'pMember' is " + tKey );
		}else
		{
			this.getProcessPackages().add( pMember );
			pMember.addProcessDefinition( this );
		}
	}

	/**
	 * Removes locally first, then asks the package to drop this definition, mirroring
	 * addProcessPackage so the reciprocal call finds nothing left to remove here.
	 */
	@Override
	public void removeProcessPackage( final ProcessPackage pMember )
	{
		if( pMember == null )
		{
			throw new IllegalArgumentException(
				"The argument 'pMember' cannot be null");
		}
		if( this.getProcessPackages().contains( pMember ) )
		{
			this.getProcessPackages().remove( pMember );
			pMember.removeProcessDefinition( this );
		}else
		{
			String tKey = pMember.getOID();
			log.debug("The argument 'pMember' does not exist."
				+ " The key of the 'pMember' is " + tKey );
		}
	}

    /**
     * Id of the participant definition that plays the related person; fetchRelationManDefinition
     * resolves it to the object.
     */
    public String getRelationManDefId()
    { return this.relationManDefId; }

    public void setRelationManDefId( final String pNewValue )
    { this.relationManDefId = pNewValue; }

    //--------------------------------------------------
    // 對應此流程定義的特定運作流程的通知內容
    //--------------------------------------------------
	/** 是否套用預設通知內容 */
	private boolean applyDefaultNoticeContent = true;

	/**
	 * Flag kept beside the custom notification contents; this class only stores it.
	 */
	public boolean getApplyDefaultNoticeContent()
	{ return applyDefaultNoticeContent; }

	public void setApplyDefaultNoticeContent( final boolean pNewValue )
	{ this.applyDefaultNoticeContent = pNewValue; }

	/**
	 * Created lazily like the other collections; addNotificationContent and
	 * fetchNotificationContent work on it.
	 */
	public Collection getNotificationContents()
	{
		if( this.notificationContents == null )
		{
			if(super.isDto())
			{
				this.notificationContents = new HashSet<Object>();
			}else
			{
				try
				{
					this.notificationContents = (Collection)
					Class.forName(
							"com.welrivel.nana.persistence.collections.ManageableSet")
							.newInstance();
				}catch(Exception e)
				{
					throw new RuntimeException(
						"Fail to initialize collection-attribute.", e);
				}
			}
		}
		return this.notificationContents;
	}

	public void setNotificationContents( final Collection pNewValue )
	{ this.notificationContents = pNewValue; }

	/**
	 * 增加新成員
	 */
	public void addNotificationContent(
		final NotificationContent pMember )
	{
		// Only the four content types listed are accepted; null or any other type raises
		// IllegalArgumentException.
		if( pMember != null &&
				(
				pMember.getContentType().equals(
    				NotificationContentType.ACTIVITY_DISTRIBUTE_WORKITEM ) ||
				pMember.getContentType().equals(
					NotificationContentType.PROCESS_ABORTED ) ||
				pMember.getContentType().equals(
					NotificationContentType.PROCESS_COMPLETED ) ||
				pMember.getContentType().equals(
					NotificationContentType.PROCESS_TERMINATED )
    			)
		)
		{
			// Duplicates are judged by the pair of locale and content type, not by equals on the
			// whole object: a second PROCESS_ABORTED entry for the same locale is logged and
			// dropped, while a PROCESS_COMPLETED entry for that locale is added.
			boolean isContains = false;
			Iterator<NotificationContent> tIter =
				this.getNotificationContents().iterator();
			NotificationContent tTemp;
			// The loop keeps scanning after a match; the flag only needs one hit.
			while( tIter.hasNext() )
			{
				tTemp = tIter.next();
				if(
					tTemp.getLocale().equals( pMember.getLocale() ) &&
					tTemp.getContentType().equals(
						pMember.getContentType() ) )
				{
					isContains = true;
				}
			}
			if( isContains )
			{
				Locale tKey = pMember.getLocale();
			    log.debug("The argument 'pMember' is duplicate."
					+ " The LocaleType of 'pMember' is "+ tKey
					+ ", and ContentTypeof 'pMember' is "+
					pMember.getContentType());
			}else
			{
				this.getNotificationContents().add(pMember);
			}
		}else
		{
			throw new IllegalArgumentException(
				"The argument 'pMember' cannot be null or is not"
				+ " ACTIVITY_DISTRIBUTE_WORKITEM,"
				+ " PROCESS_ABORTED, PROCESS_TERMINATED or"
				+ " PROCESS_COMPLETED type.");
		}
	}

	public void removeNotificationContent(
		final NotificationContent pMember )
	{
		if( pMember == null)
		{
			throw new IllegalArgumentException(
				"The argument 'pMember' cannot be null");
		}
		// Removal uses equality of the whole object, not the locale-and-type test applied when
		// adding.
		boolean tResult = this.getNotificationContents().remove( pMember );
		if( tResult == false )
		{
			String tKeyValue = pMember.getOID();
		    log.debug(
		    	"The argument 'pMember' does not exist."
		    	+ " The key of the 'pMember' is " + tKeyValue );
		}
	}

	/**
	 * @return the actionAfterAbortedOID
	 */
	public String getActionAfterAbortedOID()
	{ return this.actionAfterAbortedOID; }
	/**
	 * @param pNewValue the actionAfterAbortedOID to set
	 */
	public void setActionAfterAbortedOID( final String pNewValue )
	{ this.actionAfterAbortedOID = pNewValue; }
	/**
	 * @return the actionAfterAborted
	 */
	public Implementation getActionAfterAborted()
	{ return this.actionAfterAborted; }
	/**
	 * @param pNewValue the actionAfterAborted to set
	 */
	public void setActionAfterAborted( final Implementation pNewValue )
	{ this.actionAfterAborted = pNewValue; }
	/**
	 * @return the actionAfterTerminatedOID
	 */
	public String getActionAfterTerminatedOID()
	{
		return this.actionAfterTerminatedOID;
	}
	/**
	 * @param pNewValue the actionAfterTerminatedOID to set
	 */
	public void setActionAfterTerminatedOID( final String pNewValue )
	{
		this.actionAfterTerminatedOID = pNewValue;
	}
	/**
	 * @return the actionAfterTerminated
	 */
	public Implementation getActionAfterTerminated()
	{
		return this.actionAfterTerminated;
	}
	/**
	 * @param pNewValue the actionAfterTerminated to set
	 */
	public void setActionAfterTerminated( final Implementation pNewValue )
	{
		this.actionAfterTerminated = pNewValue;
	}
	/**
	 * @return the actionAfterCompletedOID
	 */
	public String getActionAfterCompletedOID()
	{
		return this.actionAfterCompletedOID;
	}
	/**
	 * @param pNewValue the actionAfterCompletedOID to set
	 */
	public void setActionAfterCompletedOID( final String pNewValue )
	{
		this.actionAfterCompletedOID = pNewValue;
	}
	/**
	 * @return the actionAfterCompleted
	 */
	public Implementation getActionAfterCompleted()
	{
		return this.actionAfterCompleted;
	}
	/**
	 * @param pNewValue the actionAfterCompleted to set
	 */
	public void setActionAfterCompleted( final Implementation pNewValue )
	{
		this.actionAfterCompleted = pNewValue;
	}
	/**
	 * @return the processViewInformationOID
	 */
	public String getProcessViewInformationOID()
	{
		return this.processViewInformationOID;
	}
	/**
	 * @param pNewValue the processViewInformationOID to set
	 */
	public void setProcessViewInformationOID( final String pNewValue )
	{
		this.processViewInformationOID = pNewValue;
	}
	/**
	 * @return the processViewInformation
	 */
	public ProcessViewInformation getProcessViewInformation()
	{
		// Creates an empty ProcessViewInformation on first read, so this getter never returns null
		// even while processViewInformationOID is unset.
		if( this.processViewInformation == null)
		{
			this.processViewInformation = new ProcessViewInformation();
		}
		return this.processViewInformation;
	}
	/**
	 * @param pNewValue the processViewInformation to set
	 */
	public void setProcessViewInformation(
		final ProcessViewInformation pNewValue )
	{ this.processViewInformation = pNewValue; }

	//--------------------------------------------------
    // 通知設定
    //--------------------------------------------------
    public void setNoticable( final boolean pNewValue )
    { this.noticable = pNewValue; }
    public boolean isNoticable()
    { return this.noticable; }

    /** @param pNewValue the new noticeAllAuthority to set */
	public void setNoticeAllAuthority( final int pNewValue )
	{ this.noticeAllAuthority = pNewValue; }

	/** 流程結束後通知所有相關執行者的權限(位元):<br/>
     * 1 完成時 [completed]
     * 2 中止時 [aborted]
     * 4 終止時 [terminated]
     * 8 重新執行時 [reexecuted]
     * 16 退回時 [rollbacked]
	 */
	public int getNoticeAllAuthority()
	{ return this.noticeAllAuthority; }

	/** 1 完成時通知 [completed] */
	public boolean isNoticeAllWhenCompleted()
	{ return ( this.getNoticeAllAuthority() & NOTICE_ALL_PERFORMERS_WHEN_COMPLETED_AUTHORITY ) == NOTICE_ALL_PERFORMERS_WHEN_COMPLETED_AUTHORITY; }

	/**
	 * Sets or clears bit 1 of noticeAllAuthority: from the default 6 (aborted plus terminated),
	 * true gives 7 and a later false gives 7 & 0x7FFFFFFE = 6.
	 */
	public void setNoticeAllWhenCompleted( final boolean pNewValue )
	{
		int tNewValue = this.getNoticeAllAuthority();
		if( pNewValue )
		{
			tNewValue = (this.getNoticeAllAuthority() | NOTICE_ALL_PERFORMERS_WHEN_COMPLETED_AUTHORITY);
		}else
		{
			tNewValue = (this.getNoticeAllAuthority() & 0x7FFFFFFE);
		}
		this.setNoticeAllAuthority( tNewValue );
	}

	/** 2 中止時通知 [aborted] */
	public boolean isNoticeAllWhenAborted()
	{ return ( this.getNoticeAllAuthority() & NOTICE_ALL_PERFORMERS_WHEN_ABORTED_AUTHORITY ) == NOTICE_ALL_PERFORMERS_WHEN_ABORTED_AUTHORITY; }

	/**
	 * Bit 2: from the default 6, false gives 6 & 0x7FFFFFFD = 4, leaving only terminated.
	 */
	public void setNoticeAllWhenAborted( final boolean pNewValue )
	{
		int tNewValue = this.getNoticeAllAuthority();
		if( pNewValue )
		{
			tNewValue = (this.getNoticeAllAuthority() | NOTICE_ALL_PERFORMERS_WHEN_ABORTED_AUTHORITY);
		}else
		{
			tNewValue = (this.getNoticeAllAuthority() & 0x7FFFFFFD);
		}
		this.setNoticeAllAuthority( tNewValue );
	}

	/** 4 終止時通知 [terminated] */
	public boolean isNoticeAllWhenTerminated()
	{ return ( this.getNoticeAllAuthority() & NOTICE_ALL_PERFORMERS_WHEN_TERMINATED_AUTHORITY ) == NOTICE_ALL_PERFORMERS_WHEN_TERMINATED_AUTHORITY; }

	/**
	 * Bit 4: from the default 6, false gives 6 & 0x7FFFFFFB = 2, leaving only aborted.
	 */
	public void setNoticeAllWhenTerminated( final boolean pNewValue )
	{
		int tNewValue = this.getNoticeAllAuthority();
		if( pNewValue )
		{
			tNewValue = (this.getNoticeAllAuthority() | NOTICE_ALL_PERFORMERS_WHEN_TERMINATED_AUTHORITY);
		}else
		{
			tNewValue = (this.getNoticeAllAuthority() & 0x7FFFFFFB);
		}
		this.setNoticeAllAuthority( tNewValue );
	}

	/** 8 重新執行時通知 [reexecuted] */
	public boolean isNoticeAllWhenReexecuted()
	{ return ( this.getNoticeAllAuthority() & NOTICE_ALL_PERFORMERS_WHEN_REEXECUTED_AUTHORITY ) == NOTICE_ALL_PERFORMERS_WHEN_REEXECUTED_AUTHORITY; }

	/**
	 * Bit 8: from 6, true gives 14, and the clearing mask 0x7FFFFFF7 takes it back to 6.
	 */
	public void setNoticeAllWhenReexecuted( final boolean pNewValue )
	{
		int tNewValue = this.getNoticeAllAuthority();
		if( pNewValue )
		{
			tNewValue = (this.getNoticeAllAuthority() | NOTICE_ALL_PERFORMERS_WHEN_REEXECUTED_AUTHORITY);
		}else
		{
			tNewValue = (this.getNoticeAllAuthority() & 0x7FFFFFF7);
		}
		this.setNoticeAllAuthority( tNewValue );
	}

	/** 16 退回時通知 [rollbacked] */
	public boolean isNoticeAllWhenRollback()
	{ return ( this.getNoticeAllAuthority() & NOTICE_ALL_PERFORMERS_WHEN_ROLLBACK_AUTHORITY ) == NOTICE_ALL_PERFORMERS_WHEN_ROLLBACK_AUTHORITY; }

	/**
	 * Bit 16: from 6, true gives 22, and false restores 6 through the mask 0x7FFFFFEF.
	 */
	public void setNoticeAllWhenRollback( final boolean pNewValue )
	{
		int tNewValue = this.getNoticeAllAuthority();
		if( pNewValue )
		{
			tNewValue = (this.getNoticeAllAuthority() | NOTICE_ALL_PERFORMERS_WHEN_ROLLBACK_AUTHORITY);
		}else
		{
			tNewValue = (this.getNoticeAllAuthority() & 0x7FFFFFEF);
		}
		this.setNoticeAllAuthority( tNewValue );
	}

	// ===========================================
	//  i18n support
	// ===========================================
    /** 資源包容器 */
    private IRsrcBundleContainer bundleContainer = null;
    /**
     * Creates the container on first use, keyed on the runtime class, so a subclass instance gets
     * a container for its own class rather than for ProcessDefinition.
     */
    public IRsrcBundleContainer getBundleContainer()
    {
        if ( this.bundleContainer == null )
        {
            this.bundleContainer =
            	new XMLRsrcBundleContainerImpl( this.getClass() );
        }
        return this.bundleContainer;
    }
    public void setBundleContainer( final IRsrcBundleContainer pBundleContainer)
    { this.bundleContainer = pBundleContainer; }

    /** 取得此元件的名稱之特定locale值 */
    public String getName( final Locale pLocale )
    {
        // Reads the name entry for the locale; when the bundle gives null or only whitespace, the
        // plain name is returned instead.
        String tName = this.getBundleContainer().
        	getString( ProcessDefinition.IRSRC_KEY_NAME, pLocale );
        // 資源包沒有該Locale的值時改用預設名稱
        if( tName == null || tName.trim().equals("") )
        { tName = this.getName(); }
        return tName;
    }
    /**
     * 取得此元件的名稱之特定locale值.
     * <p>在資源包中，不存在對映該locale的設定值，是否使用預設值反彈.
     */
    public String getName( final Locale pLocale, final boolean pRollBack )
    {
        String tName = this.getBundleContainer().
        	getString( ProcessDefinition.IRSRC_KEY_NAME, pLocale );
        // With pRollBack false the raw bundle value is returned and may be null or blank; only
        // true applies the fallback to getName().
        if ( pRollBack )
        {
            // 資源包沒有該Locale的值時改用預設名稱
            if( tName == null || tName.trim().equals("") )
            { tName = this.getName(); }
        }
        return tName;
    }
    /** 設定於資源包中 */
    public boolean setName(
    	final Locale pLocale, final String pName )
    {
        // Writes under the same key the two getters read; the boolean comes straight from the
        // container.
        return this.getBundleContainer().
        	setString( ProcessDefinition.IRSRC_KEY_NAME, pLocale, pName );
    }
    //===================================
    // END  i18n support
    //===================================
    /**
     * @return ParticipantDefinition of RelationManDef
     */
	public ParticipantDefinition fetchRelationManDefinition()
	{
		// Returns null when no related-person id is set (null or empty) and also when the id
		// matches no participant; the miss is logged at info level instead of being thrown.
		ParticipantDefinition tRtn = null;
		if(
			this.getRelationManDefId() != null &&
			!"".equals( this.getRelationManDefId() )
			)
		{
			try
			{
				tRtn = this.findParticipantDefinition(
					this.getRelationManDefId());
			}catch(NotFoundException e )
			{
				log.info(
					"The relationManDefinitionId is illegal, "
					+ "please check." );
				tRtn = null;
			}
		}
		return tRtn;
	}

	/* @see com.welrivel.nana.domain.workflow_definition.
	 * 	IProcessDefinition#getVersion() */
	@Override
	public int getVersion()
	{
		// Reads the field directly, so a redefinable header must have been set before this is
		// called.
		return this.redefinableHeader.getVersion();
	}

	/* @see com.welrivel.nana.domain.workflow_definition.
	 * 	IProcessDefinition#isValid() */
	@Override
	public boolean isValid()
	{
		// Valid when the current GMT time lies inside the header's window with both ends
		// inclusive: a current time equal to validTo still counts as valid, and one a moment later
		// does not.
		Timestamp tNow = DateTimeUtil.getGMTNow();
		if ( ( tNow.compareTo(
					this.getHeader().getValidFrom() ) >= 0) &&
			   ( tNow.compareTo(
					this.getHeader().getValidTo()) <= 0 ) )
		{
			return true;
		}
		return false;
	}

	@Override
	public Iterator iteratorFormalParameters()
	{
		// Iterates the live, lazily created collection, so an empty definition yields an empty
		// iterator rather than failing.
		return this.getFormalParameters().iterator();
	}

	@Override
	public Iterator iteratorRelevantDataDefinitions()
	{
		return this.getRelevantDataDefinitions().iterator();
	}

	public Iterator iteratorTypeDefinitions()
	{
		return this.getTypeDefinitions().iterator();
	}

    /**
     * {@inheritDoc}
     *
	 */
	@Override
	public ActivitySetDefinition findActivitySetDefinition(final String pId)
		throws NotFoundException
	{
		// Null or empty ids are rejected before searching; otherwise the first set with an equal
		// id wins, and a miss throws NotFoundException naming this definition's OID.
		if( pId == null || "".equals(pId) )
		{
			throw new IllegalArgumentException(
				"The argument 'pId' cannot be null or empty.");
		}
		ActivitySetDefinition tRtn = null;
		Iterator tIterActivitySetDefinitions =
			this.getActivitySetDefinitions().iterator();
		ActivitySetDefinition tTemp = null;
		while(tIterActivitySetDefinitions.hasNext())
		{
			tTemp = (ActivitySetDefinition)tIterActivitySetDefinitions.next();
			if( pId.equals( tTemp.getId() ))
			{
				tRtn = tTemp;
				break;
			}
		}
		if(tRtn == null)
		{
			throw new NotFoundException(
					"Can't find ActivitySetDefinition for Id = "
					+ pId + " from processDefinition(OID: "
					+ this.getOID() + ")" );
		}
		return tRtn;
	}

    /**
     * {@inheritDoc}
     *
	 */
	@Override
	public ParticipantDefinition findParticipantDefinition( final String pId )
		throws NotFoundException
	{
		// Returns from inside the loop on the first id match; an element with a null id never
		// matches because pId.equals(null) is false.
		if(pId == null || "".equals(pId))
		{
			throw new IllegalArgumentException(
				"The argument 'pId' cannot be null or empty string.");
		}
		Iterator tIterParticipantDefinitions =
				this.getParticipantDefinitions().iterator();
		ParticipantDefinition tTemp = null;
		while(tIterParticipantDefinitions.hasNext())
		{
			tTemp = (ParticipantDefinition)tIterParticipantDefinitions.next();
			if( pId.equals(tTemp.getId()) )
			{
				return tTemp;
			}
		}
		throw new NotFoundException(
			"Can't find ParticipantDefinition for Id = "
			+ pId + " from processDefinition(OID: "
			+ this.getOID() + ")" );
	}

	public FormalParameter findFormalParameter( final String pId )
		throws NotFoundException
	{
		// Formal parameters are kept in a list, so when two share an id the first in iteration
		// order is returned.
		if( pId == null || "".equals(pId))
		{
			throw new IllegalArgumentException(
				"Argument 'pId' cannot be null or empty.");
		}
		FormalParameter tRtn = null;
		FormalParameter tFormalParameter = null;
		Iterator tIterFormalParameters =
			this.getFormalParameters().iterator();
		while( tIterFormalParameters.hasNext() )
		{
			tFormalParameter = (FormalParameter) tIterFormalParameters.next();
			if( pId.equals(tFormalParameter.getId()) )
			{
				tRtn = tFormalParameter;
				break;
			}
		}
		if( tRtn == null )
		{
			StringBuffer tMsg =
				new StringBuffer("Can't find FormalParameter(id = ");
			tMsg.append(pId).append(") from processDefinition(OID=")
				.append(this.getOID()).append(")");
			throw new NotFoundException(tMsg.toString());
		}
		return tRtn;
	}

    /**
     * {@inheritDoc}
     *
	 */
	@Override
	public RelevantDataDefinition findRelevantDataDefinition( final String pId )
		throws NotFoundException
	{
		// Same linear search and error rules as the other find methods, over relevant data
		// definitions.
		if( pId == null || "".equals(pId))
		{
			throw new IllegalArgumentException(
				"The argument 'pId' cannot be null or empty.");
		}
		RelevantDataDefinition tRtn = null;
		Iterator tIterRelevantDataDefinitions =
			this.getRelevantDataDefinitions().iterator();
		RelevantDataDefinition tTemp = null;
		while(tIterRelevantDataDefinitions.hasNext())
		{
			tTemp = (RelevantDataDefinition)
				tIterRelevantDataDefinitions.next();
			if( pId.equals(tTemp.getId()) )
			{
				tRtn = tTemp;
				break;
			}
		}
		if( tRtn == null )
		{
			throw new NotFoundException(
				"Can't find RelevantDataDefinition for Id = "
				+ pId + " from processDefinition(OID: "
				+ this.getOID() + ")" );
		}
		return tRtn;
	}

    public TypeDefinition findTypeDefinition( final String pId )
		throws NotFoundException
	{
		// Same search over type definitions; a miss throws with this OID in the message.
		if( pId == null || "".equals(pId) )
		{
			throw new IllegalArgumentException(
				"Argument 'pId' cannot be null or empty string" );
		}
		TypeDefinition tRtn = null;
		Iterator tIterTypeDefinitions = this.getTypeDefinitions().iterator();
		TypeDefinition tTemp = null;
		while(tIterTypeDefinitions.hasNext())
		{
			tTemp = (TypeDefinition) tIterTypeDefinitions.next();
			if( pId.equals ( tTemp.getId() ) )
			{
				tRtn = tTemp;
				break;
			}
		}
		if( tRtn == null )
		{
			throw new NotFoundException("Cannot find TypeDefinition(Id="
				+ pId + ") from ProcessDefinition(OID="
				+ this.getOID() + ")");
		}
		return tRtn;
	}

    //==================================================
    //  內部發號碼機制 - Start
    //==================================================
	/**
	 * @see com.welrivel.nana.domain.workflow_definition.
	 * IProcessDefinition#initVersion()
	 */
	@Override
	public int initVersion()
	{
		// Overwrites any existing version with 1 and returns what the header then reports;
		// getRedefinableHeader creates nothing, so a header must already be set.
		this.getRedefinableHeader().setVersion(1);
		return this.getRedefinableHeader().getVersion();
	}

    public void generateFormalParameterId()
	{
		// 不產生編號
	}

    public void generateActivitySetId()
    {
		// 不產生編號
    }

    /**
     * Increments the stored counter and returns it with the ACT prefix: from 0 the first call
     * stores 1 and returns ACT1, the next ACT2. The counter moves on every call whether or not the
     * id is used, and existing activity ids are not checked for clashes.
     */
    public String generateActivityId()
	{
		int tIdNum = 0;
		tIdNum = this.getLastActivityIdNum();
		// Logs the counter at info level on every call, before it is advanced.
		log.info("LastActivityIdNum  value= " +
			this.getLastActivityIdNum());
		int tNewLastActivityIdNum = tIdNum + 1;
		this.setLastActivityIdNum(tNewLastActivityIdNum);
		return "ACT" + tNewLastActivityIdNum;
	}

	/**
	 * Same scheme with the PTT prefix: from lastParticipantIdNum 4 the call stores 5 and returns
	 * PTT5.
	 */
	public String generateParticipantId()
	{
		int tIdNum = 0;
		tIdNum = this.getLastParticipantIdNum();
		int tNewLastParticipantIdNum = tIdNum + 1;
		this.setLastParticipantIdNum(tNewLastParticipantIdNum);
		return "PTT" + tNewLastParticipantIdNum;
	}

	/**
	 * Uses its own counter and the TRN prefix, so activity, participant and transition numbers
	 * advance independently and ACT1, PTT1 and TRN1 can coexist.
	 */
	public String generateTransitionId()
	{
		int tIdNum = 0;
		tIdNum = this.getLastTransitionIdNum();
		int tNewLastTransitionIdNum = tIdNum + 1;
		this.setLastTransitionIdNum(tNewLastTransitionIdNum);
		return "TRN" + tNewLastTransitionIdNum;
	}

    //==================================================
    //  內部發號碼機制 - Finish
    //==================================================

    public ApplicationDefinition findApplicationDefinition( final String pId )
		throws NotFoundException
	{
		if( pId == null || "".equals(pId))
		{
			throw new IllegalArgumentException(
				"The argument 'pId' cannot be null or empty.");
		}
		ApplicationDefinition tRtn = null;
		Iterator tIterApplicationDefinitions =
			this.getApplicationDefinitions().iterator();
		ApplicationDefinition tTemp = null;
		// Every comparison is logged at info level with a running count, so a search over n
		// definitions can write up to n log lines.
		int tCount = 0;
		while(tIterApplicationDefinitions.hasNext())
		{
			tCount++;
			tTemp = (ApplicationDefinition)tIterApplicationDefinitions.next();
			log.info(tCount + " : pId = '" + pId +
				"', ApplicationDefinition id = '" + tTemp.getId() + "'" );
			if( pId.equals( tTemp.getId() ) )
			{
				tRtn = tTemp;
				break;
			}
		}
		if( tRtn == null )
		{
			throw new NotFoundException(
				"Can't find ApplicationDefinition for Id = "
				+ pId + " from processDefinition(OID: "
				+ this.getOID() + ")" );
		}
		return tRtn;
	}

	/**
	 * 取出指定Locale的NotificationContent，如果存在的話，
	 * <P>如果Locale不存在，但有US則回傳US。
	 * 若都不存在則回傳null。
	 */
	public NotificationContent fetchNotificationContent(final Locale pLocale)
	{
		// Shortcut for the ACTIVITY_DISTRIBUTE_WORKITEM content type.
		return this.fetchNotificationContent( pLocale,
			NotificationContentType.ACTIVITY_DISTRIBUTE_WORKITEM );
	}

	/**
	 * 取出指定Locale與ContentType的NotificationContent，如果存在的話，
	 * <P>如果Locale不存在，但有US則回傳US。
	 * 若都不存在則回傳null。
	 */
	public NotificationContent fetchNotificationContent(
		final Locale pLocale,
		final NotificationContentType pNotificationContentType )
	{
		NotificationContent tRtn = null;
		// One pass: an exact locale and type match returns at once, while a Locale.US entry of the
		// same type is held as a fallback until an exact match turns up. A request for another
		// locale with only a US entry gets the US entry; with neither, null. pLocale and the type
		// must be non-null because equals is called on them.
		if (this.getNotificationContents().size() > 0)
		{
			Iterator tIterNotificationContents =
				this.getNotificationContents().iterator();
			NotificationContent tTemp = null;
			while(tIterNotificationContents.hasNext())
			{
				tTemp = (NotificationContent)tIterNotificationContents.next();
				if(
					pLocale.equals(tTemp.getLocale()) &&
					pNotificationContentType.equals(tTemp.getContentType()))
				{
					tRtn = tTemp;
					break;
				}
				// Checked after the exact test, so when pLocale is US the first test has already
				// ended the loop.
				if(
					Locale.US.equals(tTemp.getLocale()) &&
					pNotificationContentType.equals(tTemp.getContentType()))
				{
					tRtn = tTemp;
				}
			}
		}
		return tRtn;
	}

	/**
	 * 判斷流程發起人是否執行第一個活動，若是則為true，否則false。
	 * <P>執行第一個活動的判斷條件如下：
	 * <li>流程定義檔內只有一個第一個活動
	 * <li>此活動的類型必須為Implementation
	 * <li>此ActivityDefinition的PerformerIds只有一個
	 * <li>此ParticipantDefinition的類型為PROCESS_REQUESTER
	 */
	public boolean isRequesterPerformFirstAct()
	{
		boolean tRtn = false;
		Collection tFirstActivityDefinitions =
			this.fetchFirstActivityDefinitions();
		// Only a definition with exactly one first activity can qualify; zero or several first
		// activities give false.
		if( tFirstActivityDefinitions.size() == 1 )
		{
			ActivityDefinition tFirstActivityDefinition = (ActivityDefinition)
				tFirstActivityDefinitions.iterator().next();
			IActivityType tActivityType =
				tFirstActivityDefinition.getActivityType();
			// A first activity of any other activity type, such as a block activity, gives false.
			if( tActivityType instanceof Implementation )
			{
				String tPerformerIds = tFirstActivityDefinition.getPerformerIds();
				if(tPerformerIds != null && !"".equals(tPerformerIds))
				{
					// Splitting on commas drops trailing empty parts, so PTT1, counts as one
					// performer, while PTT1,PTT2 counts as two and gives false.
					ArrayList tPerformerIdArray =
						new ArrayList( Arrays.asList(
							tPerformerIds.split(",") ) );
					if( tPerformerIdArray.size() == 1 )
					{
						String tParticipantDefinitionId =
							(String) tPerformerIdArray.iterator().next();
						ParticipantDefinition tParticipantDefinition = null;
						try
						{
							tParticipantDefinition =
								this.findParticipantDefinition(
									tParticipantDefinitionId);
							if(
								tParticipantDefinition.getType().equals(
									ParticipantType.PROCESS_REQUESTER ))
							{
								tRtn = true;
							}
						}catch( NotFoundException e)
						{
							// A performer id with no matching participant is logged as an error
							// and the result stays false.
							log.error( e );
						}
					}
				}
			}
		}
		return tRtn;
	}

	@Override
	public String toString()
	{
		// Shows only the default name; a null name appears as the text null through
		// StringBuffer.append.
		StringBuffer sb = new StringBuffer();
		sb.append( this.getName() );
		return sb.toString();
	}

	/**
	 * Returns true or throws; there is no path that returns false.
	 */
	public boolean verify() throws ParticipantDefNotFoundException
	{
		Iterator tIterActDefs = this.getActivityDefinitions().iterator();
		ActivityDefinition tActivityDefinition = null;
		IActivityType tActivityType = null;
		while (tIterActDefs.hasNext()) {
			tActivityDefinition = (ActivityDefinition)tIterActDefs.next();
			//每個有performerIDS的Activity都要有對應的ParticipantDefinition
			tActivityType = tActivityDefinition.getActivityType();
			//檢查performerIDS是否有問題
			if (tActivityType instanceof Implementation &&
				((Implementation)tActivityType).isToolImplementationType()) {
				// Only tool-type Implementation activities reach here; their performer string is
				// split on commas and every id except the reserved _SystemParticipantID must
				// resolve through findParticipantDefinition.
				String tPerformerIds = tActivityDefinition.getPerformerIds();
				String tParticipantDefinitionId = null;
				ArrayList tPerformerIdArray = new
					ArrayList(Arrays.asList(tPerformerIds.split(",")));
				Iterator tIterPerformerIdArray = tPerformerIdArray.iterator();
				while (tIterPerformerIdArray.hasNext()) {
					tParticipantDefinitionId =
					(String)tIterPerformerIdArray.next();
					if (!"_SystemParticipantID".equals(
						tParticipantDefinitionId)) {
						try {
							this.findParticipantDefinition(
							tParticipantDefinitionId);
						} catch (NotFoundException e ) {
							if (log.isErrorEnabled()) {
								log.error(
								"Can not find ParticipantDefinition in the "
								+ "ProcessDefinition." +
								"ProcessDefinition id : " + this.getId() +
								", ParticipantDefinition id : "+
								tParticipantDefinitionId );
							}
							// The first unresolved performer stops verification with an exception
							// naming this definition and the activity; later activities and all
							// activity sets go unchecked.
							throw new ParticipantDefNotFoundException( this,
							tActivityDefinition,
							"Can not find ParticipantDefinition in the "
							+ "ProcessDefinition.");
						}
					}
				}
			}
		}//while end

		//check ActivitySet
		Iterator tIterActSetDefs = this.getActivitySetDefinitions().iterator();
		ActivitySetDefinition tActivitySetDefinition = null;
		while (tIterActSetDefs.hasNext()) {
			tActivitySetDefinition =
			(ActivitySetDefinition)tIterActSetDefs.next();
			// Each activity set then verifies itself, and any exception it throws propagates out
			// of this method.
			tActivitySetDefinition.verify();
		}

		return true;
	}

	@Override
	public void deleteActivityDefinition(
		final ActivityDefinition pActivityDefinition )
	{
		// A null activity is ignored without any log.
		if ( pActivityDefinition == null )
		{ return; }
		//刪除跟這個ActivityDefinition有相關的TransitionDefinition
		Object[] tArrayIncomingTransitionDefinitions =
			pActivityDefinition.fetchIncomingTransitionDefinitions().toArray();
		TransitionDefinition tTransitionDefinition = null;
		// The transitions were copied to arrays first, so deleting them does not disturb iteration
		// over the activity's own transition collections.
		for (int i = 0; i < tArrayIncomingTransitionDefinitions.length; i++) {
			tTransitionDefinition =
				(TransitionDefinition)tArrayIncomingTransitionDefinitions[i];
			this.deleteTransitionDefinition(tTransitionDefinition);
		}
		Object[] tArrayOutgoingTransitionDefinitions =
			pActivityDefinition.fetchOutgoingTransitionDefinitions().toArray();
		tTransitionDefinition = null;
		for (int i = 0; i < tArrayOutgoingTransitionDefinitions.length; i++ ) {
			tTransitionDefinition =
				(TransitionDefinition)tArrayOutgoingTransitionDefinitions[i];
			this.deleteTransitionDefinition(tTransitionDefinition);
		}
		//如果是ActivitySetActivity,
		//要刪除此ActivitySetDefinition與ParticipantDefinition
		if ( pActivityDefinition.getActivityType() instanceof BlockActivity )
		{
			// For a block activity, each participant id recorded by its activity set is deleted
			// and then the set is removed; a missing set is only warned about and the activity is
			// still removed.
			BlockActivity tBlockActivity =
				(BlockActivity)pActivityDefinition.getActivityType();
			//刪除此ActivitySetDefinition與ParticipantDefinition
			ActivitySetDefinition tActivitySetDefinition = null;
			try {
				tActivitySetDefinition = this.findActivitySetDefinition(
					tBlockActivity.getActivitySetDefinitionId());
			} catch (NotFoundException e) {
				log.warn("Can not find ActivitySetDefinition(Id = " +
					tBlockActivity.getActivitySetDefinitionId() +
					") of ProcessDefinition(OID = "+ this.getOID() +
					").");
			}
			if (tActivitySetDefinition != null) {
				Set tRemoveParticipantDefinitionIds =
				tActivitySetDefinition.getParticipantDefinitionId();
				Iterator tIterParticipantDefinitionIds =
				tRemoveParticipantDefinitionIds.iterator();
				String tParticipantDefinitionId = null;
				while (tIterParticipantDefinitionIds.hasNext()) {
					tParticipantDefinitionId =
					(String)tIterParticipantDefinitionIds.next();
					this.deleteParticipantDefinition(tParticipantDefinitionId);
				}
				this.removeActivitySetDefinition(tActivitySetDefinition);
			}
		}else if ( pActivityDefinition.getActivityType()
			instanceof Implementation )
		{
			// For an Implementation activity, each comma-separated performer id is deleted as a
			// participant; a null performer string skips this step, and no check is made whether
			// other activities still name the same participants.
			String tPerformerIds =
				pActivityDefinition.getPerformerIds();
			if (tPerformerIds != null) {
				List tPerformerIdArray =
				new ArrayList(Arrays.asList(tPerformerIds.split(",")));
				Iterator tIterParticipantDefinitionIds =
				tPerformerIdArray.iterator();
				String tParticipantDefinitionId = null;
				while (tIterParticipantDefinitionIds.hasNext()) {
					tParticipantDefinitionId =
					(String)tIterParticipantDefinitionIds.next();
					this.deleteParticipantDefinition(tParticipantDefinitionId);
				}
			}
		}
		// The activity itself is removed last, after its transitions and participants.
		this.removeActivityDefinition(pActivityDefinition);
	}

	@Override
	public void deleteParticipantDefinition( final String pParticipantDefinitionId )
	{
		// The reserved _SystemParticipantID is never deleted; for any other id only the first
		// participant with that id is removed, and an unknown id changes nothing.
		if (!"_SystemParticipantID".equals(pParticipantDefinitionId)) {
		   	Iterator tIterParticipantDefinitions =
			this.getParticipantDefinitions().iterator();
		   	ParticipantDefinition tParticipantDefinition = null;
		   	ParticipantDefinition tTempParticipantDefinition = null;
		   	while (tIterParticipantDefinitions.hasNext()) {
		    	tTempParticipantDefinition =
		    	(ParticipantDefinition)tIterParticipantDefinitions.next();
			   	if (tTempParticipantDefinition.getId().
					equals(pParticipantDefinitionId)) {
		   			tParticipantDefinition = tTempParticipantDefinition;
		   			break;
		   		}
		   	}
		   	if (tParticipantDefinition != null) {
		   		this.removeParticipantDefinition(tParticipantDefinition);
		   	}
		}
	}

	/**
	 * Same scan as findParticipantDefinition, but reports absence as false instead of throwing.
	 */
	public boolean isExistParticipantDefinition( final String pId )
	{
		boolean tRtn = false;
		if(pId == null || "".equals(pId))
		{
			throw new IllegalArgumentException(
				"The argument 'pId' cannot be null or empty string.");
		}
		Iterator tIterParticipantDefinitions =
				this.getParticipantDefinitions().iterator();
		ParticipantDefinition tTemp = null;
		while(tIterParticipantDefinitions.hasNext())
		{
			tTemp = (ParticipantDefinition)tIterParticipantDefinitions.next();
			if( pId.equals(tTemp.getId()) )
			{
				tRtn = true;
				break;
			}
		}
		return tRtn;
	}
}
