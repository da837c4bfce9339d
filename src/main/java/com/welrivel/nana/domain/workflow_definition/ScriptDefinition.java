/*
 * Holds one script definition as three string properties: an implementation type, the script text
 * and a version, where only the type setter checks its input.
 */
package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.PersistentObject;

/**
 *
 * <p>Title: ScriptDefinition </p>
 * <p>Description:  mapping to the <b>ScriptDefinition</b> element
 * in <code>workflow_definition.xsd</code></p>
 */
public class ScriptDefinition extends PersistentObject {
  /**
   * 脚本的具体实现类型，比如JavaScript,VBScript,BeanBase,ClassBase
   */
  private String type;

  public String getType() {
    return type;
  }
  public void setType(String pNewValue) {
    // Rejects null and the empty string, so type holds a non-empty value once set, though a string
    // of only spaces still passes; before the first call the field stays null.
    if (pNewValue == null || "".equals(pNewValue)) {
      throw new IllegalArgumentException(
          "The attribute 'type' cannot be null or empty.");
    }
    type = pNewValue;
  }

  /**
   * 脚本语句
   */
  private String grammar;

  public String getGrammar() {
    return grammar;
  }

  /**
   * Unlike setType, accepts null or empty text without complaint.
   */
  public void setGrammar(String pNewValue) {
    grammar = pNewValue;
  }

  /**
   * 版本信息
   */
  private String version;

  public String getVersion() {
    return version;
  }

  public void setVersion(String pNewValue) {
    version = pNewValue;
  }

}
