package com.welrivel.nana.services.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.form.FormFieldDataType;
import com.welrivel.nana.domain.form.InputControlType;
import com.welrivel.nana.domain.form.InputElementDefinition;
import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.SqlSeed;
import com.welrivel.nana.services.form.FormDefinitionManager;
import com.welrivel.nana.services.form.FormDefinitionManagerHome;
import com.welrivel.nana.util.EJBHomeFactory;

import java.net.ServerSocket;
import java.net.URL;
import java.sql.Timestamp;
import java.util.Calendar;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.commons.io.IOUtils;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SOAP service /NaNaWeb/services/ProcessInstanceService called over HTTP with Axis's Call, on a
 * seeded running process: requester PiWs-req, activity ACT1 whose work item is assigned to
 * PiWs-perf, and a form instance held as the global relevant data "Form".
 */
public class ProcessInstanceServiceTest {

	private static final String SN = "PiWs-SN-0001";
	private static final String PROCESS = "000000000000000PiWsProcInstance1";
	private static final String CONTEXT = "000000000000000PiWsProcContext01";
	private static final String WORK_ITEM = "0000000000000000PiWsWorkItem0001";
	private static final String FORM_ID = "PiWsForm";

	private static String service;

	@BeforeClass
	public static void start() throws Exception {
		NaNaServer.start();
		ServerSocket tFree = new ServerSocket(0);
		int tPort = tFree.getLocalPort();
		tFree.close();
		NaNaServer.startWebServices(tPort);
		service = "http://localhost:" + tPort + "/NaNaWeb/services/ProcessInstanceService";

		FormDefinitionManager tForms = ((FormDefinitionManagerHome) EJBHomeFactory.getInstance().lookUpHome(
				FormDefinitionManagerHome.class, "FormDefinitionManager")).create();
		FormDefinition tForm = new FormDefinition();
		tForm.setId(FORM_ID);
		tForm.setName("PiWs form");
		tForm.setAuthorName("admin");
		tForm.setValidFrom(new Timestamp(System.currentTimeMillis() - 60000L));
		InputElementDefinition tReason = new InputElementDefinition();
		tReason.setId("Reason");
		tReason.setControlType(InputControlType.INPUT);
		tReason.setDataType(FormFieldDataType.STRING);
		tReason.setCssStyle("POSITION: absolute;left:0;top:0;width:100;height:20");
		tForm.addElementDefinition(tReason);
		tForms.create(tForm);
		String tFormDefOID = tForms.fetchTheLastVersionFormDefOIDById(FORM_ID);

		Timestamp tNow = new Timestamp(System.currentTimeMillis());
		SqlSeed.update("INSERT INTO Users (OID, id, userName) VALUES (?, ?, ?)", "0000000000000000PiWsRequester01", "PiWs-req", "Ann");
		SqlSeed.update("INSERT INTO Users (OID, id, userName) VALUES (?, ?, ?)", "0000000000000000PiWsPerformer01", "PiWs-perf", "Bo");
		// the definitions: package, process PiWsProc and its activity ACT1
		SqlSeed.update("INSERT INTO ProcessPackage (OID, id, processPackageName) VALUES (?, ?, ?)",
				"00000000000000PiWsProcPackage01", "PiWsProc", "PiWs package");
		SqlSeed.update("INSERT INTO ProcessDefinition (OID, id, processDefinitionName) VALUES (?, ?, ?)",
				"000000000000000PiWsProcessDef01", "PiWsProc", "PiWs leave");
		SqlSeed.update("INSERT INTO ProcessPackage_ProcessDef (ProcessPackageOID, ProcessDefinitionOID) VALUES (?, ?)",
				"00000000000000PiWsProcPackage01", "000000000000000PiWsProcessDef01");
		SqlSeed.update("INSERT INTO ActivityDefinition (OID, id, activityDefinitionName, containerOID, performType) VALUES (?, ?, ?, ?, ?)",
				"00000000000000PiWsActivityDef01", "ACT1", "Fill in", "000000000000000PiWsProcessDef01", "NORMAL");
		// the running instance
		SqlSeed.update("INSERT INTO ProcessContext (OID, containerOID, processPackageOID) VALUES (?, ?, ?)",
				CONTEXT, PROCESS, "00000000000000PiWsProcPackage01");
		SqlSeed.update("INSERT INTO ProcessInstance (OID, serialNumber, contextOID, createdTime, currentState, processDefinitionId, requesterOID, subject)"
				+ " VALUES (?, ?, ?, ?, 1, ?, ?, ?)", PROCESS, SN, CONTEXT, tNow, "PiWsProc", "0000000000000000PiWsRequester01", "trip to Rome");
		SqlSeed.update("INSERT INTO ParticipantActivityInstance (OID, containerOID, contextOID, createdTime, currentState, definitionId)"
				+ " VALUES (?, ?, ?, ?, 1, ?)", "0000000000000000PiWsActInstance1", PROCESS, CONTEXT, tNow, "ACT1");
		SqlSeed.update("INSERT INTO WorkItem (OID, containerOID, contextOID, createdTime, currentState, workItemName) VALUES (?, ?, ?, ?, 0, ?)",
				WORK_ITEM, "0000000000000000PiWsActInstance1", CONTEXT, tNow, "Fill in");
		SqlSeed.update("INSERT INTO WorkAssignment (OID, workItemOID, assigneeOID, isNotice) VALUES (?, ?, ?, 0)",
				"000000000000000PiWsAssignment01", WORK_ITEM, "0000000000000000PiWsPerformer01");
		SqlSeed.update("INSERT INTO WorkAssignment (OID, workItemOID, assigneeOID, isNotice) VALUES (?, ?, ?, 1)",
				"000000000000000PiWsAssignment02", WORK_ITEM, "0000000000000000PiWsRequester01");
		// its form
		SqlSeed.update("INSERT INTO FormInstance (OID, definitionOID, fieldValues, serialNumber) VALUES (?, ?, ?, ?)",
				"0000000000000000PiWsFormInstanc1", tFormDefOID,
				"<PiWsForm><Reason id=\"Reason\" dataType=\"java.lang.String\">holiday</Reason></PiWsForm>", "PiWs-F-0001");
		SqlSeed.update("INSERT INTO GlobalRelevantData (OID, id, valueOID) VALUES (?, ?, ?)",
				"0000000000000000PiWsGlobalData01", "Form", "0000000000000000PiWsFormInstanc1");
		SqlSeed.update("INSERT INTO ProcessContext_GlobalData (GlobalRelevantDataOID, ProcessContextOID) VALUES (?, ?)",
				"0000000000000000PiWsGlobalData01", CONTEXT);
	}

	/** A call as the integration code makes it: operation in the service's namespace. */
	private static Object invoke(String pOperation, Object... pArguments) throws Exception {
		Call tCall = (Call) new Service().createCall();
		tCall.setTargetEndpointAddress(service);
		tCall.setOperationName(new QName("ProcessInstanceService", pOperation));
		tCall.setTimeout(Integer.valueOf(60000));
		return tCall.invoke(pArguments);
	}

	/** The answer with XML nested as text read as XML. */
	private static String xml(Object pAnswer) {
		return ((String) pAnswer).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"");
	}

	@Test
	public void fullDataOfAProcessInstance() throws Exception {
		String tXml = xml(invoke("fetchFullProcInstanceWithSerialNo", SN));
		assertTrue(tXml, tXml.contains("<processName>PiWs leave</processName>") && tXml.contains("<requesterName>Ann</requesterName>")
				&& tXml.contains("<subject>trip to Rome</subject>") && tXml.contains("<activityName>Fill in</activityName>"));
		// no performer yet: the assignee performs, the notice assignee is notified
		assertTrue(tXml, tXml.contains("<performerName>PiWs-perf_Bo</performerName>") && tXml.contains("<notifiedName>PiWs-req_Ann</notifiedName>"));
		assertTrue(tXml, tXml.contains("<formId>Form</formId>") && tXml.contains("<serialNumber>PiWs-F-0001</serialNumber>"));
	}

	@Test
	public void formInstancesOfAProcessInstance() throws Exception {
		String tXml = xml(invoke("fetchFormInstanceWithProcSerlNo", SN, Boolean.TRUE));
		assertTrue(tXml, tXml.contains("<form id=\"PiWsForm\">") && tXml.contains("<field id=\"Reason\" dataType=\"java.lang.String\">holiday</field>"));
		tXml = xml(invoke("fetchFormInstanceWithProcSerlNo", SN, Boolean.FALSE));
		assertTrue(tXml, tXml.contains("<PiWsForm><Reason id=\"Reason\" dataType=\"java.lang.String\">holiday</Reason></PiWsForm>"));
	}

	@Test
	public void serialNumberAndItsValidity() throws Exception {
		assertEquals(SN, invoke("getProcessSN", PROCESS));
		assertEquals(Boolean.TRUE, invoke("isValidProcessSN", SN));
		assertEquals(Boolean.FALSE, invoke("isValidProcessSN", "PiWs-SN-9999"));
		// a quote stays inside the SQL literal
		assertEquals(Boolean.FALSE, invoke("isValidProcessSN", "PiWs' OR 'a'='a"));
	}

	@Test
	public void toDoWorkItemOfAPerformer() throws Exception {
		String tXml = (String) invoke("fetchToDoWorkItem", " PiWsProc ,Other", "PiWs-perf", Boolean.TRUE);
		assertTrue(tXml, tXml.contains("<processSerialNumber>" + SN + "</processSerialNumber>")
				&& tXml.contains("<workItemOID>" + WORK_ITEM + "</workItemOID>") && tXml.contains("<activityName>Fill in</activityName>"));
		// a notice is no work to do
		assertEquals("<list/>", invoke("fetchToDoWorkItem", "", "PiWs-req"));
	}

	@Test
	public void aFinishedWorkItemIsNoWorkToDo() throws Exception {
		String tDone = "0000000000000000PiWsWorkItem0002";
		SqlSeed.update("INSERT INTO WorkItem (OID, containerOID, contextOID, createdTime, currentState, workItemName) VALUES (?, ?, ?, ?, 3, ?)",
				tDone, "0000000000000000PiWsActInstance1", CONTEXT, new Timestamp(System.currentTimeMillis()), "Fill in");
		SqlSeed.update("INSERT INTO WorkAssignment (OID, workItemOID, assigneeOID, isNotice) VALUES (?, ?, ?, 0)",
				"000000000000000PiWsAssignment03", tDone, "0000000000000000PiWsPerformer01");
		try {
			String tXml = (String) invoke("fetchToDoWorkItem", "PiWsProc", "PiWs-perf");
			assertTrue(tXml, tXml.contains("<workItemOID>" + WORK_ITEM + "</workItemOID>") && !tXml.contains(tDone));
		} finally {
			SqlSeed.update("DELETE FROM WorkAssignment WHERE OID = ?", "000000000000000PiWsAssignment03");
			SqlSeed.update("DELETE FROM WorkItem WHERE OID = ?", tDone);
		}
	}

	@Test
	public void traceableSerialNumbers() throws Exception {
		assertEquals(SN, invoke("fetchCanTraceProcSN", "", "PiWs-perf"));
		assertEquals(SN, invoke("fetchCanTraceProcSN", "Other, PiWsProc", "PiWs-req"));
		assertEquals("", invoke("fetchCanTraceProcSN", "Other", "PiWs-req"));
	}

	@Test
	public void processInstancesFilteredByTimeAndState() throws Exception {
		Calendar tFrom = Calendar.getInstance();
		tFrom.add(Calendar.DAY_OF_MONTH, -1);
		Calendar tTo = Calendar.getInstance();
		tTo.add(Calendar.DAY_OF_MONTH, 1);
		assertTrue(xml(invoke("fetchProcInstances", "PiWsProc", tFrom, tTo, Integer.valueOf(1))).contains(SN));
		assertFalse(xml(invoke("fetchProcInstances", "PiWsProc", tFrom, tTo, Integer.valueOf(3))).contains(SN));
		assertFalse(xml(invoke("fetchProcInstances", "PiWsProc", tFrom, tFrom, null)).contains(SN));
		assertFalse(xml(invoke("fetchClosedProcInstances", "PiWsProc", tFrom, tTo, Integer.valueOf(3))).contains(SN));
	}

	@Test
	public void eachServiceAnswersItsWsdl() throws Exception {
		for (String tName : new String[] { "ProcessInstanceService", "WorkflowService", "OrganizationService" }) {
			String tWsdl = IOUtils.toString(new URL(service.replace("ProcessInstanceService", tName) + "?wsdl"), "UTF-8");
			assertTrue(tWsdl, tWsdl.contains("wsdl:definitions") && tWsdl.contains("<wsdl:service name=\"" + tName));
		}
	}

	@Test
	public void anUnknownSerialNumberIsReportedAsAFault() throws Exception {
		for (String tSerialNo : new String[] { "PiWs-SN-9999", "PiWs\"SN" }) {
			try {
				invoke("fetchFullProcInstanceWithSerialNo", tSerialNo);
				fail("an unknown serial number was answered");
			} catch (AxisFault e) {
				assertTrue(e.getFaultString(), e.getFaultString().contains("Cannot find ProcessInstance by serial number:" + tSerialNo));
			}
		}
	}
}
