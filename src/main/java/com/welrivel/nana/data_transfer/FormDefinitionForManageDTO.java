package com.welrivel.nana.data_transfer;

import com.welrivel.nana.data_transfer.enumTypes.CmItemStateType;
import com.welrivel.nana.domain.form.PublicationStatusType;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
*    表單定義
*/

public class FormDefinitionForManageDTO
implements Serializable, Comparable
{
	/**
	 * OIDs must be exactly 32 characters. The setter rejects null, empty or any other length.
	 */
	private static final int OID_LENGTH = 32;
	private String OID; //表單定義OID
	public String getOID()
	{
		return this.OID;
	}
	public void setOID(String pOID)
	{
		if (pOID == null || "".equals(pOID))
		{
			throw new IllegalArgumentException("The attribute 'OID' cannot be null or empty string.");
		}
		if (pOID.length() != OID_LENGTH)
		{
			throw new IllegalArgumentException("The length of attribute 'OID' must be " + OID_LENGTH + ".");
		}
		this.OID = pOID;
	}
	private String id; //表單定義ID
	public String getId()
	{
		return this.id;
	}
	public void setId(String pId)
	{
		this.id = pId;
	}
	private Map multiZhMap = null; //設定多語言時的名稱Map對象
	/**
	 * Never returns null; an empty HashMap is created on first use and kept.
	 */
	public Map getMultiZhMap()
	{
		if (multiZhMap == null)
		{
			multiZhMap = new HashMap();
		}
		return this.multiZhMap;
	}
	public void setMultiZhMap(Map pZhMap)
	{
		this.multiZhMap = pZhMap;
	}
	private String name; //表單定義名稱
	public String getName()
	{
		return this.name;
	}
	public void setName(String pName)
	{
		this.name = pName;
	}
	private int version; //表單定義版本
	public int getVersion()
	{
		return version;
	}
	public void setVersion(int pVersion)
	{
		this.version = pVersion;
	}
	private String authorName; //建立此表單的作者
	public String getAuthorName()
	{
		return this.authorName;
	}
	public void setAuthorName(String pAuthorName)
	{
		this.authorName = pAuthorName;
	}
	private Date createdTime; //表單建立時間
	public Date getCreatedTime()
	{
		return createdTime;
	}
	public void setCreatedTime(Date pCreatedTime)
	{
		this.createdTime = pCreatedTime;
	}
	private String description; //流程說明
	public String getDescription()
	{
		return this.description;
	}
	public void setDescription(String pDescription)
	{
		this.description = pDescription;
	}
	private CmItemStateType cmItemState; //葉子對象的狀態
	public CmItemStateType getCmItemState()
	{
		return this.cmItemState;
	}
	public void setCmItemState(CmItemStateType pCmItemState)
	{
		this.cmItemState = pCmItemState;
	}
	/**
	 * The three checkout fields are set separately, and nothing keeps them consistent with each
	 * other or with cmItemState.
	 */
	private String checkoutUserOID; //流程被checkout時的用戶OID
	public String getCheckoutUserOID()
	{
		return this.checkoutUserOID;
	}
	public void setCheckoutUserOID(String pCheckoutUserOID)
	{
		this.checkoutUserOID = pCheckoutUserOID;
	}
	private String checkoutUserId; //流程被checkout時的用戶Id
	public String getCheckoutUserId()
	{
		return this.checkoutUserId;
	}
	public void setCheckoutUserId(String pCheckoutUserId)
	{
		this.checkoutUserId = pCheckoutUserId;
	}
	private String checkoutUserName; //流程被checkout時的用戶名稱
	public String getCheckoutUserName()
	{
		return this.checkoutUserName;
	}
	public void setCheckoutUserName(String pCheckoutUserName)
	{
		this.checkoutUserName = pCheckoutUserName;
	}
	private Date validFrom; //此流程有效起始時間
	public Date getValidFrom()
	{
		return validFrom;
	}
	public void setValidFrom(Date pValidFrom)
	{
		this.validFrom = pValidFrom;
	}
	private Date validTo; //此流程有效終止時間
	public Date getValidTo()
	{
		return validTo;
	}
	public void setValidTo(Date pValidTo)
	{
		this.validTo = pValidTo;
	}
	private PublicationStatusType publicationStatus; //發佈狀態
	public PublicationStatusType getPublicationStatus()
	{
		return this.publicationStatus;
	}
	public void setPublicationStatus(PublicationStatusType pPublicationStatus)
	{
		this.publicationStatus = pPublicationStatus;
	}
	private String formDefCmItemOID; //所屬分類
	public String getFormDefCmItemOID()
	{
		return formDefCmItemOID;
	}
	public void setFormDefCmItemOID(String pFormDefCmItemOID)
	{
		this.formDefCmItemOID = pFormDefCmItemOID;
	}

	@Override
	public String toString()
	{
		// Returns the name, which may be null.
		return this.getName();
	}
	/** 比較兩個表單定義的大小,先比較名稱，若名稱相同，再按ID比較
	* @param pObj 待與此表單定義比較的表單定義
	* @return 比較結果
	*/
	@Override
	public int compareTo(Object pObj)
	{
		// The id decides only when names are equal. Ids compare as strings, so ("Leave","F10")
		// sorts before ("Leave","F2"). A non-DTO argument compares as 0, meaning equal. A null
		// name or id throws NullPointerException, including inside the TreeSet of
		// FormCategoryForListDTO.
		if (pObj instanceof FormDefinitionForManageDTO)
		{
			if (this.getName().equals(((FormDefinitionForManageDTO)pObj).getName()))
			{
				return this.getId().compareTo(((FormDefinitionForManageDTO)pObj).getId());
			}
			else
			{
				return this.getName().compareTo(((FormDefinitionForManageDTO)pObj).getName());
			}
		}
		else
			return 0;
	}
}
