/*
 * Three shared instances wrap fixed category strings; the protected constructor limits new
 * categories to this package and subclasses, and getCategory returns the wrapped string.
 */
package com.welrivel.nana.domain.sysintegration.tiptop.model;

public class TiptopFormCategory {
	private String Category = null;
	protected TiptopFormCategory(String pCategory){
		Category = pCategory;
	}
	
	public String getCategory(){
		return Category;
	}
	
	public static TiptopFormCategory INBOX = new TiptopFormCategory("Form_Inbox");
	public static TiptopFormCategory INFO = new TiptopFormCategory("Form_Info");
	public static TiptopFormCategory SENT = new TiptopFormCategory("Form_Sent");
}
