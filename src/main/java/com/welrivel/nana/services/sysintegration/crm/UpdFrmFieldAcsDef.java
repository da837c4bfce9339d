/*
 * Pushes configuration from the CRM model into form definitions and process packages through
 * remote manager beans. For forms, updateAllForm takes the modified form IDs from the CRM model
 * and, for each one, updateSingleForm checks out the form, aligns each list element's items with
 * the CRM copy of that element and saves it. For packages, updateAllProcessInModel collects the
 * distinct target package IDs from the CRM process mapping, and UpdateSinglePKG checks each
 * package out, closes overlapping released history entries at the current time, stamps validity on
 * its process definitions, sets the template field access on qualifying activities and saves. One
 * shared instance lazily looks up and caches each manager bean.
 */
package com.welrivel.nana.services.sysintegration.crm;

import com.welrivel.nana.data_transfer.ProcessPackageHistoryForListDTO;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.form.ListElementDefinition;
import com.welrivel.nana.domain.form.ListItem;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.sysintegration.crm.model.CrmMappingEntity;
import com.welrivel.nana.domain.sysintegration.crm.model.CrmModel;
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
import com.welrivel.nana.services.sysintegration.crm.util.CrmUtil;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;
import com.welrivel.nana.util.EJBHomeFactory;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;

/**
 * Updates form list elements and process package form field access
 * definitions from the CRM model.
 */
public class UpdFrmFieldAcsDef {
	private static NaNaLog log = NaNaLogFactory
			.getLog(UpdFrmFieldAcsDef.class);
	/**
	 * Cached bean references, null until the matching getter first succeeds; a failed lookup
	 * leaves the field null, so the next call tries again.
	 */
	private CrmManager crmManager = null; 
	private ProcessPackageManager processPackageManager = null;
	private FormDefinitionManager formDefinitionManager = null;
	private OrganizationManager organizationManager = null;
	private ListReaderFacade listReaderFacade = null;
	/**
	 * Counts calls of the three-argument UpdateSinglePKG across the process; it is only written to
	 * the debug log.
	 */
	private static int Counter = 0;
	private static UpdFrmFieldAcsDef Instance = null;
	
	/**
	 * Private so that getInstance is the only way to obtain an object.
	 */
	private UpdFrmFieldAcsDef()   {
		
	}
	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized UpdFrmFieldAcsDef getInstance()   {
		if(Instance==null)   {
			Instance = new UpdFrmFieldAcsDef();
		}
		return Instance;
	}
	
	/**
	 * Returns the collected failure messages, each preceded by a newline, so an empty string means
	 * every form updated; two failing forms with messages A and B give "\nA\nB". A RemoteException
	 * while reading the model ends the whole run as a ServiceException.
	 */
	public synchronized  String updateAllForm(String pUserID) throws FailToInvokeAppException  {
		String tReturn = "";
		try {
			List tList = ((CrmModel) getCrmManager().getModel())
					.getModifiedFormIDs(); 
			for(int i=0;i<tList.size();i++)   {
				String tFormID = tList.get(i).toString();
				try {
					updateSingleForm(tFormID,pUserID);
				}catch(Exception e)   {			 
					tReturn = tReturn + "\n" +e.getMessage();
				}
			}		
		} catch (java.rmi.RemoteException e) {
			throw new ServiceException("Can not get ModifiedFormIDs.", e);
		}  
		return tReturn;
	}
	/**
	 * Order matters: the form definition and user OID are resolved before checkout, and checkout
	 * returns the working copy that replaces pFormDef. Failures before the checkout need no undo.
	 * The four checked failure types reach the caller wrapped in FailToInvokeAppException.
	 */
	public synchronized  void  updateSingleForm(String pFormID,String pUserID) throws FailToInvokeAppException   {
		try {
			log.info("Checkout Form Definition for CRM, ID:" + pFormID);
			FormDefinition pFormDef = getFormDefByID(pFormID);
			String tUserOID = getUserOIDByID(pUserID);
			pFormDef = getFormDefinitionManager().checkout(
					pFormDef.getContainerOID(), tUserOID);
			try {
				CrmModel tModel = (CrmModel) getCrmManager().getModel();
				// Iterates an array snapshot of the element definitions; only
				// ListElementDefinition elements are reconciled and all other elements are saved
				// unchanged.
				Object[] tEleDefArray = pFormDef.getElementDefinitions().toArray();
				for (int i = 0; i < tEleDefArray.length; i++) {
					Object tObj = tEleDefArray[i];
					if (tObj instanceof ListElementDefinition) {
						log.debug("find ListElementDefinition for Crm, ListEleDefID:"
								+ ((ListElementDefinition) tObj).getId());
						// The CRM copy is keyed by the form ID combined with the element ID. A
						// missing entry, or one that is not a list element, leaves the local
						// element as it is.
						Object tEleDef = tModel.getFrmFldAcsDefMap().get(
								CrmModel.getBodyIDString(pFormID,
										((ListElementDefinition) tObj).getId()));
						if (tEleDef != null
								&& tEleDef instanceof ListElementDefinition) {
							updateListEle((ListElementDefinition) tObj,
									(ListElementDefinition) tEleDef);
							log.debug("update ListElementDefinition for Crm, ListEleDefID:"
									+ ((ListElementDefinition) tObj).getId());
						}
					}
				}
				// Saving through update is the success path; the inner catch is reached only when
				// this or an earlier step inside the try fails.
				getFormDefinitionManager().update(pFormDef.getContainerOID(),
						pFormDef);
			} catch (Exception e) {
				// Any failure after the checkout undoes it.
				getFormDefinitionManager().undoCheckout(pFormDef.getContainerOID(), tUserOID);
				throw e;
			}
			log.info("Checkin Form Definition for Crm successful, ID:"
					+ pFormID);
		}catch(NotFoundException e)   {		 
			throw new FailToInvokeAppException(e.getMessage(),e);
		}catch(java.rmi.RemoteException e)   {		 
			throw new FailToInvokeAppException(e);
		}catch(CannotCheckoutException e)   {
			throw new FailToInvokeAppException(e);
		}catch(CannotUpdateException e)   {
			throw new FailToInvokeAppException(e);
		}
	}
	/**
	 * Makes the local element's item IDs match the CRM element's in two passes. First it removes
	 * local items whose ID the CRM element lacks, then it adds CRM items whose ID is missing
	 * locally. Example: local {a,b} and CRM {b,c} give remove a, add c, leaving {b,c}. An item
	 * present on both sides keeps its local object, so other differences in b are not carried
	 * over.
	 */
	private void updateListEle(ListElementDefinition pEle,
			ListElementDefinition pEleFromCrm) {
		// The removal pass walks an array snapshot, so removeListItem does not disturb the
		// iteration.
		Object[] tListItemArray = pEle.getListItems().toArray();
		for (int i = 0; i < tListItemArray.length; i++) {
			ListItem tItem = (ListItem) tListItemArray[i];
			if (!checkListEleHasItem(pEleFromCrm, tItem.getId())) {
				log.debug("remove ListItem, id:" + tItem.getId());
				pEle.removeListItem(tItem.getId());
			}
		}
		tListItemArray = pEleFromCrm.getListItems().toArray();
		for (int i = 0; i < tListItemArray.length; i++) {
			ListItem tItem = (ListItem) tListItemArray[i];
			if (!checkListEleHasItem(pEle, tItem.getId())) {
				log.debug("add ListItem, id:" + tItem.getId());
				// The CRM item object itself is passed to addListItem.
				pEle.addListItem(tItem);
			}
		}
	}

	/**
	 * Linear scan comparing IDs with equals; an element with no items yields false.
	 */
	private boolean checkListEleHasItem(ListElementDefinition pEle,
			String pItemID) {
		boolean tHas = false;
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
	 * Returns null when every package succeeds; otherwise it returns the concatenated messages of
	 * the packages that failed with NotFoundException or ServiceException. Any other exception
	 * stops the loop and is rethrown, so later packages are not processed.
	 */
	public String updateAllProcessInModel(String pUserID) throws Exception   {
		String tReturn = null;
		String tPKGID = null;
		Map tPKGIDMap = new HashMap();
		// The OID is discarded; the call only makes an unknown user fail before any package is
		// touched.
		getUserOIDByID(pUserID);
		Iterator it = ((CrmModel) getCrmManager().getModel())
				.getProcessMapping().getValueIterator();
		while (it.hasNext()) {
			CrmMappingEntity tEntity = (CrmMappingEntity) it.next();
			tPKGID = tEntity.getValueAtt("TargetSheetNo");
			// The map acts as a set, so mappings naming P1, P2, P1 update P1 and P2 once each.
			// HashMap gives no fixed processing order.
			tPKGIDMap.put(tPKGID, tPKGID);
		}
		it = tPKGIDMap.values().iterator();
		while (it.hasNext()) {
			tPKGID = it.next().toString();
			try {
				UpdateSinglePKG(tPKGID, pUserID);
			} catch (Exception e) {				
				log.debug("User:" + pUserID	+ " update FormFieldAccessDef failed, PKGID:" + tPKGID	+ "\r\n   " + e.getMessage());
				// getPKGCmItemOID turns any lookup failure into ServiceException, so an
				// unresolvable package ID falls into this branch and the run continues.
				if(e instanceof NotFoundException || e instanceof ServiceException  )   {
					tReturn  =  (tReturn == null ? "" : tReturn) + "User:" + pUserID	+ 
					" update FormFieldAccessDef failed, keep going on, PKGID:" + tPKGID	
  					+ e.getMessage();
				}else {
					e.printStackTrace();
					log.error("Unacceptable exception occured:" + e.getMessage());
					throw e ;
				}
				
			}
		}

		return tReturn  ;
	}

	/**
	 * Fetches the CRM template field access definition for the package ID as a string, resolves
	 * the container OID and user OID, then delegates to the three-argument overload.
	 */
	public void UpdateSinglePKG(String pPKGID, String pUserID) throws Exception   {
		String tAcsDef = getCrmManager().getTemplateFormFieldDef(pPKGID)
				.toString();
		String tPKGCmItemOID = getPKGCmItemOID(pPKGID);
		String tUserOID = getUserOIDByID(pUserID);
		// getPKGCmItemOID throws on any lookup failure, so an unknown package ID is reported as
		// failed.
		if (tPKGCmItemOID != null && pUserID != null)
			this.UpdateSinglePKG(tPKGCmItemOID, tUserOID, tAcsDef);
		else
			log.debug("Can not find PKGCmItem OID by ID:" + pPKGID);
	}

	/**
	 * Update PKG, Set valid date for PKG and ProcessDefinition.
	 * 
	 * @param pPKGCmItemOID
	 * @param pUserOID
	 * @param pAcsDef
	 * @throws Exception
	 */
	public void UpdateSinglePKG(String pPKGCmItemOID, String pUserOID,
			String pAcsDef) throws Exception   {		 
		Counter++;
		// A single timestamp serves as the package creation time, the new validFrom and the new
		// end of every conflicting history, so old and new versions meet exactly at this instant.
		Timestamp tValidFrom = CrmUtil.getInstance().getNowTimeStamp();
		log.debug("COUNTER DEBUG:" + Counter);
		/* Lock Target PKG */
		ProcessPackage tPKG = getProcessPackageManager().checkout(
				pPKGCmItemOID, pUserOID);
		try     {
		tPKG.getHeader().setCreatedTime(tValidFrom);
		tPKG.getRedefinableHeader().setAuthorName(pUserOID + "-update by Crm");
		// Must run before setDefValidDate: conflicts are found by using the main process
		// definition's current validFrom, and overwriting it first would change which histories
		// count as conflicts.
		Timestamp tValidto = fixPKGValidDate(tPKG, tValidFrom);
		// With no conflicting history, fixPKGValidDate returns the epoch, so validTo falls back to
		// validFrom. If histories ended at now+30 days, the new definitions stay valid until then.
		if (tValidto.getTime() < tValidFrom.getTime()) {
			tValidto = tValidFrom;
		}
		tPKG = setDefValidDate(tPKG, tValidFrom, tValidto);
		log.debug("Set Valid Duration for tiptop, PKGID:"
				+ tPKG.getId() + " ValidFrom:" + tValidFrom.toString()
				+ " ValidTo:" + tValidto.toString());

		// Any exception thrown after the checkout leads to undoCheckout before it is rethrown.
		// Otherwise the checkout is ended by the update call below.
			Iterator tProDefIt = tPKG.getProcessDefinitions().iterator();
			while (tProDefIt.hasNext()) {
				ProcessDefinition tDef = (ProcessDefinition) tProDefIt.next();
				Iterator tActDefIt = tDef.getActivityDefinitions().iterator();
				while (tActDefIt.hasNext())   {
					ActivityDefinition pActDef = (ActivityDefinition) tActDefIt
							.next();
					// Set the access definition on no/tool implementation activities that have performers.
					if (pActDef.getActivityType() instanceof Implementation && 
                            (((Implementation) pActDef.getActivityType()).isNoImplementationType()
                            	|| ((Implementation) pActDef.getActivityType()).isToolImplementationType()
                            )   &&
							pActDef.getPerformerIds() !=null   && 
							pActDef.getPerformerIds().length()>0)   {					
						// Every qualifying activity across all process definitions receives the
						// same access string; activities without performer IDs are only logged.
						pActDef.getFormFieldAccessDefinition()
								.setFormFieldAccessControl(pAcsDef);
						log.debug("Configure a FormFieldDef, Act Name:"
								+ pActDef.getOID() + " value:" + pAcsDef);
					}else{
						log.debug("This Act is not a participant:" + pActDef.getName());  							
					}
				}
			}
			// Saving here ends the checkout on success; any failure before this point goes to the
			// undoCheckout below.
			getProcessPackageManager().update(tPKG, pUserOID);
		} catch(Exception e)    {
			// unlock ProcessPackage.
			getProcessPackageManager().undoCheckout(pPKGCmItemOID, pUserOID);
			throw e;
		}
		log.debug("Update ProcessPackage FormAccessDefinition Successful, ID:"
				+ tPKG.getId());
	}

	/**
	 * fix the Valid duration of PKG and set it's valid to value.
	 * 
	 * @param pPKG
	 * @param pValidFromTimestamp
	 * @return the max validTo time of PKGs' history.
	 */
	private Timestamp fixPKGValidDate(IProcessPackage pPKG,
			Timestamp pValidFromTimestamp) throws Exception {
		// For each conflicting released history, this records the largest original validTo and
		// moves that history's end to the new start through modifyReleasedTime, keeping its
		// original start and status. Example: histories ending at 10:00 and 12:00 with a new start
		// at 9:00 both end at 9:00, and 12:00 is returned. With no conflicts it returns the epoch.
		Iterator it = buildConflictHistoryDTOs(pPKG).iterator();
		long tMaxValidToTimestamp = 0;
		List tModifiedDTOs = new ArrayList();
		List tOriValidTos = new ArrayList();
		while (it.hasNext()) {
			ProcessPackageHistoryForListDTO tHistoryDTO = (ProcessPackageHistoryForListDTO) it
					.next();
			// Copied before setValidTo overwrites the DTO, because rollback needs the original
			// end.
			Timestamp tOriValidToTimestamp = new Timestamp(tHistoryDTO.getValidTo().getTime());
			if (tMaxValidToTimestamp < tHistoryDTO.getValidTo().getTime())   {
				tMaxValidToTimestamp = tHistoryDTO.getValidTo().getTime();
			}
			tHistoryDTO.setValidTo(pValidFromTimestamp);
			Timestamp tOriValidFromTimestamp = new Timestamp(tHistoryDTO
					.getValidFrom().getTime());
			try {
				getProcessPackageManager().modifyReleasedTime(
						tHistoryDTO.getOID(), tOriValidFromTimestamp,
						pValidFromTimestamp,
						tHistoryDTO.getPublicationStatus());
				log.debug("Modify PKG valid date successful, PKGOID:"
						+ tHistoryDTO.getOID() + " ValidFrom:"
						+ tOriValidFromTimestamp.toString() + " ValidTo:"
						+ pValidFromTimestamp.toString());
				// Added only after a successful call, so the history whose call failed is not
				// restored.
				tModifiedDTOs.add(tHistoryDTO);
				tOriValidTos.add(tOriValidToTimestamp);
			} catch (Exception e) {
				log.debug("Modify PKG valid date failed, PKGOID:"
						+ tHistoryDTO.getOID()  );
				e.printStackTrace();
				// One failed modification aborts the whole package update. Histories already
				// modified get their original end back.
				for (int i = 0; i < tModifiedDTOs.size(); i++)   {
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
				throw e ;
			}
		}
		return new Timestamp(tMaxValidToTimestamp);
	}

	/*
	 * Build a list of released ProcessPackageHistoryForListDTO whose valid to
	 * is later than the valid from of the main process definition.
	 */
	private List buildConflictHistoryDTOs(IProcessPackage pPKG) throws Exception   {
		// A released history conflicts when its validTo is strictly after the main definition's
		// validFrom. With a start of 9:00, a history ending at 9:00 is excluded and one ending at
		// 9:01 is included. Entries that are not released are ignored.
		ArrayList tConflictHistoryDTOs = new ArrayList();
		ProcessDefinition tPrsDef = getMainPrsDefByPKG(pPKG);
		Timestamp tValidFrom = tPrsDef.getHeader().getValidFrom(); 		
		List tHisDTOs = getHistoryDTO(pPKG.getContainerOID());
		for (int i = 0; i < tHisDTOs.size(); i++)    {
			ProcessPackageHistoryForListDTO tHistoryDTO = (ProcessPackageHistoryForListDTO) tHisDTOs.get(i);
			PublicationStatusType tPubStatus = tHistoryDTO
					.getPublicationStatus();
			if (tPubStatus.equals(PublicationStatusType.RELEASED)) {
				Date tHisValidToDate = tHistoryDTO.getValidTo();
				if (tValidFrom.getTime() < tHisValidToDate.getTime()) {
					tConflictHistoryDTOs.add(tHistoryDTO);
				}
			}
		}
		log.debug("Build Conflict PKG HsitoryDTO successful, pPKGOID:"
				+ pPKG.getOID());

		return tConflictHistoryDTOs;

	}

	/**
	 * Any Throwable, including errors, becomes a plain Exception. updateAllProcessInModel does not
	 * treat that as a per-package failure, so a failed history read aborts the whole run.
	 */
	private List getHistoryDTO(String pPKGCMItemOID) throws Exception   {		 
		List tHistoryDTOs = null;
		try {
			tHistoryDTOs = getListReaderFacade().getProcessPkgHistoryList(
					pPKGCMItemOID).getResults();
		      log.debug("Get PKG HsitoryDTO successful, pPKGCMItemOID:" +pPKGCMItemOID);
		}catch(Throwable e)   {
			log.debug("Get PKG HsitoryDTO failed, pPKGCMItemOID:" +pPKGCMItemOID);
			e.printStackTrace();
			throw new Exception(e);
		}		 
		return tHistoryDTOs;
	}

	/**
	 * Matches the package's main process definition ID against each definition's ID; the inner
	 * loop only logs the package relations. With no match, the NotFoundException lets
	 * updateAllProcessInModel report the package and continue.
	 */
	private ProcessDefinition getMainPrsDefByPKG(IProcessPackage pPKG) throws NotFoundException    {
		Iterator it = pPKG.iteratorProcessDefinitions();
		while(it.hasNext())   {
			ProcessDefinition tPrsDef = (ProcessDefinition)it.next();
			log.debug("Check relation, PKG-PDef:" + pPKG.getOID() + "-"+tPrsDef.getOID());
			Iterator itx = tPrsDef.getProcessPackages().iterator();
			while(itx.hasNext())   {
				ProcessPackage tPkg = (ProcessPackage)itx.next();
				log.debug("Check relation, PDef-PKG:" + tPrsDef.getOID() + "-"+tPkg.getOID());
			}
			if(tPrsDef.getId().equals(pPKG.getMainProcessDefinitionId()))
				return tPrsDef ;
		}
		throw new NotFoundException("Cound not find main process definition from PKG:"+pPKG.getOID()  );
	}

	/**
	 * Sets the same window on every process definition of the package in place and returns the
	 * same object.
	 */
	private ProcessPackage setDefValidDate(ProcessPackage tPKG,
			Timestamp tValidFrom, Timestamp tValidto) {

		Iterator it = tPKG.iteratorProcessDefinitions();
		while(it.hasNext())   {
			ProcessDefinition pDef = (ProcessDefinition)it.next();
			pDef.getHeader().setValidFrom( tValidFrom);
			pDef.getHeader().setValidTo(tValidto);
		}
		return tPKG;
	}

	private String getUserOIDByID(String pUserID)	throws NotFoundException, java.rmi.RemoteException  {
		User tUser = getOrganizationManager().getUserDTOById(pUserID);
		return tUser.getOID();
	}

	/**
	 * Any lookup failure is rethrown as a ServiceException.
	 */
	private String getPKGCmItemOID(String pPKGID)    {
		try  {
			String tPKGOID = getProcessPackageManager().findProcessPackageOID(
					pPKGID);
			ProcessPackage tPKG = getProcessPackageManager().findProcessPackage(
					tPKGOID);
			return tPKG.getContainerOID();
		}catch(Exception e)   {
			throw new ServiceException("Can not find PKGCmItem OID by ID:" + pPKGID, e);
		}
	}

	/**
	 * Resolves the OID that fetchTheLastVersionFormDefOIDById returns for the ID, then loads that
	 * definition.
	 */
	private FormDefinition getFormDefByID(String pFormID)	throws NotFoundException, java.rmi.RemoteException {
		String tFormDefOID = getFormDefinitionManager()
				.fetchTheLastVersionFormDefOIDById(pFormID);
		return getFormDefinitionManager().findFormDefinition(tFormDefOID);
	}

	/**
	 * Looks up the home and creates the bean only on the first call. Each failure type is logged
	 * and rethrown as a ServiceException naming the step.
	 */
	private ProcessPackageManager getProcessPackageManager()
			throws ServiceException {
		ProcessPackageManagerHome tEJBHome = null;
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
				throw new ServiceException("EJBHome", "lookUpHome", e);
			} catch (CreateException e) {
				log.error("CreateException:", e);
				throw new ServiceException("ProcessPackageManagerBean",
						"create", e);
			} catch (java.rmi.RemoteException e) {
				log.error("RemoteException:", e);
				throw new ServiceException("ProcessPackageManagerBean",
						"create", e);
			}
		}
		return processPackageManager;
	}

	/**
	 * Same lazy lookup as the other getters; any failure becomes a ServiceException built from the
	 * message alone.
	 */
	public FormDefinitionManager getFormDefinitionManager()
			throws ServiceException {
		FormDefinitionManagerHome tFormDefinitionManagerHome = null;
		if (formDefinitionManager == null) {
			try {
				EJBHomeFactory tEJBHomeFactory = EJBHomeFactory.getInstance();
				tFormDefinitionManagerHome = (FormDefinitionManagerHome) tEJBHomeFactory
						.lookUpHome(FormDefinitionManagerHome.class,
								"FormDefinitionManager");
				formDefinitionManager = tFormDefinitionManagerHome
						.create();
			} catch (Exception e) {
				log.error(e);
				throw new ServiceException(
						"Lookup FormDefinitionManager EJBHome failed:"
								+ e.getMessage());
			}
		}
		return formDefinitionManager;
	}

	/**
	 * Supplies the CRM model and templates used by both update paths; a lookup failure surfaces as
	 * a ServiceException with the failure message.
	 */
	public CrmManager getCrmManager() throws ServiceException {
		CrmManagerHome tCrmManagerHome = null;
		if (crmManager == null) {
			try {
				EJBHomeFactory tEJBHomeFactory = EJBHomeFactory.getInstance();
				tCrmManagerHome = (CrmManagerHome) tEJBHomeFactory.lookUpHome(
						CrmManagerHome.class, "CrmManager");
				crmManager = tCrmManagerHome.create();
			} catch (Exception e) {
				log.error(e);
				throw new ServiceException("Lookup CrmManager EJBHome failed:"
						+ e.getMessage());
			}
		}
		return crmManager;
	}

	/**
	 * Used only to turn user IDs into OIDs; it is created on first use and cached.
	 */
	public OrganizationManager getOrganizationManager()
			throws ServiceException {
		OrganizationManagerHome tOrganizationManager = null;
		if (organizationManager == null) {
			try {
				EJBHomeFactory tEJBHomeFactory = EJBHomeFactory.getInstance();
				tOrganizationManager = (OrganizationManagerHome) tEJBHomeFactory
						.lookUpHome(OrganizationManagerHome.class,
								"OrganizationManager");
				organizationManager = tOrganizationManager
						.create();
			} catch (Exception e) {
				log.error(e);
				throw new ServiceException(
						"Lookup organizationManager EJBHome failed:"
								+ e.getMessage());
			}
		}
		return organizationManager;
	}

	/**
	 * Provides the package history list read by getHistoryDTO; it is created on first use and
	 * cached.
	 */
	public ListReaderFacade getListReaderFacade() throws ServiceException {
		ListReaderFacadeHome tListReaderFacade = null;
		if (listReaderFacade == null) {
			try {
				EJBHomeFactory tEJBHomeFactory = EJBHomeFactory.getInstance();
				tListReaderFacade = (ListReaderFacadeHome) tEJBHomeFactory
						.lookUpHome(ListReaderFacadeHome.class,
								"ListReaderFacade");
				listReaderFacade = tListReaderFacade
						.create();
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
