/*
 * Records a named relationship from an owner, known by OID, to another user. That user is held
 * both as an object and as an OID. Every setter stores its value with no checks.
 */
package com.welrivel.nana.domain.organization;

import com.welrivel.nana.domain.PersistentObject;

/**
 * 此類別用於定義一位參與者與他人的關係
 *
 */

public class Relationship extends PersistentObject {

    public Relationship() {
    }

    /** 關係名稱 */
    private String name;

    public String getName() {
        return this.name;
    }

    public void setName(String pNewValue) {
        this.name = pNewValue;
    }

    /** 擁有此關係的使用者OID (外來鍵) */
    private String ownerOID;

    public String getOwnerOID() {
        return this.ownerOID;
    }

    public void setOwnerOID(String pNewValue) {
        this.ownerOID = pNewValue;
    }

    /** 有此關係的人(外來鍵) */
    private User relationalMan;

    public User getRelationalMan() {
        return this.relationalMan;
    }

    /**
     * Stores only the object; relationalManOID keeps its own value until its setter is called.
     */
    public void setRelationalMan(User pNewValue) {
        this.relationalMan = pNewValue;
    }

    /** 有此關係的人的OID(外來鍵) */
    private String relationalManOID;

    public String getRelationalManOID() {
        return this.relationalManOID;
    }

    public void setRelationalManOID(String pNewValue) {
        this.relationalManOID = pNewValue;
    }

    /**
     * Starts at -1 until setShowIndex is called; nothing in this class checks its range.
     */
    private int showIndex = -1;

    public int getShowIndex() {
        return this.showIndex;
    }

    public void setShowIndex(int pNewValue) {
        this.showIndex = pNewValue;
    }
}
