/*
 * Encodes a CRM system key from a Map or DOM Element into text of the form
 * TPServerIP=a,TPServerEnv=b,PlantID=c,ProgramID=d,SourceFormID=e,SourceFormNum=f, with a trailing
 * comma, and decodes such text back into a map. Encoding fails when all six values are blank.
 */
package com.welrivel.nana.services.sysintegration.crm;

import com.welrivel.nana.services.exception.CodecException;
import com.welrivel.nana.services.sysintegration.IKeyCodec;
import com.welrivel.nana.services.sysintegration.crm.util.CrmUtil;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Codec Crm Key.
 *
 */
public class CrmKeyCodec implements IKeyCodec {
    private static final NaNaLog log = NaNaLogFactory.getLog(CrmKeyCodec.class);
    private static final String SPLIT_TOKEN = ",";
    private static final String SPLIT_TOKEN_1 = "=";

    /**
     * Anything other than a Map or Element, including null, is rejected before encoding.
     */
    public String coder(Object pObjToBeCoded) throws CodecException {
        if ((!(pObjToBeCoded instanceof Element))
                && (!(pObjToBeCoded instanceof Map))) {
            throw new CodecException(
                    "Unsupported Class to coder:" + pObjToBeCoded, this);
        }
        return this.coderInner(pObjToBeCoded);
    }

    /**
     * Splits on commas, then splits each piece on =, keeping only pieces with exactly one key and
     * one value; values are trimmed, keys are not. Example: PlantID=P1,ProgramID=, yields only
     * PlantID mapped to P1, since ProgramID= splits into a single part and is dropped.
     */
    public Map<String, String> decoder(String pKeyToBeDecoded) throws CodecException {
        Map<String, String> tMap = new HashMap<String, String>();
        String[] tKeyPairArrary = pKeyToBeDecoded.split(SPLIT_TOKEN);
        for (int i = 0; i < tKeyPairArrary.length; i++) {
            String[] tKeyPair = tKeyPairArrary[i].split(SPLIT_TOKEN_1);
            if (tKeyPair.length == 2) {
                String tSubKey = tKeyPair[0];
                String tSubValue = tKeyPair[1].trim();
                tMap.put(tSubKey, tSubValue);
            }
        }

        return tMap;
    }

    public Class[] getAcceptableInputClasses() {
        return new Class[]{Map.class, Element.class};
    }

    /**
     * Appends tag=value, to the key and reports whether the value is blank; a missing map entry or
     * an Element with no matching tag contributes an empty value.
     */
    private boolean append(StringBuilder pKey, String pKeyTag, Object pInput) {
        String tTemp = null;
        if (pInput instanceof Map) {
            Object tValue = ((Map) pInput).get(pKeyTag);
            tTemp = tValue == null ? "" : tValue.toString();
        } else {
            String[] tTmp = CrmUtil.getInstance().getTextNodeValueByTag(
                    (Element) pInput, pKeyTag, 0);
            tTemp = tTmp.length > 0 ? tTmp[0] : "";
        }
        pKey.append(pKeyTag).append(SPLIT_TOKEN_1).append(tTemp).append(SPLIT_TOKEN);
        if (tTemp == null || tTemp.trim().equals("")) {
            return true;
        } else {
            return false;
        }
    }

    private String coderInner(Object pObj) throws CodecException {
        boolean isKeysEmpty = true;
        StringBuilder tKey = new StringBuilder();
        // append is called before the &&, so every tag is written even after a non-blank value has
        // made isKeysEmpty false; the flag stays true only if all six values are blank.
        isKeysEmpty = append(tKey, "TPServerIP", pObj) && isKeysEmpty;
        isKeysEmpty = append(tKey, "TPServerEnv", pObj) && isKeysEmpty;
        isKeysEmpty = append(tKey, "PlantID", pObj) && isKeysEmpty;
        isKeysEmpty = append(tKey, "ProgramID", pObj) && isKeysEmpty;
        isKeysEmpty = append(tKey, "SourceFormID", pObj) && isKeysEmpty;
        isKeysEmpty = append(tKey, "SourceFormNum", pObj) && isKeysEmpty;
        if (isKeysEmpty) {
            if (log.isErrorEnabled()) {
                log
                        .error("(Input parameters error) Crm's System Key("
                                + tKey + ") are null or empty");
            }
            throw new CodecException(
                    "(Input parameters error) Crm's System Key("
                            + tKey + ") are null or empty", this);
        }

        if (log.isDebugEnabled()) {
            log.debug("Crm System Key : " + tKey);
        }
        return tKey.toString();
    }
}
