/*
 * Storage contract for workflow request records: add, delete and update report success as a
 * boolean, and several finders look a record up by OID, process instance, source form key or
 * company.
 */
package com.welrivel.nana.services.dao;

import com.welrivel.nana.domain.sysintegration.workflow.WFRequestRecordModel;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.services.exception.NotFoundException;

public interface IWFRequestRecordDAO {

	public boolean addWFRequestRecord(WFRequestRecordModel pWFRequestRecordDTO) throws DAOException;


	public boolean deleteWFRequestRecord(String pWFRequestId) throws DAOException;


	public boolean updateWFRequestRecord(String pUuid, String pWebServicesUserId, String pWfUserId)
			throws DAOException;


	/**
	 * Takes no argument, unlike every other finder here.
	 */
	public WFRequestRecordModel findWFRequestRecord() throws DAOException;


	public WFRequestRecordModel findWFRequestRecordByOID(String pWFRequestId) throws DAOException;


	public WFRequestRecordModel findWFRequestRecordByProcessInstanceOID(String pProcessDefOID)
			throws DAOException, NotFoundException;


	/**
	 * This finder and the company-scoped one declare no checked exceptions.
	 */
	public WFRequestRecordModel findWFRequestRecordBySourceFormKey(String pSourceFormKey);


	public WFRequestRecordModel findWFRequestRecordWithSourceFormKeyByCompany(String pProcessId,
			String pActivityId, String pCompanyOID);


}
