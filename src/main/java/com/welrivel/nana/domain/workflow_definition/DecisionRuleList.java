/*
 * Holds a decision rule list for a workflow definition. It keeps two lazily created collections,
 * decision conditions and decision levels, along with plain identifying attributes and a
 * back-reference to an activity definition. The add and remove methods go through the lazy
 * getters, so they never work on a null collection, and each newly added member is stamped with
 * this list's OID as its container. findOnConditionRules walks the conditions in comparator order
 * and takes the first one the caller's evaluator accepts. It returns that condition's rules whose
 * level belongs to this list, and all of those rules must share one approval level kind.
 */
package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.DomainException;
import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.organization.FunctionLevel;
import com.welrivel.nana.domain.organization.IApprovalLevel;
import com.welrivel.nana.domain.organization.OrganizationUnitLevel;
import com.welrivel.nana.domain.util.ConditionEvaluator;
import com.welrivel.nana.util.comparator.IntegerComparator;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * 决策规则表。
 */
public class DecisionRuleList extends PersistentObject {

    /** logging. */
    private static final NaNaLog log = NaNaLogFactory.getLog(DecisionRuleList.class);

    /** decisionConditions. */
    private Collection decisionConditions;

    /**
     * Get the decisionConditions.
     *
     * @return Collection
     */
    public Collection getDecisionConditions() {
        // The collection is created on first access: a DTO, as reported by isDto, gets a plain
        // HashSet, and any other instance gets a set created by reflection. Later calls return
        // that same instance. Passing null to setDecisionConditions makes the next call create a
        // fresh, empty collection.
        if (this.decisionConditions == null) {
            if (super.isDto()) {
                this.decisionConditions = new HashSet();
            }
            else {
                try {
                    // persistent objects use the persistence layer's set, loaded by name
                    this.decisionConditions = (Collection) Class
                        .forName("com.welrivel.nana.persistence.collections.ManageableSet")
                        .newInstance();
                }
                catch (Exception e) {
                    // Any failure to load, instantiate or cast the class is rethrown unchecked
                    // with the cause attached, so callers of this getter handle no checked
                    // exception.
                    throw new RuntimeException("Fail to initialize collection-attribute.", e);
                }
            }
        }
        return this.decisionConditions;
    }

    /**
     * Set the decisionConditions.
     *
     * @param pNewValue Collection
     */
    public void setDecisionConditions(Collection pNewValue) {
        this.decisionConditions = pNewValue;
    }

    /** isManagerDecide. */
    private boolean isManagerDecide = true;

    /**
     * Get the isManagerDecide.
     *
     * @return boolean
     */
    public boolean getIsManagerDecide() {
        // Defaults to true until setIsManagerDecide is called; nothing in this class reads it.
        return this.isManagerDecide;
    }

    /**
     * Set the isManagerDecide.
     *
     * @param pNewValue boolean
     */
    public void setIsManagerDecide(boolean pNewValue) {
        this.isManagerDecide = pNewValue;
    }

    /** name. */
    private String name;

    /**
     * Get the name.
     *
     * @return String
     */
    public String getName() {
        return this.name;
    }

    /**
     * Set the name.
     *
     * @param pNewValue String
     */
    public void setName(String pNewValue) {
        this.name = pNewValue;
    }

    /** id. */
    private String id;

    /**
     * Get the id.
     *
     * @return String
     */
    public String getId() {
        return this.id;
    }

    /**
     * Set the id.
     *
     * @param pNewValue String
     */
    public void setId(String pNewValue) {
        this.id = pNewValue;
    }

    /** decisionLevels. */
    private Collection decisionLevels;

    /**
     * Get the decisionLevels.
     *
     * @return Collection
     */
    public Collection getDecisionLevels() {
        // Follows the same lazy creation rule as getDecisionConditions: a HashSet for a DTO,
        // otherwise a set created by reflection, kept once it exists.
        if (this.decisionLevels == null) {
            if (super.isDto()) {
                this.decisionLevels = new HashSet();
            }
            else {
                try {
                    this.decisionLevels = (Collection) Class
                        .forName("com.welrivel.nana.persistence.collections.ManageableSet")
                        .newInstance();
                }
                catch (Exception e) {
                    throw new RuntimeException("Fail to initialize collection-attribute.", e);
                }
            }
        }
        return this.decisionLevels;
    }

    /**
     * Set the decisionLevels.
     *
     * @param pNewValue Collection
     */
    public void setDecisionLevels(Collection pNewValue) {
        this.decisionLevels = pNewValue;
    }

    /** addDecisionCondition. */
    public void addDecisionCondition(DecisionCondition pMember) {
        // A null member is rejected before the collection is touched, so the collection is not
        // created lazily by a call that fails.
        if (pMember == null) {
            throw new IllegalArgumentException("The argument 'pMember' cannot be null.");
        }
        // Duplicates are decided by the collection's contains check. A duplicate is only logged at
        // debug level, and its container OID is left unchanged.
        if (this.getDecisionConditions().contains(pMember)) {
            String tKeyValue = pMember.getOID();
            log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is " + tKeyValue);
        }
        else {
            this.getDecisionConditions().add(pMember);
            // The member receives whatever getOID returns at this moment, so the container link is
            // set only as well as this list's OID is set when the member is added.
            pMember.setContainerOID(this.getOID());
        }
    }

    /** removeDecisionCondition. */
    public void removeDecisionCondition(DecisionCondition pMember) {
        if (pMember == null) {
            throw new IllegalArgumentException("The argument 'pMember' cannot be null");
        }
        // Removing a member does not clear its container OID, and removing one that is absent only
        // logs at debug level; it is not an error.
        boolean tResult = this.getDecisionConditions().remove(pMember);
        if (!tResult) {
            String tKeyValue = pMember.getOID();
            log.debug("The argument 'pMember' does not exist. The key of the 'pMember' is " + tKeyValue);
        }
    }

    /** addDecisionLevel. */
    public void addDecisionLevel(DecisionLevel pMember) {
        if (pMember == null) {
            throw new IllegalArgumentException("The argument 'pMember' cannot be null.");
        }
        // Applies the same duplicate rule as addDecisionCondition: an equal level already present
        // is logged and not re-stamped.
        if (this.getDecisionLevels().contains(pMember)) {
            String tKeyValue = pMember.getOID();
            log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is " + tKeyValue);
        }
        else {
            this.getDecisionLevels().add(pMember);
            pMember.setContainerOID(this.getOID());
        }
    }

    /** removeDecisionLevel. */
    public void removeDecisionLevel(DecisionLevel pMember) {
        if (pMember == null) {
            throw new IllegalArgumentException("The argument 'pMember' cannot be null");
        }
        boolean tResult = this.getDecisionLevels().remove(pMember);
        if (!tResult) {
            String tKeyValue = pMember.getOID();
            log.debug("The argument 'pMember' does not exist. The key of the 'pMember' is " + tKeyValue);
        }
    }

    /** referActivityId. */
    private String referActivityId;

    /**
     * Get the referActivityId.
     *
     * @return String
     */
    public String getReferActivityId() {
        return this.referActivityId;
    }

    /**
     * Set the referActivityId.
     *
     * @param pNewValue String
     */
    public void setReferActivityId(String pNewValue) {
        this.referActivityId = pNewValue;
    }

    /** preActRelationName. */
    private String preActRelationName = null;

    /**
     * Get the preActRelationName.
     */
    public String getPreActRelationName() {
        return this.preActRelationName;
    }

    /**
     * Set the preActRelationName.
     */
    public void setPreActRelationName(String pNewValue) {
        this.preActRelationName = pNewValue;
    }

    /**
     * Returns the rules of the first decision condition (ordered by showIndex)
     * that evaluates to true, limited to the levels of this list. All returned
     * rules must share one approval level type.
     *
     * @param pConditionEvaluator evaluator of the decision conditions
     * @return Collection of DecisionRule
     */
    public Collection findOnConditionRules(ConditionEvaluator pConditionEvaluator)
        throws DomainException {
        // The result is a HashSet, so the rules come back in no fixed order and equal rules appear
        // once.
        Collection tOnConditionRules = new HashSet();
        // A TreeSet keeps only one of any conditions the comparator ranks as equal, so a condition
        // that ties with an earlier-added one is dropped here and never evaluated.
        Set tSortedDecisionConditions = new TreeSet(
            new IntegerComparator("showIndex"));
        tSortedDecisionConditions.addAll(this.getDecisionConditions());

        Iterator tIterDecisionConditions = tSortedDecisionConditions.iterator();
        try {
            // Tracks the approval level kind: 0 means not yet fixed, 1 means FunctionLevel and 2
            // means OrganizationUnitLevel. The first accepted rule fixes the kind and every later
            // one must match it. For example, with levels Function, Function and OrganizationUnit,
            // the kind becomes 1, the second rule passes, and the third throws.
            int tApprovalLevelType = 0;

            while (tIterDecisionConditions.hasNext()) {
                DecisionCondition tDecisionCondition = (DecisionCondition)
                    tIterDecisionConditions
                    .next();
                // Conditions are evaluated in sorted order, and the loop stops at the first one
                // that is true. If no condition is true, the empty set is returned.
                if (pConditionEvaluator.evaluate(tDecisionCondition)) {
                    Iterator tIterDecisionRules = tDecisionCondition.
                        getDecisionRules().
                        iterator();
                    while (tIterDecisionRules.hasNext()) {
                        DecisionRule tDecisionRule = (DecisionRule)
                            tIterDecisionRules.next();
                        DecisionLevel tDecisionLevel = tDecisionRule.
                            getDecisionLevel();
                        // Rules whose level is not in this list's decision levels are skipped
                        // silently, and they take no part in fixing or checking the approval level
                        // kind.
                        if (this.getDecisionLevels().contains(tDecisionLevel)) {
                            IApprovalLevel tApprovalLevel = tDecisionLevel.
                                getApprovalLevel();
                            if (tApprovalLevelType == 0) {
                                if (tApprovalLevel instanceof FunctionLevel) {
                                    tApprovalLevelType = 1;
                                }
                                else if (tApprovalLevel instanceof OrganizationUnitLevel) {
                                    tApprovalLevelType = 2;
                                }
                                else {
                                    // An approval level of neither known kind is rejected, and
                                    // this includes a null level, because instanceof is false for
                                    // null.
                                    throw new DomainException("Unknow approval level type.");
                                }
                            }
                            else if (tApprovalLevelType == 1) {
                                if (!(tApprovalLevel instanceof FunctionLevel)) {
                                    throw new DomainException("ApprovalLevel not identical with FunctionalLevel.");
                                }

                            }
                            else if (tApprovalLevelType == 2) {
                                if (!(tApprovalLevel instanceof OrganizationUnitLevel)) {
                                    throw new DomainException("ApprovalLevel not identical with OrganizationUnitLevel.");
                                }

                            }
                            else {
                                throw new DomainException("Setting to unknow approval level type");
                            }
                            // A rule is added only after its level passes the kind check, so a
                            // failure part way through throws without returning the rules
                            // collected so far.
                            tOnConditionRules.add(tDecisionRule);
                        }
                    }
                    // The loop ends after the first true condition even if none of its rules
                    // matched this list's levels, so a true condition can still yield an empty
                    // result.
                    break;
                }
            }
        }
        catch (DomainException e) {
            // Any DomainException raised inside the loop is rethrown with this class name and
            // method name as context, and the original exception is passed along as its cause.
            throw new DomainException("DecisionRuleList", "findOnConditionRules", e);
        }
        return tOnConditionRules;
    }

    /** decisionPatternId. */
    private String decisionPatternId;

    /**
     * Get the decisionPatternId.
     *
     * @return String
     */
    public String getDecisionPatternId() {
        return this.decisionPatternId;
    }

    /**
     * Set the decisionPatternId.
     *
     * @param pNewValue String
     */
    public void setDecisionPatternId(String pNewValue) {
        this.decisionPatternId = pNewValue;
    }
    
    
    /**属于哪个流程定义中的哪个活动定义 用来反向定位  activityDefinitionEntityOID */
    
    private String activityDefinitionEntityOID;
    
    /**返向引用活动定义*/
    private ActivityDefinitionEntity activityDefinitionEntity;

	/**
	 * The OID and the entity reference below are independent fields; setting one does not update
	 * the other.
	 */
	public String getActivityDefinitionEntityOID() {
		return activityDefinitionEntityOID;
	}

	public void setActivityDefinitionEntityOID(String activityDefinitionEntityOID) {
		this.activityDefinitionEntityOID = activityDefinitionEntityOID;
	}

	public ActivityDefinitionEntity getActivityDefinitionEntity() {
		return activityDefinitionEntity;
	}

	public void setActivityDefinitionEntity(
			ActivityDefinitionEntity activityDefinitionEntity) {
		this.activityDefinitionEntity = activityDefinitionEntity;
	}    
}
