/*
 * Overrides ProcessPackage so that its container, container OID and invoke authority are always
 * absent. Every getter here returns null and every setter discards its argument, so values set
 * through this type are never kept.
 */
package com.welrivel.nana.domain.workflow_definition;

/**
 * CustomProcessPackage 類別表示客製化的 ProcessPackage 類別。
 */
public class CustomProcessPackage extends ProcessPackage {
	public String getContainerOID() {
		return null;
	}
	
	public void setContainerOID(String pNewValue) {
	}
	
	public ProcessPackageCmItem getContainer() {
		return null;
	}
	
	public void setContainer(ProcessPackageCmItem pNewValue) {
	}
	
	public String getPackageInvokeAuthorityOID() {
		return null;
	}
	
	public void setPackageInvokeAuthorityOID(String pNewValue) {
	}
	
	public PackageInvokeAuthority getPackageInvokeAuthority(){
		return null;
	}
	
	public void setPackageInvokeAuthority(PackageInvokeAuthority pNewValue){
	}
}
