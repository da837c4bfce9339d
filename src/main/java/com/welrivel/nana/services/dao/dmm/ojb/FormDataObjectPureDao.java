/*
 * Persists FormDataObject records through a PersistentObjectHelper that is built on first use, and
 * turns every persistence failure into a logged QDaoException with a DaoExceptionCode, the object
 * or class, an OID and the same message text. create marks the object as a DTO and returns the OID
 * it carries after the helper stores it, and findByPK reads without a lock. update first loads the
 * stored copy under a write lock, then merges the caller's object into it, passing a field list
 * that holds serialNumber. findRefenercedObj skips the helper and runs plain JDBC to list the
 * process instances whose local relevant data point at the given OID.
 */
package com.welrivel.nana.services.dao.dmm.ojb;

import com.welrivel.nana.domain.dmm.dataobject.FormDataObject;
import com.welrivel.nana.domain.dmm.report.ReferencedRecord;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.persistence.CannotGenerateOIDException;
import com.welrivel.nana.persistence.DirtyObjectException;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.dao.dmm.IFormDataObjectPureDao;
import com.welrivel.nana.services.dao.dmm.QDaoException;
import com.welrivel.nana.services.dao.dmm.enumTypes.DaoExceptionCode;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Pure domain level access operation dao for 
 * formDataObject, includes create, update, remove, findByOid
 * 
 */
public class FormDataObjectPureDao implements IFormDataObjectPureDao {

    /**
     * Shared by all instances; every error path checks isErrorEnabled before logging, so messages
     * are still built but not written when error logging is off.
     */
    private static final NaNaLog log = NaNaLogFactory.getLog(FormDataObjectPureDao.class);  
	
    /**
     * Starts null and is set by getObjectHelper on first use, then reused by all later calls on
     * this instance, so read it only through that method.
     */
    private PersistentObjectHelper objectHelper = null;
    
    /**
     * @see com.welrivel.nana.services.dao.dmm.IFormDataObjectPureDao#create(com.welrivel.nana.domain.dmm.dataobject.FormDataObject)
     */
    public String create(FormDataObject pObj) throws QDaoException {
        // Filled only on a failure path, where the same text goes to the log and into the thrown
        // exception.
        StringBuilder tMsg = new StringBuilder();
        try {
            // The DTO flag is set before the helper's create; the serial number logged before and
            // after the call shows whether create changed it.
            pObj.setDto(true);
            if(log.isDebugEnabled()){
            	log.debug("Before Create SNO:"+pObj.getSerialNumber());
            }
            
            getObjectHelper().create(pObj);
            if(log.isDebugEnabled()){
            	log.debug("After Create SNO:"+pObj.getSerialNumber());
            }
            // Read after create, so it returns the OID the object holds once the helper has stored
            // it.
            return pObj.getOID();
        } catch (CannotGenerateOIDException e) {
            tMsg.append("Can not generate OID for FormDataObject:").append(pObj);
            if(log.isErrorEnabled()) {
                log.error(tMsg, e);
            }
            // The object itself is the exception's subject here, with both middle arguments null.
            throw new QDaoException(pObj, DaoExceptionCode.DA_CMN_CAN_NOT_GENERATE_OID,null,null, tMsg.toString(), e);
        } catch (PersistenceException e) {
            tMsg.append("Error occur while create FormDataObject").append(pObj).append(", cause message:")
                .append(e.getMessage());
            if(log.isErrorEnabled()) {
                log.error(tMsg, e);
            }
            throw new QDaoException(pObj, DaoExceptionCode.DA_OJB_FAIL_TO_CREATE_OBJECT,null,null, tMsg.toString(), e);
        }
    }

    /**
     * @see com.welrivel.nana.services.dao.dmm.IFormDataObjectPureDao#findByPK(java.lang.String)
     */
    public FormDataObject findByPK(String pOID) throws QDaoException {
        StringBuilder tMsg = new StringBuilder();
        try {
            // NOLOCK means the caller holds no lock on the result, unlike update, which reads with
            // LockType.WRITE.
            FormDataObject tObj = (FormDataObject) getObjectHelper().findByPrimaryKey(
                FormDataObject.class, pOID, LockType.NOLOCK);
            return tObj;
        } catch (ObjectNotFoundException e) {
            tMsg.append("FormDataObject not exist, OID:").append(pOID).append(", cause message:")
                .append(e.getMessage());
            if(log.isErrorEnabled()) {
                log.error(tMsg, e);
            }
            // A missing row gives DA_CMN_OBJECT_NOT_FOUND against the class, while any other
            // persistence failure gives DA_OTH_OTHER_EXCEPTION with the OID string as the subject.
            throw new QDaoException(FormDataObject.class, DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND,null,pOID, tMsg.toString(), e);
        } catch (PersistenceException e) {
            tMsg.append("Error occur while find by CustomQuery OID:").append(pOID).append(", cause message:")
                .append(e.getMessage());
            if(log.isErrorEnabled()) {
                log.error(tMsg, e);
            }
            throw new QDaoException( pOID, DaoExceptionCode.DA_OTH_OTHER_EXCEPTION,null,pOID, tMsg.toString(), e);
        }
    }

    /**
     * @see com.welrivel.nana.services.dao.dmm.IFormDataObjectPureDao#removeByPK(java.lang.String)
     */
    public void removeByPK(String pOID) throws QDaoException {
        try {
            // There is no separate not-found branch, so any PersistenceException, whatever its
            // cause, becomes DA_OJB_FAIL_TO_REMOVE_OBJECT.
            getObjectHelper().remove(FormDataObject.class, pOID);
        } catch (PersistenceException e) {
            StringBuilder tMsg = new StringBuilder();
            tMsg.append("Error occur while removing FormDataObject OID:").append(pOID).append(", cause message:")
                .append(e.getMessage());
            if(log.isErrorEnabled()) {
                log.error(tMsg, e);
            }
            throw new QDaoException(FormDataObject.class, DaoExceptionCode.DA_OJB_FAIL_TO_REMOVE_OBJECT,null,pOID, tMsg.toString(), e);
        }
    }

    /**
     * @see com.welrivel.nana.services.dao.dmm.IFormDataObjectPureDao#update(com.welrivel.nana.domain.dmm.dataobject.FormDataObject)
     */
    public void update(FormDataObject pObj) throws QDaoException {
        FormDataObject tQuery = null;
        StringBuilder tMsg;
        try {
			// The write-locked stored copy is the merge target, and its objectVersion is the
			// expected version in the dirty report below.
			tQuery = (FormDataObject) getObjectHelper().findByPrimaryKey(
			    FormDataObject.class, pObj.getOID(), LockType.WRITE);
        } catch (ObjectNotFoundException e) {
            tMsg = new StringBuilder();
            tMsg.append("FormDataObject not exist, OID:").append(pObj.getOID())
                .append(", cause message:").append(e.getMessage());
            if(log.isErrorEnabled()) {
                log.error(tMsg, e);
            }
            throw new QDaoException(FormDataObject.class, DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND,null, pObj.getOID(), tMsg.toString(), e);
        } catch (PersistenceException e) {
            tMsg = new StringBuilder();
            tMsg.append("Error occur while find by FormDataObject OID:").append(pObj.getOID()).append(", cause message:")
                .append(e.getMessage());
            if(log.isErrorEnabled()) {
                log.error(tMsg, e);
            }
            // A failure other than not-found while locking is reported as
            // DA_OJB_FAIL_TO_LOCK_OBJECT.
            throw new QDaoException(pObj, DaoExceptionCode.DA_OJB_FAIL_TO_LOCK_OBJECT, null, pObj.getOID(), tMsg.toString(), e);
        }

        
        // Update Domain object
        try {
			// Handed to mergeObject as its third argument and holds only serialNumber; the debug
			// lines show both objects' serial numbers around the merge.
			List<String> tNoUpdateField = new ArrayList<String>();
			tNoUpdateField.add("serialNumber");
			if(log.isDebugEnabled()){
            	log.debug("Before Update Domain/DTO SNO:"+tQuery.getSerialNumber()+"/"+pObj.getSerialNumber());
            }
			
            // Argument order is source pObj, then target tQuery.
            getObjectHelper().mergeObject(pObj, tQuery,tNoUpdateField);
            if(log.isDebugEnabled()){
            	log.debug("After Update Domain/DTO SNO:"+tQuery.getSerialNumber()+"/"+pObj.getSerialNumber());
            }
        } catch (DirtyObjectException e) {
            tMsg = new StringBuilder();
            tMsg.append("FormDataObject:").append(pObj).append(" is dirty, version:").append(pObj.getObjectVersion())
                .append(", expected version is:").append(tQuery.getObjectVersion()).append(", cause message:")
                .append(e.getMessage());
            if(log.isErrorEnabled()) {
                log.error(tMsg, e);
            }
            // The stored version comes first and the caller's second; for example, stored version
            // 5 and caller version 4 give Integer 5 and Integer 4.
            throw new QDaoException(pObj, DaoExceptionCode.DA_CMN_DIRTY_OBJECT, Integer.valueOf(tQuery.getObjectVersion()), Integer.valueOf(pObj.getObjectVersion()), tMsg.toString(), e);
        } catch (PersistenceException e) {
            tMsg = new StringBuilder();
            tMsg.append("Error occur while merge FormDataObject:").append(pObj).append(", cause message:")
                .append(e.getMessage());
            if(log.isErrorEnabled()) {
                log.error(tMsg, e);
            }
            throw new QDaoException(pObj, DaoExceptionCode.DA_OTH_OTHER_EXCEPTION,null, pObj.getOID(), tMsg.toString(), e);
        }
    }
    

	@SuppressWarnings("rawtypes")
    public List<ReferencedRecord> findRefenercedObj(String pOID) throws QDaoException {
		
		// Joins ProcessInstance to LocalRelevantData on contextOID = containerOID and filters on
		// valueOID. DISTINCT keeps an instance that refers to the OID through several data rows to
		// one row.
		StringBuilder tSQL = new StringBuilder(" SELECT ").append(" DISTINCT ").append(
			" ProcessInstance.OID, ProcessInstance.processInstanceName, ProcessInstance.processDefinitionId ").append(
		    " FROM ").append("ProcessInstance, LocalRelevantData").append(" WHERE ").append(
            "ProcessInstance.contextOID = LocalRelevantData.containerOID").append(" AND ").append(
            "LocalRelevantData.valueOID = ? ");
		         
        JDBCReadingHelper tHelper = new JDBCReadingHelper();
        PreparedStatement tPStat = null;
        ResultSet tRS = null;
        try{        	
        	// A DTO-marked FormDataObject holding only the OID stands as the referenced object in
        	// every record, and it is never loaded from storage.
        	FormDataObject tObj = new FormDataObject();
        	tObj.markDto();
        	tObj.setOID(pOID);
        	List<ReferencedRecord> tList = new ArrayList<ReferencedRecord>();
        	
            tPStat = tHelper.createPrepareStatement(tSQL.toString());
            // The OID is bound as the single parameter instead of being concatenated into the SQL
            // text.
            tPStat.setString(1, pOID);
            tRS = tPStat.executeQuery();
            while(tRS.next()){
            	String tOID=tRS.getString("OID");
                String tName=tRS.getString("processInstanceName");
                String tId=tRS.getString("processDefinitionId");
                // Each row becomes a record of type ProcessInstance, keyed by its
                // processDefinitionId, with the name and OID from the row.
                ReferencedRecord tRecord = new ReferencedRecord(tObj,ProcessInstance.class,tId);
                tRecord.setName(tName);
                tRecord.setOid(tOID);
                // The version is fixed at 0 because the query selects no version column.
                tRecord.setVersion(0);
                tList.add(tRecord);
            }
            tRS.close();
            tPStat.close();
            return tList;
        } catch (PersistenceException e) {
            StringBuilder tMsg = new StringBuilder( "Error occur while finding ref ProcessInstance for FormDataObject, OID:").append(
                pOID).append(", SQL:").append(tSQL.toString()).append(", cause message:").append(e.getMessage());
            if (log.isErrorEnabled()) {
                log.error(tMsg, e);
            }
            throw new QDaoException(FormDataObject.class, DaoExceptionCode.DA_OTH_OTHER_EXCEPTION,null,pOID, tMsg.toString(), e);
        }catch (SQLException e) {
        	StringBuilder tMsg = new StringBuilder("Error occur while finding ref ProcessInstance for FormDataObject, OID:").append(
            pOID).append(", SQL:").append(tSQL.toString()).append(", cause message:").append(e.getMessage());
            if (log.isErrorEnabled()) {
                log.error(tMsg, e);
            }
            throw new QDaoException(ProcessInstance.class, DaoExceptionCode.DA_SQL_SQL_STATEMENT_ERROR, 
                Integer.valueOf(e.getErrorCode()), tSQL.toString(), tMsg.toString(), e);
        }finally {
            // Runs on success and on both failure paths, releasing the result set and then the
            // helper's own resources.
            JDBCReadingHelper.releaseResultSet(tRS);
            tHelper.releaseResource();
        }
	}

    
    /**
     * Lazy creation means no helper exists until the first persistence call.
     */
    private PersistentObjectHelper getObjectHelper() {
        if(objectHelper == null) {
            objectHelper = new PersistentObjectHelper();
        }
        return objectHelper;
    }    
}
