/*
 * Holds the settings for one LDAP connection as a serializable bean keyed by organization id.
 * getId falls back to orgId, accountAttr starts as "uid", and sequence gives a priority among
 * several configurations.
 */
package com.welrivel.nana.domain;

import java.io.Serializable;

public class LdapConfig implements Serializable {

    private String id;
    private String orgId;
    private String ldapUrl;
    private String passwd;
    private boolean enableSSL;
    private String baseDN;
    private String userDN;

    public LdapConfig() {
    }

    public String getId() {
        // The fallback is stored, so once id is read while null it keeps that orgId; a later
        // setOrgId no longer changes the id unless setId is called.
        if( id == null ){
            id = this.getOrgId();
        }
        return id;
    }

    public void setId(String pNewValue) {
        id = pNewValue;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String pNewValue) {
        orgId = pNewValue;
    }

    public String getLdapUrl() {
        return ldapUrl;
    }

    public void setLdapUrl(String pNewValue) {
        this.ldapUrl = pNewValue;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String pNewValue) {
        this.passwd = pNewValue;
    }

    public boolean isEnableSSL() {
        return enableSSL;
    }

    public void setEnableSSL(boolean pNewValue) {
        this.enableSSL = pNewValue;
    }

    public String getBaseDN() {
        return baseDN;
    }

    public void setBaseDN(String pNewValue) {
        this.baseDN = pNewValue;
    }

    public String getUserDN() {
        return userDN;
    }

    public void setUserDN(String pNewValue) {
        this.userDN = pNewValue;
    }
   
    /**
     * Used unless a caller or the constructor replaces it; the constructor may set it to null.
     */
    private String accountAttr = "uid";
    public String getAccountAttr() {
        return accountAttr;
    }

    public void setAccountAttr(String pNewValue) {
        accountAttr = pNewValue;
    }
   
    private int sequence; //優先序
    public int getSequence() {
        return sequence;
    }

    public void setSequence(int pSequence) {
        this.sequence = pSequence;
    }
   
    /**
     * Package-private; it leaves id unset, so getId returns pOrgId on first call.
     */
    LdapConfig(String pOrgId, String pLdapUrl, String pBaseDN, String pUserDN, String pPasswd, String pAccountAttr, boolean pEnableSSL, int pSequence) {

        orgId = pOrgId;
        ldapUrl = pLdapUrl;
        baseDN = pBaseDN;
        userDN = pUserDN;
        passwd = pPasswd;
        accountAttr = pAccountAttr;
        enableSSL = pEnableSSL;
        sequence = pSequence;
    }
}
