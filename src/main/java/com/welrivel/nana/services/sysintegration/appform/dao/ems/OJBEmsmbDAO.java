/*
 * Stores, removes and looks up Emsmb records through a PersistentObjectHelper created on first
 * use, wrapping persistence failures in DAOException. The lookup matches emsmb001, emsmb002 and
 * emsmb003 against the map entries pkey1, pkey2 and pkey3 in an OQL string, and checkKey screens
 * each value before it is quoted.
 */
package com.welrivel.nana.services.sysintegration.appform.dao.ems;

import com.welrivel.nana.domain.sysintegration.appform.ems.Emsmb;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Map;

public class OJBEmsmbDAO implements IEmsmbDAO {
	private static final NaNaLog log = NaNaLogFactory.getLog(OJBEmsmbDAO.class);

	private PersistentObjectHelper objectHelper;
	
	public void insertEmsmb(Emsmb pEmsmb) throws DAOException {
		try {			
			getObjectHelper().create(pEmsmb);			
		} catch (PersistenceException e) {			
			log.error(e);
            throw new DAOException(e);			
		}	
	}
	
	public void deleteEmsmb(String pOID) throws DAOException {
		try {			
			// Removal is by class and OID, so no Emsmb instance has to be loaded first.
			getObjectHelper().remove(Emsmb.class, pOID);
		} catch (PersistenceException e) {			
			log.error(e);
            throw new DAOException(e);			
		}
	}
	
	/**
	 * All three keys are always part of the query, and a missing map entry becomes the literal
	 * text null, which the stored column then has to match. Any exception from the lookup is
	 * logged and rethrown as DAOException.
	 */
	public Emsmb getEmsmbByParam(Map pMap) throws DAOException {
		Emsmb tEmsmb = null;
		StringBuffer tOQL = null;
        
        tOQL = new StringBuffer();
        
        tOQL.append("select o from ").append(Emsmb.class.getName());
        tOQL.append(" where emsmb001").append(" = ").append("\"").append(checkKey(pMap.get("pkey1"))).append("\"");
        tOQL.append(" and emsmb002").append(" = ").append("\"").append(checkKey(pMap.get("pkey2"))).append("\"");
        tOQL.append(" and emsmb003").append(" = ").append("\"").append(checkKey(pMap.get("pkey3"))).append("\"");
		
		if (log.isDebugEnabled()) {
            log.debug(tOQL);
        }
		
		try {            
			tEmsmb = (Emsmb) getObjectHelper().findSingleton(tOQL.toString(), LockType.NOLOCK);
        } 
        catch (Exception ex) {            
        	log.error(ex);
            throw new DAOException(ex);
        }
          	
        return tEmsmb;
	}
	
	/**
	 * Rejects values containing a double quote, because each key is placed between double quotes
	 * in the OQL text.
	 */
	private static String checkKey(Object pValue) throws DAOException {
		String tValue = String.valueOf(pValue);
		if (tValue.indexOf('"') >= 0) {
			throw new DAOException(new IllegalArgumentException("Invalid key value: " + tValue));
		}
		return tValue;
	}
	
	private PersistentObjectHelper getObjectHelper() {
        if (this.objectHelper == null) {
            this.objectHelper = new PersistentObjectHelper();
        }
        
        return this.objectHelper;
    }
	
}
