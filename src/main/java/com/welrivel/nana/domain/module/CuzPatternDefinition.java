package com.welrivel.nana.domain.module;

import com.welrivel.nana.domain.IRsrcBundleContainer;
import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.XMLRsrcBundleContainerImpl;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;

/**
 * 模組選單維護檔
 */

public class CuzPatternDefinition extends PersistentObject implements
        Cloneable {
    private static final NaNaLog log = NaNaLogFactory.getLog(CuzPatternDefinition.class);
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

    public CuzPatternDefinition() {
    }

    /**
     * Get the key of this pattern.
     *
     * @return find key.
     */
    public String getId() {
        return this.id;
    }

    /**
     * Set the id of this pattern.
     *
     * @param pId the given id.
     */
    public void setId(String pId) {
        this.id = pId;
    }

    /**
     * Get the name of this pattern.
     *
     * @return the name of this pattern.
     */
    public String getName() {
        return this.name;
    }

    public static final String IRSRC_KEY_NAME = "name";

    /**
     * Obtain the name (multiple languages) of this pattern.
     *
     * @return the name of this pattern.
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
     * Set the name of this pattern.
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

    public void setIsDefault(boolean pIsDefault) {
        isDefault = pIsDefault;
    }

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


    private Collection cuzModuleDefinitions;

    /**
     * 模組檔維護
     *
     * @return Collection
     */
    public Collection getCuzModuleDefinitions() {
        // Never null once read through the getter. A DTO gets an ArrayList, otherwise a
        // ManageableList is created by reflection, and any failure surfaces as a RuntimeException.
        if (cuzModuleDefinitions == null) {
            if (super.isDto()) {
                cuzModuleDefinitions = new java.util.ArrayList();
            } else {
                try {
                    cuzModuleDefinitions = (Collection)
                            Class.forName(
                                    "com.welrivel.nana.persistence.collections.ManageableList")
                            .newInstance();
                } catch (Exception e) {
                    throw new RuntimeException(
                            "Fail to initialize collection-attribute.", e);
                }
            }
        }
        return cuzModuleDefinitions;
    }

    public void setCuzModuleDefinitions(Collection pCuzModuleDefinitions) {
        this.cuzModuleDefinitions = pCuzModuleDefinitions;
    }

    /**
     * Add an instance of CuzModuleDefinition to 'CuzModuleDefinitions' (List).
     * The attribute 'CuzModuleDefinitions' must not be null after invoking this method.
     * @param pMember the member to be added.
     */
    public void addCuzModuleDefinition(CuzModuleDefinition pMember) {

        if (pMember == null) {
            throw new IllegalArgumentException(
                    "The argument 'pMember' cannot be null");
        }

        // Duplicates are found through the member's equals. A duplicate is only logged and keeps
        // its containerID.
        if (!getCuzModuleDefinitions().contains(pMember)) {
            getCuzModuleDefinitions().add(pMember);
            // A module added while this pattern's id is null gets a null containerID, and it is
            // not updated when the id is set later.
            pMember.setContainerID(getId());
        } else {
            String tKey = pMember.getOID();
            if (log.isDebugEnabled()) {
                log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is " + tKey);
            }
        }
    }

    /**
     * Remove an instance from 'CuzModuleDefinitions' (List).
     * The attribute 'CuzModuleDefinitions' must not be null after invoking this method.
     * @param pMember the member to be removed.
     */
    public void removeCuzModuleDefinition(CuzModuleDefinition pMember) {

        if (pMember == null) {
            throw new IllegalArgumentException(
                    "The argument 'pMember' cannot be null");
        }

        // Removal does not reset the removed module's containerID.
        boolean tResult = getCuzModuleDefinitions().remove(pMember);
        if (!tResult) {
            String tKeyValue = pMember.getOID();
            if (log.isDebugEnabled()) {
                log.debug("The argument 'pMember' does not exist. The key of the 'pMember' is " + tKeyValue);
            }
        }
    }

    /**
     * Delegates to PersistentObject.clone. No field here is copied separately, so whether
     * cuzModuleDefinitions and bundleContainer are shared with the copy depends on that call.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    private String ownerOID = null;

    /**
     * @return String
     */
    public String getOwnerOID() {
        return ownerOID;
    }

    /**
     * @param ownerOID String
     */
    public void setOwnerOID(String ownerOID) {
        this.ownerOID = ownerOID;
    }

}
