package com.welrivel.nana.services.sysintegration;

import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.sysintegration.exception.LackofDataException;

import java.util.Map;

/**
 * @see com.welrivel.nana.services.sysintegration.SysGateWayBean
 */
public abstract class AbsCusTemplateTrans {	
	/**
	 * 做欄位轉換時會用到的常數值
	 * @see #transTemplate(Object, Map)
	 * @see #customTemplateTrans(Object, Map)
	 * @see #checkData(Object, Map)
	 */
	public static final String APPLICATION_DEF = "appplicationDef";
	/**
	 * Keys of the pData map. Implementations should read entries through these constants, because
	 * lookups need the exact same string.
	 */
	public static final String PROCESS_PKG_OID = "processPackageOID";
	public static final String ACT_DEF_OID = "activityDefOID";
  
  /**
   * 做欄位轉換法實作內容，也就是實作客戶訂做需求的地方。
   * @param pObjToTransfer 欲傳入客製化轉換內容的值件物件（在SysGateWayBean中是PromoteBO）
   * @param pData 欲轉換內容需要的一些基本資料(Map of all the needed data)，
   * 在SysGateWayBean中，這個Map參數除了工作流程必要的基本資料，還有此單子的流程版本號碼(acitivity's version ID, sequence #)。 包含:
   * <UL>
   * <LI>{@link AbsCusTemplateTrans#APPLICATION_DEF AbsCusTemplateTrans.APPLICATION_DEF}, this maps to the value  AppplicationDef's Oid
   * <LI>{@link AbsCusTemplateTrans#PROCESS_PKG_OID AbsCusTemplateTrans.PROCESS_PKG_OID}, this maps to the process package def key
   * <LI>{@link AbsCusTemplateTrans#ACT_DEF_OID AbsCusTemplateTrans.ACT_DEF_OID}, this maps to the activity definition key.
   * <LI>PROCESS_VERSION_ID, the sequence number of the version level, 此參數目前尚未放入哦
   * </UL>
  * @exception ServiceException
   */
  protected abstract Object customTemplateTrans(Object pObjToTransfer, Map pData) throws ServiceException;
  
  
  /**
   * 標準內容轉換的規格裡，有論及客製轉換內容時，會需要一些基本資料(Map of all the needed data)，
   * 但不是所有狀況都必須提供此基本資料，因此，但提供此基本資料不足時，需要這個函式來做檢查。
   * @param pObjToTrans 欲傳入客製化轉換內容的值件物件（在SysGateWayBean中是PromoteBO）
   * @param pData 欲轉換內容需要的一些基本資料(Map of all the needed data)
   * @exception LackofDataException
   */
  public abstract void checkData(Object pObjToTrans, Map pData) throws LackofDataException;
  
  
  /**
   * 做欄位轉換法
   * @param pObjToTrans 欲傳入客製化轉換內容的值件物件（在SysGateWayBean中是PromoteBO）
   * @param pData 欲轉換內容需要的一些基本資料(Map of all the needed data)，
   * 
   * 在SysGateWayBean中，這個Map參數除了工作流程必要的基本資料，還有此單子的流程版本號碼(acitivity's version ID, sequence #)。
   * @exception ServiceException , LackofDataException
   * @see AbsCusTemplateTrans#customTemplateTrans(Object, Map)
   */
  public final Object transTemplate(Object pObjToTrans, Map pData) 
  	throws ServiceException, LackofDataException {
    // The check runs first, so customTemplateTrans is never reached when checkData throws
    // LackofDataException. The method is final, so subclasses cannot skip this order.
    this.checkData(pObjToTrans, pData);
    return this.customTemplateTrans(pObjToTrans, pData);
  }//End method transTemplate

}//end class
