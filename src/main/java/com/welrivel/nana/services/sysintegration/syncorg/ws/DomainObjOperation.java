/*
 * Turns organization-sync records into XML by handing each record in turn to the XML generator
 * held by the SyncOrgCfg singleton. The records include orgs, definitions, levels, units, groups,
 * users, employees, substitutes and their links. Each method threads one DOM Document through the
 * generator and replaces its reference with whatever each call returns, so callers must keep using
 * the returned document. After a record, the root may be serialized so that data that can't be
 * written as XML is reported to ErrorDataLogUtil together with the table to check; some methods do
 * this only at debug level. The user and substitute methods split their input with
 * splitIntoSubList and build one tagged document per batch. Exceptions are logged and swallowed,
 * so a caller gets back what was built up to the failure.
 */
package com.welrivel.nana.services.sysintegration.syncorg.ws;

import com.welrivel.nana.services.sysintegration.syncorg.cfg.SyncOrgCfg;
import com.welrivel.nana.services.sysintegration.syncorg.domain.Dept;
import com.welrivel.nana.services.sysintegration.syncorg.domain.DeptLvDef;
import com.welrivel.nana.services.sysintegration.syncorg.domain.DeptRelation;
import com.welrivel.nana.services.sysintegration.syncorg.domain.Emp;
import com.welrivel.nana.services.sysintegration.syncorg.domain.Func;
import com.welrivel.nana.services.sysintegration.syncorg.domain.FuncDef;
import com.welrivel.nana.services.sysintegration.syncorg.domain.FuncLvDef;
import com.welrivel.nana.services.sysintegration.syncorg.domain.Group;
import com.welrivel.nana.services.sysintegration.syncorg.domain.GroupUser;
import com.welrivel.nana.services.sysintegration.syncorg.domain.Role;
import com.welrivel.nana.services.sysintegration.syncorg.domain.RoleDef;
import com.welrivel.nana.services.sysintegration.syncorg.domain.Substitue;
import com.welrivel.nana.services.sysintegration.syncorg.domain.Title;
import com.welrivel.nana.services.sysintegration.syncorg.domain.TitleDef;
import com.welrivel.nana.services.sysintegration.syncorg.domain.User;
import com.welrivel.nana.services.sysintegration.syncorg.util.ErrorDataLogUtil;
import com.welrivel.nana.services.sysintegration.syncorg.util.FormatHelper;
import com.welrivel.nana.util.XmlHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Manage all operation for data processing
 * 
 */
public class DomainObjOperation {
	/**
	 * Log entries from this class go to the logger category of SyncOrgCfg, not to one named after
	 * DomainObjOperation.
	 */
	private static NaNaLog log = NaNaLogFactory.getLog(SyncOrgCfg.class);

	/**
	 * Shared formatter that renders a user's leave date as year/month/day before it reaches the
	 * user XML; userOperation is its only use here.
	 */
	public final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd");

	/**
	 * Builds the organization node through the generator's OrgOperation, passing pAction through.
	 * If anything throws, the error is logged and the caller's pDoc is returned as passed in, so a
	 * failure leaves the input document as the result.
	 */
	public static Document orgOperation(String pAction, String pOrgId, String pOrgName, Document pDoc, boolean pIsNewOrg) {
		try {
			Document tDoc = SyncOrgCfg.getInstance().getXmlGenerator().OrgOperation(pAction, pOrgId, pOrgName, pDoc, pIsNewOrg);

			// Serializing the root only tests whether it can be written as XML; the string is
			// discarded, and a failure is reported with the org id and name instead of being
			// thrown, so building carries on.
			if (log.isDebugEnabled()) {
				try {
					XmlHelper.getInstance().getXmlString(tDoc.getDocumentElement());
				} catch (Exception e) {
					ErrorDataLogUtil.getInstance()
							.error("Organization:'"
									+ pOrgId
									+ "'/'"
									+ pOrgName
									+ "' contains illegal XML characters in it's data, it might be invisible character, please check it in SYN_Org");
				}
			}
			return tDoc;
		} catch (Exception e) {
			// The error is logged and printed, and control falls through to return the untouched
			// pDoc.
			log.error(e);
			e.printStackTrace();
		}
		return pDoc;
	}

	/**
	 * Works like the overload above but calls createOrgNode with no action; it also falls back to
	 * the unchanged pDoc when the generator throws.
	 */
	public static Document orgOperation(String pOrgId, String pOrgName, Document pDoc, boolean pIsNewOrg) {
		try {
			Document tDoc = SyncOrgCfg.getInstance().getXmlGenerator().createOrgNode(pDoc, pOrgId, pOrgName, pIsNewOrg);

			if (log.isDebugEnabled()) {
				try {
					XmlHelper.getInstance().getXmlString(tDoc.getDocumentElement());
				} catch (Exception e) {
					ErrorDataLogUtil.getInstance()
							.error("Organization:'"
									+ pOrgId
									+ "'/'"
									+ pOrgName
									+ "' contains illegal XML characters in it's data, it might be invisible character, please check it in SYN_Org");
				}
			}

			return tDoc;
		} catch (Exception e) {
			log.error(e);
			e.printStackTrace();
		}
		return pDoc;
	}

	/**
	 * Builds one document per batch of substitutes. For example, 5 substitutes with
	 * pBatchDataCount 2 give batches of 2, 2 and 1, so three documents whose type attributes end
	 * in the formatted counts 1, 2 and 3.
	 */
	public static List<Document> subsOperation(String pAction, Document pDoc, List<Substitue> pSubsList, int pBatchDataCount, boolean isSplit) {
		// sort the substitutes
		Collections.sort(pSubsList);
		if (log.isDebugEnabled()) {
			log.debug("building sub, batch data count:" + pBatchDataCount + " isSplit:" + isSplit);
		}
		// Splitting happens after the in-place sort, so each batch is a consecutive run of the
		// sorted order; the caller's list itself also stays reordered.
		List<List<Substitue>> tSplitedLists = splitIntoSubList(pSubsList, pBatchDataCount);
		List<Document> tDocAry = new ArrayList<Document>(tSplitedLists.size());

		Document tDoc = pDoc;
		try {
			int tCount = 1;
			// The formatter is sized from the number of batches, so every batch number in this
			// call is rendered through the same format.
			DecimalFormat tFormat = FormatHelper.getInstance().getDigiNum(tSplitedLists.size());
			for (List<Substitue> tSubList : tSplitedLists) {
				for (Substitue tSub : tSubList) {
					if (log.isDebugEnabled()) {
						log.debug("building sub:" + tSub.getOriginalSubId() + "'/'" + tSub.getOriginalUserId());
					}
					// The first batch builds on pDoc; every later batch starts from the null set
					// below, so only the first document carries whatever pDoc already held.
					tDoc = SyncOrgCfg.getInstance().getXmlGenerator()
							.User2Sub(pAction, tSub.getOriginalSubId(), tSub.getOriginalUserId(), tDoc, tSub.getSubstitutiveOrder());
					if (log.isDebugEnabled()) {
						try {
							XmlHelper.getInstance().getXmlString(tDoc.getDocumentElement());
						} catch (Exception e) {
							ErrorDataLogUtil.getInstance().error(
									"Substitute/User:'" + tSub.getOriginalSubId() + "'/'" + tSub.getOriginalUserId()
											+ "' contains illegal XML characters in his/her data, it might be invisible character, please check it in SYN_SubstituteDefinition");
						}
					}
				}
				// A lone batch in a call not marked as split gets a type without the action, such
				// as "sub_Tx_" plus the formatted 1. Otherwise the action is inserted: pAction
				// "add" and batch 2 give "sub_Tx_add_" plus the formatted 2.
				if (tSplitedLists.size() == 1 && !isSplit) {
					tDoc.getDocumentElement().setAttribute("type", "sub_Tx_" + tFormat.format(tCount));
				} else {
					tDoc.getDocumentElement().setAttribute("type", "sub_Tx_" + pAction + "_" + tFormat.format(tCount));
				}
				tDocAry.add(tDoc);
				// Dropping the reference makes the next batch start from null instead of appending
				// to the document just stored in the list.
				tDoc = null;
				tCount++;
			}
		} catch (Exception e) {
			// An exception stops all batching, and the returned list holds only the documents
			// finished before it. With an empty input and a null pDoc, the setAttribute call on
			// null ends up here and the result is empty.
			log.error(e);
			e.printStackTrace();
		}

		return tDocAry;
	}

	/**
	 * Adds one FunctionDefinitions entry per FuncDef, passing its name in three of the generator's
	 * argument positions. Each returned document feeds the next call, and an exception stops the
	 * loop and returns the document built so far.
	 */
	public static Document funcDefOperation(String pAction, Document pDoc, List<FuncDef> pFuncDefList, boolean isNewOrg, String pOrgId,
			String pOrgName) {
		String tDefType = "FunctionDefinitions";

		try {
			for (FuncDef tFuncDef : pFuncDefList) {
				// The generator gets the caller's pOrgId and pOrgName, while the error report
				// below names the record's own org id.
				pDoc = SyncOrgCfg.getInstance().getXmlGenerator()
						.XDefOperation(pAction, tFuncDef.getName(), tFuncDef.getName(), pOrgId, tFuncDef.getName(), pDoc, tDefType, pOrgName, isNewOrg);
				if (log.isDebugEnabled()) {
					try {
						XmlHelper.getInstance().getXmlString(pDoc.getDocumentElement());
					} catch (Exception e) {
						ErrorDataLogUtil.getInstance().error(
								"Function Definition:'" + tFuncDef.getName() + "' in Org '" + tFuncDef.getOrgId()
										+ "' contains illegal XML characters in it's data, it might be invisible character, please check it in SYN_FunctionDefinition");
					}
				}
			}
		} catch (Exception e) {
			log.error(e);
			e.printStackTrace();
		}

		return pDoc;
	}

	/**
	 * Uses the same per-record threading as funcDefOperation, under the TitleDefinitions type.
	 */
	public static Document titleDefOperation(String pAction, Document pDoc, List<TitleDef> pTitleDefList, boolean isNewOrg, String pOrgId,
			String pOrgName) {
		String tDefType = "TitleDefinitions";
		try {
			Iterator<TitleDef> tIterator = pTitleDefList.iterator();
			while (tIterator.hasNext()) {
				TitleDef tTitleDef = tIterator.next();

				pDoc = SyncOrgCfg.getInstance().getXmlGenerator()
						.XDefOperation(pAction, tTitleDef.getName(), tTitleDef.getName(), pOrgId, tTitleDef.getName(), pDoc, tDefType, pOrgName, isNewOrg);
				if (log.isDebugEnabled()) {
					try {
						XmlHelper.getInstance().getXmlString(pDoc.getDocumentElement());
					} catch (Exception e) {
						ErrorDataLogUtil.getInstance().error(
								"Title Definition:'" + tTitleDef.getName() + "' in Org '" + tTitleDef.getOrgId()
										+ "' contains illegal XML characters in it's data, it might be invisible character, please check it in SYN_TitleDefinition");
					}
				}
			}
		} catch (Exception e) {
			log.error(e);
			e.printStackTrace();
		}

		return pDoc;
	}

	/**
	 * Uses the same per-record threading as funcDefOperation, under the RoleDefinitions type.
	 */
	public static Document roleDefOperation(String pAction, Document pDoc, List<RoleDef> pRoleDefList, boolean isNewOrg, String pOrgId,
			String pOrgName) {
		String tDefType = "RoleDefinitions";
		try {
			Iterator<RoleDef> tIterator = pRoleDefList.iterator();
			while (tIterator.hasNext()) {
				RoleDef tRoleDef = tIterator.next();

				pDoc = SyncOrgCfg.getInstance().getXmlGenerator()
						.XDefOperation(pAction, tRoleDef.getName(), tRoleDef.getName(), pOrgId, tRoleDef.getName(), pDoc, tDefType, pOrgName, isNewOrg);
				if (log.isDebugEnabled()) {
					try {
						XmlHelper.getInstance().getXmlString(pDoc.getDocumentElement());
					} catch (Exception e) {
						ErrorDataLogUtil.getInstance().error(
								"Role Definition:'" + tRoleDef.getName() + "' in Org '" + tRoleDef.getOrgId()
										+ "' contains illegal XML characters in it's data, it might be invisible character, please check it in SYN_RoleDefinition");
					}
				}
			}
		} catch (Exception e) {
			log.error(e);
			e.printStackTrace();
		}

		return pDoc;
	}

	/**
	 * Level definitions go through ApprovelLvlOperation, which also receives each record's level
	 * value. The FunctionLevels type string is all that separates them from the unit levels built
	 * by deptLvDefOperation.
	 */
	public static Document funcLvDefOperation(String pAction, Document pDoc, List<FuncLvDef> pFunLvDefList, boolean isNewOrg, String pOrgId,
			String pOrgName) {
		String tDefType = "FunctionLevels";
		try {
			Iterator<FuncLvDef> tIterator = pFunLvDefList.iterator();
			while (tIterator.hasNext()) {
				FuncLvDef tFuncLvDef = tIterator.next();

				pDoc = SyncOrgCfg.getInstance().getXmlGenerator()
						.ApprovelLvlOperation(pAction, tDefType, tFuncLvDef.getName(), tFuncLvDef.getLvValue(), tFuncLvDef.getName(), pOrgId, pDoc,
								pOrgName, isNewOrg);

				if (log.isDebugEnabled()) {
					try {
						XmlHelper.getInstance().getXmlString(pDoc.getDocumentElement());
					} catch (Exception e) {
						ErrorDataLogUtil.getInstance().error(
								"Function Level:'" + tFuncLvDef.getName() + "' in Org '" + tFuncLvDef.getOrgId()
										+ "' contains illegal XML characters in it's data, it might be invisible character, please check it in SYN_FunctionLevel");
					}
				}
			}
		} catch (Exception e) {
			log.error(e);
			e.printStackTrace();
		}

		return pDoc;
	}

	/**
	 * Unit levels use the same generator call as function levels and are told apart only by the
	 * OrganizationUnitLevels type.
	 */
	public static Document deptLvDefOperation(String pAction, Document pDoc, List<DeptLvDef> pDeptLvDefList, boolean isNewOrg, String pOrgId,
			String pOrgName) {
		String tDefType = "OrganizationUnitLevels";
		try {
			Iterator<DeptLvDef> tIterator = pDeptLvDefList.iterator();
			while (tIterator.hasNext()) {
				DeptLvDef tDeptLvDef = tIterator.next();
				pDoc = SyncOrgCfg.getInstance().getXmlGenerator()
						.ApprovelLvlOperation(pAction, tDefType, tDeptLvDef.getName(), tDeptLvDef.getLvValue(), tDeptLvDef.getName(), pOrgId, pDoc,
								pOrgName, isNewOrg);
				if (log.isDebugEnabled()) {
					try {
						XmlHelper.getInstance().getXmlString(pDoc.getDocumentElement());
					} catch (Exception e) {
						ErrorDataLogUtil.getInstance().error(
								"OrganizationUnit Level:'" + tDeptLvDef.getName() + "' in Org '" + tDeptLvDef.getOrgId()
										+ "' contains illegal XML characters in it's data, it might be invisible character, please check it in SYN_UnitLevel");
					}
				}
			}
		} catch (Exception e) {
			log.error(e);
			e.printStackTrace();
		}

		return pDoc;
	}

	/**
	 * When pWithManager is false, the manager id is passed as null for every unit in this call, so
	 * the generator receives no manager for any of them.
	 */
	public static Document deptOperation(String pAction, Document pDoc, List<Dept> pDeptList, boolean pWithManager, boolean isNewOrg, String pOrgId,
			String pOrgName) {
		try {
			Iterator<Dept> tIterator = pDeptList.iterator();
			while (tIterator.hasNext()) {
				Dept tDept = tIterator.next();

				String tManagerId = "";
				if (pWithManager) {
					tManagerId = tDept.getManagerId();
				} else {
					tManagerId = null;
				}
				// Type, id, name and level name come from the Dept record, while the org id and
				// name come from the caller.
				pDoc = SyncOrgCfg.getInstance().getXmlGenerator()
						.UnitOperation(pAction, tDept.getType(), tDept.getDeptId(), tDept.getDeptName(), tManagerId, tDept.getLevelName(), pOrgId, pDoc, pOrgName, isNewOrg);
				if (log.isDebugEnabled()) {
					try {
						XmlHelper.getInstance().getXmlString(pDoc.getDocumentElement());
					} catch (Exception e) {
						ErrorDataLogUtil.getInstance().error(
								"OrganizationUnit:'" + tDept.getDeptId() + "' in Org '" + tDept.getOrgId()
										+ "' contains illegal XML characters in it's data, it might be invisible character, please check it in SYN_Unit");
					}
				}
			}
		} catch (Exception e) {
			log.error(e);
			e.printStackTrace();
		}
		return pDoc;
	}

	/**
	 * Only units whose validity status differs from Dept.STATUS_NO_CHANGE produce an entry. No
	 * action is passed, only the status value itself, and no XML check is made.
	 */
	public static Document deptStatusOperation(Document pDoc, List<Dept> pDeptList, boolean isNewOrg, String pOrgId, String pOrgName) {
		try {
			Iterator<Dept> tIterator = pDeptList.iterator();
			while (tIterator.hasNext()) {
				Dept tDept = tIterator.next();
				int tStatus = tDept.getIsValid();

				if (Dept.STATUS_NO_CHANGE != tDept.getIsValid()) {
					pDoc = SyncOrgCfg.getInstance().getXmlGenerator()
							.UnitValidStatusOperation(tDept.getType(), tDept.getDeptId(), tStatus, pOrgId, pDoc, pOrgName, isNewOrg);
				}
			}
		} catch (Exception e) {
			log.error(e);
			e.printStackTrace();
		}
		return pDoc;
	}

	/**
	 * Unlike the definition methods, the serialization check here runs at every log level, so each
	 * group costs one extra serialization of the whole document.
	 */
	public static Document grpOperation(String pAction, Document pDoc, List<Group> pGroupList, boolean isNewOrg, String pOrgId, String pOrgName) {
		try {
			Iterator<Group> tIterator = pGroupList.iterator();
			while (tIterator.hasNext()) {
				Group tGroup = tIterator.next();

				pDoc = SyncOrgCfg.getInstance().getXmlGenerator()
						.GrpOperation(pAction, tGroup.getGroupId(), tGroup.getGroupName(), tGroup.getGroupName(), pOrgId, pDoc, pOrgName, isNewOrg);

				try {
					XmlHelper.getInstance().getXmlString(pDoc.getDocumentElement());
				} catch (Exception e) {
					ErrorDataLogUtil.getInstance().error(
							"Group:'" + tGroup.getGroupId() + "' in Org '" + tGroup.getOrgId()
									+ "' contains illegal XML characters in it's data, it might be invisible character, please check it in SYN_Groups");
				}
			}
		} catch (Exception e) {
			log.error(e);
			e.printStackTrace();
		}

		return pDoc;
	}

	/**
	 * Mirrors subsOperation for users but without sorting: the list is split in its given order,
	 * and each batch becomes one document whose type is built the same way with the "user_Tx_"
	 * prefix.
	 */
	public static List<Document> userOperation(String pAction, Document pDoc, List<User> pUserList, int pBatchDataCount, boolean isSplit) {
		List<List<User>> tSplitedLists = splitIntoSubList(pUserList, pBatchDataCount);
		List<Document> tDocAry = new ArrayList<Document>(tSplitedLists.size());

		Document tDoc = pDoc;
		try {
			int tCount = 1;
			DecimalFormat tFormat = FormatHelper.getInstance().getDigiNum(tSplitedLists.size());
			for (List<User> tSubList : tSplitedLists) {
				for (User tUser : tSubList) {
					// A null leave date is passed on as null instead of being formatted.
					String tDate = null;
					if (tUser.getLeaveDate() != null) {
						tDate = DATE_FORMAT.format(tUser.getLeaveDate());
					}

					// The fourth argument is always null here, and the user's enable-substitute
					// flag is passed last.
					tDoc = SyncOrgCfg
							.getInstance()
							.getXmlGenerator()
							.UserOperation(pAction, tUser.getOriginalUserId(), tUser.getUserName(), null, tUser.getEmail(),
									tDoc, tUser.getPhoneNumber(), tUser.getLdapId(),
									tUser.getLangType(), tDate, tUser.isEnableSub());
					if (log.isDebugEnabled()) {
						try {
							XmlHelper.getInstance().getXmlString(tDoc.getDocumentElement());
						} catch (Exception e) {
							ErrorDataLogUtil.getInstance().error(
									"User:" + tUser.getUserId()
											+ " contains illegal XML characters in his/her data, it might be invisible character, please check it in SYN_Users");
						}
					}
				}
				if (tSplitedLists.size() == 1 && !isSplit) {
					tDoc.getDocumentElement().setAttribute("type", "user_Tx_" + tFormat.format(tCount));
				} else {
					tDoc.getDocumentElement().setAttribute("type", "user_Tx_" + pAction + "_" + tFormat.format(tCount));
				}
				tDocAry.add(tDoc);
				tDoc = null;
				tCount++;
			}
		} catch (Exception e) {
			log.error(e);
			e.printStackTrace();
		}

		return tDocAry;
	}

	/**
	 * All employees go into one document. After the loop, the root's type is set to "emp_Tx_" plus
	 * the action, so with an empty list it is set on pDoc itself.
	 */
	public static Document empOperation(String pAction, Document pDoc, List<Emp> pEmpList, boolean isNewOrg, String pOrgId, String pOrgName) {
		try {
			for (Emp tEmp : pEmpList) {
				pDoc = SyncOrgCfg
						.getInstance()
						.getXmlGenerator()
						.UserOperation(pAction, tEmp.getOriginalUserId(), tEmp.getUserName(), null, tEmp.getEmail(), tEmp.getEmpId(), pOrgId, pDoc,

								tEmp.getPhoneNumber(), tEmp.getLdapId(), tEmp.getTrinityDept(), tEmp.getLangType(), pOrgName, isNewOrg);

				// The check runs at every log level and reports the original user id with the
				// record's own org id.
				try {
					XmlHelper.getInstance().getXmlString(pDoc.getDocumentElement());
				} catch (Exception e) {
					ErrorDataLogUtil.getInstance().error(
							"User(Employee):'" + tEmp.getOriginalUserId() + "' in Org '" + tEmp.getOrgId()
									+ "' contains illegal XML characters in it's data, it might be invisible character, please check it in SYN_User/SYN_Employee");
				}
			}
			pDoc.getDocumentElement().setAttribute("type", "emp_Tx_" + pAction);
		} catch (Exception e) {
			log.error(e);
			e.printStackTrace();
		}

		return pDoc;
	}

	/**
	 * Writes each parent-child unit link from the relation's type, unit id and parent id. No
	 * action is passed and no XML check is made.
	 */
	public static Document unit2Unitoperation(Document pDoc, List<DeptRelation> pDeptRelationList, boolean isNewOrg, String pOrgId, String pOrgName) {
		try {
			int tCount = 0;
			for (DeptRelation tDeptRelation : pDeptRelationList) {
				tCount++;
				pDoc = SyncOrgCfg.getInstance().getXmlGenerator()
						.Unit2Unit(tDeptRelation.getType(), tDeptRelation.getDeptId(), tDeptRelation.getParentDeptId(), pOrgId, pDoc, pOrgName, isNewOrg);
			}
		} catch (Exception e) {
			log.error(e);
			e.printStackTrace();
		}

		return pDoc;
	}

	/**
	 * Function assignments go through Unit2User with the kind "Function" and pass the record's
	 * manager id, level name and main flag.
	 */
	public static Document functionOperation(String pAction, Document pDoc, List<Func> pFuncList, boolean isNewOrg, String pOrgId, String pOrgName) {
		try {
			Iterator<Func> tIterator = pFuncList.iterator();
			while (tIterator.hasNext()) {
				Func tFunction = tIterator.next();

				pDoc = SyncOrgCfg
						.getInstance()
						.getXmlGenerator()
						.Unit2User(pAction, tFunction.getOriginalUserId(), "Function", tFunction.getFunctionName(), tFunction.getDeptId(),
								tFunction.getType(), tFunction.getOriginalManagerId(), tFunction.getLevelName(), tFunction.getIsMain(), pOrgId, pDoc,
								pOrgName, isNewOrg);

				try {
					XmlHelper.getInstance().getXmlString(pDoc.getDocumentElement());
				} catch (Exception e) {
					ErrorDataLogUtil.getInstance().error(
							"User's Function:'" + tFunction.getFunctionName() + " of User:'" + tFunction.getOriginalUserId() + "' in OrgUnit '"
									+ tFunction.getDeptId()
									+ "' contains illegal XML characters in it's data, it might be invisible character, please check it in SYN_Functions");
				}
			}
		} catch (Exception e) {
			log.error(e);
			e.printStackTrace();
		}

		return pDoc;
	}

	/**
	 * Title assignments reuse Unit2User with the kind "Title". The two empty strings and true fill
	 * the positions where functionOperation passes manager id, level name and main flag.
	 */
	public static Document titleOperation(String pAction, Document pDoc, List<Title> pTitleList, boolean isNewOrg, String pOrgId, String pOrgName) {
		try {
			Iterator<Title> tIterator = pTitleList.iterator();
			while (tIterator.hasNext()) {
				Title tTitle = tIterator.next();

				pDoc = SyncOrgCfg
						.getInstance()
						.getXmlGenerator()
						.Unit2User(pAction, tTitle.getOriginalUserId(), "Title", tTitle.getTitleName(), tTitle.getDeptId(), tTitle.getType(), "", "",
								true, pOrgId, pDoc, pOrgName, isNewOrg);
				try {
					XmlHelper.getInstance().getXmlString(pDoc.getDocumentElement());
				} catch (Exception e) {
					ErrorDataLogUtil.getInstance().error(
							"User's Title:'" + tTitle.getTitleName() + " of User:'" + tTitle.getOriginalUserId() + "' in OrgUnit '" + tTitle.getDeptId()
									+ "' contains illegal XML characters in it's data, it might be invisible character, please check it in SYN_Title");
				}
			}
		} catch (Exception e) {
			log.error(e);
			e.printStackTrace();
		}

		return pDoc;
	}

	/**
	 * Works like titleOperation but with the kind "Role" and the record's role name.
	 */
	public static Document roleOperation(String pAction, Document pDoc, List<Role> pRoleList, boolean isNewOrg, String pOrgId, String pOrgName) {
		try {
			Iterator<Role> tIterator = pRoleList.iterator();
			while (tIterator.hasNext()) {
				Role tRole = tIterator.next();

				pDoc = SyncOrgCfg
						.getInstance()
						.getXmlGenerator()
						.Unit2User(pAction, tRole.getOriginalUserId(), "Role", tRole.getRoleName(), tRole.getDeptId(), tRole.getType(), "", "", true,
								pOrgId, pDoc, pOrgName, isNewOrg);
				try {
					XmlHelper.getInstance().getXmlString(pDoc.getDocumentElement());
				} catch (Exception e) {
					ErrorDataLogUtil.getInstance().error(
							"User's Role:'" + tRole.getRoleName() + " of User:'" + tRole.getOriginalUserId() + "' in OrgUnit '" + tRole.getDeptId()
									+ "' contains illegal XML characters in it's data, it might be invisible character, please check it in SYN_Role");
				}
			}
		} catch (Exception e) {
			log.error(e);
			e.printStackTrace();
		}

		return pDoc;
	}

	// Group to user
	public static Document Grp2User(String pAction, Document pDoc, List<GroupUser> pGroupUserList, boolean isNewOrg, String pOrgId, String pOrgName) {
		// Each group membership is written by the generator's Grp2User from the original user id
		// and group id; no serialization check is made for these records.
		try {
			Iterator<GroupUser> tIterator = pGroupUserList.iterator();
			while (tIterator.hasNext()) {
				GroupUser tGroupUser = tIterator.next();

				pDoc = SyncOrgCfg.getInstance().getXmlGenerator()
						.Grp2User(pAction, tGroupUser.getOriginalUserId(), tGroupUser.getGroupId(), pOrgId, pDoc, pOrgName, isNewOrg);
			}
		} catch (Exception e) {
			log.error(e);
			e.printStackTrace();
		}

		return pDoc;
	}

	/**
	 * Splits the list into consecutive sublists of pBatchDataCount items, with the last one
	 * holding the rest. It returns at least one list, so an empty input yields one empty batch.
	 * pBatchDataCount must not be negative, because it is used as an initial ArrayList capacity.
	 */
	private static <T> List<List<T>> splitIntoSubList(List<T> tOriginList, int pBatchDataCount) {
		int tBatchSize = getBatchSize(pBatchDataCount, (tOriginList == null ? 0 : tOriginList.size()));
		List<List<T>> tResult = new ArrayList<List<T>>(tBatchSize);

		List<Integer> tOneDocCountList = new ArrayList<Integer>();
		int tBatCount = 1;
		int tTtlCount = 0;

		List<T> tTmpList = new ArrayList<T>(pBatchDataCount);
		for (T tObj : tOriginList) {
			// tBatchSize is above 1 only when pBatchDataCount is positive and the input exceeds
			// one batch, so the modulo never divides by zero and a count of 0 keeps everything in
			// one list. Example: 7 items with count 3 start new batches before the 4th and 7th
			// items, giving sizes 3, 3 and 1.
			if ((tBatchSize > 1) && (tTtlCount > 0) && (0 == (tTtlCount % pBatchDataCount))) {
				// start a new batch
				tBatCount++;

				tOneDocCountList.add(tTmpList.size());

				tResult.add(tTmpList);
				tTmpList = new ArrayList<T>(pBatchDataCount);
			}
			tTmpList.add(tObj);

			tTtlCount++;
		}

		// The open batch is added unconditionally; a new batch only starts when an item arrives,
		// so this last one is empty only when the input was.
		tOneDocCountList.add(tTmpList.size());
		tResult.add(tTmpList);

		// The per-batch sizes are summed only so the debug line can show the split total beside
		// the item count and the number of batches formed.
		long tLong = 0;

		for (Integer tCount : tOneDocCountList) {
			tLong += tCount;
		}
		log.debug("Count Total/Splited Total:" + tTtlCount + "/" + tLong + ", batch count:" + tBatCount);

		return tResult;
	}

	/**
	 * @param pBatchDataSize The count of data in one request
	 * @param pTotalDataSize The count of total data
	 * @return Batch size
	 */
	private static int getBatchSize(int pBatchDataSize, int pTotalDataSize) {
		// Ceiling division with a floor of 1: 7 items in batches of 3 give 7/3 + 1 = 3, 6 items
		// give 6/3 = 2, and a non-positive batch size or total gives 1.
		int tBatchSize = 1;
		if (pBatchDataSize > 0 && pTotalDataSize > 0) {
			if (pTotalDataSize % pBatchDataSize == 0) {
				tBatchSize = pTotalDataSize / pBatchDataSize;
			} else {
				tBatchSize = (pTotalDataSize / pBatchDataSize) + 1;
			}
		}

		return tBatchSize;
	}

}
