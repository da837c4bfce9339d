/*
 * Implementation type holding only a container OID and an index. The index stays 0 until an
 * Implementation renumbers its members after a removal.
 */
package com.welrivel.nana.domain.workflow_definition;

/** 無系統整合
 *
 */
public class No extends com.welrivel.nana.domain.PersistentObject implements IImplementationType{
	/** getContainerOID
	 * @return java.lang.String
	 */
	private String containerOID;
	public String getContainerOID() {
		return this.containerOID;
	}
	public void setContainerOID(String pNewValue){
		this.containerOID = pNewValue;
	}


	private int index = 0;
	public int getIndex() {
		return index;
	}
	public void setIndex(int pNewValue) {
		this.index = pNewValue;
	}
}
