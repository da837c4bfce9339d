/*
 * Pairs one Locale with the display string for that language; list items store these in a map
 * keyed by the same locale, and the string may be null.
 */
package com.welrivel.nana.domain.form;

import java.io.Serializable;
import java.util.Locale;

/**
 * 多语言实体
 *
 */
public class MulitZhEntity implements Serializable {
    private Locale ZhLocale;
    private String ZhPresentation;
    
    public MulitZhEntity() {

    }
    
    /**
     * MulitZhEntity()
     * 
     * @param pZhLocale
     * @param pZhPre
     */
    public MulitZhEntity(Locale pZhLocale, String pZhPre) {
        // Both values go through the setters, so a later change to setter logic also applies to
        // this constructor.
        this.setZhZhLocale(pZhLocale);
        this.setZhPresentation(pZhPre);
    }
    
    /**
     * 获得多语言
     * 
     * @return Locale
     */
    public Locale getZhLocale() {
        return this.ZhLocale;
    }
    
    /**
     * 获得多语言展示内容
     * 
     * @return String
     */
    public String getZhPresentation() {
        return this.ZhPresentation;
    }
    
    /**
     * 设置多语言
     * 
     * @param pZhLocale
     */
    public void setZhZhLocale(Locale pZhLocale) {
        this.ZhLocale = pZhLocale;
    }
    
    /**
     * 设置多语言的展示内容
     * 
     * @param pZhPre
     */
    public void setZhPresentation(String pZhPre) {
        this.ZhPresentation = pZhPre;
    }

}
