package com.welrivel.nana.services.sysintegration.syncorg.util;

import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This is an assistant class for generating XML related with org entities
 * You should use it when you need make a org XML for pushing org data
 * For example, if you create a user, you should run user operation method with right params.
 * If you delete a group, you should run group operation method with right params
 * If you want to generate whole org XML from a existed org, you should run all methods
 * with existed org informations
 * 
 * We manage org relationship by Member & Unit entities which are From role and To role.
 * Member stands for From role, Unit stands for To role
 * e.g User to User (Substitute relationship): One user can have many Substitute, A has substitute B & C,
 * so A is Unit & B, C are Members 
 * Documents index structure for operation document:
 * <transaction|normal>
 * 		<org>
 * 			<notification>......</notification>
 * 			<units>
 * 				<unit></unit>
 * 				<unit></unit>
 * 				......
 * 			</units>
 * 			<users>
 * 				<user></user>
 * 				<user></user>
 * 				......
 * 			</users>
 * 			<units2user>
 * 				<unit type="00">
 * 					<member type="01"></member>
 * 					<member type="01"></member>
 * 					......
 * 				</unit>
 * 				<unit type="00">
 * 					<member type="01"></member>
 * 					<member type="01"></member>
 * 					......
 * 				</unit>
 * 				......
 * 			</units>
 * 			<grps>
 * 				<grp></grp>
 * 				......
 * 			</grps>
 * 			<grps2user>
 * 				<grp>
 * 					<member></member>
 * 					<member></member>
 * 					......
 * 				</grp>
 * 				......
 * 			</grps2user>
 * 			<user2svs>
 * 				<user>
 * 					<member></member>
 * 					<member></member>
 * 					......
 * 				</user>
 * 			</user2svs>
 * 		</org>
 * 		<org>
 * 			......
 * 		</org>
 * </transaction|normal>
 * 
 * So if you want to create a User, you should run methods: 
 * createOrgNode, createBasicDoc, UserOperation, Unit2User
 * 
 * 
 */
public class OrgXMLGenerator {
	/**
	 * Default params related with tx types
	 */
	private String txType = ImportOrgXML.TRANSACTION_TRANSACTION;
	
	/**
	 * XML instance
	 * @return
	 */
	public static OrgXMLGenerator newInstance(String pTxType){
		// Unknown types fall back to the transaction type.
		return new OrgXMLGenerator(pTxType);
	}
	
	/**
	 * Constructor, not allow to let outside using.<br>
	 * txType keeps the default value unless pTxType is a known tx type
	 */
	protected OrgXMLGenerator(String pTxType){
		// An unknown or null type keeps the default transaction type.
		if(ImportOrgXML.TRANSACTION_TRANSACTION.equals(pTxType) || ImportOrgXML.TRANSACTION_NORMAL.equals(pTxType)){
			this.setTxType(pTxType);
		}
	}
	
	/**
	 * Set the action of an org. An org which already has children is marked as modify
	 * unless the action is add.
	 * @param pAction
	 * @param pID
	 * @param pName
	 * @param pDoc
	 * @param isNewOrg
	 * @return
	 * @throws Exception
	 */
	public Document OrgOperation(String pAction, String pID, String pName, Document pDoc, boolean isNewOrg) throws Exception{
		// The root is checked before validation, so a rejected call still leaves the replacement
		// document built only inside this method.
		pDoc = checkDocHasRoot(pDoc);
		if(!ChectFormat.checkIsEmpty(pAction) && !ChectFormat.checkIsEmpty(pID)){
			Element tOrg = checkDocHasOrgNode(pDoc, pID, pName, isNewOrg);
			// Children exist once units, users or other sections were added earlier. Such an org
			// is then marked modify for any action other than add.
			if(tOrg.hasChildNodes() && !pAction.equals(ImportOrgXML.ATT_ACT_ADD))
				tOrg.setAttribute(ImportOrgXML.ATT_ACT, ImportOrgXML.ATT_ACT_MODIFY);
			else
				tOrg.setAttribute(ImportOrgXML.ATT_ACT, pAction);
			tOrg.setAttribute(ImportOrgXML.ATT_ID, pID);
		}else{
			Exception ex = new Exception("Action & Org ID can not be empty or null!");
			throw ex;
		}
		return pDoc;
	}
	
	/**
	 * Create a unit of an org to XML
	 * @param pAction
	 * @param pID
	 * @param pName
	 * @param pDoc
	 * @param isNewOrg 
	 * @return
	 * @throws Exception
	 */
	@Deprecated
	public Document UnitOperation(String pAction, String pType, String pID, String pName, 
			String pManagerID, String pOrgID, Document pDoc, String pOrgName, boolean isNewOrg) throws Exception{
		pDoc = checkDocHasRoot(pDoc);
		checkDocHasOrgNode(pDoc, pOrgID, pOrgName, isNewOrg);
		if(!ChectFormat.checkIsEmpty(pAction) && !ChectFormat.checkIsEmpty(pID)){			
			// Units are kept under the org node, keyed by id and type.
			Element tUnits = checkOrgHasTag(pDoc, pOrgID, ImportOrgXML.NODE_ORG_UNITS, pOrgName, isNewOrg);
			Element tUnit = checkHasElement(pDoc, pOrgID, createCompareUnit(pDoc, pID, pType), 
					ImportOrgXML.NODE_ORG_UNITS_UNIT, tUnits, null);
			tUnit.setAttribute(ImportOrgXML.ATT_ACT, pAction);
			tUnit.setAttribute(ImportOrgXML.ATT_TYPE, ChectFormat.convertEmptyString(pType));
			tUnit.setAttribute(ImportOrgXML.ATT_ID, ChectFormat.convertEmptyString(pID));
			tUnit.setAttribute(ImportOrgXML.ATT_NAME, ChectFormat.convertEmptyString(pName));
			tUnit.setAttribute(ImportOrgXML.ATT_MGRID, ChectFormat.convertEmptyString(pManagerID));
		}else{
			Exception ex = new Exception("Action & Unit ID can not be empty or null!");
			throw ex;
		}
		return pDoc;
	}
	
	/**
	 * Create a unit of an org to XML, with the level of the unit.
	 * @param pAction
	 * @param pType
	 * @param pID
	 * @param pName
	 * @param pManagerID
	 * @param pLevelName
	 * @param pOrgID
	 * @param pDoc
	 * @param pOrgName
	 * @param isNewOrg
	 * @return
	 * @throws Exception
	 */
	public Document UnitOperation(String pAction, String pType, String pID, String pName, String pManagerID, 
			String pLevelName, String pOrgID, Document pDoc, String pOrgName, boolean isNewOrg) throws Exception{
		pDoc = checkDocHasRoot(pDoc);
		checkDocHasOrgNode(pDoc, pOrgID, pOrgName, isNewOrg);
		if(!ChectFormat.checkIsEmpty(pAction) && !ChectFormat.checkIsEmpty(pID)){			
			Element tUnits = checkOrgHasTag(pDoc, pOrgID, ImportOrgXML.NODE_ORG_UNITS, pOrgName, isNewOrg);
			Element tUnit = checkHasElement(pDoc, pOrgID, createCompareUnit(pDoc, pID, pType), 
					ImportOrgXML.NODE_ORG_UNITS_UNIT, tUnits, null);
			tUnit.setAttribute(ImportOrgXML.ATT_ACT, pAction);
			tUnit.setAttribute(ImportOrgXML.ATT_TYPE, ChectFormat.convertEmptyString(pType));
			tUnit.setAttribute(ImportOrgXML.ATT_ID, ChectFormat.convertEmptyString(pID));
			tUnit.setAttribute(ImportOrgXML.ATT_NAME, ChectFormat.convertEmptyString(pName));
			// The manager attribute is written only when an id is given. A null leaves any earlier
			// value in place.
			if(pManagerID != null)
				tUnit.setAttribute(ImportOrgXML.ATT_MGRID, ChectFormat.convertEmptyString(pManagerID));
			tUnit.setAttribute("level", ChectFormat.convertEmptyString(pLevelName));
		}else{
			Exception ex = new Exception("Action & Unit ID can not be empty or null!");
			throw ex;
		}
		return pDoc;
	}
	
	/**
	 * Create status of the a unit
	 * @param pUnitType
	 * @param pOrgUnitID
	 * @param pValidType
	 * @param pOrgID
	 * @param pDoc
	 * @param pOrgName
	 * @param isNewOrg
	 * @return
	 */
	public Document UnitValidStatusOperation(String pUnitType, String pOrgUnitID, int pValidType,
			String pOrgID, Document pDoc, String pOrgName, boolean isNewOrg){
		pDoc = checkDocHasRoot(pDoc);
		// Unit status lives under the orgrel node, keyed by unit id and type. Nothing is validated
		// here, so empty ids are accepted.
		Element tUnitStatus = checkRelHasTag(pDoc, pOrgID, ImportOrgXML.NODE_ORGREL_UNIT_STATUS, isNewOrg);
		Element tUnit = checkHasElement(pDoc, pOrgID, createCompareUnit(pDoc, pOrgUnitID, pUnitType), 
				ImportOrgXML.NODE_ORG_UNITS_UNIT, tUnitStatus, null);
		tUnit.setAttribute(ImportOrgXML.ATT_TYPE, ChectFormat.convertEmptyString(pUnitType));
		tUnit.setAttribute(ImportOrgXML.ATT_ID, ChectFormat.convertEmptyString(pOrgUnitID));
		tUnit.setAttribute(ImportOrgXML.ATT_IS_VALID, Integer.toString(pValidType));
		return pDoc;
	}
	
	/**
	 * Create a definition(X role, functional role, business role) to XML
	 * @param pAction
	 * @param pNewName
	 * @param pOldName
	 * @param pOrgID
	 * @param pDoc
	 * @return
	 * @throws Exception
	 */
	public Document XDefOperation(String pAction, String pNewName, String pOldName, String pOrgID, String pDes, 
			Document pDoc, String pDefType, String pOrgName, boolean isNewOrg) throws Exception{
		pDoc = checkDocHasRoot(pDoc);
		checkDocHasOrgNode(pDoc, pOrgID, pOrgName, isNewOrg);
		if(!ChectFormat.checkIsEmpty(pAction)){
			// pDefType is used as the section tag name. Definitions are keyed by new name, so a
			// different new name creates a separate element.
			Element tXDefs = checkOrgHasTag(pDoc, pOrgID, pDefType, pOrgName, isNewOrg);
			Element tXDef = checkOrgHasSub(pDoc, pOrgID, ImportOrgXML.ATT_NEWNAME, 
					pNewName, ImportOrgXML.NODE_ORG_DEF, tXDefs, pOrgName);
			tXDef.setAttribute(ImportOrgXML.ATT_ACT, pAction);
			tXDef.setAttribute(ImportOrgXML.ATT_NEWNAME, ChectFormat.convertEmptyString(pNewName));
			tXDef.setAttribute(ImportOrgXML.ATT_OLDNAME, ChectFormat.convertEmptyString(pOldName));
			tXDef.setAttribute(ImportOrgXML.ATT_DES, ChectFormat.convertEmptyString(pDes));
		}else{
			Exception ex = new Exception("Action can not be empty or null!");
			throw ex;
		}
		return pDoc;
	}
	
	/**
	 * Create Grp struct
	 * @param pAction
	 * @param pID
	 * @param pName
	 * @param pDes
	 * @param pOrgID
	 * @param pDoc
	 * @return
	 * @throws Exception
	 */
	public Document GrpOperation(String pAction, String pID, String pName, String pDes, 
			String pOrgID, Document pDoc, String pOrgName, boolean isNewOrg) throws Exception{
		pDoc = checkDocHasRoot(pDoc);
		checkDocHasOrgNode(pDoc, pOrgID, pOrgName, isNewOrg);
		if(!ChectFormat.checkIsEmpty(pAction) && !ChectFormat.checkIsEmpty(pID)){
			Element tGrps = checkOrgHasTag(pDoc, pOrgID, ImportOrgXML.NODE_ORG_GRPS, pOrgName, isNewOrg);
			Element tGrp = checkOrgHasSub(pDoc, pOrgID, ImportOrgXML.ATT_ID, 
					pID, ImportOrgXML.NODE_ORG_GRPS_GRP, tGrps, pOrgName);
			tGrp.setAttribute(ImportOrgXML.ATT_ACT, pAction);
			tGrp.setAttribute(ImportOrgXML.ATT_ID, pID);
			tGrp.setAttribute(ImportOrgXML.ATT_NAME, ChectFormat.convertEmptyString(pName));
			tGrp.setAttribute(ImportOrgXML.ATT_DES, ChectFormat.convertEmptyString(pDes));
		}else{
			Exception ex = new Exception("Action & Group ID can not be empty or null!");
			throw ex;
		}
		return pDoc;
	}
	
	/**
	 * Create a new user of a org to XML, and create basic org structure if necessary
	 * @param pAction
	 * @param pID
	 * @param pName
	 * @param pPwd
	 * @param pMail
	 * @param pOrgID
	 * @param pDoc
	 * @return
	 * @throws Exception
	 */
	@Deprecated
	public Document UserOperation(String pAction, String pID, String pName, String pPwd, String pMail, String pOrgID,
			Document pDoc, String pPhone, String pOrgName, boolean isNewOrg) throws Exception{
		if(!ChectFormat.checkIsEmpty(pAction) && !ChectFormat.checkIsEmpty(pID)){
			pDoc = checkDocHasRoot(pDoc);
			checkDocHasOrgNode(pDoc, pOrgID, pOrgName, isNewOrg);
			Element tUsers = checkOrgHasTag(pDoc, pOrgID, ImportOrgXML.NODE_ORG_USERS, pOrgName, isNewOrg);
			Element tUser = checkOrgHasSub(pDoc, pOrgID, ImportOrgXML.ATT_ID, 
					pID, ImportOrgXML.NODE_ORG_USERS_USER, tUsers, pOrgName);
			tUser.setAttribute(ImportOrgXML.ATT_ACT, pAction);
			tUser.setAttribute(ImportOrgXML.ATT_ID, pID);
			tUser.setAttribute(ImportOrgXML.ATT_NAME, ChectFormat.convertEmptyString(pName));
			tUser.setAttribute(ImportOrgXML.ATT_PWD, ChectFormat.convertEmptyString(pPwd));
			tUser.setAttribute(ImportOrgXML.ATT_MAIL, ChectFormat.convertEmptyString(pMail));
			tUser.setAttribute(ImportOrgXML.ATT_PHONE, ChectFormat.convertEmptyString(pPhone));
			// In this overload ldapId copies the user name, and employeeId copies the user id.
			tUser.setAttribute("ldapId", ChectFormat.convertEmptyString(pName));//This is set as same as the value for user name
			tUser.setAttribute("employeeId", ChectFormat.convertEmptyString(pID));
		}else{
			throw new Exception("Action & User ID can not be empty or null!");
		}
		return pDoc;
	}
	
	/**
	 * Create a user of an org to XML, with LdapId and belonging department as attributes
	 * @param pAction
	 * @param pID
	 * @param pName
	 * @param pPwd
	 * @param pMail
	 * @param pOrgID
	 * @param pDoc
	 * @param pPhone
	 * @param pLdapId
	 * @return
	 * @throws Exception
	 */
	@Deprecated
	public Document UserOperation(String pAction, String pID, String pName, String pPwd, String pMail, String pOrgID, 
			Document pDoc, String pPhone, String pLdapId, String pBelongDept, String pOrgName, boolean isNewOrg) throws Exception {
		if(!ChectFormat.checkIsEmpty(pAction) && !ChectFormat.checkIsEmpty(pID)){
			pDoc = checkDocHasRoot(pDoc);
			checkDocHasOrgNode(pDoc, pOrgID, pOrgName, isNewOrg);
			Element tUsers = checkOrgHasTag(pDoc, pOrgID, ImportOrgXML.NODE_ORG_USERS, pOrgName, isNewOrg);
			Element tUser = checkOrgHasSub(pDoc, pOrgID, ImportOrgXML.ATT_ID, 
					pID, ImportOrgXML.NODE_ORG_USERS_USER, tUsers, pOrgName);
			tUser.setAttribute(ImportOrgXML.ATT_ACT, pAction);
			tUser.setAttribute(ImportOrgXML.ATT_ID, pID);
			tUser.setAttribute(ImportOrgXML.ATT_NAME, ChectFormat.convertEmptyString(pName));
			tUser.setAttribute(ImportOrgXML.ATT_PWD, ChectFormat.convertEmptyString(pPwd));
			tUser.setAttribute(ImportOrgXML.ATT_MAIL, ChectFormat.convertEmptyString(pMail));
			tUser.setAttribute(ImportOrgXML.ATT_PHONE, ChectFormat.convertEmptyString(pPhone));
			tUser.setAttribute("ldapId", ChectFormat.convertEmptyString(pLdapId));
			tUser.setAttribute("belongDepartment", ChectFormat.convertEmptyString(pBelongDept));
			tUser.setAttribute("employeeId", ChectFormat.convertEmptyString(pID));
		}else{
			throw new Exception("Action & User ID can not be empty or null!");
		}
		return pDoc;
	}
	
	/**
	 * Create a user of an org to XML, with employee ID and language as attributes
	 * @param pAction
	 * @param pID
	 * @param pName
	 * @param pPwd
	 * @param pMail
	 * @param pEmployeeID
	 * @param pOrgID
	 * @param pDoc
	 * @param pPhone
	 * @param pLdapId
	 * @param pBelongDept
	 * @param pLanguage
	 * @param pOrgName
	 * @param isNewOrg
	 * @return
	 * @throws Exception
	 */
	public Document UserOperation(String pAction, String pID, String pName, String pPwd, String pMail, String pEmployeeID, String pOrgID, 
			Document pDoc, String pPhone, String pLdapId, String pBelongDept, int pLanguage, 
			String pOrgName, boolean isNewOrg) throws Exception {
		if(!ChectFormat.checkIsEmpty(pAction) && !ChectFormat.checkIsEmpty(pID)){
			pDoc = checkDocHasRoot(pDoc);
			checkDocHasOrgNode(pDoc, pOrgID, pOrgName, isNewOrg);
			Element tUsers = checkOrgHasTag(pDoc, pOrgID, ImportOrgXML.NODE_ORG_USERS, pOrgName, isNewOrg);
			Element tUser = checkOrgHasSub(pDoc, pOrgID, ImportOrgXML.ATT_ID, 
					pID, ImportOrgXML.NODE_ORG_USERS_USER, tUsers, pOrgName);
			tUser.setAttribute(ImportOrgXML.ATT_ACT, pAction);
			tUser.setAttribute(ImportOrgXML.ATT_ID, pID);
			tUser.setAttribute(ImportOrgXML.ATT_NAME, ChectFormat.convertEmptyString(pName));
			//The password attribute is only written when a password is given
			if(pPwd != null)
				tUser.setAttribute(ImportOrgXML.ATT_PWD, ChectFormat.convertEmptyString(pPwd));
			tUser.setAttribute(ImportOrgXML.ATT_MAIL, ChectFormat.convertEmptyString(pMail));
			tUser.setAttribute(ImportOrgXML.ATT_PHONE, ChectFormat.convertEmptyString(pPhone));
			tUser.setAttribute("ldapId", ChectFormat.convertEmptyString(pLdapId));
			tUser.setAttribute("belongDepartment", ChectFormat.convertEmptyString(pBelongDept));
			tUser.setAttribute("employeeId", ChectFormat.convertEmptyString(pEmployeeID));
			// The language code is written as decimal text.
			tUser.setAttribute("language", Integer.toString(pLanguage));
		}else{
			throw new Exception("Action & User ID can not be empty or null!");
		}
		return pDoc;
	}
	
	
	/**
	 * Create a new user to XML, only as previous doc for import.<br>
	 * Such as, where operations have been saved in file, you can use this
	 * method to create preview document.
	 * @param pAction
	 * @param pID
	 * @param pName
	 * @param pPwd
	 * @param pMail
	 * @param pDoc
	 * @return
	 * @throws Exception
	 */
	public Document UserOperation(String pAction, String pID, String pName, String pPwd,
			String pMail, Document pDoc, String pPhone, String pLdapId, int pLanguage,
			String pLeaveDate, boolean pEnableSub) throws Exception{
		if(!ChectFormat.checkIsEmpty(pAction) && !ChectFormat.checkIsEmpty(pID)){
			pDoc = checkDocHasRoot(pDoc);
			// This preview form has no org node. The users section sits directly under the tx
			// element, and the last existing one is reused.
			Element tUsers = checkDocHasNode(pDoc, ImportOrgXML.NODE_ORG_USERS);
			Element tUser = checkHasUser(pDoc, ImportOrgXML.ATT_ID, 
					pID, ImportOrgXML.NODE_ORG_USERS_USER, tUsers);
			tUser.setAttribute(ImportOrgXML.ATT_ACT, pAction);
			tUser.setAttribute(ImportOrgXML.ATT_ID, pID);
			tUser.setAttribute(ImportOrgXML.ATT_NAME, ChectFormat.convertEmptyString(pName));
			//The password attribute is only written when a password is given
			if(pPwd != null)
				tUser.setAttribute(ImportOrgXML.ATT_PWD, ChectFormat.convertEmptyString(pPwd));
			tUser.setAttribute(ImportOrgXML.ATT_MAIL, ChectFormat.convertEmptyString(pMail));
			tUser.setAttribute(ImportOrgXML.ATT_PHONE, ChectFormat.convertEmptyString(pPhone));
			tUser.setAttribute("ldapId", ChectFormat.convertEmptyString(pLdapId));
			tUser.setAttribute("language", Integer.toString(pLanguage));
			// Written as "true" or "false".
			tUser.setAttribute("enableSubstitute", Boolean.toString(pEnableSub));
			// A null leave date leaves the attribute absent or unchanged.
			if(pLeaveDate != null)
				tUser.setAttribute("leaveDate", pLeaveDate);
		}else{
			throw new Exception("Action & User ID can not be empty or null!");
		}
		return pDoc;
	}
	
	//-------------Preprocess for importing pre operation-------------------//
	
	/**
	 * Create a new Approvel Level to XML
	 * @param pAction
	 * @param pType
	 * @param pName
	 * @param pLvl
	 * @param pDes
	 * @param pOrgID
	 * @param pDoc
	 * @return
	 * @throws Exception
	 */
	public Document ApprovelLvlOperation(String pAction, String pType, String pName, int pLvl,String pDes,
			String pOrgID, Document pDoc, String pOrgName, boolean isNewOrg) throws Exception{
		// pType is not checked here. A type matching neither level section writes no level
		// element, but the org node is still created.
		if(!ChectFormat.checkIsEmpty(pAction) && !ChectFormat.checkIsEmpty(pName) && pLvl >= 0 ){
			pDoc = checkDocHasRoot(pDoc);
			checkDocHasOrgNode(pDoc, pOrgID, pOrgName, isNewOrg);
			Element tLvls = null;
			Element tLvl = null;
			if(pType.equals(ImportOrgXML.NODE_ORG_FUNLVLS)){				
				tLvls = checkOrgHasTag(pDoc, pOrgID, ImportOrgXML.NODE_ORG_FUNLVLS, pOrgName, isNewOrg);
				tLvl = checkOrgHasSub(pDoc, pOrgID, ImportOrgXML.ATT_NAME, 
						pName, ImportOrgXML.NODE_ORG_FUNLVLS_FUNLVL, tLvls, pOrgName);
			}else if(pType.equals(ImportOrgXML.NODE_ORG_UNITLVLS)){				
				tLvls = checkOrgHasTag(pDoc, pOrgID, ImportOrgXML.NODE_ORG_UNITLVLS, pOrgName, isNewOrg);
				tLvl = checkOrgHasSub(pDoc, pOrgID, ImportOrgXML.ATT_NAME, 
						pName, ImportOrgXML.NODE_ORG_UNITLVLS_UNITLVL, tLvls, pOrgName);
			}
			if(tLvl != null){				
				tLvl.setAttribute(ImportOrgXML.ATT_ACT, pAction);
				tLvl.setAttribute(ImportOrgXML.ATT_NAME, ChectFormat.convertEmptyString(pName));		
				// The level is written as decimal text, e.g. 3 becomes "3". Negative levels are
				// rejected above.
				tLvl.setAttribute("level", ChectFormat.convertEmptyString(Integer.toString(pLvl)));		
				tLvl.setAttribute(ImportOrgXML.ATT_DES, ChectFormat.convertEmptyString(pDes));				
			}
		}else{
			throw new IllegalArgumentException("pAction, pType, pName, pLvl can not be null neither empty");
		}
		return pDoc;
	}
	
	//-------------Preprocess for importing pre operation-------------------//
	
	
	//-------------Relationship area-------------------//
	
	public Document Unit2Unit(String pType, String pID, String pSOUID, String pOrgID, 
			Document pDoc, String pOrgName, boolean isNewOrg) throws Exception{
		if(!ChectFormat.checkIsEmpty(pID)){
			pDoc = checkDocHasRoot(pDoc);
			Element tUnit2Unit = checkRelHasTag(pDoc, pOrgID, ImportOrgXML.NODE_ORGREL_UNIT2UNIT, isNewOrg);
			Element tUnit = checkHasElement(pDoc, pOrgID, createCompareUnit(pDoc, pID, pType),
					ImportOrgXML.NODE_ORGREL_UNIT2UNIT_UNIT, tUnit2Unit, null);
			tUnit.setAttribute(ImportOrgXML.ATT_TYPE, ChectFormat.convertEmptyString(pType));
			tUnit.setAttribute(ImportOrgXML.ATT_ID, pID);
			// A null pSOUID is written as an empty attribute rather than omitted.
			if(pSOUID == null) pSOUID = "";//a null pSOUID is written as empty
			tUnit.setAttribute(ImportOrgXML.ATT_SOUID, pSOUID);
		}else{
			Exception ex = new Exception("Unit ID can not be empty or null!");
			throw ex;
		}
		return pDoc;
	}
	
	/**
	 * For adding a new to a member who belongs to Unit
	 * @param pID
	 * @param pUserID
	 * @param pUnitID
	 * @param pOrgID
	 * @return
	 * @throws Exception
	 */
	@Deprecated
	public Document Unit2User(String pAction, String pID, String pType, String pName, 
			String pUnitID, String pUnitType, String pOrgID, Document pDoc, 
			String pOrgName, boolean isNewOrg) throws Exception{
		if(!ChectFormat.checkIsEmpty(pID) && !ChectFormat.checkIsEmpty(pAction)){
			pDoc = checkDocHasRoot(pDoc);
			Element tUnit2User = checkRelHasTag(pDoc, pOrgID, ImportOrgXML.NODE_ORGREL_UNIT2USER, isNewOrg);
			// The unit holder in unit2user is keyed by unit id and type. The member inside it is
			// keyed by id, type, name and action.
			Element tUnit = checkHasElement(pDoc, pOrgID, createCompareUnitForUnit2User(pDoc, pUnitID, pUnitType),
					ImportOrgXML.NODE_ORGREL_ORG2USER_MEMBERS, tUnit2User, null);
			tUnit.setAttribute(ImportOrgXML.ATT_TYPE, ChectFormat.convertEmptyString(pUnitType));
			tUnit.setAttribute(ImportOrgXML.ATT_ID, ChectFormat.convertEmptyString(pUnitID));
			
			Element tRel = checkHasElement(pDoc, pOrgID, createCompareUnitMember(pDoc, pID, pType, pName, pAction),
					ImportOrgXML.NODE_ORGREL_ORG2USER_MEMBERS_MEMBER, tUnit, null);
			tRel.setAttribute(ImportOrgXML.ATT_ACT, pAction);
			tRel.setAttribute(ImportOrgXML.ATT_ID, pID);
			tRel.setAttribute(ImportOrgXML.ATT_TYPE, ChectFormat.convertEmptyString(pType));	
			tRel.setAttribute(ImportOrgXML.ATT_NAME, ChectFormat.convertEmptyString(pName));					
		}else{
			Exception ex = new Exception("Action & User ID can not be empty or null!");
			throw ex;
		}
		return pDoc;
	}
	
	/**
	 * Add spec Manager ID
	 * @param pAction
	 * @param pID
	 * @param pType
	 * @param pName
	 * @param pUnitID
	 * @param pUnitType
	 * @param pOrgID
	 * @param pDoc
	 * @param pOrgName
	 * @param isNewOrg
	 * @return
	 * @throws Exception
	 */
	@Deprecated
	public Document Unit2User(String pAction, String pID, String pType, String pName, 
			String pUnitID, String pUnitType, String pSpecManagerId, String pOrgID, Document pDoc, 
			String pOrgName, boolean isNewOrg) throws Exception{
		if(!ChectFormat.checkIsEmpty(pID) && !ChectFormat.checkIsEmpty(pAction)){
			pDoc = checkDocHasRoot(pDoc);
			Element tUnit2User = checkRelHasTag(pDoc, pOrgID, ImportOrgXML.NODE_ORGREL_UNIT2USER, isNewOrg);
			Element tUnit = checkHasElement(pDoc, pOrgID, createCompareUnitForUnit2User(pDoc, pUnitID, pUnitType),
					ImportOrgXML.NODE_ORGREL_ORG2USER_MEMBERS, tUnit2User, null);
			tUnit.setAttribute(ImportOrgXML.ATT_TYPE, ChectFormat.convertEmptyString(pUnitType));
			tUnit.setAttribute(ImportOrgXML.ATT_ID, ChectFormat.convertEmptyString(pUnitID));
			
			Element tRel = checkHasElement(pDoc, pOrgID, createCompareUnitMember(pDoc, pID, pType, pName, pAction),
					ImportOrgXML.NODE_ORGREL_ORG2USER_MEMBERS_MEMBER, tUnit, null);
			tRel.setAttribute(ImportOrgXML.ATT_ACT, pAction);
			tRel.setAttribute(ImportOrgXML.ATT_ID, pID);
			tRel.setAttribute(ImportOrgXML.ATT_TYPE, ChectFormat.convertEmptyString(pType));	
			tRel.setAttribute(ImportOrgXML.ATT_NAME, ChectFormat.convertEmptyString(pName));
			tRel.setAttribute("specManagerID", ChectFormat.convertEmptyString(pSpecManagerId));	
		}else{
			Exception ex = new Exception("Action & User ID can not be empty or null!");
			throw ex;
		}
		return pDoc;
	}
	
	/**
	 * Add spec Manager ID, level and main flag
	 * @param pAction
	 * @param pID
	 * @param pType
	 * @param pName
	 * @param pUnitID
	 * @param pUnitType
	 * @param pSpecManagerId
	 * @param pLevel
	 * @param pIsMain
	 * @param pOrgID
	 * @param pDoc
	 * @param pOrgName
	 * @param isNewOrg
	 * @return
	 * @throws Exception
	 */
	public Document Unit2User(String pAction, String pID, String pType, String pName, 
			String pUnitID, String pUnitType, String pSpecManagerId, String pLevel, boolean pIsMain, 
			String pOrgID, Document pDoc, 
			String pOrgName, boolean isNewOrg) throws Exception{
		if(!ChectFormat.checkIsEmpty(pID) && !ChectFormat.checkIsEmpty(pAction)){
			pDoc = checkDocHasRoot(pDoc);
			Element tUnit2User = checkRelHasTag(pDoc, pOrgID, ImportOrgXML.NODE_ORGREL_UNIT2USER, isNewOrg);
			Element tUnit = checkHasElement(pDoc, pOrgID, createCompareUnitForUnit2User(pDoc, pUnitID, pUnitType),
					ImportOrgXML.NODE_ORGREL_ORG2USER_MEMBERS, tUnit2User, null);
			tUnit.setAttribute(ImportOrgXML.ATT_TYPE, ChectFormat.convertEmptyString(pUnitType));
			tUnit.setAttribute(ImportOrgXML.ATT_ID, ChectFormat.convertEmptyString(pUnitID));
			Element tRel = checkHasElement(pDoc, pOrgID, createCompareUnitMember(pDoc, pID, pType, pName, pAction),
					ImportOrgXML.NODE_ORGREL_ORG2USER_MEMBERS_MEMBER, tUnit, null);
			tRel.setAttribute(ImportOrgXML.ATT_ACT, pAction);
			tRel.setAttribute(ImportOrgXML.ATT_ID, pID);
			tRel.setAttribute(ImportOrgXML.ATT_TYPE, ChectFormat.convertEmptyString(pType));	
			tRel.setAttribute(ImportOrgXML.ATT_NAME, ChectFormat.convertEmptyString(pName));
			tRel.setAttribute("specManagerID", ChectFormat.convertEmptyString(pSpecManagerId));
			// isMain is written as "true" or "false".
			tRel.setAttribute("isMain", ChectFormat.convertEmptyString(Boolean.toString(pIsMain)));
			tRel.setAttribute("level", ChectFormat.convertEmptyString(pLevel));
		}else{
			Exception ex = new Exception("Action & User ID can not be empty or null!");
			throw ex;
		}
		return pDoc;
	}
	
	/**
	 * For adding a new member who belongs to Group
	 * @param pID
	 * @param pUserID
	 * @param pUnitID
	 * @param pOrgID
	 * @return
	 * @throws Exception
	 */
	public Document Grp2User(String pAction, String pID, String pGrpID, String pOrgID, Document pDoc, 
			String pOrgName, boolean isNewOrg) throws Exception{
		if(!ChectFormat.checkIsEmpty(pID) && !ChectFormat.checkIsEmpty(pAction) && !ChectFormat.checkIsEmpty(pGrpID)){
			pDoc = checkDocHasRoot(pDoc);
			Element tGrp2User = checkRelHasTag(pDoc, pOrgID, ImportOrgXML.NODE_ORGREL_GRP2USER, isNewOrg);
			// The group is keyed by id under grps2user. Its member is keyed by user id only, so
			// repeating a user overwrites the action.
			Element tGrp = checkRelHasSub(pDoc, pOrgID, ImportOrgXML.ATT_ID, pGrpID, 
					ImportOrgXML.NODE_ORGREL_GRP2USER_MEMBERS, tGrp2User, null);
			tGrp.setAttribute(ImportOrgXML.ATT_ID, pGrpID);
			Element tRel = checkRelHasSub(pDoc, pOrgID, ImportOrgXML.ATT_ID, pID, 
					ImportOrgXML.NODE_ORGREL_GRP2USER_MEMBERS_MEMBER, tGrp, null);
			tRel.setAttribute(ImportOrgXML.ATT_ACT, pAction);
			tRel.setAttribute(ImportOrgXML.ATT_ID, pID);
		}else{
			Exception ex = new Exception("Action & User ID & Group ID can not be empty or null!");
			throw ex;
		}
		return pDoc;
	}
	
	/**
	 * For adding a new substitute to user, if you want to add an ordered substitute, 
	 * please use another methods.
	 * @param pAction
	 * @param pSubID
	 * @param pUserID
	 * @param pOrgID
	 * @param pDoc
	 * @return
	 * @throws Exception
	 */
	public Document User2Sub(String pAction, String pSubID, String pUserID, String pOrgID, 
			Document pDoc, String pOrgName, boolean isNewOrg) throws Exception{
		if(!ChectFormat.checkIsEmpty(pUserID) && !ChectFormat.checkIsEmpty(pAction) && !ChectFormat.checkIsEmpty(pSubID)){
			pDoc = checkDocHasRoot(pDoc);
			// Unlike Grp2User, this also ensures the org node exists before the orgrel section is
			// built.
			checkDocHasOrgNode(pDoc, pOrgID, pOrgName, isNewOrg);
			Element tUser2Sub = checkRelHasTag(pDoc, pOrgID, ImportOrgXML.NODE_ORGREL_USER2SUB, isNewOrg);
			Element tUser = checkRelHasSub(pDoc, pOrgID, ImportOrgXML.ATT_ID, pUserID, 
					ImportOrgXML.NODE_ORGREL_USER2SUB_MEMBERS, tUser2Sub, null);
			tUser.setAttribute(ImportOrgXML.ATT_ID, pUserID);
			Element tRel = checkRelHasSub(pDoc, pOrgID, ImportOrgXML.ATT_ID, pSubID, 
					ImportOrgXML.NODE_ORGREL_USER2SUB_MEMBERS_MEMBER, tUser, null);
			tRel.setAttribute(ImportOrgXML.ATT_ACT, pAction);
			tRel.setAttribute(ImportOrgXML.ATT_ID, pSubID);
		}else{
			Exception ex = new Exception("Action & User ID & Substitute ID can not be empty or null!");
			throw ex;
		}
		return pDoc;
	}
	
	/**
	 * Previous doc for importing
	 * @param pAction
	 * @param pSubID
	 * @param pUserID
	 * @param pDoc
	 * @return
	 * @throws Exception
	 */
	public Document User2Sub(String pAction, String pSubID, String pUserID, Document pDoc) throws Exception{
		if(!ChectFormat.checkIsEmpty(pUserID) && !ChectFormat.checkIsEmpty(pAction) && !ChectFormat.checkIsEmpty(pSubID)){
			pDoc = checkDocHasRoot(pDoc);
			// The preview substitute section is placed directly under the tx element, without an
			// org or orgrel node.
			Element tUsers = checkDocHasNode(pDoc, ImportOrgXML.NODE_ORGREL_USER2SUB);
			Element tUser = checkHasUser(pDoc, ImportOrgXML.ATT_ID, 
					pUserID, ImportOrgXML.NODE_ORGREL_USER2SUB_MEMBERS, tUsers);
			tUser.setAttribute(ImportOrgXML.ATT_ID, pUserID);
			Element tRel = checkHasUser(pDoc, ImportOrgXML.ATT_ID, pSubID, 
					ImportOrgXML.NODE_ORGREL_USER2SUB_MEMBERS_MEMBER, tUser);
			tRel.setAttribute(ImportOrgXML.ATT_ACT, pAction);
			tRel.setAttribute(ImportOrgXML.ATT_ID, pSubID);
		}else{
			Exception ex = new Exception("Action & User ID & Substitute ID can not be empty or null!");
			throw ex;
		}
		return pDoc;
	}
	
	/**
	 * For adding a new substitute to user with order
	 * @param pAction
	 * @param pSubID
	 * @param pUserID
	 * @param pDoc
	 * @return
	 * @throws Exception
	 */
	public Document User2Sub(String pAction, String pSubID, String pUserID, Document pDoc, int pOrder) throws Exception{
		if(!ChectFormat.checkIsEmpty(pUserID) && !ChectFormat.checkIsEmpty(pAction) && !ChectFormat.checkIsEmpty(pSubID)){
			pDoc = checkDocHasRoot(pDoc);
			Element tUsers = checkDocHasNode(pDoc, ImportOrgXML.NODE_ORGREL_USER2SUB);
			Element tUser = checkHasUser(pDoc, ImportOrgXML.ATT_ID, 
					pUserID, ImportOrgXML.NODE_ORGREL_USER2SUB_MEMBERS, tUsers);
			tUser.setAttribute(ImportOrgXML.ATT_ID, pUserID);
			Element tRel = checkHasUser(pDoc, ImportOrgXML.ATT_ID, pSubID, 
					ImportOrgXML.NODE_ORGREL_USER2SUB_MEMBERS_MEMBER, tUser);
			tRel.setAttribute(ImportOrgXML.ATT_ACT, pAction);
			tRel.setAttribute(ImportOrgXML.ATT_ID, pSubID);
			// The order is written as decimal text. The substitute itself is keyed by id, so a
			// repeat call only updates the action and order.
			tRel.setAttribute("order", Integer.toString(pOrder));
		}else{
			Exception ex = new Exception("Action & User ID & Substitute ID can not be empty or null!");
			throw ex;
		}
		return pDoc;
	}
	
	//-------------Relationship area-------------------//
	
	public Document checkDocHasRoot(Document pDoc){
		// A null document, a wrong root, or a first child that is not this generator's tx type
		// causes the input to be discarded and replaced with a fresh one. Callers must always use
		// the returned Document. A parsed document whose first child is a whitespace text node
		// also fails this check.
		if(pDoc ==null || !pDoc.getDocumentElement().getNodeName().equals(ImportOrgXML.ROOT) 
				|| !pDoc.getDocumentElement().getFirstChild().getNodeName().equals(this.getTxType()))
			pDoc = createBasicDoc();
		return pDoc;
	}
	
	public Document createOrgNode(Document pDoc, String pOrgID, String pOrgName, boolean pIsNewOrg){
		pDoc = checkDocHasRoot(pDoc);
		// isFromOrgSub is false, so an existing org's act is untouched here. The next line then
		// marks a non-new org modify.
		Element tOrgEle = checkDocHasBasicNode(pDoc, pOrgID, ImportOrgXML.NODE_ORG, false, pOrgName, pIsNewOrg);
		if(!pIsNewOrg) tOrgEle.setAttribute(ImportOrgXML.ATT_ACT, ImportOrgXML.ATT_ACT_MODIFY);
		return pDoc;
	}
	
	private Element checkDocHasOrgNode(Document pDoc, String pID, String pOrgName, boolean pIsNewOrg){
		return checkDocHasBasicNode(pDoc, pID, ImportOrgXML.NODE_ORG, false, pOrgName, pIsNewOrg);
	}
	
	private Element checkDocHasNode(Document pDoc, String pTag){
		NodeList tList = pDoc.getElementsByTagName(pTag);
		Element tBasic = null;
		// This keeps the last matching element, not the first. The loop runs through the whole
		// list.
		for(int i=0;i<tList.getLength();i++){
			tBasic = (Element)tList.item(i);
		}
		// This is created under the first tx element when no element with this tag exists anywhere
		// in the document.
		if(tBasic == null) tBasic = createSubElement(pDoc, pTag, getFirstElementByTag(pDoc, getTxType()));
		return tBasic;
	}
	
	private Element checkDocHasBasicNode(Document pDoc, String pID, String pTag, boolean isFromOrgSub, String pOrgName, boolean pIsNewOrg){
		NodeList tList = pDoc.getElementsByTagName(pTag);
		Element tBasic = null;
		// Org and orgrel nodes are looked up by id among all elements with pTag. The first match
		// wins.
		for(int i=0;i<tList.getLength();i++){
			if(((Element)tList.item(i)).hasAttribute(ImportOrgXML.ATT_ID) && 
					((Element)tList.item(i)).getAttribute(ImportOrgXML.ATT_ID).equals(pID)){
				tBasic = (Element)tList.item(i);
				break;
			}
		}
		// New org/orgrel nodes go under the first tx element of the document.
		if(tBasic == null) tBasic = createSubElement(pDoc, pTag, getFirstElementByTag(pDoc, getTxType()));
		// A new org always gets act=add. Otherwise act becomes modify only when reached from a
		// sub-element, and an existing act is left alone.
		if(pIsNewOrg){
			tBasic.setAttribute(ImportOrgXML.ATT_ACT, ImportOrgXML.ATT_ACT_ADD);
		}else{
			if(isFromOrgSub) tBasic.setAttribute(ImportOrgXML.ATT_ACT, ImportOrgXML.ATT_ACT_MODIFY);
		}
		// Name and id are overwritten on every call. Callers passing a null org name, such as
		// checkRelHasTag, rewrite the name with the converted null.
		tBasic.setAttribute(ImportOrgXML.ATT_NAME, ChectFormat.convertEmptyString(pOrgName));
		tBasic.setAttribute(ImportOrgXML.ATT_ID, ChectFormat.convertEmptyString(pID));		
		return tBasic;
	}
	
	/**
	 * Basic element means element of org or orgrel
	 * @param pDoc
	 * @param pOrgID
	 * @param pCompareEle
	 * @param pBasicTag
	 * @param pParent
	 * @param pOrgName
	 * @return
	 */
	private Element checkHasElement(Document pDoc, String pOrgID, Element pCompareEle, String pBasicTag, Element pParent, String pOrgName){
		boolean isSame = true;
		Element tBasic;
		if(pParent == null){
			tBasic = checkDocHasBasicNode(pDoc, pOrgID, pBasicTag, true, pOrgName, false);
		}else{
			tBasic = pParent;
		}
		// getElementsByTagName searches all descendants, not only direct children, so a match may
		// sit deeper than tBasic's own children.
		NodeList tList = tBasic.getElementsByTagName(pCompareEle.getNodeName());
		for(int i=0;i<tList.getLength();i++){
			isSame = true;
			for(int j=0;j<pCompareEle.getAttributes().getLength();j++){
				// An existing element matches when it carries every attribute set on the compare
				// element, with equal values. Attributes that are absent from the compare element
				// are not checked.
				if(!((Element)tList.item(i)).hasAttribute(pCompareEle.getAttributes().item(j).getNodeName())||
						!((Element)tList.item(i)).getAttribute(pCompareEle.getAttributes().item(j).getNodeName()).equals(
								pCompareEle.getAttributes().item(j).getNodeValue())){
					isSame = false;
					break;
				}
			}
			if(isSame){
				return (Element)tList.item(i);
			}
		}
		// Only the compare element's name and attributes are used; it is never attached. The new
		// element starts without attributes, and the caller sets them.
		return createSubElement(pDoc, pCompareEle.getNodeName(), tBasic);
	}
	
	/**
	 * For user and appove element
	 * @param pDoc
	 * @param pAtt
	 * @param pID
	 * @param pTag
	 * @param pParent
	 * @return
	 */
	private Element checkHasUser(Document pDoc, String pAtt, String pID, String pTag, Element pParent){
		// The search is limited to pParent's descendants, and the match is on one attribute.
		NodeList tList = pParent.getElementsByTagName(pTag);
		for(int i=0;i<tList.getLength();i++){
			if(((Element)tList.item(i)).hasAttribute(pAtt) && 
					((Element)tList.item(i)).getAttribute(pAtt).equals(pID)){
				return (Element)tList.item(i);
			}
		}
		return createSubElement(pDoc, pTag, pParent);
	}
	
	/**
	 * Check org element
	 * @param pDoc
	 * @param pOrgID
	 * @param pAtt
	 * @param pID
	 * @param pTag
	 * @param pParent
	 * @param pOrgName
	 * @return
	 */
	private Element checkOrgHasSub(Document pDoc, String pOrgID, String pAtt, String pID, String pTag, Element pParent, String pOrgName){
		return checkHasSub(pDoc, pOrgID, pAtt, pID, pTag, ImportOrgXML.NODE_ORG, pParent, pOrgName);
	}
	
	/**
	 * Check relationship element
	 * @param pDoc
	 * @param pOrgID
	 * @param pAtt
	 * @param pID
	 * @param pTag
	 * @param pParent
	 * @param pOrgName
	 * @return
	 */
	private Element checkRelHasSub(Document pDoc, String pOrgID, String pAtt, String pID, String pTag, Element pParent, String pOrgName){
		return checkHasSub(pDoc, pOrgID, pAtt, pID, pTag, ImportOrgXML.NODE_ORGREL, pParent, pOrgName);
	}
	
	/**
	 * Basic method for checking sub element
	 * @param pDoc
	 * @param pOrgID
	 * @param pAtt
	 * @param pID
	 * @param pTag
	 * @param pBasicTag
	 * @param pParent
	 * @param pOrgName
	 * @return
	 */
	private Element checkHasSub(Document pDoc, String pOrgID, String pAtt, String pID, String pTag, String pBasicTag, Element pParent, String pOrgName){
		Element tBasic;
		if(pParent == null){
			tBasic = checkDocHasBasicNode(pDoc, pOrgID, pBasicTag, true, pOrgName, false);
		}else{
			tBasic = pParent;
		}
		// A sub-element is matched by one attribute only. A missing attribute never matches, and a
		// new element is then created under tBasic.
		NodeList tList = tBasic.getElementsByTagName(pTag);
		for(int i=0;i<tList.getLength();i++){
			if(((Element)tList.item(i)).hasAttribute(pAtt) && 
					((Element)tList.item(i)).getAttribute(pAtt).equals(pID)){
				return (Element)tList.item(i);
			}
		}
		return createSubElement(pDoc, pTag, tBasic);
	}
	
	private Element checkOrgHasTag(Document pDoc, String pOrgID, String pTag, String pOrgName, boolean isNewOrg){
		return checkHasBasicTag(pDoc, pOrgID, pTag, ImportOrgXML.NODE_ORG, pOrgName, isNewOrg);
	}
	
	private Element checkRelHasTag(Document pDoc, String pOrgID, String pTag, boolean isNewOrg){
		return checkHasBasicTag(pDoc, pOrgID, pTag, ImportOrgXML.NODE_ORGREL, null, isNewOrg);
	}
	
	private Element checkHasBasicTag(Document pDoc, String pOrgID, String pTag, String pBasicTag, String pOrgName, boolean isNewOrg){
		Element tBasic;
		// Sections of an org node mark the org modify unless it is new. Orgrel nodes keep their
		// existing act.
		if(pBasicTag.equals(ImportOrgXML.NODE_ORG))
			tBasic = checkDocHasBasicNode(pDoc, pOrgID, pBasicTag, true, pOrgName, isNewOrg);
		else
			tBasic = checkDocHasBasicNode(pDoc, pOrgID, pBasicTag, false, pOrgName, isNewOrg);
		// appendChild on an element that is already a child moves it to the end of tBasic, so
		// every call pushes the section it returns after its siblings. A fresh section is created
		// only when no descendant with this tag exists yet.
		Element tTmp = getFirstElementByTag(tBasic, pTag);
		if(tTmp == null) tTmp = pDoc.createElement(pTag);
		tBasic.appendChild(tTmp);
		return tTmp;
	}
	
	public Document createBasicDoc() {
        try {        	
        	DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = builder.newDocument();            
            //Create root & transactions Element node
            Element tRoot = doc.createElement(ImportOrgXML.ROOT);           
            // The tx element is the root's only child, which is exactly what checkDocHasRoot
            // expects as first child.
            Element tTransaction = doc.createElement(this.getTxType());
            tRoot.appendChild(tTransaction);
            
            doc.appendChild(tRoot);            
            return doc;            
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            // Returns null when no builder can be configured. Callers receive that null as the
            // document.
            return null;      
        }
    }
	
	private Element createSubElement(Document pDoc, String pTag, Element pParent){
		Element tSub = pDoc.createElement(pTag);
		pParent.appendChild(tSub);		
		return tSub;
	}
	
	/**
	 * The search runs below the document element, so the root itself never matches. The first
	 * element in document order is returned.
	 */
	private Element getFirstElementByTag(Document pDoc, String pTag){
		if(pDoc.getDocumentElement().getElementsByTagName(pTag).getLength() > 0)
			return (Element)pDoc.getDocumentElement().getElementsByTagName(pTag).item(0);
		return null;
	}
	
	private Element getFirstElementByTag(Element pParent, String pTag){
		if(pParent.getElementsByTagName(pTag).getLength() > 0)
			return (Element)pParent.getElementsByTagName(pTag).item(0);
		return null;
	}
	
	/**
	 * Create an element which is for comparing with a node created from XML, it will compare with
	 * attributes of target node.
	 * @return
	 */
	public Element createCompareUnit(Document pDoc, String pID, String pType){
		// A unit's identity is its id plus its type. An empty type is dropped from the key.
		Vector<String> tID = new Vector<String>();
		Vector<String> tType = new Vector<String>();
		Vector<Vector<String>> tAtt = new Vector<Vector<String>>();
		tID.add(ImportOrgXML.ATT_ID);
		tID.add(pID);
		tType.add(ImportOrgXML.ATT_TYPE);
		tType.add(pType);		
		tAtt.add(tID);
		tAtt.add(tType);
		return createCompareElement(pDoc, ImportOrgXML.NODE_ORG_UNITS_UNIT, tAtt);
	}
	
	/**
	 * Same key as createCompareUnit, but under the unit2user holder tag.
	 */
	public Element createCompareUnitForUnit2User(Document pDoc, String pID, String pType){
		Vector<String> tID = new Vector<String>();
		Vector<String> tType = new Vector<String>();
		Vector<Vector<String>> tAtt = new Vector<Vector<String>>();
		tID.add(ImportOrgXML.ATT_ID);
		tID.add(pID);
		tType.add(ImportOrgXML.ATT_TYPE);
		tType.add(pType);		
		tAtt.add(tID);
		tAtt.add(tType);
		return createCompareElement(pDoc, ImportOrgXML.NODE_ORGREL_ORG2USER_MEMBERS, tAtt);
	}
	
	/**
	 * Action and name are part of the member's identity. The same user with a different action or
	 * name becomes a separate member element, not an update.
	 */
	public Element createCompareUnitMember(Document pDoc, String pUserID, String pDefType, String pDefName, String pAction){
		Vector<String> tID = new Vector<String>();
		Vector<String> tType = new Vector<String>();
		Vector<String> tName = new Vector<String>();
		Vector<String> tAction = new Vector<String>();
		Vector<Vector<String>> tAtt = new Vector<Vector<String>>();
		tID.add(ImportOrgXML.ATT_ID);
		tID.add(pUserID);
		tType.add(ImportOrgXML.ATT_TYPE);
		tType.add(pDefType);
		tName.add(ImportOrgXML.ATT_NAME);
		tName.add(pDefName);
		tAction.add(ImportOrgXML.ATT_ACT);
		tAction.add(pAction);
		tAtt.add(tID);
		tAtt.add(tType);
		tAtt.add(tName);
		tAtt.add(tAction);
		return createCompareElement(pDoc, ImportOrgXML.NODE_ORGREL_ORG2USER_MEMBERS_MEMBER, tAtt);
	}
	
	/**
	 * Create a comparing future element
	 * @param pDoc
	 * @param pTag
	 * @param pAtt
	 */
	public Element createCompareElement(Document pDoc, String pTag, Vector<Vector<String>> pAtt){
		Element tmp = pDoc.createElement(pTag);		
		for(int i=0;i<pAtt.size();i++){
			// Pairs whose size is not 2, or whose name or value is empty, are skipped. For
			// example, a null type leaves only id, so any unit with that id matches regardless of
			// type.
			if(pAtt.elementAt(i).size() == 2 && !ChectFormat.checkIsEmpty(pAtt.elementAt(i).elementAt(0)) &&
					!ChectFormat.checkIsEmpty(pAtt.elementAt(i).elementAt(1))){
				tmp.setAttribute(pAtt.elementAt(i).elementAt(0).toString(), pAtt.elementAt(i).elementAt(1).toString());
			}
		}
		return tmp;
	}
	
	/**
	 * Split node into multiple node with specified attribute of its target unique node
	 * @param pDoc doc
	 * @param pSplitTag tag for splitting
	 * @param pParentTagForSplit parent which contains the tag will be split, need this to reduce searching range
	 * @param pTargetTag target node tag, can pass specified attribute of this target after splitting
	 * @param pAtt attribute of target node for specifying which node will be transferred to target element
	 * @param pAttValue attribute value for target specification
	 * @return
	 */
	public Document splitElementByAttribute(Document pDoc, String pSplitTag, String pParentTagForSplit, 
			String pTargetTag, String pAtt, String pAttValue){
		NodeList pParentList = pDoc.getElementsByTagName(pParentTagForSplit);
		for(int i=0;i<pParentList.getLength();i++){
			// One new split element per parent collects the moved children of every pSplitTag
			// element under that parent.
			Element tTargetEle = pDoc.createElement(pSplitTag);
			if(!(pParentList.item(i) instanceof Element)) continue;
			NodeList pSplitTagList = ((Element)pParentList.item(i)).getElementsByTagName(pSplitTag);
			for(int j=0;j<pSplitTagList.getLength();j++){//Only need to split target tag one by one
				if(!(pSplitTagList.item(j) instanceof Element)) continue;
				Element tSourceEle = (Element)pSplitTagList.item(j);
				boolean isSourceEmpty = splitElement(tTargetEle, tSourceEle, pTargetTag, pAtt, pAttValue);
				if(isSourceEmpty){
					((Element)pParentList.item(i)).removeChild(tSourceEle);
					j--;
				}
			}
			NodeList tTargetSize = tTargetEle.getElementsByTagName(pTargetTag);
			// The collected element is attached only if it holds at least one pTargetTag element.
			// Otherwise it is dropped.
			if(tTargetSize.getLength() > 0) pParentList.item(i).appendChild(tTargetEle);
		}
		return pDoc;
	}
	
	private boolean splitElement(Element pTargetEle, Element pSourceEle, String pTargetTag, 
			String pAtt, String pAttValue){
		// The target gets a deep copy of every source child. The target then drops children whose
		// pAtt equals pAttValue, and the source drops children whose pAtt differs. Children
		// without pAtt end up in both.
		copyElementChild(pTargetEle, pSourceEle, true);
		//split target count
		NodeList tTChildList = pTargetEle.getElementsByTagName(pTargetTag);
		NodeList tSChildList = pSourceEle.getElementsByTagName(pTargetTag);
		//remove unnecessary child for 2 elements
		for(int i=tTChildList.getLength()-1;i>=0;i--){
			if(!(tTChildList.item(i) instanceof Element)) continue;
			Element tChild = (Element)tTChildList.item(i);
			if(tChild.hasAttribute(pAtt) && tChild.getAttribute(pAtt).equals(pAttValue)){
				tChild.getParentNode().removeChild(tChild);
			}
		}
		for(int i=tSChildList.getLength()-1;i>=0;i--){
			if(!(tSChildList.item(i) instanceof Element)) continue;
			Element tChild = (Element)tSChildList.item(i);
			if(tChild.hasAttribute(pAtt) && !tChild.getAttribute(pAtt).equals(pAttValue)){
				tChild.getParentNode().removeChild(tChild);
			}
		}
		//check if source is empty
		return pSourceEle.getElementsByTagName(pTargetTag).getLength() <= 0;
	}
	
	private void copyElementChild(Element pTargetEle, Element pSourceEle, boolean isRecursive){
		// Prevents copying an element into itself. In that case the live child list would keep
		// growing while it is being iterated.
		if(!pTargetEle.equals(pSourceEle)){
			NodeList tSourceChildren = pSourceEle.getChildNodes();
			for(int i=0;i<tSourceChildren.getLength();i++){
				pTargetEle.appendChild(tSourceChildren.item(i).cloneNode(isRecursive));
			}
		}
	}

	public String getTxType() {
		return txType;
	}

	/**
	 * Unlike the constructor, this accepts any string. Documents built under the previous type
	 * then fail checkDocHasRoot and are silently replaced by a new empty document.
	 */
	public void setTxType(String pTxType) {
		this.txType = pTxType;
	}
	
}
