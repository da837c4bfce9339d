package com.welrivel.nana.domain.plugin;

import com.welrivel.nana.domain.plugin.exception.IPlugInCodeThrowable;

/**
 * To decode a returnValue into a printable string, IDecoders should be loaded into Service Manager's class loader and instanced
 * by DecoderManager of Service Manager. Only when the classe implemnets this
 * interface, it will be displayed on Management side. The implementation of a
 * decoder class should be final, while decoder key should be defined as class
 * variable.
 * <br>
 * Caution: This API supports other languages, such as groovy; the non-expert user may take risk when using it.
 * 
 */
public interface IDecoder extends java.io.Serializable {

    /**
     * Decode the message carried by a plug-in exception into text.
     * 
     * @param pException
     *            the message returned from last handler.
     * @return a decoded text.
     */
    public String decodeReturnValueInEvent(IPlugInCodeThrowable pException);
}
