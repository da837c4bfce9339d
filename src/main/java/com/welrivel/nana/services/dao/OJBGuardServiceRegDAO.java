/*
 * Stores and updates GuardServiceReg records through a lazily created helper. Create and remove
 * log and wrap PersistenceException in DAOException. Lookup by wfServerId reads all matching rows
 * and keeps the last one, and returns null without querying when the ID holds a double quote or
 * backslash. Update finds the stored record by the incoming object's wfServerId, write-locks it,
 * then copies two values across.
 */
package com.welrivel.nana.services.dao;

import com.welrivel.nana.domain.license.GuardServiceReg;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;
import java.util.Iterator;

public class OJBGuardServiceRegDAO implements IGuardServiceRegDAO {

  private static final NaNaLog log = NaNaLogFactory.getLog(OJBGuardServiceRegDAO.class);
  private PersistentObjectHelper objectHelper;
  
  @Override
  public void addGuardServiceReg(GuardServiceReg pGuardServiceReg) throws DAOException {
    try {
      getObjectHelper().create(pGuardServiceReg);
    } catch (PersistenceException e) {
      log.error(e);
      throw new DAOException(e);
    }
  }

  @Override
  public void deleteGuardServiceReg(String pOID) throws DAOException {
    try {
      getObjectHelper().remove(GuardServiceReg.class, pOID);
    } catch (PersistenceException e) {
      log.error(e);
      throw new DAOException(e);
    }
  }

  @Override
  public void updateGuardServiceReg(GuardServiceReg pGuardServiceReg) throws DAOException {
    // The stored record is located by wfServerId, not by the incoming object's OID.
    GuardServiceReg tGuardServiceReg = findGuardServiceRegByWfId(pGuardServiceReg.getWfServerId());
    try {
      getObjectHelper().lock(tGuardServiceReg, LockType.WRITE);
    } catch (PersistenceException ex) {
      log.error(ex);
      throw new DAOException(ex);
    }
    // Values from the incoming object's decoded getters go into the stored record's encoding
    // setters, only after the write lock is held.
    tGuardServiceReg.setGuardServiceInfoEncoding(pGuardServiceReg.getGuardServiceInfoDecoded());
    tGuardServiceReg.setHardwareKeyEncoding(pGuardServiceReg.getHardwareKeyDecoded());
  }

  @Override
  public GuardServiceReg findGuardServiceRegByWfId(String pWfServerId) throws DAOException {
    Collection tGSRegCollection = null;
    GuardServiceReg tGuardServiceReg = null;
    // Null passes this check and is placed into the query as the text null.
    if (!isQuotable(pWfServerId)) {
      return tGuardServiceReg;
    }
    String tOQL = "select o from " + GuardServiceReg.class.getName() +
      " where wfServerId = \"" + pWfServerId + "\"";
    try {
      tGSRegCollection = getObjectHelper().findCollection(tOQL);
      Iterator it = tGSRegCollection.iterator();
      // Keeps the last row the iterator yields, so with several matches the result depends on
      // collection order; no rows leaves null.
      while(it.hasNext()){
          tGuardServiceReg = (GuardServiceReg)it.next();
      }
    } catch (PersistenceException ex) {
      throw new DAOException(ex);
    }
    return tGuardServiceReg;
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
  private PersistentObjectHelper getObjectHelper() {
    if (objectHelper == null)
      objectHelper = new PersistentObjectHelper();
    return objectHelper;
  }
}
