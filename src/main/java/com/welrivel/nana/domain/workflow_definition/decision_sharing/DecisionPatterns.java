package com.welrivel.nana.domain.workflow_definition.decision_sharing;

/**
 * 決策模式: a decision rule list kept on its own and shared by id, so that the decision rule lists
 * of many activities (DecisionRuleList.decisionPatternId) can follow one pattern. Its id, name,
 * description, conditions and levels are those of {@link DecisionRuleListSharing}; which
 * activities use it is kept in {@link DecisionPatternsMapping}.
 */
public class DecisionPatterns extends DecisionRuleListSharing {
	/**
	 * constructor.
	 */
	public DecisionPatterns() {
		super();
	}
}
