/*
 * Static helpers that prepare values for exception fields: they wrap collections read-only or turn
 * arbitrary objects into Serializable form.
 */
package com.welrivel.nana.domain.exhandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * 异常帮助类
 * 
 */
public class ExceptionHelper {

	/**
	 * Returns an unmodifiable view of a Collection, not a copy; other values, null included, come
	 * back unchanged.
	 */
	public static Serializable toUnModifiableCollection(Serializable pObj) {

		if (pObj instanceof Collection) {
			return (Serializable) Collections
					.unmodifiableCollection((Collection) pObj);
		}
		return pObj;
	}
	
	public static Serializable toSerializableForThrow(Object pObj) {
		
		return toSerializableForThrowInner(pObj,true);
		
	}

	/**
	 * A non-serializable collection is rebuilt as an ArrayList only at the root; deeper ones and
	 * other non-serializable objects become toString text.
	 */
	private static Serializable toSerializableForThrowInner(Object pObj,boolean isRoot) {
		
		Serializable tObjToThrow = null;
		
		if (pObj instanceof Serializable) {
			
			tObjToThrow = (Serializable) pObj;
			
		} else if(pObj == null){
			tObjToThrow = null;
		} else if((pObj instanceof Collection) && isRoot) {
			
			ArrayList tList  = new ArrayList();
			
			for (Iterator it = ((Collection) pObj).iterator(); it.hasNext();) {
				Object tObjIte =  it.next();

				tList.add(toSerializableForThrowInner(tObjIte,false));
			}
			
			tObjToThrow = tList;
			
		}else {
			tObjToThrow = pObj.toString();
			
		}
		return tObjToThrow;
		
	}
	
}
