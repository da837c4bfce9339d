package com.welrivel.nana.services.form;

import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.form.FormDefinitionCmItem;
import com.welrivel.nana.services.exception.CannotCheckoutException;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import javax.ejb.EJBLocalObject;

/**
 * <code>FormDefinitionManagerLocal</code> 是實作與BO表單的佈署設定相關的商業邏輯。
 * Local(同一JVM)之間的呼叫可以使用這個Interface以增加效能。
 */
public interface FormDefinitionManagerLocal extends EJBLocalObject
{
 /**
  * Unlike create, this returns nothing. Besides CannotCreateException it also declares
  * NotFoundException, so callers must handle both.
  */
 void saveAsNew(FormDefinition pFormDef, String pFormDefOID)throws CannotCreateException, NotFoundException, ServiceException;
 /**
  * Looked up by form id and user OID rather than by form OID, unlike checkout. NotFoundException
  * is declared for when the lookup finds nothing.
  */
 FormDefinition checkoutFromTempFile(String pFormDefId, String pUserOID) throws NotFoundException, ServiceException;
 /**
  * Declares only ServiceException. Every failure reaches callers as that one type, with no
  * separate not-found or cannot-create case.
  */
 void saveAsTemp(FormDefinition pFormDefinition, String pFormDefOID, String pUserOID) throws ServiceException;


  /**
    * 依據BO 表單的唯一識別碼來更新該BO 表單設定的相關資訊。
    * @param pOID 表單唯一識別碼。
    * @param pFormDefinition 要更新的BO 表單設定內容。
    * @throws NotFoundException 找不到指定的BO 表單。
    * @throws CannotUpdateException 無法更新
    * @throws ServiceException 當商業邏輯執行發生錯誤時
    */
    void update(String pOID, FormDefinition pFormDefinition) throws NotFoundException, CannotUpdateException, ServiceException;

    /**
    * 依據BO 表單的唯一識別碼來將該BO 表單設定刪除。
    * @param pFormDefinitionOID 要刪除的BO 表單設定的唯一識別碼。
    * @throws CannotDeleteException 無法刪除指定的BO 表單。
    * @throws NotFoundException 找不到指定的BO 表單。
    * @throws ServiceException 當商業邏輯執行發生錯誤時
    */
    void delete(String pFormDefinitionOID)
            throws CannotDeleteException, NotFoundException, ServiceException;

    /**
    * 從資料庫中取出BO 表單設定，並對其進行CheckOut 作業。
    * 當該BO 表單先進行checkout 動作後，
    * 則只能使用該CheckOut 的User 進行update 動作。
    * @param pFormDefinitionOID BO 表單設定唯一識別碼。
    * @param pUserOID 對該BO 表單設定進行CheckOut 的User 之識別碼。
    * @return 找出的BO 表單設定。
    * @throws NotFoundException 找不到指定的BO 表單。
    * @throws CannotCheckoutException 該表單已經被CheckOut。
    * @throws ServiceException 當商業邏輯執行發生錯誤時
    */
    FormDefinition checkout(String pFormDefinitionOID, String pUserOID)
            throws NotFoundException, CannotCheckoutException, ServiceException;


    /**
    * 新增一筆BO 表單設定資料。
    * @param pFormDefinition 要新增的BO 表單設定資料。
    * @param pCreatorID 新增該BO 表單設定資料的使用者識別碼。
    * @return 新增成功的BO 表單設定資料物件。
    * @throws CannotCreateException 當無法新增BO 表單資料時
    * @throws ServiceException 當商業邏輯執行發生錯誤時
    */
    FormDefinitionCmItem create(FormDefinition pFormDefinition, String pCreatorID) throws CannotCreateException, ServiceException;
    /**
     * 依據BO 表單的唯一識別碼來取得該BO 表單的相關資訊。
     * @param pOID BO 表單的唯一識別碼。
     * @return 傳回指定BO表單的相關資訊。
     * @throws NotFoundException 找不到指定的BO 表單。
     * @throws ServiceException 當商業邏輯執行發生錯誤時
     */
    FormDefinition findFormDefinition(String pOID) throws NotFoundException, ServiceException;

    /**
     * 根據BO 表單的Id來取得該BO 表單的最新的版本OID
     * @param pFormDefId BO 表單的Id。
     * @return 傳回指定BO表單的最新版本OID。
     * @throws NotFoundException Id對應的BO 表單不存在BO表單
     * @throws ServiceException 當商業邏輯執行發生錯誤時
     */
     String fetchTheLastVersionFormDefOIDById(String pFormDefId) throws NotFoundException, ServiceException;

      /**
     * 根據BO 表單的Id來取得該BO 表單的最新的版本
     * @param pFormDefId BO 表單的Id。
     * @return 傳回指定BO表單的最新版本。
     * @throws NotFoundException Id對應的BO 表單不存在BO表單
     * @throws ServiceException 當商業邏輯執行發生錯誤時
     */
     FormDefinition fetchTheLastVersionFormDefById(String pFormDefId) throws NotFoundException, ServiceException;

     /**
     * 根據BO 表單的唯一識別碼來取得該BO 表單的腳本。
     * @param pOID BO 表單的唯一識別碼。
     * @return 傳回指定BO表單的腳本。
     * @throws NotFoundException 找不到指定的BO 表單。
     */
    String findFormScript(String pOID) throws NotFoundException ;

     /**
     * 根據BO 表單的唯一識別碼來更新該BO 表單的腳本。
     * @param pOID BO 表單的唯一識別碼。
     * @param pScript BO 表單的腳本。
     * @throws ServiceException 當商業邏輯執行發生錯誤時
     * @throws NotFoundException 找不到指定的BO 表單
     */
    void updateFormScript(String pOID,String pScript) throws ServiceException,NotFoundException;
}
