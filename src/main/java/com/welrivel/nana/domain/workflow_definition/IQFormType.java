package com.welrivel.nana.domain.workflow_definition;

import java.io.Serializable;

/**
 * getInstanceGenerationMode is expected to return one of the two INSTANCE_GENERATION_MODE
 * constants below: 0 for on init, 1 for on demand.
 */
public interface IQFormType extends IDataType, Serializable {
	/*
	 * Type of instance generation strategy used to instantiate a
	 * QForm Type
	 */
	/** instance generation strategy used to instantiate a QForm Type.
	 */
	public static final int INSTANCE_GENERATION_MODE_ON_INIT = 0;
	/** instance generation strategy used to instantiate a QForm Type.
	 */
	public static final int INSTANCE_GENERATION_MODE_ON_DEMAND = 1;

    /** 取得實體類別名稱<br>
	 * @return{@link java.lang.String}
	 */
	public java.lang.String getCmItemClassName();


	/** 取得流程表單筆號<br>
	 * @return{@link java.lang.String}
	 */
	public java.lang.String getCmItemId();


	/** 取得所隸屬實體的OID
	 * @return{@link java.lang.String}
	 */
	public String getContainerOID();


	/** getInstanceGenerationMode
	 * @return int
	 */
	public int getInstanceGenerationMode();


	/** getObjectVersion<br>
	 * @return int
	 */
	public int getObjectVersion();


	/** getOID
	 * @return java.lang.String
	 */
	public String getOID();


	/** getVersion
	 * @return int
	 */
	public int getVersion();
}
