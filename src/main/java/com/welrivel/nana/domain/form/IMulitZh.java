/*
 * Contract for elements that carry per-locale text plus a default text, both for the element
 * itself and for its items addressed by position. Elements without multi-language support return
 * NON_MULTIZH from getDefaultZh, as ImageElementDefinition does.
 */
package com.welrivel.nana.domain.form;

import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * 多國語系介面
 */
public interface IMulitZh {

    void setZh(Locale pLocale, String pStr);

    void removeLocate(Locale pLocale);

    String getFinalZh(Locale pLocale);

    String getZh(Locale pLocale);

    String getDefaultZh();

    void setDefaultZh(String pStr);

    Set getLocaleKeys();

    void addEntity(MulitZhEntity pEntity);

    void removeEntity(MulitZhEntity pEntity);

    String getItemZh(Locale pLocale, int pPosition);

    void setItemZh(Locale pLocale, int pPosition, String pStr);

    String getFinalItemZh(Locale pLocale, int pPosition);

    String getItemDefaultZh(int pPosition);

    void setItemDefaultZh(String pStr, int pPosition);

    String getName();

    Iterator getItemIterator();

    /**
     * Like all interface fields, these constants are implicitly public, static and final.
     */
    final String EDIT_ITEM = "Edit Item";
    final String NON_DEFAULT_ZH = "No default zh";
    final String NON_MULTIZH = "This Element do not support Multi-Language";

}
