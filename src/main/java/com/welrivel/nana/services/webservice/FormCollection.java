/*
 * Accumulates FormInfo objects in an ArrayList, keeping insertion order and duplicates.
 */
package com.welrivel.nana.services.webservice;

import java.util.ArrayList;
import java.util.List;

public class FormCollection {
	
	private List forms = new ArrayList();

     public void addForm(FormInfo pMember) {
		forms.add(pMember);		
	 }

}
