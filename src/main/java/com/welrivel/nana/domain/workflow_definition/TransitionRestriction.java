package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.workflow_definition.enumTypes.JoinType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.SplitType;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * TransitionRestriction.
 */
public class TransitionRestriction extends PersistentObject {

	/**
	 * Join Type.
	 */
	private JoinType joinType;

	/**
	 * Split Type.
	 */
	private SplitType splitType;

	/**
	 * OID of the container of this restriction.
	 */
	private String containerOID;

	/**
	 * Transition references of this restriction.
	 */
	private Collection transitionReferences;

	
	/**
	 * @return Returns the joinType.
	 */
	public JoinType getJoinType() {
		return this.joinType;
	}

	/**
	 * Init. attribute 'joinType'.
	 * 
	 * @param pNewValue
	 *        new value the attribute will be.
	 */
	public void setJoinType(JoinType pNewValue) {
		this.joinType = pNewValue;
	}

	/**
	 * @return Returns the splitType.
	 */
	public SplitType getSplitType() {
		return this.splitType;
	}

	/**
	 * Init. attribute 'splitType'.
	 * 
	 * @param pNewValue
	 *        new value the attribute will be.
	 */
	public void setSplitType(SplitType pNewValue) {
		this.splitType = pNewValue;
	}

	/**
	 * @return Returns the containerOID.
	 */
	public String getContainerOID() {
		return this.containerOID;
	}

	/**
	 * Simple attribute 'containerOID'.
	 * 
	 * @param pNewValue
	 *        new value the attribute will be.
	 */
	public void setContainerOID(String pNewValue) {
		this.containerOID = pNewValue;
	}

	/**
	 * Return the collection of transition references, creating it if needed.
	 * 
	 * @return the collection containing all TransitionReference instances.
	 */
	public Collection getTransitionReferences() {
		if ( this.transitionReferences == null ) {
			// DTOs get a HashSet, which ignores entries equal to ones already held and keeps no
			// order. Persistent objects get the set class loaded by name.
			if ( super.isDto() ) {
				this.transitionReferences = new HashSet();
			} else {
				try {
					this.transitionReferences = (Collection)Class.forName("com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
				} catch (Exception e) {
					throw new RuntimeException("Fail to initialize collection-attribute.", e);
				}
			}

		}
		return this.transitionReferences;
	}

	/**
	 * Compound attribute 'transitionReferences'.<br>
	 * 
	 * You can set any new value to this attribute.
	 * 
	 * @param pNewValue
	 *        new value the attribute will be.
	 */
	public void setTransitionReferences(Collection pNewValue) {
		this.transitionReferences = pNewValue;
	}

	/**
	 * Insert a TransitionReference into this TransitionRestriction.<br>
	 * 
	 * 
	 * The argument 'pMember' cannot be null.<br>
	 * 
	 * A reference already contained is not added again; it is only logged.
	 * 
	 * @param pMember
	 *        the TransitionReference will be added.
	 * 
	 */
	public void addTransitionReference(TransitionReference pMember) {
		if ( pMember == null ) {
			throw new IllegalArgumentException("The argument 'pMember' cannot be null.");
		} else {
			// Duplicates are found with contains, using TransitionReference's equals.
			if ( this.getTransitionReferences().contains(pMember) ) {
				String tKeyValue = pMember.getOID();
				log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is " + tKeyValue);
			} else {
				this.getTransitionReferences().add(pMember);
				// Only a newly added reference is linked to this restriction's OID. A duplicate
				// keeps its current container OID.
				pMember.setContainerOID(this.getOID());
			}
		}
	}

	/**
	 * Remove a TransitionReference from this TransitionRestriction.<br>
	 * 
	 * 
	 * The argument 'pMember' cannot be null.<br>
	 * 
	 * If the argument does not exist, the method takes no effect and only logs it.
	 * 
	 * @param pMember
	 *        the TransitionReference will be removed
	 */
	public void removeTransitionReference(TransitionReference pMember) {
		if ( pMember == null ) {
			throw new IllegalArgumentException("The argument 'pMember' cannot be null");
		}
		// The removed reference keeps its container OID.
		boolean tResult = this.getTransitionReferences().remove(pMember);
		if ( !tResult ) {
			String tKeyValue = pMember.getOID();
			log.debug("The argument 'pMember' does not exist. The key of the 'pMember' is " + tKeyValue);
		}
	}

	/**
	 * Iterator the transition references of this TransitionRestriction.
	 * 
	 * @return the iterator over all TransitionReference instances.
	 */
	public Iterator iteratorTransitionReferences() {
		return this.getTransitionReferences().iterator();
	}

	/**
	 * Delete the first TransitionReference whose transition definition id equals pId.
	 * 
	 * @param pId the transition definition id
	 */
	public void deleteTransitionReference(String pId) {
		TransitionReference tDeletedTransitionReference = null;
		Iterator tIterTransitionReferences = this.iteratorTransitionReferences();
		TransitionReference tTempTransitionReference = null;
		// At most one reference is removed per call. With a HashSet the iteration order is
		// unspecified, so when several references share pId, which one goes is not fixed.
		while ( tIterTransitionReferences.hasNext() ) {
			tTempTransitionReference = (TransitionReference)tIterTransitionReferences.next();
			// A null pId never matches, so nothing is deleted.
			if ( tTempTransitionReference.getTransitionDefinitionId().equals(pId) ) {
				tDeletedTransitionReference = tTempTransitionReference;
				// The loop stops first and the removal happens after it, so the collection is not
				// changed while its iterator is still in use.
				break;
			}
		}
		// When no reference has the id, the call does nothing.
		if ( tDeletedTransitionReference != null ) {
			this.removeTransitionReference(tDeletedTransitionReference);
		}

	}

}
