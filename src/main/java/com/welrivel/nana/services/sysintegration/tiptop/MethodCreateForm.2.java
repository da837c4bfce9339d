package com.welrivel.nana.services.sysintegration.tiptop;

import com.welrivel.nana.data_transfer.WorkItemForPerformDTO;
import com.welrivel.nana.data_transfer.WorkStepForPerformDTO;
import com.welrivel.nana.domain.sysintegration.IntegratedSys;
import com.welrivel.nana.domain.sysintegration.ProcessMappingKey;
import com.welrivel.nana.domain.workflow_definition.ActualParameter;
import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.domain.workflow_definition.Tool;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.PrsInsLvl;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.engine.ProcessDispatcherLocal;
import com.welrivel.nana.services.engine.StatefulProcessDispatcherLocal;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Creates a process instance from a TIPTOP request, handles duplicate
 * requests, and attaches documents to the created form instances.
 */
public class MethodCreateForm extends AbstractTiptopMethod {

	private boolean isWFIntegrated=false;

	private String invokeProcessForTiptop() throws NotFoundException {
	    // 流程运行时的检查
	    boolean tIsSysWorklfowErpIntegrated =false;
        //获取服务调用是是否有指定的接入系统接入编码
	    NodeList tIntegratedSystemCodeNodeList = this.getInputEle().getElementsByTagName("IntegratedSystemCode");
        // Only an IntegratedSystemCode whose text is exactly "WFERP" forces integrated mode. A
        // missing node, a null item or any other value falls back to the gateway's
        // SYS_WORKFLOW_ERP check.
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
		// Status starts as "N"/"Failed", so any exception thrown before the end leaves the failure
		// status. It becomes "Y"/"Success" only after the process instance exists.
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
		// The duplicate cache and the ProcessMappingKey records are used only when neither WFERP
		// nor .J integration is on. The removeByKey calls guarded by !isWFIntegrated therefore
		// never touch a key that was not put.
		if (isTIPTOPIntegratedOnly) {
			// 判断是否有重复的，在缓冲中
			if (TipTopCreatedFormInstances.getInstance().isKeyDuplicated(tTiptopProcessVariableString)) {
				// Duplicate request: no new process is started. The existing instance's OID and
				// serial number are returned, and the action status stays "N".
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
				this.setProcessSerilaNo(tProcessInstance.getSerialNumber());
				return tProcessInstance.getOID();
			} else {
				// Reserve the key with an empty serial number before the process is created. A
				// second identical request arriving meanwhile finds the key as duplicated, gets ""
				// as the serial number, fails the lookup and ends in the "now under invoking"
				// exception. Every failure path below removes the key so the request can be
				// retried.
				TipTopCreatedFormInstances.getInstance().put(tTiptopProcessVariableString, ""); // 在调用方法调用失败时，会将此值删除掉
			}
		}

		ProcessInstance tProcessInstance = null;

		// Stays the default level when Importance has no mapping, or when the mapped value is not
		// an integer or cannot be resolved.
		PrsInsLvl tInsLevel = PrsInsLvl.getDefaultLvl();
		// 根据流程实例紧急程度映射，设置流程实例的紧急程度
		Map tMappingMap = this.getProcessInstanceLevelMapping(); // 取得参数
		String tLevel = (String) tMappingMap.get(this.getTPImportance());

		if (tLevel == null) {
			if (this.getLog().isDebugEnabled()) {
				this.getLog().debug("Can't get tag 'Importance' from TIPTOP's request xml. " + "Using EFGP default PrsInsLvl value(="
						+ tInsLevel + ")!");
			}
		} else {
			try {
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

		// A requestor-perform first activity is started and completed here on the requester's
		// behalf. Otherwise the process is invoked directly in a new transaction.
		boolean tIsRequsetPerformFstAct = false;
		try {
			tIsRequsetPerformFstAct = this.getProcessPackage().getFirstActIsReqstPerform();
		} catch (NotFoundException e1) {
			if (this.getLog().isErrorEnabled()) {
				this
						.getLog()
						.error(
								"(This TIPTOP-EFGP integrated process definition may be incorrect) Process definition's first activity should be assigned as a requestor activity!");
				throw new NotFoundException(
						"(This TIPTOP-EFGP integrated process definition may be incorrect) Process definition's first activity should be assigned as a requestor activity!");
			}
			e1.printStackTrace();
		}

		ServiceLocator tServiceLocator = ServiceLocator.getInstance();
		StatefulProcessDispatcherLocal tStatefulProcessDispatcher = tServiceLocator.getStatefulProcessDispatcherLocal();

		String tFirstMatchedFormInstanceOID = null;

		// 启动流程
		if (tIsRequsetPerformFstAct) {
			/**
			 * Invoke a process with a 'requestor perform' first activity.
			 */

			ProcessPackage tProcessPackage = null;
			try {
				tProcessPackage = this.getProcessPackage();
			} catch (NotFoundException e1) {
				if (this.getLog().isErrorEnabled()) {
					this.getLog().error("Process package can't not be found!Exception :" + e1);
					throw new NotFoundException("Process package can't not be found!", e1);
				}
				e1.printStackTrace();
			}

			if (tProcessPackage == null) {
				if (this.getLog().isErrorEnabled()) {
					this.getLog().error("Process package can't not be found!");
					throw new NotFoundException("Process package can't not be found!");
				}
			}
			WorkItemForPerformDTO tWorkItemForPerformDTO = null;
			try {
				tWorkItemForPerformDTO = tStatefulProcessDispatcher.invokeProcess(tProcessPackage.getOID(), this.getRequester()
						.getOID(), 1);
			} catch (Exception e) {
				// Every failure in the stateful branch clears the stateful dispatcher held by the
				// ServiceLocator before the exception is thrown.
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
				
				// Map keys have the form IP + "_" + Env. The pair, whether given or derived above,
				// must be one of them.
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
				// TIPTOP_MEMO_DATA is in the map only while the data form elements are handled. It
				// is removed before the relevant data are stored into the process.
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
				// Must be removed before putRelevantDataValuesOfProcess, or the memo would be
				// stored as relevant data of the process.
				tReleMap.remove("TIPTOP_MEMO_DATA");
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
				// Every work step of the first activity is completed with its actual parameters'
				// relevant data ids mapped to null. The real values were already stored by
				// putRelevantDataValuesOfProcess.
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
				// This path removes the key in every mode, unlike the guarded removals above.
				TipTopCreatedFormInstances.getInstance().removeByKey(tTiptopProcessVariableString); // 在调用方法调用失败时，会将此值删除掉
				this.getLog().error("Exception occurred while invoking the 'completeWorkStep' service! Exception : " + e, e);
				throw new ServiceException("Exception occurred while invoking the 'completeWorkStep' service! Exception : " + e, e);
			}

			try {
				tProcessInstance = tStatefulProcessDispatcher.completeWorkItemInner(tWorkItemForPerformDTO, this.getUnitOID(),
						this.getProcessSubject(), false, this.getRelationID(), tInsLevel.getOID());
				// The level is passed by OID to the dispatcher and also set on the returned
				// instance object.
				tProcessInstance.setInsLevel(tInsLevel);

				/*
				 * 更新文档夹的OID及栏位
				 */
				if (this.getLog().isDebugEnabled()) {
					this.getLog().debug("Attachment to update is:" + this.getFormAttachments() + ",size=" + this.getFormAttachments().size());
				}

				Map tNoCmDocumentsMap = this.getNoCmDocumentsMap();
				if (this.getLog().isDebugEnabled()) {
					this.getLog().debug("tNoCmDocumentsMap's size = " + tNoCmDocumentsMap.size());
					this.getLog().debug("FormAttachments's size = " + this.getFormAttachments().keySet().size());
				}

				Iterator iter;
				List tNoCmDocument;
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

									// Each entry is read by position and must hold seven items in
									// this order: created time, content bytes, doc id, original
									// name, creator OID, doc type OID, URL. A shorter list throws
									// and is wrapped into a ServiceException below.
									tNoCmDocument = (List) this.getNoCmDocumentsMap().get(tNoCmDocOID);
									iter = tNoCmDocument.iterator();
									Timestamp tCreatedTime = (Timestamp) iter.next();
									byte[] tDocument = (byte[] ) iter.next();
									String tDocId = (String) iter.next();
									String tOriginalDocName = (String) iter.next();
									String tCreatorOID = (String) iter.next();
									String tDocTypeOID = (String) iter.next();
									String tURL = (String) iter.next();
									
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
			ProcessDispatcherLocal tProcessDispatcherLocal = tServiceLocator.getProcessDispatcherLocal();
			try {
				tProcessInstance = tProcessDispatcherLocal.invokeProcessForNewTransaction(this.getProcessPackage().getOID(),
						this.getRequester().getOID(), this.getUnitOID(), this.generateRelevateData(this.getProcessPackage()), true,
						this.getProcessSubject(), null, 1, null);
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
		this.setProcessSerilaNo(tProcessInstance.getSerialNumber());

		this.setActionStatus("Y");
		this.setActionDescribe("Success");

		// 保存tTiptopProcessVariableString与ProcessInstance的Serial No.的对应关系
		if (isTIPTOPIntegratedOnly) {
			// Replaces the empty placeholder with the real serial number, so later duplicates
			// resolve to this instance.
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
				// The new mapping record is created with status "1". Every record returned by
				// findDunplicateObjList is then set to status "0".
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
				// On a DAO failure the key is removed and an exception is thrown even though the
				// process instance has already been created.
				TipTopCreatedFormInstances.getInstance().removeByKey(tTiptopProcessVariableString); // 在调用方法调用失败时，会将此值删除掉
				throw new ServiceException(e);
			}
		}

		// Mail notices are sent through the stateful dispatcher only after the mapping record step
		// has finished without error.
		if (tStatefulProcessDispatcher != null)
			tStatefulProcessDispatcher.sendMailNotice();
		return tProcessInstance.getOID();
	}
}
