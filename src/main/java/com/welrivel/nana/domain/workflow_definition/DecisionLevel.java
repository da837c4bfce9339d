/*
 * Holds one level of dynamic assignment results: a name, an approval level kept as both object and
 * OID, the decision rule list that contains it, the decision rules linked to it, a display order
 * and a levelInfo string. addDecisionRule and removeDecisionRule keep each rule's back reference
 * to this level in step with the lazily created rule collection. levelInfo packs the approval
 * level's class name, an organization id and the level name with the ~~ separator. Three getters
 * split that string apart again and pick a part by position.
 */
package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.organization.IApprovalLevel;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;
import java.util.HashSet;

/**
 * 表示前一活動之員工內部關係模型所導向之動態指派的決策結果，採分層結構。
 *
 */
public class DecisionLevel extends PersistentObject {
	private static final NaNaLog log = NaNaLogFactory.getLog(DecisionLevel.class);
	/**
	 * Joins the three parts of levelInfo. String.split treats it as a regular expression, which
	 * for two tildes matches literally.
	 */
	public static final String INFO_SPARATOR="~~";
	/**
	 * container 的 OID
	 */
	private String containerOID;
	/**
	 * 所屬的決策規則清單
	 */
	private DecisionRuleList container;
	/**
	 * 決策層級之名稱
	 */
	private String name;
	/**
	 * 指定此批員工,在內部關係模型中,所代表的內部關係角色
	 */
	private IApprovalLevel approvalLevel;
	private String approvalLevelOID;
	/**
	 * 此決策層級,所屬的判斷決策規則
	 */
	private Collection decisionRules;
	
	public String getContainerOID() {
		return containerOID;
	}
	
	public void setContainerOID(String pNewValue) {
		this.containerOID = pNewValue;
	}
	
	public DecisionRuleList getContainer() {
		return this.container;
	}
	
	public void setContainer(DecisionRuleList pNewValue) {
		// Null throws, so a level cannot be detached from its list through this setter.
		if (pNewValue == null) {
			throw new IllegalArgumentException("The attribute 'DecisionRuleList' cannot be null.");
		}
		this.container = pNewValue;
	}
	
	public String getName() {
		return this.name;
	}
	
	public void setName(String pNewValue) {
		this.name = pNewValue;
	}
	
	public String getApprovalLevelOID() {
		return approvalLevelOID;
	}
	
	public void setApprovalLevelOID(String pNewValue) {
		this.approvalLevelOID = pNewValue;
	}
	
	public IApprovalLevel getApprovalLevel() {
		return approvalLevel;
	}
	
	public void setApprovalLevel(IApprovalLevel pNewValue) {
		// Null throws and keeps the previous approval level. approvalLevelOID is a separate field
		// and is not updated here.
		if (pNewValue == null) {
			throw new IllegalArgumentException("The attribute 'DecisionRuleList' cannot be null.");
		}
		this.approvalLevel = pNewValue;
	}
	
	public Collection getDecisionRules() {
		if (this.decisionRules == null) {
			// Uses the same lazy creation as the other collections: a HashSet for a DTO, and a
			// reflectively created ManageableSet otherwise.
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
	 * 將DecisionRule放入此決策層級之中 (1: * relation)
	 * @param pMember
	 */
	public void addDecisionRule(DecisionRule pMember) {
		if (pMember == null) {
			throw new IllegalArgumentException("The argument 'pMember' cannot be null");
		}
		
		if (this.getDecisionRules().contains(pMember)) {
			String tKey = pMember.getOID();
			log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is " + tKey);
		} else {
			this.getDecisionRules().add(pMember);
			// A new rule gets this level as its back reference. A duplicate is only logged, so its
			// reference is not reset.
			pMember.setDecisionLevel(this);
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
			// Clearing runs only after the rule was found and removed.
			pMember.setDecisionLevel(null);
		} else {
			String tKey = pMember.getOID();
			log.debug("The argument 'pMember' does not exist. The key of the 'pMember' is " + tKey);
		}
	}
	
	/**
	 * 決策層級顯示的順序
	 */
	private int showIndex=0;
	
	/**
	 * 存放透過介面,決策規則設定的 ApprovalLevel類別~~OrganizationID~~ApprovalLevel名稱 的字串。
	 */
	private String levelInfo;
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
	
	/**
	 * 取得 levelInfo。
	 *
	 * @return levelInfo
	 */
	public String getLevelInfo() {
		return this.levelInfo;
	}

	/**
	 * 設定 levelInfo。
	 *
	 * @param pNewValue
	 */
	protected void setLevelInfo(String pNewValue) {
		// Stores the string as given with no format check, so the parsing getters depend on values
		// in the three-part form.
		this.levelInfo = pNewValue;
	}
	/**
	 * 依審核層級與組織代碼設定levelInfo,兩者皆為必要
	 * @param pApprovalLevel
	 * @param OrganizationID 
	 */
	public void setLevelInfo(IApprovalLevel pApprovalLevel, String OrganizationID) {
		if (pApprovalLevel == null) {
			String tMsg = "The input argument 'pApprovalLevel' can not be null.";
			if (log.isErrorEnabled()) {
				log.error(tMsg);
			}
			throw new IllegalArgumentException(tMsg);
		}
		// Whitespace-only ids are rejected as well as null and empty ones, but an accepted id is
		// stored untrimmed.
		if(OrganizationID==null||"".equals(OrganizationID.trim())){
			String tMsg = "The input argument 'OrganizationID' can not be null.";
			if (log.isErrorEnabled()) {
				log.error(tMsg);
			}
			throw new IllegalArgumentException(tMsg);
		}else{
			// For example, a level of class a.b.Level with organization id ORG1 and name Manager
			// gives a.b.Level~~ORG1~~Manager.
			String tLevelInfo=pApprovalLevel.getClass().getName()+INFO_SPARATOR+OrganizationID+INFO_SPARATOR+pApprovalLevel.getName();
			this.setLevelInfo(tLevelInfo);
		}
	}
	/**
	 * 取得OrgID
	 * @return
	 */
	public String getOrgIdFromLevelInfo(){
		if(this.getLevelInfo()!=null){
			// For a.b.Level~~ORG1~~Manager the split yields three parts and index 1 is ORG1. A
			// value with no separator has only one part, so this index throws
			// ArrayIndexOutOfBoundsException.
			String[] tInfo=this.getLevelInfo().split(INFO_SPARATOR);
			return tInfo[1];
		}else{
			return null;
		}
	}
	/**
	 * 取得Level的種類(Class)
	 * @return
	 */
	public String getLevelClassFromLevelInfo(){
		if(this.getLevelInfo()!=null){
			// Index 0 is the class name written by setLevelInfo. With no separator it is the whole
			// string.
			String[] tInfo=this.getLevelInfo().split(INFO_SPARATOR);
			return tInfo[0];
		}else{
			return null;
		}
	}
	/**
	 * 取得Level的Name
	 * @return
	 */
	public String getLevelNameFromLevelInfo(){
		if(this.getLevelInfo()!=null){
			// Index 2 needs both separators. split drops trailing empty strings, so an empty level
			// name such as a.b.Level~~ORG1~~ leaves two parts and throws here. A name that itself
			// contains ~~ is cut at its first separator.
			String[] tInfo=this.getLevelInfo().split(INFO_SPARATOR);
			return tInfo[2];
		}else{
			return null;
		}
	}
}
