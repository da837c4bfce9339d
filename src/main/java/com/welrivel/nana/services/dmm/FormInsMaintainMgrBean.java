/*
 * Gives remote callers create, update, delete, lookup, validation, schema checking and paged
 * search of form data objects, each through one call on the form-instance service. Every method
 * catches QServiceException and throws it wrapped. isValid, checkIsFormDefUsedByType and
 * findDataObjects handle only that case. The other methods also catch QBizLogicException and
 * rethrow it unchanged after the transaction is marked for rollback. The service comes from the
 * provider singleton on each call, and the bean holds no state of its own.
 */
package com.welrivel.nana.services.dmm;

import com.welrivel.nana.data_transfer.dmm.QueryCondition;
import com.welrivel.nana.domain.dmm.AbsBizModel;
import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.dmm.dataobject.AbsDataObject;
import com.welrivel.nana.domain.dmm.dataobject.FormDataObject;
import com.welrivel.nana.domain.dmm.report.ObjectCheckReport;
import com.welrivel.nana.domain.dmm.report.SchemaCheckReport;
import com.welrivel.nana.services.dmm.bizlogic.IFormInsMaintainService;
import com.welrivel.nana.services.dmm.bizlogic.QServiceProvider;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.services.dmm.exception.QEJBException;
import com.welrivel.nana.services.dmm.exception.QServiceException;
import com.welrivel.nana.services.listreader.ListResultsTO;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Session bean of the form data objects (remote FormInsMaintainMgr) on IFormInsMaintainService.
 */
public class FormInsMaintainMgrBean extends AbsQSessionBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Fetched from the provider singleton on every call instead of being kept in a field.
	 */
	private IFormInsMaintainService getService() {
		return QServiceProvider.getInstance().getFormInsMaintainService();
	}

	public String create(FormDataObject pBizObject) throws QBizLogicException, QEJBException {
		try {
			return getService().create(pBizObject);
		} catch (QServiceException e) {
			throw wrap(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}

	public void updateDataObject(FormDataObject pFormDataObjectDTO) throws QBizLogicException, QEJBException {
		try {
			getService().updateDataObject(pFormDataObjectDTO);
		} catch (QServiceException e) {
			throw wrap(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}

	/**
	 * Takes the base AbsDataObject, not FormDataObject as updateDataObject does, and returns the
	 * service's int result as it is.
	 */
	public int updateDataObjectForSMS(AbsDataObject pDataObjectDTO) throws QBizLogicException, QEJBException {
		try {
			return getService().updateDataObjectForSMS(pDataObjectDTO);
		} catch (QServiceException e) {
			throw wrap(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}

	/**
	 * @param pIsForce true removes the rows physically, false marks them deleted
	 */
	public void deleteDataObject(String pDataObjectOID, boolean pIsForce) throws QBizLogicException, QEJBException {
		try {
			getService().deleteDataObject(pDataObjectOID, pIsForce);
		} catch (QServiceException e) {
			throw wrap(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}

	public SchemaCheckReport checkTablesForFormDefinition(String pFormDefObjectOID, boolean pIsWithDetail)
			throws QBizLogicException, QEJBException {
		try {
			return getService().checkTablesForFormDefinition(pFormDefObjectOID, pIsWithDetail);
		} catch (QServiceException e) {
			throw wrap(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}

	/**
	 * The report is returned as the service builds it; nothing here marks the transaction unless
	 * the service throws QServiceException.
	 */
	public ObjectCheckReport isValid(IFormInstance pFormInstance, boolean pWithHistory) throws QEJBException {
		try {
			return getService().isValid(pFormInstance, pWithHistory);
		} catch (QServiceException e) {
			throw wrap(e);
		}
	}

	public Set syncFormInstanceData(String pOID) throws QBizLogicException, QEJBException {
		try {
			// The Set is returned exactly as the service gives it; a business refusal marks this
			// call's transaction for rollback before it is rethrown.
			return getService().syncFormInstanceData(pOID);
		} catch (QServiceException e) {
			throw wrap(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}

	public boolean checkIsFormDefUsedByType(String pFormDefOID, int pFormType) throws QEJBException {
		try {
			return getService().checkIsFormDefUsedByType(pFormDefOID, pFormType);
		} catch (QServiceException e) {
			throw wrap(e);
		}
	}

	public FormDataObject findDataObjectDTO(String pDataObjectOID) throws QBizLogicException, QEJBException {
		try {
			return getService().findDataObjectDTO(pDataObjectOID);
		} catch (QServiceException e) {
			throw wrap(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}

	public AbsBizModel findConvertedModel(String pDataObjectOID) throws QBizLogicException, QEJBException {
		try {
			return getService().findConvertedModel(pDataObjectOID);
		} catch (QServiceException e) {
			throw wrap(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}

	/**
	 * The service reads the form's model and columns from the custom query the first argument
	 * names, takes the QueryConditions and the process conditions as given, and wants the page
	 * size before the page number (from 1; 0 reads all), so the two paging arguments swap here.
	 */
	public ListResultsTO findDataObjects(String pFormDefOID, Collection pProperties, Map pSearchParams,
			int pStartIndex, int pPageSize) throws QEJBException {
		try {
			// The casts are unchecked: the raw collection and map pass through as they are, so an
			// element of another type surfaces only when the service reads it, as a
			// ClassCastException. Example: a call with pStartIndex 2 and pPageSize 50 reaches the
			// service as page size 50, page 2.
			return getService().findDataObjects(pFormDefOID, (Collection<QueryCondition>) pProperties,
					(Map<String, Object>) pSearchParams, pPageSize, pStartIndex);
		} catch (QServiceException e) {
			throw wrap(e);
		}
	}
}
