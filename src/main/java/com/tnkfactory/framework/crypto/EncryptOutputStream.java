package com.tnkfactory.framework.crypto;

import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

/**
 * Encrypts what is written with the given cipher.
 */
public class EncryptOutputStream extends CipherOutputStream {
	/**
	 * Close this stream so the cipher's final output reaches out.
	 */
	public EncryptOutputStream(OutputStream out, Cipher cipher) {
		super(out, cipher);
	}
}
