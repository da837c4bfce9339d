/*
 * Defines the exception codes raised when query conditions cannot be built. Each code is a public
 * string key paired with a single shared instance created from that same string.
 */
package com.welrivel.nana.data_transfer.dmm.enumTypes;

import com.welrivel.nana.domain.exhandler.AbsExceptionCode;

public class DtoExceptionCode extends AbsExceptionCode {

  private static final long serialVersionUID = 1L;
  /**
   * Private, so the static constants below are the only instances. The key string is handed
   * unchanged to the superclass.
   */
  private DtoExceptionCode(String pValue) {
    super(pValue);
  }


  /**
   * 找不到queryObject中对应的属性
   */
  public static final String DT_QST_PROPERTY_NOT_EXIST_TYPE="DT_QST_PROPERTY_NOT_EXIST_TYPE";
  /**
   * Built from its own _TYPE string, so a caller holding either the key or the instance can match
   * the other; a new code needs both declarations.
   */
  public static final DtoExceptionCode DT_QST_PROPERTY_NOT_EXIST = new
   DtoExceptionCode(DtoExceptionCode.DT_QST_PROPERTY_NOT_EXIST_TYPE);

  /**
   * queryType为空
   */
  public static final String DT_QST_QUERY_TYPE_CAN_NOT_BE_NULL_TYPE="DT_QST_QUERY_TYPE_CAN_NOT_BE_NULL_TYPE";
  public static final DtoExceptionCode DT_QST_QUERY_TYPE_CAN_NOT_BE_NULL = new
   DtoExceptionCode(DtoExceptionCode.DT_QST_QUERY_TYPE_CAN_NOT_BE_NULL_TYPE);

  /**
   * 对应的QueryOperatorType无法作用于该类型的属性
   */
  public static final String DT_QST_ILLEGAL_CONDITION_FOR_TYPE_OF_PROPERTY_TYPE="DT_QST_ILLEGAL_CONDITION_FOR_TYPE_OF_PROPERTY_TYPE";
  public static final DtoExceptionCode DT_QST_ILLEGAL_CONDITION_FOR_TYPE_OF_PROPERTY = new
   DtoExceptionCode(DtoExceptionCode.DT_QST_ILLEGAL_CONDITION_FOR_TYPE_OF_PROPERTY_TYPE);


  /**
   * 无法识别对应属性的类型
   */
  public static final String DT_QST_ILLEGAL_TYPE_OF_PROPERTY_TYPE="DT_QST_ILLEGAL_TYPE_OF_PROPERTY_TYPE";
  public static final DtoExceptionCode DT_QST_ILLEGAL_TYPE_OF_PROPERTY = new
   DtoExceptionCode(DtoExceptionCode.DT_QST_ILLEGAL_TYPE_OF_PROPERTY_TYPE);


}
