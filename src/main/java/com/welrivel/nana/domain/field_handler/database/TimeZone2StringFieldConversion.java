package com.welrivel.nana.domain.field_handler.database;

import java.util.TimeZone;

import org.apache.ojb.broker.accesslayer.conversions.ConversionException;
import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

public class TimeZone2StringFieldConversion implements FieldConversion
{

    /**
     * Will called BEFORE a Java object is persisted
     */
    public Object javaToSql(Object source)
    throws ConversionException {
        // Only TimeZone values are converted; null and any other type pass through unchanged.
        if (source instanceof TimeZone) {
            return ((TimeZone) source).getID();
        }
        return source;
    }

    /**
     * Will called AFTER a Java object was loaded from the database
     */
    public Object sqlToJava(Object source)
    throws ConversionException {
        if (source instanceof String) {
            // An ID that TimeZone does not recognise loads as GMT instead of failing.
            return TimeZone.getTimeZone(source.toString());
        }
        return source;
    }

}
