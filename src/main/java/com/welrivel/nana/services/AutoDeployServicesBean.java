/*
 * Runs scripted deployment jobs and answers each with a code instead of throwing. Each public
 * method first checks its input; a bad input goes through refuse, which logs a warning and returns
 * the code, while a failure during the write goes through fail, which also marks the container
 * transaction for rollback. Forms are parsed, given a default author and start date, then created
 * under the root category or stored against the container that already has the id. Process
 * packages are parsed with dom4j and searched for an identified WorkflowProcess before the XPDL
 * import.
 */
package com.welrivel.nana.services;

import com.welrivel.nana.domain.SystemConfig;
import com.welrivel.nana.domain.form.DataAccessDefinition;
import com.welrivel.nana.domain.form.DataBaseType;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.form.FormDefinitionCmItem;
import com.welrivel.nana.domain.util.DateTimeUtil;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.dao.DAOFactory;
import com.welrivel.nana.services.dao.IFormDefinitionDAO;
import com.welrivel.nana.services.dao.ISystemConfigDAO;
import com.welrivel.nana.services.exception.InvalidXpdlStringException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.form.FormDefinitionManagerLocal;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Session bean for scripted deployment (remote AutoDeployServices): a form definition or process
 * package given as XML, a data access definition given as parameters, and a form script. Each job
 * answers one of the codes AutoDeployServices names (OK = 0) and leaves nothing behind when it
 * fails. Forms go through FormDefinitionManager (a form id already deployed gets a new released
 * version), process packages through ProcessExchangeHandler.
 */
public class AutoDeployServicesBean implements SessionBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Set by the container through setSessionContext; fail needs it to mark the transaction for
	 * rollback.
	 */
	private SessionContext ctx;
	private NaNaLog log;

	/**
	 * Created lazily, so a new log is obtained after ejbRemove clears the field.
	 */
	private NaNaLog getLog() {
		if (log == null) {
			log = NaNaLogFactory.getLog(getClass());
		}
		return log;
	}

	private IFormDefinitionDAO getFormDefDAO() {
		return DAOFactory.getDAOFactory(DAOFactory.OJB_FACTORY).getFormDefinitionDAO();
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

	public int deployForm(String pXmlformDef) {
		FormDefinition tFormDef = null;
		try {
			tFormDef = FormDefinition.valueOf(pXmlformDef);
		} catch (Exception e) {
			return refuse(AutoDeployServices.XML_NOT_VALID, "Not a form definition: " + e.getMessage());
		}
		// isQuotable also rejects ids holding a double quote or backslash, so an id such as a"b is
		// answered with FORM_ID_NOT_EXIST.
		if (!isQuotable(tFormDef.getId())) {
			return refuse(AutoDeployServices.FORM_ID_NOT_EXIST, "The form definition has no usable id.");
		}
		if (tFormDef.getAuthorName() == null || "".equals(tFormDef.getAuthorName())) {
			tFormDef.setAuthorName(SystemConfig.ADMINISTRATOR_ID);
		}
		// a deployed form without a validity start is released at once
		if (tFormDef.getValidFrom() == null) {
			tFormDef.setValidFrom(DateTimeUtil.getGMTNow());
		}
		try {
			FormDefinitionManagerLocal tForms = ServiceLocator.getInstance().getFormDefinitionManagerLocal();
			// findCmItem wraps lookup errors other than NotFoundException in EJBException, which
			// the catch below turns into UPDATE_OR_CREATE_VERSION_FAILED with rollback.
			FormDefinitionCmItem tCmItem = findCmItem(tFormDef.getId());
			if (tCmItem == null) {
				tForms.create(tFormDef, "9999999999999999FormCategoryRoot");
			} else {
				// The update works on the existing container's OID rather than on any OID the
				// parsed XML carried.
				tFormDef.setOID(null);
				tFormDef.setContainerOID(tCmItem.getOID());
				tForms.update(tCmItem.getOID(), tFormDef);
			}
		} catch (Exception e) {
			return fail(AutoDeployServices.UPDATE_OR_CREATE_VERSION_FAILED, "Fail to deploy form " + tFormDef.getId(), e);
		}
		return AutoDeployServices.OK;
	}

	public int deployProcess(String pXmlprocessDef) {
		Document tDoc = null;
		try {
			tDoc = DocumentHelper.parseText(pXmlprocessDef);
		} catch (Exception e) {
			return refuse(AutoDeployServices.XML_NOT_VALID, "Not XML: " + e.getMessage());
		}
		// The whole element tree is searched depth first, so the WorkflowProcess may sit at any
		// depth; an Id made only of blanks does not count.
		if (!hasProcessId(tDoc.getRootElement())) {
			return refuse(AutoDeployServices.PROCESS_ID_NOT_EXIST, "The package defines no WorkflowProcess with an Id.");
		}
		try {
			ServiceLocator.getInstance().getProcessExchangeHandlerLocal().importXPDL(pXmlprocessDef);
		} catch (InvalidXpdlStringException e) {
			return fail(AutoDeployServices.XML_NOT_VALID, "Not a valid XPDL package", e);
		} catch (Exception e) {
			return fail(AutoDeployServices.UPDATE_OR_CREATE_VERSION_FAILED, "Fail to deploy the process package", e);
		}
		return AutoDeployServices.OK;
	}

	/**
	 * Creates or replaces a data access definition of the system.
	 *
	 * @param pParms id, name, server address, account, password, database name, Oracle SID
	 * @param pDbType a DataBaseType value, e.g. "ORACLE" or "MSSQL"
	 * @param pExtParams connection properties, or null
	 */
	public int deployDataAccessDef(String[] pParms, String pDbType, int pServerPort, Map pExtParams) {
		// Exactly seven entries are needed, even when the Oracle SID or database name is unused.
		if (pParms == null || pParms.length != 7) {
			return refuse(AutoDeployServices.THERE_SHOULD_BE_7_PARAMETERS_IN_ARRAY_, "7 parameters are needed.");
		}
		DataBaseType tType = DataBaseType.valueOf(pDbType);
		// Decides which of the last two parameters is required: Oracle types need the SID in
		// pParms[6], all others the database name in pParms[5].
		boolean tOracle = DataBaseType.ORACLE.equals(tType) || DataBaseType.ORACLE_OCI.equals(tType);
		int tCode = AutoDeployServices.OK;
		// The first failing check picks the code; an empty id with port 0 answers
		// DATA_ACCESS_DEF_ID_NOT_VALID, not the port code.
		if (isEmpty(pParms[0]) || !isQuotable(pParms[0])) {
			tCode = AutoDeployServices.DATA_ACCESS_DEF_ID_NOT_VALID;
		} else if (tType == null || DataBaseType.ALL.equals(tType)) {
			tCode = AutoDeployServices.DBTYPE_NOT_VALID;
		} else if (tOracle && isEmpty(pParms[6])) {
			tCode = AutoDeployServices.ORACLE_MUST_HAVE_SID;
		} else if (isEmpty(pParms[2])) {
			tCode = AutoDeployServices.SERVER_ADDRESS_CAN_NOT_BE_NULL_NOR_EMPTY;
		} else if (isEmpty(pParms[3])) {
			tCode = AutoDeployServices.SERVER_ACCOUNT_CAN_NOT_BE_NULL_NOR_EMPTY;
		} else if (pServerPort <= 0) {
			tCode = AutoDeployServices.SERVER_PORT_MUST_LARGER_THAN_0;
		} else if (!tOracle && isEmpty(pParms[5])) {
			tCode = AutoDeployServices.DB_NAME_NOT_VALID;
		}
		if (tCode != AutoDeployServices.OK) {
			return refuse(tCode, "Data access definition " + pParms[0] + " refused.");
		}
		try {
			ISystemConfigDAO tDAO = DAOFactory.getDAOFactory(DAOFactory.OJB_FACTORY).getSystemConfigDAO();
			PersistentObjectHelper tHelper = new PersistentObjectHelper();
			DataAccessDefinition tDef = null;
			try {
				// An existing definition is write-locked before the setters below change it; a
				// missing one is built new under the system configuration's container.
				tDef = tDAO.findDatabaseCfg(pParms[0]);
				tHelper.lock(tDef, LockType.WRITE);
			} catch (NotFoundException e) {
				tDef = new DataAccessDefinition();
				tDef.setId(pParms[0]);
				tDef.setContainerOID(tDAO.getSysCfgDTO().getOID());
			}
			// An empty name falls back to the id, so a definition with id db1 and name "" is named
			// db1.
			tDef.setName(isEmpty(pParms[1]) ? pParms[0] : pParms[1]);
			tDef.setDataBaseType(tType);
			tDef.setHostName(pParms[2]);
			tDef.setUser(pParms[3]);
			tDef.setPasswordEncoding(pParms[4]);
			tDef.setDataBaseName(pParms[5]);
			tDef.setOracleServiceName(pParms[6]);
			tDef.setPortNumber(pServerPort);
			// The caller's map is copied, null giving an empty one; serializePropertyString must
			// follow so the stored string matches the new map.
			tDef.setPropertyMap(pExtParams == null ? new HashMap() : new HashMap(pExtParams));
			tDef.serializePropertyString();
			// Only a definition built above lacks an OID, so the locked existing one is not
			// created a second time.
			if (tDef.getOID() == null) {
				tHelper.create(tDef);
			}
		} catch (Exception e) {
			return fail(AutoDeployServices.UPDATE_OR_CREATE_VERSION_FAILED, "Fail to save data access definition "
					+ pParms[0], e);
		}
		return AutoDeployServices.OK;
	}

	public int updateFormScript(String pFormId, int pFormVersion, String pScript) {
		// Checked before any lookup, so a blank script is refused even for an unknown form.
		if (pScript == null || "".equals(pScript.trim())) {
			return refuse(AutoDeployServices.FORM_SCRIPT_CAN_NOT_BE_NULL_NOR_EMPTY, "No script given.");
		}
		// An id that is not quotable is treated as if no form had it.
		FormDefinitionCmItem tCmItem = isQuotable(pFormId) ? findCmItem(pFormId) : null;
		if (tCmItem == null) {
			return refuse(AutoDeployServices.FORM_ID_NOT_EXIST, "No form " + pFormId + ".");
		}
		FormDefinition tFormDef = null;
		try {
			tFormDef = getFormDefDAO().findTheLatestVersion(tCmItem.getOID(), pFormId, pFormVersion);
		} catch (Exception e) {
			// A lookup whose cause is ObjectNotFoundException only means the version is absent: it
			// is logged at debug and answered with FORM_VERSION_NOT_EXIST below; any other cause
			// fails with rollback.
			if (!(e.getCause() instanceof ObjectNotFoundException)) {
				return fail(AutoDeployServices.UPDATE_OR_CREATE_VERSION_FAILED, "Fail to look up version "
						+ pFormVersion + " of form " + pFormId, e);
			}
			getLog().debug(e);
		}
		if (tFormDef == null) {
			return refuse(AutoDeployServices.FORM_VERSION_NOT_EXIST, "No version " + pFormVersion + " of form " + pFormId);
		}
		try {
			ServiceLocator.getInstance().getFormDefinitionManagerLocal().updateFormScript(tFormDef.getOID(), pScript);
		} catch (Exception e) {
			return fail(AutoDeployServices.UPDATE_OR_CREATE_VERSION_FAILED, "Fail to update the script of form "
					+ pFormId, e);
		}
		return AutoDeployServices.OK;
	}

	/**
	 * The form's container, null when no form has the id.
	 */
	private FormDefinitionCmItem findCmItem(String pFormId) {
		try {
			return getFormDefDAO().findFormDefCmItemById(pFormId);
		} catch (NotFoundException e) {
			return null;
		} catch (Exception e) {
			// Here in updateFormScript the lookup is outside a try, so such an EJBException leaves
			// the method instead of becoming a code.
			throw new EJBException(e);
		}
	}

	private boolean hasProcessId(Element pElement) {
		if ("WorkflowProcess".equals(pElement.getName()) && !isEmpty(pElement.attributeValue("Id"))) {
			return true;
		}
		for (Iterator it = pElement.elementIterator(); it.hasNext();) {
			if (hasProcessId((Element) it.next())) {
				return true;
			}
		}
		return false;
	}

	private static boolean isEmpty(String pValue) {
		// Whitespace-only values count as empty.
		return pValue == null || "".equals(pValue.trim());
	}

	private static boolean isQuotable(String pValue) {
		// Empty, or containing a double quote or backslash, gives false.
		return !isEmpty(pValue) && pValue.indexOf('"') < 0 && pValue.indexOf('\\') < 0;
	}

	/**
	 * Refusals happen before anything is written, so the transaction is left as it is.
	 */
	private int refuse(int pCode, String pMessage) {
		getLog().warn("AutoDeploy refused (" + pCode + "): " + pMessage);
		return pCode;
	}

	private int fail(int pCode, String pMessage, Exception pCause) {
		getLog().error("AutoDeploy failed (" + pCode + "): " + pMessage, pCause);
		// Work done before the failure in this transaction, such as a partial save, is not
		// committed.
		ctx.setRollbackOnly();
		return pCode;
	}
}
