/*
 * Stand-in for outside code that can't be had (the Cross integration client library, served by no
 * registry). It builds the request document that the Cross bus's invokeSrv takes:
 * <request type key><host .../><service .../>[<datakey type>..</datakey>]<payload>..</payload></request>,
 * where key is the hex MD5 of the host and service elements followed by "CROSS_SECRET_KEY".
 */
package com.digwin.cross.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.digwin.cross.exception.DataOverflowException;

public class InvokeServiceXMLUtil {

    /** largest request the bus accepts: 30 MB of UTF-8 */
    public static final int MAX_REQUEST_BYTES = 30 * 1024 * 1024;

    private static final String SECRET_SUFFIX = "CROSS_SECRET_KEY";

    public InvokeServiceXMLUtil() {
    }

    /**
     * Request with the short host (prod, ver, ip, timestamp, acct) and service (prod, name) headers.
     * The payload is put into the payload element as it is (the caller wraps it in CDATA).
     */
    public static String getRequestXML(String type, String hostProd, String hostVer, String hostIP,
            String timestamp, String hostAcct, String srvProd, String srvName, String payload)
            throws DataOverflowException {
        String head = "<host" + attr("prod", hostProd) + attr("ver", hostVer) + attr("ip", hostIP)
                + attr("timestamp", timestamp) + attr("acct", hostAcct) + "/>"
                + "<service" + attr("prod", srvProd) + attr("name", srvName) + "/>";
        return build(type, head, payload);
    }

    /**
     * Request with full host (adds id, lang, timezone) and service (adds ver, ip, id) headers and a
     * data key element.
     */
    public static String getRequestXML(String type, String hostProd, String hostVer, String hostIP, String hostId,
            String lang, String timezone, String timestamp, String hostAcct, String srvProd, String srvName,
            String srvVer, String srvIP, String srvProdId, String datakeyType, String datakey, String payload)
            throws DataOverflowException {
        String head = "<host" + attr("prod", hostProd) + attr("ver", hostVer) + attr("ip", hostIP)
                + attr("id", hostId) + attr("lang", lang) + attr("timezone", timezone)
                + attr("timestamp", timestamp) + attr("acct", hostAcct) + "/>"
                + "<service" + attr("prod", srvProd) + attr("name", srvName) + attr("ver", srvVer)
                + attr("ip", srvIP) + attr("id", srvProdId) + "/>";
        if (!isEmpty(datakeyType) || !isEmpty(datakey)) {
            head += "<datakey" + attr("type", datakeyType) + ">" + escape(datakey == null ? "" : datakey) + "</datakey>";
        }
        return build(type, head, payload);
    }

    private static String build(String type, String head, String payload) throws DataOverflowException {
        String xml = "<request" + attr("type", type) + attr("key", md5(head + SECRET_SUFFIX)) + ">" + head
                + "<payload>" + (payload == null ? "" : payload) + "</payload></request>";
        try {
            if (xml.length() > MAX_REQUEST_BYTES / 4 && xml.getBytes("UTF-8").length > MAX_REQUEST_BYTES) {
                throw new DataOverflowException("The request is larger than 30MB.");
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return xml;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                hex.append(Integer.toHexString((digest[i] & 0xFF) | 0x100).substring(1));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static String attr(String name, String value) {
        return " " + name + "=\"" + escape(value == null ? "" : value) + "\"";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
