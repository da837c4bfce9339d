/*
 * Records that a non-null target is referenced by another object, identified by its class and ID
 * plus an optional name, version and OID set through setters after construction. The record never
 * passes and always reports UNRECOVERABLE, so an ObjectCheckReport in SEE_LISTED_DETAIL status
 * that holds one is not passed. Ordering in compareTo drives equals, so two records are equal only
 * when class name, target and every identifying field match.
 */
package com.welrivel.nana.domain.dmm.report;

import com.welrivel.nana.domain.dmm.enumTypes.DomainExceptionCode;
import com.welrivel.nana.domain.dmm.enumTypes.OtherExceptionCode;
import com.welrivel.nana.domain.dmm.enumTypes.RecoverStatusType;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;
import com.welrivel.nana.domain.exhandler.AbsExceptionCode;

import java.io.Serializable;

/**
 * Reported referenced record object for comparing relationship between elements.
 */
public class ReferencedRecord<T extends Serializable> implements ICheckRecord {

    private static final long serialVersionUID = 1L;

    private T target;
    private Class<? extends Object> refObjClass;
    private String id;
    /**
     * Any value of zero or less is left out of getActualValue and toString, because both print the
     * version only when it is above zero.
     */
    private int version = -1; // -1 indicates no valid version
    private String name;
    private String oid;
    
    
    
    // ====== < C O N S T R U C T O R > =======================================,==============================
    
    public ReferencedRecord(T pTarget, Class<? extends Object> pRefObjClass, String pId) throws QIllegalArgumentException {
    	super();
        // Target, referencing class and ID are the only required fields; the checks here let
        // compareTo and compareInner dereference them without null checks.
        if (pTarget == null) {
            throw new QIllegalArgumentException(
                "ReferencedRecord()", 
                OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, Serializable.class, 
                "pTarget", "Input parameter 'pTarget' can not be null!");
        }
        if (pRefObjClass == null) {
            throw new QIllegalArgumentException(
                "ReferencedRecord()", 
                OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, Class.class, 
                "pRefObjClass", "Input parameter 'pRefObjClass' can not be null!");
        }
        if (pId == null) {
            throw new QIllegalArgumentException(
                "ReferencedRecord()", 
                OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, String.class, 
                "pId", "Input parameter 'pId' can not be null!");
        }
        this.target = pTarget;
        this.refObjClass = pRefObjClass;
        this.id = pId;
    }
    
    
    
    
    // ====== < P U B L I C > =================================================,==============================
    
    /**
     * Orders by class name, then by target, then by referencing class, ID, name, version and OID.
     */
    @Override
    public int compareTo(Object pO) {
        // A null argument returns 1, so this record sorts after null and equals(null) is false.
        if (pO != null) {
            Class<?> tClass1 = this.getClass();
            Class<?> tClass2 = pO.getClass();
            // Different runtime classes are ordered by fully qualified class name alone; the cast
            // below runs only when the names match.
            int tResult = tClass1.getName().compareTo(tClass2.getName());
            if (tResult == 0) {
                Serializable tTarget1 = this.getTarget();
                Serializable tTarget2 = ((ReferencedRecord)pO).getTarget();
                // Equal targets fall through to the field-by-field comparison; unequal targets are
                // ordered by the targets themselves.
                if (tTarget1.equals(tTarget2)) {
                	return this.compareInner((ReferencedRecord)pO);
                } else {
                    if (tTarget1 instanceof Comparable) {
                        return ((Comparable)tTarget1).compareTo(tTarget2);
                    } else if (tTarget2 instanceof Comparable) {
                        // Flips the sign of the reverse comparison: if
                        // tTarget2.compareTo(tTarget1) returns 5, Integer.compare(0, 5) gives -1,
                        // so this record sorts first.
                        return Integer.compare(0, ((Comparable)tTarget2).compareTo(tTarget1));
                    } else {
                        // With neither target Comparable, their toString texts decide; equal texts
                        // fall back to compareInner so the identifying fields can still separate
                        // the records.
                        tResult = tTarget1.toString().compareTo(tTarget2.toString());
                        if (tResult == 0)
                        	return this.compareInner((ReferencedRecord)pO);
                    }
                }
                return tResult;
            } else {
                return tResult;
            }
        } else {
            return 1;
        }
    }
    
    @Override
    public boolean equals(Object pObj) {
        // Equality means compareTo returns 0, so it covers the target and every field compared in
        // compareInner, not only the ID.
        int tResult = this.compareTo(pObj);
        return (tResult==0) ? true : false;
    }
    
    /**
     * The actual value is connected from followings: 
     * RefObjectClassSimpleName-RefObjectID/Name (OID) ver Version
     */
    @Override
    public Serializable getActualValue() {
        // For class Order, ID "42", name "A", OID "x1" and version 3 this yields "Order-42/A (x1)
        // ver 3"; with only class and ID set it yields "Order-42/".
        StringBuilder tBdr = new StringBuilder();
        if (this.getRefObjClass() != null)
            tBdr.append(this.getRefObjClass().getSimpleName());
        tBdr.append("-");
        if (this.id != null)
            tBdr.append(id);
        tBdr.append("/");
        if (this.name != null)
        	tBdr.append(name);
        if (this.oid != null)
        	tBdr.append(" (").append(oid).append(")");
        if (this.version > 0)
            tBdr.append(" ver ").append(version);
        return tBdr.toString();
    }
    
    /** 
     * @see {@link ICheckRecord#getExceptionCode()}
     */
    @Override
    public AbsExceptionCode getExceptionCode() {
        // The same code is returned for every instance, since a referenced record has one meaning.
        return DomainExceptionCode.DM_RPT_OBJECT_HAS_BEEN_REFERENCED;
    }
    
    /** 
     * @see {@link ICheckRecord#getExpectedValue()}
     */
    @Override
    public Serializable getExpectedValue() {
        // No expected value applies to a reference, so null is returned.
        return null;
    }
    
    public String getId() {
        return this.id;
    }
    
    /**
     * @see #toString()
     */
    public String getName() {
        return name;
    }
    
    /**
     * @see #toString()
     */
    public String getOid() {
        return oid;
    }
    
    public Class<? extends Object> getRefObjClass() {
        return this.refObjClass;
    }
    
    /**
     * Referenced-record is always UNRECOVERABLE
     */
    @Override
    public RecoverStatusType getStatus() {
        // Fixed status, independent of any field, so setters cannot make this record recoverable.
        return RecoverStatusType.UNRECOVERABLE;
    }
    
    /** 
     * @see {@link ICheckRecord#getTarget()}
     */
    @Override
    public T getTarget() {
        return this.target;
    }
    
    /**
     * @see #toString()
     */
    public int getVersion() {
        return version;
    }
    
    /** 
     * The part of referenced relationship is always unpassed!
     */
    @Override
    public boolean isPassed() {
        return false;
    }
    
    /**
     * @see #toString()
     */
    public void setName(String pName) {
        this.name = pName;
    }

    /**
     * @see #toString()
     */
    public void setOid(String pOid) {
        this.oid = pOid;
    }

    /**
     * @see #toString()
     */
    public void setVersion(int pVersion) {
        this.version = pVersion;
    }
    
    @Override
    public String toString() {
    	StringBuffer tBuffer = new StringBuffer();
    	tBuffer.append(this.getClass().getSimpleName()).append(":"); 
    	// Uses the fully qualified class name, unlike getActualValue, which uses the simple name.
    	tBuffer.append(this.getTarget()).append(" has been referenced by Object-Class:")
    	    .append(this.getRefObjClass().getName()).append(",");
    	// With a name the ID is shown as "ID(Name):42(A)"; without one only "ID:42" appears.
    	if (this.getName() != null)
    		tBuffer.append(" ID(Name):").append(this.getId()).append("(").append(this.getName()).append(")");
    	else
    		tBuffer.append(" ID:").append(this.getId());
    	if (this.getVersion() > 0)
    		tBuffer.append(",").append(" ver:").append(this.getVersion());
    	if (this.getOid() != null)
    		tBuffer.append(",").append(" OID:").append(this.getOid());
    	return tBuffer.toString();
    }
    
    
    
    
    // ====== < P R I V A T E > ===============================================,==============================

    private int compareInner(ReferencedRecord pRecord) {
    	// Compares in a fixed order (referencing class name, ID, name, version, OID) and stops at
    	// the first non-zero result, so later fields only break ties.
    	Class<?> tClass1 = this.getRefObjClass();
        Class<?> tClass2 = pRecord.getRefObjClass();
        int tResult = tClass1.getName().compareTo(tClass2.getName());
        if (tResult == 0) {
        	tResult = StaticHelper.compareString(this.getId(), pRecord.getId());
        	if (tResult == 0) {
                tResult = StaticHelper.compareString(this.getName(), pRecord.getName());
                if (tResult == 0) {
                	// The version default of -1 takes part here, so an unset version and a set one
                	// compare as different.
                	tResult = StaticHelper.compareInt(this.getVersion(), pRecord.getVersion());
                	if (tResult == 0) {
                		tResult = StaticHelper.compareString(this.getOid(), pRecord.getOid());
                	}
                }
        	}
        }
        return tResult;
    }
}
