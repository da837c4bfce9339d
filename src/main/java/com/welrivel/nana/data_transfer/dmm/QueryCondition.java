/*
 * Holds one query condition: a target of caller-chosen type, a comparison operator and a
 * serializable operand. The operator is kept as its integer code and converted back to the enum on
 * each getOperatorType call, so setOperator stores whatever int it receives. Every display method
 * returns the same one-line text.
 */
package com.welrivel.nana.data_transfer.dmm;

import com.welrivel.nana.data_transfer.dmm.enumTypes.QueryOperatorType;
import com.welrivel.nana.domain.dmm.report.IStringDisplay;

import java.io.Serializable;

/**
 * Query Condition<br>
 * ==========================<br>
 * Implementation of {@link IStringDisplay}<br>
 *	{@link IStringDisplay#toStringSimple()}<br>
 *	{@link IStringDisplay#toStringDetail(int)}<br>
 *	{@link IStringDisplay#toStringDetail(int, String)}<br>
 * ==========================<br>
 * Override Methods<br>
 *	{@link #toString()}<br>
 */
public class QueryCondition<T> implements IQCondition<T>, IStringDisplay {
	
	//-----------------------------------------------------------------------
	// Implementation of java.io.Serializable
	//-----------------------------------------------------------------------

	private static final long serialVersionUID = 1L;
	
	//-----------------------------------------------------------------------
	// Constructor
	//-----------------------------------------------------------------------
	
	public QueryCondition() {
		super();
	}

	/**
	 * The operator must not be null, because its integer code is read at once; target and value
	 * may be null and then print as "null".
	 */
	public QueryCondition(T target,	QueryOperatorType operator, Serializable value) {
		super();
		this.target = target;
		this.operator = operator.getValue();
		this.value = value;
	}

	//-----------------------------------------------------------------------
	// Properties Field
	//-----------------------------------------------------------------------
	
	private T target;
	private int operator;
	private Serializable value;
	
	//-----------------------------------------------------------------------
	// Implementation of IStringDisplay
	//-----------------------------------------------------------------------

	@Override
	public int getNextLevelSpaceCount() {
		// Fixed indent step; the toStringDetail overloads in this class ignore indentation anyway.
		return 3;
	}

	//-----------------------------------------------------------------------
	// Properties Operate
	//-----------------------------------------------------------------------
	
	public int getOperator() {
		return operator;
	}

	@Override
	public QueryOperatorType getOperatorType() {
		// Maps the stored code back through QueryOperatorType.valueOf on every call, so the enum
		// is never cached.
		return QueryOperatorType.valueOf(operator);
	}

	@Override
	public T getTarget() {
		return target;
	}

	@Override
	public Serializable getValue() {
		return value;
	}

	public void setOperator(int operator) {
		this.operator = operator;
	}

	public void setOperatorType(QueryOperatorType operator) {
		this.operator = operator.getValue();
	}

	public void setTarget(T t) {
		this.target = t;
	}

	public void setValue(Serializable value) {
		this.value = value;
	}

	//-----------------------------------------------------------------------
	// Override methods
	//-----------------------------------------------------------------------

	@Override
	public String toString() {
		return toStringSimple().toString();
	}

	//-----------------------------------------------------------------------
	// Implementation of IStringDisplay
	//-----------------------------------------------------------------------

	@Override
	public StringBuilder toStringDetail(final int prefixSpaceSize, final String lineWarp) {
		// Both the prefix width and the line separator are ignored; the detail view is the
		// one-line simple form.
		return toStringSimple();
	}

	@Override
	public StringBuilder toStringDetail(final int prefixSpaceSize) {
		return toStringSimple();
	}

	@Override
	public StringBuilder toStringSimple() {
		// Appends the raw integer operator, not its name, so a condition on target age with value
		// 30 reads QueryCondition:age, then the numeric operator code, then 30.
		StringBuilder tMsg = new StringBuilder(getClass().getSimpleName())
			.append(':').append(target).append(' ').append(operator)
			.append(' ').append(value);
		return tMsg;
	}

}
