package com.welrivel.nana.domain.plugin;

import com.welrivel.nana.domain.plugin.enumTypes.OnEventType;
import com.welrivel.nana.domain.plugin.enumTypes.OnExceptionType;

/**
 * Configuration of a handler.
 */
public class HandlerConfig implements java.io.Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    private String handlerId;
    private OnEventType onEvent = OnEventType.BEGIN;
    private OnExceptionType onException = OnExceptionType.THROW;

    /**
     * constructor.
     * @param pHandlerId handler id.
     * @param pEventType event type.
     * @param pExceptionType exception type.
     */
    public HandlerConfig(String pHandlerId, OnEventType pEventType,
            OnExceptionType pExceptionType) {
        super();
        this.handlerId = pHandlerId;
        this.onEvent = pEventType;
        this.onException = pExceptionType;
    }

    /**
     * Return a cloned object.
     * 
     * @return a cloned object.
     */
    public Object clone() {
        // Only the HandlerConfig itself is new; the id and the event and exception type values are
        // shared.
        return new HandlerConfig(this.handlerId, this.onEvent, this.onException);
    }

    /**
     * Return handler id.
     * 
     * @return handler id.
     */
    public String getHandlerId() {
        return this.handlerId;
    }

    /**
     * Set handler id.
     * 
     * @param pHandlerId a handler id.
     */
    public void setHandlerId(String pHandlerId) {
        this.handlerId = pHandlerId;
    }

    /**
     * Return event type.
     * 
     * @return event type.
     */
    public OnEventType getOnEvent() {
        return this.onEvent;
    }

    /**
     * Set event type.
     * 
     * @param pOnEvent event type.
     */
    public void setOnEvent(OnEventType pOnEvent) {
        this.onEvent = pOnEvent;
    }

    /**
     * Return exception type.
     * 
     * @return exception type.
     */
    public OnExceptionType getOnException() {
        return this.onException;
    }

    /**
     * Set exception type.
     * 
     * @param pOnException exception type.
     */
    public void setOnException(OnExceptionType pOnException) {
        this.onException = pOnException;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(Object)()
     */
    public boolean equals(Object pObj) {
        // Equality uses the handler id alone, ignoring event and exception types. A null id makes
        // equals return false.
        if (pObj instanceof HandlerConfig) {
            if (this.handlerId != null && this.handlerId.equals(((HandlerConfig) pObj).handlerId)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        return this.handlerId == null ? 0 : this.handlerId.hashCode();
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Format is HandlerConfig:id[onEvent:event, onException:exception].
        StringBuilder tBuilder = new StringBuilder(this.getClass().getSimpleName());
        tBuilder.append(":").append(this.handlerId);
        tBuilder.append("[onEvent:").append(this.onEvent).append(", onException:").append(
                this.onException).append("]");
        return tBuilder.toString();
    }
}
