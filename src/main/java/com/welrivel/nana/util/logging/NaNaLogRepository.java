/*
 * A log4j Hierarchy whose one-argument getLogger builds any missing logger through the factory
 * given at construction, so NaNaLogFactoryImpl creates each logger.
 */
package com.welrivel.nana.util.logging;

import org.apache.log4j.Hierarchy;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;
import org.apache.log4j.spi.LoggerRepository;

public class NaNaLogRepository extends Hierarchy implements LoggerRepository
{
	/**
	 * <p>
	 * 构造函数
	 * </p>
	 * 
	 * @param pRootLogger
	 * @param pLogFactory
	 */
	public NaNaLogRepository(Logger pRootLogger, LoggerFactory pLogFactory)
	{
		super(pRootLogger);
		// Java requires the superclass call to come first, so this null check runs after the root
		// logger has already been set.
		if (pLogFactory == null)
		{
			throw new NaNaLogConfigurationException("LogFactory can not be null!");
		}
		defaultFactory = pLogFactory;
	}

	/**
	 * <p>
	 * 获取已存在的named Logger，如果不存在生成一个新的
	 * </p>
	 * 
	 * @param pName
	 * @return
	 */
	public Logger getLogger(String pName)
	{
		return super.getLogger(pName, defaultFactory);
	}
	protected void finalize() throws Throwable
	{
		this.defaultFactory = null;
		super.finalize();
	}
	/**
	 * 定义缺省的Log工厂
	 */
	private LoggerFactory defaultFactory;
}
