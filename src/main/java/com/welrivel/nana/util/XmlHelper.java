package com.welrivel.nana.util;

import com.welrivel.nana.util.configuration.NaNaPropertiesTable;
import com.welrivel.nana.util.configuration.NaNaPropertiesType;
import com.welrivel.nana.util.configuration.PropertyKey;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;
import com.thoughtworks.xstream.XStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.apache.xpath.XPathAPI;
import org.apache.xpath.objects.XObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XML Helper Class Singleton
 */
public class XmlHelper {
    /**
     * Loggint interface
     */
    private static NaNaLog log = NaNaLogFactory.getLog(XmlHelper.class);

    /**
     * W3C DOM document builder.
     */
    private DocumentBuilder DOMBuilder = null;

    /**
     * XmlHelper instance.
     */
    private static XmlHelper instance = null;

    /**
     * Not used construction method. The default construction method is not permitted.
     */
    private XmlHelper() {
    }

    /**
     * 为DocumentBuilderFactory.newInstance()等方法指定所使用的解析器实现：
     * 使用Xerces的解析器与Xalan的转换器
     */
    static {
        // Xerces
        System.setProperty("javax.xml.parsers.DocumentBuilderFactory", "org.apache.xerces.jaxp.DocumentBuilderFactoryImpl");
        System.setProperty("javax.xml.parsers.SAXParserFactory", "org.apache.xerces.jaxp.SAXParserFactoryImpl");

        // Xalan
        System.setProperty("javax.xml.transform.TransformerFactory", "org.apache.xalan.processor.TransformerFactoryImpl");
    }

    /**
     * To get the only instance of XmlHelper class.
     * @return instance XmlHelper class.
     */
    public synchronized static XmlHelper getInstance() {
        if (instance == null) {
            //the instance of XmlHelper class.
            instance = new XmlHelper();
        }
        return instance;
    }
    
    /**
     * To get new or previous W3C document builder.
     * The builder is namespace aware.
     *
     * @return DocumentBuilder W3C document builder
     * @throws SystemException if the document builder cannot be created
     */
    private DocumentBuilder getDOMBuilder() throws SystemException{
        if (DOMBuilder == null) {
            try {
                // DocumentBuilderFactory
                DocumentBuilderFactory tFactory = DocumentBuilderFactory.newInstance();
                tFactory.setCoalescing(false);
                // A parser factory that produces document builders
                // that know about xml name spaces.
                tFactory.setNamespaceAware(true);
                // new Document Builder instance
                DOMBuilder = tFactory.newDocumentBuilder();
            }
            catch (Exception e) {
                if(log.isErrorEnabled()){
                    log.error("Fail to create DOMBuilder.", e);
                }
                throw new SystemException("Fail to create DOMBuilder", e);
            }
        }
        return DOMBuilder;
    }

    /**
     * To create a empty w3c document object.
     *
     * @return Document document object
     * @throws SystemException if the document builder cannot be created
     */
    public Document createEmptyDoc() throws SystemException{
        return getDOMBuilder().newDocument();
    }

    /**
     * 不使用共用的DocumentBuilder，每次调用都创建新的DocumentBuilder，
     * 将XML数据转换为Document对象
     * @param pXmlData XML数据(字符串形式)
     * @return Document 返回org.w3c.dom.Document类型的对象
     * @throws SystemException if the xml data cannot be parsed
     */
    public Document convertAsDOMNotSingleton(final String pXmlData) throws SystemException{
        // 检查参数
        if ( pXmlData == null ) {
            throw new IllegalArgumentException("The argument 'pXmlData' cannot be null or empty.");
        }
        try {
            // DocumentBuilderFactory
            DocumentBuilderFactory tFactory = DocumentBuilderFactory.newInstance();
            tFactory.setCoalescing(false); 
            tFactory.setNamespaceAware(true);
            // 不解析外部实体及外部DTD
            tFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            tFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            tFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // DocumentBuilder
            DocumentBuilder tDocumentBuilder = tFactory.newDocumentBuilder();
            // 将xmlData转化为inputStream
            return tDocumentBuilder.parse(new ByteArrayInputStream(pXmlData.getBytes("UTF-8")));
        } catch (Exception e) {
            log.error("Exception occurred while converting String into a DOM(using not DocumentBuilderFactory singleton)! ", e);
            e.printStackTrace();
            throw new SystemException("Fail to create xmlDocument", e);
        }
    }
    
    /**
     * To convert xml as w3c document.
     *
     * @param pXmlData character string of xml
     * @return Document w3c document object.
     * @throws SystemException if the xml data cannot be parsed
     */
    public Document convertAsDOM(final String pXmlData) throws SystemException {
        return convertAsDOMNotSingleton(pXmlData);
    }

    /**
     * Returns the xml string given an w3c document.
     *
     * @param pDocument a w3c document object
     * @return the xml string came form input w3c document object
     * @throws SystemException if the document cannot be serialized
     */
    public String getXmlString(Document pDocument) throws SystemException {
        // 检查参数
        if (pDocument == null) {
            throw new IllegalArgumentException("The argument 'pDocument' cannot be null.");
        }
        // 对DOM文档做串行化并把串行化内容存储到字符串写入器中 
        StringWriter tStrWritter = new StringWriter();

        try {
            // OutputFormat to the serializer.
            OutputFormat tOutputFormat = new OutputFormat();
            // Whether or not the output should be indented.
            tOutputFormat.setIndenting(true);
            // Whether the XML declaration should be omitted.
            tOutputFormat.setOmitXMLDeclaration(true);
            // XMLSerializer
            XMLSerializer tXMLSerializer = new XMLSerializer(tStrWritter,tOutputFormat);
            //把XMLSerializer转换成DocumentSerializer类
            tXMLSerializer.asDOMSerializer();
            // 把Document 序列化输出到字符串写入器
            tXMLSerializer.serialize(pDocument);
        } catch (IOException e) {
            String tErrMsg = "Fail to serialize w3c document as xml string.";
            throw new SystemException(tErrMsg, e);
        }

        return tStrWritter.toString();
    }

    /**
     * Returns the xml string given an w3c document with no indenting.
     *
     * @param pDocument a w3c document object
     * @return the xml string came from input w3c document object
     * @throws SystemException if the document cannot be serialized
     */
    public String getXmlStringNoIndenting(Document pDocument) throws SystemException {
        // 检查参数
        if ( pDocument == null ) {
            throw new IllegalArgumentException("The argument 'pDocument' cannot be null.");
        }
        // 对DOM文档做串行化并把串行化内容存储到字符串写入器中 
        StringWriter tStrWritter = new StringWriter();
        try {
            // OutputFormat to the serializer.
            OutputFormat tOutputFormat = new OutputFormat();
            // Whether or not the output should be indented.
            tOutputFormat.setIndenting(false);
            // Whether the XML declaration should be omitted.
            tOutputFormat.setOmitXMLDeclaration(true);
            // XMLSerializer
            XMLSerializer tXMLSerializer = new XMLSerializer(tStrWritter,tOutputFormat);
            //把XMLSerializer转换成DocumentSerializer类
            tXMLSerializer.asDOMSerializer();
            // 把Document 序列化输出到字符串写入器
            tXMLSerializer.serialize(pDocument);
        } catch (IOException e) {
            String tErrMsg = "Fail to serialize w3c document as xml string.";
            throw new SystemException(tErrMsg, e);
        }

        return tStrWritter.toString();
    }

    /**
     * Returns the xml string given an javabean object.
     * the return value will be different based on 
     * the EJB property DEFAULT_CHARSET_NAME.
     *
     * @param pObject a java object
     * @return the XML string came from input java object
     */
    public String object2XmlUnEsc(final Object pObject) {
        // 检查参数
        if (pObject == null) {
            throw new IllegalArgumentException("The argument 'pObject' cannot be null.");
        }
        String tDefaultCharsetName = null;
        try{
            tDefaultCharsetName = NaNaPropertiesTable.getInstance().getPropertyValue(NaNaPropertiesType.EJB, PropertyKey.DEFAULT_CHARSET_NAME);
        }
        catch(Exception e){
            if( log.isWarnEnabled() ){
                log.warn("Can not find "+PropertyKey.DEFAULT_CHARSET_NAME+" in EJB property file."+"ErrMsg:"+e.toString());    
            }
            // 使用运行环境的默认编码集
            tDefaultCharsetName =Charset.defaultCharset().name();
        }
        return object2XmlUnEsc(pObject,tDefaultCharsetName);
    }

    /**
     * 不转义特殊字符
     * @param pObject Object
     * @param pReferenceMode int
     * @return String
     */
    public String object2XmlUnEsc(final Object pObject, final int pReferenceMode) {
        // 检查参数
        if (pObject == null) {
            throw new IllegalArgumentException("The argument 'pObject' cannot be null.");
        }
        String tDefaultCharsetName = null;
        try{
            tDefaultCharsetName = NaNaPropertiesTable.getInstance().getPropertyValue(NaNaPropertiesType.EJB, PropertyKey.DEFAULT_CHARSET_NAME);
        }
        catch(Exception e){
            if( log.isWarnEnabled() ){
                log.warn("Can not find "+PropertyKey.DEFAULT_CHARSET_NAME+" in EJB property file."+"ErrMsg:"+e.toString());    
            }
            // 使用运行环境的默认编码集
            tDefaultCharsetName = Charset.defaultCharset().name();;
        }
        return object2XmlUnEsc(pObject,tDefaultCharsetName,pReferenceMode);
    }

    /**
     * 不转义特殊字符
     *
     * @param pObject 被转化的java对象
     * @param pReferenceMode XStream.XPATH_REFERENCES/XStream.NO_REFERENCES/XStream.ID_REFERENCES/XStream.XPATH_ABSOLUTE_REFERENCES
     * @param pCharsetName 希望输出XML的编码字符集
     * @return the XML string came from input java object
     */
    public String object2XmlUnEsc(final Object pObject, final String pCharsetName,final int pReferenceMode) {
        try{
            // 检查参数
            if (pObject == null) {
                throw new IllegalArgumentException("The argument 'pObject' cannot be null.");
            }

            String tResult = null;
            // XStream确定重复实例的策略并使用一个引用 
            // 参数是：XStream.XPATH_REFERENCES/XStream.NO_REFERENCES/XStream.ID_REFERENCES/XStream.XPATH_ABSOLUTE_REFERENCES
            XStream tXstream = new XStream();
            if(pReferenceMode == XStream.XPATH_RELATIVE_REFERENCES){
                tXstream.setMode(XStream.XPATH_RELATIVE_REFERENCES);
            }
            else if(pReferenceMode == XStream.NO_REFERENCES){
                tXstream.setMode(XStream.NO_REFERENCES);
            }
            else if (pReferenceMode == XStream.ID_REFERENCES) {
                tXstream.setMode(XStream.ID_REFERENCES);
            }
            // the absolute version of XPath-formatted references
            else if(pReferenceMode == XStream.XPATH_ABSOLUTE_REFERENCES){
                tXstream.setMode(XStream.XPATH_ABSOLUTE_REFERENCES);
            }
            // 当pCharsetName为null（异常的环境下），或者不支持的情况下，按系统默认的编码集输出字符串
            if(pCharsetName == null || !Charset.isSupported(pCharsetName)){
                tResult = tXstream.toXML(pObject);
            }
            else{                
                // [一] 首先准备一个内存编码流(长度自动增长)，表示需要最终输出字符串的内存缓冲区
                ByteArrayOutputStream tByteArrayOutputStream = new ByteArrayOutputStream();

                // [二] 将指定的编码流转化为真正的编码字符流
                // OutputStreamWriter 是一个将字符转换为指定编码流的转换流
                OutputStreamWriter tOutputStreamWriter = new OutputStreamWriter(tByteArrayOutputStream, pCharsetName);

                // [三] 将编码字符流包装成不转义特殊字符的writer.
                NonEscapingWriter tNonEscapingWriter = new NonEscapingWriter(tOutputStreamWriter);

                // [四] Object被序列化为XML数据,存入tNonEscapingWriter,此时字符串已经是指定的编码字符串，并存入编码字节流了(长度自动增长).
                tXstream.marshal(pObject, tNonEscapingWriter);
                
                // [五] 将编码字符串流转化为字符串流
                tResult = tByteArrayOutputStream.toString(pCharsetName);
            }
            return tResult;
        }
        catch(Exception e){
            throw new IllegalArgumentException("The argument 'pCharsetName' cannot be null."+ e.toString());
        }
    }

    /**
     * 不转义特殊字符
     * @param pObject 被转化的java对象
     * @param pCharsetName 希望输出XML的编码字符集
     * @return the XML string came from input java object
     */
    public String object2XmlUnEsc(final Object pObject, final String pCharsetName) {
        try{
            // 检查参数
            if (pObject == null) {
                throw new IllegalArgumentException("The argument 'pObject' cannot be null.");
            }
            
            String tResult = null;
            XStream tXstream = new XStream();
            
            // 当pCharsetName为null（异常的环境下），或者不支持的情况下，按系统默认的编码集输出字符串
            if(pCharsetName == null || !Charset.isSupported(pCharsetName)){
                tResult = tXstream.toXML(pObject);
            }
            else{                
                // [一] 首先准备一个内存编码流(长度自动增长)，表示需要最终输出字符串的内存缓冲区
                ByteArrayOutputStream tByteArrayOutputStream = new ByteArrayOutputStream();

                // [二] 将指定的编码流转化为真正的编码字符流
                // OutputStreamWriter 是一个将字符转换为指定编码流的转换流
                OutputStreamWriter tOutputStreamWriter = new OutputStreamWriter(tByteArrayOutputStream, pCharsetName);

                // [三] 将编码字符流包装成不转义特殊字符的writer.
                NonEscapingWriter tNonEscapingWriter = new NonEscapingWriter(tOutputStreamWriter);

                // [四] Object被序列化为XML数据,存入tNonEscapingWriter,此时字符串已经是指定的编码字符串，并存入编码字节流了(长度自动增长).
                tXstream.marshal(pObject, tNonEscapingWriter);
                
                // [五] 将编码字符串流转化为字符串流
                tResult = tByteArrayOutputStream.toString(pCharsetName);
            }
            return tResult;
        }
        catch(Exception e){
            throw new IllegalArgumentException("The argument 'pCharsetName' cannot be null."+ e.toString());
        }
    }

    
    /**
     * Returns the xml string given an javabean object. the return value will be
     * different based on the EJB property DEFAULT_CHARSET_NAME.
     * <pre>
     * 将一个数据对象（如：BO对象）转化为XML格式
     * </pre>
     *
     * @param pObject a java object
     * @return the XML string came from input java object
     * @exception SystemException if the object cannot be converted
     */
    public String object2Xml(Object pObject) throws SystemException {
        // 检查参数
        if (pObject == null) {
            throw new IllegalArgumentException("The argument 'pObject' cannot be null.");
        }
        String tDefaultCharsetName = null;
        try{
            tDefaultCharsetName = NaNaPropertiesTable.getInstance().getPropertyValue(NaNaPropertiesType.EJB, PropertyKey.DEFAULT_CHARSET_NAME);
        }
        catch(Exception e){
            if( log.isWarnEnabled() ){
                log.warn("Can not find "+PropertyKey.DEFAULT_CHARSET_NAME+" in EJB property file."+"ErrMsg:"+e.toString());    
            }
            // 使用运行环境的默认编码集
            tDefaultCharsetName =Charset.defaultCharset().name();
        }
        return object2Xml(pObject,tDefaultCharsetName);
    }

    /**
     * Returns the xml string given an javabean object.
     *
     * @param pObject 被转化的java对象
     * @param pReferenceMode XStream.XPATH_REFERENCES/XStream.NO_REFERENCES/XStream.ID_REFERENCES/XStream.XPATH_ABSOLUTE_REFERENCES
     * @return the XML string came from input java object
     * @exception SystemException if the object cannot be converted
     */
    public String object2Xml(Object pObject,final int pReferenceMode) throws SystemException {
        // 检查参数
        if (pObject == null) {
            throw new IllegalArgumentException("The argument 'pObject' cannot be null.");
        }
        String tDefaultCharsetName = null;
        try{
            tDefaultCharsetName = NaNaPropertiesTable.getInstance().getPropertyValue(NaNaPropertiesType.EJB, PropertyKey.DEFAULT_CHARSET_NAME);
        }
        catch(Exception e){
            if( log.isWarnEnabled() ){
                log.warn("Can not find "+PropertyKey.DEFAULT_CHARSET_NAME+" in EJB property file."+"ErrMsg:"+e.toString());    
            }
            // 使用运行环境的默认编码集
            tDefaultCharsetName =Charset.defaultCharset().name();
        }
        return object2Xml(pObject,tDefaultCharsetName,pReferenceMode);
    }

    /**
     * Returns the xml string given an javabean object.
     *
     * @param pObject 被转化的java对象
     * @param pReferenceMode XStream.XPATH_REFERENCES/XStream.NO_REFERENCES/XStream.ID_REFERENCES/XStream.XPATH_ABSOLUTE_REFERENCES
     * @param pCharsetName 希望输出XML的编码字符集
     * @return the XML string came from input java object
     * @exception SystemException if the object cannot be converted
     */
    public String object2Xml(Object pObject,final String pCharsetName, final int pReferenceMode) throws SystemException {
        try{
            // 检查参数
            if (pObject == null) {
                throw new IllegalArgumentException("The argument 'pObject' cannot be null.");
            }

            String tResult = null;
            // XStream确定重复实例的策略并使用一个引用 
            // 参数是：XStream.XPATH_REFERENCES/XStream.NO_REFERENCES/XStream.ID_REFERENCES/XStream.XPATH_ABSOLUTE_REFERENCES
            XStream tXstream = new XStream();
            if(pReferenceMode == XStream.XPATH_RELATIVE_REFERENCES){
                tXstream.setMode(XStream.XPATH_RELATIVE_REFERENCES);
            }
            else if(pReferenceMode == XStream.NO_REFERENCES){
                tXstream.setMode(XStream.NO_REFERENCES);
            }
            else if (pReferenceMode == XStream.ID_REFERENCES) {
                tXstream.setMode(XStream.ID_REFERENCES);
            }
            // the absolute version of XPath-formatted references
            else if(pReferenceMode == XStream.XPATH_ABSOLUTE_REFERENCES){
                tXstream.setMode(XStream.XPATH_ABSOLUTE_REFERENCES);
            }
            // 当pCharsetName为null（异常的环境下），或者不支持的情况下，按系统默认的编码集输出字符串
            if(pCharsetName == null || !Charset.isSupported(pCharsetName)){
                tResult = tXstream.toXML(pObject);
            }
            else{
                // [一] 首先准备一个内存编码流(长度自动增长)，表示需要最终输出字符串的内存缓冲区
                ByteArrayOutputStream tByteArrayOutputStream = new ByteArrayOutputStream();

                // [二] 将指定的编码流转化为真正的编码字符流
                // OutputStreamWriter 是一个将字符转换为指定编码流的转换流
                OutputStreamWriter tOutputStreamWriter = new OutputStreamWriter(tByteArrayOutputStream, pCharsetName);

                // [三] Object被序列化为XML数据,存入tOutputStreamWriter,此时字符串已经是指定的编码字符串，并存入编码字节流了(长度自动增长).
                tXstream.toXML(pObject, tOutputStreamWriter);
                
                // [四] 将编码字符串流转化为字符串流
                tResult = tByteArrayOutputStream.toString(pCharsetName);
            }
            return tResult;
        }
        catch(Exception e){
            throw new SystemException("The argument 'pObject' cannot be null."+ e.toString());
        }
    }

    /**
     * Returns the xml string given an javabean object.
     *
     * @param pObject 被转化的java对象
     * @param pCharsetName 希望输出XML的编码字符集
     * @return the XML string came from input java object
     * @exception SystemException if the object cannot be converted
     */
    public String object2Xml(final Object pObject,final String pCharsetName) throws SystemException{
        try{
            // 检查参数
            if (pObject == null) {
                throw new IllegalArgumentException("The argument 'pObject' cannot be null.");
            }
            
            String tResult = null;
            XStream tXstream = new XStream();
            
            // 当pCharsetName为null（异常的环境下），或者不支持的情况下，按系统默认的编码集输出字符串
            if(pCharsetName == null || !Charset.isSupported(pCharsetName)){
                tResult = tXstream.toXML(pObject);
            }
            else{                
                // [一] 首先准备一个内存编码流(长度自动增长)，表示需要最终输出字符串的内存缓冲区
                ByteArrayOutputStream tByteArrayOutputStream = new ByteArrayOutputStream();

                // [二] 将指定的编码流转化为真正的编码字符流
                // OutputStreamWriter 是一个将字符转换为指定编码流的转换流
                OutputStreamWriter tOutputStreamWriter = new OutputStreamWriter(tByteArrayOutputStream, pCharsetName);

                // [三] Object被序列化为XML数据,存入tOutputStreamWriter,此时字符串已经是指定的编码字符串，并存入编码字节流了(长度自动增长).
                tXstream.toXML(pObject, tOutputStreamWriter);

                // [四] 将编码字符串流转化为字符串流
                tResult = tByteArrayOutputStream.toString(pCharsetName);
            }
            return tResult;
        }
        catch(Exception e){
            throw new SystemException("The argument 'pObject' cannot be null."+ e.toString());
        }
    }

    /**
     * Returns a javabean given xmlString.
     *
     * @param pXmlData XML数据(字符串形式)
     * @return Returns a javabean given xmlString
     * @exception SystemException if the xml data cannot be converted
     */
    public Object xml2Object(final String pXmlData) throws SystemException{
    	
    	// because of time-spend-processing is frequent, it should be print in debug.
    	long tStart = 0;
    	long tEnd = 0;
    	String tClassName = null; // try to print which class-bean is in processing
    	if( log.isDebugEnabled() ){
    		tStart = System.currentTimeMillis();
    		log.debug("Begin processing xml2Object, now is "+new Date(tStart));
        }
        try{
        	
            // 检查参数
            if ( pXmlData == null || "".equals(pXmlData)) {
                throw new IllegalArgumentException("The argument 'pXmlData' cannot be null or empty.");
            }
            Object tResult = null;
            XStream tXstream = new XStream();
            // XStream 1.4.18+ reads only types it is allowed to: the project's own and dom4j's.
            tXstream.allowTypesByWildcard(new String[] { "com.welrivel.nana.**", "org.dom4j.**" });
            tResult = tXstream.fromXML(pXmlData);
            tClassName = tResult.getClass().getName();
            return tResult;
        }
        catch(Exception e){
            throw new SystemException(e);
        }
        finally{
        	// because of time-spend-processing is frequent, it should be print in debug.
			if( log.isDebugEnabled() ){
                tEnd = System.currentTimeMillis();
                log.debug("Finish processing xml2Object classname = '"+tClassName+"', now is " + new Date(tEnd));
                log.debug("Spend " + ((tEnd-tStart)/1000) + " seconds to process xml2Object.");
            }
        }
    }

    /**
     * To get the value of the first text child of a w3c node.
     * The value would be an empty string if the node has no text child.
     *
     * @param pNode a w3c node
     * @return String the value of w3c node
     */
    public String getTextNodeValue(Node pNode) {
        // 返回值
        String tRtnValue = "";
        // 检查pNode
        if ( pNode == null ) {
            throw new IllegalArgumentException("The argument 'pNode' cannot be null.");
        }
        // 获取pNode节点的子节点列表
        NodeList tChildNodes = pNode.getChildNodes();
        // 遍历子节点列表
        for (int i=0;i < tChildNodes.getLength();i++ ) {
            // 第i个子节点
            Node tSubNode = tChildNodes.item(i);
            // 判断是否为文本节点，如是，取出这个值返回
            if (tSubNode.getNodeType() == Node.TEXT_NODE) {                
                // 返回子节点的值
                tRtnValue = tSubNode.getNodeValue();
                break;
            }
        }
        return tRtnValue;
    }

    /**
     * To get the value of the first text or CDATA child of a w3c node.
     * The value would be an empty string if the node has no such child.
     *
     * @param pNode a w3c node
     * @return String the value of w3c node
     */
    public String getCDATATextNodeValue(Node pNode) {
        // 返回值
        String tRtnValue = "";
        // 检查pNode
        if(pNode == null){
            throw new IllegalArgumentException("The argument 'pNode' cannot be null.");
        }
        
        // 获取pNode节点的子节点列表
        NodeList tChildNodes = pNode.getChildNodes();
        // 遍历子节点列表
        for(int i = 0;i < tChildNodes.getLength(); i++){
            // 第i个子节点
            Node tSubNode = tChildNodes.item(i);
            // 判断是否为文本节点或CDATA_SECTION_NODE，如是，取出这个值返回
            if(tSubNode.getNodeType() == Node.TEXT_NODE || tSubNode.getNodeType() == Node.CDATA_SECTION_NODE){                
                // 返回子节点的值
                tRtnValue = tSubNode.getNodeValue();
                break;
            }
        }
        return tRtnValue;
    }

    /**
     * To get the attributr value of w3c element.
     *
     * @param pElementNode w3c element node
     * @param pAttributeName w3c attribute name
     * @return String the attribute value
     */
    public String getAttributeValue(Node pElementNode,String pAttributeName) {
        // 返回值
        String tRtnValue = null;
        // 检查pNode
        if (pElementNode == null) {
            throw new IllegalArgumentException("The argument 'pElementNode' cannot be null.");
        }
        if (pAttributeName == null || "".equals(pAttributeName)) {
            throw new IllegalArgumentException("The argument 'pAttributeName' cannot be null or empty.");
        }

        if (pElementNode.getNodeType() == Node.ELEMENT_NODE) {
            Node tAttributeNode = pElementNode.getAttributes().getNamedItem(pAttributeName);
            if (tAttributeNode != null) {
                tRtnValue = tAttributeNode.getNodeValue();
            }
        }
        return tRtnValue;
    }

    /**
     * To fetch w3c node value by xpath expression.
     *
     * @param pSearchNode w3c node to be searched.
     * @param pXpathExpr xpath expression.
     * @return String node value fectched by xpath expr.
     * @throws SystemException if the xpath expression cannot be evaluated
     */
    public String fectchValueByXPath(final Node pSearchNode, final String pXpathExpr) throws SystemException{
        XObject tXobject = null;
        try {
            tXobject = XPathAPI.eval(pSearchNode, pXpathExpr);
        }catch (TransformerException e) {
            throw new SystemException("Fail to fetch W3C node value by xpath expression.", e);
        }
        return tXobject.toString();
    }
    
    /**
     * 取得 XML 字符串
     * @param pNode w3c node
     * @return the xml string of the node
     * @throws SystemException if the node cannot be serialized
     */
    public String getXmlString(Node pNode) throws SystemException {
        try {
                Document tDoc = this.createEmptyDoc();
                
                Node tNode = tDoc.importNode(pNode, true);
                tDoc.appendChild(tNode);
                
                return getXmlString(tDoc);
            }catch (Exception e) {
                throw new SystemException(e);
            }
    }
}
