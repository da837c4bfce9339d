/*
 * Persists app-form activity records through a PersistentObjectHelper that is created on first
 * use, wrapping PersistenceException in DAOException. Lookups build OQL text by concatenating a
 * select over the record class with double-quoted literals, and keys taken from the condition map
 * pass through checkKey, which rejects any value holding a double quote. Updates first fetch the
 * stored record by identifier, write-lock it, and then copy fields from the argument onto that
 * fetched instance.
 */
package com.welrivel.nana.services.sysintegration.appform.dao;

import com.welrivel.nana.domain.sysintegration.appform.AppFormActivityRecord;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OJBAppFormActivityRecordDAO implements IAppFormActivityRecordDAO {
    private static final NaNaLog log = NaNaLogFactory.getLog(OJBAppFormActivityRecordDAO.class);
    
    /**
     * Created on first use by getObjectHelper and reused for every later call on this DAO
     * instance.
     */
    private PersistentObjectHelper objectHelper;
   
    public void addAppFormActRcd(AppFormActivityRecord pAppFormActivityRecord) throws DAOException {			
    	try {			
			getObjectHelper().create(pAppFormActivityRecord);			
		} catch (PersistenceException e) {			
			log.error(e);
            throw new DAOException(e);			
		}	
	}
    
    /**
     * Changes are applied to the persistent instance found by the argument's identifier, not to
     * the argument itself, so the argument must carry the identifier of an existing record.
     */
    public void updateAppFormActRcd(AppFormActivityRecord pAppFormActivityRecord) throws DAOException {
    	AppFormActivityRecord tAppFormActRcd = new AppFormActivityRecord();
        
        tAppFormActRcd = getAppFormActRcdByIdentifier(pAppFormActivityRecord.getIdentifier());
        
        try {
        	// The write lock is taken before any setter runs, so the field changes happen under
        	// the lock.
        	getObjectHelper().lock(tAppFormActRcd, LockType.WRITE);
        	
        	// A null process serial number leaves the stored one unchanged, while the action code,
        	// modified time and finished flag below are copied even when they are null.
        	if (pAppFormActivityRecord.getProcessSerialNumber() != null){
        		tAppFormActRcd.setProcessSerialNumber(pAppFormActivityRecord.getProcessSerialNumber());
        	}
        	
        	tAppFormActRcd.setActionCode(pAppFormActivityRecord.getActionCode());
        	tAppFormActRcd.setActionModifiedTime(pAppFormActivityRecord.getActionModifiedTime());
        	tAppFormActRcd.setActionFinished(pAppFormActivityRecord.getActionFinished());
        } 
        catch (PersistenceException ex) {           
        	log.error(ex);
            throw new DAOException(ex);
        }
	}
    
    /**
     * Builds a query such as select o from the record class where identifier = "A1" and returns
     * the single match; any exception from the helper, not just PersistenceException, is logged
     * and rethrown as DAOException.
     */
    public AppFormActivityRecord getAppFormActRcdByIdentifier(String pIdentifier) throws DAOException {
        AppFormActivityRecord tAppFormActRcd = null;
        StringBuffer tOQL = null;
        
        tOQL = new StringBuffer();
        tOQL.append("select o from ").append(AppFormActivityRecord.class.getName());
        tOQL.append(" where ");
		tOQL.append("identifier").append(" = ");
		tOQL.append("\"").append(pIdentifier).append("\"");
			
		if (log.isDebugEnabled()) {
            log.debug(tOQL);
        }
		
		try {            
        	tAppFormActRcd = (AppFormActivityRecord) getObjectHelper().findSingleton(tOQL.toString(), LockType.NOLOCK);
        } 
        catch (Exception ex) {            
        	log.error(ex);
            throw new DAOException(ex);
        }
        
    	return tAppFormActRcd;
	}
    
    /**
     * Every condition is optional. Each non-null map entry adds a clause in the fixed order
     * processSerialNumber, identifier, userID, actionCode, actionFinished, with the first clause
     * opening with where and later ones with and. With no conditions the query selects every
     * record.
     */
    public Collection getAppFormActRcdByCondition(Map pConditionMap) throws DAOException {
        Collection tAppFormActRcdCollection = null;
        StringBuffer tOQL = null;
        boolean tWhere = false;
        boolean tFirstColumn = true;
        boolean tComma = false;
        
        tOQL = new StringBuffer();
        tOQL.append("select o from ").append(AppFormActivityRecord.class.getName());
        
        if (pConditionMap.get("processSerialNumber") != null) {
        	tOQL.append(" where ");
        	tWhere = true;
        	
        	tOQL.append("processSerialNumber").append(" = ");
        	tOQL.append("\"").append(checkKey(pConditionMap.get("processSerialNumber"))).append("\"");
        }
        
        if (pConditionMap.get("identifier") != null) {
        	if (tWhere) {
        		tOQL.append(" and ");
        	}
        	else {
        		tOQL.append(" where ");
        		tWhere = true;
        	}
        	
        	tOQL.append("identifier").append(" = ");
        	tOQL.append("\"").append(checkKey(pConditionMap.get("identifier"))).append("\"");
        }
        
        if (pConditionMap.get("userID") != null) {
        	if (tWhere) {
        		tOQL.append(" and ");
        	}
        	else {
        		tOQL.append(" where ");
        		tWhere = true;
        	}
        	
        	tOQL.append("userID").append(" = ");
        	tOQL.append("\"").append(checkKey(pConditionMap.get("userID"))).append("\"");
        }
        
        if (pConditionMap.get("actionCode") != null) {
        	// actionCode holds a List of String codes that are OR-ed together; parentheses are
        	// added only for two or more codes, so the OR group binds before the surrounding and
        	// clauses.
        	List tActionCodeList = (List) pConditionMap.get("actionCode");
        	
        	if (tWhere) {
        		tOQL.append(" and ");
        	}
        	else {
        		tOQL.append(" where ");
        		tWhere = true;
        	}
        	
        	if (tActionCodeList.size() > 1) {
        		tOQL.append("(");
        	}
        	
        	// Example: codes A and B give (actionCode = "A" or actionCode = "B"). The first code
        	// is written with a trailing space and each later one is prefixed by or.
        	for (Iterator it = tActionCodeList.iterator(); it.hasNext();) {
               	if (!tFirstColumn) {
               		tOQL.append(" or ").append("actionCode").append(" = ");
               	
               		tOQL.append("\"").append(((String) it.next())).append("\"");
               	}        		
               	else {                 		
               		tOQL.append("actionCode").append(" = ");
               		
               		tOQL.append("\"").append(((String) it.next())).append("\" ");
               		tFirstColumn = false;
               	} 		
            }
        	
        	if (tActionCodeList.size() > 1) {
        		tOQL.append(")");
        	}              	
        }
        
        if (pConditionMap.get("actionFinished") != null) {        	
        	if (tWhere) {
        		tOQL.append(" and ");
        	}
        	else {
        		tOQL.append(" where ");
        		tWhere = true;
        	}
     
        	tOQL.append("actionFinished").append(" = ");
        	
        	// actionFinished must be a String, since the value is cast before it is quoted.
        	tOQL.append("\"").append(((String) pConditionMap.get("actionFinished"))).append("\"");     	
        }
        
        if (pConditionMap.get("orderByColumn") != null) {
        	// orderByColumn is a List of column names joined by commas after a single order by,
        	// with asc appended once at the end; for example, x and y give order by x, y asc.
        	List tOrderByColumnList = (List) pConditionMap.get("orderByColumn");
        	
        	for (Iterator it = tOrderByColumnList.iterator(); it.hasNext();) {
               	if (tComma) {
               		tOQL.append(", ").append(((String) it.next()));
               	}        		
               	else {                 		
               		tOQL.append(" order by ").append(((String) it.next()));
               		tComma = true;
               	} 		
            }
        	tOQL.append(" asc");          	
        }
        
        if (log.isDebugEnabled()) {
            log.debug(tOQL);
        }
        
        try {
        	tAppFormActRcdCollection = getObjectHelper().findCollection(tOQL.toString());
        } 
        catch (PersistenceException ex) {
            throw new DAOException(ex);
        }
        
        return tAppFormActRcdCollection;
    }
    
    /**
     * Returns the value's String form (a null becomes the text null) and throws DAOException if it
     * contains a double quote, which would end the quoted literal it is placed in.
     */
    private static String checkKey(Object pValue) throws DAOException {
        String tValue = String.valueOf(pValue);
        if (tValue.indexOf('"') >= 0) {
            throw new DAOException(new IllegalArgumentException("Invalid key value: " + tValue));
        }
        return tValue;
    }
    
    private PersistentObjectHelper getObjectHelper() {
        if (this.objectHelper == null) {
            this.objectHelper = new PersistentObjectHelper();
        }
        
        return this.objectHelper;
    }
    
}
