/*
 * Shares one sequence, TIPTOP_SEQ, whose iniTags gives it the TIPTOP_TAGS tag set that the other
 * Tiptop mapping classes also use.
 */
package com.welrivel.nana.domain.sysintegration.tiptop.model;

import com.welrivel.nana.domain.sysintegration.AbstractMappingSequence;

public class TiptopMappingSequence extends AbstractMappingSequence {

	protected void iniTags() {
		setMappingTags(TiptopMappingTags.TIPTOP_TAGS);
	}

	public static TiptopMappingSequence TIPTOP_SEQ = new TiptopMappingSequence();
}
