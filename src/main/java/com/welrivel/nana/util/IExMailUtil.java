package com.welrivel.nana.util;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * This class is extended from the interface IMailUtil.This sub-class add different interface to that super class.
 * </p>
 * 
 */

public interface IExMailUtil extends IMailUtil {

    /**
     * This method are for sending more complicated email with different sending approach and setting. For example,
     * additional recipients with different target type such as recipient is quoted as 'cc' or 'blind copy';
     * customization of email subject title encoding; display attachment prior or subsequent to email's text content.
     * 
     * @param from
     *            - from email address
     * @param to
     *            - recipient of this email
     * @param cc
     *            - cc'ed recipient of this email
     * @param bcc
     *            - bcc'ed
     * @param subject
     *            - email subject
     * @param recipients
     *            - additional recipients.
     * @param content
     *            - html content
     * @param attachments
     *            - file attachment
     * @param inlineFile
     *            - maintain order of inline image and html text contents.
     * @param isDisplayAtachedFirst
     *            - true if attachment can be displayed before html content.
     * 
     * @return Map the user-mail mapping between user id and it's email from back end authorization database.
     */
    Map<String, String> sendMail(String from, String to, String cc, String bcc, String subject,
            Collection<String> recipients, String content, List<?> attachments, List<?> inlineFile,
            boolean isDisplayAtachedFirst) throws SystemException;

}
