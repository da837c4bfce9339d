package com.welrivel.nana.services.organization;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.organization.ParticularRecord;
import com.welrivel.nana.domain.organization.ParticularRule;
import com.welrivel.nana.domain.organization.WorkCalendar;
import com.welrivel.nana.domain.organization.WorkingHour;
import com.welrivel.nana.persistence.DirtyObjectException;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean for work calendars (remote WorkCalendarManager). A calendar owns its particular
 * rules and records, and each of them owns its working hours; the bean writes the whole tree, so a
 * calendar is created, replaced, copied and deleted together with its parts. Calendar names are
 * unique, and a calendar that users refer to cannot be deleted.
 */
public class WorkCalendarManagerBean implements SessionBean {

	private static final long serialVersionUID = 1L;

	/** Properties a merge of the calendar itself leaves alone: the parts are rewritten one by one. */
	private static final List<String> PARTS = new ArrayList<String>();
	static {
		PARTS.add("particularRules");
		PARTS.add("particularRecords");
	}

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

	/**
	 * Stores a new calendar with copies of its rules, records and working hours; the DTO's own OID
	 * is not used.
	 */
	public void create(WorkCalendar pWorkCalendarDTO) throws ServiceException, CannotCreateException {
		if (pWorkCalendarDTO == null) {
			throw new IllegalArgumentException("The argument 'pWorkCalendarDTO' cannot be null.");
		}
		if (isNameDuplicate(pWorkCalendarDTO.getName(), null)) {
			throw new CannotCreateException("WorkCalendar name '" + pWorkCalendarDTO.getName() + "' is duplicate.");
		}
		try {
			storeCopy(pWorkCalendarDTO, pWorkCalendarDTO.getName());
		} catch (PersistenceException e) {
			ctx.setRollbackOnly();
			getLog().error(e);
			throw new CannotCreateException("Fail to create WorkCalendar '" + pWorkCalendarDTO.getName() + "'.", e);
		}
	}

	/**
	 * @return whether a calendar other than the one with OID pId already has the name pName
	 */
	public boolean isNameDuplicate(String pName, String pId) throws ServiceException {
		return findByName(pName, pId) != null;
	}

	/**
	 * Deletes the calendar with OID pId and its parts.
	 */
	public void delete(String pId) throws ServiceException, CannotDeleteException {
		WorkCalendar tCalendar = null;
		try {
			tCalendar = (WorkCalendar) getObjectHelper().findByPrimaryKey(WorkCalendar.class, pId, LockType.NOLOCK);
		} catch (ObjectNotFoundException e) {
			throw new CannotDeleteException("WorkCalendar (OID=" + pId + ") does not exist.", e);
		} catch (PersistenceException e) {
			throw new ServiceException("Fail to find WorkCalendar (OID=" + pId + ").", e);
		}
		int tUsers = countReferringUsers(pId);
		if (tUsers > 0) {
			throw new CannotDeleteException("WorkCalendar '" + tCalendar.getName() + "' is referred to by " + tUsers + " user(s).");
		}
		try {
			removeParts(tCalendar);
			getObjectHelper().remove(WorkCalendar.class, pId);
		} catch (PersistenceException e) {
			ctx.setRollbackOnly();
			getLog().error(e);
			throw new CannotDeleteException("Fail to delete WorkCalendar (OID=" + pId + ").", e);
		}
	}

	/**
	 * Writes the calendar's fields and replaces its parts by copies of the DTO's parts (parts the
	 * DTO marks deleted are dropped). A DTO read at another object version is refused.
	 */
	public void update(WorkCalendar pUpdate) throws CannotUpdateException, NotFoundException, ServiceException {
		if (pUpdate == null) {
			throw new IllegalArgumentException("The argument 'pUpdate' cannot be null.");
		}
		WorkCalendar tStored = null;
		try {
			tStored = (WorkCalendar) getObjectHelper().findByPrimaryKey(WorkCalendar.class, pUpdate.getOID(), LockType.NOLOCK);
		} catch (ObjectNotFoundException e) {
			throw new NotFoundException("WorkCalendar (OID=" + pUpdate.getOID() + ") does not exist.", e);
		} catch (PersistenceException e) {
			throw new ServiceException("Fail to find WorkCalendar (OID=" + pUpdate.getOID() + ").", e);
		}
		if (isNameDuplicate(pUpdate.getName(), pUpdate.getOID())) {
			throw new CannotUpdateException("WorkCalendar name '" + pUpdate.getName() + "' is duplicate.");
		}
		try {
			getObjectHelper().lock(tStored, LockType.WRITE);
			getObjectHelper().mergeObject(pUpdate, tStored, PARTS);
			removeParts(tStored);
			storeParts(pUpdate, tStored.getOID());
		} catch (DirtyObjectException e) {
			ctx.setRollbackOnly();
			throw new CannotUpdateException("WorkCalendar '" + pUpdate.getName() + "' was changed by someone else.", e);
		} catch (PersistenceException e) {
			ctx.setRollbackOnly();
			getLog().error(e);
			throw new CannotUpdateException("Fail to update WorkCalendar (OID=" + pUpdate.getOID() + ").", e);
		}
	}

	/**
	 * Copies the calendar named pReferName, with all its parts, to a new calendar named pNewName in
	 * the same organization.
	 */
	public void clone(String pReferName, String pNewName, String pCreatorId) throws ServiceException, CannotCreateException {
		WorkCalendar tRefer = findByName(pReferName, null);
		if (tRefer == null) {
			throw new CannotCreateException("WorkCalendar '" + pReferName + "' to copy does not exist.");
		}
		if (isNameDuplicate(pNewName, null)) {
			throw new CannotCreateException("WorkCalendar name '" + pNewName + "' is duplicate.");
		}
		try {
			String tOID = storeCopy(tRefer, pNewName);
			getLog().info("WorkCalendar '" + pReferName + "' copied to '" + pNewName + "' (OID=" + tOID + ") by " + pCreatorId + ".");
		} catch (PersistenceException e) {
			ctx.setRollbackOnly();
			getLog().error(e);
			throw new CannotCreateException("Fail to copy WorkCalendar '" + pReferName + "' to '" + pNewName + "'.", e);
		}
	}

	/**
	 * @param pId the OID of the calendar
	 */
	public WorkCalendar findWorkCalendar(String pId) throws NotFoundException, ServiceException {
		try {
			WorkCalendar tCalendar = (WorkCalendar) getObjectHelper().findByPrimaryKey(WorkCalendar.class, pId, LockType.NOLOCK);
			// read the parts in: a remote caller gets only what is loaded
			for (Iterator tRules = tCalendar.getParticularRules().iterator(); tRules.hasNext();) {
				((ParticularRule) tRules.next()).getWorkingHours().iterator();
			}
			for (Iterator tRecords = tCalendar.getParticularRecords().iterator(); tRecords.hasNext();) {
				((ParticularRecord) tRecords.next()).getWorkingHours().iterator();
			}
			return tCalendar;
		} catch (ObjectNotFoundException e) {
			throw new NotFoundException("WorkCalendar (OID=" + pId + ") does not exist.", e);
		} catch (PersistenceException e) {
			throw new ServiceException("Fail to find WorkCalendar (OID=" + pId + ").", e);
		}
	}

	/**
	 * The calendar named pName whose OID is not pExcludedOID, or null.
	 */
	private WorkCalendar findByName(String pName, String pExcludedOID) throws ServiceException {
		try {
			Iterator tCalendars = getObjectHelper().findCollection("select o from " + WorkCalendar.class.getName()).iterator();
			while (tCalendars.hasNext()) {
				WorkCalendar tCalendar = (WorkCalendar) tCalendars.next();
				if (tCalendar.getName() != null && tCalendar.getName().equals(pName) && !tCalendar.getOID().equals(pExcludedOID)) {
					return tCalendar;
				}
			}
			return null;
		} catch (PersistenceException e) {
			throw new ServiceException("Fail to read WorkCalendars.", e);
		}
	}

	private int countReferringUsers(String pCalendarOID) throws ServiceException {
		JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
		try {
			PreparedStatement tStmt = tJdbcHelper.createPrepareStatement("select count(*) from Users where referCalendarOID = ?");
			tStmt.setString(1, pCalendarOID);
			ResultSet tResult = tStmt.executeQuery();
			tResult.next();
			return tResult.getInt(1);
		} catch (PersistenceException e) {
			throw new ServiceException("Fail to count users of WorkCalendar (OID=" + pCalendarOID + ").", e);
		} catch (SQLException e) {
			throw new ServiceException("Fail to count users of WorkCalendar (OID=" + pCalendarOID + ").", e);
		} finally {
			tJdbcHelper.releaseResource();
		}
	}

	/**
	 * Stores a new calendar named pName with pSource's fields and copies of its parts.
	 *
	 * @return the OID of the new calendar
	 */
	private String storeCopy(WorkCalendar pSource, String pName) throws PersistenceException {
		WorkCalendar tCalendar = new WorkCalendar();
		tCalendar.setName(pName);
		tCalendar.setShortName(pSource.getShortName());
		tCalendar.setDescription(pSource.getDescription());
		tCalendar.setContainerOID(pSource.getContainerOID());
		getObjectHelper().create(tCalendar);
		storeParts(pSource, tCalendar.getOID());
		return tCalendar.getOID();
	}

	/**
	 * Stores copies of pSource's rules and records (with their working hours) under the calendar
	 * pCalendarOID, skipping parts marked deleted.
	 */
	private void storeParts(WorkCalendar pSource, String pCalendarOID) throws PersistenceException {
		for (Iterator tRules = pSource.getParticularRules().iterator(); tRules.hasNext();) {
			ParticularRule tSource = (ParticularRule) tRules.next();
			if (tSource.isDeleted()) {
				continue;
			}
			ParticularRule tRule = new ParticularRule();
			tRule.setDescription(tSource.getDescription());
			tRule.setApplyStart(tSource.getApplyStart());
			tRule.setApplyEnd(tSource.getApplyEnd());
			tRule.setDayOrderPerWeek(tSource.getDayOrderPerWeek());
			tRule.setWeekOrderPerMonth(tSource.getWeekOrderPerMonth());
			tRule.setIsVacation(tSource.getIsVacation());
			tRule.setContainerOID(pCalendarOID);
			getObjectHelper().create(tRule);
			storeWorkingHours(tSource.getWorkingHours().iterator(), tRule.getOID());
		}
		for (Iterator tRecords = pSource.getParticularRecords().iterator(); tRecords.hasNext();) {
			ParticularRecord tSource = (ParticularRecord) tRecords.next();
			if (tSource.isDeleted()) {
				continue;
			}
			ParticularRecord tRecord = new ParticularRecord();
			tRecord.setDescription(tSource.getDescription());
			tRecord.setParticularDay(tSource.getParticularDay());
			tRecord.setIsAbsence(tSource.getIsAbsence());
			tRecord.setContainerOID(pCalendarOID);
			getObjectHelper().create(tRecord);
			storeWorkingHours(tSource.getWorkingHours().iterator(), tRecord.getOID());
		}
	}

	private void storeWorkingHours(Iterator pSources, String pContainerOID) throws PersistenceException {
		while (pSources.hasNext()) {
			WorkingHour tSource = (WorkingHour) pSources.next();
			if (tSource.isDeleted()) {
				continue;
			}
			WorkingHour tHour = new WorkingHour();
			tHour.setStartTime(tSource.getStartTime());
			tHour.setEndTime(tSource.getEndTime());
			tHour.setItemOrder(tSource.getItemOrder());
			tHour.setContainerOID(pContainerOID);
			getObjectHelper().create(tHour);
		}
	}

	/**
	 * Deletes the stored calendar's rules and records with their working hours.
	 */
	private void removeParts(WorkCalendar pStored) throws PersistenceException {
		List tParts = new ArrayList(pStored.getParticularRules());
		tParts.addAll(pStored.getParticularRecords());
		for (Iterator tIter = tParts.iterator(); tIter.hasNext();) {
			Object tPart = tIter.next();
			Iterator tHours = (tPart instanceof ParticularRule)
					? ((ParticularRule) tPart).getWorkingHours().iterator()
					: ((ParticularRecord) tPart).getWorkingHours().iterator();
			while (tHours.hasNext()) {
				getObjectHelper().remove(WorkingHour.class, ((WorkingHour) tHours.next()).getOID());
			}
			getObjectHelper().remove(tPart.getClass(), ((PersistentObject) tPart).getOID());
		}
	}
}
