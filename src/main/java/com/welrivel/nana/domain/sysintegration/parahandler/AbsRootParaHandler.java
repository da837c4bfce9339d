package com.welrivel.nana.domain.sysintegration.parahandler;

import com.welrivel.nana.domain.sysintegration.IModel;
import com.welrivel.nana.domain.sysintegration.IntegratedSys;

import java.util.List;

import org.dom4j.Element;
import org.dom4j.tree.BaseElement;

/**Root sub para element, for excample the integration config element, reg-sys element, and some other.
 */
public abstract class AbsRootParaHandler extends AbsXmlParaHandler{
    public AbsRootParaHandler(String pTagName){
        super(pTagName);
        //no need create the data, they will be created by get methods.
    }

    /**
     * @return Element An Element with No Att, No Text, not null
     */
    public Element getNewCfgEle(){
        // The element has no parent. The caller must attach it.
        Element tEle = new BaseElement(this.getParaTagName());
        //New by the factory does not have any attribute or text to set, 
    	//just add the tag into the xml.
        return tEle;
    }    
    
    /**
     * @see com.welrivel.nana.domain.sysintegration.parahandler.AbsXmlParaHandler#iniParaType()
     */
    protected void iniParaType(){
        setParaType( PARA_TYPE_ROOT);
    }

    /**
     * @see com.welrivel.nana.domain.sysintegration.parahandler.AbsXmlParaHandler#iniNeededAtt()
     */
    protected void iniNeededAtt(){
        // This is stored as null, but getNeededAtts replaces it with an empty set. isParaAttsOK
        // therefore accepts any attribute set for a root.
        setNeededAtts(null);
    }
    
    /**
     * @see com.welrivel.nana.domain.sysintegration.parahandler.AbsXmlParaHandler#iniOptionalAtt()
     */
    protected void iniOptionalAtt(){
        setOptionalAtts(null);
    }
    
    /**
     * @see com.welrivel.nana.domain.sysintegration.parahandler.AbsXmlParaHandler#intIntSys()
     */
    protected void intIntSys(){
        setIntSys( IntegratedSys.SYS_COMMON_WS);
    }

    /**
     * @see com.welrivel.nana.domain.sysintegration.parahandler.AbsXmlParaHandler#intDirectType()
     */
    protected void intDirectType(){
        setDirectType( IModel.DIRECTION_TYPE_BOTH);
    }

    /**
     * No att for root para, return null.
     * @see com.welrivel.nana.domain.sysintegration.parahandler.AbsXmlParaHandler#getUsableAttValue(java.lang.String)
     */
    public List getUsableAttValue(String pAttName){
        // The result is null, not an empty list, for every attribute name.
        return null;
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
    	// A wrong parent tag, a null tag or a tag that is not addable gives null.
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
    		// Children without an "index" attribute are skipped, and the first matching child
    		// wins.
    		tIndexStr = tSubPara.attributeValue("index");
    		if(tIndexStr!=null){
	    		try{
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
    
}
