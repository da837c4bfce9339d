package com.welrivel.nana.domain.module;

import com.welrivel.nana.domain.IRsrcBundleContainer;
import com.welrivel.nana.domain.NotFoundException;
import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.XMLRsrcBundleContainerImpl;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

/**
 * Middle of the module tree. It belongs to one ModuleDefinition through containerOID and
 * container, owns ProgramAccessRight entries, and carries linkUrl plus a urlType bit mask.
 */
public class ProgramDefinition extends PersistentObject {
    private static final NaNaLog log = NaNaLogFactory.getLog(ProgramDefinition.class);

    //ProgramDefinition中關鍵字"名稱"Key
    public static final String IRSRC_KEY_NAME = "name";
    //ProgramDefinition的Id
    private String id = null;
    //ProgramDefinition的名稱
    private String name = null;
    //是否為default值
    private boolean isDefault = false;
    //ProgramDefinition的 Bundle資料
    private IRsrcBundleContainer bundleContainer = null;
    //ProgramDefinition 的連結名稱
    private String linkUrl = null;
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
        // The localized name falls back to the plain name when the bundle entry is null or
        // whitespace only.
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
        if (pIsGetDefaultName==false) {
            // No fallback on this path; the raw bundle value may be null or blank.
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
        // Updates only the bundle entry; the plain name field is untouched.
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
        //如果ProgramDefinition的bundle沒資料，則要取得bundle資料
        if (this.bundleContainer == null) {
            // Lazily built and bound to the runtime class. A null from setBundleContainer makes
            // the next access create a new one.
            this.bundleContainer = new XMLRsrcBundleContainerImpl(this.getClass());
        }
        return this.bundleContainer;
    }
    //10.purpose:Set the bundleContainer property.
    public void setBundleContainer(IRsrcBundleContainer pBundleContainer) {
        this.bundleContainer = pBundleContainer;
    }
    //12.purpose:Get the linkUrl property.
    public String getLinkUrl() {
        return this.linkUrl;
    }
    //13.purpose:Set the linkUrl property.
    public void setLinkUrl(String pLinkUrl) {
        this.linkUrl = pLinkUrl;
    }
//DOC START
    /** Foreign Key:ModuleDefinition.OID. */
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

    //ModuleDefinition.OID 參考值
    private ModuleDefinition container;
    /**
     * ModuleDefinition
     * @return ModuleDefinition
     */
    public ModuleDefinition getContainer() {
        return this.container;
    }

    /**
     * 設定ModuleDefinition值
     * @param pContainer ModuleDefinition
     */
    public void setContainer(ModuleDefinition pContainer) {
        // Null is rejected, unlike ModuleDefinition.setContainer. containerOID is a separate
        // field; ModuleDefinition.addProgramDefinition sets it, and this setter does not.
        if(pContainer==null){
            throw new IllegalArgumentException("The attribute 'container' cannot be null.");
        }
        this.container = pContainer;
    }

    //ProgramDefinition--1對多-->ProgramAccessRight
    private Collection programAccessRights;
    /** Accesses this class as for "programAccessRights".
     *
     * @return This "programAccessRights" of this class.
     */
    public Collection getProgramAccessRights() {
        // DTOs get an ArrayList, and persistent instances load ManageableList reflectively.
        // Failures are rethrown as RuntimeException.
        if (this.programAccessRights == null) {
            if (super.isDto()) {
                this.programAccessRights = new ArrayList();
            } else {
                try {
                    this.programAccessRights = (Collection)
                        Class.forName("com.welrivel.nana.persistence.collections.ManageableList").newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("Fail to initialize collection-attribute.", e);
                }
            }
        }
        return this.programAccessRights;
    }

    /** Accesses this class as for "set programAccessRights".
     *
     * @param pProgramAccessRights Value.
     */
    public void setProgramAccessRights(Collection pProgramAccessRights) {
        this.programAccessRights = pProgramAccessRights;
    }

    /** Adds new "programAccessRight".
     *
     * @param pMember Adds new "programAccessRight".
     */
    public void addProgramAccessRight(ProgramAccessRight pMember) {
        if (pMember == null) {
            throw new IllegalArgumentException("The argument 'pMember' cannot be null");
        }
        // The duplicate check uses contains, so it follows ProgramAccessRight's equals. A
        // duplicate is only logged and is not relinked.
        if (this.getProgramAccessRights().contains(pMember) == true) {
            String tKey = pMember.getOID();

            if (log.isDebugEnabled() == true) {
                log.debug("The argument 'pMember' is duplicate. " +
                    "The key value of 'pMember' is " + tKey);
            }
        } else {
            this.getProgramAccessRights().add(pMember);
            // Sets only the right's containerOID, after the right is stored; its container object
            // is not assigned here.
            pMember.setContainerOID(this.getOID());
        }
    }

    /** Removes "programAccessRight".
     *
     * @param pMember Removes "programAccessRight".
     */
    public void removeProgramAccessRight(ProgramAccessRight pMember) {
        if (pMember == null) {
            throw new IllegalArgumentException("The argument 'pMember' cannot be null");
        }
        // Absent members are tolerated and only logged at debug level.
        boolean tResult = this.getProgramAccessRights().remove(pMember);
        if (tResult==false) {
            String tKeyValue = pMember.getOID();

            if (log.isDebugEnabled() == true) {
                log.debug("The argument 'pMember' does not exist. " +
                    "The key of the 'pMember' is " + tKeyValue);
            }
        }
    }
//DOC START
    /** Find the one of programAccessRights.
     *
     * @param pOID programAccessRight's PK.
     * @return one of programAccessRights. When cannot find. Throws NotFoundException.
     */
    public ProgramAccessRight findProgramAccessRight(String pOID)
    throws NotFoundException {
        // The key must be exactly 32 characters. Anything else is rejected before searching, so a
        // short or padded key throws IllegalArgumentException rather than NotFoundException.
        if (pOID == null || pOID.length() != 32) {
            throw new IllegalArgumentException(
                "The argument 'pOID' cannot be null and its length must be 32.");
        }

        Iterator tIterProgramAccessRights = this.getProgramAccessRights().iterator();
        ProgramAccessRight tProgramAccessRight = null;
        boolean isFound = false;
        // Linear scan in collection order. The first right whose OID equals pOID wins, and rights
        // with a null OID never match.
        while (tIterProgramAccessRights.hasNext()) {
            tProgramAccessRight = (ProgramAccessRight)tIterProgramAccessRights.next();
            if (pOID.equals(tProgramAccessRight.getOID())) {
                isFound = true;
                break;
            }
        }

        // The flag decides the outcome, not tProgramAccessRight, because the variable still holds
        // the last element visited when nothing matched.
        if (!isFound) {
            throw new NotFoundException("Cannot not find ProgramAccessRight. OID = " + pOID);
        }

        return tProgramAccessRight;
    }
//DOC END



//DOC START
    /** 開新視窗.
     */
    private int urlType = 0x00;

    /** Accesses what is the attribute-property of this class as for "urlType".
     *
     * @return Property "urlType" of this class.
     */
    public int getUrlType() {
        // urlType starts at 0, so OPENWIN is off until setOpenWin(true) is called.
        return this.urlType;
    }

    /** Set what is the attribute-property of this class as for "urlType".
     *
     * @param pUrlType Property "urlType" of this class.
     */
    public void setUrlType(int pUrlType) {
        // Stored without checks. Bits other than OPENWIN_TYPE are kept and ignored by isOpenWin.
        this.urlType = pUrlType;
    }

    /** 開新視窗. */
    public final static int OPENWIN_TYPE = 0x01;

    /** Accesses in this class as for OpenWin Types.
     *  Accesses what is the attribute-property of this class as for "openWin".
     *
     * @param pNewValue if true, will set(enable) the other, else unset(disable) it.
     */
    public void setOpenWin(boolean pNewValue) {
        int tNewValue = this.getUrlType();
        if (pNewValue == true) {
            // Example: urlType 0 becomes 1; clearing it again gives 1 & ~1 & 0x7fffffff = 0. Other
            // bits survive both paths.
            tNewValue = tNewValue | OPENWIN_TYPE;
        } else {
            // clearing the flag also clears the sign bit
            tNewValue = tNewValue & (~(OPENWIN_TYPE) & Integer.MAX_VALUE);
        }

        this.setUrlType(tNewValue);
    }

    /** Compares the value of OPENWIN TYPE with value of "pUrlType" and returns the result.
     *
     * @param pUrlType target for comparison.
     * @return if OPENWIN TYPE == value of "pUrlType", returns TRUE, else FALSE.
     */
    public static boolean isOpenWin(int pUrlType) {
        // Static helper on a raw value with no instance form, so callers pass getUrlType().
        // Example: 3 returns true, 2 returns false.
        return ((pUrlType & OPENWIN_TYPE) == OPENWIN_TYPE);
    }

//DOC END
}
