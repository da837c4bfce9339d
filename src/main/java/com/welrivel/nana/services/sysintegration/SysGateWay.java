package com.welrivel.nana.services.sysintegration;

import com.welrivel.nana.domain.sysintegration.GateWayModel;
import com.welrivel.nana.domain.sysintegration.IntegratedSys;
import com.welrivel.nana.domain.sysintegration.ProcessMappingKey;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.sysintegration.exception.LackofDataException;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;

import java.rmi.RemoteException;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * 
 * 系統整合(System Integration)
 */
public interface SysGateWay extends EJBObject {
	
	/**
	 * 取得跨系統整合中的狀態旗標
	 */
	public GateWayModel getModel() throws ServiceException, RemoteException;

	/**
	 * 將跨系統整合中的狀態旗標更新
	 * @param pGateWayModel  系統整合設定的類別
	 */
	public void updateModel(GateWayModel pGateWayModel) throws ServiceException, RemoteException;
	
	
	/**
	 * 將動作轉換至客戶的Remote IF Code中
	 * @param pWhichSys 所屬的客戶端
	 * @param pInput  流程單主資料 PROMOTE_BO
	 * @param pFormSts 文件狀態
	 */
	
	public Object dispatch(IntegratedSys pWhichSys, Object pInput, short pFormSts) throws FailToInvokeAppException, RemoteException;
	
	
	/**
	 * 判斷是否支援該系統整合
	 * @param pWhichSys 所屬的客戶端
	 */
	public boolean isSysIntegrated(IntegratedSys pWhichSys) throws RemoteException;
	
	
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
	public Object customTemplateTrans(Object pObjToTrans, Map pData) throws ServiceException, LackofDataException, RemoteException;
	

	
	/**
	 * 判斷是否支援任何系統整合
	 */
	public boolean isAnySysIntegrated() throws RemoteException;
	
	
	
	/**
	 * 檢驗ProcessMappingKey是否存在
	 */
	public boolean isDuplicate(ProcessMappingKey pObject, boolean pIsExpandCompare) throws ServiceException, RemoteException;
	
	
	/**
	 * 產生ProcessMappingKey
	 */
	public java.lang.String createProcessMappingKey(ProcessMappingKey pObject) throws ServiceException, CannotCreateException, RemoteException;
	
	
	/**
	 * 刪除ProcessMappingKey
	 */
	public void removeProcessMappingKey(java.lang.String pOID) throws ServiceException, CannotDeleteException, RemoteException;
	
	
	/**
	 * 更新ProcessMappingKey
	 */
	public void updateProcessMappingKey(ProcessMappingKey pDO) throws ServiceException, RemoteException;
	
	
	/**
	 * 取得ProcessMappingKey
	 */
	public com.welrivel.nana.domain.sysintegration.ProcessMappingKey findProcessMappingKey(java.lang.String pOID) throws ServiceException, RemoteException;
	
	
}
