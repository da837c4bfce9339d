/*
 * Holds one menu entry: its id, the id of its parent menu, a link URL and a language map. Plain
 * getters and setters store values as given, with no checks.
 */
package com.welrivel.nana.data_transfer.appform;

import java.io.Serializable;
import java.util.Map;

public class MenuDataDTO implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** 選單Id */
	private String menuId;
	/** 父選單 Id */
	private String parentMenu;
    /** 選單 連結網址 */
    private String url;
    
    /**
     * A raw Map, so the key and value types are not fixed here; it is null until set.
     */
    private Map language;
    
    
	public String getMenuId() {
		return menuId;
	}
	public void setMenuId(String pMenuId) {
		this.menuId = pMenuId;
	}
	public String getParentMenu() {
		return parentMenu;
	}
	public void setParentMenu(String pParentMenu) {
		this.parentMenu = pParentMenu;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String pUrl) {
		this.url = pUrl;
	}
	public Map getLanguage() {
		return language;
	}
	public void setLanguage(Map pLanguage) {
		this.language = pLanguage;
	}
    
}
