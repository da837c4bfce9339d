/*
 * Parses an XML string of field values with dom4j and matches the direct children of its root
 * element by their "id" attribute. getValues returns the text of the first matching child, and
 * getIds lists every non-empty id in document order. Each call builds its own SAXReader and passes
 * it through disableExternalEntities before reading, so calls share no state.
 */
package com.welrivel.nana.services.sysintegration.tiptop.util;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * <p>Title: FormUtil</p>
 * <p>
 * This class is used for accessing fields data in the GW
 * </p>
 */
public class FormUtil {
  
  /**
   * A malformed string throws DocumentException from the read, which sits outside the try; when no
   * child carries a matching id, the method returns null instead of text.
   */
  public static String getValues(String pFieldValuesXml, String pId) throws DocumentException {
    SAXReader tReader = new SAXReader(); 
    disableExternalEntities(tReader);
    Document tDoc = tReader.read(new StringReader(pFieldValuesXml));
    Element tRoot = tDoc.getRootElement();
    try {
        // Find the first child element whose "id" attribute equals pId
        Node tNode = null;
        Iterator it = tRoot.elementIterator();
        while (it.hasNext()) {
            Element tEle = (Element)it.next();
            String tId = tEle.attributeValue("id");
            if (tId != null && tId.equals(String.valueOf(pId))) {
                tNode = tEle;
                break;
            }
        }
        return tNode.getText();    
    }
    catch(Exception e) {
        e.printStackTrace();
    }
    return null;
  }
  
  /**
   * Example: for <r><f id="a"/><f/><f id="a">x</f></r> the result is ["a", "a"]: only direct
   * children count, duplicates are kept, and a missing or empty id is skipped.
   */
  public static List getIds(String pFieldValuesXml) throws DocumentException {
    List tIds = new ArrayList();
    SAXReader tReader = new SAXReader(); 
    disableExternalEntities(tReader);
    Document tDoc = tReader.read(new StringReader(pFieldValuesXml));
    Element tRoot = tDoc.getRootElement();
    Iterator it = tRoot.elementIterator();
    Element tEle;
    while(it.hasNext()) {
        tEle = (Element)it.next();
        String tId = tEle.attributeValue("id");
        if (StringUtils.isNotEmpty(tId)) {
            tIds.add(tId);
        }
    }
    return tIds;
  }

  /**
   * Keep the reader from resolving external entities and DTDs.
   */
  private static void disableExternalEntities(SAXReader pReader) {
    // If the reader rejects a feature, the stack trace is printed, the settings after it are not
    // applied, and parsing still goes ahead.
    try {
        pReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        pReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        pReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    }
    catch(SAXException e) {
        e.printStackTrace();
    }
  }
}
