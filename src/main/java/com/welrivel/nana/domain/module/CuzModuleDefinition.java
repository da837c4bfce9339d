package com.welrivel.nana.domain.module;

import com.welrivel.nana.domain.IRsrcBundleContainer;
import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.XMLRsrcBundleContainerImpl;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;

/**
 * Module Definition.
 */

public class CuzModuleDefinition extends PersistentObject {
    private static final NaNaLog log = NaNaLogFactory.getLog(CuzModuleDefinition.class);
    /**
     * Id
     */
    private String id = null;

    /**
     * Name(默认名称)
     */
    private String name = null;

    /**
     * default property
     */
    private boolean isDefault = false;

    public CuzModuleDefinition() {
    }

    /**
     * Get the key of this module.
     *
     * @return find key.
     */
    public String getId() {
        return this.id;
    }

    /**
     * Set the id of this module.
     *
     * @param pId the given id.
     */
    public void setId(String pId) {
        this.id = pId;
    }

    /**
     * Get the name of this module.
     *
     * @return the name of this module.
     */
    public String getName() {
        return this.name;
    }

    public static final String IRSRC_KEY_NAME = "name";
    /**
     * Obtain the name (multiple languages) of this module.
     *
     * @return the name of this module.
     * @param pLocale an instance of Locale.
     */
    public String getName(java.util.Locale pLocale) {
        // Falls back to the plain name when the localized name is null or blank.
        String tName = getBundleContainer().
                getString(IRSRC_KEY_NAME, pLocale);
        if (tName == null || tName.trim().equals("")) {
            return getName();
        }

        return tName;
    }

    /**
     * With pIsGetDefaultName false, a null or blank localized name is returned unchanged.
     */
    public String getName(java.util.Locale pLocale, boolean pIsGetDefaultName) {
        String tName = getBundleContainer().
                getString(IRSRC_KEY_NAME, pLocale);
        if (pIsGetDefaultName) {
            if (tName == null || tName.trim().equals("")) {
                return getName();
            }
        }

        return tName;
    }

    /**
     * Set the name of this module.
     *
     * @param pName the given name.
     */
    public void setName(String pName) {
        this.name = pName;
    }

    public boolean setName(java.util.Locale pLocale, String pName) {
        return getBundleContainer().
                setString(IRSRC_KEY_NAME, pLocale, pName);
    }

    /**
     * Set the default of this module.
     *
     * @param pIsDefault if the default true,else false.
     */
    public void setIsDefault(boolean pIsDefault) {
        isDefault = pIsDefault;
    }

    /**
     * Get the default property.
     *
     * @return true if default else false.
     */
    public boolean getIsDefault() {
        return this.isDefault;
    }

    private IRsrcBundleContainer bundleContainer = null;

    public IRsrcBundleContainer getBundleContainer() {
        // Built lazily from the runtime class. setBundleContainer replaces it.
        if (bundleContainer == null) {
            bundleContainer = new XMLRsrcBundleContainerImpl(this.getClass());
        }
        return bundleContainer;
    }

    /**
     * @param pBundleContainer IRsrcBundleContainer
     */
    public void setBundleContainer(IRsrcBundleContainer pBundleContainer) {
        bundleContainer = pBundleContainer;
    }

    /**
     * Never null once read through the getter. A DTO gets an ArrayList, otherwise a ManageableList
     * is created by reflection.
     */
    private Collection cuzProgramDefinitions;

    /**
     * 模組底下程式維護
     *
     * @return Collection
     */
    public Collection getCuzProgramDefinitions() {
        if (cuzProgramDefinitions == null) {
            if (super.isDto()) {
                cuzProgramDefinitions = new java.util.ArrayList();
            } else {
                try {
                    // The class is resolved by name at runtime. If it cannot be loaded or
                    // instantiated, the RuntimeException below is thrown on first access.
                    cuzProgramDefinitions = (Collection)
                                            Class.forName(
                                                    "com.welrivel.nana.persistence.collections.ManageableList")
                                            .newInstance();
                } catch (Exception e) {
                    throw new RuntimeException(
                            "Fail to initialize collection-attribute.", e);
                }
            }
        }
        return cuzProgramDefinitions;
    }

    public void setCuzProgramDefinitions(Collection pCuzProgramDefinitions) {
        this.cuzProgramDefinitions = pCuzProgramDefinitions;
    }

    /**
     * Add an instance of CuzProgramDefinition to 'CuzProgramDefinitions' (List).
     * The attribute 'CuzProgramDefinitions' must not be null after invoking this method.
     * @param pMember the member to be added.
     */
    public void addCuzProgramDefinition(CuzProgramDefinition pMember) {

        if (pMember == null) {
            throw new IllegalArgumentException(
                    "The argument 'pMember' cannot be null");
        }

        // Duplicates are found through contains, which uses the member's equals. A duplicate is
        // not added, and its containerID is left unchanged.
        if (!getCuzProgramDefinitions().contains(pMember)) {
            getCuzProgramDefinitions().add(pMember);
            // The back-reference is this module's id, not its OID. If the id is still null here,
            // the member keeps null and is not updated when the id is set later.
            pMember.setContainerID(getId());
        } else {
            String tKey = pMember.getOID();
            if (log.isDebugEnabled()) {
                log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is " + tKey);
            }
        }
    }

    /**
     * Remove an instance from 'CuzProgramDefinitions' (List).
     * The attribute 'CuzProgramDefinitions' must not be null after invoking this method.
     * @param pMember the member to be removed.
     */
    public void removeCuzProgramDefinition(CuzProgramDefinition pMember) {

        if (pMember == null) {
            throw new IllegalArgumentException(
                    "The argument 'pMember' cannot be null");
        }

        // Removal leaves the member's containerID as it was. A member that is not present is only
        // logged.
        boolean tResult = getCuzProgramDefinitions().remove(pMember);
        if (!tResult) {
            String tKeyValue = pMember.getOID();
            if (log.isDebugEnabled()) {
                log.debug("The argument 'pMember' does not exist. The key of the 'pMember' is " + tKeyValue);
            }
        }
    }

    private String containerID;

    /**
     * Get 'ContainerID'.
     * This attribute is the key of 'Container'.
     * @return 'ContainerID'.
     */
    public String getContainerID() {
        return this.containerID;
    }

    /**
     * Set 'ContainerID'.
     * This attribute is the key of 'Container'.
     * @param pContainerID 'ContainerID'.
     */
    public void setContainerID(String pContainerID) {
        this.containerID = pContainerID;
    }

    private CuzPatternDefinition container;

    /**
     * Get 'Container'.
     * @return 'Container'.
     */
    public CuzPatternDefinition getContainer() {
        return this.container;
    }

    /**
     * Set 'Container'.
     * @param pContainer 'Container'.
     */
    public void setContainer(CuzPatternDefinition pContainer) {

        // The container cannot be cleared through this setter, and containerID is not derived from
        // it.
        if (pContainer == null) {
            throw new IllegalArgumentException(
                    "The attribute 'container' cannot be null.");
        }

        container = pContainer;
    }

}
