/*
 * Passes the attribute name "validTo" to the shared timestamp field handler base; it adds nothing
 * else.
 */
package com.welrivel.nana.domain.field_handler.xml;

public class ProcessDefinitionHeader_ValidToFieldHandler extends CommTimestampFieldHandler {
	public final static String TIMESTAMP_ATTRIBUTE_NAME = "validTo";

	public ProcessDefinitionHeader_ValidToFieldHandler() {
		super(TIMESTAMP_ATTRIBUTE_NAME);
	}
}
