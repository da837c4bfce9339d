/*
 * Turns a TIPTOP request into a normalized input and picks the class that will run it.
 * convertInput accepts a Map carrying METHOD_NAME, an XML String or a DOM Document, and yields
 * either the Map or the first Request element. getMethodFullName then resolves the method's short
 * name to a TiptopMethods constant and returns a fully qualified class name. A METHOD_NAME
 * property on a matching mapping entity overrides the default class, which is built from this
 * package and the constant's method name.
 */
package com.welrivel.nana.services.sysintegration.tiptop;

import com.welrivel.nana.domain.sysintegration.IModel;
import com.welrivel.nana.domain.sysintegration.IntegratedSys;
import com.welrivel.nana.domain.sysintegration.tiptop.TiptopParaFacade;
import com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopMappingEntity;
import com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopMappingTags;
import com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopMethods;
import com.welrivel.nana.domain.workflow_definition.BasicType;
import com.welrivel.nana.domain.workflow_engine.IRelevantData;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.StringWorkflowRuntimeValue;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.sysintegration.AbstractMethodDispatcher;
import com.welrivel.nana.services.sysintegration.tiptop.util.TiptopUtil;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.XmlHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dom4j.DocumentException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class determines the real type of the given TIPTOP methods.
 * The class name is taken from the METHOD_NAME property of the matching
 * mapping entity, otherwise the default method class in this package is used.
 */
public class MethodDispatcher extends AbstractMethodDispatcher{
	
	// A static singleton instance of MethodDispatcher
	private static MethodDispatcher  instance = null;
	
	/**
	 * @return a MethodDispatcher instance.
	 */
	public static MethodDispatcher getInstance(){
		
		// Creates one shared instance lazily on the first call, whereas getNewInstance returns a
		// separate instance on each call.
		if( instance == null ) {
			instance = new MethodDispatcher();
		}
		return instance;
	}
	
	public static MethodDispatcher getNewInstance(){
		
		return new MethodDispatcher();
	}
	
	
	private MethodDispatcher(){}
	
	public void iniRefSystem() {
		setRefSystem(IntegratedSys.SYS_TIPTOP_GP);
	}
	
	protected Object convertInput( Object pInput ) throws FailToInvokeAppException{

		Document   tDoc = null;

		// Null input skips every branch and reaches the exception at the end.
		if( pInput != null ) {
			
			if( pInput instanceof Map ){
				
				// A Map is passed through unchanged once it has METHOD_NAME, and getMethodFullName
				// reads that value later.
				Object tMethodName = ((Map)pInput).get("METHOD_NAME");
				if( tMethodName != null ){
					return pInput;
				} else {
					throw new IllegalArgumentException( "If Input data is an instanceof a Map, " +
							"it must cotains entry whose key is:METHOD_NAME" );
				}
			}
			 
			
			if( pInput instanceof String ){
				
				try{
					
					tDoc = TiptopUtil.getInstance().convertAsDom(pInput.toString());
					
				} catch (SystemException se) {
					
					getLog().warn("Can not convert input into Document", se );
					throw new FailToInvokeAppException("Can not convert input into Document", se);
				}
				
			} else if( pInput instanceof Document ){
			
				tDoc = (Document)pInput;
			} else {
				
				throw new IllegalArgumentException("Input Object:"+pInput.toString()
						+" is not an instance of w3c Document neither String!");
			}
			
			// getElementsByTagName searches the whole document, so the first Request anywhere in
			// it is returned, not only a root Request.
			NodeList tRequestList = tDoc.getElementsByTagName("Request");
			if( tRequestList.getLength() > 0 ) {
				
				return (Element)tRequestList.item(0);
			}
			throw new IllegalArgumentException("Root Tag:Request not exist!");
		}
		throw new IllegalArgumentException("Input data can not be null.");
	}

	protected String getMethodFullName( Object pInput ) throws FailToInvokeAppException {		
		
		try {
			String tShortName = null;
			
			if( pInput instanceof Element){
				
				// Only the first RequestMethod text is used as the short method name.
				String[] tMethodName = TiptopUtil.getInstance()
								.getTextNodeValueByTag((Element)pInput,"RequestMethod",1);
		
				tShortName = tMethodName[0];
			} else if ( pInput instanceof Map ){
				// A Map that came through convertInput is known to contain METHOD_NAME at this
				// point.
				tShortName = ((Map)pInput).get("METHOD_NAME").toString();
			} else {
				throw new IllegalArgumentException( "Input Data must be an instanceof w3c Element");
			}
			
			TiptopMethods tMethod =  TiptopMethods.getMethodByTagName(tShortName);
			if (tMethod == null) {
				throw new FailToInvokeAppException("Unknown RequestMethod: " + tShortName);
			}
			
			TiptopMappingEntity tEntity = getMappingEntity( pInput, tMethod );
			String tClassName = null;
			if( tEntity != null ){
				
				org.dom4j.Element tEle = TiptopParaFacade.getInstance().getSubParaAt(0, "METHOD_NAME", 
												tEntity.getPropertyAsDOM().getRootElement());
				String tMethodName = TiptopParaFacade.getInstance().getCfgValue( tEle );
				
				// A blank or missing property value keeps the default class.
				if( tMethodName != null && tMethodName.trim().length() > 0 ){
					
					getLog().debug("Found a property named:METHOD_NAME with value:"+tMethodName);
					tClassName = tMethodName;
				}
			}
			
			if( tClassName == null ){
				// Default name: the package name plus the constant's method name. For example, if
				// getMethodName returned MethodColumnSet, the result would be
				// com.welrivel.nana.services.sysintegration.tiptop.MethodColumnSet.
				tClassName = getClass().getPackage().getName() +"."+ tMethod.getMethodName();
			}
			getLog().debug("Get a MethodName:"+tClassName);
			return tClassName;
		} catch (DocumentException e) {
			
			// DocumentException comes from parsing the entity's property XML and is wrapped.
			throw new FailToInvokeAppException(e);
		} 
	}
	
	/**
	 * A mapping entity is looked up only for a create-form Element or for a Map whose method has
	 * direct type DIRECTION_TYPE_OUT. Every other input returns null, which selects the default class.
	 */
	private TiptopMappingEntity getMappingEntity( Object pInput, TiptopMethods tMethod ) {
	
		Map tSearchMap = null;

		if( TiptopMethods.METHODCREATEFORM.equals(tMethod) && (pInput instanceof Element) ) {
			
			tSearchMap = getSearchMapFromElement((Element)pInput);
		} 
		else if ( IModel.DIRECTION_TYPE_OUT == tMethod.getDirectType() && (pInput instanceof Map) ){

			Object tProcessSNo = null;
			try{
				// The relevant data TIPTOP_PROCESS_VARIABLE of the process instance with serial
				// number TargetSheetNo holds XML, and its key tags form the search map. When that
				// data is not a basic string value, the input Map itself becomes the search map.
				tProcessSNo = ((Map)pInput).get("TargetSheetNo");
				ProcessInstance tPIns = ServiceLocator.getInstance().
					getProcessInstanceDTOFactoryLocal().getProcessInstanceDTOBySerialNo(tProcessSNo.toString());
				IRelevantData tData = tPIns.getContext().findRelevantData("TIPTOP_PROCESS_VARIABLE");
				if(   tData.getDataType() instanceof BasicType 
						&& tData.getValue() instanceof StringWorkflowRuntimeValue ){
					
					String tValue = ((StringWorkflowRuntimeValue)tData.getValue()).getStringValue();
					Document tDoc = XmlHelper.getInstance().convertAsDOM(tValue);
					tSearchMap = getSearchMapFromElement(tDoc.getDocumentElement());
				} else {
					tSearchMap = (Map)pInput;
				}
				
			} catch (Exception e) {
				// Any failure, including a missing TargetSheetNo, falls back to the input Map
				// instead of aborting the dispatch.
				tSearchMap = (Map)pInput;
				getLog().info("Can not found Mapping data form ProcessInsance" + e.getMessage() );
			} 
		}  
		else {
			return null;
		}
		try {
			// A NotFoundException from the lookup yields null, and getMethodFullName then uses the
			// default class.
			return TiptopModelManager.getInstance().getEntityByKeys(tSearchMap);
		} catch (NotFoundException e) {
				
			getLog().debug(e);
			getLog().info("Can not get MappingEntity by input data, use default method." );
			return null;
		}
	}
	
	private Map getSearchMapFromElement(Element tEle) {

		Map tMap = new HashMap();
		TiptopMappingTags tTags = TiptopMappingTags.TIPTOP_TAGS;
		for( Iterator it = tTags.getKeyTagIterator(); it.hasNext(); ){
		
			String tTagName = it.next().toString();
			// Only tags with non-null text are put into the map, so absent key tags are left out
			// of the search keys.
			String tTagValue = TiptopUtil.getInstance().getTextNodeValueByTag(tEle,tTagName,0)[0];
			if (tTagValue != null ) {
				tMap.put( tTagName, tTagValue );
			}
		}
		return tMap;
	}
	
	protected Object getDispathContent(Object pInput) throws FailToInvokeAppException {
		
		// The content dispatched is the converted input as it stands, either the Request element
		// or the Map.
		return pInput;
	}
	
	protected Object throwException( String pMsg, Throwable pCause )	throws FailToInvokeAppException {

		// Always throws, so the declared Object result is never returned.
		throw new FailToInvokeAppException(pMsg, pCause );		
	}
}
