/*
 * Common contract for sync domain objects: a comparison that can skip named fields, and a copy
 * method that builds a new instance.
 */
package com.welrivel.nana.services.sysintegration.syncorg.domain;

import com.welrivel.nana.services.sysintegration.syncorg.excption.WrongDomainObjException;

import java.util.Set;

public abstract class AbsDomainObj {
	/**
	 * Never returns false: a null object, a null class or an object of another class throws
	 * WrongDomainObjException.
	 */
	protected boolean checkClass(AbsDomainObj pObj, Class<?> pClass) throws WrongDomainObjException {
		if (pObj != null 
				&& pClass != null 
				&& pClass.isInstance(pObj)) {
			return true;
		} else {
			throw new WrongDomainObjException("Input parameter should be instanceof:"
					+ pClass
					+ ", not:"
					+ pObj);
		}
	}
	
	public abstract boolean equals(Object pObj, Set<String> pNoSyncFields);
	
	public abstract AbsDomainObj copyFieldsAndNewInstance(AbsDomainObj pDomainObj, Set<String> pFieldsToCopy) throws WrongDomainObjException; 
}
