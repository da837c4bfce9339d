/*
 * A Hashtable keyed by OrgElementKey whose containsKey and get walk every stored key and compare
 * it with equals, instead of using hash lookup. Each call therefore takes time proportional to the
 * table size. Other inherited methods, such as put and remove, still use normal hashing.
 */
package com.welrivel.nana.services.sysintegration.syncorg.domain.data_structure;

import java.util.Hashtable;
import java.util.Iterator;

public class OrgElementHashtable<E> extends Hashtable<OrgElementKey, E> {

	private static final long serialVersionUID = 1L;

	@Override
	public synchronized boolean containsKey(Object pKey) {
		// Any key that is not an OrgElementKey, including null, gives false.
		if (pKey instanceof OrgElementKey) {
			OrgElementKey tKey = (OrgElementKey) pKey;
			Iterator<OrgElementKey> tIterator = this.keySet().iterator();
			while (tIterator.hasNext()) {
				OrgElementKey tOrgElementKey = tIterator.next();
				if (tOrgElementKey.equals(tKey)) {
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public synchronized E get(Object pKey) {
		if (pKey instanceof OrgElementKey) {
			OrgElementKey tKey = (OrgElementKey) pKey;
			Iterator<OrgElementKey> tIterator = this.keySet().iterator();
			while (tIterator.hasNext()) {
				OrgElementKey tOrgElementKey = tIterator.next();
				if (tOrgElementKey.equals(tKey)) {
					// Looks up the value with the stored key that matched, not with the caller's
					// key.
					return super.get(tOrgElementKey);
				}
			}
		}
		return null;
	}

}
