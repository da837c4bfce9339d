/*
 * Keeps a CRM system's SOAP address, plant IP and user ID in the inherited attribute store under
 * the SYS_ATT_ keys of CrmXmlTag; each setter writes one key and the matching getter reads it
 * back.
 */
package com.welrivel.nana.domain.sysintegration.crm.model;

import com.welrivel.nana.domain.sysintegration.AbstractSysMapping;

public class CrmSysMapping extends AbstractSysMapping {

	public void setSoapAddr(String pSoapAddr) {
		putAttribute(CrmXmlTag.SYS_ATT_SOAP_ADDR, pSoapAddr);
	}

	public void setPlantIP(String pIP) {
		putAttribute(CrmXmlTag.SYS_ATT_PLANT_IP, pIP);
	}

	public void setUserID(String pUserID) {
		putAttribute(CrmXmlTag.SYS_ATT_PLANT_USER, pUserID);
	}

	/**
	 * Returns null when the key was never set; a stored value is returned through its toString.
	 */
	public String getSoapAddr() {
		Object tAddr = getAttribute(CrmXmlTag.SYS_ATT_SOAP_ADDR);
		if (null != tAddr) {
			return tAddr.toString();
		}
		return null;
	}

	public String getPlantIP() {
		Object tAddr = getAttribute(CrmXmlTag.SYS_ATT_PLANT_IP);
		if (null != tAddr) {
			return tAddr.toString();
		}
		return null;
	}

	public String getUserID() {
		Object tAddr = getAttribute(CrmXmlTag.SYS_ATT_PLANT_USER);
		if (null != tAddr) {
			return tAddr.toString();
		}
		return null;
	}

}
