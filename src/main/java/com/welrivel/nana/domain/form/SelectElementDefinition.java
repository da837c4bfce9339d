/*
 * Defines a selection form element, holding its SelectItem options in a lazily created collection
 * along with the participant kind, layout, control kind and an optional display value. Per-locale
 * strings for this element live in the map from getMultiZhMap under string keys: "opt_" plus the
 * lowercased locale for the optional display value, and "DEFAULT_ZH_KEY" for the default name. The
 * position-based methods find an option by walking the collection in iteration order and then call
 * that option's own multi-language methods. getElementType converts the control type into a
 * numeric element type.
 */
package com.welrivel.nana.domain.form;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 选择元素定义, 包含的类型为:
 * <li>列表框
 * <li>点选框
 * <li>选择框
 * <li>下拉框
 * @see SelectControlType
 */
public class SelectElementDefinition extends ElementDefinition implements IListItemElement {
    private static final long serialVersionUID = 1L;
    
    /**
     * Used as the starting value of participantDefine below.
     */
    public static final ParticipantDefineType DEFAULT_PARTICIPANT_DEFINE_TYPE = ParticipantDefineType.NORMAL;
    
    private boolean isMultiSelect = false;
    public boolean getIsMultiSelect() {return this.isMultiSelect;}
    public void setIsMultiSelect(boolean pMultiSelect) {this.isMultiSelect = pMultiSelect;}

    private String sqlCmdId;
    public String getSqlCmdId() {return this.sqlCmdId;}
    public void setSqlCmdId(String pNewValue) {this.sqlCmdId = pNewValue;}
    
    private Collection selectListItems;
    /**
     * Created on first access, so callers never get null. A null passed to setSelectListItems is
     * replaced by a new empty list on the next call.
     */
    public Collection getSelectListItems() {
        if (selectListItems == null) {
            selectListItems = new ArrayList();
        }
        return selectListItems;
    }
    
    /**
     * Null is rejected. An item already present by equals is not added again, so adding the same
     * item twice leaves one copy.
     */
    public void addSelectListItem(SelectItem pMember) {
        if (pMember == null) {
            throw new IllegalArgumentException("The argument 'pMember' cannot be null");
        }
        if (! this.getSelectListItems().contains(pMember)) {
            this.getSelectListItems().add(pMember);
        }
    }
    
    /** 删除一个成员 */
    public void removeSelectListItem(SelectItem pMember) {
        if (pMember == null) {
            throw new IllegalArgumentException("The argument 'pMember' cannot be null");
        }
        // Removing an item that is not present does nothing.
        if (this.getSelectListItems().contains(pMember)) {
            this.getSelectListItems().remove(pMember);
        }
    }

    public void setSelectListItems(Collection pNewValue) {this.selectListItems = pNewValue;}
    
    /**
     * Starts at NORMAL. The layout starts at HORIZONTAL, while controlType has no default and
     * stays null until set.
     */
    private ParticipantDefineType participantDefine = DEFAULT_PARTICIPANT_DEFINE_TYPE;
    public ParticipantDefineType getParticipantDefine() {return this.participantDefine;}
    
    private SelectAppearanceType appearanceType = SelectAppearanceType.HORIZONTAL;
    public SelectAppearanceType getAppearanceType() {return this.appearanceType;}
    public void setParticipantDefine(ParticipantDefineType pNewValue) {
        this.participantDefine = pNewValue;
    }
    public void setAppearanceType(SelectAppearanceType pNewValue) {
        this.appearanceType = pNewValue;
    }
    
    private SelectControlType controlType;
    public SelectControlType getControlType() {
        return controlType;
    }
    public void setControlType(SelectControlType pNewValue) {
        this.controlType = pNewValue;
    }
    
    private String optionalDisplayValue;
    public String getOptionalDisplayValue() {return this.optionalDisplayValue;}
    /**
     * 获得当前选项的多语言内容
     * 
     * @param pLocale
     * @return String
     */
    public String getOptionalDisplayValue(Locale pLocale) {
        // A null locale returns the base value. Otherwise only the stored translation is returned,
        // or null if there is none; the fallback happens in getFinalOptionDisplayValue.
        if (pLocale == null) {
            return this.optionalDisplayValue;
        }
        String tKey = this.getOptionKey(pLocale);
        return (String)this.getMultiZhMap().get(tKey);
    }
    
    /**
     * setOptionalDisplayValue()
     * 
     * @param pLocale
     * @param pNewValue
     */
    public void setOptionalDisplayValue(Locale pLocale, String pNewValue) {
        // A null locale writes the base field, where blanks are kept. For a real locale, a null or
        // blank value removes the translation, so later reads fall back to the base value.
        if (pLocale == null) {
            this.setOptionalDisplayValue(pNewValue);
        } else {
            String tKey = this.getOptionKey(pLocale);
            if (pNewValue == null || pNewValue.trim().length() <= 0) {
                this.getMultiZhMap().remove(tKey);
            } else {
                this.getMultiZhMap().put(tKey, pNewValue);
            }
        }
    }
    
    /**
     * get the final optional display value
     * 
     * @param pLocale
     * @return String
     */
    public String getFinalOptionDisplayValue(Locale pLocale) {
        // Example: with no "opt_fr" entry, Locale.FRENCH gives null here and then the base value
        // is returned. A null locale returns the base value at once.
        String tValue = this.getOptionalDisplayValue(pLocale);
        if (tValue == null) {
            tValue = this.getOptionalDisplayValue();
        }
        return tValue;
    }
    
    /**
     * setOptionalDisplayValue()
     * 
     * @param pNewValue
     */
    public void setOptionalDisplayValue(String pNewValue) {
        this.optionalDisplayValue = pNewValue;
    }
    
    private boolean isOptional = false;
    public boolean getIsOptional() {return this.isOptional;}
    /** 获得ItemLabelValueConfig */
    public ItemLabelValueConfig getItemLabelValueConfig() {
    	return itemLabelValueConfig;
    }
    
    public void setIsOptional(boolean pNewValue) {
        this.isOptional = pNewValue;
    }
    private ItemLabelValueConfig itemLabelValueConfig;
    public void setItemLabelValueConfig(ItemLabelValueConfig itemLabelValueConfig) {
		this.itemLabelValueConfig = itemLabelValueConfig;
	}
    
    /**
     * 获取字段的类型
     * 
     * @return int
     */
    public int getElementType(){
        // The initial -1 is overwritten in every branch. A null control type fails each equals
        // check and lands on ELEMENT_TYPE_LISTBOX, as do SELECT_LIST and any other value.
        int tElementType = -1;
        SelectControlType tControlType = this.getControlType();
        if (SelectControlType.SELECT_RADIO.equals(tControlType)) {
            tElementType = ELEMENT_TYPE_RADIOBUTTON;
        } else if (SelectControlType.SELECT_CHECK.equals(tControlType)) {
            tElementType = ELEMENT_TYPE_CHECKBOX;
        } else if (SelectControlType.SELECT_COMBO.equals(tControlType)) {
            tElementType = ELEMENT_TYPE_DROPDOWNLIST;
        } else {
            tElementType = ELEMENT_TYPE_LISTBOX;
        }
        return tElementType;
    }
    
    //////////////// 多语言支持
    /**
     * 获得指定位置的选项的多语言语字符串内容
     * @param pLocale
     * @param pPosition
     * @return
     */
    public String getItemZh(Locale pLocale, int pPosition) {
        // Counts items while iterating and stops when the count equals pPosition. For example,
        // with items A, B, C and position 1, it stops at B. An empty collection returns null.
        int i = 0;
        Iterator it = this.getSelectListItems().iterator();
        SelectItem tItem = null;
        while (it.hasNext()) {
            tItem = (SelectItem)it.next();
            if (pPosition == i) {
                break;
            }
            i++;
        }
        if (tItem != null) {
            return tItem.getZh(pLocale);
        } else {
            return null;
        }
    }
    /**
     * 设置指定位置的选项的多语言字符串内容
     * @param pLocale
     * @param pPosition
     * @param pStr
     */
    public void setItemZh(Locale pLocale, int pPosition, String pStr) {
        // The entity is built first and then given to the item found by the same walk as
        // getItemZh; nothing is added when the collection is empty.
        MulitZhEntity tEntity = new MulitZhEntity(pLocale, pStr);
        // 得到Item
        int i = 0;
        Iterator it = this.getSelectListItems().iterator();
        SelectItem tItem = null;
        while (it.hasNext()) {
            tItem = (SelectItem)it.next();
            if (pPosition == i) {
                break;
            }
            i++;
        }
        // 添加
        if (tItem != null) {
            tItem.addEntity(tEntity);
        }
    }
    /**
     * 获得当前选项的默认展现名称
     * @return
     */
    public String getDefaultZh() {
        // The default name shares the element's map under a fixed string key, kept apart from the
        // "opt_" keys and from each option's own names.
        return (String)this.getMultiZhMap().get("DEFAULT_ZH_KEY");
    }
    /**
     * 设置当前选项的展现名称
     * @param pStr
     */
    public void setDefaultZh(String pStr) {
        // A null or blank name removes the key, so getDefaultZh then returns null.
        if (pStr == null || pStr.trim().length()<= 0) {
            this.getMultiZhMap().remove("DEFAULT_ZH_KEY");
        } else {
            this.getMultiZhMap().put("DEFAULT_ZH_KEY", pStr);
        }
        
    }
    /**
     * 获得指定位置的默认展现名称
     * @param pPosition
     * @return
     */
    public String getItemDefaultZh(int pPosition) {
        // Same walk by position as getItemZh, but returns the option's default name.
        int i = 0;
        Iterator it = this.getSelectListItems().iterator();
        SelectItem tItem = null;
        while (it.hasNext()) {
            tItem = (SelectItem)it.next();
            if (pPosition == i) {
                break;
            }
            i++;
        }
        if (tItem != null) {
            return tItem.getDefaultZh();
        } else {
            return null;
        }
    }
    /**
     * 设置指定位置的默认展现名称
     * @param pStr
     * @param pPosition
     */
    public void setItemDefaultZh(String pStr, int pPosition) {
        // Same walk by position; the option's setDefaultZh decides how the string is stored.
        int i = 0;
        Iterator it = this.getSelectListItems().iterator();
        SelectItem tItem = null;
        while (it.hasNext()) {
            tItem = (SelectItem)it.next();
            if (pPosition == i) {
                break;
            }
            i++;
        }
        if (tItem != null) {
            tItem.setDefaultZh(pStr);
        }
    }
    /**
     * 获得存储多语言名称的结构的迭代器
     * @return
     */
    public Iterator getItemIterator() {
        // An iterator over the option collection itself, not a copy.
        return this.getSelectListItems().iterator();
    }

    /**
     * 获得指定位置的Item选项Label多语言字符串内容， 选项下标从0算起
     * @param pLocale
     * @param pPosition Item选项位置下标，从0算起
     * @return
     */
    public String getFinalItemZh(Locale pLocale, int pPosition) {
        // The collection must be a List, as the lazily created ArrayList is, because of the cast.
        // A position outside 0 to size minus 1 returns null.
        for (int i=0; i<this.getSelectListItems().size(); i++) {
            if (i == pPosition) {
                SelectItem tItem = (SelectItem)((List)this.getSelectListItems()).get(i);
                return tItem.getFinalZh(pLocale);
            }
        }
        return null;
    }

    /**
     * getOptionKey()
     * 
     * @param pLoc
     * @return String
     */
    private String getOptionKey(Locale pLoc) {
        // Example: Locale.US becomes "en_US" and then the key "opt_en_us". Callers check for a
        // null locale before calling this.
        return "opt_" + pLoc.toString().toLowerCase();
    }
    
}
