/*
 * Wraps a result List with a shared cursor and page arithmetic. getNextElements,
 * getPreviousElements and getAllElements move the cursor, while getElementsByPage reads by
 * computed index and leaves the cursor alone. The cursor starts null, so setList or resetIndex
 * must run before any cursor method. Because the cursor is transient, custom serialization writes
 * its position and rebuilds it over the deserialized list.
 */
package com.welrivel.nana.services.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/** 這個類別主要的目的包裝查詢結果的 List。
 * 使用此一類別的查詢結果，可以操作和控制查詢結果裡的元素
 * */
public class ValueListHandler implements ValueListIterator,Serializable {
    
    /*Attribute definition*/
    protected List valueList = new ArrayList();
    /**
     * Not serialized directly; readObject recreates it from the saved position.
     */
    protected transient ListIterator valueListIterator = null;
    /**
     * Page size defaults to 10 elements.
     */
    private int sizePerPage=10;

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // After the default fields, the cursor's nextIndex is written, or -1 when there is no
        // cursor.
        out.writeInt(this.valueListIterator == null ? -1 : this.valueListIterator.nextIndex());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        int tIndex = in.readInt();
        // -1 leaves the cursor null; any other value opens a new iterator at the same position
        // over the restored list.
        if(tIndex >= 0){
            this.valueListIterator = this.valueList.listIterator(tIndex);
        }
    }
	
	//*****Properties*****//

    public void setList(List pNewValue) {
    	this.valueList = pNewValue;
		// The list is stored before the null check, so a null argument ends up in valueList and
		// the exception leaves the old iterator in place.
		if(pNewValue != null){
			this.valueListIterator = valueList.listIterator();
		}else{
			String err = "The attribute 'valueList' cannot be null. ";
			throw new IllegalArgumentException(err);
		}
    }
	
	protected List getList(){
		return this.valueList;
	};
    
    protected int getSizePerPage(){
        return this.sizePerPage;
    }    
    
    public void setSizePerPage(int pNewValue){
        this.sizePerPage = pNewValue;
    }

    public int getSize() {
        return this.valueList.size();
    }
    
	/*
	 * Get element without changing the index of element.
	 */
	public Object getCurrentElement() {
		Object tElement = null;
    	// The current element is the one last returned by next(), i.e. nextIndex() - 1; after two
    	// next() calls nextIndex is 2 and element 1 is returned. Before any next() the index is -1
    	// and is clamped to 0, and on an empty list get(0) throws IndexOutOfBoundsException.
    	int tCurrentIndex = this.valueListIterator.nextIndex() - 1;
    	
    	if(tCurrentIndex >= this.getSize()){
			tCurrentIndex = this.getSize() - 1;
    	}else if(tCurrentIndex <= -1){
			tCurrentIndex = 0;
    	}
        
    	tElement = this.valueList.get(tCurrentIndex);
    	
    	return tElement;
    }

    public List getAllElements() {
		// Rewinds first, so the whole list is returned and the cursor ends after the last element.
		resetIndex();
        return this.getNextElements(getSize());
    }
    
	/**
	 * Get (pCount) number of elements from current direction(previous).
	 */
	public List getPreviousElements(int pCount) {
		List tResultList = new ArrayList();
		Object tElement = null;
		
		// A negative count is treated as zero and yields an empty list.
		if(pCount < 0){
			pCount = 0;
		}
						
		// Walks backwards, so results come in reverse order; with the cursor at 3 and a count of 2
		// it returns elements 2 then 1.
		for(int i=0; this.valueListIterator.hasPrevious() && i < pCount; i++){
			tElement = this.valueListIterator.previous();
			tResultList.add(tElement);		
		}
		
		return tResultList;
	}
	
	/** Get (pCount) number of elements from current direction(next).遞增
	*/    
    public List getNextElements(int pCount) {
    	
        List tResultList = new ArrayList();
        Object tElement = null;
        
		if(pCount < 0){
			pCount = 0;
		}
 
        // Stops at pCount elements or at the end of the list, whichever comes first.
        for(int i=0; this.valueListIterator.hasNext() && i < pCount; i++){
        	tElement = this.valueListIterator.next();
        	tResultList.add(tElement);
        }
        
        return tResultList;
    }	

    public List getElementsByPage(int pPageNumber) {
		if(pPageNumber < 1){
			throw new IllegalArgumentException("Argument pPageNumber cannot less than 1.");
		}
		
		// Page 3 with 10 per page starts at index 20 and covers indices 20 to 29.
		int tFirstIndexOnPage = (pPageNumber-1) * getSizePerPage();
		int tMaxIndex = this.getSize() - 1;
		int tCurrentIndex = 0; 
        int i;
		Object tElement = null;
        List tResultList = new ArrayList();
		
		// With a page size of zero the loop below never runs and an empty list is returned; the
		// message is only printed.
		if(getSizePerPage() == 0){
			System.out.println("Attribute sizePerPage is zero.");
		}
        
		//如果tCurrentIndex > tMaxIndex,則這裡會跳出
		for(i=0;i< getSizePerPage(); i++){
			tCurrentIndex = tFirstIndexOnPage + i;
			// Past the last index the page ends early, so the last page can be short and a page
			// beyond the data is empty.
			if(tCurrentIndex > tMaxIndex){
				StringBuffer tMsg = new StringBuffer("Current index(");
				tMsg.append(tCurrentIndex).append(") is greater than max index (").append(tMaxIndex).append("). Counter i=").append(i);
                break;			
            
			}else{
                tElement = this.getList().get(tCurrentIndex); 
                tResultList.add(tElement);               
            }
        }
        return tResultList;
    }
    
	/** 重置 list Index
	 * 
	 */
	public void resetIndex() {
		// A fresh iterator positioned before the first element.
		valueListIterator = this.valueList.listIterator();
	}
}
