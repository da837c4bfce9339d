/*
 * Mapping entity for CRM, keyed by the shared CRM tag set, with its property tree rooted at
 * PROPERTY_ROOT. checkPropertyAddable asks AbsParaFacade for the handler type of an element's tag
 * name to decide whether that element may join the properties.
 */
package com.welrivel.nana.domain.sysintegration.crm.model;

import com.welrivel.nana.domain.sysintegration.AbstractMappingEntity;
import com.welrivel.nana.domain.sysintegration.parahandler.AbsParaFacade;
import com.welrivel.nana.domain.sysintegration.parahandler.AbsXmlParaHandler;

import org.dom4j.Element;

public class CrmMappingEntity extends AbstractMappingEntity {

    public CrmMappingEntity(String pID) {
        super(pID);
    }
    
    public void iniKeyTags(){
        // Every entity points to the one static CRM_TAGS object, so all entities share the key tag
        // ProgramID and the value tag TargetSheetNo.
        setKeyTags(CrmMappingTags.CRM_TAGS);
    }

    protected String getPropertyRootTag() {
        return "PROPERTY_ROOT";
    }

    /**
     * Null elements are rejected, as are tags whose handler type is PARA_TYPE_NULL or PARA_TYPE_ROOT.
     */
    protected boolean checkPropertyAddable(Element pEle) {
        if(pEle != null){
            short tType = AbsParaFacade.getHandlerTypeByTagName(pEle.getName());
            if(tType == AbsXmlParaHandler.PARA_TYPE_NULL || tType == AbsXmlParaHandler.PARA_TYPE_ROOT){
                return false;
            }else{
                return true;
            }
        }else{
            return false;
        }
    }

}
