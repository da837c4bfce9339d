package com.welrivel.nana.services.engine;

import com.welrivel.nana.domain.document.NoCmDocument;
import com.welrivel.nana.domain.SystemConfig;
import com.welrivel.nana.domain.workflow_engine.WorkAssignment;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.doc_manager.DocManager;
import com.welrivel.nana.util.MailUtilFactory;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

/**
 * Message-driven bean consuming the engine's queue (NaNaEJB.properties NaNaMessageQueue), which
 * QueueHelper sends to. Each message kind (string property MessageFormat) goes to the bean that
 * does the work, in a transaction of its own: MailMessage mails a collection of MailDTO,
 * WorkAssignmentOID lets the auto agent perform a work item, ProcInstOIDofStartNextActInst starts
 * what a committed invocation left to start, ClosedProcInstOIDByDeleted deletes a closed process
 * instance, FormInstanceOID exports form instances to their tables and NoCmDocOID stores documents.
 * A failed message is logged and not redelivered.
 */
public class NaNaQueueListenerBean implements MessageDrivenBean, MessageListener {

    private static final long serialVersionUID = 1L;

    private static final NaNaLog theLog = NaNaLogFactory.getLog(NaNaQueueListenerBean.class);

    private MessageDrivenContext ctx;

    public void ejbCreate() {
    }

    public void ejbRemove() throws EJBException {
    }

    public void setMessageDrivenContext(MessageDrivenContext pContext) throws EJBException {
        this.ctx = pContext;
    }

    public void onMessage(Message pMessage) {
        String tFormat = null;
        try {
            tFormat = pMessage.getStringProperty("MessageFormat");
            Serializable tBody = pMessage instanceof ObjectMessage ? ((ObjectMessage) pMessage).getObject() : null;
            if (theLog.isDebugEnabled()) {
                theLog.debug("Queue message " + tFormat + ": " + tBody);
            }
            if ("ProcInstOIDofStartNextActInst".equals(tFormat)) {
                ServiceLocator.getInstance().getProcessDispatcherLocal().startNextActivityInstances((String) tBody, null);
            } else if ("WorkAssignmentOID".equals(tFormat)) {
                WorkAssignment tAssignment = (WorkAssignment) RuntimeSupport.load(WorkAssignment.class, (String) tBody,
                    LockType.NOLOCK);
                ServiceLocator.getInstance().getWorkflowEngineLocal().performWorkItemByAutoAgent(tAssignment, null);
            } else if ("MailMessage".equals(tFormat)) {
                sendMails((Collection) tBody);
            } else if ("ClosedProcInstOIDByDeleted".equals(tFormat)) {
                ServiceLocator.getInstance().getProcessInstanceDTOFactoryLocal().deleteProcessInstance((String) tBody);
            } else if ("FormInstanceOID".equals(tFormat)) {
                exportForms((Map) tBody);
            } else if ("NoCmDocOID".equals(tFormat)) {
                storeDocuments((Map) ((Map) tBody).get("NoCmDocOID"));
            } else {
                theLog.warn("Queue message of unknown format " + tFormat + " dropped.");
            }
        } catch (JMSException e) {
            theLog.error("Cannot read queue message " + tFormat + ".", e);
        } catch (Exception e) {
            theLog.error("Queue message " + tFormat + " failed.", e);
        }
    }

    /** Mails with the server settings of the system configuration, as MailTask does. */
    private void sendMails(Collection pMails) throws Exception {
        SystemConfig tConfig = ServiceLocator.getInstance().getSystemCfgManagerLocal().getSystemConfigDTO();
        MailUtilFactory.getMailUtil().sendMail(tConfig.getMailServerAddress(), tConfig.getMailServerAccount(),
            tConfig.getMailServerPwd(), new HashSet(pMails), tConfig.getDefaultSender());
    }

    /** FormInstanceOID: the OIDs of the form instances to export; AdditionalData: the export log. */
    private void exportForms(Map pMessage) throws Exception {
        List tForms = new ArrayList();
        for (Iterator tIter = ((List) pMessage.get("FormInstanceOID")).iterator(); tIter.hasNext();) {
            tForms.add(RuntimeSupport.load(com.welrivel.nana.domain.form.FormInstance.class, (String) tIter.next(),
                LockType.NOLOCK));
        }
        Map tLog = pMessage.get("AdditionalData") instanceof Map ? (Map) pMessage.get("AdditionalData")
            : new java.util.HashMap();
        ServiceLocator.getInstance().getFormDataMigrateHandlerLocal().exportFormInstanceToDB(tForms, false, tLog);
    }

    /**
     * Documents to store, each OID with its values in the order the integrations collect them:
     * created time, content, document id, original name, creator OID, document type OID, URL.
     */
    private void storeDocuments(Map pDocuments) throws Exception {
        DocManager tManager = ServiceLocator.getInstance().getDocManagerFactoryLocal().getDefaultDocManager();
        for (Iterator tIter = pDocuments.entrySet().iterator(); tIter.hasNext();) {
            Map.Entry tEntry = (Map.Entry) tIter.next();
            Iterator tValues = ((List) tEntry.getValue()).iterator();
            NoCmDocument tDocument = tManager.createNoCmDocument((String) tEntry.getKey(), (Timestamp) tValues.next(),
                (byte[]) tValues.next(), (String) tValues.next(), (String) tValues.next(), (String) tValues.next(),
                (String) tValues.next(), null, null, "Stored from the queue.", (String) tValues.next());
            theLog.debug("Document " + tDocument.getOID() + " stored.");
        }
    }
}
