package com.welrivel.nana.services.webservice;

import com.welrivel.nana.data_transfer.ReassignmentInfoForListDTO;
import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.workflow_engine.ActivityInstance;
import com.welrivel.nana.domain.workflow_engine.BlockActivityInstance;
import com.welrivel.nana.domain.workflow_engine.IAssignee;
import com.welrivel.nana.domain.workflow_engine.ParticipantActivityInstance;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.ProcessInstanceStateType;
import com.welrivel.nana.domain.workflow_engine.WorkAssignment;
import com.welrivel.nana.domain.workflow_engine.WorkItem;
import com.welrivel.nana.domain.workflow_engine.audit_data.ReassignWorkItemAuditData;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.dao.DAOFactory;
import com.welrivel.nana.services.dao.IFormDefinitionDAO;
import com.welrivel.nana.services.dmm.bizlogic.IFormInsMaintainService;
import com.welrivel.nana.services.dmm.bizlogic.QServiceProvider;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.services.dmm.exception.QServiceException;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.exception.WSException;
import com.welrivel.nana.services.util.StatementValueHandler;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.XmlHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import com.thoughtworks.xstream.XStream;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provides ws services for process instance.
 */
public class ProcessInstanceService {
	private static final NaNaLog log = NaNaLogFactory.getLog(ProcessInstanceService.class);
	private PersistentObjectHelper objectHelper;
	
	/**
	 * Creates a <tt>ProcessInstanceService</tt> instance.
	 */
	public ProcessInstanceService() {
	}
	
	/**
	 * @return Returns the PersistentObjectHelper instance.
	 */
	private PersistentObjectHelper getObjectHelper(){
		// The helper is created lazily, and the lookup methods set it back to null after a
		// PersistenceException. The next lookup after a failure therefore always gets a fresh
		// helper. Nothing here synchronises the field.
		if (objectHelper == null){
			objectHelper = new PersistentObjectHelper();
		}
		return objectHelper;
	}
	
	/**
	 * Sets the PersistentObjectHelper instance.
	 * 
	 * @param pObjectHelper The PersistentObjectHelper instance to be set.
	 */
	private void setObjectHelper(PersistentObjectHelper pObjectHelper){
		this.objectHelper = pObjectHelper;	
	}
	
	/**
	 * Escapes single quotes of a value used inside an SQL string literal.
	 * 
	 * @param pValue The value to be escaped, may be null.
	 * @return The escaped value, or null if the value is null.
	 */
	private static String escapeSql(final String pValue) {
		// Doubles every single quote so the value stays inside one SQL string literal: O'Neil
		// becomes O''Neil. A null value stays null, and StringBuffer.append or string
		// concatenation then writes the four letters null between the quotes, so the query
		// compares against the text 'null' rather than SQL NULL.
		return pValue == null ? null : pValue.replace("'", "''");
	}
	
	/**
	 * Checks whether a value can be placed inside a double-quoted OQL string literal as it is.
	 * 
	 * @param pValue The value to be checked, may be null.
	 * @return true if the value is not null and contains no double quote or backslash.
	 */
	private static boolean isOqlLiteralValue(final String pValue) {
		// Every OQL lookup puts the value between double quotes, so a value holding a double quote
		// or a backslash is refused before any query runs. The callers report a refused value with
		// the same "Cannot find" message they use for a missing row, and null is refused the same
		// way.
		return pValue != null && pValue.indexOf('"') < 0 && pValue.indexOf('\\') < 0;
	}
	
	/**
	 * To check if the given ProcessInstanceSerialNo has one corresponding ProceeInstance.
	 * All ProcessInstanceSerialNos  should be unique in the system.
	 * 
	 * @param pProcessInstanceSerialNo The SerialNo of the ProcessInstance to be checked.
	 * @return Returns true if found and false if not.
	 * @throws ServiceException If errors occurred in finding the ProcessInstance by the given SerialNo.
	 *  
	 */
	public boolean isValidProcessSN(final String pProcessInstanceSerialNo)
		throws ServiceException {
		
		log.info("Begin to check serialNumber. SerialNumber = " + pProcessInstanceSerialNo);
		
		boolean tRtn = false;
		Statement tStmt = null;
		StringBuffer tSQL = new StringBuffer();
		tSQL.append("SELECT ProcessInstance.OID FROM ProcessInstance WHERE ProcessInstance.serialNumber = '")
			.append(escapeSql(pProcessInstanceSerialNo))
			.append("'");
		
		JDBCReadingHelper tJDBCReadingHelper = new JDBCReadingHelper();
		try {
			tStmt = tJDBCReadingHelper.createStatement();
			ResultSet tRs = tStmt.executeQuery(tSQL.toString());
			// Only existence is checked. If several rows share the serial number, the result is
			// still true.
			if (tRs.next()) {
				tRtn = true;
			}
		} catch (PersistenceException e) {
			throw new ServiceException("Cannot find create statement.", e);
		} catch (SQLException e) {
			throw new ServiceException("Execute query statement failed.", e);
		} finally{
			// This runs on every path, including a thrown ServiceException, so the statement and
			// connection are always handed back.
			tJDBCReadingHelper.releaseResource(true);
		}
		
		log.info("Finish checking serialNumber. SerialNumber = " + pProcessInstanceSerialNo
				+ ", return = " + tRtn);
		
		return tRtn;
	}

	/**
	 * Gets the SerialNo of the ProcessInstance by the given OID of the ProcessInstance.
	 * All ProcessInstanceSerialNos  should be unique in the system. 
	 * 
	 * @param pProcessInstanceOID The OID of the ProcessInstance.
	 * @return Returns the SerialNo of the ProcessInstance by the given OID of the ProcessInstance.
	 * @throws ServiceException If errors occurred in finding the ProcessInstance by the given OID of the ProcessInstance.
	 * @throws IllegalArgumentException If the argument pProcessInstanceOID is null.
	 */
	public String getProcessSN(final String pProcessInstanceOID)
		throws ServiceException{
		
		//Parameter check.
		if (pProcessInstanceOID == null){
			// Only null is rejected here, and an empty OID is still queried. It simply finds no
			// row and returns null.
			throw new IllegalArgumentException("The argument 'pProcessInstanceOID' is not null or empty.");
		}
		
		// The guard skips building the message string when info logging is off.
		if (log.isInfoEnabled()) {
			log.info("Begin to get process serialNumber. OID = " + pProcessInstanceOID);
		}
		
		String tRtn = null;
		Statement tStmt = null;
		StringBuffer tSQL = new StringBuffer();
		tSQL.append("SELECT ProcessInstance.serialNumber FROM ProcessInstance WHERE ProcessInstance.OID = '")
			.append(escapeSql(pProcessInstanceOID))
			.append("'");
		
		JDBCReadingHelper tJDBCReadingHelper = new JDBCReadingHelper();
		try {
			tStmt = tJDBCReadingHelper.createStatement();
			ResultSet tRs = tStmt.executeQuery(tSQL.toString());
			// Only the first row is read. If no instance has this OID, the result is null rather
			// than an exception.
			if (tRs.next()) {
				tRtn = tRs.getString("serialNumber");
			}
		} catch (PersistenceException e) {
			throw new ServiceException("Cannot find create statement.", e);
		} catch (SQLException e) {
			throw new ServiceException("Execute query statement failed.", e);
		} finally{
			tJDBCReadingHelper.releaseResource(true);
		}
		
		if (log.isInfoEnabled()) {
			log.info("Finish get serialNumber. SerialNumber = '" + tRtn + "' by OID= " + pProcessInstanceOID);
		}
		
		return tRtn;
	}

	/**
	 * Check if the user corresponding to the given pUserId is a Performer of the process 
	 * corresponding to the given pProcessInstanceSerialNo.
	 * 
	 * @param pUserId User ID. Cannot be null or empty string.
	 * @param pProcessInstanceSerialNo Serial number of process instance. Cannot be null or empty string.
	 * @return Returns 0 if the user corresponding to pUserId is not a Performer of the process 
	 * corresponding to pProcessInstanceSerialNo. Returns 1 if the user corresponding to pUserId 
	 * is a Performer of the process corresponding to pProcessInstanceSerialNo.
	 * @throws WSException If no process or user found by serial number or user-id, or performer comparison processing failed.
	 * */
	public String isPerformerOfProcessInstance(final String pUserId, final String pProcessInstanceSerialNo) throws WSException {
		
		String tRtn = null;	
		JDBCReadingHelper tJdbcHelper = null;
		
		//Find contextOID.
		String tQueryProcContextOIDComd = "select contextOID from ProcessInstance where serialNumber = '" + escapeSql(pProcessInstanceSerialNo) + "'";
		Statement tProcContextOIDStmt = null;
		ResultSet tProcContextOIDRS = null;
		
		//Find user's OID by user ID.
		String tQueryUserOIDComd = "select OID from Users where id = '" + escapeSql(pUserId) + "'";
		Statement tUserOIDStmt = null;
		ResultSet tUserOIDRS = null;
		
		//Find performer of this process.
		Statement tWorkItemStmt = null;
		ResultSet tWorkItemRS = null;
		
		try {
			
			tJdbcHelper = new JDBCReadingHelper();
			
			// find contextOID.			
			tProcContextOIDStmt = tJdbcHelper.createStatement();
			log.info("Create ProcContextOID statement successfully.");
			
			// The three queries share one helper. Each result set is closed before the next
			// statement runs, and the helper is released once in the finally.
			tProcContextOIDRS = tProcContextOIDStmt.executeQuery(tQueryProcContextOIDComd);
			log.info("Execute query successfully.SQL : " + tQueryProcContextOIDComd);

			String tProcessContextOID = null;	
			if (tProcContextOIDRS.next()) {
				tProcessContextOID = tProcContextOIDRS.getString("contextOID");
			} else {
				// A missing instance or a missing user raises WSException, so the method returns
				// "0" only when both exist and no WorkItem links them.
				throw new WSException("Cannot find ProcessInstance by serial number:" + pProcessInstanceSerialNo + '.');
			}			
			tProcContextOIDRS.close();
			
			// find user's OID by user ID.
			tUserOIDStmt = tJdbcHelper.createStatement();
			log.info("Create UserOID statement successfully.");
			
			tUserOIDRS = tUserOIDStmt.executeQuery(tQueryUserOIDComd);
			log.info("Execute query successfully.SQL : " + tQueryUserOIDComd);

			String tUserOID = null;
			if (tUserOIDRS.next()) {
				tUserOID = tUserOIDRS.getString("OID");
			} else {
				throw new WSException("Cannot find User by id:" + pUserId + '.');
			}			
			tUserOIDRS.close();
			
			// find performer of this process.
			String tWorkItemComd = "select OID from WorkItem where contextOID = '" 
				+ tProcessContextOID + "' and performerOID = '" + tUserOID + "'";

			tWorkItemStmt = tJdbcHelper.createStatement();
			log.info("Create WorkItem statement successfully.");
			
			tWorkItemRS = tWorkItemStmt.executeQuery(tWorkItemComd);
			log.info("Execute query successfully.SQL : " + tWorkItemComd);
			
			// Any WorkItem of the instance counts, whatever its state, as long as the user is its
			// recorded performer. Assignments alone are not checked.
			if (tWorkItemRS.next()) {	
				tRtn = "1";
			} else {
				tRtn = "0";
			}
						
			tWorkItemRS.close();		
					 	        
		} catch (PersistenceException e) {
			throw new WSException("Cannot find create statement.", e);
		} catch (SQLException e) {
			throw new WSException("Execute query statement failed.", e);
		}finally{
			//Release JDBC resource.
			tJdbcHelper.releaseResource();
		}
		
		return tRtn;
	}
		
	/**
	 * Fetch the SerialNumbers of the ProcessInstance which match the
	 * given condition.
	 * <p>
	 * Condition: 
	 * 	<ul>
	 * 	<li>1) currentState of the WorkItem is 0 or 1.</li>
	 * 	<li>2) Performer = the user who corresponds to the pUserId;</li>
	 * 	<li>3) The definition id of ProcessInstance equals 'pProcessId' and the definition
	 *         id of ParticipantActivityInstance equals 'pActId'.</li>
	 *  <li>4) Order by ProcessInstance's SerialNo.</li>
	 *  </ul> 
	 * </p>
	 * <p>
	 * Function: This method is for OA_load balance:
	 * 1) fetch the SerialNumbers of the ProcessInstances that are matching the given condition.
	 * 2) Form: "SNenA,SNensB"
	 * </p>
	 * 
	 * @param pProcessId The id of the process that ProcessInstance instantiated. 
	 *                   
	 * @param pActId The id of the ParticipantActivityInstance's activity that corresponding to the WorkItem.
	 * 
	 * @param pUserId    The id of the user that is performer of the ProcessInstance. 
	 *                   
	 * @return the matched ProcesSerialNumbers.
	 * 
	 * @throws WSException If any error occurred.
	 */
	public String fetchProcSNMatchCurrtentPerformer(final String pProcessId
			, final String pActId, final String pUserId) throws WSException {
		
		String tRtn = "";
		JDBCReadingHelper tJdbcHelper = null;
		
		//Compose 'Query SN of ProcessInstance which match the given condition command'.
		StringBuffer tQueryMatchProcSNCommand = new StringBuffer();
		// DISTINCT collapses several matching work items of one instance into a single serial
		// number. Only items in state 0 or 1 with a non-notice assignment count.
		tQueryMatchProcSNCommand.append("select  distinct ProcessInstance.serialNumber ")
				.append("from WorkItem, WorkAssignment, Users, ParticipantActivityInstance, ProcessInstance ")
				.append("where (WorkItem.currentState = 0 or WorkItem.currentState = 1) and (WorkAssignment.workItemOID= WorkItem.OID) ") //Current state of workitem
				.append("and (WorkAssignment.assigneeOID = Users.OID) and (WorkAssignment.isNotice = 0) ") //Participant
				.append("and (Users.id = '").append(escapeSql(pUserId)) //Performer's id
				.append("') and (WorkItem.containerOID = ParticipantActivityInstance.OID) ")
				.append("and (ParticipantActivityInstance.definitionId = '").append(escapeSql(pActId)) //definition id of ParticipantActivityInstance
				.append("') and (WorkItem.contextOID = ProcessInstance.contextOID)") 
				.append("and (ProcessInstance.processDefinitionId = '").append(escapeSql(pProcessId)) //definition id of ProcessInstance
				.append("') ")
				.append("and ProcessInstance.serialNumber is not null ") //match if serialNumber is not null
				.append("order by ProcessInstance.serialNumber "); //order by ProcessInstance's serialNumber
		
		Statement tMatchProcSNStmt = null;
		ResultSet tMatchProcSNRS = null;
		
		try {
			tJdbcHelper = new JDBCReadingHelper();	
			tMatchProcSNStmt = tJdbcHelper.createStatement();
			log.info("Create ProcSN statement successfully.");
			
			tMatchProcSNRS = tMatchProcSNStmt.executeQuery(tQueryMatchProcSNCommand.toString());
			log.info("Execute query successfully.SQL : " + tQueryMatchProcSNCommand.toString());

			// The first value is taken outside the loop so that no leading comma is written. No
			// rows return "".
			if (tMatchProcSNRS.next()) {
				tRtn = tMatchProcSNRS.getString("serialNumber");
				while (tMatchProcSNRS.next()) {
					tRtn = tRtn + "," + tMatchProcSNRS.getString("serialNumber");
				}
			}
						
			tMatchProcSNRS.close();		
					 	        
		} catch (PersistenceException e) {
			throw new WSException("Cannot find create statement.", e);
		} catch (SQLException e) {
			throw new WSException("Execute query statement failed.", e);
		}finally{
			//Release JDBC resource.
			tJdbcHelper.releaseResource();
		}
		
		return tRtn;
	}
	
	/**
	 * fetch available ProcessInstance's serial-no list which match the
	 * given condition.
	 * <p>
	 * Condition: 
	 * 	<ul>
	 * 	<li>1) If the pProcessIds is null or empty, fetch all ProcessInstances.</li>
	 * 	<li>2) If the are not null or not empty, filter the ProcessInstance 
	 *         set by the definition id of ProcessInstance
	 *         which equals 'pProcessId'.</li>
	 * 	<li>3) pUserId cannot be null or empty.</li>
	 *  <li>4) Order by ProcessInstance's definitionID and SerialNo.</li>
	 *  </ul> 
	 * </p>
	 * <p>
	 * Function: This method is for OA_can trace process list:
	 * 1) fetch the SerialNumbers of the ProcessInstances that are matching the given condition.
	 * 2) Form: "SNenA,SNensB"
	 * </p>
	 * 
	 * @param pProcessIds The id list of the process that ProcessInstance instantiated. 
	 *                    This argument can be null or empty. If so, filter all ProcessInstances; If not, filter all ProcessIanstances by the given 'pProcessId' criterion.
	 *                   
	 * @param pUserId    The id of the user that is performer of the ProcessInstance. 
	 *                   pUserId cannot be null or empty.
	 *                   
	 * @return the matched ProcesSerialNumbers.
	 * 
	 * @throws WSException If any error occurred.
	 */
	public String fetchCanTraceProcSN(final String pProcessIds, final String pUserId) 
			throws WSException {
		
		//Check usrId argument, cannot be null or empty.
		if (pUserId == null || "".equals(pUserId.trim())) {
			// A blank id is rejected up front, because it would otherwise match only a user whose
			// id is empty.
			throw new IllegalArgumentException("The argument 'pUserId' is not null or empty.");
		}
		
		//Build sql for processIds
		StringBuffer tProcessIdWhereCmd = new StringBuffer();
		// A null or blank id list means no definition filter at all. The resulting empty buffer is
		// what the three length checks below test.
		if (pProcessIds != null && !"".equals(pProcessIds.trim())) {
			String[] tArrayOfProcessIds = pProcessIds.split(",");
			tProcessIdWhereCmd.append("(");
			for (int i = 0; i < tArrayOfProcessIds.length; i++) {
				tProcessIdWhereCmd.append("ProcessInstance.processDefinitionId = '")
					.append(escapeSql(tArrayOfProcessIds[i].trim())).append("' ");
				if (i < (tArrayOfProcessIds.length - 1)) {
					tProcessIdWhereCmd.append("OR ");
				}
			}
			// Example: "A,B" becomes (ProcessInstance.processDefinitionId = 'A' OR
			// ProcessInstance.processDefinitionId = 'B' ). The parentheses stop the OR from
			// binding across the AND it is joined with.
			tProcessIdWhereCmd.append(")");
		}
		
		String tRtn = "";
		JDBCReadingHelper tJdbcHelper = null;
		
		//Compose 'Query SN of ProcessInstance which match the given condition command'.
		StringBuffer tQueryMatchProcSNCommand = new StringBuffer();
		// Three sources are combined: instances the user requested, instances with a WorkItem the
		// user performed, and instances with a WorkItem assigned to the user, including notice
		// assignments. UNION removes rows repeated across or within the sources.
		tQueryMatchProcSNCommand.append("SELECT ProcessInstance.serialNumber as SNNumber,  ProcessInstance.processDefinitionId as definitionId ")
																													//Processes requested by the user.
					.append("FROM ProcessInstance, Users ")
				
					//filter ProcessInstances
					.append("WHERE ProcessInstance.requesterOID = Users.OID AND Users.id = '").append(escapeSql(pUserId)).append("' ");						
					//add template
					if (tProcessIdWhereCmd.length() > 0) {
						tQueryMatchProcSNCommand.append(" AND ").append(tProcessIdWhereCmd);
					}																							
					
					tQueryMatchProcSNCommand.append(" UNION ")		
																	//Processes with work items performed by the user.
					.append("SELECT ProcessInstance.serialNumber as SNNumber,  ProcessInstance.processDefinitionId as definitionId ")
					.append("FROM ProcessInstance, WorkItem, Users ")
					
					//filter ProcessInstances
					.append("WHERE ");
					//add process template
					if (tProcessIdWhereCmd.length() > 0) {
						// In the second and third branches the filter is placed before the joins,
						// so it needs a trailing AND rather than a leading one.
						tQueryMatchProcSNCommand.append(tProcessIdWhereCmd).append(" AND ");
					}																				
					tQueryMatchProcSNCommand.append(" ProcessInstance.contextOID = WorkItem.contextOID AND ")
					.append("WorkItem.performerOID = Users.OID AND Users.id = '").append(escapeSql(pUserId)).append("' ");
					
					tQueryMatchProcSNCommand.append(" UNION ")
		
																	//Processes with work items assigned to the user.
					.append("SELECT ProcessInstance.serialNumber as SNNumber,  ProcessInstance.processDefinitionId as definitionId ")
					.append("FROM ProcessInstance, WorkItem, WorkAssignment, Users ")
					
					//filter ProcessInstances
					.append("WHERE ");
					//add process template
					if (tProcessIdWhereCmd.length() > 0) {
						tQueryMatchProcSNCommand.append(tProcessIdWhereCmd).append(" AND ");
					}																				
					tQueryMatchProcSNCommand.append(" ProcessInstance.contextOID = WorkItem.contextOID AND ")
					.append("WorkItem.OID = WorkAssignment.workItemOID AND ")
					.append("WorkAssignment.assigneeOID = Users.OID AND Users.id = '").append(escapeSql(pUserId)).append("' ");
					
					// This ORDER BY applies to the whole UNION, using the aliases from the first
					// SELECT. The definition id only drives the ordering and is not returned.
					tQueryMatchProcSNCommand.append(" ORDER BY definitionId, SNNumber"); //order by definitionId, SN
		
		Statement tMatchProcSNStmt = null;
		ResultSet tMatchProcSNRS = null;
		
		try {
			tJdbcHelper = new JDBCReadingHelper();	
			tMatchProcSNStmt = tJdbcHelper.createStatement();
			log.info("Create ProcSN statement successfully.");
			
			tMatchProcSNRS = tMatchProcSNStmt.executeQuery(tQueryMatchProcSNCommand.toString());
			log.info("Execute query successfully.SQL : " + tQueryMatchProcSNCommand.toString());

			// Example: rows S1, S2, S3 give "S1,S2,S3". No rows leave the initial empty string.
			if (tMatchProcSNRS.next()) {
				tRtn = tMatchProcSNRS.getString("SNNumber");
				while (tMatchProcSNRS.next()) {
					tRtn = tRtn + "," + tMatchProcSNRS.getString("SNNumber");
				}
			}
						
			tMatchProcSNRS.close();		
					 	        
		} catch (PersistenceException e) {
			throw new WSException("Cannot find create statement.", e);
		} catch (SQLException e) {
			throw new WSException("Execute query statement failed.", e);
		}finally{
			//Release JDBC resource.
			tJdbcHelper.releaseResource();
		}
		
		return tRtn;
	}
	
	/**
	 * Finds the process instance by the given OID. And gets detailed info of the ProcessInstance, converts the info into 
	 * XML format String and returns it.
	 * The XML format String of ProcessInstance is likely to
	 * <pre>
	 * &lt;ProcessInfo procDefId="LeaveProcess"
	 * 		procInstSN="2008010001"
	 * 		procName="Leave process" 
	 * 		startTime="2007-10-10 10:10:10" 
	 * 		startUserId="001" 
	 * 		startUserName="Sample User" 
	 * 		procInstStatus="TERMINATED_STATE" 
	 * 		procInstOID="2c90f1f516a0cdeb0116a0cf8adc0006" 
	 *	 	procTitle="abbbb" 
	 * 		terminateReason="test"/&gt; 
	 * </pre>
	 * @param pOID the OID of the ProcessInstance.
	 * @return the converted XML format String.
	 * @throws WSException If any error occurred.
	 */
	public String fetchFullProcInstanceWithOID(final String pOID) throws WSException {
		if (!isOqlLiteralValue(pOID)) {
			throw new WSException("Cannot find ProcessInstance by OID:" + pOID + '.');
		}

		//Create OQL string.
		String tOQL = "select o from "
				+ "com.welrivel.nana.domain.workflow_engine.ProcessInstance"
				+ " where OID = \"" + pOID + "\"";

		//Execute OQL
		ProcessInstance tProcessInstance = null;
		try {
			tProcessInstance = (ProcessInstance) getObjectHelper()
					.findSingleton(tOQL, LockType.NOLOCK);
		} catch (ObjectNotFoundException e) {
			throw new WSException("Cannot find ProcessInstance by OID:" + pOID + '.' , e);
		} catch (PersistenceException e) {
			// Drop the helper that just failed so that the next call through getObjectHelper()
			// builds a new one. The same reset follows every findSingleton PersistenceException in
			// this class.
			setObjectHelper(null);
			throw new WSException("PersistentObjectHelper", "findSingleton()", e);
		}
		
		return transFullProcessInfo(tProcessInstance, true);

	}
	
	/**
	 * Finds the process instance by the given serial no. And gets detailed info of the ProcessInstance, converts the info into 
	 * XML format String and returns it.
	 * The XML format String of ProcessInstance is likely to
	 * <pre>
	 * &lt;ProcessInfo procDefId="LeaveProcess"
	 * 		procInstSN="2008010001"
	 * 		procName="Leave process" 
	 * 		startTime="2007-10-10 10:10:10" 
	 * 		startUserId="001" 
	 * 		startUserName="Sample User" 
	 * 		procInstStatus="TERMINATED_STATE" 
	 * 		procInstOID="2c90f1f516a0cdeb0116a0cf8adc0006" 
	 *	 	procTitle="abbbb" 
	 * 		terminateReason="test"/&gt; 
	 * </pre>
	 * @param pSerialNo the serial no of the ProcessInstance.
	 * @return the converted XML format String.
	 * @throws WSException If any error occurred.
	 */
	public String fetchFullProcInstanceWithSerialNo(final String pSerialNo) throws WSException {
		if (!isOqlLiteralValue(pSerialNo)) {
			throw new WSException("Cannot find ProcessInstance by serial number:" + pSerialNo + '.');
		}

		//Create OQL string.
		String tOQL = "select o from "
				+ "com.welrivel.nana.domain.workflow_engine.ProcessInstance"
				+ " where serialNumber = \"" + pSerialNo + "\"";

		//Execute OQL
		ProcessInstance tProcessInstance = null;
		try {
			tProcessInstance = (ProcessInstance) getObjectHelper()
					.findSingleton(tOQL, LockType.NOLOCK);
		} catch (ObjectNotFoundException e) {
			throw new WSException("Cannot find ProcessInstance by serial number:" + pSerialNo + '.', e);
		} catch (PersistenceException e) {
			setObjectHelper(null);
			throw new WSException("PersistentObjectHelper", "findSingleton()", e);
		}
		
		return transFullProcessInfo(tProcessInstance, true);

	}

	
	/**
	 * Finds the process instance by the given serial no. And gets detailed info of the ProcessInstance, converts the info into 
	 * XML format String and returns it.
	 * The XML format String of ProcessInstance is likely to
	 * <pre>
	 * &lt;ProcessInfo procDefId="LeaveProcess"
	 * 		procInstSN="2008010001"
	 * 		procName="Leave process" 
	 * 		startTime="2007-10-10 10:10:10" 
	 * 		startUserId="001" 
	 * 		startUserName="Sample User" 
	 * 		procInstStatus="TERMINATED_STATE" 
	 * 		procInstOID="2c90f1f516a0cdeb0116a0cf8adc0006" 
	 *	 	procTitle="abbbb" 
	 * 		terminateReason="test"/&gt; 
	 * </pre>
	 * @param pSerialNo the serial no of the ProcessInstance.
	 * @param pShowReferences indicates if the references are included in the XML.
	 * @return the converted XML format String.
	 * @throws WSException If any error occurred.
	 */
	public String fetchFullProcInstanceWithSerialNo(final String pSerialNo,
			boolean pShowReferences) throws WSException {
		if (!isOqlLiteralValue(pSerialNo)) {
			throw new WSException("Cannot find ProcessInstance by serial number:" + pSerialNo + '.');
		}

		//Create OQL string.
		String tOQL = "select o from "
				+ "com.welrivel.nana.domain.workflow_engine.ProcessInstance"
				+ " where serialNumber = \"" + pSerialNo + "\"";

		//Execute OQL
		ProcessInstance tProcessInstance = null;
		try {
			tProcessInstance = (ProcessInstance) getObjectHelper()
					.findSingleton(tOQL, LockType.NOLOCK);
		} catch (ObjectNotFoundException e) {
			throw new WSException("Cannot find ProcessInstance by serial number:" + pSerialNo + '.', e);
		} catch (PersistenceException e) {
			setObjectHelper(null);
			throw new WSException("PersistentObjectHelper", "findSingleton()", e);
		}
		
		return transFullProcessInfo(tProcessInstance, pShowReferences);

	}

	/**
	 * Fetches all matched ProcessInstance SimpleInfo by the given condition.
	 * The SimpleInfo of ProcessInstance as below:
	 * 
	 * <pre>
	 * &lt;SimpleProcesses&gt;
	 *    &lt;ProcessInfo procDefId="LeaveProcess"
	 *      procInstSN="2008010001"
	 *      procName="Leave process" 
	 *      procTitle="ccccc" 
	 * 		startTime="2007-10-10 10:10:10" 
	 * 		startUserId="001" 
	 * 		startUserName="Sample User" 
	 * 		procInstStatus="TERMINATED_STATE" 
	 * 		procInstOID="2c90f1f516a0cdeb0116a0cf8adc0006" 
	 * 		terminateReason="test"/&gt; 
	 *	 &lt;ProcessInfo procDefId="LeaveProcess" procInstSN="2008010002" 
	 *      procName="Leave process" 
	 *      procTitle="ddddd" 
	 * 		startTime="2007-10-10 10:10:10" 
	 * 		startUserId="001" 
	 * 		startUserName="Sample User" 
	 * 		procInstStatus="TERMINATED_STATE" 
	 * 		procInstOID="2c90f1f516a0cdeb0116a0cf8adc0006" 
	 * 		terminateReason="test"/&gt; 
	 * 	 ... ... ...
	 * &lt;/SimpleProcesses&gt;
	 * </pre>
	 * 
	 * @param pProcessId
	 *            The id of the ProcessDefinition which this ProcessInstance
	 *            instantiated.
	 * @param pProcessInitialStartTime
	 *            An instance of java.sql.Timestamp which designates the
	 *            'start' time limit for initiating the process. If it is not
	 *            given, pass null.
	 * @param pProcessInitialEndTime
	 *            An instance of java.sql.Timestamp which designates the 'end'
	 *            time limit for initiating the process. If it is not given,
	 *            pass null.
	 * @param pProcessInstanceStateType
	 *            Type of the ProcessInstances that are need.
	 * @return a collection of process-instances that satisfied the given conditions.
	 * @throws WSException It will be thrown when error happened in creating
	 *            the prepared statement or executing the query.
	 */
	public String fetchProcInstances(final String pProcessId, final Timestamp pProcessInitialStartTime,
			final Timestamp pProcessInitialEndTime,
			final ProcessInstanceStateType pProcessInstanceStateType)
			throws WSException {
		
		StringBuffer tRtn = new StringBuffer();
		// The helper is created before the try, so the finally releases it even when preparing the
		// statement fails.
		JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();

		//Compose the querying process instances sql with the given condition 
		StatementValueHandler tStmtHandler = new StatementValueHandler();
		StringBuffer tSqlCmd = new StringBuffer();
		tSqlCmd.append("SELECT OID, createdTime ")
			.append("FROM ProcessInstance ")
			.append("WHERE ProcessInstance.processDefinitionId = '").append(escapeSql(pProcessId)).append("' ");

		// A null state type means instances in every state.
		if (pProcessInstanceStateType != null) {
			tSqlCmd.append(" AND ProcessInstance.currentState = ").append(pProcessInstanceStateType.getValue()).append(" ");
		}

		// Four cases: both limits (BETWEEN, inclusive), start only, end only, or none. Each
		// placeholder is added to the handler in the same order its ? appears in the SQL, which is
		// the order setIndexValuesForStatement binds them.
		if (pProcessInitialStartTime != null) {
			if (pProcessInitialEndTime != null) {
				tSqlCmd.append(" AND ProcessInstance.createdTime BETWEEN ? AND ? ");
				tStmtHandler.addIndexValue(pProcessInitialStartTime);
				tStmtHandler.addIndexValue(pProcessInitialEndTime);
			} else {
				tSqlCmd.append(" AND ProcessInstance.createdTime >= ? ");
				tStmtHandler.addIndexValue(pProcessInitialStartTime);
			}
		} else {
			if (pProcessInitialEndTime != null) {
				tSqlCmd.append(" AND ProcessInstance.createdTime <= ? ");
				tStmtHandler.addIndexValue(pProcessInitialEndTime);
			}
		}

		tSqlCmd.append(" ORDER BY createdTime DESC ");

		//Execute query sql and compose data in XML format.
		ResultSet tResultSet = null;
		PreparedStatement tPrepStmt = null;
		try {
			try {
				tPrepStmt = tJdbcHelper.createPrepareStatement(
						tSqlCmd.toString());
			} catch (PersistenceException e) {
				throw new WSException("Error occurred while invoking JDBCReadingHelper.createPrepareStatement(), SQL ="
						+ '"' + tSqlCmd.toString() + "\"", e);
			}
			// Values can be bound only once the statement is prepared, and they must be bound
			// before executeQuery.
			tStmtHandler.setIndexValuesForStatement(tPrepStmt);

			// dumpSql is evaluated only for this debug message, and it does not change what is
			// bound.
			log.debug("Prepare to execute SQL for fetchProcessInstances, SQL statement : "
					+ tStmtHandler.dumpSql(tSqlCmd.toString()));
			
			tResultSet = tPrepStmt.executeQuery();
			
			tRtn.append("<SimpleProcesses>\n");
			String tOneProcess = null;
			while (tResultSet.next()){
				// Each row triggers its own OQL lookup to build the simple XML, so a result of N
				// rows costs N further queries. Output keeps the createdTime DESC order.
				tOneProcess = this.fetchProcInstanceWithOID(tResultSet.getString("OID"));
				tRtn.append(tOneProcess).append("\n");
			}
			tRtn.append("</SimpleProcesses>");	
				
			tResultSet.close();
		} catch (SQLException e) {
			log.error(e);
			throw new WSException(e);
		} finally {
			tJdbcHelper.releaseResource();
		}

		return tRtn.toString();
	}
	
	/**
	 * Fetches all matched ProcessInstance SimpleInfo by the given condition.
	 * The SimpleInfo of ProcessInstance as below:
	 * 
	 * <pre>
	 * &lt;SimpleProcesses&gt;
	 *    &lt;ProcessInfo procDefId="LeaveProcess"
	 *      procInstSN="2008010001"
	 *      procName="Leave process" 
	 *      procTitle="ccccc" 
	 * 		startTime="2007-10-10 10:10:10" 
	 * 		startUserId="001" 
	 * 		startUserName="Sample User" 
	 * 		procInstStatus="TERMINATED_STATE" 
	 * 		procInstOID="2c90f1f516a0cdeb0116a0cf8adc0006" 
	 * 		terminateReason="test"/&gt; 
	 *	 &lt;ProcessInfo procDefId="LeaveProcess" procInstSN="2008010002" 
	 *      procName="Leave process" 
	 *      procTitle="ddddd" 
	 * 		startTime="2007-10-10 10:10:10" 
	 * 		startUserId="001" 
	 * 		startUserName="Sample User" 
	 * 		procInstStatus="TERMINATED_STATE" 
	 * 		procInstOID="2c90f1f516a0cdeb0116a0cf8adc0006" 
	 * 		terminateReason="test"/&gt; 
	 * 	 ... ... ...
	 * &lt;/SimpleProcesses&gt;
	 * </pre>
	 * This method filter ProcessInstance which its currentState is Closed(Aborted, Completed, Terminated).
	 * 
	 * @param pProcessId
	 *            The id of ProcessDefinition which this ProcessInstance
	 *            instantiated.
	 * @param pProcessClosedStartTime
	 *            An instance of java.sql.Timestamp which designates the
	 *            'start' time limit of ClosedProcess. If it is not
	 *            given, pass null.
	 * @param pProcessClosedEndTime
	 *            An instance of java.sql.Timestamp which designates the 'end'
	 *            time limit of ClosedProcess. If it is not given,
	 *            pass null.
	 * @param pProcessInstanceClosedStateType
	 * 			  Type of Closed ProcessInstance(Aborted, Completed, Terminated).
	 * 			  It is can be null. Default Closed ProcessInstance filter condition
	 *            is (ABORTED_STATE or COMPLETEED_STATE or TERMINATED_STATE).
	 * @return a collection of process-instances that satisfied the given conditions.
	 * @throws WSException It will be thrown when error happened in compose 
	 *            the closed process instance SimpleInfo.
	 */
	public String fetchClosedProcInstances(final String pProcessId, final Timestamp pProcessClosedStartTime,
			final Timestamp pProcessClosedEndTime,
			final ProcessInstanceStateType pProcessInstanceClosedStateType)
			throws WSException {
		
		// Only the three closed states are accepted. Any other state is logged and rejected before
		// the SQL is built. Null means all three.
		if (pProcessInstanceClosedStateType != null) {
			//Assert pProcessInstanceClosedStateType: must be (ABORTED_STATE or COMPLETEED_STATE or TERMINATED_STATE).
			if (!ProcessInstanceStateType.ABORTED_STATE.equals(pProcessInstanceClosedStateType)
					&& !ProcessInstanceStateType.COMPLETED_STATE.equals(pProcessInstanceClosedStateType)
					&& !ProcessInstanceStateType.TERMINATED_STATE.equals(pProcessInstanceClosedStateType)) {
				log.error("ProcessInstanceClosedStateType must be "
						+ ProcessInstanceStateType.ABORTED_STATE.toString() + ", "
						+ ProcessInstanceStateType.COMPLETED_STATE.toString() + " or "
						+ ProcessInstanceStateType.TERMINATED_STATE.toString()
						+ " but the argument 'pProcessInstanceClosedStateType' is "
						+ pProcessInstanceClosedStateType.toString() + '.');
				throw new IllegalArgumentException(
						"The argument 'pProcessInstanceClosedStateType' is invalid.");
			}
		}
		
		StringBuffer tRtn = new StringBuffer();
		JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();

		//Compose the querying process instances sql with the given condition 
		StatementValueHandler tStmtHandler = new StatementValueHandler();
		StringBuffer tSqlCmd = new StringBuffer();
		
		tSqlCmd.append("SELECT ProcessInstance.OID as processOID, ProcessInstance.createdTime as processCreatedTime, ChangeProcessStateAudit.createdTime as processClosedTime ")
			.append("FROM ProcessInstance, ChangeProcessStateAudit ")
			.append("WHERE ProcessInstance.processDefinitionId = '").append(escapeSql(pProcessId)).append("' ");

		
		// The OR list is wrapped in parentheses so that it cannot escape the surrounding AND
		// conditions.
		if (pProcessInstanceClosedStateType != null) {
			//If set pProcessInstanceClosedStateType , use its state value.
			tSqlCmd.append(" AND (ProcessInstance.currentState = ").append(pProcessInstanceClosedStateType.getValue()).append(") ");
		} else {
			//If not set pProcessInstanceClosedStateType , use default filter condition.
			tSqlCmd.append(" AND (ProcessInstance.currentState = ").append(ProcessInstanceStateType.ABORTED_STATE.getValue())
			.append(" OR ProcessInstance.currentState = ").append(ProcessInstanceStateType.COMPLETED_STATE.getValue())
			.append(" OR ProcessInstance.currentState = ").append(ProcessInstanceStateType.TERMINATED_STATE.getValue())
			.append(") ");
		}

		//join ChangeProcessStateAudit table.
		tSqlCmd.append(" AND ChangeProcessStateAudit.currentProcessInstanceState = ProcessInstance.currentState ");
		// Together with the state condition above, this keeps only audit rows that recorded a
		// change into the state the instance is in now. An instance that entered that state more
		// than once has several such rows, and the join returns it once per row, so it appears
		// that many times in the XML.
		tSqlCmd.append(" AND ChangeProcessStateAudit.sourceOID = ProcessInstance.OID ");
		

		// The time limits apply to the audit row's createdTime, which is when the state change was
		// recorded, not to when the instance was created. BETWEEN includes both ends.
		if (pProcessClosedStartTime != null) {
			if (pProcessClosedEndTime != null) {
				tSqlCmd.append(" AND ChangeProcessStateAudit.createdTime BETWEEN ? AND ? ");
				tStmtHandler.addIndexValue(pProcessClosedStartTime);
				tStmtHandler.addIndexValue(pProcessClosedEndTime);
			} else {
				tSqlCmd.append(" AND ChangeProcessStateAudit.createdTime >= ? ");
				tStmtHandler.addIndexValue(pProcessClosedStartTime);
			}
		} else {
			if (pProcessClosedEndTime != null) {
				tSqlCmd.append(" AND ChangeProcessStateAudit.createdTime <= ? ");
				tStmtHandler.addIndexValue(pProcessClosedEndTime);
			}
		}

		// The newest closing comes first. The alias from the select list is used here.
		tSqlCmd.append(" ORDER BY processClosedTime DESC ");

		//Execute query sql and compose data in XML format.
		ResultSet tResultSet = null;
		PreparedStatement tPrepStmt = null;
		try {
			try {
				tPrepStmt = tJdbcHelper.createPrepareStatement(
						tSqlCmd.toString());
			} catch (PersistenceException e) {
				throw new WSException("Error occurred while invoking JDBCReadingHelper.createPrepareStatement(), SQL ="
						+ '"' + tSqlCmd.toString() + "\"", e);
			}
			tStmtHandler.setIndexValuesForStatement(tPrepStmt);

			log.debug("Prepare to execute SQL for fetchProcessInstances, SQL statement : "
					+ tStmtHandler.dumpSql(tSqlCmd.toString()));
			
			tResultSet = tPrepStmt.executeQuery();
			
			tRtn.append("<SimpleProcesses>\n");
			String tOneProcess = null;
			while (tResultSet.next()){
				//Get SimpleInfo of the ProcessInstance by OID.
				tOneProcess = this.fetchProcInstanceWithOID(tResultSet.getString("processOID"));
				tRtn.append(tOneProcess).append("\n");
			}
			tRtn.append("</SimpleProcesses>");	
				
			tResultSet.close();
		} catch (SQLException e) {
			log.error(e);
			throw new WSException(e);
		} finally {
			tJdbcHelper.releaseResource();
		}

		return tRtn.toString();	
	}

	/**
	 * Finds the process instance by the given OID. And gets simple info of the ProcessInstance, converts the info into 
	 * XML format String and returns it.
	 * The XML format String of ProcessInstance is likely to
	 * <pre>
	 * &lt;ProcessInfo procDefId="LeaveProcess"
	 * 		procInstSN="2008010001"
	 * 		procName="Leave process" 
	 * 		startTime="2007-10-10 10:10:10" 
	 * 		startUserId="001" 
	 * 		startUserName="Sample User" 
	 * 		procInstStatus="TERMINATED_STATE" 
	 * 		procInstOID="2c90f1f516a0cdeb0116a0cf8adc0006" 
	 *	 	procTitle="abbbb" 
	 * 		terminateReason="test"/&gt; 
	 * </pre>
	 * @param pOID A string of the OID of the ProcessInstance.
	 * @return the converted XML format String.
	 * @throws WSException If any error occurred.
	 */
	public String fetchProcInstanceWithOID(final String pOID) throws WSException {
		if (!isOqlLiteralValue(pOID)) {
			throw new WSException("Cannot find ProcessInstance by OID:" + pOID + '.');
		}

		//Create OQL string.
		String tOQL = "select o from "
				+ "com.welrivel.nana.domain.workflow_engine.ProcessInstance"
				+ " where OID = \"" + pOID + "\"";

		//Execute OQL
		ProcessInstance tProcessInstance = null;
		try {
			tProcessInstance = (ProcessInstance) getObjectHelper()
					.findSingleton(tOQL, LockType.NOLOCK);
		} catch (ObjectNotFoundException e) {
			throw new WSException("Cannot find ProcessInstance by OID:" + pOID + '.' , e);
		} catch (PersistenceException e) {
			setObjectHelper(null);
			throw new WSException("PersistentObjectHelper", "findSingleton()", e);
		}
		
		return transSimpleProcessInfo(tProcessInstance);
	}

	/**
	 * Get process-instance simple information by the given sn.
	 * The XML format String of ProcessInstance is likely to
	 * <pre>
	 * &lt;ProcessInfo procDefId="LeaveProcess"
	 * 		procInstSN="2008010001"
	 * 		procName="Leave process" 
	 * 		startTime="2007-10-10 10:10:10" 
	 * 		startUserId="001" 
	 * 		startUserName="Sample User" 
	 * 		procInstStatus="TERMINATED_STATE" 
	 * 		procInstOID="2c90f1f516a0cdeb0116a0cf8adc0006" 
	 *	 	procTitle="abbbb" 
	 * 		terminateReason="test"/&gt; 
	 * </pre>
	 * @param pSerialNo the serial no string of the ProcessInstance.
	 * @return the converted XML format String.
	 * @throws WSException If any error occurred.
	 */
	public String fetchProcInstanceWithSerialNo(final String pSerialNo)
		throws WSException{
		if (!isOqlLiteralValue(pSerialNo)) {
			throw new WSException("Cannot find ProcessInstance by serial number:" + pSerialNo + ".");
		}
		
		//Create OQL string.
		String tOQL = "select o from "
				+ "com.welrivel.nana.domain.workflow_engine.ProcessInstance"
				+ " where serialNumber = \"" + pSerialNo + "\"";

		//Execute OQL
		ProcessInstance tProcessInstance = null;
		try {
			tProcessInstance = (ProcessInstance) getObjectHelper()
					.findSingleton(tOQL, LockType.NOLOCK);
		} catch (ObjectNotFoundException e) {
			throw new WSException("Cannot find ProcessInstance by serial number:" + pSerialNo + ".", e);
		} catch (PersistenceException e) {
			setObjectHelper(null);
			throw new WSException("PersistentObjectHelper", "findSingleton()", e);
		}
		
		return transSimpleProcessInfo(tProcessInstance);
	}

	/**
	 * Builds the single ProcessInfo element used by the list and simple lookups. It dereferences
	 * getProcessDefinition(), getRequester() and getCurrentState(), so all three must be non-null.
	 */
	private String transSimpleProcessInfo(final ProcessInstance pProcessInstance) {
		//Creates SimpleProcessInfo.
		SimpleProcessInfo tSimpleProcessInfo = new SimpleProcessInfo(
				pProcessInstance.getProcessDefinitionId(),
				pProcessInstance.getProcessDefinition().getName(),
				pProcessInstance.getCreatedTime(),
				pProcessInstance.getRequester().getId(),
				pProcessInstance.getRequester().getName(),
				pProcessInstance.getCurrentState().toString(),
				pProcessInstance.getOID(),
				pProcessInstance.getSerialNumber(),
				pProcessInstance.getSubject(),
				pProcessInstance.getAbortComment());
		
		//convert object into XML String.
		String tRtn = null;
		try {
			tRtn = XmlHelper.getInstance().object2Xml(tSimpleProcessInfo);
		} catch (SystemException e) {
			// ServiceException is unchecked. It is thrown here even though the callers declare
			// only WSException.
			throw new ServiceException("Can not convert object into XML:"
					+ tSimpleProcessInfo, e);
		}
	
		return tRtn;
	}
	
	/**
	 * Builds the full XML for one instance: one ActInstanceInfo per activity definition id,
	 * followed by one FormInfo per form. It dereferences getProcessDefinition() and
	 * getRequester(), so both must be non-null. Any ServiceException is unchecked and passes
	 * straight through the WSException callers.
	 */
	private String transFullProcessInfo(final ProcessInstance pProcessInstance, boolean pShowReferences) {
		
		//Creates ProcessInfo.
		ProcessInfo tProcessInfo = new ProcessInfo(
				pProcessInstance.getProcessDefinitionId(), 
				pProcessInstance.getProcessDefinition().getName(),
				pProcessInstance.getCreatedTime(),
				pProcessInstance.getRequester().getId(),
				pProcessInstance.getRequester().getName(),
				pProcessInstance.getCurrentState().toString(),
				pProcessInstance.getOID(),
				pProcessInstance.getSerialNumber(),
				pProcessInstance.getSubject(),
				pProcessInstance.getAbortComment());

		//Get ActivitycInstanceInfo and set into ProcessInfo.
		Iterator tIterActInsts = pProcessInstance.iteratorSteps();
		ActivityInstance tActivityInstance = null;
		ActInstanceInfo tActInstanceInfo = null;
		// Holds the definition ids already summarised. An activity that ran several times, for
		// example through a loop, appears several times in iteratorSteps(), but getSteps(id)
		// already collects every run. Without this set the same activity would be added once per
		// run.
		Set tPerformedSet = new HashSet();
		String tActivityId = null;
		while (tIterActInsts.hasNext()){
			
			//Gets next ActivitycInstance.
			tActivityInstance = (ActivityInstance)tIterActInsts.next();			
			tActivityId = tActivityInstance.getDefinitionId();

			//Get info of PerformInfo and set into ActInstanceInfo.
			if ((tActivityInstance instanceof ParticipantActivityInstance) 
					&& !tPerformedSet.contains(tActivityId)){
				//Gets performed info of ParticipantActivityInstance that is not BlockActivityInstance.
				tActInstanceInfo = transParticipantActivityInstancesInfo(
						tActivityInstance.getDefinitionId(), 
						pProcessInstance.getSteps(tActivityId));
				
				//Set ActInstanceInfo into ProcessInfo.
				tProcessInfo.addActInstanceInfo(tActInstanceInfo);
				tPerformedSet.add(tActivityId);
			} else if ((tActivityInstance instanceof BlockActivityInstance) 
					&& !tPerformedSet.contains(tActivityId)){
				//Gets performed info of ParticipantActivityInstance that is BlockActivityInstance.
				
				//Get all of BlockActivityInstance.
				Collection tBlockActivityInstances = pProcessInstance.getSteps(tActivityId);
				
				// Every run of the block is walked, and the inner activity instances are grouped
				// by their own definition id across all runs. Each group is then summarised as if
				// it were a top-level participant activity, and the inner steps are cast to
				// ParticipantActivityInstance there.
				Iterator tIterBlockActivityInstances = tBlockActivityInstances.iterator();
				BlockActivityInstance tBlockActivityInstance = null;
				// map<ActivityInstanceId, List<ActivityInstance>>
				Map tActivityInstancesInBlock = new HashMap(); 
				List tActivityInstances = null;
				ActivityInstance tActivityInstanceInBlock = null;
				String tActivityInstanceInBlockId = null;
				// The HashMap does not keep insertion order, so this list records the order in
				// which each inner id is first seen. Output follows that order. Example: inner
				// steps a, b, a give groups a then b, with two entries under a.
				List tActivityInstancesInBlockId = new ArrayList();
				while (tIterBlockActivityInstances.hasNext()) {
					tBlockActivityInstance = (BlockActivityInstance)tIterBlockActivityInstances.next();
					Iterator tIterActInstInBlocks = tBlockActivityInstance.iteratorSteps(); 
					while (tIterActInstInBlocks.hasNext()){
						
						/* save ParticipantActivityInstance in Map which such hierarchy
						 * as any item in map value is same activityInstanceId and save
						 * them together.
						 */
						tActivityInstanceInBlock = (ActivityInstance) tIterActInstInBlocks.next();
						tActivityInstanceInBlockId = tActivityInstanceInBlock.getDefinitionId();
						tActivityInstances = (List)tActivityInstancesInBlock.get(tActivityInstanceInBlockId);
						if (tActivityInstances == null) {
							tActivityInstances = new ArrayList();
						}
						tActivityInstances.add(tActivityInstanceInBlock);
						// Putting the list back after a first-time creation is what stores it. For
						// an existing list, the put only replaces the list with itself.
						tActivityInstancesInBlock.put(tActivityInstanceInBlockId, tActivityInstances);
						
						//Save all activity instance ids into list.
						if (!tActivityInstancesInBlockId.contains(tActivityInstanceInBlockId)) {
							tActivityInstancesInBlockId.add(tActivityInstanceInBlockId);
						}
					}
				}
				
				//Add ActInstanceInfo into ProcessInfo.
				for (int i = 0; i < tActivityInstancesInBlockId.size(); i++) {
					
					tActInstanceInfo = transParticipantActivityInstancesInfo(
								(String)tActivityInstancesInBlockId.get(i), 
								(List)tActivityInstancesInBlock.get(tActivityInstancesInBlockId.get(i)));

					tProcessInfo.addActInstanceInfo(tActInstanceInfo);
				}
				
				//Set activity id into performed set.
				tPerformedSet.add(tActivityId);
			}
			
		}

		//Get info of Form and set into ProcessInfo.
		Map tFormInstancs = pProcessInstance.fetchFormInstancs();
		Iterator tIterKeySet = tFormInstancs.keySet().iterator();
		IFormInstance tFormInstance = null;
		String tFormId =null;
		FormInfo tFormInfo = null;
		while (tIterKeySet.hasNext()){
			tFormId = (String)tIterKeySet.next();
			tFormInstance = (IFormInstance)tFormInstancs.get(tFormId);
			
			// Fill definition and data of the form instance.
			try {
        		// The definition and data must be filled before the field values are read on the
        		// next lines. The two business exceptions are rewrapped as the unchecked
        		// ServiceException.
        		getFormInsMaintainService().fillDefinitionAndDataForServer(tFormInstance);
            } catch (QBizLogicException ex) {            	
            	 throw new ServiceException(ex.getMessage(), ex);
            } catch (QServiceException ex) {           	
           	    throw new ServiceException(ex.getMessage(), ex);
            }

			tFormInfo = new FormInfo(tFormId, tFormInstance.getSerialNumber(),
					tFormInstance.getFieldValues());
			tProcessInfo.addForm(tFormInfo);
		}
		
		// The two branches differ only in the extra argument XStream.NO_REFERENCES passed to
		// XmlHelper when references are not shown.
		return pShowReferences ? 
				XmlHelper.getInstance().object2XmlUnEsc(tProcessInfo) 
			:
				XmlHelper.getInstance().object2XmlUnEsc(tProcessInfo, XStream.NO_REFERENCES);
	}
	
	/**
	 * Creates a <tt>public String fetchFormInstanceWithProcOID (final String pOID, boolean pIsUniFormat)</tt> method for 
	 *  providing the uniform-format for the form-instances repalce to getting the detail form-instances (form-instances
	 *  from which have expanded their CodeInfoList and ComboTextChildDatas).
	 *  This method is mainlily to query the form info with process oid.
	 * @param pOID the OID of the ProcessInstance.
	 * @param pIsUniFormat indicate if convert the field value to a uniform-format string. 
	 * @return the converted XML format String of form instances. Their values have been converted to a uniform-format String if the 
	 * parameter <tt>pIsUniFormat</tt> is true.
	 * @throws WSException If any error occurred.
	 */
	public String fetchFormInstanceWithProcOID(final String pOID, boolean pIsUniFormat) throws WSException {
		if (!isOqlLiteralValue(pOID)) {
			throw new WSException("Cannot find ProcessInstance by OID:" + pOID + '.');
		}
		
		//Create OQL string.
		String tOQL = "select o from "
				+ "com.welrivel.nana.domain.workflow_engine.ProcessInstance"
				+ " where OID = \"" + pOID + "\"";

		//Execute OQL
		ProcessInstance tProcessInstance = null;
		try {
			tProcessInstance = (ProcessInstance) getObjectHelper()
					.findSingleton(tOQL, LockType.NOLOCK);
		} catch (ObjectNotFoundException e) {
			throw new WSException("Cannot find ProcessInstance by OID:" + pOID + '.' , e);
		} catch (PersistenceException e) {
			setObjectHelper(null);
			throw new WSException("PersistentObjectHelper", "findSingleton()", e);
		}
		
		// The form map is passed directly, and transFormInfo fills each form instance before
		// reading its values.
		return transFormInfo(tProcessInstance.fetchFormInstancs(), pIsUniFormat);

	}
	
	/**
	 * Creates a <tt>public String fetchFormInstanceWithProcSerlNo (final String pOID, boolean pIsUniFormat)</tt> method for 
	 * providing the uniform-format for the form-instances repalce to getting the detail form-instances (form-instances
	 *  from which have expanded their CodeInfoList and ComboTextChildDatas).
	 *  This method is mainlily to query the form info with process serial number.
	 * @param pSerialNo the serial-no of the ProcessInstance.
	 * @param pIsUniFormat indicate if convert the value to a uniform-format string. 
	 * @return the converted XML format String of form instances. Their values have been converted to 
	 * a uniform-format String if the parameter <tt>pIsUniFormat</tt> is true.
	 * @throws WSException If any error occurred.
	 */
	public String fetchFormInstanceWithProcSerlNo(final String pSerialNo, boolean pIsUniFormat) throws WSException{
		if (!isOqlLiteralValue(pSerialNo)) {
			throw new WSException("Cannot find ProcessInstance by serial number:" + pSerialNo + '.');
		}
		//Create OQL string.
		String tOQL = "select o from "
				+ "com.welrivel.nana.domain.workflow_engine.ProcessInstance"
				+ " where serialNumber = \"" + pSerialNo + "\"";

		//Execute OQL
		ProcessInstance tProcessInstance = null;
		try {
			tProcessInstance = (ProcessInstance) getObjectHelper()
					.findSingleton(tOQL, LockType.NOLOCK);
		} catch (ObjectNotFoundException e) {
			throw new WSException("Cannot find ProcessInstance by serial number:" + pSerialNo + '.', e);
		} catch (PersistenceException e) {
			setObjectHelper(null);
			throw new WSException("PersistentObjectHelper", "findSingleton()", e);
		}
		
		return transFormInfo(tProcessInstance.fetchFormInstancs(), pIsUniFormat);
	}
	
	/**
	 * Same per-form filling as in the full XML. The flag selects getUniFormatFormFieldValue() over
	 * the raw getFieldValues() for every form. An empty map still produces an empty collection
	 * element.
	 */
	private String transFormInfo(final Map pFormInstances, boolean pIsUniFormat) throws WSException{
		Iterator tIterKeySet = pFormInstances.keySet().iterator();
		FormCollection tForms = new FormCollection();
		IFormInstance tFormInstance = null;
		String tFormId =null;
		FormInfo tFormInfo = null;
		while (tIterKeySet.hasNext()){
			tFormId = (String)tIterKeySet.next();
			tFormInstance = (IFormInstance)pFormInstances.get(tFormId);
			
			// Fill definition and data of the form instance.
			try {
        		getFormInsMaintainService().fillDefinitionAndDataForServer(tFormInstance);
            } catch (QBizLogicException ex) {            	
            	 throw new ServiceException(ex.getMessage(), ex);
            } catch (QServiceException ex) {           	
           	    throw new ServiceException(ex.getMessage(), ex);
            }
			
			if (pIsUniFormat){
				tFormInfo = new FormInfo(tFormId, tFormInstance.getSerialNumber(),
						tFormInstance.getUniFormatFormFieldValue());
			} else {
				tFormInfo = new FormInfo(tFormId, tFormInstance.getSerialNumber(),
						tFormInstance.getFieldValues());
			}
			
			tForms.addForm(tFormInfo);
		}
		
		return XmlHelper.getInstance().object2XmlUnEsc(tForms);
	}
	
	/**
	 * Summarises all runs of one activity definition. The collection must be non-empty, because
	 * the newest instance is dereferenced after the loop. Every element must be a
	 * ParticipantActivityInstance, or the cast in the loop throws ClassCastException.
	 */
	private ActInstanceInfo transParticipantActivityInstancesInfo(
			final String pId, final Collection pParticipantActivityInstances){

		ActInstanceInfo tRtn = new ActInstanceInfo(pId);
		
		//Gets first and last ParticipantActivityInstance.
		Iterator tIter = pParticipantActivityInstances.iterator();
		// The oldest run supplies the started time. The newest run supplies the name, perform type
		// and state. Example: runs created at 10:00, 10:05 and 10:03 give a start of 10:00 and the
		// state of the 10:05 run.
		ParticipantActivityInstance tOldestParticipantActivityInstance = null;
		ParticipantActivityInstance tNewestParticipantActivityInstance = null;
		ParticipantActivityInstance tCurrentParticipantActivityInstance = null;
		
		//Gets and sets PerformInfo into ActivityInstanceInfo.
		PerformInfo tPerformInfo = null;
		while (tIter.hasNext()){
			tCurrentParticipantActivityInstance = 
					(ParticipantActivityInstance)tIter.next();
			// The comparison is strict, so when two runs have equal created times the one met
			// first is kept.
			if (tOldestParticipantActivityInstance == null){
				tOldestParticipantActivityInstance = tCurrentParticipantActivityInstance;
			} else if (tCurrentParticipantActivityInstance.getCreatedTime().before(
					tOldestParticipantActivityInstance.getCreatedTime())){
				tOldestParticipantActivityInstance = tCurrentParticipantActivityInstance;
			}
			if (tNewestParticipantActivityInstance == null){
				tNewestParticipantActivityInstance = tCurrentParticipantActivityInstance;
			} else if (tCurrentParticipantActivityInstance.getCreatedTime().after(
					tNewestParticipantActivityInstance.getCreatedTime())){
				tNewestParticipantActivityInstance = tCurrentParticipantActivityInstance;
			}
			
			//Gets info of WorkItems and sets PerformInfo.
			tPerformInfo = transParticipantActivityInstanceInfo(tCurrentParticipantActivityInstance);

			//Set PerformInfo. 
			tRtn.addPerformInfo(tPerformInfo);
		}

		//Set name and perform type of activity.
		if (tNewestParticipantActivityInstance.getDefinition() != null) {
			// Name and perform type come from the definition of the newest run only. Older runs
			// may have had a different definition.
			tRtn.setActivityName(tNewestParticipantActivityInstance.getDefinition().getName());
			tRtn.setPerformType(tNewestParticipantActivityInstance.getDefinition().getPerformType().toString());
		} else {
			//Can not find definition of ParticipantActivityInstance.
			Iterator tIterWorkItems = tNewestParticipantActivityInstance.getSteps().iterator();

			// Without a definition, the name falls back to the first WorkItem of the newest run,
			// and then to an empty string if that run has no WorkItem.
			if (tIterWorkItems.hasNext()) {
				//Set name using WorkItem name.
				WorkItem tWorkItem = (WorkItem)tIterWorkItems.next();
				tRtn.setActivityName(tWorkItem.getName());
			} else {
				log.warn("Can not find name of ParticipantActivityInstance , so set empty string. ParticipantActivityInstanceOID:"
						+ tNewestParticipantActivityInstance.getOID());
					tRtn.setActivityName("");
			}
			log.warn("Can not find definition of ParticipantActivityInstance , so set PerformType as NORMAL_TYPE. ParticipantActivityInstanceOID:"
					+ tNewestParticipantActivityInstance.getOID());
			// The fallback perform type is the fixed text NORMAL, written in place of
			// getPerformType().toString().
			tRtn.setPerformType("NORMAL");
		}
		
		//Set time and status of activity.
		tRtn.setStartedTime(tOldestParticipantActivityInstance.getCreatedTime());
		tRtn.setState(tNewestParticipantActivityInstance.getCurrentState().toString());
		
		return tRtn;
	}
	
	/**
	 * One PerformInfo per activity run, holding one PerformDetail per WorkItem in iteratorSteps()
	 * order, plus the state of the run.
	 */
	private PerformInfo transParticipantActivityInstanceInfo(
			final ParticipantActivityInstance pParticipantActivityInstance) {
		
		PerformInfo tRtn = new PerformInfo(pParticipantActivityInstance.getCreatedTime());
		
		//Gets all WorkItems.
		Iterator tIterWorkItems = pParticipantActivityInstance.iteratorSteps();
		WorkItem tWorkItem = null;
		PerformDetail tPerformDetail = null;
		while (tIterWorkItems.hasNext()){
			tWorkItem = (WorkItem) tIterWorkItems.next();
			
			//Sets PerformInfo of WorkItem.
			tPerformDetail = transWorkItemInfo(tWorkItem);
			
			//Sets PerformDetail.
			tRtn.addPerformDetail(tPerformDetail);
		}
		
		//Sets state of activity.
		tRtn.setState(pParticipantActivityInstance.getCurrentState().toString());
		
		return tRtn;
	}
	
	/**
	 * Performer text takes the form id_name. With no recorded performer, every non-notice assignee
	 * is listed instead, joined by ", ". Notice assignees always go into the notified text.
	 * Example: performer null, assignees 01/Ann and 02/Bo, and notice 03/Cy give "01_Ann, 02_Bo"
	 * and "03_Cy".
	 */
	private PerformDetail transWorkItemInfo(final WorkItem pWorkItem){
		
		//Gets time.
		Timestamp tCreatedTime = pWorkItem.getCreatedTime();
		Timestamp tPerformedTime = pWorkItem.getCompletedTime();
		String tComment = pWorkItem.getExecutiveComment();
		
		//Gets participant and notice name.
		String tPerformerName = "";
		String tNotifiedName = "";
		
		if (pWorkItem.getPerformer() != null){
			//Sets performer of WorkItem
			tPerformerName = pWorkItem.getPerformer().getId() + "_" 
				+ pWorkItem.getPerformer().getName();
		}
		//Sets assignee of WorkAssignment.
		Iterator tIterWorkAssignments = pWorkItem.iteratorWorkAssignments();
		WorkAssignment tWorkAssignment = null;
		IAssignee tAssignee = null;
		while (tIterWorkAssignments.hasNext()){
			tWorkAssignment = (WorkAssignment) tIterWorkAssignments.next();
			tAssignee = tWorkAssignment.getAssignee();
			
			// The notice check comes first, so a notice assignee is never counted as a performer,
			// even when no performer is recorded.
			if (tWorkAssignment.getIsNotice()){
				if ("".equals(tNotifiedName)){
					tNotifiedName = tAssignee.getId() + "_" 
					+ tAssignee.getName();
				} else {
					tNotifiedName = tNotifiedName + ", " 
						+ tAssignee.getId() + "_" 
						+ tAssignee.getName();
				}
			} else if (pWorkItem.getPerformer() == null) {
				// The empty string marks "nothing yet". It decides whether a ", " separator is
				// needed.
				if ("".equals(tPerformerName)){
					tPerformerName = tAssignee.getId() + "_" 
					+ tAssignee.getName();
				} else {
					tPerformerName = tPerformerName + ", " 
						+ tAssignee.getId() + "_" 
						+ tAssignee.getName();
				}
			}
		}
		
		// The completed time and the comment are passed as read from the WorkItem, with no
		// defaulting here.
		PerformDetail tRtn = new PerformDetail(tPerformerName,
				tCreatedTime, tPerformedTime, tComment);
		tRtn.setNotifiedName(tNotifiedName);
		
		//Set Reassign WorkItem record.
		Iterator tIterReassignWorkItemRecords = pWorkItem.getReassignWorkItemRecords().iterator();
		// Each reassignment audit record becomes one DTO, in the iteration order of
		// getReassignWorkItemRecords().
		ReassignWorkItemAuditData tReassignWorkItemAuditData = null;
		ReassignmentInfoForListDTO tReassignmentInfoForListDTO = null;
		while(tIterReassignWorkItemRecords.hasNext()){
			tReassignWorkItemAuditData = (ReassignWorkItemAuditData)tIterReassignWorkItemRecords.next();
			
			tReassignmentInfoForListDTO = new ReassignmentInfoForListDTO(
					tReassignWorkItemAuditData.getNewAssigneeId(), tReassignWorkItemAuditData.getNewAssigneeName(),
					tReassignWorkItemAuditData.getOldAssigneeId(), tReassignWorkItemAuditData.getOldAssigneeName(),
					tReassignWorkItemAuditData.getCreatedTime(), tReassignWorkItemAuditData.getReassignmentType(), 
					tReassignWorkItemAuditData.getComment());
			
			tRtn.addReassignWorkItemRecord(tReassignmentInfoForListDTO);
		}
		
		return tRtn;
	}
	
	/**
	 * Fetch work-item simple information matching the given condition in XML format.
	 * <p>
	 * Function: This method fetches the work-items which participants are the given user-id.
	 * </p>
	 * 
	 * @param pProcessIds The id list of the ProcessDefitions that one ProcessInstance instantiated.
	 *                    This argument can be null or empty. If so, do not filter ProcessInstance by 'pProcessId'.
	 *                    Else split 'pProcessIds' to get several 'pProcessId' and use the OR-logic to 
	 *                    compose 'WHERE' sql string for the WorkItems to filter.
	 *                   
	 * @param pUserId The id of the user that is the performer of the ProcessInstance. 
	 *                pUserId cannot be null and empty.
	 *                   
	 * @param pIsFetchActName Indicates if fetch the name of the activity definition 
	 *                        return the WorkItem collection.
	 *                          
	 * @return A string describes an array of SimpleWorkItem.
	 * 
	 * @throws WSException If any error occurred, including create query sql statement fail, 
	 * executed query sql fail.
	 */
	public String fetchToDoWorkItem(final String pProcessIds, final String pUserId, boolean pIsFetchActName) 
			throws WSException {
		
		List tRtn = new ArrayList();
		
		//Check usrId argument, cannot be null or empty.
		if (pUserId == null || "".equals(pUserId.trim())) {
			// Same rule as for the trace list: a null or blank user id is rejected before any SQL
			// is built.
			throw new IllegalArgumentException("The argument 'pUserId' is not null or empty.");
		}
		
		//Build sql for processIds.
		StringBuffer tProcessIdWhereCmd = new StringBuffer();
		// Example: "P1, P2" becomes (ProcessInstance.processDefinitionId = 'P1' OR
		// ProcessInstance.processDefinitionId = 'P2' ). The surrounding parentheses keep the OR
		// inside the later AND. String.split drops trailing empty parts, so "P1,P2," yields two
		// ids. A middle empty part, as in "P1,,P2", yields a comparison with ''.
		if (pProcessIds != null && !"".equals(pProcessIds.trim())) {
			String[] tArrayOfProcessIds = pProcessIds.split(",");
			tProcessIdWhereCmd.append("(");
			for (int i = 0; i < tArrayOfProcessIds.length; i++) {
				tProcessIdWhereCmd.append("ProcessInstance.processDefinitionId = '")
					.append(escapeSql(tArrayOfProcessIds[i].trim())).append("' "); // Trims the blanks of the process-id.
				if (i < (tArrayOfProcessIds.length - 1)) {
					tProcessIdWhereCmd.append("OR ");
				}
			}
			tProcessIdWhereCmd.append(")");
		}

		JDBCReadingHelper tJdbcHelper = null;

		//Compose 'Query SN of ProcessInstance which match the given condition sql'.
		StringBuffer tQueryMatchWorkItemCommand = new StringBuffer();
		
		// The name variant also joins the activity definitions in the package of the instance's
		// process context, and it matches them to the work item's activity by id. Both variants
		// keep only assignments with isNotice = 0, and both keep only WorkItems in state 0 or 1
		// through the condition added below.
		if (pIsFetchActName) {
			tQueryMatchWorkItemCommand
					.append("SELECT ProcessInstance.serialNumber AS SNNumber, ProcessInstance.processDefinitionId AS procDefId,")
					.append("ParticipantActivityInstance.definitionId AS activityId, WorkItem.OID AS workItemOID,")
					.append("ActivityDefinition.activityDefinitionName AS activityName")
					// join activity definition to fetch its name
					.append(" FROM WorkAssignment, WorkItem, ParticipantActivityInstance, ProcessInstance, Users, ")
					.append("ActivityDefinition, ProcessContext, ProcessPackage_ProcessDef, ProcessDefinition")
					.append(" WHERE WorkAssignment.isNotice = 0 AND WorkAssignment.assigneeOID = Users.OID AND Users.id = '")
					.append(escapeSql(pUserId))
					.append("' AND WorkAssignment.workItemOID = WorkItem.OID ")
					.append(" AND WorkItem.containerOID = ParticipantActivityInstance.OID ")
					.append(" AND WorkItem.contextOID = ProcessInstance.contextOID ")
					.append(" AND ProcessDefinition.OID = ProcessPackage_ProcessDef.ProcessDefinitionOID ")
					.append(" AND ActivityDefinition.containerOID = ProcessDefinition.OID ")
					.append(" AND ProcessContext.processPackageOID = ProcessPackage_ProcessDef.ProcessPackageOID ")
					.append(" AND ProcessInstance.contextOID = ProcessContext.OID ")
					.append(" AND ParticipantActivityInstance.definitionId = ActivityDefinition.id ");
		} else {
			tQueryMatchWorkItemCommand
					.append("SELECT ProcessInstance.serialNumber AS SNNumber, ProcessInstance.processDefinitionId AS procDefId,  ")
					.append("ParticipantActivityInstance.definitionId AS activityId, WorkItem.OID AS workItemOID ")
					.append("FROM WorkAssignment, WorkItem, ParticipantActivityInstance, ProcessInstance, Users ")
					.append("WHERE WorkAssignment.isNotice = 0 AND WorkAssignment.assigneeOID = Users.OID AND Users.id = '")
					.append(escapeSql(pUserId))
					.append("' AND WorkAssignment.workItemOID = WorkItem.OID AND ")
					.append("WorkItem.containerOID = ParticipantActivityInstance.OID AND WorkItem.contextOID = ProcessInstance.contextOID ");
		}
				
		//Keep only open work items.
		tQueryMatchWorkItemCommand.append(" AND (WorkItem.currentState = 0 OR WorkItem.currentState = 1) ");
		
		//Add process-definition constraint.
		if (tProcessIdWhereCmd.length() > 0) {
			// The filter is appended after whichever join block was chosen, so both variants end
			// with a WHERE clause that this AND can extend.
			tQueryMatchWorkItemCommand.append(" AND ").append(tProcessIdWhereCmd);
		}
		
		// Ordering by workItemOID after the serial number keeps the order of several items in one
		// instance stable between calls.
		tQueryMatchWorkItemCommand.append(" ORDER BY SNNumber, workItemOID"); //order by process instance SN
		
		Statement tMatchWorkItemSNStmt = null;
		ResultSet tMatchWorkItemSNRS = null;
		
		try {
			tJdbcHelper = new JDBCReadingHelper();	
			tMatchWorkItemSNStmt = tJdbcHelper.createStatement();
			log.debug("Create WorkItem statement successfully.");
			
			tMatchWorkItemSNRS = tMatchWorkItemSNStmt.executeQuery(tQueryMatchWorkItemCommand.toString());
			log.info("Execute query successfully.SQL : " + tQueryMatchWorkItemCommand.toString());

			SimpleWorkItem tSimpleWorkItem = null;
			while(tMatchWorkItemSNRS.next()) {
				// The name variant uses SimpleWorkItemWithName, so the serialised XML carries the
				// extra activityName only when it was selected. The column exists only in that
				// query.
				if (pIsFetchActName) {
					tSimpleWorkItem = new SimpleWorkItemWithName(tMatchWorkItemSNRS.getString("SNNumber"),
							tMatchWorkItemSNRS.getString("activityId"),
							tMatchWorkItemSNRS.getString("workItemOID"),
							tMatchWorkItemSNRS.getString("activityName"));
				} else {
					tSimpleWorkItem = new SimpleWorkItem(tMatchWorkItemSNRS.getString("SNNumber"),
							tMatchWorkItemSNRS.getString("activityId"),
							tMatchWorkItemSNRS.getString("workItemOID"));
				}
				
				tRtn.add(tSimpleWorkItem);
			}
					
			tMatchWorkItemSNRS.close();		
					 	        
		} catch (PersistenceException e) {
			throw new WSException("Cannot find create statement.", e);
		} catch (SQLException e) {
			throw new WSException("Execute query statement failed:" + tQueryMatchWorkItemCommand.toString(), e);
		}finally{
			//Release JDBC resource.
			tJdbcHelper.releaseResource();
		}
		
		// An empty result still serialises, as an empty list, and is never null.
		return XmlHelper.getInstance().object2XmlUnEsc(tRtn);
	}
	
	/**
	 * Fetch work-item simple information matching the given condition, without activity names.
	 * <p>
	 * Function: This method is according to 'work-items which participants are the given user-id'.
	 * </p>
	 * 
	 * @param pProcessIds The id list of the ProcessDefitions that one ProcessInstance instantiated.
	 *                    This argument can be null or empty. If so, do not filter ProcessInstance by 'pProcessId'.
	 *                    Else split 'pProcessIds' to get several 'pProcessId' and use the OR-logic to 
	 *                    compose 'WHERE' sql string for the WorkItems to filter.
	 *                   
	 * @param pUserId The id of the user that is the performer of the ProcessInstance. 
	 *                pUserId cannot be null and empty.
	 *                          
	 * @return A string describes an array of SimpleWorkItem.
	 * 
	 * @throws WSException If any error occurred, including create query sql statement fail, 
	 * executed query sql fail.
	 */
	public String fetchToDoWorkItem(final String pProcessIds, final String pUserId) throws WSException {
		// Delegates with the name flag off, so the lighter query without the activity definition
		// joins is used.
		return fetchToDoWorkItem(pProcessIds, pUserId, false);
	}

    /**
     * Gets FormDefinition DTO.
     * 
     * @param pOID
     *            the OID of FormDefinition.
     * @return the FormDefinition DTO.
     * @throws NotFoundException
     *             if not found the FormDefinition.
     * @throws WSException
     *             if any other exception occurred when accessing DB.
     */
    private FormDefinition getFormDefinitionDTO(final String pOID)
            throws NotFoundException, WSException {
        // A DAOException is logged and rewrapped as WSException.
        IFormDefinitionDAO tFormDefDAO = DAOFactory.getDAOFactory(DAOFactory.OJB_FACTORY).getFormDefinitionDAO();
        FormDefinition tFormDef;
        try {
        	tFormDef = tFormDefDAO.getFormDefDTO(pOID, true);
        } catch (DAOException ex) {
            log.error(ex);
            throw new WSException(ex);
        }
        
        return tFormDef;
	}
    

	/**
	 * Gets form ins maintain service.
	 * 
	 * @return the form ins maintain service.
	 */
	private IFormInsMaintainService getFormInsMaintainService() {
		// The service is fetched from the provider on every call and is not cached in this class.
		return QServiceProvider.getInstance().getFormInsMaintainService();
	}

}
