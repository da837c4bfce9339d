/*
 * Builds a query over one AbsType as a tree of conditions grouped by property name. Data-type
 * properties get QueryCondition leaves, while properties of other types get a nested
 * QueryStatement holding its own conditions. Each add method checks the property against the
 * target's properties before storing it, and getValue exposes the live map that a consumer walks.
 * Inside a parent, a statement reports itself as an EQUAL condition.
 */
package com.welrivel.nana.data_transfer.dmm;

import com.welrivel.nana.data_transfer.dmm.enumTypes.DtoExceptionCode;
import com.welrivel.nana.data_transfer.dmm.enumTypes.QueryOperatorType;
import com.welrivel.nana.domain.dmm.AbsBizModel;
import com.welrivel.nana.domain.dmm.AbsType;
import com.welrivel.nana.domain.dmm.DataType;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.exhandler.ExceptionHelper;

import commonj.sdo.Property;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.Set;

public class QueryStatement implements IQCondition<AbsType> {

	//-----------------------------------------------------------------------
	// Implementation of java.io.Serializable
	//-----------------------------------------------------------------------

	/** Serial Version UID be used for Serialization */
	private static final long serialVersionUID = 1L;

	//-----------------------------------------------------------------------
	// Constructor
	//-----------------------------------------------------------------------

	/**
	 * For each QueryStatement object, the target AbsType must be assigned!
	 */
	public QueryStatement(AbsType sourceType) {
		// A target is required because every add method resolves property names against it.
		if (sourceType != null) {
			this.target = sourceType;
		} else {
			throw new QIllegalArgumentException(this,
				DtoExceptionCode.DT_QST_QUERY_TYPE_CAN_NOT_BE_NULL,
				null, null,
				"Target Query Type can not be null!"
			);
		}
	}

	//-----------------------------------------------------------------------
	// Properties Field
	//-----------------------------------------------------------------------

	// property name -> Set<IQCondition<? extends Object>>
	private Hashtable<String, Set<IQCondition<? extends Object>>> conditions
		= new Hashtable<String,Set<IQCondition<? extends Object>>>();
	private AbsType target;

	//-----------------------------------------------------------------------
	// Properties Operate
	//-----------------------------------------------------------------------

	@Override
	public AbsType getTarget() {
		return this.target;
	}

	@Override
	public QueryOperatorType getOperatorType() {
		// Fixed, so a nested statement reads as an equality match on its property.
		return QueryOperatorType.EQUAL;
	}

	@Override
	public Hashtable<String, Set<IQCondition<? extends Object>>> getValue() {
		// Returns the live map, not a copy; changes made through it alter this statement, and
		// addConditionForSubType reads its size to skip empty sub-statements.
		return this.conditions;
	}
	
	/**
	 * Add a condition to {@link #target} for a DataType Property
	 * 
	 * @param property
	 * @param operator
	 * @param value
	 * @throws QueryStateException	Throw when target does not contain
	 * 		a property with specified name, or the property is not a DataType
	 */
	public void addConditionForDataType(Property property, 
			QueryOperatorType operator, Serializable value) throws QueryStateException {
		
		// A null property or operator makes the call do nothing instead of raising an error.
		if (null != property && null != operator) {
			// The lookup is by name only, so a Property object taken from another type but with a
			// matching name is accepted.
			Property tProp = getTarget().getProperty(property.getName());
			if (null == tProp) {
				throw new QueryStateException(getTarget(),
					DtoExceptionCode.DT_QST_PROPERTY_NOT_EXIST,
					ExceptionHelper.toSerializableForThrow(getTarget().getDeclaredProperties()),
					ExceptionHelper.toSerializableForThrow(property),
					"Property:" + property + " to query does not exist in query target:" + getTarget()
				);
			}
			
			// Rejects references and every other non-data type; those must go through
			// addConditionForSubType.
			if (!tProp.getType().isDataType()) {
				throw new QueryStateException(this,
					DtoExceptionCode.DT_QST_ILLEGAL_TYPE_OF_PROPERTY,
					DataType.class, ExceptionHelper.toSerializableForThrow(tProp.getType()),
					"Property:" + property + "'s Type must be DataType for 'addConditionForDataType'."
				);
			}
			
			// Keys by the target's property name but stores the caller's Property object; each new
			// QueryCondition is a separate set entry, because equality is by identity, so adding
			// the same condition twice stores it twice.
			Set<IQCondition<? extends Object>> tSet = getCondByKey(tProp.getName());
			tSet.add(new QueryCondition<Property>(property, operator, value));
		}
	}
	
	/**
	 * Add a condition to {@link #target} for a BizModel Property
	 * 
	 * @param property
	 * @param value
	 * @throws QueryStateException
	 */
	public void addConditionForSubType(Property property, QueryStatement value) 
			throws QueryStateException {
		
		// A null or empty sub-statement is ignored, so a property with nothing to filter adds no
		// key at all.
		if (null != property && null != value && value.getValue().size() > 0) {
			Property tProp = getTarget().getProperty(property.getName());
			if (null == tProp) {
				throw new QueryStateException(getTarget(),
					DtoExceptionCode.DT_QST_PROPERTY_NOT_EXIST,
					ExceptionHelper.toSerializableForThrow(getTarget().getDeclaredProperties()),
					ExceptionHelper.toSerializableForThrow(property),
					"Property:" + property + " to query does not exist in query target:" + getTarget()
				);
			}
			
			// The reverse of the check in addConditionForDataType: only properties that are not
			// data types may carry a nested statement.
			if (tProp.getType().isDataType()) {
				throw new QueryStateException(this,
					DtoExceptionCode.DT_QST_ILLEGAL_TYPE_OF_PROPERTY,
					AbsBizModel.class, ExceptionHelper.toSerializableForThrow(tProp.getType()),
					"Property:" + property + "'s Type must not be DataType for 'addConditionForSubType'."
				);
			}

			Set<IQCondition<? extends Object>> tSet = getCondByKey(tProp.getName());
			// Adding the same QueryStatement instance again leaves one entry, since the set
			// compares by identity.
			tSet.add(value);
		}
	}
	
	/**
	 * Creates the insertion-ordered set for a property on first use, so conditions come back in
	 * the order they were added; for example, two adds on name give one key holding both in
	 * sequence.
	 */
	private Set<IQCondition<? extends Object>> getCondByKey(String pPropertyName) {
		Set<IQCondition<? extends Object>> tSet = null;
		if (getValue().containsKey(pPropertyName)) {
			tSet = getValue().get(pPropertyName);
		} else {
			tSet = new LinkedHashSet<IQCondition<? extends Object>>();
			getValue().put(pPropertyName, tSet);
		}
		return tSet;
	}

}
