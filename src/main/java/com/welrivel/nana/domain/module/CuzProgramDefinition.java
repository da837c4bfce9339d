package com.welrivel.nana.domain.module;

import com.welrivel.nana.domain.IRsrcBundleContainer;
import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.XMLRsrcBundleContainerImpl;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;

/**
 * 制作動態Program
 */

public class CuzProgramDefinition extends PersistentObject {
    private static final NaNaLog log = NaNaLogFactory.getLog(CuzProgramDefinition.class);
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

    public CuzProgramDefinition() {
    }

    /**
     * Get the key of this program.
     *
     * @return find key.
     */
    public String getId() {
        return this.id;
    }

    /**
     * Set the id of this program.
     *
     * @param pId the given id.
     */
    public void setId(String pId) {
        this.id = pId;
    }

    /**
     * Get the name of this program.
     *
     * @return the name of this program.
     */
    public String getName() {
        return this.name;
    }

    public static final String IRSRC_KEY_NAME = "name";

    /**
     * Obtain the name (multiple languages) of this program.
     *
     * @return the name of this program.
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
     * Set the name of this program.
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


    /*
     內容為連結的字串名稱。
     */
    private String linkUrl = null;

    /**
     * @return String
     */
    public String getLinkUrl() {
        return linkUrl;
    }

    /**
     *
     * @param linkUrl String
     */
    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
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

    private CuzModuleDefinition container;

    /**
     * Get 'Container'.
     * @return 'Container'.
     */
    public CuzModuleDefinition getContainer() {
        return this.container;
    }

    /**
     * Set 'Container'.
     * @param pContainer 'Container'.
     */
    public void setContainer(CuzModuleDefinition pContainer) {

        // The container cannot be cleared through this setter, and containerID is not derived from
        // it.
        if (pContainer == null) {
            throw new IllegalArgumentException(
                    "The attribute 'container' cannot be null.");
        }

        this.container = pContainer;
    }

    /**
     * A bit set. Bit 0 (OPENWIN_TYPE) marks opening in a new window. The default 0 has no bits
     * set.
     */
    private int urlType = 0;
    /**
     * @return int
     */
    public int getUrlType() {
        return this.urlType;
    }

    /**
     * @param pUrlType int
     */
    public void setUrlType(int pUrlType) {
        this.urlType = pUrlType;
    }

    /**
     * OPEN_WIN
     */
    public static final int OPENWIN_TYPE = 1;

    public void setOpenWin(boolean pNewValue) {
        // Only bit 0 is changed, apart from the sign bit. For example, 6 with true gives 7, 7 with
        // false gives 6, and -1 with false gives 0x7ffffffe.
        int tNewValue = getUrlType();

        if (pNewValue) {
            tNewValue = getUrlType() | OPENWIN_TYPE;
        }
        else {
            // clears the OPENWIN_TYPE bit and the sign bit
            tNewValue = getUrlType() & 0x7ffffffe;
        }

        setUrlType(tNewValue);
    }

    /**
     * 判斷該功能是否開啟一個新網頁方式
     *
     * @param pUrlType int
     * @return boolean
     */
    public static boolean isOpenWin(int pUrlType) {

        boolean tResult = false;

        // Only bit 0 is tested, so 5 gives true and 4 gives false.
        if ( (pUrlType & OPENWIN_TYPE) == OPENWIN_TYPE) {
            tResult = true;
        }

        return tResult;
    }

    private String ownerOID;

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

    private User user;

    /**
     * @return User
     */
    public User getUser() {
        return user;
    }

    /**
     * @param user User
     */
    public void setUser(User user) {
        this.user = user;
    }

    private Collection cuzProgramRefProcesses;

    /**
     * @return Collection
     */
    public Collection getCuzProgramRefProcesses() {
        // Never null once read through the getter. A DTO gets an ArrayList, otherwise a
        // ManageableList is created by reflection, and any failure surfaces as a RuntimeException.
        if (cuzProgramRefProcesses == null) {
            if (super.isDto()) {
                cuzProgramRefProcesses = new java.util.ArrayList();
            } else {
                try {
                    cuzProgramRefProcesses = (Collection)
                                             Class.forName(
                                                     "com.welrivel.nana.persistence.collections.ManageableList")
                                             .newInstance();
                } catch (Exception e) {
                    throw new RuntimeException(
                            "Fail to initialize collection-attribute.", e);
                }
            }
        }
        return cuzProgramRefProcesses;
    }

    public void setCuzProgramRefProcesses(Collection pCuzProgramRefProcess) {
        this.cuzProgramRefProcesses = pCuzProgramRefProcess;
    }

    /**
     * Add an instance of CuzProgramRefProcess to 'CuzProgramRefProcesses' (List).
     * The attribute 'CuzProgramRefProcesses' must not be null after invoking this method.
     * @param pMember the member to be added.
     */
    public void addCuzProgramRefProcesse(CuzProgramRefProcess pMember) {

        if (pMember == null) {
            throw new IllegalArgumentException(
                    "The argument 'pMember' cannot be null");
        }

        // Duplicates are found through the member's equals. A duplicate is only logged and its
        // cuzProgramId is left unchanged.
        if (!getCuzProgramRefProcesses().contains(pMember)) {
            getCuzProgramRefProcesses().add(pMember);
            // The back-reference is this program's id. A null id here leaves the member with null,
            // and it is not updated when the id is set later.
            pMember.setCuzProgramId(getId());
        } else {
            String tKey = pMember.getOID();
            if (log.isDebugEnabled()) {
                log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is " + tKey);
            }
        }
    }

    /**
     * Remove an instance from 'CuzProgramRefProcesses' (List).
     * The attribute 'CuzProgramRefProcesses' must not be null after invoking this method.
     * @param pMember the member to be removed.
     */
    public void removeCuzProgramRefProcesse(CuzProgramRefProcess pMember) {

        if (pMember == null) {
            throw new IllegalArgumentException(
                    "The argument 'pMember' cannot be null");
        }

        // Removal does not reset the removed member's cuzProgramId. A member that is not present
        // is only logged.
        boolean tResult = getCuzProgramRefProcesses().remove(pMember);
        if (!tResult) {
            String tKeyValue = pMember.getOID();
            if (log.isDebugEnabled()) {
                log.debug("The argument 'pMember' does not exist. The key of the 'pMember' is " + tKeyValue);
            }
        }
    }

}
