package com.welrivel.nana.domain.dmm.dao;

import com.welrivel.nana.domain.dmm.enumTypes.DmmDbType;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;

import commonj.sdo.Property;
import commonj.sdo.Type;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Map;

/**
 * <b>Single level RDBSchema.</b>
 * <p>
 * A next level table that never has levels of its own. It is either a
 * <em>bridge</em> table, linking the parent row to referenced (not contained)
 * data objects, or an <em>append</em> table, holding the values of a
 * many-valued simple property of the parent row.
 */
public class SingleLvlRDBSchema extends AbsRDBSchema {

  private static final long serialVersionUID = 1L;

  /**
   * true for a bridge table, false for an append table.
   */
  private final boolean bridge;

  /**
   * @param pSubModel
   *          the referenced model (bridge) or the simple data type (append).
   * @param pDBType
   *          database type.
   * @param pTableName
   *          table name.
   * @param isBridge
   *          true for a bridge table, false for an append table.
   * @param pContainedProperty
   *          the parent's property this table stores.
   * @throws QIllegalArgumentException
   */
  public SingleLvlRDBSchema(Type pSubModel, DmmDbType pDBType, String pTableName,
      boolean isBridge, Property pContainedProperty) throws QIllegalArgumentException {
    super(pSubModel, pDBType, pTableName, pContainedProperty);
    this.bridge = isBridge;
  }

  /**
   * @return an empty map which can not be changed.
   */
  @Override
  public Map<String, IRDBSchema> getNextLevelSchema() {
    return Collections.emptyMap();
  }

  /**
   * Nothing to clear: there is no next level.
   */
  @Override
  public void clearAllNextLevelSchema() {
    // no next level
  }

  @Override
  public boolean isBridge() {
    return bridge;
  }

  @Override
  public boolean isAppend() {
    return !bridge;
  }

  @Override
  public boolean isWrapperFor(Class<?> pIface) throws SQLException {
    return pIface != null && pIface.isInstance(this);
  }

  @Override
  public <T> T unwrap(Class<T> pIface) throws SQLException {
    if (isWrapperFor(pIface)) {
      return pIface.cast(this);
    }
    throw new SQLException(getClass().getSimpleName() + " is not a wrapper for " + pIface);
  }

  /**
   * @return null: there is no next level to list, and the header already
   *         shows whether this is a bridge.
   */
  @Override
  protected StringBuilder toCustomString(int pIndentSize) {
    return null;
  }
}
