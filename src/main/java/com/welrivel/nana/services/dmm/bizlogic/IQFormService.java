/*
 * Declares the service contract for QForm records. It creates instances and types from transfer
 * objects. It fetches instances, types and values either by primary key or from a domain object (a
 * QFormInstance or a RefBizModel). It removes or updates instances on behalf of a user login id.
 * Every method declares both QServiceException and QBizLogicException.
 */
package com.welrivel.nana.services.dmm.bizlogic;

import com.welrivel.nana.data_transfer.dmm.QFormInstanceTO;
import com.welrivel.nana.data_transfer.dmm.QFormTypeTO;
import com.welrivel.nana.data_transfer.dmm.QFormValueTO;
import com.welrivel.nana.domain.dmm.access_control.RefBizModel;
import com.welrivel.nana.domain.workflow_engine.QFormInstance;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.services.dmm.exception.QServiceException;

public interface IQFormService {

  public abstract void createQFormIns(QFormInstanceTO formInsTO)
      throws QServiceException, QBizLogicException;

  public abstract void createQFormType(QFormTypeTO formTypeTO)
      throws QServiceException, QBizLogicException;

  /**
   * The domain-based and PK-based lookups both return a QFormInstanceTO, and the isFillDependency
   * flag is the only other input either of them takes.
   */
  public abstract QFormInstanceTO fetchQFormInsByDomain(
      QFormInstance domain, boolean isFillDependency)
      throws QServiceException, QBizLogicException;

  public abstract QFormInstanceTO fetchQFormInsByPK(
      String insOid, boolean isFillDependency)
      throws QServiceException, QBizLogicException;

  public abstract QFormTypeTO fetchQFormTypeByDomain(RefBizModel refBizModel)
      throws QServiceException, QBizLogicException;

  public abstract QFormTypeTO fetchQFormTypeByPK(String typeOID)
      throws QServiceException, QBizLogicException;

  public abstract QFormValueTO fetchQFormValueByPK(String valueOID)
      throws QServiceException, QBizLogicException;

  public abstract void removeQFormIns(
      QFormInstanceTO formInsTO, String userLoginId)
      throws QServiceException, QBizLogicException;

  public abstract void updateFormIns(
      QFormInstanceTO formInsTO, String userLoginId)
      throws QServiceException, QBizLogicException;
}
