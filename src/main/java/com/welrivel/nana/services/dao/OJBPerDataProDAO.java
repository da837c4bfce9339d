/*
 * Creates, deletes, updates and lists personal data protection settings (PerDataPro) through a
 * PersistentObjectHelper made on first use. Listing goes through PerDataProCacheSingletonMap: a
 * non-empty cached list is returned as is; otherwise all rows are queried, sorted and loaded into
 * the cache. Updates load the stored instance by OID, write-lock it and copy the caller's fields
 * onto it. In the add, delete and lookup calls, any exception is logged and rethrown as
 * DAOException whatever its type.
 */
package com.welrivel.nana.services.dao;

import com.welrivel.nana.domain.personalDataProtection.PerDataPro;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Description: The implementation class of IPerDataProDAO
 **/
public class OJBPerDataProDAO implements IPerDataProDAO{
    /** Logger */
    private static final NaNaLog log = NaNaLogFactory.getLog(OJBPerDataProDAO.class);
    
    /** Helper for persisting objects, created lazily. */
    private PersistentObjectHelper objectHelper = null;
    
    /**
     * <p><b>Description:</b>
     * <p>Create a new PerDataPro. 
     * <p>
     * @param pPerDataPro
     * @throws DAOException
     */
    public void addPerDataPro(PerDataPro pPerDataPro) throws DAOException {    	
        //Create PerDataPro
		try {
			// Besides PersistenceException, any other exception from create is also logged and
			// wrapped, so callers of this method only see DAOException.
			getObjectHelper().create(pPerDataPro);
		} catch (PersistenceException e) {
			log.error(e);
			throw new DAOException(e);
		} catch (Exception e) {
			log.error(e);
			throw new DAOException(e);
		}
    }
    
    /**
     * <p><b>Description:</b>
     * <p>Delete a PerDataPro.
     * <p>
     * @param pOID
     * @throws DAOException
     */
    public void deletePerDataPro(String pOID) throws DAOException {
    	try {
			// Removal is by class and OID. As in add, every exception type is logged and wrapped
			// in DAOException.
			getObjectHelper().remove(PerDataPro.class, pOID);
		} catch (PersistenceException e) {
			log.error(e);
			throw new DAOException(e);
		} catch (Exception e) {
			log.error(e);
			throw new DAOException(e);
		}
	}
    
    /**
     * <p><b>Description:</b>
     * <p>Update a PerDataPro.
     * <p>
     * @param pPerDataPro
     * @throws DAOException
     */
    public void updatePerDataPro(PerDataPro pPerDataPro) throws DAOException {
        
        //Retrieve the corresponding PerDataPro instance from data store.
        PerDataPro tPerDataPro = findPerDataProByOID(pPerDataPro.getOID());
        //Acquire write lock for the PerDataPro instance before changing it.
        try {
            getObjectHelper().lock(tPerDataPro, LockType.WRITE);
        } catch (PersistenceException ex) {
            log.error(ex);
            throw new DAOException(ex);
        } catch (Exception e) {
            log.error(e);
            throw new DAOException(e);
        } 
        
        // Fields are set only after the write lock succeeds. The default name and the Traditional
        // Chinese, Simplified Chinese and US names are copied one by one, and only these three
        // locale names are copied.
        tPerDataPro.setPerDataProName(pPerDataPro.getPerDataProName());
        tPerDataPro.setPerDataProname(
                Locale.TRADITIONAL_CHINESE, 
                pPerDataPro.getPerDataProName(Locale.TRADITIONAL_CHINESE));
        tPerDataPro.setPerDataProname(
                Locale.SIMPLIFIED_CHINESE, 
                pPerDataPro.getPerDataProName(Locale.SIMPLIFIED_CHINESE));
        tPerDataPro.setPerDataProname(
                Locale.US, 
                pPerDataPro.getPerDataProName(Locale.US));   
        // Type, mask start and end positions, mask count and symbol, and modification time and
        // user complete the copy; the OID itself is not changed.
        tPerDataPro.setTypeId(pPerDataPro.getTypeId());
        tPerDataPro.setMaskStartingPos(pPerDataPro.getMaskStartingPos());
        tPerDataPro.setMaskEndPos(pPerDataPro.getMaskEndPos());
        tPerDataPro.setMaskNum(pPerDataPro.getMaskNum());
        tPerDataPro.setMaskSymbol(pPerDataPro.getMaskSymbol());
        tPerDataPro.setModifiedTime(pPerDataPro.getModifiedTime());
        tPerDataPro.setModifiedUserOID(pPerDataPro.getModifiedUserOID());
    }
    
    /**
     * <p><b>Description:</b>
     * <p>Find a PerDataPro instance by its OID.
     * <p>
     * @param pOID
     * @return the PerDataPro instance by its OID
     * @throws DAOException
     */
    private PerDataPro findPerDataProByOID(String pOID) throws DAOException {
    	PerDataPro tPerDataPro = null;
    	try {
    		// Any exception the lookup raises, such as ObjectNotFoundException, becomes
    		// DAOException, so updatePerDataPro stops before locking when the OID is unknown.
    		tPerDataPro = (PerDataPro)getObjectHelper().findByPrimaryKey(PerDataPro.class, pOID, LockType.NOLOCK);
        } catch (Exception ex) {
            log.error(ex);
            throw new DAOException(ex);
        } 
    	return tPerDataPro;
    }
    
    /**
     * <p><b>Description:</b>
     * <p>list PerDataPro from local cache or data store.
     * <p>
     * @return sorted PerDataPro list
     * @throws DAOException
     */
	@SuppressWarnings("unchecked")
	public List<PerDataPro> listAll() throws DAOException {
		try {
			// An empty cached list is treated as not loaded, so when the store holds no rows every
			// call queries again.
			List<PerDataPro> tPerDataProList = PerDataProCacheSingletonMap.getInstance().monitorCache();
			if (!tPerDataProList.isEmpty()) {
				log.debug("listAll() PerDataPro cache has data , return cache");
				return tPerDataProList;
			}

			StringBuilder tOQL = new StringBuilder("select o from ")
					.append(PerDataPro.class.getName());
			if (log.isDebugEnabled()) {
				log.debug("Start to listAll():" + tOQL);
			}
			Collection tCol = getObjectHelper().findCollection(tOQL.toString());
			List tList = new ArrayList(tCol);
			// Sorting uses the elements' natural ordering, so the order of the returned and cached
			// list comes from PerDataPro's compareTo. The sorted list is then handed to the cache
			// for later calls.
			Collections.sort(tList);
			PerDataProCacheSingletonMap.getInstance().putAllPerDataProFromList(tList);
			if (log.isDebugEnabled()) {
				log.debug("Finish to listAll().");
			}
			return tList;
		} catch (SystemException e) {
			log.error(e);
			throw new DAOException(e);
		} catch (PersistenceException e) {
			log.error(e);
			throw new DAOException(e);
		}
	}
    
    /**
     * Creates the helper on first use and reuses it afterwards.
     */
    private PersistentObjectHelper getObjectHelper(){
        if(objectHelper==null){
            objectHelper = new PersistentObjectHelper();
        }
        return objectHelper;
    }
}
