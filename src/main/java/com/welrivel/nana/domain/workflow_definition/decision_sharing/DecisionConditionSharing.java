package com.welrivel.nana.domain.workflow_definition.decision_sharing;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;
import java.util.HashSet;

/**
 * 决策条件.
 */
public class DecisionConditionSharing extends PersistentObject {
	/**
	 * log.
	 */
	private static final NaNaLog log = NaNaLogFactory.getLog(DecisionConditionSharing.class);

	/**
	 * constructor.
	 */
	public DecisionConditionSharing() {
	}

	/***********************************************************************************************
	 * central attributes.=中心属性
	 **********************************************************************************************/

	/**
	 * 所属容器的OID .
	 */
	private String containerOID;

	/**
	 * @return Returns the containerOID.
	 */
	public String getContainerOID() {
		return containerOID;
	}

	/**
	 * @param pNewValue
	 *            The containerOID to set.
	 */
	public void setContainerOID(final String pNewValue) {
		containerOID = pNewValue;
	}

	/**
	 * 决策条件的内容 .
	 */
	private String content;

	/**
	 * @return Returns the content.
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param pNewValue
	 *            The content to set.
	 */
	public void setContent(final String pNewValue) {
		content = pNewValue;
	}

	/**
	 * 所拥有的决策规则 collection.
	 */
	private Collection decisionRules;

	/**
	 * @return Returns the decisionRules.
	 */
	public Collection getDecisionRules() {
		// Lazily creates the set on first access, so this getter never returns null unless
		// setDecisionRules stored null. DTO copies get a plain HashSet; persistent ones get a
		// ManageableSet loaded by class name at runtime.
		if (this.decisionRules == null) {
			if (super.isDto()) {
				this.decisionRules = new HashSet();
			} else {
				try {
					// 非DTO时通过反射创建持久化集合
					this.decisionRules = (Collection) Class.forName(
							"com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
				} catch (Exception e) {
					// Any reflection failure, including that class being absent from the
					// classpath, surfaces here as an unchecked exception on first access to the
					// collection.
					throw new RuntimeException("Fail to initialize collection-attribute.", e);
				}
			}
		}
		return this.decisionRules;
	}

	/**
	 * @param pNewValue
	 *            The decisionRules to set.
	 */
	public void setDecisionRules(final Collection pNewValue) {
		this.decisionRules = pNewValue;
	}

	/**
	 * 在{@link #decisionRules}中增加一个决策规则成员.
	 * 
	 * @param pMember
	 *            决策规则成员
	 */
	public void addDecisionRule(final DecisionRuleSharing pMember) {
		if (pMember == null) {
			String tMsg = "The argument 'pMember' cannot be null";
			throw new IllegalArgumentException(tMsg);
		}
		// 如果已经包含，则不做任何事情
		if (this.getDecisionRules().contains(pMember)) {
			// Duplicates, as judged by the collection's contains, are only logged, so adding twice
			// keeps one entry and leaves the back-reference as it was.
			String tKey = pMember.getOID();
			log.debug("The argument 'pMember' is duplicate. "
					+ "The key value of 'pMember' is " + tKey);
		} else {
			// 否则，建立关联关系
			this.getDecisionRules().add(pMember);
			// The back-reference is set after the member is in the set so both sides of the link
			// agree. Only the object reference changes; decisionConditionOID is not written.
			pMember.setDecisionCondition(this);
		}
	}

	/**
	 * 在{@link #decisionRules}中删除一个决策规则成员 .
	 * 
	 * @param pMember
	 *            决策规则成员
	 */
	public void removeDecisionRule(final DecisionRuleSharing pMember) {
		if (pMember == null) {
			String tMsg = "The argument 'pMember' cannot be null";
			throw new IllegalArgumentException(tMsg);
		}
		// 删除关联关系
		if (this.getDecisionRules().contains(pMember)) {
			this.getDecisionRules().remove(pMember);
			// The back-reference is cleared only when this condition actually held the member, so
			// a member held elsewhere keeps its link.
			pMember.setDecisionCondition(null);
		} else {
			// DecisionRuleSharing不存在
			String tKey = pMember.getOID();
			log.debug("The argument 'pMember' does not exist. "
					+ "The key of the 'pMember' is " + tKey);
		}
	}

	/***********************************************************************************************
	 * shadow attribute.//影子属性
	 **********************************************************************************************/
	/**
	 * show index.
	 */
	private int showIndex = 0;

	/**
	 * get show index.
	 * 
	 * @return Returns the showIndex.
	 */
	public int getShowIndex() {
		return this.showIndex;
	}

	/**
	 * set show index.
	 * 
	 * @param pNewValue
	 *            The showIndex to set.
	 */
	public void setShowIndex(final int pNewValue) {
		this.showIndex = pNewValue;
	}
}
