/*
 * Calls a web-service operation for a workflow application, using a WSDL document that the caller
 * has already loaded. invoke takes the IN and IN_OUT formal parameters in index order, turns each
 * type into a QName and passes those QNames and their values to invokeWebService. invokeWebService
 * parses the WSDL with Axis and takes the first service. It picks a SOAP port and finds the
 * operation whose name, parameter count and parameter type names match. It then either wraps the
 * first input value in a request envelope for the IntegrationEntry gateway (when
 * IntegratedSys.SYS_CROSS is integrated) or sends it through an Axis Call. invoke writes the
 * result back into the value list at the one OUT or IN_OUT parameter's position.
 */
package com.welrivel.nana.services.sysintegration.tiptop.util;

import com.welrivel.nana.domain.sysintegration.IntegratedSys;
import com.welrivel.nana.domain.sysintegration.cross.IntegrationEntry_ServiceLocator;
import com.welrivel.nana.domain.workflow_definition.BasicType;
import com.welrivel.nana.domain.workflow_definition.CompositeType;
import com.welrivel.nana.domain.workflow_definition.FormalParameter;
import com.welrivel.nana.domain.workflow_definition.IDataType;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinition;
import com.welrivel.nana.domain.workflow_definition.SchemaType;
import com.welrivel.nana.domain.workflow_definition.app.WebServicesApplication;
import com.welrivel.nana.domain.workflow_definition.enumTypes.BasicTypeType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ParameterMode;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.configuration.NaNaPropertiesTable;
import com.welrivel.nana.util.configuration.NaNaPropertiesType;
import com.welrivel.nana.util.configuration.PropertyKey;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.rmi.RemoteException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Operation;
import javax.wsdl.Port;
import javax.wsdl.Service;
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
import org.apache.axis.wsdl.symbolTable.BindingEntry;
import org.apache.axis.wsdl.symbolTable.Parameter;
import org.apache.axis.wsdl.symbolTable.Parameters;
import org.apache.axis.wsdl.symbolTable.ServiceEntry;
import org.apache.axis.wsdl.symbolTable.SymTabEntry;
import org.apache.axis.wsdl.symbolTable.SymbolTable;
import org.apache.axis.wsdl.symbolTable.TypeEntry;
import org.apache.axis.wsdl.toJava.Utils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Holds no instance fields, so the single shared instance carries no data from one invocation to
 * the next; only the static loggers and the static instance field are shared.
 */
public class WebServiceForTiptop {
	/**
	 * Public and set lazily by getInstance, so code that reads it directly before the first
	 * getInstance call sees null.
	 */
	public static WebServiceForTiptop toolAgent;
	private static NaNaLog log = NaNaLogFactory.getLog(WebServiceForTiptop.class);

	/**
	 * Synchronized so two threads that arrive before the instance exists cannot each build one and
	 * overwrite the field.
	 */
	public static synchronized WebServiceForTiptop getInstance(){
		if(toolAgent==null)
			toolAgent=new WebServiceForTiptop();
		return toolAgent;
	}

	/**
	 * Invoke the external application.
	 *
	 * @param pWSApp The web services application definition.
	 * @param pParamsTypeList The type list of parameters.
	 * @param pParamsValueList The value list of parameters.It will be set the value if the method has a return value or OUT value.
	 * @param pWsdlDom The WSDL document.
	 * @throws FailToInvokeAppException
	 */
	public void invoke(WebServicesApplication pWSApp, List pParamsTypeList, List pParamsValueList, Document pWsdlDom) throws FailToInvokeAppException {
		// Only these two arguments are checked; pParamsValueList is used without a null check
		// below, and pParamsTypeList is only read when a return parameter is a SchemaType.
		if (pWSApp == null)
			throw new IllegalArgumentException("The argument 'pAppDefinition' cannot be null.");
		if (pWsdlDom == null)
			throw new IllegalArgumentException("The argument 'pWsdlDom' cannot be null.");

		Collection tCollFormalParameters = pWSApp.getFormalParameters();

		/* Fetch all of the invoked parameters from formalParameters, and transform its type to QName.
		 * The input arguments are saved in the returned object named 'tInputParamTypes'.
		 * Fetch the input value of the invoked parameters from args, put them into the returned object named 'tInputParamValues'.
		 * So tInputParamTypes[i] corresponds to tInputParamValues[i].
		 * Furthermore, one invoked parameter type (such as Integer type) corresponds to one instance of QName class.
		 */
		Map tInputParamTreeMap = getInvokeParameterTypes(tCollFormalParameters);
		// Both arrays are sized by the number of IN and IN_OUT parameters, so OUT-only parameters
		// never reach the call.
		Object[] tInputParamTypes = new Object[tInputParamTreeMap.size()];
		Object[] tInputParamValues = new Object[tInputParamTreeMap.size()];

		// The TreeMap iterates its Integer keys in ascending order, so slot k holds the k-th
		// smallest index; for example, formal parameters with indexes 3 (IN), 1 (IN) and 2 (OUT)
		// give slot 0 for index 1 and slot 1 for index 3.
		Iterator tIterInputParamKeys = tInputParamTreeMap.keySet().iterator();
		int tIndex = 0;
		while (tIterInputParamKeys.hasNext()) {
			Integer tIndexValue = (Integer) tIterInputParamKeys.next();
			IDataType tIDataType = (IDataType) tInputParamTreeMap.get(tIndexValue);
			tInputParamTypes[tIndex] = getQNameForType(tIDataType);
			// Formal parameter indexes are 1-based while the list is 0-based, so index 3 reads
			// list element 2; the list must be at least as long as the largest IN or IN_OUT index.
			tInputParamValues[tIndex] = pParamsValueList.get(tIndexValue.intValue()-1);

			tIndex++;
		}

		// Get the type of the return value (OUT or IN_OUT parameter).
		Map tReturnParamMap = getReturnValueType(tCollFormalParameters, pParamsTypeList);

		// For debugging
		if (log.isDebugEnabled() ) {
			log.debug("(" + this.getClass().getName() + ") Start to invoke web service ... ");
			log.debug("Object WsdlDom is " + (( pWsdlDom == null ) ? "null!" : "not null.") );
			log.debug("Object WSApp is " + (( pWSApp == null ) ? "null!" : "not null.") );
			log.debug("WSApp's WsdlURL='" + pWSApp.getWsdlURL() +"'");
			log.debug("WSApp's OperationName='" + pWSApp.getOperationName() +"'" );
			log.debug("InputParameters' size ='" + tInputParamTypes.length +"'");
		}

		// The application's WSDL URL is passed as the target SOAP address; when it is non-blank it
		// replaces the address found in the WSDL port.
		Object tRtnValue = invokeWebService(pWsdlDom, pWSApp.getWsdlURL(), pWSApp.getOperationName(), tInputParamTypes, tInputParamValues);

		log.debug("********* Return Value:"+tRtnValue);

		// Set the return value of invoking webService into args.
		if (tReturnParamMap.size() != 0) {
			// A null result is replaced by the text "null", which the BasicType branch stores as
			// is; a CompositeType return still fails the Element check below because a String is
			// not an Element.
			if (tRtnValue == null) {
				tRtnValue = "null";
				log.warn("Invoke Web Services complete. But return value is null.");
			}

			// getReturnValueType throws when more than one entry exists, so element 0 is the only
			// entry.
			Integer tIndexValue = (Integer) tReturnParamMap.keySet().toArray()[0];
			IDataType tRtnValueType = (IDataType) tReturnParamMap.values().toArray()[0];

			if (tRtnValueType instanceof BasicType) {
				/* If the return value is the XML string or XML document,
				 * it will be saved in the args after obtain the XML string by call method named 'getAsXML' implemented in this class.
				 */
				if (tRtnValue instanceof Element) {
					// The whole owner document is serialized, not just the returned element, so
					// any sibling content in that document also ends up in the stored string.
					Document tDoc = ((Element) tRtnValue).getOwnerDocument();
					tRtnValue = getAsXML(tDoc);
				}
				// The result goes into the list at index minus one, the same 1-based rule used for
				// the inputs, so the caller sees it in place of the OUT or IN_OUT argument.
				pParamsValueList.set(tIndexValue.intValue()-1, tRtnValue);

			}
			else if (tRtnValueType instanceof CompositeType) {
				if (!(tRtnValue instanceof Element))
					throw new FailToInvokeAppException("The type of the return value should be Element, but is inconsistant with the formalParameter. FormalParameter index = " + tIndexValue);
				// The element is first renamed after its xsi:type value so that
				// CompositeType.valueOf sees the type name as the root name.
				Element tCompositeElement = this.correctElement((Element)tRtnValue);
				CompositeType tCompositeType = CompositeType.valueOf(tCompositeElement);
				pParamsValueList.set(tIndexValue.intValue()-1, tCompositeType);
			}
			else {
				throw new IllegalArgumentException("Unsupport type of the return value. the type is " + tRtnValueType);
			}
		}
	}

	/**
	 * Get the data type of the return value (OUT or IN_OUT parameter), keyed by the parameter index.
	 * @param pFormalParameters the formal parameters of the application
	 * @param pRelevantTypesList the actual types, used for parameters of SchemaType
	 * @return
	 */
	public Map getReturnValueType(Collection pFormalParameters, List pRelevantTypesList) {
		// A HashMap is enough because the check at the end allows at most one entry.
		HashMap tRtnMap = new HashMap();

		// An empty map makes invoke skip the write-back entirely, and the call's result is then
		// discarded.
		if (pFormalParameters == null || pFormalParameters.size() <= 0)
			return tRtnMap;

		// Get the DataType of the return value according to the formalParameters without parsing WSDL file.
		Iterator tIterFormalParameters = pFormalParameters.iterator();
		while (tIterFormalParameters.hasNext()) {
			FormalParameter tFormalParameter = (FormalParameter) tIterFormalParameters.next();
			ParameterMode tParameterMode = tFormalParameter.getMode();

			//if 'tFormalParameter' is neither OUT nor IN_OUT, it cannot be a return parameter, so ignore this FormalParameter.
			if (!tParameterMode.equals(ParameterMode.OUT) && !tParameterMode.equals(ParameterMode.IN_OUT))
				continue;

			IDataType tDataType = tFormalParameter.getDataType();
			int tParamIndex = tFormalParameter.getIndex();

			// A SchemaType formal parameter is replaced by the concrete type at the same 1-based
			// position in pRelevantTypesList; for example, index 2 reads list element 1.
			if (tDataType instanceof SchemaType) {
				// Take the actual type from the relevant types list.
				tDataType = (IDataType)pRelevantTypesList.get(tParamIndex-1);
			}

			// Two formal parameters with the same index share one key, so the later one replaces
			// the earlier and they count as one return value.
			tRtnMap.put(new Integer(tParamIndex), tDataType);
		}

		// In SOA Workflow, only allow 1 return value (or OUT parameter).
		if (tRtnMap.size() > 1) {
			log.error("'pFormalParameters' contain more than one return value.");
			throw new IllegalArgumentException("'pFormalParameters' contain more than one return value.");
		}

		return tRtnMap;
	}

	/**
	 * Transform the BasicType object of Workflow to QName of Axis for comformity with the data
	 * structure reference of Workflow and Axis. Such as:<br>
	 *     INTEGER - xsd:int<br>
	 *     STRING - xsd:string<br>
	 *
	 * @param pDataType
	 * @return
	 */
	private QName getQNameForType(IDataType pDataType) {
		QName tRtnValue = null;

		// Get the XSD type of basicType.
		if (pDataType instanceof BasicType) {
			BasicType tBasicType = (BasicType) pDataType;
			BasicTypeType tBasicTypeType = tBasicType.getType();

			// STRING, BOOLEAN and FLOAT use the lower-cased toString of the enum constant as the
			// local part, while DATETIME is fixed to "dateTime"; all use the XML Schema namespace.
			if (BasicTypeType.STRING.equals(tBasicTypeType) || BasicTypeType.BOOLEAN.equals(tBasicTypeType)
					|| BasicTypeType.DATETIME.equals(tBasicTypeType) || BasicTypeType.FLOAT.equals(tBasicTypeType)) {
				tRtnValue = new QName("http://www.w3.org/2001/XMLSchema", BasicTypeType.DATETIME.equals(tBasicTypeType) ? "dateTime" : tBasicTypeType.toString().toLowerCase() );
			}
			else if (BasicTypeType.INTEGER.equals(tBasicTypeType)) {
				// INTEGER maps to xsd:int, not xsd:integer, so it matches WSDL parameters declared
				// as int.
				tRtnValue = new QName("http://www.w3.org/2001/XMLSchema", "int");
			}
			else {
				// Any other basic type cannot be sent and fails before the WSDL is parsed.
				throw new IllegalArgumentException("Unsupport dataType '" + tBasicTypeType + "', fail to construct QName for this type.");
			}
		}
		else if (pDataType instanceof SchemaType) {
			SchemaType tSchemaType = (SchemaType) pDataType;
			// The element QName is preferred; the type QName is used only when no element QName is
			// set.
			tRtnValue = tSchemaType.getElementQName();
			if (tRtnValue == null)
				tRtnValue = tSchemaType.getTypeQName();
			if (tRtnValue == null)
				throw new IllegalArgumentException("The typeQName or elementQName of the SchemaType cannot be null.");
		}
		else {
			throw new IllegalArgumentException("Unsupport dataType '" + pDataType + "', fail to construct QName for this type.");
		}

		return tRtnValue;
	}

	/**
	 * Builds an Axis WSDL parser from the in-memory DOM, so the WSDL is not fetched again; the
	 * proxy credentials from the system properties are used only for documents the parser itself
	 * has to load.
	 */
	private Parser makeWsdlParser(Document pWsdlDom) throws FailToInvokeAppException {
		Parser tWsdlParser = new Parser();
		String tProxyUser = System.getProperty("http.proxyUser");
		String tProxyPassword = System.getProperty("http.proxyPassword");
		if (tProxyUser != null)
			tWsdlParser.setUsername(tProxyUser);
		if (tProxyPassword != null)
			tWsdlParser.setPassword(tProxyPassword);
		try {
			// An empty context URI is passed because the definition comes from pWsdlDom itself;
			// any parse failure is wrapped in FailToInvokeAppException.
			tWsdlParser.run( "", pWsdlDom );
		}
		catch (Exception e) {
			log.error("Fail to Pasing WSDL.", e);
			throw new FailToInvokeAppException("Fail to Pasing WSDL.", e);
		}

		return tWsdlParser;
	}

	private Object invokeWebService(Document pWSDLDom, String pTargetSOAPUri, String pOperationName, Object[] pInputParamTypes, Object[] pInputParamValues) throws FailToInvokeAppException{
		Object tRtnValue = null;
		Operation tInvokeOperation = null;
		Parameters tInvokeParameters = null;
		String tInvokeEndPointUrl = null;
		String tSOAPActioinURI = null;
		Call tAxisCall = null;

		// The WSDL is parsed again on every invocation; the parser's symbol table also feeds the
		// Axis Service built below.
		Parser tWsdlParser = makeWsdlParser(pWSDLDom);
		Definition tWSDLImplDef = tWsdlParser.getCurrentDefinition();
		Map tImplServicesMap = tWSDLImplDef.getServices();

		// The loop ends with an unconditional break, so only the first service in the definition's
		// map order is ever used.
		Iterator tIterServiceKeys = tImplServicesMap.keySet().iterator();
		while (tIterServiceKeys.hasNext()) {
			Service tWSDLService = (Service) tImplServicesMap.get(tIterServiceKeys.next());
			org.apache.axis.client.Service tAxisService = null;
			try {
				tAxisService = new org.apache.axis.client.Service(tWsdlParser, tWSDLService.getQName());
			}
			catch (ServiceException e) {
				throw new FailToInvokeAppException("Fail to construct Service ojbect.", e);
			}

			// A null port name makes selectPort return the first port that has a SOAP address.
			Port tWSDLPort = selectPort(tWSDLService.getPorts(), null);
			if (tWSDLPort == null)
				throw new FailToInvokeAppException("Fail to find the port of the service in WSDL. serviceName = '" + tWSDLService.getQName().getLocalPart() + "'");

			// A blank or whitespace-only override falls back to the address written in the chosen
			// port.
			if (pTargetSOAPUri != null && pTargetSOAPUri.trim().length() > 0)
				tInvokeEndPointUrl = pTargetSOAPUri;
			else
				tInvokeEndPointUrl = fetchEndPointUrl(tWSDLPort);

			Binding tWSDLBinding = tWSDLPort.getBinding();
			SymbolTable tSymbolTable = tWsdlParser.getSymbolTable();
			BindingEntry tBindingEntry = tSymbolTable.getBindingEntry(tWSDLBinding.getQName());

			// The keys of the binding entry's parameter map are the WSDL Operation objects, each
			// mapped to its Parameters.
			Iterator tIterOperations = tBindingEntry.getParameters().keySet().iterator();
			log.debug ("*********** start find operation:"+pOperationName);
			log.debug ("*********** parameter types length:"+pInputParamTypes.length);
			for (int i=0; i<pInputParamTypes.length; i++) {
				log.debug ("*********** parameter type["+i+"]:"+pInputParamTypes[i]);
			}

			while(tIterOperations.hasNext()) {
				Operation tOperationItem = (Operation)tIterOperations.next();
				log.debug ("*********** exam Operation :"+tOperationItem.getName());

				// Find operation with operationName.
				if (tOperationItem.getName().equals(pOperationName) ) {
					Parameters tParameters = (Parameters) tBindingEntry.getParameters().get(tOperationItem);
					List tInputParamList = tParameters.list;
					
					
					for (int i=0; i<tInputParamList.size(); i++) {
						Parameter tParameter = (Parameter)tInputParamList.get(i);
						log.debug("Show "+i+"th Para in wsdl:"+tParameter+" in all "+tInputParamList.size()+" parameters");
					}
					

					// Find the operation with the reference of the parameter types.
					log.debug ("*********** exam Parameters size :"+tInputParamList.size()+pInputParamTypes.length);
					// The count compared is the operation's full parameter list against the IN and
					// IN_OUT count from the workflow side.
					if (tInputParamList.size() == pInputParamTypes.length) {
						boolean tFindOperation = true;
						for (int i=0; i<tInputParamList.size(); i++) {
							Parameter tParameter = (Parameter)tInputParamList.get(i);
							log.debug ("*********** exam Parameters["+i+"]:"+tParameter);

							QName tQNameOfParamType = Utils.getXSIType(tParameter);
							log.debug ("*********** exam Parameters["+i+"] QName:"+tQNameOfParamType);
							QName tQNameOfType = (QName)pInputParamTypes[i];
							// Only the local part of the workflow type is kept; the namespace is
							// taken from the WSDL type, so for example a workflow int matches a
							// WSDL parameter typed {ns}int whatever ns is. The rewritten QName
							// stays in the array even if a later parameter does not match and the
							// operation is rejected.
							QName tNewQNameOfType = new QName(tQNameOfParamType.getNamespaceURI(),tQNameOfType.getLocalPart());
							// Use the namespace of the WSDL parameter type together with the type name from the workflow definition.
							pInputParamTypes[i] = tNewQNameOfType;
							log.debug ("*********** pInputParamTypes QName:"+pInputParamTypes[i]);
							if (!(tQNameOfParamType.equals(pInputParamTypes[i])) ) {
								log.debug("**** Para not equal, "+tQNameOfParamType.getLocalPart()+" to " +((QName)pInputParamTypes[i]).getLocalPart());
								tFindOperation = false;
							}
						}
						// The first operation whose names all match is taken, and the scan of the
						// remaining operations stops here.
						if (tFindOperation) {
							tInvokeParameters = tParameters;
							tInvokeOperation = tOperationItem;

							break;
						}
					}
				}
			}

			// With no match in this service the call fails; because of the break at the end of the
			// loop, other services are never tried.
			if (tInvokeOperation == null)
				throw new FailToInvokeAppException("fail to find the operation named '" + pOperationName + "' in the WSDL file.");

			// Cross 2.0 integration
			boolean isSysIntegrated = false;
			// The gateway flag is read on every call, so switching the integration on or off
			// affects the next invocation without rebuilding this object.
			isSysIntegrated = ServiceLocator.getInstance().getSysGateWayLocal().isSysIntegrated(IntegratedSys.SYS_CROSS);
			
			// Whether the messages to Cross 2.0 are Base64 encoded
			String isBase64InCross = "false";
			try{
				// If the property cannot be read, the default "false" stays, and the request is
				// sent as plain XML.
				isBase64InCross = NaNaPropertiesTable.getInstance().getPropertyValue(NaNaPropertiesType.INT_SYS, PropertyKey.CROSS_IN_BASE64);
			} catch(SystemException se) {
				se.printStackTrace();
			}
			
			if(isSysIntegrated){
				String tVersion = "";
				Document tDoc = null;
				Map tStatusMap = new HashMap();
				tStatusMap.put("code", "-1");
				tStatusMap.put("sqlcode", "-1");

				// Locates the jar that holds ProcessDefinition so its manifest can supply a
				// version; when the classes are loaded from a directory, JarFile fails, the
				// manifest becomes null and the version falls back to "Examination".
				URL tWfJarUrl = ProcessDefinition.class.getProtectionDomain().getCodeSource().getLocation();
				File tWfJarFile = FileUtils.toFile(tWfJarUrl);
				JarFile tWfJar = null;
				try {
					tWfJar = new JarFile(tWfJarFile);
				}
				catch (IOException e1) {
					e1.printStackTrace();
				}
				Manifest tManifest = new Manifest();
				try {
					// With no jar, the manifest is set to null, which skips the attribute copy
					// below.
					tManifest = tWfJar == null ? null : tWfJar.getManifest();
				}
				catch (IOException e1) {
					e1.printStackTrace();
				}
				// Copies the main manifest attributes into a plain map keyed by attribute name, so
				// that the version can be looked up by the "Implementation-Version" key.
				Map tManifestInfo = new HashMap();
				if( tManifest != null){
					tManifestInfo = new HashMap();
					Map tManifestEnties = tManifest.getMainAttributes();
					for(Iterator tEntriesIter = tManifestEnties.entrySet().iterator();tEntriesIter.hasNext();){
						Map.Entry tEntry = (Map.Entry)tEntriesIter.next();
						Attributes.Name tAttrName = (Attributes.Name)tEntry.getKey();
						String tAttrValue = (String)tEntry.getValue();
						tManifestInfo.put(tAttrName.toString(), tAttrValue);
					}
				}
				// The jar is closed once its manifest has been read; nothing else reads from it
				// later.
				if (tWfJar != null) {
					try {
						tWfJar.close();
					}
					catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				try {
					// In gateway mode the first input value must be XML text. The first element
					// with each of the tags read below must exist and have a child node, otherwise
					// the lookup fails with a runtime exception instead of
					// FailToInvokeAppException.
					tDoc = TiptopUtil.getInstance().convertAsDom(pInputParamValues[0].toString());
				}
				catch (SystemException de) {
					throw new FailToInvokeAppException("Fail to parse the first input value as XML.", de);
				}
				String tTPServerIP = tDoc.getElementsByTagName("TPServerIP").item(0).getFirstChild().getNodeValue();
				String tTPServerEnv = tDoc.getElementsByTagName("TPServerEnv").item(0).getFirstChild().getNodeValue();
				String tReceiverIP = tDoc.getElementsByTagName("ReceiverIP").item(0).getFirstChild().getNodeValue();
				String tEFLogonID = tDoc.getElementsByTagName("EFLogonID").item(0).getFirstChild().getNodeValue();
				String tRequestMethod = tDoc.getElementsByTagName("RequestMethod").item(0).getFirstChild().getNodeValue();

				Date date = new Date();
				// The pattern gives a 17-digit timestamp down to milliseconds, taken in the JVM's
				// default time zone.
				DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
				String tTimeStamp = dateFormat.format(date);

				// The version is upper-cased and "BUILD" is shortened to "B"; for example, "2.1
				// build 7" becomes "2.1 B 7".
				tVersion = tManifestInfo.get("Implementation-Version") == null ? "Examination" // no jar manifest (classes directory)
					: tManifestInfo.get("Implementation-Version").toString().toUpperCase().replaceAll("BUILD", "B");

				// An unreplaced build placeholder is also reported as "Examination".
				if(tVersion.equals("${B.IMPL.VERSION}")) tVersion ="Examination";

				// The header pairs the sender data (version, receiver IP, time, logon ID) with the
				// target data (request method, server IP, environment), all taken from the input
				// XML.
				String tCrossHead = "<host prod=\"EFGP\" ver=\""+tVersion+"\" ip=\""+tReceiverIP+"\" timestamp=\""+tTimeStamp+"\" acct=\""+tEFLogonID+"\" /><service prod=\"TIPTOP\" name=\""+tRequestMethod+"\" ip=\""+tTPServerIP+"\" id=\""+tTPServerEnv+"\" />";
				// The key is the MD5 hex digest of the header followed by a fixed suffix, so any
				// change to the header changes the key; the request is assembled as this opening
				// tag, then the header, then the payload, then the closing tag.
				String tMD5KeyTag = "<request type=\"sync\" key=\""+WebServiceForTiptop.getDigestCode("MD5",tCrossHead+"CROSS_SECRET_KEY")+"\">";

				String tCrossSoapAddress = "";

				try{
					tCrossSoapAddress = NaNaPropertiesTable.getInstance().getPropertyValue(NaNaPropertiesType.INT_SYS, PropertyKey.CROSS_WSDL);
				} catch(SystemException se) {
					throw new FailToInvokeAppException("Fail to read the CROSS WSDL property.", se);
				}

				// If setting the endpoint fails, the error is only printed and the locator keeps
				// whatever address it had by default.
				IntegrationEntry_ServiceLocator tLocator = new IntegrationEntry_ServiceLocator();
				try {
					tLocator.setEndpointAddress("IntegrationEntry", tCrossSoapAddress);
				}
				catch (ServiceException se) {
					se.printStackTrace();
				}
				try {
					CodeUtil tCodeUtil=new CodeUtil();
						
					// Cross 2.0 with Base64 format
					if(isBase64InCross.equals("true")){
						String tRequestXmlTemp = CodeUtil.encodeMessage(tMD5KeyTag+tCrossHead+"<payload><![CDATA["+pInputParamValues[0].toString()+"]]></payload></request>");
						tRtnValue = tLocator.getIntegrationEntry().invokeSrv(tRequestXmlTemp);
						tRtnValue = CodeUtil.decodeMessage(tRtnValue.toString());
						
						
					}// Cross 2.0 with XML format
					else{
						// The raw first input value is wrapped in CDATA inside the payload
						// element, so it is sent unescaped.
						tRtnValue = tLocator.getIntegrationEntry().invokeSrv(tMD5KeyTag+tCrossHead+"<payload><![CDATA["+pInputParamValues[0].toString()+"]]></payload></request>");
					}
					
				}
				catch (RemoteException e) {
					e.printStackTrace();
					throw new FailToInvokeAppException(e);
				}
				catch (ServiceException e) {
					e.printStackTrace();
					throw new FailToInvokeAppException(e);
				}
				catch(Exception e){
					e.printStackTrace();
					throw new FailToInvokeAppException(e);
				}

				// Keeps only the text between the first CDATA opening and the first "]]>" after
				// it; for example, "<r><![CDATA[<x/>]]></r>" becomes "<x/>". A response with no
				// CDATA section is returned unchanged.
				if (tRtnValue != null && tRtnValue.toString().indexOf("<![CDATA[") != -1){
					tRtnValue = tRtnValue.toString().split("\\<\\!\\[CDATA\\[")[1].split("\\]\\]\\>")[0];
					log.info("tTipTopCallEFGP_ResponseXml : "+tRtnValue.toString());
				}
			}
			else{ // call original web services way
				try {
					// The Axis path uses the Service built from the parsed WSDL, so the Call can
					// use the WSDL's type information.
					tAxisCall = (Call)tAxisService.createCall();
				}
				catch (ServiceException e) {
					throw new FailToInvokeAppException("Fail to construct Call ojbect for invoking webService.", e);
				}
				tAxisCall.setTargetEndpointAddress(tInvokeEndPointUrl);
				// Extend the wait for the response to 30 minutes
				tAxisCall.setTimeout(new Integer(30*60*1000));

				// A SOAP action is set only when the binding declares a non-empty one; otherwise
				// Axis keeps its default.
				tSOAPActioinURI = fetchSOAPActioinURI(tWSDLBinding, tInvokeOperation);
				if (tSOAPActioinURI != null && tSOAPActioinURI.length() > 0) {
					tAxisCall.setSOAPActionURI(tSOAPActioinURI);
					log.debug ("*********** tSOAPActioinURI:"+tSOAPActioinURI);
				}
				tAxisCall.setProperty("DeserializeCurrentElement", Boolean.TRUE);

				// Parameters are added in WSDL order. Position i in pInputParamValues lines up
				// with WSDL parameter i because the match above required equal counts and compared
				// them position by position.
				for (int i=0; i<tInvokeParameters.list.size(); i++) {
					Parameter tActualParameter = (Parameter)tInvokeParameters.list.get(i);

					if (tActualParameter.getMode() == Parameter.IN) {
						tAxisCall.addParameter(tActualParameter.getName() , tActualParameter.getQName(), javax.xml.rpc.ParameterMode.IN);

						// Each IN value is replaced by the form Axis needs: a Java value for base
						// types or a DOM Element for defined types.
						pInputParamValues[i] = this.getParamData(tAxisCall, tActualParameter, pInputParamValues[i]);
					}
					else if (tActualParameter.getMode() == Parameter.OUT)
						tAxisCall.addParameter(tActualParameter.getName() , tActualParameter.getQName(), javax.xml.rpc.ParameterMode.OUT);
					else if (tActualParameter.getMode() == Parameter.INOUT)
						tAxisCall.addParameter(tActualParameter.getName() , tActualParameter.getQName(), javax.xml.rpc.ParameterMode.INOUT);
				}

				// A non-base return type is mapped to DOM Element, so a composite result reaches
				// invoke as an Element, which its CompositeType branch requires.
				if (tInvokeParameters.returnParam != null) {
					TypeEntry tTypeEntry = tInvokeParameters.returnParam.getType();

					if (!(tTypeEntry.isBaseType())) {
						tAxisCall.registerTypeMapping(org.w3c.dom.Element.class, tTypeEntry.getQName(), new ElementSerializerFactory(), new ElementDeserializerFactory());
						tAxisCall.setReturnType(tTypeEntry.getQName());
					}
					else
						tAxisCall.setReturnType(tTypeEntry.getQName());
				}
				else
					tAxisCall.setReturnClass(Object.class);


				// Use the input message QName as operation name when its local part equals the operation name.
				QName tQN=tInvokeOperation.getInput().getMessage().getQName();

				// When the input message has the same local name as the operation, its full QName
				// is used, so the request element carries the message's namespace rather than just
				// the bare operation name.
				if(tQN.getLocalPart().equals(tInvokeOperation.getName()))
				{
					log.debug("Set OpreactionName:"+tQN);
					tAxisCall.setOperationName(tQN);
				}
				else
				{
					log.debug("Set OpreactionName:"+tInvokeOperation.getName());

					tAxisCall.setOperationName(tInvokeOperation.getName());
				}

				// This loop only logs the values that are about to be sent; Element values are
				// shown by pretty-printing their whole owner document.
				for (int i=0; i<pInputParamValues.length; i++) {
		//			打印输入参数
					if(pInputParamValues[i] instanceof Element){
						Element tElement = (Element)pInputParamValues[i];
						StringWriter tStrWritter = null;
						Document tDoc = tElement.getOwnerDocument();
						tStrWritter = new StringWriter();

						OutputFormat format = new OutputFormat();
						format.setIndenting(true);

						XMLSerializer serializer = new XMLSerializer(tStrWritter, format);
						try {
							serializer.asDOMSerializer();
							serializer.serialize( tDoc );  // Can throw an IOException
						}
						catch (java.io.IOException ex ) {
							ex.printStackTrace();
						}
						log.debug("***********tElemment.getNamespaceURI():"+tElement.getNamespaceURI());
						log.debug("***********tElemment.getNodeName():"+tElement.getNodeName());
						log.debug("***********tElemment.getLocalName():"+tElement.getLocalName());
						log.debug("***********tElemment.getTagName():"+tElement.getTagName());
						log.debug("*********pInputParamValues["+i+"]=\n"+tStrWritter.toString());
					}
					else {
						log.debug("*********pInputParamValues["+i+"]="+pInputParamValues[i]);

						// Non-Element values are also printed to standard output in escaped form;
						// toString is called on every value here, so each must be non-null.
						System.out.println("convert unicode:"+strToUnicode(pInputParamValues[i].toString()));
						log.debug("convert unicode:"+strToUnicode(pInputParamValues[i].toString()));

					}
				}

				// The proxy credentials from the system properties are also used as the call's
				// HTTP username and password.
				if(System.getProperty("http.proxyUser") != null)
					tAxisCall.setUsername(System.getProperty("http.proxyUser"));
				if(System.getProperty("http.proxyPassword") != null)
					tAxisCall.setPassword(System.getProperty("http.proxyPassword"));

				try {
					// Extend the wait for the response to 30 minutes
					tAxisCall.setTimeout(new Integer(30*60*1000));
					// The converted values are sent in WSDL parameter order; the raw Axis result
					// is returned to invoke without further conversion.
					tRtnValue = tAxisCall.invoke(pInputParamValues);
					if( log.isDebugEnabled() ) {
						log.debug("AxisCall's TargetEndpointAddress='" + tAxisCall.getTargetEndpointAddress() + "', " +
								"AxisCall's SOAPActionURI='" + tAxisCall.getSOAPActionURI() + "', " +
								"AxisCall's WSDLDocumentLocation='" + tAxisCall.getService().getWSDLDocumentLocation() + "'");
					}
				}
				catch( RemoteException e ) {
					// The message includes the endpoint, the SOAP action and the WSDL location to
					// help locate the failing target.
					throw new FailToInvokeAppException("Fail to invoke webService:" + e.getMessage()+":"+e.toString()+
							"AxisCall's TargetEndpointAddress='" + tAxisCall.getTargetEndpointAddress() + "', " +
							"AxisCall's SOAPActionURI='" + tAxisCall.getSOAPActionURI() + "', " +
							"AxisCall's WSDLDocumentLocation='" + tAxisCall.getService().getWSDLDocumentLocation() + "'", e);
				}
			}
			// Leaves after the first service whether the gateway path or the Axis path ran.
			break;
		}
		return tRtnValue;
	} // Function End

	/**
	 * If either the namespace or the name is null, the QName stays null and the first ServiceEntry
	 * found under any key is returned.
	 */
	public Service selectService(String serviceNS, String serviceName, org.apache.axis.wsdl.gen.Parser parser) throws Exception {
		QName serviceQName = null;
		if (serviceNS != null && serviceName != null)
			serviceQName = new QName(serviceNS, serviceName);

		ServiceEntry serviceEntry = (ServiceEntry) getSymTabEntry(serviceQName, ServiceEntry.class, parser);
		return serviceEntry.getService();
	}

	/**
	 * Each symbol-table value is a Vector of entries that share one QName key. The first entry
	 * that is an instance of cls is returned, taking keys in the map's iteration order, or null if
	 * there is none; a null qname accepts every key.
	 */
	public SymTabEntry getSymTabEntry(QName qname, Class cls, org.apache.axis.wsdl.gen.Parser parser) {
		HashMap map = parser.getSymbolTable().getHashMap();
		Iterator iterator = map.entrySet().iterator();
		do {
			if (!iterator.hasNext())
				break;
			java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
			Vector vector = (Vector) entry.getValue();
			if (qname == null || qname.equals(entry.getKey())) {
				for (int i = 0; i < vector.size(); i++) {
					SymTabEntry symTabEntry = (SymTabEntry) vector.elementAt(i);
					if (cls.isInstance(symTabEntry))
						return symTabEntry;
				}

			}
		} while (true);
		return null;
	}

	/**
	 * With a null or empty name, returns the first port in key order that has a SOAPAddress
	 * extension; otherwise it returns the port stored under exactly that key. It returns null when
	 * nothing qualifies.
	 */
	private Port selectPort(Map pPortsMap, String pPortName) {
		Port tReturnValue = null;

		Iterator tIter = pPortsMap.keySet().iterator();
		while( tIter.hasNext() ) {
			String tKey = (String) tIter.next();

			if( pPortName == null || pPortName.length() == 0 ) {
				Port tPort = (Port) pPortsMap.get(tKey);
				List tList = tPort.getExtensibilityElements();

				for( int i = 0; tList != null && i < tList.size(); i++ ) {
					Object tExtElement = tList.get(i);
					if( tExtElement instanceof javax.wsdl.extensions.soap.SOAPAddress ) {
						return tPort;
					}
				}
			}
			else if( tKey != null && tKey.equals(pPortName) )
				return (Port) pPortsMap.get(tKey);
		}

		return tReturnValue;
	}

	/**
	 * Reads only the first extensibility element and casts it to SOAPAddress, so that element must
	 * be the port's SOAP address.
	 */
	private String fetchEndPointUrl(Port pPort) {
		String tEndPointUrl = null;

		if( pPort.getExtensibilityElements() != null ) {
			Iterator tPortExtensibilityElement = pPort.getExtensibilityElements().iterator();
			Object tExtensibilityElement = tPortExtensibilityElement.next();
			tEndPointUrl = ((javax.wsdl.extensions.soap.SOAPAddress)tExtensibilityElement).getLocationURI();
		}

		return tEndPointUrl;
	}

	/**
	 * Finds the binding operation for the given operation and returns the action of its first
	 * SOAPOperation extension. It returns null when either is missing; the outer break stops at
	 * the first matching binding operation.
	 */
	private String fetchSOAPActioinURI(Binding pBinding, Operation pOperation) {
		String tReturnValue = null;

		List tBindingOperationList = pBinding.getBindingOperations();
		for( int i = 0; i < tBindingOperationList.size(); i++ ) {
			BindingOperation tBindingOperation = (BindingOperation) tBindingOperationList.get(i);

			if( tBindingOperation.getOperation().equals(pOperation) ) {
				List tExtensibilityElementList = tBindingOperation.getExtensibilityElements();

				for( int j = 0; j < tExtensibilityElementList.size(); j++ ) {
					Object tObjExtensibilityElement = tExtensibilityElementList.get(j);

					if( tObjExtensibilityElement instanceof SOAPOperation ) {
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
	 * Turns one IN value into what Axis serializes: base types are converted from text by the type
	 * mapping's SimpleDeserializer, and defined types become a DOM Element.
	 */
	private Object getParamData(Call pCall, Parameter pParameter, Object pInputValue) throws FailToInvokeAppException {
		QName paramType = Utils.getXSIType(pParameter);

		TypeEntry tTypeEntry = pParameter.getType();

		if( tTypeEntry instanceof org.apache.axis.wsdl.symbolTable.BaseType  && ((org.apache.axis.wsdl.symbolTable.BaseType)tTypeEntry).isBaseType() ) {
			DeserializerFactory tDeserializerFactory = pCall.getTypeMapping().getDeserializer(paramType);

			String tMechanismType = "Axis SAX Mechanism";
			// The SAX mechanism is requested because makeValue, used below, belongs to the
			// SAX-based SimpleDeserializer.
			Deserializer tDeserializer = tDeserializerFactory.getDeserializerAs(tMechanismType);

			if( tDeserializer instanceof org.apache.axis.encoding.ser.SimpleDeserializer) {
				Object tRtnValue = null;

				try {
					// makeValue parses the value's text as the schema type; for example, "42" for
					// xsd:int becomes a Java integer value, and text that cannot be parsed ends up
					// as FailToInvokeAppException.
					tRtnValue = ((SimpleDeserializer)tDeserializer).makeValue(pInputValue.toString());
				}
				catch( Exception e ) {
					log.error("Fail to invoke makeValue of the class SimpleDeserializer. Input value is = '" + pInputValue + "'.");
					throw new FailToInvokeAppException(SimpleDeserializer.class.getName(), "makeValue", e);
				}

				return tRtnValue;
			}
			else {
				throw new FailToInvokeAppException("Unsupport deserializer. name = " + tDeserializer.getClass().getName());
			}
		}
		else if( tTypeEntry instanceof org.apache.axis.wsdl.symbolTable.DefinedType ) {
			if( pInputValue instanceof Element ) {
				// Turning off the wrapper makes Axis write the element itself as the parameter's
				// content instead of nesting it in another element named after the parameter.
				pCall.getMessageContext().setProperty("writeWrapperForElements", "false");
				return pInputValue;
			}
			else if( pInputValue instanceof String ) {
				Node node = null;
				try {
					StringReader reader = new StringReader ((String) pInputValue);
					StreamSource streamSource = new StreamSource (reader);
					DOMResult domResult = new DOMResult ();

					TransformerFactory transformerFactory=TransformerFactory.newInstance();
					// Do not resolve external DTDs or stylesheets of the input.
					try {
						// Blocks loading external DTDs and stylesheets while the input text is
						// parsed; factories that reject these attributes throw
						// IllegalArgumentException, which is ignored so parsing still goes ahead.
						transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
						transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
					}
					catch (IllegalArgumentException iae) {
						// Not supported by this implementation.
					}
					Transformer transformer = transformerFactory.newTransformer();
					// An identity transform copies the parsed text into the DOMResult, which
					// creates a new Document to hold it.
					transformer.transform (streamSource, domResult);

					node = domResult.getNode();
				}
				catch (Exception e) {
					throw new FailToInvokeAppException("Failed to transform input value to W3C Element... Input Value:\n" + pInputValue, e);
				}

				pCall.getMessageContext().setProperty("writeWrapperForElements", "false");
				// The node of a DOMResult created without a target node is a Document, so the cast
				// holds and its root element is what gets sent.
				Document tDoc =(Document) node;
				return tDoc.getDocumentElement();
			}
			else
				new FailToInvokeAppException("Wrong Type mapping while processing DefinedType. Only support Element(Composity Type) or String(BasicType-String|XML_Pattern) currently..." + pInputValue.getClass().getName() + "->" + tTypeEntry.toString() );
		}

		// Reached for type entries that are neither a base type nor a defined type, and also when
		// a defined-type value is neither an Element nor a String.
		throw new FailToInvokeAppException("Unsupport typeEntry. The typeEntry must be 'BaseType' or 'DefinedType', but is '" + tTypeEntry.getClass().getName() + "'.");
	}

	/**
	 * Reset the node name according to the attribute 'xsi:type'.
	 *
	 * @param pElement
	 * @return
	 * @throws FailToInvokeAppException
	 */
	private Element correctElement(Element pElement) throws FailToInvokeAppException {
		Element tRtnValue = null;

		// Reset the node name according to the attribute named 'xsi:type'.
		MessageElement tMessageElement = new MessageElement(pElement);
		// Reads the attribute literally named "xsi:type"; its value, such as "ns1:Order", becomes
		// the new element name.
		String tTypeName = tMessageElement.getAttribute("xsi:type");


		if (tTypeName == null || "".equals(tTypeName))
			throw new IllegalArgumentException("The value of the attribute named 'xsi:type' cannot be null or empty. MessageElement = " + tMessageElement.toString() ) ;

		tMessageElement.setName(tTypeName);
		try {
			// The renamed MessageElement is converted into a new DOM Element, which is what invoke
			// passes to CompositeType.valueOf.
			tRtnValue = tMessageElement.getAsDOM();
		}
		catch (Exception e) {
			throw new FailToInvokeAppException(MessageElement.class.getName(), "getAsDOM", e);
		}
		log.debug("The return message of invoking the webService is :" + tMessageElement.toString());
		return tRtnValue;
	}

	/**
	 * Get a mapping of the parameter types corresponding to the formalParameters to invoke webService.<br>
	 * If the FormalParameter is IN, IN_OUT, its data type is the parameter type to invoke webService.<br>
	 * If the length of formalParameters is zero or formalParameters is null, it will return a empty
	 * map.
	 *
	 * @param pFormalParameters
	 * @return
	 */
	private Map getInvokeParameterTypes(Collection pFormalParameters) {
		// A TreeMap keeps the keys sorted, which gives invoke its index-ordered arrays.
		Map tRtnMap = new TreeMap();

		if (pFormalParameters == null || pFormalParameters.size() <= 0)
			return tRtnMap;

		// Get the DataType of the input parameters according to the formalParameters without parsing WSDL file.
		Iterator tIterFormalParameters = pFormalParameters.iterator();
		while (tIterFormalParameters.hasNext()) {
			FormalParameter tFormalParameter = (FormalParameter) tIterFormalParameters.next();
			ParameterMode tParameterMode = tFormalParameter.getMode();

			// OUT parameters are left out because they carry no value into the call.
			if (!tParameterMode.equals(ParameterMode.IN) && !tParameterMode.equals(ParameterMode.IN_OUT))
				continue;

			IDataType tDataType = tFormalParameter.getDataType();
			int tParamIndex = tFormalParameter.getIndex();
			// Two formal parameters with the same index keep only the later one, so the call
			// receives one fewer argument.
			tRtnMap.put(new Integer(tParamIndex), tDataType);
		}

		return tRtnMap;
	}

	/**
	 * Serializes the whole document as indented UTF-8 XML; on failure it prints the stack trace
	 * and returns null, which invoke then stores as the result.
	 */
	public static String getAsXML(Document pDoc){
		try
		{
			StringWriter tStrWritter = new StringWriter();

			OutputFormat format = new OutputFormat( "XML", "UTF-8", true );
			// as a preference
			format.setIndenting(true);


			XMLSerializer serializer = new XMLSerializer(tStrWritter, format);
			serializer.serialize( pDoc );  // Can throw an IOException
			return tStrWritter.toString();

		}
		catch( Exception ex )
		{
			ex.printStackTrace();
		}

		return null;

	}
	
	public String strToUnicode(String pStr) 
	{ 
		String result = ""; 
			for (int i = 0; i < pStr.length(); i++) 
			{ 
				int chr = (int) pStr.charAt(i); 
				if (chr >= 19968 && chr <= 171941)
				result += "\\u" + Integer.toHexString(chr); 
				else result += pStr.charAt(i); 
				
			} 
			return result; 
	} 
	
	
	/**
	 * A separate commons-logging logger; in the shown code only getDigestCode writes to it.
	 */
	protected static Log LOG = LogFactory.getLog( WebServiceForTiptop.class );
	
	/**
	 * Hashes the string's bytes in the platform default charset and returns the digest as
	 * lower-case hex with two digits per byte, so MD5 gives 32 characters.
	 */
	public static String getDigestCode(String pHashType, String pSrcStr) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance( pHashType );
			messageDigest.update( pSrcStr.getBytes() );
			byte[] digest = messageDigest.digest();
			StringBuffer buffer = new StringBuffer();
			
			for( int i = 0; i < digest.length; i++ ) {
				byte b = digest[ i ];
				// Equals b & 0xFF: a byte of -1 gives 127 + 128 = 255, written as "ff", and a byte
				// of 10 gives "0a" because of the leading-zero step.
				int value = ( b & 0x7F ) + ( b < 0 ? 128 : 0 );
				buffer.append( ( value < 16 ? "0" : "" ) );
				buffer.append( Integer.toHexString( value ) );
			}
			
			return buffer.toString();
		}
		catch (NoSuchAlgorithmException e) {
			LOG.error(e);
			// An unknown algorithm name is logged and yields an empty string instead of an
			// exception, so the caller gets an empty key.
			return "";
		}
	}
}
