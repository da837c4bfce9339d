package com.welrivel.nana.services.cuzProgram;

import com.welrivel.nana.domain.module.CuzPatternDefinition;
import com.welrivel.nana.domain.module.CuzProgramDefinition;
import com.welrivel.nana.domain.module.CuzProgramRefProcess;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.ejb.EJBObject;

public interface  CuzProgramDefManager  extends EJBObject {
	
	/**
	 * find all CuzProgramDefinitions
	 * @param orderBy         method.fieldName to orderBy          
	 * @return Collection<CuzProgramDefinition>
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public Collection getAllCuzProgramDefs(String orderBy) throws ServiceException, RemoteException; 
	
	
	/**
	 * find a CuzProgramDefinition by oid
	 * @param oid   the CuzProgramDefinition OID
     * @return CuzProgramDefinition
	 * @throws NotFoundException
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public CuzProgramDefinition getCuzProgramDefinitionDTO(String oid) throws NotFoundException, ServiceException, RemoteException; 
	
	
	/**
	 * update the  CuzProgramDefinition to  db
	 * @param cuzProgramDef
	 * @throws ServiceException
	 * @throws CannotUpdateException
	 * @throws NotFoundException
	 * @throws RemoteException
	 */
	public void update(CuzProgramDefinition cuzProgramDef) throws ServiceException, CannotUpdateException, NotFoundException, RemoteException;
	
	
	/**
	 * get user accessable cuz pattern
	 * @param user 
	 * @param locale 
	 * @return Set<CuzPatternDefinition>
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public Set getAccessableCuzPatterns(User user,Locale locale)throws ServiceException, RemoteException;


	/**
	 * Overload of update for a pattern rather than a program definition. Java picks the overload
	 * by the argument's static type, so a bare null argument will not compile without a cast.
	 */
	public void update(CuzPatternDefinition pattern)throws ServiceException, CannotUpdateException, NotFoundException, RemoteException;


	/**
	 * cuzOid selects which program definition's referenced processes are returned.
	 */
	public Collection getCuzProgramRefProcesses(String cuzOid) throws ServiceException, RemoteException;


	/**
	 * Updates a whole list of referenced processes in one call. It can fail with
	 * CannotUpdateException or NotFoundException.
	 */
	public void updateCuzProgramRefProcesses(List<CuzProgramRefProcess> refProcesses) throws ServiceException, CannotUpdateException, NotFoundException, RemoteException;


	/**
	 * Unlike the set-returning lookups, a missing entry here is reported through
	 * NotFoundException.
	 */
	public CuzProgramRefProcess getCuzProgramRefProcess(String cuzProcessDefOID) throws NotFoundException, ServiceException, RemoteException;


	public Set getCuzPatternsByUserOID(String userOID) throws ServiceException, RemoteException;


	/**
	 * Both this and getCuzPatternsByUserOID take a user OID and return a Set.
	 */
	public Set getCuzPatternDefinitionByUserOID(String oid) throws ServiceException, RemoteException;

}
