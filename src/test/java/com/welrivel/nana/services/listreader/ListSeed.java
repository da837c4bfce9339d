package com.welrivel.nana.services.listreader;

import com.welrivel.nana.services.SqlSeed;
import com.welrivel.nana.services.NaNaServer;

import java.sql.Timestamp;

/**
 * Seeds rows of the list reader tests straight into the container's DataSource, with
 * parameterized INSERTs. Every OID and id starts with the caller's own prefix, so the rows of one
 * test class stay apart from those of the others in the shared in-memory database.
 */
final class ListSeed {

    private final String prefix;

    ListSeed(String pPrefix) throws Exception {
        NaNaServer.start();
        this.prefix = pPrefix;
    }

    /** A 32 character OID made of the prefix and pName. */
    String oid(String pName) {
        StringBuilder tOID = new StringBuilder(prefix).append(pName);
        while (tOID.length() < 32) {
            tOID.append('0');
        }
        return tOID.toString();
    }

    /** An id of the prefix and pName. */
    String id(String pName) {
        return prefix + pName;
    }

    static Timestamp time(String pText) {
        return Timestamp.valueOf(pText);
    }

    /** INSERT INTO pTable, pColumnsAndValues alternating column name and value. */
    static void insert(String pTable, Object... pColumnsAndValues) throws Exception {
        SqlSeed.insert(pTable, pColumnsAndValues);
    }

    /** The first column of the first row pSql finds, or null. */
    static Object first(String pSql, Object... pValues) throws Exception {
        return SqlSeed.first(pSql, pValues);
    }

    /** A user; returns its OID. */
    String user(String pName) throws Exception {
        String tOID = oid("U" + pName);
        insert("Users", "OID", tOID, "id", id(pName), "userName", pName, "mailAddress", pName + "@example.com");
        return tOID;
    }

    /**
     * A released process package (version pVersion, in the cm item pCmItemOID) holding the
     * process definition pProcessId with the activity definitions pActivityIds, each with a form
     * open to the cloud; returns the package's OID. The definition's OID is oid("D" + pName), its
     * redefinable header oid("R" + pName).
     */
    String definition(String pName, String pCmItemOID, int pVersion, String pProcessId, String... pActivityIds)
            throws Exception {
        String tOID = oid("K" + pName);
        insert("RedefinableHeader", "OID", oid("H" + pName), "authorName", "author" + pVersion,
                "publicationStatus", "RELEASED", "version", pVersion);
        insert("ProcessPackageHeader", "OID", oid("B" + pName), "createdTime", time("2030-01-01 00:00:00"));
        insert("ProcessPackage", "OID", tOID, "id", pProcessId, "processPackageName", "Package " + pName,
                "containerOID", pCmItemOID, "redefinableHeaderOID", oid("H" + pName),
                "headerOID", oid("B" + pName), "mainProcessDefinitionId", pProcessId);
        insert("ProcessDefinitionHeader", "OID", oid("E" + pName), "validFrom", time("2030-01-01 00:00:00"));
        insert("ProcessDefinition", "OID", oid("D" + pName), "id", pProcessId, "processDefinitionName",
                "Process " + pName, "headerOID", oid("E" + pName), "redefinableHeaderOID", oid("R" + pName),
                "abortable", 1);
        insert("ProcessPackage_ProcessDef", "ProcessPackageOID", tOID, "ProcessDefinitionOID", oid("D" + pName));
        for (String tActivityId : pActivityIds) {
            insert("FormFieldAccessDefinition", "OID", oid("F" + pName + tActivityId), "formCloudAccessControl", "1");
            insert("ActivityDefinition", "OID", oid("Y" + pName + tActivityId), "id", tActivityId,
                    "activityDefinitionName", tActivityId, "containerOID", oid("D" + pName),
                    "formFieldAccessDefinitionOID", oid("F" + pName + tActivityId));
        }
        return tOID;
    }

    /**
     * A main process instance (with its context and level) of the requester; returns its OID.
     * The context OID is oid("C" + pName); pPackageOID may be null.
     */
    String process(String pName, String pRequesterOID, String pProcessId, String pPackageOID, int pState,
            String pCreated) throws Exception {
        String tOID = oid("P" + pName);
        insert("PrsInsLvl", "OID", oid("L" + pName), "lvlValue", 1, "lvlName", "Normal");
        insert("ProcessContext", "OID", oid("C" + pName), "containerOID", tOID, "processPackageOID", pPackageOID);
        insert("ProcessInstance", "OID", tOID, "contextOID", oid("C" + pName), "processDefinitionId", pProcessId,
                "processInstanceName", "Process " + pName, "serialNumber", id("SN" + pName),
                "subject", "Subject " + pName, "requesterOID", pRequesterOID, "relationalManOID", pRequesterOID,
                "currentState", pState,
                "createdTime", time(pCreated), "insLevelOID", oid("L" + pName), "isMain", 1, "abortable", 1,
                "sysIntegratedWith", 0);
        return tOID;
    }

    /**
     * An activity pActivityId of the process and its work item, done by pPerformerOID when not
     * null; returns the work item's OID. The activity runs (state 1) while the work item is open
     * (state 0 or 1), else it is closed (state 4).
     */
    String workItem(String pName, String pProcessName, String pActivityId, int pState, String pCreated,
            String pPerformerOID) throws Exception {
        String tOID = oid("W" + pName);
        insert("ParticipantActivityInstance", "OID", oid("A" + pName), "containerOID", oid("P" + pProcessName),
                "contextOID", oid("C" + pProcessName), "definitionId", pActivityId,
                "currentState", pState <= 1 ? 1 : 4, "createdTime", time(pCreated), "batchPerformable", 0,
                "secured", 0, "reassignable", 1);
        insert("WorkItem", "OID", tOID, "containerOID", oid("A" + pName), "contextOID", oid("C" + pProcessName),
                "workItemName", "Work " + pName, "currentState", pState, "createdTime", time(pCreated), "limits", 0,
                "performerOID", pPerformerOID);
        return tOID;
    }

    /** Assigns the work item to the user, as a notice or as work to do; returns the assignment's OID. */
    String assign(String pName, String pWorkItemOID, String pAssigneeOID, boolean pNotice) throws Exception {
        String tOID = oid("G" + pName);
        insert("WorkAssignment", "OID", tOID, "workItemOID", pWorkItemOID, "assigneeOID", pAssigneeOID,
                "isNotice", pNotice ? 1 : 0, "assignmentType", 0, "viewTimes", 0, "noticeType", 0);
        return tOID;
    }
}
