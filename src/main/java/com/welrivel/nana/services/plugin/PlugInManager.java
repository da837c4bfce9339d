package com.welrivel.nana.services.plugin;

import com.welrivel.nana.domain.plugin.PlugInConfig;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * 處理 refresh cache 用處。
 */
public interface PlugInManager extends EJBObject {	
	
	/**
	 * 重整 cache.
	 * @throws RemoteException
	 */
	public void refresh() 
		throws RemoteException;
	
	/**
	 * 取得cloned class-handler-cache，
	 * 其中的 class-cache 之 method-cache 為空。
	 * @return PlugInConfig class-handler-cache
	 * @throws RemoteException
	 */
	public PlugInConfig getClonedCfgWithOutClassPlugIn() 
		throws RemoteException;
	
}
