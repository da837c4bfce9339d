package com.welrivel.nana.domain.sysintegration;

import java.io.Serializable;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Value Object to contain the SystemID and Attribute value for the object<p>
 * when generate the mapping xml dom, create a bean for future use.
 *
 */
public class AbstractSysMapping implements Serializable{
    //required
    private String systemID = null;
    //optional step-specific attribute
    private SortedMap attribute = new TreeMap();
    //constructor
    public AbstractSysMapping(){
        
    }
    public String getSystemID() {
        return this.systemID;
    }
    public void setSystemID(String pSystemID) {
        this.systemID = pSystemID;
    }
    /**
     * put attribute value
     * @param pAttName String
     * @param tAttValue Object
     */
    public void putAttribute(String pAttName,Object tAttValue){
        // Attribute names are kept in TreeMap natural order; a null name throws
        // NullPointerException.
        this.getAttribute().put(pAttName, tAttValue);
    }
    /**
     * get attribute value by pAttName
     * @param pAttName String
     */
    public Object getAttribute(String pAttName){
        return this.getAttribute().get(pAttName);
    }
    /**
     * remove an attribute by pAttName as key
     * @param pAttName String
     */
    public void removeAttribute(String pAttName){
        this.getAttribute().remove(pAttName);
    }
    public void clearAttribute(){
        this.getAttribute().clear();
    }
    
    protected SortedMap getAttribute() {
        return this.attribute;
    }
    protected void setAttribute(SortedMap attribute) {
        // The map is kept as passed, not copied, so later changes by the caller show here. A null
        // map makes every attribute method throw.
        this.attribute = attribute;
    }
}
