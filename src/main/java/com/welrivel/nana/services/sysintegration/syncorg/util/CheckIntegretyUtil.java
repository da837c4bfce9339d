/*
 * Validates the records of one synchronisation run before they are applied, comparing each record
 * with three sources: the records already stored, read through nanaTableUtil; the whole incoming
 * sync table, read through syncTableUtil; and the add, modify and remove lists of an OrgEntry or
 * OrgEntryMap. Most checks build OrgElementHashtable lookups keyed by OrgElementKey, which pairs
 * an id or name with an org id. They then test a fixed series of conditions, log the first failure
 * to ErrorDataLogUtil and return false. Two checks walk department relations instead: one looks
 * for parent loops, and one checks whether a change to a department's valid status agrees with its
 * parents, its children and their main functions. The lookup tables are rebuilt on every call, so
 * the only state kept between calls is the two ITableUtil fields. checkValidFunc can rewrite the
 * level name of the Func it is given, and checkDeptValidStatus fills the map the caller passes in.
 */
package com.welrivel.nana.services.sysintegration.syncorg.util;

import com.welrivel.nana.services.sysintegration.syncorg.db.ITableUtil;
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
import com.welrivel.nana.services.sysintegration.syncorg.domain.Substitue;
import com.welrivel.nana.services.sysintegration.syncorg.domain.Title;
import com.welrivel.nana.services.sysintegration.syncorg.domain.TitleDef;
import com.welrivel.nana.services.sysintegration.syncorg.domain.User;
import com.welrivel.nana.services.sysintegration.syncorg.domain.data_structure.OrgElementHashtable;
import com.welrivel.nana.services.sysintegration.syncorg.domain.data_structure.OrgElementKey;
import com.welrivel.nana.services.sysintegration.syncorg.domain.data_structure.OrgEntry;
import com.welrivel.nana.services.sysintegration.syncorg.domain.data_structure.OrgEntryMap;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckIntegretyUtil
{
    /**
     * Source of the records already stored on the nana side. The checks read its department,
     * employee, user, function, definition and relation lists and tables, and only call getters on
     * it.
     */
    private ITableUtil nanaTableUtil;
    /**
     * Source of the complete incoming sync table. checkValidSub, checkValidFunc and
     * checkDeptValidStatus read it when a rule needs rows beyond the single OrgEntry, such as
     * duplicate substitute orders, main-function counts and the department rows still present
     * after merging.
     */
    private ITableUtil syncTableUtil;
    
    /**
     * Keeps both helpers by reference and does no loading, so each helper must be able to serve
     * its lists by the time a check method first calls it.
     */
    public CheckIntegretyUtil(ITableUtil pNaNaTableUti, ITableUtil pSyncTableUtil) throws IOException,
            SQLException
    {
        this.nanaTableUtil = pNaNaTableUti;
        this.syncTableUtil = pSyncTableUtil;
    }
    
    
    /**
     * 检查职务级别定义是否有效
     * 1、如果被删除列表里存在该职务级别定义，则认为level无效。
     * 2、如果eFGP中该组织已经存在level值，但不是该项，则认为重复。
     */
    public boolean checkValidLvl(FuncLvDef pFuncLvlDef,  OrgEntry pOrgEntry)
    {
    	// A null level definition or entry counts as invalid instead of throwing. Removal is
    	// matched on org id plus name, while a clash is matched on org id plus level value.
    	if(pOrgEntry==null || pFuncLvlDef==null)
    	{
    		return false;
    	}
    	
    	//1、如果被删除列表里存在该职务级别定义，则认为level无效。
        for(FuncLvDef tFunLvl : pOrgEntry.getRemoveFuncLvDefList())
        {
        	// A definition listed for removal in the same org under the same name is rejected at
        	// once, before any value comparison, so a removed level can never pass even if its
        	// value is unique.
        	if( tFunLvl.getOrgId().equals( pFuncLvlDef.getOrgId() ) && 
        			tFunLvl.getName().equals( pFuncLvlDef.getName() ) )
        	{
        		ErrorDataLogUtil.getInstance().debug("FunctionLvlDef is in remove list: <"+pFuncLvlDef.getName()+"> org: <"+
        				pFuncLvlDef.getOrgId()+">" );
        		return false;
        	}
        }
        
        //2、如果eFGP中该组织已经存在level值，但不是该项，则认为重复。
        for( FuncLvDef tNaNaLvlDef : nanaTableUtil.getFuncLvDefList() )
        {
        	// Example: the stored definitions hold "L1" with value 3 in org O1. An incoming "L2"
        	// with value 3 in O1 fails as a duplicate, and an incoming "L1" with value 3 passes.
        	// Other incoming definitions in the new list are not compared with each other here.
        	if( tNaNaLvlDef.getOrgId().equals(pFuncLvlDef.getOrgId()) && 
        			( tNaNaLvlDef.getLvValue() == pFuncLvlDef.getLvValue() ) )
        	{
        		// A stored entry with the same name is the definition being checked, for example
        		// one being re-sent or updated, so it is skipped and the scan goes on to look for
        		// a differently named entry with the same value.
        		if( tNaNaLvlDef.getName().equals(pFuncLvlDef.getName()) )
        		{
        			continue;
        		}
        		
        		ErrorDataLogUtil.getInstance().error("FunctionLvlDef value is" +
                " deplicate: <"+pFuncLvlDef.getName()+"> org: <"+
        				pFuncLvlDef.getOrgId()+"> value:<"+pFuncLvlDef.getLvValue()+">"+
        				", NaNa Def Name:<"+tNaNaLvlDef.getName()+">" );
        		return false;
        	}
        }
    	
    	return true;
    }
    
    public boolean checkValidLvl( DeptLvDef pDeptLvlDef,  OrgEntry pOrgEntry)
    {
    	// Same two rules as the function-level variant, read from the department-level remove list
    	// and the stored DeptLvDef list. A null argument returns false.
    	if(pOrgEntry==null || pDeptLvlDef==null)
    	{
    		return false;
    	}
    	
    	//1、如果被删除列表里存在该部门级别定义，则认为level无效。
        for(DeptLvDef tDeptLvl : pOrgEntry.getRemoveDeptLvDefList())
        {
        	if( tDeptLvl.getOrgId().equals( pDeptLvlDef.getOrgId() ) && 
        			tDeptLvl.getName().equals( pDeptLvlDef.getName() ) )
        	{
        		ErrorDataLogUtil.getInstance().debug("DeptLvlDef is in remove list: <"
        				+pDeptLvlDef.getName()+"> org: <"+
        				pDeptLvlDef.getOrgId()+">" );
        		return false;
        	}
        }
        
        //2、如果eFGP中该组织已经存在level值，但不是该项，则认为重复。
        for( DeptLvDef tNaNaLvlDef : nanaTableUtil.getDeptLvDefList() )
        {
        	// Example: the stored dept levels hold "Division" with value 2 in org O1. An incoming
        	// "Section" with value 2 in O1 is logged as an error and rejected, while "Division"
        	// with value 2 is skipped and can still pass.
        	if( tNaNaLvlDef.getOrgId().equals( pDeptLvlDef.getOrgId() ) && 
        			( tNaNaLvlDef.getLvValue() == pDeptLvlDef.getLvValue() ) )
        	{
        		if( tNaNaLvlDef.getName().equals(pDeptLvlDef.getName()) )
        		{
        			continue;
        		}
        		
        		ErrorDataLogUtil.getInstance().error("DeptLvlDef value is" +
                " deplicate: <"+pDeptLvlDef.getName()+"> org: <"+
        				pDeptLvlDef.getOrgId()+"> value:<"+pDeptLvlDef.getLvValue()+">"+
        				", NaNa Def Name:<"+tNaNaLvlDef.getName()+">" );
        		return false;
        	}
        }
    	
    	return true;
    }
    
    /**
     * 1、主管已经在被删除列表中
     * 2、主管在新增列表中
     * 3、主管已经存在eFGP中
     */
    public boolean checkValidManager(Dept tSyncDept, OrgEntry pOrgEntry)
    {
    	// The flag records whether a function joining this department, org and manager user was
    	// found. It starts false, so the manager is valid only if the new-list search or the
    	// stored search finds a match.
    	boolean tValidFunc=false;
    	if(pOrgEntry==null || tSyncDept==null)
    	{
    		return false;
    	}
    	
    	// A department without a manager, or one whose manager id is only whitespace, passes with
    	// no lookups at all.
    	if( (tSyncDept.getManagerId()==null) ||
    			"".equals( tSyncDept.getManagerId().trim() ) )
    	{
    		tValidFunc = true;
    		return tValidFunc;
    	}
    	
        //1、主管已经在被删除列表中
    	for(Func tFunc : pOrgEntry.getRemoveFunctionList() )
    	{
    		// A match in the remove list only logs at debug level and ends this scan. The new-list
    		// and stored searches below still run and decide the result.
    		if( tFunc.getDeptId().equals( tSyncDept.getDeptId() ) &&
    				tFunc.getOrgId().equals( tSyncDept.getOrgId() ) &&
    				tFunc.getUserId().equals( tSyncDept.getManagerId() ) )
    		{
    			tValidFunc = false;
    			ErrorDataLogUtil.getInstance().debug("Function is in remove list," +
    			" for dept Manager: <"+tSyncDept.getManagerId()+"> dept: <"+
    			tSyncDept.getDeptId()+"> org: <"+tSyncDept.getOrgId()+">");
    			break;
    		}
    	}
    	
    	//2、主管在新增列表中
    	for(Func tFunc : pOrgEntry.getNewFunctionList() )
    	{
    		// Once an earlier step has set the flag, this guard leaves the loop at once. The
    		// stored-function loop uses the same guard so that it also skips work after a match.
    		if(tValidFunc)
    		{
    			break;
    		}
    		
    		if( tFunc.getDeptId().equals( tSyncDept.getDeptId() ) &&
    				tFunc.getOrgId().equals( tSyncDept.getOrgId() ) &&
    				tFunc.getUserId().equals( tSyncDept.getManagerId() ) )
    		{
    			tValidFunc = true;
    			ErrorDataLogUtil.getInstance().debug("Function is in new list," +
    			" for dept Manager: <"+tSyncDept.getManagerId()+"> dept: <"+
                		tSyncDept.getDeptId()+"> org: <"+tSyncDept.getOrgId()+">");
    			break;
    		}
    	}
    	
    	//3、主管已经存在eFGP中
    	ArrayList<Func> nanaFuncList = nanaTableUtil.getFuncList();
    	// Stored functions are searched last. A match in the new list therefore ends the search
    	// before the stored list is walked, and the debug message names the new list.
    	for(Func tFunc : nanaFuncList )
    	{
    		if(tValidFunc)
    		{
    			break;
    		}
    		
    		if( tFunc.getDeptId().equals( tSyncDept.getDeptId() ) &&
    				tFunc.getOrgId().equals( tSyncDept.getOrgId() ) &&
    				tFunc.getUserId().equals( tSyncDept.getManagerId() ) )
    		{
    			tValidFunc = true;
    			ErrorDataLogUtil.getInstance().debug(
    					"Function already in nana" +
    					", for dept Manager: <"+tSyncDept.getManagerId()+"> dept: <"+
                		tSyncDept.getDeptId()+">"+
    				"org: <"+tSyncDept.getOrgId()+">"
    					);
    			break;
    		}
    	}
    	
    	// The warning is written only when neither the new function list nor the stored list holds
    	// a matching function; the remove-list scan alone never causes it.
    	if(!tValidFunc)
    	{
    		ErrorDataLogUtil.getInstance().warn("Function not found" +
	    	" or is going to be deleted" +
            ", for dept Manager: <"+tSyncDept.getManagerId()+"> dept: <"+
            tSyncDept.getDeptId()+">"+
            "org: <"+tSyncDept.getOrgId()+">"
    		);
    	}
    	
    	return tValidFunc;
    }
    
    /**
     * 需要满足的条件：
     * 1、组织已经存在（包括之前已经存在以及当前新增的组织）
     * 2、组织没有在被删除列表中
     * 3、给定的父级组织存在且没有在被删除列表中；父级为空时也认为有效
     * 4、子级和父级组织的类型相同
     * 
     * @param pDeptRela
     * @param pOrgEntry
     * @return
     */
    public boolean checkValidDeptRelation( DeptRelation pDeptRela,  OrgEntry pOrgEntry,  
    		ITableUtil pSyncTableUtil)
    {
        boolean tIsValid = false;
        
        if(pOrgEntry==null || pDeptRela==null)
        {
        	return tIsValid;
        }
        
        
    	// A parent id that is null or exactly "" marks the relation as having no parent. A parent
    	// id made only of spaces is not treated as empty here.
    	boolean isParentNull = false;

    	//删除的部门列表
        OrgElementHashtable<Dept> syncRemovedDeptTable = 
            new OrgElementHashtable<Dept>();
        // The removed and new department tables are rebuilt from the entry on every call, keyed by
        // department id plus org id, so each relation check reflects the entry's current lists.
        List<Dept> tRemoveDeptList = pOrgEntry.getRemoveDepartmentList();
        for( Dept dept : tRemoveDeptList )
        {
            syncRemovedDeptTable.put( new OrgElementKey( 
                dept.getDeptId(), dept.getOrgId() ), dept );
        }
        //新增的部门列表
        OrgElementHashtable<Dept> syncDeptTable = 
            new OrgElementHashtable<Dept>();
        List<Dept> tNewDeptList = pOrgEntry.getNewDepartmentList();
        for( Dept dept : tNewDeptList )
        {
            syncDeptTable.put( new OrgElementKey( 
                dept.getDeptId(), dept.getOrgId() ), dept );
        }
        //eFGP中的部门列表
        OrgElementHashtable<Dept> nanaDeptTable = nanaTableUtil.getDeptTable();
        
    	if( ( pDeptRela.getParentDeptId() == null ) ||
    			"".equals( pDeptRela.getParentDeptId() ) )
    	{
    		isParentNull = true;
    	}
    	
        //1、组织已经存在（包括之前已经存在以及当前新增的组织）
        //2、部门没有在被删除列表中
    	OrgElementKey tDeptKey = new OrgElementKey(
                        pDeptRela.getDeptId(),pDeptRela.getOrgId() );
        // The parent key is built even when the parent id is null or empty. Such a key is normally
        // absent from every table, which routes the relation into the parent-missing branch, where
        // the no-parent flag decides the result.
        OrgElementKey tParentDeptKey = 
            new OrgElementKey(pDeptRela.getParentDeptId(),pDeptRela.getOrgId() );
		
        Dept tChildDept = null;
        Dept tParentDept = null;
		// Condition one: the child department must be found in the new or stored table and must
		// not be in the remove list. A department that is both new and removed in this run fails
		// here.
		if (((!syncDeptTable.containsKey(tDeptKey)) 
				&& (!nanaDeptTable.containsKey(tDeptKey)))
				|| syncRemovedDeptTable.containsKey(tDeptKey))
		{
			ErrorDataLogUtil.getInstance().warn("Dept not found or is going to be deleted"
					+ ", for DeptRelation:dept:<" + pDeptRela.getDeptId()
					+ "> parent dept:<" + pDeptRela.getParentDeptId()
					+ "> org:<" + pDeptRela.getOrgId() + ">");
		}
		else if(((!syncDeptTable.containsKey(tParentDeptKey)) && 
		        (!nanaDeptTable.containsKey(tParentDeptKey)))
		        || syncRemovedDeptTable.containsKey(tParentDeptKey))
		{
			//判断父级部门是否为空
			if( isParentNull == true )
			{
				// A relation with no parent passes without any type comparison, because there is
				// no parent department to compare with.
				tIsValid = true;
			}
			else
			{
				// A named parent that is missing, or that is listed for removal, makes the
				// relation invalid even when the child department itself is fine.
				ErrorDataLogUtil.getInstance().warn("Parent Dept not found" +
				"  or is going to be deleted" +
						", for DeptRelation parent id" +
						":dept:<"+pDeptRela.getDeptId()+
						"> parent dept:<"+pDeptRela.getParentDeptId()+
						"> org:<"+pDeptRela.getOrgId()+">");				
			}
		}
        else
        {
        	// The new-list version is preferred over the stored one, so an incoming type change is
        	// the value that gets compared. Reaching this branch means each key is in one of the
        	// two tables, so one of the two lookups finds each department.
        	tChildDept = syncDeptTable.get( tDeptKey );
        	if( tChildDept == null )
        	{
        	    tChildDept = nanaDeptTable.get( tDeptKey );
        	}
        	tParentDept = syncDeptTable.get( tParentDeptKey );
        	if( tParentDept == null )
        	{
        	    tParentDept = nanaDeptTable.get( tParentDeptKey );
        	}

        	//两个部门类型不同，则报错
        	if( tChildDept.getType().equals( tParentDept.getType() ) )
        	{
                tIsValid = true;	        		
        	}
        	else
        	{
                ErrorDataLogUtil.getInstance().warn("Dept types not match" +
                ", for DeptRelation parent id" +
		            ":dept:<"+tChildDept.getDeptId()+ "/" + tChildDept.getType()+
		            "> parent dept:<"+tParentDept.getDeptId()+ "/" + 
		            tParentDept.getType()+
		            "> org:<"+pDeptRela.getOrgId()+">");				
        	}
        }
        
        return tIsValid;
    }
    
    /**
     * 1、sub id 不能等于 user id
     * 2、user、sub是否存在
     * 	存在的情景：
     * 		1、eFGP已经存在
     * 		2、SyncTable 中user或sub已经被新增
     * 3、在同一次同步内，本次同步数据中同一个user的同一个substitutive order下不能存在多条记录；
     * 
     * @param pSubToCheck
     * @param pOrgEntryMap
     * @return
     */
    public boolean checkValidSub( Substitue pSubToCheck, OrgEntryMap pOrgEntryMap )
    {
    	//1、sub id 不能等于 user id
    	if( pSubToCheck.getUserId().equals( pSubToCheck.getSubId() ) )
    	{
		      // A user named as their own substitute is rejected before any lookups.
		      ErrorDataLogUtil.getInstance().warn("Substitute can not set to himeself/herself" +
			        ", user: <"+pSubToCheck.getUserId()+">"+
			        ", order:<"+pSubToCheck.getSubstitutiveOrder()+">");
    		return false;
    	}
    	
    	// The user and the substitute may be found in different sources, for example the user in
    	// the stored list and the substitute among this run's new users. Both flags must end true.
    	boolean isUserOK = false;
    	boolean isSubOK = false;
    	
    	//2、user、sub是否存在
    	//2.1、eFGP已经存在
    	for(User tUser : nanaTableUtil.getUserList() )
    	{
    		// The else-if lets one user record set only one flag. This is enough because the first
    		// check already ensured that the user id and the substitute id differ.
    		if( tUser.getUserId().equals( pSubToCheck.getUserId() ) )
    		{
    			isUserOK = true;
    		}
    		else if( tUser.getUserId().equals( pSubToCheck.getSubId() ) )
    		{
    			isSubOK = true;
    		}     		
    		
    		if(isUserOK && isSubOK)
    		{
    			break;
    		}
    	}
    	
    	//2.2、SyncTable 中user或sub已经被新增
    	for( User tUser : pOrgEntryMap.getNewUserList() )
    	{
    		if( tUser.getUserId().equals( pSubToCheck.getUserId() ) )
    		{
    			isUserOK = true;
    		}
    		else if( tUser.getUserId().equals( pSubToCheck.getSubId() ) )
    		{
    			isSubOK = true;
    		}   
    		
    		if(isUserOK && isSubOK)
    		{
    			break;
    		}
    	}
    	
    	// When both are missing, both warnings are logged before the single false is returned.
    	if( ! ( isUserOK && isSubOK ) )
    	{
    		if( ! isUserOK )
    		{
    			ErrorDataLogUtil.getInstance().warn("User not found, for Substitue" +
			            ", SubId: <"+pSubToCheck.getSubId()+">"+
			            " user: <"+pSubToCheck.getUserId()+">"
			    		);  			
    		}
    		
    		if( ! isSubOK )
    		{
    			ErrorDataLogUtil.getInstance().warn("Substitue not found, for Substitue" +
	            ", SubId: <"+pSubToCheck.getSubId()+">"+
	            " user: <"+pSubToCheck.getUserId()+">"
	    		);  			
    		}
    		return false;
    	}
    	
    	//3、在同一次同步内，本次同步数据中同一个user的同一个substitutive order下不能存在多条记录；
    	//3.1、检查所有新增的。
    	ArrayList<Substitue> tSyncList = syncTableUtil.getSubsList();
    	// Rule three compares against every substitute row in the sync table: same user, same
    	// order, different substitute. A row with the same substitute id is not counted, so the
    	// record does not clash with its own row. Example: with rows (U1,S1,1) and (U1,S2,1), each
    	// row fails when it is checked.
    	for( Substitue tSyncSub : tSyncList )
    	{
    		if( tSyncSub.getUserId().equals( pSubToCheck.getUserId() ) && 
    				(!tSyncSub.getSubId().equals( pSubToCheck.getSubId() ) ) &&
    				( tSyncSub.getSubstitutiveOrder() == pSubToCheck.getSubstitutiveOrder()  )
    				)
    		{
                ErrorDataLogUtil.getInstance().warn("Substitute Order duplicate" +
                		" in SyncTable" +
			            ", user: <"+tSyncSub.getUserId()+">"+
			            ", SubIds: <"+pSubToCheck.getSubId()+","+
			            tSyncSub.getSubId()+">"+
			            ", order:<"+tSyncSub.getSubstitutiveOrder()+">"
			    		); 
			    		
    			return false;
    		}
    	}    
		
    	//3.2、检查所有efgp中的。
    	tSyncList = nanaTableUtil.getSubsList();
    	// Stored rows that this run will remove are excluded through List.contains, so matching
    	// here follows Substitue.equals. A clash with a stored row therefore disappears if that
    	// row is in the remove list.
    	for( Substitue tNaNaSub : tSyncList )
    	{
    		if( tNaNaSub.getUserId().equals( pSubToCheck.getUserId() ) && 
    				(!tNaNaSub.getSubId().equals( pSubToCheck.getSubId() ) ) &&
    				( tNaNaSub.getSubstitutiveOrder() == pSubToCheck.getSubstitutiveOrder()  )
    				&& ( ! pOrgEntryMap.getRemoveSubstitueList().contains( tNaNaSub ) )
    				)
    		{
                ErrorDataLogUtil.getInstance().warn("Substitute Order duplicate" +
                		" in EFGP Table" +
                	", perhaps turn Remove Substitute ON will fix it" +
			            ", user: <"+tNaNaSub.getUserId()+">"+
			            ", SubIds: <"+pSubToCheck.getSubId()+","+
			            tNaNaSub.getSubId()+">"+
			            ", order:<"+tNaNaSub.getSubstitutiveOrder()+">"
			    		 ); 
			    		
    			return false;
    		}
    	} 	
    	
    	return true;
    }
    
    /**
     * 1、部门已经存在eFGP中，或者在新增列表中
     * 2、user已经存在eFGP中，或者在新增列表中
     * 3、角色已经存在eFGP中，或者在新增列表中。
     * 	  如果在被删除列表中，则也认为该角色已经不存在。
     * 4、该角色所对应的任务是否存在
     */
    public boolean checkValidRole(Role pRole, OrgEntry pOrgEntry)
    {
        boolean tIsValid = false;
    	// A null role or entry returns false without building any table.
    	if( ( pOrgEntry == null )
    			|| ( pRole == null ) )
    	{
    		return tIsValid;
    	}
    	
        //1、部门已经存在eFGP中，或者在新增列表中
        //1.1、新增列表中的
        OrgElementHashtable<Dept> syncDeptTable = 
            new OrgElementHashtable<Dept>();
        List<Dept> tNewDeptList = pOrgEntry.getNewDepartmentList();
        for( Dept dept : tNewDeptList )
        {
            // Departments are looked up in this run's new list and in the stored table only. This
            // check does not consult the remove list for departments or employees.
            syncDeptTable.put( new OrgElementKey( 
                dept.getDeptId(), dept.getOrgId() ), dept );
        }
        //eFGP中的部门列表
        OrgElementHashtable<Dept> nanaDeptTable = nanaTableUtil.getDeptTable();
        
        //2、user已经存在eFGP中，或者在新增列表中
        //2.1、新增列表中
        OrgElementHashtable<Emp> syncUserTable = 
            new OrgElementHashtable<Emp>();
        List<Emp> tNewEmpList = pOrgEntry.getNewEmpList();
        for( Emp emp : tNewEmpList )
        {
            // Employees are keyed by user id plus org id, so a user who exists only in another org
            // does not satisfy the check.
            syncUserTable.put( new OrgElementKey( 
                emp.getUserId(), emp.getOrgId() ), emp );
        }
        //eFGP中的user列表
        OrgElementHashtable<Emp> nanaUserTable = nanaTableUtil.getEmpTable();  

        //3、角色已经存在eFGP中，或者在新增列表中。如果在被删除列表中，则也认为该角色已经不存在。
        //3.1、被删除角色列表
        OrgElementHashtable<RoleDef> syncRemovedRoleDefList = 
            new OrgElementHashtable<RoleDef>();
        List<RoleDef> tRemoveRoleDefList = pOrgEntry.getRemoveRoleDefList();
        for( RoleDef tRoleDef : tRemoveRoleDefList )
        {
            // Role definitions are keyed by name plus org id, matching the key built from the
            // role's name below.
            syncRemovedRoleDefList.put( new OrgElementKey( 
                tRoleDef.getName(), tRoleDef.getOrgId() ), tRoleDef );
        }   
        //3.2、新增角色列表
        OrgElementHashtable<RoleDef> syncNewRoleDefList = 
            new OrgElementHashtable<RoleDef>();
        List<RoleDef> tNewRoleDefList = pOrgEntry.getNewRoleDefList();
        for( RoleDef tRoleDef : tNewRoleDefList )
        {
            syncNewRoleDefList.put( new OrgElementKey( 
                tRoleDef.getName(), tRoleDef.getOrgId() ), tRoleDef );
        } 
        //3.3、已有角色列表
        OrgElementHashtable<RoleDef> nanaRoleDefList = 
            new OrgElementHashtable<RoleDef>();
        List<RoleDef> tNaNaTtlDefList = nanaTableUtil.getRoleDefList();
        for( RoleDef tRoleDef : tNaNaTtlDefList )
        {
            nanaRoleDefList.put( new OrgElementKey( 
                tRoleDef.getName(), tRoleDef.getOrgId() ), tRoleDef );
        } 
        
        //4、任务已经存在eFGP中，或者在新增列表中。
        //4.1、被删除任务列表
        OrgElementHashtable<Func> syncRemovedFuncList = 
            new OrgElementHashtable<Func>();
        List<Func> tSyncRemoveFuncList = pOrgEntry.getRemoveFunctionList();
        for( Func tSyncFunc : tSyncRemoveFuncList )
        {
            // Functions have no id of their own, so the key joins dept id, org id and user id into
            // one string and also carries the org id. For example, dept "D1", org "O1" and user
            // "U1" give the key ("D1O1U1", "O1").
            syncRemovedFuncList.put(
            		new OrgElementKey(tSyncFunc.getDeptId()+
                    tSyncFunc.getOrgId()+tSyncFunc.getUserId(), 
                    tSyncFunc.getOrgId() ), tSyncFunc);
        }        
        //4.2、新增任务列表
        OrgElementHashtable<Func> syncFuncList = 
            new OrgElementHashtable<Func>();
        List<Func> tSyncFuncList = pOrgEntry.getNewFunctionList();
        for( Func tSyncFunc : tSyncFuncList )
        {
            syncFuncList.put( 
            		new OrgElementKey(tSyncFunc.getDeptId()+
                tSyncFunc.getOrgId()+tSyncFunc.getUserId(), 
                tSyncFunc.getOrgId() ), tSyncFunc);
        }          
        //4.3、已有任务列表
        OrgElementHashtable<Func> nanaFuncList = 
            new OrgElementHashtable<Func>();
        List<Func> tNaNaFuncList = nanaTableUtil.getFuncList();
        for( Func tNaNaFunc : tNaNaFuncList )
        {
            nanaFuncList.put( 
            		new OrgElementKey(tNaNaFunc.getDeptId()+
                tNaNaFunc.getOrgId()+tNaNaFunc.getUserId(), 
                tNaNaFunc.getOrgId() ), tNaNaFunc);
        } 
        
        OrgElementKey tDeptKey = new OrgElementKey( pRole.getDeptId(), 
                                    pRole.getOrgId() );
        OrgElementKey tEmpKey = new OrgElementKey( pRole.getUserId(), 
                                                        pRole.getOrgId() );
        OrgElementKey tRoleDefKey = new OrgElementKey( pRole.getRoleName(), 
                                        pRole.getOrgId() );
        // This key is built the same way as the function tables' keys, so a role matches the
        // function of the same user in the same department and org.
        OrgElementKey tFuncKey = new OrgElementKey( 
            pRole.getDeptId()+pRole.getOrgId()+pRole.getUserId(), 
            pRole.getOrgId() );
        
        // The checks run in a fixed order: department, employee, role definition, function
        // existence, then function removal. Only the first failure is logged, and the result stays
        // false.
        if( (!syncDeptTable.containsKey( tDeptKey )) && 
        		(!nanaDeptTable.containsKey( tDeptKey ) ) )
        {
		      ErrorDataLogUtil.getInstance().warn("Dept not found" +
		            ", for Role: <"+pRole.getRoleName()+">"+
		            " user: <"+pRole.getUserId()+">"+
                    " dept: <"+pRole.getDeptId()+">"+
		            " org: <"+pRole.getOrgId()+">"
		    		);       	  	
        }
        else if( (!syncUserTable.containsKey( tEmpKey )) && 
        		(!nanaUserTable.containsKey( tEmpKey ) ) )
        {
		      ErrorDataLogUtil.getInstance().warn("Employee not found" +
		            ", for Role: <"+pRole.getRoleName()+">"+
		            " user: <"+pRole.getUserId()+">"+
                    " dept: <"+pRole.getDeptId()+">"+
		            " org: <"+pRole.getOrgId()+">"
		    		);   		
        }
        else if( ( (!syncNewRoleDefList.containsKey( tRoleDefKey ) ) && 
        		(!nanaRoleDefList.containsKey( tRoleDefKey )) ) || 
        		( syncRemovedRoleDefList.containsKey(tRoleDefKey)  ) )
        {
		      // A role definition in the remove list fails even if it also appears in the new
		      // list, because the condition ORs the removal test after the existence test.
		      ErrorDataLogUtil.getInstance().warn("RoleDef not found or is going to be deleted" +
		            ", for Role: <"+pRole.getRoleName()+">"+
		            " user: <"+pRole.getUserId()+">"+
                    " dept: <"+pRole.getDeptId()+">"+
		            " org: <"+pRole.getOrgId()+">"
		    		);    		
        }
        else if(  ( (!syncFuncList.containsKey( tFuncKey ) ) && 
        		(!nanaFuncList.containsKey( tFuncKey ) ) ) )
        {
		      ErrorDataLogUtil.getInstance().warn("Function not found" +
		            ", for Role: <"+pRole.getRoleName()+">"+
		            " user: <"+pRole.getUserId()+">"+
                    " dept: <"+pRole.getDeptId()+">"+
		            " org: <"+pRole.getOrgId()+">"
		    		);      		
        }
        else if( syncRemovedFuncList.containsKey( tFuncKey ) )
        {
        	// A function listed for removal is accepted only if the same key is also in the new
        	// list, that is, removed and re-added in this run. Otherwise the role would point at a
        	// function that is going away.
        	if( syncFuncList.containsKey( tFuncKey ) )
        	{
        		tIsValid = true;
        	}
        	else
        	{
        			ErrorDataLogUtil.getInstance().warn("Function is going to be deleted" +
				            ", for Role: <"+pRole.getRoleName()+">"+
				            " user: <"+pRole.getUserId()+">"+
		                    " dept: <"+pRole.getDeptId()+">"+
				            " org: <"+pRole.getOrgId()+">"
				    		);      		        		
        	}
        }
		else
		{
		        // Reached only when the department, employee, definition and function all exist
		        // and the function is not being removed.
		        tIsValid = true;
		}       
		
        return tIsValid;
    }
    
    
    /**
     * 1、部门已经存在eFGP中，或者在新增列表中
     * 2、user已经存在eFGP中，或者在新增列表中
     * 3、职称已经存在eFGP中，或者在新增列表中。
     * 	  如果在被删除列表中，则也认为该职称已经不存在。
     * 4、该职称所对应的任务是否存在
     */
    public boolean checkValidTtl(Title pTitle, OrgEntry pOrgEntry)
    {
        // Applies the same ordered checks as checkValidRole, with title definitions in place of
        // role definitions. A null title or entry returns false.
        boolean tIsValid = false;
        
    	if( ( pOrgEntry == null )
    			|| ( pTitle == null ) )
    	{
    		return tIsValid;
    	}
    	
        //1、部门已经存在eFGP中，或者在新增列表中
        //1.1、新增列表中的
        OrgElementHashtable<Dept> syncDeptTable = 
            new OrgElementHashtable<Dept>();
        List<Dept> tNewDeptList = pOrgEntry.getNewDepartmentList();
        for( Dept dept : tNewDeptList )
        {
            syncDeptTable.put( new OrgElementKey( 
                dept.getDeptId(), dept.getOrgId() ), dept );
        }
        //eFGP中的部门列表
        OrgElementHashtable<Dept> nanaDeptTable = nanaTableUtil.getDeptTable();
        
        //2、user已经存在eFGP中，或者在新增列表中
        //2.1、新增列表中
        OrgElementHashtable<Emp> syncUserTable = 
            new OrgElementHashtable<Emp>();
        List<Emp> tNewEmpList = pOrgEntry.getNewEmpList();
        for( Emp emp : tNewEmpList )
        {
            syncUserTable.put( new OrgElementKey( 
                emp.getUserId(), emp.getOrgId() ), emp );
        }
        //eFGP中的user列表
        OrgElementHashtable<Emp> nanaUserTable = nanaTableUtil.getEmpTable();  

        //3、职称已经存在eFGP中，或者在新增列表中。
        //3.1、被删除职称列表
        OrgElementHashtable<TitleDef> syncRemovedTtlDefList = 
            new OrgElementHashtable<TitleDef>();
        List<TitleDef> tRemoveFunDefList = pOrgEntry.getRemoveTitleDefList();
        for( TitleDef tTtlDef : tRemoveFunDefList )
        {
            // Title definitions are keyed by name plus org id; the list variable names say FunDef
            // but they hold TitleDef objects.
            syncRemovedTtlDefList.put( new OrgElementKey( 
                tTtlDef.getName(), tTtlDef.getOrgId() ), tTtlDef );
        }   
        //3.2、新增职称列表
        OrgElementHashtable<TitleDef> syncNewTtlDefList = 
            new OrgElementHashtable<TitleDef>();
        List<TitleDef> tNewFunDefList = pOrgEntry.getNewTitleDefList();
        for( TitleDef tTtlDef : tNewFunDefList )
        {
            syncNewTtlDefList.put( new OrgElementKey( 
                tTtlDef.getName(), tTtlDef.getOrgId() ), tTtlDef );
        } 
        //3.3、已有职称列表
        OrgElementHashtable<TitleDef> nanaTtlDefList = 
            new OrgElementHashtable<TitleDef>();
        List<TitleDef> tNaNaTtlDefList = nanaTableUtil.getTitleDefList();
        for( TitleDef tTtlDef : tNaNaTtlDefList )
        {
            nanaTtlDefList.put( new OrgElementKey( 
                tTtlDef.getName(), tTtlDef.getOrgId() ), tTtlDef );
        } 
        
        //4、任务已经存在eFGP中，或者在新增列表中。
        //4.1、被删除任务列表
        OrgElementHashtable<Func> syncRemovedFuncList = 
            new OrgElementHashtable<Func>();
        List<Func> tSyncRemoveFuncList = pOrgEntry.getRemoveFunctionList();
        for( Func tSyncFunc : tSyncRemoveFuncList )
        {
            // Uses the same joined dept+org+user key as in checkValidRole, so a title and its
            // function match on department, org and user.
            syncRemovedFuncList.put(
            		new OrgElementKey(tSyncFunc.getDeptId()+
                    tSyncFunc.getOrgId()+tSyncFunc.getUserId(), 
                    tSyncFunc.getOrgId() ), tSyncFunc);
        }        
        //4.2、新增任务列表
        OrgElementHashtable<Func> syncFuncList = 
            new OrgElementHashtable<Func>();
        List<Func> tSyncFuncList = pOrgEntry.getNewFunctionList();
        for( Func tSyncFunc : tSyncFuncList )
        {
            syncFuncList.put( 
            		new OrgElementKey(tSyncFunc.getDeptId()+
                tSyncFunc.getOrgId()+tSyncFunc.getUserId(), 
                tSyncFunc.getOrgId() ), tSyncFunc);
        }          
        //4.3、已有任务列表
        OrgElementHashtable<Func> nanaFuncList = 
            new OrgElementHashtable<Func>();
        List<Func> tNaNaFuncList = nanaTableUtil.getFuncList();
        for( Func tNaNaFunc : tNaNaFuncList )
        {
            nanaFuncList.put( 
            		new OrgElementKey(tNaNaFunc.getDeptId()+
                tNaNaFunc.getOrgId()+tNaNaFunc.getUserId(), 
                tNaNaFunc.getOrgId() ), tNaNaFunc);
        } 
        
        OrgElementKey tDeptKey = new OrgElementKey( pTitle.getDeptId(), 
                                    pTitle.getOrgId() );
        OrgElementKey tEmpKey = new OrgElementKey( pTitle.getUserId(), 
                                                        pTitle.getOrgId() );
        // Despite its name, tFuncDefKey holds the title name plus org id and is compared with the
        // title definition tables.
        OrgElementKey tFuncDefKey = new OrgElementKey( pTitle.getTitleName(), 
                                        pTitle.getOrgId() );
        OrgElementKey tFuncKey = new OrgElementKey( 
        		pTitle.getDeptId()+pTitle.getOrgId()+pTitle.getUserId(), 
            pTitle.getOrgId() );
        
        if( (!syncDeptTable.containsKey( tDeptKey )) && 
        		(!nanaDeptTable.containsKey( tDeptKey ) ) )
        {
		      ErrorDataLogUtil.getInstance().warn("Dept not found" +
		            ", for Title: <"+pTitle.getTitleName()+">"+
		            " user: <"+pTitle.getUserId()+">"+
                    " dept: <"+pTitle.getDeptId()+">"+
		            " org: <"+pTitle.getOrgId()+">"
		    		);       	  	
        }
        else if( (!syncUserTable.containsKey( tEmpKey )) && 
        		(!nanaUserTable.containsKey( tEmpKey ) ) )
        {
		      ErrorDataLogUtil.getInstance().warn("Employee not found" +
		            ", for Title: <"+pTitle.getTitleName()+">"+
		            " user: <"+pTitle.getUserId()+">"+
                    " dept: <"+pTitle.getDeptId()+">"+
		            " org: <"+pTitle.getOrgId()+">"
		    		);   		
        }
        else if( ( (!syncNewTtlDefList.containsKey( tFuncDefKey ) ) && 
        		(!nanaTtlDefList.containsKey( tFuncDefKey )) ) || 
        		( syncRemovedTtlDefList.containsKey(tFuncDefKey)  ) )
        {
		      // As for roles, a title definition in the remove list fails even when it is also in
		      // the new list.
		      ErrorDataLogUtil.getInstance().warn("TitleDef not found or is going to be deleted" +
		            ", for Title: <"+pTitle.getTitleName()+">"+
		            " user: <"+pTitle.getUserId()+">"+
                    " dept: <"+pTitle.getDeptId()+">"+
		            " org: <"+pTitle.getOrgId()+">"
		    		);    		
        }
        else if(  ( (!syncFuncList.containsKey( tFuncKey ) ) && 
        		(!nanaFuncList.containsKey( tFuncKey ) ) ) )
        {
		      ErrorDataLogUtil.getInstance().warn("Function not found" +
		            ", for Title: <"+pTitle.getTitleName()+">"+
		            " user: <"+pTitle.getUserId()+">"+
                    " dept: <"+pTitle.getDeptId()+">"+
		            " org: <"+pTitle.getOrgId()+">"
		    		);      		
        }
        else if( syncRemovedFuncList.containsKey( tFuncKey ) )
        {
        	// A function being removed is accepted only when it is also re-added in the new list
        	// of the same run.
        	if( syncFuncList.containsKey( tFuncKey ) )
        	{
        		tIsValid = true;
        	}
        	else
        	{
        			ErrorDataLogUtil.getInstance().warn("Function is going to be deleted" +
			            ", for Title: <"+pTitle.getTitleName()+">"+
			            " user: <"+pTitle.getUserId()+">"+
	                    " dept: <"+pTitle.getDeptId()+">"+
			            " org: <"+pTitle.getOrgId()+">"
			    		);      		        		
        	}
        }
		else
		{
		        tIsValid = true;
		}       
		
        return tIsValid;
    }
    
    /**
     * 1、部门已经存在EFGP中或者在新增列表中
     * 2、用户已经存在EFGP中或者在新增列表中
	 * 3、职务定义已经存在EFGP中或者在新增列表中
	 * 4、对于职务主管不为空时，分为两类：
	 *   1、相关用户已经在EFGP中存在，则通过
	 *   2、相关用户在本次新增的用户列表中，则通过
	 *   3、否则，报错，提示数据完整性出问题
     */
    public boolean checkValidFunc( Func pFunc, OrgEntry pOrgEntry, 
    		OrgEntryMap pEntryMap, boolean isEnableLevelFaultTolerance, 
    		String pSysDefaultLevelName, 
    		boolean isRemoveFunc )
    {
    	boolean tIsValid = false;
    	
    	// A null function or entry returns false before the main-function count is computed.
    	if( pOrgEntry==null || pFunc==null)
    	{
    		return tIsValid;
    	}
    	
    	//----查看是否只有一个主任务
    	int tCount = CompareUtil.getMainFunctionCount( pFunc.getUserId(),
    			syncTableUtil.getFuncList() ); 
    	//----如果重复了，则warn并视为无效
    	if( tCount > 1 && 
    			pFunc.getIsMain() == true )
    	{
    		// The count comes from CompareUtil.getMainFunctionCount over the whole sync function
    		// list for this user id. Only a main function is rejected when the count exceeds one.
    		// For example, if user U1 has two main rows, both main rows fail and U1's other rows
    		// go on to the later checks.
    		ErrorDataLogUtil.getInstance().warn("Main Function Duplicate in SyncTable" +
    	            ", for Function: <"+pFunc.getFunctionName()+">"+
    	            " user: <"+pFunc.getUserId()+">"+
                    " dept: <"+pFunc.getDeptId()+">"+
    	            " org: <"+pFunc.getOrgId()+">"
    	    		);  
    		return false;
    	}
    	
    	//检测是否删除任务，如果删除任务，则必须存在至少一个主任务
    	if( tCount < 1  && isRemoveFunc)
    	{
    		// When functions are being removed, a user with no main function in the sync table has
    		// each of their functions rejected. This applies to non-main functions as well.
    		ErrorDataLogUtil.getInstance().warn("No Main Function in SyncTable for " +
    				"enable remove function" +
    	            ", for Function: <"+pFunc.getFunctionName()+">"+
    	            " user: <"+pFunc.getUserId()+">"+
                    " dept: <"+pFunc.getDeptId()+">"+
    	            " org: <"+pFunc.getOrgId()+">"
    	    		);  
    		return false;
    	}
    	
    	//如果levelname不为空时，必须在职务级别列表中找到
    	String tLvlName = pFunc.getLevelName();
    	// The level check is skipped when the level name is blank or equals the system default.
    	// pSysDefaultLevelName is dereferenced here, so it must be non-null whenever a level name
    	// is given.
    	if( ( tLvlName != null ) && ( tLvlName.trim().length() > 0 ) &&
    			( pSysDefaultLevelName.equals( tLvlName ) == false ) )
    	{
    		// A probe definition is built from the level name and the entry's org id and passed to
    		// CompareUtil.find. It is searched for first among stored definitions, then in this
    		// run's new function-level list.
    		FuncLvDef tFakeLevelDef = new FuncLvDef( tLvlName, 0, 
    				pOrgEntry.getOrgId() );
    		
    		List<FuncLvDef> tNaNaFuncDefList = nanaTableUtil.getFuncLvDefList();
    		FuncLvDef tInNaNa = CompareUtil.find( tNaNaFuncDefList, tFakeLevelDef );
    		if( tInNaNa == null )
    		{
    			List<FuncLvDef> tNewFuncDefList = pOrgEntry.getNewFuncLvDefList();
    			FuncLvDef tInNew = CompareUtil.find( tNewFuncDefList, tFakeLevelDef );
    			if( tInNew == null )
    			{
    				//找不到级别时，未开启容错则报错
    				if( isEnableLevelFaultTolerance == false )
    				{
    				    ErrorDataLogUtil.getInstance().warn("FunLevel not found,"+
    		                " for Function: <"+pFunc.getFunctionName()+">"+
    			            " user: <"+pFunc.getUserId()+">"+
    	                    " dept: <"+pFunc.getDeptId()+">"+
                            " org: <"+pFunc.getOrgId()+">" +
                            " manager: <"+pFunc.getOriginalManagerId()+">" +
                            " levelName: <"+pFunc.getLevelName()+">" 
    				       );
    		
    				    return false;
    				}
    				
    				//开启容错时，把级别名替换为系统默认的级别名
    				pFunc.setLevelName( pSysDefaultLevelName );
    				// With fault tolerance on, an unknown level is replaced on the caller's Func
    				// object and true is returned at once. The department, employee, definition
    				// and manager checks below are then not run for this function.
    				return true;
    			}
    		}
    	}   	
    	
    	
        //删除的部门列表
        OrgElementHashtable<Dept> syncRemovedDeptTable = 
            new OrgElementHashtable<Dept>();
        List<Dept> tRemoveDeptList = pOrgEntry.getRemoveDepartmentList();
        for( Dept dept : tRemoveDeptList )
        {
            // Departments listed for removal make a function invalid, unlike in checkValidRole and
            // checkValidTtl, where removed departments are not consulted.
            syncRemovedDeptTable.put( new OrgElementKey( 
                dept.getDeptId(), dept.getOrgId() ), dept );
        }
        //新增的部门列表
        OrgElementHashtable<Dept> syncNewDeptTable = 
            new OrgElementHashtable<Dept>();
        List<Dept> tNewDeptList = pOrgEntry.getNewDepartmentList();
        for( Dept dept : tNewDeptList )
        {
            syncNewDeptTable.put( new OrgElementKey( 
                dept.getDeptId(), dept.getOrgId() ), dept );
        }
        //eFGP中的部门列表
        OrgElementHashtable<Dept> nanaDeptTable = nanaTableUtil.getDeptTable();
        //删除的员工列表
        OrgElementHashtable<Emp> syncRemovedEmpTable = 
            new OrgElementHashtable<Emp>();
        // The entry's leave list serves as the removed-employee table, so a function whose user
        // leaves in this run fails the employee check.
        List<Emp> tRemoveEmpList = pOrgEntry.getLeaveEmpList();
        for( Emp emp : tRemoveEmpList )
        {
            syncRemovedEmpTable.put( new OrgElementKey( 
                emp.getUserId(), emp.getOrgId() ), emp );
        }
        //新增的员工列表
        OrgElementHashtable<Emp> syncNewEmpTable = 
            new OrgElementHashtable<Emp>();
        List<Emp> tNewEmpList = pOrgEntry.getNewEmpList();
        for( Emp emp : tNewEmpList )
        {
            syncNewEmpTable.put( new OrgElementKey( 
                emp.getUserId(), emp.getOrgId() ), emp );
        }
        //eFGP中的员工列表
        OrgElementHashtable<Emp> nanaEmpTable = nanaTableUtil.getEmpTable();        
        
        //被删除的Function列表
        OrgElementHashtable<FuncDef> syncRemoveFuncDefList = 
            new OrgElementHashtable<FuncDef>();
        List<FuncDef> tRemoveFunDefList = pOrgEntry.getRemoveFunctionDefList();
        for( FuncDef tFunDef : tRemoveFunDefList )
        {
            syncRemoveFuncDefList.put( new OrgElementKey( 
                tFunDef.getName(), tFunDef.getOrgId() ), tFunDef );
        }   
        //新增的Function列表
        OrgElementHashtable<FuncDef> syncNewFuncDefList = 
            new OrgElementHashtable<FuncDef>();
        List<FuncDef> tNewFunDefList = pOrgEntry.getNewFunctionDefList();
        for( FuncDef tFunDef : tNewFunDefList )
        {
            syncNewFuncDefList.put( new OrgElementKey( 
                tFunDef.getName(), tFunDef.getOrgId() ), tFunDef );
        }  
        //eFGP中的Function列表
        OrgElementHashtable<FuncDef> nanaFuncDefList = 
        	nanaTableUtil.getFuncDefTable();  
        
        // Department, user and definition keys all carry the function's org id. Only the manager
        // lookup further down is made without regard to org.
        OrgElementKey tDeptKey = new OrgElementKey( pFunc.getDeptId(), 
                                    pFunc.getOrgId() );
        OrgElementKey tUserKey = new OrgElementKey( pFunc.getUserId(), 
                                                        pFunc.getOrgId() );
        OrgElementKey tFuncDefKey = new OrgElementKey( pFunc.getFunctionName(), 
                                        pFunc.getOrgId() );
        
        // Plain user lists, not per-org tables, are used for the manager lookup, so a manager is
        // found by user id alone.
        List<User> tNaNaUserList = nanaTableUtil.getUserList();
        List<User> tNewUserList = pEntryMap.getNewUserList();        
        
        // Checks run in this order: department, employee, function definition, manager. The first
        // failure is logged and the method returns false.
        if( ( (!syncNewDeptTable.containsKey( tDeptKey )) && 
        	 (!nanaDeptTable.containsKey( tDeptKey ) ) ) || 
        	( syncRemovedDeptTable.containsKey(tDeptKey)  ) )
        {
		      ErrorDataLogUtil.getInstance().warn("Dept not found or is " +
		      		"going to be deleted" +
		            ", for Function: <"+pFunc.getFunctionName()+">"+
		            " user: <"+pFunc.getUserId()+">"+
                    " dept: <"+pFunc.getDeptId()+">"+
		            " org: <"+pFunc.getOrgId()+">"
		    		);       	  	
        }
        else if( ( (!syncNewEmpTable.containsKey( tUserKey ) ) && 
        		(!nanaEmpTable.containsKey( tUserKey ) ) ) || 
        		( syncRemovedEmpTable.containsKey( tUserKey ) ) )
        {
		      ErrorDataLogUtil.getInstance().warn("Employee not found" +
		      		" or is going to be deleted" +
		            ", for Function: <"+pFunc.getFunctionName()+">"+
		            " user: <"+pFunc.getUserId()+">"+
                    " dept: <"+pFunc.getDeptId()+">"+
		            " org: <"+pFunc.getOrgId()+">"
		    		);   		
        }
        else if( ( (!syncNewFuncDefList.containsKey( tFuncDefKey ) ) && 
        		(!nanaFuncDefList.containsKey( tFuncDefKey )) ) || 
        		( syncRemoveFuncDefList.containsKey(tFuncDefKey)  ) )
        {
                ErrorDataLogUtil.getInstance().warn("FunctionDef not found or is going to be deleted" +
                    ", for Function: <"+pFunc.getFunctionName()+">"+
                    " user: <"+pFunc.getUserId()+">"+
                    " dept: <"+pFunc.getDeptId()+">"+
                    " org: <"+pFunc.getOrgId()+">"
                    );   
        }
        else if(pFunc.getManagerId() != null && pFunc.getManagerId().trim().length() > 0)
        {
        	User tFoundManager = null;
        	//主管id不为空时，必须在EFGP已有的用户或新增的用户列表中找到
        	User tManager = User.createDummuyUser( pFunc.getManagerId() );
        	// A dummy user built from the manager id serves as the search probe. A manager found
        	// among stored users or this run's new users returns true directly.
        	tFoundManager = CompareUtil.find( tNaNaUserList, tManager );
        	if( tFoundManager == null )
        	{
        		tFoundManager = CompareUtil.find( tNewUserList, tManager );
        		if( tFoundManager == null )
        		{
        		    ErrorDataLogUtil.getInstance().warn("DepartManager not found" +
        		    		", for Function: <"+pFunc.getFunctionName()+">"+
        		            " user: <"+pFunc.getUserId()+">"+
        		            " dept: <"+pFunc.getDeptId()+">"+
        		            " org: <"+pFunc.getOrgId()+">" +
        		            " manager: <"+pFunc.getOriginalManagerId()+">"
        		            );   
        			return false;   
        		}
        	}

        	return true;
        }        
        else
        {
        	// No manager id given, and every earlier condition held, so the function is valid.
        	tIsValid = true;
        }
        
        return tIsValid;
    }
   
    /**
     * userId, GroupId在Table中必须找到
     * @param pGrpUser	待检查的用户组
     * @param pOrgEntry	组织列表对象
     * @param pOrgEntryMap	Org Map对象
     */
    public boolean checkValidGroupUser( GroupUser pGrpUser, 
    		OrgEntry pOrgEntry, OrgEntryMap pOrgEntryMap)
    {
    	boolean tIsValid = false;
    	
    	// Unlike the other checks, the OrgEntryMap is also null-checked here, because the user
    	// tables below come from it.
    	if( ( pOrgEntry == null ) || ( pGrpUser == null ) || 
    			( pOrgEntryMap == null ) )
    	{
    		return tIsValid;
    	}
    	
        //被删除的Group列表
        OrgElementHashtable<Group> syncRemovedGrpTable = 
            new OrgElementHashtable<Group>();
        List<Group> tRemoveGrpList = pOrgEntry.getRemoveGroupList();
        for( Group tGrp : tRemoveGrpList )
        {
            // Groups are keyed by group id plus org id. Removed, new and stored groups are
            // compared under that key.
            syncRemovedGrpTable.put( new OrgElementKey( 
                tGrp.getGroupId(), tGrp.getOrgId() ), tGrp );
        }
        //新增的Group列表
        OrgElementHashtable<Group> syncNewGrpTable = 
            new OrgElementHashtable<Group>();
        List<Group> tNewGrpList = pOrgEntry.getNewGroupList();
        for( Group tGrp : tNewGrpList )
        {
            syncNewGrpTable.put( new OrgElementKey( 
                tGrp.getGroupId(), tGrp.getOrgId() ), tGrp );
        }
        //eFGP中的Group列表
        OrgElementHashtable<Group> nanaGrpTable = nanaTableUtil.getGroupTable();
        
        //新增的User列表
        OrgElementHashtable<User> syncUserTable = 
            new OrgElementHashtable<User>();
        List<User> tNewUserList = pOrgEntryMap.getNewUserList();
        for( User tUser : tNewUserList )
        {
            // Users are keyed with an empty org id because the user lists carry no org. The lookup
            // key below uses "" as well, so a user "U1" matches whichever org the group belongs
            // to.
            syncUserTable.put( new OrgElementKey( 
                tUser.getUserId(), "" ), tUser );
        } 
        //eFGP中的User列表
        OrgElementHashtable<User> nanaUserTable = 
            new OrgElementHashtable<User>();
        List<User> tNaNaUserList = nanaTableUtil.getUserList();
        for( User tUser : tNaNaUserList )
        {
            nanaUserTable.put( new OrgElementKey( 
                tUser.getUserId(), "" ), tUser );
        } 
        
        OrgElementKey tGrpKey = new OrgElementKey( pGrpUser.getGroupId(), 
                                    pGrpUser.getOrgId() );
        OrgElementKey tUserKey = new OrgElementKey( pGrpUser.getUserId(), "" );
        
        // A group must exist and must not be under removal. The user is only checked for
        // existence; no user remove list is consulted here.
        if( ( (!syncNewGrpTable.containsKey( tGrpKey )) && 
        	 (!nanaGrpTable.containsKey( tGrpKey ) ) ) || 
        	( syncRemovedGrpTable.containsKey(tGrpKey)  ) )
        {
		      ErrorDataLogUtil.getInstance().warn("Group not found or is " +
		      		"going to be deleted" +
		            ", for Group_User: <"+pGrpUser.getUserId()+">"+
                    " group: <"+pGrpUser.getGroupId()+">"+
		            " org: <"+pGrpUser.getOrgId()+">"
		    		);       	  	
        }
        else if( ( (!syncUserTable.containsKey( tUserKey ) ) && 
        		(!nanaUserTable.containsKey( tUserKey ) ) ) )
        {
		      ErrorDataLogUtil.getInstance().warn("User not found" +
		            ", for Group_User: <"+pGrpUser.getUserId()+">"+
                    " group: <"+pGrpUser.getGroupId()+">"+
		            " org: <"+pGrpUser.getOrgId()+">"
		    		);   		
        }
        else
        {
            tIsValid = true;
        }
        
        return tIsValid;
    }
    
    
    /**
     * Dept指定了LevelName时：
     * 1、该LevelName必须存在于新增DeptLvDef列表或eFGP中，否则报错
     * 2、该LevelName不在删除DeptLvDef列表中
     */
    public boolean checkValidDept( Dept pDept, OrgEntry pOrgEntry, OrgEntryMap pOrgEntryMap)
    {
    	// Starts true, so a department with a blank or null level name passes without any lookup.
    	boolean tIsValid = true;
    	
    	//没有指定LevelName时不做检查
    	if( pDept.getLevelName() != null && 
    			!"".equals(pDept.getLevelName().trim()) )
    	{
	        //2.1、删除的DeptLvDef列表
	        OrgElementHashtable<DeptLvDef> syncRemovedTable = 
	            new OrgElementHashtable<DeptLvDef>();
	        List<DeptLvDef> tSyncRvLvlList = pOrgEntry.getRemoveDeptLvDefList();
	        for( DeptLvDef tLvlDef : tSyncRvLvlList )
	        {
	        	syncRemovedTable.put( new OrgElementKey( 
	                tLvlDef.getName(), tLvlDef.getOrgId() ), tLvlDef );
	        }
	        
	        //2.2、新增的DeptLvDef列表
	
	        OrgElementHashtable<DeptLvDef> syncNewTable = 
	            new OrgElementHashtable<DeptLvDef>();
	        List<DeptLvDef> tSyncNewLvlList = pOrgEntry.getNewDeptLvDefList();
	        for( DeptLvDef tLvlDef : tSyncNewLvlList )
	        {
	        	syncNewTable.put( new OrgElementKey( 
	                tLvlDef.getName(), tLvlDef.getOrgId() ), tLvlDef );
	        }  
	        
	        //2.3、EFGP表的DeptLvlDef列表
	        OrgElementHashtable<DeptLvDef> nanaTable = 
	            new OrgElementHashtable<DeptLvDef>();
	        List<DeptLvDef> tNaNaLvlList = nanaTableUtil.getDeptLvDefList();
	        for( DeptLvDef tLvlDef : tNaNaLvlList )
	        {
	        	nanaTable.put( new OrgElementKey( 
	                tLvlDef.getName(), tLvlDef.getOrgId() ), tLvlDef );
	        }         
	        
	        // The level is looked up by name plus the department's org id. A level of the same
	        // name in another org does not count.
	        OrgElementKey tLvKey = new OrgElementKey( pDept.getLevelName(), 
	                                    pDept.getOrgId() );
	        
	        //一旦指定了级别，那么此级别必须可以在DeptLvDef表中查到，否则一律报错，不做默认值处理。
	        if( ( ( (!syncNewTable.containsKey( tLvKey )) &&
	        		(!nanaTable.containsKey( tLvKey ) ) ) ||
	        	  syncRemovedTable.containsKey(tLvKey) ) )
	        {
	        	// No default level is substituted for departments. An unknown or removed level
	        	// always fails, unlike the optional fault tolerance for function levels.
	        	tIsValid = false;
			      ErrorDataLogUtil.getInstance().warn("UnitLevel not found" +
			            ", for name: <"+pDept.getLevelName()+">"+
			            " Dept: <"+pDept.getDeptId()+">"+
			            " org: <"+pDept.getOrgId()+">"
			    		);
	        }
	        else
	        {
	        	tIsValid = true;
	        }
    	}
    	
    	return tIsValid;
    }
    
    /**
     * 
     * @param pNaNaTableUtil
     * @param pOrgEntry
     * @return true 没有循环，可以继续，
     */
    public boolean checkUnitRelationLoop( ITableUtil pNaNaTableUtil, 
    		OrgEntry pOrgEntry )
    {
    	List<DeptRelation> tDeptRelList = new ArrayList<DeptRelation>();
    	List<DeptRelation> tDeptRelListInNaNa = new ArrayList<DeptRelation>();
    	// The working list starts with this run's new relations. A stored relation is then added
    	// only when its dept id does not appear among them, so an incoming relation replaces the
    	// stored one for that department.
    	tDeptRelList.addAll( pOrgEntry.getNewDeptRelationList() );
    	
    	// Matching here is by dept id alone, ignoring org. The relation list is re-read from
    	// pNaNaTableUtil on each pass, not from the field.
    	for( int i = 0; i < pNaNaTableUtil.getDeptRelationList().size(); i ++ )
    	{
    		boolean isDeptIdExisted = false;
    		DeptRelation tDetp = pNaNaTableUtil.getDeptRelationList().get( i );
    		for( int j=0; j< tDeptRelList.size(); j++ )
    		{
    			DeptRelation tDetpRel = tDeptRelList.get( j );
    			if( tDetpRel.getDeptId().equals(tDetp.getDeptId()) )
    			{
    				isDeptIdExisted = true;
    				break;
    			}
    		}
    		
    		if( isDeptIdExisted == false )
    		{
    			tDeptRelListInNaNa.add( tDetp );
    		}
    	}
    	
    	//已存在的组织没有在新增或更新里给出，那么认为该组织关系不变化，
    	//将其序列维护为完整的关系列表
    	tDeptRelList.addAll( tDeptRelListInNaNa );
    	
    	boolean tIsOk = true;
    	// Every department is walked even after a loop is found, so each member of a loop is
    	// logged separately while tIsOk stays false.
    	for( int i = 0; i < tDeptRelList.size(); i++ )
    	{
    		DeptRelation tDept = tDeptRelList.get( i );
    		List<String> tParentUnitIds = new ArrayList<String>();
	   		 // Example: with relations A→B, B→C and C→A, walking from A collects [B, C, A] and
	   		 // returns false, which logs a loop for A. B and C are then reported the same way.
	   		 boolean tThisOK = generateParentDeptList( tDept.getDeptId(), 
	    					tDept.getDeptId(), tParentUnitIds, tDeptRelList, 
	    					tDept.getOrgId() );
	    	if( tThisOK == false )
	    	{
			      ErrorDataLogUtil.getInstance().error("ERROR:Found Loop in OrgUnits Relation"
			    		   			+", Org:"+pOrgEntry.getOrgId()
			    		   			+", OrgUnit:"+tDept.getDeptId()
			    		   			+", parent units:"+tParentUnitIds.toString()
			    		   			);
			      tIsOk = false;
	    		   		
	    	}
	    	else
	    	{
			      ErrorDataLogUtil.getInstance().debug("Check Loop in OrgUnits Relation"
			    		   			+", Org:"+pOrgEntry.getOrgId()
			    		   			+", OrgUnit:"+tDept.getDeptId()
			    		   			+", parent units:"+tParentUnitIds.toString()
			    		   			);   		
	    	}
    	}
    	
    	return tIsOk;
    }
    
    /**
     * 使用递归算法，必须防止死循环
     * @param pOriginalUnitId
     * @param pChildUnitId
     * @param pDeptRelation
     * @param pOrgId
     * @return 有循环则为false
     */
    private boolean generateParentDeptList( String pOriginalUnitId, 
    		String pChildUnitId, List<String> pParentUnitIds, 
    		List<DeptRelation> pDeptRelation, String pOrgId )
    {
    	// Only the first relation matching the child id and the org is followed, because each
    	// branch inside the loop returns. A second parent entry for the same department is never
    	// walked.
    	for( int i = 0; i < pDeptRelation.size(); i ++ )
    	{
    		DeptRelation tRel = pDeptRelation.get( i );
    		if( tRel.getDeptId().equals( pChildUnitId ) && 
    				tRel.getOrgId().equals( pOrgId ) )
    		{
    			String tParentId = tRel.getParentDeptId();
    			
    			// The walk reached the starting department again. It is appended so that the
    			// logged parent list shows the full cycle, and false marks the loop.
    			if( pOriginalUnitId.equals( tParentId ) )
    			{
    				pParentUnitIds.add( tParentId );
    				return false;
    			}
    			
    			// An empty or blank parent marks the root. It is appended, possibly as null, and
    			// true ends the walk.
    			if( ( tParentId == null ) || "".equals( tParentId.trim() ) )
    			{
    				pParentUnitIds.add( tParentId );
    				return true;
    			}
    			else
    			{
    				//每次添加父级之前，检查一下是否已经存在，做防止死循环的变化
    				if( pParentUnitIds.contains( tParentId ) )
    				{
        				pParentUnitIds.add( tParentId );
        				return false;
    				}
        			pParentUnitIds.add( tParentId );
    				return generateParentDeptList( pOriginalUnitId, tParentId, 
    						pParentUnitIds, pDeptRelation, pOrgId );
    			}
    		}
    	}
    	
    	// No relation found for this department in the org means it is treated as a top-level
    	// unit, and the chain is accepted.
    	return true;
    }
    
    /**
     * 递归收集所有子级部门ID
     * @param pOriginalUnitId
     * @param pChildUnitId
     * @param pChildrenUnitIds 子级部门ID列表
     * @param pDeptRelation
     * @param pOrgId
     * @return
     */
    private boolean generateChildrenDeptList( String pOriginalUnitId, 
    		String pChildUnitId, List<String> pChildrenUnitIds, 
    		List<DeptRelation> pDeptRelation, String pOrgId )
    {
    	// The callers here ignore the return value and use only the filled list. That list
    	// collects descendants depth-first, following each relation whose parent is the current id
    	// within the org.
    	boolean isValid = false;
    	for( int i = 0; i < pDeptRelation.size(); i ++ )
    	{
    		DeptRelation tRel = pDeptRelation.get( i );
    		if( pChildUnitId.equals( tRel.getParentDeptId() ) && 
    				tRel.getOrgId().equals( pOrgId ) )
    		{
    			String tChildId = tRel.getDeptId();
    				
    			// A child that is the starting department is recorded but not descended into,
    			// which stops a cycle that passes back through the start.
    			if( pOriginalUnitId.equals( tChildId ) )  // 存在死循环
    			{
    				pChildrenUnitIds.add( tChildId );
    				isValid = false;
    			}
    			else
    			{
    				// Example: with B under A and C under B, collecting from A adds B, then
    				// recurses to add C, giving [B, C]. Siblings are added in relation-list order.
    				pChildrenUnitIds.add( tChildId );
    				if( ! generateChildrenDeptList( pOriginalUnitId, tChildId, 
    						pChildrenUnitIds, pDeptRelation, pOrgId ) )
    				{
    					isValid = false;
    				}
    			}    			
    		}
    	}
    	
    	return isValid;
    }
    
    /**
     * 
     * @param pOrgEntry 当前将要同步进入DB的数据列表
     * @param pValidStatusChangeDepts 存储所有将要变化有效状态的
     * OrgUnit列表（不包括STATUS_NO_CHANGE），注意：map的key为DeptID,因为OrgID在整个函数中只会有一个不变！
     * @return
     */
    public boolean checkDeptValidStatus( OrgEntry pOrgEntry, 
    		Map<String, Integer> pValidStatusChangeDepts )
    {
    	// The org id of the entry is fixed for the whole method. This is why the result map can be
    	// keyed by department id alone.
    	String tOrgId = pOrgEntry.getOrgId();
		List<DeptRelation> tDeptRelList = new ArrayList<DeptRelation>();
    	List<DeptRelation> tDeptRelListInNaNa = new ArrayList<DeptRelation>();
    	
    	//首先将SyncRelation拷贝到基准列表
    	tDeptRelList.addAll( pOrgEntry.getNewDeptRelationList() );
    	
    	//补充EFGP中本组织已有、但没有出现在同步关系列表中的组织关系
    	for( int i = 0; i < nanaTableUtil.getDeptRelationList().size(); i ++ )
    	{
    		boolean isDeptIdExisted = false;
    		DeptRelation tDetp = nanaTableUtil.getDeptRelationList().get( i );
    		for( int j=0; j< tDeptRelList.size(); j++ )
    		{
    			DeptRelation tDetpRel = tDeptRelList.get( j );
    			// A stored relation is replaced only by an incoming relation with the same dept id
    			// and org in this org. Stored relations of other orgs are left out entirely,
    			// unlike in checkUnitRelationLoop.
    			if( tDetpRel.getDeptId().equals(tDetp.getDeptId()) &&
    					tDetpRel.getOrgId().equals(tDetp.getOrgId()) &&
    					tDetp.getOrgId().equals( tOrgId ) )
    			{
    				isDeptIdExisted = true;
    				break;
    			}
    		}
    		
    		if( isDeptIdExisted == false && 
    				pOrgEntry.getOrgId().equals( tDetp.getOrgId() ) )
    		{
    			tDeptRelListInNaNa.add( tDetp );
    		}
    	}
    	
    	//与SyncRelation相关融合
    	tDeptRelList.addAll( tDeptRelListInNaNa );
    	
    	//初始化所有的部门列表
    	OrgElementHashtable<Dept> tAllTable = 
    		new OrgElementHashtable<Dept>();
    	
    	//步骤一：将新增的部门Add进去
    	List<Dept> tNewDept = pOrgEntry.getNewDepartmentList();
    	// The merged table is built in steps: new departments first, then modified ones
    	// overwriting them by key, then removals. Stored departments of this org that are still
    	// absent are added last.
    	for( Dept tNew: tNewDept )
    	{
    		tAllTable.put(new OrgElementKey( tNew.getDeptId(), tNew.getOrgId() ),
    				tNew);
    	}
    	
    	//步骤二：将修改的部门Add进去(利用put，如果已经存在相同的，则更新相应记录)
    	List<Dept> tModifyDept = pOrgEntry.getModifyDepartmentList();
    	for( Dept tMod: tModifyDept )
    	{
    		tAllTable.put( new OrgElementKey( tMod.getDeptId(), tMod.getOrgId() ),
    				tMod);
    	}
    	
    	//步骤三：将删除的部门从Table中删除
    	List<Dept> tRvDept = pOrgEntry.getRemoveDepartmentList();
    	for( Dept tRv: tRvDept )
    	{
    		tAllTable.remove( new OrgElementKey( tRv.getDeptId(), tRv.getOrgId() ) );
    	}
    	
    	//步骤四：将EFGP中存在的而新增或修改列表没有出现的本组织部门补上
    	OrgElementHashtable<Dept> tTable = nanaTableUtil.getDeptTable();
    	for( OrgElementKey tNaNaDeptKey : tTable.keySet() )
    	{
    		Dept tNaNaDept = tTable.get( tNaNaDeptKey );
    		if( ( ! tAllTable.containsKey( tNaNaDeptKey ) ) && 
    				(tNaNaDept.getOrgId().equals( tOrgId )) )
    		{
    			tAllTable.put( tNaNaDeptKey, tNaNaDept );
    		}
    	}
    	
    	//拷贝一份同步表中仍然存在的部门列表
    	OrgElementHashtable<Dept> tSyncTable = 
    			new OrgElementHashtable<Dept>();
		OrgElementHashtable<Dept> tSyncOrgTable = syncTableUtil.getDeptTable();
		for( OrgElementKey tKey : tSyncOrgTable.keySet() ) 
		{
			Dept tDept = tSyncOrgTable.get(tKey);
			// Only sync-table departments whose key survived the merge are checked below. They
			// also take priority over the merged table when parent and child statuses are read.
			if( tAllTable.containsKey( tKey ) )
			{
				tSyncTable.put( tKey, tDept );
			}
		}
    	
		// Caches child id lists computed during the VALID pass, keyed by department, so that the
		// later main-function phase can reuse them.
		OrgElementHashtable<List<String>> tTmpCacheChildrenMap = 
			new OrgElementHashtable<List<String>>();  // 临时缓存subDeptMap
    	boolean isValid = true;  // 有效状态的检查是否通过
		for( Dept tDept: tSyncTable.values() )//针对每一个dept进行检测
		{
			boolean isStatusChanged = false;
	    	OrgElementKey tThisKey = new OrgElementKey( tDept.getDeptId(), tOrgId );
			Dept tDeptInNaNa = nanaTableUtil.getDeptTable().get( tThisKey );				
			// A status change is detected when the sync status is not STATUS_NO_CHANGE and either
			// no stored department exists or the stored status differs. For example, sync VALID
			// with stored INVALID is a change, while sync VALID with stored VALID is skipped.
			if(Dept.STATUS_NO_CHANGE != tDept.getIsValid())
			{
				if( tDeptInNaNa != null && tDeptInNaNa.getIsValid() != tDept.getIsValid() )
					// 将要修改有效状态
				{
					isStatusChanged = true;
				}
				else if( tDeptInNaNa == null )  // 新插入有效状态的Dept
				{
					isStatusChanged = true;
				}				
			}
			
			if( isStatusChanged )  // 将要修改有效状态，提取其父级部门ID列表
			{
				List<String> tParentUnitIds = new ArrayList<String>();
				// The loop flag returned by the walk is ignored. Even for a looping chain, the
				// parents collected so far are still inspected.
				generateParentDeptList(tDept.getDeptId(), tDept.getDeptId(), 
						tParentUnitIds, tDeptRelList, tOrgId);				
				
				
				boolean isParentInValidExisted = false;  // 是否存在父级部门为“无效”状态
				for( String tParentDeptId : tParentUnitIds )
				{
					OrgElementKey tKey = new OrgElementKey( tParentDeptId, tOrgId );
					// Parent status is read from the sync copy first, then from the merged table.
					// Parents whose status is STATUS_NO_CHANGE, or that are not found at all, are
					// not considered.
					Dept tParentDept = tSyncTable.get( tKey );
					if(tParentDept == null)  // 从所有部门列表中提取记录
					{
						tParentDept = tAllTable.get( tKey );
					}
					
					if( tParentDept != null && Dept.STATUS_NO_CHANGE != tParentDept.getIsValid() )
					{
						if( Dept.STATUS_VALID == tDept.getIsValid() )  // 此情景下差异化检测，有效check
						{
							// A department turning VALID under any parent marked INVALID fails the
							// whole check. The remaining departments are still scanned so that
							// each conflict gets logged.
							if( Dept.STATUS_INVALID == tParentDept.getIsValid() )  // check不合法，既然父级为“无效状态”，那么子级不能有效
							{
						      ErrorDataLogUtil.getInstance().warn("OrgUnit which marks VALID" +
						      		" can not have parents which marks INVALID" +
						      		", Org:"+tOrgId
			    		   			+", OrgUnit:"+tDept.getDeptId()
			    		   			+", parent unit:"+tParentDeptId
			    		   			);
						      isValid = false;
							}							
						}
						else  // 只判断是否存在已经将要设置为“无效”状态的父级Dept
						{
							// For a department turning INVALID, only the presence of an INVALID
							// ancestor matters, because the ancestor's change will cover it.
							if( Dept.STATUS_INVALID == tParentDept.getIsValid() )  // 如果有父级为“无效”，则当前子级可以为“无效”状态
							{
								isParentInValidExisted = true;
							}				
						}						
					}
				}
				
				// Only the topmost department of an INVALID chain is recorded. Example: if P and
				// its child C both turn INVALID, C sees P as an INVALID parent and is skipped, and
				// only P is put in the map.
				if( !isParentInValidExisted && Dept.STATUS_INVALID == tDept.getIsValid() )  // 没有父级为“无效”，记录当前部门将变为“无效”
				{
					ErrorDataLogUtil.getInstance().debug("Found a dept to be INVALID" +
							", Dept:"+tDept.getDeptId()+
							", OrgId:"+tDept.getOrgId()
			    		   			);
					pValidStatusChangeDepts.put( tDept.getDeptId(), 
							Dept.STATUS_INVALID );
				}
				
				// Once a conflict has set isValid to false, no further VALID entries are computed
				// or recorded, though INVALID entries may still be added.
				if( isValid && Dept.STATUS_VALID == tDept.getIsValid() )  // 存在逻辑错误就不需要再循环了
				{
					boolean isChildValidExisted = false;  // 是否存在子级为“有效”状态
					List<String> tChildrenUnitIds = new ArrayList<String>();
					generateChildrenDeptList( tDept.getDeptId(), tDept.getDeptId(), 
							tChildrenUnitIds, tDeptRelList, tOrgId);								
					tTmpCacheChildrenMap.put(
							new OrgElementKey(tDept.getDeptId(), tDept.getOrgId() ), 
							tChildrenUnitIds);
					
					for( String tChildDeptId : tChildrenUnitIds )
					{
						OrgElementKey tKey = new OrgElementKey( tChildDeptId, tOrgId );
						Dept tChildDept = tSyncTable.get( tKey );
						if( tChildDept == null )
						{
							tChildDept = tAllTable.get( tKey );
						}
						
						// The descendants of a department turning VALID are searched for one
						// already marked VALID. Finding one means the change is already expressed
						// lower in the tree, so this department is not recorded.
						if( tChildDept != null && Dept.STATUS_VALID == tChildDept.getIsValid() )  // 存在“有效”子级，直接跳出
						{
							isChildValidExisted = true;
							break;
						}						
					}
					
					// Example: if D turns VALID and its child E is also marked VALID, D is not
					// recorded. If no descendant is VALID, D is put in the map as STATUS_VALID.
					if( !isChildValidExisted )  // 没有子级为“有效”，记录当前部门将变为“有效”
					{
						ErrorDataLogUtil.getInstance().debug("Found a dept to be VALID" +
								", Dept:"+tDept.getDeptId()+
								", OrgId:"+tDept.getOrgId()
				    		   			);					
						pValidStatusChangeDepts.put( tDept.getDeptId(), 
								Dept.STATUS_VALID );
					}
				}
			}
		}    	
    	

		// The main-function phase runs only when no VALID-under-INVALID conflict was found. It
		// covers each department recorded as INVALID.
		if( isValid )
		{
			for(String tDeptID : pValidStatusChangeDepts.keySet())
			{
				Integer tInt = pValidStatusChangeDepts.get(tDeptID);
				if( Dept.STATUS_INVALID == tInt.intValue() )  // INVALID子级递归check
				{				
					OrgElementKey tKey = new OrgElementKey( tDeptID, tOrgId );
					// The cached list is used when present; otherwise the descendants are computed
					// now.
					List<String> tChildrenIDs = tTmpCacheChildrenMap.get( tKey );
					if( tChildrenIDs == null )
					{
						tChildrenIDs = new ArrayList<String>();
						generateChildrenDeptList(tDeptID, tDeptID, 
								tChildrenIDs, tDeptRelList, tOrgId);
					}
					// The recorded department itself is appended, so its own functions are checked
					// together with those of its descendants. When the list came from the cache,
					// the cached list itself is extended.
					tChildrenIDs.add( tDeptID );  // 当前ID也需要检测
					if(tChildrenIDs == null || tChildrenIDs.size() < 1)
					{
						continue;
					}
					else
					{
						for( String tChildDeptId : tChildrenIDs )
						{
							if( tChildDeptId == null || tChildDeptId.trim().length() < 1  )
							{
								continue;                            								
							}	
							
							/*选择Efgp中当前子级部门的任务，以userid作为map的key，每个userid只保留一条记录；
							 * 先取efgp中的记录，然后去掉移除列表中的，最后补上新增列表中尚未存在的*/
							HashMap<String, Func> tFunctionsOfThisDept = new HashMap<String, Func>();
							
							// A per-user view of the functions this department will hold after the
							// run is built from stored functions, minus removals, plus additions.
							// The result has at most one Func per user id.
							List<Func> tNaNaFuncs = nanaTableUtil.getFuncList();
							// 补充从Efgp中提取的现有存在任务
							for(Func tNaNaFunc: tNaNaFuncs)
							{
								// Functions are matched to the department by dept id only. The
								// first stored function found for each user is kept.
								if(tNaNaFunc.getDeptId().equals(tChildDeptId) &&
										!tFunctionsOfThisDept.containsKey(tNaNaFunc.getUserId()))
								{
									tFunctionsOfThisDept.put(tNaNaFunc.getUserId(), tNaNaFunc);
								}
							}								
														
							// 提取移除列表中的部门任务
							List<Func> tRemoveFuncs = pOrgEntry.getRemoveFunctionList();
							for(Func tRemoveFunc: tRemoveFuncs)
							{
								if(tRemoveFunc.getDeptId().equals(tChildDeptId))
								{
									// A removal drops that user's function for this department
									// whatever its main flag, so a stored main function that is
									// being removed no longer blocks the change.
									tFunctionsOfThisDept.remove(tRemoveFunc.getUserId());
								}
							}
							
							// 提取新增列表中的部门任务
							List<Func> tNewFuncs = pOrgEntry.getNewFunctionList();
							for(Func tNewFunc: tNewFuncs)
							{
								// A new function is added only for users not already in the map.
								// Example: stored u1 main in D, removal of u1 in D, new u2 main in
								// D gives {u2 main}, which fails.
								if(tNewFunc.getDeptId().equals(tChildDeptId)
										&& !tFunctionsOfThisDept.containsKey(tNewFunc.getUserId()))
								{
									tFunctionsOfThisDept.put(tNewFunc.getUserId(), tNewFunc);
								}
							}		
							
							// 逐个检测符合最终存入Efgp的任务是否存在正在作为“主任务”状态
							for(Func tExistFunc: tFunctionsOfThisDept.values())
							{
								// Any remaining main function blocks the INVALID change. Every
								// offending user is logged, not just the first.
								if(tExistFunc.getIsMain())
								{
						      		ErrorDataLogUtil.getInstance().warn("OrganizationUnit:"+tChildDeptId+
						      				" can not be INVALID" +
						      				", cause it has been assigned as Main Function by user:"+
						      				tExistFunc.getUserId() +
						      		      ", in Org:"+tExistFunc.getOrgId()
				    		   		);
									isValid = false;									
								}
							}
						}
					}			
				}
			}
		}
    	// The caller's map may already hold entries when false is returned, because departments
    	// are recorded while the checks are still running.
    	return isValid;
    }
    
}
