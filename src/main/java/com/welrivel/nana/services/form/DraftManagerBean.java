package com.welrivel.nana.services.form;

import com.welrivel.nana.domain.form.Draft;
import com.welrivel.nana.domain.form.DraftHeader;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.ArrayList;
import java.util.Iterator;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean for process drafts (DraftManager and DraftManagerLocal): reads a draft header with
 * its drafts, and deletes a header for the user who owns it. DraftListReader lists them.
 */
public class DraftManagerBean implements SessionBean {

	private static final long serialVersionUID = 1L;

	private SessionContext ctx;

	private PersistentObjectHelper objectHelper = null;

	private NaNaLog log;

	private NaNaLog getLog() {
		if (log == null) {
			log = NaNaLogFactory.getLog(getClass());
		}
		return log;
	}

	private PersistentObjectHelper getObjectHelper() {
		if (objectHelper == null) {
			objectHelper = new PersistentObjectHelper();
		}
		return objectHelper;
	}

	public void ejbCreate() throws CreateException {
		getLog().info("Session bean " + getClass().getName() + " created.");
	}

	public void ejbRemove() {
		getLog().info("Session bean " + getClass().getName() + " removed.");
	}

	public void ejbActivate() throws EJBException {
	}

	public void ejbPassivate() throws EJBException {
	}

	public void setSessionContext(SessionContext pContext) throws EJBException {
		this.ctx = pContext;
	}

	/**
	 * The header with its drafts loaded, so it can travel to the caller.
	 */
	public DraftHeader getDraftHeaderDTO(String pOID) throws NotFoundException {
		DraftHeader tHeader = findDraftHeader(pOID);
		tHeader.getDrafts().iterator();
		return tHeader;
	}

	/**
	 * Deletes the drafts and then their header. pUserID is the OID of the user asking, as DraftListReader
	 * takes it; only the owner of the header may delete it.
	 */
	public void deleteDraftHeader(String pOID, String pUserID)
			throws CannotDeleteException, NotFoundException {
		DraftHeader tHeader = findDraftHeader(pOID);
		if (pUserID == null || !pUserID.equals(tHeader.getOwnerOID())) {
			String tErrMsg = "User (OID = " + pUserID + ") cannot delete the DraftHeader (OID = " + pOID
					+ ") owned by the user (OID = " + tHeader.getOwnerOID() + ").";
			getLog().error(tErrMsg);
			throw new CannotDeleteException(tErrMsg);
		}
		try {
			for (Iterator tIterDrafts = new ArrayList(tHeader.getDrafts()).iterator(); tIterDrafts.hasNext();) {
				getObjectHelper().remove(Draft.class, ((Draft) tIterDrafts.next()).getOID());
			}
			getObjectHelper().remove(DraftHeader.class, pOID);
		} catch (PersistenceException e) {
			getLog().error(e);
			ctx.setRollbackOnly();
			throw new ServiceException(e);
		}
	}

	private DraftHeader findDraftHeader(String pOID) throws NotFoundException {
		try {
			return (DraftHeader) getObjectHelper().findByPrimaryKey(DraftHeader.class, pOID, LockType.NOLOCK);
		} catch (ObjectNotFoundException e) {
			String tErrMsg = "DraftHeader cannot be found. OID = '" + pOID + "'";
			getLog().error(tErrMsg);
			throw new NotFoundException(tErrMsg, e);
		} catch (PersistenceException e) {
			getLog().error(e);
			throw new ServiceException(e);
		}
	}
}
