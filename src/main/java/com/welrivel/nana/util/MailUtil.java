package com.welrivel.nana.util;

import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.activation.MimetypesFileTypeMap;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.mail.util.ByteArrayDataSource;

/**
 * The default IMailUtil (see MailUtilFactory): sends UTF-8 HTML mail through an SMTP server
 * (port 25 unless the host is given as "host:port") with javax.mail, logging in through
 * MailAuthenticator when an account is given.
 * <p>
 * The interface's parameter names do not tell what callers pass. The methods below are named
 * after what they receive: the SMTP host, account and password come first, then the mail.
 * </p>
 */
public class MailUtil implements IMailUtil {

    private static NaNaLog log = NaNaLogFactory.getLog(MailUtil.class);

    /**
     * The SMTP port used when the host does not name one ("host:port").
     */
    private static final String SMTP_PORT = "25";

    private static final String CHARSET = "UTF-8";

    private static final String HTML_CONTENT_TYPE = "text/html; charset=" + CHARSET;

    public MailUtil() {
    }

    /**
     * Sends each MailDTO as its own mail. A mail that cannot be sent is logged and skipped, so one
     * bad address does not stop the others.
     *
     * @param pHost SMTP server host
     * @param pAccount SMTP account, none when null or empty
     * @param pPassword SMTP password
     * @param pMails the mails; each DTO's sender, when set, wins over pDefaultSender
     * @param pDefaultSender sender for DTOs that carry no sender address
     * @return the addresses that failed, each mapped to the error message
     * @throws SystemException if no SMTP host is given
     */
    public Map sendMail(String pHost, String pAccount, String pPassword,
            Collection<? extends MailDTO> pMails, String pDefaultSender) throws SystemException {
        Session tSession = createSession(pHost, pAccount, pPassword);
        Map<String, String> tFailed = new HashMap<String, String>();
        if (pMails == null) {
            return tFailed;
        }
        for (MailDTO tMail : pMails) {
            try {
                MimeMessage tMsg = createMessage(tSession, tMail.getSubject(),
                        chooseSender(tMail.getSender(), pDefaultSender));
                tMsg.setRecipients(Message.RecipientType.TO, parseAddresses(tMail.getAddress()));
                tMsg.setText(tMail.getMessage(), CHARSET, "html");
                Transport.send(tMsg);
            } catch (Exception e) {
                log.error("Send mail to " + tMail.getAddress() + " failed: " + e.getMessage(), e);
                tFailed.put(tMail.getAddress(), e.getMessage());
            }
        }
        return tFailed;
    }

    /**
     * Sends one HTML mail.
     *
     * @param pHost SMTP server host
     * @param pAccount SMTP account, none when null or empty
     * @param pPassword SMTP password
     * @param pSubject subject
     * @param pContent HTML content
     * @param pReceiver receiver addresses, separated by ',' or ';'
     * @param pSender sender address (or a name, then sent from this machine's address)
     */
    public void sendMail(String pHost, String pAccount, String pPassword, String pSubject,
            String pContent, String pReceiver, String pSender) throws SystemException {
        sendMail(pHost, pAccount, pPassword, pSubject, pContent, pReceiver, pSender, null, null);
    }

    /**
     * Sends one HTML mail with one attachment, or none when pAttachment is null.
     *
     * @param pAttachment the attached file's bytes
     * @param pFileName the name the attachment is shown under
     * @see #sendMail(String, String, String, String, String, String, String)
     */
    public void sendMail(String pHost, String pAccount, String pPassword, String pSubject,
            String pContent, String pReceiver, String pSender, byte[] pAttachment, String pFileName)
            throws SystemException {
        Session tSession = createSession(pHost, pAccount, pPassword);
        try {
            MimeMessage tMsg = createMessage(tSession, pSubject, chooseSender(pSender, null));
            tMsg.setRecipients(Message.RecipientType.TO, parseAddresses(pReceiver));
            if (pAttachment == null) {
                tMsg.setText(pContent == null ? "" : pContent, CHARSET, "html");
            } else {
                String tType = MimetypesFileTypeMap.getDefaultFileTypeMap().getContentType(
                        pFileName == null ? "" : pFileName);
                tMsg.setContent(createMultipart(pContent,
                        new DataSource[] { new ByteArrayDataSource(pAttachment, tType) },
                        new String[] { pFileName }));
            }
            Transport.send(tMsg);
        } catch (Exception e) {
            throw new SystemException(MailUtil.class.getName(), "sendMail", e);
        }
    }

    /**
     * Sends one HTML mail to all the receivers together.
     *
     * @param pHost SMTP server host
     * @param pAccount SMTP account, none when null or empty
     * @param pPassword SMTP password
     * @param pSubject subject
     * @param pContent HTML content
     * @param pReceivers receiver addresses
     * @param pSender sender address
     */
    public void sendMail(String pHost, String pAccount, String pPassword, String pSubject,
            String pContent, Collection<String> pReceivers, String pSender) throws SystemException {
        StringBuffer tReceivers = new StringBuffer();
        if (pReceivers != null) {
            for (String tReceiver : pReceivers) {
                tReceivers.append(tReceiver).append(',');
            }
        }
        sendMail(pHost, pAccount, pPassword, pSubject, pContent, tReceivers.toString(), pSender);
    }

    /**
     * Sends the MailDTO's subject and message, from its sender, with the files attached. No SMTP
     * host is passed here: the one in the "mail.smtp.host" system property is used, without
     * login.
     *
     * @param pTo receivers; the DTO's address when empty
     * @param pCc cc'ed receivers, may be empty
     * @param pBcc bcc'ed receivers, may be empty
     * @param pFiles paths of the files to attach, may be null
     * @param pMailDTO the mail
     * @param pDomImpl mails access log, only logged
     */
    public void sendMail(String pTo, String pCc, String pBcc, String[] pFiles, MailDTO pMailDTO,
            String pDomImpl) throws SystemException {
        if (pMailDTO == null) {
            throw new IllegalArgumentException("The argument 'pMailDTO' cannot be null.");
        }
        Session tSession = createSession(System.getProperty("mail.smtp.host"), null, null);
        try {
            MimeMessage tMsg = createMessage(tSession, pMailDTO.getSubject(),
                    chooseSender(pMailDTO.getSender(), null));
            String tTo = StringHelper.getInstance().isEmptyOrSpace(pTo) ? pMailDTO.getAddress() : pTo;
            tMsg.setRecipients(Message.RecipientType.TO, parseAddresses(tTo));
            if (!StringHelper.getInstance().isEmptyOrSpace(pCc)) {
                tMsg.setRecipients(Message.RecipientType.CC, parseAddresses(pCc));
            }
            if (!StringHelper.getInstance().isEmptyOrSpace(pBcc)) {
                tMsg.setRecipients(Message.RecipientType.BCC, parseAddresses(pBcc));
            }
            int tCount = pFiles == null ? 0 : pFiles.length;
            DataSource[] tSources = new DataSource[tCount];
            String[] tNames = new String[tCount];
            for (int i = 0; i < tCount; i++) {
                tSources[i] = new FileDataSource(pFiles[i]);
                tNames[i] = new File(pFiles[i]).getName();
            }
            tMsg.setContent(createMultipart(pMailDTO.getMessage(), tSources, tNames));
            if (log.isDebugEnabled()) {
                log.debug("Send mail to " + tTo + ", access log: " + pDomImpl);
            }
            Transport.send(tMsg);
        } catch (Exception e) {
            throw new SystemException(MailUtil.class.getName(), "sendMail", e);
        }
    }

    /**
     * A session for one SMTP server, given as "host" or "host:port", with MailAuthenticator when
     * pAccount is not empty.
     */
    private Session createSession(String pHost, String pAccount, String pPassword)
            throws SystemException {
        if (StringHelper.getInstance().isEmptyOrSpace(pHost)) {
            throw new SystemException("The SMTP server host cannot be null or empty.");
        }
        String tHost = pHost.trim();
        String tPort = SMTP_PORT;
        int tColon = tHost.indexOf(':');
        if (tColon > 0 && tColon == tHost.lastIndexOf(':')) {
            tPort = tHost.substring(tColon + 1);
            tHost = tHost.substring(0, tColon);
        }
        Properties tProps = new Properties();
        tProps.setProperty("mail.smtp.host", tHost);
        tProps.setProperty("mail.smtp.port", tPort);
        MailAuthenticator tAuth = null;
        if (!StringHelper.getInstance().isEmpty(pAccount)) {
            tProps.setProperty("mail.smtp.auth", "true");
            tAuth = new MailAuthenticator(pAccount, pPassword);
        }
        return Session.getInstance(tProps, tAuth);
    }

    /**
     * A message with UTF-8 subject, sender and sent date set.
     */
    private MimeMessage createMessage(Session pSession, String pSubject, InternetAddress pFrom)
            throws MessagingException {
        MimeMessage tMsg = new MimeMessage(pSession);
        if (pFrom == null) {
            tMsg.setFrom();
        } else {
            tMsg.setFrom(pFrom);
        }
        tMsg.setSubject(pSubject == null ? "" : pSubject, CHARSET);
        tMsg.setSentDate(new Date());
        return tMsg;
    }

    /**
     * The HTML content followed by one part for each attachment.
     */
    private Multipart createMultipart(String pContent, DataSource[] pSources, String[] pNames)
            throws MessagingException, UnsupportedEncodingException {
        Multipart tMultipart = new MimeMultipart();
        MimeBodyPart tBody = new MimeBodyPart();
        tBody.setContent(pContent == null ? "" : pContent, HTML_CONTENT_TYPE);
        tMultipart.addBodyPart(tBody);
        for (int i = 0; i < pSources.length; i++) {
            MimeBodyPart tPart = new MimeBodyPart();
            tPart.setDataHandler(new DataHandler(pSources[i]));
            if (pNames[i] != null) {
                tPart.setFileName(MimeUtility.encodeText(pNames[i], CHARSET, null));
            }
            tMultipart.addBodyPart(tPart);
        }
        return tMultipart;
    }

    /**
     * The sender: pSender when it holds an address; otherwise pDefaultSender's address shown
     * under pSender's text as name (MailDTO's default sender is a name only). Null when neither
     * gives an address, then the message is sent from this machine's address.
     */
    private InternetAddress chooseSender(String pSender, String pDefaultSender)
            throws AddressException, UnsupportedEncodingException {
        if (pSender != null && pSender.indexOf('@') >= 0) {
            return new InternetAddress(pSender.trim());
        }
        InternetAddress tFrom = null;
        if (pDefaultSender != null && pDefaultSender.indexOf('@') >= 0) {
            tFrom = new InternetAddress(pDefaultSender.trim());
        }
        if (tFrom != null && !StringHelper.getInstance().isEmptyOrSpace(pSender)) {
            tFrom.setPersonal(pSender.trim(), CHARSET);
        }
        return tFrom;
    }

    /**
     * Receiver addresses separated by ',' or ';'.
     */
    private InternetAddress[] parseAddresses(String pAddresses) throws AddressException {
        if (StringHelper.getInstance().isEmptyOrSpace(pAddresses)) {
            throw new AddressException("No receiver address.");
        }
        return InternetAddress.parse(pAddresses.replace(';', ','), false);
    }
}
