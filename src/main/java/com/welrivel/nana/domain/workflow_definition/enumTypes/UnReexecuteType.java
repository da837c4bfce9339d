/*
 * Two-value type INCLUDE and EXCLUDE built on AbsEnumType, which receives the code through the
 * constructor. valueOf maps a code to its instance through a static map, and getTypes hands out a
 * list of both.
 */
package com.welrivel.nana.domain.workflow_definition.enumTypes;

import com.welrivel.nana.domain.AbsEnumType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>Title: 表示不可重复执行各种类型的枚举类</p>
 * <p/>
 * <p>Description: 包括可执行，不可执行两种类型</p>
 *
 */
public class UnReexecuteType extends AbsEnumType {

  private static final long serialVersionUID = 1L;

  public static final String INCLUDE_TYPE = "INCLUDE";
  public static final String EXCLUDE_TYPE = "EXCLUDE";

  public static final UnReexecuteType INCLUDE = new UnReexecuteType(INCLUDE_TYPE);

  public static final UnReexecuteType EXCLUDE = new UnReexecuteType(EXCLUDE_TYPE);

  // 存储值与类型对应的map

  private static HashMap enumMap = new HashMap();

  // 存储可用的类型的链表

  private static List usableList = null;

  static {
    enumMap.put(INCLUDE_TYPE, INCLUDE);
    enumMap.put(EXCLUDE_TYPE, EXCLUDE);
  }

  /**
   * 通过构造UnReexecuteType对象来存储不可重复执行的对象类型
   *
   * @param pValue 不可重复执行的类型
   */
  private UnReexecuteType(String pValue) {
    super(pValue);
  }

  /**
   * 获取允许的不可重复执行的类型的链表
   *
   * @return 不可重复执行类型的链表
   */

  public static List<UnReexecuteType> getTypes() {
    // Builds the list on the first call and again whenever it has been emptied, so a caller that
    // clears it gets a fresh one next time; otherwise the same list object is returned, so one
    // caller's changes are seen by all.
    if (usableList == null || usableList.size() <= 0) {
      usableList = new ArrayList<UnReexecuteType>();
      usableList.add(INCLUDE);
      usableList.add(EXCLUDE);
    }

    return usableList;
  }

  public static UnReexecuteType valueOf(java.lang.String pValue) {
    Object tKey = pValue;
    return (UnReexecuteType) enumMap.get(tKey);
  }

}
