/*
 * Reversibly scrambles a password into a digit-and-letter text and back, using decimal arithmetic.
 * encode turns each character into a three-digit code, pads to 240 digits and adds a number built
 * the same way from HASHKEY. It then swaps the halves of each 8-digit block and writes any
 * three-digit group that is a letter code as that letter. decode undoes these steps in reverse
 * order; both methods rebuild the key number through encodeHashKey, so they must share HASHKEY and
 * TOTAL_LEN.
 */
package com.welrivel.nana.services.sysintegration.portal.util.codec;

import com.welrivel.nana.services.sysintegration.exception.PortalPwdCodecDecryptingException;
import com.welrivel.nana.services.sysintegration.exception.PortalPwdCodecEncryptingException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.math.BigInteger;

public class MDMPwdCodec {
	private final static NaNaLog log = NaNaLogFactory.getLog(MDMPwdCodec.class);

	private static MDMPwdCodec Instance = null;

	public final static String HASHKEY = "HASHKEY_PLACEHOLDER";

	/**
	 * Digit length that both the key number and the padded password number are brought to. At
	 * three digits per character, it allows passwords of up to 80 characters whose codes are below
	 * 1000.
	 */
	public final static int TOTAL_LEN = 240;

	public static MDMPwdCodec getInstance() {
		if (Instance == null) {
			Instance = new MDMPwdCodec();
		}
		return Instance;
	}

	/**
	 * Builds the key number from HASHKEY, not from its argument. Each character's code is written
	 * as three digits (A gives 065), then 001 is repeated until 240 digits are reached.
	 */
	private String encodeHashKey(final String pHashKey) {
		StringBuffer tEncodeHashKey = new StringBuffer();
		for (int i = 0; i < HASHKEY.length(); i++) {
			int tASCII = HASHKEY.charAt(i);
			if (tASCII < 100) {
				tEncodeHashKey.append("0").append(tASCII);
			} else {
				tEncodeHashKey.append(tASCII);
			}
		}
		while (tEncodeHashKey.toString().length() < TOTAL_LEN) {
			tEncodeHashKey.append("001");
		}
		return tEncodeHashKey.toString();
	}

	public String encode(final String pPassword) throws PortalPwdCodecEncryptingException {
		if (pPassword == null) {
			if (log.isErrorEnabled()) {
				log.error("Target encoding string can't be null!");
			}
			throw new PortalPwdCodecEncryptingException("Target encoding string can't be null!");
		}
		if (log.isDebugEnabled()) {
			log.debug("Start to encode target string(length=" + pPassword.length() + ")");
		}
		final String tEncodeHashKey = encodeHashKey(HASHKEY);
		StringBuffer tEncodePassword = new StringBuffer();
		for (int i = 0; i < pPassword.length(); i++) {
			int tASCII = pPassword.charAt(i);
			if (tASCII < 100) {
				tEncodePassword.append("0").append(tASCII);
			} else {
				tEncodePassword.append(tASCII);
			}
		}
		if (tEncodePassword.length() > TOTAL_LEN) {
			if (log.isErrorEnabled()) {
				log.error("Target encoding string is too long!");
			}
			throw new PortalPwdCodecEncryptingException("Target encoding string is too long!");
		}
		// Pads with 011 groups, which decode recognises and drops. For Ab, the codes 065098 are
		// followed by 78 groups of 011.
		while (tEncodePassword.toString().length() < TOTAL_LEN) {
			tEncodePassword.append("011");
		}
		String tSumValue = new BigInteger(tEncodeHashKey.toString()).add(
				new BigInteger(tEncodePassword.toString())).toString();
		// Leading zeros dropped by BigInteger are restored, so the 8-digit block loop below works
		// on full blocks.
		while (tSumValue.length() < TOTAL_LEN) {
			tSumValue = "0" + tSumValue;
		}
		StringBuffer tTemp = new StringBuffer();
		// Swaps the two 4-digit halves of each of the 30 blocks, so 12345678 becomes 56781234.
		for (int i = 0; i < tSumValue.length(); i += 8) {
			tTemp.append(tSumValue.substring(i + 4, i + 8)).append(tSumValue.substring(i, i + 4));
		}
		String t3Word;
		int t3WordInt;
		StringBuffer tEncodedPwd = new StringBuffer();
		// Groups 065-090 and 097-122 are replaced by the letter with that code (097 becomes a),
		// which shortens the output. All other groups stay as three digits.
		for (int i = 0; i < TOTAL_LEN; i += 3) {
			t3Word = tTemp.substring(i, i + 3);
			t3WordInt = Integer.parseInt(t3Word);
			// a-z,A-Z
			if (((t3WordInt >= 97) && (t3WordInt <= 122)) || ((t3WordInt >= 65) && (t3WordInt <= 90))) {
				tEncodedPwd.append((char) t3WordInt);
			} else {
				tEncodedPwd.append(t3Word);
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("Finished encoding target string(encoded string=" + tEncodedPwd + ")");
		}
		return tEncodedPwd.toString();
	}

	public String decode(final String pEncryptedPwd) throws PortalPwdCodecDecryptingException {
		if (pEncryptedPwd == null) {
			if (log.isErrorEnabled()) {
				log.error("Target encoded string can't be null!");
			}
			throw new PortalPwdCodecDecryptingException("Target encoded string can't be null!");
		}
		if (log.isInfoEnabled()) {
			log.info("Start to decode target string(length=" + pEncryptedPwd.length() + ")");
		}
		StringBuffer tTemp = new StringBuffer();
		// Restores the digits. Every letter maps back to its three-digit code; all letter codes
		// are at least 65, so the leading-zero branch yields values such as 065. Digit characters
		// are copied one by one.
		for (int i = 0; i < pEncryptedPwd.length(); i++) {
			int tInt = pEncryptedPwd.charAt(i);
			// a-z,A-Z
			if (((tInt >= 97) && (tInt <= 122)) || ((tInt >= 65) && (tInt <= 90))) {
				if (tInt < 100) {
					tTemp.append("0").append(tInt);
				} else {
					tTemp.append(tInt);
				}
			} else {
				tTemp.append(pEncryptedPwd.substring(i, i + 1));
			}
		}
		StringBuffer tTemp2 = new StringBuffer();
		// The half swap is its own inverse, so repeating it restores the sum.
		for (int i = 0; i < tTemp.length(); i += 8) {
			tTemp2.append(tTemp.substring(i + 4, i + 8)).append(tTemp.substring(i, i + 4));
		}
		final String tEncodeHashKey = encodeHashKey(HASHKEY);
		String tSubtractValue = new BigInteger(tTemp2.toString()).subtract(
				new BigInteger(tEncodeHashKey.toString())).toString();
		while (tSubtractValue.length() < TOTAL_LEN) {
			tSubtractValue = "0" + tSubtractValue;
		}
		String t3Word;
		int t3WordInt;
		StringBuffer tDecodedPwd = new StringBuffer();
		for (int i = 0; i < TOTAL_LEN; i += 3) {
			t3Word = tSubtractValue.substring(i, i + 3);
			// 011 groups are the padding added by encode and are skipped; every other group
			// becomes one character.
			if (t3Word.equals("011")) {
				continue;
			}
			t3WordInt = Integer.parseInt(t3Word);
			tDecodedPwd.append((char) t3WordInt);
		}
		if (log.isDebugEnabled()) {
			log.debug("Finished decoding target string(decoded string length="
					+ tDecodedPwd.length() + ")");
		}
		return tDecodedPwd.toString();
	}
}
