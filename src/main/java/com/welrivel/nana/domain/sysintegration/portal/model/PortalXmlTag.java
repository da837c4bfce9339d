/*
 * Holds only public string constants, so code that builds or reads portal request and response XML
 * shares one spelling of each name; the class has no state or behavior.
 */
package com.welrivel.nana.domain.sysintegration.portal.model;

/**
 * XML element and attribute names used in portal request and response documents.
 */
public class PortalXmlTag {
	
	/**
	 * Capitalized names; XML matching is case-sensitive, so RESPONSECONTENT must stay
	 * "ResponseContent" and RECORDSET must stay "RecordSet".
	 */
	public static final String REQUEST = "Request";
	public static final String AUTHENTICATION = "Authentication";
	public static final String LOCALE = "Locale";
	public static final String RESPONSE = "Response";
	public static final String EXECUTION = "Execution";
	public static final String STATUS = "Status";
	public static final String RESPONSECONTENT = "ResponseContent";
	public static final String PARAMETER = "Parameter";
	public static final String DOCUMENT = "Document";
	public static final String RECORDSET = "RecordSet";
	public static final String MASTER = "Master";
	public static final String RECORD = "Record";
	public static final String FIELD = "Field";

	/**
	 * Lower-case names, kept apart from the capitalized group above.
	 */
	public static final String USER = "user";
	public static final String PASSWORD = "password";
	public static final String LANGUAGE = "language";
	public static final String CODE = "code";
	public static final String SQLCODE = "sqlcode";
	public static final String DESCRIPTION = "description";
	public static final String NAME = "name";
	public static final String VALUE = "value";
	public static final String TEXT = "text";
	public static final String URL = "url";
	public static final String ID = "id";
	
	/**
	 * Capitalized like the first group, although it is declared after the lower-case ones.
	 */
	public static final String ITEMS = "Items";
}
