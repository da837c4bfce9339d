package com.welrivel.nana.services.sysintegration.appform;

import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.sysintegration.appform.ems.Emsmb;
import com.welrivel.nana.services.exception.AppFormWSException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.sysintegration.AbstractSysIntBean;
import com.welrivel.nana.services.sysintegration.syncorg.SyncOrgMgr;

import java.util.List;
import java.util.Map;

import org.dom4j.Document;

/**
 * Session bean of AppFormManager: the AppForm (ESSPlus) web service calls, the process life cycle
 * AppForm is told about, the EMS tables and the organization sync from HRM. AppFormMgr and
 * SyncOrgMgr hold the logic.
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
		throw notAvailable("updateAbsenceRecordFromESSF07");
	}

	public void updateAbsenceRecordFromESSF06(IFormInstance pFormInstance) throws ServiceException {
		throw notAvailable("updateAbsenceRecordFromESSF06");
	}

	public void updateAbsenceRecord(IFormInstance pFormInstance, String pStatus, String pStartDate, String pEndDate,
			String pAbsenceType, String pLeaveId) throws ServiceException {
		throw notAvailable("updateAbsenceRecord");
	}

	public void updateFirstOrderDefaultSubstituteFromESSF07(IFormInstance pFormInstance) throws ServiceException {
		throw notAvailable("updateFirstOrderDefaultSubstituteFromESSF07");
	}

	public void updateFirstOrderDefaultSubstituteFromESSF06(IFormInstance pFormInstance) throws ServiceException {
		throw notAvailable("updateFirstOrderDefaultSubstituteFromESSF06");
	}

	public void updateFirstOrderDefaultSubstitute(IFormInstance pFormInstance, String pProcessID,
			String pHrm_SerialNumber) throws ServiceException {
		throw notAvailable("updateFirstOrderDefaultSubstitute");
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

	/**
	 * The ESS absence and substitute forms (ESSF06, ESSF07) have no field layout in this server,
	 * so their records can not be taken over.
	 */
	private ServiceException notAvailable(String pMethod) {
		return new ServiceException(pMethod + ": the ESS absence and substitute forms are not supported by this server.");
	}
}
