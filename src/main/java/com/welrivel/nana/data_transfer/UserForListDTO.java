/*
 * Carries one user row for list display: OID, user id, name, organization unit id and name, email
 * and LDAP id. Only setOID validates, requiring a non-null, non-empty value of exactly OID_LENGTH
 * characters; the other setters store their arguments unchanged.
 */
package com.welrivel.nana.data_transfer;

import java.io.Serializable;

/**
 * UserForListDTO 用户一览信息的数据传送对象
 */
public class UserForListDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final int OID_LENGTH 			= 32;

	private String OID;
	private String id;
	private String organizationUnitId;// 组织单位的ID(编号)
	private String organizationUnitName;// 组织单位的名称
	private String name;// 用户名

	public String getOID() {
		return OID;
	}

	public void setOID(String pNewValue) {
		// The empty check comes first so null and "" get their own message; a 32-character value
		// passes both checks, while 31 or 33 characters throws at the length check below.
		if (pNewValue == null || "".equals(pNewValue)) {
			throw new IllegalArgumentException("The attribute 'OID' cannot be null or empty string.");
		}
		if (pNewValue.length() != OID_LENGTH) {
			throw new IllegalArgumentException("The length of attribute 'OID' must be " + OID_LENGTH + ".");
		}
		this.OID = pNewValue;
	}

	public String getId() {
		return id;
	}

	public void setId(String pNewValue) {
		this.id = pNewValue;
	}

	public String getOrganizationUnitId() {
		return organizationUnitId;
	}

	public void setOrganizationUnitId(String organizationUnitId) {
		this.organizationUnitId = organizationUnitId;
	}

	public String getOrganizationUnitName() {
		return organizationUnitName;
	}

	public void setOrganizationUnitName(String pNewValue) {
		this.organizationUnitName = pNewValue;
	}

	public String getName() {
		return name;
	}

	public void setName(String pNewValue) {
		this.name = pNewValue;
	}

	/**
	 * Stays null until setEmail is called, and getEmail returns it as stored.
	 */
	private String email;// 电子邮件，如果为null则返回null

	public String getEmail() {
		return email;
	}

	public void setEmail(String pEmail) {
		this.email = pEmail;
	}

	/**
	 * LDAP ID
	 */
	private String ldapid;

	public String getLdapid() {
		return ldapid;
	}

	public void setLdapid(String pLdapid) {
		this.ldapid = pLdapid;
	}

}
