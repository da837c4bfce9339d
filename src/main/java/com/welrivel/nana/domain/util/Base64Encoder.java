package com.welrivel.nana.domain.util;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Base64;

/**
 * Encodes text as Base64 for storing (licence records, guard-service data, data-source passwords).
 * Base64Decoder reverses it.
 */
public class Base64Encoder {

	private Base64Encoder() {
	}

	/**
	 * Base64 of the UTF-8 bytes of the string, on one line. Null gives null.
	 */
	public static String encode(String pSource) {
		if (pSource == null) {
			return null;
		}
		return Base64.encodeBase64String(pSource.getBytes(StandardCharsets.UTF_8));
	}
}
