package com.welrivel.nana.domain.util;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * One-way hashing of secrets such as user passwords before they are stored.
 */
public class Crypto {

	private Crypto() {
	}

	/**
	 * SHA-1 of the UTF-8 bytes of the string, as 40 lower-case hex digits. Null gives null.
	 */
	public static String hashSHA1String(String pSource) {
		if (pSource == null) {
			return null;
		}
		return DigestUtils.sha1Hex(pSource);
	}
}
