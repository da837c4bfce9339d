/*
 * Creates, updates, deletes and copies Phrase objects through a PersistentObjectHelper that is
 * built on first use. findPhrase is the shared lookup that update, delete and copyTo use to turn
 * an unknown OID into NotFoundException, which also marks the container transaction rollback-only.
 * The write paths log a persistence failure, mark the transaction rollback-only through ctx and
 * then throw a service exception. setSessionContext must therefore run before any call that can
 * fail.
 */
package com.welrivel.nana.services;

import com.welrivel.nana.domain.organization.Phrase;
import com.welrivel.nana.persistence.DirtyObjectException;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Iterator;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean for phrases, the canned texts a user (or everyone, for public ones) picks from
 * (remote PhraseManager, local PhraseManagerLocal).
 */
public class PhraseManagerBean implements SessionBean {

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
		log = null;
	}

	public void ejbActivate() throws EJBException {
	}

	public void ejbPassivate() throws EJBException {
	}

	public void setSessionContext(SessionContext pContext) throws EJBException {
		this.ctx = pContext;
	}

	public void create(Phrase pPhrase) throws CannotCreateException {
		try {
			getObjectHelper().create(pPhrase);
		} catch (PersistenceException e) {
			getLog().error(e);
			ctx.setRollbackOnly();
			throw new CannotCreateException("Fail to create the phrase.", e);
		}
	}

	public void update(Phrase pPhrase) throws NotFoundException, CannotUpdateException {
		try {
			// findPhrase loads the stored phrase first, so an unknown OID ends in
			// NotFoundException before mergeObject runs. A DirtyObjectException from mergeObject
			// is reported as a change made by someone else in the meantime.
			getObjectHelper().mergeObject(pPhrase, findPhrase(pPhrase.getOID()));
		} catch (DirtyObjectException e) {
			getLog().error(e);
			ctx.setRollbackOnly();
			throw new CannotUpdateException("Phrase " + pPhrase.getOID() + " was changed meanwhile.", e);
		} catch (PersistenceException e) {
			getLog().error(e);
			ctx.setRollbackOnly();
			throw new CannotUpdateException("Fail to update phrase " + pPhrase.getOID(), e);
		}
	}

	/**
	 * @param pPhraseId the OID of the phrase
	 */
	public void delete(String pPhraseId) throws NotFoundException {
		// The lookup only acts as a guard: for an unknown OID it throws NotFoundException and
		// marks the rollback, so remove is reached only for a phrase that exists.
		findPhrase(pPhraseId);
		try {
			getObjectHelper().remove(Phrase.class, pPhraseId);
		} catch (PersistenceException e) {
			getLog().error(e);
			ctx.setRollbackOnly();
			throw new ServiceException(e);
		}
	}

	/**
	 * Stores a copy of each phrase (a Phrase, or the OID of one) owned by pDestContainerOid.
	 */
	public void copyTo(List pPhrases, String pDestContainerOid) throws NotFoundException {
		try {
			for (Iterator it = pPhrases.iterator(); it.hasNext();) {
				Object tItem = it.next();
				// An item that is not a Phrase is cast to String and loaded as an OID, so any
				// other item type fails with ClassCastException.
				Phrase tSource = (tItem instanceof Phrase) ? (Phrase) tItem : findPhrase((String) tItem);
				// The copy is a new Phrase with only the content, the type and the new owner set.
				Phrase tCopy = new Phrase();
				tCopy.setContent(tSource.getContent());
				tCopy.setType(tSource.getType());
				tCopy.setOwnerOID(pDestContainerOid);
				// Each copy is created as soon as it is reached, so a failure part way through
				// leaves the earlier copies written; the rollback-only mark below keeps the
				// container from committing them.
				getObjectHelper().create(tCopy);
			}
		} catch (PersistenceException e) {
			getLog().error(e);
			ctx.setRollbackOnly();
			throw new ServiceException("Fail to copy the phrases to " + pDestContainerOid, e);
		}
	}

	private Phrase findPhrase(String pOID) throws NotFoundException {
		try {
			return (Phrase) getObjectHelper().findByPrimaryKey(Phrase.class, pOID, LockType.NOLOCK);
		} catch (ObjectNotFoundException e) {
			ctx.setRollbackOnly();
			throw new NotFoundException("Phrase " + pOID + " cannot be found.");
		} catch (PersistenceException e) {
			getLog().error(e);
			throw new ServiceException(e);
		}
	}
}
