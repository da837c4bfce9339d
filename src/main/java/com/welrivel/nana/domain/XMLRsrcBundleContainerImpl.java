package com.welrivel.nana.domain;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;

/**
 * <p>
 * XMLRsrcBundleContainerImpl 是"资源Object"容器的实现类。<br>
 * 以语系字符串为键，保存对应的 SysResourceBundle。
 * </p>
 * 
 */
public class XMLRsrcBundleContainerImpl implements IRsrcBundleContainer,
        Serializable {

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 0x01L;

    /**
     * 语系字符串与 SysResourceBundle 的对应表。
     */
    private Map bundleMap = null;

    /**
     * 本容器设定的 Class。
     */
    private Class bundleClass = null;

    /**
     * Constructor.
     * 
     * @param pParent
     *            本容器设定的 Class
     */
    public XMLRsrcBundleContainerImpl(Class pParent) {
        // The map is not built here; getBundleMap creates it on first use, so a new container
        // starts with no bundles.
        this.bundleClass = pParent;
    }

    /**
     * Retrieves the resource bundle to which the specified locale is mapped.
     * <p>
     * The lower-case form of the locale string is looked up first; if nothing
     * is found, the locale string as is is tried.
     * 
     * @param pLocale
     *            the locale of the specific resource bundle to be retrieved.
     * @return The bundle to which this locale is mapped, or <tt>null</tt>.
     */
    @Override
    public SysResourceBundle getBundle(Locale pLocale) {
        if (pLocale != null) {
            SysResourceBundle tResult = null;
            // Try the lower-case locale string first, then the original one.
            tResult = (SysResourceBundle) getBundleMap().get(
                    pLocale.toString().toLowerCase());
            // setString stores new bundles under the lower-cased key, but entries put straight
            // into getBundleMap may keep their case. For Locale zh_TW, "zh_tw" is tried first,
            // then "zh_TW".
            if (tResult == null) {
                tResult = (SysResourceBundle) getBundleMap().get(
                        pLocale.toString());
            }

            return tResult;
        }

        return null;
    }

    /**
     * Retrieves the resource bundle to which the specified locale string is
     * mapped.
     * 
     * @param pLocaleString
     *            the locale of the specific resource bundle to be retrieved. 语系名 ex. zh_TW。
     * @return The bundle to which this locale string is mapped, or <tt>null</tt>.
     */
    @Override
    public SysResourceBundle getBundle(String pLocaleString) {
        if (pLocaleString != null) {
            // Try the lower-case locale string first, then the original one.
            SysResourceBundle tResult = (SysResourceBundle) getBundleMap().get(
                    pLocaleString.toLowerCase());
            if (tResult == null) {
                tResult = (SysResourceBundle) getBundleMap().get(pLocaleString);
            }
            return tResult;
        }

        return null;
    }

    /**
     * Returns the value of the given key in the bundle of the given locale.
     * 
     * @param pKey
     *            the key whose associated value is to be returned.
     * @param pLocale
     *            the locale whose associated resource bundle is searched.
     * @return the value, or <tt>null</tt> if there is no bundle or no such key.
     */
    @Override
    public String getString(String pKey, Locale pLocale) {
        SysResourceBundle tBundle = getBundle(pLocale);
        if (tBundle != null) {
            try {
                return tBundle.getString(pKey);
            } catch (MissingResourceException tExcp) {
                // A missing key gives null, the same result as a missing bundle, so callers cannot
                // tell the two apart.
                return null;
            }
        }

        return null;
    }

    /**
     * Sets value to the specific key-value pair in the give locale bundle.
     * 
     * @param pKey
     *            the key whose associated value is to be set.
     * @param pLocale
     *            the locale whose associated resource bundle where the value to
     *            be set.
     * @param pValue
     *            the string locale specific value to be associated with the
     *            specific key.
     * @return <tt>true</tt> the value has been set.
     */
    @Override
    public synchronized boolean setString(String pKey, Locale pLocale,
            String pValue) {
        // Runs under this container's lock, so two setString calls cannot both create a bundle for
        // one locale. pLocale must not be null, because line 132 calls toString on it.
        SysResourceBundle tBundle = getBundle(pLocale);
        if (tBundle == null) {
            tBundle = new SysResourceBundle();
            getBundleMap().put(pLocale.toString().toLowerCase(), tBundle);
        }

        if (tBundle.containsKey(pKey)) {
            return tBundle.setString(pKey, pValue);
        }

        // A new key whose value is null, empty or only whitespace is not stored, and true is still
        // returned.
        if (pValue != null && pValue.trim().length() > 0) {
            RsrcBundleValue tValue = new RsrcBundleValue();
            tValue.markDto();

            tValue.setLabelKey(pKey);
            tValue.setLabelValue(pValue);
            tValue.setLabelHint("");
            tValue.setDescription("");
            tValue.setProgramId(getClass().getName());
            // Keeps the original-case locale string, for example "zh_TW", while the map key is
            // "zh_tw".
            tValue.setLanguageOID(pLocale.toString());

            tBundle.setString(tValue);
        }

        return true;
    }

    /**
     * Returns the map of locale strings to bundles, creating it on first use.
     * 
     * @return the bundleMap
     */
    public Map getBundleMap() {
        if (this.bundleMap == null) {
            this.bundleMap = new HashMap();
        }

        return this.bundleMap;
    }

    /**
     * Returns the Class this container is attached to.
     * 
     * @return the Class this container is attached to.
     */
    @Override
    public Class getBundleClass() {
        return this.bundleClass;
    }

    /**
     * Sets the Class this container is attached to.
     * 
     * @param pBundleClass
     *            the Class this container is attached to.
     */
    @Override
    public void setBundleClass(Class pBundleClass) {
        this.bundleClass = pBundleClass;
    }

    /**
     * Returns an array of the lower-cased locale strings.
     * 
     * @return an array of local string.
     */
    @Override
    public String[] getLocaleStringArray() {
        // Keys that differ only in case collapse to the same string, so "zh_TW" and "zh_tw" give
        // "zh_tw" twice. A null key becomes "".
        Object[] tObj = getBundleMap().keySet().toArray();
        String[] tResult = new String[tObj.length];
        for (int i = 0; i < tObj.length; i++) {
            tResult[i] = tObj[i] == null ? "" : tObj[i].toString()
                    .toLowerCase();
        }

        return tResult;
    }

}
