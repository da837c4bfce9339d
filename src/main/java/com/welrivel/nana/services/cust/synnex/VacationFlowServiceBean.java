/*
 * Both public methods get a port from a generated JAX-RPC service locator, ask it for a dynamic
 * Call and pass that, with the port's address and an operation name, to invoke. invoke sets the
 * endpoint and the operation on the call, sends the form's values as positional parameters and
 * returns the reply as a String. The locator's javax.xml.rpc.ServiceException and the call's
 * RemoteException are both turned into the platform's ServiceException, so a caller sees one
 * unchecked exception type.
 */
package com.welrivel.nana.services.cust.synnex;

import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.services.cust.synnex.vacation.ApplyVacationFlowService;
import com.welrivel.nana.services.cust.synnex.vacation.ApplyVacationFlowServiceLocator;
import com.welrivel.nana.services.cust.synnex.vacation.CancelVacationFlowService;
import com.welrivel.nana.services.cust.synnex.vacation.CancelVacationFlowServiceLocator;
import com.welrivel.nana.services.exception.ServiceException;

import java.rmi.RemoteException;

import javax.xml.namespace.QName;
import javax.xml.rpc.Call;

/**
 * VacationFlowService: hands a leave form to the customer's vacation-flow web services, to apply
 * for the vacation or to cancel it, and returns their answer. The form gives employeeId,
 * startDate, endDate and leaveHours; the form number is the form's serial number.
 */
public class VacationFlowServiceBean extends AbstractCustSessionBean {

	/**
	 * invoke qualifies every operation name with this namespace.
	 */
	private static final String NAMESPACE = "urn:VacationFlowService";

	public String applyVacationFlowService(IFormInstance pInstance, String pType) {
		try {
			ApplyVacationFlowService tPort = new ApplyVacationFlowServiceLocator().getApplyVacationFlowServicePort();
			// The parameters go by position, so their order (employee, type, start date, end date,
			// hours, serial number) is the service's contract. Values are sent untrimmed, and the
			// serial number is null for a form that has none.
			return invoke(tPort.createCall(), tPort.getApplyVacationFlowServicePortAddress(), "applyVacationFlow",
					new Object[] { pInstance.getValueByElementID("employeeId"), pType,
							pInstance.getValueByElementID("startDate"), pInstance.getValueByElementID("endDate"),
							pInstance.getValueByElementID("leaveHours"), pInstance.getSerialNumber() });
		} catch (javax.xml.rpc.ServiceException e) {
			// The JAX-RPC exception has the same simple name as the platform's ServiceException,
			// which is why it is written out in full.
			throw new ServiceException("Cannot reach the apply-vacation-flow service.", e);
		}
	}

	public String cancelVacationFlowService(IFormInstance pInstance, String pType) {
		try {
			CancelVacationFlowService tPort = new CancelVacationFlowServiceLocator().getCancelVacationFlowServicePort();
			// The cancel operation takes only three values: employee, type and serial number.
			return invoke(tPort.createCall(), tPort.getCancelVacationFlowServicePortAddress(), "cancelVacationFlow",
					new Object[] { pInstance.getValueByElementID("employeeId"), pType, pInstance.getSerialNumber() });
		} catch (javax.xml.rpc.ServiceException e) {
			throw new ServiceException("Cannot reach the cancel-vacation-flow service.", e);
		}
	}

	/**
	 * The endpoint and the operation name must be set before pCall.invoke. The cast requires a
	 * String reply; any other reply type fails with a ClassCastException, which is not caught
	 * here.
	 */
	private String invoke(Call pCall, String pAddress, String pOperation, Object[] pParams) {
		pCall.setTargetEndpointAddress(pAddress);
		pCall.setOperationName(new QName(NAMESPACE, pOperation));
		try {
			String tReply = (String) pCall.invoke(pParams);
			getLog().info(pOperation + " answered: " + tReply);
			return tReply;
		} catch (RemoteException e) {
			throw new ServiceException(pOperation + " failed.", e);
		}
	}
}
