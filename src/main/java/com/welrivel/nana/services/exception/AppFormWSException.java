/*
 * Carries a service name and a string-to-string data map next to the message of a
 * ServiceException, and renders all three as one multi-line detail text. The constructors store
 * the name and copy the caller's map through putAll. After that, putData, removeData and getData
 * edit or read that copy, and both detail getters build the text from whatever it holds at call
 * time.
 */
package com.welrivel.nana.services.exception;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class AppFormWSException extends ServiceException {
    private HashMap<String, String> appDataMap = new HashMap<String, String>();
    private String serviceName;
    private static final long serialVersionUID = 1L;

    public AppFormWSException(String message, Map pDataMap, String pServiceName) {
        super(message);
        this.serviceName = pServiceName;
        this.putAll(pDataMap);
    }

    public AppFormWSException(String message, Throwable cause, Map pDataMap, String pServiceName) {
        super(message, cause);
        this.serviceName = pServiceName;
        this.putAll(pDataMap);
    }

    public String getData(String pKey) {
        return this.appDataMap.get(pKey);
    }

    public void putData(String pKey, String pValue) {
        this.appDataMap.put(pKey, pValue);
    }

    public void removeData(String pKey) {
        this.appDataMap.remove(pKey);
    }

    /**
     * <p>Title: putAll</p>
     * <p>Description: 将Map的值value全部转换成字符串形式保存</p>
     * @param pDataMap
     */
    public void putAll(Map pDataMap) {
        // A null or empty map adds nothing. Entries whose key or value is null are skipped rather
        // than stored. Two keys with the same string form end up as one entry, and the later value
        // overwrites the earlier one.
        if (pDataMap != null && pDataMap.size() > 0) {
            Iterator tKeys = pDataMap.keySet().iterator();
            while (tKeys.hasNext()) {
                Object tKey = tKeys.next();
                Object tValue = pDataMap.get(tKey);
                if (tKey != null && tValue != null)
                    this.putData(tKey.toString(), tValue.toString());
            }
        }
    }

    private String getDetailMessageInner(boolean isScript) {
        String tls = "";
        // The script variant writes the four characters backslash, r, backslash, n instead of real
        // CR LF characters, so its result contains no actual line breaks.
        if (isScript)
            tls = "\\r\\n";
        else
            tls = "\r\n";
        StringBuilder tBuilder = new StringBuilder(tls);
        String tMsg = this.getMessage();
        if (this.serviceName != null)
            tBuilder.append("Service Name:").append(this.serviceName).append(tls);
        if (tMsg != null)
            tBuilder.append("   ").append(tMsg).append(tls);
        if (this.appDataMap != null && this.appDataMap.size() > 0) {
            tBuilder.append("---------------------------------");
            // Copying into a TreeMap lists the entries in key order whatever order the HashMap
            // holds them in. For example, data {b=2, a=1} prints a=1 and then b=2.
            SortedMap<String, String> tMap = new TreeMap<String, String>();
            tMap.putAll(this.appDataMap);
            for (String tKey : tMap.keySet()) {
                String tValue = tMap.get(tKey);
                tBuilder.append(tls).append(tKey).append('=').append(tValue);
            }
            tBuilder.append(tls).append("---------------------------------").append(tls);
        }
        return tBuilder.toString();
    }

    public String getDetailMessage() {
        return this.getDetailMessageInner(false);
    }

    public String getDetailMessageForScript() {
        return this.getDetailMessageInner(true);
    }

    public String getServiceName() {
        return serviceName;
    }
}
