/*
 * Builds and reads the XML messages this program exchanges with a remote system, and fetches
 * attachment files from that system by running remote-copy commands. The request and response
 * builders each read values from a parameter map through one private lookup, create a fresh DOM
 * document, and append elements in a fixed order. They deep-copy any caller-supplied content node
 * into a ContentText element. All of them put the cached local IP from getEfgpHostIP into
 * SenderIP. Callers reach everything through the lazily created singleton, which also holds the
 * shared DocumentBuilder that createEmptyDoc reuses. The command methods start an operating-system
 * process and read its standard output, falling back to its error stream when the output is blank.
 */
package com.welrivel.nana.services.sysintegration.workflow.util;

import com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopStatus;
import com.welrivel.nana.domain.workflow_engine.WorkItemStateType;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.XmlHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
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
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * 
 * 此類別，主要是做 EFGP 間資訊交換之用。<br>
 * 
 */
public class WorkFlowUtil {
	/**
	 * Shared logger for every instance. Many messages are wrapped in isDebugEnabled checks, so
	 * their long strings are built only when debug logging is on.
	 */
	private static final NaNaLog log = NaNaLogFactory.getLog(WorkFlowUtil.class);
	/**
	 * Set once by getInstance while holding the class lock. Several builders call getInstance()
	 * internally, so even an instance made through the protected constructor sends some work to
	 * this singleton, such as createEmptyDoc in getOutputDoc and getInputDoc.
	 */
	private static WorkFlowUtil Instance = null;
	/** 时间显示固定字符串，formatter */
	public static DateFormat TimeFormat = new SimpleDateFormat("yy/MM/dd-kk:mm:ss");
	/**
	 * Platform line separator, read when the instance is created. getProcessString ends each line
	 * with it, and the exeuteCommandLine log uses it. exeCMD shadows it with a local separator
	 * chosen by its isWindows flag.
	 */
	private String newLine = System.getProperty("line.separator");
	/**
	 * Uses a four-digit year and HH hours (0-23). TimeFormat uses kk (1-24), so half past midnight
	 * is "00:30:00" here but "24:30:00" there.
	 */
	public static DateFormat DateFormatForSearch = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm:ss");	

	/**
	 * Stays null until the first createEmptyDoc call and is reused for every later document. It is
	 * read and written only inside that synchronized method, so creating it and using it both
	 * happen under the instance lock.
	 */
	private DocumentBuilder DomBuilder = null;
	
	//efgp's ip
	private String efgpHostIp = "";
	private String systemIntegratedIp = "";
	

	/**
	 * Does no work, so every field keeps its initializer. Code normally gets the shared instance
	 * from getInstance rather than calling this constructor.
	 */
	protected WorkFlowUtil() {
	}

	/**
	 * Lazy creation under the class lock. Every call takes the lock, even after the instance
	 * exists.
	 */
	public static synchronized WorkFlowUtil getInstance() {
		if (Instance == null) {
			Instance = new WorkFlowUtil();
		}
		return Instance;
	}

	/**
	 * <p>
	 * 获取当前日期<br>
	 * 
	 * @return <BR>
	 */
	public String getNowDateString() {
		Date tNow = new Date(System.currentTimeMillis());
		// A new formatter on each call means calls share no formatter state. The yy pattern gives
		// a two-digit year, and the default time zone and locale apply.
		DateFormat dateFormat = new SimpleDateFormat("yy/MM/dd");
		return dateFormat.format(tNow);
	}

	/**
	 * <p>
	 * 获取当前时间<br>
	 * 
	 * @return <BR>
	 */
	public String getNowTimeString() {
		Date tNow = new Date(System.currentTimeMillis());
		// kk counts hours from 1 to 24, so half past midnight is written as "24:30:00", not
		// "00:30:00".
		DateFormat dateFormat = new SimpleDateFormat("kk:mm:ss");
		return dateFormat.format(tNow);
	}

	/**
	 * <p>
	 * 获取当前时间，转换为 Timestamp 实例<br>
	 * </p>
	 * 
	 * @return <BR>
	 * @see Timestamp
	 */
	public Timestamp getNowTimeStamp() {
		// Millisecond precision from the Calendar clock. The Timestamp's nanos field holds only
		// those milliseconds.
		return new Timestamp(Calendar.getInstance().getTimeInMillis());
	}

	/**
	 * 
	 * 
	 * @param pStamp
	 * @return <BR>
	 * @see #TimeFormat
	 */
	public String transTimeStamp(Timestamp pStamp, DateFormat pFormat) {
		// Passes through milliseconds only, so any sub-millisecond nanos in the Timestamp are
		// lost. A null stamp makes getTime throw NullPointerException.
		Date tData = new Date(pStamp.getTime());
		return pFormat.format(tData);
	}

	/**
	 * <p>
	 * 获取 Element 实例的文本节点的值<br>
	 * 
	 * @param pEle
	 *            Element 实例
	 * @param pTag
	 *            节点名称
	 * @param CountLimit
	 *            文本节点个数限制(<code>0</code>表示无个数限制)
	 * @return Element实例内，该名称的所有Text Node的值所组成的字符串数组<BR>
	 * @throws IllegalArgumentException
	 *             当tiptop流程参数中配置的输入节点个数与该节点实际的文本节点个数不同时
	 * 
	 */
	public String[] getTextNodeValueByTag(Element pEle, String pTag,
			int CountLimit) {
		// getElementsByTagName returns all descendants with that name in document order, not only
		// direct children. A match nested several levels down is counted too.
		NodeList pList = pEle.getElementsByTagName(pTag);
		String tInfo = "";
		// A positive limit must equal the match count exactly. For example, a limit of 2 with 3
		// matches throws, and so does 2 with 0 matches. A limit of zero or below turns the check
		// off.
		if (CountLimit > 0
				&& (pList.getLength() != CountLimit))

			throw new IllegalArgumentException("Node'"
					+ pTag
					+ "' count is not equal to constraint number : (tiptop's input node count)"
					+ pList.getLength()
					+ " != (efgp's constraint number)" + CountLimit);

		String[] tTmp;
		// With no match, the result is a one-element array holding null rather than an empty
		// array, so callers can read index 0 without a bounds check. getConditionValue relies on
		// this.
		if (pList.getLength() <= 0) {
			tTmp = new String[1];
			tTmp[0] = null;
		} else {
			tTmp = new String[pList.getLength()];
			for (int i = 0; i < tTmp.length; i++) {
				// Each value comes from XmlHelper for the matched element itself, in the same
				// document order as the NodeList.
				tTmp[i] = XmlHelper.getInstance().getTextNodeValue(
						pList.item(i));
			}
		}
		return tTmp;
	}

	/**
	 * <p>
	 * 根据 pText,pTag,pDoc 生成 Element 实例<br>
	 * 
	 * @param pText
	 *            文本节点的Text值
	 * @param pTag
	 *            文本节点的节点名称
	 * @param pDoc
	 *            生成 Element 实例的 Document 实例
	 * @return Element 实例
	 * 
	 */
	public Element createTextNode(String pText, String pTag, Document pDoc) {
		// Every caller in this class passes a document it has just created, so those calls never
		// reach the null branch.
		if (pDoc != null) {
			// The new element belongs to pDoc but is not attached anywhere. The caller has to
			// append it to place it in the tree.
			Element tType = pDoc.createElement(pTag);
			Text tTypeText = pDoc.createTextNode(pText);
			tType.appendChild(tTypeText);
			return tType;
		} else
			return null;
	}

	/**
	 * 
	 * 返回一个空的 Document 实例<br>
	 * 
	 * @return <BR>
	 */
	public synchronized Document createEmptyDoc() throws ParserConfigurationException {
		// Created with the factory defaults on first use and kept for later calls. Because the
		// method is synchronized, two threads cannot both create it or use it at the same time.
		if (DomBuilder == null) {
			DomBuilder = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
		}
		// Each call returns a new, empty, independent document, even though the builder is shared.
		return DomBuilder.newDocument();
	}

	/**
	 * 根据 pType,pSenderIP,pReceiverIP,pReturnStatus,pReturnDes,pContentText 生成符合协议的 Response Document
	 * 实例<br>
	 * 
	 * 
	 * @param pType
	 *            回应类型
	 * @param pSenderIP
	 *            发送方 IP
	 * @param pReceiverIP
	 *            接收方 IP
	 * @param pReturnStatus
	 *            回传状态
	 * @param pReturnDes
	 *            回传描述
	 * @param pContentText
	 *            :发送内容文本子节点
	 * @param pDoc
	 *            不使用，会被新建的 Document 取代
	 * @return <BR>
	 * @throws ParserConfigurationException :
	 *             Unable to create builder for the default platform
	 *             configuration.
	 */
	public Document getOutputDoc(String pType, String pSenderIP, String pReceiverIP, String pReturnStatus,
			String pReturnDes, Node pContentText, Document pDoc)
			throws ParserConfigurationException {

		// The incoming pDoc argument is overwritten here, so the document the caller passed is
		// neither changed nor returned. A new document from the singleton is used instead.
		pDoc = WorkFlowUtil.getInstance().createEmptyDoc();
		Element tRoot = pDoc.createElement("Response");

		// The response type text goes into the first child of Response.
		Element tType = createTextNode(pType, "ResponseType", pDoc);

		// 向 ResponseInfo 节点添加节点
		Element tInfo = pDoc.createElement("ResponseInfo");
		Element tSenderID = createTextNode(pSenderIP, "SenderIP", pDoc);
		Element tReceiverID = createTextNode(pReceiverIP, "ReceiverIP", pDoc);

		// 向 ResponseContent 节点添加节点
		Element tContent = pDoc.createElement("ResponseContent");
		Element tReturnInfo = pDoc.createElement("ReturnInfo");

		// With no content node, an empty ContentText element is created, so ResponseContent always
		// has ReturnInfo followed by one content element.
		if (pContentText == null)
			pContentText = pDoc.createElement("ContentText");

		Element tReturnStatus = createTextNode(pReturnStatus, "ReturnStatus",
				pDoc);
		Element tReturnDes = createTextNode(pReturnDes, "ReturnDescribe", pDoc);

		// 最后合并节点
		tInfo.appendChild(tSenderID);
		tInfo.appendChild(tReceiverID);

		tReturnInfo.appendChild(tReturnStatus);
		tReturnInfo.appendChild(tReturnDes);
		tContent.appendChild(tReturnInfo);

		// importNode makes a deep copy owned by pDoc. Appending the caller's node directly would
		// fail with a wrong-document DOM error when it comes from another document, and the
		// caller's node stays unchanged.
		Node tImported = pDoc.importNode(pContentText, true);
		tContent.appendChild(tImported);

		// Final layout: Response holds ResponseType, then ResponseInfo (SenderIP, ReceiverIP),
		// then ResponseContent (ReturnInfo with ReturnStatus and ReturnDescribe, then the
		// content).
		tRoot.appendChild(tType);
		tRoot.appendChild(tInfo);
		tRoot.appendChild(tContent);
		pDoc.appendChild(tRoot);
		return pDoc;
	}


	/**
	 * Returns whatever the map holds for the key, so a map without the key usually gives null. If
	 * get itself throws, for example on a null map, no assignment happens and the initial empty
	 * string is returned. Callers cast the result, so a value of another type under a String key
	 * causes a ClassCastException in the caller.
	 */
	private Object getWorkFlowParameterValueFromMap(Map pMap, Object pKey) {
		Object tTiptopParameterValue = "";
		try {
			tTiptopParameterValue = pMap.get(pKey);
		} catch (Exception e) {
			if(tTiptopParameterValue instanceof String){
				tTiptopParameterValue = "";
				log.debug("Can't get value by key(='" + pKey + "') of the WorkFlowParameterMap! Empty value is returned.");
			}else{
				log.debug("Can't get value by key(='" + pKey + "') of the WorkFlowParameterMap! Null value is returned.");
			}
		}
		
		return tTiptopParameterValue;
	}

	
	/**
	 * Builds a Form element inside its own new document and returns it unattached. A caller has to
	 * importNode it into the target document, as generateRequestXmlCreateForm does. Every key
	 * except Status must map to a String or be absent.
	 */
	public Element generateCreateFormRequestContentTextNode(
			Map pTiptopParametersMap, Node pFormFiledValuesNode)
			throws ParserConfigurationException {
		
		String tPlantIDStr = (String)getWorkFlowParameterValueFromMap(pTiptopParametersMap, "PlantID");
		String tProgramIDStr = (String)getWorkFlowParameterValueFromMap(pTiptopParametersMap, "ProgramID");
		String tSourceFormIDStr = (String)getWorkFlowParameterValueFromMap(pTiptopParametersMap, "SourceFormID");
		String tSourceFormNumStr = (String)getWorkFlowParameterValueFromMap(pTiptopParametersMap, "SourceFormNum");
		String tFormCreatorIDStr = (String)getWorkFlowParameterValueFromMap(pTiptopParametersMap, "FormCreatorID");
		String tFormOwnerIDStr = (String)getWorkFlowParameterValueFromMap(pTiptopParametersMap, "FormOwnerID");
		String tTargetFormIDStr = (String)getWorkFlowParameterValueFromMap(pTiptopParametersMap, "TargetFormID");
		String tTargetSheetNoStr = (String)getWorkFlowParameterValueFromMap(pTiptopParametersMap, "TargetSheetNo");
		// The Status entry is cast to its status type. When it is missing it comes back as null,
		// and the Status element below then gets empty text.
		TiptopStatus tTiptopStatus = (TiptopStatus)getWorkFlowParameterValueFromMap(pTiptopParametersMap, "Status");
		
		Document tDoc = createEmptyDoc();

		Element tContentText = tDoc.createElement("ContentText");
		Element tForm = tDoc.createElement("Form");

		Element tPlantID = createTextNode(tPlantIDStr, "PlantID", tDoc);
		Element tProgramID = createTextNode(tProgramIDStr, "ProgramID", tDoc);
		Element tSourceFormID = createTextNode(tSourceFormIDStr, "SourceFormID", tDoc);
		Element tSourceFormNum = createTextNode(tSourceFormNumStr, "SourceFormNum", tDoc);
		// Date and Time are stamped when the form is built, in yy/MM/dd and kk:mm:ss, from two
		// separate clock reads.
		Element tDate = createTextNode(getNowDateString(), "Date", tDoc);
		Element tTime = createTextNode(getNowTimeString(), "Time", tDoc);
		Element tStatus = createTextNode(tTiptopStatus == null ? "" : tTiptopStatus.getStatus(), "Status", tDoc);
		Element tFormCreatorID = createTextNode(tFormCreatorIDStr, "FormCreatorID", tDoc);
		Element tFormOwnerID = createTextNode(tFormOwnerIDStr, "FormOwnerID", tDoc);
		Element tTargetFormID = createTextNode(tTargetFormIDStr, "TargetFormID", tDoc);
		Element tTargetSheetNo = createTextNode(tTargetSheetNoStr, "TargetSheetNo", tDoc);

		// Child order of Form: PlantID, ProgramID, SourceFormID, SourceFormNum, Date, Time,
		// Status, FormCreatorID, FormOwnerID, TargetFormID, TargetSheetNo, then ContentText as the
		// last child.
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

		// The ContentText that goes into Form is created here. It receives a deep copy of the
		// caller's node when one is given, and stays empty otherwise.
		tContentText = tDoc.createElement("ContentText");
		if (pFormFiledValuesNode != null) {
			Node tImported = tDoc.importNode(pFormFiledValuesNode, true);
			tContentText.appendChild(tImported);
		}
		
		
		tForm.appendChild(tContentText);
		
		// Returns the Form element itself, not a document and not ContentText.
		return tForm;
	}

	/**
	 * Builds a Response document whose ContentText wraps one caller node. The layout is the same
	 * as getOutputDoc, but the addresses and return values come from the parameter map instead of
	 * from arguments.
	 */
	public Document generateResponseXmlTemplate(String pRequestMethodName,
			Map pParametersMap, Node pContentTextChildNode)
			throws ParserConfigurationException {
		
		// The sender is always this host, taken from the cached local address.
		String tSenderIPStr = getEfgpHostIP();
		// The receiver is the map's SenderIP, so the response goes back to whoever sent the
		// request.
		String tReceiverIPStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "SenderIP");
		String tReturnStatusStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "ReturnStatus");
		// An absent or empty ReturnStatus becomes "N". A failed lookup returns "" and also ends up
		// as "N".
		if(tReturnStatusStr == null || tReturnStatusStr.equals(""))
			tReturnStatusStr = "N";
		String tReturnDescribeStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "ReturnDescribe");
		
		Document tDoc = createEmptyDoc();

		Element tRoot = tDoc.createElement("Response");
		Element tType = createTextNode(pRequestMethodName, "ResponseType",
				tDoc);

		// 向 ResponseInfo 节点添加节点
		Element tInfo = tDoc.createElement("ResponseInfo");
		Element tSenderIP = createTextNode(tSenderIPStr, "SenderIP", tDoc);
		Element tReceiverIP = createTextNode(tReceiverIPStr, "ReceiverIP", tDoc);

		// 向 ResponseContent 节点添加节点
		Element tContent = tDoc.createElement("ResponseContent");
		Element tReturnInfo = tDoc.createElement("ReturnInfo");

		// The caller's node is deep-copied into ContentText. A null node leaves ContentText empty.
		Element tContentText = tDoc.createElement("ContentText");
		if (pContentTextChildNode != null) {
			Node tImported = tDoc.importNode(pContentTextChildNode, true);
			tContentText.appendChild(tImported);
		}

		Element tReturnStatus = createTextNode(tReturnStatusStr,
				"ReturnStatus", tDoc);
		Element tReturnDes = createTextNode(tReturnDescribeStr,
				"ReturnDescribe", tDoc);

		// 最后合并节点
		tInfo.appendChild(tSenderIP);
		tInfo.appendChild(tReceiverIP);

		tReturnInfo.appendChild(tReturnStatus);
		tReturnInfo.appendChild(tReturnDes);
		tContent.appendChild(tReturnInfo);

		// tContentText already belongs to tDoc, yet importNode still makes a second deep copy, and
		// that copy is what gets appended. The original tContentText stays unattached.
		Node tImported = tDoc.importNode(tContentText, true);
		tContent.appendChild(tImported);
		
		// Root order: ResponseType, ResponseInfo, ResponseContent.
		tRoot.appendChild(tType);
		tRoot.appendChild(tInfo);
		tRoot.appendChild(tContent);

		tDoc.appendChild(tRoot);

		return tDoc;
	}
	
	/**
	 * Same layout and defaults as the single-node overload. Here, every item of the list is
	 * deep-copied into ContentText in list order, and a null list leaves ContentText empty.
	 */
	public Document generateResponseXmlTemplate(String pRequestMethodName,
			Map pParametersMap, NodeList pContentTextChildNodeList)
			throws ParserConfigurationException {
		
		String tSenderIPStr = getEfgpHostIP();
		String tReceiverIPStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "SenderIP");
		String tReturnStatusStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "ReturnStatus");
		if(tReturnStatusStr == null || tReturnStatusStr.equals(""))
			tReturnStatusStr = "N";
		String tReturnDescribeStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "ReturnDescribe");
		
		Document tDoc = createEmptyDoc();

		Element tRoot = tDoc.createElement("Response");
		Element tType = createTextNode(pRequestMethodName, "ResponseType",
				tDoc);

		// 向 ResponseInfo 节点添加节点
		Element tInfo = tDoc.createElement("ResponseInfo");
		Element tSenderIP = createTextNode(tSenderIPStr, "SenderIP", tDoc);
		Element tReceiverIP = createTextNode(tReceiverIPStr, "ReceiverIP", tDoc);

		// 向 ResponseContent 节点添加节点
		Element tContent = tDoc.createElement("ResponseContent");
		Element tReturnInfo = tDoc.createElement("ReturnInfo");

		Element tContentText = tDoc.createElement("ContentText");		
		if (pContentTextChildNodeList != null) {
			// getLength is read on each pass. Importing into another document leaves the source
			// list unchanged, so the count does not move during the loop.
			for(int i = 0; i < pContentTextChildNodeList.getLength(); i++){
				Node tImported = tDoc.importNode(pContentTextChildNodeList.item(i), true);
				tContentText.appendChild(tImported);
			}
		}

		Element tReturnStatus = createTextNode(tReturnStatusStr,
				"ReturnStatus", tDoc);
		Element tReturnDes = createTextNode(tReturnDescribeStr,
				"ReturnDescribe", tDoc);

		// 最后合并节点
		tInfo.appendChild(tSenderIP);
		tInfo.appendChild(tReceiverIP);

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
	 * Builds a Request document: RequestMethod, then LogOnInfo, then RequestContent holding
	 * Language followed by a Form with the map's form fields and the list items in ContentText.
	 * The list must not be null, because the loop below calls getLength on it.
	 */
	public Document generateRequestXmlTemplate(String pRequestMethodName,
			Map pParametersMap, NodeList pContentTextChildNodeList)
			throws ParserConfigurationException {
		
		String tSenderIPStr = getEfgpHostIP();
		String tReceiverIPStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "ReceiverIP");
		// The logon ID falls back to FormCreatorID when EFLogonID is absent or empty. For example,
		// a map with only FormCreatorID "u1" produces EFLogonID "u1".
		String tRequesterIDStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "EFLogonID");
		if(tRequesterIDStr == null || tRequesterIDStr.equals(""))
			tRequesterIDStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "FormCreatorID");

		String tPlantIDStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "PlantID");
		String tProgramIDStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "ProgramID");
		String tSourceFormIDStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "SourceFormID");
		String tSourceFormNumStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "SourceFormNum");
		String tFormCreatorIDStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "FormCreatorID");
		String tFormOwnerIDStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "FormOwnerID");
		String tTargetFormIDStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "TargetFormID");
		String tTargetSheetNoStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "TargetSheetNo");
		// A missing Status is handled below as empty text. Any other value has to be the status
		// type or the cast throws.
		TiptopStatus tTiptopStatus = (TiptopStatus)getWorkFlowParameterValueFromMap(pParametersMap, "Status");
		
		Document tDoc = createEmptyDoc();

		Element tRoot = tDoc.createElement("Request");
		Element tMethodName = createTextNode(pRequestMethodName, "RequestMethod",
				tDoc);

		// 向 LogOnInfo 节点添加节点
		Element tInfo = tDoc.createElement("LogOnInfo");
		Element tSenderIP = createTextNode(tSenderIPStr, "SenderIP", tDoc);
		Element tReceiverIP = createTextNode(tReceiverIPStr, "ReceiverIP", tDoc);
		// The site name is a fixed literal, not read from the map.
		Element tEFSiteName = createTextNode("NaNaWeb", "EFSiteName", tDoc);
		Element tEFLogonID = createTextNode(tRequesterIDStr, "EFLogonID", tDoc);
		tInfo.appendChild(tSenderIP);
		tInfo.appendChild(tReceiverIP);
		tInfo.appendChild(tEFSiteName);
		tInfo.appendChild(tEFLogonID);

		// 向 RequestContent 节点添加节点
		Element tRequestContent = tDoc.createElement("RequestContent");

		Element tForm = tDoc.createElement("Form");

		Element tPlantID = createTextNode(tPlantIDStr, "PlantID", tDoc);
		Element tProgramID = createTextNode(tProgramIDStr, "ProgramID", tDoc);
		Element tSourceFormID = createTextNode(tSourceFormIDStr, "SourceFormID", tDoc);
		Element tSourceFormNum = createTextNode(tSourceFormNumStr, "SourceFormNum", tDoc);
		Element tDate = createTextNode(getNowDateString(), "Date", tDoc);
		Element tTime = createTextNode(getNowTimeString(), "Time", tDoc);
		Element tStatus = createTextNode(tTiptopStatus == null ? "" : tTiptopStatus.getStatus(), "Status",
				tDoc);
		Element tFormCreatorID = createTextNode(tFormCreatorIDStr, "FormCreatorID", tDoc);
		Element tFormOwnerID = createTextNode(tFormOwnerIDStr, "FormOwnerID", tDoc);
		Element tTargetFormID = createTextNode(tTargetFormIDStr, "TargetFormID", tDoc);
		Element tTargetSheetNo = createTextNode(tTargetSheetNoStr, "TargetSheetNo", tDoc);

		Node pContentText = tDoc.createElement("ContentText");

		// Each item is deep-copied in order. An item whose import throws, such as a Document node,
		// which DOM does not allow to be imported, is skipped quietly and the rest are kept.
		for (int i = 0; i < pContentTextChildNodeList.getLength(); i++) {
			Node tImported = null;
			try {
				tImported = tDoc.importNode(pContentTextChildNodeList.item(i), true);
			} catch (Exception e) {
			}			
			
			if(tImported != null)
				pContentText.appendChild(tImported);
		}

		// 最后合并节点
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
		
		// Language depends only on the JVM default locale, so two servers with different default
		// locales send different values for the same call.
		Locale tLocale = Locale.getDefault();
		String tLocaleType = "ISO8859";
		// Locale.equals compares language, country and variant. zh_TW gives "Big5" and zh_CN gives
		// "GB", while zh_HK or plain zh falls through to "ISO8859".
		if(tLocale.equals(Locale.TRADITIONAL_CHINESE)){
			tLocaleType = "Big5";			
		}else if(tLocale.equals(Locale.SIMPLIFIED_CHINESE)){
			tLocaleType = "GB";			
		}

		// Language is appended before Form, so it is the first child of RequestContent.
		Element tLanguage = getInstance().createTextNode(tLocaleType, "Language", tDoc);
		tRequestContent.appendChild(tLanguage);
		
		tRequestContent.appendChild(tForm);

		// Root order: RequestMethod, LogOnInfo, RequestContent.
		tRoot.appendChild(tMethodName);
		tRoot.appendChild(tInfo);
		tRoot.appendChild(tRequestContent);

		tDoc.appendChild(tRoot);

		return tDoc;
	}		
	
	/**
	 * 根据 pRequestMethodName,pParametersMap,pContentTextChildNode 生成符合协议的 Document
	 * 实例<br>此处只处理 ContentText 的第一个子节点
	 * 
	 * 
	 * @param pRequestMethodName
	 *            请求方法名称("INSERT" or "CREATEFORM")
	 * @param pParametersMap
	 *            流程参数
	 * @param pContentTextChildNode
	 *            :第一個發送內容文本的子節點
	 * @return 
	 * @throws ParserConfigurationException :
	 *             Unable to create builder for the default platform
	 *             configuration.<BR>
	 * @see #generateCreateFormRequestContentTextNode(Map, Node)
	 */
	public Document generateRequestXmlTemplate(String pRequestMethodName,
			Map pParametersMap, Node pContentTextChildNode)
			throws ParserConfigurationException {
		
		// Single-node version of the request builder above, producing the same elements in the
		// same order. The only difference is that ContentText holds at most one copied node.
		String tSenderIPStr = getEfgpHostIP();
		String tReceiverIPStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "ReceiverIP");
		// Same EFLogonID-to-FormCreatorID fallback as the list overload.
		String tRequesterIDStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "EFLogonID");
		if(tRequesterIDStr == null || tRequesterIDStr.equals(""))
			tRequesterIDStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "FormCreatorID");

		String tPlantIDStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "PlantID");
		String tProgramIDStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "ProgramID");
		String tSourceFormIDStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "SourceFormID");
		String tSourceFormNumStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "SourceFormNum");
		String tFormCreatorIDStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "FormCreatorID");
		String tFormOwnerIDStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "FormOwnerID");
		String tTargetFormIDStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "TargetFormID");
		String tTargetSheetNoStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "TargetSheetNo");
		TiptopStatus tTiptopStatus = (TiptopStatus)getWorkFlowParameterValueFromMap(pParametersMap, "Status");
		
		Document tDoc = createEmptyDoc();

		Element tRoot = tDoc.createElement("Request");
		Element tMethodName = createTextNode(pRequestMethodName, "RequestMethod",
				tDoc);

		// 向 LogOnInfo 节点添加节点
		Element tLogOnInfo = tDoc.createElement("LogOnInfo");
		Element tSenderIP = createTextNode(tSenderIPStr, "SenderIP", tDoc);
		Element tReceiverIP = createTextNode(tReceiverIPStr, "ReceiverIP", tDoc);
		Element tEFSiteName = createTextNode("NaNaWeb", "EFSiteName", tDoc);
		Element tEFLogonID = createTextNode(tRequesterIDStr, "EFLogonID", tDoc);
		tLogOnInfo.appendChild(tSenderIP);
		tLogOnInfo.appendChild(tReceiverIP);
		tLogOnInfo.appendChild(tEFSiteName);
		tLogOnInfo.appendChild(tEFLogonID);

		// 向 RequestContent 节点添加节点
		Element tRequestContent = tDoc.createElement("RequestContent");

		Element tForm = tDoc.createElement("Form");

		Element tPlantID = createTextNode(tPlantIDStr, "PlantID", tDoc);
		Element tProgramID = createTextNode(tProgramIDStr, "ProgramID", tDoc);
		Element tSourceFormID = createTextNode(tSourceFormIDStr, "SourceFormID", tDoc);
		Element tSourceFormNum = createTextNode(tSourceFormNumStr, "SourceFormNum", tDoc);
		Element tDate = createTextNode(getNowDateString(), "Date", tDoc);
		Element tTime = createTextNode(getNowTimeString(), "Time", tDoc);
		Element tStatus = createTextNode(tTiptopStatus == null ? "" : tTiptopStatus.getStatus(), "Status", tDoc);
		Element tFormCreatorID = createTextNode(tFormCreatorIDStr, "FormCreatorID", tDoc);
		Element tFormOwnerID = createTextNode(tFormOwnerIDStr, "FormOwnerID", tDoc);
		Element tTargetFormID = createTextNode(tTargetFormIDStr, "TargetFormID", tDoc);
		Element tTargetSheetNo = createTextNode(tTargetSheetNoStr, "TargetSheetNo", tDoc);

		Node pContentText = tDoc.createElement("ContentText");

		// If importing throws, for example for a node type that cannot be imported, tImported
		// stays null and ContentText is left empty instead of the call failing.
		Node tImported = null;
		try {
			tImported = tDoc.importNode(pContentTextChildNode, true);
		} catch (Exception e) {
		}
		
		if(tImported != null)
			pContentText.appendChild(tImported);

		// 最后合并节点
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
		
		// Same locale-to-Language mapping as the other request builders. Only exact zh_TW and
		// zh_CN change it from "ISO8859".
		Locale tLocale = Locale.getDefault();
		String tLocaleType = "ISO8859";
		if(tLocale.equals(Locale.TRADITIONAL_CHINESE)){
			tLocaleType = "Big5";			
		}else if(tLocale.equals(Locale.SIMPLIFIED_CHINESE)){
			tLocaleType = "GB";			
		}

		Element tLanguage = getInstance().createTextNode(tLocaleType, "Language", tDoc);
		tRequestContent.appendChild(tLanguage);		
		
		tRequestContent.appendChild(tForm);

		tRoot.appendChild(tMethodName);
		tRoot.appendChild(tLogOnInfo);
		tRoot.appendChild(tRequestContent);
		tDoc.appendChild(tRoot);

		return tDoc;
	}
	
	/**
	 * 根据 pParametersMap,pContentTextChildNode 生成 efgp trans 流程所需的符合协议的 Document
	 * 实例(RequestMethod 固定为 "GetCounter")<br>此处只处理 ContentText 的第一个子节点
	 * 
	 * 
	 * @param pRequestMethodName
	 *            不使用
	 * @param pParametersMap
	 *            流程参数
	 * @param pContentTextChildNode
	 *            :第一個發送內容文本的子節點
	 * @return 
	 * @throws ParserConfigurationException :
	 *             Unable to create builder for the default platform
	 *             configuration.<BR>
	 */
	public Document generateEFGPRequestXmlTemplate(String pRequestMethodName,
			Map pParametersMap, Node pContentTextChildNode)
			throws ParserConfigurationException {
		
		// Builds a counter request. RequestMethod is always "GetCounter" and the site name is a
		// different fixed literal. Form carries counter, company and target fields plus one copied
		// content node.
		String tSenderIPStr = getEfgpHostIP();
		String tReceiverIPStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "ReceiverIP");
		// Falls back to FormCreatorID when EFLogonID is absent or empty.
		String tRequesterIDStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "EFLogonID");
		if(tRequesterIDStr == null || tRequesterIDStr.equals(""))
			tRequesterIDStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "FormCreatorID");

		String tCounterNameStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "CounterName");
		String tFormCreatorIDStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "FormCreatorID");
		String tTargetFormIDStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "TargetFormID");
		String tTargetSheetNoStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "TargetSheetNo");
		String tCompanyIDStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "CompanyID");
		// The key is looked up literally with the dot included, not as a nested property, so the
		// map needs an entry named exactly "Counters.Class1".
		String tCountersClass1Str = (String)getWorkFlowParameterValueFromMap(pParametersMap, "Counters.Class1");
		
		Document tDoc = createEmptyDoc();

		Element tRoot = tDoc.createElement("Request");
		Element tRequestMethod = createTextNode("GetCounter", "RequestMethod",
				tDoc);

		// 向 LogOnInfo 节点添加节点
		Element tLogOnInfo = tDoc.createElement("LogOnInfo");
		Element tSenderIP = createTextNode(tSenderIPStr, "SenderIP", tDoc);
		Element tReceiverIP = createTextNode(tReceiverIPStr, "ReceiverIP", tDoc);
		Element tEFSiteName = createTextNode("EF6XWeb", "EFSiteName", tDoc);
		Element tEFLogonID = createTextNode(tRequesterIDStr, "EFLogonID", tDoc);
		tLogOnInfo.appendChild(tSenderIP);
		tLogOnInfo.appendChild(tReceiverIP);
		tLogOnInfo.appendChild(tEFSiteName);
		tLogOnInfo.appendChild(tEFLogonID);

		// 向 RequestContent 节点添加节点
		Element tRequestContent = tDoc.createElement("RequestContent");

		Element tForm = tDoc.createElement("Form");
		
		Element tCounterName = createTextNode(tCounterNameStr, "CounterName", tDoc);
		Element tDate = createTextNode(getNowDateString(), "Date", tDoc);
		Element tTime = createTextNode(getNowTimeString(), "Time", tDoc);
		// Status is always the text "0" here and is not taken from the map.
		Element tStatus = createTextNode("0", "Status", tDoc);
		Element tFormCreatorID = createTextNode(tFormCreatorIDStr, "FormCreatorID", tDoc);
		Element tTargetFormID = createTextNode(tTargetFormIDStr, "TargetFormID", tDoc);
		Element tTargetSheetNo = createTextNode(tTargetSheetNoStr, "TargetSheetNo", tDoc);
		Element tCompanyID = createTextNode(tCompanyIDStr, "CompanyID", tDoc);
		Element tCountersClass1 = createTextNode(tCountersClass1Str, "Counters.Class1", tDoc);
		
		Node pContentText = tDoc.createElement("ContentText");
		
		// An import that throws leaves ContentText empty, and the request is still built.
		Node tImported = null;
		try {
			tImported = tDoc.importNode(pContentTextChildNode, true);
		} catch (Exception e) {
		}

		if(tImported != null)
			pContentText.appendChild(tImported);

		// 最后合并节点
		tForm.appendChild(tCounterName);
		tForm.appendChild(tDate);
		tForm.appendChild(tTime);
		tForm.appendChild(tStatus);
		tForm.appendChild(tFormCreatorID);
		tForm.appendChild(tTargetFormID);
		tForm.appendChild(tTargetSheetNo);
		tForm.appendChild(tCompanyID);
		tForm.appendChild(tCountersClass1);
		tForm.appendChild(pContentText);
		
		// Language uses the same locale check as the other request builders and is placed before
		// Form.
		Locale tLocale = Locale.getDefault();
		String tLocaleType = "ISO8859";
		if(tLocale.equals(Locale.TRADITIONAL_CHINESE)){
			tLocaleType = "Big5";			
		}else if(tLocale.equals(Locale.SIMPLIFIED_CHINESE)){
			tLocaleType = "GB";			
		}

		Element tLanguage = getInstance().createTextNode(tLocaleType, "Language", tDoc);
		tRequestContent.appendChild(tLanguage);		
		
		tRequestContent.appendChild(tForm);

		tRoot.appendChild(tRequestMethod);
		tRoot.appendChild(tLogOnInfo);
		tRoot.appendChild(tRequestContent);

		tDoc.appendChild(tRoot);

		return tDoc;
	}
	
	/**
	 * 根据 pRequestMethodName,pParametersMap,pContentTextChildNodeList 生成 efgp trans 流程所需的符合协议的 Document
	 * 实例(RequestMethod 固定为 "GetCounter")<br>
	 * 
	 * 
	 * @param pRequestMethodName
	 *            作为 CounterName 的值
	 * @param pParametersMap
	 *            流程参数
	 * @param pContentTextChildNodeList
	 *            发送内容文本的子节点的NodeList
	 * @return 
	 * @throws ParserConfigurationException :
	 *             Unable to create builder for the default platform
	 *             configuration.<BR>
	 */
	public Document generateEFGPRequestXmlTemplate(String pRequestMethodName,
			Map pParametersMap, NodeList pContentTextChildNodeList)
			throws ParserConfigurationException {
		
		// Builds the list version of the counter request. CounterName comes from the first
		// argument, while CompanyID and Counters.Class1 are always empty. Their position also
		// moves to right after CounterName, ahead of Date.
		String tSenderIPStr = getEfgpHostIP();
		String tReceiverIPStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "ReceiverIP");
		String tRequesterIDStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "EFLogonID");
		// Falls back to FormCreatorID when EFLogonID is absent or empty.
		if(tRequesterIDStr == null || tRequesterIDStr.equals(""))
			tRequesterIDStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "FormCreatorID");

		String tFormCreatorIDStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "FormCreatorID");
		String tTargetFormIDStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "TargetFormID");
		String tTargetSheetNoStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "TargetSheetNo");
				
		Document tDoc = createEmptyDoc();

		Element tRoot = tDoc.createElement("Request");
		Element tRequestMethod = createTextNode("GetCounter", "RequestMethod",
				tDoc);

		// 向 LogOnInfo 节点添加节点
		Element tLogOnInfo = tDoc.createElement("LogOnInfo");
		Element tSenderIP = createTextNode(tSenderIPStr, "SenderIP", tDoc);
		Element tReceiverIP = createTextNode(tReceiverIPStr, "ReceiverIP", tDoc);
		Element tEFSiteName = createTextNode("EF6XWeb", "EFSiteName", tDoc);
		Element tEFLogonID = createTextNode(tRequesterIDStr, "EFLogonID", tDoc);
		tLogOnInfo.appendChild(tSenderIP);
		tLogOnInfo.appendChild(tReceiverIP);
		tLogOnInfo.appendChild(tEFSiteName);
		tLogOnInfo.appendChild(tEFLogonID);

		// 向 RequestContent 节点添加节点
		Element tRequestContent = tDoc.createElement("RequestContent");

		Element tForm = tDoc.createElement("Form");
		
		// The first argument becomes the CounterName text, not the RequestMethod, which stays
		// "GetCounter".
		Element tCounterName = createTextNode(pRequestMethodName, "CounterName", tDoc);
		Element tCountersClass1 = createTextNode("", "Counters.Class1", tDoc);
		Element tCompanyID = createTextNode("", "CompanyID", tDoc);
		Element tDate = createTextNode(getNowDateString(), "Date", tDoc);
		Element tTime = createTextNode(getNowTimeString(), "Time", tDoc);
		Element tStatus = createTextNode("0", "Status", tDoc);
		Element tFormCreatorID = createTextNode(tFormCreatorIDStr, "FormCreatorID", tDoc);
		Element tTargetFormID = createTextNode(tTargetFormIDStr, "TargetFormID", tDoc);
		Element tTargetSheetNo = createTextNode(tTargetSheetNoStr, "TargetSheetNo", tDoc);
		
		Node pContentText = tDoc.createElement("ContentText");
		
		// The list must not be null, because getLength is called on it directly. Items whose
		// import throws are skipped, and the others keep their order.
		for(int i = 0; i < pContentTextChildNodeList.getLength(); i++){
			Node tImported = null;
			try {
				tImported = tDoc.importNode(pContentTextChildNodeList.item(i),
						true);
			} catch (Exception e) {
			}
			
			if(tImported != null)
				pContentText.appendChild(tImported);
			
		}

		// 最后合并节点
		tForm.appendChild(tCounterName);
		tForm.appendChild(tCountersClass1);
		tForm.appendChild(tCompanyID);		
		tForm.appendChild(tDate);
		tForm.appendChild(tTime);
		tForm.appendChild(tStatus);
		tForm.appendChild(tFormCreatorID);
		tForm.appendChild(tTargetFormID);
		tForm.appendChild(tTargetSheetNo);
		tForm.appendChild(pContentText);
		
		// The same locale check decides the Language element placed before Form.
		Locale tLocale = Locale.getDefault();
		String tLocaleType = "ISO8859";
		if(tLocale.equals(Locale.TRADITIONAL_CHINESE)){
			tLocaleType = "Big5";			
		}else if(tLocale.equals(Locale.SIMPLIFIED_CHINESE)){
			tLocaleType = "GB";			
		}

		Element tLanguage = getInstance().createTextNode(tLocaleType, "Language", tDoc);
		tRequestContent.appendChild(tLanguage);		
		
		tRequestContent.appendChild(tForm);

		tRoot.appendChild(tRequestMethod);
		tRoot.appendChild(tLogOnInfo);
		tRoot.appendChild(tRequestContent);
		tDoc.appendChild(tRoot);

		return tDoc;
	}	
	
	/**
	 * 根据 pParametersMap,pContentTextChildNode 生成 efgp trans 流程所需的 checkout/confirm 的符合协议的 Document
	 * 实例(RequestMethod 固定为 "DOTRANSMANAGER")<br>此处只处理 ContentText 的第一个子节点
	 * 
	 * 
	 * @param pParametersMap
	 *            流程参数
	 * @param pContentTextChildNode
	 *            第一個发送内容文本的子节点
	 * @return 
	 * @throws ParserConfigurationException :
	 *             Unable to create builder for the default platform
	 *             configuration.<BR>
	 */
	public Document generateEFGPRequestXmlTemplateForConfirm(Map pParametersMap, Node pContentTextChildNode)
			throws ParserConfigurationException {
		
		// Builds the confirm request, with RequestMethod always "DOTRANSMANAGER". Form holds only
		// the four confirm fields and one copied content node.
		String tSenderIPStr = getEfgpHostIP();
		String tReceiverIPStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "ReceiverIP");
		String tRequesterIDStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "EFLogonID");
		// Falls back to FormCreatorID when EFLogonID is absent or empty.
		if(tRequesterIDStr == null || tRequesterIDStr.equals(""))
			tRequesterIDStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "FormCreatorID");

		String tCompanyIDStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "CompanyID");
		// The map key is ComfirmPara, spelled exactly like the element name written below. A map
		// entry under any other spelling is not found and the element gets whatever the lookup
		// returns.
		String tComfirmParaStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "ComfirmPara");
		String tTransManagerIDStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "TransManagerID");
		String tUserIDStr = (String)getWorkFlowParameterValueFromMap(pParametersMap, "UserID");
		
		Document tDoc = createEmptyDoc();

		Element tRoot = tDoc.createElement("Request");
		Element tRequestMethod = createTextNode("DOTRANSMANAGER", "RequestMethod",
				tDoc);

		// 向 LogOnInfo 节点添加节点
		Element tLogOnInfo = tDoc.createElement("LogOnInfo");
		Element tSenderIP = createTextNode(tSenderIPStr, "SenderIP", tDoc);
		Element tReceiverIP = createTextNode(tReceiverIPStr, "ReceiverIP", tDoc);
		Element tEFSiteName = createTextNode("EF6XWeb", "EFSiteName", tDoc);
		Element tEFLogonID = createTextNode(tRequesterIDStr, "EFLogonID", tDoc);
		tLogOnInfo.appendChild(tSenderIP);
		tLogOnInfo.appendChild(tReceiverIP);
		tLogOnInfo.appendChild(tEFSiteName);
		tLogOnInfo.appendChild(tEFLogonID);

		// 向 RequestContent 节点添加节点
		Element tRequestContent = tDoc.createElement("RequestContent");

		Element tForm = tDoc.createElement("Form");
		
		Element tCompanyID = createTextNode(tCompanyIDStr, "CompanyID", tDoc);
		Element tComfirmPara = createTextNode(tComfirmParaStr, "ComfirmPara", tDoc);
		Element tTransManagerID = createTextNode(tTransManagerIDStr, "TransManagerID", tDoc);
		Element tUserID = createTextNode(tUserIDStr, "UserID", tDoc);
		
		Node pContentText = tDoc.createElement("ContentText");		
		// An import that throws leaves ContentText empty rather than failing the call.
		Node tImported = null;
		try {
			tImported = tDoc.importNode(pContentTextChildNode, true);
		} catch (Exception e) {
		}
		
		if(tImported != null)
			pContentText.appendChild(tImported);

		// 最后合并节点
		tForm.appendChild(tCompanyID);
		tForm.appendChild(tComfirmPara);
		tForm.appendChild(tTransManagerID);
		tForm.appendChild(tUserID);
		tForm.appendChild(pContentText);
		
		// RequestContent holds only Form here. Unlike the counter and form-creation builders, no
		// Language element is added.
		tRequestContent.appendChild(tForm);

		tRoot.appendChild(tRequestMethod);
		tRoot.appendChild(tLogOnInfo);
		tRoot.appendChild(tRequestContent);

		tDoc.appendChild(tRoot);

		return tDoc;
	}
	
	/**
	 * Builds a Request with the given method name and a LogOnInfo. Its RequestContent holds
	 * Language followed by a Form from generateCreateFormRequestContentTextNode, and the caller's
	 * content node ends up inside that Form's ContentText.
	 */
	public Document generateRequestXmlCreateForm(String pRequestMethodName,
			Map pParametersMap, Node pContentTextChildNode)
			throws ParserConfigurationException {
		
		String tSenderIP = getEfgpHostIP();
		String tReceiverIP = (String)getWorkFlowParameterValueFromMap(pParametersMap, "ReceiverIP");
		String tRequesterID = (String)getWorkFlowParameterValueFromMap(pParametersMap, "EFLogonID");
		// Falls back to FormCreatorID when EFLogonID is absent or empty.
		if(tRequesterID == null || tRequesterID.equals(""))
			tRequesterID = (String)getWorkFlowParameterValueFromMap(pParametersMap, "FormCreatorID");
		
		Document tDoc = getInstance().createEmptyDoc();

		Element tRoot = tDoc.createElement("Request");

		Element tMethodName = createTextNode(pRequestMethodName, "RequestMethod",
				tDoc);

		// 向 LogOnInfo 节点添加节点
		Element tInfo = tDoc.createElement("LogOnInfo");
		Element tSenderID = createTextNode(tSenderIP, "SenderIP", tDoc);
		Element tReceiverID = createTextNode(tReceiverIP, "ReceiverIP", tDoc);
		Element tEFSiteName = getInstance().createTextNode("NaNaWeb",
				"EFSiteName", tDoc);
		Element tEFLogonID = getInstance().createTextNode(tRequesterID,
				"EFLogonID", tDoc);

		// 向 RequestContent 节点添加节点
		Element tRequestContent = tDoc.createElement("RequestContent");

		// 最后合并节点
		tInfo.appendChild(tSenderID);
		tInfo.appendChild(tReceiverID);
		tInfo.appendChild(tEFSiteName);
		tInfo.appendChild(tEFLogonID);

		Node tImported = null;
		try {
			// The Form is built in its own document and then deep-copied into tDoc. Anything
			// thrown while building it, including a ClassCastException from a map value or a
			// ParserConfigurationException, is rethrown as IllegalStateException with the cause,
			// so no partial document is returned.
			tImported = tDoc.importNode(generateCreateFormRequestContentTextNode(
					pParametersMap, pContentTextChildNode), true);
		} catch (Exception e) {
			throw new IllegalStateException("Exception occurred while generating the Form node of the request document!", e);
		}
		
		// Same locale-to-Language mapping as the other request builders.
		Locale tLocale = Locale.getDefault();
		String tLocaleType = "ISO8859";
		if(tLocale.equals(Locale.TRADITIONAL_CHINESE)){
			tLocaleType = "Big5";			
		}else if(tLocale.equals(Locale.SIMPLIFIED_CHINESE)){
			tLocaleType = "GB";			
		}

		Element tLanguage = getInstance().createTextNode(tLocaleType, "Language", tDoc);
		tRequestContent.appendChild(tLanguage);
		
		// Language is appended first and Form second. tImported is non-null whenever the import
		// above succeeded.
		if(tImported != null)
			tRequestContent.appendChild(tImported);
		
		tRoot.appendChild(tMethodName);
		tRoot.appendChild(tInfo);
		tRoot.appendChild(tRequestContent);

		tDoc.appendChild(tRoot);

		return tDoc;
	}	
	
	/**
	 * 根据 pRequestMethodName,pSenderIP,pReceiverIP,pContentText,pRequesterID 生成符合协议的 Document<br>
	 * 
	 * @param pRequestMethodName
	 *            请求方法名称("INSERT" or "CREATEFORM")
	 * @param pSenderIP
	 *            发送方 IP
	 * @param pReceiverIP
	 *            接收方 IP
	 * @param pContentText
	 *            RequestContent 的内容节点
	 * @param pDoc
	 *            不使用，会被新建的 Document 取代
	 * @param pRequesterID
	 *            请求人ID
	 * @return 
	 * @throws ParserConfigurationException :
	 *             Unable to create builder for the default platform
	 *             configuration.<BR>
	 */
	public Document getInputDoc(String pRequestMethodName, String pSenderIP,
			String pReceiverIP, Node pContentText, Document pDoc,
			String pRequesterID) throws ParserConfigurationException {

		// The pDoc argument is replaced by a new document, so the caller's document is never used.
		pDoc = WorkFlowUtil.getInstance().createEmptyDoc();
		Element tRoot = pDoc.createElement("Request");

		Element tMethodName = createTextNode(pRequestMethodName, "RequestMethod",
				pDoc);

		// 向 LogOnInfo 节点添加节点
		Element tInfo = pDoc.createElement("LogOnInfo");
		Element tSenderID = createTextNode(pSenderIP, "SenderIP", pDoc);
		Element tReceiverID = createTextNode(pReceiverIP, "ReceiverIP", pDoc);
		Element tEFSiteName = WorkFlowUtil.getInstance().createTextNode("NaNaWeb",
				"EFSiteName", pDoc);
		Element tEFLogonID = WorkFlowUtil.getInstance().createTextNode(pRequesterID,
				"EFLogonID", pDoc);

		// 向 RequestContent 节点添加节点
		Element tContent = pDoc.createElement("RequestContent");

		// A given content node is copied as the only child of RequestContent itself, not wrapped
		// in ContentText, so the caller supplies the whole content element. With null, an empty
		// ContentText is used instead.
		if (pContentText == null)
			pContentText = pDoc.createElement("ContentText");

		// 最后合并节点
		tInfo.appendChild(tSenderID);
		tInfo.appendChild(tReceiverID);
		tInfo.appendChild(tEFSiteName);
		tInfo.appendChild(tEFLogonID);
		// Deep copy into the new document, which leaves the caller's node unchanged and lets it
		// come from any document.
		Node tImported = pDoc.importNode(pContentText, true);
		tContent.appendChild(tImported);

		tRoot.appendChild(tMethodName);
		tRoot.appendChild(tInfo);
		tRoot.appendChild(tContent);

		pDoc.appendChild(tRoot);

		return pDoc;
	}	
	
	/**
	 * 根据 pTagIt 检查 pDoc 是否有固定的字段<br>
	 * 
	 * @param pTagIt
	 *            tag 迭代器
	 * @param pDoc
	 *            Document/Element 实例
	 * @return String : <code>null</code> - pTagIt 迭代出的字符串都存在于 pDoc 内<br>
	 *         其他情况<br>
	 * @throws IllegalArgumentException :<br>
	 *             parameter pDoc can not be null!<br>
	 *             parameter pDoc is not an instanceof Element of Document!<br>
	 * 
	 */
	public String checkDoc(Iterator<?> pTagIt, Node pDoc) {
		// i counts the missing tags. It decides both where commas go and whether null is returned.
		int i = 0;
		if (pDoc == null)
			throw new IllegalArgumentException(
					"Parameter 'pDoc' can not be null!");
		else if (!(pDoc instanceof Element) && !(pDoc instanceof Document)) {
			throw new IllegalArgumentException(
					"Parameter 'pDoc' is not an instanceof Element of Document!");
		}
		
		// Example: tags A, B and C with B and C absent give "Input Document does not have
		// Tag(s):B,C". Each tag is the toString of an iterator element.
		String tReturnString = "Input Document does not have Tag(s):";
		if (pDoc instanceof Element) {
			while (pTagIt.hasNext()) {
				String tTag = pTagIt.next().toString();
				// Element.getElementsByTagName searches descendants only, so an element named Form
				// checked for "Form" is reported missing unless another Form is nested inside it.
				// The Document branch also searches the root element.
				if (((Element) pDoc).getElementsByTagName(tTag).getLength() <= 0) {
					if (i > 0)
						tReturnString += ",";
					tReturnString += tTag;
					i++;
				}
			}
		} else if (pDoc instanceof Document) {
			while (pTagIt.hasNext()) {
				String tTag = pTagIt.next().toString();
				if (((Document) pDoc).getElementsByTagName(tTag).getLength() <= 0) {
					if (i > 0)
						tReturnString += ",";
					tReturnString += tTag;
					i++;
				}
			}
		}
		// Null means nothing was missing, which includes an empty iterator. The iterator is used
		// up either way, so it cannot be reused after this call.
		if (i == 0)
			tReturnString = null;
		return tReturnString;
	}



	/**
	 * 将 Element 实例转换为查询条件<br>
	 * 
	 * @param pEle Element实例
	 * @return Map实例:
	 * 
	 */	
	public Map<String, Object> transSearchCondition(Element pEle) {
		// The map always gets all ten keys. A key whose attribute and child element are both
		// absent maps to null. workItemState becomes a WorkItemStateType value, and every other
		// key stays a String.
		Map<String, Object> tMap = new HashMap<String, Object>();

		// A null element, or one with neither attributes nor child nodes, is rejected with
		// IllegalArgumentException instead of producing a map of nulls.
		if (pEle != null && (pEle.hasAttributes() || pEle.hasChildNodes())) {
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
		}else{
			throw new IllegalArgumentException("The argument must not be null and must have attributes or childnodes for search condition!");
		}
		return tMap;
	}
	
	private Object getConditionValue(Element pEle, String pTagOrAttName) {
		String tTmpValue = "";
		// An attribute takes priority over a child element. For example, subject="a" on the
		// element together with a nested subject element whose text is "b" gives "a".
		if(pEle.hasAttribute(pTagOrAttName)){
			tTmpValue = pEle.getAttribute(pTagOrAttName);
		}else{
			// With no limit, this takes the text of the first descendant with that name in
			// document order. It is null when there is none, because getTextNodeValueByTag returns
			// a one-element array holding null.
			tTmpValue = getTextNodeValueByTag(pEle, pTagOrAttName, 0)[0];
		}
		
		// Only workItemState is converted, by parsing it as an integer and passing the number to
		// WorkItemStateType.valueOf. A non-numeric value throws NumberFormatException, and so does
		// a present but empty attribute, such as workItemState="".
		if(pTagOrAttName.equals("workItemState") && tTmpValue != null){
			return WorkItemStateType.valueOf(Integer.parseInt(tTmpValue));
		}else{
			return tTmpValue;
		}
	}	


	/**
	 * 获取一个不换行不缩进的Xml 字符串<br>
	 * 
	 * @param pDoc
	 *            Document 实例
	 * @return String 实例
	 * @throws SystemException :
	 *             Thrown when an io error occur.
	 */
	public String getXMLStringFromDomNoIndenting(Document pDoc)throws SystemException {
		return XmlHelper.getInstance().getXmlStringNoIndenting(pDoc);
	}	
	
	/**
	 * 获取一个换行缩进的Xml 字符串<br>
	 * 
	 * @param pDoc
	 *            Document 实例
	 * @return String 实例
	 * @throws SystemException :
	 *             Thrown when an io error occur.
	 */
	public String getXMLStringFromDom(Document pDoc)
			throws SystemException {
		return XmlHelper.getInstance().getXmlString(pDoc);
	}
	
	/**
	 * 将字符串实例转换为 Document 实例<br>
	 * 
	 * @param pStr
	 *            String 实例
	 * @return Document 实例
	 * @throws SystemException
	 *             : Exception is thrown if error occurs.
	 */
	public Document convertAsDom(String pStr) throws SystemException {
		return XmlHelper.getInstance().convertAsDOM(pStr);
	}	
	
	/**
	 * 将 String 转换为 Object 实例
	 * 
	 * @param pXML String 实例
	 * @return Object 实例 
	 * @throws SystemException : Exception is thrown if error occurs.
	 * 
	 */
	public Object getObjectFromXML(String pXML) throws SystemException{		
		return XmlHelper.getInstance().xml2Object(pXML);
	}
	
	/**
	 * 通过 rcp 将远端档案复制到 ./NaNaDocuments/pFileName <br>
	 * 
	 * @param pTargetIP :
	 *            来源 IP 位址
	 * @param pTargetFileAndPath :
	 *            来源档案路径
	 * @param pFileName :
	 *            新档案名
	 * @param pTiptopServerUserID :
	 *            来源主机的登入帐号
	 * @return File 实例
	 * @throws Exception :
	 *             Exception is thrown if error occurs.
	 */
	public File getFile(String pTargetIP, String pTargetFileAndPath,String pFileName,String pTiptopServerUserID) throws Exception {

		// The IP must be non-blank. pTargetFileAndPath must also be non-null, because it is
		// trimmed below when the rcp source is built.
		if (pTargetIP == null || pTargetIP.trim().equals("")) {
			if (log.isErrorEnabled())
				log.error("(Input parameter error) pTargetIP(='"
						+ pTargetIP + "') can't be null or empty!");
			throw new IllegalArgumentException(
					"(Input parameter error) pTargetIP(='"
							+ pTargetIP + "') can't be null or empty!");
		}

	
		// 创建目录，及引用文件
		File tDir = new File("./NaNaDocuments/");
		String tOsInfo = "";
		boolean isWindows = false;
		
		// The folder is relative to the JVM working directory and is created with any missing
		// parents. If a non-directory with that name already exists, the method throws the checked
		// IllegalAccessException.
		if(!tDir.exists()){
			tDir.mkdirs();
		}else if(!tDir.isDirectory()){
			throw new IllegalAccessException("The name 'NaNaDocuments' is not a directory! It should be one if you want to use attachment function for tiptop.");
		}
		
		// The local copy keeps pFileName inside that folder. An older file with the same name is
		// deleted first by preCheckFile, so the post-check sees only what this copy produced.
		File tFile = new File("./NaNaDocuments/" + pFileName);
		
		if (log.isDebugEnabled())
			log.debug("(Information of attachment) tiptop's ip : '"
					+ pTargetIP + "', tiptop's login user id : '" + pTiptopServerUserID + "', tiptop's attachment file path : '"
					+ pTargetFileAndPath + "', tiptop's attachment file name : ' " + pFileName + "', efgp's temp file path : "
					+ tFile.getCanonicalFile().getAbsolutePath());
		
		preCheckFile(tFile);
		
		try {
			// If reading os.name throws, tOsInfo stays empty, matches neither "win" nor "linux",
			// and the final branch is used.
			tOsInfo = System.getProperty("os.name");			
			if (log.isDebugEnabled())
				log.debug("This machine's OS is '" + tOsInfo + "'");
		} catch (Exception e) {
			if (log.isDebugEnabled())
				log.debug("Can't fetch this machine's OS info. Using 'Linux' as default OS.");
		}


		String tCommand = "";
		String[] tCommandArray = null;
		String tSource = "";
		
		// Case-insensitive substring test on the OS name. For example, "Windows Server" selects
		// the host.user:path form with the -b flag.
		if(tOsInfo.toLowerCase().contains("win")){
			isWindows = true;
			// Windows form: host "hostA", user "userB" and path "/data/f.txt" give the source
			// "hostA.userB:/data/f.txt".
			tSource = pTargetIP.trim() + "." + pTiptopServerUserID + ":" + pTargetFileAndPath.trim();
			tCommandArray = new String[] {"rcp", "-b", tSource, tFile.getPath()};
			tCommand = "rcp -b " + tSource + " " + tFile.getPath();
		}else if(tOsInfo.toLowerCase().contains("linux")){
			// Non-Windows form for the same inputs: "userB@hostA:/data/f.txt". The final branch
			// builds the identical source.
			tSource = pTiptopServerUserID + "@" + pTargetIP.trim() + ":" + pTargetFileAndPath.trim();
			tCommandArray = new String[] {"rcp", tSource, tFile.getPath()};
			tCommand = "rcp " + tSource + " " + tFile.getPath();			
		}else{			
			tSource = pTiptopServerUserID + "@" + pTargetIP.trim() + ":" + pTargetFileAndPath.trim();
			tCommandArray = new String[] {"rcp", tSource, tFile.getPath()};
			tCommand = "rcp " + tSource + " " + tFile.getPath();
		}
		
		// A source starting with '-' would be read by rcp as an option. On Windows the source
		// starts with the host, and elsewhere it starts with the user ID.
		if (tSource.startsWith("-")) {
			throw new IllegalArgumentException(
					"(Input parameter error) the rcp source '" + tSource + "' can't start with '-'!");
		}
		
		if (log.isDebugEnabled())
			log.debug("Start to execute the following rcp command(to get original attachment from tiptop) : " + tCommand);

		// The elapsed time is logged in seconds. For example, 2350 ms appears as 2.35 s.
		double tStartTime = System.currentTimeMillis();
		// Runs as an argument array with no shell. tCommand is used only for logging. The returned
		// output text is kept only for the error message in postCheckFile.
		String tMsg = (String)exeCMD(tCommandArray, tCommand, isWindows);
		if (log.isDebugEnabled()){
			log.debug("The rcp command is executed(Totol executed time = " + 
					(System.currentTimeMillis() - tStartTime)/1000.0 + " s)! Execution message : " + tMsg);
			log.debug("Start to check if the attachment file exist in EFGP or not. File path : " + tFile.getCanonicalFile().getAbsolutePath());
		}
		
		// Success is judged by the local file's state, not by the process's output or exit status.
		postCheckFile(tFile, tMsg);
		
		// delete the copied file when the JVM exits
		tFile.deleteOnExit();
		
		// The returned File has a path relative to the working directory, and it is scheduled for
		// deletion when the JVM exits.
		return tFile;

	}
	
	/**
	 * Deletes any existing file at the target path so that a stale copy cannot pass the
	 * post-check.
	 */
	private void preCheckFile(File tFile) throws Exception{
		if (tFile.exists()) {			
			if (log.isDebugEnabled())
				log.debug("There's a duplicated file! The duplicated file will be replaced by the new file.(filename is '"
							+ tFile.getName() + "')");
			tFile.delete();
		}
	}
	
	/**
	 * The file must exist, be a regular file and be readable. Otherwise this throws a
	 * RuntimeException that includes the command output and the three check results. On success it
	 * only logs.
	 */
	private void postCheckFile(File tFile, String tMsg) throws Exception{
		String tInfo = "(check if the file is exist in EFGP after executing RCP command) Does file exist? " + tFile.exists() + ", Is it a file type? " + 
					tFile.isFile() + ", Can the file be read?" + tFile.canRead();
		if(!(tFile.exists() && tFile.isFile() && tFile.canRead())){
			if (log.isDebugEnabled())
				log.debug(tInfo);
			throw new RuntimeException("(Post Check File Error) Can not get file : " + tFile.getCanonicalFile().getAbsolutePath() + ", the execution and error messages are : " + 
					(tMsg + "\n(Error Message of Post Check File) : " + tInfo));
		}else{
			tInfo += ("\nFile path : " + tFile.getCanonicalFile().getAbsolutePath());
			if (log.isDebugEnabled())
				log.debug(tInfo);			
		}			
	}
	
	public void testRcpSetting(String pTargetIP, String pUserID) throws Exception{
		// The trimmed host must not start with '-', or rsh would read it as an option. A null host
		// makes trim throw NullPointerException.
		if (pTargetIP.trim().startsWith("-")) {
			throw new IllegalArgumentException(
					"(Input parameter error) pTargetIP(='" + pTargetIP + "') can't start with '-'!");
		}
		String tCommand = "rsh " + pTargetIP.trim() + " -l " + pUserID + " -n ls";
		if (log.isDebugEnabled())
			log.debug("(test RCP command) command string is : " + tCommand);
		
		// The command output is discarded, so only a failure to start the process surfaces, as
		// IllegalStateException from exeCMD. Remote errors do not throw. The true flag only
		// changes line breaks in that discarded text.
		exeCMD(new String[] {"rsh", pTargetIP.trim(), "-l", pUserID, "-n", "ls"}, tCommand, true);										
	}

	
	/**
	 * Defaults to Windows line breaks (\r\n) when joining the output lines.
	 */
	public Object exeCMD(String pCMDLine) {
		return this.exeCMD(pCMDLine, true);
	}

	
	public Object exeCMD(String pCMDLine, boolean isWindows) {
		// Splits on whitespace with no quoting. "rcp -b src dst" gives four arguments, and a path
		// that contains spaces is split into separate arguments.
		StringTokenizer tTokenizer = new StringTokenizer(pCMDLine);
		String[] tCMDArray = new String[tTokenizer.countTokens()];
		for (int i = 0; tTokenizer.hasMoreTokens(); i++) {
			tCMDArray[i] = tTokenizer.nextToken();
		}
		return exeCMD(tCMDArray, pCMDLine, isWindows);
	}

	
	/**
	 * Starts the process, collects standard output, collects the error stream only when standard
	 * output is blank, then destroys the process and returns the collected text.
	 */
	private Object exeCMD(String[] pCMDArray, String pCMDLine, boolean isWindows) {
		if (log.isDebugEnabled())
			log.debug("The RCP command is '" + pCMDLine + "'");
		String tResult = "";
		Runtime runtime = Runtime.getRuntime();
		Process process = null;
		String line = null;
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		
		// This local variable shadows the newLine field. Here the separator depends on the
		// isWindows flag, not on the platform.
		String newLine = isWindows ? "\r\n" : "\n";
		
		try {
			// exec with an array runs the program directly, without a shell, so there is no
			// globbing or redirection. A failure to start becomes IllegalStateException carrying
			// the command line.
			process = runtime.exec(pCMDArray);
		} catch (IOException e) {
			if (log.isDebugEnabled()){
				log.debug("(Executing the RCP command) Exception occurred while executing the rcp command! ("
						+ pCMDLine + ") \nException :"+e.toString());			
			}
			e.printStackTrace();
			throw new IllegalStateException("Exception occurred while executing the rcp command! (" + pCMDLine + ")", e);
		}

		is = process.getInputStream();
		isr = new InputStreamReader(is);
		br = new BufferedReader(isr);
		try {
			// The first loop takes lines that are already buffered. The second reads until end of
			// stream, so the call waits until the process closes its output. Each line is
			// prefixed, so lines "a" and "b" with isWindows false give "\na\nb".
			while (br.ready()) {
				tResult += (newLine + br.readLine());
			}
			while ((line = br.readLine()) != null) {
				tResult += (newLine + line);
			}
			is.close();
			isr.close();
			br.close();

		} catch (IOException e) {
			if (log.isDebugEnabled()) {
				log.debug("(RCP command is executed, now getting InputStream) Exception occurred while reading InputStreamReader of the copied file! \nException :"+e.toString());
				e.printStackTrace();
			}
		}

		// The error stream is read only when standard output is blank after trimming, and its text
		// is appended. Any non-blank standard output means error text is not collected.
		if (tResult.trim().length() <= 0) {
			is = process.getErrorStream();
			isr = new InputStreamReader(is);
			br = new BufferedReader(isr);

			try {
				while (br.ready()) {
					tResult += (newLine + br.readLine());
				}
				while ((line = br.readLine()) != null) {
					tResult += (newLine + line);
				}
				if (log.isDebugEnabled())
					log.debug("Fail to Exeute rcp command(" + pCMDLine + ")! Error message is :" + tResult);
				
				is.close();
				isr.close();
				br.close();
			} catch (IOException e) {	
				if (log.isDebugEnabled()){
					log.debug("(RCP command is executed but with error message, now getting ErrorStream) Exception occurred while reading (ErrorStream)InputStreamReader of the copied file! \nException :"+e.toString());
				}
				e.printStackTrace();
			}
		}

		if (log.isDebugEnabled()){
			
		}
		// The process is destroyed only after both reads are finished.
		process.destroy();
		
		System.gc();
		
		// The result is always a String returned as Object. getFile casts it back.
		return tResult;
	}	
	
	/**
	 * Produces the same rsh check as testRcpSetting, but as one string with a trailing space, for
	 * callers that tokenize it.
	 */
	public String getRemoteShellCommandLineStr(String pTiptopIP, String pUserID){
		return "rsh " + pTiptopIP + " -l " + pUserID + " -n ls ";
	}	
	
	/**
	 * Creates the local documents folder as a side effect, even though it only returns a string.
	 * The source uses the host.user:path form, with a fixed user segment after the dot, and the -b
	 * flag.
	 */
	public String getRemoteCopyCommandLineStr(String pTiptopIP, String pSourceFile, String pNewFileName){
		File tDir = new File("./NaNaDocuments/");
		if(!tDir.exists()){
			tDir.mkdirs();
		}		
		
		return "rcp -b " + pTiptopIP + ".tiptop:" + pSourceFile + " ./NaNaDocuments/" + pNewFileName;
	}
	
	/**
	 * The result starts with "ping", one of the three prefixes that exeuteCommandLine accepts.
	 */
	public String getPingIPCommandLineStr(String pTiptopIP){
		return "ping " + pTiptopIP;
	}
	
	
	/**
	 * 執行CommandLine 指令(只支持 ping、rsh、rcp)<br>
	 *          
	 * @param pCommandLine  CommandLine 指令
	 * @param pMaxWaitingSeconds  最大等待秒數(如果message已取得，則不等待直接返回)，小於等於0時以1秒計
	 * @return List List的第一個element為INPUT_STREAM的訊息，第二個element在INPUT_STREAM為空時為ERROR_STREAM的訊息，否則同第一個element。
	 */
	public List exeuteCommandLine(String pCommandLine, int pMaxWaitingSeconds) {
		// Always returns a two-element list. The first element is the standard-output text or "No
		// message". The second is the error text when standard output was empty, otherwise the
		// standard-output text again.
		if (log.isInfoEnabled())
			log.info("Start to execute command line instruction...(command line='" + pCommandLine + "', max waiting time for return message=" + pMaxWaitingSeconds + " seconds)");
		String tReturnStr = "";
		Runtime runtime = Runtime.getRuntime();
		Process tProcessInfo = null;
		List tRtnMsgList = new ArrayList();
		// A null or empty command returns the two-element list without starting any process.
		if(pCommandLine == null || pCommandLine.equals("")){
			if (log.isDebugEnabled())
				log.debug("The input CommandLine Instruction is null or empty!");
			
			tRtnMsgList.add("No message");
			tRtnMsgList.add("The input CommandLine Instruction is null or empty!");
			return tRtnMsgList; 
		}
		
		//暂只支持ping/rsh/rcp 指令
		if((pCommandLine.toLowerCase().startsWith("ping") ||
				pCommandLine.toLowerCase().startsWith("rcp") ||
				pCommandLine.toLowerCase().startsWith("rsh"))==false){
			// Reached when the lowercased line starts with none of ping, rcp or rsh. The test
			// checks only the prefix, so "RSH host" passes too.
			if (log.isDebugEnabled())
				log.debug("This CommandLine Instruction is not supported! Ony ping, rsh, or rcp instructions are allowed.");
			
			tRtnMsgList.add("No message");
			tRtnMsgList.add("This CommandLine Instruction is not supported! \nOny ping, rsh, or rcp instructions are allowed.");
			return tRtnMsgList; 
		}
		
		try {
			// exec with a single string splits it on whitespace and runs it without a shell.
			tProcessInfo = runtime.exec(pCommandLine);
		} catch (IOException e) {
			System.out.println("Exception occurred while executing the command! ("
					+ pCommandLine + ")\n Exception :"+e.toString());
			e.printStackTrace();
		}
		
		// exec failed, and the exception was already printed, so the error list is returned
		// instead of continuing.
		if (tProcessInfo == null) {
			tRtnMsgList.add("No message");
			tRtnMsgList.add("Exception occurred while executing the command! (" + pCommandLine + ")");
			return tRtnMsgList;
		}
		
		// Standard output becomes the first element, with null or blank text turned into "No
		// message".
		tReturnStr = getProcessString(tProcessInfo, true, pMaxWaitingSeconds);
		tRtnMsgList.add((tReturnStr == null ||tReturnStr.trim().equals("") ? "No message" : tReturnStr));
		// The error stream is read only when standard output produced nothing. For example, a
		// command that writes only to stderr gives ["No message", stderr text].
		if (tReturnStr == null || tReturnStr.trim().equals("")){
			if (log.isDebugEnabled())
				log.debug("Can't get PROCESS_INPUT_STREAM message! Now try to get PROCESS_ERROR_STREAM message.");
			tReturnStr = getProcessString(tProcessInfo, false, pMaxWaitingSeconds);
		}
		tRtnMsgList.add((tReturnStr == null ||tReturnStr.trim().equals("") ? "No message" : tReturnStr));
		// The process is destroyed after reading, so output that arrives later is not collected.
		tProcessInfo.destroy();
		
		if (tReturnStr == null || tReturnStr.trim().equals("")){
			if (log.isDebugEnabled()){
				log.debug("Can't get PROCESS_INPUT_STREAM nor PROCESS_ERROR_STREAM messages! Both of them are null or empty!");
			}			
		}else{
			if (log.isDebugEnabled()){
				log.debug("Command line instruction is executed, process info message is : " + newLine + tReturnStr);
			}		
		}
		
		return tRtnMsgList;            
	}	
	
    private String getProcessString(Process pProcessInfo, boolean isProcessInputStream, int pMaxWaitingSeconds){
    	// Zero or negative waits become 1 second.
    	if(pMaxWaitingSeconds <= 0){
    		if (log.isDebugEnabled())
    			log.debug("Input parameter(MaxWaitingSeconds='" + pMaxWaitingSeconds + "') is not valid! Set to default value(='1')");
    		pMaxWaitingSeconds = 1;
    	}
    	
		String tReturnStr = "";
		InputStream tInputStream = null;
		InputStreamReader tInputStreamReader = null;
		BufferedReader tBufferedReader = null;
		
		if(isProcessInputStream){
			tInputStream = pProcessInfo.getInputStream();
		}else{
			tInputStream = pProcessInfo.getErrorStream();
		}
		tInputStreamReader = new InputStreamReader(tInputStream);
		tBufferedReader = new BufferedReader(tInputStreamReader);
		
		try {

			// wait up to pMaxWaitingSeconds seconds for the stream to become ready
			int i=0;
			// Polls readiness about once a second. A limit of 3 allows at most three 1-second
			// sleeps, and the loop stops early as soon as data is ready.
			while (tBufferedReader.ready() == false && i < pMaxWaitingSeconds) {
				try {
					Thread.sleep(1000);
					i++;
				} catch (InterruptedException e) {   
					// An interrupted wait returns null, which the caller treats as no message.
					return null;
				}
			}
			// If no data is ready after waiting, the method returns null. The wait limits only how
			// long it waits for the first data.
			if(tBufferedReader.ready() == false){
				tBufferedReader.close();
				return null;
			}
				
			String tReadLine = null;
			// Once data is ready, this reads until end of stream and can block past the wait limit
			// while the process keeps the stream open. Lines are followed by the platform
			// separator, so "a" and "b" on Linux give "a\nb\n".
			while ((tReadLine = tBufferedReader.readLine()) != null) {
				tReturnStr += (tReadLine + newLine);
			}
			
			tInputStream.close();
			tInputStreamReader.close();
			tBufferedReader.close();			
			
			return tReturnStr;
		} catch (IOException e) {
			if (log.isDebugEnabled()) {
				log.debug("Exception occurred while getting process info message! Exception : " + e);
			}			
		}
		// After an IOException, the text read so far is returned, which may be empty.
		return tReturnStr;
    }
      
	/**
	 * 获取本机的Ip 位址<br>
	 * 
	 * @return String 实例<br>
	 */

	public String getEfgpHostIP() {
		// The address is resolved once and cached in the instance field. If resolution fails, the
		// field stays empty and the next call tries again.
		if(efgpHostIp == null || efgpHostIp.equals("")){
			InetAddress tInetAddress = null;
			try {
				tInetAddress = InetAddress.getLocalHost();
				// The value is whatever address the local host name resolves to on this machine.
				efgpHostIp = tInetAddress.getHostAddress().toString();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}
		if (log.isDebugEnabled())
			log.debug("EasyFlow GP's IP = '" + efgpHostIp + "'");
		return efgpHostIp;
	}
	
	/**
	 * 遍历 pDoc 中的 所有名称为 pElementTagName 的子元素的值，存放于 java.util.List 中<br>
	 * 如果要遍历 pValuesList 中的值，则请使用 <br>
	 * <code>
	 * for(Iterator it =pValuesList.iterator();it.hasNext();){
	 *   Object Value = it.next();
	 *   ...
	 * }
	 * </code><br>
	 * 遍历获取的 Object 实例之间，如果不为 null，均可转型为 java.lang.String 型。<br>
	 * 
	 * @param pElementTagName
	 *            所要查询的所有元素的名称
	 * @param pDoc
	 *            所要查询的 Document 实例
	 * @return Collection 实例，出错时为 <code>null</code>
	 */
	public Collection getTextNodeValues(String pElementTagName, Document pDoc) {
		// Values come back in document order, with an empty list when nothing matches. Any
		// exception, such as a null document, returns null instead.
		try {
			List tValuesList = new ArrayList();
			NodeList tNodeList = pDoc.getElementsByTagName(pElementTagName);
			for (int i = 0; i < tNodeList.getLength(); i++) {
				tValuesList.add(XmlHelper.getInstance().getTextNodeValue(
						tNodeList.item(i)));
			}
			return tValuesList;
		} catch (Exception e) {
			if (log.isDebugEnabled())
				log.debug("Exception occurred while getting text node value of '"
								+ pElementTagName + "'! Return null value.");
			return null;
		}
	}

	/**
	 * 获取 pDoc 中第一个名称为 pElementTagName 的元素的文本值<br>
	 * 
	 * @param pElementTagName
	 *            所要查询的元素的名称
	 * @param pDoc
	 *            所要查询的 Document 实例
	 * @return String 实例，出错时为 <code>null</code>
	 */
	public String getFirstTextNodeValue(String pElementTagName, Document pDoc) {
		// When nothing matches, item(0) is null. The result is then whatever XmlHelper returns for
		// a null node, or null if that throws.
		try {
			NodeList tNodeList = pDoc.getElementsByTagName(pElementTagName);
			return XmlHelper.getInstance().getTextNodeValue(
						tNodeList.item(0));
		} catch (Exception e) {
			if (log.isDebugEnabled())
				log.debug("Exception occurred while getting text node value of '"
								+ pElementTagName + "'! Return null value.");
			return null;
		}
	}
}
