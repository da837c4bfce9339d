/*
 * Handles a mail event by reading SMTP server settings, sender, receiver, subject and body from
 * string properties of the JMS message and sending them through the IMailUtil returned by
 * MailUtilFactory. It is meant to be named as a handler in the dispatch configuration, which
 * accepts it because it extends EventHandler.
 */
package com.welrivel.nana.services.event;

import com.welrivel.nana.util.IMailUtil;
import com.welrivel.nana.util.MailUtilFactory;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import javax.jms.Message;

public class MailEventHandler extends EventHandler
{

   private static NaNaLog log =
      NaNaLogFactory.getLog(MailEventHandler.class);

   public static final String SERVER_ADDR_PROP = "server_address";
   public static final String SERVER_ACCOUNT_PROP = "server_account";
   public static final String SERVER_PASSWORD_PROP = "server_password";
   public static final String SENDER_ADDR_PROP = "sender";
   public static final String RECEIVER_ADDR_PROP = "receiver";
   public static final String SUBJECT_PROP = "subject";
   public static final String CONTENT_TYPE_PROP = "content_type";
   public static final String CONTENT_PROP = "content";


   /**
    * An absent property is read as null by JMS getStringProperty, and no value is checked here, so
    * nulls reach sendMail unchanged. Any exception from reading or sending propagates to the
    * caller.
    */
   @Override
   public void  handleEvent(Message tEvent)
      throws Exception
   {
      String tServerAddrStr = tEvent.getStringProperty(SERVER_ADDR_PROP);
      String tServerAccount = tEvent.getStringProperty(SERVER_ACCOUNT_PROP);
      String tServerPassword = tEvent.getStringProperty(SERVER_PASSWORD_PROP);
      String tSender = tEvent.getStringProperty(SENDER_ADDR_PROP);
      String tReceiver = tEvent.getStringProperty(RECEIVER_ADDR_PROP);
      String tSubject = tEvent.getStringProperty(SUBJECT_PROP);
      String tContentType = tEvent.getStringProperty(CONTENT_TYPE_PROP);
      String tContent = tEvent.getStringProperty(CONTENT_PROP);
      // The account and password are read but deliberately left out of the debug output.
      log.debug("mail property " + SERVER_ADDR_PROP + ": " + tServerAddrStr);
      log.debug("mail property " + SENDER_ADDR_PROP + ": " + tSender);
      log.debug("mail property " + RECEIVER_ADDR_PROP + ": " + tReceiver);
      log.debug("mail property " + SUBJECT_PROP + ": " + tSubject);
      log.debug("mail property " + CONTENT_TYPE_PROP + ": " + tContentType);
      log.debug("mail property " + CONTENT_PROP + ": " + tContent);
      IMailUtil tMailUtil = MailUtilFactory.getMailUtil();
      // The arguments are passed in this order: server, account, password, subject, content,
      // receiver, then sender. Any change to the IMailUtil signature must keep receiver before
      // sender.
      tMailUtil.sendMail(tServerAddrStr, tServerAccount, tServerPassword, 
                         tSubject, tContent, tReceiver, tSender);
   }
}
