package com.welrivel.nana.domain.module;

import com.welrivel.nana.domain.PersistentObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Holds four comma-separated lists whose entries have the form organizationId~~objectId. The
 * getters turn null into "", so callers never see null from them.
 */
public abstract class AbsAuthority extends PersistentObject {

	//use to separate each id as others
	public static final String separateString = "~~";

	//Organization unit list
	private String organizationUnitList;
	//Group list
	private String groupList;
	//User list
	private String userList;
	//FunctionDef list
	private String functionDefList;

	/**
	 * Get the list of organization unit IDs as String.
	 * @return String
	 */
	public String getOrganizationUnitList() {
		// Stores "" in the field itself, so after the first get the field is no longer null.
		if ( this.organizationUnitList == null ) {
			this.organizationUnitList = "";
		}

		return this.organizationUnitList;
	}

	/**
	 * Set the list of organization units
	 * @param pNewValue String (organizationId~~organizationUnitId of each unit should be
	 *                  separated by comma)
	 */
	public void setOrganizationUnitList( String pNewValue ) {
		this.organizationUnitList = pNewValue;
	}

	/**
	 * Get the list of group IDs as String.
	 * @return String
	 */
	public String getGroupList() {
		if ( this.groupList == null ) {
			this.groupList = "";
		}

		return this.groupList;
	}

	/**
	 * Set the list of groups
	 * @param pNewValue String (organizationId~~groupId of each group should be
	 *                  separated by comma)
	 */
	public void setGroupList( String pNewValue ) {
		this.groupList = pNewValue;
	}

	/**
	 * Get the list of user IDs as String.
	 * @return String
	 */
	public String getUserList() {
		if ( this.userList == null ) {
			this.userList = "";
		}

		return this.userList;
	}

	/**
	 * Set the list of user IDs.
	 * @param pNewValue String (organizationId~~userId of each user should be
	 *                  separated by comma)
	 */
	public void setUserList( String pNewValue ) {
		this.userList = pNewValue;
	}

	/**
	 * Get the list of FunctionDef IDs as String.
	 * @return String
	 */
	public String getFunctionDefList() {
		if ( this.functionDefList == null ) {
			this.functionDefList = "";
		}

		return this.functionDefList;
	}

	/**
	 * Set the list of FunctionDef IDs.
	 * @param pNewValue String (organizationId~~functionDefId of each FunctionDef should be
	 *                  separated by comma)
	 */
	public void setFunctionDefList( String pNewValue ) {
		this.functionDefList = pNewValue;
	}

	/**
	 * The method checks if given pOrganizationPlusObjectId is in the specified
	 * list as the parameter of pUserArray.
	 * @param pOrganizationPlusObjectId String organizationId~~userId/organizationId~~groupId
	 * @param pUserArray List the array with pOrganizationPlusObjectId to find the keyword 'pOrganizationPlusObjectId'
	 * @return boolean If pOrganizationPlusObjectId has been contained in the
	 *                 list, return true; otherwise return false.
	 * @throws IllegalArgumentException
	 */
	private boolean inList( String pOrganizationPlusObjectId, List pUserArray ) {
		// Every single-id lookup goes through this check. In the Set overloads, one null, empty or
		// separator-less element throws instead of returning false.
		if ( pOrganizationPlusObjectId == null
		|| "".equals( pOrganizationPlusObjectId ) ) {
            throw new IllegalArgumentException( "The attribute 'pOrganizationPlusObjectId' cannot be null or empty." );
        }
		
		if ( pOrganizationPlusObjectId.indexOf( AbsAuthority.separateString ) == -1 ) {
			throw new IllegalArgumentException( "The format of parameter 'pOrganizationPlusObjectId' is illegal. "
	                + "It should be 'organizationId~~[TargetObject]Id'" );
		}

		// Matches whole entries only, so "o~~u1" does not match a list holding "o~~u10". Spaces
		// around commas become part of the entry.
		return pUserArray.contains( pOrganizationPlusObjectId );
	}

	/**
	 * The method checks if the user is in userList.
	 * @param pOrganizationEmployeeId String contains organizationId and employeeId information
	 * @return boolean
	 */
	public boolean inUserList( String pOrganizationEmployeeId ) {
		// Splitting "" yields [""], which never matches a valid id because inList demands "~~". An
		// empty list therefore always answers false.
		List tUserArray = new ArrayList( Arrays.asList( this.getUserList().split( "," ) ) );
		return inList( pOrganizationEmployeeId, tUserArray );
	}

	/**
	 * The method checks if the users in the parameter are in userList.
	 * @param pOrganizationEmployeeIds Set contains organizationEmployeeId(OrganizationId~~EmployeeId)
	 * @return boolean
	 */
	public boolean inUserList( Set pOrganizationEmployeeIds ) {
		// A null or empty set returns false without validating anything.
		if ( pOrganizationEmployeeIds == null || pOrganizationEmployeeIds.size() == 0 ) {
			return false;
		}

		List tUserArray = new ArrayList( Arrays.asList( this.getUserList().split( "," ) ) );
		Iterator tIterOrganizationEmployeeIds = pOrganizationEmployeeIds.iterator();
		String tOrganizationEmployeeId = null;
		//If any user in the set is in userList, the method returns true.
		while ( tIterOrganizationEmployeeIds.hasNext() ) {
			tOrganizationEmployeeId = (String) tIterOrganizationEmployeeIds.next();
			if ( inList( tOrganizationEmployeeId, tUserArray ) ) {
				return true;
			}
		}

		return false;
	}

	/**
	 * The method checks if the group is in groupList.
	 * @param pOrganizationGroupId String contains organizationId and groupid information.
	 * @return boolean
	 */
	public boolean inGroupList( String pOrganizationGroupId ) {
		// Same empty-list behaviour as inUserList: "" splits to [""] and never matches.
		List tGroupArray = new ArrayList( Arrays.asList( this.getGroupList().split( "," ) ) );
		return this.inList( pOrganizationGroupId, tGroupArray );
	}

	/**
	 * The method checks if the groups in the parameter are in groupList.
	 * @param pOrganizationGroupIds Set contains organizationGroupId(OrganizationId~~GroupId)
	 * @return boolean
	 */
	public boolean inGroupList( Set pOrganizationGroupIds ) {
		if ( pOrganizationGroupIds == null || pOrganizationGroupIds.size() == 0 ) {
			return false;
		}

		List tGroupArray = new ArrayList( Arrays.asList( this.getGroupList().split( "," ) ) );
		Iterator tIterOrganizationGroupIds = pOrganizationGroupIds.iterator();
		String tOrganizationGroupId = null;
		//If any group in the set is in groupList, the method returns true.
		while ( tIterOrganizationGroupIds.hasNext() ) {
			tOrganizationGroupId = (String) tIterOrganizationGroupIds.next();
			if ( inList( tOrganizationGroupId, tGroupArray ) ) {
				return true;
			}
		}

		return false;
	}

	/**
	 * The method checks if the organization unit is in OrganizationUnitList.
	 * @param pOrganizationOrganizationUnitId String contains organizationId
	 *           information and organizationUnitId information (organizationId~~organizationUnitId).
	 * @return boolean
	 */
	public boolean inOrganizationUnitList( String pOrganizationOrganizationUnitId ) {
		List tOrganizationUnitIdArray = new ArrayList( Arrays.asList( this
		        .getOrganizationUnitList().split( "," ) ) );
		return this.inList( pOrganizationOrganizationUnitId, tOrganizationUnitIdArray );
	}

	/**
	 * The method checks if the organizationUnits in the parameter are in
	 * organizationunitList.
	 * @param pOrganizationOrgUnitIds Set contains organizationUnitId(organizationId~~organizationUnitId)
	 * @return boolean
	 */
	public boolean inOrganizationUnitList( Set pOrganizationOrgUnitIds ) {
		// A null or empty set returns false.
		if ( pOrganizationOrgUnitIds == null || pOrganizationOrgUnitIds.size() == 0 ) {
			return false;
		}

		List tUnitArray = new ArrayList( Arrays.asList( this
		        .getOrganizationUnitList().split( "," ) ) );
		Iterator tIterOrgOrgUnitIds = pOrganizationOrgUnitIds.iterator();
		String tOrgOrgUnitId = null;
		//If any organization unit in the set is in organizationUnitList, the method returns true.
		while ( tIterOrgOrgUnitIds.hasNext() ) {
			tOrgOrgUnitId = (String) tIterOrgOrgUnitIds.next();
			if ( inList( tOrgOrgUnitId, tUnitArray ) ) {
				return true;
			}
		}

		return false;
	}

	/**
	 * The method checks if the functionDef is in functionDefList.
	 * @param pOrganizationFunctionDefName String contains organizationId and
	 *           functionDefName information. (organizationId~~functionDefName)
	 * @return boolean
	 */
	public boolean inFunctionDefList( String pOrganizationFunctionDefName ) {
		List tFunctionDefArray = new ArrayList( Arrays.asList( this
		        .getFunctionDefList().split( "," ) ) );
		return this.inList( pOrganizationFunctionDefName, tFunctionDefArray );
	}

	/**
	 * This method checks if the FuncDefs in the parameter are in
	 * "FunctionDefList" or not.
	 * @param pOrganizationFuncDefNames Set  contains organizationFunctionDefName
	 *           (organizationId~~functionDefName)
	 * @return boolean
	 */
	public boolean inFunctionDefList( Set pOrganizationFuncDefNames ) {
		// A null or empty set returns false.
		if ( pOrganizationFuncDefNames == null || pOrganizationFuncDefNames.size() == 0 ) {
			return false;
		}

		List tFunDefArray = new ArrayList( Arrays.asList( this
		        .getFunctionDefList().split( "," ) ) );
		Iterator tIterOrgFunDefs = pOrganizationFuncDefNames.iterator();
		String tOrgFunId = null;
		//If any FunctionDefName in the set is in FunctionDefList, the method returns true.
		while ( tIterOrgFunDefs.hasNext() ) {
			tOrgFunId = (String) tIterOrgFunDefs.next();
			if ( this.inList( tOrgFunId, tFunDefArray ) ) {
				return true;
			}
		}

		return false;
	}

    /**
     * The method checks if exactly one of the given departments appears in OrganizationUnitList.
     * @param pOrganizationDepartmentIds Set contains organizationId and departmentId information.
     * @return boolean If there is only an 'InitiationDepartment', return true; otherwise returns 
     *                 false (no InitiationDepartment information or more than one InitiationDepartment information).
     */
	public boolean isUniqueInitiationDepartment( Set pOrganizationDepartmentIds ) {
		// A null or empty set counts as no initiation department.
		if ( pOrganizationDepartmentIds == null || pOrganizationDepartmentIds.size() == 0 ) {
			return false;
		}

		Iterator tIterOrganizationDepartmentIds = pOrganizationDepartmentIds.iterator();
		String tOrganizationDepartmentId = null;
		int tExistNumber = 0;
		while ( tIterOrganizationDepartmentIds.hasNext() ) {
			tOrganizationDepartmentId = (String) tIterOrganizationDepartmentIds.next();
			//If the pOrganizationDepartmentId is in OrganizationUnitList, tExistNumber add one.
			if ( Arrays.asList( this.getOrganizationUnitList().split( "," ) ).contains( tOrganizationDepartmentId ) ) {
				tExistNumber += 1;
			}
		}
		// Exactly one hit is required: zero hits or two or more hits both return false.
		if ( tExistNumber == 1 ) {
			return true;
		}

		return false;
	}
	
	 /**
     * Add company employee(user) for right.
     * @param pNewValue -User Id. Organization and employee Id should be separated by
     *                   AbsAuthority.separateString string.
     */
    public void addUser( String pNewValue ) {
        // A null argument throws NullPointerException here. A value without "~~" throws
        // IllegalArgumentException.
        if ( pNewValue.indexOf( AbsAuthority.separateString ) == -1 ) {
            throw new IllegalArgumentException( "The format of parameter 'pOrganizationEmployeeId' is illegal. "
                    + "It should be 'organizationId" + AbsAuthority.separateString + "employeeId'" );
        }

        // Duplicates are skipped silently, so adding the same id twice leaves the list unchanged.
        if ( !this.inUserList( pNewValue ) ) {
            // The first entry is stored alone to avoid a leading comma. Example: "" + "o~~a" gives
            // "o~~a", then adding "o~~b" gives "o~~a,o~~b".
            if ( "".equals( this.getUserList() ) ) {
                this.setUserList( pNewValue );
            } else {
                this.setUserList( this.getUserList().concat( "," + pNewValue ) );
            }
        }
    }

    /**
     * Add organization unit for right.
     * @param pNewValue  OrganizationUnitId. Organization and organizationUnit Id should be
     *                             separated by AbsAuthority.separateString string.
     */
    public void addOrganizationUnit( String pNewValue ) {
        // Same rules as addUser: null throws NullPointerException, a missing "~~" throws
        // IllegalArgumentException, and duplicates are skipped.
        if ( pNewValue.indexOf( AbsAuthority.separateString ) == -1 ) {
            throw new IllegalArgumentException( "The format of parameter 'pOrganizationOrganizationUnitId' is illegal. "
                    + "It should be 'organizationId" + AbsAuthority.separateString + "organizationUnitId'" );
        }

        if ( !this.inOrganizationUnitList( pNewValue ) ) {
            if ( "".equals( this.getOrganizationUnitList() ) ) {
                this.setOrganizationUnitList( pNewValue );
            } else {
                this.setOrganizationUnitList( this.getOrganizationUnitList().concat( "," + pNewValue ) );
            }
        }
    }

    /**
     * Add group for right.
     * @param pNewValue -Group Id. Organization and group Id should be separated by
     *                             AbsAuthority.separateString string.
     */
    public void addGroup( String pNewValue ) {
        // Same rules as addUser, applied to groupList.
        if ( pNewValue.indexOf( AbsAuthority.separateString ) == -1 ) {
            throw new IllegalArgumentException( "The format of parameter 'pOrganizationGroupId' is illegal. " + 
            		                                                   "It should be 'organizationId" + AbsAuthority.separateString + "groupId'" );
        }

        if ( !this.inGroupList( pNewValue ) ) {
            if ( "".equals( this.getGroupList() ) ) {
                this.setGroupList( pNewValue );
            } else {
                this.setGroupList( this.getGroupList().concat( "," + pNewValue ) );
            }
        }
    }

    /**
     * Add new FunctionDefinition for right. 
     * @param pNewValue -function definition Id. Organization and function definition Id 
     *                                                                 should be separated by AbsAuthority.separateString string.
     */
    public void addFunctionDef( String pNewValue ) {
        // Same rules as addUser, applied to functionDefList.
        if ( pNewValue.indexOf( AbsAuthority.separateString ) == -1 ) {
            throw new IllegalArgumentException( "The format of parameter 'pOrganizationFunctionDefinitionName' is illegal. " + 
            		                                                   "It should be 'organizationId" + AbsAuthority.separateString + "functionDefinitionName'" );
        }

        if ( !this.inFunctionDefList( pNewValue ) ) {
            if ( "".equals( this.getFunctionDefList() ) ) {
                this.setFunctionDefList( pNewValue );
            } else {
                this.setFunctionDefList( this.getFunctionDefList().concat( "," + pNewValue ) );
            }
        }
    }
    
    /**
     * This method checks if this authority is a free initiation authority.
     * If sub-authority Lists are all empty, it will be treated as a free initiation
     * authority. Otherwise it won't.
     * 
     * @return boolean result of checking.
     */
    public boolean isFree() {
    	// Free only when all four lists are empty. The null checks never trigger because the
    	// getters already return "" for null.
    	if( ( this.getGroupList() != null && !"".equals( this.getGroupList() ) )
    			|| ( this.getUserList() != null && !"".equals( this.getUserList() ) )
    			|| ( this.getOrganizationUnitList() != null && !"".equals( this.getOrganizationUnitList() ) )
    			|| ( this.getFunctionDefList() != null && !"".equals( this.getFunctionDefList() ) ) ) {
    		return false;
    	} else {
    		return true;
    	}
    }
}
