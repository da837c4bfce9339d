/*
 * Stores one language's text for a resource label, keyed by programId, labelKey and language, with
 * an optional description and hint. Setters reject blank keys and overlong values, and
 * setThisLanguage keeps languageOID in step with the language object. compareTo orders by
 * programId, labelKey, language and then text, and equals is defined as compareTo returning 0.
 */
package com.welrivel.nana.domain;

/**
 * 資源字庫標籤值.<BR>
 * 資源字庫包含器中的各多國語言資源字庫內容.<BR> 
 * 
 */
public class RsrcBundleValue extends PersistentObject implements Comparable {
	
	public static int MAX_LABEL_KEY_LENGTH = 50;
	public static int MAX_VALUE_LENGTH = 500;
	
	private String containerOID;  // 資源字庫包含器 OID
	private String programId;     // 系統訊息 id
	private String labelKey;      // Label 的 key
	private String languageOID;   // Language OID
	private SysLanguage thisLanguage;   //Language Object  
	private String labelValue;    // Label Value   
	private String description;	  // Description of label (國際化語系 tip)
	private String labelHint;	  // Hint of label (國際化標籤簡單提示)


	/*資源字庫包含器 OID*/
	public String getContainerOID() {
		return this.containerOID;
	}

	
	/*資源字庫包含器 OID*/
	public void setContainerOID(String pNewValue) {
		this.containerOID = pNewValue;
	}
    

	/*系統訊息 id*/
	public String getProgramId() {
		return this.programId;
	}
    
    
	/*系統訊息 id*/
	public void setProgramId(String pProgramId) {
		if (pProgramId != null && !"".equals(pProgramId.trim())) {
		    this.programId = pProgramId;
		}
		else {
		    throw new IllegalArgumentException("The argument 'pProgramId' can not be null.");
		}
	}
    
    
	/*Label 的 key*/
	public String getLabelKey() {
		return this.labelKey;
	}
	
    
	/*Label 的 key*/
	public void setLabelKey(String pLabelKey) {
		if (pLabelKey != null && !"".equals(pLabelKey.trim())) {
			// The limit counts the untrimmed string; a key of 51 characters throws, even if
			// trailing spaces make it long.
			if (pLabelKey.length() > MAX_LABEL_KEY_LENGTH) {
				throw new java.lang.IllegalArgumentException(
					"Length of 'pLabelKey' must <=" + MAX_LABEL_KEY_LENGTH + ".");
			}
		    this.labelKey = pLabelKey;
		}
		else {
		    throw new IllegalArgumentException("The argument 'pLabelKey' can not be null.");
		}
	}

	
	/* Language OID */
	public String getLanguageOID() {
		return this.languageOID;
	}

	
	/* Language OID */
	public void setLanguageOID(String pLanguageOID) {
		this.languageOID = pLanguageOID;
	}
	
	
	/*Language Object*/
	public SysLanguage getThisLanguage(){
		return thisLanguage;
	}
    
	
	/*Language Object*/
	public void setThisLanguage(SysLanguage pThisLanguage){
		if (pThisLanguage != null && !"".equals(pThisLanguage)) {
		    this.thisLanguage = pThisLanguage;
		    // Setting the language object also sets its OID here, whereas setLanguageOID alone
		    // leaves thisLanguage unchanged.
		    setLanguageOID(thisLanguage.getOID());
		}
		else {
		    throw new IllegalArgumentException("The argument 'pThisLanguage' can not be null.");
		}
	}
	
	
	/*Label Value*/
	public String getLabelValue() {
		return this.labelValue;
	}
    
	
	/*Label Value*/
	public void setLabelValue(String pValue) {
		// Only null and the empty string are rejected; whitespace-only text is stored, and
		// RsrcBundle.isSetable is what refuses it.
		if (pValue != null && !"".equals(pValue)) {
			if (pValue.length() > MAX_VALUE_LENGTH) {
				throw new java.lang.IllegalArgumentException(
					"Length of 'pLabelKey' must <=" + MAX_VALUE_LENGTH + ".");
			}
		    this.labelValue = pValue;
		}
		else {
		    throw new IllegalArgumentException("The argument 'pValue' can not be null.");
		}
	}

	public String getDescription() {
		return this.description;
	}
	
	public void setDescription(String pDescription) {
		this.description = pDescription;
	}
	
	public String getLabelHint() {
		return this.labelHint;
	}
	
	public void setLabelHint(String pLabelHint) {
		this.labelHint = pLabelHint;
	}

	/** Object 比較. */
	public int compareTo(Object pObj) {
		// Any field still null among those compared throws NullPointerException, so values must be
		// fully set before sorting or set lookups.
		if (pObj instanceof RsrcBundleValue) {
			int i = this.getProgramId().compareTo(((RsrcBundleValue) pObj).getProgramId());
			if (i != 0)  {
				return i;
			}
			else {
				i = this.getLabelKey().compareTo(((RsrcBundleValue) pObj).getLabelKey());
				if (i != 0)  {
					return i;
				}
				else {
					i = this.getThisLanguage().compareTo(((RsrcBundleValue) pObj).getThisLanguage());					
					if (i != 0)  {
						return i;
					}
					else {
						return this.getLabelValue().compareTo(((RsrcBundleValue) pObj).getLabelValue());
					}
				}
			}
		}
		else {
			// A non-RsrcBundleValue, including null, always ranks as smaller, so equals returns
			// false for it.
			return 1;
		}
	}
    
	
	/** Object 比較. */
	public boolean equals(Object pObj) {
		// Description, hint, container OID and persistent OID play no part; "OK" and "Yes" for the
		// same program, key and language are unequal because their text differs.
		if (this.compareTo(pObj) == 0) {
			return true;
		}
		else {
			return false;
		}
	}
}
