package com.welrivel.nana.services.engine;

import com.welrivel.nana.domain.util.DateTimeUtil;
import com.welrivel.nana.domain.workflow_definition.ActivityDefinition;
import com.welrivel.nana.domain.workflow_definition.ActivitySetDefinition;
import com.welrivel.nana.domain.workflow_definition.CustomProcessPackage;
import com.welrivel.nana.domain.workflow_definition.DecisionCondition;
import com.welrivel.nana.domain.workflow_definition.DecisionLevel;
import com.welrivel.nana.domain.workflow_definition.DecisionRule;
import com.welrivel.nana.domain.workflow_definition.DecisionRuleList;
import com.welrivel.nana.domain.workflow_definition.IProcessPackage;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinition;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinitionHeader;
import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.domain.workflow_definition.ProcessPackageCategory;
import com.welrivel.nana.domain.workflow_definition.ProcessPackageCmItem;
import com.welrivel.nana.domain.workflow_definition.ProcessPackageHeader;
import com.welrivel.nana.domain.workflow_definition.RedefinableHeader;
import com.welrivel.nana.domain.workflow_definition.enumTypes.PublicationStatusType;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.InvalidXpdlStringException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Iterator;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.XMLContext;
import org.xml.sax.InputSource;

/**
 * Session bean for XPDL exchange: writes process packages as XPDL 1.0 and reads them back, through
 * the Castor mapping xpdl/XPDLMapping.xml (with the field handlers of domain/field_handler/xml). An
 * imported package is created in the root category, or, when its id exists, stored as the next
 * version of that package, under revision.
 */
public class ProcessExchangeHandlerBean implements SessionBean {

	private static final long serialVersionUID = 1L;

	/** The Castor mapping resource. */
	public static final String MAPPING_RESOURCE = "/xpdl/XPDLMapping.xml";

	private static XMLContext xmlContext;

	private SessionContext ctx;
	private NaNaLog log;

	private NaNaLog getLog() {
		if (log == null) {
			log = NaNaLogFactory.getLog(getClass());
		}
		return log;
	}

	/**
	 * The Castor context with the XPDL mapping, loaded once.
	 */
	private static synchronized XMLContext getXMLContext() {
		if (xmlContext == null) {
			try {
				Mapping tMapping = new Mapping(ProcessExchangeHandlerBean.class.getClassLoader());
				tMapping.loadMapping(new InputSource(ProcessExchangeHandlerBean.class.getResourceAsStream(MAPPING_RESOURCE)));
				XMLContext tContext = new XMLContext();
				// Castor's default serializer is the JDK's internal Xerces, closed to other modules
				// since Java 9; the stand-alone Xerces serializer is used instead.
				tContext.setProperty("org.exolab.castor.xml.serializer.factory",
						"org.exolab.castor.xml.XercesXMLSerializerFactory");
				tContext.setProperty("org.exolab.castor.indent", "true");
				tContext.addMapping(tMapping);
				xmlContext = tContext;
			} catch (Exception e) {
				throw new ServiceException("Fail to load the XPDL mapping " + MAPPING_RESOURCE, e);
			}
		}
		return xmlContext;
	}

	public void ejbCreate() throws CreateException {
		getLog().info("Session bean " + getClass().getName() + " created.");
	}

	public void ejbRemove() {
	}

	public void ejbActivate() throws EJBException {
	}

	public void ejbPassivate() throws EJBException {
	}

	public void setSessionContext(SessionContext pContext) throws EJBException {
		this.ctx = pContext;
	}

	/**
	 * Stores the package the XPDL describes: a new package in the root category, or the next
	 * version (under revision) of the package with its id, which must not be checked out.
	 */
	public void importXPDL(String pXpdl) throws InvalidXpdlStringException, ServiceException {
		ProcessPackage tPackage = read(pXpdl, ProcessPackage.class);
		PrsPKGMgr tMgr = PrsPKGMgr.newInstance();
		ProcessPackage tLatest = findLatestVersion(tPackage.getId());
		try {
			if (tLatest == null) {
				tMgr.create(tPackage, ProcessPackageCategory.ROOT_CATEGORY_OID);
			} else {
				ProcessPackageCmItem tItem = tLatest.getContainer();
				if (tItem.isCheckout()) {
					throw new ServiceException("ProcessPackage " + tPackage.getId() + " is checked out by "
							+ tItem.getCheckoutUserOID() + "; it cannot take an imported version.");
				}
				// like a check-in: the released version stays until the new one is released
				tPackage.getRedefinableHeader().setPublicationStatus(PublicationStatusType.UNDER_REVISION);
				tPackage.setOID(tLatest.getOID());
				tMgr.update(tPackage, null);
			}
		} catch (CannotCreateException e) {
			ctx.setRollbackOnly();
			throw new InvalidXpdlStringException(e.getMessage(), e);
		} catch (NotFoundException e) {
			ctx.setRollbackOnly();
			throw new ServiceException(e.getMessage(), e);
		} catch (CannotUpdateException e) {
			ctx.setRollbackOnly();
			throw new ServiceException(e.getMessage(), e);
		} catch (ServiceException e) {
			ctx.setRollbackOnly();
			throw e;
		}
	}

	/**
	 * The package of one process instance the XPDL describes; it is not stored.
	 */
	public CustomProcessPackage importCustomXPDL(String pXpdl) throws InvalidXpdlStringException, ServiceException {
		return (CustomProcessPackage) read(pXpdl, CustomProcessPackage.class);
	}

	public String exportXPDL(ProcessPackage pProcessPackage) throws InvalidXpdlStringException, ServiceException {
		return write(pProcessPackage);
	}

	/**
	 * The latest version of the package with the id, as XPDL.
	 */
	public String exportXPDL(String pPackageId) throws NotFoundException, InvalidXpdlStringException, ServiceException {
		ProcessPackage tPackage = findLatestVersion(pPackageId);
		if (tPackage == null) {
			throw new NotFoundException("ProcessPackage cannot be found. Id = " + pPackageId);
		}
		return write(ProcessPackageDigger.getInstance().getProcessPackageDTO(tPackage, false));
	}

	public String exportCustomXPDL(IProcessPackage pProcessPackage) throws InvalidXpdlStringException,
			ServiceException {
		return write(pProcessPackage);
	}

	private String write(Object pPackage) throws InvalidXpdlStringException {
		if (pPackage == null) {
			throw new InvalidXpdlStringException("There is no process package to export.");
		}
		try {
			StringWriter tWriter = new StringWriter();
			Marshaller tMarshaller = getXMLContext().createMarshaller();
			tMarshaller.setWriter(tWriter);
			tMarshaller.marshal(pPackage);
			return tWriter.toString();
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			throw new InvalidXpdlStringException("Fail to write the process package as XPDL: " + e.getMessage(), e);
		}
	}

	/**
	 * Reads a package and checks it: it needs an id and a process with that id, and gets the
	 * headers a stored package needs (a process valid from now when the XPDL gives no time).
	 */
	private ProcessPackage read(String pXpdl, Class pClass) throws InvalidXpdlStringException {
		if (pXpdl == null || pXpdl.trim().length() == 0) {
			throw new InvalidXpdlStringException("The XPDL is empty.");
		}
		Object tRead;
		try {
			Unmarshaller tUnmarshaller = getXMLContext().createUnmarshaller();
			tUnmarshaller.setClass(pClass);
			// texts (scripts, conditions) keep their line breaks
			tUnmarshaller.setWhitespacePreserve(true);
			tRead = tUnmarshaller.unmarshal(new InputSource(new StringReader(pXpdl)));
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			throw new InvalidXpdlStringException("The XPDL cannot be read: " + e.getMessage(), e);
		}
		if (!pClass.isInstance(tRead)) {
			throw new InvalidXpdlStringException("The XPDL holds no Package.");
		}
		ProcessPackage tPackage = (ProcessPackage) tRead;
		if (tPackage.getId() == null || tPackage.getId().trim().length() == 0) {
			throw new InvalidXpdlStringException("The Package of the XPDL has no Id.");
		}
		try {
			tPackage.fetchMainProcessDef();
		} catch (com.welrivel.nana.domain.NotFoundException e) {
			throw new InvalidXpdlStringException("The XPDL has no WorkflowProcess with the Id of its Package ("
					+ tPackage.getId() + ").", e);
		}
		if (tPackage.getHeader() == null) {
			ProcessPackageHeader tHeader = new ProcessPackageHeader();
			tHeader.setXpdlVersion("1.0");
			tPackage.setHeader(tHeader);
		}
		if (tPackage.getRedefinableHeader() == null) {
			tPackage.setRedefinableHeader(newRedefinableHeader());
		}
		for (Iterator tIter = tPackage.getProcessDefinitions().iterator(); tIter.hasNext();) {
			ProcessDefinition tProcess = (ProcessDefinition) tIter.next();
			if (tProcess.getHeader() == null) {
				tProcess.setHeader(new ProcessDefinitionHeader());
			}
			if (tProcess.getHeader().getValidFrom() == null) {
				tProcess.getHeader().setValidFrom(DateTimeUtil.getGMTNow());
			}
			if (tProcess.getRedefinableHeader() == null) {
				tProcess.setRedefinableHeader(newRedefinableHeader());
			}
			linkDecisionLevels(tProcess.getActivityDefinitions());
			for (Iterator tSets = tProcess.getActivitySetDefinitions().iterator(); tSets.hasNext();) {
				linkDecisionLevels(((ActivitySetDefinition) tSets.next()).getActivityDefinitions());
			}
		}
		return tPackage;
	}

	/**
	 * Links each decision rule read to the level of its decision rule list that the rule names.
	 */
	private static void linkDecisionLevels(Collection pActivities) {
		for (Iterator tIter = pActivities.iterator(); tIter.hasNext();) {
			DecisionRuleList tList = ((ActivityDefinition) tIter.next()).getDecisionRuleList();
			if (tList == null) {
				continue;
			}
			for (Iterator tConditions = tList.getDecisionConditions().iterator(); tConditions.hasNext();) {
				for (Iterator tRules = ((DecisionCondition) tConditions.next()).getDecisionRules().iterator(); tRules.hasNext();) {
					DecisionRule tRule = (DecisionRule) tRules.next();
					for (Iterator tLevels = tList.getDecisionLevels().iterator(); tLevels.hasNext();) {
						DecisionLevel tLevel = (DecisionLevel) tLevels.next();
						if (tRule.getDecisionLevel() != null && tLevel.getName() != null
								&& tLevel.getName().equals(tRule.getDecisionLevel().getName())) {
							tLevel.addDecisionRule(tRule);
						}
					}
				}
			}
		}
	}

	private static RedefinableHeader newRedefinableHeader() {
		RedefinableHeader tHeader = new RedefinableHeader();
		tHeader.setPublicationStatus(PublicationStatusType.UNDER_REVISION);
		return tHeader;
	}

	/**
	 * The latest version of the package with the id, or null.
	 */
	private ProcessPackage findLatestVersion(String pPackageId) {
		if (pPackageId != null && pPackageId.indexOf('"') >= 0) {
			throw new ServiceException("A ProcessPackage id cannot hold quote characters. Id = " + pPackageId);
		}
		try {
			Collection tItems = new PersistentObjectHelper().findCollection("select o from "
					+ ProcessPackageCmItem.class.getName() + " where id = \"" + pPackageId + "\"");
			ProcessPackage tLatest = null;
			for (Iterator tItemIter = tItems.iterator(); tItemIter.hasNext();) {
				for (Iterator tIter = ((ProcessPackageCmItem) tItemIter.next()).getVersions().iterator(); tIter.hasNext();) {
					ProcessPackage tVersion = (ProcessPackage) tIter.next();
					if (tLatest == null
							|| tVersion.getRedefinableHeader().getVersion() > tLatest.getRedefinableHeader().getVersion()) {
						tLatest = tVersion;
					}
				}
			}
			return tLatest;
		} catch (PersistenceException e) {
			throw new ServiceException(e);
		}
	}
}
