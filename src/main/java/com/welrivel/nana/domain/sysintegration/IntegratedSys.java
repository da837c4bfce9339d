/*
 * Value object naming an integrated external system by name, package name and version. Equality
 * and hashing use only the name, so separately built instances with the same name act as the same
 * key in hash-based maps such as GateWayModel's. The class also exposes static instances for the
 * known systems. getAllSys lazily fills a shared set with ten of them on its first call;
 * SYS_COMMON_WS is not among them. The int constants are separate plain markers.
 */
package com.welrivel.nana.domain.sysintegration;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Title: 集成系统信息Value Object
 */
public class IntegratedSys implements Serializable {
	
	/**
	 * A fixed serialVersionUID keeps serialized forms compatible when the class changes in
	 * compatible ways.
	 */
	private static final long serialVersionUID = 1L;
	//以下定义了目前系统可以集成的主体系统。
	/**
	 *  未与其它系统集成,及内集成的CONSTANT值
	 */
	public static final int NO_SYS_INTEGRATED=0;
	/**
	 *  与TIPTOP系统对接过,及内集成的CONSTANT值
	 */
	public static final int TIPTOP_SYS_INTEGRATED=1;
	/**
	 *  与WorkFlowERP系统对接过,及内集成的CONSTANT值
	 */
	public static final int WFERP_SYS_INTEGRATED=2;
	/**
	 *  与DOT_J系统对接过,及内集成的CONSTANT值
	 */
	public static final int DSCJ_SYS_INTEGRATED=3;
	/**
	 *  与PORTAL系统对接过,及内集成的CONSTANT值
	 */
	public static final int PORTAL_SYS_INTEGRATED=4;
	
	/**
	 *  与APPFORM系统对接过,及内集成的CONSTANT值
	 */
	public static final int APPFORM_SYS_INTEGRATED=5;
	
	public static final int CROSS_SYS_INTEGRATED=6;
	
	public static final int CRM_SYS_INTEGRATED=7;
	

	/**
	 * static all_sys_set
	 */
	private static Set<IntegratedSys> all_sys_set = new HashSet<IntegratedSys>();
	
	/**
	 * 系统名
	 */
	private String Name = null;

	/**
	 * 系统集成所在的Package
	 */
	private String PackageName = null;
	
	/**
	 * including version a field. default is none version.
	 */
	private String version = "";
	
	/**
	 * 默认的Constructor
	 */
	public IntegratedSys() {
		
	}
	
	/**
	 * Constructor using params.
	 * @param pName
	 * @param pPKGName
	 */
	public IntegratedSys(String pName,String pPKGName) {
		// Version is left at its default empty string; set it separately when needed.
		this.setName(pName);
		this.setPackageName(pPKGName);
	}


	/**
	 * @return Returns the Name.
	 */
	public String getName() {
		return Name;
	}

	/**
	 * @param pName
	 *            The Name to set.
	 */
	public void setName(String pName) {
		Name = pName;
	}

	/**
	 * @return Returns the PackageName.
	 */
	public String getPackageName() {
		return PackageName;
	}
	/**
	 * @param pPKGName
	 *            The PackageName to set.
	 */
	public void setPackageName(String pPKGName) {
		this.PackageName = pPKGName;
	}
	/**
	 * 取版本号。
	 * @return Returns the version.
	 */
	public String getVersion() {
		return version;
	}
	/**
	 * 设置版本号。
	 * @param pVersion The version to set.
	 */
	public void setVersion(String pVersion) {
		this.version = pVersion;
	}
	
	/**
	 * 得到系统集合。
	 * @return all integrated systems.
	 */
	public static Collection getAllSys(){
		// Locking on the set keeps two concurrent first callers from both filling it. The set
		// returned is the shared instance itself, not a copy.
		synchronized (all_sys_set) {
		if (all_sys_set.size()<=0){
			all_sys_set.add(SYS_TIPTOP_GP);
	    all_sys_set.add(SYS_DOT_J);
	    all_sys_set.add(SYS_TRINITY);
	    all_sys_set.add(SYS_DSC_PORTAL);
	    all_sys_set.add(SYS_EASYFLOW);
	    all_sys_set.add(SYS_WORKFLOW_ERP);
		all_sys_set.add(SYS_ENABLE_SECURE);
		all_sys_set.add(SYS_APPFORM);
		all_sys_set.add(SYS_CROSS);
		all_sys_set.add(SYS_CRM_GP);
		}
		}
		return all_sys_set;
	}

	
	/**
	 * 按系统名比较是否相等。
	 */
	public boolean equals(Object pObj) {
		if (pObj != null && pObj instanceof IntegratedSys) {
			// Package name and version are ignored, so two systems with the same name but
			// different versions are equal.
			return this.getName().equals(((IntegratedSys)pObj).getName());
	  }else{
	  	return false;
	  }
	}
	
	/**
	 * 按系统名计算哈希值,与equals保持一致。
	 */
	public int hashCode() {
		// Uses the same name field as equals so equal objects hash alike; a null name hashes to 0.
		return Name == null ? 0 : Name.hashCode();
	}
	
	//列出所有支持集成的系统。
	
	
	/**
	 * TIPTOP Os Function
	 */
	public static IntegratedSys SYS_TIPTOP_GP = new IntegratedSys(
			"TIPTOP_GP","com.welrivel.nana.services.sysintegration.tiptop");
	
	/**
	 *  DOT_J Os Function
	 */
	public static IntegratedSys SYS_DOT_J = new IntegratedSys(
			"DOT_J","com.welrivel.nana.services.sysintegration.dotj");
	/**
	 * using to enterprise web service generate.
	 */
	public static IntegratedSys SYS_COMMON_WS = new IntegratedSys(
			"COMMON_WEB_SERVICE","com.welrivel.nana.services.sysintegration");
	
	
	/**
	 *  TRINITY Os Function
	 */
	public static IntegratedSys SYS_TRINITY = new IntegratedSys(
			"TRINITY","com.welrivel.nana.services.sysintegration.trinity");
	
	public static IntegratedSys SYS_DSC_PORTAL=new IntegratedSys("DSC_PORTAL",
					"com.welrivel.nana.services.sysintegration.protal");
	
	public static IntegratedSys SYS_EASYFLOW=new IntegratedSys("EASYFLOW",
			"com.welrivel.nana.services.sysintegration.easyflow");
	
	/**
	 * WORKFLOW_ERP, SECURE and COMMON_WEB_SERVICE share one package name, so they differ only by
	 * name, which is what equals compares.
	 */
	public static IntegratedSys SYS_WORKFLOW_ERP=new IntegratedSys("WORKFLOW_ERP",
			"com.welrivel.nana.services.sysintegration");

	public static IntegratedSys SYS_ENABLE_SECURE=new IntegratedSys("SECURE",
			"com.welrivel.nana.services.sysintegration");
	
	public static IntegratedSys SYS_APPFORM=new IntegratedSys("APPFORM",
			"com.welrivel.nana.services.sysintegration.appform");
	
	public static IntegratedSys SYS_CROSS=new IntegratedSys("SYS_CROSS",
			"com.welrivel.nana.services.sysintegration.cross");

	public static IntegratedSys SYS_CRM_GP=new IntegratedSys("CRM_GP",
			"com.welrivel.nana.services.sysintegration.crm");
	
}
