package com.welrivel.nana.domain.sysintegration.trinity.model;

import com.welrivel.nana.domain.NotFoundException;
import com.welrivel.nana.domain.sysintegration.AbstractMappingEntity;
import com.welrivel.nana.domain.sysintegration.AbstractProcessMapping;

import java.util.Map;

/**
 * <p>Title: TRINITY Interface Framework
 * @Type TrinityProcessMapping
 * <p>Description: Maintain the mapping data
 * </p>
 */
public class TrinityProcessMapping extends AbstractProcessMapping {

  /**
   * Created on first use and shared by every instance; it is only passed to the key lookup.
   */
  private static transient TrinityMappingEntity SEARCH_SEED = null;

  /**
   * constructor
   * @param pID
   */
  public TrinityProcessMapping(final String pID) {
    super(pID);
  }

  /**
   * Initialize mapping sequence to DEFAULT_SEQ.
   * <p/>
   */
  @Override
  public void iniMappinSeq() {
    this.setMappingSequence(TrinityMappingSequence.DEFAULT_SEQ);
  }

  /**
   * Obtain entity by one or more field-value pairs.
   * <p/>
   * @param tMap Map structure providing one or more field-value pairs.
   * @return TrinityMappingEntity or null if entity not found.
   * @throws NotFoundException if the lookup fails.
   */
  public TrinityMappingEntity getEntityByKeys(final Map tMap) throws
      NotFoundException {
    // Any entity that is not a TrinityMappingEntity is returned as null, the same as not found.
    final AbstractMappingEntity tEntity = getEntityByKeys(tMap, getSearchSeed());
    if (tEntity instanceof TrinityMappingEntity) {
      return (TrinityMappingEntity) tEntity;
    }
    else {
      return null;
    }
  }

  /**
   * Gets search seed for entity searching.
   * <p/>
   * @return SEARCH_SEED
   */
  private TrinityMappingEntity getSearchSeed() {
    if (SEARCH_SEED == null) {
      SEARCH_SEED = new TrinityMappingEntity("SEARCH_SEED");
    }
    return SEARCH_SEED;
  }
}
