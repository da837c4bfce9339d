/*
 * Stand-in for outside code that can't be had: the client of the customer's back-office systems
 * (XEAR and XEVF for overseas travel applications, XEPDS for expenses, the HR systems for
 * personnel changes and credit-card memos), none of which can be had here. It keeps each system's
 * records in memory and answers a call from its request: mode A adds a record (refused when the
 * key is taken), U adds or replaces it, D removes it, Q reads it. The reply is "OK <system>
 * <key>", the record as "name=value" pairs joined by ";", or "ERROR: <reason>".
 */
package com.synnex.backoffice;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class BackOfficeClient {

    /** "system key" -> the record's fields */
    private static final Map<String, Map<String, String>> RECORDS = new ConcurrentHashMap<String, Map<String, String>>();

    private final String system;

    public BackOfficeClient(String pSystem) {
        system = pSystem;
    }

    public String call(String pMode, String pKey, Map<String, String> pFields) {
        if (pKey == null || pKey.trim().isEmpty()) {
            return "ERROR: " + system + " needs a record key";
        }
        String tId = system + " " + pKey;
        if ("Q".equals(pMode)) {
            Map<String, String> tRecord = RECORDS.get(tId);
            if (tRecord == null) {
                return "ERROR: " + system + " has no record " + pKey;
            }
            StringBuilder tReply = new StringBuilder();
            for (Map.Entry<String, String> tField : new TreeMap<String, String>(tRecord).entrySet()) {
                tReply.append(tReply.length() == 0 ? "" : ";").append(tField.getKey()).append('=').append(tField.getValue());
            }
            return tReply.toString();
        }
        if ("D".equals(pMode)) {
            return RECORDS.remove(tId) == null ? "ERROR: " + system + " has no record " + pKey : "OK " + tId;
        }
        if (!"A".equals(pMode) && !"U".equals(pMode)) {
            return "ERROR: unknown mode " + pMode;
        }
        Map<String, String> tFields = new TreeMap<String, String>(pFields);
        if ("A".equals(pMode) && RECORDS.putIfAbsent(tId, tFields) != null) {
            return "ERROR: " + system + " has a record " + pKey + " already";
        }
        RECORDS.put(tId, tFields);
        return "OK " + tId;
    }
}
