/*
 * A ResourceBundle whose entries are RsrcBundleValue objects kept in one map keyed by label key.
 * The standard getString and getObject path returns an entry's label value, and getHint returns
 * its hint. After construction, the setString overloads edit the map. The map is created lazily
 * and can be replaced wholesale through setRsrcMap. It is the only source for getKeys and
 * containsKey, so keys held by a parent bundle are neither listed nor reported.
 */
package com.welrivel.nana.domain;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

public class SysResourceBundle extends ResourceBundle implements Serializable{
    
    private static final long serialVersionUID = 1L;
    
    private Map rsrcMap = null;
    
    public SysResourceBundle() {
        super();
    }
    
    public SysResourceBundle(List pRsrcList){
        super();
        setRsrcList(pRsrcList);
    }

    /* (non-Javadoc)
     * @see java.util.ResourceBundle#handleGetObject(java.lang.String)
     */
    public Object handleGetObject(String pStr) {
        // Returning null for an unknown key lets ResourceBundle try a parent bundle, and throw
        // MissingResourceException if no bundle has the key.
        RsrcBundleValue tValue = (RsrcBundleValue) getRsrcMap().get(pStr);
        if(tValue == null){
            return null;
        }else{
            return tValue.getLabelValue();
        }
    }
    
    public String getHint(String pKey){
        // Both a missing key and an entry that is not an RsrcBundleValue give an empty string,
        // never null.
        Object tObj = getRsrcMap().get(pKey);
        if(tObj != null){
            if(tObj instanceof RsrcBundleValue){
                return ((RsrcBundleValue)tObj).getLabelHint();
            }else{
                return "";
            }
        }else{
            return "";
        }
    }

    /* (non-Javadoc)
     * @see java.util.ResourceBundle#getKeys()
     */
    public Enumeration getKeys() {
        return new KeyEnumeration(this.getRsrcMap().keySet().iterator());
    }
    
    protected Map getRsrcMap(){
        if(rsrcMap == null)
            rsrcMap = new HashMap();
        return rsrcMap;
    }
    
    protected void setRsrcMap(Map pRsrcList){
        rsrcMap = pRsrcList;
    }
    
    public void setRsrcList(List pRsrcList){
        // The map is cleared first, so a null list empties the bundle. Items that are not
        // RsrcBundleValue are skipped, and a later item with the same label key replaces an
        // earlier one.
        getRsrcMap().clear();
        if(pRsrcList != null){
            for(int i = 0; i < pRsrcList.size(); i++){
                Object tObj = pRsrcList.get(i);
                if(tObj instanceof RsrcBundleValue){
                    getRsrcMap().put(
                            			((RsrcBundleValue) tObj).getLabelKey(),
                            			tObj);
                }
            }
        }
    }
    
    /**
     * 將Resource設定到Bundle裡
     * @param pValue
     */
    public void setString(RsrcBundleValue pValue){
        if(pValue != null)
            this.getRsrcMap().put(pValue.getLabelKey(), pValue);
    }
    
    /**
     * 更新已底更資源，上傳時，若字串值為空時，新增或更新時會被清為空
     * @param pKey
     * @param pValue
     * @return
     */
    public boolean setString(String pKey, String pValue){
        // Only keys already present are edited; for any other key this returns false and adds
        // nothing. A non-blank value is written into the stored object in place. A null or
        // whitespace-only value such as "  " removes the entry and still returns true.
        if(this.containsKey(pKey)){
            if((pValue != null) && (pValue.trim().length() > 0)){
                RsrcBundleValue tValue = (RsrcBundleValue) getRsrcMap().get(pKey);
                tValue.setLabelValue(pValue);
                return true;
            }else{
                this.getRsrcMap().remove(pKey);
                return true;
            }
        }else{
            return false;
        }
    }
    
    /* (non-Javadoc)
     * @see java.util.ResourceBundle#containsKey(java.lang.String)
     */
    public boolean containsKey(String pKey) {
        return this.getRsrcMap().containsKey(pKey);
    }
    
    public static SysResourceBundle toSysRsrcBundle(List pRsrcList){
        
        return new SysResourceBundle(pRsrcList);
    }
    
    class KeyEnumeration implements Enumeration{
        Iterator iterator;
        
        KeyEnumeration(Iterator pIterator){
            iterator = pIterator;
        }
        
        public boolean hasMoreElements(){
            return this.iterator.hasNext();
        }
        
        public Object nextElement(){
            // The enumeration walks the map's live key set. With the default HashMap, changing the
            // bundle during the enumeration can make this throw ConcurrentModificationException.
            return this.iterator.next();
        }
        
    }
}
