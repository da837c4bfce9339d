/*
 * Fixed set of three form categories, each wrapping a category string; the protected constructor
 * keeps new instances to this package and subclasses.
 */
package com.welrivel.nana.domain.sysintegration.crm.model;

public class CrmFormCategory {
	
	private String Category = null;
	
	protected CrmFormCategory(String pCategory) {
		Category = pCategory;
	}
	
	public String getCategory() {
		return Category;
	}
	
	public static CrmFormCategory INBOX = new CrmFormCategory("Form_Inbox");
	public static CrmFormCategory INFO = new CrmFormCategory("Form_Info"); 
	public static CrmFormCategory SENT = new CrmFormCategory("Form_Sent");
}
