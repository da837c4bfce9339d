/*
 * Keeps a SysProperty bag of settings for each integrated system in a map keyed by IntegratedSys,
 * and mirrors that map as an XML string for persistence. updateAllStringField serializes the map
 * into systemsString through XmlHelper. generatePropertyFromStringFields rebuilds the map from
 * that string. The map is created lazily on first access, so getProperty and setProperty work
 * before any string has been parsed.
 */
package com.welrivel.nana.domain.sysintegration;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.XmlHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Title: TIPTOP对接,保存对接Model。对接模型存储数据格式,保存各集成系统与其系统属性的对应关系。
 */

public class GateWayModel extends PersistentObject implements
		Cloneable {

	/**
	 * get all systems 
	 */
	private Map systems = null;

	/**
	 * map of all systems that can integrated xml string.
	 */
	private String systemsString = null;


	/**
	 * Copies by round-tripping through XML. It first refreshes this object's systemsString, then
	 * the copy parses that string into a map of its own. The map object is therefore not shared
	 * with the original, and a serialization failure surfaces here as a RuntimeException.
	 */
	public Object clone(){
		//对于复杂类型，暂时采用字符串形式，不进行完整的复制。
		this.updateAllStringField();
		GateWayModel tModel = new GateWayModel();
		tModel.setSystemsString(this.getSystemsString());
		tModel.generatePropertyFromStringFields();
		return tModel;
	}

	public SysProperty getPropertyBySys(IntegratedSys pSys){
		return (SysProperty)this.getSystems().get(pSys);
	}

	public void setPropertyBySys(IntegratedSys pSys, SysProperty pProperty){
		this.getSystems().put(pSys, pProperty);
	}

	/**
	 * Both arguments must be non-null. The result is null either when the system has no
	 * SysProperty yet or when the key is absent from it.
	 */
	public Object getProperty(IntegratedSys pSys,  Comparable pKey){

		if (pSys == null){
			throw new IllegalArgumentException("pSys can not be null.");
		}
		if (pKey == null){
			throw new IllegalArgumentException("pKey can not be null.");
		}
    SysProperty tPty = this.getPropertyBySys(pSys);
    if (tPty != null){
    	return tPty.getProperty(pKey);
    }
		return null;
	}

	public void setProperty(IntegratedSys pSys, Comparable pKey, Object pValue) {
		if (pSys == null){
			throw new IllegalArgumentException("pSys can not be null.");
		}
		if (pKey == null){
			throw new IllegalArgumentException("pKey can not be null.");
		}
    SysProperty tPty = this.getPropertyBySys(pSys);
    if (tPty == null){
    	tPty = new SysProperty();
    }
    // A null value, or one whose toString trims to empty (for example "  "), deletes the key
    // instead of storing it.
    if (pValue == null || "".equals(pValue.toString().trim()) ){
    	tPty.removeProperty(pKey);
    }else{
    	tPty.setProperty(pKey, pValue);
    }
    // Putting the property back is required for a newly created SysProperty, which is not in the
    // map yet. For an existing one it just re-puts the same object.
    this.setPropertyBySys(pSys, tPty);
	}


	public Map getSystems() {
		if (this.systems == null){
			// IntegratedSys is not Comparable, so a hash based map is needed
			this.systems = new HashMap();
		}
		return this.systems;
	}

	public void setSystems(Map pMap){
		this.systems = pMap;
	}

	public String getSystemsString() {
		return systemsString;
	}

	public void setSystemsString(String pSystemsString) {
		this.systemsString = pSystemsString;
	}


  
	/**
	 * initialize the integrated systems. if the systemsString is null or blank,
	 * or can not be parsed, an empty map is used.</br>
	 * otherwise it will rebuild the Map IntegratedSys=SysProperty
	 *
	 */
	private void iniSystems(){

		// A string of only whitespace counts as blank and yields an empty map.
		if (systemsString!=null && systemsString.trim().length()>0){
			Map tMap = null;
			try {
				tMap = (Map)XmlHelper.getInstance().xml2Object(
						systemsString);
				this.setSystems(tMap);
			} catch (Exception e) {
				// A parse failure is printed and swallowed. The in-memory map then starts empty
				// even though systemsString still holds the unparsed text.
				e.printStackTrace();
				this.setSystems(new HashMap());
			}
		} else{
			this.setSystems(new HashMap());
		}
	}


	private void updateSysString() throws SystemException{

		this.setSystemsString(XmlHelper.getInstance().object2Xml(
					this.getSystems()));
	}



	/* ---------- implements process for Persistent Object ---------- */


	public void updateAllStringField(){

		try {
			this.updateSysString();
		} catch (SystemException e) {
			this.log.error(e);
			// The checked SystemException is rethrown unchecked, so callers such as clone need not
			// declare it.
			throw new RuntimeException(e.getMessage(), e);
		}

	}

	public void generatePropertyFromStringFields(){
		this.iniSystems();
	}

}
