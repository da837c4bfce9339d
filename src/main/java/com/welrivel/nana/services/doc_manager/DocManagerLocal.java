package com.welrivel.nana.services.doc_manager;

import com.welrivel.nana.domain.document.DocCmItem;
import com.welrivel.nana.domain.document.NoCmDocument;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.DuplicateIdException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.sql.Timestamp;

import javax.ejb.EJBLocalObject;

/**
 * <p>Title: 文件操作服务</p>
 *
 * <p>Description: 本文件提供了客户端程序（如fileService）操作服务的接口。</p>
 */

public interface DocManagerLocal extends EJBLocalObject {


    /**
     * 创建一个没有被FileTrans管理的文档，如果存在相同的文档ID则创建失败
     * @param doc 文档流内容
     * @param fileName 文档文件名称.
     * @param ID 文档ID号
     * @param description 文档描述
     * @param filePath 文档存储路径，如果为空，系统将自动生成目录名称。
     * @param destPath 拷贝文件后目标文件路径
     * @return
     * @throws CannotCreateException
     */
    public NoCmDocument createNoCmDocument(byte[] doc,String fileName,String ID,String description,String filePath,  String docClass, String destPath, String parameter) throws

            DuplicateIdException, CannotCreateException, NotFoundException,ServiceException;

  /**
    * 创建一个没有被FileTrans管理的文档，如果存在相同的文档ID则创建失败
    * @param doc 文档流内容
    * @param fileName 文档文件名称.含后缀名
    * @param ID 文档ID号
    * @param description 文档描述
    * @return
    * @throws CannotCreateException
    */
   public NoCmDocument createNoCmDocument(String ID, Timestamp wfType, byte[] doc,String fileName,String docVersion,
                                         String description,String destPath,  String docClass,String wfID,String wfdID) throws

           DuplicateIdException, CannotCreateException, NotFoundException,ServiceException;
    /**
     * 创建一个FileTrans管理的文档
     * @param doc byte[] 文档内容
     * @param fileName String 文件全名
     * @param ID String 文档ID
     * @param description String 文档描述
     * @param filePath String 文档路径
     * @return DocCmItem
     */
    public DocCmItem createCmDocument(byte[] doc,String fileName,String ID,String description,String filePath, String docClass) throws
                                      CannotCreateException, NotFoundException ,ServiceException;
    /**
     * 获得文档对象
     * @param docId 文档路径或者ID
     * @return  文档对象
     * @throws NotFoundException
     * @throws ServiceException
     */
    public NoCmDocument getDocumentBypFileName(String docId) throws NotFoundException ,ServiceException;
    /**
     * 获得文档的二进制流
     * @param docId 文档路径
     * @param version 文档版本号
     * @return
     * @throws NotFoundException
     * @throws ServiceException
     */
     public byte[] getDocument(String docId,int version ) throws NotFoundException ,ServiceException;
     /**
      * 获得某一物理路径的文档内容
      * @param filetoGet
      * @param docDescription
      * @return
      * @throws NotFoundException
      * @throws ServiceException
      */
     public byte[] getDocument(String filetoGet,String docDescription) throws NotFoundException ,ServiceException;

     /**
      * 获得文档对象
     *
     * @param docID 文档路径
     * @return 文档二进制流数据
     */
    public byte[] getDocument(String docID) throws NotFoundException , ServiceException;


    /**
      * 获得文档的FlieSystem路径
      * @param docId
      * @return
      * @throws NotFoundException
      * @throws ServiceException
      */
     public String getPathForNoCmDoc(String docId) throws NotFoundException ,ServiceException;
}
