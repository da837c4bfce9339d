package com.welrivel.nana.services.util;

import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * split the String into several element, and return them
 *
 * String template : 'FormId~~FieldId'
 */
public class DefinitionStringParser {
    /**
     * NaNa NaNaLog to write Log
     */
    private static NaNaLog log = NaNaLogFactory.getLog(DefinitionStringParser.class);

    /**
     * parse the FormId and FieldId from the combo String
     *
     * String template : 'FormId~~FieldId'
     *
     * @param pComboString the String need to be parser
     * @return a Map contains the FormId and the FieldId. The map format is {"FormId": the Value,"FieldId": the Value}
     */
    public Map getFormFieldId(String pComboString) {
        // Only null and "" are rejected here. A string of spaces passes and then fails the
        // separator check.
        if ((pComboString == null) || "".equals(pComboString)) {
            // if the String is null or empty throw IllegalArgumentException
            log.error("The parameter 'pComboString' cannot be null or empty.");
            throw new IllegalArgumentException("The parameter 'pComboString' cannot be null or empty.");
        }

        String tSeparateString = "~~";
        int tSeparateStringLength = tSeparateString.length();
        Map tRtn = new HashMap();
        int tIndexOfSeparateString = 0;

        // Splits at the first "~~". Example: "F01~~name" gives FormId "F01" and FieldId "name".
        // "a~~b~~c" gives FormId "a" and FieldId "b~~c". "~~x" gives an empty FormId.
        tIndexOfSeparateString = pComboString.indexOf(tSeparateString);
        if (tIndexOfSeparateString == -1) {
            // if the format of the String is illegal, throw IllegalArgumentException
            log.error("The format of parameter 'pComboString' is illegal.");
            throw new IllegalArgumentException("The format of parameter 'pComboString' is illegal.");
        }

        String tFormId = pComboString.substring(0, tIndexOfSeparateString);
        String tFidldId = pComboString.substring(tIndexOfSeparateString + tSeparateStringLength);

        // put the FormId and the FieldId to the Map
        tRtn.put("FormId", tFormId);
        tRtn.put("FieldId", tFidldId);

        return tRtn;
    }

    /**
     * parse the OrganizationId, ElementId and ElementName from the combo String
     *
     * @param pComboString the String need to be parser
     * @return a Map contains the OrganizationId, ElementId and the ElementName. The map format is {"OrganizationId": the Value,"ElementId":
     *         the Value,"ElementName": the Value}
     */
    public Map getOrganizationTypeFormFieldValue(String pComboString) {
        if ((pComboString == null) || "".equals(pComboString)) {
            // if the String is null or empty throw IllegalArgumentException
            log.error("The parameter 'pComboString' cannot be null or empty.");
            throw new IllegalArgumentException("The parameter 'pComboString' cannot be null or empty.");
        }

        String tStartSeparateString = "[";
        String tEndSeparateString = "]";
        int tStartSeparateStringLength = tStartSeparateString.length();
        int tEndSeparateStringLength = tEndSeparateString.length();
        Map tRtn = new HashMap();
        int tIndexOfStartSeparateString = 0;
        int tIndexOfEndSeparateString = 0;

        // The organization is the text between the first "[" and the first "]". Everything up to
        // and including that "]" is dropped before the element is parsed. The "]" must come after
        // the "[", otherwise substring throws. If either bracket is missing, the string is used
        // whole and the organization is empty.
        tIndexOfStartSeparateString = pComboString.indexOf(tStartSeparateString);
        tIndexOfEndSeparateString = pComboString.indexOf(tEndSeparateString);
        if ((tIndexOfStartSeparateString != -1) && (tIndexOfEndSeparateString != -1)) {
            String tOrganizationId = pComboString.substring(tIndexOfStartSeparateString + tStartSeparateStringLength,
                                                            tIndexOfEndSeparateString);

            // put the OrganizationId to the Map
            tRtn.put("OrganizationId", tOrganizationId);

            pComboString = pComboString.substring(tIndexOfEndSeparateString + tEndSeparateStringLength);

        } else {
            // if the format of the String is illegal, it means that OrganizationId is not exist, put OrganizationId to empty
            tRtn.put("OrganizationId", "");
        }

        String tSeparateString = "_";
        int tSeparateStringLength = tSeparateString.length();
        // Splits at the last "_", so an id may itself contain "_". Example: "[ORG1]U_01_Tom" gives
        // OrganizationId "ORG1", ElementId "U_01" and ElementName "Tom". "U01" gives ElementId
        // "U01" and an empty name.
        int tIndexOfSeparateString = pComboString.lastIndexOf(tSeparateString);

        if (tIndexOfSeparateString == -1) {
            // if the format of the String is illegal, it means that it is the older format has not the format of Id_Name,
            // put the ElementId to the Map
            tRtn.put("ElementId", pComboString);

            // Put the ElementName to empty
            tRtn.put("ElementName", "");

        } else {
            String tElementId = pComboString.substring(0, tIndexOfSeparateString);
            String tElementName = pComboString.substring(tIndexOfSeparateString + tSeparateStringLength);

            // put the ElementId and the ElementName to the Map
            tRtn.put("ElementId", tElementId);
            tRtn.put("ElementName", tElementName);
        }

        return tRtn;
    }

    /**
     * parse the UserIds from the combo String
     *
     * @param pComboString the String need to be parser
     * @return a List contains the userIds
     */
    public List getUserIdTypeFormFieldValue(String pComboString) {
        // Unlike the other parsers, this one trims before the empty check, so a string of spaces
        // is rejected. It also throws without logging.
        if ((pComboString == null) || "".equals(pComboString.trim())) {
            // if the String is null or empty throw IllegalArgumentException
            throw new IllegalArgumentException("The parameter 'pComboString' cannot be null or empty.");
        }

        String tStartSeparateString = "[";
        String tEndSeparateString = "]";
        int tStartSeparateStringLength = tStartSeparateString.length();
        int tEndSeparateStringLength = tEndSeparateString.length();
        List tRtn = new ArrayList();
        int tIndexOfStartSeparateString = 0;
        int tIndexOfEndSeparateString = 0;

        // The bracketed organization prefix is removed but not returned. Only the text after the
        // first "]" is split.
        tIndexOfStartSeparateString = pComboString.indexOf(tStartSeparateString);
        tIndexOfEndSeparateString = pComboString.indexOf(tEndSeparateString);
        if ((tIndexOfStartSeparateString != -1) && (tIndexOfEndSeparateString != -1)) {
            String tOrganizationId = pComboString.substring(tIndexOfStartSeparateString + tStartSeparateStringLength,
                                                            tIndexOfEndSeparateString);

            pComboString = pComboString.substring(tIndexOfEndSeparateString + tEndSeparateStringLength);
        }

        String tSeparateString = "_";
        int tSeparateStringLength = tSeparateString.length();
        int tIndexOfSeparateString = -1;
        // Trimmed after the prefix is removed, so spaces after "]" are dropped. "[ORG]" leaves
        // nothing and gives an empty list.
        String tResetString = pComboString.trim();

        StringBuilder tCurrentUserId = new StringBuilder();

        // Each entry is the running prefix up to the next "_", not a single segment. Example:
        // "[ORG]a_b_c" gives ["a", "a_b", "a_b_c"]. A trailing "_" adds no entry, so "a_" gives
        // ["a"].
        while (tResetString.length() > 0) {
            tIndexOfSeparateString = tResetString.indexOf(tSeparateString);
            if (tIndexOfSeparateString == -1) {
                // no more separator, take the rest of the String
                tIndexOfSeparateString = tResetString.length();
            }

            if (tCurrentUserId.length() > 0) {
                tCurrentUserId.append(tSeparateString);
            }

            tCurrentUserId.append(tResetString.substring(0, tIndexOfSeparateString));
            if (tIndexOfSeparateString != tResetString.length()) {
                tResetString = tResetString.substring(tIndexOfSeparateString + tSeparateStringLength);
            } else {
                // Here the index equals the length, so this yields "" and ends the loop.
                tResetString = tResetString.substring(tIndexOfSeparateString);
            }

            tRtn.add(tCurrentUserId.toString());
        }

        return tRtn;
    }
}
