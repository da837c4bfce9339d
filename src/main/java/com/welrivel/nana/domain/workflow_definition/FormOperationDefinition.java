/*
 * Keeps a form operation mode as a bit set where bit 1 means update and bit 2 means print,
 * starting with update only. The boolean setters set or clear one bit and pass the result through
 * setOperationType, which accepts only 0, 1, 2 or 3.
 */
package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.PersistentObject;

public class FormOperationDefinition extends PersistentObject implements IApplicationMode{
  public final static int UPDATE_OPERATION_TYPE      = 0x00000001;  //0001
  public final static int PRINT_OPERATION_TYPE       = 0x00000002;  //0010
  public final static int DEFAULT_OPERATION_TYPE     = UPDATE_OPERATION_TYPE;
  
  /**
   * Static bit tests for any int, so a value such as 3 counts as both update and print.
   */
  public static boolean isUpdateOperationType(int pOperationType) {
    return ((pOperationType & UPDATE_OPERATION_TYPE) == UPDATE_OPERATION_TYPE);
  }
  
  public static boolean isPrintOperationType(int pOperationType) {
    return ((pOperationType & PRINT_OPERATION_TYPE) == PRINT_OPERATION_TYPE);
  }
  
  private int operationType = UPDATE_OPERATION_TYPE;
  public int getOperationType() {
    return this.operationType;
  }
  /**
   * Only the combinations of the two known bits are allowed; for example, 4 is rejected.
   */
  public void setOperationType(int pNewValue) {
    if( pNewValue != 0 && 
        pNewValue != UPDATE_OPERATION_TYPE && 
        pNewValue != PRINT_OPERATION_TYPE &&
        pNewValue != (UPDATE_OPERATION_TYPE | PRINT_OPERATION_TYPE) ) {
      throw new IllegalArgumentException("Invalid value " + pNewValue);
    }
    operationType = pNewValue;
  }
  public boolean isUpdateOperationType() {
    return ((this.getOperationType() & UPDATE_OPERATION_TYPE) == UPDATE_OPERATION_TYPE);
  }
  /**
   * Clearing update on 3 gives 3 & ~1 = 2 (print only); setting it on 2 gives 2 | 1 = 3.
   */
  public void setUpdateOperationType(boolean pNewValue) {
    int tNewValue = this.getOperationType();
    if( pNewValue ) {
      tNewValue = this.getOperationType() | UPDATE_OPERATION_TYPE;
    }
    else {
      tNewValue = this.getOperationType() & ~UPDATE_OPERATION_TYPE;
    }
    this.setOperationType(tNewValue);
  }
  public boolean isPrintOperationType() {
    return ((this.getOperationType() & PRINT_OPERATION_TYPE) == PRINT_OPERATION_TYPE);
  }
  public void setPrintOperationType(boolean pNewValue) {
    int tNewValue = this.getOperationType();
    if( pNewValue ) {
      tNewValue = this.getOperationType() | PRINT_OPERATION_TYPE;
    }
    else {
      tNewValue = this.getOperationType() & ~PRINT_OPERATION_TYPE;
    }
    this.setOperationType(tNewValue);
  }

}
