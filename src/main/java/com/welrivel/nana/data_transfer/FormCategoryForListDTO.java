package com.welrivel.nana.data_transfer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

/** 表單分類
*/

public class FormCategoryForListDTO
implements Serializable
{
	private String OID;
	public String getOID()
	{
		return this.OID;
	}
	public void setOID(String pOID)
	{
		this.OID = pOID;
	}
	private String name; //表單分類名稱
	public String getName()
	{
		return name;
	}
	public void setName(String pName)
	{
		this.name = pName;
	}
	private Collection accessRights; //表單分類的存取屬性
	public Collection getAccessRights()
	{
		if (accessRights == null)
		{
			accessRights = new ArrayList();
		}
		return accessRights;
	}
	public void setAccessRights(Collection pNewValue)
	{
		accessRights = pNewValue;
	}
	private Set formDefCmItems; //管理的表單定義集合
	/**
	 * The lazy set is a TreeSet, so members must be FormDefinitionForManageDTO, ordered by name
	 * and then id. Two items with the same name and id count as one entry for add and remove.
	 */
	public Set getFormDefCmItems()
	{
		if (this.formDefCmItems == null)
		{
			this.formDefCmItems = new TreeSet();
		}
		return this.formDefCmItems;
	}
	/**
	 * Takes a TreeSet so the set keeps the sorted, compareTo-based membership.
	 */
	public void setFormDefCmItems(TreeSet pFormDefCmItems)
	{
		this.formDefCmItems = pFormDefCmItems;
	}
	public void addFormDefCmItem(FormDefinitionForManageDTO 
	pFormDefCmItem)
	{
		this.getFormDefCmItems().add(pFormDefCmItem);
	}
	public void removeFormDefCmItem(FormDefinitionForManageDTO 
	pFormDefCmItem)
	{
		this.getFormDefCmItems().remove(pFormDefCmItem);
	}
	@Override
	public String toString()
	{
		// Returns the name, which may be null.
		return this.getName();
	}
}
