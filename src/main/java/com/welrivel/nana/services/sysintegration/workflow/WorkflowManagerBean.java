package com.welrivel.nana.services.sysintegration.workflow;

import com.welrivel.nana.domain.sysintegration.workflow.WFRequestRecordModel;
import com.welrivel.nana.services.dao.DAOFactory;
import com.welrivel.nana.services.dao.IWFRequestRecordDAO;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.sysintegration.AbstractSysIntBean;

/**
 * Session bean of WorkflowManager (remote and local view): the records of the requests Workflow
 * ERP sent to create processes, kept by the WFRequestRecord DAO.
 */
public class WorkflowManagerBean extends AbstractSysIntBean {

	private static final long serialVersionUID = 1L;

	private IWFRequestRecordDAO getDAO() {
		return DAOFactory.getDAOFactory(DAOFactory.OJB_FACTORY).getWFRequestRecordDAO();
	}

	/** The record of the request with that source form key, null when there is none. */
	public WFRequestRecordModel findWFRequestRecordBySourceFormKey(String pSourceFormKey) {
		return getDAO().findWFRequestRecordBySourceFormKey(pSourceFormKey);
	}

	public boolean createWorkFlowRequestRecord(WFRequestRecordModel pRecordModel) throws ServiceException {
		try {
			return getDAO().addWFRequestRecord(pRecordModel);
		} catch (DAOException e) {
			throw rollback("Request record not stored.", new ServiceException(e.getMessage(), e));
		}
	}

	/**
	 * The newest record of the request with that source form key sent by company pCompanyCode for
	 * application (form) pAppCode, null when there is none.
	 */
	public WFRequestRecordModel findWFRequestRecordWithSourceFormKeyByCompany(String pSourceFormKey,
			String pCompanyCode, String pAppCode) {
		return getDAO().findWFRequestRecordWithSourceFormKeyByCompany(pCompanyCode, pAppCode, pSourceFormKey);
	}
}
