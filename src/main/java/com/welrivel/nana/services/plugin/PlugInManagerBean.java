package com.welrivel.nana.services.plugin;

import com.welrivel.nana.domain.plugin.DefaultPlugInEvent;
import com.welrivel.nana.domain.plugin.IPlugInEvent;
import com.welrivel.nana.domain.plugin.PlugInConfig;
import com.welrivel.nana.domain.plugin.ProcessPlugInEvent;
import com.welrivel.nana.domain.plugin.WorkItemPlugInEvent;
import com.welrivel.nana.domain.plugin.enumTypes.OnEventType;
import com.welrivel.nana.domain.plugin.enumTypes.ProcessEventType;
import com.welrivel.nana.domain.plugin.enumTypes.WorkItemEventType;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.WorkItem;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.lang.reflect.Method;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean of the plug-in mechanism (PlugInManager, PlugInManagerLocal) over PlunInFactory and
 * its NaNaPlugIn.xml: refreshes the configuration and calls the handlers configured for a class's
 * method, in the caller's transaction or, for the *ForNewTx methods, in a new one (the deployment
 * descriptor gives those RequiresNew). A handler failure configured to throw arrives as a
 * PlugInRollBackException and rolls the transaction back.
 */
public class PlugInManagerBean implements SessionBean {

	private static final long serialVersionUID = 1L;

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
	}

	public void ejbActivate() throws EJBException {
	}

	public void ejbPassivate() throws EJBException {
	}

	public void setSessionContext(SessionContext pContext) throws EJBException {
		this.ctx = pContext;
	}

	/**
	 * Reads NaNaPlugIn.xml again.
	 */
	public void refresh() {
		PlunInFactory.getInstance().refresh();
	}

	/**
	 * @return a copy of the configuration without class plug-ins, or null when none is loaded
	 */
	public PlugInConfig getClonedCfgWithOutClassPlugIn() {
		return PlunInFactory.getInstance().cloneWithOutClassPlugIn();
	}

	/**
	 * @return the event the handlers saw, with what they left in it
	 */
	public IPlugInEvent invokeClassPlugIn(Class pClass, Method pMethod, Object[] pParams, OnEventType pOnEvent)
			throws ServiceException {
		IPlugInEvent tEvent = new DefaultPlugInEvent(pClass, pMethod, pParams, pOnEvent);
		invokeClassPlugInForNewTx(tEvent);
		return tEvent;
	}

	public void invokeClassPlugInForNewTx(IPlugInEvent pEvent) throws ServiceException {
		PlunInFactory.getInstance().invokeClassPlugIn(pEvent);
	}

	public ProcessPlugInEvent invokeProcessPlugIn(ProcessInstance pInst, ProcessEventType pProcEvent,
			OnEventType pOnEvent) throws ServiceException {
		ProcessPlugInEvent tEvent = new ProcessPlugInEvent(pInst, pProcEvent, pOnEvent);
		invokeProcessPlugInForNewTx(tEvent);
		return tEvent;
	}

	public void invokeProcessPlugInForNewTx(ProcessPlugInEvent pEvent) throws ServiceException {
		PlunInFactory.getInstance().invokeProcessPlugIn(pEvent);
	}

	public WorkItemPlugInEvent invokeWorkItemPlugIn(WorkItem pItem, WorkItemEventType pItemEvent,
			OnEventType pOnEvent) throws ServiceException {
		WorkItemPlugInEvent tEvent = new WorkItemPlugInEvent(pItem, pItemEvent, pOnEvent);
		invokeWorkItemPlugInForNewTx(tEvent);
		return tEvent;
	}

	public void invokeWorkItemPlugInForNewTx(WorkItemPlugInEvent pEvent) throws ServiceException {
		PlunInFactory.getInstance().invokeWorkItemPlugIn(pEvent);
	}
}
