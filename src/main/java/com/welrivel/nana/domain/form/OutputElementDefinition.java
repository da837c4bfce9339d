/*
 * Read-only text output field whose element type is always ELEMENT_TYPE_LABEL.
 */
package com.welrivel.nana.domain.form;

/**
 * 输出文本定义, 这是一个只读的定义信息.
 */
public class OutputElementDefinition extends TextElementDefinition {

    /**
     * 获取字段的类型
     * 
     * @return int
     */
    public int getElementType(){
        return ELEMENT_TYPE_LABEL;
    }
    
    /**
     * 获得默认展现名称(TextValue)
     * @return
     */
    public String getDefaultZh() {
        // The default display name is the text value itself, so both accessors share one field.
        return this.getTextValue();
    }
    /**
     * 设置默认展现名称(TextValue)
     * @param pStr
     */
    public void setDefaultZh(String pStr) {
        this.setTextValue(pStr);
    }
    
}
