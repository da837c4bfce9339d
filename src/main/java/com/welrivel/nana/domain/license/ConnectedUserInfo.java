/*
 * Holds the details of one connected user session as a persistent, serializable value: who the
 * user is (id, name, OID), where the connection came from (client IP, session id, locale, time
 * zone), how the user logged in, and which web server and wf server it reached, plus VIP and
 * update-time values. Apart from plain getter and setter pairs, the only behavior is compareTo,
 * which lets sessions be sorted by login type and then by user id.
 */
package com.welrivel.nana.domain.license;

import com.welrivel.nana.domain.PersistentObject;

import java.io.Serializable;
import java.util.Locale;
import java.util.TimeZone;

public class ConnectedUserInfo extends PersistentObject implements Serializable, Comparable {
	private static final long serialVersionUID = 1L;

	/**
	 * As numbers the login-type codes run LOGIN_SSO_DIRECTLY (-1), LOGIN_DEFAULT (0),
	 * LOGIN_WEBSERVICE (1), LOGIN_EJB (2), LOGIN_SSO_PORTAL (3), and compareTo sorts records in
	 * that order.
	 */
	public static final int LOGIN_DEFAULT = 0;
	public static final int LOGIN_EJB = 2;
	public static final int LOGIN_SSO_DIRECTLY = -1;
	public static final int LOGIN_SSO_PORTAL = 3;
	public static final int LOGIN_WEBSERVICE = 1;

	private String clientIP;
	private String connectedSessionId;
	private long connectedTime;
	private Locale loginLocale = null;
	private TimeZone loginTimeZone;
	/**
	 * Starts at LOGIN_DEFAULT, so a record whose type is never set sorts as type 0.
	 */
	private int loginType = LOGIN_DEFAULT;
	private String userId;
	private String userName;
	private String userOID;

	private String webServerIp;
	private String webServerPort;
	private String wfServerId;
	
	private int isVip;
	
	private long effectiveUpdateTime;

	/**
	 * Orders by loginType ascending, then by userId in String order when the types are equal; for
	 * example, type 1 against type 3 gives -1. No other field is compared, so two sessions of the
	 * same user and type compare as 0.
	 */
	public int compareTo(Object o) {
		ConnectedUserInfo tTool1 = this;
		// The argument must be a ConnectedUserInfo, or the cast throws ClassCastException. When
		// the types match, this record's userId must be non-null.
		ConnectedUserInfo tTool2 = (ConnectedUserInfo) o;
		if (((ConnectedUserInfo) tTool1).getLoginType() > ((ConnectedUserInfo) tTool2).getLoginType())
			return 1;
		else if (((ConnectedUserInfo) tTool1).getLoginType() == ((ConnectedUserInfo) tTool2).getLoginType())
			return ((ConnectedUserInfo) tTool1).getUserId().compareTo(((ConnectedUserInfo) tTool2).getUserId());
		else
			return -1;
	}

	/**
	 * @return Returns the clientIP.
	 */
	public String getClientIP() {
		return clientIP;
	}

	public String getConnectedSessionId() {
		return connectedSessionId;
	}

	public long getConnectedTime() {
		return connectedTime;
	}

	public Locale getLoginLocale() {
		return loginLocale;
	}

	public TimeZone getLoginTimeZone() {
		return loginTimeZone;
	}

	public int getLoginType() {
		return loginType;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserOID() {
		return this.userOID;
	}

	public String getWebServerIp() {
		return webServerIp;
	}

	public String getWebServerPort() {
		return webServerPort;
	}

	public String getWfServerId() {
		return wfServerId;
	}

	/**
	 * @param clientIP
	 *            The clientIP to set.
	 */
	public void setClientIP(String clientIP) {
		this.clientIP = clientIP;
	}

	public void setConnectedSessionId(String pNewValue) {
		this.connectedSessionId = pNewValue;
	}

	public void setConnectedTime(long pNewValue) {
		this.connectedTime = pNewValue;
	}

	public void setLoginLocale(Locale pLocale) {
		this.loginLocale = pLocale;
	}

	public void setLoginTimeZone(TimeZone loginTimeZone) {
		this.loginTimeZone = loginTimeZone;
	}

	public void setLoginType(int pLoginType) {
		this.loginType = pLoginType;
	}

	public void setUserId(String pNewValue) {
		this.userId = pNewValue;
	}

	/**
	 * @param pNewValue
	 *            The userName to set.
	 */
	public void setUserName(String pNewValue) {
		this.userName = pNewValue;
	}

	public void setUserOID(String pNewValue) {
		this.userOID = pNewValue;
	}

	public void setWebServerIp(String pNewValue) {
		this.webServerIp = pNewValue;
	}

	/**
	 * @param pNewValue
	 *            The webServerPort to set.
	 */
	public void setWebServerPort(String pNewValue) {
		this.webServerPort = pNewValue;
	}

	/**
	 * @param wfServerId
	 *            The wfServerId to set.
	 */
	public void setWfServerId(String wfServerId) {
		this.wfServerId = wfServerId;
	}

	public long getEffectiveUpdateTime() {
		return effectiveUpdateTime;
	}

	public void setEffectiveUpdateTime(long effectiveUpdateTime) {
		this.effectiveUpdateTime = effectiveUpdateTime;
	}

	public int getIsVip() {
		return isVip;
	}

	public void setIsVip(int isVip) {
		this.isVip = isVip;
	}

}
