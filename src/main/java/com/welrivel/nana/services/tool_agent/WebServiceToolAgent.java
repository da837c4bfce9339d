/*
 * Runs a web-service application: it takes the IN and IN_OUT formal parameters of a
 * WebServicesApplication, turns their data types into XML Schema QNames and picks their values
 * from the caller's list. It then parses the WSDL with Axis, finds the first service's SOAP port,
 * and picks the operation whose name and parameter types match. It calls that operation through an
 * Axis Call. It writes the single OUT or IN_OUT result back into the caller's value list. Proxy
 * credentials come from the system properties http.proxyUser and http.proxyPassword and are used
 * both when parsing the WSDL and when invoking.
 */
package com.welrivel.nana.services.tool_agent;

import com.welrivel.nana.domain.workflow_definition.ApplicationDefinition;
import com.welrivel.nana.domain.workflow_definition.BasicType;
import com.welrivel.nana.domain.workflow_definition.CompositeType;
import com.welrivel.nana.domain.workflow_definition.FormalParameter;
import com.welrivel.nana.domain.workflow_definition.IDataType;
import com.welrivel.nana.domain.workflow_definition.SchemaType;
import com.welrivel.nana.domain.workflow_definition.app.WebServicesApplication;
import com.welrivel.nana.domain.workflow_definition.enumTypes.BasicTypeType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ParameterMode;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Operation;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;
import javax.xml.rpc.encoding.Deserializer;
import javax.xml.rpc.encoding.DeserializerFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.axis.client.Call;
import org.apache.axis.encoding.ser.ElementDeserializerFactory;
import org.apache.axis.encoding.ser.ElementSerializerFactory;
import org.apache.axis.encoding.ser.SimpleDeserializer;
import org.apache.axis.message.MessageElement;
import org.apache.axis.wsdl.gen.Parser;
import org.apache.axis.wsdl.symbolTable.BaseType;
import org.apache.axis.wsdl.symbolTable.BindingEntry;
import org.apache.axis.wsdl.symbolTable.DefinedType;
import org.apache.axis.wsdl.symbolTable.Parameter;
import org.apache.axis.wsdl.symbolTable.Parameters;
import org.apache.axis.wsdl.symbolTable.ServiceEntry;
import org.apache.axis.wsdl.symbolTable.SymTabEntry;
import org.apache.axis.wsdl.symbolTable.SymbolTable;
import org.apache.axis.wsdl.symbolTable.TypeEntry;
import org.apache.axis.wsdl.toJava.Utils;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 该类提供了一些工具方法来执行Web Services。
 * 
 */
public class WebServiceToolAgent extends AbstractToolAgent {
	/**
	 * Shared instance created lazily by getInstance; the public constructor still lets callers
	 * create further instances.
	 */
	public static WebServiceToolAgent toolAgent = null;

	/**
	 * Logger shared by all instances, used mostly for debug traces of operation matching and of
	 * parameter values.
	 */
	private static NaNaLog log = NaNaLogFactory
			.getLog(WebServiceToolAgent.class);

	public WebServiceToolAgent() {
	}

	/**
	 * Synchronized so that two threads calling at once cannot each create an instance and
	 * overwrite the other.
	 */
	public static synchronized WebServiceToolAgent getInstance() {
		if (toolAgent == null) {
			toolAgent = new WebServiceToolAgent();
		}
		return toolAgent;
	}

	/**
	 * 执行一个Web Services。
	 * 
	 * @param pAppDefinition
	 * @param pParamsTypeList
	 * @param pParamsValueList
	 * @throws FailToInvokeAppException
	 */
	public void invoke(ApplicationDefinition pAppDefinition,
			List pParamsTypeList, List pParamsValueList) throws FailToInvokeAppException {
		// Both checks run before any parsing, so a wrong argument fails fast with
		// IllegalArgumentException instead of FailToInvokeAppException.
		if(pAppDefinition == null) {
			throw new IllegalArgumentException("The argument 'pAppDefinition' cannot be null.");
		}
		
		if(!(pAppDefinition instanceof WebServicesApplication)) {
			throw new IllegalArgumentException("The argument 'pAppDefinition' must be WebServicesApplication.");
		}
		
		/// 创建必要的数据结构。创建用于查看参数类型的参数列表和实参的结构。	
		WebServicesApplication tWSApp = (WebServicesApplication)pAppDefinition;
		// Each formal parameter carries a 1-based index into pParamsTypeList and pParamsValueList;
		// every later lookup subtracts one from it.
		Collection tCollFormalParameters = tWSApp.getFormalParameters();
		
		/// 查找所有需要传入的参数（类型为IN)，并将他们按序放入Map中TreeMap，其中Integer对象表示参数的索引		
		Map tInputParamTreeMap = this.getInvokeParameterTypes(
				tCollFormalParameters);
		
		// Both arrays are sized to the number of IN/IN_OUT parameters, not the full parameter
		// count, so position k holds the k-th input in ascending index order.
		Object[] tInputParamTypes = new Object[tInputParamTreeMap.size()];
		Object[] tInputParamValues = new Object[tInputParamTreeMap.size()];
		
		/// 解析WSDL文件，获得WSDL文件中定义的所有类型。
		Parser tWsdlParser = this.makeWsdlParser(tWSApp.getWsdlURL());		
		// TreeMap keys come out in ascending index order. Example: formal parameters 1 IN, 2 OUT,
		// 3 IN give keys 1 and 3, so slot 0 gets the value from list position 0 and slot 1 gets
		// the value from position 2.
		Iterator tIterInputParamKeys = tInputParamTreeMap.keySet().iterator();
		int tIndex = 0;
		while(tIterInputParamKeys.hasNext()) {
			Integer tIndexValue = (Integer)tIterInputParamKeys.next();
			IDataType tIDataType = (IDataType)tInputParamTreeMap.get(tIndexValue);
			tInputParamTypes[tIndex] = this.getQNameForType(tIDataType, tWsdlParser);
			// The value list is read at index-1, so it must hold at least as many entries as the
			// highest input index.
			tInputParamValues[tIndex] = pParamsValueList.get(tIndexValue.intValue() - 1);
			tIndex ++;
		}
		
		// Computed before the call so that a definition with more than one OUT/IN_OUT parameter
		// fails before any network request is made.
		Map tReturnParamMap = this.getReturnValueType(tCollFormalParameters, pParamsTypeList);
		/// 调用Web Services
		Object tRtnValue = this.invokeWebService(tWSApp.getWsdlURL(), tWSApp
				.getOperationName(),
				tInputParamTypes, tInputParamValues);		
		
		/// 获取运行结果
		if(tReturnParamMap.size() == 0) {
			// 不需要数据返回
		}
		else {			
			// A missing result becomes the string "null". A BasicType slot then stores that
			// string, and a CompositeType slot rejects it because it is not an Element.
			if(tRtnValue == null) {
				tRtnValue = "null";
				log.warn("Invoke Web Services complete. " +
				"But return value is null.");
			}
			
			log.debug("********* Return Value:"+tRtnValue);				
					
			// getReturnValueType allows at most one entry, so the first key and the first value
			// belong to the same parameter.
			Integer tIndexValue = (Integer)tReturnParamMap.keySet().toArray()[0];					
			IDataType tRtnValueType = (IDataType)tReturnParamMap.values().toArray()[0];									
			
			// With a basic return type, an Element result is flattened to indented XML text of its
			// whole owner document; any other result is stored as returned.
			if(tRtnValueType instanceof BasicType) {				
				if(tRtnValue instanceof Element) {
					Document tDoc = ((Element)tRtnValue).getOwnerDocument();
					tRtnValue = getAsXML(tDoc);
				}
				// Writes into the caller's own list, replacing the value at the return parameter's
				// 1-based position.
				pParamsValueList.set(tIndexValue.intValue() - 1, tRtnValue);
			}
			else if(tRtnValueType instanceof CompositeType) {
				// A composite result must be a DOM Element; invokeWebService registers an Element
				// mapping for non-base return types so that Axis returns one.
				if(!(tRtnValue instanceof Element)) {
					throw new FailToInvokeAppException("The type of the return value should be Element, but is " +
							"inconsistant with the formalParameter. FormalParameter index = "+tIndexValue);
				}
				else {
					Element tCompositeElement = (Element)tRtnValue;
					// The element is first renamed after its xsi:type, because Axis names it after
					// the wrapper, such as "return", before CompositeType.valueOf builds the
					// value.
					tCompositeElement = correctElement(tCompositeElement);
					CompositeType tCompositeType = CompositeType.valueOf(tCompositeElement);					
					pParamsValueList.set(tIndexValue.intValue() - 1, tCompositeType);
					
				}
			}
			else {
				// IDataType kinds other than BasicType and CompositeType, including an unresolved
				// SchemaType, end here.
				throw new IllegalArgumentException("Unsupport type of the return value. the type is "+tRtnValueType);
			}
		}
		
	}
	
	/**
	 * Collects the OUT and IN_OUT parameters keyed by their 1-based index. An empty map means the
	 * call has no result to store; more than one entry is rejected.
	 */
	public Map getReturnValueType(Collection pFormalParameters, List pRelevantTypesList) {
		HashMap tRtnMap = new HashMap();
		if (pFormalParameters != null && pFormalParameters.size() > 0) {
			Iterator tIterFormalParameters = pFormalParameters.iterator();
			while (tIterFormalParameters.hasNext()) {
				FormalParameter tFormalParameter = (FormalParameter) tIterFormalParameters
						.next();
				ParameterMode tParameterMode = tFormalParameter.getMode();

				// IN_OUT parameters are counted here and also in getInvokeParameterTypes, so one
				// such parameter is both sent and overwritten with the result.
				if (tParameterMode.equals(ParameterMode.OUT) ||
					tParameterMode.equals(ParameterMode.IN_OUT)
				) {
					IDataType tDataType = tFormalParameter.getDataType();
					int tParamIndex = tFormalParameter.getIndex();
					
					// A SchemaType says only that the type comes from a schema, so the concrete
					// type is read from the relevant-types list at the same position. Example:
					// index 3 reads pRelevantTypesList.get(2).
					if(tDataType instanceof SchemaType) {
						tDataType = (IDataType)pRelevantTypesList.get(tParamIndex - 1);
					}
					
					
					tRtnMap.put(new Integer(tParamIndex), tDataType);
				}
			}
		}
		
		// The check comes after the whole loop, so the error is raised once all parameters have
		// been seen.
		if(tRtnMap.size() > 1) {
			log.error("'pFormalParameters' contain more than one return value.");
			throw new IllegalArgumentException("'pFormalParameters' contain more than one return value.");
		}
		
		return tRtnMap;
	}

	/**
	 * 创建QName对象。
	 * <Li>SchemaType:QName.getElementQName()
	 * @param pDataType
	 * @param pWsdlParser
	 * @return
	 */
	private QName getQNameForType(IDataType pDataType,
			Parser pWsdlParser) {
		// Returns a QName in the XML Schema namespace for basic types, or the QName carried by a
		// SchemaType. invokeWebService later keeps only the local part and swaps in the WSDL's
		// namespace.
		QName tRtnValue = null;
		
		if(pDataType instanceof BasicType) {
			BasicType tBasicType = (BasicType)pDataType;
			BasicTypeType tBasicTypeType = tBasicType.getType();
			if(BasicTypeType.STRING.equals(tBasicTypeType) ||
					BasicTypeType.BOOLEAN.equals(tBasicTypeType) ||
					BasicTypeType.DATETIME.equals(tBasicTypeType) ||
					BasicTypeType.FLOAT.equals(tBasicTypeType)
					) {
				// The local part is the lowercased toString() of the basic type, except DATETIME,
				// which becomes "dateTime". INTEGER is mapped separately to "int".
				tRtnValue = new QName("http://www.w3.org/2001/XMLSchema", 
						BasicTypeType.DATETIME.equals(tBasicTypeType) ? "dateTime" : tBasicTypeType.toString().toLowerCase());
			}
			else if(BasicTypeType.INTEGER.equals(tBasicTypeType)) {
				// INTEGER is sent as xsd:int, a 32-bit type, not as the unbounded xsd:integer.
				tRtnValue = new QName("http://www.w3.org/2001/XMLSchema", "int");
			}			
			else {
				throw new IllegalArgumentException("Unsupport dataType '"+tBasicTypeType+"'" +
						", fail to construct QName for this type.");
			}
		} else if(pDataType instanceof SchemaType) {
			SchemaType tSchemaType = (SchemaType)pDataType;
			// The element QName takes priority; the type QName is used only when no element QName
			// is set.
			tRtnValue = tSchemaType.getElementQName();
			if(tRtnValue == null) {
				tRtnValue = tSchemaType.getTypeQName();
			}
			if(tRtnValue == null) {
				throw new IllegalArgumentException("The typeQName or elementQName of the SchemaType cannot be null.");
			}
			
		}
		else
		{
			// Any IDataType other than BasicType or SchemaType cannot be sent as an input, so a
			// CompositeType input is rejected here.
			throw new IllegalArgumentException("Unsupport dataType '"+pDataType+"'" +
					", fail to construct QName for this type.");
		}
		return tRtnValue;
	}

	/**
	 * Builds an Axis WSDL parser, passes the proxy credentials if the system properties are set,
	 * and parses the document at the URL. Any parsing failure is logged and wrapped in
	 * FailToInvokeAppException.
	 */
	private Parser makeWsdlParser(String pWsdlUrl) throws FailToInvokeAppException {
		Parser tWsdlParser = new Parser();
		String tProxyUser = System.getProperty("http.proxyUser");
		String tProxyPassword = System.getProperty("http.proxyPassword");
		
		if(tProxyUser != null) {
			tWsdlParser.setUsername(tProxyUser);
		}
		if( tProxyPassword != null) {
			tWsdlParser.setPassword(tProxyPassword);
		}
		
		try {
			tWsdlParser.run(pWsdlUrl);
		} catch (Exception e) {
			log.error("Fail to Pasing WSDL(URI='"+pWsdlUrl+"')." , e);
			throw new FailToInvokeAppException("Fail to Pasing WSDL.", e);
		}
		return tWsdlParser;
	}
	
	/**
	 * 调用WebServices
	 * 遍历WSDL文件中定义的Service，按操作名和参数类型查找要调用的Operation并执行调用。
	 * 
	 * 如果需要通过代理才能访问WEB SERVICE，则需要设置系统参数
	 * http.proxyUser和http.proxyPassword，它们同时用于解析WSDL和调用。
	 * 
	 * @param pWSDLUrl
	 * @param pOperationName
	 * @param pInputParamTypes
	 * @param pInputParamValues
	 * @return 
	 */
	private Object invokeWebService(String pWSDLUrl, String pOperationName,
			Object[] pInputParamTypes, Object[] pInputParamValues) throws FailToInvokeAppException {
		// invokeWebService parses the WSDL again on its own instead of reusing the parser built in
		// invoke, so the document is fetched twice per invocation.
		Object tRtnValue = null;
		Operation tInvokeOperation = null;
		Parameters tInvokeParameters = null;
		String tInvokeEndPointUrl = null;
		String tSOAPActioinURI = null;
		Call tAxisCall = null;
		
		
		/// 解析WSDL文件，获得WSDL文件中定义的所有类型。
		Parser tWsdlParser = new Parser();
		String tProxyUser = System.getProperty("http.proxyUser");
		String tProxyPassword = System.getProperty("http.proxyPassword");
		
		if(tProxyUser != null) {
			tWsdlParser.setUsername(tProxyUser);
		}
		if( tProxyPassword != null) {
			tWsdlParser.setPassword(tProxyPassword);
		}
		
		try {
			tWsdlParser.run(pWSDLUrl);
		} catch (Exception e) {
			log.error("Fail to Pasing WSDL." , e);
			throw new FailToInvokeAppException("Fail to Pasing WSDL.", e);
		}
		Definition tWSDLImplDef = tWsdlParser.getCurrentDefinition();	
		
		/// 遍历WSDL定义中定义的Services，找到要调用的Service和Operation
		Map tImplServicesMap = tWSDLImplDef.getServices();
		Iterator tIterServiceKeys = tImplServicesMap.keySet().iterator();

		// Only the first service in the WSDL gets a Call and is invoked. Its value is the one
		// returned.
		while (tIterServiceKeys.hasNext()) {
			//设置WebServices调用方法的命名空间,用于创建axis.Call对象	
			Service tWSDLService = (Service) tImplServicesMap
					.get(tIterServiceKeys.next());
			// The Axis client service is built from the parsed WSDL and the service QName, so the
			// Calls it creates know the WSDL's types and operations.
			org.apache.axis.client.Service tAxisService = null;
			try {
				tAxisService = new org.apache.axis.client.Service(tWsdlParser,
						tWSDLService.getQName());
			} catch (ServiceException e) {				
				throw new FailToInvokeAppException("Fail to construct Service ojbect.", e);
			}

			// A null port name means "first port that has a SOAP address", so non-SOAP ports such
			// as HTTP bindings are skipped.
			Port tWSDLPort = selectPort(tWSDLService.getPorts(),null);
			if (tWSDLPort == null) {
				throw new FailToInvokeAppException(
						"Fail to find the port of the service in WSDL. serviceName = '"						
								+ tWSDLService.getQName().getLocalPart() + "'");
			}
			
			//获取invokeEndPoint的url
			tInvokeEndPointUrl = fetchEndPointUrl(tWSDLPort);

			//详细制定想要调用的Operation的相关信息
			Binding tWSDLBinding = tWSDLPort.getBinding();
			SymbolTable tSymbolTable = tWsdlParser.getSymbolTable();
			
			// The binding entry maps each Operation to the Axis Parameters that describe its
			// inputs and return value; these drive both matching and the Call setup.
			BindingEntry tBindingEntry = tSymbolTable
					.getBindingEntry(tWSDLBinding.getQName());
			Iterator tIterOperations = tBindingEntry.getParameters().keySet()
					.iterator();
			log.debug("*********** start find operation:"+pOperationName);
			log.debug("*********** parameter types length:"+pInputParamTypes.length);
			for(int i=0;i<pInputParamTypes.length;i++) {
				log.debug("*********** parameter type["+i+"]:"+pInputParamTypes[i]);
			}
			// Overloaded operations share a name, so a candidate is chosen only when both its
			// parameter count and every parameter type match.
			while (tIterOperations.hasNext()) {							
				Operation tOperationItem = (Operation) tIterOperations.next();
				log.debug("*********** exam Operation :"+tOperationItem.getName());
				if (tOperationItem.getName().equals(pOperationName)) {					
					Parameters tParameters = (Parameters) tBindingEntry
							.getParameters().get(tOperationItem); 
					List tInputParamList = tParameters.list;
					log.debug("*********** exam Parameters size :"+tInputParamList.size());
					boolean tFindOperation = true;
					// A count mismatch skips the candidate at once, before any entry of
					// pInputParamTypes is rewritten.
					if(tInputParamList.size() != pInputParamTypes.length) {						
						continue;
					}
					for(int i=0;i<tInputParamList.size();i++) {
						Parameter tParameter = (Parameter)tInputParamList.get(i);
						log.debug("*********** exam Parameters["+i+"]:"+tParameter);
						QName tQNameOfParamType = Utils.getXSIType(tParameter);
						log.debug("*********** exam Parameters["+i+"] QName:"+tQNameOfParamType);
						QName tQNameOfType = null;
						
						
						/// 兼容一些用户不规范的WSDL,用实际类型的NAMESPACE
						
						tQNameOfType = (QName)pInputParamTypes[i];
						tQNameOfParamType.getLocalPart();
						tQNameOfType = new QName(tQNameOfParamType.getNamespaceURI(),
								tQNameOfType.getLocalPart()
								);
						pInputParamTypes[i] = tQNameOfType;
						
						log.debug("*********** pInputParamTypes QName:"+pInputParamTypes[i]);
						// One mismatch marks the candidate as rejected, but the loop still
						// rewrites the remaining entries before the next candidate is tried.
						if(!tQNameOfParamType.equals(pInputParamTypes[i])) {
							tFindOperation = false;
						}
					}
					// The first fully matching candidate wins, in the iteration order of the
					// binding's parameter map.
					if(tFindOperation) {
						tInvokeParameters = tParameters;
						tInvokeOperation = tOperationItem;
						break;
					}		
				}				
			}

			// No candidate matched by name, count and types, so nothing is invoked.
			if (tInvokeOperation == null) {
				throw new FailToInvokeAppException("fail to find the operation named '"
						+ pOperationName + "' in the WSDL file.");
			}

			// 设置Call
			try
			{
				tAxisCall = (Call) tAxisService.createCall();
			} catch (ServiceException e1)
			{
				throw new FailToInvokeAppException("Fail to construct Call ojbect for invoking webService.", e1);
			}
			
			// 设置起始地址
			tAxisCall.setTargetEndpointAddress(tInvokeEndPointUrl);

			tAxisCall.setUseSOAPAction(true);
			// The timeout is in milliseconds: 1800000 ms is 30 minutes.
			tAxisCall.setTimeout(new Integer(1800000));
			
			// SOAP Action URI			
			tSOAPActioinURI = fetchSOAPActioinURI(tWSDLBinding,tInvokeOperation);		
			// An empty soapAction attribute is treated the same as a missing one, so the Call
			// keeps its default action.
			if(tSOAPActioinURI != null && tSOAPActioinURI.length() > 0) {
				tAxisCall.setSOAPActionURI(tSOAPActioinURI);
			}
        
            // Deserializing the current xml element being pointed at (instead of the next)
            tAxisCall.setProperty("DeserializeCurrentElement",Boolean.TRUE);
            // Add the parameters			
			for (int i = 0; i < tInvokeParameters.list.size(); i++) {
				// Position i of the WSDL parameter list is also used as position i of
				// pInputParamValues; the count check above ensures both have the same length.
				Parameter tActualParameter = (Parameter) tInvokeParameters.list
						.get(i);
				if (tActualParameter.getMode() == Parameter.IN) {
					tAxisCall.addParameter(tActualParameter.getName(),
							tActualParameter.getQName(),
							javax.xml.rpc.ParameterMode.IN);
					
					/// 查找参数的数据类型，由于在SchemaType的情况下，用于描述实际数据类型的是W3CDom.Element对象。
					/// 所以需要对类型为W3CDOM.Element的参数进行特殊处理。
					pInputParamValues[i] = this.getParamData(tAxisCall, tActualParameter,
							pInputParamValues[i]);
				} else if (tActualParameter.getMode() == Parameter.OUT) {
					tAxisCall.addParameter(tActualParameter.getName(),
							tActualParameter.getQName(),
							javax.xml.rpc.ParameterMode.OUT);
				} else if (tActualParameter.getMode() == Parameter.INOUT) {
					tAxisCall.addParameter(tActualParameter.getName(),
							tActualParameter.getQName(),
							javax.xml.rpc.ParameterMode.INOUT);
				}

			}

			// Set the return type
			if (tInvokeParameters.returnParam != null) {
				// Non-base return types get an Element serializer/deserializer pair, so Axis hands
				// back the raw DOM Element that invoke converts into a CompositeType.
				TypeEntry tTypeEntry = tInvokeParameters.returnParam.getType();
				if (!tTypeEntry.isBaseType()) {
					tAxisCall.registerTypeMapping(Element.class, tTypeEntry
							.getQName(), new ElementSerializerFactory(),
							new ElementDeserializerFactory());

					tAxisCall.setReturnType(tTypeEntry.getQName());
				} else {
					tAxisCall.setReturnType(tTypeEntry.getQName());
				}
			} else {
				// With no declared return parameter, Axis may return whatever object it builds.
				tAxisCall.setReturnClass(Object.class);
			}

			QName tQN = tInvokeOperation.getInput().getMessage().getQName(); // 剝出我們的namespace
			// The operation QName borrows the namespace of the input message and pairs it with the
			// requested operation name.
			tAxisCall.setOperationName(new QName(tQN.getNamespaceURI(),
					pOperationName));
			
			if(log.isDebugEnabled()) {
				log.debug("QName's NamespaceURI = " + tQN.getNamespaceURI());
			}

			
			// Logs each input value. An Element is serialized as its whole owner document into a
			// string first; this happens even when debug logging is off.
			for (int i = 0; i < pInputParamValues.length; i++) {
				if(pInputParamValues[i] instanceof Element) {
					Element tElement = (Element)pInputParamValues[i];
					StringWriter tStrWritter = null;
					
					Document tDoc = tElement.getOwnerDocument();			
					tStrWritter = new StringWriter();
					OutputFormat format = new OutputFormat();
					format.setIndenting(true);
					org.apache.xml.serialize.XMLSerializer serializer = new org.apache.xml.serialize.XMLSerializer(
							tStrWritter, format);
					try {
						serializer.asDOMSerializer();
						serializer.serialize(tDoc); //输出为xml
					} catch (IOException ex) {
						ex.printStackTrace();
					}
					log.debug("***********tElemment.getNamespaceURI():" + tElement.getNamespaceURI());
					log.debug("***********tElemment.getNodeName():" + tElement.getNodeName());
					log.debug("***********tElemment.getLocalName():" + tElement.getLocalName());
					log.debug("***********tElemment.getTagName():" + tElement.getTagName());
					log.debug("*********pInputParamValues["+i+"]=\n" + tStrWritter.toString());
				
				}
				else {
					log.debug("*********pInputParamValues["+i+"]=" + pInputParamValues[i]);
				}
				
	        }

			// invoke WebService
			if( tProxyUser != null) {
				tAxisCall.setUsername(tProxyUser);
			}
			if( tProxyPassword != null) {
				tAxisCall.setPassword(tProxyPassword);
			}
			
			try {
				long tStart = System.currentTimeMillis();				
				// Only the invocation itself is timed; RemoteException, which covers SOAP faults,
				// is wrapped in FailToInvokeAppException.
				tRtnValue = tAxisCall.invoke(pInputParamValues);
				long tSpent = System.currentTimeMillis() - tStart;
				if(log.isInfoEnabled()) {
					log.info("Invoke Web Service Application completed, spent:"+tSpent+" millis.");
				}
				
			} catch (RemoteException e) {
				throw new FailToInvokeAppException("Fail to invoke webService.", e);
			}
			// Leaves the service loop after the first service, whether or not further services
			// exist.
			break;
		}

		return tRtnValue;
	}
	
	/**
	 * A QName is built only when both namespace and name are given; otherwise null makes
	 * getSymTabEntry accept the first ServiceEntry it finds.
	 */
	public Service selectService(String serviceNS, String serviceName,
            Parser wsdlParser) throws Exception 
    {
        QName serviceQName =
                (serviceNS != null && serviceName != null) ?
                      new QName(
                              serviceNS,
                              serviceName) :
                      null;         
        ServiceEntry serviceEntry = (ServiceEntry)
                getSymTabEntry(
                	serviceQName,
                    ServiceEntry.class, wsdlParser);
        
        return serviceEntry.getService();
    }

    /**
     * Scans the parser's symbol table for the first entry that is an instance of cls and whose key
     * equals qname. A null qname matches every key, so the result then depends on HashMap
     * iteration order. Returns null when nothing matches.
     */
    public SymTabEntry getSymTabEntry(QName qname, Class cls,Parser wsdlParser)
    {
        HashMap map = wsdlParser.getSymbolTable().getHashMap();
        Iterator iterator = map.entrySet().iterator();
        // The do/while(true) with a break on an exhausted iterator behaves as a plain while loop
        // over all entries.
        do
        {
            if(!iterator.hasNext())
                break;
            java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
            QName key = (QName)entry.getKey();
            Vector v = (Vector)entry.getValue();
            if(qname == null || qname.equals(key))
            {
                for(int i = 0; i < v.size(); i++)
                {
                    SymTabEntry symTabEntry = (SymTabEntry)v.elementAt(i);
                    if(cls.isInstance(symTabEntry))
                        return symTabEntry;
                }

            }
        } while(true);
        return null;
    }
	

	/**
	 * With a null or empty port name, returns the first port, in key order, that has a SOAPAddress
	 * extension. Otherwise returns the port whose name equals pPortName, whatever its extensions.
	 * Returns null if none qualifies.
	 */
	private Port selectPort(Map pPortsMap, String pPortName) {
		// 如果已经指定了端口名则只查找指定的端口的endpoint
		// 如果没有指定了端口名则查找第一个合法的端口的eandpoint
		Iterator valueIterator = pPortsMap.keySet().iterator();
		
		while(valueIterator.hasNext()) {
			String name = (String)valueIterator.next();
			if(pPortName == null || pPortName.length() == 0) {
				Port port = (Port)pPortsMap.get(name);
				List list = port.getExtensibilityElements();
				for (int i = 0; list != null && i < list.size(); ++i) {
					Object obj = list.get(i);
					if (obj instanceof SOAPAddress) {
						return port;
					}
				}
			}
			else {
				if(name != null && name.equals(pPortName)) {
					return (Port)pPortsMap.get(name);
				}
			}
		}		
		return null;
	}

	/**
	 * Reads the location URI from the port's first extensibility element. With the ports that
	 * selectPort returns for an empty name, at least one extension is a SOAPAddress.
	 */
	private String fetchEndPointUrl(Port pPort) {
		// 取端口的第一个扩展元素作为SOAP地址
		String tEndPointUrl = null;
		if (pPort.getExtensibilityElements() != null) {
			java.util.Iterator tPortExtensibilityElement = pPort
					.getExtensibilityElements().iterator();
			tEndPointUrl = ((SOAPAddress) tPortExtensibilityElement.next())
					.getLocationURI();
		}			
		return tEndPointUrl;
	}

	/**
	 * Finds the binding operation for the chosen Operation and returns the soapAction of its first
	 * SOAPOperation extension. Returns null when there is none; the search stops at the first
	 * matching binding operation.
	 */
	private String fetchSOAPActioinURI(Binding pBinding, Operation pOperation) {
		String tReturnValue = null;
		List tBindingOperationList = pBinding.getBindingOperations();
		for (int i = 0; i < tBindingOperationList.size(); i++) {
			BindingOperation tBindingOperation = (BindingOperation) tBindingOperationList
					.get(i);
			if (tBindingOperation.getOperation().equals(pOperation)) {
												
				List tExtensibilityElementList = tBindingOperation
						.getExtensibilityElements();
				for (int j = 0; j < tExtensibilityElementList.size(); j++) {
					Object tObjExtensibilityElement = tExtensibilityElementList
							.get(j);
					if (tObjExtensibilityElement instanceof SOAPOperation) {
						SOAPOperation tSOAPOperation = (SOAPOperation) tObjExtensibilityElement;
						tReturnValue = tSOAPOperation.getSoapActionURI();
						break;
					}
				}
				break;
			}
		}
		return tReturnValue;
	}

	/**
	 * Converts one IN value to the form Axis serializes for that WSDL parameter. Built-in schema
	 * types go through the Call's simple deserializer, and schema-defined types become a DOM
	 * Element. Any other TypeEntry kind is rejected.
	 */
	private Object getParamData(Call pCall, Parameter pParameter,
			Object pInputValue) throws FailToInvokeAppException {
		
		QName paramType = Utils.getXSIType(pParameter);
		TypeEntry tTypeEntry = pParameter.getType();
		if((Object) tTypeEntry instanceof BaseType && ((BaseType) (Object) tTypeEntry).isBaseType()) {
			// The deserializer comes from the Call's own type mapping for the parameter's XSI
			// type.
			DeserializerFactory tDeserializerFactory = pCall.getTypeMapping().getDeserializer(paramType);					
			Deserializer tDeserializer = tDeserializerFactory.getDeserializerAs("Axis SAX Mechanism");
				
			if((Object) tDeserializer instanceof SimpleDeserializer) {
				Object tRtnValue = null;
				try {
					// makeValue parses the value's string form, so any input works if its toString
					// is valid text for the type. Example: "42" for xsd:int yields an Integer; a
					// null input value is not caught here.
					tRtnValue = ((SimpleDeserializer)(Object) tDeserializer).makeValue(pInputValue.toString());					
				} catch (Exception e) {
					log.error("Fail to invoke makeValue of the class SimpleDeserializer. Input value is = '"+pInputValue+"'.");
					throw new FailToInvokeAppException(SimpleDeserializer.class
							.getName(), "makeValue", e);
				}
				return tRtnValue;
			} else {
				throw new FailToInvokeAppException(
						"Unsupport deserializer. name = "+ ((Object)tDeserializer).getClass().getName());
			}			
		}		
		else if((Object) tTypeEntry instanceof DefinedType){
			if(pInputValue instanceof Element) {
				// Turning off writeWrapperForElements makes Axis write the Element itself as the
				// parameter body instead of wrapping it in a parameter-named element.
				pCall.getMessageContext().setProperty("writeWrapperForElements", "false");
				return pInputValue;
			}
			else if(pInputValue instanceof String){
				Node tNode = null;				
				try {
					StringReader reader = new StringReader((String)pInputValue);
					javax.xml.transform.Source  xmlSource = new StreamSource(reader);
					DOMResult  result = new DOMResult();		
					TransformerFactory tf = TransformerFactory.newInstance();
					try {
						// Disallows external DTD access during the identity transform; processors
						// that lack this attribute throw IllegalArgumentException, which is
						// ignored.
						tf.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
					} catch (IllegalArgumentException e) {
						// older implementations do not support this attribute
					}
					Transformer transformer = tf.newTransformer();
					// An identity transform parses the string into a DOM. Example:
					// "<a><b>1</b></a>" gives a Document whose root element a is returned.
					transformer.transform(xmlSource, result);
					tNode = result.getNode(); 
				}
				catch(Exception e) {
					throw new FailToInvokeAppException("Failed to transform input value to W3C Element... Input Value:\n"+pInputValue, e);
				}
				pCall.getMessageContext().setProperty("writeWrapperForElements", "false");
				Document tDoc = (Document)tNode;				
				return tDoc.getDocumentElement();
			}
			else {
				throw new FailToInvokeAppException(
				"Wrong Type mapping while processing DefinedType. Only support Element(Composity Type) or String(BasicType-String|XML_Pattern) currently..."
						+ pInputValue.getClass().getName()+
						"->"+tTypeEntry.toString());
			}
		}
		throw new FailToInvokeAppException(
				"Unsupport typeEntry. The typeEntry must be 'BaseType' or 'DefinedType', but is '"
						+ ((Object)tTypeEntry).getClass().getName() + "'.");
	}
	
	/**
	 * 修正element的名称，返回的W3C Node由于其tagName属性默认为"return"等(由所指定的wrapper元素决定的,即非实际元素tagName)。
	 * 
	 * @param pElement
	 * @return
	 */
	private Element correctElement(Element pElement) throws FailToInvokeAppException {
		// Axis names a returned complex value after the wrapper, such as "return". Renaming it to
		// its xsi:type value lets CompositeType.valueOf see the real type name. A missing or empty
		// xsi:type raises IllegalArgumentException.
		Element tRtnValue = null;
		MessageElement tMessageElement = new MessageElement(pElement);
		String tTypeName = tMessageElement.getAttribute("xsi:type");
		if(tTypeName!=null && !"".equals(tTypeName)) {
			tMessageElement.setName(tTypeName);
			try {
				// getAsDOM builds a new DOM Element from the renamed message element; pElement
				// itself is not renamed.
				tRtnValue = tMessageElement.getAsDOM();
				log.debug("The return message of invoking the webService is :"+tMessageElement.toString());
			} catch (Exception e) {
				throw new FailToInvokeAppException(MessageElement.class
						.getName(), "getAsDOM", e);
		    }
		}
		else {
			throw new IllegalArgumentException("The value of the attribute named 'xsi:type' cannot be null or empty. MessageElement = "+tMessageElement.toString());
		}
		return tRtnValue;
	}
	/**
	 * Returns the IN and IN_OUT parameters in a TreeMap keyed by 1-based index, so iteration
	 * follows index order. A repeated index keeps only the last parameter with that index. A null
	 * or empty collection gives an empty map.
	 */
	private Map getInvokeParameterTypes(Collection pFormalParameters) {
		Map tRtnMap = new TreeMap();
		if (pFormalParameters != null && pFormalParameters.size() > 0) {
			Iterator tIterFormalParameters = pFormalParameters.iterator();
			while (tIterFormalParameters.hasNext()) {
				FormalParameter tFormalParameter = (FormalParameter) tIterFormalParameters
						.next();
				ParameterMode tParameterMode = tFormalParameter.getMode();

				if (tParameterMode.equals(ParameterMode.IN) ||
					tParameterMode.equals(ParameterMode.IN_OUT)
				) {
					IDataType tDataType = tFormalParameter.getDataType();
					int tParamIndex = tFormalParameter.getIndex();
					tRtnMap.put(new Integer(tParamIndex), tDataType);
				}
			}
		}
		return tRtnMap;
	}
	
	/**
	 * Serializes the document as indented UTF-8 XML text. On any failure it prints the stack trace
	 * and returns null, so callers may store null.
	 */
	public static String getAsXML(Document pDoc) {
		try {
			StringWriter tStrWritter = new StringWriter();
			OutputFormat format = new OutputFormat("XML","UTF-8",true);
			format.setIndenting(true);
			XMLSerializer serializer = new XMLSerializer(tStrWritter, format);
            serializer.serialize(pDoc); //输出为xml
            return tStrWritter.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }			
        return null;   
	}
}
