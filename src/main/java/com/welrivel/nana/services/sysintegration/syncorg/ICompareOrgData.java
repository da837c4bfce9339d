package com.welrivel.nana.services.sysintegration.syncorg;

/**
 * @description Result of comparing two versions of the organization structure.
 */
public interface ICompareOrgData {
	/**
	 * @description Is two version orgstructure are equals ?
	 * **/
	boolean isCompareOK();
	/**
	 * @description Summary of the compare result.(For presentation purpose.)
	 * */
	String getCompareSummary();
}
