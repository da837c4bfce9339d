package com.welrivel.nana.services.sysintegration;

import com.welrivel.nana.services.exception.CodecException;

import java.util.Map;

/**
 * 解析工作流程表單的key value值(Decode form's Key Code)<br>
 * 所有客戶(Client)來源之實作請參考
 * "com.welrivel.nana.services.sysintegration.tiptop.TiptopKeyCodec"
 */
public interface IKeyCodec {
	
	/**
	 * 將輸入的鍵值解碼為Map資料
	 * 
	 * @param pKeyCode 解碼前的key值
	 * @return 解碼後的key值
	 */
	public Map<String, String> decoder(String pKeyCode) throws CodecException;

	/**
	 * 將鍵值Code
	 * @param pKeysObj Key值(可能是Map, RuleCOND, CrmRuleCOND等等,自行判斷)
	 * @return 回傳包裝成key的code
	 * @throws CodecException
	 */
	public String coder(Object pKeysObj) throws CodecException;
	
	/**
	 * 取得解碼過程有允許的鍵值
	 */
	public Class[] getAcceptableInputClasses();
}//end interface
