/*
 * Describes REPLACE_PARA, an inbound tag that needs from, fromType, target and tartype and may
 * carry start, end, fromId and keep_history. checkAtt and getUsableAttValue share one rule: both
 * type attributes take FormInstance or RelevantData, and a value in the global map replaces the
 * offered choices.
 */
package com.welrivel.nana.domain.sysintegration.parahandler;

import com.welrivel.nana.domain.sysintegration.IModel;
import com.welrivel.nana.domain.sysintegration.xml.XmlParaTag;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;

public class ReplaceParaHandler extends AbsMultiParaHandler {

	public ReplaceParaHandler() {
		super("REPLACE_PARA");
	}

	@Override
	protected void iniNeededAtt() {
		this.addNeededAtt("from");
		this.addNeededAtt("fromType");
		this.addNeededAtt("target");
		this.addNeededAtt("tartype");
	}

	@Override
	protected void iniOptionalAtt() {
		this.addOptionalAtt("start");
		this.addOptionalAtt("end");
		this.addOptionalAtt("fromId");
		this.addOptionalAtt("keep_history");
	}

	@Override
	protected void intAddableParaTags() {
		this.setAddableParaTags(null);
	}

	@Override
	protected void intDirectType() {
		this.setDirectType(IModel.DIRECTION_TYPE_IN);
	}

	@Override
	protected boolean checkAtt(Attribute tAtt) {
		if (tAtt != null) {
			// Only the two type attributes are checked by value; from, target, start and the rest
			// pass with any value. For example fromType="Text" fails here, though
			// UpdateParaHandler accepts it.
			if ("tartype".equals(tAtt.getName())
					|| "fromType".equals(tAtt.getName())) {
				if ("FormInstance".equals(tAtt.getValue())
						|| "RelevantData".equals(tAtt.getValue())) {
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
			// A global value wins over the fixed lists; names such as start or fromId yield an
			// empty list.
			tResult.add(this.getGlobalAttValueMap().get(pAttName));
		} else if ("keep_history".equals(pAttName)) {
			tResult.add(XmlParaTag.PARA_VALUE_TRUE);
			tResult.add(XmlParaTag.PARA_VALUE_FALSE);
		} else if ("tartype".equals(pAttName)
				|| "fromType".equals(pAttName)) {
			tResult.add("FormInstance");
			tResult.add("RelevantData");
		}
		return tResult;
	}

}
