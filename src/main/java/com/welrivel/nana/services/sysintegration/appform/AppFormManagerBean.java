package com.welrivel.nana.services.sysintegration.appform;

import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.organization.AbsenceRecord;
import com.welrivel.nana.domain.organization.Employee;
import com.welrivel.nana.domain.sysintegration.appform.ems.Emsmb;
import com.welrivel.nana.domain.util.DateTimeUtil;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.AppFormWSException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.sysintegration.AbstractSysIntBean;
import com.welrivel.nana.services.sysintegration.syncorg.SyncOrgMgr;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;

/**
 * Session bean of AppFormManager: the AppForm (ESSPlus) web service calls, the process life cycle
 * AppForm is told about, the EMS tables, the organization sync from HRM (AppFormMgr and SyncOrgMgr
 * hold that logic), and the leaves and substitutes of the ESS forms (ESSF06, ESSF07: fields named as
 * the parameters of updateAbsenceRecord and updateFirstOrderDefaultSubstitute).
 */
public class AppFormManagerBean extends AbstractSysIntBean {

	private static final long serialVersionUID = 1L;

	private AppFormMgr getMgr() {
		return AppFormMgr.getInstance();
	}

	public Document getFormXml(Map pParams) throws ServiceException, AppFormWSException {
		return getMgr().getFormXml(pParams);
	}

	public Map getMenuData(Map pParams) throws ServiceException, AppFormWSException {
		return getMgr().getMenuData(pParams);
	}

	public String getSaveStatus(Map pParams) throws ServiceException, AppFormWSException {
		return getMgr().getSaveStatus(pParams);
	}

	public String getTableSchemaCustomXml(Map pParams)
			throws ServiceException, NotFoundException, CannotUpdateException, AppFormWSException {
		try {
			return getMgr().getTableSchemaCustomXml(pParams);
		} catch (CannotUpdateException e) {
			throw rollback("Table schema of AppForm not stored.", e);
		}
	}

	public String setSaveStatus(Map pParams) throws ServiceException, AppFormWSException {
		return getMgr().setSaveStatus(pParams);
	}

	public String setUserData(Map pParams) throws ServiceException, AppFormWSException {
		return getMgr().setUserData(pParams);
	}

	public void rollbackProcess(Map pParams) throws ServiceException, AppFormWSException {
		getMgr().rollbackProcess(pParams);
	}

	public void invokeProcess(String pProcessId) throws ServiceException, AppFormWSException {
		getMgr().invokeProcess(pProcessId);
	}

	public void completeProcess(String pProcessId) throws ServiceException, AppFormWSException {
		getMgr().completeProcess(pProcessId);
	}

	public void abortProcess(String pProcessId) throws ServiceException, AppFormWSException {
		getMgr().abortProcess(pProcessId);
	}

	public void terminateProcess(String pProcessId) throws ServiceException, AppFormWSException {
		getMgr().terminateProcess(pProcessId);
	}

	public void updateAbsenceRecordFromESSF07(IFormInstance pFormInstance) throws ServiceException {
		updateAbsenceRecord(pFormInstance, field(pFormInstance, "Status"), field(pFormInstance, "StartDate"),
				field(pFormInstance, "EndDate"), field(pFormInstance, "AbsenceType"), field(pFormInstance, "LeaveId"));
	}

	public void updateAbsenceRecordFromESSF06(IFormInstance pFormInstance) throws ServiceException {
		updateAbsenceRecordFromESSF07(pFormInstance);
	}

	/**
	 * The leave pLeaveId of the form's requester, kept as AttendanceManager keeps leave records: one
	 * AbsenceRecord from pStartDate to pEndDate (yyyy/MM/dd HH:mm) described by the absence type and
	 * the leave id. The leave's record is replaced; with a status other than "Y" (the leave withdrawn
	 * or refused) the leave keeps none.
	 */
	public void updateAbsenceRecord(IFormInstance pFormInstance, String pStatus, String pStartDate, String pEndDate,
			String pAbsenceType, String pLeaveId) throws ServiceException {
		String tOwnerOID = pFormInstance.getCreatorOID();
		String tDescription = pAbsenceType + " " + pLeaveId;
		PersistentObjectHelper tHelper = new PersistentObjectHelper();
		try {
			for (Iterator tIter = tHelper.findCollection("select o from " + AbsenceRecord.class.getName() + " where ownerOID = \""
					+ checked(tOwnerOID) + "\"").iterator(); tIter.hasNext();) {
				AbsenceRecord tRecord = (AbsenceRecord) tIter.next();
				if (tDescription.equals(tRecord.getDescription())) {
					tHelper.remove(AbsenceRecord.class, tRecord.getOID());
				}
			}
			if ("Y".equals(pStatus)) {
				SimpleDateFormat tFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
				AbsenceRecord tRecord = new AbsenceRecord();
				tRecord.setOwnerOID(tOwnerOID);
				tRecord.setStartTime(new Timestamp(tFormat.parse(pStartDate).getTime()));
				tRecord.setEndTime(new Timestamp(tFormat.parse(pEndDate).getTime()));
				tRecord.setAbsenceDay(DateTimeUtil.eraseTime(tRecord.getStartTime()));
				tRecord.setDescription(tDescription);
				tHelper.create(tRecord);
			}
		} catch (Exception e) {
			throw rollback("Leave " + pLeaveId + " not recorded.", new ServiceException(e.getMessage(), e));
		}
	}

	public void updateFirstOrderDefaultSubstituteFromESSF07(IFormInstance pFormInstance) throws ServiceException {
		updateFirstOrderDefaultSubstitute(pFormInstance, field(pFormInstance, "ProcessID"),
				field(pFormInstance, "Hrm_SerialNumber"));
	}

	public void updateFirstOrderDefaultSubstituteFromESSF06(IFormInstance pFormInstance) throws ServiceException {
		updateFirstOrderDefaultSubstituteFromESSF07(pFormInstance);
	}

	/**
	 * Makes the employee whose HRM serial number (employee id) is pHrm_SerialNumber the first-order
	 * default substitute of the requester of the form (of process pProcessID).
	 */
	public void updateFirstOrderDefaultSubstitute(IFormInstance pFormInstance, String pProcessID,
			String pHrm_SerialNumber) throws ServiceException {
		try {
			Employee tEmployee = (Employee) new PersistentObjectHelper().findSingleton("select o from "
					+ Employee.class.getName() + " where id = \"" + checked(pHrm_SerialNumber) + "\"", LockType.NOLOCK);
			ServiceLocator.getInstance().getOrgManagerLocal().updateFirstOrderDefSubstitute(pFormInstance.getCreatorOID(),
					tEmployee.getUserOID());
		} catch (Exception e) {
			throw rollback("Substitute " + pHrm_SerialNumber + " of process " + pProcessID + " not set.",
					new ServiceException(e.getMessage(), e));
		}
	}

	public String syncEmsData() throws ServiceException {
		return getMgr().syncEmsData();
	}

	public List getEmsmd(String pKey) throws ServiceException {
		return getMgr().getEmsmd(pKey);
	}

	public String insertEmsmcEmsmd(Map pParams) throws ServiceException {
		return getMgr().insertEmsmcEmsmd(pParams);
	}

	public String deleteEmsmcEmsmd(Map pParams) throws ServiceException {
		return getMgr().deleteEmsmcEmsmd(pParams);
	}

	public void insertEmsmb(Emsmb pEmsmb) throws ServiceException {
		getMgr().insertEmsmb(pEmsmb);
	}

	public Emsmb getEmsmb(Map pParams) throws ServiceException {
		return getMgr().getEmsmb(pParams);
	}

	public void deleteEmsmb(String pOID) throws ServiceException {
		getMgr().deleteEmsmb(pOID);
	}

	public void insertEFUrl(Map pParams) throws ServiceException {
		getMgr().insertEFUrl(pParams);
	}

	/** Stages the rows HRM sent for one organization table (pMappingName) for the org sync. */
	public String syncOrgFromHRM(String pMappingName, List pRows) throws ServiceException {
		return SyncOrgMgr.getInstance().syncOrgFromHRM(pMappingName, pRows);
	}

	/** The value of a field of the ESS form. */
	private static String field(IFormInstance pFormInstance, String pFieldId) {
		return pFormInstance.fetchFieldValue(pFieldId);
	}

	/** A value put between the quotes of an OQL query. */
	private static String checked(String pValue) {
		if (pValue == null || pValue.indexOf('"') >= 0) {
			throw new IllegalArgumentException("Not a key: " + pValue);
		}
		return pValue;
	}
}
