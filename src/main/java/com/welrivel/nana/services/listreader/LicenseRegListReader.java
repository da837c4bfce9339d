/*
 * Reads every LicenseReg row with no filter, Base64-decodes its licenseInfo column and splits the
 * text into fields for a LicenseRegTO. The license count is parsed from one segment of the install
 * serial number. getLicenseRegAll runs the inherited read() and then makeListResultsTO().
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.data_transfer.license.LicenseRegTO;
import com.welrivel.nana.domain.util.Base64Decoder;
import com.welrivel.nana.domain.util.DateTimeUtil;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LicenseRegListReader extends AbstractListReader
{
	private static NaNaLog log = NaNaLogFactory.getLog(LicenseRegListReader.class);
	
    /**
     * @return ListResultsTO 
     * @throws Exception
     */
    public ListResultsTO getLicenseRegAll() throws Exception
	{
        read();
        return makeListResultsTO();
    }

	protected List readList() throws Exception
    {
		List tDTOList = new ArrayList();
    	String tSqlCmd = "select OID, licenseInfo from LicenseReg ";
    	
		JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
        PreparedStatement tPStmt = null;
        new DateTimeUtil();
		
        try
		{
			tPStmt = tJdbcHelper.createPrepareStatement(tSqlCmd);
			ResultSet tRS = tPStmt.executeQuery();
			
			LicenseRegTO tListDTOBuf = null;
						
			for (;tRS.next();)
			{
				//解析
				String tDecodeData =  Base64Decoder.decode(tRS.getString("licenseInfo")) ;
				// Index 0 becomes the MAC, 1 the install serial number and 2 the install password.
				// Decoded text with fewer than three "~~"-separated parts throws
				// ArrayIndexOutOfBoundsException. That exception is not a SQLException, so it
				// escapes without the error log, though the finally block still releases the
				// helper.
				String tDecodeArray[] = tDecodeData.split("~~");
				tListDTOBuf = new LicenseRegTO();				
				tListDTOBuf.setOID(tRS.getString("OID"));
				tListDTOBuf.setMac(tDecodeArray[0]);
				tListDTOBuf.setInstallSerNo(tDecodeArray[1]);
				tListDTOBuf.setInstallPassword(tDecodeArray[2]);
				// The count is the fourth "-"-separated segment of the serial: a serial "A-B-C-25"
				// yields 25. A missing or non-numeric segment throws.
				tListDTOBuf.setLicenseCount(Integer.parseInt(tDecodeArray[1].split("-")[3])); 
				
				tDTOList.add(tListDTOBuf);
			}
				
			close(tRS);
		}
		catch (SQLException e)
		{
			String err = "SQL Exception error, Select command is: " + tSqlCmd + ". ";
			log.error(err, e);
			throw e;
		}
		finally
		{
			// Runs on both success and failure, so the helper's JDBC resources are released either
			// way.
			tJdbcHelper.releaseResource();
		}
		
		return tDTOList;
    }
}
