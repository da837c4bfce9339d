// Stand-in for AppForm (ESSPlus EntranceService) and EMS (EMSEntranceService), which can't be
// had: AppForm keeps its menus by module, the table schema of its tasks, its forms (task, head
// values, grid rows) and their save status (action) by identifier and the user data it was sent;
// EMS keeps the NaNa URLs it was given. Requests are the Cross style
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

	/** The schema of a task (table): head field ids and grid item ids (by grid id) with their names. */
	public static class Table {
		public final Map<String, String> head = new LinkedHashMap<String, String>();
		public final Map<String, Map<String, String>> grids = new LinkedHashMap<String, Map<String, String>>();
	}

	/** A form: its task, its head values and the rows of its grids (grid id to rows of item values). */
	public static class Form {
		public final String taskId;
		public final Map<String, String> head = new LinkedHashMap<String, String>();
		public final Map<String, List<Map<String, String>>> grids = new LinkedHashMap<String, List<Map<String, String>>>();

		Form(String pTaskId) {
			taskId = pTaskId;
		}
	}

	private final Map<String, Table> tables = new LinkedHashMap<String, Table>();

	private final Map<String, Form> forms = new LinkedHashMap<String, Form>();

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

	/** The table (schema) of a task, added when new. */
	public synchronized Table getTable(String pTaskId) {
		if (!tables.containsKey(pTaskId)) {
			tables.put(pTaskId, new Table());
		}
		return tables.get(pTaskId);
	}

	/** Makes AppForm hold a form of a task (as filled in by its user). */
	public synchronized Form addForm(String pIdentifier, String pTaskId) {
		forms.put(pIdentifier, new Form(pTaskId));
		return forms.get(pIdentifier);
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
		if ("getFormXml".equals(tService) || "getTempFormXml".equals(tService)) {
			String tIdentifier = IntegratedSystemsServer.text(tContent, "Identifier");
			Form tForm = forms.get(tIdentifier);
			if (tForm == null) {
				return root("Failed", "Form " + tIdentifier + " is unknown to AppForm.", "");
			}
			StringBuilder tSet = new StringBuilder("<NewDataSet>").append(element(tForm.taskId + "_Head", tForm.head));
			for (Map.Entry<String, List<Map<String, String>>> tGrid : tForm.grids.entrySet()) {
				for (Map<String, String> tRow : tGrid.getValue()) {
					tSet.append(element(tForm.taskId + "_" + tGrid.getKey() + "_Row", tRow));
				}
			}
			return root("Success", "", tSet.append("</NewDataSet>").toString());
		}
		if ("getTableSchemaCustomXml".equals(tService)) {
			StringBuilder tSchema = new StringBuilder("<root>");
			org.w3c.dom.NodeList tTasks = tContent.getElementsByTagName("TaskId");
			for (int i = 0; i < tTasks.getLength(); i++) {
				Table tTable = tables.get(tTasks.item(i).getTextContent());
				if (tTable != null) {
					tSchema.append("<task id=\"").append(tTasks.item(i).getTextContent()).append("\"><head>").append(items(tTable.head))
							.append("</head><body>");
					for (Map.Entry<String, Map<String, String>> tGrid : tTable.grids.entrySet()) {
						tSchema.append("<Grid><BOID>").append(tGrid.getKey()).append("</BOID>").append(items(tGrid.getValue())).append("</Grid>");
					}
					tSchema.append("</body></task>");
				}
			}
			return tSchema.append("</root>").toString();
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

	/** Element pName holding one element per value. */
	private static String element(String pName, Map<String, String> pValues) {
		StringBuilder tText = new StringBuilder("<").append(pName).append(">");
		for (Map.Entry<String, String> tValue : pValues.entrySet()) {
			tText.append("<").append(tValue.getKey()).append(">").append(IntegratedSystemsServer.escape(tValue.getValue()))
					.append("</").append(tValue.getKey()).append(">");
		}
		return tText.append("</").append(pName).append(">").toString();
	}

	/** The Data of a schema part: one Item per field, its ID and its name (MenuName). */
	private static String items(Map<String, String> pNames) {
		StringBuilder tText = new StringBuilder("<Data>");
		for (Map.Entry<String, String> tName : pNames.entrySet()) {
			tText.append("<Item><ID>").append(tName.getKey()).append("</ID><MenuName>").append(IntegratedSystemsServer.escape(tName.getValue()))
					.append("</MenuName></Item>");
		}
		return tText.append("</Data>").toString();
	}

	private static String root(String pStatus, String pError, String pRest) {
		return "<root><StatusMessage>" + pStatus + "</StatusMessage><ErrorMessage>" + IntegratedSystemsServer.escape(pError)
				+ "</ErrorMessage>" + pRest + "</root>";
	}
}
