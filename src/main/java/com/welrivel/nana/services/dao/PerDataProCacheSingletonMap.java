/*
 * Keeps one process-wide in-memory cache of PerDataPro objects, keyed by OID and kept in insertion
 * order. The instance is created lazily by getInstance. All lookup and mutating methods are
 * synchronized on that instance, so threads share one map. Lookups return the cached objects
 * themselves, while monitorCache returns copies made through cloneDef. putAllPerDataProFromList
 * replaces the whole content with a list.
 */
package com.welrivel.nana.services.dao;

import com.welrivel.nana.domain.personalDataProtection.PerDataPro;
import com.welrivel.nana.util.BeanUtil;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PerDataProCacheSingletonMap {

	 private static final NaNaLog log = NaNaLogFactory
	    .getLog(PerDataProCacheSingletonMap.class);
	
    /**
     * volatile supports the double-checked locking in getInstance: the outer check skips locking
     * once the instance exists, and the inner check stops two threads that both saw null from each
     * creating one.
     */
    private static volatile PerDataProCacheSingletonMap instance = null;
    
    public static final PerDataProCacheSingletonMap getInstance(){
        
        if(instance == null) {

            synchronized(PerDataProCacheSingletonMap.class){
                if(instance == null) {
                    instance=new PerDataProCacheSingletonMap();
                }
            }
        }
        return instance;
    }
    
    /**
     * Keyed by getOID(); LinkedHashMap keeps entries in first-insertion order, which
     * findPerDataProByID and monitorCache follow.
     */
    private Map<String,PerDataPro> defKeyCache = new LinkedHashMap<String,PerDataPro>();
	//Constructor
	private PerDataProCacheSingletonMap()
	{
				
	}
	
	
	/**
	 * Direct map lookup by OID; returns null when absent.
	 */
	public synchronized PerDataPro findPerDataProByOID(String pOID){
		
		PerDataPro tPerDataPro = defKeyCache.get(pOID);
		
        if(log.isDebugEnabled()){
            if(tPerDataPro != null){
                log.debug(" Found a PerDataPro in Cache:" + tPerDataPro.getOID());
            }else{
                log.debug(" PerDataPro not in Cache:" + pOID);
            }
        }
		return tPerDataPro;
	}
	
	/**
	 * Linear scan over a snapshot of the values in insertion order; the first entry whose id
	 * equals pId wins, and an empty cache or no match returns null.
	 */
	public synchronized PerDataPro findPerDataProByID(String pId)
	{
	    PerDataPro tPerDataPro = null;
	    if(!defKeyCache.isEmpty()){
		    PerDataPro[] tAry = new PerDataPro[0];
	        tAry = defKeyCache.values().toArray(tAry);
	        for(PerDataPro tDef : tAry){
	            if(tDef.getId().equals(pId)){
	            	tPerDataPro = tDef;
	                break;
	            }
	        }
	    }	    
		return tPerDataPro;
	}
	
	public synchronized void clearCache()
	{
		defKeyCache.clear();
        if(log.isDebugEnabled()){
            log.debug("PerDataPro Cache cleared.");
        }
	}

	public synchronized void putToCache(PerDataPro pPerDataPro)
	{			
		// An entry with the same OID replaces the earlier value.
		defKeyCache.put(pPerDataPro.getOID(), pPerDataPro);
        if(log.isDebugEnabled()){
            log.debug("put a PerDataPro in Cache:"+pPerDataPro.getOID());
        }
	}	
	
	/**
	 * Clears first, so after the call the cache holds exactly the list's entries; an empty list
	 * leaves it empty.
	 */
	public synchronized void putAllPerDataProFromList(List<PerDataPro> tPerDataProList){
		// clear the cache first
		defKeyCache.clear();
		
		// put into the cache
		for(int i = 0; i < tPerDataProList.size(); i++){
			// putToCache synchronizes on the same instance; Java locks are reentrant, so this
			// nested call does not block. If two elements share an OID, the later value wins but
			// keeps the earlier one's position.
			putToCache(tPerDataProList.get(i));
		}
	}

	
	 public boolean isEmpty()
     {
         return defKeyCache.isEmpty();
     }	
	 
	public synchronized void removePerDataProCache(String pOID){
		removePerDataProCacheInner(pOID);
	}
	
	/**
	 * Called only from the synchronized removePerDataProCache, which holds the lock; the removed
	 * entry, or null, is returned but the wrapper discards it.
	 */
	private PerDataPro removePerDataProCacheInner(String pOID){
		
        if(log.isDebugEnabled()){
        	log.debug(" Remove a PerDataPro from Cache:" + pOID);
        }
			
        return defKeyCache.remove(pOID);
	}
	
	public synchronized List<PerDataPro> monitorCache() throws SystemException {

        List<PerDataPro> tRtn = new ArrayList<PerDataPro>();
        // return clones so callers never share the cached objects
        PerDataPro[] tAry = new PerDataPro[0];
        tAry = defKeyCache.values().toArray(tAry);
        
        // Taken once and used only in the debug message.
        long tNow = System.currentTimeMillis();

        for(PerDataPro tDef : tAry){
            tRtn.add(cloneDef(tDef));
        }
        
        if(log.isDebugEnabled()){
            StringBuilder tMsg = new StringBuilder("------ Monitor PerDataPro In Cache size:").append(tRtn.size()).append(", time:").append( new Date(tNow));
            log.debug(tMsg);
        }
        return tRtn;
	}
	
	 /**
     * Return a new PerDataPro Object as different from pDef, 
     * although the value of all properties are the same.
     * @param pDef
     * @return
     */
	public PerDataPro cloneDef(PerDataPro pDef) throws SystemException {
        // Null passes through; otherwise a new object comes from cloneNestObject, called with an
        // empty property-name list. This method does not read or change the cache.
        if (pDef == null) {
            return null;
        } else {
            List tPropertyNames = new ArrayList();            
            BeanUtil tBeanUtil = new BeanUtil();
            PerDataPro tNewPerDataProDef = (PerDataPro)tBeanUtil
                    .cloneNestObject(pDef, tPropertyNames);
            return tNewPerDataProDef;                
        }
    }
}
