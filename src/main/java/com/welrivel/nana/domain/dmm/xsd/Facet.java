/*
 * Represents an XSD facet as a type plus a value, with an optional fixed flag and id, and renders
 * it as an xsd element string. Facets order by type first. With equal types they order by value
 * when either value is Comparable, and values that are not Comparable compare as 0. For that
 * reason equals adds a value.equals check on top of compareTo. The fixed flag and the id play no
 * part in ordering or equality, and a TreeSet of facets drops any facet that compares as 0 to one
 * it already holds.
 */
package com.welrivel.nana.domain.dmm.xsd;

import com.welrivel.nana.domain.dmm.enumTypes.FacetType;
import com.welrivel.nana.domain.dmm.enumTypes.OtherExceptionCode;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.dmm.report.IStringDisplay;

import java.io.Serializable;

/**
 * Hold XSD Facet and Hasfacet information.
 */
public class Facet implements java.io.Serializable, Comparable, IStringDisplay{

	private static final long serialVersionUID = 1L;

	private FacetType type;
	private Serializable value;
	/**
	 * Rendered only when true, and ignored by compareTo and equals.
	 */
	private boolean fixed = false;
	/**
	 * Optional. Printed only when non-null, and not part of ordering or equality.
	 */
	private String facetId;
	
	/**
	 * Leaves type and value null, unlike the checking constructor below.
	 */
	public Facet() {
		
	}
	
	public Facet(FacetType pType, Serializable pValue) throws QIllegalArgumentException {
		super();
		if (pType == null) {
			throw new QIllegalArgumentException("Facet()", OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, FacetType.class, "pType", "FacetType to create Facet can not be null!"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (pValue == null) {
			throw new QIllegalArgumentException("Facet()", OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, Serializable.class, "pValue", "Value to create Facet can not be null!"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		this.type = pType;
		this.value = pValue;
	}

	public Serializable getValue() {
		return value;
	}

	public void setValue(Serializable pValue) throws QIllegalArgumentException {
		if (pValue == null) {
			throw new QIllegalArgumentException(this.getClass().getSimpleName() + ".setValue()", //$NON-NLS-1$
						OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, Serializable.class, "pValue", "Value to create Facet can not be null!"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		this.value = pValue;
	}

	public FacetType getType() {
		return type;
	}

	public void setType(FacetType pType) {
		this.type = pType;
	}

	/**
	 * Requires compareTo to return 0 and then equal values, or both values null. Two facets of the
	 * same type whose values are not Comparable are therefore equal only if value.equals agrees.
	 */
	public boolean equals(Object pObj) {
		
		if (pObj instanceof Facet) {
			int tI = this.compareTo(pObj);
			
			if (tI == 0) {
				if (this.getValue() != null && ((Facet)pObj).getValue() != null) {
					return this.getValue().equals(((Facet)pObj).getValue());
				}
				else {
					if (this.getValue() == null && ((Facet)pObj).getValue() == null) {
						return true;
					}
					else {
						return false;
					}
				}			
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}

	}
	
	/**
	 * A non-Facet argument returns -1. With equal types, this facet's value is used as a
	 * Comparable if it is one. Otherwise the other value's result is negated through signum, so a
	 * result of 5 becomes -1.
	 */
	public int compareTo(Object pO) {

		if (pO instanceof Facet) {
			
			int tInt = this.getType().compareTo(((Facet)pO).getType());
			if (tInt == 0) {
				if (this.getValue() instanceof Comparable) {
					return ((Comparable)this.getValue()).compareTo(((Facet)pO).getValue());
				}
				else if (((Facet)pO).getValue() instanceof Comparable) {
					return -Integer.signum(((Comparable)((Facet)pO).getValue()).compareTo(this.getValue()));
				}
				else {
					return 0;
				}
			}
			else {
				return tInt;
			}				
		}
		else {
			return -1;
		}
	}

	public boolean isFixed() {
		return fixed;
	}

	public void setFixed(boolean pFixed) {
		this.fixed = pFixed;
	}

	public String getFacetId() {
		return this.facetId;
	}
	public void setFacetId(String pFacetId) {
		this.facetId = pFacetId;
	}

	public String toString() {
		return toStringDetail(0).toString();
	}
	
	public int getNextLevelSpaceCount() {
		return 3;
	}

	/**
	 * The line-wrap argument is ignored, and the output is always a single line.
	 */
	public StringBuilder toStringDetail(int pPrefixSpaceSize, final String pLineWarp) {
		return toStringDetailInner(pPrefixSpaceSize);
	}

	public StringBuilder toStringDetail(int pPrefixSpaceSize) {
		
		return toStringDetailInner(pPrefixSpaceSize);
	}

	/**
	 * Writes the prefix spaces, then "<xsd:", the type, a space, the optional fixed part, "
	 * value=...", the optional id and "/>". For prefix 2, type T, value 5, not fixed and no id,
	 * the result is '  <xsd:T  value="5"/>', with two spaces before value because one follows the
	 * type and another precedes value.
	 */
	private StringBuilder toStringDetailInner(int pPrefixSpaceSize) {
		StringBuilder tBuilder = new StringBuilder();
		for (int i = 0; i < pPrefixSpaceSize; i++) {
			tBuilder.append(' ');
		}
		
		tBuilder.append("<").append("xsd").append(':').append(type).append(' '); //$NON-NLS-1$ //$NON-NLS-2$
		if (this.isFixed()) {
			tBuilder.append(' ').append("fixed=\"").append(this.isFixed()).append("\""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		tBuilder.append(' ').append("value=\"").append(value).append("\""); //$NON-NLS-1$ //$NON-NLS-2$
		
		if (facetId != null) {
			tBuilder.append(' ').append("id=\"").append(facetId).append("\"");
		}
		
		tBuilder.append("/>"); //$NON-NLS-1$
		
		return tBuilder;
	}

	public StringBuilder toStringSimple() {
		return toStringDetailInner(0);
	}
}
