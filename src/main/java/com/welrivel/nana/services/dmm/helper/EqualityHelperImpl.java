package com.welrivel.nana.services.dmm.helper;

import commonj.sdo.DataObject;
import commonj.sdo.helper.EqualityHelper;

/**
 * EqualityHelperImpl is the implementation of the SDO equality helper.
 *
 */
public class EqualityHelperImpl implements EqualityHelper {

	public boolean equal(DataObject pObj1, DataObject pObj2) {
		return false;
	}

	public boolean equalShallow(DataObject pObj1, DataObject pObj2) {
		return false;
	}

}
