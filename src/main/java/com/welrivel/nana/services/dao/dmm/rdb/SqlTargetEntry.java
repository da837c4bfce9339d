/*
 * Pairs a target object with a PreparedStatementValueHandler, both fixed at construction, and
 * describes the pair in toString.
 */
package com.welrivel.nana.services.dao.dmm.rdb;

import com.welrivel.nana.services.dmm.helper.PreparedStatementValueHandler;

import java.io.Serializable;

/**
 * sql的实体
 */
public class SqlTargetEntry<T> implements Serializable {
	/**序列化版本号*/
	private static final long serialVersionUID = 1L;

	/**目标实体*/
	private T target;
	
	/**目标实体执行体*/
	private PreparedStatementValueHandler handler;
	
	public SqlTargetEntry(T pTarget, PreparedStatementValueHandler pHandler){
		this.target = pTarget;
		this.handler = pHandler;
	}

	/**
	 * @return the target
	 */
	public T getTarget() {
		return target;
	}

	/**
	 * @return the handler
	 */
	public PreparedStatementValueHandler getHandler() {
		return handler;
	}
	
	@Override
	public String toString(){
		StringBuilder tBuilder = new StringBuilder("SQLEntry for ");
		// Without a handler, [NULL] stands in for the dumpSql text, e.g. SQLEntry for X is:[NULL].
		tBuilder.append(target).append(" is:").append((handler==null)?"[NULL]":handler.dumpSql()) ;
		
		return tBuilder.toString() ;
	}

}
