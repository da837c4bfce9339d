package com.welrivel.nana.services.attendance;

import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.organization.AbsenceRecord;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.util.Iterator;

/**
 * The leave form's side of AttendanceManager (AttendanceManagerForLeave), called by a process as a
 * session-bean tool with the leave form: the form's fields employeeId, leaveCode and leaveHours
 * make the leave record, tagged with the form's serial number (its OID when it has none), so the
 * record of the form can be removed again, e.g. when the leave is withdrawn. In the overloads the
 * switchId names a form field that must hold Y, true or 1 for anything to be done.
 */
public class AttendanceManagerForLeaveBean extends AttendanceManagerBean {

	private static final long serialVersionUID = 1L;

	public static final String EMPLOYEE_ID_FIELD = "employeeId";

	public static final String LEAVE_CODE_FIELD = "leaveCode";

	public static final String LEAVE_HOURS_FIELD = "leaveHours";

	public void addLeaveRecordForLeave(IFormInstance pFormInst) {
		try {
			String tLeaveCode = pFormInst.fetchFieldValue(LEAVE_CODE_FIELD);
			String tOID = addLeaveRecord(pFormInst.fetchFieldValue(EMPLOYEE_ID_FIELD), tLeaveCode,
					pFormInst.fetchFieldValue(LEAVE_HOURS_FIELD), tLeaveCode + "@" + getTag(pFormInst));
			getLog().info("Leave record " + tOID + " added for form " + getTag(pFormInst) + ".");
		} catch (NotFoundException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	public void addLeaveRecordForLeave(String pSwitchId, IFormInstance pFormInst) {
		if (isSwitchedOn(pSwitchId, pFormInst)) {
			addLeaveRecordForLeave(pFormInst);
		}
	}

	/**
	 * @return the ids of the removed records of the form, comma-separated; "" when it had none
	 */
	public String removeLeaveRecordForLeave(IFormInstance pFormInst) {
		String tTag = "@" + getTag(pFormInst);
		StringBuilder tRemoved = new StringBuilder();
		try {
			Iterator it = getObjectHelper().findCollection("select o from " + AbsenceRecord.class.getName()
					+ " where ownerOID = \"" + findUserOID(pFormInst.fetchFieldValue(EMPLOYEE_ID_FIELD)) + "\"")
					.iterator();
			while (it.hasNext()) {
				AbsenceRecord tRecord = (AbsenceRecord) it.next();
				if (tRecord.getDescription() != null && tRecord.getDescription().endsWith(tTag)) {
					getObjectHelper().remove(AbsenceRecord.class, tRecord.getOID());
					tRemoved.append(tRemoved.length() == 0 ? "" : ",").append(tRecord.getOID());
				}
			}
		} catch (NotFoundException e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (PersistenceException e) {
			getLog().error(e);
			ctx.setRollbackOnly();
			throw new ServiceException(e);
		}
		return tRemoved.toString();
	}

	public String removeLeaveRecordForLeave(String pSwitchId, IFormInstance pFormInst) {
		return isSwitchedOn(pSwitchId, pFormInst) ? removeLeaveRecordForLeave(pFormInst) : "";
	}

	private static String getTag(IFormInstance pFormInst) {
		return pFormInst.getSerialNumber() != null ? pFormInst.getSerialNumber() : pFormInst.getOID();
	}

	private static boolean isSwitchedOn(String pSwitchId, IFormInstance pFormInst) {
		String tValue = pFormInst.getValueByElementID(pSwitchId).trim();
		return "Y".equalsIgnoreCase(tValue) || "true".equalsIgnoreCase(tValue) || "1".equals(tValue);
	}
}
