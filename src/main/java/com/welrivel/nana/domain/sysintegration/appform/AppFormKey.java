/*
 * Holds the shared string constants for the AppForm integration: action codes returned by the form
 * side, status words, web-service parameter and method names, server-configuration keys with
 * default URL templates, property names of AppFormActivityRecord, and request keys used by node
 * front-end code. No state or logic lives here. Every member is an implicitly public static final
 * String, so code compares or looks values up by content, and two constants holding equal strings
 * behave the same at runtime. The configuration keys and URL templates match the entries that
 * AppFormSysServerCfg.getTemplate writes into a server configuration.
 */
package com.welrivel.nana.domain.sysintegration.appform;

/**
 * Declares only constants and no methods, so a class can implement it just to use these names
 * unqualified.
 */
public interface AppFormKey {
    /**
     * Holds the same value "11" as APPFORM_ACTION_VALUE_11, so a code compared against either
     * constant matches in exactly the same cases.
     */
    public static final String ACTION_ACTION_VALUE_11="11";
    
    /**appform Controller返回异常action返回值*/
    public static final String APPFORM_ACTION_VALUE_01="01";
    
    /**appform Controller返回最终节点Complete action返回值*/
    public static final String APPFORM_ACTION_VALUE_02="02";
    
    /**appform Controller返回Restart action返回值*/
    public static final String APPFORM_ACTION_VALUE_03="03";
    
    /**appform Controller返回终止所有action返回值*/
    public static final String APPFORM_ACTION_VALUE_04="04";
    
    /**appform Controller返回最终节点Complete action返回值*/
    public static final String APPFORM_ACTION_VALUE_05="05";
    
    /**AppForm正常流程返回值*/
    public static final String APPFORM_ACTION_VALUE_11="11";
    
    /**AppForm驳回返回值*/
    public static final String APPFORM_ACTION_VALUE_13="13";
    
    /**AppForm 唯一重做返回值*/
    public static final String APPFORM_ACTION_VALUE_14="14";
    
    /**AppForm 申请人重做驳回值*/
    public static final String APPFORM_ACTION_VALUE_15="15";
    
    /**AppForm Invoke appForm Id返回值*/
    public static final String APPFORM_ACTION_VALUE_1F="1F";
    
    /**AppForm End event*/
    public static final String APPFORM_ACTION_VALUE_97="97";
    
    /**AppForm set Process Comment 返回值*/
    public static final String APPFORM_ACTION_VALUE_98="98";
    
    /**AppForm set Process TrackText 返回值*/
    public static final String APPFORM_ACTION_VALUE_99="99";
    
    /**AppForm 驳回自定义返回值*/
    public static final String APPFORM_ACTION_VALUE_53="53";
    
    /**AppForm 重做自定义返回值*/
    @Deprecated
    public static final String APPFORM_ACTION_VALUE_58="58";
    
    /**AppForm 加签自定义返回值*/
    @Deprecated
    public static final String APPFORM_ACTION_VALUE_57="57";
    
    /**AppForm 会签自定义返回值*/
    public static final String APPFORM_ACTION_VALUE_59="59";
    
    /**AppForm 传阅自定义返回值*/
    public static final String APPFORM_ACTION_VALUE_61="61";
    
    /**AppForm 追加审核自定义返回值*/
    public static final String APPFORM_ACTION_VALUE_62="62";
    
    /**appForm Map String key*/
    public static final String APPFORM_DATA_MAP="AppForm_Data_Map";
    
    /**
     * A descriptive key string rather than a two-character code, so it cannot clash with any of
     * the action values above.
     */
    public static final String APPFORM_SIGN_BATCH="AppForm_Sign_Batch";
    
    /**AppForm流程是否跑完*/
    public static final String APPFORM_PROCESS_COMPLETE="AppForm_Process_Complete";
    
    /**当前Action为Perform Action*/
    public static final String APPFORM_PERFORM_ACTION_12="12";
    
    /**AppForm异常状态，此状态下不会激活当前流程表单以便人为介入*/
    public static final String APPFORM_STATUS_ERROR = "Error"; 
    
    /**AppForm成功状态，用于新增工作流actionRecord*/
    public static final String APPFORM_STATUS_SUCCESS = "Success"; 
    
    /**AppForm运行正常转向下一个目标模型Action*/
    public static final String APPFORM_STATUS_OK = "OK";
     
    /**appform ws parmeter data*/
    public static final String PARAM_DATA="data";

    /**appform ws parmeter key*/
    public static final String PARAM_KEY="key";

    /**appform ws parmeter servicename*/
    public static final String PARAM_SERVICE_NAME="servicename";

    /**appform ws parmeter xml*/
    public static final String PARAM_XML="xml";

    /**appform ws parmeter type*/
    public static final String PARAM_TYPE="type";

    /**appform ws parmeter identifier*/
    public static final String PARAM_IDENTIFIER="Identifier";

    /**appform ws parmeter string*/
    public static final String PARAM_STRING="string";

    /**appform ws createform method*/
    public static final String METHOD_GET_MENU_DATA="getMenuData";

    /**appform ws perform task method*/
    public static final String METHOD_SET_USER_DATA="setUserData";

    /**appform ws trace task method*/
    public static final String METHOD_GET_TABLE_SCHEMA="getTableSchemaCustomXml";

    /**appform ws Logout method*/
    public static final String METHOD_LOGOUT="logout";
    
    /**appform ws taskIdLogput method*/
    public static final String METHOD_TASK_ID_LOGOUT="taskIdlogout";
    
    /**appform ws setSaveStatus method*/
    public static final String METHOD_SET_SAVE_SATAUS="setSaveStatus";
    /**appform ws getSaveStatus method*/
    public static final String METHOD_GET_SAVE_STATUS="getSaveStatus";
    /**
     * Same strings as GET_FORM_XML and GET_TEMP_FORM_XML in AppFormMethod, so either set of
     * constants names the same web-service calls.
     */
    public static final String METHOD_GET_FORM_XML="getFormXml";
    public static final String METHOD_GET_TEMP_FORM_XML="getTempFormXml";
    /**appform ws parmeter CDATA_identifier*/
    public static final String PARAM_CDATA_IDENTIFIER="Identifier";

    /**
     * AppFormSysServerCfg.getTemplate stores its host and admin values under exactly these
     * strings, so a rename here has to be matched there.
     */
    public static final String KEY_APPFORM_HOST="AppForm.Host";
    public static final String KEY_APPFORM_ADMIN_ID="AppForm.AdminID";
    
    /**
     * Key for the URL pattern used when a form is created; the template value stored under it
     * equals DEFAULT_URL_INVOKE, which carries AFormStatus=CREATE.
     */
    public static final String KEY_APPFORM_URL_PATTEN_INVOKE="AppForm.invokeURL.Patten";
    
    /**
     * Key for the approval URL pattern; the template value equals DEFAULT_URL_PERFORM, with
     * ProductEdit=false and AFormStatus=APPROVE.
     */
    public static final String KEY_APPFORM_URL_PATTEN_PERFORM="AppForm.performURL.Patten";
    
    /**
     * Key for the read-only URL pattern; the template value equals DEFAULT_URL_TRACE, which ends
     * in AFormStatus=DISPLAY.
     */
    public static final String KEY_APPFORM_URL_PATTEN_TRACE="AppForm.traceURL.Patten";
    
    /**
     * Key for the management URL pattern; the template value equals DEFAULT_URL_MANAGEMENT, which
     * has a fixed AFormType=PRM and no process serial number.
     */
    public static final String KEY_APPFORM_URL_PATTEN_MANAGEMENT="AppForm.managementURL.Patten";
    
    /**
     * The template stores a web-service endpoint address under this key.
     */
    public static final String KEY_APPFORM_WSDL="AppForm.WSDL";
    
    /**
     * Spelled with a lowercase f, unlike the other keys. The template stores its locale entries
     * under this string plus a numeric suffix (.1, .2, .3), so a lookup by the bare key finds none
     * of them.
     */
    public static final String KEY_APPFORM_LOCALE="Appform.Locale";
    /*
     * 表单类型
     */
    public static final String KEY_APPFORM_MODULE="AppForm.Module";
    
    /*URL常量**********************************************************************************************************/
    public static final String DEFAULT_URL_INVOKE = "/HRMESS/src/<#Task>/<#TaskId>/<#TaskId>.aspx?Product=true&LoginId=<#UserID>&TaskId=<#TaskId>&ClientIP=<#ClientIP>&Identifier=<#Identifier>&AFormType=<#AFormType>&AFormStatus=CREATE&ProductName=EFGP";
    
    /**
     * Same as DEFAULT_URL_INVOKE except for ProductEdit=false, an added ProcessSerialNumber
     * placeholder and AFormStatus=APPROVE; the tokens in <# > brackets are placeholders.
     */
    public static final String DEFAULT_URL_PERFORM = "/HRMESS/src/<#Task>/<#TaskId>/<#TaskId>.aspx?Product=true&ProductEdit=false&LoginId=<#UserID>&TaskId=<#TaskId>&ClientIP=<#ClientIP>&Identifier=<#Identifier>&ProcessSerialNumber=<#ProcessSerialNumber>&AFormType=<#AFormType>&AFormStatus=APPROVE&ProductName=EFGP";
    
    /**
     * Differs from DEFAULT_URL_PERFORM only in AFormStatus=DISPLAY.
     */
    public static final String DEFAULT_URL_TRACE = "/HRMESS/src/<#Task>/<#TaskId>/<#TaskId>.aspx?Product=true&ProductEdit=false&LoginId=<#UserID>&TaskId=<#TaskId>&ClientIP=<#ClientIP>&Identifier=<#Identifier>&ProcessSerialNumber=<#ProcessSerialNumber>&AFormType=<#AFormType>&AFormStatus=DISPLAY&ProductName=EFGP"; 
    
    /**AppForm表单类型常量，管理员类型*/
    public static final String DEFAULT_URL_MANAGEMENT = "/HRMESS/src/<#Task>/<#TaskId>/<#TaskId>.aspx?Product=true&LoginId=<#UserID>&TaskId=<#TaskId>&ClientIP=<#ClientIP>&Identifier=<#Identifier>&AFormType=PRM&ProductName=EFGP"; 
   
    /*URL END**********************************************************************************************************/
    public static final String APPFORMACTIVITYRECORD_PROCESSSREIALNUMBER="processSerialNumber";
    /**
     * These strings equal, character for character, the field names of AppFormActivityRecord, from
     * processSerialNumber through userDataXML.
     */
    public static final String APPFORMACTIVITYRECORD_IDENTIFIER="identifier";
    public static final String APPFORMACTIVITYRECORD_USERID="userID";
    public static final String APPFORMACTIVITYRECORD_ACTIONCODE="actionCode";
    public static final String APPFORMACTIVITYRECORD_ACTIONMODIFIEDTIME="actionModifiedTime";
    public static final String APPFORMACTIVITYRECORD_ACTIONFINISHED="actionFinished";
    public static final String APPFORMACTIVITYRECORD_DATACREATEDTIME="dataCreatedTime";
    public static final String APPFORMACTIVITYRECORD_USERDATAXML="userDataXML";
    /**
     * The two values for AppFormActivityRecord.actionFinished, which is a String rather than a
     * boolean; a finished record is told apart by comparing the field with these.
     */
    public static final String APPFORMACTIVITYRECORD_ACTIONFINISHED_Y="Y";
    public static final String APPFORMACTIVITYRECORD_ACTIONFINISHED_N="N";
    /**
     * Unlike the names above it, this one is not an AppFormActivityRecord field; it is a separate
     * condition key.
     */
    public static final String SQL_CONDITIONKEY_ORDERBYCOLUMN = "orderByColumn";
    
    /*节点前端代码专用常量************************************************************************************************/
    /**
     * AppForm创建流程方式常量<br>
     * AppForm.action <br>
     * AppForm节点点击时是否由invokeProc触发, Ture/False
     */
    public static final String CALL_FROM_INVOKE = "callFromInvoke";
    /**
     * Its value processMethod differs from the four strings that follow, which are all distinct
     * camel-case words.
     */
    public static final String PROCESS_METHOD="processMethod";
    public static final String INVOKE_PROCESS="invokeProcess";
    public static final String COMPLETE_PROCESS="completeProcess";
    public static final String ABORT_PROCESS="abortProcess";
    public static final String TERMINATE_PROCESS="terminateProcess";
    /**
     * The "hdn" prefix is shared with ADDITIONAL_INFO, while SESSION_ADDITION_URL below uses a
     * different spelling, sessionAdditionURL.
     */
    public static final String ADDITIONAL_URL = "hdnAdditionalURL";
    public static final String SESSION_ADDITION_URL = "sessionAdditionURL";
    public static final String REQUEST_V_PROCESS_PACKAGE="vProcessPackage";
    /**
     * Same string as KEY_APPFORM_MODULE, so the two constants read and write the same entry.
     */
    public static final String MODULE="AppForm.Module";
    /**
     * Module values are compared as exact, case-sensitive strings.
     */
    public static final String MODULE_ESSPLUS="ESSPlus";
    public static final String MODULE_EMS="EMS";
    public static final String ADDITIONAL_INFO = "hdnAdditionalInfo";
    /**
     * Ends with an underscore, so any text appended to it follows directly after that separator.
     */
    public static final String EMS_PROCESSPKGID_KEY="EMSPROCESSPKG_";
    /**
     * The four EMS URL keys pkey1 to pkey4 differ only in their last digit.
     */
    public static final String EMS_URL_KEY1="pkey1";
    public static final String EMS_URL_KEY2="pkey2";
    public static final String EMS_URL_KEY3="pkey3";
    public static final String EMS_URL_KEY4="pkey4";
    public static final String EMS_ERROR_CODE_001="err001";
    //------初始化Action类型 INITIATE为启动，PERFORM为继续走的流程---start
    public static final String PROCESS_TYPE="processType";//初始化EMS流程执行类型，作为第一个方法
    /**
     * Values that go with PROCESS_TYPE. Compared with equals they are case-sensitive, so
     * "initiate" in lowercase matches none of them.
     */
    public static final String PROCESS_TYPE_INITIATE="Initiate";
    public static final String PROCESS_TYPE_PERFORM="Perform";
    public static final String PROCESS_TYPE_TRACE="Trace";
    //------初始化Action类型 INITIATE为启动，PERFORM为继续走的流程---end
}
