/*
 * Invokes a SOAP operation described by a parsed WSDL document on behalf of a workflow application
 * and writes the result back into the caller's list of parameter values. invoke collects the IN
 * and IN_OUT formal parameters in index order and maps each to an XML type QName. invokeWebService
 * then parses the WSDL with the Axis parser, picks a SOAP port and an operation whose input types
 * match by local name, and either routes the call through the CROSS integration entry or builds
 * and runs an Axis Call directly. The single OUT or IN_OUT result is converted to a string or a
 * CompositeType and stored at its 1-based index. Static helpers serialize DOM documents and
 * compute hex digests.
 */
package com.welrivel.nana.services.sysintegration.crm.util;

import com.welrivel.nana.domain.sysintegration.IntegratedSys;
import com.welrivel.nana.domain.sysintegration.cross.IntegrationEntry_ServiceLocator;
import com.welrivel.nana.domain.workflow_definition.BasicType;
import com.welrivel.nana.domain.workflow_definition.CompositeType;
import com.welrivel.nana.domain.workflow_definition.FormalParameter;
import com.welrivel.nana.domain.workflow_definition.IDataType;
import com.welrivel.nana.domain.workflow_definition.SchemaType;
import com.welrivel.nana.domain.workflow_definition.app.WebServicesApplication;
import com.welrivel.nana.domain.workflow_definition.enumTypes.BasicTypeType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ParameterMode;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.sysintegration.cross.CrossInvokeServiceXMLUtil;
import com.welrivel.nana.services.sysintegration.portal.util.PortalXmlHelper;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.configuration.NaNaPropertiesTable;
import com.welrivel.nana.util.configuration.NaNaPropertiesType;
import com.welrivel.nana.util.configuration.PropertyKey;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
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
import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;
import javax.xml.rpc.encoding.Deserializer;
import javax.xml.rpc.encoding.DeserializerFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.axis.client.Call;
import org.apache.axis.encoding.XMLType;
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
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WebServiceForCrm {
  /**
   * Shared instance, created lazily by getInstance; the class declares no instance fields, so
   * every caller works with stateless methods.
   */
  public static WebServiceForCrm toolAgent;
  /**
   * Logger for the invocation path; the separate commons-logging LOG further down serves
   * getDigestCode.
   */
  private static NaNaLog log = NaNaLogFactory.getLog(WebServiceForCrm.class);

  /**
   * Synchronized so that concurrent first calls cannot both see null and create two instances.
   */
  public synchronized static WebServiceForCrm getInstance() {
    if (toolAgent == null) {
      toolAgent = new WebServiceForCrm();
    }
    return toolAgent;
  }

  /**
   * Parameter indexes are 1-based throughout, so index n reads and writes element n-1 of
   * pParamsValueList. For example, formal parameters 1 (IN string) and 2 (OUT) send one value,
   * list[0], as xsd:string, and the reply is stored in list[1]. pParamsTypeList supplies the
   * concrete type for a SchemaType return parameter. The caller's value list is changed in place
   * and must be mutable when a return parameter exists.
   */
  public void invoke(WebServicesApplication pWSApp,
      List pParamsTypeList, List pParamsValueList,
      Document pWsdlDom) throws FailToInvokeAppException {
    if (pWSApp == null) {
      throw new IllegalArgumentException(
          "The argument 'pAppDefinition' cannot be null.");
    }

    if (pWsdlDom == null) {
      throw new IllegalArgumentException(
          "The argument 'pWsdlDom' cannot be null.");
    }

    Collection tCollFormalParameters = pWSApp.getFormalParameters();

    // A TreeMap keyed by parameter index, so the loop below builds the type and value arrays in
    // ascending index order, whatever order the formal parameters come in.
    Map tInputParamTreeMap = getInvokeParameterTypes(tCollFormalParameters);

    Object[] tInputParamTypes = new Object[tInputParamTreeMap.size()];
    Object[] tInputParamValues = new Object[tInputParamTreeMap.size()];
    Iterator tIterInputParamKeys = tInputParamTreeMap.keySet().iterator();
    int tIndex = 0;
    while (tIterInputParamKeys.hasNext()) {
      Integer tIndexValue = ((Integer) tIterInputParamKeys.next());
      IDataType tIDataType = (IDataType) tInputParamTreeMap
          .get(tIndexValue);

      tInputParamTypes[tIndex] = getQNameForType(tIDataType);
      // The value is taken by the formal parameter's index, not by loop position, so gaps in the
      // indexes (such as an OUT parameter at index 2) are skipped.
      tInputParamValues[tIndex] = pParamsValueList.get(tIndexValue.intValue() - 1);
      tIndex++;
    }

    // Done before the call so that a definition with more than one return value fails with
    // IllegalArgumentException before any remote work.
    Map tReturnParamMap = getReturnValueType(tCollFormalParameters, pParamsTypeList);

    if (log.isDebugEnabled()) {
      log.debug("(" + this.getClass().getName()
          + ") Start to invoke web service ... ");
      log.debug("Object WsdlDom is "
          + (pWsdlDom == null ? "null!" : "not null."));
      log.debug("Object WSApp is "
          + (pWSApp == null ? "null!" : "not null."));
      log.debug("WSApp's WsdlURL='" + pWSApp.getWsdlURL() + "'");
      log.debug("WSApp's OperationName='"
          + pWSApp.getOperationName() + "'");
      log.debug("InputParameters' size ='"
          + tInputParamTypes.length + "'");
    }

    Object tRtnValue = invokeWebService(pWsdlDom, pWSApp.getWsdlURL(), pWSApp.getOperationName(),
        tInputParamTypes, tInputParamValues);
    log.debug("********* Return Value:"+ tRtnValue);

    // An empty map means the application declares no OUT or IN_OUT parameter, and the reply is
    // discarded.
    if (tReturnParamMap.size() != 0) {
      if (tRtnValue == null) {
        // A null reply is stored as the literal string "null"; for a CompositeType return it then
        // fails the Element check below.
        tRtnValue = "null";
        log.warn("Invoke Web Services complete. But return value is null.");
      }

      // getReturnValueType guarantees at most one entry, so element 0 of keys and values belong to
      // the same parameter.
      Integer tIndexValue = (Integer) tReturnParamMap.keySet().toArray()[0];
      IDataType tRtnValueType = (IDataType) tReturnParamMap.values().toArray()[0];
      if (tRtnValueType instanceof BasicType) {
        // An element reply for a basic type is turned into the XML text of its whole owner
        // document, so the stored value is always a string or the raw reply object.
        if (tRtnValue instanceof org.w3c.dom.Element) {
          Document tDoc = ((org.w3c.dom.Element) tRtnValue).getOwnerDocument();
          tRtnValue = getAsXML(tDoc);
        }

        pParamsValueList.set(tIndexValue.intValue() - 1, tRtnValue);
      } else if (tRtnValueType instanceof CompositeType) {
        if (!(tRtnValue instanceof org.w3c.dom.Element)) {
          throw new FailToInvokeAppException(
              "The type of the return value should be Element, "
                  + "but is inconsistant with the formalParameter. "
                  + "FormalParameter index = " + tIndexValue);
        }

        // The reply element is renamed after its xsi:type before CompositeType.valueOf reads it.
        Element tCompositeElement = correctElement((org.w3c.dom.Element) tRtnValue);

        CompositeType tCompositeType = CompositeType
            .valueOf(tCompositeElement);
        pParamsValueList.set(tIndexValue.intValue() - 1, tCompositeType);
      } else {
        throw new IllegalArgumentException(
            "Unsupport type of the return value. the type is "
                + tRtnValueType);
      }
    }
  }

  /**
   * Collects OUT and IN_OUT parameters keyed by index; an IN_OUT parameter is therefore both sent
   * by invoke and overwritten by the reply. Returns an empty map for a null or empty collection,
   * and throws IllegalArgumentException when more than one entry results.
   */
  public Map getReturnValueType(
      Collection pFormalParameters, List pRelevantTypesList) {
    HashMap tRtnMap = new HashMap();

    if ((pFormalParameters != null) && (pFormalParameters.size() > 0)) {
      Iterator tIterFormalParameters = pFormalParameters.iterator();
      while (tIterFormalParameters.hasNext()) {
        FormalParameter tFormalParameter = (FormalParameter) tIterFormalParameters.next();
        ParameterMode tParameterMode = tFormalParameter.getMode();
        if (!(tParameterMode.equals(ParameterMode.OUT) || tParameterMode
            .equals(ParameterMode.IN_OUT))) {
          continue;
        }

        IDataType tDataType = tFormalParameter.getDataType();
        int tParamIndex = tFormalParameter.getIndex();

        // A SchemaType declaration is replaced by the concrete type at the same 1-based position
        // of pRelevantTypesList, e.g. index 3 reads element 2.
        if (tDataType instanceof SchemaType) {
          tDataType = (IDataType) pRelevantTypesList.get(tParamIndex - 1);
        }

        Integer tParamIndexObj = new Integer(tParamIndex);
        tRtnMap.put(tParamIndexObj, tDataType);
      }
    }
    if (tRtnMap.size() > 1) {
      log.error("'pFormalParameters' contain more than one return value.");
      throw new IllegalArgumentException(
          "'pFormalParameters' contain more than one return value.");
    }

    return tRtnMap;
  }

  /**
   * Produces the QName that invokeWebService later compares by local part against the WSDL
   * parameter types; only the basic types listed below and SchemaType are accepted, and anything
   * else throws IllegalArgumentException.
   */
  private QName getQNameForType(IDataType pDataType) {
    QName tRtnValue = null;
    if (pDataType instanceof BasicType) {
      BasicType tBasicType = (BasicType) pDataType;
      BasicTypeType tBasicTypeType = tBasicType.getType();
      if (BasicTypeType.STRING.equals(tBasicTypeType)
          || BasicTypeType.BOOLEAN.equals(tBasicTypeType)
          || BasicTypeType.DATETIME.equals(tBasicTypeType)
          || BasicTypeType.FLOAT.equals(tBasicTypeType)) {
        // The local part is the lowercased type name in the XML Schema namespace, except
        // DATETIME, which becomes "dateTime". INTEGER is mapped separately to "int".
        tRtnValue = new QName("http://www.w3.org/2001/XMLSchema",
            BasicTypeType.DATETIME.equals(tBasicTypeType) ? "dateTime" : tBasicTypeType.toString().toLowerCase());
      } else if (BasicTypeType.INTEGER.equals(tBasicTypeType)) {
        // INTEGER maps to xsd:int rather than xsd:integer, so it only matches WSDL parameters
        // declared with a local part of "int".
        tRtnValue = new QName("http://www.w3.org/2001/XMLSchema",
            "int");
      } else {
        throw new IllegalArgumentException("Unsupport dataType '"
            + tBasicTypeType
            + "', fail to construct QName for this type.");
      }
    } else if (pDataType instanceof SchemaType) {
      SchemaType tSchemaType = (SchemaType) pDataType;
      // The element QName takes precedence; the type QName is only the fallback when no element
      // QName is set.
      tRtnValue = tSchemaType.getElementQName();
      if (tRtnValue == null)
        tRtnValue = tSchemaType.getTypeQName();
      if (tRtnValue == null)
        throw new IllegalArgumentException(
            "The typeQName or elementQName of the SchemaType cannot be null.");
    } else {
      throw new IllegalArgumentException("Unsupport dataType '"
          + pDataType + "', fail to construct QName for this type.");
    }
    return tRtnValue;
  }

  /**
   * Builds the Axis WSDL parser from an already-parsed DOM, so the WSDL is not fetched again.
   * Proxy credentials from the standard http.proxyUser and http.proxyPassword system properties
   * are passed on when present, and any parse failure is wrapped in FailToInvokeAppException.
   */
  private Parser makeWsdlParser(Document pWsdlDom)
      throws FailToInvokeAppException {
    Parser tWsdlParser = new Parser();
    String tProxyUser = System.getProperty("http.proxyUser");
    String tProxyPassword = System.getProperty("http.proxyPassword");
    if (tProxyUser != null) {
      tWsdlParser.setUsername(tProxyUser);
    }
    if (tProxyPassword != null) {
      tWsdlParser.setPassword(tProxyPassword);
    }

    try {
      // An empty context URI is passed because the definition comes from pWsdlDom.
      tWsdlParser.run("", pWsdlDom);
    } catch (Exception e) {
      log.error("Fail to Pasing WSDL.", e);
      throw new FailToInvokeAppException("Fail to Pasing WSDL.", e);
    }

    return tWsdlParser;
  }

  /**
   * Returns the raw reply: a string on the CROSS route, or whatever Axis deserialized otherwise (a
   * DOM Element for a non-base return type). pInputParamTypes and pInputParamValues are rewritten
   * in place while the operation is matched and its values are converted.
   */
  private Object invokeWebService(Document pWSDLDom,
      String pTargetSOAPUri,
      String pOperationName, Object[] pInputParamTypes,
      Object[] pInputParamValues) throws FailToInvokeAppException {
    Object tRtnValue = null;
    Operation tInvokeOperation = null;
    Parameters tInvokeParameters = null;
    String tInvokeEndPointUrl = null;
    String tSOAPActioinURI = null;
    Call tAxisCall = null;

    // The parser's current definition and symbol table are both used below, so one parser instance
    // serves port lookup, binding parameters and the Axis Service.
    Parser tWsdlParser = makeWsdlParser(pWSDLDom);
    Definition tWSDLImplDef = tWsdlParser.getCurrentDefinition();
    Map tImplServicesMap = tWSDLImplDef.getServices();

    Iterator tIterServiceKeys = tImplServicesMap.keySet().iterator();
    // Only the first service in the map's iteration order is processed and invoked. Its value is
    // the one returned.
    while (tIterServiceKeys.hasNext()) {
      Service tWSDLService = (Service) tImplServicesMap.get(tIterServiceKeys
          .next());
      org.apache.axis.client.Service tAxisService = null;
      try {
        tAxisService = new org.apache.axis.client.Service(tWsdlParser,
            tWSDLService.getQName());
      } catch (ServiceException e) {
        throw new FailToInvokeAppException(
            "Fail to construct Service ojbect.", e);
      }

      // A null port name makes selectPort return the first port that has a SOAP address.
      Port tWSDLPort = selectPort(tWSDLService.getPorts(), null);

      if (tWSDLPort == null) {
        throw new FailToInvokeAppException(
            "Fail to find the port of the service in WSDL. serviceName = '"
                + tWSDLService.getQName().getLocalPart() + "'");
      }

      // A non-blank URL from the application overrides the address declared in the WSDL port.
      if ((pTargetSOAPUri != null) && (pTargetSOAPUri.trim().length() > 0)) {
        tInvokeEndPointUrl = pTargetSOAPUri;
      } else {
        tInvokeEndPointUrl = fetchEndPointUrl(tWSDLPort);
      }

      Binding tWSDLBinding = tWSDLPort.getBinding();
      SymbolTable tSymbolTable = tWsdlParser.getSymbolTable();
      BindingEntry tBindingEntry = tSymbolTable
          .getBindingEntry(tWSDLBinding.getQName());
      // The binding entry's parameter map is keyed by Operation, which gives both the operation
      // names and their parsed parameter lists.
      Iterator tIterOperations = tBindingEntry.getParameters().keySet()
          .iterator();
      log.debug("*********** start find operation:"
          + pOperationName);
      log.debug("*********** parameter types length:"
          + pInputParamTypes.length);
      for (int i = 0; i < pInputParamTypes.length; i++) {
        log.debug("*********** parameter type[" + i + "]:"
            + pInputParamTypes[i]);
      }
      while (tIterOperations.hasNext()) {
        Operation tOperationItem = (Operation) tIterOperations.next();
        log.debug("*********** exam Operation :"
            + tOperationItem.getName());
        if (!tOperationItem.getName().equals(pOperationName)) {
          continue;
        }

        Parameters tParameters = (Parameters) tBindingEntry
            .getParameters().get(tOperationItem);
        List tInputParamList = tParameters.list;
        for (int i = 0; i < tInputParamList.size(); i++) {
          Parameter tParameter = (Parameter) tInputParamList.get(i);
          log.debug("Show " + i + "th Para in wsdl:"
              + tParameter + " in all " + tInputParamList.size()
              + " parameters");
        }

        log.debug("*********** exam Parameters size :"
            + tInputParamList.size()
            + pInputParamTypes.length);
        // Overloads are told apart first by parameter count; an operation with the right name but
        // another number of parameters is skipped.
        if (tInputParamList.size() != pInputParamTypes.length) {
          continue;
        }
        

        boolean tFindOperation = true;
        for (int i = 0; i < tInputParamList.size(); i++) {
          Parameter tParameter = (Parameter) tInputParamList.get(i);
          log.debug("*********** exam Parameters[" + i + "]:"
              + tParameter);
          // The XSI type Axis derives for this WSDL parameter, for example a QName in the schema
          // namespace with local part "string".
          QName tQNameOfParamType = Utils
              .getXSIType(tParameter);

          log.debug("*********** exam Parameters[" + i + "] QName:"
              + tQNameOfParamType);

          // take over the WSDL parameter's namespace, keeping the local type name
          QName tQNameOfType = (QName) pInputParamTypes[i];
          // The caller's type is rebuilt with the WSDL parameter's namespace, so the comparison
          // below reduces to the local part. For example, {XMLSchema}int against a WSDL type
          // {urn:x}int becomes {urn:x}int and matches. The array keeps the rewritten QName even
          // when this operation is later rejected.
          QName tNewQNameOfType = new QName(tQNameOfParamType.getNamespaceURI(), tQNameOfType.getLocalPart());
          pInputParamTypes[i] = tNewQNameOfType;
          log.debug("*********** pInputParamTypes QName:"
              + pInputParamTypes[i]);
          
          if (!tQNameOfParamType.equals(pInputParamTypes[i])) {
            log.debug("**** Para not equal, "
                + tQNameOfParamType.getLocalPart() + " to "
                + ((QName) pInputParamTypes[i]).getLocalPart());
            // The loop keeps going after a mismatch, so every parameter is logged and rewritten
            // before the next operation is examined.
            tFindOperation = false;
          }
        }
        // The first operation whose name, count and all local type names match is chosen, in the
        // iteration order of the binding's parameter map.
        if (tFindOperation) {
          tInvokeParameters = tParameters;
          tInvokeOperation = tOperationItem;
          break;
        }
      }
      // On the CROSS route the operation must also be found in the WSDL before anything is sent,
      // even though Axis is not used there.
      if (tInvokeOperation == null) {
        throw new FailToInvokeAppException(
            "fail to find the operation named '" + pOperationName
                + "' in the WSDL file.");
      }
      boolean isCrossSysIntegrated = false;
      // Asks the system gateway whether the CROSS system is integrated; the answer selects the
      // route.
      isCrossSysIntegrated = ServiceLocator
      .getInstance().getSysGateWayLocal().isSysIntegrated(IntegratedSys.SYS_CROSS);
        log.debug("Message from webServiceForCrm isCrossSysIntegrated="+isCrossSysIntegrated);
        // when the CROSS system is integrated, the call is routed through its integration entry
        if(isCrossSysIntegrated)
        {
    		// If the property cannot be read, the stack trace is printed and the value stays
    		// "false", so replies are not decoded.
    		String isBase64InCross = "false";
    		try {
    			isBase64InCross = NaNaPropertiesTable.getInstance().getPropertyValue(
    					NaNaPropertiesType.INT_SYS, PropertyKey.CROSS_IN_BASE64);
    		} catch (SystemException e2) {
    			e2.printStackTrace();
    		}
    		Document tDoc = null;
			Map tStatusMap = new HashMap();
			tStatusMap.put("code", "-1");
			tStatusMap.put("sqlcode", "-1");
			try {
				// The first input value must be an XML string; its SenderIP and EFLogonID elements
				// identify the caller in the request envelope.
				tDoc = PortalXmlHelper.getInstance().convertAsDom(pInputParamValues[0].toString());
			} catch (SystemException e1) {
				throw new FailToInvokeAppException(
						"Fail to parse the first input value as XML.", e1);
			}
    	    
    		// The CROSS endpoint comes from the INT_SYS properties, not from the WSDL or the
    		// application's URL.
    		String tCrossSoapAddress = "";
			try {
				tCrossSoapAddress = NaNaPropertiesTable
						.getInstance().getPropertyValue(
								NaNaPropertiesType.INT_SYS,
								PropertyKey.CROSS_WSDL);
			} catch (SystemException e1) {
				throw new FailToInvokeAppException(
						"Fail to read the CROSS WSDL property.", e1);
			}
        	log.debug("call Cross web Service Soap Address==" + tCrossSoapAddress);
        	IntegrationEntry_ServiceLocator tLocator = new
        	IntegrationEntry_ServiceLocator();
        	try {
				// A failure to set the endpoint is only printed, and the call then proceeds with
				// the locator's own address.
				tLocator.setEndpointAddress("IntegrationEntry", tCrossSoapAddress);
			} catch (ServiceException e) {
				e.printStackTrace();
			}
	        	try {
	        		// Takes the text of the first SenderIP element and, in the next line, of the
	        		// first EFLogonID element in the input document.
	        		String tSenderIP = tDoc.getElementsByTagName("SenderIP").item(0).getFirstChild().getNodeValue();
      		        String tEFLogonID = tDoc.getElementsByTagName("EFLogonID").item(0).getFirstChild().getNodeValue();
	        		String tCallCrossXML = "";
					com.welrivel.nana.services.sysintegration.crm.util.CodeUtil tCodeUtil = new com.welrivel.nana.services.sysintegration.crm.util.CodeUtil();
					CrossInvokeServiceXMLUtil tcallCrossInvokeService = new CrossInvokeServiceXMLUtil();
					// Wraps all input values in a synchronous request addressed from "CRM" for the
					// named operation; the base64 flag is passed through as the property string.
					tCallCrossXML = tcallCrossInvokeService.callCrossInvokeService(
							"sync", tSenderIP, tEFLogonID, "CRM",
							pOperationName, pInputParamValues, isBase64InCross);
	        		log.debug("call Cross web Service tCallCrossXML==" + tCallCrossXML);
	        		
	        		// The whole exchange is a single string in and a string out through the
	        		// integration entry's invokeSrv.
	        		tRtnValue = tLocator.getIntegrationEntry().invokeSrv(tCallCrossXML);
	        		
	        		log.debug("call Cross web Service tRtnValue==" + tRtnValue);
					// Boolean.parseBoolean accepts only "true", ignoring case, so any other
					// property value leaves the reply as received.
					if(Boolean.parseBoolean(isBase64InCross))
			        {
			        	tRtnValue  = com.welrivel.nana.services.sysintegration.crm.util.CodeUtil.decodeMessage(tRtnValue.toString());
			            
			        }
			        
				} catch (RemoteException e) {
					e.printStackTrace();
			        throw new FailToInvokeAppException(e);
		        } catch (javax.xml.rpc.ServiceException e) {
		        	e.printStackTrace();
		            throw new FailToInvokeAppException(e);
				} catch (Exception e) {
		        	e.printStackTrace();
		            throw new FailToInvokeAppException(e);
				}
	            // keep only the content of the CDATA section of the response
	            if(tRtnValue != null && tRtnValue.toString().indexOf("<![CDATA[")!=-1){
	     		    // Keeps the text between the first CDATA opening and the next "]]>". For
	     		    // example, "<r><![CDATA[<a/>]]></r>" becomes "<a/>"; a reply without CDATA is
	     		    // returned whole.
	     		    tRtnValue=tRtnValue.toString().split("\\<\\!\\[CDATA\\[")[1].split("\\]\\]\\>")[0];  
	     		    log.info("tCRMCallEFGP_ResponseXml : "+tRtnValue.toString());
	     	   }
        }else{
        
      
				try {
					// The Call is created from the Axis Service built on the same parser, so it
					// shares the parsed WSDL.
					tAxisCall = (Call) tAxisService.createCall();
				} catch (javax.xml.rpc.ServiceException e) {
					throw new FailToInvokeAppException(
							"Fail to construct Call ojbect for invoking webService.", e);
				}
	
				log.debug("**********  tInvokeEndPointUrl:"+tInvokeEndPointUrl);
	
				try {
					tAxisCall.setTargetEndpointAddress(new URL(
							tInvokeEndPointUrl));
				} catch (MalformedURLException e1) {
					throw new FailToInvokeAppException(
							"Invalid endpoint URL '" + tInvokeEndPointUrl + "'.", e1);
				}
				// 30 * 60 * 1000 = 1,800,000 milliseconds, a thirty-minute timeout.
				tAxisCall.setTimeout(new Integer(30 * 60 * 1000));
	
				// The SOAPAction is only set when the binding operation declares a non-empty one.
				tSOAPActioinURI = fetchSOAPActioinURI(tWSDLBinding, tInvokeOperation);
	
				if ((tSOAPActioinURI != null) && (tSOAPActioinURI.length() > 0)) {
					tAxisCall.setSOAPActionURI(tSOAPActioinURI);
					log.debug("*********** tSOAPActioinURI:"+tSOAPActioinURI);
				}
	
				// Asks Axis to deserialize the current body element as the reply.
				tAxisCall.setProperty("DeserializeCurrentElement",Boolean.TRUE);
	
				// Parameters are registered in WSDL order, and value i is converted against WSDL
				// parameter i; this relies on the count check above, which made the two lists the
				// same length. Every parameter is declared as xsd:string, whatever its WSDL type.
				for (int i = 0; i < tInvokeParameters.list.size(); i++) {
					Parameter tActualParameter = (Parameter) tInvokeParameters.list.get(i);
	
					if (tActualParameter.getMode() == Parameter.IN) {
						log.debug("*********** ActualParameter.getName:"+tActualParameter.getName());
						log.debug("*********** ActualParameter.getQName:"+tActualParameter.getQName());
						log.debug("*********** ActualParameter.getQName().getNamespaceURI():"+tActualParameter.getQName().getNamespaceURI());
						
						tAxisCall.addParameter(new QName(tActualParameter.getQName()
								.getNamespaceURI(),tActualParameter.getName()),XMLType.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
						
						// Converts the caller's value to what Axis should serialize: a typed Java
						// value for schema base types, or a DOM Element for defined types.
						pInputParamValues[i] = this.getParamData(tAxisCall,tActualParameter,pInputParamValues[i]);
					} else if (tActualParameter.getMode() == Parameter.OUT) {
						tAxisCall.addParameter(new QName(tActualParameter.getQName().getNamespaceURI(),tActualParameter.getName()),XMLType.XSD_STRING, javax.xml.rpc.ParameterMode.OUT);
					} else if (tActualParameter.getMode() == Parameter.INOUT) {
						tAxisCall.addParameter(new QName(tActualParameter.getQName().getNamespaceURI(),tActualParameter.getName()),XMLType.XSD_STRING, javax.xml.rpc.ParameterMode.INOUT);
					}
				}
	
				if (tInvokeParameters.returnParam != null) {
					TypeEntry tTypeEntry = tInvokeParameters.returnParam
							.getType();
					// A complex return type is mapped to DOM Element serializer and deserializer
					// factories, so the reply arrives as an Element that invoke can turn into a
					// CompositeType.
					if (!tTypeEntry.isBaseType()) {
						tAxisCall.registerTypeMapping(Element.class, tTypeEntry
								.getQName(), new ElementSerializerFactory(),
								new ElementDeserializerFactory());
						tAxisCall.setReturnType(tTypeEntry.getQName());
					} else {
	
						tAxisCall.setReturnType(tTypeEntry.getQName());
					}
				} else {
					// Without a declared return part, Object.class lets Axis return whatever it
					// decodes.
					tAxisCall.setReturnClass(Object.class);
				}
				QName tQN = tInvokeOperation.getInput().getMessage()
						.getQName();
				log.debug("Set OpreactionName:"+tInvokeOperation.getName());
				// The operation QName takes its namespace from the input message QName, with the
				// WSDL operation's name as local part.
				tAxisCall.setOperationName(new QName(tQN.getNamespaceURI(),
						tInvokeOperation.getName()));
				
					
				// Only logs each outgoing value; element values are serialized from their whole
				// owner document for the log, and a serialization error is printed and ignored.
				for(int i=0;i<pInputParamValues.length;i++){
					if(pInputParamValues[i] instanceof Element){
						org.w3c.dom.Element tElemment = (org.w3c.dom.Element)pInputParamValues[i];
						StringWriter tStrWritter=null;
				         Document tDoc=null;
				         tDoc = tElemment.getOwnerDocument();  
				         
				         tStrWritter = new StringWriter();
				         OutputFormat format = new OutputFormat();
				         format.setIndenting(true);
				         XMLSerializer serializer = new XMLSerializer(tStrWritter,format);
				         try {
				         	serializer.asDOMSerializer();
				         	serializer.serialize(tDoc);
				          } catch (IOException ex) {
				          	ex.printStackTrace();
				          }
				         log.debug("***********tElemment.getNamespaceURI():"+tElemment.getNamespaceURI());
				         log.debug("***********tElemment.getNodeName():"+tElemment.getNodeName());
				         log.debug("***********tElemment.getLocalName():"+tElemment.getLocalName());
				         log.debug("***********tElemment.getTagName():"+tElemment.getTagName());
				         
						log.debug("*********pInputParamValues["+i+"]="+"\n"+tStrWritter.toString());
						
					}else{
						log.debug("*********pInputParamValues["+i+"]="+pInputParamValues[i]);
					}
					
				}
				// The same proxy credentials given to the WSDL parser are set on the Call.
				if (System.getProperty("http.proxyUser") != null) {
					tAxisCall.setUsername(System.getProperty("http.proxyUser"));
				}
				if (System.getProperty("http.proxyPassword") != null) {
					tAxisCall.setPassword(System.getProperty("http.proxyPassword"));
				}
	
				try {
					tAxisCall.setTimeout(new Integer(30 * 60 * 1000));
					tRtnValue = tAxisCall.invoke(pInputParamValues);
					if (log.isDebugEnabled()) {
						log.debug("AxisCall's TargetEndpointAddress='"
								+ tAxisCall.getTargetEndpointAddress()
								+ "', AxisCall's SOAPActionURI='"
								+ tAxisCall.getSOAPActionURI()
								+ "', AxisCall's WSDLDocumentLocation='"
								+ tAxisCall.getService().getWSDLDocumentLocation()
								+ "'");
					}
				} catch (RemoteException e) {
					// The message carries the endpoint, SOAPAction and WSDL location to help trace
					// the failed call.
					throw new FailToInvokeAppException("Fail to invoke webService:"
							+ e.getMessage() + ":"+ e.toString()+ "AxisCall's TargetEndpointAddress='"
							+ tAxisCall.getTargetEndpointAddress()
							+ "', AxisCall's SOAPActionURI='"
							+ tAxisCall.getSOAPActionURI()
							+ "', AxisCall's WSDLDocumentLocation='"
							+ tAxisCall.getService().getWSDLDocumentLocation()
							+ "'", e);
				}
        
        }
      // Leaves after the first service, so later services in the map are never examined.
      break;
    }

    return tRtnValue;
  }

  /**
   * If either part of the name is null, no QName is built and the first ServiceEntry found in the
   * symbol table is used.
   */
  public Service selectService(String serviceNS, String serviceName, Parser wsdlParser) throws Exception {
      QName serviceQName = null;
      if(serviceNS != null && serviceName != null) {
          serviceQName = new QName(serviceNS, serviceName);
      }

      ServiceEntry serviceEntry = (ServiceEntry) getSymTabEntry(serviceQName, ServiceEntry.class, wsdlParser);
      return serviceEntry.getService();
  }

  /**
   * The symbol table's map holds a vector of entries per QName. Returns the first entry that is an
   * instance of type, looking only under a key equal to name, or under every key when name is
   * null; returns null when none matches.
   */
  public SymTabEntry getSymTabEntry(QName name, Class type, Parser wsdlParser) {
	  HashMap map = wsdlParser.getSymbolTable ().getHashMap ();
	  Iterator i = map.entrySet ().iterator ();
	  while (i.hasNext ()) {
	    Map.Entry e = (Map.Entry) i.next ();
	    Vector v = (Vector) e.getValue ();
	    if (name != null && !name.equals(e.getKey ())) {
	      continue;
	    }

	    for (int j = 0; j < v.size (); j++) {
	      SymTabEntry entry = (SymTabEntry) v.elementAt (j);
	      if (type.isInstance (entry)) {
	        return entry;
	      }
	    }
	  }
	  return null;
	}
  
  /**
   * With a null or empty name, returns the first port, in the map's iteration order, that has a
   * SOAPAddress extensibility element. Otherwise returns the port stored under exactly that key.
   * Returns null when nothing qualifies.
   */
  private Port selectPort(Map pPortsMap, String pPortName) {
    Port tPortItem = null;
    Iterator valueIterator = pPortsMap.keySet().iterator();
     
    while (valueIterator.hasNext()) {
      String name = (String) valueIterator.next();

      if (pPortName == null || pPortName.length() == 0) {
        tPortItem = (Port) pPortsMap.get(name);
        List list = tPortItem.getExtensibilityElements();
        for (int i = 0; list != null && i < list.size(); i++) {
          Object obj = list.get(i);
          if (obj instanceof SOAPAddress) {
            return tPortItem;
          }
        }
      } else {
        if (name != null && name.equals(pPortName)) {
          tPortItem = (Port) pPortsMap.get(name);
          return tPortItem;
        }
      }
    }
    return null;
  }

  /**
   * Reads the location from the port's first extensibility element, treated as a SOAPAddress;
   * returns null only when the port has no extensibility list.
   */
  private String fetchEndPointUrl(Port pPort) {
    String tEndPointUrl = null;
    if (pPort.getExtensibilityElements() != null) {
      Iterator tPortExtensibilityElement = pPort
          .getExtensibilityElements().iterator();
      tEndPointUrl = ((SOAPAddress) tPortExtensibilityElement.next())
          .getLocationURI();
    }
    return tEndPointUrl;
  }

  /**
   * Finds the binding operation for pOperation and returns the action of its first SOAPOperation
   * element. Returns null when there is no match or no such element; scanning stops at the first
   * matching binding operation.
   */
  private String fetchSOAPActioinURI(Binding pBinding,
      Operation pOperation) {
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
   * Converts one IN value for the Call. A schema base type goes through the Call's registered
   * simple deserializer, so a string becomes that type's Java value. A defined type accepts a DOM
   * Element or an XML string parsed into one. Both element cases turn off writeWrapperForElements
   * so the element is written as given. Any other type entry throws FailToInvokeAppException.
   */
  private Object getParamData(Call pCall, Parameter pParameter,
      Object pInputValue) throws FailToInvokeAppException {
    QName paramType = Utils
        .getXSIType(pParameter);
    TypeEntry tTypeEntry = pParameter.getType();

    if ((tTypeEntry instanceof BaseType)
        && ((BaseType) tTypeEntry).isBaseType()) {
      DeserializerFactory tDeserializerFactory = pCall
          .getTypeMapping().getDeserializer(paramType);
      // Only a SimpleDeserializer can build a value from a string; any other deserializer for a
      // base type is rejected.
      Deserializer tDeserializer = tDeserializerFactory
          .getDeserializerAs("Axis SAX Mechanism");
      if (tDeserializer instanceof SimpleDeserializer) {
        Object tRtnValue = null;
        try {
          // The value goes in as its toString(), so the caller may pass a string or any object
          // whose text form the deserializer accepts.
          tRtnValue = ((SimpleDeserializer) tDeserializer)
              .makeValue(pInputValue.toString());
        } catch (Exception e) {
          log
              .error("Fail to invoke makeValue of the class SimpleDeserializer. Input value is = '"
                  + pInputValue + "'.");
          throw new FailToInvokeAppException(
              SimpleDeserializer.class.getName(),
              "makeValue", e);
        }
        return tRtnValue;
      }

      throw new FailToInvokeAppException(
          "Unsupport deserializer. name = "
              + tDeserializer.getClass().getName());
    }

    if (tTypeEntry instanceof DefinedType) {

      if (pInputValue instanceof org.w3c.dom.Element) {
        pCall.getMessageContext().setProperty("writeWrapperForElements",
            "false");
        return pInputValue;
      } else if (pInputValue instanceof String) {
        Node node = null;
        try {
          StringReader reader = new StringReader((String) pInputValue);
          StreamSource streamSource = new StreamSource(reader);
          DOMResult domResult = new DOMResult();
          // An identity transform from a stream source into a DOMResult parses the string; the
          // result node is a Document, whose root element is returned.
          TransformerFactory tf = TransformerFactory.newInstance();
          Transformer transformer = tf.newTransformer();
          transformer.transform(streamSource, domResult);
          node = domResult.getNode();
        } catch (Exception e) {
          throw new FailToInvokeAppException(
              "Failed to transform input value to W3C Element... "
                  + "Input Value:\n" + pInputValue, e);
        }

        pCall.getMessageContext().setProperty("writeWrapperForElements",
            "false");
        Document tDoc = (Document) node;
        return tDoc.getDocumentElement();
      } else {
        throw new FailToInvokeAppException(
            "Wrong Type mapping while processing DefinedType. "
                + "Only support Element(Composity Type) or String(BasicType-String|XML_Pattern) currently..."
                + pInputValue.getClass().getName() + "->"
                + tTypeEntry.toString());
      }
    }

    throw new FailToInvokeAppException(
        "Unsupport typeEntry. The typeEntry must be 'BaseType' or 'DefinedType', but is '"
            + tTypeEntry.getClass().getName() + "'.");
  }

  /**
   * Wraps the DOM element as an Axis MessageElement, renames it after the value of its xsi:type
   * attribute, and converts it back to DOM. A missing or empty xsi:type throws
   * IllegalArgumentException.
   */
  private Element correctElement(org.w3c.dom.Element pElement)
      throws FailToInvokeAppException {
    Element tRtnValue = null;
    MessageElement tMessageElement = new MessageElement(pElement);
    String tTypeName = tMessageElement.getAttribute("xsi:type");

    if (tTypeName == null || "".equals(tTypeName)) {
      throw new IllegalArgumentException(
          "The value of the attribute named 'xsi:type' cannot be null or empty. MessageElement = "
              + tMessageElement.toString());
    }

    tMessageElement.setName(tTypeName);
    try {
      tRtnValue = tMessageElement.getAsDOM();
      log.debug("The return message of invoking the webService is :"
          + tMessageElement.toString());
    } catch (Exception e) {
      throw new FailToInvokeAppException(MessageElement.class.getName(),
          "getAsDOM", e);
    }

    return tRtnValue;
  }

  /**
   * Collects IN and IN_OUT parameters keyed by index in a TreeMap so that callers iterate them in
   * ascending index order. A repeated index keeps only the last parameter seen, and a null or
   * empty collection yields an empty map.
   */
  private Map getInvokeParameterTypes(Collection pFormalParameters) {
    Map tRtnMap = new TreeMap();

    if ((pFormalParameters != null) && (pFormalParameters.size() > 0)) {
      Iterator tIterFormalParameters = pFormalParameters.iterator();
      while (tIterFormalParameters.hasNext()) {
        FormalParameter tFormalParameter = (FormalParameter) tIterFormalParameters
            .next();
        ParameterMode tParameterMode = tFormalParameter.getMode();
        if (!(tParameterMode.equals(ParameterMode.IN) || tParameterMode
            .equals(ParameterMode.IN_OUT))) {
          continue;
        }

        IDataType tDataType = tFormalParameter.getDataType();

        int tParamIndex = tFormalParameter.getIndex();


        Integer tParamIndexObj = new Integer(tParamIndex);
        tRtnMap.put(tParamIndexObj, tDataType);
      }
    }

    return tRtnMap;
  }

  /**
   * Serializes the whole document as indented UTF-8 XML text; any failure prints the stack trace
   * and returns null.
   */
  public static String getAsXML(Document pDoc) {
    try {
       StringWriter tStrWritter=null;
  
       tStrWritter = new StringWriter();
       OutputFormat format = new OutputFormat("XML", "UTF-8", true);
       format.setIndenting(true);
       XMLSerializer serializer = new XMLSerializer(tStrWritter,format);
       serializer.serialize(pDoc);
       return tStrWritter.toString();
  
    }
    catch (Exception ex) {
      ex.printStackTrace();
      return null;
    }
  }
  
  /**
   * Logger used only by getDigestCode.
   */
  protected static Log LOG = LogFactory.getLog(WebServiceForCrm.class);

	/**
	 * Hashes the string's bytes, in the platform default charset, with the named MessageDigest
	 * algorithm and returns lowercase hex, two characters per byte. An unknown algorithm is logged
	 * and gives an empty string.
	 */
	public static String getDigestCode(String pHashType, String pSrcStr) {

		try {

			MessageDigest obj = MessageDigest.getInstance(pHashType);

			obj.update(pSrcStr.getBytes());

			byte[] ret = obj.digest();

			StringBuffer buf = new StringBuffer();

			for (int i = 0; i < ret.length; i++) {

				// Recovers the unsigned byte value: the low seven bits, plus 128 when the sign bit
				// was set. For example, byte -1 gives 127 + 128 = 255, which becomes "ff".
				int t = ret[i] & 0x7f;

				if (ret[i] < 0)

					t += 128;

				// Pads values below 16 with a leading zero, so byte 10 becomes "0a" and every byte
				// takes two characters.
				if (t < 16)

					buf.append("0");

				buf.append(Integer.toHexString(t));

			}

			return buf.toString();

		} catch (NoSuchAlgorithmException e) {

			LOG.error(e);

		}

		return "";

	}
}
