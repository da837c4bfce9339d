/*
 * Represents a named decision rule list that owns two sets, its decision conditions and its
 * decision levels, along with a manager-decides flag, a referenced activity ID and a preceding
 * action relation name. Both sets are created lazily on first access: a HashSet when isDto() is
 * true, otherwise a persistent set loaded by class name through reflection. The add methods ignore
 * duplicates with a debug log and stamp each new member's containerOID with this list's current
 * OID. The remove methods only take the member out of its set and log when it was absent.
 */
package com.welrivel.nana.domain.workflow_definition.decision_sharing;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;
import java.util.HashSet;

/**
 * 决策规则列表 .
 */
public class DecisionRuleListSharing extends PersistentObject {
	/**
	 * log.
	 */
	private static final NaNaLog log = NaNaLogFactory.getLog(DecisionRuleListSharing.class);

	/**
	 * constructor.
	 */
	public DecisionRuleListSharing() {
	}

	/***********************************************************************************************
	 * central attributes.=中心属性
	 **********************************************************************************************/
	/**
	 * 决策规则的条件 collection.
	 */
	private Collection decisionConditions;

	/**
	 * @return Returns the decisionConditions.
	 */
	public Collection getDecisionConditions() {
		// The set type is fixed on the first call by isDto() at that time; later calls reuse the
		// same instance. A reflective failure is rethrown unchecked with its cause.
		if (this.decisionConditions == null) {
			if (super.isDto()) {
				this.decisionConditions = new HashSet();
			} else {
				try {
					// 非DTO时通过反射创建持久化集合
					this.decisionConditions = (Collection) Class.forName(
							"com.welrivel.nana.persistence.collections.ManageableSet").newInstance();

				} catch (Exception e) {
					throw new RuntimeException("Fail to initialize collection-attribute.", e);
				}
			}
		}
		return this.decisionConditions;
	}

	/**
	 * @param pNewValue
	 *            The decisionConditions to set.
	 */
	public void setDecisionConditions(final Collection pNewValue) {
		this.decisionConditions = pNewValue;
	}

	/**
	 * 是否是管理决策.
	 */
	private boolean isManagerDecide = true;

	/**
	 * @return Returns the isManagerDecide.
	 */
	public boolean getIsManagerDecide() {
		// Defaults to true until setIsManagerDecide changes it.
		return this.isManagerDecide;
	}

	/**
	 * @param pNewValue
	 *            The isManagerDecide to set.
	 */
	public void setIsManagerDecide(final boolean pNewValue) {
		this.isManagerDecide = pNewValue;
	}

	/**
	 * 名称 .
	 */
	private String name;

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param pNewValue
	 *            The name to set.
	 */
	public void setName(final String pNewValue) {
		this.name = pNewValue;
	}

	/**
	 * ID.
	 */
	private String id;

	/**
	 * @return Returns the id.
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param pNewValue
	 *            The id to set.
	 */
	public void setId(final String pNewValue) {
		this.id = pNewValue;
	}

	/**
	 * 描述.
	 */
	private String description;

	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param pNewValue
	 *            The description to set.
	 */
	public void setDescription(final String pNewValue) {
		this.description = pNewValue;
	}

	/**
	 * 决策级别 collection.
	 */
	private Collection decisionLevels;

	/**
	 * @return Returns the decisionLevels.
	 */
	public Collection getDecisionLevels() {
		// Same lazy pattern as getDecisionConditions, creating its own separate instance.
		if (this.decisionLevels == null) {
			if (super.isDto()) {
				this.decisionLevels = new HashSet();
			} else {
				try {
					// 非DTO时通过反射创建持久化集合
					this.decisionLevels = (Collection) Class.forName(
							"com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
				} catch (Exception e) {
					throw new RuntimeException("Fail to initialize collection-attribute.", e);
				}
			}
		}
		return this.decisionLevels;
	}

	/**
	 * @param pNewValue
	 *            The decisionLevels to set.
	 */
	public void setDecisionLevels(final Collection pNewValue) {
		this.decisionLevels = pNewValue;
	}

	/**
	 * 在{@link #decisionConditions}中增加一个决策条件成员.
	 * 
	 * @param pMember
	 *            决策条件成员
	 */
	public void addDecisionCondition(final DecisionConditionSharing pMember) {
		if (pMember == null) {
			String tMsg = "The argument 'pMember' cannot be null.";
			throw new IllegalArgumentException(tMsg);
		}
		// A member already present according to contains() is left as it is, and only its OID is
		// logged.
		if (this.getDecisionConditions().contains(pMember)) {
			String tKeyValue = pMember.getOID();
			log.debug("The argument 'pMember' is duplicate. "
					+ "The key value of 'pMember' is " + tKeyValue);
		} else { // 正常，添加一个决策条件
			// 建立关联关系
			this.getDecisionConditions().add(pMember);
			// Copies this list's OID at the moment of adding. If the list has no OID yet, the
			// member gets null, and a later change to the list's OID does not reach members
			// already added.
			pMember.setContainerOID(this.getOID());
		}
	}

	/**
	 * 在{@link #decisionConditions}中删除一个决策条件成员.
	 * 
	 * @param pMember
	 *            决策条件成员
	 */
	public void removeDecisionCondition(final DecisionConditionSharing pMember) {
		if (pMember == null) {
			String tMsg = "The argument 'pMember' cannot be null";
			throw new IllegalArgumentException(tMsg);
		}
		// 删除关联关系
		boolean tResult = this.getDecisionConditions().remove(pMember);
		// remove() returns false only when the member was not in the set, which is the one case
		// that is logged. The member's containerOID is left unchanged either way.
		if (tResult == true) {
			// remove操作成功
			// 没有额外操作,顺利删除
		} else { // remove操作没有成功
			// DecisionConditionSharing不存在
			String tKeyValue = pMember.getOID();
			log.debug("The argument 'pMember' does not exist. "
					+ "The key of the 'pMember' is " + tKeyValue);
		}
	}

	/**
	 * 在{@link #decisionLevels}中增加一个决策级别成员.
	 * 
	 * @param pMember
	 *            决策级别成员
	 */
	public void addDecisionLevel(final DecisionLevelSharing pMember) {
		if (pMember == null) {
			String tMsg = "The argument 'pMember' cannot be null.";
			throw new IllegalArgumentException(tMsg);
		}
		// 如果已经包含，则不做任何事情
		if (this.getDecisionLevels().contains(pMember)) {
			String tKeyValue = pMember.getOID();
			log.debug("The argument 'pMember' is duplicate. "
					+ "The key value of 'pMember' is " + tKeyValue);
		} else { // 正常，添加一个决策级别
			// 建立关联关系
			this.getDecisionLevels().add(pMember);
			// Only containerOID is set; the member's container reference, set through
			// DecisionLevelSharing.setContainer, is not assigned here.
			pMember.setContainerOID(this.getOID());
		}
	}

	/**
	 * 在{@link #decisionLevels}中删除一个决策级别成员.
	 * 
	 * @param pMember
	 *            决策级别成员
	 */
	public void removeDecisionLevel(final DecisionLevelSharing pMember) {
		if (pMember == null) {
			String tMsg = "The argument 'pMember' cannot be null";
			throw new IllegalArgumentException(tMsg);
		}
		// 删除关联关系
		boolean tResult = this.getDecisionLevels().remove(pMember);
		// A false result means the level was not in the set; nothing else about the member is
		// changed in either case.
		if (tResult == true) {
			// remove操作成功
			// 没有额外操作,顺利删除
		} else { // remove操作没有成功
			// DecisionLevelSharing不存在
			String tKeyValue = pMember.getOID();
			log.debug("The argument 'pMember' does not exist. "
					+ "The key of the 'pMember' is " + tKeyValue);
		}
	}

	//引用的活动ID
	private String referActivityId;

	public String getReferActivityId() {
		return referActivityId;
	}

	public void setReferActivityId(final String pNewValue) {
		this.referActivityId = pNewValue;
	}

	//决策规则控制的前序动作关系
	private String preActRelationName = null;

	/**
	 * Name of the preceding action relation that these rules control; it is null until set.
	 */
	public String getPreActRelationName() {
		return preActRelationName;
	}

	public void setPreActRelationName(final String pNewValue) {
		this.preActRelationName = pNewValue;
	}

}
