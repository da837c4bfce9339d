/*
 * Local, in-process contract, reached through DmmServiceLocator.getQDefServiceMgrLocal, for
 * updating items, checking versions out and in, undoing a check-out, and changing entity validity
 * and service configuration. Its methods declare QServiceException instead of RemoteException,
 * because local calls do not cross RMI.
 */
package com.welrivel.nana.services.dmm;

import com.welrivel.nana.domain.dmm.ServiceConfig;
import com.welrivel.nana.domain.dmm.access_control.AbsCmItem;
import com.welrivel.nana.domain.dmm.access_control.AbsEntity;
import com.welrivel.nana.domain.dmm.enumTypes.EntityStatusType;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.services.dmm.exception.QServiceException;

import java.util.Date;

import javax.ejb.EJBLocalObject;

public interface QDefServiceMgrLocal extends EJBLocalObject
{
    public void updateCmItemOnlyForNewTX(AbsCmItem pUpdateCfgItem)
    throws QBizLogicException, QServiceException;

    /**
     * Check-out and check-in take an explicit lock date along with the operator, while undo takes
     * only the operator.
     */
    public AbsEntity checkOutForNewTX(String pLastVersionOID,String pOperator, Date pLockDate)
    throws QBizLogicException, QServiceException;
    
    public void undoCheckOutForNewTX(String pLastVersionOID, String pOperator)
    throws QBizLogicException, QServiceException;
    
    public String checkInForNewTX(String pLastVersionOID,String pOperator,AbsEntity pMainVersionDTO, Date pLockDate)
    throws QBizLogicException, QServiceException;    

    public void updateEntityValidDurationAndStatusForNewTX(String pEntityOID,
            Date pStartDate, Date pEndDate, EntityStatusType pStatus)
    throws QBizLogicException, QServiceException;

    /**
     * This method declares no QBizLogicException, unlike the others in this interface.
     */
    public void updateQServiceCfgForNewTX(ServiceConfig pCfgDTO,
            boolean pIsNotEqual2Old) throws QServiceException;
}
