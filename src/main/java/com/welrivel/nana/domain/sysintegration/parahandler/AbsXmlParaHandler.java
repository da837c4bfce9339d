package com.welrivel.nana.domain.sysintegration.parahandler;

import com.welrivel.nana.domain.sysintegration.IntegratedSys;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.tree.BaseElement;

/** This abstract class is the extendable handler of common web services's parameter tags.
 */

public abstract class AbsXmlParaHandler {
    
    /**
     * getHandlerTypeByTagName returns these codes, with -1 for an unknown tag.
     */
    public static final short PARA_TYPE_NULL = -1;
    public static final short PARA_TYPE_ROOT = 0;
    public static final short PARA_TYPE_SINGLE = 1;
    public static final short PARA_TYPE_MULTI = 2;
    public static final short ELE_TEXT = 0;
    public static final short NEEDED_ATT = 1;
    public static final short OPTION_ATT = 2;
    public static final short OTHER_ATT = 3;
    
    /**
     * parameter's tag name, which is not null.
     * One tag name associates with only one Handler.
     */
    private String paraTagName = null;
    
    /**
     * The parameter type, one of PARA_TYPE_NULL, PARA_TYPE_ROOT, PARA_TYPE_SINGLE and PARA_TYPE_MULTI.
     */
    private short paraType = PARA_TYPE_NULL;
    
    /**
     * Needed att set including all needed att for concrete AbsXmlParaHandler extend
     * DTD definition here: att name
     * This att name set is will be used to check a para element's att name set. The Input 
     * element's att set should includes this full set (may have other att as well).
     */
    private Set neededAtts = null;
    
    /**
     * Optional att set including all soft needed att for concrete AbsXmlParaHandler extend
     * DTD definition here: att name
     * This att name set is will be used to check a para element's att name set. If a needed att
     * is not included, a optional att should be used. The Input element's att set should includes
     * extraly this set (may have other att as well).
     * Needed atts and Optional att have no intersection.
     */
    private Set optionalAtts = null;
    
    /**
     * Sub integration parameter tag set for asc this parameters tag. 
     * If it is empty, this parameter will have no son and will be a leaf of parameter tree.
     */
    private Set addableParaTags = null;
    
    /**
     * Int System which does this AbsXmlParaHandler belong to.
     */
    private IntegratedSys intSys = null;

    /**
     * Used to define the integration direction of the parameter handler, -1 in default.
     */
    private short directType = PARA_TYPE_NULL;
    
    //Sub classed can not instantiate directly.
    protected AbsXmlParaHandler(String pTagName){
        // A blank name is rejected before any hook runs.
        if(pTagName==null || pTagName.trim().equals("")){
            throw new IllegalArgumentException("Parameter Tag Name can not be null neither empty string.");
        }
        // The tag name is set first so the hooks below can read getParaTagName. The hooks then run
        // during construction, before subclass field initializers.
        this.setParaTagName(pTagName);
        this.iniParaType();
        this.iniNeededAtt();
        this.iniOptionalAtt();
        this.intAddableParaTags();
        this.intIntSys();
        this.intDirectType();
    }
    
    /**
     * Initialize the parameter type of this integration parameter.
     * This method should be implemented by sub class only.
     */
    protected abstract void iniParaType();
    
    /**
     * Initialize the needed att of this integration parameter.
     * This method should be implemented by sub class only.
     */
    protected abstract void iniNeededAtt();
    
    /**
     * Initialize the optional att of this integration parameter.
     * This method should be implemented by sub class only.
     */
    protected abstract void iniOptionalAtt();
    
    /**
     * Initialize the addable sub para tags of this integration parameter.
     * This method should be implemented by sub class only.
     * If there is no more sub parameters, please just do NOTHING.
     */
    protected abstract void intAddableParaTags();
    
    /**
     * Initialize the int sys of this integration parameter.
     * This method should be implemented by sub class only.
     */    
    protected abstract void intIntSys();
    
    /**
     * Initialize the direction type of this integration parameter.
     * This method should be implemented by sub class only.
     */     
    protected abstract void intDirectType();
    
    
    /**
     * Checks if the att of pAtt is valid. If there is some other rules of a att, they 
     * should be implemented in this method.
     * @param pAtt Attribute The att to be checked.
     */
    protected abstract boolean checkAtt(Attribute pAtt);
    
    
    /**
     * Return a list of String for the existing element. In normal status, if the att has a default 
     * value, this value will be in the first of the list. 
     * @param pAttName The att name for att value enumeration.
     * @return List<String> If para type is PARA_TYPE_ROOT, any att name will cause a null result. For
     * other type of parameter, only needed att and optional att will existed. Any other att name
     * will return null as well.
     */  
    public abstract List getUsableAttValue(String pAttName);
    
    /**
     * A template method to check the input element valid for the DTD definition of it.
     * @param tEle The element to be checked.
     * @return boolean return true if all att names and att values are valid and also all sub parameter
     * is valid, or false.
     */
    public boolean checkElement(Element tEle){
        // A null element is invalid.
        if(tEle == null){
            return false;
        }
        Attribute tAtt = null;
        List tAtts = tEle.attributes();
        Set tSet = new HashSet();
        for(int i = 0;i<tAtts.size();i++){
            tAtt = (Attribute)tAtts.get(i);
            tSet.add(tAtt.getName());
            // Attributes are validated one at a time, and the first failing one stops the check.
            if(!checkAtt(tAtt)){
                return false;
            }
        }
        // The element must carry every needed attribute. Extra attributes pass this step.
        if(!isParaAttsOK(tSet)){
            return false;
        }
        Element tChild = null;
        List tChildren = tEle.elements();
        tSet = new HashSet();
        for(int i = 0;i<tChildren.size();i++){
            tChild = (Element)tChildren.get(i);
            tSet.add(tChild.getName());
        }
        // Only the names of direct children are checked here. The children's own attributes are
        // not visited.
        if(!isSubParaOk(tSet)){
            return false;
        }
        
        return true;
    }
    
    /**
     * Checks if the known Atts contains all atts which are list in needed atts set.
     * @param pAtts Set the atts pointer to check with.
     * @return boolean return true if pAtts is superset of needed atts, or false.
     * 
     */
    public boolean isParaAttsOK(Set pAtts){
        // An empty needed set makes every attribute set acceptable.
        Iterator it = getNeededAtts().iterator();
        Object tkey = null;
        while(it.hasNext()){
            tkey = it.next();
            if(!pAtts.contains(tkey)){
                return false;
            }
        }
        return true;
    }
    
    /**
     * Checks if the known Sub Para Tags contains pSubParaTags .
     * @param Set pSubParaTags the sub parameter tag name set
     * @return boolean return true if pSubParaTags is the sub set of known addable list, or false.
     */
    public boolean isSubParaOk(Set pSubParaTags){
        // An empty set always passes. A handler with no addable tags rejects any child.
        Iterator it = pSubParaTags.iterator();
        Object tkey = null;
        while(it.hasNext()){
            tkey = it.next();
            if(!getAddableParaTags().contains(tkey)){
                return false;
            }
        }
        return true;
    }
    
    /**
     * Returns the text value of a xml node as a String. This method fits for the single type of
     * parameter only.
     * @param pParaEle Element the xml node.
     * @return String the text value of it.May be NULL.
     */
    public String getCfgValue(Element pParaEle){
        return pParaEle.getText();
    }
    
    /**
     * Set the xml element's text value to pValue.
     * @param pParaEle Element The xml element need to be set value.
     * @param pValue String The value to set to this pParaEle, which can be NULL (set as "").
     * @return Element The parameter of pParaEle.
     */
    public Element setCfgValue(Element pParaEle, String pValue){
        // A null element is returned as null. A null value is stored as empty text.
        if(pParaEle == null){
            return pParaEle;
        }else{
            if(pValue==null){
                pValue ="";
            }
            pParaEle.setText(pValue.toString());
            return pParaEle;
        }
    }
    
    /**
     * checks if pTagName is a addable sub parameter tag name.
     * @param pTagName String The sub parameter tag name to be checked.
     * @return boolean return true if pTagName is a addable sub parameter, or false.
     */
    public boolean isParaAddable(String pTagName){
        return getAddableParaTags().contains(pTagName);
    }
    
    /**
     * checks if pEle is a addable sub parameter element.
     * @param pEle Element The sub parameter tag name to be checked.
     * @return boolean return true if pEle is a addable sub parameter element, or false.
     */    
    public boolean isParaAddable(Element pEle){
        return (pEle!=null) && getAddableParaTags().contains(pEle.getName());
    }
    
    /**
     * add a sub parameter tag
     * @param pTagName String The sub parameter tag name wanna to be added.
     */
    public void addAddableParaTag(String pTagName){
        this.getAddableParaTags().add(pTagName);
    }
    
    /**
     * remove a sub parameter tag
     * @param pTagName String The sub parameter tag name wanna to be remove.
     */    
    public void removeAddableParaTag(String pTagName){
        this.getAddableParaTags().remove(pTagName);
    }
    
    /**
     * Clear all addable sub parameter tags.
     */       
    public void clearAddableParaTags(){
        this.getAddableParaTags().clear();
    }
    
    /**
     * getter method for addableParaTags, initialize a TreeSet if it's null.<br>
     * getter for addableParaTags.
     * @return java.util.Set
     */
    public Set getAddableParaTags() {
        // The set is created lazily, so this getter never returns null and names come out sorted.
        // Setting the set to null resets it to empty on the next read.
        if(this.addableParaTags == null){
            addableParaTags = new TreeSet();
        }
        return addableParaTags;
    }
    /**
     * setter for addableParaTags.
     */
    protected void setAddableParaTags(Set pAddableParaTags) {
        this.addableParaTags = pAddableParaTags;
    }
    
    public void addNeededAtt(String pTagName) {
        this.getNeededAtts().add(pTagName);
    }
    public void removeNeededAtt(String pTagName) {
        this.getNeededAtts().remove(pTagName);
    }
    public void clearNeededAtts() {
        this.getNeededAtts().clear();
    }
    public Set getNeededAtts() {
        // The set is created lazily, as for addable tags. A null from setNeededAtts becomes an
        // empty set here.
        if(this.neededAtts == null){
            this.neededAtts = new TreeSet();
        }
        return neededAtts;
    }
    protected void setNeededAtts(Set pNeededAtts) {
        this.neededAtts = pNeededAtts;
    }
	public void addOptionalAtt(String pTagName) {
	    this.getOptionalAtts().add(pTagName);
    }
	public void removeOptionalAtt(String pTagName) {
	    this.getOptionalAtts().remove(pTagName);
	}
	public void clearOptionalAtts() {
	    this.getOptionalAtts().clear();
	}
    public Set getOptionalAtts() {
		// The set is created lazily. A null from setOptionalAtts becomes an empty set here.
		if(this.optionalAtts == null){
		    this.optionalAtts = new TreeSet();
		}
		return optionalAtts;
	}

    protected void setOptionalAtts(Set pOptionalAtts) {
		this.optionalAtts = pOptionalAtts;
	}
	public String getParaTagName() {
        return paraTagName;
    }

    protected void setParaTagName(String pParaTagName) {
        this.paraTagName = pParaTagName;
    }

    public short getParaType() {
        return paraType;
    }
    
    public void setParaType(short pParaType) {
        this.paraType = pParaType;
    }

    /**
     * Returns the intSys.
     * @return IntegratedSys
     */
    public IntegratedSys getIntSys() {
        return intSys;
    }

    /**
     * Sets the intSys.
     * @param pIntSys The intSys to set
     */
    public void setIntSys(IntegratedSys pIntSys) {
        this.intSys = pIntSys;
    }
    
    /**
     * Returns the directType.
     * @return short
     */
    public short getDirectType() {
        return directType;
    }

    /**
     * Sets the directType.
     * @param pDirectType The directType to set
     */
    public void setDirectType(short pDirectType) {
        this.directType = pDirectType;
    }

    /**
     * Returns all sub parameter node element who's tag name is pTagName, under the pParaEle XML tree. All
     * element is not null and is in order.
     * @param pTagName String The tag name which is the tag of sub parameter node element.
     * @param pParaEle Element The parent xml tree.
     * @return List<Element> All a List of element who's tag name is pTagName, in the pParaEle tree. 
     */    
    public List getSubParasByTag(String pTagName, Element pParaEle){
    	// A wrong parent tag, a null tag or a tag that is not addable gives an empty list, not
    	// null.
    	if(pParaEle==null || !this.getParaTagName().equals(pParaEle.getName()) 
    			|| pTagName == null || !this.getAddableParaTags().contains(pTagName)){
    		return new ArrayList();
    	}
    	return pParaEle.elements(pTagName);
    }
    
    /**
     * Returns a sub parameter node element who's index is the input value pIndex and 
     *   tag name is pTagName, under the pParaEle XML tree.
     * @param pIndex Number ONLY for the type of PARA_TYPE_MULTI
     * @param pTagName String The tag name which is the tag of sub parameter node element.
     * @param pParaEle Element The parent xml tree.
     * @return Element  a element who's tag name is pTagName, with the index of pIndex in the 
     * pParaEle tree. 
     */    
    public Element getSubParaAt(int pIndex, String pTagName, Element pParaEle){
    	if(pParaEle==null || !this.getParaTagName().equals(pParaEle.getName()) 
    			|| pTagName == null || !this.getAddableParaTags().contains(pTagName)){
    		return null;
    	}
    	List tResult = pParaEle.elements(pTagName);
    	Element tEle = null;
    	String tIndexStr = null;
    	int tIndex = Integer.MIN_VALUE;
    	Element tSubPara = null;
    	for(int i = 0;i< tResult.size();i++){
    		tSubPara = (Element)tResult.get(i);
    		tIndexStr = tSubPara.attributeValue("index");
    		if(tIndexStr!=null){
	    		try{
	    			// Matching is done on the parsed number, so "01" matches 1 here.
	    			// cfgMultiTypeParaCfgEle compares text instead.
	    			tIndex = Integer.parseInt(tIndexStr);
	    		}catch(Exception ex){
	    			/**
	    			 * Error will be ignored here.
	    			 */
	    		}
	    		if(tIndex==pIndex){
	    			tEle = tSubPara;
	    			break;
	    		}
    		}
    	}
        return tEle;    	
    }  
    
    /**
     * Returns a template element with this handler's tag name, in which all needed atts
     * are existed with empty values.
     * @return Element  a template of element, with all attribute and text value invalid.
     */  
    public Element getElementTemplate(){
    	// Only needed attributes are added, each with an empty value and in sorted name order.
    	// Optional attributes and text are left out.
    	Element tResult = new BaseElement(getParaTagName());
    	Iterator tIt = this.getNeededAtts().iterator();
    	while(tIt.hasNext()){
    		tResult.addAttribute(tIt.next().toString(), "");
    	}

    	return tResult;
    }
}
