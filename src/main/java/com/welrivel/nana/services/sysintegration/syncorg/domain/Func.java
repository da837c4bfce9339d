/*
 * Holds one user's function within a department or project unit of an org: dept id, user id,
 * function name, main flag, manager id, level name and unit type. The getters for user id and
 * manager id read the ignore-user-id-case flag from SyncOrgCfg on every call and return lowercased
 * values when it is set; equals compares through those getters, so ids that differ only in case
 * then count as equal. equals checks dept, user and org ids first as a key, then the other fields
 * not excluded by pNoSyncFields. copyFieldsAndNewInstance builds a new Func from this object and
 * takes the listed fields, and case-variant ids, from another Func.
 */
package com.welrivel.nana.services.sysintegration.syncorg.domain;

import com.welrivel.nana.services.sysintegration.syncorg.cfg.SyncOrgCfg;
import com.welrivel.nana.services.sysintegration.syncorg.excption.MissingAttrExcpetion;
import com.welrivel.nana.services.sysintegration.syncorg.excption.WrongDomainObjException;
import com.welrivel.nana.services.sysintegration.syncorg.util.ErrorDataLogUtil;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class Func extends AbsDomainObj {

    private String deptId;

    private String userId;

    private String functionName;

    private boolean isMain;

    /**
     * After either public constructor this is never null, because a null argument becomes an empty
     * string; getManagerId lowercases it when ids ignore case.
     */
    private String managerId;

    //function level name.
    private String levelName;

    private String orgId;

    /**
     * dept type: Dept.TYPE_DEPARTMENT or Dept.TYPE_PROJECT
     */
    private String type = Dept.TYPE_DEPARTMENT;


    /**
     * Only userId is set; every other field is left null or false, except type, which keeps its
     * TYPE_DEPARTMENT initial value.
     */
    private Func(String pUserId){
        this.userId = pUserId;
    }


    /**
     * @param pUnitType  Dept.TYPE_PROJECT_INT makes a project unit, any other value a department.
     * @throws MissingAttrExcpetion
     */
    public Func(String pDeptId, String pUserId, String pFunctionName,
                boolean pIsMain, String pManagerId, String pOrgId, int pUnitType)
            throws MissingAttrExcpetion {

        // Dept, user, function name and org id must each be non-null and non-blank; for example a
        // deptId of " " trims to "" and throws.
        if (pDeptId == null || pDeptId.trim().equals("") ||
                pUserId == null || pUserId.trim().equals("") ||
                pFunctionName == null || pFunctionName.trim().equals("")||
                pOrgId == null || pOrgId.trim().equals("")) {
            throw new MissingAttrExcpetion("Unable to new Func obj, missing attribute");
        }

        // A null manager id becomes an empty string, so after construction getManagerId has a
        // value to lowercase.
        if(pManagerId == null){
            pManagerId = "";
        }

        // Any unit type other than Dept.TYPE_PROJECT_INT, including unknown numbers, gives a
        // department.
        if(pUnitType == Dept.TYPE_PROJECT_INT){
            setType(Dept.TYPE_PROJECT);
        }else{
            setType(Dept.TYPE_DEPARTMENT);
        }

        this.deptId = pDeptId;
        this.userId = pUserId;
        this.functionName = pFunctionName;
        this.isMain = pIsMain;
        this.managerId = pManagerId;

        this.orgId = pOrgId;
    }



    /**
     * Same checks as the int constructor, but the unit type is matched against the string
     * Dept.TYPE_PROJECT; copyFieldsAndNewInstance uses this form with the result of getType.
     */
    public Func(String pDeptId, String pUserId, String pFunctionName,
                boolean pIsMain, String pManagerId, String pOrgId,String pUnitType)
            throws MissingAttrExcpetion {

        if (pDeptId == null || pDeptId.trim().equals("") ||
                pUserId == null || pUserId.trim().equals("") ||
                pFunctionName == null || pFunctionName.trim().equals("")||
                pOrgId == null || pOrgId.trim().equals("")) {
            throw new MissingAttrExcpetion("Unable to new Func obj, missing attribute");
        }

        if(pManagerId == null){
            pManagerId = "";
        }

        // Calling equals on the constant lets a null pUnitType fall through to the department
        // branch instead of throwing.
        if(Dept.TYPE_PROJECT.equals(pUnitType)){
            setType(Dept.TYPE_PROJECT);
        }else{
            setType(Dept.TYPE_DEPARTMENT);
        }

        this.deptId = pDeptId;
        this.userId = pUserId;
        this.functionName = pFunctionName;
        this.isMain = pIsMain;
        this.managerId = pManagerId;

        this.orgId = pOrgId;
    }


    public String getDeptId() {
        return this.deptId;
    }

    public String getUserId() {

        // The flag is read from SyncOrgCfg on each call. If reading fails, a warning is logged and
        // the id is returned as stored. With the flag set, "AbC" comes back as "abc".
        Boolean tIsIgnoreIdCase = false;
        try {
            tIsIgnoreIdCase = SyncOrgCfg.getInstance().getGlobalCfg().isIgnoreUserIdCase();
        }
        catch (IOException e) {
            ErrorDataLogUtil.getInstance().warn("Can not get 'IsIgnoreUserIdCase' cfg, we will not ignore case while comparing user ID.");
        }
        if(tIsIgnoreIdCase) {
            return this.userId.toLowerCase();
        }
        return this.userId;
    }

    /**
     * Returns the id as stored, so copies can keep the source spelling.
     */
    public String getOriginalUserId() {
        return this.userId;
    }

    public String getFunctionName() {
        return this.functionName;
    }

    public boolean getIsMain() {
        return this.isMain;
    }

    /**
     * Same flag handling as getUserId, applied to managerId.
     */
    public String getManagerId() {

        Boolean tIsIgnoreIdCase = false;
        try {
            tIsIgnoreIdCase = SyncOrgCfg.getInstance().getGlobalCfg().isIgnoreUserIdCase();
        }
        catch (IOException e) {
            ErrorDataLogUtil.getInstance().warn("Can not get 'IsIgnoreUserIdCase' cfg, we will not ignore case while comparing user ID.");
        }
        if(tIsIgnoreIdCase) {
            return this.managerId.toLowerCase();
        }
        return this.managerId;
    }

    public String getOriginalManagerId() {
        return this.managerId;
    }

    public String getOrgId() {
        return this.orgId;
    }

    public String getLevelName(){
        return this.levelName;
    }

    public boolean equals(Object pObj) {
        // Equality with no excluded fields.
        return equals(pObj, null);
    }

    public String getType() {
        return type;
    }

    public void setType(String pType){
        this.type = pType;
    }

    @Override
    public boolean equals(Object pDomainObj, Set<String> pNoSyncFields) {

        /**
         * Func first uses deptID, userID and orgID (like a unique key) to check whether they are the same,
         * and then the other attributes.
         * If one check fails, they will never be equal, so return immediately.
         */
        if(!(pDomainObj instanceof Func)){
            return false;
        }

        Func tFunction = (Func)pDomainObj;

        // A null deptId, user id or orgId on this side skips that check instead of failing.
        if(deptId != null &&  !deptId.equals(tFunction.getDeptId())) {
            return false;
        }

        if(this.getUserId() != null && !this.getUserId().equals(tFunction.getUserId())) {
            return false;
        }

        if(orgId !=null && ! orgId.equals(tFunction.getOrgId())) {
            return false;
        }

        // A null set means nothing is excluded; the empty set keeps the contains checks below free
        // of null tests.
        if(pNoSyncFields == null){
            pNoSyncFields = new HashSet();
        }

        if(!pNoSyncFields.contains("functionName")) {
            if(functionName != null && !functionName.equals(tFunction.getFunctionName())){
                return false;
            }
        }

        if(!pNoSyncFields.contains("isMain")){
            // isMain is a primitive, so it is compared on every call unless "isMain" is excluded.
            if(isMain != tFunction.getIsMain()) {
                return false;
            }
        }

        if(!pNoSyncFields.contains("managerId")) {
            // Compared through getManagerId, so the case rule applies. A null here matches only a
            // null on the other side.
            if(this.getManagerId() == null && tFunction.getManagerId()!= null){
                return false;
            }else{
                if(this.getManagerId() != null && !this.getManagerId().equals(tFunction.getManagerId()) ) {
                    return false;
                }
            }
        }

        // the function level name is compared as well
        try {
            // Returning here ends the method, since the level name is the last field checked.
            if(pNoSyncFields.contains("levelName")){  //does not compare level name, return true
                return true;
            }

            // an empty level name only matches a missing or the default function level name
            if((levelName == null || "".equals(levelName))
                    && (tFunction.getLevelName() != null &&
                    !SyncOrgCfg.getInstance().getGlobalCfg().getDefaultFunctionLevelName().equals(tFunction.getLevelName()))) {
                return false;
            }
            // A non-empty level name must match exactly; for example "L2" against null is unequal.
            if(levelName != null && !"".equals(levelName) && (!levelName.equals(tFunction.getLevelName()))) {
                return false;
            }
        } catch (IOException e) {
            // A config read failure while comparing level names surfaces as a RuntimeException,
            // whereas the id getters log it and carry on.
            throw new RuntimeException(e);
        }

        return true;
    }


    @Override
    public Func copyFieldsAndNewInstance(AbsDomainObj pDomainObj, Set<String> pFieldsToCopy) throws WrongDomainObjException{

        checkClass(pDomainObj, Func.class);
        Func tNaNaFunc = (Func)pDomainObj;

        // Built through the String-type constructor with the stored ids, so the copy keeps them in
        // their stored spelling. levelName is not passed and stays null unless it is set further
        // down.
        Func tFun = new Func(this.getDeptId(), this.getOriginalUserId(), this.getFunctionName(),
                this.getIsMain(), this.getOriginalManagerId(),this.getOrgId(),this.getType());

        Boolean tIsIgnoreIdCase = false;
        try {
            tIsIgnoreIdCase = SyncOrgCfg.getInstance().getGlobalCfg().isIgnoreUserIdCase();
        }
        catch (IOException e) {
           ErrorDataLogUtil.getInstance().warn("Can not get 'IsIgnoreUserIdCase' cfg, we will not ignore case while comparing user ID.");
        }
        if(tIsIgnoreIdCase) {
            // In this branch the copy takes pDomainObj's user id in its original spelling.
            tFun.setUserId(tNaNaFunc.getOriginalUserId());

            // When the two stored manager ids differ but match after lowercasing, for example
            // "AbC" here and "abc" there, the copy takes pDomainObj's spelling "abc".
            if(!(this.getOriginalManagerId().equals(tNaNaFunc.getOriginalManagerId()))
                    && (this.getManagerId().equals(tNaNaFunc.getManagerId())) ){

                tFun.setManagerId(tNaNaFunc.getOriginalManagerId());
            }

        }

        // With a null pFieldsToCopy only the case-based changes above apply, and the copy's
        // levelName stays null.
        if(pFieldsToCopy != null){
            if (pFieldsToCopy.contains("functionName")) {
                tFun.setFunctionName(tNaNaFunc.getFunctionName());
            }
            if (pFieldsToCopy.contains("isMain")) {
                tFun.setMain(tNaNaFunc.getIsMain());
            }
            if (pFieldsToCopy.contains("managerId")) {
                tFun.setManagerId(tNaNaFunc.getOriginalManagerId());
            }
            if (pFieldsToCopy.contains("unitType")){
                tFun.setType(tNaNaFunc.getType());
            }

            // levelName is set on both branches because the constructor does not set it;
            // setLevelName turns null into an empty string.
            if(pFieldsToCopy.contains("levelName")){
                tFun.setLevelName(tNaNaFunc.getLevelName());
            }else{
                tFun.setLevelName(this.getLevelName());
            }
        }

        return tFun;

    }


    public void setDeptId(String pDeptId) {
        this.deptId = pDeptId;
    }

    public void setUserId(String pUserId) {
        this.userId = pUserId;
    }

    public void setFunctionName(String pFunctionName) {
        this.functionName = pFunctionName;
    }

    public void setMain(boolean pIsMain) {
        this.isMain = pIsMain;
    }

    public void setManagerId(String pManagerId) {
        this.managerId = pManagerId;
    }

    public void setLevelName(String pLevelName){
        if(pLevelName == null){
            pLevelName = "";
        }
        this.levelName = pLevelName;
    }

    public void setOrgId(String pOrgId) {
        this.orgId = pOrgId;
    }

    /**
     * create a dummy Func obj for search purpose only.
     */
    public static Func createDummyFunc(String pUserID){
        return new Func(pUserID);
    }

}
