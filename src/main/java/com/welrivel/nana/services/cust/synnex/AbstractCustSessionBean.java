package com.welrivel.nana.services.cust.synnex;

import com.synnex.backoffice.BackOfficeClient;
import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.util.Dom4jUtil;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionContext;

import org.dom4j.DocumentException;
import org.dom4j.Element;

/**
 * What the customer's session beans share: the life cycle their *Session classes hand on to, and
 * the reading of the form a process passes them as a session-bean tool.
 */
public abstract class AbstractCustSessionBean {

	protected SessionContext ctx;

	private NaNaLog log;

	protected NaNaLog getLog() {
		if (log == null) {
			log = NaNaLogFactory.getLog(getClass());
		}
		return log;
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
	 * The form's plain fields (grids left out), by field id.
	 */
	protected static Map<String, String> getFormFields(IFormInstance pForm) {
		Map<String, String> tFields = new LinkedHashMap<String, String>();
		try {
			for (Iterator it = Dom4jUtil.buildXmlDoc(pForm.getFieldValues()).getRootElement().elementIterator(); it
					.hasNext();) {
				Element tField = (Element) it.next();
				if (tField.element("records") == null) {
					tFields.put(tField.getName(), tField.getText());
				}
			}
		} catch (DocumentException e) {
			throw new IllegalArgumentException("The form's field values are no XML.", e);
		}
		return tFields;
	}

	/**
	 * What the form is known by outside: its serial number, or its OID when it has none.
	 */
	protected static String getFormKey(IFormInstance pForm) {
		return pForm.getSerialNumber() != null ? pForm.getSerialNumber() : pForm.getOID();
	}

	/**
	 * Calls one of the customer's back-office systems.
	 *
	 * @return the system's answer
	 * @throws Exception with the system's answer when it refuses the call
	 */
	protected static String callBackOffice(String pSystem, String pMode, String pKey, Map<String, String> pFields)
			throws Exception {
		String tReply = new BackOfficeClient(pSystem).call(pMode, pKey, pFields);
		if (tReply.startsWith("ERROR")) {
			throw new Exception(tReply);
		}
		return tReply;
	}
}
