package com.welrivel.nana.domain.sysintegration.appform.ems;

import com.welrivel.nana.domain.PersistentObject;

/**
 * Persistent bean with ten String properties, emsmb001 to emsmb010. Each has a plain getter and
 * setter with no validation, trimming or conversion, so null and empty values are stored and
 * returned as given.
 */
public class Emsmb extends PersistentObject{
	/**
	 * The getter and setter names are built from these field names. Renaming a field without
	 * renaming its accessor pair breaks bean-style property access by name.
	 */
	private String	emsmb001;
	private String	emsmb002;
	private String	emsmb003;
	private String	emsmb004;
	private String	emsmb005;
	private String	emsmb006;
	private String	emsmb007;
	private String	emsmb008;
	private String	emsmb009;
	private String	emsmb010;
	
	/**
	 * @return the emsmb001
	 */
	public String getEmsmb001() {
		return emsmb001;
	}
	/**
	 * @param emsmb001 the emsmb001 to set
	 */
	public void setEmsmb001(String emsmb001) {
		this.emsmb001 = emsmb001;
	}
	/**
	 * @return the emsmb002
	 */
	public String getEmsmb002() {
		return emsmb002;
	}
	/**
	 * @param emsmb002 the emsmb002 to set
	 */
	public void setEmsmb002(String emsmb002) {
		this.emsmb002 = emsmb002;
	}
	/**
	 * @return the emsmb003
	 */
	public String getEmsmb003() {
		return emsmb003;
	}
	/**
	 * @param emsmb003 the emsmb003 to set
	 */
	public void setEmsmb003(String emsmb003) {
		this.emsmb003 = emsmb003;
	}
	/**
	 * @return the emsmb004
	 */
	public String getEmsmb004() {
		return emsmb004;
	}
	/**
	 * @param emsmb004 the emsmb004 to set
	 */
	public void setEmsmb004(String emsmb004) {
		this.emsmb004 = emsmb004;
	}
	/**
	 * @return the emsmb005
	 */
	public String getEmsmb005() {
		return emsmb005;
	}
	/**
	 * @param emsmb005 the emsmb005 to set
	 */
	public void setEmsmb005(String emsmb005) {
		this.emsmb005 = emsmb005;
	}
	/**
	 * @return the emsmb006
	 */
	public String getEmsmb006() {
		return emsmb006;
	}
	/**
	 * @param emsmb006 the emsmb006 to set
	 */
	public void setEmsmb006(String emsmb006) {
		this.emsmb006 = emsmb006;
	}
	/**
	 * @return the emsmb007
	 */
	public String getEmsmb007() {
		return emsmb007;
	}
	/**
	 * @param emsmb007 the emsmb007 to set
	 */
	public void setEmsmb007(String emsmb007) {
		this.emsmb007 = emsmb007;
	}
	/**
	 * @return the emsmb008
	 */
	public String getEmsmb008() {
		return emsmb008;
	}
	/**
	 * @param emsmb008 the emsmb008 to set
	 */
	public void setEmsmb008(String emsmb008) {
		this.emsmb008 = emsmb008;
	}
	/**
	 * @return the emsmb009
	 */
	public String getEmsmb009() {
		return emsmb009;
	}
	/**
	 * @param emsmb009 the emsmb009 to set
	 */
	public void setEmsmb009(String emsmb009) {
		this.emsmb009 = emsmb009;
	}
	/**
	 * @return the emsmb010
	 */
	public String getEmsmb010() {
		return emsmb010;
	}
	/**
	 * @param emsmb010 the emsmb010 to set
	 */
	public void setEmsmb010(String emsmb010) {
		this.emsmb010 = emsmb010;
	}
}
