package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.axis.components.uuid.UUIDGen;
import org.apache.axis.components.uuid.UUIDGenFactory;

/**
 * Definition of Assign strategy.
 */
public class StrategyAssignDefinition extends PersistentObject {
	/**
	 * Log library.
	 */
	private static final NaNaLog log = NaNaLogFactory.getLog(StrategyAssignDefinition.class);
	
	/**
	 * UUID generator, use for generate UUID for OID.
	 */
	private static UUIDGen uuid = UUIDGenFactory.getUUIDGen();

	/**
	 * OID of the strategy assign instance.<br>
	 * 
	 * Generated lazily from a UUID when not set.
	 */
	private String strategyAssignInstanceOID;

	/**
	 * Specifies whether the choosen person shoud be mean or the one who has the lower assignedWorklist.<br>
	 * 
	 * One and only one person who has the lower assignedWorklist is choosen when at least two persons are found after 
	 * applying the percentagePerPersons.
	 */
	private boolean isMeanAssignment = false;

	/**
	 * One Assign strategy definition has one or more person which can be assigned workitem.  
	 */
	private Collection percentagePerPersons;

	/**
	 * @return Returns the strategyAssignInstanceOID, generating a new one if it is null or blank.
	 */
	public String getStrategyAssignInstanceOID() {
		// A whitespace-only OID counts as unset. Such a value, even one given through the setter,
		// is replaced by a fresh UUID on the first read.
		if ( this.strategyAssignInstanceOID == null || "".equals(this.strategyAssignInstanceOID.trim())) {
			// The generator is a single static instance shared by every definition, so calls to it
			// are serialized on that object.
			synchronized (StrategyAssignDefinition.uuid) {
				// Dashes are stripped before the value is kept. A UUID in the usual 8-4-4-4-12
				// form shrinks from 36 to 32 characters.
				this.strategyAssignInstanceOID = StrategyAssignDefinition.uuid.nextUUID();
				//all '-' of the OID will be removed.
				this.strategyAssignInstanceOID = this.strategyAssignInstanceOID.replaceAll("-", "");
			}
		} 
		return this.strategyAssignInstanceOID;
	}

	/**
	 * Simple attribute 'strategyAssignInstanceOID'.<br>
	 * 
	 * You can set any new value to this attribute, because it is simple attribute.<br>
	 * 
	 * @param pNewValue
	 *        new value the attribute will be.
	 */
	public void setStrategyAssignInstanceOID(String pNewValue) {
		this.strategyAssignInstanceOID = pNewValue;
	}

	/**
	 * @return Returns the isMeanAssignment.
	 */
	public boolean getIsMeanAssignment() {
		return this.isMeanAssignment;
	}

	/**
	 * Simple attribute 'isMeanAssignment'.
	 * 
	 * @param pNewValue
	 *        new value the attribute will be.
	 */
	public void setIsMeanAssignment(boolean pNewValue) {
		this.isMeanAssignment = pNewValue;
	}

	/**
	 * Insert a PercentagePerPerson into this StrategyAssignDefinition.<br>
	 * 
	 * 
	 * The argument 'pMember' cannot be null.<br>
	 * 
	 * A duplicate member is not added again; it is only logged.
	 * 
	 * @param pMember	the PercentagePerPerson will be added
	 */
	public void addPercentagePerPerson(PercentagePerPerson pMember) {
		if ( pMember == null ) {
			throw new IllegalArgumentException("The argument 'pMember' cannot be null.");
		}
		
		// The boolean from add decides the outcome. A member the collection already holds, by its
		// equals, is only logged and keeps its current container OID.
		boolean tResult = this.getPercentagePerPersons().add(pMember);
		if ( !tResult ) {
			String tKeyValue = pMember.getOID();
			log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is " + tKeyValue);
		} else {
			// Only a newly added member is linked back to this definition's OID.
			pMember.setContainerOID(this.getOID());
		}
	}

	
	/**
	 * Return a collection which containing all PercentagePerPerson of this StrategyAssignDefinition.
	 * 
	 * @return the collection containing all PercentagePerPerson.
	 */
	public Collection getPercentagePerPersons() {
		if ( this.percentagePerPersons == null ) {
			// DTOs get a plain HashSet. Persistent objects get the persistence layer's set class,
			// loaded by name. Any failure to load or instantiate it is rethrown unchecked.
			if ( super.isDto() ) {
				this.percentagePerPersons = new HashSet();
			} else {
				try {
					this.percentagePerPersons = (Collection)Class.forName("com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
				} catch (Exception e) {
					throw new RuntimeException("Fail to initialize collection-attribute.", e);
				}
			}
			
		}
		return this.percentagePerPersons;
	}

	
	/**
	 * Compound attribute 'percentagePerPersons'.<br>
	 * 
	 * You can set any new value to this attribute.
	 * 
	 * @param pNewValue
	 *        new value the attribute will be.
	 */
	public void setPercentagePerPersons(Collection pNewValue) {
		this.percentagePerPersons = pNewValue;
	}

	
	/**
	 * Check whether this instance is well defined.
	 * 
	 * @return always false.
	 */
	public boolean isWellDefine() {

		return false;
	}

	/**
	 * Iterator the instances which are contained by this StrategyAssignDefinition.
	 * 
	 * @return the iterator which iterators all instances in {@link StrategyAssignDefinition#percentagePerPersons}.
	 */
	public Iterator iteratorPercentagePerPersons() {
		return this.getPercentagePerPersons().iterator();
	}
		
}
