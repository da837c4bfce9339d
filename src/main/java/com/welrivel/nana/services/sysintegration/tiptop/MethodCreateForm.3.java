package com.welrivel.nana.services.sysintegration.tiptop;
import com.welrivel.nana.domain.sysintegration.IntegratedSys;
import com.welrivel.nana.domain.workflow_definition.BasicType;
import com.welrivel.nana.domain.workflow_definition.FormType;
import com.welrivel.nana.domain.workflow_definition.FormalParameter;
import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.domain.workflow_definition.RelevantDataDefinition;
import com.welrivel.nana.domain.workflow_engine.ByValueParameter;
import com.welrivel.nana.domain.workflow_engine.IWorkflowRuntimeValue;
import com.welrivel.nana.domain.workflow_engine.Parameter;
import com.welrivel.nana.domain.workflow_engine.StringWorkflowRuntimeValue;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.sysintegration.DispatcherFactory;
import com.welrivel.nana.services.sysintegration.IKeyCodec;
import com.welrivel.nana.util.SystemException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MethodCreateForm extends AbstractTiptopMethod {

	private boolean isWFIntegrated = false;

	/**
	 * Encodes values filled in by iniRequestForCallIn, so it must run after that method.
	 */
	protected String fetchTipTopCallInProcessVariableAsString() {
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

	protected void iniRequestForCallIn() throws NotFoundException {
		boolean tIsSysWorklfowErpIntegrated = false;
		NodeList tIntegratedSystemCodeNodeList =
			getInputEle().getElementsByTagName("IntegratedSystemCode");
		// Only the first IntegratedSystemCode element counts. Its exact, case-sensitive text
		// "WFERP" marks the request as workflow-ERP integrated. A missing element, a null node or
		// any other text falls back to the system gateway's setting.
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
		setUnitID(getUnitID(getInputEle()));
		setPlantID(getPlantID(getInputEle()));

		setProgramID(getProgramID(getInputEle()));
		setSourceFormID(getSourceFormID(getInputEle()));
		setSourceFormNum(getSourceFormNum(getInputEle()));
		setStatSlip(getStatSlip(getInputEle()));
		setRequesterID(getRequesterID(getInputEle()));
		setRelationID(getRelationID(getInputEle()));
		// Requester, unit and relation must be set before this check, because it reads them
		// through the getters.
		checkUserUnit(getRequesterID(), getUnitID(), getRelationID());
		setContentText(getContentText(getInputEle()));
		setProcessSubject(getProcessSubject(getInputEle()));
		setAttachment(getAttachment(getInputEle()));
		setTPServerIP(getTPServerIP(getInputEle()));
		setTPServerEnv(getTPServerEnv(getInputEle()));
		setTPImportance(getTPImportance(getInputEle()));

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
		return null;
	}

	protected void iniMappinEntity() throws
		NotFoundException {
		// The lookup uses plant, program, source form and stat slip, so these must already be set
		// by iniRequestForCallIn.
		setThisMappingEntity(TiptopModelManager.getInstance().getEntityByKeys(getPlantID(),getProgramID(),getSourceFormID(),getStatSlip()));
	}

	private List<Parameter> generateRelevateData(ProcessPackage pProcessPackage) throws
		NotFoundException, SystemException, ParserConfigurationException,
		Exception {  
		try {
			int tIndex = 0;
			Collection<?> tForPara = pProcessPackage.fetchMainProcessDef().
				getFormalParameters();
			List<Parameter> tList = new ArrayList<Parameter>();
			// Indices are 1-based: a parameter with index n goes to slot n-1. The list is padded
			// first because ArrayList.set only replaces existing slots. For example, indices 1 and
			// 3 give size 3, and slot 1 stays null.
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
			throw new NotFoundException(e.getMessage());
		}

	}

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
				// Definitions that share an id overwrite each other, and the last one in iteration
				// order wins.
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
	 * Only ever grows the list, filling it with nulls up to pSize, and never shrinks it. A list
	 * already at or past pSize is left as is.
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

	/**
	 * Returns the highest FormalParameter index in the collection. If no element has an index
	 * above zero, it falls back to the collection size, so a list of unindexed items still gets
	 * one slot per item.
	 */
	private int getMaxIndex(Collection<?> pCol) {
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

	/**
	 * Form-typed parameters get a form instance built from the content text. Basic types get the
	 * matching string, or "" when none is found. Any other type yields a parameter whose value is
	 * null.
	 */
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

	/**
	 * Unlike the formal-parameter version, a basic type here falls back to the definition's
	 * initial value instead of "".
	 */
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

}
