package com.welrivel.nana.domain.dmm.data_source;

import commonj.sdo.Type;

import java.io.Serializable;

/**
 * <pre>
 * It is the Base of Any pre-Defined External-Datasource, which has predefined DataModel,with pre-defined Properties of it.
 *</pre>
 *
 */
public interface IQDataSource  extends Type,Serializable {
	/**
	 * Placeholder OID used for DataSource instances that carry no OID of their own.
	 */
	public static final String OID_FOR_NON_OID_DATASOURCE ="12345678901234567890123456789012"; 
	/**
	 * @return the ID which identifies the DataSource
	 */
	public String getDsId();
	/**
	 * Instances with no OID of their own can use OID_FOR_NON_OID_DATASOURCE.
	 */
	public String getOID();
	public int getObjectVersion();

	/**
	 * compareTo uses this as the second key, after getDsId().
	 */
	public String getDSType();
}
