package com.welrivel.nana.services.dmm.bizlogic;

import com.welrivel.nana.domain.dmm.RuntimePlatform;
import com.welrivel.nana.domain.dmm.access_control.CustomQuery;
import com.welrivel.nana.services.dmm.exception.QServiceException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * <p>Title: CommonPureCache.java</p>
 * <p>Description: This class is a NON distributed cache, which is for caching of light weight domain objects:
 * <ol>
 * 	<li>CustomQuery</li>
 * 	<li>Platform</li>
 * </ol>
 * </p>
 */
public class CommonPureCache {

	/**
	 * This method is to return the single instance in this JVM.
	 *
	 * @return
	 * @throws QServiceException
	 */
	public static CommonPureCache getInstance() throws QServiceException {
		// Double-checked locking. The outer check skips the class lock once the instance exists.
		// The inner check stops two threads that both saw null from each building an instance.
		if (instance == null) {
			synchronized (CommonPureCache.class) {
				if (instance == null) {
					instance = new CommonPureCache();
				}
			}
		}

		return instance;
	}
	/**
	 * Volatile, so a thread that sees a non-null reference in the outer check of getInstance also
	 * sees a fully built instance.
	 */
	private static volatile CommonPureCache instance = null;

	/**
	 * This is the traditional logger of this class
	 */
	private static final NaNaLog log = NaNaLogFactory
			.getLog(CommonPureCache.class);

	/**
	 * All cached CustomQuery
	 */
	private SortedMap<String, CustomQuery> cachedCustomQuerys = new TreeMap<String, CustomQuery>();

	/**
	 * All cached RuntimePlatform
	 */
	private SortedMap<String, RuntimePlatform> cachedPlatforms = new TreeMap<String, RuntimePlatform>();

	/**
	 * CustomQuery if all loaded ?
	 *
	 * @see #isCustomQueryAllloaded()
	 */
	private volatile boolean isCustomQueryAllloaded = false;

	/**
	 * This method is to clear all cached objects of the giving class.
	 *
	 * @param pClassToClear
	 */
	public void clearCache(Class<?> pClassToClear) {
		if (CustomQuery.class.equals(pClassToClear)) {
			// Every writer of this map locks on the map itself, so a clear never interleaves with
			// a put or a remove. Each map has its own lock, so CustomQuery and RuntimePlatform
			// work never block each other.
			synchronized (this.cachedCustomQuerys) {
				this.cachedCustomQuerys.clear();
				if (log.isDebugEnabled()) {
					log.debug("Clear CustomQuery in cache.");
				}
			}

		} else if (RuntimePlatform.class.equals(pClassToClear)) {
			synchronized (this.cachedPlatforms) {
				this.cachedPlatforms.clear();
				if (log.isDebugEnabled()) {
					log.debug("Clear RuntimePlatform in cache.");
				}
			}

		} else {
			// Any other class, including null, is ignored without an error.
			if (log.isDebugEnabled()) {
				log.debug("Input Class:" + pClassToClear
						+ " is not currently support in Common Cache, we skip it.");
			}
		}
	}

	/**
	 * This method is to find a CustomQuery from cache by giving ID.
	 *
	 * @param pQueryId
	 * @return
	 */
	public CustomQuery findCustomQueryById(String pQueryId) {
		CustomQuery tResult = null;
		// A null id returns null without a lookup. A TreeMap with natural ordering throws
		// NullPointerException on a null key.
		if (pQueryId != null) {
			synchronized (this.cachedCustomQuerys) {
				tResult = this.cachedCustomQuerys.get(pQueryId);
			}
			if (log.isDebugEnabled()) {
				log.debug("Finding a CustomQuery in cache by id:" + pQueryId
						+ " result:" + tResult);
			}
		}

		return tResult;
	}

	/**
	 * This method is to find a RuntimePlatform from cache by giving ID.
	 *
	 * @param pPlatformId
	 * @return
	 */
	public RuntimePlatform findRuntimePlatform(String pPlatformId) {
		RuntimePlatform tResult = null;
		if (pPlatformId != null) {
			synchronized (this.cachedPlatforms) {
				tResult = this.cachedPlatforms.get(pPlatformId);
			}
			if (log.isDebugEnabled()) {
				log.debug("Finding a RuntimePlatform in cache by id:"
						+ pPlatformId + " result:" + tResult);
			}
		}

		return tResult;
	}

	/**
	 * If all CustomQuery are loaded ?
	 *
	 * @return
	 */
	public boolean isCustomQueryAllloaded() {
		return isCustomQueryAllloaded;
	}

	/**
	 * This method is to return a copy of all cached CustomQuery.
	 *
	 * @return
	 */
	public SortedSet<CustomQuery> monitorAllCustomQuery() {
		// The copy is taken under the lock, so callers can iterate it without holding the lock,
		// and later puts do not change it. The TreeSet orders by CustomQuery's own ordering, and
		// entries that compare equal collapse into one.
		SortedSet<CustomQuery> tResult = new TreeSet<CustomQuery>();
		synchronized (this.cachedCustomQuerys) {
			tResult.addAll(this.cachedCustomQuerys.values());
		}

		return tResult;
	}

	/**
	 * This method is to batch put CustomQuery and RuntimePlatform into cache.
	 *
	 * @param pCol
	 *            Collection of CustomQuery or RuntimePlatform
	 */
	public void putAll(Collection pCol) {
		// A null or empty collection does nothing. Null elements and elements of any other type
		// are skipped silently.
		if (pCol != null && pCol.size() > 0) {
			Iterator it = pCol.iterator();
			Object tObj = null;
			while (it.hasNext()) {
				tObj = it.next();
				if (tObj instanceof CustomQuery) {
					this.putIntoCache((CustomQuery) tObj);

				} else if (tObj instanceof RuntimePlatform) {
					this.putIntoCache((RuntimePlatform) tObj);
				}
			}

		}
	}

	/**
	 * This method is to put a single CustomQuery instance into cache.
	 *
	 * @param pQuery
	 */
	public void putIntoCache(CustomQuery pQuery) {
		if (pQuery != null) {
			synchronized (this.cachedCustomQuerys) {
				// Keyed by query id, so a second query with the same id replaces the first.
				this.cachedCustomQuerys.put(pQuery.getQueryId(), pQuery);
			}

		}
	}

	/**
	 * This method is to put a single RuntimePlatform instance into cache.
	 *
	 * @param pPlatform
	 */
	public void putIntoCache(RuntimePlatform pPlatform) {
		if (pPlatform != null) {
			synchronized (this.cachedPlatforms) {
				this.cachedPlatforms.put(pPlatform.getPlatformId(), pPlatform);
			}

		}
	}

	/**
	 * This method is to remove a specific cached object of the giving class
	 * (CustomQuery or RuntimePlatform) by its OID.
	 *
	 * @param pClassToRemove
	 * @param pOID
	 */
	public void removeFromCache(Class<?> pClassToRemove, String pOID) {
		if (CustomQuery.class.equals(pClassToRemove)) {
			synchronized (this.cachedCustomQuerys) {
				String tId = null;
				// The map is keyed by query id, not OID, so removing by OID scans every entry.
				// Only the first match is removed. A null pOID never matches.
				for (CustomQuery tQuery : this.cachedCustomQuerys.values()) {
					if (tQuery.getOID() != null
							&& tQuery.getOID().equals(pOID)) {
						tId = tQuery.getQueryId();
						break;
					}
				}

				if (tId != null) {
					this.cachedCustomQuerys.remove(tId);
				}

				if (log.isDebugEnabled()) {
					log.debug("Remove CustomQuery in cache by OID:" + pOID
							+ ", existed ? " + (tId != null));
				}
			}

		} else if (RuntimePlatform.class.equals(pClassToRemove)) {
			synchronized (this.cachedPlatforms) {
				String tId = null;
				for (RuntimePlatform tQuery : this.cachedPlatforms.values()) {
					if (tQuery.getOID() != null
							&& tQuery.getOID().equals(pOID)) {
						tId = tQuery.getPlatformId();
						break;
					}
				}

				if (tId != null) {
					this.cachedPlatforms.remove(tId);
				}

				if (log.isDebugEnabled()) {
					log.debug("Remove RuntimePlatform in cache by OID:" + pOID
							+ ", existed ? " + (tId != null));
				}
			}

		} else {
			if (log.isDebugEnabled()) {
				log.debug("Input Class:" + pClassToRemove
						+ " is not currently support in Common Cache, we skip it.");
			}
		}
	}

	/**
	 * Set CustomQuery if all loaded ?
	 *
	 * @see #isCustomQueryAllloaded
	 * @param pCustomQueryAllloaded
	 */
	public void setCustomQueryAllloaded(boolean pCustomQueryAllloaded) {
		// Written under the same lock as the CustomQuery map writes.
		synchronized (this.cachedCustomQuerys) {
			this.isCustomQueryAllloaded = pCustomQueryAllloaded;
		}
	}
}
