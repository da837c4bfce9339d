package com.welrivel.nana.data_transfer;

import java.io.Serializable;

public class FormDefinitionForListDTO
implements Serializable
{
	private String id; //表單定義ID
	public String getId()
	{
		return this.id;
	}
	public void setId(String pId)
	{
		this.id = pId;
	}
	/**
	 * Defaults to 0 until set.
	 */
	private int lastVersion; //流程當前版本
	public int getLastVersion()
	{
		return lastVersion;
	}
	public void setLastVersion(int pLastVersion)
	{
		this.lastVersion = pLastVersion;
	}
	private String formDefinitionName; //表單定義名稱
	public String getFormDefinitionName()
	{
		return this.formDefinitionName;
	}
	public void setFormDefinitionName(String pFormDefinitionName)
	{
		this.formDefinitionName = pFormDefinitionName;
	}
	private String formCategoryName; //表單分類名稱
	public String getFormCategoryName()
	{
		return this.formCategoryName;
	}
	public void setFormCategoryName(String pFormCategoryName)
	{
		// Null becomes "", so after any set the getter never returns null. Before the first set it
		// is still null.
		String tFormCategoryName = "";
		if (pFormCategoryName != null)
		{
			tFormCategoryName = pFormCategoryName;
		}
		this.formCategoryName = tFormCategoryName;
	}
}
