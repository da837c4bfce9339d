/*
 * Singleton holding format helpers: a zero-padded number format wide enough for a given size, and
 * the platform line separator.
 */
package com.welrivel.nana.services.sysintegration.syncorg.util;

import java.text.DecimalFormat;

public class FormatHelper {
	
	private FormatHelper(){}
	
	private static FormatHelper instance; 

	public static FormatHelper getInstance(){
		if(instance==null){
			instance = new FormatHelper();
		}
		return instance;
	}
	
	/**
	 * Width is floor(log10(size))+1, held to at least 1 and capped at 100. Example: 250 gives
	 * log10 2.39, then 2, then 3, so "000" turns 7 into "007". A size of 0 or 1 gives a width of
	 * 1.
	 */
	public DecimalFormat getDigiNum(int pDataSize){
		int tDigiNum = new Double(Math.log10(pDataSize)).intValue();
		if(tDigiNum<1){
			tDigiNum = 1;
		}else if(tDigiNum>100){
			tDigiNum = 100;
		}else{
			tDigiNum = tDigiNum+1;
		}
		StringBuffer tPattern = new StringBuffer();
		for(int i=0;i<tDigiNum;i++){
			tPattern.append("0");
		}
		return new DecimalFormat(tPattern.toString());
	}
	
	public String getSystemLineSeparator(){
		return System.getProperty("line.separator");
	}
}
