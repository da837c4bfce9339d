/*
 * Adapts the generic process mapping to Tiptop by installing a Tiptop mapping sequence, applying
 * the Tiptop key tags to that sequence and to every stored entity, and running key lookups against
 * a search-seed entity. The seed is held in a static field, so all instances share it.
 * checkMappingTags replaces the seed with a fresh one, and getSearchSeed creates one lazily when
 * none exists yet, so lookups work whether or not the tags were checked first.
 */
package com.welrivel.nana.domain.sysintegration.tiptop.model;

import com.welrivel.nana.domain.NotFoundException;
import com.welrivel.nana.domain.sysintegration.AbstractMappingEntity;
import com.welrivel.nana.domain.sysintegration.AbstractProcessMapping;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TiptopProcessMapping extends AbstractProcessMapping {
	private static transient TiptopMappingEntity SEARCH_SEED = null;

	public TiptopProcessMapping(String pID) {
		super(pID);
	}

	public void iniMappinSeq() {
		this.setMappingSequence(new TiptopMappingSequence());
	}
	
	public String getValueByKeys(Map tMap) throws NotFoundException {
		return super.getValueByKeys(tMap, this.getSearchSeed());
	}

	public TiptopMappingEntity getEntityByKeys(Map tMap) throws NotFoundException {
		AbstractMappingEntity tEntity = super.getEntityByKeys(tMap, this.getSearchSeed());
		// A null result from the super lookup also fails this test, so both null and an entity of
		// another type come back as null.
		if (tEntity instanceof TiptopMappingEntity) {
			return (TiptopMappingEntity)tEntity;
		} else {
			return null;
		}
	}

	public List getEntityByPKGID(String pPKGID) {
		List tList = new ArrayList();
		Iterator it = this.getKeyIterator();
		while(it.hasNext()){
		    // Keys are turned into strings because getMappingEntity takes the key as a String.
		    String XPKGID = it.next().toString();
		    AbstractMappingEntity  XEntity = this.getMappingEntity(XPKGID);//Get a mapping entity from keys
			if(XEntity.getValueAtt("TargetSheetNo").equals(pPKGID)){//collect entities whose target sheet number matches
				tList.add(XEntity);						
			}
		}
		return tList;
	}
	
	public void checkMappingTags() {
		// Resets the shared seed for every instance, not only this one.
		SEARCH_SEED = new TiptopMappingEntity("SEARCH_SEED");
		this.getMappingSequence().setMappingTags(TiptopMappingTags.TIPTOP_TAGS);
		Iterator it = this.getKeyIterator();
		while(it.hasNext()){
			Object tKey = it.next();
			AbstractMappingEntity tEntity = this.getMappingEntity(tKey.toString());
			tEntity.setKeyTags(TiptopMappingTags.TIPTOP_TAGS);
		}
		
	}
	
	private TiptopMappingEntity getSearchSeed(){
		if (SEARCH_SEED == null) {
			SEARCH_SEED = new TiptopMappingEntity("SEARCH_SEED");
		}
		return SEARCH_SEED;
	}
	
}
