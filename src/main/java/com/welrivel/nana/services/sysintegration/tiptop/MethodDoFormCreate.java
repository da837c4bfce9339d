/*
 * Creates records in a TIPTOP system from workflow form data by calling a configured web service
 * once for each target plant, then writes the identifiers it returns back into the process's
 * forms. iniInputForCallOut runs first: it loads the process instance named by the TargetSheetNo
 * map entry and parses the TIPTOP_PROCESS_VARIABLE XML into the shared fields. It then builds the
 * three parallel parameter lists and wraps them in a Request document. runTiptopMethod then
 * collects plant IDs and invokeWebService calls the service for each one; checkWSReturnValue
 * queues field updates in ReturnList, and updateFormInstance applies and saves them. The later
 * methods read fields that iniInputForCallOut sets, so that call has to come first on the same
 * instance.
 */
package com.welrivel.nana.services.sysintegration.tiptop;

import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.workflow_definition.BasicType;
import com.welrivel.nana.domain.workflow_definition.FormalParameter;
import com.welrivel.nana.domain.workflow_definition.IDataType;
import com.welrivel.nana.domain.workflow_definition.app.WebServicesApplication;
import com.welrivel.nana.domain.workflow_definition.enumTypes.BasicTypeType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ParameterMode;
import com.welrivel.nana.domain.workflow_engine.IRelevantData;
import com.welrivel.nana.domain.workflow_engine.IWorkflowRuntimeValue;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.StringWorkflowRuntimeValue;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.services.dmm.exception.QServiceException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.exception.WSException;
import com.welrivel.nana.services.form.FormDefinitionManagerLocal;
import com.welrivel.nana.services.sysintegration.exception.FailToCreateXmlException;
import com.welrivel.nana.services.sysintegration.tiptop.gseo.GseoXmlFactory;
import com.welrivel.nana.services.sysintegration.tiptop.util.TiptopUtil;
import com.welrivel.nana.services.sysintegration.tiptop.util.WebServiceForTiptop;
import com.welrivel.nana.services.sysintegration.xml.AbstractXmlFactory;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;
import com.welrivel.nana.util.SystemException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Keeps per-call state in instance fields: the parsed process variable, the process and form
 * instances, the parameter lists and the queued return entries. WSValueList, WSTypeList and
 * WSParaType share positions, so entry i of each describes the same web-service parameter.
 */
public class MethodDoFormCreate extends AbstractTiptopMethod {

	private static final long serialVersionUID = 1;

	/** “	模板文件”中“	流程参数”存放在RELEVANTDATA中的元素，DataSource存放的是表单数据 */
	private Element ProcessVarEle = null;

	/** 当前流程Process Instance */
	private ProcessInstance PInstance = null;

	/** “	模板文件”中“	流程参数/	默认分厂”的ID */
	private String DefaultPlantColID = null;

	/** “	流程参数/	数据表单”的ID，唯一 */
	private String DataFormID = null;

	/** “	流程参数/	分厂列表”的ID，唯一 */
	private String TargetPlantFormID = null;

	/** 从“数据表单”ID，读取的FormDef，只读取最后一个版本 */
	private FormDefinition DataFormDef = null;

	/** “数据表单”流程中的FormInstance */
	private IFormInstance DataFormInstance = null;

	/** “默认分厂”流程中的FormInstace，如果 不存在为空 */
	private IFormInstance TargetPlantFormInstance = null;

	/** TIPTOP对应方法名，如果是DoFormCreate，它对应的WebServicesApplication */
	private WebServicesApplication WSApp = null;

	/**
	 * "	模板文件"中"	流程参数/WS操作名"的值，如果没有定义，用当前方法名取默认值
	 */
	private String WSOperationName = null;

	/** 当前调用WebService需要的入参也出参 */
	private List WSValueList = null;

	/** WS Value 对应的类型 */
	private List WSTypeList = null;

	/** WS Value 对应的方向，IN,OUT */
	private List WSParaType = null;

	/** 如果没有数据要从 入参处理，则不需要 处理出参，默认给NeedToExeWS为true */
	private boolean NeedToExeWS = true;

	/** DoFormCreate WS Return */
	private List ReturnList = new ArrayList();

	/** 测试用，不进行真正的 WebService Invoke */
	private boolean TestMode = false;

	/**
	 * @see com.welrivel.nana.services.sysintegration.tiptop.AbstractTiptopMethod#getXMLFactory()
	 */
	protected AbstractXmlFactory getXMLFactory() {
		// The factory is created on first use and then reused. invokeWebService casts it to
		// GseoXmlFactory, so this method has to keep returning that type.
		if (XMLFactory == null) {
			XMLFactory = new GseoXmlFactory();
		}
		return XMLFactory;
	}

	/**
	 * @see com.welrivel.nana.services.sysintegration.tiptop.AbstractTiptopMethod#iniDirection()
	 */
	protected void iniDirection() {
		// 此类封装的是Call Out 的逻辑
		this.setIsIn(false);
	}

	/**
	 * @see com.welrivel.nana.services.sysintegration.tiptop.AbstractTiptopMethod#
	 * iniMethodTag()
	 */
	protected void iniMethodTag() {
		// Fixed to the same method name that iniInputForCallOut writes into the RequestMethod
		// element.
		this.setMethodTab("DoFormCreate");
	}

	/**
	 * @see com.welrivel.nana.services.sysintegration.tiptop.AbstractTiptopMethod#iniRequiredTags()
	 */
	protected void iniRequiredTags() {

	}

	/**
	 * @see com.welrivel.nana.services.sysintegration.tiptop.AbstractTiptopMethod#generateOutputContentText()
	 */
	protected Element generateOutputContentText()
			throws FailToCreateXmlException {
		// No output content is built here; the output document comes from the service reply parsed
		// in runTiptopMethod.
		return null;
	}

	/**
	 * @see com.welrivel.nana.services.sysintegration.tiptop.AbstractTiptopMethod#runTiptopMethod()
	 */
	protected void runTiptopMethod() throws FailToInvokeAppException {
		// Plant IDs come from the default-plant column of the data form and from the plant grid.
		// Only if both give nothing are they taken from PlantID entries in the process variable.
		// An empty list stops the run before any service call.
		List tTargetPlantList = getTargetPlantList();
		if (tTargetPlantList.size() <= 0) {
			this
					.getLog()
					.error(
							"There should be one or more target plant id for data transition, but we found nothing..");
			throw new ServiceException(
					"There should be one or more target plant id for data transition, but we found nothing..");
		}

		// 清空上一次Invoke TIPTOP的Return List
		ReturnList.clear();
		// 开始进行Invoke TIPTOP的操作
		Object tResult = invokeWebService(tTargetPlantList);
		// 检查Invoke WebService的结果
		if (tResult != null && tResult instanceof String) {
			// Only the reply for the last plant in the list reaches here, because invokeWebService
			// resets its result on each pass. Earlier replies have already been checked by
			// checkWSReturnValue.
			try {
             // Characters from 0x4E00 upward are escaped only for the console and debug output;
             // the unescaped string is what gets parsed.
             System.out.println("convert unicode :"+strToUnicode(tResult.toString()));
             getLog().debug("convert unicode :"+strToUnicode(tResult.toString()));
				setOutputDoc(TiptopUtil.getInstance().convertAsDom(
						tResult.toString()));
			} catch (SystemException e) {
				this
						.getLog()
						.error(
								"Call Web Service failed, return value is not an illegal XML document.",
								e);
				// A reply that fails to parse is rethrown as FailToInvokeAppException, the same
				// type the caller gets for a reply that is not a String.
				throw new FailToInvokeAppException(
						"Call Web Service failed, return value is not an illegal XML document.",
						e);
			}
		}else {
			// Null results land here as well, since they fail the non-null test.
			this.getLog().error("Call Web Service failed, return value is not instance of String.");
			throw new FailToInvokeAppException("Call Web Service failed, return value is not instance of String.");
		}
	}

	/**
	 * @see com.welrivel.nana.services.sysintegration.tiptop.AbstractTiptopMethod#iniRequestForCallIn()
	 */
	protected void iniRequestForCallIn() throws NotFoundException {

	}

	/**
	 * @see com.welrivel.nana.services.sysintegration.tiptop.AbstractTiptopMethod#iniInputForCallOut()
	 */
	protected Element iniInputForCallOut(Map pMap) throws NotFoundException {
		// Only a parser configuration failure while creating the empty document is caught here,
		// and it is wrapped in ServiceException.
		try {
			// 获取全局变量 ProcessVar Element，获取全局变量 ProcessInstance
			this.iniGlobalVariable(pMap);
			// 定义入参、出参列表
			this.iniEleList();
			// The requester's ID becomes EFLogonID in LogOnInfo. The same ID was already used as
			// userId when iniEleList built the SignIn parameter.
			String tRequesterID = PInstance.getRequester().getId();
			if (tRequesterID == null) {
				throw new ServiceException("Can not get Process Requester!");
			}
			// Builds Request with RequestMethod, then LogOnInfo (SenderIP, ReceiverIP, EFSiteName,
			// EFLogonID), then RequestContent holding ContentText. Both IP elements are left
			// empty.
			Document tDoc = TiptopUtil.getInstance().createEmptyDoc();
			Element tRequest = tDoc.createElement("Request");
			Element tMethod = TiptopUtil.getInstance().createTextNode(
					"DoFormCreate", "RequestMethod", tDoc);
			Element tLogOnInfo = tDoc.createElement("LogOnInfo");
			Element tRequestContent = tDoc.createElement("RequestContent");
			Element tSIPEle = TiptopUtil.getInstance().createTextNode("",
					"SenderIP", tDoc);
			Element tRIPEle = TiptopUtil.getInstance().createTextNode("",
					"ReceiverIP", tDoc);
			Element tEFSiteName = TiptopUtil.getInstance().createTextNode(
					"NaNaWeb", "EFSiteName", tDoc);
			Element tEFLogonID = TiptopUtil.getInstance().createTextNode(
					tRequesterID, "EFLogonID", tDoc);
			Element tContentText = tDoc.createElement("ContentText");
			// 下面填写入参
			for (int i = 0; i < this.WSValueList.size(); i++) {
				// Each parameter string is parsed and its root element imported into this
				// document, because a node owned by another Document cannot be appended directly.
				// Order follows WSValueList, so OUT slots show up as their placeholder element.
				Document tTempDoc = null;
				try {
            System.out.println("convert unicode :"+strToUnicode(WSValueList.get(i).toString()));
            getLog().debug("convert unicode :"+strToUnicode(WSValueList.get(i).toString()));
					tTempDoc = TiptopUtil.getInstance().convertAsDom(
							this.WSValueList.get(i).toString());
					Node tTempNode = tDoc.importNode(tTempDoc
							.getDocumentElement(), true);
					tContentText.appendChild(tTempNode);
				} catch (SystemException e) {
					// A value that does not parse is logged and left out, so ContentText can hold
					// fewer children than there are parameters.
					this.getLog().warn(e);
				}
			}
			tRequestContent.appendChild(tContentText);
			tLogOnInfo.appendChild(tSIPEle);
			tLogOnInfo.appendChild(tRIPEle);
			tLogOnInfo.appendChild(tEFSiteName);
			tLogOnInfo.appendChild(tEFLogonID);
			tRequest.appendChild(tMethod);
			tRequest.appendChild(tLogOnInfo);
			tRequest.appendChild(tRequestContent);
			// The Request element is attached as the document root before it is returned, so it
			// belongs to a complete document.
			tDoc.appendChild(tRequest);
			return tRequest;
		} catch (ParserConfigurationException e) {
			// Document builder setup errors surface as ServiceException, not as the declared
			// NotFoundException.
			throw new ServiceException(e);
		}

	}

	/**
	 * 获取全局变量（流程、表单等变量）
	 * 
	 * @param pMap
	 * @throws NotFoundException
	 */
	private void iniGlobalVariable(Map pMap) throws NotFoundException {
		/** DataSource中的 ProcessSerial NO */
		Object tProcessSNo = pMap.get("TargetSheetNo");
		/** 流程参数，模板文件中定义 */
		String tProcessVar = null;
		// 没有右表单的流程实例序列号，直接 阻塞
		if (tProcessSNo == null) {
			// Without the serial number the process instance cannot be found, so the call stops
			// with an unchecked IllegalArgumentException.
			this.getLog().debug("Process Serial Number can not be null!");
			throw new IllegalArgumentException(
					"Process Serial Number can not be null!");
		}
		// 从流程表单获取流程实例
		PInstance = ServiceLocator.getInstance()
				.getProcessInstanceDTOFactoryLocal()
				.getProcessInstanceDTOBySerialNo(tProcessSNo.toString().trim());
		// 当获取不到 PInstance 时，直接阻塞
		if (PInstance == null) {
			// The lookup used the trimmed serial number, so spaces around TargetSheetNo do not
			// prevent a match.
			this.getLog().debug(
					"Can not get Process Instance:" + tProcessSNo);
			throw new IllegalArgumentException(
					"Can not get Process Instance!");
		}
		// 获取“流程参数”（模板文件中定义）
		IRelevantData tRData = null;
		try {
			// The domain-level NotFoundException is converted to the service-level one that this
			// method declares.
			tRData = PInstance.getContext().findRelevantData(
					"TIPTOP_PROCESS_VARIABLE");
		} catch (com.welrivel.nana.domain.NotFoundException e) {
			throw new NotFoundException(e);
		}
		// 流程参数必须是String格式
		if (tRData.getValue() instanceof StringWorkflowRuntimeValue) {
			// 获取“流程参数”的值
			tProcessVar = ((StringWorkflowRuntimeValue) tRData.getValue())
					.getStringValue();
			this.getLog().debug(
					"Get RelevantData TIPTOP_PROCESS_VARIABLE:" + tProcessVar);
			// The variable must be well-formed XML. Its root element is kept in ProcessVarEle and
			// is searched later by iniEleList, getTargetPlantList and checkWSReturnValue.
			try {
				// String 转换成DOM，从DOM中获得所有需要定义的 变量
				this.ProcessVarEle = TiptopUtil.getInstance().convertAsDom(
						tProcessVar).getDocumentElement();
			} catch (SystemException e) {
				this.getLog().error(e);
				throw new IllegalArgumentException(
						"Can not convert into Document:" + tProcessVar);
			}

			// 获取“流程参数”中，“流程参数/数据表单”ID
			this.DataFormID = this.getFirstTextByTag(this.ProcessVarEle,
					"DATA_FORM_ID", 1);
			// 获取“流程参数”中，“流程参数/分厂列表”ID
			this.TargetPlantFormID = this.getFirstTextByTag(
					this.ProcessVarEle, "TARGET_PLANT_FORMID", 0);
			// 获取“流程参数”中，“流程参数/默认分厂”ID，String类型的
			this.DefaultPlantColID = this.getFirstTextByTag(
					this.ProcessVarEle, "DEFAULT_PLANT_FORM_COLUMN_ID", 0);
			// 获取“WS操作名”，String类型，用于替换模板中的 WS操作名
			this.WSOperationName = this.getFirstTextByTag(this.ProcessVarEle,
					"WS_OPNAME", 0);
			// 获取“数据表单”（流程中的 Form Instance 定义），用于获取“分厂”ID
			this.DataFormDef = this.getFormDefDTOByID(this.DataFormID);
			// 获取“数据表单”（流程中的 Form Instance），用于获取“分厂”ID
			this.DataFormInstance = this.getFormInstance(this.PInstance,
					this.DataFormID);
			// 获取“分厂列表”（流程中的 Form Instance），用于获取“分厂”ID，可以没有
			this.TargetPlantFormInstance = this.getFormInstance(
					this.PInstance, this.TargetPlantFormID);
			// 获取调用TIPTOP的WebServiceApplication
			this.WSApp = TiptopModelManager.getInstance().getWebAppDef(
					this.getMethodTag());
			// 阻塞
			if (this.DataFormInstance == null) {
				// getFormInstance returns null only for a missing or empty form ID, so reaching
				// this means DATA_FORM_ID was blank. An unknown ID has already thrown.
				throw new IllegalArgumentException(
						"Can not get FormInstance by TagName:"
								+ this.getMethodTag());
			}
			if (this.DataFormDef == null) {
				throw new IllegalArgumentException(
						"Can not get FormDefintion by TagName:"
								+ this.getMethodTag());
			}
			// A missing plant form is allowed because getTargetPlantList can still use the
			// default-plant column or PlantID entries.
			if (this.TargetPlantFormInstance == null) {
				// 这里不需要阻塞，不 给出分厂列表，有可能将数据传给默认分厂
				this
						.getLog()
						.info(
								"This process does not define TargetPlantFormInstance, it should be invoked by by TIPTOP, if not, this is an error");
			}
			// WSApp is only checked here; invokeWebService fetches the application again by the
			// same method tag.
			if (this.WSApp == null) {
				throw new IllegalArgumentException(
						"Can not get WebServicesApplication by TagName:"
								+ this.getMethodTag()
								+ " it should be define in 'TIPTOP CONFIG' of 'Administration Manager'");
			}
		} else {
			// Any value type other than StringWorkflowRuntimeValue lands here, and so does a null
			// value, because the instanceof test is false for null.
			this.getLog().error(
					"Can not get RelevantData by ID:TIPTOP_PROCESS_VARIABLE");
			throw new IllegalArgumentException(
					"Can not get RelevantData by ID:TIPTOP_PROCESS_VARIABLE");
		}
	}

	/**
	 * 根据ID，获取最后一个版本的Form Definition
	 * 
	 * @param pFormID
	 *            - 表单Java ID
	 * @return FormDefinition
	 */
	private FormDefinition getFormDefDTOByID(String pFormID)
			throws NotFoundException {
		// get the OID of the last version of the FormDefinition with this ID.
		FormDefinitionManagerLocal tFormM = ServiceLocator.getInstance()
				.getFormDefManagerLocal();
		// The ID is first resolved to the OID of its newest version, and only that definition is
		// loaded.
		String tFormDefOID = tFormM
				.fetchTheLastVersionFormDefOIDById(pFormID);
		FormDefinition tFormDef = tFormM.findFormDefinition(tFormDefOID);
		this.getLog().debug(
				"Get FormDefiniton, " + tFormDef.getId()
						+ tFormDef.getElementDefinitions().size());
		return tFormDef;
	}

	/**
	 * 初始化该方法需要的入参、出参 列表
	 */
	private void iniEleList() {
		/** 获取本次调用TIPTOP 需要的所有入参和出参 */
		NodeList tChildren = this.ProcessVarEle
				.getElementsByTagName("WS_PARA");
		// The size given is only the starting capacity: the lists start empty and are filled
		// through add(index, value).
		this.WSValueList = new ArrayList(tChildren.getLength());
		this.WSTypeList = new ArrayList(tChildren.getLength());
		this.WSParaType = new ArrayList(tChildren.getLength());
		// Visits WS_PARA elements in document order, including nested ones at any depth, because
		// getElementsByTagName searches all descendants.
		for (int i = 0; i < tChildren.getLength(); i++) {
			Element tEle = (Element) tChildren.item(i);
			/** 在$tChildren中的位置(0-n) */
			int tIndex = Integer.parseInt(tEle.getAttribute("index"));
			/** 字段所在的命名空间，例如：axm_file_file.occ01 */
			String tPrefix = tEle.getAttribute("col_prefix");
			/** 参数名，例如：SignIn、DataSet */
			String tParaName = tEle.getAttribute("name");
			/** 数据类型，参考TIPTOP模板文件中的定义 */
			String tParaDataType = tEle.getAttribute("datatype");

			/** 如果有，则对此参数，定义固定值，比如： 公司、部门等属性字段 */
			NodeList tList = tEle.getElementsByTagName("WS_P_CONS");
			Element tConst = null;
			// A constants block is passed on only when exactly one WS_P_CONS exists; zero or
			// several leave it null.
			if (tList.getLength() == 1) {
				this.getLog().debug(
						"There are Constant(s) needed to be setted in para in:"
								+ tPrefix);
				tConst = (Element) tList.item(0);
			}

			/**如果有，比如某些字段，需要替换的 */
			NodeList tReplaceList = tEle.getElementsByTagName("REPLACE_PARA");
			Element tReplace = null;
			// As with constants, a replace block is used only when exactly one REPLACE_PARA is
			// present.
			if (tReplaceList.getLength() == 1) {
				this.getLog().debug(
						"There are Replace field(s) needed to be replace in para in:"
								+ tPrefix);
				tReplace = (Element) tReplaceList.item(0);
			}

			/**如果有，必要字段 */
			NodeList tNecList = tEle.getElementsByTagName("NEC_PARA");
			Element tNec = null;
			// A necessary-field block is likewise used only when exactly one NEC_PARA is present.
			if (tNecList.getLength() == 1) {
				this.getLog().debug(
						"There are Necessary field(s) needed to be replace in para in:"
								+ tPrefix);
				tNec = (Element) tNecList.item(0);
			}

			/** 参数方向，IN、OUT、IN_OUT */
			String tParaDirectType = tEle.getAttribute("type");
			/** 实际要赋予的值 */
			Object tValue = null;
			/** 添加调用WebService方法需要的入参 */
			if (tParaDirectType.toUpperCase().equals("IN")
					|| tParaDirectType.toUpperCase().equals("IN_OUT")) {
				// Direction is compared after upper-casing, so "in" and "In_Out" also count as
				// inputs. getDataType throws for an unknown datatype before any value is built.
				tValue = this.getParaForWS(tPrefix, tParaName, this
						.getDataType(tParaDataType), tConst, tReplace, tNec);
				// One input with no value clears NeedToExeWS, and that makes invokeWebService skip
				// every plant, not just this parameter.
				if (tValue == null) {
					// 如果没有要处理的数据，则直接跳过
					this.NeedToExeWS = false;
				}
			} else {
				// Outputs get a placeholder so the slot still parses in iniInputForCallOut. It
				// also holds the list position that invokeWebService later reads the reply from.
				tValue = "<OUT/>";
			}
			// The type is resolved again for every parameter, outputs included, so an unknown
			// datatype on an OUT parameter also throws.
			Object tType = this.getDataType(tParaDataType);
			// add(index, value) inserts and shifts later entries, so each index must not exceed
			// the number already added. With indexes 0, 1, 2 in document order the lists end up in
			// that order, but a first index of 1 throws IndexOutOfBoundsException. A non-numeric
			// index fails earlier in Integer.parseInt.
			this.WSValueList.add(tIndex, tValue);
			this.WSParaType.add(tIndex, tParaDirectType);
			this.WSTypeList.add(tIndex, tType);
			this.getLog().debug(
					"Add WS Para, value:" + tValue + ", Direction:"
							+ tParaDirectType + ", Datatype"
							+ ((IDataType) tType).toString());
		}
	}

	/**
	 * 填充某个入参的值，这个是入参调用方法。
	 * 
	 * @param pPrefix
	 *            - 该参数的命名空间
	 * @param pParaName
	 *            - 参数名
	 * @param pDataType
	 *            - 该参数对应的数据类型
	 * @param pConst
	 *            - 固定字段需要值
	 * @param pReplace
	 *            - 替换字段
	 * @param pNec
	 *            - 必要字段
	 * 
	 * @return Object - 生成的XML字符串，生成失败或非基本类型时为null
	 */
	private Object getParaForWS(String pPrefix, String pParaName,
			IDataType pDataType, Element pConst, Element pReplace,
			Element pNec) {
		// The factory is shared across parameters, so its parameters are cleared first. Without
		// this, the keys from the previous SignIn or DataSet call would still be present.
		this.getXMLFactory().clearParameter();
		// Only the names SignIn and DataSet add content; any other name gets just the
		// TargetSheetNo entry.
		if (pParaName.equals("SignIn")) {
			this.getLog().debug(
					"SignIn, para:SignIn'" + this.PInstance.getRequester().getId());
			this.getXMLFactory().putParameter("SignIn", "SignIn");
			// The sign-in uses the requester ID with an empty password and organization, a fixed
			// loopback origin and a fixed system ID.
			this.getXMLFactory().putParameter("userId", this.PInstance.getRequester().getId());
			this.getXMLFactory().putParameter("password", "");
			this.getXMLFactory().putParameter("organization", "");
			this.getXMLFactory().putParameter("from", "127.0.0.1");
			this.getXMLFactory().putParameter("systemId", "DSCBPM");
		} else if (pParaName.equals("DataSet")) {
			this.getLog().debug(
					"DataSet, para:DataSet," + pPrefix + ","
							+ this.DataFormInstance.getSerialNumber() + ","
							+ this.DataFormDef.getName());
			this.getXMLFactory().putParameter("DataSet", "DataSet");
			this.getXMLFactory().putParameter("col_prefix", pPrefix);
			this.getXMLFactory().putParameter("DATA_FORM_FORM_INSTANCE",
					this.DataFormInstance);
			this.getXMLFactory().putParameter("DATA_FORM_FORM_DEFINITION",
					this.DataFormDef);
			this.getXMLFactory().putParameter("WS_P_CONS", pConst);
			this.getXMLFactory().putParameter("REPLACE_PARA", pReplace);
			this.getXMLFactory().putParameter("NEC_PARA", pNec);
		}

		// TargetSheetNo is set to the process OID, not to the serial number read from the input
		// map.
		this.getXMLFactory().putParameter("TargetSheetNo",
				this.PInstance.getOID());
		this.getLog().debug(
				"Contains SignIn:"
						+ this.getXMLFactory().containsKey("SignIn"));
		this.getLog().debug(
				"Contains DataSet:"
						+ this.getXMLFactory().containsKey("DataSet"));
		// getDataType only ever returns a BasicType, so within this class a null result comes only
		// from an XML creation failure.
		if (pDataType instanceof BasicType) {
			// 基本类型的参数以XML字符串传递
			String tResult = null;
			try {
				tResult = this.getXMLFactory().produceResultString();
			} catch (FailToCreateXmlException e) {
				this.getLog().error(e);
				// Returning null here makes iniEleList clear NeedToExeWS.
				return null;
			}
			this.getLog().debug(tResult);
			return tResult;
		} else {
			return null;
		}
	}

	/**
	 * 初始化App，后期需要，置换方法名实用
	 * 
	 * @param pWSApp
	 *            - 要初始化的 App
	 * @return WebServicesApplication- 初始化后的 App
	 */
	private WebServicesApplication iniWebServicesApplication(
			WebServicesApplication pWSApp) {
		// 先清空
		pWSApp.getFormalParameters().clear();
		// 判断是否定义了WS操作名，如果定义，用之替换模板中的 WS操作名
		if (this.WSOperationName != null && !"".equals(this.WSOperationName)) {
			// A missing or blank WS_OPNAME keeps the operation name already set on the
			// application.
			pWSApp.setOperationName(this.WSOperationName);
		}
		// 再添加之
		for (int i = 0; i < this.WSValueList.size(); i++) {
			// The formal parameters are rebuilt from the lists after the existing ones were
			// cleared, so they match the latest iniEleList result.
			FormalParameter tFpara = new FormalParameter();
			tFpara.setId("TEMP_WS_ID:" + i);
			tFpara.setDataType((IDataType) this.WSTypeList.get(i));
			// 这里决定参数 的类型，IN，OUT，IN_OUT

			if (this.WSParaType.get(i).toString().toUpperCase().equals("IN")) {
				tFpara.setMode(ParameterMode.IN);
			} else if (this.WSParaType.get(i).toString().toUpperCase().equals(
					"OUT")) {
				tFpara.setMode(ParameterMode.OUT);
			} else {
				tFpara.setMode(ParameterMode.IN_OUT);
			}
			// Formal indexes are 1-based, so list position 0 becomes index 1.
			tFpara.setIndex(i + 1);
			pWSApp.addFormalParameter(tFpara);
		}
		return pWSApp;
	}

	/**
	 * 获取某个流程中、某个 FormID的FormInstance
	 * 
	 * @param pPInstance
	 *            - 流程实例
	 * @param pFormID
	 *            - 要查找的 FormID
	 * @return IFormInstance - 流程内，该FormID 对应的值
	 */
	private IFormInstance getFormInstance(ProcessInstance pPInstance,
			String pFormID) throws NotFoundException{
		// A blank form ID means "no form" and returns null instead of failing; iniGlobalVariable
		// relies on this for the optional plant form.
		if (pFormID == null || "".equals(pFormID)) {
			return null;
		}
		IWorkflowRuntimeValue tValue = null;
		try {
			// An unknown ID makes findRelevantData throw the domain NotFoundException, which the
			// outer catch rewraps.
			tValue = pPInstance.getContext().findRelevantData(pFormID)
					.getValue();
			if (tValue instanceof IFormInstance) {
				try {
					// The instance is handed back only after its definition and data have been
					// filled in by the maintain service.
					this.getFormInsMaintainService()
							.fillDefinitionAndDataForServer(
									(IFormInstance) tValue);
				} catch (QBizLogicException e) {
					this.getLog().error(e.getMessage(), e);
					throw new ServiceException(e.getMessage(), e);
				} catch (QServiceException e) {
					this.getLog().error(e.getMessage(), e);
					throw new ServiceException(e.getMessage(), e);
				}
				return (IFormInstance) tValue;
			} else {
				this.getLog().error(
						"Can not find RelevantData from ProcessInstance, FormID:"
								+ pFormID);
				// A relevant-data item that exists but is not a form instance fails here instead
				// of returning null.
				throw new ServiceException(
						"Can not find RelevantData from ProcessInstance, FormID:"
								+ pFormID);
			}
		} catch (com.welrivel.nana.domain.NotFoundException e) {
			throw new NotFoundException(e);
		}
	}

	/**
	 * 获取数据类型，并转为 IDataType 类型
	 * 
	 * @param pDataType
	 *            - 数据类型的字符串表示
	 * @return IDataType
	 */
	private IDataType getDataType(String pDataType) {
		String tDebug = "";
		// Blank input is rejected with ServiceException, while an unrecognised name below gets
		// IllegalArgumentException.
		if (pDataType == null || "".equals(pDataType)) {
			throw new ServiceException(
					"The argument 'pDataType' can not be null neither empty...");
		}
		this.getLog().debug(
				"Determine data type for TIPTOP:" + pDataType);
		IDataType tType = null;
		// The name is trimmed and lower-cased before matching, so " DateTime " gives DATETIME and
		// "XML" maps to XMLPATTERN.
		if (pDataType.trim().toLowerCase().equals("string")) {
			tDebug = "string";
			tType = new BasicType();
			((BasicType) tType).setType(BasicTypeType.STRING);
		} else if (pDataType.trim().toLowerCase().equals("boolean")) {
			tDebug = "boolean";
			tType = new BasicType();
			((BasicType) tType).setType(BasicTypeType.BOOLEAN);
		} else if (pDataType.trim().toLowerCase().equals("datetime")) {
			tDebug = "datetime";
			tType = new BasicType();
			((BasicType) tType).setType(BasicTypeType.DATETIME);
		} else if (pDataType.trim().toLowerCase().equals("float")) {
			tDebug = "float";
			tType = new BasicType();
			((BasicType) tType).setType(BasicTypeType.FLOAT);
		} else if (pDataType.trim().toLowerCase().equals("integer")) {
			tDebug = "integer";
			tType = new BasicType();
			((BasicType) tType).setType(BasicTypeType.INTEGER);
		} else if (pDataType.trim().toLowerCase().equals("xml")) {
			tDebug = "xml";
			tType = new BasicType();
			((BasicType) tType).setType(BasicTypeType.XMLPATTERN);
		} else {
			throw new IllegalArgumentException(
					"Can not get IDataType by:" + pDataType + ".");
		}
		this.getLog().debug(
				"Success:Determine data type for TIPTOP:" + tDebug);
		return tType;
	}

	/**
	 * 获取要传送TIPTOP分厂的列表
	 * 
	 * @return List，List的元素是：工厂ID
	 */
	private List getTargetPlantList() {
		List tResultList = new ArrayList();
		String tDefaultPlantID = null;
		// The default plant is whatever value the data form holds in the
		// DEFAULT_PLANT_FORM_COLUMN_ID field. An empty value is not added.
		if (this.DefaultPlantColID != null
				&& !"".equals(this.DefaultPlantColID)) {
			// 对默认分厂的 值进行设定
			tDefaultPlantID = this.DataFormInstance
					.getValueByElementID(this.DefaultPlantColID);
			this.getLog().debug(
					"Get Default Plant:" + tDefaultPlantID);
			// 判断默认分厂是否已经添加过，如果没有添加过，并且不为空，添加之
			if (!tResultList.contains(tDefaultPlantID)
					&& !"".equals(tDefaultPlantID)) {
				tResultList.add(tDefaultPlantID);
				this.getLog().debug(
						"Add Default Plant:" + tDefaultPlantID);
			}
		}
		Object tValue = null;
		if (this.TargetPlantFormInstance != null) {
			List tValueList = this.TargetPlantFormInstance
					.getGridValueByID("s_PlantID");
			Map tMap = null;
			// Each grid row is a Map, and its PlantID is added unless it is already present, so a
			// plant appears once, at its first position. For example, default P1 with grid rows P2
			// and P1 gives [P1, P2].
			for (int i = 0; i < tValueList.size(); i++) {
				tMap = (Map) tValueList.get(i);
				tValue = tMap.get("PlantID");
				this.getLog().debug("Get Plant" + i + ":" + tValue);
				if(!tResultList.contains(tValue)){
					tResultList.add(tValue);
					this.getLog().debug("Add Plant" + i + ":" + tValue);
				}
			}
		}
		// 判断是否添加成功，如果没有添加成功，则到parameter中加载默认的Tiptop 工厂号
 
		if (tResultList.size() <= 0) {
				// Used only when neither form yielded a plant. Each PlantID value is trimmed, and
				// blank or repeated values are skipped.
				String[] tPlantIDs = TiptopUtil.getInstance().getTextNodeValueByTag(this.ProcessVarEle,"PlantID", 0);
				if(tPlantIDs != null && tPlantIDs.length > 0){
					for(int i=0;i<tPlantIDs.length;i++){
						if(tPlantIDs[i] != null && tPlantIDs[i].trim().length() > 0 && !tResultList.contains(tPlantIDs[i].trim())){
							this.getLog().debug("Add Plant by TIPTOP 'CreateForm' parameter:PlantID, Plant ID:"+tPlantIDs[i].trim());
							tResultList.add(tPlantIDs[i].trim());
						}
					}
				}
		}
		return tResultList;
	}

	/**
	 * invoke a web service, and return some value.
	 * 
	 * @param pTargetPlantList -
	 *            List 当前TIPTOP分厂表
	 * @return Object - instance of Class Element is success, but ErrorCode
	 *         contain Error Code #String.
	 */
	protected Object invokeWebService(List pTargetPlantList)
			throws FailToInvokeAppException {
		try {
			/** 值缓存 */
			Object tResult = null;
			/** 当前的TIPTOP Plant的值 */
			Object tPlantID = null;

			/** 要Invoke的WS appplication */
			WebServicesApplication tWebApp = TiptopModelManager.getInstance()
					.getWebAppDef(this.getMethodTag());
			// The application is re-read and its formal parameters rebuilt on every invocation,
			// and the WSDL is loaded by the same method tag.
			tWebApp = this.iniWebServicesApplication(tWebApp);
			/** 要调用的WSDL的文档对象 */
			Document tWsdlDom = TiptopModelManager.getInstance()
					.getWSDLDomByMethodName(this.getMethodTag());
			// Invoke web Service!
			try {
				// When NeedToExeWS is false nothing is called, no form is updated and null is
				// returned.
				if(this.NeedToExeWS){
					for (int i = 0; i < pTargetPlantList.size(); i++) {
						// 重置返回值
						tResult = null;
						// 当前的TIPTOP Plant的值 
						tPlantID = pTargetPlantList.get(i);
						// Null plant IDs are skipped without a call.
						if (tPlantID != null) {
							// Each plant works on its own copy of the parameter list. Entries that
							// applyOrg or the service replace in the copy therefore leave
							// WSValueList unchanged for the next plant.
							List tCloneList = new ArrayList();
							for (int j = 0; j < this.WSValueList.size(); j++) {
								tCloneList.add(this.WSValueList.get(j));
							}
							((GseoXmlFactory) this.getXMLFactory()).applyOrg(tPlantID.toString(), tCloneList);
							// Test mode skips the service and builds a success reply whose
							// description carries the loop index, so checkWSReturnValue and
							// updateFormInstance still run.
							if(this.TestMode){
								tResult = "<Status><Result code=\"0\" sqlcode=\"\" description=\"T000"
									+ i + "\" />" + "</Status>";
							}else{
								if (this.getLog().isInfoEnabled()) {
									for (int j = 0; j < tCloneList.size(); j++) {
										this.getLog().info(
												"The " + j
														+ "th param for webservice:"
														+ tCloneList.get(j));
									}
								}
								// The service writes its outputs back into tCloneList. The reply's
								// position is then found from the rebuilt formal parameters and
								// their types.
								WebServiceForTiptop.getInstance().invoke(tWebApp,
										this.WSTypeList, tCloneList, tWsdlDom);
								int tReturnValueIndex = this
										.getReturnValueIndex(tWebApp
												.getFormalParameters(),
												this.WSTypeList);
								tResult = tCloneList.get(tReturnValueIndex);
								this.getLog().info(
										"Get a WebService return for Tiptop:"
												+ tResult.toString());
							}
							// A failed reply throws WSException and ends the loop. Entries already
							// queued for earlier plants stay in ReturnList, but no form update
							// runs.
							this.checkWSReturnValue(tResult, tPlantID);
						}
					}
					// Tiptop DoFormCreate全部调用完毕，钩稽特定字段的值
					this.updateFormInstance();
					this.getLog().info("Invoke a WebService successful for Tiptop.");
				}else{
					this.getLog().info("No need Invoke WebService, because there is no data to process.");
				}
				// Returns the reply for the last plant in the list, or null when that entry was
				// null or nothing was invoked.
				return tResult;
			} catch (FailToInvokeAppException e) {
				this.getLog().error("Invoke a WebService failed for Tiptop.");
				throw e;
			} catch (SystemException e) {
				this.getLog().error("Document operation failed.");
				throw new ServiceException(e);
			}
		} catch (NotFoundException e) {
			// Lookup, XML and service errors all surface as ServiceException, so
			// FailToInvokeAppException is the only checked exception that leaves this method.
			throw new ServiceException(e);
		} catch (FailToCreateXmlException e) {
			throw new ServiceException(e);
		} catch (WSException e) {
			throw new ServiceException(e);
		}
	}

	/**
	 * 获取WebService的返回值，是否正常运行，如果异常抛 对用的异常
	 * 
	 * @param pValue
	 *            需要检查的返回值
	 * @param pPlantID
	 * 		当前的Plant_ID 
	 * @return boolean/Exception - 如果返回值正常，返回true，如果异常，抛对应的异常
	 */
	private boolean checkWSReturnValue(Object pValue, Object pPlantID)
			throws WSException, SystemException {
		// Only the first Result element is read. Its code must be exactly "0", so a missing code
		// attribute counts as failure.
		if (pValue != null && pValue instanceof String) {
			Document tDoc = convertReturn(pValue);
			NodeList tNodeList = tDoc.getElementsByTagName("Result");
			if (tNodeList.getLength() > 0) {
				Element tResultEle = (Element) tNodeList.item(0);
				if (tResultEle.hasAttribute("code")
						&& tResultEle.getAttribute("code").equals("0")) {
					// 码值是0，表示处理一切正常
					String tUniqueID = tResultEle.getAttribute("description") ;
					String tCol = null;
					NodeList tList = this.ProcessVarEle.getElementsByTagName("UPDATE_PARA");
					for(int i=0;i<tList.getLength();i++){
						Map tEntityMap = new HashMap();
						Element tEle = (Element)tList.item(i);
						tCol = tEle.getAttribute("col_prefix");
						tEntityMap.put("PlantID", pPlantID);
						tEntityMap.put("col_prefix",tCol);
						tEntityMap.put("description",tUniqueID);
						this.ReturnList.add(tEntityMap);
					}
					return true;
				} else {
					// The error message joins sqlcode and description with a colon; DOM returns an
					// empty string for any attribute that is absent.
					String tDis = tResultEle.getAttribute("description");
					String tSqlCode = tResultEle.getAttribute("sqlcode");
					this
							.getLog()
							.error(
									"Call TIPTOP Web Service failed, return code is not '0', error description:"
											+ tSqlCode + ":" + tDis);
					throw new WSException(
							"Call TIPTOP Web Service failed, return code is not '0', error description:"
									+ tSqlCode + ":" + tDis);
				}
			} else {
				// A reply with no Result element is treated as malformed.
				this.getLog().error(
						"DoFormCreate for Tiptop failed, return value incorrect!");
				throw new WSException(
						"DoFormCreate for Tiptop failed, return value incorrect!");
			}
		} else {
			this.getLog().error(
					"Call Web Service failed, return value is not instance of String.");
			throw new WSException(
					"Call Web Service failed, return value is not instance of String.");
		}
	}

	/**
	 * 根据WebService的返回值，更新表单实例
	 */
	private void updateFormInstance() throws NotFoundException {
		/** 判断是否需要更新Form Instance */
		boolean isNeedToUpdate = false;
		// 保证要操作的对象不为空
		if (this.DataFormInstance == null
				|| this.DataFormInstance.getOID() == null) {
			// Without a saved data form there is nothing to write to, so the queued entries are
			// left unapplied.
			this.getLog().debug("FormInstance & it's OID can not be null");
			return;
		}
		Object tPlantID = null;
		String tDesc = null;
		String tOcc06 = null;
		String tOcc02 = null;
		String tPmc30 = null;
		String tPmc03 = null;
		String tCol = null;
		// 转换List中的 Map，进行正常的 值存储
		for (Iterator it = this.ReturnList.iterator(); it.hasNext();) {
			Map tMap = (Map) it.next();
			tPlantID = tMap.get("PlantID");
			tCol = (String)tMap.get("col_prefix");
			tDesc = (String)tMap.get("description");
			try {
				// Entries whose plant equals the value in the data form's default-plant column
				// update the data form directly. All other plants are written to the s_PlantID
				// grid of the plant form, keyed by plant ID.
				String tDefaultTargetPlantID = this.DataFormInstance
						.getValueByElementID(this.DefaultPlantColID);
				this.getLog().debug(tPlantID+":"+tCol+":"+tDesc+":"+tDefaultTargetPlantID);
				if (tDefaultTargetPlantID != null
						&& tDefaultTargetPlantID.equals(tPlantID)) {
					this.DataFormInstance.configureFieldValue(tCol,tDesc);
					
					// For pmc columns, pmc30 decides where else the returned key goes, with pmc03
					// as the description. A value of 3 sets both pmc04 and pmc901, 2 sets only
					// pmc04, 1 sets only pmc901, and any other value sets neither.
					if(tCol.startsWith("pmc")){
						tPmc30 = this.DataFormInstance.getValueByElementID("pmc30");
						tPmc03 = this.DataFormInstance.getValueByElementID("pmc03");
						this.getLog().debug("tPmc03:" + tPmc03);
						this.getLog().debug("conver unicode - tPmc03:" + strToUnicode(tPmc03));
						if(tPmc30.equals("3")){ //pmc30=2 pmc04, pmc30=1 pmc901
							this.DataFormInstance.configureFieldValue("pmc04",tDesc);
							this.DataFormInstance.configureFieldValue("pmc04_desc",tPmc03);
							this.DataFormInstance.configureFieldValue("pmc901",tDesc);
							this.DataFormInstance.configureFieldValue("pmc901_desc",tPmc03);
							this.getLog().debug("pmc30 = 3, update pmc04, pmc901:"+tDesc + " ,desc:" + tPmc03);
						}else if(tPmc30.equals("2")){ //pmc30=2 pmc04, pmc30=1 pmc901
							this.DataFormInstance.configureFieldValue("pmc04",tDesc);
							this.DataFormInstance.configureFieldValue("pmc04_desc",tPmc03);
							this.getLog().debug("pmc30 = 2, update pmc04:"+tDesc  + " ,desc:" + tPmc03);
						}else if(tPmc30.equals("1")){  
							this.DataFormInstance.configureFieldValue("pmc901",tDesc);
							this.DataFormInstance.configureFieldValue("pmc901_desc",tPmc03);
							this.getLog().debug("pmc30 = 1, update pmc901:"+tDesc + " ,desc:" + tPmc03);
						}
					}else if(tCol.startsWith("occ")){
						tOcc06 = this.DataFormInstance.getValueByElementID("occ06");
						tOcc02 = this.DataFormInstance.getValueByElementID("occ02");
						// For occ columns, occ06 chooses the targets and accepts either the bare
						// digit or its labelled form, with occ02 as the description. A value of 1
						// sets occ09 and occ07, 2 sets only occ09, 3 sets only occ07, and anything
						// else sets neither.
						if(tOcc06.equals("1") || tOcc06.equals("1.買受人")){ //occ06=1: occ09, occ07; occ06=2: occ09; occ06=3: occ07
							this.DataFormInstance.configureFieldValue("occ09",tDesc);
							this.DataFormInstance.configureFieldValue("occ09_desc",tOcc02);
							this.DataFormInstance.configureFieldValue("occ07",tDesc);
							this.DataFormInstance.configureFieldValue("occ07_desc",tOcc02);
							this.getLog().debug("occ06 = 1, update occ09, occ07:"+tDesc + " ,desc:" + tOcc02);
						}else if(tOcc06.equals("2") || tOcc06.equals("2.送貨客戶")){
							this.DataFormInstance.configureFieldValue("occ09",tDesc);
							this.DataFormInstance.configureFieldValue("occ09_desc",tOcc02);
							this.getLog().debug("occ06 = 2, update occ09:"+tDesc + " ,desc:" + tOcc02);
						}else if(tOcc06.equals("3") || tOcc06.equals("3.收款客戶")){
							this.DataFormInstance.configureFieldValue("occ07",tDesc);
							this.DataFormInstance.configureFieldValue("occ07_desc",tOcc02);
							this.getLog().debug("occ06 = 3, update occ07:"+tDesc + " ,desc:" + tOcc02);
						}
					}
					
					this.getLog().info(
							"Set "
									+ tCol + " field value for FormInstance:"
									+ this.DataFormInstance.getOID()
									+ " (Plant ID:" + tDefaultTargetPlantID
									+ ")");
				} else {
					// Non-default plants are written to the s_PlantID grid of the plant form,
					// keyed by the plant ID.
					this.TargetPlantFormInstance.configureFieldValue(
							"s_PlantID", "TargetID", "PlantID",
							tPlantID.toString(), tDesc);
					this.getLog().debug(
							"Set GridFieldValue PlantId:" + tPlantID
									+ " value:" + tDesc);
				}
				// The flag is set once any entry has been applied. A failing entry is logged and
				// does not stop the entries that were applied from being saved.
				isNeedToUpdate = true;
			} catch (Exception e) {
				this.getLog().error(
						"Can not set value for Plant ID:" + tPlantID + ", column:"
								+ tCol + ", value:" + tDesc, e);
			}
		}
		
		if (isNeedToUpdate) {
			this.getLog().info("Start to update FormInstance");
			// Field values are read before the signed values are cleared, and each form is saved
			// through the two-argument updateFormInstance with its own OID.
			String tFieldValue = this.DataFormInstance.getFieldValues();
			this.DataFormInstance.setSignedFieldValues("");
			updateFormInstance(tFieldValue, this.DataFormInstance.getOID());
			// “分厂列表”表单可以没有
			if (this.TargetPlantFormInstance != null) {
				// The plant form is saved whenever it exists, even if only data-form entries were
				// applied.
				tFieldValue = this.TargetPlantFormInstance.getFieldValues();
				this.TargetPlantFormInstance.setSignedFieldValues("");
				updateFormInstance(tFieldValue, this.TargetPlantFormInstance
						.getOID());
			}
			this.getLog().info("Finish to update FormInstance");
		} else {
			this.getLog().info("No need to update FormInstance"); 
		}
	}
	
	/**
	 * Escapes each char from 19968 (0x4E00) upward as a backslash, the letter u and lowercase hex,
	 * and copies every other char unchanged. A Java char never exceeds 0xFFFF, so the upper bound
	 * never applies. For example, 'A' stays 'A' and char 0x4E00 becomes backslash, u, 4e00.
	 */
	public String strToUnicode(String str){
    String result = "";
    // Surrogate halves (0xD800 and up) also fall in the range, so a supplementary character
    // becomes two escapes.
    for (int i = 0; i < str.length(); i++) {
      int chr1 = str.charAt(i);
      if(chr1>=19968&&chr1<=171941){// 汉字，码位 0x4E00 起
         result += "\\u" + Integer.toHexString(chr1);
      }else{
    	 result += str.charAt(i);
      }
    }
    return result;
  }

	/**
	 * @see com.welrivel.nana.services.sysintegration.tiptop.AbstractTiptopMethod#iniMappinEntity()
	 */
	protected void iniMappinEntity() throws NotFoundException {

	}
}
