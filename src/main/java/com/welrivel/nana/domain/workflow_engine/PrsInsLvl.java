/*
 * Builds and describes process-instance priority levels, each with a numeric value, a plain name
 * and description, and per-locale names and descriptions kept in a lazily created resource bundle
 * container. The static factories build the three default levels: high (25), normal (50) and low
 * (75). Each carries a fixed OID and English and Simplified Chinese names. Instances order by
 * lvlValue ascending, so the high level sorts before normal and normal before low. The localized
 * getters fall back to the plain fields when asked to and the bundle has no usable text.
 */
package com.welrivel.nana.domain.workflow_engine;

import com.welrivel.nana.domain.IRsrcBundleContainer;
import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.XMLRsrcBundleContainerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PrsInsLvl extends PersistentObject
    implements Comparable {

    /**
     * Fixed OIDs for the three default levels, assigned in the private factories below.
     */
    public static final String DEFAULT_LEVEL_OID_HIGH = "DEFAULT_INS_LEVEL0000000LEVEL001";
    public static final String DEFAULT_LEVEL_OID_NORMAL = "DEFAULT_INS_LEVEL0000000LEVEL002";
    public static final String DEFAULT_LEVEL_OID_LOW = "DEFAULT_INS_LEVEL0000000LEVEL003";

    public static final String IRSRC_KEY_NAME = "lvlName";
    public static final String IRSRC_KEY_DESCRIPTION = "description";

    private int lvlValue;

    private String lvlName;

    private String description;

    private IRsrcBundleContainer bundleContainer = null;

    public PrsInsLvl() {
        super();
    }

    public static PrsInsLvl getDefaultLvl()
    {
        return getNormalLvl();
    }
    
    /**
     * Returns a new list of three new instances, in the order high, normal, low.
     */
    public static List getDefaultLvls()
    {
        List tList = new ArrayList();
        
        tList.add(getHighLvl());
        tList.add(getNormalLvl());
        tList.add(getLowLvl());
        
        return tList;
    }

    private static PrsInsLvl getNormalLvl() {
        PrsInsLvl tLvl = new PrsInsLvl();
        tLvl.markDto();
        tLvl.setOID(DEFAULT_LEVEL_OID_NORMAL);
        // Lower value means higher priority: 25 for high, 50 for normal, 75 for low, which matches
        // compareTo's ascending order.
        tLvl.setLvlValue(50);
        tLvl.setLvlName("一般");
        tLvl.setDescription("一般");
        tLvl.setName(Locale.SIMPLIFIED_CHINESE, "一般");
        tLvl.setName(Locale.US, "Normal");
        return tLvl;
    }

    private static PrsInsLvl getHighLvl() {
        PrsInsLvl tLvl = new PrsInsLvl();
        tLvl.markDto();
        tLvl.setOID(DEFAULT_LEVEL_OID_HIGH);
        tLvl.setLvlValue(25);
        tLvl.setLvlName("緊急");
        tLvl.setDescription("緊急");
        tLvl.setName(Locale.SIMPLIFIED_CHINESE, "紧急");
        tLvl.setName(Locale.US, "Emergency");
        return tLvl;
    }

    private static PrsInsLvl getLowLvl() {
        PrsInsLvl tLvl = new PrsInsLvl();
        tLvl.markDto();
        tLvl.setOID(DEFAULT_LEVEL_OID_LOW);
        tLvl.setLvlValue(75);
        tLvl.setLvlName("低");
        tLvl.setDescription("低");
        tLvl.setName(Locale.SIMPLIFIED_CHINESE, "低");
        tLvl.setName(Locale.US, "Low");
        return tLvl;
    }

    // Attribute: LvlValue
    public int getLvlValue() {
        return lvlValue;
    }
    
    public void setLvlValue(int pLevel) {
        lvlValue = pLevel;
    }

    // Attribute:LvlName
    public String getLvlName() {
        return lvlName;
    }
    
    public void setLvlName(String pLvlName) {
        this.lvlName = pLvlName;
    }
    
    // Attribute:Description
    public String getDescription() {
        return description;
    }
    
    public void setDescription(String pDescription) {
        // Strings over 500 characters are cut to their first 499. A 600-character description
        // keeps 499 characters, while one of exactly 500 is stored unchanged. Null passes through
        // as is.
        if (pDescription != null && pDescription.length() > 500) {
            pDescription = pDescription.substring(0, 499);
        }
        this.description = pDescription;
    }

    /**
     * Writes to the bundle container under IRSRC_KEY_NAME, creating the container on first use,
     * and returns the container's result.
     */
    public boolean setName(Locale pLocale, String pName) {
        return getBundleContainer().setString(IRSRC_KEY_NAME, pLocale, pName);
    }
    
    public boolean setDescription(Locale pLocale, String pName) {
        return getBundleContainer().setString(IRSRC_KEY_DESCRIPTION, pLocale, pName);
    }    
    
    public String getName(Locale pLocale, boolean pIsUseDefault) {
        String tName = getBundleContainer().getString(IRSRC_KEY_NAME, pLocale);
        // With pIsUseDefault false, the bundle's value is returned as is, even if null.
        if (!pIsUseDefault) {
            return tName;
        }
        // A null or whitespace-only bundle name falls back to lvlName. For example, a locale that
        // was never set returns the plain name.
        if (tName == null || tName.trim().equals("")) {
            return getLvlName();
        }
        return tName;
    }
    
    public String getDescription(Locale pLocale, boolean pIsUseDefault) {
        String tName = getBundleContainer().getString(IRSRC_KEY_DESCRIPTION, pLocale);
        if (!pIsUseDefault) {
            return tName;
        }
        if (tName == null || tName.trim().equals("")) {
            return getDescription();
        }
        return tName;
    }    
    
    /**
     * The container is created on first access from this class and kept. setBundleContainer can
     * replace it, and later localized reads and writes then go to the new one.
     */
    public IRsrcBundleContainer getBundleContainer() {
        if (bundleContainer == null) {
            bundleContainer = new XMLRsrcBundleContainerImpl(getClass());
        }
        return bundleContainer;
    }
    
    public void setBundleContainer(IRsrcBundleContainer pBundleContainer) {
        this.bundleContainer = pBundleContainer;
    }
    
    /**
     * Any argument that is not a PrsInsLvl, null included, compares as -1.
     */
    public int compareTo(Object pO) {
        if (pO instanceof PrsInsLvl) {
            // Returns 0 when the superclass equality holds. Otherwise the lvlValue values decide,
            // so two distinct levels with equal values also give 0. For example, 25 against 50
            // gives -1.
            if (!super.equals(pO))
                return (getLvlValue() > ((PrsInsLvl) pO).getLvlValue()) ? 1 :
                    (getLvlValue() < ((PrsInsLvl) pO).getLvlValue()) ? -1 :
                    0;
            else
                return 0;
        } else
            return -1;
    }

    public String toString() {
        StringBuilder tBuilder = new StringBuilder();

        tBuilder.append(this.getClass().getSimpleName())
            .append("-")
            .append(this.getLvlName())
            .append(":")
            .append(this.getLvlValue());

        // The OID is appended in parentheses only when it is non-blank, for example
        // "PrsInsLvl-<name>:50(<oid>)".
        if (getOID() != null && getOID().trim().length() > 0) {
            tBuilder.append("(").append(this.getOID()).append(")");
        }
        return tBuilder.toString();
    }
}
