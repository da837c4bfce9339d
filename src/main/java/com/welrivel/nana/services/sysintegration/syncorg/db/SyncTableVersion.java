/*
 * Holds the version strings that TableUtilFactory matches against: the SYNC_V_* values select a
 * sync-table loader and the NANA_V_* values select a NaNa table util.
 */
package com.welrivel.nana.services.sysintegration.syncorg.db;

/**
 * 存储Db版本信息。<br>
 * 以后的SyncTable有新版本时，需要加定义
 * 
 */
public interface SyncTableVersion {
	public final String SYNC_V_1 = "1";
	public final String SYNC_V_1_1 = "1.1";
	public final String SYNC_V_1_2 = "1.2";
	public final String SYNC_V_1_3 = "1.3";
	public final String SYNC_V_1_4 = "1.4";
	
	
    public final String NANA_V_1_7 = "1.7";
    /**
     * nana 2.0
     */
    public final String NANA_V_2_0 = "2.0";
    
    /**
     * nana 2.4
     */
    public final String NANA_V_2_4 = "2.4";
}
