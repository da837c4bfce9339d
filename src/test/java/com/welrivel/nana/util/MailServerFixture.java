package com.welrivel.nana.util;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.welrivel.nana.services.SqlSeed;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.MimeMessage;

/**
 * A GreenMail SMTP server on a free loopback port, named as mail server (and "nana@localhost" as
 * default sender) in the SystemConfig while it runs; stop() puts the old settings back.
 */
public final class MailServerFixture {

    public static final String SENDER = "nana@localhost";

    private final GreenMail server;
    private final Object oldAddress;
    private final Object oldSender;

    public MailServerFixture() throws Exception {
        ServerSocket tSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int tPort = tSocket.getLocalPort();
        tSocket.close();
        server = new GreenMail(new ServerSetup(tPort, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        server.start();
        oldAddress = SqlSeed.first("SELECT mailServerAddress FROM SystemConfig");
        oldSender = SqlSeed.first("SELECT defaultSender FROM SystemConfig");
        SqlSeed.update("UPDATE SystemConfig SET mailServerAddress = ?, defaultSender = ?", "127.0.0.1:" + tPort, SENDER);
    }

    public void stop() throws Exception {
        SqlSeed.update("UPDATE SystemConfig SET mailServerAddress = ?, defaultSender = ?", oldAddress, oldSender);
        server.stop();
    }

    /** The mails received so far whose subject starts with pPrefix, waiting up to 10 s for the first. */
    public List<MimeMessage> received(String pPrefix) throws Exception {
        List<MimeMessage> tRtn = new ArrayList<MimeMessage>();
        for (long tEnd = System.currentTimeMillis() + 10000; tRtn.isEmpty() && System.currentTimeMillis() < tEnd;) {
            for (MimeMessage tMessage : server.getReceivedMessages()) {
                if (tMessage.getSubject() != null && tMessage.getSubject().startsWith(pPrefix)) {
                    tRtn.add(tMessage);
                }
            }
            if (tRtn.isEmpty()) {
                Thread.sleep(100);
            }
        }
        return tRtn;
    }
}
