/*
 * Routes a CRM request to the class that handles it. convertInput normalises the input: a Map that
 * names its method passes through, while an XML String or a Document is reduced to its first
 * Request element. getMethodFullName then reads the method's short name and checks it against
 * CrmMethods. It takes the handler class name from a METHOD_NAME property on a matching mapping
 * entity from CrmModelManager, or else builds it from this package plus the method's name. A
 * single shared instance is created on first use.
 */
package com.welrivel.nana.services.sysintegration.crm;

import com.welrivel.nana.domain.sysintegration.IModel;
import com.welrivel.nana.domain.sysintegration.IntegratedSys;
import com.welrivel.nana.domain.sysintegration.crm.CrmParaFacade;
import com.welrivel.nana.domain.sysintegration.crm.model.CrmMappingEntity;
import com.welrivel.nana.domain.sysintegration.crm.model.CrmMappingTags;
import com.welrivel.nana.domain.sysintegration.crm.model.CrmMethods;
import com.welrivel.nana.domain.workflow_definition.BasicType;
import com.welrivel.nana.domain.workflow_engine.IRelevantData;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.StringWorkflowRuntimeValue;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.sysintegration.AbstractMethodDispatcher;
import com.welrivel.nana.services.sysintegration.crm.util.CrmUtil;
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

public class MethodDispatcher
extends AbstractMethodDispatcher {
    /**
     * Created lazily by getInstance and reused afterwards; the private constructor leaves
     * getInstance as the only way to get one.
     */
    private static MethodDispatcher instance = null;

	public static MethodDispatcher getInstance(){
		if(instance ==null)
			instance = new MethodDispatcher();
		return instance;
	}
    private MethodDispatcher() {
        super();
    }
    public void iniRefSystem() {
        // Ties this dispatcher to the SYS_CRM_GP integrated system.
        this.setRefSystem(IntegratedSys.SYS_CRM_GP);
    }
    /* (non-Javadoc)
     * @see com.welrivel.nana.services.sysintegration.AbstractMethodDispatcher#convertInput(java.lang.Object)
     */
    protected Object convertInput(Object pInput)
        throws FailToInvokeAppException {
        Document tDoc = null;
        // A Map must hold METHOD_NAME and is returned unchanged; a String is parsed, a Document is
        // used as is, and null or any other type is rejected with IllegalArgumentException.
        if (pInput != null) {
            if(pInput instanceof Map){
                Object tMethodName = ((Map)pInput).get("METHOD_NAME");
                if(tMethodName != null)
                    return (Map)pInput;
                else
                    throw new IllegalArgumentException("If Input data is an instanceof a Map, it must cotains entry whose key is:METHOD_NAME");
            } else if (pInput instanceof String) {
                try {
                    tDoc = CrmUtil.getInstance().convertAsDom(
                        pInput.toString());
                } catch (SystemException e) {
                    getLog().warn("Can not convert input into Document", e);
                    // Parse failures are logged and rethrown as FailToInvokeAppException, not as
                    // IllegalArgumentException.
                    throw new FailToInvokeAppException("Can not convert input into Document",
                                                       e);
                }
            } else if (pInput instanceof Document) {
                tDoc = (Document) pInput;
            } else {
                throw new IllegalArgumentException("Input Object:"
                                                   + pInput.toString()
                                                   + " is not an instance of w3c Document neither String!");
            }
            // getElementsByTagName searches the whole tree, so Request need not be the root; the
            // first one in document order is returned.
            NodeList tRequestList =
                tDoc.getElementsByTagName("Request");
            if (tRequestList.getLength() > 0) {
                return (Element) tRequestList.item(0);
            } else {
                throw new IllegalArgumentException("Root Tag:Request not exist!");
            }
        } else {
            throw new IllegalArgumentException("Input data can not be null.");
        }
    }
    /* (non-Javadoc)
     * @see com.welrivel.nana.services.sysintegration.AbstractMethodDispatcher#getMethodFullName(java.lang.Object)
     */
    protected String getMethodFullName(Object pInput)
        throws FailToInvokeAppException {
        try {
            String tShortName = null;
            // Element input takes the name from the first RequestMethod text and Map input from
            // METHOD_NAME, the two forms convertInput returns.
            if (pInput instanceof Element) {
                String[] tMethodName =
                    CrmUtil.getInstance().getTextNodeValueByTag((Element) pInput,
                                                            "RequestMethod",
															1);
                tShortName = tMethodName[0];
            } else if (pInput instanceof Map) {
                tShortName = ((Map)pInput).get("METHOD_NAME").toString();
            } else {
                throw new IllegalArgumentException("Input Data must be an instanceof w3c Element");
            }
            // An unknown short name stops dispatch here, before any mapping lookup.
            CrmMethods tMethod = CrmMethods.getMethodByTagName(tShortName);
            if (tMethod == null) {
                throw new FailToInvokeAppException("Unknown RequestMethod: " + tShortName);
            }
            // A mapping entity can name its own handler: the first METHOD_NAME parameter in its
            // property XML replaces the default class name when it is not blank.
            CrmMappingEntity tEntity = this.getMappingEntity(pInput, tMethod);
            String tClassName = null;
            if (tEntity != null) {
                org.dom4j.Element tEle =
                    CrmParaFacade.getInstance().getSubParaAt(
                        0,
                        "METHOD_NAME",
                        tEntity.getPropertyAsDOM().getRootElement());
                String tMethodName =
                    CrmParaFacade.getInstance()
                        .getCfgValue(tEle);
                if (tMethodName != null && tMethodName.trim().length() > 0) {
                    getLog()
                        .debug("Found a property named:METHOD_NAME with value:"
                               + tMethodName);
                    tClassName = tMethodName;
                }
            }
            // Default handler: this package plus the method's name. For a method named
            // MethodColumnSet that gives com.welrivel.nana.services.sysintegration.crm.MethodColumnSet.
            if (tClassName == null) {
                tClassName =
                    this.getClass().getPackage().getName()+ '.' + tMethod.getMethodName();
            }
            getLog().debug("Get a MethodName:" + tClassName);
            return tClassName;
        } catch (DocumentException e) {
			throw new FailToInvokeAppException(e);
        }
    }
    /**
     * 假如方法属于CreateForm，则从输入的Element中取得查找用的Key.
     * 如果方法属于Direct方法，则尝试去查找TargetSheetNO，从ProcessInstance中取得相关数据，属于进一步的转化,否则返回null。
     * @param pInput 输入的数据
     * @param tMethod 方法的Enum对象
     */
    private CrmMappingEntity getMappingEntity(Object pInput, CrmMethods tMethod){
        Map tSearchMap = null;//最终的用来从模板中查找适配的Key
        if (CrmMethods.METHODCREATEFORM.equals(tMethod) 
            && pInput instanceof Element) {
        	tSearchMap = MethodDispatcher.this.getSearchMapFromElement((Element)pInput);
        } else if(IModel.DIRECTION_TYPE_OUT == tMethod.getDirectType()&& pInput instanceof Map){
        	Object tProcessSNo = null;
        	try {
        	    tProcessSNo = ((Map)pInput).get("TargetSheetNo");
                ProcessInstance tPIns =	ServiceLocator.getInstance().getProcessInstanceDTOFactoryLocal().getProcessInstanceDTOBySerialNo(tProcessSNo.toString());
                IRelevantData tData = tPIns.getContext().findRelevantData("CRM_PROCESS_VARIABLE");
                if (tData.getDataType() instanceof BasicType && tData.getValue() instanceof StringWorkflowRuntimeValue) {
				    String tValue = ((StringWorkflowRuntimeValue) tData.getValue()).getStringValue();
                    Document tDoc = XmlHelper.getInstance().convertAsDOM(tValue);
                    tSearchMap = MethodDispatcher.this.getSearchMapFromElement(tDoc.getDocumentElement());
                } else {
				    tSearchMap = (Map)pInput;
                }
        	} catch (Exception e){
        	    tSearchMap = (Map)pInput;
        	    getLog().info("Can not found Mapping data form ProcessInsance"
        	                  +e.getMessage());
        	}
        } else {
        	// Other pairs of method and input have no mapping entity, so the default handler class
        	// applies.
        	return null;
        }
        try{
            // A NotFoundException is not an error here: null makes getMethodFullName fall back to
            // the default class name.
            return CrmModelManager.getInstance().getEntityByKeys(tSearchMap);
        } catch(NotFoundException e){
            getLog().debug(e);
            getLog().info("Can not get MappingEntity by input data, use default method.");
        	return null;
        }
    }
    
    /**
     * Builds the search map from the key tags in CrmMappingTags.CRM_TAGS, taking the first text
     * value of each tag under tEle; tags with no value are left out, so the map holds only the
     * keys the input supplies.
     */
    private Map getSearchMapFromElement(Element tEle){
    	Map tMap = new HashMap();
    	CrmMappingTags tTags = CrmMappingTags.CRM_TAGS;
		Iterator it = tTags.getKeyTagIterator();
    	while (it.hasNext()) {
            String tTagName = it.next().toString();
            String tTagValue =
                CrmUtil.getInstance().getTextNodeValueByTag(tEle, tTagName, 0)[0];
    	    if(tTagValue != null)
    	        tMap.put(tTagName, tTagValue);
        }
        return tMap;
    }
    
    /* (non-Javadoc)
     * @see com.welrivel.nana.services.sysintegration.AbstractMethodDispatcher#getDispathContent(java.lang.Object)
     */
    protected Object getDispathContent(Object pInput)
        throws FailToInvokeAppException {
        // The converted input is dispatched as is.
        return pInput;
    }
    protected Object throwException(String pMsg, Throwable pCause)
        throws FailToInvokeAppException {
        // Always throws, so the declared Object result is never produced.
        throw new FailToInvokeAppException(pMsg,pCause);
    }

}
