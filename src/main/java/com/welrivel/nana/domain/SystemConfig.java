/*
 * Holds system-wide settings: the sets of workflow servers, document servers, timer schedules and
 * data access definitions, the password rule and mailing frequency, the mail server fields, and
 * LDAP settings per organization. Each collection is created on first access. The add methods for
 * servers and schedules point the member's container OID at this object's OID. LDAP settings exist
 * only as an XML string; each read parses it into a new map, and each change serializes the whole
 * map back. The find methods scan their collection linearly by OID or id.
 */
package com.welrivel.nana.domain;

import com.welrivel.nana.domain.document.DocServer;
import com.welrivel.nana.domain.form.DataAccessDefinition;
import com.welrivel.nana.domain.organization.VerifyPasswordType;
import com.welrivel.nana.domain.workflow_engine.notification.MailingFrequencyType;
import com.welrivel.nana.domain.workflow_engine.schedule.TimerWorkSchedule;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.XmlHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SystemConfig extends PersistentObject {

    /** 系統管理者帳號ID */
    public static final String ADMINISTRATOR_ID = "administrator";

    /** 寄信頻率 */
    public static final MailingFrequencyType DEFAULT_FREQUENCY_OF_MAILING = MailingFrequencyType.IMMEDIATE;

    /**
     * Created lazily by getWorkflowServers; its members link back through their containerOID.
     */
    private Collection workflowServers;

    private Collection timerWorkSchedules;

    /** 儲存密碼規則 */
    private VerifyPasswordType verifyPasswordType;

    /** 寄信頻率 */
    private MailingFrequencyType mailingFrequencyType;

    /** LDAP Config */
    private Map ldapCfgItems;

    /**
     * XML form of the orgId-to-LdapConfig map. The ldapCfgItems field only keeps the result of the
     * last parse, and each getLdapCfgItems call overwrites it.
     */
    private String ldapCfgSet;

    private Collection docServers;

    private String mailServerAddress;

    private String mailServerAccount;

    private String mailServerPwd;

    private String defaultSender;

    /**
     * False until it is set.
     */
    private boolean mailNoticeEnable;

    /**
     * Created lazily like the server sets and searched by id through findDataAccessDefinition.
     */
    private Collection dataAccessDefinitions;

    /** WorkflowServers (1<->0..*) */
    public Collection getWorkflowServers() {
        // On first access a DTO gets a plain HashSet; otherwise the set class is loaded by name
        // through reflection. Any failure in that step, such as the class being absent, becomes a
        // RuntimeException.
        if (this.workflowServers == null) {
            if (super.isDto()) {
                this.workflowServers = new HashSet();
            } else {
                try {
                    this.workflowServers = (Collection) Class.forName("com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("Fail to initialize collection-attribute.", e);
                }
            }
        }
        return this.workflowServers;
    }

    public void setWorkflowServers(Collection pNewValue) {
        // The whole collection is replaced without touching the members' container OIDs. Passing
        // null makes the next getter call create a fresh, empty collection.
        this.workflowServers = pNewValue;
    }

    public void addWorkflowServer(WorkflowServer pMember) {
        if (pMember == null) {
            throw new IllegalArgumentException("The argument 'pMember' cannot be null.");
        }
        // A duplicate is decided by the collection's contains, which means by the member's equals.
        // A duplicate is only logged at debug level, and its container OID stays as it was.
        if (this.getWorkflowServers().contains(pMember)) {
            String tKeyValue = pMember.getOID();
            log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is " + tKeyValue);
            return;
        }
        this.getWorkflowServers().add(pMember);
        // Links the member to this configuration by copying this object's OID as it is at the time
        // of the call.
        pMember.setContainerOID(this.getOID());
    }

    public void removeWorkflowServer(WorkflowServer pMember) {
        if (pMember == null) {
            throw new IllegalArgumentException("The argument 'pMember' cannot be null");
        }
        // A missing member is only logged, and removing a member does not clear its container OID.
        boolean tResult = this.getWorkflowServers().remove(pMember);
        if (tResult == false) {
            String tKeyValue = pMember.getOID();
            log.debug("The argument 'pMember' does not exist. The key of the 'pMember' is " + tKeyValue);
        }
    }

    /** TimerWorkSchedules (1<->0..*) */
    public Collection getTimerWorkSchedules() {
        if (this.timerWorkSchedules == null) {
            // Unlike the other collections, this one is a HashSet whether or not the object is a
            // DTO.
            this.timerWorkSchedules = new HashSet();
        }
        return this.timerWorkSchedules;
    }

    public void setTimerWorkSchedules(Collection pNewValue) {
        this.timerWorkSchedules = pNewValue;
    }

    public void addTimerWorkSchedule(TimerWorkSchedule pMember) {
        if (pMember == null) {
            throw new IllegalArgumentException("The argument 'pMember' cannot be null.");
        }
        if (this.getTimerWorkSchedules().contains(pMember)) {
            String tKeyValue = pMember.getOID();
            log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is " + tKeyValue);
            return;
        }
        this.getTimerWorkSchedules().add(pMember);
        pMember.setContainerOID(this.getOID());
    }

    public void removeTimerWorkSchedule(TimerWorkSchedule pMember) {
        if (pMember == null) {
            throw new IllegalArgumentException("The argument 'pMember' cannot be null");
        }
        boolean tResult = this.getTimerWorkSchedules().remove(pMember);
        if (tResult == false) {
            String tKeyValue = pMember.getOID();
            log.debug("The argument 'pMember' does not exist. The key of the 'pMember' is " + tKeyValue);
        }
    }

    /** VerifyPasswordType (1<->0..1) */
    public VerifyPasswordType getVerifyPasswordType() {
        return verifyPasswordType;
    }

    public void setVerifyPasswordType(VerifyPasswordType pNewValue) {
        this.verifyPasswordType = pNewValue;
    }

    public MailingFrequencyType getMailingFrequencyType() {
        return mailingFrequencyType;
    }

    public void setMailingFrequencyType(MailingFrequencyType pNewValue) {
        this.mailingFrequencyType = pNewValue;
    }

    public Map getLdapCfgItems() {
        // Builds a fresh map on each call, so edits to the returned map are lost unless written
        // back to ldapCfgSet, as the add and remove methods do. A null or empty string gives an
        // empty map. An unparsable string throws, so that add and remove cannot overwrite it.
        if (this.ldapCfgSet == null || "".equals(this.ldapCfgSet)) {
            this.ldapCfgItems = new HashMap();
        } else {
            try {
                // XmlHelper turns the stored string back into an object, and the cast expects that
                // object to be a Map, which is what the add and remove methods write.
                ldapCfgItems = (Map) XmlHelper.getInstance().xml2Object(this.ldapCfgSet);
            } catch (SystemException e) {
                log.error("Fail to initialize LDAP Config.");
                throw new RuntimeException("Fail to initialize LDAP Config.", e);
            }
        }
        return this.ldapCfgItems;
    }

    public String getLdapCfgSet() {
        return ldapCfgSet;
    }

    public void setLdapCfgSet(String pNewValue) {
        ldapCfgSet = pNewValue;
    }

    /**
     * Builds an LdapConfig from the arguments and stores it under pOrgId, replacing any earlier
     * entry for that organization, then rewrites ldapCfgSet from the whole map. Unlike the other
     * overload, failures propagate. A bad orgId throws IllegalArgumentException, unreadable stored
     * XML throws RuntimeException, and a serialization failure is rethrown with ldapCfgSet left
     * unchanged.
     */
    public void addLdapCfg(String pOrgId, String pLdapUrl, String pDNBase, String pDNUser, String pPasswd, String pAccountAttr, boolean pEnableSSL, int pSequence) throws SystemException {
        if (pOrgId == null || "".equals(pOrgId)) {
            throw new IllegalArgumentException("The argument 'pOrgId' cannot be null or empty.");
        }
        LdapConfig tLdapCfg = new LdapConfig(pOrgId, pLdapUrl, pDNBase, pDNUser, pPasswd, pAccountAttr, pEnableSSL, pSequence);
        Map tMap = this.getLdapCfgItems();
        tMap.put(pOrgId, tLdapCfg);
        try {
            this.ldapCfgSet = XmlHelper.getInstance().object2Xml(tMap);
        } catch (SystemException e) {
            log.error("Fail to serialize LDAP Config.");
            throw e;
        }
    }

    public void addLdapCfg(String pOrgId, LdapConfig pLdapCfg) {
        try {
            // The catch takes every exception, including this IllegalArgumentException. So a null
            // or empty orgId, unreadable stored settings or a serialization failure is only logged
            // and ldapCfgSet stays unchanged.
            if (pOrgId == null || "".equals(pOrgId)) {
                throw new IllegalArgumentException("The argument 'pOrgId' cannot be null or empty.");
            }
            Map tMap = this.getLdapCfgItems();
            // The map key is pOrgId even when pLdapCfg carries a different orgId. findLdapCfgs
            // matches on the object's own orgId, not on this key.
            tMap.put(pOrgId, pLdapCfg);
            this.ldapCfgSet = XmlHelper.getInstance().object2Xml(tMap);
        } catch (Exception e) {
            log.error(e);
        }
    }

    public void removeLdapCfg(String pOrgId) throws SystemException {
        // An absent orgId leaves everything unchanged and throws nothing. The stored XML is parsed
        // twice here: once for the check and once for the map that is edited and written back.
        if (this.getLdapCfgItems().containsKey(pOrgId)) {
            Map tMap = this.getLdapCfgItems();
            tMap.remove(pOrgId);
            try {
                this.ldapCfgSet = XmlHelper.getInstance().object2Xml(tMap);
            } catch (SystemException e) {
                log.error("Fail to serialize LDAP Config.");
                throw e;
            }
        }
    }

    public List findLdapCfgs(String pOrgId) {
        List tRtn = new ArrayList();
        LdapConfig tLdapConfig = null;
        // Each stored config is matched on its own orgId rather than on its map key, so several
        // configs can match. Each get below parses ldapCfgSet again.
        Iterator tIterKey = this.getLdapCfgItems().keySet().iterator();
        String tKey = null;

        while (tIterKey.hasNext()) {
            tKey = (String) tIterKey.next();
            tLdapConfig = (LdapConfig) this.getLdapCfgItems().get(tKey);
            if (tLdapConfig.getOrgId().equals(pOrgId)) {
                tRtn.add(tLdapConfig);
            }
        }

        // ascending by sequence
        Collections.sort(tRtn, new Comparator() {
            public int compare(Object o1, Object o2) {
                LdapConfig tCfg1 = (LdapConfig) o1;
                LdapConfig tCfg2 = (LdapConfig) o2;

                int tRtn = 0;
                // Trace: o1 with sequence 3 and o2 with sequence 1 give 1 - 3 = -2, negated to 2,
                // so o1 sorts after o2.
                tRtn = tCfg2.getSequence() - tCfg1.getSequence();
                return tRtn * -1;
            }

        });
        return tRtn;
    }

    /** DocServers (1<->0..*) */
    public Collection getDocServers() {
        // Same lazy creation rule as getWorkflowServers.
        if (this.docServers == null) {
            if (super.isDto()) {
                this.docServers = new HashSet();
            } else {
                try {
                    this.docServers = (Collection) Class.forName("com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("Fail to initialize collection-attribute.", e);
                }
            }
        }
        return this.docServers;
    }

    public void setDocServers(Collection pNewValue) {
        this.docServers = pNewValue;
    }

    public void addDocServer(DocServer pMember) {
        if (pMember == null) {
            throw new IllegalArgumentException("The argument 'pMember' cannot be null.");
        }
        if (this.getDocServers().contains(pMember)) {
            String tKeyValue = pMember.getOID();
            log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is " + tKeyValue);
            return;
        }
        this.getDocServers().add(pMember);
        pMember.setContainerOID(this.getOID());
    }

    public void removeDocServer(DocServer pMember) {
        if (pMember == null) {
            throw new IllegalArgumentException("The argument 'pMember' cannot be null");
        }
        boolean tResult = this.getDocServers().remove(pMember);
        if (tResult == false) {
            String tKeyValue = pMember.getOID();
            log.debug("The argument 'pMember' does not exist. The key of the 'pMember' is " + tKeyValue);
        }
    }

    public String getMailServerAddress() {
        return mailServerAddress;
    }

    public void setMailServerAddress(String pNewValue) {
        this.mailServerAddress = pNewValue;
    }

    public String getMailServerAccount() {
        return mailServerAccount;
    }

    public void setMailServerAccount(String pNewValue) {
        this.mailServerAccount = pNewValue;
    }

    public String getMailServerPwd() {
        return mailServerPwd;
    }

    public void setMailServerPwd(String pNewValue) {
        this.mailServerPwd = pNewValue;
    }

    public String getDefaultSender() {
        return defaultSender;
    }

    public void setDefaultSender(String pNewValue) {
        this.defaultSender = pNewValue;
    }

    public boolean getMailNoticeEnable() {
        return this.mailNoticeEnable;
    }

    public void setMailNoticeEnable(boolean pNewValue) {
        this.mailNoticeEnable = pNewValue;
    }

    /**
     * Returns the first server flagged isDefault in the set's iteration order. A HashSet does not
     * fix that order, so when several servers are flagged, which one comes back is not
     * predictable. When none is flagged, this throws IllegalArgumentException rather than
     * returning null.
     */
    public WorkflowServer getDefaultWorkflowServer() {
        WorkflowServer tWorkflowServer = null;
        Iterator tIterWorkflowServers = getWorkflowServers().iterator();
        while (tIterWorkflowServers.hasNext()) {
            tWorkflowServer = (WorkflowServer) tIterWorkflowServers.next();
            if (tWorkflowServer.getIsDefault()) {
                return tWorkflowServer;
            }
        }
        throw new IllegalArgumentException("The default workflow server cannot be null");
    }

    /** RETURN an Iterator of DocServer value object */
    public Iterator iteratorDocServers() {
        // The iterators come straight from the live collections, so removing through them changes
        // this configuration.
        return getDocServers().iterator();
    }

    /** RETURN an Iterator of TimerWorkSchedule value object */
    public Iterator iteratorTimerWorkSchedules() {
        return getTimerWorkSchedules().iterator();
    }

    /** RETURN an Iterator of WorkflowServer value object */
    public Iterator iteratorWorkflowServers() {
        return getWorkflowServers().iterator();
    }

    public DocServer findDocServer(String pOID) throws NotFoundException {
        // Only a 32-character OID is accepted; any other value, null included, throws
        // IllegalArgumentException before the scan starts.
        if (pOID == null || pOID.length() != 32) {
            throw new IllegalArgumentException("The argument 'pOID' cannot be null and its length must be 32.");
        }
        Iterator tIterDocServers = this.iteratorDocServers();
        DocServer tDocServer = null;
        // The flag tells a match apart from the last element visited, because tDocServer still
        // holds the last element when nothing matched.
        boolean isFound = false;
        while (tIterDocServers.hasNext()) {
            tDocServer = (DocServer) tIterDocServers.next();
            if (pOID.equals(tDocServer.getOID())) {
                isFound = true;
                break;
            }
        }
        if (isFound == false) {
            throw new NotFoundException("Cannot not find DocServer. OID = " + pOID);
        }
        return tDocServer;
    }

    public TimerWorkSchedule findTimerWorkSchedule(String pOID) throws NotFoundException {
        // Same OID length rule and linear scan as findDocServer; no match throws
        // NotFoundException.
        if (pOID == null || pOID.length() != 32) {
            throw new IllegalArgumentException("The argument 'pOID' cannot be null and its length must be 32.");
        }
        Iterator tIterTimerWorkSchedules = this.iteratorTimerWorkSchedules();
        TimerWorkSchedule tTimerWorkSchedule = null;
        boolean isFound = false;
        while (tIterTimerWorkSchedules.hasNext()) {
            tTimerWorkSchedule = (TimerWorkSchedule) tIterTimerWorkSchedules.next();
            if (pOID.equals(tTimerWorkSchedule.getOID())) {
                isFound = true;
                break;
            }
        }
        if (isFound == false) {
            throw new NotFoundException("Cannot not find TimerWorkSchedule. OID = " + pOID);
        }
        return tTimerWorkSchedule;
    }

    public WorkflowServer findWorkflowServer(String pOID) throws NotFoundException {
        // Same OID length rule and linear scan as findDocServer; no match throws
        // NotFoundException.
        if (pOID == null || pOID.length() != 32) {
            throw new IllegalArgumentException("The argument 'pOID' cannot be null and its length must be 32.");
        }
        Iterator tIterWorkflowServers = this.iteratorWorkflowServers();
        WorkflowServer tWorkflowServer = null;
        boolean isFound = false;
        while (tIterWorkflowServers.hasNext()) {
            tWorkflowServer = (WorkflowServer) tIterWorkflowServers.next();
            if (pOID.equals(tWorkflowServer.getOID())) {
                isFound = true;
                break;
            }
        }
        if (isFound == false) {
            throw new NotFoundException("Cannot not find WorkflowServer. OID = " + pOID);
        }
        return tWorkflowServer;
    }

    public Collection getDataAccessDefinitions() {
        // Same lazy creation rule as getWorkflowServers.
        if (this.dataAccessDefinitions == null) {
            if (super.isDto()) {
                this.dataAccessDefinitions = new HashSet();
            } else {
                try {
                    this.dataAccessDefinitions = (Collection) Class.forName("com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("Fail to initialize collection-attribute.", e);
                }
            }
        }
        return this.dataAccessDefinitions;
    }

    public void setDataAccessDefinitions(Collection pDataAccessDefinitions) {
        this.dataAccessDefinitions = pDataAccessDefinitions;
    }

    public void addDataAccessDefinition(DataAccessDefinition pDataAccessDef) {
        // Unlike the server and schedule add methods, there is no null check, duplicate log or
        // container link here; duplicates are left to the set's own rules.
        this.getDataAccessDefinitions().add(pDataAccessDef);
    }

    public DataAccessDefinition findDataAccessDefinition(String pDataAccessDefId) {
        // Unlike the OID finders, a missing id returns null instead of throwing.
        if (pDataAccessDefId == null || "".equals(pDataAccessDefId)) {
            log.error("The argument 'pDataAccessDefId' cannot be null or empty.");
            throw new IllegalArgumentException("The argument 'pDataAccessDefId' cannot be null or empty.");
        }
        DataAccessDefinition tRtnValue = null;
        DataAccessDefinition tDataAccessDef = null;

        Iterator tIterator = getDataAccessDefinitions().iterator();
        while (tIterator.hasNext()) {
            tDataAccessDef = (DataAccessDefinition) tIterator.next();
            if (tDataAccessDef.getId().equals(pDataAccessDefId)) {
                tRtnValue = tDataAccessDef;
                break;
            }
        }
        return tRtnValue;
    }

    public void removeDataAccessDefinition(DataAccessDefinition pDataAcsDef) {
        // A null argument is ignored, and a definition that is not in the set is also ignored
        // without logging.
        if (pDataAcsDef != null) {
            this.getDataAccessDefinitions().remove(pDataAcsDef);
        }
    }

}
