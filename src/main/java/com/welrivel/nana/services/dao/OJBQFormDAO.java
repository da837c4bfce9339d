/*
 * Creates, looks up and removes QFormInstance and RefBizModel objects by OID, and saves
 * QAttachmentInstance and QFormValue objects according to their state flags, all through one
 * PersistentObjectHelper that is created on first use. Each method turns a PersistenceException
 * into a DAOException that keeps the original message and cause. ObjectNotFoundException is not
 * caught here and reaches the caller unchanged. The two update methods pick one action per object:
 * create when it is new, merge into a write-locked stored copy when it is altered, remove when it
 * is deleted, and otherwise only log.
 */
package com.welrivel.nana.services.dao;

import com.welrivel.nana.domain.attachment.QAttachmentInstance;
import com.welrivel.nana.domain.dmm.access_control.RefBizModel;
import com.welrivel.nana.domain.workflow_engine.QFormInstance;
import com.welrivel.nana.domain.workflow_engine.QFormValue;
import com.welrivel.nana.persistence.DirtyObjectException;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

public class OJBQFormDAO implements IQFormDAO {
	private static final NaNaLog log = NaNaLogFactory.getLog(OJBQFormDAO.class);
	/**
	 * Only read through getObjectHelper, which fills it on first use, so no method sees it while
	 * it is null.
	 */
	private PersistentObjectHelper objectHelper;
	public String createQFormInstance(QFormInstance pQFormInstance) throws DAOException {
		try {
			getObjectHelper().create(pQFormInstance);
			// Returns the OID as it stands on the argument after create has returned.
			return pQFormInstance.getOID();
		} catch (PersistenceException e) {
			throw new DAOException(e.getMessage(), e);
		}
	}

	public String createQFormType(RefBizModel pQFormType) throws DAOException {
		try {
			getObjectHelper().create(pQFormType);
			return pQFormType.getOID();
		} catch (PersistenceException e) {
			throw new DAOException(e.getMessage(), e);
		}
	}

	public QFormInstance findQFormInstanceByPK(String pOID) throws DAOException, ObjectNotFoundException {
		try {
			// Read with NOLOCK. A missing OID surfaces as ObjectNotFoundException rather than
			// DAOException, because only PersistenceException is wrapped.
			return (QFormInstance) getObjectHelper().findByPrimaryKey(QFormInstance.class, pOID, LockType.NOLOCK);
		} catch (PersistenceException e) {
			throw new DAOException(e.getMessage(), e);
		}
	}

	public RefBizModel findQFormTypeByPK(String pOID) throws DAOException, ObjectNotFoundException {
		try {
			return (RefBizModel) getObjectHelper().findByPrimaryKey(RefBizModel.class, pOID, LockType.NOLOCK);
		} catch (PersistenceException e) {
			throw new DAOException(e.getMessage(), e);
		}
	}

	public QFormValue findQFormValueByPK(String pOID) throws DAOException, ObjectNotFoundException {
		try {
			return (QFormValue) getObjectHelper().findByPrimaryKey(QFormValue.class, pOID, LockType.NOLOCK);
		} catch (PersistenceException e) {
			throw new DAOException(e.getMessage(), e);
		}
	}

	public void removeQFormInstance(String pQFormInstanceOID) throws DAOException {
		try {
			// Removes by class and OID, so the caller needs no loaded instance.
			getObjectHelper().remove(QFormInstance.class, pQFormInstanceOID);
		} catch (PersistenceException e) {
			throw new DAOException(e.getMessage(), e);
		}
	}

	public void updateQAttachmentInstance(QAttachmentInstance tAtt)
		throws DAOException, ObjectNotFoundException, DirtyObjectException {
		// Exactly one branch runs, tested in the order new, altered, deleted. An object flagged
		// both altered and deleted is therefore merged and not removed.
		if(tAtt.isNew()) {
			try {
				getObjectHelper().create(tAtt);
			} catch (PersistenceException e) {
				String tMsg = "Fail to create QFormInstance, message:" + e.getMessage();
				if(log.isErrorEnabled()) {
					log.error(tMsg, e);
				}
				throw new DAOException(tMsg, e);
			}
		} else {
			if(tAtt.isAltered()) {
				String tOID = tAtt.getOID();
				QAttachmentInstance tDomain = null;
				try {
					// The stored copy is read under a WRITE lock, and mergeObject then copies
					// tAtt's values into it. The argument itself is never passed to create or
					// remove in this branch.
					tDomain = (QAttachmentInstance) getObjectHelper().findByPrimaryKey(QAttachmentInstance.class, tOID, LockType.WRITE);
					getObjectHelper().mergeObject(tAtt, tDomain);
				} catch (PersistenceException e) {
					String tMsg = "Fail to find QAttachmentInstance by OID:" + tOID + ", message:" + e.getMessage();
					if(log.isErrorEnabled()) {
						log.error(tMsg, e);
					}
					throw new DAOException(tMsg, e);
				}
			} else if(tAtt.isDeleted()) {
				try {
					getObjectHelper().remove(QAttachmentInstance.class, tAtt.getOID());
				} catch (PersistenceException e) {
					String tMsg = "Fail to remove QAttachmentInstance by OID:" + tAtt.getOID()
					+ ", message:" + e.getMessage();
					if(log.isErrorEnabled()) {
						log.error(tMsg, e);
					}
					throw new DAOException(tMsg, e);
				}
			} else {
				// An object with none of the three flags is not persisted at all, and only an info
				// message is written.
				if(log.isInfoEnabled()) {
					log.info(tAtt + " is unchanged, we will do nothing to it.");
				}
			}
		}
	}

	public void updateQFormValue(QFormValue tValue)
		throws DAOException, ObjectNotFoundException, DirtyObjectException {
		// Follows the same create, merge or remove decision as updateQAttachmentInstance, with the
		// same branch order.
		if(tValue.isNew()) {
			try {
				getObjectHelper().create(tValue);
			} catch (PersistenceException e) {
				String tMsg = "Fail to create QFormValue, message:" + e.getMessage();
				if(log.isErrorEnabled()) {
					log.error(tMsg, e);
				}
				throw new DAOException(tMsg, e);
			}
		} else {
			if(tValue.isAltered()) {
				QFormValue tDomain = null;
				try {
					tDomain = (QFormValue) getObjectHelper().findByPrimaryKey(QFormValue.class, tValue.getOID(), LockType.WRITE);
					getObjectHelper().mergeObject(tValue, tDomain);
				} catch (PersistenceException e) {
					String tMsg = "Fail to find QFormValue by OID:" + tValue.getOID() + ", message:" + e.getMessage();
					if(log.isErrorEnabled()) {
						log.error(tMsg, e);
					}
					throw new DAOException(tMsg, e);
				}
			} else if(tValue.isDeleted()) {
				try {
					getObjectHelper().remove(QFormValue.class, tValue.getOID());
				} catch (PersistenceException e) {
					String tMsg = "Fail to remove QFormValue by OID:" + tValue.getOID() + ", message:" + e.getMessage();
					if(log.isErrorEnabled()) {
						log.error(tMsg, e);
					}
					throw new DAOException(tMsg, e);
				}
			} else {
				if(log.isInfoEnabled()) {
					log.info(tValue + " is unchanged, we will do nothing to it.");
				}
			}
		}
	}
	/**
	 * Builds the helper on the first call and hands back the same instance on every later call on
	 * this DAO.
	 */
	private PersistentObjectHelper getObjectHelper() {
		if(objectHelper == null) {
			objectHelper = new PersistentObjectHelper();
		}
		return objectHelper;
	}

}
