package com.welrivel.nana.services.util;

import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.form.PublicationStatusType;
import com.welrivel.nana.domain.util.DateTimeUtil;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * provide some 'simple' and 'pubic' method for 'Form'
 */
public class FormHandler {
    /**
     * the instance of FormHandler
     */
    private static FormHandler instance;

    /**
     * Separates the type from its description in a field's "dataType" value, e.g.
     * "java.lang.Integer!@#Amount". String.split takes a regex, and these three characters have no
     * special meaning there, so they match literally.
     */
    public static final String SPLIT_TOKEN = "!@#";
    /**
     * NaNa NaNaLog to write log
     */
    private static NaNaLog log = NaNaLogFactory.getLog(FormHandler.class);

    /**
     * Default Construct to get the FormHandler instance
     */
    private FormHandler() {
    }

    /**
     * get the FormHandler instance
     *
     * @return the FormHandler instance
     */
    public static FormHandler getInstance() {
        // Created on the first call. The class has no instance fields, so all callers share one
        // handler that holds no per-call data.
        if (instance == null) {
            instance = new FormHandler();
        }
        return instance;
    }

    /**
     * correct PublicationStatus for the FormDefinition. Compare the validFrom and the validTo of the FormDefinition with the current time,
     * then set the PublicationStatus for the FormDefinition
     *
     * @param pFormDefinition the FormDefinition need to be set the publicationStatus
     */
    public void correctFormDefinitionPublishStatus(FormDefinition pFormDefinition) {
        Timestamp tFormDefinitionValidFrom = pFormDefinition.getValidFrom();
        DateTimeUtil tDateTimeUtil = new DateTimeUtil();
        Timestamp tNow = DateTimeUtil.getGMTNow();
        // Before validFrom the status is left unchanged. From validFrom on, the form is RELEASED
        // until validTo and UNDER_REVISION at or after validTo. A null validTo never expires.
        if (tNow.after(tFormDefinitionValidFrom) || tNow.equals(tFormDefinitionValidFrom)) {
            Timestamp tFormDefinitionValidTo = pFormDefinition.getValidTo();
            if ((tFormDefinitionValidTo == null) || tNow.before(tFormDefinitionValidTo)) {
                pFormDefinition.setPublicationStatus(PublicationStatusType.RELEASED);
            } else {
                pFormDefinition.setPublicationStatus(PublicationStatusType.UNDER_REVISION);
            }
        }
    }

    /**
     * judge if the data you want to export is match the conditions user set
     *
     * @param pFormRealValues the data you want to export
     * @param pFormConditions the conditions user set
     * @return true: the data you want to export is match the conditions user set; false: the data you want to export is NOT match the
     *         conditions user set
     */
    public boolean isMatchExportFormConditions(Map pFormRealValues, ArrayList pFormConditions) {
        boolean tCompareResult = true;
        Map tConditionMap = null;
        String tTableName = "";
        String tFieldName = "";
        Map tRealFieldInfo = null;

        String tSqlJoin = "";

        // Conditions combine strictly left to right with no precedence. The first condition sets
        // the result, and each later one joins by its own "sqlJoin". A "sqlJoin" other than "and"
        // or "or" leaves the result unchanged. An empty list returns true.
        for (int i = 0; i < pFormConditions.size(); i++) {
            tConditionMap = (Map)pFormConditions.get(i);
            String tOperator = (String)tConditionMap.get("operator");
            tTableName = (String)tConditionMap.get("tableName");
            tFieldName = (String)tConditionMap.get("fieldName");
            tRealFieldInfo = getFormValueByFieldName(pFormRealValues, tTableName, tFieldName);
            // A condition whose field is found in no record is skipped and leaves the result as it
            // was.
            if ((tRealFieldInfo == null) || tRealFieldInfo.isEmpty()) {
                continue;
            }

            boolean tIsMatch = false;

            // The condition value is parsed with the field's type, so both sides reach
            // compareValue as the same class. A non-numeric Integer value throws
            // NumberFormatException, and a date matching neither pattern becomes null.
            String tDataTypeAndDesc = (String)tRealFieldInfo.get("dataType");
            String tFieldDataType = tDataTypeAndDesc.split(SPLIT_TOKEN)[0];
            Object tFieldValue = getValueOfDefinedType(tFieldDataType, (String)tRealFieldInfo.get("value"));
            Object tConditionValue = getValueOfDefinedType(tFieldDataType, (String)tConditionMap.get("value"));

            // A value that could not be parsed counts as no match rather than an error.
            if ((tFieldValue == null) || (tConditionValue == null)) {
                tIsMatch = false;

            } else {
                tIsMatch = compareValue(tFieldValue, tConditionValue, tOperator);
            }

            if (i > 0) {
                tSqlJoin = (String)tConditionMap.get("sqlJoin");

                if ("and".equals(tSqlJoin)) {
                    tCompareResult = tCompareResult && tIsMatch;

                } else if ("or".equals(tSqlJoin)) {
                    tCompareResult = tCompareResult || tIsMatch;
                }

            } else {
                tCompareResult = tIsMatch;
            }

            // Returns as soon as the running result is false and no later condition is joined by
            // "or", since nothing after it can make the result true.
            if (!tCompareResult && !hasLaterOrJoin(pFormConditions, i + 1)) {
                return tCompareResult;
            }
        }

        return tCompareResult;
    }

    /**
     * tell whether any condition from pFrom on is joined by "or"
     */
    private boolean hasLaterOrJoin(ArrayList pFormConditions, int pFrom) {
        for (int j = pFrom; j < pFormConditions.size(); j++) {
            if ("or".equals(((Map)pFormConditions.get(j)).get("sqlJoin"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * judge the result between the two value after compared. The two values have the same data type
     *
     * @param pSource   the real Value
     * @param pTarget   the value you need to use to compare with pSource
     * @param pOperator the compare method
     * @return the result after you compare pSource with pTarget. If pSource {pOperator} pTarget return true, else return false
     */
    public boolean compareValue(Object pSource, Object pTarget, String pOperator) {
        if (pSource == null) {
            throw new IllegalArgumentException("The argument 'pSource' cannot be null.");
        }

        if (pTarget == null) {
            throw new IllegalArgumentException("The argument 'pTarget' cannot be null.");
        }

        if ((pOperator == null) || "".equals(pOperator)) {
            throw new IllegalArgumentException("The argument 'pOperator' cannot be null or empty.");
        }

        boolean tIsMatch = false;

        // pTarget must be the same class as pSource, because the Float, Integer, Boolean and Date
        // branches cast it. An unknown operator throws UnsupportedOperationException, and an
        // unknown type throws IllegalArgumentException.
        if (pSource instanceof String) {
            if (">".equals(pOperator)) {
                // Strings order by character code, not by number, so "10" > "9" is false.
                if (pSource.toString().compareTo(pTarget.toString()) > 0) {
                    tIsMatch = true;

                } else {
                    tIsMatch = false;
                }

            } else if ("=".equals(pOperator)) {
                tIsMatch = pSource.toString().equals(pTarget.toString());

            } else if ("<".equals(pOperator)) {
                if (pSource.toString().compareTo(pTarget.toString()) < 0) {
                    tIsMatch = true;

                } else {
                    tIsMatch = false;
                }

            } else if ("!=".equals(pOperator)) {
                if (!pSource.toString().equals(pTarget.toString())) {
                    tIsMatch = true;
                }

            } else if (">=".equals(pOperator)) {
                if (pSource.toString().compareTo(pTarget.toString()) >= 0) {
                    tIsMatch = true;

                } else {
                    tIsMatch = false;
                }

            } else if ("<=".equals(pOperator)) {
                if (pSource.toString().compareTo(pTarget.toString()) <= 0) {
                    tIsMatch = true;

                } else {
                    tIsMatch = false;
                }

            } else if ("like".equals(pOperator)) {
                // like tests containment, like1 a suffix and like2 a prefix, all case-sensitive
                // and with no wildcards. The Float, Integer and Boolean branches apply them to
                // toString(), e.g. Integer 1250 like1 50 is true.
                if (pSource.toString().indexOf(pTarget.toString()) >= 0) {
                    tIsMatch = true;
                }

            } else if ("like1".equals(pOperator)) {
                if (pSource.toString().endsWith(pTarget.toString())) {
                    tIsMatch = true;
                }

            } else if ("like2".equals(pOperator)) {
                if (pSource.toString().startsWith(pTarget.toString())) {
                    tIsMatch = true;
                }

            } else {
                throw new UnsupportedOperationException("Unsupport operator, the operator is '" + pOperator + "'.");
            }

        } else if (pSource instanceof Float) {
            if (">".equals(pOperator)) {
                if ((Float)pSource > (Float)pTarget) {
                    tIsMatch = true;
                }

            } else if ("=".equals(pOperator)) {
                // == on two Float objects compares references, so both sides are unboxed with
                // floatValue(). The ordering operators unbox on their own.
                if (((Float)pSource).floatValue() == ((Float)pTarget).floatValue()) {
                    tIsMatch = true;
                }

            } else if ("<".equals(pOperator)) {
                if ((Float)pSource < (Float)pTarget) {
                    tIsMatch = true;
                }

            } else if ("!=".equals(pOperator)) {
                if (((Float)pSource).floatValue() != ((Float)pTarget).floatValue()) {
                    tIsMatch = true;
                }

            } else if (">=".equals(pOperator)) {
                if ((Float)pSource >= (Float)pTarget) {
                    tIsMatch = true;
                }

            } else if ("<=".equals(pOperator)) {
                if ((Float)pSource <= (Float)pTarget) {
                    tIsMatch = true;
                }

            } else if ("like".equals(pOperator)) {
                if (pSource.toString().indexOf(pTarget.toString()) >= 0) {
                    tIsMatch = true;
                }

            } else if ("like1".equals(pOperator)) {
                if (pSource.toString().endsWith(pTarget.toString())) {
                    tIsMatch = true;
                }

            } else if ("like2".equals(pOperator)) {
                if (pSource.toString().startsWith(pTarget.toString())) {
                    tIsMatch = true;
                }

            } else {
                throw new UnsupportedOperationException("Unsupport operator, the operator is '" + pOperator + "'.");
            }

        } else if (pSource instanceof Integer) {
            if (">".equals(pOperator)) {
                if (((Integer)pSource).intValue() > ((Integer)pTarget).intValue()) {
                    tIsMatch = true;
                }

            } else if ("=".equals(pOperator)) {
                if (((Integer)pSource).intValue() == ((Integer)pTarget).intValue()) {
                    tIsMatch = true;
                }

            } else if ("<".equals(pOperator)) {
                if (((Integer)pSource).intValue() < ((Integer)pTarget).intValue()) {
                    tIsMatch = true;
                }

            } else if ("!=".equals(pOperator)) {
                if (((Integer)pSource).intValue() != ((Integer)pTarget).intValue()) {
                    tIsMatch = true;
                }

            } else if (">=".equals(pOperator)) {
                if (((Integer)pSource).intValue() >= ((Integer)pTarget).intValue()) {
                    tIsMatch = true;
                }

            } else if ("<=".equals(pOperator)) {
                if (((Integer)pSource).intValue() <= ((Integer)pTarget).intValue()) {
                    tIsMatch = true;
                }

            } else if ("like".equals(pOperator)) {
                if (pSource.toString().indexOf(pTarget.toString()) >= 0) {
                    tIsMatch = true;
                }

            } else if ("like1".equals(pOperator)) {
                if (pSource.toString().endsWith(pTarget.toString())) {
                    tIsMatch = true;
                }

            } else if ("like2".equals(pOperator)) {
                if (pSource.toString().startsWith(pTarget.toString())) {
                    tIsMatch = true;
                }

            } else {
                throw new UnsupportedOperationException("Unsupport operator, the operator is '" + pOperator + "'.");
            }

        } else if (pSource instanceof Boolean) {
            // The ordering operators are accepted for Boolean but always leave the result false.
            if (">".equals(pOperator)) {
                // pSource > pTarget is unsupport to Boolean now
            } else if ("=".equals(pOperator)) {
                if (((Boolean)pSource).booleanValue() == ((Boolean)pTarget).booleanValue()) {
                    tIsMatch = true;
                }

            } else if ("<".equals(pOperator)) {
                // pSource < pTarget is unsupport to Boolean now

            } else if ("!=".equals(pOperator)) {
                if (((Boolean)pSource).booleanValue() != ((Boolean)pTarget).booleanValue()) {
                    tIsMatch = true;
                }

            } else if (">=".equals(pOperator)) {
                // pSource >= pTarget is unsupport to Boolean now

            } else if ("<=".equals(pOperator)) {
                // pSource <= pTarget is unsupport to Boolean now

            } else if ("like".equals(pOperator)) {
                if (pSource.toString().indexOf(pTarget.toString()) >= 0) {
                    tIsMatch = true;
                }

            } else if ("like1".equals(pOperator)) {
                if (pSource.toString().endsWith(pTarget.toString())) {
                    tIsMatch = true;
                }

            } else if ("like2".equals(pOperator)) {
                if (pSource.toString().startsWith(pTarget.toString())) {
                    tIsMatch = true;
                }

            } else {
                throw new UnsupportedOperationException("Unsupport operator, the operator is '" + pOperator + "'.");
            }

        } else if (pSource instanceof Date) {
            SimpleDateFormat tDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

            // The like operators are accepted for Date but always leave the result false.
            if (">".equals(pOperator)) {
                if (((Date)pSource).after((Date)pTarget)) {
                    tIsMatch = true;
                }

            } else if ("=".equals(pOperator)) {
                // Date equality is to the millisecond.
                if (((Date)pSource).equals((Date)pTarget)) {
                    tIsMatch = true;
                }

            } else if ("<".equals(pOperator)) {
                if (((Date)pSource).before((Date)pTarget)) {
                    tIsMatch = true;
                }

            } else if ("!=".equals(pOperator)) {
                if (!((Date)pSource).equals((Date)pTarget)) {
                    tIsMatch = true;
                }

            } else if (">=".equals(pOperator)) {
                // >= is written as "not before", so equal dates match.
                if (!((Date)pSource).before((Date)pTarget)) {
                    tIsMatch = true;
                }

            } else if ("<=".equals(pOperator)) {
                if (!((Date)pSource).after((Date)pTarget)) {
                    tIsMatch = true;
                }

            } else if ("like".equals(pOperator)) {
                // pSource like pTarget is unsupport to Date now

            } else if ("like1".equals(pOperator)) {
                // pSource like1 pTarget is unsupport to Date now

            } else if ("like2".equals(pOperator)) {
                // pSource like2 pTarget is unsupport to Date now

            } else {
                throw new UnsupportedOperationException("Unsupport operator, the operator is '" + pOperator + "'.");
            }

        } else {
            throw new IllegalArgumentException("Unsupport dataType, the dataType is " + pSource.getClass().getName() + ".");
        }

        return tIsMatch;
    }

    /**
     * get field value from formRealValues by the fieldName and tableName
     *
     * @param pFormRealValues format : {"tableName":{"recordId(0,1,,,)(is '0' when its type is one):{"fieldName":{"dataType":"type!@#desc",
     *                        "value":"value"}}}}
     * @param pTableName      the table name which the field exist in
     * @param pFieldName      the field name to identify the field
     * @return the field info which is identified by the fieldName and tableName;
     */
    private Map getFormValueByFieldName(Map pFormRealValues, String pTableName, String pFieldName) {
        // pTableName must be a key of pFormRealValues. Records are searched in the map's key
        // order, and the first one holding the field wins, so for a table with several records
        // only one value is tested.
        Map tFormRecords = (Map)pFormRealValues.get(pTableName);
        Iterator tIterRecordKeys = tFormRecords.keySet().iterator();
        String tFormRecordKey = null;
        Map tFieldValues = null;
        Map tFieldInfo = null;

        while (tIterRecordKeys.hasNext()) {
            tFormRecordKey = (String)tIterRecordKeys.next();
            tFieldValues = (Map)tFormRecords.get(tFormRecordKey);

            if (tFieldValues.containsKey(pFieldName)) {
                tFieldInfo = (Map)tFieldValues.get(pFieldName);
                break;
            }
        }

        // null when no record has the field; isMatchExportFormConditions then skips the condition.
        return tFieldInfo;
    }

    /**
     * get the real value of pValue. Because the type of pValue is String
     *
     * @param pDefinedType the type name which you need
     * @param pValue       the type of the pValue is String. And it is same with the Object of pDefinedType
     * @return the value of pDefinedType, it's the same value of pValue
     */
    public static Object getValueOfDefinedType(String pDefinedType, String pValue) {
        Object tRtnValue = null;
        // pDefinedType is a fully qualified class name such as "java.lang.Integer". Only String,
        // Integer, Date and Boolean are accepted; anything else is logged and throws
        // IllegalArgumentException.
        if (pDefinedType.equals(String.class.getName())) {
            tRtnValue = pValue;

        } else if (pDefinedType.equals(Integer.class.getName())) {
            // Throws NumberFormatException for null or non-integer text such as "12.5".
            tRtnValue = new Integer(pValue);

        } else if (pDefinedType.equals(Date.class.getName())) {
            // for pValue is date, the format of the date value is yyyy/MM/dd HH:mm:ss or yyyy/MM/dd
            String tTimeFormat = "yyyy/MM/dd HH:mm:ss";
            // A new SimpleDateFormat is made per call, since instances keep parse state and are
            // not meant to be shared between threads.
            SimpleDateFormat tDateFormat = new SimpleDateFormat(tTimeFormat);

            try {
                tRtnValue = tDateFormat.parse(pValue);
            } catch (ParseException e) {
                log.debug(e);

                // A date without a time falls back to this pattern and parses as midnight in the
                // default time zone. If both patterns fail, the result stays null and only a
                // warning is logged.
                tTimeFormat = "yyyy/MM/dd";
                tDateFormat = new SimpleDateFormat(tTimeFormat);
                try {
                    tRtnValue = tDateFormat.parse(pValue);
                } catch (ParseException ex) {
                    log.warn(ex);
                }
            }

        } else if (pDefinedType.equals(Boolean.class.getName())) {
            // true only for "true" in any letter case. Every other string, including null, gives
            // false rather than an error.
            tRtnValue = new Boolean(pValue);

        } else {
            String tErrMsg = "Unsupport dataType. dataType = '" + pDefinedType + "'.";
            log.error(tErrMsg);
            throw new IllegalArgumentException(tErrMsg);
        }

        return tRtnValue;
    }
}
