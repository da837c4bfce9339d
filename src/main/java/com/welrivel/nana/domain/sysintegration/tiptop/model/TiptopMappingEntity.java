package com.welrivel.nana.domain.sysintegration.tiptop.model;

import com.welrivel.nana.domain.sysintegration.AbstractMappingEntity;
import com.welrivel.nana.domain.sysintegration.parahandler.AbsParaFacade;
import com.welrivel.nana.domain.sysintegration.parahandler.AbsXmlParaHandler;

import org.dom4j.Element;

public class TiptopMappingEntity extends AbstractMappingEntity {

	public TiptopMappingEntity(String pID) {
		super(pID);
	}
	
	public void iniKeyTags() {
		setKeyTags(TiptopMappingTags.TIPTOP_TAGS);
	}

	/**
	 * Same root tag that TiptopParaFacade uses when it builds its property templates.
	 */
	protected String getPropertyRootTag() {
		return "PROPERTY_ROOT";
	}

	/**
	 * A null element, or one whose handler type is PARA_TYPE_ROOT or PARA_TYPE_NULL, is refused. Any other handler type may
	 * be added.
	 */
	protected boolean checkPropertyAddable(Element pEle) {
		if( pEle != null ){
			short tType = AbsParaFacade.getHandlerTypeByTagName(pEle.getName());
			if( tType == AbsXmlParaHandler.PARA_TYPE_ROOT || tType == AbsXmlParaHandler.PARA_TYPE_NULL )
				return false;
			else
				return true;
		}
		else
			return false;
	}
	
	

}
