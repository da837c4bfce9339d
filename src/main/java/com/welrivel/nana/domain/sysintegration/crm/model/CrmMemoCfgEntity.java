/*
 * Loads a memo column configuration from a Program element in either dom4j or W3C DOM form. The
 * program ID comes from the name attribute, and each child element of Memo becomes one column: the
 * child's tag is the column ID and its text is the column name. The resulting column sequence then
 * drives output. toArrayString lists the column names, and transToArrayString turns a memo
 * element's record children into nested quoted arrays, with values in column order. Input of the
 * wrong type or shape throws IllegalArgumentException.
 */
package com.welrivel.nana.domain.sysintegration.crm.model;

import com.welrivel.nana.domain.sysintegration.AbsMemoCfgEntity;
import com.welrivel.nana.util.XmlHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.List;

import org.dom4j.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CrmMemoCfgEntity extends AbsMemoCfgEntity {

    private static final NaNaLog log = NaNaLogFactory.getLog(CrmMemoCfgEntity.class);
    
    /**
     * Leaves the entity with no program ID or columns until iniConfig is called.
     */
    public CrmMemoCfgEntity(){
        
    }
    
    public CrmMemoCfgEntity(String pProgramID){
        super(pProgramID);
    }
    
    public CrmMemoCfgEntity(Element tEle){
        iniConfig(tEle);
    }
    
    public CrmMemoCfgEntity(org.w3c.dom.Element tEle){
        iniConfig(tEle);
    }
    
    /**
     * Dispatches on the runtime type to the matching private overload; any other type, including
     * null, fails both instanceof tests and throws.
     */
    public void iniConfig(Object pInputData) {
        if(pInputData instanceof Element){
            iniConfig((Element)pInputData);
        }else if(pInputData instanceof org.w3c.dom.Element){
            iniConfig((org.w3c.dom.Element)pInputData);
        }else{
            throw new IllegalArgumentException("Input Data must be an instance of Dom4j Element or w3c Element.");
        }
    }
    
    /**
     * The element must be named Program and have a Memo child. clearColumn and setProgramID run
     * before the Memo check, so a Program without Memo throws only after the old columns are
     * cleared and the new ID is set.
     */
    private void iniConfig(Element tEle){
        if("Program".equals(tEle.getName())){
            clearColumn();
            setProgramID(tEle.attributeValue("name"));
            // dom4j element(name) returns only the first Memo child; any further Memo children are
            // ignored.
            Element tMemoEle = tEle.element("Memo");
            if(tMemoEle != null){
                // Each child element of Memo becomes a column in document order; for example,
                // <ID>Order No</ID> adds column ID named Order No.
                List tColEleList = tMemoEle.elements();
                for(int i=0;i<tColEleList.size();i++){
                    Element tColEle = (Element)tColEleList.get(i);
                    log.debug("DOMAIN add a colnum to cfg:"+tColEle.getName()+":"+tColEle.getTextTrim());
                    addColumn(tColEle.getName(),tColEle.getTextTrim());
                }
            }else{
                throw new IllegalArgumentException("Input Element must has a child element named with 'Memo'.");
            }
        }else{
            throw new IllegalArgumentException("Input Element must named with 'Program'.");
        }
    }
    
    private void iniConfig(org.w3c.dom.Element tEle){
        if("Program".equals(tEle.getNodeName())){
            clearColumn();
            setProgramID(tEle.getAttribute("name"));
            // getElementsByTagName matches Memo at any depth below Program, and item(0) takes the
            // first match in document order.
            NodeList tMemoEles = tEle.getElementsByTagName("Memo");
            if(tMemoEles != null && tMemoEles.getLength()>0){
                // The child list also holds text nodes, such as whitespace between tags, so only
                // element nodes are turned into columns.
                NodeList tColEleList = tMemoEles.item(0).getChildNodes();
                log.debug("DOMAIN check elements in cfg:"+tMemoEles.item(0).getNodeName()+":"+tColEleList.getLength());
                for(int i=0;i<tColEleList.getLength();i++){
                    Node tNode = tColEleList.item(i);
                    if(tNode instanceof org.w3c.dom.Element){
                        String tColID = tNode.getNodeName();
                        String tColName = XmlHelper.getInstance().getTextNodeValue(tNode);
                        log.debug("DOMAIN Add a colnum to cfg:"+tColID+":"+tColName);
                        addColumn(tColID,tColName);
                    }
                }
            }else{
                throw new IllegalArgumentException("Input Element must has a child element named with 'Memo'.");
            }
        }else{
            throw new IllegalArgumentException("Input Element must named with 'Program'.");
        }
    }
    
    /**
     * Produces a quoted list of column names, e.g. names A and B give ['A','B']; no columns give
     * []. The trailing comma is removed after the loop when there is one.
     */
    public String toArrayString(){
        StringBuffer tBuf = new StringBuffer();
        tBuf.append('[');
        for(int i=0;i<getColumnSeq().size();i++){
            tBuf.append('\'');
            tBuf.append(getColNameAt(i));
            tBuf.append('\'');
            tBuf.append(',');
        }
        if(getColumnSeq().size()>0)
            tBuf.deleteCharAt(tBuf.length()-1);
        tBuf.append(']');
        return tBuf.toString();
    }
    
    /**
     * Returns [] unless the element is named memo in lowercase. For example, columns ID and NAME
     * with records (1,A) and (2,B) give [['1','A'],['2','B']]. A column missing from a record
     * gives ''.
     */
    public String transToArrayString(Element pEle){
        StringBuffer tBuf = new StringBuffer();
        tBuf.append('[');
        if("memo".equals(pEle.getName())){
            List tRecords = pEle.elements("record");
            if(tRecords != null && tRecords.size()>0){
                for(int i=0;i<tRecords.size();i++){
                    Element tEle = (Element)tRecords.get(i);
                    tBuf.append('[');
                    // With no columns each record gives [], because the trailing comma is removed
                    // only after at least one value was appended.
                    if(getColumnSeq().size()>0){
                        for(int j=0;j<getColumnSeq().size();j++){
                            String tColID = getColumnSeq().get(j).toString();
                            Element tData = tEle.element(tColID);
                            String tValue = "";
                            if(tData != null){
                                tValue = tData.getTextTrim();
                                // Backslash-escapes commas, double quotes and single quotes, so
                                // it's,"x" becomes it\'s\,\"x\".
                                tValue = tValue.replaceAll(",","\\\\,").replaceAll("\"","\\\\\"").replaceAll("'","\\\\'");
                            }
                            tBuf.append('\'');               
                            tBuf.append(tValue);
                            tBuf.append('\'');
                            tBuf.append(',');
                        }
                        // Removes the comma after this record's last value.
                        tBuf.deleteCharAt(tBuf.length()-1);
                    }
                    tBuf.append(']');
                    tBuf.append(',');
                }
                // Removes the comma after the last record; this runs only when at least one record
                // exists.
                tBuf.deleteCharAt(tBuf.length()-1);
            }
        }
        tBuf.append(']');
        return tBuf.toString();
    }
    
    /**
     * Builds the same nested array as the dom4j overload, but record elements are matched at any
     * depth, and each value is the text of the first matching descendant of its record.
     */
    public String transToArrayString(org.w3c.dom.Element pEle){
        StringBuffer tBuf = new StringBuffer();
        tBuf.append('[');
        if("memo".equals(pEle.getNodeName())){
            NodeList tRecords = pEle.getElementsByTagName("record");
            if(tRecords != null && tRecords.getLength()>0){
                for(int i=0;i<tRecords.getLength();i++){
                    org.w3c.dom.Element tEle = (org.w3c.dom.Element)tRecords.item(i);
                    tBuf.append('[');
                    if(getColumnSeq().size()>0){
                        for(int j=0;j<getColumnSeq().size();j++){
                            String tColID = getColumnSeq().get(j).toString();
                            NodeList tDataList = tEle.getElementsByTagName(tColID);
                            String tValue = "";
                            if(tDataList != null && tDataList.getLength()>0){
                                tValue =XmlHelper.getInstance().getTextNodeValue(tDataList.item(0));
                                // Commas and single quotes get a backslash, e.g. a,b'c becomes
                                // a\,b\'c, so they do not end the quoted value.
                                tValue = tValue.replaceAll(",","\\\\,").replaceAll("'","\\\\'");
                            }
                            tBuf.append('\'');               
                            tBuf.append(tValue);
                            tBuf.append('\'');
                            tBuf.append(',');
                        }
                        tBuf.deleteCharAt(tBuf.length()-1);
                    }
                    tBuf.append(']');
                    tBuf.append(',');
                }
                tBuf.deleteCharAt(tBuf.length()-1);
            }
        }
        tBuf.append(']');
        return tBuf.toString();
    }
}
