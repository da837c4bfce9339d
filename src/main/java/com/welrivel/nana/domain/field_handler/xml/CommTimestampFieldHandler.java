/*
 * Castor FieldHandler that exposes a java.sql.Timestamp property as a date string and parses such
 * a string back. The constructor fixes the capitalised property name. getValue calls get<Name>()
 * by reflection and formats the Timestamp with a fresh SimpleDateFormat. setValue parses the
 * string with the same pattern, wraps the result in a Timestamp and calls set<Name>(Timestamp).
 * Lookup, invocation and parse failures are logged and rethrown as IllegalStateException.
 */
package com.welrivel.nana.domain.field_handler.xml;

import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.exolab.castor.mapping.FieldHandler;

public class CommTimestampFieldHandler implements FieldHandler {

    /**
     * Logger for this class
     */
    private static NaNaLog log = NaNaLogFactory
            .getLog(CommTimestampFieldHandler.class);

    /**
     * Date format pattern of the date string.
     */
    private String dateFormatPattern;
    /**
     * Falls back lazily to "yyyy-MM-dd HH:mm:ss" when no pattern has been set. That pattern has
     * second precision, so a Timestamp carrying 678 ms is written without them and reads back with
     * 0 ms.
     */
    public String getDateFormatPattern() {
        if (this.dateFormatPattern == null) {
            dateFormatPattern = "yyyy-MM-dd HH:mm:ss";
        }

        return dateFormatPattern;
    }
    private void setDateFormatPattern(String pNewValue) {
        dateFormatPattern = pNewValue;
    }

    /**
     * Name of the property serving as marshalling target.
     */
    private String propertyName = null;

    public String getPropertyName() {
        return this.propertyName;
    }

    /**
     * Capitalises only the first letter: "createdTime" becomes "CreatedTime", which gives the
     * accessors getCreatedTime and setCreatedTime. The constructor's check guarantees that
     * substring(0, 1) has a character to take.
     */
    private void setPropertyName(String pNewValue) {
        String prefix = "";
        String suffix = "";

        prefix = pNewValue.substring(0, 1);
        suffix = pNewValue.substring(1);

        propertyName = prefix.toUpperCase() + suffix;
    }

    /**
     * Keeps any handler from existing without a property name, since both directions build
     * accessor names from it.
     */
    private CommTimestampFieldHandler() {
    }

    public CommTimestampFieldHandler(String pPropertyName) {
        // Null and empty names are rejected here, before setPropertyName would fail on substring.
        if (pPropertyName == null || "".equals(pPropertyName)) {
            throw new IllegalArgumentException(
                    "The argument \'pPropertyName\' cannot be null or empty string");
        }

        setPropertyName(pPropertyName);
    }

    /*
     * -------------------------------------------------------------------------
     * Retrive the method from the object according to the method name.
     * -------------------------------------------------------------------------
     */
    private Method retriveMethod(Object pMethodObject, String pMethodName,
            Class[] pMethodParams) throws IllegalStateException {
        Method tMethod = null;
        // The target must be non-null. getMethod finds only public methods of its runtime class,
        // inherited ones included, with exactly these parameter types; a miss becomes
        // IllegalStateException.
        Class tMethodObjectClass = pMethodObject.getClass();

        try {
            log.debug("Getting method object, method name: " + pMethodName);
            tMethod = tMethodObjectClass.getMethod(pMethodName, pMethodParams);
            log.info("Successfully got method object");

            return tMethod;
        } catch (NoSuchMethodException e) {
            log.info("Failed to get method object, method not found, method name: "
                    + pMethodName);
            String tErrorMessage = "Class.getMethod throws exception: " + e;

            throw new IllegalStateException(tErrorMessage);
        }
    }

    /*
     * -------------------------------------------------------------------------
     * Execute specific method
     * -------------------------------------------------------------------------
     */
    private Object executeMethod(Object pMethodObject, Method pMethod,
            Object[] pMethodArg) throws IllegalStateException {
        try {
            log.debug("Invoking method object, method name: "
                    + pMethod.getName());
            Object tReturnValue = pMethod.invoke(pMethodObject, pMethodArg);
            log.info("Successfully invoked method object");

            return tReturnValue;
        } catch (InvocationTargetException e) {
            log.info("Failed to invoke method '" + pMethod.getName() + "'");
            // Reports the exception raised by the accessor itself instead of the
            // InvocationTargetException wrapper.
            Throwable tTargetException = e.getTargetException();
            throw new IllegalStateException(tTargetException.toString());
        } catch (java.lang.IllegalAccessException e) {
            log.info("Failed to invoke method '" + pMethod.getName() + "'");
            String tErrorMessage = "Method.invoke throws exception: " + e;

            throw new IllegalStateException(tErrorMessage);
        }
    }

    /*
     * -------------------------------------------------------------------------
     * (non-Javadoc)
     * 
     * @see org.exolab.castor.mapping.FieldHandler#getValue(java.lang.Object)
     * -------------------------------------------------------------------------
     */
    public Object getValue(Object pTargetObject) throws IllegalStateException {
        // A new SimpleDateFormat is built on every call; that class is not thread-safe, so one
        // shared instance could corrupt output when handlers run concurrently.
        Object tOriginalValue = null;
        Object tTransferedValue = null;

        // Construct the SimpleDateFormat instance according to the pattern
        SimpleDateFormat tDateFormat = new SimpleDateFormat(
                getDateFormatPattern());

        // Call the get method of the parent object
        String tMethodName = "get" + propertyName;
        Method tMethod = null;
        try {
            log.debug("Retriving method, method name: " + tMethodName);
            // A null parameter list selects the no-argument getter get<Name>().
            tMethod = this.retriveMethod(pTargetObject, tMethodName, null);
            log.info("Successfully retrived method");
        } catch (IllegalStateException e) {
            log.info("Failed to retrive method object, method name: "
                    + tMethodName);
            throw e;
        }

        // Execute this method
        try {
            log.debug("Executing method, method name: "
                    + tMethod.getName());
            tOriginalValue = this.executeMethod(pTargetObject, tMethod, null);
            log.info("Successfully executed method");
        } catch (IllegalStateException e) {
            log.info("Failed to exeute method object, method name: "
                    + tMethod.getName());
            throw e;
        }

        // Check whether the return type is Timestamp
        // Check whether OriginalValue is null
        if (tOriginalValue == null) {
            // A null property returns null instead of a formatted string.
            return tOriginalValue;
        } else if (!(tOriginalValue instanceof Timestamp)) {
            // Only java.sql.Timestamp is accepted; a plain java.util.Date returned by the getter
            // is rejected.
            throw new IllegalStateException(
                    "Value of the pObject is not Timestamp type");
        }

        // Transfer the return value to String
        // Transfer the return value to Date first
        log.debug("Transfering Timestamp type to Date type, time is: "
                + ((Timestamp) tOriginalValue).getTime());
        // getTime() keeps whole milliseconds, so nanos below a millisecond are dropped before
        // formatting, and the pattern then also drops the milliseconds.
        Date tDate = new Date(((Timestamp) tOriginalValue).getTime());
        log.info("Successfully transfered Timestamp type to Date type");

        // Get the string form the SimpleDateFormat object
        log.debug("Formatting Date object to Date string, time is: "
                + tDate.getTime());
        // The formatter is given no time zone or locale, so the text reflects the JVM defaults,
        // and a reader in another zone parses it as a different instant.
        tTransferedValue = tDateFormat.format(tDate);
        log.info("Successfully formatted Date object to Date string: "
                + tTransferedValue);

        return tTransferedValue;
    }

    /*
     * -------------------------------------------------------------------------
     * (non-Javadoc)
     * 
     * @see
     * org.exolab.castor.mapping.FieldHandler#setValue(java.lang.Object,java.lang.Object)
     * -------------------------------------------------------------------------
     */
    public void setValue(Object pTargetObject, Object pValue)
            throws IllegalStateException {
        // Construct the SimpleDateFormat instance according to the pattern
        SimpleDateFormat tDateFormat = new SimpleDateFormat(
                getDateFormatPattern());

        // Transfer the string value to Date value
        String tDateString = (String) pValue;
        // pValue must be a non-null String: any other type fails the cast with ClassCastException,
        // and parsing null throws.
        Date tDate = null;
        try {
            log.debug("Parsing Date string to Date object: " + tDateString);
            // SimpleDateFormat is lenient by default, so out-of-range fields such as month 13 roll
            // over instead of raising ParseException.
            tDate = tDateFormat.parse(tDateString);
            log.info("Successfully parsed Date string to Date object");
        } catch (ParseException e) {
            log.debug("Failed to parse Date string to Date object");
            String tErrorMessage = "SimpleDateFormat.parse throws exception: "
                    + e;

            throw new IllegalStateException(tErrorMessage);
        }

        // Transfer Date type value to Timestamp value
        log
                .debug("Transfering Date type to Timestamp type, time is: "
                        + tDate.getTime());
        // Built from epoch milliseconds, so with the seconds-only default pattern the resulting
        // nanos are always zero.
        Timestamp tTimestamp = new java.sql.Timestamp(tDate.getTime());
        log.info("Successfully transfered Date type to Timestamp type");

        // Construct the invoking parameters
        Class[] tParameters = new Class[1];
        // The setter must be declared with exactly java.sql.Timestamp as its parameter; getMethod
        // does not match a method that takes java.util.Date.
        tParameters[0] = Timestamp.class;
        Object[] tArguments = new Object[1];
        tArguments[0] = tTimestamp;

        // Call the set method of the parent object
        try {
            // The setter is looked up only after parsing succeeds, so a malformed string fails
            // before any reflective call is made.
            String tMethodName = "set" + propertyName;
            log.debug("Retriving method, method name: " + tMethodName);
            Method tMethod = this.retriveMethod(pTargetObject, tMethodName,
                    tParameters);
            log.info("Successfully retrived method");

            log.debug("Executing method, method name: "
                    + tMethod.getName());
            this.executeMethod(pTargetObject, tMethod, tArguments);
            log.info("Successfully executed method");
        } catch (IllegalStateException e) {
            throw e;
        }
    }

    /*
     * -------------------------------------------------------------------------
     * @see
     * org.exolab.castor.mapping.FieldHandler#resetValue(java.lang.Object)
     * -------------------------------------------------------------------------
     */
    public void resetValue(Object object) {
    }

    /*
     * -------------------------------------------------------------------------
     * @see
     * org.exolab.castor.mapping.FieldHandler#checkValidity(java.lang.Object)
     * -------------------------------------------------------------------------
     */
    public void checkValidity(Object tObject) {
    }

    /*
     * -------------------------------------------------------------------------
     * @see
     * org.exolab.castor.mapping.FieldHandler#newInstance(java.lang.Object)
     * -------------------------------------------------------------------------
     */
    public Object newInstance(Object parent) throws IllegalStateException {
        return null;
    }

}
