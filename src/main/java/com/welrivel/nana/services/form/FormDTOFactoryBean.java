package com.welrivel.nana.services.form;

import com.welrivel.nana.data_transfer.FormInstanceForPerformDTO;
import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.form.FormInstance;
import com.welrivel.nana.domain.workflow_definition.ActivityDefinition;
import com.welrivel.nana.domain.workflow_engine.WorkItem;
import com.welrivel.nana.domain.workflow_engine.WorkItemStateType;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.dao.DAOFactory;
import com.welrivel.nana.services.dao.IFormDefinitionDAO;
import com.welrivel.nana.services.dmm.bizlogic.IFormInsMaintainService;
import com.welrivel.nana.services.dmm.bizlogic.QServiceProvider;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.services.dmm.exception.QServiceException;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean that builds form instance DTOs (FormDTOFactory and FormDTOFactoryLocal): a form
 * instance with its form definition, the same together with the field access definition of the
 * user's work item for the performing screen, and single field values.
 */
public class FormDTOFactoryBean implements SessionBean {

	private static final long serialVersionUID = 1L;

	/**
	 * The open work items (not started or running) assigned to or performed by a user whose
	 * process holds the form instance in its relevant data.
	 */
	private static final String SQL_WORK_ITEMS_OF_FORM = "SELECT DISTINCT WorkItem.OID FROM WorkItem "
			+ "INNER JOIN WorkAssignment ON WorkAssignment.workItemOID = WorkItem.OID "
			+ "INNER JOIN LocalRelevantData ON LocalRelevantData.containerOID = WorkItem.contextOID "
			+ "WHERE LocalRelevantData.valueOID = ? AND (WorkAssignment.assigneeOID = ? OR WorkItem.performerOID = ?) "
			+ "AND WorkItem.currentState IN (?, ?)";

	private static final String SQL_FORM_BY_SERIAL_NO = "SELECT FormInstance.OID FROM FormInstance "
			+ "INNER JOIN FormDefinition ON FormDefinition.OID = FormInstance.definitionOID "
			+ "WHERE FormDefinition.id = ? AND FormInstance.serialNumber = ?";

	private SessionContext ctx;

	private IFormDefinitionDAO formDefDAO;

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

	private IFormDefinitionDAO getFormDefDAO() {
		if (formDefDAO == null) {
			formDefDAO = DAOFactory.getDAOFactory(DAOFactory.OJB_FACTORY).getFormDefinitionDAO();
		}
		return formDefDAO;
	}

	private IFormInsMaintainService getFormInsMaintainService() {
		return QServiceProvider.getInstance().getFormInsMaintainService();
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
	 * A FormInstance, or else a data model form (FormDataObject) of the DMM, with its form
	 * definition filled in.
	 */
	public IFormInstance getFormInstanceDTO(String pFormInstanceOID) throws NotFoundException {
		IFormInstance tFormInstance = null;
		try {
			tFormInstance = (IFormInstance) getObjectHelper().findByPrimaryKey(FormInstance.class,
					pFormInstanceOID, LockType.NOLOCK);
		} catch (ObjectNotFoundException e) {
			try {
				tFormInstance = getFormInsMaintainService().findDataObjectDTO(pFormInstanceOID);
			} catch (QBizLogicException ex) {
				String tErrMsg = "FormInstance cannot be found. OID = '" + pFormInstanceOID + "'";
				getLog().error(tErrMsg);
				throw new NotFoundException(tErrMsg, ex);
			} catch (QServiceException ex) {
				getLog().error(ex);
				throw new ServiceException(ex.getMessage(), ex);
			}
		} catch (PersistenceException e) {
			getLog().error(e);
			throw new ServiceException(e);
		}
		fillDefinition(tFormInstance);
		return tFormInstance;
	}

	/**
	 * The form instance for the performing screen of a user: with the field access definition of
	 * the activity of the user's open work item on the process holding the form. Without such a
	 * work item the DTO has no access definition, so no field is writable.
	 */
	public FormInstanceForPerformDTO getFormInstanceForPerformDTO(IFormInstance pFormInstance,
			String pUserOID) throws NotFoundException {
		fillDefinition(pFormInstance);
		FormInstanceForPerformDTO tDTO = new FormInstanceForPerformDTO();
		tDTO.setFormInstance(pFormInstance);
		JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
		try {
			PreparedStatement tStmt = tJdbcHelper.createPrepareStatement(SQL_WORK_ITEMS_OF_FORM);
			tStmt.setString(1, pFormInstance.getOID());
			tStmt.setString(2, pUserOID);
			tStmt.setString(3, pUserOID);
			tStmt.setInt(4, WorkItemStateType.NOT_STARTED_STATE_TYPE);
			tStmt.setInt(5, WorkItemStateType.RUNNING_STATE_TYPE);
			ResultSet tRs = tStmt.executeQuery();
			while (tRs.next() && tDTO.getFormFieldAccessDef() == null) {
				WorkItem tWorkItem = (WorkItem) getObjectHelper().findByPrimaryKey(WorkItem.class,
						tRs.getString(1), LockType.NOLOCK);
				ActivityDefinition tActivityDef = (tWorkItem.getContainer() == null)
						? null : tWorkItem.getContainer().getDefinition();
				if (tActivityDef != null) {
					tDTO.setFormFieldAccessDef(tActivityDef.getFormFieldAccessDefinition());
				}
			}
		} catch (ObjectNotFoundException e) {
			throw new NotFoundException(e.getMessage(), e);
		} catch (PersistenceException e) {
			getLog().error(e);
			throw new ServiceException(e);
		} catch (SQLException e) {
			getLog().error(e);
			throw new ServiceException(e);
		} finally {
			tJdbcHelper.releaseResource();
		}
		return tDTO;
	}

	public String fetchFormFieldValue(String pFormInstanceOID, String pFormFieldName)
			throws NotFoundException {
		return fetchFormFieldValue(pFormInstanceOID, pFormFieldName, null);
	}

	/**
	 * pFormID_Version ("form id_version", as FormDataMigrateHelper names an export table), when
	 * given, must name the form version of the instance.
	 */
	public String fetchFormFieldValue(String pFormInstanceOID, String pFormFieldName,
			String pFormID_Version) throws NotFoundException {
		IFormInstance tFormInstance = getFormInstanceDTO(pFormInstanceOID);
		checkFormVersion(tFormInstance, pFormID_Version);
		try {
			return tFormInstance.fetchFieldValue(pFormFieldName);
		} catch (IllegalArgumentException e) {
			throw new NotFoundException(e.getMessage(), e);
		}
	}

	/**
	 * The value as its field's data type (Integer, Double, Boolean or String).
	 */
	public Object fetchFormFieldValue(IFormInstance pFormInstance, String pFormFieldName,
			String pFormID_Version) throws NotFoundException {
		fillDefinition(pFormInstance);
		checkFormVersion(pFormInstance, pFormID_Version);
		try {
			return pFormInstance.fetchFieldValueObject(pFormFieldName);
		} catch (IllegalArgumentException e) {
			throw new NotFoundException(e.getMessage(), e);
		}
	}

	/**
	 * The field values XML of the instance of the form with the serial number.
	 */
	public String fetchFormFieldValueBySerialNo(String pFormID, String pSerialNo) throws NotFoundException {
		String tFormInstanceOID = null;
		JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
		try {
			PreparedStatement tStmt = tJdbcHelper.createPrepareStatement(SQL_FORM_BY_SERIAL_NO);
			tStmt.setString(1, pFormID);
			tStmt.setString(2, pSerialNo);
			ResultSet tRs = tStmt.executeQuery();
			if (tRs.next()) {
				tFormInstanceOID = tRs.getString(1);
			}
		} catch (PersistenceException e) {
			getLog().error(e);
			throw new ServiceException(e);
		} catch (SQLException e) {
			getLog().error(e);
			throw new ServiceException(e);
		} finally {
			tJdbcHelper.releaseResource();
		}
		if (tFormInstanceOID == null) {
			throw new NotFoundException("FormInstance cannot be found. Form id = '" + pFormID
					+ "', serial number = '" + pSerialNo + "'");
		}
		return getFormInstanceDTO(tFormInstanceOID).getFieldValues();
	}

	private void checkFormVersion(IFormInstance pFormInstance, String pFormID_Version) throws NotFoundException {
		FormDefinition tFormDef = pFormInstance.getDefinition();
		if (pFormID_Version != null && !pFormID_Version.equals(FormDataMigrateHelper.getInstance()
				.getExportTableNameWithVersion(tFormDef.getId(), tFormDef.getVersion()))) {
			throw new NotFoundException("FormInstance (OID = " + pFormInstance.getOID() + ") is not of the form '"
					+ pFormID_Version + "'.");
		}
	}

	/**
	 * Sets the form definition (without script) of an instance that has none.
	 */
	private void fillDefinition(IFormInstance pFormInstance) throws NotFoundException {
		if (pFormInstance.getDefinition() == null || pFormInstance.getDefinition().getElementDefinitions().isEmpty()) {
			try {
				pFormInstance.setDefinition(getFormDefDAO().getFormDefDTO(pFormInstance.getDefinitionOID(), false));
			} catch (DAOException e) {
				getLog().error(e);
				throw new ServiceException(e);
			}
		}
	}
}
