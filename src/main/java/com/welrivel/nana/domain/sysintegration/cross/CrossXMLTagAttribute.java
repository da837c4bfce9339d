package com.welrivel.nana.domain.sysintegration.cross;

/**
 * Attribute names for the header elements sketched below; only attribute names are kept here, not
 * element names. XML names are case-sensitive, so change a value only together with the peer that
 * reads it.
 */
public class CrossXMLTagAttribute {	
	public final static String TYPE = "type";
	/*
	  <OA id=”<XXXXX>” >				系统<ID>
	  <XXXXX key=”<XXXXX>” />			授权码
	  <XXXXX ver=”<XXX.XXX.XXXX>” />	<版本>
	  <XXXXX prod=”<nana>” />			系统名称
	  <XXXXX lang=”<cn_ZH>” />			语言
	  <XXXXX timezone=”<+08>” />		时区
	  <XXXXX timestamp=”<DATETIME>” />	时间戳    yyyyMMddHHmmss
	  <ENV ip=”<XX.XX.XX.XXX>“ />		接受用户ip地址
	  <ENV ip=”<XX.XX.XX.XXX>“ />		访问用户ip地址
	  <USER ip=”<XX.XX.XX.XXX>“ />		当前用户ip地址
	  <ENV name=”<用戶名稱>” acct=”<XXXXXXXX>”/>		接受用戶
	  <USER name=”<用戶名稱>” acct=”<XXXXXXXX1>“/>		当前用戶
	*/
	//自定义
	public final static String KEY = "key";	
	public final static String PROD = "prod";
	public final static String VER = "ver";
	public final static String IP = "ip";
	public final static String ID = "id";
	public final static String Lang = "lang";
	public final static String TIMEZONE = "timezone";
	public final static String TIMESTAMP = "timestamp";
	public final static String NAME = "name";
	public final static String ACCT = "acct";
}
