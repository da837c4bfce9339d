/*
 * Utility singleton for time formatting, building and checking DOM documents, turning a
 * search-condition element into a map, and copying remote files with rcp or testing rsh access
 * through OS commands. Its DocumentBuilder is created on first use and then shared under the
 * instance lock. Remote copying runs checkHost, preCheckFile, the command and postCheckFile in
 * that order. Every command goes through exeCMD, which turns error output into a RuntimeException.
 */
package com.welrivel.nana.services.sysintegration.dotj.util;

import com.welrivel.nana.domain.workflow_engine.WorkItemStateType;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.XmlHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class DotJUtil {

    private static final NaNaLog log = NaNaLogFactory.getLog(DotJUtil.class);

    /**
     * Shared by all callers; getMethodList hands out this same Vector.
     */
    private static Vector MethodV = new Vector();

    private static DotJUtil Instance = null;

    /**
     * The pattern uses kk, so the hour runs 1-24 and midnight prints as 24; the year has two
     * digits.
     */
    public static DateFormat TimeFormat = new SimpleDateFormat("yy/MM/dd-kk:mm:ss");

    /**
     * Uses HH (hour 0-23) and a four-digit year, unlike TimeFormat.
     */
    public static DateFormat DateFormatForSearch = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    private DocumentBuilder DomBuilder = null;

    protected DotJUtil() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized DotJUtil getInstance() {
        if (Instance == null)
            Instance = new DotJUtil();
        return Instance;
    }

    public String getNowDateString() {
        Date tNow = new Date(System.currentTimeMillis());
        // A new formatter is made on each call, and kk in the time variant again gives hours 1-24.
        DateFormat dateFormat = new SimpleDateFormat("yy/MM/dd");
        return dateFormat.format(tNow);
    }

    public String getNowTimeString() {
        Date tNow = new Date(System.currentTimeMillis());
        DateFormat dateFormat = new SimpleDateFormat("kk:mm:ss");
        return dateFormat.format(tNow);
    }

    public Timestamp getNowTimeStamp() {
        return new Timestamp(Calendar.getInstance().getTimeInMillis());
    }

    /**
     * pStamp must be non-null; its milliseconds are formatted with the given format, such as
     * TimeFormat or DateFormatForSearch.
     */
    public String transTimeStamp(Timestamp pStamp, DateFormat pFormat) {
        Date tData = new Date(pStamp.getTime());
        return pFormat.format(tData);
    }

    /**
     * getElementsByTagName searches all descendants, not only direct children. A positive limit
     * demands exactly that many matches or throws IllegalArgumentException; zero or less skips the
     * check. With no matches the result is a one-element array holding null, so callers can always
     * read index 0.
     */
    public String[] getTextNodeValueByTag(Element pEle, String pTag, int limit) {
        NodeList pList = pEle.getElementsByTagName(pTag);
        String[] tTmp;
        if (limit > 0) {
            if (pList.getLength() != limit) {
                throw new IllegalArgumentException("Node Count does not equal to limit:"
                        + pList.getLength() + "/" + limit);
            }
        }
        if (pList.getLength() <= 0) {
            tTmp = new String[1];
            tTmp[0] = null;
        } else {
            tTmp = new String[pList.getLength()];
            for (int i = 0; i < tTmp.length; i++) {
                tTmp[i] = XmlHelper.getInstance().getTextNodeValue(pList.item(i));
            }
        }
        return tTmp;
    }


    /**
     * Returns an element named pTag wrapping one text child, or null when pDoc is null.
     */
    public Element createTextNode(String text, String pTag, Document pDoc) {
        if (pDoc != null) {
            Element tType = pDoc.createElement(pTag);
            Text tTypeText = pDoc.createTextNode(text);
            tType.appendChild(tTypeText);
            return tType;
        }
        return null;
    }

    /**
     * Synchronized because the single DocumentBuilder is shared by all callers of the singleton;
     * it is built on the first call.
     */
    public synchronized Document createEmptyDoc() throws ParserConfigurationException {
        if (DomBuilder == null) {
            DomBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        }
        return DomBuilder.newDocument();
    }

    /**
     * The pDoc argument is replaced by a fresh empty document. Builds Response holding
     * ResponseType, ResponseInfo (SenderIP, ReceiverIP) and ResponseContent, which holds
     * ReturnInfo (ReturnStatus, ReturnDescribe) followed by the content.
     */
    public Document getOutputDoc(String pType, String pSenderIP, String pReceiverIP, String pReturnStatus,
                                 String pReturnDes, Node pContentText, Document pDoc) throws ParserConfigurationException {
        pDoc = DotJUtil.getInstance().createEmptyDoc();
        Element tRoot = pDoc.createElement("Response");
        tRoot.appendChild(createTextNode(pType, "ResponseType", pDoc));
        Element tInfo = pDoc.createElement("ResponseInfo");
        tInfo.appendChild(createTextNode(pSenderIP, "SenderIP", pDoc));
        tInfo.appendChild(createTextNode(pReceiverIP, "ReceiverIP", pDoc));
        tRoot.appendChild(tInfo);
        Element tReturnInfo = pDoc.createElement("ReturnInfo");
        tReturnInfo.appendChild(createTextNode(pReturnStatus, "ReturnStatus", pDoc));
        tReturnInfo.appendChild(createTextNode(pReturnDes, "ReturnDescribe", pDoc));
        Element tContent = pDoc.createElement("ResponseContent");
        tContent.appendChild(tReturnInfo);
        // A node from another document must be imported before it can be appended; a deep copy is
        // taken, and null content gives an empty ContentText element.
        tContent.appendChild(pContentText == null ? pDoc.createElement("ContentText") : pDoc.importNode(pContentText, true));
        tRoot.appendChild(tContent);
        pDoc.appendChild(tRoot);
        return pDoc;
    }

    /**
     * Returns null when every tag in the iterator occurs somewhere under pDoc, otherwise a message
     * listing the missing ones: for tags A, B, C with B and C absent it returns "Input Document
     * does not have Tag(s):B,C". The iterator is consumed.
     */
    public String checkDoc(Iterator pTagIt, Node pDoc) {
        int i = 0;
        if (pDoc == null) {
            throw new IllegalArgumentException("Parameter 'pDoc' can not be null!");
        }
        if (!(pDoc instanceof Element) && !(pDoc instanceof Document)) {
            throw new IllegalArgumentException("Parameter 'pDoc' is not an instanceof Element of Document!");
        }
        String tReturnString = "Input Document does not have Tag(s):";
        // Element and Document each declare getElementsByTagName but Node does not, so the two
        // branches cast separately.
        if (pDoc instanceof Element) {
            while (pTagIt.hasNext()) {
                String TagName = pTagIt.next().toString();
                if (((Element) pDoc).getElementsByTagName(TagName).getLength() <= 0) {
                    if (i > 0) {
                        tReturnString += ",";
                    }
                    tReturnString += TagName;
                    i++;
                }
            }
        } else if (pDoc instanceof Document) {
            while (pTagIt.hasNext()) {
                String TagName = pTagIt.next().toString();
                if (((Document) pDoc).getElementsByTagName(TagName).getLength() <= 0) {
                    if (i > 0) {
                        tReturnString += ",";
                    }
                    tReturnString += TagName;
                    i++;
                }
            }
        }
        if (i == 0) {
            tReturnString = null;
        }
        return tReturnString;
    }

    /**
     * The element must be non-null and have attributes or children. All ten keys are always put; a
     * condition given neither as an attribute nor as a descendant tag maps to null.
     */
    public Map transSearchCondition(Element pEle) {
        Map tMap = new HashMap();
        if (pEle == null || (!pEle.hasAttributes() && !pEle.hasChildNodes())) {
            throw new IllegalArgumentException("The argument must not be null and " +
                    "must have attributes or childnodes for search condition!");
        }
        tMap.put("notificationMsg", this.getConditionValue(pEle, "notificationMsg"));
        tMap.put("requesterName", this.getConditionValue(pEle, "requesterName"));
        tMap.put("relationManName", this.getConditionValue(pEle, "relationManName"));
        tMap.put("endTime", this.getConditionValue(pEle, "endTime"));
        tMap.put("startTime", this.getConditionValue(pEle, "startTime"));
        tMap.put("serialNo", this.getConditionValue(pEle, "serialNo"));
        tMap.put("subject", this.getConditionValue(pEle, "subject"));
        tMap.put("workitemName", this.getConditionValue(pEle, "workitemName"));
        tMap.put("performerOID", this.getConditionValue(pEle, "performerOID"));
        tMap.put("workItemState", this.getConditionValue(pEle, "workItemState"));
        return tMap;
    }

    /**
     * An attribute wins over a descendant tag of the same name, and with several tags the first is
     * used. workItemState is parsed as an int and converted via WorkItemStateType.valueOf, so a
     * non-numeric value throws NumberFormatException.
     */
    private Object getConditionValue(Element pEle, String pTagOrAttName) {
        Object tObj;
        String tTmpValue = "";
        if (pEle.hasAttribute(pTagOrAttName)) {
            tTmpValue = pEle.getAttribute(pTagOrAttName);
        } else {
            tTmpValue = this.getTextNodeValueByTag(pEle, pTagOrAttName, 0)[0];
        }
        if (pTagOrAttName.equals("workItemState") && tTmpValue != null) {
            tObj = WorkItemStateType.valueOf(Integer.parseInt(tTmpValue));
        } else {
            tObj = tTmpValue;
        }
        return tObj;
    }

    public static Vector getMethodList() {
        if (MethodV.size() <= 0) {
        }
        return MethodV;
    }


    public String getXMLStringFromDom(Document pDoc) throws Exception {
        return XmlHelper.getInstance().getXmlStringNoIndenting(pDoc);
    }

    public Document convertAsDom(String pStr) throws Exception {
        return XmlHelper.getInstance().convertAsDOM(pStr);
    }

    /**
     * Returns null when the conversion throws SystemException, after printing its stack trace.
     */
    public Object getObjectFromXML(String pXML) {
        try {
            return XmlHelper.getInstance().xml2Object(pXML);
        } catch (SystemException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The file is written under NaNaDocuments in the working directory, which is created if
     * absent; an existing non-directory of that name raises IllegalAccessException.
     */
    public File getFile(String pTargetIP, String pTargetFileAndPath,
                        String pFileName, String pDotJServerUserID) throws Exception {
        File tDir = new File("./NaNaDocuments");
        if (!tDir.exists()) {
            tDir.mkdir();
        } else {
            if (!tDir.isDirectory()) {
                throw new IllegalAccessException("The name 'NaNaDocuments' is not a directory! " +
                        "It should be one if you want to use attachment function for dotj.");
            }
        }
        File tFile = new File("./NaNaDocuments/" + pFileName);
        // Canonical paths resolve ".." and links, so a name like "../x" lands outside the
        // directory and is rejected.
        String tDirPath = tDir.getCanonicalPath() + File.separator;
        if (!tFile.getCanonicalPath().startsWith(tDirPath)) {
            throw new IllegalArgumentException("Invalid file name:" + pFileName);
        }
        this.checkHost(pTargetIP);
        // Deleting any old copy first means postCheckFile passes only if the command actually
        // wrote the file.
        this.preCheckFile(tFile);
        // The source is formed as IP.user:path. The command string serves only logging and
        // messages; the array form runs without a shell splitting the arguments.
        String tSource = pTargetIP.trim() + "." + pDotJServerUserID + ":" + pTargetFileAndPath.trim();
        String tCommand = "rcp -b " + tSource + " " + tFile.getPath();
        log.debug("Sending an OS command to dotj:" + tCommand);
        this.exeCMD(new String[] {"rcp", "-b", tSource, tFile.getPath()}, tCommand);
        log.debug("Complete an OS command to dotj:" + tCommand);
        this.postCheckFile(tFile);
        // The copy is removed when the JVM exits.
        tFile.deleteOnExit();
        return tFile;
    }

    private void preCheckFile(File tFile) throws Exception {
        if (tFile.exists()) {
            tFile.delete();
        }
    }

    private void postCheckFile(File tFile) throws Exception {
        if (!(tFile.exists() && tFile.isFile() && tFile.canRead())) {
            throw new RuntimeException("Can not get file:" + tFile.getAbsolutePath() + tFile.getName());
        }
    }

    /**
     * Runs "rsh host -l user -n ls"; like any exeCMD call, it fails only on an I/O error or when
     * stdout is blank and stderr is not.
     */
    public void testRcpSetting(String pTargetIP, String pUserID) throws Exception {
        this.checkHost(pTargetIP);
        String tCommand = "rsh " + pTargetIP.trim() + " -l " + pUserID + " -n ls";
        this.exeCMD(new String[] {"rsh", pTargetIP.trim(), "-l", pUserID, "-n", "ls"}, tCommand);
    }

    /**
     * A host starting with "-" would be read by rcp or rsh as an option, so it is refused;
     * pTargetIP must be non-null.
     */
    private void checkHost(String pTargetIP) {
        if (pTargetIP.trim().startsWith("-")) {
            throw new IllegalArgumentException("Invalid host:" + pTargetIP);
        }
    }

    /**
     * Runtime.exec(String) splits the line on whitespace without a shell, so quoting and pipes are
     * not interpreted.
     */
    public Object exeCMD(String pCMDLine) {
        return this.exeCMD(null, pCMDLine);
    }

    /**
     * Reads stdout fully, then reads stderr only if stdout is blank; non-blank stderr then throws
     * a RuntimeException carrying the command and output. Each line is prefixed with CRLF, so
     * lines a and b give "\r\na\r\nb", and no output at all returns an empty string.
     */
    private Object exeCMD(String[] pCmdArray, String pCMDLine) {
        String tResult = "";
        Runtime runtime = Runtime.getRuntime();
        Process process = null;
        String line = null;
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            process = (pCmdArray != null) ? runtime.exec(pCmdArray) : runtime.exec(pCMDLine);
            is = process.getInputStream();
            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            while ((line = br.readLine()) != null) {
                tResult += ("\r\n" + line);
            }
            is.close();
            isr.close();
            br.close();
            if (tResult.trim().length() <= 0) {
                is = process.getErrorStream();
                isr = new InputStreamReader(is);
                br = new BufferedReader(isr);
                while ((line = br.readLine()) != null) {
                    tResult += ("\r\n" + line);
                }
                is.close();
                isr.close();
                br.close();
                if (tResult.trim().length() > 0) {
                    throw new RuntimeException("Exe Command failed:" + pCMDLine+"\r\n" + tResult);
                }
            }
            return tResult;
        } catch (IOException e) {
            log.error("Exe Command failed:" + pCMDLine);
            e.printStackTrace();
            throw new RuntimeException("Exe Command failed:" + pCMDLine, e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    log.error("Close stream failed:" + pCMDLine);
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
    }
}
