package com.welrivel.nana.domain.dmm.report;

import com.welrivel.nana.domain.dmm.enumTypes.DomainExceptionCode;
import com.welrivel.nana.domain.dmm.enumTypes.OtherExceptionCode;
import com.welrivel.nana.domain.dmm.enumTypes.RecoverStatusType;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.exhandler.AbsExceptionCode;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

/**
 * Business object check report for reporting validity of Object-Attribute, System-Integrity or 
 * Form-Validation/Format.
 * 										<br>
 * An instance of ObjectCheckReport holds the inspecting-records of one single target
 * {@link #addRecord(ICheckRecord)} with any types of ICheckRecord.
 */

public class ObjectCheckReport<T extends Serializable> extends AbsCheckReport<T> {

    private static final long serialVersionUID = 1L;

    /**
     * Constant of "EVERYTHING IS OK" ready to be used as a check result
     */
    public static final ObjectCheckReport EVERYTHING_IS_OK_REPORT = 
        new ObjectCheckReport("EVERYTHING IS OK", RecoverStatusType.RECOVERED);

    /**
     * Constant of "HAS BEEN CHECKED" ready to be used as a check result
     */
    public static final ObjectCheckReport HAS_BEEN_CHECKED_REPORT =
        new ObjectCheckReport("HAS BEEN CHECKED", RecoverStatusType.RECOVERED);

    /**
     * Constant of "NOTHING TO CHECK" ready to be used as a check result
     */
    public static final ObjectCheckReport NOTHING_TO_CHECK_REPORT =
        new ObjectCheckReport("NOTHING TO CHECK", RecoverStatusType.RECOVERED);

    
    
    // ====== < C O N S T R U C T O R > =======================================,==============================
    
    /** 
     * @param pRefRecords referenced records, can not be null nor empty. The target of the first
     *                    record becomes the target of this report.
     */
    public ObjectCheckReport(Collection<ReferencedRecord<T>> pRefRecords) throws QIllegalArgumentException {
    	// A null or empty collection is rejected. Every record is added, in iteration order.
    	if (pRefRecords != null && pRefRecords.size() > 0) {
    		for (Iterator<ReferencedRecord<T>> tIter=pRefRecords.iterator(); tIter.hasNext();) {
    			ReferencedRecord<T> tRec = tIter.next();
    			this.addRecord(tRec);
    			// Only the first record's target is taken, since the target stays non-null after
    			// that. Targets of later records are not compared with it.
    			if (super.getTarget() == null)
    				super.setTarget(tRec.getTarget());
    		}
    	} else {
    		throw new QIllegalArgumentException("ObjectCheckReport()", 
    				                            OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, 
    				                            Collection.class, "pRefRecords", 
    				                            "Input parameter 'pRefRecords' can not be null nor empty!");
    	}
    }
    
    public ObjectCheckReport(T pTarget) throws QIllegalArgumentException {
        super(pTarget);
    }
    
    /**
     * Lets the shared constants set a status directly rather than getting the one the public
     * constructors set.
     */
    protected ObjectCheckReport(T pTarget, RecoverStatusType pStatus) {
    	super(pTarget, pStatus);
    }
    
    
    
    
    // ====== < P U B L I C > =================================================,==============================
    
    /**
     * Default to add only ICheckRecord into list
     */
    public void addAll(Collection<?> tCol) {
    	// A null or empty collection does nothing. Elements that are not ICheckRecord are skipped
    	// without error.
    	if (tCol != null && tCol.size() > 0) {
    		for (Iterator<?> tIter=tCol.iterator(); tIter.hasNext();) {
    			Object tObj = tIter.next();
    			if (tObj instanceof ICheckRecord)
    			    this.addRecord((ICheckRecord)tObj);
    		}
    	}
    }

    /**
     * This method creates instance of {@link ReferencedRecord} for the target of this report
     * and adds it to internal records. 
     * @see            ICheckRecord
     * @see            ReferencedRecord
     * @param pRefObjClass    Class of the referencing object, must not be null!
     * @param pRecordId       ID of the referencing object, must not be null!
     * @param pObjName        Name of the referencing object
     * @param pVersion        Version of the referencing object
     * @param pOID            OID of the referencing object
     * @return Instance of ReferencedRecord added
     */
    public ReferencedRecord addRefRecord(Class<? extends Object> pRefObjClass, 
    		                             String pRecordId, String pObjName, int pVersion, String pOID
                                         ) throws QIllegalArgumentException {
        // The record takes this report's target. Its constructor throws if that target,
        // pRefObjClass or pRecordId is null.
        ReferencedRecord tRecord = new ReferencedRecord(this.getTarget(), pRefObjClass, pRecordId);
        tRecord.setVersion(pVersion);
        tRecord.setName(pObjName);
        tRecord.setOid(pOID);
        this.addRecord(tRecord);
        return tRecord;
    }
    
    /**
     * This method creates instance of {@link ValidateRecord} and adds it to internal records. 
     * @see            ICheckRecord
     * @see            ValidateRecord
     * @param pFieldName      [ValidateRecord.FIELD_NAME]
     * @param pExceptionCode  [ValidateRecord.EXCEPTION_CODE]
     * @param pExpectedValue  [ValidateRecord.EXPECTED_VALUE]
     * @param pActualValue    [ValidateRecord.ACTUAL_VALUE]
     * @param pStatus         [ValidateRecord.RECOVER_STATUS]
     * @return Instance of ValidateRecord added
     */
    public ValidateRecord addValidateRecord(Serializable pFieldName, AbsExceptionCode pExceptionCode, 
                                            Serializable pExpectedValue, Serializable pActualValue, 
                                            RecoverStatusType pStatus
                                            ) throws QIllegalArgumentException {
        ValidateRecord tRecord = new ValidateRecord(pFieldName, pExceptionCode, 
                                                    pExpectedValue, pActualValue, 
                                                    pStatus);
        this.addRecord(tRecord);
        return tRecord;
    }

    @Override
    public Serializable getActualValue() {
        // Together with getExpectedValue() returning 0, actual equals expected only when no record
        // is unrecoverable. For example, 1 recovered and 2 unrecoverable records give actual 2
        // against expected 0.
        return this.getTotalErrorUnrecoverable();
    }

    @Override
    public Serializable getExpectedValue() {
        return 0;
    }
    
    /**
     * Get total number of all ERROR within this report.
     */
    @Override
    public int getTotalErrorFound() {
    	return this.getCount(null);
    }
    
    /**
     * Get total number of recovered ERROR within this report.
     */
    @Override
    public int getTotalErrorRecovered() {
    	return this.getCount(RecoverStatusType.RECOVERED);
    }
    
    /**
     * Get total number of unrecoverable ERROR within this report.
     */
    @Override
    public int getTotalErrorUnrecoverable() {
    	return this.getCount(RecoverStatusType.UNRECOVERABLE);
    }
    
    @Override
    public boolean isErrorFound() {
        // Recovered records count here too. A report holding only recovered records has
        // isErrorFound() true, yet can still pass.
        return this.getTotalErrorFound() > 0;
    }
    
    /**
     * Passed when the status is RECOVERED, or when the status is SEE_LISTED_DETAIL and
     * every record within this report is passed.
     */
    @Override
    public boolean isPassed() {
        // With SEE_LISTED_DETAIL and no records at all, the loop never runs and the report passes.
        if (RecoverStatusType.SEE_LISTED_DETAIL.equals(this.getStatus())) {
            for (Iterator<ICheckRecord> tIter=this.getRecords().iterator(); tIter.hasNext();) {
                ICheckRecord tRecord = tIter.next();
                if (tRecord.isPassed() == false)
                    return false;
            }
            return true;
        } else if (RecoverStatusType.RECOVERED.equals(this.getStatus())) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Merge the records from input pReport, which must have the same target as this report.
     */
    @Override
    public void mergeReport(ICheckReport pReport) throws QDomainException {
        // A null report is ignored. Merging a report into itself is ignored, which also keeps the
        // loop from iterating this report's own records while adding to them.
        if (pReport != null && this != pReport) {
            // An empty report is ignored without checking its target, so its target may differ.
            if (pReport.getRecords().size() > 0) {
                // This report's target must not be null here.
                if (this.getTarget().equals(pReport.getTarget()) == false) {
                    throw new QDomainException(
                        this, DomainExceptionCode.DM_RPT_REPORT_TO_MERGE_MUST_HAS_THE_SAME_TARGET, 
                        this.getTarget(), pReport.getTarget());
                }
                for (Iterator<ICheckRecord> tIter=pReport.getRecords().iterator(); tIter.hasNext();)
                    this.addRecord(tIter.next());
            }
        }
    }
    
    @Override
    public String toString() {
        StringBuffer tBuf = new StringBuffer();
        // For example "ObjectCheckReport ERROR found:3 TARGET:X, recovered:1, unrecoverable:2". A
        // count of zero leaves out its part.
        tBuf.append(this.getClass().getSimpleName()).append(" ERROR found:")
            .append(this.getTotalErrorFound()).append(" TARGET:").append(this.getTarget());
        int tR = this.getTotalErrorRecovered();
        if (tR > 0)
            tBuf.append(", recovered:").append(tR);
        tR = this.getTotalErrorUnrecoverable();
        if (tR > 0)
            tBuf.append(", unrecoverable:").append(tR);
        return tBuf.toString();
    }
    
}
