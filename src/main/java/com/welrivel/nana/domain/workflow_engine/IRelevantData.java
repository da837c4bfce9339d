package com.welrivel.nana.domain.workflow_engine;

import com.welrivel.nana.domain.workflow_definition.IDataType;

/**
 * Through this interface the id can only be read and the value OID can only be written; the other
 * side of each is left to implementations.
 */
public interface IRelevantData {
  /**
   *  取得識別碼(Object ID)
   *  @return java.lang.String
   */
  String getOID();
  /**
   *  屬性
   *    類別型態 : IWorkflowRuntimeValue
   *    關聯    : IWorkflowRuntimeValue
   */
  IWorkflowRuntimeValue getValue();
  /**
   *  儲存
   *  @param pNewValue
   *    類別型態 :  IWorkflowRuntimeValue
   *    關聯   :   IWorkflowRuntimeValue
   */
  void setValue(IWorkflowRuntimeValue pNewValue);
  /**
   *  屬性
   *    類別型態 : IDataType
   *    關聯    : IDataType
   */
  IDataType getDataType();
  /**
   *  儲存
   *  @param pNewValue
   *    類別型態 :  IDataType
   *    關聯   :   IDataType
   */
  void setDataType(IDataType pNewValue);
  /**
   *  屬性
   *    類別型態 : String
   */
  String getId();
  /**
   *  儲存
   *  @param pNewValue
   *    類別型態 :  String
   */
  void setValueOID(String pNewValue);
}
