/*
 * Records leave by storing an AbsenceRecord for the employee's user. The record starts at the
 * current GMT time and ends the requested number of hours later. addLeaveRecord first validates
 * the hours and leave code, then maps the employee id to a user OID through findUserOID. Only
 * after those checks does it create the record and return its OID. removeLeaveRecord checks that
 * the record exists before removing it. A storage failure during a write is logged, sets the
 * transaction rollback-only and is rethrown as a ServiceException. A lookup that finds nothing
 * becomes a NotFoundException.
 */
package com.welrivel.nana.services.attendance;

import com.welrivel.nana.domain.organization.AbsenceRecord;
import com.welrivel.nana.domain.organization.Employee;
import com.welrivel.nana.domain.util.DateTimeUtil;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.sql.Timestamp;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean for leave records (AttendanceManager, AttendanceManagerLocal). A leave record is an
 * AbsenceRecord of the employee's user, from now for the hours of leave, described by the leave
 * code; while it lasts the user counts as absent (User.isPresence), so work goes to the
 * substitutes. Its OID is the record id.
 */
public class AttendanceManagerBean implements SessionBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Set by the container through setSessionContext and used to mark rollback after a failed
	 * write; protected, so subclasses can do the same.
	 */
	protected SessionContext ctx;

	private PersistentObjectHelper objectHelper = null;

	private NaNaLog log;

	protected NaNaLog getLog() {
		if (log == null) {
			log = NaNaLogFactory.getLog(getClass());
		}
		return log;
	}

	protected PersistentObjectHelper getObjectHelper() {
		if (objectHelper == null) {
			objectHelper = new PersistentObjectHelper();
		}
		return objectHelper;
	}

	public void ejbCreate() throws CreateException {
		getLog().info("Session bean " + getClass().getName() + " created.");
	}

	public void ejbRemove() throws EJBException, RemoteException {
		getLog().info("Session bean " + getClass().getName() + " removed.");
	}

	public void ejbActivate() throws EJBException, RemoteException {
	}

	public void ejbPassivate() throws EJBException, RemoteException {
	}

	public void setSessionContext(SessionContext pContext) throws EJBException, RemoteException {
		this.ctx = pContext;
	}

	/**
	 * @param pEmployeeId the id of the Employee
	 * @param pHours the hours of leave, a positive decimal number
	 */
	public void addLeaveRecord(String pEmployeeId, String pLeaveCode, String pHours)
			throws NotFoundException, ServiceException {
		// The public form stores the leave code itself as the record's description.
		addLeaveRecord(pEmployeeId, pLeaveCode, pHours, pLeaveCode);
	}

	public void removeLeaveRecord(String pRecordId) throws NotFoundException, ServiceException {
		try {
			// The lookup comes first so that an unknown id is reported as NotFoundException. It
			// uses no lock because the row is removed right after.
			getObjectHelper().findByPrimaryKey(AbsenceRecord.class, pRecordId, LockType.NOLOCK);
			getObjectHelper().remove(AbsenceRecord.class, pRecordId);
		} catch (ObjectNotFoundException e) {
			throw new NotFoundException("Leave record cannot be found. id = " + pRecordId, e);
		} catch (PersistenceException e) {
			getLog().error(e);
			ctx.setRollbackOnly();
			throw new ServiceException(e);
		}
	}

	/**
	 * @return the id of the new record
	 */
	protected String addLeaveRecord(String pEmployeeId, String pLeaveCode, String pHours, String pDescription)
			throws NotFoundException, ServiceException {
		BigDecimal tHours;
		try {
			// A null pHours throws NullPointerException, and text like "abc" throws
			// NumberFormatException. Both are RuntimeExceptions, so both become the same
			// IllegalArgumentException.
			tHours = new BigDecimal(pHours.trim());
		} catch (RuntimeException e) {
			throw new IllegalArgumentException("The hours of leave must be a number: " + pHours);
		}
		// Zero or negative hours are rejected, as are a null or blank leave code. This happens
		// before any lookup or write.
		if (tHours.signum() <= 0 || pLeaveCode == null || pLeaveCode.trim().length() == 0) {
			throw new IllegalArgumentException("A leave record needs a leave code and hours above 0.");
		}
		String tUserOID = findUserOID(pEmployeeId);
		Timestamp tStart = DateTimeUtil.getGMTNow();
		AbsenceRecord tRecord = new AbsenceRecord();
		tRecord.setOwnerOID(tUserOID);
		// The absence day is the start time with its time part removed by eraseTime.
		tRecord.setAbsenceDay(DateTimeUtil.eraseTime(tStart));
		tRecord.setStartTime(tStart);
		// Hours are converted to milliseconds: 1.5 hours gives 1.5 × 3600000 = 5400000 ms.
		// longValue drops any fraction of a millisecond, so 0.0000001 hours (0.36 ms) gives an end
		// equal to the start.
		tRecord.setEndTime(new Timestamp(tStart.getTime() + tHours.multiply(new BigDecimal(3600000)).longValue()));
		tRecord.setDescription(pDescription);
		try {
			getObjectHelper().create(tRecord);
		} catch (PersistenceException e) {
			getLog().error(e);
			ctx.setRollbackOnly();
			throw new ServiceException(e);
		}
		// The OID is read after create, which is where the record receives it.
		return tRecord.getOID();
	}

	/**
	 * The OID of the user the employee is.
	 */
	protected String findUserOID(String pEmployeeId) throws NotFoundException, ServiceException {
		// The id is placed inside a double-quoted query literal, so a null id or one containing a
		// quote is rejected before querying.
		if (pEmployeeId == null || pEmployeeId.indexOf('"') >= 0) {
			throw new IllegalArgumentException("Invalid employee id: " + pEmployeeId);
		}
		try {
			// Expects exactly one Employee with this id and returns its user OID. No match arrives
			// as ObjectNotFoundException.
			return ((Employee) getObjectHelper().findSingleton("select o from " + Employee.class.getName()
					+ " where id = \"" + pEmployeeId + "\"", LockType.NOLOCK)).getUserOID();
		} catch (ObjectNotFoundException e) {
			throw new NotFoundException("Employee cannot be found. id = " + pEmployeeId, e);
		} catch (PersistenceException e) {
			getLog().error(e);
			throw new ServiceException(e);
		}
	}
}
