/*
 * A persistent language entry that pairs a java.util.Locale with a description and a display name,
 * along with fixed OID and locale-code constants. Equality and ordering both depend only on the
 * locale, so two entries with the same locale but different text are equal.
 */
package com.welrivel.nana.domain;

import java.util.Locale;

public class SysLanguage extends PersistentObject implements Comparable {
    
    public static final String DEFAULT_LANGUAGE_OID = "DEFAULT_LANGUAGE_OID000000000001";
    
    public static final String ENGLISH_OID = "DEFAULT_LANGUAGE_OID_ENG00000001";
    
    public static final String TRADITIONAL_CHINESE_OID = "DEFAULT_LANGUAGE_OID_CHT00000001";
    
    public static final String SIMPLIFIED_CHINESE_OID = "DEFAULT_LANGUAGE_OID_CHS00000001";
    
    public static final String JAPANESE_OID = "DEFAULT_LANGUAGE_OID_JP000000001";
    
    public static final String DEFAULT_COUNTRY_CODE = "DEFAULT";
    
    public static final String US_COUNTRY_CODE = "en_US";
    
    public static final String TW_COUNTRY_CODE = "zh_TW";    
    
    public static final String CN_COUNTRY_CODE = "zh_CN";   
    
    public static final String JP_COUNTRY_CODE = "ja_JP";  
    
    public static final String DEFAULT_SEPARATOR = "_";

    private Locale locale;
    
    private String description;
    
    private String displayName;

    public SysLanguage() {
        super();
    }

    public SysLanguage(Locale pLocale, String pDescription){
        setLocale(pLocale);
        setDescription(pDescription);
    }
    
    /**
     * @return Returns the description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param pDescription The description to set.
     */
    public void setDescription(String pDescription) {
        this.description = pDescription;
    }

    /**
     * @return Returns the locale.
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * @param pLocale The locale to set.
     */
    public void setLocale(Locale pLocale) {
        this.locale = pLocale;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object pObj) {
        // Only the locales are compared; description and display name are ignored. A null argument
        // or another type gives false, while an argument whose locale is null throws
        // NullPointerException.
        return ((pObj instanceof SysLanguage) && (((SysLanguage) pObj).getLocale().equals(this.getLocale())));
    }

    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Object pObj) {
        int rtnValue = 1;
        if ((pObj instanceof SysLanguage)) {
            // The argument's locale text is compared against this entry's, which reverses the
            // natural order. For this en_US and an argument zh_TW, "zh_TW".compareTo("en_US") is
            // positive, so sorting puts zh_TW before en_US. Any other type makes this entry
            // compare as greater (1).
            rtnValue = ((SysLanguage) pObj).getLocale().toString().compareTo(this.getLocale().toString());
        } else {
            rtnValue = 1;
        }
        return rtnValue;
    }
    
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String pDisplayName) {
        displayName = pDisplayName;
    }
    
    public String toString() {
        // A null display name prints as the text null, for example null(en_US). A null locale
        // throws NullPointerException.
        return getDisplayName() + "(" + getLocale().toString() + ")" ;
    }
}
