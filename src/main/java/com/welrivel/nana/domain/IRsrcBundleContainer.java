/*
 * Declares how resource strings are read and written per locale: single keys by getString and
 * setString, whole bundles by Locale or locale string.
 */
package com.welrivel.nana.domain;

import java.util.Locale;

/**
 * 資源字段集合容器界面.<BR>
 * 本界里被資源字庫提供者(ResourceServiceProvider)進行資源字庫的
 * 讀取、寫入等動作.<BR>
 * 
 */
public interface IRsrcBundleContainer
{   
	
     public String getString(String pKey, Locale pLocale);
    
    public boolean setString(String pKey, Locale pLocale, String pValue);
    
    public String[] getLocaleStringArray();
    
    public SysResourceBundle getBundle(Locale pLocale);
    
    public SysResourceBundle getBundle(String pLocaleStr);
    
	public Class getBundleClass();
    
    public void setBundleClass(Class pClass);
}
