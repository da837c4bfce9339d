/*
 * Defines the Tiptop mapping's four key fields and one value field, shared through the single
 * TIPTOP_TAGS instance that the entity, sequence and transfer classes pass to their base classes.
 */
package com.welrivel.nana.domain.sysintegration.tiptop.model;

import com.welrivel.nana.domain.sysintegration.AbstractMappingTags;

import java.io.Serializable;

public class TiptopMappingTags extends AbstractMappingTags implements Serializable {

	public void iniMappingKey() {
		addKey("PlantID");
		addKey("ProgramID");
		addKey("SourceFormID");
		addKey("StatSlip");
		addValue("TargetSheetNo");
	}

	public static TiptopMappingTags TIPTOP_TAGS = new TiptopMappingTags();
}
