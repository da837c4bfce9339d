/*
 * Builds and reads the XML request and response documents exchanged with a remote form system. It
 * also fetches attachment files from a remote host, either with rcp or with a pluggable loader,
 * and runs a few whitelisted shell commands. Callers use the shared instance from getInstance();
 * it holds a lazily created DocumentBuilder and a cached local IP address, which the builders
 * write into SenderIP. The builders read field values from a caller-supplied Map through one
 * lookup helper, create a fresh Document, deep-import the caller's content nodes into a
 * ContentText element and assemble a fixed element order. The command helpers start a Process,
 * read its standard output, read its error stream when that output is blank, and return the text.
 */
package com.welrivel.nana.services.sysintegration.crm.util;

import com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopStatus;
import com.welrivel.nana.domain.workflow_engine.WorkItemStateType;
import com.welrivel.nana.services.sysintegration.dao.IRemoteGetFileDao;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.XmlHelper;
import com.welrivel.nana.util.configuration.NaNaPropertiesTable;
import com.welrivel.nana.util.configuration.NaNaPropertiesType;
import com.welrivel.nana.util.configuration.PropertyKey;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.NodeIterator;

public class CrmUtil {
	private static final NaNaLog log = NaNaLogFactory.getLog(CrmUtil.class);
	
	/**
	 * Created lazily by getInstance(). The constructor is protected, so only this class, its
	 * subclasses or its package can build other instances.
	 */
	private static CrmUtil Instance = null;
	
	/**
	 * The kk pattern prints hours 1 to 24, so a time five minutes after midnight formats as 24:05.
	 * The year has two digits.
	 */
	public static DateFormat TimeFormat = new SimpleDateFormat("yy/MM/dd-kk:mm:ss");
	
	/**
	 * Platform line separator. getProcessString appends it after every line it reads, and it is
	 * used in log output. exeCMD declares its own local separator instead.
	 */
	private String newLine = System.getProperty("line.separator");
	
	/**
	 * Uses HH, which runs 0 to 23, unlike TimeFormat's kk, and has a four-digit year.
	 */
	public static DateFormat DateFormatForSearch = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	
	/**
	 * Built on first use inside the synchronized createEmptyDoc and then reused for every new
	 * Document.
	 */
	private DocumentBuilder DomBuilder = null;
	
	/**
	 * Cache for getEfgpHostIP. The empty string means not yet resolved, so a failed lookup is
	 * tried again on the next call.
	 */
	private String efgpHostIp = "";
	
	protected CrmUtil()
	{
		//default constructor
	}
	/**
	 * Implements Singleton pattern
	 * @return CrmUtil
	 */
	public static synchronized CrmUtil getInstance() {
		// The method is synchronized, so two concurrent first calls cannot each create an
		// instance. Every later call returns the same object.
		if (Instance == null) {
			Instance = new CrmUtil();
		}
		return Instance;
	}
	/**
	 * Get Now date string like yyyy/MM/dd
	 * @return
	 */
	public String getNowDateString()
	{
		Date tNow = new Date(System.currentTimeMillis());
		// A new formatter is made on each call, so no formatter is shared between threads.
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		return dateFormat.format(tNow);
	}
	/**
	 * Get Now time string like kk:mm:ss
	 * @return
	 */
	public String getNowTimeString()
	{
		Date tNow = new Date(System.currentTimeMillis());
		// kk prints hours 1 to 24, so half past midnight comes out as 24:30 rather than 00:30.
		DateFormat dateFormat = new SimpleDateFormat("kk:mm:ss");
		return dateFormat.format(tNow);
	}
	public Timestamp getNowTimeStamp()
	{
		return new Timestamp(Calendar.getInstance().getTimeInMillis());
	}
	
	public String transTimeStamp(Timestamp pStamp,DateFormat pFormat)
	{
		// Converts to java.util.Date before formatting. pStamp must not be null, and the pattern
		// is whatever pFormat carries.
		Date tData = new Date(pStamp.getTime());
		return pFormat.format(tData);
	}
	
	public String[] getTextNodeValueByTag(Element pEle, String pTag,int CountLimit)
	{
		// Matches every descendant element named pTag at any depth, in document order, and reads
		// each one's text through XmlHelper's CDATA-aware reader.
		NodeList pList = pEle.getElementsByTagName(pTag);
		// A positive CountLimit demands an exact count: with CountLimit 2 and three matching
		// elements this throws IllegalArgumentException. Zero or a negative value skips the check.
		if (CountLimit>0)
		{
			if (pList.getLength()!=CountLimit)
			{
				throw new IllegalArgumentException("Node'"+pTag+"' count is not equal to constraint number : (Crm's input node count)"+pList.getLength()+" != (efgp's constraint number)"+CountLimit);
			}
		}
		String[] tTmp = null;
		// No match gives a one-element array holding null, not an empty array, so callers such as
		// getConditionValue can read index 0 without a bounds check.
		if (pList.getLength()<=0)
		{
			tTmp = new String[1];
			tTmp[0] = null;
		}
		else
		{
			tTmp = new String[pList.getLength()];
			for (int i=0;i<tTmp.length;i++)
			{
				tTmp[i] = XmlHelper.getInstance().getCDATATextNodeValue(pList.item(i));
			}
		}		
		return tTmp;
	}
	/**
	 * Create a node of dom user specify tag name and dom's buidler.
	 * @param pText
	 * @param pTag
	 * @param pDoc
	 * @return
	 */
	public Element createTextNode(String pText,String pTag,Document pDoc)
	{
		// Returns null when pDoc is null. Otherwise it returns a detached element with one text
		// child, which the caller must append itself.
		if (pDoc != null)
		{
			Element tType = pDoc.createElement(pTag);
			Text tTypeText = pDoc.createTextNode(pText);
			tType.appendChild(tTypeText);
			return tType;
		}
		else
		{			
			return null;
		}
	}
	/**
	 * Construct an null/empty DomDocument.
	 * @return Document
	 * @throws ParserConfigurationException
	 */
	public synchronized Document createEmptyDoc() throws ParserConfigurationException
	{
        if (DomBuilder==null)
        {
        	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DomBuilder = factory.newDocumentBuilder();
        }
        // newDocument gives an empty Document on each call. The one builder is shared, guarded by
        // the instance lock.
        return DomBuilder.newDocument();
	}
	/**
	 * Create ouput Dom format doc.
	 * @param pType
	 * @param pSenderIP
	 * @param pReceiverIP
	 * @param pReturnStatus : [Y|N]
	 * @param pReturnDes
	 * @param pContentText <ContentText><business ouput text/></ContentText>
	 * @param pDoc
	 * @return
	 * @throws ParserConfigurationException
	 */
	public Document getOutputDoc(String pType,String pSenderIP,String pReceiverIP,String pReturnStatus,String pReturnDes,Node pContentText,Document pDoc) throws ParserConfigurationException
	{
		// The pDoc argument is replaced by a fresh Document, so whatever the caller passed is
		// ignored and the result reaches the caller only through the return value.
		pDoc = getInstance().createEmptyDoc();
        Element tRoot = pDoc.createElement("Response");
        
        Element tType = createTextNode(pType,"ResponseType",pDoc);
        
        Element tInfo = pDoc.createElement("ResponseInfo");
        
        Element tSenderID = createTextNode(pSenderIP,"SenderIP",pDoc);
        Element tReceiverID = createTextNode(pReceiverIP,"ReceiverIP",pDoc);
        
        Element tContent = pDoc.createElement("ResponseContent");
        
        Element tReturnInfo = pDoc.createElement("ReturnInfo");
         
        	
        // With no content, an empty ContentText element takes its place, so ResponseContent always
        // has two children: ReturnInfo, then the content.
        if (pContentText==null)
        {
        	pContentText = pDoc.createElement("ContentText");
        }
        Element tReturnStatus = createTextNode(pReturnStatus,"ReturnStatus",pDoc);
        Element tReturnDes = createTextNode(pReturnDes,"ReturnDescribe",pDoc);
        
        tInfo.appendChild(tSenderID);
        tInfo.appendChild(tReceiverID);
        
        tReturnInfo.appendChild(tReturnStatus);
        tReturnInfo.appendChild(tReturnDes);
        
        tContent.appendChild(tReturnInfo);
        // importNode deep-copies the content into pDoc. The source node may belong to another
        // Document and stays where it is.
        Node tImported = pDoc.importNode(pContentText, true);
        tContent.appendChild(tImported);
        
        
        // The finished tree is Response holding ResponseType, ResponseInfo (SenderIP, ReceiverIP)
        // and ResponseContent (ReturnInfo with ReturnStatus and ReturnDescribe, then the content).
        tRoot.appendChild(tType);
        tRoot.appendChild(tInfo);
        tRoot.appendChild(tContent);
        pDoc.appendChild(tRoot);
		
        return pDoc;
	}
	
	/**
	 * 從傳入的Map中，取出參數
	 * @param pMap:參數Map
	 * @param pKey:參數Value,在Map中的Key值
	 * @return
	 */
	private Object getCrmParameterValueFromMap(Map pMap, Object pKey) {
		Object tCrmParameterValue = "";
		
		try {
			// An absent key gives null from Map.get. If the lookup itself throws, for example on a
			// null pMap, the variable still holds its initial empty string, so the caller gets ""
			// and a debug line is logged.
			tCrmParameterValue = pMap.get(pKey);
		} catch (Exception e) {
			if (tCrmParameterValue instanceof String)
			{
				tCrmParameterValue = "";
				log.debug("Can't get value by key(='"+pKey+"') of the CrmParameterMap! Empty value is returned.");
			}
			else
			{
				log.debug("Can't get value by key(='"+pKey+"') of the CrmParameterMap! Null value is returned.");
			}
		} 
		
		return tCrmParameterValue;
	}
	
	/**
	 * 根据参数Map与表单字段值节点，生成CRM格式的Form节点
	 * @param pCrmParametersMap
	 * @param pFormFiledValuesNode
	 * @return
	 * @throws ParserConfigurationException
	 */
	public Element generateCreateFormRequestContentTextNode(Map pCrmParametersMap, Node pFormFiledValuesNode) throws ParserConfigurationException {
		
		 // Each value is taken from the map as it is, so a missing key passes null as that
		 // element's text.
		 String tPlantIDStr = (String)getCrmParameterValueFromMap(pCrmParametersMap, "PlantID");
		 String tProgramIDStr = (String)getCrmParameterValueFromMap(pCrmParametersMap, "ProgramID");
		 String tSourceFormIDStr = (String)getCrmParameterValueFromMap(pCrmParametersMap, "SourceFormID");
		 String tSourceFormNumStr = (String)getCrmParameterValueFromMap(pCrmParametersMap, "SourceFormNum");
		 String tFormCreatorIDStr = (String)getCrmParameterValueFromMap(pCrmParametersMap, "FormCreatorID");		 
		 String tFormOwnerIDStr = (String)getCrmParameterValueFromMap(pCrmParametersMap, "FormOwnerID");
		 String tTargetFormIDStr = (String)getCrmParameterValueFromMap(pCrmParametersMap, "TargetFormID");
		 String tTargetSheetNoStr = (String)getCrmParameterValueFromMap(pCrmParametersMap, "TargetSheetNo");	
		 // Status is stored in the map as an object, not a string. Its getStatus() text is
		 // written, or an empty string when the entry is null.
		 TiptopStatus tTiptopStatus = (TiptopStatus)getCrmParameterValueFromMap(pCrmParametersMap, "Status");
		 
		 // A private Document that only owns the new nodes. The returned Form is not attached to
		 // it, so a caller must importNode it into its own Document before appending, as
		 // generateRequestXmlCreateForm does.
		 Document tDoc = createEmptyDoc();
		 Element tContentText = tDoc.createElement("ContentText");
		 
	     Element tForm = tDoc.createElement("Form");
	     
	     
	     Element tPlantID = createTextNode(tPlantIDStr,"PlantID",tDoc);
	     Element tProgramID = createTextNode(tProgramIDStr,"ProgramID",tDoc);
	     Element tSourceFormID = createTextNode(tSourceFormIDStr,"SourceFormID",tDoc);
	     Element tSourceFormNum = createTextNode(tSourceFormNumStr,"SourceFormNum",tDoc);
	     
	     // Date and Time come from the current local clock in yyyy/MM/dd and kk:mm:ss form, not
	     // from the map.
	     Element tDate = createTextNode(getNowDateString(),"Date",tDoc);
	     Element tTime = createTextNode(getNowTimeString(),"Time",tDoc); 
	     
	     Element tStatus = createTextNode(tTiptopStatus == null ? "" : tTiptopStatus.getStatus(),"Status",tDoc);
	     
	     Element tFormCreatorID = createTextNode(tFormCreatorIDStr,"FormCreatorID",tDoc); 
	     Element tFormOwnerID = createTextNode(tFormOwnerIDStr,"FormOwnerID",tDoc); 
	     
	     Element tTargetFormID = createTextNode(tTargetFormIDStr,"TargetFormID",tDoc); 
	     Element tTargetSheetNo = createTextNode(tTargetSheetNoStr,"TargetSheetNo",tDoc);
	     	     
	     tForm.appendChild(tPlantID);
	     tForm.appendChild(tProgramID);
	     tForm.appendChild(tSourceFormID);
	     tForm.appendChild(tSourceFormNum);
	     tForm.appendChild(tDate);
	     tForm.appendChild(tTime);
	     tForm.appendChild(tStatus);
	     tForm.appendChild(tFormCreatorID);
	     tForm.appendChild(tFormOwnerID);
	     tForm.appendChild(tTargetFormID);
	     tForm.appendChild(tTargetSheetNo);
     	 
	     // This second ContentText element is the one used. When the caller's field-values node is
	     // present, a deep copy of it goes inside.
	     tContentText = tDoc.createElement("ContentText");
	     
	     if (pFormFiledValuesNode != null) {
	    	 Node tImported = tDoc.importNode(pFormFiledValuesNode, true);
	    	 tContentText.appendChild(tImported);
	     }
	     
	     // ContentText is always the last child of Form, after the eleven header fields, even when
	     // it is empty.
	     tForm.appendChild(tContentText);
	     
         return tForm;
	}
	
	
	/**
	 * 返回标准CRM ResponseXML模板字符串
	 * @param pRequestMethodName:請求方法，以及返回信息放在ResponseType中
	 * @param pParametersMap:返回给CRM所需要的参数值
	 * @param pContentTextChildNode:业务返回信息，包含在ContentText子节点中
	 * @return
	 * @throws ParserConfigurationException
	 * @throws SystemException 
	 */
	public String generateResponseXmlTemplateAsString(String pRequestMethodName, Map pParametersMap, Node pContentTextChildNode, boolean pIndenting) throws ParserConfigurationException, SystemException {
		Document tDoc = generateResponseXmlTemplate(pRequestMethodName, pParametersMap, pContentTextChildNode);
		// Builds the single-node variant of the response and serializes it. pIndenting picks
		// XmlHelper's indented or unindented writer.
		if (pIndenting) {
			return XmlHelper.getInstance().getXmlString(tDoc);
		} else {
			return XmlHelper.getInstance().getXmlStringNoIndenting(tDoc);
		}
	}
	
	/**
	 * 返回标准CRM ResponseXML模板Document对象
	 * @param pRequestMethodName
	 * @param pParametersMap
	 * @param pContentTextChildNode
	 * @return
	 * @throws ParserConfigurationException
	 */
	public Document generateResponseXmlTemplate(String pRequestMethodName, Map pParametersMap, Node pContentTextChildNode) throws ParserConfigurationException {
		
		 // The local host address becomes SenderIP, while the SenderIP value from the map is
		 // echoed back as ReceiverIP, so the response is addressed to whoever sent the request.
		 String tSenderIPStr = getEfgpHostIP();
		 String tReceiverIPStr =(String) getCrmParameterValueFromMap(pParametersMap, "SenderIP");
		 String tReturnStatusStr = (String)getCrmParameterValueFromMap(pParametersMap, "ReturnStatus");
		 // A missing or empty ReturnStatus becomes "N". Any other value, such as "Y", is written
		 // unchanged.
		 if (tReturnStatusStr == null || tReturnStatusStr.equals("")) {
			 tReturnStatusStr = "N";
		 } 
		 String tReturnDescribeStr = (String)getCrmParameterValueFromMap(pParametersMap, "ReturnDescribe");
		 
		 Document tDoc = createEmptyDoc();
		 //生成根节点
		 Element tRoot = tDoc.createElement("Response");
		 Element tType = createTextNode(pRequestMethodName,"ResponseType",tDoc); 
		 Element tInfo = tDoc.createElement("ResponseInfo");
		 Element tSenderIP = createTextNode(tSenderIPStr,"SenderIP",tDoc);
		 Element tReceiverIP = createTextNode(tReceiverIPStr,"ReceiverIP",tDoc);
    	 Element tContent = tDoc.createElement("ResponseContent");
    	 Element tReturnInfo = tDoc.createElement("ReturnInfo");
    	 
    	 Element tContentText = tDoc.createElement("ContentText");
    	 // A null child leaves ContentText empty but still present in the tree.
    	 if (pContentTextChildNode != null) {
    		 Node tImported = tDoc.importNode(pContentTextChildNode, true);
    		 tContentText.appendChild(tImported);
    	 }
    	 
    	 Element tReturnStatus = createTextNode(tReturnStatusStr,"ReturnStatus",tDoc);
         Element tReturnDes = createTextNode(tReturnDescribeStr,"ReturnDescribe",tDoc);
         
    	 tInfo.appendChild(tSenderIP);
    	 tInfo.appendChild(tReceiverIP);
         
    	 tReturnInfo.appendChild(tReturnStatus);
    	 tReturnInfo.appendChild(tReturnDes);
    	 
         tContent.appendChild(tReturnInfo);
         // ContentText already belongs to tDoc; importing it again makes a deep copy, and that
         // copy is what ResponseContent receives.
         Node tImported = tDoc.importNode(tContentText, true);
         tContent.appendChild(tImported);
         
         tRoot.appendChild(tType);
         tRoot.appendChild(tInfo);
         tRoot.appendChild(tContent);
         
         tDoc.appendChild(tRoot);
         return tDoc;
	}
	
	/**
	 * 按照CRM的格式，返回ResponseTemplate，ResponseInfo节点为空
	 * @param pRequestMethodName
	 * @param pParametersMap
	 * @param pContentTextChildNodeList
	 * @return
	 * @throws ParserConfigurationException
	 */
	public Document generateResponseXmlTemplate(String pRequestMethodName, Map pParametersMap, NodeList pContentTextChildNodeList) throws ParserConfigurationException {
		
		 String tSenderIPStr = (String)getCrmParameterValueFromMap(pParametersMap, "ReceiverIP");
		 String tReceiverIPStr =(String) getCrmParameterValueFromMap(pParametersMap, "SenderIP");
		 String tTPServerIPStr = (String)getCrmParameterValueFromMap(pParametersMap, "TPServerIP");
		 String tTPServerEnvStr = (String)getCrmParameterValueFromMap(pParametersMap, "TPServerEnv");
		 
		 String tReturnStatusStr = (String)getCrmParameterValueFromMap(pParametersMap, "ReturnStatus");
		 if (tReturnStatusStr == null || tReturnStatusStr.equals("")) {
			 tReturnStatusStr = "N";
		 } 
		 String tReturnDescribeStr = (String)getCrmParameterValueFromMap(pParametersMap, "ReturnDescribe");
		 
		 Document tDoc = createEmptyDoc();
		 //生成根节点
		 Element tRoot = tDoc.createElement("Response");
		 Element tType = createTextNode(pRequestMethodName,"ResponseType",tDoc); 
		 // In this variant ResponseInfo is appended with no children, as the method's own comment
		 // states.
		 Element tInfo = tDoc.createElement("ResponseInfo");
		 createTextNode(tSenderIPStr,"SenderIP",tDoc);
		 createTextNode(tReceiverIPStr,"ReceiverIP",tDoc);
		 
		 Element tContent = tDoc.createElement("ResponseContent");
    	 Element tReturnInfo = tDoc.createElement("ReturnInfo");
    	
    	 Element tContentText = tDoc.createElement("ContentText");
    	 // Each node of the list is deep-copied into ContentText in list order, and a null list
    	 // leaves ContentText empty. Copying does not detach the sources, so a live NodeList keeps
    	 // its length during the loop.
    	 if ( pContentTextChildNodeList != null)
    	 {
    		 for(int i=0; i<pContentTextChildNodeList.getLength(); i++)
    		 {
    			 Node tImported = tDoc.importNode(pContentTextChildNodeList.item(i), true);
    			 tContentText.appendChild(tImported);
    		 }
    	 }
    	 
    	 Element tReturnStatus = createTextNode(tReturnStatusStr,"ReturnStatus",tDoc);
         Element tReturnDes = createTextNode(tReturnDescribeStr,"ReturnDescribe",tDoc);
         
         
         
    	 tReturnInfo.appendChild(tReturnStatus);
    	 tReturnInfo.appendChild(tReturnDes);
    	 
         tContent.appendChild(tReturnInfo);
         Node tImported = tDoc.importNode(tContentText, true);
         tContent.appendChild(tImported);
         
         tRoot.appendChild(tType);
         tRoot.appendChild(tInfo);
         tRoot.appendChild(tContent);
         
         tDoc.appendChild(tRoot);
         return tDoc;
	}
	
	/**
	 * 製作CRM中標準的RequestXML模板，最後返回Document對象
	 * @param pRequestMethodName : 請求的方法名
	 * @param pParametersMap：請求方法中需要的參數值
	 * @param pContentTextChildNodeList
	 * @return
	 * @throws ParserConfigurationException
	 */
	public Document generateRequestXmlTemplate(String pRequestMethodName, Map pParametersMap, NodeList pContentTextChildNodeList) throws ParserConfigurationException {
		 String tSenderIPStr = getEfgpHostIP();
		 String tReceiverIPStr = (String)getCrmParameterValueFromMap(pParametersMap, "ReceiverIP");
		 String tRequesterIDStr = (String)getCrmParameterValueFromMap(pParametersMap, "EFLogonID");
		 // EFLogonID falls back to FormCreatorID when it is missing or empty, so a form creator id
		 // alone is enough to fill the logon user.
		 if (tRequesterIDStr == null || tRequesterIDStr.equals(""))
		 {
			 tRequesterIDStr = (String)getCrmParameterValueFromMap(pParametersMap, "FormCreatorID");
		 }
		
		 String tPlantIDStr = (String)getCrmParameterValueFromMap(pParametersMap, "PlantID");
		 String tProgramIDStr = (String)getCrmParameterValueFromMap(pParametersMap, "ProgramID");
		 String tSourceFormIDStr = (String)getCrmParameterValueFromMap(pParametersMap, "SourceFormID");
		 String tSourceFormNumStr = (String)getCrmParameterValueFromMap(pParametersMap, "SourceFormNum");
		 String tFormCreatorIDStr = (String)getCrmParameterValueFromMap(pParametersMap, "FormCreatorID");		 
		 String tFormOwnerIDStr = (String)getCrmParameterValueFromMap(pParametersMap, "FormOwnerID");
		 String tTargetFormIDStr = (String)getCrmParameterValueFromMap(pParametersMap, "TargetFormID");
		 String tTargetSheetNoStr = (String)getCrmParameterValueFromMap(pParametersMap, "TargetSheetNo");	
		 TiptopStatus tTiptopStatus = (TiptopStatus)getCrmParameterValueFromMap(pParametersMap, "Status");
		 
		 Document tDoc = createEmptyDoc();
		 
		 // Language comes from the JVM default locale by exact Locale.equals: zh_TW gives "Big5",
		 // zh_CN gives "GB", and anything else, including plain zh or zh_HK, gives "ISO8859".
		 Locale tLocale = Locale.getDefault();

		 String tLocaleType = "ISO8859";
		 if (tLocale.equals(Locale.TRADITIONAL_CHINESE)) {
			tLocaleType = "Big5";
		 } else if (tLocale.equals(Locale.SIMPLIFIED_CHINESE)) {
			tLocaleType = "GB";
		 } 
		 Element tLanguage = getInstance().createTextNode(tLocaleType, "Language", tDoc);
		 
		 
		 Node pContentText = tDoc.createElement("ContentText");
		 // pContentTextChildNodeList must not be null here, since getLength is called on it with
		 // no guard.
		 for(int i=0; i<pContentTextChildNodeList.getLength(); i++)
     	 {
			// A ProgramID child overrides the map's ProgramID in the Form header, and with several
			// such children the last one wins. The node itself is still copied into ContentText.
			if (pContentTextChildNodeList.item(i).getNodeName().equals("ProgramID"))
			{
				tProgramIDStr = pContentTextChildNodeList.item(i).getTextContent();
			}
			
				boolean isExclusion = false;
				
				// TPServerIP and TPServerEnv children are kept out of ContentText. Every other
				// child is copied.
				if (pContentTextChildNodeList.item(i).getNodeName().equals("TPServerIP")||pContentTextChildNodeList.item(i).getNodeName().equals("TPServerEnv"))
				{
					isExclusion = true;
				}
				
				if (!isExclusion)
				{
					Node tImported = null;
					// A node that importNode cannot copy, such as a Document or DocumentType node,
					// throws and is skipped silently instead of stopping the request.
					try {
						tImported = tDoc.importNode(pContentTextChildNodeList.item(i), true);
					} catch (Exception e){};
					if (tImported != null)
					{
						pContentText.appendChild(tImported);
					}
				}				
			
     	 }
		 
	     // The finished tree is Request holding RequestMethod, LogOnInfo (SenderIP, ReceiverIP,
	     // EFSiteName, EFLogonID) and RequestContent (Language, then Form with its header fields
	     // and ContentText).
	     Element tRoot = tDoc.createElement("Request");
	     Element tMethodName = createTextNode(pRequestMethodName,"RequestMethod",tDoc);
	     
	     Element tInfo = tDoc.createElement("LogOnInfo");
	     
	     Element tSenderIP = createTextNode(tSenderIPStr,"SenderIP",tDoc);
	     Element tReceiverIP = createTextNode(tReceiverIPStr,"ReceiverIP",tDoc);
	     // EFSiteName is a fixed literal and does not depend on the map.
	     Element tEFSiteName = createTextNode("NaNaWeb","EFSiteName",tDoc);
	     Element tEFLogonID = createTextNode(tRequesterIDStr,"EFLogonID",tDoc);
	     
	     
	     Element tRequestContent = tDoc.createElement("RequestContent");
	     Element tForm = tDoc.createElement("Form");
	     
	     Element tPlantID = createTextNode(tPlantIDStr,"PlantID",tDoc);
	     Element tProgramID = createTextNode(tProgramIDStr,"ProgramID",tDoc);
	     Element tSourceFormID = createTextNode(tSourceFormIDStr,"SourceFormID",tDoc);
	     Element tSourceFormNum = createTextNode(tSourceFormNumStr,"SourceFormNum",tDoc);
	     
	     Element tDate = createTextNode(getNowDateString(),"Date",tDoc);
	     Element tTime = createTextNode(getNowTimeString(),"Time",tDoc); 
	     
	     Element tStatus = createTextNode(tTiptopStatus == null ? "" : tTiptopStatus.getStatus(),"Status",tDoc);
	     
	     Element tFormCreatorID = createTextNode(tFormCreatorIDStr,"FormCreatorID",tDoc); 
	     Element tFormOwnerID = createTextNode(tFormOwnerIDStr,"FormOwnerID",tDoc); 
	     
	     Element tTargetFormID = createTextNode(tTargetFormIDStr,"TargetFormID",tDoc); 
	     Element tTargetSheetNo = createTextNode(tTargetSheetNoStr,"TargetSheetNo",tDoc);
	     
	     
	     
	     tInfo.appendChild(tSenderIP);
	     tInfo.appendChild(tReceiverIP);
	     tInfo.appendChild(tEFSiteName);
	     tInfo.appendChild(tEFLogonID);
	     
	     tForm.appendChild(tPlantID);
	     tForm.appendChild(tProgramID);
	     tForm.appendChild(tSourceFormID);
	     tForm.appendChild(tSourceFormNum);
	     tForm.appendChild(tDate);
	     tForm.appendChild(tTime);
	     tForm.appendChild(tStatus);
	     tForm.appendChild(tFormCreatorID);
	     tForm.appendChild(tFormOwnerID);
	     tForm.appendChild(tTargetFormID);
	     tForm.appendChild(tTargetSheetNo);
	     
         tForm.appendChild(pContentText);
         
         tRequestContent.appendChild(tLanguage);
         tRequestContent.appendChild(tForm);
         
	     tRoot.appendChild(tMethodName);
	     tRoot.appendChild(tInfo);
	     tRoot.appendChild(tRequestContent);
         tDoc.appendChild(tRoot);
         
         return tDoc;
	}
	
	/**
	 * Single-node variant of the request builder above. It uses the same lookups, language rule
	 * and tree, applied to one content child.
	 */
	public Document generateRequestXmlTemplate(String pRequestMethodName, Map pParametersMap, Node pContentTextChildNode) throws ParserConfigurationException {
		 String tSenderIPStr = getEfgpHostIP();
		 String tReceiverIPStr = (String)getCrmParameterValueFromMap(pParametersMap, "ReceiverIP");
		 String tRequesterIDStr = (String)getCrmParameterValueFromMap(pParametersMap, "EFLogonID");
		 if (tRequesterIDStr == null || tRequesterIDStr.equals(""))
		 {
			 tRequesterIDStr = (String)getCrmParameterValueFromMap(pParametersMap, "FormCreatorID");
		 }
		
		 String tPlantIDStr = (String)getCrmParameterValueFromMap(pParametersMap, "PlantID");
		 String tProgramIDStr = (String)getCrmParameterValueFromMap(pParametersMap, "ProgramID");
		 String tSourceFormIDStr = (String)getCrmParameterValueFromMap(pParametersMap, "SourceFormID");
		 String tSourceFormNumStr = (String)getCrmParameterValueFromMap(pParametersMap, "SourceFormNum");
		 String tFormCreatorIDStr = (String)getCrmParameterValueFromMap(pParametersMap, "FormCreatorID");		 
		 String tFormOwnerIDStr = (String)getCrmParameterValueFromMap(pParametersMap, "FormOwnerID");
		 String tTargetFormIDStr = (String)getCrmParameterValueFromMap(pParametersMap, "TargetFormID");
		 String tTargetSheetNoStr = (String)getCrmParameterValueFromMap(pParametersMap, "TargetSheetNo");	
		 TiptopStatus tTiptopStatus = (TiptopStatus)getCrmParameterValueFromMap(pParametersMap, "Status");
		 
		 Document tDoc = createEmptyDoc();
		 
		 Locale tLocale = Locale.getDefault();

		 String tLocaleType = "ISO8859";
		 if (tLocale.equals(Locale.TRADITIONAL_CHINESE)) {
			tLocaleType = "Big5";
		 } else if (tLocale.equals(Locale.SIMPLIFIED_CHINESE)) {
			tLocaleType = "GB";
		 } 
		 Element tLanguage = getInstance().createTextNode(tLocaleType, "Language", tDoc);

		 
		 
		 Node pContentText = tDoc.createElement("ContentText");
		 Node tImported = null;
		 // The whole inspection sits inside the try, so a null pContentTextChildNode throws there,
		 // is swallowed, and leaves ContentText empty.
		 try {
				// As in the list variant, a ProgramID node replaces the map's ProgramID and is
				// still copied into ContentText.
				if (pContentTextChildNode.getNodeName().equals("ProgramID"))
				{
					tProgramIDStr = pContentTextChildNode.getTextContent();
				}
			
				boolean isExclusion = false;
				
				// A lone TPServerIP or TPServerEnv node is not copied, which leaves ContentText
				// empty.
				if (pContentTextChildNode.getNodeName().equals("TPServerIP")||pContentTextChildNode.getNodeName().equals("TPServerEnv"))
				{
					isExclusion = true;
				}
				
				if (!isExclusion)
				{
					tImported = tDoc.importNode(pContentTextChildNode, true);
				}				
			

			 
		 } catch (Exception e){};
		 if (tImported != null)
		 {
			 pContentText.appendChild(tImported);
		 }
		     	 
	     Element tRoot = tDoc.createElement("Request");
	     Element tMethodName = createTextNode(pRequestMethodName,"RequestMethod",tDoc);
	     
	     Element tInfo = tDoc.createElement("LogOnInfo");
	     
	     Element tSenderIP = createTextNode(tSenderIPStr,"SenderIP",tDoc);
	     Element tReceiverIP = createTextNode(tReceiverIPStr,"ReceiverIP",tDoc);
	     Element tEFSiteName = createTextNode("NaNaWeb","EFSiteName",tDoc);
	     Element tEFLogonID = createTextNode(tRequesterIDStr,"EFLogonID",tDoc);
	     
	     
	     Element tRequestContent = tDoc.createElement("RequestContent");
	     Element tForm = tDoc.createElement("Form");
	     
	     Element tPlantID = createTextNode(tPlantIDStr,"PlantID",tDoc);
	     Element tProgramID = createTextNode(tProgramIDStr,"ProgramID",tDoc);
	     Element tSourceFormID = createTextNode(tSourceFormIDStr,"SourceFormID",tDoc);
	     Element tSourceFormNum = createTextNode(tSourceFormNumStr,"SourceFormNum",tDoc);
	     
	     Element tDate = createTextNode(getNowDateString(),"Date",tDoc);
	     Element tTime = createTextNode(getNowTimeString(),"Time",tDoc); 
	     
	     Element tStatus = createTextNode(tTiptopStatus == null ? "" : tTiptopStatus.getStatus(),"Status",tDoc);
	     
	     Element tFormCreatorID = createTextNode(tFormCreatorIDStr,"FormCreatorID",tDoc); 
	     Element tFormOwnerID = createTextNode(tFormOwnerIDStr,"FormOwnerID",tDoc); 
	     
	     Element tTargetFormID = createTextNode(tTargetFormIDStr,"TargetFormID",tDoc); 
	     Element tTargetSheetNo = createTextNode(tTargetSheetNoStr,"TargetSheetNo",tDoc);
       
	    
	     tInfo.appendChild(tSenderIP);
	     tInfo.appendChild(tReceiverIP);
	     tInfo.appendChild(tEFSiteName);
	     tInfo.appendChild(tEFLogonID);
	     
	     tForm.appendChild(tPlantID);
	     tForm.appendChild(tProgramID);
	     tForm.appendChild(tSourceFormID);
	     tForm.appendChild(tSourceFormNum);
	     tForm.appendChild(tDate);
	     tForm.appendChild(tTime);
	     tForm.appendChild(tStatus);
	     tForm.appendChild(tFormCreatorID);
	     tForm.appendChild(tFormOwnerID);
	     tForm.appendChild(tTargetFormID);
	     tForm.appendChild(tTargetSheetNo);
	     
         tForm.appendChild(pContentText);
         
         tRequestContent.appendChild(tLanguage);
         tRequestContent.appendChild(tForm);
         
	     tRoot.appendChild(tMethodName);
	     tRoot.appendChild(tInfo);
	     tRoot.appendChild(tRequestContent);
         tDoc.appendChild(tRoot);
         
         return tDoc;
	}
	
	
	/**
	 * Generate CRM createForm input xml
	 * @param pRequestMethodName
	 * @param pParametersMap
	 * @param pContentTextChildNode
	 * @return
	 * @throws ParserConfigurationException
	 */
	public Document generateRequestXmlCreateForm(String pRequestMethodName, Map pParametersMap, Node pContentTextChildNode) throws ParserConfigurationException
	{
		 // Sender and requester are found as in generateRequestXmlTemplate, including the fallback
		 // from EFLogonID to FormCreatorID.
		 String tSenderIP = getEfgpHostIP();
		 String tReceiverIP = (String)getCrmParameterValueFromMap(pParametersMap, "ReceiverIP");
		 String tRequesterID = (String)getCrmParameterValueFromMap(pParametersMap, "EFLogonID");
		 if (tRequesterID == null || tRequesterID.equals(""))
		 {
			 tRequesterID = (String)getCrmParameterValueFromMap(pParametersMap, "FormCreatorID");
		 }
		 Document tDoc = getInstance().createEmptyDoc();
		 
		 Element tRoot = tDoc.createElement("Request");
		 
		 Element tMethodName = createTextNode(pRequestMethodName,"RequestMethod",tDoc);
		 
		 Element tInfo = tDoc.createElement("LogOnInfo");
		 
		 Element tSenderID = createTextNode(tSenderIP,"SenderIP",tDoc);
		 Element tReceiverID = createTextNode(tReceiverIP,"ReceiverIP",tDoc);		
		 Element tEFSiteName = getInstance().createTextNode("NaNaWeb", "EFSiteName", tDoc);
		 Element tEFLogonID = getInstance().createTextNode(tRequesterID, "EFLogonID", tDoc);
		 Element tRequestContent = tDoc.createElement("RequestContent");
		 
		 
		 tInfo.appendChild(tSenderID);
		 tInfo.appendChild(tReceiverID);
		 tInfo.appendChild(tEFSiteName);
		 tInfo.appendChild(tEFLogonID);
		 
		 Node tImported = null;
		 try {
			 // The Form is built in a separate Document by
			 // generateCreateFormRequestContentTextNode and imported here. Unlike the template
			 // builders, the caller's node is copied whole, with no ProgramID override and no
			 // exclusions. Any failure is rethrown as IllegalStateException with the cause kept.
			 tImported = tDoc.importNode(generateCreateFormRequestContentTextNode(pParametersMap, pContentTextChildNode), true);
		 } catch (Exception e) {
			 throw new IllegalStateException("Exception occurred while generating the Form node of the request document!", e);
		 }
		 
		 // Same locale rule as the template builders. Language is appended before Form, matching
		 // their order inside RequestContent.
		 Locale tLocale = Locale.getDefault();

		 String tLocaleType = "ISO8859";
		 if (tLocale.equals(Locale.TRADITIONAL_CHINESE)) {
			tLocaleType = "Big5";
		 } else if (tLocale.equals(Locale.SIMPLIFIED_CHINESE)) {
			tLocaleType = "GB";
		 } 
		 Element tLanguage = getInstance().createTextNode(tLocaleType, "Language", tDoc);
		 tRequestContent.appendChild(tLanguage);
		 
		 if (tImported!=null)
		 {
			 tRequestContent.appendChild(tImported);
		 }
		 
		 tRoot.appendChild(tMethodName);
		 tRoot.appendChild(tInfo);
		 tRoot.appendChild(tRequestContent);
         tDoc.appendChild(tRoot);
         
         return tDoc;
	}
	
	/**
	 * Create input Dom format doc.
	 * @param pRequestMethodName
	 * @param pSenderIP
	 * @param pReceiverIP
	 * @param pContentText<ContentText><business input text/></ContentText>
	 * @param pDoc
	 * @param pRequesterID
	 * @return
	 * @throws ParserConfigurationException
	 */
	public Document getInputDoc(String pRequestMethodName,String pSenderIP,String pReceiverIP,
	        Node pContentText, Document pDoc,String pRequesterID) throws ParserConfigurationException
	{
		// The pDoc argument is replaced by a fresh Document, and the new one is returned.
		pDoc = getInstance().createEmptyDoc();
        Element tRoot = pDoc.createElement("Request");
        
        Element tMethodName = createTextNode(pRequestMethodName,"RequestMethod",pDoc);
        
        Element tInfo = pDoc.createElement("LogOnInfo");
        
        Element tSenderID = createTextNode(pSenderIP,"SenderIP",pDoc);
        Element tReceiverID = createTextNode(pReceiverIP,"ReceiverIP",pDoc);
        Element tEFSiteName = getInstance().createTextNode("NaNaWeb", "EFSiteName", pDoc);
        Element tEFLogonID = getInstance().createTextNode(pRequesterID, "EFLogonID", pDoc);
        Element tContent = pDoc.createElement("RequestContent");
        
        
        // The caller's node goes straight under RequestContent with no ContentText wrapper, so it
        // should already be the ContentText element. A null node is replaced by an empty
        // ContentText.
        if (pContentText==null)
        {
        	pContentText = pDoc.createElement("ContentText");
        }
        
        tInfo.appendChild(tSenderID);
        tInfo.appendChild(tReceiverID);
        tInfo.appendChild(tEFSiteName);
        tInfo.appendChild(tEFLogonID);
        
        Node tImported = pDoc.importNode(pContentText, true);
        tContent.appendChild(tImported);
        
        tRoot.appendChild(tMethodName);
        tRoot.appendChild(tInfo);
        tRoot.appendChild(tContent);
        pDoc.appendChild(tRoot);
        
        return pDoc;
	}
	
	/**
	 * 必须继承Tag,不能继承Attribute.
	 * @param pTagIt : Tag的名称列表 
	 * @return String : 如果返回不为null值，则说明pDoc不具有其中的Tag
	 */
	public String checkDoc(Iterator<?> pTagIt,Node pDoc)
	{
		// Counts the missing tags; the count decides where commas go and whether anything is
		// returned.
		int i=0;
		// pDoc must be an Element or a Document. Null or any other node type throws
		// IllegalArgumentException before the iterator is touched.
		if (pDoc == null)
		{
			throw new IllegalArgumentException("Parameter 'pDoc' can not be null!");
		}
		else if (!(pDoc instanceof Element) && !(pDoc instanceof Document))
		{
			throw new IllegalArgumentException("Parameter 'pDoc' is not an instanceof Element of Document!");
		}
		String tReturnString="Input Document does not have Tag(s):";  
		if (pDoc instanceof Element)
		{
			// The iterator is consumed. Each entry's toString() is searched among all descendants
			// at any depth, and only missing names are appended: tags A, B and C with B and C
			// absent give "Input Document does not have Tag(s):B,C".
			while(pTagIt.hasNext())
			{
				String tTag = pTagIt.next().toString();
				if (((Element)pDoc).getElementsByTagName(tTag).getLength()<=0)
				{
					if (i>0){tReturnString+=",";}
					tReturnString+=tTag;
					i++;
				}			
			}
		}
		else if (pDoc instanceof Document)
		{
			while(pTagIt.hasNext())
			{
				String tTag = pTagIt.next().toString();
				if (((Document)pDoc).getElementsByTagName(tTag).getLength()<=0)
				{
					if (i>0){tReturnString+=",";}
					tReturnString+=tTag;
					i++;
				}			
			}
		}
		
		// null means every tag was found. A non-null string lists the missing ones.
		if (i==0){tReturnString=null;}
		
		return tReturnString;
	}
	
	/**
	 * Trans The CRM's search condition String into a Map. 
	 * @param pEle
	 * @return
	 */
	public Map<String, Object> transSearchCondition(Element pEle)
	{
		Map<String, Object> tMap = new HashMap<String, Object>();
		// Rejects null and an element that has neither attributes nor children.
		if (pEle==null || (!pEle.hasAttributes() && !pEle.hasChildNodes()))
		{
			throw new IllegalArgumentException("The argument must not be null and must have attributes or childnodes for search condition!");
		}
		else
		{
			// All ten keys are put on every call, with null for absent conditions, so readers can
			// test the values and need not check whether a key exists.
			tMap.put("notificationMsg", getConditionValue(pEle, "notificationMsg"));
			tMap.put("requesterName", getConditionValue(pEle, "requesterName"));
			tMap.put("relationManName", getConditionValue(pEle, "relationManName"));
			tMap.put("endTime", getConditionValue(pEle, "endTime"));
			tMap.put("startTime", getConditionValue(pEle, "startTime"));
			tMap.put("serialNo", getConditionValue(pEle, "serialNo"));
			tMap.put("subject", getConditionValue(pEle, "subject"));
			tMap.put("workitemName", getConditionValue(pEle, "workitemName"));
			tMap.put("performerOID", getConditionValue(pEle, "performerOID"));		
			tMap.put("workItemState", getConditionValue(pEle, "workItemState"));
			return tMap;
		}
	}


	private Object getConditionValue(Element pEle, String pTagOrAttName)
	{
		String tTmpValue = "";
		// An attribute on pEle takes precedence over a descendant element of the same name. With
		// neither, the one-element null array from getTextNodeValueByTag makes the value null.
		if (pEle.hasAttribute(pTagOrAttName))
		{
			tTmpValue = pEle.getAttribute(pTagOrAttName);
		}
		else
		{
			// Limit 0 turns off the count check. When several descendants match, only the first is
			// used.
			tTmpValue = getTextNodeValueByTag(pEle, pTagOrAttName, 0)[0];
		}
		// workItemState is parsed as a decimal integer and mapped through
		// WorkItemStateType.valueOf, so "3" becomes the state for code 3. A non-numeric or empty
		// value throws NumberFormatException.
		if (pTagOrAttName.equals("workItemState") && tTmpValue != null)
		{
			return WorkItemStateType.valueOf(Integer.parseInt(tTmpValue));
		}
		else
		{
			return tTmpValue;
		}
	}
	
	/**
	 * Dom create String&dom the <![CDATA[ issue
	 * @param pDoc
	 * @return
	 * @throws SystemException 
	 */
	public String getXMLStringFromDomNoIndenting(Document pDoc) throws SystemException
	{
		return XmlHelper.getInstance().getXmlStringNoIndenting(pDoc);
	}
	
	/**
	 * Dom create String&dom the <![CDATA[ issue
	 * @param pDoc
	 * @return
	 * @throws SystemException 
	 */
	public String getXMLStringFromDom(Document pDoc) throws SystemException
	{
		// Same delegation as the method above, but with XmlHelper's indenting writer.
		return XmlHelper.getInstance().getXmlString(pDoc);
	}
	
	/**
	 * Convert the xmlformat String as a Dom Document.
	 * @param pStr
	 * @return
	 * @throws SystemException 
	 */
	public Document convertAsDom(String pStr) throws SystemException
	{
		// A null or whitespace-only string gives an empty Document instead of a parse error.
		if (pStr == null || pStr.trim().equals(""))
		{
			return XmlHelper.getInstance().createEmptyDoc();
		}
		else
		{
			// Only when the text contains no "&amp;" at all is each bare & that does not start a
			// named, decimal or hex entity escaped, so "a & b &lt; c" becomes "a &amp; b &lt; c".
			// Text that already holds an "&amp;" reaches the parser unchanged.
			if(pStr.indexOf("&amp;")==-1)
			{
				pStr = pStr.replaceAll("&(?!(amp|lt|gt|quot|apos|#[0-9]+|#x[0-9a-fA-F]+);)", "&amp;");
			}
			return XmlHelper.getInstance().convertAsDOMNotSingleton(pStr);
		}
	}

	public Object getObjectFromXML(String pXML) throws SystemException
	{
	    return XmlHelper.getInstance().xml2Object(pXML);
	}
	
	/**
	 * Get attached file from Tiptop server, then create a new File in EFGP server.
	 * @param pTargetIP:Target Tiptop server's IP(both for SUA and HPUX)
	 * @param pTargetFileAndPath(both for SUA and HPUX)
	 * @param pFileName
	 * @param pTiptopServerUserID
	 * @return
	 * @throws Exception
	 */
	public File getFile(String pTargetIP, String pTargetFileAndPath, String pFileName, String pTiptopServerUserID) throws Exception
	{
		// A null or blank pTargetIP is logged and rejected before any file system work.
		if (pTargetIP == null || pTargetIP.trim().equals(""))
		{
			if (log.isErrorEnabled()) {log.error("(Input parameter error) pTargetIP(='"+pTargetIP+"') can't be null or empty!");}
			throw new IllegalArgumentException("(Input parameter error) pTargetIP(='"+pTargetIP+"') can't be null or empty!");
		}
		// Attachments go to NaNaDocuments under the process's working directory, which is created
		// on demand. If that name exists as a regular file, the method throws
		// IllegalAccessException.
		File tDir = new File("./NaNaDocuments/");
		String tOsInfo = "";
		boolean isWindows = false;
		
		if (!tDir.exists())
		{
			tDir.mkdirs();
		}
		else
		{ 
			if (!tDir.isDirectory())
			{
				throw new IllegalAccessException("The name 'NaNaDocuments' is not a directory! It should be one if you want to use attachment function for tiptop.");
			}
		}
		// The local target uses pFileName as given, so the path is relative: pFileName "a.txt"
		// gives "./NaNaDocuments/a.txt".
		String tFileString = "./NaNaDocuments/"+pFileName;
	    File tFile = new File(tFileString);
		
	    if (log.isDebugEnabled())
		{
	    	// getCanonicalFile resolves the relative target against the working directory for the
	    	// log line and can throw IOException.
	    	log.debug("(Information of attachment) tiptop's ip : '"+pTargetIP+"', tiptop's login user id : '"+pTiptopServerUserID+"', tiptop's attachment file path : '"+pTargetFileAndPath+"', tiptop's attachment file name : ' "+pFileName+"', efgp's temp file path : "+tFile.getCanonicalFile().getAbsolutePath());
		}
		//Pre-checking if a file already exist or not, then show message.
        preCheckFile(tFile);
		
		try {
			// If os.name cannot be read, tOsInfo stays empty, so none of the system checks below
			// match and the generic rcp form is used.
			tOsInfo = System.getProperty("os.name");
			if (log.isDebugEnabled())
			{
				log.debug("This machine's OS is '"+tOsInfo+"'");
			}
		} catch(Exception e) {
			if (log.isDebugEnabled())
			{
				log.debug("Can't fetch this machine's OS info. Using 'Linux' as default OS.");
			}
		}
		
		String tRemoteGetFileImplClassName="";
		Object tImplClass = null;
		try {
			// The optional loader class is named by Crm.RemoteGetFileClass in the INT_SYS
			// properties and built through its public no-argument constructor. A missing key, a
			// missing class or a failed construction is logged and leaves tImplClass null, which
			// selects the built-in rcp path.
			Properties tIntSysProp = NaNaPropertiesTable.getInstance().getProperties(NaNaPropertiesType.INT_SYS);
			tRemoteGetFileImplClassName = (String)tIntSysProp.get("Crm.RemoteGetFileClass");
			tImplClass = Class.forName(tRemoteGetFileImplClassName).newInstance();
		} catch (ClassNotFoundException e) {
			String tMsg = "Class Name:" + tRemoteGetFileImplClassName + " by Property by key:" + "Crm"+ "." + "RemoteGetFileClass"
			+ " in config file:" + NaNaPropertiesType.INT_SYS + "can not be found, we use default Implelementation to get file from CRM.";
			if (log.isDebugEnabled()) {
				log.warn(tMsg, e);
			} else if (log.isWarnEnabled()) {
				log.warn(tMsg);
			}
		} catch (Exception e) {
			String tMsg = "Can not get Property by key:" + PropertyKey.SUA_BIN_DIRECTORY_FOR_VISTA + " in config file:" + NaNaPropertiesType.INT_SYS + ", we use default Implelementation to get file from CRM.";
			if (log.isDebugEnabled()) {
				log.debug(tMsg, e);
			} else if (log.isInfoEnabled()) {
				log.info(tMsg);
			}
		}
		
		// A loaded object is used only if it implements IRemoteGetFileDao. It gets the trimmed
		// host and path, port 514, the local target path, the user id, an empty string and an
		// empty map. Its own returned File is handed back, but the existence check runs on the
		// expected local path.
		if (tImplClass != null && (tImplClass instanceof IRemoteGetFileDao)) {
			if (log.isInfoEnabled()) {
				log.warn("Implementation for " + "Crm.RemoteGetFileClass" + " is:" + tImplClass + ", we are going to invoke getFile()..");
			}
			File tResult = ((IRemoteGetFileDao)tImplClass).getFile(pTargetIP.trim(), 514/*Remote Shell*/, pTargetFileAndPath.trim(), tFileString, pTiptopServerUserID, "", new HashMap());
			postCheckFile(tFile, "File get from " + tRemoteGetFileImplClassName + " is:" + tResult);
			// The local copy is removed when the JVM exits, in this branch as in the rcp branch.
			tFile.deleteOnExit();
			return tResult;
		}
		
		String tCommand = "";
		String[] tCmdArray = null;
		if (log.isInfoEnabled()) {
			log.info("OsInfo:" + tOsInfo.toLowerCase());
		}
		// The command is chosen from the lower-cased os.name. Windows mentioning vista or 2008
		// runs rcp from a configured binary directory. Linux and unrecognized systems use
		// user@host:path. Other Windows uses rcp -b with host.user:path and sets isWindows so
		// output lines are joined with CRLF.
		if (tOsInfo.toLowerCase().contains("win")&&(tOsInfo.toLowerCase().contains("vista") || tOsInfo.contains("2008"))) {
			String tSUADir = "";
			String tDefaultSUADir = "C:\\Windows\\SUA\\bin\\";
			try {
				tSUADir = NaNaPropertiesTable.getInstance().getPropertyValue(NaNaPropertiesType.INT_SYS,PropertyKey.SUA_BIN_DIRECTORY_FOR_VISTA);
				// A blank configured directory also falls back to the default. The value is joined
				// directly to "rcp", so it must end with a path separator.
				if (tSUADir==null || tSUADir.trim().length() <= 0) {
					tSUADir = tDefaultSUADir;
				}
			} catch (Exception e) {
				String tMsg = "Can not get Property by key:" + PropertyKey.SUA_BIN_DIRECTORY_FOR_VISTA + " in config file:" + NaNaPropertiesType.INT_SYS + ", we use default Directory:" + tDefaultSUADir;
				if (log.isDebugEnabled()) {
					log.warn(tMsg, e);
				} else if (log.isWarnEnabled()) {
					log.warn(tMsg);
				}
				tSUADir = tDefaultSUADir;
			}
			tCommand = tSUADir+"rcp "+pTiptopServerUserID+"@"+pTargetIP.trim()+":"+pTargetFileAndPath.trim()+" "+tFileString;
			tCmdArray = new String[] {tSUADir+"rcp", pTiptopServerUserID+"@"+pTargetIP.trim()+":"+pTargetFileAndPath.trim(), tFileString};
		} else if (tOsInfo.toLowerCase().contains("linux")) {
		    tCommand = "rcp "+pTiptopServerUserID+"@"+pTargetIP.trim()+":"+pTargetFileAndPath.trim()+" "+tFile.getPath();
		    // The array form hands each argument to Runtime.exec unsplit, so a path containing
		    // spaces stays one argument; tCommand is used only for logs and messages. With user u,
		    // host " hostA " and path /d/a.txt, the arguments are rcp, u@hostA:/d/a.txt and the
		    // local target.
		    tCmdArray = new String[] {"rcp", pTiptopServerUserID+"@"+pTargetIP.trim()+":"+pTargetFileAndPath.trim(), tFile.getPath()};
		} else if (tOsInfo.toLowerCase().contains("win")) {
		    isWindows = true;
		    // Here the remote part is written host.user:path, so host hostA and user u give
		    // hostA.u:/d/a.txt.
		    tCommand = "rcp -b "+pTargetIP.trim()+"."+pTiptopServerUserID+":"+pTargetFileAndPath.trim()+" "+tFile.getPath();
		    tCmdArray = new String[] {"rcp", "-b", pTargetIP.trim()+"."+pTiptopServerUserID+":"+pTargetFileAndPath.trim(), tFile.getPath()};
		} else {
			tCommand = "rcp "+pTiptopServerUserID+"@"+pTargetIP.trim()+":"+pTargetFileAndPath.trim()+" "+tFile.getPath();
			tCmdArray = new String[] {"rcp", pTiptopServerUserID+"@"+pTargetIP.trim()+":"+pTargetFileAndPath.trim(), tFile.getPath()};
		}
		
		if (log.isDebugEnabled())
		{
			log.debug("Start to execute the following rcp command(to get original attachment from tiptop) : "+tCommand);
		}
		// Elapsed milliseconds are divided by 1000.0, so the log shows seconds with a fractional
		// part.
		double tStartTime = System.currentTimeMillis();
		// Returns standard output, or standard error when the output was blank. The text is only
		// logged and carried into a failure message below.
		String tMsg = (String)exeCMD(tCmdArray,tCommand,isWindows);
		if (log.isDebugEnabled())
		{
			log.debug("The rcp command is executed(Totol executed time = "+(System.currentTimeMillis()-tStartTime)/1000.0+" s)! Execution message : "+tMsg);
			log.debug("Start to check if the attachment file exist in EFGP or not. File path : "+tFile.getCanonicalFile().getAbsolutePath());
		}
		//Post-checking if a file already exist or not, then show message.
		postCheckFile(tFile, tMsg);
		// The copy is scheduled for deletion at JVM exit, so it lives only as a temporary file.
		// The method gets here only after the post-check found the file present and readable.
		tFile.deleteOnExit();
		
		return tFile;
	}

	/**
	 * Check for the file to see if it's already exist in the current file system or not.
	 * If the file already exist, then "overwriting the previous file" will be done.
	 * @param tFile
	 * @throws Exception
	 */
	private void preCheckFile(File tFile) throws Exception
	{
		// Any file already at the target is deleted first, so the post-check below reflects the
		// new copy and not a leftover one.
		if (tFile.exists())
		{
			if (log.isDebugEnabled())
			{
				log.debug("There's a duplicated file! The duplicated file will be replaced by the new file.(filename is '"+tFile.getName()+"')");
			}
			tFile.delete();
		}
	}

	/**
	 * Check for the file to see if it's exist in the current file system or not, then throw Exception or not.
	 * @param tFile
	 * @param tMsg
	 * @throws Exception
	 */
	private void postCheckFile(File tFile, String tMsg) throws Exception
	{

		String tInfo = "(check if the file is exist in EFGP after executing RCP command) Does file exist? "+tFile.exists()
				   +", Is it a file type? "+tFile.isFile()+", Can the file be read?"+tFile.canRead();
		// Success needs all three: the path exists, is a regular file and is readable. Otherwise a
		// RuntimeException is thrown whose message holds the command output from tMsg and these
		// three flags.
		if (tFile.exists() && tFile.isFile() && tFile.canRead())
		{
			tInfo+="\nFile path : "+tFile.getCanonicalFile().getAbsolutePath();
			if (log.isDebugEnabled() ){ log.debug(tInfo);}
		}
		else
		{
			if (log.isDebugEnabled()){log.debug(tInfo);}
			tMsg += "\n(Error Message of Post Check File) : "+tInfo;
			throw new RuntimeException("(Post Check File Error) Can not get file : "+tFile.getCanonicalFile().getAbsolutePath()+", the execution and error messages are : "+tMsg);
		}
	}

	/**
	 * To check if a target machine info(Tiptop server's IP & user id) can execute the RCP command properly or not. 
	 * If the command can't be started, then a RuntimeException will be thrown.
	 * 
	 * @param pTargetIP
	 * @param pUserID
	 * @throws Exception
	 */
	public void testRcpSetting(String pTargetIP, String pUserID) throws Exception
	{
		// Runs rsh host -l user -n ls as separate arguments, where -n keeps rsh from reading
		// standard input. The output is read and discarded, so the only failure signal is a
		// RuntimeException when the process cannot start.
		String tCommand = "rsh "+pTargetIP.trim()+" -l "+pUserID+" -n ls";
		if (log.isDebugEnabled())
		{
			log.debug("(test RCP command) command string is : "+tCommand);
		}
		
		exeCMD(new String[] {"rsh", pTargetIP.trim(), "-l", pUserID, "-n", "ls"}, tCommand, true);
	}
	
	/**
	 * Execute command string.
	 * @param pCMDLine
	 * @return String
	 */
	public Object exeCMD(String pCMDLine)
	{
		// The default joins output lines with CRLF.
		return exeCMD(pCMDLine, true);
	}
	
	/**
	 * Execute command string.
	 * @param pCMDLine
	 * @param isWindows
	 * @return String
	 */
	public Object exeCMD(String pCMDLine,boolean isWindows)
	{
		// With no argument array, Runtime.exec(String) splits pCMDLine on whitespace, so quoted
		// arguments are not kept together.
		return exeCMD(null, pCMDLine, isWindows);
	}
	
	/**
	 * Execute command given as separate arguments, or the command string if no arguments are given.
	 * @param pCmdArray
	 * @param pCMDLine
	 * @param isWindows
	 * @return String
	 */
	private Object exeCMD(String[] pCmdArray, String pCMDLine, boolean isWindows)
	{
		if (log.isDebugEnabled())
		{
			log.debug("The RCP command is '"+pCMDLine+"'");
		}
		String tResult = "";
		
		Runtime runtime = Runtime.getRuntime();
		Process process = null;
		String line=null;
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		// The joiner follows the flag, not the platform: CRLF when isWindows is true, LF
		// otherwise. Each line read is prefixed with it, so output lines "a" and "b" with LF
		// become "\na\nb".
		String newLine = isWindows?"\r\n":"\n";

		try {
			// A start failure is logged and rethrown as RuntimeException carrying the command
			// text.
			process = pCmdArray != null ? runtime.exec(pCmdArray) : runtime.exec(pCMDLine);
		}catch (IOException e) {
			String tMsg = "(Executing the RCP command) Exception occurred while executing the rcp command! ("+pCMDLine+") \nException :"+e.toString();
			if (log.isErrorEnabled())
			{
				log.error(tMsg, e);
			}
			if (process != null)
			{
				process.destroy();
			}
			System.gc();
			throw new RuntimeException(tMsg,e);
		}
		try {
			is = process.getInputStream();
			isr = new InputStreamReader(is);
			br = new BufferedReader(isr);
			
			// First drains lines already buffered, then blocks in readLine until the process
			// closes its output, so this call waits for the command to finish writing.
			while(br.ready())
			{
				tResult += newLine+br.readLine();
			}

			while ((line = br.readLine()) != null) {
				tResult += newLine+line;
			}
            is.close();
            isr.close();
            br.close();
		}catch (IOException e) {
			String tMsg = "(RCP command is executed, now getting InputStream) Exception occurred while reading InputStreamReader of the copied file! \nException :"+e.toString();
			if (log.isDebugEnabled())
			{
				log.debug(tMsg, e);
			}
			else if (log.isInfoEnabled())
			{
				log.debug(tMsg);
			}
		}
		
		// Standard error is read only when standard output was blank, so a command that writes to
		// both streams reports only its output.
		if (tResult.trim().length()<=0)
		{
			is = process.getErrorStream();
			isr = new InputStreamReader(is);
			br = new BufferedReader(isr);
			
			try{
				while ((line = br.readLine()) != null) {
					tResult += newLine+line;
				}
				if (log.isDebugEnabled())
				{
					log.debug("Fail to Exeute rcp command("+pCMDLine+")! Error message is :"+tResult);
				}
	            is.close();
	            isr.close();
	            br.close();
			}
			catch (IOException e) {
				String tMsg = "(RCP command is executed but with error message, now getting ErrorStream) Exception occurred while reading (ErrorStream)InputStreamReader of the copied file! \nException :"+e.toString();
				if (log.isDebugEnabled())
				{
					log.debug(tMsg, e);
				}
				else if (log.isInfoEnabled())
				{
					log.debug(tMsg);
				}
			}
		}
		// The process is destroyed after reading, whether or not it has already exited. The result
		// is a String typed as Object.
		process.destroy();
		System.gc();
		return tResult;
	}
	
	/**
	 * return Remote Shell Command Line Instruction String.
	 * @param pTiptopIP
	 * @param pUserID
	 * @return
	 */
	public String getRemoteShellCommandLineStr(String pTiptopIP, String pUserID) {
		// Only builds the command text; nothing is executed.
		return "rsh "+pTiptopIP+" -l "+pUserID+" -n ls ";
	}
	
	/**
	 * return Remote Copy Command Line Instruction String.
	 * @param pTiptopIP
	 * @param pSourceFile
	 * @param pNewFileName
	 * @return
	 */
	public String getRemoteCopyCommandLineStr(String pTiptopIP, String pSourceFile, String pNewFileName) {
		// Besides building the string, this creates the NaNaDocuments directory if it is missing,
		// so the copy target's directory exists before the caller runs the command.
		File tDir = new File("./NaNaDocuments/");
		if (!tDir.exists())
		{
			tDir.mkdirs();
		}
		return "rcp -b "+pTiptopIP+".tiptop:"+pSourceFile+" "+"./NaNaDocuments/"+pNewFileName;
	}
	
	/**
	 * return Ping IP Command Line Instruction String.
	 * @param pTiptopIP
	 * @return
	 */
	public String getPingIPCommandLineStr(String pTiptopIP) {
		return "ping "+pTiptopIP;
	}
	
	/**
	 * Execute CommandLine Instruction String.
	 * Now support only three CommandLine Instructions : ping, rsh, and rcp.
	 * 
	 * @param pCommandLine:
	 * @param pMaxWaitingSeconds:
	 * @return List:
	 * Element 0 is the PROCESS_INPUT_STREAM message returned by the executed command line,
	 * Element 1 is the PROCESS_ERROR_STREAM message returned by the executed command line,
	 * or the PROCESS_INPUT_STREAM message again if that one is not empty.
	 */
	public List exeuteCommandLine(String pCommandLine, int pMaxWaitingSeconds)
	{
		if (log.isInfoEnabled())
		{
			log.info("Start to execute command line instruction...(command line='"+pCommandLine+"', max waiting time for return message="+pMaxWaitingSeconds+" seconds)");
		}
		
		String tReturnStr = "";
		Runtime runtime = Runtime.getRuntime();
		Process tProcessInfo = null;
		
		// On every path the list ends up with exactly two entries, so callers can read index 0 and
		// index 1 without checks.
		List tRtnMsgList = new ArrayList<String>();
		
		if (pCommandLine == null || pCommandLine.equals(""))
		{
			if (log.isDebugEnabled())
			{
				log.debug("The input CommandLine Instruction is null or empty!");
			}
			// Empty input returns the two-entry result without running anything.
			tRtnMsgList.add("No message");
			tRtnMsgList.add("The input CommandLine Instruction is null or empty!");
		}
		else if (pCommandLine.toLowerCase().startsWith("ping")||
				pCommandLine.toLowerCase().startsWith("rcp") || 
				pCommandLine.toLowerCase().startsWith("rsh"))
		{
			// Runs only when the lower-cased command starts with ping, rcp or rsh, and the string
			// form of exec splits it on whitespace. A start failure is logged and reported through
			// the two-entry list, not as an exception.
			try {
				tProcessInfo = runtime.exec(pCommandLine);
			} catch (IOException e) {
				if (log.isErrorEnabled())
				{
					log.error("Exception occurred while executing the command! ("+pCommandLine+")\n Exception :"+e);
				}
				e.printStackTrace();				
			}
			
			
			if (tProcessInfo == null)
			{
				tRtnMsgList.add("No message");
				tRtnMsgList.add("Exception occurred while executing the command! ("+pCommandLine+")");
				return tRtnMsgList;
			}
			
			//get Process Info
			tReturnStr = getProcessString(tProcessInfo, true, pMaxWaitingSeconds);
			
			//return message Element 0 
			tRtnMsgList.add(tReturnStr==null||tReturnStr.trim().equals("")? "No message": tReturnStr);			
			
			// When output was found, entry 1 repeats entry 0. Only a blank or null output makes
			// the error stream be read, so an rcp that prints only an error gives "No message" and
			// then the error text.
			if (tReturnStr == null || tReturnStr.trim().equals(""))
			{
				if (log.isDebugEnabled())
				{
					log.debug("Can't get PROCESS_INPUT_STREAM message! Now try to get PROCESS_ERROR_STREAM message.");
				}	
				tReturnStr = getProcessString(tProcessInfo, false, pMaxWaitingSeconds);
			}
			//return message Element 1
			tRtnMsgList.add(tReturnStr==null||tReturnStr.trim().equals("")? "No message": tReturnStr);
			// The process is destroyed only after both reads are done.
			tProcessInfo.destroy();
			
			
			if (tReturnStr == null || tReturnStr.trim().equals(""))
			{
				if (log.isDebugEnabled())
				{
					log.debug("Can't get PROCESS_INPUT_STREAM nor PROCESS_ERROR_STREAM messages! Both of them are null or empty!");
				}
			}
			else
			{
				if (log.isDebugEnabled())
				{
					log.debug("Command line instruction is executed, process info message is : "+newLine+tReturnStr);
				}
			}			
			
			if (log.isInfoEnabled())
			{
				log.info("Finished executeing command line instruction.(command line='"+pCommandLine+"')");
			}
		}		
		else
		{
			if (log.isDebugEnabled())
			{
				log.debug("This CommandLine Instruction is not supported! Ony ping, rsh, or rcp instructions are allowed.");
			}
			tRtnMsgList.add("No message");
			tRtnMsgList.add("This CommandLine Instruction is not supported! \nOny ping, rsh, or rcp instructions are allowed.");
		}
		
		return tRtnMsgList;		
	}
	
	
	/**
	 * Get Process Info Message by specifying a process and a reading inputStream/errorStream flag.
	 * 
	 * @param pProcessInfo
	 * @param isProcessInputStream
	 * @param pMaxWaitingSeconds
	 * @return
	 */
	private String getProcessString(Process pProcessInfo, boolean isProcessInputStream, int pMaxWaitingSeconds)
	{
		
		// A non-positive wait is raised to one second, so the stream is polled at least once
		// before giving up.
		if (pMaxWaitingSeconds <= 0)
		{
			if (log.isDebugEnabled())
			{
				log.debug("Input parameter(MaxWaitingSeconds='"+pMaxWaitingSeconds+"') is not valid! Set to default value(='1')");
			}
			pMaxWaitingSeconds = 1;
		}
		
		String tReturnStr = "";
		InputStream tInputStream = null;
		InputStreamReader tInputStreamReader = null;
		BufferedReader tBufferedReader = null;
		
		if (isProcessInputStream)
		{
			tInputStream = pProcessInfo.getInputStream();
		}
		else
		{
			tInputStream = pProcessInfo.getErrorStream();
		}
		
		tInputStreamReader = new InputStreamReader(tInputStream);
		
		tBufferedReader = new BufferedReader(tInputStreamReader);
		
		try {
			// Polls ready() once per second, up to pMaxWaitingSeconds times. With 3 seconds and
			// output arriving after 1.5 seconds, two sleeps pass and reading begins. An interrupt
			// during a sleep returns null at once.
			int i=0;
//Below statements are for waiting process info message of the executed command.
//If the process message can't be got within the waiting time, null is returned.
//Otherwise, the process info message will be returned.
			while(!tBufferedReader.ready() && i<pMaxWaitingSeconds)
			{
				try {
					Thread.sleep(1000);
					i++;
				} catch (InterruptedException e) {
					return null;
				}
			}
			
			// If nothing is buffered after the wait, the result is null, which callers treat like
			// an empty message. A process that is silent at first and writes later is therefore
			// reported as empty.
			if (!tBufferedReader.ready())
			{
				tBufferedReader.close();
				return null;
			}			
			
			
			String tReadLine = null;
			// Once data is available, lines are read to end of stream, each followed by the
			// platform separator from the newLine field.
			while ( (tReadLine = tBufferedReader.readLine()) != null)
			{
				tReturnStr += tReadLine+newLine;
			}
			
			tInputStream.close();
            tInputStreamReader.close();
            tBufferedReader.close();		
			
			return tReturnStr;
			
		} catch (IOException e) {
			if (log.isDebugEnabled())
			{
				log.debug("Exception occurred while getting process info message! Exception : "+e);
			}
		}
		
		// After an IOException, returns the lines gathered so far, which may be none.
		return tReturnStr;
	}

	/**
	 * Get efgp's ip address
	 * @return
	 */
	public String getEfgpHostIP() {
		// Resolved once through InetAddress.getLocalHost and cached. If resolution fails, the
		// stack trace is printed, the cache stays empty and "" is returned, so the next call tries
		// again.
		if (efgpHostIp == null || efgpHostIp.equals(""))
		{
	        InetAddress tInetAddress = null;			
			try {
				tInetAddress = InetAddress.getLocalHost();
				efgpHostIp = tInetAddress.getHostAddress().toString();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}
		if (log.isDebugEnabled()){log.debug("EasyFlow GP's IP = '"+efgpHostIp+"'");}
		return efgpHostIp;
	}
	
	/**
	 * Get All tagname specific textcontent
	 * @param pElementTagName
	 * @param pDoc
	 * @return
	 */
	public Collection getTextNodeValues(String pElementTagName, Document pDoc) {
		try{
			List tValuesList = new ArrayList();
			// Takes values from every matching element at any depth, in document order. Any
			// exception, such as one from a null pDoc, turns the whole result into null instead of
			// a partial list.
			NodeList tNodeList = pDoc.getElementsByTagName(pElementTagName);
			for (int i = 0;i<tNodeList.getLength();i++) {
				tValuesList.add(XmlHelper.getInstance().getCDATATextNodeValue(tNodeList.item(i)));
			}
			return tValuesList;
		} catch (Exception e) {
			if (log.isDebugEnabled()) {
				log.debug("Exception occurred while getting text node value of '"+pElementTagName+"'! Return null value.");
			}
			return null;
		}		
	}
	
	/**
	 * Get first textcontent by given tagname
	 * 
	 * @param pElementTagName
	 * @param pDoc
	 * @return
	 */
	public String getFirstTextNodeValue(String pElementTagName, Document pDoc) {
		try{
			NodeList tNodeList = pDoc.getElementsByTagName(pElementTagName);		
			// Uses the first match in document order. Any exception, such as one from a null pDoc,
			// gives null.
			return XmlHelper.getInstance().getCDATATextNodeValue(tNodeList.item(0));
			
		} catch (Exception e) {
			if (log.isDebugEnabled()) {
				log.debug("Exception occurred while getting text node value of '"+pElementTagName+"'! Return null value.");
			}
			return null;
		}		
	}
	
	/**
	 * Change the EFGP form common date format into CRM system define format.
	 * @param pEFGPFormInstFormat
	 * @return
	 * @throws ParserConfigurationException 
	 */
	public Map transFormInstToCrmFormat(Node pEFGPFormInstFormat) throws ParserConfigurationException
	{
		Map tMap = new HashMap();
		Document pDocument = CrmUtil.getInstance().createEmptyDoc();
		
		Node tImported = null;
        try {
            // The input is deep-copied under a new ContentText root. If importing fails, the error
            // is swallowed and the map is built from the empty root alone.
            tImported = pDocument.importNode(pEFGPFormInstFormat, true);
        } catch (Exception e) {}
		Node pContentText = pDocument.createElement("ContentText");
		if (tImported != null) {
		    pContentText.appendChild(tImported);
		}

        pDocument.appendChild(pContentText);
		
		DocumentTraversal traversable = (DocumentTraversal) pDocument;

		// Walks every node of the document in document order, including the ContentText root.
		NodeIterator it = traversable.createNodeIterator(pDocument, NodeFilter.SHOW_ALL, null, true);
		   
		Node n;

		 while ((n = it.nextNode()) != null) {
			// Nodes with no local name, such as text nodes, are skipped. An element named item is
			// keyed by its id attribute and any other element by its own local name. Keys are
			// flat, so a later node with the same key overwrites an earlier one: of two elements
			// both named amount, only the second value stays.
			if (n.getLocalName() != null) {
				if (n.getLocalName().equals("item")) {
					String tGridID = XmlHelper.getInstance().getAttributeValue(n, "id");
					tMap.put(tGridID, XmlHelper.getInstance().getCDATATextNodeValue(n));
				} else {
					tMap.put(n.getLocalName(), XmlHelper.getInstance().getCDATATextNodeValue(n));
				}
			}
		 }
		 return tMap;
	}
	
	/**
	 * 对URL中最后一个"/"之后的文件名部分进行UTF-8 URL编码，空格编码为%20
	 *        
	 * @param pFullURLWithFileName
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public String encodeURLForFileInURL(String pFullURLWithFileName) throws UnsupportedEncodingException
	{
		String tEncodedURL = null;
		//First, we need to find "/"
		int tLastIndex = pFullURLWithFileName.lastIndexOf("/");
		
		// Only the part after the last slash is encoded. A slash at index 0, or no slash at all,
		// returns the input unchanged; a null input throws NullPointerException.
		if (tLastIndex>0) {
			String tBefore = pFullURLWithFileName.substring(0, tLastIndex+1);
			String tAfter = pFullURLWithFileName.substring(tLastIndex+1);
			tAfter = URLEncoder.encode(tAfter,"UTF-8");
			// URLEncoder writes a space as +, and a literal + has already become %2B, so this swap
			// changes spaces only: "a b+c.txt" becomes "a+b%2Bc.txt" and then "a%20b%2Bc.txt".
			tAfter = tAfter.replaceAll("\\+", "%20");
			tEncodedURL = tBefore+tAfter;
			if (log.isDebugEnabled()){log.debug("EncodedURL:'"+tEncodedURL+"' from:'"+pFullURLWithFileName+"'");}
		} else {
			tEncodedURL = pFullURLWithFileName;
			if (log.isDebugEnabled()){log.debug("There is no '/' in URL, we return original one:'"+pFullURLWithFileName+"'");}
		}
	    return tEncodedURL;
	    
	}
	
	/**
	 * 特殊Unicode中文编码与xml中的转译问题集中处理方法
	 * @param pValue 当前值
	 * @param pStatus 修改状态
	 * @return
	 */
	public String changeSpecialValue(String pValue,int pStatus) {
		String tNewValue = pValue;
		// Status 0 turns the pipe-delimited placeholder tokens into their fixed characters and
		// unescapes XML entities, and status 1 does the reverse. Any other status, and null or
		// empty input, is returned unchanged.
		if (pValue != null && !pValue.equals("")) {
			if (pStatus == 0) {
				if (pValue.indexOf("|chess|")!=-1) {
					tNewValue = tNewValue.replace("|chess|","\u7881");
				}
				if (pValue.indexOf("|rust|")!=-1) {
					tNewValue = tNewValue.replace("|rust|","\u92b9");
				}
				if (pValue.indexOf("|inside|")!=-1) {
					tNewValue = tNewValue.replace("|inside|","\u88cf");
				}
				if (pValue.indexOf("|wall|")!=-1) {
					tNewValue = tNewValue.replace("|wall|","\u58bb");
				}
				if (pValue.indexOf("|constant|")!=-1) {
					tNewValue = tNewValue.replace("|constant|","\u6052");
				}
				if (pValue.indexOf("|makeup|")!=-1) {
					tNewValue = tNewValue.replace("|makeup|","\u7ca7");
				}
				if (pValue.indexOf("|gracious|")!=-1) {
					tNewValue = tNewValue.replace("|gracious|","\u5afa");
				}
				if (pValue.indexOf("&lt;")!=-1) {
					tNewValue = tNewValue.replace("&lt;","<");
				}			
				if (pValue.indexOf("&gt;")!=-1) {
					tNewValue = tNewValue.replace("&gt;",">");
				}
				if (pValue.indexOf("&#39;")!=-1) {
					tNewValue = tNewValue.replace("&#39;","'");
				}
				if (pValue.indexOf("&quot;")!=-1) {
					tNewValue = tNewValue.replace("&quot;","\"");
				}
				// &amp; is unescaped last, so "&amp;lt;" becomes the literal text "&lt;" and not
				// "<".
				if (pValue.indexOf("&amp;")!=-1) {
					tNewValue = tNewValue.replace("&amp;","&");
				}
			} else if (pStatus == 1) {
				if (pValue.indexOf("\u7881")!=-1) {
					tNewValue = tNewValue.replace("\u7881","|chess|");
				}
				if (pValue.indexOf("\u92b9")!=-1) {
					tNewValue = tNewValue.replace("\u92b9","|rust|");
				}
				if (pValue.indexOf("\u88cf")!=-1) {
					tNewValue = tNewValue.replace("\u88cf","|inside|");
				}
				if (pValue.indexOf("\u58bb")!=-1) {
					tNewValue = tNewValue.replace("\u58bb","|wall|");
				}
				if (pValue.indexOf("\u6052")!=-1) {
					tNewValue = tNewValue.replace("\u6052","|constant|");
				}
				if (pValue.indexOf("\u7ca7")!=-1) {
					tNewValue = tNewValue.replace("\u7ca7","|makeup|");
				}
				if (pValue.indexOf("\u5afa")!=-1) {
					tNewValue = tNewValue.replace("\u5afa","|gracious|");
				}
				// & is escaped before the other characters, so the entities made next are not
				// escaped again: "a<b" becomes "a&lt;b", not "a&amp;lt;b".
				if (pValue.indexOf("&")!=-1) {
					tNewValue = tNewValue.replace("&","&amp;");
				}			
				if (pValue.indexOf("<")!=-1) {
					tNewValue = tNewValue.replace("<","&lt;");
				}
				if (pValue.indexOf(">")!=-1) {
					tNewValue = tNewValue.replace(">","&gt;");
				}
				if (pValue.indexOf("'")!=-1) {
					tNewValue = tNewValue.replace("'","&#39;");
				}
				if (pValue.indexOf("\"")!=-1) {
					tNewValue = tNewValue.replace("\"","&quot;");
				}
			}
		
		}
		return tNewValue;
		
	}
}
