/*
 * Chooses the SQL exclusion keyword for the configured database: reads the DATABASE key from the
 * EJB properties and returns " NOT EXISTS " for ORACLE, otherwise " NOT IN ".
 */
package com.welrivel.nana.services.util;

import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.configuration.NaNaPropertiesTable;
import com.welrivel.nana.util.configuration.NaNaPropertiesType;
import com.welrivel.nana.util.configuration.PropertyKey;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

/**
 * SQL Dialect Helper.
 * <p>
 * Simply fetch property
 * 
 */
public class SQLHelper {

	// record log
	private static NaNaLog log = NaNaLogFactory.getLog(SQLHelper.class);
	
	
	
	public static String getNotIn() {

		boolean isOracle = false;
		try {
			String tDB = NaNaPropertiesTable.getInstance().getPropertyValue(NaNaPropertiesType.EJB, PropertyKey.DATABASE);
			// The match ignores case; equalsIgnoreCase on the literal returns false for a null
			// value.
			if("ORACLE".equalsIgnoreCase(tDB)) {
				if(log.isDebugEnabled()) {
					log.debug("Data Base is ORACLE, we use ' NOT EXISTS ' instead of ' NOT IN '. ");
				}				
				isOracle = true;
			} else {
				if(log.isDebugEnabled()) {
					log.debug("Data Base is NOT ORACLE, we use ' NOT IN '. ");
				}								
			}
		} catch (SystemException e) {
			if(log.isWarnEnabled()) {
				log.warn("Unable to fetch Configuration Key:"+PropertyKey.DATABASE+" in File:"+NaNaPropertiesType.EJB+", we assume it is MSSQL.", e);
			}
			// ignore
		}	
		
		// A failed lookup leaves isOracle false, so it falls back to NOT IN; both strings are
		// padded with spaces for splicing into SQL.
		if(isOracle) {
			return(" NOT EXISTS ");
		} else {
			return(" NOT IN ");
		}
	}	
	
	
}
