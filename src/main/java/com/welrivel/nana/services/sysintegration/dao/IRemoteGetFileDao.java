/*
 * Contract for fetching a named file from a remote host using credentials and extra options.
 */
package com.welrivel.nana.services.sysintegration.dao;

import java.io.File;
import java.util.Map;

public interface IRemoteGetFileDao {

	public File getFile(String pHostIP,
						int pPort,
						String pPath,
						String pFileName,
						String pUserID,
						String pPswd,
						Map pOptionMap);

}
