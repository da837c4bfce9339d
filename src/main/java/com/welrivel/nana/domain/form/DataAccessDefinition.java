/*
 * Holds the settings for one external database connection as a persistent object: host, port,
 * user, database type and an XML connectionProperty string that getPropertyMap parses into a
 * cached map and serializePropertyString writes back. The string and the map stay in step only
 * through those two calls, so edits to the map reach connectionProperty only after
 * serializePropertyString runs. Passwords go in Base64-encoded through setPasswordEncoding and
 * come out through getPasswordDecoded.
 */
package com.welrivel.nana.domain.form;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.util.Base64Decoder;
import com.welrivel.nana.domain.util.Base64Encoder;
import com.welrivel.nana.util.XmlHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 外部連結資料庫的定義
 */
public class DataAccessDefinition extends PersistentObject {

	//Attributes
	private String containerOID; 
	private String name;
	private String id;
	private DataBaseType dataBaseType;
	private String dataBaseName;
	private String hostName;
	private String oracleServiceName;
	private int portNumber;
	private String user;
	private String password;
	private String connectionProperty;
	private boolean global = false;
	private String description;
	
	// Property Map
	private Map propertyMap = null;
	
	public void setUser(String pNewValue) {
		this.user = pNewValue;
	}
	
	public void setHostName(String pNewValue) {
		this.hostName = pNewValue;
	}
	
	public void setPortNumber(int pNewValue) {
		this.portNumber = pNewValue;
	}
	
	/**
	 * Stores the argument unchanged; getPasswordDecoded expects the Base64 form that
	 * setPasswordEncoding writes.
	 */
	public void setPassword(String pNewValue) {
		this.password = pNewValue;
	}
	
	/**
	 * 把密碼轉Encode後再存起來
	 */
	public void setPasswordEncoding(String pNewValue) {
		// A null or empty argument leaves the current password in place instead of clearing it.
		if(pNewValue != null && !"".equals(pNewValue)) {
			String tEncoded = Base64Encoder.encode(pNewValue);
			this.password = tEncoded;
		}
	}
	
	public void setOracleServiceName(String pNewValue) {
		this.oracleServiceName = pNewValue;
	}
	
	public void setName(String pNewValue) {
		this.name = pNewValue;
	}
	
	public void setId(String pNewValue) {
		this.id = pNewValue;
	}
	
	public void setDataBaseType(DataBaseType pNewValue) {
		this.dataBaseType = pNewValue;
	}
	
	public void setDataBaseName(String pNewValue) {
		this.dataBaseName = pNewValue;
	}
	
	public void setConnectionProperty(String pNewValue) {
		this.connectionProperty = pNewValue;
	}
	
	public void setGlobal(boolean pNewValue) {
		this.global = pNewValue;
	}

	public void setContainerOID(String pNewValue) {
		this.containerOID = pNewValue;
	}
	
	public void setDescription(String pNewValue) {
		this.description = pNewValue;	
	}

	public String getDataBaseName() {
		return dataBaseName;
	}

	public DataBaseType getDataBaseType() {
		return dataBaseType;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getOracleServiceName() {
		return oracleServiceName;
	}

	public String getPassword() {
		return password;
	}
	
	public String getPasswordDecoded() {
		String tDecoded = null;
		if(password != null) {
			// A null password stays null and no decoding is attempted.
			tDecoded = Base64Decoder.decode(password);
		}
		return tDecoded;
	}

	public String getHostName() {
		return hostName;
	}
	
	public int getPortNumber() {
		return portNumber;
	}

	public String getUser() {
		return user;
	}

	public String getConnectionProperty() {
		return connectionProperty;
	}

	public boolean isGlobal() {
		return global;
	}

	public String getContainerOID() {
		return containerOID;
	}
	
	public String getDescription() {
		return description;
	}

	public String toString() {
		// Fields after the colon are joined with no separator, so name "A", type ORACLE, database
		// "X" and host "h" give "A:ORACLEXh".
		return "" + this.getName() + ":" + this.getDataBaseType() + this.getDataBaseName() + this.getHostName();
	}
	
	/**
	 * 將String轉換為動態Map
	 */
	public Map getPropertyMap() {
		// The built map is reused, so a later setConnectionProperty has no effect here until
		// setPropertyMap(null) clears the cache.
		if(propertyMap == null) { 
			// 有propertyMap便不重新產生實體
			try {
				if(connectionProperty != null) {
					propertyMap = (Map) XmlHelper.getInstance().xml2Object(this.connectionProperty);
				}
				else {
					propertyMap = new HashMap();	
				}
			} catch(Exception e) {
				if (log.isDebugEnabled())
					log.debug("Connection Property can not convert into Map, new a Map.", e);
				propertyMap = new HashMap();
			}
		}	
		return propertyMap;
	}
	
	public void setPropertyMap(Map pPropertyMap) {
		this.propertyMap = pPropertyMap;
	}
	
	/**
	 * 將Map轉換為String
	 */
	public void serializePropertyString() {
		// A null map is written as the XML of an empty map rather than leaving connectionProperty
		// untouched.
		if(propertyMap != null)
			this.connectionProperty = XmlHelper.getInstance().object2XmlUnEsc(propertyMap);
		else {
			Map tMap = new HashMap();
			this.connectionProperty = XmlHelper.getInstance().object2XmlUnEsc(tMap);
		}
	}

	
	/**
	 * 依據key取得資料庫參數
	 * @param pKey
	 * @return
	 */
	public String getPropertyByKey(String pKey) {
		Object tValue = this.getPropertyMap().get(pKey);
		// A missing key and a null value both give the empty string.
		if(tValue != null) {
			return tValue.toString();
		}
		return "";		
	}
}
