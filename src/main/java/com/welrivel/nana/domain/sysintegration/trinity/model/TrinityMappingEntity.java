package com.welrivel.nana.domain.sysintegration.trinity.model;

import com.welrivel.nana.domain.sysintegration.AbstractMappingEntity;
import com.welrivel.nana.domain.sysintegration.parahandler.AbsParaFacade;

import org.dom4j.Element;

/**
 * <p>Title: TRINITY Interface
 * @Type TrinityMappingEntity
 * <p>Description: Maintain the transform data
 * </p>
 */
public class TrinityMappingEntity extends AbstractMappingEntity {

  /**
   * Constructor
   * <p/>
   * @param pID
   */
  public TrinityMappingEntity(final String pID) {
    super(pID);
  }

  /**
   * Initialize key TAGS.
   * <p/>
   */
  @Override
  public void iniKeyTags() {
    setKeyTags(TrinityMappingTags.DEFAULT_TAGS);
  }

  /**
   * Gets root tag.
   * <p/>
   * @return root tag used for generated XML form properties.
   */
  @Override
  protected String getPropertyRootTag() {
    // Fixed root tag; every entity of this type builds its form properties under the same name.
    return "PROPERTY_ROOT";
  }

  /**
   * Check validity of node name
   * @param tEle element to check
   * @return true if the element's handler type is neither 0 nor -1
   */
  @Override
  protected boolean checkPropertyAddable(final Element tEle) {
    // A null element is never addable.
    if (tEle != null) {
      // Only handler types 0 and -1 reject the element; any other type, including other negative
      // values, is accepted.
      final short tType = AbsParaFacade.getHandlerTypeByTagName(tEle.getName());
      if ((tType == 0)
          || (tType == -1)) {
        return false;
      }
      return true;
    }
    else {
      return false;
    }

  }
}
