/*
 * Contract for implementation types: expose an OID, accept a container OID and an int index.
 */
package com.welrivel.nana.domain.workflow_definition;

public interface IImplementationType
{
	public String getOID();
	
	public void setContainerOID(String pContainerOID);
	
	public void setIndex(int index);
}
