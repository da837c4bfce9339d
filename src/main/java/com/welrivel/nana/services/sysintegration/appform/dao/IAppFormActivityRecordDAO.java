/*
 * Contract for storing, updating and looking up app-form activity records, either by a single
 * identifier or by a map of optional conditions, with every failure surfacing as a DAOException.
 */
package com.welrivel.nana.services.sysintegration.appform.dao;

import com.welrivel.nana.domain.sysintegration.appform.AppFormActivityRecord;
import com.welrivel.nana.services.exception.DAOException;

import java.util.Collection;
import java.util.Map;

public interface IAppFormActivityRecordDAO {
	void addAppFormActRcd(AppFormActivityRecord pAppFormActivityRecord) throws DAOException;
	
	void updateAppFormActRcd(AppFormActivityRecord pAppFormActivityRecord) throws DAOException;
	
	AppFormActivityRecord getAppFormActRcdByIdentifier(String pIdentifier) throws DAOException;
	
	Collection getAppFormActRcdByCondition(Map pConditionMap) throws DAOException;
}
