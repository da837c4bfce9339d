/*
 * Describes the WS_P_CONS tag, which WSParaHandler lists as a child, with forced as its one needed
 * attribute, whose value must be one of the two flag constants. Any other attribute name passes
 * the check, and the tag applies in both directions.
 */
package com.welrivel.nana.domain.sysintegration.parahandler;

import com.welrivel.nana.domain.sysintegration.IModel;
import com.welrivel.nana.domain.sysintegration.xml.XmlParaTag;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;

public class WSConsParaHandler extends AbsMultiParaHandler {

	public WSConsParaHandler() {
		super("WS_P_CONS");
	}

	@Override
	protected void iniNeededAtt() {
		this.addNeededAtt("forced");
	}

	@Override
	protected void iniOptionalAtt() {
		this.setOptionalAtts(null);
	}

	@Override
	protected void intAddableParaTags() {
		this.setAddableParaTags(null);
	}

	@Override
	protected void intDirectType() {
		this.setDirectType(IModel.DIRECTION_TYPE_BOTH);
	}

	@Override
	protected boolean checkAtt(Attribute tAtt) {
		if (tAtt != null) {
			// Only forced is held to PARA_VALUE_TRUE or PARA_VALUE_FALSE; a null attribute fails.
			if ("forced".equals(tAtt.getName())) {
				if (XmlParaTag.PARA_VALUE_TRUE.equals(tAtt.getValue())
						|| XmlParaTag.PARA_VALUE_FALSE.equals(tAtt.getValue())) {
					return true;
				}
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	public List getUsableAttValue(String pAttName) {
		List tResult = new ArrayList();
		if (this.getGlobalAttValueMap().containsKey(pAttName)) {
			tResult.add(this.getGlobalAttValueMap().get(pAttName));
		} else if ("forced".equals(pAttName)) {
			tResult.add(XmlParaTag.PARA_VALUE_TRUE);
			tResult.add(XmlParaTag.PARA_VALUE_FALSE);
		}
		return tResult;
	}

}
