/*
 * Declares the get and set pairs for the shared document properties, which AbstractDocument
 * implements. Description is not part of it, so code typed against IDocument cannot reach it.
 */
package com.welrivel.nana.domain.document;

import java.util.Collection;

public interface IDocument {

	public String getCreatorOID();

	public void setCreatorOID(String pNewValue);

	public java.sql.Timestamp getCreatedTime();

	public void setCreatedTime(java.sql.Timestamp pNewValue);

	public Collection getDistributedServers();

	public void setDistributedServers(Collection pNewValue);

	public String getExtentionName();

	public void setExtentionName(String pNewValue);

	public String getLogicalName();

	public void setLogicalName(String pNewValue);

	public Collection getMetadata();

	public void setMetadata(Collection pNewValue);

	public void setPhysicalName(String pNewValue);

	public String getPhysicalName();
}
