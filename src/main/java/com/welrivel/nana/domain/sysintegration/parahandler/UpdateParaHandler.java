/*
 * Describes UPDATE_PARA, an outbound tag needing target, tartype, from and fromType, with optional
 * start, end and keep_history. Unlike REPLACE_PARA, fromType names a part of the source rather
 * than a data kind: Element, Text, AllData or an attribute reference. checkAtt and
 * getUsableAttValue keep these rules side by side, and a global value overrides the offered list.
 */
package com.welrivel.nana.domain.sysintegration.parahandler;

import com.welrivel.nana.domain.sysintegration.IModel;
import com.welrivel.nana.domain.sysintegration.xml.XmlParaTag;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;

public class UpdateParaHandler extends AbsMultiParaHandler {

	public UpdateParaHandler() {
		super("UPDATE_PARA");
	}

	@Override
	protected void iniNeededAtt() {
		this.addNeededAtt("target");
		this.addNeededAtt("tartype");
		this.addNeededAtt("from");
		this.addNeededAtt("fromType");
	}

	@Override
	protected void iniOptionalAtt() {
		this.addOptionalAtt("start");
		this.addOptionalAtt("end");
		this.addOptionalAtt("keep_history");
	}

	@Override
	protected void intAddableParaTags() {
		this.setAddableParaTags(null);
	}

	@Override
	protected void intDirectType() {
		this.setDirectType(IModel.DIRECTION_TYPE_OUT);
	}

	@Override
	protected boolean checkAtt(Attribute tAtt) {
		if (tAtt != null) {
			if ("tartype".equals(tAtt.getName())) {
				if ("FormInstance".equals(tAtt
						.getValue())
						|| "RelevantData".equals(tAtt
								.getValue())) {
					return true;
				}
				return false;
			} else if ("fromType".equals(tAtt.getName())) {
				String tValue = tAtt.getValue();
				if ("Element".equals(tValue)
						|| "Text".equals(tValue)
						|| "AllData".equals(tValue)) {
					return true;
				} else if (tValue != null
						&& tValue.startsWith("Attribute.")
						&& tValue.length() > "Attribute"
								.length() + ".".length()) {
					return true;
				}
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public List getUsableAttValue(String pAttName) {
		List tResult = new ArrayList();
		if (this.getGlobalAttValueMap().containsKey(pAttName)) {
			tResult.add(this.getGlobalAttValueMap().get(pAttName));
		} else if ("keep_history".equals(pAttName)) {
			tResult.add(XmlParaTag.PARA_VALUE_TRUE);
			tResult.add(XmlParaTag.PARA_VALUE_FALSE);
		} else if ("tartype".equals(pAttName)) {
			tResult.add("FormInstance");
			tResult.add("RelevantData");
		} else if ("fromType".equals(pAttName)) {
			tResult.add("AllData");
			tResult.add("Element");
			// This bare word is only a prefix: checkAtt accepts it only when a dot and a name
			// follow.
			tResult.add("Attribute");
			tResult.add("Text");
		}
		return tResult;
	}

}
