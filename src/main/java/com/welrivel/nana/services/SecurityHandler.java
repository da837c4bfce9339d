package com.welrivel.nana.services;

import com.welrivel.nana.data_transfer.UserForSecurityDTO;
import com.welrivel.nana.domain.LdapConfig;
import com.welrivel.nana.domain.license.ConnectedUserInfo;
import com.welrivel.nana.domain.license.GuardServiseServer;
import com.welrivel.nana.services.exception.CannotConnectLDAPException;
import com.welrivel.nana.services.exception.CannotFindLDAPUidException;
import com.welrivel.nana.services.exception.DuplicateLDAPIdException;
import com.welrivel.nana.services.exception.GuardServiceVerificationException;
import com.welrivel.nana.services.exception.LicenseNotEnoughException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.exception.UserHasLeftException;
import com.welrivel.nana.services.exception.WrongPasswordException;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * SecurityHandler
 */
public interface SecurityHandler extends EJBObject {

    /*
     * login
     */
    public UserForSecurityDTO login(String pUserId, String pPassword, boolean pIsForceLogin,
            ConnectedUserInfo pUserInfo) throws ServiceException, NotFoundException, WrongPasswordException,
            UserHasLeftException, CannotFindLDAPUidException, CannotConnectLDAPException, LicenseNotEnoughException,
            GuardServiceVerificationException, RemoteException;

    /*
     * login
     */
    public UserForSecurityDTO login(String pUserId, String pPassword, ConnectedUserInfo pUserInfo)
            throws ServiceException, NotFoundException, WrongPasswordException, UserHasLeftException,
            CannotFindLDAPUidException, CannotConnectLDAPException, LicenseNotEnoughException,
            GuardServiceVerificationException, RemoteException;

    /*
     * register
     */
    public UserForSecurityDTO register(String pUserId, ConnectedUserInfo pUserInfo) throws ServiceException,
            NotFoundException, LicenseNotEnoughException, GuardServiceVerificationException, RemoteException;

    /**
     * 利用使用者在LDAP的ID進行註冊。
     * 
     * @param pLdapId LDAP ID
     * @param pUserInfo 連線的使用者資訊。
     * @return 上線註冊使用者的資訊。
     * @throws ServiceException
     * @throws NotFoundException
     * @throws LicenseNotEnoughException
     */
    public UserForSecurityDTO registerByLDAPId(String pLdapId, ConnectedUserInfo pUserInfo) throws ServiceException,
            NotFoundException, DuplicateLDAPIdException, LicenseNotEnoughException, GuardServiceVerificationException,
            RemoteException;

    /**
     * verifyPassword
     * 
     * @param pUserId
     * @param pPassword
     * @throws ServiceException
     * @throws NotFoundException
     * @throws WrongPasswordException
     * @throws RemoteException
     */
    public void verifyPassword(String pUserId, String pPassword) throws ServiceException, NotFoundException,
            NotFoundException, RemoteException, WrongPasswordException;

    /**
     * 解除特定使用者的註冊記錄。
     * 
     * @param pUserOID 要被解除註冊記錄的使用者識別碼。
     * @exception RemoteException
     * @exception ServiceException
     */
    public void connectedUserUnregister(String pUserOID) throws ServiceException, RemoteException;

    /**
     * 取得所有目前登入使用者的清單
     * 
     * @return 登入使用者識別碼的清單
     * @exception ServiceException
     * @exception RemoteException
     */
    public Collection listOfConnectedUser() throws ServiceException, NotFoundException, RemoteException;

    /**
     * 取得所有目前登入使用者的Map
     * 
     * @return 登入使用者識別碼的Map
     * @exception ServiceException
     * @exception RemoteException
     */
    public Map mapOfConnectedUser() throws ServiceException, NotFoundException, RemoteException;

    /**
     * 給予UserId與Password，驗證其是否合法
     * 
     * @param pUserId 使用者代號
     * @param pPassword 密碼
     * @return 如果合法則回傳true，反之回傳false。
     */
    public boolean isValidUser(java.lang.String pUserId, java.lang.String pPassword) throws RemoteException;

    /**
     * 驗證LDAP的參數設定資訊
     * 
     * @param pAdminUid ldap管理者id
     * @param pAdminPswd ldap管理者密碼
     * @param pLdapConfig 要驗證的ldap參數設定資訊
     * @return true: 可以連線且密碼正確
     * 
     * @throws CannotFindLDAPUidException 無法連線找到ldap管理者id
     * @throws CannotConnectLDAPException 無法連線取得目錄伺服器使用者
     * @throws WrongPasswordException     管理者密碼不正確
     */
    public boolean verifyLDAPConfig(String pAdminUid, String pAdminPswd, LdapConfig pLdapConfig) throws RemoteException,
            CannotFindLDAPUidException, CannotConnectLDAPException, WrongPasswordException;

    /**
     * 利用使用者在LDAP的ID進行登入。
     * 
     * @param pLdapId LDAP ID
     * @param pPassword 密碼
     * @param pUserInfo 連線的使用者資訊。
     * @return 上線登入使用者的資訊。
     * @throws ServiceException
     * @throws NotFoundException
     * @throws LicenseNotEnoughException
     */
    public UserForSecurityDTO loginByLDAPId(String pLdapId, String pPassword, ConnectedUserInfo pUserInfo)
            throws ServiceException, NotFoundException, DuplicateLDAPIdException, WrongPasswordException,
            UserHasLeftException, CannotFindLDAPUidException, CannotConnectLDAPException, LicenseNotEnoughException,
            GuardServiceVerificationException, RemoteException;

    /**
     * verifyPasswordByUserId
     * 
     * @param pUserOid String
     * @param pPassword String
     * @exception ServiceException
     * @exception NotFoundException
     * @exception WrongPasswordException
     */
    public void verifyPasswordByUserId(String pUserOid, String pPassword) throws ServiceException, NotFoundException,
            RemoteException, WrongPasswordException;

    /**
     * 找出權限組
     * 
     * @param pUserOid String
     * @exception ServiceException
     * @exception NotFoundException
     * @exception RemoteException
     * @return String[]
     */
    public String[] findAuthorityByUserOID(String pUserOid) throws ServiceException, NotFoundException,
            RemoteException;

    /**
     * 是否取得ConnectedUserInfo正確直接將使用者登出
     */
    public void removeNotOnlineUser() throws RemoteException;

    /**
     * 取得許可證註冊檔的內容資訊。
     * 
     * @return 許可證註冊檔的內容資訊
     */
    public Collection getLicenseRegAll() throws ServiceException, RemoteException;

    /**
     * 驗證登入的是否為合法使用者。
     * 
     * @param pUserInfo 連線的使用者資訊。
     * @return boolean 合法使用者為true，非法使用者為false
     * @exception ServiceException
     * @exception RemoteException
     */
    public boolean checkLicense(ConnectedUserInfo pUserInfo) throws ServiceException, RemoteException;

    /**
     * 新增許可證註冊檔
     * 
     * @param pLicenseKey 授權key
     * @param pLicenseValue 授權值
     * @param pLicenseType 授權類型
     */
    public void addLicenseReg(String pLicenseKey, String pLicenseValue, String pLicenseType) throws ServiceException,
            RemoteException;

    /**
     * 刪除許可證註冊檔
     * 
     * @param pLicenseKey 授權key
     */
    public void deleteLicenseReg(String pLicenseKey) throws ServiceException, RemoteException;

    /**
     * 將此使用者更新線上使用者資訊
     * 
     * @param pUserOid
     * @param pUserInfo
     */
    public void updateConnectedUserInfo(String pUserOid, String pUserInfo) throws ServiceException, RemoteException;

    /**
     * 取出目前線上使用者數量
     * 
     * @return 線上使用者數量
     */
    public String getConnectedUserInfoCount() throws RemoteException;

    /**
     * 取出MAC位址
     * @return MAC位址List
     */
    public List getMacAddress() throws RemoteException;
    
    /**
     * 取出GuardService Server資訊
     * @return GuardServiceServer
     */
    public GuardServiseServer getGuardServiceServer() throws ServiceException, RemoteException;
    
    /**
     * 更新GuardService Server資訊
     * @param pServerName worker.serverName
     * @param pServerAddress worker.serverAddresses
     */
    public void updateGuardServiceServer(String pServerName, String pServerAddress) throws ServiceException, RemoteException;
    
    /**
     * 重新取得GuardService授權
     */
    public void reGetGuardServiceReq() throws GuardServiceVerificationException, ServiceException, RemoteException;
    
    /**
     * 檢查是否為虛擬環境
     * @return false=實體環境 true=虛擬環境
     */
    public boolean isVM() throws RemoteException;
    
    /**
     * 檢查GuardService快取是否存在
     * @return true=存在 false=不存在
     */
    public boolean checkGuardServiceCacheExist() throws RemoteException;
    
    /**
     * 回傳DB真正字串
     * @param pLoginId 輸入字串
     */
    public String caseLoginID(String pLoginId) throws RemoteException;
    
    /**
     * 回傳LDAP真正字串
     * @param pLdapLoginId 輸入字串
     */
    public String caseLdapLoginID(String pLdapLoginId) throws RemoteException;
    
    /**
     * 取得開放模組授權數量列表
     */
    public Map getModuleLicense() throws RemoteException;
}
