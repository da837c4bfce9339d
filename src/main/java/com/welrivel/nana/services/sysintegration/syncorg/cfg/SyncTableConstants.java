/*
 * Defines constant names for settings, grouped by the comments into: the source database
 * connection, batching and transaction options, mail notices, table analysis, web-service
 * behaviour, and the NaNa, formal and switch databases with server host, port and versions. Fields
 * of an interface are implicitly public static final, so each value is a compile-time constant.
 * The compiler inlines such constants into every class that uses them, so changing a value means
 * recompiling those classes too.
 */
package com.welrivel.nana.services.sysintegration.syncorg.cfg;

public interface SyncTableConstants {
	/**
	 * Unlike the other constants this is a prefix, and the four SUFFIX_DB constants below are
	 * suffixes; joined together, "Add" + "DbUser" gives "AddDbUser".
	 */
	public static final String PREFIX_DB = "Add";
	/**
	 * Key SufixDB_ConnStr
	 */
	public static final String SUFFIX_DB_CONNSTR = "DbConnectionString";
	/**
	 * Key SufixDB_User
	 */
	public static final String SUFFIX_DB_USER = "DbUser";
	/**
	 * Key SufixDB_Pwd
	 */
	public static final String SUFFIX_DB_PWD = "DbPassword";
	/**
	 * Key SufixDB_Driver
	 */
	public static final String SUFFIX_DB_DRIVER = "DbDriverClass";

	/**
	 * Only the key text is fixed here; the type and default of each value are decided wherever the
	 * key is read.
	 */
	public static final String EXE_IMPORT_COMMAND = "ExeImportCommand";
	public static final String SPLIT_DATA_COUNT = "SplitDataCount";
	public static final String SLEEP_TIME_IN_MILLI = "SleepTimeInMilli";
	public static final String SPLIT_TRANSACTION_FOR_EACH_STEP_AND_ACTION = "SplitTransactionForEachStepAndAction";
	public static final String DEFAULT_FUNCTION_LEVEL_NAME = "defaultLevel";
	public static final String DEFAULT_FUNCTION_LEVEL_KEY = "DefaultFunctionLevelName";
	/**
	 * Keys mix a leading upper case letter (ExeImportCommand) with a leading lower case one
	 * (enable2PhaseSync), so copy them exactly as written.
	 */
	public static final String ENABLE_TWO_PHASE_SYNC = "enable2PhaseSync";
	public static final String ENABLE_LEVEL_FAULT_TOLERANCE = "enableLevelFaultTolerance";
	public static final String TX_TYPE = "TransactionType";
	
	//Email notice during org data synchronization
	public static final String ENABLE_MAIL_NOTICE = "enableMailNotice";
	public static final String MAIL_SERVER = "mailServer";
	/**
	 * Lookups match the string value exactly, so a settings file must spell the key as written
	 * here, not as the constant name reads.
	 */
	public static final String MAIL_ACCOUNT = "mailAccout";
	public static final String MAIL_PWD = "mailPwd";
	public static final String MAIL_SENDER = "mailSender";
	public static final String MAIL_ADDRS_FOR_NOTICE = "mailAddrsForNotice";
	public static final String MAIL_SUCCESS_SUBJECT = "mailSuccessSubject";
	public static final String MAIL_SUCCESS_CONTENT = "mailSuccesscContent";
	public static final String MAIL_FAIL_SUBJECT = "mailFailSubject";
	public static final String MAIL_FAIL_CONTENT = "mailFailContent";
	public static final String MAIL_FAIL_ATTACHMENT_FILE_NAME = "mailFailAttFileName";
	
	//Org table analyzing
	public static final String ANALYSE_SYNC_TABLE = "AnalyseSyncTable";
	public static final String ANALYSE_EFGP_TABLE = "AnalyseEFGPTable";
	
	public static final String ON_WEB_SERVICE_ERROR_RESUME_NEXT = "OnWebServiceErrorResumeNext";
	public static final String CALL_WEB_SERVICE_TIMEOUT = "CallWebServiceTimeout";
	public static final String IS_IGNORE_USER_ID_CASE = "IsIgnoreUserIdCase";
	
	public static final String CUSTOM_COMPARE_IMPL = "CustomCompareOrgImpl";
	
	//----NaNa DB setting From configuration file
	public static final String NANA_DB_CONN_URL = "nanaDbConnectionString";
	public static final String NANA_DB_USER = "nanaDbUser";
	public static final String NANA_DB_PWD = "nanaDbPassword";
	public static final String NANA_DB_DRIVER_CLASS = "nanaDbDriverClass";
	
	//-----formal NaNa DB from configuration file
	public static final String FORMAL_DB_CONN_URL = "formalDbConnectionString";
	public static final String FORMAL_DB_USER = "formalDbUser";
	public static final String FORMAL_DB_PWD = "formalDbPassword";
	public static final String FORMAL_DB_DRIVER_CLASS = "formalDbDriverClass";
	
	//-----switch DB from configuration file.
	public static final String SWITCH_DB_CONN_URL = "switchDbConnectionString";
	public static final String SWITCH_DB_USER = "switchDbUser";
	public static final String SWITCH_DB_PWD = "switchDbPassword";
	public static final String SWITCH_DB_DRIVER_CLASS = "switchDbDriverClass";
	
	//----NaNa Server Host And Port
	public static final String NANA_SERVER_HOST = "nanaServerHost";
	public static final String NANA_SERVER_PORT = "nanaServerPort";
	
	/**
	 * Version keys exist for the NaNa and switch databases only, not for the formal one.
	 */
	public static final String NANA_DB_VERSION = "nanaDbVersion";
	public static final String SWITCH_DB_VERSION = "switchDbVersion";
	
}
