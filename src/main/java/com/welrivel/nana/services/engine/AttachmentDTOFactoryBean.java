package com.welrivel.nana.services.engine;

import com.welrivel.nana.domain.attachment.AttachmentDefinition;
import com.welrivel.nana.domain.attachment.AttachmentInstance;
import com.welrivel.nana.domain.document.DocCmItem;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean AttachmentDTOFactory (remote and local view): an attachment definition or instance by
 * OID, with what it refers to loaded (the definition's authorities; the instance's definition and
 * document with its versions), so it can be used apart from the persistence layer.
 */
public class AttachmentDTOFactoryBean implements SessionBean {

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
        log = null;
    }

    public void ejbActivate() throws EJBException {
    }

    public void ejbPassivate() throws EJBException {
    }

    public void setSessionContext(SessionContext pContext) throws EJBException {
        this.ctx = pContext;
    }

    public AttachmentDefinition getAttachmentDefinitionDTO(String pDefinitionOID) throws NotFoundException {
        AttachmentDefinition tDefinition = (AttachmentDefinition) RuntimeSupport.find(AttachmentDefinition.class,
            pDefinitionOID, LockType.NOLOCK);
        tDefinition.getAuthorityDefinitions().iterator();
        return tDefinition;
    }

    public AttachmentInstance getAttachmentInstanceDTO(String pInstanceOID) throws NotFoundException {
        return getAttachmentInstanceDTO((AttachmentInstance) RuntimeSupport.find(AttachmentInstance.class,
            pInstanceOID, LockType.NOLOCK));
    }

    /** Loads what pInstance refers to; the same instance is returned. */
    public AttachmentInstance getAttachmentInstanceDTO(AttachmentInstance pInstance) {
        if (pInstance.getDefinition() != null) {
            pInstance.getDefinition().getAuthorityDefinitions().iterator();
        }
        DocCmItem tDocument = pInstance.getDocCmItem();
        if (tDocument != null) {
            tDocument.getVersions().iterator();
        }
        return pInstance;
    }
}
