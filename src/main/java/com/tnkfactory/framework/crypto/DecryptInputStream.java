package com.tnkfactory.framework.crypto;

import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

/**
 * Decrypts what is read with the given cipher.
 */
public class DecryptInputStream extends CipherInputStream {
	/**
	 * The cipher must come initialised; this constructor never calls init.
	 */
	public DecryptInputStream(InputStream in, Cipher cipher) {
		super(in, cipher);
	}
}
