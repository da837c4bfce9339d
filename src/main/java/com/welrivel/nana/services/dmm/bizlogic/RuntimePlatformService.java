/*
 * Carries out runtime platform operations: create, look up by ID, list all, list the layout
 * entities that use a platform, remove and update. Each public method first rejects a null DTO, or
 * a null or blank ID, with a QServiceException. Where a check helper applies, it runs before the
 * DAO, and a failing report becomes a QBizLogicException that carries that report. The DAO is
 * fetched lazily from QDaoProvider, and CommonPureCache is kept in step with it. Create stores
 * into the cache and findById reads from it before the DAO. Listing replaces every cached
 * platform, while remove and update evict one entry. DAO failures become QServiceException, except
 * not-found in findById, which becomes QBizLogicException.
 */
package com.welrivel.nana.services.dmm.bizlogic;

import com.welrivel.nana.domain.dmm.RuntimePlatform;
import com.welrivel.nana.domain.dmm.access_control.LayoutEntity;
import com.welrivel.nana.domain.dmm.enumTypes.OtherExceptionCode;
import com.welrivel.nana.domain.dmm.report.ObjectCheckReport;
import com.welrivel.nana.domain.dmm.report.ReferencedRecord;
import com.welrivel.nana.services.dao.dmm.IRuntimePlatformDao;
import com.welrivel.nana.services.dao.dmm.QDaoException;
import com.welrivel.nana.services.dao.dmm.QDaoProvider;
import com.welrivel.nana.services.dao.dmm.enumTypes.DaoExceptionCode;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.services.dmm.exception.QServiceException;
import com.welrivel.nana.services.dmm.helper.QObjectValidateHelper;
import com.welrivel.nana.services.dmm.helper.QRelationCheckHelper;
import com.welrivel.nana.services.exhandler.ServiceExceptionCode;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * RuntimePlatformService is to serve a list of APIs that dealing with RuntimePlatform related operations <br>
 * 1. creating a new runtime platform <br>
 * 2. removing a runtime platform <br>
 * 3. list entities who use a runtime platform. <br>
 * 4. get a runtime platform via pk <br>
 */
public class RuntimePlatformService implements IRuntimePlatformService
{
    private final static NaNaLog log = NaNaLogFactory.getLog(RuntimePlatformService.class);

    /**
     * Stays null until the first call to getRuntimePlatformDao; methods go through that getter
     * rather than this field.
     */
    private IRuntimePlatformDao runtimePlatformDao = null;

    /**
     * Package-private, so instances are created only from within this package, as QServiceProvider
     * does.
     */
    RuntimePlatformService()
    {
        super();
    }

    /**
     * please find the description from JavaDoc of
     * :com.welrivel.nana.services.dmm.bizlogic.IRuntimePlatformService.createRuntimePlatform(RuntimePlatform)
     * 
     * @throws QBizLogicException
     * @throws QServiceException
     */
    @Override
    public String createRuntimePlatform(RuntimePlatform pPlatformDTO) throws QBizLogicException, QServiceException
    {

        if (pPlatformDTO == null)
        {
            QServiceException tException = new QServiceException(this.getClass().getSimpleName() + ".createRuntimePlatform()",
                    OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, RuntimePlatform.class, "pPlatformDTO",
                    "Input Parameter:'pPlatformDTO' for createRuntimePlatform can not be null.");
            throw tException;
        }

        if (log.isInfoEnabled())
        {
            log.info("Start to create RuntimePlatform:" + pPlatformDTO);
        }

        // Validation is called with true here and with false in updateRuntimePlatform. Only a
        // passed report lets the DAO be reached; otherwise nothing is persisted or cached.
        ObjectCheckReport tReport = QObjectValidateHelper.getInstance().isValid(pPlatformDTO, true);
        if (tReport.isPassed())
        {
            try
            {
                String tOID = this.getRuntimePlatformDao().create(pPlatformDTO);
                if (log.isInfoEnabled())
                {
                    log.info("RuntimePlatform:" + pPlatformDTO + " created, OID:" + tOID);
                }

                // The cache is written only after the DAO create returns, so a failed create
                // leaves the cache unchanged.
                CommonPureCache.getInstance().putIntoCache(pPlatformDTO);
                return tOID;
            } catch (QDaoException e)
            {
                // The DAO exception is kept as the cause and its message reused.
                throw new QServiceException(e, e.getMessage());
            }
        } else
        {
            StringBuilder tMsg = new StringBuilder("RuntimePlatform:");
            tMsg.append(pPlatformDTO).append(" is unable to be created, we throw a ERROR REPORT:").append(tReport);
            if (log.isErrorEnabled())
            {
                log.error(tMsg.toString());
            }
            // The exception carries both the rejected DTO and the full check report, so a caller
            // can see which checks failed.
            throw new QBizLogicException(pPlatformDTO, ServiceExceptionCode.SV_CMN_ERROR_REPORT, null, tReport, tMsg.toString());
        }
    }

    /**
     * please find the description from JavaDoc of
     * :com.welrivel.nana.services.dmm.bizlogic.IRuntimePlatformService.findById(String)
     */
    @Override
    public RuntimePlatform findById(String pID) throws QBizLogicException, QServiceException
    {
        // Blank is tested after trim, so "  " is rejected the same as "" or null. The other
        // ID-taking methods apply the same rule.
        if (pID == null || pID.trim().length() <= 0)
        {
            QServiceException tException = new QServiceException(this.getClass().getSimpleName() + ".findById()",
                    OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, String.class, "pID",
                    "Input Parameter:'pID' for findById can not be null.");
            throw tException;
        }
        // A cache hit returns at once without touching the DAO.
        RuntimePlatform tPlat = CommonPureCache.getInstance().findRuntimePlatform(pID);
        if (tPlat == null)
        {
            try
            {
                tPlat = this.getRuntimePlatformDao().findById(pID, true);
                // The loaded platform is cached, so a later findById for the same ID is served
                // from the cache.
                CommonPureCache.getInstance().putIntoCache(tPlat);
                return tPlat;
            } catch (QDaoException e)
            {
                // A missing record is reported as a business error and any other DAO failure as a
                // service error, which lets callers tell an absent platform from an infrastructure
                // problem.
                if (DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND.equals(e.getExceptionCode()))
                {
                    throw new QBizLogicException(e, e.getMessage());
                } else
                {
                    throw new QServiceException(e, e.getMessage());
                }
            }
        } else
        {
            return tPlat;
        }
    }

    /**
     * please find the description from JavaDoc of
     * :com.welrivel.nana.services.dmm.bizlogic.IRuntimePlatformService.listAllRuntimePlatforms()
     */
    @Override
    public SortedSet<RuntimePlatform> listAllRuntimePlatforms() throws QServiceException
    {
        try
        {
            if (log.isInfoEnabled())
            {
                log.info("Start to listAllRuntimePlatforms...");
            }
            List<RuntimePlatform> tList = this.getRuntimePlatformDao().listAll();
            // TreeSet orders by RuntimePlatform's natural ordering and keeps only one of any
            // elements that compare as equal. The returned set can therefore be smaller than the
            // DAO list.
            SortedSet<RuntimePlatform> tResult = new TreeSet<RuntimePlatform>(tList);
            
            // Clearing before putAll makes the cache mirror this listing, so platforms the DAO no
            // longer returns are evicted. The cache receives the full list, not the de-duplicated
            // set.
            CommonPureCache.getInstance().clearCache(RuntimePlatform.class);
            CommonPureCache.getInstance().putAll(tList);

            if (log.isInfoEnabled())
            {
                log.info("ListAllRuntimePlatforms, size:" + tResult.size());
            }
            return tResult;
        } catch (QDaoException e)
        {
            throw new QServiceException(e, e.getMessage());
        }
    }

    /**
     * please find the description from JavaDoc of
     * :com.welrivel.nana.services.dmm.bizlogic.IRuntimePlatformService.listEntitiesWhoUseThisPlatform(String)
     */
    @Override
    public List<LayoutEntity> listEntitiesWhoUseThisPlatform(String pPlatformOID) throws QServiceException
    {
        if (pPlatformOID == null || pPlatformOID.trim().length() <= 0)
        {
            QServiceException tException = new QServiceException(this.getClass().getSimpleName() + ".listEntitiesWhoUseThisPlatform()",
                    OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, String.class, "pPlatformOID",
                    "Input Parameter:'pPlatformOID' for listEntitiesWhoUseThisPlatform can not be null.");
            throw tException;
        }
        if (log.isInfoEnabled())
        {
            log.info("Start to listEntitiesWhoUseThisPlatform, OID:" + pPlatformOID);
        }
        try
        {

            List<LayoutEntity> tRef = new ArrayList<LayoutEntity>();
            // The DAO returns every record that references the platform. Only records whose target
            // is a LayoutEntity are kept; other referencing objects are skipped, and no matches
            // gives an empty list.
            List<ReferencedRecord> tList = this.getRuntimePlatformDao().isReferencedByObj(pPlatformOID);
            for (ReferencedRecord tObj : tList)
            {
                if (tObj.getTarget() instanceof LayoutEntity)
                {
                    tRef.add((LayoutEntity) tObj.getTarget());
                }
            }

            if (log.isInfoEnabled())
            {
                log.info("listEntitiesWhoUseThisPlatform, size:" + tList.size());
            }
            return tRef;
        } catch (QDaoException e)
        {
            throw new QServiceException(e, e.getMessage());
        }
    }

    /**
     * please find the description from JavaDoc of
     * :com.welrivel.nana.services.dmm.bizlogic.IRuntimePlatformService.removeRuntimePlatform(String)
     */
    @Override
    public void removeRuntimePlatform(String pPlatformOID) throws QBizLogicException, QServiceException
    {
        if (pPlatformOID == null || pPlatformOID.trim().length() <= 0)
        {
            QServiceException tException = new QServiceException(this.getClass().getSimpleName() + ".removeRuntimePlatform()",
                    OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, String.class, "pPlatformOID",
                    "Input Parameter:'pPlatformOID' for removeRuntimePlatform can not be null.");
            throw tException;
        }
        if (log.isInfoEnabled())
        {
            log.info("Start to removeRuntimePlatform, OID:" + pPlatformOID);
        }
        // The relation check runs before any deletion. Only a passed report lets removeByPK run,
        // so a platform the helper reports as referenced is never removed.
        ObjectCheckReport tReport = QRelationCheckHelper.getInstance().isPlatformReferenced(pPlatformOID);
        if (tReport.isPassed())
        {
            try
            {
                this.getRuntimePlatformDao().removeByPK(pPlatformOID);
                // Eviction follows a successful DAO removal, so a failed removal leaves the cached
                // entry in place.
                CommonPureCache.getInstance().removeFromCache(RuntimePlatform.class, pPlatformOID);
                
                if (log.isInfoEnabled())
                {
                    log.info("removeRuntimePlatform complete, OID:" + pPlatformOID);
                }
                return;
            } catch (QDaoException e)
            {
                throw new QServiceException(e, e.getMessage());
            }
        } else
        {
            StringBuilder tBuf = new StringBuilder();
            tBuf.append("RuntimePlatform, OID:").append(pPlatformOID).append(" can not be deleted, we throw a ERROR REPORT:")
                    .append(tReport);
            if (log.isErrorEnabled())
            {
                log.error(tBuf.toString());
            }
            // Only the OID is known here, so the exception is given the RuntimePlatform class
            // instead of an instance.
            throw new QBizLogicException(RuntimePlatform.class, ServiceExceptionCode.SV_CMN_ERROR_REPORT, null, tReport, tBuf.toString());
        }
    }

    /**
     * please find the description from JavaDoc of
     * :com.welrivel.nana.services.dmm.bizlogic.IRuntimePlatformService.updateRuntimePlatform(RuntimePlatform)
     */
    @Override
    public void updateRuntimePlatform(RuntimePlatform pPlatformDTO) throws QBizLogicException, QServiceException
    {
    	if (pPlatformDTO == null)
        {
            QServiceException tException = new QServiceException(this.getClass().getSimpleName() + ".updateRuntimePlatform()",
                    OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, RuntimePlatform.class, "pPlatformDTO",
                    "Input Parameter:'pPlatformDTO' for updateRuntimePlatform can not be null.");
            throw tException;
        }
    	
        if (log.isInfoEnabled())
        {
            log.info("Start to updateRuntimePlatform:" + pPlatformDTO);
        }
        
        ObjectCheckReport tReport = QObjectValidateHelper.getInstance().isValid(pPlatformDTO, false); 
        if (tReport.isPassed())
        {
        	try
            {
                this.getRuntimePlatformDao().update(pPlatformDTO);
                // The entry is evicted rather than replaced, so the next findById for this OID
                // reloads the updated record from the DAO.
                CommonPureCache.getInstance().removeFromCache(RuntimePlatform.class, pPlatformDTO.getOID());
                
                if (log.isInfoEnabled())
                {
                    log.info("updateRuntimePlatform complete:" + pPlatformDTO);
                }
                return;
            } catch (QDaoException e)
            {
                throw new QServiceException(e, e.getMessage());
            }
        } else
        {
            StringBuilder tMsg = new StringBuilder("RuntimePlatform:");
            tMsg.append(pPlatformDTO).append(" is unable to be updated, we throw a ERROR REPORT:").append(tReport);
            if (log.isErrorEnabled())
            {
                log.error(tMsg.toString());
            }
            throw new QBizLogicException(pPlatformDTO, ServiceExceptionCode.SV_CMN_ERROR_REPORT, null, tReport, tMsg.toString());
        }
    }
    
    /**
     * Fetches the DAO from QDaoProvider on first call and reuses that reference afterwards.
     */
    private IRuntimePlatformDao getRuntimePlatformDao()
    {
    	if (this.runtimePlatformDao == null)
    	{
    		this.runtimePlatformDao = QDaoProvider.getInstance().getRuntimePlatformDao();
    	}
    	return this.runtimePlatformDao;
    }
}
