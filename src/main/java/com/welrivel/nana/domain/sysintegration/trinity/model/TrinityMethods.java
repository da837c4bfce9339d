package com.welrivel.nana.domain.sysintegration.trinity.model;

import com.welrivel.nana.domain.sysintegration.AbstractMethods;
import com.welrivel.nana.domain.sysintegration.IModel;
import com.welrivel.nana.domain.sysintegration.IntegratedSys;

/**
 * <p>Title: TRINITY Interface
 * @Type TrinityMethods
 * <p>Description: TRINITY interface method register code
 * </p>
 * @see AbstractMethods
 */
public class TrinityMethods extends AbstractMethods {

  public static final String UPDATE_TRINITY_ORG_DATA =
      "MethodUpdateTrinityOrgData";

  public static final String UPDATE_NANA_ORG_DATA = "MethodUpdateNaNaOrgData";

  /**
   * Constructor
   * <p/>
   * @param pMethodName : method name
   * @param pDirection : direction code
   */
  public TrinityMethods(final String pMethodName, final short pDirection) {
    super(pMethodName, IntegratedSys.SYS_TRINITY, pDirection);
  }

  /**
   * Compare with other object.
   * <p/>
   * @param pObj
   * @return comparison of method names, or 1 if pObj has no method name
   */
  @Override
  public int compareTo(final Object pObj) {
    // Only another TrinityMethods with a non-null method name is compared by name; anything else,
    // including null, returns 1.
    if (pObj instanceof TrinityMethods
        && (((TrinityMethods) pObj).getMethodName() != null)) {
      return this.getMethodName().compareTo(((TrinityMethods) pObj).
                                            getMethodName());
    }
    else {
      return 1;
    }
  }

  /**
   * Registered method codes; direction DIRECTION_TYPE_OUT is used for the Trinity update and
   * DIRECTION_TYPE_IN for the NaNa update.
   */
  public static final TrinityMethods METHOD_UPDATE_TRINITY_ORG_DATA =
      new TrinityMethods(UPDATE_TRINITY_ORG_DATA, IModel.DIRECTION_TYPE_OUT); //update Trinity org data
  public static final TrinityMethods METHOD_UPDATE_NANA_ORG_DATA =
      new TrinityMethods(UPDATE_NANA_ORG_DATA, IModel.DIRECTION_TYPE_IN); //update NaNa org data

}
