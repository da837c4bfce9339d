// Stand-in for the Cross integration bus (IntegrationEntry.invokeSrv), which can't be had: it
// checks the key of each request, passes the payload on to the product the request names
// (TIPTOP, CRM, MCLOUD) and wraps that product's answer as Cross does. Requests and answers are
// Base64 text when the caller sends them so.
package sysintserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;

import org.w3c.dom.Element;

class CrossBus implements IntegratedSystemsServer.Service {

	private static final String SECRET_SUFFIX = "CROSS_SECRET_KEY";

	private final ErpSystem tiptop;

	private final ErpSystem crm;

	private final IntegratedSystemsServer server;

	CrossBus(ErpSystem pTiptop, ErpSystem pCrm, IntegratedSystemsServer pServer) {
		tiptop = pTiptop;
		crm = pCrm;
		server = pServer;
	}

	public String namespace() {
		return "http://entry.cross.digiwin.com";
	}

	public String resultName(String pOperation) {
		return pOperation + "Return";
	}

	public String answer(String pOperation, Map<String, String> pParams) throws Exception {
		if (!"invokeSrv".equals(pOperation)) {
			throw new IntegratedSystemsServer.Fault("Cross offers no " + pOperation + " here.");
		}
		String tRequest = pParams.values().iterator().next().trim();
		boolean tBase64 = !tRequest.startsWith("<");
		if (tBase64) {
			tRequest = new String(Base64.getMimeDecoder().decode(tRequest), StandardCharsets.UTF_8);
		}
		int tHeadStart = tRequest.indexOf('>') + 1;
		String tHead = tRequest.substring(tHeadStart, tRequest.indexOf("<payload>"));
		Element tRoot = IntegratedSystemsServer.parse(tRequest).getDocumentElement();
		if (!md5(tHead + SECRET_SUFFIX).equals(tRoot.getAttribute("key"))) {
			throw new IntegratedSystemsServer.Fault("Cross refuses the request: wrong key.");
		}
		String tProduct = IntegratedSystemsServer.firstChild(tRoot, "service").getAttribute("prod");
		String tPayload = IntegratedSystemsServer.firstChild(tRoot, "payload").getTextContent();
		String tAnswer;
		if ("TIPTOP".equals(tProduct)) {
			tAnswer = tiptop.handle(tPayload);
		} else if ("CRM".equals(tProduct)) {
			tAnswer = crm.handle(tPayload);
		} else if ("MCLOUD".equals(tProduct)) {
			PushService.received(server, "cross", tPayload.trim());
			tAnswer = "<root><StatusMessage>Success</StatusMessage><ErrorMessage/></root>";
		} else {
			throw new IntegratedSystemsServer.Fault("Cross knows no product " + tProduct);
		}
		String tResponse = "<response><![CDATA[" + tAnswer + "]]></response>";
		return tBase64 ? Base64.getEncoder().encodeToString(tResponse.getBytes(StandardCharsets.UTF_8)) : tResponse;
	}

	private static String md5(String pText) throws Exception {
		StringBuilder tHex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(pText.getBytes(StandardCharsets.UTF_8))) {
			tHex.append(String.format("%02x", b & 0xff));
		}
		return tHex.toString();
	}
}
