package com.welrivel.nana.services.sysintegration.cross;

import com.digwin.cross.exception.DataOverflowException;
import com.digwin.cross.util.InvokeServiceXMLUtil;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinition;
import com.welrivel.nana.services.sysintegration.tiptop.util.CodeUtil;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.apache.commons.io.FileUtils;

/**
 * Both overloads follow the same steps and differ only in the fields they pass to getRequestXML.
 */
public class CrossInvokeServiceXMLUtil {
    /** for logging purpose */
    private static final NaNaLog log = NaNaLogFactory.getLog(CrossInvokeServiceXMLUtil.class);
    
    private static CrossInvokeServiceXMLUtil instance = null;
    
    /**
     * Builds the Cross request XML for the given service call,
     * Base64 encoded when pIsBase64 is "true".
     * 
     * @param pType
     * @param pHostIP
     * @param pHostAcct
     * @param pSrvProd
     * @param pSrvName
     * @param pInputParamValues
     * @param pIsBase64 Base64
     * @return
     * @throws FailToInvokeAppException
     */
    public String callCrossInvokeService(String pType,
    		String pHostIP,
    		String pHostAcct,
    		String pSrvProd,
    		String pSrvName,
    		Object[] pInputParamValues,
    		String pIsBase64) throws FailToInvokeAppException {
    	String tRtn = "";
    	new InvokeServiceXMLUtil();
        String tHostProd = "EFGP";
        
        String tHostVer = "Examination";
        
        /** host version is read from the workflow jar's manifest */
        URL tWfJarUrl = ProcessDefinition.class.getProtectionDomain().getCodeSource().getLocation();
        File tWfJarFile = FileUtils.toFile(tWfJarUrl);
        JarFile tWfJar = null;
        try {
            tWfJar = new JarFile(tWfJarFile);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        Manifest tManifest = new Manifest();
        try {
            tManifest = tWfJar == null ? null : tWfJar.getManifest();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        Map tManifestInfo = new HashMap();
        if (tManifest != null) {
            tManifestInfo = new HashMap();
            Map tManifestEnties = tManifest.getMainAttributes();
            Iterator tEntriesIter = tManifestEnties.entrySet().iterator();
            while (tEntriesIter.hasNext()) {
                Map.Entry tEntry = (Map.Entry) tEntriesIter.next();
                Attributes.Name tAttrName = (Attributes.Name) tEntry.getKey();
                String tAttrValue = (String) tEntry.getValue();
                tManifestInfo.put(tAttrName.toString(), tAttrValue);
            }
        }
        if (tWfJar != null) {
            try {
                tWfJar.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        // The version is upper-cased and "BUILD" is shortened to "B", so "5.8.1 build 20" becomes
        // "5.8.1 B 20". The placeholder "${build.impl.version}" turns into the string compared
        // below.
        tHostVer = tManifestInfo.get("Implementation-Version") == null ? "Examination" // no jar manifest (classes directory)
                    : tManifestInfo.get("Implementation-Version").toString().toUpperCase().replaceAll("BUILD", "B");
        // A jar whose version placeholder was never replaced falls back to "Examination".
        if( tHostVer.equals("${B.IMPL.VERSION}")){
            tHostVer = "Examination";    
        }
        
        // For Time Stamp
        Date date = new Date();
        // 17 digits, from year through milliseconds, in the JVM's default time zone.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String tTimeStamp = dateFormat.format(date);
        
        try {
            new CodeUtil();
            // Only pInputParamValues[0] is sent, wrapped in a CDATA section. An empty array or a
            // null first element throws here, and the catch below wraps that in
            // FailToInvokeAppException.
            String tPayContent = "<![CDATA["+ pInputParamValues[0].toString()+"]]>";

            tRtn =  InvokeServiceXMLUtil.getRequestXML(
                    pType,  //Type
                    tHostProd,  //Host - Prod
                    tHostVer,    //Host - ver
                    pHostIP,  //HOST IP
                    tTimeStamp,  //Host - timestamp
                    pHostAcct,  //Host - acct
                    pSrvProd,   //Service - Prod
                    pSrvName,  //Service - name
                    tPayContent);
            // Only "true", in any letter case, turns on Base64. A null value or any other string
            // returns the plain XML.
            if (Boolean.parseBoolean(pIsBase64)) {
                log.debug("==encodeMessage==");
                tRtn = CodeUtil.encodeMessage(tRtn);
            }
            return tRtn;
        } catch (DataOverflowException e) {
            log.debug("Fail To Invoke Cross \u6574\u5408\u5931\u6557\u8f49\u63db\u5f8c\u7684XML\u8cc7\u6599\u5927\u5c0f\u8d85\u904e\u4e0a\u9650(30MB)");
            e.printStackTrace();
            throw new FailToInvokeAppException(e);
        } catch (Exception e) {
            e.printStackTrace();
            throw new FailToInvokeAppException(e);
        }
    }
    
    /**
     * Builds the Cross request XML for the given service call with full host,
     * service and data key information, Base64 encoded when pIsBase64 is "true".
     * 
     * @param pType
     * @param pHostIP
     * @param pHostId
     * @param pHostAcct
     * @param pLang
     * @param pTimezone
     * @param pSrvProd
     * @param pSrvName
     * @param pSrvVer
     * @param pSrvIp
     * @param pSrvProdId
     * @param pDatakeyType
     * @param pDatakeyContent
     * @param pInputParamValues
     * @param pIsBase64 Base64
     * @return
     * @throws FailToInvokeAppException
     */
    public String callCrossInvokeService(String pType,
    		String pHostIP,
    		String pHostId,
    		String pHostAcct,
    		String pLang,
    		String pTimezone,
    		String pSrvProd,
    		String pSrvName,
    		String pSrvVer,
    		String pSrvIp,
    		String pSrvProdId,
    		String pDatakeyType,
    		String pDatakeyContent,
    		Object[] pInputParamValues,
    		String pIsBase64) throws FailToInvokeAppException {
    	// The steps are the same as in the shorter overload. The added host, service and data key
    	// values are passed through without change.
    	String tRtn = "";
    	new InvokeServiceXMLUtil();
        String tHostProd = "EFGP";
        
        String tHostVer = "Examination";
        
        /** host version is read from the workflow jar's manifest */
        URL tWfJarUrl = ProcessDefinition.class.getProtectionDomain().getCodeSource().getLocation();
        File tWfJarFile = FileUtils.toFile(tWfJarUrl);
        JarFile tWfJar = null;
        try {
            tWfJar = new JarFile(tWfJarFile);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        Manifest tManifest = new Manifest();
        try {
            tManifest = tWfJar == null ? null : tWfJar.getManifest();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        Map tManifestInfo = new HashMap();
        if (tManifest != null) {
            tManifestInfo = new HashMap();
            Map tManifestEnties = tManifest.getMainAttributes();
            Iterator tEntriesIter = tManifestEnties.entrySet().iterator();
            while (tEntriesIter.hasNext()) {
                Map.Entry tEntry = (Map.Entry) tEntriesIter.next();
                Attributes.Name tAttrName = (Attributes.Name) tEntry.getKey();
                String tAttrValue = (String) tEntry.getValue();
                tManifestInfo.put(tAttrName.toString(), tAttrValue);
            }
        }
        if (tWfJar != null) {
            try {
                tWfJar.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        tHostVer = tManifestInfo.get("Implementation-Version") == null ? "Examination" // no jar manifest (classes directory)
                    : tManifestInfo.get("Implementation-Version").toString().toUpperCase().replaceAll("BUILD", "B");
        if( tHostVer.equals("${B.IMPL.VERSION}")){
            tHostVer = "Examination";    
        }
        
        // For Time Stamp
        Date date = new Date();
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String tTimeStamp = dateFormat.format(date);
        
        try {
            new CodeUtil();
            String tPayContent = "<![CDATA["+ pInputParamValues[0].toString()+"]]>";

            // Every argument is a String, so the order must match getRequestXML exactly. Swapped
            // arguments would still compile.
            tRtn =  InvokeServiceXMLUtil.getRequestXML(
                    pType,  //Type
                    tHostProd,  //Host - Prod
                    tHostVer,    //Host - ver
                    pHostIP,  //HOST IP
                    pHostId,  //Host ID
                    pLang,  //lang
                    pTimezone,  //time zone
                    tTimeStamp,  //Host - timestamp
                    pHostAcct,  //Host - acct
                    pSrvProd,   //Service - Prod
                    pSrvName,  //Service - name
                    pSrvVer,  //Service - ver
                    pSrvIp,  //Service - IP
                    pSrvProdId,  //Service - Prod ID
                    pDatakeyType,   //Data Key Type
                    pDatakeyContent,  //DataKey
                    tPayContent);
            if (Boolean.parseBoolean(pIsBase64)) {
                log.debug("==encodeMessage==");
                tRtn = CodeUtil.encodeMessage(tRtn);
            }
            return tRtn;
        } catch (DataOverflowException e) {
            log.debug("Fail To Invoke Cross \u6574\u5408\u5931\u6557\u8f49\u63db\u5f8c\u7684XML\u8cc7\u6599\u5927\u5c0f\u8d85\u904e\u4e0a\u9650(30MB)");
            e.printStackTrace();
            throw new FailToInvokeAppException(e);
        } catch (Exception e) {
            e.printStackTrace();
            throw new FailToInvokeAppException(e);
        }
    }
    
}
