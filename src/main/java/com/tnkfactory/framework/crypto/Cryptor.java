package com.tnkfactory.framework.crypto;

import java.security.KeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

/**
 * Makes a fresh cipher for one stream.
 */
public interface Cryptor {
	/**
	 * Called once per stream; the cipher's state moves on as bytes pass through it.
	 */
	Cipher init() throws NoSuchAlgorithmException, NoSuchPaddingException, KeyException;
}
