/*
 * Sends the HTML notice mail for an organization sync run, and sends it only when both the
 * mail-notice and execute-import-command flags in the global config are on. sendNoticeMail reads
 * the server, account, recipients and templates from SyncOrgCfg, fills in the TOKEN, FROM_DB,
 * TO_DB and summary placeholders, converts line breaks to <br/>, and then chooses how to send.
 * When a failed run has a log file, the file is read once with getBytesFromFile and attached to
 * each recipient's mail. Otherwise one mail goes to the whole recipient list.
 */
package com.welrivel.nana.services.sysintegration.syncorg.util;

import com.welrivel.nana.services.sysintegration.syncorg.cfg.SyncOrgCfg;
import com.welrivel.nana.util.MailUtil;
import com.welrivel.nana.util.StringHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * This is util class for send mail.
 * 
 */
public class SendMailUtil {

    /**
     * This is used to record the log.
     */
    private static NaNaLog log = NaNaLogFactory.getLog(SendMailUtil.class);

    /**
     * This is single instance.
     */
    private static SendMailUtil instance = null;

    /**
     * <p>
     * It is a singleton pattern.
     * </p>
     * 
     * @return single instance.
     */
    public static SendMailUtil getInstance() {
        // Created on the first call and returned on every later call.
        if (instance == null) {
            instance = new SendMailUtil();
        }
        return instance;
    }

    /**
     * <p>
     * It is private constructor, singleton pattern.
     * </p>
     */
    private SendMailUtil() {

    }

    /**
     * <p>
     * This is to send the notice mail.
     * </p>
     * 
     * @param pToken the time token.
     * @param isSuccess it is a flag.
     * @param pSummary summary infor.
     * @param pCompareZry summary info.
     * @throws Exception the exception.
     */
    public void sendNoticeMail(String pToken, boolean isSuccess, String pSummary, String pCompareZry) throws Exception {
        // If either flag is off, nothing is sent and only an info line is logged.
        if (SyncOrgCfg.getInstance().getGlobalCfg().isEnableMailNotice()
                && SyncOrgCfg.getInstance().getGlobalCfg().isExeImportCommand()) {
            log.info("Start to send mail for SyncOrg on:" + pToken + ", is success:" + isSuccess);
            String tMailServer = SyncOrgCfg.getInstance().getGlobalCfg().getMailServer();
            String tAccound = SyncOrgCfg.getInstance().getGlobalCfg().getMailAccout();
            String tPwd = SyncOrgCfg.getInstance().getGlobalCfg().getMailPwd();
            String tMailAddr = SyncOrgCfg.getInstance().getGlobalCfg().getMailAddrsForNotice();
            String tSender = SyncOrgCfg.getInstance().getGlobalCfg().getMailSender();
            // FROM_DB always comes from the switch DB string; TO_DB is the formal DB string when
            // two-phase sync is on, and the nana DB string otherwise.
            String tFromDB = SyncOrgCfg.getInstance().getGlobalCfg().getSwitchDbConnectionString();
            String tToDB = null;
            if (SyncOrgCfg.getInstance().getGlobalCfg().isEnable2PhaseSync()) {
                tToDB = SyncOrgCfg.getInstance().getGlobalCfg().getFormalDbConnectionString();
            }
            else {
                tToDB = SyncOrgCfg.getInstance().getGlobalCfg().getNanaDbConnectionString();
            }

            String tSubject;
            String tContent;
            if (isSuccess) {
                tSubject = SyncOrgCfg.getInstance().getGlobalCfg().getMailSuccessSubject();
                tContent = SyncOrgCfg.getInstance().getGlobalCfg().getMailSuccessContent();
            }
            else {
                tSubject = SyncOrgCfg.getInstance().getGlobalCfg().getMailFailSubject();
                tContent = SyncOrgCfg.getInstance().getGlobalCfg().getMailFailContent();
            }
            // For example, a subject "Sync TOKEN to TO_DB" with pToken "T1" and a TO_DB of "dbA"
            // becomes "Sync T1 to dbA".
            tSubject = StringHelper.getInstance().replaceAll(tSubject, "TOKEN", pToken);
            tSubject = StringHelper.getInstance().replaceAll(tSubject, "FROM_DB", tFromDB);
            tSubject = StringHelper.getInstance().replaceAll(tSubject, "TO_DB", tToDB);

            tContent = StringHelper.getInstance().replaceAll(tContent, "TOKEN", pToken);
            tContent = StringHelper.getInstance().replaceAll(tContent, "FROM_DB", tFromDB);
            tContent = StringHelper.getInstance().replaceAll(tContent, "TO_DB", tToDB);
            // When a summary is null, its placeholder text stays in the mail as written.
            if (pSummary != null) {
                tContent = StringHelper.getInstance().replaceAll(tContent, "SYNC_SUMMARY", pSummary);
            }
            if (pCompareZry != null) {
                tContent = StringHelper.getInstance().replaceAll(tContent, "2PHASE_SUMMARY", pCompareZry);
            }

            // This runs after the summaries are inserted, so line breaks inside them also become
            // <br/>.
            String tLineSep = FormatHelper.getInstance().getSystemLineSeparator();
            tContent = StringHelper.getInstance().replaceAll(tContent, tLineSep, "<br/>");
            tContent = StringHelper.getInstance().replaceAll(tContent, "BR_BR", "<br/>");
            tContent = "<html>" + tContent + "</html>";

            MailUtil tMailUtil = new MailUtil();
            // The address string is split on commas with no trimming, so "a@x, b@y" yields " b@y"
            // with a leading space.
            String[] tAddrsAry = tMailAddr.split(",");
            List<String> tList = new ArrayList<String>();
            for (int i = 0; i < tAddrsAry.length; i++) {
                tList.add(tAddrsAry[i]);
            }
            boolean isLogFileGot = false;
            // On failure, the log is looked up in a "log" directory under the working directory,
            // under a configured file name, and attached as "Log.txt".
            if (!isSuccess) {
                File tLogFile = new File("log");
                if (tLogFile.exists()) {
                    String tRealFileName = SyncOrgCfg.getInstance().getGlobalCfg().getMailFailAttFileName();
                    String tFileName = "Log.txt";
                    File tOutputFile = new File(tLogFile.getAbsolutePath() + File.separator + tRealFileName);
                    if (tOutputFile.exists()) {
                        // The file is read once and the same bytes are attached for every
                        // recipient.
                        byte[] tAppLogData = getBytesFromFile(tOutputFile);
                        // Set before any mail is sent, so the list send below is skipped even if
                        // the per-address sends fail.
                        isLogFileGot = true;
                        for (String tAddr : tList) {
                            try {
                                tMailUtil.sendMail(tMailServer, tAccound, tPwd, tSubject, tContent.toString(), tAddr,
                                        tSender, tAppLogData, tFileName);
                                log.info("Send mail for SyncOrg with attachment on:" + pToken + " to:" + tAddr
                                        + " complete.");
                            }
                            catch (Exception e) {
                                // If sending with the attachment throws, that address is retried
                                // without it; an exception from the retry leaves the method and
                                // skips the remaining addresses.
                                tMailUtil.sendMail(tMailServer, tAccound, tPwd, tSubject, tContent.toString(), tAddr,
                                        tSender);
                                log.info("Send mail for SyncOrg without attachment on:" + pToken + " to:" + tAddr
                                        + " complete.");
                            }
                        }
                    }
                }
            }
            // Exceptions from this list send are only logged, unlike those from the per-address
            // retry.
            if (!isLogFileGot) {
                try {
                    tMailUtil.sendMail(tMailServer, tAccound, tPwd, tSubject, tContent.toString(), tList, tSender);
                    log.info("Send mail for SyncOrg on:" + pToken + " to:" + tMailAddr + " complete.");
                }
                catch (Exception e) {
                    log.warn("Send Mail failed, we skip send mail, message:" + e.getMessage(), e);
                }
            }
        }
        else {
            log.info("Config not to send mails of SyncOrg or ExeImportCommand is false on:" + pToken);
        }

    }

    /**
     * <p>
     * It is a help function.
     * </p>
     * 
     * @param file file call.
     * @return byte.
     * @throws IOException exception
     */
    private byte[] getBytesFromFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);
        try {
            long length = file.length();
            // The length is cast to int, so only files whose size fits in an int can be read in
            // full.
            byte[] bytes = new byte[(int) length];
            int offset = 0;
            int numRead = 0;
            // read may return fewer bytes than requested, so the loop keeps reading until the
            // array is full or read returns -1.
            while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
                offset += numRead;
            }
            // A file that ends before the array is full causes an IOException instead of returning
            // partly filled bytes.
            if (offset < bytes.length) {
                throw new IOException("Could not completely read file " + file.getName());
            }
            return bytes;
        }
        finally {
            // Closes the stream on both the return path and the exception path.
            is.close();
        }
    }
}
