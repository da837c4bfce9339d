/*
 * Keeps a table of per-object lock entries keyed by OID and answers read and write access checks
 * against it. isReadable and isWriteable each treat a null OID as accessible and otherwise call
 * isAccessable, which decides from the lock value stored in the entry for that OID. lock checks
 * its arguments, returns early for a null OID or a lock type whose value is 0, and otherwise hands
 * off to lockFake; unlock has an empty body. monitorLocks copies the table into a snapshot map of
 * OID to entry description for logging and inspection.
 */
package com.welrivel.nana.services.dao.dmm.rdb;

import com.welrivel.nana.domain.dmm.dataobject.AbsDataObject;
import com.welrivel.nana.domain.dmm.enumTypes.OtherExceptionCode;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.services.dao.dmm.QDaoException;
import com.welrivel.nana.services.dao.dmm.enumTypes.DaoExceptionCode;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.RollbackException;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

public class QObjecDaoController {
	/**
	 * Declared volatile so that the double-checked test in getInstance sees the instance only
	 * after its construction has been published to other threads.
	 */
	private static volatile QObjecDaoController instance;

	private static final NaNaLog log = NaNaLogFactory.getLog(QObjecDaoController.class);

	private TransactionManager txMgr = null;

	/**
	 * Creates the shared controller lazily; the second null check inside the class lock stops two
	 * threads that both saw null from each building an instance.
	 */
	public static QObjecDaoController getInstance() {
		if (instance == null) {
			synchronized (QObjecDaoController.class) {
				if (instance == null) {
					instance = new QObjecDaoController();
				}
			}
		}
		return instance;
	}

	/**
	 * Maps OID to lock entry; a ConcurrentHashMap lets isAccessable read without taking the map's
	 * monitor, while monitorLocks synchronizes on it while taking its snapshot.
	 */
	private Map<String, LockEntry> instanceLockTable = new ConcurrentHashMap<String, QObjecDaoController.LockEntry>();

	/**
	 * A null OID is always readable; otherwise isAccessable is asked with value 1, so an entry of
	 * type 4 still leaves the object readable while an entry of type 1 does not.
	 */
	public boolean isReadable(String pDataObjectOID) {
		if (pDataObjectOID == null) {
			return true;
		}
		return isAccessable(pDataObjectOID, 1);
	}

	/**
	 * A null object, or one without an OID, counts as writable; otherwise isAccessable is asked
	 * with value 4, so an entry of either type 1 or type 4 blocks writing.
	 */
	public boolean isWriteable(AbsDataObject pDataObject) {
		if (pDataObject == null || pDataObject.getOID() == null) {
			// 空的可以写
			return true;
		}
		return isAccessable(pDataObject.getOID(), 4);
	}

	/**
	 * Checks run in this order: a null OID returns before the lock type is looked at, so a null
	 * lock type raises QIllegalArgumentException only when an OID is given; a lock type whose
	 * value is 0 also returns without further work.
	 */
	public void lock(String pDataObjectOID, String pModelId, LockType pLockType)
	        throws QIllegalArgumentException, QDaoException {
		// 空的直接skip
		if (pDataObjectOID == null) {
			return;
		}
		if (pLockType == null) {
			throw new QIllegalArgumentException(getClass().getSimpleName() + ".lock()",
			        OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, LockType.class, "pLockType",
			        "Input Parameter:'pLoclType' for lock DataObject can not be null.");
		}
		if (0 == pLockType.getValue()) {
			// NO_LOCK skip
			return;
		}
		lockFake(pDataObjectOID, pModelId, pLockType);
	}

	private void lockFake(String pDataObjectOID, String pModelId, LockType pLockType) throws QDaoException {
		// 不处理
	}

	private void lockInner(String pDataObjectOID, String pModelId, LockType pLockType) throws QDaoException {
		String tOID = pDataObjectOID;
		// 取得当前的Transaction
		Transaction tTX = getCurrentTX();
		if (tTX == null) {
			String tMsg = " Current Thread:" + Thread.currentThread().getId()
			        + " is not under Transaction Control, unable to LOCK object:"
			        + pDataObjectOID;
			if (log.isErrorEnabled()) {
				log.error(tMsg);
			}
			throw new QDaoException(getClass().getSimpleName() + ".lock()",
			        DaoExceptionCode.DA_RDB_TX_NOT_EXIST,
			        Transaction.class,
			        null,
			        tMsg);
		}

		// 判断是否存在
		LockEntry tEntry = instanceLockTable.get(tOID);
		if (tEntry == null) {
			synchronized (instanceLockTable) {
				// 这里双重判断NULL
				tEntry = instanceLockTable.get(tOID);
				if (tEntry == null) {
					// 当前Tx并没有Lock
					tEntry = new LockEntry(pLockType.getValue(), tTX, tOID, pModelId);
					// 加入Lock
					instanceLockTable.put(tOID, tEntry);
					try {
						// 向Tx注册
						tTX.registerSynchronization(tEntry);
						if (log.isDebugEnabled()) {
							log.debug("LOCK object:" + tOID + " successed, type:" + pLockType);
						}
					}
					catch (IllegalStateException e) {
						if (log.isErrorEnabled()) {
							log.error(e.getMessage(), e);
						}
						throw new QDaoException(getClass().getSimpleName() + ".lock()",
						        DaoExceptionCode.DA_RDB_FAIL_TO_LOCK_OBJECT,
						        null,
						        tOID,
						        e.getMessage(), e);
					}
					catch (RollbackException e) {
						if (log.isErrorEnabled()) {
							log.error(e.getMessage(), e);
						}
						throw new QDaoException(getClass().getSimpleName() + ".lock()",
						        DaoExceptionCode.DA_RDB_FAIL_TO_LOCK_OBJECT,
						        null,
						        tOID,
						        e.getMessage(), e);
					}
					catch (SystemException e) {
						if (log.isErrorEnabled()) {
							log.error(e.getMessage(), e);
						}
						throw new QDaoException(getClass().getSimpleName() + ".lock()",
						        DaoExceptionCode.DA_RDB_FAIL_TO_LOCK_OBJECT,
						        null,
						        tOID,
						        e.getMessage(), e);
					}
				}
				else {
					// 如果在别的Tx中，抛出异常
					isLocked(tEntry, tTX, pLockType.getValue(), tOID);
				}
			}
		}
		else {
			// 如果在别的Tx中，抛出异常
			isLocked(tEntry, tTX, pLockType.getValue(), tOID);
		}
	}

	private void isLocked(LockEntry tEntry, Transaction tTX, int pLockValue, String tOID)
	        throws QDaoException {
		if (tEntry.isSameTx(tTX)) {
			// Same Tx判断Lock Level
			switch (pLockValue) {
			case 1:
				if (4 == tEntry.lockType) {
					tEntry.lockType = 1;
					if (log.isDebugEnabled()) {
						log.debug("LOCK upgrade for object:" + tOID + " successed, type:" + pLockValue);
					}
				}
				break;

			default:
				break;
			}
		}
		else {
			String tMsg = " DataObject:" + pLockValue + " has been lock by other Transaction:" + tEntry.toString()
			        + ", unable to LOCK it.";
			if (log.isErrorEnabled()) {
				log.error(tMsg);
			}
			throw new QDaoException(tOID,
			        DaoExceptionCode.DA_RDB_HAS_BEEN_LOCK,
			        null,
			        tEntry.toString(),
			        tMsg);
		}
	}

	/**
	 * Copies each OID and its entry's toString into a new HashMap while holding the table's
	 * monitor, so later changes to the table do not alter the returned map; the debug log then
	 * prints that snapshot's size and one OID=entry line per key.
	 */
	public Map<String, String> monitorLocks() {
		Map<String, String> tResult = new HashMap<String, String>();
		synchronized (instanceLockTable) {
			for (String tOID : instanceLockTable.keySet()) {
				LockEntry tEntry = instanceLockTable.get(tOID);
				tResult.put(tOID, tEntry.toString());
			}
		}

		if (log.isDebugEnabled()) {
			StringBuilder tMsg = new StringBuilder(" monitorLocks at time:").append(Calendar.getInstance())
			        .append(" size:").append(tResult.size())
			        .append(StaticHelper.SYS_LINE_SEPARATOR);
			for (String tOID : tResult.keySet()) {
				tMsg.append(tOID).append('=').append(tResult.get(tOID)).append(StaticHelper.SYS_LINE_SEPARATOR);
			}
			log.debug(tMsg);
		}
		return tResult;
	}

	public void unlock(String pDataObjectOID) {
		// 不处理
	}

	/**
	 * No entry, or a lock value other than 1 or 4, allows access; 1 denies every request; 4 allows
	 * only a request with value 1. Tracing isWriteable against an entry of type 4: pLockValue is
	 * 4, so the case-4 branch returns false.
	 */
	private boolean isAccessable(String pOID, int pLockValue) {
		LockEntry tEntry = instanceLockTable.get(pOID);
		if (tEntry == null) {
			return true;
		}
		else {
			switch (tEntry.getLockType()) {
			case 1:
				return false;
			case 4:
				if (1 == pLockValue) {
					return true;
				}
				else {
					return false;
				}
			default:
				return true;
			}
		}
	}

	private Transaction getCurrentTX() throws QDaoException {
		try {
			return getTransactionManager().getTransaction();
		}
		catch (SystemException e) {
			if (log.isErrorEnabled()) {
				log.error(e.getMessage(), e);
			}
			throw new QDaoException("TransactionManager.getTransaction()",
			        DaoExceptionCode.DA_RDB_FAIL_TO_LOCK_OBJECT,
			        Transaction.class,
			        e.errorCode,
			        e.getMessage(), e);
		}
	}

	private TransactionManager getTransactionManager() throws QDaoException {
		String tTXMgr = RDBDaoProvider.getInstance().getTxMgrJNDIName();
		if (txMgr == null) {
			try {
				Context myContext = new InitialContext();
				// 初始化目的查找的类
				txMgr = (TransactionManager)myContext.lookup(tTXMgr);
			} catch (NamingException e) {
				if (log.isErrorEnabled()) {
					log.error(e.getMessage(), e);
				}
				throw new QDaoException(tTXMgr, DaoExceptionCode.DA_RDB_FAIL_GET_TX_MGR, TransactionManager.class, null,
				        e.getMessage(), e);				
			}
		}
		return txMgr;
	}

	/**
	 * Holds the lock value, JTA transaction, OID and model id for one object; as a
	 * Synchronization, its afterCompletion passes its OID to the shared controller's unlock when
	 * the transaction ends.
	 */
	class LockEntry implements Synchronization {
		private String objOID;
		private String modelId;
		private Transaction jtaTx;
		/**
		 * Read by isAccessable through getLockType; clear resets it to 0, which isAccessable's
		 * default branch treats as accessible.
		 */
		private int lockType;

		LockEntry(int pLockType, Transaction pTx, String pOID, String pModelId) {
			lockType = pLockType;
			jtaTx = pTx;
			objOID = pOID;
			modelId = pModelId;
		}

		public void clear() {
			objOID = null;
			modelId = null;
			jtaTx = null;
			lockType = 0;
		}

		public int getLockType() {
			return lockType;
		}

		/**
		 * Compares the stored transaction with equals, and returns false once clear has nulled it,
		 * so a cleared entry matches no transaction.
		 */
		public boolean isSameTx(Transaction pTx) {
			if (jtaTx != null) {
				return jtaTx.equals(pTx);
			}
			return false;
		}

		////////////////////////Synchronization methods////////////////////////////
		@Override
		public void afterCompletion(int arg0) {
			QObjecDaoController.getInstance().unlock(objOID);
		}

		@Override
		public void beforeCompletion() {
		}

		////////////////////////Object methods////////////////////////////

		@Override
		public String toString() {
			// Supplies the per-OID values returned by monitorLocks, listing OID, model id, lock
			// value and transaction.
			return "OID:" + objOID + "(" + modelId + ") LOCK:" + lockType + " TX:" + jtaTx;
		}
	}
}
