/*
 * Template for handlers that apply one dom4j property definition to a map of input data.
 * processData first checks the element against the definition handler a subclass installs in
 * iniHandler, then runs the subclass's checkData, and only then calls handleData; failing either
 * check logs and returns null. A w3c element is converted to dom4j and then takes the same path.
 * cutData is a substring helper with forgiving bounds, and subclasses flag writes through
 * setDataChanged.
 */
package com.welrivel.nana.services.sysintegration.parahandler;

import com.welrivel.nana.domain.sysintegration.parahandler.AbsXmlParaHandler;
import com.welrivel.nana.services.sysintegration.xml.XmlUtil;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Map;

import org.dom4j.Element;

public abstract class AbsInstanceHandler {
    private NaNaLog log = null;
    
    /**
     * Raised by subclasses once they have written data; this class never clears it itself.
     */
    private boolean isDataChanged = false;
    
    protected NaNaLog getLog() {
        if (log == null) {
            log = NaNaLogFactory.getLog(this.getClass());
        }
        return log;
    }
    
    private AbsXmlParaHandler defHandler = null;
    
    protected static String CHECK_DATA_OK = "Check Data Ok!";
    protected static String CHECK_ELEMENT_OK = "Check Element Ok!";
    protected static String PROCESS_DATA_SUC = "Data Processing Successful!";
    
    /**
     * iniHandler runs inside the base constructor, before subclass field initializers, so
     * implementations can rely only on state that does not come from their own instance fields.
     */
    public AbsInstanceHandler() {
        this.iniHandler();
    }
    
    public Object processData(Element pPropertyDef, Map pData) {
        if (!this.checkElement(pPropertyDef)) {
            this.getLog().info("Property:" + (pPropertyDef == null ? null : pPropertyDef.asXML()) + " does not contain sufficent information, we skip it.");
            return null;
        }
        else {
            this.getLog().info(CHECK_ELEMENT_OK);
        }
        if (!this.checkData(pPropertyDef, pData)) {
            this.getLog().info("pData:" + pData.toString() + " does not contain sufficent information, we skip it.");
            return null;
        }
        else {
            this.getLog().info(CHECK_DATA_OK);
        }
        Object tResult = this.handleData(pPropertyDef, pData);
        this.getLog().info(PROCESS_DATA_SUC);
        return tResult;
    }
    
    public Object processData(org.w3c.dom.Element pPropertyDef, Map pData) {
        Element tEle = XmlUtil.getInstance().transTo4jElement(pPropertyDef);
        // A failed conversion is an error here, unlike the null returned for a rejected element.
        if (tEle == null) {
            throw new IllegalArgumentException("Input w3c Element can not be transform into dom4j element.");
        }
        return this.processData(tEle, pData);
    }
    
    private boolean checkElement(Element pPropertyDef) {
        // Passes only if a definition handler exists, the element's tag name equals that handler's
        // para tag name, and the handler's own check accepts it.
        return pPropertyDef != null && this.getDefHandler() != null
                && pPropertyDef.getName().equals(this.getDefHandler().getParaTagName())
                && this.getDefHandler().checkElement(pPropertyDef);
    }
    
    protected abstract boolean checkData(Element pProperty, Map pData);
    
    protected abstract Object handleData(Element pProperty, Map pData);
    
    protected abstract void iniHandler();
    
    public AbsXmlParaHandler getDefHandler() {
        return defHandler;
    }
    
    protected void setDefHandler(AbsXmlParaHandler pDefHandler) {
        this.defHandler = pDefHandler;
    }
    
    /**
     * 将输入的字段剪切返回,不允许将pInput的值改变.
     */
    protected String cutData(String pStart, String pEnd, String pInput) {
        this.getLog().debug("Data before cut:" + pInput + ", start:" + pStart + ", end:" + pEnd);
        // Null or blank input yields an empty string, so callers always get a non-null result.
        if (pInput == null || pInput.trim().equals("")) {
            return "";
        }
        int tS = 0;
        // Defaults cover the whole string; each bound is parsed on its own and falls back when
        // unparseable (including null) or out of range.
        int tE = pInput.length();
        try {
            tS = Integer.parseInt(pStart);
        }
        catch (Exception e) {
            // 如果转换过程发生错误，直接将设置默认值.
            tS = 0;
        }
        if (tS < 0 || tS >= pInput.length()) {
            // 如果范围越过原有字符串的长度，则返回对象为复制. 否则调用substring方法会报错.
            tS = 0;
        }
        try {
            tE = Integer.parseInt(pEnd);
        }
        catch (Exception e) {
            // 如果转换过程发生错误，直接将设置默认值.
        }
        // Example with pInput "abcdef": start "2" and end "4" give "cd"; start "9" resets to 0;
        // start "2" with end "1" is not past the start, so the end becomes 6 and the result is
        // "cdef".
        if (tE <= tS || tE > pInput.length()) {
            // 如果范围越过原有字符串的长度，则返回对象为复制. 否则调用substring方法会报错.
            tE = pInput.length();
        }
        String tResult = pInput.substring(tS, tE);
        this.getLog().debug("Data after cut:" + tResult);
        return tResult;
    }
    
    public boolean isDataChanged() {
        return isDataChanged;
    }
    
    protected void setDataChanged(boolean pIsDataChanged) {
        this.isDataChanged = pIsDataChanged;
    }
    
}
