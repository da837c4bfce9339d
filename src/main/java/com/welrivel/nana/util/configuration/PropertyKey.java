/*
 * Defines a fixed set of named configuration keys: each key exists both as a String constant
 * holding its text and as a shared PropertyKey instance wrapping that text. Class initialization
 * creates the instances first, then builds enumMap and fills it in the static block, so valueOf
 * can turn a text back into its shared instance. Only part of the keys are put into that map; the
 * others can be reached only through their constants. Equality, hashing and toString all come from
 * the wrapped text, so a key behaves like its string when used in maps or joined into messages.
 */
package com.welrivel.nana.util.configuration;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Works as a typesafe enumeration: the constructor is private, so other classes cannot create new
 * keys and get them through the constants below or through valueOf.
 */
public class PropertyKey implements Serializable {
	/**
	 * Changing this number makes previously serialized PropertyKey objects fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * CACLE_FORMDEFINITION_KEY below is this prefix followed by ".FormDefinition".
	 */
	public final static String PREFIX_CACHE = "Cache";
	
	/**
	 * Each String constant is a compile-time constant, the exact text wrapped by its PropertyKey
	 * instance and the map key used by valueOf, so changing a text changes which lookups find it.
	 */
	public final static String APPLICATION_SERVER_KEY = "NaNaAppServer";
	public final static String DATA_SOURCE_KEY = "NaNaDataSource";
	public final static String DATABASE_KEY = "NaNaDBServer";
	public final static String OJB_SERVICE_KEY = "OJBService";
	public final static String MAIL_SERVER_HOST_KEY = "MailHostServer";
	public final static String VERIFY_PASSWORD_KEY = "VerifyPassword";
	public final static String WORKFLOW_SERVER_ID_KEY = "WorkflowServerId";
	public final static String MESSAGE_QUEUE_KEY = "NaNaMessageQueue";
	public final static String QUEUE_SERVER_ADDRESS_KEY = "NaNaQueueServerAddress";
	public final static String QUEUE_CONNECTION_FAC_KEY = "NaNaMessageQueueFAC";
	public final static String TODO_WORKITEM_ORDER_BY_KEY = "TodoWorkItemOrderBy";
	public final static String TRACE_PROCESS_ORDER_BY_KEY = "TraceProcessOrderBy";
	
	public final static String IGNORE_INVOKE_PKG_SUFFIX_KEY = "IgnoreInvokePKGSuffix";
	public final static String SYS_INT_TRINITY_KEY = "Trinity";
	public final static String SYS_INT_TIPTOP_KEY = "Tiptop";
	public final static String SYS_INT_CRM_KEY = "Crm";
	public final static String SYS_INT_DOTJ_KEY = "DotJ";
	public final static String SYS_INT_EASYFLOW_KEY = "EasyFlow";
	public final static String SYS_INT_WORKFLOW_ERP_KEY = "WorkFlowERP";
	public final static String SYS_INT_ENABLE_SECURE_KEY = "Secure";
	public final static String SYS_INT_PORTAL_KEY = "Portal";
	public final static String SYS_INT_CROSS_KEY = "Cross";
	public final static String SYS_INT_APPFORM_KEY = "AppForm";
	/**
	 * Holds the same text as SYS_INT_APPFORM__EMS_KEY further down, so either name reaches the
	 * same map entry.
	 */
	public final static String SYS_INT_APPFORM_EMS_KEY = "AppForm.EMS";
	public final static String CROSS_IN_BASE64_KEY = "CrossInBase64";
	public final static String EF_LOGINIDTYPE_KEY = "EF.LOGIN.TYPE";
	
	public final static String MAIL_ENABLED_KEY = "MailEnabled";
	public final static String PORTAL_SERVER_KEY = "PortalServerHost";
	public final static String PORTAL_SERVER_PORT_KEY = "PortalServerPort";
	public final static String DEFAULT_CHARSET_NAME_KEY = "defaultCharsetName";
	
	public final static String MAILUTIL_CLASS_NAME_KEY="MailUtilClass";
	//-----------------------分类管理--------------------------------------
	public final static String CATEGORY_MANAGER_KEY="CategoryManager";
	/**
	 * Created here, ahead of the other instances, but never put into enumMap, so
	 * valueOf("CategoryManager") returns null.
	 */
	public final static PropertyKey CATEGORY_MANAGER = new PropertyKey(CATEGORY_MANAGER_KEY);
	
	public final static String SUA_BIN_DIRECTORY_FOR_VISTA_KEY="SUABinDirectoryForVista";

	public final static String REMOTE_GET_FILE_CLASS_NAME_KEY = "RemoteGetFileClass";
	
	public final static String SERVER_TIME_ZONE_KEY = "ServerTimeZone";

	/**
	 * Map lookups need the whole text, so "Cache" alone does not find this key even though the
	 * text starts with it.
	 */
	public final static String CACLE_FORMDEFINITION_KEY = "Cache.FormDefinition";
	public final static String FORMBUILDER_PRINT_GRID_WITH_HIDDEN_COLUMN_KEY = "formBuilder.printGridWithHiddenColumn";
	
	public final static String SYSTEM_ISREASSIGN_T0_ORIGINAL_PERFORMER_KEY = "System.isReassignToOriginalPerformer";

	public final static String SYSTEM_MAILSENDER_REQUESTER_KEY = "System.MailSender.requester";
	public final static String SYSTEM_MAILSENDER_RELATIONALMAN_KEY = "System.MailSender.relationalMan";

	//WebService  Start
	public final static String APPFORM_WSDL_KEY = "AppForm.WSDL";
	public final static String APPFORM_MODULE_KEY = "AppForm.Module";
	public final static String APPFORM_INVOKE_URL_PATTEN_KEY = "AppForm.invokeURL.Patten";
	public final static String APPFORM_PERFORM_URL_PATTEN_KEY = "AppForm.performURL.Patten";
	public final static String APPFORM_TRACE_URL_PATTEN_KEY = "AppForm.traceURL.Patten";
	public final static String APPFORM_HOST_KEY = "AppForm.Host";
	public final static String APPFORM_LOCALE_KEY = "Appform.Locale";
	public final static String APPFORMPROCESSPKGID_KEY = "APPFORMPROCESSPKG_";
	/**
	 * Same text as SYS_INT_APPFORM_EMS_KEY; the static block registers SYS_INT_APPFORM_EMS under
	 * this name.
	 */
	public final static String SYS_INT_APPFORM__EMS_KEY = "AppForm.EMS";
	public final static String APPFORM_EMS_HOST_KEY = "AppForm.EMS.Host";
	public final static String APPFORM_EMS_WSDL_KEY_0 = "AppForm.EMS.WSDL.0";
	public final static String APPFORM_EMS_WSDL_KEY_1 = "AppForm.EMS.WSDL.1";
	public final static String APPFORM_EMS_URL_PATTEN_KEY = "AppForm.EMS.Url.Patten";
	
	public final static String CROSS_WSDL_KEY = "Cross.WSDL";
	//WebService  End

	public final static String TIPTOP_CREATEFORM_ISMAIN_KEY = "Tiptop.createForm.isMain";
	public final static String TIPTOP_FORMVALUE_ISADD_KEY = "Tiptop.FormValue.isAdd";
	
	//密码策略 start
	public final static String FORCE_CHANGE_PASSWORD_KEY = "ForceChangePassword";
	public final static String PASSWORD_EXPRIED_DURATION_KEY = "PasswordExpriedDuration";
	public final static String PASSWORD_LENGTH_KEY = "PasswordLength";
	public final static String DENY_SAME_PASSWORD_KEY = "DenySamePassword";
	//密码策略 end
	public final static String PROCESS_ID_FILTER_KEY = "nana.ProcessIdFilter";
	
	public final static String COUNTDOWN_KEY = "nana.countdown.enable";
	
	public final static String COUNTDOWN_TIME_KEY = "nana.countdown.time";
	
	public final static String REMOVED_TIME_KEY = "nana.removed.time";
	
	public final static String SIGNIMAGE_KEY = "nana.SignImage.enable";
	
	//移动集成WebService
	public final static String SYS_INT_MCLOUDPUSH_KEY = "McloudPush";
	public final static String Mcloud_WSDL_Key = "Mcloud.WSDL";
	public final static String Mcloud_HOST_Key = "Mcloud.HOST";
	
	//电子签名
	public final static String SYS_INT_MCLOUD_SIGNATURE_KEY = "McloudSignature";

	/**
	 * 项目中的CallFormHandler历史表单放置到那个位置的Key
	 * */
	public final static String HISTORY_PLACEMENT_KEY = "nana.PerformWorkItem.CallFormHandler.HistoryPlacement";
	
	/**
	 * Java runs static field initializers and static blocks in textual order, so these instances
	 * must stay declared above enumMap and its static block, which store them. The String
	 * constants they wrap are compile-time constants and need no particular order.
	 */
	public static final PropertyKey APPLICATION_SERVER = new PropertyKey(
			APPLICATION_SERVER_KEY);

	public static final PropertyKey DATA_SOURCE = new PropertyKey(
			DATA_SOURCE_KEY);

	public static final PropertyKey OJB_SERVICE = new PropertyKey(
			OJB_SERVICE_KEY);

	public static final PropertyKey VERIFY_PASSWORD = new PropertyKey(
			VERIFY_PASSWORD_KEY);

	public static final PropertyKey WORKFLOW_SERVER_ID = new PropertyKey(
			WORKFLOW_SERVER_ID_KEY);

	public static final PropertyKey MESSAGE_QUEUE = new PropertyKey(
			MESSAGE_QUEUE_KEY);

	public static final PropertyKey QUEUE_SERVER_ADDRESS = new PropertyKey(
			QUEUE_SERVER_ADDRESS_KEY);

	public static final PropertyKey QUEUE_CONNECTION_FAC = new PropertyKey(
			QUEUE_CONNECTION_FAC_KEY);
	/**
	 * Its place in the list does not matter; only its registration in the static block makes it
	 * reachable by text.
	 */
	public static final PropertyKey DATABASE = new PropertyKey(DATABASE_KEY);

	public static final PropertyKey TODO_WORKITEM_ORDER_BY = new PropertyKey(
			TODO_WORKITEM_ORDER_BY_KEY);

	public static final PropertyKey TRACE_PROCESS_ORDER_BY = new PropertyKey(
			TRACE_PROCESS_ORDER_BY_KEY);

	public static final PropertyKey MAIL_ENABLED = new PropertyKey(
			MAIL_ENABLED_KEY);

	public static final PropertyKey SYS_INT_PORTAL = new PropertyKey(
			SYS_INT_PORTAL_KEY);

	public static final PropertyKey MAIL_SERVER_HOST = new PropertyKey(
			MAIL_SERVER_HOST_KEY);

	public static final PropertyKey SYS_INT_TRINITY = new PropertyKey(
			SYS_INT_TRINITY_KEY);
	public static final PropertyKey SYS_INT_TIPTOP = new PropertyKey(
			SYS_INT_TIPTOP_KEY);
	public static final PropertyKey SYS_INT_CRM = new PropertyKey(
			SYS_INT_CRM_KEY);
	public static final PropertyKey SYS_INT_DOTJ = new PropertyKey(
			SYS_INT_DOTJ_KEY);
	public static final PropertyKey SYS_INT_EASYFLOW = new PropertyKey(
			SYS_INT_EASYFLOW_KEY);
	public static final PropertyKey SYS_INT_WORKFLOW_ERP = new PropertyKey(
			SYS_INT_WORKFLOW_ERP_KEY);
	public static final PropertyKey SYS_INT_ENABLE_SECURE = new PropertyKey(
			SYS_INT_ENABLE_SECURE_KEY);
	
	public static final PropertyKey SYS_INT_CROSS = new PropertyKey(SYS_INT_CROSS_KEY);

	public static final PropertyKey CROSS_IN_BASE64 = new PropertyKey(CROSS_IN_BASE64_KEY);
	
	public static final PropertyKey SYS_INT_APPFORM = new PropertyKey(SYS_INT_APPFORM_KEY);
	public static final PropertyKey SYS_INT_APPFORM_EMS = new PropertyKey(
			SYS_INT_APPFORM_EMS_KEY);

	public static final PropertyKey PORTAL_SERVER = new PropertyKey(
			PORTAL_SERVER_KEY);

	public static final PropertyKey PORTAL_SERVER_PORT = new PropertyKey(
			PORTAL_SERVER_PORT_KEY);

	public static final PropertyKey DEFAULT_CHARSET_NAME = new PropertyKey(DEFAULT_CHARSET_NAME_KEY);
	
	public static final PropertyKey MAILUTIL_CLASS_NAME = new PropertyKey(
			MAILUTIL_CLASS_NAME_KEY);
	public static final PropertyKey SUA_BIN_DIRECTORY_FOR_VISTA = new PropertyKey(
			SUA_BIN_DIRECTORY_FOR_VISTA_KEY);
	
	public static final PropertyKey REMOTE_GET_FILE_CLASS_NAME = new PropertyKey(
			REMOTE_GET_FILE_CLASS_NAME_KEY);
	
	public static final PropertyKey IGNORE_INVOKE_PKG_SUFFIX = new PropertyKey(
			IGNORE_INVOKE_PKG_SUFFIX_KEY);
	
	/**
	 * From here on, several instances, such as FORMBUILDER_PRINT_GRID_WITH_HIDDEN_COLUMN and
	 * SYSTEM_ISREASSIGN_T0_ORIGINAL_PERFORMER, are not put into enumMap, so they are reachable
	 * only through the constant.
	 */
	public final static PropertyKey SERVER_TIME_ZONE = new PropertyKey(
			SERVER_TIME_ZONE_KEY);
	
	//FormDefinition缓存
	public final static PropertyKey CACLE_FORMDEFINITION = new PropertyKey(
			CACLE_FORMDEFINITION_KEY);
	
	public final static PropertyKey FORMBUILDER_PRINT_GRID_WITH_HIDDEN_COLUMN = new PropertyKey(
			FORMBUILDER_PRINT_GRID_WITH_HIDDEN_COLUMN_KEY);
	
	//重派二级分支流程是否回归原执行人
	public final static PropertyKey SYSTEM_ISREASSIGN_T0_ORIGINAL_PERFORMER = new PropertyKey(
			SYSTEM_ISREASSIGN_T0_ORIGINAL_PERFORMER_KEY);

	public static final PropertyKey SYSTEM_MAILSENDER_REQUESTER = new PropertyKey(
			SYSTEM_MAILSENDER_REQUESTER_KEY);

	public static final PropertyKey SYSTEM_MAILSENDER_RELATIONALMAN = new PropertyKey(
			SYSTEM_MAILSENDER_RELATIONALMAN_KEY);
	
	//WebService  Start
	public final static PropertyKey APPFORM_WSDL = new PropertyKey(
			APPFORM_WSDL_KEY);
	
	public static final PropertyKey APPFORM_INVOKE_URL_PATTEN = new PropertyKey(
			APPFORM_INVOKE_URL_PATTEN_KEY);

	public static final PropertyKey APPFORM_PERFORM_URL_PATTEN = new PropertyKey(
			APPFORM_PERFORM_URL_PATTEN_KEY);

	public static final PropertyKey APPFORM_TRACE_URL_PATTEN = new PropertyKey(
			APPFORM_TRACE_URL_PATTEN_KEY);

	public static final PropertyKey APPFORM_HOST = new PropertyKey(
			APPFORM_HOST_KEY);

	public static final PropertyKey APPFORM_MODULE = new PropertyKey(
			APPFORM_MODULE_KEY);

	public static final PropertyKey APPFORM_LOCALE = new PropertyKey(
			APPFORM_LOCALE_KEY);
	
	/**
	 * Not registered in enumMap, so valueOf("APPFORMPROCESSPKG_") returns null.
	 */
	public static final PropertyKey APPFORM_PROCESSPKG_ID = new PropertyKey(
			APPFORMPROCESSPKGID_KEY);
	
	public static final PropertyKey APPFORM_EMS_HOST = new PropertyKey(
			APPFORM_EMS_HOST_KEY);
	
	public static final PropertyKey APPFORM_EMS_WSDL_0 = new PropertyKey(
			APPFORM_EMS_WSDL_KEY_0);
	
	public static final PropertyKey APPFORM_EMS_WSDL_1 = new PropertyKey(
			APPFORM_EMS_WSDL_KEY_1);
	
	public static final PropertyKey APPFORM_EMS_URL_PATTEN = new PropertyKey(
			APPFORM_EMS_URL_PATTEN_KEY);
	//WebService   End
	
	public static final PropertyKey EF_LOGINIDTYPE = new PropertyKey(
			EF_LOGINIDTYPE_KEY);
	
	/**
	 * Not registered in enumMap, so valueOf("Cross.WSDL") returns null, while SYS_INT_CROSS is
	 * registered.
	 */
	public static final PropertyKey CROSS_WSDL = new PropertyKey(CROSS_WSDL_KEY);
	
	public final static PropertyKey TIPTOP_CREATEFORM_ISMAIN = new PropertyKey(
			TIPTOP_CREATEFORM_ISMAIN_KEY);
	
	public final static PropertyKey TIPTOP_FORMVALUE_ISADD = new PropertyKey(
			TIPTOP_FORMVALUE_ISADD_KEY);
	
	//密码策略 Start
	public final static PropertyKey  PASSWORD_EXPRIED_DURATION= new PropertyKey(PASSWORD_EXPRIED_DURATION_KEY);
	
	/**
	 * None of the four password-policy instances is put into enumMap, so valueOf("PasswordLength")
	 * returns null even though this constant exists.
	 */
	public final static PropertyKey  PASSWORD_LENGTH = new PropertyKey(PASSWORD_LENGTH_KEY);
	
	public final static PropertyKey  DENY_SAME_PASSWORD = new PropertyKey(DENY_SAME_PASSWORD_KEY);
	
	public final static PropertyKey  FORCE_CHANGE_PASSWORD = new PropertyKey(FORCE_CHANGE_PASSWORD_KEY);
	//密码策略 end
	
	public final static PropertyKey PROCESS_ID_FILTER = new PropertyKey(PROCESS_ID_FILTER_KEY);
	
	/**
	 * COUNTDOWN, COUNTDOWN_TIME, REMOVED_TIME and SIGNIMAGE are all registered in the static block
	 * and can be found by text.
	 */
	public final static PropertyKey COUNTDOWN = new PropertyKey(COUNTDOWN_KEY);
	
	public final static PropertyKey COUNTDOWN_TIME = new PropertyKey(COUNTDOWN_TIME_KEY);
	
	public final static PropertyKey REMOVED_TIME = new PropertyKey(REMOVED_TIME_KEY);
	
	public final static PropertyKey SIGNIMAGE = new PropertyKey(SIGNIMAGE_KEY);
	
	public final static PropertyKey SYS_INT_MCLOUDPUSH = new PropertyKey(SYS_INT_MCLOUDPUSH_KEY);
	
	public final static PropertyKey Mcloud_WSDL = new PropertyKey(Mcloud_WSDL_Key);

	public final static PropertyKey Mcloud_HOST = new PropertyKey(Mcloud_HOST_Key);
	
	public final static PropertyKey SYS_INT_MCLOUD_SIGNATURE = new PropertyKey(SYS_INT_MCLOUD_SIGNATURE_KEY);
		
	/**
	 * Registered in the static block; PROCESS_ID_FILTER above is not.
	 */
	public final static PropertyKey HISTORY_PLACEMENT = new PropertyKey(HISTORY_PLACEMENT_KEY);

	
	/**
	 * From here on, each String key is declared right next to its instance; the instance still
	 * depends only on textual order relative to the static block.
	 */
	public final static String IS_HISTORY_BUTTON_KEY = "nana.PerformWorkItem.CallFormHandler.isHistoryButton";
	public static final PropertyKey IS_HISTORY_BUTTON = new PropertyKey(
			IS_HISTORY_BUTTON_KEY);
	
	public final static String REASSIGN_PASSWORDENABLE_KEY = "nana.reassignWorkItem.PasswordEnabled"; 
	public static final PropertyKey REASSIGN_PASSWORDENABLE = new PropertyKey(
			REASSIGN_PASSWORDENABLE_KEY);
	
	public final static String REASSIGN_IS_GENGRALUSER_KEY = "nana.reassignWorkItem.isGeneralUser"; 
	public static final PropertyKey REASSIGN_IS_GENGRALUSER = new PropertyKey(
			REASSIGN_IS_GENGRALUSER_KEY);

	public final static String ID_CASE_INSENSITIVE_KEY = "nana.SecurityLogin.Login.IdCaseInsensitive"; 
	public final static PropertyKey ID_CASE_INSENSITIVE = new PropertyKey(
			ID_CASE_INSENSITIVE_KEY);
	
	public final static String INIT_PROCESS_LIST_TAG_KEY = "nana.TraceProcess.Tag.InitProcessListTag"; 
	public final static PropertyKey INIT_PROCESS_LIST_TAG = new PropertyKey(
			INIT_PROCESS_LIST_TAG_KEY);
	
	public final static String TRACE_PROCESS_TIME_INTERVAL_KEY = "nana.TraceProcess.obtainProessInstList.TimeInterval"; 
	public final static PropertyKey TRACE_PROCESS_TIME_INTERVAL = new PropertyKey(
			TRACE_PROCESS_TIME_INTERVAL_KEY); 	
	public final static String IGNORE_FONT_INV_PK_SUFFIX_KEY = "IgnoreFontInvokePKGSuffix";
	/**
	 * Not registered in enumMap, unlike IGNORE_INVOKE_PKG_SUFFIX, which is also missing from it;
	 * both are reachable only through their constants.
	 */
	public final static PropertyKey IGNORE_FONT_INV_PK_SUFFIX = new PropertyKey(
			IGNORE_FONT_INV_PK_SUFFIX_KEY);
	
	public final static String OAMODULE_ENABLE_KEY = "nana.OAModule.enable"; 
	public static final PropertyKey OAMODULE_ENABLE = new PropertyKey(OAMODULE_ENABLE_KEY);
	/**
	 * Maps the exact key text to its shared instance. Its initializer has to run before the static
	 * block's put calls, which declaring it above the block guarantees. Within this class it is
	 * written only in that block and read only by valueOf.
	 */
	private static HashMap<String, PropertyKey> enumMap = new HashMap<String, PropertyKey>(); 
	
	static {
		
		// Registers a subset of the instances. A key missing here makes valueOf return null. A put
		// with text already present replaces the earlier entry, so two constants that share a text
		// would leave only the one put last.
		enumMap.put(APPLICATION_SERVER_KEY,
				APPLICATION_SERVER);

		enumMap.put(DATA_SOURCE_KEY,
				DATA_SOURCE);

		enumMap.put(DATABASE_KEY, DATABASE);

		enumMap.put(OJB_SERVICE_KEY,
				OJB_SERVICE);

		enumMap.put(VERIFY_PASSWORD_KEY,
				VERIFY_PASSWORD);

		enumMap.put(WORKFLOW_SERVER_ID_KEY,
				WORKFLOW_SERVER_ID);

		enumMap.put(MESSAGE_QUEUE_KEY,
				MESSAGE_QUEUE);

		enumMap.put(QUEUE_SERVER_ADDRESS_KEY,
				QUEUE_SERVER_ADDRESS);

		enumMap.put(QUEUE_CONNECTION_FAC_KEY,
				QUEUE_CONNECTION_FAC);

		enumMap.put(TODO_WORKITEM_ORDER_BY_KEY,
				TODO_WORKITEM_ORDER_BY);

		enumMap.put(TRACE_PROCESS_ORDER_BY_KEY,
				TRACE_PROCESS_ORDER_BY);

		enumMap.put(MAIL_ENABLED_KEY,
				MAIL_ENABLED);

		enumMap.put(SYS_INT_PORTAL_KEY, SYS_INT_PORTAL);

		enumMap.put(MAIL_SERVER_HOST_KEY,
				MAIL_SERVER_HOST);

		enumMap.put(SYS_INT_TRINITY_KEY,
				SYS_INT_TRINITY);
		enumMap.put(SYS_INT_TIPTOP_KEY, SYS_INT_TIPTOP);
		enumMap.put(SYS_INT_DOTJ_KEY, SYS_INT_DOTJ);
		enumMap.put(SYS_INT_EASYFLOW_KEY,
				SYS_INT_EASYFLOW);
		enumMap.put(SYS_INT_WORKFLOW_ERP_KEY,
				SYS_INT_WORKFLOW_ERP);
		enumMap.put(SYS_INT_ENABLE_SECURE_KEY,
				SYS_INT_ENABLE_SECURE);

		enumMap.put(PORTAL_SERVER_KEY,
				PORTAL_SERVER);
		enumMap.put(PORTAL_SERVER_PORT_KEY,
				PORTAL_SERVER_PORT);

		enumMap.put(DEFAULT_CHARSET_NAME_KEY,
				DEFAULT_CHARSET_NAME);
		enumMap.put(MAILUTIL_CLASS_NAME_KEY, MAILUTIL_CLASS_NAME);
		enumMap.put(SUA_BIN_DIRECTORY_FOR_VISTA_KEY,SUA_BIN_DIRECTORY_FOR_VISTA);
		enumMap.put(REMOTE_GET_FILE_CLASS_NAME_KEY,REMOTE_GET_FILE_CLASS_NAME);
		enumMap.put(SERVER_TIME_ZONE_KEY, SERVER_TIME_ZONE);
		enumMap.put(CACLE_FORMDEFINITION_KEY, CACLE_FORMDEFINITION);
		
		enumMap.put(SYSTEM_MAILSENDER_REQUESTER_KEY,SYSTEM_MAILSENDER_REQUESTER);
		enumMap.put(SYSTEM_MAILSENDER_RELATIONALMAN_KEY,SYSTEM_MAILSENDER_RELATIONALMAN);
		//WebService  Start
		enumMap.put(SYS_INT_APPFORM_KEY,SYS_INT_APPFORM);
		// Uses SYS_INT_APPFORM__EMS_KEY, whose text "AppForm.EMS" differs from SYS_INT_APPFORM_KEY
		// ("AppForm"), so both integration keys get separate entries.
		enumMap.put(SYS_INT_APPFORM__EMS_KEY,SYS_INT_APPFORM_EMS);
		enumMap.put(SYS_INT_CROSS_KEY,SYS_INT_CROSS);
		enumMap.put(CROSS_IN_BASE64_KEY,CROSS_IN_BASE64);
		// Registered with the web-service group here rather than with the other integration keys
		// above; order within the block does not affect lookup.
		enumMap.put(SYS_INT_CRM_KEY,SYS_INT_CRM);
		//WebService  End
		enumMap.put(COUNTDOWN_KEY, COUNTDOWN);
		enumMap.put(COUNTDOWN_TIME_KEY, COUNTDOWN_TIME);
		enumMap.put(REMOVED_TIME_KEY, REMOVED_TIME);
		enumMap.put(SIGNIMAGE_KEY, SIGNIMAGE);
		//移动集成sdk入口KEY
		enumMap.put(SYS_INT_MCLOUDPUSH_KEY, SYS_INT_MCLOUDPUSH);
		enumMap.put(Mcloud_WSDL_Key,Mcloud_WSDL);
		enumMap.put(Mcloud_HOST_Key,Mcloud_HOST);
		//电子签名
		enumMap.put(SYS_INT_MCLOUD_SIGNATURE_KEY,SYS_INT_MCLOUD_SIGNATURE);
		enumMap.put(HISTORY_PLACEMENT_KEY, HISTORY_PLACEMENT);
		
		enumMap.put(IS_HISTORY_BUTTON_KEY, IS_HISTORY_BUTTON);
		
		//重派
		enumMap.put(REASSIGN_PASSWORDENABLE_KEY,REASSIGN_PASSWORDENABLE);
		
		enumMap.put(REASSIGN_IS_GENGRALUSER_KEY,REASSIGN_IS_GENGRALUSER);
		
		enumMap.put(ID_CASE_INSENSITIVE_KEY,ID_CASE_INSENSITIVE);
	
		enumMap.put(INIT_PROCESS_LIST_TAG_KEY,INIT_PROCESS_LIST_TAG);
		
		enumMap.put(TRACE_PROCESS_TIME_INTERVAL_KEY, TRACE_PROCESS_TIME_INTERVAL);
		
		// Last entry; a new key that must be found by text has to be added somewhere in this
		// block, not only declared as a constant.
		enumMap.put(OAMODULE_ENABLE_KEY,OAMODULE_ENABLE);

	}
	
	/**
	 * Set once by the constructor and never reassigned by any method here; getValue, toString,
	 * equals and hashCode all read it.
	 */
	private String value;

	/**
	 * Returns the wrapped text, for example DATABASE.getValue() gives "NaNaDBServer".
	 */
	public String getValue() {
		return (value);
	}

	/**
	 * Looks up the exact, case-sensitive text in enumMap and returns the shared instance, so the
	 * result is == to the constant. For example valueOf("NaNaDBServer") returns DATABASE, while
	 * valueOf("nanadbserver") returns null. An unregistered text such as "PasswordLength" also
	 * returns null, and a null argument returns null because HashMap accepts a null key and none
	 * was stored.
	 */
	public static PropertyKey valueOf(String pValue) {
		String tKey = pValue;
		return enumMap.get(tKey);
	}
	

	/**
	 * Private, so only the constant initializers in this class call it; each passes a non-null
	 * literal key text.
	 */
	private PropertyKey(String pValue) {
		this.value = pValue;
	}

	/**
	 * Returns the raw key text, so concatenating a key into a string or logging it shows, for
	 * example, "MailEnabled".
	 */
	public String toString() {
		return (this.value);
	}

	/**
	 * Compares by text, not by identity: a null or non-PropertyKey argument fails the instanceof
	 * test and gives false, and two instances with the same text are equal.
	 */
	public boolean equals(Object pObject) {
		return ((pObject instanceof PropertyKey) && this.getValue().equals(
				((PropertyKey) pObject).getValue()));
	}

	/**
	 * Uses the String hash of the text so that it agrees with equals; every constant here wraps a
	 * literal, so getValue() is non-null for them.
	 */
	public int hashCode() {
		return this.getValue().hashCode();
	}
}
