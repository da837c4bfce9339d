/*
 * Holds the XML element and attribute names used to read and write form-integration payloads:
 * envelope tags, user and session fields, rights flags, flow-signing fields and response status
 * tags. Two public static HashMaps turn names into small int codes, one for request method names
 * and one for mapping section names. Static initializers fill each map once when the class loads,
 * before any lookup method can run. The two valueOf methods look a name up and return its code, or
 * -1 when the name is absent, so callers can branch on an int instead of comparing strings.
 */
package com.welrivel.nana.domain.sysintegration.appform;

import java.util.HashMap;

public class AppFormXmlTag {
	// <<<<<<<<<<<<< AppForm XML Tag <<<<<<<<<<<<<<<<<<<<<<<<<<<<<
	
	// 基本Tag
	public static final String PAYLOAD 						= "payload";
	public static final String PARAM 	 						= "param";
	public static final String REQUEST 	 						= "Request";
	public static final String REQUEST_CONTENT 			 		= "RequestContent";
	public static final String RESPONSE 				 		= "Response";
	public static final String RESPONSE_CONTENT 		 		= "ResponseContent";
	public static final String MODULE_CODE 			     		= "ModuleCode";	

	// 請求訊息(RequestContent)
	public static final String USER_DATA 					  	= "UserData";
	public static final String USER_INFO 					  	= "UserInfo";
	public static final String COMPANY 							= "Company";
	public static final String COMPANY_FIELD 					= "CompanyField";
	public static final String CREAT_FIELD 			 		    = "CreateField";
	public static final String DATA_GROUP 			 		    = "DataGroup";
	public static final String LOGIN_ID 					    = "LoginId";
	public static final String LOGIN_NAME					    = "LoginName";
	public static final String EMPLOYEE_ID					    = "EmployeeId";				
	public static final String DEPARTMENT_ID 				    = "DepartmentId";
	public static final String DEPARTMENT_NAME 			 		= "DepartmentName";
	public static final String SALE_ROLE 				    	= "SaleRole";
	public static final String SALE_GROUP_ID 					= "SaleGroupId";
	public static final String SALE_GROUP_NAME 					= "SaleGroupName";
	public static final String CUSTOMER_LEVEL 					= "CustomerLevel";
	public static final String LANGUAGE 						= "Language";
	/**
	 * Spelled fully in uppercase, unlike its neighbours, so a lookup that uses "Token" would not
	 * match this tag.
	 */
	public static final String TOKEN 				 			= "TOKEN";
	public static final String LOGIN_TIME 					    = "LoginTime";
	public static final String LANG_CODE 					    = "LangCode";
	public static final String SUPER_USER 				      	= "SuperUser";
	public static final String SESSION_TIME 	    			= "SessionTime";
	public static final String SUB_USER_INFO_CLASS 			 	= "SubUserInfoClass";
	public static final String ACCESSIBLE_DATA_GROUP 	  		= "AccessibleDataGroup";
	public static final String CLIENT_IP 					    = "ClientIP";
	
	public static final String AUTH_DATA 						= "AuthData";
	public static final String TASK_ID 							= "TaskId";	
	public static final String EXECUTION_RIGHTS                 = "ExecutionRights";
	public static final String DATA_CONTROL                     = "DataControl";
	public static final String BASIC_RIGHTS 	 		        = "BasicRights";
	public static final String GROUP_RIGHTS 	 			    = "GroupRights";
	public static final String OTHER_GROUP_PERMISSIONS 	  		= "OtherGroupPermissions";	
	public static final String MENU_NO 					 		= "MenuNo";
	public static final String MENU_ID 					 		= "MenuID";
	public static final String MENU_NAME 					    = "MenuName";
	public static final String PARENT_MENU 					 	= "ParentMenu";
	
	public static final String URL 					 	 	    = "Url";
	
	// 回復訊息(ResponseContent)
	public static final String STATUS_MESSAGE 					= "StatusMessage";
	public static final String ERROR_MESSAGE 					= "ErrorMessage";
	public static final String IDENTIFIER 					    = "Identifier";
	public static final String ATCION 					 		= "Action";
	
	// externalInterface Tag
	public static final String PROCESS_SERIAL_NUMBER            = "ProcessSerialNumber";
	public static final String NEW_DATA_SET                     = "NewDataSet";			
	public static final String FIELDS_DATA                      = "FieldsData";
	public static final String NO_VISIBLE                       = "NoVisible";
	public static final String NO_ENABLE                        = "NoEnabled";
	public static final String LOGOUT_USER_DATA                 = "LogoutUserData";
	//流程簽核訊息
	public static final String APPFORM_ID                 		= "AppFormID";
	/**
	 * FORM_ID ("FormID") and FLOW_FORMID ("formId") differ only in case, so they name two distinct
	 * tags.
	 */
	public static final String FORM_ID                 		    = "FormID";
	public static final String REQUEST_INFO                 	= "RequestInfo";
	public static final String FLOW_INFO                 	    = "FlowInfo";
	public static final String SITE                 			= "Site";
	public static final String INVOKE_METHOD                 	= "InvokeMethod";
	public static final String INVOKE_PARAMS                 	= "InvokeParams";
	/**
	 * Written in lower camel case, like the signing attribute names below it and unlike the
	 * capitalised element names above it.
	 */
	public static final String SHEET_NO                 	    = "sheetNo";
	public static final String SIGN_INFO                 	    = "SignInfo";
	
	public static final String ID                 	        	= "id";
	public static final String NAME                 	        = "name";
	public static final String VALUE                 	        = "value";
	public static final String IP                 	        	= "ip";
	public static final String SITE_ID                 	        = "siteId";
	public static final String BRANCH_NO                 	    = "branchNo";
	public static final String SIGNER_ID                 	    = "signerId";
	public static final String SIGNER_NAME                 	    = "signerName";
	public static final String SIGN_TIME                 	    = "signTime";
	public static final String SIGN_RESULT                 	    = "signResult";
	public static final String SIGN_COMMENT                 	= "signComment";
	public static final String RECEIVED_TIME                 	= "receivedTime";
	
	public static final String SUCCESS                 	        = "Success";
	public static final String ERROR                 	        = "Error";
	public static final String ERROR_CODE                 	    = "ErrorCode";
	public static final String ERROR_CODE_GP001 	            = "GP001";
	public static final String ERROR_CODE_GP100 	            = "GP100";
	public static final String FLOW_PARAM                 	    = "Param";
	public static final String FLOW_FORMID                 	    = "formId";
	
	/**
	 * Eighteen basic-right names. The same strings recur under the GROUP_RIGHTS_ and
	 * OTHER_GROUP_PERMISSIONS_ prefixes, so a value such as "Query" does not by itself tell which
	 * rights block it came from.
	 */
	public static final String BASIC_RIGHTS_QUERY               = "Query";
	public static final String BASIC_RIGHTS_MODIFY			    = "Modify";
	public static final String BASIC_RIGHTS_DELETE			    = "Delete";
	public static final String BASIC_RIGHTS_CONFIRMATION        = "Confirmation";
	public static final String BASIC_RIGHTS_CANCELCONFIRMATION  = "CancelConfirmation";
	public static final String BASIC_RIGHTS_EXPORT				= "Export";
	public static final String BASIC_RIGHTS_COST				= "Cost";
	public static final String BASIC_RIGHTS_PRICE				= "Price";
	public static final String BASIC_RIGHTS_INSERT				= "Insert";
	public static final String BASIC_RIGHTS_UPLOADATTACHMENT    = "UploadAttachment";
	public static final String BASIC_RIGHTS_VOIDED			    = "Voided";
	public static final String BASIC_RIGHTS_POST				= "Post";
	public static final String BASIC_RIGHTS_UNDOPOST			= "UndoPost";
	public static final String BASIC_RIGHTS_RESERVATIONS1   	= "Reservations1";
	public static final String BASIC_RIGHTS_RESERVATIONS2   	= "Reservations2";
	public static final String BASIC_RIGHTS_RESERVATIONS3   	= "Reservations3";
	public static final String BASIC_RIGHTS_RESERVATIONS4   	= "Reservations4";
	public static final String BASIC_RIGHTS_RESERVATIONS5   	= "Reservations5";
	
	/**
	 * The group-rights set has no Export, Cost or Price names but adds Reservations6 to
	 * Reservations8, so it still has eighteen entries. Code that walks one set cannot assume the
	 * other set holds the same names.
	 */
	public static final String GROUP_RIGHTS_QUERY               = "Query";
	public static final String GROUP_RIGHTS_MODIFY			    = "Modify";
	public static final String GROUP_RIGHTS_DELETE			    = "Delete";
	public static final String GROUP_RIGHTS_CONFIRMATION        = "Confirmation";
	public static final String GROUP_RIGHTS_CANCELCONFIRMATION  = "CancelConfirmation";
	public static final String GROUP_RIGHTS_RESERVATIONS6   	= "Reservations6";
	public static final String GROUP_RIGHTS_RESERVATIONS7  		= "Reservations7";
	public static final String GROUP_RIGHTS_RESERVATIONS8   	= "Reservations8";
	public static final String GROUP_RIGHTS_INSERT				= "Insert";
	public static final String GROUP_RIGHTS_UPLOADATTACHMENT    = "UploadAttachment";
	public static final String GROUP_RIGHTS_VOIDED			    = "Voided";
	public static final String GROUP_RIGHTS_POST				= "Post";
	public static final String GROUP_RIGHTS_UNDOPOST			= "UndoPost";
	public static final String GROUP_RIGHTS_RESERVATIONS1   	= "Reservations1";
	public static final String GROUP_RIGHTS_RESERVATIONS2   	= "Reservations2";
	public static final String GROUP_RIGHTS_RESERVATIONS3   	= "Reservations3";
	public static final String GROUP_RIGHTS_RESERVATIONS4   	= "Reservations4";
	public static final String GROUP_RIGHTS_RESERVATIONS5   	= "Reservations5";
	
	/**
	 * Holds the same eighteen names as the basic-rights set, in the same order, with only the
	 * prefix changed.
	 */
	public static final String OTHER_GROUP_PERMISSIONS_QUERY               = "Query";
	public static final String OTHER_GROUP_PERMISSIONS_MODIFY		       = "Modify";
	public static final String OTHER_GROUP_PERMISSIONS_DELETE		       = "Delete";
	public static final String OTHER_GROUP_PERMISSIONS_CONFIRMATION        = "Confirmation";
	public static final String OTHER_GROUP_PERMISSIONS_CANCELCONFIRMATION  = "CancelConfirmation";
	public static final String OTHER_GROUP_PERMISSIONS_EXPORT			   = "Export";
	public static final String OTHER_GROUP_PERMISSIONS_COST				   = "Cost";
	public static final String OTHER_GROUP_PERMISSIONS_PRICE			   = "Price";
	public static final String OTHER_GROUP_PERMISSIONS_INSERT			   = "Insert";
	public static final String OTHER_GROUP_PERMISSIONS_UPLOADATTACHMENT    = "UploadAttachment";
	public static final String OTHER_GROUP_PERMISSIONS_VOIDED			   = "Voided";
	public static final String OTHER_GROUP_PERMISSIONS_POST				   = "Post";
	public static final String OTHER_GROUP_PERMISSIONS_UNDOPOST			   = "UndoPost";
	public static final String OTHER_GROUP_PERMISSIONS_RESERVATIONS1   	   = "Reservations1";
	public static final String OTHER_GROUP_PERMISSIONS_RESERVATIONS2   	   = "Reservations2";
	public static final String OTHER_GROUP_PERMISSIONS_RESERVATIONS3   	   = "Reservations3";
	public static final String OTHER_GROUP_PERMISSIONS_RESERVATIONS4   	   = "Reservations4";
	public static final String OTHER_GROUP_PERMISSIONS_RESERVATIONS5   	   = "Reservations5";
	
	public static final String FIELD                 	        = "Field";
	public static final String EASYFLOWFORM                 	= "EasyFlowForm";
	
	// externalInterface RequestMethods
	public static final String METHOD_GETFLOWINFO               = "getFlowInfo";	
	/**
	 * Each request method code is paired with the method name just above it, and both are
	 * registered together in enumRequestMethodsMap.
	 */
	public static final int ENUM_GETFLOWINFO                    = 1;
	
	public static final String METHOD_SIGNFROMHRM               = "signFromHRM";
	public static final int ENUM_SIGNFROMHRM                    = 2;
	
	/**
	 * Public, mutable and not final. The static block below fills it once at class load, and any
	 * entry that other code adds later is also returned by valueOfEnumRequestMethodsMap.
	 */
	public static HashMap<String, Integer> enumRequestMethodsMap = new HashMap<>();

    static {     	
    	// Keys are matched exactly and case-sensitively, so "getFlowInfo" yields 1 while
    	// "GetFlowInfo" is not found.
    	enumRequestMethodsMap.put(METHOD_GETFLOWINFO,                ENUM_GETFLOWINFO);                  
    	enumRequestMethodsMap.put(METHOD_SIGNFROMHRM,                ENUM_SIGNFROMHRM); 
    }
     
    /**
     * 根據傳入的請求方法名稱(getFlowInfo、signFromHRM)回傳對應的列舉值，找不到時回傳-1
     */
    public static int valueOfEnumRequestMethodsMap(String pRequestMethodName) {
    	// -1 is the not-found result and stays unless the map supplies a value.
    	int tValue = -1;  
        try {
        	// HashMap.get returns null for an unknown name or a null argument, and unboxing that
        	// null into the int throws NullPointerException. The empty catch swallows it, so
        	// tValue keeps -1. For example, "signFromHRM" returns 2 and "unknown" returns -1.
        	tValue = enumRequestMethodsMap.get(pRequestMethodName); 
        } catch (Exception e) {}
        
        // Callers must treat -1 as a real outcome, since no registered code is negative.
        return tValue; 
    }
    
 // AppformToHRMService XML Tag for Mapping StartingString
 	public static final String MAPPING_CONFIG                 	                = "ConfigFields";	
 	/**
 	 * These codes restart at 1, so ENUM_CONFIG equals ENUM_GETFLOWINFO. A code only has meaning
 	 * together with the table it came from.
 	 */
 	public static final int    ENUM_CONFIG                   	                    = 1;
 	
 	public static final String MAPPING_ORG                 				            = "OrgFields";	
 	public static final int    ENUM_ORG                   	                        = 2;
 	
 	public static final String MAPPING_UNIT                 				        = "UnitFields";	
 	public static final int    ENUM_UNIT                   	                        = 3;
 		
 	public static final String MAPPING_EMPLOYEE                 			        = "EmployeeFields";	
 	public static final int    ENUM_EMPLOYEE                   	                    = 4;
 	
 	public static final String MAPPING_EMPLOYEEPARTJOB                 			    = "EmployeePartJobFields";	
 	public static final int    ENUM_EMPLOYEEPARTJOB                   	            = 5;
 	
 	public static final String MAPPING_FUNCTIONDEFINITION                 		    = "FunctionDefinitionFields";	
 	public static final int    ENUM_FUNCTIONDEFINITION                   	        = 6;
 	
 	public static final String MAPPING_ADDITIONALPROCESSING                 		= "AdditionalProcessingFields";	
 	public static final int    ENUM_ADDITIONALPROCESSING                   	        = 7;
 	
 	public static final String MAPPING_SYNCORG                 		                = "SyncOrgFields";	
 	public static final int    ENUM_SYNCORG                   	                    = 8;
 	
 	/**
 	 * Follows the same pattern as enumRequestMethodsMap: the static block below fills it with the
 	 * eight section names at class load, and it is public and non-final, so later additions are
 	 * also visible to the lookup.
 	 */
 	public static HashMap<String, Integer> enumSyncOrgFromHRMMappingTable = new HashMap<>();
 	
 	 static {     	
 		 // Eight distinct keys map to the codes 1 through 8, one per section name. Adding a
 		 // section means adding its name constant, its code constant and a put here, or the lookup
 		 // returns -1 for it.
 		 enumSyncOrgFromHRMMappingTable.put(MAPPING_CONFIG,                     ENUM_CONFIG); 
 		 enumSyncOrgFromHRMMappingTable.put(MAPPING_ORG,                        ENUM_ORG); 
 		 enumSyncOrgFromHRMMappingTable.put(MAPPING_UNIT,                       ENUM_UNIT);
 		 enumSyncOrgFromHRMMappingTable.put(MAPPING_EMPLOYEE,                   ENUM_EMPLOYEE);
 		 enumSyncOrgFromHRMMappingTable.put(MAPPING_EMPLOYEEPARTJOB,            ENUM_EMPLOYEEPARTJOB);
 		 enumSyncOrgFromHRMMappingTable.put(MAPPING_FUNCTIONDEFINITION,         ENUM_FUNCTIONDEFINITION);
 		 enumSyncOrgFromHRMMappingTable.put(MAPPING_ADDITIONALPROCESSING,       ENUM_ADDITIONALPROCESSING);
 		 enumSyncOrgFromHRMMappingTable.put(MAPPING_SYNCORG,                    ENUM_SYNCORG);
 	 }
 	 
 	/**
      * 根據傳入的Organization key回傳 Organization Type對應的模組位置(UnitFields、OrgFields、EmployeeFields、...)
     */
    public static int valueOfEnumSyncOrgMappingTable(String pMappingName) {
    	// Works like valueOfEnumRequestMethodsMap. For example, "EmployeeFields" yields 4, while a
    	// misspelled, differently cased or null name yields -1 through the caught unboxing
    	// exception.
    	int tValue = -1;   	
        try {
        	tValue = enumSyncOrgFromHRMMappingTable.get(pMappingName); 
        } catch (Exception e) {}
        
        // Returns either one of the codes 1 to 8 or -1, as long as no other code has added entries
        // to the map.
        return tValue; 
    }
 		
}
