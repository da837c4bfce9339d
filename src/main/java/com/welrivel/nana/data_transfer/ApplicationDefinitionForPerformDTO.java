package com.welrivel.nana.data_transfer;

import java.io.Serializable;
import java.util.Collection;

public class ApplicationDefinitionForPerformDTO
implements Serializable
{
	private Collection formalParameters; //外部應用程式的形式參數集合
	/**
	 * May return null; there is no empty default here.
	 */
	public Collection getFormalParameters()
	{
		return formalParameters;
	}
	public void setFormalParameters(Collection pNewValue)
	{
		formalParameters = pNewValue;
	}
}
