package cn.zenvomex.littlesdk.utils;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decodes the account names and passwords that older versions stored.
 * Format: AES/ECB/PKCS5Padding; the key is the UTF-8 bytes of the given key,
 * padded with zero bytes (or cut) to 16 bytes; the stored text is the
 * cipher text in Base64 (android.util.Base64.DEFAULT) and decodes to UTF-8.
 */
public class AES {

	private final SecretKeySpec key;

	public AES(String key) {
		this.key = new SecretKeySpec(Arrays.copyOf(
				key.getBytes(StandardCharsets.UTF_8), 16), "AES");
	}

	/**
	 * @return 解密后的文本, 无法解密时为 null
	 */
	public String InvCipher(String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] plain = cipher.doFinal(Base64.decode(text, Base64.DEFAULT));
			return new String(plain, StandardCharsets.UTF_8);
		} catch (Exception e) {
			Log.e("AES", "InvCipher failed", e);
			return null;
		}
	}
}
