package com.welrivel.nana.domain;

import com.welrivel.nana.persistence.AbstractPersistentObject;

/**
 * 安排可 persistent 的實體類別之繼承路徑.<BR/>
 * 所有需要 persistent 到 DB 的POJO, 都應該從本類別繼承.<BR/>
 * 繼承 AbstractPersistentObject 類別
 * 
 */
public abstract class PersistentObject extends AbstractPersistentObject {
    
    /**
     * 建構子.<BR/>
     */
    public PersistentObject() {
        // Nothing is set up beyond the parent constructor.
        super();
    }
    
    /**
     * 取出本 persistent 物件的 OID.<BR/>
     */
    public String getOID() {
        // These accessors only delegate; OID and object version handling lives in
        // AbstractPersistentObject.
        return super.getOID();
    }
    
    /**
     * 設定本 persistent 物件的 OID.<BR/>
     */
    public void setOID(String pNewValue) {
        super.setOID(pNewValue);
    }
    
    /**
     * 取出本 persistent 物件的 物件版本.<BR/>
     */
    public int getObjectVersion() {
        return super.getObjectVersion();
    }
    
    /**
     * 設定本 persistent 物件的 物件版本.<BR/>
     */
    public void setObjectVersion(int pNewValue) {
        super.setObjectVersion(pNewValue);
    }
}
