/*
 * Chooses the dispatcher and the key codec for an integrated system. getDispatccer either
 * instantiates a named class or maps the system to the object returned by a tiptop, crm or trinity
 * MethodDispatcher.getInstance(). The two-argument form turns a missing result into a
 * ServiceException. getDecoder creates a new codec on each call.
 */
package com.welrivel.nana.services.sysintegration;

import com.welrivel.nana.domain.sysintegration.IntegratedSys;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.sysintegration.crm.CrmKeyCodec;
import com.welrivel.nana.services.sysintegration.tiptop.MethodDispatcher;
import com.welrivel.nana.services.sysintegration.tiptop.TiptopKeyCodec;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

/**
 * 為介接之工作流程Delegation Table之客戶(Client)來源，產生唯一通行的分派程式(Dispatcher)。
 * 
 * 
 */
public class DispatcherFactory {

	private static NaNaLog log = NaNaLogFactory.getLog( DispatcherFactory.class );
	
	/**
	 * Private constructor, so the class is used only through its static methods.
	 */
	private DispatcherFactory() { }

	/**
	 * 取得特定分派程式
	 * @param whichSys  重要參數:決定要產生dispatcher的客戶來源
	 * @param pClassFullName 分派程式的完整類別名稱，為null時依客戶來源取得
	 */
	public static AbstractMethodDispatcher getDispatccer(IntegratedSys whichSys, String pClassFullName) {

		AbstractMethodDispatcher tDispatcher = null;

		// A null class name falls back to mapping by system; for example, SYS_CRM_GP yields the
		// crm dispatcher. An unmapped system returns null, which the check below rejects.
		if (pClassFullName == null) {
			tDispatcher = getDispatccer(whichSys);

		} else {

			try {
				// Any failure, including a class that is not an AbstractMethodDispatcher, becomes
				// a ServiceException. Because the message calls whichSys.getName(), whichSys must
				// not be null on this path.
				tDispatcher = (AbstractMethodDispatcher) Class.forName(pClassFullName.toString()).newInstance();
			
			} catch (Exception e) {
				log.error(e);
				throw new ServiceException("Can not get new instance of:" + whichSys.getName() + " by this name:" + pClassFullName, e);
			}
		}

		if (tDispatcher == null) {
			throw new ServiceException("Can not get dispatcher for:" + whichSys.getName());
		}

		return tDispatcher;
	}// end method getDispatccer
	
	/**
	 * 取得與客戶端的傳送開關
	 * ex.TIPTOP_GP-->TO: TiptopMethodDispatcher 中預設的PROD。
	 * @param whichSys 重要參數:決定要產生dispatcher的客戶來源
	 */
	public static AbstractMethodDispatcher getDispatccer(IntegratedSys whichSys) {
		// TODO: 新增新的企業內部系統時，可以使用自行的複雜層次條件判斷
		if ( IntegratedSys.SYS_TIPTOP_GP.equals(whichSys) ) {
			// SYS_TIPTOP_GP, SYS_DOT_J and SYS_COMMON_WS all receive the same tiptop dispatcher.
			return MethodDispatcher.getInstance();
			
		} else if ( IntegratedSys.SYS_DOT_J.equals(whichSys) ) {
			return MethodDispatcher.getInstance();

		} else if ( IntegratedSys.SYS_COMMON_WS.equals(whichSys) ) {// 目前尚未實作完成較簡單目標的設計
			return MethodDispatcher.getInstance();			
		} else if ( IntegratedSys.SYS_CRM_GP.equals(whichSys) ) {
			return com.welrivel.nana.services.sysintegration.crm.MethodDispatcher.getInstance();
			
		} else if ( IntegratedSys.SYS_TRINITY.equals(whichSys) ) {
			return com.welrivel.nana.services.sysintegration.trinity.MethodDispatcher.getInstance();
		}
						
		// Systems not matched above, such as SYS_WORKFLOW_ERP, get null, so callers of this
		// one-argument form must check the result.
		return null;
	}//end method getDispatccer
	
	/**
	 * 取得解析Key Code值的解碼器
	 * @param pWhichSys  重要參數:決定要產生解碼器給哪一個客戶來源的dispatcher
	 */
	public static IKeyCodec getDecoder(IntegratedSys pWhichSys) {

		//針對各種不同的ERP解碼出不同的key值
		//使用JSON String格式, 與TIPTOP的文字分隔資料兩種做處理
		if ( IntegratedSys.SYS_TIPTOP_GP.equals(pWhichSys) ||
			 IntegratedSys.SYS_DOT_J.equals(pWhichSys) ||
			 IntegratedSys.SYS_WORKFLOW_ERP.equals(pWhichSys) ) {
			// SYS_TIPTOP_GP, SYS_DOT_J and SYS_WORKFLOW_ERP share the Tiptop codec.
			return new TiptopKeyCodec();
			
		} else if ( IntegratedSys.SYS_CRM_GP.equals(pWhichSys) ) {
			return new CrmKeyCodec();
		}
		
		// Systems without a codec, such as SYS_COMMON_WS or SYS_TRINITY, get null.
		return null;
	}//end method getDecoder
	
}//end class
