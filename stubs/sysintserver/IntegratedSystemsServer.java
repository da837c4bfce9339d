// Stand-in for the systems NaNa is integrated with (TIPTOP and CRM gateways, the Cross bus,
// AppForm/EMS, Mcloud push, the portal's user service and VPoint war room), which can't be had.
// One HTTP server on this machine answers their SOAP operations: each reply is worked out from
// the request by the system's own little model (forms, programs, users, events, menus), and every
// call is kept so a caller can see what reached the system.
package sysintserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The stand-in systems behind one HTTP server. Start it with {@link #start(int)} (0 picks a free
 * port) or <code>java sysintserver.IntegratedSystemsServer &lt;port&gt;</code>. Paths:
 * <ul>
 * <li>/tiptop/gateway, /crm/gateway: TIPTOP's and CRM's web service (operation TIPTOPGateWay,
 * CrmGateWay; <code>?wsdl</code> gives its WSDL)</li>
 * <li>/tiptop/TIPTOPGateWay.asmx: TIPTOP's form creation service (TIPTOPGateWay)</li>
 * <li>/tiptop/files?path=...: the files on TIPTOP's host (GET)</li>
 * <li>/cross/IntegrationEntry: the Cross bus (invokeSrv), passing requests on to TIPTOP, CRM and
 * Mcloud</li>
 * <li>/appform/EntranceService.asmx, /appform/EMSEntranceService.asmx: AppForm and EMS</li>
 * <li>/mcloud/PushService.asmx: Mcloud push</li>
 * <li>/portalservice/UserWebService, /warroom/VpWebService: the portal server</li>
 * </ul>
 */
public class IntegratedSystemsServer {

	/** One call that reached a stand-in system. */
	public static class Call {
		public final String path;
		public final String operation;
		public final Map<String, String> params;

		Call(String pPath, String pOperation, Map<String, String> pParams) {
			path = pPath;
			operation = pOperation;
			params = pParams;
		}

		public String toString() {
			return path + " " + operation + " " + params;
		}
	}

	/** A SOAP fault the stand-in answers with. */
	public static class Fault extends Exception {
		private static final long serialVersionUID = 1L;

		public Fault(String pMessage) {
			super(pMessage);
		}
	}

	/** A system's SOAP operations. */
	interface Service {
		/** The answer of the operation (null for none). */
		String answer(String pOperation, Map<String, String> pParams) throws Exception;

		/** The namespace of its operations. */
		String namespace();

		/** Name of the answer element of an operation. */
		String resultName(String pOperation);
	}

	private final HttpServer server;

	private final List<Call> calls = new ArrayList<Call>();

	private final ErpSystem tiptop = new ErpSystem("TIPTOP", "TIPTOPGateWay");

	private final ErpSystem crm = new ErpSystem("CRM", "CrmGateWay");

	private final PortalSystems portal = new PortalSystems();

	private final AppFormSystem appForm = new AppFormSystem();

	private IntegratedSystemsServer(int pPort) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), pPort), 50);
		route("/tiptop/gateway", tiptop.gatewayService());
		route("/tiptop/TIPTOPGateWay.asmx", tiptop.formCreationService());
		server.createContext("/tiptop/files", new HttpHandler() {
			public void handle(HttpExchange pExchange) throws IOException {
				String tPath = java.net.URLDecoder.decode(pExchange.getRequestURI().getRawQuery().substring(5), "UTF-8");
				byte[] tData = tiptop.getFile(tPath);
				pExchange.sendResponseHeaders(tData == null ? 404 : 200, tData == null ? -1 : tData.length);
				if (tData != null) {
					pExchange.getResponseBody().write(tData);
				}
				pExchange.close();
			}
		});
		route("/crm/gateway", crm.gatewayService());
		route("/cross/IntegrationEntry", new CrossBus(tiptop, crm, this));
		route("/appform/EntranceService.asmx", appForm.entranceService());
		route("/appform/EMSEntranceService.asmx", appForm.emsService());
		route("/mcloud/PushService.asmx", new PushService(this));
		route("/portalservice/UserWebService", portal.userService());
		route("/warroom/VpWebService", portal.warRoomService());
	}

	public static IntegratedSystemsServer start(int pPort) throws IOException {
		IntegratedSystemsServer tServer = new IntegratedSystemsServer(pPort);
		tServer.server.start();
		return tServer;
	}

	public static void main(String[] pArgs) throws IOException {
		IntegratedSystemsServer tServer = start(pArgs.length > 0 ? Integer.parseInt(pArgs[0]) : 18090);
		System.out.println("Integrated systems stand-in at " + tServer.getAddress(""));
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** http://localhost:port/ followed by the path. */
	public String getAddress(String pPath) {
		return "http://localhost:" + getPort() + "/" + pPath;
	}

	public ErpSystem getTiptop() {
		return tiptop;
	}

	public ErpSystem getCrm() {
		return crm;
	}

	public PortalSystems getPortal() {
		return portal;
	}

	public AppFormSystem getAppForm() {
		return appForm;
	}

	/** The calls of that operation received so far, oldest first. */
	public List<Call> getCalls(String pOperation) {
		List<Call> tList = new ArrayList<Call>();
		synchronized (calls) {
			for (Call tCall : calls) {
				if (tCall.operation.equals(pOperation)) {
					tList.add(tCall);
				}
			}
		}
		return tList;
	}

	void record(String pPath, String pOperation, Map<String, String> pParams) {
		synchronized (calls) {
			calls.add(new Call(pPath, pOperation, pParams));
		}
	}

	private void route(final String pPath, final Service pService) {
		server.createContext(pPath, new HttpHandler() {
			public void handle(HttpExchange pExchange) throws IOException {
				try {
					if ("GET".equals(pExchange.getRequestMethod()) && pService instanceof ErpSystem.Gateway) {
						reply(pExchange, 200, "text/xml", ((ErpSystem.Gateway) pService).wsdl(getAddress(pPath.substring(1))));
						return;
					}
					Element tOperation = firstChild(firstChild(parse(pExchange.getRequestBody()).getDocumentElement(), "Body"), null);
					Map<String, String> tParams = new LinkedHashMap<String, String>();
					for (Node tNode = tOperation.getFirstChild(); tNode != null; tNode = tNode.getNextSibling()) {
						if (tNode instanceof Element) {
							tParams.put(localName(tNode), tNode.getTextContent());
						}
					}
					String tName = localName(tOperation);
					record(pPath, tName, tParams);
					String tAnswer = pService.answer(tName, tParams);
					String tNs = pService.namespace();
					reply(pExchange, 200, "text/xml; charset=utf-8", envelope("<ns:" + tName + "Response xmlns:ns=\"" + tNs + "\">"
							+ (tAnswer == null ? "" : "<ns:" + pService.resultName(tName) + ">" + escape(tAnswer) + "</ns:"
									+ pService.resultName(tName) + ">") + "</ns:" + tName + "Response>"));
				} catch (Exception e) {
					reply(pExchange, 500, "text/xml; charset=utf-8", envelope("<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>"
							+ escape(String.valueOf(e.getMessage())) + "</faultstring></soapenv:Fault>"));
				}
			}
		});
	}

	private static String envelope(String pBody) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soapenv:Body>" + pBody + "</soapenv:Body></soapenv:Envelope>";
	}

	private static void reply(HttpExchange pExchange, int pStatus, String pType, String pText) throws IOException {
		byte[] tBytes = pText.getBytes("UTF-8");
		pExchange.getResponseHeaders().set("Content-Type", pType);
		pExchange.sendResponseHeaders(pStatus, tBytes.length);
		OutputStream tOut = pExchange.getResponseBody();
		tOut.write(tBytes);
		tOut.close();
	}

	/** Parses XML text (no DOCTYPE allowed), namespace aware. */
	static Document parse(InputStream pIn) throws Exception {
		DocumentBuilderFactory tFactory = DocumentBuilderFactory.newInstance();
		tFactory.setNamespaceAware(true);
		tFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		ByteArrayOutputStream tBuffer = new ByteArrayOutputStream();
		byte[] tChunk = new byte[4096];
		for (int n; (n = pIn.read(tChunk)) > 0;) {
			tBuffer.write(tChunk, 0, n);
		}
		return tFactory.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(tBuffer.toByteArray()));
	}

	static Document parse(String pXml) throws Exception {
		return parse(new java.io.ByteArrayInputStream(pXml.getBytes("UTF-8")));
	}

	/** The first child element with that local name (any, when null). */
	static Element firstChild(Element pParent, String pName) throws Fault {
		for (Node tNode = pParent.getFirstChild(); tNode != null; tNode = tNode.getNextSibling()) {
			if (tNode instanceof Element && (pName == null || pName.equals(localName(tNode)))) {
				return (Element) tNode;
			}
		}
		throw new Fault("No element " + pName + " in " + localName(pParent));
	}

	/** The text of the first element with that local name anywhere below pRoot, null if none. */
	static String text(Element pRoot, String pName) {
		org.w3c.dom.NodeList tList = pRoot.getElementsByTagNameNS("*", pName);
		if (tList.getLength() == 0) {
			tList = pRoot.getElementsByTagName(pName);
		}
		return tList.getLength() == 0 ? null : tList.item(0).getTextContent();
	}

	static String localName(Node pNode) {
		return pNode.getLocalName() != null ? pNode.getLocalName() : pNode.getNodeName();
	}

	static String escape(String pText) {
		return pText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
