package com.welrivel.nana.util;

import org.apache.commons.lang.StringUtils;

/**
 * String Helper Class Singleton: literal replacing, emptiness checks and the XML escaping of
 * values that are put into attributes.
 */
public class StringHelper {

    /**
     * StringHelper instance.
     */
    private static StringHelper instance = null;

    /**
     * Characters escaped by encodeXML, '&' first so that the added entities are not escaped
     * again.
     */
    private static final String[] XML_CHARS = { "&", "<", ">", "\"", "'" };

    /**
     * Entities matching XML_CHARS one by one.
     */
    private static final String[] XML_ENTITIES = { "&amp;", "&lt;", "&gt;", "&quot;", "&apos;" };

    /**
     * The default construction method is not permitted.
     */
    private StringHelper() {
    }

    /**
     * To get the only instance of StringHelper class.
     * @return instance StringHelper class.
     */
    public synchronized static StringHelper getInstance() {
        if (instance == null) {
            instance = new StringHelper();
        }
        return instance;
    }

    /**
     * Replaces every occurrence of pTarget in pSrc with pReplacement. Both are taken literally
     * (no regular expression), so targets such as "&lt;#id&gt;" and values holding '$' are safe.
     * A null source is returned as null; a null or empty target, or a null replacement, leaves
     * the source unchanged.
     *
     * @param pSrc the text to search
     * @param pTarget the text to replace
     * @param pReplacement the text put in its place
     * @return the replaced text
     */
    public String replaceAll(String pSrc, String pTarget, String pReplacement) {
        return StringUtils.replace(pSrc, pTarget, pReplacement);
    }

    /**
     * @return true if pStr is null or "".
     */
    public boolean isEmpty(String pStr) {
        return StringUtils.isEmpty(pStr);
    }

    /**
     * @return true if pStr is null, "" or only white space.
     */
    public boolean isEmptyOrSpace(String pStr) {
        return StringUtils.isBlank(pStr);
    }

    /**
     * Escapes the five XML special characters (&amp; &lt; &gt; &quot; &apos;) so the value can
     * stand in element text or in a quoted attribute. Other characters are kept as they are.
     * decodeXML reverses it.
     *
     * @param pStr the plain text, may be null
     * @return the escaped text, null for null
     */
    public String encodeXML(String pStr) {
        return StringUtils.replaceEach(pStr, XML_CHARS, XML_ENTITIES);
    }

    /**
     * Turns the five entities written by encodeXML back into their characters.
     *
     * @param pStr the escaped text, may be null
     * @return the plain text, null for null
     */
    public String decodeXML(String pStr) {
        return StringUtils.replaceEach(pStr, XML_ENTITIES, XML_CHARS);
    }
}
