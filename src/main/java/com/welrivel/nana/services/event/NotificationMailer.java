package com.welrivel.nana.services.event;

import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.workflow_definition.ActivityDefinition;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinition;
import com.welrivel.nana.domain.workflow_engine.ActivityInstance;
import com.welrivel.nana.domain.workflow_engine.ProcessContext;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.WorkItem;
import com.welrivel.nana.domain.workflow_engine.notification.NotificationContent;
import com.welrivel.nana.domain.workflow_engine.notification.NotificationContentType;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.engine.notification.TemplateTranslatorLocal;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.util.MailSenderUtil;
import com.welrivel.nana.util.MailDTO;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Mails of the process and activity events: picks the notification content of a type (the
 * activity's, else the process definition's, else the default template when the definition applies
 * defaults), fills its codes through the TemplateTranslator for the receiver, and queues the mails
 * (QueueHelper) when the system configuration has mail notices on.
 */
public final class NotificationMailer {

    private static final NaNaLog log = NaNaLogFactory.getLog(NotificationMailer.class);

    /** Subject and message used when no content of the type is defined. */
    private static final String PLAIN_SUBJECT = "[PROCESS_NAME] [PROCESS_SN]";
    private static final String PLAIN_MESSAGE = "[PROCESS_NAME] ([PROCESS_SN]): [PROCESS_SUBJECT]";

    private NotificationMailer() {
    }

    /**
     * The mail of a notification of pType to pReceiver about pInstance, and pActivity and pWorkItem
     * when given; pAddition, when given, is appended to the message (HTML).
     */
    public static MailDTO compose(User pReceiver, NotificationContentType pType, ProcessInstance pInstance,
        ActivityInstance pActivity, WorkItem pWorkItem, String pAddition) throws ServiceException {
        Locale tLocale = pReceiver.getLocale() == null ? Locale.getDefault() : pReceiver.getLocale();
        NotificationContent tContent = contentOf(pType, tLocale, pInstance.getProcessDefinition(),
            pActivity == null ? null : pActivity.getDefinition());
        ProcessContext tContext = pInstance.getContext();
        Set tVariables = new HashSet(tContext.getGlobalRelevantData());
        tVariables.addAll(tContext.getLocalRelevantData());
        TemplateTranslatorLocal tTranslator = ServiceLocator.getInstance().getTemplateTranslatorLocal();
        String tSubject = tTranslator.transTemplet(tContent == null || tContent.getSubjectValue() == null ? PLAIN_SUBJECT
            : tContent.getSubjectValue(), pInstance, tContext.getProcessPackage(), pActivity, pWorkItem, pReceiver,
            tVariables, false);
        String tBody = tTranslator.transTemplet(tContent == null || tContent.getMessageValue() == null ? PLAIN_MESSAGE
            : tContent.getMessageValue(), pInstance, tContext.getProcessPackage(), pActivity, pWorkItem, pReceiver,
            tVariables, pType);
        if (pAddition != null) {
            tBody = tBody + "<br/>" + pAddition;
        }
        MailDTO tMail = new MailDTO(tSubject, tTranslator.packageMailMessage(tSubject, tBody, null, tLocale),
            pReceiver.getMailAddress(), MailSenderUtil.getInstance().getMailSender(pInstance));
        tMail.setReceiverOID(pReceiver.getOID());
        if (pWorkItem != null) {
            tMail.setRefWorkItemOID(pWorkItem.getOID());
        }
        return tMail;
    }

    /**
     * Queues the mails that have an address, when mail notices are on.
     *
     * @return the mails queued
     */
    public static Collection send(Collection pMails) throws ServiceException {
        Collection tRtn = new HashSet();
        for (Object tMail : pMails) {
            String tAddress = ((MailDTO) tMail).getAddress();
            if (tAddress != null && tAddress.trim().length() > 0) {
                tRtn.add(tMail);
            }
        }
        boolean tEnabled;
        try {
            tEnabled = ServiceLocator.getInstance().getSystemCfgManagerLocal().getSystemConfigDTO().getMailNoticeEnable();
        } catch (NotFoundException e) {
            throw new ServiceException("The system configuration cannot be found.", e);
        }
        if (!tEnabled || tRtn.isEmpty()) {
            log.debug("No notice mail queued (mail notices " + (tEnabled ? "on" : "off") + ").");
            return new HashSet();
        }
        new QueueHelper().sendMailMessage(tRtn);
        return tRtn;
    }

    /** The content of pType for pLocale: the activity's, the process's, or the default template. */
    public static NotificationContent contentOf(NotificationContentType pType, Locale pLocale,
        ProcessDefinition pProcess, ActivityDefinition pActivity) throws ServiceException {
        NotificationContent tRtn = pActivity == null ? null : pActivity.fetchNotificationContent(pLocale, pType);
        boolean tDefaults = pActivity == null || pActivity.getApplyDefaultNoticeContent();
        if (tRtn == null && pProcess != null) {
            tRtn = pProcess.fetchNotificationContent(pLocale, pType);
            tDefaults = tDefaults && pProcess.getApplyDefaultNoticeContent();
        }
        if (tRtn == null && tDefaults) {
            try {
                tRtn = ServiceLocator.getInstance().getNotificationTemplateManagerLocal()
                    .getDefaultNotificationContentDTO(pType, pLocale);
            } catch (NotFoundException e) {
                log.debug("No default template of type " + pType + " for " + pLocale + "; the plain text is used.");
            }
        }
        return tRtn;
    }
}
