/*
 * Holds the outcome of one validation check: the checked target, an exception code, optional
 * expected and actual values, and a recovery status. The constructor rejects a null target, code
 * or status. Both value setters wrap any Collection in an unmodifiable view, so the collection
 * cannot be changed through the getters. Records order by runtime class name, then by target, then
 * by exception code, expected value and actual value. equals means compareTo returned zero, and
 * hashCode uses only the class name so that it agrees with that equality.
 */
package com.welrivel.nana.domain.dmm.report;

import com.welrivel.nana.domain.dmm.enumTypes.OtherExceptionCode;
import com.welrivel.nana.domain.dmm.enumTypes.RecoverStatusType;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;
import com.welrivel.nana.domain.exhandler.AbsExceptionCode;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * Record for meta-model object validate task on one element.
 */
public class ValidateRecord<T extends Serializable> implements ICheckRecord {

	private static final long serialVersionUID = 1L;

	private T target;

	private AbsExceptionCode exceptionCode;

	/**
	 * May be null. A Collection is stored as an unmodifiable view, and any other value is stored
	 * as given.
	 */
	private Serializable expectedValue;

	private Serializable actualValue;
	
	/**
	 * Never null after construction, and it has no setter. isPassed compares it with RECOVERED,
	 * and it takes no part in ordering or equality.
	 */
	private RecoverStatusType status;

	// By default, we do not allow null constructor parameter.
	public ValidateRecord(T pTarget, AbsExceptionCode pExceptionCode,
								final Serializable pExpectedValue,
								final Serializable pActualValue,
								final RecoverStatusType pStatus)
							throws QIllegalArgumentException {
		super();
		if (pTarget == null) {
			throw new QIllegalArgumentException("ValidateRecord()", OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, Serializable.class, "pTarget",
								"Input parameter 'pTarget' can not be null!");
		}
		if (pExceptionCode == null) {
			throw new QIllegalArgumentException("ValidateRecord()", OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, AbsExceptionCode.class, "pExceptionCode",
								"Input parameter 'pExceptionCode' can not be null!");
		}
		if (pStatus == null) {
			throw new QIllegalArgumentException("ValidateRecord()", OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, RecoverStatusType.class, "pStatus",
								"Input parameter 'pStatus' can not be null!");
		}
		
		exceptionCode = pExceptionCode;
		target = pTarget;
		this.status = pStatus;
		// The values go through the public setters, so collections are wrapped the same way here
		// as in later updates. A null value passes through unchanged.
		setActualValue(pActualValue);
		setExpectedValue(pExpectedValue);
	}

	public void setExpectedValue(Serializable pExpectedValue) {
		this.expectedValue = toUnModifiableCollection(pExpectedValue);
	}

	public void setActualValue(final Serializable pActualValue) {
		this.actualValue = toUnModifiableCollection(pActualValue);
	}
	
	public AbsExceptionCode getExceptionCode() {
		return exceptionCode;
	}
	
	public Serializable getExpectedValue() {
		return expectedValue;
	}

	public Serializable getActualValue() {
		return actualValue;
	}
	
	public T getTarget() {
		return target;
	}

	/**
	 * Returns an unmodifiable view for a Collection and the argument itself otherwise, null
	 * included, since instanceof is false for null. The cast back to Serializable holds because
	 * the view returned by Collections is serializable.
	 */
	private Serializable toUnModifiableCollection(Serializable pObj) {
		
		if (pObj instanceof Collection) {
			return (Serializable)Collections.unmodifiableCollection( (Collection) pObj);
		}		
		return pObj;
	}
	
	/**
	 * A null argument returns 1, so this record sorts after it. Different runtime classes order
	 * alphabetically by fully qualified name. With equal class names the argument is cast to
	 * ValidateRecord.
	 */
	public int compareTo(Object pO) {
		
		if (pO != null) {
			Class tClass1 = this.getClass();
			Class tClass2 = pO.getClass();
			int tResult = tClass1.getName().compareTo(tClass2.getName());
			if (tResult == 0) {
				Serializable tTarget1 = this.getTarget();
				Serializable tTarget2 = ((ValidateRecord)pO).getTarget();
				// Equal targets fall through to the code-and-value tie-break in comareInner.
				if (tTarget1.equals(tTarget2)) {
					return this.comareInner(((ValidateRecord) pO));
				}
				else if (tTarget1 instanceof Comparable) {
					return ((Comparable) tTarget1).compareTo(tTarget2);
				}
				else if (tTarget2 instanceof Comparable) {
					return -((Comparable) tTarget2).compareTo(tTarget1);
				}
				else if ((tResult = tTarget1.toString().compareTo(tTarget2.toString())) == 0) {
					return this.comareInner(((ValidateRecord) pO));
				}
				else {
					return tResult;
				}				
			}
			else {
				return tResult;
			}			
		}
		else {
			return 1;
		}
	}
	
	/**
	 * Tie-break for records with matching targets. The exception code is compared first, then the
	 * expected value, then the actual value. Each later key is consulted only when the earlier one
	 * compares as zero.
	 */
	private int comareInner(ValidateRecord pRecord) {
		
		int tResult = this.getExceptionCode().compareTo(pRecord.getExceptionCode());
		if (tResult == 0 ) {
			tResult = StaticHelper.compareObjectByToString(this.getExpectedValue(), pRecord.getExpectedValue());
			if (tResult == 0 ) {
				return StaticHelper.compareObjectByToString(this.getActualValue(), pRecord.getActualValue());
			}
			else {
				return tResult;
			}
		}
		else {
			return tResult;
		}
	}
	
	/**
	 * Two records are equal exactly when compareTo returns 0. That covers class name, target, code
	 * and both values, but not status.
	 */
	public boolean equals(Object pObj) {
		
		int tResult = compareTo(pObj);
		
		return tResult == 0;
	}

	/**
	 * Equal records always share the same runtime class, so its name gives a consistent hash.
	 */
	public int hashCode() {
		return this.getClass().getName().hashCode();
	}
	
	public RecoverStatusType getStatus() {
		return status;
	}

	public boolean isPassed() {
		return RecoverStatusType.RECOVERED.equals(getStatus());
	}

	/**
	 * Target, code and status are always printed. The expected and actual parts are left out when
	 * that value is null.
	 */
	public String toString() {
		
		StringBuffer tBuffer = new StringBuffer();
		tBuffer.append(this.getClass().getSimpleName()).append("-");  //$NON-NLS-1$
		tBuffer.append("Field:").append(getTarget()).append(" is found ERROR:").append(getExceptionCode()); //$NON-NLS-1$  //$NON-NLS-2$
		if (getExpectedValue() != null) {
			tBuffer.append(", Expect Value:").append(toString(getExpectedValue())); //$NON-NLS-1$
		}
		if (getActualValue() != null) {
			tBuffer.append(", Actual Value:").append(toString(getActualValue())); //$NON-NLS-1$
		}	
		tBuffer.append(", Status:").append(getStatus()); //$NON-NLS-1$
		
		return tBuffer.toString();
	}
	
	/**
	 * For a Collection, prints the collection's simple class name, a colon and the elements joined
	 * by ", ". For example, an unmodifiable view of [a, b] gives "UnmodifiableCollection:a, b".
	 * The loop's tCount++ runs after each element, so the separator goes before every element but
	 * the first.
	 */
	private StringBuffer toString(Serializable pValue) {
		StringBuffer tBuf = new StringBuffer();
		if (pValue instanceof Collection) {
			tBuf.append(pValue.getClass().getSimpleName()).append(":"); //$NON-NLS-1$
			int tCount = 0;
			for (Iterator it = ((Collection)pValue).iterator(); it.hasNext(); tCount++) {
				Object tObj = it.next();
				if (tCount > 0) {
					tBuf.append(", "); //$NON-NLS-1$
				}
				tBuf.append(tObj);
			}
			return tBuf;
		} else {
			return tBuf.append(pValue);
		}
	}	
}
