/*
 * Linear-scan matching over lists of org domain objects, plus a check of whether a string can be
 * placed into XML. Each contains or find method walks its list and compares the query's key fields
 * to each entry with equals. A field that is null on the query never matches, and each find
 * returns the first hit or null. The XML check reuses one static scratch document, cleared and
 * refilled on every call.
 */
package com.welrivel.nana.services.sysintegration.syncorg.util;

import com.welrivel.nana.services.sysintegration.syncorg.domain.DeptLvDef;
import com.welrivel.nana.services.sysintegration.syncorg.domain.DeptRelation;
import com.welrivel.nana.services.sysintegration.syncorg.domain.Func;
import com.welrivel.nana.services.sysintegration.syncorg.domain.FuncDef;
import com.welrivel.nana.services.sysintegration.syncorg.domain.FuncLvDef;
import com.welrivel.nana.services.sysintegration.syncorg.domain.Role;
import com.welrivel.nana.services.sysintegration.syncorg.domain.Title;
import com.welrivel.nana.services.sysintegration.syncorg.domain.TitleDef;
import com.welrivel.nana.services.sysintegration.syncorg.domain.User;

import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class CompareUtil {
	
	/**
	 * Type codes for checkStringIsValidForXML; its switch compares against the literals 0, 1 and
	 * 2, which equal these values.
	 */
	public static int CHECK_TYPE_ELEMENT = 0;
	public static int CHECK_TYPE_ATTRIBUTE = 1;
	public static int CHECK_TYPE_TEXT = 2;
	
	/**
	 * Built lazily on the first XML check and shared by every later call.
	 */
	private static Document TEST_DOC = null;
	/**
	 * Counts the user's Func entries flagged as main; pUserId must not be null, because equals is
	 * called on it.
	 */
	public static int getMainFunctionCount(String pUserId,List<Func> pFunList){
		int tCount = 0;
		
		for(Func tFuncx:pFunList){
			if(pUserId.equals(tFuncx.getUserId())&&tFuncx.getIsMain()){
				tCount++;
			}
		}
		
		return tCount;
	}
	

	
	/**
	 * Matches a Func against definitions by orgId and by functionName against the definition name;
	 * other Func fields are not compared.
	 */
	public static boolean contains(List<FuncDef> pList,Func pFunc){
		Iterator<FuncDef> tIterator = pList.iterator();
		while (tIterator.hasNext()) {
			FuncDef tFuncDef = tIterator.next();
			String orgId = tFuncDef.getOrgId();
			String defName = tFuncDef.getName();
			if(pFunc.getOrgId()!=null
				&&pFunc.getOrgId().equals(orgId)
				&&pFunc.getFunctionName()!=null
				&&pFunc.getFunctionName().equals(defName)){
				return true;
			}
		}
		return false;
	}
	public static boolean contains(List<FuncDef> pList,FuncDef pFuncDef){
		Iterator<FuncDef> tIterator = pList.iterator();
		while (tIterator.hasNext()) {
			FuncDef tFuncDef = tIterator.next();
			String orgId = tFuncDef.getOrgId();
			String defName = tFuncDef.getName();
			if(pFuncDef.getOrgId()!=null
				&&pFuncDef.getOrgId().equals(orgId)
				&&pFuncDef.getName()!=null
				&&pFuncDef.getName().equals(defName)){
				return true;
			}
		}
		return false;
	}
	/**
	 * Unlike find for DeptLvDef, this also requires an equal lvValue, so a definition with the
	 * same org and name but another level is not contained.
	 */
	public static boolean contains(List<DeptLvDef> pList,DeptLvDef pDeptLvDef){
		Iterator<DeptLvDef> tIterator = pList.iterator();
		while (tIterator.hasNext()) {
			DeptLvDef tDeptLvDef = tIterator.next();
			String defName = tDeptLvDef.getName();
			int lvValue = tDeptLvDef.getLvValue();
			String orgId = tDeptLvDef.getOrgId();
			if(pDeptLvDef.getOrgId()!=null
				&&pDeptLvDef.getOrgId().equals(orgId)
				&&pDeptLvDef.getName()!=null
				&&pDeptLvDef.getName().equals(defName)
				&&pDeptLvDef.getLvValue()==lvValue){
				return true;
			}
		}
		return false;
	}
	public static boolean contains(List<TitleDef> pList,Title pTitle){
		Iterator<TitleDef> tIterator = pList.iterator();
		while (tIterator.hasNext()) {
			TitleDef tTitleDef = tIterator.next();
			String orgId = tTitleDef.getOrgId();
			String defName = tTitleDef.getName();
			if(pTitle.getOrgId()!=null
				&&pTitle.getOrgId().equals(orgId)
				&&pTitle.getTitleName()!=null
				&&pTitle.getTitleName().equals(defName)){
				return true;
			}
		}
		return false;
	}
	public static boolean contains(List<TitleDef> pList,TitleDef pTitleDef){
		Iterator<TitleDef> tIterator = pList.iterator();
		while (tIterator.hasNext()) {
			TitleDef tTitleDef = tIterator.next();
			String orgId = tTitleDef.getOrgId();
			String defName = tTitleDef.getName();
			if(pTitleDef.getOrgId()!=null
				&&pTitleDef.getOrgId().equals(orgId)
				&&pTitleDef.getName()!=null
				&&pTitleDef.getName().equals(defName)){
				return true;
			}
		}
		return false;
	}
	/**
	 * Returns the stored definition, not the query, so callers get the list's own object for an
	 * org and name pair.
	 */
	public static FuncLvDef find(List<FuncLvDef> pList,FuncLvDef pFuncLvDef){
		Iterator<FuncLvDef> tIterator = pList.iterator();
		while (tIterator.hasNext()) {
			FuncLvDef tFuncLvDef = tIterator.next();
			if(pFuncLvDef.getOrgId()!=null
				&&pFuncLvDef.getOrgId().equals(tFuncLvDef.getOrgId())
				&&pFuncLvDef.getName()!=null
				&&pFuncLvDef.getName().equals(tFuncLvDef.getName())){
				return tFuncLvDef;
			}
		}
		return null;
	}
	public static DeptLvDef find(List<DeptLvDef> pList,DeptLvDef pDeptLvDef){
		Iterator<DeptLvDef> tIterator = pList.iterator();
		while (tIterator.hasNext()) {
			DeptLvDef tDeptLvDef = tIterator.next();
			if(pDeptLvDef.getOrgId()!=null
				&&pDeptLvDef.getOrgId().equals(tDeptLvDef.getOrgId())
				&&pDeptLvDef.getName()!=null
				&&pDeptLvDef.getName().equals(tDeptLvDef.getName())){
				return tDeptLvDef;
			}
		}
		return null;
	}
	/**
	 * Keys are org, dept and user; the title name is not compared, so a user holds at most one
	 * match per dept.
	 */
	public static Title find(List<Title> pList,Title pTtl){
		Iterator<Title> tIterator = pList.iterator();
		while (tIterator.hasNext()) {
			Title tTtl = tIterator.next();
			String orgId = tTtl.getOrgId();
			String deptId = tTtl.getDeptId();
			String userId = tTtl.getUserId();
			if(pTtl.getOrgId()!=null
					&&pTtl.getOrgId().equals(orgId)
					&&pTtl.getDeptId()!=null
					&&pTtl.getDeptId().equals(deptId)
					&&pTtl.getUserId()!=null
					&&pTtl.getUserId().equals(userId)){
				return tTtl;
			}
		}
		return null;
	}
	/**
	 * Same keys as the Title lookup plus roleName, so one user in one dept can have several roles.
	 */
	public static Role find(List<Role> pList,Role pRole){
		Iterator<Role> tIterator = pList.iterator();
		while (tIterator.hasNext()) {
			Role tRole = tIterator.next();
			String orgId = tRole.getOrgId();
			String deptId = tRole.getDeptId();
			String userId = tRole.getUserId();
			String roleName = tRole.getRoleName();
			if(pRole.getOrgId()!=null
				&&pRole.getOrgId().equals(orgId)
				&&pRole.getDeptId()!=null
				&&pRole.getDeptId().equals(deptId)
				&&pRole.getUserId()!=null
				&&pRole.getUserId().equals(userId)
				&&pRole.getRoleName()!=null
				&&pRole.getRoleName().equals(roleName)){
				return tRole;
			}
		}
		return null;
	}
	/**
	 * Matches on org, dept and user only, so the first Func for that user in that dept is returned
	 * whatever its function name.
	 */
	public static Func find(List<Func> pList,Func pFunc){
		Iterator<Func> tIterator = pList.iterator();
		while (tIterator.hasNext()) {
			Func tFunc = tIterator.next();
			String orgId = tFunc.getOrgId();
			String deptId = tFunc.getDeptId();
			String userId = tFunc.getUserId();
			if(pFunc.getOrgId()!=null
					&&pFunc.getOrgId().equals(orgId)
					&&pFunc.getDeptId()!=null
					&&pFunc.getDeptId().equals(deptId)
					&&pFunc.getUserId()!=null
					&&pFunc.getUserId().equals(userId)){
				return tFunc;
			}
		}
		return null;
	}
	/**
	 * After org and dept match, a null or blank parent on either side counts as no parent.
	 * Example: a query parent of "  " matches an entry whose parent is null, while a query parent
	 * "D1" needs an entry parent equal to "D1".
	 */
	public static DeptRelation find(List<DeptRelation> pList,DeptRelation pDeptRela){
		Iterator<DeptRelation> tIterator = pList.iterator();
		while (tIterator.hasNext()) {
			DeptRelation tDeptRela = tIterator.next();
			String orgId = tDeptRela.getOrgId();
			String deptId = tDeptRela.getDeptId();
			String parentDeptId = tDeptRela.getParentDeptId();
			if(pDeptRela.getOrgId()!=null
				&&pDeptRela.getOrgId().equals(orgId)
				&&pDeptRela.getDeptId()!=null
				&&pDeptRela.getDeptId().equals(deptId)){
				if(pDeptRela.getParentDeptId()!=null){
					if("".equals(pDeptRela.getParentDeptId().trim())){
						if(parentDeptId==null||"".equals(parentDeptId.trim())){
							return tDeptRela;
						}
					}else if(pDeptRela.getParentDeptId().equals(parentDeptId)){
						return tDeptRela;
					}
				}else{
					if(parentDeptId==null||"".equals(parentDeptId.trim())){
						return tDeptRela;
					}
				}
			}
		}
		return null;
	}
	/**
	 * Users are matched by userId alone, with no org check.
	 */
	public static User find(List<User> pList,User pUser){
		Iterator<User> tIterator = pList.iterator();
		while (tIterator.hasNext()) {
			User tUser = tIterator.next();
			String userId = tUser.getUserId();
			if(pUser.getUserId()!=null
				&&pUser.getUserId().equals(userId)){
				return tUser;
			}
		}
		return null;
	}
	
	/**
	 * Builds a one-element document holding pInput as an element name (type 0), an attribute value
	 * (type 1) or text (type 2), serializes it, and reports whether every step ran without
	 * throwing. ParserConfigurationException escapes only while the scratch document is first
	 * built.
	 */
	public static boolean checkStringIsValidForXML(String pInput,int pType) throws ParserConfigurationException {
		if(TEST_DOC==null){
			javax.xml.parsers.DocumentBuilder builder = 
				DocumentBuilderFactory.newInstance().newDocumentBuilder();
			TEST_DOC = builder.newDocument();
		}
		try {
			// The document may hold only one root element, so the previous call's root is removed
			// before a new one is appended.
			NodeList tChildList = TEST_DOC.getChildNodes();
			for(int i=0;i<tChildList.getLength();i++){
				TEST_DOC.removeChild(tChildList.item(i));
			}
			Element tEle = null;
			switch(pType){
				case 0:
					// createElement throws a DOMException for a name that is not a legal XML name,
					// which sends control to the catch and yields false.
					tEle= TEST_DOC.createElement(pInput);
					TEST_DOC.appendChild(tEle);
					break;
				case 1:
					tEle = TEST_DOC.createElement("TEST");
					tEle.setAttribute("test_att", pInput);
					TEST_DOC.appendChild(tEle);
					break;
				case 2:
					tEle = TEST_DOC.createElement("TEST");
					Text tText = TEST_DOC.createTextNode(pInput);
					tEle.appendChild(tText);
					TEST_DOC.appendChild(tEle);
					break;
			}
			
			// The serialized string is discarded; the call matters only because it can throw on
			// content the document would not write out.
			XmlHelper.getXmlString(TEST_DOC);
			
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
