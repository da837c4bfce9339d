package com.welrivel.nana.services.sysintegration;

import com.welrivel.nana.domain.sysintegration.GateWayModel;
import com.welrivel.nana.domain.sysintegration.IntegratedSys;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.sysintegration.exception.LackofDataException;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;

import java.util.Map;

import javax.ejb.EJBLocalObject;

/**
 * 
 * 系統整合(System Integration)
 */
public interface SysGateWayLocal extends EJBLocalObject {
	
	/**
	 * 取得跨系統整合中的狀態旗標
	 */
	public GateWayModel getModel() throws ServiceException;
	
	/**
	 * 將跨系統整合中的狀態旗標更新
	 * @param pGateWayModel  系統整合設定的類別
	 */
	public void updateModel(GateWayModel pGateWayModel) throws ServiceException;

	/**
	 * 將動作轉換至客戶的Remote IF Code中
	 * @param pWhichSys 所屬的客戶端
	 * @param pInput  流程單主資料 PROMOTE_BO
	 * @param pFormSts 文件狀態
	 */
	public Object dispatch(IntegratedSys pWhichSys, Object pInput, short pFormSts) throws FailToInvokeAppException;	
	
	
	/**
	 * 判斷是否支援該系統整合
	 * @param pWhichSys 所屬的客戶端
	 */	
	public boolean isSysIntegrated(IntegratedSys pWhichSys);
	
	/**
	 * 判斷是否只支援TIPTOP
	 */	
	public boolean isSysIntegratedOnlyWithTiptop();	
	
	/**
	 * 系統整合中，模板轉換的地方。在這裡，可以使用客製化的轉換哦。
	 * @param pObjToTrans 欲傳入客製化轉換內容的值件物件（在SysGateWayBean中是PromoteBO）
	 * @param pData 欲轉換內容需要的一些基本資料(Map of all the needed data)，
	 * 在SysGateWayBean中，這個Map參數除了工作流程必要的基本資料，還有此單子的流程版本號碼(acitivity's version ID, sequence #)。包括下面專案資料等等:
	 * <UL>
	 * <LI>Project Name
	 * <LI>......
	 * </UL>
	 */
	public Object customTemplateTrans(Object pObjToTrans, Map pData) throws ServiceException, LackofDataException;
	
	/**
	 * 判斷是否支援任何系統整合
	 */
	public boolean isAnySysIntegrated();	
	
}//end interface
