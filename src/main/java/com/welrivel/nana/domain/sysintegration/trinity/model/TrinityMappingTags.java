package com.welrivel.nana.domain.sysintegration.trinity.model;

import com.welrivel.nana.domain.sysintegration.AbstractMappingTags;

/**
 * <p>Title: TRINITY INTERFACE
 * @Type TrinityMappingTags
 * <p>Description: This class maintains the TAGs used for mapping.
 *
 * +-------------------------------------------------------+-----------------+
 * |                     TRINITY FIELD                     |       KEY/VALUE |
 * |-------------------------------------------------------+-----------------+
 * |Organization ID                                        | KEY 1           |
 * |-------------------------------------------------------+-----------------+
 * |Dept ID                                                | KEY 2           |
 * |-------------------------------------------------------+-----------------+
 * |Server ID                                              | VALUE           |
 * +-------------------------------------------------------+-----------------+
 * </p>
 */
public class TrinityMappingTags extends AbstractMappingTags {

  /**
   * Initialize mapping fields.
   * <p/>
   */
  @Override
  public void iniMappingKey() {
    // Order matters: organization ID is key 1 and department ID key 2, as in the table above, and
    // server ID is the single value.
    addKey(TrinityXmlTag.ORGANIZATION_ID);
    addKey(TrinityXmlTag.DEPARTMENT_ID);
    addValue(TrinityXmlTag.SERVER_ID);
  }

  /**
   * Shared tag set used by both TrinityMappingEntity and TrinityMappingSequence.
   */
  public static TrinityMappingTags DEFAULT_TAGS = new TrinityMappingTags();

}
