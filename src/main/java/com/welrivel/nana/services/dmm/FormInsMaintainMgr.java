package com.welrivel.nana.services.dmm;

import com.welrivel.nana.domain.dmm.AbsBizModel;
import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.dmm.dataobject.AbsDataObject;
import com.welrivel.nana.domain.dmm.dataobject.FormDataObject;
import com.welrivel.nana.domain.dmm.report.ObjectCheckReport;
import com.welrivel.nana.domain.dmm.report.SchemaCheckReport;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.services.dmm.exception.QEJBException;
import com.welrivel.nana.services.listreader.ListResultsTO;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJBObject;

/**
 * Remote interface for maintaining form data objects. Every call can also fail with
 * RemoteException.
 */
public interface FormInsMaintainMgr extends EJBObject
{
	public static final String JNDI_NAME = "FormInsMaintainMgr";
	/**
	 * create a form instance of a form definition.
	 * 
	 * @param pBizObject
	 * @return the oid of newly-persisted biz object
	 * @throws QBizLogicException
	 * @throws QEJBException
	 * @throws RemoteException
	 */
	public String create(FormDataObject pBizObject)
            throws QBizLogicException, QEJBException, RemoteException;
	/**
	 * Declares QBizLogicException, so callers must handle business-rule failures apart from
	 * container errors.
	 */
	public void updateDataObject(FormDataObject pFormDataObjectDTO)
            throws QBizLogicException, QEJBException, java.rmi.RemoteException;
	
	/**
	 * Update properties of a data object for SMS service only
	 */
	public int updateDataObjectForSMS(AbsDataObject pDataObjectDTO)
            throws QBizLogicException, QEJBException, 
            	java.rmi.RemoteException;
	
	/**
	 * pIsForce is passed through as given. Its effect depends entirely on the bean implementation.
	 */
	public void deleteDataObject(String pDataObjectOID, boolean pIsForce)
            throws QBizLogicException, QEJBException, java.rmi.RemoteException;
	/**
	 * Looks up the form definition by OID. pIsWithDetail selects how much detail the report
	 * carries.
	 */
	public SchemaCheckReport checkTablesForFormDefinition(
			String pFormDefObjectOID, boolean pIsWithDetail)
            throws QBizLogicException, QEJBException, 
				   java.rmi.RemoteException;
	/**
	 * Check the valid of a form instance.
	 * 
	 * @param pFormInstance
	 *            form instance to be examined.
	 * @param pWithHistory
	 *            with all the historical objects.
	 * @return an object check report.
	 * @throws QEJBException
	 * @throws RemoteException
	 */
	public ObjectCheckReport isValid(IFormInstance pFormInstance, boolean pWithHistory)
			throws QEJBException, java.rmi.RemoteException;
	
	/**
	 * This method reconciles the values of auto-filled properties.
	 * Sometimes, an auto-filled property of a biz object has been dirty
	 * because of modifying linked properties.
	 * Because interceptor will modify auto-filled property while update
	 * or save records, we need to load the freezed(modified by interceptor)
	 * auto-filled property to GUI.
	 * @param pOID the oid of a biz object
	 * @return updated properties name.
	 */
	public java.util.Set syncFormInstanceData(String pOID)
	throws QBizLogicException, QEJBException, 
	java.rmi.RemoteException;	
	
    /**
     * pFormType is a plain int, so any value compiles. Only the implementation decides which
     * values are accepted.
     */
    public boolean checkIsFormDefUsedByType(String pFormDefOID, int pFormType)
            throws QEJBException, RemoteException;
    
    /**
     * Returns the FormDataObject form. findConvertedModel returns the same object as an
     * AbsBizModel.
     */
    public FormDataObject findDataObjectDTO(String pDataObjectOID)
            throws QBizLogicException, QEJBException, RemoteException;
    
    public AbsBizModel findConvertedModel(String pDataObjectOID)
			throws QBizLogicException, QEJBException, 
					java.rmi.RemoteException;
    
    /**
     * Paging arguments come start index first, then page size. QInsServiceMgr puts them the other
     * way round, and since both are ints a swap still compiles.
     */
    public ListResultsTO findDataObjects(String pFormDefOID,
            Collection pProperties, Map pSearchParams, int pStartIndex, int pPageSize)
            		throws QEJBException, RemoteException;
	
}
