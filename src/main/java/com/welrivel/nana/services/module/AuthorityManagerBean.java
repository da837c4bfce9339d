package com.welrivel.nana.services.module;

import com.welrivel.nana.domain.module.AuthorityGroup;
import com.welrivel.nana.domain.module.AuthorityRight;
import com.welrivel.nana.domain.module.AuthorityRightType;
import com.welrivel.nana.domain.module.AuthorityScope;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.TransactionSynchronizationRegistry;

/**
 * Session bean for authority groups and scopes (remote AuthorityManager, local
 * AuthorityManagerLocal, whose *ForNewTX methods run in a transaction of their own). The work is
 * AuthoritySingletonCache's; this bean also refreshes the cached group once a create or update
 * has committed, which the cache itself does not do.
 */
public class AuthorityManagerBean implements SessionBean {

	private static final long serialVersionUID = 1L;

	private SessionContext ctx;
	private NaNaLog log;

	private NaNaLog getLog() {
		if (log == null) {
			log = NaNaLogFactory.getLog(getClass());
		}
		return log;
	}

	private AuthoritySingletonCache getCache() {
		return AuthoritySingletonCache.getInstance();
	}

	public void ejbCreate() throws CreateException {
		getLog().info("Session bean " + getClass().getName() + " created.");
	}

	public void ejbRemove() {
		getLog().info("Session bean " + getClass().getName() + " removed.");
		log = null;
	}

	public void ejbActivate() throws EJBException {
	}

	public void ejbPassivate() throws EJBException {
	}

	public void setSessionContext(SessionContext pContext) throws EJBException {
		this.ctx = pContext;
	}

	public void reloadCache() {
		getCache().reloadAll();
	}

	/**
	 * The cache matches users, organization units, groups and function definitions; the role ids
	 * are matched as the groups and the position ids as the function definitions.
	 */
	public String[] findAuthorityByUser(Set pUserIds, Set pOrgRoleIds, Set pOrgUnitIds, Set pPositionIds) {
		return getCache().findAuthorityByUser(pUserIds, pOrgUnitIds, pOrgRoleIds, pPositionIds);
	}

	public void reloadGroupCache(String[] pGroupOIDs) throws NotFoundException {
		for (int i = 0; pGroupOIDs != null && i < pGroupOIDs.length; i++) {
			getCache().reloadCache(pGroupOIDs[i], AuthorityGroup.class, AuthoritySingletonCache.CACHE_UPDATE_OBJ);
		}
	}

	/**
	 * Creates the new groups, removes the deleted ones and updates the others.
	 *
	 * @return the OIDs of the groups created or updated
	 */
	public Set batchUpdate(List pGroups) {
		Set tRtn = new HashSet();
		try {
			for (Iterator it = pGroups.iterator(); it.hasNext();) {
				AuthorityGroup tGroup = (AuthorityGroup) it.next();
				if (tGroup.isDeleted()) {
					removeAuthorityGroup(tGroup.getOID());
				} else if (tGroup.isNew() || tGroup.getOID() == null) {
					tRtn.add(createAuthorityGroup(tGroup));
				} else {
					updateAuthorityGroup(tGroup);
					tRtn.add(tGroup.getOID());
				}
			}
		} catch (Exception e) {
			throw fail("Fail to update the authority groups.", e);
		}
		return tRtn;
	}

	public String createAuthorityGroup(AuthorityGroup pGroup) throws CannotCreateException {
		String tOID = getCache().createAuthorityGroup(pGroup);
		reloadGroup(tOID);
		return tOID;
	}

	public void updateAuthorityGroup(AuthorityGroup pGroup) throws CannotUpdateException {
		getCache().updateAuthorityGroup(pGroup);
		reloadGroup(pGroup.getOID());
	}

	public void removeAuthorityGroup(String pGroupOID) throws NotFoundException, CannotDeleteException {
		getCache().removeAuthorityGroup(pGroupOID);
	}

	public List listAllGroups() {
		return getCache().listAllGroups();
	}

	/**
	 * Creates the new scopes, removes the deleted ones and updates the others.
	 *
	 * @return the OIDs of the scopes created or updated
	 */
	public Set batchUpdateScopes(List pScopes) {
		Set tRtn = new HashSet();
		try {
			for (Iterator it = pScopes.iterator(); it.hasNext();) {
				AuthorityScope tScope = (AuthorityScope) it.next();
				if (tScope.isDeleted()) {
					removeAuthorityScope(tScope.getOID());
				} else if (tScope.isNew() || tScope.getOID() == null) {
					tRtn.add(createAuthorityScope(tScope));
				} else {
					updateAuthorityScope(tScope);
					tRtn.add(tScope.getOID());
				}
			}
		} catch (Exception e) {
			throw fail("Fail to update the authority scopes.", e);
		}
		return tRtn;
	}

	public String createAuthorityScope(AuthorityScope pScope) throws CannotCreateException {
		return getCache().createAuthorityScope(pScope);
	}

	public void updateAuthorityScope(AuthorityScope pScope) throws CannotUpdateException {
		getCache().updateAuthorityScope(pScope);
	}

	public void removeAuthorityScope(String pScopeOID) throws NotFoundException, CannotDeleteException {
		try {
			getCache().removeAuthorityScope(pScopeOID);
		} catch (CannotDeleteException e) {
			ctx.setRollbackOnly();
			throw e;
		}
	}

	public List listAllScopes() {
		return getCache().listAllScopes();
	}

	public Set<AuthorityRight> findAuthorityRightByOIDs(String[] pOIDs, AuthorityRightType pAuthorityRightType)
			throws NotFoundException {
		return getCache().findAuthorityRightByOIDs(pOIDs, pAuthorityRightType);
	}

	// ---------------------------------------------- local view, each in a transaction of its own

	public void reloadCacheForNewTX() {
		reloadCache();
	}

	public Set batchUpdateForNewTX(List pGroups) {
		return batchUpdate(pGroups);
	}

	public void updateAuthorityGroupForNewTX(AuthorityGroup pGroup) throws CannotUpdateException {
		updateAuthorityGroup(pGroup);
	}

	public void removeAuthorityGroupForNewTX(String pGroupOID) throws NotFoundException, CannotDeleteException {
		removeAuthorityGroup(pGroupOID);
	}

	public Set batchUpdateScopesForNewTX(List pScopes) {
		return batchUpdateScopes(pScopes);
	}

	public void updateAuthorityScopeForNewTX(AuthorityScope pScope) throws CannotUpdateException {
		updateAuthorityScope(pScope);
	}

	public void removeAuthorityScopeForNewTX(String pScopeOID) throws NotFoundException, CannotDeleteException {
		removeAuthorityScope(pScopeOID);
	}

	/**
	 * Reloads the group into the cache once the transaction has committed, so the cache holds
	 * what was stored (a rolled back change leaves it as it was).
	 */
	private void reloadGroup(final String pOID) {
		try {
			TransactionSynchronizationRegistry tRegistry = (TransactionSynchronizationRegistry) new InitialContext()
					.lookup("java:comp/TransactionSynchronizationRegistry");
			tRegistry.registerInterposedSynchronization(new Synchronization() {
				public void beforeCompletion() {
				}

				public void afterCompletion(int pStatus) {
					if (pStatus != Status.STATUS_COMMITTED) {
						return;
					}
					try {
						getCache().reloadCache(pOID, AuthorityGroup.class, AuthoritySingletonCache.CACHE_UPDATE_OBJ);
					} catch (Exception e) {
						getLog().error("Fail to reload AuthorityGroup " + pOID + " into the cache.", e);
					}
				}
			});
		} catch (NamingException e) {
			throw fail("No transaction registry to reload AuthorityGroup " + pOID + " after commit.", e);
		}
	}

	private ServiceException fail(String pMessage, Exception pCause) {
		getLog().error(pMessage, pCause);
		ctx.setRollbackOnly();
		return (pCause instanceof ServiceException) ? (ServiceException) pCause : new ServiceException(pMessage, pCause);
	}
}
