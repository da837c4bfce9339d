/*
 * Keeps one process-wide set of process serial numbers, so that code can mark a process, check
 * whether it is marked and unmark it. The private constructor means the only instance comes from
 * getInstance.
 */
package com.welrivel.nana.services.sysintegration.appform;

import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.HashSet;
import java.util.Set;

public class AppFormCacheSingletonCollection {
    
    private static final NaNaLog log = NaNaLogFactory
            .getLog(AppFormCacheSingletonCollection.class);
    
    private static AppFormCacheSingletonCollection instance = null;
    
    /**
     * Created lazily on the first call, and the second null check inside the lock keeps two racing
     * first callers from each building one.
     */
    public static final AppFormCacheSingletonCollection getInstance()
    {
        if (instance == null)
        {
            synchronized (AppFormCacheSingletonCollection.class)
            {
                if (instance == null)
                {
                    instance = new AppFormCacheSingletonCollection();
                }
            }
        }

        return instance;
    }

    private AppFormCacheSingletonCollection()
    {
    }
    
    //Cache the process serial numbers
    private Set<String> signFormHRMKeyCache = new HashSet<String>();
    
    /**
     * Matches serial numbers by exact string equality, so a number that was never put, or was
     * already removed, gives false.
     */
    public boolean findSignFormHRMKeyCache(String pProcessSerialNumber)
    {
        return signFormHRMKeyCache.contains(pProcessSerialNumber);
    }

    public void putToSignFormHRMKeyCache(String pProcessSerialNumber)
    {
        signFormHRMKeyCache.add(pProcessSerialNumber);
    }

    public synchronized void removeSignFormHRMKeyCache(String pProcessSerialNumber)
    {
        signFormHRMKeyCache.remove(pProcessSerialNumber);
    } 
}
