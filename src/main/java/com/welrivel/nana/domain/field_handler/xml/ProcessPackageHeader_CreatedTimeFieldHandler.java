/*
 * Passes the attribute name "createdTime" to the shared timestamp field handler base; it adds
 * nothing else.
 */
package com.welrivel.nana.domain.field_handler.xml;

public class ProcessPackageHeader_CreatedTimeFieldHandler extends CommTimestampFieldHandler {
	public final static String TIMESTAMP_ATTRIBUTE_NAME = "createdTime";

	public ProcessPackageHeader_CreatedTimeFieldHandler() {
		super(TIMESTAMP_ATTRIBUTE_NAME);
	}

}
