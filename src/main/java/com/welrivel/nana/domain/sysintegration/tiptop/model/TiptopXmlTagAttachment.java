/*
 * Holds the element and attribute names used for attachment XML. The names are in lowercase or
 * camel case, and the type codes at the end are in uppercase.
 */
package com.welrivel.nana.domain.sysintegration.tiptop.model;

public class TiptopXmlTagAttachment {
	public static final String ATTACHMENTS = "attachments"; 
	public static final String ATTACHMENT = "attachment";		
	/**
	 * This is lowercase, unlike TiptopXmlTag.DESCRIPTION ("Description"), so the two constants are
	 * not interchangeable.
	 */
	public static final String DESCRIPTION = "description";	
	public static final String PERMISSION = "permission";	
	public static final String USER = "user";
	public static final String ATT_OID = "OID";
	public static final String ATT_RESTRICTION = "restriction"; 
	/**
	 * This has the same value as TiptopXmlTag.ID, and ATT_NAME, ATT_DESC and ATT_LOCATION likewise
	 * match their TiptopXmlTag namesakes.
	 */
	public static final String ATT_ID = "id";	
	public static final String ATT_NAME = "name";	
	public static final String ATT_ORIGINALFILENAME = "originalFileName"; 
	public static final String ATT_FILETYPE = "fileType";	
	public static final String ATT_FILESIZE = "fileSize"; 
	public static final String ATT_UPLOADTIME = "uploadTime";	
	public static final String ATT_CREATOROID = "creatorOID"; 
	public static final String ATT_CREATORNAME = "creatorName";	
	public static final String ATT_DESC = "desc";
	public static final String FILE = "file";	
	public static final String ATT_LOCATION = "location";
	public static final String DOCUMENT = "document";
	public static final String ATT_CONTENT = "content";	
	public static final String ATT_FILENAME = "filename";
	public static final String ATT_OWNER = "owner";
	public static final String ATT_TYPE = "type";
	/**
	 * The uppercase type codes DOC, URL, TXT and FILE must be compared exactly as written, since
	 * "doc" or "File" would not match.
	 */
	public static final String DOC_TYPE = "DOC";
	public static final String URL_TYPE = "URL";
	public static final String TXT_TYPE = "TXT";
	public static final String ATT_LINK = "link";
	public static final String FILE_TYPE = "FILE";
}
