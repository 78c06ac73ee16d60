/*
 * Builds an RC4 cipher from the UTF-8 bytes of a key string. Each init call returns a new Cipher
 * whose keystream starts over, so an encrypting stream and a decrypting stream made with the same
 * key line up byte for byte.
 */
package com.tnkfactory.framework.crypto;

import java.nio.charset.StandardCharsets;
import java.security.KeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * RC4 stream cipher; the same cipher state both encrypts and decrypts.
 */
public class RC4Cryptor implements Cryptor {
	private final SecretKeySpec key;

	public RC4Cryptor(String key) {
		this.key = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "RC4");
	}

	@Override
	public Cipher init() throws NoSuchAlgorithmException, NoSuchPaddingException, KeyException {
		Cipher cipher = Cipher.getInstance("RC4");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return cipher;
	}
}
