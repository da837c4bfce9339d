/*
 * Keeps one process-wide in-memory cache of PerDataProType objects, keyed by id and kept in
 * insertion order. The instance is created lazily with double-checked locking on a volatile field.
 * Lookups, puts, removal, clearing and monitoring are synchronized on the instance.
 * findPerDataProTypeById returns the cached object itself, while monitorCache hands out copies
 * made by cloneDef. putAllPerDataProTypeFromList discards the old content before loading a list.
 */
package com.welrivel.nana.services.dao;

import com.welrivel.nana.domain.personalDataProtection.PerDataProType;
import com.welrivel.nana.util.BeanUtil;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
PerDataProType 로컬메모리 캐시 싱글톤 클래스 = uniqueKey를 이용하는 Cache를 관리한다.
 */
public class PerDataProTypeCacheSingletonMap {

     private static final NaNaLog log = NaNaLogFactory
        .getLog(PerDataProTypeCacheSingletonMap.class);
    
    /**
     * volatile lets getInstance skip the lock once the instance exists, while the second null
     * check inside the lock keeps creation to one instance.
     */
    private static volatile PerDataProTypeCacheSingletonMap instance = null;
    
    public static final PerDataProTypeCacheSingletonMap getInstance(){
        
        if(instance == null) {

            synchronized(PerDataProTypeCacheSingletonMap.class){
                if(instance == null) {
                    instance=new PerDataProTypeCacheSingletonMap();
                }
            }
        }
        return instance;
    }
    
    // id를 키로 하는 PerDataProType 캐시
    private Map<String,PerDataProType> defKeyCache = new LinkedHashMap<String,PerDataProType>();

    //Constructor
    private PerDataProTypeCacheSingletonMap()
    {
                
    }
    
    public boolean isEmpty()
    {
        return defKeyCache.isEmpty();
    }
    
    /**
     * Direct map lookup by id, since entries are keyed by getId(); returns null when absent.
     */
    public synchronized PerDataProType findPerDataProTypeById(String pID){
        
    	PerDataProType tPerDataProType = defKeyCache.get(pID);
        
        if(log.isDebugEnabled()){
            if(tPerDataProType != null){
                log.debug(" Found a PerDataProType in Cache:" + tPerDataProType.getId());
            }else{
                log.debug(" PerDataProType not in Cache:" + pID);
            }
        }
        return tPerDataProType;
    }

    public synchronized void clearCache()
    {
        defKeyCache.clear();
        if(log.isDebugEnabled()){
            log.debug("PerDataProType Cache cleared.");
        }
    }

    public synchronized void putToCache(PerDataProType pPerDataProType)
    {           
    	// An entry with the same id replaces the earlier value but keeps its original position in
    	// the map.
    	defKeyCache.put(pPerDataProType.getId(),pPerDataProType);
        if(log.isDebugEnabled()){
            log.debug(" put a PerDataProType in Cache:" + pPerDataProType.getId());
        }        
    }   
    
  	/**
  	 * Clears first, so the cache ends up holding exactly the list's entries, keyed by id; an empty
  	 * list leaves it empty.
  	 */
  	public synchronized void putAllPerDataProTypeFromList(final List<PerDataProType> pPerDataProTypeList) {
  		// clear the cache first
  		defKeyCache.clear();

  		// put Def into the cache
  		for (int i = 0; i < pPerDataProTypeList.size(); i++) {
  			PerDataProType pPerDataProTypeDef = pPerDataProTypeList.get(i);
  			// Logged for each element without the isDebugEnabled guard used elsewhere, so the
  			// message string is built on every iteration.
  			log.debug("ggy : " + pPerDataProTypeDef.getId());
  			// Reentrant call into the synchronized putToCache; for duplicate ids in the list, the
  			// later element's value wins.
  			putToCache(pPerDataProTypeList.get(i));
  		}
  	}   
    
    public synchronized void removePerDataProTypeCache(String pID){
        removePerDataProTypeCacheInner(pID);
    }
    
    /**
     * Called only from removePerDataProTypeCache, which already holds the instance lock; the
     * removed entry, or null, is returned but the wrapper ignores it.
     */
    private PerDataProType removePerDataProTypeCacheInner(String pID){
        
        if(log.isDebugEnabled()){
        	log.debug(" Remove a PerDataProType from Cache:" + pID);
        }
            
        return defKeyCache.remove(pID);
    }
    
    public synchronized List<PerDataProType> monitorCache() throws SystemException {

        List<PerDataProType> tRtn = new ArrayList<PerDataProType>();
        // return clones so callers never share the cached objects
        PerDataProType[] tAry = new PerDataProType[0];
        // Values are copied into an array first, so the loop walks a fixed snapshot in insertion
        // order.
        tAry = defKeyCache.values().toArray(tAry);
        
        long tNow = System.currentTimeMillis();

        for(PerDataProType tDef : tAry){
            tRtn.add(cloneDef(tDef));
        }
        
        if(log.isDebugEnabled()){
            StringBuilder tMsg = new StringBuilder("------ Monitor PerDataProType In Cache size:")
            			.append(tRtn.size()).append(", time:").append( new Date(tNow));
            log.debug(tMsg);
        }
        return tRtn;
    }
    
     /**
      * Return a new PerDataProType Object as different from pDef, 
      * although the value of all properties are the same.
      * @param pDef
      * @return
      */
     public PerDataProType cloneDef(PerDataProType pDef) throws SystemException {
        // Null passes through; otherwise BeanUtil.cloneNestObject builds the new object, called
        // with an empty property-name list.
        if (pDef == null) {
            return null;
        } else {
            List tPropertyNames = new ArrayList();            
            BeanUtil tBeanUtil = new BeanUtil();
            PerDataProType tNewPerDataProTypeDef = (PerDataProType)tBeanUtil
                    .cloneNestObject(pDef, tPropertyNames);
            return tNewPerDataProTypeDef;                
        }
    }
}
