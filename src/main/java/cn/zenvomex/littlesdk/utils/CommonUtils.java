/*
 * Stateless helper reached through a lazily made instance; md5 hashes the UTF-8 bytes of a string.
 */
package cn.zenvomex.littlesdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonUtils {

	private static CommonUtils commonUtils;

	public static CommonUtils instance() {
		if (commonUtils == null) {
			commonUtils = new CommonUtils();
		}
		return commonUtils;
	}

	private CommonUtils() {

	}

	/**
	 * @return 32 位小写十六进制的 md5
	 */
	public String md5(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking gives 0..255, so each byte prints as two hex digits; for example, -1
				// becomes "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Java platforms must provide MD5, so this path is not expected to run.
			throw new IllegalStateException(e);
		}
	}
}
