package com.welrivel.nana.services.sysintegration.syncorg.ws;

/**
 * Class Name: ImportTrxType.java <br>
 * File Location: com.welrivel.nana.services.sysintegration.syncorg.ws.ImportTrxType <br>
 * Description: Indicate Transaction Type. <br>
 */

public class ImportTrxType {
    /**
     * Indicate Normal Transaction
     */
    public static final String NORMAL 		 = "Normal";
    /**
     * Indicate Execution Transaction
     */
    public static final String TRANSACTION   = "Transaction";
    
}
