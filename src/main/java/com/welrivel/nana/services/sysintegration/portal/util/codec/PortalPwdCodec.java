/*
 * Encrypts and decrypts passwords with Triple DES through the JCE, carrying the ciphertext as
 * Base64 text. encode and decode each build the SecretKey from a fixed key string and store it in
 * the secureKey field, then call encrypt or decrypt, which read that field. The key must therefore
 * be set before either private method runs. Any failure inside the try blocks is logged and
 * rethrown wrapped in the codec's own exception type.
 */
package com.welrivel.nana.services.sysintegration.portal.util.codec;

import com.welrivel.nana.services.sysintegration.exception.PortalPwdCodecDecryptingException;
import com.welrivel.nana.services.sysintegration.exception.PortalPwdCodecEncryptingException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.apache.commons.codec.binary.Base64;

public class PortalPwdCodec {
	private final static NaNaLog log = NaNaLogFactory.getLog(PortalPwdCodec.class);

	private static PortalPwdCodec Instance = null;

	/**
	 * Shared between the public methods that set it and the private cipher methods that use it; it
	 * is null until the first encode or decode.
	 */
	private SecretKey secureKey = null;

	public static PortalPwdCodec getInstance() {
		if (Instance == null) {
			Instance = new PortalPwdCodec();
		}
		return Instance;
	}

	public String encode(final String pPassword) throws PortalPwdCodecEncryptingException {
		if (log.isDebugEnabled()) {
			log.debug("Start to encode target string(length=" + pPassword.length() + ")");
		}
		String encryptkey = "DESEDE-KEY-PLACEHOLDER00";
		String tEncodedPwd = null;
		try {
			// DESedeKeySpec takes the first 24 bytes of the key string's platform-default encoding
			// and throws InvalidKeyException if fewer are available.
			DESedeKeySpec keySpec = new DESedeKeySpec(encryptkey.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
			secureKey = keyFactory.generateSecret(keySpec);

			// The password bytes also use the platform default charset, so decode must run with
			// the same charset to get the same text back.
			byte[] tEm = this.encrypt(pPassword.getBytes());

			// bytes[] to string
			tEncodedPwd = new String(Base64.encodeBase64(tEm));
			if (log.isDebugEnabled()) {
				log.debug("Finished encoding target string(encoded string=" + tEncodedPwd + ")");
			}
		} catch (final Exception e) {
			if (log.isErrorEnabled()) {
				log.error("Exception occurred while encoding target string! Exception : " + e);
			}
			throw new PortalPwdCodecEncryptingException(e);
		}
		return tEncodedPwd;
	}

	public String decode(final String pEncryptedPwd) throws PortalPwdCodecDecryptingException {
		if (log.isDebugEnabled()) {
			log.debug("Start to decode target string(string=" + pEncryptedPwd + ")");
		}
		String decryptkey = "DESEDE-KEY-PLACEHOLDER00";
		String tDecodedPwd = null;
		try {
			DESedeKeySpec keySpec = new DESedeKeySpec(decryptkey.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
			secureKey = keyFactory.generateSecret(keySpec);

			// The Base64 text is turned back into cipher bytes first. A wrong key or damaged text
			// typically fails in doFinal, and the exception is wrapped below.
			byte[] tEm = this.decrypt(Base64.decodeBase64((pEncryptedPwd.getBytes())));

			// bytes[] to string
			tDecodedPwd = new String(tEm);
			if (log.isDebugEnabled()) {
				log.debug("Finished decoding target string(decoded string length="
						+ tDecodedPwd.length() + ")");
			}
		} catch (final Exception e) {
			if (log.isErrorEnabled()) {
				log.error("Exception occurred while decoding target string! Exception : " + e);
			}
			throw new PortalPwdCodecDecryptingException(e);
		}
		return tDecodedPwd;
	}

	private byte[] encrypt(final byte[] src) throws IllegalBlockSizeException,
			NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException,
			BadPaddingException {
		SecureRandom sr = new SecureRandom();
		// The bare algorithm name leaves mode and padding to the provider's defaults. decrypt uses
		// the same name, so the two sides match.
		Cipher cipher = Cipher.getInstance("DESede");
		cipher.init(Cipher.ENCRYPT_MODE, this.secureKey, sr);
		return cipher.doFinal(src);
	}

	private byte[] decrypt(final byte[] src) throws NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException,
			BadPaddingException {
		SecureRandom sr = new SecureRandom();
		Cipher cipher = Cipher.getInstance("DESede");
		cipher.init(Cipher.DECRYPT_MODE, this.secureKey, sr);
		return cipher.doFinal(src);
	}
}
