package com.welrivel.nana.domain.sysintegration.tiptop.model;

import com.welrivel.nana.domain.sysintegration.AbstractSysMapping;

/**
 * Tiptop_SysMapping
 * A nana integrate system mapping object encapsulate the property, operation,
 * user mapping instances.
 */

public class TiptopSysMapping extends AbstractSysMapping{
	
	public TiptopSysMapping(){}
	
	//set SoapAddr
	public void setSoapAddr(String pSoapAddr) {
		// The key strings match TiptopXmlTag.SYS_ATT_SOAP_ADDR, SYS_ATT_PLANT_IP and
		// SYS_ATT_PLANT_USER. Keep them in step.
		this.putAttribute("SOAP_ADDR", pSoapAddr);
	}
	
	//set PlantIP
	public void setPlantIP(String pIP) {
		this.putAttribute("PLANT_IP", pIP);
	}
	
	//set UserID
	public void setUserID(String pUserID) {
		this.putAttribute("PLANT_USER", pUserID);
	}
	
	//get SoapAddr
	public String getSoapAddr() {
		// An unset attribute gives null; any other value gives its toString().
		Object tAddr = this.getAttribute("SOAP_ADDR");
		if (tAddr != null) {
			return tAddr.toString();
		} else {
			return null;
		}
	}
	//get PlantIP
	public String getPlantIP() {
		Object tAddr = this.getAttribute("PLANT_IP");			
		if (tAddr != null) {
			return tAddr.toString();				
		} else {
			return null;
		}
	}
	
	//get UserId
	public String getUserID() {
		Object tAddr = this.getAttribute("PLANT_USER");			
		if (tAddr != null) {
			return tAddr.toString();				
		} else {
			return null;
		}
	}
}
