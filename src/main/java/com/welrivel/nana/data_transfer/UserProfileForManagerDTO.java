/*
 * Carries an editable user profile for management screens: identity and password, contact details,
 * locale, group, department and project memberships, substitute definitions with their time
 * window, relationships, workflow server, identification type and mail frequency. The constructor
 * sets the DTO state to unchanged, and isAltered reports true only after setDtoState receives the
 * altered state, so callers mark edits themselves. Collection getters create an empty set, sorted
 * map or list on first read, and each add method goes through them, rejects null and skips members
 * already contained. Several setters validate: the OID length, a non-empty password, a non-null
 * default substitute set, and the identification and mailing types, which accept two values each.
 */
package com.welrivel.nana.data_transfer;

import com.welrivel.nana.domain.WorkflowServer;
import com.welrivel.nana.domain.organization.DefaultSubstituteDefinition;
import com.welrivel.nana.domain.organization.ProcessSubstituteDefinition;
import com.welrivel.nana.domain.organization.Relationship;
import com.welrivel.nana.domain.organization.VerifyPasswordType;
import com.welrivel.nana.domain.workflow_engine.notification.MailingFrequencyType;
import com.welrivel.nana.persistence.DtoStateType;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 用戶配置文件Data Transfer对象。
 */
public class UserProfileForManagerDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private static final int OID_LENGTH = 32;
    private String OID;
    private DtoStateType dtoState;
    private String id;
    private String name;
    private String password;

    public String getOID() {
        return OID;
    }
    /**
     * Null is accepted and clears the OID; only a non-null value whose length differs from 32 is
     * rejected.
     */
    public void setOID(String pNewValue) {
        if (pNewValue != null && pNewValue.length() != OID_LENGTH) {
          throw new IllegalArgumentException(
              "The length of attribute 'OID' must be " + OID_LENGTH + ".");
        }
        this.OID = pNewValue;
    }

    /**
     * Protected, so code outside the package and subclasses reads the state only through
     * isAltered.
     */
    protected DtoStateType getDtoState() {
        return dtoState;
    }
    public void setDtoState(DtoStateType pNewValue) {
        this.dtoState = pNewValue;
    }

    public String getId() {
        return id;
    }
    public void setId(String pNewValue) {
        this.id = pNewValue;
    }

    /**
     * 获取User的名称(姓名)。
     *
     * @return name 获取的名称。
     */
    public String getName() {
        return name;
    }

    /**
     * 更改User的名称(姓名)。
     *
     * @param pNewValue 更改的名称。
     */
    public void setName(String pNewValue) {
        this.name = pNewValue;
    }

    /**
     * 获取User的密码。
     *
     * @return password 获取的密码。
     */
    public String getPassword() {
        return password;
    }

    /**
     * 更改User的密码 。
     *
     * @param pNewValue 更改的口令。
     */
    public void setPassword(String pNewValue) {
        // Null and empty throw, so this setter can change the password but never clear it; the old
        // value stays on failure.
        if (pNewValue == null || "".equals(pNewValue)) {
            throw new IllegalArgumentException(
              "The attribute 'password' cannot be null or empty string.");
        }
        this.password = pNewValue;
    }

    private boolean isChangePassword = false;
    private String  phoneNumber;
    private Set     defaultSubstituteDefinitions;

    public boolean isChangePassword() {
        return this.isChangePassword;
    }

    /**
     * Sets the flag read by isChangePassword; the method has no set prefix, so it is not a
     * bean-style setter for that flag.
     */
    public void  ChangePassword( boolean put ) {
        isChangePassword = put;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String pNewValue) {
        phoneNumber = pNewValue;
    }

    /**
     * @return Set a set of DefaultSubstituteDefinition objects.
     */
    public Set getDefaultSubstituteDefinitions() {
        if(defaultSubstituteDefinitions == null) {
            defaultSubstituteDefinitions = new HashSet();
        }

        return defaultSubstituteDefinitions;
    }

    /**
     * Null is rejected here, unlike setGroups and the other collection setters, so an explicit
     * assignment always leaves a real set.
     */
    public void setDefaultSubstituteDefinitions(Set pNewValue) {
        if (pNewValue == null) {
          throw new IllegalArgumentException(
            "The attribute 'defaultSubstitutes' cannot be null.");
        }

        defaultSubstituteDefinitions = pNewValue;
    }

    /**
     * Null members throw; the contains check matches Set behavior, so adding an equal member twice
     * leaves one entry.
     */
    public void addDefaultSubstituteDefinition(DefaultSubstituteDefinition pMember) {
        if (pMember == null) {
          throw new IllegalArgumentException(
            "The argument 'pMember' cannot be null.");
        }

        if (!getDefaultSubstituteDefinitions().contains(pMember)) {
          getDefaultSubstituteDefinitions().add(pMember);
        }
    }

    /**
     * Defaults to US English; setLocale stores any value, including null.
     */
    private Locale locale = Locale.US;
    private Set groups;
    private SortedMap departments;
    private SortedMap projects;
    private Set processSubstituteDefinitions;
    private List relationships;
    private String mailAddress;
    private WorkflowServer workflowServer;

    /**
     * get the user locale
     * @return the user locale
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * set the user locale
     * @param pNewValue the user locale
     */
    public void setLocale(Locale pNewValue) {
        this.locale = pNewValue;
    }

    /**
     * get the groups  set
     * @return the groups  set
     */
    public Set getGroups() {
        if (groups == null) {
          groups = new HashSet();
        }

        return groups;
    }

    /**
     * set the groups  set
     * @param pNewValue the groups  set
     */
    public void setGroups(Set pNewValue) {
        groups = pNewValue;
    }

    /**
     * add group
     * @param pMember the group OID
     */
    public void addGroup(String pMember) {
        if (pMember == null) {
          throw new IllegalArgumentException(
            "The argument 'pMember' cannot be null");
        }

        if (!getGroups().contains(pMember)) {
            getGroups().add(pMember);
        }
    }

    /**
     * get departments
     * @return departments
     */
    public SortedMap getDepartments() {
        // A new TreeMap orders entries by the natural order of its keys, so keys must be mutually
        // comparable; a map passed to setDepartments keeps its own ordering.
        if (departments == null) {
          departments = new TreeMap();
        }

        return departments;
    }

    /**
    * set departments
    * @param pNewValue departments
    */
    public void setDepartments(SortedMap pNewValue) {
        departments = pNewValue;
    }

    /**
     * get projects
     * @return projects
     */
    public SortedMap getProjects() {
        if (projects == null) {
          projects = new TreeMap();
        }

        return projects;
    }

    /**
    * set projects
    * @param pNewValue projects
    */
    public void setProjects(SortedMap pNewValue) {
        projects = pNewValue;
    }

    /**
     * @return Set  a set of ProcessSubstituteDefinition
     */
    public Set getProcessSubstituteDefinitions() {
        if (processSubstituteDefinitions == null) {
          processSubstituteDefinitions = new HashSet();
        }

        return processSubstituteDefinitions;
    }

    public void setProcessSubstituteDefinitions(Set pNewValue) {
        processSubstituteDefinitions = pNewValue;
    }

    /**
     * Only a newly added member has its owner OID set to this profile's current OID; a member
     * already present is not re-owned, and members added before setOID keep the owner they were
     * given then.
     */
    public void addProcessSubstituteDefinition(ProcessSubstituteDefinition pMember) {
        if (pMember == null) {
          throw new IllegalArgumentException(
            "The argument 'pMember' cannot be null.");
        }

        if (!getProcessSubstituteDefinitions().contains(pMember)) {
          getProcessSubstituteDefinitions().add(pMember);
          pMember.setOwnerOID(this.getOID());
        }
    }

    /**
     * get the list of my relationships
     * @return list
     */
    public List getRelationships() {
        if (relationships == null) {
          relationships = new ArrayList();
        }

        return relationships;
    }

    /**
     * set the list of my relationships
     */
    public void setRelationships(List pNewValue) {
        relationships = pNewValue;
    }

    /**
     * add the relationship for user
     * @param pMember the Relationship object
     */
    public void addRelationship(Relationship pMember) {
        if (pMember == null) {
          throw new IllegalArgumentException(
            "The argument 'pMember' cannot be null.");
        }

        // Relationships are kept in a List, so this contains check, based on the Relationship's
        // equals, is what prevents duplicates.
        if (!getRelationships().contains(pMember)) {
            getRelationships().add(pMember);
        }
    }

    public String getMailAddress() {
        return mailAddress;
    }

    public void setMailAddress(String pNewValue) {
        mailAddress = pNewValue;
    }

    /**
     * get the work flow server
     *
     * @return attribute work flow server
     */
    public WorkflowServer getWorkflowServer() {
        return workflowServer;
    }

    /**
     * set the work flow server
     * @param pNewValue set the work flow server
     */
    public void setWorkflowServer(WorkflowServer pNewValue) {
        workflowServer = pNewValue;
    }

    /**
     * Substitution is enabled by default, while the start and end times stay null until set.
     */
    private boolean enableSubstitute = true;
    private Timestamp startSubstituteTime;
    private Timestamp endSubstituteTime;

    public boolean getEnableSubstitute() {
        return enableSubstitute;
    }

    /**
     * set enableSubstitute
     * @param pNewValue enableSubstitute
     */
    public void setEnableSubstitute(boolean pNewValue) {
        enableSubstitute = pNewValue;
    }

    public Timestamp getStartSubstituteTime() {
        return startSubstituteTime;
    }

    public void setStartSubstituteTime(Timestamp pNewValue) {
        startSubstituteTime = pNewValue;
    }

    public Timestamp getEndSubstituteTime() {
      return endSubstituteTime;
    }

    public void setEndSubstituteTime(Timestamp pNewValue) {
        endSubstituteTime = pNewValue;
    }

    /**
     * Defaults to DATABASE, one of the two values setIdentificationType accepts.
     */
    private VerifyPasswordType identificationType =
      VerifyPasswordType.DATABASE;

    /**
     * get identificationType
     * @return VerifyPasswordType
     */
    public VerifyPasswordType getIdentificationType() {
        return identificationType;
    }

    /**
     * set identificationType
     * @param pVerifyPasswordType identificationType
     */
    public void setIdentificationType(VerifyPasswordType pVerifyPasswordType) {
        // Only DATABASE or LDAP pass; null fails both equals calls and throws, as does any other
        // VerifyPasswordType value, leaving the current type unchanged.
        if (!(VerifyPasswordType.DATABASE.equals(pVerifyPasswordType)
            || VerifyPasswordType.LDAP.equals(pVerifyPasswordType))) {

            throw new IllegalArgumentException(
              "The argument 'pVerifyPasswordType' must be DATABASE type or LDAP type.");
        }

        identificationType = pVerifyPasswordType;
    }

    private MailingFrequencyType mailingFrequencyType =
        MailingFrequencyType.IMMEDIATE;

    public MailingFrequencyType getMailingFrequencyType() {
        return mailingFrequencyType;
    }

    public void setMailingFrequencyType
             (MailingFrequencyType pMailingFrequencyType) {
        // Only IMMEDIATE or BATCH pass; null or any other frequency throws and the IMMEDIATE
        // default or earlier value is kept.
        if (!(MailingFrequencyType.IMMEDIATE.equals(pMailingFrequencyType)
            || MailingFrequencyType.BATCH.equals(pMailingFrequencyType))) {

            throw new IllegalArgumentException(
              "The argument 'pMailingFrequencyType' "
                + "must be IMMEDIATE type or BATCH type.");
        }

        mailingFrequencyType = pMailingFrequencyType;
    }

    /**
     * 建立一个新的UserProfileForManagerDTO对象。<br>
     */
    public UserProfileForManagerDTO() {
        // Goes through setDtoState so a fresh profile starts unchanged and isAltered returns false
        // until a caller sets the altered state.
        setDtoState(DtoStateType.UNCHANGED_STATE);
    }

    /**
     * The iterators go through the lazy getters, so they never return null and simply yield
     * nothing when no member was added; calling remove on them, where supported, changes this
     * profile's own collection.
     */
    public Iterator iteratorGroups() {
        return getGroups().iterator();
    }

    public Iterator iteratorDefaultSubstituteDefinitions() {
        return getDefaultSubstituteDefinitions().iterator();
    }

    public Iterator iteratorRelationships() {
        return getRelationships().iterator();
    }
    public Iterator iteratorProcessSubstituteDefinitions() {
        return getProcessSubstituteDefinitions().iterator();
    }

    /**
     * Calls equals on the constant, so a null state yields false rather than an exception.
     */
    public boolean isAltered() {
        return DtoStateType.ALTERED_STATE.equals(getDtoState());
    }
}
