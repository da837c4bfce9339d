// Stand-in for the portal server (its user web service and the VPoint war room service), which
// can't be had: it keeps the portal users (by mail address: screen name, password, active) and the
// war room's flow events (by event id), and refuses what the real services refuse (a mail address
// used twice, an unknown user or event).
package sysintserver;

import java.util.LinkedHashMap;
import java.util.Map;

public class PortalSystems {

	/** A portal user. */
	public static class PortalUser {
		public final String screenName;
		public String password;
		public boolean active = true;

		PortalUser(String pScreenName) {
			screenName = pScreenName;
		}
	}

	/** A war room flow event. */
	public static class FlowEvent {
		public final String userId;
		public final String productName;
		public final String description;
		public String status;
		public String lastUserId;

		FlowEvent(String pUserId, String pProductName, String pDescription, String pStatus) {
			userId = pUserId;
			productName = pProductName;
			description = pDescription;
			status = pStatus;
			lastUserId = pUserId;
		}
	}

	private final Map<String, PortalUser> users = new LinkedHashMap<String, PortalUser>();

	private final Map<String, FlowEvent> events = new LinkedHashMap<String, FlowEvent>();

	public synchronized PortalUser getUser(String pMailAddress) {
		return users.get(pMailAddress);
	}

	public synchronized FlowEvent getEvent(String pEventId) {
		return events.get(pEventId);
	}

	IntegratedSystemsServer.Service userService() {
		return new RpcService("urn:UserWebService") {
			String run(String pOperation, Map<String, String> pParams) throws Exception {
				synchronized (PortalSystems.this) {
					String tMail = pParams.get("pUserEmailAddress");
					PortalUser tUser = users.get(tMail);
					if ("addUser".equals(pOperation)) {
						if (tMail == null || tMail.indexOf('@') < 0 || tUser != null) {
							throw new IntegratedSystemsServer.Fault("UserEmailAddressException: " + tMail);
						}
						users.put(tMail, new PortalUser(pParams.get("pPortalUserName")));
						return null;
					}
					if (tUser == null) {
						throw new IntegratedSystemsServer.Fault("UserException: no portal user " + tMail);
					}
					if ("updateUser".equals(pOperation)) {
						tUser.password = pParams.get("password");
					} else if ("deactivateUser".equals(pOperation)) {
						tUser.active = false;
					} else {
						throw new IntegratedSystemsServer.Fault("No operation " + pOperation);
					}
					return null;
				}
			}
		};
	}

	IntegratedSystemsServer.Service warRoomService() {
		return new RpcService("urn:VpWebService") {
			String run(String pOperation, Map<String, String> pParams) throws Exception {
				synchronized (PortalSystems.this) {
					String tId = pParams.get("eventId");
					if ("insertFlowEvent".equals(pOperation)) {
						if (events.containsKey(tId)) {
							throw new IntegratedSystemsServer.Fault("Flow event " + tId + " exists.");
						}
						events.put(tId, new FlowEvent(pParams.get("userId"), pParams.get("productName"),
								pParams.get("description"), pParams.get("status")));
					} else if ("updateFlowEvent".equals(pOperation)) {
						FlowEvent tEvent = events.get(tId);
						if (tEvent == null) {
							throw new IntegratedSystemsServer.Fault("No flow event " + tId);
						}
						tEvent.status = pParams.get("status");
						tEvent.lastUserId = pParams.get("userId");
					} else {
						throw new IntegratedSystemsServer.Fault("No operation " + pOperation);
					}
					return null;
				}
			}
		};
	}

	/** An RPC style service of the portal server. */
	abstract static class RpcService implements IntegratedSystemsServer.Service {
		private final String namespace;

		RpcService(String pNamespace) {
			namespace = pNamespace;
		}

		abstract String run(String pOperation, Map<String, String> pParams) throws Exception;

		public String answer(String pOperation, Map<String, String> pParams) throws Exception {
			return run(pOperation, pParams);
		}

		public String namespace() {
			return namespace;
		}

		public String resultName(String pOperation) {
			return pOperation + "Return";
		}
	}
}
