/*
 * Fixed names for attachment content: attachment entries with permission and user parts, a second
 * set for file and document entries, and three upper-case type codes.
 */
package com.welrivel.nana.domain.sysintegration.crm.model;

public class CrmXmlTagAttachment {
	public static final String ATTACHMENTS = "attachments";
	public static final String ATTACHMENT = "attachment";

	public static final String DESCRIPTION = "description";
	public static final String PERMISSION = "permission";
	public static final String USER = "user";

	public static final String ATT_OID = "OID";
	public static final String ATT_RESTRICTION = "restriction";
	/**
	 * ATT_ID, ATT_NAME, ATT_DESC and ATT_LOCATION equal CrmXmlTag.ID, ATT_NAME, ATT_DESC and
	 * ATT_LOCATION, so either class's constant matches the same name.
	 */
	public static final String ATT_ID = "id";
	public static final String ATT_NAME = "name";
	public static final String ATT_ORIGINALFILENAME = "originalFileName";
	public static final String ATT_FILETYPE = "fileType";
	public static final String ATT_FILESIZE = "fileSize";
	public static final String ATT_UPLOADTIME = "uploadTime";
	public static final String ATT_CREATOROID = "creatorOID";
	public static final String ATT_CREATORNAME = "creatorName";

	public static final String CRM_ATTACHMENT = "CrmAttachment";
	public static final String CRM_ATT_INFO = "CrmAttInfo";

	public static final String FILE = "file";
	public static final String DOCUMENT = "document";
	/**
	 * DOCUMENT and ATT_DOCUMENT differ only in case ("document" and "Document"), so they are
	 * distinct names under case-sensitive matching.
	 */
	public static final String ATT_DOCUMENT = "Document";
	public static final String ATT_DESC = "desc";
	public static final String ATT_LOCATION = "location";
	public static final String ATT_CONTENT = "content";
	public static final String ATT_FILENAME = "filename";
	public static final String ATT_UNID = "Unid";
	public static final String ATT_KEY = "key";
	public static final String ATT_TYPE = "type";
	public static final String ATT_SIZE = "size";

	/**
	 * The type codes are upper case, so "doc" does not equal DOC_TYPE under String.equals.
	 */
	public static final String DOC_TYPE = "DOC";
	public static final String URL_TYPE = "URL";
	public static final String TXT_TYPE = "TXT";


}
