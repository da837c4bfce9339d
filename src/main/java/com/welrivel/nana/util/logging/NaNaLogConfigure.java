/*
 * Timer task that re-reads the current factory's attributes and then applies them again to its
 * log4j repository.
 */
package com.welrivel.nana.util.logging;

import java.util.TimerTask;

/**
 * <p>
 * 储存缓存的Factory对象，定时刷新，
 * 重新设置配置属性
 * </p>
 */
public class NaNaLogConfigure extends TimerTask
{
	public NaNaLogConfigure()
	{
	}
	
	public void run()
	{
		NaNaLogFactory tNaNaLogFactory = NaNaLogFactory.getFactory();
		tNaNaLogFactory.loadAttributes();
		tNaNaLogFactory.config();
	}
}
