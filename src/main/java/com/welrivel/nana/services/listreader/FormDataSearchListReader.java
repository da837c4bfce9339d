/*
 * Searches the form instances of one form definition and returns them as list rows, filtered first
 * by process attributes in SQL and then by form field values in Java. getFormDataSearchList stores
 * the form id, version and criteria in fields, then calls read() and makeListResultsTO(); readList
 * reads those fields to build and run the query. readList runs the same UNION query twice, first
 * joining through ByValueParameter and then through LocalRelevantData, and collects the rows in
 * one map keyed by form instance OID. Each collected instance has its field values parsed by a
 * lazily created local EJB and checked against the form conditions. Each match becomes a
 * FormSearchResultForListDTO, with requester and related user names looked up by OID.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.data_transfer.FormSearchResultForListDTO;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.workflow_engine.ProcessInstanceStateType;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.services.form.FormDataMigrateHandlerLocal;
import com.welrivel.nana.services.form.FormDataMigrateHandlerLocalHome;
import com.welrivel.nana.services.util.FormHandler;
import com.welrivel.nana.services.util.StatementValueHandler;
import com.welrivel.nana.util.BaseException;
import com.welrivel.nana.util.EJBHomeFactory;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.Clob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.NamingException;

public class FormDataSearchListReader extends AbstractListReader {
    /**
     * Shared by every instance of this reader; used for debug traces of SQL and criteria, and for
     * errors.
     */
    private static NaNaLog log = NaNaLogFactory.getLog(FormDataSearchListReader.class);

    /**
     * Cached EJB local home, filled on first use by lookupFormDataMigrateHandlerLocal and kept for
     * this reader's lifetime.
     */
    private FormDataMigrateHandlerLocalHome formDataMigrateHandlerLocalHome = null;
    /**
     * Cached EJB local object created from the home above; reused for every parseFormFieldValues
     * call.
     */
    private FormDataMigrateHandlerLocal formDataMigrateHandlerLocal = null;
    
    /**
     * Form definition id, bound as the first parameter of each half of the UNION query.
     */
    private String formId;
    /**
     * Form definition version; a value of zero or less leaves out the version filter, so every
     * version of the form is searched.
     */
    private int formVersion;
	/**
	 * Search criteria; readList reads the keys "processConditions" and "formConditions", each
	 * expected to be an ArrayList of Maps, or absent.
	 */
	private Map criteria;

	/**
	 * Sets the search state and then runs the read. readList takes no arguments and reads these
	 * fields instead, so they must be assigned before read() is called. A reader reused for a
	 * second search overwrites the previous values.
	 */
	public ListResultsTO getFormDataSearchList(
			String pFormId, 
			int pFormVersion, 
			Map pCriteria) throws Exception
	{
		formId = pFormId;
		formVersion = pFormVersion ;
		criteria = pCriteria;
        
		// Inherited from AbstractListReader; readList, which is overridden below, builds the list
		// from the fields just set.
		read();
		
		// Inherited; wraps the result of the read in the transfer object returned to the caller.
		return makeListResultsTO();
	}

	/**
	 * Builds the SQL, runs it twice, and turns the matching form instances into DTOs. Placeholders
	 * are added to tSQL and their values to tStmtHandler in the same order, which keeps the
	 * parameter indexes aligned. Conditions on the same field are ORed together, and conditions on
	 * different fields are ANDed. A SQLException is logged together with the SQL and its bound
	 * values, then rethrown.
	 */
	@Override
	protected List readList() throws Exception {
	    // Start time in milliseconds, used to log the total duration at the end.
	    long tBeginTime = System.currentTimeMillis();
        List tSearchResult = new ArrayList();
        StringBuffer tSQL = new StringBuffer();
        // Keyed by form instance OID, so an instance found by both queries, or by both halves of
        // the UNION, is kept once. The later row replaces the earlier one.
        Map tFormInstanceMap = new HashMap();
        // Collects the bind values in placeholder order; it binds them to a statement and renders
        // the SQL with its values for logging.
        StatementValueHandler tStmtHandler = new StatementValueHandler();
        ArrayList tProcessConditions = null;
        ArrayList tFormConditions = null;

        // With null criteria both condition lists stay null, so the search returns every instance
        // of the form that has field values.
        if (this.criteria != null) {
            tProcessConditions = 
                (ArrayList) this.criteria.get("processConditions");
            tFormConditions = 
                (ArrayList) this.criteria.get("formConditions");
        }

        // Logs each criteria entry at debug level before it is parsed.
        dumpEntries(this.criteria);

        // First half of the UNION: form instances linked through ByValueParameter and
        // ProcessContext to a ProcessInstance whose context points at a ProcessPackage. The column
        // aliases are read by name in the result loops below.
        tSQL.append("SELECT FormDefinition.id AS formDefinitionId, FormDefinition.formDefinitionName, " +
                "ProcessPackage.id AS processPackageId, ProcessPackage.processPackageName AS processPackageName, " +
                "ProcessInstance.OID AS processInstanceOID, ProcessInstance.serialNumber, " +
                "ProcessInstance.requesterOID, ProcessInstance.relationalManOID, ProcessInstance.currentState, " +
                "FormInstance.OID, FormInstance.definitionOID " +
                "FROM FormInstance, FormDefinition, ProcessInstance, ProcessContext, ByValueParameter, " +
                "ProcessPackage WHERE " +
                " FormInstance.definitionOID = FormDefinition.OID " +
                "AND ProcessInstance.OID = ProcessContext.containerOID " +
                "AND ProcessContext.OID = ByValueParameter.containerOID " +
                "AND ByValueParameter.valueOID = FormInstance.OID " +
                "AND ProcessContext.processPackageOID = ProcessPackage.OID");

        //表單定義單號
        tSQL.append(" AND FormDefinition.id = ? ");
        // Bound to the "?" appended just above; this must stay the first value added.
        tStmtHandler.addIndexValue(this.formId);

        //表單定義版號
        if (this.formVersion > 0) {
            // Parameter added only when a version is given, so the handler's values keep matching
            // the placeholders.
            tSQL.append(" AND FormDefinition.version = ?");
            tStmtHandler.addIndexValue(this.formVersion);
        }

        // Parses the process conditions into per-field lists first and appends the SQL afterwards.
        // This fixes the clause order (package, state, requester, related user, time) whatever
        // order the conditions arrive in.
        if (tProcessConditions != null && tProcessConditions.size() > 0) {
            List tProcessIdList = new ArrayList(); 
            List tInstanceStateList = new ArrayList(); 
            List tRequesterOIDList = new ArrayList();
            List tRelationManOIDList = new ArrayList();
            Date tStartTime = null;
            Date tEndTime = null;            
            String tSqlConditionCmd = "";
            Map tConditionMap = null;

            // Each entry is a Map with keys "fieldName", "operator" and "value". The operator is
            // read only for the creation time field.
            for (int i = 0; i < tProcessConditions.size(); i++) {
                tConditionMap = (Map) tProcessConditions.get(i);
                String tFieldName = (String)tConditionMap.get("fieldName");
                String tOperator = (String)tConditionMap.get("operator");
                String tFieldValue = (String)tConditionMap.get("value");
                log.debug("fieldName = '" + tFieldName + "', fieldValue = '" +
                    tFieldValue + "', operator = '" + tOperator + "'");
                // An entry with a null field name or a null value is skipped silently and adds no
                // clause.
                if (tFieldValue != null && tFieldName != null) {
                    // The creation time needs ">=" or "<=". Any other operator throws
                    // IllegalArgumentException. When the same bound appears twice, the later value
                    // wins.
                    if ("processInstCreateTime".equals(tFieldName)) {
                        // A value such as "2020/01/31 08:00:00" parses here. A string that does
                        // not fit the pattern raises ParseException, which is wrapped in
                        // BaseException below.
                        SimpleDateFormat tDateFormat =
                            new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                        if (">=".equals(tOperator)) {
                            try {
                                tStartTime = 
                                    new Date(tDateFormat.parse(tFieldValue).getTime());
                            } catch (java.text.ParseException e) {
                                log.error(e);
                                throw new BaseException(e);
                            }
                        } else if ("<=".equals(tOperator)) {
                            try {
                                tEndTime =
                                    new Date(tDateFormat.parse(tFieldValue).getTime());
                            } catch (java.text.ParseException e) {
                                log.error(e);
                                throw new BaseException(e);
                            }
                        } else {
							String tErrMsg = 
								"Unsupport operator type. The operator should be '>=' " +
								"or '<=', but is '" + tOperator + "'";
							log.error(tErrMsg);
							throw new IllegalArgumentException(tErrMsg);
                        }
                    } else if ("processInstRequesterOID".equals(tFieldName)) {
                        // Values are kept as strings and bound as strings, even for OID and state
                        // fields.
                        tRequesterOIDList.add(tFieldValue);
                    } else if ("processPackageId".equals(tFieldName)) {
                        tProcessIdList.add(tFieldValue);
                    } else if ("processInstRelationalManOID".equals(tFieldName)) {
                        tRelationManOIDList.add(tFieldValue);
                    } else if ("processInstCurrentState".equals(tFieldName)) {
                        tInstanceStateList.add(tFieldValue);
                    } else {
						// Any field name other than the five handled above stops the whole search
						// with IllegalArgumentException.
						String tErrMsg = 
							"Unsupport condition field name, condition field name = '" + 
							tFieldName + "'";
						throw new IllegalArgumentException(tErrMsg);
                    }
                }
            }

            // Example: processPackageId values "A" and "B" append " AND ( ProcessPackage.id = ? OR
            // ProcessPackage.id = ? ) " and bind "A" then "B".
            if (tProcessIdList.size() > 0) {
                tSQL.append(" AND (");
                for(int i = 0; i < tProcessIdList.size(); i++) {
                    String tProcessId = (String)tProcessIdList.get(i);
                    tSQL.append(" ProcessPackage.id = ? ");
                    tStmtHandler.addIndexValue(tProcessId);
                    // Adds " OR " between terms but not after the last one, so the parenthesised
                    // group stays valid SQL.
                    if ((i+1) < tProcessIdList.size()) {
                        tSQL.append(" OR ");
                    }
                }
                tSQL.append(") ");
            }
            if (tInstanceStateList.size() > 0) {
                tSQL.append(" AND (");
                for(int i = 0; i < tInstanceStateList.size(); i++) {
                    String tCurrentState = (String)tInstanceStateList.get(i);
                    tSQL.append(" ProcessInstance.currentState = ? ");
                    tStmtHandler.addIndexValue(tCurrentState);
                    if ((i+1) < tInstanceStateList.size()) {
                        tSQL.append(" OR ");
                    }
                }
                tSQL.append(") ");
            }
            if (tRequesterOIDList.size() > 0) {
                tSQL.append(" AND (");
                for(int i = 0; i < tRequesterOIDList.size(); i++) {
                    String tRequester = (String)tRequesterOIDList.get(i);
                    tSQL.append(" ProcessInstance.requesterOID = ? ");
                    tStmtHandler.addIndexValue(tRequester);
                    if ((i+1) < tRequesterOIDList.size()) {
                        tSQL.append(" OR ");
                    }
                }
                tSQL.append(") ");
            }
            if (tRelationManOIDList.size() > 0) {
                tSQL.append(" AND (");
                for(int i = 0; i < tRelationManOIDList.size(); i++) {
                    String tRelationMan = (String)tRelationManOIDList.get(i);
                    tSQL.append(" ProcessInstance.relationalManOID = ? ");
                    tStmtHandler.addIndexValue(tRelationMan);
                    if ((i+1) < tRelationManOIDList.size()) {
                        tSQL.append(" OR ");
                    }
                }
                tSQL.append(") ");
            }

            // Both bounds give BETWEEN, with the start bound first. A single bound gives an
            // open-ended comparison, and no bound adds no time clause.
            if (tStartTime != null) {
                if (tEndTime != null) {
                    tSQL.append(" AND ProcessInstance.createdTime BETWEEN ? AND ? ");
                    tStmtHandler.addIndexValue(tStartTime);
                    tStmtHandler.addIndexValue(tEndTime);
                } else {
                    tSQL.append(" AND ProcessInstance.createdTime >= ? ");
                    tStmtHandler.addIndexValue(tStartTime);
                }
            } else  {
                if (tEndTime != null) {
                    tSQL.append(" AND ProcessInstance.createdTime <= ? ");
                    tStmtHandler.addIndexValue(tEndTime);
                }
            }
        }
        	



        // The second half repeats the filters against CustomProcessPackage. Its placeholders come
        // after those of the first half, so the same values are added again in the same order.
        tSQL.append(" UNION ");
                
                // Same column list and aliases as the first half, as UNION needs, with
                // CustomProcessPackage supplying the package id and name.
                tSQL.append("SELECT FormDefinition.id AS formDefinitionId, FormDefinition.formDefinitionName, " +
                        "CustomProcessPackage.id AS processPackageId, CustomProcessPackage.customProcessPackageName AS processPackageName, " +
                        "ProcessInstance.OID AS processInstanceOID, ProcessInstance.serialNumber, " +
                        "ProcessInstance.requesterOID, ProcessInstance.relationalManOID, ProcessInstance.currentState, " +
                        "FormInstance.OID, FormInstance.definitionOID " +
                        "FROM FormInstance, FormDefinition, ProcessInstance, ProcessContext, ByValueParameter, " +
                        "CustomProcessPackage WHERE " +
                        " FormInstance.definitionOID = FormDefinition.OID " +
                        "AND ProcessInstance.OID = ProcessContext.containerOID " +
                        "AND ProcessContext.OID = ByValueParameter.containerOID " +
                        "AND ByValueParameter.valueOID = FormInstance.OID " +
                        "AND ProcessContext.processPackageOID = CustomProcessPackage.OID");

                //表單定義單號
                tSQL.append(" AND FormDefinition.id = ? ");
                // Second copy of the form id value, for the second half's first placeholder.
                tStmtHandler.addIndexValue(this.formId);

                //表單定義版號
                if (this.formVersion > 0) {
                    tSQL.append(" AND FormDefinition.version = ?");
                    tStmtHandler.addIndexValue(this.formVersion);
                }

                // Parses the same process conditions again, so the second half applies the same
                // filters and can throw the same errors.
                if (tProcessConditions != null && tProcessConditions.size() > 0) {
                    List tProcessIdList = new ArrayList(); 
                    List tInstanceStateList = new ArrayList(); 
                    List tRequesterOIDList = new ArrayList();
                    List tRelationManOIDList = new ArrayList();
                    Date tStartTime = null;
                    Date tEndTime = null;            
                    String tSqlConditionCmd = "";
                    Map tConditionMap = null;

                    // Same per-entry rules as the first half: null names or values are skipped,
                    // unknown names and unsupported operators throw.
                    for (int i = 0; i < tProcessConditions.size(); i++) {
                        tConditionMap = (Map) tProcessConditions.get(i);
                        String tFieldName = (String)tConditionMap.get("fieldName");
                        String tOperator = (String)tConditionMap.get("operator");
                        String tFieldValue = (String)tConditionMap.get("value");
                        log.debug("fieldName = '" + tFieldName + "', fieldValue = '" +
                            tFieldValue + "', operator = '" + tOperator + "'");
                        if (tFieldValue != null && tFieldName != null) {
                            if ("processInstCreateTime".equals(tFieldName)) {
                                SimpleDateFormat tDateFormat =
                                    new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                                if (">=".equals(tOperator)) {
                                    try {
                                        tStartTime = 
                                            new Date(tDateFormat.parse(tFieldValue).getTime());
                                    } catch (java.text.ParseException e) {
                                        log.error(e);
                                        throw new BaseException(e);
                                    }
                                } else if ("<=".equals(tOperator)) {
                                    try {
                                        tEndTime =
                                            new Date(tDateFormat.parse(tFieldValue).getTime());
                                    } catch (java.text.ParseException e) {
                                        log.error(e);
                                        throw new BaseException(e);
                                    }
                                } else {
                                    String tErrMsg = 
                                        "Unsupport operator type. The operator should be '>=' " +
                                        "or '<=', but is '" + tOperator + "'";
                                    log.error(tErrMsg);
                                    throw new IllegalArgumentException(tErrMsg);
                                }
                            } else if ("processInstRequesterOID".equals(tFieldName)) {
                                tRequesterOIDList.add(tFieldValue);
                            } else if ("processPackageId".equals(tFieldName)) {
                                tProcessIdList.add(tFieldValue);
                            } else if ("processInstRelationalManOID".equals(tFieldName)) {
                                tRelationManOIDList.add(tFieldValue);
                            } else if ("processInstCurrentState".equals(tFieldName)) {
                                tInstanceStateList.add(tFieldValue);
                            } else {
                                String tErrMsg = 
                                    "Unsupport condition field name, condition field name = '" + 
                                    tFieldName + "'";
                                throw new IllegalArgumentException(tErrMsg);
                            }
                        }
                    }

                    // The package id filter here tests CustomProcessPackage.id instead of
                    // ProcessPackage.id.
                    if (tProcessIdList.size() > 0) {
                        tSQL.append(" AND (");
                        for(int i = 0; i < tProcessIdList.size(); i++) {
                            String tProcessId = (String)tProcessIdList.get(i);
                            tSQL.append(" CustomProcessPackage.id = ? ");
                            tStmtHandler.addIndexValue(tProcessId);
                            if ((i+1) < tProcessIdList.size()) {
                                tSQL.append(" OR ");
                            }
                        }
                        tSQL.append(") ");
                    }
                    if (tInstanceStateList.size() > 0) {
                        tSQL.append(" AND (");
                        for(int i = 0; i < tInstanceStateList.size(); i++) {
                            String tCurrentState = (String)tInstanceStateList.get(i);
                            tSQL.append(" ProcessInstance.currentState = ? ");
                            tStmtHandler.addIndexValue(tCurrentState);
                            if ((i+1) < tInstanceStateList.size()) {
                                tSQL.append(" OR ");
                            }
                        }
                        tSQL.append(") ");
                    }
                    if (tRequesterOIDList.size() > 0) {
                        tSQL.append(" AND (");
                        for(int i = 0; i < tRequesterOIDList.size(); i++) {
                            String tRequester = (String)tRequesterOIDList.get(i);
                            tSQL.append(" ProcessInstance.requesterOID = ? ");
                            tStmtHandler.addIndexValue(tRequester);
                            if ((i+1) < tRequesterOIDList.size()) {
                                tSQL.append(" OR ");
                            }
                        }
                        tSQL.append(") ");
                    }
                    if (tRelationManOIDList.size() > 0) {
                        tSQL.append(" AND (");
                        for(int i = 0; i < tRelationManOIDList.size(); i++) {
                            String tRelationMan = (String)tRelationManOIDList.get(i);
                            tSQL.append(" ProcessInstance.relationalManOID = ? ");
                            tStmtHandler.addIndexValue(tRelationMan);
                            if ((i+1) < tRelationManOIDList.size()) {
                                tSQL.append(" OR ");
                            }
                        }
                        tSQL.append(") ");
                    }

                    // Same time-range rule as the first half; the dates bound here are the ones
                    // this second loop parsed.
                    if (tStartTime != null) {
                        if (tEndTime != null) {
                            tSQL.append(" AND ProcessInstance.createdTime BETWEEN ? AND ? ");
                            tStmtHandler.addIndexValue(tStartTime);
                            tStmtHandler.addIndexValue(tEndTime);
                        } else {
                            tSQL.append(" AND ProcessInstance.createdTime >= ? ");
                            tStmtHandler.addIndexValue(tStartTime);
                        }
                    } else  {
                        if (tEndTime != null) {
                            tSQL.append(" AND ProcessInstance.createdTime <= ? ");
                            tStmtHandler.addIndexValue(tEndTime);
                        }
                    }
                }
                

        
        String tOriginalSQL = "";
        // One helper serves every statement prepared below, and its resources are released once in
        // the finally block.
        JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
        PreparedStatement tPrepStmt = null;        
        PreparedStatement tQueryFormFieldPrepStmt = null;
        PreparedStatement tQuerySubjectPrepStmt = null;        
        
        //for Table : ProcessContext : LocalRelevantData
		PreparedStatement tPrepStmt1 = null;   
		
        try {
            // First run: the SQL as built, joining form instances through ByValueParameter.
            tPrepStmt = tJdbcHelper.createPrepareStatement(tSQL.toString());
            // Binds all collected values, first and second UNION half alike, by position.
            tStmtHandler.setIndexValuesForStatement(tPrepStmt);
            
            //for Table : ProcessContext : ByValueParameter
            tOriginalSQL = tStmtHandler.dumpSql(tSQL.toString());
        
            // tOriginalSQL is the SQL rendered with its bound values; it is also the text shown if
            // a SQLException is caught.
            log.debug("Prepare to execute SQL. SQL statement : " + tOriginalSQL);
            // Each row is one form instance paired with one process instance and package.
            ResultSet tRSetOfForms = tPrepStmt.executeQuery();
            
            // Prepared once and re-executed per row to fetch the form's fieldValues CLOB.
            String tQueryFormFieldValues = "Select fieldValues From FormInstance where OID = ?";
            tQueryFormFieldPrepStmt = tJdbcHelper.createPrepareStatement(tQueryFormFieldValues);
            ResultSet tRSetOfFormInstance = null;

            // Prepared once and re-executed per row to fetch the process subject.
            String tQueryProcessSubject = "Select subject From ProcessInstance where OID = ?";
            tQuerySubjectPrepStmt = tJdbcHelper.createPrepareStatement(tQueryProcessSubject);
            ResultSet tRSetOfProcessSubject = null;
            
            // For each row: load the subject and the field values, then keep the instance only
            // when its field values are not blank.
            while(tRSetOfForms.next()) {
                String tFormInstanceOID = tRSetOfForms.getString("OID");
                String tFormDefOID = tRSetOfForms.getString("definitionOID");
                String tFormDefId = tRSetOfForms.getString("formDefinitionId");
                String tFromDefName = tRSetOfForms.getString("formDefinitionName");
                String tProcessPkgId = tRSetOfForms.getString("processPackageId");
                String tProcessPkgName = tRSetOfForms.getString("processPackageName");
                String tProcessInstanceOID = tRSetOfForms.getString("processInstanceOID");
                String tSerialNumber = tRSetOfForms.getString("serialNumber");
                
                // The subject is fetched with its own query for each row.
                tQuerySubjectPrepStmt.setString(1, tProcessInstanceOID);
                tRSetOfProcessSubject = tQuerySubjectPrepStmt.executeQuery();
                String tSubject = null;
                // The subject defaults to "" when the process row is missing or its subject is
                // null, so the DTO never receives null here.
                if(tRSetOfProcessSubject.next()){
                    tSubject = getClob(tRSetOfProcessSubject, "subject");
                    if(tSubject == null ){
                        tSubject = "";
                    }
                } else {
                    tSubject = "";
                }                
                // Closed before the next execution of the same statement.
                tRSetOfProcessSubject.close();                
                
                // Read as an int; converted to ProcessInstanceStateType when the DTO is built.
                int tCurrentState = tRSetOfForms.getInt("currentState");
                String tRequesterOID = tRSetOfForms.getString("requesterOID");
                String tRelationManOID = tRSetOfForms.getString("relationalManOID");
                
                // The result of this query decides whether the instance is collected at all.
                tQueryFormFieldPrepStmt.setString(1, tFormInstanceOID);
                tRSetOfFormInstance = tQueryFormFieldPrepStmt.executeQuery();
                
                if(tRSetOfFormInstance.next()){
                    Clob tClob = tRSetOfFormInstance.getClob("fieldValues");
                    // Reads the whole CLOB from position 1, since CLOB positions start at 1. A
                    // null CLOB gives null.
                    String tFormXMLValues = tClob != null ? tClob.getSubString(1, (int)tClob.length()) : null;
                    // Instances whose field values are null, empty or only whitespace are dropped
                    // here and never reach the form-condition check.
                    if (tFormXMLValues != null && tFormXMLValues.trim().length() > 0) {
                        MatchItem tMatchItem = new MatchItem();
                        
                        tMatchItem.setFormInstanceOID(tFormInstanceOID);
                        tMatchItem.setFormDefId(tFormDefId);
                        tMatchItem.setFormDefName(tFromDefName);
                        tMatchItem.setFormDefOID(tFormDefOID);
                        tMatchItem.setProcessPkgId(tProcessPkgId);
                        tMatchItem.setProcessPkgName(tProcessPkgName);
                        tMatchItem.setProcessInstanceOID(tProcessInstanceOID);
                        tMatchItem.setSerialNumber(tSerialNumber);
                        tMatchItem.setSubject(tSubject);
                        tMatchItem.setCurrentState(tCurrentState);
                        tMatchItem.setRelationManOID(tRelationManOID);
                        tMatchItem.setRequesterOID(tRequesterOID);
                        tMatchItem.setFormFieldValue(tFormXMLValues);
                        // A later row with the same form instance OID replaces this item.
                        tFormInstanceMap.put(tFormInstanceOID, tMatchItem);
                        }
                    }
                    close(tRSetOfFormInstance);
                }
                // The first result set is closed before the second query runs through the same
                // helper.
                close(tRSetOfForms);
                
                
                //for Table : ProcessContext : LocalRelevantData
                String tSQLforReleData = tSQL.toString();
                // Second run: the same SQL with every occurrence of "ByValueParameter" replaced by
                // "LocalRelevantData". Only table names change, so the placeholder count and order
                // are unchanged.
                tSQLforReleData = tSQLforReleData.replaceAll("ByValueParameter", "LocalRelevantData");
                // The logged text gets the same replacement so that the debug line and any error
                // message show the statement actually run.
                tOriginalSQL = tOriginalSQL.replaceAll("ByValueParameter", "LocalRelevantData");
                
                tPrepStmt1 = tJdbcHelper.createPrepareStatement(tSQLforReleData);
                // Reuses the bind values from the first run; this is valid only because the
                // replacement left the placeholders untouched.
                tStmtHandler.setIndexValuesForStatement(tPrepStmt1);
                ResultSet tRSetOfForms1 = tPrepStmt1.executeQuery();
                
                log.debug("Prepare to execute SQL. SQL statement : " + tOriginalSQL);
                // Same per-row handling as the first loop, adding to the same map.
                while(tRSetOfForms1.next()) {
                    
                    String tFormInstanceOID = tRSetOfForms1.getString("OID");
                    String tFormDefOID = tRSetOfForms1.getString("definitionOID");
                    String tFormDefId = tRSetOfForms1.getString("formDefinitionId");
                    String tFromDefName = tRSetOfForms1.getString("formDefinitionName");
                    String tProcessPkgId = tRSetOfForms1.getString("processPackageId");
                    String tProcessPkgName = tRSetOfForms1.getString("processPackageName");
                    String tProcessInstanceOID = tRSetOfForms1.getString("processInstanceOID");
                    String tSerialNumber = tRSetOfForms1.getString("serialNumber");
                    
                    // Reuses the subject statement prepared before the first loop.
                    tQuerySubjectPrepStmt.setString(1, tProcessInstanceOID);
                    tRSetOfProcessSubject = tQuerySubjectPrepStmt.executeQuery();
                    String tSubject = null;
                    if(tRSetOfProcessSubject.next()){
                        tSubject = getClob(tRSetOfProcessSubject, "subject");
                        if(tSubject == null ){
                            tSubject = "";
                        }
                    } else {
                        tSubject = "";
                    }
                    tRSetOfProcessSubject.close();
                    
                    int tCurrentState = tRSetOfForms1.getInt("currentState");
                    String tRequesterOID = tRSetOfForms1.getString("requesterOID");
                    String tRelationManOID = tRSetOfForms1.getString("relationalManOID");
                    
                    tQueryFormFieldPrepStmt.setString(1, tFormInstanceOID);
                    tRSetOfFormInstance = tQueryFormFieldPrepStmt.executeQuery();
                    
                    // As in the first loop, only non-blank field values are collected.
                    if(tRSetOfFormInstance.next()){
                        Clob tClob = tRSetOfFormInstance.getClob("fieldValues");
                        String tFormXMLValues = tClob != null ? tClob.getSubString(1, (int)tClob.length()) : null;
                        if (tFormXMLValues != null && tFormXMLValues.trim().length() > 0) {
                            MatchItem tMatchItem = new MatchItem();
                        
                            tMatchItem.setFormInstanceOID(tFormInstanceOID);
                            tMatchItem.setFormDefId(tFormDefId);
                            tMatchItem.setFormDefName(tFromDefName);
                            tMatchItem.setFormDefOID(tFormDefOID);
                            tMatchItem.setProcessPkgId(tProcessPkgId);
                            tMatchItem.setProcessPkgName(tProcessPkgName);
                            tMatchItem.setProcessInstanceOID(tProcessInstanceOID);
                            tMatchItem.setSerialNumber(tSerialNumber);
                            tMatchItem.setSubject(tSubject);
                            tMatchItem.setCurrentState(tCurrentState);
                            tMatchItem.setRelationManOID(tRelationManOID);
                            tMatchItem.setRequesterOID(tRequesterOID);
                            tMatchItem.setFormFieldValue(tFormXMLValues);
                            // Overwrites an item from the first run when the OID is the same, so
                            // the LocalRelevantData row wins.
                            tFormInstanceMap.put(tFormInstanceOID, tMatchItem);
                        }
                    }
                    close(tRSetOfFormInstance);
                }
                // Closes the second result set; the statements are left to the helper's release in
                // the finally block.
                close(tRSetOfForms1);
        } catch (SQLException e) {
            // If the failure came before dumpSql ran, tOriginalSQL is still "" and the message
            // shows no statement.
            String tErrMsg = 
                "An error occurs during executing SQL. SQL statement : " + tOriginalSQL;
            log.error(tErrMsg, e);
            throw e;
        } finally {
            // Runs whether the queries succeed or throw.
            tJdbcHelper.releaseResource();
        }

        // Builds a SELECT over the collected OIDs only for the debug log; it is never executed.
        if (tFormInstanceMap.size() > 0) {
            Object[] tArrMapKeys = tFormInstanceMap.keySet().toArray();
            StringBuffer tDebugSQL = 
                new StringBuffer("SELECT * FROM FormInstance WHERE ( "); 
            for (int i = 0; i < tArrMapKeys.length; i++) {
                // Example: OIDs x and y give "SELECT * FROM FormInstance WHERE (  OID = 'x' OR
                // OID = 'y' )".
                tDebugSQL.append(" OID = '");
                tDebugSQL.append(tArrMapKeys[i]);
                tDebugSQL.append("'");
                if ((i+1) < tArrMapKeys.length) {
                    tDebugSQL.append(" OR ");
                }
            }
            tDebugSQL.append(" )");
            
            log.debug("Debug SQL for selecting matched formInstances. SQL statement : " + tDebugSQL.toString());
        }
        
        // Second phase, outside the JDBC block: check each collected instance against the form
        // conditions and build its DTO.
        Object[] tArrMapKeys = tFormInstanceMap.keySet().toArray();
        for (int i = 0; i < tArrMapKeys.length; i++) {
            String tFormInstanceOID = (String)tArrMapKeys[i];
            MatchItem tMatchItem = (MatchItem) tFormInstanceMap.get(tFormInstanceOID);
            String tFormDefOID = tMatchItem.getFormDefOID();
            String tFieldValue = tMatchItem.getFormFieldValue();
            // The EJB turns the field value text into a map for this form definition; that map is
            // what the form conditions are tested against.
            Map tFormSearchMap = 
                getFormDataMigrateHandlerLocal().
                parseFormFieldValues(tFieldValue, tFormDefOID);

            boolean tIsMatch = false;
            
            // Matching against the form conditions is delegated to the FormHandler singleton,
            // which receives the parsed field map.
            if (tFormConditions != null && tFormConditions.size() > 0) {
                tIsMatch = 
                    FormHandler.getInstance().
                    isMatchExportFormConditions(tFormSearchMap, 
                                                tFormConditions);
            } else {
                // With no form conditions, every collected instance is returned.
                tIsMatch = true;
            }

            if (tIsMatch) {
                log.debug("FormInstance (OID:" + tFormInstanceOID + 
                         ") matches searchConditions for the formDefinition (OID:" +
                         tFormDefOID + ")");
                FormSearchResultForListDTO tFormSearchResultForListDTO = 
                    new FormSearchResultForListDTO();

                tFormSearchResultForListDTO.setFormInstanceOID(tMatchItem.getFormInstanceOID());
                tFormSearchResultForListDTO.setFormId(tMatchItem.getFormDefId());
                tFormSearchResultForListDTO.setFormName(tMatchItem.getFormDefName());
                tFormSearchResultForListDTO.
                    setProcessCurrentState(ProcessInstanceStateType.valueOf(tMatchItem.getCurrentState()));
                tFormSearchResultForListDTO.setProcessInstaceOID(tMatchItem.getProcessInstanceOID());
                tFormSearchResultForListDTO.setSubject(tMatchItem.getSubject());
                tFormSearchResultForListDTO.setProcessSerialNumber(tMatchItem.getSerailNumber());
                tFormSearchResultForListDTO.setProcessPackageId(tMatchItem.getProcessPkgId());
                tFormSearchResultForListDTO.setProcessPackageName(tMatchItem.getProcessPkgName());
                
                // A related user is looked up only for a non-null OID. If no user row is found,
                // the three related-user fields stay unset.
                if (tMatchItem.getRelationManOID() != null) {
                    User tRelationMan = 
                        fetchUser(tMatchItem.getRelationManOID()); 
                    // fetchUser returns null when no row matches or when a SQLException is caught
                    // inside it.
                    if (tRelationMan != null) {
                        tFormSearchResultForListDTO.setRelationalId(tRelationMan.getId());
                        tFormSearchResultForListDTO.setRelationalName(tRelationMan.getName());
                        tFormSearchResultForListDTO.
                            setRelationalOID(tMatchItem.getRelationManOID());
                    }
                }

                // Same lookup for the requester; each match can cost up to two extra user queries.
                if (tMatchItem.getRequesterOID() != null) {
                    User tRequester = fetchUser(tMatchItem.getRequesterOID());
                    if (tRequester != null) {
                        tFormSearchResultForListDTO.setRequesterId(tRequester.getId());
                        tFormSearchResultForListDTO.setRequesterName(tRequester.getName());
                        tFormSearchResultForListDTO.setRequesterOID(tMatchItem.getRequesterOID());
                    }
                }

                // The result follows the iteration order of the HashMap keys, not the SQL order.
                tSearchResult.add(tFormSearchResultForListDTO);
            } else {
                // Instances rejected by the form conditions are only logged.
                log.warn("FormInstance (OID:" + tFormInstanceOID + 
                         ") dismatches searchConditions for the formDefinition (OID:" +
                         tFormDefOID + ")");
            }
        }

        log.info("Searching content of the form has been finished, " +
                 "the size of the search result is " + tSearchResult.size() + ".");
        long tFinishTime = System.currentTimeMillis();
        // Milliseconds to seconds, for example 2500 ms gives 2.5.
        double tDurTime = (double)(tFinishTime - tBeginTime) / 1000;
        log.info("Searching data spent " + tDurTime + " sec.");

        return tSearchResult;	    
	}

    /**
     * Logs each entry of the map with its position at debug level. A null or empty map logs
     * nothing.
     */
    private void dumpEntries(Map pInputData) {
        if (pInputData != null && pInputData.size() > 0) {
            Object[] tArrMapKeys = pInputData.keySet().toArray();
            for (int i = 0; i < tArrMapKeys.length; i++) {
                Object tKeyOfMap = tArrMapKeys[i];
                Object tValue = pInputData.get(tKeyOfMap);
                log.debug("Map index [" + i + "] key :" + tKeyOfMap.toString() + 
                         ", value : " + tValue);
            }
        }
    }
            
    /**
     * Loads one user's id and name by OID with its own JDBC helper. Returns null when there is no
     * row. A SQLException while binding or executing is logged as a warning and not rethrown, so
     * the caller also gets null. A PersistenceException from preparing the statement is logged and
     * rethrown.
     */
    private User fetchUser(String pUserOID) 
        throws SQLException, PersistenceException {
        User tUser = null;
            
        String tSQL = new String("SELECT id, userName FROM Users WHERE OID = ?"); 
            
        JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
        PreparedStatement tPstmt = null;
        try {
            try {
                // Only this step's PersistenceException propagates; the SQLExceptions after it go
                // to the outer catch.
                tPstmt = tJdbcHelper.createPrepareStatement(tSQL);
            } catch (PersistenceException e) {
                log.error("Error occurred while invoking " +
                "JDBCReadingHelper.createPrepareStatement(String)", e);
                throw e;
            }
            tPstmt.setString(1, pUserOID);
            ResultSet tRs = tPstmt.executeQuery();
            // Only the first row is used; id and userName become the User's id and name.
            if (tRs.next()) {
                tUser = new User();
                tUser.setId(tRs.getString("id"));
                tUser.setName(tRs.getString("userName"));
            }
            close(tRs);
        } catch (SQLException e) {
            log.warn(e);
            } finally {
                // Runs on success, on a caught SQLException and on a rethrown PersistenceException
                // alike.
                tJdbcHelper.releaseResource();
            }

        return tUser;
        }

    /**
     * Creates the local EJB on first use and caches it. A failure from the lookup or from create()
     * is logged and rethrown, and the field stays null, so the next call tries again.
     */
    private FormDataMigrateHandlerLocal getFormDataMigrateHandlerLocal() throws Exception{
        if (formDataMigrateHandlerLocal == null) {
            try {
                formDataMigrateHandlerLocal = 
                        lookupFormDataMigrateHandlerLocal().create();
                } catch (Exception e) {
                    log.error("Fail to create EJB DocManagerFactoryLocal.", e);
                    throw e;
                }
             }

        return formDataMigrateHandlerLocal;
        }
        
    /**
     * Looks up the local home under "FormDataMigrateHandlerLocal" through EJBHomeFactory and
     * caches it in a field, so each reader does the lookup at most once when it succeeds.
     */
    private FormDataMigrateHandlerLocalHome lookupFormDataMigrateHandlerLocal() 
                throws NamingException, SystemException {        
        if (formDataMigrateHandlerLocalHome == null) {
            EJBHomeFactory tEJBHomeFactory = EJBHomeFactory.getInstance();
            // Looked up by the name "FormDataMigrateHandlerLocal" and cast to the local home type.
            Object objref =
                tEJBHomeFactory.
                    lookUpLocalHome("FormDataMigrateHandlerLocal");
            formDataMigrateHandlerLocalHome = 
                (FormDataMigrateHandlerLocalHome)objref;
        }

        return formDataMigrateHandlerLocalHome;    
    }
    
}
