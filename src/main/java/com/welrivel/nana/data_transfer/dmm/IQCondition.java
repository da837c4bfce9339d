/*
 * Describes one query condition as a target of type T, an untyped value and a QueryOperatorType.
 */
package com.welrivel.nana.data_transfer.dmm;

import com.welrivel.nana.data_transfer.dmm.enumTypes.QueryOperatorType;

import java.io.Serializable;

/**
 * <p>Title: </p>
 * <p>Description: 基本查詢條件介面</p>
 */
public interface IQCondition<T> extends Serializable{
	
	public T getTarget();

	public Object getValue();

	public QueryOperatorType getOperatorType();

}
