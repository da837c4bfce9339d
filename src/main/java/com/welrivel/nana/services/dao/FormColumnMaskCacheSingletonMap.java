package com.welrivel.nana.services.dao;

import com.welrivel.nana.domain.personalDataProtection.FormColumnMask;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * just a Map implementation as a sinleton. 
 * NOT support cluster environment.
 */
public class FormColumnMaskCacheSingletonMap {
    
    private static final NaNaLog log = NaNaLogFactory.getLog(FormColumnMaskCacheSingletonMap.class);

    ////////////////////////////////////////////////////////////////////
    //begin of singleton pattern
    ////////////////////////////////////////////////////////////////////
    private static volatile FormColumnMaskCacheSingletonMap instance = null;

    /**
     * return singleton instance; 
     * @return FormColumnMaskCacheSingletonMap
     */
    public static final FormColumnMaskCacheSingletonMap getInstance() {

        if (instance == null) {
            synchronized(FormColumnMaskCacheSingletonMap.class) {

                if (instance == null) {

                    instance = new FormColumnMaskCacheSingletonMap();
                }
            }
        }

        return instance;
    }

    /**
     * this class should be a singleton. It is private constructor here.
     */
    private FormColumnMaskCacheSingletonMap() {
    	
    }
    
    //form id -> map of FormColumnMask entries for that form
    private Map<String, Map> defKeyCache = new LinkedHashMap<String, Map>();
    
    
    /**
     * clear cache.
     */
    public synchronized void clearCache() {
        defKeyCache.clear();
        
        if (log.isDebugEnabled()) {
            log.debug("FormColumnMaskCacheSingletonMap Cache cleared.");
        }
    }
    
    /**
     * whether the cache holds no form at all.
     * @return true if nothing is cached
     */
    public synchronized boolean isEmpty(){
    	return defKeyCache.isEmpty();
    }
    
    /**
     * True only when the form id has never been put. A form id stored with an empty map counts as
     * present.
     */
    public synchronized boolean isEmptyForFormId(final String pFormId){
    	return !defKeyCache.containsKey(pFormId);
    }
    
    @SuppressWarnings("unchecked")
	public synchronized FormColumnMask findFormColumnMaskForFormId(final String pFormId,final String pKey){
    	if (isEmptyForFormId(pFormId)){
    		return null;
    	}
    	Map tFormColumnMaskMap = defKeyCache.get(pFormId);
    	if (tFormColumnMaskMap != null){
    		return (FormColumnMask)tFormColumnMaskMap.get(pKey);
    	}
    	return null;
    }
    
	
    /**
     * put the FormColumnMask map of a form id to this cache
     * 
     * @param pFormId
     * @param pMap
     */
    public synchronized void putToCacheFromFormId(String pFormId,Map pMap) {
        // Replaces any map already held for pFormId. The caller's map is stored as given.
        defKeyCache.put(pFormId, pMap);
        if (log.isDebugEnabled()) {
            log.debug("put all FormColumnMask to cache in FormId :" + pFormId);
            
        }
    }
   
}
