package com.welrivel.nana.services.util;

import java.util.List;

/**
 * Cursor access and page access over a wrapped result list.
 */
public interface ValueListIterator{

	int getSize();


	void setSizePerPage(int pNewValue);
	

	/**
	 * Get element without changing the index of element.
	 */
	Object getCurrentElement();

	List getAllElements();


	List getPreviousElements(int pCount);
	

	List getNextElements(int pCount);	


	List getElementsByPage(int pPageNumber);
	
	void resetIndex();
    

}
