/*
 * Keeps Nana form definitions and process packages in line with the Tiptop model held by
 * TiptopManager. The form path updates list items: updateAllForm reads the modified form ids and
 * runs updateSingleForm on each. That method checks out the form, syncs each list element against
 * the model, and checks it in. The package path is updateAllProcessInModel, then UpdateSinglePKG.
 * It checks out each mapped package and moves the valid period of conflicting released versions.
 * It then writes one access string into the form field access of qualifying activities. All remote
 * managers are lazily created and cached on the one shared instance.
 */
package com.welrivel.nana.services.sysintegration.tiptop;

import com.welrivel.nana.data_transfer.ProcessPackageHistoryForListDTO;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.form.ListElementDefinition;
import com.welrivel.nana.domain.form.ListItem;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopMappingEntity;
import com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopModel;
import com.welrivel.nana.domain.workflow_definition.ActivityDefinition;
import com.welrivel.nana.domain.workflow_definition.IProcessPackage;
import com.welrivel.nana.domain.workflow_definition.Implementation;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinition;
import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.domain.workflow_definition.enumTypes.PublicationStatusType;
import com.welrivel.nana.services.engine.ProcessPackageManager;
import com.welrivel.nana.services.engine.ProcessPackageManagerHome;
import com.welrivel.nana.services.exception.CannotCheckoutException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.form.FormDefinitionManager;
import com.welrivel.nana.services.form.FormDefinitionManagerHome;
import com.welrivel.nana.services.listreader.ListReaderFacade;
import com.welrivel.nana.services.listreader.ListReaderFacadeHome;
import com.welrivel.nana.services.organization.OrganizationManager;
import com.welrivel.nana.services.organization.OrganizationManagerHome;
import com.welrivel.nana.services.sysintegration.tiptop.util.TiptopUtil;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;
import com.welrivel.nana.util.EJBHomeFactory;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;

/**
 * 更新Form的FieldAccess. 思路: 通过TiptopModel对象获得最近更新的Form名称,再通过FormDefManager对象获得详细Form信息,
 * 详细比对,更新Form的需更新项(目前只加减listEle的子项).
 * 
 */
public class UpdFrmFieldAcsDef {
	private static NaNaLog log = NaNaLogFactory.getLog(UpdFrmFieldAcsDef.class);

	/**
	 * Each of these remote service references starts null and is created on first use by its
	 * matching getter, then reused by every later call on the singleton.
	 */
	private TiptopManager tiptopManager = null;

	private ProcessPackageManager processPackageManager = null;

	private FormDefinitionManager formDefinitionManager = null;

	private OrganizationManager organizationManager = null;

	private ListReaderFacade listReaderFacade = null;

	/**
	 * Static count of calls to the three-argument UpdateSinglePKG; it is used only in a debug log
	 * line.
	 */
	private static int Counter = 0;

	/**
	 * The single shared instance; it is set once by getInstance and never cleared.
	 */
	private static UpdFrmFieldAcsDef Instance = null;
	
	/**
	 * Lazy creation guarded by the class lock, so concurrent first calls still get one instance
	 * and one set of cached managers.
	 */
	public static synchronized UpdFrmFieldAcsDef getInstance() {
		if (Instance == null)
			Instance = new UpdFrmFieldAcsDef();
		return Instance;
	}
	
	private UpdFrmFieldAcsDef() {

	}
	
	/**
	 * 获取最新更新的Form并且更新每个Form的ListItem,
	 * 
	 * @param pUserID
	 *            更新用户ID
	 * @throws FailToInvokeAppException
	 */
	public synchronized String updateAllForm(String pUserID) throws FailToInvokeAppException {
		// Collects one line per failed form; an empty string means every form was updated or the
		// list was empty.
		String tReturn = "";
		
		try {
			// Only a RemoteException from reading the model or its id list aborts the whole run. A
			// failure on one form is recorded, and the loop goes on to the next.
			List tList = ((TiptopModel) getTiptopManager().getModel())
					.getModifiedFormIDs();
			for (int i = 0; i < tList.size(); i++) {
				String tFormID = tList.get(i).toString();
				try {
					// Runs on the same instance lock as this method, so the nested synchronized
					// call re-enters without blocking.
					updateSingleForm(tFormID, pUserID);
				} catch (Exception e) {
					tReturn += "\n" + e.getMessage();
				}
			}
		} catch (RemoteException e) {
			// Wrapped in the unchecked ServiceException, so it escapes past the declared
			// FailToInvokeAppException.
			throw new ServiceException("Can not get ModifiedFormIDs.", e);
		}
		
		return tReturn;
	}

	/**
	 * 按照传入的FormID 更新该Form的ListItem.
	 * 
	 * @param pFormID
	 * @param pUserID
	 * @throws FailToInvokeAppException
	 */
	public synchronized void updateSingleForm(String pFormID, String pUserID) throws FailToInvokeAppException {
		try {
			log.info("Checkout Form Definition for TIPTOP, ID:" + pFormID);
			// The latest-version form is loaded first only to learn its container OID, which
			// checkout needs. The user id is resolved to an OID before anything is checked out.
			FormDefinition pFormDef = getFormDefByID(pFormID);
			String tUserOID = getUserOIDByID(pUserID);
			// 1.取出FormDefinition.
			pFormDef = getFormDefinitionManager().checkout(
					pFormDef.getContainerOID(), tUserOID);

			try {
				// 2.取出ListElementDef.
				TiptopModel tModel = (TiptopModel) getTiptopManager().getModel();
				// Iterates over an array snapshot of the element definitions, so changes made to
				// list items inside the loop cannot disturb the iteration.
				Object[] tEleDefArray = pFormDef.getElementDefinitions().toArray();
				for (int i = 0; i < tEleDefArray.length; i++) {
					Object tObj = tEleDefArray[i];
					if (tObj instanceof ListElementDefinition) {
						log.debug("find ListElementDefinition for TIPTOP, ListEleDefID:" + ((ListElementDefinition) tObj).getId());
						// 3.在TiptopModel检查该EleDef是否存在
						Object tEleDef = tModel.getFrmFldAcsDefMap().get(
								TiptopModel.getBodyIDString(pFormID,
										((ListElementDefinition) tObj).getId()));
						// The model entry is found under the key that TiptopModel.getBodyIDString
						// builds from the form id and element id. Elements with no entry, or with
						// an entry of another type, are left unchanged.
						if (tEleDef != null
								&& (tEleDef instanceof ListElementDefinition)) {						
							// 4.比较EleDef,这个动作有可能会改变ListEleDefinition中ListItem的内容.
							updateListEle(((ListElementDefinition) tObj),
									((ListElementDefinition) tEleDef));
							log.debug("update ListElementDefinition for TIPTOP, ListEleDefID:" + ((ListElementDefinition) tObj).getId());
						}
					}
				}
				// 5.checkin.
				getFormDefinitionManager().update(pFormDef.getContainerOID(),
						pFormDef);
			} catch (Exception e) {
				// Any failure after the checkout undoes it.
				getFormDefinitionManager().undoCheckout(pFormDef.getContainerOID(), tUserOID);
				// Rethrown after undoing the checkout, so the catch clauses below still convert
				// it.
				throw e;
			}
			log.info("Checkin Form Definition for TIPTOP successful, ID:" + pFormID);
		} catch (NotFoundException e) {
			// Each of the four checked failures (lookup, remote call, checkout, update) is
			// rethrown as FailToInvokeAppException; only NotFoundException keeps its message as
			// the new message.
			throw new FailToInvokeAppException(e.getMessage(), e);
		} catch (RemoteException e) {
			throw new FailToInvokeAppException(e);
		} catch (CannotCheckoutException e) {
			throw new FailToInvokeAppException(e);
		} catch (CannotUpdateException e) {
			throw new FailToInvokeAppException(e);
		}
	}

	/**
	 * 根据tiptopModel 该Form已有的ListItem内容对应的ListItem内容,决定对pEle做更新.
	 * 
	 * @param pEle
	 * @param pEleFromTiptop
	 */
	private void updateListEle(ListElementDefinition pEle, ListElementDefinition pEleFromTiptop) {
		// 删除已经没有的项
		Object[] tListItemArray = pEle.getListItems().toArray();
		// First pass: drop local items whose id is absent from the Tiptop element. It walks an
		// array copy, so removal during the loop is allowed. Example: local {A,B} and Tiptop
		// {B,C}: A is removed here, and C is added below, which leaves {B,C}.
		for (int i = 0; i < tListItemArray.length; i++) {
			ListItem tItem = (ListItem) tListItemArray[i];
			if (!checkListEleHasItem(pEleFromTiptop, tItem.getId())) {
				log.debug("remove ListItem, id:" + tItem.getId());
				pEle.removeListItem(tItem.getId());
			}
		}

		// 添加没有的项
		tListItemArray = pEleFromTiptop.getListItems().toArray();
		for (int i = 0; i < tListItemArray.length; i++) {
			ListItem tItem = (ListItem) tListItemArray[i];
			// Second pass adds the Tiptop model's own ListItem objects for ids still missing
			// locally. Items present on both sides are kept as they are, even if their other
			// fields differ.
			if (!checkListEleHasItem(pEle, tItem.getId())) {
				log.debug("add ListItem, id:" + tItem.getId());
				pEle.addListItem(tItem);
			}
		}
	}

	/**
	 * 检查该ListEle上是否有pItemID对应的ListItem.有为TRUE,无为FALSE
	 * 
	 * @param pEle
	 * @param pItemID
	 */
	private boolean checkListEleHasItem(ListElementDefinition pEle,
			String pItemID) {
		boolean tHas = false;
		// Linear scan comparing ids with equals; it stops at the first match.
		Iterator it = pEle.getListItems().iterator();
		while (it.hasNext()) {
			ListItem tItem = (ListItem) it.next();
			if (tItem.getId().equals(pItemID)) {
				tHas = true;
				break;
			}
		}
		return tHas;
	}

	/**
	 * 更新TiptopModel内,全部需更新ProcessDefi的FormFieldAccess权限内容.
	 * 
	 * @param pUserID
	 *            Nana系统用户ID,权限继承于该用户.
	 * @return String 更新失败的PKG信息, 无失败时为null.
	 * @throws Exception
	 */
	public String updateAllProcessInModel(String pUserID) throws Exception {
		// Stays null when no package fails; it is only initialised on the first tolerated failure.
		String tReturn = null;
		
		String tPKGID = null;
		Map tPKGIDMap = new HashMap();
		// The resulting OID is discarded. The call makes a bad user id fail here, before any
		// package is touched.
		getUserOIDByID(pUserID);

		TiptopModel tModel = (TiptopModel) getTiptopManager().getModel();

		// 1.取得所有TargetSheetNo值, 以便更新PKG的ProcessDef的FormFieldAccess权限.
		// -----仅能更新PKG,用户必须预先确保ProcessDef与PKG的Mapping关系处于正常状态.
		Iterator it = tModel.getProcessMapping().getValueIterator();
		// Reads the TargetSheetNo attribute of every process mapping entry as a package id.
		while (it.hasNext()) {
			TiptopMappingEntity tEntity = (TiptopMappingEntity) it.next();
			tPKGID = tEntity.getValueAtt("TargetSheetNo");
			// Using the id as both key and value removes duplicates, so a package shared by
			// several mappings is updated once.
			tPKGIDMap.put(tPKGID, tPKGID);
		}

		// 2.循环更新 PKG的FormFieldAcr属性
		it = tPKGIDMap.values().iterator();
		while (it.hasNext()) {
			tPKGID = it.next().toString();
			try {				
				// Each package is checked out, changed and checked in on its own. A later failure
				// leaves earlier packages already updated.
				UpdateSinglePKG(tPKGID,pUserID);
			} catch (Exception e) {
				log.debug("User:" + pUserID
						+ " update FormFieldAccessDef failed, PKGID:" + tPKGID + 
						"\r\n   " + e.getMessage()
						);
				// Lookup failures (NotFoundException, or ServiceException such as an unknown
				// package id) are appended to the result and skipped. Any other exception ends the
				// whole loop.
				if (e instanceof NotFoundException
						|| e instanceof ServiceException) {
					tReturn = (tReturn == null ? "" : tReturn) + "User:" + pUserID
					+ " update FormFieldAccessDef failed, keep going on, PKGID:" + tPKGID + 
					e.getMessage();
				} else {
					e.printStackTrace();
					log.error("Unacceptable exception occured:" + e.getMessage());
					throw e;
				}

			}
		}
		
		return tReturn;
	}

	/**
	 * 通过PKGID与用户ID,更新该PKG的权限配置.
	 * @param pPKGID
	 * @param pUserID
	 * @throws Exception 
	 */
	public void UpdateSinglePKG(String pPKGID, String pUserID) throws Exception  {
		// The access configuration is built by TiptopManager from the package id. The same string
		// is then written to every qualifying activity of the package.
		String tAcsDef = getTiptopManager().getTemplateFormFieldDef(pPKGID).toString(); // 生成权限配置.
		
		// Resolves the package's container OID, which checkout works on.
		String tPKGCmItemOID = getPKGCmItemOID(pPKGID);
		String tUserOID = getUserOIDByID(pUserID);
		
		// An unknown package id fails in getPKGCmItemOID, so the caller reports it as failed.
		if(tPKGCmItemOID != null && pUserID != null)
			UpdateSinglePKG(tPKGCmItemOID,tUserOID,tAcsDef);
		else
			log.debug("Can not find PKGCmItem OID by ID:" + pPKGID);
		
	}
	
	/**
	 * 更新单一的ProcessPackage,使用指定的权限配置.
	 * 
	 * @param pPKGCmItemOID
	 *            需更新的PKGComItem的OID.
	 * @param pUserOID
	 *            执行更新的用户_OID.
	 * @param pAcsDef
	 *            权限配置.
	 * @throws Exception
	 */
	public void UpdateSinglePKG(String pPKGCmItemOID, String pUserOID,
			String pAcsDef) throws Exception {

		Counter++;
		// "Now" is read once, before checkout. The same instant serves as the new created time, as
		// the end date given to conflicting history versions, and as the new valid-from date.
		Timestamp tValidFrom = TiptopUtil.getInstance().getNowTimeStamp();

		log.debug("COUNTER DEBUG:" + Counter);

		// Checkout must happen before the try block. The undo in the catch below only applies to a
		// package that was actually checked out.
		ProcessPackage tPKG = getProcessPackageManager().checkout(
				pPKGCmItemOID, pUserOID);

		try {
		// The author name is built from the user OID plus a fixed suffix.
		tPKG.getHeader().setCreatedTime(tValidFrom);
		tPKG.getRedefinableHeader().setAuthorName(pUserOID + "-update by TIPTOP");

		// 修改之前的数据,以便满足每次提交请求唯一性.
		Timestamp tValidto = fixPKGValidDate(tPKG, tValidFrom);

		// The end date is the latest original end among the conflicting released versions.
		// Example: conflicts ending at now+10d and now+30d give a period from now to now+30d. With
		// no conflicts the result is epoch 0, so the period collapses to now..now.
		if (tValidto.getTime() < tValidFrom.getTime()) {
			tValidto = tValidFrom;
		}

		// 将统一的有效期赋到每个process内
		tPKG = setDefValidDate(tPKG, tValidFrom, tValidto);

		log.debug("Set Valid Duration for tiptop, PKGID:" + tPKG.getId()
				+ " ValidFrom:" + tValidFrom.toString() + " ValidTo:"
				+ tValidto.toString());

			// Walks every activity of every process definition in the package.
			Iterator tProDefIt = tPKG.getProcessDefinitions().iterator();
			while (tProDefIt.hasNext()) {

				ProcessDefinition tDef = (ProcessDefinition) tProDefIt.next();

				Iterator tActDefIt = tDef.getActivityDefinitions().iterator();

				while (tActDefIt.hasNext()) {

					ActivityDefinition pActDef = (ActivityDefinition) tActDefIt
							.next();

					// Only implementation-type activities of the no-implementation or tool kind
					// with a non-empty performer id string get the access string. All other
					// activities are only logged.
					if (pActDef.getActivityType() instanceof Implementation
							&& (((Implementation) pActDef.getActivityType())
									.isNoImplementationType() || ((Implementation) pActDef
									.getActivityType())
									.isToolImplementationType())
							&& pActDef.getPerformerIds() != null
							&& pActDef.getPerformerIds().length() > 0) {

						pActDef
								.getFormFieldAccessDefinition()
								.setFormFieldAccessControl(pAcsDef);

						log.debug("Configure a FormFieldDef, Act Name:"
								+ pActDef.getOID() + " value:" + pAcsDef);
					} else {
						log.debug("This Act is not a participant:"
								+ pActDef.getName());
					}
				}
			}

			// Saving the changed package also checks it in. Any exception before or during this
			// call undoes the checkout.
			getProcessPackageManager().update(tPKG, pUserOID);
		} catch (Exception e) {
			// Any failure after the checkout undoes it.
			getProcessPackageManager().undoCheckout(pPKGCmItemOID, pUserOID);
			throw e;
		}

		log.debug("Update ProcessPackage FormAccessDefinition Successful, ID:"
				+ tPKG.getId());
	}

	/**
	 * 确保给定的PKG在config的时候不会与原有的历史信息冲突.
	 * 
	 * @param pPKG
	 * @param pValidFromTimestamp
	 * @throws Exception 
	 */
	private Timestamp fixPKGValidDate(IProcessPackage pPKG,
			Timestamp pValidFromTimestamp) throws Exception {
		// Conflicts are judged against the package's current main valid-from date. This call must
		// come before setDefValidDate, which overwrites that date.
		Iterator it = this.buildConflictHistoryDTOs(pPKG).iterator();
		// Starts at 0, so with no conflicts the returned Timestamp is epoch 0. The caller then
		// replaces it with the new valid-from date.
		long tMaxValidToTimestamp = 0;
		List tModifiedDTOs = new ArrayList();
		List tOriValidTos = new ArrayList();

		while (it.hasNext()) {
			ProcessPackageHistoryForListDTO tHistoryDTO = (ProcessPackageHistoryForListDTO) it
					.next();

			if (tMaxValidToTimestamp < tHistoryDTO.getValidTo().getTime())
				tMaxValidToTimestamp = tHistoryDTO.getValidTo().getTime();
			// The original end is copied before the DTO's end is overwritten, so a rollback can
			// restore it.
			Timestamp tOriValidToTimestamp = new Timestamp(tHistoryDTO.getValidTo().getTime());

			// 修正DTO,用于计算validForm
			tHistoryDTO.setValidTo(pValidFromTimestamp);

			Timestamp tOriValidFromTimestamp = new Timestamp(tHistoryDTO.getValidFrom().getTime());

			try {
				// Persists each conflicting version as running from its original start until the
				// new valid-from date. A successful change is recorded so it can be reversed if a
				// later version fails.
				getProcessPackageManager().modifyReleasedTime(tHistoryDTO.getOID(),
						tOriValidFromTimestamp, pValidFromTimestamp,
						tHistoryDTO.getPublicationStatus());
				log.debug("Modify PKG valid date successful, PKGOID:"
						+ tHistoryDTO.getOID() + " ValidFrom:"
						+ tOriValidFromTimestamp.toString() + " ValidTo:"
						+ pValidFromTimestamp.toString());
				tModifiedDTOs.add(tHistoryDTO);
				tOriValidTos.add(tOriValidToTimestamp);
			} catch (Exception e) {
				log.debug("Modify PKG valid date failed, PKGOID:"
						+ tHistoryDTO.getOID());
				e.printStackTrace();
				// Gives the versions already shortened their original end back.
				for (int i = 0; i < tModifiedDTOs.size(); i++) {
					ProcessPackageHistoryForListDTO tDoneDTO = (ProcessPackageHistoryForListDTO) tModifiedDTOs
							.get(i);
					try {
						getProcessPackageManager().modifyReleasedTime(tDoneDTO.getOID(),
								new Timestamp(tDoneDTO.getValidFrom().getTime()),
								(Timestamp) tOriValidTos.get(i), tDoneDTO.getPublicationStatus());
					} catch (Exception re) {
						log.error("Restore PKG valid date failed, PKGOID:" + tDoneDTO.getOID(), re);
					}
				}
				throw e;
			}
		}
		// The maximum original end over all conflicting versions, taken before any of them was
		// shortened.
		return new Timestamp(tMaxValidToTimestamp);
	}

	/**
	 * 构造一个由History中的冲突版本对象组成的List.
	 * 
	 * @param pPKG
	 * @return
	 * @throws Exception 
	 */
	private List buildConflictHistoryDTOs(IProcessPackage pPKG) throws Exception {
		// A history version conflicts only when it is RELEASED and its end lies after the main
		// process definition's valid-from date. Example: main starts on day 5, and a released
		// version ending on day 9 conflicts. One ending on day 5 does not, because the comparison
		// is strict.
		ArrayList tConflictHistoryDTOs = new ArrayList();

		// 1.获得PKG的主定义.
		ProcessDefinition tPrsDef = getMainPrsDefByPKG(pPKG);

		// 2.获取主定义的有效期.
		Timestamp tValidFrom = tPrsDef.getHeader().getValidFrom();

		// 3.从PKG的ContainerOID获取该PKG的所有HistoryDTO.
		List tHisDTOs = this.getHistoryDTO(pPKG.getContainerOID());

		// 4.判断历史版本对象是否与给定PKG有冲突,凡是冲突的对象都放到一个新集合中并返回.
		for (int i = 0; i < tHisDTOs.size(); i++) {
			ProcessPackageHistoryForListDTO tHistoryDTO = (ProcessPackageHistoryForListDTO) tHisDTOs
					.get(i);
			PublicationStatusType tPubStatus = tHistoryDTO
					.getPublicationStatus();

			/**
			 * 01.判断是否为released,非released不考虑. 02.判断TimePeriod是否有冲突.
			 */

			if (tPubStatus.equals(PublicationStatusType.RELEASED)) {

				Date tHisValidToDate = tHistoryDTO.getValidTo();

				if (tValidFrom.getTime() < tHisValidToDate.getTime()) {
					tConflictHistoryDTOs.add(tHistoryDTO);
				}
			}
		}

		log
				.debug("Build Conflict PKG HsitoryDTO successful, pPKGOID:"
						+ pPKG.getOID());

		return tConflictHistoryDTOs;
	}

	/**
	 * 获取某一个具体的PKG的历史版本DTO集合(List)返回.
	 * 
	 * @param pPKGCMItemOID
	 * @throws Exception 
	 */
	private List getHistoryDTO(String pPKGCMItemOID) throws Exception {
		try {
			// History is read through the list reader facade by the package's container OID.
			List tHistoryDTOs = getListReaderFacade().getProcessPkgHistoryList(
					pPKGCMItemOID).getResults();
			log.debug("Get PKG HsitoryDTO successful, pPKGCMItemOID:"
					+ pPKGCMItemOID);
			return tHistoryDTOs;
		} catch (Throwable e) {
			log.debug("Get PKG HsitoryDTO failed, pPKGCMItemOID:"
					+ pPKGCMItemOID);
			e.printStackTrace();
			// Any Throwable, errors included, is rethrown as a checked Exception wrapping it.
			throw new Exception(e);
		}
	}

	/**
	 * 获取给定PKG返回其主流程定义.
	 * 
	 * @param pPKG
	 * @throws NotFoundException
	 */
	private ProcessDefinition getMainPrsDefByPKG(IProcessPackage pPKG)
			throws NotFoundException {
		// Returns the first process definition whose id equals the package's main process
		// definition id.
		Iterator it = pPKG.iteratorProcessDefinitions();
		while (it.hasNext()) {

			ProcessDefinition tPrsDef = (ProcessDefinition) it.next();

			log.debug("Check relation, PKG-PDef:" + pPKG.getOID() + "-"
					+ tPrsDef.getOID());

			// This inner loop only logs the definition's package links; it does not affect the
			// result.
			Iterator itx = tPrsDef.getProcessPackages().iterator();
			while (itx.hasNext()) {
				ProcessPackage tPkg = (ProcessPackage) itx.next();
				log.debug("Check relation, PDef-PKG:" + tPrsDef.getOID() + "-"
						+ tPkg.getOID());
			}

			if (tPrsDef.getId().equals(pPKG.getMainProcessDefinitionId())) {
				return tPrsDef;
			}
		}

		// Reached when no definition matches the main id, including a package with no definitions.
		throw new NotFoundException(
				"Cound not find main process definition from PKG:"
						+ pPKG.getOID());
	}

	/**
	 * 将给定PKG中包含的所有ProcessDefinition的有效日期修改为给定值.
	 * 
	 * @param tPKG
	 * @param tValidFrom
	 * @param tValidto
	 */
	private ProcessPackage setDefValidDate(ProcessPackage tPKG,
			Timestamp tValidFrom, Timestamp tValidto) {

		// Every definition in the package gets the same period. The same package object is
		// returned, changed in place.
		Iterator it = tPKG.iteratorProcessDefinitions();
		while (it.hasNext()) {
			ProcessDefinition pDef = (ProcessDefinition) it.next();
			pDef.getHeader().setValidFrom(tValidFrom);
			pDef.getHeader().setValidTo(tValidto);
		}

		return tPKG;
	}

	/**
	 * 通过用户ID获取其OID.
	 * 
	 * @param pUserID
	 * @return OID String.
	 * @throws NotFoundException
	 * @throws RemoteException
	 */
	private String getUserOIDByID(String pUserID) throws NotFoundException,
			RemoteException {
		// Fetches the user by business id and returns its OID.
		User tUser = getOrganizationManager().getUserDTOById(pUserID);

		return tUser.getOID();
	}

	/**
	 * 通过PKGID 取得PKG的ContainerOID.
	 * 
	 * @param pPKGID
	 * @return
	 */
	private String getPKGCmItemOID(String pPKGID) {
		try {

			// Two lookups: business id to package OID, then OID to package, whose container OID is
			// returned.
			String tPKGOID = getProcessPackageManager().findProcessPackageOID(
					pPKGID);
			ProcessPackage tPKG = getProcessPackageManager().findProcessPackage(
					tPKGOID);

			return tPKG.getContainerOID();
		} catch (Exception e) {
			// Every lookup failure becomes an unchecked ServiceException carrying the id.
			// updateAllProcessInModel treats this as a tolerated failure.
			throw new ServiceException("Can not find PKGCmItem OID by ID:" + pPKGID, e);
		}
	}

	/**
	 * 通过Form的ID取得FormDefinition,
	 * 
	 * @param pFormID
	 * @return
	 * @throws NotFoundException
	 * @throws RemoteException
	 */
	private FormDefinition getFormDefByID(String pFormID)
			throws NotFoundException, RemoteException {
		// Asks for the OID of the latest version of the form with this id, then loads that
		// definition.
		String tFormDefOID = getFormDefinitionManager()
				.fetchTheLastVersionFormDefOIDById(pFormID);
		return getFormDefinitionManager().findFormDefinition(tFormDefOID);
	}

	private ProcessPackageManager getProcessPackageManager()
			throws ServiceException {
		ProcessPackageManagerHome tEJBHome = null;
		// Looked up and created only while the cached reference is null. A failure leaves it null,
		// so the next call tries again.
		if (processPackageManager == null) {
			try {
				log.debug("looking up ProcessPackageManagerHome ...");
				tEJBHome = (ProcessPackageManagerHome) EJBHomeFactory
						.getInstance().lookUpHome(
								ProcessPackageManagerHome.class,
								"ProcessPackageManager");
				log.debug("look up ProcessPackageManagerHome ok.");
				processPackageManager = tEJBHome.create();
				log.debug("create ProcessPackageManager ok.");
			} catch (SystemException e) {
				log.error("SystemException:", e);
				// Lookup, create and remote failures are each logged and rethrown as
				// ServiceException naming the failing step.
				throw new ServiceException("EJBHome", "lookUpHome", e);
			} catch (CreateException e) {
				log.error("CreateException:", e);
				throw new ServiceException("ProcessPackageManagerBean",
						"create", e);
			} catch (RemoteException e) {
				log.error("RemoteException:", e);
				throw new ServiceException("ProcessPackageManagerBean",
						"create", e);
			}
		}
		return processPackageManager;
	}

	public FormDefinitionManager getFormDefinitionManager()
			throws ServiceException {
		FormDefinitionManagerHome tFormDefinitionManagerHome = null;
		if (formDefinitionManager == null) {
			try {
				EJBHomeFactory tEJBHomeFactory = EJBHomeFactory.getInstance();
				tFormDefinitionManagerHome = (FormDefinitionManagerHome) tEJBHomeFactory
						.lookUpHome(FormDefinitionManagerHome.class,
								"FormDefinitionManager");
				// Caches the created bean. Any failure is rethrown as ServiceException with only
				// the message text kept.
				formDefinitionManager = tFormDefinitionManagerHome.create();
			} catch (Exception e) {
				log.error(e);
				throw new ServiceException(
						"Lookup FormDefinitionManager EJBHome failed:"
								+ e.getMessage());
			}
		}
		return formDefinitionManager;
	}

	public TiptopManager getTiptopManager() throws ServiceException {
		TiptopManagerHome tTiptopManagerHome = null;
		if (tiptopManager == null) {
			try {
				EJBHomeFactory tEJBHomeFactory = EJBHomeFactory.getInstance();
				tTiptopManagerHome = (TiptopManagerHome) tEJBHomeFactory
						.lookUpHome(TiptopManagerHome.class, "TiptopManager");
				// Same lazy create-and-cache pattern as the other getters, for TiptopManager.
				tiptopManager = tTiptopManagerHome.create();
			} catch (Exception e) {
				log.error(e);
				throw new ServiceException(
						"Lookup TiptopManager EJBHome failed:" + e.getMessage());
			}
		}
		return tiptopManager;
	}

	public OrganizationManager getOrganizationManager() throws ServiceException {
		OrganizationManagerHome tOrganizationManager = null;
		if (organizationManager == null) {
			try {
				EJBHomeFactory tEJBHomeFactory = EJBHomeFactory.getInstance();
				tOrganizationManager = (OrganizationManagerHome) tEJBHomeFactory
						.lookUpHome(OrganizationManagerHome.class,
								"OrganizationManager");
				// Same lazy create-and-cache pattern, for the organization manager.
				organizationManager = tOrganizationManager.create();
			} catch (Exception e) {
				log.error(e);
				throw new ServiceException(
						"Lookup organizationManager EJBHome failed:"
								+ e.getMessage());
			}
		}
		return organizationManager;
	}

	public ListReaderFacade getListReaderFacade() throws ServiceException {
		ListReaderFacadeHome tListReaderFacade = null;
		if (listReaderFacade == null) {
			try {
				EJBHomeFactory tEJBHomeFactory = EJBHomeFactory.getInstance();
				tListReaderFacade = (ListReaderFacadeHome) tEJBHomeFactory
						.lookUpHome(ListReaderFacadeHome.class,
								"ListReaderFacade");
				// Same lazy create-and-cache pattern, for the list reader facade.
				listReaderFacade = tListReaderFacade.create();
			} catch (Exception e) {
				log.error(e);
				throw new ServiceException(
						"Lookup listReaderFacade EJBHome failed:"
								+ e.getMessage());
			}
		}
		return listReaderFacade;
	}
}
