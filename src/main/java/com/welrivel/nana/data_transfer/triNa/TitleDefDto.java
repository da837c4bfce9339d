/*
 * Wraps a title definition with a company code, a title id and a validity flag that starts true.
 * createDto builds a fresh instance and cloneFromTtlDef fills an existing one from any
 * AbstractRoleDefinition, copying OID, name, short name and description. The setName override
 * copies the name into titleId, so titleId follows the name unless it is set afterwards.
 */
package com.welrivel.nana.data_transfer.triNa;

import com.welrivel.nana.domain.organization.AbstractRoleDefinition;
import com.welrivel.nana.domain.organization.TitleDefinition;

public class TitleDefDto extends TitleDefinition {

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


	public static TitleDefDto createDto ( AbstractRoleDefinition pDef )
	{
		TitleDefDto tTitleDefDto = new TitleDefDto();
		
		tTitleDefDto.setOID( pDef.getOID() );
		tTitleDefDto.setTitleId( pDef.getName() );
		tTitleDefDto.setName( pDef.getName() );
		tTitleDefDto.setShortName( pDef.getShortName() );
		tTitleDefDto.setDescription( pDef.getDescription() );
		
		return tTitleDefDto ;
	}
	
	public void cloneFromTtlDef ( AbstractRoleDefinition pDef ){
	
		//設定OID
		this.setOID( pDef.getOID() );

		// setName on the next line rewrites titleId with the same value through the override.
		this.setTitleId( pDef.getName() );
		this.setName( pDef.getName() );
		this.setShortName( pDef.getShortName() );
		this.setDescription( pDef.getDescription() );
	}
	

	
}
