/*
 * Stores, looks up, updates and deletes workflow request records through one persistence helper,
 * created on first use and reused by every method of a DAO instance. Create, delete and update log
 * a PersistenceException and rethrow it wrapped in DAOException. The finders build OQL query
 * strings that put caller values between double quotes, so each finder taking string keys first
 * rejects any value that contains a double quote. Missing records are handled in two ways: the
 * process-instance finder throws NotFoundException, while the two source-form-key finders log a
 * warning, return null, and turn other persistence failures into IllegalStateException.
 */
package com.welrivel.nana.services.dao;

import com.welrivel.nana.domain.sysintegration.workflow.WFRequestRecordModel;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;

public class OJBWFRequestRecordDAO implements IWFRequestRecordDAO
{
    private static final NaNaLog log = NaNaLogFactory
            .getLog(OJBWFRequestRecordDAO.class);
    /**
     * Set only by getObjectHelper on first use; the methods reach it through that getter, so they
     * never see it null.
     */
    private PersistentObjectHelper objectHelper;

    /**
     * Returns true once create succeeds; on failure it throws instead of returning, so a caller
     * never receives false from it.
     */
    public boolean addWFRequestRecord(WFRequestRecordModel pWFRequestRecordModel) throws DAOException
        {
            boolean isSuccess = false;
            try
            {
                log.debug("WFRequestRecordModel SenderIP=" + pWFRequestRecordModel.getSenderIp());
                log.debug("WFRequestRecordModel ReceiverIP=" + pWFRequestRecordModel.getReceiverIp());
                getObjectHelper().create(pWFRequestRecordModel);
                isSuccess = true;
            }
            catch (PersistenceException e)
            {
                log.error(e);
                isSuccess = false;
                throw new DAOException(e);
            }
            return isSuccess;
        }

    /**
     * Find the last WFRequestRecordModel of all stored records.
     * @return
     * @throws DAOException
     */
    public WFRequestRecordModel findWFRequestRecord() throws DAOException
        {
            // No query is run until the try block; with no stored records the loop never runs and
            // null is returned.
            Collection tWFServerCollection = null;
            WFRequestRecordModel tWFRequestRecordModel = null;
            String tOQL = "select o from " + WFRequestRecordModel.class.getName();
            try
            {
                // Loads every stored record and keeps whichever the iterator yields last; the
                // query has no order clause, so "last" follows the collection's iteration order.
                tWFServerCollection = getObjectHelper().findCollection(tOQL);
                Iterator it = tWFServerCollection.iterator();
                while (it.hasNext())
                {
                    tWFRequestRecordModel = (WFRequestRecordModel)it.next();
                }
            }
            catch (PersistenceException ex)
            {
                throw new DAOException(ex);
            }
            return tWFRequestRecordModel;
        }

    /**
     * Delete WFRequestRecordModel by OID.
     * @param pOID
     * @return
     * @throws DAOException
     */
    public boolean deleteWFRequestRecord(String pOID) throws DAOException
        {
            boolean isSuccess = false;
            try
            {
                getObjectHelper().remove(WFRequestRecordModel.class,pOID);
                isSuccess = true;

            }
            catch (PersistenceException e)
            {
                log.error(e);
                isSuccess = false;
                throw new DAOException(e);
            }
            return isSuccess;
        }

    /**
     * Update WFRequestRecordModel.
     * @param pOID
     * @param pProcessInstanceOID
     * @param pCreateTime
     * @return
     * @throws DAOException
     */
    public boolean updateWFRequestRecord(String pOID, String pProcessInstanceOID,
            String pCreateTime) throws DAOException
        {
            boolean isSuccess = false;
            // The lookup runs before any lock is taken, and its DAOException propagates unchanged.
            WFRequestRecordModel tWFRequestRecordModel = findWFRequestRecordByOID(pOID);
            // lock this object to be updated
            try
            {
                // The record is locked for writing before its fields change; if locking fails the
                // exception is thrown and nothing is modified.
                getObjectHelper().lock(tWFRequestRecordModel, LockType.WRITE);
                isSuccess = true;
            }
            catch (PersistenceException ex)
            {
                log.error(ex);
                isSuccess = false;
                throw new DAOException(ex);
            }

            tWFRequestRecordModel.setProcessInstanceOID(pProcessInstanceOID);
            // The create time is stamped with the current system clock in milliseconds.
            Calendar tCalendar = Calendar.getInstance();
            tWFRequestRecordModel.setCreateTime(new Timestamp(tCalendar.getTimeInMillis()));
            // Always true at this point, because every failure path above throws.
            return isSuccess;
        }

    /**
     * Find WFRequestRecordModel by OID.
     * @param pOID
     * @return
     * @throws DAOException
     */
    public WFRequestRecordModel findWFRequestRecordByOID(String pOID) throws DAOException
        {
            WFRequestRecordModel tWFRequestRecordModel = null;
            try
            {
                // Read without a lock; any exception, unchecked ones included, is logged and
                // wrapped in DAOException.
                tWFRequestRecordModel = (WFRequestRecordModel)getObjectHelper().findByPrimaryKey
                        (WFRequestRecordModel.class, pOID, LockType.NOLOCK);
            }
            catch (Exception ex)
            {
                log.error(ex);
                throw new DAOException(ex);
            }
            return tWFRequestRecordModel;
        }

    /**
     * Find WFRequestRecordModel by Process Instance OID
     * 
     * @param pProcessInstanceOID instance OID of process engine
     * @return WFRequestRecordModel
     */
    public WFRequestRecordModel findWFRequestRecordByProcessInstanceOID(
            String pProcessInstanceOID) throws DAOException, NotFoundException
        {
            WFRequestRecordModel tWFRequestRecordModel = null;
            // A double quote would end the quoted literal in the OQL below, so such a value is
            // reported as not found without querying.
            if (containsQuote(pProcessInstanceOID))
            {
                throw new NotFoundException("WFRequestRecordModel(ProcessInstanceOID:"
                        + pProcessInstanceOID + ") cannot be found.");
            }
            String tOQL = "select o from "
                    + WFRequestRecordModel.class.getName()
                    + " where " + "processInstanceOID = \"" + pProcessInstanceOID + "\"";
            try
            {
                // ObjectNotFoundException is caught separately from PersistenceException: no match
                // becomes a logged NotFoundException, while other persistence errors become
                // DAOException without logging.
                tWFRequestRecordModel = (WFRequestRecordModel)getObjectHelper().findSingleton(
                        tOQL, LockType.NOLOCK);
            } catch (PersistenceException ex)
            {
                throw new DAOException(ex);
            } catch (ObjectNotFoundException ex)
            {
                String tErrMsg = "WFRequestRecordModel(ProcessInstanceOID:"
                        + pProcessInstanceOID + ") cannot be found.";
                log.error(tErrMsg, ex);
                throw new NotFoundException(tErrMsg);
            }
            return tWFRequestRecordModel;
        }

    /**
     * Method to find WFRequestRecordModel via source form key
     * */
    public WFRequestRecordModel findWFRequestRecordBySourceFormKey(
            String pSourceFormKey)
    {
        WFRequestRecordModel tWFRequestRecordModel = null;
        // The string is built before the quote check but used only after it passes; matches are
        // ordered by createTime descending, newest first.
        String tOQL = "select o from " + WFRequestRecordModel.class.getName() 
                    + " where sourceFormKey = \"" + pSourceFormKey 
                    + "\" order by createTime desc";
        // A value containing a quote gets the same result as no match: a warning and null.
        if (containsQuote(pSourceFormKey))
        {
            log.warn("Can not find object , method:findWFRequestRecordBySourceFormKey, key:" + pSourceFormKey);
            return null;
        }
        try
        {
            //Get single record from database
            tWFRequestRecordModel = (WFRequestRecordModel)getObjectHelper().findSingleton(tOQL,LockType.NOLOCK);
        } catch (ObjectNotFoundException e)
        {
            // No match is not rethrown; the result stays null.
            log.warn("Can not find object , method:findWFRequestRecordBySourceFormKey, key:" + pSourceFormKey);
        } catch (PersistenceException e)
        {
            log.error(e);
            // Wrapped in an unchecked exception, so this method declares no throws clause.
            throw new IllegalStateException(e);
        }
        return tWFRequestRecordModel;
    }

    /* (non-Javadoc)
     * @see com.welrivel.nana.services.dao.IWFRequestRecordDAO#findWFRequestRecordWithSourceFormKeyByCompany(java.lang.String, java.lang.String, java.lang.String)
     */
    public WFRequestRecordModel findWFRequestRecordWithSourceFormKeyByCompany(
            String pCompanyId, String pProgramId, String pSourceFormKey)
    {
        WFRequestRecordModel tWFRequestRecordModel = null;
        String tOQL = "select o from " + 
                        WFRequestRecordModel.class.getName() + " where sourceFormKey = \"" + pSourceFormKey 
                        + "\" and organizationId = \""+pCompanyId+"\" and formId = \""+pProgramId+"\" order by createTime desc";
        // If any of the three values contains a quote, null is returned; the warning shows only
        // the source form key.
        if (containsQuote(pCompanyId) || containsQuote(pProgramId) || containsQuote(pSourceFormKey))
        {
            log.warn("Can not find object , method:findWFRequestRecordBySourceFormKey, key:" + pSourceFormKey);
            return null;
        }
        try
        {
            //Get single record from database
            tWFRequestRecordModel = (WFRequestRecordModel)getObjectHelper().findSingleton(tOQL,LockType.NOLOCK);
        } catch (ObjectNotFoundException e)
        {
            log.warn("Can not find object , method:findWFRequestRecordBySourceFormKey, key:" + pSourceFormKey);
        } catch (PersistenceException e)
        {
            log.error(e);
            throw new IllegalStateException(e);
        }
        return tWFRequestRecordModel;
    }

    private static boolean containsQuote(String pValue)
        {
            // Null counts as quote-free. Example: a value of A"B gives indexOf 1, so true; AB
            // gives -1, so false.
            return pValue != null && pValue.indexOf('"') >= 0;
        }

    private  PersistentObjectHelper getObjectHelper()
        {
        	// Created on the first call and reused afterwards.
        	if ( objectHelper == null )
        		objectHelper = new PersistentObjectHelper();
            return objectHelper;
        }
}
