/*
 * Holds one system's settings in a lazily created TreeMap. Keys are kept in ascending order and
 * must be mutually Comparable. getPropertyKeyIterator walks them in that sorted order.
 */
package com.welrivel.nana.domain.sysintegration;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Title: 系统属性对象。
 */
public class SysProperty implements Serializable {

	private Map SysPropertyMap = null;
	
	/**
	 * 设置系统属性。
	 * @param pKey
	 * @param pValue
	 */
	public void setProperty(Comparable pKey, Object pValue) {
		this.getSysPropertyMap().put(pKey, pValue);
	}
  /**
   * 取系统属性。
   * @param pKey
   * @return pKey对应的值。如果pKey不存在，则返回null
   */
  public Object getProperty(Comparable pKey) {
    return this.getSysPropertyMap().get(pKey);
  }

  public void clearProperty() {
    this.getSysPropertyMap().clear();
  }

  public void removeProperty(Comparable pKey) {
    this.getSysPropertyMap().remove(pKey);
  }

	/**
	 * The iterator is over the live key set, so removing through it removes the entry from the
	 * map.
	 */
	public Iterator getPropertyKeyIterator(){
		return this.getSysPropertyMap().keySet().iterator();
	}

	private Map getSysPropertyMap() {
		if (this.SysPropertyMap == null) {
			// With natural ordering, putting keys that cannot be compared with each other throws
			// ClassCastException, and a null key throws NullPointerException.
			this.SysPropertyMap = new TreeMap();
		}
		return this.SysPropertyMap;
	}
}
