/*
 * Overrides getDefinition so that the inherited definition field is returned typed as a Tool,
 * giving a serializable transfer form of WorkStep.
 */
package com.welrivel.nana.data_transfer;

import com.welrivel.nana.domain.workflow_definition.Tool;
import com.welrivel.nana.domain.workflow_engine.WorkStep;

import java.io.Serializable;

/**
 * <p>Title: 執行各類型工作步驟的領域類別 (TO)</p>
 * <p>Description: 執行各類型工作步驟的領域類別 (TO)</p>
 */
public class WorkStepDTO extends WorkStep implements Serializable {

  @Override
  public Tool getDefinition(){
    return definition;
  }
}
