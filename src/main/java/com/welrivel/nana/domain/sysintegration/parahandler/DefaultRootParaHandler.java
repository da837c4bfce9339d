/*
 * Defines the PROPERTY_ROOT tag as a root for the common web service system that may contain the
 * nine parameter tags listed below.
 */
package com.welrivel.nana.domain.sysintegration.parahandler;

import com.welrivel.nana.domain.sysintegration.IntegratedSys;

import org.dom4j.Attribute;

public class DefaultRootParaHandler extends AbsRootParaHandler {
	public DefaultRootParaHandler() {
		super("PROPERTY_ROOT");
	}

	@Override
	protected void intAddableParaTags() {
		// Each of these nine names is the tag name of a handler in this package, so these are the
		// children the root accepts.
		this.addAddableParaTag("DATA_FORM_ID");
		this.addAddableParaTag("WS_PARA");
		this.addAddableParaTag("UPDATE_PARA");
		this.addAddableParaTag("REPLACE_PARA");
		this.addAddableParaTag("METHOD_NAME");
		this.addAddableParaTag("XML_FACTORY");
		this.addAddableParaTag("WS_OPNAME");

		this.addAddableParaTag("TARGET_PLANT_FORMID");
		this.addAddableParaTag("DEFAULT_PLANT_FORM_COLUMN_ID");

	}

	@Override
	protected void intIntSys() {
		this.setIntSys(IntegratedSys.SYS_COMMON_WS);
	}

	@Override
	protected boolean checkAtt(Attribute pAtt) {
		// Every attribute fails this check, so the root takes no attribute value.
		return false;
	}

}
