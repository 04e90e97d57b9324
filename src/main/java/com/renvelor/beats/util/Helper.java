/*
 * Hashes strings to MD5 hex, which Auth applies to device ids.
 */
package com.renvelor.beats.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Helper {

	/** The lowercase hex MD5 of the string. */
	public static String makeMD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes());
			// Sign 1 keeps a high first byte positive, and %032x puts back leading zeros, so the
			// result is always 32 hex digits.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
