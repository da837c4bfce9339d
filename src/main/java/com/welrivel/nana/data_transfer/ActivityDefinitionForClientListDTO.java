package com.welrivel.nana.data_transfer;

import com.welrivel.nana.domain.workflow_definition.ActivityDefinition;
import com.welrivel.nana.domain.workflow_definition.enumTypes.MultiUserMode;
import com.welrivel.nana.domain.workflow_definition.enumTypes.PerformType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityDefinitionForClientListDTO
implements Serializable
{
	private List performers;
	/**
	 * This never returns null. The list is created once and kept, so callers can add to it
	 * directly. setPerformers(null) brings back this lazy creation.
	 */
	public List getPerformers()
	{
		if (this.performers == null)
		{
			this.performers = new ArrayList();
		}
		return this.performers;
	}
	public void setPerformers(List pPerformers)
	{
		this.performers = pPerformers;
	}
	public void addPerformer(ActivityDefPerformerForClientListDTO 
	pPerformer)
	{
		List tPerformers = this.getPerformers();
		tPerformers.add(pPerformer);	
	}
	/**
	 * An index outside the list throws IndexOutOfBoundsException from List.remove.
	 */
	public void removePerformer(int pIndex)
	{
		List tPerformers = this.getPerformers();
		tPerformers.remove(pIndex);	
	}
	private MultiUserMode multiUserMode; //通過條件集合
	public MultiUserMode getMultiUserMode()
	{
		return multiUserMode;
	}
	public void setMultiUserMode(MultiUserMode pMultiUserMode)
	{
		this.multiUserMode = pMultiUserMode;
	}
	private PerformType performType; //執行方法
	public PerformType getPerformType()
	{
		// Null falls back to ActivityDefinition.DEFAULT_PERFORM_TYPE and stores it, so setting
		// null restores the default.
		if (performType == null)
		{
			performType = ActivityDefinition.DEFAULT_PERFORM_TYPE; 
		}
		return performType;
	}
	public void setPerformType(PerformType pNewValue)
	{
		performType = pNewValue;
	}
	private String name;
	public String getName()
	{
		// The getter never returns null; an unset or null name becomes "" and is kept.
		if (name == null)
		{
			name = ""; //設定預設值
		}
		return name;
	}
	public void setName(String pNewValue)
	{
		name = pNewValue;
	}
	private boolean formIsReadOnly = false;
	public boolean getFormIsReadOnly()
	{
		return formIsReadOnly;
	}
	public void setFormIsReadOnly(boolean pNewValue)
	{
		formIsReadOnly = pNewValue;
	}
}
