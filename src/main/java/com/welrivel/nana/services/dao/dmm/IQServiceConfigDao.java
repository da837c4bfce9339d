/*
 * Reads the stored service configuration as a string map and writes a map back, optionally
 * clearing first.
 */
package com.welrivel.nana.services.dao.dmm;

import java.util.Map;

public interface IQServiceConfigDao {

    public Map<String, String> getServiceConfig() throws QDaoException;

    public void saveServiceConfig(Map<?, ?> pConfig, boolean pIsClear) throws QDaoException;

}
