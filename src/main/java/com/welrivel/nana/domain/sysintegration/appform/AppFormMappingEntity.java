/*
 * Mapping entity for AppForm with the shared AppForm tags and a fixed PROPERTY_ROOT root tag. Its
 * filter accepts only child elements whose tag name maps to a concrete parameter handler type.
 */
package com.welrivel.nana.domain.sysintegration.appform;

import com.welrivel.nana.domain.sysintegration.AbstractMappingEntity;
import com.welrivel.nana.domain.sysintegration.parahandler.AbsParaFacade;
import com.welrivel.nana.domain.sysintegration.parahandler.AbsXmlParaHandler;

import org.dom4j.Element;

public class AppFormMappingEntity extends AbstractMappingEntity {

    private static final long serialVersionUID = 1L;

    public AppFormMappingEntity(String pID) {
        super(pID);
    }

    public void iniKeyTags() {
        this.setKeyTags(AppFormMappingTags.APP_FORM_TAGS);
    }

    protected String getPropertyRootTag() {
        return "PROPERTY_ROOT";
    }

    /**
     * A null element is rejected before the lookup, so getName is never called on null.
     */
    protected boolean checkPropertyAddable(Element pEle) {
        if (pEle!=null)
        {
            // only elements with a known handler type (neither PARA_TYPE_ROOT nor PARA_TYPE_NULL) are addable
            short tType = AbsParaFacade.getHandlerTypeByTagName(pEle.getName());
            if (tType!=AbsXmlParaHandler.PARA_TYPE_ROOT && tType!=AbsXmlParaHandler.PARA_TYPE_NULL)
                return true;
            else
                return false;
        }
        return false;
    }

}
