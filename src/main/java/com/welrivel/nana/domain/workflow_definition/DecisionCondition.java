/*
 * Holds a decision condition expression, the decision rules that use it, and a display order.
 * addDecisionRule and removeDecisionRule keep each rule's back reference to this condition in step
 * with the collection. setDecisionRules replaces the collection without touching any rule, and the
 * collection is created lazily on first access.
 */
package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;
import java.util.HashSet;

/**
 * 決策條件
 *
 */
public class DecisionCondition extends PersistentObject {
	private static final NaNaLog log = NaNaLogFactory.getLog(DecisionCondition.class);

	/**
	 * 此決策條件所屬 container 的 OID
	 */
	private String containerOID;
	
	/**
	 * 條件表示式
	 */
	private String content;

	/**
	 * 此決策條件,所屬的判斷決策規則
	 */
	private Collection decisionRules;
	
	
	public String getContainerOID() {
		return this.containerOID;
	}

	public void setContainerOID(String pNewValue) {
		this.containerOID = pNewValue;
	}
	
	public String getContent() {
		return this.content;
	}
	
	public void setContent(String pNewValue) {
		this.content = pNewValue;
	}
	
	public Collection getDecisionRules() {
		if (this.decisionRules == null) {
			// A DTO gets a plain HashSet. Otherwise ManageableSet is loaded by name and created
			// reflectively, and any failure is rethrown as a RuntimeException.
			if (super.isDto()) {
				this.decisionRules = new HashSet();
			} else {
				try {
					Class tSet = Class.forName("com.welrivel.nana.persistence.collections.ManageableSet");
					this.decisionRules = (Collection) tSet.newInstance();
				} catch (Exception e) {
					throw new RuntimeException("Fail to initialize collection-attribute.", e);
				}
			}
		}
		return this.decisionRules;
	}
	
	public void setDecisionRules(Collection pNewValue) {
		this.decisionRules = pNewValue;
	}
	
	/**
	 * 將DecisionRule放入此決策條件之中 (1: * relation)
	 * @param pMember
	 */
	public void addDecisionRule(DecisionRule pMember) {
		if (pMember == null) {
			throw new IllegalArgumentException("The argument 'pMember' cannot be null");
		}
		
		// Duplicates are logged at debug level and ignored, so the rule keeps its current back
		// reference.
		if (this.getDecisionRules().contains(pMember)) {
			String tKey = pMember.getOID();
			log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is " + tKey);
		} else {
			this.getDecisionRules().add(pMember);
			// Setting the back reference here is what lets a rule reach its condition; the rule's
			// decisionConditionOID field is not touched.
			pMember.setDecisionCondition(this);
		}
	}
	
	/**
	 * 移除DecisionRule
	 * 
	 * @param pMember
	 */
	public void removeDecisionRule(DecisionRule pMember) {
		if (pMember == null) {
			throw new IllegalArgumentException("The argument 'pMember' cannot be null");
		}
		
		if (this.getDecisionRules().contains(pMember)) {
			this.getDecisionRules().remove(pMember);
			// The back reference is cleared only when the rule was actually in the collection; an
			// absent rule is left as it was.
			pMember.setDecisionCondition(null);
		} else {
			String tKey = pMember.getOID();
			log.debug("The argument 'pMember' does not exist. The key of the 'pMember' is " + tKey);
		}
	}
	
	/**
	 * 決策條件顯示的順序
	 */
	private int showIndex=0;
	
	/**
	 * @return the showIndex
	 */
	public int getShowIndex() {
		return showIndex;
	}
	
	/**
	 * @param pNewValue the showIndex to set
	 */
	public void setShowIndex(int pNewValue) {
		this.showIndex = pNewValue;
	}

	
}
