package com.welrivel.nana.services.program;

import com.welrivel.nana.domain.module.ProgramDefinition;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Locale;
import java.util.Set;

import javax.ejb.EJBObject;

/**
 * SessionBean for maintain ProgramDefinition.
 */
public interface ProgramDefManager extends EJBObject {

	/**
	 * Get all ProgramDefinitions.
	 * @return Collection
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public Collection getAllProgramDefs() 
		throws ServiceException, RemoteException;
	
	
	/**
	 * Get ProgramDefinition.
	 * @param pProgId
	 * @return ProgramDefinition
	 * @throws NotFoundException
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public ProgramDefinition getProgramDefinitionDTO(String pProgId)
		throws NotFoundException, ServiceException, RemoteException;
	
	
	/**
	 * Update ProgramDefinition.
	 * @param pProgDef ProgramDefinition
	 * @throws ServiceException
	 * @throws CannotUpdateException
	 * @throws NotFoundException
	 * @throws RemoteException
	 */
	public void update(ProgramDefinition pProgDef)
		throws ServiceException, CannotUpdateException, NotFoundException, RemoteException;
	
	
	/**
	 * 讀取 module list。<br>
	 * 依據 pUserId 找到可存取之 program 與 pattern<br>
	 * 並將這些 program 與 pattern 的 modules 塞到 set 裏回傳。
	 * @param pUserId
	 * @param pLocale
	 * @return Set
	 * @throws ServiceException
	 * @throws NotFoundException
	 * @throws RemoteException
	 */
	public Set getAccessableModules(String pUserId, Locale pLocale) 
    	throws ServiceException, NotFoundException, RemoteException;	
	
	
	/**
	 * 讀取 pattern list。<br>
	 * 依據 pUserId 找到可存取之 program<br>
	 * 並將這些 program 的 patterns 塞到 set 裏回傳。
	 * @param pUserId
	 * @param pLocale
	 * @return Set
	 * @throws ServiceException
	 * @throws NotFoundException
	 * @throws RemoteException
	 */	
	public Set getAccessablePatterns(String pUserId, Locale pLocale) 
    	throws ServiceException, NotFoundException, RemoteException;	
}
