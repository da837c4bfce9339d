/*
 * Reads and maintains process instance levels (PrsInsLvl), each identified by an OID and carrying
 * a numeric level value. Lookups go by OID or by level value. getAllPrsInstLvl returns a sorted
 * list and, when the store is empty, seeds it with PrsInsLvl.getDefaultLvls() through update.
 * update walks a collection and creates, merges or removes each level according to its new,
 * altered and deleted flags. Before each create or merge it calls isDuplicate, which refuses a
 * level value already held by another stored level.
 */
package com.welrivel.nana.services.dao;

import com.welrivel.nana.domain.workflow_engine.PrsInsLvl;
import com.welrivel.nana.persistence.DirtyObjectException;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * DAO to process the data access for ProcessInstanceLevel.
 * 
 */
public class OJBPrsInsLvlDAO implements IPrsInsLvlDAO {

    private static final NaNaLog log = NaNaLogFactory.getLog(OJBPrsInsLvlDAO.class);

    private PersistentObjectHelper objectHelper = null;

    /**
     * Constructor of this class.
     */
    public OJBPrsInsLvlDAO() {
        super();
    }

    /**
     * Lazy initialization for {@link #objectHelper}.
     * 
     * @return objectHelper.
     */
    private PersistentObjectHelper getObjectHelper() {
        if (objectHelper == null) {
            objectHelper = new PersistentObjectHelper();
        }
        return objectHelper;
    }

    /**
     * @see com.welrivel.nana.services.dao.IPrsInsLvlDAO#findLvlByPK(java.lang.String)
     */
    public PrsInsLvl findLvlByPK(String pOID) throws DAOException {
        try {
            if (log.isDebugEnabled()) {
                log.debug("Start to findLvlByPK(String), OID:" + pOID);
            }
            // Both a missing OID and other persistence failures become DAOException; only the
            // message tells them apart.
            PrsInsLvl tResult = (PrsInsLvl) getObjectHelper().findByPrimaryKey(PrsInsLvl.class, pOID, LockType.NOLOCK);
            if (log.isDebugEnabled()) {
                log.debug("Finish to findLvlByPK(String):" + tResult);
            }
            return tResult;
        } catch (ObjectNotFoundException e) {
            throw new DAOException("PrsInsLvl Not Found, OID:" + pOID, e);
        } catch (PersistenceException e) {
            throw new DAOException("Fail to find PrsInsLvl by OID:" + pOID, e);
        }
    }

    /**
     * @see com.welrivel.nana.services.dao.IPrsInsLvlDAO#findLvlByValue(int)
     */
    public PrsInsLvl findLvlByValue(int pValue) throws DAOException {
        // The int is appended directly into the OQL, so value 3 gives "... where lvlValue = 3".
        String tOQL = "select o from " + PrsInsLvl.class.getName() + " where lvlValue = " + pValue;
        if(log.isDebugEnabled()){
            log.debug("Start to findLvlByValue(int):"+tOQL);
        }
        try {
            PrsInsLvl tResult = (PrsInsLvl)getObjectHelper().findSingleton(tOQL, LockType.NOLOCK);
            if(log.isDebugEnabled()){
                log.debug("Finish to findLvlByValue(int):"+ tResult);
            }
            return tResult;
        } catch (ObjectNotFoundException e) {
            // Unlike findLvlByPK, no match here returns null instead of throwing, so callers must
            // check for null.
            return null;
        } catch (PersistenceException e) {
            throw new DAOException("Fail to find PrsInsLvl by Level Value:"+pValue+", OQL:"+ tOQL, e);
        }
    }

    /**
     * @see com.welrivel.nana.services.dao.IPrsInsLvlDAO#getAllPrsInstLvl()
     */
    public List getAllPrsInstLvl() throws DAOException {
        StringBuilder tOQL = new StringBuilder("select o from " + PrsInsLvl.class.getName());
        if(log.isDebugEnabled()){
            log.debug("Start to getAllPrsInstLvl():"+tOQL);
        }
        try {
            Collection tCol = getObjectHelper().findCollection(tOQL.toString());
            // An empty result triggers seeding: the default levels are passed to update, which
            // creates those it sees as new.
            if(tCol.size()<=0){
                try{
                    if(log.isInfoEnabled()){
                        log.info( "There are no ProcessInstanceLevel exist in DB, we try to create default data.");
                    }
                    tCol = PrsInsLvl.getDefaultLvls();
                    update(tCol);
                    if(log.isInfoEnabled()){
                        log.info("Create default ProcessInstanceLevel data success:" + tCol);
                    }
                }catch(Exception e){
                    // Any failure while seeding, including a duplicate or create error from
                    // update, is swallowed and an empty list is returned. The stack trace is
                    // logged only when debug is enabled; otherwise a plain warning is logged.
                    tCol = new ArrayList();
                    if(log.isDebugEnabled()){
                        log.warn( "Create default ProcessInstanceLevel data failed, we return empty list." , e);
                    }else if(log.isWarnEnabled()){
                        log.warn( "Create default ProcessInstanceLevel data failed, we return empty list." );
                    }
                }
            }
            // The result is copied into a new list and sorted by PrsInsLvl's natural ordering, so
            // the helper's collection is not reordered.
            List tList = new ArrayList();
            tList.addAll(tCol);
            Collections.sort(tList);
            if(log.isDebugEnabled()){
                log.debug("Finish to getAllPrsInstLvl().");
            }
            return tList;
        } catch (PersistenceException e) {
            throw new DAOException( "Error while getAllPrsInsLevel(), message:" + e.getMessage() , e);
        }
    }

    /**
     * @see com.welrivel.nana.services.dao.IPrsInsLvlDAO#isDuplicate(com.welrivel.nana.domain.workflow_engine.PrsInsLvl, boolean)
     */
    public boolean isDuplicate(PrsInsLvl pLvl, boolean isForNewInstance) throws DAOException {
        // A null level is never a duplicate.
        if (pLvl == null) {
            return false;
        }
        String tOQL = "select o from " + PrsInsLvl.class.getName() + " where lvlValue =" + pLvl.getLvlValue();
        if (log.isDebugEnabled()) {
            log.debug("Start to check isDuplicate(PrsInsLvl, boolean):" + tOQL);
        }
        try {
            // All stored rows with the same level value are fetched. isForNewInstance decides
            // whether a row carrying the caller's own OID still counts.
            Collection tResult = getObjectHelper().findCollection(tOQL);
            boolean tResultB = false;
            if (tResult != null) {
                Iterator tIt = tResult.iterator();
                while (tIt.hasNext()) {
                    Object tObj = tIt.next();
                    // A row counts as a duplicate when checking a new instance, when it is not a
                    // PrsInsLvl, when pLvl has no OID, or when its OID differs from pLvl's.
                    // Example: editing pLvl with OID A and value 3, a stored row A with value 3 is
                    // skipped, while a stored row B with value 3 returns true.
                    if (isForNewInstance || !(tObj instanceof PrsInsLvl)
                            || pLvl.getOID() == null
                            || !pLvl.getOID().equals(((PrsInsLvl) tObj).getOID())) {
                        tResultB = true;
                        break;
                    }
                }
            }
            if(log.isDebugEnabled()){
                log.debug("Check isDuplicate(PrsInsLvl, boolean) for:"+pLvl+" finished, result:"+tResultB);
            }
            return tResultB;
        } catch (PersistenceException e) {
            throw new DAOException( "Fail to check duplicate for PrsInsLvl:"+pLvl+", OQL:"+ tOQL , e);
        }
    }

    /**
     * @see com.welrivel.nana.services.dao.IPrsInsLvlDAO#update(java.util.Collection)
     */
    public void update(Collection pLvlList) throws DAOException{
        // A null collection is ignored, and elements that are not PrsInsLvl are skipped silently.
        if(pLvlList==null){
            return ;
        }
        if(log.isDebugEnabled()){
            log.debug("Start to update(Collection):" + pLvlList);
        }
        Iterator it = pLvlList.iterator();
        // Elements are processed in iteration order, and the first failure throws out of the loop.
        // Earlier elements in the collection have already been passed to the helper by then.
        while(it.hasNext()){
            Object tObj = it.next();
            if(tObj instanceof PrsInsLvl){
                PrsInsLvl tLvl = (PrsInsLvl)tObj;
                // A blank or null OID, or the isNew flag, marks a level for creation. The
                // duplicate check then treats any stored row with the same value as a clash.
                if(tLvl.getOID()==null || tLvl.getOID().trim().length()<=0 || tLvl.isNew()){
                    if(log.isDebugEnabled()){
                        log.debug(" create new ProcessInstanceLevel:"+pLvlList);
                    }
                    if(isDuplicate(tLvl, true)){
                        throw new DAOException("PrsInsLvl:"+ tLvl + " is duplicate.");
                    }
                    try{
                        getObjectHelper().create(tLvl);
                    }catch(PersistenceException e){
                        throw new DAOException("Fail to create PrsInsLvl:"+tLvl, e);
                    }
                }else{
                    // For an existing level, altered is tested before deleted. A level flagged
                    // both is merged, not removed, and one flagged neither is left alone.
                    if(tLvl.isAltered()){
                        if(log.isDebugEnabled()){
                            log.debug(" update ProcessInstanceLevel:"+pLvlList);
                        }
                        if(isDuplicate(tLvl, false)){
                            throw new DAOException("PrsInsLvl:"+ tLvl + " is duplicate.");
                        }
                        try{
                            // The stored copy is loaded under a write lock and merged with the
                            // caller's level through mergeObject. A missing OID, a persistence
                            // error and a DirtyObjectException each get their own DAOException
                            // message.
                            PrsInsLvl tLvlInDB = (PrsInsLvl) getObjectHelper().findByPrimaryKey(PrsInsLvl.class, tLvl.getOID(), LockType.WRITE);
                            getObjectHelper().mergeObject(tLvl, tLvlInDB);
                        }catch(ObjectNotFoundException e){
                            throw new DAOException("Fail to update PrsInsLvl:"+tLvl+", can not found object in DB by OID:"+ tLvl.getOID() , e);
                        }catch(PersistenceException e){
                            throw new DAOException("Fail to update PrsInsLvl:"+ tLvl , e);
                        }catch(DirtyObjectException e){
                            throw new DAOException("Fail to update PrsInsLvl:"+ tLvl + ", object is Dirty." , e);
                        }
                    }else if(tLvl.isDeleted()){
                        if(log.isDebugEnabled()){
                            log.debug(" delete ProcessInstanceLevel:"+pLvlList);
                        }
                        try{
                            // Deletion goes by class and OID without a duplicate check.
                            getObjectHelper().remove(PrsInsLvl.class, tLvl.getOID());
                        }catch(PersistenceException e){
                            throw new DAOException("Fail to delete PrsInsLvl:"+tLvl, e);
                        }
                    }
                }
            }
        }
        if(log.isDebugEnabled()){
            log.debug("Finish to update(Collection):"+ pLvlList);
        }
    }

}
