package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.util.DateTimeUtil;

import java.sql.Timestamp;

/**
 * 携帯另存新檔信息
 */
public class SaveAsTemp extends PersistentObject {
	
	// used to eliminate millisecond for Time attributes
	private static final transient DateTimeUtil dateTimeUtil = new DateTimeUtil();

	private Timestamp createdTime;

	private String saveUserOID;

	private String processPackageOID;
	
	/**
	 * Optional; null until set, and the setter applies no validation.
	 */
	private String categoryOID = null;

	public Timestamp getCreatedTime() {
		// Milliseconds are erased on read as well as on write.
		return SaveAsTemp.dateTimeUtil.eraseMilliSecond(this.createdTime);
	}

	public void setCreatedTime(Timestamp pNewValue) {
		// 当传入的值为NULL时，将会抛出异常加以限制
		if (pNewValue == null) {
			throw new IllegalArgumentException("The attribute 'createdTime' cannot be null.");
		}
		
		// timestamp need eliminate millsecond
		this.createdTime = SaveAsTemp.dateTimeUtil.eraseMilliSecond(pNewValue);
	}

	public String getSaveUserOID() {
		return this.saveUserOID;
	}

	public void setSaveUserOID(String pNewValue) {
		// Validate the parameter: pNewValue
		if (pNewValue == null || "".equals(pNewValue)) {
			throw new IllegalArgumentException("The attribute 'saveUserOID' cannot be null or empty string.");
		}
		if (pNewValue.length() != 32) {
			throw new IllegalArgumentException("The length of attribute 'saveUserOID' must be 32.");
		}
		this.saveUserOID = pNewValue;
	}

	public String getProcessPackageOID() {
		return this.processPackageOID;
	}

	public void setProcessPackageOID(String pNewValue) {
		// Validate the parameter: pNewValue
		if (pNewValue == null || "".equals(pNewValue)) {
			throw new IllegalArgumentException("The attribute 'processPackageOID' cannot be null or empty string.");
		}
		if (pNewValue.length() != 32) {
			throw new IllegalArgumentException("The length of attribute 'processPackageOID' must be 32.");
		}
		this.processPackageOID = pNewValue;
	}
	
	/**
	 * @param pNewValue The value assigned to attribute {@link #categoryOID}
	 */
	public void setCategoryOID(String pNewValue){
		this.categoryOID = pNewValue;
	}
	
	/**
	 * Get method for {@link #categoryOID}.
	 *
	 * @return Return the attribute {@link #categoryOID}.
	 */
	public String getCategoryOID(){
		return this.categoryOID;
	}

	private String id;
	
	private String name;
	
	/**
	 * Get method for {@link #id}.
	 *
	 * @return Return the attribute {@link #id}.
	 */
	public String getId() {
		return this.id;
	}

	/**
	 * Set method for {@link #id}.
	 *
	 * @param pNewValue The value assigned to the attribute {@link #id}
	 */
	public void setId(String pNewValue) {
		// Validate the parameter: pNewValue
		if (pNewValue == null || "".equals(pNewValue)) {
			throw new IllegalArgumentException("The attribute 'id' cannot be null or empty string.");
		}
		this.id = pNewValue;
	}
	
	/**
	 * Get method for {@link #name}.
	 *
	 * @return Return the attribute {@link #name}.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Set method for {@link #name}.
	 *
	 * @param pNewValue The value assigned to the attribute {@link #name}
	 */
	public void setName(String pNewValue) {
		this.name = pNewValue;
	}
	
	/**
	 * Both OIDs are validated before the timestamp is taken, so bad input throws before anything
	 * else is set. createdTime becomes the current GMT time with milliseconds erased.
	 */
	public SaveAsTemp(String pSaveUserOID, String pProcessPackageOID) {
		this.setSaveUserOID(pSaveUserOID);
		this.setProcessPackageOID(pProcessPackageOID);
		
		// timestamp need eliminate millsecond
		this.setCreatedTime(SaveAsTemp.dateTimeUtil.getGMTNow());
	}

	/**
	 * Leaves every field unset and unvalidated, including createdTime.
	 */
	public SaveAsTemp() {
	}
}
