/*
 * Only decodes: Base64 with DEFAULT flags, with the bytes read as UTF-8.
 */
package com.velvevex.wefans.util;

import android.util.Base64;

import java.nio.charset.Charset;

public class EncryptUtil {

	public static String decryptBASE64(String str) {
		return new String(Base64.decode(str, Base64.DEFAULT), Charset.forName("UTF-8"));
	}
}
