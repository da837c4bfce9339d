package com.welrivel.nana.services.sysintegration.portal.util;

import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.configuration.NaNaPropertiesTable;
import com.welrivel.nana.util.configuration.NaNaPropertiesType;
import com.welrivel.nana.util.configuration.PropertyKey;

import java.rmi.RemoteException;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisEngine;
import org.apache.axis.client.Call;
import org.apache.axis.encoding.XMLType;

/**
 * Calls an operation of a web service of the portal server (its user service, the VPoint war room
 * service) over SOAP in RPC style: the service is at
 * http://PortalServerHost:PortalServerPort/&lt;path&gt; (NaNaIntSys.properties), its namespace is
 * "urn:" and the last part of the path, parameters are text or int.
 */
public class PortalServiceCaller {

	/** Path of the user service (UserWebService: addUser, updateUser, deactivateUser). */
	public static final String USER_SERVICE = "portalservice/UserWebService";

	/** Path of the VPoint service (IVpWebService: insertFlowEvent, updateFlowEvent...). */
	public static final String WAR_ROOM_SERVICE = "warroom/VpWebService";

	/**
	 * @param pPath the service path (USER_SERVICE, WAR_ROOM_SERVICE)
	 * @param pNames parameter names
	 * @param pValues parameter values (String or Integer)
	 * @param pReturnType schema type of the answer, null for none
	 */
	public Object invoke(String pPath, String pOperation, String[] pNames, Object[] pValues, QName pReturnType)
			throws RemoteException {
		String tNamespace = "urn:" + pPath.substring(pPath.lastIndexOf('/') + 1);
		try {
			Call tCall = (Call) new org.apache.axis.client.Service().createCall();
			tCall.setTargetEndpointAddress(getServerAddress() + pPath);
			tCall.setOperationName(new QName(tNamespace, pOperation));
			tCall.setProperty(AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
			for (int i = 0; i < pNames.length; i++) {
				tCall.addParameter(pNames[i], pValues[i] instanceof Integer ? XMLType.XSD_INT : XMLType.XSD_STRING,
						ParameterMode.IN);
			}
			tCall.setReturnType(pReturnType == null ? XMLType.AXIS_VOID : pReturnType);
			return tCall.invoke(pValues);
		} catch (ServiceException e) {
			throw new RemoteException("Can not call " + pOperation + " of " + pPath, e);
		}
	}

	private String getServerAddress() throws RemoteException {
		try {
			NaNaPropertiesTable tTable = NaNaPropertiesTable.getInstance();
			String tHost = tTable.getPropertyValue(NaNaPropertiesType.INT_SYS, PropertyKey.PORTAL_SERVER);
			String tPort = tTable.getPropertyValue(NaNaPropertiesType.INT_SYS, PropertyKey.PORTAL_SERVER_PORT);
			if (tHost == null || tHost.trim().length() == 0) {
				throw new RemoteException("No portal server is set (" + PropertyKey.PORTAL_SERVER_KEY + ").");
			}
			return "http://" + tHost.trim() + (tPort == null || tPort.trim().length() == 0 ? "" : ":" + tPort.trim()) + "/";
		} catch (SystemException e) {
			throw new RemoteException("Can not read " + NaNaPropertiesType.INT_SYS, e);
		}
	}
}
