/*
 * Stores and updates GuardServiseServer records through a lazily created helper, wrapping
 * persistence failures in DAOException. findGuardServiseServer queries every row with no filter
 * and returns the last one the iterator yields, or null when there are none. Update reads the
 * record by primary key without a lock, then write-locks it and sets the address and port. Any
 * exception from that primary-key read is logged and wrapped in DAOException.
 */
package com.welrivel.nana.services.dao;

import com.welrivel.nana.domain.license.GuardServiseServer;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;
import java.util.Iterator;

public class OJBGuardServiseServerDAO implements IGuardServiseServerDAO {

  private static final NaNaLog log = NaNaLogFactory.getLog(OJBGuardServiseServerDAO.class);
  private PersistentObjectHelper objectHelper;
  
  @Override
  public void addGuardServiseServer(GuardServiseServer pGuardServiseServer) throws DAOException {
    try {
      getObjectHelper().create(pGuardServiseServer);
    } catch (PersistenceException e) {
      log.error(e);
      throw new DAOException(e);
    }
  }

  @Override
  public void deleteGuardServiseServer(String pOID) throws DAOException {
    try {
      getObjectHelper().remove(GuardServiseServer.class, pOID);
    } catch (PersistenceException e) {
      log.error(e);
      throw new DAOException(e);
    }
  }

  @Override
  public void updateGuardServiseServer(String pOID, String pGuardServiseIP, String pGuardServisePort) throws DAOException{
    // Read by primary key with NOLOCK; the write lock is taken separately just below.
    GuardServiseServer tGuardServiseServer = findGuardServiseServerByOID(pOID);
    try {
      getObjectHelper().lock(tGuardServiseServer, LockType.WRITE);
    } catch (PersistenceException ex) {
      log.error(ex);
      throw new DAOException(ex);
    }
    // Address and port are set only after the write lock has been granted.
    tGuardServiseServer.setServerAddress(pGuardServiseIP);
    tGuardServiseServer.setServerPort(pGuardServisePort);
  }

  @Override
  public GuardServiseServer findGuardServiseServer() throws DAOException {
    Collection tGSServerCollection = null;
    GuardServiseServer tGuardServiseServer = null;
    String tOQL = "select o from " + GuardServiseServer.class.getName();
    try {
      tGSServerCollection = getObjectHelper().findCollection(tOQL);
      Iterator it = tGSServerCollection.iterator();
      // Only the last element survives the loop; earlier rows are discarded.
      while(it.hasNext()){
        tGuardServiseServer = (GuardServiseServer)it.next();
      }
    } catch (PersistenceException ex) {
      throw new DAOException(ex);
    }
    return tGuardServiseServer;
  }

  private GuardServiseServer findGuardServiseServerByOID(String pOID) throws DAOException {
    GuardServiseServer tGuardServiseServer = null;
    try {
      tGuardServiseServer =
        (GuardServiseServer) getObjectHelper().findByPrimaryKey(GuardServiseServer.class, pOID, LockType.NOLOCK);
    } catch (Exception ex) {
        // Catches any exception, not only PersistenceException, so every lookup failure reaches
        // the caller as DAOException.
        log.error(ex);
        throw new DAOException(ex);
    }
    return tGuardServiseServer;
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
