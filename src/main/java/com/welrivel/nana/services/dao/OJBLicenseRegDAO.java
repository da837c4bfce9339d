/*
 * Registers, deletes and lists license registrations, each stored as a MAC address, serial number
 * and password joined by "~~", and keeps LicenseRegCacheSingletonMap in step with the stored rows.
 * A new registration is accepted only if three checks pass in order: no stored row repeats its
 * data, serial or module code; its MAC belongs to this host; and its password equals one
 * recomputed from MAC and serial digits. The cache holds the registrations, a running total of
 * license counts and seven module flags chosen by the third dash-separated serial segment. Host
 * MACs come from parsing ipconfig or ifconfig output.
 */
package com.welrivel.nana.services.dao;

import com.welrivel.nana.data_transfer.license.LicenseRegTO;
import com.welrivel.nana.domain.license.LicenseReg;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tyrex.services.UUID;

/**
 * Apart from the lazily created helper, the object keeps no state of its own; totals, flags and
 * registrations live in the singleton cache, so every instance sees and changes the same values.
 */
public class OJBLicenseRegDAO implements ILicenseRegDAO {
	/** NaNa Logging */
	private static final NaNaLog log = NaNaLogFactory.getLog(OJBLicenseRegDAO.class);
	
	/** Persistent Object Helper */
	private PersistentObjectHelper objectHelper;
	
	
	@Override
	public void addLicenseReg(LicenseRegTO pLicenseRegTO) throws DAOException {
		// Stays empty unless the cache has a non-empty customer state, and the module flags
		// further down are only updated when it is set.
		String tSerNo = "";
		if(LicenseRegCacheSingletonMap.getInstance().getCustomerState().equals("") == false) { 
			tSerNo = pLicenseRegTO.getInstallSerNo();
		}
		// The order matters: a duplicate is rejected before the host MAC is looked up, and the
		// password is only recomputed once the MAC is known to be local, so each failure gets its
		// own DAOException message.
		if (this.checkLicenseRegDuplicate(pLicenseRegTO.getMac(), pLicenseRegTO.getInstallSerNo(), pLicenseRegTO.getInstallPassword())) {
			if (this.checkMac(pLicenseRegTO.getMac())) {
				if (this.checkLicenseReg(pLicenseRegTO.getMac(), pLicenseRegTO.getInstallSerNo(), pLicenseRegTO.getInstallPassword())) {
					// get a new OID
					String tOID = UUID.create().replaceAll("-", "");
					// Stored form is "mac~~serial~~password"; the reading code splits on "~~" and
					// takes fields 0, 1 and 2, so none of the three values may itself contain
					// "~~".
					String tDefEncodedData = pLicenseRegTO.getMac() + "~~" + pLicenseRegTO.getInstallSerNo() + "~~" + pLicenseRegTO.getInstallPassword();
					// set license info and OID accordingly
					pLicenseRegTO.setLicenseInfoEncoding(tDefEncodedData);
					// The same OID goes on both the transfer object and the entity, so the cache
					// key matches the persistence key used by deleteLicenseReg.
					pLicenseRegTO.setOID(tOID);
					
					// create a new license registration object, and populate attributes accordingly
					LicenseReg tLicenseReg = new LicenseReg();
					tLicenseReg.setLicenseInfoEncoding(tDefEncodedData);
					tLicenseReg.setOID(tOID);
					
					// The cache, total and flags are only touched after create succeeds; if create
					// throws, nothing in the cache changes.
					try {
						// create in persistence layer
						getObjectHelper().create(tLicenseReg);
						// add to cache
						LicenseRegCacheSingletonMap.getInstance().putToCache(pLicenseRegTO);
						// Here the total grows by the count already set on the transfer object,
						// while findLicenseRegAll derives the count from the serial characters at
						// index 15 onward.
						int ttlCount = LicenseRegCacheSingletonMap.getInstance().getTtlCount() + pLicenseRegTO.getLicenseCount();
						LicenseRegCacheSingletonMap.getInstance().setTtlCount(ttlCount);
						if(!"".equals(tSerNo)) {
							// The serial is expected to have at least three dash-separated
							// segments; the third one picks the module flag, e.g. "...-1104-..."
							// sets the OSM flag, and any code outside 1103 to 1109 sets none.
							String[] tLicAry = tSerNo.split("-");
							if(tLicAry[2].equals("1103")) {
								LicenseRegCacheSingletonMap.getInstance().setDMSLicense(true);
							}else if(tLicAry[2].equals("1104")) {
								LicenseRegCacheSingletonMap.getInstance().setOSMLicense(true);
							}else if(tLicAry[2].equals("1105")) {
								LicenseRegCacheSingletonMap.getInstance().setCAMLicense(true);
							}else if(tLicAry[2].equals("1106")) {
								LicenseRegCacheSingletonMap.getInstance().setADMLicense(true);
							}else if(tLicAry[2].equals("1107")) {
								LicenseRegCacheSingletonMap.getInstance().setMTSLicense(true);
							}else if(tLicAry[2].equals("1108")) {
								LicenseRegCacheSingletonMap.getInstance().setFBMLicense(true);
							}else if(tLicAry[2].equals("1109")) {
								LicenseRegCacheSingletonMap.getInstance().setTTSLicense(true);
							}
						}
					} catch (PersistenceException e) {
						throw new DAOException(e);
					}
				}else {
					// The debug line leaves out the password, while the exception message carries
					// all three fields.
					log.debug("This LicenseReg is not Correct(MAC : " + pLicenseRegTO.getMac() + " , SerNo : " 
							+ pLicenseRegTO.getInstallSerNo() + ") ");
					throw new DAOException("This LicenseReg is not Correct(MAC : " + pLicenseRegTO.getMac() + " , SerNo : " 
							+ pLicenseRegTO.getInstallSerNo() + " , password : " + pLicenseRegTO.getInstallPassword() + ") ");
				}
			}else {
				throw new DAOException("This LicenseReg MAC address is not thsame server MAC address");
			}
		}else {
			throw new DAOException("This LicenseReg data or SerNo is alerdy exist in DB ");
		}
	}

	@Override
	public void deleteLicenseReg(String pOID) throws DAOException {
    	// Any failure, including in the cache scan or the removal, is rethrown wrapped in a
    	// DAOException.
    	try {
			log.debug("deleteLicenseReg OID : " + pOID);
	    	int tDeleteLicinseCount = 0;
	    	String tSerNo = "";
			// The cached entry is read before anything is removed, because its license count and
			// serial are needed afterwards; if the OID is not cached, the count stays 0 and the
			// serial stays empty, so neither the total nor any flag changes.
			Iterator it = LicenseRegCacheSingletonMap.getInstance().monitorCache().iterator();
			while (it.hasNext()) {
				LicenseRegTO tLicenseRegIterator = (LicenseRegTO) it.next();
				if(tLicenseRegIterator.getOID().equals(pOID)){
					tDeleteLicinseCount = tLicenseRegIterator.getLicenseCount();
					tSerNo = tLicenseRegIterator.getInstallSerNo();
				}
			}
			log.debug("tDeleteLicinseCount 2 : " + tDeleteLicinseCount);

			// The row is removed from persistence first, then the total is lowered and the cache
			// entry dropped; if remove throws, the cache is left as it was.
			getObjectHelper().remove(LicenseReg.class, pOID);
			int ttlCount = LicenseRegCacheSingletonMap.getInstance().getTtlCount() - tDeleteLicinseCount;
			LicenseRegCacheSingletonMap.getInstance().setTtlCount(ttlCount);
			LicenseRegCacheSingletonMap.getInstance().removeLicenseRegCache(pOID);
			// Clears the flag of the removed entry's module code, using the same mapping of third
			// serial segment to flag as addLicenseReg.
			if(!"".equals(tSerNo)) {
				String[] tLicAry = tSerNo.split("-");
				if(tLicAry[2].equals("1103")) {
					LicenseRegCacheSingletonMap.getInstance().setDMSLicense(false);
				}else if(tLicAry[2].equals("1104")) {
					LicenseRegCacheSingletonMap.getInstance().setOSMLicense(false);
				}else if(tLicAry[2].equals("1105")) {
					LicenseRegCacheSingletonMap.getInstance().setCAMLicense(false);
				}else if(tLicAry[2].equals("1106")) {
					LicenseRegCacheSingletonMap.getInstance().setADMLicense(false);
				}else if(tLicAry[2].equals("1107")) {
					LicenseRegCacheSingletonMap.getInstance().setMTSLicense(false);
				}else if(tLicAry[2].equals("1108")) {
					LicenseRegCacheSingletonMap.getInstance().setFBMLicense(false);
				}else if(tLicAry[2].equals("1109")) {
					LicenseRegCacheSingletonMap.getInstance().setTTSLicense(false);
				}
			}
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}
	
	/**
	 * Retrieve the cached objectHelper instance
	 * @return PersistentObjectHelper
	 */
	private PersistentObjectHelper getObjectHelper() {
		// check for cached version
		if (objectHelper == null) {
			// Created on first use and reused by every later call on this instance.
			objectHelper = new PersistentObjectHelper();
		}
		return objectHelper;
	}
	
	
	/**
	 * Check that the registration data, serial number and module type are not already stored
	 * @param pMAC
	 * @param pSerNo
	 * @param pPassword
	 * @return true if no duplicate exists
	 * @throws DAOException 
	 */
	private boolean checkLicenseRegDuplicate(String pMAC, String pSerNo, String pPassword) throws DAOException {
		// Every stored row is scanned with no early exit, so the result is false if any row
		// conflicts, and the debug message logged last is the one for the last conflicting row.
		boolean tReturn = true;
		String tOQL = "select o from com.welrivel.nana.domain.license.LicenseReg";
		try {
			Collection tLicenseRegAll = getObjectHelper().findCollection(tOQL);
			Iterator it = tLicenseRegAll.iterator();
			String[] tTmpSerAry;
			// The candidate serial and each stored serial need at least three dash-separated
			// segments, since index 2 holds the module code compared below.
			String[] tNowSerAry = pSerNo.split("-");
			while (it.hasNext()) {
				LicenseReg tLicenseRegIterator = (LicenseReg) it.next();
				String[] tLicenseInfo = tLicenseRegIterator.getLicenseInfoDecoded().split("~~");
				String tTempMac = tLicenseInfo[0];
				String tTempInstallSerNo = tLicenseInfo[1];
				String tTempInstallPassword = tLicenseInfo[2];
				tTmpSerAry = tTempInstallSerNo.split("-");
				// Full match of MAC, serial and password; a same-serial row would also be caught
				// by the next branch, this one only picks the log message.
				if(tTempMac.equals(pMAC) && tTempInstallSerNo.equals(pSerNo) && tTempInstallPassword.equals(pPassword)) {
					tReturn = false;
					log.debug("This LicenseReg data is alerdy exist in DB");
				}else if(tTempInstallSerNo.equals(pSerNo)) {
					tReturn = false;
					log.debug("This LicenseReg SerNo is alerdy exist in DB");
				}else if(!(tNowSerAry[2].equals("1101")) && tNowSerAry[2].equals(tTmpSerAry[2])) {
					tReturn = false;
					log.debug("This Production(Module) Type is alerdy exist in DB");
				}
			}
		}catch(PersistenceException ex) {
			throw new DAOException(ex);
		}
		return tReturn;
	}
	
	
	@Override
	public Collection findLicenseRegAll() throws DAOException {
		// The store is only queried when the cache is empty; otherwise the cached view is returned
		// as is, so rows written by other means are not seen until the cache is emptied.
		Collection tLicenseRegAll = null, tLicenseRegAllReturn = null;
		// is cache empty, 
		//retrieve all license registration entities from persistence layer Tables
		if(LicenseRegCacheSingletonMap.getInstance().isEmpty()) {
			String tOQL = "select o from com.welrivel.nana.domain.license.LicenseReg";
			try {
				tLicenseRegAll = getObjectHelper().findCollection(tOQL);
				int ttlCount = 0;
				Iterator it = tLicenseRegAll.iterator();
				// All seven flags are cleared before the rebuild, so only modules of rows that
				// pass both checks end up set.
				LicenseRegCacheSingletonMap.getInstance().setDMSLicense(false);
				LicenseRegCacheSingletonMap.getInstance().setOSMLicense(false);
				LicenseRegCacheSingletonMap.getInstance().setCAMLicense(false);
				LicenseRegCacheSingletonMap.getInstance().setADMLicense(false);
				LicenseRegCacheSingletonMap.getInstance().setMTSLicense(false);
				LicenseRegCacheSingletonMap.getInstance().setFBMLicense(false);
				LicenseRegCacheSingletonMap.getInstance().setTTSLicense(false);
				while (it.hasNext()) {
					LicenseReg tLicenseRegIterator = (LicenseReg) it.next();
					String[] tLicenseInfo = tLicenseRegIterator.getLicenseInfoDecoded().split("~~");
					// Rows whose MAC is not on this host or whose password does not match are
					// skipped without error and never enter the cache or the total.
					if(checkMac(tLicenseInfo[0]) ==true) {
						if(checkLicenseReg(tLicenseInfo[0], tLicenseInfo[1], tLicenseInfo[2]) ==true) {
							LicenseRegTO tLicenseRegTO = new LicenseRegTO();
							tLicenseRegTO.setOID(tLicenseRegIterator.getOID());
							tLicenseRegTO.setMac(tLicenseInfo[0]);
							tLicenseRegTO.setInstallSerNo(tLicenseInfo[1]);
							tLicenseRegTO.setInstallPassword(tLicenseInfo[2]);
							// The count is the serial from index 15 onward; for a serial shaped as
							// four dash-separated groups of four, "abcd-efgh-1103-0005", that is
							// "0005", giving 5, and a non-numeric tail throws
							// NumberFormatException, which surfaces as DAOException.
							tLicenseRegTO.setLicenseCount(Integer.parseInt(tLicenseInfo[1].substring(15)));
							// add to cache
							LicenseRegCacheSingletonMap.getInstance().putToCache(tLicenseRegTO);
							ttlCount = ttlCount + Integer.parseInt(tLicenseInfo[1].substring(15));
							
							//-----------------check production type-----------------
							String tSerNo = tLicenseInfo[1];
							if(!"".equals(tSerNo)) {
								String[] tLicAry = tSerNo.split("-");
								if(tLicAry[2].equals("1103")) {
									LicenseRegCacheSingletonMap.getInstance().setDMSLicense(true);
								}else if(tLicAry[2].equals("1104")) {
									LicenseRegCacheSingletonMap.getInstance().setOSMLicense(true);
								}else if(tLicAry[2].equals("1105")) {
									LicenseRegCacheSingletonMap.getInstance().setCAMLicense(true);
								}else if(tLicAry[2].equals("1106")) {
									LicenseRegCacheSingletonMap.getInstance().setADMLicense(true);
								}else if(tLicAry[2].equals("1107")) {
									LicenseRegCacheSingletonMap.getInstance().setMTSLicense(true);
								}else if(tLicAry[2].equals("1108")) {
									LicenseRegCacheSingletonMap.getInstance().setFBMLicense(true);
								}else if(tLicAry[2].equals("1109")) {
									LicenseRegCacheSingletonMap.getInstance().setTTSLicense(true);
								}
							}
						}
					}
				}
				// The total is replaced, not added to, so it equals the sum of counts of the rows
				// just cached.
				LicenseRegCacheSingletonMap.getInstance().setTtlCount(ttlCount);
				log.debug("findLicenseRegAll DB License count : " + LicenseRegCacheSingletonMap.getInstance().getTtlCount());
			}catch(Exception ex) {
				throw new DAOException(ex);
			}
		}
		try {
			// If no stored row passes the checks, the cache stays empty and the next call queries
			// the store again.
			tLicenseRegAllReturn = LicenseRegCacheSingletonMap.getInstance().monitorCache();
		} catch (Exception e) {
			log.error("LicenseReg monitorCache error!!");
			throw new DAOException(e);
		}
		return tLicenseRegAllReturn;
	}
	
	
	/**
	 * Check MAC
	 * @param pMAC
	 * @return
	 * @throws DAOException
	 */
	private boolean checkMac(String pMAC) throws DAOException {
		// Fails if pMAC is null. The comparison is exact and case-sensitive, so a stored MAC must
		// match the form the platform lookup yields, e.g. "00-1A-2B-3C-4D-5E" from ipconfig.
		List tMAcList = new ArrayList();
		boolean tReturn = false;
		try {
			tMAcList = getMacAddress();
			if (tMAcList.size() > 0) {
				String tLog = "";
				for(int i = 0;i<tMAcList.size();i++) {
					tLog = tLog + tMAcList.get(i) + ";";
				}
				log.debug("find MacAddress : " + tLog);
			}else {
				log.debug("dont find MacAddress");
			}
			// Scans the whole list even after a match; the result is true if any entry equals
			// pMAC.
			for(int i = 0;i<tMAcList.size();i++){
				if(pMAC.equals(tMAcList.get(i).toString())) {
					tReturn = true;
				}
			}
		}catch(Exception e) {
			// Any exception from the lookup or the comparison is rethrown as DAOException.
			throw new DAOException(e);
		}
		return tReturn;
	}
	
	private boolean checkLicenseReg(String pMAC, String pSerNo, String pPassword) {
		// The converted MAC is 29 characters in six dash-joined groups of four digits, so indices
		// 4, 9, 14, 19 and 24 are dashes and every other index picked below is a single decimal
		// digit.
		String tChangMAC = changeMACFoamt(pMAC);
		StringBuffer tCheckPassword = new StringBuffer();
		String[] tPassWord = new String[29];
		// Each password character is (MAC digit times mapped serial character, plus a fixed
		// offset) modulo 16, written as one lowercase hex digit; e.g. MAC digit 3, serial "0"
		// mapped to 10 and offset 10 give 40 % 16 = 8, i.e. "8".
		tPassWord[0] = String.valueOf(Integer.toHexString((Integer.parseInt(tChangMAC.substring(7, 8)) * Integer.parseInt(changeSerNoFoamt(pSerNo.substring(5, 6))) + 10)%16));
		tPassWord[1] = String.valueOf(Integer.toHexString((Integer.parseInt(tChangMAC.substring(26, 27)) * Integer.parseInt(changeSerNoFoamt(pSerNo.substring(0, 1))) + 4)%16));
		tPassWord[2] = String.valueOf(Integer.toHexString((Integer.parseInt(tChangMAC.substring(1, 2)) * Integer.parseInt(changeSerNoFoamt(pSerNo.substring(2, 3))) + 7)%16));
		tPassWord[3] = String.valueOf(Integer.toHexString((Integer.parseInt(tChangMAC.substring(16, 17)) * Integer.parseInt(changeSerNoFoamt(pSerNo.substring(0, 1))) + 1)%16));
		// Dashes at positions 4, 9, 14, 19 and 24 give the same six-group layout as the converted
		// MAC: 24 hex digits and 5 dashes.
		tPassWord[4] = "-";
		tPassWord[5] = String.valueOf(Integer.toHexString((Integer.parseInt(tChangMAC.substring(23, 24)) * Integer.parseInt(changeSerNoFoamt(pSerNo.substring(15, 16))) + 13)%16));
		tPassWord[6] = String.valueOf(Integer.toHexString((Integer.parseInt(tChangMAC.substring(2, 3)) * Integer.parseInt(changeSerNoFoamt(pSerNo.substring(8, 9))) + 2)%16));
		tPassWord[7] = String.valueOf(Integer.toHexString((Integer.parseInt(tChangMAC.substring(18, 19)) * Integer.parseInt(changeSerNoFoamt(pSerNo.substring(12, 13))) + 7)%16));
		tPassWord[8] = String.valueOf(Integer.toHexString((Integer.parseInt(tChangMAC.substring(27, 28)) * Integer.parseInt(changeSerNoFoamt(pSerNo.substring(2, 3))) + 6)%16));
		tPassWord[9] = "-";
		tPassWord[10] = String.valueOf(Integer.toHexString((Integer.parseInt(tChangMAC.substring(5, 6)) * Integer.parseInt(changeSerNoFoamt(pSerNo.substring(5, 6))) + 3)%16));
		tPassWord[11] = String.valueOf(Integer.toHexString((Integer.parseInt(tChangMAC.substring(11, 12)) * Integer.parseInt(changeSerNoFoamt(pSerNo.substring(1, 2))) + 8)%16));
		tPassWord[12] = String.valueOf(Integer.toHexString((Integer.parseInt(tChangMAC.substring(16, 17)) * Integer.parseInt(changeSerNoFoamt(pSerNo.substring(3, 4))) + 15)%16));
		tPassWord[13] = String.valueOf(Integer.toHexString((Integer.parseInt(tChangMAC.substring(22, 23)) * Integer.parseInt(changeSerNoFoamt(pSerNo.substring(13, 14))) + 2)%16));
		tPassWord[14] = "-";
		tPassWord[15] = String.valueOf(Integer.toHexString((Integer.parseInt(tChangMAC.substring(25, 26)) * Integer.parseInt(changeSerNoFoamt(pSerNo.substring(7, 8))) + 4)%16));
		tPassWord[16] = String.valueOf(Integer.toHexString((Integer.parseInt(tChangMAC.substring(15, 16)) * Integer.parseInt(changeSerNoFoamt(pSerNo.substring(17, 18))) + 7)%16));
		tPassWord[17] = String.valueOf(Integer.toHexString((Integer.parseInt(tChangMAC.substring(28, 29)) * Integer.parseInt(changeSerNoFoamt(pSerNo.substring(8, 9))) + 3)%16));
		tPassWord[18] = String.valueOf(Integer.toHexString((Integer.parseInt(tChangMAC.substring(17, 18)) * Integer.parseInt(changeSerNoFoamt(pSerNo.substring(15, 16))) + 8)%16));
		tPassWord[19] = "-";
		tPassWord[20] = String.valueOf(Integer.toHexString((Integer.parseInt(tChangMAC.substring(21, 22)) * Integer.parseInt(changeSerNoFoamt(pSerNo.substring(11, 12))) + 4)%16));
		tPassWord[21] = String.valueOf(Integer.toHexString((Integer.parseInt(tChangMAC.substring(12, 13)) * Integer.parseInt(changeSerNoFoamt(pSerNo.substring(10, 11))) + 2)%16));
		tPassWord[22] = String.valueOf(Integer.toHexString((Integer.parseInt(tChangMAC.substring(15, 16)) * Integer.parseInt(changeSerNoFoamt(pSerNo.substring(2, 3))) + 7)%16));
		tPassWord[23] = String.valueOf(Integer.toHexString((Integer.parseInt(tChangMAC.substring(6, 7)) * Integer.parseInt(changeSerNoFoamt(pSerNo.substring(6, 7))) + 10)%16));
		tPassWord[24] = "-";
		// substring(18) is the last serial character only when the serial is 19 characters long; a
		// longer tail is passed whole to changeSerNoFoamt and parsed as one number.
		tPassWord[25] = String.valueOf(Integer.toHexString((Integer.parseInt(tChangMAC.substring(2, 3)) * Integer.parseInt(changeSerNoFoamt(pSerNo.substring(18))) + 9)%16));
		tPassWord[26] = String.valueOf(Integer.toHexString((Integer.parseInt(tChangMAC.substring(13, 14)) * Integer.parseInt(changeSerNoFoamt(pSerNo.substring(5, 6))) + 3)%16));
		tPassWord[27] = String.valueOf(Integer.toHexString((Integer.parseInt(tChangMAC.substring(0, 1)) * Integer.parseInt(changeSerNoFoamt(pSerNo.substring(0, 1))) + 12)%16));
		tPassWord[28] = String.valueOf(Integer.toHexString((Integer.parseInt(tChangMAC.substring(20, 21)) * Integer.parseInt(changeSerNoFoamt(pSerNo.substring(12, 13))) + 5)%16));
		
		for(int i=0;i<tPassWord.length;i++) {
			tCheckPassword.append(tPassWord[i]);
		}
		
		log.debug("table SerNo is : " +  pSerNo);
		// Compared exactly and case-sensitively against the 29-character result, so a password
		// written with uppercase hex digits never matches.
		if(pPassword.equals(tCheckPassword.toString())) {
			log.debug("checkLicenseReg Success");
			return true;
		}else {
			log.debug("checkLicenseReg Field");
			return false;
		}
	}

	/**
	 * Maps one serial character to a decimal digit string: "0" becomes "10", lowercase letters
	 * cycle through 1 to 9 (a, j, s to 1; i, r to 9), and digits 1 to 9 pass through unchanged.
	 */
	private String changeSerNoFoamt(String pVlaue) {
		String tReturn = pVlaue;
		
		tReturn = pVlaue.equals("0")? "10" : pVlaue;
		
		// Uppercase letters and other symbols are returned unchanged, so the caller's
		// Integer.parseInt then throws NumberFormatException.
		if (tReturn.equals("a") || tReturn.equals("j") || tReturn.equals("s")) {
			tReturn = "1";
		}else if (tReturn.equals("b") || tReturn.equals("k") || tReturn.equals("t")) {
			tReturn = "2";
		}else if (tReturn.equals("c") || tReturn.equals("l") || tReturn.equals("u")) {
			tReturn = "3";
		}else if (tReturn.equals("d") || tReturn.equals("m") || tReturn.equals("v")) {
			tReturn = "4";
		}else if (tReturn.equals("e") || tReturn.equals("n") || tReturn.equals("w")) {
			tReturn = "5";
		}else if (tReturn.equals("f") || tReturn.equals("o") || tReturn.equals("x")) {
			tReturn = "6";
		}else if (tReturn.equals("g") || tReturn.equals("p") || tReturn.equals("y")) {
			tReturn = "7";
		}else if (tReturn.equals("h") || tReturn.equals("q") || tReturn.equals("z")) {
			tReturn = "8";
		}else if (tReturn.equals("i") || tReturn.equals("r")) {
			tReturn = "9";
		}
		return tReturn;
	}
	
	private String changeMACFoamt(String pMAC) {
		// Expects twelve hex digits once dashes are removed; a colon-separated MAC keeps its
		// colons, and MACCorrespondence then fails to parse them.
		String tMACTemp = pMAC.replaceAll("-", "");
		String tReturn = "";
		// Each hex digit turns into two decimal characters, so twelve digits give 24 characters
		// before the dashes are inserted.
		for(int i=0;i<tMACTemp.length();i++) {
			tReturn = tReturn + MACCorrespondence(String.valueOf(tMACTemp.charAt(i)));
		}
		String tTemp1 = tReturn.substring(0, 4);
		String tTemp2 = tReturn.substring(4, 8);
		String tTemp3 = tReturn.substring(8, 12);
		String tTemp4 = tReturn.substring(12, 16);
		String tTemp5 = tReturn.substring(16, 20);
		// From index 20 to the end, which for a twelve-digit MAC is the last four characters.
		String tTemp6 = tReturn.substring(20);
		
		return tTemp1 + "-" + tTemp2 + "-" + tTemp3 + "-" + tTemp4 + "-" + tTemp5 + "-" + tTemp6;
	}
	
	/**
	 * Converts one hex digit to two decimal characters: "a" gives "10", "5" gives "05", "f" gives
	 * "15" and "0" gives "16", so the result is never "00".
	 */
	private String MACCorrespondence(String pValue) {
		String tReturn = "";
		
		// A character that is not a hex digit throws NumberFormatException.
		int tValueNumber = Integer.parseInt(pValue,16);
		
		if(tValueNumber == 0) {
			tReturn = String.valueOf("16");
		}else if(tValueNumber <= 9){
			tReturn = "0" + String.valueOf(tValueNumber);
		}else {
			tReturn = String.valueOf(tValueNumber);
		}
		
		return tReturn;
	}
	
	
	@Override
	public List getMacAddress() throws Exception {
		// Chooses the parser by the running platform; on any other platform the result is null,
		// not an empty list.
		if (PlatformUtils.isWindows()) {
			return getWindowsMacAddress();
		} else if (PlatformUtils.isLinux()) {
			return getLinuxMacAddress();
		} else if (PlatformUtils.isSolaris()) {
			return getSunSolarisMacAddress();
		} else if (PlatformUtils.isMac()) {
			return getMacintoshMacAddress();
		} else {
			return null;
		}
	}
	
	
	public List getWindowsMacAddress() throws IOException {
		String tFindAddressLog = "";
		// The command's output is read to its end; only its standard output is read, never its
		// error stream.
		Process p = Runtime.getRuntime().exec("ipconfig /all");
		BufferedReader br = null;
		List result = new ArrayList();
		try {
			br = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
			String sLine = null;
			while ((sLine = br.readLine()) != null) {
				sLine = sLine.trim();
				if (!sLine.equals("")) {
					// Only the text after the last colon is kept, e.g. "Physical Address. . . :
					// 00-1A-2B-3C-4D-5E" gives "00-1A-2B-3C-4D-5E".
					int tKeyIndex = sLine.lastIndexOf(":");
					if (tKeyIndex != -1) {
						String tValue = sLine.substring(tKeyIndex + 1).trim();
						// A 17-character value with a dash and no parentheses or dots is taken as
						// a MAC; this keeps dotted IPv4 addresses and values tagged such as
						// "(Preferred)" out of the list.
						if (tValue.length() == 17 && tValue.indexOf("(") == -1 && tValue.indexOf(")") == -1 && tValue.indexOf(".") == -1) {
							if (tValue.indexOf("-") != -1) {
								tFindAddressLog = tFindAddressLog + tValue + ";";
								result.add(tValue);
							}
						}
					}
				}
			}
			if (result.isEmpty()) {
				log.debug("Can't get windows MAC Address");
			} else {
				log.debug("getWindowsMacAddress find MAC address : " + tFindAddressLog);
			}
			// An empty list is returned, not an exception, when nothing matched.
			return result;
		} finally {
			if (br != null) {
				br.close();
			}
		}
	}
	
	
	public List getLinuxMacAddress() throws Exception {
		return getLinuxMacAddressViaIfconfig();
	}
	
	
	public List getLinuxMacAddressViaIfconfig() throws IOException {
		List macs = new ArrayList();
		// The whole output is gathered into one string first, so the patterns below can match
		// across each interface block.
		Process p = Runtime.getRuntime().exec("/sbin/ifconfig -a");
		InputStream in = p.getInputStream();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			StringBuffer result = new StringBuffer(512);
			String tmp = "";
			String linesep = System.getProperty("line.separator");
			while ((tmp = br.readLine()) != null) {
				result.append(tmp);
				result.append(linesep);
			}

			// Group 1 is an interface name starting with "eth"; group 2 is the rest of the line
			// after "HWaddr ", since . does not match a line break, and colons in it become
			// dashes.
			Pattern linux_ifconfig_1_42 = Pattern.compile("(eth.*?)\\s+.+?HWaddr\\s(.*)(?i)");
			Matcher matcher = linux_ifconfig_1_42.matcher(result.toString());
			while (matcher.find()) {
				macs.add(matcher.group(2).replaceAll(":", "-").trim());
			}
			
			// Tried only when the "eth" pattern found nothing.
			if (macs.isEmpty()) {
				// retry with "em" interface names
				log.debug("ACME TEST rty to get mac 1.....");
				Pattern linux_ifconfig_1_421 = Pattern.compile("(em.*?)\\s+.+?HWaddr\\s(.*)(?i)");
				Matcher matcher1 = linux_ifconfig_1_421.matcher(result.toString());
				while (matcher1.find()) {
					macs.add(matcher1.group(2).replaceAll(":", "-").trim());
				}
			}
			if (macs.isEmpty()) {
				// retry with "em1" interface name
				log.debug("ACME TEST rty to get mac 2.....");
				Pattern linux_ifconfig_1_422 = Pattern.compile("(em1.*?)\\s+.+?HWaddr\\s(.*)(?i)");
				Matcher matcher1 = linux_ifconfig_1_422.matcher(result.toString());
				while (matcher1.find()) {
					macs.add(matcher1.group(2).replaceAll(":", "-").trim());
				}
			}
			// Last fallback: any six two-digit hex pairs separated by "-" or ":" anywhere in the
			// output, so every matching address in any interface block is added.
			if (macs.isEmpty()) {
				log.debug("ACME TEST rty to get mac 3.....");
				log.debug("Can't get Linux MAC Address , change another method.");
				
				// P.S. MAC address patterns:
				// 00-00-00-00-00-00
				// 00:00:00:00:00:00
				// (net-tools ifconfig now prints "ether xx:xx:..." instead of "HWaddr"; every MAC in the
				// output is taken)
				Pattern macPattern = Pattern.compile("((:?[0-9a-f]{2}[-:]){5}[0-9a-f]{2})", Pattern.CASE_INSENSITIVE);
				Matcher matcher_2 = macPattern.matcher(result.toString());
				while (matcher_2.find()) {
					macs.add(matcher_2.group(1).replaceAll(":", "-").trim());
				}
				
				if(macs.isEmpty()){
					log.debug("Can't get Linux MAC Address.");
				}
			} else {
				// Reached only when one of the first three patterns found something, so the list
				// is non-empty and dropping the trailing ";" is within range.
				String tLog = "";
				for(int i=0;i<macs.size();i++) {
					tLog = tLog + macs.get(i) + ";";
				}
				// Removes the final ";" so the log line ends with the last address.
				tLog = tLog.substring(0, tLog.length()-1);
				log.debug("getLinuxMacAddressViaIfconfig find MAC address : " + tLog);
			}
		} finally {
			if (in != null) {
				in.close();
			}
		}
		return macs;
	}
	
	
	public List getSunSolarisMacAddress() throws Exception {
		Process p = Runtime.getRuntime().exec("/sbin/ifconfig -a");
		BufferedReader br = null;
		List result = new ArrayList();
		try {
			br = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
			String sLine = null;
			while ((sLine = br.readLine()) != null) {
				sLine = sLine.trim();
				if (!sLine.equals("")) {
					// Assumes the trimmed line starts with "ether " so substring(6) leaves just
					// the address.
					if (sLine.indexOf("ether") != -1) {
						sLine = sLine.substring(6).trim();
						String tNewLine = "";
						String[] tLineArray = sLine.split(":");
						// Pads one-digit octets to two and joins with dashes, e.g.
						// "8:0:20:1a:2b:3c" becomes "08-00-20-1a-2b-3c".
						for(int i=0;i<tLineArray.length;i++) {
							if (tLineArray[i].length() == 2) {
								tNewLine = tNewLine + tLineArray[i] + "-";
							}else {
								tNewLine = tNewLine + "0" + tLineArray[i] + "-";
							}
						}
						// Drops the trailing dash added after the last octet.
						tNewLine = tNewLine.substring(0, tNewLine.length()-1);
						result.add(tNewLine);
					}
				}
			}
			if (result.isEmpty()) {
				log.debug("Can't get SunSolaris MAC Address");
			} else {
				String tLog = "";
				for(int i=0;i<result.size();i++) {
					tLog = tLog + result.get(i) + ";";
				}
				tLog = tLog.substring(0, tLog.length()-1);
				log.debug("getSunSolarisMacAddress find MAC address : " + tLog);
			}
		} finally {
			if (br != null) {
				br.close();
			}
		}
		return result;
	}
	
	
	public List getMacintoshMacAddress() throws Exception {
		Process p = Runtime.getRuntime().exec("ifconfig");
		BufferedReader br = null;
		List result = new ArrayList();
		try {
			br = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String sLine = null;
			while ((sLine = br.readLine()) != null) {
				sLine = sLine.trim();
				// The second token on an "ether" line is the address, added as printed, with
				// colons kept.
				if (sLine.startsWith("ether")) {
					StringTokenizer st = new StringTokenizer(sLine, " \t");
					st.nextToken();
					result.add(st.nextToken().trim());
				}
			}
			// Returns as soon as at least one address was found; the reader is still closed by the
			// finally block.
			if (!result.isEmpty())
				return result;
		} finally {
			if (br != null) {
				br.close();
			}
		}
		// Unlike the other platform parsers, an empty result throws rather than returning an empty
		// list.
		throw new Exception("Can't obtain MacAddress...");
	}
	
	
	/**
	 * Returns true when a trimmed ipconfig line begins with one of the listed adapter-address
	 * labels, in English or one of the other listed languages.
	 */
	private boolean isPhysicalAddressLine(String sLine) {
		return sLine.startsWith("Physical Address") ||
		/// languages where Physical Address is different, in the following order:
		// Finnish, German, Polish, Swedish, Spanish, Chinese
				sLine.startsWith("Fyysinen osoite") || sLine.startsWith("Physikalische Adresse")
				|| sLine.startsWith("Adres fizyczny") || sLine.startsWith("Fysisk adress")
				|| sLine.startsWith("Direcci?n f?sica") || sLine.startsWith("\u5be6\u9ad4\u4f4d\u5740");
	}
	
}
