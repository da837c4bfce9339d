package com.welrivel.nana.domain.sysintegration;

import java.io.Serializable;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * the basic tag of DataMapping,where we contain some common names for mapping action
 *
 */
public abstract class AbstractMappingTags implements Serializable {
		/**
		 * Set on the first call to any of the four tag getters, which runs iniMappingKey once.
		 * contains and the compare methods read the sets through the getters, so they trigger it too.
		 */
		private boolean IsInitial = false ;
		//used as key sets
		private SortedSet KeyMap = new TreeSet();
		//used as value sets
		private SortedSet ValueMap = new TreeSet();
		/**
		 * key tags (Key and Value) must be defined in subclass
		 */
		public AbstractMappingTags(){
		}
		/**
		 * set the tags used for all the utilities, normally overwrite this method by subclass
		 */
		public abstract void iniMappingKey();
		/**
		 * add tag used as key sets,only valid before first invoking to any other methods
		 * @param pKey Object
		 */
		public void addKey(Object pKey){
				KeyMap.add(pKey);

		}
		/**
		 * add tag used as value sets,only valid before first invoking to any other methods
		 * @param pKey Object
		 */
		public void addValue(Object pKey){
				ValueMap.add(pKey);

		}
		/**
		 * remove a key tag,only valid before first invoking to any other methods
		 * @param pKey Object
		 */
		public void removeKey(Object pKey){
				KeyMap.remove(pKey);

		}
		/**
		 * remove a value tag,only valid before first invoking to any other methods
		 * @param pKey Object
		 */
		public void removeVaule(Object pKey){
				ValueMap.remove(pKey);

		}
		/**
		 * clear whole tag list,only valid before first invoking to any other methods
		 */
		public void clearKey(){
				KeyMap.clear();

		}
		/**
		 * clear whole tag list,only valid before first invoking to any other methods
		 */
		public void clearValue(){
				ValueMap.clear();

		}
		/**
		 * return iterator of the TagList
		 * @return Iterator
		 */
		public java.util.Iterator getKeyTagIterator(){
			if(!this.getIsInitial()){
				this.iniMappingKey();
				this.setIsInitial(true);
            }
				return KeyMap.iterator();
		}
		/**
		 * return iterator of the ValueTagList
		 * @return Iterator
		 */
		public java.util.Iterator getValueTagIterator(){
			if(!this.getIsInitial()){
					this.iniMappingKey();
					this.setIsInitial(true);
			}
				return ValueMap.iterator();
		}
		/**
		 * return getKeyTags
		 * @return SortedSet
		 */
		public SortedSet getKeyTags(){
			if(!this.getIsInitial()){
				this.iniMappingKey();
				this.setIsInitial(true);
            }
				return KeyMap;
		}
		/**
		 * Return ValueTags
		 * @return SortedSet
		 */
		public SortedSet getValueTags(){
			if(!this.getIsInitial()){
				this.iniMappingKey();
				this.setIsInitial(true);
            }
				return ValueMap;
		}
		/**
		 * set IsInitial
		 * @param pB boolean
		 */
		protected void setIsInitial(boolean pB){
				// Resetting to false makes the next getter run iniMappingKey again on the existing
				// sets; re-added tags collapse as set duplicates.
				IsInitial = pB;
		}
		/**
		 * get IsInitial
		 * @return boolean
		 */
		public boolean getIsInitial(){
				return IsInitial;
		}
		/**
		 * compare the key TagSets,if there are same return true otherwise return false
		 * @param pCol SortedSet
		 * @return boolean
		 */
		public boolean compareKeyTags(SortedSet pCol){
       
				// Order is ignored: the same size plus containment means the sets are equal.
				if(getKeyTags().size() == pCol.size()){
						Iterator it = KeyMap.iterator();
						while(it.hasNext()){
							if(!pCol.contains(it.next()))
							return false;
						}
						return true;
				}else
						return false;
		}
		/**
		 * compare the value TagSets,if there are same return true otherwise return false
		 * @param pCol SortedSet
		 * @return boolean
		 */
			public boolean compareValueTags(SortedSet pCol){
				if(getValueTags().size() == pCol.size()){
						Iterator it = ValueMap.iterator();
						while(it.hasNext()){
						if(!pCol.contains(it.next()))
						return false;
					}
					return true;
				}else
						return false;
		}
        //if contains this tag
		public boolean contains(String pTag){
				// Reads the sets through the getters, so iniMappingKey has run before the lookup.
				if(getKeyTags().contains(pTag)||getValueTags().contains(pTag))
						return true;
				else
						return false;
		}
}
