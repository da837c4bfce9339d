/*
 * Process-wide cache of detached FormDefinition objects, looked up either by OID or by id plus
 * version. The one instance is created lazily, and its constructor reads an EJB property once to
 * decide whether caching starts enabled. Lookups build a FormKey and read a Hashtable, while puts,
 * removals, clearing and toggling are synchronized on the instance. While caching is off, lookups
 * return null, puts are dropped and removals do nothing. FormKey equality lets an OID-only key or
 * an id/version key match an entry stored under a full key.
 */
package com.welrivel.nana.services.dao;

import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.util.BeanUtil;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.configuration.NaNaPropertiesTable;
import com.welrivel.nana.util.configuration.NaNaPropertiesType;
import com.welrivel.nana.util.configuration.PropertyKey;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * just a Map implementation as a sinleton.
 * 
 * NOT support cluster environment.
 * 
 */
public class FormDefCacheSingletonMap {

	private static final NaNaLog log = NaNaLogFactory
			.getLog(FormDefCacheSingletonMap.class);

    ////////////////////////////////////////////////////////////////////
    //begin of singleton pattern
    ////////////////////////////////////////////////////////////////////
    private static volatile FormDefCacheSingletonMap instance = null;

    /**
     * return singleton instance. 
     * Enable assumption:
     * if do NOT configure the property, always enable cache; 
     * get value from properties table.
     * 
     * @return FormDefCacheSingletonMap
     */
	public static final FormDefCacheSingletonMap getInstance() {
		// The volatile field lets this unlocked first check see a fully built instance; the second
		// check inside the lock stops two racing threads from both constructing one.
		if (instance == null) {
			synchronized (FormDefCacheSingletonMap.class) {
				if (instance == null) {
					instance = new FormDefCacheSingletonMap();
				}
			}
		}
		return instance;
	}

	//Enable assumption:
	//if do NOT configure the property, always enable cache.
	private boolean enableCache = true;
	
	//FormDefinition's OID ,Id is unique
	private Map<FormKey, FormDefinition> defKeyCache = new Hashtable<FormKey, FormDefinition>();

	/**
	 * this class should be a singleton. It is private constructor here.
	 */
	private FormDefCacheSingletonMap() {
		
		String tValue = "";
		try {
			tValue = NaNaPropertiesTable.getInstance().getPropertyValue(
					NaNaPropertiesType.EJB, PropertyKey.CACLE_FORMDEFINITION);
		} catch (SystemException e) {
			// The exception's stack trace is logged only when debug is on; otherwise a plain
			// warning is written. Either way the cache falls back to enabled.
			if (log.isDebugEnabled()){
				log.warn("Fail to load " + PropertyKey.CACLE_FORMDEFINITION + " in " + 
						NaNaPropertiesType.EJB + ", default is TRUE!", e);
			} else if (log.isWarnEnabled()){
				log.warn("Fail to load " + PropertyKey.CACLE_FORMDEFINITION + " in " + 
						NaNaPropertiesType.EJB + ", default is TRUE!");
			}
		}
		// Only the text "false", in any case, turns caching off. "FALSE" disables it, while "no",
		// a blank value or a failed read all leave it enabled.
		if ("false".equalsIgnoreCase(tValue)) {
			enableCache = false;
		} else {
			enableCache = true;
		}
		if (log.isInfoEnabled()) {
			log.info("FormDefinition Cache enable:" + enableCache);
		}
	}

	/**
	 * find form definition from cache.
	 * 
	 * @param pFormDefOID
	 * @return FormDefinition
	 */
	public FormDefinition findFormDefByOID(final String pFormDefOID) {

		// A disabled cache reports a miss for every lookup.
		if (!enableCache) {
			return null;
		}

		// Not synchronized: Hashtable locks each get itself. An OID-only key matches a stored full
		// key because equals compares OIDs whenever both keys have one.
		FormKey tKey = new FormKey(pFormDefOID);
		FormDefinition tFormDef = defKeyCache.get(tKey);
		if (log.isDebugEnabled()) {
			if (tFormDef != null) {
				log.debug(" Found a FormDefinition in Cache:" + tFormDef);
			} else {
				log.debug(" FormDefinition not in Cache:" + pFormDefOID);
			}
		}
		
		return tFormDef;
	}

	/**
	 * find form definition from cache.
	 * 
	 * @param pFormDefId
	 * @param pVersion
	 * @return FormDefinition
	 */
	public FormDefinition findFormDefByIdAndVer(final String pFormDefId,
			final int pVersion) {

		if (!enableCache) {
			return null;
		}

		// This key has a null OID, so equals falls back to id and version. For example, ("F1", 3)
		// matches a stored key with id F1 and version 3, whatever that key's OID is.
		FormKey tKey = new FormKey(pFormDefId, pVersion);
		FormDefinition tFormDef = defKeyCache.get(tKey);

		if (log.isDebugEnabled()) {
			if (tFormDef != null) {
				log.debug(" Found a FormDefinition in Cache:" + tFormDef);
			} else {
				log.debug(" FormDefinition not in Cache:" + pFormDefId + " "
						+ pVersion);
			}
		}
		return tFormDef;
	}

	/**
	 * clear cache.
	 */
	public synchronized void clearCache() {

		defKeyCache.clear();
		if (log.isDebugEnabled()) {
			log.debug("FormDefinition Cache cleared.");
		}

	}
    
    
    /**
	 * @param pDef the definition to clone
	 * @param isForNew isForNew or isForUpdate
	 * @return
	 * @throws SystemException
	 */
	public FormDefinition cloneDef(FormDefinition pDef,boolean isForNew) throws SystemException {
    	
    	// Returns null for null input. The names OID and objectVersion go to
    	// BeanUtil.cloneNestObject only when isForNew is true; for an update the name list is
    	// empty.
    	if(pDef != null ){
    		List tPropertyNames = new ArrayList();
    		if(isForNew){
    			tPropertyNames.add("OID");
        		tPropertyNames.add("objectVersion");
    		}
    		
    		BeanUtil tBeanUtil = new BeanUtil();
            return (FormDefinition)tBeanUtil.cloneNestObject(pDef, tPropertyNames);
    	}
    	
    	return null;
    }

	/**
	 * Disable or enable the cache feature. After to disable this feature, the
	 * cache is cleared.
	 * 
	 * @param pEnableCache
	 */
	public synchronized void enableCache(boolean pEnableCache) {
		// Clearing before the flag changes means that no old entries remain to be served if
		// caching is switched back on later.
		if (!pEnableCache) {
			clearCache();
		}

		enableCache = pEnableCache;

		if (log.isDebugEnabled()) {
			log.debug("FormDefinition Cache enabled:" + pEnableCache);
		}
	}

	/**
	 * monitor the cache's size and contents
	 */
	public synchronized Set<FormDefinition> monitorCache() throws SystemException {
		
		// Each cached definition passes through cloneDef with isForNew false before it goes into
		// the result set.
		Set<FormDefinition> tRtn = new HashSet<FormDefinition>();
		
		FormDefinition[] tAry = new FormDefinition[0];
		// Takes a snapshot of the values into an array so that the iteration and the cloning below
		// work on a fixed list.
		tAry = defKeyCache.values().toArray(tAry);
		long tNow = System.currentTimeMillis();
		
		for (FormDefinition tDef : tAry) {
			tRtn.add(this.cloneDef(tDef,false));
		}
		
		if (log.isDebugEnabled()) {
			String tLineSet = System.getProperty("line.separator");
			StringBuilder tMsg = new StringBuilder("------ Monitor ");
			tMsg.append("FormDefinitions In Cache size:");
			tMsg.append(tRtn.size());
			tMsg.append(", time:").append(new Date(tNow));
			tMsg.append("------").append(tLineSet);
			for (FormDefinition tDef : tRtn) {
				// Each log line shows a definition's id and version, for example "   F1-3".
				tMsg.append("   ").append(tDef.getId()).append("-").append(
						tDef.getVersion()).append(tLineSet);
			}
			tMsg.append("-----------------------------------------------------------------------------");
			log.debug(tMsg);
		}
		return tRtn;
	}

	/**
	 * put FormDefinition (DTO) to cache. This FormDefinition is detached.
	 * 
	 * @param pFormDefDTOWithoutDataAccessDef
	 */
	public synchronized void putToCache(FormDefinition pFormDefDTOWithoutDataAccessDef) {

		// While caching is off, the definition is dropped without any notice to the caller.
		if (!enableCache) {
			return;
		}

		// A key built from the definition carries its OID, id and version, so a later lookup by
		// either OID or id/version can find it. An entry with a null OID can be found only by id
		// and version.
		FormKey tKey = new FormKey(pFormDefDTOWithoutDataAccessDef);
		defKeyCache.put(tKey, pFormDefDTOWithoutDataAccessDef);
		if (log.isDebugEnabled()) {
			log.debug(" put a FormDefinition in Cache:"
					+ pFormDefDTOWithoutDataAccessDef);
		}
	}

	/**
	 * remove FormDefinition (DTO) from cache.
	 * 
	 * @param pOID
	 * @param pId
	 * @param pVersion
	 */
	public synchronized FormDefinition removeFromCache(String pOID, String pId, int pVersion) {
		
		return removeFromCacheInner(pOID, pId, pVersion);
	}
	
	/**
	 * remove FormDefinition (DTO) from cache.
	 * 
	 * @param pCmItemOID
	 */
	public synchronized void removeFromCacheByCmItemOID(String pCmItemOID) {
		
		if (!enableCache) {
			return;
		}
		// Keys are copied to an array first so that entries can be removed inside the loop without
		// a ConcurrentModificationException from the live key set.
		FormKey[] tKeys = new FormKey[0];
		tKeys = defKeyCache.keySet().toArray(tKeys);
		if (log.isDebugEnabled()) {
			log.debug(" Remove FormDefinition from Cache by CmItem OID:" + pCmItemOID);
		}
		for (FormKey tKey : tKeys) {
			FormDefinition tDef = defKeyCache.get(tKey);
			// Definitions with a null container OID are never removed here, and matching uses
			// exact string equality.
			if (tDef.getContainerOID() != null && 
					tDef.getContainerOID().equals(pCmItemOID)) {
				defKeyCache.remove(tKey);
			}
		}
	}

	/**
	 * Prefers the OID when it has non-blank text and otherwise uses id and version. For example,
	 * ("  ", "F1", 2) trims to blank and removes the F1 version-2 entry. Returns the removed
	 * definition, or null if nothing matched or caching is off.
	 */
	private FormDefinition removeFromCacheInner(String pOID, String pId, int pVersion) {

		if (!enableCache) {
			return null;
		}
		FormKey tKey = null;
		if (pOID != null && pOID.trim().length() > 0) {
			tKey = new FormKey(pOID);
		} else {
			tKey = new FormKey(pId, pVersion);
		}
		if (log.isDebugEnabled()) {
			log.debug(" Remove a FormDefinition from Cache:" + tKey);
		}
		return defKeyCache.remove(tKey);
	}

	/**
	 * inner class for Form definition key, it is for cache.
	 */
	public class FormKey implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Returned by every FormKey, so that OID-only and id/version keys for the same definition
		 * fall into one Hashtable bucket. Because of this, each lookup walks all cached entries.
		 */
		public final static int CLASS_HASHCODE = 190000005;

		/**
		 * Null for keys built from id and version alone.
		 */
		private String OID;

		private String id;

		/**
		 * Left at 0 for OID-only keys.
		 */
		private int version;

		public FormKey(String pId, int pVersion) {
			this.id = pId;
			this.version = pVersion;
		}

		public FormKey(FormDefinition pFormDef) {
			this.OID = pFormDef.getOID();
			this.id = pFormDef.getId();
			this.version = pFormDef.getVersion();
		}

        public FormKey(String pOID) {
            this.OID = pOID;
        }
		
		public String getId() {
			return id;
		}

		public String getOID() {
			return OID;
		}

		public int getVersion() {
			return version;
		}

		public int hashCode() {
			return CLASS_HASHCODE;
		}

		/**
		 * When both keys have an OID, they compare by OID alone. Otherwise both ids must be
		 * non-null and equal and the versions must match. So FormKey("X") never equals
		 * FormKey("F1", 3), although each can equal a full key.
		 */
		public boolean equals(Object pO) {
			boolean rtn;
			if (!(pO instanceof FormKey)) {
				rtn = false;
			} else if (pO == null) {
				rtn = false;
			} else {
				String tOID1 = this.OID;
				String tOID2 = ((FormKey) pO).OID;
				if (tOID1 != null && tOID2 != null) {
					rtn = tOID1.equals(tOID2);
				} else {
					String tID1 = this.id;
					String tID2 = ((FormKey) pO).id;
					if (tID1 != null && tID2 != null) {
						if (tID1.equals(tID2)) {
							if (this.version == ((FormKey) pO).version) {
								rtn = true;
							} else {
								rtn = false;
							}
						} else {
							rtn = false;
						}
					} else {
						rtn = false;
					}
				}
			}

			return rtn;
		}

		/**
		 * For example, id F1, version 3 and OID X print "FormKey:F1-3(X)". A version of zero or
		 * less is left out, so an OID-only key prints "FormKey:(X)".
		 */
		public String toString() {
			StringBuilder tMsg = new StringBuilder("FormKey:");
			if (this.id != null) {
				tMsg.append(this.id);
			}
			if (this.version > 0) {
				tMsg.append('-').append(this.version);
			}
			if (this.OID != null) {
				tMsg.append('(').append(this.OID).append(')');
			}
			return tMsg.toString();
		}
	}
}
