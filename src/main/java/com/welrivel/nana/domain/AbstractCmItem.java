package com.welrivel.nana.domain;

import com.welrivel.nana.domain.util.DateTimeUtil;

import java.sql.Timestamp;

/**
 * Version Model 객체를 위한 기반 클래스<br>
 * Version Model 객체를 위해서 가져야할 필드를 가지고 있는 class.<br>
 */

public class AbstractCmItem extends PersistentObject{
	 /**
	  * New items start at version 1, and propagateVersion counts up from there.
	  */
	 private static final int INITIAL_VERSION = 1;
	 private static final transient DateTimeUtil dateTimeUtil = new DateTimeUtil();    

	/**
	 * Version Model 객체를 구별하기 위한 ID.<br>
	 * 비니지스적인 영역에서 요구된 ID 값이다.<br> 
	 */
    private String id;	
    /**
     * Check Out 당시 사용자를 나타냄.<br>
     * 만약 이 속성이 빈값이 아니면, 이 아이템은 check out상태이며,<br>
     * 아이템의 값을 변경할 수 있는 사용자는, 값을 지니고 있는 사용자로 한정된다.<br>
     * 또한, 자시의 아이템으로 변경가의 속성이 변경된 사용자만 Check In할 수 있다.<br>
     * 이 속성이 반드시 Root 버젼에만 지닐 수 있는 것은 아니다.<br>
     * 만약 이객체가 Root 버젼이면, Check Out당시 사용자를 나타낸다.<br> 
     * Root 버젼이 아니면, Check Out To Work 당시 사용자를 나타낸다.<br>
     */
    private String checkoutUserOID;
    /**
     * Check In 당시 aTimestamp.<br>
     * 만약 필드의 값이 Null이 아니면, 이 Version Model 객체는 Root 버젼이 아님을 나타낸다.<br>
     * 그리고 이 필드의 값으로 Version Model 객체가 Check In 된 시간이다.<br>
     */
    private java.sql.Timestamp checkInTime;	
    /**
     * Check Out 당시 aTimestamp.<br>
     * Check Out To Work 의 경우에는 그 시간이다.<br>
     * (단, 이 값이 Null 이 아닌 경우에,<br> 
     *       checkoutUserOID 가 가진 사용자가 이 모델의 가변성 있는 필드를 업데이트 할 수 있다.<br>)
     */
    private java.sql.Timestamp checkoutTime;
    
	/**
	 * @return the id
	 */
	public String getId()
	{
		return id;
	}
	/**
	 * @param pNewValue the id to set
	 */
	public void setId(String pNewValue) throws IllegalArgumentException 
	{
		 // Rejects the empty string as well as null. The no-argument constructor leaves id null
		 // because it skips this check.
		 if (pNewValue != null && !"".equals(pNewValue))
	        {
	            this.id = pNewValue;
	        }
	        else
	        {
	            throw new IllegalArgumentException("Attribute name cannot be null or empty string.");
	        }
	}
	
	public String getCheckoutUserOID()
	{
		return checkoutUserOID;
	}
	public void setCheckoutUserOID(String pNewValue) throws IllegalArgumentException 
	{
		// Null is allowed and means not checked out, as isCheckout shows; any other value must be
		// exactly 32 characters.
		if (pNewValue != null && pNewValue.length() != 32)
        {
            throw new java.lang.IllegalArgumentException("Length of attribute checkoutUserOID must be 32.");
        }
        this.checkoutUserOID = pNewValue;

	}
		
	/**
	 * @return the checkoutTime
	 */
	public Timestamp getCheckoutTime()
	{
		// Both the getter and the setter drop milliseconds, so stored and returned times compare
		// at second precision.
		return dateTimeUtil.eraseMilliSecond(checkoutTime);
	}

	/**
	 * @param pNewValue the checkoutTime to set
	 */
	public void setCheckoutTime(Timestamp pNewValue)
	{
        this.checkoutTime = dateTimeUtil.eraseMilliSecond(pNewValue);

	}
	
	/**
	 * @return the checkInTime
	 */
	public Timestamp getCheckInTime()
	{
		return dateTimeUtil.eraseMilliSecond(checkInTime);
	}

	/**
	 * @param pNewValue the checkInTime to set
	 */
	public void setCheckInTime(Timestamp pNewValue)
	{
 		this.checkInTime = dateTimeUtil.eraseMilliSecond(pNewValue);
	}
	
    private int lastVersion = INITIAL_VERSION;

    /*Last Version Number*/
    public int getLastVersion() { return lastVersion; }
    public void setLastVersion(int pNewValue) { this.lastVersion = pNewValue; }
  
	/**
	 * 생성자<br>
	 * Root Version Model 객체 생성을 위해서 사용된다.<br>
	 * Check Out 된 정보를 유지하지 않는다.<br>
	 * @param pId Version Model 객체를 구별하기 위한 ID.
	 */
    public AbstractCmItem(String pId)
    {
    	setId(pId);
    }
    public AbstractCmItem(){}
 
    public boolean isCheckout()
    {
    	if( this.getCheckoutUserOID()==null  )
    		return false;
    	else
    		return true;

    }
	/**
	 * Increments and returns the new number; from the initial 1 it returns 2.
	 */
	public int propagateVersion() {
		setLastVersion( getLastVersion()+1 );
		return getLastVersion();
	}

}
