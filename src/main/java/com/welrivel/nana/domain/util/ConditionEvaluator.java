/*
 * Evaluates workflow condition expressions as Python with a Jython PythonInterpreter and returns a
 * boolean. The collection constructor loads run-time relevant data into interpreter variables
 * named by each data id, converting string values by basic type. validate instead rebuilds the
 * state from definitions with fixed placeholder values, so an expression can be checked for errors
 * at model time. References written as formId~~fieldId are found by regex, each field value or
 * placeholder is set under formId__fieldId, and the expression's ~~ is rewritten to __ before
 * eval. workflowDatas and interpreter are shared by every method, so an init must run before a
 * non-empty expression is evaluated.
 */
package com.welrivel.nana.domain.util;

import com.welrivel.nana.domain.DomainException;
import com.welrivel.nana.domain.NotFoundException;
import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.form.ElementDefinition;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.form.FormFieldDataType;
import com.welrivel.nana.domain.form.TextElementDefinition;
import com.welrivel.nana.domain.workflow_definition.BasicType;
import com.welrivel.nana.domain.workflow_definition.ConditionDefinition;
import com.welrivel.nana.domain.workflow_definition.DecisionCondition;
import com.welrivel.nana.domain.workflow_definition.FormType;
import com.welrivel.nana.domain.workflow_definition.FormalParameter;
import com.welrivel.nana.domain.workflow_definition.IDataType;
import com.welrivel.nana.domain.workflow_definition.RelevantDataDefinition;
import com.welrivel.nana.domain.workflow_definition.enumTypes.BasicTypeType;
import com.welrivel.nana.domain.workflow_engine.IRelevantData;
import com.welrivel.nana.domain.workflow_engine.IWorkflowRuntimeValue;
import com.welrivel.nana.domain.workflow_engine.StringWorkflowRuntimeValue;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.python.core.Py;
import org.python.core.PyObject;
import org.python.core.PyString;
import org.python.util.PythonInterpreter;

public class ConditionEvaluator {
  private static final NaNaLog log = NaNaLogFactory.getLog(ConditionEvaluator.class);

  /**
   * Maps each id to its IRelevantData at run time, or to its FormalParameter or
   * RelevantDataDefinition at model time; insertFormFieldValue looks form ids up here. Null until
   * one of the init methods runs.
   */
  private Map workflowDatas = null;

  /**
   * One interpreter per init; variables set during evaluate, including form field values, stay in
   * it and are visible to later evaluate calls on the same instance.
   */
  private PythonInterpreter interpreter = null;

  private void addWorkflowData(String pKey, IRelevantData pWorkflowData) {
    workflowDatas.put(pKey, pWorkflowData);
  }

  /**
   * Rejects any other type with IllegalArgumentException, so at model time the map holds only the
   * two definition kinds.
   */
  private void addRelevantDataDefinition(String pKey, Object pRelevantDataDefinition) {
    if (pRelevantDataDefinition instanceof FormalParameter
        || pRelevantDataDefinition instanceof RelevantDataDefinition) {
      workflowDatas.put(pKey, pRelevantDataDefinition);
    } else {
      throw new IllegalArgumentException(
          "The argument 'pRelevantDataDefinition' is not a instance of FormalParameter or RelevantDataDefinition.");
    }
  }

  /**
   * Group 1 is the form id and group 2 the field id (group 3 repeats group 2). For "f1~~amount >
   * 10", group 1 is "f1" and group 2 is "amount"; since \w includes the underscore, "my_form~~a_b"
   * splits into "my_form" and "a_b".
   */
  private Pattern formFieldIdPattern = Pattern.compile("(\\w+)\\~\\~((\\w+))");

  // ************************建構器************************
  public ConditionEvaluator() {
    // Leaves workflowDatas and interpreter null; validate initializes them, and a non-empty
    // evaluate before that fails with NullPointerException.
    ;
  }

  /**
   * @param pRelevantDataList 傳入的資料型態為 Collection with IRelevantData
   */
  public ConditionEvaluator(Collection pRelevantDataList) {
    initRunTimeConditionEvaluator(pRelevantDataList);
  }

  private void initRunTimeConditionEvaluator(Collection pRelevantDataList)
  {
    interpreter = new PythonInterpreter();
    // 將 RelevantDatas 里的每個 Key 和 Value 放入 Interpreter 這個 Instance 里
    // 本身的屬性
    workflowDatas = new HashMap();
    IRelevantData tRelevantData = null;
    String tWorkflowDataKey = null;
    IWorkflowRuntimeValue tWorkflowRuntimeValue = null;
    // 本身的 Key, Value 參數
    Iterator tIterRelevantDatas = pRelevantDataList.iterator();
    // Ids serve as both map keys and variable names, so a later item with the same id replaces an
    // earlier one in both.
    while (tIterRelevantDatas.hasNext())
    {
      // Each element must be an IRelevantData; any other type fails this cast with
      // ClassCastException.
      tRelevantData = (IRelevantData) tIterRelevantDatas.next();
      tWorkflowDataKey = tRelevantData.getId();
      this.addWorkflowData(tWorkflowDataKey, tRelevantData);
      tWorkflowRuntimeValue = tRelevantData.getValue();

      // Only string-backed values become interpreter variables; other values, such as form
      // instances, are reachable only through workflowDatas and the formId~~fieldId syntax.
      if (tWorkflowRuntimeValue instanceof StringWorkflowRuntimeValue)
      {
        Object tWorkflowDataValue = null;
        IDataType tDataType = tRelevantData.getDataType();
        if (tDataType instanceof BasicType)
        {
          BasicTypeType tBasicTypeType = ((BasicType) tDataType).getType();
          // 在這裡將屬於 DataDeclaration 的所有 String Value 做格式性的對應
          String tTempString = ((StringWorkflowRuntimeValue) tWorkflowRuntimeValue)
              .getStringValue();

          if (tBasicTypeType.equals(BasicTypeType.INTEGER))
          {
            // Blank text (null, empty or spaces only) maps to a per-type default: 0, "", false or
            // 0.0.
            if (tTempString == null || "".equals(tTempString.trim()))
            {
              tWorkflowDataValue = new Integer(0);
            }
            else
            {
              // Integer parsing does not trim, so " 5" passes the blank check above and then
              // throws NumberFormatException.
              tWorkflowDataValue = new Integer(tTempString);
            }
          }
          else if (tBasicTypeType.equals(BasicTypeType.STRING))
          {
            if (tTempString == null || "".equals(tTempString.trim()))
            {
              tWorkflowDataValue = "";
            }
            else
            {
              // Non-blank strings keep their surrounding spaces and pass through Jython's
              // unicode-escape encoding before being set.
              tWorkflowDataValue = PyString.encode_UnicodeEscape(tTempString,false);
            }
          }
          else if (tBasicTypeType.equals(BasicTypeType.BOOLEAN))
          {
            if (tTempString == null || "".equals(tTempString.trim()))
            {
              tWorkflowDataValue = Boolean.FALSE;
            }
            else
            {
              // True only for "true" in any letter case; "Yes" or "1" becomes false.
              tWorkflowDataValue = new Boolean(tTempString);
            }
          }
          else if (tBasicTypeType.equals(BasicTypeType.FLOAT))
          {
            if (tTempString == null || "".equals(tTempString.trim()))
            {
              tWorkflowDataValue = new Double(0f);
            }
            else
            {
              // Unlike the integer case, Double parsing trims surrounding whitespace, so " 2.5"
              // gives 2.5; FLOAT values become Java Double.
              tWorkflowDataValue = new Double(tTempString);
            }
          }
          else if(tBasicTypeType.equals(BasicTypeType.DATETIME)) {}// 日期時間    目前沒有實做
        }
        log.debug("Interpreter set key is: " + tWorkflowDataKey);
        log.debug("Interpreter set value is: " + tWorkflowDataValue);
        // For a data type that is not a BasicType, or for DATETIME, the value is still null here
        // and is set as such.
        interpreter.set(tWorkflowDataKey, tWorkflowDataValue);
      }
    }
  }

  private void initModelTimeConditionEvaluator(Collection pRelevantDataDefinitionList)
  {
    interpreter = new PythonInterpreter();
    // 將 RelevantDatas 里的每個 Key 和 Value 放入 Interpreter 這個 Instance 里
    // 本身的屬性
    workflowDatas = new HashMap();
    Iterator tIterRelevantDataDefinitions = pRelevantDataDefinitionList
        .iterator();
    Object tRelevantDataDefinition = null;
    String tWorkflowDataKey = null;
    IDataType tDataType = null;
    BasicTypeType tBasicTypeType = null;
    Object tWorkflowDataValue = null;
    while (tIterRelevantDataDefinitions.hasNext()) {
      tRelevantDataDefinition = tIterRelevantDataDefinitions.next();
      // Each element must be one of the two definition types; anything else stops the whole load
      // with IllegalArgumentException.
      if (tRelevantDataDefinition instanceof RelevantDataDefinition) {
        tWorkflowDataKey = ((RelevantDataDefinition) tRelevantDataDefinition).getId();
        tDataType = ((RelevantDataDefinition) tRelevantDataDefinition).getDataType();
      } else if (tRelevantDataDefinition instanceof FormalParameter){
        tWorkflowDataKey = ((FormalParameter) tRelevantDataDefinition).getId();
        tDataType = ((FormalParameter) tRelevantDataDefinition).getDataType();
      }else{
        throw new IllegalArgumentException("The attribute 'pRelevantDataDefinitionList' type mismatch.");
      }
      this.addRelevantDataDefinition(tWorkflowDataKey, tRelevantDataDefinition);

      if (tDataType instanceof BasicType) {
        log.debug("Interpreter set key is: " + tWorkflowDataKey);
        tBasicTypeType = ((BasicType) tDataType).getType();
        // Placeholder values let validate run the expression for syntax and type errors: 99,
        // "String", false, 99.9, and null for DATETIME. For example, "amount > 10" with an INTEGER
        // amount evaluates 99 > 10 without error.
        if (tBasicTypeType.equals(BasicTypeType.INTEGER)) {
          tWorkflowDataValue = new Integer("99");
          if (log.isDebugEnabled())
            log.debug("Interpreter set value type is Integer.");
        } else if (tBasicTypeType.equals(BasicTypeType.STRING)) {
          tWorkflowDataValue = PyString.encode_UnicodeEscape("String",false);
          if (log.isDebugEnabled())
            log.debug("Interpreter set value type is String.");
        } else if (tBasicTypeType.equals(BasicTypeType.BOOLEAN)) {
          tWorkflowDataValue = new Boolean("false");
          if (log.isDebugEnabled())
            log.debug("Interpreter set value type is Boolean.");
        } else if (tBasicTypeType.equals(BasicTypeType.FLOAT)) {
          tWorkflowDataValue = new Double("99.9");
          if (log.isDebugEnabled())
            log.debug("Interpreter set value type is Float(to Double).");
        } else if (tBasicTypeType.equals(BasicTypeType.DATETIME)) {
          // 日期時間    目前沒有實做
          tWorkflowDataValue = null;
        }
        interpreter.set(tWorkflowDataKey, tWorkflowDataValue);
      } else {
        // Non-basic definitions, such as form types, are only registered in workflowDatas, where
        // insertFormFieldValue resolves their fields.
        if (log.isDebugEnabled())
          log.debug("DataTypeType is not a BasicType.");
      }
    }
  }

  /**
   * 是給ConditionDefinition用的Evaluate
   *
   * @throws DomainException
   */
  public boolean evaluate(ConditionDefinition pConditionDefinition) throws DomainException {
    String tConditionExp = pConditionDefinition.getContent();
    if (log.isDebugEnabled())
      log.debug("The evaluate content of ConditionDefinition is: "
          + tConditionExp);
    // A null or empty expression counts as satisfied and returns before the interpreter is
    // touched.
    if (tConditionExp == null || "".equals(tConditionExp)) {
      return true;
    }
    ;
    // Form field variables must be set before eval, and the scan runs on the raw expression so the
    // ~~ markers are still present.
    this.prepareFormFieldValue(tConditionExp);
    tConditionExp = PyString.encode_UnicodeEscape(tConditionExp,false);
    // ~~ cannot appear in a Python identifier, so each formId~~fieldId reference is rewritten to
    // the formId__fieldId variable set above.
    PyObject tPyResult = interpreter.eval(tConditionExp.replaceAll("~~", "__"));
    Object tJavaResult = tPyResult.__tojava__(Boolean.class);
    // Any result Jython cannot convert to Boolean becomes a DomainException instead of a
    // ClassCastException on the cast below.
    if (tJavaResult == Py.NoConversion) {
      String err = "Result cannot be converted to boolean.";
      throw new DomainException(err);
    }
    Boolean tResult = (Boolean) tJavaResult;
    if (log.isDebugEnabled())
      log.debug("Evaluate result is: " + tResult.booleanValue());
    return tResult.booleanValue();
  }

  /**
   * 是給DecisionCondition用的Evaluate
   */
  public boolean evaluate(DecisionCondition pDecisionCondition) throws DomainException {
    String tConditionExp = pDecisionCondition.getContent();
    if (log.isDebugEnabled())
      log.debug("The evaluate content of DecisionCondition is: "
          + tConditionExp);
    // Same steps as the ConditionDefinition overload: empty means true, form fields are loaded, ~~
    // is rewritten, and the result must convert to Boolean.
    if (tConditionExp == null || "".equals(tConditionExp)) {
      return true;
    }
    ;
    this.prepareFormFieldValue(tConditionExp);
    tConditionExp = PyString.encode_UnicodeEscape(tConditionExp,false);
    PyObject tPyResult = interpreter.eval(tConditionExp.replaceAll("~~", "__"));
    Object tJavaResult = tPyResult.__tojava__(Boolean.class);
    if (tJavaResult == Py.NoConversion) {
      String err = "Result cannot be converted to boolean.";
      throw new DomainException(err);
    }
    Boolean tResult = (Boolean) tJavaResult;
    if (log.isDebugEnabled())
      log.debug("Evaluate result is: " + tResult.booleanValue());
    return tResult.booleanValue();
  }

  /**
   * 在Model修改Condition, 動用此方法
   *
   * @param pRelevantDataDefinitionList
   * @param pConditionExpression
   */
  public void validate(Collection pRelevantDataDefinitionList,
      String pConditionExpression) throws Throwable {
    if (log.isDebugEnabled()) {
      log
          .debug("RelevantData size : "
              + pRelevantDataDefinitionList.size());
      log.debug("The validate pConditionExpression is: "
          + pConditionExpression);
    }
    // Replaces any run-time state of this instance with a fresh interpreter and definition map, so
    // a later evaluate sees placeholders, not real data.
    this.initModelTimeConditionEvaluator(pRelevantDataDefinitionList);
    this.prepareFormFieldValue(pConditionExpression);
    // Unlike evaluate, this path does not pass the expression through the unicode-escape encoding.
    pConditionExpression = pConditionExpression.replaceAll("~~", "__");
    // The result is discarded; validation succeeds when eval returns, and any parse or name error
    // propagates as a thrown exception.
    interpreter.eval(pConditionExpression);
  }

  private void insertFormFieldValue(String pKey, String pFormId, String pFieldId) {
    // pFormId is group 1 of the match; an id absent from workflowDatas gives
    // IllegalArgumentException.
    Object tTempObject = workflowDatas.get(pFormId);
    if (tTempObject == null) {
      throw new IllegalArgumentException(
          "Can not find FormDefinition or FormInstance in relevantDatas by FormId=\""
              + pFormId + "\".");
    }
    // Run-time branch: the relevant data must hold an IFormInstance, whose field value is set
    // directly.
    if (tTempObject instanceof IRelevantData) {
      IRelevantData tRelevantData = (IRelevantData) tTempObject;
      IWorkflowRuntimeValue tWorkflowRuntimeValue = tRelevantData
          .getValue();
      if (!(tWorkflowRuntimeValue instanceof IFormInstance)) {
        throw new IllegalArgumentException(
            "WorkflowRuntimeValue is not a FormInstance.Id=\""
                + pFormId + "\" .");
      }
      IFormInstance tFormInstance = (IFormInstance) tWorkflowRuntimeValue;
      Object tFieldValue = tFormInstance
          .fetchFieldValueObject(pFieldId);
      // Strings get the same unicode-escape step as STRING relevant data; other field values are
      // set as returned, including null.
      if(tFieldValue instanceof String){
        interpreter.set(pKey, PyString.encode_UnicodeEscape((String)tFieldValue,false));
      }else{
        interpreter.set(pKey, tFieldValue);
      }
    } else if (tTempObject instanceof FormalParameter) {
      // Model time
      FormalParameter tFormalParameter = (FormalParameter) tTempObject;
      IDataType tDataType = tFormalParameter.getDataType();
      // Model time: only a FormType parameter has a FormDefinition in which to look the field up.
      if (!(tDataType instanceof FormType)) {
        throw new IllegalArgumentException(
            "FormalParameter is not a FormType.Id=\"" + pFormId
                + "\" .");
      }else {
        FormDefinition tFormDefinition = ((FormType) tDataType)
            .getFormDefinition();
        ElementDefinition tElementDefinition =null;
        try {
          tElementDefinition = tFormDefinition
              .findElementDefinition(pFieldId);
        } catch (NotFoundException e) {
          // A field id missing from the form definition is reported as IllegalArgumentException,
          // dropping the NotFoundException.
          throw new IllegalArgumentException(
              "Cannot find ElementDefinition in FormDefinition.FieldId=\""
                  + pFieldId + "\" .");
        }
        // Text fields get a placeholder by field data type: INTEGER 99, BOOLEAN false, FLOAT 99.9,
        // anything else "String".
        if(tElementDefinition instanceof TextElementDefinition){
          TextElementDefinition tTextElementDefinition = (TextElementDefinition) tElementDefinition;
          FormFieldDataType tFormFieldDataType = tTextElementDefinition.getDataType();
          if(FormFieldDataType.INTEGER.equals(tFormFieldDataType)){
            interpreter.set(pKey, new Integer("99"));
          }else if(FormFieldDataType.BOOLEAN.equals(tFormFieldDataType)){
            interpreter.set(pKey, new Boolean("false"));
          }else if(FormFieldDataType.FLOAT.equals(tFormFieldDataType)){
            interpreter.set(pKey, new Double("99.9"));
          }else{
            interpreter.set(pKey, PyString.encode_UnicodeEscape("String",false));
          }
        }else{
          // Non-text elements always get the "String" placeholder.
          interpreter.set(pKey, PyString.encode_UnicodeEscape("String",false));
        }
      }
    } else if (tTempObject instanceof RelevantDataDefinition) {
      // Model time
      RelevantDataDefinition tRelevantDataDefinition = (RelevantDataDefinition) tTempObject;
      // Same lookup and placeholders as the FormalParameter branch, for a form declared as
      // relevant data.
      IDataType tDataType = tRelevantDataDefinition.getDataType();
      if (!(tDataType instanceof FormType)) {
        throw new IllegalArgumentException(
            "RelevantDataDefinition is not a FormType.Id=\""
                + pFormId + "\" .");
      }else {
        FormDefinition tFormDefinition = ((FormType) tDataType)
            .getFormDefinition();
        ElementDefinition tElementDefinition =null;
        try {
          tElementDefinition = tFormDefinition
              .findElementDefinition(pFieldId);
        } catch (NotFoundException e) {
          throw new IllegalArgumentException(
              "Cannot find ElementDefinition in FormDefinition.FieldId=\""
                  + pFieldId + "\" .");
        }
        if(tElementDefinition instanceof TextElementDefinition){
          TextElementDefinition tTextElementDefinition = (TextElementDefinition) tElementDefinition;
          FormFieldDataType tFormFieldDataType = tTextElementDefinition.getDataType();
          if(FormFieldDataType.INTEGER.equals(tFormFieldDataType)){
            interpreter.set(pKey, new Integer("99"));
          }else if(FormFieldDataType.BOOLEAN.equals(tFormFieldDataType)){
            interpreter.set(pKey, new Boolean("false"));
          }else if(FormFieldDataType.FLOAT.equals(tFormFieldDataType)){
            interpreter.set(pKey, new Double("99.9"));
          }else{
            interpreter.set(pKey, PyString.encode_UnicodeEscape("String",false));
          }
        }else{
          interpreter.set(pKey, PyString.encode_UnicodeEscape("String",false));
        }
      }
    } else {
      throw new IllegalArgumentException(
          "WorkflowData type mismatch, id=\"" + pFormId + "\" .");
    }
  }

  private void prepareFormFieldValue(String pConditionExpression) {
    Matcher tMatcher = formFieldIdPattern.matcher(pConditionExpression);
    String tMatchString = null;
    String tFormId = null;
    String tFieldId = null;
    // Each match is handled in order; a reference that appears twice is looked up and set twice
    // under the same key.
    while (tMatcher.find()) {
      tMatchString = tMatcher.group();
      if (log.isDebugEnabled()) {
        log.debug("MatchString: \"" + tMatchString + "\", legth = "
            + tMatchString.length());
        log.debug("tMatcher.groupCount():" + tMatcher.groupCount());
      }
      tFormId = tMatcher.group(1);
      tFieldId = tMatcher.group(2);
      if (log.isDebugEnabled())
        log.debug("FormId = \"" + tFormId + "\" ,tFieldId = \""
            + tFieldId + "\".");
      // The variable key is the whole match with ~~ replaced by __, so "f1~~amount" becomes
      // "f1__amount", matching the rewritten expression.
      this.insertFormFieldValue(tMatchString.replaceAll("~~", "__"),
          tFormId, tFieldId);
    }
  }
}
