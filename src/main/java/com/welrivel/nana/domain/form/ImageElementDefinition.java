/*
 * Image element definition holding an image reference, optional raw image bytes and a flag telling
 * whether the image is stored serialized. It reports the image element type and does not support
 * multi-language text.
 */
package com.welrivel.nana.domain.form;

/**
 * 圖片元素定義檔
 */
public class ImageElementDefinition extends ElementDefinition {

	private String imageRef;
    /**
     * Public field; the setter stores the given array by reference, and clearImageSerialize drops
     * it by setting null.
     */
    public byte[] imageSerialize;

    public String getImageRef() {
        return imageRef;
    }

    public void setImageRef(String pImageRef) {
        this.imageRef = pImageRef;
    }

    public byte[] getImageSerialize() {
        return imageSerialize;
    }

    public void setImageSerialize(byte[] pNewValue) {
        imageSerialize = pNewValue;
    }

    public void clearImageSerialize() {
        imageSerialize = null;
    }

    private boolean serializedFile = false;

    public boolean isSerializedFile() {
        return serializedFile;
    }

    public void setSerializedFile(boolean pNewValue) {
        serializedFile = pNewValue;
    }

    public int getElementType() {
        return ELEMENT_TYPE_IMAGE;
    }

    public String getDefaultZh() {
        return NON_MULTIZH;
    }

    /**
     * Does nothing, so default text given to an image element is discarded and getDefaultZh keeps
     * returning NON_MULTIZH.
     */
    public void setDefaultZh(String pStr) {
    }
}
