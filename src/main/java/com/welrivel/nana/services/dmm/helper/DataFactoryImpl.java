/*
 * SDO DataFactory whose three create overloads (by class, by type, and by namespace URI plus name)
 * each return null whatever the argument.
 */
package com.welrivel.nana.services.dmm.helper;

import com.welrivel.nana.domain.dmm.dataobject.AbsDataObject;

import commonj.sdo.Type;
import commonj.sdo.helper.DataFactory;

/**
 * DataFactoryImpl is the implementation of the SDO DataFactory.
 *
 */
public class DataFactoryImpl implements DataFactory
{
	public AbsDataObject create(Class pClass)
	{
		return null;
	}

	public AbsDataObject create(Type pType)
	{
		return null;
	}

	public AbsDataObject create(String pUri, String pName)
	{
		return null;
	}
}
