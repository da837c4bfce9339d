package com.welrivel.nana.services.engine;

import com.welrivel.nana.domain.attachment.AttachmentDefinition;
import com.welrivel.nana.domain.attachment.AttachmentInstance;
import com.welrivel.nana.services.exception.NotFoundException;

import javax.ejb.EJBLocalObject;

/**
 * Local view of AttachmentDTOFactory: the same lookups without RemoteException, plus an overload
 * taking an AttachmentInstance that declares no checked exception.
 */
public interface AttachmentDTOFactoryLocal extends EJBLocalObject{

	/**
	 * 获得附件扩展定义DTO
	 *
	 * @param definitionId
	 *            附件扩展定义ID
	 * @throws NotFoundException
	 *             获得附件DTO时发生的异常
	 */
	public AttachmentDefinition getAttachmentDefinitionDTO(String definitionId)
			throws NotFoundException;

	/**
	 * 获得附件DTO
	 *
	 * @param instanceId
	 *            附件实例ID
	 * @throws NotFoundException
	 *             获得附件DTO时发生的异常
	 */
	public AttachmentInstance getAttachmentInstanceDTO(String instanceId)
			throws NotFoundException;

	/**
	 * 获得附件DTO
	 *
	 * @param attInstance
	 *            AttachmentInstance
	 * @return AttachmentInstance
	 */
	public AttachmentInstance getAttachmentInstanceDTO(
			AttachmentInstance attInstance);
}
