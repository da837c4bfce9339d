package com.welrivel.nana.services.sysintegration.crm.util;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.XPath;
import org.dom4j.io.SAXReader;
import org.jaxen.SimpleVariableContext;
import org.xml.sax.SAXException;

public class FormUtil {
    
    /**
     * Get the values of fieldValues by the name of ele's id property.
     *
     * @param pFieldValuesXml in xml format
     * @param pId the id of element
     * @return the expected value of this element
     */
    public static String getValues(String pFieldValuesXml, String pId) throws DocumentException {
        // Each call parses the whole string again. A malformed or empty document makes read throw
        // DocumentException, which goes to the caller and is not turned into null.
        SAXReader tReader = createReader();
        Document tDoc = tReader.read(new StringReader(pFieldValuesXml));
        Element tRoot = tDoc.getRootElement();
        // the id is bound as a variable so it cannot alter the expression
        String tXPath = "*[@id=$id]";
        try {
            XPath tXPathExpr = tRoot.createXPath(tXPath);
            SimpleVariableContext tVariables = new SimpleVariableContext();
            tVariables.setVariableValue("id", pId);
            tXPathExpr.setVariableContext(tVariables);
            // The expression is relative to the root, so only direct children of the root are
            // searched. When several children share the id, only the first in document order is
            // used.
            Node tNode = tXPathExpr.selectSingleNode(tRoot);
            // When no child has the id, tNode is null. The exception from getText is caught below,
            // so the method returns null.
            return tNode.getText();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        
    }
    
    /**
     * Get all id attributes of elements
     *
     * @param pFieldValuesXml in xml format
     * @return all id of elements
     */
    public static List getIds(String pFieldValuesXml) throws DocumentException {
        List tIds = new ArrayList();
        SAXReader tReader = createReader();
        Document tDoc = tReader.read(new StringReader(pFieldValuesXml));
        Element tRoot = tDoc.getRootElement();
        // Only direct children of the root are read, in document order. Children with no id or an
        // empty id are skipped, and duplicate ids are kept.
        for (Iterator it = tRoot.elementIterator(); it.hasNext();) {
            Element tEle = (Element) it.next();
            String tId = tEle.attributeValue("id");
            if(StringUtils.isNotEmpty(tId))
                tIds.add(tId);
        }
        return tIds;        
    }
    
    /**
     * Creates a reader that does not resolve external entities or DTDs.
     */
    private static SAXReader createReader() {
        SAXReader tReader = new SAXReader();
        // The features are turned off before any document is read. If the parser rejects one
        // feature, the features after it in this block are not set, and the reader is still
        // returned.
        try {
            tReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            tReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            tReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            e.printStackTrace();
        }
        return tReader;
    }
    
}
