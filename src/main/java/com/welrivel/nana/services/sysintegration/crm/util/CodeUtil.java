package com.welrivel.nana.services.sysintegration.crm.util;

/**
 * Base64 codec for the XML sent to and received from CRM and Cross; the same codec as TIPTOP's
 * (UTF-8 text), so it inherits encodeMessage and decodeMessage from there.
 */
public class CodeUtil extends com.welrivel.nana.services.sysintegration.tiptop.util.CodeUtil {

    public CodeUtil() {
    }
}
