package com.welrivel.nana.domain.plugin;

import com.welrivel.nana.domain.plugin.exception.PlugInException;

/**
 * To add additional behaviors into a Managed component, IHadnlers should be loaded into in Managed component's class loader and instanced
 * by HandlerManager of Managed component. The implementation of an IHandler class should be final; the decoder key should
 * be defined as class variable.<br>
 * <Br>
 * Caution: This API supports other languages, such as groovy; the non-expert user may take risk when using it.
 * 
 */
public interface IHandler extends java.io.Serializable {

    /**
     * This method will be called before and after source method containing this handler.
     * 
     * @param pEvent
     *            a plug-in event.
     * @exception PlugInException
     *             if you want the source method to return immediately. Check
     *             with OnExceptekon of HandlerConfig value to see if the plugin
     *             framework continues after this exceptkon.
     */
    public void invoke(IPlugInEvent pEvent) throws PlugInException;

    /**
     * This method will be called when a exception were throwed while calling
     * method of target plugable.
     * 
     * @param pEvent
     *            a plug-in event. The eventType will be before or after.
     * @param pException
     *            the exception.
     */
    public void onException(IPlugInEvent pEvent, Throwable pException);

    /**
     * This method will be called at the end of all activities of performing. Do
     * any resource clear here.
     */
    public void finalOperation();

}
