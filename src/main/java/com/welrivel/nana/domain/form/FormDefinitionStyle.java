/*
 * Serializable bean of presentation settings for a form definition: target client device, a
 * background image as a reference and as raw bytes, a stylesheet reference, an opaque serialized
 * definition object, a positioning flag, and height and width. Every accessor is a plain field
 * read or write with no checks.
 */
package com.welrivel.nana.domain.form;

import java.io.Serializable;

public class FormDefinitionStyle implements Serializable {

    private ClientDeviceType device;
	private String backgroundImageRef;
    /**
     * The field is public, and the getter and setter pass the same array reference in and out, so
     * changes to the array show through this object.
     */
    public byte[] backgroundImageSerialize;
    private String cssRef;

    /**
     * Typed as Object, so whatever is stored here must itself be serializable for this style
     * object to serialize.
     */
    private Object definitionSerialize;// 主要是用於存放物件的序列化資料

    /**
     * A new style uses absolute positioning until set otherwise.
     */
    private boolean isAbsolutePosition = true;
    
    /**
     * Height and width are 0 until set.
     */
    private int height;
    private int width;
    
    public String getBackgroundImageRef() {
        return backgroundImageRef;
    }

    public boolean getIsAbsolutePosition() {
        return isAbsolutePosition;
    }

    public String getCssRef() {
        return cssRef;
    }

    public void setIsAbsolutePosition(boolean pNewValue) {
        isAbsolutePosition = pNewValue;
    }

    public void setCssRef(String pNewValue) {
        cssRef = pNewValue;
    }

    public void setBackgroundImageRef(String pNewValue) {
        backgroundImageRef = pNewValue;
    }

    public ClientDeviceType getDevice() {
        return device;
    }

    public void setDevice(ClientDeviceType pNewValue) {
        device = pNewValue;
    }

    
    

    public Object getDefinitionSerialize() {
        return definitionSerialize;
    }

    public void setDefinitionSerialize(Object pNewValue) {
        definitionSerialize = pNewValue;
    }
    
    
    

    public byte[] getBackgroundImageSerialize() {
        return backgroundImageSerialize;
    }

    public void setBackgroundImageSerialize(byte[] backgroundImageSerialize) {
        this.backgroundImageSerialize = backgroundImageSerialize;
    }
    
    
    public int getHeight() {
		return height;
	}

	public void setHeight(int pNewValue) {
		this.height = pNewValue;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int pNewValue) {
		this.width = pNewValue;
	}


}
