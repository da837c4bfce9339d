/*
 * Turns an inbound CRM CreateForm request into a started workflow process whose forms and relevant
 * data are filled from the request XML, then builds the ContentText reply. iniRequestForCallIn has
 * to run first: it parses the request into the inherited data pool and resolves the requester, the
 * relation user and the organization unit. iniMappinEntity, runCrmMethod and
 * generateOutputContentText all read those values back. runCrmMethod either answers a repeated
 * request from the shared CrmCreatedFormInstances registry or starts a new process, fills its
 * forms through createFormInstance and configureFieldValue, and records a ProcessMappingKey.
 * Per-request values live mostly in the data pool, reached through the private getters and setters
 * near the end, rather than in fields.
 */
package com.welrivel.nana.services.sysintegration.crm;

import com.welrivel.nana.data_transfer.WorkItemForPerformDTO;
import com.welrivel.nana.data_transfer.WorkStepForPerformDTO;
import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.form.AttachmentElementDefinition;
import com.welrivel.nana.domain.form.ElementDefinition;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.form.FormFieldDataType;
import com.welrivel.nana.domain.form.IListItemElement;
import com.welrivel.nana.domain.form.InputControlType;
import com.welrivel.nana.domain.form.InputElementDefinition;
import com.welrivel.nana.domain.form.ListElementDefinition;
import com.welrivel.nana.domain.form.ListItem;
import com.welrivel.nana.domain.form.SelectElementDefinition;
import com.welrivel.nana.domain.organization.Function;
import com.welrivel.nana.domain.organization.OrganizationUnit;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.personalDataProtection.FormColumnMask;
import com.welrivel.nana.domain.personalDataProtection.PerDataPro;
import com.welrivel.nana.domain.sysintegration.IntegratedSys;
import com.welrivel.nana.domain.sysintegration.ProcessMappingKey;
import com.welrivel.nana.domain.sysintegration.crm.model.CrmStatus;
import com.welrivel.nana.domain.workflow_definition.ActualParameter;
import com.welrivel.nana.domain.workflow_definition.BasicType;
import com.welrivel.nana.domain.workflow_definition.FormType;
import com.welrivel.nana.domain.workflow_definition.FormalParameter;
import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.domain.workflow_definition.RelevantDataDefinition;
import com.welrivel.nana.domain.workflow_definition.Tool;
import com.welrivel.nana.domain.workflow_engine.ByValueParameter;
import com.welrivel.nana.domain.workflow_engine.IWorkflowRuntimeValue;
import com.welrivel.nana.domain.workflow_engine.Parameter;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.PrsInsLvl;
import com.welrivel.nana.domain.workflow_engine.StringWorkflowRuntimeValue;
import com.welrivel.nana.services.PerDataProManager;
import com.welrivel.nana.services.PerDataProManagerHome;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.dao.OJBPrsInsLvlDAO;
import com.welrivel.nana.services.engine.ProcessDispatcherLocal;
import com.welrivel.nana.services.engine.StatefulProcessDispatcherLocal;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.organization.OrganizationManagerLocal;
import com.welrivel.nana.services.sysintegration.DispatcherFactory;
import com.welrivel.nana.services.sysintegration.IKeyCodec;
import com.welrivel.nana.services.sysintegration.crm.util.CrmUtil;
import com.welrivel.nana.services.sysintegration.dao.DAOFactory;
import com.welrivel.nana.services.sysintegration.dao.IPrsMappingKeyDAO;
import com.welrivel.nana.services.sysintegration.exception.FailToCreateXmlException;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;
import com.welrivel.nana.util.EJBHomeFactory;
import com.welrivel.nana.util.StringHelper;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.XmlHelper;
import com.welrivel.nana.util.configuration.NaNaPropertiesTable;
import com.welrivel.nana.util.configuration.NaNaPropertiesType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

import tyrex.services.UUID;

/**
 * Implements the AbstractCrmMethod hooks (direction, method tag, required tags, request parsing,
 * mapping entity, run and reply) for the CreateForm method.
 */
public class MethodCreateForm extends AbstractCrmMethod {
	private static final long serialVersionUID = 1L;
	private int AttFileSize = 0;
	/**
	 * Created by getPrsMappingKeyDAO on first use and then reused by this instance.
	 */
	private IPrsMappingKeyDAO prsMappingKeyDAO;

	/**
	 * Marks the method as incoming; to match this, the call-out hook iniInputForCallOut returns
	 * null for this class.
	 */
	@Override
	protected void iniDirection() {
		setIsIn(true);
	}

	@Override
	protected void iniMethodTag() {
		setMethodTab("CreateForm");
	}

	/**
	 * Declares the tags of the request and of the reply. Only some of the request tags are
	 * enforced when they are parsed: ProgramID must be non-blank or getProgramID throws, and
	 * ContentText must occur exactly once.
	 */
	@Override
	protected void iniRequiredTags() {
		// OrgUnitID, PlantID, ProgramID, SourceFormID and SourceFormNum are read back by the
		// getXxx(Element) parsers further down. PlantID and SourceFormID are turned into empty
		// strings when blank.
		addInTags("OrgUnitID");
		addInTags("Form");
		addInTags("PlantID");
		addInTags("ProgramID");
		addInTags("SourceFormID");
		addInTags("SourceFormNum");
		addInTags("FormCreatorID");

		// The reply tags match the Form element and the children that generateOutputContentText
		// appends to it. ActionStatus and ActionDescribe carry the Y/N outcome and the text that
		// invokeProcessForCrm sets.
		addOutTags("Form");
		addOutTags("ProgramID");
		addOutTags("PlantID");
		addOutTags("SourceFormID");
		addOutTags("SourceFormNum");
		addOutTags("FormCreatorID");
		addOutTags("Date");
		addOutTags("Time");
		addOutTags("Status");
		addOutTags("TargetFormID");
		addOutTags("TargetSheetNo");
		addOutTags("ActionStatus");
		addOutTags("ActionDescribe");
	}

	/**
	 * Builds <ContentText><Form>…</Form></ContentText> with twelve children in a fixed order, all
	 * read from the data pool when the reply is built.
	 */
	@Override
	protected Element generateOutputContentText() throws FailToCreateXmlException {
		// The elements are created from the base class's output document so that they can be
		// appended into it.
		Document tDoc = getOutputDoc();
		Element tContentText = tDoc.createElement("ContentText");
		Element tForm = tDoc.createElement("Form");

		// The four request keys are echoed back exactly as iniRequestForCallIn stored them in the
		// pool.
		Element tProgramID = CrmUtil.getInstance().createTextNode(this.getProgramID(), "ProgramID", tDoc);
		Element tPlantID = CrmUtil.getInstance().createTextNode(this.getPlantID(), "PlantID", tDoc);
		Element tSourceFormID = CrmUtil.getInstance().createTextNode(this.getSourceFormID(), "SourceFormID", tDoc);
		Element tSourceFormNum = CrmUtil.getInstance().createTextNode(this.getSourceFormNum(), "SourceFormNum", tDoc);

		// Date and Time come from the moment the reply is built, not from the moment the process
		// was started.
		Element tDate = CrmUtil.getInstance().createTextNode(CrmUtil.getInstance().getNowDateString(), "Date", tDoc);
		Element tTime = CrmUtil.getInstance().createTextNode(CrmUtil.getInstance().getNowTimeString(), "Time", tDoc);
		// Status is always the INVOKED status. For a duplicate request, ActionStatus is still N
		// while Status reads INVOKED, so only ActionStatus and ActionDescribe tell the outcome
		// apart.
		Element tStatus = CrmUtil.getInstance().createTextNode(CrmStatus.INVOKED.getStatus(), "Status", tDoc);
		// FormCreatorID echoes the requester id parsed from the request, not the User object
		// resolved from it.
		Element tFormCreatorID = CrmUtil.getInstance().createTextNode(this.getRequesterID(), "FormCreatorID", tDoc);
		// TargetFormID is the form definition id last set by createFormInstance. It stays null
		// when no form instance was built, for example for a duplicate request.
		Element tTargetFormID = CrmUtil.getInstance().createTextNode(this.getTargetFormID(), "TargetFormID", tDoc);
		// TargetSheetNo carries the process instance OID stored by runCrmMethod. For a duplicate
		// request, that is the OID of the process created by the earlier request.
		Element tTargetSheetNo = CrmUtil.getInstance().createTextNode(this.getProcessInstanceOID(), "TargetSheetNo", tDoc);
		Element tActionStatus = CrmUtil.getInstance().createTextNode(this.getActionStatus(), "ActionStatus", tDoc);
		Element tActionDescribe = CrmUtil.getInstance().createTextNode(this.getActionDescribe(), "ActionDescribe", tDoc);

		tForm.appendChild(tProgramID);
		tForm.appendChild(tPlantID);
		tForm.appendChild(tSourceFormID);
		tForm.appendChild(tSourceFormNum);

		tForm.appendChild(tDate);
		tForm.appendChild(tTime);
		tForm.appendChild(tStatus);
		tForm.appendChild(tFormCreatorID);

		tForm.appendChild(tTargetFormID);
		tForm.appendChild(tTargetSheetNo);
		tForm.appendChild(tActionStatus);
		tForm.appendChild(tActionDescribe);

		tContentText.appendChild(tForm);
		return tContentText;
	}

	/**
	 * Stores the OID that invokeProcessForCrm returns, which is either a newly created instance or
	 * the earlier instance for a duplicate key. A NotFoundException is rethrown as a
	 * ServiceException, while ServiceExceptions raised inside invokeProcessForCrm pass through
	 * unchanged.
	 */
	@Override
	protected void runCrmMethod() throws FailToInvokeAppException {
		try {
			if (getLog().isInfoEnabled()) {
				getLog().info("Start to invoke a process for CRM, PKGID:" + getProcessPackage().getOID());
			}
			setProcessInstanceOID(invokeProcessForCrm());
			if (getLog().isInfoEnabled()) {
				getLog().info("Invoke a process for CRM successful, OID:" + getProcessInstanceOID());
			}
		} catch (NotFoundException e) {
			throw new ServiceException("Can not found process.", e);
		}

	}

	/**
	 * Starts one process instance for this request and returns its OID. ActionStatus and
	 * ActionDescribe start as N and Failed, and they only become Y and Success once the instance
	 * exists, so any exception leaves the failed values in the pool. The duplicate key is reserved
	 * in the registry with an empty serial number before the process starts, and the catch blocks
	 * around the dispatcher and DAO calls remove it again. On success the key is mapped to the
	 * real serial number and persisted as a ProcessMappingKey.
	 */
	private String invokeProcessForCrm() throws NotFoundException {
		setActionStatus("N");
		setActionDescribe("Failed");

		String tCrmProcessVariableString = "";

		// The duplicate-detection key is the codec's encoding of PlantID, ProgramID, SourceFormID
		// and SourceFormNum, so two requests with the same four values share one key.
		tCrmProcessVariableString = fetchCrmCallInProcessVariableAsString();
		if (getLog().isDebugEnabled()) {
			getLog().debug("CrmProcessVariableString : " + tCrmProcessVariableString);
		}

		// The duplicate check and the reservation happen under a single lock on the registry, so
		// two concurrent requests with the same key cannot both pass the test. The lock is
		// released before the process is started, so process creation itself runs unlocked.
		synchronized (CrmCreatedFormInstances.getInstance()) {
		// A key is also present while the first request for it is still running; in that case its
		// stored serial number is the empty placeholder. The catch block below treats a failed
		// lookup as that in-flight case and throws a ServiceException instead of starting a second
		// process.
		if (CrmCreatedFormInstances.getInstance().isKeyDuplicated(tCrmProcessVariableString)) {

			// Sets the duplicated flag on the base class. ActionStatus stays N, while
			// ActionDescribe names the existing serial number and OID.
			super.setDuplicatedFlag(true);
			// The stored value is the serial number written at the end of a successful run. It is
			// turned back into a ProcessInstance so that its OID can be reported.
			String tProcessSerialNumber = CrmCreatedFormInstances.getInstance().getByKey(tCrmProcessVariableString);
			ProcessInstance tProcessInstance = null;
			try {
				tProcessInstance = ServiceLocator.getInstance().getProcessInstanceDTOFactoryLocal().getProcessInstanceDTOBySerialNo(
						tProcessSerialNumber);
			} catch (Exception e) {
				if (getLog().isDebugEnabled()) {
					getLog().debug("Can't find ProcessInstance! This CRM's Form has been invoked, and is now under invoking CreateForm service.");
				}
				throw new ServiceException("Can't find ProcessInstance! This CRM's Form has been invoked, and is now under invoking CreateForm service.", e);
			}

			setActionDescribe("This CRM's Form (CrmProcessVariable) is duplicated! ProcessSerialNumber = " + tProcessSerialNumber
					+ ", ProcessInstanceOID = " + tProcessInstance.getOID());
			if (getLog().isDebugEnabled()) {
				getLog().debug(getActionDescribe());
			}
			setProcessSerilaNo(tProcessInstance.getSerialNumber());
			// Returns the existing OID without touching the registry or the mapping table, and
			// without creating any form.
			return tProcessInstance.getOID();
		}

		// Reserves the key with an empty serial number. The placeholder is replaced with the real
		// serial number after the process has been created.
		CrmCreatedFormInstances.getInstance().put(tCrmProcessVariableString, "");
		}

		// Invoke process for CRM
		ProcessInstance tProcessInstance = null;

		// Every instance created here gets the default level; in both branches it is set on the
		// returned ProcessInstance after creation.
		PrsInsLvl tInsLevel = PrsInsLvl.getDefaultLvl();

		// Chooses between two ways to start the process. When the package's first activity is
		// performed by the requester, the stateful dispatcher starts the process, stores the
		// relevant data and completes the first work item. Otherwise a single
		// invokeProcessForNewTransaction call does the same with the ordered parameters from
		// generateRelevateData.
		boolean tIsRequsetPerformFstAct = false;
		try {
			tIsRequsetPerformFstAct = getProcessPackage().getFirstActIsReqstPerform();
		} catch (NotFoundException e1) {
			if (getLog().isErrorEnabled()) {
				getLog().error("(This CRM-EFGP integrated process definition may be incorrect)"
						+ " Process definition's first activity should be assigned as a requestor activity!");
			}
			e1.printStackTrace();
			throw new NotFoundException("(This CRM-EFGP integrated process definition may be incorrect)"
					+ " Process definition's first activity should be assigned as a requestor activity!");
		}

		ServiceLocator tServiceLocator = ServiceLocator.getInstance();
		// Obtained outside the branch because sendMailNotice is called on it after the mapping key
		// has been stored, whichever start path was taken.
		StatefulProcessDispatcherLocal tStatefulProcessDispatcher = tServiceLocator.getStatefulProcessDispatcherLocal();

		String tFirstMatchedFormInstanceOID = null;

		if (tIsRequsetPerformFstAct) {
			ProcessPackage tProcessPackage = null;
			try {
				tProcessPackage = getProcessPackage();
			} catch (NotFoundException e1) {
				if (getLog().isErrorEnabled()) {
					getLog().error("Process package can't not be found!" + "Exception :" + e1);
				}
				e1.printStackTrace();
				throw new NotFoundException("Process package can't not be found!", e1);
			}
			if (tProcessPackage == null) {
				if (getLog().isErrorEnabled()) {
					getLog().error("Process package can't not be found!");
				}
				throw new NotFoundException("Process package can't not be found!");
			}

			WorkItemForPerformDTO tWorkItemForPerformDTO = null;
			try {
				// Starts the process for the requester and returns its first work item, which is
				// completed further down with the relevant data gathered in between.
				tWorkItemForPerformDTO = tStatefulProcessDispatcher.invokeProcess(tProcessPackage.getOID(), getRequester().getOID(),
						1);
			} catch (Exception e) {
				// On failure the cached stateful dispatcher is dropped from the ServiceLocator and
				// the reserved key is released. Each later catch block in this branch does the
				// same two things before wrapping the error.
				tServiceLocator.setStatefulProcessDispatcherLocal(null);
				CrmCreatedFormInstances.getInstance().removeByKey(tCrmProcessVariableString);
				getLog().error(
						"(Failed to invoke process) Exception occurred while invoking the "
								+ "StatefulProcessDispatcher.invokeProcess' service! ProcessPackage name='" + tProcessPackage.getName()
								+ "', Requester's Id='" + getRequester().getId() + "', Exception : " + e.getMessage(), e);
				throw new ServiceException("(Failed to invoke process) Exception occurred while invoking the "
						+ "StatefulProcessDispatcher.invokeProcess' service! ProcessPackage name='" + tProcessPackage.getName()
						+ "', Requester's Id='" + getRequester().getId() + "', Exception : " + e.getMessage(), e);
			}

			Map<String, Object> tReleMap = null;
			try {
				// Builds one value per relevant data definition. Form-typed definitions create and
				// fill form instances from the request's ContentText during this call, through
				// createByValuePara and createFormInstance.
				tReleMap = generateRelevateDataMap(getProcessPackage());
			} catch (Exception e) {
				tServiceLocator.setStatefulProcessDispatcherLocal(null);
				getLog().error("(can't get mapping entity) Exception occurred while invoking the 'generateRelevateDataMap' service! Exception : "
						+ e.getMessage(), e);
				CrmCreatedFormInstances.getInstance().removeByKey(tCrmProcessVariableString);
				throw new ServiceException("Exception occurred while invoking the 'generateRelevateDataMap' service! Exception : " + e.getMessage(), e);
			}

			List<Node> tList = null;
			try {
				tList = getReplaceElementList();
			} catch (Exception e) {
				tServiceLocator.setStatefulProcessDispatcherLocal(null);
				CrmCreatedFormInstances.getInstance().removeByKey(tCrmProcessVariableString);
				getLog().error("(can't get replace element list) Exception occurred while invoking the 'getReplaceElementList' service! Exception : "
						+ e.getMessage(), e);
				throw new ServiceException("(can't get replace element list) Exception occurred while invoking the 'getReplaceElementList' service! Exception : "
						+ e.getMessage(), e);
			}
			List<Node> tDataFormList = null;
			try {
				// Always yields at least one DATA_FORM_ID node, because getDataFormList falls back
				// to a default built from the mapping entity's ProgramID.
				tDataFormList = getDataFormList();
			} catch (Exception e) {
				tServiceLocator.setStatefulProcessDispatcherLocal(null);
				CrmCreatedFormInstances.getInstance().removeByKey(tCrmProcessVariableString);
				getLog().error("(can't get DataForm list) Exception occurred while invoking the 'generateDataFormList' service!", e);
				throw new ServiceException("(can't get DataForm list) Exception occurred while invoking the 'generateDataFormList' service!", e);
			}

			try {
				// Passes each DATA_FORM_ID element, together with the same relevant data map, to
				// the inherited handleProperty before the map is handed to the dispatcher.
				for (int i = 0; i < tDataFormList.size(); i++) {
					this.handleProperty((Element) tDataFormList.get(i), tReleMap);
				}
				// CRM_MEMO_DATA is removed before the map goes to the dispatcher, so that entry is
				// never stored as relevant data of the process.
				tReleMap.remove("CRM_MEMO_DATA");

				tStatefulProcessDispatcher.putRelevantDataValuesOfProcess(tReleMap);

				// The requester performs the work item. Each of its steps is completed with a map
				// that names every actual parameter of the step's tool with a null value.
				tWorkItemForPerformDTO.setPerformerOID(getRequester().getOID());
				Iterator<?> tIterWorkSteps = tWorkItemForPerformDTO.iteratorSteps();
				WorkStepForPerformDTO tWorkStepForPerformDTO = null;
				Tool tTool = null;
				ActualParameter tActualParameter = null;
				Map<String, Object> tRelevantDataMap = null;
				String tRelevantDataId = null;
				while (tIterWorkSteps.hasNext()) {
					tWorkStepForPerformDTO = (WorkStepForPerformDTO) tIterWorkSteps.next();
					tTool = tWorkStepForPerformDTO.getDefinition();
					tRelevantDataMap = new HashMap<String, Object>();

					Iterator<?> tIterActualParameters = tTool.getActualParameters().iterator();
					while (tIterActualParameters.hasNext()) {
						tActualParameter = (ActualParameter) tIterActualParameters.next();
						tRelevantDataId = tActualParameter.getRelevantDataDefinitionId();
						// Every id maps to null; an id that appears twice among the actual
						// parameters collapses to a single entry.
						tRelevantDataMap.put(tRelevantDataId, null);
					}

					tStatefulProcessDispatcher.completeWorkStep(tWorkStepForPerformDTO, tRelevantDataMap);
				}

			} catch (Exception e) {
				tServiceLocator.setStatefulProcessDispatcherLocal(null);
				CrmCreatedFormInstances.getInstance().removeByKey(tCrmProcessVariableString);
				getLog().error("Exception occurred while invoking the 'completeWorkStep' service! Exception : " + e, e);
				throw new ServiceException("Exception occurred while invoking the 'completeWorkStep' service! Exception : " + e, e);
			}

			try {
				// Completes the first work item and returns the created instance. It uses the unit
				// OID resolved by checkUserUnit, the subject read from the request and the
				// relation user's OID.
				tProcessInstance = tStatefulProcessDispatcher.completeWorkItemInner(tWorkItemForPerformDTO, this.getUnitOID(), this.getProcessSubject(),
						false, this.getRelation().getOID(), tInsLevel.getOID());
				tProcessInstance.setInsLevel(tInsLevel);
			} catch (Exception e) {
				tServiceLocator.setStatefulProcessDispatcherLocal(null);
				CrmCreatedFormInstances.getInstance().removeByKey(tCrmProcessVariableString);
				getLog().error("Exception occurred while invoking the 'completeWorkItemInner' service! Exception : " + e, e);
				throw new ServiceException("Exception occurred while invoking the 'completeWorkItemInner' service! Exception : " + e, e);
			}
		} else {

			// Starts the process in one call, passing the requester, the resolved unit, the
			// subject and the positional parameter list from generateRelevateData.
			ProcessDispatcherLocal tProcessDispatcherLocal = tServiceLocator.getProcessDispatcherLocal();
			try {
				tProcessInstance = tProcessDispatcherLocal.invokeProcessForNewTransaction(getProcessPackage().getOID(), getRequester().getOID(),
						getUnitOID(), this.generateRelevateData(getProcessPackage()), true, getProcessSubject(), null, 1,
						null);

				tProcessInstance.setInsLevel(tInsLevel);
			} catch (Throwable e) {
				CrmCreatedFormInstances.getInstance().removeByKey(tCrmProcessVariableString);
				throw new ServiceException(e);
			}
		}

		if (getLog().isDebugEnabled()) {
			getLog().debug(
					"A processInstance has been created, OID:" + tProcessInstance.getOID() + ", SerialNo.:" + tProcessInstance.getSerialNumber()
							+ ", SysIntegratedWith:" + tProcessInstance.getSysIntegratedWith());
		}
		// Stores the OID and the serial number. runCrmMethod later stores this method's return
		// value under the same pool key, and that value is the same OID.
		setProcessInstanceOID(tProcessInstance.getOID());
		setProcessSerilaNo(tProcessInstance.getSerialNumber());

		setActionStatus("Y");
		setActionDescribe("Success");
		// Replaces the empty placeholder with the real serial number, so later requests with the
		// same key resolve to this instance.
		CrmCreatedFormInstances.getInstance().put(tCrmProcessVariableString, tProcessInstance.getSerialNumber());

		// Links the process serial number to the CRM key for the CRM integrated system. A
		// DAOException releases the registry key and is rethrown; the process created above is
		// left in place.
		ProcessMappingKey tKey = new ProcessMappingKey();
		tKey.setProcessSerialNumber(tProcessInstance.getSerialNumber());
		tKey.setSystemKey(tCrmProcessVariableString);
		tKey.setTargetSystem(IntegratedSys.SYS_CRM_GP.getName());
		tKey.setTargetSystemVersion(IntegratedSys.SYS_CRM_GP.getVersion());
		tKey.setWfRuntimeValueOID(tFirstMatchedFormInstanceOID);
		try {
			getPrsMappingKeyDAO().create(tKey);
		} catch (DAOException e) {
			CrmCreatedFormInstances.getInstance().removeByKey(tCrmProcessVariableString);
			throw new ServiceException(e);
		}

		// The stateful dispatcher is fetched in both branches, so the mail notice goes out
		// whenever the locator returned one, even when the non-stateful path started the process.
		if (tStatefulProcessDispatcher != null) {
			tStatefulProcessDispatcher.sendMailNotice();
		}

		return tProcessInstance.getOID();
	}

	/**
	 * Builds the duplicate-detection key by encoding the four identifying request values with the
	 * codec that DispatcherFactory returns for the CRM system. PlantID and SourceFormID are stored
	 * as empty strings when blank, so a blank value and a missing tag give the same key.
	 */
	protected String fetchCrmCallInProcessVariableAsString() {
		IKeyCodec tCoder = DispatcherFactory.getDecoder(IntegratedSys.SYS_CRM_GP);

		Map tMap = new HashMap();

		tMap.put("PlantID", getPlantID());
		tMap.put("ProgramID", getProgramID());
		tMap.put("SourceFormID", getSourceFormID());
		tMap.put("SourceFormNum", getSourceFormNum());

		return tCoder.coder(tMap);
	}

	/**
	 * Parses the request into the data pool and resolves the users and the unit. The order
	 * matters: checkUserUnit reads PlantID from the pool, and getProcessSubject reads PlantID and
	 * SourceFormNum, all of which are stored above those calls.
	 */
	@Override
	protected void iniRequestForCallIn() throws NotFoundException {

		// The flag becomes true when the first IntegratedSystemCode tag has the text WFERP. In
		// every other case the system gateway is asked whether SYS_WORKFLOW_ERP integration is
		// switched on.
		boolean tIsSysWorklfowErpIntegrated = false;

		NodeList tIntegratedSystemCodeNodeList = this.getInputEle().getElementsByTagName("IntegratedSystemCode");

		if (tIntegratedSystemCodeNodeList != null && tIntegratedSystemCodeNodeList.getLength() != 0) {
			Node tNode = tIntegratedSystemCodeNodeList.item(0);
			if (tNode == null) {
				tIsSysWorklfowErpIntegrated = ServiceLocator.getInstance().getSysGateWayLocal().isSysIntegrated(IntegratedSys.SYS_WORKFLOW_ERP);
			} else {
				String tText = tNode.getTextContent();
				getLog().debug("IntegratedSystemCode: " + tText);
				if (tText != null && tText.equals("WFERP")) {
					tIsSysWorklfowErpIntegrated = true;
				} else {
					tIsSysWorklfowErpIntegrated = ServiceLocator.getInstance().getSysGateWayLocal().isSysIntegrated(IntegratedSys.SYS_WORKFLOW_ERP);
				}
			}
		} else {
			tIsSysWorklfowErpIntegrated = ServiceLocator.getInstance().getSysGateWayLocal().isSysIntegrated(IntegratedSys.SYS_WORKFLOW_ERP);
		}

		// Each parser reads one tag from the input element. getProgramID throws NotFoundException
		// on a blank ProgramID before any user lookup takes place.
		setUnitID(getUnitID(getInputEle()));
		setProgramID(getProgramID(getInputEle()));
		setPlantID(getPlantID(getInputEle()));
		setSourceFormID(getSourceFormID(getInputEle()));
		setSourceFormNum(getSourceFormNum(getInputEle()));
		setRequesterID(getRequesterID(getInputEle()));
		setRelationID(getRelationID(getInputEle()));
		// Resolves the requester and relation users and the organization unit OID. It has to
		// follow the ID setters above, because it reads them back from the pool.
		checkUserUnit(getRequesterID(), getUnitID(), getRelationID());

		// getContentText throws IllegalArgumentException unless exactly one ContentText tag
		// exists. That element is the source of every form field value filled later.
		setContentText(getContentText(getInputEle()));
		setProcessSubject(getProcessSubject(getInputEle()));
		// Stores null when there is not exactly one attachment tag, or when that tag holds no
		// document or file children.
		setAttachment(getAttachment(getInputEle()));

	}

	/**
	 * There is no outbound request for this incoming method, so no input element is built.
	 */
	@Override
	protected Element iniInputForCallOut(Map pMap) throws NotFoundException {
		return null;
	}

	/**
	 * Selects the mapping entity by plant, program, source form and StatSlip. getProcessPackage
	 * later resolves the process package from this entity.
	 */
	@Override
	protected void iniMappinEntity() throws NotFoundException {
		setThisMappingEntity(CrmModelManager.getInstance().getEntityByKeys(getPlantID(), getProgramID(), getSourceFormID(), getStatSlip()));
	}

	/**
	 * Builds the positional parameter list for invokeProcessForNewTransaction. The list is padded
	 * with nulls up to the highest formal parameter index, and each parameter is then placed at
	 * index minus 1. For indexes 1, 2 and 4 the list has size 4 and slot 2 stays null. The domain
	 * NotFoundException is translated into the service one.
	 */
	private List<Parameter> generateRelevateData(ProcessPackage pProcessPackage) throws NotFoundException, SystemException,
			ParserConfigurationException, Exception {
		try {
			int tIndex = 0;
			Collection<?> tForPara = pProcessPackage.fetchMainProcessDef().getFormalParameters();
			List<Parameter> tList = new ArrayList<Parameter>();
			this.iniListSize(tList, this.getMaxIndex(tForPara));
			if (getLog().isDebugEnabled())
				getLog().debug("ArrayList Size:" + tList.size() + "/" + this.getMaxIndex(tForPara));
			Iterator<?> it = tForPara.iterator();
			while (it.hasNext()) {
				FormalParameter tFor = (FormalParameter) it.next();
				tIndex = tFor.getIndex() - 1;
				tList.set(tIndex, this.createByValuePara(tFor));
			}
			return tList;
		} catch (com.welrivel.nana.domain.NotFoundException e) {
			throw new NotFoundException(e.getMessage());
		}
	}

	/**
	 * Maps each relevant data definition id of the main process definition to the value of a
	 * by-value parameter. FormType definitions produce a filled form instance, BasicType
	 * definitions produce a string value, and any other type is created with a null runtime value.
	 */
	private Map<String, Object> generateRelevateDataMap(ProcessPackage pProcessPackage) throws NotFoundException, SystemException,
			ParserConfigurationException, Exception {
		if (getLog().isDebugEnabled())
			getLog().debug("Start to generate RelevateDataMap ...");
		try {
			Collection<?> tReleData = pProcessPackage.fetchMainProcessDef().getRelevantDataDefinitions();
			RelevantDataDefinition tRel = null;
			Map<String, Object> tMap = new HashMap<String, Object>();
			Iterator<?> it = tReleData.iterator();
			while (it.hasNext()) {
				tRel = (RelevantDataDefinition) it.next();
				Parameter tCreatedPar = this.createByValuePara(tRel);
				if (getLog().isDebugEnabled())
					getLog().debug(
							"put a record('" + (tRel == null ? null : tRel.getId()) + "','" + (tRel == null ? null : tCreatedPar.getValue())
									+ "') to RelevateDataMap.");
				// When two definitions share an id, the later one overwrites the earlier entry in
				// the map.
				tMap.put(tRel.getId(), tCreatedPar.getValue());
			}
			if (getLog().isDebugEnabled())
				getLog().debug("Finished generating RelevateDataMap(size=" + tMap.size() + ")");
			return tMap;
		} catch (com.welrivel.nana.domain.NotFoundException e) {
			if (getLog().isErrorEnabled())
				getLog().error("Exception occurred while generating RelevateDataMap! Exception :" + e);
			throw new NotFoundException(e.getMessage());
		}
	}

	/**
	 * Grows the list with nulls up to pSize so that List.set can address every slot; a list
	 * already at or above pSize is left unchanged. From size 1 and pSize 4, three nulls are added.
	 */
	private void iniListSize(List<Parameter> pList, int pSize) {
		if (pList.size() < pSize) {
			int tSize = pList.size();
			for (int i = 0; i < pSize - tSize; i++) {
				Parameter t = null;
				pList.add(t);
			}
		}
	}

	/**
	 * Returns the highest FormalParameter index and skips elements of any other type. If no index
	 * is above 0, it falls back to the collection size: for three parameters that all have index
	 * 0, the result is 3.
	 */
	private int getMaxIndex(Collection<?> pCol) {
		int tMax = 0;
		Iterator<?> it = pCol.iterator();
		while (it.hasNext()) {
			Object tTmp = it.next();
			if (tTmp instanceof FormalParameter) {
				if (((FormalParameter) tTmp).getIndex() > tMax) {
					tMax = ((FormalParameter) tTmp).getIndex();
				}
			}
		}
		if (tMax == 0) {
			tMax = pCol.size();
		}
		return tMax;
	}

	/**
	 * Each FormType parameter creates a new form instance from the pooled ContentText element. For
	 * a BasicType parameter the string comes from getStringByID with an empty initial value, so
	 * ids other than CRM_PROCESS_VARIABLE always yield an empty string.
	 */
	private Parameter createByValuePara(FormalParameter pForPara) throws SystemException, ParserConfigurationException, Exception {
		IWorkflowRuntimeValue tValue = null;
		if (pForPara.getDataType() instanceof FormType) {
			// Forms are filled from the pooled ContentText element that iniRequestForCallIn
			// stored.
			tValue = createFormInstance(getRequester(), ((FormType) pForPara.getDataType()).getFormDefinition(), getContentText());
		} else if (pForPara.getDataType() instanceof BasicType) {
			String tStrValue = this.getStringByID(pForPara.getId(), "");
			tValue = new StringWorkflowRuntimeValue(tStrValue);
		}
		return new ByValueParameter(pForPara.getId(), tValue);
	}

	/**
	 * Works like the FormalParameter overload, except that BasicType values start from the
	 * definition's initial value. For ids other than CRM_PROCESS_VARIABLE that initial value is
	 * returned unchanged.
	 */
	private Parameter createByValuePara(RelevantDataDefinition pRelData) throws SystemException, ParserConfigurationException, Exception {
		IWorkflowRuntimeValue tValue = null;
		if (pRelData.getDataType() instanceof FormType) {
			tValue = createFormInstance(getRequester(), ((FormType) pRelData.getDataType()).getFormDefinition(), getContentText());
		} else if (pRelData.getDataType() instanceof BasicType) {
			String tStrValue = this.getStringByID(pRelData.getId(), pRelData.getInitialValue());
			tValue = new StringWorkflowRuntimeValue(tStrValue);
		}
		return new ByValueParameter(pRelData.getId(), tValue);
	}

	/**
	 * For CRM_PROCESS_VARIABLE, merges the request keys into the initial XML and returns the
	 * serialized document. Other ids get pIniValue back untouched.
	 */
	private String getStringByID(String pID, String pIniValue) throws Exception {
		String tStrValue = "";
		if (pID.equals("CRM_PROCESS_VARIABLE")) {
			Element tRoot = null;
			Document tDoc = null;
			Element tIniValueRoot = null;
			try {
				// 將使用者預設的資料轉換為W3C Doc()
				// Translate the initialValue in GP_Process to Dom; if its root element is not "CRM_PROCESS_VARIABLE", wrap it in one
				tDoc = CrmUtil.getInstance().convertAsDom(pIniValue);
				tRoot = tDoc.getDocumentElement();
				// Root names are compared exactly. For example, the initial value
				// <vars><x/></vars> is wrapped as
				// <CRM_PROCESS_VARIABLE><vars><x/></vars></CRM_PROCESS_VARIABLE>.
				if (!tRoot.getNodeName().equals("CRM_PROCESS_VARIABLE")) {
					tRoot = tDoc.createElement("CRM_PROCESS_VARIABLE");
					tIniValueRoot = tDoc.getDocumentElement();
					// The old root is detached from the document first, so that the new root can
					// then be appended as the document's single document element.
					tIniValueRoot = (Element) tDoc.removeChild(tIniValueRoot);
					tRoot.appendChild(tIniValueRoot);
					tDoc.appendChild(tRoot);
				}
			} catch (Exception e) {
				// Not a valid document: start from an empty "CRM_PROCESS_VARIABLE" root
				if (getLog().isDebugEnabled()) {
					getLog().debug("IniValue(Id='" + pID + "', value='" + pIniValue + "') is not a valid W3C Document" + " string, we ignore it");
				}
				tDoc = CrmUtil.getInstance().createEmptyDoc();
				tRoot = tDoc.createElement("CRM_PROCESS_VARIABLE");
				tDoc.appendChild(tRoot);
			}
			// 將傳入的欄位加入到XML中 (將可能會衝突的欄位先砍掉)
			tRoot = modifyIfEleExist("SourceFormNum", tRoot);
			tRoot = modifyIfEleExist("SenderIP", tRoot);
			tRoot = modifyIfEleExist("ReceiverIP", tRoot);
			tRoot = modifyIfEleExist("PlantID", tRoot);
			tRoot = modifyIfEleExist("ProgramID", tRoot);

			Element tSourceFormNum = CrmUtil.getInstance().createTextNode(this.getSourceFormNum(), "SourceFormNum", tDoc);
			Element tSenderIP = CrmUtil.getInstance().createTextNode(this.getReceiverIP(), "SenderIP", tDoc);
			Element tReceiverID = CrmUtil.getInstance().createTextNode(this.getSenderIP(), "ReceiverIP", tDoc);
			Element tProgramID = CrmUtil.getInstance().createTextNode(this.getProgramID(), "ProgramID", tDoc);
			Element tPlantID = CrmUtil.getInstance().createTextNode(this.getPlantID(), "PlantID", tDoc);
			Element tSourceFormID = CrmUtil.getInstance().createTextNode(this.getSourceFormID(), "SourceFormID", tDoc);

			tRoot.appendChild(tSourceFormNum);
			tRoot.appendChild(tSenderIP);
			tRoot.appendChild(tReceiverID);
			tRoot.appendChild(tProgramID);
			tRoot.appendChild(tPlantID);
			tRoot.appendChild(tSourceFormID);
			// 回傳轉換後的W3C Doc字串
			tStrValue = CrmUtil.getInstance().getXMLStringFromDom(tDoc);
		} else {
			tStrValue = pIniValue;
		}
		return tStrValue;
	}

	/**
	 * Removes every descendant of pRoot with the given tag name and returns pRoot itself. The
	 * NodeList from getElementsByTagName is live, so it is walked from the end to keep the indexes
	 * valid while nodes disappear. A DOMException is logged and swallowed, unless its code is
	 * NO_MODIFICATION_ALLOWED_ERR, which is rethrown.
	 */
	private Element modifyIfEleExist(String pTagName, Element pRoot) {
		NodeList tList = pRoot.getElementsByTagName(pTagName);
		if (tList.getLength() >= 1) {
			for (int i = tList.getLength() - 1; i >= 0; i--) {
				if (((Element) tList.item(i)).getParentNode() != null) {
					try {
						((Element) tList.item(i)).getParentNode().removeChild(tList.item(i));
					} catch (DOMException e) {
						if (getLog().isDebugEnabled())
							getLog().debug(e);
						if (e.code == DOMException.NO_MODIFICATION_ALLOWED_ERR)
							throw e;
					}
				}
			}
			return pRoot;
		} else
			return pRoot;
	}

	/**
	 * Prepares an empty instance of the package's form instance type and attaches the full form
	 * definition loaded through the DAO. Both the field XML and the mask-field XML are seeded from
	 * constructFiledValue, and configureFieldValue then rewrites them. If at least one value was
	 * taken from the request, the form definition id is added to the pooled matched list. The id
	 * also becomes TargetFormID, so when several forms are built, the last one wins.
	 */
	private IFormInstance createFormInstance(User pUser, FormDefinition pFormDef, Element pDoc) throws SystemException, Exception {
		if (getLog().isDebugEnabled()) {
			getLog().debug("Create a Form for Crm PKG:" + getProcessPackage().getOID() + ":" + pFormDef.getId());
		}
		IFormInstance tFormIns = getFormInsMaintainService().prepareEmptyInstanceByDefOID(getProcessPackage().getFormInstanceType(),
				pFormDef.getOID(), false);
		FormDefinition tFormDefDTO = getFormDefDao().findFormDef(pFormDef.getOID());
		tFormIns.setCreator(pUser);
		tFormIns.setDefinition(tFormDefDTO);
		tFormIns.setDefinitionOID(pFormDef.getOID());
		// Field values and mask field values start from the same skeleton, and every later step
		// writes to both so that they stay in step.
		tFormIns.setFieldValues(tFormDefDTO.constructFiledValue());
		tFormIns.setMaskFieldValues(tFormDefDTO.constructFiledValue());

		int tCount = this.configureFieldValue(tFormIns, tFormDefDTO, pDoc);
		if (tCount > 0) {
			this.getMatchedRelevantDataIds().add(tFormDefDTO.getId());
		}
		if (getLog().isDebugEnabled()) {
			getLog().debug("FieldValue after config:" + tFormIns.getFieldValues());
		}
		setTargetFormID(pFormDef.getId());
		return tFormIns;
	}

	/**
	 * Fills each element definition from the tag with the same id in pDoc, and returns how many
	 * values came from the request. Grid elements are collected and configured after all others,
	 * and attachment elements go through procceedAttachment. Every other element gets its text, or
	 * a default when the tag is missing. Plain elements are also checked for a personal data
	 * protection rule, and a matching rule stores a masked copy in the mask field values.
	 */
	private int configureFieldValue(IFormInstance pIns, FormDefinition pFormDef, Element pDoc) throws Exception {
		boolean isConfiguredGrid = false;
		// The personal data protection bean is looked up once per form and shared by the
		// plain-element and grid-item paths.
		PerDataProManagerHome tEJBHome = ((PerDataProManagerHome) EJBHomeFactory.getInstance().lookUpHome(PerDataProManagerHome.class, "PerDataProManager"));
		PerDataProManager tPerDataProManager = tEJBHome.create();

		List<ListElementDefinition> tListEleList = new ArrayList<ListElementDefinition>();
		int tCount = 0;
		// config normal ele.
		int tBodyCount = 0;
		Iterator<?> it = pFormDef.getElementDefinitions().iterator();
		while (it.hasNext()) {
			ElementDefinition tDef = (ElementDefinition) it.next();
			if (getLog().isDebugEnabled())
				getLog().debug("ElementDefinition id is : " + tDef.getId());

			PerDataPro tPerDataPro = null;
			// Grid elements are skipped here. Their columns are looked up one by one in
			// getOneRecord, using the grid id.
			if (!(tDef instanceof ListElementDefinition)) {
				tPerDataPro = this.getPerDataPro(pFormDef.getId(), "", tDef.getId(), tPerDataProManager);
			}

			if (tDef instanceof ListElementDefinition) {
				tListEleList.add((ListElementDefinition) tDef);
			} else if (tDef instanceof AttachmentElementDefinition) {
				tCount += this.procceedAttachment(pIns, (AttachmentElementDefinition) tDef);
			} else {
				// A null value means the tag was not found. An empty or blank value still counts
				// as found and is added to tCount.
				String pValue = this.getFirstTextByTag(pDoc, tDef.getId(), 0);
				pValue = CrmUtil.getInstance().changeSpecialValue(pValue, 0);
				if (pValue != null) {
					// A blank value for a select element is replaced with the element id followed
					// by Default; for example, sel1 becomes sel1Default.
					if (pValue.trim().length() <= 0 && tDef instanceof SelectElementDefinition) {
						pIns.configureFieldValue(tDef.getId(), tDef.getId() + "Default");
						pIns.configureMaskFieldValue(tDef.getId(), tDef.getId() + "Default" , "");
					} else if (tDef instanceof InputElementDefinition
									&& ((InputElementDefinition) tDef).getControlType().equals(InputControlType.INPUT_TEXTAREA)) {
						// Text areas keep their line breaks. The branch below strips \n and \r
						// from both the plain and the masked value, so a\r\nb becomes ab.
						pIns.configureFieldValue(tDef.getId(), pValue);
						if (tPerDataPro != null) {
							// A protection rule rewrites the value through getChangeMaskValue,
							// using the rule's type, start and end positions, count and symbol.
							// The rule id is stored next to the masked value, and an empty id is
							// stored when no rule applies.
							String pMaskValue = tPerDataProManager.getChangeMaskValue(getSourceFormNum(), tPerDataPro.getTypeId(), tPerDataPro.getMaskStartingPos(), tPerDataPro
											.getMaskEndPos(), tPerDataPro.getMaskNum(), tPerDataPro.getMaskSymbol(), pValue);
							pIns.configureMaskFieldValue(tDef.getId(), pMaskValue, tPerDataPro.getId());
						} else {
							pIns.configureMaskFieldValue(tDef.getId(), pValue, "");
						}
					} else {
						pIns.configureFieldValue(tDef.getId(), pValue.replaceAll("\n", "").replaceAll("\r", ""));
						if (tPerDataPro != null) {
							String pMaskValue = tPerDataProManager.getChangeMaskValue(getSourceFormNum(), tPerDataPro.getTypeId(), tPerDataPro.getMaskStartingPos(), tPerDataPro
											.getMaskEndPos(), tPerDataPro.getMaskNum(), tPerDataPro.getMaskSymbol(), pValue.replaceAll("\n", "").replaceAll("\r", ""));
							pIns.configureMaskFieldValue(tDef.getId(), pMaskValue, tPerDataPro.getId());
						}else {
							pIns.configureMaskFieldValue(tDef.getId(), pValue.replaceAll("\n", "").replaceAll("\r", ""), "");
						}
					}
					tCount++;
				} else {
					// When the tag is missing, select elements get their id followed by Default
					// and other elements get an empty string. An IllegalArgumentException from the
					// instance is ignored, and missing tags never count toward tCount.
					try {
						if (tDef instanceof SelectElementDefinition) {
							pIns.configureFieldValue(tDef.getId(), tDef.getId() + "Default");
							pIns.configureMaskFieldValue(tDef.getId(), tDef.getId() + "Default", "");
						} else {
							pIns.configureFieldValue(tDef.getId(), "");
							pIns.configureMaskFieldValue(tDef.getId(), "", "");
						}
					} catch (IllegalArgumentException e) {
						// ignored
					}
					if (getLog().isDebugEnabled())
						getLog().debug("Can't find a Form Element Value in XML:" + getProcessPackage().getOID() + ":" + pFormDef.getId() + "-" + tDef.getId() + " ,replace it by empty string.");
				}
				if (isConfiguredGrid) {
					if (getLog().isDebugEnabled())
						getLog().debug(tDef.getId() + ":" + pValue + ", AFTER GRID, there are some Element, so:" + pIns.getFieldValues());
				}
			}

			if (getLog().isDebugEnabled())
				getLog().debug("tListEleList size is : " + tListEleList.size());
		}
		// config Grid
		for (int i = 0; i < tListEleList.size(); i++) {
			tBodyCount = this.configureListEleValue(pIns, tListEleList.get(i), pDoc, tPerDataProManager);
			if (getLog().isDebugEnabled())
				getLog().debug("There is/are :" + tBodyCount + " grids has been configured.");
			isConfiguredGrid = true;
			tCount += tBodyCount;
		}

		if (tCount == 0) {
			if (getLog().isDebugEnabled())
				getLog().debug("There are :" + tCount + " elements has been configuried:" + getProcessPackage().getOID() + ":" + pFormDef.getId());
		}
		if (getLog().isDebugEnabled())
			getLog().debug("AFTER ALL CONFIG:" + pIns.getFieldValues());
		return tCount;
	}

	/**
	 * Rebuilds one grid in both the field XML and the mask-field XML from a body element of pEle,
	 * and returns how many non-empty records were appended. A single body tag is used as it is;
	 * when there are several, chooseBodyForListEleDef picks one. When none is found, the grid is
	 * rebuilt with no records.
	 */
	private int configureListEleValue(IFormInstance pIns, ListElementDefinition pListEleDef, Element pEle, PerDataProManager pPerDataProManager) throws Exception {
		System.out.println("configureListEleValue(IFormInstance pIns, ListElementDefinition pListEleDef, Element pEle)");
		int tCount = 0;
		Element tBodyEle = null;
		if (getLog().isDebugEnabled())
			getLog().debug("ListEleDef id is : " + pListEleDef.getId());
		if (getLog().isDebugEnabled())
			getLog().debug("pEle is : " + pEle.toString());
		NodeList tBodyList = pEle.getElementsByTagName("body");
		if (getLog().isDebugEnabled())
			getLog().debug("First time get tBodyList size is : " + tBodyList.getLength());
		if (tBodyList.getLength() <= 0) {
			if (getLog().isWarnEnabled())
				System.out.println("There is no 'body' tag neither ListElementDefinition Id tag.");
		} else if (tBodyList.getLength() > 1) {
			if (getLog().isDebugEnabled())
				getLog().debug("tBodyList size is : " + tBodyList.getLength());
			tBodyEle = this.chooseBodyForListEleDef(pListEleDef, tBodyList);
		} else {
			tBodyEle = (Element) tBodyList.item(0);
			if (getLog().isDebugEnabled())
				getLog().debug("tBodyList size is : " + tBodyList.getLength());
			getLog().debug("A Body has been found:" + tBodyEle.getTagName());
		}

		// The instance's current XML strings are parsed into new DOMs, so edits made here reach
		// the instance only through the setters at the end.
		Document tFormFieldDoc = CrmUtil.getInstance().convertAsDom(pIns.getFieldValues());
		NodeList tFormList = tFormFieldDoc.getElementsByTagName(pListEleDef.getId());

		Document tMaskFormFieldDoc = CrmUtil.getInstance().convertAsDom(pIns.getMaskFieldValues());
		NodeList tMaskFormList = tMaskFormFieldDoc.getElementsByTagName(pListEleDef.getId());
		Element test = (Element) tFormList.item(0);
		Element tEle = null;
		// When exactly one node named after the grid exists, or when no body was found, the first
		// such node is removed from both documents so that the rebuilt grid replaces it. When a
		// body was found and there are two or more such nodes, an IllegalArgumentException is
		// thrown.
		if (tFormList.getLength() != 1 && tBodyEle != null) {
			if (tFormList.getLength() > 1) {
				throw new IllegalArgumentException("The FormInstance contains more than one ListElementDefinition:" + pListEleDef.getId() + " elements.");
			}
		} else {
			// 若FormInstance中已經含有一個欄位，則需要先將其移除
			tEle = (Element) tFormList.item(0);
			// same for the mask data
			Element tMaskEle = (Element) tMaskFormList.item(0);
			if (getLog().isDebugEnabled())
				getLog().debug("Remove an existed node:" + tEle.getNodeName());
			tEle.getParentNode().removeChild(tEle);
			tMaskEle.getParentNode().removeChild(tMaskEle);

		}

		// The grid is rebuilt as <gridId id=gridId><records/></gridId> under the document element,
		// in both documents.
		Element tListRoot = tFormFieldDoc.createElement(pListEleDef.getId());
		tListRoot.setAttribute("id", pListEleDef.getId());
		Element tRecords = tFormFieldDoc.createElement("records");
		tListRoot.appendChild(tRecords);
		tFormFieldDoc.getDocumentElement().appendChild(tListRoot);

		Element tMaskListRoot = tMaskFormFieldDoc.createElement(pListEleDef.getId());
		tMaskListRoot.setAttribute("id", pListEleDef.getId());
		Element tMaskRecords = tMaskFormFieldDoc.createElement("records");
		tMaskListRoot.appendChild(tMaskRecords);
		tMaskFormFieldDoc.getDocumentElement().appendChild(tMaskListRoot);

		if (tBodyEle != null) {
			if (getLog().isDebugEnabled())
				getLog().debug("tBodyEle  :" + tBodyEle.toString());
			// 產生record
			NodeList tBodyRecordList = tBodyEle.getElementsByTagName("record");
			if (getLog().isDebugEnabled())
				getLog().debug("BodyRecordList size :" + tBodyRecordList.getLength());
			Element tRecord = null;
			Element tMaskRecord = null;
			Element tOneRecordValue = null;
			// Each record is built twice, once plain and once masked, with the same index i, so
			// both copies get the record id gridId_i. An empty record is dropped from both, so ids
			// can skip numbers: records 0 and 2 remain when record 1 is blank.
			for (int i = 0; i < tBodyRecordList.getLength(); i++) {
				tOneRecordValue = (Element) tBodyRecordList.item(i);

				tRecord = this.getOneRecord(tOneRecordValue, pListEleDef, tFormFieldDoc, i, pIns.getDefinition().getId(), pPerDataProManager, false);
				tMaskRecord = this.getOneRecord(tOneRecordValue, pListEleDef, tMaskFormFieldDoc, i, pIns.getDefinition().getId(), pPerDataProManager, true);
				if (tRecord == null) {
					if (getLog().isDebugEnabled())
						getLog().debug("One record is empty:" + tOneRecordValue + ", we skip it.");
				} else {
					tRecords.appendChild(tRecord);
					tMaskRecords.appendChild(tMaskRecord);
					if (getLog().isDebugEnabled())
						getLog().debug("Append one <record> to <records>:" + tRecord.getTagName());
					tCount++;
				}
			}
		}
		// The edited documents are serialized back into the instance, replacing the strings that
		// were parsed at the start of this method.
		String tFieldValue = CrmUtil.getInstance().getXMLStringFromDom(tFormFieldDoc);
		pIns.setFieldValues(tFieldValue);

		String tMaskFieldValue = CrmUtil.getInstance().getXMLStringFromDom(tMaskFormFieldDoc);
		pIns.setMaskFieldValues(tMaskFieldValue);

		// Any exception from this call is swallowed and does not change the returned count.
		try {
			pIns.configureFieldValue("A", "A");
		} catch (Exception e) {
			// failure ignored
		}
		return tCount;
	}

	/**
	 * Returns the first body whose id attribute equals the grid id and whose first record's first
	 * child element is named after one of the grid's list items, or null when no body qualifies. A
	 * matching body with no records, or whose first record has no child nodes, is skipped. A
	 * matching body whose first record holds only non-element nodes raises NotFoundException.
	 */
	private Element chooseBodyForListEleDef(ListElementDefinition pListEleDef, NodeList pBodyList) throws NotFoundException {
		for (int i = 0; i < pBodyList.getLength(); i++) {
			Element tBody = (Element) pBodyList.item(i);
			if (getLog().isDebugEnabled())
				getLog().debug("This 'body' id=" + tBody.getAttribute("id") + ", form grid id=" + pListEleDef.getId());
			if (pListEleDef.getId().equals(tBody.getAttribute("id"))) {
				NodeList tRecordList = tBody.getElementsByTagName("record");
				Element tFstChild = null;
				if (tRecordList.getLength() > 0 && tRecordList.item(0).getChildNodes().getLength() > 0) {
					for (int j = 0; j < tRecordList.item(0).getChildNodes().getLength(); j++) {
						if (tRecordList.item(0).getChildNodes().item(j) instanceof Element) {
							tFstChild = (Element) tRecordList.item(0).getChildNodes().item(j);
							break;
						}
					}
					if (tFstChild == null) {
						throw new NotFoundException("Could not find an element in body");
					} else
					{
						getLog().debug("tFstChild is an instance of " + tFstChild.getClass().getName());
					}
				} else {
					if (getLog().isDebugEnabled())
						getLog().debug("This 'body' does not have 'record's or first 'record' does not have children.");
					continue;
				}
				String tTagName = tFstChild.getNodeName();
				getLog().debug("tFstChild's nodename is " + tTagName);
				Iterator<?> it = pListEleDef.getListItems().iterator();
				while (it.hasNext()) {
					ListItem tItem = (ListItem) it.next();
					if (tItem.getId().equals(tTagName)) {
						if (getLog().isDebugEnabled())
							getLog().debug("Found a matched 'body' for ListElement, id:" + pListEleDef.getId());
						return tBody;
					}
				}
			}
		}
		if (getLog().isDebugEnabled())
			getLog().debug("Could not find a matched <body> for ListElement, id:" + pListEleDef.getId());
		return null;
	}

	/**
	 * Builds one <record id=gridId_count> with an <item> per list item, following the grid's item
	 * order rather than the incoming order. Missing item tags become empty strings. Returns null
	 * when every item is blank, and the caller then skips the record. With tStatus true, items
	 * that have a protection rule hold the masked text and the rule id in perDataProId; otherwise
	 * perDataProId is empty.
	 */
	private Element getOneRecord(Element pOneRecord, ListElementDefinition pListEleDef, Document pSourceDoc, int pCount, String pFormId, PerDataProManager pPerDataProManager, boolean tStatus) throws Exception {
		Iterator<?> it = pListEleDef.getListItems().iterator();
		Element tRecord = pSourceDoc.createElement("record");
		tRecord.setAttribute("id", pListEleDef.getId() + "_" + pCount);
		String tTextValue = null;
		boolean isRecordEmpty = true;
		while (it.hasNext()) {
			PerDataPro tPerDataPro = null;
			ListItem tListItem = (ListItem) it.next();
			tTextValue = this.getFirstTextByTag(pOneRecord, tListItem.getId(), 0);

			if (tTextValue == null) {
				if (getLog().isDebugEnabled())
					getLog().debug("The incoming Element doesn't have ListItem:" + tListItem.getId() + " tag.");
				tTextValue = "";
			}
			else
			{
				if (getLog().isDebugEnabled()) {
					getLog().debug("Get a ListItem, id" + tListItem.getId());
					getLog().debug("Before replace:" + tTextValue);
				}

				// Line breaks and tabs are removed, square brackets become parentheses, and single
				// quotes become <#quot>. Trailing backslashes are then stripped, so ab['x']
				// becomes ab(<#quot>x<#quot>) and C:\ becomes C:.
				tTextValue = StringHelper.getInstance().replaceAll(tTextValue, "\n", "");
				tTextValue = StringHelper.getInstance().replaceAll(tTextValue, "\r", "");
				tTextValue = StringHelper.getInstance().replaceAll(tTextValue, "\t", "");
				tTextValue = tTextValue.replaceAll("\\[", "(");
				tTextValue = tTextValue.replaceAll("\\]", ")");
				tTextValue = tTextValue.replaceAll("'", "<#quot>");
				tTextValue = tTextValue.replaceAll("\"", "\\\"");
				while (tTextValue.endsWith("\\")) {
					tTextValue = tTextValue.substring(0, tTextValue.length() - 1);
				}
				if (getLog().isDebugEnabled())
					getLog().debug("After replace:" + tTextValue);
			}
			if (tTextValue != null && tTextValue.trim().length() > 0) {
				isRecordEmpty = false;
			}
			Text tValueNode = null;
			if (tStatus) {
				String tGridItemEleId = tListItem.getId();
				tPerDataPro = this.getPerDataPro(pFormId, pListEleDef.getId(), tGridItemEleId, pPerDataProManager);
				if (tPerDataPro != null) {
					String pMaskValue = pPerDataProManager.getChangeMaskValue(this.getSourceFormNum(), tPerDataPro.getTypeId(), tPerDataPro.getMaskStartingPos(), tPerDataPro
									.getMaskEndPos(), tPerDataPro.getMaskNum(), tPerDataPro.getMaskSymbol(), tTextValue);
					tValueNode = pSourceDoc.createTextNode(pMaskValue);
				} else {
					tValueNode = pSourceDoc.createTextNode(tTextValue);
				}
			} else {
				tValueNode = pSourceDoc.createTextNode(tTextValue);
			}
			Element tItem = pSourceDoc.createElement("item");
			tItem.setAttribute("id", tListItem.getId());
			// The datatype attribute is derived from the item's element definition by
			// getItemDataTypeString.
			tItem.setAttribute("datatype", this.getItemDataTypeString(tListItem.getElementDefinition()));
			tItem.setAttribute("perDataProId", (tPerDataPro == null) ? "" : tPerDataPro.getId());
			tItem.appendChild(tValueNode);
			tRecord.appendChild(tItem);
		}
		if (isRecordEmpty) {
			return null;
		} else {
			return tRecord;
		}
	}

	/**
	 * Maps an input element's FormFieldDataType to a Java class name: BOOLEAN gives
	 * java.lang.Boolean, DATETIME gives java.util.Date, FLOAT gives java.lang.Float and INTEGER
	 * gives java.lang.Integer. STRING, any other data type, select elements and every other item
	 * type give java.lang.String.
	 */
	private String getItemDataTypeString(IListItemElement pIEle) {
		// The data type is taken from the element definition, not from the incoming XML
		if (pIEle instanceof InputElementDefinition) {
			InputElementDefinition tInputElementDef = (InputElementDefinition) pIEle;
			if (FormFieldDataType.BOOLEAN.equals(tInputElementDef.getDataType())) {
				return Boolean.class.getName();
			} else if (FormFieldDataType.DATETIME.equals(tInputElementDef.getDataType())) {
				return Date.class.getName();
			} else if (FormFieldDataType.FLOAT.equals(tInputElementDef.getDataType())) {
				return Float.class.getName();
			} else if (FormFieldDataType.INTEGER.equals(tInputElementDef.getDataType())) {
				return Integer.class.getName();
			} else if (FormFieldDataType.STRING.equals(tInputElementDef.getDataType())) {
				return String.class.getName();
			} else {
				return String.class.getName();
			}
		} else if (pIEle instanceof SelectElementDefinition) {
			return String.class.getName();
		} else {
			return String.class.getName();
		}
	}

	/**
	 * Appends one attachment entry per pooled attachment node to the attachments container of the
	 * attachment element, in both the field XML and the mask-field XML, and returns how many were
	 * added. When the pool holds no attachments or an empty list, nothing changes and 0 is
	 * returned. Each entry gets a single permission user entry for the requester.
	 */
	private int procceedAttachment(IFormInstance pFormIns, AttachmentElementDefinition pAttEleDef) throws Exception {

		int tCount = 0;

		if (getAttachment() != null && getAttachment().size() > 0) {

			Document tDoc = CrmUtil.getInstance().convertAsDom(pFormIns.getFieldValues());
			Document tMaskDoc = CrmUtil.getInstance().convertAsDom(pFormIns.getMaskFieldValues());
			Element tAttRoot = this.findOrCreateRootAttachmentElement(tDoc, pAttEleDef.getId());
			Element tMaskAttRoot = this.findOrCreateRootAttachmentElement(tMaskDoc, pAttEleDef.getId());

			for (int i = 0; i < getAttachment().size(); i++) {
				// Each node is either a document or a file element from the request. Absent
				// attributes stay empty, and the displayed size stays 0 when there is no size
				// attribute.
				Element tTmp = (Element) getAttachment().get(i);
				String tKey = "";
				String tDesc = "";
				String tUnid = "";
				String tType = "";
				Integer tDisplaySize = 0;
				// fetch attachment attributes
				if (tTmp.hasAttribute("key"))
					tKey = tTmp.getAttribute("key");
				if (tTmp.hasAttribute("desc"))
					tDesc = tTmp.getAttribute("desc");
				if (tTmp.hasAttribute("Unid"))
					tUnid = tTmp.getAttribute("Unid");
				if (tTmp.hasAttribute("type"))
					tType = tTmp.getAttribute("type");
				// size 3 becomes 3072 and size 0 becomes 1024. A non-numeric size throws
				// NumberFormatException, which ends the whole configureFieldValue call.
				if (tTmp.hasAttribute("size")) {
					Integer tSize = Integer.parseInt(tTmp.getAttribute("size"));
					if (tSize == 0)
						tDisplaySize = 1024; //set 1 KB for empty file
					else
						tDisplaySize = tSize * 1024;
				}

				if (getLog().isInfoEnabled())
					getLog().debug("Infomation of crm's attachment : key = '" + tKey + "', desc = '" + tDesc + "', Unid = '" + tUnid + "', type = '" + tType + "', tDisplaySize = '" + tDisplaySize.toString() + "'");

				AttFileSize = 0;
				//add attachment
				Element tAttachment = tDoc.createElement("attachment");
				tAttachment.setAttribute("OID", "");
				// The id and the name are the same |-separated string: the CrmAttachment prefix,
				// the sender and receiver IP, the requester name, the four request keys and the
				// node's Unid.
				String tCallWSInfo = "CrmAttachment|" + this.getSenderIP() + "|" + this.getReceiverIP() + "|" + this.getRequester().getName() + "|"
												+ this.getPlantID() + "|" + this.getProgramID() + "|" + this.getSourceFormID() + "|" + this.getSourceFormNum() + "|"
												+ tUnid;
				if (getLog().isInfoEnabled())
					getLog().info("Infomation of crm's attachment id: " + tCallWSInfo);

				tAttachment.setAttribute("id", tCallWSInfo);
				tAttachment.setAttribute("name", tCallWSInfo);

				tAttachment.setAttribute("originalFileName", tKey);

				String tExtentionName = "";
				// The file type is the text after the last dot of key, so report.final.pdf gives
				// pdf; a key without a dot gives an empty type.
				int tStartIndex = tKey.lastIndexOf(".");
				if (tStartIndex >= 0)
					tExtentionName = tKey.substring(tStartIndex + 1, tKey.length());

				tAttachment.setAttribute("fileType", tExtentionName);
				tAttachment.setAttribute("fileSize", tDisplaySize.toString());

				// uploadTime is read separately for the plain and the masked entry, so the two
				// values can differ slightly.
				tAttachment.setAttribute("uploadTime", Long.toString(System.currentTimeMillis()));
				tAttachment.setAttribute("creatorOID", this.getRequester().getOID());
				tAttachment.setAttribute("creatorName", this.getRequester().getName());

				Element tDescription = CrmUtil.getInstance().createTextNode(tDesc, "description", tDoc);
				//add permission

				Element tPermission = tDoc.createElement("permission");
				Element tUser = tDoc.createElement("user");

				tUser.setAttribute("OID", this.getRequester().getOID());
				tUser.setAttribute("restriction", "0");

				tPermission.appendChild(tUser);
				tAttachment.appendChild(tDescription);

				tAttachment.appendChild(tPermission);
				tAttRoot.appendChild(tAttachment);

				//mask start

				Element tAttachmentMask = tMaskDoc.createElement("attachment");
				tAttachmentMask.setAttribute("OID", "");
				String tCallWSInfoMask = "CrmAttachment|" + this.getSenderIP() + "|" + this.getReceiverIP() + "|" + this.getRequester().getName() + "|"
												+ this.getPlantID() + "|" + this.getProgramID() + "|" + this.getSourceFormID() + "|" + this.getSourceFormNum() + "|"
												+ tUnid;
				if (getLog().isInfoEnabled())
					getLog().info("Infomation of crm's attachment id: " + tCallWSInfoMask);

				tAttachmentMask.setAttribute("id", tCallWSInfoMask);
				tAttachmentMask.setAttribute("name", tCallWSInfoMask);
				tAttachmentMask.setAttribute("originalFileName", tKey);
				tAttachmentMask.setAttribute("fileType", tExtentionName);
				tAttachmentMask.setAttribute("fileSize", tDisplaySize.toString());

				tAttachmentMask.setAttribute("uploadTime", Long.toString(System.currentTimeMillis()));
				tAttachmentMask.setAttribute("creatorOID", this.getRequester().getOID());
				tAttachmentMask.setAttribute("creatorName", this.getRequester().getName());

				Element tDescriptionMask = CrmUtil.getInstance().createTextNode(tDesc, "description", tMaskDoc);
				//add permission

				Element tPermissionMask = tMaskDoc.createElement("permission");
				Element tUserMask = tMaskDoc.createElement("user");

				tUserMask.setAttribute("OID", this.getRequester().getOID());
				tUserMask.setAttribute("restriction", "0");

				tPermissionMask.appendChild(tUserMask);
				tAttachmentMask.appendChild(tDescriptionMask);

				tAttachmentMask.appendChild(tPermissionMask);
				tMaskAttRoot.appendChild(tAttachmentMask);

				tCount++;
			}
			// 重新 config FormInstance
			String tFieldValue = CrmUtil.getInstance().getXMLStringFromDom(tDoc);
			pFormIns.setFieldValues(tFieldValue);

			String tMaskFieldValue = CrmUtil.getInstance().getXMLStringFromDom(tMaskDoc);
			pFormIns.setFieldValues(tFieldValue);
			pFormIns.setMaskFieldValues(tMaskFieldValue);
		} else if (getLog().isInfoEnabled())
			getLog().info("This process:" + getProcessInstanceOID() + " does not have attachment.");
		return tCount;
	}

	/**
	 * Returns a UUID with its dashes removed plus an extension chosen by pType: DOC gives .tmp,
	 * URL gives .htm and any other value gives .txt. pType must not be null.
	 */
	private String getNewFileName(String pType) {
		String tName = UUID.create().replaceAll("-", "");
		if (pType.equals("DOC")) {
			tName += ".tmp";
		} else if (pType.equals("URL")) {
			tName += ".htm";
		} else {
			tName += ".txt";
		}
		return tName;
	}

	/**
	 * Returns the attachments container under the element named pID, creating the named element
	 * under the document element and the container inside it when they are absent. Either way, the
	 * named element's id attribute is set to pID. More than one element with that name, or more
	 * than one attachments element inside it, raises IllegalArgumentException.
	 */
	private Element findOrCreateRootAttachmentElement(Document pDoc, String pID) {
		NodeList tList = pDoc.getElementsByTagName(pID);
		Element tAttEle = null;
		if (tList.getLength() <= 0) {
			tAttEle = pDoc.createElement(pID);
			pDoc.getDocumentElement().appendChild(tAttEle);
		} else if (tList.getLength() != 1) {
			throw new IllegalArgumentException("There are more than 1 elemenet named in:" + pID);
		} else {
			tAttEle = (Element) tList.item(0);
		}
		tAttEle.setAttribute("id", pID);
		Element tAttachments = null;
		tList = tAttEle.getElementsByTagName("attachments");
		if (tList.getLength() <= 0) {
			tAttachments = pDoc.createElement("attachments");
			tAttEle.appendChild(tAttachments);
		} else if (tList.getLength() != 1) {
			throw new IllegalArgumentException("There are more than 1 elemenet named in:attachments");
		} else {
			tAttachments = (Element) tList.item(0);
		}

		return tAttachments;
	}

	//BEGIN: QUERY DB or resolve xml tag
	private String getProcessSubject(Element pRequest) throws NotFoundException {
		// The subject is resolved by CrmModelManager from the pooled PlantID and SourceFormNum
		// plus the request, so both setters must run before this method.
		return CrmModelManager.getInstance().getProcessSubjectByPlantID(getPlantID(), this.getSourceFormNum(), pRequest);
	}

	private String getRequesterID(Element pRequest) throws NotFoundException {
		// The tag that holds the requester id is taken from the CrmModelManager configuration
		// rather than being fixed here; getRelationID works the same way.
		return getFirstTextByTag(pRequest, CrmModelManager.getInstance().getRequesterCfg(), 1);
	}

	private String getRelationID(Element pRequest) throws NotFoundException {
		return getFirstTextByTag(pRequest, CrmModelManager.getInstance().getRelationCfg(), 1);
	}

	private String getUnitID(Element pRequest) {
		// Returns the first OrgUnitID text as it is, without the blank-to-empty normalisation
		// applied to PlantID.
		String[] tTmp = CrmUtil.getInstance().getTextNodeValueByTag(pRequest, "OrgUnitID", 1);
		return tTmp[0];
	}

	/**
	 * A missing or blank PlantID becomes an empty string, never null; getSourceFormID follows the
	 * same rule.
	 */
	private String getPlantID(Element pRequest) {
		String[] tTmp = CrmUtil.getInstance().getTextNodeValueByTag(pRequest, "PlantID", 1);
		if (tTmp[0] != null && tTmp[0].trim().length() > 0)
			return tTmp[0];
		else {
			tTmp[0] = "";
			return tTmp[0];
		}
	}

	/**
	 * ProgramID is the one mandatory key: null or blank text throws NotFoundException.
	 */
	private String getProgramID(Element pRequest) throws NotFoundException {
		String[] tTmp = CrmUtil.getInstance().getTextNodeValueByTag(pRequest, "ProgramID", 1);
		if (tTmp[0] != null && tTmp[0].trim().length() > 0)
			return tTmp[0];
		else
			throw new NotFoundException("The ProgramID can not be null nor empty!");
	}

	private String getSourceFormID(Element pRequest) {
		String[] tTmp = CrmUtil.getInstance().getTextNodeValueByTag(pRequest, "SourceFormID", 1);
		if (tTmp[0] != null && tTmp[0].trim().length() > 0)
			return tTmp[0];
		else {
			tTmp[0] = "";
			return tTmp[0];
		}
	}

	/**
	 * Returned as it is, without the blank-to-empty normalisation used for PlantID and
	 * SourceFormID.
	 */
	private String getSourceFormNum(Element pRequest) {
		String[] tTmp = CrmUtil.getInstance().getTextNodeValueByTag(pRequest, "SourceFormNum", 1);
		return tTmp[0];
	}

	/**
	 * Exactly one ContentText tag is required anywhere below the request; zero or several throw
	 * IllegalArgumentException.
	 */
	private Element getContentText(Element pRequest) {
		NodeList pList = pRequest.getElementsByTagName("ContentText");
		if (pList.getLength() != 1)
			throw new IllegalArgumentException("Do not have tag:<ContentText>");
		return (Element) pList.item(0);
	}

	private String getStatSlip(Element pRequest) {
		String[] tTmp = CrmUtil.getInstance().getTextNodeValueByTag(pRequest, "StatSlip", 0);
		return tTmp[0];
	}

	/**
	 * Collects every document element and then every file element under the single attachment tag,
	 * documents first, so two documents and one file give a list of three nodes in that order.
	 * Returns null when there is not exactly one attachment tag, or when it has neither kind of
	 * child.
	 */
	private List<Node> getAttachment(Element pRequest) {
		List<Node> tTotalList = new ArrayList<Node>();
		NodeList tListAtt = pRequest.getElementsByTagName("attachment");
		if (tListAtt.getLength() != 1) {
			getLog().debug("This process does not have Attachment.");
			return null;
		} else {
			NodeList tListDoc = ((Element) tListAtt.item(0)).getElementsByTagName("document");
			NodeList tListFile = ((Element) tListAtt.item(0)).getElementsByTagName("file");

			if (tListDoc.getLength() <= 0 && tListFile.getLength() <= 0) {
				getLog().debug("This process does not have Attachment.");
				return null;
			} else {
				for (int i = 0; i < tListDoc.getLength(); i++) {
					tTotalList.add(tListDoc.item(i));
				}
				for (int i = 0; i < tListFile.getLength(); i++) {
					tTotalList.add(tListFile.item(i));
				}
				getLog().debug("This process have " + tListDoc.getLength() + " Attachments.");
				return tTotalList;
			}
		}
	}

	/**
	 * Looks up the requester and relation users, rejects either one if it is marked as having
	 * left, and stores both in the pool. It then resolves the unit OID from the occupied functions
	 * of whichever user the CRM model configuration names as owner of the unit. A blank result
	 * throws NotFoundException naming the unit and the checked user.
	 */
	private void checkUserUnit(String pRequesterID, String pRequesterUnitID, String pRelationID) throws NotFoundException {
		// The unit id may arrive with an escaped ampersand, so "R&amp;D" is compared as "R&D".
		pRequesterUnitID = pRequesterUnitID.replaceAll("&amp;", "&");
		getLog().debug("checkUserUnit pRequesterID : " + pRequesterID);
		getLog().debug("checkUserUnit pRequesterUnitID : " + pRequesterUnitID);
		getLog().debug("checkUserUnit pRelationID : " + pRelationID);
		OrganizationManagerLocal tOrganizationManagerLocal = ServiceLocator.getInstance().getOrgManagerLocal();

		User tUser = tOrganizationManagerLocal.getUserDTOById(pRequesterID);
		User tOwner = tOrganizationManagerLocal.getUserDTOById(pRelationID);
		User CheckedUser = null;

		if ((tUser).isLeave()) {
			throw new ServiceException("User(EFGP's Requester):" + tUser.getId() + " has left his/her job on:" + tUser.getLeaveDate());
		}

		if ((tOwner).isLeave()) {
			throw new ServiceException("User(EFGP's Relation):" + tOwner.getId() + " has left his/her job on:" + tOwner.getLeaveDate());
		}

		setRequester(tUser);
		setRelation(tOwner);

		// The setting is compared exactly: CFG_PROCESS_REQUESTER checks the requester's units, and
		// any other value checks the relation user's units.
		if (CrmModelManager.getInstance().getOrgUnitIDBelongToWho().equals("CFG_PROCESS_REQUESTER")) {
			CheckedUser = getRequester();
		} else {
			CheckedUser = getRelation();
		}

		// tMain is false, so the unit is matched by id through each function's unit and its parent
		// units, and the user's main unit plays no part.
		boolean tMain = false;
		setUnitOID(this.checkUpperUnits(CheckedUser.getOccupiedFunctions().toArray(), pRequesterUnitID, getPlantID(), tMain));

		if (getRequester() == null)
			throw new NotFoundException("Can not find Requester! User ID:" + getRequester().getId() + " does not exist or incorrect!");

		if (getRelation() == null)
			throw new NotFoundException("Can not find Relation! User ID:" + getRelation().getId() + " does not exist or incorrect!");

		if (getUnitOID() == null || getUnitOID().trim().length() == 0) {
			if (!tMain)
				throw new NotFoundException("Org's UnitID '" + pRequesterUnitID + "' does not contains this employee:" + CheckedUser.getId());
			else
				throw new NotFoundException("User (id=" + CheckedUser.getId() + ") does not occupy a main OrganizationUnit.");
		}
	}

	/**
	 * With tMain false, returns the OID that rcsCheck finds for the first occupied function whose
	 * unit, or any of its ancestors, matches the CRM unit id, or null when none does. With tMain
	 * true, returns the unit OID of the first function marked as main and ignores the ids. The
	 * order of the functions therefore decides the result when several would match.
	 */
	private String checkUpperUnits(Object[] tFunctions, String tCrmUnitID, String tCrmOrgID, boolean tMain) throws NotFoundException {
		String tUnitOID = null;
		if (!tMain) {
			for (int i = 0; i < tFunctions.length; i++) {
				getLog().debug("There are " + tFunctions.length + " Function(s) to check, now we check " + i);
				OrganizationUnit tOrgUnit = ServiceLocator.getInstance().getOrgManagerLocal().getOrgUnitDTO(((Function)tFunctions[i]).getOrganizationUnit().getOID());

				// A null or blank OID from rcsCheck is treated as no match, and the next function
				// is tried.
				tUnitOID = this.rcsCheck(tOrgUnit, tCrmUnitID, tCrmOrgID);
				if (tUnitOID == null || tUnitOID.trim().equals(""))
					continue;
				else // Found a matched UnitID
					return tUnitOID;
			}
			return tUnitOID;
		} else {
			// tMain = true: only the user's main unit is checked
			Function tFunction = null;
			for (int i = 0; i < tFunctions.length; i++) {
				getLog().debug("There are " + tFunctions.length + " Function(s) to check, now we check " + i);
				tFunction = (Function)tFunctions[i];
				// Checked User should belongs to a Main Unit
				if (tFunction.getIsMain()) {
					OrganizationUnit tOrgUnit = ServiceLocator.getInstance().getOrgManagerLocal().getOrgUnitDTO(tFunction.getOrganizationUnit().getOID());
					tUnitOID = tOrgUnit.getOID();
					break;
				}
			}
			return tUnitOID;
		}
	}

	/**
	 * Walks from pOrgUnit up through its super units and returns the OID of the first unit whose
	 * id equals tCrmUnitID and, when org-id checking is on, whose organization id equals
	 * tCrmOrgID. A unit whose id matches but whose organization does not is passed over, and the
	 * walk continues with its parent. A unit with no super unit ends the walk with null. For the
	 * chain Team, Dept, Div and a CRM unit id of Dept, the Dept OID is returned.
	 */
	private String rcsCheck(OrganizationUnit pOrgUnit, String tCrmUnitID, String tCrmOrgID) throws NotFoundException {
		if (pOrgUnit.getId().equals(tCrmUnitID)) {
			getLog().debug("Check Unit OK, Unit:" + tCrmUnitID);
			// Check OrgID:
			if (!CrmModelManager.getInstance().isCheckOrgID()) {
				return pOrgUnit.getOID();
			}
			String tOrgID = ServiceLocator.getInstance().getOrgManagerLocal().getOrganizationIdByOID(pOrgUnit.getOrganizationOID());
			if (tOrgID.equals(tCrmOrgID)) {
				getLog().debug("Check Unit OK, Unit:" + tCrmUnitID + " in Organization:" + tCrmOrgID);
				return pOrgUnit.getOID();
			} else getLog().debug("Found a match unit but organization id doesn't match, Unit:" + tCrmUnitID + " in Organization:" + pOrgUnit.getOrganizationOID());
		} else {
			getLog().debug("This Unit Not match, crmUnit IDUnit:" + tCrmUnitID + " in Organization:" + tCrmOrgID + ", checked UnitID:"
					+ pOrgUnit.getId());
		}
		String tSuOIO = pOrgUnit.getSuperUnitOID();
		if (tSuOIO == null || "".equals(tSuOIO.trim())) {
			getLog().debug("Check this Unit Failed, can't find match one in his parent, crm UnitID:" + tCrmUnitID + " in Organization:" + tCrmOrgID
					+ " EFGP UnitID:" + pOrgUnit.getId());
			return null;
		} else {
			OrganizationUnit tUnit = ServiceLocator.getInstance().getOrgManagerLocal().getOrgUnitDTO(tSuOIO);
			return this.rcsCheck(tUnit, tCrmUnitID, tCrmOrgID);
		}
	}

	//END: QUERY DB or resolve xml tag

	//BEGIN: QUERY DB or resolve DB property
	private ProcessPackage getProcessPackage() throws NotFoundException {
		// Resolves the package from the mapping entity's total value string and caches it in the
		// pool under the class name plus PRSPKG. A null result is not cached, so it is looked up
		// again on the next call.
		Object tObj = getDataInPool(this.getClass().getName() + "PRSPKG");
		if (tObj == null) {
			tObj = getProcessPackageByProcessID(getThisMappingEntity().getTotalValueString());
			putDataToPool(this.getClass().getName() + "PRSPKG", tObj);
		}
		return (ProcessPackage) tObj;
	}

	/**
	 * Returns the REPLACE_PARA elements found in the initial value of the CRM_PROCESS_VARIABLE
	 * definition. When that definition is absent or its initial value is empty, the mapping entity
	 * property is used instead. A blank or unparseable string yields an empty list rather than an
	 * exception.
	 */
	private List<Node> getReplaceElementList() throws Exception {
		List<Node> tResult = new ArrayList<Node>();
		Collection<?> tReleData = this.getProcessPackage().fetchMainProcessDef().getRelevantDataDefinitions();
		Iterator<?> itReleData = tReleData.iterator();
		RelevantDataDefinition tRel = null;
		getLog().debug("RelevantDataDefinition size:" + tReleData.size());
		while (itReleData.hasNext()) {
			Object tObj = itReleData.next();
			if (((RelevantDataDefinition) tObj).getId().equals("CRM_PROCESS_VARIABLE")) {
				tRel = (RelevantDataDefinition) tObj;
				break;
			}
			getLog().debug("RelevantDataDefinition ID" + ((RelevantDataDefinition) tObj).getId());
		}
		String tPty = "";
		if (tRel != null && tRel.getInitialValue() != null && !"".equals(tRel.getInitialValue())) {
			tPty = tRel.getInitialValue();
		} else {
			tPty = getThisMappingEntity().getProperty();
		}
		try {
			getLog().debug("Replace data:'" + tPty + "', begin to process data if necessary.");
			if (tPty != null && !tPty.trim().equals("")) {
				Document tDoc = CrmUtil.getInstance().convertAsDom(tPty);
				NodeList tIniList = tDoc.getElementsByTagName("REPLACE_PARA");
				for (int i = 0; i < tIniList.getLength(); i++)
					tResult.add(tIniList.item(i));
			}
		} catch (Exception e) {
			getLog().debug("Replace property string is not a valid W3C Document.");
		}
		return tResult;
	}

	/**
	 * Returns the DATA_FORM_ID elements from the mapping entity property. When there are none, or
	 * the property cannot be parsed, it returns one synthetic element built from the entity's
	 * ProgramID key attribute: P01 gives <DATA_FORM_ID memoid=P01>P01</DATA_FORM_ID>.
	 */
	private List<Node> getDataFormList() throws Exception {
		List<Node> tResult = new ArrayList<Node>();
		String tPty = getThisMappingEntity().getProperty();
		try {
			Document tDoc = CrmUtil.getInstance().convertAsDom(tPty);
			NodeList tIniList = tDoc.getElementsByTagName("DATA_FORM_ID");

			for (int i = 0; i < tIniList.getLength(); i++)
				tResult.add(tIniList.item(i));
		} catch (Exception e) {
			getLog().debug("DataForm property string is not a valid W3C Document.");
		}
		if (tResult.size() <= 0) {
			String tDefaultProgramID = getThisMappingEntity().getKeyAtt("ProgramID");
			getLog().info("Can not get DataFormID configuration in crm mapping entity, we take default action, set ProgramID:" + tDefaultProgramID);
			Document tDoc = XmlHelper.getInstance().createEmptyDoc();
			Element tEle = tDoc.createElement("DATA_FORM_ID");
			Text tText = tDoc.createTextNode(tDefaultProgramID);
			tEle.setAttribute("memoid", tDefaultProgramID);
			tEle.appendChild(tText);
			tResult.add(tEle);
		}
		return tResult;
	}

	/**
	 * Returns the first memo element anywhere in the input, or null when there is none.
	 */
	private Element getMemoData() throws Exception {
		NodeList tList = getInputEle().getElementsByTagName("memo");
		if (tList.getLength() > 0) {
			getLog().debug("Get meno data:" + tList.item(0).getNodeName());
			return (Element) tList.item(0);
		}
		return null;
	}

	//END: QUERY DB or resolve DB property

	//BEGIN: Member in Map
	private void setRequester(User p) {
		// Users and other per-request objects are pooled under the class name plus a suffix, so
		// each subclass has its own keys. The request values PlantID, ProgramID, SourceFormID,
		// SourceFormNum, StatSlip, OrgUnitID, ContentText, ActionStatus, ActionDescribe and
		// TargetFormID are pooled under their bare names.
		putDataToPool(this.getClass().getName() + "CREATOR", p);
	}

	private User getRequester() {
		Object tObj = getDataInPool(this.getClass().getName() + "CREATOR");
		return tObj != null ? (User) tObj : null;
	}

	private List<Node> getAttachment() {
		Object tObj = getDataInPool(this.getClass().getName() + "ATTACH");
		// Returns null unless the pooled value is a List; procceedAttachment treats null and an
		// empty list the same way.
		return tObj != null && tObj instanceof List ? (List<Node>) tObj : null;
	}

	private void setAttachment(List<Node> p) {
		putDataToPool(this.getClass().getName() + "ATTACH", p);
	}

	private Element getContentText() {
		Object tObj = getDataInPool("ContentText");
		return tObj != null ? (Element) tObj : null;
	}

	private void setContentText(Element p) {
		putDataToPool("ContentText", p);
	}

	private User getRelation() {
		Object tObj = getDataInPool(this.getClass().getName() + "OWNER");
		return tObj == null ? null : (User) tObj;
	}

	private void setRelation(User p) {
		putDataToPool(this.getClass().getName() + "OWNER", p);
	}

	private String getPlantID() {
		Object tObj = getDataInPool("PlantID");
		return tObj == null ? null : tObj.toString();
	}

	private void setPlantID(String p) {
		putDataToPool("PlantID", p);
	}

	private String getProcessInstanceOID() {
		Object tObj = getDataInPool(this.getClass().getName() + "PRSINSOID");
		return tObj == null ? null : tObj.toString();
	}

	private void setProcessInstanceOID(String p) {
		putDataToPool(this.getClass().getName() + "PRSINSOID", p);
	}

	private String getProcessSerilaNo() {
		Object tObj = getDataInPool(this.getClass().getName() + "PRSINSSNO");
		return tObj == null ? null : tObj.toString();
	}

	private void setProcessSerilaNo(String p) {
		putDataToPool(this.getClass().getName() + "PRSINSSNO", p);
	}

	private String getProcessSubject() {
		Object tObj = getDataInPool(this.getClass().getName() + "PRSSUB");
		return tObj == null ? null : tObj.toString();
	}

	private void setProcessSubject(String p) {
		putDataToPool(this.getClass().getName() + "PRSSUB", p);
	}

	private String getProgramID() {
		Object tObj = getDataInPool("ProgramID");
		return tObj == null ? null : tObj.toString();
	}

	private void setProgramID(String p) {
		putDataToPool("ProgramID", p);
	}

	private String getRelationID() {
		Object tObj = getDataInPool(this.getClass().getName() + "RELID");
		return tObj == null ? null : tObj.toString();
	}

	private void setRelationID(String p) {
		putDataToPool(this.getClass().getName() + "RELID", p);
	}

	private String getRequesterID() {
		Object tObj = getDataInPool(this.getClass().getName() + "REQID");
		return tObj == null ? null : tObj.toString();
	}

	private void setRequesterID(String p) {
		putDataToPool(this.getClass().getName() + "REQID", p);
	}

	private String getSourceFormID() {
		Object tObj = getDataInPool("SourceFormID");
		return tObj == null ? null : tObj.toString();
	}

	private void setSourceFormID(String p) {
		putDataToPool("SourceFormID", p);
	}

	private String getSourceFormNum() {
		Object tObj = getDataInPool("SourceFormNum");
		return tObj == null ? null : tObj.toString();
	}

	private void setSourceFormNum(String p) {
		putDataToPool("SourceFormNum", p);
	}

	private String getStatSlip() {
		Object tObj = getDataInPool("StatSlip");
		return tObj == null ? null : tObj.toString();
	}

	private void setStatSlip(String p) {
		putDataToPool("StatSlip", p);
	}

	private String getUnitID() {
		Object tObj = getDataInPool("OrgUnitID");
		return tObj == null ? null : tObj.toString();
	}

	private void setUnitID(String p) {
		putDataToPool("OrgUnitID", p);
	}

	private String getUnitOID() {
		Object tObj = getDataInPool(this.getClass().getName() + "UNITOID");
		return tObj == null ? null : tObj.toString();
	}

	private void setUnitOID(String p) {
		putDataToPool(this.getClass().getName() + "UNITOID", p);
	}

	private String getActionStatus() {
		Object tObj = getDataInPool("ActionStatus");
		return tObj == null ? null : tObj.toString();
	}

	private void setActionStatus(String p) {
		putDataToPool("ActionStatus", p);
	}

	private String getActionDescribe() {
		Object tObj = getDataInPool("ActionDescribe");
		return tObj == null ? null : tObj.toString();
	}

	private void setActionDescribe(String p) {
		putDataToPool("ActionDescribe", p);
	}

	/**
	 * Creates and pools an empty list on first use, so callers always get a list they can add to;
	 * createFormInstance adds form definition ids to it.
	 */
	private List getMatchedRelevantDataIds() {
		List tList = (List) getDataInPool("MATCHED_RELE_DATA");
		if (tList == null) {
			tList = new ArrayList();
			putDataToPool("MATCHED_RELE_DATA", tList);
		}
		return tList;
	}

	/**
	 * Keeps a pooled map from form id to a set of document OIDs, creating the map and the per-form
	 * set on demand. Adding the same OID twice leaves the set unchanged.
	 */
	private void addFormAttachment(String pFormID, String pNonCMDocOID) {
		getLog().debug("Add a new NoCmDocument to FormAttachment(pFormID=" + pFormID + ", pNonCMDocOID=" + pNonCMDocOID + ")");
		Set<String> tAttachmentSet = null;
		Object tObj = getDataInPool("FORM_ATT_MAP");//Map: Key = FormID, Value = Set<String> = NonCmDocOIDs
		if (tObj == null || !(tObj instanceof Map)) {
			tObj = new HashMap();
			this.putDataToPool("FORM_ATT_MAP", tObj);
		}
		tAttachmentSet = (Set<String>) ((Map) tObj).get(pFormID);
		if (tAttachmentSet == null) {
			tAttachmentSet = new HashSet<String>();
			((Map) tObj).put(pFormID, tAttachmentSet);
		}
		tAttachmentSet.add(pNonCMDocOID);
		getLog().debug("After a new NoCmDocument is added, current AttachmentSet's size=" + tAttachmentSet.size());
	}

	/**
	 * Returns the pooled map. When none exists yet, it returns a new empty map that is not put
	 * into the pool.
	 */
	private Map<String, Set<String>> getFormAttachments() {
		Object tObj = getDataInPool("FORM_ATT_MAP");//Map: Key = FormID, Value = Set<String> = NonCmDocOIDs
		if (tObj == null || !(tObj instanceof Map)) {
			tObj = new HashMap();
		}
		return (Map<String, Set<String>>) tObj;
	}
	//END: Member in Map

	@SuppressWarnings("unused")
	private Map getProcessInstanceLevelMapping() {
		// Reads the three CRM importance-level properties for keys 0, 1 and 2 from the WEB
		// properties. An absent property maps to null, and an unreadable properties source gives
		// an empty map.
		Map tMapping = new HashMap();
		Properties tEJBProperties = null;

		getLog().debug("Start to get getProcessInstanceLevelMapping(NaNaWeb.properties)...");
		try {
			tEJBProperties = NaNaPropertiesTable.getInstance().getProperties(NaNaPropertiesType.WEB);
		} catch (SystemException e) {
			if (getLog().isWarnEnabled()) {
				getLog().warn("Can't access file(=" + NaNaPropertiesType.WEB + ")! Exception: " + e);
				getLog().warn("Can't access file(=" + NaNaPropertiesType.WEB + ")! Ignore it with default setting value.");
			}
			return tMapping;
		}

		tMapping.put("0", tEJBProperties.getProperty("nana.sysintegration.ProcessInstanceLevel.crm.importance.0"));
		tMapping.put("1", tEJBProperties.getProperty("nana.sysintegration.ProcessInstanceLevel.crm.importance.1"));
		tMapping.put("2", tEJBProperties.getProperty("nana.sysintegration.ProcessInstanceLevel.crm.importance.2"));

		if (getLog().isDebugEnabled()) {
			getLog().debug("Finished getting ProcessInstanceLevelMapping = " + tMapping);
		}

		return tMapping;
	}

	/**
	 * Returns the level whose value equals pPrsInsLvlValue from the DAO's full list of levels. It
	 * falls back to PrsInsLvl.getDefaultLvl when the list is null or contains no match, logging a
	 * warning in both cases.
	 */
	@SuppressWarnings("unused")
	private PrsInsLvl getProcessInstImportanceLevel(int pPrsInsLvlValue) throws DAOException {
		PrsInsLvl tPrsInsLvl = null;
		PrsInsLvl targetPrsInsLvl = null;

		Collection tAllPrsInstLvlList = null;
		tAllPrsInstLvlList = (new OJBPrsInsLvlDAO()).getAllPrsInstLvl();

		if (tAllPrsInstLvlList == null) {
			targetPrsInsLvl = PrsInsLvl.getDefaultLvl();

			if (getLog().isWarnEnabled()) {
				getLog().warn(
						"Can't get any EFGP PrsInstLvl(=" + tAllPrsInstLvlList + ")! Set this PrsInstLvl as default PrsInsLvl(name='"
								+ targetPrsInsLvl.getLvlName() + "' value='" + targetPrsInsLvl.getLvlValue() + "').");
			}
			return targetPrsInsLvl;
		}

		Iterator tAllPrsInstLvlIter = (new OJBPrsInsLvlDAO()).getAllPrsInstLvl().iterator();
		while (tAllPrsInstLvlIter.hasNext()) {
			tPrsInsLvl = (PrsInsLvl) tAllPrsInstLvlIter.next();
			if ((tPrsInsLvl.getLvlValue()) == pPrsInsLvlValue) {
				targetPrsInsLvl = tPrsInsLvl;
				if (getLog().isDebugEnabled()) {
					getLog().debug(
							"Mapping PrsInsLvlValue is found."
									+ " Crm's tag Importance(='"
									+ pPrsInsLvlValue
									+ "')"
									+ " = EFGP PrsInsLvl(name='"
									+ targetPrsInsLvl.getLvlName()
									+ "', value='"
									+ targetPrsInsLvl.getLvlValue()
									+ "')");
				}
				break;
			}
		}

		if (targetPrsInsLvl == null) {
			targetPrsInsLvl = PrsInsLvl.getDefaultLvl();
			if (getLog().isWarnEnabled()) {
				getLog().warn(
						"Can't find mapping PrsInsLvlValue"
								+ "(Crm's tag Importance='"
								+ pPrsInsLvlValue
								+ "')! "
								+ "Set this PrsInstLvl as default PrsInsLvl(name='"
								+ targetPrsInsLvl.getLvlName()
								+ "' value='"
								+ targetPrsInsLvl.getLvlValue()
								+ "').");
			}
		}
		return targetPrsInsLvl;
	}

	private IPrsMappingKeyDAO getPrsMappingKeyDAO() {
		if (prsMappingKeyDAO == null) {
			prsMappingKeyDAO = DAOFactory.getDAOFactory().getPrsMappingKeyDAO();
		}
		return prsMappingKeyDAO;
	}

	/**
	 * TargetFormID is pooled under its bare name and returned in the reply by
	 * generateOutputContentText.
	 */
	private void setTargetFormID(String pTargetFormID) {
		putDataToPool("TargetFormID", pTargetFormID);
	}

	private String getTargetFormID() {
		return (String) this.getDataInPool("TargetFormID");
	}

	/**
	 * Returns the personal data protection rule for one form column, or null when the column has
	 * no FormColumnMask. pGridId is empty for plain fields and holds the grid id for grid items.
	 */
	private PerDataPro getPerDataPro(String pFormDefId, String pGridId, String pEleId, PerDataProManager pPerDataProManager) throws Exception {
		getLog().debug("getPerDataPro pFormDefId : " + pFormDefId);
		getLog().debug("getPerDataPro pGridId : " + pGridId);
		getLog().debug("getPerDataPro pEleId : " + pEleId);
		PerDataPro tPerDataPro = null;
		FormColumnMask tEleFormColumnMask = pPerDataProManager.getFormColumnMaskById(pFormDefId, pGridId, pEleId);
		if (tEleFormColumnMask != null) {
			tPerDataPro = pPerDataProManager.findPerDataProByID(tEleFormColumnMask.getPerDataProId());
		}
		return tPerDataPro;
	}

}
