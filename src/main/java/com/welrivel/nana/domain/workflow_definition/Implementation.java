/*
 * Keeps an ordered collection of implementation types, such as Tool, SubFlow and No objects, and
 * looks up tools in it. Every method reaches the collection through getImplementationTypes, which
 * creates it lazily, so the kind of list depends on whether the object is a DTO when it is first
 * read. Adding a member stamps it with this object's OID. Removing one renumbers the remaining
 * indexes from 1, and findTool(int) matches against those indexes.
 */
package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.NotFoundException;
import com.welrivel.nana.domain.PersistentObject;

import java.util.Collection;
import java.util.Iterator;

public class Implementation extends PersistentObject implements IActivityType {
	private static com.welrivel.nana.util.logging.NaNaLog log =
		com.welrivel.nana.util.logging.NaNaLogFactory.getLog(Implementation.class);


	/**
	 * Null until first read through getImplementationTypes. A value passed to
	 * setImplementationTypes is used as is, and passing null makes the next read build a new list.
	 */
	private Collection implementationTypes;

	/** getImplementationTypes
	 * @return java.util.Collection
	 */
	public Collection getImplementationTypes() {
		if (implementationTypes == null) {
			// DTO copies get a plain ArrayList. Other objects get a list class loaded by name, so
			// a missing class or a failed instantiation surfaces as a RuntimeException on first
			// access.
			if (super.isDto()) {
				implementationTypes = new java.util.ArrayList();
			}
			else {
				try {
					implementationTypes = (Collection)Class.forName("com.welrivel.nana.persistence.collections.ManageableList").newInstance();
				}
				catch (Exception e) {
					throw new RuntimeException("Fail to initialize collection-attribute.", e);
				}
			}
		}
		return implementationTypes;
	}
	public void setImplementationTypes(Collection pNewValue) {
		implementationTypes = pNewValue;
	}


	/** addImplementationType
	 * @param IImplementationType
	 */
	public void addImplementationType(IImplementationType pMember) {
		if (pMember == null) {
			throw new IllegalArgumentException("The argument 'pMember' cannot be null");
		}

		// Duplicates are judged by the collection's contains, and so by equals. A duplicate is
		// only logged; it is neither added again nor stamped again.
		if (getImplementationTypes().contains(pMember)) {
		    // 重複時只印出log message而不抛出Exception
		    String tKey = pMember.getOID();
			log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is " + tKey);
		}
		else {
			getImplementationTypes().add(pMember);
			// The member is stamped after it has been added. Its index is not set here.
			pMember.setContainerOID(getOID());
		}
	}


	/** removeImplementationType
	 * @param IImplementationType
	 */
	public void removeImplementationType(IImplementationType pMember) {
		if (pMember == null) {
			throw new IllegalArgumentException("The argument 'pMember' cannot be null");
		}
		boolean tResult = getImplementationTypes().remove(pMember);

		if (!tResult) {
			String tKeyValue = pMember.getOID();
			// 不存在時只印出log message而不抛出Exception
			log.debug("The argument 'pMember' does not exist. The key of the 'pMember' is " + tKeyValue);
		}

		//重整Index值
		Iterator tIterIImplementationTypes = getImplementationTypes().iterator();
	    IImplementationType tIImplementationType = null;
	    // Renumbers every remaining member in iteration order, even when nothing was removed. For
	    // example, removing the second of three members leaves the other two with indexes 1 and 2.
	    int tCount = 1;
	    while (tIterIImplementationTypes.hasNext()) {
	    	tIImplementationType = (IImplementationType)tIterIImplementationTypes.next();
	    	tIImplementationType.setIndex(tCount);
	    	tCount = tCount + 1;
	    }
	}


	/** findTool
	 * @param pToolId
	 * @return Tool
	 */
	public Tool findTool(String pToolId) throws NotFoundException {
		IImplementationType tImplementationType = null;
		String tToolId = null;
	    Iterator tIter = iteratorImplementationTypes();
	    while (tIter.hasNext()) {
	    	tImplementationType = (IImplementationType)tIter.next();
	    	// The scan stops at the first member that is not a Tool and throws NotFoundException,
	    	// so a Tool listed after that member is never reached.
	    	if (tImplementationType instanceof Tool) {
	    		tToolId = ((Tool)tImplementationType).getId();
	    		if (tToolId.equals(pToolId)) {
	    			return (Tool)tImplementationType;
	    		}
	    	}
	    	else {
	    		throw new NotFoundException("ImplementationType is not a Tool.");
	    	}
	    }
	    throw new NotFoundException("Cannot find Tool.");
	}


	/** findTool
	 * @param pIndex
	 * @return Tool
	 */
	public Tool findTool(int pIndex) throws NotFoundException {
		IImplementationType tImplementationType = null;
		int tToolIndex = -1;
	    Iterator tIterImplementationTypes = iteratorImplementationTypes();
	    while (tIterImplementationTypes.hasNext()) {
	    	tImplementationType = (IImplementationType)tIterImplementationTypes.next();
	    	// Unlike the lookup by id, this lookup skips members that are not Tools.
	    	if (tImplementationType instanceof Tool) {
	    		tToolIndex = ((Tool)tImplementationType).getIndex();
	    		if (tToolIndex == pIndex) {
	    			return (Tool)tImplementationType;
	    		}
	    	}
	    }
	    throw new NotFoundException("Cannot find Tool.");
	}


	/** isToolImplementationType
	 * @return boolean
	 */
	public boolean isToolImplementationType() {
		// Only the first member decides the result; an empty collection gives false. The same rule
		// applies to the SubFlow and No checks below.
		if (getImplementationTypes().size() != 0) {
		    Object tObject = getImplementationTypes().iterator().next();
		    if (tObject instanceof Tool) {
			    return true;
		    }
		}
		return false;
	}


	/** isSubflowImplementationType
	 * @return boolean
	 */
	public boolean isSubflowImplementationType() {
		if (getImplementationTypes().size() != 0) {
		    Object tObject = getImplementationTypes().iterator().next();
		    if (tObject instanceof SubFlow) {
			    return true;
		    }
		}
		return false;
	}


	/** isNoImplementationType
	 * @return boolean
	 */
	public boolean isNoImplementationType() {
		if (getImplementationTypes().size() != 0) {
		    Object tObject = getImplementationTypes().iterator().next();
		    if (tObject instanceof No) {
			    return true;
		    }
		}
		return false;
	}


	/** iteratorImplementationTypes
	 * @return {@link Iterator}
	 */
	public Iterator iteratorImplementationTypes() {
		return getImplementationTypes().iterator();
	}
}
