/*
 * Models one workflow process package as a mutable bean that holds six lazily created member
 * collections (application, external package, participant, process, relevant data and type
 * definitions), two header objects, and OID strings stored next to the objects they name. Each
 * collection getter builds an empty collection on first use: a HashSet in DTO mode, or otherwise a
 * ManageableSet loaded by class name. Every add, remove, find and iterator method goes through
 * those getters rather than the fields. The add methods skip duplicates with a debug log, and all
 * but addApplicationDefinition also stamp the member with this package's OID or link it back. The
 * main process definition is the one whose Id equals the package Id, and
 * isRequesterPerformFirstAct and isValidAndRelease both start by looking it up.
 */
package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.NotFoundException;
import com.welrivel.nana.domain.util.DateTimeUtil;
import com.welrivel.nana.domain.workflow_definition.enumTypes.PublicationStatusType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.UserDefineMode;
import com.welrivel.nana.domain.workflow_definition.enumTypes.UserInputSubjectType;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ProcessPackage extends MajorElement implements IParticipantDefContainer,
        IRedefinableHeaderContainer, IRelevantDataDefContainer, IApplicationDefContainer,
        IProcessPackage {

    /**
     * Class-wide logger. Duplicate or missing members in the add and remove methods are only
     * logged here at debug level. Lookup failures caught in isRequesterPerformFirstAct and
     * isValidAndRelease are logged at error level and never rethrown.
     */
    private static NaNaLog thislog = NaNaLogFactory.getLog(ProcessPackage.class);

    /**
     * Fallback for getUserDefineMode when no mode has been set; the getter also writes it into the
     * field on that first read.
     */
    public static final UserDefineMode DEFAULT_USER_DEFINE_MODE = UserDefineMode.FORBID_DEFINE;

    /**
     * Initial value of userInputSubject, assigned when the object is built rather than on first
     * read. A later setUserInputSubject(null) therefore leaves the getter returning null instead
     * of this default.
     */
    public static final UserInputSubjectType DEFAULT_USER_INPUT_SUBJECT_TYPE = UserInputSubjectType.ALLOW_DEFINE;

    /**
     * Null until the first getApplicationDefinitions call; the setter can replace it wholesale,
     * including with null.
     */
    private Collection applicationDefinitions;

    /**
     * Kept apart from container: setContainerOID and setContainer each write only their own field,
     * so the two can disagree.
     */
    private String containerOID;

    private ProcessPackageCmItem container;

    private ConformanceClass conformanceClass;

    /**
     * Stored independently of conformanceClass; neither setter updates the other field.
     */
    private String conformanceClassOID;

    private Collection externalPackages;

    /**
     * Independent of header: setHeader does not touch this value and setHeaderOID does not load a
     * header.
     */
    private String headerOID;

    /**
     * Starts at 0 and keeps that value until setFormInstanceType is first called, because the
     * DMM/XML normalization happens only in the setter.
     */
    private int formInstanceType = 0;

    private ProcessPackageHeader header;

    private Collection participantDefinitions;

    private Collection processDefinitions;

    /**
     * Independent of redefinableHeader; neither setter keeps the pair in step.
     */
    private String redefinableHeaderOID;

    private RedefinableHeader redefinableHeader;

    private Collection relevantDataDefinitions;

    private ScriptDefinition scriptDefinition;

    /**
     * Stored separately from scriptDefinition and not derived from it.
     */
    private String scriptDefinitionOID;

    private Collection typeDefinitions;

    /**
     * All member collections stay null here and are created on the first getter call, so a fresh
     * instance costs no reflection until a collection is used.
     */
    public ProcessPackage() {
        super();
    }

    /**
     * @return Returns the ApplicationDefinitions.
     */
    @Override
    public Collection getApplicationDefinitions() {
        // Null means the collection was never created or was cleared through the setter. Either
        // way a fresh empty collection is built here, so callers never get null back.
        if (applicationDefinitions == null) {
            // DTO instances use a plain HashSet. Other instances get a ManageableSet instantiated
            // by class name, so this class has no compile-time reference to that persistence type.
            if (super.isDto()) {
                applicationDefinitions = new HashSet();
            } else {
                try {
                    applicationDefinitions = (Collection) Class.forName(
                            "com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
                } catch (Exception e) {
                    // Any reflective failure, such as a missing class, no usable no-arg
                    // constructor, or an object that is not a Collection, becomes an unchecked
                    // exception. Every add, remove, find and iterator method that reaches this
                    // getter can raise it.
                    throw new RuntimeException("Fail to initialize collection-attribute.", e);
                }
            }
        }
        return applicationDefinitions;
    }

    /**
     * @param pNewValue The ApplicationDefinitions to set.
     */
    @Override
    public void setApplicationDefinitions(Collection pNewValue) {
        // Accepts null or any collection as given. After null, the next getter call creates a new
        // empty collection and the earlier members are no longer referenced here.
        applicationDefinitions = pNewValue;
    }

    /**
     * @return Returns the ConformanceClass.
     */
    @Override
    public ConformanceClass getConformanceClass() {
        return conformanceClass;
    }

    /**
     * @param pNewValue The ConformanceClass to set.
     */
    @Override
    public void setConformanceClass(ConformanceClass pNewValue) {
        conformanceClass = pNewValue;
    }

    /**
     * @return the OID of the package instance that contains this PublicPackage.
     */
    @Override
    public String getContainerOID() {
        return containerOID;
    }

    /**
     * @param pNewValue - the OID of the package instance that contains this PublicPackage to
     *            set.
     */
    @Override
    public void setContainerOID(String pNewValue) {
        // Only null is rejected; the length of a non-null value is not checked here.
        if (pNewValue == null) {
            throw new IllegalArgumentException("Length of attribute containerOID must be 32");
        } else {
            containerOID = pNewValue;
        }
    }

    /**
     * @return Returns the ProcessPackageCmItem.
     */
    @Override
    public ProcessPackageCmItem getContainer() {
        return container;
    }

    @Override
    public void setContainer(ProcessPackageCmItem pNewValue) {
        // Null is rejected, so once a container is set it cannot be cleared through this setter.
        if (pNewValue == null) {
            throw new IllegalArgumentException("Length of attribute containerOID must be 32");
        } else {
            this.container = pNewValue;
        }
    }

    /**
     * @return Returns the externalPackages.
     */
    @Override
    public Collection getExternalPackages() {
        // Same lazy creation as getApplicationDefinitions: a HashSet for DTOs, a reflectively
        // loaded ManageableSet otherwise.
        if (externalPackages == null) {
            if (super.isDto()) {
                externalPackages = new HashSet();
            } else {
                try {
                    externalPackages = (Collection) Class.forName(
                            "com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("Fail to initialize collection-attribute.", e);
                }
            }
        }
        return externalPackages;
    }

    /**
     * @param pNewValue The externalPackages to set.
     */
    @Override
    public void setExternalPackages(Collection pNewValue) {
        externalPackages = pNewValue;
    }

    public String getHeaderOID() {
        return headerOID;
    }

    public void setHeaderOID(String pNewValue) {
        headerOID = pNewValue;
    }

    /**
     * @return Returns the ProcessPackageHeader.
     */
    @Override
    public ProcessPackageHeader getHeader() {
        return header;
    }

    /**
     * @param pNewValue The ProcessPackageHeader to set.
     */
    @Override
    public void setHeader(ProcessPackageHeader pNewValue) {
        // Null is rejected, so once a header is set it stays non-null.
        if (pNewValue == null) {
            throw new IllegalArgumentException("The attribute 'header' cannot be null.");
        } else {
            header = pNewValue;
        }
    }

    /**
     * @return Returns the ParticipantDefinitions.
     */
    @Override
    public Collection getParticipantDefinitions() {
        // Same lazy creation rule. addParticipantDefinition, removeParticipantDefinition and both
        // participant finders all reach the collection through this getter.
        if (participantDefinitions == null) {
            if (super.isDto()) {
                participantDefinitions = new HashSet();
            } else {
                try {
                    participantDefinitions = (Collection) Class.forName(
                            "com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("Fail to initialize collection-attribute.", e);
                }
            }
        }
        return participantDefinitions;
    }

    /**
     * @param pNewValue The ParticipantDefinitions to set.
     */
    @Override
    public void setParticipantDefinitions(Collection pNewValue) {
        participantDefinitions = pNewValue;
    }

    /**
     * @return Returns the ProcessDefinitions.
     */
    @Override
    public Collection getProcessDefinitions() {
        // Same lazy creation rule. addProcessDefinition accepts any IProcessDefinition, but
        // findProcessDefinition and isValid cast each member to ProcessDefinition, so members must
        // be of that class for those methods to work.
        if (processDefinitions == null) {
            if (super.isDto()) {
                processDefinitions = new HashSet();
            } else {
                try {
                    processDefinitions = (Collection) Class.forName(
                            "com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("Fail to initialize collection-attribute.", e);
                }
            }
        }
        return processDefinitions;
    }

    /**
     * @param pNewValue The ProcessDefinitions to set.
     */
    @Override
    public void setProcessDefinitions(Collection pNewValue) {
        processDefinitions = pNewValue;
    }

    public String getRedefinableHeaderOID() {
        return redefinableHeaderOID;
    }

    public void setRedefinableHeaderOID(String pNewValue) {
        redefinableHeaderOID = pNewValue;
    }

    /**
     * @return Returns the redefinableHeader.
     */
    @Override
    public RedefinableHeader getRedefinableHeader() {
        return redefinableHeader;
    }

    /**
     * @param pNewValue The redefinableHeader to set.
     */
    @Override
    public void setRedefinableHeader(RedefinableHeader pNewValue) {
        // isValidAndRelease reads the publication status from this header without a null check, so
        // refusing null keeps that call working once a header has been set.
        if (pNewValue == null) {
            throw new IllegalArgumentException(
                    "The argument 'pNewValue' cannot be null.");
        } else {
            redefinableHeader = pNewValue;
        }
    }

    /**
     * @return Returns the RelevantDataDefinitions.
     */
    @Override
    public Collection getRelevantDataDefinitions() {
        // Same lazy creation rule as the other member collections.
        if (relevantDataDefinitions == null) {
            if (super.isDto()) {
                relevantDataDefinitions = new HashSet();
            } else {
                try {
                    relevantDataDefinitions = (Collection) Class.forName(
                            "com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("Fail to initialize collection-attribute.", e);
                }
            }
        }
        return relevantDataDefinitions;
    }

    /**
     * @param pNewValue The RelevantDataDefinitions to set.
     */
    @Override
    public void setRelevantDataDefinitions(Collection pNewValue) {
        relevantDataDefinitions = pNewValue;
    }

    /**
     * @return Returns the ScriptDefinition.
     */
    @Override
    public ScriptDefinition getScriptDefinition() {
        return scriptDefinition;
    }

    /**
     * @param pNewValue The ScriptDefinition to set.
     */
    @Override
    public void setScriptDefinition(ScriptDefinition pNewValue) {
        // Unlike the two header setters, this setter accepts null.
        scriptDefinition = pNewValue;
    }

    /**
     * @return Returns the TypeDefinitions.
     */
    @Override
    public Collection getTypeDefinitions() {
        // Same lazy creation rule as the other member collections.
        if (typeDefinitions == null) {
            if (super.isDto()) {
                typeDefinitions = new HashSet();
            } else {
                try {
                    typeDefinitions = (Collection) Class.forName(
                            "com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("Fail to initialize collection-attribute.", e);
                }
            }
        }
        return typeDefinitions;
    }

    /**
     * @param pNewValue The TypeDefinitions to set.
     */
    @Override
    public void setTypeDefinitions(Collection pNewValue) {
        typeDefinitions = pNewValue;
    }

    public String getScriptDefinitionOID() {
        return scriptDefinitionOID;
    }

    public void setScriptDefinitionOID(String pNewValue) {
        scriptDefinitionOID = pNewValue;
    }

    public String getConformanceClassOID() {
        return conformanceClassOID;
    }

    public void setConformanceClassOID(String pNewValue) {
        conformanceClassOID = pNewValue;
    }

    /**
     * Stored flag only. isRequesterPerformFirstAct does not read it and asks the main process
     * definition instead.
     */
    private boolean firstActIsReqstPerform = false;

    private String packageInvokeAuthorityOID;

    private PackageInvokeAuthority packageInvokeAuthority;

    /**
     * Null until set or until getMainProcessDefinitionId falls back to the package Id.
     */
    private String mainProcessDefinitionId;

    private UserDefineMode userDefineMode;

    public boolean getFirstActIsReqstPerform() {
        return firstActIsReqstPerform;
    }

    @Override
    public void setFirstActIsReqstPerform(boolean pNewValue) {
        this.firstActIsReqstPerform = pNewValue;
    }

    public String getPackageInvokeAuthorityOID() {
        return packageInvokeAuthorityOID;
    }

    public void setPackageInvokeAuthorityOID(String pNewValue) {
        packageInvokeAuthorityOID = pNewValue;
    }

    @Override
    public PackageInvokeAuthority getPackageInvokeAuthority() {
        return packageInvokeAuthority;
    }

    @Override
    public void setPackageInvokeAuthority(PackageInvokeAuthority pNewValue) {
        packageInvokeAuthority = pNewValue;
    }

    @Override
    public String getMainProcessDefinitionId() {
        // When unset, the current package Id is adopted and stored, so later changes to the Id
        // don't change this value. Example: with Id "P1" the first call stores and returns "P1",
        // and it keeps returning "P1" even if the Id changes afterwards. If getId() returns null,
        // the field stays null and the next call tries again.
        if (mainProcessDefinitionId == null) {
            setMainProcessDefinitionId(this.getId());
        }
        return mainProcessDefinitionId;
    }

    @Override
    public void setMainProcessDefinitionId(String pNewValue) {
        // Setting null makes the next getter call fall back to the package Id again.
        this.mainProcessDefinitionId = pNewValue;
    }

    public UserDefineMode getUserDefineMode() {

        // Lazy default: the first read with no mode set stores FORBID_DEFINE, so the getter never
        // returns null.
        if (userDefineMode == null) {
            userDefineMode = DEFAULT_USER_DEFINE_MODE;
        }
        return userDefineMode;
    }

    public void setUserDefineMode(UserDefineMode pNewValue) {
        userDefineMode = pNewValue;
    }

    private UserInputSubjectType userInputSubject = DEFAULT_USER_INPUT_SUBJECT_TYPE;

    private String subjectTemplet;

    @Override
    public UserInputSubjectType getUserInputSubject() {

        // Returns null if setUserInputSubject(null) was called; there is no fallback to the
        // default here.
        return userInputSubject;
    }

    public void setUserInputSubject(UserInputSubjectType pNewValue) {

        userInputSubject = pNewValue;
    }

    @Override
    public String getSubjectTemplet() {

        // Null is turned into an empty string for callers, while the field itself stays null.
        return subjectTemplet == null ? "" : subjectTemplet;
    }

    public void setSubjectTemplet(String pNewValue) {

        subjectTemplet = pNewValue;
    }

    // DomainBean Methods

    /**
     * Add a ApplicationDefinition as a member of this entity.
     * 
     * @param pMember - An instance of ApplicationDefinition which will be added to the entity.
     */
    @Override
    public void addApplicationDefinition(ApplicationDefinition pMember) {

        // Null members are refused before any collection is created or touched.
        if (pMember == null) {
            throw new IllegalArgumentException("The argument 'pMember' cannot be null");
        }
        // Duplicates are found with contains, so they follow the collection's equality rules. A
        // duplicate is only logged at debug level, and the call returns with nothing changed.
        if (getApplicationDefinitions().contains(pMember)) {
            String tKey = pMember.getOID();
            String tMessage = "The argument 'pMember' is duplicate. The key value of 'pMember' is "
                    + tKey;
            thislog.debug(tMessage);
        } else {
            // Unlike the other add methods, this one sets no container OID and no back-link on the
            // member.
            getApplicationDefinitions().add(pMember);
        }
    }

    /**
     * Remove a ApplicationDefinition from this entity.
     * 
     * @param pMember - The WFElement instance will be removed to the collection.
     */
    @Override
    public void removeApplicationDefinition(ApplicationDefinition pMember) {

        if (pMember == null) {
            throw new IllegalArgumentException("The argument 'pMember' cannot be null");
        }
        // A member that isn't present is not an error: it is logged at debug level and the call
        // returns normally.
        if (getApplicationDefinitions().contains(pMember)) {
            getApplicationDefinitions().remove(pMember);
        } else {
            String tKey = pMember.getOID();
            String tMessage = "The argument 'pMember' does not exist. The key of the 'pMember' is "
                    + tKey;
            thislog.debug(tMessage);
        }
    }

    /**
     * Add a ExternalPackage as a member of this entity.
     * 
     * @param pMember - An instance of ExternalPackage which will be added to the entity.
     */
    @Override
    public void addExternalPackage(ExternalPackage pMember) {

        if (pMember == null) {
            throw new IllegalArgumentException("The argument 'pMember' cannot be null");
        }
        if (getExternalPackages().contains(pMember)) {
            String tKey = pMember.getOID();
            String tMessage = "The argument 'pMember' is duplicate. The key value of 'pMember' is "
                    + tKey;
            thislog.debug(tMessage);
        } else {
            getExternalPackages().add(pMember);
            // Runs only for a newly inserted member. It copies whatever getOID() returns right
            // now, and the member's value is not refreshed if the package OID changes later.
            pMember.setContainerOID(this.getOID());
        }
    }

    /**
     * Remove a ExternalPackage from this entity.
     * 
     * @param pMember - The WFElement instance will be removed to the collection.
     */
    @Override
    public void removeExternalPackage(ExternalPackage pMember) {

        if (pMember == null) {
            throw new IllegalArgumentException("The argument 'pMember' cannot be null");
        }
        // Uses the boolean result of remove instead of a separate contains check. The member's
        // containerOID is left unchanged either way.
        boolean tResult = getExternalPackages().remove(pMember);
        if (!tResult) {
            String tKeyValue = pMember.getOID();
            String tMessage = "The argument 'pMember' does not exist. The key of the 'pMember' is "
                    + tKeyValue;
            thislog.debug(tMessage);
        }
    }

    /**
     * Add a ParticipantDefinition as a member of this entity.
     * 
     * @param pMember - An instance of ParticipantDefinition which will be added to the entity.
     */
    @Override
    public void addParticipantDefinition(ParticipantDefinition pMember) {

        if (pMember == null) {
            throw new IllegalArgumentException("The argument 'pMember' cannot be null");
        }
        if (getParticipantDefinitions().contains(pMember)) {
            String tKey = pMember.getOID();
            String tMessage = "The argument 'pMember' is duplicate. The key value of 'pMember' is "
                    + tKey;
            thislog.debug(tMessage);
        } else {
            getParticipantDefinitions().add(pMember);
            // Stamped only on first insertion; a duplicate call leaves the member's existing
            // containerOID alone.
            pMember.setContainerOID(this.getOID());
        }
    }

    /**
     * Remove a ParticipantDefinition from this entity.
     * 
     * @param pMember - The WFElement instance will be removed to the collection.
     */
    @Override
    public void removeParticipantDefinition(ParticipantDefinition pMember) {
        if (pMember == null) {
            throw new IllegalArgumentException("The argument 'pMember' cannot be null");
        }
        // The boolean result of remove tells whether the participant was present; a miss is only
        // logged.
        boolean tResult = getParticipantDefinitions().remove(pMember);
        if (!tResult) {
            String tKeyValue = pMember.getOID();
            String tMessage = "The argument 'pMember' does not exist. The key of the 'pMember' is "
                    + tKeyValue;
            thislog.debug(tMessage);
        }
        // Runs whether or not the participant was in this package's set. A participant that was
        // never added here still has its containerOID cleared to null.
        pMember.setContainerOID(null);
    }

    /**
     * Add a ProcessDefinition as a member of this entity.
     * 
     * @param pMember - An instance of ProcessDefinition which will be added to the entity.
     */
    @Override
    public void addProcessDefinition(IProcessDefinition pMember) {

        // Null is refused before the collection is touched, so no back-link call can receive null.
        if (pMember == null) {
            throw new IllegalArgumentException("Argument pMember cannot be null");
        }
        if (getProcessDefinitions().contains(pMember)) {
            String tKey = pMember.getOID();
            String tMessage = "Argument pMember is duplicate. Key value of pMember is " + tKey;
            thislog.debug(tMessage);
        } else {
            getProcessDefinitions().add(pMember);
            // Makes the relation two-sided: the process definition also records this package.
            // Because it runs only after a new insertion, repeating the call for the same member
            // doesn't link it twice.
            pMember.addProcessPackage(this);
        }
    }

    /**
     * Remove a ProcessDefinition from this entity.
     * 
     * @param pMember - The WFElement instance will be removed to the collection.
     */
    @Override
    public void removeProcessDefinition(IProcessDefinition pMember) {

        if (pMember == null) {
            throw new IllegalArgumentException("Argument pMember cannot be null");
        }
        if (getProcessDefinitions().contains(pMember)) {
            getProcessDefinitions().remove(pMember);
            // The back-link is removed only when the member was present, which mirrors the
            // condition in addProcessDefinition.
            pMember.removeProcessPackage(this);
        } else {
            String tKey = pMember.getOID();
            String tMessage = "Argument pMember does not exist. Key of the pMember is " + tKey;
            thislog.debug(tMessage);
        }
    }

    /**
     * Add a RelevantDataDefinition as a member of this entity.
     * 
     * @param pMember - An instance of RelevantDataDefinition which will be added to the
     *            entity.
     */
    @Override
    public void addRelevantDataDefinition(RelevantDataDefinition pMember) {

        if (pMember == null) {
            throw new IllegalArgumentException(
                    "The argument 'pMember' cannot be null.");
        }
        if (getRelevantDataDefinitions().contains(pMember)) {
            String tKeyValue = pMember.getOID();
            String tMessage = "The argument 'pMember' is duplicate. The key value of 'pMember' is "
                    + tKeyValue;
            thislog.debug(tMessage);
        } else {
            getRelevantDataDefinitions().add(pMember);
            // Stamped with this package's current OID only when the member is newly added.
            pMember.setContainerOID(this.getOID());
        }
    }

    /**
     * Remove a RelevantDataDefinition from this entity.
     * 
     * @param pMember The RelevantDataDefinition which will be removed from collection.
     */
    @Override
    public void removeRelevantDataDefinition(RelevantDataDefinition pMember) {

        if (pMember == null) {
            throw new IllegalArgumentException("The argument 'pMember' cannot be null");
        }
        // A miss is logged and otherwise ignored; the member's containerOID is not cleared, unlike
        // in removeParticipantDefinition.
        boolean tResult = getRelevantDataDefinitions().remove(pMember);
        if (!tResult) {
            String tKeyValue = pMember.getOID();
            String tMessage = "The argument 'pMember' does not exist. The key of the 'pMember' is "
                    + tKeyValue;
            thislog.debug(tMessage);
        }
    }

    /**
     * Add a TypeDefinition as a member of this entity.
     * 
     * @param pMember - An instance of TypeDefinition which will be added to the entity.
     */
    @Override
    public void addTypeDefinition(TypeDefinition pMember) {

        if (pMember == null) {
            throw new IllegalArgumentException("The argument 'pMember' cannot be null.");
        }
        if (getTypeDefinitions().contains(pMember)) {
            String tKeyValue = pMember.getOID();
            String tMessage = "The argument 'pMember' is duplicate. The key value of 'pMember' is "
                    + tKeyValue;
            thislog.debug(tMessage);
        } else {
            getTypeDefinitions().add(pMember);
            // Same stamping as the other add methods, but only when the member is newly added.
            pMember.setContainerOID(getOID());
        }
    }

    /**
     * Remove a TypeDefinition from this entity.
     * 
     * @param pMember The TypeDefinition which will be removed from the collection.
     */
    @Override
    public void removeTypeDefinition(TypeDefinition pMember) {

        if (pMember == null) {
            throw new IllegalArgumentException("The argument 'pMember' cannot be null");
        }
        // A miss is logged at debug level and the call returns normally; the member's containerOID
        // is left as it is.
        boolean tResult = getTypeDefinitions().remove(pMember);
        if (!tResult) {
            String tKeyValue = pMember.getOID();
            String tMessage = "The argument 'pMember' does not exist. The key of the 'pMember' is "
                    + tKeyValue;
            thislog.debug(tMessage);
        }
    }

    /**
     * find an instance of ApplicationDefinition with the specific Id.
     * 
     * @param pId - The Id of ApplicationDefinition which will be got.
     * @return An instance of ApplicationDefinition with the specific Id
     * @exception NotFoundException if can't find objects with the specified Id.
     */
    @Override
    public ApplicationDefinition findApplicationDefinition(String pId)
            throws NotFoundException {

        // Null and empty Ids are rejected before the scan. Because the comparison calls
        // pId.equals, a member whose own Id is null never matches and never throws.
        if (pId == null || "".equals(pId)) {
            throw new IllegalArgumentException("The argument 'pId' cannot be null or empty.");
        }
        ApplicationDefinition tRtn = null;
        // Linear scan that returns the first member whose Id matches. A HashSet has no defined
        // iteration order, so if two members share an Id either one may come back.
        Iterator tIterApplicationDefinitions = getApplicationDefinitions().iterator();
        ApplicationDefinition tTemp = null;
        while (tIterApplicationDefinitions.hasNext()) {
            tTemp = (ApplicationDefinition) tIterApplicationDefinitions.next();
            if (pId.equals(tTemp.getId())) {
                tRtn = tTemp;
                break;
            }
        }
        // A miss is signalled by NotFoundException, never by a null return, and the message names
        // this package's OID.
        if (tRtn == null) {
            throw new NotFoundException("Can't find ApplicationDefinition for Id = \""
                    + pId + "\" from processPackage(OID: " + getOID() + ")");
        }
        return tRtn;
    }

    /**
     * find an instance of ParticipantDefinition with the specific Id.
     * 
     * @param pId - The Id of ParticipantDefinition which will be got.
     * @return An instance of ParticipantDefinition with the specific Id
     * @exception NotFoundException if can't find objects with the specified Id.
     */
    @Override
    public ParticipantDefinition findParticipantDefinition(String pId)
            throws NotFoundException {

        if (pId == null || "".equals(pId)) {
            throw new IllegalArgumentException("The argument 'pId' cannot be null or empty.");
        }
        ParticipantDefinition tRtn = null;
        // Same first-match scan as findApplicationDefinition. Use findParticipantDefinitions when
        // several participants may share one Id.
        Iterator tIterParticipantDefinitions = getParticipantDefinitions().iterator();
        ParticipantDefinition tTemp = null;
        while (tIterParticipantDefinitions.hasNext()) {
            tTemp = (ParticipantDefinition) tIterParticipantDefinitions.next();
            if (pId.equals(tTemp.getId())) {
                tRtn = tTemp;
                break;
            }
        }
        if (tRtn == null) {
            // A miss throws instead of returning null; callers needing an empty result should use
            // findParticipantDefinitions.
            throw new NotFoundException("Can't find ParticipantDefinition for Id = "
                    + pId
                    + " from processPackage(OID: " + getOID() + ")");
        }
        return tRtn;
    }

    /**
     * find all ParticipantDefinitions with the specific Id. //如果没有找到，则返回一个空的
     * Collection，而不是返回 null
     * 
     * @param pId
     * @return A collection of all Participants objects which have the specified Id
     */
    @Override
    public Set findParticipantDefinitions(String pId) {

        if (pId == null || "".equals(pId)) {
            throw new IllegalArgumentException("The argument 'pId' cannot be null or empty.");
        }
        // A new set is built on every call. An unmatched Id gives an empty set, never null and
        // never NotFoundException, and members that are equal to each other are kept only once.
        Set tRtn = new HashSet();
        Iterator tIterParticipantDefinitions = getParticipantDefinitions().iterator();
        ParticipantDefinition tTemp = null;
        while (tIterParticipantDefinitions.hasNext()) {
            tTemp = (ParticipantDefinition) tIterParticipantDefinitions.next();
            if (pId.equals(tTemp.getId())) {
                tRtn.add(tTemp);
            }
        }
        return tRtn;
    }

    /**
     * find an instance of ProcessDefinition with the specific Id.
     * 
     * @param pId - The Id of ProcessDefinition which will be got.
     * @return An instance of ProcessDefinition with the specific Id
     * @exception NotFoundException if can't find objects with the specified Id.
     */
    @Override
    public ProcessDefinition findProcessDefinition(String pId) throws NotFoundException {

        if (pId == null || "".equals(pId)) {
            throw new IllegalArgumentException("The argument 'pId' cannot be null or empty.");
        }
        ProcessDefinition tRtn = null;
        // Scans the set in iteration order and stops at the first Id match.
        Iterator tIterProcessDefinitions = getProcessDefinitions().iterator();
        ProcessDefinition tTemp = null;
        while (tIterProcessDefinitions.hasNext()) {
            // Each member must be a ProcessDefinition. Any other IProcessDefinition reached before
            // a match makes this cast throw ClassCastException.
            tTemp = (ProcessDefinition) tIterProcessDefinitions.next();
            if (pId.equals(tTemp.getId())) {
                tRtn = tTemp;
                break;
            }
        }
        if (tRtn == null) {
            throw new NotFoundException("Can't find ProcessDefinition for Id = "
                    + pId
                    + " from processPackage(OID: " + getOID() + ")");
        }
        return tRtn;
    }

    /**
     * find an instance of TypeDefinition with the specific Id.
     * 
     * @param pId - The Id of TypeDefinition which will be got.
     * @return An instance of TypeDefinition with the specific Id
     * @exception NotFoundException if can't find objects with the specified Id.
     */
    @Override
    public TypeDefinition findTypeDefinition(String pId) throws NotFoundException {

        if (pId == null || "".equals(pId)) {
            throw new IllegalArgumentException("The argument 'pId' cannot be null or empty.");
        }

        TypeDefinition tRtn = null;
        // Same first-match linear scan; type definitions are matched by Id, not by OID.
        Iterator tIterTypeDefinitions = getTypeDefinitions().iterator();
        TypeDefinition tTemp = null;
        while (tIterTypeDefinitions.hasNext()) {
            tTemp = (TypeDefinition) tIterTypeDefinitions.next();
            if (pId.equals(tTemp.getId())) {
                tRtn = tTemp;
                break;
            }
        }
        if (tRtn == null) {
            throw new NotFoundException("Can't find TypeDefinition for Id = " + pId
                    + " from processPackage(OID: " + getOID() + ")");
        }
        return tRtn;
    }

    /**
     * The main process definition is the one whose Id equals this package's own getId(), read
     * directly rather than through getMainProcessDefinitionId. It throws NotFoundException when no
     * process definition has that Id.
     */
    public ProcessDefinition fetchMainProcessDef() throws NotFoundException {
        return this.findProcessDefinition(getId());
    }

    /**
     * Stops at the first invalid process definition. A package with no process definitions counts
     * as valid, because the loop never runs.
     */
    public boolean isValid() {
        Iterator tIterProcessDefinitions = iteratorProcessDefinitions();
        while (tIterProcessDefinitions.hasNext()) {
            ProcessDefinition tProcessDefinition = (ProcessDefinition) tIterProcessDefinitions.next();
            if (!tProcessDefinition.isValid())
                return false;
        }
        return true;
    }

    @Override
    public Iterator iteratorRelevantDataDefinitions() {
        return getRelevantDataDefinitions().iterator();
    }

    @Override
    public Iterator iteratorProcessDefinitions() {
        return getProcessDefinitions().iterator();
    }

    @Override
    public RelevantDataDefinition findRelevantDataDefinition(String pId) throws NotFoundException {

        // Rejects null and empty Ids so the scan below can compare with pId.equals.
        if (pId == null || "".equals(pId)) {
            throw new IllegalArgumentException("The argument 'pId' cannot be null or empty.");
        }
        RelevantDataDefinition tRtn = null;
        Iterator tIterRelevantDataDefinitions = getRelevantDataDefinitions().iterator();
        RelevantDataDefinition tTemp = null;
        while (tIterRelevantDataDefinitions.hasNext()) {
            tTemp = (RelevantDataDefinition) tIterRelevantDataDefinitions.next();
            if (pId.equals(tTemp.getId())) {
                tRtn = tTemp;
                break;
            }
        }
        if (tRtn == null) {
            throw new NotFoundException("Can't find RelevantDataDefinition for Id = "
                    + pId
                    + " from processPackage(OID: " + getOID() + ")");
        }
        return tRtn;
    }

    @Override
    public boolean isRequesterPerformFirstAct() {
        // Defaults to false, so the value returned after a caught lookup failure is false.
        boolean tRtn = false;
        try {
            ProcessDefinition tMainProcessDefinition = this.fetchMainProcessDef();
            tRtn = tMainProcessDefinition.isRequesterPerformFirstAct();
        } catch (NotFoundException e) {
            // A missing main process definition is logged at error level and reported as false, so
            // callers can't tell it apart from a main definition that really returns false.
            thislog.error(e);
        }
        return tRtn;
    }

    /*
     * @see
     * com.welrivel.nana.domain.workflow_definition.IProcessPackage#getFormInstanceType()
     */
    @Override
    public int getFormInstanceType() {
        return formInstanceType;
    }

    /**
     * @param formInstanceType The formInstanceType to set.
     */
    public void setFormInstanceType(int formInstanceType) {
        // Only two values are ever stored: FORM_INSTANCE_TYPE_DMM is kept, and any other input,
        // including unknown codes, becomes FORM_INSTANCE_TYPE_XML.
        if (formInstanceType != FORM_INSTANCE_TYPE_DMM) {
            this.formInstanceType = FORM_INSTANCE_TYPE_XML;
        } else {
            this.formInstanceType = formInstanceType;
        }
    }

    /**
     * True only when the package's publication status is RELEASED and the current time falls
     * inside the main process definition's validity window. Either bound of the window may be
     * null, meaning that side is open. A missing main definition gives false.
     */
    public boolean isValidAndRelease() {
        RedefinableHeader tPackageRedefinableHeader = this.getRedefinableHeader();
        // Requires a redefinable header, because its status is read without a null check. equals
        // is called on the RELEASED constant, so a null status simply counts as not released.
        if (PublicationStatusType.RELEASED.equals(tPackageRedefinableHeader.getPublicationStatus())) {
            try {
                ProcessDefinition tMainProcessDefinition = this.fetchMainProcessDef();
                ProcessDefinitionHeader tHeader = tMainProcessDefinition.getHeader();
                Timestamp tValidFrom = tHeader.getValidFrom();
                Timestamp tValidTo = tHeader.getValidTo();
                // Both bounds are compared with strict after/before. A bound exactly equal to now
                // therefore counts as inside the window, so the window includes both of its ends.
                Timestamp tNow = DateTimeUtil.getGMTNow();
                // Example: validFrom one hour ago and validTo null gives true. validFrom null and
                // validTo one hour ago goes to the else branch, where tValidTo.before(tNow) is
                // true, giving false. validFrom one hour ahead gives false whatever validTo holds.
                if (tValidFrom != null) {
                    if (tValidFrom.after(tNow)) {
                        return false;
                    } else {
                        if (tValidTo == null) {
                            return true;
                        } else {
                            if (tValidTo.before(tNow)) {
                                return false;
                            } else {
                                return true;
                            }
                        }
                    }
                } else {
                    if (tValidTo == null) {
                        return true;
                    } else {
                        if (tValidTo.before(tNow)) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                }
            } catch (NotFoundException e) {
                // A main process definition missing from the package makes it count as not valid
                // after the error is logged; the exception is not rethrown.
                thislog.error(e);
                return false;
            }

        } else {
            return false;
        }
    }

    /**
     * Stored flag only; nothing in this class reads it apart from its getter.
     */
    private boolean isUsedTemplate = false;

    public void setIsUsedTemplate(boolean pIsUsedTemplate) {
        this.isUsedTemplate = pIsUsedTemplate;
    }

    public boolean getIsUsedTemplate() {
        return isUsedTemplate;
    }
}
