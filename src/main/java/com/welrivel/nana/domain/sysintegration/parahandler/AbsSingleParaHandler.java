package com.welrivel.nana.domain.sysintegration.parahandler;

import org.dom4j.Element;
import org.dom4j.tree.BaseElement;

/**Final level sub para element with text, for example the paremeter of a SQL Server's driver, user name, 
 * pass word, etc. 
 */
public abstract class AbsSingleParaHandler extends AbsXmlParaHandler{
    
    public AbsSingleParaHandler(String pTagName){
        super(pTagName);
        //no need create the data, they will be created by get methods.
    }
    /**
     * Get a element from the configuration.
     * @param pValue the value of the element in the conf.
     * @return Element The created element.
     */
    public Element getNewCfgEle(String pValue){
    	// The element has text only, no attributes and no parent.
    	Element tEle = new BaseElement(this.getParaTagName());
    	tEle.setText(pValue);
    	return tEle;
    }
    
    /**
     * @see com.welrivel.nana.domain.sysintegration.parahandler.AbsXmlParaHandler#iniParaType()
     */
    protected void iniParaType(){
        // cfgSingleTypeParaCfgEle only writes tags whose handler extends this class.
        setParaType( PARA_TYPE_SINGLE);
    }
}
