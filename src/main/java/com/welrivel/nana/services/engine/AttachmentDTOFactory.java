package com.welrivel.nana.services.engine;

import com.welrivel.nana.domain.attachment.AttachmentDefinition;
import com.welrivel.nana.domain.attachment.AttachmentInstance;
import com.welrivel.nana.services.exception.NotFoundException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * <p>Title: 由字符串ID获得相关对象的类</p>
 * <p>Description: 获得相关对象的类</p>
 */

public interface AttachmentDTOFactory extends EJBObject{
  /**
   * 获得附件扩展定义DTO
   * @param attDefID 附件扩展定义ID Field
   * @return AttachmentDefinition 附件扩展定义DTO
   * @throws RemoteException 获得附件DTO时发生的异常
   * @throws NotFoundException 获得附件DTO时发生的异常
   */
  public AttachmentDefinition getAttachmentDefinitionDTO(String attDefID)
      throws RemoteException, NotFoundException;

  /**
   * 获得附件DTO
   * @param attInstID 附件ID Field
   * @return AttachmentInstance 附件DTO
   * @throws RemoteException 获得附件DTO时发生的异常
   * @throws NotFoundException 获得附件DTO时发生的异常
   */
  public AttachmentInstance getAttachmentInstanceDTO(String attInstID)
      throws RemoteException, NotFoundException;

}
