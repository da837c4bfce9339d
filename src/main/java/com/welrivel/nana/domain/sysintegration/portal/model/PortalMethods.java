package com.welrivel.nana.domain.sysintegration.portal.model;

import java.io.Serializable;

/**
 * Operations the portal integration can be asked to run. Renaming a constant changes its name()
 * string and any value stored from it.
 */
public enum PortalMethods implements Serializable {
	/**
	 * This process's aim is to sync master data between NaNa Form and 
	 * Portal MDM.
	 */
	MDM_SYNC_MASTER_DATA,
	
	/**
	 * This process is to get the menu tree.
	 */
	GET_MENU,
	
	/**
	 * This process is to get total size of todo list.
	 */
	GET_TODO_LIST_TOTAL_SIZE,
	
	/**
	 * This process is to get todo list.
	 */
	GET_TODO_LIST,
	
	/**
	 * This process is to get invokable application list
	 */
	GET_INVOKABLE_LIST,
	
	/**
	 * This process is to get total size of notification list
	 */
	GET_NOTIFICATION_LIST_SIZE
	;
}
