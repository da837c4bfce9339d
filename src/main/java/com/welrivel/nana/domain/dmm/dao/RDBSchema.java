package com.welrivel.nana.domain.dmm.dao;

import com.welrivel.nana.domain.dmm.AbsBizModel;
import com.welrivel.nana.domain.dmm.enumTypes.DmmDbType;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;

import commonj.sdo.Property;
import commonj.sdo.Type;

import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <b>Multi-level RDBSchema.</b>
 * <p>
 * The schema of a data model table whose contained models and many-valued
 * properties are stored in next level schemas, keyed by the id of the
 * property holding them (insertion order is kept, so tables are created in
 * property order).
 */
public class RDBSchema extends AbsRDBSchema {

  private static final long serialVersionUID = 1L;

  /**
   * Next level schemas, keyed by property id.
   */
  private Map<String, IRDBSchema> nextLevelSchema = new LinkedHashMap<String, IRDBSchema>();

  /**
   * Root level schema of a data model.
   *
   * @param pModel
   *          the root model, a CM item and not abstract.
   * @param pDBType
   *          database type.
   * @param pTableName
   *          table name.
   * @throws QDomainException
   * @throws QIllegalArgumentException
   */
  public RDBSchema(AbsBizModel pModel, DmmDbType pDBType, String pTableName)
      throws QDomainException, QIllegalArgumentException {
    super(pModel, pDBType, pTableName);
  }

  /**
   * Schema of an existing table, filled from its meta data.
   *
   * @param pTableName
   *          table name.
   * @param pDbType
   *          database type.
   * @throws QIllegalArgumentException
   */
  public RDBSchema(String pTableName, DmmDbType pDbType) throws QIllegalArgumentException {
    super(pTableName, pDbType);
  }

  /**
   * Next level schema of a contained model.
   *
   * @param pSubModel
   *          the contained model.
   * @param pDBType
   *          database type.
   * @param pTableName
   *          table name.
   * @param pContainedProperty
   *          the parent's property holding the model.
   * @throws QIllegalArgumentException
   */
  public RDBSchema(Type pSubModel, DmmDbType pDBType, String pTableName,
      Property pContainedProperty) throws QIllegalArgumentException {
    super(pSubModel, pDBType, pTableName, pContainedProperty);
  }

  /**
   * Create a dummy schema, which stands for a table that does not exist.
   *
   * @param pTableName
   *          table name.
   * @param pDbType
   *          database type.
   * @return the dummy schema, without columns.
   */
  public static RDBSchema newDummy(String pTableName, DmmDbType pDbType) {
    RDBSchema tSchema = new RDBSchema(pTableName, pDbType);
    tSchema.setDummy(true);
    return tSchema;
  }

  @Override
  public Map<String, IRDBSchema> getNextLevelSchema() {
    return nextLevelSchema;
  }

  @Override
  public void clearAllNextLevelSchema() {
    nextLevelSchema.clear();
  }

  /**
   * A multi-level table is neither a bridge nor an append table.
   */
  @Override
  public boolean isBridge() {
    return false;
  }

  @Override
  public boolean isAppend() {
    return false;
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
   * The details of every next level, each under its property id.
   *
   * @return null when there is no next level.
   */
  @Override
  protected StringBuilder toCustomString(int pIndentSize) {
    if (nextLevelSchema.isEmpty()) {
      return null;
    }
    StringBuilder tPre = getIndent(pIndentSize);
    StringBuilder tBuilder = new StringBuilder();
    for (Map.Entry<String, IRDBSchema> tEntry : nextLevelSchema.entrySet()) {
      tBuilder.append(tPre).append("[Property  ]:").append(tEntry.getKey());
      tBuilder.append(tEntry.getValue().toStringDetail(pIndentSize));
    }
    return tBuilder;
  }
}
