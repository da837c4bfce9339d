/*
 * Collects, for one organization, the entities a sync run will add, modify, remove or mark as
 * leaving, each kind in its own list that starts out empty. Callers fill the lists through the
 * getters, which return the live lists, or replace them whole through the setters.
 * getCountOfModifiedData and isEmpty sum every list to tell whether the organization has anything
 * to apply, and toString prints the same sizes as a per-category report. applyDeptValidStatusByOrg
 * fills the department status-change list from a status map and a department table, looking each
 * department up under this entry's orgId, so setOrgId must be called before it. Three boolean
 * flags record check results beside the lists.
 */
package com.welrivel.nana.services.sysintegration.syncorg.domain.data_structure;

import com.welrivel.nana.services.sysintegration.syncorg.domain.Dept;
import com.welrivel.nana.services.sysintegration.syncorg.domain.DeptLvDef;
import com.welrivel.nana.services.sysintegration.syncorg.domain.DeptRelation;
import com.welrivel.nana.services.sysintegration.syncorg.domain.Emp;
import com.welrivel.nana.services.sysintegration.syncorg.domain.Func;
import com.welrivel.nana.services.sysintegration.syncorg.domain.FuncDef;
import com.welrivel.nana.services.sysintegration.syncorg.domain.FuncLvDef;
import com.welrivel.nana.services.sysintegration.syncorg.domain.Group;
import com.welrivel.nana.services.sysintegration.syncorg.domain.GroupUser;
import com.welrivel.nana.services.sysintegration.syncorg.domain.Role;
import com.welrivel.nana.services.sysintegration.syncorg.domain.RoleDef;
import com.welrivel.nana.services.sysintegration.syncorg.domain.Title;
import com.welrivel.nana.services.sysintegration.syncorg.domain.TitleDef;
import com.welrivel.nana.services.sysintegration.syncorg.excption.WrongDomainObjException;
import com.welrivel.nana.services.sysintegration.syncorg.util.ErrorDataLogUtil;
import com.welrivel.nana.services.sysintegration.syncorg.util.FormatHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 这里将保存所有要新增，修改或者删除的实体
 */
public class OrgEntry
{
    /**
     * Used as the organization half of every OrgElementKey built in applyDeptValidStatusByOrg, so
     * lookups there only match departments stored under this same id; also printed in the toString
     * header and footer.
     */
    private String orgId;
    private String orgName;
    /**
     * Only stored and returned by this class; nothing here branches on it.
     */
    private String action;
    
    /**
     * This flag and isDeptRelationOK change only through their setters, start as false, and have
     * no effect on the counts or the report.
     */
    private boolean isOrgChanged = false;
    private boolean isDeptRelationOK = false;
    /**
     * Has no setter: only applyDeptValidStatusByOrg writes it, copying its isValid argument before
     * any other check, so it is updated even when that call returns early.
     */
    private boolean isUnitStatusValidOK = false;

    /**
     * Function, title and role definitions and their assignments have only new and remove lists,
     * with no modify side.
     */
    private List<FuncDef> newFunctionDefList = new ArrayList<>();
    private List<FuncDef> removeFunctionDefList = new ArrayList<>();

    private List<Func> newFunctionList = new ArrayList<>();
    private List<Func> removeFunctionList = new ArrayList<>();

    private List<TitleDef> newTitleDefList = new ArrayList<>();
    private List<TitleDef> removeTitleDefList = new ArrayList<>();

    private List<Title> newTitleList = new ArrayList<>();
    private List<Title> removeTitleList = new ArrayList<>();

    private List<RoleDef> newRoleDefList = new ArrayList<>();
    private List<RoleDef> removeRoleDefList = new ArrayList<>();

    private List<Role> newRoleList = new ArrayList<>();
    private List<Role> removeRoleList = new ArrayList<>();
    
    /**
     * Level definitions, departments, groups and department relations each have new, modify and
     * remove lists.
     */
    private List<FuncLvDef> newFuncLvDefList = new ArrayList<>();
    private List<FuncLvDef> modifyFuncLvDefList = new ArrayList<>();
    private List<FuncLvDef> removeFuncLvDefList = new ArrayList<>();

    private List<DeptLvDef> newDeptLvDefList = new ArrayList<>();
    private List<DeptLvDef> modifyDeptLvDefList = new ArrayList<>();
    private List<DeptLvDef> removeDeptLvDefList = new ArrayList<>();

    private List<Dept> newDepartmentList = new ArrayList<>();
    private List<Dept> modifyDepartmentList = new ArrayList<>();
    private List<Dept> removeDepartmentList = new ArrayList<>();

    /**
     * Holds the department instances returned by copyFieldsAndNewInstance with their valid flag
     * set, filled by applyDeptValidStatusByOrg; it is separate from modifyDepartmentList, so a
     * department can sit in both and is counted once per list.
     */
    private List<Dept> deptStatusChangeList = new ArrayList<>();
    
    private List<Group> newGroupList = new ArrayList<>();
    private List<Group> modifyGroupList = new ArrayList<>();
    private List<Group> removeGroupList = new ArrayList<>();

    private List<GroupUser> newGroupUserList = new ArrayList<>();
    private List<GroupUser> removeGroupUserList = new ArrayList<>();

    private List<DeptRelation> newDeptRelationList = new ArrayList<>();
    private List<DeptRelation> modifyDeptRelationList = new ArrayList<>();
    private List<DeptRelation> removeDeptRelationList = new ArrayList<>();

    /**
     * Employees have a leave list in place of a remove list.
     */
    private List<Emp> newEmpList = new ArrayList<>();
    private List<Emp> modifyEmpList = new ArrayList<>();
    private List<Emp> leaveEmpList = new ArrayList<>();

    /**
     * modifyDeptManagerList - 需要修改经理的部门清单
     */
    private List<Dept> modifyDeptManagerList = new ArrayList<>();
    
    
    
    
    /**
     * 根据部门单元的状态清单，将暂存表中对应的部门加入状态变更列表
     * @param pStatusMap:Map<String, Integer> - 部门单元的状态清单
     * @param pSyncTableDepts:OrgElementHashtable<Dept>
     */
    public void applyDeptValidStatusByOrg(Map<String, Integer> pStatusMap, boolean isValid, OrgElementHashtable<Dept> pSyncTableDepts)
    {
        // The flag is recorded first, so a call with isValid false still clears it even though no
        // departments are processed.
        this.isUnitStatusValidOK = isValid;
        // Guard: processing goes on only when the flag is true and both the table and the map are
        // non-null and non-empty; otherwise the method returns and the status-change list is left
        // as it was.
        if ( this.isUnitStatusValidOK == true && pSyncTableDepts != null &&
             ! pSyncTableDepts.isEmpty() && pStatusMap != null && ! pStatusMap.isEmpty())
            {}
        else
            return;
        
        //------------process valid status-------------------------
        Iterator<String> tIterator4UnitId = pStatusMap.keySet().iterator();
        // Walks every unit id in the status map, in the map's own key order, adding at most one
        // entry per unit.
        while ( tIterator4UnitId.hasNext() )
        {
            String tUnitId = tIterator4UnitId.next();
            Integer tStatus = pStatusMap.get(tUnitId);
            
            // Example: with orgId "ORG1" and unit "U7", the lookup key is ("U7", "ORG1"), so a
            // department stored under another organization with the same unit id does not match.
            OrgElementKey tKey = new OrgElementKey(tUnitId, this.orgId);
            Dept tDept = pSyncTableDepts.get(tKey);
            
            // Unit ids that have no department in the table are skipped without any log entry.
            if ( tDept != null )
            {
                try {
                    Dept tNewIns;
                    // The status is set on the object returned by copyFieldsAndNewInstance, not on
                    // tDept, which remains the instance held in pSyncTableDepts.
                    tNewIns = tDept.copyFieldsAndNewInstance(tDept, null);
                    // The status Integer is passed through exactly as stored in the map, including
                    // null if the map holds null for this unit.
                    tNewIns.setIsValid(tStatus);
                    this.getDeptStatusChangeList().add(tNewIns);
                }
                catch (WrongDomainObjException e) {
                    // A failed copy is logged and the loop moves on to the next unit, so one bad
                    // department leaves only that unit without a status-change entry.
                    ErrorDataLogUtil.getInstance().error(e);
                }
            }
        } // end while
    }

    public boolean isEmpty()
    {
        // True exactly when every entity list is empty; orgId, orgName, action and the three flags
        // play no part.
        return this.getCountOfModifiedData() == 0 ? true : false;
    }

    public int getCountOfModifiedData()
    {
        // Sums the sizes of all the entity lists, counting entries, not distinct objects: 2 new
        // employees, 1 modified department and 3 status changes give 6, and a department present
        // in two lists adds 2. A list replaced with null through a setter makes this throw
        // NullPointerException.
        int tSize = this.getLeaveEmpList().size() + this.getModifyDepartmentList().size() +
                    this.getModifyDeptLvDefList().size() + this.getModifyDeptManagerList().size() +
                    this.getModifyDeptRelationList().size() + this.getModifyEmpList().size() +
                    this.getModifyFuncLvDefList().size() + this.getModifyGroupList().size() +
                    this.getNewDepartmentList().size() + this.getNewDeptLvDefList().size() +
                    this.getNewDeptRelationList().size() + this.getNewEmpList().size() +
                    this.getNewFuncLvDefList().size() + this.getNewFunctionDefList().size() +
                    this.getNewFunctionList().size() + this.getNewGroupList().size() +
                    this.getNewGroupUserList().size() + this.getNewTitleDefList().size() +
                    this.getNewTitleList().size() +
                    this.getNewRoleDefList().size() + this.getNewRoleList().size() +

                    this.getRemoveDepartmentList().size() +
                    this.getRemoveDeptLvDefList().size() + this.getRemoveDeptRelationList().size() +
                    this.getRemoveFuncLvDefList().size() + this.getRemoveFunctionDefList().size() +
                    this.getRemoveFunctionList().size() + this.getRemoveGroupList().size() +
                    this.getRemoveGroupUserList().size() + this.getRemoveTitleDefList().size() +
                    this.getRemoveTitleList().size() + this.getRemoveRoleDefList().size() +
                    this.getRemoveRoleList().size() +
                    this.getDeptStatusChangeList().size();
        // Summing plain ints cannot realistically overflow here, since each size is bounded by
        // list capacity and the lists are built in memory.
        return tSize;
    }

    public String getOrgId()
    {
        return orgId;
    }

    public void setOrgId(String pOrgId)
    {
        this.orgId = pOrgId;
    }

    public String getOrgName()
    {
        return orgName;
    }

    public void setOrgName(String pOrgName)
    {
        this.orgName = pOrgName;
    }

    public String getAction()
    {
        return action;
    }

    public void setAction(String pAction)
    {
        this.action = pAction;
    }

    public List<FuncDef> getNewFunctionDefList()
    {
        return newFunctionDefList;
    }

    /**
     * Each setter keeps the passed list itself, with no copy, so later changes made through either
     * reference are seen by both; most setters accept only an ArrayList, while the role and
     * status-change setters accept any List.
     */
    public void setNewFunctionDefList(ArrayList<FuncDef> pNewFunctionDefList)
    {
        this.newFunctionDefList = pNewFunctionDefList;
    }

    public List<FuncDef> getRemoveFunctionDefList()
    {
        return removeFunctionDefList;
    }

    public void setRemoveFunctionDefList(ArrayList<FuncDef> pRemoveFunctionDefList)
    {
        this.removeFunctionDefList = pRemoveFunctionDefList;
    }

    public List<Func> getNewFunctionList()
    {
        return newFunctionList;
    }

    public void setNewFunctionList(ArrayList<Func> pNewFunctionList)
    {
        this.newFunctionList = pNewFunctionList;
    }

    public List<Func> getRemoveFunctionList()
    {
        return removeFunctionList;
    }

    public void setRemoveFunctionList(ArrayList<Func> pRemoveFunctionList)
    {
        this.removeFunctionList = pRemoveFunctionList;
    }

    public List<TitleDef> getNewTitleDefList()
    {
        return newTitleDefList;
    }

    public void setNewTitleDefList(ArrayList<TitleDef> pNewTitleDefList)
    {
        this.newTitleDefList = pNewTitleDefList;
    }

    public List<TitleDef> getRemoveTitleDefList()
    {
        return removeTitleDefList;
    }

    public void setRemoveTitleDefList(ArrayList<TitleDef> pRemoveTitleDefList)
    {
        this.removeTitleDefList = pRemoveTitleDefList;
    }

    public List<Title> getNewTitleList()
    {
        return newTitleList;
    }

    public void setNewTitleList(ArrayList<Title> pNewTitleList)
    {
        this.newTitleList = pNewTitleList;
    }

    public List<Title> getRemoveTitleList()
    {
        return removeTitleList;
    }

    public void setRemoveTitleList(ArrayList<Title> pRemoveTitleList)
    {
        this.removeTitleList = pRemoveTitleList;
    }

    public List<FuncLvDef> getNewFuncLvDefList()
    {
        return newFuncLvDefList;
    }

    public void setNewFuncLvDefList(ArrayList<FuncLvDef> pNewFuncLvDefList)
    {
        this.newFuncLvDefList = pNewFuncLvDefList;
    }

    public List<FuncLvDef> getModifyFuncLvDefList()
    {
        return modifyFuncLvDefList;
    }

    public void setModifyFuncLvDefList(ArrayList<FuncLvDef> pModifyFuncLvDefList)
    {
        this.modifyFuncLvDefList = pModifyFuncLvDefList;
    }

    public List<FuncLvDef> getRemoveFuncLvDefList()
    {
        return removeFuncLvDefList;
    }

    public void setRemoveFuncLvDefList(ArrayList<FuncLvDef> pRemoveFuncLvDefList)
    {
        this.removeFuncLvDefList = pRemoveFuncLvDefList;
    }

    public List<DeptLvDef> getNewDeptLvDefList()
    {
        return newDeptLvDefList;
    }

    public void setNewDeptLvDefList(ArrayList<DeptLvDef> pNewDeptLvDefList)
    {
        this.newDeptLvDefList = pNewDeptLvDefList;
    }

    public List<DeptLvDef> getModifyDeptLvDefList()
    {
        return modifyDeptLvDefList;
    }

    public void setModifyDeptLvDefList(ArrayList<DeptLvDef> pModifyDeptLvDefList)
    {
        this.modifyDeptLvDefList = pModifyDeptLvDefList;
    }

    public List<DeptLvDef> getRemoveDeptLvDefList()
    {
        return removeDeptLvDefList;
    }

    public void setRemoveDeptLvDefList(ArrayList<DeptLvDef> pRemoveDeptLvDefList)
    {
        this.removeDeptLvDefList = pRemoveDeptLvDefList;
    }

    public List<Dept> getNewDepartmentList()
    {
        return newDepartmentList;
    }

    public void setNewDepartmentList(ArrayList<Dept> pNewDepartmentList)
    {
        this.newDepartmentList = pNewDepartmentList;
    }

    public List<Dept> getModifyDepartmentList()
    {
        return modifyDepartmentList;
    }

    public void setModifyDepartmentList(ArrayList<Dept> pModifyDepartmentList)
    {
        this.modifyDepartmentList = pModifyDepartmentList;
    }

    public List<Dept> getRemoveDepartmentList()
    {
        return removeDepartmentList;
    }

    public void setRemoveDepartmentList(ArrayList<Dept> pRemoveDepartmentList)
    {
        this.removeDepartmentList = pRemoveDepartmentList;
    }

    public List<DeptRelation> getNewDeptRelationList()
    {
        return newDeptRelationList;
    }

    public void setNewDeptRelationList(ArrayList<DeptRelation> pNewDeptRelationList)
    {
        this.newDeptRelationList = pNewDeptRelationList;
    }

    public List<DeptRelation> getModifyDeptRelationList()
    {
        return modifyDeptRelationList;
    }

    public void setModifyDeptRelationList(ArrayList<DeptRelation> pModifyDeptRelationList)
    {
        this.modifyDeptRelationList = pModifyDeptRelationList;
    }

    public List<DeptRelation> getRemoveDeptRelationList()
    {
        return removeDeptRelationList;
    }

    public void setRemoveDeptRelationList(ArrayList<DeptRelation> pRemoveDeptRelationList)
    {
        this.removeDeptRelationList = pRemoveDeptRelationList;
    }

    public List<Emp> getNewEmpList()
    {
        return newEmpList;
    }

    public void setNewEmpList(ArrayList<Emp> pNewUserList)
    {
        this.newEmpList = pNewUserList;
    }

    public List<Emp> getModifyEmpList()
    {
        return modifyEmpList;
    }

    public void setModifyEmpList(ArrayList<Emp> pModifyUserList)
    {
        this.modifyEmpList = pModifyUserList;
    }

    public List<Emp> getLeaveEmpList()
    {
        return leaveEmpList;
    }

    public void setLeaveEmpList(ArrayList<Emp> pLeaveUserList)
    {
        this.leaveEmpList = pLeaveUserList;
    }

    public List<Dept> getModifyDeptManagerList()
    {
        return modifyDeptManagerList;
    }

    public void setModifyDeptManagerList(ArrayList<Dept> pModifyDeptManagerList)
    {
        this.modifyDeptManagerList = pModifyDeptManagerList;
    }

    public List<Group> getNewGroupList()
    {
        return newGroupList;
    }

    public void setNewGroupList(ArrayList<Group> pNewGroupList)
    {
        this.newGroupList = pNewGroupList;
    }

    public List<Group> getModifyGroupList()
    {
        return modifyGroupList;
    }

    public void setModifyGroupList(ArrayList<Group> pModifyGroupList)
    {
        this.modifyGroupList = pModifyGroupList;
    }

    public List<Group> getRemoveGroupList()
    {
        return removeGroupList;
    }

    public void setRemoveGroupList(ArrayList<Group> pRemoveGroupList)
    {
        this.removeGroupList = pRemoveGroupList;
    }

    public List<GroupUser> getNewGroupUserList()
    {
        return newGroupUserList;
    }

    public void setNewGroupUserList(ArrayList<GroupUser> pNewGroupUserList)
    {
        this.newGroupUserList = pNewGroupUserList;
    }

    public List<GroupUser> getRemoveGroupUserList()
    {
        return removeGroupUserList;
    }

    public void setRemoveGroupUserList(ArrayList<GroupUser> pRemoveGroupUserList)
    {
        this.removeGroupUserList = pRemoveGroupUserList;
    }

    public boolean isOrgChanged()
    {
        return isOrgChanged;
    }

    public void setOrgChanged(boolean pIsOrgChanged)
    {
        this.isOrgChanged = pIsOrgChanged;
    }

    @Override
    public String toString()
    {
        // Builds a report of list sizes only, never the elements, framed by the org id and name,
        // with dashed lines between groups of related categories.
        StringBuilder tResult = new StringBuilder();
        // The separator comes from FormatHelper so that every line ends with the same separator
        // the rest of the sync output uses.
        String tLineSep = FormatHelper.getInstance().getSystemLineSeparator();

        tResult.append("-------Organization:");
        tResult.append(this.getOrgId()).append("/").append(this.getOrgName());
        tResult.append("-START-").append(tLineSep);
        tResult.append("  new    Function Definition:");
        tResult.append(this.getNewFunctionDefList().size()).append(tLineSep);
        tResult.append("  new    Title    Definition:");
        tResult.append(this.getNewTitleDefList().size()).append(tLineSep);
        tResult.append("  new    Role     Definition:");
        tResult.append(this.getNewRoleDefList().size()).append(tLineSep);
        tResult.append("  new    Func Lv  Definition:");
        tResult.append(this.getNewFuncLvDefList().size()).append(tLineSep);

        tResult.append("  new    Dept Lv  Definition:");
        tResult.append(this.getNewDeptLvDefList().size()).append(tLineSep);
        tResult.append("  modify Func Lv  Definition:");
        tResult.append(this.getModifyFuncLvDefList().size()).append(tLineSep);
        tResult.append("  modify Dept Lv  Definition:");
        tResult.append(this.getModifyDeptLvDefList().size()).append(tLineSep);
        tResult.append("  remove Function Definition:");
        tResult.append(this.getRemoveFunctionDefList().size()).append(tLineSep);
        tResult.append("  remove Title    Definition:");
        tResult.append(this.getRemoveTitleDefList().size()).append(tLineSep);
        tResult.append("  remove Role     Definition:");
        tResult.append(this.getRemoveRoleDefList().size()).append(tLineSep);
        tResult.append("  remove Func Lv  Definition:");
        tResult.append(this.getRemoveFuncLvDefList().size()).append(tLineSep);
        tResult.append("  remove Dept Lv  Definition:");
        tResult.append(this.getRemoveDeptLvDefList().size()).append(tLineSep);
        tResult.append("------------------------------------").append(tLineSep);

        tResult.append("  new             Department:");
        tResult.append(this.getNewDepartmentList().size()).append(tLineSep);
        tResult.append("  modify          Department:");
        tResult.append(this.getModifyDepartmentList().size()).append(tLineSep);
        tResult.append("  remove          Department:");
        tResult.append(this.getRemoveDepartmentList().size()).append(tLineSep);
        tResult.append("  alter status    Department:");
        tResult.append(this.getDeptStatusChangeList().size()).append(tLineSep);
        tResult.append("  modify        Dept Manager:");
        tResult.append(this.getModifyDeptManagerList().size()).append(tLineSep);
        tResult.append("------------------------------------").append(tLineSep);

        tResult.append("  new    Department Relation:");
        tResult.append(this.getNewDeptRelationList().size()).append(tLineSep);
        tResult.append("  modify Department Relation:");
        tResult.append(this.getModifyDeptRelationList().size()).append(tLineSep);
        tResult.append("  remove Department Relation:");
        tResult.append(this.getRemoveDeptRelationList().size()).append(tLineSep);
        tResult.append("------------------------------------").append(tLineSep);

        tResult.append("  new                  Group:");
        tResult.append(this.getNewGroupList().size()).append(tLineSep);
        tResult.append("  modify               Group:");
        tResult.append(this.getModifyGroupList().size()).append(tLineSep);
        tResult.append("  remove               Group:");
        tResult.append(this.getRemoveGroupList().size()).append(tLineSep);
        tResult.append("------------------------------------").append(tLineSep);

        tResult.append("  new               Employee:");
        tResult.append(this.getNewEmpList().size()).append(tLineSep);
        tResult.append("  modify            Employee:");
        tResult.append(this.getModifyEmpList().size()).append(tLineSep);
        tResult.append("  leave             Employee:");
        tResult.append(this.getLeaveEmpList().size()).append(tLineSep);
        tResult.append("------------------------------------").append(tLineSep);

        tResult.append("  new               Function:");
        tResult.append(this.getNewFunctionList().size()).append(tLineSep);
        tResult.append("  remove            Function:");
        tResult.append(this.getRemoveFunctionList().size()).append(tLineSep);
        tResult.append("  new                  Title:");
        tResult.append(this.getNewTitleList().size()).append(tLineSep);
        tResult.append("  remove               Title:");
        tResult.append(this.getRemoveTitleList().size()).append(tLineSep);
        tResult.append("  new                   Role:");
        tResult.append(this.getNewRoleList().size()).append(tLineSep);
        tResult.append("  remove                Role:");
        tResult.append(this.getRemoveRoleList().size()).append(tLineSep);
        tResult.append("------------------------------------").append(tLineSep);

        tResult.append("  new             Group-User:");
        tResult.append(this.getNewGroupUserList().size()).append(tLineSep);
        tResult.append("  remove          Group-User:");
        tResult.append(this.getRemoveGroupUserList().size()).append(tLineSep);

        // The footer repeats the id and name so that the start and end of each organization's
        // block can be matched when OrgEntryMap prints several entries one after another.
        tResult.append("-------Organization:");
        tResult.append(this.getOrgId()).append("/").append(this.getOrgName());
        tResult.append("---END-").append(tLineSep);
        return tResult.toString();
    }

    public List<RoleDef> getNewRoleDefList()
    {
        return newRoleDefList;
    }

    /**
     * Unlike most of the setters above, the role setters take any List implementation.
     */
    public void setNewRoleDefList(List<RoleDef> pNewRoleDefList)
    {
        this.newRoleDefList = pNewRoleDefList;
    }

    public List<Role> getNewRoleList()
    {
        return newRoleList;
    }

    public void setNewRoleList(List<Role> pNewRoleList)
    {
        this.newRoleList = pNewRoleList;
    }

    public List<RoleDef> getRemoveRoleDefList()
    {
        return removeRoleDefList;
    }

    public void setRemoveRoleDefList(List<RoleDef> pRemoveRoleDefList)
    {
        this.removeRoleDefList = pRemoveRoleDefList;
    }

    public List<Role> getRemoveRoleList()
    {
        return removeRoleList;
    }

    public void setRemoveRoleList(List<Role> pRemoveRoleList)
    {
        this.removeRoleList = pRemoveRoleList;
    }

    /**
     * Reflects the isValid argument of the last applyDeptValidStatusByOrg call, and is false if
     * that method was never called.
     */
    public boolean isUnitStatusValidOK()
    {
        return isUnitStatusValidOK;
    }

    public List<Dept> getDeptStatusChangeList()
    {
        return deptStatusChangeList;
    }

    public void setDeptStatusChangeList(List<Dept> pDeptStatusChangeList)
    {
        this.deptStatusChangeList = pDeptStatusChangeList;
    }

    /**
     * Set only through setDeptRelationOK; this class never reads it itself.
     */
    public boolean isDeptRelationOK()
    {
        return isDeptRelationOK;
    }

    public void setDeptRelationOK(boolean pIsDeptRelationOK)
    {
        this.isDeptRelationOK = pIsDeptRelationOK;
    }

}
