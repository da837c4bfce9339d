package com.welrivel.nana.services;

import java.rmi.RemoteException;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * Auto deploy services
 *
 */
public interface AutoDeployServices extends EJBObject{
	
	/**
	 * JNDI name
	 */
	public static final String JNDI_NAME = "AutoDeployServices";
	
	/**
     * return value
     */
    public static final int OK = 0;                                      
    /**
     * Codes are grouped by hundreds: 100s for XML and version updates, 200s for processes, 300s
     * for data access definitions, 400s for forms. Callers compare results against these values,
     * so existing numbers must not change.
     */
    public static final int XML_NOT_VALID = 100;                         
    public static final int UPDATE_OR_CREATE_VERSION_FAILED = 101;       
    public static final int PROCESS_ID_NOT_EXIST = 201;                      
    public static final int FORM_ID_NOT_EXIST = 401;                     
    public static final int FORM_VERSION_NOT_EXIST = 402;                
    public static final int FORM_SCRIPT_CAN_NOT_BE_NULL_NOR_EMPTY = 403; 
    /**
     * The 300 to 307 range covers checks on data access definition input: parameter array size,
     * ID, database type, Oracle SID, server address, account, port and database name.
     */
    public static final int THERE_SHOULD_BE_7_PARAMETERS_IN_ARRAY_ = 300;
    public static final int DATA_ACCESS_DEF_ID_NOT_VALID = 301;          
    public static final int DBTYPE_NOT_VALID = 302;   
    public static final int ORACLE_MUST_HAVE_SID = 303;                   
    public static final int SERVER_ADDRESS_CAN_NOT_BE_NULL_NOR_EMPTY = 304; 
    public static final int SERVER_ACCOUNT_CAN_NOT_BE_NULL_NOR_EMPTY = 305; 
    public static final int SERVER_PORT_MUST_LARGER_THAN_0 = 306;           
    public static final int DB_NAME_NOT_VALID = 307;
	
	/**
	 * deploy form
	 * @param pXmlformDef xml form definition
	 * @return error code
     * @throws java.rmi.RemoteException remote exception
	 */
	int deployForm(String pXmlformDef) throws RemoteException;
	
	/**
	 * deploy process
	 * @param pXmlprocessDef xml process definition
	 * @return error code
     * @throws java.rmi.RemoteException remote exception
	 */
	int deployProcess(String pXmlprocessDef) throws RemoteException;
	
	/**
	 * deploy data access definition
	 * @param pParms deploy parameters
	 * @param pDbType db type
	 * @param pServerPort server port
	 * @param pExtParams extension parameters
	 * @return error code
     * @throws java.rmi.RemoteException remote exception
	 */
	int deployDataAccessDef(String[] pParms, String pDbType, int pServerPort, Map pExtParams) throws RemoteException;

	/**
	 * update the script which attached in form definition
	 * @param pFormId the form id
	 * @param pFormVersion the form version
	 * @param pScript the script code
	 * @return error code
     * @throws java.rmi.RemoteException remote exception
	 */
	int updateFormScript(String pFormId, int pFormVersion, String pScript) throws RemoteException;
}
