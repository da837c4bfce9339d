/*
 * Holds a condition: its expression text, its kind, and the collection of xpression definitions
 * that the expression combines. The collection is created lazily by getXpressions, and the add and
 * remove helpers go through that getter, so a fresh object gets a collection on first use. The
 * type falls back to DEFAULT_CONDITION_TYPE while unset, but the setter refuses null, so once set
 * it cannot return to the default.
 */
package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ConditionType;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;
import java.util.HashSet;

/**
 * ConditionDefinition 類別負責管理 condition 條件設定。
 * 類別包含 xpressions 類別之集合，
 * 並包含整個條件設定為真的關係式 (此關係式可使用and、or語意的表達式)，
 * 該關係係 xpressions 之 index 以 and、or 及括號的方式進行組合。
 *
 */
public class ConditionDefinition extends PersistentObject {
	private static final NaNaLog log = NaNaLogFactory.getLog(ConditionDefinition.class);
	/**
	 * 表示預設的 condition type
	 */
	public static final ConditionType DEFAULT_CONDITION_TYPE = ConditionType.GENERIC_CONDITION;
	
	/**
	 * 條件表示式
	 */
	private String content;
	/**
	 * 條件類型
	 */
	private ConditionType type;
	/**
	 * xpression 的組合
	 */
	private Collection xpressions;
	
	/**
	 * 新增 XpressionDefinition (1 : * relationship)
	 * 
	 * @param pMember
	 */
	private void addXpression(XpressionDefinition pMember) {
		if (pMember == null) {
			throw new IllegalArgumentException("The argument 'pMember' cannot be null.");
		}
		
		// A member already present is logged at debug level and skipped, so adding it twice
		// neither duplicates it nor reassigns its container OID.
		if (this.getXpressions().contains(pMember)) {
			String tKeyValue = pMember.getOID();
			log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is " + tKeyValue);
		} else {
			this.getXpressions().add(pMember);
			// The back link is by OID only, so the member receives this object's OID as it stands
			// at the moment of the call.
			pMember.setContainerOID(this.getOID());
		}
	}
	
	/**
	 * 移除 XpressionDefinition (1 : * relationship)
	 * 
	 * @param pMember
	 */
	private void removeXpression(XpressionDefinition pMember) {
		if (pMember == null) {
			throw new IllegalArgumentException("The argument 'pMember' cannot be null");
		}
		
		// Removing an absent member only logs. In both cases the member's container OID is left
		// unchanged.
		boolean tResult = this.getXpressions().remove(pMember);
		if (!tResult) {
			String tKeyValue = pMember.getOID();
			log.debug("The argument 'pMember' does not exist. The key of the 'pMember' is " + tKeyValue);
		}
	}
	
	public String getContent() {
		return this.content;
	}
	
	public void setContent(String pNewValue) {
		this.content = pNewValue;
	}
	
	public ConditionType getType() {
		if (this.type == null) {
			return DEFAULT_CONDITION_TYPE;
		}
		return this.type;
	}
	
	public void setType(ConditionType pNewValue) {
		if (pNewValue == null) {
			throw new IllegalArgumentException("The attribute 'type' cannot be null.");
		}
		this.type = pNewValue;
	}
	
	public Collection getXpressions() {
		if (this.xpressions == null) {
			// A DTO gets a plain HashSet. Otherwise ManageableSet is loaded by name and created
			// reflectively, and any failure there is rethrown as a RuntimeException.
			if (super.isDto()) {
				this.xpressions = new HashSet();
			} else {
				try {
					Class tSet = Class.forName("com.welrivel.nana.persistence.collections.ManageableSet");
					this.xpressions = (Collection) tSet.newInstance();
				} catch (Exception e) {
					throw new RuntimeException("Fail to initialize collection-attribute.", e);
				}
			}
		}
		return this.xpressions;
	}
	
	public void setXpressions(Collection pNewValue) {
		this.xpressions = pNewValue;
	}
}
