/*
 * Extends WorkStepDTO with what is needed to perform a step: the application, its invocation
 * parameters, the step type, and the form field name and ID used when uploading attachments. It
 * declares its own definition field, which hides the inherited one. getDefinition and
 * setDefinition are overridden to read and write this private field, so these setters leave the
 * superclass's field untouched. setDefinition also copies the tool's id through setDefinitionId,
 * keeping the stored tool and the definition id in step.
 */
package com.welrivel.nana.data_transfer;

import com.welrivel.nana.data_transfer.enumTypes.WorkStepType;
import com.welrivel.nana.domain.workflow_definition.ApplicationDefinition;
import com.welrivel.nana.domain.workflow_definition.Tool;

import java.io.Serializable;
import java.util.List;

/**
 * Value Object from domain model WorkStep
 */
public class WorkStepForPerformDTO
	extends WorkStepDTO
	implements Serializable {

  /** 應用程式 */
  private ApplicationDefinition application;
  /** 呼叫參數列表 */
  private List invokeParameters;
  /** 所屬工具 */
  private Tool definition;

  /**
   * Set and read only through its own accessors, with no default; null until set.
   */
  private WorkStepType workStepType;

  /** 上傳附件用的表單欄位名稱 */
  private String formalParameterDataName;
  /** 上傳附件用的表單欄位ID */
  private String formalParameterDataID;


  /**
   * 覆寫 Tool getDefinition()
   */
  @Override
	public Tool getDefinition() {
		// Returns this class's field, not the one that WorkStepDTO.getDefinition reads.
		return definition;
	}

	/**
	 * 覆寫 Tool definition
	 */
	@Override
	public void setDefinition(Tool pNewValue) {
		// pNewValue must not be null: the next line calls getId on it after the field has already
		// been assigned.
		this.definition = pNewValue;
		this.setDefinitionId(pNewValue.getId());
	}

  /**
   * 取得工作步驟類型
   * @return
   */
  public WorkStepType getWorkStepType() {
    return workStepType;
  }

  /**
   * 設定工作步驟類型
   * @param pNewValue
   */
  public void setWorkStepType(WorkStepType pNewValue) {
    this.workStepType = pNewValue;
  }



  /**
   * 取得上傳附件時，要填入集合欄位名字
   * @return
   */
  public String getFormalParameterDataName() {
    return formalParameterDataName;
  }

  /**
   * 設定上傳附件時，要填入集合欄位名字
   * @param pNewValue
   */
  public void setFormalParameterDataName(String pNewValue){
    this.formalParameterDataName = pNewValue;
  }

  /**
   * 取得上傳附件時，要填入集合欄位的ID
   * @return
   */
  public String getFormalParameterDataID() {
    return formalParameterDataID;
  }

  /**
   * 設定上傳附件時，要填入集合欄位的ID
   * @param pNewValue
   */
  public void setFormalParameterDataID(String pNewValue){
    this.formalParameterDataID = pNewValue;
  }

  /**
   * 取得呼叫參數列表
   * @return
   */

  public List getInvokeParameters() {
      // A raw List, so the element type is not fixed by this class.
      return invokeParameters;
  }

  /**
   * 設定呼叫參數列表
   * @param pNewValue
   */
  public void setInvokeParameters(List pNewValue) {
    this.invokeParameters = pNewValue;
  }


  /**
   * 取得應用程式
   * @return
   */
  public ApplicationDefinition getApplication(){
    return application;
  }

  /**
   * 設定應用程式
   * @param pNewValue
   */
  public void setApplication(ApplicationDefinition pNewValue){
    this.application = pNewValue;
  }


    private String PrsInsLvlOID;


    public String getPrsInsLvlOID() {
        return PrsInsLvlOID;
    }

    public void setPrsInsLvlOID(String prsInsLvlOID) {
        PrsInsLvlOID = prsInsLvlOID;
    }
}
