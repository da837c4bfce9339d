/*
 * Holds one option of a list-type form element: its id, caption, binding, order, the element it
 * belongs to, and its display names per Locale. Translations are MulitZhEntity objects kept in a
 * lazily created map keyed by Locale. getFinalZh picks the name to show: it uses the exact
 * locale's entry, then English for US, then the caption. The position-based members take a
 * position, but this class ignores it or returns null, since a single item has no sub-items.
 */
package com.welrivel.nana.domain.form;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ListItem implements Serializable, IMulitZh {
    private static final long serialVersionUID = 1L;
    /**
     * Public field that also has a getter and setter; both paths read and write the same value.
     */
    public int itemOrder;
    private String id;
    private String caption;
    /**
     * Starts as an empty string, so getBinding returns "" rather than null until a binding is set.
     */
    private String binding = "";
    private IListItemElement elementDefinition;
    public String getCaption() {return caption;}
    public IListItemElement getElementDefinition() {return elementDefinition;}
    public void setCaption(String pNewValue) {caption = pNewValue;}
    public void setElementDefinition(IListItemElement pNewValue) {elementDefinition = pNewValue;}

    public int getItemOrder() {
        return itemOrder;
    }

    public void setItemOrder(int pNewValue) {
        this.itemOrder = pNewValue;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String pNewValue) {
        this.id = pNewValue;
    }

    public String getBinding() {
        return this.binding;
    }

    public void setBinding(String pNewValue) {
        this.binding = pNewValue;
    }
    
    ///////////////////////////////// 多语言支持
    private Map multiZhMap = null;
    /**
     * Every multi-language method reaches the map through here, so the map is never null for them;
     * after setMultiZhMap(null), the next call creates a fresh empty map.
     */
    public Map getMultiZhMap() {
        if (multiZhMap == null) {
            multiZhMap = new HashMap();
        }
        return multiZhMap;
    }
    
    public void setMultiZhMap(Map pZhMap) {
        multiZhMap = pZhMap;
    }
    /**
     * Keyed by the entity's locale, so adding a second entity for the same locale replaces the
     * first.
     */
    public void addEntity(MulitZhEntity pEntity) {
        getMultiZhMap().put(pEntity.getZhLocale(), pEntity);
    }
    public void removeEntity(MulitZhEntity pEntity) {
        getMultiZhMap().remove(pEntity.getZhLocale());
    }
    public void removeLocate(Locale pLocale) {
        getMultiZhMap().remove(pLocale);
    }

    /**
     * 获得当前选项的多语言字符串内容，如果没有此语言的多语言
     * 字符串内容，则返回null.
     * 
     * @param pLocale
     * @return
     */
    public String getZh(Locale pLocale) {
        // The containsKey check avoids casting a missing entry; an entry whose presentation is
        // null still returns null.
        if (getMultiZhMap().containsKey(pLocale)) {
            return ((MulitZhEntity)getMultiZhMap().get(pLocale)).getZhPresentation();
        }
        return null;
    }
    /**
     * 设置当前选项的多语言字符串内容
     * 
     * @param pLocale
     * @param pStr
     */
    public void setZh(Locale pLocale, String pStr) {
        // A null string removes the locale's entry. An empty or blank string is stored as given;
        // getFinalZh later treats it as missing.
        if (pStr == null) {
            this.removeLocate(pLocale);
        } else {
            MulitZhEntity tEntity = new MulitZhEntity(pLocale, pStr);
            this.addEntity(tEntity);
        }
    }
    /**
     * 获得指定位置的选项的的多语言展现名称
     * 
     * @param pLocale
     * @param pPosition
     * @return
     */
    public String getItemZh(Locale pLocale, int pPosition) {
        // ListItem里面无此方法
        return this.getZh(pLocale);
    }
    /**
     * 设置指定位置的选项的多语言展现名称
     * @param pLocale
     * @param pPosition
     * @param pStr
     */
    public void setItemZh(Locale pLocale, int pPosition, String pStr) {
        // ListItem里面无此方法
        MulitZhEntity tEntity = new MulitZhEntity(pLocale, pStr);
        // The position is ignored. Unlike setZh, a null string is stored as an entity with a null
        // presentation instead of removing the entry.
        this.addEntity(tEntity);
    }
    /**
     * 获得字段的默认展现名称
     * @return
     */
    public String getDefaultZh() {
        // The default name is the caption itself, so setDefaultZh and setCaption write the same
        // field.
        return this.getCaption();
    }
    /**
     * 设置字段的默认展现名称
     * @param pStr
     */
    public void setDefaultZh(String pStr) {
        this.setCaption(pStr);
    }
    /**
     * 获得指定位置的选项的默认展现名称
     * @param pPosition
     * @return
     */
    public String getItemDefaultZh(int pPosition) {
        // ListItem里面无此方法
        return null;
    }
    /**
     * 设置指定位置的选项的默认展现名称
     * @param pStr
     * @param pPosition
     */
    public void setItemDefaultZh(String pStr, int pPosition) {
        // ListItem里面无此方法
    }
    /**
     * 获得存储多语言名称的结构的迭代器
     * @return
     */
    public Iterator getItemIterator() {
        // ListItem里面无此方法
        return null;
    }
    
    
    /**
     * 获得当前展现名称
     * 
     * @return String
     */
    public String getName() {
        // Same value as getDefaultZh and getCaption.
        return this.getCaption();
    }
    
    
    /**
     * 获得实际的多语言展现名称
     * 
     * @param pLocale
     * @return
     */
    public String getFinalZh(Locale pLocale) {
        // 指定语言的名称
        if (getMultiZhMap().containsKey(pLocale)) {
            // An entry with a null or blank presentation is deleted from the map as a side effect.
            // The caption is returned instead, e.g. a FRENCH entry of "  " is removed and the
            // caption is shown.
            String tStr = ((MulitZhEntity)getMultiZhMap().get(pLocale)).getZhPresentation();
            if (tStr == null || tStr.trim().length() <= 0) {
                getMultiZhMap().remove(pLocale);
                tStr = this.getDefaultZh();
            }
            return tStr;
        } else {
            String tStr = null;
            // 地区的名称
            if (pLocale != null && pLocale.equals(Locale.US)) {
                // Only Locale.US gets a second lookup, under Locale.ENGLISH. The recursion stops
                // because ENGLISH is not US. Example: no US entry and ENGLISH "Yes" returns "Yes";
                // with neither entry, the caption is returned.
                tStr = this.getFinalZh(Locale.ENGLISH);
            }
            
            if (tStr != null) {
                return tStr;
            }
            // Reached for any locale without an entry, including a null locale, since the HashMap
            // accepts a null key in containsKey.
            return this.getDefaultZh();
        }
    }
    
    
    /**
     * 获得实际的多Item选项语言字符串内容, 下标从0算起
     * @param pLocale 语言
     * @param pPosition 选项index的下标数，从0算起
     * @return String 
     */
    public String getFinalItemZh(Locale pLocale, int pPosition) {
        // Always null; a single item has no positioned sub-items.
        return null;
    }
    
    /**
     * 获得所有的语言
     * 
     * @return Set
     */
    @SuppressWarnings("unchecked")
    public Set getLocaleKeys() {
        Set tResult = new HashSet();
        Iterator it = this.getMultiZhMap().keySet().iterator();
        while (it.hasNext()) {
            Object tObj = it.next();
            // Only Locale keys are kept, since a map passed to setMultiZhMap may hold other keys.
            // The result is a new set, so changing it does not touch the map.
            if (tObj instanceof Locale) {
                tResult.add(tObj);
            }
        }
        return tResult;
    }
}
