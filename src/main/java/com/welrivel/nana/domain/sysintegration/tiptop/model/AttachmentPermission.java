package com.welrivel.nana.domain.sysintegration.tiptop.model;

/**
 * Permission codes kept as plain ints: 0 is read, 1 is delete.
 */
public class AttachmentPermission {
	/**
	 * Permission to view a attachment is read permission
	 */
	public static final int READING = 0;
	/**
	 * Permission to delete the attachment is deleting one
	 */
	public static final int DELETEING = 1; 
}
