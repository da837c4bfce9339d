package com.welrivel.nana.domain.module;

import com.welrivel.nana.domain.IRsrcBundleContainer;
import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.XMLRsrcBundleContainerImpl;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

/** ModuleDefinition class.
 *
 *
 */
public class ModuleDefinition extends PersistentObject {
    private static final NaNaLog log = NaNaLogFactory.getLog(ModuleDefinition.class);
    //ModuleDefinition中關鍵字"名稱"Key
    public static final String IRSRC_KEY_NAME = "name";
    //ModuleDefinition的Id
    private String id = null;
    //ModuleDefinition的名稱
    private String name = null;
    //是否為default值
    private boolean isDefault = false;
    //ModuleDefinition的 Bundle資料
    private IRsrcBundleContainer bundleContainer = null;
    /** Gets the id property.
     *
     * @return id property
     */
    public String getId() {
        return this.id;
    }
    public void setId(String pId) {
        this.id = pId;
    }

    /** Gets the name property.
     *
     * @return name property
     */
    public String getName() {
        return this.name;
    }
    /**
     * 傳入Locale取得目前的name
     * @param pLocale Locale
     * @return String
     */
    public String getName(Locale pLocale) {
        // Falls back to the plain name when the bundle entry for this locale is null or whitespace
        // only. The result can still be null or blank if the plain name is.
        String tName = this.getBundleContainer().getString(IRSRC_KEY_NAME, pLocale);
        if (tName==null || tName.trim().equals("")) {
            tName = this.getName();
        }
        return tName;
    }
    /**
     * 傳入Locale，取得name
     * @param pLocale Locale
     * @param pIsGetDefaultName boolean
     * @return String
     */
    public String getName(Locale pLocale, boolean pIsGetDefaultName) {
        String tName = this.getBundleContainer().getString(IRSRC_KEY_NAME, pLocale);
        // With pIsGetDefaultName false, the bundle value is returned as stored and may be null or
        // blank. There is no fallback on this path.
        if (pIsGetDefaultName==false) {
            return tName;
        }
        if (tName==null || tName.trim().equals("")) {
            tName = this.getName();
        }
        return tName;
    }
    public void setName(String pName) {
        this.name = pName;
    }
    public boolean setName(Locale pLocale, String pName) {
        // Writes only the localized entry in the bundle container and leaves the plain name field
        // unchanged. The return value is whatever the container reports.
        return this.getBundleContainer().setString(IRSRC_KEY_NAME, pLocale, pName);
    }

    /** Sets the isDefault property.
     *
     * @param pIsDefault boolean
     */
    public void setIsDefault(boolean pIsDefault) {//9
        this.isDefault = pIsDefault;
    }
    public boolean getIsDefault() {//10
        return this.isDefault;
    }

    //9.purpose:Get the bundleContainer property. If null, initialize bundleContainer.
    public IRsrcBundleContainer getBundleContainer() {
        //如果ModuleDefinition的bundle沒資料，則要取得bundle資料
        if (this.bundleContainer == null) {
            // Created lazily and bound to the runtime class. A null passed to setBundleContainer
            // makes the next call build a fresh container.
            this.bundleContainer = new XMLRsrcBundleContainerImpl(this.getClass());
        }
        return this.bundleContainer;
    }
    //10.purpose:Set the bundleContainer property.
    public void setBundleContainer(IRsrcBundleContainer pBundleContainer) {
        this.bundleContainer = pBundleContainer;
    }


    //ModuleDefinition--1對多-->ProgramDefinition
    private Collection programDefinitions;
    /** Accesses this class as for "programDefinitions".
     *
     * @return This "programDefinitions" of this class.
     */
    public Collection getProgramDefinitions() {
        // Built lazily. A DTO gets a plain ArrayList, and a persistent instance gets
        // ManageableList loaded by class name. Any reflection failure is rethrown unchecked, so
        // callers get a RuntimeException rather than null.
        if (this.programDefinitions == null) {
            if (super.isDto()) {
                this.programDefinitions = new ArrayList();
            } else {
                try {
                    this.programDefinitions = (Collection)
                        Class.forName("com.welrivel.nana.persistence.collections.ManageableList").newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("Fail to initialize collection-attribute.", e);
                }
            }
        }
        return this.programDefinitions;
    }

    /** Accesses this class as for "set programDefinitions".
     *
     * @param pProgramDefinitions Value.
     */
    public void setProgramDefinitions(Collection pProgramDefinitions) {
        this.programDefinitions = pProgramDefinitions;
    }

    /** Adds new "programDefinition".
     *
     * @param pMember Adds new "programDefinition".
     */
    public void addProgramDefinition(ProgramDefinition pMember) {
        if (pMember == null) {
            throw new IllegalArgumentException("The argument 'pMember' cannot be null");
        }
        // Duplicates are detected through the collection's contains, so they follow
        // ProgramDefinition's equals. A duplicate is only logged at debug level; it is not added
        // again and its containerOID is not touched.
        if (this.getProgramDefinitions().contains(pMember) == true) {
            String tKey = pMember.getOID();

            if (log.isDebugEnabled() == true) {
                log.debug("The argument 'pMember' is duplicate. " +
                    "The key value of 'pMember' is " + tKey);
            }
        } else {
            this.getProgramDefinitions().add(pMember);
            // Only the member's containerOID is linked here; its container object reference is
            // left as it was.
            pMember.setContainerOID(this.getOID());
        }
    }

    /** Removes "programDefinition".
     *
     * @param pMember Removes "programDefinition".
     */
    public void removeProgramDefinition(ProgramDefinition pMember) {
        if (pMember == null) {
            throw new IllegalArgumentException("The argument 'pMember' cannot be null");
        }
        // Removing a member that is not present is not an error; it is only logged at debug level.
        boolean tResult = this.getProgramDefinitions().remove(pMember);
        if (tResult==false) {
            String tKeyValue = pMember.getOID();

            if (log.isDebugEnabled() == true) {
                log.debug("The argument 'pMember' does not exist. " +
                    "The key of the 'pMember' is " + tKeyValue);
            }
        }
    }

//DOC START
    /** Foreign Key:PatternDefinition.OID. */
    private String containerOID;

    /** Accesses what is the attribute-property of this class as for "containerOID".
     *
     * @return Property "containerOID" of this class.
     */
    public String getContainerOID() {
        return this.containerOID;
    }

    /** Set what is the attribute-property of this class as for "containerOID".
     *
     * @param pContainerOID Property "containerOID" of this class.
     */
    public void setContainerOID(String pContainerOID) {
        this.containerOID = pContainerOID;
    }
//DOC END

    //PatternDefinition.OID 參考值
    private PatternDefinition container;
    /**
     * PatternDefinition
     * @return PatternDefinition
     */
    public PatternDefinition getContainer() {
        return this.container;
    }

    /**
     * 設定PatternDefinition值
     * @param pContainer PatternDefinition
     */
    public void setContainer(PatternDefinition pContainer) {
        // Unlike ProgramDefinition.setContainer, null is accepted here, so the reference can be
        // cleared. containerOID is a separate field and is not updated.
        this.container = pContainer;
    }

}
