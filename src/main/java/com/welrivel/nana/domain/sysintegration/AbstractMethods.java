/*
 * Holds a method's name, the system it belongs to and a direction code, all set by the constructor
 * and changeable through setters; subclasses supply the ordering.
 */
package com.welrivel.nana.domain.sysintegration;

/**
 * This class store Mehtod info of a System
 *
 */
public abstract class AbstractMethods implements Comparable{
    private String MethodName = null;
    private IntegratedSys RefSystem = null;
    /**
     * Stored as given; no range of direction codes is checked here.
     */
    private short directType;

    public AbstractMethods(String pMName, IntegratedSys pSys, short pDirection){
        this.setMethodName(pMName);
        this.setRefSystem(pSys);
        this.setDirectType(pDirection);
    }
    public short getDirectType() {
        return directType;
    }
    public void setDirectType(short directType) {
        this.directType = directType;
    }
    public String getMethodName() {
        return this.MethodName;
    }
    public void setMethodName(String pMName) {
        this.MethodName = pMName;
    }
    public IntegratedSys getRefSystem() {
        return this.RefSystem;
    }
    public void setRefSystem(IntegratedSys pSys) {
        this.RefSystem = pSys;
    }
    /**
     * Yields the bare method name, or null if none was set.
     */
    public String toString(){
        return this.getMethodName();
    }
    /**
     * Nothing here compares names, systems or directions.
     */
    public abstract int compareTo(Object pObject);
}
