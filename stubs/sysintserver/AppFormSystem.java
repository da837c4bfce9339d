// Stand-in for AppForm (ESSPlus EntranceService) and EMS (EMSEntranceService), which can't be
// had: AppForm keeps its menus by module, the save status (action) of its forms by identifier and
// the user data it was sent; EMS keeps the NaNa URLs it was given. Requests are the Cross style
// documents NaNa sends (payload params servicename and data); answers carry the root document
// (StatusMessage, ErrorMessage, ...) in a CDATA section.
package sysintserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AppFormSystem {

	private final Map<String, List<String[]>> menus = new LinkedHashMap<String, List<String[]>>();

	private final Map<String, String> actions = new LinkedHashMap<String, String>();

	private final List<String> userData = new ArrayList<String>();

	private final List<String[]> efUrls = new ArrayList<String[]>();

	/** Adds a menu (id, url, parent menu, name) to a module of AppForm. */
	public synchronized void addMenu(String pModule, String pMenuId, String pUrl, String pParent, String pName) {
		if (!menus.containsKey(pModule)) {
			menus.put(pModule, new ArrayList<String[]>());
		}
		menus.get(pModule).add(new String[] { pMenuId, pUrl, pParent, pName });
	}

	/** The action AppForm holds for a form (as saved by its user). */
	public synchronized void setAction(String pIdentifier, String pAction) {
		actions.put(pIdentifier, pAction);
	}

	public synchronized String getAction(String pIdentifier) {
		return actions.get(pIdentifier);
	}

	public synchronized List<String> getUserData() {
		return new ArrayList<String>(userData);
	}

	public synchronized List<String[]> getEFUrls() {
		return new ArrayList<String[]>(efUrls);
	}

	IntegratedSystemsServer.Service entranceService() {
		return new PortalSystems.RpcService("http://www.digiwin.com/erpii/") {
			String run(String pOperation, Map<String, String> pParams) throws Exception {
				if (!"invokeSrv".equals(pOperation)) {
					throw new IntegratedSystemsServer.Fault("No operation " + pOperation);
				}
				return "<response><![CDATA[" + invoke(pParams.get("xml")) + "]]></response>";
			}

			public String resultName(String pOperation) {
				return pOperation + "Result";
			}
		};
	}

	IntegratedSystemsServer.Service emsService() {
		return new PortalSystems.RpcService("http://www.digiwin.com/erpii/") {
			String run(String pOperation, Map<String, String> pParams) throws Exception {
				if (!"insertEFUrl".equals(pOperation) && !"updateEFUrl".equals(pOperation)) {
					throw new IntegratedSystemsServer.Fault("No operation " + pOperation);
				}
				synchronized (AppFormSystem.this) {
					efUrls.add(pParams.values().toArray(new String[0]));
				}
				return null;
			}
		};
	}

	/** The root document answering one AppForm service call. */
	private synchronized String invoke(String pRequest) throws Exception {
		Element tRoot = IntegratedSystemsServer.parse(pRequest).getDocumentElement();
		String tService = null;
		String tData = null;
		for (Node tNode = IntegratedSystemsServer.firstChild(tRoot, "payload").getFirstChild(); tNode != null; tNode = tNode
				.getNextSibling()) {
			if (tNode instanceof Element && "servicename".equals(((Element) tNode).getAttribute("key"))) {
				tService = tNode.getTextContent().trim();
			} else if (tNode instanceof Element && "data".equals(((Element) tNode).getAttribute("key"))) {
				tData = tNode.getTextContent();
			}
		}
		Element tContent = tData == null || tData.trim().length() == 0 ? null
				: IntegratedSystemsServer.parse(tData).getDocumentElement();
		if ("getMenuData".equals(tService)) {
			StringBuilder tSet = new StringBuilder();
			org.w3c.dom.NodeList tModules = tContent.getElementsByTagName("ModuleCode");
			for (int i = 0; i < tModules.getLength(); i++) {
				String tModule = tModules.item(i).getTextContent();
				List<String[]> tMenus = menus.containsKey(tModule) ? menus.get(tModule) : new ArrayList<String[]>();
				for (String[] tMenu : tMenus) {
					tSet.append("<").append(tModule).append("><MenuID>").append(tMenu[0]).append("</MenuID><Url>")
							.append(IntegratedSystemsServer.escape(tMenu[1])).append("</Url><ParentMenu>").append(tMenu[2])
							.append("</ParentMenu><MenuName>").append(tMenu[3]).append("</MenuName></").append(tModule).append(">");
				}
			}
			return "<Response><ResponseContent><NewDataSet>" + tSet + "</NewDataSet></ResponseContent></Response>";
		}
		if ("getSaveStatus".equals(tService) || "setSaveStatus".equals(tService)) {
			String tIdentifier = IntegratedSystemsServer.text(tContent, "Identifier");
			if ("setSaveStatus".equals(tService)) {
				actions.put(tIdentifier, IntegratedSystemsServer.text(tContent, "Action"));
			}
			String tAction = actions.get(tIdentifier);
			if (tAction == null) {
				return root("Failed", "Form " + tIdentifier + " is unknown to AppForm.", "");
			}
			return root("Success", "", "<Action>" + tAction + "</Action>");
		}
		if ("setUserData".equals(tService)) {
			userData.add(tData);
			return root("Success", "", "");
		}
		if ("logout".equals(tService) || "taskIdlogout".equals(tService)) {
			return root("OK", "", "");
		}
		return root("Failed", "AppForm offers no service " + tService, "");
	}

	private static String root(String pStatus, String pError, String pRest) {
		return "<root><StatusMessage>" + pStatus + "</StatusMessage><ErrorMessage>" + IntegratedSystemsServer.escape(pError)
				+ "</ErrorMessage>" + pRest + "</root>";
	}
}
