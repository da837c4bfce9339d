// Stand-in for an ERP NaNa is integrated with (TIPTOP GP, CRM GP), which can't be had: it keeps
// the forms it created or was told about and a catalog of its programs, and answers the request
// documents NaNa sends (SetStatus, GetProgramID, CheckConnection, OpenDocument, CreateForm, DoFormCreate and
// TIPTOP's GSEO SignIn with the DataSet of the new form) from them; it also holds the files of its
// forms, which NaNa copies from its host.
package sysintserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One ERP: its forms (key plant/form number: program, form id, statuses in the order set) and its
 * programs (plant, program, source form). Requests are the XML documents of the integration
 * (Request, RequestMethod, LogOnInfo, RequestContent); replies are Response documents whose
 * ReturnStatus is Y or N.
 */
public class ErpSystem {

	/** A form held by the ERP. */
	public static class Form {
		public final String plant;
		public final String program;
		public final String sourceFormId;
		public final String sourceFormNum;
		public final List<String> statuses = new ArrayList<String>();
		public final Map<String, String> content = new LinkedHashMap<String, String>();

		Form(String pPlant, String pProgram, String pSourceFormId, String pSourceFormNum) {
			plant = pPlant;
			program = pProgram;
			sourceFormId = pSourceFormId;
			sourceFormNum = pSourceFormNum;
		}
	}

	/**
	 * Its gateway web service: one operation taking and giving a request document, and the GSEO
	 * operation CreateData taking a SignIn and a DataSet document.
	 */
	class Gateway implements IntegratedSystemsServer.Service {
		public String answer(String pOperation, Map<String, String> pParams) throws Exception {
			if (!operation.equals(pOperation) && !GSEO_OPERATION.equals(pOperation)) {
				throw new IntegratedSystemsServer.Fault("No operation " + pOperation);
			}
			List<String> tParams = new ArrayList<String>(pParams.values());
			Element tRequest = IntegratedSystemsServer.parse(tParams.get(0)).getDocumentElement();
			if ("SignIn".equals(IntegratedSystemsServer.localName(tRequest))) {
				return signedIn(tRequest, tParams.subList(1, tParams.size()));
			}
			return handle(tParams.get(0));
		}

		public String namespace() {
			return "http://tempuri.org/";
		}

		public String resultName(String pOperation) {
			return pOperation + "Result";
		}

		/** WSDL of the service (document/literal) at pAddress. */
		String wsdl(String pAddress) {
			String[] tOps = { operation, GSEO_OPERATION };
			String[][] tIns = { { "InputXML" }, { "SignIn", "DataSet" } };
			StringBuilder tTypes = new StringBuilder(), tMessages = new StringBuilder(), tPort = new StringBuilder(), tBinding = new StringBuilder();
			for (int i = 0; i < tOps.length; i++) {
				String tOp = tOps[i];
				tTypes.append("<s:element name=\"" + tOp + "\"><s:complexType><s:sequence>");
				for (String tIn : tIns[i]) {
					tTypes.append("<s:element minOccurs=\"0\" maxOccurs=\"1\" name=\"" + tIn + "\" type=\"s:string\"/>");
				}
				tTypes.append("</s:sequence></s:complexType></s:element><s:element name=\"" + tOp + "Response\"><s:complexType><s:sequence>"
						+ "<s:element minOccurs=\"0\" maxOccurs=\"1\" name=\"" + tOp + "Result\" type=\"s:string\"/></s:sequence></s:complexType></s:element>");
				tMessages.append("<wsdl:message name=\"" + tOp + "SoapIn\"><wsdl:part name=\"parameters\" element=\"tns:" + tOp + "\"/></wsdl:message>"
						+ "<wsdl:message name=\"" + tOp + "SoapOut\"><wsdl:part name=\"parameters\" element=\"tns:" + tOp + "Response\"/></wsdl:message>");
				tPort.append("<wsdl:operation name=\"" + tOp + "\"><wsdl:input message=\"tns:" + tOp + "SoapIn\"/><wsdl:output message=\"tns:" + tOp
						+ "SoapOut\"/></wsdl:operation>");
				tBinding.append("<wsdl:operation name=\"" + tOp + "\"><soap:operation soapAction=\"http://tempuri.org/" + tOp + "\" style=\"document\"/>"
						+ "<wsdl:input><soap:body use=\"literal\"/></wsdl:input><wsdl:output><soap:body use=\"literal\"/></wsdl:output></wsdl:operation>");
			}
			return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<wsdl:definitions xmlns:s=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\""
					+ " xmlns:tns=\"http://tempuri.org/\" xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\" targetNamespace=\"http://tempuri.org/\">"
					+ "<wsdl:types><s:schema elementFormDefault=\"qualified\" targetNamespace=\"http://tempuri.org/\">" + tTypes
					+ "</s:schema></wsdl:types>" + tMessages + "<wsdl:portType name=\"" + operation + "Soap\">" + tPort + "</wsdl:portType>"
					+ "<wsdl:binding name=\"" + operation + "Soap\" type=\"tns:" + operation + "Soap\"><soap:binding transport=\"http://schemas.xmlsoap.org/soap/http\"/>"
					+ tBinding + "</wsdl:binding><wsdl:service name=\"" + operation + "\"><wsdl:port name=\"" + operation + "Soap\" binding=\"tns:"
					+ operation + "Soap\"><soap:address location=\"" + pAddress + "\"/></wsdl:port></wsdl:service></wsdl:definitions>";
		}
	}

	/** The GSEO operation of DoFormCreate: SignIn and the DataSet of the new form. */
	public static final String GSEO_OPERATION = "CreateData";

	private final String name;

	private final String operation;

	private final Map<String, Form> forms = new LinkedHashMap<String, Form>();

	private final List<String[]> programs = new ArrayList<String[]>();

	private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

	private int lastNumber = 0;

	ErpSystem(String pName, String pOperation) {
		name = pName;
		operation = pOperation;
	}

	Gateway gatewayService() {
		return new Gateway();
	}

	/** TIPTOPGateWay.asmx: the same operation, creating forms. */
	IntegratedSystemsServer.Service formCreationService() {
		return new Gateway();
	}

	/** Adds a program of a plant and its source form to the catalog. */
	public synchronized void addProgram(String pPlant, String pProgram, String pSourceForm) {
		programs.add(new String[] { pPlant, pProgram, pSourceForm });
	}

	/** Makes the ERP hold a form (as if created in it). */
	public synchronized Form addForm(String pPlant, String pProgram, String pSourceFormId, String pSourceFormNum) {
		Form tForm = new Form(pPlant, pProgram, pSourceFormId, pSourceFormNum);
		forms.put(pPlant + "/" + pSourceFormNum, tForm);
		return tForm;
	}

	/** Puts a file (the attachment of a form) at that path of the ERP host. */
	public synchronized void addFile(String pPath, byte[] pData) {
		files.put(pPath, pData);
	}

	/** The file at that path of the ERP host, null if none. */
	public synchronized byte[] getFile(String pPath) {
		return files.get(pPath);
	}

	/** The form with that number in that plant, null if none. */
	public synchronized Form getForm(String pPlant, String pSourceFormNum) {
		return forms.get(pPlant + "/" + pSourceFormNum);
	}

	/** The reply to a request document. */
	synchronized String handle(String pRequest) throws Exception {
		Element tRequest = IntegratedSystemsServer.parse(pRequest).getDocumentElement();
		String tMethod = IntegratedSystemsServer.text(tRequest, "RequestMethod");
		String tPlant = IntegratedSystemsServer.text(tRequest, "PlantID");
		String tFormNum = IntegratedSystemsServer.text(tRequest, "SourceFormNum");
		StringBuilder tContent = new StringBuilder();
		String tDescribe;
		boolean tOk = true;
		if ("SetStatus".equals(tMethod)) {
			Form tForm = getForm(tPlant, tFormNum);
			String tStatus = IntegratedSystemsServer.text(tRequest, "Status");
			if (tForm == null) {
				tOk = false;
				tDescribe = name + " form " + tFormNum + " of plant " + tPlant + " does not exist.";
			} else {
				tForm.statuses.add(tStatus);
				tDescribe = "Status of " + tFormNum + " is " + tStatus + ".";
			}
		} else if ("GetProgramID".equals(tMethod)) {
			tContent.append("<Language>").append(IntegratedSystemsServer.text(tRequest, "Language")).append("</Language>");
			for (String[] tProgram : programs) {
				tContent.append("<Plant>").append(tProgram[0]).append("</Plant><Program>").append(tProgram[1])
						.append("</Program><SourceForm>").append(tProgram[2]).append("</SourceForm>");
			}
			tDescribe = programs.size() + " programs.";
		} else if ("CheckConnection".equals(tMethod)) {
			tDescribe = name + " is connected.";
		} else if ("OpenDocument".equals(tMethod)) {
			Form tForm = getForm(tPlant, tFormNum);
			if (tForm == null) {
				tOk = false;
				tDescribe = name + " form " + tFormNum + " of plant " + tPlant + " does not exist.";
			} else {
				tContent.append("<URL>").append(IntegratedSystemsServer.escape("http://" + name.toLowerCase() + "/document?form="
						+ tFormNum + "&unid=" + IntegratedSystemsServer.text(tRequest, "Unid"))).append("</URL>");
				tDescribe = "Document " + IntegratedSystemsServer.text(tRequest, "Document") + " opened.";
			}
		} else if ("CreateForm".equals(tMethod)) {
			return created(tRequest);
		} else if ("DoFormCreate".equals(tMethod)) {
			return formCreated(tRequest);
		} else {
			tOk = false;
			tDescribe = "Unknown RequestMethod " + tMethod;
		}
		return response(tMethod, tRequest, tOk, tDescribe, "", "<ContentText>" + tContent + "</ContentText>");
	}

	/** CreateForm: the form gets the next number of its program; its content (Form/ContentText) is kept. */
	private String created(Element pRequest) throws Exception {
		Element tContentText = IntegratedSystemsServer.firstChild(
				IntegratedSystemsServer.firstChild(IntegratedSystemsServer.firstChild(pRequest, "RequestContent"), "Form"), "ContentText");
		String tProgram = IntegratedSystemsServer.text(pRequest, "ProgramID");
		String tPlant = IntegratedSystemsServer.text(tContentText, "hdnPlantID");
		if (tProgram == null || tPlant == null) {
			return response("CreateForm", pRequest, false, "ProgramID and hdnPlantID are required.", "", "");
		}
		Form tForm = addForm(tPlant, tProgram, tProgram, tProgram + "-" + String.format("%05d", ++lastNumber));
		for (Node tNode = tContentText.getFirstChild(); tNode != null; tNode = tNode.getNextSibling()) {
			if (tNode instanceof Element) {
				tForm.content.put(IntegratedSystemsServer.localName(tNode), tNode.getTextContent());
			}
		}
		tForm.statuses.add(IntegratedSystemsServer.text(pRequest, "Status"));
		String tForms = "<Form><PlantID>" + tPlant + "</PlantID><SourceFormID>" + tForm.sourceFormId + "</SourceFormID><SourceFormNum>"
				+ tForm.sourceFormNum + "</SourceFormNum>"
				+ (tForm.content.containsKey("cqg02") ? "<ContentText><cqg02>" + tForm.sourceFormNum + "</cqg02></ContentText>" : "")
				+ "</Form>";
		return response("CreateForm", pRequest, true, "Form " + tForm.sourceFormNum + " created.", tForms, "");
	}

	/**
	 * DoFormCreate of TIPTOP (GSEO): a SignIn whose Connection names the plant creates a form there,
	 * holding the attributes of the Fields of the DataSet documents that follow; the Status Result
	 * carries its number as description.
	 */
	private synchronized String signedIn(Element pSignIn, List<String> pData) throws Exception {
		String tPlant = IntegratedSystemsServer.firstChild(pSignIn, "Connection").getAttribute("organization");
		String tUser = IntegratedSystemsServer.firstChild(pSignIn, "Account").getAttribute("userId");
		Form tForm = addForm(tPlant, "gseo", "gseo", "GS-" + String.format("%05d", ++lastNumber));
		tForm.content.put("userId", tUser);
		for (String tData : pData) {
			org.w3c.dom.NodeList tFields = IntegratedSystemsServer.parse(tData).getDocumentElement().getElementsByTagName("Field");
			for (int i = 0; i < tFields.getLength(); i++) {
				org.w3c.dom.NamedNodeMap tValues = tFields.item(i).getAttributes();
				for (int j = 0; j < tValues.getLength(); j++) {
					tForm.content.put(tValues.item(j).getNodeName(), tValues.item(j).getNodeValue());
				}
			}
		}
		return "<Status><Result code=\"0\" sqlcode=\"\" description=\"" + tForm.sourceFormNum + "\"/></Status>";
	}

	/** DoFormCreate: a form of the plant/program/source form of the request, its fields kept from ContentText. */
	private String formCreated(Element pRequest) throws Exception {
		String tProgram = IntegratedSystemsServer.text(pRequest, "ProgramID");
		Form tForm = addForm(IntegratedSystemsServer.text(pRequest, "PlantID"), tProgram,
				IntegratedSystemsServer.text(pRequest, "SourceFormID"), tProgram + "-" + String.format("%05d", ++lastNumber));
		Element tContentText = IntegratedSystemsServer.firstChild(
				IntegratedSystemsServer.firstChild(IntegratedSystemsServer.firstChild(pRequest, "RequestContent"), "Form"), "ContentText");
		for (Node tNode = tContentText.getFirstChild(); tNode != null; tNode = tNode.getNextSibling()) {
			if (tNode instanceof Element) {
				tForm.content.put(IntegratedSystemsServer.localName(tNode), tNode.getTextContent());
			}
		}
		return response("DoFormCreate", pRequest, true, "Form " + tForm.sourceFormNum + " created for process "
				+ IntegratedSystemsServer.text(pRequest, "TargetSheetNo") + ".", "<Form><SourceFormNum>" + tForm.sourceFormNum
				+ "</SourceFormNum></Form>", "");
	}

	private String response(String pMethod, Element pRequest, boolean pOk, String pDescribe, String pForm, String pContent) {
		return "<Response><ResponseType>" + pMethod + "</ResponseType><ResponseInfo><SenderIP>"
				+ text(pRequest, "ReceiverIP") + "</SenderIP><ReceiverIP>" + text(pRequest, "SenderIP") + "</ReceiverIP></ResponseInfo>"
				+ "<ResponseContent><ReturnInfo><ReturnStatus>" + (pOk ? "Y" : "N") + "</ReturnStatus><ReturnDescribe>"
				+ IntegratedSystemsServer.escape(pDescribe) + "</ReturnDescribe></ReturnInfo>" + pForm + pContent
				+ "</ResponseContent></Response>";
	}

	private static String text(Element pRequest, String pName) {
		String tText = IntegratedSystemsServer.text(pRequest, pName);
		return tText == null ? "" : IntegratedSystemsServer.escape(tText);
	}
}
