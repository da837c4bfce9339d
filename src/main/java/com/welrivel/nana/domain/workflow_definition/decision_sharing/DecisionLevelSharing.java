/*
 * Holds one decision level of a decision rule list: its name, the approval level it refers to (as
 * object and as OID), the OID of and reference to its owning DecisionRuleListSharing, and the set
 * of DecisionRuleSharing conclusions for that level. The rule set is created lazily on first
 * access, and addDecisionRule/removeDecisionRule keep each rule's back-reference to this level in
 * step with set membership. setLevelInfo(IApprovalLevel, String) packs the approval level's class
 * name, organization ID and name into one '~~'-separated string. The three getXxxFromLevelInfo
 * methods split that string back into its parts, so they expect it to have been written by that
 * method first.
 */
package com.welrivel.nana.domain.workflow_definition.decision_sharing;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.organization.IApprovalLevel;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;
import java.util.HashSet;

/**
 * 决策级别.
 */
public class DecisionLevelSharing extends PersistentObject {
	/**
	 * log.
	 */
	private static final NaNaLog log = NaNaLogFactory.getLog(DecisionLevelSharing.class);

	/**
	 * constructor.
	 */
	public DecisionLevelSharing() {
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
		this.containerOID = pNewValue;
	}

	/**
	 * 从属的{@link DecisionRuleListSharing} .
	 */
	private DecisionRuleListSharing container;

	/**
	 * @return Returns the container.
	 */
	public DecisionRuleListSharing getContainer() {
		return container;
	}

	/**
	 * @param pNewValue
	 *            The container to set.
	 */
	public void setContainer(final DecisionRuleListSharing pNewValue) {
		// Null is refused, so once set, the container cannot be cleared through this setter;
		// DecisionRuleListSharing.addDecisionLevel sets only containerOID and does not call this.
		if (pNewValue == null) {
			String tMsg = "The attribute 'DecisionRuleList' cannot be null.";
			throw new IllegalArgumentException(tMsg);
		}
		this.container = pNewValue;
	}

	/**
	 * 名称.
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
	 * 审批级别OID .
	 */
	private String approvalLevelOID;

	/**
	 * @return Returns the approvalLevelOID.
	 */
	public String getApprovalLevelOID() {
		return approvalLevelOID;
	}

	/**
	 * @param pNewValue
	 *            The approvalLevelOID to set.
	 */
	public void setApprovalLevelOID(final String pNewValue) {
		this.approvalLevelOID = pNewValue;
	}

	/**
	 * 引用的对象 (级别) （例如具体的某一个部门经理，职员，角色) .
	 */
	private IApprovalLevel approvalLevel;

	/**
	 * @return Returns the approvalLevel.
	 */
	public IApprovalLevel getApprovalLevel() {
		return approvalLevel;
	}

	/**
	 * @param pNewValue
	 *            The approvalLevel to set.
	 */
	public void setApprovalLevel(final IApprovalLevel pNewValue) {
		// Null is rejected here, unlike setApprovalLevelOID, which accepts any value; the two
		// fields are set independently and nothing in this class keeps them in step.
		if (pNewValue == null) {
			String tMsg = "The attribute 'DecisionRuleList' cannot be null.";
			throw new IllegalArgumentException(tMsg);
		}
		this.approvalLevel = pNewValue;
	}

	/**
	 * 该级别决策结论 .
	 */
	private Collection decisionRules;

	/**
	 * @return Returns the decisionRules.
	 */
	public Collection getDecisionRules() {
		// The collection type is chosen on the first call by isDto() at that moment: a plain
		// HashSet for a DTO, otherwise the class named below is loaded and instantiated by
		// reflection. Later calls return the same instance, and a collection passed to
		// setDecisionRules bypasses this choice.
		if (this.decisionRules == null) {
			if (super.isDto()) {
				this.decisionRules = new HashSet();
			} else {
				try {
					// 非DTO时通过反射创建持久化集合
					this.decisionRules = (Collection) Class.forName(
							"com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
				} catch (Exception e) {
					// Any reflective failure, such as class not found, no usable no-arg
					// constructor or a failed cast, surfaces as an unchecked exception with the
					// cause attached.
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
			// Duplicate case: membership is decided by contains(), so the rule is left unchanged
			// and only a debug message with its OID is written.
			String tKey = pMember.getOID();
			log.debug("The argument 'pMember' is duplicate. "
					+ "The key value of 'pMember' is " + tKey);
		} else {
			// 否则，建立关联关系
			this.getDecisionRules().add(pMember);
			// Keeps both sides in step: the rule now points back to this level. Its
			// decisionLevelOID field is not touched here.
			pMember.setDecisionLevel(this);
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
			// The back-reference is cleared only when the rule was actually in this level's set,
			// so a rule held by another level keeps its link.
			pMember.setDecisionLevel(null);
		} else {
			// DecisionRuleSharing不存在
			String tKey = pMember.getOID();
			// Removing an absent rule is not an error; it is only logged at debug level.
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
	 * @return Returns the showIndex.
	 */
	public int getShowIndex() {
		return this.showIndex;
	}

	/**
	 * @param pNewValue
	 *            The showIndex to set.
	 */
	public void setShowIndex(final int pNewValue) {
		this.showIndex = pNewValue;
	}

	/***********************************************************************************************
	 * 级别信息
	 **********************************************************************************************/
	// 分隔符
	public static final String INFO_SPARATOR = "~~";
	
	/**
	 * Packed string of the form className~~organizationId~~levelName, e.g.
	 * 'x.Dept~~ORG7~~Manager'; it stays null until setLevelInfo is called.
	 */
	private String levelInfo;

	// get the level info.
	public String getLevelInfo() {
		return levelInfo;
	}

	// set, 不对外暴露
	protected void setLevelInfo(final String pNewValue) {
		// Raw setter kept protected; public callers go through setLevelInfo(IApprovalLevel,
		// String), which builds the packed form.
		levelInfo = pNewValue;
	}

	/**
	 * 根据传入信息，管理级别信息.
	 * 
	 * @param pApprovalLevel
	 *            审批级别对象
	 * @param OrganizationID
	 *            审批级别对应组织ID
	 */
	public void setLevelInfo(final IApprovalLevel pApprovalLevel, final String OrganizationID) {
		// 参数检查
		if (pApprovalLevel == null) {
			String tMsg = "The input argument 'pApprovalLevel' can not be null.";
			if (log.isErrorEnabled()) {
				log.error(tMsg);
			}
			throw new IllegalArgumentException(tMsg);
		}
		// Blank IDs are rejected too: '  ' trims to empty and fails, so the organization part of
		// the packed string is never empty.
		if ((OrganizationID == null) || "".equals(OrganizationID.trim())) {
			String tMsg = "The input argument 'OrganizationID' can not be null.";
			if (log.isErrorEnabled()) {
				log.error(tMsg);
			}
			throw new IllegalArgumentException(tMsg);
		}
		// 级别信息包括类名、组织ID和名称
		String tLevelInfo = pApprovalLevel.getClass().getName() + INFO_SPARATOR + OrganizationID
				+ INFO_SPARATOR + pApprovalLevel.getName();
		// Example: a level object of class x.Dept named 'Manager' with OrganizationID 'ORG7' gives
		// 'x.Dept~~ORG7~~Manager'. The ID is stored untrimmed.
		this.setLevelInfo(tLevelInfo);
	}

	// 从级别信息中得到审批级别对应的组织
	public String getOrgIdFromLevelInfo() {
		if (this.getLevelInfo() != null) {
			// split takes '~~' as a regular expression, which matches the two literal tildes; for
			// 'x.Dept~~ORG7~~Manager', index 1 is 'ORG7'.
			String[] tInfo = this.getLevelInfo().split(INFO_SPARATOR);
			return tInfo[1];
		} else {
			return null;
		}
	}

	// 从级别信息中得到审批级别的class
	public String getLevelClassFromLevelInfo() {
		if (this.getLevelInfo() != null) {
			String[] tInfo = this.getLevelInfo().split(INFO_SPARATOR);
			// Index 0 is the approval level's runtime class name, e.g. 'x.Dept'.
			return tInfo[0];
		} else {
			return null;
		}
	}
	
	// 从级别信息中得到审批级别的name
	public String getLevelNameFromLevelInfo() {
		if (this.getLevelInfo() != null) {
			String[] tInfo = this.getLevelInfo().split(INFO_SPARATOR);
			// Index 2 is the level name, e.g. 'Manager'. Like the two getters above, this returns
			// null when no level info has been set.
			return tInfo[2];
		} else {
			return null;
		}
	}

}
