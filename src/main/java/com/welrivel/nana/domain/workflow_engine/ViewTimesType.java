package com.welrivel.nana.domain.workflow_engine;

import java.io.Serializable;

/**
 * <h5>概述</h5>
 * <p>枚举 阅读次数类型
 * 
 */
public enum ViewTimesType implements Serializable{
	/**
	 * Used as a filter; ALL matches both read and unread assignments.
	 */
	READ			// 已查阅
	,UNREAD			// 未查阅
	,ALL			// 不区分是否查阅过
}
