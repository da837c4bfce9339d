package com.welrivel.nana.domain.util;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Base64;

/**
 * Decodes text stored by Base64Encoder.
 */
public class Base64Decoder {

	private Base64Decoder() {
	}

	/**
	 * The UTF-8 text of the Base64 string. Line breaks and other characters outside the Base64
	 * alphabet are skipped. Null gives null.
	 */
	public static String decode(String pEncoded) {
		if (pEncoded == null) {
			return null;
		}
		return new String(Base64.decodeBase64(pEncoded), StandardCharsets.UTF_8);
	}
}
