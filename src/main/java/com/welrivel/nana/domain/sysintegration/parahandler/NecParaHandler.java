/*
 * Handles the NEC_PARA tag, which WSParaHandler allows as a child, as a both-direction tag with no
 * declared attributes or children. Its check and its value list both restrict attribute values to
 * the XmlParaTag constants PARA_VALUE_TRUE and PARA_VALUE_FALSE.
 */
package com.welrivel.nana.domain.sysintegration.parahandler;

import com.welrivel.nana.domain.sysintegration.IModel;
import com.welrivel.nana.domain.sysintegration.xml.XmlParaTag;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;

public class NecParaHandler extends AbsMultiParaHandler {

	public NecParaHandler() {
		super("NEC_PARA");
	}

	@Override
	protected void iniNeededAtt() {
		this.setNeededAtts(null);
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
		// A null attribute fails, and every attribute name is held to the two flag constants.
		if (tAtt != null) {
			if (XmlParaTag.PARA_VALUE_TRUE.equals(tAtt.getValue())
					|| XmlParaTag.PARA_VALUE_FALSE.equals(tAtt.getValue())) {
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
		} else {
			// Without a global value both flag constants are offered, the true one first.
			tResult.add(XmlParaTag.PARA_VALUE_TRUE);
			tResult.add(XmlParaTag.PARA_VALUE_FALSE);
		}
		return tResult;
	}

}
