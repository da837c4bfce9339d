package com.welrivel.nana.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welrivel.nana.domain.SystemConfig;
import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.schedule.MailTask;

import java.util.Arrays;
import java.util.Map;

import javax.mail.Multipart;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Mails sent by MailUtil with the mail settings of the SystemConfig, received by GreenMail.
 */
public class MailUtilTest {

    private static MailServerFixture mails;

    @BeforeClass
    public static void start() throws Exception {
        NaNaServer.start();
        mails = new MailServerFixture();
    }

    @AfterClass
    public static void stop() throws Exception {
        mails.stop();
    }

    @Test
    public void aMailTaskSendsWithTheSystemSettings() throws Exception {
        new MailTask("MUT", null, new MailDTO("MUT task", "<p>task &amp; mail</p>", "one@localhost")).run();
        MimeMessage tMail = mails.received("MUT task").get(0);
        assertEquals("one@localhost", ((InternetAddress) tMail.getAllRecipients()[0]).getAddress());
        InternetAddress tFrom = (InternetAddress) tMail.getFrom()[0];
        assertEquals(MailServerFixture.SENDER, tFrom.getAddress());
        assertEquals("the DTO's sender is the name shown", "EasyFlow GP BPM System", tFrom.getPersonal());
        assertTrue(String.valueOf(tMail.getContent()).contains("task &amp; mail"));
    }

    @Test
    public void aBadAddressIsReportedAndTheOthersAreSent() throws Exception {
        SystemConfig tConfig = ServiceLocator.getInstance().getSystemCfgManagerLocal().getSystemConfigDTO();
        IMailUtil tMailUtil = MailUtilFactory.getMailUtil();
        Map tFailed = tMailUtil.sendMail(tConfig.getMailServerAddress(), tConfig.getMailServerAccount(),
            tConfig.getMailServerPwd(), Arrays.asList(new MailDTO("MUT bad", "x", "no address@@"),
                new MailDTO("MUT good", "y", "two@localhost", "boss@localhost")), tConfig.getDefaultSender());
        assertEquals(1, tFailed.size());
        assertTrue(tFailed.containsKey("no address@@"));
        assertEquals("boss@localhost", ((InternetAddress) mails.received("MUT good").get(0).getFrom()[0]).getAddress());

        tMailUtil.sendMail(tConfig.getMailServerAddress(), null, null, "MUT file", "see file", "three@localhost",
            "boss@localhost", "data".getBytes(), "data.txt");
        Multipart tParts = (Multipart) mails.received("MUT file").get(0).getContent();
        assertEquals("data.txt", tParts.getBodyPart(1).getFileName());
    }
}
