package com.welrivel.nana.domain.form;

public class TriggerElementDefinition extends ElementDefinition implements IListItemElement{  
	public java.lang.String getCaption(){
		return caption;
	}
	public void setCaption( java.lang.String pCaption ){
		caption = pCaption;
	}
	
	
	/**
	 * 得到控件当前类型
	 * @return int 控件的类型
	 */
	public int getElementType(){
		return ELEMENT_TYPE_BUTTON;
	}

	/**
	 * 得到控件的抬头 实现 IListItemElement 接口
	 * 
	 */
	public String getDefaultZh(){
		return getCaption();
	}
	/**
	 * 该控件缺省语言 实现 IListItemElement 接口
	 */
	public void setDefaultZh( String pStr ){
		setCaption( pStr );
	}
	
	private java.lang.String caption;
}
