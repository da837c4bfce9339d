package com.welrivel.nana.services.listreader;

import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds process package list data per locale in one shared instance.
 */
public class ProcessPackageTOCache {
	/**
     * The Log object of this class
     */
    private static final NaNaLog log = NaNaLogFactory.getLog(ProcessPackageTOCache.class);
	
	/**
	 *
	 * Create single instance of ProcessPackageTOCache
	 * 
	 */
	private static volatile ProcessPackageTOCache instance = null;
	
	
	/**
     * The life cycle - 1000*60*5ms = 5 minutes
     */
    public static final long LIFE_CYCLE = 1000 * 60 * 5;
    
    /**
     * The life cycle limit - 1000*60*10ms = 10 minutes
     */
    public static final long LIFE_CYCLE_LIMIT = 1000 * 60 * 10;
    
    /**
     * The key name of cache entry - Last update time
     */
    public static final String LAST_UPDATE_TIME = "LastUpdateTime";    
    
    /**
     * The key name of cache entry - Is updating process package TO cache or not
     */
    public static final String IS_UPDATING = "IsUpdating";    
    
    /**
     * The key name of cache entry - ListResultsTO for process package TO list cache
     */
    public static final String LIST_RESULTS_TO = "ListResultsTO";    
	
	
	public static final ProcessPackageTOCache getInstance() {
		if (instance == null ) {
			synchronized (ProcessPackageTOCache.class) { 
				if(instance == null) {
					instance = new ProcessPackageTOCache();
				}
			}
		}
		return instance;
	}
	
	private ProcessPackageTOCache() {
	}
	
	/**
	 * 按Locale缓存的ProcessPackage TO数据
	 */
	private ConcurrentHashMap<Locale,ConcurrentHashMap<String, Object>> defaulProcessPackageTOMap =
		new ConcurrentHashMap<Locale,ConcurrentHashMap<String, Object>>();
	
	/**
	 * Returns null when nothing has been stored for the locale. A null locale throws, because
	 * ConcurrentHashMap rejects null keys.
	 */
	public ConcurrentHashMap<String, Object> fetchProcessPackageTOByLocale(Locale pLocale) {
		return defaulProcessPackageTOMap.get(pLocale);
	}
	
	/**
	 * Replaces the whole entry map for the locale, and neither argument may be null. The inner map
	 * is stored by reference, so later changes to it are visible to readers.
	 */
	public void updateDefaultProcessPackageTOMap(Locale pLocale, ConcurrentHashMap<String, Object> pProcessPackageTOByLocale) {
		defaulProcessPackageTOMap.put(pLocale, pProcessPackageTOByLocale);
	}
}
