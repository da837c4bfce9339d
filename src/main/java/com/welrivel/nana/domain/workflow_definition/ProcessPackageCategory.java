/*
 * Models a category that groups process-package configuration items, with a plain name, per-locale
 * names and access rights. Collection attributes are created on first get: a HashSet when the
 * object is a DTO, otherwise a ManageableSet loaded by reflection. Adding or removing an item also
 * writes or clears that item's categoryOID, so the item carries the link to its category.
 * getName(Locale) reads the multiZhMap and falls back to the plain name.
 */
package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.PersistentObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

public class ProcessPackageCategory extends PersistentObject {	
	/**
	 * 保留字，定义在数据库中不存在的根类别的OID
	 */
	public static final String ROOT_CATEGORY_OID = "999999ProcessPackageCategoryRoot";
	
	/**
	 * 保留字，定义在数据库中不存在的根类别的NAME
	 */
	public static final String ROOT_CATEGORY_NAME = "System_UndefineCategoryName";
	
	/**
	 * Items in this category, kept in step with each item's categoryOID by the add and remove
	 * methods.
	 */
	private Collection processPackageCmItems;

	private String name;
	
    /**
     * 多语系名称，以Locale为键
     */
    private Map multiZhMap = null;
 
	private String id;
	
    private Collection accessRights;
    
    /**
	 * @param pId the id to set
	 */
	public void setId(String pId) {
		this.id = pId;
	}

	/**
	 * @return 返回 id。
	 */
	public String getId() {
		return this.id;
	}
    
    /**
     * Get method of attribute {@link #accessRights}
     *
     * @return Return the attribute {@link #accessRights}.
     */
    public Collection getAccessRights() {
		// The collection kind depends on isDto() at the first call; a later change of DTO mode
		// does not replace it.
		if (this.accessRights == null) {
			if (super.isDto() == true) {
				this.accessRights = new HashSet();
			} else {
				try {
					// Loaded by name through reflection; a missing class or failing constructor is
					// rethrown as a RuntimeException wrapping the cause.
					this.accessRights = (Collection) Class.forName("com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
				} catch (Exception e) {
					throw new RuntimeException("Fail to initialize collection-attribute.", e);
				}
			}
		}
		return this.accessRights;
	}

	/**
	 * Set method of attribute {@link #accessRights}
	 *
	 * @param pNewValue The value assigned to attribute {@link #accessRights}
	 */
	public void setAccessRights(Collection pNewValue) {
		this.accessRights = pNewValue;
	}
	
	public void setName(String pNewValue){
		this.name = pNewValue;
	}
	
	public String getName(){
		return this.name;
	}
	
	public Collection getProcessPackageCmItems() {
		if (this.processPackageCmItems == null) {
			if (super.isDto() == true) {
				this.processPackageCmItems = new HashSet();
			} else {
				try {
					this.processPackageCmItems = (Collection) Class.forName("com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
				} catch (Exception e) {
					throw new RuntimeException("Fail to initialize collection-attribute.", e);
				}
			}
		}
        return this.processPackageCmItems;
	}
	
	public void setProcessPackageCmItems(Collection pNewValue) {
		this.processPackageCmItems = pNewValue;
	}
	
	public void addProcessPackageCmItem(ProcessPackageCmItem pMember) {
		// Validate the parameter: pMember
		if (pMember == null) {
			throw new IllegalArgumentException("The argument 'pNewValue' cannot be null");
		}
		// A member already present is ignored, so its categoryOID is left as it is.
		if (getProcessPackageCmItems().contains(pMember) == false) {
			getProcessPackageCmItems().add(pMember);
			// 更新从CMITEM端维护的One-To-Many关系
			pMember.setCategoryOID(getOID());
		}
	}	
	
	public void removeProcessPackageCmItem(ProcessPackageCmItem pMember) {
		// validate the arguments
		if (pMember == null) {
			throw new IllegalArgumentException("The argument 'pMember' cannot be null");
		}
		// Removing an item not in this category does nothing, so a link that item holds to another
		// category stays intact.
		if (getProcessPackageCmItems().contains(pMember) == true) {
			getProcessPackageCmItems().remove(pMember);
			// 更新从CMITEM端维护的One-To-Many关系
			pMember.setCategoryOID(null);
		}
	}
	

	/**
     * @return Return the attribute {@link #multiZhMap}.
     */
    public Map getMultiZhMap() {
        if (this.multiZhMap == null) {
            this.multiZhMap = new HashMap();
        }
        
        return this.multiZhMap;
    }

    /**
     * Set method of attribute {@link #multiZhMap}
     *
     * @param pZhMap The value assigned to attribute {@link #multiZhMap}
     */
    public void setMultiZhMap(Map pZhMap) {
        this.multiZhMap = pZhMap;
    }
    
    /**
     * 根據locale獲取相應的名稱<br>
     */
    public String getName(Locale pLocale) {
        String tStr = null;
        // Lookup order is the exact locale key, then the ENGLISH entry for Locale.US, then the
        // plain name. With map {en: "Leave"} and name "Leave Flow", getName(Locale.US) finds no US
        // key, recurses with ENGLISH and returns "Leave", while getName(Locale.FRENCH) returns
        // "Leave Flow".
        if (this.getMultiZhMap().containsKey(pLocale)) {
            tStr = (String) this.getMultiZhMap().get(pLocale);
            // A key mapped to null, empty or whitespace-only text counts as absent and yields the
            // plain name.
            if ((tStr == null) || (tStr.trim().length() == 0)) {
                tStr = this.getName();
            }
        } else {
            // The recursion stops after one step because ENGLISH is not equal to US; a null locale
            // with no null key goes straight to the plain name.
            if ((pLocale != null) && (pLocale.equals(Locale.US))) {
                tStr = this.getName(Locale.ENGLISH);
            } else {
                tStr = this.getName();
            }
        }

        return tStr;
    }

    /**
     * 設置name的多地語系字段<br>
     */
    public void setName(Locale pLocale, String pName) {
        // Creates the map on first use; a later call for the same locale overwrites the earlier
        // name.
        Map tMap = this.getMultiZhMap();
        tMap.put(pLocale, pName);
        this.setMultiZhMap(tMap);
    }
}
