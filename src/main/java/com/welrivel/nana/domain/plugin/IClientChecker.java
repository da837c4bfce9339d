package com.welrivel.nana.domain.plugin;

/**
 * A checker should be used to define the required properties of of DecoderObj and HandlerObj, for checking the input data
 * of specified decoder or handler, which is defined by end user. the checker's name should be defined as checkerKey in related
 * DecoderObj or HandlerObj, or any side effect will happen. The implementation of a checker class should be "final",
 * while the checker key should be defined as class variable.
 * A checker will be loaded to Service Manager's class loader normally ( very rare, only when debug ) and be instanced
 * by DecoderManager or HandlerManager of Service Manager.<br>
 * Caution: This API supports other languages, such as groovy; the non-expert user may take risk when using it.
 * 
 */
public interface IClientChecker extends java.io.Serializable {

    /**
     * Return checker name.
     * 
     * @return checker name.
     */
    public String getClientName();

    /**
     * Check whether a decoder obj or handler obj is valid for its implementation class.
     * 
     * @param pObj
     *            handler obj or decoder obj.
     * @return valid message if some properties are invalid, empty string if
     *         everything is ok.
     */
    public String isCfgValid(AbsObj pObj);

}
