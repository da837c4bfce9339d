/*
 * Maps a configured version string to the table-access object for that schema. One method picks a
 * sync-table loader, the other a NaNa table util, each by exact string match against
 * SyncTableVersion constants.
 */
package com.welrivel.nana.services.sysintegration.syncorg.db;

import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.IOException;
import java.sql.SQLException;

public class TableUtilFactory {

	private static NaNaLog log = NaNaLogFactory.getLog(TableUtilFactory.class);
	
	/**
	 * Returns null for "1" and for any string not listed; pSyncTableVersion must not be null
	 * because equals is called on it.
	 */
	public static ITableUtil newSyncTableUtil(String pSyncTableVersion) throws IOException, SQLException {
		AbsSyncTableUtil tResult = null;
		if (!pSyncTableVersion.equals(SyncTableVersion.SYNC_V_1)) {
			if (pSyncTableVersion.equals(SyncTableVersion.SYNC_V_1_1)) {
				tResult = new SyncTableUtilV1_1();
			} else if (pSyncTableVersion.equals(SyncTableVersion.SYNC_V_1_2)) {
				tResult = new SyncTableUtilV1_2();
			} else if (pSyncTableVersion.equals(SyncTableVersion.SYNC_V_1_3)) {
				tResult = new SyncTableUtilV1_3();
			} else if( pSyncTableVersion.equals(SyncTableVersion.SYNC_V_1_4)){
				tResult = new SyncTableUtilV1_4();
			}
		}
		
		return tResult;
	}
	
	/**
	 * 根据给定的Db version, 建立合适的TableUtil。<br>
	 * 当不同的Db version设计结构有差异时，使用这个方法新建TableUtil
	 */
	public static ITableUtil newNanaTableUtil(String pNanaTableVersion) throws IOException, SQLException {
	    if(log.isInfoEnabled()){
	        log.info("Input NaNa DB Version is'" + pNanaTableVersion + "'");
	    }
	    
		ITableUtil tResult = null;
		// Calling equals on the constant lets a null version fall through to the default
		// NanaTableUtil instead of throwing.
		if(SyncTableVersion.NANA_V_2_0.equals(pNanaTableVersion)){
		    if(log.isInfoEnabled()){
		        log.info("Create NaNaTableUtilV2_0 for '" + pNanaTableVersion + "'");
		    }
			tResult = new NaNaTableUtilV2_0();
		} else if(SyncTableVersion.NANA_V_2_4.equals(pNanaTableVersion)) {
            if(log.isInfoEnabled()){
                log.info("Create NaNaTableUtilV2_4 for '" + pNanaTableVersion + "'");
            }
            tResult = new NaNaTableUtilV2_4();
        } else {
            if(log.isInfoEnabled()){
                log.info("Create NaNaTableUtil for '" + pNanaTableVersion + "'");
            }
            // 默认情况下也会走这个分支
            tResult = new NanaTableUtil();
		}
		
		return tResult;
	}
}
