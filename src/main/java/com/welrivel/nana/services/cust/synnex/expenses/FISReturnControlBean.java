package com.welrivel.nana.services.cust.synnex.expenses;

import com.synnex.fis.FISClient;
import com.welrivel.nana.domain.workflow_engine.ActivityInstanceStateType;
import com.welrivel.nana.domain.workflow_engine.ParticipantActivityInstance;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.cust.synnex.AbstractCustSessionBean;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.Dom4jUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.DocumentException;

/**
 * FISReturnControl: FIS returns its decision on an application as XML,
 * &lt;FISReturn&gt;&lt;action&gt;APPROVE|REJECT&lt;/action&gt;&lt;/FISReturn&gt;; the
 * application moves on to the status the action leads to (global status RETURNED) and the process
 * waiting for it goes to its next activity.
 */
public class FISReturnControlBean extends AbstractCustSessionBean {

	/**
	 * @return "success: " and what FIS says of the object, or "fail: " and why
	 */
	public String returnControl(String pObjectID, String pXmlString) {
		try {
			String tAction = Dom4jUtil.buildXmlDoc(pXmlString).getRootElement().elementTextTrim("action");
			FISClient tFIS = new FISClient();
			String[] tStatus = tFIS.processBeforeExecute(pObjectID, tAction);
			moveOnProcessOf(pObjectID);
			tFIS.changeStatus(pObjectID, tStatus[1], "RETURNED");
			return "success: " + tFIS.processAfterExecute(pObjectID);
		} catch (DocumentException e) {
			return "fail: the answer of FIS is no XML";
		} catch (RuntimeException e) {
			getLog().warn("FIS return of " + pObjectID + " refused: " + e.getMessage());
			return "fail: " + e.getMessage();
		}
	}

	/**
	 * Completes the running activities of the process that waits for the FIS object (CallFIS left
	 * the object's id in a relevant data of it), so the process goes on to its next activity.
	 *
	 * @throws IllegalStateException when no process waits for the object
	 */
	static void moveOnProcessOf(String pObjectID) {
		List tOIDs = new ArrayList();
		JDBCReadingHelper tHelper = new JDBCReadingHelper();
		try {
			PreparedStatement tStmt = tHelper.createPrepareStatement("SELECT a.OID FROM ParticipantActivityInstance a,"
					+ " LocalRelevantData d, StringWorkflowRuntimeValue v WHERE a.contextOID = d.containerOID"
					+ " AND d.valueOID = v.OID AND v.stringValue = ? AND a.currentState IN (?, ?)");
			tStmt.setString(1, pObjectID);
			tStmt.setInt(2, ActivityInstanceStateType.RUNNING_NOT_PERFORMED_STATE_TYPE);
			tStmt.setInt(3, ActivityInstanceStateType.RUNNING_PERFORMING_STATE_TYPE);
			ResultSet tRS = tStmt.executeQuery();
			while (tRS.next()) {
				tOIDs.add(tRS.getString(1));
			}
			tRS.close();
		} catch (Exception e) {
			throw new ServiceException("Cannot find the process waiting for FIS object " + pObjectID + ".", e);
		} finally {
			tHelper.releaseResource();
		}
		if (tOIDs.isEmpty()) {
			throw new IllegalStateException("No process waits for FIS object " + pObjectID + ".");
		}
		try {
			for (Iterator it = tOIDs.iterator(); it.hasNext();) {
				ParticipantActivityInstance tActivity = (ParticipantActivityInstance) new PersistentObjectHelper()
						.findByPrimaryKey(ParticipantActivityInstance.class, (String) it.next(), LockType.WRITE);
				ServiceLocator.getInstance().getProcessDispatcherLocal().completeActivity(tActivity,
						tActivity.getContainer().getDefaultAssignmentType(), false, null, null);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new ServiceException("Cannot move on the process waiting for FIS object " + pObjectID + ".", e);
		}
	}
}
