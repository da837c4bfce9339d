package com.welrivel.nana.domain.sysintegration.parahandler;

import com.welrivel.nana.domain.sysintegration.IntegratedSys;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.tree.BaseElement;

/**First level sub para element, for example the initial para element(with text) or repeat element(many).
 */

public abstract class AbsMultiParaHandler extends AbsXmlParaHandler {
    
	
	/**
	 *  Global att value type map (att name : Integer/String). Attribute except global att value records 
	 *  String in default.
	 */ 
	private static Map globalAttValueMap = new HashMap();
	
	static{
		
		// Only these attribute names are typed as Integer. Every other attribute name counts as a
		// String.
		globalAttValueMap.put("end" , Integer.class);
		globalAttValueMap.put("start" , Integer.class);
		globalAttValueMap.put("index" , Integer.class);
		
	}
    
    /**
     * The superclass constructor runs the ini/int hooks inside super(), before any subclass field
     * initializers. Hooks must not depend on subclass instance fields.
     */
    public AbsMultiParaHandler(String pTagName){
        super(pTagName);
        //no need create the data, they will be created by get methods.
    }
    
    /**
     * @see com.welrivel.nana.domain.sysintegration.parahandler.AbsXmlParaHandler#iniParaType()
     */
    protected void iniParaType(){
        // AbsParaFacade.cfgMultiTypeParaCfgEle checks for this type before it casts a handler to
        // AbsMultiParaHandler.
        setParaType( PARA_TYPE_MULTI);
    }
    
    
    /**
     * @see com.welrivel.nana.domain.sysintegration.parahandler.AbsXmlParaHandler#intIntSys()
     */
    protected void intIntSys(){
        setIntSys( IntegratedSys.SYS_COMMON_WS);
    }
    
    /**
     * This class handle the multi type of integration parameters. Most of those multi parameters
     * will support the "index" att to specific it's order.
     * @param pMap Map the key of map is the name of att, where the key can be any object while the
     * object is not null, the value of map is the att value.
     * 
     * @return Element Element use the pMap to set it's att.
     * 
     * @exception IllegalArgumentException The att of the input map is not a subset of this 
     * AbsMultiParaHandler's needed atts.
     */
    public Element  getNewCfgEle(Map pMap){
    	// Only the needed attributes are checked. Extra keys are still written as attributes, and
    	// a null value fails with NullPointerException at toString().
    	if(!isParaAttsOK(pMap.keySet())){
    		throw new IllegalArgumentException("pMap does not contains needed keys for para element attribute.");
    	}
    	// The new element has no parent. The caller must add it to a tree.
    	Element tEle = new BaseElement(this.getParaTagName());
    	
    	Iterator it = pMap.keySet().iterator();
    	Object tkey = null;
    	while(it.hasNext()){
    		tkey = it.next();
    		// Attributes are added in the map's key iteration order. All keys and values are
    		// stored as strings.
    		tEle.addAttribute(tkey.toString(),pMap.get(tkey).toString());
    	}
    	return tEle;
    }
    
    /**
     * @param tEle The configuration element that is requested to configed by this AbsMultiParaHandler.
     * @param pMap Map the key of map is the name of att, where the key can be any object while the
     * object is not null, the value of map is the att value.
     * 
     * @return Element The same obj form Input Element tEle. It is left unchanged if its name is not
     * equal to this handler tag name.
     * 
     * @exception IllegalArgumentException The att of the input map is not a subset of this 
     * AbsMultiParaHandler's needed atts, or the tEle or it's name is null.
     */    
    public Element  CfgExistedEle(Element tEle, Map pMap){
    	// The map is checked before the element, so a bad map throws even when tEle is null.
    	if(!isParaAttsOK(pMap.keySet())){
    		throw new IllegalArgumentException("pMap does not contains needed keys for para element attribute.");
    	}
    	if(tEle == null || tEle.getName() == null){
    		throw new IllegalArgumentException("tEle and it's name can not be null.");
    	}
    	// An element with another tag name is returned untouched and no exception is thrown. This
    	// differs from getAttsMap, which throws.
    	if(tEle.getName().equals(this.getParaTagName())){
	    	Iterator it = pMap.keySet().iterator();
	    	Object tkey = null;
	    	while(it.hasNext()){
	    		tkey = it.next();
	    		// A key that already exists as an attribute has its value replaced. Attributes not
	    		// in pMap are kept.
	    		tEle.addAttribute(tkey.toString(),pMap.get(tkey).toString());
	    	}
    	}
    	return tEle;    	
    }
    
    /**
     * All List of att from Element.
     * Here use a TreeMap which make sure the att from att list by Element can be sort.
     * @param pParaEle Element The Element of this handler to get all att from.
     * @return Map key is the name of attribute, value is the corresponds value.
     */
    public Map getAllAttsMap(Element pParaEle){
    	return getAttsMap(pParaEle, ALL_ATTS);
    }
    
    /**
     * Needed List of att from Element.
     * Here use a TreeMap which make sure the att from att list by Element can be sort.
     * @param pParaEle Element The Element of this handler to get needed att from.
     * @return Map key is the name of attribute, value is the corresponds value. An empty map is
     * return if pParaEle do not have any needed att.
     */    
    public Map getNeedAttsMap(Element pParaEle){
    	return getAttsMap(pParaEle, NEEDED_ATTS);
    }
    
    /**
     *  Optional List of att from Element.
     * Here use a TreeMap which make sure the att from att list by Element can be sort.
     * @param pParaEle TheElement of this handler to get optional att from.
     * @return Map key is the name of attribute, value is the corresponds value. An empty map is
     * return if pParaEle do not have any optional att.
     */
    public Map getOptionalAttsMap(Element pParaEle){
    	return getAttsMap(pParaEle, OPTIONAL_ATTS);
    }
        
    /**
     * Optional List of att from Element which are not Needed or Optional.
     * Here use a TreeMap which make sure the att from att list by Element can be sort.
     * @param pParaEle TheElement of this handler to get list out of needed/optional att from.
     * @return Map key is the name of attribute, value is the corresponds value. An empty map is
     * return if pParaEle do not have att out of needed/optional att.
     */
    public Map getOtherAttsMap(Element pParaEle){
    	return getAttsMap(pParaEle, OTHER_ATTS);
    }

    /**
     * Static attribute names for get Atts Map method
     */
    public static final String NEEDED_ATTS = "NEEDED_ATTS";
	public static final String OPTIONAL_ATTS = "OPTIONAL_ATTS";
	public static final String ALL_ATTS = "ALL_ATTS";
	public static final String OTHER_ATTS = "OTHER_ATTS";	
    
    /**
     * tAttSet stays null for ALL_ATTS, OTHER_ATTS and any unknown pType. An unknown pType matches
     * no branch and yields an empty map.
     */
    private Map getAttsMap(Element pParaEle, String pType){

    	Set tAttSet = null;
    	if(NEEDED_ATTS.equals(pType)){
    		tAttSet = this.getNeededAtts();
    	}else if(OPTIONAL_ATTS.equals(pType)){
        	tAttSet = this.getOptionalAtts();
    	}
    	
    	// The TreeMap sorts by attribute name. For example, "start", "end" and "index" come back
    	// as end, index, start.
    	if(this.getParaTagName().equals(pParaEle.getName())){
    		Map tResult = new TreeMap();
    		List tAttList = pParaEle.attributes();
    		Attribute tAtt = null;
    		for(int i = 0;i<tAttList.size();i++){
    			tAtt = (Attribute)tAttList.get(i);
    			if(tAttSet == null){
    				if(ALL_ATTS.equals(pType)){
    					tResult.put(tAtt.getName(),tAtt.getValue());
    				}else if(OTHER_ATTS.equals(pType)){
    					String tAttName = tAtt.getName();
    					// OTHER_ATTS keeps only names found in neither the needed set nor the
    					// optional set.
    					if(!this.getNeededAtts().contains(tAttName) && !this.getOptionalAtts().contains(tAttName)){
        					tResult.put(tAtt.getName(),tAtt.getValue());
    					}
    				}
    			}else if(tAttSet.contains(tAtt.getName())){
					tResult.put(tAtt.getName(),tAtt.getValue());
    			}
    		}
    		return tResult;
    	}else {
    		// A tag mismatch is an error here, while CfgExistedEle ignores it silently.
    		throw new IllegalArgumentException("The tag name of Input:"+pParaEle.getName()
    				+" is not equal to this para tag name:"+ getParaTagName());
    	}
    }

	/**
	 * This returns the shared static map itself, so changes are seen by every handler.
	 */
	protected static Map getGlobalAttValueMap() {
		return globalAttValueMap;
	}

	/**
	 * This replaces the type map for all subclasses at once.
	 */
	protected static void setGlobalAttValueMap(Map pGlobalAttValueMap) {
		globalAttValueMap = pGlobalAttValueMap;
	}
}
