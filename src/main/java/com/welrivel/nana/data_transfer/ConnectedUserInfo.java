package com.welrivel.nana.data_transfer;

import com.welrivel.nana.data_transfer.enumTypes.LoginType;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Locale;

/**
 * Sorted by login type, then by user id.
 */
public class ConnectedUserInfo
implements Serializable, Comparable
{
	private static final long serialVersionUID = 1L;
	private String userOID; /* 登入人員OID */
	public String getUserOID()
	{
		return userOID;
	}
	public void setUserOID(String pNewValue)
	{
		userOID = pNewValue;
	}
	private String userName; /* 登入人員姓名 */
	public String getUserName()
	{
		return userName;
	}
	public void setUserName(String pNewValue)
	{
		userName = pNewValue;
	}
	private Timestamp connectedTime; /* 登入時間 */
	public Timestamp getConnectedTime()
	{
		return connectedTime;
	}
	public void setConnectedTime(Timestamp pNewValue)
	{
		connectedTime = pNewValue;
	}
	private String webServerIp; //起始EFGP Web Server IP
	public String getWebServerIp()
	{
		return webServerIp;
	}
	public void setWebServerIp(String pNewValue)
	{
		webServerIp = pNewValue;
	}
	private String webServerPort; //起始EFGP Web Server Port number
	public String getWebServerPort()
	{
		return webServerPort;
	}
	public void setWebServerPort(String pNewValue)
	{
		webServerPort = pNewValue;
	}
	private String connectedSessionId; //EFGP用戶連接的session id
	public String getConnectedSessionId()
	{
		return connectedSessionId;
	}
	public void setConnectedSessionId(String pNewValue)
	{
		connectedSessionId = pNewValue;
	}
	private String userId;
	public String getUserId()
	{
		return userId;
	}
	public void setUserId(String pNewValue)
	{
		userId = pNewValue;
	}
	/**
	 * New entries count as a default EFGP login until set.
	 */
	private LoginType loginType = LoginType.DEFAULT_EFGP_LOGIN;
	public LoginType getLoginType()
	{
		return loginType;
	}
	public void setLoginType(LoginType pLoginType)
	{
		loginType = pLoginType;
	}
	/**
	* 登入的區域設定，null表示採用預設值
	*/
	private Locale loginLocale = null;
	public Locale getLoginLocale()
	{
		return loginLocale;
	}
	public void setLoginLocale(Locale pLocale)
	{
		loginLocale = pLocale;
	}
	
	/** 比較兩個元件的大小
	* @param o2 待與此元件比較的元件
	* @return 比較結果
	*/
	@Override
	public int compareTo(Object o2)
	{
		// Orders by LoginType.getValue() ascending, so a smaller value gives -1. A passed object
		// that is not a ConnectedUserInfo throws ClassCastException. A null login type or user id
		// throws NullPointerException.
		ConnectedUserInfo tTool1 = (ConnectedUserInfo) this;
		ConnectedUserInfo tTool2 = (ConnectedUserInfo) o2;
		int tResult = -1;
		if (tTool1.getLoginType().getValue() > tTool2.getLoginType().getValue())
		{//the larger enum value is bigger
			tResult = 1;
		}
		else if (tTool1.getLoginType().equals(tTool2.getLoginType()))
		{
			// Same login type: the raw String.compareTo result, not reduced to -1/0/1. For
			// example, "amy" against "bob" gives a negative number.
			tResult = tTool1.getUserId().compareTo(tTool2.getUserId());
		}
		return tResult;
	}
	
	private String clientIP;	
	public String getClientIP() {
		return clientIP;
	}
	public void setClientIP(String clientIP) {
		this.clientIP = clientIP;
	}	 
}
