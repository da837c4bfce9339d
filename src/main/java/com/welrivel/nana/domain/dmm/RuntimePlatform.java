/*
 * Describes one runtime platform as a persistent object with an id, a default name and a
 * description. Names per locale are kept in a resource-bundle container that is created on first
 * use. The locale-aware name getters ask that container for the platformName key and can fall back
 * to the plain name field. Two factory methods build the default data-maintenance and form
 * platforms with fixed ids and OIDs, and instances sort by platform id.
 */
package com.welrivel.nana.domain.dmm;

import com.welrivel.nana.domain.IRsrcBundleContainer;
import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.XMLRsrcBundleContainerImpl;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;

import java.util.Locale;

/**
 * 執行平台物件. 定義每一個可執行的系統平台.
 */
public class RuntimePlatform extends PersistentObject implements Comparable {
    // -------------------------------------------------
    // Constants
    // ----------------------------------------------------------
    public static final String DEFAULT_PLATFORM_WEB_DMM_ID = "WebDataMaintainence";
    /**
     * Fixed OIDs that the factory methods below assign to the two default platforms.
     */
    public static final String DEFAULT_PLATFORM_WEB_DMM_OID = "RunTimePlatformWebDmm00000000001";
    public static final String DEFAULT_PLATFORM_WEB_FORM_ID = "WebFormApplication";
    public static final String DEFAULT_PLATFORM_WEB_FORM_OID = "RunTimePlatformWebForm0000000001";
    // ------------------------------------------------------------------
    // Default Instances:
    // ----------------------------------------------------------
    public static RuntimePlatform getDefaultDmmPlatform ( ) {
        // Each call builds a new object, so changes one caller makes do not reach other callers;
        // the name is set equal to the id.
        RuntimePlatform tPlat = new RuntimePlatform();
        tPlat.markDto();
        tPlat.setPlatformId(DEFAULT_PLATFORM_WEB_DMM_ID);
        tPlat.setPlatformName( DEFAULT_PLATFORM_WEB_DMM_ID );
        tPlat.setDescription("Runtime Platform for Data Maintainence.");
        tPlat.setOID(DEFAULT_PLATFORM_WEB_DMM_OID);
        return tPlat;
    }

    public static RuntimePlatform getDefaultFormPlatform ( ) {
        RuntimePlatform tPlat = new RuntimePlatform();
        tPlat.markDto();
        tPlat.setPlatformId(DEFAULT_PLATFORM_WEB_FORM_ID);
        tPlat.setPlatformName(DEFAULT_PLATFORM_WEB_FORM_ID);
        tPlat.setDescription("Runtime Platform for Form in Process Engine.");
        tPlat.setOID(
            DEFAULT_PLATFORM_WEB_FORM_OID);
        return tPlat;
    }
    // -------------------------------------------------
    // Non-Static Fields
    // ----------------------------------------------------------
    /**
     * 資源檔容器
     */
    private IRsrcBundleContainer bundleContainer = null;
    /**
     * 執行平台的描述
     */
    private String description;
    /**
     * 執行平台的id
     */
    private String platformId;
    /**
     * 執行平台的名稱
     */
    private String platformName;

    public RuntimePlatform ( ) {
    }

    /**
     * Built lazily from the runtime class, so a subclass instance gets a container for the
     * subclass; setBundleContainer can supply one beforehand.
     */
    public IRsrcBundleContainer getBundleContainer ( ) {
        if (this.bundleContainer == null) {
            this.bundleContainer = new XMLRsrcBundleContainerImpl(this.getClass());
        }
        return this.bundleContainer;
    }

    /**
     * 執行平台的描述
     * @return desc
     */
    public String getDescription ( ) {
        return this.description;
    }
    /**
     * 執行平台的id
     * @return id
     */
    public String getPlatformId ( ) {
        return this.platformId;
    }

    /**
     * 執行平台的名稱
     * @return PlatformName
     */
    public String getPlatformName ( ) {
        return this.platformName;
    }

    /**
     * 根據某一國別, 取得其平台名稱, 如無該國別的名稱, 則傳回既設定的平台名稱
     * @return PlatformName
     */
    public String getPlatformName (Locale pLocale) {
        // Whitespace-only results count as missing: an entry of "  " falls back to the name field,
        // while " Web " is returned untrimmed.
        String tName = this.getBundleContainer().getString(
            "platformName", pLocale);
        if (tName == null || tName.trim().equals("")) {
            return this.getPlatformName();
        } else {
            return tName;
        }

    }

    /**
     * 根據某一國別, 取得其平台名稱
     * @param pLocale 國別的代碼
     * @param isUseDefaultName 如果沒有, 就取得既設定的平台名稱
     * @return PlatformName
     */
    public String getPlatformName (Locale pLocale, boolean isUseDefaultName) {
        // With isUseDefaultName false the container's answer is returned as is, even null or
        // blank; with true this behaves like the one-argument form.
        String tName = this.getBundleContainer().getString(
            "platformName", pLocale);
        if (!isUseDefaultName) {
            // 直接傳回該字串, 就算空, 也傳回該字串
            return tName;
        } else {
            // 如果沒有指定國別字串, 就取得既設定的平台名稱
            if (tName == null || tName.trim().equals("")) {
                return this.getPlatformName();
            } else {
                return tName;
            }
        }
    }

    /**
     * 設定資源Bundle容器
     * @param pBundleContainer the bundleContainer to set
     */
    public void setBundleContainer (IRsrcBundleContainer pBundleContainer) {
        // Replacing the container loses access to locale names stored in the old one.
        this.bundleContainer = pBundleContainer;
    }

    /**
     * 執行平台的描述
     * @param pDescription desc
     */
    public void setDescription (String pDescription) {
        // 最多只能存入 500 字元
        if (pDescription != null && pDescription.length() > 500) {
            // A 600-character description is stored as its first 500 characters; null stays null.
            pDescription = pDescription.substring(0, 500);
        }
        this.description = pDescription;
    }

    /**
     * 執行平台的id
     * @param pPlatformId id
     */
    public void setPlatformId (String pPlatformId) {
        this.platformId = pPlatformId;
    }

    /**
     * 設定某一國別的平台名稱
     * @param pLocale
     * @param pName
     * @return
     */
    public boolean setPlatformName (Locale pLocale, String pName) {
        // Writes only the locale entry through the container and returns its result; the fallback
        // name field is left unchanged.
        return this.getBundleContainer().setString("platformName", pLocale,
            pName);
    }

    /**
     * 執行平台的名稱
     * @param pPlatformName
     */
    public void setPlatformName (String pPlatformName) {
        this.platformName = pPlatformName;
    }

    /* 覆寫基礎類別的方法. */
    @Override
    public String toString ( ) {
        // Uses the simple class name, so the default form platform prints as
        // RuntimePlatform:WebFormApplication WebFormApplication.
        StringBuilder tMsg = new StringBuilder(this.getClass().getSimpleName()).append(':');
        tMsg.append(this.getPlatformId()).append(' ').append(
            this.getPlatformName());
        return tMsg.toString();
    }

    // ------------------------------------------------------------------
    // From Interface: Comparable
    // --------------------------------------------------------------------
    /**
     * Comparable 的實現, 用以比較該物件與另一個同類別物件之間大小.
     * @param pO
     * @return 負整數,0,整數,以表現這個物件小於、等於或大於指定的物件
     */
    @Override
    public int compareTo (Object pO) {
        // Two platforms compare by platformId alone, so equal ids with different names compare as
        // 0.
        if (pO instanceof RuntimePlatform) {
            return StaticHelper.compareString(this.platformId,
                ((RuntimePlatform) pO).platformId);
        }
        // 表不為真正物件, 的確是 null 物件與本物件的大小
        if (pO == null) {
            return -1;
        }
        // 不為同類別, 就以類別名稱進行比較. 該名稱為不重複
        return StaticHelper.compareString(
            this.getClass().getName(),
            pO.getClass().getName());
    }
}
