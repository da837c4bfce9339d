package com.welrivel.nana.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.HTMLWriter;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

public class Dom4jUtil
{

    // static block
    static
    {
        System.setProperty("org.xml.sax.driver", "org.apache.xerces.parsers.SAXParser");
        System.setProperty("javax.xml.parsers.DocumentBuilderFactory", "org.apache.xerces.jaxp.DocumentBuilderFactoryImpl");
        System.setProperty("javax.xml.parsers.SAXParserFactory", "org.apache.xerces.jaxp.SAXParserFactoryImpl");
        System.setProperty("javax.xml.transform.TransformerFactory", "org.apache.xalan.processor.TransformerFactoryImpl");
    }

    /**
     * Find all elements in the XML doc by attribute name and attribute value (User configured)
     * 
     * @param pParentElement The parent node to be find
     * @param pAttrName The name of the attribute
     * @param pAttrValue The value of the attribute
     * @return The node list which has the specified attribute name and value
     */
    public static List findElementsByAttr(Element pParentElement, String pAttrName, String pAttrValue)
    {
        List tFindResultList = null;
        if (pParentElement != null)
        {
            tFindResultList = new ArrayList();

            String tAttrValue = pParentElement.attributeValue(pAttrName);
            if (tAttrValue != null && tAttrValue.equals(pAttrValue))
            {
                tFindResultList.add(pParentElement);
            }
            List tChildren = pParentElement.elements();
            for (int i = 0; i < tChildren.size(); i++)
            {
                Element tChild = (Element) tChildren.get(i);
                List tRecursiveFindResult = findElementsByAttr(tChild, pAttrName, pAttrValue);
                tFindResultList.addAll(tRecursiveFindResult);
            }
        }
        return tFindResultList;
    }

    /**
     * Find the element in the XML doc by attribute name and attribute value (User configured)
     * 
     * @param pParentElement The parent node to be find
     * @param pAttrName The name of the attribute
     * @param pAttrValue The value of the attribute
     * @return The node which has the specified attribute name and value
     */
    public static Element findElementByAttr(Element pParentElement, String pAttrName, String pAttrValue)
    {
        Element tFindResultElement = null;
        if (pParentElement != null)
        {
            String tAttrValue = pParentElement.attributeValue(pAttrName);

            if (tAttrValue != null && tAttrValue.equals(pAttrValue))
            {
                return pParentElement;
            }

            List tChildren = pParentElement.elements();
            for (int i = 0; i < tChildren.size(); i++)
            {
                Element tChild = (Element) tChildren.get(i);
                tFindResultElement = findElementByAttr(tChild, pAttrName, pAttrValue);
                if (tFindResultElement != null)
                {
                    return tFindResultElement;
                }
            }
        }
        return tFindResultElement;
    }

    /**
     * Find elements in the XML doc by element name (User configured)
     * 
     * @param pParentElement The parent node to be find
     * @param pElementName The name of the element
     * @return The node list which has the specified element name
     */
    public static List findElementsByName(Element pParentElement, String pElementName)
    {
        List tFindResultList = null;
        if (pParentElement != null)
        {
            tFindResultList = new ArrayList();

            String tTagName = pParentElement.getName();

            if (tTagName.equalsIgnoreCase(pElementName))
            {
                tFindResultList.add(pParentElement);
            }
            List tChildren = pParentElement.elements();
            for (int i = 0; i < tChildren.size(); i++)
            {
                Element tChild = (Element) tChildren.get(i);
                List tRecursiveFindResult = findElementsByName(tChild, pElementName);
                tFindResultList.addAll(tRecursiveFindResult);
            }
        }
        return tFindResultList;
    }

    /**
     * Find the first-level form elements which has the specific attribute name and attribute value
     * 
     * @param pParentElement
     * @param pAttrName
     * @param pAttrValue
     * @return The element which has the specified attribute name and value
     */
    public static Element findFormElementByAttr(Element pParentElement, String pAttrName, String pAttrValue)
    {
        Element tFindResultElement = null;

        if (pParentElement != null)
        {
            String tAttrValue = "";
            // Find the first-level form elements which has the specific attribute name and
            // attribute value
            for (Iterator tChildIte = pParentElement.elementIterator(); tChildIte.hasNext();)
            {
                Element tChild = (Element) tChildIte.next();
                tAttrValue = tChild.attributeValue(pAttrName);

                if (tAttrValue != null && tAttrValue.equals(pAttrValue))
                {
                    return tChild;
                }
            }
        }
        return tFindResultElement;
    }

    /**
     * XML DOM SEARCH FUNCTION: Find one SingleElement by Element Name
     * 
     * @param pParentElement
     *            The element to be find
     * @param pElementName
     *            The Name of Element to be find
     * @return Element
     */
    public static Element findElementByName(Element pParentElement, String pElementName)
    {
        Element tFindResultElement = null;
        if (pParentElement != null)
        {
            String tTagName = pParentElement.getName();

            if (tTagName.equalsIgnoreCase(pElementName))
                return pParentElement;

            List tChildren = pParentElement.elements();
            for (int i = 0; i < tChildren.size(); i++)
            {
                Element tChild = (Element) tChildren.get(i);
                tFindResultElement = findElementByName(tChild, pElementName);
                if (tFindResultElement != null)
                {
                    return tFindResultElement;
                }
            }
        }
        return tFindResultElement;
    }

    /**
     * Adds an attribute to a specific Element. The method will search for the element that has a
     * attribute with the specific name and value, and then add the new attribute to it.
     * 
     * @param pXmlDocContent
     *            the BE XML document to be update. It is in String format.
     * @param pAttrIdValue
     *            The value of attribute id to find the target element
     * @param pAttrName
     *            The name of attribute to be added
     * @param pAttrValue
     *            The value of attribute to be added
     * @return The updated XML document in pretty format.
     * @exception org.dom4j.DocumentException
     *                Thrown if any Exception occurs
     */
    public static String assignAttrValue(String pXmlDocContent, String pAttrIdValue, String pAttrName, String pAttrValue)
            throws Exception
    {
        Document tXmlDoc = buildXmlDoc(pXmlDocContent);
        Element tRootElement = tXmlDoc.getRootElement();

        Element tTargetElement = Dom4jUtil.findElementByAttr(tRootElement, "id", pAttrIdValue);
        if (tTargetElement != null)
        {
            tTargetElement.addAttribute(pAttrName, pAttrValue);
        }

        return toPrettyXml(tXmlDoc);
    }

    /**
     * Parses XML text with external entities and external DTDs disabled.
     */
    private static Document parseXmlText(String pXmlDocContent) throws DocumentException
    {
        SAXReader tReader = new SAXReader();
        try
        {
            tReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            tReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            tReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e)
        {
            // the parser does not support these features; parse with its defaults
        }
        return tReader.read(new StringReader(pXmlDocContent));
    }

    /**
     * Parse the XML document and return it as a DOM object. If any Exception occurs, it will
     * try to remove some invalid XML content in the document and parse the document again.
     * 
     * @param pXmlDocContent
     *            Text content of XML document to be parsed
     * @return THe DOM Document object of the XML document
     * @exception org.dom4j.DocumentException
     *                Thrown if any Exception occurs
     */
    public static Document buildXmlDoc(String pXmlDocContent) throws DocumentException
    {
        Document tXmlDoc = null;

        try
        {
            tXmlDoc = parseXmlText(pXmlDocContent);
            return tXmlDoc;
        } catch (DocumentException e)
        {
            String tXmlDocContent = pXmlDocContent;
            // try to remove all the invalid characters which are illegal in an XML document
            // and then parse the document again
            // Deal With Low ASCII Control Characters 0->31 Decimal
            String[] tErrorString = { "\u000b", "&#11;", "\u0001", "&#1;", "\u0002", "&#2;", "\u0003", "&#3;", "\u0004", "&#4;", "\u0005", "&#5;", "\u0006", "&#6;", "\u0007",
                    "&#7;", "\u0008", "&#8;", "\u000c", "&#12;", "\u000e", "&#14;", "\u000f", "&#15;", "\u0010", "&#16;", "\u0011", "&#17;", "\u0012", "&#18;", "\u0013", "&#19;",
                    "\u0014", "&#20;", "\u0015", "&#21;", "\u0016", "&#22;", "\u0017", "&#23;", "\u0018", "&#24;", "\u0019", "&#25;", "\u001a", "&#26;", "\u001b", "&#27;", "\u001c",
                    "&#28;", "\u001d", "&#29;", "\u001e", "&#30;", "\u001f", "&#31;" };

            StringBuffer tStringBuffer = new StringBuffer();

            // Firstly, replace some invalid character references with " ".
            for (int j = 0; j < tErrorString.length; j++)
            {
                tXmlDocContent = tXmlDocContent.replaceAll(tErrorString[j], " ");
            }

            // Then, replace some invalid characters with " ".
            char[] tErrorChars = {};

            char[] tChars = tXmlDocContent.toCharArray();
            boolean tMatchErrorChar = false;
            for (int i = 0; i < tChars.length; i++)
            {
                tMatchErrorChar = false;

                for (int j = 0; j < tErrorChars.length; j++)
                {
                    if (tChars[i] == tErrorChars[j])
                    {
                        tMatchErrorChar = true;
                        break;
                    }
                }

                if (tMatchErrorChar)
                    tStringBuffer.append(' ');
                else
                    tStringBuffer.append(tChars[i]);
            }

            tXmlDoc = parseXmlText(tStringBuffer.toString());

            return tXmlDoc;
        }
    }

    /**
     * Parse the XML document and return it as a DOM object.
     * 
     * @param pXmlInputStream
     *            Stream of XML document to be parsed
     * @return THe DOM Document object of the XML document
     * 
     * @exception org.dom4j.DocumentException
     *                Thrown if any Exception occurs
     * @throws IOException
     *             Thrown by the call to toString() method of apache commons
     */
    public static Document buildXmlDoc(InputStream pXmlInputStream) throws IOException, DocumentException
    {
        String tXmlDocContent = IOUtils.toString(pXmlInputStream);

        return parseXmlText(tXmlDocContent);
    }

    /**
     * Generates the String representation of the specified DOM Document object. The generated XML
     * document will be in a pretty format. The XML declaration will be omitted in the result.
     * 
     * @param pXmlDoc
     *            The XML document to be converted to String
     * @return The String representation of the specified XML document
     * @throws java.io.IOException
     *             Thrown if any IOException occurs
     */
    public static String toPrettyXml(Document pXmlDoc) throws IOException
    {
        return toPrettyXml(pXmlDoc, 1, true);
    }

    /**
     * Generates the String representation of the specified DOM Document object.
     * 
     * @param pXmlDoc
     *            The XML document to be converted to String
     * @param pIndentSize
     *            The number of spaces to be used by each level of indentation (at least 1)
     * @param pOmitXmlDec
     *            If omits the XML declaration (&lt;?xml ... ?&gt;) in the result true:omit the XML
     *            declaration false:not omit
     * @return The String representation of the specified XML document in PrettyFormat;
     * @throws java.io.IOException
     *             Thrown if any IOException occurs
     */
    public static String toPrettyXml(Document pXmlDoc, int pIndentSize, boolean pOmitXmlDec) throws IOException
    {
        OutputFormat tPrettyFormat = OutputFormat.createPrettyPrint();
        tPrettyFormat.setNewlines(true);
        if (pIndentSize < 1)
        {
            pIndentSize = 1;
        }
        tPrettyFormat.setIndentSize(pIndentSize);
        tPrettyFormat.setEncoding("UTF-8");
        tPrettyFormat.setSuppressDeclaration(pOmitXmlDec);
        tPrettyFormat.setTrimText(false);

        StringWriter tXmlOut = new StringWriter();
        XMLWriter tXmlWriter = new XMLWriter(tXmlOut, tPrettyFormat);
        tXmlWriter.setIndentLevel(1);
        tXmlWriter.setEscapeText(true);
        tXmlWriter.write(pXmlDoc);
        tXmlWriter.flush();
        tXmlWriter.close();

        return tXmlOut.toString();
    }

    /**
     * Generates the String representation of the specified DOM Element object.
     * 
     * @param pXmlEle
     *            The XML Element to be converted to String
     * @param pIndentSize
     *            The number of spaces to be used by each level of indentation (at least 1)
     * @param pOmitXmlDec
     *            If omits the XML declaration (&lt;?xml ... ?&gt;) in the result true:omit the XML
     *            declaration false:not omit
     * @return The String representation of the specified XML document in PrettyFormat;
     * @throws java.io.IOException
     *             Thrown if any IOException occurs
     */
    public static String toPrettyXml(Element pXmlEle, int pIndentSize, boolean pOmitXmlDec) throws IOException
    {
        OutputFormat tPrettyFormat = OutputFormat.createPrettyPrint();
        tPrettyFormat.setNewlines(true);
        if (pIndentSize < 1)
        {
            pIndentSize = 1;
        }
        tPrettyFormat.setIndentSize(pIndentSize);
        tPrettyFormat.setEncoding("UTF-8");
        tPrettyFormat.setSuppressDeclaration(pOmitXmlDec);
        tPrettyFormat.setTrimText(false);

        StringWriter tXmlOut = new StringWriter();
        XMLWriter tXmlWriter = new XMLWriter(tXmlOut, tPrettyFormat);
        tXmlWriter.setIndentLevel(1);
        tXmlWriter.setEscapeText(true);
        tXmlWriter.write(pXmlEle);
        tXmlWriter.flush();
        tXmlWriter.close();

        return tXmlOut.toString();
    }

    /**
     * Generates the String representation of the specified DOM Document object. The generated XML
     * document will be in a compact format which contains no whitespace (Here, the whitespace is a
     * combination of spaces, tabs and new line characters); The XML declaration will be omitted in
     * the result.
     * 
     * @param pXmlDoc
     *            The XML document to be converted to String
     * @return The String representation of the specified XML document in CompactFormat
     * @throws java.io.IOException
     *             Thrown if any IOException occurs
     */
    public static String toCompactXml(Document pXmlDoc) throws IOException
    {
        return toCompactXml(pXmlDoc, true);
    }

    /**
     * Generates the String representation of the specified DOM Document object. The generated XML
     * document will be in a compact format which contains no whitespace (Here, the whitespace is a
     * combination of spaces, tabs and new line characters).
     * 
     * @param pXmlDoc
     *            The XML document to be converted to String
     * @param pOmitXmlDec
     *            If omits the XML declaration (&lt;?xml ... ?&gt;) in the result true:omit the XML
     *            declaration false:not omit
     * @return The String representation of the specified XML document in CompactFormat
     * @throws java.io.IOException
     *             Thrown if any IOException occurs
     */
    public static String toCompactXml(Document pXmlDoc, boolean pOmitXmlDec) throws IOException
    {
        OutputFormat tCompactFormat = OutputFormat.createCompactFormat();
        tCompactFormat.setNewlines(false);
        tCompactFormat.setEncoding("UTF-8");
        tCompactFormat.setSuppressDeclaration(pOmitXmlDec);
        tCompactFormat.setTrimText(true);

        StringWriter tXmlOut = new StringWriter();

        XMLWriter tXmlWriter = new XMLWriter(tXmlOut, tCompactFormat);
        tXmlWriter.setIndentLevel(1);
        tXmlWriter.setEscapeText(true);
        tXmlWriter.write(pXmlDoc);
        tXmlWriter.flush();
        tXmlWriter.close();

        return tXmlOut.toString();
    }

    /**
     * Generates the String representation of the specified DOM Element object. The generated XML
     * document will be in a compact format which contains no whitespace (Here, the whitespace is a
     * combination of spaces, tabs and new line characters).
     * 
     * @param pXmlEle
     *            The XML Element to be converted to String
     * @param pOmitXmlDec
     *            If omits the XML declaration (&lt;?xml ... ?&gt;) in the result true:omit the XML
     *            declaration false:not omit
     * @return The String representation of the specified XML element in CompactFormat
     * @throws java.io.IOException
     *             Thrown if any IOException occurs
     */
    public static String toCompactXml(Element pXmlEle, boolean pOmitXmlDec) throws IOException
    {
        OutputFormat tCompactFormat = OutputFormat.createCompactFormat();
        tCompactFormat.setNewlines(false);
        tCompactFormat.setEncoding("UTF-8");
        tCompactFormat.setSuppressDeclaration(pOmitXmlDec);
        tCompactFormat.setTrimText(true);

        StringWriter tXmlOut = new StringWriter();

        XMLWriter tXmlWriter = new XMLWriter(tXmlOut, tCompactFormat);
        tXmlWriter.setIndentLevel(1);
        tXmlWriter.setEscapeText(true);
        tXmlWriter.write(pXmlEle);
        tXmlWriter.flush();
        tXmlWriter.close();

        return tXmlOut.toString();
    }

    /**
     * Generates the String representation of the specified HTML DOM document object. The generated
     * HTML document will be in a PrettyPrint XHTML format.
     * 
     * @param pHtmlDoc
     *            The HTML document to be converted to String
     * @return The String representation of the specified HTML document in PrettyFormat
     * @throws java.io.IOException
     *             Thrown if any IOException occurs
     */
    public static String toPrettyHtml(Document pHtmlDoc) throws IOException
    {
        OutputFormat tPrettyFormat = OutputFormat.createPrettyPrint();
        tPrettyFormat.setNewlines(true);
        tPrettyFormat.setIndentSize(1);
        tPrettyFormat.setXHTML(true);
        tPrettyFormat.setExpandEmptyElements(true);
        tPrettyFormat.setTrimText(true);
        tPrettyFormat.setPadText(true);

        StringWriter tHtmlOut = new StringWriter();

        HTMLWriter tHtmlWriter = new HTMLWriter(tHtmlOut, tPrettyFormat);
        tHtmlWriter.setIndentLevel(1);
        tHtmlWriter.setEscapeText(false);
        tHtmlWriter.write(pHtmlDoc);
        tHtmlWriter.flush();
        tHtmlWriter.close();

        return tHtmlOut.toString();
    }

    /**
     * Read a XML file and return the DOM Document object of it
     * 
     * @param pXmlFilePath
     *            The file path of the XML file which need to be read
     * @return The DOM Document object of the XML file
     * @throws java.io.IOException
     *             Thrown if any IOException occurs
     * @throws org.dom4j.DocumentException
     *             Thrown if the file content cannot be parsed
     */
    public static Document readFileToXml(String pXmlFilePath) throws IOException, DocumentException
    {
        String tXmlDocContent = FileUtils.readFileToString(new File(pXmlFilePath), "UTF-8");
        return parseXmlText(tXmlDocContent);
    }

    /**
     * Write a DOM Docment object to a file
     * 
     * @param pXmlDoc
     *            The DOM Document object to be written
     * @param pXmlFilePath
     *            The file path of the XML file which need to be written
     * @throws java.io.IOException
     *             Thrown if any IOException occurs
     */
    public static void writeXmlToFile(Document pXmlDoc, String pXmlFilePath) throws IOException
    {
        OutputFormat tPrettyFormat = OutputFormat.createPrettyPrint();
        tPrettyFormat.setIndent(true);
        tPrettyFormat.setEncoding("UTF-8");
        XMLWriter tXmlWriter = new XMLWriter(new FileOutputStream(pXmlFilePath), tPrettyFormat);
        tXmlWriter.write(pXmlDoc);
        tXmlWriter.flush();
        tXmlWriter.close();
    }
}
