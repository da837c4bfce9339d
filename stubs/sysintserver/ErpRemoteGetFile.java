// Stand-in for copying a file from TIPTOP's host (rcp as the TIPTOP user), which can't be had here:
// the file is fetched from the TIPTOP stand-in's host files (IntegratedSystemsServer, path
// /tiptop/files at Tiptop.RemoteGetFileURL of NaNaIntSys.properties) and written where NaNa wants it.
package sysintserver;

import com.welrivel.nana.services.sysintegration.dao.IRemoteGetFileDao;
import com.welrivel.nana.util.configuration.NaNaPropertiesTable;
import com.welrivel.nana.util.configuration.NaNaPropertiesType;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

/** The IRemoteGetFileDao that NaNaIntSys.properties names as Tiptop.RemoteGetFileClass. */
public class ErpRemoteGetFile implements IRemoteGetFileDao {

	public File getFile(String pHostIP, int pPort, String pPath, String pFileName, String pUserID, String pPswd, Map pOptionMap) {
		try {
			String tAddress = NaNaPropertiesTable.getInstance().getProperties(NaNaPropertiesType.INT_SYS).getProperty("Tiptop.RemoteGetFileURL");
			InputStream tIn = new URL(tAddress + "?path=" + URLEncoder.encode(pPath, "UTF-8")).openStream();
			try {
				Files.copy(tIn, new File(pFileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
			} finally {
				tIn.close();
			}
			return new File(pFileName);
		} catch (Exception e) {
			throw new IllegalStateException("Can not copy " + pPath + " from " + pHostIP + ": " + e, e);
		}
	}
}
