/*
 * Collects the fixed names used to build and read Tiptop integration XML, along with config and
 * attribute keys. It also links each request method name to a numeric code. Two static blocks fill
 * the config-name set and the method-code map when the class loads. getCfgMapIterator and
 * valueOfEnumRequestMethodsMap are the only behaviour, and both read these tables without changing
 * them.
 */
package com.welrivel.nana.domain.sysintegration.tiptop.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class TiptopXmlTag {
	/**
	 * These three names, together with PLANT_ID below, are the config keys that
	 * TiptopServerCfg.getTemplate fills. DEFAULT_SERVER_LOGON_ID equals the logon value that the
	 * template stores.
	 */
	public static final String SERVER_URL = "SERVER_URL";//complete url include method name
	public static final String SERVER_SOAP_URL_PREFIX = "SERVER_SOAP_URL_PREFIX"; //url prefix only http:// plant ip : port
	public static final String SERVER_LOGON_ID = "SERVER_LOGON_ID"; //TIPTOP Logon Oid is ALWAYS: tiptop
	public static final String DEFAULT_SERVER_LOGON_ID = "tiptop"; //default TIPTOP Logon Oid is ALWAYS: tiptop
	/**
	 * The separator is read once when the class loads, so text built with it uses the running
	 * JVM's line separator, for example \n on Linux or \r\n on Windows.
	 */
	public static final String newLine = System.getProperty("line.separator");
	public static final String EMBEDED_PARAMETER = "EMBEDED_PARAMETER";
	public static final String COLLABORATE_INITIALIZED = "COLLABORATE_INITIALIZED";
	public static final String VISITED_WFS_SERVER_IDS = "VISITED_WFS_SERVER_IDS";
	public static final String DEFAULT_OPERATION_NAME = "EasyFlowGPGateWay";
	/**
	 * Points at the local host, so by default it only reaches a service running on the same
	 * machine.
	 */
	public static final String DEFAULT_WSDL_URL = "http://127.0.0.1:8080/NaNaWeb/services/TipTopIntegration?wsdl";
	public static final String DEFAULT_TIPTOP_WF_SERVER_ID = "tiptopWfs01"; //Mapping to efgp_wfServer to represent the tiptop by ward
	/**
	 * The three <#...> placeholders carry the same names as the values of EFGP_HOST_PORT,
	 * PROCESS_INSTANCE_OID and REQUESTER_ID, so a change on one side has to be made on the other
	 * as well.
	 */
	public static final String DEFAULT_TRACE_PROCESS_URL_TEMPLATE = "http://<#efgpHostPort>/NaNaWeb/GP/WMS/TraceProcess/TraceProcessMain?hdnMethod=traceProcessFromExternalWeb&hdnProcessInstOID=<#processInstanceOID>&hdnCurrentUserId=<#requesterId>";
	public static final String TRACE_PROCESS_URL = "traceProcessURL";
	public static final String EFGP_HOST_PORT = "efgpHostPort";
	public static final String PROCESS_INSTANCE_OID = "processInstanceOID";
	public static final String REQUESTER_ID = "requesterId";
	public static final String PROCESS_REQUESTER = "PROCESS_REQUESTER"; //Contain Properties
	public static final String PROCESS_RELATION = "PROCESS_RELATION"; //Contain Properties
	public static final String PROCESS_VAR = "TIPTOP_PROCESS_VARIABLE"; //Contain key-value to be return from tiptop
	public static final String WORKFLOW_PROCESS_VAR = "WORKFLOW_PROCESS_VARIABLE"; //Contain vector of name-value which bounds to workflow
	public static final String DEFAULT_TARTET_PLANT_FORM_ID = "MultiPlantDataTrans";//For multi forms search
	public static final String DEFAULT_DEFAULT_PLANT_FORM_COLUMN_ID = "DEFAULT_PLANT_ID";// Name of plant ID from table descriptor 
	public static final String DEFAULT_HIDDEN_MEMO_COLUMN_ID = "TIPTOP_MEMO_COL";//Name of hidden memo from table descriptor 
	public static final String DEFAULT_HIDDEN_MEMO_DATA = "TIPTOP_MEMO_DATA";//Name of hidden memo from table descriptor 
	public static final String DEFAULT_TIPTOP_RESPONSE_RELE_DATA_ID = "TIPTOP_RELE_ID";//Name of TIPTOP Process site ID from table descriptor 
	
	//System attribute for system mapping
	public static final String SYS_ATT_SOAP_ADDR = "SOAP_ADDR";
	/**
	 * These are the same attribute keys that TiptopSysMapping writes in setSoapAddr, setPlantIP
	 * and setUserID and reads in its getters. Changing a value here without changing it there
	 * would make the two disagree.
	 */
	public static final String SYS_ATT_PLANT_IP = "PLANT_IP";
	public static final String SYS_ATT_PLANT_USER = "PLANT_USER";
	
	
	/**
	 * These are element names in the GSEO group, and the GSEO_ATT_ constants below are the
	 * attribute names of the same group.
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
	/**
	 * GSEO_ATT_DES holds the lowercase "description", while DESCRIPTION below holds "Description".
	 * XML names match exactly, so the two cannot stand in for each other.
	 */
	public static final String GSEO_ATT_DES = "description";
	
	public static final String GSEO_LOBAL_CHECKBOX = "Global_CheckBox";
	
	public static final String COLUMNSET_FORM_BODY = "COLUMNSET_FORM_BODY";
	public static final String LABEL_EXCLUDE = "Label";
	public static final String LABEL_PREFIX = "lbl_";
	public static final String GRID_ID_PREFIX = "s_";	
	
	/**
	 * Each METHOD_ name pairs with the ENUM_ code right after it. The codes run from 1 to 17
	 * without gaps and are linked in enumRequestMethodsMap, so a new method needs both a constant
	 * pair and a map entry.
	 */
	public static final String METHOD_CREATEFORM = "CreateForm";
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
	
	
	
	public static final String ATT_NAME = "name";
	public static final String ATT_DESC = "desc";
	public static final String ATT_PLANT = "plant";
	public static final String ATT_PROG = "prog";
	public static final String ATT_LOCATION = "location";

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
	public static final String HEAD = "head";
	/**
	 * HEAD and HEAD_FST_UPPER_CASE, like BODY and BODY_FST_UPPER_CASE, differ only in the first
	 * letter, because element names are matched with exact case.
	 */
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
	
	//for DoFormCreate
	public static final String STATUS = "Status";
	public static final String TARGET_FORM_ID = "TargetFormID";
	public static final String TARGET_PROCESS_ID = "TargetProcessId";
	public static final String TARGET_PROCESS_NAME = "TargetProcessName";
	/**
	 * TargetSheetNo is also the attribute that TiptopProcessMapping.getEntityByPKGID compares with
	 * the requested ID.
	 */
	public static final String TARGET_SHEET_NO = "TargetSheetNo";
	public static final String DESCRIPTION = "Description";
	
	//for DoFormApprove
	public static final String ACTION = "Action";

	public static final String ACTION_STATUS = "ActionStatus";
	public static final String ACTION_DESCRIBE = "ActionDescribe";
	
	
	//for check connection
	public static final String LANGUAGE = "Language";
	public static final String TIME_ZONE = "TimeZone";
	
	public static final String PROGRAM = "Program"; 
	public static final String PLANT = "Plant";

	
	
	//for GetFormInfo
	public static final String SOURCE_FORM = "SourceForm";
	public static final String URL = "URL";
	public static final String SMYDESC = "smydesc";

	//for GetApproveLog
	public static final String APPROVELOG= "ApproveLog";
	public static final String ACTNAME= "ActName";
	public static final String APPROVE_RESULT = "ApprovalResult" ;
	public static final String PERFORM_DETAIL = "PerFormDetail" ;
	public static final String EMPLOYEE_NAME = "EmpolyeeName ";
	public static final String APPROVAL_OPINION = "ApprovalOpinion";
	public static final String CREATED_TIME = "CreatedTime";
	public static final String PEERFORMED_TIME = "PerformedTime";

	//for DoFormApprove 
	public static final String STATSLIP= "StatSlip";

	//MEMO for update form
	public static final String MEMO = "Memo";
	/**
	 * This is the lowercase spelling of MEMO, kept as a separate constant because the names match
	 * case-sensitively.
	 */
	public static final String MEMO_LOWERCASE = "memo";
	
	public static final String PROCESS_SERIAL_NO = "ProcessSNo";
	public static final String SECURITY_TYPE = "SecurityType";
	
	//for Xml attributes
	public static final String ID = "id";

	public static final String CFG_CHECK_ORG_ID = "CFG_CHECK_ORG_ID";
	public static final String CFG_PROCESS_REQUESTER = "CFG_PROCESS_REQUESTER"; //Contain Properties
	public static final String CFG_PROCESS_RELATION = "CFG_PROCESS_RELATION"; //Contain Properties
	public static final String CFG_ORGUNIT_BELONG_TO_WHO = "CFG_ORGUNIT_BELONG_TO_WHO"; 
	public static final String CFG_SUBJECT_ADD_PLANT_ID = "CFG_SUBJECT_ADD_PLANT_ID";
	public static final String CFG_SUBJECT_ADD_TITLE = "CFG_SUBJECT_ADD_TITLE";
	public static final String CFG_SUBJECT_ADD_FORMNO = "CFG_SUBJECT_ADD_FORMNO";
	public static final String CFG_REEXECUTE_FIRST_ACT_ACTION = "CFG_REEXECUTE_FIRST_ACT_ACTION"; 

	public static final String CFG_CREATE_FORM_RESTRICT_BY_PROCESS_INSTANCE = "CFG_CREATE_FORM_RESTRICT_BY_PROCESS_INSTANCE"; 

	/**
	 * The set is sorted, so getCfgMapIterator yields the names in alphabetical order, from
	 * CFG_CHECK_ORG_ID first to CFG_SUBJECT_ADD_TITLE last. Adding the same name twice leaves one
	 * entry.
	 */
	private static Set CFG_MAP;
	static
	{
		// The literals below equal the CFG_ constants above, so if a constant's value changes, the
		// matching literal must change with it.
		CFG_MAP = new TreeSet();
		CFG_MAP.add("CFG_CHECK_ORG_ID");
		CFG_MAP.add("CFG_PROCESS_REQUESTER");
		CFG_MAP.add("CFG_PROCESS_RELATION");
		CFG_MAP.add("CFG_ORGUNIT_BELONG_TO_WHO");
		CFG_MAP.add("CFG_SUBJECT_ADD_PLANT_ID");
		CFG_MAP.add("CFG_SUBJECT_ADD_TITLE");
		CFG_MAP.add("CFG_SUBJECT_ADD_FORMNO");
		CFG_MAP.add("CFG_REEXECUTE_FIRST_ACT_ACTION");
	}
	
	/**
	 * The map is filled once in the static block below from the METHOD_ and ENUM_ pairs, and
	 * lookups use the exact, case-sensitive name.
	 */
	public static HashMap<String, Integer> enumRequestMethodsMap;
	static{
		enumRequestMethodsMap = new HashMap<String, Integer>();
		enumRequestMethodsMap.put(METHOD_CREATEFORM, ENUM_CREATEFORM);
		enumRequestMethodsMap.put(METHOD_SETSTATUS, ENUM_SETSTATUS);
		enumRequestMethodsMap.put(METHOD_GETPROGRAMID, ENUM_GETPROGRAMID);
		enumRequestMethodsMap.put(METHOD_GETFORMFLOW, ENUM_GETFORMFLOW);
		enumRequestMethodsMap.put(METHOD_GETAPPROVEOPINION, ENUM_GETAPPROVEOPINION);
		enumRequestMethodsMap.put(METHOD_COLUMNSET, ENUM_COLUMNSET);
		enumRequestMethodsMap.put(METHOD_GETAPPROVELOG, ENUM_GETAPPROVELOG);
		enumRequestMethodsMap.put(METHOD_GETFORMINFO, ENUM_GETFORMINFO);
		enumRequestMethodsMap.put(METHOD_DOFORMAPPROVAL, ENUM_DOFORMAPPROVAL);
		enumRequestMethodsMap.put(METHOD_GETBACKFLOW, ENUM_GETBACKFLOW);
		enumRequestMethodsMap.put(METHOD_GETMODIFYFLOWUSER, ENUM_GETMODIFYFLOWUSER);
		enumRequestMethodsMap.put(METHOD_DOFORMCREATE, ENUM_DOFORMCREATE);
		enumRequestMethodsMap.put(METHOD_CHECKCONNECTION, ENUM_CHECKCONNECTION);
		enumRequestMethodsMap.put(METHOD_GETPLANTID, ENUM_GETPLANTID);
		enumRequestMethodsMap.put(METHOD_GETFLOWACTION, ENUM_GETFLOWACTION);
		enumRequestMethodsMap.put(METHOD_GETTTFORMID, ENUM_GETTTFORMID);
		enumRequestMethodsMap.put(METHOD_GETAPPROVELOGBYPERFORMTYPE, ENUM_GETAPPROVELOGBYPERFORMTYPE);
	}
	
	/**
	 * Each call returns a new iterator over the same sorted set.
	 */
	public static Iterator getCfgMapIterator() {
		return CFG_MAP.iterator();
	}
	
	/**
	 * All members are static, so no instance is needed. The protected constructor lets only this
	 * package and subclasses create one.
	 */
	protected TiptopXmlTag() {
		super();
	}
	
	/**
	 * Returns the code for a request method name, or -1 when the name is not in the map. In that
	 * case HashMap.get returns null, intValue throws, and the catch keeps the default. For
	 * example, "SetStatus" gives 2, while "setStatus" or null gives -1.
	 */
	public static int valueOfEnumRequestMethodsMap(String pRequestMethodName){
		int tValue = -1;
		try {
			tValue = enumRequestMethodsMap.get(pRequestMethodName).intValue();
		}catch (Exception e) {
			// unknown method name: keep -1
		}
		return tValue;		
	}
}
