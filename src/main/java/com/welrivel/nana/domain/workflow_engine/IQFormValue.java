package com.welrivel.nana.domain.workflow_engine;

import java.io.Serializable;

public interface IQFormValue extends IWorkflowRuntimeValue, Serializable {

	void detach();

	String getContainerOID();

	String getDataObjectOID();

	String getCmItemId();

	int getCmItemVersion();

	int getObjectVersion();

	String getOID();

	boolean isAltered();

	boolean isDeleted();

	boolean isNew();

	/**
	 * One of MODE_AGGREGRATION or MODE_COMPOSITION.
	 */
	int getValueMode();
	
	/**
	 * getValueMode returns one of these two codes, so compare against the constants, not the
	 * literal numbers.
	 */
	public static final int MODE_AGGREGRATION = 0;
	public static final int MODE_COMPOSITION  = 1;
}
