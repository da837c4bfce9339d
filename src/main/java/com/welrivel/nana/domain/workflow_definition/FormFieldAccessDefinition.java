/*
 * Stores per-form, per-field access rules as two XML strings and turns them into objects and back.
 * Each string has one root element, one child per form whose element name is the form id, and
 * under it one element per field whose name is the field id and whose text is the value. Every
 * read parses the current string with Dom4jUtil. Every change parses, edits the tree, writes
 * pretty XML and stores it through the setter, which strips line feeds. The field-access string
 * yields FormFieldAccess objects; the cloud string yields maps keyed FormId, FieldId, Sequence and
 * Type.
 */
package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.DomainException;
import com.welrivel.nana.domain.NotFoundException;
import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.workflow_definition.enumTypes.FormFieldAccessType;
import com.welrivel.nana.util.Dom4jUtil;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

public class FormFieldAccessDefinition extends PersistentObject {
  private static final NaNaLog log = NaNaLogFactory.getLog(FormFieldAccessDefinition.class);
  
  /**
   * XML of field access rules, for example
   * <FormFieldAccessControl><F1><name>ENABLED</name></F1></FormFieldAccessControl>; null or empty
   * means no rules.
   */
  private String formFieldAccessControl;
  /**
   * Second XML string with the same layout, but each field's text is a sequence value rather than
   * an access type.
   */
  private String formCloudAccessControl;
  
  /**
   * Shared parser for both strings; callers must rule out null or empty first, and any parse
   * failure is logged and rethrown unchecked.
   */
  private Document convertFieldAccessAsDom4j(String pFieldAccessXml) {
    if( pFieldAccessXml == null || "".equals(pFieldAccessXml) ) {
      throw new IllegalArgumentException("The argument 'pFieldAccessXml' cannot be null or empty string.");
    }
    Document tXmlDocument = null;
    try {
      tXmlDocument = Dom4jUtil.buildXmlDoc(pFieldAccessXml);
      return tXmlDocument;
    }
    catch(Exception e) {
      log.error("Fail to create Xml Document. pFieldAccessXml = " + pFieldAccessXml, e);
      throw new RuntimeException("Fail to create Xml Document", e);
    }
  }

  /**
   * Walks the root's form children and each one's field children, building one FormFieldAccess per
   * field; an empty or unset string gives an empty set.
   */
  public Set getFormFieldAccessItems() {
    Set tRtnValue = new HashSet();
    
    String tXmlData = this.getFormFieldAccessControl();
    if( tXmlData == null || "".equals(tXmlData) ) {
      return tRtnValue;
    } 
    
    Document tDocument = this.convertFieldAccessAsDom4j(tXmlData);
    Element tRootElement = tDocument.getRootElement();
    List tFormNodes = tRootElement.elements();
    for( int i=0; i<tFormNodes.size(); i++ ) {
      Element tFormNode = (Element)tFormNodes.get(i);
      String tFormId = tFormNode.getName();
      
      List tElementNodes = tFormNode.elements();
      for( int j=0; j<tElementNodes.size(); j++ ) {
        Element tElementNode = (Element)tElementNodes.get(j);
        String tElementId = tElementNode.getName();
        String tAccessType = tElementNode.getText();
        
        FormFieldAccess tFormFieldAccess = new FormFieldAccess();
        tFormFieldAccess.setFormId(tFormId);
        tFormFieldAccess.setFieldId(tElementId);
        // The text written by addFormFieldAccessItem through getValue() is read back here through
        // valueOf, so the two must agree for a round trip.
        tFormFieldAccess.setAccessType(FormFieldAccessType.valueOf(tAccessType));
        
        tRtnValue.add(tFormFieldAccess);
      }
    }
    
    return tRtnValue;
  }
  
  public String getFormFieldAccessControl() {
    return this.formFieldAccessControl;
  }
  
  /**
   * Adds each item on top of the rules already stored; it does not clear them, and a null or empty
   * set changes nothing.
   */
  public void setFormFieldAccessItems(Set pNewValue) {
    if( pNewValue == null || pNewValue.isEmpty() ) {
      return;
    }
    
    Iterator tIterFieldAccess = pNewValue.iterator();
    while( tIterFieldAccess.hasNext() ) {
      FormFieldAccess tFormFieldAccess = (FormFieldAccess)tIterFieldAccess.next();
      this.addFormFieldAccessItem(tFormFieldAccess);
    }
  }
  
  /**
   * Removes only "\n", so pretty output such as "<A>\n  <F1>" is kept as "<A>  <F1>", with indent
   * spaces and any "\r" left in place; null is stored as is.
   */
  public void setFormFieldAccessControl(String pNewValue) {
    if (pNewValue != null) {
      this.formFieldAccessControl = pNewValue.replaceAll("\n", "");
    }
    else {
      this.formFieldAccessControl = pNewValue;
    }
  }
  
  /**
   * Starts from an empty root when nothing is stored, reuses the first element named by the form
   * id or creates it, and then always appends a new field element without checking for an existing
   * one.
   */
  public void addFormFieldAccessItem(FormFieldAccess pMember) {
    String tXmlData = this.getFormFieldAccessControl();
    if( tXmlData == null || "".equals(tXmlData) ) {
      tXmlData = "<FormFieldAccessControl></FormFieldAccessControl>";
    }
    
    Document tDocument = this.convertFieldAccessAsDom4j(tXmlData);
    Element tRootElement = tDocument.getRootElement();
    List tFormNodes = tRootElement.elements(pMember.getFormId());
    
    Element tFormNode = null;
    if( !tFormNodes.isEmpty() ) {
      tFormNode = (Element)tFormNodes.get(0);
    }
    else {
      tFormNode = new DefaultElement(pMember.getFormId());
      tRootElement.add(tFormNode);
    }
    
    Element tElementNode = new DefaultElement(pMember.getFieldId());
    tElementNode.addText(pMember.getAccessType().getValue());
    
    tFormNode.add(tElementNode);
    
    try {
      tXmlData = Dom4jUtil.toPrettyXml(tDocument);
      this.setFormFieldAccessControl(tXmlData);
    }
    catch(IOException e) {
      log.error(e);
      throw new RuntimeException(e);
    }
  }
  
  /**
   * Changes the text of the first matching field element. If the form element is missing, nothing
   * is rewritten. If only the field is missing, the document is written back unchanged.
   */
  public void updateFormFieldAccessItem(FormFieldAccess pMember) 
  throws DomainException {
    String tXmlData = this.getFormFieldAccessControl();
    if( tXmlData == null || "".equals(tXmlData) ) {
      tXmlData = "<FormFieldAccessControl></FormFieldAccessControl>";
    }
    
    Document tDocument = this.convertFieldAccessAsDom4j(tXmlData);
    Element tRootElement = tDocument.getRootElement();
    Element tFormNode = tRootElement.element(pMember.getFormId());
    if( tFormNode != null ) {
      Element tElementNode = tFormNode.element(pMember.getFieldId());
      if( tElementNode != null ) {
        tElementNode.setText(pMember.getAccessType().getValue());
      }
      
      try {
        tXmlData = Dom4jUtil.toPrettyXml(tDocument);
      }
      catch(IOException e) {
        log.error("Fail to update this FieldAccess item.", e);
        throw new DomainException("Fail to update this FieldAccess item.", e);
      }
      this.setFormFieldAccessControl(tXmlData);
    }
  }
  
  /**
   * Detaches the first matching field element. An unset string or a missing form element returns
   * without writing.
   */
  public void removeFormFieldAccessItem(FormFieldAccess pMember) {
    if( pMember == null ) {
      throw new IllegalArgumentException("The argument 'pMember' cannot be null");
    }
    
    String tXmlData = this.getFormFieldAccessControl();
    if( tXmlData == null || "".equals(tXmlData) ) {
      return;
    }

    Document tDocument = this.convertFieldAccessAsDom4j(tXmlData);
    Element tRootElement = tDocument.getRootElement();
    Element tFormNode = tRootElement.element(pMember.getFormId());
    if( tFormNode != null ) {
      Element tElementNode = tFormNode.element(pMember.getFieldId());
      if( tElementNode != null ) {
        tElementNode.detach();
        // Drops the form element once its last field is gone, so no empty form elements remain.
        if( tFormNode.elements().isEmpty() ) {
          tFormNode.detach();
        }
      }
      
      try {
        tXmlData = Dom4jUtil.toPrettyXml(tDocument);
        this.setFormFieldAccessControl(tXmlData);
      }
      catch(IOException e) {
        log.error(e);
        throw new RuntimeException(e);
      }
    }
      
  }
  
  /**
   * Filters the full parsed set by form id, so each call reparses the whole string; null or empty
   * ids are rejected.
   */
  public List fecthFormFieldAccessByFormId(String pFormId) {
    if( pFormId == null || "".equals(pFormId)) {
      log.error("The argument 'pFormId' cannot be null or empty.");
      throw new IllegalArgumentException("The argument 'pFormId' cannot be null or empty.");
    }

    List tList = new ArrayList();
    Iterator tIterFormFieldsAccess = this.getFormFieldAccessItems().iterator();
    while( tIterFormFieldsAccess.hasNext() ) {
      FormFieldAccess tFormFieldsAccess = (FormFieldAccess)tIterFormFieldsAccess.next();
      if( pFormId.equals( tFormFieldsAccess.getFormId()) ) {
        tList.add(tFormFieldsAccess);
      }
    }
    
    return tList;
  }
  
  /**
   * Looks up the first form element and then the first field element by name. An unset string, a
   * missing form or a missing field all leave the result null and end in NotFoundException.
   */
  public FormFieldAccess fecthFormFieldAccessByFormAndFieldId(String pFormId, String pFieldId)
  throws NotFoundException {
    FormFieldAccess tFormFieldAccess = null;
    
    String tXmlData = this.getFormFieldAccessControl();
    if( tXmlData == null || "".equals(tXmlData) ) {
    }
    else {
      Document tDocument = this.convertFieldAccessAsDom4j(tXmlData);
      Element tRootElement = tDocument.getRootElement();
      Element tFormNode = tRootElement.element(pFormId);
      if( tFormNode != null ) {
        String tFormId = tFormNode.getName();
        
        Element tElementNode= tFormNode.element(pFieldId);
        if( tElementNode != null ) {
          String tElementId = tElementNode.getName();
          String tAccessType = tElementNode.getText();
          
          tFormFieldAccess = new FormFieldAccess();
          
          tFormFieldAccess.setFormId(tFormId);
          tFormFieldAccess.setFieldId(tElementId);
          tFormFieldAccess.setAccessType( FormFieldAccessType.valueOf(tAccessType) );
          
        }
      }
    }    
    
    if( tFormFieldAccess == null ) {
      throw new NotFoundException(("Fail to find formFieldAccess object by FormId and FieldId. " +
      		                         "(FormId=" + pFormId + ", FieldId=" + pFieldId + ")"));
    }
    
    return tFormFieldAccess;
  }

  /**
   * Removes every rule whose access type is ENABLED.
   */
  public void removeEnabledElement() {
    // The set is taken as an array once; each removal reparses and rewrites the stored string, so
    // n matches mean n full parse and write cycles.
    Object[] tArrayFormFieldAccessItems = this.getFormFieldAccessItems().toArray();
    FormFieldAccess tFormFieldAccess = null;
    
    for( int i=0; i<tArrayFormFieldAccessItems.length; i++ ) {
      tFormFieldAccess = (FormFieldAccess)tArrayFormFieldAccessItems[i];
      if( FormFieldAccessType.ENABLED.equals(tFormFieldAccess.getAccessType()) ) {
        this.removeFormFieldAccessItem(tFormFieldAccess);
      }
    }
  }
  
  /**
   * Drops rules for this form whose field id no longer resolves in the form definition; a null or
   * empty form id fails in fecthFormFieldAccessByFormId.
   */
  public void checkByFormDef(FormDefinition pFormDef) {
    Object[] tArrayFormFieldAccessItems = this.fecthFormFieldAccessByFormId(pFormDef.getId()).toArray();
    FormFieldAccess tFormFieldAccess = null;
    
    for( int i=0; i<tArrayFormFieldAccessItems.length; i++ ){
      tFormFieldAccess = (FormFieldAccess)tArrayFormFieldAccessItems[i];
      if( pFormDef.getElementDefinitionById(tFormFieldAccess.getFieldId()) == null ) {
        this.removeFormFieldAccessItem(tFormFieldAccess);
      }
    }
  }
  
  public void setFormCloudAccessControl(String pNewValue) {
    if (pNewValue != null) {
      this.formCloudAccessControl = pNewValue.replaceAll("\n", "");
    }
    else {
       this.formCloudAccessControl = pNewValue;
    }
 }
  
  public String getFormCloudAccessControl() {
    return this.formCloudAccessControl;
  }
  
  /**
   * Parses the cloud string into maps. Each field gives FieldId, FormId, its text as Sequence, and
   * a fixed Type; the set is empty when the string is unset.
   */
  public Set getFormCloudAccessItems() {
    Set tRtnValue = new HashSet();
    
    String tXmlData = this.getFormCloudAccessControl();
    if( tXmlData == null || "".equals(tXmlData) ) {
      return tRtnValue;
    } 
    
    Document tDocument = this.convertFieldAccessAsDom4j(tXmlData);
    Element tRootElement = tDocument.getRootElement();
    List tFormNodes = tRootElement.elements();
    for( int i=0; i<tFormNodes.size(); i++ ) {
      Element tFormNode = (Element)tFormNodes.get(i);
      String tFormId = tFormNode.getName();
      
      List tElementNodes = tFormNode.elements();
      for( int j=0; j<tElementNodes.size(); j++ ) {
        Element tElementNode = (Element)tElementNodes.get(j);
        String tElementId = tElementNode.getName();
        String tAccessType = tElementNode.getText();
        
        Map tFormFieldMap = new HashMap();
        
        // Fields whose text is exactly INVISIBLE produce no map, so no other method here sees or
        // removes them.
        if (tAccessType.equals("INVISIBLE")) {
          //hidden field
        } else {
          tFormFieldMap.put("FieldId", tElementId);
          tFormFieldMap.put("FormId", tFormId);
          tFormFieldMap.put("Sequence", tAccessType);
          // Every returned map carries the Type DISABLED, whatever the stored text was.
          tFormFieldMap.put("Type", "DISABLED");
          tRtnValue.add(tFormFieldMap);
          
        }
        
      }
    }
    
    return tRtnValue;
  }

  /**
   * Same filtering as fecthFormFieldAccessByFormId but over the cloud maps, matching on the FormId
   * entry.
   */
  public List fecthFormCloudAccessByFormId(String pFormId) {
    if( pFormId == null || "".equals(pFormId)) {
      log.error("The argument 'pFormId' at fecthFormCloudAccessByFormId cannot be null or empty.");
      throw new IllegalArgumentException("The argument 'pFormId' at fecthFormCloudAccessByFormId cannot be null or empty.");
    }

    List tList = new ArrayList();
    Iterator tIterFormFieldsAccess = this.getFormCloudAccessItems().iterator();
    while( tIterFormFieldsAccess.hasNext() ) {
      Map tFormFieldsMap = (HashMap)tIterFormFieldsAccess.next();
      if( pFormId.equals( tFormFieldsMap.get("FormId")) ) {
        tList.add(tFormFieldsMap);
      }
    }
    
    return tList;
  }

  /**
   * Needs FormId, FieldId and Sequence entries, all converted with toString. Like
   * addFormFieldAccessItem, it always appends a new field element, under the first form element of
   * that name, which it creates if absent.
   */
  public void addFormCloudAccessItem(Map pMember) {
    String tXmlData = this.getFormCloudAccessControl();
    if( tXmlData == null || "".equals(tXmlData) ) {
      tXmlData = "<FormFieldAccessControl></FormFieldAccessControl>";
    }
    
    Document tDocument = this.convertFieldAccessAsDom4j(tXmlData);
    Element tRootElement = tDocument.getRootElement();
    List tFormNodes = tRootElement.elements(pMember.get("FormId").toString());
    
    Element tFormNode = null;
    if( !tFormNodes.isEmpty() ) {
      tFormNode = (Element)tFormNodes.get(0);
    }
    else {
      tFormNode = new DefaultElement(pMember.get("FormId").toString());
      tRootElement.add(tFormNode);
    }
    
    Element tElementNode = new DefaultElement(pMember.get("FieldId").toString());
    tElementNode.addText(pMember.get("Sequence").toString());
    
    tFormNode.add(tElementNode);
    
    try {
      tXmlData = Dom4jUtil.toPrettyXml(tDocument);
      this.setFormCloudAccessControl(tXmlData);
    }
    catch(IOException e) {
      log.error(e);
      throw new RuntimeException(e);
    }
  }

  /**
   * Unlike setFormFieldAccessItems, this goes through updateFormCloudAccessItem, so existing
   * fields get their Sequence replaced and unknown ones are added.
   */
  public void setFormCloudAccessItems(Set pNewValue) throws DomainException {
    if( pNewValue == null || pNewValue.isEmpty() ) {
      return;
    }
    
    Iterator tIterFieldAccess = pNewValue.iterator();
    while( tIterFieldAccess.hasNext() ) {
      Map tFormCloudAccess = (HashMap)tIterFieldAccess.next();
      this.updateFormCloudAccessItem(tFormCloudAccess);
    }
  }

  /**
   * Works as an upsert: an existing field gets its text set to Sequence, and a missing form or
   * field is passed to addFormCloudAccessItem.
   */
  public void updateFormCloudAccessItem(Map pMember) throws DomainException {
    String tXmlData = this.getFormCloudAccessControl();
    if( tXmlData == null || "".equals(tXmlData) ) {
      tXmlData = "<FormFieldAccessControl></FormFieldAccessControl>";
    }
    
    Document tDocument = this.convertFieldAccessAsDom4j(tXmlData);
    Element tRootElement = tDocument.getRootElement();
    Element tFormNode = tRootElement.element(pMember.get("FormId").toString());
    if( tFormNode != null ) {
      Element tElementNode = tFormNode.element(pMember.get("FieldId").toString());
      if( tElementNode != null ) {
        tElementNode.setText(pMember.get("Sequence").toString());
      } else {
        // the add already stores the new XML; writing the stale document back would drop it
        this.addFormCloudAccessItem(pMember);
        return;
      }
      
      try {
        tXmlData = Dom4jUtil.toPrettyXml(tDocument);
      }
      catch(IOException e) {
        log.error("Fail to update this FieldAccess item.", e);
        throw new DomainException("Fail to update this FieldAccess item.", e);
      }
      this.setFormCloudAccessControl(tXmlData);
    } else {
      // The add builds the form element and stores the new XML itself, so nothing is written here.
      this.addFormCloudAccessItem(pMember);
    }
  }

  /**
   * Mirrors removeFormFieldAccessItem on the cloud string; only the FormId and FieldId entries of
   * the map are read, and a form left empty is detached.
   */
  public void removeFormCloudAccessItem(Map pMember) {
    if( pMember == null ) {
      throw new IllegalArgumentException("The argument 'pMember' cannot be null");
    }
    
    String tXmlData = this.getFormCloudAccessControl();
    if( tXmlData == null || "".equals(tXmlData) ) {
      return;
    }

    Document tDocument = this.convertFieldAccessAsDom4j(tXmlData);
    Element tRootElement = tDocument.getRootElement();
    Element tFormNode = tRootElement.element(pMember.get("FormId").toString());
    if( tFormNode != null ) {
      Element tElementNode = tFormNode.element(pMember.get("FieldId").toString());
      if( tElementNode != null ) {
        tElementNode.detach();
        if( tFormNode.elements().isEmpty() ) {
          tFormNode.detach();
        }
      }
      
      try {
        tXmlData = Dom4jUtil.toPrettyXml(tDocument);
        this.setFormCloudAccessControl(tXmlData);
      }
      catch(IOException e) {
        log.error(e);
        throw new RuntimeException(e);
      }
    }
      
  }
  
  /**
   * Removes cloud entries for this form whose FieldId no longer resolves in the form definition;
   * INVISIBLE fields are never listed and so are never checked.
   */
  public void checCloudAcesskByFormDef(FormDefinition pFormDef) {
    Object[] tArrayFormFieldAccessItems = this.fecthFormCloudAccessByFormId(pFormDef.getId()).toArray();
    Map tFormCloudAccess = null;
    
    for( int i=0; i<tArrayFormFieldAccessItems.length; i++ ){
      tFormCloudAccess = (HashMap)tArrayFormFieldAccessItems[i];
      if( pFormDef.getElementDefinitionById(tFormCloudAccess.get("FieldId").toString()) == null ) {
        this.removeFormCloudAccessItem(tFormCloudAccess);
      }
    }
  }

}
