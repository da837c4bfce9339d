/*
 * Describes WS_PARA, an outbound tag of the common web service system that needs col_prefix, name,
 * datatype and type and may carry from, fromType and col_pattern. It may hold NEC_PARA and
 * WS_P_CONS children, which NecParaHandler and WSConsParaHandler describe. checkAtt and
 * getUsableAttValue share the same fixed choices for type and fromType.
 */
package com.welrivel.nana.domain.sysintegration.parahandler;

import com.welrivel.nana.domain.sysintegration.IModel;
import com.welrivel.nana.domain.sysintegration.IntegratedSys;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;

public class WSParaHandler extends AbsMultiParaHandler {

	public WSParaHandler() {
		super("WS_PARA");
	}

	@Override
	protected void iniNeededAtt() {
		this.addNeededAtt("col_prefix");
		this.addNeededAtt("name");
		this.addNeededAtt("datatype");
		this.addNeededAtt("type");
	}

	@Override
	protected void iniOptionalAtt() {
		this.addOptionalAtt("from");
		this.addOptionalAtt("fromType");
		this.addOptionalAtt("col_pattern");
	}

	@Override
	protected void intAddableParaTags() {
		this.addAddableParaTag("NEC_PARA");
		this.addAddableParaTag("WS_P_CONS");
	}

	@Override
	protected void intIntSys() {
		this.setIntSys(IntegratedSys.SYS_COMMON_WS);
	}

	@Override
	protected void intDirectType() {
		this.setDirectType(IModel.DIRECTION_TYPE_OUT);
	}

	@Override
	protected boolean checkAtt(Attribute tAtt) {
		if (tAtt != null) {
			// type must be IN, OUT or INOUT and fromType must be FormInstance or RelevantData;
			// because equals is case sensitive, type="in" fails.
			if ("type".equals(tAtt.getName())) {
				if ("IN".equals(tAtt.getValue())
						|| "OUT".equals(tAtt.getValue())
						|| "INOUT".equals(tAtt.getValue())) {
					return true;
				}
				return false;
			} else if ("fromType".equals(tAtt.getName())) {
				if ("FormInstance".equals(tAtt
						.getValue())
						|| "RelevantData".equals(tAtt
								.getValue())) {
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
		} else if ("type".equals(pAttName)) {
			// INOUT leads the list ahead of IN and OUT; when a global value exists, only that
			// value is offered.
			tResult.add("INOUT");
			tResult.add("IN");
			tResult.add("OUT");
		} else if ("fromType".equals(pAttName)) {
			tResult.add("FormInstance");
			tResult.add("RelevantData");
		}
		return tResult;
	}
}
