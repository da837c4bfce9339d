/*
 * Counts a user's open work items per process package and returns them as a list result.
 * getWorkOfProcessList rejects a null OID and stores it in the userOID field. It then calls the
 * inherited read() and builds the answer with makeListResultsTO(). readList runs one grouped query
 * for package ids and item counts, then for each row runs a second prepared query for the package
 * name, and adds one ProcessWorkForListDTO per row. Because readList reads the shared userOID
 * field, that field has to be set before readList runs.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.data_transfer.ProcessWorkForListDTO;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.services.util.StatementValueHandler;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class WorkOfProcessListReader extends AbstractListReader {
	
	private static NaNaLog log = NaNaLogFactory.getLog(WorkOfProcessListReader.class);
	
	/**
	 * Carries the assignee OID from getWorkOfProcessList to readList; it stays null until the
	 * first call.
	 */
	private String userOID = null;		
	
	public ListResultsTO getWorkOfProcessList(String pUserOID) throws Exception {
		
		// Only null is rejected; any other string, empty included, is stored unchanged.
		if (pUserOID == null) throw new IllegalArgumentException("The argument 'pUserOID' cannot be null or empty.");				
		userOID = pUserOID;
		
		read();
		
		return makeListResultsTO();		
	}
	
	protected List readList() throws Exception {
	    
	    List tProcessWorkForListDTOs = null;
	    
	    StatementValueHandler tStmtHandler = new StatementValueHandler();
	    PreparedStatement tPstmt = null;
	    PreparedStatement tPakcageNamePstmt = null;
	    JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
	    
	    tProcessWorkForListDTOs = new ArrayList();
	    
	        // Counts WorkItem rows per ProcessPackage.id for the bound assignee. Only assignments
	        // with isNotice 0 and items with currentState 0 or 1 are counted, joined through
	        // ProcessContext to the package. For example, three matching items in package A and
	        // two in B give rows (A,3) and (B,2), ordered by id.
	        StringBuffer tSQL = new StringBuffer();             
	        tSQL.append("select ProcessPackage.id as packageId, ");
	        tSQL.append("count(WorkItem.OID) as numbers "); 
            tSQL.append("from WorkItem, WorkAssignment, ProcessContext, ProcessPackage ");            
            tSQL.append("where ").append("(WorkAssignment.assigneeOID = ? ");
            tSQL.append("and WorkAssignment.workItemOID = WorkItem.OID ");
            tSQL.append("and WorkAssignment.isNotice = 0 ");           
            tSQL.append("and (").append("WorkItem.currentState").append(" = 0 OR ");
            tSQL.append("WorkItem.currentState").append(" = 1) ");
            tSQL.append("and WorkItem.contextOID = ProcessContext.OID ");
            tSQL.append("and ProcessContext.processPackageOID= ProcessPackage.OID) ");
            tSQL.append("group by(ProcessPackage.id) ");
            tSQL.append("order by ProcessPackage.id");
            
            
            // Several ProcessPackage rows may share one id, so they are ordered by OID descending
            // and the loop below keeps only the first, which is the name of the highest-OID row.
            String tProcessPackageNameSQL = "select ProcessPackage.processPackageName " +
            								"from ProcessPackage " +
            								"where ProcessPackage.id = ? " +                                 
                                            "order by OID desc";              
	        
	        try {	           	            
	            tPstmt = tJdbcHelper.createPrepareStatement(tSQL.toString());
	            
	            tStmtHandler.addIndexValue(userOID);	            
	            
	            tStmtHandler.setIndexValuesForStatement(tPstmt);
	            
	            log.debug("Prepare to execute SQL, SQL statement : " + tStmtHandler.dumpSql(tSQL.toString()));
	            	            	            
	            ResultSet tResultSet = tPstmt.executeQuery();
	            
	            String tProcessPackageId = null;
	            String tProcessPackageName = null;
	            int tWorkItemNumbers = 0;	            	            
	            // Prepared once before the loop and rebound with each row's package id, rather
	            // than being created anew per row.
	            tPakcageNamePstmt = tJdbcHelper.createPrepareStatement(tProcessPackageNameSQL);
	            
	            while(tResultSet.next()){		       		            			
	            	// A new handler for each row, so it holds only the current package id when its
	            	// values are bound to the name statement.
	            	StatementValueHandler tSubStmtHandler = new StatementValueHandler();
	            	ProcessWorkForListDTO tProcessWorkForListDTO = new ProcessWorkForListDTO();
	            	tProcessPackageId = tResultSet.getString("packageId");
	            	tWorkItemNumbers = tResultSet.getInt("numbers");	            	
	            	
	            	tSubStmtHandler.addIndexValue(tProcessPackageId);	            		            	
	            	tSubStmtHandler.setIndexValuesForStatement(tPakcageNamePstmt);	            	
	            	log.debug("Prepare to execute SQL, SQL statement : " + tSubStmtHandler.dumpSql(tProcessPackageNameSQL));
	            	ResultSet tPakcageNameRS = tPakcageNamePstmt.executeQuery();
	            	
	            	// Reset on every row so that a package with no name row gets an empty name
	            	// instead of the previous package's name.
	            	tProcessPackageName = "";   	            	
	            	while (tPakcageNameRS.next()) {
	            		tProcessPackageName = tPakcageNameRS.getString("processPackageName");
	            		close(tPakcageNameRS);
	            		break;
	            	}	            	
	            	
	            	tProcessWorkForListDTO.setId(tProcessPackageId);
	            	tProcessWorkForListDTO.setName(tProcessPackageName);	
	            	tProcessWorkForListDTO.setWorkItemSize(tWorkItemNumbers);
	            	tProcessWorkForListDTOs.add(tProcessWorkForListDTO);
		        }
	            	   
	            close(tResultSet);
	           
	        } catch (SQLException e) {
	            // The logged text is the count query even when the name query threw; the exception
	            // is rethrown after logging.
	            log.error("An error occurs during executing SQL, SQL statement : " + tStmtHandler.dumpSql(tSQL.toString()), e);
	            throw e;
	        } finally {
	            // Sits in finally so the helper's cleanup also runs when a SQLException is
	            // rethrown.
	            tJdbcHelper.releaseResource();
	        }
	    String dbg="The size of DTO list is: "+tProcessWorkForListDTOs.size()+". ";
	    log.debug(dbg);
	    return tProcessWorkForListDTOs;
	}

}
