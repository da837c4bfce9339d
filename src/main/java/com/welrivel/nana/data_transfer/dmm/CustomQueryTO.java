/*
 * Describes the root record of one saved custom query: query id, data model id, name and type,
 * creation and modification dates kept as strings, an OID, and a display index. compareTo returns
 * 0 for every argument, so all instances compare equal, and a stable sort leaves a list of them in
 * its existing order.
 */
package com.welrivel.nana.data_transfer.dmm;

import java.io.Serializable;

/**
 * <p>Title: </p>
 * <p>Description: CustomQueryTO 自訂查詢條件(root table) Transfer Object</p>
 */
public class CustomQueryTO implements Serializable,Comparable<Object>{
 
	private static final long serialVersionUID = 1L;
	
	/**查詢條件ID*/
	private String queryId;
	/**資料模型ID*/
	private String dataModelId;
	/**資料模型Name*/
	private String dataModelName;
	/**資料模型類型ID*/
	private int modelTypeId;
	/**查詢條件建立日期*/
	private String createDate;
	/**查詢條件修改日期*/
	private String modifiedDate;
	/** OID */
	private String OID;
	
	/**
	 * Defaults to 0 and changes only through setIndex; getModNum derives index % 2 from it.
	 */
	protected int index=0;
	
	public final int getIndex(){
		return index ;
	}

	public String getQueryId() {
		return queryId;
	}
	public void setQueryId(String queryId) {
		this.queryId = queryId;
	}
	
	public String getDataModelId() {
		return dataModelId;
	}
	public void setDataModelId(String dataModelId) {
		this.dataModelId = dataModelId;
	}
	public int getModelTypeId() {
		return modelTypeId;
	}
	public void setModelTypeId(int modelTypeId) {
		this.modelTypeId = modelTypeId;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getModifiedDate() {
		return modifiedDate;
	}
	public void setModifiedDate(String modifiedDate) {
		this.modifiedDate = modifiedDate;
	}
	public String getOID() {
		return OID;
	}
	public void setOID(String oID) {
		OID = oID;
	}
	public String getDataModelName() {
		return dataModelName;
	}
	public void setDataModelName(String dataModelName) {
		this.dataModelName = dataModelName;
	}
	
	public final void setIndex(int pIndex){
		index = pIndex;
	}
	
	/**
	 * Gives index modulo 2; for example, index 3 yields 1 and index 4 yields 0, and because Java
	 * keeps the sign of the remainder, -3 yields -1.
	 */
	public final int getModNum(){
		return index%2;
	}

	public int compareTo(Object arg0) {
		return 0;
	}
}
