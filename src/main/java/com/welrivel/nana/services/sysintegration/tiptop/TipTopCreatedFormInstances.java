/*
 * A process-wide singleton cache that maps a Tiptop process-variable key to a NaNa instance ID,
 * held in a Hashtable so single operations are synchronized. Callers put entries, check for
 * duplicates, look up or remove by key, remove every key holding a given value, and take a HashMap
 * snapshot. Hashtable rejects null keys and values with NullPointerException.
 */
package com.welrivel.nana.services.sysintegration.tiptop;

import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public final class TipTopCreatedFormInstances
{

	private static NaNaLog log = NaNaLogFactory.getLog(TipTopCreatedFormInstances.class);

	// ---------------
	// 	Singleton pattern's properties
	// ---------------
	//
	private static final long serialVersionUID = 1L;

	/**
	 * volatile is what lets double-checked locking hand other threads a fully built instance.
	 */
	static private volatile TipTopCreatedFormInstances instance = null;


	/**
	 * static method to get instance
	 */
	public static TipTopCreatedFormInstances getInstance()
	{	
		/* Double-checked locking on the volatile instance */
		if ( instance == null ) {
			synchronized ( TipTopCreatedFormInstances.class ) {
				// The second check stops two threads that both passed the first one from each
				// creating an instance.
				if ( instance == null ) {
					instance = new TipTopCreatedFormInstances ();
				}
			}
		}

		return instance;
	}
	
	
	// ---------------
	//  Cache Properties
	// ---------------
	//
	/* Key : TIPTOP's 產生文件時候的相關交易資訊  */

	/* Value : NaNa內部單號 */ 
	private Map<String, String> cache = new Hashtable<String, String> ();

	private TipTopCreatedFormInstances ()
	{
	}

	// ---------------
	// Methods
	// ---------------

	public String getByKey(String pProcessVariableKey)
	{
		return cache.get(pProcessVariableKey);
	}

	public boolean isKeyDuplicated(String pTiptopProcessVariableAsKey)
	{
		return cache.containsKey(pTiptopProcessVariableAsKey);
	}
	
	/**
	 * 
	 * @param pProcessVariableKey: Tiptop's Process Variable
	 * @param pValue: NaNa's InstanceID
	 */
	public void put(String pProcessVariableKey, String pValue)
	{
		cache.put(pProcessVariableKey, pValue);
	}
	
	public void removeByKey(String pProcessVariableKey)
	{
		cache.remove(pProcessVariableKey);
	}
	
	/** 
	 * 
	 * @param pProcessSerialNumberAsValue : NaNa's Instance ID
	 */
	public void removeByValue(String pProcessSerialNumberAsValue)
	{
		String[] tKeyAry = new String[0];
		// Keys are copied first so removing inside the loop never disturbs a live keySet
		// iteration. Example: {a=1, b=1, c=2} with argument "1" leaves {c=2}.
		tKeyAry = cache.keySet().toArray(tKeyAry);
		for (String tKey: tKeyAry) {
			// get can return null if another thread removed the key after the copy, hence the null
			// check.
			String tValue = cache.get(tKey);
			if((tValue != null) && tValue.equals(pProcessSerialNumberAsValue)){
				cache.remove(tKey);
				if(log.isDebugEnabled())
					log.debug("Finish to Remove cache ! key = " + tKey + "...");
			}
		}
	}
	
	/**
	 * <pre>
	 * 
	 * @return (Map) cacheMap
	 * </pre>
	 */
	public Map getCacheInfo()
	{
		// A detached copy: later cache changes do not show up in it, and a key removed
		// concurrently appears with a null value.
		Map tMap = new HashMap ();
		String[] tKeyAry = new String[0];
		tKeyAry = cache.keySet().toArray(tKeyAry);
		for(String tKey: tKeyAry)
		{
			String tValue = cache.get(tKey);
			tMap.put(tKey, tValue);
		}
		return tMap ;
	}
	
	
	
}
