/*
 * Holds one process-wide map from process-variable keys to CRM process serial numbers, reached
 * through a singleton created on first use. The map is a Hashtable, so each single call is
 * synchronized, but check-then-act sequences across several calls are not atomic, and null keys or
 * values make it throw NullPointerException.
 */
package com.welrivel.nana.services.sysintegration.crm;

import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Cache CRM ProcessSerialNumber.
 *
 */
public final class CrmCreatedFormInstances {

    private static NaNaLog log = NaNaLogFactory
            .getLog(CrmCreatedFormInstances.class);
    private static final long serialVersionUID = 1L;

    // lazily created singleton instance
    private static volatile CrmCreatedFormInstances instance;

    /**
     * Double-checked locking: the second null check inside the lock keeps two threads from both
     * creating an instance, and the volatile field lets other threads see the instance fully
     * built.
     */
    public static CrmCreatedFormInstances getInstance() {
        if (instance == null) {
            synchronized (CrmCreatedFormInstances.class) {
                if (instance == null) {

                    instance = new CrmCreatedFormInstances();
                }
            }
        }
        return instance;
    }

    private Map<String, String> cache = new Hashtable<String,String>();

    private CrmCreatedFormInstances() {
    }

    public String getByKey(String pProcessVariableKey) {
        return cache.get(pProcessVariableKey);
    }

    public boolean isKeyDuplicated(String pTiptopProcessVariableAsKey) {
        return cache.containsKey(pTiptopProcessVariableAsKey);
    }

    public void put(String pProcessVariableKey, String pValue) {
        cache.put(pProcessVariableKey, pValue);
    }

    public void removeByKey(String pProcessVariableKey) {
        cache.remove(pProcessVariableKey);
    }

    /**
     * Removes every key mapped to the given serial number, not just the first. Keys are copied to
     * an array first, so entries can be removed while iterating.
     */
    public void removeByValue(String pProcessSerialNumberAsValue) {
        String[] tKeyAry = new String[0];
        tKeyAry = cache.keySet().toArray(tKeyAry);
        for (String tKey : tKeyAry) {
            String tValue = cache.get(tKey);
            if (tValue != null && tValue.equals(pProcessSerialNumberAsValue)) {
                cache.remove(tKey);
                if (log.isDebugEnabled()) {
                    log.debug("Finish to Remove cache ! key = " + tKey + "...");
                }
            }
        }
    }

    /**
     * Returns a HashMap copy, so callers can read or change it without touching the cache; a key
     * removed between the snapshot and its get is copied with a null value.
     */
    public Map getCacheInfo() {
        Map tMap = new HashMap<String,String>();
        String[] tKeyAry = new String[0];
        tKeyAry = cache.keySet().toArray(tKeyAry);
        for (String tKey : tKeyAry) {
            String tValue = cache.get(tKey);
            tMap.put(tKey, tValue);
        }
        return tMap;
    }
    
}
