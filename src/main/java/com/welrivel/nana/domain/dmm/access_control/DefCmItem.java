package com.welrivel.nana.domain.dmm.access_control;

import com.welrivel.nana.domain.dmm.exception.QDomainException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DefCmItem extends AbsCmItem {
		
	public DefCmItem() { }
	
	//---------------------------------------------
	//   Operations for access right Control Item 
    //-------------------------------------------
	/**
	 * Only DefEntity instances can be added.
	 * @param pEntity
	 * @return
	 * @throws QDomainException
	 */
	protected boolean checkEntityAbleToAdd(AbsEntity pEntity) throws QDomainException {
		// Only DefEntity instances pass; null fails because instanceof rejects it.
		return pEntity instanceof DefEntity;
	}

	public Collection getEntityInstanceClasses() {
	    // A new list is built on each call, so callers may change it freely.
	    List tList = new ArrayList();
	    tList.add(DefEntity.class);

		return tList;
	}

}
