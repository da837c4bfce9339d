/*
 * Declares the remote operations of a web service built around user sessions and products. It
 * covers token checks, logon and logoff, per-product co-user tracking, flow events, locale
 * settings, report catalogue lookups, and queries for database type, connection strings, license
 * and version. Most session calls identify the caller by a token string.
 */
package com.welrivel.nana.services.sysintegration.portal.warroom;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IVpWebService extends Remote {
	//检查超时
	public String sysTimeout() throws RemoteException;
	//检测用户是否在线
	public boolean isTokenValid(String token) throws RemoteException;

	public String getSNO() throws RemoteException;

	/**
	 * Here eventId and status are ints, but updateFlowEvent takes both as Strings, so callers must
	 * pass them in different forms for the two calls.
	 */
	public void insertFlowEvent(int eventId, String userId, String productName, String description, int status) throws RemoteException;

	public String getContact() throws RemoteException;
	//获取用户列表
	public String getConCurrentUserList() throws RemoteException;
	//获取权限
	public boolean isPrivilege(String token) throws RemoteException;
	//立即失效
	public void logoffByToken(String token) throws RemoteException;

	public String getUserNameBySessionIDFromVPoint(String token) throws RemoteException;
	
	public void removeAllCoUser(String token, String productName) throws RemoteException;

	public String showVersion() throws RemoteException;

	public int addCoUser(String token, String productName, String userId) throws RemoteException;

	public void updateFlowEvent(String eventId, String userId, String status) throws RemoteException;

	public String productType() throws RemoteException;

	/**
	 * Only this method and maintanance_contract also declare SDKException, so their callers must
	 * handle it as well as RemoteException.
	 */
	public void resetUserPassword(String userId, String password) throws RemoteException, SDKException;

	/**
	 * Takes the same user and password as getCatelogReportList plus a CMS name; getLogonTokenByCms
	 * and getLogonToken follow the same with-or-without-CMS split.
	 */
	public String getCatelogReportListByCms(String userId, String password, String cmsName) throws RemoteException;

	public void callDSCRSSSync() throws RemoteException;

	public boolean maintanance_contract() throws RemoteException, SDKException;

	public String getLogonTokenByCms(String userId, String password, String cmsName) throws RemoteException;

	public boolean removeCoUser(String token, String productName, String userId) throws RemoteException;

	public String getCatelogReportList(String userId, String password) throws RemoteException;

	public String getCatelog4ReportList(String userId, String password) throws RemoteException;

	public String licenseType() throws RemoteException;

	public boolean isLogon(String token, String productName, String userId) throws RemoteException;

	/**
	 * The ByDsName forms take a data source name, while connectString and DBType take no argument.
	 */
	public String connectStringByDsName(String dsName) throws RemoteException;

	public void setUserLocale(String token, String userId, String locale) throws RemoteException;

	public String connectString() throws RemoteException;

	public int getIDFromProductName(String productName) throws RemoteException;

	public String getLocale(String token) throws RemoteException;

	public String getLogonToken(String userId, String password) throws RemoteException;

	public String DBType() throws RemoteException;

	public void logoffByTokenForTipTop(String token) throws RemoteException;

	public String systemCxType() throws RemoteException;

	public String DBTypeByDsName(String dsName) throws RemoteException;


}
