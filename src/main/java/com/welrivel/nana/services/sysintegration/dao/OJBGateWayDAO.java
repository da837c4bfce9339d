/*
 * Reads and writes the gateway model through a lazily created PersistentObjectHelper, using an OQL
 * query over all GateWayModel objects. getModel takes the first result and returns null when none
 * exist. updateModel copies the systems string from a caller's model onto the stored one under a
 * write lock. After a persistence failure both methods drop the helper, so the next call builds a
 * new one.
 */
package com.welrivel.nana.services.sysintegration.dao;

import com.welrivel.nana.domain.sysintegration.GateWayModel;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;

public class OJBGateWayDAO implements IGateWayDao {

	private PersistentObjectHelper objectHelper;

	private NaNaLog log = NaNaLogFactory.getLog(OJBGateWayDAO.class);

	public GateWayModel getModel() throws DAOException {
		String tOQL = "select o from com.welrivel.nana.domain.sysintegration.GateWayModel";
		GateWayModel tTmp;
		try {
			log.debug("Get GateWay model...");
			Collection tCol = this.getObjectHelper().findCollection(tOQL);
			// An empty result is not an error; callers get null.
			if (tCol.size() <= 0) {
				log.debug("Get no GateWay model!");
				return null;
			}
			// With several stored models, the first one in the collection's array order is used.
			tTmp = (GateWayModel) tCol.toArray()[0];
			tTmp.generatePropertyFromStringFields();
			log.debug("Get GateWay model successed!");
			return tTmp;
		} catch (PersistenceException e) {
			e.printStackTrace();
			this.setObjectHelper(null);
			log.error("Get GateWayModel model error.", e);
			throw new DAOException("PersistentObjectHelper", "findCollection()", e);
		}
	}

	public void updateModel(GateWayModel pModelDTO) throws DAOException {
		try {
			if (pModelDTO != null) {
				// The DTO's string fields are refreshed before getSystemsString is read below, so
				// the copied value follows that refresh; a null DTO makes the call a no-op.
				pModelDTO.updateAllStringField();
				String tOQL = "select o from com.welrivel.nana.domain.sysintegration.GateWayModel";
				GateWayModel tTmp = (GateWayModel) this.getObjectHelper().findSingleton(tOQL, LockType.WRITE);
				tTmp.setSystemsString(pModelDTO.getSystemsString());
			}
		} catch (PersistenceException e) {
			e.printStackTrace();
			this.setObjectHelper(null);
			throw new DAOException("PersistentObjectHelper", "findSingleton()", e);
		} catch (ObjectNotFoundException e) {
			e.printStackTrace();
			this.setObjectHelper(null);
			throw new DAOException("PersistentObjectHelper", "findSingleton()", e);
		}

	}

	private PersistentObjectHelper getObjectHelper() {
		if (this.objectHelper == null) {
			this.objectHelper = new PersistentObjectHelper();
		}
		return this.objectHelper;
	}

	private void setObjectHelper(PersistentObjectHelper pObjectHelper) {
		this.objectHelper = pObjectHelper;
	}

}
