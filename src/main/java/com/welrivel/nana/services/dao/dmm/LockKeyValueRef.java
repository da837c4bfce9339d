package com.welrivel.nana.services.dao.dmm;

import com.welrivel.nana.domain.dmm.dao.IColMetaData;
import com.welrivel.nana.domain.dmm.dataobject.AbsDataObject;

import java.io.Serializable;

/**
 * Pairs a data object with the column that holds its lock key and the lock value read for it. The
 * class is Serializable, but serialization succeeds only if the referenced object, column and
 * value are serializable too. No field is checked for null.
 */
public class LockKeyValueRef implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The dataObject at the deepest layer of a tree-like dataObject.
     */
    private AbsDataObject instanceObject;
    /**
     * The column holding the lock key.
     */
    private IColMetaData lockKeyCol;
    /**
     * The lock value of the instance.
     */
    private Object instanceLockValue;

    /**
     * pVersion is stored as the lock value. The argument order (object, column, value) differs
     * from the field assignment order below.
     */
    public LockKeyValueRef(AbsDataObject pDataObject, IColMetaData pCol, Object pVersion) {
        this.instanceObject = pDataObject;
        this.instanceLockValue = pVersion;
        this.lockKeyCol = pCol;
    }

    /**
     * @return the instanceObject
     */
    public AbsDataObject getInstanceObject() {
        return instanceObject;
    }

    /**
     * @param pInstanceObject the instanceObject to set
     */
    public void setInstanceObject(AbsDataObject pInstanceObject) {
        this.instanceObject = pInstanceObject;
    }

    /**
     * @return the lockKeyCol
     */
    public IColMetaData getLockKeyCol() {
        return lockKeyCol;
    }

    /**
     * @param pLockKeyCol the lockKeyCol to set
     */
    public void setLockKeyCol(IColMetaData pLockKeyCol) {
        this.lockKeyCol = pLockKeyCol;
    }

    /**
     * @return the version
     */
    public Object getInstanceLockValue() {
        return instanceLockValue;
    }

    /**
     * @param pInstanceLockValue the version to set
     */
    public void setInstanceLockValue(Object pInstanceLockValue) {
        this.instanceLockValue = pInstanceLockValue;
    }
}
