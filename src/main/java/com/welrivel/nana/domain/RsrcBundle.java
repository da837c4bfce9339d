/*
 * Groups every language's text for one label, identified by programId plus labelKey, in a lazily
 * created values collection of RsrcBundleValue. setValue checks a candidate with isSetable and
 * then either adds it or updates the existing entry for that language, while addValue adds any
 * value not already contained. synchonizeValue must be called after changing this container's keys
 * so the children match again.
 */
package com.welrivel.nana.domain;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 資源字庫包含器.<BR>
 * 本 pojo 中的資源字庫是對應到同一個 label.<BR> 例如 "確定" 這個 label,
 * 其資源字庫可能包含 繁體中文-確定，簡體中文-确定 及 英文-Yes...等等.<BR> 
 * 其中的 values 儲存的就是 Language 及 ResourceString 的對應關係.<BR>
 *
 */
public class RsrcBundle extends PersistentObject {
    
    // 定義各資源字庫的分隔號
    public static final String DEFAULT_SEPARATOR = ".";
    /**
     * Evaluates to "sys." for use as a key prefix.
     */
    public static final String SYS_PREFIX = "sys" + DEFAULT_SEPARATOR;  //System 類別
    
    private String labelKey;    //Label 的 key
    private String programId;   //系統訊息 id
    private Collection values;  //RsrcBundle 的關連物件群

	
	/** 建構子. */
	public RsrcBundle() {}

	
	/** 建構子 */
	public RsrcBundle(String pProgramId, String pLabelKey) {
		this.setProgramId(pProgramId);
		this.setLabelKey(pLabelKey);
	}
	
	
	/** 增加多國語言. */
	public boolean addValue(RsrcBundleValue pValue) {
		// contains uses RsrcBundleValue.equals, which also compares the text, so the same language
		// with different text can be added twice here; setValue avoids that.
		if (this.getValues().contains(pValue)) {
			return false;
		}
		else {
			this.getValues().add(pValue);
			return true;
		}
	}
    
    
	/** equals. */
	public boolean equals(RsrcBundle pObj) {
		// Being an overload that takes RsrcBundle, it runs only when the argument's static type is
		// RsrcBundle; equals(Object) calls reach the inherited method. The value check goes one
		// way, so pObj may hold extra values and still match.
		if (pObj != null) {
			// 先檢查 ProgramId 及 LabelKey
			if ( (this.getProgramId().equals(pObj.getProgramId())) && 
			     (this.getLabelKey().equals(pObj.getLabelKey())) ) {
				// 再檢查多國語言 
				Iterator it = this.getValues().iterator();
				while (it.hasNext()) {
					RsrcBundleValue tValue = (RsrcBundleValue) it.next();
					if (!pObj.getValues().contains(tValue)) {
						return false;
					}
				}
				return true;
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
	}
    
    
	/*Label 的 key*/
	public String getLabelKey() {
		return this.labelKey;
	}
	
    
	/*系統訊息 id*/
	public String getProgramId() {
	    return this.programId;
	}
    
    
	/** 依據 Language 取得 ResourceString. */
	public RsrcBundleValue getValueByLanguage(SysLanguage pLanguage) {
		// Returns the first value whose language equals pLanguage, or null when none does.
		Iterator it = this.getValues().iterator();
		RsrcBundleValue tValue = null;
		while (it.hasNext()) {
			Object tObj = it.next();
			if (((RsrcBundleValue) tObj).getThisLanguage().equals(pLanguage)) {
				tValue = (RsrcBundleValue) tObj;
				break;
			}
		}
		return tValue;
	}
    
    
	/** 取出所有的 ResourceStrings. */
	public java.util.Collection getValues() {
		if (this.values == null) {
	        // DTO instances get a plain HashSet; otherwise the set class is loaded by name, and
	        // any failure becomes a RuntimeException.
	        if (super.isDto()) {
	            this.values = new HashSet();
	        }
	        else {
	            try {
	                this.values = (Collection) Class.forName(
	                	"com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
	            }
	            catch (Exception e) {
	                throw new java.lang.RuntimeException(
	                    "Fail to initialize collection-attribute.", e);
	            }
	        }
	    }
	    return values;
	}
    
    
	/** 是否設定 ResourceString. */
	public boolean isSetable(RsrcBundleValue pValue) {
		if (pValue != null) {
			//檢查 labelKey
			if (!this.getLabelKey().equals(pValue.getLabelKey())) {
				return false;
			}
			
			//檢查 programId
			if (!this.getProgramId().equals(pValue.getProgramId())) {
				return false;
			}
				
			//檢查 thisLanguage
			if (pValue.getThisLanguage() == null) {
				return false;
			}
			
			//檢查 labelValue
			if ((pValue.getLabelValue() == null) || (pValue.getLabelValue().trim().equals(""))) {
				return false;
			}
			
			return true;
		}
		else {
			return false;
		}
	}


	/** 移除 Language. */
	public void removeValue(SysLanguage pLanguage) {
		RsrcBundleValue tValue = this.getValueByLanguage(pLanguage);
		if (tValue != null) {
			// The container link is cleared before removal so the removed value no longer points
			// at this bundle.
			tValue.setContainerOID(null);
			this.getValues().remove(tValue);
		}
	}
    
    
	/*Label 的 key*/
	public void setLabelKey(String pLabelKey) {
		// Unlike RsrcBundleValue.setLabelKey there is no 50-character limit here, so a longer key
		// is accepted but makes synchonizeValue throw.
		if (pLabelKey != null && !"".equals(pLabelKey.trim())) {
		    this.labelKey = pLabelKey;
		}
		else {
		    throw new IllegalArgumentException("The argument 'pLabelKey' can not be null.");
		}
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
    
    
	/** 設定多國語言. */
	public boolean setValue(RsrcBundleValue pValue) {
		// The container OID is set on the candidate even when an existing entry is updated
		// instead; in that case only the text is copied, so the candidate's description and hint
		// are dropped. For example, with zh_TW "確定" stored, setting zh_TW "OK" changes that entry
		// to "OK" and returns true.
		if (this.isSetable(pValue)) {
			// 設定 ContainerOID (資源字庫)
			pValue.setContainerOID(this.getOID());     
            
			// 取出對應現存多國語言, 如果沒有則直接增加, 否則僅更新 ResourceString.
			RsrcBundleValue tLValue = this.getValueByLanguage(pValue.getThisLanguage());
			if (tLValue == null) {
				this.getValues().add(pValue);
			}
			else {
				tLValue.setLabelValue(pValue.getLabelValue());
			}
			return true;
		}
		else {
			return false;
		}
	}

	
	/** 設定多國語言. */
	public boolean setValue(SysLanguage pLanguage, String pValue) {
		// Invalid input throws in the setters before isSetable runs: a null language, empty text
		// or text over 500 characters raises IllegalArgumentException, while whitespace-only text
		// passes setLabelValue and makes this return false.
		RsrcBundleValue tValue = new RsrcBundleValue();
		tValue.markDto();
		tValue.setLabelKey(this.getLabelKey());
		tValue.setProgramId(this.getProgramId());
		tValue.setThisLanguage(pLanguage);
		tValue.setLabelValue(pValue);
		return this.setValue(tValue);
	}
    
    
	/** 設定多國語言. */
	public void setValues(Collection pNewValue) {
		this.values = pNewValue;
	}
	
    
	/** to String */
	public String toString() {
		// The leading "" makes unset fields print as "null"; programId "sys" and labelKey "ok"
		// give "sys_ok".
		return "" + this.getProgramId() + "_" + this.getLabelKey();
	}
    
    
	/** 同步各 ResourceString, LabelKey 及 ProgramId 的值. */
	public void synchonizeValue() {
		Iterator it = this.getValues().iterator();
		while (it.hasNext()) {
			RsrcBundleValue tValue = (RsrcBundleValue) it.next();
			tValue.setProgramId(this.getProgramId());
			tValue.setLabelKey(this.getLabelKey());
		}
	}
}
