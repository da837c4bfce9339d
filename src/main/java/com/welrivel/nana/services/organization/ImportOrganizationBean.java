package com.welrivel.nana.services.organization;

import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.XmlHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.transaction.Status;
import javax.transaction.UserTransaction;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Session bean of the organization import (ImportOrganization remote and local). The data is read
 * by OrganizationImporter into steps on the organization core. The bean runs the steps in
 * transactions of its own: all steps of a Transaction element in one transaction (a failure
 * undoes them all), every step of a Normal element in one transaction each. The result lists one
 * map (keys of ImportConstants: code, type, operation, target, organizationId, message,
 * chtMessage) for each step that failed; it is empty when everything was imported.
 */
public class ImportOrganizationBean implements SessionBean {

	private static final long serialVersionUID = 1L;

	/** Root element of the organization data. */
	private static final String ROOT = "ImportOrganizationData";

	/** Error code and Chinese message by exception class; other failures are code 9. */
	private static final Object[][] ERRORS = {
			{ NotFoundException.class, "1", "找不到指定的資料" },
			{ CannotCreateException.class, "2", "無法新增資料" },
			{ CannotUpdateException.class, "3", "無法修改資料" },
			{ CannotDeleteException.class, "4", "無法刪除資料" },
			{ IllegalArgumentException.class, "5", "資料內容不正確" },
			{ ParseException.class, "5", "資料內容不正確" } };

	private SessionContext ctx;
	private NaNaLog log;

	private NaNaLog getLog() {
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
		log = null;
	}

	public void ejbActivate() throws EJBException {
	}

	public void ejbPassivate() throws EJBException {
	}

	public void setSessionContext(SessionContext pContext) throws EJBException {
		this.ctx = pContext;
	}

	/**
	 * Imports an ImportOrganizationData document: each of its Transaction and Normal elements.
	 *
	 * @return a map for each failed step
	 * @throws ServiceException if the text is no such document
	 */
	public List ImportData(String pOrgXmlStr) throws ServiceException {
		Document tDoc;
		try {
			tDoc = XmlHelper.getInstance().convertAsDOMNotSingleton(pOrgXmlStr);
		} catch (SystemException e) {
			throw new ServiceException("The organization data is no XML document.", e);
		}
		if (!ROOT.equals(tDoc.getDocumentElement().getTagName())) {
			throw new ServiceException("The root element of the organization data must be " + ROOT + ".");
		}
		List<Map<String, String>> tErrors = new ArrayList<Map<String, String>>();
		for (Node tNode = tDoc.getDocumentElement().getFirstChild(); tNode != null; tNode = tNode.getNextSibling()) {
			if (tNode instanceof Element) {
				OrganizationImporter tImporter = newImporter();
				tImporter.readData((Element) tNode);
				run(tImporter.getItems(), ImportConstants.TRANSACTION_TYPE.equals(((Element) tNode).getTagName()), tErrors);
			}
		}
		getLog().info("Organization data imported, " + tErrors.size() + " step(s) failed.");
		return tErrors;
	}

	/**
	 * Imports parts of the organization pProjectId, each step in a transaction of its own:
	 * the levels below pLevelRoot, the units pOrgNodes, the employees pUserNodes and the relations
	 * (an OrganizationRelation element).
	 *
	 * @return a map for each failed step
	 */
	public List<Map<String, String>> batchProcess(List<Element> pOrgNodes, List<Element> pUserNodes, Element pLevelRoot,
			Element pRelations, String pProjectId) {
		OrganizationImporter tImporter = newImporter();
		tImporter.readParts(pProjectId, pOrgNodes, pUserNodes, pLevelRoot, pRelations);
		List<Map<String, String>> tErrors = new ArrayList<Map<String, String>>();
		run(tImporter.getItems(), false, tErrors);
		return tErrors;
	}

	private OrganizationImporter newImporter() {
		return new OrganizationImporter(ServiceLocator.getInstance().getOrgIntegrationLocal(),
				ServiceLocator.getInstance().getOrgManagerLocal());
	}

	/**
	 * Runs the steps, all in one transaction or each in its own, and adds a map for each one that
	 * fails.
	 */
	private void run(List<OrganizationImporter.Item> pItems, boolean pInOneTransaction, List<Map<String, String>> pErrors) {
		UserTransaction tTx = ctx.getUserTransaction();
		if (pInOneTransaction) {
			OrganizationImporter.Item tCurrent = null;
			try {
				tTx.begin();
				for (OrganizationImporter.Item tItem : pItems) {
					tCurrent = tItem;
					tItem.step.run();
				}
				tCurrent = null;
				tTx.commit();
			} catch (Exception e) {
				rollback(tTx);
				pErrors.add(error(tCurrent, e, true));
			}
			return;
		}
		for (OrganizationImporter.Item tItem : pItems) {
			try {
				tTx.begin();
				tItem.step.run();
				tTx.commit();
			} catch (Exception e) {
				rollback(tTx);
				pErrors.add(error(tItem, e, false));
			}
		}
	}

	private void rollback(UserTransaction pTx) {
		try {
			if (pTx.getStatus() != Status.STATUS_NO_TRANSACTION) {
				pTx.rollback();
			}
		} catch (Exception e) {
			getLog().error("Cannot roll the import transaction back.", e);
		}
	}

	/**
	 * The result map of a failed step (null: the commit of a whole transaction failed).
	 */
	private Map<String, String> error(OrganizationImporter.Item pItem, Exception pError, boolean pIsWholeTransaction) {
		Throwable tCause = pError;
		// the container wraps what a bean throws as a system exception
		while (tCause instanceof EJBException && !(tCause instanceof ServiceException)
				&& ((EJBException) tCause).getCausedByException() != null) {
			tCause = ((EJBException) tCause).getCausedByException();
		}
		String tCode = "9";
		String tChtMessage = "匯入失敗";
		for (int i = 0; i < ERRORS.length; i++) {
			if (((Class) ERRORS[i][0]).isInstance(tCause)) {
				tCode = (String) ERRORS[i][1];
				tChtMessage = (String) ERRORS[i][2];
				break;
			}
		}
		String tMessage = String.valueOf(tCause.getMessage());
		if (pIsWholeTransaction) {
			tMessage += " Nothing of the transaction was imported.";
			tChtMessage += "，整筆交易皆未匯入";
		}
		Map<String, String> tError = new HashMap<String, String>();
		tError.put(ImportConstants.MAP_KEY_ERROR_CODE, tCode);
		tError.put(ImportConstants.MAP_KEY_TYPE, pItem == null ? ImportConstants.TRANSACTION_TYPE : pItem.type);
		tError.put(ImportConstants.MAP_KEY_OPERATION, pItem == null ? "" : pItem.operation);
		tError.put(ImportConstants.MAP_KEY_TARGET, pItem == null ? "" : pItem.target);
		tError.put(ImportConstants.MAP_KEY_ORGANIZATION_ID, pItem == null || pItem.organizationId == null ? "" : pItem.organizationId);
		tError.put(ImportConstants.MAP_KEY_MSG, tMessage);
		tError.put(ImportConstants.MAP_KEY_CHTMSG, tChtMessage);
		String tLine = "Import of " + tError.get(ImportConstants.MAP_KEY_TYPE) + " '" + tError.get(ImportConstants.MAP_KEY_TARGET)
				+ "' failed: " + tMessage;
		if ("9".equals(tCode)) {
			getLog().error(tLine, tCause);
		} else {
			getLog().warn(tLine);
		}
		return tError;
	}
}
