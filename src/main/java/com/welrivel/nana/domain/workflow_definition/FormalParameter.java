/*
 * Describes one formal parameter, with setters that enforce their rules on input. Id must be
 * non-empty, index at least 1, data type and mode non-null, and dataTypeOID exactly 32 characters.
 * Name, description and containerOID take any value.
 */
package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ParameterMode;

public class FormalParameter extends PersistentObject 
{

	public static final ParameterMode DEFAULT_PARAMETER_MODE = ParameterMode.IN;
   
    private String description;
	private IDataType dataType;
    private String id;
    private String name;
    private int index;
    /**
     * Stays null until setMode is called, and getMode then reports DEFAULT_PARAMETER_MODE (IN).
     */
    private ParameterMode mode;
    private String containerOID;
    private String dataTypeOID; 
    
	public String getDescription() {
		return this.description;
	}
	public void setDescription(String pNewValue) {
		this.description = pNewValue;
	}
	
	public IDataType getDataType() {
		return this.dataType;
	}
    public void setDataType(IDataType pNewValue) {
        if( pNewValue == null ) {
            throw new IllegalArgumentException("The attribute 'dataType' cannot be null.");
        }
        this.dataType = pNewValue;
    }
	
	public String getId() {
		return this.id;
	}
    public void setId(String pNewValue) {
        if( pNewValue == null || "".equals(pNewValue) ) {
            throw new IllegalArgumentException("The attribue 'id' cannot be null or empty.");
        }
        this.id = pNewValue;
    }
	
	public String getName() {
		return name;
	}
	public void setName(String pNewValue) {
		this.name = pNewValue;
	}
	
    /**
     * Returns 0 until setIndex is called, even though the setter rejects any value below 1.
     */
    public int getIndex() {
         return this.index;
    }
    public void setIndex(int pNewValue) {
        if( pNewValue < 1 ) {
            throw new IllegalArgumentException("The attribue 'indexValue' cannot be less than 1.");
        }
        this.index = pNewValue;
    }
	
	public ParameterMode getMode() {
		if (this.mode == null) {
			return FormalParameter.DEFAULT_PARAMETER_MODE;
		} 
		else {
			return this.mode;
		}
	}
	public void setMode(ParameterMode pNewValue) {
	    if( pNewValue == null ) {
	        throw new IllegalArgumentException("The attribute 'type' cannot be null.");
	    }
	    this.mode = pNewValue;
	}
	
	public String getContainerOID(){
    return this.containerOID;
  }
  public void setContainerOID(String pNewValue) {
    this.containerOID = pNewValue;
  }


	public String getDataTypeOID() {
		return this.dataTypeOID;
	}
	
    /**
     * Only length is checked: any 32-character string is accepted, and 31 or 33 characters throw.
     */
    public void setDataTypeOID(String pNewValue) {
	    if( pNewValue == null || "".equals(pNewValue) ) {
	        throw new IllegalArgumentException("The attribute 'dataTypeOID' cannot be null or empty.");
	    }
        if( pNewValue.length() != 32 ) {
            throw new IllegalArgumentException("The length of attribute 'dataTypeOID' must be 32.");
        }
	    this.dataTypeOID = pNewValue;
	}
}
