/*
 * Wraps a function definition with a company code, a title id and a validity flag that starts
 * true. createDto builds a fresh instance and cloneFromFunDef fills an existing one from any
 * AbstractRoleDefinition, copying OID, name, short name and description. The setName override
 * copies the name into titleId, so titleId follows the name unless it is set afterwards.
 */
package com.welrivel.nana.data_transfer.triNa;

import com.welrivel.nana.domain.organization.AbstractRoleDefinition;
import com.welrivel.nana.domain.organization.FunctionDefinition;

public class FunctionDefDto extends FunctionDefinition {

	private String companyCode ="";
	private String titleId ="";
	private boolean valid = true;
	
	

	public String getCompanyCode() {
		return companyCode;
	}


	public String getTitleId() {
		return titleId;
	}



	public boolean getValid() {
		return valid;
	}



	public void setCompanyCode(String pCompanyCode) {
		this.companyCode = pCompanyCode;
	}



	public void setTitleId(String pTitleId) {
		this.titleId = pTitleId;
	}



	public void setValid(boolean pValid) {
		this.valid = pValid;
	}


	@Override
	public void setName(String pName) {
		super.setName(pName); 
		
		this.titleId = pName;
	}


	public static FunctionDefDto createDto ( AbstractRoleDefinition pDef )
	{
		FunctionDefDto tFunctionDefDto = new FunctionDefDto();
		
		tFunctionDefDto.setOID( pDef.getOID() );
		// setName on the next line writes the same name into titleId again through the override.
		tFunctionDefDto.setTitleId( pDef.getName() );
		tFunctionDefDto.setName( pDef.getName() );
		tFunctionDefDto.setShortName( pDef.getShortName() );
		tFunctionDefDto.setDescription( pDef.getDescription() );
		
		return tFunctionDefDto ;
	}
	
	public void cloneFromFunDef ( AbstractRoleDefinition pDef ){
	
		this.setOID( pDef.getOID() );
		this.setTitleId( pDef.getName() );
		this.setName( pDef.getName() );
		this.setShortName( pDef.getShortName() );
		this.setDescription( pDef.getDescription() );
	}
	

	
}
