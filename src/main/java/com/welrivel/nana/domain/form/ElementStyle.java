/*
 * Describes how an element is laid out and coloured on one client device: position, size,
 * foreground, background and read-only background colours, alignment, and whether it is shown on
 * that device. ElementDefinition.getCssStyle reads the PC style's alignment, colours, coordinates
 * and size to build absolutely positioned CSS.
 */
package com.welrivel.nana.domain.form;

import java.io.Serializable;

/**
 * が持てるカスタムタグ(WfFormView)の外観を決めるロールする
 */
public class ElementStyle implements Serializable {
    // PC表示か
    private boolean isShowOnDevice;
    
    // 対象デバイスタイプ
    private ClientDeviceType device;
    
    /**
     * getCssStyle writes width and height as pixel values, and coordinateX and coordinateY as left
     * and top.
     */
    private int height;
    private int width;
    // 前景色
    private int foregroundColor;
    // 背景色
    private int backgroundColor;
    
    // 読み込み専用        
    private int readonlyBackgroundColor=0x00FFFFFF;
    private int coordinateX;
    private int coordinateY;
    
    // default CENTER 
    private ElementAlignType alignType = ElementAlignType.CENTER;

    public ElementStyle() {
        ;
    }
    
    public ClientDeviceType getDevice() {
        return this.device;
    }

    public int getHeight() {
        return this.height;
    }
    
    /**
     * getElementStyleOfDevice only considers styles for which this is true.
     */
    public boolean getIsShowOnDevice() {
        return isShowOnDevice;
    }

    public int getWidth() {
        return this.width;
    }
    
    public int getCoordinateX(){
        return this.coordinateX;
    }
    
    public void setCoordinateX(int pNewValue){
        this.coordinateX = pNewValue;
    }

    public int getCoordinateY(){
        return this.coordinateY;
    }
    
    public void setCoordinateY(int pNewValue){
        this.coordinateY = pNewValue;
    }
    
    public void setDevice(ClientDeviceType pNewValue) {
        this.device = pNewValue;
    }
    
    public void setHeight(int pHeight) {
        this.height = pHeight;
    }
    
    public void setIsShowOnDevice(boolean pIsShowOnDevice) {
        this.isShowOnDevice = pIsShowOnDevice;
    }
    
    public void setWidth(int pWidth) {
        this.width = pWidth;
    }
    
    /**
     * backgroundColor
     */         
    public int getBackgroundColor(){
        // Colours are 0xRRGGBB ints, and getCssStyle writes a zero colour as an empty hex value.
        return this.backgroundColor;
    }       
    public void setBackgroundColor(int pNewValue){
        this.backgroundColor = pNewValue;
    }  
    /**
     * readonlyBackgroundColor
     */         
    public int getReadonlyBackgroundColor(){
        // Starts at 0x00FFFFFF rather than 0, unlike the other colours.
        return this.readonlyBackgroundColor;
    }       
    public void setReadonlyBackgroundColor(int pNewValue){
        this.readonlyBackgroundColor = pNewValue;
    }
    
    /**
     * セットforegroundColor
     */     
    public void setForegroundColor(int pNewValue) {
        this.foregroundColor = pNewValue;
    }

    /**
     * ゲットforegroundColor
     */     
    public int getForegroundColor() {
        return this.foregroundColor;
    }
    
  /**
   * ｇｅｔＡｌｉｇｎＴｙｐｅ
   */     
    public ElementAlignType getAlignType() {
        // getCssStyle calls toString on this value, so it must not be null when that method builds
        // a style; it starts as CENTER.
        return this.alignType;
    }

 /**
  * ｓｅｔＡｌｉｇｎＴｙｐｅ
  */     
    public void setAlignType(ElementAlignType pNewValue) {
        this.alignType = pNewValue;
    }
}
