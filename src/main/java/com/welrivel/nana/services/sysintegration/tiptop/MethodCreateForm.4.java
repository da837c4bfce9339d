package com.welrivel.nana.services.sysintegration.tiptop;
import com.welrivel.nana.services.sysintegration.tiptop.util.TiptopUtil;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MethodCreateForm extends AbstractTiptopMethod {

	/**
	 * Resolves the value for one variable ID. The two XML IDs build a full XML document, the known
	 * scalar IDs return the matching getter, and any other ID returns pIniValue unchanged. pID
	 * must not be null, since every branch calls pID.equals.
	 */
	private String getStringByID(String pID, String pIniValue) throws Exception {
		String tStrValue = "";
		if (pID.equals("TIPTOP_PROCESS_VARIABLE")) {
			Element tRoot = null;
			Document tDoc = null;
			Element tIniValueRoot = null;
			try {
				tDoc = TiptopUtil.getInstance().convertAsDom(pIniValue);
				tRoot = tDoc.getDocumentElement();
				// wrap a foreign root element into a TIPTOP_PROCESS_VARIABLE root
				if (!tRoot.getNodeName().equals("TIPTOP_PROCESS_VARIABLE")) {
					// A parsed root with another name is nested under a new
					// TIPTOP_PROCESS_VARIABLE root. For example, "<a><x/></a>" becomes
					// <TIPTOP_PROCESS_VARIABLE><a><x/></a>...</TIPTOP_PROCESS_VARIABLE>, with the
					// generated elements following <a>.
					tRoot = tDoc.createElement("TIPTOP_PROCESS_VARIABLE");
					tIniValueRoot = tDoc.getDocumentElement();
					// The old root must be detached before tRoot is appended. A DOM Document holds
					// only one element child, so appending first would throw a DOMException.
					tIniValueRoot = (Element) tDoc.removeChild(tIniValueRoot);
					tRoot.appendChild(tIniValueRoot);
					tDoc.appendChild(tRoot);
				}
			} catch (Exception e) {
				if (getLog().isDebugEnabled()) {
					getLog().debug("IniValue(Id='" + pID + "', value='" + pIniValue + "') is not a valid W3C Document string, we ignore it");
				}
				// Any failure while parsing or wrapping lands here, and all content of pIniValue
				// is dropped. The result then holds only the generated elements under an empty
				// TIPTOP_PROCESS_VARIABLE root.
				tDoc = TiptopUtil.getInstance().createEmptyDoc();
				tRoot = tDoc.createElement("TIPTOP_PROCESS_VARIABLE");
				tDoc.appendChild(tRoot);
			}

			// Clears earlier copies of these six tags at any depth, including inside a wrapped
			// foreign root, so that the appends below leave one of each. Only these six names are
			// cleared. Any other appended tag already present in pIniValue appears a second time.
			tRoot = modifyIfEleExist("SourceFormNum", tRoot);
			tRoot = modifyIfEleExist("SenderIP", tRoot);
			tRoot = modifyIfEleExist("ReceiverIP", tRoot);
			tRoot = modifyIfEleExist("PlantID", tRoot);
			tRoot = modifyIfEleExist("ProgramID", tRoot);
			tRoot = modifyIfEleExist("StatSlip", tRoot);

			Element tSourceFormNum = TiptopUtil.getInstance().createTextNode(getSourceFormNum(), "SourceFormNum", tDoc);

			Element tSenderIP = TiptopUtil.getInstance().createTextNode(getSenderIP(), "SenderIP", tDoc);

			Element tReceiverID = TiptopUtil.getInstance().createTextNode(getReceiverIP(), "ReceiverIP", tDoc);
			Element tPlantID = TiptopUtil.getInstance().createTextNode(getPlantID(), "PlantID", tDoc);
			Element tProgramID = TiptopUtil.getInstance().createTextNode(getProgramID(), "ProgramID", tDoc);
			Element tSourceFormID = TiptopUtil.getInstance().createTextNode(getSourceFormID(), "SourceFormID", tDoc);
			Element tStatSlip = TiptopUtil.getInstance().createTextNode(getStatSlip(), "StatSlip", tDoc);
			// A null TPServerIP, TPServerEnv or Importance value becomes an empty text element, so
			// the tag is always emitted.
			Element tTPServerIP = TiptopUtil.getInstance().createTextNode(getTPServerIP() == null ? "" : getTPServerIP(), "TPServerIP", tDoc);
			Element tTPServerEnv = TiptopUtil.getInstance().createTextNode(getTPServerEnv() == null ? "" : getTPServerEnv(), "TPServerEnv", tDoc);
			// The tag is written as "Importance", not "TPImportance", and readers look it up by
			// that name.
			Element tTPImportance = TiptopUtil.getInstance().createTextNode(getTPImportance() == null ? "" : getTPImportance(), "Importance", tDoc);

			// Children appear in append order, after whatever the initial value left under the
			// root.
			tRoot.appendChild(tSourceFormNum);
			tRoot.appendChild(tSenderIP);
			tRoot.appendChild(tReceiverID);
			tRoot.appendChild(tPlantID);

			tRoot.appendChild(tProgramID);
			tRoot.appendChild(tSourceFormID);
			tRoot.appendChild(tStatSlip);
			tRoot.appendChild(tTPServerIP);
			tRoot.appendChild(tTPServerEnv);
			tRoot.appendChild(tTPImportance);

			Element tDotJLangID = TiptopUtil.getInstance().createTextNode(getDotJLangID(), "DotJLangID", tDoc);
			Element tDotJOrgID = TiptopUtil.getInstance().createTextNode(getDotJOrgID(), "DotJOrgID", tDoc);
			Element tDotJPKName = TiptopUtil.getInstance().createTextNode(getDotJPKName(), "DotJPKName", tDoc);
			Element tDotJPKValue = TiptopUtil.getInstance().createTextNode(getDotJPKValue(), "DotJPKValue", tDoc);
			Element tDotJProgramID = TiptopUtil.getInstance().createTextNode(getDotJProgramID(), "DotJProgramID", tDoc);
			// The tag name is "DotJConfirmServiceID" even though the value comes from
			// getDotJServiceID.
			Element tDotJServiceID = TiptopUtil.getInstance().createTextNode(getDotJServiceID(), "DotJConfirmServiceID", tDoc);
			Element tDotJSystemID = TiptopUtil.getInstance().createTextNode(getDotJSystemID(), "DotJSystemID", tDoc);

			// This value is read from the input element, not from a getter, so it reflects the
			// current request.
			Element tEFLOGONID = TiptopUtil.getInstance().createTextNode(getFirstTextByTag(getInputEle(), "EFLogonID", 1), "EFLogonID", tDoc);

			Element tDotJConfirmField = TiptopUtil.getInstance().createTextNode(getDotJConfirmField(), "DotJConfirmField", tDoc);
			Element tDotJConfirmCode = TiptopUtil.getInstance().createTextNode(getDotJConfirmCode(), "DotJConfirmCode", tDoc);
			Element tDotJWsdlSoapAddress = TiptopUtil.getInstance().createTextNode(getDotJWsdlSoapAddress(), "DotJWsdlSoapAddress", tDoc);
			Element tDotJLogonID = TiptopUtil.getInstance().createTextNode(getDotJLogonID(), "DotJLogonID", tDoc);
			// The domain class value is stored under the tag "class".
			Element tDotJDomainClass = TiptopUtil.getInstance().createTextNode(getDotJDomainClass(), "class", tDoc);

			tRoot.appendChild(tDotJLangID);
			tRoot.appendChild(tDotJOrgID);
			tRoot.appendChild(tDotJPKName);
			tRoot.appendChild(tDotJPKValue);
			tRoot.appendChild(tDotJProgramID);
			tRoot.appendChild(tDotJServiceID);
			tRoot.appendChild(tDotJSystemID);

			tRoot.appendChild(tEFLOGONID);

			tRoot.appendChild(tDotJConfirmField);
			tRoot.appendChild(tDotJConfirmCode);
			tRoot.appendChild(tDotJWsdlSoapAddress);
			tRoot.appendChild(tDotJLogonID);
			tRoot.appendChild(tDotJDomainClass);

			Element tWFInfo = TiptopUtil.getInstance().createTextNode(getWorFlowERPInfo(), "WFInfo", tDoc);
			Element tUserId = TiptopUtil.getInstance().createTextNode(getUserId(), "UserId", tDoc);
			Element tCompanyId = TiptopUtil.getInstance().createTextNode(getCompanyId(), "CompanyId", tDoc);
			Element tProgramId = TiptopUtil.getInstance().createTextNode(getProgramId(), "ProgramId", tDoc);
			Element tWhereClause = TiptopUtil.getInstance().createTextNode(getWhereClause(), "WhereClause", tDoc);
			Element tCondString = TiptopUtil.getInstance().createTextNode(getCondString(), "CondString", tDoc);
			Element tFormId = TiptopUtil.getInstance().createTextNode(getFormId(), "FormId", tDoc);
			Element tAction = TiptopUtil.getInstance().createTextNode(getAction(), "Action", tDoc);
			Element tPrIdOfCertificate = TiptopUtil.getInstance().createTextNode(getPrIdOfCertificate(), "PrIdOfCertificate", tDoc);
			Element tComfirmPara = TiptopUtil.getInstance().createTextNode(getComfirmPara(), "ComfirmPara", tDoc);
			Element tComPRID = TiptopUtil.getInstance().createTextNode(getComPRID(), "ComPRID", tDoc);
			Element tStatus = TiptopUtil.getInstance().createTextNode(getStatus(), "Status", tDoc);
			Element tUrgentMail = TiptopUtil.getInstance().createTextNode(getUrgentMail(), "UrgentMail", tDoc);
			Element tRelationMan = TiptopUtil.getInstance().createTextNode(getRelationMan(), "RelationMan", tDoc);
			Element tByPass = TiptopUtil.getInstance().createTextNode(getByPass(), "ByPass", tDoc);
			Element tKeyValus = TiptopUtil.getInstance().createTextNode(getKeyValus(), "KeyValus", tDoc);

			tRoot.appendChild(tWFInfo);
			tRoot.appendChild(tUserId);
			tRoot.appendChild(tCompanyId);
			tRoot.appendChild(tProgramId);
			tRoot.appendChild(tWhereClause);
			tRoot.appendChild(tCondString);
			tRoot.appendChild(tFormId);
			tRoot.appendChild(tAction);
			tRoot.appendChild(tPrIdOfCertificate);
			tRoot.appendChild(tComfirmPara);
			tRoot.appendChild(tComPRID);
			tRoot.appendChild(tStatus);
			tRoot.appendChild(tUrgentMail);
			tRoot.appendChild(tRelationMan);
			tRoot.appendChild(tByPass);
			tRoot.appendChild(tKeyValus);

			// The whole document is serialized, so the kept initial content is returned together
			// with the generated elements.
			tStrValue = TiptopUtil.getInstance().getXMLStringFromDom(tDoc);
		} else if (pID.equals("SourceFormNum")) {
			tStrValue = getSourceFormNum();
		} else if (pID.equals("SenderIP")) {
			tStrValue = getSenderIP();
		} else if (pID.equals("ReceiverIP")) {
			tStrValue = getReceiverIP();
		} else if (pID.equals("PlantID")) {
			tStrValue = getPlantID();
		} else if (pID.equals("ProgramID")) {
			tStrValue = getProgramID();
		} else if (pID.equals("SourceFormID")) {
			tStrValue = getSourceFormID();
		} else if (pID.equals("WFInfo")) {
			tStrValue = getWorFlowERPInfo();
		} else if (pID.equals("UserId")) {
			tStrValue = getUserId();
		} else if (pID.equals("CompanyId")) {
			tStrValue = getCompanyId();
		} else if (pID.equals("ProgramId")) {
			tStrValue = getProgramId();
		} else if (pID.equals("WhereClause")) {
			tStrValue = getWhereClause();
		} else if (pID.equals("CondString")) {
			tStrValue = getCondString();
		} else if (pID.equals("FormId")) {
			tStrValue = getFormId();
		} else if (pID.equals("Action")) {
			tStrValue = getAction();
		} else if (pID.equals("PrIdOfCertificate")) {
			tStrValue = getPrIdOfCertificate();
		} else if (pID.equals("ComfirmPara")) {
			tStrValue = getComfirmPara();
		} else if (pID.equals("ComPRID")) {
			tStrValue = getComPRID();
		} else if (pID.equals("Status")) {
			tStrValue = getStatus();
		} else if (pID.equals("UrgentMail")) {
			tStrValue = getUrgentMail();
		} else if (pID.equals("RelationMan")) {
			tStrValue = getRelationMan();
		} else if (pID.equals("ByPass")) {
			tStrValue = getByPass();
		} else if (pID.equals("KeyValus")) {
			tStrValue = getKeyValus();
		} else if (pID.equals("WORKFLOW_PROCESS_VARIABLE")) {
			// This branch builds the same document as the TIPTOP_PROCESS_VARIABLE branch,
			// including the TIPTOP_PROCESS_VARIABLE root name.
			Element tRoot = null;
			Document tDoc = null;
			Element tIniValueRoot = null;
			try {
				tDoc = TiptopUtil.getInstance().convertAsDom(pIniValue);
				tRoot = tDoc.getDocumentElement();
				// wrap a foreign root element into a TIPTOP_PROCESS_VARIABLE root
				if (!tRoot.getNodeName().equals("TIPTOP_PROCESS_VARIABLE")) {
					tRoot = tDoc.createElement("TIPTOP_PROCESS_VARIABLE");
					tIniValueRoot = tDoc.getDocumentElement();
					tIniValueRoot = (Element) tDoc.removeChild(tIniValueRoot);
					tRoot.appendChild(tIniValueRoot);
					tDoc.appendChild(tRoot);
				}
			} catch (Exception e) {
				if (getLog().isDebugEnabled()) {
					getLog().debug("IniValue(Id='" + pID + "', value='" + pIniValue + "') is not a valid W3C Document string, we ignore it");
				}
				tDoc = TiptopUtil.getInstance().createEmptyDoc();
				tRoot = tDoc.createElement("TIPTOP_PROCESS_VARIABLE");
				tDoc.appendChild(tRoot);
			}

			// The same six tags are cleared here as in the branch above. For example,
			// <a><SenderIP>1</SenderIP></a> loses its inner SenderIP before the new one is
			// appended.
			tRoot = modifyIfEleExist("SourceFormNum", tRoot);
			tRoot = modifyIfEleExist("SenderIP", tRoot);
			tRoot = modifyIfEleExist("ReceiverIP", tRoot);
			tRoot = modifyIfEleExist("PlantID", tRoot);
			tRoot = modifyIfEleExist("ProgramID", tRoot);
			tRoot = modifyIfEleExist("StatSlip", tRoot);

			Element tSourceFormNum = TiptopUtil.getInstance().createTextNode(getSourceFormNum(), "SourceFormNum", tDoc);

			Element tSenderIP = TiptopUtil.getInstance().createTextNode(getSenderIP(), "SenderIP", tDoc);

			Element tReceiverID = TiptopUtil.getInstance().createTextNode(getReceiverIP(), "ReceiverIP", tDoc);
			Element tPlantID = TiptopUtil.getInstance().createTextNode(getPlantID(), "PlantID", tDoc);
			Element tProgramID = TiptopUtil.getInstance().createTextNode(getProgramID(), "ProgramID", tDoc);
			Element tSourceFormID = TiptopUtil.getInstance().createTextNode(getSourceFormID(), "SourceFormID", tDoc);
			Element tStatSlip = TiptopUtil.getInstance().createTextNode(getStatSlip(), "StatSlip", tDoc);
			Element tTPServerIP = TiptopUtil.getInstance().createTextNode(getTPServerIP() == null ? "" : getTPServerIP(), "TPServerIP", tDoc);
			Element tTPServerEnv = TiptopUtil.getInstance().createTextNode(getTPServerEnv() == null ? "" : getTPServerEnv(), "TPServerEnv", tDoc);
			Element tTPImportance = TiptopUtil.getInstance().createTextNode(getTPImportance() == null ? "" : getTPImportance(), "Importance", tDoc);

			tRoot.appendChild(tSourceFormNum);
			tRoot.appendChild(tSenderIP);
			tRoot.appendChild(tReceiverID);
			tRoot.appendChild(tPlantID);
			tRoot.appendChild(tProgramID);
			tRoot.appendChild(tSourceFormID);
			tRoot.appendChild(tStatSlip);
			tRoot.appendChild(tTPServerIP);
			tRoot.appendChild(tTPServerEnv);
			tRoot.appendChild(tTPImportance);

			Element tDotJLangID = TiptopUtil.getInstance().createTextNode(getDotJLangID(), "DotJLangID", tDoc);
			Element tDotJOrgID = TiptopUtil.getInstance().createTextNode(getDotJOrgID(), "DotJOrgID", tDoc);
			Element tDotJPKName = TiptopUtil.getInstance().createTextNode(getDotJPKName(), "DotJPKName", tDoc);
			Element tDotJPKValue = TiptopUtil.getInstance().createTextNode(getDotJPKValue(), "DotJPKValue", tDoc);
			Element tDotJProgramID = TiptopUtil.getInstance().createTextNode(getDotJProgramID(), "DotJProgramID", tDoc);
			Element tDotJServiceID = TiptopUtil.getInstance().createTextNode(getDotJServiceID(), "DotJConfirmServiceID", tDoc);
			Element tDotJSystemID = TiptopUtil.getInstance().createTextNode(getDotJSystemID(), "DotJSystemID", tDoc);

			// Like the other branch, this reads EFLogonID from the input element.
			Element tEFLOGONID = TiptopUtil.getInstance().createTextNode(getFirstTextByTag(getInputEle(), "EFLogonID", 1), "EFLogonID", tDoc);

			Element tDotJConfirmField = TiptopUtil.getInstance().createTextNode(getDotJConfirmField(), "DotJConfirmField", tDoc);
			Element tDotJConfirmCode = TiptopUtil.getInstance().createTextNode(getDotJConfirmCode(), "DotJConfirmCode", tDoc);
			Element tDotJWsdlSoapAddress = TiptopUtil.getInstance().createTextNode(getDotJWsdlSoapAddress(), "DotJWsdlSoapAddress", tDoc);
			Element tDotJLogonID = TiptopUtil.getInstance().createTextNode(getDotJLogonID(), "DotJLogonID", tDoc);
			Element tDotJDomainClass = TiptopUtil.getInstance().createTextNode(getDotJDomainClass(), "class", tDoc);

			tRoot.appendChild(tDotJLangID);
			tRoot.appendChild(tDotJOrgID);
			tRoot.appendChild(tDotJPKName);
			tRoot.appendChild(tDotJPKValue);
			tRoot.appendChild(tDotJProgramID);
			tRoot.appendChild(tDotJServiceID);
			tRoot.appendChild(tDotJSystemID);

			tRoot.appendChild(tEFLOGONID);

			tRoot.appendChild(tDotJConfirmField);
			tRoot.appendChild(tDotJConfirmCode);
			tRoot.appendChild(tDotJWsdlSoapAddress);
			tRoot.appendChild(tDotJLogonID);
			tRoot.appendChild(tDotJDomainClass);

			Element tWFInfo = TiptopUtil.getInstance().createTextNode(getWorFlowERPInfo(), "WFInfo", tDoc);
			Element tUserId = TiptopUtil.getInstance().createTextNode(getUserId(), "UserId", tDoc);
			Element tCompanyId = TiptopUtil.getInstance().createTextNode(getCompanyId(), "CompanyId", tDoc);
			Element tProgramId = TiptopUtil.getInstance().createTextNode(getProgramId(), "ProgramId", tDoc);
			Element tWhereClause = TiptopUtil.getInstance().createTextNode(getWhereClause(), "WhereClause", tDoc);
			Element tCondString = TiptopUtil.getInstance().createTextNode(getCondString(), "CondString", tDoc);
			Element tFormId = TiptopUtil.getInstance().createTextNode(getFormId(), "FormId", tDoc);
			Element tAction = TiptopUtil.getInstance().createTextNode(getAction(), "Action", tDoc);
			Element tPrIdOfCertificate = TiptopUtil.getInstance().createTextNode(getPrIdOfCertificate(), "PrIdOfCertificate", tDoc);
			Element tComfirmPara = TiptopUtil.getInstance().createTextNode(getComfirmPara(), "ComfirmPara", tDoc);
			Element tComPRID = TiptopUtil.getInstance().createTextNode(getComPRID(), "ComPRID", tDoc);
			Element tStatus = TiptopUtil.getInstance().createTextNode(getStatus(), "Status", tDoc);
			Element tUrgentMail = TiptopUtil.getInstance().createTextNode(getUrgentMail(), "UrgentMail", tDoc);
			Element tRelationMan = TiptopUtil.getInstance().createTextNode(getRelationMan(), "RelationMan", tDoc);
			Element tByPass = TiptopUtil.getInstance().createTextNode(getByPass(), "ByPass", tDoc);
			Element tKeyValus = TiptopUtil.getInstance().createTextNode(getKeyValus(), "KeyValus", tDoc);

			tRoot.appendChild(tWFInfo);
			tRoot.appendChild(tUserId);
			tRoot.appendChild(tCompanyId);
			tRoot.appendChild(tProgramId);
			tRoot.appendChild(tWhereClause);
			tRoot.appendChild(tCondString);
			tRoot.appendChild(tFormId);
			tRoot.appendChild(tAction);
			tRoot.appendChild(tPrIdOfCertificate);
			tRoot.appendChild(tComfirmPara);
			tRoot.appendChild(tComPRID);
			tRoot.appendChild(tStatus);
			tRoot.appendChild(tUrgentMail);
			tRoot.appendChild(tRelationMan);
			tRoot.appendChild(tByPass);
			tRoot.appendChild(tKeyValus);

			tStrValue = TiptopUtil.getInstance().getXMLStringFromDom(tDoc);
		} else if (pID.equals("DotJWsdlSoapAddress")) {
			tStrValue = getDotJWsdlSoapAddress();
		} else if (pID.equals("DotJLogonID")) {
			tStrValue = getDotJLogonID();
		} else if (pID.equals("DotJLangID")) {
			tStrValue = getDotJLangID();
		} else if (pID.equals("DotJOrgID")) {
			tStrValue = getDotJOrgID();
		} else if (pID.equals("DotJPKName")) {
			tStrValue = getDotJPKName();
		} else if (pID.equals("DotJPKValue")) {
			tStrValue = getDotJPKValue();
		} else if (pID.equals("DotJProgramID")) {
			tStrValue = getDotJProgramID();
		} else if (pID.equals("DotJConfirmServiceID")) {
			tStrValue = getDotJConfirmServiceID();
		} else if (pID.equals("DotJSystemID")) {
			tStrValue = getDotJSystemID();
		} else if (pID.equals("EFLogonID")) {
			tStrValue = getFirstTextByTag(getInputEle(), "EFLogonID", 1);
		} else if (pID.equals("SenderIP")) {
			tStrValue = getSenderIP();
		} else if (pID.equals("DotJConfirmField")) {
			tStrValue = getDotJConfirmField();
		} else if (pID.equals("DotJConfirmCode")) {
			tStrValue = getDotJConfirmCode();
		} else if (pID.equals("class")) {
			tStrValue = getDotJDomainClass();
		} else {
			// Unknown IDs pass their initial value through untouched, which includes null.
			tStrValue = pIniValue;
		}
		return tStrValue;
	}

	// Removes every element named pTagName below pRoot and returns pRoot.
	private Element modifyIfEleExist(String pTagName, Element pRoot) {
		NodeList tList = pRoot.getElementsByTagName(pTagName);
		if (tList.getLength() >= 1) {
			// the list is live, so walk it backwards while removing
			for (int i = tList.getLength() - 1; i >= 0; i--) {
				// Only an element that is still attached can remove itself through its parent.
				if (((Element) tList.item(i)).getParentNode() != null) {
					try {
						((Element) tList.item(i)).getParentNode().removeChild(tList.item(i));
					} catch (DOMException e) {
						if (getLog().isDebugEnabled()) {
							getLog().debug(e);
						}
						// Only a read-only tree aborts the caller. Other DOM errors are logged at
						// debug level, and that element is left in place while the loop goes on.
						if (e.code == DOMException.NO_MODIFICATION_ALLOWED_ERR) {
							throw e;
						}

					}
				}
			}
			// Both paths return the same pRoot, so the caller's reassignment never swaps the root
			// element.
			return pRoot;
		} else {
			return pRoot;
		}

	}
}
