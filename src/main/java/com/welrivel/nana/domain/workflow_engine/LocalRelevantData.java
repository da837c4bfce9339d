/*
 * Holds one process-relevant data item inside a ProcessContext: its id, data type and runtime
 * value. Each associated object is kept twice, as a reference (container, dataType, value) and as
 * an OID string (containerOID, dataTypeOID, valueOID), and no setter keeps the two in step. The
 * definition-based constructor copies the id and data type from a RelevantDataDefinition. It
 * creates a StringWorkflowRuntimeValue from the definition's initial value only for basic types.
 * The no-argument constructor leaves every field unset for later filling through the setters.
 */
package com.welrivel.nana.domain.workflow_engine;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.workflow_definition.BasicType;
import com.welrivel.nana.domain.workflow_definition.IDataType;
import com.welrivel.nana.domain.workflow_definition.RelevantDataDefinition;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

/**
 * 這個類別用來儲存流程相關的資料資訊。
 * LocalParameter本身在不同的流程內容中，虛擬上有不同目的、值的生命週期，
 * 而LocalRelevantData則不需要此一特性。但基於設計的延伸，我們仍需要RelevantData
 * 與LocalRelevantData的區別，意味著實作上應有兩個不同類別儲存資料資訊。因此提出了
 * 此一類別。
 */
public class LocalRelevantData
        extends PersistentObject
        implements ILocalRelevantData
{

    private static final NaNaLog log = NaNaLogFactory.getLog(LocalRelevantData.class);

    /**
     *  containerOID
     */
    private String containerOID;

    /**
     *  取得containerOID
     */
    public String getContainerOID(){
       return this.containerOID;
    }
    /**
     *  儲存containerOID
     *  @param pNewValue 
     */
    public void setContainerOID(String pNewValue){
        this.containerOID = pNewValue;
    }
    /**
     *  container
     */
    private ProcessContext container;
    /**
     *  container
     */
    public ProcessContext getContainer() {
        return this.container;
    }
    /**
     *  container 為null時，會擲回IllegalArgumentException
     *    儲存
     */
    public void setContainer(ProcessContext pNewValue) {
        // A null container is rejected here, yet the no-argument constructor leaves the container
        // null, so a null container is possible until this setter is called.
        if (pNewValue == null)
          throw new IllegalArgumentException("The attribute 'ProcessContext' cannot be null.");
        this.container = pNewValue;
    }
    /**
     *  屬性
     *    類別型態 : IDataType
     *    關聯    : IDataType
     */
    private IDataType dataType;
    /**
     *  屬性
     *    類別型態 : IDataType
     *    關聯    : IDataType
     */
    public IDataType getDataType(){
      return this.dataType;
    }
    /**
     *  儲存
     *  @param pNewValue
     *    類別型態 :  IDataType
     *    關聯   :   IDataType
     */
    public void setDataType(IDataType pNewValue){
      this.dataType = pNewValue;
    }
    /**
     *  於hibernate mapping用dataTypeOID
     */
    private String dataTypeOID;

    /**
     *  取得dataTypeOID
     */
    public String getDataTypeOID(){
       return this.dataTypeOID;
    }
    /**
     *  儲存dataTypeOID
     *  @param pNewValue 
     */
    public void setDataTypeOID(String pNewValue){
        this.dataTypeOID = pNewValue;
    }
    /**
     *  id
     */
    private String id;

    /**
     *  取得id
     */
    public String getId(){
       return this.id;
    }
    /**
     *  儲存id
     *  @param pNewValue 
     */
    public void setId(String pNewValue){
      // The id must be non-empty and at most 50 characters: a 50-character id is stored, a
      // 51-character id throws IllegalArgumentException.
      if(pNewValue == null || "".equals(pNewValue))
        throw new IllegalArgumentException(
                "The attribute 'id' cannot be null or empty string.");
      if(pNewValue.length() > 50 )
        throw new IllegalArgumentException("The length of attribute 'id'" +
                                           " must be less than 50.");
      this.id = pNewValue;
    }

    /**
     * 此LocalRelevantData所記錄的值。當要記錄的資料型態是「文字」時，
     * 會存放StringWorkflowRuntimeValue；型態宣告為IWorkflowRuntimeValue，
     * 允許任何實作IWorkflowRuntimeValue之物件的加入。
     */
    private IWorkflowRuntimeValue value;

    /**
     * Stays null when the definition constructor found no basic type or no initial value, and
     * after the no-argument constructor.
     */
    public IWorkflowRuntimeValue getValue() {
      return this.value;
    }

    /**
     *  儲存
     *  @param pNewValue
     */
    public void setValue(IWorkflowRuntimeValue pNewValue) {
      this.value = pNewValue;
    }

    /**
     * 為配合hibernate設計的時候，所使用的欄位。
     */
    private String valueOID;

    public String getValueOID() {
      return this.valueOID;
    }

    /**
     *  儲存
     *  @param pNewValue
     */
    public void setValueOID(String pNewValue) {
      // Null is accepted and clears the OID; any non-null value must be exactly 32 characters, so
      // a 31- or 33-character string throws.
      if( pNewValue != null && pNewValue.length() != 32)
      throw new IllegalArgumentException("The length of attribute 'valueOID'"+
                                         " must be 32.");
      this.valueOID = pNewValue;
    }

    /**
     *  構造函數
     */
    public LocalRelevantData() {
      super();
    }

    /**
     * setContainer runs first, so a null container fails before the id is read; setId then throws
     * for a null, empty or over-50-character definition id.
     */
    public LocalRelevantData(ProcessContext pContainer,
                             RelevantDataDefinition pDefinition) {
      this.setContainer(pContainer);
      this.setId(pDefinition.getId());
      IDataType tDataType = pDefinition.getDataType();
      // A value is created only when the data type is a BasicType and an initial value exists; in
      // every other case the value stays null.
      if(tDataType instanceof BasicType &&
         pDefinition.getInitialValue() != null){
         log.debug("Entering StringWorkflowRuntimeValue.Constructor(). " +
                   "pDefinition id=" + pDefinition.getId() +
                   " pStringValue=" + pDefinition.getInitialValue());
        StringWorkflowRuntimeValue tStringWorkflowRuntimeValue = new StringWorkflowRuntimeValue(pDefinition.getInitialValue());
         log.debug("Exiting StringWorkflowRuntimeValue.Constructor().");
        this.setValue(tStringWorkflowRuntimeValue);
      }
      // Only the object references are filled here; dataTypeOID and valueOID remain unset by this
      // constructor.
      this.setDataType(pDefinition.getDataType());
    }

}
