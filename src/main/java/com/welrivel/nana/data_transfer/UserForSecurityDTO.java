/*
 * Carries a user's security-related state as a serializable bean: authority group OIDs, wizard
 * permission flags, password policy flags, client IP, server host and license control value, plus
 * lazily created collections of module, pattern and customized pattern definitions and
 * organization data. Each collection getter creates an empty list, map or set when its field is
 * null, so the add methods and later readers get a usable collection even after a setter stored
 * null. The OID is the only field checked on set: it must be non-null, non-empty and exactly 32
 * characters long, while every other setter stores its argument as given.
 */
package com.welrivel.nana.data_transfer;

import com.welrivel.nana.domain.module.CuzPatternDefinition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class UserForSecurityDTO implements Serializable {
  
  /**
   * Appends through getModuleDefinitions, which creates the ArrayList on first use; the list has
   * no setter, so it is always an ArrayList and adding the same DTO twice keeps both entries.
   */
  public void addModuleDefinition(ModuleDefinitionDTO pMember) {
    getModuleDefinitions().add(pMember);
  }

  /**
   * Fixed OID length enforced by setOID; a 31- or 33-character value is rejected.
   */
  private static final int OID_LENGTH = 32;
  private static final long serialVersionUID = 1L;
  private String[] authorityGroupOIDs;
  /**
   * The three wizard flags start false, so a user has no wizard access until a setter grants it.
   */
  private boolean canUseFormWizard = false;
  private boolean canUseOrganizationWizard = false;
  private boolean canUseProcessWizard = false;
  private String clientIP;
  private String id;
  /**
   * Raw collection held as null until first read; its getter supplies an ArrayList.
   */
  private Collection moduleDefinitions;
  private String name;
  private String OID;
  private Map organizationEmployeeIds;
  private Collection organizationWizardScopes;
  private int licenseControl;
  protected boolean  isPasswordExpired;
  protected boolean  isDisplayChangePassword;
  /**
   * Password policy values are held as strings; nothing here parses them or checks a range.
   */
  protected String   passwordLength;
  protected String   denySamePassword;
  protected boolean  isLastUptPwdDateNull; 
  private String serverHost;

  public UserForSecurityDTO() {
    super();
  }


  public String[] getAuthorityGroupOIDs() {
    return authorityGroupOIDs;
  }
  public boolean getCanUseFormWizard() {
    return canUseFormWizard;
  }
  public boolean getCanUseOrganizationWizard() {
    return canUseOrganizationWizard;
  }
  public boolean getCanUseProcessWizard() {
    return canUseProcessWizard;
  }
  public String getClientIP() {
    return clientIP;
  }
  public String getId() {
    return id;
  }
  /**
   * Creates the list on first call and keeps it in the field, so changes made to the returned list
   * are seen by every later caller.
   */
  public Collection getModuleDefinitions() {
    if (moduleDefinitions == null) {
      moduleDefinitions = new ArrayList();
    }
    return moduleDefinitions;
  }
  public String getName() {
    return name;
  }
  public String getOID() {
    return OID;
  }
  public int getLicenseControl() {
    return this.licenseControl;
  }
  /**
   * Returns the stored map or a new empty HashMap; because the instance is kept, entries put into
   * the returned map persist in this DTO.
   */
  public Map getOrganizationEmployeeIds() {
    if (organizationEmployeeIds == null) {
      organizationEmployeeIds = new HashMap();
    }
    return organizationEmployeeIds;
  }
  /**
   * The default is a HashSet, so equal scopes added to it collapse into one entry, unlike the
   * list-based definition collections.
   */
  public Collection getOrganizationWizardScopes() {
    if (organizationWizardScopes == null) {
      organizationWizardScopes = new HashSet();
    }
    return organizationWizardScopes;
  }
  
  public boolean getIsPasswordExpired() {
      return isPasswordExpired;
  }
  
  public boolean getIsDisplayChangePassword() {
      return isDisplayChangePassword;
  }
  
  public String getPasswordLength() {
      return passwordLength;
  }
  
  public String getDenySamePassword() {
      return denySamePassword;
  }
  
  public boolean getIsLastUptPwdDateNull() {
      return isLastUptPwdDateNull;
  }
  
  public  String getServerHost() {
      return serverHost;
  }  



  public void setAuthorityGroupOIDs(String[] pAuthorityGroupOIDs) {
    authorityGroupOIDs = pAuthorityGroupOIDs;
  }
  public void setCanUseFormWizard(boolean pNewValue) {
    canUseFormWizard = pNewValue;
  }
  public void setCanUseOrganizationWizard(boolean pNewValue) {
    canUseOrganizationWizard = pNewValue;
  }
  public void setCanUseProcessWizard(boolean pNewValue) {
    canUseProcessWizard = pNewValue;
  }
  /**
   * This is a pseudo property. It holds the IP address of the current user.
   */
  public void setClientIP(String clientIP) {
    this.clientIP = clientIP;
  }
  public void setId(String pNewValue) {
    id = pNewValue;
  }
  public void setName(String pNewValue) {
    name = pNewValue;
  }
  /**
   * Null and empty are rejected first with their own message; any other value must be exactly
   * OID_LENGTH characters, and on either failure the previous OID is kept.
   */
  public void setOID(String pNewValue) {
    if (pNewValue == null || "".equals(pNewValue)) {
      throw new IllegalArgumentException(
        "The attribute 'OID' cannot be null or empty string.");
    }
    if (pNewValue.length() != OID_LENGTH) {
      throw new IllegalArgumentException(
          "The length of attribute 'OID' must be " + OID_LENGTH + ".");
    }
    OID = pNewValue;
  }
  /**
   * Stores the map as given; a null here is replaced by a fresh empty map on the next
   * getOrganizationEmployeeIds call.
   */
  public void setOrganizationEmployeeIds(Map pNewValue) {
    organizationEmployeeIds = pNewValue;
  }
  public void setOrganizationWizardScopes(Collection pNewValue) {
    organizationWizardScopes = pNewValue;
  }
  public void setLicenseControl( int licenseControl ) {
    this.licenseControl = licenseControl;
  }
  
  public void setIsPasswordExpired(boolean isPasswordExpired) {
      this.isPasswordExpired = isPasswordExpired;
  }
  
  public void setIsDisplayChangePassword(boolean isDisplayChangePassword) {
      this.isDisplayChangePassword = isDisplayChangePassword;
  }
  
  public void setPasswordLength(String passwordLength) {
      this.passwordLength = passwordLength;
  }
  
  public void setDenySamePassword(String denySamePassword) {
      this.denySamePassword = denySamePassword;
  }
  
  public void setIsLastUptPwdDateNull(boolean isLastUptPwdDateNull) {
      this.isLastUptPwdDateNull = isLastUptPwdDateNull;
  }
  
  public void setServerHost(String pServerHost) {
      this.serverHost = pServerHost;
  }

  /**
   * Pattern definitions, created as an ArrayList on first access; there is no setter, so only
   * addPatternDefinition or the returned collection changes it.
   */
  private Collection patternDefinitions;

  public void addPatternDefinition(PatternDefinitionDTO pMember) {
    getPatternDefinitions().add(pMember);
  }

  public Collection getPatternDefinitions() {
    if (patternDefinitions == null) {
      patternDefinitions = new ArrayList();
    }

    return patternDefinitions;
  }

  private Collection cuzPatternDefinitions;
  
  /**
   * Takes a domain CuzPatternDefinition object rather than a DTO and appends through the lazy
   * getter without a duplicate check.
   */
  public void addCuzPatternDefinition(CuzPatternDefinition pMember) {
      getCuzPatternDefinitions().add(pMember);
  }

  public Collection getCuzPatternDefinitions() {
    if(cuzPatternDefinitions == null) {
      cuzPatternDefinitions = new ArrayList();
    }
    return cuzPatternDefinitions;
  }
  
  /**
   * Replaces the whole collection, so later addCuzPatternDefinition calls add into the one passed
   * here; a null is turned into a new ArrayList on the next read.
   */
  public void setCuzPatternDefinitions(Collection pNewValue) {
    cuzPatternDefinitions = pNewValue;
  }

}
