/*
 * Adds a lazily created label collection to a work assignment. Its add and remove methods reject
 * null and log duplicates and misses at debug level instead of failing.
 */
package com.welrivel.nana.domain.workflow_engine;

import java.util.Collection;
import java.util.HashSet;

/**
 * 带标签的工作分担对象
 */
public class WorkAssignmentLabeled extends WorkAssignment {
	private Collection labels;
	public Collection getLabels() {
		if (this.labels == null) {
			// DTO instances get a HashSet; otherwise the set class is created by name through
			// reflection, and any failure is rethrown as a RuntimeException.
			if(super.isDto()){
				this.labels = new HashSet();
			}else{
				try {
					this.labels = (Collection<Label>) Class.forName("com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
				} catch (Exception e) {
					throw new RuntimeException("Fail to initialize collection-attribute.", e);
				}
			}
		}
		return this.labels;
	}
	public void setLabels(Collection pNewValue) {
		this.labels = pNewValue;
	}
	/**
	 * 添加一个新的<tt>Label</tt>对象
	 * 
	 * @param pLabel 新对象实例
	 */
	public void addLabel(Label pLabel) {
		if(pLabel == null) {
			throw new IllegalArgumentException("The argument 'pMember' cannot be null");
		}
		
		
		// A label already present is still passed to add, so both branches leave the label in the
		// collection and differ only in the message logged.
		if(this.getLabels().contains(pLabel)) {
			String tKey = pLabel.getOID();
			log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is " + tKey);
			this.getLabels().add(pLabel);
			log.debug("(this.getLabels(OID="+pLabel.getOID()+")contains(pLabel))Label is add to this WorkAssignment.");
		}else{
			this.getLabels().add(pLabel);
			log.debug("(this.getLabels(OID="+pLabel.getOID()+")! contains(pLabel))Label is add to this WorkAssignment.");
		}
	}
	/**
	 * 删除<tt>Label</tt>对象
	 * 
	 * @param pLabel 需要被删除的对象实例
	 */
	public void removeLabel(Label pLabel) {
		if(pLabel == null) {
			throw new IllegalArgumentException("The argument 'pLabel' cannot be null");
		}
		
		// Removal runs only for a present label; an absent one is logged, and the caller is not
		// told.
		if(this.getLabels().contains(pLabel)){
			this.getLabels().remove(pLabel);
		}else{
			String tKey = pLabel.getOID();
			log.debug("The argument 'pLabel' does not exist. The key of the 'pLabel' is " + tKey);
		}
	}
	
	public WorkAssignmentLabeled() {
	       super();
	}

}
