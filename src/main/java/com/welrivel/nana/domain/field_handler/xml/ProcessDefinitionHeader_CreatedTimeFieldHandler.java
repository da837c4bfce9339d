/*
 * Castor handler that writes and reads the "createdTime" Timestamp as a formatted date string, via
 * getCreatedTime() and setCreatedTime(Timestamp).
 */
package com.welrivel.nana.domain.field_handler.xml;

public class ProcessDefinitionHeader_CreatedTimeFieldHandler extends
        CommTimestampFieldHandler {

    /**
     * Name of the date string.
     */
    public static final String TIMESTAMP_ATTRIBUTE_NAME = "createdTime";

    public ProcessDefinitionHeader_CreatedTimeFieldHandler() {
        super(TIMESTAMP_ATTRIBUTE_NAME);
    }

}
