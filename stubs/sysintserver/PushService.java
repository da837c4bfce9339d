// Stand-in for Mcloud's push service (PushService.asmx), which can't be had: a one-way push
// carries a Base64 push message (PushMsg: From, TargetUser, Message/alert, keyfield); the message
// is decoded and kept as pushed to its target user's devices.
package sysintserver;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

class PushService implements IntegratedSystemsServer.Service {

	private final IntegratedSystemsServer server;

	PushService(IntegratedSystemsServer pServer) {
		server = pServer;
	}

	public String namespace() {
		return "http://tempuri.org/";
	}

	public String resultName(String pOperation) {
		return pOperation + "Result";
	}

	public String answer(String pOperation, Map<String, String> pParams) throws Exception {
		if (!pOperation.startsWith("pushDevice")) {
			throw new IntegratedSystemsServer.Fault("Mcloud offers no " + pOperation + " here.");
		}
		received(server, "direct", pParams.get("pushMsg"));
		return pOperation.equals("pushDevicePMG") ? "Success" : null;
	}

	/** Keeps a decoded push message (operation "push") for the user it targets. */
	static void received(IntegratedSystemsServer pServer, String pRoute, String pMessage) throws Exception {
		String tXml = new String(Base64.getMimeDecoder().decode(pMessage), StandardCharsets.UTF_8);
		String tUser = IntegratedSystemsServer.text(IntegratedSystemsServer.parse(tXml).getDocumentElement(), "TargetUser");
		if (tUser == null || tUser.length() == 0) {
			throw new IntegratedSystemsServer.Fault("A push message needs a TargetUser.");
		}
		java.util.Map<String, String> tPush = new java.util.LinkedHashMap<String, String>();
		tPush.put("route", pRoute);
		tPush.put("TargetUser", tUser);
		tPush.put("message", tXml);
		pServer.record("/mcloud", "push", tPush);
	}
}
