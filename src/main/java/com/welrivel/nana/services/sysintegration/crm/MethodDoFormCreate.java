package com.welrivel.nana.services.sysintegration.crm;

import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.workflow_engine.IWorkflowRuntimeValue;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.StringWorkflowRuntimeValue;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.sysintegration.crm.util.CrmUtil;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Call-out DoFormCreate for CRM, as TIPTOP's: the data form of the process (DATA_FORM_ID of its
 * CRM_PROCESS_VARIABLE) is sent to CRM to create a form of PlantID/ProgramID/SourceFormID; the
 * number CRM gives the new form is written back into the data form fields named by the
 * col_prefix of each UPDATE_PARA.
 */
public class MethodDoFormCreate extends AbstractCrmMethod {

	private static final long serialVersionUID = 1L;

	/** CRM_PROCESS_VARIABLE of the process. */
	private Element processVarEle = null;

	/** The data form of the process, sent as the content of the new CRM form. */
	private IFormInstance dataFormInstance = null;

	protected void iniDirection() {
		setIsIn(false);
	}

	protected void iniMethodTag() {
		setMethodTab("DoFormCreate");
	}

	protected void iniRequiredTags() {
	}

	protected Element generateOutputContentText() {
		return null;
	}

	protected void iniRequestForCallIn() throws NotFoundException {
	}

	protected void iniMappinEntity() throws NotFoundException {
	}

	/** The request: keys from CRM_PROCESS_VARIABLE, the data form's fields as ContentText. */
	protected Element iniInputForCallOut(Map pData) throws NotFoundException {
		Object tSerialNo = pData.get("TargetSheetNo");
		if (tSerialNo == null) {
			throw new IllegalArgumentException("Process Serial Number can not be null!");
		}
		ProcessInstance tInstance = getProcessInsDTOBySerialNo(tSerialNo.toString().trim());
		try {
			IWorkflowRuntimeValue tVar = tInstance.getContext().findRelevantData("CRM_PROCESS_VARIABLE").getValue();
			if (!(tVar instanceof StringWorkflowRuntimeValue)) {
				throw new IllegalArgumentException("Can not get RelevantData by ID:CRM_PROCESS_VARIABLE");
			}
			processVarEle = CrmUtil.getInstance().convertAsDom(((StringWorkflowRuntimeValue) tVar).getStringValue())
					.getDocumentElement();
			String tDataFormID = getFirstTextByTag(processVarEle, "DATA_FORM_ID", 1);
			IWorkflowRuntimeValue tForm = tInstance.getContext().findRelevantData(tDataFormID).getValue();
			if (!(tForm instanceof IFormInstance)) {
				throw new ServiceException("Can not find RelevantData from ProcessInstance, FormID:" + tDataFormID);
			}
			dataFormInstance = (IFormInstance) tForm;
			getFormInsMaintainService().fillDefinitionAndDataForServer(dataFormInstance);

			Document tDoc = CrmUtil.getInstance().createEmptyDoc();
			Element tContentText = tDoc.createElement("ContentText");
			NodeList tFields = dataFormInstance.getFieldValueAsDOM().getDocumentElement().getChildNodes();
			for (int i = 0; i < tFields.getLength(); i++) {
				tContentText.appendChild(tDoc.importNode(tFields.item(i), true));
			}
			Element tForm2 = tDoc.createElement("Form");
			String[] tKeys = { "PlantID", "ProgramID", "SourceFormID" };
			for (int i = 0; i < tKeys.length; i++) {
				tForm2.appendChild(CrmUtil.getInstance().createTextNode(
						getFirstTextByTag(processVarEle, tKeys[i], 1), tKeys[i], tDoc));
			}
			tForm2.appendChild(CrmUtil.getInstance().createTextNode(tInstance.getSerialNumber(), "TargetSheetNo", tDoc));
			tForm2.appendChild(tContentText);
			// The variable keeps the IPs as CRM sent them, so they are swapped for the call back.
			Document tRequest = CrmUtil.getInstance().getInputDoc("DoFormCreate",
					getFirstTextByTag(processVarEle, "ReceiverIP", 0), getFirstTextByTag(processVarEle, "SenderIP", 0),
					tForm2, null, tInstance.getRequester().getId());
			return tRequest.getDocumentElement();
		} catch (com.welrivel.nana.domain.NotFoundException e) {
			throw new NotFoundException(e);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * Sends the request; a refusal fails the call. CRM's reply is the method's output, and the
	 * created form number updates the data form.
	 */
	protected void runCrmMethod() throws FailToInvokeAppException {
		Object tResult = invokeWebService();
		try {
			Document tReply = convertReturn(tResult);
			if (!"Y".equals(getFirstTextByTag(tReply.getDocumentElement(), "ReturnStatus", 1))) {
				throw new FailToInvokeAppException("DoFormCreate for CRM failed: "
						+ getFirstTextByTag(tReply.getDocumentElement(), "ReturnDescribe", 0));
			}
			setOutputDoc(tReply);
			String tFormNum = getFirstTextByTag(tReply.getDocumentElement(), "SourceFormNum", 1);
			NodeList tUpdates = processVarEle.getElementsByTagName("UPDATE_PARA");
			for (int i = 0; i < tUpdates.getLength(); i++) {
				dataFormInstance.configureFieldValue(((Element) tUpdates.item(i)).getAttribute("col_prefix"), tFormNum);
			}
			if (tUpdates.getLength() > 0) {
				String tFieldValue = dataFormInstance.getFieldValues();
				dataFormInstance.setSignedFieldValues("");
				updateFormInstance(tFieldValue, dataFormInstance.getOID());
			}
		} catch (FailToInvokeAppException e) {
			throw e;
		} catch (Exception e) {
			throw new FailToInvokeAppException("DoFormCreate for CRM failed: " + e.getMessage(), e);
		}
	}
}
