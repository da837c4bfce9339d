/*
 * Builds the XML request and response documents exchanged with a remote server, reads values back
 * out of such documents, and fetches remote attachment files by running rcp or a configured
 * IRemoteGetFileDao implementation. Callers share one instance from getInstance, which holds a
 * lazily built DocumentBuilder and a cached local host address. Each generate* method starts from
 * createEmptyDoc and reads its values from a parameter Map through getTiptopParameterValueFromMap.
 * It wraps those values with createTextNode and deep-imports the caller's nodes into the new
 * document. getFile, testRcpSetting and exeuteCommandLine pass command strings to Runtime.exec
 * through exeCMD or getProcessString and collect the process output as text, while
 * changeSpecialValue converts between placeholders or entities and plain characters in both
 * directions.
 */
package com.welrivel.nana.services.sysintegration.tiptop.util;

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

/**
 * The only mutable fields are the lazily filled document builder and the host address cache, and
 * both are shared through the single instance.
 */
public class TiptopUtil
{
  private static final NaNaLog log = NaNaLogFactory.getLog(TiptopUtil.class);

  /**
   * Created lazily by getInstance and reused by every caller, so DomBuilder and efgpHostIp below
   * act as process-wide state.
   */
  private static TiptopUtil Instance = null;
  /**
   * Shared formatter for a two-digit-year date and a 24-hour time joined by a dash.
   */
  public static DateFormat TimeFormat = new SimpleDateFormat("yy/MM/dd-HH:mm:ss"); //时间字符串的格式
  /**
   * The system line separator. getProcessString ends each line it reads with it and
   * exeuteCommandLine uses it in logging, while exeCMD picks its own separator from its isWindows
   * flag.
   */
  private String newLine = System.getProperty("line.separator"); //代表换行字符
  /**
   * Shared formatter with a four-digit year and a space between the date and the time.
   */
  public static DateFormat DateFormatForSearch = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"); // 查询用格式化

  /**
   * Created on the first createEmptyDoc call and then reused for every new document. That method's
   * synchronization guards it.
   */
  private DocumentBuilder DomBuilder = null;
  /**
   * Caches the local host address. An empty value means it is not yet resolved, so getEfgpHostIP
   * retries the lookup until one succeeds.
   */
  private String efgpHostIp = "";

  /**
   * Sets nothing, so the fields keep their declared defaults. Instances are meant to come from
   * getInstance.
   */
  protected TiptopUtil()
  {
  }

  //Singleton 实现
  public static synchronized TiptopUtil getInstance()
  {
    // The method is synchronized on the class, so two first calls cannot create two instances with
    // separate builders and address caches.
    if (null == Instance)
    {
      Instance = new TiptopUtil();
    }
    return Instance;
  }

  //日期返回
  public String getNowDateString()
  {
    // 获得当前时间的String
    Date tNow = new Date(System.currentTimeMillis());
    // Each call builds a new formatter and formats the current clock as a two-digit-year yy/MM/dd
    // date. The result fills the Date element of request forms.
    DateFormat dateFormat = new SimpleDateFormat("yy/MM/dd");
    return dateFormat.format(tNow);
  }

  //时间返回
  public String getNowTimeString()
  {
    // 获得当前时间的String
    Date tNow = new Date(System.currentTimeMillis());
    // Uses the same per-call approach for a 24-hour time of day. It pairs with getNowDateString in
    // the Date and Time form elements.
    DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
    return dateFormat.format(tNow);
  }

  //返回当前时间戳
  public Timestamp getNowTimeStamp()
  {
    // Keeps millisecond precision from the default-zone Calendar and applies no formatting.
    return new Timestamp(Calendar.getInstance().getTimeInMillis());
  }

  //把传入时间戳按照传入的格式转换成字符串 (no time yet, e.g. a work item not performed: "")
  public String transTimeStamp(Timestamp pStamp, DateFormat pFormat)
  {
    if (pStamp == null) return "";
    // Converting through java.util.Date lets any DateFormat be used. getTime keeps milliseconds,
    // so any finer nanosecond part is dropped.
    Date tData = new Date(pStamp.getTime());
    return pFormat.format(tData);
  }

  /**
   * 根据tag得到节点的vlaue值
   * @param pEle 父节点
   * @param pTag 需要寻找的标记
   * @return 节点值的数组
   */
  public String[] getTextNodeValueByTag(Element pEle, String pTag, int CountLimit)
  {
    String[] tTmp;
    NodeList pList = pEle.getElementsByTagName(pTag);

    // A positive CountLimit demands exactly that many matching descendants and throws
    // IllegalArgumentException otherwise, while zero or a negative value disables the check.
    // Example: a limit of 1 with two 'PlantID' elements throws, and with one it returns a
    // one-element array.
    if (CountLimit > 0 && pList.getLength() != CountLimit)
    {
      throw new IllegalArgumentException("Node'" + pTag + "' count is not equal to constraint number : (tiptop's input node count)" + pList.getLength()
              + " != (efgp's constraint number)" + CountLimit);
    }
    // With no matches the result is a one-element array holding null, not an empty array, so
    // callers such as getConditionValue can always read index 0.
    if (pList.getLength() <= 0)
    {
      tTmp = new String[1];
      tTmp[0] = null;
      return tTmp;
    }

    tTmp = new String[pList.getLength()];

    for (int i = 0; i < tTmp.length; i++)
    {
      // Values follow the document order of getElementsByTagName, which searches all descendants,
      // not only direct children.
      tTmp[i] = XmlHelper.getInstance().getTextNodeValue(pList.item(i));
    }
    return tTmp;
  }

  //得到output dom格式方法
  public Element createTextNode(String pText, String pTag, Document pDoc)
  {
    // A null document yields null instead of an element. Every caller in this class passes a
    // document it has just created.
    if (pDoc != null)
    {
      // pDoc creates the element but leaves it unattached, so the caller decides where it goes.
      Element tType = pDoc.createElement(pTag);

      Text tTypeText = pDoc.createTextNode(pText);
      tType.appendChild(tTypeText);
      return tType; //输出
    }
    return null;
  }

  /** output dom格式方法 */
  public synchronized Document createEmptyDoc() throws ParserConfigurationException
  {
    // The singleton is the monitor here, so the builder is created once and only one thread at a
    // time asks it for a new document.
    if (DomBuilder == null)
    {
      DomBuilder = (DocumentBuilderFactory.newInstance()).newDocumentBuilder();
    }

    // Each call returns a fresh, empty Document that the caller fills with a whole tree of its
    // own.
    return DomBuilder.newDocument();
  }

  /** output dom格式方法 */
  public Document getOutputDoc(String pType, String pSenderIP, String pReceiverIP, String pReturnStatus, String pReturnDes, Node pContentText, Document pDoc)
          throws ParserConfigurationException
  {
    // The document the caller passed in is replaced, so the result is only in the returned value.
    // The new document comes from the shared builder.
    pDoc = getInstance().createEmptyDoc();
//构造文档结构
    Element tRoot = pDoc.createElement("Response");

    // ResponseType becomes the first child of Response, followed by ResponseInfo and
    // ResponseContent, which are appended in that order below.
    Element tType = createTextNode(pType, "ResponseType", pDoc);

    //
    // get the request Infomation and put them into this doc.
    Element tInfo = pDoc.createElement("ResponseInfo");
    Element tSenderID = createTextNode(pSenderIP, "SenderIP", pDoc);
    Element tReceiverID = createTextNode(pReceiverIP, "ReceiverIP", pDoc);

    //
    // put the content depend on different type.
    Element tContent = pDoc.createElement("ResponseContent");

    Element tReturnInfo = pDoc.createElement("ReturnInfo");

    // Without caller content an empty ContentText element is used, so ResponseContent always has a
    // second child after ReturnInfo.
    if (pContentText == null)
      pContentText = pDoc.createElement("ContentText");
    Element tReturnStatus = createTextNode(pReturnStatus, "ReturnStatus", pDoc);
    Element tReturnDes = createTextNode(pReturnDes, "ReturnDescribe", pDoc);

    tInfo.appendChild(tSenderID);
    tInfo.appendChild(tReceiverID);

    tReturnInfo.appendChild(tReturnStatus);
    tReturnInfo.appendChild(tReturnDes);

    tContent.appendChild(tReturnInfo);

    // importNode makes a deep copy owned by pDoc and leaves the caller's node where it was.
    // Appending a node from another document directly would raise a DOM WRONG_DOCUMENT error.
    Node tImported = pDoc.importNode(pContentText, true);
    tContent.appendChild(tImported);

    tRoot.appendChild(tType);

    tRoot.appendChild(tInfo);

    tRoot.appendChild(tContent);

    // The root is attached last, after its subtree is complete, because a Document accepts only
    // one element child.
    pDoc.appendChild(tRoot);

    return pDoc;
  }
  
  /**
   * A missing key comes back as null because Map.get returns null. The initial empty string
   * survives only when get throws, for example on a null map. Callers cast the result, so a value
   * of the wrong type fails there with ClassCastException.
   */
  private Object getTiptopParameterValueFromMap(Map pMap, Object pKey)
  {
    Object tTiptopParameterValue = "";
    try
    {
      tTiptopParameterValue = pMap.get(pKey);
    }
    catch (Exception e)
    {
      if (tTiptopParameterValue instanceof String)
      {
        tTiptopParameterValue = "";
        log.debug("Can't get value by key(='" + pKey + "') of the TiptopParameterMap! Empty value is returned.");
      }
      else
        log.debug("Can't get value by key(='" + pKey + "') of the TiptopParameterMap! Null value is returned.");
    }
    return tTiptopParameterValue;
  }
  
  /**
   * 生成CreateForm请求XML中< RequestContent >元素中的< ContentText >子元素.
   * @param pTiptopParametersMap - 用于生成< ContentText >内< Form >的参数列表
   * @param pFormFiledValuesNode - 表单字段和值，即所需< Form >内< ContentText >元素
   * @return < Form >
   * @throws ParserConfigurationException
   */
  public Element generateCreateFormRequestContentTextNode( 
      Map pTiptopParametersMap,
      Node pFormFiledValuesNode 
      )
  throws ParserConfigurationException                                                                                                     
  {
    //get values of the TiptopParametersMap
    String tPlantIDStr = (String)getTiptopParameterValueFromMap(pTiptopParametersMap, "PlantID");
    // The String keys must hold String values and 'Status' must hold a TiptopStatus, since each
    // result is cast. An absent key gives null text for its element.
    String tProgramIDStr = (String)getTiptopParameterValueFromMap(pTiptopParametersMap, "ProgramID");
    String tSourceFormIDStr = (String)getTiptopParameterValueFromMap(pTiptopParametersMap, "SourceFormID");
    String tSourceFormNumStr = (String)getTiptopParameterValueFromMap(pTiptopParametersMap, "SourceFormNum");
    String tFormCreatorIDStr = (String)getTiptopParameterValueFromMap(pTiptopParametersMap, "FormCreatorID");
    String tFormOwnerIDStr = (String)getTiptopParameterValueFromMap(pTiptopParametersMap, "FormOwnerID");
    String tTargetFormIDStr = (String)getTiptopParameterValueFromMap(pTiptopParametersMap, "TargetFormID");
    String tTargetSheetNoStr = (String)getTiptopParameterValueFromMap(pTiptopParametersMap, "TargetSheetNo");
    TiptopStatus tTiptopStatus = (TiptopStatus)getTiptopParameterValueFromMap(pTiptopParametersMap, "Status");

    String tTPServerIpStr = (String)getTiptopParameterValueFromMap(pTiptopParametersMap, "TPServerIP");
    String tTPServerEnvStr = (String)getTiptopParameterValueFromMap(pTiptopParametersMap, "TPServerEnv");
    
    // The Form is built in its own new document and returned detached, so a caller must importNode
    // it, as generateRequestXmlCreateForm does.
    Document tDoc = createEmptyDoc();
    //create elements
    Element tContentText = tDoc.createElement("ContentText");
    Element tForm = tDoc.createElement("Form");
    
    Element tPlantID = createTextNode(tPlantIDStr, "PlantID", tDoc);
    Element tProgramID = createTextNode(tProgramIDStr, "ProgramID", tDoc);
    Element tSourceFormID = createTextNode(tSourceFormIDStr, "SourceFormID", tDoc);
    Element tSourceFormNum = createTextNode(tSourceFormNumStr, "SourceFormNum", tDoc);
    
    // Date and Time come from the clock at build time, not from the map.
    Element tDate = createTextNode(getNowDateString(), "Date", tDoc);
    Element tTime = createTextNode(getNowTimeString(), "Time", tDoc);
    // A missing Status becomes an empty Status element instead of failing.
    Element tStatus = createTextNode( (tTiptopStatus == null) ? "" : tTiptopStatus.getStatus() , "Status", tDoc);
    
    Element tFormCreatorID = createTextNode(tFormCreatorIDStr, "FormCreatorID", tDoc);
    Element tFormOwnerID = createTextNode(tFormOwnerIDStr, "FormOwnerID", tDoc);
    Element tTargetFormID = createTextNode(tTargetFormIDStr, "TargetFormID", tDoc);
    Element tTargetSheetNo = createTextNode(tTargetSheetNoStr, "TargetSheetNo", tDoc);
    
    // These server fields go inside the Form here, as its last value elements before ContentText.
    // generateRequestXmlTemplate puts them in LogOnInfo instead.
    Element tTPServerIp = createTextNode(tTPServerIpStr, "TPServerIP", tDoc);
    Element tTPServerEnv = createTextNode(tTPServerEnvStr, "TPServerEnv", tDoc);
    
    // Child order is fixed: plant and program, source form, date, time, status, creator, owner,
    // target form and sheet, the two server fields, then ContentText.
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

    tForm.appendChild(tTPServerIp);
    tForm.appendChild(tTPServerEnv);
    
    tContentText = tDoc.createElement("ContentText");
    
    // A null field-values node leaves ContentText empty. Otherwise a deep copy of that node
    // becomes ContentText's only child.
    if(pFormFiledValuesNode != null)
    {
      Node tImported = tDoc.importNode(pFormFiledValuesNode, true);
      tContentText.appendChild(tImported);  
    }
    tForm.appendChild(tContentText);

    // The returned element belongs to the private tDoc and has no parent.
    return tForm;
  }

  /**
   * Wraps generateResponseXmlTemplate(Node) and serializes the result through XmlHelper.
   * pIndenting chooses the indented or the compact string form.
   */
  public String generateResponseXmlTemplateAsString(
      String pRequestMethodName,
      Map pParametersMap, 
      Node pContentTextChildNode,
      boolean pIndenting
      ) throws ParserConfigurationException, SystemException
  {
    Document tDoc = generateResponseXmlTemplate(pRequestMethodName, pParametersMap, pContentTextChildNode);
    if(pIndenting)
      return XmlHelper.getInstance().getXmlString(tDoc);
    else
      return XmlHelper.getInstance().getXmlStringNoIndenting(tDoc);
  }
    /**
     * 依pMethodName, pTiptopParametersMap及pContentTextNode生成Response Xml template.
     * @param pRequestMethodName - 返回的请求名称, 即< ResponseType >值.
     * @param pParametersMap - 用于构造< ResponseInfo >的参数列表
     * @param pContentTextChildNode - 生成< ContentText >内的子节点, 即ContentTextChildNode的下一级别节点, 可以为Null(< ContentText >无子节点)
     * @return Response xml template.
     */
    public Document generateResponseXmlTemplate(
                         String pRequestMethodName,
                         Map pParametersMap,
                         Node pContentTextChildNode
                         )
                         throws ParserConfigurationException        
    {
      // The response names this host as the sender and the map's SenderIP, taken from the request,
      // as the receiver, so the reply goes back to whoever sent the request.
      String tSenderIPStr = getEfgpHostIP();
      String tReceiverIPStr = (String)getTiptopParameterValueFromMap(pParametersMap, "SenderIP");
      
      String tReturnStatusStr = (String)getTiptopParameterValueFromMap(pParametersMap, "ReturnStatus");
      //如果ReturnStatus没有值，都设为"N"
      if(tReturnStatusStr == null || tReturnStatusStr.equals(""))
        tReturnStatusStr = "N";
      // ReturnDescribe gets no default, so an absent key passes null text to createTextNode.
      String tReturnDescribeStr = (String)getTiptopParameterValueFromMap(pParametersMap, "ReturnDescribe");
      
      Document tDoc = createEmptyDoc();
      
      Element tRoot = tDoc.createElement("Response");
      Element tType = createTextNode(pRequestMethodName, "ResponseType", tDoc);
  
      //get the request Information and put them into this doc.
      Element tInfo = tDoc.createElement("ResponseInfo");
      Element tSenderIP = createTextNode(tSenderIPStr, "SenderIP", tDoc);
      Element tReceiverIP = createTextNode(tReceiverIPStr, "ReceiverIP", tDoc);
  
      //put the content depend on different type.
      Element tContent = tDoc.createElement("ResponseContent");
  
      Element tReturnInfo = tDoc.createElement("ReturnInfo");
      
      //处理tContent子节点
      Element tContentText = tDoc.createElement("ContentText");
      // A null child node leaves ContentText empty, but the element is still placed in
      // ResponseContent.
      if(pContentTextChildNode != null)
      {
        Node tImported = tDoc.importNode(pContentTextChildNode, true);
        tContentText.appendChild(tImported);  
      }

      Element tReturnStatus = createTextNode(tReturnStatusStr, "ReturnStatus", tDoc);
      Element tReturnDes = createTextNode(tReturnDescribeStr, "ReturnDescribe", tDoc);
  
      tInfo.appendChild(tSenderIP);
      tInfo.appendChild(tReceiverIP);
  
      tReturnInfo.appendChild(tReturnStatus);
      tReturnInfo.appendChild(tReturnDes);
  
      tContent.appendChild(tReturnInfo);
  
      // tContentText already belongs to tDoc, so importNode here appends a deep copy of it rather
      // than the element itself.
      Node tImported = tDoc.importNode(tContentText, true);
      tContent.appendChild(tImported);
  
      // Final layout: Response > ResponseType, ResponseInfo(SenderIP, ReceiverIP),
      // ResponseContent(ReturnInfo(ReturnStatus, ReturnDescribe), ContentText).
      tRoot.appendChild(tType);
      tRoot.appendChild(tInfo);
      tRoot.appendChild(tContent);
  
      tDoc.appendChild(tRoot);
      return tDoc;   
    }
 
    /**
     * 依pMethodName, pTiptopParametersMap及pContentTextNodeList生成Response Xml template.
     * @param pRequestMethodName - 返回的请求名称, 即< ResponseType >值.
     * @param pParametersMap - 用于构造< ResponseInfo >的参数列表
     * @param pContentTextChildNodeList - 生成< ContentText >内的子节点, 即ContentTextChildNode的下一级别节点.
     * @return Response xml template.
     */    
    public Document generateResponseXmlTemplate(
        String pRequestMethodName,
                         Map pParametersMap,
                         NodeList pContentTextChildNodeList
        ) throws ParserConfigurationException
    {
      //交换SenderIP&ReceiverIP
      String tSenderIPStr = (String)getTiptopParameterValueFromMap(pParametersMap, "ReceiverIP");
      // Both addresses come from the map with their roles reversed, and the local host address is
      // not consulted, unlike the Node overload. Example: a map with SenderIP 'a' and ReceiverIP
      // 'b' yields SenderIP 'b' and ReceiverIP 'a'.
      String tReceiverIPStr = (String)getTiptopParameterValueFromMap(pParametersMap, "SenderIP");
      // TPServerIP and TPServerEnv go into ResponseInfo after the two addresses.
      String tTPServerIPStr = (String)getTiptopParameterValueFromMap(pParametersMap, "TPServerIP");
      String tTPServerEnvStr = (String)getTiptopParameterValueFromMap(pParametersMap, "TPServerEnv");
      
      String tReturnStatusStr = (String)getTiptopParameterValueFromMap(pParametersMap, "ReturnStatus");
      //如果ReturnStatus没有值，都设为"N"
      if(tReturnStatusStr == null || tReturnStatusStr.equals(""))
        tReturnStatusStr = "N";
      String tReturnDescribeStr = (String)getTiptopParameterValueFromMap(pParametersMap, "ReturnDescribe");

      Document tDoc = createEmptyDoc();
      
      Element tRoot = tDoc.createElement("Response");
      Element tType = createTextNode(pRequestMethodName, "ResponseType", tDoc);
  
      //get the request Information and put them into this doc.
      Element tInfo = tDoc.createElement("ResponseInfo");
      Element tSenderIP = createTextNode(tSenderIPStr, "SenderIP", tDoc);
      Element tReceiverIP = createTextNode(tReceiverIPStr, "ReceiverIP", tDoc);
      
      //TIPTOP服务器的字段
      Element tTPServerIP = createTextNode(tTPServerIPStr, "TPServerIP", tDoc);
      Element tTPServerEnv = createTextNode(tTPServerEnvStr, "TPServerEnv", tDoc);
      
      //put the content depend on different type.
      Element tContent = tDoc.createElement("ResponseContent");
  
      Element tReturnInfo = tDoc.createElement("ReturnInfo");
      
      //处理tContent子节点
      Element tContentText = tDoc.createElement("ContentText");
      // Every node in the list is deep-imported in order, and a null list leaves ContentText
      // empty. Example: a list of three Row elements yields a ContentText holding three Row
      // copies.
      if(pContentTextChildNodeList != null)
      {
        for(int i=0; i< pContentTextChildNodeList.getLength(); i++)
        {
          Node tImported = tDoc.importNode(pContentTextChildNodeList.item(i), true);
          tContentText.appendChild(tImported);
        }  
      }
      
      Element tReturnStatus = createTextNode(tReturnStatusStr, "ReturnStatus", tDoc);
      Element tReturnDes = createTextNode(tReturnDescribeStr, "ReturnDescribe", tDoc);
  
      tInfo.appendChild(tSenderIP);
      tInfo.appendChild(tReceiverIP);
     
    	if(log.isDebugEnabled()) {
    		log.debug("Kim: TP_SERVER_IP:" + tTPServerIPStr);
    		log.debug("Kim: TP_SERVER_ENV:" + tTPServerEnvStr);
    	}
      
      // These two elements follow SenderIP and ReceiverIP, so ResponseInfo has four children here
      // against two in the Node overload.
      tInfo.appendChild(tTPServerIP);
      tInfo.appendChild(tTPServerEnv);
  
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
     * Builds a Request document with RequestMethod, then LogOnInfo (addresses, site name,
     * requester and server fields), then RequestContent holding Language and a Form whose
     * ContentText gets the caller's nodes. The list must not be null, because its length is read
     * without a check.
     */
    public Document generateRequestXmlTemplate(
        String pRequestMethodName,
        Map pParametersMap,
        NodeList pContentTextChildNodeList
        )throws ParserConfigurationException
    {
      String tSenderIPStr = getEfgpHostIP();
      // The receiver comes from the map's ReceiverIP, while the sender is always this host's
      // address from getEfgpHostIP.
      String tReceiverIPStr = (String)getTiptopParameterValueFromMap(pParametersMap, "ReceiverIP");

      String tRequesterIDStr = (String)getTiptopParameterValueFromMap(pParametersMap, "EFLogonID");
      // EFLogonID is used when present and non-empty, otherwise FormCreatorID. Example: an
      // EFLogonID of '' with a FormCreatorID of 'u1' gives an EFLogonID element of 'u1'.
      if(tRequesterIDStr == null || tRequesterIDStr.equals(""))
        tRequesterIDStr = (String)getTiptopParameterValueFromMap(pParametersMap, "FormCreatorID");

      String tPlantIDStr = (String)getTiptopParameterValueFromMap(pParametersMap, "PlantID");
      String tProgramIDStr = (String)getTiptopParameterValueFromMap(pParametersMap, "ProgramID");
      String tSourceFormIDStr = (String)getTiptopParameterValueFromMap(pParametersMap, "SourceFormID");
      String tSourceFormNumStr = (String)getTiptopParameterValueFromMap(pParametersMap, "SourceFormNum");
      String tFormCreatorIDStr = (String)getTiptopParameterValueFromMap(pParametersMap, "FormCreatorID");
      String tFormOwnerIDStr = (String)getTiptopParameterValueFromMap(pParametersMap, "FormOwnerID");
      String tTargetFormIDStr = (String)getTiptopParameterValueFromMap(pParametersMap, "TargetFormID");
      String tTargetSheetNoStr = (String)getTiptopParameterValueFromMap(pParametersMap, "TargetSheetNo");
      TiptopStatus tTiptopStatus = (TiptopStatus)getTiptopParameterValueFromMap(pParametersMap, "Status");
      String tTPServerIpStr = (String)getTiptopParameterValueFromMap(pParametersMap, "TPServerIP");
      String tTPServerEnvStr = (String)getTiptopParameterValueFromMap(pParametersMap, "TPServerEnv");
      
      Document tDoc = createEmptyDoc();

//取当前locale for TIPTOP message language
      Locale tLocale = Locale.getDefault();
      // Only an exact match of the JVM default locale with zh_TW or zh_CN changes the Language
      // value. Any other locale, including plain 'zh' or zh_HK, sends 'ISO8859'.
      String tLocaleType = "ISO8859";
      // if zh_TW
      if( tLocale.equals( java.util.Locale.TRADITIONAL_CHINESE) )
      {
        tLocaleType = "Big5";
      }
      //if zh_CN
      else if( tLocale.equals( java.util.Locale.SIMPLIFIED_CHINESE) )
      {
        tLocaleType = "GB";
      }
      Element tLanguage = getInstance().createTextNode(tLocaleType, "Language", tDoc);
//处理tContent子节点
      Node pContentText = tDoc.createElement("ContentText");
      for(int i=0; i< pContentTextChildNodeList.getLength(); i++)
      {
        // A ProgramID node in the list overrides the map's ProgramID for the Form's ProgramID
        // element, and it is still copied into ContentText.
        if(pContentTextChildNodeList.item(i).getNodeName().equals("ProgramID"))
          tProgramIDStr = pContentTextChildNodeList.item(i).getTextContent();
        //过滤txp 所需的字段 
        boolean isExclusion = false;
  	    // TPServerIP and TPServerEnv nodes stay out of ContentText because LogOnInfo already
  	    // carries those values.
  	    if (pContentTextChildNodeList.item(i).getNodeName()
  	        .equals("TPServerIP")
  	        || pContentTextChildNodeList.item(i).getNodeName().equals(
  	            "TPServerEnv"))
  	    	isExclusion = true;
  	    
  	    if (!isExclusion) {
  	    	Node tImported = null;
  	    	//导入失败的节点略过
  	    	try{
  	    		// A node that importNode rejects, such as a Document node, is dropped silently and
  	    		// the loop goes on with the next one.
  	    		tImported = tDoc.importNode(pContentTextChildNodeList.item(i), true);
          } catch (Exception e) {
          }
         
  	    	if(tImported != null)
  	    		pContentText.appendChild(tImported);
  	    }
      }

      Element tRoot = tDoc.createElement("Request");
      Element tMethodName = createTextNode(pRequestMethodName, "RequestMethod", tDoc);
      Element tInfo = tDoc.createElement("LogOnInfo");
      Element tSenderIP = createTextNode(tSenderIPStr, "SenderIP", tDoc);
      Element tReceiverIP = createTextNode(tReceiverIPStr, "ReceiverIP", tDoc);
      // EFSiteName is a fixed literal, not a value from the map.
      Element tEFSiteName = createTextNode("NaNaWeb", "EFSiteName", tDoc);
      Element tEFLogonID = createTextNode(tRequesterIDStr, "EFLogonID", tDoc);
      //处理tRequestContent子节点
      Element tRequestContent = tDoc.createElement("RequestContent");
      Element tForm = tDoc.createElement("Form");
      Element tPlantID = createTextNode(tPlantIDStr, "PlantID", tDoc);
      Element tProgramID = createTextNode(tProgramIDStr, "ProgramID", tDoc);
      Element tSourceFormID = createTextNode(tSourceFormIDStr, "SourceFormID", tDoc);
      Element tSourceFormNum = createTextNode(tSourceFormNumStr, "SourceFormNum", tDoc);
      Element tDate = createTextNode(getNowDateString(), "Date", tDoc);
      Element tTime = createTextNode(getNowTimeString(), "Time", tDoc);
      Element tStatus = createTextNode( (tTiptopStatus == null) ? "" : tTiptopStatus.getStatus() , "Status", tDoc);
      Element tFormCreatorID = createTextNode(tFormCreatorIDStr, "FormCreatorID", tDoc);
      Element tFormOwnerID = createTextNode(tFormOwnerIDStr, "FormOwnerID", tDoc);
      Element tTargetFormID = createTextNode(tTargetFormIDStr, "TargetFormID", tDoc);
      Element tTargetSheetNo = createTextNode(tTargetSheetNoStr, "TargetSheetNo", tDoc);
      Element tTPServerIp = createTextNode(tTPServerIpStr, "TPServerIP", tDoc);
      Element tTPServerEnv = createTextNode(tTPServerEnvStr, "TPServerEnv", tDoc);

      tInfo.appendChild(tSenderIP);
      tInfo.appendChild(tReceiverIP);
      tInfo.appendChild(tEFSiteName);
      tInfo.appendChild(tEFLogonID);
      // In this method the server fields go in LogOnInfo, not in the Form.
      tInfo.appendChild(tTPServerIp);
      tInfo.appendChild(tTPServerEnv);
      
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

      // ContentText is the Form's last child, after TargetSheetNo.
      tForm.appendChild(pContentText);
      
      // Language comes before Form inside RequestContent.
      tRequestContent.appendChild(tLanguage);

      tRequestContent.appendChild(tForm);

      tRoot.appendChild(tMethodName);
      tRoot.appendChild(tInfo);
      tRoot.appendChild(tRequestContent);

      tDoc.appendChild(tRoot);

      return tDoc;
    }
    
    
  /**
   * Same layout as the NodeList overload, but for a single content node.
   */
  public Document generateRequestXmlTemplate(
      String pRequestMethodName,
      Map pParametersMap, 
      Node pContentTextChildNode) throws ParserConfigurationException
  {
    String tSenderIPStr = getEfgpHostIP();
    String tReceiverIPStr = (String)getTiptopParameterValueFromMap(pParametersMap, "ReceiverIP");

    String tRequesterIDStr = (String)getTiptopParameterValueFromMap(pParametersMap, "EFLogonID");
    if(tRequesterIDStr == null || tRequesterIDStr.equals(""))
      tRequesterIDStr = (String)getTiptopParameterValueFromMap(pParametersMap, "FormCreatorID");

    String tPlantIDStr = (String)getTiptopParameterValueFromMap(pParametersMap, "PlantID");
    String tProgramIDStr = (String)getTiptopParameterValueFromMap(pParametersMap, "ProgramID");
    String tSourceFormIDStr = (String)getTiptopParameterValueFromMap(pParametersMap, "SourceFormID");
    String tSourceFormNumStr = (String)getTiptopParameterValueFromMap(pParametersMap, "SourceFormNum");
    String tFormCreatorIDStr = (String)getTiptopParameterValueFromMap(pParametersMap, "FormCreatorID");
    String tFormOwnerIDStr = (String)getTiptopParameterValueFromMap(pParametersMap, "FormOwnerID");
    String tTargetFormIDStr = (String)getTiptopParameterValueFromMap(pParametersMap, "TargetFormID");
    String tTargetSheetNoStr = (String)getTiptopParameterValueFromMap(pParametersMap, "TargetSheetNo");
    TiptopStatus tTiptopStatus = (TiptopStatus)getTiptopParameterValueFromMap(pParametersMap, "Status");
    String tTPServerIpStr = (String)getTiptopParameterValueFromMap(pParametersMap, "TPServerIP");
    String tTPServerEnvStr = (String)getTiptopParameterValueFromMap(pParametersMap, "TPServerEnv");

    Document tDoc = createEmptyDoc();

//取当前locale for TIPTOP message language
    Locale tLocale = Locale.getDefault();
    String tLocaleType = "ISO8859";
    // if zh_TW
    if( tLocale.equals( java.util.Locale.TRADITIONAL_CHINESE) )
    {
      tLocaleType = "Big5";
    }
    //if zh_CN
    else if( tLocale.equals( java.util.Locale.SIMPLIFIED_CHINESE) )
    {
      tLocaleType = "GB";
    }
    Element tLanguage = getInstance().createTextNode(tLocaleType, "Language", tDoc);
//处理tContent子节点
    Node pContentText = tDoc.createElement("ContentText");
    Node tImported = null;
    //导入失败时不加入子节点
    try {
	    // A null node makes getNodeName throw inside this try, and the exception is swallowed, so
	    // the request is still built with an empty ContentText. As in the list form, a ProgramID
	    // node overrides the map value.
	    if(pContentTextChildNode.getNodeName().equals("ProgramID"))
	      tProgramIDStr = pContentTextChildNode.getTextContent();
	    //过滤txp 所需的字段 
	    boolean isExclusion = false;
	    if (pContentTextChildNode.getNodeName()
	        .equals("TPServerIP")
	        || pContentTextChildNode.getNodeName().equals(
	            "TPServerEnv"))
	      isExclusion = true;
	
	    if (!isExclusion)
	    	tImported = tDoc.importNode(pContentTextChildNode, true);
	    
    } catch (Exception e) {
    }
    // tImported stays null when the node was excluded, was null, or failed to import, and
    // ContentText is then left empty.
    if(tImported != null)
        pContentText.appendChild(tImported);

    Element tRoot = tDoc.createElement("Request");
    Element tMethodName = createTextNode(pRequestMethodName, "RequestMethod", tDoc);
    Element tInfo = tDoc.createElement("LogOnInfo");
    Element tSenderIP = createTextNode(tSenderIPStr, "SenderIP", tDoc);
    Element tReceiverIP = createTextNode(tReceiverIPStr, "ReceiverIP", tDoc);
    Element tEFSiteName = createTextNode("NaNaWeb", "EFSiteName", tDoc);
    Element tEFLogonID = createTextNode(tRequesterIDStr, "EFLogonID", tDoc);
    //处理tRequestContent子节点
    Element tRequestContent = tDoc.createElement("RequestContent");
    Element tForm = tDoc.createElement("Form");
    Element tPlantID = createTextNode(tPlantIDStr, "PlantID", tDoc);
    Element tProgramID = createTextNode(tProgramIDStr, "ProgramID", tDoc);
    Element tSourceFormID = createTextNode(tSourceFormIDStr, "SourceFormID", tDoc);
    Element tSourceFormNum = createTextNode(tSourceFormNumStr, "SourceFormNum", tDoc);
    Element tDate = createTextNode(getNowDateString(), "Date", tDoc);
    Element tTime = createTextNode(getNowTimeString(), "Time", tDoc);
    Element tStatus = createTextNode( (tTiptopStatus == null) ? "" : tTiptopStatus.getStatus() , "Status", tDoc);
    Element tFormCreatorID = createTextNode(tFormCreatorIDStr, "FormCreatorID", tDoc);
    Element tFormOwnerID = createTextNode(tFormOwnerIDStr, "FormOwnerID", tDoc);
    Element tTargetFormID = createTextNode(tTargetFormIDStr, "TargetFormID", tDoc);
    Element tTargetSheetNo = createTextNode(tTargetSheetNoStr, "TargetSheetNo", tDoc);
    Element tTPServerIp = createTextNode(tTPServerIpStr, "TPServerIP", tDoc);
    Element tTPServerEnv = createTextNode(tTPServerEnvStr, "TPServerEnv", tDoc);

    tInfo.appendChild(tSenderIP);
    tInfo.appendChild(tReceiverIP);
    tInfo.appendChild(tEFSiteName);
    tInfo.appendChild(tEFLogonID);
    tInfo.appendChild(tTPServerIp);
    tInfo.appendChild(tTPServerEnv);
    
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
   * Builds a create-form Request. LogOnInfo holds only the sender, receiver, site name and
   * requester, and RequestContent holds Language and the Form from
   * generateCreateFormRequestContentTextNode, so the server fields sit inside the Form rather than
   * in LogOnInfo.
   */
  public Document generateRequestXmlCreateForm(
      String pRequestMethodName, Map pParametersMap, Node pContentTextChildNode)
  throws ParserConfigurationException
  {
    String tSenderIP = getEfgpHostIP();
    String tReceiverIP = (String)getTiptopParameterValueFromMap(pParametersMap, "ReceiverIP");
    
    //可从EFLogonID或FormCreatorID取值，以EFLogonID优先判断
    String tRequesterID = (String)getTiptopParameterValueFromMap(pParametersMap, "EFLogonID");
    if(tRequesterID == null || tRequesterID.equals(""))
      tRequesterID = (String)getTiptopParameterValueFromMap(pParametersMap, "FormCreatorID");
    
    Document tDoc = getInstance().createEmptyDoc();
    //create tag
    Element tRoot = tDoc.createElement("Request");
    Element tMethodName = createTextNode(pRequestMethodName, "RequestMethod", tDoc);
    Element tInfo = tDoc.createElement("LogOnInfo");
    Element tSenderID = createTextNode(tSenderIP, "SenderIP", tDoc);
    Element tReceiverID = createTextNode(tReceiverIP, "ReceiverIP", tDoc);
    Element tEFSiteName = getInstance().createTextNode("NaNaWeb", "EFSiteName", tDoc);
    Element tEFLogonID = getInstance().createTextNode(tRequesterID, "EFLogonID", tDoc);
    Element tRequestContent = tDoc.createElement("RequestContent");
    
    //create tRequestContent content
    tInfo.appendChild(tSenderID);
    tInfo.appendChild(tReceiverID);
    tInfo.appendChild(tEFSiteName);
    tInfo.appendChild(tEFLogonID);
    Node tImported = null;
    try {
    	// The Form is built in another document and therefore imported. Any failure, including
    	// ParserConfigurationException, is rethrown as IllegalStateException carrying the cause.
    	tImported = tDoc.importNode(generateCreateFormRequestContentTextNode(pParametersMap, pContentTextChildNode), true);
    } catch (Exception e) {
      throw new IllegalStateException("Exception occurred while generating the Form node of the request document!", e);
    }

    //get locale for TIPTOP message language
    Locale tLocale = Locale.getDefault();
    // Same locale rule as generateRequestXmlTemplate: only an exact zh_TW or zh_CN default changes
    // 'ISO8859' to 'Big5' or 'GB'.
    String tLocaleType = "ISO8859";
    // if zh_TW
    if( tLocale.equals( java.util.Locale.TRADITIONAL_CHINESE) )
    {
      tLocaleType = "Big5";
    }
    //if zh_CN
    else if( tLocale.equals( java.util.Locale.SIMPLIFIED_CHINESE) )
    {
      tLocaleType = "GB";
    }
    Element tLanguage = getInstance().createTextNode(tLocaleType, "Language", tDoc);
    
    //组装Node
    tRequestContent.appendChild(tLanguage);
    if(tImported != null)
    	tRequestContent.appendChild(tImported);
    // RequestMethod, LogOnInfo and RequestContent are appended to Request in that order, matching
    // the generateRequestXmlTemplate methods.
    tRoot.appendChild(tMethodName);
    tRoot.appendChild(tInfo);
    tRoot.appendChild(tRequestContent);
    //doc组装完毕
    tDoc.appendChild(tRoot);
    
    return tDoc;    
  }
  
  //input dom格式方法
  public Document getInputDoc(String pRequestMethodName, String pSenderIP, String pReceiverIP, Node pContentText, Document pDoc,
                              String pRequesterID)
          throws ParserConfigurationException
  {

    //create temply doc
    pDoc = getInstance().createEmptyDoc();

    //build doc tag
    Element tRoot = pDoc.createElement("Request");
    // The pDoc argument is replaced by a new document from the shared builder, so the result is
    // only in the returned value.
    Element tMethodName = createTextNode(pRequestMethodName, "RequestMethod", pDoc);

    //get the request Information and put them into this doc.
    Element tInfo = pDoc.createElement("LogOnInfo");
    Element tSenderID = createTextNode(pSenderIP, "SenderIP", pDoc);
    Element tReceiverID = createTextNode(pReceiverIP, "ReceiverIP", pDoc);
    Element tEFSiteName = getInstance().createTextNode("NaNaWeb", "EFSiteName", pDoc);
    Element tEFLogonID = getInstance().createTextNode(pRequesterID, "EFLogonID", pDoc);
    
    //put the content depend on different type.
    Element tContent = pDoc.createElement("RequestContent");

    // Without content an empty ContentText is used. Otherwise a deep copy of the caller's node,
    // whatever its name, becomes RequestContent's only child. Unlike the generate* methods, no
    // Language or Form element is added here.
    if (pContentText == null)
      pContentText = pDoc.createElement("ContentText");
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

  //检测文档结构是否正确
  public String checkDoc(Iterator<?> pTagIt, Node pDoc)
  {
    // Counts the missing tags. A count of zero at the end means every tag was found, and null is
    // returned.
    int i = 0;
    if (pDoc == null)
    {
      throw new IllegalArgumentException("Parameter 'pDoc' can not be null!");
    }
    // Only an Element or a whole Document can be searched, so any other node type, such as a Text
    // node, is rejected.
    if (!(pDoc instanceof Element) && !(pDoc instanceof Document))
    {
      throw new IllegalArgumentException("Parameter 'pDoc' is not an instanceof Element of Document!");
    }
    String tReturnString = "Input Document does not have Tag(s):";
    if (pDoc instanceof Element)
    {
      // This consumes the iterator, so pass a fresh one on each call. Each item's toString is used
      // as the tag name.
      while (pTagIt.hasNext())
      {
        String tTag = pTagIt.next().toString();
        // getElementsByTagName looks only at descendants, so the element pDoc itself never counts
        // for its own tag name.
        if (((Element) pDoc).getElementsByTagName(tTag).getLength() <= 0)
        {
          // A comma goes before every missing tag except the first. Example: tags PlantID, Form
          // and Date with Form and Date absent give 'Input Document does not have
          // Tag(s):Form,Date'.
          if (i > 0)
          {
            tReturnString += ",";
          }
          tReturnString += tTag;
          i++;
        }
      }
    }
    else
    {
      if (pDoc instanceof Document)
      {
        while (pTagIt.hasNext())
        {
          String tTag = pTagIt.next().toString();
          if (((Document) pDoc).getElementsByTagName(tTag).getLength() <= 0)
          {
            if (i > 0)
            {
              tReturnString += ",";
            }
            tReturnString += tTag;
            i++;
          }
        }
      }
    }

    if (i == 0)
    {
      tReturnString = null;
    }
    return tReturnString;
  }

  /**
   * Builds the search map with eleven fixed keys. A key whose value is missing is still put in the
   * map, with a null value.
   */
  public Map<String, Object> transSearchCondition(Element pEle)
  {
    Map<String, Object> tMap = new HashMap<String, Object>();

    // Rejects null and any element with neither attributes nor children, since such an element
    // would give null for every key.
    if (pEle != null && (pEle.hasAttributes() || pEle.hasChildNodes()))
    {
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
      tMap.put("programId", getConditionValue(pEle, "programId"));

      return tMap;
    }
    else
    {
      throw new IllegalArgumentException("The argument must not be null and must have attributes or childnodes for search condition!");
    }

  }

  private Object getConditionValue(Element pEle, String pTagOrAttName)
  {
    String tTmpValue = "";

    // An attribute of the same name takes priority over a descendant element. Only the first
    // matching descendant's text is used, because getTextNodeValueByTag is called without a count
    // limit.
    if (pEle.hasAttribute(pTagOrAttName))
    {
      tTmpValue = pEle.getAttribute(pTagOrAttName);
    }
    else
    {
      tTmpValue = getTextNodeValueByTag(pEle, pTagOrAttName, 0)[0];
    }

    // Only workItemState is converted, from its integer text through WorkItemStateType.valueOf. A
    // non-numeric value throws NumberFormatException, and a missing one stays null.
    if (pTagOrAttName.equals("workItemState") && tTmpValue != null)
    {
      return WorkItemStateType.valueOf(Integer.parseInt(tTmpValue));
    }

    return tTmpValue;
  }

  /**
   * Compact serialization through XmlHelper; getXMLStringFromDom below is the indented
   * counterpart.
   */
  public String getXMLStringFromDomNoIndenting(Document pDoc) throws SystemException
  {
    return XmlHelper.getInstance().getXmlStringNoIndenting(pDoc);
  }
  
  public String getXMLStringFromDom(Document pDoc) throws SystemException
  {
    return XmlHelper.getInstance().getXmlString(pDoc);
  }
  
  public Document convertAsDom(String pStr) throws SystemException
  {
    // The input is trimmed before parsing, because the XML rules allow nothing before an XML
    // declaration. Null or blank input yields an empty document instead of an exception.
    if (pStr != null && !pStr.trim().equals(""))
    {
    	if (log.isDebugEnabled()) {
    		 log.debug("TiptopUtil convertAsDom,and xml :" + pStr.trim());
    	}
      return XmlHelper.getInstance().convertAsDOMNotSingleton(pStr.trim());
    }
    else
      return XmlHelper.getInstance().createEmptyDoc();

  }

  public Object getObjectFromXML(String pXML) throws SystemException
  {
    return XmlHelper.getInstance().xml2Object(pXML);
  }


  /**
   * 获取TIPTOP服务器上的附件
   * @param pTargetIP - 要下载的附件所在的TIPTOP服务器IP
   * @param pTargetFileAndPath - 附件位置及名称(eg. D:\text.txt)
   * @param pFileName - 下载(复制)到EFGP上的文件名称, 该文件会先暂存在./NaNaDocuments下.
   * @param pTiptopServerUserID - 登录TIPTOP服务器的用户ID
   * @return get到的附件文件
   * @throws Exception pTargetIP为null或空, 或取不到文件时
   */
  public File getFile(String pTargetIP, String pTargetFileAndPath, String pFileName, String pTiptopServerUserID) throws Exception
  {
    //参数检查
    if (pTargetIP == null || pTargetIP.trim().equals(""))
    {
      if (log.isErrorEnabled())
        log.error("(Input parameter error) pTargetIP(='" + pTargetIP + "') can't be null or empty!");
      throw new IllegalArgumentException("(Input parameter error) pTargetIP(='" + pTargetIP + "') can't be null or empty!");
    }

    //新建及检查(创建./NaNaDocuments)目录     
    File tDir = new File("./NaNaDocuments/");
    String tOsInfo = "";
    boolean isWindows = false;
    // The staging directory is relative to the process working directory and is created on demand.
    // A plain file with the same name aborts with IllegalAccessException.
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

    //set where we should put the file we got.
    String tFileString = "./NaNaDocuments/" + pFileName;
    File tFile = new File(tFileString);
    // Canonical paths resolve '..' and links, so pFileName must end up strictly inside the staging
    // directory. Example: 'a.txt' passes and '../a.txt' is rejected. The separator suffix also
    // rejects a name that resolves to the directory itself, such as '.'.
    if (!tFile.getCanonicalPath().startsWith(tDir.getCanonicalPath() + File.separator))
    {
      throw new IllegalArgumentException("(Input parameter error) pFileName(='" + pFileName + "') must stay inside the directory 'NaNaDocuments'!");
    }
    if (log.isDebugEnabled())
    {
      log.debug("(Information of attachment) tiptop's ip : '" + pTargetIP + "', tiptop's login user id : '" + pTiptopServerUserID
          + "', tiptop's attachment file path : '" + pTargetFileAndPath + "', tiptop's attachment file name : ' " + pFileName
          + "', efgp's temp file path : " + tFile.getCanonicalFile().getAbsolutePath());
    }

    //之前重复文件检查
    preCheckFile(tFile);

    // The earlier copy was removed just above, so a file found after the copy can only come from
    // this run. If reading os.name fails, tOsInfo stays empty, and only the final generic rcp
    // branch below can match.
    try
    {
      tOsInfo = System.getProperty("os.name");
      if (log.isDebugEnabled())
      {
        log.debug("This machine's OS is '" + tOsInfo + "'");
      }
    }
    catch (Exception e)
    {
      if (log.isDebugEnabled())
      {
        log.debug("Can't fetch this machine's OS info. Using 'Linux' as default OS.");
      }
    }

    /** 
     * 默认是获取RCP取文件的方式
     * 
     * 如果用户要自行实现获取文件的方式, 
     * 请实现接口com.dsc.nana.services.sysintegration.dao.
     * IRemoteGetFileDao, 并且在INT_SYS配置
     * 中的Tiptop.RemoteGetFileClass加入全称的实现类名,
     */
    String tRemoteGetFileImplClassName = "";
    // Holds the plug-in object, if any. It stays null when the property is missing or blank, or
    // when the class cannot be loaded or instantiated.
    Object tImplClass = null;

    try
    {
      /** 1. 从系统配置属性取得实现类名称*/
      Properties tIntSysProp = NaNaPropertiesTable.getInstance().getProperties(NaNaPropertiesType.INT_SYS);
      // The class name comes from the INT_SYS properties under 'Tiptop.RemoteGetFileClass'. A
      // blank value skips reflection, and the method falls through to rcp.
      tRemoteGetFileImplClassName = (String) tIntSysProp.get("Tiptop.RemoteGetFileClass");

      /** 2. 由获取到的类名称构造类*/
      if (tRemoteGetFileImplClassName != null && !tRemoteGetFileImplClassName.trim().equals(""))
        tImplClass = Class.forName(tRemoteGetFileImplClassName).newInstance();

    }
    catch (ClassNotFoundException e)
    {
      String tMsg = "Class Name:"
          + tRemoteGetFileImplClassName + " by Property by key:" + "Tiptop" + "." + "RemoteGetFileClass" + " in config file:" + NaNaPropertiesType.INT_SYS
          + "can not be found, we use default Implelementation to get file from TIPTOP.";
      // A missing class is logged but not rethrown, and the method carries on with the built-in
      // rcp path.
      if (log.isDebugEnabled())
        log.warn(tMsg, e);
      else if (log.isWarnEnabled())
        log.warn(tMsg);
    }
    catch (Exception e)
    {
      String tMsg = "Can not get Property by key:"
          + PropertyKey.SUA_BIN_DIRECTORY_FOR_VISTA + " in config file:" + NaNaPropertiesType.INT_SYS + ", we use default Implelementation to get file from TIPTOP.";
      // Any other failure, such as an instantiation error, also falls back to rcp.
      if (log.isDebugEnabled())
      {
        log.debug(tMsg, e);
      }
      else
      {
        if (log.isInfoEnabled())
        {
          log.info(tMsg);
        }
      }
    }

    // An object of any other type is ignored without a message, and rcp is used instead.
    if (tImplClass != null && tImplClass instanceof IRemoteGetFileDao)
    {
      if (log.isInfoEnabled())
        log.warn("Implementation for Tiptop.RemoteGetFileClass is:" + tImplClass + ", we are going to invoke getFile()..");

      /** 3. 由实例化的类取到文件*/
      File tResult = ((IRemoteGetFileDao) tImplClass).getFile(pTargetIP.trim(), 514, pTargetFileAndPath.trim(), tFileString,
          pTiptopServerUserID, "", new HashMap<String, String>());
      // postCheckFile inspects the staging path tFileString, not the returned File, so an
      // implementation must write the file there or this check throws.
      postCheckFile(tFile, "File get from " + tRemoteGetFileImplClassName + " is:" + tResult);
      // The staged file is marked for deletion when the JVM exits, while the caller gets the File
      // the implementation returned.
      tFile.deleteOnExit();
      return tResult;
    }

    // Runtime.exec(String) splits the command on whitespace, so each value must stay one token.
    // The IP and user ID begin tokens in the built commands and so must not start with '-'. The
    // path follows 'host:' and the file name follows the staging prefix.
    checkCommandArgument("pTargetIP", pTargetIP.trim(), true);
    checkCommandArgument("pTiptopServerUserID", pTiptopServerUserID, true);
    checkCommandArgument("pTargetFileAndPath", pTargetFileAndPath.trim(), false);
    checkCommandArgument("pFileName", pFileName, false);

    String tCommand = "";
    if (log.isInfoEnabled())
    {
      log.info("OsInfo:" + tOsInfo.toLowerCase());
    }

    // Only a Windows name that also contains 'vista' or '2008' takes this branch. isWindows stays
    // false here, so exeCMD joins the output lines with '\n'.
    if (tOsInfo.toLowerCase().contains("win")
        && (tOsInfo.toLowerCase().contains("vista") || tOsInfo.contains("2008")))
    {
      String tSUADir = "";
      String tDefaultSUADir = "C:\\Windows\\SUA\\bin\\";
      try
      {
        tSUADir = NaNaPropertiesTable.getInstance().getPropertyValue(NaNaPropertiesType.INT_SYS,
            PropertyKey.SUA_BIN_DIRECTORY_FOR_VISTA);
        // A null or blank configured directory falls back to the default. The value is used as a
        // plain prefix, so it must end with a separator.
        if (tSUADir == null || tSUADir.trim().length() <= 0)
        {
          tSUADir = tDefaultSUADir;
        }
      }
      catch (Exception e)
      {
        String tMsg = "Can not get Property by key:"
            + PropertyKey.SUA_BIN_DIRECTORY_FOR_VISTA + " in config file:" + NaNaPropertiesType.INT_SYS + ", we use default Directory:" + tDefaultSUADir;
        if (log.isDebugEnabled())
        {
          log.warn(tMsg, e);
        }
        else
        {
          if (log.isWarnEnabled())
          {
            log.warn(tMsg);
          }
        }
        tSUADir = tDefaultSUADir;
      }
      // Example: directory C:\Windows\SUA\bin\, user u, host h, path /tmp/f and file name f give
      // 'C:\Windows\SUA\bin\rcp u@h:/tmp/f ./NaNaDocuments/f'.
      tCommand = tSUADir + "rcp " + pTiptopServerUserID + "@"
          + pTargetIP.trim() + ":" + pTargetFileAndPath.trim() + " " + tFileString;
    }
    else if (tOsInfo.toLowerCase().contains("linux"))
    {
      // Linux form: 'rcp user@host:path ./NaNaDocuments/name', with the destination taken from
      // tFile.getPath().
      tCommand = "rcp " + pTiptopServerUserID + "@" + pTargetIP.trim() + ":" + pTargetFileAndPath.trim() + " " + tFile.getPath();
    }
    else if (tOsInfo.toLowerCase().contains("win"))
    {
      isWindows = true;
      // Other Windows versions use the '-b' form, with host and user joined by a dot, and set
      // isWindows so the output is joined with CRLF.
      tCommand = "rcp -b " + pTargetIP.trim() + "." + pTiptopServerUserID + ":" + pTargetFileAndPath.trim() + " " + tFile.getPath();
    }
    else
    {
      // Any other OS, and the empty tOsInfo case, uses the same user@host form as Linux.
      tCommand = "rcp " + pTiptopServerUserID + "@" + pTargetIP.trim() + ":" + pTargetFileAndPath.trim() + " " + tFile.getPath();
    }

    if (log.isDebugEnabled())
    {
      log.debug("Start to execute the following rcp command(to get original attachment from tiptop) : " + tCommand);
    }
    //Test for checking execution time
    double tStartTime = System.currentTimeMillis();

    //执行RCP
    String tMsg = (String) exeCMD(tCommand, isWindows);

    if (log.isDebugEnabled())
    {
      log.debug("The rcp command is executed(Totol executed time = " + (System.currentTimeMillis() - tStartTime) / 1000.0
          + " s)! Execution message : " + tMsg);
      log.debug("Start to check if the attachment file exist in EFGP or not. File path : " + tFile.getCanonicalFile().getAbsolutePath());
    }

    // exeCMD does not check the exit status, so success depends only on the staged file existing,
    // being a regular file and being readable. If it fails, the command output goes into the
    // thrown message.
    postCheckFile(tFile, tMsg);
    tFile.deleteOnExit();
    return tFile;
  }

  /**
   * Pre-check before getting attachment so that we can prevent having one duplicated file.
   * @param tFile - Pre-check file
   * @throws Exception if file exists and have problem when deleting it.
   */
  private void preCheckFile(File tFile) throws Exception
  {
    // A leftover file from an earlier call is deleted so that a failed copy is not mistaken for
    // success.
    if (tFile.exists())
    {
      if (log.isDebugEnabled())
      {
        log.debug("There's a duplicated file! The duplicated file will be replaced by the new file.(filename is '" + tFile.getName() + "')");
      }
      tFile.delete();
    }
  }

  /**
   * Post-Check after getting attachment to confirm efgp really get the file from tiptop.
   * @param tFile - The file to be checked.
   * @throws Exception
   */
  private void postCheckFile(File tFile, String tMsg) throws Exception
  {
    String tInfo = "(check if the file is exist in EFGP after executing RCP command) Does file exist? " + tFile.exists()
        + ", Is it a file type? " + tFile.isFile() + ", Can the file be read?" + tFile.canRead();
    // All three conditions must hold. If one fails, the command output and these flags are
    // combined into a RuntimeException that names the canonical path.
    if (!tFile.exists() || !tFile.isFile() || !tFile.canRead())
    {
      if (log.isDebugEnabled())
        log.debug(tInfo);
      tMsg = tMsg + "\n(Error Message of Post Check File) : " + tInfo;
      throw new RuntimeException("(Post Check File Error) Can not get file : " + tFile.getCanonicalFile().getAbsolutePath()
          + ", the execution and error messages are : " + tMsg);
    }
    else
    {
      tInfo += "\nFile path : " + tFile.getCanonicalFile().getAbsolutePath();
    }

    if (log.isDebugEnabled())
      log.debug(tInfo);
  }

  /**
   * Checks a value that becomes part of a command line, so that it stays a single argument.
   * @param pName - name of the value (for the error message)
   * @param pValue - the value to check
   * @param pLeading - whether the value starts a command line argument
   */
  private void checkCommandArgument(String pName, String pValue, boolean pLeading)
  {
    // A null value passes unchecked. Callers trim only some values first, so spaces around the
    // user ID or the file name count as whitespace and are rejected.
    if (pValue == null)
      return;
    // Example: a pTargetIP of '-oX' is rejected because it begins a token, while a path of '-x'
    // passes because it follows 'host:'.
    if (pLeading && pValue.startsWith("-"))
    {
      throw new IllegalArgumentException("(Input parameter error) " + pName + "(='" + pValue + "') can't start with '-'!");
    }
    for (int i = 0; i < pValue.length(); i++)
    {
      if (Character.isWhitespace(pValue.charAt(i)))
      {
        throw new IllegalArgumentException("(Input parameter error) " + pName + "(='" + pValue + "') can't contain whitespace!");
      }
    }
  }

  /**
   * Runs 'rsh host -l user -n ls' to see whether remote shell access works. The output returned by
   * exeCMD is discarded, so only a failure to start the process surfaces, as a RuntimeException.
   */
  public void testRcpSetting(String pTargetIP, String pUserID) throws Exception
  {
    checkCommandArgument("pTargetIP", pTargetIP.trim(), true);
    checkCommandArgument("pUserID", pUserID, false);
    String tCommand = "rsh " + pTargetIP.trim() + " -l " + pUserID + " -n ls";
    if (log.isDebugEnabled())
    {
      log.debug("(test RCP command) command string is : " + tCommand);
    }

    exeCMD(tCommand);
  }

  /** 
   * 直接执行RCP指令
   * @param pCMDLine - 要执行的rcp完整指令
   * @return RCP执行后得到的信息
   */
  public Object exeCMD(String pCMDLine)
  {
    // Defaults to Windows line joining, so the returned text uses CRLF between lines.
    return exeCMD(pCMDLine, true);
  }

  /**
   * Runs the command line and returns its stdout text, or its stderr text when stdout is blank.
   * Every line is prefixed with the separator, so a non-empty result starts with it.
   */
  public Object exeCMD(String pCMDLine, boolean isWindows)
  {
    if (log.isDebugEnabled())
    {
      log.debug("The RCP command is '" + pCMDLine + "'");
    }
    String tResult = "";
    Runtime runtime = Runtime.getRuntime();
    Process process = null;
    String line = null;

    //设定输入流
    InputStream is = null;
    InputStreamReader isr = null;
    BufferedReader br = null;

    // This local separator hides the newLine field and is chosen from the flag, not from the
    // system property.
    String newLine = isWindows ? "\r\n" : "\n";

    //设定执行RPC指令
    try
    {
      // If exec throws, process is still null, so nothing is destroyed, and the failure becomes a
      // RuntimeException carrying the command line.
      process = runtime.exec(pCMDLine);
    }
    catch (IOException e)
    {
      String tMsg = "(Executing the RCP command) Exception occurred while executing the rcp command! (" + pCMDLine + ") \nException :" + e.toString();
      if (log.isErrorEnabled())
        log.error(tMsg, e);
      if (process != null)
        process.destroy();
      throw new RuntimeException(tMsg, e);
    }

    //设定输入值
    try
    {
      is = process.getInputStream();
      // The reader decodes the command's output with the platform default charset.
      isr = new InputStreamReader(is);
      br = new BufferedReader(isr);

      //读取整个InputStream
      while (br.ready())
        tResult += newLine + br.readLine();
      // The ready() loop takes lines that are already buffered. This loop then blocks until the
      // process closes stdout, so the call waits for the command to finish writing.
      while ((line = br.readLine()) != null)
      {
        tResult += newLine + line;
      }

      is.close();
      isr.close();
      br.close();
    }
    catch (IOException e)
    {
      // A read failure is only logged. The text gathered so far is kept, and the stderr fallback
      // below may still run.
      String tMsg = "(RCP command is executed, now getting InputStream) Exception occurred while reading InputStreamReader of the copied file! \nException :" + e.toString();
      if (log.isDebugEnabled())
      {
        log.debug(tMsg, e);
      }
      else
      {
        if (log.isInfoEnabled())
        {
          log.debug(tMsg);
        }
      }
    }

    // Stderr is read only when stdout gave nothing but whitespace, so a command that writes to
    // both streams returns only its stdout.
    if (tResult.trim().length() <= 0)
    {
      is = process.getErrorStream();
      isr = new InputStreamReader(is);
      br = new BufferedReader(isr);

      try
      {
        while ((line = br.readLine()) != null)
        {
          tResult += newLine + line;
        }

        if (log.isDebugEnabled())
        {
          log.debug("Fail to Exeute rcp command(" + pCMDLine + ")! Error message is :" + tResult);
        }

        is.close();
        isr.close();
        br.close();
      }
      catch (IOException e)
      {
        String tMsg = "(RCP command is executed but with error message, now getting ErrorStream) Exception occurred while reading (ErrorStream)InputStreamReader of the copied file! \nException :"
            + e.toString();
        if (log.isDebugEnabled())
        {
          log.debug(tMsg, e);
        }
        else
        {
          if (log.isInfoEnabled())
          {
            log.debug(tMsg);
          }
        }
      }
    }

    // The process is destroyed after reading, and its exit value is never consulted.
    process.destroy();
    return tResult;
  }

  /**
   * Builds the same rsh test command as testRcpSetting, with a trailing space, but without
   * argument checks or trimming.
   */
  public String getRemoteShellCommandLineStr(String pTiptopIP, String pUserID)
  {
    return "rsh " + pTiptopIP + " -l " + pUserID + " -n ls ";
  }

  public String getRemoteCopyCommandLineStr(String pTiptopIP, String pSourceFile, String pNewFileName)
  {
    //set where we should put the file we got.
    File tDir = new File("./NaNaDocuments/");
    // Creates the staging directory as a side effect, even though nothing is run here.
    if (!tDir.exists())
    {
      tDir.mkdirs();
    }

    // Uses the Windows '-b' form with a fixed user segment after the dot, copying into
    // ./NaNaDocuments/ under pNewFileName.
    return "rcp -b " + pTiptopIP + ".tiptop:" + pSourceFile + " ./NaNaDocuments/" + pNewFileName;
  }

  public String getPingIPCommandLineStr(String pTiptopIP)
  {
    // Only builds the string; exeuteCommandLine can run it.
    return "ping " + pTiptopIP;
  }

  /**
   * Runs a ping, rsh or rcp command line and returns a two-entry list. Entry 0 is stdout or 'No
   * message'. Entry 1 is stderr when stdout was blank, otherwise stdout again. A rejected or
   * failed command returns 'No message' plus a reason.
   */
  public List exeuteCommandLine(String pCommandLine, int pMaxWaitingSeconds)
  {
    if (log.isInfoEnabled())
    {
      log.info("Start to execute command line instruction...(command line='" + pCommandLine + "', max waiting time for return message=" + pMaxWaitingSeconds + " seconds)");
    }
    String tReturnStr = "";
    Runtime runtime = Runtime.getRuntime();
    Process tProcessInfo = null;
    List tRtnMsgList = new ArrayList();
    // A null or empty command returns at once without starting a process.
    if (pCommandLine == null || pCommandLine.equals(""))
    {
      if (log.isDebugEnabled())
      {
        log.debug("The input CommandLine Instruction is null or empty!");
      }
      tRtnMsgList.add("No message");
      tRtnMsgList.add("The input CommandLine Instruction is null or empty!");
      return tRtnMsgList;
    }
    else
    {
      // Only the lower-cased prefix is checked, so 'PING h' passes and 'ls' is rejected.
      // Everything after the prefix goes to Runtime.exec unchanged.
      if (!pCommandLine.toLowerCase().startsWith("ping") && !pCommandLine.toLowerCase().startsWith("rcp") && !pCommandLine.toLowerCase().startsWith("rsh"))
      {
        if (log.isDebugEnabled())
        {
          log.debug("This CommandLine Instruction is not supported! Ony ping, rsh, or rcp instructions are allowed.");
        }
        tRtnMsgList.add("No message");
        tRtnMsgList.add("This CommandLine Instruction is not supported! \nOny ping, rsh, or rcp instructions are allowed.");
        return tRtnMsgList;
      }

      //设定执行RPC指令
      try
      {
        tProcessInfo = runtime.exec(pCommandLine);
      }
      catch (IOException e)
      {
        if (log.isErrorEnabled())
        {
          log.error("Exception occurred while executing the command! (" + pCommandLine + ")\n Exception :" + e);
        }
        e.printStackTrace();
      }

      // tProcessInfo stays null only when exec threw, and that case is reported in the list
      // instead of by an exception.
      if (tProcessInfo == null)
      {
        tRtnMsgList.add("No message");
        tRtnMsgList.add("Exception occurred while executing the command! (" + pCommandLine + ")");
        return tRtnMsgList;
      }

      //先取得RtnMsg1(PROCESS_INPUT_STREAM message)
      tReturnStr = getProcessString(tProcessInfo, true, pMaxWaitingSeconds);
      tRtnMsgList.add((tReturnStr == null || tReturnStr.trim().equals("")) ? "No message" : tReturnStr);
      //若RtnMsg1为NULL或空,则取得RtnMsg2(PROCESS_ERROR_STREAM message)
      if ((tReturnStr == null || tReturnStr.trim().equals("")))
      {
        if (log.isDebugEnabled())
        {
          log.debug("Can't get PROCESS_INPUT_STREAM message! Now try to get PROCESS_ERROR_STREAM message.");
        }
        // The stderr read gets its own wait of up to pMaxWaitingSeconds, so a silent command can
        // take about twice that long before this method returns.
        tReturnStr = getProcessString(tProcessInfo, false, pMaxWaitingSeconds);
      }
      tRtnMsgList.add((tReturnStr == null || tReturnStr.trim().equals("")) ? "No message" : tReturnStr);
      // Destroyed after both reads; the exit value is never read.
      tProcessInfo.destroy();

      if (tReturnStr != null && !tReturnStr.trim().equals(""))
      {
        if (log.isDebugEnabled())
        {
          log.debug("Command line instruction is executed, process info message is : " + newLine + tReturnStr);
        }
      }
      else
      {
        if (log.isDebugEnabled())
        {
          log.debug("Can't get PROCESS_INPUT_STREAM nor PROCESS_ERROR_STREAM messages! Both of them are null or empty!");
        }
      }
    }
    if (log.isInfoEnabled())
    {
      log.info("Finished executeing command line instruction.(command line='" + pCommandLine + "')");
    }
    return tRtnMsgList;
  }

  private String getProcessString(Process pProcessInfo, boolean isProcessInputStream, int pMaxWaitingSeconds)
  {
    // A non-positive wait is raised to one second. Example: with pMaxWaitingSeconds 3 and output
    // ready after about 1.5 s, the loop sleeps twice for one second and then reads everything.
    if (pMaxWaitingSeconds <= 0)
    {
      if (log.isDebugEnabled())
      {
        log.debug("Input parameter(MaxWaitingSeconds='" + pMaxWaitingSeconds + "') is not valid! Set to default value(='1')");
      }
      pMaxWaitingSeconds = 1;
    }
    String tReturnStr = "";
    InputStream tInputStream = null;
    InputStreamReader tInputStreamReader = null;
    BufferedReader tBufferedReader = null;
    //设定输入流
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

    //每秒检查一次是否可读, 最多等待pMaxWaitingSeconds秒, 然后读取整个InputStream
    try
    {
      int i = 0;
      while (!(tBufferedReader.ready()) && i < pMaxWaitingSeconds)
      {
        try
        {
          Thread.sleep(1000);
        }
        catch (InterruptedException e)
        {
          // An interrupt ends the wait with null. Catching the InterruptedException leaves the
          // thread's interrupted status cleared.
          return null;
        }
        ++i;
      }
      // If the stream is still not ready after the wait, it is treated as having no output: the
      // reader is closed and null is returned, which callers show as 'No message'.
      if (!tBufferedReader.ready())
      {
        tBufferedReader.close();
        return null;
      }

      String tReadLine = null;

      // Once ready, the stream is read to its end. Each line is followed by the system line
      // separator, so non-empty text ends with one.
      while ((tReadLine = tBufferedReader.readLine()) != null)
      {
        tReturnStr += tReadLine + newLine;
      }

      tInputStream.close();
      tInputStreamReader.close();
      tBufferedReader.close();
      return tReturnStr;
    }
    catch (IOException e)
    {
      if (log.isDebugEnabled())
      {
        log.debug("Exception occurred while getting process info message! Exception : " + e);
      }
      // An I/O error returns the text gathered so far, which may be empty.
      return tReturnStr;
    }
  }

  /**
   * Returns the cached host address, resolving it with InetAddress.getLocalHost on first use. A
   * failed lookup leaves the cache empty and returns '', and the lookup is tried again on the next
   * call.
   */
  public String getEfgpHostIP()
  {
    //如果hostip已经取过,而且有值,则直接返回
    if (efgpHostIp == null || efgpHostIp.equals(""))
    {
      InetAddress tInetAddress = null;
      try
      {
        tInetAddress = InetAddress.getLocalHost();
        efgpHostIp = tInetAddress.getHostAddress().toString();
      }
      catch (UnknownHostException e)
      {
        e.printStackTrace();
      }
    }
    if (log.isDebugEnabled())
    {
      log.debug("EasyFlow GP's IP = '" + efgpHostIp + "'");
    }
    return efgpHostIp;
  }

  /** 遍历元素并获取其Text节点值. */
  public Collection getTextNodeValues(String pElementTagName, Document pDoc)
  {
    // Returns one entry per matching element in document order, or an empty list when none match.
    // If anything throws, such as on a null pDoc, it returns null.
    try
    {
      List tValuesList = new ArrayList();
      NodeList tNodeList = pDoc.getElementsByTagName(pElementTagName);
      for (int i = 0; i < tNodeList.getLength(); i++)
      {
        tValuesList.add(XmlHelper.getInstance().getTextNodeValue(tNodeList.item(i)));
      }

      return tValuesList;
    }
    catch (Exception e)
    {
      if (log.isDebugEnabled())
        log.debug("Exception occurred while getting text node value of '" + pElementTagName + "'! Return null value.");
      return null;
    }
  }

  /** 遍历元素并获取其第1个Text节点值. */
  public String getFirstTextNodeValue(String pElementTagName, Document pDoc)
  {
    try
    {
      // item(0) on an empty list yields null, which is passed to XmlHelper. Any exception, such as
      // on a null pDoc, makes the method return null.
      NodeList tNodeList = pDoc.getElementsByTagName(pElementTagName);
      return XmlHelper.getInstance().getTextNodeValue(tNodeList.item(0));
    }
    catch (Exception e)
    {
      if (log.isDebugEnabled())
        log.debug("Exception occurred while getting text node value of '" + pElementTagName + "'! Return null value.");
      return null;
    }
  }

  //存放EFGP表单实例格式中对应TIPTOP数据格式中< Form>内各字段和值
  public Map transFormInstToTPFormat(Node pEFGPFormInstFormat) throws ParserConfigurationException
  {
    // Flattens the imported form content into name-to-text pairs. A failed import is swallowed,
    // which leaves ContentText empty and the map empty.
    Map tMap = new HashMap();

    // The content is copied into a fresh document, so the appends below do not touch the caller's
    // tree.
    Document pDocument = getInstance().createEmptyDoc();
    
    Node tImported = null;
    try
    {
    		tImported = pDocument.importNode(pEFGPFormInstFormat, true);
    }catch(Exception e)
    {
    }
    
    Node pContentText = pDocument.createElement("ContentText");
    String tPropertyIsFormValue = null;
    try
    {
      // Reads the INT_SYS switch under PropertyKey.TIPTOP_FORMVALUE_ISADD. A missing value
      // defaults to 'true', and only the exact string 'true' lets the content into the document.
      tPropertyIsFormValue = NaNaPropertiesTable.getInstance().getPropertyValue(NaNaPropertiesType.INT_SYS, PropertyKey.TIPTOP_FORMVALUE_ISADD);
    }
    catch(SystemException e)
    {
      log.error("get NaNaIntSys Property Error. : " + e);
    }
    if(tPropertyIsFormValue == null)
    {
      tPropertyIsFormValue = "true";
      log.debug("tPropertyIsFormValue = " + tPropertyIsFormValue);
    }
    
    if(tImported != null && "true".equals(tPropertyIsFormValue))
    {
    		pContentText.appendChild(tImported);
    }
    
    // ContentText becomes the document element, so the iterator's root covers it and every
    // imported node beneath it.
    pDocument.appendChild(pContentText);

    // The Document is cast to DocumentTraversal to walk every node in document order. A
    // NodeIterator does not visit attributes.
    DocumentTraversal traversable = (DocumentTraversal) pDocument;

    NodeIterator iterator = traversable.createNodeIterator(pDocument, NodeFilter.SHOW_ALL, null, true);

    for (Node node1 = null; (node1 = iterator.nextNode()) != null;)
    {
      // Nodes with a null local name are skipped: text nodes, and elements made with createElement
      // such as ContentText itself. Imported elements keep their original local name, so content
      // from a parser that is not namespace-aware yields null names and no entries.
      if (node1.getLocalName() != null)
      {
        // An 'item' element is keyed by its id attribute, and any other element by its local name.
        // Later nodes overwrite earlier ones with the same key. Example: two 'qty' fields leave
        // only the second value.
        if (node1.getLocalName().equals("item"))
        {
          String tGridID = XmlHelper.getInstance().getAttributeValue(node1, "id");
          tMap.put(tGridID, XmlHelper.getInstance().getTextNodeValue(node1));
        }
        else
        {
          tMap.put(node1.getLocalName(), XmlHelper.getInstance().getTextNodeValue(node1));
        }
      }
    }
    return tMap;
  }
  
  public String encodeURLForFileInURL(String pFullURLWithFileName)
      throws UnsupportedEncodingException
  {
    String tEncodedURL = null;
    // Only the part after the last '/' is encoded, so the scheme, host and directories stay
    // untouched.
    int tLastIndex = pFullURLWithFileName.lastIndexOf("/");
    // An index of 0 (a single leading slash) or -1 (no slash) returns the string unchanged.
    if(tLastIndex > 0)
    {
      String tBefore = pFullURLWithFileName.substring(0, tLastIndex+1);
      String tAfter = pFullURLWithFileName.substring(tLastIndex+1);
      tAfter = URLEncoder.encode(tAfter, "UTF-8");
      tAfter = tAfter.replaceAll("\\+", "%20"); // 空白不要编码加号
      tEncodedURL = tBefore + tAfter;
      if(log.isDebugEnabled())
        log.debug("EncodedURL:'"+tEncodedURL+"' from:'"+pFullURLWithFileName+"'");
    }else
    {
      tEncodedURL = pFullURLWithFileName;
      if(log.isDebugEnabled())
        log.debug("There is no '/' in URL, we return original one:'"+pFullURLWithFileName+"'");
    }
    
    return tEncodedURL;
  }

  /**
   * 特殊字符的转化
   * pValue 要转换的字符串
   * pStatus 0： 从TIPTOP转EFW ， 1： 从EFW转TIPTOP 
   * @return
   */
  public String changeSpecialValue(String pValue, int pStatus)
  {
	// Null, an empty string, or a pStatus other than 0 or 1 returns the value unchanged. Every
	// test looks at the original pValue, while the replacements build up in tNewValue.
	String tNewValue = pValue;
	if (pValue != null && !pValue.equals(""))
	{
	  if (pStatus == 0)
	  {
		// 占位符转为对应的汉字
		if(pValue.indexOf("|chess|")!=-1)
		{
		  // Each of the seven placeholders maps to one fixed character, and the pStatus 1 branch
		  // maps that character back, so the two directions undo each other for these characters.
		  tNewValue = tNewValue.replace("|chess|","\u7881");
		}
		if(pValue.indexOf("|rust|")!=-1)
		{
		  tNewValue = tNewValue.replace("|rust|","\u92B9");
		}
		if(pValue.indexOf("|inside|")!=-1)
		{
		  tNewValue = tNewValue.replace("|inside|","\u88CF");
		}
		if(pValue.indexOf("|wall|")!=-1)
		{
		  tNewValue = tNewValue.replace("|wall|","\u58BB");
		}
		if(pValue.indexOf("|constant|")!=-1)
		{
		  tNewValue = tNewValue.replace("|constant|","\u6052");
		}
		if(pValue.indexOf("|makeup|")!=-1)
		{
		  tNewValue = tNewValue.replace("|makeup|","\u7CA7");
		}
		if(pValue.indexOf("|gracious|")!=-1)
		{
		  tNewValue = tNewValue.replace("|gracious|","\u5AFA");
		}
		// Entities are decoded with '&amp;' last, so an escaped entity decodes only one level.
		// Example: '&amp;lt;' becomes '&lt;', not '<'.
		if (pValue.indexOf("&lt;") != -1)
		{
          tNewValue = tNewValue.replace("&lt;", "<");
		}
		if (pValue.indexOf("&gt;") != -1)
		{
          tNewValue = tNewValue.replace("&gt;", ">");
		}
		if (pValue.indexOf("&#39;") != -1)
		{
          tNewValue = tNewValue.replace("&#39;", "'");
		}
		if (pValue.indexOf("&quot;") != -1)
		{
          tNewValue = tNewValue.replace("&quot;", "\"");
		}
		if (pValue.indexOf("&amp;") != -1)
		{
          tNewValue = tNewValue.replace("&amp;", "&");
		}
	  }
	  else if (pStatus == 1)
	  {
		// 汉字转为对应的占位符
		if(pValue.indexOf("\u7881")!=-1)
		{
		  tNewValue = tNewValue.replace("\u7881","|chess|");
		}
		if(pValue.indexOf("\u92B9")!=-1)
		{
		  tNewValue = tNewValue.replace("\u92B9","|rust|");
		}
		if(pValue.indexOf("\u88CF")!=-1)
		{
		  tNewValue = tNewValue.replace("\u88CF","|inside|");
		}
		if(pValue.indexOf("\u58BB")!=-1)
		{
		  tNewValue = tNewValue.replace("\u58BB","|wall|");
		}
		if(pValue.indexOf("\u6052")!=-1)
		{
		  tNewValue = tNewValue.replace("\u6052","|constant|");
		}
		if(pValue.indexOf("\u7CA7")!=-1)
		{
		  tNewValue = tNewValue.replace("\u7CA7","|makeup|");
		}
		if(pValue.indexOf("\u5AFA")!=-1)
		{
		  tNewValue = tNewValue.replace("\u5AFA","|gracious|");
		}
		// '&' is escaped first so that the entities added by later steps are not escaped again.
		// Example: 'a<b&c' becomes 'a<b&amp;c' and then 'a&lt;b&amp;c'.
		if (pValue.indexOf("&") != -1)
		{
          tNewValue = tNewValue.replace("&", "&amp;");
		}
		if (pValue.indexOf("<") != -1)
		{
          tNewValue = tNewValue.replace("<", "&lt;");
		}
		if (pValue.indexOf(">") != -1)
		{
          tNewValue = tNewValue.replace(">", "&gt;");
		}
		if (pValue.indexOf("'") != -1)
		{
          tNewValue = tNewValue.replace("'", "&#39;");
		}
		if (pValue.indexOf("\"") != -1)
		{
          tNewValue = tNewValue.replace("\"", "&quot;");
		}
	  }
	}
	return tNewValue;
  }
}
