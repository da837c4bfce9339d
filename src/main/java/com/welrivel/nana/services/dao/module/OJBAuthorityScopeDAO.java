/*
 * Stores, loads, checks and removes AuthorityScope records through a lazily created
 * PersistentObjectHelper, and wraps each persistence failure in a DAOException. Every write path
 * that adds or changes a scope first runs isDuplicate, which queries for another row that shares
 * its scopeId or its scopeType. When the helper throws a PersistenceException, the shared helper
 * field is cleared so that the next call builds a fresh one. listAll seeds the table from
 * AuthorityScope.getDefaultScopes() through the private batch update when it finds no rows. The
 * batch update sends each element to create, merge or remove according to its state flags.
 */
package com.welrivel.nana.services.dao.module;

import com.welrivel.nana.domain.module.AuthorityScope;
import com.welrivel.nana.domain.module.AuthorityScopeSlot;
import com.welrivel.nana.persistence.DirtyObjectException;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.util.BeanUtil;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * OJB implements for the IAuthorityScopeDAO interface.
 */
public class OJBAuthorityScopeDAO implements IAuthorityScopeDAO {

    /**
     * {@linkplain NaNaLog} for logging.
     */
    private final static NaNaLog log = NaNaLogFactory.getLog(OJBAuthorityScopeDAO.class);
    
    /**
     * {@linkplain PersistentObjectHelper} for helping process persistence class. 
     */
    private PersistentObjectHelper objectHelper = null;
    
    /**
     * Get a instance of {@linkplain PersistentObjectHelper}.
     * 
     * @return a instance of {@linkplain PersistentObjectHelper}.
     */
    private PersistentObjectHelper getObjectHelper() {
        // The helper is created on first use and kept for later calls on this instance, until a
        // PersistenceException handler sets it back to null.
        if(objectHelper == null) {
            objectHelper = new PersistentObjectHelper();
        }
        return objectHelper;
    }

    /**
     * Set {@linkplain PersistentObjectHelper} for this implements class.
     * 
     * @param pPersistentObjectHelper {@linkplain PersistentObjectHelper}.
     */
    private void setObjectHelper(PersistentObjectHelper pPersistentObjectHelper) {
        // Every caller passes null here, from a PersistenceException handler, which forces
        // getObjectHelper to build a new helper on the next call.
        objectHelper = pPersistentObjectHelper;
    }

    /**
     * Check a value that is placed inside a quoted OQL literal.
     * 
     * @param pValue the value.
     * @return the value itself.
     * @throws DAOException if the value contains a quote or backslash character.
     */
    private static String checkOQLValue(String pValue) throws DAOException {
        // A double quote would close the quoted OQL literal early and a backslash could escape its
        // closing quote, so either one is rejected; null passes through unchanged. For example a"b
        // throws, while abc is returned as is.
        if(pValue != null && (pValue.indexOf('"') >= 0 || pValue.indexOf('\\') >= 0)) {
            throw new DAOException("Invalid character in query value:" + pValue);
        }
        return pValue;
    }

    /**
     * @see com.welrivel.nana.services.dao.module.IAuthorityScopeDAO#create(com.welrivel.nana.domain.module.AuthorityScope)
     */
    public void create(AuthorityScope pAuthorityScope) throws DAOException {
        if(log.isDebugEnabled()) 
            log.debug(" Create new AuthorityScope:" + pAuthorityScope.getScopeType());
        
        // Passing true checks scopeId and scopeType against all rows, because a new scope has no
        // stored row of its own to exclude.
        if(isDuplicate(pAuthorityScope, true)) {
            throw new DAOException("AuthorityScope scopeType:" + pAuthorityScope.getScopeType() + ", id :" + pAuthorityScope.getScopeId() + " is duplicate.");
        }
        
        try {
            this.getObjectHelper().create(pAuthorityScope);
            
        } catch(PersistenceException e) {
            this.setObjectHelper(null);
            throw new DAOException("Fail to create AuthorityScope:" + pAuthorityScope, e);
        }
    }

    /**
     * @see com.welrivel.nana.services.dao.module.IAuthorityScopeDAO#findByPK(java.lang.String, boolean)
     */
    public AuthorityScope findByPK(String pOID, boolean pIsToDTO) throws DAOException {
        try {
            // NOLOCK reads the row without locking it; with pIsToDTO false, the instance from the
            // helper is returned as is.
            AuthorityScope tAuthorityScopeInDB = (AuthorityScope)this.getObjectHelper().findByPrimaryKey(AuthorityScope.class, pOID, LockType.NOLOCK);
            if(!pIsToDTO) return tAuthorityScopeInDB;
            
            BeanUtil tBeanUtil = new BeanUtil();
            // Returns a nested clone instead of the helper's instance; a SystemException thrown
            // while cloning is reported as a DTO conversion error rather than a lookup error.
            return (AuthorityScope)tBeanUtil.cloneNestObject(tAuthorityScopeInDB, new ArrayList());
        } catch(ObjectNotFoundException e) {
            throw new DAOException("Can not found AuthorityScope in DB by OID:" + pOID, e);
            
        } catch(PersistenceException e) {
            this.setObjectHelper(null);
            throw new DAOException("Can not found AuthorityScope in DB by OID:" + pOID, e);
            
        } catch(SystemException e) {
            throw new DAOException("Can not trans AuthorityScope to DTO object.OID:" + pOID, e);
        }
    }

    /**
     * @see com.welrivel.nana.services.dao.module.IAuthorityScopeDAO#isReferencedByObj(java.lang.String)
     */
    public List<? extends Object> isReferencedByObj(String pOID) throws DAOException {
        // A null or empty OID cannot be referenced, so an empty list is returned without any
        // query.
        if(pOID == null || "".equals(pOID))
            return new ArrayList();
        
        StringBuilder tOQL = new StringBuilder();
        tOQL.append("select o from ");
        tOQL.append(AuthorityScopeSlot.class.getName());
        // Selects every AuthorityScopeSlot whose scopeOID equals pOID; for pOID abc the condition
        // becomes where scopeOID = "abc".
        tOQL.append(" where scopeOID = ");
        tOQL.append("\"");
        tOQL.append(checkOQLValue(pOID));
        tOQL.append("\"");
        
        if(log.isDebugEnabled()) {
            log.debug("Start to isReferencedByObj():" + tOQL.toString());
        }
        
        try {
            Collection tCol = this.getObjectHelper().findCollection(tOQL.toString());
            // The result is copied into a new ArrayList, so the caller gets a List whatever
            // collection type the helper returns.
            List tList = new ArrayList();
            tList.addAll(tCol);
            return tList;
            
        } catch(PersistenceException e) {
            this.setObjectHelper(null);
            throw new DAOException("Error while findCollection(), message:" + e.getMessage(), e);
        }
    }

    /**
     * @see com.welrivel.nana.services.dao.module.IAuthorityScopeDAO#removeByPK(java.lang.String)
     */
    public void removeByPK(String pOID) throws DAOException {
        // A null or empty OID is ignored without error instead of being reported.
        if(pOID != null && !"".equals(pOID)) {
            try {
                this.getObjectHelper().remove(AuthorityScope.class, pOID);
            } catch(PersistenceException e) {
                this.setObjectHelper(null);
                throw new DAOException("Fail to remove AuthorityScope by OID:" + pOID, e);
            }
        }
    }

    /**
     * @see com.welrivel.nana.services.dao.module.IAuthorityScopeDAO#update(com.welrivel.nana.domain.module.AuthorityScope)
     */
    public void update(AuthorityScope pAuthorityScope) throws DAOException {
        // Precondition: the scope must be marked altered and carry a non-blank OID. An unchanged
        // scope, or one without an OID, is rejected here, so new scopes have to go through create.
        if(!pAuthorityScope.isAltered() || pAuthorityScope.getOID() == null || "".equals(pAuthorityScope.getOID().trim())) {
            throw new DAOException("Fail to update AuthorityScope:" + pAuthorityScope + ", because AuthorityScope is not altered. ");
        }
        
        if(log.isDebugEnabled()) 
            log.debug(" Update AuthorityScope:" + pAuthorityScope.getOID());
        
        // Passing false adds OID <> own OID to the duplicate query, so the row being updated is
        // not counted as its own duplicate.
        if(this.isDuplicate(pAuthorityScope, false)) {
            throw new DAOException("AuthorityScope:" + pAuthorityScope.getScopeType() + " is duplicate.");
        }
        
        try {
            // Loads the stored row with a WRITE lock, then mergeObject copies the caller's values
            // onto it; a DirtyObjectException from the merge is reported as a dirty object.
            AuthorityScope tAuthorityScopeInDB = (AuthorityScope)this.getObjectHelper().findByPrimaryKey(AuthorityScope.class, pAuthorityScope.getOID(), LockType.WRITE);
            this.getObjectHelper().mergeObject(pAuthorityScope, tAuthorityScopeInDB);
            
        } catch(ObjectNotFoundException e) {
            throw new DAOException("Fail to update AuthorityScope:" + pAuthorityScope.getScopeType() + ", can not found object in DB by OID:" + pAuthorityScope.getOID(), e);
            
        } catch(PersistenceException e) {
            this.setObjectHelper(null);
            throw new DAOException("Fail to update AuthorityScope:" + pAuthorityScope, e);
            
        } catch(DirtyObjectException e) {
            throw new DAOException("Fail to update AuthorityScope:" + pAuthorityScope + ", object is Dirty.", e);
            
        }
    }

    /**
     * @see com.welrivel.nana.services.dao.module.IAuthorityScopeDAO#listAll()
     */
    public List listAll() throws DAOException {
        StringBuilder tOQL = new StringBuilder();
        tOQL.append("select o from ");
        tOQL.append(AuthorityScope.class.getName());

        if(log.isDebugEnabled()) {
            log.debug("Start to listAll():" + tOQL);
        }
        
        try {
            Collection tCol = this.getObjectHelper().findCollection(tOQL.toString());
            if(tCol.size() <= 0) {   //如果当前DB中还没有AuthorityScope，则创建默认的AuthorityScope
                try {
                    if(log.isInfoEnabled())
                        log.info("There are no AuthorityScope exist in DB, we try to create default data.");
                    
                    // Seeds the table: the defaults go through update(Collection), where each one
                    // that has no OID or is flagged new is created, with its own duplicate check.
                    tCol = AuthorityScope.getDefaultScopes();
                    this.update(tCol);
                    
                    if(log.isInfoEnabled())
                        log.info("Create default AuthorityScope data success:" + tCol);
                    
                } catch(Exception e) {
                    // Any failure while seeding is swallowed and the call returns an empty list
                    // instead of throwing; the exception itself is logged only when debug is
                    // enabled.
                    tCol = new ArrayList();
                    if(log.isDebugEnabled())
                        log.warn("Create default AuthorityScope data failed, we return empty list.", e);
                    else if(log.isWarnEnabled()) {
                        log.warn("Create default AuthorityScope data failed, we return empty list.");
                    }
                }
            }
            List tList = new ArrayList();
            tList.addAll(tCol);
            
            // Orders the result by the elements' natural (Comparable) ordering.
            Collections.sort(tList);
            
            if(log.isDebugEnabled()) {
                log.debug("Finish to listAll().");
            }
            
            return tList;
        } catch(PersistenceException e) {
            this.setObjectHelper(null);
            throw new DAOException("Error while listAll(), message:" + e.getMessage(), e);
        }
    }

    /**
     * 更新(包括新建)多个AuthorityScope.
     * 
     * @param pScopeList {@linkplain AuthorityScope} collection. 
     * @throws DAOException
     */
    private void update(Collection pScopeList) throws DAOException {
        // Null or empty input does nothing.
        if(pScopeList == null || pScopeList.size() <= 0) return;
        
        if(log.isDebugEnabled()) {
            log.debug("Start to update(Collection):" + pScopeList);
        }
        
        Iterator tIterScopes = pScopeList.iterator();
        Object tObj;
        AuthorityScope tAuthorityScope;
        while(tIterScopes.hasNext()) {
            tObj = tIterScopes.next();
            
            // Elements that are not AuthorityScope are skipped without error.
            if(!(tObj instanceof AuthorityScope)) continue;
            
            tAuthorityScope = (AuthorityScope)tObj;
            // The branches are checked in order, so a scope that is both altered and deleted is
            // merged rather than removed, and a scope with no flag set is left untouched. A thrown
            // DAOException stops the loop, and elements earlier in the loop have already been
            // passed to the helper.
            if(tAuthorityScope.getOID() == null || tAuthorityScope.getOID().trim().length() <= 0 || tAuthorityScope.isNew()) { //create new.
                this.create(tAuthorityScope);
                
            } else if(tAuthorityScope.isAltered()){   //update
                if(log.isDebugEnabled()) 
                    log.debug(" update AuthorityScope:" + tAuthorityScope.getOID());
                
                if(this.isDuplicate(tAuthorityScope, false)) {
                    throw new DAOException("AuthorityScope:" + tAuthorityScope.getScopeType() + " is duplicate.");
                }
                
                try {
                    // Same WRITE-locked load and merge as update(AuthorityScope), but without its
                    // altered and OID precondition check.
                    AuthorityScope tAuthorityScopeInDB = (AuthorityScope)this.getObjectHelper().findByPrimaryKey(AuthorityScope.class, tAuthorityScope.getOID(), LockType.WRITE);
                    this.getObjectHelper().mergeObject(tAuthorityScope, tAuthorityScopeInDB);
                    
                } catch(ObjectNotFoundException e) {
                    throw new DAOException("Fail to update AuthorityScope:" + tAuthorityScope.getScopeType() + ", can not found object in DB by OID:" + tAuthorityScope.getOID(), e);
                    
                } catch(PersistenceException e) {
                    this.setObjectHelper(null);
                    throw new DAOException("Fail to update AuthorityScope:" + tAuthorityScope, e);
                    
                } catch(DirtyObjectException e) {
                    throw new DAOException("Fail to update AuthorityScope:" + tAuthorityScope + ", object is Dirty.", e);
                }
                
            } else if(tAuthorityScope.isDeleted()) {
                if(log.isDebugEnabled()) 
                    log.debug(" delete AuthorityScope:" + tAuthorityScope.getOID());
                
                try {
                    // Removes by OID only; the rest of the deleted object's state is not used.
                    this.getObjectHelper().remove(AuthorityScope.class, tAuthorityScope.getOID());
                } catch(PersistenceException e) {
                    this.setObjectHelper(null);
                    throw new DAOException("Fail to delete AuthorityScope:" + tAuthorityScope.getOID(), e);
                }
            }
        }
        
        if(log.isDebugEnabled()) {
            log.debug("Finish to update(Collection):" + pScopeList);
        }
    }
    
    /**
     * @see com.welrivel.nana.services.dao.module.IAuthorityScopeDAO#isDuplicate(com.welrivel.nana.domain.module.AuthorityScope, boolean)
     */
    public boolean isDuplicate(AuthorityScope pAuthorityScope, boolean pIsForNewInstance) throws DAOException {
        // A null scope is never reported as a duplicate.
        if(pAuthorityScope == null)
            return false;
              
        StringBuilder tOQL = new StringBuilder();
        tOQL.append("select O from ");
        tOQL.append(AuthorityScope.class.getName());
        // Matches any row that shares either the scopeId or the scopeType, so two scopes conflict
        // if either field repeats. Example: scopeId 3 with type A is a duplicate of a stored row
        // with scopeId 7 and type A.
        tOQL.append(" where (scopeId = \"");
        tOQL.append(checkOQLValue(String.valueOf(pAuthorityScope.getScopeId())));
        tOQL.append("\" or scopeType = \"");
        tOQL.append(pAuthorityScope.getScopeType().getValue());
        tOQL.append("\")");
        // For an existing scope, its own row is excluded by OID.
        if(!pIsForNewInstance) {
            tOQL.append(" and OID <> \"");
            tOQL.append(checkOQLValue(String.valueOf(pAuthorityScope.getOID())));
            tOQL.append("\"");
        }
        
        if(log.isDebugEnabled()) {
            log.debug("Start to check isDuplicate(AuthorityScope, boolean):" + tOQL.toString());
        }
        
        try{
            Collection tResult = this.getObjectHelper().findCollection(tOQL.toString());
            // A null result counts the same as an empty one, that is, not a duplicate.
            boolean tResultB = tResult != null && tResult.size() > 0;
            
            if(log.isDebugEnabled()) {
                log.debug("Check isDuplicate(AuthorityScope, boolean) for:" + pAuthorityScope + " finished, result:" + tResultB);
            }
            
            return tResultB;
        } catch(PersistenceException pe) {
            this.setObjectHelper(null);
            throw new DAOException("Fail to check duplicate for AuthorityScope:" + pAuthorityScope + ", OQL:" + tOQL.toString(), pe);
        }
    }
}
