/*
 * Adds to the common DAO contract for ProcessMappingKey a query for keys sharing a system key, and
 * a status update that declares no checked exception.
 */
package com.welrivel.nana.services.sysintegration.dao;

import com.welrivel.nana.domain.sysintegration.ProcessMappingKey;
import com.welrivel.nana.services.dao.ICommonDAO;
import com.welrivel.nana.services.exception.DAOException;

import java.util.List;

public interface IPrsMappingKeyDAO extends ICommonDAO<ProcessMappingKey> {

	public List<? extends Object> findDunplicateObjList(ProcessMappingKey pObject) throws DAOException;

	public void updateStatus(ProcessMappingKey pObject, String pStatus);

}
