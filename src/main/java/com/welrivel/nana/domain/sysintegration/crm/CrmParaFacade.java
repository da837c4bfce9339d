/*
 * Builds the parameter-configuration template tree for CRM integration using the element helpers
 * inherited from AbsParaFacade. getTemplateProperty starts from a PROPERTY_ROOT element and passes
 * it through each helper call. Each helper returns the root, which is reassigned before the next
 * call. The facade is reached through getInstance, which keeps one shared object.
 */
package com.welrivel.nana.domain.sysintegration.crm;

import com.welrivel.nana.domain.sysintegration.IModel;
import com.welrivel.nana.domain.sysintegration.parahandler.AbsParaFacade;

import java.util.HashMap;
import java.util.Map;

import org.dom4j.Element;

public class CrmParaFacade extends AbsParaFacade{
    private static CrmParaFacade instance = null;
    
    public static CrmParaFacade getInstance() {
        // The object is created on the first call, and every later call returns that same object.
        if(instance == null) instance = new CrmParaFacade();
        return instance;
    }
    
    /**
     * The DATA_FORM_ID and UPDATE_PARA entries are always present; WS_OPNAME, XML_FACTORY and
     * WS_PARA are added only when pDirection is DIRECTION_TYPE_OUT.
     */
    public Element getTemplateProperty(short pDirection){
        Element tRoot = getRootTypeParaCfgEle("PROPERTY_ROOT");
        // A fresh map is built before each multi-type entry so that attributes of one entry, such
        // as memoid, do not carry into the next entry's attribute set.
        Map tAttMap = new HashMap();
        tAttMap.put("memoid","Memo Id");
        tRoot = cfgMultiTypeParaCfgEle(0,"DATA_FORM_ID",tAttMap,tRoot,"Data Form Id");
        tAttMap = new HashMap();
        tAttMap.put("target","TIPTOP_RELE_ID");
        tAttMap.put("tartype","RelevantData");
        tAttMap.put("from","ReturnDescribe");
        tAttMap.put("fromType","Text");
        tRoot = cfgMultiTypeParaCfgEle(0,"UPDATE_PARA",tAttMap,tRoot,null);
        if(IModel.DIRECTION_TYPE_OUT == pDirection){
            tRoot = cfgSingleTypeParaCfgEle("WS_OPNAME","Web Service Operation Name",tRoot);
            tRoot = cfgSingleTypeParaCfgEle("XML_FACTORY","Xml Factory full class name",tRoot);
            tAttMap = new HashMap();
            tAttMap.put("col_prefix","col prefix");
            tAttMap.put("name","name");
            tAttMap.put("datatype","String");
            tAttMap.put("type","INOUT");
            tRoot = cfgMultiTypeParaCfgEle(0,"WS_PARA",tAttMap,tRoot,null);
        }
        return tRoot;
    }
}
