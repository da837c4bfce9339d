package com.welrivel.nana.services.processTemplate;

import com.welrivel.nana.data_transfer.processTemplate.TemplateManagerDTO;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.InvalidProcessException;
import com.welrivel.nana.services.exception.ServiceException;

import java.util.Collection;

import javax.ejb.EJBLocalObject;

/**
 * It's the local session bean for Process Template Manager Bean 
 * handles ProcessTemplate Creation,Deletion,Read functions.
 */

public interface ProcessTemplateMangerLocal extends EJBLocalObject {
	
	/**
	 * Create a new ProcessTemplate
	 * @param templateManagerDTO
	 * @return TemplateManagerDTO
	 * @throws CannotCreateException
	 * @throws InvalidProcessException
	 */
	public TemplateManagerDTO createProcessTemplate(TemplateManagerDTO templateManagerDTO) 
	throws CannotCreateException, InvalidProcessException;
	
	/**
	 * Read ProcessTemplate by TemplateManagerDTO.
	 * @param templateManagerDTO
	 * @return TemplateManagerDTO
	 * @throws ServiceException
	 */
	public TemplateManagerDTO readProcessTemplate(TemplateManagerDTO templateManagerDTO)throws ServiceException;
	
	/**
	 * Read All ProcessTemplate
	 * @return Collection
	 * @throws ServiceException
	 */
	public Collection getAllProcessTemplates()throws ServiceException;
	
	/**
	 * Delete ProcessTemplate by dataKey
	 * @param templateManagerDTO
	 * @throws CannotDeleteException
	 * @throws ServiceException
	 */
	public void deleteProcessTemplate(TemplateManagerDTO templateManagerDTO)
	throws CannotDeleteException, ServiceException;

}
