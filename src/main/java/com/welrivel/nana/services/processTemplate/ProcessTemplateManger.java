package com.welrivel.nana.services.processTemplate;

import com.welrivel.nana.data_transfer.processTemplate.TemplateManagerDTO;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.InvalidProcessException;
import com.welrivel.nana.services.exception.ServiceException;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.EJBObject;

/**
 * Remote view of the template manager. Every method here adds RemoteException, while
 * ProcessTemplateMangerLocal declares the same operations without it. Arguments and results cross
 * this view by value, so edits a caller makes to a returned TemplateManagerDTO stay local until
 * sent back.
 */
public interface ProcessTemplateManger extends EJBObject {
	
	/**
	 * Create a new ProcessTemplate
	 * @param templateManagerDTO
	 * @return TemplateManagerDTO
	 * @throws CannotCreateException
	 * @throws InvalidProcessException
	 * @throws RemoteException
	 */
	public TemplateManagerDTO createProcessTemplate(TemplateManagerDTO templateManagerDTO) 
	throws CannotCreateException, InvalidProcessException, RemoteException;
	
	/**
	 * Read ProcessTemplate by TemplateManagerDTO.
	 * @param templateManagerDTO
	 * @return TemplateManagerDTO
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public TemplateManagerDTO readProcessTemplate(TemplateManagerDTO templateManagerDTO)throws ServiceException, RemoteException;
	
	/**
	 * Read All ProcessTemplate
	 * @return Collection
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public Collection getAllProcessTemplates()throws ServiceException, RemoteException;
	
	/**
	 * Delete ProcessTemplate by dataKey
	 * @param templateManagerDTO
	 * @throws CannotDeleteException
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public void deleteProcessTemplate(TemplateManagerDTO templateManagerDTO)
	throws CannotDeleteException, ServiceException, RemoteException;

}
