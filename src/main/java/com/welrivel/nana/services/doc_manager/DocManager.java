package com.welrivel.nana.services.doc_manager;

import com.welrivel.nana.domain.document.DocCmItem;
import com.welrivel.nana.domain.document.IDocument;
import com.welrivel.nana.domain.document.NoCmDocument;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.DuplicateIdException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.webservice.ReserveNoCmDocInfo;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.List;

import javax.ejb.EJBObject;

/**
 * <p>Title: 文件操作服务</p>
 *
 * <p>Description: 本文件提供了客户端程序（如fileService）操作服务的接口。</p>
 *
 * <p>这里的文件操作是指一般性的文件存贮。这里的文件路径可以是相对路径也可以是绝对路径。</p>
 *
 */

public interface DocManager extends EJBObject {


    /**
     * 创建一个没有被FileTrans管理的文档，如果存在相同的文档ID则创建失败
     * @param doc 文档流内容
     * @param fileName 文档文件名称.包含后缀
     * @param ID 文档ID号
     * @param description 文档描述
     * @param filePath 文档存储目录，如果为空，系统将自动生成目录名称。并返回实际文件存在的相对路径(不包含文件名称)
     * @param destPath 拷贝文件后目标文件路径
     * @return
     * @throws RemoteException
     * @throws CannotCreateException
     */
    public NoCmDocument createNoCmDocument(byte[] doc,String fileName,String ID,String description,String filePath,  String docClass, String destPath, String parameter) throws RemoteException,
            DuplicateIdException, CannotCreateException, NotFoundException,ServiceException;

     /**
      * This overload takes eleven arguments, with filePath between docDescription and docClass;
      * the ten-argument overload further down has no filePath. Nine of the arguments are Strings,
      * so a misplaced one still compiles and lands in the wrong parameter. The byte[] content is
      * serialized for the remote call, so the server works on a copy.
      */
     public NoCmDocument createNoCmDocument(String docId, Timestamp docuTableType, byte[] docContent, String docContentFormat,
                                   String docVersion, String fileName, String docDescription, String filePath, String docClass,
                                   String notify, String notify2) throws RemoteException,
         DuplicateIdException, CannotCreateException, NotFoundException, ServiceException;
   /**
    * 更新不接受FileTracsactionManager管理的文档
    * @param docContent 文档内容
    * @param docId 文档ID
    * @param docPath 文档路径和名称
    */
   public void updateNoCmDocument(byte[] docContent,String docId,String docPath)
           throws RemoteException, NotFoundException,ServiceException;
   /**
    * 创建一个FileTrans管理的文档
    * @param doc byte[] 文档内容
    * @param fileName String 文件全名
    * @param ID String 文档ID
    * @param description String 文档描述
    * @param filePath String 文档路径
    * @return DocCmItem
    */
   public DocCmItem createCmDocument(byte[] doc,String fileName,String ID,String description,String filePath, String docClass) throws RemoteException,
                                     CannotCreateException, NotFoundException ,ServiceException;
   /**
    * 更新一个Filetrans管理的文档
    * @param docId 文档ID
    * @param doc 文档内容
    * @param fileName 文档路径和名称
    * @throws RemoteException
    * @throws CannotCreateException
    * @throws NotFoundException
    */
   public void updateCmDocument(String docId,byte[] doc,String fileName,String  ID) throws RemoteException, CannotCreateException, NotFoundException ,ServiceException;
   /**
    * 更新一个不接受FileTransactionManager管理的文档的接受状态
    * @param docPath 文档路径和名称
    * @param docId  文档ID
    * @param remark 接受状态描述 可以为" "
    * @throws NotFoundException
    * @throws RemoteException
    */
   public void updateNoCmDocRecd(String docPath,String docId,String remark) throws NotFoundException ,ServiceException,RemoteException;
   /**
    * 更新一个Filetrabsmanager管理的文档并提供一个更新标识位
    * @param docId 文档Id
    * @param doc 文档二进制流
    * @param fileName 文档路径和文件名称
    * @param isNotRename  更新标识 true ，false
    * @throws CannotCreateException
    * @throws NotFoundException
    * @throws ServiceException
    * @throws RemoteException
    */
   public void updateCmDocument(String docId,byte[] doc,String fileName,String  ID,boolean isNotRename) throws CannotCreateException, NotFoundException ,ServiceException,RemoteException;

   /**
    * 删除一个filetransmanager管理的文档
    * @param docId 文档ID
    * @throws RemoteException
    * @throws NotFoundException
    * @throws ServiceException
    */
   public void deleteCmDocument(String docId) throws RemoteException, NotFoundException ,ServiceException;

   /**
    * 删除一个没有被FileTransactionManger管理的文档
    * @param docId 文档项
    * @throws RemoteException
    * @throws NotFoundException
    * @throws ServiceException
    */
   public void deleteNoCmDocument(String docId) throws RemoteException,NotFoundException ,ServiceException;
   /**
    * 删除文档，不区分文档是否是FileTransactionManager管理的
    * @param doc 文档项IDocument
    * @throws RemoteException
    * @throws NotFoundException
    * @throws ServiceException
    */
   public void deleteDocument(IDocument doc) throws RemoteException,NotFoundException ,ServiceException;

   /**
    * 获得文档的二进制流
    * @param docId 文档Id
    * @param version 文档版本号
    * @return
    * @throws RemoteException
    * @throws NotFoundException
    * @throws ServiceException
    */
   public byte[] getDocument(String docId,int version ) throws RemoteException,NotFoundException ,ServiceException;

   /**
    * Takes only the ID. With two arguments, the type of the second one picks the overload:
    * (String, int) takes docId and version, while (String, String) takes filetoGet and
    * docDescription.
    */
   public byte[] getDocument(String docId) throws RemoteException,NotFoundException ,ServiceException;

   /**
    * 获得某一物理文件的内容流
    * @param filetoGet
    * @param docDescription
    * @return
    * @throws NotFoundException
    * @throws ServiceException
    * @throws RemoteException
    */
    public byte[] getDocument(String filetoGet,String docDescription) throws RemoteException,NotFoundException ,ServiceException;
   /**
    * 获得文档对象
    * @param docId 文档路径或者ID
    * @return  文档对象
    * @throws RemoteException
    * @throws NotFoundException
    * @throws ServiceException
    */
    public NoCmDocument getDocumentBypFileName(String docId) throws RemoteException,NotFoundException ,ServiceException;

   /**
    * 获得文的FlieSystem路径
    * @param docId
    * @return
    * @throws NotFoundException
    * @throws ServiceException
    * @throws RemoteException
    */
   public String getPathForNoCmDoc(String docId) throws NotFoundException ,ServiceException,RemoteException;

    /**
     * Returns a raw List with no declared element type, so callers must cast each element. Unlike
     * most lookups here, it declares no NotFoundException.
     */
    public List getNoCmDocuments(String pFileID) throws  ServiceException,RemoteException;

    /**
     * 接收文件内容，并存入指定的文件路径
     * @param docContent 文件内容
     * @param docName 文件名称
     * @param docId 文件ID
     * @param filePathAndName 文件路径
     * @param parameter 参数
     */
    public void receiveDocument(byte[] docContent, String docName, String docId, String filePathAndName, long parameter)
            throws RemoteException,ServiceException;

    /**
     * 传送文件至指定的路径
     * @param filePathAndName 文件路径
     * @param eleDoc 文件对象
     * @return 文件内容
     */
    public byte[] distributeDocument(String filePathAndName, IDocument eleDoc)
            throws RemoteException, NotFoundException, ServiceException;

    /** 获取文件修改时间 */
    public long getFileLastModifiedTime(IDocument eleDoc) throws RemoteException, NotFoundException, ServiceException;

    /** 删除文件 */
    public void deleteFile(String fileName, String agentClass, String notify) throws RemoteException, ServiceException;

    /**
     * Declares only ServiceException and RemoteException. The ReserveNoCmDocInfo result reaches
     * the caller by value over RMI.
     */
    public ReserveNoCmDocInfo reserveNoCmDocument(String parameter)throws RemoteException, ServiceException;

    /**
     * Ten-argument overload without filePath. DocManagerLocal also has a ten-argument
     * createNoCmDocument, but with a different order: fileName comes fourth, there is no format
     * argument, and it takes destPath. Moving a caller between the remote and local views
     * therefore means rearranging the arguments, and because the types still line up, the compiler
     * will not catch a wrong order.
     */
    public NoCmDocument createNoCmDocument(String docId, Timestamp docuTableType, byte[] docContent, String docContentFormat,
            String docVersion, String fileName, String docDescription, String docClass,String notify,String notify2 ) throws RemoteException, DuplicateIdException,
            CannotCreateException, NotFoundException, ServiceException;

    /**
     * Declares no ServiceException, so an implementation cannot throw that checked exception here.
     * Failures must arrive as NotFoundException, RemoteException or unchecked exceptions.
     */
    public DocCmItem getDocCmItemDTO(String docId) throws RemoteException,
            NotFoundException;


}
