package com.welrivel.nana.domain.sysintegration.tiptop;

import com.welrivel.nana.domain.sysintegration.IModel;
import com.welrivel.nana.domain.sysintegration.parahandler.AbsParaFacade;

import java.util.HashMap;
import java.util.Map;

import org.dom4j.Element;

/**
 * Builds the parameter configuration templates used for TIPTOP processes.
 */
public class TiptopParaFacade extends AbsParaFacade {
	
	private static TiptopParaFacade instance = null;
	
	/**
	 * Creates one shared instance on the first call; every later call returns that same object.
	 */
	public static TiptopParaFacade getInstance(){
		if( instance == null )
			instance = new TiptopParaFacade();
		return instance;
	}
	
	
	/**
	 * Get template for process property.
	 * The data form id and update parameters are always added; for DIRECTION_TYPE_OUT
	 * the web service operation name, xml factory and web service parameters are added too.
	 * @param pDirection	the direction of the template
	 * @return	template element for process property
	 */
	public Element getTemplateProperty(short pDirection){
		//Sample: specify the factor which has been used in setting parameters
		Element tRoot = getRootTypeParaCfgEle("PROPERTY_ROOT");
		// Each map holds the attributes of one multi-type parameter with a sample value. A fresh
		// map is made for each parameter so entries from the previous one are not carried over.
		Map tAttMap = new HashMap<String, String>();
		tAttMap.put("memoid", "Memo Id");
		tRoot = cfgMultiTypeParaCfgEle(0, "DATA_FORM_ID", tAttMap, tRoot, "Data Form Id");
		//Sample: mapping factor when callback will update the relevant data
		tAttMap = new HashMap<String, String>();
		tAttMap.put("target", "TIPTOP_RELE_ID");
		tAttMap.put("tartype", "RelevantData");
		tAttMap.put("from", "ReturnDescribe");
		tAttMap.put("fromType", "Text");
		tRoot = cfgMultiTypeParaCfgEle(0, "UPDATE_PARA", tAttMap, tRoot, null);
		
		// Only DIRECTION_TYPE_OUT gets the web service settings. Any other direction returns just the
		// data form id and update parameters.
		if( IModel.DIRECTION_TYPE_OUT == pDirection ){
			//Add web service operation name
			tRoot = cfgSingleTypeParaCfgEle("WS_OPNAME", "Web Service Operation Name", tRoot);
			//Xml factory full class name
			tRoot = cfgSingleTypeParaCfgEle("XML_FACTORY", "Xml Factory full class name", tRoot);
			//web service parameter describe
			tAttMap = new HashMap<String, String>();
			tAttMap.put("col_prefix", "col prefix");
			tAttMap.put("name", "name");
			tAttMap.put("datatype", "String");
			tAttMap.put("type", "INOUT");
			tRoot = cfgMultiTypeParaCfgEle(0, "WS_PARA", tAttMap, tRoot, null);
		}
		
		return tRoot;
	}
	
}
