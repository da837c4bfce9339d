package com.welrivel.nana.services.sysintegration.tiptop.util;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;

/**
 * Base64 codec for the XML sent to and received from TIPTOP and Cross. The text is taken as UTF-8.
 */
public class CodeUtil {
    /** character set of the encoded text */
    private static final String CHARSET = "UTF-8";

    public CodeUtil() {
    }

    /**
     * Encodes the message as Base64 of its UTF-8 bytes, in one line.
     *
     * @param pMessage the plain text
     * @return the Base64 text
     * @throws UnsupportedEncodingException
     * @throws IllegalDataException if pMessage is null
     */
    public static String encodeMessage(String pMessage) throws UnsupportedEncodingException, IllegalDataException {
        if (pMessage == null) {
            throw new IllegalDataException("The message to encode cannot be null.");
        }
        return new String(Base64.encodeBase64(pMessage.getBytes(CHARSET)), "US-ASCII");
    }

    /**
     * Decodes a Base64 message back into text.
     *
     * @param pMessage the Base64 text; white space is ignored
     * @return the plain text
     * @throws UnsupportedEncodingException
     * @throws IllegalDataException if pMessage is null or not Base64
     */
    public static String decodeMessage(String pMessage) throws UnsupportedEncodingException, IllegalDataException {
        if (pMessage == null || !Base64.isBase64(pMessage)) {
            throw new IllegalDataException("The message is not Base64 encoded: " + pMessage);
        }
        return new String(Base64.decodeBase64(pMessage.getBytes("US-ASCII")), CHARSET);
    }
}
