/*
 * Lowercase hex MD5 of the UTF-8 text; %032x keeps leading zeros, so a digest starting 0x0f begins
 * "0f".
 */
package com.velvevex.wefans.util;

import java.math.BigInteger;
import java.security.MessageDigest;

public class MathsUtil {

	public static String GetMD5Code(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
