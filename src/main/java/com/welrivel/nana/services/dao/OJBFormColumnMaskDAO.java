/*
 * Persists FormColumnMask records through a lazily created helper: create, remove by OID,
 * write-lock for update, delete all, and look up by form definition ID. The lookup also fills
 * FormColumnMaskCacheSingletonMap for that form, keyed by column ID or by grid ID joined to column
 * ID, and stores null there when the form has no masks. Write operations log each failure and
 * rethrow it as DAOException, while the lookup logs and returns null.
 */
package com.welrivel.nana.services.dao;

import com.welrivel.nana.domain.personalDataProtection.FormColumnMask;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.util.StringHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class OJBFormColumnMaskDAO implements IFormColumnMaskDAO {
  
  private static final NaNaLog log = NaNaLogFactory.getLog(OJBFormColumnMaskDAO.class);
  private com.welrivel.nana.persistence.PersistentObjectHelper objectHelper;

  /**
   * <p/>DAO: Add
   * 
   * @param pFormColumnMask - FormColumnMask
   */
  @Override
  public void addFormColumnMask(FormColumnMask pFormColumnMask) throws DAOException {
    try {
      getObjectHelper().create(pFormColumnMask);

    } catch (PersistenceException e) {
      log.error(e);
      throw new DAOException(e);
      
    } catch (Exception e) {
      log.error(e);
      throw new DAOException(e);
    }
  }

  /**
   * <p/>DAO: Delete
   * 
   * @param pOID - OID
   */
  @Override
  public void deleteFormColumnMask(String pOID) throws DAOException {
    try {
      getObjectHelper().remove(FormColumnMask.class, pOID);

    } catch (PersistenceException e) {
      log.error(e);
      throw new DAOException(e);
      
    } catch (Exception e) {
      log.error(e);
      throw new DAOException(e);
    }
  }

  /**
   * <p/>DAO: Update
   * 
   * @param pFormColumnMask - FormColumnMask
   */
  @Override
  public void updateFormColumnMask(FormColumnMask pFormColumnMask) throws DAOException {
    try {
      // Only a write lock is requested; no fields are copied, so the passed object itself is what
      // gets locked.
      getObjectHelper().lock(pFormColumnMask, LockType.WRITE);

    } catch (PersistenceException ex) {
      log.error(ex);
      throw new DAOException(ex);
      
    } catch (Exception e) {
      log.error(e);
      throw new DAOException(e);
    }
  }
  
  @Override
  public void clearAllFormColumnMask() throws DAOException {
    try {
      String tOQL = "select o from " + FormColumnMask.class.getName();
      // Each row is removed through deleteFormColumnMask; a DAOException from it is caught by the
      // catch below, logged again and wrapped in a new DAOException.
      Collection tCollection = getObjectHelper().findCollection(tOQL);
      Iterator it = tCollection.iterator();
      while (it.hasNext()) {
        FormColumnMask tFormColumnMask = (FormColumnMask) it.next();
        deleteFormColumnMask(tFormColumnMask.getOID());
      }
      
    } catch (Exception e) {
      log.error(e);
      throw new DAOException(e);
    }
  }

  @Override
  public Collection getFormColumnMaskByFormDefId(String pFormDefId) {
    Collection tCollection = null;
    Map<String,FormColumnMask> tMap = new LinkedHashMap<String,FormColumnMask>();
    // Built before the quote check, but only sent to the helper after the check passes; a null ID
    // passes and appears as the text null.
    String tOQL =
      "select o from " + FormColumnMask.class.getName() +
      " where formId = " + "\"" + pFormDefId + "\" ";
    try {
      // The IllegalArgumentException is caught below, and null is returned without caching the
      // form.
      if (!isQuotable(pFormDefId)) {
        throw new IllegalArgumentException(pFormDefId);
      }
      log.debug("getFormColumnMaskById tOQL : " + tOQL);
      tCollection = getObjectHelper().findCollection(tOQL);
    } catch (Exception ex) {
      log.debug("can not find Meet FormColumnMask by FormDefId = " + pFormDefId);
      log.error(ex);
      return null;
    }
    // put DB data to Cache
    if (tCollection != null) {
      Iterator it = tCollection.iterator();
      while(it.hasNext()) {
        FormColumnMask tFormColumnMask = (FormColumnMask) it.next();
        // For grid ID "G1" and column ID "C2" the key is "G1_C2"; with an empty grid ID it is just
        // "C2".
        String pKey = "";
        if (StringHelper.getInstance().isEmpty(tFormColumnMask.getGridId())){
          pKey = tFormColumnMask.getColumnId();
        }else{
          pKey = tFormColumnMask.getGridId() + "_" + tFormColumnMask.getColumnId();
        }
        // LinkedHashMap keeps query order, and a later row with the same key replaces the earlier
        // one.
        tMap.put(pKey, tFormColumnMask);
      }
    }
    // A null or empty query result caches null for the form rather than an empty map.
    if (tMap.isEmpty()){
      FormColumnMaskCacheSingletonMap.getInstance().putToCacheFromFormId(pFormDefId, null);
    }else{
      FormColumnMaskCacheSingletonMap.getInstance().putToCacheFromFormId(pFormDefId, tMap);
    }
    return tCollection;
  }

  /**
   * Tells whether the value can stand inside a double-quoted OQL string literal.
   */
  private static boolean isQuotable(String pValue) {
    return pValue == null || (pValue.indexOf('"') < 0 && pValue.indexOf('\\') < 0);
  }

  /**
   * @return Returns the objectHelper.
   */
  private com.welrivel.nana.persistence.PersistentObjectHelper getObjectHelper() {
    if (objectHelper == null)
      objectHelper = new com.welrivel.nana.persistence.PersistentObjectHelper();
    return objectHelper;
  }
}
