/*
 * Serves as the one shared entry point that links the workflow engine to outside systems. It reads
 * and writes the gateway model through the DAO factory, picks a method dispatcher for each system
 * from that model and runs the payload through it, and answers from the INT_SYS properties whether
 * each system is switched on. The any-system, Tiptop-only and Trinity template checks are all
 * built on that last answer. It also creates, checks, updates, finds and removes process mapping
 * keys through one DAO that is fetched lazily and then kept. Most DAO and storage failures are
 * logged and rethrown as ServiceException.
 */
package com.welrivel.nana.services.sysintegration;

import com.welrivel.nana.domain.sysintegration.GateWayModel;
import com.welrivel.nana.domain.sysintegration.IntegratedSys;
import com.welrivel.nana.domain.sysintegration.ProcessMappingKey;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.sysintegration.dao.DAOFactory;
import com.welrivel.nana.services.sysintegration.dao.IPrsMappingKeyDAO;
import com.welrivel.nana.services.sysintegration.exception.LackofDataException;
import com.welrivel.nana.services.sysintegration.trinity.TrinityTemplateTrans;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;
import com.welrivel.nana.util.configuration.NaNaPropertiesTable;
import com.welrivel.nana.util.configuration.NaNaPropertiesType;
import com.welrivel.nana.util.configuration.PropertyKey;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SysGateWayMgr
{
    /**
     * Volatile so that the double-checked locking in getInstance cannot let another thread see a
     * half-built instance.
     */
    private static volatile SysGateWayMgr instance = null;

    /**
     * Transient, so this field is left out if the manager is ever serialized.
     */
    private transient NaNaLog log = NaNaLogFactory
            .getLog(SysGateWayMgr.class);

    /**
     * Filled on first use by getPrsMappingKeyDAO, so read it through that method and not directly,
     * or it may still be null.
     */
    private IPrsMappingKeyDAO prsMappingKeyDAO;

    public static SysGateWayMgr getInstance()
    {
        // The unsynchronized first check skips the lock once the instance exists, and the second
        // check inside the lock stops two threads that both saw null from each creating one.
        if (instance == null)
        {
            synchronized (SysGateWayMgr.class)
            {
                if (instance == null)
                {
                    instance = new SysGateWayMgr();
                }
            }
        }

        return instance;
    }

    /**
     * 
     * Get the model of gateway.
     * 
     * <p>
     * 
     * @return
     */
    public GateWayModel getModel() throws ServiceException
    {
        // Every exception from the factory or the DAO, checked or not, is logged and wrapped, so
        // callers only need to catch ServiceException.
        try
        {
            return DAOFactory.getDAOFactory().getGateWayDAO().getModel();
        }
        catch (Exception e)
        {
            log.error(e);
            throw new ServiceException(e);
        }
    }

    /**
     * 
     * Update the model of gateway
     * 
     * <p>
     * 
     * @param pModelDTO
     */
    public void updateModel(GateWayModel pModelDTO) throws ServiceException
    {
        // Failures are handled as in getModel: any exception is logged and rethrown wrapped in
        // ServiceException.
        try
        {
            DAOFactory.getDAOFactory().getGateWayDAO()
                    .updateModel(pModelDTO);
        }
        catch (Exception e)
        {
            log.error(e);
            throw new ServiceException(e);
        }
    }

    /**
     * 
     * Dispatch
     * 
     * <p>
     * 
     * @param pSys
     * @param pDataToProcess
     * @param pDirection
     * @return
     * 
     * @throws FailToInvokeAppException
     */
    //pDirection 未做处理
    public Object dispatch(IntegratedSys pSys, Object pDataToProcess,
            short pDirection) throws FailToInvokeAppException
    {
        //获得Model数据，分别GateWay和明细table
        GateWayModel tModel = this.getModel();

        //获得DispatcherName
        Object tDispatcherName = tModel.getProperty(pSys,
                "GW_PTY_DISPATCHER");

        //调用AbstractMethodDispatcher (without the property the system's own dispatcher is taken)
        AbstractMethodDispatcher tDispatcher = DispatcherFactory
                .getDispatccer(pSys, tDispatcherName == null ? null : tDispatcherName.toString());

        Object tResult = null;
        log.debug("SysGateWayMgr   dispatch=" + pSys);

        // Only the CRM system goes through runCrmMethod, and every other system uses runMethod,
        // whichever dispatcher the model property chose. The dispatcher's result is passed back
        // unchanged.
        if (IntegratedSys.SYS_CRM_GP.equals(pSys))
        {
            tResult = tDispatcher.runCrmMethod(pDataToProcess);
        }
        else
        {
            tResult = tDispatcher.runMethod(pDataToProcess);
        }

        return tResult;
    }

    /**
     * 查看系统是否集成
     * 
     * Is system integrated?
     * 
     * <p>
     * 
     * @param pSys
     * @return
     */
    public boolean isSysIntegrated(IntegratedSys pSys)
    {
        // Kept outside the try only so that the catch block can name the property type in its log
        // message.
        final String tKeyName = NaNaPropertiesType.INT_SYS.toString();
        try
        {
            PropertyKey tKey = null;
            // Each known system maps to one PropertyKey. A system not in this chain returns false
            // at once, without reading any property.
            if (IntegratedSys.SYS_TRINITY.equals(pSys))
            {
                tKey = PropertyKey.SYS_INT_TRINITY;

            }
            else if (IntegratedSys.SYS_DSC_PORTAL.equals(pSys))
            {
                tKey = PropertyKey.SYS_INT_PORTAL;

            }
            else if (IntegratedSys.SYS_TIPTOP_GP.equals(pSys))
            {
                tKey = PropertyKey.SYS_INT_TIPTOP;

            }
            else if (IntegratedSys.SYS_DOT_J.equals(pSys))
            {
                tKey = PropertyKey.SYS_INT_DOTJ;

            }
            else if (IntegratedSys.SYS_EASYFLOW.equals(pSys))
            {
                tKey = PropertyKey.SYS_INT_EASYFLOW;

            }
            else if (IntegratedSys.SYS_WORKFLOW_ERP.equals(pSys))
            {
                tKey = PropertyKey.SYS_INT_WORKFLOW_ERP;

            }
            else if (IntegratedSys.SYS_ENABLE_SECURE.equals(pSys))
            {
                tKey = PropertyKey.SYS_INT_ENABLE_SECURE;
            }
            else if (IntegratedSys.SYS_APPFORM.equals(pSys))
            {
                tKey = PropertyKey.SYS_INT_APPFORM;
            }
            else if (IntegratedSys.SYS_CROSS.equals(pSys))
            {
                tKey = PropertyKey.SYS_INT_CROSS;
            }
            else if (IntegratedSys.SYS_CRM_GP.equals(pSys))
            {
                tKey = PropertyKey.SYS_INT_CRM;
            }
            else
            {
                return false;
            }
            log.debug("isSysIntegrated tKey====" + tKey);
            // The value is parsed with the Boolean constructor, which gives true only for the text
            // true in any letter case. For example, TRUE gives true, while yes or 1 give false.
            String tSync = NaNaPropertiesTable.getInstance()
                    .getPropertyValue(NaNaPropertiesType.INT_SYS, tKey);
            if (tSync != null)
            {
                return new Boolean(tSync).booleanValue();
            }
            else
            {
                //未配置时只有 EnableSecure 视为已集成
                return IntegratedSys.SYS_ENABLE_SECURE.equals(pSys);
            }

        }
        catch (Exception e)
        {
            // Any failure while reading the properties counts as not integrated and is not passed
            // on to the caller.
            if (log.isErrorEnabled())
            {
                log.error("Cannot to find property file named '"
                        + tKeyName
                        + "'"
                        + ", we return false for system is integrated:"
                        + pSys, e);
            }
            return false;
        }
    }

    /**
     * 
     * Template Trans
     * 
     * <p>
     * 
     * @param pObjToTransfer
     * @param pData
     * @return
     */
    public Object customTemplateTrans(Object pObjToTransfer, Map pData)
            throws ServiceException, LackofDataException
    {
        // Starts as the untouched input, so when Trinity is not integrated the same object is
        // returned as is.
        Object tResult = pObjToTransfer;

        //如果集成了trinity
        if (isSysIntegrated(IntegratedSys.SYS_TRINITY))
        {
            // A new translator is built for each call, and nothing is kept between translations.
            TrinityTemplateTrans tTrans = new TrinityTemplateTrans();
            tResult = tTrans.transTemplate(pObjToTransfer, pData);
        }

        return tResult;
    }

    /**
     * 
     * 查看系统里面是否有集成的系统
     * <p>
     * @return 如果有任一系统已集成，则返回true；否则false
     */
    public boolean isAnySysIntegrated()
    {
        boolean retVal = false;
        // Stops at the first integrated system, and an empty system list gives false.
        Iterator it = IntegratedSys.getAllSys().iterator();
        while (it.hasNext())
        {
            if (this.isSysIntegrated((IntegratedSys) it.next()))
            {
                retVal = true;
                break;
            }
        }
        return retVal;
    }

    /**
     * 查看系统是否只集成了Tiptop 除却SYS_TIPTOP_GP，SYS_CROSS以外
     * 
     * @return boolean
     */
    public boolean isSysIntegratedOnlyWithTiptop()
    {
        boolean retVal = false;
        Iterator it = IntegratedSys.getAllSys().iterator();
        IntegratedSys currentIntegratedSys;
        while (it.hasNext())
        {
            currentIntegratedSys = (IntegratedSys) it.next();

            // Tiptop and Cross are skipped here, so whether Cross is on or off never changes the
            // answer.
            if (IntegratedSys.SYS_TIPTOP_GP.equals(currentIntegratedSys)
                    || IntegratedSys.SYS_CROSS.equals(currentIntegratedSys))
            {
                continue;
            }
            else if (isSysIntegrated(currentIntegratedSys))
            {
                // Any other integrated system ends the check at once with false.
                return false;
            }
        }
        // Reached only when no other system is integrated, so the answer is whether Tiptop itself
        // is on. For example, Tiptop on and Cross on gives true, while Tiptop off and Cross on
        // gives false.
        retVal = this.isSysIntegrated(IntegratedSys.SYS_TIPTOP_GP);

        return retVal;
    }

    /**
     * 
     * <p>
     * @param pMappinKey
     * @param isForCreate
     * 		true: create in this pMappinKey. false:update in this pMappinKey.
     * @return
     * @throws ServiceException 
     */
    public boolean isDuplicate(ProcessMappingKey pMappinKey,
            boolean isForCreate) throws ServiceException
    {
        // A null key is reported as not duplicate, without asking the DAO.
        if (pMappinKey == null)
        {
            return false;
        }
        try
        {
            // The flag is passed straight to the DAO, which decides how the create and update
            // checks differ.
            return this.getPrsMappingKeyDAO().isDuplicate(pMappinKey,
                    isForCreate);
        }
        catch (DAOException e)
        {
            String tMsg = "Fail to check isDuplicate ProcessMappingKey:"
                    + pMappinKey + ", for create:" + isForCreate;
            if (log.isErrorEnabled())
            {
                log.error(tMsg, e);
            }
            throw new ServiceException(tMsg, e);
        }
    }

    /**
     * <p>
     * @param pMappinKey
     * @return
     */
    public String createProcessMappingKey(ProcessMappingKey pMappinKey)
            throws ServiceException, CannotCreateException
    {
        // Null is rejected with ServiceException rather than CannotCreateException, so callers can
        // tell bad input apart from a duplicate key.
        if (pMappinKey == null)
        {
            String tMsg = "ProcessMappingKey to be created can not be null!";
            if (log.isErrorEnabled())
            {
                log.error(tMsg);
            }
            throw new ServiceException(tMsg);
        }
        try
        {
            // The duplicate check runs before create, so a duplicate key never reaches the DAO. A
            // ServiceException from this check and the CannotCreateException below are not
            // DAOExceptions, so they pass the catch and reach the caller as they are.
            if (this.isDuplicate(pMappinKey, true))
            {
                String tMsg = "ProcessMappingKey:" + pMappinKey
                        + " is duplicate, can not be created.";
                if (log.isErrorEnabled())
                {
                    log.error(tMsg);
                }
                throw new CannotCreateException(tMsg);
            }
            this.getPrsMappingKeyDAO().create(pMappinKey);
            // The OID is read from the key after the DAO create call has returned.
            return pMappinKey.getOID();
        }
        catch (DAOException e)
        {
            String tMsg = "Fail to create ProcessMappingKey:" + pMappinKey;
            if (log.isErrorEnabled())
            {
                log.error(tMsg, e);
            }
            throw new ServiceException(tMsg, e);
        }
    }

    /**
     * <p>
     * @param pKeyOID
     */
    public void removeProcessMappingKey(String pKeyOID)
        throws ServiceException, CannotDeleteException
    {
        // A null OID is ignored without raising an error.
        if (pKeyOID == null)
        {
            //do nothing
            return;
        }
        try
        {
            // The key is deleted only when the DAO reports no referencing objects, that is, when
            // the list is null or empty.
            List tList = this.getPrsMappingKeyDAO().isReferencedByObj(pKeyOID);
            if (tList != null && tList.size() > 0)
            {
                String tMsg = "ProcessMappingKey:" + pKeyOID
                        + " is referenced by other Object, can not be created.";
                if (log.isErrorEnabled())
                {
                    log.error(tMsg);
                }
                // The exception carries a map from the OID to the list of objects that still refer
                // to it, so the caller can see what blocks the delete.
                Map tMap = new HashMap();
                tMap.put(pKeyOID, tList);
                CannotDeleteException tEx = new CannotDeleteException(tMsg, tMap);
                throw tEx;
            }
            this.getPrsMappingKeyDAO().removeByPK(pKeyOID);
        }
        catch (DAOException e)
        {
            String tMsg = "Fail to remove ProcessMappingKey by OID:" + pKeyOID;
            if (log.isErrorEnabled())
            {
                log.error(tMsg, e);
            }
            throw new ServiceException(tMsg, e);
        }
    }

    /**
     * <p>
     * @param pMappinKey
     */
    public void updateProcessMappingKey(ProcessMappingKey pMappinKey)
            throws ServiceException
    {
        // Null is rejected before any DAO call, and a DAO failure during the update is wrapped in
        // ServiceException, as in the other mapping-key methods.
        if (pMappinKey == null)
        {
            String tMsg = "ProcessMappingKey to be updated can not be null!";
            if (log.isErrorEnabled())
            {
                log.error(tMsg);
            }
            throw new ServiceException(tMsg);
        }
        try
        {
            this.getPrsMappingKeyDAO().update(pMappinKey);
        }
        catch (DAOException e)
        {
            String tMsg = "Fail to update ProcessMappingKey:" + pMappinKey;
            if (log.isErrorEnabled())
            {
                log.error(tMsg, e);
            }
            throw new ServiceException(tMsg, e);
        }
    }

    /**
     * 
     * <p>
     * @param pOID
     */
    public ProcessMappingKey findProcessMappingKey(String pOID)
            throws ServiceException
    {
        // A null OID returns null without a DAO lookup.
        if (pOID == null)
        {
            return null;
        }
        try
        {
            return this.getPrsMappingKeyDAO().findByPK(pOID, true);
        }
        catch (DAOException e)
        {
            String tMsg = "Fail to find ProcessMappingKey by OID:" + pOID;
            if (log.isErrorEnabled())
            {
                log.error(tMsg, e);
            }
            throw new ServiceException(tMsg, e);
        }
    }

    /**
     * Get protype instance of DAO from DAO factory
     * <p>
     */
    private IPrsMappingKeyDAO getPrsMappingKeyDAO()
    {
        // Fetched from the factory on the first call and kept in the field, so every later
        // mapping-key call reuses the same DAO object.
        if (prsMappingKeyDAO == null)
            prsMappingKeyDAO = DAOFactory.getDAOFactory()
                    .getPrsMappingKeyDAO();
        return prsMappingKeyDAO;
    }

}
