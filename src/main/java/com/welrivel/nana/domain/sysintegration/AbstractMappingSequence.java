package com.welrivel.nana.domain.sysintegration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

/**
 * keys (key tag sets) sequence
 *
 */
public abstract class AbstractMappingSequence implements Serializable{
		private List SeqList = new ArrayList();
		private AbstractMappingTags MappingTags = null;

		/**
		 * ini tags for this seq
		 */
		public AbstractMappingSequence(){
				// iniTags runs from this constructor, before subclass field initialisers, and must
				// set MappingTags; addSeq dereferences it.
				this.iniTags();
		}
		/**
		 * Define what tags should canbe used by this sequence,update the MappingTags
		 */
		protected abstract void iniTags();
		/**
		 * add a seq
		 * @param pKeySet SortedSet
		 */
		public void addSeq(SortedSet pKeySet){
			// Every tag must be known to MappingTags. One unknown tag rejects the whole set, and
			// nothing is added.
			if(pKeySet != null && pKeySet.size() > 0){
				Iterator it = pKeySet.iterator();
				String tTag = null;
				while(it.hasNext()){
						tTag = it.next().toString();
						if(!this.getMappingTags().contains(tTag))
								throw new IllegalArgumentException("The tag "+tTag+" does not exist in this model.");
				}
				this.SeqList.add(pKeySet);
			}else
				throw new IllegalArgumentException("The input list 'pKeyList' can not be null neither empty. ") ;
		}
		/**
		 * remove a seq
		 * @param pSeqIndex int
		 */
		public void removeSeq(int pSeqIndex){
				// An index at or past the end is ignored; a negative index reaches the list and
				// throws IndexOutOfBoundsException.
				if(SeqList.size() > pSeqIndex)
						SeqList.remove(pSeqIndex);
		}
		/**
		 * get the SeqSet at pSeq
		 * @param pSeq int
		 * @return SortedSet
		 */
		public SortedSet getSeqAt(int pSeq){
				if(SeqList.size() > pSeq)
						return (SortedSet)SeqList.get(pSeq);
				else
						return null;
		}
		/**
		 * replace old SeqSet at pSeqIndex
		 * @param pSeqIndex int
		 * @param pSet SortedSet
		 */
		public void setSeqAt(int pSeqIndex, SortedSet pSet){
				// Unlike addSeq, this method and addSeqAt do not check tags against MappingTags.
				if(SeqList.size() > pSeqIndex)
						SeqList.set(pSeqIndex, pSet);
		}
		/**
		 * add a SeqSet at pSeqIndex
		 * @param pSeqIndex int
		 * @param pSet SortedSet
		 */
		public void addSeqAt(int pSeqIndex, SortedSet pSet){
				// An index equal to size appends.
				if(pSeqIndex <= SeqList.size())
						SeqList.add(pSeqIndex, pSet);
		}
		/**
		 * clear the whole seq
		 */
		public void clearSeq(){
				SeqList.clear();
		}
		/**
		 * return iterator of the sequence
		 * @return Iterator
		 */
		public Iterator getSeqIterator(){
				return SeqList.iterator();
		}
		/**
		 * get the MappingTags
		 * @return AbstractMappingTags
		 */
		public AbstractMappingTags getMappingTags(){
				return MappingTags;
		}
		/**
		 * set the MappingTags
		 * @param pTags AbstractMappingTags
		 */
		public void setMappingTags(AbstractMappingTags pTags){
			MappingTags = pTags;
		}
		/**
		 * if sequence is empty
		 * @return boolean
		 */
		public boolean isSeqEmpty(){
				if(this.SeqList.size() <= 0)
						return true;
				else
						return false;

		}
		public int size(){
			return SeqList.size();
		}
}
