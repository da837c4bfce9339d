/*
 * Keeps one process-wide map of authority groups keyed by OID, loaded from the group DAO, and
 * answers rights and membership lookups from it. Bulk reads copy the map's values while holding
 * the map's own lock, then work on that array. Group create and update only write through the DAO
 * and leave the map alone, so callers refresh it with reloadCache or reloadAll; remove also evicts
 * the entry. Every DAO operation that throws DAOException drops the held DAO, fetches a fresh one
 * from the factory and retries once, wrapping a second failure in ServiceException. clearCache
 * nulls the map so the next access rebuilds it from the database.
 */
package com.welrivel.nana.services.module;

import com.welrivel.nana.domain.module.AuthorityGroup;
import com.welrivel.nana.domain.module.AuthorityRight;
import com.welrivel.nana.domain.module.AuthorityRightType;
import com.welrivel.nana.domain.module.AuthorityScope;
import com.welrivel.nana.domain.module.AuthorityUnits;
import com.welrivel.nana.services.dao.DAOFactory;
import com.welrivel.nana.services.dao.module.IAuthorityGroupDAO;
import com.welrivel.nana.services.dao.module.IAuthorityScopeDAO;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.BeanUtil;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AuthoritySingletonCache {

	/**
	 * Created on first use by getLog.
	 */
	private NaNaLog log;

	private NaNaLog getLog() {
		if (log == null) {
			log = NaNaLogFactory.getLog(this.getClass());
		}
		return log;
	}

	/**
	 * volatile is what makes the double-checked locking in getInstance publish a fully constructed
	 * instance to other threads.
	 */
	private volatile static AuthoritySingletonCache instance = null;

	private IAuthorityGroupDAO groupDao = null;

	private IAuthorityScopeDAO scopeDao = null;

	/**
	 * Handed to cloneNestObject in listAllGroups as the list of property names not to clone, so
	 * nothing is excluded there.
	 */
	private java.util.List<String> emptyStringList = Collections.emptyList();

	/**
	 * Group OID to group; null means not loaded, and getAuthorityGroups then rebuilds it. Bulk
	 * readers and group writers synchronize on this map object.
	 */
	private Map<String, AuthorityGroup> authorityGroups = null;

	/**
	 * Action codes for reloadCache; any other value matches no case and does nothing.
	 */
	protected static final int CACHE_UPDATE_OBJ = 1;
	protected static final int CACHE_RREMOVE_OJB = 2;

	/**
	 * The constructor loads the whole cache, so the first call reads the database and can throw
	 * ServiceException.
	 */
	public static AuthoritySingletonCache getInstance() {
		if (instance == null) {
			synchronized (AuthoritySingletonCache.class) {
				if (instance == null) {
					instance = new AuthoritySingletonCache();
				}
			}
		}
		return instance;
	}

	private AuthoritySingletonCache() {
		iniCache();
	}

	/**
	 * Takes no lock; the next access through getAuthorityGroups reloads from the DAO.
	 */
	public Map<String, AuthorityGroup> clearCache() {

		if (this.getLog().isDebugEnabled()) {
			this.getLog().debug("Start to clear Cache...");
		}

		Map<String, AuthorityGroup> tMap = this.authorityGroups;
		this.authorityGroups = null;
		if (this.getLog().isDebugEnabled()) {
			this.getLog().debug("Clear Cache complete.");
		}

		return tMap;

	}

	/**
	 * If both listAll attempts fail, ServiceException is thrown before the field is touched, so
	 * the previous map stays in place.
	 */
	private void iniCache() {

		if (this.getLog().isDebugEnabled()) {
			this.getLog().debug("Start to initialize Cache...");
		}

		java.util.List tAllAuthorityGroups = null;
		try {
			tAllAuthorityGroups = this.getAuthorityGroupDAO().listAll(true);
		} catch (DAOException e) {
			this.setAuthorityGroupDAO(null);
			try {
				tAllAuthorityGroups = this.getAuthorityGroupDAO().listAll(true);
			} catch (DAOException ex) {
				this.getLog().error(ex);
				throw new ServiceException(ex);
			}
		}

		AuthorityGroup tAuthorityGroup = null;
		this.authorityGroups = null;

		this.authorityGroups = new Hashtable<String, AuthorityGroup>();

		// Same lock that findAuthorityByUser and listAllGroups take while copying the values.
		synchronized (this.authorityGroups) {
			for (int i = 0; i < tAllAuthorityGroups.size(); i++) {
				tAuthorityGroup = (AuthorityGroup) tAllAuthorityGroups.get(i);
				this.authorityGroups.put(tAuthorityGroup.getOID(), tAuthorityGroup);
			}
		}

		if (this.getLog().isDebugEnabled()) {
			this.getLog().debug("Initialize Cache complete");
		}
	}

	/**
	 * Always false.
	 */
	public boolean isEnableNonClusterMultiAPServer() {
		return false;
	}

	/**
	 * Synchronized on the instance, so two reloads do not interleave; it builds a new map and
	 * replaces the field.
	 */
	public synchronized void reloadAll() {

		iniCache();

	}

	/**
	 * Description: Query all GroupList which contains the users, or groups, ou, or funcationdefs specified in the argument
	 * 
	 * @param pUserIds
	 *            Cannot be null!
	 * @param pOrgUnitIds
	 *            Cannot be null!
	 * @param pGroupIds
	 *            Cannot be null!
	 * @param pFunDefNames
	 *            Cannot be null!
	 * @return A list of AuthorityGroup Reference Id which contains any users, or groups, ous, or functiondefs specified in the argument.
	 */
	public String[] findAuthorityByUser(Set pUserIds, Set pOrgUnitIds, Set pGroupIds, Set pFunDefNames) throws ServiceException {

		// One timestamp for the whole scan, so every group is checked against the same instant.
		Calendar tNow = Calendar.getInstance();
		java.sql.Timestamp tNowTime = new java.sql.Timestamp(tNow.getTimeInMillis());

		Set<String> tGroupOID = new HashSet<String>();
		AuthorityGroup tGroup = null;
		AuthorityGroup[] tAry = null;
		// The values are copied under the map's lock so the loop below runs on a fixed array while
		// puts and removes go on.
		Map<String, AuthorityGroup> tGroups = this.getAuthorityGroups();
		synchronized (tGroups) {
			tAry = new AuthorityGroup[tGroups.size()];
			tAry = tGroups.values().toArray(tAry);
		}

		for (int i = 0; i < tAry.length; i++) {
			tGroup = tAry[i];
			AuthorityUnits tUnits = tGroup.getAuthorityUnits();

			// && binds tighter than ||, so a group is skipped when now is before validFrom or
			// after validTo; a null bound is open. Example: validFrom null and validTo yesterday
			// gives false || true, so the group is skipped.
			if (tGroup.getValidFrom() != null && tNowTime.before(tGroup.getValidFrom()) || tGroup.getValidTo() != null && tNowTime.after(tGroup.getValidTo())) {
				// skip this authority group cause it's invalid
				if (this.getLog().isInfoEnabled()) {
					this.getLog().info("AuthorityGroup is invalid cause it's valid duration is :" + tGroup.getValidFrom() + " to " + tGroup.getValidTo());
				}
				continue;
			}

			// A match in any one of the four sets is enough, and the later checks are not
			// evaluated.
			if (tUnits.inUserList(pUserIds) || tUnits.inFunctionDefList(pFunDefNames) || tUnits.inGroupList(pGroupIds) || tUnits.inOrganizationUnitList(pOrgUnitIds)) {
				tGroupOID.add(tGroup.getOID());
			}
		}
		// The set removes duplicate OIDs; HashSet gives no order.
		return tGroupOID.toArray(new String[tGroupOID.size()]);
	}

	/**
	 * Collects cloned AuthorityRights of the given AuthorityGroups, optionally restricted to one target type.
	 * 
	 * @param pOIDs
	 *            AuthorityGroup OIDs
	 * @param pType
	 *            target type to match, or null for all
	 * @return the matching AuthorityRights
	 */
	public java.util.Set<AuthorityRight> findAuthorityRightByOIDs(String[] pOIDs, AuthorityRightType pType) throws NotFoundException, ServiceException {

		// Returns an immutable empty set for null or empty input.
		if (pOIDs == null || pOIDs.length <= 0) {
			return Collections.emptySet();

		}

		BeanUtil tBeanUtil = new BeanUtil();
		java.util.Set<AuthorityRight> tResult = new HashSet<AuthorityRight>();
		java.util.List<String> tPropNoClone = new ArrayList<String>();
		// authorizedTargets is named as a property not to clone.
		tPropNoClone.add("authorizedTargets");

		try {
			for (int i = 0; i < pOIDs.length; i++) {
				// OIDs not in the cache are skipped without error; this call may trigger a full
				// load.
				AuthorityGroup tGroup = this.getAuthorityGroups().get(pOIDs[i]);
				if (tGroup == null || tGroup.getAuthorityRights().size() <= 0) {
					continue;
				}

				for (Iterator it = tGroup.getAuthorityRights().iterator(); it.hasNext();) {
					Object tObj = it.next();
					// Elements that are not AuthorityRight are ignored, and a null pType accepts
					// every right.
					if (tObj instanceof AuthorityRight && (pType == null || ((AuthorityRight) tObj).getTargetType().equals(pType))) {
						AuthorityRight tAuthorityrightDTO = (AuthorityRight) tBeanUtil.cloneNestObject(tObj, tPropNoClone);
						tResult.add(tAuthorityrightDTO);
					}
				}
			}

			return tResult;
		} catch (SystemException e) {
			String tMsg = "Fail to clone AuthorityRight...";
			this.getLog().error(tMsg, e);
			throw new ServiceException(tMsg, e);
		}

	}

	/**
	 * Each entry is OID to Class; entries of any other types are logged and skipped, and the rest
	 * are processed one by one.
	 */
	public void reloadCache(Map pOIDClassMap, int pAction) throws NotFoundException, ServiceException {
		if (pOIDClassMap == null || pOIDClassMap.size() <= 0) {
			if (this.getLog().isInfoEnabled()) {
				this.getLog().info("Argument 'pOIDClassMap' is null or empty, nothing to do!");
			}
			return;
		}

		for (Iterator it = pOIDClassMap.keySet().iterator(); it.hasNext();) {
			Object tKey = it.next();
			Object tValue = pOIDClassMap.get(tKey);
			if (!(tKey instanceof String && tValue instanceof Class)) {
				if (this.getLog().isInfoEnabled()) {
					this.getLog().info("Key:" + tKey + " of 'pOIDClassMap' must be String; Value:" + tValue + " of 'pOIDClassMap' must be Class, we skip this...");
				}
				continue;
			}

			reloadCache((String) tKey, (Class) tValue, pAction);
		}
	}

	/**
	 * Null OID or class logs and returns without touching the cache.
	 */
	public void reloadCache(String pOID, Class pClass, int pAction) throws NotFoundException, ServiceException {
		if (pOID == null || pClass == null) {
			if (this.getLog().isInfoEnabled()) {
				this.getLog().info("Either OID:" + pOID + ", or ClassName:" + pClass + " is null, nothing to do!");
			}
			return;
		}

		switch (pAction) {
		case CACHE_UPDATE_OBJ:
			if (AuthorityGroup.class.isAssignableFrom(pClass)) {
				// update authoritygroup
				AuthorityGroup tGroup = null;
				try {
					// Reloads the group fresh from the DAO; a null result leaves the map
					// unchanged, and a found group is stored under its own returned OID.
					tGroup = this.getAuthorityGroupDAO().findByPK(pOID, true);
				} catch (DAOException e) {
					this.setAuthorityGroupDAO(null);
					try {
						tGroup = this.getAuthorityGroupDAO().findByPK(pOID, true);
					} catch (DAOException ex) {
						this.getLog().error(ex);
						throw new ServiceException(ex);
					}
				}
				if (tGroup != null) {
					this.getAuthorityGroups().put(tGroup.getOID(), tGroup);
				}
				if (tGroup != null && this.getLog().isDebugEnabled()) {
					this.getLog().debug("AuthorityGroup:" + tGroup + " reloaded, objectVersion:" + tGroup.getObjectVersion());
				}

			} else {
				// skip this class cause it's not supported by this method
				this.getLog().warn("Class:" + pClass + " is not currently supported by Method:reloadCache(), we skip.");
			}
			break;
		// Removal ignores pClass and evicts whatever entry has this OID.
		case CACHE_RREMOVE_OJB:
			this.getAuthorityGroups().remove(pOID);
			if (this.getLog().isDebugEnabled()) {
				this.getLog().debug("AuthorityGroup:" + pOID + " removed from cache.");
			}
			break;
		}
	}

	/**
	 * The map lock serializes group writes with each other and with the snapshot copies, but the
	 * map is not updated, so the new group is not visible to lookups until reloadCache or
	 * reloadAll.
	 */
	public String createAuthorityGroup(AuthorityGroup pGroup) throws CannotCreateException, ServiceException {

		synchronized (this.getAuthorityGroups()) {
			try {
				this.getAuthorityGroupDAO().create(pGroup);
			} catch (DAOException e) {
				this.setAuthorityGroupDAO(null);
				try {
					this.getAuthorityGroupDAO().create(pGroup);
				} catch (DAOException ex) {
					this.getLog().error(ex);
					throw new ServiceException(ex);
				}
			}
		}

		// Returns the OID read from pGroup after the DAO call.
		return pGroup.getOID();
	}

	/**
	 * As with create, the cached copy stays stale until reloadCache is called for this OID.
	 */
	public void updateAuthorityGroup(AuthorityGroup pGroup) throws CannotUpdateException, ServiceException {

		synchronized (this.getAuthorityGroups()) {
			try {

				this.getAuthorityGroupDAO().update(pGroup);
			} catch (DAOException e) {

				this.setAuthorityGroupDAO(null);
				try {
					this.getAuthorityGroupDAO().update(pGroup);
				} catch (DAOException ex) {
					this.getLog().error(ex);
					throw new ServiceException(ex);
				}

			}
		}
	}

	/**
	 * Database delete first, then eviction, both under the map lock; if the delete fails,
	 * ServiceException is thrown and the cache entry stays.
	 */
	public void removeAuthorityGroup(String pOID) throws NotFoundException, CannotDeleteException, ServiceException {

		synchronized (this.getAuthorityGroups()) {
			try {
				this.getAuthorityGroupDAO().removeByPK(pOID);
			} catch (DAOException e) {
				this.setAuthorityGroupDAO(null);
				try {
					this.getAuthorityGroupDAO().removeByPK(pOID);
				} catch (DAOException ex) {
					this.getLog().error(ex);
					throw new ServiceException(ex);
				}
			}

			// remove the group from cache
			try {
				// The remove path evicts directly, so a NotFoundException here would come only
				// from reloadCache's declared signature; it is wrapped as ServiceException.
				this.reloadCache(pOID, AuthorityGroup.class, CACHE_RREMOVE_OJB);
			} catch (NotFoundException e) {
				String tMsg = "Fail to reload AuthorityGroup for remove:" + pOID;
				this.getLog().error(tMsg, e);
				throw new ServiceException(tMsg, e);
			}
		}

	}

	/**
	 * Snapshot of the map, then each group passed through cloneNestObject with no property
	 * excluded; a clone failure becomes ServiceException.
	 */
	public java.util.List<AuthorityGroup> listAllGroups() throws ServiceException {

		java.util.List tRtn = new ArrayList();
		BeanUtil tBeanUtil = new BeanUtil();

		try {
			AuthorityGroup tAuthorityGroupDTO = null;
			Map<String, AuthorityGroup> tGroups = this.getAuthorityGroups();
			AuthorityGroup[] tAry = null;
			synchronized (tGroups) {
				tAry = tGroups.values().toArray(new AuthorityGroup[tGroups.size()]);
			}
			for (AuthorityGroup tGrp : tAry) {
				tAuthorityGroupDTO = (AuthorityGroup) tBeanUtil.cloneNestObject(tGrp, emptyStringList);
				tRtn.add(tAuthorityGroupDTO);
			}
			return tRtn;
		} catch (SystemException e) {
			throw new ServiceException("Fail to clone AuthorityGroup...", e);
		}
	}

	/**
	 * Scopes are not cached; these scope methods go straight to the scope DAO.
	 */
	public String createAuthorityScope(AuthorityScope pScope) throws CannotCreateException, ServiceException {
		try {
			this.getAuthorityScopeDAO().create(pScope);
		} catch (DAOException e) {
			this.setAuthorityScopeDAO(null);

			try {
				this.getAuthorityScopeDAO().create(pScope);
			} catch (DAOException ex) {
				this.getLog().error(ex);
				throw new ServiceException(ex);
			}
		}

		return pScope.getOID();
	}

	public void updateAuthorityScope(AuthorityScope pScope) throws CannotUpdateException, ServiceException {
		try {

			this.getAuthorityScopeDAO().update(pScope);
		} catch (DAOException e) {

			this.setAuthorityScopeDAO(null);
			try {
				this.getAuthorityScopeDAO().update(pScope);
			} catch (DAOException ex) {
				this.getLog().error(ex);
				throw new ServiceException(ex);
			}

		}
	}

	/**
	 * Deletion is refused with CannotDeleteException when isReferencedByObj returns any
	 * referencing objects; the retry after a DAOException repeats the same check before removing.
	 */
	public void removeAuthorityScope(String pOID) throws NotFoundException, CannotDeleteException, ServiceException {

		try {
			java.util.List tList = this.getAuthorityScopeDAO().isReferencedByObj(pOID);
			if (tList.size() > 0) {
				throw new CannotDeleteException("AuthorityScope : " + pOID + " is referenced by Objects:" + tList + ", can not be deleted!");
			}
			this.getAuthorityScopeDAO().removeByPK(pOID);
		} catch (DAOException e) {
			this.setAuthorityScopeDAO(null);
			try {
				java.util.List tList = this.getAuthorityScopeDAO().isReferencedByObj(pOID);
				if (tList.size() > 0) {
					throw new CannotDeleteException("AuthorityScope : " + pOID + " is referenced by Objects:" + tList + ", can not be deleted!");
				}
				this.getAuthorityScopeDAO().removeByPK(pOID);

			} catch (DAOException ex) {
				this.getLog().error(ex);
				throw new ServiceException(ex);
			}
		}
	}

	/**
	 * Returns the DAO's list as is, with no cloning.
	 */
	public java.util.List<AuthorityScope> listAllScopes() throws ServiceException {
		java.util.List tRtn = null;
		try {
			tRtn = this.getAuthorityScopeDAO().listAll();
		} catch (DAOException e) {

			this.setAuthorityScopeDAO(null);
			try {
				tRtn = this.getAuthorityScopeDAO().listAll();
			} catch (DAOException ex) {
				this.getLog().error(ex);
				throw new ServiceException(ex);
			}
		}
		return tRtn;

	}
	
	/**
	 * Scans cloned groups. With pType, only the right found for that type is checked; with null,
	 * every right is checked and a group is added once per matching right, so the same group can
	 * appear more than once.
	 */
	public java.util.List<AuthorityGroup> isReferenced(String pModelId, AuthorityRightType pType){
		java.util.List<AuthorityGroup> tAll = this.listAllGroups();
		java.util.List<AuthorityGroup> tResult = new ArrayList();
		for(AuthorityGroup tGrp : tAll){
			if (pType != null) {
				AuthorityRight tRight = tGrp.findAuthorityRightByType(pType);
				if(tRight != null && tRight.isInTargets(pModelId)){
					tResult.add(tGrp);
				}				
			} else {
				for(Object tObj : tGrp.getAuthorityRights()){
					if(tObj instanceof AuthorityRight && ((AuthorityRight)tObj).isInTargets(pModelId)){
						tResult.add(tGrp);
					}
				}
			}
		}
		return tResult;
	}

	// /////////////////////////////////////////////////////////////////
	// AuthorityGroup / AuthorityScope DAO
	// /////////////////////////////////////////////////////////////////
	/**
	 * @return the groupDao
	 */
	private IAuthorityGroupDAO getAuthorityGroupDAO() {
		// Fetched lazily from the OJB factory; the setters null it so the next call fetches a new
		// one after a DAO failure.
		if (this.groupDao == null) {
			this.groupDao = DAOFactory.getDAOFactory(DAOFactory.OJB_FACTORY).getAuthorityGroupDAO();
		}
		return this.groupDao;
	}

	/**
	 * @param pAuthorityGroupDAO
	 *            the groupDao to set
	 */
	private void setAuthorityGroupDAO(IAuthorityGroupDAO pAuthorityGroupDAO) {
		this.groupDao = pAuthorityGroupDAO;
	}

	private IAuthorityScopeDAO getAuthorityScopeDAO() {
		if (this.scopeDao == null) {
			this.scopeDao = DAOFactory.getDAOFactory(DAOFactory.OJB_FACTORY).getAuthorityScopeDAO();
		}
		return this.scopeDao;
	}

	private void setAuthorityScopeDAO(IAuthorityScopeDAO pAuthorityScopeDAO) {
		this.scopeDao = pAuthorityScopeDAO;
	}

	/**
	 * Loads on first use or after clearCache; the returned reference can be replaced later by
	 * reloadAll or clearCache.
	 */
	private Map<String, AuthorityGroup> getAuthorityGroups() {
		if (this.authorityGroups == null) {
			this.iniCache();
		}
		return authorityGroups;
	}
}
