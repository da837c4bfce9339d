/*
 * Reads and writes ConnectedUserInfo records through a lazily created PersistentObjectHelper:
 * listing all of them, creating, removing by OID, and stamping the effective update time of the
 * record matching a user OID and session ID. Persistence and lock failures become DAOException.
 * The session lookup builds an OQL string with both values in double quotes and returns null,
 * without querying, when either value contains a double quote or backslash.
 */
package com.welrivel.nana.services.dao;

import com.welrivel.nana.domain.license.ConnectedUserInfo;
import com.welrivel.nana.domain.util.DateTimeUtil;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;

import org.odmg.LockNotGrantedException;

public class OJBConnectedUserInfoDAO implements IConnectedUserInfoDAO {

  private static final NaNaLog log = NaNaLogFactory.getLog(OJBConnectedUserInfoDAO.class);
  private PersistentObjectHelper objectHelper;
  
  @Override
  public Collection findConnectedUser() throws DAOException {
    Collection tConnectedUserByOID = null;
    String tOQL =
        "select o from " + ConnectedUserInfo.class.getName();                                                                    
    try {
      // The collection from the helper is returned as is.
      tConnectedUserByOID = getObjectHelper().findCollection(tOQL);

    } catch (PersistenceException ex) {
      throw new DAOException(ex);
    }
    return tConnectedUserByOID;
  }

  /**
   * 
   * @param pConnectedUserInfo - ConnectedUserInfo
   */
  @Override
  public void addConnectedUser(ConnectedUserInfo pConnectedUserInfo) throws DAOException {
    try {
      getObjectHelper().create(pConnectedUserInfo);
    } catch (PersistenceException e) {
      throw new DAOException(e);
    } catch (LockNotGrantedException e) {
      throw new DAOException(e);
    }
  }

  /**
   * <p/>DAO: Delete
   * 
   * @param pOID - OID
   */
  @Override
  public void deleteConnectedUser(String pOID) throws DAOException {
    try {
      getObjectHelper().remove(ConnectedUserInfo.class, pOID);
    } catch (PersistenceException e) {
      throw new DAOException(e);
    } catch (LockNotGrantedException e) {
      throw new DAOException(e);
    }
  }

  @Override
  public void updateConnectedUserInfo(String pUserOID, String pSessionId, Boolean pValidationMode) throws DAOException {
    String tUserOID = pUserOID;
    // pValidationMode is a Boolean, so a null value throws NullPointerException on unboxing; when
    // true, the lookup uses the fixed user OID below instead of the caller's.
    if (pValidationMode){
      tUserOID = "00000000000000000000000Users0001";
    }
    // A null result, whether from no match, an unquotable value or a swallowed query error, ends
    // in the DAOException below.
    ConnectedUserInfo tConnectedUserInfo = findConnectedUserInfoBySessionId(tUserOID, pSessionId);
    if (tConnectedUserInfo == null) {
      throw new DAOException(new IllegalStateException("no ConnectedUserInfo for UserOID = " + tUserOID + " and SessionId = " + pSessionId));
    }
    try {
      // Reaching this line means the lookup returned a record, which it could only do after
      // calling getObjectHelper, so the field is already set.
      objectHelper.lock(tConnectedUserInfo, LockType.WRITE);
    } catch (PersistenceException ex) {
      log.error(ex);
      throw new DAOException(ex);
    }
    // The timestamp is changed only once the write lock has been granted.
    tConnectedUserInfo.setEffectiveUpdateTime(DateTimeUtil.getGMTNow().getTime());
  }

  /**
   * @param pUserOID
   * @param pSessionId
   * @return the matching ConnectedUserInfo, or null if none is found
   */
  @Override
  public ConnectedUserInfo findConnectedUserInfoBySessionId(String pUserOID, String pSessionId) {
    ConnectedUserInfo tConnectedUserInfo = null;
    // A null value passes this check and is concatenated into the query as the text null.
    if (!isQuotable(pUserOID) || !isQuotable(pSessionId)) {
      log.debug("can not find Meet ConnectedUserInfo by UserOID = " + pUserOID + "and SessionId = " + pSessionId);
      return tConnectedUserInfo;
    }
    String tOQL = "select o from " + ConnectedUserInfo.class.getName() +
      " where ( userOID = \"" + pUserOID + "\" and connectedSessionId = " + "\"" + pSessionId + "\")";
    try {
      // Any exception is logged at debug level and turns into a null result, so callers cannot
      // tell a failed query from no match.
      tConnectedUserInfo = (ConnectedUserInfo) getObjectHelper().findSingleton(tOQL, LockType.NOLOCK);
    } catch (Exception ex) {
      log.debug("can not find Meet ConnectedUserInfo by UserOID = " + pUserOID + "and SessionId = " + pSessionId);
    }
    return tConnectedUserInfo;
  }
  
  /**
   * Tells whether the value can stand inside a double-quoted OQL string literal.
   */
  private static boolean isQuotable(String pValue) {
    // For example "ab\"c" or "a\\b" gives false; null gives true.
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
