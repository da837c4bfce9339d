/*
 * Holds fixed string names for CRM request and response content, defaults for the workflow server
 * and trace URL, server configuration keys, and request method names with integer codes. Static
 * initializers fill two lookup collections at class load. One is a sorted set of configuration
 * keys exposed through getCfgMapIterator; the other is a map from method name to code, read by
 * valueOfEnumRequestMethodsMap. Every member is static and the constructor is protected, so the
 * class is used through its constants rather than through instances.
 */
package com.welrivel.nana.domain.sysintegration.crm.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class CrmXmlTag {

	/**
	 * These keys use their own constant name as their value, a pattern the CFG_ keys below also
	 * follow; PROCESS_VAR is one that does not.
	 */
	public static final String SERVER_URL = "SERVER_URL";
	public static final String SERVER_SOAP_URL_PREFIX = "SERVER_SOAP_URL_PREFIX";
	public static final String SERVER_LOGON_ID = "SERVER_LOGON_ID";
	public static final String DEFAULT_SERVER_LOGON_ID = "crm";
	/**
	 * Read once at class load from the JVM's line.separator property, so it is "\n" on Unix-like
	 * systems and "\r\n" on Windows.
	 */
	public static final String newLine = System
			.getProperty("line.separator");
	public static final String EMBEDED_PARAMETER = "EMBEDED_PARAMETER";
	public static final String COLLABORATE_INITIALIZED = "COLLABORATE_INITIALIZED";
	public static final String VISITED_WFS_SERVER_IDS = "VISITED_WFS_SERVER_IDS";

	public static final String DEFAULT_OPERATION_NAME = "EasyFlowGPGateWay";
	public static final String DEFAULT_WSDL_URL = "http://127.0.0.1:8080/NaNaWeb/services/CrmIntegration?wsdl";
	public static final String DEFAULT_CRM_WF_SERVER_ID = "crmWfs01";
	/**
	 * The placeholders are written as <#name>, and each name equals one of the three constants
	 * below: EFGP_HOST_PORT, PROCESS_INSTANCE_OID and REQUESTER_ID. Renaming a constant without
	 * changing the template breaks that match.
	 */
	public static final String DEFAULT_TRACE_PROCESS_URL_TEMPLATE = "http://<#efgpHostPort>/NaNaWeb/GP/WMS/TraceProcess/TraceProcessMain?hdnMethod=traceProcessFromExternalWeb&hdnProcessInstOID=<#processInstanceOID>&hdnCurrentUserId=<#requesterId>";
    public static final String TRACE_PROCESS_URL = "traceProcessURL";
    public static final String EFGP_HOST_PORT = "efgpHostPort";
    public static final String PROCESS_INSTANCE_OID = "processInstanceOID";
    public static final String REQUESTER_ID = "requesterId";
	
    public static final String PROCESS_REQUESTER = "PROCESS_REQUESTER";
    public static final String PROCESS_RELATION = "PROCESS_RELATION";
    public static final String PROCESS_VAR = "CRM_PROCESS_VARIABLE";
    public static final String DEFAULT_TARTET_PLANT_FORM_ID = "MultiPlantDataTrans";
    
    public static final String DEFAULT_DEFAULT_PLANT_FORM_COLUMN_ID = "DEFAULT_PLANT_ID";
    /**
     * 记录隐藏的memo用的column的id
     */
    public static final String DEFAULT_HIDDEN_MEMO_COLUMN_ID = "CRM_MEMO_COL";
    
    /**
     * 记录隐藏的memo用的column的内容
     */
    public static final String DEFAULT_HIDDEN_MEMO_DATA = "CRM_MEMO_DATA";
    
    /**
     * CRM中关联记录
     */
    public static final String DEFAULT_CRM_RESPONSE_RELE_DATA_ID = "CRM_RELE_ID";

    /**
     * Attribute keys used by CrmSysMapping for its SOAP address, plant IP and user ID; changing a
     * value here changes the key under which those settings are stored and found.
     */
    public static final String SYS_ATT_SOAP_ADDR = "SOAP_ADDR";
    public static final String SYS_ATT_PLANT_IP = "PLANT_IP";
    public static final String SYS_ATT_PLANT_USER = "PLANT_USER";

    /**
     * The GSEO_ATT_ values are in lower camel case, while the other GSEO_ values start with a
     * capital letter, so the exact spelling of each must be kept when matching names.
     */
    public static final String GSEO_SIGN_IN = "SignIn";
    public static final String GSEO_ACCOUNT = "Account";
    public static final String GSEO_CONNECTION = "Connection";
	public static final String GSEO_DATASET = "DataSet";
	public static final String GSEO_RECORD = "Record";
	public static final String GSEO_FIELD = "Field";
	public static final String GSEO_ATT_USERID = "userId";
	public static final String GSEO_ATT_PASSWORD = "password";
	public static final String GSEO_ATT_SYSTEMID = "systemId";
	public static final String GSEO_ATT_FROM = "from";
	public static final String GSEO_ATT_ORGANIZATION = "organization";
	public static final String GSEO_ATT_REF = "ref";
	public static final String GSEO_RESULT = "Result";
	public static final String GSEO_ATT_CODE = "code";
	public static final String GSEO_ATT_SQLCODE = "sqlcode";
	public static final String GSEO_ATT_DES = "description";
	public static final String GSEO_LOBAL_CHECKBOX = "Global_CheckBox";
	public static final String COLUMNSET_FORM_BODY= "COLUMNSET_FORM_BODY";
	public static final String LABEL_EXCLUDE = "Label";
	public static final String LABEL_PREFIX = "lbl_";

	
	public static final String GRID_ID_PREFIX = "s_";


	
	
	
    /******************************** Server Configuration Entries. ********************************/
	public static final String CFG_CHECK_ORG_ID = "CFG_CHECK_ORG_ID";
	public static final String CFG_PROCESS_REQUESTER = "CFG_PROCESS_REQUESTER";
	public static final String CFG_PROCESS_RELATION = "CFG_PROCESS_RELATION";
	public static final String CFG_ORGUNIT_BELONG_TO_WHO = "CFG_ORGUNIT_BELONG_TO_WHO";
	public static final String CFG_SUBJECT_ADD_PLANT_ID = "CFG_SUBJECT_ADD_PLANT_ID";
	public static final String CFG_SUBJECT_ADD_TITLE = "CFG_SUBJECT_ADD_TITLE";
	public static final String CFG_SUBJECT_ADD_FORMNO = "CFG_SUBJECT_ADD_FORMNO";
	public static final String CFG_REEXECUTE_FIRST_ACT_ACTION = "CFG_REEXECUTE_FIRST_ACT_ACTION";
	/**
	 * Unlike the eight keys above, this one is not added to CFG_MAP, so getCfgMapIterator never
	 * returns it.
	 */
	public static final String CFG_CREATE_FORM_RESTRICT_BY_PROCESS_INSTANCE = "CFG_CREATE_FORM_RESTRICT_BY_PROCESS_INSTANCE";
	
	/******************************** Server CFG configure set. ********************************/
	private static Set CFG_MAP = new TreeSet();
	
	static {
		// CFG_MAP is a TreeSet, so it iterates in natural String order rather than in the order
		// added here, and a repeated add is ignored. For example, CFG_PROCESS_RELATION comes out
		// before CFG_PROCESS_REQUESTER because "REL" sorts before "REQ".
		CFG_MAP.add(CFG_CHECK_ORG_ID);
		CFG_MAP.add(CFG_PROCESS_REQUESTER);
		CFG_MAP.add(CFG_PROCESS_RELATION);
		CFG_MAP.add(CFG_ORGUNIT_BELONG_TO_WHO);
		CFG_MAP.add(CFG_SUBJECT_ADD_PLANT_ID);
		CFG_MAP.add(CFG_SUBJECT_ADD_TITLE);
		CFG_MAP.add(CFG_SUBJECT_ADD_FORMNO);
		CFG_MAP.add(CFG_REEXECUTE_FIRST_ACT_ACTION);
	}
	
	/**
	 * Returns an iterator over the shared set itself, in sorted order; its remove would delete the
	 * key from CFG_MAP for every later caller.
	 */
	public static Iterator getCfgMapIterator() {
		return CFG_MAP.iterator();
	}
	
	
    
	
    /******************************** Request Types. ********************************/
	public static final String METHOD_CREATEFORM = "CreateForm";
	/**
	 * Each request method name is paired with an int code from 1 to 18, and the pairs are
	 * registered in enumRequestMethodsMap below, so a name and its code change together.
	 */
	public static final int ENUM_CREATEFORM = 1;

	public static final String METHOD_SETSTATUS = "SetStatus";
	public static final int ENUM_SETSTATUS = 2;

	public static final String METHOD_GETPROGRAMID = "GetProgramID";
	public static final int ENUM_GETPROGRAMID = 3;

	public static final String METHOD_GETFORMFLOW = "GetFormFlow";
	public static final int ENUM_GETFORMFLOW = 4;

	public static final String METHOD_GETAPPROVEOPINION = "GetApproveOpinion";
	public static final int ENUM_GETAPPROVEOPINION = 5;

	public static final String METHOD_COLUMNSET = "ColumnSet";
	public static final int ENUM_COLUMNSET = 6;

	public static final String METHOD_GETAPPROVELOG = "GetApproveLog";
	public static final int ENUM_GETAPPROVELOG = 7;

	public static final String METHOD_GETFORMINFO = "GetFormInfo";
	public static final int ENUM_GETFORMINFO = 8;
	
	public static final String METHOD_DOFORMAPPROVAL = "DoFormApproval";
	public static final int ENUM_DOFORMAPPROVAL = 9;
	
	public static final String METHOD_GETBACKFLOW = "GetBackFlow";
	public static final int ENUM_GETBACKFLOW = 10;
	
	public static final String METHOD_GETMODIFYFLOWUSER = "GetModifyFlowUser";
	public static final int ENUM_GETMODIFYFLOWUSER = 11;
	
	public static final String METHOD_DOFORMCREATE = "DoFormCreate";
	public static final int ENUM_DOFORMCREATE = 12;
	
	public static final String METHOD_CHECKCONNECTION = "CheckConnection";
	public static final int ENUM_CHECKCONNECTION = 13;
	
	public static final String METHOD_GETPLANTID = "GetPlantID";
	public static final int ENUM_GETPLANTID = 14;
	
	public static final String METHOD_GETFLOWACTION = "GetFlowAction";
	public static final int ENUM_GETFLOWACTION = 15;
	
	public static final String METHOD_GETTTFORMID = "GetTTFormID";
	public static final int ENUM_GETTTFORMID = 16;
	
	public static final String METHOD_GETAPPROVELOGBYPERFORMTYPE = "GetApproveLogByPerformType";
	public static final int ENUM_GETAPPROVELOGBYPERFORMTYPE = 17;
	
	public static final String METHOD_OPENDOCUMENT = "OpenDocument";
	public static final int ENUM_OPENDOCUMENT = 18;

	
	/**
	 * Public and mutable, so any caller can put or remove entries and so change what
	 * valueOfEnumRequestMethodsMap returns.
	 */
	public static HashMap<String, Integer> enumRequestMethodsMap = new HashMap<String, Integer>();
	
	static{		
		// Seventeen of the eighteen names are put here; METHOD_GETAPPROVELOGBYPERFORMTYPE is not,
		// so its name maps to -1.
		enumRequestMethodsMap.put(METHOD_CREATEFORM,ENUM_CREATEFORM);
		enumRequestMethodsMap.put(METHOD_SETSTATUS,ENUM_SETSTATUS);
		enumRequestMethodsMap.put(METHOD_GETPROGRAMID,ENUM_GETPROGRAMID);
		enumRequestMethodsMap.put(METHOD_GETFORMFLOW,ENUM_GETFORMFLOW);
		enumRequestMethodsMap.put(METHOD_GETAPPROVEOPINION,ENUM_GETAPPROVEOPINION);
		enumRequestMethodsMap.put(METHOD_COLUMNSET,ENUM_COLUMNSET);
		enumRequestMethodsMap.put(METHOD_GETAPPROVELOG,ENUM_GETAPPROVELOG);
		enumRequestMethodsMap.put(METHOD_GETFORMINFO,ENUM_GETFORMINFO);
		enumRequestMethodsMap.put(METHOD_DOFORMAPPROVAL,ENUM_DOFORMAPPROVAL);
		enumRequestMethodsMap.put(METHOD_GETBACKFLOW,ENUM_GETBACKFLOW);
		enumRequestMethodsMap.put(METHOD_GETMODIFYFLOWUSER,ENUM_GETMODIFYFLOWUSER);
		enumRequestMethodsMap.put(METHOD_DOFORMCREATE, ENUM_DOFORMCREATE);
		enumRequestMethodsMap.put(METHOD_CHECKCONNECTION, ENUM_CHECKCONNECTION);
		enumRequestMethodsMap.put(METHOD_GETPLANTID, ENUM_GETPLANTID);
		enumRequestMethodsMap.put(METHOD_GETFLOWACTION, ENUM_GETFLOWACTION);		
		enumRequestMethodsMap.put(METHOD_GETTTFORMID,ENUM_GETTTFORMID);
		enumRequestMethodsMap.put(METHOD_OPENDOCUMENT,ENUM_OPENDOCUMENT);

		
		
	}	
	/**
	 * Looks the name up in enumRequestMethodsMap. A name that is absent, or null, makes get return
	 * null; the intValue call then throws NullPointerException, which the catch turns into the -1
	 * kept in tValue. Keys are case sensitive: "SetStatus" gives 2 but "setstatus" gives -1.
	 */
	public static int valueOfEnumRequestMethodsMap(String pRequestMethodName){
		int tValue = -1;
		try {
			tValue = enumRequestMethodsMap.get(pRequestMethodName).intValue();
		} catch (Exception e){
			
		}
		return tValue;
	}	
	
	
	
	
    /***************************************** All items. ******************************************/
	public static final String ATT_NAME = "name";
	public static final String ATT_DESC = "desc";
	public static final String ATT_PLANT = "plant";
	public static final String ATT_PROG = "prog";
	public static final String ATT_LOCATION = "location";
	
	
	/**
	 * Names for request content; most values start with a capital letter, but TITLE, HEAD, BODY
	 * and RECORD are lower case.
	 */
	public static final String REQUEST = "Request";
	public static final String REQUEST_METHOD = "RequestMethod";
	public static final String LOGON_INFO = "LogOnInfo";
	public static final String SENDER_IP = "SenderIP";
	public static final String RECEIVER_IP = "ReceiverIP";
	public static final String EF_SITE_NAME = "EFSiteName";
	public static final String EF_LOGON_ID = "EFLogonID";
	public static final String ORG_UNIT_ID = "OrgUnitID";
	public static final String TP_SERVER_IP = "TPServerIP";
	public static final String TP_SERVER_ENV = "TPServerEnv";
	public static final String TP_IMPORTANCE = "Importance";
	public static final String REQUEST_CONTENT = "RequestContent";
	public static final String FORM = "Form";
	public static final String FORM_FORMAT = "FormFormat";
	public static final String PLANT_ID = "PlantID";
	public static final String PROGRAM_ID = "ProgramID";
	public static final String SOURCE_FORM_ID = "SourceFormID";
	public static final String SOURCE_FORM_NUM = "SourceFormNum";
	public static final String FORM_CREATOR_ID = "FormCreatorID";
	public static final String FORM_OWNER_ID = "FormOwnerID";
	public static final String CONTENT_TEXT = "ContentText";
	public static final String TITLE = "title";
	/**
	 * Lower- and upper-case spellings are separate constants because "head" and "Head" are
	 * different names under case-sensitive matching; use the one that matches the incoming
	 * spelling.
	 */
	public static final String HEAD = "head";
	public static final String HEAD_FST_UPPER_CASE = "Head";
	public static final String BODY = "body";
	public static final String BODY_FST_UPPER_CASE = "Body";
	public static final String RECORD = "record";


	public static final String RESPONSE = "Response";
	public static final String RESPONSE_TYPE = "ResponseType";
	public static final String RESPONSE_INFO = "ResponseInfo";
	public static final String RESPONSE_CONTENT = "ResponseContent";
	public static final String RETURN_INFO = "ReturnInfo";
	public static final String RETURN_STATUS = "ReturnStatus";
	public static final String RETURN_DESCRIBE = "ReturnDescribe";
	public static final String DATE = "Date";
	public static final String TIME = "Time";
	public static final String STATUS = "Status";
	public static final String TARGET_FORM_ID = "TargetFormID";
	public static final String TARGET_PROCESS_ID = "TargetProcessId";
	public static final String TARGET_PROCESS_NAME = "TargetProcessName";
	public static final String TARGET_SHEET_NO = "TargetSheetNo";
	public static final String DESCRIPTION = "Description";
	public static final String ACTION = "Action";
	public static final String ACTION_STATUS = "ActionStatus";
	public static final String ACTION_DESCRIBE = "ActionDescribe";
	public static final String LANGUAGE = "Language";
	public static final String EFLANG = "EFLang";
	public static final String TIME_ZONE = "TimeZone";
	public static final String PROGRAM = "Program";
	public static final String PLANT = "Plant";
	public static final String SOURCE_FORM = "SourceForm";
	public static final String URL = "URL";
	public static final String SMYDESC = "smydesc";
	
	public static final String APPROVELOG = "ApproveLog";
	public static final String ACTNAME = "ActName";
	public static final String APPROVE_RESULT = "ApprovalResult";
	public static final String PERFORM_DETAIL = "PerFormDetail";
	/**
	 * The value includes a trailing space, so it equals only a name written with that space.
	 */
	public static final String EMPLOYEE_NAME = "EmpolyeeName ";
	public static final String APPROVAL_OPINION = "ApprovalOpinion";
	public static final String CREATED_TIME = "CreatedTime";
	public static final String PEERFORMED_TIME = "PerformedTime";
	public static final String STATSLIP = "StatSlip";
	
	/**
	 * MEMO and MEMO_LOWERCASE differ only in case, like HEAD and HEAD_FST_UPPER_CASE.
	 */
	public static final String MEMO = "Memo";
	public static final String MEMO_LOWERCASE = "memo";	
	public static final String PROCESS_SERIAL_NO = "ProcessSNo";
	public static final String SECURITY_TYPE = "SecurityType";
	
	/**
	 * Same value as ATT_ID in CrmXmlTagAttachment.
	 */
	public static final String ID = "id";
	
	
	
	/**
	 * Protected, so only subclasses and classes in this package can call it; every member is
	 * static, so an instance holds nothing.
	 */
	protected CrmXmlTag() {

	}

}
