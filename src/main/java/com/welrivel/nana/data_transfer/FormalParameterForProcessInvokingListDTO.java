/*
 * Describes one formal parameter as a list row: its OID, data type, description, id, position and
 * display name, plus a prepare-state flag. The full constructor routes every argument through the
 * matching setter, so construction and later updates share one assignment path.
 */
package com.welrivel.nana.data_transfer;

import com.welrivel.nana.domain.workflow_definition.IDataType;

import java.io.Serializable;

public class FormalParameterForProcessInvokingListDTO implements Serializable {

  /**
   * 具體參數型別物件的OID
   */
  private String OID;
  /**	取得具體參數型別物件的OID */
  public String getOID() {return OID;}
  /** 設定具體參數型別物件的OID */
  public void setOID(String pNewValue) {OID = pNewValue;}

    /**
     * Null until it is set; the full constructor may also pass null.
     */
    private IDataType dataType = null;

  private String description;
  private String id = null;

  public String getId() {
    return id;
  }

  public void setId(String pNewValue) {
    id = pNewValue;
  }

  /**
   * Defaults to 1 for instances built with the no-argument constructor; the full constructor
   * overwrites it with pIndex.
   */
  private int index = 1;

  public int getIndex() {
    return index;
  }

  public void setIndex(int pNewValue) {
    index = pNewValue;
  }

  /**
   * Not covered by the full constructor, so it starts false and changes only through
   * setPrepareState.
   */
  private boolean prepareState;

  public boolean isPrepareState() {
    return prepareState;
  }

  public void setPrepareState(boolean pNewValue) {
    prepareState = pNewValue;
  }

  /**
   * 具體參數名稱
   */
  private String formalParameterDataName;
  
  /**
   * 取得具體參數名稱
   */
  public String getFormalParameterDataName() {
      return formalParameterDataName;
  }
  
  /**
   * 設定具體參數名稱
   */
  public void setFormalParameterDataName(String pNewValue) {
      formalParameterDataName = pNewValue;
  }
  
  public IDataType getDataType() {
      return dataType;
  }
  public void setDataType(IDataType pNewValue) {
      dataType = pNewValue;
  }
  
  public String getDescription() {
      return description;
  }
  public void setDescription(String pNewValue) {
      description = pNewValue;
  }

  public FormalParameterForProcessInvokingListDTO() {
    super();
  }

  public FormalParameterForProcessInvokingListDTO(String pOID, IDataType pDataType,
      String pDescription, String pId, int pIndex, String pFormalParameterDataName) {
    setOID(pOID);
    setDataType(pDataType);
    setDescription(pDescription);
    setId(pId);
    setIndex(pIndex);
    setFormalParameterDataName(pFormalParameterDataName);
  }
}
