package com.welrivel.nana.domain.sysintegration.parahandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * A static registry from tag name to handler, shared by every facade instance.
 */
public abstract class AbsParaFacade {
    
    /**
     * Handler caches, this map has a key-value association: <String , AbsXmlParaHandler>. The key of
     * map is the tag name of a XML parameter as well the tag name property of handler, while the 
     * value of map is the parameter handler. 
     */
    private static Map HandlerCacheMap = new HashMap();
    
    static{
        // Each tag name maps to exactly one handler. A later put with the same tag name replaces
        // the earlier handler.
        HandlerCacheMap.put(DefaultSingleParaHandler.DEFAULT_PLANT_FORM_COL_ID_HANDLER.getParaTagName(), 
                DefaultSingleParaHandler.DEFAULT_PLANT_FORM_COL_ID_HANDLER);
        HandlerCacheMap.put(DefaultSingleParaHandler.METHOD_HANDLER.getParaTagName(), 
                DefaultSingleParaHandler.METHOD_HANDLER);
        HandlerCacheMap.put(DefaultSingleParaHandler.TRAGET_PLANT_FORM_ID_HANDLER.getParaTagName(), 
                DefaultSingleParaHandler.TRAGET_PLANT_FORM_ID_HANDLER);
        HandlerCacheMap.put(DefaultSingleParaHandler.WS_OPNAME_HANDLER.getParaTagName(), 
                DefaultSingleParaHandler.WS_OPNAME_HANDLER);
        HandlerCacheMap.put(DefaultSingleParaHandler.XML_FACTORY_HANDLER.getParaTagName(), 
                DefaultSingleParaHandler.XML_FACTORY_HANDLER);
        
        // Each handler is built once, at class load, and its ini hooks run in the constructor. All
        // callers share these instances, so addAddableParaTag and similar calls affect everyone.
        DefaultRootParaHandler tRoot = new DefaultRootParaHandler();
        NecParaHandler tNec = new NecParaHandler();
        ReplaceParaHandler tRep = new ReplaceParaHandler();
        UpdateParaHandler tUpd = new UpdateParaHandler();
        WSConsParaHandler tWSC = new WSConsParaHandler();
        WSParaHandler tWSP = new WSParaHandler();
        DataFormParaHandler tDataFormID = new DataFormParaHandler();
        HandlerCacheMap.put(tNec.getParaTagName(), tNec);
        HandlerCacheMap.put(tRep.getParaTagName(), tRep);
        HandlerCacheMap.put(tUpd.getParaTagName(), tUpd);
        HandlerCacheMap.put(tWSC.getParaTagName(), tWSC);
        HandlerCacheMap.put(tWSP.getParaTagName(), tWSP);
        HandlerCacheMap.put(tRoot.getParaTagName(), tRoot);
        HandlerCacheMap.put(tDataFormID.getParaTagName(), tDataFormID);
    }
    
    /**
     *  Factory method to generate parameters xml skeleton
     */
    public abstract Element getTemplateProperty(short pDirection);
    
    protected AbsParaFacade(){
        //nothing here
    }
    
    /**
     *  Return all handlers
     */
    public static Iterator getHandlerIterator(){
        // Both iterators run over the live registry.
        return HandlerCacheMap.values().iterator();
    }

    /**
     *  Return all handler's tag names
     */    
    public static Iterator getHandlerTagIterator(){
        return HandlerCacheMap.keySet().iterator();
    }

    /**
     *  Return all handlers Map
     */     
    public static Map getHandlerMap(){
        // This returns the live registry. A put here changes lookups for every caller.
        return HandlerCacheMap;
    }

    /**
     *  Return handler corresponds the give tag name
     *  @param String pTagName give tag name
     *  @return AbsXmlParaHandler corresponds handler
     */      
    public static AbsXmlParaHandler getHandlerByTagName(String pTagName){
        // An unknown tag name gives null rather than an exception.
        Object tObj = HandlerCacheMap.get(pTagName);
        if(tObj!=null){
            return (AbsXmlParaHandler)tObj;
        }else{
            return null;
        }
    }

    /**
     *  Checks if the pParaEle xml is valid. 
     *  @param Element pParaEle The xml element
     *  @return boolean true : valid , false : invalid.
     */    
    public boolean checkElement(Element pParaEle){
        // An unknown tag counts as invalid. A null pParaEle fails on getName().
        AbsXmlParaHandler tHandler = AbsParaFacade.getHandlerByTagName(pParaEle.getName());
        if(tHandler!=null){
            return tHandler.checkElement(pParaEle);
        }else{
            return false;
        }
    }
    
    /**
     * Configure integration parameter which type is PARA_TYPE_MULTI. 
     * @param pIndex int The index config to position the sub para element(para element which 
     * para type equals PARA_TYPE_MULTI). The Index should to be equals or less than the current
     * para element's size.
     * @param pParaTagName String The integration parameter element tag name, which is not null.
     * @param pAttributes Map The map storing the att key-value,  which is NEEDED_ATT of
     * the tag name.
     * @param pParent pParent Element The parent of para element which will be configured.
     * @param String pTextValue the xml text attribute value, CAN be NULL.
     * @return Element The changed parent element.
     * @exception IllegalArgumentException pIndex is negative, pParent is null, or pIndex is greater
     * than the current para element's size.
     */
    public Element cfgMultiTypeParaCfgEle(int pIndex, String pParaTagName, Map pAttributes,
            Element pParent, String pTextValue){
        // The negative index is rejected before the parent is checked.
        if(pIndex<0){
            throw new IllegalArgumentException("pIndex must >= 0.");
        }
        if(pParent!=null){
            AbsXmlParaHandler tParentHandler = AbsParaFacade.getHandlerByTagName(pParent.getName());
            // If the parent has no handler, the tag is not addable, or the tag handler is missing
            // or not multi type, nothing changes. The parent is returned as is.
            if(tParentHandler!=null && tParentHandler.isParaAddable(pParaTagName)){
                AbsXmlParaHandler tHandler = AbsParaFacade.getHandlerByTagName(pParaTagName);
                if(tHandler!=null && tHandler.getParaType()==AbsXmlParaHandler.PARA_TYPE_MULTI){
                    List tParaList = pParent.elements(pParaTagName);
                    Element tEle = null;
                    // The match is on the "index" attribute text, not on list position. For
                    // example, "01" does not match 1. tEle is reset after each miss, so it is null
                    // after the loop when no element matched.
                    for(int i = 0;i<tParaList.size();i++){
                        tEle = (Element)tParaList.get(i);
                        if(Integer.toString(pIndex).equals(tEle.attributeValue("index"))){
                            break;
                        }else{
                            tEle = null;
                        }
                    }
                    // On an existing element, attributes are merged. Text is replaced only when
                    // pTextValue is non-empty, so an empty or null value keeps the old text.
                    if(tEle!=null){
                        ((AbsMultiParaHandler)tHandler).CfgExistedEle(tEle, pAttributes);
                        if(pTextValue!=null && !"".equals(pTextValue)){
                            tEle.setText(pTextValue);
                        }
                        return pParent;
                    }else if(tEle==null && pIndex==tParaList.size()){
                        tEle = ((AbsMultiParaHandler)tHandler).getNewCfgEle(pAttributes);
                        // This is written after the map attributes, so it overrides any "index"
                        // key in pAttributes.
                        tEle.addAttribute("index",Integer.toString(pIndex));
                        if(pTextValue!=null && !"".equals(pTextValue)){
                            tEle.setText(pTextValue);
                        }
                        pParent.add(tEle);
                        return pParent;
                    }else{
                        throw new IllegalArgumentException("Input index should be equal or less to current Para size, or zero.");
                    }
                }else{
                    return pParent;
                }
            }else{
                return pParent;
            }
        }else{
            throw new IllegalArgumentException("pParent element can not be null.");
        }
    }
    
    /**
     * Return the value of a parameter in a element.
     * @param Element pParaElement  Element of parameter. If the pParaElement is null or 
     * it's tag name has no handler , an null will returned.
     * @return String the value of a parameter configuration.
     */
    public  String getCfgValue(Element pParaElement){
        // A null element or an unknown tag gives null.
        if(pParaElement!=null){
            AbsXmlParaHandler tHandler = AbsParaFacade.getHandlerByTagName(pParaElement.getName());
            if(tHandler!=null){
                return tHandler.getCfgValue(pParaElement);
            }else{
                return null;
            }
        }else{
            return null;
        }
    }
    
    /**
     * For single type of parameter, sets the value of the parameter. If the parent Element has tag name
     * of pTagName, then the method will reset it's value. Otherwise, it will create one and append the
     * parent.
     * @param pTagName Stiring The tag name of parameter.
     * @param pValue String The parameter's text value
     * @param pParent Element The parameter element who's parent.
     * @return Element The input parent Element.
     */
    public Element cfgSingleTypeParaCfgEle(String pTagName, String pValue , Element pParent){
        // A null argument turns the call into a no-op that returns pParent.
        if(pTagName!=null && pParent!=null && pValue!=null){
            AbsXmlParaHandler tHandler = AbsParaFacade.getHandlerByTagName(pTagName);
            AbsXmlParaHandler tParentHandler = AbsParaFacade.getHandlerByTagName(pParent.getName());
            // Only a single-type tag under a root-type parent that allows it is written. Any other
            // combination is ignored.
            if(tHandler instanceof AbsSingleParaHandler && 
                    tParentHandler instanceof AbsRootParaHandler && tParentHandler.isParaAddable(pTagName)){
                // element() returns the first child with this name, so only that one is updated.
                Element tExistedEles = pParent.element(pTagName);
                if(tExistedEles!=null){
                    ((AbsSingleParaHandler)tHandler).setCfgValue(tExistedEles, pValue);
                }else{
                    Element tEle = ((AbsSingleParaHandler)tHandler).getNewCfgEle(pValue);
                    pParent.add(tEle);
                }
            }
        }
        return pParent;
    }    
    
    /**
     * Root type parameter must be a empty one. This is a factory method to return an empty 
     * root type parameter element configurating skeleton.
     * @param pTagName The element Tag name of element that need to get. 
     * @return An Element with No Att, No Text, or null if pTagName is not a Root type parameter tag.
     */
    public Element  getRootTypeParaCfgEle(String pTagName){
        // Null is returned for an unknown tag or one that is not root type.
        AbsXmlParaHandler tHandler = AbsParaFacade.getHandlerByTagName(pTagName);
        if(tHandler instanceof AbsRootParaHandler){
            return ((AbsRootParaHandler)tHandler).getNewCfgEle();
        }else{
            return null;
        }
    }
    
    /**
     * @param Element pParaEle 
     * @return java.util.Map
     */
    public Map getNeedAttsMap(Element pParaEle){
        // A non-multi or unknown tag gives an empty HashMap. A multi tag gives a TreeMap. A null
        // pParaEle fails on getName().
        AbsXmlParaHandler tHandler = AbsParaFacade.getHandlerByTagName(pParaEle.getName());
        if(tHandler instanceof AbsMultiParaHandler){
            return ((AbsMultiParaHandler)tHandler).getNeedAttsMap(pParaEle);
        }else{
            return new HashMap();
        }        
    }
    
    /**
     * @param Element pParaEle 
     * @return java.util.Map
     */
    public Map getOptionalAttsMap(Element pParaEle){
        AbsXmlParaHandler tHandler = AbsParaFacade.getHandlerByTagName(pParaEle.getName());
        if(tHandler instanceof AbsMultiParaHandler){
            return ((AbsMultiParaHandler)tHandler).getOptionalAttsMap(pParaEle);
        }else{
            return new HashMap();
        }          
    }
    
    /**
     * @param Element pParaEle 
     * @return java.util.Map
     */    
    public Map getOtherAttsMap(Element pParaEle){
        AbsXmlParaHandler tHandler = AbsParaFacade.getHandlerByTagName(pParaEle.getName());
        if(tHandler instanceof AbsMultiParaHandler){
            return ((AbsMultiParaHandler)tHandler).getOtherAttsMap(pParaEle);
        }else{
            return new HashMap(); 
        }            
    }
    
    /**
     * Returns all sub parameter node element who's tag name is pTag, under the pParentEle XML tree. All
     * element is not null and is in order.
     * @param pTag String The tag name which is the tag of sub parameter node element.
     * @param pParentEle Element The parent xml tree.
     * @return List<Element> All a List of element who's tag name is pTag, in the pParentEle tree. 
     */
    public List getSubParasByTagName(String pTag, Element pParentEle){
    	// An empty list is returned here rather than null.
    	if(pTag==null || pParentEle == null){
    		return new ArrayList();
    	}else{
    		AbsXmlParaHandler tParaHandler = AbsParaFacade.getHandlerByTagName(pParentEle.getName());
    		if(tParaHandler == null){
    			return new ArrayList();
    		}else{
    			return tParaHandler.getSubParasByTag(pTag,pParentEle);
    		}
    	}
    }
    
    /**
     * Returns a sub parameter node element who's index is the input value pIndex and 
     *   tag name is pTag, under the pParentEle XML tree. If pTag is para of type PARA_TYPE_SINGLE,
     *   pIndex will be ignored.
     * @param pIndex Number ONLY for the type of PARA_TYPE_MULTI
     * @param pTag String The tag name which is the tag of sub parameter node element.
     * @param pParentEle Element The parent xml tree.
     * @return Element  a element who's tag name is pTag, with the index of pIndex in the 
     * pParentEle tree. 
     */    
    public Element getSubParaAt(int pIndex, String pTag, Element pParentEle){
        // For a single-type tag, pIndex is ignored and the first matching child is returned.
        if(pTag==null || pParentEle == null){
            return null;
        }else{
            AbsXmlParaHandler tTagHandler = AbsParaFacade.getHandlerByTagName(pTag);
            AbsXmlParaHandler tParentHandler = AbsParaFacade.getHandlerByTagName(pParentEle.getName());
            if(tTagHandler!=null && tParentHandler!=null && tParentHandler.isParaAddable(pTag)){
	            if(AbsXmlParaHandler.PARA_TYPE_MULTI==tTagHandler.getParaType()){
	                return tParentHandler.getSubParaAt(pIndex, pTag,pParentEle);
	            }else{
	                List tList = tParentHandler.getSubParasByTag(pTag,pParentEle);
	                if(tList.size()>0){
	                    return (Element) tList.get(0);
	                }else{
	                    return null;
	                }
	            }
            }else{
                return null;
            }
        }
    }    
    
    /**
     * Return a list of String for the existing element. In normal status, if the att has a default 
     * value, this value will be in the first of the list. 
     * @param pTag The tag name of element.
     * @param pAttName The att name for att value enumeration.
     * @return List<String> The usable values from the handler of pTag, or null if pTag has no handler.
     */
    public List getUsableValue(String pTag, String pAttName){
    	// Unlike getSubParasByTagName, an unknown tag gives null, not an empty list.
    	AbsXmlParaHandler tTagHandler = AbsParaFacade.getHandlerByTagName(pTag);
    	if(tTagHandler !=null){
    		return tTagHandler.getUsableAttValue(pAttName);
    	}else{
    		return null;
    	}
    }
    
    /**
     * Get The para type for a handler, define in AbsXmlParaHandler.
     * @param pTag
     * @return short -1 para type is null here, 0 :root type of parameter, 1 : single type of parameter,
     * 2 : multi type of parameter.
     */
    public static short getHandlerTypeByTagName(String pTag){
    	AbsXmlParaHandler tTagHandler = AbsParaFacade.getHandlerByTagName(pTag);
    	if(tTagHandler == null){
    		return AbsXmlParaHandler.PARA_TYPE_NULL;
    	}else{
    		return tTagHandler.getParaType();
    	}
    }
}
