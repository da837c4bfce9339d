/*
 * Describes the DATA_FORM_ID tag for the multi-parameter base: memoid is its one needed attribute,
 * no optional attributes or child tags are declared, and it applies in both directions.
 */
package com.welrivel.nana.domain.sysintegration.parahandler;

import com.welrivel.nana.domain.sysintegration.IModel;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;

public class DataFormParaHandler extends AbsMultiParaHandler {

	public DataFormParaHandler() {
		super("DATA_FORM_ID");
	}

	@Override
	protected void iniNeededAtt() {
		addNeededAtt("memoid");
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
		// Any attribute value passes, memoid included, so nothing is rejected here.
		return true;
	}

	@Override
	public List getUsableAttValue(String pAttName) {
		List tResult = new ArrayList();
		// With no global value the list stays empty, because memoid has no fixed choices.
		if (this.getGlobalAttValueMap().containsKey(pAttName)) {
			tResult.add(this.getGlobalAttValueMap().get(pAttName));
		}
		return tResult;
	}

}
