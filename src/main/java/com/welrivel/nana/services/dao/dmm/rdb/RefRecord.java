/*
 * Holds one reference to a configuration item and renders it as text for reports. The item is
 * identified either by item id plus entity version or by a model OID, together with the referenced
 * item's class and optional instance and container OIDs. toStringSimple builds the short label,
 * and the detail methods prefix that label with spaces and add one line for each reference field.
 */
package com.welrivel.nana.services.dao.dmm.rdb;

import com.welrivel.nana.domain.dmm.access_control.AbsCmItem;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;
import com.welrivel.nana.domain.dmm.report.IStringDisplay;

import java.io.Serializable;

/**
 * 引用记录
 */
public class RefRecord implements Serializable,IStringDisplay {

    private static final long serialVersionUID = 1L;

    private String cmItemId;
    
    /**
     * toStringSimple prints this only when it is above zero. It stays at 0 when the model-OID
     * constructor is used.
     */
    private int entityVersion;

    private String refOID;

    /** 引用类的模型实例OID */
    private String refModelOID;

    /** 被引用对象的业务实例OID */
    private String containerOID;
    
    /**
     * 引用对象抽象子类的类型。
     */
    private Class<? extends AbsCmItem>  refClazz;
    
    /**
     * Identifies the reference by item id and version; the OID fields start null.
     */
    public RefRecord(Class<? extends AbsCmItem> pClass,String pCmItemId, int pEntityVersion)
    {
        this.refClazz = pClass;
        this.cmItemId = pCmItemId;
        this.entityVersion = pEntityVersion;
    }
    
    /**
     * Identifies the reference by model OID. cmItemId stays null and entityVersion stays 0, so
     * toStringSimple prints only the class name and a colon.
     */
    public RefRecord(Class<? extends AbsCmItem> pClass,String pRefModelOID)
    {
        this.refClazz = pClass;
        this.refModelOID = pRefModelOID;
    }

    public String getCmItemId() {
        return cmItemId;
    }

    public void setCmItemId(String pCmItemId) {
        this.cmItemId = pCmItemId;
    }

    public int getEntityVersion() {
        return entityVersion;
    }

    public void setEntityVersion(int pEntityVersion) {
        this.entityVersion = pEntityVersion;
    }

    public String getRefOID() {
        return refOID;
    }

    /**
     * Sets refOID, which getRefOID returns and the detail text prints as the referenced DataObject
     * OID.
     */
    public void setRefInstanceOID(String pRefOID) {
        this.refOID = pRefOID;
    }

    public String getRefModelOID() {
        return refModelOID;
    }

    public void setRefModelOID(String pRefModelOID) {
        this.refModelOID = pRefModelOID;
    }

    public String getContainerOID() {
        return containerOID;
    }

    public void setContainerOID(String pContainerOID) {
        this.containerOID = pContainerOID;
    }

    public Class<? extends AbsCmItem> getRefClazz() {
        return refClazz;
    }

    public void setRefClazz(Class<? extends AbsCmItem> pRefClazz) {
        this.refClazz = pRefClazz;
    }

    @Override
    public int getNextLevelSpaceCount() {
        // Returns a fixed indent of 3 that does not depend on any field.
        return 3;
    }

    @Override
    public String toString() {
        return this.toStringSimple().toString();
    }
    
    @Override
    public StringBuilder toStringDetail(int pPrefixSpaceSize, String pLineWarp) {
        return toStringDetailInner(pPrefixSpaceSize,
                pLineWarp);
    }

    @Override
    public StringBuilder toStringDetail(int pPrefixSpaceSize) {
        return toStringDetailInner(pPrefixSpaceSize,
                StaticHelper.SYS_LINE_SEPARATOR);
    }
    
    /**
     * For example, prefix size 2 and "\n" give four lines, each starting with two spaces: the
     * simple label, then refOID, refModelOID and refClazz. A null field prints as "null", and
     * containerOID is not included.
     */
    public StringBuilder toStringDetailInner(int pPrefixSpaceSize, String pLineWarp) {
        StringBuilder tPrefix = new StringBuilder();
        for (int i = 0; i < pPrefixSpaceSize; i++) {
            tPrefix.append(' ');
        }
        StringBuilder tMsg = new StringBuilder(tPrefix).append(this.toStringSimple()).append(
                pLineWarp);
        tMsg.append(tPrefix).append(" Referenced DataObject OID:").append(
                this.refOID).append(pLineWarp);
        tMsg.append(tPrefix).append(" Referenced BizModel   OID:").append(
                this.refModelOID).append(pLineWarp);
        tMsg.append(tPrefix).append(" Referenced CmItem   Class:").append(
                this.refClazz).append(pLineWarp);
        return tMsg;
    }
    
    @Override
    public  StringBuilder toStringSimple() {
        // getClass() gives the runtime class, so a subclass prints its own simple name. For
        // example, cmItemId "A1" with version 3 gives "RefRecord:A1(3)", and with version 0 gives
        // "RefRecord:A1".
        StringBuilder tMsg = new StringBuilder(this.getClass().getSimpleName()).append(':');
        if (this.cmItemId!= null) {
            tMsg.append(this.cmItemId);
        }

        if (this.entityVersion> 0) {
            tMsg.append('(').append(this.entityVersion).append(')');
        }
        return tMsg;
    }
}
