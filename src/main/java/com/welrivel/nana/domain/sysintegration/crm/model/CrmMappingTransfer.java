/*
 * Converts a W3C DOM document into a CRM process mapping and into named lists, using the shared
 * CRM tag set. buildMappingFromDom turns each Program element into a mapping entity.
 * buildListFromDom collects the name attributes of Program and Plant elements into lists stored
 * under those tag names.
 */
package com.welrivel.nana.domain.sysintegration.crm.model;

import com.welrivel.nana.domain.sysintegration.AbstractMappingTransfer;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CrmMappingTransfer extends AbstractMappingTransfer{

    public CrmMappingTransfer(){
        super(CrmMappingTags.CRM_TAGS);
    }
    
    public CrmMappingTransfer(Document pDoc){
        super(CrmMappingTags.CRM_TAGS,pDoc);
    }
    
    public CrmMappingTransfer(CrmProcessMapping pMapping) throws Exception{
        super(CrmMappingTags.CRM_TAGS,pMapping);
    }

    /**
     * A new process mapping replaces any earlier one, so calling this twice does not add to old
     * entities; for example, <Program name="P1" desc="Sales"/> gives entity Sales with ProgramID
     * P1 and an empty TargetSheetNo.
     */
    public void buildMappingFromDom() {
        CrmMappingEntity tEntity = null;
        setThisProcessMapping(new CrmProcessMapping("Crm Process Mapping"));
        NodeList tMappingList = getThisDom().getElementsByTagName("Program");
        Element tEle = null;
        for(int i=0;i<tMappingList.getLength();i++){
            tEle = (Element)tMappingList.item(i);
            // Program elements without a name attribute are skipped; without desc, the ID and
            // description both fall back to From Crm.
            if(tEle.hasAttribute("name")){
            	if(tEle.hasAttribute("desc")){
            		tEntity = new CrmMappingEntity(tEle.getAttribute("desc"));
            		tEntity.setDescription(tEle.getAttribute("desc"));
            	}else{
            		tEntity = new CrmMappingEntity("From Crm");
            		tEntity.setDescription("From Crm");
            	}
            	
                tEntity.setKeyAtt("ProgramID", tEle.getAttribute("name"));
                tEntity.setValueAtt("TargetSheetNo", "");
                getThisProcessMapping().addMappingEntity(tEntity);
            }//end of if
        }//end of for
    }

    /**
     * Searches the whole document, in document order, for elements with this tag; elements lacking
     * a name attribute are left out, and no matches give an empty list.
     */
    private List constructList(String pTag){
        ArrayList tAryList = new ArrayList();
        NodeList tList = getThisDom().getElementsByTagName(pTag);
        for(int i=0;i<tList.getLength();i++){
            Element tEle = (Element)tList.item(i);
            if(tEle.hasAttribute("name")){
                tAryList.add(tEle.getAttribute("name"));
            }
        }
        return tAryList;
    }
    
    public void buildDomFromMapping() throws Exception {
        throw new RuntimeException("Function not supported yet!");
    }

    public void buildListFromDom() {
        addList("Program",constructList("Program"));
        addList("Plant",constructList("Plant"));        
    }

}
