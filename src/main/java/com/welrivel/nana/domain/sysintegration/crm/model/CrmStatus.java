/*
 * Six shared CrmStatus instances, INIT through CANCELLED, wrap the codes "0" to "5", and a static
 * list keeps them in that order for iteration. setStatus changes a shared instance for every
 * holder of that constant.
 */
package com.welrivel.nana.domain.sysintegration.crm.model;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

public class CrmStatus implements Serializable {
	private static String INIT_STATUS = "0";
	private static String INVOKED_STATUS = "1";
	private static String ABORTED_STATUS = "2";
	private static String AGREED_STATUS = "3";
	private static String DISAGREED_STATUS = "4";
	private static String CANCELLED_STATUS = "5";

	private static Vector StatusV = new Vector();

	private String Status;

	protected CrmStatus(String pStatus) {
		this.Status = pStatus;
	}

	public String getStatus() {
		return this.Status;
	}

	public void setStatus(String pStatus) {
		this.Status = pStatus;
	}

	public String toString() {
		return this.Status;
	}

	/**
	 * Static fields initialize in textual order, so these must stay below the code strings. Placed
	 * above them, they would be built with null codes, because those strings are not compile-time
	 * constants.
	 */
	public static CrmStatus INIT = new CrmStatus(INIT_STATUS);
	public static CrmStatus INVOKED = new CrmStatus(INVOKED_STATUS);
	public static CrmStatus ABORTED = new CrmStatus(ABORTED_STATUS);
	public static CrmStatus AGREED = new CrmStatus(AGREED_STATUS);
	public static CrmStatus DISAGREED = new CrmStatus(DISAGREED_STATUS);
	public static CrmStatus CANCELLED = new CrmStatus(CANCELLED_STATUS);

	static {
		// The list holds INIT through CANCELLED, in that order.
		StatusV.add(INIT);
		StatusV.add(INVOKED);
		StatusV.add(ABORTED);
		StatusV.add(AGREED);
		StatusV.add(DISAGREED);
		StatusV.add(CANCELLED);
	}

	/**
	 * The iterator walks the shared Vector itself, so calling remove on it drops that status for
	 * all later callers.
	 */
	public static Iterator getStatusIterator() {
		return StatusV.iterator();
	}
}
