package com.welrivel.nana.domain.form;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.util.SerializationUtil;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.Timestamp;

//設計時順便產生的暫存檔
public class DesignTempFile  extends PersistentObject
{
	static NaNaLog log = NaNaLogFactory.getLog(DesignTempFile.class);

    /* Constructors */
    /**
     * 產生物件
     */
    public DesignTempFile()
    {
        super();
    }//end default constructor

    public DesignTempFile(FormDefinition pFormDefinition , String pFormDefinitionOID , String pUserOID)
    {
        setFormDefinitionOID(pFormDefinitionOID);
        setUserOID(pUserOID);

        serializeFormDefinitionToTempFile(pFormDefinition);

    }//end constructor

    //Method to serialize FormDefinition to Temp File
    public void serializeFormDefinitionToTempFile(FormDefinition pFormDefinition)
    {
        SerializationUtil.serialize(pFormDefinition , getFormDefinitionOID());
    }//end method

    //Method to erase Temp File
    public void eraseTempFile()
    {
        SerializationUtil.remove(getFormDefinitionOID());
    }//end method

    //Method to get FormDefinition From Temp File
    public FormDefinition convertTempFileToFormDefinition()
    {
        Object tReturnVal = SerializationUtil.deserialize(getFormDefinitionOID());

        if( tReturnVal == null )
        {
        	log.debug("找不到暫存檔案");
            return null;
        }

        if( tReturnVal instanceof com.welrivel.nana.domain.form.FormDefinition )
        {
            return (FormDefinition)tReturnVal;
        }
        else
        {
        	log.debug("找不到FormDefinition定義");
            return null;
        }

    }//end method

    /* Instance Attributes */
    private String formDefinitionOID;
    private String userOID;


    //Accessors & Mutators
    /**
     * 讀取 暫存檔流水號
     */
	public String getFormDefinitionOID()
	{
		return formDefinitionOID;
	}
    
    /**
     * 讀取 暫存檔擁有者流水號
     * @return the String
     */
	public String getUserOID()
	{
		return userOID;
	}
    
    /**
     * 設置 暫存檔流水號
     * @param pNewValue The String to set.
     */
	public void setFormDefinitionOID(String pNewValue)
	{
		formDefinitionOID = pNewValue;
	}
    
    /**
     * 設置 暫存檔使用者流水號
     * @param pNewValue The String to set.
     */
	public void setUserOID(String pNewValue)
	{
		userOID = pNewValue;
	}
    
    
	private String categoryOID = null;
	private String id;
	private String name;
	private Timestamp createdTime;
	
	public void setCategoryOID(String pNewValue) {
		this.categoryOID = pNewValue;
	}	
	public String getCategoryOID() {
		return this.categoryOID;
	}
	
	/**
	 * 讀取 id
	 * @return a String instance
	 */
	public String getId() {
		return id;
	}

	/**
	 * 設置 id
	 * @param pNewValue a String to set
	 */
	public void setId(String pNewValue) {
		//不可為空字串
		if(pNewValue == null || "".equals(pNewValue)) {
			throw new IllegalArgumentException("The attribute 'id' cannot be null or empty string.");
		}
		else {		
			this.id = pNewValue;
		}
		
	}

	/**
	 * 讀取 name
	 * @return a String instance
	 */
	public String getName() {
		return name;
	}
		
	/**
	 * 設置 name
	 * @param pNewValue a String to set
	 */
	public void setName(String pNewValue) {
		this.name = pNewValue;
	}

	/**
	 * 讀取 createdTime
	 * @return a Timestamp instance
	 */
	public Timestamp getCreatedTime() {
		return createdTime;		
	}

	/**
	 * 設置 createdTime
 	 * @param pNewValue a Timestamp to set
	 */
	public void setCreatedTime(Timestamp pNewValue) {
		this.createdTime = pNewValue;
	}
    
	/**
	 * Main Program
	 * @param args Array of String instances
	 */
	public static void main(String[] args)
	{
	}//End main
	

}//end class
