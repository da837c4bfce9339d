/*
 * Configures the shared enum field handler base with the PublicationStatusType enum and the
 * attribute name "publicationStatus"; it adds nothing else.
 */
package com.welrivel.nana.domain.field_handler.xml;

import com.welrivel.nana.domain.workflow_definition.enumTypes.PublicationStatusType;

public class RedefinableHeader_PublicationStatusFieldHandler extends CommEnumFieldHandler {
	public final static String ENUM_ATTRIBUTE_NAME = "publicationStatus";

	public RedefinableHeader_PublicationStatusFieldHandler() {
		super(PublicationStatusType.class, ENUM_ATTRIBUTE_NAME);
	}
}
