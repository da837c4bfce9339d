package com.welrivel.nana.services.report;

import com.welrivel.nana.domain.report.ReportDefinition;
import com.welrivel.nana.domain.report.ReportUploadDefinition;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean for report settings (remote ReportDefinitionManager and its local view): the
 * uploaded .jasper files under $nana.home/report, their links to a process and form, and the PDF
 * printed for such a link. Every call is handed to a new ReportDefMgr, which rolls back through
 * this bean's context.
 */
public class ReportDefinitionManagerBean implements SessionBean {

	private static final long serialVersionUID = 1L;

	private SessionContext ctx;

	private NaNaLog log;

	private NaNaLog getLog() {
		if (log == null) {
			log = NaNaLogFactory.getLog(getClass());
		}
		return log;
	}

	/**
	 * A new helper a call: ReportDefMgr drops its logger and persistence helper after a failure.
	 */
	private ReportDefMgr getReportDefMgr() {
		ReportDefMgr tMgr = ReportDefMgr.newInstance();
		tMgr.setSessionContext(ctx);
		return tMgr;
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
	 * pUploadFileName is the path of the .jasper file to write; it must lie under
	 * $nana.home/report and be named after the report name in lower case.
	 */
	public void createReportConfig(ReportUploadDefinition pReportUploadDef, String pUploadFileName,
			byte[] pByteArray) throws ServiceException, CannotCreateException {
		getReportDefMgr().createReportConfig(pReportUploadDef, pUploadFileName, pByteArray);
	}

	public Collection getAllReportConfig() throws ServiceException {
		return getReportDefMgr().getAllReportConfig();
	}

	public ReportUploadDefinition getReportConfigByOID(String pReportConfigOID)
			throws NotFoundException, ServiceException {
		return getReportDefMgr().getReportConfigByOID(pReportConfigOID);
	}

	public List getFormDefByProPkgOID(String pPKGOID) throws NotFoundException, ServiceException {
		return getReportDefMgr().getFormDefByProPkgOID(pPKGOID);
	}

	public void createReportDefinition(ReportDefinition pReportDefinition)
			throws NotFoundException, ServiceException, CannotCreateException {
		getReportDefMgr().createReportDefinition(pReportDefinition);
	}

	public Map deleteReportDefinitions(Set pReportDefinitionOIDs) {
		return getReportDefMgr().deleteReportDefinitions(pReportDefinitionOIDs);
	}

	public void deleteReportDefinition(String pReportDefOID) throws ServiceException {
		getReportDefMgr().deleteReportDefinition(pReportDefOID);
	}

	/**
	 * Prints the report linked to the process definition and form definition as a PDF next to
	 * its .jasper file and returns the report name; null when no report is linked.
	 */
	public String isPrintforReportDefinition(String pProcessDefId, String pFormDefOID)
			throws NotFoundException, ServiceException {
		return getReportDefMgr().isPrintforReportDefinition(pProcessDefId, pFormDefOID);
	}

	public List getReportConfigList() throws ServiceException {
		return getReportDefMgr().getReportConfigList();
	}

	public void deleteReportConfig(String pReportUploaderDefOID) throws ServiceException {
		getReportDefMgr().deleteReportConfig(pReportUploaderDefOID);
	}
}
