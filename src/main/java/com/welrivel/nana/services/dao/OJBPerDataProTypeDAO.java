/*
 * Creates, deletes and lists personal data protection types, keeping
 * PerDataProTypeCacheSingletonMap in step with the store. Add and delete change the store first
 * and touch the cache only after that call returns, so a PersistenceException leaves the cache
 * untouched. listAll serves a non-empty cached list directly; otherwise it loads, sorts and caches
 * all rows.
 */
package com.welrivel.nana.services.dao;

import com.welrivel.nana.domain.personalDataProtection.PerDataProType;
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

/**
 * Description: The implementation class of IPerDataProTypeDAO
 **/

public class OJBPerDataProTypeDAO implements IPerDataProTypeDAO{
    /** Logger */
    private static final NaNaLog log = NaNaLogFactory.getLog(OJBPerDataProTypeDAO.class);
    
    /** Helper for persisting objects, created lazily. */
    private PersistentObjectHelper objectHelper = null; 

    /**
	 * <p><b>Description:</b>
	 * <p>Create a new PerDataProType.
     * <p>
     * @param pPerDataProType the PerDataProType instance to be created 
     * @throws DAOException
     */
	 public void addPerDataProType(PerDataProType pPerDataProType) throws DAOException {        
	        //Create PerDataProType
			try {
				// The same pPerDataProType instance passed to create is the one put into the
				// cache.
				getObjectHelper().create(pPerDataProType);
				PerDataProTypeCacheSingletonMap.getInstance().putToCache(pPerDataProType);
			} catch (PersistenceException e) {
				log.error(e);
				throw new DAOException(e);
			} 
	    }
    
    /**
     * <p><b>Description:</b>
     * <p>Delete a PerDataProType.
     * <p>
     * @param pOID
     * @throws DAOException
     */
    public void deletePerDataProType(String pOID) throws DAOException {
    	try {
			getObjectHelper().remove(PerDataProType.class, pOID);
			// The cache entry is removed by the same OID used for the store removal.
			PerDataProTypeCacheSingletonMap.getInstance().removePerDataProTypeCache(pOID);
		} catch (PersistenceException e) {
			log.error(e);
			throw new DAOException(e);
		} 
	}
    
    /**
     * <p><b>Description:</b>
     * <p>list PerDataProType from local cache or data store.
     * <p>
     * @return sorted PerDataProType list
     * @throws DAOException
     */
	@SuppressWarnings("unchecked")
	public List<PerDataProType> listAll() throws DAOException {
		try {
			// An empty cached list counts as not loaded, so when no types are stored each call
			// runs the query again.
			List<PerDataProType> tPerDataProTypeList = PerDataProTypeCacheSingletonMap.getInstance().monitorCache();
			if (!tPerDataProTypeList.isEmpty()) {
				log.debug("listAll() PerDataProType cache has data , return cache");
				return tPerDataProTypeList;
			}

			// The query names the entity class with no filter, so every stored type is fetched.
			StringBuilder tOQL = new StringBuilder("select o from ")
					.append(PerDataProType.class.getName());
			if (log.isDebugEnabled()) {
				log.debug("Start to listAll():" + tOQL);
			}
			Collection tCol = getObjectHelper().findCollection(tOQL.toString());
			List tList = new ArrayList(tCol);
			// Rows are sorted by PerDataProType's natural ordering before the list is passed to
			// the cache.
			Collections.sort(tList);
			PerDataProTypeCacheSingletonMap.getInstance().putAllPerDataProTypeFromList(tList);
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
     * Creates the helper on first use; later calls return the same instance.
     */
    private PersistentObjectHelper getObjectHelper(){
        if(objectHelper == null){
            objectHelper = new PersistentObjectHelper();
        }
        return objectHelper;
    }
}
