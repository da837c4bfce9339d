/*
 * List row for an organization unit that holds only its display name and its manager's display
 * name. Unlike the other DTOs here, it does not implement Serializable.
 */
package com.welrivel.nana.data_transfer;

public class OrgUnitForListDTO {
    public OrgUnitForListDTO() {
        super();
    }
    
    /**組織單位顯示名稱*/
    private String name;
    public String getName() {
        return name;
    }
    public void setName(String pNewValue) {
        name = pNewValue;
    }
    
    /**主管顯示名稱*/
    private String manager;
    public String getManager() {
        return manager;
    }
    public void setManager(String pNewValue) {
        manager = pNewValue;
    }


}
