/*
 * Defines the fixed catalog of Tiptop integration methods as shared instances, each pairing a
 * method name, an XML tag name and a direction with the SYS_TIPTOP_GP system. A static TreeSet
 * registry holds some of these constants, ordered by compareTo, and the static lookups search only
 * that registry: by tag name, by direction, or all of them. Static fields are initialized top to
 * bottom, so the name strings, then the constants, then the registry and its static block must
 * stay in that order.
 */
package com.welrivel.nana.domain.sysintegration.tiptop.model;

import com.welrivel.nana.domain.sysintegration.AbstractMethods;
import com.welrivel.nana.domain.sysintegration.IModel;
import com.welrivel.nana.domain.sysintegration.IntegratedSys;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class TiptopMethods extends AbstractMethods{
	private String TagName;
	
	/**
	 * Protected, so instances come from the constants below or from subclasses; the method name,
	 * system and direction go to the base class, and only the tag is kept here.
	 */
	protected TiptopMethods(String pMethodName, String pTagName, short pDirection){
		super(pMethodName, IntegratedSys.SYS_TIPTOP_GP, pDirection);
		TagName = pTagName;
	}
	
	public String getTagName(){
		return TagName;
	}
	public void setTagName(String pTag){
		TagName = pTag;
	}
	
	/**
	 * Returns the method name, for example MethodSetStatus, not the tag.
	 */
	public String toString(){
		return getMethodName();
	}

	/**
	 * Orders by method name, then by tag name when the names match; for example, MethodCreateForm
	 * sorts before MethodSetStatus because C precedes S. It returns 1 for any other object, or for
	 * one whose name or tag is null. A TreeSet treats a result of 0 as a duplicate, so two
	 * instances with equal name and tag are kept only once.
	 */
	public int compareTo(Object pObj) {
		if( pObj instanceof TiptopMethods && ((TiptopMethods) pObj).getMethodName() != null && ((TiptopMethods) pObj).getTagName() != null){
			if( getMethodName().equals(((TiptopMethods)pObj).getMethodName()) )
				return getTagName().compareTo(((TiptopMethods)pObj).getTagName());
			else
				return getMethodName().compareTo(((TiptopMethods)pObj).getMethodName());
		}
		else{
			return 1;
		}
	}

	/**
	 * Method names passed to the base class; they are declared before the constants so they
	 * already hold their values when the constructors run.
	 */
	private static String CREATE_FORM 				= "MethodCreateForm";
	private static String SET_STATUS 				= "MethodSetStatus";
	private static String GET_APPROVEOPINION 		= "MethodGetApproveOpinion";
	private static String GET_FORMFLOW 				= "MethodGetFormFlow";
	private static String GET_APPROVELOG 			= "MethodGetApproveLog";
	private static String GET_FORMINFO 				= "MethodGetFormInfo";
	private static String DO_FORMAPPROVAL 			= "MethodDoFormApproval";
	private static String GET_BACKFLOW 				= "MethodGetBackFlow";
	private static String GET_MODIFYFLOWUSER 		= "MethodGetModifyFlowUser";
	private static String COLUMN_SET				= "MethodColumnSet";
	private static String GET_PROGRAMID				= "MethodGetProgramID";
	private static String DO_FORMCREATE				= "MethodDoFormCreate";
	private static String CHECK_CONNECTION			= "MethodCheckConnection";
	private static String GET_APPROVELOG_BY_PERFORMTYPE = "MethodGetApproveLogByPerformType";
	
	/**
	 * Each direction (DIRECTION_TYPE_IN or _OUT) is passed to the base class and is later read back by
	 * getMethodsByDirection.
	 */
	public final static TiptopMethods METHODCREATEFORM = 
		new TiptopMethods(CREATE_FORM, "CreateForm", IModel.DIRECTION_TYPE_IN);
	public final static TiptopMethods METHODSETSTATUS = 
		new TiptopMethods(SET_STATUS, "SetStatus", IModel.DIRECTION_TYPE_OUT);
	public final static TiptopMethods METHODGETAPPROVEOPINION = 
		new TiptopMethods(GET_APPROVEOPINION, "GetApproveOpinion", IModel.DIRECTION_TYPE_IN);
	
	public final static TiptopMethods METHODGETFORMFLOW = 
		new TiptopMethods(GET_FORMFLOW, "GetFormFlow", IModel.DIRECTION_TYPE_IN);
	public final static TiptopMethods METHODGETAPPROVELOG = 
		new TiptopMethods(GET_APPROVELOG, "GetApproveLog", IModel.DIRECTION_TYPE_IN);
	public final static TiptopMethods METHODGETFORMINFO = 
		new TiptopMethods(GET_FORMINFO, "GetFormInfo", IModel.DIRECTION_TYPE_IN);
	public final static TiptopMethods METHODDOFORMAPPROVAL = 
		new TiptopMethods(DO_FORMAPPROVAL, "DoFormApproval", 
						  IModel.DIRECTION_TYPE_OUT);
	public final static TiptopMethods METHODGETBACKFLOW = 
		new TiptopMethods(GET_BACKFLOW, "GetBackFlow", IModel.DIRECTION_TYPE_IN);
	public final static TiptopMethods METHODGETMODIFYFLOWUSER = 
		new TiptopMethods(GET_MODIFYFLOWUSER, "GetModifyFlowUser", IModel.DIRECTION_TYPE_IN);
	public final static TiptopMethods METHODCOLUMNSET = 
		new TiptopMethods(COLUMN_SET, "ColumnSet", IModel.DIRECTION_TYPE_IN);
	public final static TiptopMethods METHODGETPROGRAMID = 
		new TiptopMethods(GET_PROGRAMID, "GetProgramID", IModel.DIRECTION_TYPE_OUT);
	public final static TiptopMethods METHODDOFORMCREATE = 
		new TiptopMethods(DO_FORMCREATE, "DoFormCreate", IModel.DIRECTION_TYPE_OUT);
	public final static TiptopMethods METHODCHECKCONNECTION = 
		new TiptopMethods(CHECK_CONNECTION, "CheckConnection", IModel.DIRECTION_TYPE_OUT);
    public final static TiptopMethods METHODGETAPPROVELOGBYPERFORMTYPE =
        new TiptopMethods(GET_APPROVELOG_BY_PERFORMTYPE, "GetApproveLogByPerformType",
        		IModel.DIRECTION_TYPE_IN);
	
	/**
	 * Must stay above the static block, which reads it during class initialization.
	 */
	private static Set MethodSet = new TreeSet();
	/**
	 * Ten constants are registered here; DoFormApproval, GetBackFlow, GetModifyFlowUser and
	 * GetApproveLogByPerformType are not, so the lookups below never return them. The order of the
	 * add calls does not matter because the TreeSet sorts its members.
	 */
	static
	{
		MethodSet.add(METHODCREATEFORM);
		MethodSet.add(METHODSETSTATUS);
		MethodSet.add(METHODGETAPPROVEOPINION);
		MethodSet.add(METHODGETFORMFLOW);
		MethodSet.add(METHODCOLUMNSET);
		MethodSet.add(METHODGETPROGRAMID);
		MethodSet.add(METHODDOFORMCREATE);
		MethodSet.add(METHODCHECKCONNECTION);
		MethodSet.add(METHODGETAPPROVELOG);
		MethodSet.add(METHODGETFORMINFO);
	}
	/**
	 * Linear scan in compareTo order that compares tags exactly and case-sensitively; it returns
	 * null for an unknown tag, and also for a null argument, since equals(null) is false.
	 */
	public static TiptopMethods getMethodByTagName(String pTagName){
		Iterator it = MethodSet.iterator();
		while( it.hasNext() ){
			TiptopMethods tMethod = (TiptopMethods)it.next();
			if( tMethod.getTagName().equals(pTagName) )
				return tMethod;
		}
		return null;
	}
	
	/**
	 * Builds a new TreeSet on each call, so callers can change the result without touching the
	 * registry; for example, DIRECTION_TYPE_OUT yields the SetStatus, GetProgramID, DoFormCreate
	 * and CheckConnection entries.
	 */
	static public Set getMethodsByDirection(short pDirection){
		Iterator it = MethodSet.iterator();
		Set tResult = new TreeSet();
		while( it.hasNext() ){
			TiptopMethods tMethod = (TiptopMethods)it.next();
			if( tMethod.getDirectType() == pDirection )
				tResult.add(tMethod);
		}
		return tResult;
	}
	
	/**
	 * Iterates the live registry in compareTo order, so each registered method appears once.
	 */
	public static Iterator getStatusIterator(){
		return MethodSet.iterator();
	}
	/**
	 * Returns the registry itself, not a copy; anything added or removed through it changes what
	 * every static lookup sees.
	 */
	public static Set getMethodSet(){
		return MethodSet;
	}
}
