/*
 * Represents one department or project unit, validated at construction and compared field by field
 * during synchronization. The constructors require non-blank id, name and org id, turn a null
 * manager into an empty string and normalize the unit type to "department" or "project". Level and
 * validity stay at null and STATUS_NO_CHANGE until a loader sets them. equals with a skip set
 * decides whether two units differ in the synced fields, and copyFieldsAndNewInstance builds a new
 * unit from this one, taking the listed fields from another Dept.
 */
package com.welrivel.nana.services.sysintegration.syncorg.domain;

import com.welrivel.nana.services.sysintegration.syncorg.cfg.SyncOrgCfg;
import com.welrivel.nana.services.sysintegration.syncorg.excption.MissingAttrExcpetion;
import com.welrivel.nana.services.sysintegration.syncorg.excption.WrongDomainObjException;
import com.welrivel.nana.services.sysintegration.syncorg.util.ErrorDataLogUtil;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Nana部門物件。同時被作為Sync Tool部門表數據物件和Nana部門表數據物件使用。參考Dept.setLevel方法，不需要Level時，可以傳入null。
 *
 */
public class Dept extends AbsDomainObj {
    /**
     * Dept type des int value
     */
    public static int TYPE_DEPARTMENT_INT = 0;
    
    /**
     * Dept type proj int value
     */
    public static int TYPE_PROJECT_INT = 1;
    
    /**
     * Dept type des string value
     */
    public static String TYPE_DEPARTMENT = "department";
    
    /**
     * Dept type proj string value
     */
    public static String TYPE_PROJECT = "project";
    
    /**
     * dept status  - 不变
     */
    public static int STATUS_NO_CHANGE = -1;
    /**
     * dept status  - 有效
     */
    public static int STATUS_VALID = 1;
    /**
     * dept status  - 无效
     */
    public static int STATUS_INVALID = 0;
    
	private String deptId;
	private String deptName;
	private String managerId;
	private String levelName;
	private String orgId;
	private String type = TYPE_DEPARTMENT;
	private int isValid = STATUS_NO_CHANGE;
	
	/**
	 * 构造方法
	 * @param pDeptId   部门Id，不能为空
	 * @param pDeptName 部门名，不能为空
	 * @param pManagerId 部门主管Id
	 * @param pOrgId     机构Id，不能为空
	 * @param pUnitType  部门类型
	 * @throws MissingAttrExcpetion
	 */
	public Dept(String pDeptId, String pDeptName, 
			String pManagerId, String pOrgId,int pUnitType) throws MissingAttrExcpetion {
		// Blank checks use trim, but values are stored as given, so " A1 " passes and is kept with
		// its spaces.
		if (pDeptId == null 
				|| pDeptId.trim().equals("")
				|| pDeptName == null
				|| pDeptName.trim().equals("")
				|| pOrgId == null
				|| pOrgId.trim().equals("")) {
			throw new MissingAttrExcpetion("Unable to new Func obj, missing attribute");
		}
		
		if(pManagerId == null) {
			pManagerId = "";
		}
		
		// Only 1 (TYPE_PROJECT_INT) yields "project"; 0 and any other value, such as 7, yield
		// "department".
		if(pUnitType == TYPE_PROJECT_INT)
			this.setType(Dept.TYPE_PROJECT);
		else
			this.setType(Dept.TYPE_DEPARTMENT);
		
		this.deptId = pDeptId;
		this.deptName = pDeptName;
		this.orgId = pOrgId;
		this.managerId = pManagerId;
	}
	
	public Dept(String pDeptId, String pDeptName, 
			String pManagerId, String pOrgId, String pUnitType) throws MissingAttrExcpetion {
		if (pDeptId == null 
				|| pDeptId.trim().equals("")
				|| pDeptName == null
				|| pDeptName.trim().equals("")
				|| pOrgId == null
				|| pOrgId.trim().equals("")) {
			throw new MissingAttrExcpetion("Unable to new Func obj, missing attribute");
		}
		
		if(pManagerId == null) {
			pManagerId = "";
		}
		
		// Only the exact string "project" yields "project"; null, "Project" or anything else
		// yields "department".
		if(Dept.TYPE_PROJECT.equals(pUnitType) )
			this.setType(Dept.TYPE_PROJECT);	
		else
			this.setType(Dept.TYPE_DEPARTMENT);
		
		this.deptId = pDeptId;
		this.deptName = pDeptName;
		this.orgId = pOrgId;
		this.managerId = pManagerId;
	}
	
	/**
	 * 设定Dept对象的部门层级值。当不需要该值时，可使用:Dept.setLevel(null)
	 * @param pLevelName
	 */
	public void setLevel(String pLevelName) {
		if(pLevelName == null) {
			pLevelName = "";
		}
		this.levelName = pLevelName;
	}

	/**
	 * @return 部门Id
	 */
	public String getDeptId() {
		return deptId;
	}

	/**
	 * @return 部门名
	 */
	public String getDeptName() {
		return deptName;
	}

	/**
	 * @return 机构Id
	 */
	public String getOrgId() {
		return orgId;
	}

	/**
	 * @return 部门主管Id
	 */
	public String getManagerId() {
	    // The configuration is read on every call; if it cannot be read, a warning is logged and
	    // the id is returned unchanged.
	    Boolean tIsIgnoreIdCase = false;
	    try {
            tIsIgnoreIdCase = SyncOrgCfg.getInstance().getGlobalCfg().isIgnoreUserIdCase();
        } catch (IOException e) {
            ErrorDataLogUtil.getInstance().warn("Can not get 'IsIgnoreUserIdCase' cfg, we will not ignore case while comparing user ID.");
        }
        // With the flag on, "JSmith" is returned as "jsmith", so comparisons made through this
        // getter ignore case.
        if (tIsIgnoreIdCase) {
            return managerId.toLowerCase();
        } else {
            return managerId;
        }
	}

	/**
	 * 设定managerId
	 */
	public void setManagerId( String pManagerId )
	{
		this.managerId = pManagerId;
	}
	/**
	 * @return 层级值。可能为null或空字符串
	 */
	public String getLevelName() {
		return levelName;
	}
	
	/**
	 * 判断两个Dept对象的主管Id是否相同。处理null时的情况
	 * @param pDept
	 * @return
	 */
	public boolean hasSameManager(Dept pDept) {
		boolean tResult = false;
		// Both sides go through getManagerId, so case folding applies to both before comparing.
		if(getManagerId() == null
				&& pDept.getManagerId() == null) {
			tResult = true;
		} else if(getManagerId().equals(pDept.getManagerId())) {
			tResult = true;
		}
		return tResult;
	}
	
	@Override
    public boolean equals(Object pObj) {
	    // With a null skip set, every synced field is compared.
	    return equals(pObj, null);
    }

    /**
     * @return Department Type
     */
    public String getType() {
        return type;
    }

    /**
     * @param pType Department Type
     */
    public void setType(String pType) {
        this.type = pType;
    }
    
    @Override
    public boolean equals(Object pDomainObj, Set<String> pNoSyncFields) {
        if (!(pDomainObj instanceof Dept)) {
            return false;
        }
        Dept tDept = (Dept)pDomainObj;
        
        // Id and org id are always compared, whatever the skip set holds; the unit type is not
        // compared at all.
        if (!deptId.equals(tDept.getDeptId())) {
            return false;
        }
        if (!orgId.equals(tDept.getOrgId())) {
            return false;
        }
        
        if(pNoSyncFields == null) {
            pNoSyncFields = new HashSet<String>();
        }
        
        // Each of the names "unitName", "managerId", "levelName" and "isValid" in pNoSyncFields
        // skips the matching comparison.
        if(!pNoSyncFields.contains("unitName")) {
            if( !deptName.equals(tDept.getDeptName())) {
                return false;
            }
        }
        
        if(!pNoSyncFields.contains("managerId")) {
            if (getManagerId() == null && tDept.getManagerId() != null) {
                return false;
            } else if (getManagerId() != null && !getManagerId().equals(tDept.getManagerId())) {
                return false;
            }
        }
        if(!pNoSyncFields.contains("levelName")) {
            // A null level and an empty level count as different.
            if (levelName == null && tDept.levelName != null) {
                return false;
            } else if (levelName != null && !levelName.equals(tDept.getLevelName())) {
                return false;
            }
        }
        if(!pNoSyncFields.contains("isValid")) {
            // STATUS_NO_CHANGE on either side matches anything: 1 against -1 is equal, while 1
            // against 0 is not.
            if(STATUS_NO_CHANGE != isValid 
                    && STATUS_NO_CHANGE != tDept.isValid
                    && isValid != tDept.isValid ) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Dept copyFieldsAndNewInstance(AbsDomainObj pDomainObj, Set<String> pFieldsToCopy)
            throws WrongDomainObjException {
        // Throws WrongDomainObjException unless pDomainObj is a Dept.
        checkClass(pDomainObj, Dept.class);
        Dept tNaNaDept = (Dept)pDomainObj;
        // The new Dept starts from this object's id, name, raw manager id, org id and type; the
        // string constructor maps the stored type back unchanged.
        Dept tDept = new Dept( deptId, deptName, managerId, this.orgId,this.type);

        // When pFieldsToCopy is null, the copy keeps a null level and STATUS_NO_CHANGE, since
        // neither branch below runs.
        if(pFieldsToCopy != null) {
            if(pFieldsToCopy.contains("unitName")) {
                tDept.setDeptName(tNaNaDept.getDeptName());
            }
            if(pFieldsToCopy.contains("managerId")) {
                // Reads the field directly, so the copied manager id keeps its original case
                // rather than the possibly lower-cased getter value.
                tDept.setManagerId(tNaNaDept.managerId);
            }
            if(pFieldsToCopy.contains("levelName")) {
                tDept.setLevelName(tNaNaDept.getLevelName());
            } else {
                tDept.setLevelName(this.getLevelName());
            }
            if(pFieldsToCopy.contains("isValid")) {
                tDept.setIsValid(tNaNaDept.getIsValid());
            } else {
                tDept.setIsValid(this.getIsValid());
            }
        }
        return tDept;
    }

    /**
     * @param pDeptId the deptId to set
     */
    public void setDeptId(String pDeptId) {
        this.deptId = pDeptId;
    }

    /**
     * @param pDeptName the deptName to set
     */
    public void setDeptName(String pDeptName) {
        this.deptName = pDeptName;
    }

    /**
     * @param pLevelName the levelName to set
     */
    public void setLevelName(String pLevelName) {
        this.levelName = pLevelName;
    }
    
    

    /**
     * @param pOrgId the orgId to set
     */
    public void setOrgId(String pOrgId) {
        this.orgId = pOrgId;
    }

    /**
     * @return 是否有效的标识，<0:无需更新,0=无效,>0有效
     */
    public int getIsValid() {
        return isValid;
    }

    /**
     * @param pIsValid 是否有效的标识 ,<0无需更新,0=无效,>0有效
     */
    public void setIsValid(int pIsValid) {
        this.isValid = pIsValid;
    }
    
    /**
     * toString，用于日志显示
     */
    public String toString()
    {
        // Concatenates id and name with no separator, e.g. "D01Sales".
        return this.deptId + this.deptName;
    }

	
}
