/*
 * Builds and validates XSD-style facet objects (length limits, digit counts, numeric bounds,
 * pattern, enumeration, whitespace) for data types. One shared instance, created on first request,
 * holds the accepted whitespace keywords. createFacet resolves a facet name to a FacetType and
 * hands the raw value to the matching creator, while createFacetWithIniValue does the same with
 * fixed default values. Most creators check that an ExtDataType supports the facet, build an id
 * from the type name and facet type, and convert the value through getNumberValue or
 * getNonNegativeInt before wrapping it in a Facet. digFirstFacet walks the base-type chain to find
 * an inherited facet, which the whitespace creator uses to refuse overriding a fixed one.
 */
package com.welrivel.nana.domain.dmm.helper;

import com.welrivel.nana.domain.dmm.DataType;
import com.welrivel.nana.domain.dmm.ExtDataType;
import com.welrivel.nana.domain.dmm.enumTypes.DomainExceptionCode;
import com.welrivel.nana.domain.dmm.enumTypes.FacetType;
import com.welrivel.nana.domain.dmm.enumTypes.XSDAndXMLExceptionCode;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.dmm.xsd.Facet;
import com.welrivel.nana.domain.exhandler.ExceptionHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * Facet Define Helper, A lightweight replacement for definition validate tool of Domain like JAXP.<br>
 * 
 * @see DataType The SDO Metadata Datatypes
 */
public final class FacetFactory {
    /**
     * Starts true and is read only through isActivateRecursiveValueCheck, so changing it through
     * the setter affects every creator that consults it on this shared instance.
     */
    private boolean activateRecursiveValueCheck = true;

    /**
     * Preserve any whitespace
     */
    public static final String WHITE_SPACE_VALUE_PRESERVE = "preserve";

    /**
     * Replace any whitespace character with a space (#x20) (carriage return (#xD), line feed (#xA), tab (#x9)
     * characters will be replaced with space (#x20) character.) 
     */
    public static final String WHITE_SPACE_VALUE_REPLACE = "replace";

    public static final String WHITE_SPACE_VALUE_COLLAPSE = "collapse";

    /**
     * Default used by createFacetWithIniValue for length, minLength, maxLength, fractionDigits and
     * totalDigits; 1 passes both the non-negative check and the totalDigits rule that zero is
     * rejected.
     */
    public static final int DEFAULT_INT = 1;
    /**
     * Default bound used by createFacetWithIniValue for the four min/max inclusive and exclusive
     * facets.
     */
    public static final double DEFAULT_DOUBLE = 1;
    /**
     * Default pattern used by createFacetWithIniValue; it compiles as a regular expression, so
     * createPatternFacet accepts it.
     */
    public static final String DEFAULT_PATTERN = "\\w";

    /**
     * Whitespace keyword used by createFacetWithIniValue; it must stay one of the three values in
     * whiteSpaceValues or the default whitespace facet would be rejected.
     */
    public static final String DEFAUTL_WHITESPACE_VALUE = WHITE_SPACE_VALUE_COLLAPSE;

    /**
     * Set on the first call to getInstance and returned by every later call.
     */
    private static FacetFactory instance = null;

    /**
     * Accepted whitespace keywords, kept in natural String order; createWhiteSpaceFacet accepts a
     * value only on an exact, case-sensitive match, so "Collapse" is rejected.
     */
    private final TreeSet<String> whiteSpaceValues = new TreeSet<String>();
    /**
     * Pairs each of tab, carriage return and line feed with the space character that replaces it.
     */
    private final Map<Character, Character> whileSpaceReplaceMap = new HashMap<Character, Character>();

    /**
     * Creates the instance on the first call and returns that same object afterwards, so the flag
     * and the whitespace tables are shared by all callers.
     */
    public static FacetFactory getInstance() {
        if (instance == null) {
            instance = new FacetFactory();
        }

        return instance;
    }

    /**
     * Private so instances come only from getInstance; the whitespace tables are filled before the
     * instance is handed out.
     */
    private FacetFactory() {
        iniFacetWhiteSpaceValues();
    }

    /**
     * Clears both collections before filling them, so a repeated call still leaves exactly three
     * keywords and three replacement entries.
     */
    private void iniFacetWhiteSpaceValues() {
        whiteSpaceValues.clear();
        whiteSpaceValues.add(WHITE_SPACE_VALUE_PRESERVE);
        whiteSpaceValues.add(WHITE_SPACE_VALUE_REPLACE);
        whiteSpaceValues.add(WHITE_SPACE_VALUE_COLLAPSE);

        whileSpaceReplaceMap.clear();
        whileSpaceReplaceMap.put('\t', ' ');
        whileSpaceReplaceMap.put('\r', ' ');
        whileSpaceReplaceMap.put('\n', ' ');
    }

    /**
     * Resolves the standard base type first and fails if there is none, then picks the creator for
     * the requested facet type and feeds it a default value, validating against pDataType rather
     * than the base type. Any QDomainException from a creator comes back as a
     * QIllegalArgumentException.
     */
    public Facet createFacetWithIniValue(FacetType pFacetType, DataType pDataType)
            throws QIllegalArgumentException {

        // The base type is needed both to confirm pDataType traces back to a standard type and to
        // supply the enumeration default.
        DataType tBaseType = StaticHelper.traceBasicBaseTypeOfType(pDataType);

        if (tBaseType == null) {
            throw new QIllegalArgumentException(Facet.class,
                    DomainExceptionCode.DM_DMD_INSTANCE_CLASS_NULL,
                    DataType.class, pDataType,
                    "Can not found standard sdo or xsd Type from Type:" + pDataType);
        }

        try {
            if (FacetType.ENUMERATION.equals(pFacetType)) {
                // The enumeration default is the base type's default value, and
                // createEnumerationFacet checks that it converts to pDataType.
                return createEnumerationFacet(tBaseType.getTypeDefaultValue(), pDataType);

            } else if (FacetType.FRACTION_DIGITS.equals(pFacetType)) {
                return createFractionDigitsFacet(DEFAULT_INT, pDataType);

            } else if (FacetType.LENGTH.equals(pFacetType)) {
                return createLengthFacet(DEFAULT_INT, pDataType);

            } else if (FacetType.MAX_EXCLUSIVE.equals(pFacetType)) {
                return createMaxExclusiveFacet(DEFAULT_DOUBLE, pDataType);

            } else if (FacetType.MAX_INCLUSIVE.equals(pFacetType)) {
                return createMaxInclusiveFacet(DEFAULT_DOUBLE, pDataType);

            } else if (FacetType.MAX_LENGTH.equals(pFacetType)) {
                return createMaxLengthFacet(DEFAULT_INT, pDataType);

            } else if (FacetType.MIN_EXCLUSIVE.equals(pFacetType)) {
                return createMinExclusiveFacet(DEFAULT_DOUBLE, pDataType);

            } else if (FacetType.MIN_INCLUSIVE.equals(pFacetType)) {
                return createMinInclusiveFacet(DEFAULT_DOUBLE, pDataType);

            } else if (FacetType.MIN_LENGTH.equals(pFacetType)) {
                return createMinLengthFacet(DEFAULT_INT, pDataType);

            } else if (FacetType.PATTERN.equals(pFacetType)) {
                return createPatternFacet(DEFAULT_PATTERN, pDataType);

            } else if (FacetType.TOTAL_DIGITS.equals(pFacetType)) {
                return createTotalDigitsFacet(DEFAULT_INT, pDataType);

            } else if (FacetType.WHITE_SPACE.equals(pFacetType)) {
                return createWhiteSpaceFacet(DEFAUTL_WHITESPACE_VALUE, pDataType);

            } else {
                // A facet type outside the twelve listed yields null here instead of an exception,
                // unlike createFacet.
                return null;
            }

        } catch (QDomainException e) {
            // Rewrapped so callers of this method deal with one exception type, keeping the
            // original message.
            throw new QIllegalArgumentException(e, e.getMessage());
        }

    }

    /**
     * create Facet with String name like 'maxExclusive' instead of FacetType.MAX_EXCLUSIVE
     * 
     * @param pFacetName
     * @param pValue
     * @param pFixed
     * @param pId
     * @param pDataType
     * @return facet
     * @throws QDomainException
     */
    public Facet createFacet(String pFacetName, Serializable pValue, boolean pFixed, String pId,
            DataType pDataType) throws QDomainException {

        // A null result from FacetType.valueOf is reported as an illegal facet type, with the keys
        // of FacetType.CACHE attached as the accepted names.
        FacetType tType = FacetType.valueOf(pFacetName);

        if (tType == null) {
            Serializable tObjToThrow = ExceptionHelper.toSerializableForThrow(FacetType.CACHE.keySet());
            throw new QDomainException(pDataType, XSDAndXMLExceptionCode.DM_XSD_ILLEGAL_FACET_TYPE,
                    tObjToThrow, pFacetName, "Illegal FacetType:" + pFacetName + ", DataType:" + pDataType);
        }

        Facet tFacet;
        // Each branch passes the raw value to one creator; the creators do all conversion and
        // range checks.
        if (FacetType.ENUMERATION.equals(tType)) {
            tFacet = createEnumerationFacet(pValue, pDataType);

        } else if (FacetType.FRACTION_DIGITS.equals(tType)) {
            tFacet = createFractionDigitsFacet(pValue, pDataType);

        } else if (FacetType.LENGTH.equals(tType)) {
            tFacet = createLengthFacet(pValue, pDataType);

        } else if (FacetType.MAX_EXCLUSIVE.equals(tType)) {
            tFacet = createMaxExclusiveFacet(pValue, pDataType);

        } else if (FacetType.MAX_INCLUSIVE.equals(tType)) {
            tFacet = createMaxInclusiveFacet(pValue, pDataType);

        } else if (FacetType.MAX_LENGTH.equals(tType)) {
            tFacet = createMaxLengthFacet(pValue, pDataType);

        } else if (FacetType.MIN_EXCLUSIVE.equals(tType)) {
            tFacet = createMinExclusiveFacet(pValue, pDataType);

        } else if (FacetType.MIN_INCLUSIVE.equals(tType)) {
            tFacet = createMinInclusiveFacet(pValue, pDataType);

        } else if (FacetType.MIN_LENGTH.equals(tType)) {
            tFacet = createMinLengthFacet(pValue, pDataType);

        } else if (FacetType.PATTERN.equals(tType)) {
            // A null value reaches Pattern.compile as null; the resulting exception is caught in
            // createPatternFacet and reported as an illegal facet value.
            tFacet = createPatternFacet(pValue == null ? null : pValue.toString(), pDataType);

        } else if (FacetType.TOTAL_DIGITS.equals(tType)) {
            tFacet = createTotalDigitsFacet(
                    pValue, pDataType);

        } else if (FacetType.WHITE_SPACE.equals(tType)) {
            tFacet = createWhiteSpaceFacet(pValue, pDataType);

        } else {
            // Reached only for a FacetType that valueOf returns but that matches none of the
            // twelve branches above.
            Serializable tObjToThrow = ExceptionHelper.toSerializableForThrow(FacetType.CACHE.keySet());
            throw new QDomainException(pDataType, XSDAndXMLExceptionCode.DM_XSD_ILLEGAL_FACET_TYPE,
                    tObjToThrow, pFacetName, "Illegal FacetType:" + pFacetName);
        }

        // The fixed flag is kept on the facet, and a given id replaces the generated one.
        tFacet.setFixed(pFixed);
        // Without an explicit id the creator's own id stays; for an enumeration facet that id was
        // never set.
        if (pId != null) {
            tFacet.setFacetId(pId);
        }
        return tFacet;
    }

    /**
     * With a null type the support check is skipped and the id stays null; the value goes through
     * getNonNegativeInt, so 5 and "5" both give 5, 3.7 is truncated to 3, and "-1" is rejected.
     */
    public Facet createLengthFacet(Object pValue, DataType pType) throws QDomainException {

        String tId = null;

        if (pType != null) {
            checkHasFacet(pType, FacetType.LENGTH);

            if (isActivateRecursiveValueCheck()) {
            }

            // The id is the type name, a dot and the facet type's string form, so facets of the
            // same kind on one type share the same id.
            tId = pType.getName() + '.' + FacetType.LENGTH;
        }

        Facet tInstance = new Facet(FacetType.LENGTH, new Integer(getNonNegativeInt(pValue, FacetType.LENGTH)));
        tInstance.setFacetId(tId);

        return tInstance;
    }

    /**
     * Same flow as createLengthFacet: support check and id only when a type is given, value
     * converted by getNonNegativeInt.
     */
    public Facet createMinLengthFacet(Object pValue, DataType pType) throws QDomainException {
        String tId = null;

        if (pType != null) {
            checkHasFacet(pType, FacetType.MIN_LENGTH);

            if (isActivateRecursiveValueCheck()) {
            }

            tId = pType.getName() + '.' + FacetType.MIN_LENGTH;
        }

        Facet tInstance = new Facet(FacetType.MIN_LENGTH,
                new Integer(getNonNegativeInt(pValue, FacetType.MIN_LENGTH)));
        tInstance.setFacetId(tId);

        return tInstance;
    }

    /**
     * Same flow as createLengthFacet, with MAX_LENGTH as the facet type.
     */
    public Facet createMaxLengthFacet(Object pValue, DataType pType) throws QDomainException {
        String tId = null;

        if (pType != null) {
            checkHasFacet(pType, FacetType.MAX_LENGTH);

            if (isActivateRecursiveValueCheck()) {
            }

            tId = pType.getName() + '.' + FacetType.MAX_LENGTH;
        }

        Facet tInstance = new Facet(FacetType.MAX_LENGTH,
                new Integer(getNonNegativeInt(pValue, FacetType.MAX_LENGTH)));
        tInstance.setFacetId(tId);

        return tInstance;
    }

    /**
     * The bound goes through getNumberValue: a Number is kept with its own class, any other
     * non-null value is parsed as a Double, so "10.5" becomes 10.5 and "ten" is rejected.
     */
    public Facet createMaxExclusiveFacet(Object pValue, DataType pType) throws QDomainException {
        String tId = null;

        if (pType != null) {
            checkHasFacet(pType, FacetType.MAX_EXCLUSIVE);

            if (isActivateRecursiveValueCheck()) {
            }

            tId = pType.getName() + '.' + FacetType.MAX_EXCLUSIVE;
        }

        Facet tInstance = new Facet(FacetType.MAX_EXCLUSIVE,
                getNumberValue(pValue, FacetType.MAX_EXCLUSIVE));
        tInstance.setFacetId(tId);

        return tInstance;
    }

    /**
     * Follows the same steps as the other bound creators but never consults the recursive-check
     * flag.
     */
    public Facet createMaxInclusiveFacet(Object pValue, DataType pType) throws QDomainException {

        String tId = null;

        if (pType != null) {
            checkHasFacet(pType, FacetType.MAX_INCLUSIVE);

            tId = pType.getName() + '.' + FacetType.MAX_INCLUSIVE;
        }

        Facet tInstance = new Facet(FacetType.MAX_INCLUSIVE,
                getNumberValue(pValue, FacetType.MAX_INCLUSIVE));
        tInstance.setFacetId(tId);

        return tInstance;
    }

    /**
     * Same flow as createMaxExclusiveFacet, with MIN_EXCLUSIVE as the facet type.
     */
    public Facet createMinExclusiveFacet(Object pValue, DataType pType) throws QDomainException {
        String tId = null;

        if (pType != null) {
            checkHasFacet(pType, FacetType.MIN_EXCLUSIVE);

            if (isActivateRecursiveValueCheck()) {
            }

            tId = pType.getName() + '.' + FacetType.MIN_EXCLUSIVE;
        }

        Facet tInstance = new Facet(FacetType.MIN_EXCLUSIVE,
                getNumberValue(pValue, FacetType.MIN_EXCLUSIVE));
        tInstance.setFacetId(tId);

        return tInstance;
    }

    /**
     * Same flow as createMaxExclusiveFacet, with MIN_INCLUSIVE as the facet type.
     */
    public Facet createMinInclusiveFacet(Object pValue, DataType pType) throws QDomainException {
        String tId = null;

        if (pType != null) {
            checkHasFacet(pType, FacetType.MIN_INCLUSIVE);

            if (isActivateRecursiveValueCheck()) {
            }

            tId = pType.getName() + '.' + FacetType.MIN_INCLUSIVE;
        }

        Facet tInstance = new Facet(FacetType.MIN_INCLUSIVE,
                getNumberValue(pValue, FacetType.MIN_INCLUSIVE));
        tInstance.setFacetId(tId);

        return tInstance;
    }

    /**
     * The value is read as any number and then required to be a whole, non-negative number; 2 and
     * "2" give 2, while 2.5 and -1 are rejected.
     */
    public Facet createFractionDigitsFacet(Object pValue, DataType pType) throws QDomainException {
        String tId = null;

        if (pType != null) {
            checkHasFacet(pType, FacetType.FRACTION_DIGITS);

            if (isActivateRecursiveValueCheck()) {
            }

            tId = pType.getName() + '.' + FacetType.FRACTION_DIGITS;
        }

        Number tDigits = getNumberValue(pValue, FacetType.FRACTION_DIGITS);
        // Comparing the double with its int form rejects fractions (2.5 versus 2) and values
        // beyond int range, since 3e10 truncates to Integer.MAX_VALUE and no longer matches.
        if (tDigits.doubleValue() < 0 || tDigits.doubleValue() != tDigits.intValue()) {
            Serializable tObjToThrow = ExceptionHelper.toSerializableForThrow(pValue);
            throw new QDomainException(pType,
                    XSDAndXMLExceptionCode.DM_XSD_VALUE_MUST_NOT_NEGATIVE, Integer.class, tObjToThrow,
                    "Value of " + FacetType.FRACTION_DIGITS + " must be an integer which >= 0!");
        }

        Facet tInstance = new Facet(FacetType.FRACTION_DIGITS,
                tDigits.intValue());
        tInstance.setFacetId(tId);

        return tInstance;
    }

    /**
     * Requires a positive whole number: getNonNegativeInt rejects negatives and unparsable values,
     * and zero is rejected below, so the smallest accepted value is 1.
     */
    public Facet createTotalDigitsFacet(Object pValue, DataType pType) throws QDomainException {
        String tId = null;

        if (pType != null) {
            checkHasFacet(pType, FacetType.TOTAL_DIGITS);

            if (isActivateRecursiveValueCheck()) {
            }

            tId = pType.getName() + '.' + FacetType.TOTAL_DIGITS;
        }

        int tDigit = getNonNegativeInt(pValue, FacetType.TOTAL_DIGITS);
        if (tDigit == 0) {
            Serializable tObjToThrow = ExceptionHelper.toSerializableForThrow(pValue);
            throw new QDomainException(pType,
                    XSDAndXMLExceptionCode.DM_XSD_ILLEGAL_FACET_VALUE, Integer.class, tObjToThrow,
                    "Value of " + FacetType.TOTAL_DIGITS + " must > 0!");
        }

        Facet tInstance = new Facet(FacetType.TOTAL_DIGITS, new Integer(tDigit));
        tInstance.setFacetId(tId);

        return tInstance;
    }

    /**
     * @param pRegXString
     * @param pType
     * @return
     * @throws QDomainException When {@code pRegXString} can not be compiled as a regular expression
     */
    public Facet createPatternFacet(String pRegXString, DataType pType) throws QDomainException {
        // No support check is made for this facet; the only requirement is that the string
        // compiles.
        String tId = null;

        try {
            // The compiled result is discarded and only the string is stored; a syntax error, or a
            // null string, is caught by the general catch and reported as an illegal facet value.
            Pattern.compile(pRegXString);
        } catch (Exception e) {
            throw new QDomainException(pType,
                    XSDAndXMLExceptionCode.DM_XSD_ILLEGAL_FACET_VALUE,
                    "String of Regular Expression Pattern", pRegXString,
                    "Value of " + FacetType.PATTERN + " Facet can not be a regular expression.", e);
        }

        if (pType != null) {
            if (isActivateRecursiveValueCheck()) {
            }

            tId = pType.getName() + '.' + FacetType.PATTERN;
        }

        Facet tInstance = new Facet(FacetType.PATTERN, pRegXString);
        tInstance.setFacetId(tId);

        return tInstance;
    }

    /**
     * When a type is given, the value must convert to that type through DomainDataHelper; the
     * converted result is discarded and the original value is stored. No support check is made and
     * no id is set, so with a null type any value is accepted.
     */
    public Facet createEnumerationFacet(Serializable pValue, DataType pType) throws QDomainException {

        if (pType != null) {
            try {
                DomainDataHelper.getInstance().convert(pType, pValue);

            } catch (QIllegalArgumentException e) {
                throw new QDomainException(e, e.getMessage());
            }
        }

        return new Facet(FacetType.ENUMERATION, pValue);
    }

    /**
     * Checks run in this order: support check, id, refusal when a fixed whitespace facet is
     * already present, and only then validation of the keyword itself.
     */
    public Facet createWhiteSpaceFacet(Serializable pValue, DataType pType) throws QDomainException {
        String tId = null;

        if (pType != null) {
            checkHasFacet(pType, FacetType.WHITE_SPACE);

            if (isActivateRecursiveValueCheck()) {
            }

            tId = pType.getName() + '.' + FacetType.WHITE_SPACE;

            // digFirstFacet starts at pType itself, so a fixed whitespace facet declared on the
            // type or on any base type blocks a new one, even with the same value.
            Facet tFacet = digFirstFacet(pType, FacetType.WHITE_SPACE);
            if (tFacet != null && tFacet.isFixed()) {
                Serializable tObjToThrow1 = ExceptionHelper.toSerializableForThrow(tFacet.getValue());
                Serializable tObjToThrow2 = ExceptionHelper.toSerializableForThrow(pValue);
                throw new QDomainException(pType,
                        XSDAndXMLExceptionCode.DM_XSD_ILLEGAL_FACET_VALUE, tObjToThrow1, tObjToThrow2,
                        "Values of " + FacetType.WHITE_SPACE + " Facet has been fixed to:" + tFacet.getValue());
            }
        }

        // Only an exact match with preserve, replace or collapse passes.
        if (!whiteSpaceValues.contains(pValue)) {
            Serializable tObjToThrow = ExceptionHelper.toSerializableForThrow(pValue);
            throw new QDomainException(pType,
                    XSDAndXMLExceptionCode.DM_XSD_ILLEGAL_FACET_VALUE, whiteSpaceValues, tObjToThrow,
                    "Values of " + FacetType.WHITE_SPACE
                    + " Facet must be '" + WHITE_SPACE_VALUE_PRESERVE + "' "
                    + "or '" + WHITE_SPACE_VALUE_COLLAPSE + "' "
                    + "or '" + WHITE_SPACE_VALUE_REPLACE);
        }

        Facet tInstance = new Facet(FacetType.WHITE_SPACE, pValue);
        tInstance.setFacetId(tId);

        return tInstance;
    }

    /**
     * Resolves the standard base type and fails when there is none, then switches on the facet
     * type's numeric value; on every path the instance value is returned as given.
     */
    public Object processFacet(DataType pType, Facet pFacet, Object pInstanceValue)
            throws QDomainException {

        DataType tType = StaticHelper.traceBasicBaseTypeOfType(pType);

        if (tType == null) {
            throw new QIllegalArgumentException(
                    ExceptionHelper.toSerializableForThrow(pType),
                    DomainExceptionCode.DM_DMD_INSTANCE_CLASS_NULL,
                    DataType.class, pType,
                    "Can not found standard sdo or xsd Type from Type:" + pType);
        }

        // pFacet must be non-null; its type supplies the int code the switch matches against the
        // FacetType constants.
        FacetType pFacetType = pFacet.getType();
        int tTypeValue = pFacetType.getValue();

        switch (tTypeValue) {
            case FacetType.ENUMERATION_TYPE:
                // An enumeration facet returns the instance value unchanged.
                return pInstanceValue;

            case FacetType.LENGTH_TYPE:
                if (pInstanceValue instanceof String) {
                    if ("String".equals(tType.getName())) {

                    }

                    pFacet.getValue();
                } else {
                    try {
                        byte[] tBAry = (byte[]) pInstanceValue;

                    } catch (ClassCastException e) {

                    }
                }

                break;

            default:
                break;
        }

        return pInstanceValue;
    }

    /**
     * @param pType
     * @param pFacetType
     * @throws QDomainException <br>
     *             {@code XSDAndXMLExceptionCode.DM_XSD_DO_NOT_HAVE_FACETTYPE}
     */
    private void checkHasFacet(DataType pType, FacetType pFacetType) throws QDomainException {
        // Only ExtDataType instances are checked; any other DataType is treated as supporting
        // every facet.
        if (pType instanceof ExtDataType) {
            if (!pType.hasFacet(pFacetType)) {
                throw new QDomainException(pType,
                        XSDAndXMLExceptionCode.DM_XSD_DO_NOT_HAVE_FACETTYPE,
                        ExceptionHelper.toSerializableForThrow(pType.getFacetTypes()),
                        pFacetType,
                        "Facet:" + pFacetType + " is not supported by Type:" + pType);
            }
        }
    }

    /**
     * @param pObj
     * @param pType
     * @return Number or sub Class of Number
     * @throws QDomainException
     */
    private Number getNumberValue(Object pObj, FacetType pType) throws QDomainException {
        // A Number is returned as is, so an Integer stays an Integer; anything else is turned into
        // a string and parsed as a Double, so " 7 " becomes 7.0 because parseDouble ignores
        // surrounding whitespace.
        if (pObj instanceof Number) {
            return (Number) pObj;

        } else if (pObj != null) {
            try {
                // The string form comes from concatenation, so the object's toString decides what
                // gets parsed.
                return Double.parseDouble(""+pObj);

            } catch (Exception e) {
                // not numeric, reported below
            }

            Serializable tObjToThrow = ExceptionHelper.toSerializableForThrow(pObj);
            throw new QDomainException(pType,
                    XSDAndXMLExceptionCode.DM_XSD_VALUE_MUST_BE_NUMBER, Number.class, tObjToThrow,
                    "Value of " + pType + " must be numberic string!");
        } else {
            // Null gets its own message so a missing value can be told apart from a non-numeric
            // one.
            Serializable tObjToThrow = ExceptionHelper.toSerializableForThrow(pObj);
            throw new QDomainException(pType,
                    XSDAndXMLExceptionCode.DM_XSD_VALUE_MUST_BE_NUMBER, Number.class, tObjToThrow,
                    "Value of " + pType + " must be an number!");
        }
    }

    /**
     * @param pObj
     * @param pType
     * @return
     * @throws QDomainException
     */
    private int getNonNegativeInt(Object pObj, FacetType pType) throws QDomainException {
        // A Number is truncated by intValue before the sign check: 2.9 gives 2 and -0.5 gives 0,
        // which is accepted, while a long of 3000000000 wraps to a negative int and is rejected.
        if (pObj instanceof Number) {
            if (((Number) pObj).intValue() < 0) {
                Serializable tObjToThrow = ExceptionHelper.toSerializableForThrow(pObj);
                throw new QDomainException(
                        XSDAndXMLExceptionCode.DM_XSD_VALUE_MUST_NOT_NEGATIVE,
                        null, tObjToThrow,
                        "Value of " + pType + " must be an integer which >= 0!");
            }

            return ((Number) pObj).intValue();

        } else if (pObj != null) {
            try {
                // Integer.parseInt is strict: "2.0" and " 3" fail and fall through to the
                // must-be-parsable error.
                int tInt = Integer.parseInt(""+pObj);
                if (tInt < 0) {
                    Serializable tObjToThrow = ExceptionHelper.toSerializableForThrow(pObj);
                    // Thrown inside the try but not swallowed, because only NumberFormatException
                    // is caught below.
                    throw new QDomainException(
                            XSDAndXMLExceptionCode.DM_XSD_VALUE_MUST_NOT_NEGATIVE,
                            null, tObjToThrow,
                            "Value of " + pType + " must be an integer which >= 0!");
                }

                return tInt;

            } catch (NumberFormatException e) {
                // not parsable, reported below
            }

            Serializable tObjToThrow = ExceptionHelper.toSerializableForThrow(pObj);
            throw new QDomainException(XSDAndXMLExceptionCode.DM_XSD_VALUE_MUST_BE_INTEGER,
                    null, tObjToThrow,
                    "Value of " + pType + " must be parsable string!");
        } else {
            // Null gets its own illegal-value error instead of a parse error.
            Serializable tObjToThrow = ExceptionHelper.toSerializableForThrow(pObj);
            throw new QDomainException(
                    XSDAndXMLExceptionCode.DM_XSD_ILLEGAL_FACET_VALUE,
                    null, tObjToThrow, "Value of " + pType
                    + " should be able to converted to an Integer which >= 0!");
        }
    }

    /**
     * dig down from a dataType's baseType or baseType's baseType... to find the first Facet instance with Type {@code pFacetType}
     * 
     * @param pType
     * @param pFacetType
     * @return
     */
    public static Facet digFirstFacet(DataType pType, FacetType pFacetType) {

        // Starts with the type itself, scans its declared facets in iteration order, then moves to
        // its base type, so the match on the nearest type wins; returns null when no type in the
        // chain declares the facet, or when pType is null.
        DataType tBaseType = pType;

        while (tBaseType != null) {
            Iterator<?> tIterator = tBaseType.getDeclaredFacets().iterator();
            while (tIterator.hasNext()) {
                Facet tFacet = (Facet) tIterator.next();

                if (pFacetType.equals(tFacet.getType())) {

                    return tFacet;
                }
            }

            // The base type is cast to DataType; the walk ends when a type reports no base type.
            tBaseType = (DataType) tBaseType.getBaseType();
        }

        return null;
    }

    /**
     * When setting value for Element,Attribute...see if need to check value
     * satisfy Facet constraint.by default ,it is ture.
     */
    public boolean isActivateRecursiveValueCheck() {
        return activateRecursiveValueCheck;
    }

    /**
     * When setting value for Element,Attribute...see if need to check value
     * satisfy Facet constraint.by default ,it is ture.
     */
    public void setActivateRecursiveValueCheck(boolean pActivateRecursiveValueCheck) {
        activateRecursiveValueCheck = pActivateRecursiveValueCheck;
    }

}
