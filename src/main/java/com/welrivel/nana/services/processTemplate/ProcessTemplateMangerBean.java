/*
 * Creates, reads, lists and deletes process templates, each template keeping its XML in a separate
 * ProcessTemplateEntity. Creation validates the DTO, parses the XML only to prove it well formed,
 * refuses an id already in use, then hands a new ProcessTemplate with its entity to the DAO from
 * the OJB factory and writes the new OIDs back into the DTO. Reads and deletes first resolve the
 * template through findTemplate, which prefers the OID over the template id. DAO failures in
 * create and delete mark the container transaction rollback-only before a checked exception is
 * thrown, while read and list failures are only wrapped.
 */
package com.welrivel.nana.services.processTemplate;

import com.welrivel.nana.data_transfer.processTemplate.TemplateManagerDTO;
import com.welrivel.nana.domain.processTemplate.ProcessTemplate;
import com.welrivel.nana.domain.processTemplate.ProcessTemplateEntity;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.dao.DAOFactory;
import com.welrivel.nana.services.dao.processTemplate.IProcessTemplateDAO;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.services.exception.InvalidProcessException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.xml.XMLConstants;

import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * Session bean for process templates: a template (id, name, description) and its XML text, kept
 * apart as a ProcessTemplateEntity, through IProcessTemplateDAO. Templates travel as
 * TemplateManagerDTOs and are found by their OID or, without one, by their template id.
 */
public class ProcessTemplateMangerBean implements SessionBean {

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
	 * A DAO is fetched from the factory on every call, so createProcessTemplate asks for it twice.
	 */
	private IProcessTemplateDAO getDAO() {
		return DAOFactory.getDAOFactory(DAOFactory.OJB_FACTORY).getProcessTemplateDAO();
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
	 * Stores a new template. Its id must be unused and its XML well formed.
	 * 
	 * @return the DTO with the new OIDs, marked as saved
	 */
	public TemplateManagerDTO createProcessTemplate(TemplateManagerDTO pDTO) throws CannotCreateException,
			InvalidProcessException {
		// This check runs before parsing, so the error message below can read pDTO.getTemplateId()
		// without a null check.
		if (pDTO == null || pDTO.getTemplateId() == null || pDTO.getXmlContainer() == null) {
			throw new InvalidProcessException("A process template needs an id and its XML.");
		}
		try {
			// External general and parameter entities and external DTD loading are switched off,
			// so the text is parsed without fetching outside resources. The parsed document is not
			// kept; reading only serves to raise DocumentException on malformed text.
			SAXReader tReader = new SAXReader();
			tReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			tReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			tReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			tReader.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			tReader.read(new StringReader(pDTO.getXmlContainer()));
		} catch (DocumentException e) {
			throw new InvalidProcessException("The XML of process template " + pDTO.getTemplateId() + " is not well formed.", e);
		} catch (SAXException e) {
			// setFeature throws SAXException when the parser lacks a feature, which is a setup
			// problem rather than bad input, so it leaves as an EJBException, a system exception
			// the container rolls back.
			throw new EJBException(e);
		}
		try {
			// A duplicate id stops creation before anything is written.
			if (getDAO().isExistProcessTemplate(pDTO.getTemplateId())) {
				throw new CannotCreateException("Process template id '" + pDTO.getTemplateId() + "' is in use.");
			}
			ProcessTemplateEntity tEntity = new ProcessTemplateEntity();
			tEntity.setXmlContainer(pDTO.getXmlContainer());
			ProcessTemplate tTemplate = new ProcessTemplate();
			tTemplate.setTemplateId(pDTO.getTemplateId());
			tTemplate.setTemplateName(pDTO.getTemplateName());
			tTemplate.setDescription(pDTO.getDescription());
			tTemplate.setProcessTemplateEntity(tEntity);
			getDAO().createProcessTemplate(tTemplate);
			// The OIDs are read back only after the DAO call, so the returned DTO carries whatever
			// OIDs the stored objects then hold.
			pDTO.setTemplateOID(tTemplate.getOID());
			pDTO.setXmlEntityOID(tEntity.getOID());
			pDTO.setIsSaveSuccessful(true);
			return pDTO;
		} catch (DAOException e) {
			getLog().error(e);
			// A checked application exception does not by itself roll back a container
			// transaction, so the transaction is marked before throwing.
			ctx.setRollbackOnly();
			throw new CannotCreateException("Fail to create process template " + pDTO.getTemplateId(), e);
		}
	}

	/**
	 * The template with its XML.
	 */
	public TemplateManagerDTO readProcessTemplate(TemplateManagerDTO pDTO) throws ServiceException {
		// Either part of the message may print null, since findTemplate uses only one of OID and
		// id.
		ProcessTemplate tTemplate = findTemplate(pDTO);
		if (tTemplate == null) {
			throw new ServiceException("Process template " + pDTO.getTemplateOID() + "/" + pDTO.getTemplateId()
					+ " cannot be found.");
		}
		try {
			getDAO().readProcessTemplate(tTemplate);
		} catch (DAOException e) {
			throw new ServiceException(e);
		}
		// The XML is copied only when the template then holds an entity; otherwise the returned
		// DTO's XML stays unset.
		TemplateManagerDTO tRtn = toDTO(tTemplate);
		if (tTemplate.getProcessTemplateEntity() != null) {
			tRtn.setXmlContainer(tTemplate.getProcessTemplateEntity().getXmlContainer());
		}
		return tRtn;
	}

	/**
	 * Every template by id, without its XML.
	 */
	public Collection getAllProcessTemplates() throws ServiceException {
		try {
			Collection tRtn = new ArrayList();
			for (Iterator tIter = getDAO().getAllProcessTemplates().iterator(); tIter.hasNext();) {
				// toDTO copies the entity OID but no XML, so the list stays free of template text.
				tRtn.add(toDTO((ProcessTemplate) tIter.next()));
			}
			return tRtn;
		} catch (DAOException e) {
			throw new ServiceException(e);
		}
	}

	public void deleteProcessTemplate(TemplateManagerDTO pDTO) throws CannotDeleteException, ServiceException {
		ProcessTemplate tTemplate = findTemplate(pDTO);
		if (tTemplate == null) {
			throw new CannotDeleteException("Process template " + pDTO.getTemplateOID() + "/" + pDTO.getTemplateId()
					+ " cannot be found.");
		}
		try {
			getDAO().deleteProcessTemplate(tTemplate);
		} catch (DAOException e) {
			getLog().error(e);
			// Marked rollback-only for the same reason as in createProcessTemplate.
			ctx.setRollbackOnly();
			throw new CannotDeleteException("Fail to delete process template " + tTemplate.getTemplateId(), e);
		}
	}

	/**
	 * By OID, else by template id; null when there is none.
	 */
	private ProcessTemplate findTemplate(TemplateManagerDTO pDTO) {
		PersistentObjectHelper tHelper = new PersistentObjectHelper();
		try {
			// A DTO holding both an OID and a template id is looked up by OID alone; a differing
			// id is ignored.
			if (pDTO.getTemplateOID() != null) {
				return (ProcessTemplate) tHelper.findByPrimaryKey(ProcessTemplate.class, pDTO.getTemplateOID(),
						LockType.NOLOCK);
			}
			// The id is bound as parameter $1 rather than pasted into the query text; no match
			// surfaces as ObjectNotFoundException and becomes null below.
			return (ProcessTemplate) tHelper.findSingleton("select o from " + ProcessTemplate.class.getName()
					+ " where templateId = $1", LockType.NOLOCK, pDTO.getTemplateId());
		} catch (ObjectNotFoundException e) {
			return null;
		} catch (PersistenceException e) {
			// findTemplate declares no checked exceptions, so this ServiceException must be
			// unchecked and reaches callers without a throws entry here.
			throw new ServiceException(e);
		}
	}

	/**
	 * Copies the template's own fields and its entity OID, never the XML; readProcessTemplate adds
	 * that afterwards.
	 */
	private TemplateManagerDTO toDTO(ProcessTemplate pTemplate) {
		TemplateManagerDTO tDTO = new TemplateManagerDTO();
		tDTO.setTemplateOID(pTemplate.getOID());
		tDTO.setTemplateId(pTemplate.getTemplateId());
		tDTO.setTemplateName(pTemplate.getTemplateName());
		tDTO.setDescription(pTemplate.getDescription());
		tDTO.setXmlEntityOID(pTemplate.getXmlEntityOID());
		return tDTO;
	}
}
