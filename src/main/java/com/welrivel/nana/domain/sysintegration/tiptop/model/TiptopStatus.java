package com.welrivel.nana.domain.sysintegration.tiptop.model;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

public class TiptopStatus implements Serializable{
	/**
	 * These strings must stay declared above the instances below. Static fields initialise in
	 * textual order, so otherwise the instances would get null codes.
	 */
	private static String INIT_STATUS = "0", INVOKED_STATUS = "1", ABORTED_STATUS = "2",
			AGREED_STATUS = "3", DISAGREED_STATUS = "4",CANCELLED_STATUS = "5";
	private static Vector StatusV = new Vector();

	private String Status = null;

	protected TiptopStatus(String pStatus){
		this.Status = pStatus;
	}

	public String getStatus(){
		return Status;
	}

	/**
	 * The instances below are shared. Calling setStatus on one changes it for every holder.
	 */
	public void setStatus(String pStatus){
		Status = pStatus;
	}

	public String toString(){
		return Status;
	}

	public static TiptopStatus INIT = new TiptopStatus(INIT_STATUS);
	public static TiptopStatus INVOKED = new TiptopStatus(INVOKED_STATUS);
	public static TiptopStatus ABORTED = new TiptopStatus(ABORTED_STATUS);
	public static TiptopStatus AGREED = new TiptopStatus(AGREED_STATUS);
	public static TiptopStatus DISAGREED = new TiptopStatus(DISAGREED_STATUS);
	public static TiptopStatus CANCELLED = new TiptopStatus(CANCELLED_STATUS);
	
	static{
		// This block runs after the instances are built, so none of the added values is null. The
		// iterator yields them in this order: INIT, INVOKED, ABORTED, AGREED, DISAGREED, CANCELLED.
		StatusV.add(INIT);
		StatusV.add(INVOKED);
		StatusV.add(ABORTED);
		StatusV.add(AGREED);
		StatusV.add(DISAGREED);
		StatusV.add(CANCELLED);
	}

	public static Iterator getStatusIterator(){
		return StatusV.iterator();
	}
}
