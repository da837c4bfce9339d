/*
 * Stores a saved phrase: its text, the OID of its owner and a PhraseType that starts as PRIVATE.
 */
package com.welrivel.nana.domain.organization;

import com.welrivel.nana.domain.PersistentObject;

/**
 * 常用語
 *
 */
public class Phrase extends PersistentObject {
  /** 預設類型 */
  private static PhraseType DEFAULT_TYPE = PhraseType.PRIVATE;

  /**
   * Every new phrase starts with DEFAULT_TYPE, so getType is non-null until setType(null) is
   * called.
   */
  public Phrase() {
    type = DEFAULT_TYPE;
  }

  /** 類型 */
  private PhraseType type;

  public PhraseType getType() {
    return this.type;
  }

  public void setType(PhraseType pNewValue) {
    this.type = pNewValue;
  }

  /** 內容 */
  private String content;

  public String getContent() {
    return this.content;
  }

  public void setContent(String pNewValue) {
    this.content = pNewValue;
  }

  /** 擁有者,參與者OID */
  private String ownerOID;

  public String getOwnerOID() {
    return this.ownerOID;
  }

  public void setOwnerOID(String pNewValue) {
    this.ownerOID = pNewValue;
  }
}
