/*
 * Keeps GuardServiceReg records in one process-wide in-memory map keyed by WF server id, reached
 * through getInstance. putToCache stores a record, findGuardServiceRegByWfId reads it back, and
 * removeGuardServiceRegCache and clearCache drop entries. monitorCache returns copies made by
 * cloneDef rather than the cached objects. Two boolean flags sit on the same instance with getters
 * and setters, but no cache method reads them. getCacheMap exposes the live map itself.
 */
package com.welrivel.nana.services.dao;

import com.welrivel.nana.domain.license.GuardServiceReg;
import com.welrivel.nana.util.BeanUtil;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;


public class GuardServiceRegCacheSingletonMap {
	private static final NaNaLog log = NaNaLogFactory.getLog(GuardServiceRegCacheSingletonMap.class);


	/**
	 * Created lazily by getInstance and null until the first call.
	 */
	private static GuardServiceRegCacheSingletonMap instance = null;

	/**
	 * Checks instance before taking the class lock and again inside it, so threads racing on the
	 * first call build only one object and later calls skip the lock.
	 */
	public static final GuardServiceRegCacheSingletonMap getInstance() {
		if (instance == null)
			synchronized (GuardServiceRegCacheSingletonMap.class) {
				if (instance == null)
					instance = new GuardServiceRegCacheSingletonMap();
			}
		return instance;
	}

	/**
	 * Private, so getInstance is the only way to obtain the object.
	 */
	private GuardServiceRegCacheSingletonMap() {
	}

	/**
	 * Hashtable synchronizes each single call and rejects null keys and values, so a null WF
	 * server id or record throws NullPointerException on put, get or remove.
	 */
	private Map defKeyCache = new Hashtable();
	
	/**
	 * Public, and also reachable through the getter and setter below; starts true.
	 */
	public boolean NeedToCheckForVM = true;
	/**
	 * Public like the flag above; starts false.
	 */
	public boolean isVMEnvironment = false;

	public GuardServiceReg findGuardServiceRegByWfId(String pWfServerId) {
		// Returns null when the id was never put, or was removed or cleared; a hit returns the
		// cached object itself, not a clone as monitorCache does.
		GuardServiceReg tGuardServiceReg = (GuardServiceReg) defKeyCache.get(pWfServerId);
		if (log.isDebugEnabled()) {
			if (tGuardServiceReg != null)
				log.debug(" Found a GuardServiceReg in Cache:" + tGuardServiceReg);
			else
				log.debug(" GuardServiceReg not in Cache:" + pWfServerId);
		}

		return tGuardServiceReg;
	}

	public synchronized void clearCache() {
		defKeyCache.clear();
		if (log.isDebugEnabled()) {
			log.debug("GuardServiceReg Cache cleared.");
		}
	}

	public void putToCache(GuardServiceReg pGuardServiceReg) {
		// Keyed by the record's own getWfServerId, so a second record with the same id replaces
		// the first.
		defKeyCache.put(pGuardServiceReg.getWfServerId(), pGuardServiceReg);
		if (log.isDebugEnabled()) {
			log.debug(" put a GuardServiceReg in Cache:" + pGuardServiceReg.getWfServerId());
		}
	}
	
    public void setNeedToCheckForVM (boolean pNeed) {
    	NeedToCheckForVM = pNeed;
    }

	public boolean getNeedToCheckForVM() {
		return NeedToCheckForVM;
	}
	
    public void setIsVMEnvironment (boolean pIsVm) {
    	isVMEnvironment = pIsVm;
    }

	public boolean getIsVMEnvironment() {
		return isVMEnvironment;
	}

	/**
	 * Synchronized wrapper that discards the record the inner method returns; removing an absent
	 * id changes nothing beyond the debug log.
	 */
	public synchronized void removeGuardServiceRegCache(String pWfServerId) {
		removeGuardServiceRegCacheInner(pWfServerId);
	}

	private GuardServiceReg removeGuardServiceRegCacheInner(String pWfServerId) {
		if (log.isDebugEnabled()) {
			log.debug(" Remove a GuardServiceReg from Cache:" + pWfServerId);
		}

		return (GuardServiceReg) defKeyCache.remove(pWfServerId);
	}

	
	/**
	 * Returns a set of clones of every cached record, or an empty set for an empty cache. HashSet
	 * merges clones that are equal under GuardServiceReg's equals and hashCode, so the set can be
	 * smaller than the cache.
	 */
	public synchronized Set<GuardServiceReg> monitorCache() throws SystemException {
		Set<GuardServiceReg> tRtn = new HashSet<>();

		GuardServiceReg[] tAry = new GuardServiceReg[0];
		// toArray with a zero-length typed array allocates a GuardServiceReg[] sized to the
		// current values, giving a fixed snapshot to clone from.
		tAry = (GuardServiceReg[]) defKeyCache.values().toArray(tAry);

		// Used only for the timestamp in the debug message.
		long tNow = System.currentTimeMillis();
		GuardServiceReg tDef = null;
		for (int i = 0; i < tAry.length; i++) {
			tDef = tAry[i];
			tRtn.add(this.cloneDef(tDef));
		}

		// The per-record summary, with the decoded service info and hardware key, is built only
		// when debug logging is on.
		if (log.isDebugEnabled()) {
			StringBuilder tMsg = new StringBuilder("------ Monitor GuardServiceReg In Cache size:")
					.append(tRtn.size()).append(", time:").append(new Date(tNow));
			for (Iterator iterator = tRtn.iterator(); iterator.hasNext();) {
				tDef = (GuardServiceReg) iterator.next();
				tMsg
						.append("   ")
						.append(tDef.getWfServerId())
						.append(" ; ")
						.append(tDef.getGuardServiceInfoDecoded())
						.append(" ; ").append(tDef.getHardwareKeyDecoded());
			}

			tMsg.append("-----------------------------------------------------------------------------");
			log.debug(tMsg);
		}
		return tRtn;
	}
	
	
	/**
	 * Null in gives null out; otherwise BeanUtil.cloneNestObject builds the copy from an empty
	 * property-name list, and any SystemException it raises propagates to monitorCache's caller.
	 */
	public GuardServiceReg cloneDef(GuardServiceReg pDef) throws com.welrivel.nana.util.SystemException {
		if (pDef != null) {
			List tPropertyNames = new ArrayList();
			BeanUtil tBeanUtil = new BeanUtil();
			GuardServiceReg tNewGuardServiceRegDef = (GuardServiceReg) tBeanUtil.cloneNestObject(pDef,
					tPropertyNames);

			return tNewGuardServiceRegDef;
		}

		return null;
	}

	/**
	 * Returns the backing Hashtable, not a copy, so changes made through it skip this class's
	 * debug logging and synchronized methods.
	 */
	public java.util.Map getCacheMap() throws com.welrivel.nana.util.SystemException {
		return this.defKeyCache;
	}
	
	

}
