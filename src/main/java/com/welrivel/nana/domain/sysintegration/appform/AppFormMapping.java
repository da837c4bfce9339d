/*
 * Process mapping for AppForm that uses AppForm tags and an AppFormMappingSequence. One
 * search-seed entity is shared by every instance, and getValueByKeys hands it to the parent
 * lookup.
 */
package com.welrivel.nana.domain.sysintegration.appform;

import com.welrivel.nana.domain.NotFoundException;
import com.welrivel.nana.domain.sysintegration.AbstractMappingEntity;
import com.welrivel.nana.domain.sysintegration.AbstractProcessMapping;

import java.util.Iterator;
import java.util.Map;

public class AppFormMapping extends AbstractProcessMapping {
    
    private static final long serialVersionUID = 1L;
    
    public AppFormMapping(String pID)
    {
        super(pID);
    }
    
    /**
     * Passes the shared seed to the parent lookup; a NotFoundException from it propagates
     * unchanged.
     */
    public String getValueByKeys(Map tMap) throws NotFoundException
    {       
        return super.getValueByKeys(tMap,getSearchSeed());
    }

    public void iniMappinSeq() {
        this.setMappingSequence(new AppFormMappingSequence());
    }

    /**
     * Points the sequence and every entity at the one shared APP_FORM_TAGS instance. The leading
     * getSearchSeed call only makes sure the seed exists.
     */
    public void checkMappingTags() {
        this.getSearchSeed();
        this.getMappingSequence().setMappingTags(AppFormMappingTags.APP_FORM_TAGS);
        
        Iterator it = this.getKeyIterator();
        while(it.hasNext())
        {
            Object tKey = it.next();
            AbstractMappingEntity tEntity = this.getMappingEntity(tKey.toString());
            tEntity.setKeyTags(AppFormMappingTags.APP_FORM_TAGS);
        }
    }
    
    /**
     * Static, so it is built on first use and then reused by all mappings.
     */
    private static transient AppFormMappingEntity SEARCH_SEED = null;
    
    private AppFormMappingEntity getSearchSeed()
    {
        if (SEARCH_SEED==null)
            SEARCH_SEED = new AppFormMappingEntity("SEARCH_SEED");
        return SEARCH_SEED;
    }
}
