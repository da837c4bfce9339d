/*
 * A data type that points at a form definition, keeping both the object and its id.
 */
package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.form.FormDefinition;

public class FormType extends PersistentObject implements IDataType{
  
  private String formDefinitionId;
  
  private FormDefinition formDefinition;
  
  public FormType(){
    super();
  }
  
  public String getFormDefinitionId(){
    return this.formDefinitionId;
  }
  
  public void setFormDefinitionId(String pNewValue){
    this.formDefinitionId = pNewValue;
  }
  
  public FormDefinition getFormDefinition() {
    return this.formDefinition;
  }
  /**
   * Null is ignored, so this cannot clear the link; a non-null definition also overwrites
   * formDefinitionId with its id.
   */
  public void setFormDefinition(FormDefinition pNewValue) {
    if( pNewValue != null ) {
      this.setFormDefinitionId(pNewValue.getId());
      this.formDefinition = pNewValue;
    }
  }

}
