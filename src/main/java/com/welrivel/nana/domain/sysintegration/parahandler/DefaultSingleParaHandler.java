/*
 * Provides a generic single-parameter handler whose tag name, integrated system and direction all
 * come from the constructor, with no needed or optional attributes and no child tags. The static
 * fields are ready-made instances for the plain value tags that DefaultRootParaHandler lists, each
 * fixing a system and a direction.
 */
package com.welrivel.nana.domain.sysintegration.parahandler;

import com.welrivel.nana.domain.sysintegration.IModel;
import com.welrivel.nana.domain.sysintegration.IntegratedSys;

import java.util.List;

import org.dom4j.Attribute;

public class DefaultSingleParaHandler extends AbsSingleParaHandler {

	/**
	 * The base constructor runs before these two setters, and the intIntSys and intDirectType
	 * hooks below do nothing, so no init hook overwrites the values set here.
	 */
	public DefaultSingleParaHandler(String pTagName, IntegratedSys pIntSys, short pDirctionType) {
		super(pTagName);
		this.setIntSys(pIntSys);
		this.setDirectType(pDirctionType);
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
	protected void intIntSys() {
		// intSys set in constructor

	}

	@Override
	protected void intDirectType() {
		// directType set in constructor

	}

	@Override
	protected boolean checkAtt(Attribute tAtt) {
		// Every attribute fails, in keeping with a tag that declares no attributes.
		return false;
	}

	@Override
	public List getUsableAttValue(String pAttName) {
		// Returns null rather than an empty list, so callers must handle null for every attribute
		// name.
		return null;
	}
	
	/**
	 * Shared instances. WS_OPNAME alone uses DIRECTION_TYPE_OUT; the others use
	 * DIRECTION_TYPE_BOTH.
	 */
	public static DefaultSingleParaHandler WS_OPNAME_HANDLER = new DefaultSingleParaHandler("WS_OPNAME", IntegratedSys.SYS_COMMON_WS, IModel.DIRECTION_TYPE_OUT);
	public static DefaultSingleParaHandler TRAGET_PLANT_FORM_ID_HANDLER = new DefaultSingleParaHandler("TARGET_PLANT_FORMID", IntegratedSys.SYS_TIPTOP_GP, IModel.DIRECTION_TYPE_BOTH);
	public static DefaultSingleParaHandler DEFAULT_PLANT_FORM_COL_ID_HANDLER = new DefaultSingleParaHandler("DEFAULT_PLANT_FORM_COLUMN_ID", IntegratedSys.SYS_TIPTOP_GP, IModel.DIRECTION_TYPE_BOTH);
	public static DefaultSingleParaHandler XML_FACTORY_HANDLER = new DefaultSingleParaHandler("XML_FACTORY", IntegratedSys.SYS_COMMON_WS, IModel.DIRECTION_TYPE_BOTH);
	public static DefaultSingleParaHandler METHOD_HANDLER = new DefaultSingleParaHandler("METHOD_NAME", IntegratedSys.SYS_COMMON_WS, IModel.DIRECTION_TYPE_BOTH);

}
