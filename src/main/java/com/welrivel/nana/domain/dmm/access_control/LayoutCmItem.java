/*
 * Limits a cm item to LayoutEntity versions: both the add check and the list of entity instance
 * classes name only LayoutEntity.
 */
package com.welrivel.nana.domain.dmm.access_control;

import com.welrivel.nana.domain.dmm.exception.QDomainException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/***
 * CmItem for Layout View Model.<br><br>
 * @see AbsCmItem<br>
 * 
 */
public class LayoutCmItem extends AbsCmItem {
	protected boolean checkEntityAbleToAdd(AbsEntity pEntity)
			throws QDomainException {
		return (pEntity instanceof LayoutEntity);
	}

	public Collection getEntityInstanceClasses() {
		List tList = new ArrayList();
		tList.add(LayoutEntity.class);

		return tList;
	}

}
