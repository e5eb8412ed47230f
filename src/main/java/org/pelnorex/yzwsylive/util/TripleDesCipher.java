/*
 * Encrypts and decrypts UTF-8 text with Triple DES in CBC mode with PKCS5 padding, carrying
 * ciphertext as Base64 text. encrypt and decrypt each rebuild the key and cipher from the same
 * fixed key bytes and fixed 8-byte IV, so text encrypted by one decrypts with the other. The
 * nested codec turns bytes into Base64 characters and back. Its encoder inserts a space every 60
 * characters, and its decoder skips that space.
 */
package org.pelnorex.yzwsylive.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TripleDesCipher {

	/**
	 * DESede/CBC/PKCS5Padding 三重 DES 算法
	 */
	private static final String CHARSET = "utf-8";

	/**
	 * Buffer for encode; each encode call assigns a new one, and encode's finally block clears it
	 * and sets it to null.
	 */
	private static StringBuffer sb;

	/**
	 * 如果key和向量不是用Tripe算法，会抛异常的
	 */
	public static String decrypt(String data) throws Exception {
		// DESedeKeySpec uses the first 24 bytes of the array and throws InvalidKeyException if
		// fewer are given.
		DESedeKeySpec keySpec = new DESedeKeySpec(
				"REPLACE_WITH_24_BYTE_KEY".getBytes());
		// 传递密码转换为secretKey对象 DESede表示三重des
		SecretKeyFactory factory = SecretKeyFactory.getInstance("desede");
		SecretKey secretKey = factory.generateSecret(keySpec);

		// 指定FeedBlock 为CBC语音块链 Padding为 PKCS5填充模式
		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		// 块加密需要设置偏量
		cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(
				"8BYTE_IV".getBytes()));
		// Input must be the Base64 text produced by encrypt; a mismatched key, IV or damaged data
		// makes doFinal throw.
		byte[] decryptData = cipher.doFinal(Base64Codec.decode(data));
		return new String(decryptData, CHARSET);

	}

	/**
	 * 如果key和向量不是用Tripe算法，会抛异常的
	 */
	public static String encrypt(String encryptData) throws Exception {
		DESedeKeySpec keySpec = new DESedeKeySpec(
				"REPLACE_WITH_24_BYTE_KEY".getBytes());
		// 传递密码转换为secretKey对象 DESede表示三重des
		SecretKeyFactory factory = SecretKeyFactory.getInstance("desede");
		SecretKey secretKey = factory.generateSecret(keySpec);

		// 指定FeedBlock 为CBC语音块链 Padding为 PKCS5填充模式
		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		// 块加密需要设置偏量
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(
				"8BYTE_IV".getBytes()));

		// The text is encoded as UTF-8 here and decoded as UTF-8 in decrypt, so non-ASCII text
		// survives the round trip.
		byte[] byteData = encryptData.getBytes(CHARSET);
		byte[] encryptBytes = cipher.doFinal(byteData);
		return Base64Codec.encode(encryptBytes);
	}

	/**
	 * 为了使待加密的明文块是整块
	 */
	@SuppressWarnings("unused")
	private static String padToBlock(String str) {
		byte[] sourceBytes;
		try {
			sourceBytes = str.getBytes(CHARSET);
			// Always adds 1 to 8 bytes: 5 bytes get 3 zeros to reach 8, while 8 bytes get a full
			// extra block of 8 zeros.
			int padding = 8 - sourceBytes.length % 8;
			byte[] result = new byte[sourceBytes.length + padding];
			System.arraycopy(sourceBytes, 0, result, 0, sourceBytes.length);
			for (int i = sourceBytes.length; i < result.length; i++) {
				result[i] = 0;
			}
			return new String(result, CHARSET);
		} catch (UnsupportedEncodingException e) {
			AppLog.logError(e);
			return null;
		}
	}

	/**
	 * <p>
	 * Base64 compatible codec
	 * <p>
	 */
	private static class Base64Codec {

		/**
		 * Index 0 to 63 gives the output character; decodeChar inverts this mapping.
		 */
		private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
				.toCharArray();

		private static int decodeChar(char code) {
			if ((code >= 'A') && (code <= 'Z')) {
				return code - 'A';
			}
			if ((code >= 'a') && (code <= 'z')) {
				return code - 'a' + 26;
			}
			if ((code >= '0') && (code <= '9')) {
				return code - '0' + 26 + 26;
			}
			// The '=' padding character decodes to 0 so a padded quad can still be assembled; any
			// other character outside the alphabet throws.
			switch (code) {
			case '+':
				return 62;
			case '/':
				return 63;
			case '=':
				return 0;
			}
			throw new RuntimeException("unexpected code: " + code);
		}

		/**
		 * Decodes the given Base64 encoded String into the given output stream.
		 */
		private static void decodeTo(String str, OutputStream ops)
				throws IOException {
			int pos = 0;
			int len = str.length();
			while (pos < len) {
				// 要略过空或空格
				if (str.charAt(pos) <= ' ') {
					pos++;
					continue;
				}

				// Packs four 6-bit values into a 24-bit group; a full quad must remain from pos or
				// charAt throws. A quad ending in "==" yields one byte and one ending in a single
				// '=' yields two, and either ends decoding.
				int tri = (decodeChar(str.charAt(pos)) << 18)
						+ (decodeChar(str.charAt(pos + 1)) << 12)
						+ (decodeChar(str.charAt(pos + 2)) << 6)
						+ (decodeChar(str.charAt(pos + 3)));
				ops.write((tri >> 16) & 255);
				if (str.charAt(pos + 2) == '=') {
					return;
				}
				ops.write((tri >> 8) & 255);
				if (str.charAt(pos + 3) == '=') {
					return;
				}
				ops.write(tri & 255);
				pos = pos + 4;
			}
		}

		/**
		 * Decodes the given Base64 encoded String to a new byte array. The byte array holding the decoded
		 * data is returned.
		 */
		public static byte[] decode(String str) {
			ByteArrayOutputStream bops = new ByteArrayOutputStream();
			try {
				decodeTo(str, bops);
			} catch (IOException e) {
				// Wraps the IOException unchecked so decode declares no checked exception.
				throw new RuntimeException();
			}
			byte[] decodedBytes = bops.toByteArray();
			try {
				bops.close();
			} catch (IOException e) {
				AppLog.logError(e);
			}
			return decodedBytes;
		}

		/**
		 * Base-64对字节数组编码
		 */
		public static String encode(byte[] data) {
			try {
				int len = data.length;
				// The initial capacity is only an estimate; the output holds four characters per
				// three bytes, plus spaces.
				sb = new StringBuffer((data.length * 3) / 2);
				int limit = len - 3;
				int i = 0;
				for (int lineCounts = 0; i <= limit;) {
					int d = ((data[i] & 0xff) << 16) | ((data[i + 1] & 0xff) << 8) | (data[i + 2] & 0xff);
					sb.append(ALPHABET[(d >> 18) & 0x3f]);
					sb.append(ALPHABET[(d >> 12) & 0x3f]);
					sb.append(ALPHABET[(d >> 6) & 0x3f]);
					sb.append(ALPHABET[(d) & 0x3f]);
					i += 3;
					// lineCounts runs from 0 to 14, so a space follows every 15th group, that is
					// every 60 characters.
					if (lineCounts >= 14) {
						lineCounts = 0;
						sb.append(" ");
					} else {
						lineCounts++;
					}
				}
				// Two leftover bytes give three characters and "=", one gives two characters and
				// "=="; with no leftover nothing is added.
				if (i == len - 2) {
					int d = ((data[i] & 0xff) << 16) | ((data[i + 1] & 255) << 8);
					sb.append(ALPHABET[(d >> 18) & 0x3f]);
					sb.append(ALPHABET[(d >> 12) & 0x3f]);
					sb.append(ALPHABET[(d >> 6) & 0x3f]);
					sb.append("=");
				} else if (i == len - 1) {
					int d = (data[i] & 0xff) << 16;
					sb.append(ALPHABET[(d >> 18) & 0x3f]);
					sb.append(ALPHABET[(d >> 12) & 0x3f]);
					sb.append("==");
				}
				return sb.toString();
			} finally {
				// Runs after toString has produced the result string, so clearing the shared
				// buffer does not change the returned value.
				if (sb != null) {
					sb.setLength(0);
					sb = null;
				}
			}
		}
	}
}
