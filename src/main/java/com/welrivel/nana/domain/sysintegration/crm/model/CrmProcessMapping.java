/*
 * Process mapping for CRM that finds entities by key maps through a shared search-seed entity and
 * lists entities whose TargetSheetNo matches a given value. checkMappingTags replaces the seed and
 * attaches the shared CRM tag set to the mapping sequence and to each stored entity.
 */
package com.welrivel.nana.domain.sysintegration.crm.model;

import com.welrivel.nana.domain.NotFoundException;
import com.welrivel.nana.domain.sysintegration.AbstractMappingEntity;
import com.welrivel.nana.domain.sysintegration.AbstractProcessMapping;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CrmProcessMapping extends AbstractProcessMapping {
    /**
     * A single seed serves all instances; getSearchSeed creates it when it is absent, and
     * checkMappingTags replaces it.
     */
    private static transient CrmMappingEntity SEARCH_SEED = null;
    
    public CrmProcessMapping(String pID){
        super(pID);
    }
    
    public void iniMappinSeq(){
        setMappingSequence(new CrmMappingSequence());
    }

    public String getValueByKeys(Map tMap) throws NotFoundException{
        return getValueByKeys(tMap,getSearchSeed());
    }
    
    public CrmMappingEntity getEntityByKeys(Map tMap) throws NotFoundException{
        // An entity found by the parent lookup is returned only if it is a CrmMappingEntity; any
        // other type gives null.
        AbstractMappingEntity tEntity = getEntityByKeys(tMap,getSearchSeed());
        if(tEntity instanceof CrmMappingEntity){
            return (CrmMappingEntity)tEntity;
        }else{
            return null;
        }
    }
    
    /**
     * Checks every stored key and collects the entities whose TargetSheetNo equals pPKGID; the
     * list is empty when none match.
     */
    public List getEntityByPKGID(String pPKGID){
        List tList = new ArrayList();
        Iterator it = getKeyIterator();
        while(it.hasNext()){
            AbstractMappingEntity XEntity = getMappingEntity(it.next().toString());
            if(XEntity.getValueAtt("TargetSheetNo").equals(pPKGID)){
                tList.add(XEntity);
            }
        }
        return tList;
    }
    
    public void checkMappingTags(){
        SEARCH_SEED =  new CrmMappingEntity("SEARCH_SEED");
        getMappingSequence().setMappingTags(CrmMappingTags.CRM_TAGS);
        
        Iterator it = getKeyIterator();
        while(it.hasNext()){
            Object tKey = it.next();
            AbstractMappingEntity tEntity = getMappingEntity(tKey.toString());
            tEntity.setKeyTags(CrmMappingTags.CRM_TAGS);
        }
    }
    
    private CrmMappingEntity getSearchSeed(){
        if(SEARCH_SEED == null){
            SEARCH_SEED =  new CrmMappingEntity("SEARCH_SEED");
        }
        return SEARCH_SEED;
    }
}
