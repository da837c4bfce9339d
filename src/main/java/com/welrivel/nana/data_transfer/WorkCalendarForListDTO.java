package com.welrivel.nana.data_transfer;

import java.io.Serializable;
import java.util.Date;

/**
 * 为 List WorkCalendar Data Transfer Object 而存在。
 */
public class WorkCalendarForListDTO implements Serializable {
	/**
	 * 属性 OID 的长度。
	 */
	private static final int OID_LENGTH = 32;

	/**
	 * 属性 OID 值。
	 */
	private String OID;

	/**
	 * 属性 shortName 值。
	 */
	private String shortName;

	/**
	 * 属性 name 值。
	 */
	private String name;

	/**
	 * 属性 description 值。
	 */
	private String description;

	/**
	 * 属性 applyEnd 值。
	 */
	private Date applyEnd;

	/**
	 * 所属 Organization 的 OID 值。
	 */
	private String organzationOID;

	/**
	 * 所属 Organization 的 Name 值。
	 */
	private String organzationName;

	/**
	 * 建立一个新的 WorkCalendarForListDTO 对象。<br>
	 */
	public WorkCalendarForListDTO() {}

	/**
	 * 获取 WorkCalendarForListDTO 的 OID。
	 * 
	 * @return OID 获得的 OID。
	 * 
	 */
	public String getOID() {
		return OID;
	}

	/**
	 * 更改 WorkCalendarForListDTO 的 OID。
	 * 
	 * @param pOID
	 *            新的 OID。
	 */
	public void setOID(String pOID) {
		// Null and "" are rejected first, then any length other than 32. For example, a
		// 31-character OID throws.
		if (pOID == null || "".equals(pOID)) {
			throw new IllegalArgumentException("The attribute 'OID' cannot be null or empty string.");
		}
		if (pOID.length() != OID_LENGTH) {
			throw new IllegalArgumentException("The length of attribute 'OID' must be " + OID_LENGTH + ".");
		}
		OID = pOID;
	}

	/**
	 * 获取 WorkCalendarForListDTO 的shortName。
	 * 
	 * @return String 获得的 shortName。
	 */
	public String getShortName() {
		return shortName;
	}

	/**
	 * 更改 WorkCalendarForListDTO 的 shortName。
	 * 
	 * @param pShortName
	 *            新的 shortName。
	 */
	public void setShortName(String pShortName) {
		shortName = pShortName;
	}

	/**
	 * 获取 WorkCalendarForListDTO 的 name。
	 * 
	 * @return String 获得的 name。
	 */
	public String getName() {
		return name;
	}

	/**
	 * 更改 WorkCalendarForListDTO 的 name。
	 * 
	 * @param pName
	 *            新的 name。
	 */
	public void setName(String pName) {
		name = pName;
	}

	/**
	 * 获取 WorkCalendarForListDTO 的 description。
	 * 
	 * @return String 获得的 description。
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * 更改 WorkCalendarForListDTO 的 description。
	 * 
	 * @param pDescription
	 *            新的 description。
	 */
	public void setDescription(String pDescription) {
		description = pDescription;
	}

	/**
	 * Returns the stored Date object itself, so changing it through this reference also changes
	 * this DTO.
	 */
	public Date getApplyEnd() {
		return applyEnd;
	}

	public void setApplyEnd(Date pApplyEnd) {
		applyEnd = pApplyEnd;
	}

	/**
	 * The OID of the owning organization, stored without the length check that setOID applies.
	 */
	public String getOrganzationOID() {
		return organzationOID;
	}

	public void setOrganzationOID(String pOrganzationOID) {
		organzationOID = pOrganzationOID;
	}

	public String getOrganzationName() {
		return organzationName;
	}

	public void setOrganzationName(String pOrganzationName) {
		organzationName = pOrganzationName;
	}

	/**
	 * List widgets show the calendar name. This returns null if setName was never called.
	 */
	@Override
	public String toString() {
		return getName();
	}
}
