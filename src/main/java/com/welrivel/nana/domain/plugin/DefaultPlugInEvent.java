/*
 * Carries one plug-in event between handlers. It holds the class, method and argument array the
 * event was raised on, the event type, id, description and user fields, a property bag, the id of
 * the last handler and a serializable value left by a handler. The constructor fixes source,
 * params and event type, while the other fields are filled in afterwards through setters. reset
 * clears identity, user, properties and source, but keeps the event type, params, last handler id
 * and message.
 */
package com.welrivel.nana.domain.plugin;

import com.welrivel.nana.domain.plugin.enumTypes.OnEventType;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Properties;

/**
 * Default implementation of IPlugInEvent.
 */
public class DefaultPlugInEvent implements IPlugInEvent {

    private static final long serialVersionUID = 1L;
    /**
     * Backed by java.util.Properties, so getProperty returns only String values; setProperty
     * accepts any object. A non-String value therefore reads back as null from getProperty, even
     * though containsProperty still reports its key.
     */
    private Properties prop = new Properties();
    private String id;
    private String description;
    private String userId;
    private Class sourceClazz;
    private Method sourceMethod;
    private String handlerId;
    private OnEventType eventType = null;
    /**
     * Starts as an empty array, but the constructor overwrites it with whatever is passed, null
     * included; toString copes with a null array.
     */
    private Object[] params = new Object[0];

    private Serializable returnValue = null;

    private String lineSep = System.getProperty("line.separator");

    /**
     * Constructor.
     * 
     * @param pClass
     *            source class.
     * @param pMethod
     *            source method.
     * @param pParams
     *            params of source metod.
     * @param pEventType
     *            event type of this event.
     */
    public DefaultPlugInEvent(Class pClass, Method pMethod, Object[] pParams,
            OnEventType pEventType) {
        this.sourceClazz = pClass;
        this.sourceMethod = pMethod;
        // The caller's array is stored without copying, so changes to its elements are seen both
        // by the caller and through getParams.
        this.params = pParams;
        this.eventType = pEventType;
    }

    public boolean containsProperty(String pKey) {
        return this.prop.containsKey(pKey);
    }

    /**
     * The iterator walks the key set of the current bag; after reset it still refers to the old
     * bag.
     */
    public Iterator getAllPropertyNames() {
        return this.prop.keySet().iterator();
    }

    public String getDescription() {
        return this.description;
    }

    public String getId() {
        return this.id;
    }

    public String getProperty(String pKey) {
        return this.prop.getProperty(pKey);
    }

    public Class getSourceClass() {
        return this.sourceClazz;
    }

    public Method getSourceMethod() {
        return this.sourceMethod;
    }

    public String getUserId() {
        return this.userId;
    }

    /**
     * Replaces the property bag with a new one instead of clearing it, so iterators taken earlier
     * keep walking the old keys.
     */
    public void reset() {
        this.id = null;
        this.description = null;
        this.prop = new Properties();
        this.sourceClazz = null;
        this.sourceMethod = null;
        this.userId = null;
    }

    /**
     * A null key or value is dropped without error, because Properties, being a Hashtable, rejects
     * nulls.
     */
    public void setProperty(String pKey, Object pValue) {
        if (pKey == null || pValue == null) {
            return;
        }
        this.prop.put(pKey, pValue);
    }

    public void setId(String pId) {
        this.id = pId;
    }

    public void setDescription(String pDescription) {
        this.description = pDescription;
    }

    public void setUserId(String pUserId) {
        this.userId = pUserId;
    }

    /**
     * Return event type.
     * 
     * @return event type.
     */
    public OnEventType getEventType() {
        return this.eventType;
    }

    /**
     * Return params of source method.
     * 
     * @return params of source method.
     */
    public Object[] getParams() {
        return this.params;
    }

    /**
     * Return message from plugin implementation.
     * 
     * @return message from plugin implementation.
     */
    public Serializable getMessageFromPlugInImpl() {
        return this.returnValue;
    }

    public void setMessageFromPlugInImpl(Serializable pValue) {
        this.returnValue = pValue;
    }

    public String getLastHandlerId() {
        return this.handlerId;
    }

    public void setLastHandlerId(String pId) {
        this.handlerId = pId;
    }

    
    
    /**
     * Return detailed info.
     * 
     * @return detailed info.
     */
    public String toString() {
        // Output starts with a line separator so the block begins on its own line. String params
        // are wrapped in single quotes and other values use their toString; e.g. params {"a", 5}
        // render as ['a',5]. Null or empty params render as [].
        StringBuilder tBuilder = new StringBuilder(lineSep);
        tBuilder.append("        On Event:").append(this.getEventType()).append(lineSep);
        tBuilder.append(" Current Handler:").append(this.getLastHandlerId()).append(lineSep);
        tBuilder.append("   Source  Class:").append(this.getSourceClass()).append(lineSep);
        tBuilder.append("   Source Method:").append(this.getSourceMethod()).append(lineSep);
        tBuilder.append("   Source Params:");
        Object[] tAry = this.getParams();
        if (tAry != null && tAry.length > 0) {
            tBuilder.append("[");
            for (int i = 0; i < tAry.length; i++) {
                Object tPara = tAry[i];
                if (i > 0) {
                    tBuilder.append(",");
                }
                if (tPara instanceof String) {
                    tBuilder.append("'").append(tPara).append("'");
                } else {
                    tBuilder.append(tPara);
                }
            }
            tBuilder.append("]");
        } else {
            tBuilder.append("[]");
        }
        tBuilder.append(lineSep);
        return tBuilder.toString();
    }

}
