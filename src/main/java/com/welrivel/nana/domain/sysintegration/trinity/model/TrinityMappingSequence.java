package com.welrivel.nana.domain.sysintegration.trinity.model;

import com.welrivel.nana.domain.sysintegration.AbstractMappingSequence;

/**
 * <p>Title: TRINITY INTERFACE
 * @Type TrinityMappingSequence
 * <p>Description: This class generates TRINITY mapping sequence.
 * </p>
 */
public class TrinityMappingSequence extends AbstractMappingSequence {

  /**
   * Initialize TAGs.
   * <p/>
   */
  @Override
  protected void iniTags() {
    setMappingTags(TrinityMappingTags.DEFAULT_TAGS);
  }

  /**
   * Shared instance; every TrinityProcessMapping sets its mapping sequence to this one object.
   */
  public static TrinityMappingSequence DEFAULT_SEQ =
      new TrinityMappingSequence();

}
