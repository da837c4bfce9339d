package com.welrivel.nana.services.sysintegration;

import com.welrivel.nana.domain.workflow_engine.ProcessInstanceStateType;
import com.welrivel.nana.domain.workflow_engine.StringWorkflowRuntimeValue;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Common part of the system integration session beans: session context, logger, life cycle, the
 * echo used to test a deployment, and marking the transaction for rollback before a failure is
 * rethrown.
 */
public abstract class AbstractSysIntBean implements SessionBean {

	private static final long serialVersionUID = 1L;

	protected SessionContext ctx;

	private transient NaNaLog log;

	protected NaNaLog getLog() {
		if (log == null) {
			log = NaNaLogFactory.getLog(getClass());
		}
		return log;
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
		ctx = pContext;
	}

	/** Answers its input: shows that the bean is deployed and reachable. */
	public String testEJB(String pValue) {
		return pValue;
	}

	/**
	 * Logs the failure and marks the transaction for rollback; the caller throws what it gets back.
	 */
	protected <T extends Exception> T rollback(String pMsg, T pCause) {
		getLog().error(pMsg, pCause);
		ctx.setRollbackOnly();
		return pCause;
	}

	/**
	 * Writes the text values of pRelevantData (relevant data id to a string runtime value, as the
	 * integration methods' update handlers leave them) into the local relevant data of the running
	 * process instance with that serial number; other entries are left alone. Plain SQL on the
	 * DataSource, so it works in a transaction of its own while the caller's is suspended.
	 *
	 * @throws CannotUpdateException when the process instance is missing or closed
	 */
	protected void updateStringRelevantData(String pProcessSerialNumber, Map pRelevantData)
			throws CannotUpdateException {
		JDBCReadingHelper tHelper = new JDBCReadingHelper();
		try {
			PreparedStatement tFind = tHelper.createPrepareStatement(
					"SELECT contextOID, currentState FROM ProcessInstance WHERE serialNumber = ?");
			tFind.setString(1, pProcessSerialNumber);
			ResultSet tRow = tFind.executeQuery();
			if (!tRow.next()) {
				throw new CannotUpdateException("No process instance has serial number " + pProcessSerialNumber);
			}
			String tContextOID = tRow.getString(1);
			ProcessInstanceStateType tState = ProcessInstanceStateType.valueOf(tRow.getInt(2));
			tRow.close();
			if (ProcessInstanceStateType.COMPLETED_STATE.equals(tState) || ProcessInstanceStateType.ABORTED_STATE.equals(tState)
					|| ProcessInstanceStateType.TERMINATED_STATE.equals(tState)) {
				throw new CannotUpdateException("Process instance " + pProcessSerialNumber + " is closed.");
			}
			PreparedStatement tUpdate = tHelper.createPrepareStatement("UPDATE StringWorkflowRuntimeValue"
					+ " SET stringValue = ?, objectVersion = objectVersion + 1 WHERE OID ="
					+ " (SELECT valueOID FROM LocalRelevantData WHERE containerOID = ? AND id = ?)");
			for (Iterator tIter = pRelevantData.entrySet().iterator(); tIter.hasNext();) {
				Map.Entry tEntry = (Map.Entry) tIter.next();
				if (tEntry.getValue() instanceof StringWorkflowRuntimeValue) {
					tUpdate.setString(1, ((StringWorkflowRuntimeValue) tEntry.getValue()).getStringValue());
					tUpdate.setString(2, tContextOID);
					tUpdate.setString(3, String.valueOf(tEntry.getKey()));
					tUpdate.executeUpdate();
				}
			}
		} catch (SQLException e) {
			throw new ServiceException("Relevant data of " + pProcessSerialNumber + " not updated.", e);
		} catch (PersistenceException e) {
			throw new ServiceException("Relevant data of " + pProcessSerialNumber + " not updated.", e);
		} finally {
			tHelper.releaseResource();
		}
	}
}
