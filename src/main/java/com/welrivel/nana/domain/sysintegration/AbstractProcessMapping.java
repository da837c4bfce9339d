package com.welrivel.nana.domain.sysintegration;

import com.welrivel.nana.domain.NotFoundException;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;

/**
 * This class represents one system's Data Mapping,managed by AbstractMappingSequence
 * Every Mapping process maybe include several steps
 *
 */
public abstract class AbstractProcessMapping extends AbstractContainer implements Serializable{
	private AbstractMappingSequence MappingSeq = null;//ini in subclass
	/**
	 * IMPORTANT:construuctor
	 * @param pID String
	 * This should be called by this's subclass to initialize MappingSeq
	 */
	public AbstractProcessMapping(String pID){
		// iniMappinSeq runs from this constructor, before subclass field initialisers, and must
		// call setMappingSequence; every sequence method dereferences MappingSeq.
		super(pID);
		iniMappinSeq();
	}
	/**
	 * Initialize MappingSeq, e.g. through setMappingSequence
	 */
	public abstract void iniMappinSeq();
	/**
	 * get Mapping entity key at pKeySeq by the attribute in pEntitySeq
	 * @param pKeySeq int:the key's sequence
	 * @param pEntitySeq int:from which entity to get value
	 * @return String:the value
	 */
	public String getKeyAtSeq(int pKeySeq, int pEntitySeq){
		SortedSet tSet = this.getSeqSetAt(pKeySeq);
		AbstractMappingEntity tEntity = this.getMappingEntityAt(pEntitySeq);
		if(tSet != null && tEntity != null){
			return getKey(tSet,tEntity);
		}else
			return null;
	}
	/**
	 * get Mapping entity key at pKeySeq by the attribute in pEntity
	 * @param pKeySeq int:the key's sequence
	 * @param pEntity AbstractMappingEntity: the entity to get key
	 * @return String: the key
	 */
	public String getKeyAtSeq(int pKeySeq, AbstractMappingEntity pEntity){
		SortedSet tSet = this.getSeqSetAt(pKeySeq);
		if(tSet != null && pEntity != null){
			return getKey(tSet,pEntity);
		}else
			return null;
	}
	/**
	 * get the total entity key by pKeySet
	 * @param pKeySet SortedSet
	 * @param pEntity AbstractMappingEntity
	 * @return String
	 */
	protected String getKey(SortedSet pKeySet,AbstractMappingEntity pEntity){
		// Values join in the set's sorted order with no separator, and a tag with no key value
		// appends "null". {a1,a2} with a1="X" and a2 unset give "Xnull".
		String pKey = "";
		Iterator it = pKeySet.iterator();
		while(it.hasNext()){
			String tTag = it.next().toString();
			pKey += pEntity.getKeyAtt(tTag);
		}
		return pKey;
	}
	/**
	 * Get SetSeq at pSeq
	 * @param pSeq int
	 * @return SortedSet:null if no SetSeq at pSeq
	 */
	public SortedSet getSeqSetAt(int pSeq){
		return this.getMappingSequence().getSeqAt(pSeq);
	}
	/**
	 * Set SetSeq at pSeq
	 * @param pSeq int:the total sequence
	 * @param pSet SortedSet:the key tag set at this sequence which will be changed
	 */
	public void setSeqSetAt(int pSeq, SortedSet pSet){
			this.getMappingSequence().setSeqAt(pSeq, pSet);
	}
	/**
	 * add a SeqSet at pSeq
	 * @param pSeq int:the total sequence
	 * @param pSet SortedSet:this key set will be add at pSeq
	 */
	public void addSeqSetAt(int pSeq, SortedSet pSet){
			this.getMappingSequence().addSeqAt(pSeq, pSet);
	}
	/**
	 * delete SetSeq at pSeq
	 * @param pSeq int:the total sequence
	 */
	public void removeSeqAt(int pSeq){
		this.getMappingSequence().removeSeq(pSeq);
	}
	/**
	 * move SetSeq at pCurrentPos one position up or down
	 * @param pCurrentPos int:the total sequence
	 * @param isUp boolean:move to up if true,otherwise,move to down
	 */
	public void moveSeq(int pCurrentPos,boolean isUp){
		// The higher index is removed first so the lower index still points at its element, and
		// the lower slot is then filled first. Moving position 2 up removes 2, removes 1, inserts
		// old 2 at 1, then old 1 at 2. Moving the first up or the last down does nothing.
		if(isUp && pCurrentPos > 0){
			//exchange pCurrentPos and upper
			SortedSet tUpperSet = this.getSeqSetAt(pCurrentPos - 1);
			SortedSet tCurSet = this.getSeqSetAt(pCurrentPos);
			this.removeSeqAt(pCurrentPos);
			this.removeSeqAt(pCurrentPos-1);
			this.addSeqSetAt(pCurrentPos - 1,tCurSet);
			this.addSeqSetAt(pCurrentPos,tUpperSet);

		}else if(!isUp && pCurrentPos < this.getMappingSequence().size() - 1){
			//exchange pCurrentPos and pCurrentPos + 1
			SortedSet tUpperSet = this.getSeqSetAt(pCurrentPos);
			SortedSet tCurSet = this.getSeqSetAt(pCurrentPos + 1);
			this.removeSeqAt(pCurrentPos + 1);
			this.removeSeqAt(pCurrentPos);

			this.addSeqSetAt(pCurrentPos,tCurSet);
			this.addSeqSetAt(pCurrentPos + 1,tUpperSet);
		}
	}
    /**
     * add an entity under its total key string
     * @param pEntity
     */
    public void addMappingEntity(AbstractMappingEntity pEntity){
            // The entity is stored under its key string at the time of adding. If key values
            // change later, removeMappingEntity(entity) computes a different key.
            String tKey = pEntity.getTotalKeyString();
            this.putData(tKey, pEntity);
    }
    //remove
    public void removeMappingEntity(AbstractMappingEntity pEntity){
        String tKey = pEntity.getTotalKeyString();
        this.removeData(tKey);
    }
    public void removeMappingEntity(String pKey){
    	this.removeData(pKey);
    }
    /**
     * get entity by an identical mapping key
     * @param pKey
     * @return AbstractMappingEntity
     */
    public AbstractMappingEntity getMappingEntity(String pKey) {
		// Returns null when nothing is stored under pKey or the stored object is not an entity.
		if(this.getData(pKey) instanceof AbstractMappingEntity)
            return (AbstractMappingEntity)this.getData(pKey);
        return null;
    }
    /**
     * get entity at pSeq
     * @param pSeq int
     * @return AbstractMappingEntity : return null if there is no entity at pSeq
     */
    public AbstractMappingEntity getMappingEntityAt(int pSeq){
    	Object tObj = this.getValueAt(pSeq);
    		if(tObj instanceof AbstractMappingEntity)
    				return (AbstractMappingEntity)tObj;
    		else
    			return null;
    }
      /**
       * return the Mapping Sequence
       * @return AbstractMappingSequence
       */
      public AbstractMappingSequence getMappingSequence(){
          return MappingSeq;
      }
      /**
       * Set the Mapping Sequence, it should be called in subclass
       * A subclass has just one AbstractMappingSequence
       */
      protected void setMappingSequence(AbstractMappingSequence pSeq){
          MappingSeq = pSeq;
      }
      /**
       * Get an entity based on the keys value listed in pKeyMap.
       * @param pKeyMap a Map: key are keys of the mapping models,and value are vlues of target system
       * @param pSerachSeed a search seed: defines the mapping model key tag included in the search
       * @return the entity found
       * @throws NotFoundException if no entity matches
       */
      public AbstractMappingEntity getEntityByKeys(Map pKeyMap, AbstractMappingEntity pSerachSeed) throws NotFoundException{
          this.getMappingSequence().getMappingTags();
          //All the Key listed should include in the ent
          Iterator tIt = pSerachSeed.getKeyTags().getKeyTagIterator();
          while(tIt.hasNext()){
              String tKey = tIt.next().toString();
              //set the value of pSearchSeed to key listed in pKeyMap
              Object tValue = pKeyMap.get(tKey);
              // The seed is changed in place: each key tag gets the map value, or "" when it is
              // missing, so missing keys add nothing to the joined string. With key tags {a1,a2}
              // and map {a1:"X"}, the total key is "X".
              if(tValue != null)
              	pSerachSeed.setKeyAtt(tKey,tValue.toString());
              else
              	pSerachSeed.setKeyAtt(tKey,"");
          }
          //search it path by path
          String tKeyHistory = "";
          //Temp entity structure for search
//          for example, we get first key from this seed, use it to search the target entity in the
//          mapping model, if the enity found then we do following searchs,if there is no entity we continue
//          search using next key.
          String tKey = null;
          AbstractMappingEntity XEntity = null;
          // Key sets are tried in sequence order and the first hit wins, so earlier sets take
          // priority. Tries with keys "X1" then "X" leave the history ":X1:X".
          if(!this.getMappingSequence().isSeqEmpty()){
    		  Iterator it = this.getMappingSequence().getSeqIterator();
    		  while(it.hasNext()){
    			  SortedSet tSet = (SortedSet)it.next();
    			  tKey = this.getKey(tSet,pSerachSeed);
                  //record this key value for the error message
                  tKeyHistory += ":"+tKey;
    			  XEntity = this.getMappingEntity(tKey);
    			  if(XEntity != null)
    				  break;
    		  }
    	  }else{
    		  //using the whole key string to search,
    		  tKey = pSerachSeed.getTotalKeyString();
    		  XEntity = this.getMappingEntity(tKey);
    	  }
          //if found
    	  if(XEntity != null){
    		  return XEntity;
    	  }else{
    		throw new NotFoundException("Can not found value, key histroy:"+tKeyHistory);
    	  }
      }
      /**
       * Get value based on the keys value listed in pKeyMap.
       * @param pKeyMap a Map: key are keys of the mapping models,and value are vlues of target system
       * @param pSerachSeed a search seed: defines the mapping model key tag included in the search
       * @return the total value string of the entity found
       * @throws NotFoundException if no entity matches
       */
      public String getValueByKeys(Map pKeyMap, AbstractMappingEntity pSerachSeed) throws NotFoundException{
      	// NotFoundException passes through; unset value tags of the found entity appear as "null".
      	return this.getEntityByKeys(pKeyMap,pSerachSeed).getTotalValueString();
      }
}
