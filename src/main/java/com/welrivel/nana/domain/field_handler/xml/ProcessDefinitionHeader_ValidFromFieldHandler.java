/*
 * Passes the attribute name "validFrom" to the shared timestamp field handler base; it adds
 * nothing else.
 */
package com.welrivel.nana.domain.field_handler.xml;

public class ProcessDefinitionHeader_ValidFromFieldHandler extends CommTimestampFieldHandler {
	public final static String TIMESTAMP_ATTRIBUTE_NAME = "validFrom";

	public ProcessDefinitionHeader_ValidFromFieldHandler() {
		super(TIMESTAMP_ATTRIBUTE_NAME);
	}

}
