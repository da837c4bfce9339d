/*
 * Stores license statistic records after packing their fields into one text value. The packed
 * string is built from the record's created time, current user count, VIP user names and server
 * id, and is set on the record. The record is then created through a helper made on first use.
 */
package com.welrivel.nana.services.dao;

import com.welrivel.nana.domain.license.LicenseStatRcd;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

/**
 * Description: The implementation class of ILicenseStatRcdDAO.
 *
 */
public class OJBLicenseStatRcdDAO implements ILicenseStatRcdDAO {

    /** Logger */
    private static final NaNaLog log = NaNaLogFactory.getLog(OJBLicenseStatRcdDAO.class);

    /** Helper for persisting objects, created lazily. */
    private PersistentObjectHelper objectHelper = null ;

    /**
	 * <p><b>Description:</b>
	 * <p>Add license statistic record.
     * <p>
     * @param pLicenseStatRcd
     * @throws DAOException
     */
    public void addLicenseStatRcd(LicenseStatRcd pLicenseStatRcd) throws DAOException {
        //Encoding:
    	//format is "&lt;created time in millis&gt;~~&lt;current user count&gt;~~&lt;VIP users' names separated by ';'&gt;~~&lt;server id&gt;"
        StringBuilder tEncodedText = new StringBuilder();
        // VIP names are joined with ';' and the trailing separator is cut, so {"u1","u2"} gives
        // "u1;u2". A null or empty array leaves this field empty.
        String[] tVipUsersArray = pLicenseStatRcd.getVipUsers();
        if(tVipUsersArray!=null){
            for(int i=0; i<tVipUsersArray.length; i++){
                tEncodedText.append(tVipUsersArray[i]).append(';');
            }
            if(tEncodedText.length() > 0){
                tEncodedText.setLength(tEncodedText.length()-1);
            }
        }
        // Example: time 1000 ms, count 5, VIP text "u1;u2" and server S1 yield
        // "1000~~5~~u1;u2~~S1". With no VIPs the result is "1000~~5~~~~S1".
        String tDefEncodedData = pLicenseStatRcd.getCreatedTime().getTime() + "~~" +
            pLicenseStatRcd.getCurrentUserCount() + "~~" +
            tEncodedText + "~~" +
            pLicenseStatRcd.getWfServerId();
        pLicenseStatRcd.setEncodedDataEncoding(tDefEncodedData);
        try {
            getObjectHelper().create(pLicenseStatRcd);
        } catch (PersistenceException e) {
            throw new DAOException(e);
        }
    }    

    /**
     * Builds the helper on the first call and returns the same instance on later calls.
     */
    private PersistentObjectHelper getObjectHelper(){
        if(objectHelper ==null){
            objectHelper = new PersistentObjectHelper();
        }
        return objectHelper;
    }    
}
