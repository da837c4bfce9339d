/*
 * Defines the named CRM integration methods, each pairing a method name with a tag name and an in
 * or out direction for the SYS_CRM_GP system. The constants registered in the static block form
 * the shared sorted MethodSet. Lookups by tag name or direction scan that set. compareTo supplies
 * the TreeSet ordering: method name first, then tag name.
 */
package com.welrivel.nana.domain.sysintegration.crm.model;

import com.welrivel.nana.domain.sysintegration.AbstractMethods;
import com.welrivel.nana.domain.sysintegration.IModel;
import com.welrivel.nana.domain.sysintegration.IntegratedSys;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class CrmMethods extends AbstractMethods {
    /**
     * Method-name keys; each constant below pairs one of them with a tag name and a direction.
     */
    private static String CREATE_FORM = "MethodCreateForm";
    private static String SET_STATUS = "MethodSetStatus";
    private static String GET_APPROVEOPINION = "MethodGetApproveOpinion";
    private static String GET_FORMFLOW = "MethodGetFormFlow";
    private static String GET_APPROVELOG = "MethodGetApproveLog";
    private static String GET_FORMINFO = "MethodGetFormInfo";
    private static String DO_FORMAPPROVAL = "MethodDoFormApproval";
    private static String GET_BACKFLOW = "MethodGetBackFlow";
    private static String GET_MODIFYFLOWUSER = "MethodGetModifyFlowUser";
    private static String COLUMN_SET = "MethodColumnSet";
    private static String GET_PROGRAMID = "MethodGetProgramID"; 
    private static String DO_FORMCREATE = "MethodDoFormCreate";
    private static String CHECK_CONNECTION = "MethodCheckConnection";
    private static String OPEN_DOCUMENT = "MethodOpenDocument";
    /**
     * Declared before the constants and the static block, so static initialization in textual
     * order creates it before anything is added.
     */
    private static Set MethodSet = new TreeSet();
    
    private String TagName;
   
    
    protected CrmMethods(String pMethodName,String pTagName,short pDirection){
        super(pMethodName,IntegratedSys.SYS_CRM_GP,pDirection);
        TagName = pTagName;
    }
    
    public String getTagName() {
        return TagName;
    }

    /**
     * MethodSet is ordered partly by tag name, and changing the tag of a member already in the set
     * does not re-sort it.
     */
    public void setTagName(String pTag) {
        TagName = pTag;
    }
    
    public String toString(){
        return this.getMethodName();
    }
    
    /**
     * TreeSet also uses this result to detect equal entries, so two entries with the same method
     * name and tag count as one. For example, MethodCheckConnection sorts before MethodColumnSet
     * because Ch precedes Co. The method returns 1 when the other object is not a CrmMethods or
     * has a null name or tag.
     */
    public int compareTo(Object pObj){
        if(pObj instanceof CrmMethods){
            if( null == ((CrmMethods)pObj).getMethodName() ||  null == ((CrmMethods)pObj).getTagName()) return 1;
            if(this.getMethodName().equals(((CrmMethods)pObj).getMethodName())){
                return this.getTagName().compareTo(((CrmMethods)pObj).getTagName());
            }else{
                return this.getMethodName().compareTo(((CrmMethods)pObj).getMethodName());
            }
        }else{
            return 1;
        }
    }
    
    public final static CrmMethods METHODCREATEFORM = new CrmMethods(CREATE_FORM,"CreateForm",IModel.DIRECTION_TYPE_IN);
    public final static CrmMethods METHODSETSTATUS = new CrmMethods(SET_STATUS,"SetStatus",IModel.DIRECTION_TYPE_OUT);
    public final static CrmMethods METHODGETAPPROVEOPINION = new CrmMethods(GET_APPROVEOPINION,"GetApproveOpinion",IModel.DIRECTION_TYPE_IN);
    public final static CrmMethods METHODGETFORMFLOW = new CrmMethods(GET_FORMFLOW,"GetFormFlow",IModel.DIRECTION_TYPE_IN);
    public final static CrmMethods METHODGETAPPROVELOG = new CrmMethods(GET_APPROVELOG,"GetApproveLog",IModel.DIRECTION_TYPE_IN);
    public final static CrmMethods METHODGETFORMINFO = new CrmMethods(GET_FORMINFO,"GetFormInfo",IModel.DIRECTION_TYPE_IN);
    public final static CrmMethods METHODDOFORMAPPROVAL = new CrmMethods(DO_FORMAPPROVAL,"DoFormApproval",IModel.DIRECTION_TYPE_OUT);
    public final static CrmMethods METHODGETBACKFLOW = new CrmMethods(GET_BACKFLOW,"GetBackFlow",IModel.DIRECTION_TYPE_IN);
    public final static CrmMethods METHODGETMODIFYFLOWUSER = new CrmMethods(GET_MODIFYFLOWUSER,"GetModifyFlowUser",IModel.DIRECTION_TYPE_IN);
    public final static CrmMethods METHODCOLUMNSET = new CrmMethods(COLUMN_SET,"ColumnSet",IModel.DIRECTION_TYPE_IN);
    public final static CrmMethods METHODGETPROGRAMID = new CrmMethods(GET_PROGRAMID,"GetProgramID",IModel.DIRECTION_TYPE_OUT);
    public final static CrmMethods METHODDOFORMCREATE = new CrmMethods(DO_FORMCREATE,"DoFormCreate",IModel.DIRECTION_TYPE_OUT);
    public final static CrmMethods METHODOPENDOCUMENT = new CrmMethods(OPEN_DOCUMENT,"OpenDocument",IModel.DIRECTION_TYPE_OUT);
    public final static CrmMethods METHODCHECKCONNECTION = new CrmMethods(CHECK_CONNECTION,"CheckConnection",IModel.DIRECTION_TYPE_OUT);

    static{
        // Nine of the fourteen constants are registered. METHODGETAPPROVELOG, METHODGETFORMINFO,
        // METHODDOFORMAPPROVAL, METHODGETBACKFLOW and METHODGETMODIFYFLOWUSER are not registered,
        // so the lookups below never return them.
        MethodSet.add(METHODCREATEFORM);
        MethodSet.add(METHODSETSTATUS);
        MethodSet.add(METHODGETAPPROVEOPINION);
        MethodSet.add(METHODGETFORMFLOW);
        MethodSet.add(METHODCOLUMNSET);
        MethodSet.add(METHODGETPROGRAMID);
        MethodSet.add(METHODOPENDOCUMENT);
        MethodSet.add(METHODDOFORMCREATE);
        MethodSet.add(METHODCHECKCONNECTION);
    }
    
    /**
     * Scans registered methods in sorted order and returns the first with an equal tag; returns
     * null when none matches, for example for GetApproveLog or a null argument.
     */
    public static CrmMethods getMethodByTagName(String pTagName){
        Iterator it = MethodSet.iterator();
        while(it.hasNext()){
            CrmMethods tMethod = (CrmMethods)it.next();
            if(tMethod.getTagName().equals(pTagName)) return tMethod;
        }
        return null;
    }
    
    /**
     * Builds a new TreeSet on each call, so callers can change the result without touching
     * MethodSet.
     */
    public static Set getMethodsByDirection(short pDirection){
        Iterator it = MethodSet.iterator();
        Set tResult = new TreeSet();
        while(it.hasNext()){
            CrmMethods tMethod = (CrmMethods)it.next();
            if(tMethod.getDirectType() == pDirection){
                tResult.add(tMethod);
            }
        }
        return tResult;
    }
    
    /**
     * Returns an iterator over the shared set itself; calling remove on it changes the registry
     * for every caller.
     */
    public static Iterator getStatusIterator(){
        return MethodSet.iterator();
    }
    
    /**
     * Returns the shared set itself rather than a copy, so changes made through it affect all
     * lookups.
     */
    public static Set getMethodSet(){
        return MethodSet;
    }
}
