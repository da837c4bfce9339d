/*
 * Holds a pattern's id, a plain default name, locale-specific names kept in a resource bundle
 * container, and a one-to-many collection of ModuleDefinition objects. The bundle container and
 * the module collection are both created lazily on first access. Adding a module stamps this
 * object's OID onto that module's containerOID, so the collection and the foreign key stay in
 * step; duplicates and missing members are only logged at debug level.
 */
package com.welrivel.nana.domain.module;

import com.welrivel.nana.domain.IRsrcBundleContainer;
import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.XMLRsrcBundleContainerImpl;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

public class PatternDefinition extends PersistentObject {
    private static final NaNaLog log = NaNaLogFactory.getLog(PatternDefinition.class);
    //PatternDefinition中關鍵字"名稱"Key
    public static final String IRSRC_KEY_NAME = "name";
    //PatternDefinition的Id
    private String id = null;
    //PatternDefinition的名稱
    private String name = null;
    //是否為default值
    private boolean isDefault = false;
    //PatternDefinition的 Bundle資料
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
        // Looks up the localized name under the "name" key. A null or whitespace-only result, such
        // as "  ", falls back to the plain name field.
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
        // With the flag false the bundle value is returned as is, even when it is null or blank;
        // only true applies the fallback to the plain name.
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
        // The boolean result is whatever the bundle container's setString reports; the plain name
        // field is left unchanged.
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
        //如果PatternDefinition的bundle沒資料，則要取得bundle資料
        if (this.bundleContainer == null) {
            // The container is built from the runtime class, so a subclass instance passes its own
            // class rather than PatternDefinition.
            this.bundleContainer = new XMLRsrcBundleContainerImpl(this.getClass());
        }
        return this.bundleContainer;
    }
    //10.purpose:Set the bundleContainer property.
    public void setBundleContainer(IRsrcBundleContainer pBundleContainer) {
        this.bundleContainer = pBundleContainer;
    }



    //PatternDefinition--1對多-->ModuleDefinition
    private Collection moduleDefinitions;
    /** Accesses this class as for "moduleDefinitions".
     *
     * @return This "moduleDefinitions" of this class.
     */
    public Collection getModuleDefinitions() {
        if (this.moduleDefinitions == null) {
            // A DTO gets a plain ArrayList. Otherwise the list class is loaded by name through
            // reflection, and any failure, such as a missing class or a failed instantiation,
            // becomes a RuntimeException.
            if (super.isDto()) {
                this.moduleDefinitions = new ArrayList();
            } else {
                try {
                    this.moduleDefinitions = (Collection)
                        Class.forName("com.welrivel.nana.persistence.collections.ManageableList").newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("Fail to initialize collection-attribute.", e);
                }
            }
        }
        return this.moduleDefinitions;
    }

    /** Accesses this class as for "set moduleDefinitions".
     *
     * @param pModuleDefinitions Value.
     */
    public void setModuleDefinitions(Collection pModuleDefinitions) {
        // Replaces the whole collection. Passing null makes the next getModuleDefinitions call
        // create a fresh empty one.
        this.moduleDefinitions = pModuleDefinitions;
    }

    /** Adds new "moduleDefinition".
     *
     * @param pMember Adds new "moduleDefinition".
     */
    public void addModuleDefinition(ModuleDefinition pMember) {
        if (pMember == null) {
            throw new IllegalArgumentException("The argument 'pMember' cannot be null");
        }
        // The duplicate test uses the collection's contains, and so the module's equals. A
        // duplicate leaves both the collection and the module's containerOID untouched.
        if (this.getModuleDefinitions().contains(pMember) == true) {
            String tKey = pMember.getOID();

            if (log.isDebugEnabled() == true) {
                log.debug("The argument 'pMember' is duplicate. " +
                    "The key value of 'pMember' is " + tKey);
            }
        } else {
            this.getModuleDefinitions().add(pMember);
            // Records this pattern's OID as the module's foreign key. The module's container
            // reference is not set here.
            pMember.setContainerOID(this.getOID());
        }
    }

    /** Removes "moduleDefinition".
     *
     * @param pMember Removes "moduleDefinition".
     */
    public void removeModuleDefinition(ModuleDefinition pMember) {
        if (pMember == null) {
            throw new IllegalArgumentException("The argument 'pMember' cannot be null");
        }
        // A member that is absent is only logged. A removed module keeps the containerOID it was
        // given when it was added.
        boolean tResult = this.getModuleDefinitions().remove(pMember);
        if (tResult==false) {
            String tKeyValue = pMember.getOID();

            if (log.isDebugEnabled() == true) {
                log.debug("The argument 'pMember' does not exist. " +
                    "The key of the 'pMember' is " + tKeyValue);
            }
        }
    }

}
