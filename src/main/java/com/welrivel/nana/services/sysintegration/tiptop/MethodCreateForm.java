/*
 * Turns an inbound CreateForm request into a started workflow process instance and builds the
 * ContentText/Form reply. iniRequestForCallIn copies the request fields into the base class's data
 * pool, iniMappinEntity picks the mapping entity from four of them, runTiptopMethod starts the
 * process, and generateOutputContentText reads the pooled results back. Form instances are filled
 * from the request's ContentText, each with a masked copy, while attachments are staged in memory
 * and written only after the instance exists. Outside the SYS_WORKFLOW_ERP and SYS_DOT_J modes, a
 * six-field key stops the same form being started twice and is persisted as a ProcessMappingKey.
 */
package com.welrivel.nana.services.sysintegration.tiptop;
import com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopStatus;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.sysintegration.dao.IPrsMappingKeyDAO;
import com.welrivel.nana.services.sysintegration.exception.FailToCreateXmlException;
import com.welrivel.nana.services.sysintegration.tiptop.util.TiptopUtil;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;
import java.util.HashMap;
import java.util.Map;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import com.welrivel.nana.data_transfer.WorkItemForPerformDTO;
import com.welrivel.nana.data_transfer.WorkStepForPerformDTO;
import com.welrivel.nana.domain.sysintegration.IntegratedSys;
import com.welrivel.nana.domain.sysintegration.NaNaSysIntUtil;
import com.welrivel.nana.domain.sysintegration.ProcessMappingKey;
import com.welrivel.nana.domain.workflow_definition.ActualParameter;
import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.domain.workflow_definition.Tool;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.PrsInsLvl;
import com.welrivel.nana.services.engine.ProcessDispatcherLocal;
import com.welrivel.nana.services.engine.StatefulProcessDispatcherLocal;
import com.welrivel.nana.services.exception.DAOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.welrivel.nana.domain.workflow_definition.BasicType;
import com.welrivel.nana.domain.workflow_definition.FormType;
import com.welrivel.nana.domain.workflow_definition.FormalParameter;
import com.welrivel.nana.domain.workflow_definition.RelevantDataDefinition;
import com.welrivel.nana.domain.workflow_engine.ByValueParameter;
import com.welrivel.nana.domain.workflow_engine.IWorkflowRuntimeValue;
import com.welrivel.nana.domain.workflow_engine.Parameter;
import com.welrivel.nana.domain.workflow_engine.StringWorkflowRuntimeValue;
import com.welrivel.nana.services.sysintegration.DispatcherFactory;
import com.welrivel.nana.services.sysintegration.IKeyCodec;
import com.welrivel.nana.util.SystemException;
import java.util.Collection;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.DOMException;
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
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.personalDataProtection.FormColumnMask;
import com.welrivel.nana.domain.personalDataProtection.PerDataPro;
import com.welrivel.nana.services.PerDataProManager;
import com.welrivel.nana.services.PerDataProManagerHome;
import com.welrivel.nana.util.EJBHomeFactory;
import com.welrivel.nana.util.StringHelper;
import java.util.Date;
import org.w3c.dom.Text;
import com.welrivel.nana.domain.document.DocType;
import com.welrivel.nana.domain.util.DateTimeUtil;
import com.welrivel.nana.services.organization.OrganizationManagerLocal;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import tyrex.services.UUID;
import com.welrivel.nana.domain.organization.Function;
import com.welrivel.nana.domain.organization.OrganizationUnit;
import com.welrivel.nana.util.XmlHelper;
import com.welrivel.nana.util.configuration.NaNaPropertiesTable;
import com.welrivel.nana.util.configuration.NaNaPropertiesType;
import com.welrivel.nana.util.configuration.PropertyKey;
import com.welrivel.nana.domain.workflow_engine.IRelevantData;
import com.welrivel.nana.services.dao.OJBPrsInsLvlDAO;
import com.welrivel.nana.services.sysintegration.dao.DAOFactory;
import java.util.HashSet;
import java.util.Properties;
/**
 * Create Form 方法用来触发流程.
 */
public class MethodCreateForm extends AbstractTiptopMethod{
        
    private static final long serialVersionUID = 1L;
    
    /**
     * Created on first use by getObjectHelper.
     */
    private PersistentObjectHelper objectHelper;
    
    /**
     * Byte size of the attachment being handled. procceedAttachment resets it to 0,
     * createOneAttachment sets it from the loaded bytes, and createOneAttachElement writes it out
     * as fileSize. These calls share the field, so they must keep that order for each attachment.
     */
    private int AttFileSize = 0;
     
    /**
     * Staged attachments keyed by their generated document OID. Each value is a seven-entry list
     * in a fixed order: created time, bytes, generated file name, logical name, creator OID, doc
     * type OID and link. createOneAttachment fills it. createOneAttachElement and
     * invokeProcessForTiptop read it back by position, so that order must not change.
     */
    private Map noCmDocumentsMap = new HashMap();
    
    // 是否有流程被集成
    private boolean isWFIntegrated = false;
    
    /**
     * Filled on first use by getPrsMappingKeyDAO.
     */
    private IPrsMappingKeyDAO prsMappingKeyDAO;

	/**
	 * Returns the live map, so callers that put or read entries work on the same staging area as
	 * createOneAttachment.
	 */
	public Map getNoCmDocumentsMap() {
		return noCmDocumentsMap;
	} 
    
    
    /**
     * Marks this method as an inbound call, which fits iniInputForCallOut returning no outbound
     * element.
     */
    @Override
    protected void iniDirection() {
        setIsIn(true);
    }

    @Override
    protected void iniMethodTag() {
        // "CreateForm" is the tag under which this method is registered with the base class.
        setMethodTab("CreateForm");        
    }
    
    /**
     * Registers the tag names expected in the request and returned in the reply. The output list
     * holds two more names only when the gateway reports integration with this system alone.
     */
    @Override
    protected void iniRequiredTags() {
        addInTags("OrgUnitID");
        addInTags("Form");
        addInTags("PlantID");
        addInTags("ProgramID");
        addInTags("SourceFormID");
        addInTags("SourceFormNum");
        addInTags("FormCreatorID");
        addInTags("FormOwnerID");
        
        addOutTags("Form");
        addOutTags("StatSlip");
        addOutTags("PlantID");
        addOutTags("ProgramID");
        addOutTags("SourceFormID");
        addOutTags("SourceFormNum");
        addOutTags("FormCreatorID");
        addOutTags("FormOwnerID");
        addOutTags("Date");
        addOutTags("Time");
        addOutTags("Status");
        addOutTags("TargetFormID");
        addOutTags("TargetSheetNo");
        addOutTags("Description");
        addOutTags("ActionStatus");
        addOutTags("ActionDescribe");
        // TPServerIP and TPServerEnv become required output tags only in the standalone mode, the
        // same condition under which invokeProcessForTiptop validates the server pair.
        if(ServiceLocator.getInstance().getSysGateWayLocal().isSysIntegratedOnlyWithTiptop()) {
            addOutTags("TPServerIP");
            addOutTags("TPServerEnv");
        }
    }

    @Override
    protected Element generateOutputContentText() throws FailToCreateXmlException {
        // Builds the reply from pooled values set while the request was processed. Any value that
        // was never set is read back as null, for example the instance OID when the start failed
        // early.
        Document tDoc = getOutputDoc();
                    
        Element tContentText = tDoc.createElement("ContentText");
        
        Element tForm = tDoc.createElement("Form");       
        Element tPlantID = TiptopUtil.getInstance().createTextNode(getPlantID(), "PlantID", tDoc);
        Element tProgramID = TiptopUtil.getInstance().createTextNode(getProgramID(), "ProgramID", tDoc);
        Element tSourceFormID = TiptopUtil.getInstance().createTextNode(getSourceFormID(), "SourceFormID", tDoc);
        Element tSourceFormNum = TiptopUtil.getInstance().createTextNode(getSourceFormNum(), "SourceFormNum", tDoc);
        Element tDate = TiptopUtil.getInstance().createTextNode(TiptopUtil.getInstance().getNowDateString(), "Date", tDoc);
        Element tTime = TiptopUtil.getInstance().createTextNode(TiptopUtil.getInstance().getNowTimeString(), "Time", tDoc);
        // Status is always the INVOKED constant. Success or failure shows only in ActionStatus
        // ("Y"/"N") and ActionDescribe.
        Element tStatus = TiptopUtil.getInstance().createTextNode(TiptopStatus.INVOKED.getStatus(), "Status", tDoc);
        Element tFormCreatorID = TiptopUtil.getInstance().createTextNode(getRequesterID(), "FormCreatorID", tDoc);
        Element tFormOwnerID = TiptopUtil.getInstance().createTextNode(getRelationID(), "FormOwnerID", tDoc);
        // TargetFormID is emitted as an empty element.
        Element tTargetFormID = tDoc.createElement("TargetFormID");
        // TargetSheetNo carries the process instance OID that runTiptopMethod stored in the pool.
        // For a duplicate request it is the OID of the earlier instance.
        Element tTargetSheetNo = TiptopUtil.getInstance().createTextNode(getProcessInstanceOID(), "TargetSheetNo", tDoc);
        // ProcessSNo is appended to the reply even though it is not among the output tags
        // registered in iniRequiredTags.
        Element tSerialNo = TiptopUtil.getInstance().createTextNode(getProcessSerilaNo(), "ProcessSNo", tDoc);
        Element tDescription = TiptopUtil.getInstance().createTextNode(getProcessSubject(), "Description", tDoc);
        Element tActionStatus = TiptopUtil.getInstance().createTextNode(getActionStatus(), "ActionStatus", tDoc);
        Element tActionDescribe = TiptopUtil.getInstance().createTextNode(getActionDescribe(), "ActionDescribe", tDoc);
        Element tStatSlip = TiptopUtil.getInstance().createTextNode(getStatSlip(), "StatSlip", tDoc);
        // The server IP and env elements are built in every mode, not only in the mode where
        // iniRequiredTags lists them.
        Element tTPServerIP = TiptopUtil.getInstance().createTextNode(getTPServerIP(), "TPServerIP", tDoc);
        Element tTPServerEnv = TiptopUtil.getInstance().createTextNode(getTPServerEnv(), "TPServerEnv", tDoc);
        
        // The append order below fixes the child order of the Form element in the reply.
        tForm.appendChild(tStatSlip);
        tForm.appendChild(tPlantID);
        tForm.appendChild(tProgramID);
        tForm.appendChild(tSourceFormID);
        tForm.appendChild(tSourceFormNum);
        tForm.appendChild(tDate);
        tForm.appendChild(tTime);
        tForm.appendChild(tStatus);
        tForm.appendChild(tFormCreatorID);
        tForm.appendChild(tFormOwnerID);
        tForm.appendChild(tTargetFormID);
        tForm.appendChild(tTargetSheetNo);
        tForm.appendChild(tSerialNo);
        tForm.appendChild(tDescription);
        tForm.appendChild(tActionStatus);
        tForm.appendChild(tActionDescribe);
        tForm.appendChild(tTPServerIP);
        tForm.appendChild(tTPServerEnv);
        
        tContentText.appendChild(tForm);

        return tContentText;
    }
    
    @Override
    protected void runTiptopMethod() throws FailToInvokeAppException {
    	try {
	        if(getLog().isInfoEnabled()) {
	            getLog().info("Start to invoke a process for Tiptop, PKGID:" + getProcessPackage().getOID());
	        }
	        setProcessInstanceOID(invokeProcessForTiptop());
	        if(getLog().isInfoEnabled()) {
	            getLog().info("Invoke a process for Tiptop successful, OID:" + getProcessInstanceOID());
	        }
				
		} catch (NotFoundException e) {
			throw new ServiceException("Can not found process.", e);
		}
    }



	/**
	 * Performs the whole start-up for one request and returns an instance OID: a new one, or the
	 * earlier one for a detected duplicate. The stages run in order: choose the integration mode,
	 * build and reserve the duplicate key, map Importance to a PrsInsLvl, start the process by one
	 * of two paths, persist staged attachments, then record success. In standalone mode it also
	 * stores the key-to-serial-number mapping.
	 */
	private String invokeProcessForTiptop() throws NotFoundException {
	    // 流程运行时的检查
	    boolean tIsSysWorklfowErpIntegrated =false;
        //获取服务调用是是否有指定的接入系统接入编码
	    NodeList tIntegratedSystemCodeNodeList = this.getInputEle().getElementsByTagName("IntegratedSystemCode");
        // Only the first IntegratedSystemCode element found anywhere under the input is used. Its
        // text must equal "WFERP" exactly to force integrated mode. With no such element, or any
        // other text, the gateway's SYS_WORKFLOW_ERP setting decides. For example, " WFERP" with a
        // leading space does not match and falls back to the setting. iniRequestForCallIn repeats
        // the same decision.
        if(tIntegratedSystemCodeNodeList != null 
                && tIntegratedSystemCodeNodeList.getLength() != 0){
            
            //传入了接入系统接入编码节点,继续判断节点值是否为WFERP(即接入编码值)
            Node tNode = tIntegratedSystemCodeNodeList.item(0);

            //如果没有有WFERP节点，依然走原来的校验
            if(tNode == null){
                tIsSysWorklfowErpIntegrated = ServiceLocator.getInstance().getSysGateWayLocal().isSysIntegrated(IntegratedSys.SYS_WORKFLOW_ERP);
            }
            //传入了相关节点和节点值，判断集成系统
            else {
                // getTextContent joins the text of all descendants, so child elements inside the
                // tag also become part of the compared string.
                String tText = tNode.getTextContent(); 
                this.getLog().debug("IntegratedSystemCode: " + tText);
                
                //节点值为WFERP，EFGP集成不校验，走之前逻辑
                if(tText!= null && tText.equals("WFERP"))
                    tIsSysWorklfowErpIntegrated = true;
                //节点值非WFERP，EFGP独立部署EFGP和TIPTOP，按原来逻辑
                else {
                    tIsSysWorklfowErpIntegrated = ServiceLocator.getInstance().getSysGateWayLocal().isSysIntegrated(IntegratedSys.SYS_WORKFLOW_ERP);
                }
            }
        }
        //没有接入系统接入编码，走之前的逻辑
        else {
            tIsSysWorklfowErpIntegrated = ServiceLocator.getInstance().getSysGateWayLocal().isSysIntegrated(IntegratedSys.SYS_WORKFLOW_ERP);
        }
	    
		// 记录流程是否与ERP集成
		isWFIntegrated = tIsSysWorklfowErpIntegrated;		
		// The failure values are stored first, so any exception thrown below leaves "N"/"Failed"
		// in the pool for the reply. The duplicate path also returns with "N", but it replaces the
		// description.
		this.setActionStatus("N");
		this.setActionDescribe("Failed");
		String tTiptopProcessVariableString = "";
		// 处理TIPTOP传送过来的内容，生成KEY
		tTiptopProcessVariableString = fetchTipTopCallInProcessVariableAsString();
		if (getLog().isDebugEnabled()) {
			getLog().debug("TiptopProcessVariableString : " + tTiptopProcessVariableString);
		}

		// 判断是否非整合模式: 既没有EFGP与ERP集成，EFGP也没有额外和.J集成
		boolean isTIPTOPIntegratedOnly = !isWFIntegrated
				&& !ServiceLocator.getInstance().getSysGateWayLocal().isSysIntegrated(
						IntegratedSys.SYS_DOT_J);
		if (isTIPTOPIntegratedOnly) {
			// Locking the shared singleton makes the check and the reservation one atomic step, so
			// two concurrent calls with the same key cannot both pass. The reservation holds an
			// empty serial number. A second call that arrives before the first finishes gets that
			// placeholder back, and if the instance lookup then fails, the catch below reports
			// that the form is still being created.
			synchronized (TipTopCreatedFormInstances.getInstance()) {
			// 判断是否有重复的，在缓冲中
			if (TipTopCreatedFormInstances.getInstance().isKeyDuplicated(tTiptopProcessVariableString)) {
				// Flags the reply as a duplicate in the base class and answers with the earlier
				// instance's OID and serial number instead of starting a new process.
				super.setDuplicatedFlag(true);
				String tProcessSerialNumber = TipTopCreatedFormInstances.getInstance().getByKey(
						tTiptopProcessVariableString);
				ProcessInstance tProcessInstance = null;
				try {
					tProcessInstance = ServiceLocator.getInstance().getProcessInstanceDTOFactoryLocal()
							.getProcessInstanceDTOBySerialNo(tProcessSerialNumber);					
					
				} catch (Exception e) {
					if (this.getLog().isDebugEnabled()) {
						this.getLog().debug(
								"Can't find ProcessInstance! This TIPTOP's Form has been invoked, and is now under invoking CreateForm service.");  
					}
					throw new ServiceException(
							"Can't find ProcessInstance! This TIPTOP's Form has been invoked, and is now under invoking CreateForm service.",e);
				}
				this.setActionDescribe("This TIPTOP's Form (TiptopProcessVariable) is duplicated! ProcessSerialNumber = " + tProcessSerialNumber
								+ ", ProcessInstanceOID = " + tProcessInstance.getOID());
				if (this.getLog().isDebugEnabled()) {
					this.getLog().debug(this.getActionDescribe());
				}
				// The earlier serial number is stored, so a repeated request is answered with the
				// same ProcessSNo and TargetSheetNo as the first one.
				this.setProcessSerilaNo(tProcessInstance.getSerialNumber());
				return tProcessInstance.getOID();
			} else {
				// Reserves the key before the slow start. The failure paths below remove it again,
				// so a retry of a failed request is not rejected as a duplicate.
				TipTopCreatedFormInstances.getInstance().put(tTiptopProcessVariableString, ""); // 在调用方法调用失败时，会将此值删除掉
			}
			}
		}

		ProcessInstance tProcessInstance = null;

		// The default level is kept whenever Importance is missing, unmapped, not an integer after
		// trimming, or matches no stored level.
		PrsInsLvl tInsLevel = PrsInsLvl.getDefaultLvl();
		// 根据流程实例紧急程度映射，设置流程实例的紧急程度
		Map tMappingMap = this.getProcessInstanceLevelMapping(); // 取得参数
		// Looks up the raw Importance text in the "0"/"1"/"2" property mapping. Example:
		// Importance "1" with the importance.1 property set to "3" gives tLevel "3", and
		// getProcessInstImportanceLevel(3) returns the stored level whose value is 3. A missing
		// Importance is a null key, for which HashMap.get returns null.
		String tLevel = (String) tMappingMap.get(this.getTPImportance());

		if (tLevel == null) {
			if (this.getLog().isDebugEnabled()) {
				this.getLog().debug("Can't get tag 'Importance' from TIPTOP's request xml. " + "Using EFGP default PrsInsLvl value(="
						+ tInsLevel + ")!");
			}
		} else {
			try {
				// A value such as "high" throws NumberFormatException and only logs a warning. A
				// DAOException from the level query is handled the same way, so neither stops the
				// start.
				int tPrsInsLvlValue = Integer.parseInt(tLevel.trim());
				tInsLevel = this.getProcessInstImportanceLevel(tPrsInsLvlValue);
				if (this.getLog().isDebugEnabled()) {
					this.getLog().debug("TIPTOP 'Importance' is transformed into EFGP PrsInsLvl(=" + tInsLevel + ").");
				}
			} catch (NumberFormatException e) {
				if (this.getLog().isWarnEnabled()) {
					this.getLog().warn("Can't transform TIPTOP 'Importance' to EFGP PrsInsLvl. Using default value. Exception: " + e);
				}
			} catch (DAOException e) {
				this.getLog().warn("Can't transform TIPTOP 'Importance' to EFGP PrsInsLvl. Using default value. Exception: " + e);
			}
		}

		// The package's first-activity flag picks the start path. True means a stateful start in
		// which this code writes the data and completes the requester's first activity itself.
		// False means a single invokeProcessForNewTransaction call.
		boolean tIsRequsetPerformFstAct = false;
		try {
			// When the flag cannot be read, the error is logged and rethrown as NotFoundException.
			tIsRequsetPerformFstAct = this.getProcessPackage().getFirstActIsReqstPerform();
		} catch (NotFoundException e1) {
			if (this.getLog().isErrorEnabled()) {
				this
						.getLog()
						.error(
								"(This TIPTOP-EFGP integrated process definition may be incorrect) Process definition's first activity should be assigned as a requestor activity!");
			}
			e1.printStackTrace();
			throw new NotFoundException(
					"(This TIPTOP-EFGP integrated process definition may be incorrect) Process definition's first activity should be assigned as a requestor activity!");
		}

		// Fetched before branching, because sendMailNotice at the end is called on it in both
		// paths.
		ServiceLocator tServiceLocator = ServiceLocator.getInstance();
		StatefulProcessDispatcherLocal tStatefulProcessDispatcher = tServiceLocator.getStatefulProcessDispatcherLocal();

		// Set only in the stateful path, while attachments are persisted. It stays null in the
		// other path or when no form carries attachments, and ends up as the ProcessMappingKey's
		// wfRuntimeValueOID.
		String tFirstMatchedFormInstanceOID = null;

		// 启动流程
		if (tIsRequsetPerformFstAct) {
			/**
			 * Invoke a process with a 'requestor perform' first activity.
			 */

			ProcessPackage tProcessPackage = null;
			try {
				// Served from the pool cache that the first-activity check above has already
				// filled.
				tProcessPackage = this.getProcessPackage();
			} catch (NotFoundException e1) {
				if (this.getLog().isErrorEnabled()) {
					this.getLog().error("Process package can't not be found!Exception :" + e1);
				}
				e1.printStackTrace();
				throw new NotFoundException("Process package can't not be found!", e1);
			}

			if (tProcessPackage == null) {
				if (this.getLog().isErrorEnabled()) {
					this.getLog().error("Process package can't not be found!");
				}
				throw new NotFoundException("Process package can't not be found!");
			}
			WorkItemForPerformDTO tWorkItemForPerformDTO = null;
			try {
				// Starts the process for the requester and returns the work item of the first
				// activity. Its steps are completed further down, before completeWorkItemInner
				// finishes the item.
				tWorkItemForPerformDTO = tStatefulProcessDispatcher.invokeProcess(tProcessPackage.getOID(), this.getRequester()
						.getOID(), NaNaSysIntUtil.SYS_INT_CONS_TIPTOP);
			} catch (Exception e) {
				// Each failure handler in this path follows the same pattern: clear the stateful
				// dispatcher held by ServiceLocator, remove the key reservation when not in
				// SYS_WORKFLOW_ERP mode, log, and rethrow as ServiceException.
				tServiceLocator.setStatefulProcessDispatcherLocal(null);
				this.getLog().error(
						"(Failed to invoke process) Exception occurred while invoking the StatefulProcessDispatcher.invokeProcess' service! ProcessPackage name='"
								+ tProcessPackage.getName() + "', Requester's Id='" + this.getRequester().getId() + "', Exception : "
								+ e.getMessage(), e);
				if (!isWFIntegrated) {
					TipTopCreatedFormInstances.getInstance().removeByKey(tTiptopProcessVariableString); // 在调用方法调用失败时，会将此值删除掉
				}
				throw new ServiceException(
						"(Failed to invoke process) Exception occurred while invoking the StatefulProcessDispatcher.invokeProcess' service! ProcessPackage name='"
								+ tProcessPackage.getName() + "', Requester's Id='" + this.getRequester().getId() + "', Exception : "
								+ e.getMessage(), e);
			}

			Map<String, Object> tReleMap = null;
			// 第一个活动执行参数替换
			try {
				// Builds one value per relevant data definition of the main process. For
				// form-typed data this creates form instances, which also stages the request's
				// attachments and records matched form ids. Those side effects therefore happen
				// here, before any process data is written.
				tReleMap = this.generateRelevateDataMap(this.getProcessPackage()); // RelevantDataMap
			} catch (Exception e) {
				tServiceLocator.setStatefulProcessDispatcherLocal(null);
				this.getLog().error(
						"(can't get mapping entity) Exception occurred while invoking the 'generateRelevateDataMap' service! Exception : "
								+ e.getMessage(), e);
				if (!isWFIntegrated) {
					TipTopCreatedFormInstances.getInstance().removeByKey(tTiptopProcessVariableString); // 在调用方法调用失败时，会将此值删除掉
				}
				throw new ServiceException(
						"Exception occurred while invoking the 'generateRelevateDataMap' service! Exception : " + e.getMessage(), e);
			}
			
			// 如果是单机版的话
			if (ServiceLocator.getInstance().getSysGateWayLocal().isSysIntegratedOnlyWithTiptop()) {
				Map tMap = new HashMap();
				tMap = TiptopModelManager.getInstance().getModel().getTPServerIPsMap();
				//老接口没有给出服务器地址,则使用默认的接口值
				if (getTPServerIP() == null
						|| "".equals(getTPServerIP())) {
					if (getLog().isDebugEnabled()) {
						getLog().debug("TiptopModelManager.TPServerIPsMap().size()=" + tMap.size());
						getLog().debug("TPServerIPsMap info : " + tMap);
						getLog().debug("TPServerUserIDsMap info : " + TiptopModelManager.getInstance().getModel().getTPServerUserIDsMap());
					}
					if (tMap.size() == 1) {
						Iterator iter = tMap.keySet().iterator();
						String tKey = (String)iter.next();
						String [] tStr = tKey.split("_");
						setTPServerIP(tStr[0]);
						setTPServerEnv(tStr.length > 1 ? tKey.substring(tKey.indexOf(tStr[1])) : "");
						if (getLog().isDebugEnabled()) {
							getLog().debug("set TPServerIP='" + tStr[0] + "'");
							getLog().debug("set TPServerEnv='" + (tStr.length > 1 ? tKey.substring(tKey.indexOf(tStr[1])) : "") + "'");
						}
					} else {
						if (getLog().isErrorEnabled()) {
							getLog().error("Element(TPServerIP) can't be null or empty!");
						}
						throw new ServiceException("Element(TPServerIP) can't be null or empty!");
					}
				}
				
				// The pair must be a key of the configured server map, formed as IP + "_" + env.
				// For example, IP "srv" with env "prod" is checked as "srv_prod". An unknown pair
				// throws ServiceException.
				if (!tMap.containsKey(getTPServerIP() + "_" + getTPServerEnv())) {
					getLog().error(
							"Element(TPServerIP='" + getTPServerIP()
									+ "' or " + "TPServerEnv" + "='" + getTPServerEnv() + "') is not valid! Mapping=" + tMap);
					throw new ServiceException(
							"Element(TPServerIP='" + getTPServerIP()
									+ "' or " + "TPServerEnv" + "='" + getTPServerEnv() + "') is not valid! Mapping=" + tMap);
				}
			}
			List<Node> tList = null;
			try {
				// Collects the REPLACE_PARA nodes and passes each to the inherited handleProperty
				// together with the relevant-data map. This happens before the memo and data-form
				// nodes are handled.
				tList = this.getReplaceElementList();
			} catch (Exception e) {
				tServiceLocator.setStatefulProcessDispatcherLocal(null);
				this.getLog().error(
						"(can't get replace element list) Exception occurred while invoking the 'getReplaceElementList' service! Exception : "
								+ e.getMessage(), e);
				if (!isWFIntegrated) {
					TipTopCreatedFormInstances.getInstance().removeByKey(tTiptopProcessVariableString); // 在调用方法调用失败时，会将此值删除掉
				}
				throw new ServiceException(
						"(can't get replace element list) Exception occurred while invoking the 'getReplaceElementList' service! Exception : "
								+ e.getMessage(), e);
			}
			for (int i = 0; i < tList.size(); i++) {
				this.handleProperty((Element) tList.get(i), tReleMap);
			}

			List<Node> tDataFormList = null;

			// 启动流程前为relevantData增加备注
			try {
				// The request's first memo element, or null, stays in the map only while the
				// DATA_FORM_ID nodes go through handleProperty. It is removed again before the map
				// is sent to the dispatcher.
				tReleMap.put("TIPTOP_MEMO_DATA", this.getMemoData());
			} catch (Exception e) {
				tServiceLocator.setStatefulProcessDispatcherLocal(null);
				this.getLog().error(
						"(can't get memo data) Exception occurred while invoking the 'generateMemoData' service! Exception : "
								+ e.getMessage(), e);
				if (!isWFIntegrated) {
					TipTopCreatedFormInstances.getInstance().removeByKey(tTiptopProcessVariableString); // 在调用方法调用失败时，会将此值删除掉
				}
				throw new ServiceException(
						"(can't get memo data) Exception occurred while invoking the 'generateMemoData' service! Exception : "
								+ e.getMessage(), e);
			}

			try {
				// getDataFormList supplies a default node from the ProgramID key attribute when
				// none is configured, so the handleProperty loop below always gets at least one
				// node.
				tDataFormList = this.getDataFormList(); // datagrid data
			} catch (Exception e) {
				tServiceLocator.setStatefulProcessDispatcherLocal(null);
				this.getLog().error(
						"(can't get DataForm list) Exception occurred while invoking the 'generateDataFormList' service!", e);
				if (!isWFIntegrated) {
					TipTopCreatedFormInstances.getInstance().removeByKey(tTiptopProcessVariableString); // 在调用方法调用失败时，会将此值删除掉
				}
				throw new ServiceException(
						"(can't get DataForm list) Exception occurred while invoking the 'generateDataFormList' service!", e);
			}

			try {
				for (int i = 0; i < tDataFormList.size(); i++) {
					this.handleProperty((Element) tDataFormList.get(i), tReleMap);
				}
				tReleMap.remove("TIPTOP_MEMO_DATA");
				// Writes the relevant data into the running instance before any step of the first
				// activity is completed.
				tStatefulProcessDispatcher.putRelevantDataValuesOfProcess(tReleMap);

				// 自动执行此流程的第一个活动
				tWorkItemForPerformDTO.setPerformerOID(this.getRequester().getOID());

				Iterator<?> tIterWorkSteps = tWorkItemForPerformDTO.iteratorSteps();

				WorkStepForPerformDTO tWorkStepForPerformDTO = null;
				Tool tTool = null;
				ActualParameter tActualParameter = null;
				// Iterator ：Actual Parameter
				Map<String, Object> tRelevantDataMap = null;
				String tRelevantDataId = null;
				// Every work step of the first activity is completed with a map holding each
				// actual parameter's relevant data id mapped to null.
				while (tIterWorkSteps.hasNext()) {
					tWorkStepForPerformDTO = (WorkStepForPerformDTO) tIterWorkSteps.next();
					tTool = tWorkStepForPerformDTO.getDefinition();
					tRelevantDataMap = new HashMap<String, Object>();
					Iterator<?> tIterActualParameters = tTool.getActualParameters().iterator();
					while (tIterActualParameters.hasNext()) {
						tActualParameter = (ActualParameter) tIterActualParameters.next();
						tRelevantDataId = tActualParameter.getRelevantDataDefinitionId();
						tRelevantDataMap.put(tRelevantDataId, null);
					}
					tStatefulProcessDispatcher.completeWorkStep(tWorkStepForPerformDTO, tRelevantDataMap);
				}
			} catch (Exception e) {
				tServiceLocator.setStatefulProcessDispatcherLocal(null);
				// Unlike the earlier handlers, this one removes the reservation whatever the
				// integration mode.
				TipTopCreatedFormInstances.getInstance().removeByKey(tTiptopProcessVariableString); // 在调用方法调用失败时，会将此值删除掉
				this.getLog().error("Exception occurred while invoking the 'completeWorkStep' service! Exception : " + e, e);
				throw new ServiceException("Exception occurred while invoking the 'completeWorkStep' service! Exception : " + e, e);
			}

			try {
				// Completes the first work item and returns the created ProcessInstance. It uses
				// the unit OID chosen by checkUserUnit, the pooled subject, the relation user's
				// OID and the level's OID.
				tProcessInstance = tStatefulProcessDispatcher.completeWorkItemInner(tWorkItemForPerformDTO, this.getUnitOID(),
						this.getProcessSubject(), false, this.getRelation().getOID(), tInsLevel.getOID());
				tProcessInstance.setInsLevel(tInsLevel);

				/*
				 * 更新文档夹的OID及栏位
				 */
				if (this.getLog().isDebugEnabled()) {
					this.getLog().debug("Attachment to update is:" + this.getFormAttachments() + ",size=" + this.getFormAttachments().size());
				}

				// The map read here is the instance field that createOneAttachment filled while
				// the forms were being built.
				Map tNoCmDocumentsMap = this.getNoCmDocumentsMap();
				if (this.getLog().isDebugEnabled()) {
					this.getLog().debug("tNoCmDocumentsMap's size = " + tNoCmDocumentsMap.size());
					this.getLog().debug("FormAttachments's size = " + this.getFormAttachments().keySet().size());
				}

				Iterator iter;
				List tNoCmDocument;
				// Only forms that received attachments are visited. FORM_ATT_MAP is a HashMap, so
				// the visiting order, and with it which form counts as first matched, follows hash
				// order.
				for (String tFormId : this.getFormAttachments().keySet()) {
					if (this.getLog().isDebugEnabled()) {
						this.getLog().debug("Try to update attachment's ProcessInstanceOID and FormInstanceOID by Form:" + tFormId);
					}
					try {
						// 取得当前流程实例下所有表单实例
						Map tFormOIDs = tStatefulProcessDispatcher.getCurrentProcessInstanceFormOIDs();

						// 如果当前流程实例下有匹配的表单实例OID
						if (tFormOIDs.containsKey(tFormId)) {
							String tFormInstanceOID = (String) tFormOIDs.get(tFormId);
							// 获取匹配的与SourceID一致的表单实例OID，且只获取一次、第一个
							if (tFirstMatchedFormInstanceOID == null && this.getMatchedRelevantDataIds().contains(tFormId)) {
								tFirstMatchedFormInstanceOID = tFormInstanceOID;
							}

							// 此表单对应的文档集合
							Set<String> tNoCmDocOIDs = this.getFormAttachments().get(tFormId);
							if (tNoCmDocOIDs != null && tNoCmDocOIDs.size() > 0) {
								// 同一个表单下多个附件,NoCmDocument OID
								for (String tNoCmDocOID : tNoCmDocOIDs) {
									// 更新NoCmDocument信息
									String tProcessInstanceOID = tProcessInstance.getOID();
									if (this.getLog().isDebugEnabled()) {
										this.getLog().debug(
												"Going to udpate NoCmDocument by OID:" + tNoCmDocOID + ", ProcessInstanceOID:"
														+ tProcessInstanceOID + ", FormInstanceOID:" + tFormInstanceOID);
									}

									// Reads the staged seven-entry list by position, so the order
									// must match the adds in createOneAttachment.
									tNoCmDocument = (List) this.getNoCmDocumentsMap().get(tNoCmDocOID);
									iter = tNoCmDocument.iterator();
									Timestamp tCreatedTime = (Timestamp) iter.next();
									byte[] tDocument = (byte[] ) iter.next();
									String tDocId = (String) iter.next();
									String tOriginalDocName = (String) iter.next();
									String tCreatorOID = (String) iter.next();
									String tDocTypeOID = (String) iter.next();
									String tURL = (String) iter.next();
									
									// The document record is created only now, when the process
									// instance OID and form instance OID are known. Until this
									// point the attachment existed only in noCmDocumentsMap.
									ServiceLocator.getInstance().getDocManagerFactoryLocal().getDefaultDocManager().createNoCmDocument(
									    tNoCmDocOID, tCreatedTime, tDocument, tDocId, tOriginalDocName, tCreatorOID, tDocTypeOID,
											tProcessInstanceOID, tFormInstanceOID, "Created by TIPTOP attachment.", tURL);
									if (this.getLog().isDebugEnabled()) {
										this.getLog().debug("Current NoCmDocument(OID='" + tNoCmDocOID + "') is updated!");
									}
								}
							}
						}
					} catch (ServiceException e) {
						// Both handlers remove the reservation and rethrow. The outer catch below
						// then receives the exception, removes the reservation again and wraps it
						// once more.
						String tMsg = "Udpate NoCmDocument failed, ProcessInstanceOID:" + tProcessInstance.getOID() + " Form Id:"
								+ tFormId;
						if (this.getLog().isErrorEnabled()) {
							this.getLog().error(tMsg, e);
						}
						TipTopCreatedFormInstances.getInstance().removeByKey(tTiptopProcessVariableString);
						throw e;
					} catch (Exception e) {
						this.getLog().debug(
								"Excepion occurred while updating attachment of Form Instance(Form Id = '" + tFormId
										+ "')!", e);
						if (!isWFIntegrated) {
							TipTopCreatedFormInstances.getInstance().removeByKey(tTiptopProcessVariableString); // 在调用方法调用失败时，会将此值删除掉
						}
						throw new ServiceException(e);
					}
				}

			} catch (Exception e) {
				tServiceLocator.setStatefulProcessDispatcherLocal(null);
				TipTopCreatedFormInstances.getInstance().removeByKey(tTiptopProcessVariableString); // 在调用方法调用失败时，会将此值删除掉
				this.getLog().error(
						"Exception occurred while invoking the 'completeWorkItemInner' service! Exception : " + e, e);
				throw new ServiceException(
						"Exception occurred while invoking the 'completeWorkItemInner' service! Exception : " + e, e);
			}

		}
		// 若是第一个活动不是requestor perform的，直接启动流程
		else {
			// The direct start passes the positional parameter list from generateRelevateData and
			// completes no activity here. In this path tFirstMatchedFormInstanceOID stays null,
			// and attachments staged during form creation are not written by this method.
			ProcessDispatcherLocal tProcessDispatcherLocal = tServiceLocator.getProcessDispatcherLocal();
			try {
				tProcessInstance = tProcessDispatcherLocal.invokeProcessForNewTransaction(this.getProcessPackage().getOID(),
						this.getRequester().getOID(), this.getUnitOID(), this.generateRelevateData(this.getProcessPackage()), true,
						this.getProcessSubject(), null, NaNaSysIntUtil.SYS_INT_CONS_TIPTOP, null);
				tProcessInstance.setInsLevel(tInsLevel);
			} catch (Throwable e) {
				TipTopCreatedFormInstances.getInstance().removeByKey(tTiptopProcessVariableString); // 在调用方法调用失败时，会将此值删除掉
				throw new ServiceException(e);
			}
		}

		if (this.getLog().isDebugEnabled()) {
			this.getLog().debug(
					"A processInstance has been created, OID:" + tProcessInstance.getOID() + ", SerialNo.:"
							+ tProcessInstance.getSerialNumber() + ", SysIntegratedWith:" + tProcessInstance.getSysIntegratedWith());
		}
		// The serial number and the final status values set here are what
		// generateOutputContentText reports.
		this.setProcessSerilaNo(tProcessInstance.getSerialNumber());

		this.setActionStatus("Y");
		this.setActionDescribe("Success");

		// 保存tTiptopProcessVariableString与ProcessInstance的Serial No.的对应关系
		if (isTIPTOPIntegratedOnly) {
			// Replaces the empty placeholder with the real serial number, so a later duplicate
			// request resolves to this instance.
			TipTopCreatedFormInstances.getInstance().put(tTiptopProcessVariableString, tProcessInstance.getSerialNumber());

			// 启动后，保存服务参数及所对应的流程编号到表中，以便管理
			ProcessMappingKey tKey = new ProcessMappingKey();
			tKey.setProcessSerialNumber(tProcessInstance.getSerialNumber());
			tKey.setSystemKey(tTiptopProcessVariableString);
			tKey.setTargetSystem(IntegratedSys.SYS_TIPTOP_GP.getName());
			tKey.setTargetSystemVersion(IntegratedSys.SYS_TIPTOP_GP.getVersion());
			tKey.setWfRuntimeValueOID(tFirstMatchedFormInstanceOID);
			tKey.setStatus("1");
			tKey.setProgramId(getProgramID());
			tKey.setSourceFormNum(getSourceFormNum());
			try {
				getPrsMappingKeyDAO().create(tKey);
				
				ArrayList tDunplicateProcessObj = new ArrayList();
				tDunplicateProcessObj = (ArrayList) getPrsMappingKeyDAO().findDunplicateObjList(tKey);
				System.out.println("tDunplicateProcessObj.size()" + tDunplicateProcessObj.size());
				// 如果查询到此记录已存在
				if(tDunplicateProcessObj.size()>0){
						Iterator tDunplicateList = tDunplicateProcessObj.iterator();
						while(tDunplicateList.hasNext()) {
						ProcessMappingKey tDunplicateKey = (ProcessMappingKey)tDunplicateList.next();
						System.out.println("A processInstance is Dunplicate, OID:" + tDunplicateKey.getOID() + ", SerialNo.:"
								+ tDunplicateKey.getProcessSerialNumber());
						if (this.getLog().isDebugEnabled()){
								this.getLog().debug("A processInstance is Dunplicate, OID:" + tDunplicateKey.getOID() + ", SerialNo.:"
												+ tDunplicateKey.getProcessSerialNumber());
						}
						//将前面重复的数据状态置为无效
						getPrsMappingKeyDAO().updateStatus(tDunplicateKey,"0");
						} 
				} 
				
			} catch (DAOException e) {
				// A DAOException from create, the duplicate query or updateStatus removes the
				// reservation and fails the call as ServiceException.
				TipTopCreatedFormInstances.getInstance().removeByKey(tTiptopProcessVariableString); // 在调用方法调用失败时，会将此值删除掉
				throw new ServiceException(e);
			}
		}

		// Sends the dispatcher's pending mail notices after the instance and its mapping have been
		// recorded.
		if (tStatefulProcessDispatcher != null)
			tStatefulProcessDispatcher.sendMailNotice();
		return tProcessInstance.getOID();
	}



	protected String fetchTipTopCallInProcessVariableAsString() {
		// Uses the key codec registered for SYS_TIPTOP_GP. The six pooled values are put in a map
		// and encoded into one string, so they must already be in the pool when this runs.
		IKeyCodec tCoder =
 DispatcherFactory.getDecoder(IntegratedSys.SYS_TIPTOP_GP);

		Map tMap = new HashMap();
		tMap.put("TPServerIP", getTPServerIP());
		tMap.put("TPServerEnv", getTPServerEnv());
		tMap.put("PlantID", getPlantID());
		tMap.put("ProgramID", getProgramID());
		tMap.put("SourceFormID", getSourceFormID());
		tMap.put("SourceFormNum", getSourceFormNum());
		return tCoder.coder(tMap);
	}

	/**
	 * Copies the request into the pool, and the order of the calls matters. The integration flag
	 * comes first, because getProcessSubject reads it. PlantID and SourceFormNum come before the
	 * subject lookup. The requester and relation IDs and PlantID come before checkUserUnit, which
	 * reads them from the pool. The integration decision repeats the one in
	 * invokeProcessForTiptop.
	 */
	protected void iniRequestForCallIn() throws NotFoundException {
		boolean tIsSysWorklfowErpIntegrated = false;
		NodeList tIntegratedSystemCodeNodeList =
			getInputEle().getElementsByTagName("IntegratedSystemCode");
		if (tIntegratedSystemCodeNodeList == null
			|| tIntegratedSystemCodeNodeList.getLength() == 0) {
			tIsSysWorklfowErpIntegrated =
				ServiceLocator.getInstance().getSysGateWayLocal().isSysIntegrated(
					IntegratedSys.SYS_WORKFLOW_ERP);
		} else {
			Node tNode = tIntegratedSystemCodeNodeList.item(0);
			if (tNode == null) {
				tIsSysWorklfowErpIntegrated =
					ServiceLocator.getInstance().getSysGateWayLocal().isSysIntegrated(
						IntegratedSys.SYS_WORKFLOW_ERP);
			} else {

				String tText = tNode.getTextContent();
				getLog().debug("IntegratedSystemCode: " + tText);
				if (tText != null && tText.equals("WFERP")) {
					tIsSysWorklfowErpIntegrated = true;
				} else {
					tIsSysWorklfowErpIntegrated =
						ServiceLocator.getInstance().getSysGateWayLocal().isSysIntegrated(
							IntegratedSys.SYS_WORKFLOW_ERP);
				}
			}
		}
		isWFIntegrated = tIsSysWorklfowErpIntegrated;
		// OrgUnitID is stored as read, with no blank handling. checkUserUnit receives it directly.
		setUnitID(getUnitID(getInputEle()));
		setPlantID(getPlantID(getInputEle()));

		// getProgramID throws NotFoundException when ProgramID is missing or blank, which stops
		// the whole call here.
		setProgramID(getProgramID(getInputEle()));
		setSourceFormID(getSourceFormID(getInputEle()));
		setSourceFormNum(getSourceFormNum(getInputEle()));
		setStatSlip(getStatSlip(getInputEle()));
		setRequesterID(getRequesterID(getInputEle()));
		setRelationID(getRelationID(getInputEle()));
		// Resolves and stores the requester and relation users and the unit OID, or throws if a
		// user has left or no matching unit is found.
		checkUserUnit(getRequesterID(), getUnitID(), getRelationID());
		setContentText(getContentText(getInputEle()));
		// The subject lookup depends on isWFIntegrated, PlantID and SourceFormNum, which are all
		// set above.
		setProcessSubject(getProcessSubject(getInputEle()));
		setAttachment(getAttachment(getInputEle()));
		// When the request has no TPServerIP, these two calls can fall back to the only configured
		// server and write both pool entries themselves. The setters then store the same values
		// again.
		setTPServerIP(getTPServerIP(getInputEle()));
		setTPServerEnv(getTPServerEnv(getInputEle()));
		setTPImportance(getTPImportance(getInputEle()));

		// The remaining values are read with the third argument 0 and copied unchanged.
		// getStringByID later places them in the process-variable XML or returns them as single
		// relevant data values.
		setDotJLangID(getDotJLangID(getInputEle()));
		setDotJOrgID(getDotJOrgID(getInputEle()));
		setDotJPKName(getDotJPKName(getInputEle()));
		setDotJPKValue(getDotJPKValue(getInputEle()));
		setDotJProgramID(getDotJProgramID(getInputEle()));
		setDotJServiceID(getDotJServiceID(getInputEle()));
		setDotJConfirmServiceID(getDotJConfirmServiceID(getInputEle()));
		setDotJSystemID(getDotJSystemID(getInputEle()));
		setDotJConfirmField(getDotJConfirmField(getInputEle()));
		setDotJConfirmCode(getDotJConfirmCode(getInputEle()));
		setDotJWsdlSoapAddress(getDotJWsdlSoapAddress(getInputEle()));
		setDotJLogonID(getDotJLogonID(getInputEle()));
		setDotJDomainClass(getDotJDomainClass(getInputEle()));
		setWorFlowERPInfo(getWorFlowERPInfo(getInputEle()));
		setUserId(getUserId(getInputEle()));
		setCompanyId(getCompanyId(getInputEle()));
		setProgramId(getProgramId(getInputEle()));
		setWhereClause(getWhereClause(getInputEle()));
		setCondString(getCondString(getInputEle()));
		setFormId(getFormId(getInputEle()));
		setAction(getAction(getInputEle()));
		setPrIdOfCertificate(getPrIdOfCertificate(getInputEle()));
		setComfirmPara(getComfirmPara(getInputEle()));
		setComPRID(getComPRID(getInputEle()));
		setStatus(getStatus(getInputEle()));
		setUrgentMail(getUrgentMail(getInputEle()));
		setRelationMan(getRelationMan(getInputEle()));
		setByPass(getByPass(getInputEle()));
		setKeyValus(getKeyValus(getInputEle()));
	}

	protected Element iniInputForCallOut(Map pInputFormattedMap)
		throws NotFoundException {
		// No outbound request element is produced, which matches iniDirection marking the method
		// as inbound.
		return null;
	}

	protected void iniMappinEntity() throws
		NotFoundException {
		// The mapping entity is chosen from the pooled PlantID, ProgramID, SourceFormID and
		// StatSlip, so this depends on iniRequestForCallIn having stored them. getProcessPackage,
		// getReplaceElementList and getDataFormList all read the chosen entity.
		setThisMappingEntity(TiptopModelManager.getInstance().getEntityByKeys(getPlantID(),getProgramID(),getSourceFormID(),getStatSlip()));
	}

	/**
	 * Builds the positional parameter list for the direct start. The list is padded to the highest
	 * formal parameter index, and each parameter goes to slot index - 1. Example: parameters with
	 * indices 1 and 3 give a list of size 3 with slots 0 and 2 filled and slot 1 left null.
	 */
	private List<Parameter> generateRelevateData(ProcessPackage pProcessPackage) throws
		NotFoundException, SystemException, ParserConfigurationException,
		Exception {  
		try {
			int tIndex = 0;
			Collection<?> tForPara = pProcessPackage.fetchMainProcessDef().
				getFormalParameters();
			List<Parameter> tList = new ArrayList<Parameter>();
			iniListSize(tList, getMaxIndex(tForPara));
			if (getLog().isDebugEnabled()) {
				getLog().debug("ArrayList Size:" + tList.size() + "/" +getMaxIndex(tForPara));
			}

			for (Iterator<?> it = tForPara.iterator(); it.hasNext(); ) {
				FormalParameter tFor = (FormalParameter) it.next();
				tIndex =
					tFor.getIndex() - 1;
				tList.set(tIndex, createByValuePara(tFor));
			}
			return tList;
		}
		catch (com.welrivel.nana.domain.NotFoundException e) {
			// The domain NotFoundException is turned into the service one, keeping its message.
			throw new NotFoundException(e.getMessage());
		}

	}

	/**
	 * Maps each relevant data id of the main process to the value of the parameter built for it. A
	 * definition that is neither form-typed nor basic-typed maps to null. Building form-typed
	 * values has side effects: new form instances, staged attachments and matched form ids.
	 */
	private Map<String, Object> generateRelevateDataMap(ProcessPackage pProcessPackage) throws
		NotFoundException, SystemException, ParserConfigurationException,
		Exception {
		if (getLog().isDebugEnabled()) {
			getLog().debug("Start to generate RelevateDataMap ...");
		}
		try {
			Collection<?> tReleData = pProcessPackage.fetchMainProcessDef().
				getRelevantDataDefinitions();
			HashMap<String, Object> tMap = new HashMap<String, Object>();
			RelevantDataDefinition tRel;
			Parameter tCreatedPar;
			for (Iterator<?> it = tReleData.iterator(); it.hasNext(); ) {
				tRel = (RelevantDataDefinition) it.next();
				tCreatedPar = createByValuePara(tRel);
				if (getLog().isDebugEnabled()) {
					getLog().debug("put a record('" +
						 (tRel == null ? null : tRel.getId()) + "',"
								   + "'" + (tRel == null ? null : tCreatedPar.getValue()) +
								   "') to RelevateDataMap.");
				}
				tMap.put(tRel.getId(),
						 tCreatedPar.getValue());
			}
			if (getLog().isDebugEnabled()) {
				getLog().debug("Finished generating RelevateDataMap(size=" + tMap.size() +
							   ")");
			}
			return tMap;
		}
		catch (com.welrivel.nana.domain.NotFoundException e) {
			if (getLog().isErrorEnabled()) {
				getLog().error("Exception occurred while generating RelevateDataMap! Exception :" +
							   e);
			}
			throw new NotFoundException(e.getMessage());
		}

	}

	/**
	 * Appends nulls until the list reaches pSize and never shrinks it. Example: an empty list with
	 * pSize 3 ends as [null, null, null], ready for List.set by index.
	 */
	private void iniListSize(List<Parameter> pList, int pSize) {
		if (pList.size() < pSize) {
			int tSize = pList.size();
			Parameter t;
			for (int i = 0; i < pSize - tSize; i++) {
				t = null;
				pList.add(t);
			}
		}
	}

	private int getMaxIndex(Collection<?> pCol) {
		// Returns the largest index among FormalParameter entries and ignores other objects. When
		// that maximum is 0, including for an empty collection, it returns the collection size
		// instead. Example: indices 2 and 5 give 5.
		int tMax = 0;
		for (Iterator<?> it = pCol.iterator(); it.hasNext(); ) {
			Object tTmp = it.next();
			if (tTmp instanceof FormalParameter) {
				if (tMax < ( (FormalParameter) tTmp).getIndex()) {
					tMax = ( (FormalParameter) tTmp).getIndex();
				}
			}
		}
		if (tMax == 0) {
			tMax = pCol.size();
		}
		return tMax;
	}

	private Parameter createByValuePara(FormalParameter pForPara) throws
		SystemException, ParserConfigurationException, Exception {
		IWorkflowRuntimeValue tValue = null;
		if (pForPara.getDataType() instanceof FormType) {
			tValue =
				 createFormInstance(getRequester(),
								   ( (FormType) pForPara.getDataType()).
								   getFormDefinition(),
								   getContentText());
		}
		else if (pForPara.getDataType() instanceof BasicType) {
			String tStrValue = getStringByID(pForPara.getId(), "");
			tValue = new StringWorkflowRuntimeValue(tStrValue);
		}
		ByValueParameter tPara =
			new ByValueParameter(pForPara.getId(), tValue);
		return tPara;
	}

	private Parameter createByValuePara(RelevantDataDefinition pRelData) throws
		SystemException, ParserConfigurationException, Exception {
		IWorkflowRuntimeValue tValue = null;
		if (pRelData.getDataType() instanceof FormType) {
			tValue =
				 createFormInstance(getRequester(),
								   ( (FormType) pRelData.getDataType()).
								   getFormDefinition(),
								   getContentText());
		}
		else if (pRelData.getDataType() instanceof BasicType) {
			String tStrValue = getStringByID(pRelData.getId(),
											 pRelData.getInitialValue());
			tValue = new StringWorkflowRuntimeValue(tStrValue);
		}
		ByValueParameter tPara =
			new ByValueParameter(pRelData.getId(), tValue);
		return tPara;
	}


	/**
	 * Maps a relevant data id to its string value. The two process-variable ids produce an XML
	 * document rooted at TIPTOP_PROCESS_VARIABLE that merges the initial value with the request
	 * fields. Known field ids return the matching pooled value, and any other id returns pIniValue
	 * unchanged.
	 */
	private String getStringByID(String pID, String pIniValue) throws Exception {
		String tStrValue = "";
		if (pID.equals("TIPTOP_PROCESS_VARIABLE")) {
			Element tRoot = null;
			Document tDoc = null;
			Element tIniValueRoot = null;
			try {
				// The initial value is parsed as XML. Text that does not parse, such as "abc",
				// falls to the catch below and starts from a bare TIPTOP_PROCESS_VARIABLE root.
				tDoc = TiptopUtil.getInstance().convertAsDom(pIniValue);
				tRoot = tDoc.getDocumentElement();
				// wrap a foreign root element into a TIPTOP_PROCESS_VARIABLE root
				if (!tRoot.getNodeName().equals("TIPTOP_PROCESS_VARIABLE")) {
					// The old root has to be removed before the new one is appended, because a DOM
					// Document accepts only one element child. Example: "<CFG><A/></CFG>" becomes
					// TIPTOP_PROCESS_VARIABLE containing CFG.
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

			// These six tags are cleared at every depth before fresh values are appended, so the
			// initial value cannot leave a second copy of them.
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
			// Only the server IP, env and Importance are turned from null into ""; the other
			// getters are passed to createTextNode as they are.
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
			// The pooled DotJServiceID is written under the tag name DotJConfirmServiceID, the
			// same name it is read from in the request.
			Element tDotJServiceID = TiptopUtil.getInstance().createTextNode(getDotJServiceID(), "DotJConfirmServiceID", tDoc);
			Element tDotJSystemID = TiptopUtil.getInstance().createTextNode(getDotJSystemID(), "DotJSystemID", tDoc);

			// EFLogonID is read straight from the input element with the third argument 1 rather
			// than from the pool.
			Element tEFLOGONID = TiptopUtil.getInstance().createTextNode(getFirstTextByTag(getInputEle(), "EFLogonID", 1), "EFLogonID", tDoc);

			Element tDotJConfirmField = TiptopUtil.getInstance().createTextNode(getDotJConfirmField(), "DotJConfirmField", tDoc);
			Element tDotJConfirmCode = TiptopUtil.getInstance().createTextNode(getDotJConfirmCode(), "DotJConfirmCode", tDoc);
			Element tDotJWsdlSoapAddress = TiptopUtil.getInstance().createTextNode(getDotJWsdlSoapAddress(), "DotJWsdlSoapAddress", tDoc);
			Element tDotJLogonID = TiptopUtil.getInstance().createTextNode(getDotJLogonID(), "DotJLogonID", tDoc);
			// The domain class value uses the element name "class", matching the request tag that
			// getDotJDomainClass reads.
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

			// The whole merged document is serialized, so its text is the relevant data's string
			// value.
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
			// Builds the same document as the TIPTOP_PROCESS_VARIABLE branch, with the same root
			// name, for the WORKFLOW_PROCESS_VARIABLE id.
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
			// An unrecognized id keeps the definition's initial value, which may be null or "".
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
				// getElementsByTagName also matches nested descendants, so elements at any depth
				// are removed, not only direct children of pRoot.
				if (((Element) tList.item(i)).getParentNode() != null) {
					try {
						((Element) tList.item(i)).getParentNode().removeChild(tList.item(i));
					} catch (DOMException e) {
						if (getLog().isDebugEnabled()) {
							getLog().debug(e);
						}
						// A read-only node rethrows the DOMException. Any other DOM error is
						// logged and that node is skipped.
						if (e.code == DOMException.NO_MODIFICATION_ALLOWED_ERR) {
							throw e;
						}

					}
				}
			}
			return pRoot;
		} else {
			return pRoot;
		}

	}



	/**
	 * Creates an empty form instance for the definition and loads the full definition. It seeds
	 * both the plain and the masked field values from the same constructFiledValue output, then
	 * fills them from the request. A form that received at least one value has its id added to the
	 * matched list that invokeProcessForTiptop uses to choose the mapping's form instance OID.
	 */
	private IFormInstance createFormInstance(User pUser, FormDefinition pFormDef, Element pDoc) throws SystemException,
			Exception
	{
		if (getLog().isDebugEnabled())
		{
			getLog().debug("Create a Form for Tiptop PKG:" + getProcessPackage().getOID() + ":" + pFormDef.getId());
		}
		IFormInstance tFormIns = getFormInsMaintainService().prepareEmptyInstanceByDefOID(
				getProcessPackage().getFormInstanceType(), pFormDef.getOID(), false);
		FormDefinition tFormDefDTO = getFormDefDao().findFormDef(pFormDef.getOID());
		tFormIns.setCreator(pUser);
		// Initial Field Value
		tFormIns.setDefinition(tFormDefDTO);
		tFormIns.setDefinitionOID(pFormDef.getOID());
		tFormIns.setFieldValues(tFormDefDTO.constructFiledValue());
		tFormIns.setMaskFieldValues(tFormDefDTO.constructFiledValue());
		int tCount = configureFieldValue(tFormIns, tFormDefDTO, pDoc);
		if (tCount > 0)
		{
			getMatchedRelevantDataIds().add(tFormDefDTO.getId());
		}
		if (getLog().isDebugEnabled())
		{
			getLog().debug("FieldValue after config:" + tFormIns.getFieldValues());
		}
		return tFormIns;
	}

	/**
	 * Finds the masking rule for one form field, or for a grid column when pGridId is not "".
	 * Lookups happen only outside SYS_WORKFLOW_ERP mode. In that mode, or when no column mask
	 * exists, it returns null and callers store the unmasked value.
	 */
	private PerDataPro getPerDataPro(String pFormDefId, String pGridId, String pEleId,
			PerDataProManager pPerDataProManager) throws Exception
	{
		this.getLog().debug("getPerDataPro pFormDefId : " + pFormDefId);
		this.getLog().debug("getPerDataPro pGridId : " + pGridId);
		this.getLog().debug("getPerDataPro pEleId : " + pEleId);
		PerDataPro tPerDataPro = null;
		if (!isWFIntegrated)
		{
			FormColumnMask tEleFormColumnMask = pPerDataProManager.getFormColumnMaskById(pFormDefId, pGridId, pEleId);
			if (tEleFormColumnMask != null)
			{
				tPerDataPro = pPerDataProManager.findPerDataProByID(tEleFormColumnMask.getPerDataProId());
			}
		}
		return tPerDataPro;
	}

	/**
	 * Fills one form instance from the ContentText element and returns how many values were set.
	 * Scalar fields count once when their tag exists, each attachment counts once, and each
	 * non-empty grid row counts once. Example: 3 tags found, 2 attachments and a grid with 4
	 * non-empty rows give 9. Grid elements are put aside and configured only after every other
	 * element.
	 */
	private int configureFieldValue(IFormInstance pIns, FormDefinition pFormDef, Element pDoc) throws Exception
	{
		boolean isConfiguredGrid = false;
		// make a reference to PerDataProManager
		PerDataProManagerHome tEJBHome = (PerDataProManagerHome) EJBHomeFactory.getInstance().lookUpHome(
				PerDataProManagerHome.class, "PerDataProManager");
		PerDataProManager tPerDataProManager = tEJBHome.create();

		List<ListElementDefinition> tListEleList = new ArrayList<ListElementDefinition>();
		int tCount = 0;
		int tBodyCount = 0;
		for (Iterator<?> it = pFormDef.getElementDefinitions().iterator(); it.hasNext();)
		{
			ElementDefinition tDef = (ElementDefinition) it.next();
			if (getLog().isDebugEnabled())
			{
				getLog().debug("ElementDefinition id is : " + tDef.getId());
			}
			// Get the Permission Data Protect for the given field
			// 根据表单id和Field的id读取权限设置值
			PerDataPro tPerDataPro = null;
			// The masking rule is looked up for every non-grid element, attachments included. Grid
			// columns are looked up per item in getOneRecord.
			if (!(tDef instanceof ListElementDefinition))
			{
				tPerDataPro = getPerDataPro(pFormDef.getId(), "", tDef.getId(), tPerDataProManager);

			}
			// save list element into the temp container
			if (tDef instanceof ListElementDefinition)
			{
				tListEleList.add((ListElementDefinition) tDef);
			} else if (tDef instanceof AttachmentElementDefinition)
			{
				tCount += this.procceedAttachment(pIns, (AttachmentElementDefinition) tDef);
			} else
			// 非grid型，从XML中获得FieldValue
			{
				// Customize: added a customized configuration for companyId element
				if (tDef.getId().equals("CompanyId"))
				{
					String pValue = getCompanyId(this.getInputEle());
					pIns.configureFieldValue(tDef.getId(), pValue);
					if (tPerDataPro != null)
					{
						String tMaskCompanyId = tPerDataProManager.getChangeMaskValue(this.getSourceFormNum(),
								tPerDataPro.getTypeId(), tPerDataPro.getMaskStartingPos(),
								tPerDataPro.getMaskEndPos(), tPerDataPro.getMaskNum(), tPerDataPro.getMaskSymbol(),
								pValue);

						pIns.configureMaskFieldValue(tDef.getId(), tMaskCompanyId, tPerDataPro.getId());

					} else
					{
						pIns.configureMaskFieldValue(tDef.getId(), pValue, "");
					}

					if (getLog().isDebugEnabled())
					{
						getLog().debug("ElementDefinition id is : " + tDef.getId());
						if (pValue != null && !pValue.equals(""))
						{
							getLog().debug("CompanyId's value = '" + pValue + "'");
						} else
						{
							getLog().debug("CompanyId's value = null or empty!");
						}

					}
					continue;
				}

				// The value is the first text found for a tag named like the element id, read with
				// the third argument 0, and changeSpecialValue runs on it before use.
				String pValue = getFirstTextByTag(pDoc, tDef.getId(), 0);
				// support some special chars like <,>,&," from Tiptop
				pValue = TiptopUtil.getInstance().changeSpecialValue(pValue, 0);
				// A null value means the tag is absent. A present but empty tag is still counted.
				if (pValue != null)
				{
					// A blank value in a select element is replaced by the element id plus
					// "Default": "Color" becomes "ColorDefault". The masked copy receives the same
					// value with no rule id.
					if (pValue.trim().length() <= 0 && tDef instanceof SelectElementDefinition)
					// 如果是空字符串，且Select组件，使用缺省值设定
					{
						// use default value replace a null value
						pIns.configureFieldValue(tDef.getId(), (tDef.getId() + "Default"));
						pIns.configureMaskFieldValue(tDef.getId(), tDef.getId() + "Default", "");
					} else if (tDef instanceof InputElementDefinition
							&& ((InputElementDefinition) tDef).getControlType().equals(InputControlType.INPUT_TEXTAREA))
					{
						// Customize: For Changed TIPTOP Value, replace
						// '|eol|' to new line
						pValue = pValue.replace("|eol|", "\n");
						pIns.configureFieldValue(tDef.getId(), pValue);
						if (tPerDataPro != null)
						{
							String tMaskPValue = tPerDataProManager.getChangeMaskValue(this.getSourceFormNum(),
									tPerDataPro.getTypeId(), tPerDataPro.getMaskStartingPos(),
									tPerDataPro.getMaskEndPos(), tPerDataPro.getMaskNum(), tPerDataPro.getMaskSymbol(),
									pValue);

							pIns.configureMaskFieldValue(tDef.getId(), tMaskPValue, tPerDataPro.getId());

						} else
						{
							pIns.configureMaskFieldValue(tDef.getId(), pValue, "");
						}
					} else
					{
						// Customize: For Changed TIPTOP Value, remove comma ','
						// in FLOAT type of value from Tiptop
						if (tDef instanceof InputElementDefinition)
						{
							InputElementDefinition tTempDef = (InputElementDefinition) tDef;
							if (FormFieldDataType.FLOAT.equals(tTempDef.getDataType()))
							{
								if (pValue.indexOf(",") != -1)
								{
									pValue = pValue.replaceAll(",", "");
								}
							}
						}

						// Non-textarea values are stored with every CR and LF removed, for example
						// "ab\r\ncd" becomes "abcd". The masked value is computed from that same
						// stripped text.
						pIns.configureFieldValue(tDef.getId(), pValue.replaceAll("\n", "").replaceAll("\r", ""));
						if (tPerDataPro != null)
						{
							String tMaskPValue = tPerDataProManager.getChangeMaskValue(this.getSourceFormNum(),
									tPerDataPro.getTypeId(), tPerDataPro.getMaskStartingPos(),
									tPerDataPro.getMaskEndPos(), tPerDataPro.getMaskNum(), tPerDataPro.getMaskSymbol(),
									pValue.replaceAll("\n", "").replaceAll("\r", ""));

							pIns.configureMaskFieldValue(tDef.getId(), tMaskPValue, tPerDataPro.getId());

						} else
						{
							pIns.configureMaskFieldValue(tDef.getId(), pValue.replaceAll("\n", "").replaceAll("\r", ""), "");
						}
					}
					// Counts any field whose tag was present, whatever its content.
					tCount++;
				} else
				// 找不到对应的XMl Tag
				{
					// An absent tag gives a select element its "Default" value and any other
					// element "". An IllegalArgumentException from the instance is ignored, and
					// the field is not counted.
					try
					{
						if (tDef instanceof SelectElementDefinition)
						{
							pIns.configureFieldValue(tDef.getId(), tDef.getId() + "Default");
							pIns.configureMaskFieldValue(tDef.getId(), tDef.getId() + "Default", "");
						} else
						{
							pIns.configureFieldValue(tDef.getId(), "");
							pIns.configureMaskFieldValue(tDef.getId(), "", "");
						}
					} catch (IllegalArgumentException ne)
					{
					}

					if (getLog().isDebugEnabled())
					{
						getLog().debug(
								"Can't find a Form Element Value in XML:" + getProcessPackage().getOID() + ":"
										+ pFormDef.getId() + "-" + tDef.getId() + " ,replace it by empty string.");
					}
				}
				if (isConfiguredGrid && getLog().isDebugEnabled())
				{
					getLog().debug(tDef.getId() + ":" + pValue + ", AFTER GRID, there are some Element, so:"
							+ pIns.getFieldValues());
				}
			}
			if (getLog().isDebugEnabled())
			{
				getLog().debug("tListEleList size is : " + tListEleList.size());
			}
		}

		for (int i = 0; i < tListEleList.size(); i++)
		// 扫描那些Grid型组件
		{
			// Each grid is rewritten through a parse and reserialize of the whole field-value XML,
			// so the scalar values set above are carried over into the rebuilt document.
			tBodyCount = configureListEleValue(pIns, tListEleList.get(i), pDoc, tPerDataProManager);
			if (getLog().isDebugEnabled())
			{
				getLog().debug("There is/are :" + tBodyCount + " grid row has been configured.");
			}
			// 最为一个标记，用来看看是不是之前已经处理过Grid了。
			isConfiguredGrid = true;
			tCount += tBodyCount;
		}
		// 都没有配置
		if (tCount == 0)
		{
			if (getLog().isDebugEnabled())
			{
				getLog().debug(
						"There are :" + tCount + " elements has been configuried:" + getProcessPackage().getOID()
								+ ":" + pFormDef.getId());
			}
		}
		if (getLog().isDebugEnabled())
		{
			getLog().debug("AFTER ALL CONFIG:" + pIns.getFieldValues());
			getLog().debug("AFTER ALL CONFIG For Mask:" + pIns.getMaskFieldValues());
		}
		return tCount;
	}

	/*
	 * 处理Grid型组件 取回作为Table对象的Body Tag对象内容 pIns : 当前的Form或Form的一部分对象表达
	 * pListEleDef : Def of ListElement pEle : incoming XML Element
	 */
	private int configureListEleValue(IFormInstance pIns, ListElementDefinition pListEleDef, Element pEle,
			PerDataProManager pPerDataProManager) throws Exception
	{
		int tCount = 0;
		// for save the target body element
		Element tBodyEle = null;

		if (getLog().isDebugEnabled())
		{
			getLog().debug("ListEleDef id is : " + pListEleDef.getId());
		}
		if (getLog().isDebugEnabled())
		{
			getLog().debug("pEle is : " + pEle.toString());
		}
		NodeList tBodyList = pEle.getElementsByTagName(pListEleDef.getId());
		if (getLog().isDebugEnabled())
		{
			getLog().debug("First time get tBodyList size is : " + tBodyList.getLength());
		}
		// 找body
		if (tBodyList.getLength() <= 0)
		{
			tBodyList = pEle.getElementsByTagName("body");
			if (getLog().isDebugEnabled())
			{
				getLog().debug("Second time get tBodyList size is : " + tBodyList.getLength());
			}
		}
		// body和ListElementDefinition's ID tag都找不到
		if (tBodyList.getLength() <= 0)
		{
			throw new IllegalArgumentException("There is no '" + "body" + "'" + " tag neither "
					+ "ListElementDefinition Id tag" + ".");
		}
		// 注意这里，存在多个body的情况下，需要从中挑选出真正的被使用"body"来，这里就靠和ListItemID的对比来定位
		if (tBodyList.getLength() > 1)
		{
			if (getLog().isDebugEnabled())
			{
				getLog().debug("tBodyList size is : " + tBodyList.getLength());
			}
			try
			{
				tBodyEle = chooseBodyForListEleDef(pListEleDef, tBodyList);
			} catch (NotFoundException ex)
			{
				ex.printStackTrace();
				return 0;
			}
		} else
		{
			tBodyEle = (Element) tBodyList.item(0);
			if (getLog().isDebugEnabled())
			{
				getLog().debug("tBodyList size is : " + tBodyList.getLength());
			}
			getLog().debug("A Body has been found:" + tBodyEle.getTagName());
		}

		// The plain and masked field values are parsed as separate DOM documents, and each is
		// changed and then written back to the instance.
		Document tFormFieldDoc = TiptopUtil.getInstance().convertAsDom(pIns.getFieldValues());
		NodeList tFormList = tFormFieldDoc.getElementsByTagName(pListEleDef.getId());

		// Get Mask FieldValue DOMObject
		Document tMaskFormFieldDoc = TiptopUtil.getInstance().convertAsDom(pIns.getMaskFieldValues());
		NodeList tMaskFormList = tMaskFormFieldDoc.getElementsByTagName(pListEleDef.getId());

		// 不管如何，不能出现多于1个
		if (tFormList.getLength() > 1)
		{
			throw new IllegalArgumentException("The FormInstance contains more than one ListElementDefinition:"
					+ pListEleDef.getId() + " elements.");
		}
		Element tEle;
		Element tMaskEle;
		if (tFormList.getLength() == 1)
		{
			// 删除旧数据
			tEle = (Element) tFormList.item(0);
			// The masked copy's matching element is taken and removed along with the plain one.
			tMaskEle = (Element) tMaskFormList.item(0);

			if (getLog().isDebugEnabled())
			{
				getLog().debug("Remove an existed node:" + tEle.getNodeName());
			}
			tEle.getParentNode().removeChild(tEle);
			tMaskEle.getParentNode().removeChild(tMaskEle);
		}

		// listElementDefinition
		Element tListRoot = tFormFieldDoc.createElement(pListEleDef.getId());
		tListRoot.setAttribute("id", pListEleDef.getId());
		Element tRecords = tFormFieldDoc.createElement("records");
		tListRoot.appendChild(tRecords);
		tFormFieldDoc.getDocumentElement().appendChild(tListRoot);

		// Mask listElementDefinition
		Element tMaskListRoot = tMaskFormFieldDoc.createElement(pListEleDef.getId());
		tMaskListRoot.setAttribute("id", pListEleDef.getId());
		Element tMaskRecords = tMaskFormFieldDoc.createElement("records");
		tMaskListRoot.appendChild(tMaskRecords);
		tMaskFormFieldDoc.getDocumentElement().appendChild(tMaskListRoot);

		if (getLog().isDebugEnabled())
		{
			getLog().debug("tBodyEle  :" + tBodyEle.toString());
		}
		// Every record element at any depth below the chosen body becomes one candidate row.
		NodeList tBodyRecordList = tBodyEle.getElementsByTagName("record");
		if (getLog().isDebugEnabled())
		{
			getLog().debug("BodyRecordList size :" + tBodyRecordList.getLength());
		}
		// 取出每一个Record
		for (int i = 0; i < tBodyRecordList.getLength(); i++)
		{
			// 得到一个Record
			Element tOneRecordValue = (Element) tBodyRecordList.item(i);
			// 取得一个记录的List元素
			Element tRecord = getOneRecord(tOneRecordValue, pListEleDef, tFormFieldDoc, i, pIns.getDefinition().getId(),
					pPerDataProManager, false);
			Element tMaskRecord = getOneRecord(tOneRecordValue, pListEleDef, tMaskFormFieldDoc, i, pIns.getDefinition()
					.getId(), pPerDataProManager, true);

			// 对象数据录入
			if (tRecord == null)
			// null值不记录
			{
				// A row whose items are all blank is dropped. Emptiness is judged before masking,
				// so the plain and masked rows are kept or dropped together.
				if (getLog().isDebugEnabled())
				{
					getLog().debug("One record is empty:" + tOneRecordValue + ", we skip it.");
				}
			} else
			{
				tRecords.appendChild(tRecord);
				tMaskRecords.appendChild(tMaskRecord);
				if (getLog().isDebugEnabled())
				{
					getLog().debug("Append one <record> to <records>:" + tRecord.getTagName());
				}
				// 又成功追加了一行
				tCount++;
			}
		}
		// Writes both rebuilt documents back to the instance, replacing its previous field and
		// mask XML.
		String tFieldValue = TiptopUtil.getInstance().getXMLStringFromDom(tFormFieldDoc);
		pIns.setFieldValues(tFieldValue);
		String tMaskFieldValue = TiptopUtil.getInstance().getXMLStringFromDom(tMaskFormFieldDoc);
		pIns.setMaskFieldValues(tMaskFieldValue);

		try
		{
			pIns.configureFieldValue("A", "A");// 让DOM重新生效
		} catch (Exception ex)
		{
		}
		return tCount;
	}

	/**
	 * Picks the body for a grid when several exist. The first pass accepts a body whose id
	 * attribute equals the grid id. The second pass looks at the first element child of each
	 * body's first record and accepts the body if that child's tag equals a list item id. Example:
	 * with items "qty" and "price", a body whose first record starts with a qty element is chosen.
	 */
	private Element chooseBodyForListEleDef(ListElementDefinition pListEleDef, NodeList pBodyList)
			throws NotFoundException
	{
		// 先从body的id进行匹配
		for (int i = 0; i < pBodyList.getLength(); i++)
		{
			Element tBody = (Element) pBodyList.item(i);
			// 同时还要求body有id
			if (tBody.hasAttribute("id"))
			{
				String tTTBodyId = tBody.getAttribute("id");
				if (tTTBodyId.equals(pListEleDef.getId()))
				{
					if (getLog().isDebugEnabled())
					{
						getLog().debug(
								"Found a matched 'body' from attribute 'id' for ListElement, id:"
										+ pListEleDef.getId());
					}
					return tBody;
				}
			}
		}
		getLog().debug("Not found match 'body' from attribute 'id' , use default method to found again.....");
		// 未找到，再从子元素名称进行匹配
		for (int i = 0; i < pBodyList.getLength(); i++)
		{
			Element tBody = (Element) pBodyList.item(i);
			// 选取第一个Record继续找匹配，一般记录不会为空
			NodeList tRecordList = tBody.getElementsByTagName("record");
			Node tFstChild = null;
			if (tRecordList.getLength() > 0)
			{
				// 第一个Record没有子节点时跳过
				if (tRecordList.item(0).getChildNodes().getLength() <= 0)
				{
					if (getLog().isDebugEnabled())
					{
						getLog().debug("This 'body' does not have 'record's or first 'record' does not have children.");
					}
				} else
				{
					for (int j = 0; j < tRecordList.item(0).getChildNodes().getLength(); j++)
					{
						if (tRecordList.item(0).getChildNodes().item(j) instanceof Element)
						{
							tFstChild = tRecordList.item(0).getChildNodes().item(j);
							break;
						}
					}
					// A first record that has child nodes but no element child ends the search at
					// once with NotFoundException.
					if (tFstChild == null)
					{
						throw new NotFoundException("Could not find an element in body");
					} else
					{
						getLog().debug("tFstChild is an instance of " + tFstChild.getClass().getName());
						String tTagName = tFstChild.getNodeName();
						getLog().debug("tFstChild's nodename is " + tTagName);
						for (Iterator<?> it = pListEleDef.getListItems().iterator(); it.hasNext();)
						{
							ListItem tItem = (ListItem) it.next();
							if (tItem.getId().equals(tTagName))
							{
								if (getLog().isDebugEnabled())
								{
									getLog().debug("Found a matched 'body' for ListElement, id:" + pListEleDef.getId());
								}
								return tBody;
							}
						}
					}
				}
			} else
			{
				if (getLog().isDebugEnabled())
				{
					getLog().debug("This 'body' does not have 'record's or first 'record' does not have children.");
				}
			}
		}
		// Reaching this point means no body matched by id or by first column, and
		// configureListEleValue then configures no rows for this grid.
		throw new NotFoundException("Could not find a matched <body> for ListElement, id:" + pListEleDef.getId());
	}

	// 取得一个记录
	private Element getOneRecord(Element pOneRecord, ListElementDefinition pListEleDef, Document pSourceDoc,
			int pCount, String pFormId, PerDataProManager pPerDataProManager, boolean tStatus) throws Exception
	{
		// Builds one record element with an item per list item in definition order. Each item
		// carries the item id, a Java type name from getItemDataTypeString and the masking rule
		// id. It returns null when every item is blank after cleanup. A missing item tag gives ""
		// rather than an error.
		Iterator<?> it = pListEleDef.getListItems().iterator();
		Element tRecord = pSourceDoc.createElement("record");
		tRecord.setAttribute("id", pListEleDef.getId() + "_" + pCount);
		boolean isRecordEmpty = true;
		// process list item by item
		while (it.hasNext())
		{
			PerDataPro tPerDataPro = null;
			ListItem tListItem = (ListItem) it.next();
			// get the same value of a tag from an incoming element as one item
			String tTextValue = getFirstTextByTag(pOneRecord, tListItem.getId(), 0);
			// support some special chars like <,>,&,"
			tTextValue = TiptopUtil.getInstance().changeSpecialValue(tTextValue, 0);
			if (tTextValue == null)
			{
				if (getLog().isDebugEnabled())
				{
					getLog().debug("The incoming Element doesn't have ListItem:" + tListItem.getId() + " tag.");
				}
				tTextValue = "";
			} else
			{
				if (getLog().isDebugEnabled())
				{
					getLog().debug("Get a ListItem, id" + tListItem.getId());
					getLog().debug("Before replace:" + tTextValue);
				}
				// Raw newlines, carriage returns and tabs are removed before |eol| is expanded, so
				// only the explicit |eol| markers become line breaks in the stored value.
				tTextValue = StringHelper.getInstance().replaceAll(tTextValue, "\n", "");
				tTextValue = StringHelper.getInstance().replaceAll(tTextValue, "\r", "");
				tTextValue = StringHelper.getInstance().replaceAll(tTextValue, "\t", "");

				// Change |eol| to new line
				tTextValue = tTextValue.replace("|eol|", "\n");

				// Square brackets become parentheses and single quotes become <#quot>, then
				// trailing backslashes are trimmed. Example: a[1]'s\ becomes a(1)<#quot>s.
				tTextValue = tTextValue.replaceAll("\\[", "(");
				tTextValue = tTextValue.replaceAll("\\]", ")");
				tTextValue = tTextValue.replaceAll("'", "<#quot>");
				tTextValue = tTextValue.replaceAll("\"", "\\\"");
				while (tTextValue.endsWith("\\"))// 去掉末尾的反斜杠
				{
					tTextValue = tTextValue.substring(0, tTextValue.length() - 1);
				}

				if (getLog().isDebugEnabled())
				{
					getLog().debug("After replace:" + tTextValue);
				}
			}
			if (tTextValue != null && tTextValue.trim().length() > 0)
			{
				isRecordEmpty = false;
			}
			Text tValueNode = null;
			// Only the masked pass looks up a masking rule, so the plain record's perDataProId
			// attribute is always "". The masked value is derived from the already cleaned text.
			if (tStatus)
			// Get Mask Value
			{
				// MaskTag For Grid Element
				String tGridItemEleId = tListItem.getId();
				// Get the Permission Data Protect for the given grid item
				tPerDataPro = getPerDataPro(pFormId, pListEleDef.getId(), tGridItemEleId, pPerDataProManager);

				if (tPerDataPro != null)
				{
					// Change Grid Value To Mask Value
					String tMaskPValue = pPerDataProManager.getChangeMaskValue(this.getSourceFormNum(),
							tPerDataPro.getTypeId(), tPerDataPro.getMaskStartingPos(), tPerDataPro.getMaskEndPos(),
							tPerDataPro.getMaskNum(), tPerDataPro.getMaskSymbol(), tTextValue);
					tValueNode = pSourceDoc.createTextNode(tMaskPValue);

				} else
				{
					tValueNode = pSourceDoc.createTextNode(tTextValue);
				}
			} else
			{
				tValueNode = pSourceDoc.createTextNode(tTextValue);
			}
			Element tItem = pSourceDoc.createElement("item");
			tItem.setAttribute("id", tListItem.getId());
			tItem.setAttribute("datatype", getItemDataTypeString(tListItem.getElementDefinition()));
			// store the mask table id
			tItem.setAttribute("perDataProId", tPerDataPro == null ? "" : tPerDataPro.getId());
			tItem.appendChild(tValueNode);
			tRecord.appendChild(tItem);
		}
		if (isRecordEmpty)
		{
			return null;
		} else
		{
			return tRecord;
		}
	}

	/**
	 * Maps an input element's FormFieldDataType to a Java class name, for example DATETIME gives
	 * "java.util.Date". Every other element, and every unmatched data type, is reported as
	 * "java.lang.String".
	 */
	private String getItemDataTypeString(IListItemElement pIEle)
	{
		if (pIEle instanceof InputElementDefinition)
		{
			InputElementDefinition tInputElementDef = (InputElementDefinition) pIEle;
			if (FormFieldDataType.BOOLEAN.equals(tInputElementDef.getDataType()))
			{
				return Boolean.class.getName();
			} else if (FormFieldDataType.DATETIME.equals(tInputElementDef.getDataType()))
			{
				return Date.class.getName();
			} else if (FormFieldDataType.FLOAT.equals(tInputElementDef.getDataType()))
			{
				return Float.class.getName();
			} else if (FormFieldDataType.INTEGER.equals(tInputElementDef.getDataType()))
			{
				return Integer.class.getName();
			} else if (FormFieldDataType.STRING.equals(tInputElementDef.getDataType()))
			{
				return String.class.getName();
			}
			return String.class.getName();
		} else if (pIEle instanceof SelectElementDefinition)
		{
			return String.class.getName();
		}
		return String.class.getName();

	}

	/**
	 * Tiptop attachment
	 * @param pFormIns
	 * @param pAttEleDef
	 * @return
	 * @throws Exception
	 */
	private int procceedAttachment(IFormInstance pFormIns, AttachmentElementDefinition pAttEleDef)
	throws Exception{
		// Stages every request attachment and lists it in both the plain and masked field XML
		// under this element's attachments node. It returns the number of attachments added. The
		// method runs once per attachment element definition of each form built, and each run
		// stages every request attachment again under new OIDs.
		int tCount = 0;
		if(getAttachment() != null && getAttachment().size() > 0){
			Document tDoc = TiptopUtil.getInstance().convertAsDom(pFormIns.getFieldValues());
			Document tMaskDoc = TiptopUtil.getInstance().convertAsDom(pFormIns.getMaskFieldValues());
			Element tAttRoot = findOrCreateRootAttachmentElement(tDoc,pAttEleDef.getId());
			Element tMaskAttRoot = findOrCreateRootAttachmentElement(tMaskDoc,pAttEleDef.getId());
			// createAttachement
			for(int i=0;i < getAttachment().size();i++){
				Element tTmp = ((Element)getAttachment().get(i));
				String tType = null;
				String tContent = null;
				String tDesc = "";
                String tOriginalFileName = "";
                User tAttOwnerUser = null;
                // An owner attribute naming an unknown user is tolerated: the owner stays null,
                // and the requester is used as creator later.
                if(tTmp.hasAttribute("owner")){
                	String tOwner = tTmp.getAttribute("owner");
                	OrganizationManagerLocal tOrganizationManagerLocal = ServiceLocator.getInstance().getOrgManagerLocal();
                	try
                	{
                		tAttOwnerUser = tOrganizationManagerLocal.getUserDTOById(tOwner);
                	}
                	catch(Exception e)
                	{
                		getLog().debug("This User is not in Org , userId = "+tOwner);
                		tAttOwnerUser = null;
                	}
                }
				// Needs both content and type. Example: a TXT document with content "hello" and
				// desc "note" keeps "hello" as content. A DOC with filename "a.pdf" and content
				// "dir/a.pdf" uses "a.pdf" as content and "dir/a.pdf" as original name. desc fills
				// a blank content, but TXT always falls back to the raw content attribute.
				if(tTmp.hasAttribute("content") && tTmp.hasAttribute("type")){
					tType = tTmp.getAttribute("type");
					if(tTmp.hasAttribute("filename")){
						tContent = tTmp.getAttribute("filename");
					}else{
						tContent = tTmp.getAttribute("content");
					}
					tOriginalFileName = tTmp.getAttribute("content");
					if(tTmp.hasAttribute("desc")){
						tDesc = tTmp.getAttribute("desc");
						if(tContent == null||tContent.trim().length() <= 0){
							tContent = tTmp.getAttribute("desc");
						}
					}
					if (tType.equals("TXT"))
					{
						tContent = tTmp.getAttribute("content");
					}
				}else if (tTmp.hasAttribute("location")){
					 tType = "DOC";
					 tContent = tTmp.getAttribute("location");
					 tOriginalFileName = tTmp.getAttribute("location");
				}
				else{
					 if(getLog().isInfoEnabled()){
						 getLog().info("An attachment do not have enough information to be processed.");
					 }
					 continue;
				}
				// Reset before each attachment, so a type that loads no bytes reports size 0
				// instead of the previous attachment's size.
				AttFileSize = 0;
				getLog().debug("Infomation of tiptop's attachment : Type = '" + tType + ", " +
						"Content = '" + tContent + "', OriginalFileName = '" + tOriginalFileName + "'");
				
				// 建立附件并且获得附件oid
				String tNoCmDocOID = createOneAttachment(tType,tContent,tOriginalFileName, tDesc,tAttOwnerUser);
				if (getLog().isDebugEnabled())
	            {
					if (tNoCmDocOID != null)
					{
						getLog().debug("One NoCmDocuments(OID='" + tNoCmDocOID + "') is created!");
					}
					else
					{
						getLog().debug("One NoCmDocuments is created, but it's null!");
					}
	            }
				// Recorded under the form instance's form id. invokeProcessForTiptop later uses
				// that id to find the form instance OID and write the document.
				addFormAttachment(pFormIns.getFormID(), tNoCmDocOID);
				
				if(getLog().isDebugEnabled()){
					getLog().debug("---Create an attachment for tiptop, OID:" + tNoCmDocOID);
				}

				Element tOneAtt = createOneAttachElement(tNoCmDocOID,tDoc, tDesc,AttFileSize,tAttOwnerUser,tType);
				Element tMaskOneAtt = createOneAttachElement(tNoCmDocOID,tMaskDoc, tDesc,AttFileSize,tAttOwnerUser,tType);
				tAttRoot.appendChild(tOneAtt);
				tMaskAttRoot.appendChild(tMaskOneAtt);
				tCount++;
			}
			String tFieldValue = TiptopUtil.getInstance().getXMLStringFromDom(tDoc);
			String tMaskFieldValue = TiptopUtil.getInstance().getXMLStringFromDom(tMaskDoc);
			pFormIns.setFieldValues(tFieldValue);
			pFormIns.setMaskFieldValues(tMaskFieldValue);
		}
		else{
			if(getLog().isInfoEnabled()){
				getLog().info("This process:" + getProcessInstanceOID() +  " does not have attachment.");
			}
		}
		return tCount;
	}

    /**
     * Create an attachment.
     * @param pType, String, attachment type
     * @param pContent, String
     * @param pOriginalFileName, String, attachment original file name.
     * @param pDesc, String
     * @param pAttOwnerUser User
     * @return String, NoCMDocuments oid
     * @throws Exception
     */
    private String createOneAttachment(String pType, String pContent, String pOriginalFileName, String pDesc,User pAttOwnerUser) throws Exception
    {        
    	// Stages one attachment and returns its new OID. The steps are: pick a generated file
    	// name, unescape &amp;, load bytes except for URL and FILE types, derive the logical file
    	// name, and add the seven-entry list to noCmDocumentsMap. Nothing is persisted here.
    	String tNewFileName = null;
        String tOldFileName = null;
        byte[] tFileData = null;
        
        tNewFileName = getNewFileName(pType);
        // Only the &amp; entity is unescaped, so "R&amp;D.pdf" becomes "R&D.pdf". Other entities
        // stay as they are.
        pOriginalFileName = pOriginalFileName.replaceAll("&amp;","&");
        tNewFileName = tNewFileName.replaceAll("&amp;","&");
        pContent = pContent.replaceAll("&amp;","&");
        // URL and FILE attachments load no bytes, so their data stays null and AttFileSize becomes
        // 0.
        if("URL".equals(pType)||"FILE".equals(pType)){
        	
        }else{
        	tFileData = getFileData(pType,tNewFileName,pContent,pOriginalFileName);
        }
        System.out.println("pOriginalFileName IS : " + pOriginalFileName);
        
        
        AttFileSize = tFileData == null ? 0 : tFileData.length;
        // A blank content falls back to the generated file name.
        if(pContent == null||pContent.trim().length() == 0){
        	pContent = tNewFileName;
        }
        // For DOC the logical name is the last path segment of the content, so "dir/a.pdf" gives
        // "a.pdf".
        if (pType.equals("DOC")){
        	File tFile = new File(pContent);
        	tOldFileName = tFile.getName();
        }
        if (pType.equals("URL")){
        	tOldFileName = pOriginalFileName;
        }
        else if (pType.equals("TXT"))
        {
            String tTmpFileName = null;
            if(pDesc != null && !("".equals(pDesc))){
            	tTmpFileName = pDesc;
            }else{
            	tTmpFileName = pContent;
            }
            // A TXT name comes from the description, or from the content when the description is
            // empty, cut to 31 characters once it reaches 32, then ".txt" is added. A 40-character
            // description keeps its first 31 characters; a 31-character one is kept whole.
            if (tTmpFileName.length() >= 32)
            	tOldFileName = tTmpFileName.substring(0,31);
            else
            	tOldFileName = tTmpFileName;
            tOldFileName = tOldFileName + ".txt";
        }
        else if(pType.equals("FILE")){
        	File tFile = new File(pContent);
        	tOldFileName = tFile.getName();
        }
        if (getLog().isDebugEnabled() )
        {
        	getLog().debug("Attachment's type is '" + pType + "'");
        	getLog().debug("Attachment's context is '" + pContent + "'");
        	getLog().debug("Attachment's original filename is '" + pOriginalFileName + "'");
        	getLog().debug("Attachment's final filename is '" + tOldFileName + "'");
        }        	
        List tNoCmDocument = new ArrayList();
        // The document OID is a fresh UUID with its hyphens removed, separate from the UUID in the
        // generated file name.
        String tNoCmDocumentOID = UUID.create().replaceAll("-","");
        Timestamp tCreatedTime = DateTimeUtil.getGMTNow();
        tNoCmDocument.add(tCreatedTime);
        tNoCmDocument.add(tFileData);
        tNoCmDocument.add(tNewFileName);
        if (pType.equals("URL")){
        	tNoCmDocument.add(tOldFileName);
        }else{
        	// Only the last path segment of the logical name is stored, so a TXT description "a/b
        	// note" becomes "b note.txt".
        	tNoCmDocument.add(new File(tOldFileName).getName());
        }
        // Creator is the attachment owner when one was resolved, otherwise the requester.
        if(pAttOwnerUser != null){
        	tNoCmDocument.add(pAttOwnerUser.getOID());
        }else{
        	tNoCmDocument.add(getRequester().getOID());
        }
        // URL links to the original name with the URL doc type. FILE uses the URL doc type with a
        // link of IP#user#original name, for example "srv#u1#a.pdf", or "srv#null#a.pdf" when no
        // user is configured for the server. All other types use the attachment doc type and an
        // empty link.
        if (pType.equals("URL")){
        	tNoCmDocument.add(DocType.URL_DOCTYPE_OID);
        	tNoCmDocument.add(tOldFileName);
        }else if(pType.equals("FILE")){
        	tNoCmDocument.add(DocType.URL_DOCTYPE_OID);
        	String tKey = getTPServerIP() + "_" + getTPServerEnv();
        	if(getLog().isDebugEnabled())
        	{
        		getLog().debug("(GetFileData)TPServerIP='"+getTPServerIP()+"', TPServerEnv='"+getTPServerEnv()+"'");
        	}
        	Map tTPServerUserIDsMap = new HashMap();
        	tTPServerUserIDsMap = TiptopModelManager.getInstance().getModel().getTPServerUserIDsMap();
        	if(getLog().isDebugEnabled())
        	{
        		getLog().debug("(GetFileData)TPServerUserIDsMap='"+tTPServerUserIDsMap+"'");
        		getLog().debug("TargetTiptopServerIP = " + getTPServerIP() + ", TargetTiptopServerUserID(getTPServerUserIDByKey) = '" + TiptopModelManager.getInstance().getModel().getTPServerUserIDByKey(tKey));
        		getLog().debug("TargetTiptopServerIP = " + getTPServerIP() + ", TargetTiptopServerUserID = '" + tTPServerUserIDsMap.get(tKey));
        		getLog().debug("Start to get file data ...(Input parameters: " +
                           "TPServerIP=" +  getTPServerIP() +
                           ", OriFileName=" + pOriginalFileName +
                           ", NewFileName=" + tNewFileName +
                           ", TiptopServerUserID=" + (tTPServerUserIDsMap == null ? null : tTPServerUserIDsMap.get(tKey)) + ")");
        	}
            // The user ID is looked up under the server key IP + "_" + env, the same form as the
            // standalone-mode server check.
            String tTPServerUserID = (tTPServerUserIDsMap == null || tTPServerUserIDsMap.get(tKey) == null) ? null : tTPServerUserIDsMap.get(tKey).toString();
        	tNoCmDocument.add(getTPServerIP() + "#" + tTPServerUserID + "#" +pOriginalFileName);
            if (getLog().isDebugEnabled())
            {
            	getLog().debug("URL IS : " + getTPServerIP() + "#" + tTPServerUserID + "#" +pOriginalFileName);
            }
        } 
        else{
        	tNoCmDocument.add(DocType.ATTACHMENT_DOCTYPE_OID);
        	tNoCmDocument.add("");
        }
        getNoCmDocumentsMap().put(tNoCmDocumentOID,tNoCmDocument);
        return tNoCmDocumentOID;
    }
    
    /**
     * 
     * genarete NewFile name according to file type.
     * @param pType
     * @return String the new file name
     */
    private String getNewFileName(String pType){
    	// The generated name is a hyphen-free UUID plus an extension by type: DOC and FILE get
    	// ".tmp", URL gets ".htm", and anything else gets ".txt".
    	String tName = UUID.create().replaceAll("-","");
    	if(pType.equals("DOC") || pType.equals("FILE")){
        	tName = tName + ".tmp";
        }
    	else if (pType.equals("URL")){
    		tName = tName + ".htm";
    	}
        else{
        	tName = tName + ".txt";
        }
        return tName;
    }
    
    /**
     * Returns the attachment bytes. DOC in SYS_WORKFLOW_ERP mode is downloaded from the URL in the
     * original file name. DOC otherwise is fetched through TiptopUtil.getFile and read from the
     * local copy. Other types except URL and FILE use the content text encoded with the platform
     * default charset. URL and FILE return null.
     */
    private byte[] getFileData(String pType, String pNewFileName, String pContent, String pOriginalFileName) throws Exception{
    	byte[] tFileData = null;
    	File tFile = null;
    	FileInputStream tFileInputStream = null;
    	if(getLog().isDebugEnabled()){
            getLog().debug("(Information of tiptop's attachment) " +
            		"tiptop's attachment file name : " + pOriginalFileName + ", " +
            		"tiptop's attachment type : " + pType + ", " +
            		"tiptop's attachment content : " + pContent);
            getLog().debug("pContent = " + pContent);
            getLog().debug("pOriginalFileName = " + pOriginalFileName);
        }
        // type = 'DOC'
        if(pType.equals("DOC")){	
	        if (isWFIntegrated) {		// Integrate with WorkFlow ERP
	        	if (getLog().isDebugEnabled()) {
	        		getLog().debug("Integrated System is : " + IntegratedSys.SYS_WORKFLOW_ERP.toString());
	        	}
	            // get Attachment stream
	        	try {
	        		String tEncodedURL = TiptopUtil.getInstance().encodeURLForFileInURL(pOriginalFileName);
	        		URL url = new URL(tEncodedURL);
	        		// The buffer is sized from the content length of a first connection, and the
	        		// data is read from a second stream opened on the same URL.
	        		int length = url.openConnection().getContentLength();
	        		int numRead = 0;
	        		tFileData = new byte[length];
	        		InputStream tInputStream = url.openStream();
	        		try {
	        			int offset = 0;
	        			// Reads until the buffer is full or the stream ends. For a 10-byte file
	        			// read as 4 and then 6 bytes, offset reaches 10 and the loop stops.
	        			while (offset < tFileData.length
		        			&& (numRead = tInputStream.read(tFileData, offset,
	    	        					tFileData.length - offset)) >= 0) {
	        				offset += numRead;
	        			}
	        		} finally {
	        			tInputStream.close();
	        		}
	    	
	        	} catch (MalformedURLException e) {
	    			String tMsg = "Exception occurred while getting file from WorkFlow ERP! "
	        		+ "Url might be malformed. url : "  + pOriginalFileName + ", "
		        		+ "Exception : " + e.getMessage();
	        		if (getLog().isErrorEnabled()) {
	        			getLog().error(tMsg, e);
	        		}
	        		throw new ServiceException(tMsg, e);
	        	
	        	}catch (IOException e) {
	        		String tMsg = "Exception occurred while getting file from WorkFlow ERP! "
	    	        + "Can't get url connection or inputstream. url : "
	    	        + pOriginalFileName + ", "
	    	        + "Exception : " + e.getMessage();
	    			if (getLog().isErrorEnabled()) {
	    				getLog().error(tMsg, e);
	    			}
	    			throw new ServiceException(tMsg, e);
	        	}catch (Exception e) {		// catch unexpected exception
	    			String tMsg = "Unexpected exception occurred while getting file from WorkFlow ERP! "
	    				+ "url : " + pOriginalFileName + ", "
	    				+ "Exception : " + e.getMessage();
	    			if (getLog().isErrorEnabled()) {
	    				getLog().error(tMsg, e);				
	    			}
	    			throw new ServiceException(tMsg, e);	
	        	}
	        	// An empty download is treated as a failure and thrown as ServiceException.
	        	if(tFileData.length > 0){
	        		if (getLog().isDebugEnabled()) {
	    	    		getLog().debug("Success to get file from WorkFlow ERP. (" + pOriginalFileName + ")");
	    	    	}
	        	}else{
	        		String tMsg = "Unexpected exception occurred while getting attachment file from WorkFlow ERP! "
	    				+ "url : " + pOriginalFileName + ", "
	    				+ "Exception : the attachment file has no content!(length = 0) ";
	    			if (getLog().isErrorEnabled()) {
	    				getLog().error(tMsg);				
	    			}
	    			throw new ServiceException(tMsg);
	        	}
	        }else{			// Integrate as Tiptop Data
	        	String tKey = getTPServerIP() + "_" + getTPServerEnv();
	        	if (getLog().isDebugEnabled())
	            {
	        		getLog().debug("(GetFileData)TPServerIP='"+getTPServerIP()+"', TPServerEnv='"+getTPServerEnv()+"'");
	            }
	        	Map tTPServerUserIDsMap = new HashMap();
	        	tTPServerUserIDsMap = TiptopModelManager.getInstance().getModel().getTPServerUserIDsMap();
	        	if (getLog().isDebugEnabled())
	        	{
	        		getLog().debug("(GetFileData)TPServerUserIDsMap='"+tTPServerUserIDsMap+"'");
		            getLog().debug("TargetTiptopServerIP = " + getTPServerIP() + ", TargetTiptopServerUserID(getTPServerUserIDByKey) = '" + TiptopModelManager.getInstance().getModel().getTPServerUserIDByKey(tKey));
		            getLog().debug("TargetTiptopServerIP = " + getTPServerIP() + ", TargetTiptopServerUserID = '" + tTPServerUserIDsMap.get(tKey));
		            getLog().debug("Start to get file data ...(Input parameters: " +
			            "TPServerIP=" +  getTPServerIP() +
			            ", OriFileName=" + pOriginalFileName +
			            ", NewFileName=" + pNewFileName +
			            ", TiptopServerUserID=" + (tTPServerUserIDsMap == null ? null : tTPServerUserIDsMap.get(tKey)) + ")");
	        	}
	        	// The server's configured user ID, or null when none is mapped, is passed with the
	        	// IP and both file names to fetch the file.
	        	tFile = TiptopUtil.getInstance().getFile(getTPServerIP(),pOriginalFileName,
	        				  pNewFileName,(tTPServerUserIDsMap == null || tTPServerUserIDsMap.get(tKey) == null) ? null : tTPServerUserIDsMap.get(tKey).toString());
	            if (getLog().isDebugEnabled())
	            {
	                getLog().debug("Get file data from tiptop = " + tFile.getCanonicalPath());
	                getLog().debug("Finished get file from tiptop.");
	            }
	        	try
	        	{
	        		tFileInputStream = new FileInputStream(tFile);
	        		// The local copy is read into an array sized by available() with a single read
	        		// call. An IOException is turned into FileNotFoundException naming the file.
	        		tFileData = new byte[tFileInputStream.available()];
	        		tFileInputStream.read(tFileData);
	        		tFileInputStream.close();
	                getLog().debug("Success to read the attachment file : '"  + tFile.getCanonicalFile().getAbsolutePath() + "'");
	        	}
	        	catch (IOException e)
	        	{
	                if (getLog().isErrorEnabled())
	                {
	                	getLog().error("Fail to read the attachment file : '" +
	                			tFile.getCanonicalFile().getAbsolutePath() + "'  ", e);
	                }
	        		throw new FileNotFoundException("Fail to read file:"+ tFile.getCanonicalFile().getAbsolutePath());
	        	}
	        	getLog().debug("(get attachment successfully) tiptop's attachment(type=" +  pType + ") also exists in efgp");
	        }	        
        }
        else {
            if(!pType.equals("URL")&& !pType.equals("FILE")){
            	tFileData = pContent.getBytes();
            	getLog().debug("(get attachment successfully) tiptop's attachment(type=" +  pType + ") : " + pContent);
            }
	   }
        return tFileData;
    }
    
    /**
     * Create/get an attachment root element and initialize the attribute 'id'
     * @param pDoc, Document
     * @param pID, String
     * @return Element the sub element (named 'attachments')
     */
    private Element findOrCreateRootAttachmentElement(Document pDoc, String pID){
    	// Returns the attachments element inside the unique element named pID, creating either one
    	// when missing. A new pID element goes under the document root. Matching looks at any
    	// depth, so a second pID element or a second attachments element anywhere below gives
    	// IllegalArgumentException.
    	NodeList tList = pDoc.getElementsByTagName(pID);
    	Element tAttEle = null;
    	if(tList.getLength() <= 0){
    		tAttEle = pDoc.createElement(pID);
    		pDoc.getDocumentElement().appendChild(tAttEle);
    	}else if(tList.getLength() != 1){
    		throw new IllegalArgumentException("There are more than 1 elemenet named in:"+pID);
    	}else{
    		tAttEle = (Element)tList.item(0);
    	}
    	tAttEle.setAttribute("id", pID);
    	Element tAttachments = null;
    	tList = tAttEle.getElementsByTagName("attachments");
    	if(tList.getLength() <= 0){
    		tAttachments = pDoc.createElement("attachments");
    		tAttEle.appendChild(tAttachments);
    	}else if(tList.getLength() != 1){
    		throw new IllegalArgumentException("There are more than 1 elemenet named in:attachments");
    	}else{
    		tAttachments = (Element)tList.item(0);
    	}
    	return tAttachments;
    }
    
    /**
     * Create an attachment element
     * @param pNoCmDocOID, String
     * @param pDoc, Document
     * @param pDesc, String
     * @param pFileSize, int
     * @param tAttOwnerUser, User
     * @param pType, String
     * @return Element
     */
    private Element createOneAttachElement(String pNoCmDocOID, Document pDoc, String pDesc, int pFileSize ,User tAttOwnerUser, String pType)
    	throws Exception{
    
    // Builds the attachment element from the staged list, skipping the bytes, creator and doc type
    // entries by position. The generated file name becomes both id and name. The extension is
    // taken after the last dot of the logical name, so "report.final.pdf" gives "pdf"; no dot
    // gives "", and URL always gives "html".
    List tNoCmDocument = (List)getNoCmDocumentsMap().get(pNoCmDocOID);
    Iterator iter = tNoCmDocument.iterator();
    java.sql.Timestamp tCreatedTime = (java.sql.Timestamp)iter.next();
    iter.next();
    String tDocId = (String)iter.next();
    String tLogicalName = (String)iter.next();
    String tExtentionName = "";
    if(!pType.equals("URL")){
    	int tStartIndex = tLogicalName.lastIndexOf(".");
        if(tStartIndex >= 0){
        	tExtentionName = tLogicalName.substring(tStartIndex+1,tLogicalName.length());	
        }
    }else{
    	tExtentionName = "html";
    }
    // skip the creator OID and the doc type OID
    iter.next();
    iter.next();
    String tUrlLink = (String)iter.next();
    Element tAttachment = pDoc.createElement("attachment");
    tAttachment.setAttribute("OID", pNoCmDocOID);
    tAttachment.setAttribute("id", tDocId);
    tAttachment.setAttribute("name", tDocId);
    tAttachment.setAttribute("originalFileName", tLogicalName);
    tAttachment.setAttribute("fileType", tExtentionName);
    tAttachment.setAttribute("fileSize", Integer.toString(pFileSize));
    // uploadTime is the staging time as milliseconds since the epoch, from Timestamp.getTime.
    tAttachment.setAttribute("uploadTime", Long.toString(tCreatedTime.getTime()));
    tAttachment.setAttribute("type", pType);
    tAttachment.setAttribute("link",tUrlLink);
    if(tAttOwnerUser != null){
    	tAttachment.setAttribute("creatorOID", tAttOwnerUser.getOID());
        tAttachment.setAttribute("creatorName", tAttOwnerUser.getName());
    }else{
    	tAttachment.setAttribute("creatorOID", getRequester().getOID());
    }
    Element tDescription = TiptopUtil.getInstance().createTextNode(pDesc,"description",pDoc);
    Element tPermission = pDoc.createElement("permission");
    Element tUser = pDoc.createElement("user");
    // The permission user is the owner with restriction "1" when one was resolved, otherwise the
    // requester with restriction "0". creatorName is set only for an owner.
    if(tAttOwnerUser != null){
    	tUser.setAttribute("OID", tAttOwnerUser.getOID());
    	tUser.setAttribute("restriction", "1");
    }else{
    	tUser.setAttribute("OID", getRequester().getOID());
    	tUser.setAttribute("restriction", "0");
    }
    tPermission.appendChild(tUser);
    
    tAttachment.appendChild(tDescription);
    tAttachment.appendChild(tPermission);
    return tAttachment;
    }
    /**
     * Returns the ProcessSubject by a specified tiptop request.
     * @param pRequest Element the TIPTOP request.
     * @return String the process subject.
     * @throws NotFoundException Throws while required information can not be found. 
     */
    private String getProcessSubject(Element pRequest) throws NotFoundException {
        // The subject is resolved with isWFIntegrated and the pooled PlantID and SourceFormNum, so
        // those must be stored before this is called.
        return TiptopModelManager.getInstance().getProcessSubjectByPlantID(isWFIntegrated, getPlantID(),getSourceFormNum(), pRequest);
    }
    
    /**
     * Returns the Requester ID by a specified tiptop request.
     * @param pRequest Element
     * @return String the requester ID.
     * @throws NotFoundException Throws while required information can not be found. 
     */
    private String getRequesterID(Element pRequest) throws NotFoundException {
    	// The tag that holds the requester ID is configured, not fixed; getRequesterCfg supplies
    	// its name.
    	return getFirstTextByTag(pRequest, TiptopModelManager.getInstance().getRequesterCfg(),1);
    }
    
    /**
     * Returns the Relation ID by a specified tiptop request. 
     * @param pRequest Element
     * @return String the relation ID.
     * @throws NotFoundException Throws while required information can not be found. 
     */
    private String getRelationID(Element pRequest) throws NotFoundException {
    	// The relation ID tag name also comes from configuration, through getRelationCfg.
    	return getFirstTextByTag(pRequest,TiptopModelManager.getInstance().getRelationCfg(),1);
    }
    
    /**
     * Returns the Unit ID by a specified tiptop request.
     * @param pRequest Element
     * @return String the Unit ID.
     */
    private String getUnitID(Element pRequest){
    	// Returns the first OrgUnitID value as read, including null or blank.
    	String[] tTmp = TiptopUtil.getInstance().getTextNodeValueByTag(pRequest,"OrgUnitID",1);
    	return tTmp[0];
    }
    
    /**
     * Returns the Plant ID by a specified tiptop request.
     * @param pRequest Element
     * @return String the Plant ID, it returns an empty string while it is null or blank.
     */
    private String getPlantID(Element pRequest){
    	String[] tTmp = TiptopUtil.getInstance().getTextNodeValueByTag(pRequest,"PlantID",1);
        // A missing or blank PlantID becomes "", so later string comparisons and concatenations
        // see "" rather than null.
        if ((tTmp[0] == null) || (tTmp[0].trim().length() <= 0))
            {
                tTmp[0] = "";
            }
    	return tTmp[0];
    }
    
    /**
     * Returns the ProgramID by a specified tiptop request.
     * @param pRequest Element
     * @return String the program ID.
     * @throws NotFoundException Throws while the program ID is null or empty. 
     */
    private String getProgramID(Element pRequest) throws NotFoundException{
    	String[] tTmp = TiptopUtil.getInstance().getTextNodeValueByTag(pRequest,"ProgramID",1);
    	// ProgramID is mandatory: null or blank stops the request with NotFoundException.
    	if(tTmp[0] != null && tTmp[0].trim().length() > 0){
	    	return tTmp[0];
    	}
    	else{
    		throw new NotFoundException("The ProgramID can not be null nor empty!");
    	}
    }
    
    /**
     * Returns SourceFormID by a specified tiptop request.
     * @param pRequest Element
     * @return String the SourceFormID, it returns an empty string while it is null or blank.
     */
    private String getSourceFormID(Element pRequest){
    	String[] tTmp = TiptopUtil.getInstance().getTextNodeValueByTag(pRequest,"SourceFormID",1);
    	// SourceFormID is normalized to "" when missing or blank, like PlantID.
    	if ((tTmp[0] == null) || (tTmp[0].trim().length() <= 0))
        {
            tTmp[0] = "";
        }
    	return tTmp[0];
    }

    /**
     * Returns the SourceFormNum by a specified tiptop request.
     * @param pRequest Element
     * @return String the SourceFormNum.
     */
    private String getSourceFormNum(Element pRequest){
    	String[] tTmp = TiptopUtil.getInstance().getTextNodeValueByTag(pRequest,"SourceFormNum",1);
    	return tTmp[0];
    }

	/**Get the ContentText element of the request.
	 * @param pRequest
	 * @return
	 */
	private Element getContentText(Element pRequest)
	{
		NodeList pList = pRequest.getElementsByTagName("ContentText");
		// Zero ContentText elements are rejected the same as two or more.
		if (pList.getLength() != 1)
		{
			throw new IllegalArgumentException("Do not have tag:<ContentText>");
		}
		return ((Element) pList.item(0));
	}
	
	/**Get process Import status 
	 * @param pRequest
	 * @return yes(Y)/no(N)
	 */
	private String getStatSlip(Element pRequest)
	{
		String[] tTmp = TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "StatSlip", 0);
		return tTmp[0];
	}
	
	/**
	 * Get tiptop server IP 
	 * @param pRequest
	 * @return is tiptop server IP 
	 */
	private String getTPServerIP(Element pRequest) throws NotFoundException
	{
		// A non-blank TPServerIP in the request is returned as written. Otherwise, when exactly
		// one server is configured, its key is split on "_" and both the IP and env are stored in
		// the pool as a side effect: "srv_test_2" stores "srv" and "test_2". With zero or several
		// servers configured it throws ServiceException.
		Map tMap = new HashMap();
		String[] tTmp = TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "TPServerIP", 0);
		if(tTmp[0] != null && !tTmp[0].trim().equals(""))
			return tTmp[0];
		
		//Map key format: [TIPTOPIP]_[ENV]
		tMap = TiptopModelManager.getInstance().getModel().getTPServerUserIDsMap();
		if(tMap.size() == 1)
		{
			//if there is only one TIPTOP server to use, we don't need TPServerIP in request data
			Iterator iter = tMap.keySet().iterator();
			String tKey = (String)iter.next();
			String[] tStr = tKey.split("_");
			setTPServerIP(tStr[0]); 
			setTPServerEnv((tStr.length>1) ? tKey.substring(tKey.indexOf(tStr[1])) : "");
			if (getLog().isDebugEnabled()) 
			{
				getLog().debug("setTPServerIP=" + tStr[0]);
				getLog().debug("setTPServerEnv=" + ((tStr.length>1) ? tKey.substring(tKey.indexOf(tStr[1])) : ""));
			}			
			return tStr[0];			
		}
		else
		{
			if(getLog().isErrorEnabled())
				getLog().error("Element(TPServerIP) can't be null or empty!");
			throw new ServiceException("Element(TPServerIP) can't be null or empty!");
		}	
	}
	
	/**
	 * Get tiptop server ENV 
	 * @param pRequest
	 * @return is tiptop server ENV 
	 */
	private String getTPServerEnv(Element pRequest) throws NotFoundException
	{
		// Works like getTPServerIP(Element) but returns the env part. With one configured key
		// "srv_test_2" it returns "test_2" and also stores "srv" as the IP.
		Map tMap = new HashMap();
		String[] tTmp = TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "TPServerEnv", 0);
		if(tTmp[0] != null && !tTmp[0].trim().equals(""))
			return tTmp[0];
		
		//Map key format: [TIPTOPIP]_[ENV]
		tMap = TiptopModelManager.getInstance().getModel().getTPServerUserIDsMap();
		if(tMap.size() == 1)
		{
			//if there is only one TIPTOP server to use, we don't need TPServerEnv in request data
			Iterator iter = tMap.keySet().iterator();
			String tKey = (String)iter.next();
			String[] tStr = tKey.split("_");
			setTPServerIP(tStr[0]); 
			setTPServerEnv((tStr.length>1) ? tKey.substring(tKey.indexOf(tStr[1])) : "");
			if (getLog().isDebugEnabled()) 
			{
				getLog().debug("setTPServerIP=" + tStr[0]);
				getLog().debug("setTPServerEnv=" + ((tStr.length>1) ? tKey.substring(tKey.indexOf(tStr[1])) : ""));
			}			
			return ((tStr.length>1) ? tKey.substring(tKey.indexOf(tStr[1])) : "");			
		}
		else
		{
			if(getLog().isErrorEnabled())
				getLog().error("Element(TPServerEnv) can't be null or empty!");
			throw new ServiceException("Element(TPServerEnv) can't be null or empty!");
		}		
	}
	
	/**
	 * Get tiptop Importance
	 * @param pRequest
	 * @return is tiptop Importance
	 */
	private String getTPImportance(Element pRequest) throws NotFoundException
	{
		// Importance is returned as written, possibly null. The level mapping in
		// invokeProcessForTiptop trims it and handles the null.
		String[] tTmp = TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "Importance", 0);
		return tTmp[0]; 
	}
	
	/**Get process attachment message. 
	 * @param pRequest
	 * @return attachment message 
	 */
	private List<Node> getAttachment (Element pRequest)
	{
		// Collects document elements first and then file elements, from any depth under the single
		// attachment element. It returns null, not an empty list, when there is not exactly one
		// attachment element or it has neither kind. Callers check for null.
		List<Node> tTotalList = new ArrayList<Node>();
		NodeList tListAtt = pRequest.getElementsByTagName("attachment");
		//Skip when there is not exactly one <attachment>
		if (tListAtt.getLength() != 1)
		{
			getLog().debug("This process does not have Attachment.");
			return null;
		}
		
		NodeList tListDoc = ((Element)tListAtt.item(0)).getElementsByTagName("document");
		NodeList tListFile = ((Element)tListAtt.item(0)).getElementsByTagName("file");
		if((tListDoc.getLength() <=0) && (tListFile.getLength() <=0))
		{
			getLog().debug("This process does not have Attachment.");
			return null;
		}
		
		for(int i=0; i< tListDoc.getLength(); i++)
		{
			tTotalList.add(tListDoc.item(i));
		}
		
		for(int i=0; i< tListFile.getLength(); i++)
		{
			tTotalList.add(tListFile.item(i));
		}
		
		getLog().debug("This process have " + tListDoc.getLength() + " Attachments.");
		return tTotalList;
	}
	
	/**Check if TIPTOP's UnitID is configed and belongs to this User.
	 * @param pRequesterID
	 * @param pRequesterUnitID
	 * @param pRelationID
	 * @throws NotFoundException
	 */
	private void checkUserUnit(String pRequesterID, String pRequesterUnitID, String pRelationID) throws NotFoundException
	{
		// Validates the users and picks the unit OID that the new process is started under. The
		// unit ID has &amp; unescaped first, so "R&amp;D" is matched as "R&D".
		pRequesterUnitID = pRequesterUnitID.replaceAll("&amp;", "&");
		getLog().debug("checkUserUnit pRequesterID : " + pRequesterID);
		getLog().debug("checkUserUnit pRequesterUnitID : " + pRequesterUnitID);
		getLog().debug("checkUserUnit pRelationID : " + pRelationID);
		OrganizationManagerLocal tOrganizationManagerLocal = ServiceLocator.getInstance().getOrgManagerLocal();
		User tUser = tOrganizationManagerLocal.getUserDTOById(pRequesterID);
		User tOwner = tOrganizationManagerLocal.getUserDTOById(pRelationID);
		User CheckedUser = null;
		// Users who have left are rejected before anything is stored in the pool.
		if(tUser.isLeave())
			throw new ServiceException("User(EFGP's Requester):"+ tUser.getId() +" has left his/her job on:"+ tUser.getLeaveDate());		
		if(tOwner.isLeave())
			throw new ServiceException("User(EFGP's Relation):" + tOwner.getId() + " has left his/her job on:" + tOwner.getLeaveDate());
			
		setRequester(tUser);
		setRelation(tOwner);

		// Only the exact setting "CFG_PROCESS_REQUESTER" checks the requester's units. Any other
		// value checks the relation user's.
		if(TiptopModelManager.getInstance().getOrgUnitIDBelongToWho().equals("CFG_PROCESS_REQUESTER"))
			CheckedUser = getRequester();
		else 
			CheckedUser = getRelation();
		boolean tMain = false;
		String tPropertyIsMainValue = null;
		try 
		{
			// If the property cannot be read, the error is logged and the non-main matching below
			// is used.
			tPropertyIsMainValue = NaNaPropertiesTable.getInstance()
					.getPropertyValue(NaNaPropertiesType.INT_SYS,
							PropertyKey.TIPTOP_CREATEFORM_ISMAIN);
		} catch (SystemException se) {
			getLog().error("get NaNaIntSys Property Error. : " + se);
		}
		
		// Only the exact lowercase text "true" switches to main-unit mode.
		if (tPropertyIsMainValue != null
				&& tPropertyIsMainValue.equals("true")) {
			getLog().debug("tPropertyIsMainValue = " + tPropertyIsMainValue);
			tMain = true;
		}
		// The chosen unit OID is stored even when it is null; the checks below then turn a null or
		// blank result into NotFoundException.
		setUnitOID(checkUpperUnits(CheckedUser.getOccupiedFunctions().toArray(), pRequesterUnitID, getPlantID(), tMain));
		if (getRequester() == null)
			throw new NotFoundException("Can not find Requester! User ID:" + getRequester().getId() +" does not exist or incorrect!");
		if (getRelation() == null)
			throw new NotFoundException("Can not find Relation! User ID:" + getRelation().getId() +" does not exist or incorrect!");
		if (getUnitOID() == null || getUnitOID().trim().length() == 0)
		{
			if(tMain)
				throw new NotFoundException("User (id=" + CheckedUser.getId() +") does not occupy a main OrganizationUnit.");
			else
				throw new NotFoundException("Org's UnitID '" + pRequesterUnitID + "' does not contains this employee:" + CheckedUser.getId());
		}
	}
	/**Find the unit OID that matches the TIPTOP unit among the user's functions, or the main unit's OID.
	 * @param tFunctions
	 * @param tTiptopUnitID
	 * @param tTiptopOrgID
	 * @param tMain
	 * @return
	 */
	private String checkUpperUnits(Object []tFunctions, String tTiptopUnitID, String tTiptopOrgID, boolean tMain) throws NotFoundException
	{		
		// Without tMain, each occupied function's unit and its ancestors are searched for the
		// requested unit ID, and the first hit in function order wins. Example: a function in unit
		// D1, whose parent is DIV, with requested unit DIV gives DIV's OID. With tMain, the first
		// function flagged main supplies its unit's OID without comparing IDs. It returns null
		// when nothing qualifies.
		String tUnitOID = null;
		if (!tMain)
		{
			for (int i=0; i<tFunctions.length; i++)
			{
				getLog().debug("There are " + tFunctions.length + " Function(s) to check, now we check " + i);
				OrganizationUnit tOrgUnit = ServiceLocator.getInstance().getOrgManagerLocal().getOrgUnitDTO(((Function)tFunctions[i]).getOrganizationUnit().getOID());
				tUnitOID =  rcsCheck(tOrgUnit, tTiptopUnitID, tTiptopOrgID);
				if(tUnitOID != null && !tUnitOID.trim().equals(""))
					return tUnitOID;
			}
		}	
		else
		{
			Function tFunction = null;
			for (int i=0; i<tFunctions.length; i++)
			{
				getLog().debug("There are " + tFunctions.length + " Function(s) to check, now we check " + i);
				tFunction = (Function)tFunctions[i];
				if (tFunction.getIsMain())
				{
					OrganizationUnit tOrgUnit = ServiceLocator.getInstance().getOrgManagerLocal().getOrgUnitDTO(tFunction.getOrganizationUnit().getOID());
					tUnitOID =  tOrgUnit.getOID();
					break;
				}
			}
		}
		return tUnitOID;
	}
	
	/**Recursive check
	 * @param pOrgUnit
	 * @param tTiptopUnitID
	 * @param tTiptopOrgID
	 * @return
	 */
	private String rcsCheck(OrganizationUnit pOrgUnit, String tTiptopUnitID, String tTiptopOrgID) throws NotFoundException
	{
		// Walks from the given unit up through its super units until the ID matches or a unit has
		// no super unit OID. When isCheckOrgID is on, the unit's organization ID must also equal
		// the plant ID. On a mismatch the search keeps climbing to the parent instead of stopping.
		if (pOrgUnit.getId().equals(tTiptopUnitID))
		{
			getLog().debug("Check Unit OK, Unit:" + tTiptopUnitID);
			if(!TiptopModelManager.getInstance().isCheckOrgID())
			{
				return pOrgUnit.getOID();
			}			
			else
			{
				String tOrgID = ServiceLocator.getInstance().getOrgManagerLocal().getOrganizationIdByOID(pOrgUnit.getOrganizationOID());
				if(tOrgID.equals(tTiptopOrgID))
				{
					getLog().debug("Check Unit OK, Unit:" + tTiptopUnitID + " in Organization:" + tTiptopOrgID);
					return pOrgUnit.getOID();
				}
				else
				{
					getLog().debug("Found a match unit but organization id doesn't match, Unit:" + tTiptopUnitID + " in Organization:" + pOrgUnit.getOrganizationOID());
				}
			}
		}
		else
		{
			getLog().debug("This Unit Not match, tiptopUnit IDUnit:" + tTiptopUnitID + " in Organization:" + tTiptopOrgID + ", checked UnitID:"
					+ pOrgUnit.getId());			
		}
		String tSuOIO = pOrgUnit.getSuperUnitOID();
		if (tSuOIO == null || "".equals(tSuOIO.trim()))
		{
			getLog().debug("Check this Unit Failed, can't find match one in his parent, tiptop UnitID:" + tTiptopUnitID + " in Organization:" + tTiptopOrgID + " EFGP UnitID:" + pOrgUnit.getId());	
			return null;
		}
		OrganizationUnit tUnit = ServiceLocator.getInstance().getOrgManagerLocal().getOrgUnitDTO(tSuOIO);			
		return rcsCheck(tUnit, tTiptopUnitID, tTiptopOrgID);
	}
	
	
	private ProcessPackage getProcessPackage() throws NotFoundException
	{
		// The package is looked up once from the mapping entity's total value string and then
		// cached in the pool, because it is requested many times during one call. iniMappinEntity
		// must have run first.
		Object tObj = this.getDataInPool(this.getClass().getName() + "PRSPKG");
		if (tObj == null)
		{
			tObj = getProcessPackageByProcessID(this.getThisMappingEntity().getTotalValueString());
			this.putDataToPool(this.getClass().getName() + "PRSPKG", tObj);
		}
		return (ProcessPackage)tObj;
	}
	
	/**Get process package MAIN Process definition's Replace data set.
	 * 
	 * @return
	 * @throws Exception
	 */
	private List<Node> getReplaceElementList() throws Exception
	{
		// Returns every REPLACE_PARA element, at any depth, from a configuration text. The text is
		// the non-empty initial value of the TIPTOP_PROCESS_VARIABLE definition, or else the
		// mapping entity's property. Text that does not parse gives an empty list instead of an
		// error.
		List<Node> tResult = new ArrayList<Node>();
		Collection<?> tReleData = this.getProcessPackage().fetchMainProcessDef().getRelevantDataDefinitions();
		Iterator<?> itReleData = tReleData.iterator();
		RelevantDataDefinition tRel = null;
		getLog().debug("RelevantDataDefinition size:" + tReleData.size());
		while(itReleData.hasNext())
		{
			Object tObj = itReleData.next();
			if (((RelevantDataDefinition)tObj).getId().equals("TIPTOP_PROCESS_VARIABLE"))
			{
				tRel = (RelevantDataDefinition)tObj;
				break;
			}
			getLog().debug("RelevantDataDefinition ID" + ((RelevantDataDefinition)tObj).getId());
		}
		String tPty = "";
		if (tRel != null && tRel.getInitialValue() != null && !"".equals(tRel.getInitialValue()))
		{
			tPty = tRel.getInitialValue();
		}
		else
		{
			tPty = this.getThisMappingEntity().getProperty();
		}
		
		try
		{ 
			getLog().debug("Replace data:'" + tPty + "', begin to process data if necessary.");
			if (tPty != null && !tPty.trim().equals(""))
			{
				Document tDoc = TiptopUtil.getInstance().convertAsDom(tPty);
				NodeList tIniList = tDoc.getElementsByTagName("REPLACE_PARA");
				for(int i=0; i< tIniList.getLength(); i++)
				{
					tResult.add(tIniList.item(i));
				}
			}
		}
		catch (Exception e)
		{
			getLog().debug("Replace property string is not a valid W3C Document.");
		}
		return tResult;
	}
	
	/**Get EFGP process definition's data form Id set.
	 * @return
	 * @throws Exception
	 */
	private List<Node> getDataFormList() throws Exception
	{
		// Returns every DATA_FORM_ID element from the mapping entity's property. When none is
		// found, including on a parse failure, it returns one synthesized element whose text and
		// memoid attribute are the entity's ProgramID key attribute. Example: key "P01" gives a
		// DATA_FORM_ID element with memoid "P01" and text "P01".
		List<Node> tResult = new ArrayList<Node>();
		String tPty = this.getThisMappingEntity().getProperty();
		try
		{ 
			Document tDoc = TiptopUtil.getInstance().convertAsDom(tPty);
			NodeList tIniList = tDoc.getElementsByTagName("DATA_FORM_ID");
			for(int i=0; i< tIniList.getLength(); i++)
			{
				tResult.add(tIniList.item(i));
			}
		}
		catch (Exception e)
		{
			getLog().debug("DataForm property string is not a valid W3C Document.");
		}
		if(tResult.size() <= 0)
		{
			/**
			 * This process can't get Configuration in TiptopMappingEntity(shall have 1 or more DataFormID), set TiptopMappingEntity's keyAtt[ProgramID] one as default one.
			 */
			String tDefaultProgramID = this.getThisMappingEntity().getKeyAtt("ProgramID");
			getLog().info("Can not get DataFormID configuration in tiptop mapping entity, we take default action, set ProgramID:" + tDefaultProgramID);
			Document tDoc = XmlHelper.getInstance().createEmptyDoc();
			Element tEle = tDoc.createElement("DATA_FORM_ID");
			Text tText = tDoc.createTextNode(tDefaultProgramID);
			tEle.setAttribute("memoid", tDefaultProgramID);
			tEle.appendChild(tText);
			tResult.add(tEle);
		}
		return tResult;
	}
	
	/**Retrieve memo data from input element.
	 * @return
	 * @throws Exception
	 */
	private Element getMemoData() throws Exception
	{
		// Returns the first memo element anywhere under the input, or null when there is none.
		NodeList tList = this.getInputEle().getElementsByTagName("memo");
		if(tList.getLength() > 0)
		{
			getLog().debug("Get meno data:" + tList.item(0).getNodeName());
			return (Element)tList.item(0);
		}
		else
		{
			return null;
		}
	}
	
	private void setRequester(User tUser)
	{
		// The pooled values use two kinds of key. Some are prefixed with the runtime class name,
		// as here. Others, such as "PlantID" or "ContentText", are plain tag names that any code
		// reading the same pool name will share.
		this.putDataToPool(this.getClass().getName() + "CREATOR", tUser);
	}
	
	private User getRequester()
	{
		Object tObj = this.getDataInPool(this.getClass().getName() + "CREATOR");
		return (tObj != null) ? (User)tObj : null;
	}
	
	private List<Node> getAttachment ()
	{
		Object tObj = this.getDataInPool(this.getClass().getName() + "ATTACH");
		// Returns null when nothing is stored or the stored value is not a List.
		return (tObj != null && tObj instanceof List<?>) ? (List<Node>)tObj : null;
	}
	
	private void setAttachment(List<Node> pAttachment)
	{
		this.putDataToPool(this.getClass().getName() + "ATTACH", pAttachment);
	}
	
	private Element getContentText()
	{
		// Holds the request's ContentText element, which createByValuePara passes to every form
		// instance it builds.
		Object tObj = this.getDataInPool("ContentText");
		return (tObj != null) ? (Element)tObj : null;
	}
	
	private void setContentText(Element pContentText)
	{
		this.putDataToPool("ContentText", pContentText);
	}
	
	private User getRelation()
	{
		Object tObj = this.getDataInPool(this.getClass().getName() + "OWNER");
		if (tObj == null)
			return null;
		else
			return (User)tObj;
	}
	private void setRelation(User pOwner)
	{
		this.putDataToPool(this.getClass().getName() + "OWNER", pOwner);
	}
	
	private String getPlantID()
	{
		Object tObj = this.getDataInPool("PlantID");
		if(tObj == null)
			return null;
		else
			return tObj.toString();
	}
	
	private void setPlantID(String pPlantID)
	{
		this.putDataToPool("PlantID", pPlantID);
	}
	
	private String getProcessInstanceOID()
	{
		Object tObj = this.getDataInPool(this.getClass().getName() + "PRSINSOID");
		if(tObj == null)
			return null;
		else
			return tObj.toString();
	}
	
	private void setProcessInstanceOID(String pProcessInstanceOID)
	{
		this.putDataToPool(this.getClass().getName() + "PRSINSOID", pProcessInstanceOID);
	}
	
	private String getProcessSerilaNo()
	{
		Object tObj = this.getDataInPool(this.getClass().getName() + "PRSINSSNO");
		if(tObj == null)
			return null;
		else
			return tObj.toString();
	}
	
	private void setProcessSerilaNo(String pProcessSerilaNo)
	{
		this.putDataToPool(this.getClass().getName() + "PRSINSSNO", pProcessSerilaNo);
	}
	
	private String getProcessSubject()
	{
		Object tObj = this.getDataInPool(this.getClass().getName() + "PRSSUB");
		if(tObj == null)
			return null;
		else
			return tObj.toString();
	}
	
	private void setProcessSubject(String pProcessSubject)
	{
		this.putDataToPool(this.getClass().getName() + "PRSSUB", pProcessSubject);
	}
	
	private String getProgramID()
	{
		Object tObj = this.getDataInPool("ProgramID");
		if(tObj == null)
			return null;
		else
			return tObj.toString();
	}
	private void setProgramID(String pProgramID)
	{
		this.putDataToPool("ProgramID", pProgramID);
	}
	
	private String getRelationID()
	{
		Object tObj = this.getDataInPool(this.getClass().getName() + "RELID");
		if(tObj == null)
			return null;
		else
			return tObj.toString();
	}
	private void setRelationID(String pRelationID)
	{
		this.putDataToPool(this.getClass().getName() + "RELID", pRelationID);
	}
	
	private String getRequesterID()
	{
		Object tObj = this.getDataInPool(this.getClass().getName() + "REQID");
		if(tObj == null)
			return null;
		else
			return tObj.toString();
	}
	private void setRequesterID(String pRequesterID)
	{
		this.putDataToPool(this.getClass().getName() + "REQID", pRequesterID);
	}
	
	private String getSourceFormID()
	{
		Object tObj = this.getDataInPool("SourceFormID");
		if(tObj == null)
			return null;
		else
			return tObj.toString();
	}
	private void setSourceFormID(String pSourceFormID)
	{
		this.putDataToPool("SourceFormID", pSourceFormID);
	}
	
	private String getSourceFormNum()
	{
		Object tObj = this.getDataInPool("SourceFormNum");
		if(tObj == null)
			return null;
		else
			return tObj.toString();
	}
	private void setSourceFormNum(String pSourceFormNum)
	{
		this.putDataToPool("SourceFormNum", pSourceFormNum);
	}
	
	private String getStatSlip()
	{
		Object tObj = this.getDataInPool("StatSlip");
		if(tObj == null)
			return null;
		else
			return tObj.toString();
	}
	private void setStatSlip(String pStatSlip)
	{
		this.putDataToPool("StatSlip", pStatSlip);
	}
	
	private String getUnitID()
	{
		Object tObj = this.getDataInPool("OrgUnitID");
		if(tObj == null)
			return null;
		else
			return tObj.toString();
	}
	private void setUnitID(String pUnitID)
	{
		this.putDataToPool("OrgUnitID", pUnitID);
	}
	
	private String getUnitOID()
	{
		Object tObj = this.getDataInPool(this.getClass().getName() + "UNITOID");
		if(tObj == null)
			return null;
		else
			return tObj.toString();
	}
	private void setUnitOID(String pUnitOID)
	{
		this.putDataToPool(this.getClass().getName() + "UNITOID", pUnitOID);
	}
	
	private String getActionStatus()
	{
		Object tObj = this.getDataInPool("ActionStatus");
		if(tObj == null)
			return null;
		else
			return tObj.toString();
	}
	private void setActionStatus(String pActionStatus)
	{
		this.putDataToPool("ActionStatus", pActionStatus);
	}
	
	private String getActionDescribe()
	{
		Object tObj = this.getDataInPool("ActionDescribe");
		if(tObj == null)
			return null;
		else
			return tObj.toString();
	}
	private void setActionDescribe(String pActionDescribe)
	{
		this.putDataToPool("ActionDescribe", pActionDescribe);
	}
	
	private String getTPServerIP()
	{
		// Stored under the plain key "TPServerIP", which both the request reading and the
		// standalone fallback in invokeProcessForTiptop write.
		Object tObj = this.getDataInPool("TPServerIP");
		if(tObj == null)
			return null;
		else
			return tObj.toString();
	}
	private void setTPServerIP(String pTPServerIP)
	{
		this.putDataToPool("TPServerIP", pTPServerIP);
	}
	
	private String getTPServerEnv()
	{
		Object tObj = this.getDataInPool("TPServerEnv");
		if(tObj == null)
			return null;
		else
			return tObj.toString();
	}
	private void setTPServerEnv(String pTPServerEnv)
	{
		this.putDataToPool("TPServerEnv", pTPServerEnv);
	}
	
	private String getTPImportance()
	{
		Object tObj = this.getDataInPool("Importance");
		if(tObj == null)
			return null;
		else
			return tObj.toString();
	}
	private void setTPImportance(String pTPImportance)
	{
		this.putDataToPool("Importance", pTPImportance);
	}
	/**
	 * Get Tiptop Web Service login userid
	 * @param pRequest
	 * @return is DotJLogonID
	 */
	private String getDotJLogonID(Element pRequest)
	{
		String[] tTmp = TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "DotJLogonID", 0);
		return tTmp[0];
	}
	private String getDotJLogonID()
	{
		// The DotJ and related values below all use pool keys prefixed with the runtime class name
		// and the tag name. Each request reader takes the first text of the tag with the third
		// argument 0.
		Object tObj = this.getDataInPool(this.getClass().getName() + "DotJLogonID");
		if(tObj == null)
			return null;
		else
			return tObj.toString();
	}
	private void setDotJLogonID(String pDotJLogonID)
	{
		this.putDataToPool(this.getClass().getName() + "DotJLogonID", pDotJLogonID);
	}
	
	/**
	 * Get Tiptop Web Service SOAP address
	 * @param pRequest
	 * @return is DotJWsdlSoapAddress
	 */
	private String getDotJWsdlSoapAddress(Element pRequest)
	{
		String[] tTmp = TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "DotJWsdlSoapAddress", 0);
		return tTmp[0];
	}
	private String getDotJWsdlSoapAddress()
	{
		Object tObj = this.getDataInPool(this.getClass().getName() + "DotJWsdlSoapAddress");
		if(tObj == null)
			return null;
		else
			return tObj.toString();
	}
	private void setDotJWsdlSoapAddress(String pDotJWsdlSoapAddress)
	{
		this.putDataToPool(this.getClass().getName() + "DotJWsdlSoapAddress", pDotJWsdlSoapAddress);
	}




  private String getDotJSystemID(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "DotJSystemID", 0);

    return tTmp[0];
  }

  private String getDotJSystemID() {
    Object tObj = getDataInPool(getClass().getName() + "DotJSystemID");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setDotJSystemID(String pDotJSystemID) {
    putDataToPool(getClass().getName() + "DotJSystemID", pDotJSystemID);
  }

  private String getDotJOrgID(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "DotJOrgID", 0);

    return tTmp[0];
  }

  private String getDotJOrgID() {
    Object tObj = getDataInPool(getClass().getName() + "DotJOrgID");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setDotJOrgID(String pDotJOrgID) {
    putDataToPool(getClass().getName() + "DotJOrgID", pDotJOrgID);
  }

  private String getDotJLangID(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "DotJLangID", 0);

    return tTmp[0];
  }

  private String getDotJLangID() {
    Object tObj = getDataInPool(getClass().getName() + "DotJLangID");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setDotJLangID(String pDotJLangID) {
    putDataToPool(getClass().getName() + "DotJLangID", pDotJLangID);
  }

  private String getDotJProgramID(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "DotJProgramID", 0);

    return tTmp[0];
  }

  private String getDotJProgramID() {
    Object tObj = getDataInPool(getClass().getName() + "DotJProgramID");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setDotJProgramID(String pDotJProgramID) {
    putDataToPool(getClass().getName() + "DotJProgramID", pDotJProgramID);
  }

  /**
   * Reads the request tag DotJConfirmServiceID, the same tag as getDotJConfirmServiceID.
   */
  private String getDotJServiceID(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest,
            "DotJConfirmServiceID", 0);

    return tTmp[0];
  }

  private String getDotJServiceID() {
    // Shares the pool key suffix "DotJConfirmServiceID" with getDotJConfirmServiceID, so both
    // setters in iniRequestForCallIn write the same entry.
    Object tObj = getDataInPool(getClass().getName() + "DotJConfirmServiceID");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setDotJServiceID(String pDotJServiceID) {
    putDataToPool(getClass().getName() + "DotJConfirmServiceID", pDotJServiceID);
  }

  private String getDotJPKName(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "DotJPKName", 0);

    return tTmp[0];
  }

  private String getDotJPKName() {
    Object tObj = getDataInPool(getClass().getName() + "DotJPKName");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setDotJPKName(String pDotJPKName) {
    putDataToPool(getClass().getName() + "DotJPKName", pDotJPKName);
  }

  private String getDotJPKValue(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "DotJPKValue", 0);

    return tTmp[0];
  }

  private String getDotJPKValue() {
    Object tObj = getDataInPool(getClass().getName() + "DotJPKValue");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setDotJPKValue(String pDotJPKValue) {
    putDataToPool(getClass().getName() + "DotJPKValue", pDotJPKValue);
  }

  private String getDotJConfirmServiceID(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest,
            "DotJConfirmServiceID", 0);

    return tTmp[0];
  }

  private String getDotJConfirmServiceID() {
    Object tObj = getDataInPool(getClass().getName() + "DotJConfirmServiceID");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setDotJConfirmServiceID(String pDotJConfirmServiceID) {
    putDataToPool(getClass().getName() + "DotJConfirmServiceID",
        pDotJConfirmServiceID);
  }

  private String getDotJConfirmField(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest,
            "DotJConfirmField", 0);

    return tTmp[0];
  }

  private String getDotJConfirmField() {
    Object tObj = getDataInPool(getClass().getName() + "DotJConfirmField");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setDotJConfirmField(String pDotJConfirmField) {
    putDataToPool(getClass().getName() + "DotJConfirmField", pDotJConfirmField);
  }

  private String getDotJConfirmCode(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest,
            "DotJConfirmCode", 0);

    return tTmp[0];
  }

  private String getDotJConfirmCode() {
    Object tObj = getDataInPool(getClass().getName() + "DotJConfirmCode");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setDotJConfirmCode(String pDotJConfirmCode) {
    putDataToPool(getClass().getName() + "DotJConfirmCode", pDotJConfirmCode);
  }

  /**
   * The request tag read for the domain class is literally "class", and the pooled key ends in
   * "class" as well.
   */
  private String getDotJDomainClass(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "class", 0);

    return tTmp[0];
  }

  private String getDotJDomainClass() {
    Object tObj = getDataInPool(getClass().getName() + "class");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setDotJDomainClass(String pDotJDomainClass) {
    putDataToPool(getClass().getName() + "class", pDotJDomainClass);
  }

  private String getWorFlowERPInfo(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "WFInfo", 0);

    return tTmp[0];
  }

  private String getWorFlowERPInfo() {
    Object tObj = getDataInPool(getClass().getName() + "WFInfo");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setWorFlowERPInfo(String pWorFlowERPInfo) {
    putDataToPool(getClass().getName() + "WFInfo", pWorFlowERPInfo);
  }

  private String getUserId(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "UserId", 0);

    return tTmp[0];
  }

  private String getUserId() {
    Object tObj = getDataInPool(getClass().getName() + "UserId");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setUserId(String pUserId) {
    putDataToPool(getClass().getName() + "UserId", pUserId);
  }

  private String getCompanyId(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "CompanyId", 0);

    return tTmp[0];
  }

  private String getCompanyId() {
    Object tObj = getDataInPool(getClass().getName() + "CompanyId");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setCompanyId(String pCompanyId) {
    putDataToPool(getClass().getName() + "CompanyId", pCompanyId);
  }

  private String getProgramId(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "ProgramId", 0);

    return tTmp[0];
  }

  private String getProgramId() {
    Object tObj = getDataInPool(getClass().getName() + "ProgramId");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setProgramId(String pProgramId) {
    putDataToPool(getClass().getName() + "ProgramId", pProgramId);
  }

  private String getWhereClause(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "WhereClause", 0);

    return tTmp[0];
  }

  private String getWhereClause() {
    Object tObj = getDataInPool(getClass().getName() + "WhereClause");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setWhereClause(String pWhereClause) {
    putDataToPool(getClass().getName() + "WhereClause", pWhereClause);
  }

  private String getCondString(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "CondString", 0);

    return tTmp[0];
  }

  private String getCondString() {
    Object tObj = getDataInPool(getClass().getName() + "CondString");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setCondString(String pCondString) {
    putDataToPool(getClass().getName() + "CondString", pCondString);
  }

  private String getFormId(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "FormId", 0);

    return tTmp[0];
  }

  private String getFormId() {
    Object tObj = getDataInPool(getClass().getName() + "FormId");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setFormId(String pFormId) {
    putDataToPool(getClass().getName() + "FormId", pFormId);
  }

  private String getAction(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "Action", 0);

    return tTmp[0];
  }

  private String getAction() {
    Object tObj = getDataInPool(getClass().getName() + "Action");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setAction(String pAction) {
    putDataToPool(getClass().getName() + "Action", pAction);
  }

  private String getPrIdOfCertificate(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest,
            "PrIdOfCertificate", 0);

    return tTmp[0];
  }

  private String getPrIdOfCertificate() {
    Object tObj = getDataInPool(getClass().getName() + "PrIdOfCertificate");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setPrIdOfCertificate(String pPrIdOfCertificate) {
    putDataToPool(getClass().getName() + "PrIdOfCertificate",
        pPrIdOfCertificate);
  }

  private String getComfirmPara(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "ComfirmPara", 0);

    return tTmp[0];
  }

  private String getComfirmPara() {
    Object tObj = getDataInPool(getClass().getName() + "ComfirmPara");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setComfirmPara(String pComfirmPara) {
    putDataToPool(getClass().getName() + "ComfirmPara", pComfirmPara);
  }

  private String getComPRID(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "ComPRID", 0);

    return tTmp[0];
  }

  private String getComPRID() {
    Object tObj = getDataInPool(getClass().getName() + "ComPRID");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setComPRID(String pComPRID) {
    putDataToPool(getClass().getName() + "ComPRID", pComPRID);
  }

  private String getStatus(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "Status", 0);

    return tTmp[0];
  }

  private String getStatus() {
    Object tObj = getDataInPool(getClass().getName() + "Status");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setStatus(String pStatus) {
    putDataToPool(getClass().getName() + "Status", pStatus);
  }

  private String getUrgentMail(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "UrgentMail", 0);

    return tTmp[0];
  }

  private String getUrgentMail() {
    Object tObj = getDataInPool(getClass().getName() + "UrgentMail");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setUrgentMail(String pUrgentMail) {
    putDataToPool(getClass().getName() + "UrgentMail", pUrgentMail);
  }

  private String getRelationMan(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "RelationMan", 0);

    return tTmp[0];
  }

  private String getRelationMan() {
    Object tObj = getDataInPool(getClass().getName() + "RelationMan");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setRelationMan(String pRelationMan) {
    putDataToPool(getClass().getName() + "RelationMan", pRelationMan);
  }

  private String getByPass(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "ByPass", 0);

    return tTmp[0];
  }

  private String getByPass() {
    Object tObj = getDataInPool(getClass().getName() + "ByPass");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setByPass(String pByPass) {
    putDataToPool(getClass().getName() + "ByPass", pByPass);
  }

  private String getKeyValus(Element pRequest) {
    String[] tTmp =
        TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "KeyValus", 0);

    return tTmp[0];
  }

  private String getKeyValus() {
    Object tObj = getDataInPool(getClass().getName() + "KeyValus");
    if (tObj == null) {
      return null;
    }

    return tObj.toString();
  }

  private void setKeyValus(String pKeyValus) {
    putDataToPool(getClass().getName() + "KeyValus", pKeyValus);
  }

  private List getMatchedRelevantDataIds() {
    // Created on first use and kept in the pool, so createFormInstance and invokeProcessForTiptop
    // see the same list. A form id can appear more than once if the same form is built more than
    // once.
    List tList = (List) getDataInPool("MATCHED_RELE_DATA");
    if (tList == null) {
      tList = new ArrayList();
      putDataToPool("MATCHED_RELE_DATA", tList);
    }

    return tList;
  }

  private void addFormAttachment(String pFormID, String pNonCMDocOID) {
    // FORM_ATT_MAP maps a form id to a HashSet of document OIDs. The map is created on first use,
    // and a non-Map value under that key is replaced. A repeated OID for the same form is stored
    // once.
    getLog().debug("Add a new NoCmDocument to FormAttachment(pFormID=" + pFormID +
        ", pNonCMDocOID=" + pNonCMDocOID + ")");

    Set<String> tAttachmentSet = null;

    Object tObj = getDataInPool("FORM_ATT_MAP");
    if (tObj == null || !(tObj instanceof Map)) {

      tObj = new HashMap();
      putDataToPool("FORM_ATT_MAP", tObj);
    }

    tAttachmentSet = (Set<String>) ((Map) tObj).get(pFormID);
    if (tAttachmentSet == null) {
      tAttachmentSet = new HashSet<String>();
      ((Map) tObj).put(pFormID, tAttachmentSet);
    }

    tAttachmentSet.add(pNonCMDocOID);
    getLog().debug("After a new NoCmDocument is added, current AttachmentSet's size=" +
        tAttachmentSet.size());
  }

  private Map<String, Set<String>> getFormAttachments() {
    // When nothing is pooled, a fresh empty map is returned without being stored, so the
    // attachment loop in invokeProcessForTiptop simply does not run.
    Object tObj = getDataInPool("FORM_ATT_MAP");
    if (tObj == null || !(tObj instanceof Map)) {
      tObj = new HashMap<String, Set<String>>();
    }

    return (Map<String, Set<String>>) tObj;
  }

  private Map getProcessInstanceLevelMapping() {
    // Maps Importance "0", "1" and "2" to the WEB properties with the matching suffix. An unset
    // property leaves null under its key, and an unreadable properties file returns an empty map.
    // An Importance of "3", having no key, maps to null and the default level is used.
    Map tMapping = new HashMap();
    Properties tEJBProperties = null;

    getLog().debug("Start to get getProcessInstanceLevelMapping(NaNaWeb.properties)...");
    try {
      tEJBProperties =
          NaNaPropertiesTable.getInstance().getProperties(NaNaPropertiesType.WEB);
    }
    catch (SystemException e) {
      if (getLog().isWarnEnabled()) {
        getLog().warn("Can't access file(=" + NaNaPropertiesType.WEB +
            ")! Exception: " + e);
        getLog().warn("Can't access file(=" + NaNaPropertiesType.WEB +
            ")! Ignore it with default setting value.");
      }
      return tMapping;
    }

    tMapping.put("0",
        tEJBProperties.getProperty("nana.sysintegration.ProcessInstanceLevel.tiptop.importance.0"));
    tMapping.put("1",
        tEJBProperties.getProperty("nana.sysintegration.ProcessInstanceLevel.tiptop.importance.1"));
    tMapping.put("2",
        tEJBProperties.getProperty("nana.sysintegration.ProcessInstanceLevel.tiptop.importance.2"));

    if (getLog().isDebugEnabled()) {
      getLog().debug("Finished getting ProcessInstanceLevelMapping = " + tMapping);
    }

    return tMapping;
  }

  private PrsInsLvl getProcessInstImportanceLevel(int pPrsInsLvlValue)
      throws DAOException {
    // Returns the first stored level whose lvlValue equals the argument. It falls back to the
    // default level when the DAO returns null or nothing matches. Example: stored values 1, 2, 3
    // with argument 2 return the second level.
    PrsInsLvl targetPrsInsLvl = null;

    java.util.List tAllPrsInstLvlList = new OJBPrsInsLvlDAO().getAllPrsInstLvl();

    if (tAllPrsInstLvlList == null) {
      targetPrsInsLvl = PrsInsLvl.getDefaultLvl();

      if (getLog().isWarnEnabled()) {
        getLog().warn("Can't get any EFGP PrsInstLvl(=" + tAllPrsInstLvlList +
            ")! Set this PrsInstLvl as default PrsInsLvl(name='" +
            targetPrsInsLvl.getLvlName() + "' value='" +
            targetPrsInsLvl.getLvlValue() + "').");
      }

      return targetPrsInsLvl;
    }

    Iterator tAllPrsInstLvlIter = new OJBPrsInsLvlDAO().getAllPrsInstLvl().iterator();
    PrsInsLvl tPrsInsLvl = null;
    while (tAllPrsInstLvlIter.hasNext()) {
      tPrsInsLvl = (PrsInsLvl) tAllPrsInstLvlIter.next();

      if (tPrsInsLvl.getLvlValue() == pPrsInsLvlValue) {
        targetPrsInsLvl = tPrsInsLvl;

        if (getLog().isDebugEnabled()) {
          getLog().debug("Mapping PrsInsLvlValue is found." +
              " TIPTOP's tag Importance(='" + pPrsInsLvlValue +
              "') = EFGP PrsInsLvl(name='" + targetPrsInsLvl.getLvlName() +
              "', value='" + targetPrsInsLvl.getLvlValue() + "')");
        }

        break;

      }
    }


    if (targetPrsInsLvl == null) {
      targetPrsInsLvl = PrsInsLvl.getDefaultLvl();

      if (getLog().isWarnEnabled()) {
        getLog().warn("Can't find mapping PrsInsLvlValue(TIPTOP's tag Importance=" +
            "'" + pPrsInsLvlValue + "')! Set this PrsInstLvl as default" +
            " PrsInsLvl(name='" + targetPrsInsLvl.getLvlName() + "'" +
            " value='" + targetPrsInsLvl.getLvlValue() + "').");
      }
    }

    return targetPrsInsLvl;
  }

  private IPrsMappingKeyDAO getPrsMappingKeyDAO() {
    // The DAO comes from DAOFactory on first use and is reused for the rest of the call.
    if (prsMappingKeyDAO == null) {
      prsMappingKeyDAO = DAOFactory.getDAOFactory().getPrsMappingKeyDAO();
    }

    return prsMappingKeyDAO;
  }

  private String getRelevantDataByTag(String pTag, ProcessInstance pPrsIns)
      throws NotFoundException {
    // Reads a relevant data value of the given instance as a string. A value that is not a
    // StringWorkflowRuntimeValue gives ServiceException, and a missing relevant data id gives the
    // service NotFoundException.
    try {
      IRelevantData tSenderIPData = pPrsIns.getContext().findRelevantData(pTag);

      if (!(tSenderIPData.getValue() instanceof StringWorkflowRuntimeValue)) {
        throw new ServiceException("Relevant Data:" + pTag +
            " is not definied to StringWorkflowRuntimeValue." +
            tSenderIPData.getClass().getName() + tSenderIPData.getValue().toString());
      }

      return ((StringWorkflowRuntimeValue) tSenderIPData.getValue()).getStringValue();
    }
    catch (com.welrivel.nana.domain.NotFoundException e) {
      throw new NotFoundException(e);
    }
  }

  private PersistentObjectHelper getObjectHelper() {
    // Created on first use and kept in the instance field.
    if (objectHelper == null) {
      objectHelper = new PersistentObjectHelper();
    }

    return objectHelper;
  }
}
