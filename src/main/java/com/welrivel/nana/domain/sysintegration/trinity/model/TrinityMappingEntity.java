package com.welrivel.nana.domain.sysintegration.trinity.model;

import com.welrivel.nana.domain.sysintegration.AbstractMappingEntity;
import com.welrivel.nana.domain.sysintegration.parahandler.AbsParaFacade;
import com.welrivel.nana.domain.sysintegration.parahandler.AbsXmlParaHandler;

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
   * @return true if the element's handler type is neither PARA_TYPE_ROOT nor PARA_TYPE_NULL
   */
  @Override
  protected boolean checkPropertyAddable(final Element tEle) {
    // A null element is never addable.
    if (tEle != null) {
      // Only handler types PARA_TYPE_ROOT and PARA_TYPE_NULL reject the element; any other type,
      // including other negative values, is accepted.
      final short tType = AbsParaFacade.getHandlerTypeByTagName(tEle.getName());
      if ((tType == AbsXmlParaHandler.PARA_TYPE_ROOT)
          || (tType == AbsXmlParaHandler.PARA_TYPE_NULL)) {
        return false;
      }
      return true;
    }
    else {
      return false;
    }

  }
}
