/*
 * Stand-in for outside code that can't be had: the client of the customer's financial information
 * system (FIS), which can't be had here either. It keeps the FIS objects (one an expense
 * application) in memory and answers each call from its request: an object is submitted under a
 * security token, carries a local and a global status, and moves on through the actions APPROVE,
 * REJECT (while SUBMITTED) and CLOSE (once APPROVED or REJECTED).
 */
package com.synnex.fis;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FISClient {

    /** object id -> [apply number, logon user, local status, global status] */
    private static final Map<String, String[]> OBJECTS = new ConcurrentHashMap<String, String[]>();

    /**
     * Submits the application, or submits it again when FIS holds it already ("occur").
     *
     * @return the id of the FIS object
     */
    public String submitOrOccurObjectExecute(String pSecurityToken, String pApplyNumber, String pLogonUser) {
        if (pSecurityToken == null || pSecurityToken.trim().isEmpty()) {
            throw new IllegalArgumentException("FIS refuses a call without a security token.");
        }
        if (pApplyNumber == null || pApplyNumber.trim().isEmpty() || pLogonUser == null) {
            throw new IllegalArgumentException("FIS needs the apply number and the logon user.");
        }
        String tObjectID = "FIS-" + pApplyNumber.trim();
        OBJECTS.put(tObjectID, new String[] { pApplyNumber, pLogonUser, "NEW", "NEW" });
        return tObjectID;
    }

    public void changeStatus(String pObjectID, String pLocalStatus, String pGlobalStatus) {
        String[] tObject = find(pObjectID);
        tObject[2] = pLocalStatus;
        tObject[3] = pGlobalStatus;
    }

    /**
     * @return [local status, global status]
     */
    public String[] getStatus(String pObjectID) {
        String[] tObject = find(pObjectID);
        return new String[] { tObject[2], tObject[3] };
    }

    /**
     * @return [local status, the local status the action leads to]
     */
    public String[] processBeforeExecute(String pObjectID, String pAction) {
        String tLocal = find(pObjectID)[2];
        String tNext = null;
        if ("SUBMITTED".equals(tLocal) && "APPROVE".equals(pAction)) {
            tNext = "APPROVED";
        } else if ("SUBMITTED".equals(tLocal) && "REJECT".equals(pAction)) {
            tNext = "REJECTED";
        } else if (("APPROVED".equals(tLocal) || "REJECTED".equals(tLocal)) && "CLOSE".equals(pAction)) {
            tNext = "CLOSED";
        }
        if (tNext == null) {
            throw new IllegalStateException("FIS object " + pObjectID + " in status " + tLocal + " cannot " + pAction + ".");
        }
        return new String[] { tLocal, tNext };
    }

    /**
     * @return what FIS says of the object now
     */
    public String processAfterExecute(String pObjectID) {
        String[] tObject = find(pObjectID);
        return pObjectID + " " + tObject[2] + "/" + tObject[3];
    }

    private static String[] find(String pObjectID) {
        String[] tObject = pObjectID == null ? null : OBJECTS.get(pObjectID);
        if (tObject == null) {
            throw new IllegalArgumentException("FIS has no object " + pObjectID + ".");
        }
        return tObject;
    }
}
